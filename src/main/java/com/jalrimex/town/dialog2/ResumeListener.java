/*
 * Sends the FriendPresentModule to its retry state for any dialog result and then resumes the
 * shared Engine so the change is acted on.
 */
package com.jalrimex.town.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class ResumeListener extends DialogListener {
	final FriendPresentModule module;

	ResumeListener(FriendPresentModule module) {
		this.module = module;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle args) {
		module.setNextState(module.getRetryState());
		Engine.getInstance().resume();
	}
}
