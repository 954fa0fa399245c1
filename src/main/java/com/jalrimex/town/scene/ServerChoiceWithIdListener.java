/*
 * Dialog callback where -1 goes to scene 291, and 1 assigns the extras reference to the scene's
 * requestBundleD and goes to scene 308. Any other value sets no scene before a.a.f.b.f().n().
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

class ServerChoiceWithIdListener extends DialogListener {
    final GameScene scene;

    ServerChoiceWithIdListener(GameScene scene) {
        this.scene = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle extras) {
        switch (which) {
            case -1: scene.setNextScene(291); break;
            case 1: scene.requestBundleD = extras; scene.setNextScene(308); break;
            default: break;
        }
        a.a.f.b.f().n();
    }
}
