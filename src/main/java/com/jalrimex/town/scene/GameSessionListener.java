/*
 * Stores the GameScene handed to its constructor and adds nothing else to SessionListener here.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.session.SessionListener;

class GameSessionListener extends SessionListener {
    final GameScene scene;

    GameSessionListener(GameScene scene) {
        this.scene = scene;
    }
}
