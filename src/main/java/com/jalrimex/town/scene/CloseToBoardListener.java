/*
 * The button index and bundle are never read, so every outcome, -1 included, leads to the same
 * fixed scene before the shared engine resumes.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

/**
 * Listener that closes the dialog and returns to scene 558.
 */
class CloseToBoardListener extends DialogListener {
    final GameScene host;

    CloseToBoardListener(GameScene host) {
        this.host = host;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle select) {
        host.setNextScene(558);
        Engine.getInstance().resume();
    }
}
