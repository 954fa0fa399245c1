/*
 * Every result returns the GameScene, through getPreviousSceneId, to the scene it held before the
 * last switchScene, then calls a.a.f.b.f().n().
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

class RetryHandleDialogListener extends DialogListener {
    /** インスタンス */
    final GameScene owner;

    /**
     * コンストラクタ
     * @param gameScene ゲームシーン
     */
    RetryHandleDialogListener(GameScene gameScene) {
        owner = gameScene;
    }

    @Override
    public void onResult(DialogInterface taskDialog, int which, Bundle resultData) {
        owner.setNextScene(owner.getPreviousSceneId());

        a.a.f.b.f().n();
    }

}
