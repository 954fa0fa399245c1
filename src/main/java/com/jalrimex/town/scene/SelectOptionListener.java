/*
 * Maps the result of a selection dialog to a scene; results that act on an entry first copy the
 * bundle's "select" integer into host.selectedIndex. When a non-zero next scene id is set, the
 * listener is removed from BoardDialog, and the engine resumes in every case.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.BoardDialog;
import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

/**
 * Listener for option selection dialog results.
 */
class SelectOptionListener extends DialogListener {
    final GameScene host;

    SelectOptionListener(GameScene host) {
        this.host = host;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle select) {
        // Results 6 and 8, like any other unlisted value, set nothing here.
        switch (which) {
            case -1:
                host.setNextScene(6);
                break;
            case 1:
                host.setNextScene(559);
                break;
            case 2:
                host.setNextScene(561);
                host.setExtra1(-1);
                break;
            case 3:
                // Results 3, 4, 5 and 7 store the selected index before choosing their scene; the
                // other listed results go straight to their scene.
                host.selectedIndex = select.getInt("select");
                host.setNextScene(562);
                break;
            case 4:
                host.selectedIndex = select.getInt("select");
                host.setNextScene(563);
                break;
            case 5:
                host.selectedIndex = select.getInt("select");
                host.setNextScene(569);
                break;
            case 7:
                host.selectedIndex = select.getInt("select");
                host.setNextScene(577);
                break;
            case 9:
                host.setNextScene(578);
                break;
        }
        if (host.getNextSceneId() != 0) {
            BoardDialog.getInstance().setListener((DialogListener) null);
        }
        Engine.getInstance().resume();
    }
}
