/*
 * Whatever the result, the owning VisitScene returns to the scene id it reports as previous, after
 * which the Engine singleton is resumed.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class RetryStateHandler extends DialogListener {
    final VisitScene owner;

    RetryStateHandler(VisitScene scene) {
        super();
        this.owner = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle bundle) {
        this.owner.setNextScene(this.owner.getPreviousSceneId());
        Engine.getInstance().resume();
    }
}
