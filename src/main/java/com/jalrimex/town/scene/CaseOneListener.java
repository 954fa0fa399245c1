/*
 * Routes a dialog result to a scene: button 1 sends the host to scene 622, and every other value,
 * -1 included, falls back to the host's pending target before the engine resumes.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class CaseOneListener extends DialogListener {
    final GameScene host;

    CaseOneListener(GameScene host) {
        this.host = host;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle select) {
        switch (which) {
            case 1:
                host.setNextScene(622);
                break;
            // Because of this default branch, every result sets some next scene.
            default:
                host.setNextScene(host.getPendingTarget());
                break;
        }
        Engine.getInstance().resume();
    }
}
