package com.jalrimex.town.scene;

import com.jalrimex.town.social.TwitterHandler;

/**
 * Holds the owning screen and adds no behaviour to TwitterHandler itself.
 */
class TownPanelFour extends TwitterHandler {
    final SceneScreen screen;

    TownPanelFour(SceneScreen scenescreen) {
	super();
	screen = scenescreen;
    }
}
