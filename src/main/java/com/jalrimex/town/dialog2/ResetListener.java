/*
 * Regardless of the button, puts the FriendPresentModule into its retry state and then resumes the
 * shared Engine to carry it out.
 */
package com.jalrimex.town.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class ResetListener extends DialogListener {
	final FriendPresentModule module;

	ResetListener(FriendPresentModule module) {
		this.module = module;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle args) {
		module.setNextState(module.getRetryState());
		Engine.getInstance().resume();
	}
}
