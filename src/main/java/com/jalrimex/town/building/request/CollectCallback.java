/*
 * Handles the reply to a harvest request built by CollectController. On a transport failure, a
 * false result or data that fails to parse, it posts message code 1001 to the current scene with
 * an error value in extra1. Otherwise it applies the returned save, buildings, settings and
 * profile to GameData. Before applying them, it raises the returned level, total experience and
 * money so that none falls below what GameData already holds. After all of that is applied, it
 * posts 3000 back to the scene when that scene is a GameScene.
 */
package com.jalrimex.town.building.request;

import android.os.Bundle;

import com.jalrimex.town.common.RequestCallback;
import com.jalrimex.town.data.GameRequests;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.Region;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.scene.AbstractScene;
import com.jalrimex.town.scene.GameScene;

class CollectCallback extends RequestCallback{

	final CollectController controller;

	CollectCallback( CollectController controller ) {
		this.controller = controller;
	}

	@Override
	public void onFailure(int statusCode, String body) {
		AbstractScene page = MainActivity.getGameScene();
		if(page != null){
			// -3 marks a transport failure; a false result uses the resolved error name and an
			// unparseable payload uses -1.
			page.setExtra1( -3 );
			page.postMessageCode( 1001 );
		}
		DebugLog.debug("CollectController", "CollectController - Failed.");
	}

	@Override
	public void onSuccess(int statusCode, String message, byte[] body) {
		Bundle response = GameRequests.parseResponse( statusCode, message, body );
		boolean result = response.getBoolean("result");
		String errorMessage = response.getString( "error" );
		String data = response.getString( "data" );
		if( !result ){
			AbstractScene page = MainActivity.getGameScene();
			if(page != null){
				// The server's error string goes through resolveName to become the value the scene
				// reads from extra1 before the 1001 message is handled.
				page.setExtra1( page.resolveName( errorMessage ) );
				page.postMessageCode( 1001 );
			}
			DebugLog.debug("CollectController", "CollectController - Failed.");
			return;
		}

		Region region = ResponseParser.parseBuildingConsumeRewards( data );
		if( region == null ) {
			AbstractScene page = MainActivity.getGameScene();
			if(page != null){
				page.setExtra1( -1 );
				page.postMessageCode( 1001 );
			}
			DebugLog.debug("CollectController", "CollectController - Failed.");
			return;
		}

		// 保存値が現在のユーザ情報を下回らないようにする.
		TownObject copy = GameData.getUserInfo();
		// Clamping has to run before applyServerSave and applyUserSettings, because it compares
		// against the user info those calls replace. For example, a returned level of 3 with a
		// stored level of 4 is saved as 4, while a returned 5 stays 5.
		if( region.settings.level < copy.level ) {
			region.settings.level = copy.level;
		}
		if( region.settings.totalExp < copy.cost ) {
			region.settings.totalExp = copy.cost;
		}
		if( region.settings.money < copy.income ) {
			region.settings.money = copy.income;
		}
		GameData.applyServerSave( region );
		// Each returned building is written to GameData, then its field flag is cleared on the map
		// if a GameScene with a map layer is showing.
		for(int idx=0; idx < region.characters.length; idx++){
			GameData.applyItem( region.characters[idx] );
			try{
				// A scene that is not a GameScene throws ClassCastException here, and only the
				// field flag update is skipped.
				GameScene page = (GameScene)MainActivity.getGameScene();
				if(page != null){
					FieldLayer mapView = page.mapView;
					if( mapView != null){
						mapView.setFieldFlag( region.characters[idx].userBuildingId, false );
					}
				}
			}
			catch (ClassCastException e) {

			}
		}
		GameData.applyUserSettings( region.settings );
		GameData.applyMasterSnapshot( region.profile );

		// 通信終わったらゲーム起こす.
		try{
			// This wake-up is posted only after every GameData update above, and a scene that is
			// not a GameScene skips it without error.
			GameScene page = (GameScene)MainActivity.getGameScene();
			if(page != null){
				page.postBackMessageCode(3000);
			}
		}
		catch (ClassCastException e) {

		}
		DebugLog.debug("CollectController", "CollectController - Succeeded.");

	}



}
