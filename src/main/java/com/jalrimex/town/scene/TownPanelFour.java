/*
 * TwitterHandler subclass that stores the GameScene it receives and overrides nothing.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.social.TwitterHandler;

class TownPanelFour extends TwitterHandler {
    final GameScene screen;

    TownPanelFour(GameScene scenescreen) {
	super();
	screen = scenescreen;
    }
}
