/*
 * Turns the input dialog's result into the FriendPresentModule's message and next state, then
 * resumes the shared Engine.
 */
package com.jalrimex.town.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.InputDialog;

import com.jalrimex.town.common.Engine;

class MessageResultListener2 extends DialogListener {
	final FriendPresentModule module;

	MessageResultListener2(FriendPresentModule module) {
		this.module = module;
	}

	@Override
	public void onResult(DialogInterface dialog, int button, Bundle args) {
		switch (button) {
		// BUTTON1 clears the message and retries. Codes 1 and 2 both keep the "message" string and
		// differ only in the state they choose, 7 or 11.
		case DialogInterface.BUTTON1:
			module.message = null;
			module.setNextState(module.getRetryState());
			break;
		case 1:
			module.message = args.getString("message");
			module.setNextState(7);
			break;
		case 2:
			module.message = args.getString("message");
			module.setNextState(11);
			break;
		}
		// Detach from the dialog once a new state has been chosen
		if (module.getNextState() != 0) {
			InputDialog.getInstance().setListener(null);
		}
		Engine.getInstance().resume();
	}
}
