package com.jalrimex.town.scene;

import com.jalrimex.town.session.SessionListener;

/**
 * Holds the owning screen and adds no behaviour to SessionListener itself.
 */
class TownCardFour extends SessionListener {
    final SceneScreen screen;

    TownCardFour(SceneScreen scenescreen) {
	super();
	screen = scenescreen;
    }
}
