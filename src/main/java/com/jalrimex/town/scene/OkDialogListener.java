/*
 * Every result sets the owning GameScene's next scene to 6 and calls a.a.f.b.f().n(), whatever the
 * button; the bundle is not read.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

class OkDialogListener extends DialogListener {
    /** インスタンス */
    final GameScene owner;

    /**
     * コンストラクタ
     * @param gameScene ゲームシーン
     */
    OkDialogListener(GameScene gameScene) {
        owner = gameScene;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle resultData) {
        owner.setNextScene(6);

        a.a.f.b.f().n();
    }

}
