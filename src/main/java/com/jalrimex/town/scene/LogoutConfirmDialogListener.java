/*
 * Any result clears the "login" preference and sets pending scene 3 on MainActivity, regardless of
 * the button pressed. Unlike most listeners here, it sets no next scene on the GameScene before
 * calling a.a.f.b.f().n().
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.dialog.DialogListener;

class LogoutConfirmDialogListener extends DialogListener {
    /** インスタンス */
    final GameScene owner;

    /**
     * コンストラクタ
     * @param gameScene ゲームシーン
     */
    LogoutConfirmDialogListener(GameScene gameScene) {
        owner = gameScene;
    }

    @Override
    public void onResult(DialogInterface logoutCheckDialog, int which, Bundle resultData) {
        MainActivity activity = MainActivity.getInstance();

    	PreferenceHelper.putBoolean2(owner.getContext(), "login", false); // ログインフラグをリセット

    	activity.setPendingScene(3);

        a.a.f.b.f().n();
    }

}
