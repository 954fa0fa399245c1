/*
 * Ignores the result and sets no next scene: it resumes the engine first and only then asks the
 * host's mapView to redraw through redrawBuilding2.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

/**
 * Listener for dismissing a refresh dialog.
 */
class DismissRefreshListener extends DialogListener {
    final GameScene host;

    DismissRefreshListener(GameScene host) {
        this.host = host;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle select) {
        Engine.getInstance().resume();
        host.mapView.redrawBuilding2();
    }
}
