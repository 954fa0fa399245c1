/*
 * Attached by BuildingRequestCallback.onCancelled to its wait dialog. Only a cancel result
 * releases the selected id tied to the request's tag; other result codes are ignored.
 */
package com.jalrimex.town.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.common.ConnectTask;

class ProgressDialogListener extends DialogListener {
    final BuildingRequestCallback callback;
    private final ConnectTask request;

    ProgressDialogListener(BuildingRequestCallback callback, ConnectTask request) {
        super();
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void onResult(DialogInterface dialog, int resultCode, Bundle args) {
        // -1 is the result code of a cancelled dialog
        if(resultCode == -1) {
            // request must be non-null here, because its tag is read.
            BuildingDialog.removeSelectedIdAndRelease(this.request.getTag());
        }
    }

}
