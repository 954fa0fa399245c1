/*
 * Dialog callback that sends its GameScene to scene 6 whatever button value arrives, then calls
 * a.a.f.b.f().n().
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

class CloseAnyListener extends DialogListener {
    final GameScene scene;

    CloseAnyListener(GameScene scene) {
        this.scene = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle extras) {
        // Both branches choose scene 6, so the value of which never changes the outcome.
        switch (which) {
            case 1: scene.setNextScene(6); break;
            default: scene.setNextScene(6); break;
        }
        a.a.f.b.f().n();
    }
}
