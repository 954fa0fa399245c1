/*
 * Dialog callback that ignores which and extras, moves its GameScene to scene 6 and then calls
 * a.a.f.b.f().n().
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

class CloseListener extends DialogListener {
    final GameScene scene;

    CloseListener(GameScene scene) {
        this.scene = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle extras) {
        scene.setNextScene(6);
        a.a.f.b.f().n();
    }
}
