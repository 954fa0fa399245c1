/*
 * Handles the reply to an event-crop planting request built by GrowEventCropController. Every
 * reply first sends message 6000 to MainActivity when that instance exists. On failure it posts
 * code 1001 to the current scene with -3, the resolved server error, or -1 in extra1. On success
 * it applies the returned save, each building with its field flag cleared, then the profile
 * followed by the settings, and finally posts 3000 to the scene when that scene is a GameScene.
 */
package com.jalrimex.town.building.request;

import android.os.Bundle;

import com.jalrimex.town.common.RequestCallback;
import com.jalrimex.town.data.BuyOffer;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameRequests;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.scene.AbstractScene;
import com.jalrimex.town.scene.GameScene;

// 催事栽培.
class GrowEventCropCallback extends RequestCallback{

	final GrowEventCropController controller;

	GrowEventCropCallback( GrowEventCropController controller ) {
		this.controller = controller;
	}

	@Override
	public void onFailure(int statusCode, String body){

		MainActivity manager = MainActivity.getInstance();
		if( manager != null ){
			// This is sent before any parsing, so every reply triggers it, whether it succeeds or
			// not.
			manager.sendEmptyMessage( 6000 );
		}

		AbstractScene page = MainActivity.getGameScene();
		if(page != null){
			page.setExtra1( -3 );
			page.postMessageCode( 1001 );
		}

	}

	@Override
	public void onSuccess(int statusCode, String message, byte[] body){

		MainActivity manager = MainActivity.getInstance();
		if( manager != null ){
			manager.sendEmptyMessage( 6000 );
		}

		Bundle response = GameRequests.parseResponse( statusCode, message, body );
		boolean result = response.getBoolean("result");
		String errorMessage = response.getString( "error" );
		String data = response.getString( "data" );
		if( !result ){
			AbstractScene page = MainActivity.getGameScene();
			if(page != null){
				// resolveName turns the server's error string into the value the scene reads from
				// extra1.
				page.setExtra1( page.resolveName( errorMessage ) );
				page.postMessageCode( 1001 );
			}
			return;
		}

		// The payload is read as a BuyOffer, and a null result is reported with extra1 set to -1.
		BuyOffer region = ResponseParser.parseBuildingConsumeAlt2( data );
		if( region == null ) {
			AbstractScene page = MainActivity.getGameScene();
			if(page != null){
				page.setExtra1( -1 );
				page.postMessageCode( 1001 );
			}
			return;
		}

		// ユーザ情報、ステータス適用.
		GameData.applyServerSave( region );
		// A scene that is not a GameScene throws ClassCastException, and only the field flag
		// update is skipped.
		for(int idx=0; idx < region.items.length; idx++){
			GameData.applyItem( region.items[idx] );
			try{
				GameScene page = (GameScene)MainActivity.getGameScene();
				if(page != null){
					FieldLayer mapView = page.mapView;
					if( mapView != null){
						mapView.setFieldFlag( region.items[idx].userBuildingId, false );
					}
				}
			}
			catch (ClassCastException e) {

			}
		}
		// Here the profile is applied before the settings, the reverse of the harvest reply.
		GameData.applyMasterSnapshot( region.profile );
		GameData.applyUserSettings( region.settings );

		// 通信終わったらゲーム起こす.
		try{
			GameScene page = (GameScene)MainActivity.getGameScene();
			if(page != null){
				page.postBackMessageCode(3000);
			}
		}
		catch (ClassCastException e) {

		}

	}

}
