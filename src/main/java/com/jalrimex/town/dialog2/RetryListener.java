/*
 * No matter which button closed the dialog, sets the FriendPresentModule's next state to its retry
 * state and resumes the shared Engine.
 */
package com.jalrimex.town.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class RetryListener extends DialogListener {
	final FriendPresentModule module;

	RetryListener(FriendPresentModule module) {
		this.module = module;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle args) {
		module.setNextState(module.getRetryState());
		Engine.getInstance().resume();
	}
}
