/*
 * Maps a dialog button to the FriendPresentModule's next state and then resumes the shared Engine.
 */
package com.jalrimex.town.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class OptionListener extends DialogListener {
	final FriendPresentModule module;

	OptionListener(FriendPresentModule module) {
		this.module = module;
	}

	@Override
	public void onResult(DialogInterface dialog, int button, Bundle args) {
		// Code 1 picks state 8 and BUTTON1 the retry state; other codes leave the state unchanged
		// but the engine still resumes.
		switch (button) {
		case 1:
			module.setNextState(8);
			break;
		case DialogInterface.BUTTON1:
			module.setNextState(module.getRetryState());
			break;
		}
		Engine.getInstance().resume();
	}
}
