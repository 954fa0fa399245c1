/*
 * Dialog callback that sends its GameScene to scene 363 when which is 1 and to scene 6 for any
 * other value, then calls a.a.f.b.f().n().
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

class PresentListener extends DialogListener {
    final GameScene scene;

    PresentListener(GameScene scene) {
        this.scene = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle extras) {
        switch (which) {
            case 1: scene.setNextScene(363); break;
            default: scene.setNextScene(6); break;
        }
        a.a.f.b.f().n();
    }
}
