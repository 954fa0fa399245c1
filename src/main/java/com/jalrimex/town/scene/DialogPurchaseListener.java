/*
 * Maps a dialog result to a scene: -1 returns to the host's pending target and 1 moves on to scene
 * 615.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class DialogPurchaseListener extends DialogListener {
    final GameScene host;

    DialogPurchaseListener(GameScene host) {
        this.host = host;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle select) {
        // Any other value leaves the next scene unset, though the engine is resumed either way.
        switch (which) {
            case -1:
                host.setNextScene(host.getPendingTarget());
                break;
            case 1:
                host.setNextScene(615);
                break;
        }
        Engine.getInstance().resume();
    }
}
