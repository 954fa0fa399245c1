/*
 * Dialog callback with two active buttons. -1 resumes the scene's pending target, and 1 either
 * opens scene 340 when no account is stored or sends a 3004 request with the stored credentials.
 * Other values change nothing before the closing a.a.f.b.f().n() call.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.common.PreferenceHelper;

class ReconnectListener extends DialogListener {
    final GameScene scene;

    ReconnectListener(GameScene scene) {
        this.scene = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle extras) {
        switch (which) {
            case -1:
                // Pending targets 0 and 339 are both replaced by scene 6, and any other target is
                // used as it is. For example, a pending target of 120 goes straight to scene 120.
                if (scene.getPendingTarget() == 0 || scene.getPendingTarget() == 339) {
                    scene.setNextScene(6);
                } else {
                    scene.setNextScene(scene.getPendingTarget());
                }
                break;
            case 1:
                if (!GameData.hasAccount(scene.getContext())) {
                    scene.setNextScene(340);
                } else {
                    // Credentials are read with empty-string defaults and the language as a
                    // decimal string. This matches the 3006 bundle in LinkAccountListener, minus
                    // its target_id key.
                    Bundle bundle = new Bundle();
                    bundle.putString("login_id", PreferenceHelper.getString2(scene.getContext(), "email", ""));
                    bundle.putString("password", PreferenceHelper.getString2(scene.getContext(), "password", ""));
                    bundle.putString("user_id", PreferenceHelper.getString2(scene.getContext(), "user_id", ""));
                    bundle.putString("language_id", Integer.toString(GameData.getDeviceLanguage()));
                    scene.sendBundle(3004, bundle);
                }
                break;
            default: break;
        }
        a.a.f.b.f().n();
    }
}
