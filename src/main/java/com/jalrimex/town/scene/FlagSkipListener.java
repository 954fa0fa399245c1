/*
 * For any result value, raises the host's updateFlag, points the host at its pending target and
 * resumes the engine; the parameter is named result here but is not read.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class FlagSkipListener extends DialogListener {
    final GameScene host;

    FlagSkipListener(GameScene host) {
        this.host = host;
    }

    @Override
    public void onResult(DialogInterface dialog, int result, Bundle select) {
        host.updateFlag = true;
        host.setNextScene(host.getPendingTarget());
        Engine.getInstance().resume();
    }
}
