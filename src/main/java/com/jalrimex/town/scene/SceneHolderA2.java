/*
 * A SessionListener that only keeps a reference to its owning VisitScene.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.session.SessionListener;

class SceneHolderA2 extends SessionListener {
	final VisitScene owner;

	SceneHolderA2(VisitScene owner) {
		this.owner = owner;
	}
}
