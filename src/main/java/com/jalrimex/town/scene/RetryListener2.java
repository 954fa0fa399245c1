package com.jalrimex.town.scene;

import com.jalrimex.town.common.Engine;
import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;

/**
 * For each result, switches the VisitScene to its pending target and then resumes the engine.
 */
class RetryListener2 extends DialogListener {
	RetryListener2(final VisitScene parent) {
		owner = parent;
	}

	/* override */ @Override
	public void onResult(final DialogInterface sender, final int id, final Bundle arguments) {
		// The id is not examined, so every button press has the same outcome.
		owner.setNextScene(owner.getPendingTarget());
		Engine.getInstance().resume();
	}

	final VisitScene owner;
}
