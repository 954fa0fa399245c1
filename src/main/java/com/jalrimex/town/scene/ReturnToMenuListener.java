/*
 * The button index and bundle are ignored, so every outcome, -1 included, ends in the same fixed
 * scene change followed by resuming the engine.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

/**
 * Listener moving to scene 6 after a dialog result.
 */
class ReturnToMenuListener extends DialogListener {
    final GameScene host;

    ReturnToMenuListener(GameScene host) {
        this.host = host;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle select) {
        host.setNextScene(6);
        Engine.getInstance().resume();
    }
}
