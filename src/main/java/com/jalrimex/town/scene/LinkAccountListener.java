/*
 * Dialog callback that goes to scene 285 on -1 and sends a 3006 request bundle built from stored
 * credentials on 2. Other values only run the final a.a.f.b.f().n() call.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.common.PreferenceHelper;

class LinkAccountListener extends DialogListener {
    final GameScene scene;

    LinkAccountListener(GameScene scene) {
        this.scene = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle extras) {
        switch (which) {
            case -1: scene.setNextScene(285); break;
            case 2: {
                Bundle bundle = new Bundle();
                // The stored email, password and user_id are read with empty-string defaults, and
                // the device language is sent as a decimal string. target_id is always empty, so
                // the bundle is the 3004 bundle from ReconnectListener plus that extra key.
                bundle.putString("login_id", PreferenceHelper.getString2(scene.getContext(), "email", ""));
                bundle.putString("password", PreferenceHelper.getString2(scene.getContext(), "password", ""));
                bundle.putString("user_id", PreferenceHelper.getString2(scene.getContext(), "user_id", ""));
                bundle.putString("language_id", Integer.toString(GameData.getDeviceLanguage()));
                bundle.putString("target_id", "");
                scene.sendBundle(3006, bundle);
                break;
            }
            default: break;
        }
        a.a.f.b.f().n();
    }
}
