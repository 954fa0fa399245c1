/*
 * Ignores the pressed id and the arguments, moves the GachaScene to scene 16 and then resumes the
 * engine.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.common.Engine;
import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;

class CodeCloseListener extends DialogListener {
	CodeCloseListener(final GachaScene parent) {
		owner = parent;
	}

	/* override */ @Override
	public void onResult(final DialogInterface sender, final int id, final Bundle arguments) {
		owner.setNextScene(16);
		Engine.getInstance().resume();
	}

	final GachaScene owner;
}
