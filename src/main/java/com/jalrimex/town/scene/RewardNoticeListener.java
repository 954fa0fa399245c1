/*
 * Dialog callback that moves its GameScene to scene 335 when which is 1 and otherwise to scene
 * 285, then calls a.a.f.b.f().n().
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

class RewardNoticeListener extends DialogListener {
    final GameScene scene;

    RewardNoticeListener(GameScene scene) {
        this.scene = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle extras) {
        switch (which) {
            case 1: scene.setNextScene(335); break;
            default: scene.setNextScene(285); break;
        }
        a.a.f.b.f().n();
    }
}
