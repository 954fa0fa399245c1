/*
 * Hands a dialog result to a FriendPresentModule along with two integers captured when this
 * listener was built, then resumes the shared Engine.
 */
package com.jalrimex.town.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class ArgsListener extends DialogListener {
	private final int firstArg;
	private final int secondArg;
	final FriendPresentModule module;

	ArgsListener(FriendPresentModule module, int firstArg, int secondArg) {
		this.module = module;
		this.firstArg = firstArg;
		this.secondArg = secondArg;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle args) {
		// The same two values go with every callback, whatever button was pressed.
		module.handleDialogResult(dialog, which, args, firstArg, secondArg);
		Engine.getInstance().resume();
	}
}
