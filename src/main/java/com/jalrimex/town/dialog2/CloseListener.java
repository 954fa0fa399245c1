/*
 * For any button, sets the FriendPresentModule's next state to its retry state and then resumes
 * the shared Engine so it can proceed.
 */
package com.jalrimex.town.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class CloseListener extends DialogListener {
	final FriendPresentModule module;

	CloseListener(FriendPresentModule module) {
		this.module = module;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle args) {
		module.setNextState(module.getRetryState());
		Engine.getInstance().resume();
	}
}
