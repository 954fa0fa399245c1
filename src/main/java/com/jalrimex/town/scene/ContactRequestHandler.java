/*
 * Handles a dialog result in VisitScene: -1 moves to the pending target scene, while 2 looks up
 * the board entry at pageIndex and sends request 3006 with the stored login fields and that
 * entry's user id; the Engine is resumed on every path.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.data.BoardMessage;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.dialog.DialogListener;

class ContactRequestHandler extends DialogListener {
    final VisitScene owner;

    ContactRequestHandler(VisitScene scene) {
        super();
        this.owner = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle bundle) {
        switch (which) {
            case -1:
                this.owner.setNextScene(this.owner.getPendingTarget());
                break;
            case 2:
                // pageIndex comes from the board list's "select" value and must name an existing
                // stat, because its userId is read.
                BoardMessage stat = GameData2.findStatById(this.owner.pageIndex);
                Bundle reply = new Bundle();
                // The email, password and user id come from stored preferences through
                // PreferenceHelper, each with a default for when nothing is stored.
                reply.putString("login_id", PreferenceHelper.getString2(this.owner.getContext(), "email", ""));
                reply.putString("password", PreferenceHelper.getString2(this.owner.getContext(), "password", ""));
                reply.putString("user_id", PreferenceHelper.getString2(this.owner.getContext(), "user_id", ""));
                // The device language code is sent as its decimal string, so 3 becomes "3".
                reply.putString("language_id", Integer.toString(GameData.getDeviceLanguage()));
                reply.putString("target_id", stat.userId);
                // No next scene is set on this path; the request goes out through the owner's
                // sendBundle.
                this.owner.sendBundle(3006, reply);
                break;
        }
        Engine.getInstance().resume();
    }
}
