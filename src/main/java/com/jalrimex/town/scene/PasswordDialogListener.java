/*
 * Positive (-1) goes back to scene 291, and code 1 stores the returned bundle in
 * owner.passwordBundle and moves to scene 300. Any other code sets no scene, though
 * a.a.f.b.f().n() still runs.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

class PasswordDialogListener extends DialogListener {
    /** インスタンス */
    final GameScene owner;

    /**
     * コンストラクタ
     * @param gameScene ゲームシーン
     */
    PasswordDialogListener(GameScene gameScene) {
        owner = gameScene;
    }

    @Override
    public void onResult(DialogInterface userPasswordDialog, int which, Bundle passwordBundle) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            owner.setNextScene(291);
            break;

        case 1:
            owner.passwordBundle = passwordBundle;
            owner.setNextScene(300);
            break;
        }

        a.a.f.b.f().n();
    }

}
