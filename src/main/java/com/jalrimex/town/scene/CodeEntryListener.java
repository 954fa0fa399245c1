/*
 * Routes a LoginScene code-entry dialog: positive goes to scene 22, choice 1 stores the returned
 * "code" string and goes to scene 24, and other codes only resume.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class CodeEntryListener extends DialogListener {
	final LoginScene owner;

	CodeEntryListener(LoginScene owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle args) {
		// BUTTON_POSITIVE is -1 in Android, so it cannot clash with choice 1.
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE: {
			owner.setNextScene(22);
		} break;
		case 1: {
			owner.inviteCode = args.getString("code");
			owner.setNextScene(24);
		} break;
		default: break;
		}

		Engine.getInstance().resume();
	}
}
