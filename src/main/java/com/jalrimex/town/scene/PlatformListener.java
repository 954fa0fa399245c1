/*
 * Handles a platform choice on LoginScene: positive returns to scene 2, while choice 1 keeps the
 * dialog bundle as continueArgs and branches on the chosen platform.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.ContinueDialog;
import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class PlatformListener extends DialogListener {
	final LoginScene owner;

	PlatformListener(LoginScene owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle args) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE: {
			owner.setNextScene(2);
		} break;
		case 1: {
			owner.continueArgs = args;
			// The "platform" int is an index mapped through ContinueDialog; platform id 1 leads to
			// scene 37, any other id to scene 29.
			int pid = ContinueDialog.platformIdAt(args.getInt("platform"));

			if (pid == 1) {
				owner.setNextScene(37);
			} else {
				owner.setNextScene(29);
			}
		} break;
		default: break;
		}

		Engine.getInstance().resume();
	}
}
