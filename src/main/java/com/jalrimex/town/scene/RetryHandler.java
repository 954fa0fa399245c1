/*
 * Serves a GachaScene rather than a VisitScene: any result moves that scene to its pending target
 * and then resumes the shared Engine, ignoring which and the bundle.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class RetryHandler extends DialogListener {
    final GachaScene owner;

    RetryHandler(GachaScene scene) {
        super();
        this.owner = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle bundle) {
        this.owner.setNextScene(this.owner.getPendingTarget());
        Engine.getInstance().resume();
    }
}
