/*
 * Ignores which button was pressed: the FriendPresentModule goes to its retry state and the shared
 * Engine is resumed to act on it.
 */
package com.jalrimex.town.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class CancelListener extends DialogListener {
	final FriendPresentModule module;

	CancelListener(FriendPresentModule module) {
		this.module = module;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle args) {
		module.setNextState(module.getRetryState());
		Engine.getInstance().resume();
	}
}
