/*
 * Message prompt callback: -1 drops any message and returns to the host's pending target, while 1
 * and 2 keep the bundle's message text and move on to scenes 614 and 618.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.InputDialog;

import com.jalrimex.town.common.Engine;

class MessagePromptListener extends DialogListener {
    final GameScene host;

    MessagePromptListener(GameScene host) {
        this.host = host;
    }

    @Override
    public void onResult(DialogInterface dialog, int result, Bundle select) {
        switch (result) {
            case -1:
                host.message = null;
                host.setNextScene(host.getPendingTarget());
                break;
            case 1:
                host.message = select.getString("message");
                host.setNextScene(614);
                break;
            case 2:
                host.message = select.getString("message");
                host.setNextScene(618);
                break;
        }
        // The InputDialog listener is cleared only when a non-zero next scene id is set, so an
        // unhandled result leaves it attached.
        if (host.getNextSceneId() != 0) {
            InputDialog.getInstance().setListener((DialogListener) null);
        }
        Engine.getInstance().resume();
    }
}
