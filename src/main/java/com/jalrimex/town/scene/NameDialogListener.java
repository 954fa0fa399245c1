/*
 * Positive (-1) returns to scene 291, and code 1 keeps the whole result bundle in
 * owner.emailBundle and then moves to scene 296. Any other code sets no scene, though
 * a.a.f.b.f().n() still runs.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

class NameDialogListener extends DialogListener {
    /** インスタンス */
    final GameScene owner;

    /**
     * コンストラクタ
     * @param gameScene ゲームシーン
     */
    NameDialogListener(GameScene gameScene) {
        owner = gameScene;
    }

    @Override
    public void onResult(DialogInterface userNameDialog, int which, Bundle emailBundle) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            owner.setNextScene(291);
            break;

        case 1:
            owner.emailBundle = emailBundle;
            owner.setNextScene(296);
            break;
        }

        a.a.f.b.f().n();
    }

}
