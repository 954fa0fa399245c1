/*
 * Forwards every result to LoadingScene.onDialogResult together with the two ints given to the
 * constructor, letting the owner tell dialogs apart, and resumes the engine once that call
 * returns.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class RetryChoiceListener2 extends DialogListener {
	final LoadingScene owner;
	private final int firstArg;
	private final int secondArg;

	RetryChoiceListener2(LoadingScene owner, int first_arg, int second_arg) {
		this.owner = owner;
		firstArg = first_arg;
		secondArg = second_arg;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle args) {
		owner.onDialogResult(dialog, which, args, firstArg, secondArg);

		Engine.getInstance().resume();
	}
}
