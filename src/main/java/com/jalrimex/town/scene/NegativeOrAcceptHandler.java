/*
 * A result of -1 sends the owning VisitScene to scene 6 and 2 sends it to scene 92; every other
 * result leaves the next scene untouched, and the Engine is resumed in all cases.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class NegativeOrAcceptHandler extends DialogListener {
    final VisitScene owner;

    NegativeOrAcceptHandler(VisitScene scene) {
        super();
        this.owner = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle bundle) {
        switch (which) {
            case -1:
                this.owner.setNextScene(6);
                break;
            case 2:
                this.owner.setNextScene(92);
                break;
            // A result of 1, for example, falls here and changes nothing.
            default:
                break;
        }
        Engine.getInstance().resume();
    }
}
