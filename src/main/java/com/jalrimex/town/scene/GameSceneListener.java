/*
 * SessionListener subclass that only stores the GameScene passed to its constructor and overrides
 * nothing here.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.session.SessionListener;

class GameSceneListener extends SessionListener {
    final GameScene scene;

    GameSceneListener(GameScene scene) {
        this.scene = scene;
    }
}
