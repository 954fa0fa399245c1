/*
 * Any dialog result sets the owning VisitScene's dataLoaded flag to true before moving to its
 * pending target scene, then resumes the Engine; which and bundle are unused.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class ResetFlagHandler extends DialogListener {
    final VisitScene owner;

    ResetFlagHandler(VisitScene scene) {
        super();
        this.owner = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle bundle) {
        this.owner.dataLoaded = true;
        this.owner.setNextScene(this.owner.getPendingTarget());
        Engine.getInstance().resume();
    }
}
