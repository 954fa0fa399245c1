/*
 * Sends the host back to its pending target on -1 and on to scene 610 on 1, then resumes the
 * engine.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

/**
 * Listener for delete confirmation dialog results.
 */
class ConfirmDeleteListener extends DialogListener {
    final GameScene host;

    ConfirmDeleteListener(GameScene host) {
        this.host = host;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle select) {
        // Any other result value sets no next scene, but the resume call below still runs.
        switch (which) {
            case -1:
                host.setNextScene(host.getPendingTarget());
                break;
            case 1:
                host.setNextScene(610);
                break;
        }
        Engine.getInstance().resume();
    }
}
