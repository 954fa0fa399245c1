/*
 * Unlike the other handlers, sets no next scene: any result only stores 107 as the owning
 * VisitScene's pending target and then resumes the Engine.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class ResumeHandler extends DialogListener {
    final VisitScene owner;

    ResumeHandler(VisitScene scene) {
        super();
        this.owner = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle bundle) {
        this.owner.setPendingTarget(107);
        Engine.getInstance().resume();
    }
}
