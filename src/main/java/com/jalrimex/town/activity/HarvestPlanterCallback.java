/*
 * Carries the outcome of the planter harvest request (2093) back to MainActivity. saveState runs
 * the success path and restoreState the failure path, and each forwards the reply Bundle to the
 * running scene as 1013 or 1014.
 */
package com.jalrimex.town.activity;

import android.os.Bundle;

import com.jalrimex.town.common.HttpRequests;
import com.jalrimex.town.common.StateHolder;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.overlay.ProgressOverlay;

class HarvestPlanterCallback extends StateHolder
{
	private final MainActivity activity;

	HarvestPlanterCallback(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void saveState(Bundle data)
	{
		// GameData is updated before the scene gets 1013, so its handler reads the new values.
		activity.updateUserInfo(data);

		DebugLog.debug("MainActivity", "sendEvent EVENT_REQUEST_HARVEST_PLANTER_SUCCEEDED");

		if (MainActivity.getGameScene() != null)
		{
			MainActivity.getGameScene().postBackMessageWithData(1013, data);
		}
		else
		{
			HttpRequests.shutdown2();
		}

		// Success hides the overlay only when HttpRequests.isAvailable is true; the failure path
		// always hides it.
		if (HttpRequests.isAvailable()) ProgressOverlay.hideOverlay();
	}

	@Override
	public void restoreState(Bundle data)
	{
		activity.sendResponseMessage(data);

		ProgressOverlay.hideOverlay();

		DebugLog.debug("MainActivity", "sendEvent EVENT_REQUEST_HARVEST_PLANTER_FAILED");

		if (MainActivity.getGameScene() != null)
		{
			MainActivity.getGameScene().postBackMessageWithData(1014, data);
		}

		HttpRequests.shutdown2();
	}
}
