/*
 * Handles an email-change dialog on LoginScene: positive clears the continue_flow flag and goes to
 * scene 28, while choice 1 passes the new address on and goes to scene 33.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class EmailChangeListener extends DialogListener {
	final LoginScene owner;

	EmailChangeListener(LoginScene owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle args) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE: {
			// The flag is written only when a context exists, but the scene still changes without
			// one.
			if (owner.getContext() != null) {
				PreferenceHelper.putBoolean2(
					owner.getContext(), "continue_flow", false);
			}

			owner.setNextScene(28);
		} break;
		case 1: {
			String new_email = args.getString("new_email");

			// continueArgs must already be non-null, since putString is called on it directly.
			owner.continueArgs.putString("new_email", new_email);
			owner.setNextScene(33);
		} break;
		default: break;
		}

		Engine.getInstance().resume();
	}
}
