/*
 * Dialog callback for one event found by the index extra. Buttons 1 to 3 act as in
 * IconSelectListener, sending the event's time as url under 3002, pending scene 7, or scene 531.
 * Any other value removes that event and goes to scene 348 while entries remain, else to scene 6.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.data.Announcement2;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.NewsNoticeDialog;

class IndexedItemListener extends DialogListener {
    final GameScene scene;

    IndexedItemListener(GameScene scene) {
        this.scene = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle extras) {
        // The lookup runs before the switch for every button value, so the index extra is read
        // even on paths that never use the event.
        int index = extras.getInt("index");
        Announcement2 event = GameData.findEventById(index);
        switch (which) {
            case 1: {
                Bundle bundle = new Bundle();
                bundle.putString("url", event.time);
                scene.sendBundle(3002, bundle);
                break;
            }
            case 2:
                scene.sendCommand(7);
                break;
            case 3:
                scene.setNextScene(531);
                break;
            default:
                GameData.removeEventById(index);
                // For example, removing the only remaining event leaves a size of 0, so scene 6 is
                // chosen instead of 348.
                if (GameData.getEventEntryList().size() > 0) {
                    scene.setNextScene(348);
                } else {
                    scene.setNextScene(6);
                }
                break;
        }
        // Whenever a next scene has been set, the NewsNoticeDialog instance has its listener
        // replaced with null.
        if (scene.getNextSceneId() != 0) {
            NewsNoticeDialog.getInstance().setListener((DialogListener) null);
        }
        a.a.f.b.f().n();
    }
}
