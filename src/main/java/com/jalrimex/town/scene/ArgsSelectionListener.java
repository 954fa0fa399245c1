/*
 * Passes a dialog click to GameScene.onDialogClick. It then copies the scene's cachedMoney and
 * cachedPoints into the user info's income and capacity, and redraws the map's buildings before
 * resuming the engine.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.common.Engine;
import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.dialog.DialogListener;

class ArgsSelectionListener extends DialogListener {
	ArgsSelectionListener(final GameScene par, final int callId, final int callFlags) {
		owner = par;
		code = callId;
		flags = callFlags;
	}

	/* override */ @Override
	public void onResult(final DialogInterface sender, final int id, final Bundle arguments) {
		final TownObject userinfo = GameData.getUserInfo();
		owner.onDialogClick(sender, id, arguments, code, flags);
		// These writes come after onDialogClick, so the user info receives whatever values the
		// click handler left in the cached fields. The building redraw follows both writes.
		userinfo.income = owner.cachedMoney;
		userinfo.capacity = owner.cachedPoints;
		owner.mapView.redrawBuilding2();
		Engine.getInstance().resume();
	}

	final GameScene owner;
	private final int code;
	private final int flags;
}
