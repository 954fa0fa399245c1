/*
 * Positive (-1) goes to scene 248, while codes 1 and 2 set owner.paymentIndex to 3 or 2 and look
 * up the lock code for that index. Any other code sets no scene.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

class DifficultyDialogListener extends DialogListener {
    /** インスタンス */
    final GameScene owner;

    /**
     * コンストラクタ
     * @param gameScene ゲームシーン
     */
    DifficultyDialogListener(GameScene gameScene) {
        owner = gameScene;
    }

    @Override
    public void onResult(DialogInterface taskDialog, int which, Bundle resultData) {
    	
        switch(which){
        case DialogInterface.BUTTON_POSITIVE:
            owner.setNextScene(248);
            break;
            
        case 1:
        case 2:
            if (which == 1) {
            	owner.paymentIndex = 3;
            } else if (which == 2) {
            	owner.paymentIndex = 2;
            } else {
            	owner.paymentIndex = 0;
            }

            // A lock code of 0 goes straight to scene 268, and any other value is kept in extra1
            // for scene 270. For example, which 2 gives paymentIndex 2; a lock code of 5 then
            // gives extra1 5 and scene 270.
            int lockCode = GameScene.getLockCodeForStage(owner.paymentIndex);
            if (lockCode == 0) {
            	owner.setNextScene(268);
            } else {
                owner.setExtra1(lockCode);
                owner.setNextScene(270);
            }
            break;
        }

        a.a.f.b.f().n();
    }

}
