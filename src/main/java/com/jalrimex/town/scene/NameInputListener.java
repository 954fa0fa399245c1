/*
 * Handles the results of a dialog tied to BlockListDialog by storing on the host what the next
 * scene needs and choosing that scene. The listener is removed from BlockListDialog once a
 * non-zero next scene id is set, and the engine then resumes.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.BlockListDialog;
import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

/**
 * Listener for name input dialog results.
 */
class NameInputListener extends DialogListener {
    final GameScene host;

    NameInputListener(GameScene host) {
        this.host = host;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle select) {
        switch (which) {
            case -1:
                host.setNextScene(6);
                break;
            case 1:
                host.setNextScene(585);
                break;
            case 2:
                host.setNextScene(587);
                host.setExtra1(-1);
                break;
            case 3:
                host.friendId = select.getString("input");
                // A typed name equal to the player's own name from GameData.getUserInfo is
                // rejected: extra 1016 is set and scene 590 follows instead of 588.
                if (!host.friendId.equals(GameData.getUserInfo().name)) {
                    host.setNextScene(588);
                } else {
                    host.setExtra1(1016);
                    host.setNextScene(590);
                }
                break;
            case 4:
                // Result 4 reads the friend id from the "select" key, not from "input".
                host.friendId = select.getString("select");
                host.setNextScene(595);
                break;
        }
        if (host.getNextSceneId() != 0) {
            BlockListDialog.getInstance().setListener((DialogListener) null);
        }
        Engine.getInstance().resume();
    }
}
