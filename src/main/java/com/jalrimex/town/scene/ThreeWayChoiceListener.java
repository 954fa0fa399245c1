/*
 * Picks one of three LoginScene states from a dialog: positive goes to scene 2, choice 1 to 15 and
 * choice 2 to 19, each clearing extra1 to 0; other codes leave both untouched.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class ThreeWayChoiceListener extends DialogListener {
	final LoginScene owner;

	ThreeWayChoiceListener(LoginScene owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle args) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE: {
			owner.setNextScene(2);
			owner.setExtra1(0);
		} break;
		case 1: {
			owner.setNextScene(15);
			owner.setExtra1(0);
		} break;
		case 2: {
			owner.setNextScene(19);
			owner.setExtra1(0);
		} break;
		default: break;
		}

		Engine.getInstance().resume();
	}
}
