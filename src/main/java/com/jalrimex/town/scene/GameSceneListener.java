package com.jalrimex.town.scene;

import com.jalrimex.town.listener.SceneListener;

/**
 * Holds the owning scene and overrides nothing from SceneListener.
 */
class GameSceneListener extends SceneListener {
    final GameScene scene;

    GameSceneListener(GameScene scene) {
        this.scene = scene;
    }
}
