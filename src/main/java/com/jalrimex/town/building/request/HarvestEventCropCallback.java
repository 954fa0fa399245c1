/*
 * Handles the reply to an event-crop harvest. It parses the data with parseBuildingConsumeAlt4
 * into an UpgradeOffer and first raises its level, totalExp and money to at least the local level,
 * cost and income. It then applies the save and each item, clearing each building's field flag on
 * a GameScene map, followed by the profile and the settings, and posts 3000 back. A transport
 * error, an unparsable offer and a server error each post 1001, with -3, -1 or the resolved error
 * in extra1.
 */
package com.jalrimex.town.building.request;

import android.os.Bundle;

import com.jalrimex.town.common.RequestCallback;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameRequests;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.UpgradeOffer;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.scene.AbstractScene;
import com.jalrimex.town.scene.GameScene;

class HarvestEventCropCallback extends RequestCallback {

	final HarvestEventCropController controller;

	HarvestEventCropCallback(HarvestEventCropController controller)
	{
		this.controller = controller;
	}

	/**
	 * -3 in extra1 marks a transport failure; nothing is posted when no scene is active.
	 */
	@Override
	public void onFailure(int statusCode, String statusMessage) {
		AbstractScene scene = MainActivity.getGameScene();
		if (scene != null) {
			scene.setExtra1(-3);
			scene.postMessageCode(1001);
		}
	}

	@Override
	public void onSuccess(int statusCode, String statusMessage, byte[] body) { 

		Bundle resp =
				GameRequests.parseResponse(statusCode, statusMessage, body);
		
		boolean result = resp.getBoolean("result");
		String err = resp.getString("error");
		String data = resp.getString("data");

		if (result) {
			
			// A null offer skips every GameData change and reports -1.
			UpgradeOffer offer = ResponseParser.parseBuildingConsumeAlt4(data);
			TownObject userInfo = GameData.getUserInfo();
	
			if (offer != null) {
				/* never wind back */
				if (offer.settings.level < userInfo.level) offer.settings.level = userInfo.level;
				// Example: a server level of 4 against a local level of 5 is sent on as 5.
				if (offer.settings.totalExp < userInfo.cost) offer.settings.totalExp = userInfo.cost;
				if (offer.settings.money < userInfo.income) offer.settings.money = userInfo.income;

				GameData.applyServerSave(offer);

				// applyItem runs before the map access for each item, so a failed cast to
				// GameScene skips only the flag clearing.
				for (int i = 0; i < offer.items.length; i++) {
					GameData.applyItem(offer.items[i]);
					try {
						AbstractScene scene = MainActivity.getGameScene();
						if (scene != null) {
							FieldLayer mapView = ((GameScene)scene).mapView;
							if (mapView != null) mapView.setFieldFlag(offer.items[i].userBuildingId, false);
						}
						
					} catch (ClassCastException e) {
						/* scene is not a GameScene */
					}
				}

				/* update local */
				GameData.applyMasterSnapshot(offer.profile);
				// The profile is applied first, then the clamped settings.
				GameData.applyUserSettings(offer.settings);

				// Only a GameScene gets 3000; another scene type is caught here and ignored.
				try {
					AbstractScene scene = MainActivity.getGameScene();
					if (scene != null) {
						((GameScene)scene).postBackMessageCode(3000);
					}
					
				} catch (ClassCastException e) {
					/* scene is not a GameScene */
				}
			} else {
				AbstractScene scene = MainActivity.getGameScene();
				if (scene != null) {
					scene.setExtra1(-1);
					scene.postMessageCode(1001);
				}
			}
		}
		else
		{
			AbstractScene scene = MainActivity.getGameScene();
			if (scene != null) {
				// resolveName maps the server error string to the extra1 value.
				scene.setExtra1(scene.resolveName(err));
				scene.postMessageCode(1001);
			}
		}
	}
}
