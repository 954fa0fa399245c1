/*
 * Code 1 looks up the block code for owner.buildingIndex: a result of 0 sends code 18 and goes to
 * scene 33, while any other value is stored as extra1 and leads to scene 26. Every other code,
 * positive (-1) included, goes to scene 24.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

class ChangeDialogListener extends DialogListener {
    /** インスタンス */
    final GameScene owner;

    /**
     * コンストラクタ
     * @param gameScene ゲームシーン
     */
    ChangeDialogListener(GameScene gameScene) {
        owner = gameScene;
    }

    @Override
    public void onResult(DialogInterface taskDialog, int which, Bundle resultData) {
        switch(which){
        case 1:
        	{
        		final int lockCode = GameScene.getItemBlockCode(owner.buildingIndex);
        		if (lockCode == 0) {
            		owner.sendCode(18);
            		owner.setNextScene(33);
        		} else {
        			owner.setExtra1(lockCode);
        			owner.setNextScene(26);
        		}
        	}
        	break;

        default:
            owner.setNextScene(24);
            break;
        }

        a.a.f.b.f().n();
    }

}
