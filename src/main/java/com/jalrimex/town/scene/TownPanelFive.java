/*
 * TwitterHandler subclass holding the given GameScene, adding no behaviour of its own.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.social.TwitterHandler;

class TownPanelFive extends TwitterHandler {
    final GameScene screen;

    TownPanelFive(GameScene scenescreen) {
	super();
	screen = scenescreen;
    }
}
