package com.jalrimex.town.scene;

import com.jalrimex.town.common.Engine;
import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;

/**
 * Regardless of the id pressed, moves the VisitScene to the target from getPendingTarget and then
 * resumes the engine.
 */
class ResumeListener2 extends DialogListener {
	ResumeListener2(final VisitScene parent) {
		owner = parent;
	}

	/* override */ @Override
	public void onResult(final DialogInterface sender, final int id, final Bundle arguments) {
		// The arguments are unused, so every button leads to the pending target.
		owner.setNextScene(owner.getPendingTarget());
		Engine.getInstance().resume();
	}

	final VisitScene owner;
}
