/*
 * Code 2 moves the owning GameScene to scene 276 and positive (-1) moves it to scene 6; other
 * codes leave the next scene untouched. The bundle is ignored, and a.a.f.b.f().n() follows every
 * result.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

class PurchaseDialogListener extends DialogListener {
    /** インスタンス */
    final GameScene owner;

    /**
     * コンストラクタ
     * @param gameScene ゲームシーン
     */
    PurchaseDialogListener(GameScene gameScene) {
        owner = gameScene;
    }

    @Override
    public void onResult(DialogInterface buyDialog, int which, Bundle resultData) {
        switch (which) {
        case 2:
            owner.setNextScene(276);
            break;

        case DialogInterface.BUTTON_POSITIVE:
            owner.setNextScene(6);
            break;
        }

        a.a.f.b.f().n();
    }

}
