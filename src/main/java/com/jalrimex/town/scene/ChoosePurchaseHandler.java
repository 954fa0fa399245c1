/*
 * Routes a dialog result for VisitScene: a result of 2 checks the owner's friend request code, any
 * other result goes to scene 6, and the Engine is resumed on every path.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class ChoosePurchaseHandler extends DialogListener {
    final VisitScene owner;

    ChoosePurchaseHandler(VisitScene scene) {
        super();
        this.owner = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle bundle) {
        switch (which) {
            case 2:
                int state = this.owner.getFriendRequestCode();
                // A code of 0 goes straight to scene 80; a non-zero code, say 5, is stored as
                // extra1 before scene 82 is chosen.
                if (state == 0) {
                    this.owner.setNextScene(80);
                    break;
                }
                this.owner.setExtra1(state);
                this.owner.setNextScene(82);
                break;
            default:
                this.owner.setNextScene(6);
                break;
        }
        Engine.getInstance().resume();
    }
}
