/*
 * Positive (-1) sends the GameScene back to the previous scene ID recorded by switchScene, and
 * code 1 sends code 18 and moves to scene 248. Other codes set nothing before a.a.f.b.f().n() is
 * called.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

class RetryAbortDialogListener extends DialogListener {
    /** インスタンス */
    final GameScene owner;

    /**
     * コンストラクタ
     * @param gameScene ゲームシーン
     */
    RetryAbortDialogListener(GameScene gameScene) {
        owner = gameScene;
    }

    @Override
    public void onResult(DialogInterface taskDialog, int which, Bundle resultData) {
        switch(which){
        case DialogInterface.BUTTON_POSITIVE:
            owner.setNextScene(owner.getPreviousSceneId());
            break;
        case 1:
            owner.sendCode(18);
            owner.setNextScene(248);
        }

        a.a.f.b.f().n();
    }

}
