/*
 * For every result, sets the VisitScene's dataLoaded flag to true, sends the scene to its pending
 * target and then resumes the engine.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.common.Engine;
import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;

class FlagCloseListener extends DialogListener {
	FlagCloseListener(final VisitScene parent) {
		owner = parent;
	}

	/* override */ @Override
	public void onResult(final DialogInterface sender, final int id, final Bundle arguments) {
		// The id and arguments are ignored, so each button has the same effect.
		owner.dataLoaded = true;
		owner.setNextScene(owner.getPendingTarget());
		Engine.getInstance().resume();
	}

	final VisitScene owner;
}
