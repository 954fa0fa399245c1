/*
 * A result of -1 returns the owning VisitScene to its previous scene, while 1 first saves the
 * terms agreement as true through GameData and then moves to scene 107; the Engine is resumed on
 * every path.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.DialogListener;

class RetryOrConfirmHandler extends DialogListener {
    final VisitScene owner;

    RetryOrConfirmHandler(VisitScene scene) {
        super();
        this.owner = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle bundle) {
        switch (which) {
            case -1:
                this.owner.setNextScene(this.owner.getPreviousSceneId());
                break;
            case 1:
                GameData.saveTermsAgreed(this.owner.getContext(), true);
                this.owner.setNextScene(107);
                // Other values neither save the agreement nor move the scene.
                break;
        }
        Engine.getInstance().resume();
    }
}
