/*
 * Handles a register dialog on LoginScene: positive goes back to scene 2, and choice 1 keeps the
 * dialog bundle as registerArgs and goes to scene 16; both reset extra1 to 0.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class RegisterListener extends DialogListener {
	final LoginScene owner;

	RegisterListener(LoginScene owner) {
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
			owner.registerArgs = args;
			owner.setNextScene(16);
			owner.setExtra1(0);
		} break;
		default: break;
		}

		Engine.getInstance().resume();
	}
}
