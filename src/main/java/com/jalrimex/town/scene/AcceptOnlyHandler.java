/*
 * Turns a dialog result into the owning VisitScene's next scene: 2 picks scene 88, every other
 * value picks scene 6, and the Engine singleton is resumed afterwards.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class AcceptOnlyHandler extends DialogListener {
    final VisitScene owner;

    AcceptOnlyHandler(VisitScene scene) {
        super();
        this.owner = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle bundle) {
        switch (which) {
            case 2:
                this.owner.setNextScene(88);
                break;
            // Every which value other than 2, whatever it is, lands here.
            default:
                this.owner.setNextScene(6);
                break;
        }
        Engine.getInstance().resume();
    }
}
