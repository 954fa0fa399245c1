/*
 * Sends the VisitScene to scene 164 for id 1 and to its pending target for every other id. A next
 * scene is therefore always set before the engine resumes.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.common.Engine;
import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;

class OptionOneListener extends DialogListener {
	OptionOneListener(final VisitScene parent) {
		owner = parent;
	}

	/* override */ @Override
	public void onResult(final DialogInterface sender, final int id, final Bundle arguments) {
		switch (id) {
		case 1:
			owner.setNextScene(164);
			break;
		default:
			owner.setNextScene(owner.getPendingTarget());
			break;
		}
		Engine.getInstance().resume();
	}

	final VisitScene owner;
}
