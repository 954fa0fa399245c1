/*
 * Dispatches the friend dialog's result codes for VisitScene: each handled code picks a next scene
 * and, for some, first copies the dialog's "select" value into targetUserId or friendCount or sets
 * rankingIndex and related fields. When the owner then holds a non-zero next scene id, the
 * FriendDialog singleton's listener is set to null, and the Engine is resumed last.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.FriendDialog;

class ItemSelectionHandler extends DialogListener {
    final VisitScene owner;

    ItemSelectionHandler(VisitScene scene) {
        super();
        this.owner = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle bundle) {
        switch (which) {
            case -1:
                this.owner.setNextScene(6);
                break;
            case 1:
                this.owner.setNextScene(14);
                break;
            case 2:
                this.owner.setNextScene(16);
                // Cases 2 and 23 also reset extra1 to -1 once their scene is set.
                this.owner.setExtra1(-1);
                break;
            // The pairs 3 and 8, 4 and 9, and 5 and 10 each read the selected user id string from
            // "select"; the pairs differ only in which scene follows.
            case 3:
            case 8:
                this.owner.targetUserId = bundle.getString("select");
                this.owner.setNextScene(77);
                break;
            case 4:
            case 9:
                this.owner.targetUserId = bundle.getString("select");
                this.owner.setNextScene(17);
                break;
            case 5:
            case 10:
                this.owner.targetUserId = bundle.getString("select");
                this.owner.setNextScene(19);
                break;
            case 11:
                this.owner.targetUserId = bundle.getString("select");
                this.owner.setNextScene(23);
                break;
            case 12:
                this.owner.targetUserId = bundle.getString("select");
                this.owner.setNextScene(26);
                break;
            case 13:
                this.owner.setNextScene(29);
                break;
            case 14:
                this.owner.targetUserId = bundle.getString("select");
                this.owner.setNextScene(30);
                break;
            case 15:
                // Case 15 zeroes eventCount and languageIndex before choosing scene 34.
                this.owner.eventCount = 0;
                this.owner.languageIndex = 0;
                this.owner.setNextScene(34);
                break;
            case 16:
                this.owner.setNextScene(35);
                break;
            case 17:
                // Cases 17 to 19 set rankingIndex to 0, 1 and 2 and choose scenes 65, 68 and 72 in
                // turn.
                this.owner.rankingIndex = 0;
                this.owner.setNextScene(65);
                break;
            case 18:
                this.owner.rankingIndex = 1;
                this.owner.setNextScene(68);
                break;
            case 19:
                this.owner.rankingIndex = 2;
                this.owner.setNextScene(72);
                break;
            case 21:
                this.owner.setNextScene(76);
                break;
            case 22:
                this.owner.setNextScene(39);
                break;
            case 23:
                this.owner.setNextScene(41);
                this.owner.setExtra1(-1);
                break;
            case 24:
            case 25:
                // Here "select" is read as an int, unlike the string read for user ids, and mode
                // records which code, 24 or 25, was chosen.
                this.owner.friendCount = bundle.getInt("select");
                this.owner.mode = which;
                this.owner.setNextScene(42);
                break;
            case 26:
                this.owner.setNextScene(61);
                break;
            // Unlisted codes such as 6 or 20 set nothing, leaving the next scene id as it was.
            default:
                break;
        }
        // The listener is cleared only when the owner's next scene id is non-zero; with an
        // unhandled code and an id of 0 it stays set.
        if (this.owner.getNextSceneId() != 0) {
            FriendDialog.getInstance().setListener(null);
        }
        Engine.getInstance().resume();
    }
}
