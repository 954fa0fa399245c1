/*
 * Maps a dialog button to the owning module's next state. Positive (-1) returns it to its retry
 * state, code 1 moves it to state 6, and any other code leaves the state as it was;
 * a.a.f.b.f().n() is called after every result.
 */
package com.jalrimex.town.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

class ChoiceDialogListener extends DialogListener {
    /** インスタンス */
    final ItemPresentModule owner;

    /**
     * コンストラクタ
     * @param itemPresentModule モジュール
     */
    ChoiceDialogListener(ItemPresentModule itemPresentModule) {
        owner = itemPresentModule;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle resultData) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            owner.setNextState(owner.getRetryState());
            break;

        case 1:
            owner.setNextState(6);
            break;
        }

        a.a.f.b.f().n();
    }

}
