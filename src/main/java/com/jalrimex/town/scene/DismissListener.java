/*
 * Ignores which button closed the dialog: VisitScene always moves to scene 13, and the engine is
 * resumed only after that change is queued.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class DismissListener extends DialogListener {
	final VisitScene owner;

	DismissListener(VisitScene owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle args) {
		owner.setNextScene(13);

		Engine.getInstance().resume();
	}
}
