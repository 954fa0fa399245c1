package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

/**
 * Listener of the sent-with-message result (616): sets the update flag and returns to the
 * pending target, the event dialog (605), which reloads.
 */
class ItemSentListener extends DialogListener {
    final GameScene host;

    ItemSentListener(GameScene host) {
        this.host = host;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle select) {
        host.updateFlag = true;
        host.setNextScene(host.getPendingTarget());
        Engine.getInstance().resume();
    }
}
