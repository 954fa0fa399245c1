/*
 * If the terms have already been agreed, every result returns the host to its previous scene.
 * Otherwise -1 goes to the pending target, and 1 saves the agreement before returning to the
 * previous scene.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class OwnershipCheckListener extends DialogListener {
    final GameScene host;

    OwnershipCheckListener(GameScene host) {
        this.host = host;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle select) {
        if (!GameData.getTermsAgreed(host.getContext())) {
            // While the terms are not agreed, other results set no scene, but the engine still
            // resumes.
            switch (which) {
                case -1:
                    host.setNextScene(host.getPendingTarget());
                    break;
                case 1:
                    GameData.saveTermsAgreed(host.getContext(), true);
                    host.setNextScene(host.getPreviousSceneId());
                    break;
            }
        } else {
            host.setNextScene(host.getPreviousSceneId());
        }
        Engine.getInstance().resume();
    }
}
