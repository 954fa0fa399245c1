/*
 * Positive (-1) returns the owning GameScene to the scene saved by setPendingTarget, and code 1
 * sends code 155 and moves to scene 264. A pending target of 0 means switchScene does nothing, and
 * other codes set no scene.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

class LevelUpDialogListener extends DialogListener {
    /** インスタンス */
    final GameScene owner;

    /**
     * コンストラクタ
     * @param gameScene ゲームシーン
     */
    LevelUpDialogListener(GameScene gameScene) {
        owner = gameScene;
    }

    @Override
    public void onResult(DialogInterface trackingDialog, int which, Bundle resultData) {
        switch(which){
        case DialogInterface.BUTTON_POSITIVE:
            owner.setNextScene(owner.getPendingTarget());
            break;
        case 1:
            owner.sendCode(155);
            owner.setNextScene(264);
        }

        a.a.f.b.f().n();
    }

}
