/*
 * TwitterHandler subclass that stores the GameScene it receives and overrides nothing.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.social.TwitterHandler;

class TownPanelSix extends TwitterHandler {
    final GameScene screen;

    TownPanelSix(GameScene scenescreen) {
	super();
	screen = scenescreen;
    }
}
