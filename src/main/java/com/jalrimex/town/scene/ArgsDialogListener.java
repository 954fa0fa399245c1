/*
 * Forwards each dialog result to the owning GachaScene's onDialogResult, along with the call id
 * and flag fixed when the listener was built, and then resumes the engine.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.common.Engine;
import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;

class ArgsDialogListener extends DialogListener {
	/**
	 * The id and flag never change after construction and are passed back unchanged with every
	 * result this listener receives.
	 */
	ArgsDialogListener(final GachaScene parent, final int callId, final int callFlag) {
		owner = parent;
		code = callId;
		flags = callFlag;
	}

	/* override */ @Override
	public void onResult(final DialogInterface sender, final int id, final Bundle arguments) {
		owner.onDialogResult(sender, id, arguments, code, flags);
		Engine.getInstance().resume();
	}

	final GachaScene owner;
	private final int code;
	private final int flags;
}
