/*
 * Whatever button is reported, moves the FriendPresentModule to its retry state and then resumes
 * the shared Engine so the new state takes effect.
 */
package com.jalrimex.town.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class BackListener extends DialogListener {
	final FriendPresentModule module;

	BackListener(FriendPresentModule module) {
		this.module = module;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle args) {
		module.setNextState(module.getRetryState());
		Engine.getInstance().resume();
	}
}
