/*
 * Forwards the dialog result, together with the two codes fixed at construction, to the host's
 * onDialogClick and then resumes the engine.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

/**
 * Listener that passes the result on with two configured codes and sends code 186 for result 2.
 */
class RetryCodeListener extends DialogListener {
    final GameScene host;
    private final int code;
    private final int altCode;

    RetryCodeListener(GameScene host, int code, int altCode) {
        this.host = host;
        this.code = code;
        this.altCode = altCode;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle select) {
        host.onDialogClick(dialog, which, select, code, altCode);
        // The extra code is sent only for result 2, and only after onDialogClick has run.
        if (which == 2) {
            host.sendCode(186);
        }
        Engine.getInstance().resume();
    }
}
