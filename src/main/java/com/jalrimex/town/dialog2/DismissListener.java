/*
 * The button code is not read: the FriendPresentModule is sent to its retry state and the shared
 * Engine is resumed afterwards.
 */
package com.jalrimex.town.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class DismissListener extends DialogListener {
	final FriendPresentModule module;

	DismissListener(FriendPresentModule module) {
		this.module = module;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle args) {
		module.setNextState(module.getRetryState());
		Engine.getInstance().resume();
	}
}
