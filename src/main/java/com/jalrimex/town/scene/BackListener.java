/*
 * Dialog callback that, whatever button was pressed, moves the host scene on to its pending target
 * and then resumes the shared engine instance.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class BackListener extends DialogListener {
    final GameScene host;

    BackListener(GameScene host) {
        this.host = host;
    }
    @Override
    public void onResult(DialogInterface dialog, int which, Bundle select) {
        host.setNextScene(host.getPendingTarget());
        Engine.getInstance().resume();
    }
}
