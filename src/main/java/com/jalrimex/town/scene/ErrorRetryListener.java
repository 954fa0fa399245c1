/*
 * Dialog callback that maps which -1 to scene 285 and 2 to scene 315. Any other value leaves the
 * scene's next scene untouched, and only the a.a.f.b.f().n() call runs.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

class ErrorRetryListener extends DialogListener {
    final GameScene scene;

    ErrorRetryListener(GameScene scene) {
        this.scene = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle extras) {
        switch (which) {
            case -1: scene.setNextScene(285); break;
            case 2: scene.setNextScene(315); break;
            default: break;
        }
        a.a.f.b.f().n();
    }
}
