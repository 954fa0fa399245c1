/*
 * Dialog callback that sends its GameScene to scene 327 on button 2 and to scene 285 for every
 * other value, then calls a.a.f.b.f().n().
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

class RetryNoticeListener extends DialogListener {
    final GameScene scene;

    RetryNoticeListener(GameScene scene) {
        this.scene = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle extras) {
        switch (which) {
            case 2: scene.setNextScene(327); break;
            default: scene.setNextScene(285); break;
        }
        a.a.f.b.f().n();
    }
}
