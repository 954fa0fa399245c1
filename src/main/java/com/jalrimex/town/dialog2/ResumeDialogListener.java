/*
 * Sends the owning module back to its retry state whatever button was pressed, then calls
 * a.a.f.b.f().n(); neither the which code nor the bundle is read.
 */
package com.jalrimex.town.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

class ResumeDialogListener extends DialogListener {
    /** インスタンス */
    final ItemPresentModule owner;

    /**
     * コンストラクタ
     * @param itemPresentModule モジュール
     */
    ResumeDialogListener(ItemPresentModule itemPresentModule) {
        owner = itemPresentModule;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle resultData) {
        owner.setNextState(owner.getRetryState());

        a.a.f.b.f().n();
    }

}
