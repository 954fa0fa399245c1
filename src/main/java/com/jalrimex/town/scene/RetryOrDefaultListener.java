/*
 * Dialog callback where button 1 leads to scene 38 and any other value leads to the scene's
 * pending target. The pending target is passed on as it is, even when it is 0.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

class RetryOrDefaultListener extends DialogListener {
    final GameScene scene;

    RetryOrDefaultListener(GameScene scene) {
        this.scene = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle extras) {
        switch (which) {
            case 1: scene.setNextScene(38); break;
            default: scene.setNextScene(scene.getPendingTarget()); break;
        }
        a.a.f.b.f().n();
    }
}
