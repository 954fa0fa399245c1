/*
 * Routes an event crop harvest request's outcome: saveState is the path logged as succeeded, and
 * restoreState is the failed one. Each passes the bundle to the activity, then posts it to the
 * game scene as 1015 or 1016 if a scene exists. HttpRequests.shutdown2 is called on failure, or on
 * success when there is no scene.
 */
package com.jalrimex.town.activity;

import android.os.Bundle;

import com.jalrimex.town.common.HttpRequests;
import com.jalrimex.town.common.StateHolder;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.overlay.ProgressOverlay;

class HarvestCropCallback extends StateHolder
{
	private final MainActivity activity;

	HarvestCropCallback(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void saveState(Bundle data)
	{
		activity.updateUserInfo(data);

		DebugLog.debug("MainActivity", "sendEvent EVENT_REQUEST_HARVEST_EVENT_CROP_SUCCEEDED");

		if (MainActivity.getGameScene() != null)
		{
			MainActivity.getGameScene().postBackMessageWithData(1015, data);
		}
		else
		{
			HttpRequests.shutdown2();
		}

		// Success hides the overlay only while HttpRequests.isAvailable() holds, but failure
		// always hides it.
		if (HttpRequests.isAvailable()) ProgressOverlay.hideOverlay();
	}

	@Override
	public void restoreState(Bundle data)
	{
		activity.sendResponseMessage(data);

		ProgressOverlay.hideOverlay();

		DebugLog.debug("MainActivity", "sendEvent EVENT_REQUEST_HARVEST_EVENT_CROP_FAILED");

		if (MainActivity.getGameScene() != null)
		{
			MainActivity.getGameScene().postBackMessageWithData(1016, data);
		}

		HttpRequests.shutdown2();
	}
}
