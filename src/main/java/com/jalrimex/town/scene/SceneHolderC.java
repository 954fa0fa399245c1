/*
 * TwitterHandler subclass whose only addition is the VisitScene owner reference.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.social.TwitterHandler;

class SceneHolderC extends TwitterHandler {
	final VisitScene owner;

	SceneHolderC(VisitScene owner) {
		this.owner = owner;
	}
}
