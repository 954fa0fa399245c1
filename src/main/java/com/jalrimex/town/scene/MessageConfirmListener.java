/*
 * Copies the typed message from the result bundle onto the host and picks the next scene for
 * results 1 and 2; on -1 it clears the message and goes to scene 558.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.InputDialog;

import com.jalrimex.town.common.Engine;

/**
 * Listener for message confirmation dialog (scenes 579/582).
 */
class MessageConfirmListener extends DialogListener {
    final GameScene host;

    MessageConfirmListener(GameScene host) {
        this.host = host;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle select) {
        switch (which) {
            case -1:
                host.message = null;
                host.setNextScene(558);
                break;
            case 1:
                host.message = select.getString("message");
                host.setNextScene(579);
                break;
            case 2:
                host.message = select.getString("message");
                host.setNextScene(582);
                break;
        }
        // Once a non-zero next scene id is set, this listener is unhooked from the shared
        // InputDialog before the engine resumes; results other than -1, 1 and 2 skip both the
        // scene change and the message update.
        if (host.getNextSceneId() != 0) {
            InputDialog.getInstance().setListener((DialogListener) null);
        }
        Engine.getInstance().resume();
    }
}
