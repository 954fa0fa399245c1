/*
 * Whatever button is pressed, sets the owning GameScene's next scene to 6 and then calls
 * a.a.f.b.f().n(); neither the button code nor the bundle is read.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

class AckDialogListener extends DialogListener {
    /** インスタンス */
    final GameScene owner;

    /**
     * コンストラクタ
     * @param gameScene ゲームシーン
     */
    AckDialogListener(GameScene gameScene) {
        owner = gameScene;
    }

    @Override
    public void onResult(DialogInterface trackingDialog, int which, Bundle resultData) {
        owner.setNextScene(6);

        a.a.f.b.f().n();
    }

}
