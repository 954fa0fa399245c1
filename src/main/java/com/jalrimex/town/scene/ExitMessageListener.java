/*
 * Closes a VisitScene message dialog by resuming the engine first and then asking the owner's
 * camera node to redraw its building.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class ExitMessageListener extends DialogListener {
	final VisitScene owner;

	ExitMessageListener(VisitScene owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle args) {
		Engine.getInstance().resume();
		owner.cameraNode.redrawBuilding2();
	}
}
