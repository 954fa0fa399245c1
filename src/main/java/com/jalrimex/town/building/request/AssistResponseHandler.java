/*
 * Handles the server's reply to an assist request and merges it into GameData and the field view.
 * A successful reply is parsed into a reward record. Its level, experience and money are first
 * raised to at least the local values. The record is then saved and applied item by item and cell
 * by cell, and message 3000 goes back to the game scene. Each failure path, when a scene exists,
 * stores a code with setExtra1 and posts message 1001.
 */
package com.jalrimex.town.building.request;

import android.os.Bundle;

import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.common.RequestCallback;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameRequests;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.SyncData2;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.scene.AbstractScene;
import com.jalrimex.town.scene.GameScene;

class AssistResponseHandler extends RequestCallback {
	final AssistRequest controller;

	AssistResponseHandler(AssistRequest paramAssistController) {
		super();
		this.controller = paramAssistController;
	}

	@Override
	public void onFailure(int statusCode, String reason) {
		AbstractScene abScene = MainActivity.getGameScene();
		if (abScene != null){
			// -3 marks a transport failure, unlike -1 for an unparseable reply or a code resolved
			// from the server's error name.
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
			SyncData2 reward = ResponseParser.parseAssistReward(jsonData);
			if(reward != null){
				TownObject userInfo = GameData.getUserInfo();
				// These three clamps keep a lower server value from rolling back local progress,
				// e.g. server money 800 with local income 1000 keeps 1000.
				if(reward.settings.level < userInfo.level)
					reward.settings.level = userInfo.level;
				if(reward.settings.totalExp < userInfo.cost)
					reward.settings.totalExp = userInfo.cost;
				if(reward.settings.money < userInfo.income)
					reward.settings.money = userInfo.income;
				GameData.applyServerSave(reward);
				// Each entry is applied even when the scene is not a GameScene: the cast failure
				// is swallowed, and only the field-flag reset on the map is skipped.
				for(int i = 0; i < reward.entries.length; i++){
					GameData.applyItem(reward.entries[i]);
					try{
						AbstractScene abScene = MainActivity.getGameScene();
						if(abScene != null){
							FieldLayer fieldScene = ((GameScene)abScene).mapView;
							if(fieldScene != null)
								fieldScene.setFieldFlag(reward.entries[i].userBuildingId, false);
						}
					}catch(ClassCastException e){

					}
				}
				// Cells are handled only after every item entry is applied.
				for(int i = 0; i < reward.cells.length; i++){
					GameData.handleDj(reward.cells[i]);
				}
				// Settings are applied after the clamps above, so the raised values are what
				// GameData stores.
				GameData.applyUserSettings(reward.settings);
				GameData.applySessionInfo(reward.settings2);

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
				// The server's error name is turned into the scene's numeric code; the shown code
				// does not check whether "error" is present.
				int errCode = abScene.resolveName(err);
				abScene.setExtra1(errCode);
				abScene.postMessageCode(1001);
			}
		}
	}
}
