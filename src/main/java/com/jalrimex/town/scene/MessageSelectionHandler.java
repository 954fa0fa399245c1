/*
 * Handles the input dialog's result for VisitScene: -1 nulls the owner's message and goes to scene
 * 107, and 1 and 2 keep the typed "message" text and go on to scene 128 or 131.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.InputDialog;

class MessageSelectionHandler extends DialogListener {
    final VisitScene owner;

    MessageSelectionHandler(VisitScene scene) {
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
                this.owner.setNextScene(128);
                break;
            case 2:
                this.owner.message = bundle.getString("message");
                this.owner.setNextScene(131);
                break;
        }
        // A non-zero next scene id is required before the InputDialog listener is set to null;
        // otherwise the listener is left in place.
        if (this.owner.getNextSceneId() != 0) {
            InputDialog.getInstance().setListener(null);
        }
        Engine.getInstance().resume();
    }
}
