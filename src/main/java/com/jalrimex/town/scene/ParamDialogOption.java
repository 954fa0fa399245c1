package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.common.Engine;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.dialog.DialogListener;

class ParamDialogOption extends DialogListener {
    final GameScene screen;

    ParamDialogOption(GameScene scenescreen, int sceneId, int itemId) {
	super();
	screen = scenescreen;
	this.sceneId = sceneId;
	this.itemId = itemId;
    }

    private final int itemId;
    private final int sceneId;

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle bundle) {
	TownObject townObject = GameData.getUserInfo();
	// The screen handles the click with the ids fixed at construction. Afterwards the user info
	// takes screen.lastUpdate and the map view is marked dirty.
	screen.onDialogClick(dialog, which, bundle, sceneId, itemId);
	townObject.lastUpdate = screen.lastUpdate;
	screen.mapView.redrawBuilding2();
	Engine.getInstance().resume();
    }
}
