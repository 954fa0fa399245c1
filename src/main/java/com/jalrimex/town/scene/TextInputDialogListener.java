/*
 * Positive (-1) goes to scene 285, and code 1 keeps the returned bundle as owner.credentials and
 * moves to scene 288. Other codes set no scene, and a.a.f.b.f().n() is called for every result.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

class TextInputDialogListener extends DialogListener {
    /** インスタンス */
    final GameScene owner;

    /**
     * コンストラクタ
     * @param gameScene ゲームシーン
     */
    TextInputDialogListener(GameScene gameScene) {
        owner = gameScene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle resultData) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            owner.setNextScene(285);
            break;

        case 1:
            owner.credentials = resultData;
            owner.setNextScene(288);
            break;

        default:
        	break;
        }

        a.a.f.b.f().n();
    }

}
