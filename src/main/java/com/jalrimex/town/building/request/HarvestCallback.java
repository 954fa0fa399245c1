/*
 * Handles the reply to a harvest request. It parses the body into a Bundle, and on success merges
 * the parsed offer into GameData and refreshes the scene. Before applying anything it raises the
 * offer's level, totalExp and money to at least userInfo's level, cost and income. It then applies
 * the save, each item (clearing that building's field flag on the map), the profile and settings,
 * and posts 3000 back to a GameScene. Every failure posts message 1001 instead, with a
 * distinguishing value in extra1.
 */
package com.jalrimex.town.building.request;

import android.os.Bundle;

import com.jalrimex.town.common.RequestCallback;
import com.jalrimex.town.data.CraftOffer;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameRequests;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.scene.AbstractScene;
import com.jalrimex.town.scene.GameScene;

class HarvestCallback extends RequestCallback {

	final HarvestController controller;

	HarvestCallback(HarvestController controller)
	{
		this.controller = controller;
	}

	/**
	 * Transport failure: -3 in extra1 separates this case from the -1 for unparsable data and from
	 * a resolved server error, since all three post 1001. With no active scene nothing is shown.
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
		
		// data is parsed only when result is true; otherwise err is handed to the scene.
		boolean result = resp.getBoolean("result");
		String err = resp.getString("error");
		String data = resp.getString("data");

		if (result) {
			// A null offer from the parser takes the -1 branch below instead of changing any local
			// state.
			CraftOffer offer = ResponseParser.parseBuildingConsumeRewards5(data);
			TownObject userInfo = GameData.getUserInfo();
	
			if (offer != null) {
				/* never wind back */
				if (offer.settings.level < userInfo.level) offer.settings.level = userInfo.level;
				// Example: a server totalExp of 90 against a local cost of 105 becomes 105, so a
				// stale reply cannot lower local values.
				if (offer.settings.totalExp < userInfo.cost) offer.settings.totalExp = userInfo.cost;
				if (offer.settings.money < userInfo.income) offer.settings.money = userInfo.income;

				GameData.applyServerSave(offer);
				
				// GameData is updated before the map for each item. The map access sits in its own
				// try, so a scene that is not a GameScene skips only the flag clearing and the
				// loop still applies every item.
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
				// The clamped settings are applied after the profile snapshot.
				GameData.applyUserSettings(offer.settings);
				GameData.applyMasterSnapshot(offer.profile);

				// Only a GameScene receives 3000; any other scene type ends in the caught cast and
				// gets nothing.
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
				// resolveName turns the server's error string into the value placed in extra1.
				scene.setExtra1(scene.resolveName(err));
				scene.postMessageCode(1001);
			}
		}
	}
}
