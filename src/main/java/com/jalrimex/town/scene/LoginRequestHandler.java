/*
 * On a dialog result, -1 sends VisitScene to scene 6, while 1 gathers the stored email, password
 * and user id plus the device language into a bundle sent as request 3004; the Engine is resumed
 * after either.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.DialogListener;

class LoginRequestHandler extends DialogListener {
    final VisitScene owner;

    LoginRequestHandler(VisitScene scene) {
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
                // These keys match those ContactRequestHandler sends with 3006 except target_id,
                // so both requests carry the same login fields.
                Bundle reply = new Bundle();
                reply.putString("login_id", PreferenceHelper.getString2(this.owner.getContext(), "email", ""));
                reply.putString("password", PreferenceHelper.getString2(this.owner.getContext(), "password", ""));
                reply.putString("user_id", PreferenceHelper.getString2(this.owner.getContext(), "user_id", ""));
                // The language code goes out as a decimal string, for example 3 as "3".
                reply.putString("language_id", Integer.toString(GameData.getDeviceLanguage()));
                this.owner.sendBundle(3004, reply);
                break;
        }
        Engine.getInstance().resume();
    }
}
