/*
 * Sends the host to the fixed scene 6 whatever button was pressed and whatever the bundle holds,
 * then resumes the engine.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class MenuReturnListener extends DialogListener {
    final GameScene host;

    MenuReturnListener(GameScene host) {
        this.host = host;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle select) {
        host.setNextScene(6);
        Engine.getInstance().resume();
    }
}
