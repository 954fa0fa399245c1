/*
 * Keeps two codes fixed at construction and hands every dialog result, together with those codes,
 * to ItemPresentModule.handleDialogResult, so a single module method can tell which dialog
 * answered; a.a.f.b.f().n() follows each forward.
 */
package com.jalrimex.town.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

class ForwardingDialogListener extends DialogListener {
    /** インスタンス */
    final ItemPresentModule owner;

    /**
     * リクエストコード
     */
    private final int requestCode;

    /**
     * 結果コード
     */
    private final int resultCode;

    /**
     * コンストラクタ
     * @param itemPresentModule モジュール
     * @param rdoCode リクエストコード
     * @param serviceCode 結果コード
     */
    ForwardingDialogListener(ItemPresentModule itemPresentModule, int rdoCode, int serviceCode) {
        owner = itemPresentModule;
        requestCode = rdoCode;
        resultCode = serviceCode;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle resultData) {
        // Even unrecognised button codes are forwarded unchanged, because all branching on which
        // happens inside the module.
        owner.handleDialogResult(dialog, which, resultData, requestCode, resultCode);
        a.a.f.b.f().n();
    }
}
