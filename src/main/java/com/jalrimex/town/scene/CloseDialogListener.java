/*
 * Ignores the button and the bundle: every result sets the owning GameScene's next scene to 6,
 * followed by a.a.f.b.f().n().
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

class CloseDialogListener extends DialogListener {
    /** インスタンス */
    final GameScene owner;

    /**
     * コンストラクタ
     * @param gameScene ゲームシーン
     */
    CloseDialogListener(GameScene gameScene) {
        owner = gameScene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle resultData) {
        owner.setNextScene(6);

        a.a.f.b.f().n();
    }

}
