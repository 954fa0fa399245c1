/*
 * Holds its VisitScene owner and adds no behaviour to SessionListener.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.session.SessionListener;

class SceneHolderB2 extends SessionListener {
	final VisitScene owner;

	SceneHolderB2(VisitScene owner) {
		this.owner = owner;
	}
}
