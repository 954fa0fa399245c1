/*
 * Turns the pressed result into a scene change on a GachaScene host, not a GameScene, and then
 * resumes the engine.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class ChoiceMenuListener extends DialogListener {
    final GachaScene host;

    ChoiceMenuListener(GachaScene host) {
        this.host = host;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle select) {
        // Results -1, 1 and 2 map to fixed scenes 50, 29 and 13; any value outside -1 to 3 falls
        // through with no scene change before the resume.
        switch (which) {
            case -1:
                host.setNextScene(50);
                break;
            case 1:
                host.setNextScene(29);
                break;
            case 2:
                host.setNextScene(13);
                break;
            // Result 3 switches scenes through setPendingSceneState(5, 271) instead of setNextScene, unlike
            // the other results.
            case 3:
                host.setPendingSceneState(5, 271);
                break;
        }
        Engine.getInstance().resume();
    }
}
