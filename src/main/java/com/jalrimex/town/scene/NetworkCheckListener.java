/*
 * Handles a network-check dialog on LoginScene: positive or code 4 routes to scene 3 or 4 by
 * whether an account exists, and any other code goes to scene 23.
 */
package com.jalrimex.town.scene;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.MessageDialog;

import com.jalrimex.town.common.Engine;

class NetworkCheckListener extends DialogListener {
	final LoginScene owner;

	NetworkCheckListener(LoginScene owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle args) {
		Context context = owner.getContext();

		switch (which) {
		default: {
			owner.setNextScene(23);
		} break;
		case DialogInterface.BUTTON_POSITIVE:
		case 4: {
			if (context == null) break;

			if (GameData.hasAccount(context)) {
				owner.setNextScene(3);
			} else {
				owner.setNextScene(4);
			}
		} break;
		}

		// The message dialog's listener is cleared only when a next scene was queued; with no
		// context none is, so this listener stays set.
		if (owner.getNextSceneId() != 0) {
			MessageDialog.getInstance().setListener(null);
		}

		Engine.getInstance().resume();
	}
}
