/*
 * Handles a VisitScene dialog: id -1 goes to the scene's pending target and id 1 goes to scene
 * 157. Other ids set no next scene, though the engine resumes on every path.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.common.Engine;
import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;

class ConfirmListener2 extends DialogListener {
	ConfirmListener2(final VisitScene parent) {
		owner = parent;
	}

	/* override */ @Override
	public void onResult(final DialogInterface sender, final int id, final Bundle arguments) {
		switch (id) {
		case -1:
			owner.setNextScene(owner.getPendingTarget());
			break;
		case 1:
			owner.setNextScene(157);
			break;
		}
		Engine.getInstance().resume();
	}

	final VisitScene owner;
}
