/*
 * A result of -1 picks scene 13 and 1 picks scene 31, while 2 copies the dialog's "select_id"
 * string into targetUserId, sends code 109 and sets scene 77; the Engine is resumed afterwards.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class SelectIdHandler extends DialogListener {
    final VisitScene owner;

    SelectIdHandler(VisitScene scene) {
        super();
        this.owner = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle bundle) {
        switch (which) {
            case -1:
                this.owner.setNextScene(13);
                break;
            case 1:
                this.owner.setNextScene(31);
                break;
            case 2:
                // This dialog reports the user under "select_id", whereas ItemSelectionHandler
                // reads "select" for the same field.
                this.owner.targetUserId = bundle.getString("select_id");
                this.owner.sendCode(109);
                this.owner.setNextScene(77);
                break;
        }
        Engine.getInstance().resume();
    }
}
