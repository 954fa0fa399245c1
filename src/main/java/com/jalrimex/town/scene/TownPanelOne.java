package com.jalrimex.town.scene;

import com.jalrimex.town.social.TwitterHandler;

/**
 * Holds the owning screen and adds no behaviour to TwitterHandler itself.
 */
class TownPanelOne extends TwitterHandler {
    final SceneScreen screen;

    TownPanelOne(SceneScreen scenescreen) {
	super();
	screen = scenescreen;
    }
}
