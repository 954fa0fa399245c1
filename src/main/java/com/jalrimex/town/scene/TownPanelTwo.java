/*
 * TwitterHandler subclass that stores the GameScene it receives and overrides nothing.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.social.TwitterHandler;

class TownPanelTwo extends TwitterHandler {
    final GameScene screen;

    TownPanelTwo(GameScene scenescreen) {
	super();
	screen = scenescreen;
    }
}
