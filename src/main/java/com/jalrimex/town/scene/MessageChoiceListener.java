/*
 * Takes an input dialog result for the VisitScene. Id -1 clears message and returns to the pending
 * target, while ids 1 and 2 store the "message" string and go to scene 156 or 160 respectively.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.common.Engine;
import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.InputDialog;

class MessageChoiceListener extends DialogListener {
	MessageChoiceListener(final VisitScene parent) {
		owner = parent;
	}

	/* override */ @Override
	public void onResult(final DialogInterface sender, final int id, final Bundle arguments) {
		switch (id) {
		case -1:
			// Setting message to null on cancel means no earlier text is left behind for later
			// scenes.
			owner.message = null;
			owner.setNextScene(owner.getPendingTarget());
			break;
		case 1:
			owner.message = arguments.getString("message");
			owner.setNextScene(156);
			break;
		case 2:
			owner.message = arguments.getString("message");
			owner.setNextScene(160);
			break;
		}
		// The input dialog's listener is dropped once a nonzero next scene id exists. Other ids
		// set none and keep it.
		if (owner.getNextSceneId() != 0) {
			InputDialog.getInstance().setListener(null);
		}
		Engine.getInstance().resume();
	}

	final VisitScene owner;
}
