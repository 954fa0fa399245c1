/*
 * Any dialog result sends the owning VisitScene back to its previous scene id, read when the
 * result arrives, and then resumes the Engine singleton.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class RetryCurrentHandler extends DialogListener {
    final VisitScene owner;

    RetryCurrentHandler(VisitScene scene) {
        super();
        this.owner = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle bundle) {
        this.owner.setNextScene(this.owner.getPreviousSceneId());
        Engine.getInstance().resume();
    }
}
