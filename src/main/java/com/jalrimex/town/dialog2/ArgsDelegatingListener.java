/*
 * Hands a dialog result to a MessageInputModule along with two integers fixed at construction,
 * then resumes the shared Engine so the module's handling takes effect.
 */
package com.jalrimex.town.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class ArgsDelegatingListener extends DialogListener {
	private final int firstArg;
	private final int secondArg;
	final MessageInputModule module;

	ArgsDelegatingListener(MessageInputModule module, int firstArg, int secondArg) {
		this.module = module;
		this.firstArg = firstArg;
		this.secondArg = secondArg;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle args) {
		module.handleDialogResult(dialog, which, args, firstArg, secondArg);
		// Resumes only after the module has handled the result.
		Engine.getInstance().resume();
	}
}
