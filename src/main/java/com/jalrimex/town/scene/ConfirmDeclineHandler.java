/*
 * Maps a dialog result to the owning VisitScene's next scene, -1 to scene 13 and 2 to scene 20,
 * then resumes the Engine.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class ConfirmDeclineHandler extends DialogListener {
    final VisitScene owner;

    ConfirmDeclineHandler(VisitScene scene) {
        super();
        this.owner = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle bundle) {
        // Other which values make no setNextScene call, so the owner keeps whatever next scene it
        // already held.
        switch (which) {
            case -1:
                this.owner.setNextScene(13);
                break;
            case 2:
                this.owner.setNextScene(20);
                break;
        }
        Engine.getInstance().resume();
    }
}
