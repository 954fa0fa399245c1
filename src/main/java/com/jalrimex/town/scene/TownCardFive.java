package com.jalrimex.town.scene;

import com.jalrimex.town.session.SessionListener;

/**
 * Holds the owning screen and adds no behaviour to SessionListener itself.
 */
class TownCardFive extends SessionListener {
    final SceneScreen screen;

    TownCardFive(SceneScreen scenescreen) {
	super();
	screen = scenescreen;
    }
}
