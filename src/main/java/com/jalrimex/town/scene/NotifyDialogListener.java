/*
 * When MainActivity holds a purchase notify id, it is sent in a bundle under "notify_id" with code
 * 4002; otherwise code 4001 alone is sent. Either way, whatever button was pressed, purchase state
 * 4 is recorded and the GameScene moves to scene 6.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.dialog.DialogListener;

class NotifyDialogListener extends DialogListener {
    /** インスタンス */
    final GameScene owner;

    /**
     * コンストラクタ
     * @param gameScene ゲームシーン
     */
    NotifyDialogListener(GameScene gameScene) {
        owner = gameScene;
    }

    @Override
    public void onResult(DialogInterface trackingDialog, int which, Bundle resultData) {
        MainActivity activity = MainActivity.getInstance();

        if (activity.getPurchaseNotifyId() != null) {
            Bundle resultBundle = new Bundle();
            resultBundle.putString("notify_id", activity.getPurchaseNotifyId());
            owner.sendBundle(4002, resultBundle);
        } else {
            owner.sendCode(4001);
        }

        activity.setPurchaseState2(4);
        owner.setNextScene(6);

        a.a.f.b.f().n();
    }

}
