/*
 * Sends each dialog result to the owning VisitScene's onDialogResult, together with the call id
 * and flags captured at construction, and then resumes the engine.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.common.Engine;
import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;

class ArgsListener extends DialogListener {
	/**
	 * Both values are final and are passed back unchanged with every result this instance
	 * receives.
	 */
	ArgsListener(final VisitScene par, final int callId, final int callFlags) {
		owner = par;
		code = callId;
		flags = callFlags;
	}

	/* override */ @Override
	public void onResult(final DialogInterface sender, final int id, final Bundle arguments) {
		owner.onDialogResult(sender, id, arguments, code, flags);
		Engine.getInstance().resume();
	}

	final VisitScene owner;
	private final int code;
	private final int flags;
}
