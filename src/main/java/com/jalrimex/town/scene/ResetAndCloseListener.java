/*
 * Dialog callback that, for every button value, first sends code 95 to the activity and then moves
 * its GameScene to scene 6. Both switch branches perform the same two steps in the same order.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

class ResetAndCloseListener extends DialogListener {
    final GameScene scene;

    ResetAndCloseListener(GameScene scene) {
        this.scene = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle extras) {
        switch (which) {
            case 1:
                scene.sendCode(95);
                scene.setNextScene(6);
                break;
            default:
                scene.sendCode(95);
                scene.setNextScene(6);
                break;
        }
        a.a.f.b.f().n();
    }
}
