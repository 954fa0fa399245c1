package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

/**
 * Listener that passes the result to the host with a stored code, then sends code 148.
 */
class RetryWithIdListener extends DialogListener {
    final GameScene host;
    private final int code;

    RetryWithIdListener(GameScene host, int code) {
        this.host = host;
        this.code = code;
    }

    /**
     * Every result is forwarded with the stored code and 6, then code 148 is always sent, whatever
     * button was pressed.
     */
    @Override
    public void onResult(DialogInterface dialog, int which, Bundle select) {
        host.onDialogClick(dialog, which, select, code, 6);
        host.sendCode(148);
        Engine.getInstance().resume();
    }
}
