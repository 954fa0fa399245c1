/*
 * Resends a purchase notification up to three times, then gives up and forces a fresh login. The
 * retry count is read and saved through MainActivity, not kept in this listener.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.dialog.DialogListener;

class LoginDialogListener extends DialogListener {
    /** インスタンス */
    final GameScene owner;

    /**
     * コンストラクタ
     * @param gameScene ゲームシーン
     */
    LoginDialogListener(GameScene gameScene) {
        owner = gameScene;
    }

    @Override
    public void onResult(DialogInterface trackingDialog, int which, Bundle resultData) {
        MainActivity activity = MainActivity.getInstance();

        // For example, a stored count of 2 is saved as 3, any notify id is resent with code 4002,
        // and scene 6 follows. The next result sees 3, takes the else branch and resets the count
        // to 0.
        if (activity.getPurchaseRetryCount() < 3) {
            activity.savePurchaseRetryCount(1 + activity.getPurchaseRetryCount()); // 購入リトライ数カウントをインクリメント

            if (activity.getPurchaseNotifyId() != null) {
                Bundle resultBundle = new Bundle();
                resultBundle.putString("notify_id", activity.getPurchaseNotifyId());
                owner.sendBundle(4002, resultBundle);
            }

            owner.setNextScene(6);
        } else {
            activity.savePurchaseRetryCount(0); // 購入リトライ数カウントをリセット
            // Once retries are exhausted, the "login" preference is set to false and MainActivity
            // gets pending scene 3; no next scene is set on the owner.
            activity.setPurchaseState2(2);

            // ログイン処理をリトライ
            PreferenceHelper.putBoolean2(owner.getContext(), "login", false); // ログインフラグをリセット

            activity.setPendingScene(3);
        }

        a.a.f.b.f().n();
    }

}
