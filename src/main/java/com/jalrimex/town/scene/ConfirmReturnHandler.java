/*
 * A result of -1 moves the owning VisitScene to its pending target scene and 2 moves it to scene
 * 123; any other result sets no scene before the Engine is resumed.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class ConfirmReturnHandler extends DialogListener {
    final VisitScene owner;

    ConfirmReturnHandler(VisitScene scene) {
        super();
        this.owner = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle bundle) {
        switch (which) {
            case -1:
                // The pending target is fetched at callback time, not captured when the handler
                // was created.
                this.owner.setNextScene(this.owner.getPendingTarget());
                break;
            case 2:
                this.owner.setNextScene(123);
                break;
        }
        Engine.getInstance().resume();
    }
}
