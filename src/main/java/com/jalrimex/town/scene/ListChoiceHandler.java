/*
 * Dispatches board dialog results for VisitScene: codes 3, 4, 5 and 7 store the chosen entry's int
 * "select" value as pageIndex before their scene, the other handled codes only pick a scene, and
 * the BoardDialog listener is set to null once a non-zero next scene id is held.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.BoardDialog;
import com.jalrimex.town.dialog.DialogListener;

class ListChoiceHandler extends DialogListener {
    final VisitScene owner;

    ListChoiceHandler(VisitScene scene) {
        super();
        this.owner = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle bundle) {
        switch (which) {
            case -1:
                this.owner.setNextScene(6);
                break;
            case 1:
                this.owner.setNextScene(108);
                break;
            case 2:
                this.owner.setNextScene(110);
                this.owner.setExtra1(-1);
                break;
            case 3:
                // ContactRequestHandler passes this pageIndex to GameData2.findStatById, so it
                // must name an existing entry.
                this.owner.pageIndex = bundle.getInt("select");
                this.owner.setNextScene(111);
                break;
            case 4:
                this.owner.pageIndex = bundle.getInt("select");
                this.owner.setNextScene(112);
                break;
            case 5:
                this.owner.pageIndex = bundle.getInt("select");
                this.owner.setNextScene(118);
                break;
            case 7:
                this.owner.pageIndex = bundle.getInt("select");
                this.owner.setNextScene(126);
                break;
            // Codes such as 6 or 8 are not listed, so they set no scene and, while the id is 0,
            // leave the BoardDialog listener attached.
            case 9:
                this.owner.setNextScene(127);
                break;
        }
        if (this.owner.getNextSceneId() != 0) {
            BoardDialog.getInstance().setListener(null);
        }
        Engine.getInstance().resume();
    }
}
