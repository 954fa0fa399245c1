/*
 * Code 2 moves to scene 272, and code 1 saves the bundle's "select" int into owner.selectedIndex
 * before requesting scene 273. Every other code, positive (-1) included, returns to scene 6.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.PremiumBuyDialog;

class SelectDialogListener extends DialogListener {
    /** インスタンス */
    final GameScene owner;

    /**
     * コンストラクタ
     * @param gameScene ゲームシーン
     */
    SelectDialogListener(GameScene gameScene) {
        owner = gameScene;
    }

    @Override
    public void onResult(DialogInterface taskDialog, int which, Bundle resultData) {
        switch (which) {
        case 2:
        	owner.setNextScene(272);
            break;

        case 1:
        	owner.selectedIndex = resultData.getInt("select");
        	owner.setNextScene(273);
            break;

        default:
        	owner.setNextScene(6);
            break;
        }

        // The PremiumBuyDialog listener is detached only once a next scene is set; each branch
        // above requests a nonzero scene.
        if (owner.getNextSceneId() != 0) {
            PremiumBuyDialog.getInstance().setListener(null);
        }

        a.a.f.b.f().n();
    }

}
