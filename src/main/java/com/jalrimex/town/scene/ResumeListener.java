/*
 * Ignores the button index and bundle, sets the host's next scene to the id from
 * getPreviousSceneId and then resumes the engine, so every result is handled alike.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

/**
 * Listener for resuming the previous scene from a dialog.
 */
class ResumeListener extends DialogListener {
    final GameScene host;

    ResumeListener(GameScene host) {
        this.host = host;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle select) {
        host.setNextScene(host.getPreviousSceneId());
        Engine.getInstance().resume();
    }
}
