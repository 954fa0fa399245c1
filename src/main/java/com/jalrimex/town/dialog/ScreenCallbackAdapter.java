/*
 * Routes the result of a network request to its EventCropDialog owner. Both the timeout and the
 * finish callbacks first remove the task's tag from EventCropDialog's pending ids. A finished
 * response is parsed into a Bundle; when "result" is true and "data" parses into a Battle, the
 * owner gets onBattleLoaded, and otherwise onPresentFinished.
 */
package com.jalrimex.town.dialog;

import android.os.Bundle;

import com.jalrimex.town.common.ConnectTask;
import com.jalrimex.town.common.HttpResult;
import com.jalrimex.town.common.RequestCallback;
import com.jalrimex.town.data.Battle;
import com.jalrimex.town.data.GameRequests;
import com.jalrimex.town.data.ResponseParser;

public class ScreenCallbackAdapter extends RequestCallback {
	protected EventCropDialog owner;

	public ScreenCallbackAdapter(EventCropDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onTimeout(ConnectTask task) {
		if (task != null) {
			EventCropDialog.removePendingId(task.getTag());
		}

		this.owner.onPresentTimeout(task);
	}

	@Override
	public void onFinished(ConnectTask task, HttpResult result) {
		if (task != null) {
			EventCropDialog.removePendingId(task.getTag());
		}

		// A null result is parsed as status 0 with a null message and body.
		Bundle bundle = GameRequests.parseResponse(
				(result != null) ? result.statusCode : 0,
				(result != null) ? result.statusMessage : null,
				(result != null) ? result.body : null
				);

		Battle battle = null;

		if (bundle.getBoolean("result")) {
			battle = ResponseParser.parseFriendEventList(bundle.getString("data"));
		}

		if (battle != null) {
			this.owner.onBattleLoaded(task, result, battle);
		}
		else {
			this.owner.onPresentFinished(task, result);
		}
	}
}
