/*
 * Routes a collect request's outcome: saveState is the path logged as succeeded, and restoreState
 * is the failed one. Each passes the bundle to the activity, then posts it to the game scene as
 * 1003 or 1004 if a scene exists. HttpRequests.shutdown2 is called on failure, or on success when
 * there is no scene.
 */
package com.jalrimex.town.activity;

import android.os.Bundle;

import com.jalrimex.town.common.HttpRequests;
import com.jalrimex.town.common.StateHolder;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.overlay.ProgressOverlay;

class CollectCallback extends StateHolder
{
	private final MainActivity activity;

	CollectCallback(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void saveState(Bundle data)
	{
		activity.updateUserInfo(data);

		DebugLog.debug("MainActivity", "sendEvent EVENT_REQUEST_COLLECT_SUCCEEDED");

		if (MainActivity.getGameScene() != null)
		{
			// Success hides the overlay only when a scene exists and HttpRequests.isAvailable()
			// holds, and it does so before posting, so with no scene the overlay stays up.
			if (HttpRequests.isAvailable()) ProgressOverlay.hideOverlay();

			MainActivity.getGameScene().postBackMessageWithData(1003, data);
		}
		else
		{
			HttpRequests.shutdown2();
		}
	}

	@Override
	public void restoreState(Bundle data)
	{
		activity.sendResponseMessage(data);

		ProgressOverlay.hideOverlay();

		DebugLog.debug("MainActivity", "sendEvent EVENT_REQUEST_COLLECT_FAILED");

		if (MainActivity.getGameScene() != null)
		{
			MainActivity.getGameScene().postBackMessageWithData(1004, data);
		}

		HttpRequests.shutdown2();
	}
}
