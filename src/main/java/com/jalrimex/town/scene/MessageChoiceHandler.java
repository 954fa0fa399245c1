/*
 * Handles the input dialog's result for VisitScene: -1 clears the owner's message and goes to
 * scene 107, while 1 and 2 store the typed "message" text and go to scene 113 or 116.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.InputDialog;

class MessageChoiceHandler extends DialogListener {
    final VisitScene owner;

    MessageChoiceHandler(VisitScene scene) {
        super();
        this.owner = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle bundle) {
        switch (which) {
            case -1:
                this.owner.message = null;
                this.owner.setNextScene(107);
                break;
            case 1:
                this.owner.message = bundle.getString("message");
                this.owner.setNextScene(113);
                break;
            case 2:
                this.owner.message = bundle.getString("message");
                this.owner.setNextScene(116);
                break;
        }
        // The InputDialog listener is set to null only when a non-zero next scene id is held, so
        // an unhandled code with an id of 0 leaves it attached.
        if (this.owner.getNextSceneId() != 0) {
            InputDialog.getInstance().setListener(null);
        }
        Engine.getInstance().resume();
    }
}
