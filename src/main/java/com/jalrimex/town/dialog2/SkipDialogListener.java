/*
 * Positive (-1) returns the owning module to its retry state and code 1 moves it to state 11.
 * Other codes leave the state as it was, and a.a.f.b.f().n() runs for every result.
 */
package com.jalrimex.town.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

class SkipDialogListener extends DialogListener {
    /** インスタンス */
    final ItemPresentModule owner;

    /**
     * コンストラクタ
     * @param itemPresentModule モジュール
     */
    SkipDialogListener(ItemPresentModule itemPresentModule) {
        owner = itemPresentModule;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle resultData) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            owner.setNextState(owner.getRetryState());
            break;

        case 1:
            owner.setNextState(11);
            break;
        }

        a.a.f.b.f().n();
    }

}
