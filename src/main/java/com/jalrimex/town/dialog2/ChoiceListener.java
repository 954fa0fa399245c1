/*
 * Maps a dialog button to the FriendPresentModule's next state and then resumes the shared Engine.
 */
package com.jalrimex.town.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class ChoiceListener extends DialogListener {
	final FriendPresentModule module;

	ChoiceListener(FriendPresentModule module) {
		this.module = module;
	}

	@Override
	public void onResult(DialogInterface dialog, int button, Bundle args) {
		// Code 1 picks state 3 and BUTTON1 the retry state; any other code leaves the state as it
		// was but still resumes.
		switch (button) {
		case 1:
			module.setNextState(3);
			break;
		case DialogInterface.BUTTON1:
			module.setNextState(module.getRetryState());
			break;
		}
		Engine.getInstance().resume();
	}
}
