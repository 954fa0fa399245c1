/*
 * Routes a session request's outcome: both paths pass the bundle to the activity. If a game scene
 * exists, saveState posts it with postMessageWithData as 1000, and restoreState posts it as 1001.
 */
package com.jalrimex.town.activity;

import android.os.Bundle;

import com.jalrimex.town.common.HttpRequests;
import com.jalrimex.town.common.StateHolder;
import com.jalrimex.town.overlay.ProgressOverlay;

class SessionCallback extends StateHolder
{
	private final MainActivity activity;

	SessionCallback(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void saveState(Bundle data)
	{
		activity.updateUserInfo(data);

		// saveState never calls HttpRequests.shutdown2, even with no scene, while restoreState
		// always does.
		if (HttpRequests.isAvailable()) ProgressOverlay.hideOverlay();

		if (MainActivity.getGameScene() != null)
		{
			MainActivity.getGameScene().postMessageWithData(1000, data);
		}
	}

	@Override
	public void restoreState(Bundle data)
	{
		activity.sendResponseMessage(data);

		ProgressOverlay.hideOverlay();

		if (MainActivity.getGameScene() != null)
		{
			MainActivity.getGameScene().postMessageWithData(1001, data);
		}

		HttpRequests.shutdown2();
	}
}
