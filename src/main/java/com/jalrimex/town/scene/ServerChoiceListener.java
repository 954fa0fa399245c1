/*
 * Dialog callback where -1 goes to scene 291, and 1 stores the dialog's extras bundle in the
 * scene's requestBundleC before going to scene 304. Other values set no scene.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

class ServerChoiceListener extends DialogListener {
    final GameScene scene;

    ServerChoiceListener(GameScene scene) {
        this.scene = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle extras) {
        switch (which) {
            case -1: scene.setNextScene(291); break;
            case 1: scene.requestBundleC = extras; scene.setNextScene(304); break;
            default: break;
        }
        a.a.f.b.f().n();
    }
}
