/*
 * Adds only a final VisitScene owner reference to TwitterHandler.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.social.TwitterHandler;

class SceneHolderD extends TwitterHandler {
	final VisitScene owner;

	SceneHolderD(VisitScene owner) {
		this.owner = owner;
	}
}
