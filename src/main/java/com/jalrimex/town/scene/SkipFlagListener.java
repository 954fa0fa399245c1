/*
 * Whatever the result, sets host.updateFlag to true, records the pending target as the next scene
 * and resumes the engine; the dialog and the bundle are not read.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

/**
 * Listener that sets the update flag and moves on.
 */
class SkipFlagListener extends DialogListener {
    final GameScene host;

    SkipFlagListener(GameScene host) {
        this.host = host;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle select) {
        host.updateFlag = true;
        host.setNextScene(host.getPendingTarget());
        Engine.getInstance().resume();
    }
}
