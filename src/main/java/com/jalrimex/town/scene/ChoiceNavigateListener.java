/*
 * Turns the result of a choice dialog into the host's next scene and then resumes the engine.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

/**
 * Listener for choice dialog with navigation result.
 */
class ChoiceNavigateListener extends DialogListener {
    final GameScene host;

    ChoiceNavigateListener(GameScene host) {
        this.host = host;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle select) {
        // Only -1 (back to the pending target) and 2 (scene 574) are handled; other results set no
        // scene, but the engine still resumes.
        switch (which) {
            case -1:
                host.setNextScene(host.getPendingTarget());
                break;
            case 2:
                host.setNextScene(574);
                break;
        }
        Engine.getInstance().resume();
    }
}
