/*
 * Any dialog result, with its button value and bundle ignored, sets the owning VisitScene's next
 * scene to 6 and then resumes the Engine singleton.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class CloseHandler extends DialogListener {
    final VisitScene owner;

    CloseHandler(VisitScene scene) {
        super();
        this.owner = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle bundle) {
        this.owner.setNextScene(6);
        Engine.getInstance().resume();
    }
}
