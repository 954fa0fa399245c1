/*
 * Carries the result of the block-list request started by BlockListDialog back to that dialog.
 * Both the timeout and finish paths first remove the task's tag from the dialog's pending ids. A
 * timeout goes to onNetworkFailure. A finished request is parsed and goes to onRequestSuccess only
 * when parsing yields a Gift; otherwise it goes to onRequestFailure.
 */
package com.jalrimex.town.dialog;

import android.os.Bundle;

import com.jalrimex.town.common.ConnectTask;
import com.jalrimex.town.common.HttpResult;
import com.jalrimex.town.common.RequestCallback;
import com.jalrimex.town.data.Gift;
import com.jalrimex.town.data.GameRequests;
import com.jalrimex.town.data.ResponseParser;

public class ListRequestCallback extends RequestCallback {

    protected BlockListDialog owner;

    public ListRequestCallback(BlockListDialog blocklistDialog) {
        owner = blocklistDialog;
    }

    @Override
    public void onTimeout(ConnectTask connectTask) {
        if (connectTask != null)
            BlockListDialog.removePendingId(connectTask.getTag());
        owner.onNetworkFailure(connectTask);
    }

    @Override
    public void onFinished(ConnectTask connectTask, HttpResult value) {
        Gift gift = null;
        if (connectTask != null)
            BlockListDialog.removePendingId(connectTask.getTag());
        // A null result is sent as status 0 with a null message and body, so it still reaches the
        // parser instead of failing here.
        Bundle bundle = GameRequests.parseResponse(value != null ? value.statusCode : 0, value != null ? value.statusMessage : null, value != null ? value.body : null);
        // The data string is parsed only when the result flag is true; otherwise gift stays null
        // and failure is reported.
        if (bundle.getBoolean("result"))
            gift = ResponseParser.parseFriendMaxRow2(bundle.getString("data"));
        if (gift != null)
            owner.onRequestSuccess(connectTask, value, gift);
        else
            owner.onRequestFailure(connectTask, value);
    }
}
