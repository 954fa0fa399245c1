/*
 * Dialog callback that, for any button, stores false under the login preference. It then sets the
 * activity's pending scene to 3 directly through MainActivity.getInstance() before calling
 * a.a.f.b.f().n().
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.common.PreferenceHelper;

class LoginOkListener extends DialogListener {
    final GameScene scene;

    LoginOkListener(GameScene scene) {
        this.scene = scene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle extras) {
        MainActivity activity = MainActivity.getInstance();
        PreferenceHelper.putBoolean2(scene.getContext(), "login", false);
        activity.setPendingScene(3);
        a.a.f.b.f().n();
    }
}
