/*
 * On any dialog result, moves the owning VisitScene to whatever pending target it holds, read when
 * the callback runs rather than at construction, then resumes the Engine.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class BackToCurrentHandler extends DialogListener {
    final VisitScene owner;

    BackToCurrentHandler(VisitScene scene) {
        super();
        this.owner = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle bundle) {
        this.owner.setNextScene(this.owner.getPendingTarget());
        Engine.getInstance().resume();
    }
}
