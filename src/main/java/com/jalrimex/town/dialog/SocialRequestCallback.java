/*
 * Network callback for a user-ranking request owned by a RankingDialog. Each outcome first calls
 * RankingDialog.removeRequest with the task's tag, skipped for a null task. A timeout calls
 * onRequestsIdle; a finished response goes to onUserRankingReceived when it yields a ProfileSync,
 * otherwise to onRequestError.
 */
package com.jalrimex.town.dialog;

import android.os.Bundle;

import com.jalrimex.town.common.ConnectTask;
import com.jalrimex.town.common.HttpResult;
import com.jalrimex.town.common.RequestCallback;
import com.jalrimex.town.data.GameRequests;
import com.jalrimex.town.data.ProfileSync;
import com.jalrimex.town.data.ResponseParser;

public class SocialRequestCallback extends RequestCallback {
	protected RankingDialog owner = null;
	
	public SocialRequestCallback(RankingDialog d) {
		owner = d;
	}
	
	@Override
	public void onTimeout(ConnectTask task) {
		if (task != null) {
			RankingDialog.removeRequest(task.getTag());
		}
		owner.onRequestsIdle(task);
	}
	
	@Override
	public void onFinished(ConnectTask task, HttpResult result) {
		if (task != null) {
			RankingDialog.removeRequest(task.getTag());
		}
		// A null result counts as status 0 with no message or body, and data is read only when the
		// result flag is true.
		Bundle responseBundle = GameRequests.parseResponse((result != null) ? result.statusCode : 0, (result != null) ? result.statusMessage : null, (result != null) ? result.body : null);
		ProfileSync profile = null;
		if (responseBundle.getBoolean("result")) {
			profile = ResponseParser.parseRankingData(responseBundle.getString("data"));
		}
		if (profile != null) {
			owner.onUserRankingReceived(task, result, profile);
		} else {
			owner.onRequestError(task, result);
		}
	}
}
