/*
 * Handles tab dialog results for VisitScene: -1 resets GameData2 and returns to scene 6, 1 chooses
 * scene 96 or 99 by tab position, and 2 and 3 pick scenes 98 and 102; the Engine is then resumed.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.data.GameData2;

class TabSelectionHandler extends DialogListener {
    final VisitScene owner;

    TabSelectionHandler(VisitScene scene) {
        super();
        this.owner = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle bundle) {
        // This is read before the switch on every path, so each result must arrive with a bundle.
        int position = bundle.getInt("tab");
        switch (which) {
            case -1:
                GameData2.reset();
                this.owner.setNextScene(6);
                break;
            case 1:
                // Position 0 picks scene 99, and any other position, such as 1, picks scene 96.
                if (position != 0) {
                    this.owner.setNextScene(96);
                    break;
                }
                this.owner.setNextScene(99);
                break;
            case 2:
                this.owner.setNextScene(98);
                this.owner.setExtra1(-1);
                break;
            case 3:
                this.owner.targetUserId = bundle.getString("select");
                this.owner.setNextScene(102);
                break;
        }
        Engine.getInstance().resume();
    }
}
