/*
 * A result of -1 moves the owning VisitScene to its pending target scene and 2 moves it to scene
 * 119; other results change nothing before the Engine is resumed.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class ConfirmNextHandler extends DialogListener {
    final VisitScene owner;

    ConfirmNextHandler(VisitScene scene) {
        super();
        this.owner = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle bundle) {
        switch (which) {
            case -1:
                // The pending target is read when the result arrives, so it reflects any change
                // made after this handler was built.
                this.owner.setNextScene(this.owner.getPendingTarget());
                break;
            case 2:
                this.owner.setNextScene(119);
                break;
        }
        Engine.getInstance().resume();
    }
}
