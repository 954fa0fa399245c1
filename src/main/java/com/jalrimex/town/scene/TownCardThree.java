/*
 * SessionListener subclass that only keeps a reference to the given GameScene.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.session.SessionListener;

class TownCardThree extends SessionListener {
    final GameScene screen;

    TownCardThree(GameScene scenescreen) {
	super();
	screen = scenescreen;
    }
}
