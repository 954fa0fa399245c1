/*
 * On -1 the host returns to its pending target. On 2 it looks up a message by the host's
 * selectedIndex, builds a request bundle from stored preferences, the device language and that
 * message's userId, and hands the bundle to the host with code 3006. The engine resumes after
 * either branch and after any other result.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.data.BoardMessage;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.common.PreferenceHelper;

import com.jalrimex.town.common.Engine;

/**
 * Listener that sends a request with the stored login data and the selected message's target.
 */
class LoginRequestListener extends DialogListener {
    final GameScene host;

    LoginRequestListener(GameScene host) {
        this.host = host;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle select) {
        // Results other than -1 and 2 send no request and set no scene.
        switch (which) {
            case -1:
                host.setNextScene(host.getPendingTarget());
                break;
            case 2:
                // Requires selectedIndex to name a message that findStatById returns, since its
                // userId is read directly.
                BoardMessage m = GameData2.findStatById(host.selectedIndex);
                Bundle bundle = new Bundle();
                bundle.putString("login_id", PreferenceHelper.getString2(host.getContext(), "email", ""));
                bundle.putString("password", PreferenceHelper.getString2(host.getContext(), "password", ""));
                bundle.putString("user_id", PreferenceHelper.getString2(host.getContext(), "user_id", ""));
                // The language goes out as the decimal string of the int from getDeviceLanguage,
                // so a value of 2 is sent as "2".
                bundle.putString("language_id", Integer.toString(GameData.getDeviceLanguage()));
                bundle.putString("target_id", m.userId);
                host.sendBundle(3006, bundle);
                break;
        }
        Engine.getInstance().resume();
    }
}
