/*
 * Receives the outcome of a request issued for BuildingDialog. Finishing and timing out both close
 * the progress dialog and drop the selected id keyed by the task's tag. A finished response is
 * parsed, and when its result is true and its data parses to a BuildQueue it goes to
 * onLuckeyListSucceeded; otherwise it goes to onLuckeyListFailed.
 */
package com.jalrimex.town.dialog;

import android.os.Bundle;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ConnectTask;
import com.jalrimex.town.common.HttpResult;
import com.jalrimex.town.data.BuildQueue;
import com.jalrimex.town.data.GameRequests;
import com.jalrimex.town.data.ResponseParser;

public class BuildingRequestCallback extends com.jalrimex.town.common.RequestCallback {
    protected BuildingDialog owner;

    public BuildingRequestCallback(BuildingDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onCancelled(ConnectTask task) {
        // Shows a cancelable wait dialog whose listener releases the selected id if the user
        // cancels it, then defers to the base handling.
        final ProgressDialogController ctrl = ProgressDialogController.getInstance();
        ctrl.setTitle((String) null);
        ctrl.setMessageId(R.string.text_progress_wait);
        ctrl.setCancelable(true);
        ctrl.show(a.a.f.b.f().b());
        ctrl.setListener(new ProgressDialogListener(this, task));
        super.onCancelled(task);
    }

    @Override
    public void onFinished(ConnectTask task, HttpResult response) {
        final ProgressDialogController progress = ProgressDialogController.getInstance();
        progress.cancel();
        if(task != null) {
            BuildingDialog.removeSelectedId(task.getTag());
        }
        int status = 0;
        String error = null;
        byte[] body = null;
        // A null response is parsed as status 0 with no message and no body.
        if(response != null) {
            status = response.statusCode;
            error = response.statusMessage;
            body = response.body;
        }
        final Bundle data = GameRequests.parseResponse(status, error, body);
        final boolean result = data.getBoolean("result");
        String details = null;
        BuildQueue info = null;
        if(result) {
            details = data.getString("data");
            info = ResponseParser.parseLuckeyBonusB(details);
        }
        // A false result and unparsable data both report failure.
        if(info != null) {
            this.owner.onLuckeyListSucceeded(task, response, info);
        } else {
            this.owner.onLuckeyListFailed(task, response);
        }
    }

    @Override
    public void onTimeout(ConnectTask task) {
        final ProgressDialogController progress = ProgressDialogController.getInstance();
        progress.cancel();
        if(task != null) {
            BuildingDialog.removeSelectedId(task.getTag());
        }
        // Timeouts go to the cancelled handler, not the failure one.
        this.owner.onLuckeyListCancelled(task);
    }

}
