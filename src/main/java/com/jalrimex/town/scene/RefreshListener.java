package com.jalrimex.town.scene;

import com.jalrimex.town.common.Engine;
import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;

/**
 * For every result, returns the VisitScene to its previous scene id and then resumes the engine.
 */
class RefreshListener extends DialogListener {
	RefreshListener(final VisitScene parent) {
		owner = parent;
	}

	/* override */ @Override
	public void onResult(final DialogInterface sender, final int id, final Bundle arguments) {
		// The id and arguments are not consulted, so every button behaves the same.
		owner.setNextScene(owner.getPreviousSceneId());
		Engine.getInstance().resume();
	}

	final VisitScene owner;
}
