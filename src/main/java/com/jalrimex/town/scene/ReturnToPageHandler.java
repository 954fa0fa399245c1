/*
 * Every dialog result sends the owning VisitScene to its pending target, looked up when the
 * callback fires, and then resumes the shared Engine instance.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class ReturnToPageHandler extends DialogListener {
    final VisitScene owner;

    ReturnToPageHandler(VisitScene scene) {
        super();
        this.owner = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle bundle) {
        this.owner.setNextScene(this.owner.getPendingTarget());
        Engine.getInstance().resume();
    }
}
