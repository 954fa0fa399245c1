/*
 * Forwards every dialog result to VisitScene.onDialogResult together with the request code fixed
 * at construction and the value 6, then sends code 148 and resumes the Engine.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class RequestCodeHandler extends DialogListener {
    final VisitScene owner;
    /**
     * Set once in the constructor, so each instance reports a single request code.
     */
    private final int requestCode;

    RequestCodeHandler(VisitScene scene, int i) {
        super();
        this.owner = scene;
        this.requestCode = i;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle bundle) {
        this.owner.onDialogResult(dialog, which, bundle, this.requestCode, 6);
        this.owner.sendCode(148);
        Engine.getInstance().resume();
    }
}
