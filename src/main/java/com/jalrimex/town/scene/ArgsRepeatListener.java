/*
 * Hands each dialog result to the GachaScene's onDialogResult with the stored id and flags. When
 * button id 2 was pressed, it also sends code 126 before resuming the engine.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.common.Engine;
import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;

class ArgsRepeatListener extends DialogListener {
	ArgsRepeatListener(final GachaScene par, final int callId, final int callFlags) {
		owner = par;
		code = callId;
		flags = callFlags;
	}

	/* override */ @Override
	public void onResult(final DialogInterface sender, final int id, final Bundle arguments) {
		owner.onDialogResult(sender, id, arguments, code, flags);
		// This check runs after onDialogResult, so the scene has already handled the result by the
		// time code 126 is sent.
		if (id == 2) {
			owner.sendCode(126);
		}
		Engine.getInstance().resume();
	}

	final GachaScene owner;
	private final int code;
	private final int flags;
}
