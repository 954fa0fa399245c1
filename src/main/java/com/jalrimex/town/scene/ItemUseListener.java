/*
 * Chooses the next scene from the pressed button and then resumes the engine.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.data.SoundIds;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.common.SoundHelper;

import com.jalrimex.town.common.Engine;

/**
 * Listener for item use dialog results.
 */
class ItemUseListener extends DialogListener {
    final GameScene host;

    ItemUseListener(GameScene host) {
        this.host = host;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle select) {
        // -1 goes back to the pending target and 1 moves on to scene 52; values other than -1 and
        // 1 fall through with no scene change and no sound.
        switch (which) {
            case -1:
                host.setNextScene(host.getPendingTarget());
                break;
            case 1:
                host.setNextScene(52);
                // The seCollect effect plays only on result 1, after the scene has been set.
                SoundHelper.playEffect(SoundIds.seCollect);
                break;
        }
        Engine.getInstance().resume();
    }
}
