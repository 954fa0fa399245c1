/*
 * Dialog callback for a list of event entries that acts on the button value. -1 clears GameData's
 * entry list and returns to scene 6. 1 sends the chosen entry's time field as url in a 3002
 * bundle. 2 sets the activity's pending scene to 7, and 3 goes to scene 531. Every path ends with
 * a.a.f.b.f().n().
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.data.Announcement2;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.DialogListener;

class IconSelectListener extends DialogListener {
    final GameScene scene;

    IconSelectListener(GameScene scene) {
        this.scene = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle extras) {
        switch (which) {
            case -1:
                GameData.clearEventEntryList();
                scene.setNextScene(6);
                break;
            case 1: {
                // The icon_select extra is used directly as a position in GameData's entry list,
                // so it must be within that list's bounds when button 1 is pressed.
                int index = extras.getInt("icon_select");
                Announcement2 entry = (Announcement2) GameData.getEventEntryList().get(index);
                Bundle bundle = new Bundle();
                bundle.putString("url", entry.time);
                scene.sendBundle(3002, bundle);
                break;
            }
            case 2:
                scene.sendCommand(7);
                break;
            case 3:
                scene.setNextScene(531);
                break;
            default: break;
        }
        a.a.f.b.f().n();
    }
}
