package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

/**
 * Listener of an event report's reward (632): sets the update flag and returns to the pending
 * target, the event dialog (605), which reloads.
 */
class ReportRewardListener extends DialogListener {
    final GameScene host;

    ReportRewardListener(GameScene host) {
        this.host = host;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle select) {
        host.updateFlag = true;
        host.setNextScene(host.getPendingTarget());
        Engine.getInstance().resume();
    }
}
