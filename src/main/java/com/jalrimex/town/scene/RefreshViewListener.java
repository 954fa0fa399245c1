/*
 * On any overlay state change, queues the held GameScene's getPendingTarget scene; it reads
 * neither view, state nor bundle, and does not resume the Engine.
 */
package com.jalrimex.town.scene;

import android.os.Bundle;
import android.view.View;

import com.jalrimex.town.overlay.OverlayListener;

class RefreshViewListener extends OverlayListener {
    final GameScene screen;

    RefreshViewListener(GameScene scenescreen) {
	super();
	screen = scenescreen;
    }

    @Override
    public void onStateChanged(View view, int state, Bundle bundle) {
	screen.setNextScene(screen.getPendingTarget());
    }
}
