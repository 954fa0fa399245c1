/*
 * Ignores the button code and the bundle: every result returns the owning module to its retry
 * state, followed by a call to a.a.f.b.f().n().
 */
package com.jalrimex.town.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

class ReturnDialogListener extends DialogListener {
    /** インスタンス */
    final ItemPresentModule owner;

    /**
     * コンストラクタ
     * @param itemPresentModule モジュール
     */
    ReturnDialogListener(ItemPresentModule itemPresentModule) {
        owner = itemPresentModule;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle resultData) {
        owner.setNextState(owner.getRetryState());

        a.a.f.b.f().n();
    }

}
