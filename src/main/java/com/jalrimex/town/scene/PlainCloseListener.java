package com.jalrimex.town.scene;

import com.jalrimex.town.common.Engine;
import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;

/**
 * Moves the GachaScene to scene 6 no matter which id or arguments arrive, then resumes the engine.
 */
class PlainCloseListener extends DialogListener {
	PlainCloseListener(final GachaScene parent) {
		owner = parent;
	}

	/* override */ @Override
	public void onResult(final DialogInterface sender, final int id, final Bundle arguments) {
		owner.setNextScene(6);
		Engine.getInstance().resume();
	}

	final GachaScene owner;
}
