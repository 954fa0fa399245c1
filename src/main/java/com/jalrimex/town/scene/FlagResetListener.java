/*
 * For any result, marks the host's updateFlag as true before routing the host to its pending
 * target, then resumes the engine.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

/**
 * Listener that sets the update flag before moving on.
 */
class FlagResetListener extends DialogListener {
    final GameScene host;

    FlagResetListener(GameScene host) {
        this.host = host;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle select) {
        // The flag is set first, so it is already true by the time the scene change is recorded.
        host.updateFlag = true;
        host.setNextScene(host.getPendingTarget());
        Engine.getInstance().resume();
    }
}
