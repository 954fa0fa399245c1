/*
 * Checks a stored terms-agreed flag before sending the FriendPresentModule back to its previous
 * state, then resumes the shared Engine.
 */
package com.jalrimex.town.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class ConfirmListener extends DialogListener {
	final FriendPresentModule module;

	ConfirmListener(FriendPresentModule module) {
		this.module = module;
	}

	@Override
	public void onResult(DialogInterface dialog, int button, Bundle args) {
		// Once the flag is saved, every later result goes straight to the previous state, whatever
		// the button.
		if (!GameData.getTermsAgreed(module.getContext())) {
			switch (button) {
			// BUTTON1 retries without saving, code 1 saves agreement first, and other codes change
			// nothing.
			case DialogInterface.BUTTON1:
				module.setNextState(module.getRetryState());
				break;
			case 1:
				GameData.saveTermsAgreed(module.getContext(), true);
				module.setNextState(module.getPreviousState());
				break;
			}
		} else {
			module.setNextState(module.getPreviousState());
		}
		Engine.getInstance().resume();
	}
}
