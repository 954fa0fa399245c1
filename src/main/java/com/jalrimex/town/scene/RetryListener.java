package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

/**
 * Listener that passes the result on with a configured code, then sends code 212.
 */
class RetryListener extends DialogListener {
    final GameScene host;
    private final int code;

    RetryListener(GameScene host, int code) {
        this.host = host;
        this.code = code;
    }

    /**
     * Every result is forwarded with the configured code and 6, then code 212 is sent whatever was
     * pressed.
     */
    @Override
    public void onResult(DialogInterface dialog, int which, Bundle select) {
        host.onDialogClick(dialog, which, select, code, 6);
        host.sendCode(212);
        Engine.getInstance().resume();
    }
}
