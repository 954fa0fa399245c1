/*
 * Handles the reply to a ranking-users request for a CropResultDialog. On both timeout and
 * completion, it first removes the task's tag from the dialog's pending ids. A finished reply is
 * parsed: when the result flag is true and the data parses into a FullSync, onRequestSucceeded
 * receives it; otherwise onRequestFailed is called.
 */
package com.jalrimex.town.dialog;

import android.os.Bundle;

import com.jalrimex.town.common.ConnectTask;
import com.jalrimex.town.common.HttpResult;
import com.jalrimex.town.common.RequestCallback;
import com.jalrimex.town.data.FullSync;
import com.jalrimex.town.data.GameRequests;
import com.jalrimex.town.data.ResponseParser;

public class ServerCallback extends RequestCallback {
  
  protected CropResultDialog target;
  
  public ServerCallback(CropResultDialog target) {
    this.target = target;
  }

  @Override
  public void onTimeout(ConnectTask task) {
    if (task != null) {
      CropResultDialog.removePendingId(task.getTag());
    }
    target.onRequestDone(task);
  }

  @Override
  public void onFinished(ConnectTask task, HttpResult result) {
    if (task != null) {
      CropResultDialog.removePendingId(task.getTag());
    }
    // A null HttpResult is passed as status 0 with a null message and body, so parseResponse still
    // runs and its result flag decides the outcome.
    Bundle response = GameRequests.parseResponse(
      (result != null ? result.statusCode : 0),
      (result != null ? result.statusMessage : null),
      (result != null ? result.body : null));
    FullSync fullSync = null;
    boolean success = response.getBoolean("result");
    if (success) {
      String body = response.getString("data");
      fullSync = ResponseParser.parseRankingEventUsers(body);
    }
    if (fullSync != null) {
      target.onRequestSucceeded(task, result, fullSync);
    } else {
      target.onRequestFailed(task, result);
    }
  }

}
