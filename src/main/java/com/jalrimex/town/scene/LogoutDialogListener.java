/*
 * Codes 2, 3 and 4 map to scenes 299, 303 and 6. Code 5 instead clears the "login" preference and
 * hands pending scene 3 to MainActivity. Any other code, positive (-1) included, goes to scene
 * 285.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.dialog.DialogListener;

class LogoutDialogListener extends DialogListener {
    /** インスタンス */
    final GameScene owner;

    /**
     * コンストラクタ
     * @param gameScene ゲームシーン
     */
    LogoutDialogListener(GameScene gameScene) {
        owner = gameScene;
    }

    @Override
    public void onResult(DialogInterface taskDialog, int which, Bundle resultData) {
        // The activity is looked up for every result but used only by code 5.
        MainActivity activity = MainActivity.getInstance();

      	switch(which){
        case 2:
            owner.setNextScene(299);
            break;

        case 4:
            owner.setNextScene(6);
            break;

        case 3:
            owner.setNextScene(303);
            break;

        case 5:
            // ログイン処理をリトライ
        	PreferenceHelper.putBoolean2(owner.getContext(), "login", false); // ログインフラグをリセット

        	activity.setPendingScene(3);
            break;

        default:
            owner.setNextScene(285);
            break;
        }

		a.a.f.b.f().n();
    }

}
