/*
 * On -1 the host returns to its pending target. On 1 it checks upkeep for the selected entry and
 * goes to scene 48 when the check returns 0, or to scene 50 with that code as the extra otherwise.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

/**
 * Listener that checks the selected entry before moving on.
 */
class QuantityPurchaseListener extends DialogListener {
    final GameScene host;

    QuantityPurchaseListener(GameScene host) {
        this.host = host;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle select) {
        switch (which) {
            case -1:
                host.setNextScene(host.getPendingTarget());
                break;
            case 1:
                int k = GameScene.checkUnitUpkeep(host.selectedIndex);
                // For example, a check result of 3 is stored through setExtra1 and scene 50 is
                // selected.
                if (k == 0) {
                    host.setNextScene(48);
                } else {
                    host.setExtra1(k);
                    host.setNextScene(50);
                }
                break;
        }
        Engine.getInstance().resume();
    }
}
