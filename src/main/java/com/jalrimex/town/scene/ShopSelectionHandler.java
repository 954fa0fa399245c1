/*
 * Dispatches the EventCropDialog's result codes for VisitScene, storing selections such as a user
 * id, product id or count on the owner before choosing its next scene. Cases 3 and 4 compare the
 * reward count for item 14 with the requested count, and case 5 looks up a code for the chosen
 * product; either check can redirect to another scene with extra1 set. The listener is set to null
 * whenever a non-zero next scene id is held.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.EventCropDialog;

class ShopSelectionHandler extends DialogListener {
    final VisitScene owner;

    ShopSelectionHandler(VisitScene scene) {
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
                // In cases 1, 3 and 4, itemId is fixed to 14 rather than taken from the bundle.
                this.owner.itemId = 14;
                this.owner.setNextScene(148);
                break;
            case 2:
                this.owner.setNextScene(150);
                this.owner.setExtra1(-1);
                break;
            case 3:
                this.owner.targetUserId = bundle.getString("select_user_id");
                this.owner.itemId = 14;
                // Here mode holds the requested count, not a which code as in cases 9 and 10.
                this.owner.mode = bundle.getInt("select_num");
                // With a reward count of 2 and a request of 3, 2 < 3, so extra1 becomes 21 and
                // scene 154 follows; a request of 2 passes on to scene 151.
                if (GameData.getRewardCount(this.owner.itemId) < this.owner.mode) {
                    this.owner.setExtra1(21);
                    this.owner.setNextScene(154);
                    break;
                }
                this.owner.setNextScene(151);
                break;
            case 4:
                this.owner.targetUserId = bundle.getString("select_user_id");
                this.owner.itemId = 14;
                this.owner.mode = bundle.getInt("select_num");
                // Same check as case 3, going to scene 159 or 155.
                if (GameData.getRewardCount(this.owner.itemId) < this.owner.mode) {
                    this.owner.setExtra1(21);
                    this.owner.setNextScene(159);
                    break;
                }
                this.owner.setNextScene(155);
                break;
            case 5:
                this.owner.friendNote = bundle.getString("select_product_id");
                int state = VisitScene.lookupCode(this.owner.eventId, this.owner.friendNote);
                // A lookup result of 0 goes on to scene 162; a non-zero code, say 7, is stored as
                // extra1 and scene 166 follows.
                if (state != 0) {
                    this.owner.setExtra1(state);
                    this.owner.setNextScene(166);
                    break;
                }
                this.owner.setNextScene(162);
                break;
            case 6:
                // Case 6 calls setPendingSceneState instead of setNextScene, so the listener is
                // cleared only if a non-zero next scene id is already held.
                this.owner.setPendingSceneState(5, 271);
                break;
            case 7:
                this.owner.setNextScene(167);
                break;
            case 8:
                this.owner.setNextScene(169);
                this.owner.setExtra1(-1);
                break;
            case 9:
            case 10:
                // friendCount takes the int under "select_id", and mode keeps which of 9 or 10 was
                // chosen.
                this.owner.friendCount = bundle.getInt("select_id");
                this.owner.mode = which;
                this.owner.setNextScene(170);
                break;
            case 11:
                this.owner.setNextScene(178);
                break;
            case 12:
                this.owner.setNextScene(183);
                break;
            case 13:
                this.owner.setNextScene(185);
                this.owner.setExtra1(-1);
                break;
            case 14:
                this.owner.targetUserId = bundle.getString("select_user_id");
                this.owner.setNextScene(187);
                break;
            case 15:
                this.owner.setNextScene(186);
                break;
        }
        if (this.owner.getNextSceneId() != 0) {
            EventCropDialog.getInstance().setListener(null);
        }
        Engine.getInstance().resume();
    }
}
