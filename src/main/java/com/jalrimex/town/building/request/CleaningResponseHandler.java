/*
 * Handles the server's reply to a cleaning request. It follows the same steps as the assist
 * handler, but it parses a consume-reward record. It applies that record's character entries,
 * handles no cells, and finishes with a master snapshot instead of session info. Success posts
 * message 3000 to a GameScene. Each failure path, when a scene exists, stores a code with
 * setExtra1 and posts message 1001.
 */
package com.jalrimex.town.building.request;

import android.os.Bundle;

import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.common.RequestCallback;
import com.jalrimex.town.data.Farm;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameRequests;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.scene.AbstractScene;
import com.jalrimex.town.scene.GameScene;

class CleaningResponseHandler extends RequestCallback {
	final CleaningRequest controller;

	CleaningResponseHandler(CleaningRequest paramCleaningController) {
		super();
		this.controller = paramCleaningController;
	}

	@Override
	public void onFailure(int statusCode, String reason) {
		AbstractScene abScene = MainActivity.getGameScene();
		if (abScene != null){
			// -3 marks a transport failure; -1 below marks an unparseable reply.
			abScene.setExtra1(-3);
			abScene.postMessageCode(1001);
		}
	}

	@Override
	public void onSuccess(int statusCode, String reason, byte[] body) {
		Bundle result = GameRequests.parseResponse(statusCode, reason, body);

		boolean success = (result.getBoolean("result"));
		String err = result.getString("error");
		String jsonData = result.getString("data");

		if(success){
			Farm reward = ResponseParser.parseBuildingConsumeRewards2(jsonData);
			if(reward != null){
				TownObject userInfo = GameData.getUserInfo();
				// Level, experience and money are raised to at least the local values, e.g. a
				// server level of 4 with local level 6 becomes 6.
				if(reward.settings.level < userInfo.level)
					reward.settings.level = userInfo.level;
				if(reward.settings.totalExp < userInfo.cost)
					reward.settings.totalExp = userInfo.cost;
				if(reward.settings.money < userInfo.income)
					reward.settings.money = userInfo.income;
				GameData.applyServerSave(reward);
				// A scene that is not a GameScene only skips the field-flag reset; each character
				// entry is still applied.
				for(int i = 0; i < reward.characters.length; i++){
					GameData.applyItem(reward.characters[i]);
					try{
						AbstractScene abScene = MainActivity.getGameScene();
						if(abScene != null){
							FieldLayer fieldScene = ((GameScene)abScene).mapView;
							if(fieldScene != null)
								fieldScene.setFieldFlag(reward.characters[i].userBuildingId, false);
						}
					}catch(ClassCastException e){

					}
				}
				GameData.applyUserSettings(reward.settings);
				// The snapshot is applied last, after settings, just before the scene is told to
				// refresh.
				GameData.applyMasterSnapshot(reward.profile);

				try{
					AbstractScene abScene = MainActivity.getGameScene();
					if(abScene != null){
						((GameScene)abScene).postBackMessageCode(3000);
					}
				}catch(ClassCastException e){

				}
			}else{
				AbstractScene abScene = MainActivity.getGameScene();
				if (abScene != null){
					abScene.setExtra1(-1);
					abScene.postMessageCode(1001);
				}
			}
		}else{
			AbstractScene abScene = MainActivity.getGameScene();
			if (abScene != null){
				// The server's error name becomes the numeric code shown by the scene.
				int errCode = abScene.resolveName(err);
				abScene.setExtra1(errCode);
				abScene.postMessageCode(1001);
			}
		}
	}
}
