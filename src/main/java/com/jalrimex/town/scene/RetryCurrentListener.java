/*
 * Whatever the button, sets the GameScene's next scene to the value of getPreviousSceneId and then
 * calls a.a.f.b.f().n().
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

class RetryCurrentListener extends DialogListener {
    final GameScene scene;

    RetryCurrentListener(GameScene scene) {
        this.scene = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle extras) {
        scene.setNextScene(scene.getPreviousSceneId());
        a.a.f.b.f().n();
    }
}
