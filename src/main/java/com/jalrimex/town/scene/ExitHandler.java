/*
 * No matter which button is reported, the owning VisitScene is sent to scene 6 and the Engine
 * singleton is resumed; the bundle is unused.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class ExitHandler extends DialogListener {
    final VisitScene owner;

    ExitHandler(VisitScene scene) {
        super();
        this.owner = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle bundle) {
        this.owner.setNextScene(6);
        Engine.getInstance().resume();
    }
}
