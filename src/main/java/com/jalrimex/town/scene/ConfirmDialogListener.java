/*
 * Code 2 sends the owning GameScene to scene 287, and every other code, positive (-1) included,
 * sends it to scene 285; a.a.f.b.f().n() is called after every result.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

class ConfirmDialogListener extends DialogListener {
    /** インスタンス */
    final GameScene owner;

    /**
     * コンストラクタ
     * @param gameScene ゲームシーン
     */
    ConfirmDialogListener(GameScene gameScene) {
        owner = gameScene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle resultData) {
        switch (which) {
        case 2:
            owner.setNextScene(287);
            break;

        default:
            owner.setNextScene(285);
            break;
        }

        a.a.f.b.f().n();
    }

}
