/*
 * Turns a message dialog's answer into module state. Positive (-1) clears owner.message and
 * returns to the retry state, while codes 1 and 2 copy the bundle's "message" string into
 * owner.message and move to state 10 or 14.
 */
package com.jalrimex.town.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.InputDialog;

class MessageDialogListener extends DialogListener {
    /** インスタンス */
    final ItemPresentModule owner;

    /**
     * コンストラクタ
     * @param itemPresentModule モジュール
     */
    MessageDialogListener(ItemPresentModule itemPresentModule) {
        owner = itemPresentModule;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle resultData) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            owner.message = null;
            owner.setNextState(owner.getRetryState());
            break;

        case 1:
            // Codes 1 and 2 read from resultData, so those results need a non-null bundle.
            owner.message = resultData.getString("message");
            owner.setNextState(10);
            break;

        case 2:
            owner.message = resultData.getString("message");
            owner.setNextState(14);
            break;
        }

        // The InputDialog listener is detached only once a next state is set; for an unrecognised
        // code the state can stay 0 and the listener stays attached.
        if (owner.getNextState() != 0) {
            InputDialog.getInstance().setListener(null);
        }

        a.a.f.b.f().n();
    }

}
