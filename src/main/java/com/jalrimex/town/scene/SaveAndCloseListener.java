/*
 * Dialog callback that passes the click and the two codes fixed at construction to the scene's
 * onDialogClick. It then makes GameData's reward list hold the contents of the scene's
 * savedBuildings, drops savedBuildings, redraws buildings and calls a.a.f.b.f().n().
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.DialogListener;

class SaveAndCloseListener extends DialogListener {
    final GameScene scene;
    private final int requestCode;
    private final int resultCode;

    SaveAndCloseListener(GameScene scene, int requestCode, int resultCode) {
        this.scene = scene;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle extras) {
        scene.onDialogClick(dialog, which, extras, requestCode, resultCode);
        // addAll must run before savedBuildings is cleared, since clearing it first would leave
        // nothing to copy into the reward list.
        GameData.getRewardList().clear();
        GameData.getRewardList().addAll(scene.savedBuildings);
        scene.savedBuildings.clear();
        scene.savedBuildings = null;
        scene.mapView.redrawBuilding2();
        a.a.f.b.f().n();
    }
}
