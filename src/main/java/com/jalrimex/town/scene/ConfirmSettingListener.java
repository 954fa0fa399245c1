/*
 * Terms dialog callback: declining with -1 returns to the host's previous scene, while agreeing
 * with 1 first persists the agreement through GameData and then moves on.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

/**
 * Listener for terms confirmation; agreeing moves to scene 558.
 */
class ConfirmSettingListener extends DialogListener {
    final GameScene host;

    ConfirmSettingListener(GameScene host) {
        this.host = host;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle select) {
        switch (which) {
            case -1:
                host.setNextScene(host.getPreviousSceneId());
                break;
            case 1:
                // The agreement is persisted only in this branch; -1 and any other value leave the
                // stored flag untouched.
                GameData.saveTermsAgreed(host.getContext(), true);
                host.setNextScene(558);
                break;
        }
        Engine.getInstance().resume();
    }
}
