/*
 * Maps GachaScene dialog ids to next scenes: -1 goes to scene 50, 1 to scene 7 and 3 to scene 12.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.common.Engine;
import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;

class ChoiceThreeListener extends DialogListener {
	ChoiceThreeListener(final GachaScene parent) {
		owner = parent;
	}

	/* override */ @Override
	public void onResult(final DialogInterface sender, final int id, final Bundle arguments) {
		// Any other id, for example 2, matches no case and sets no next scene, but the engine is
		// still resumed.
		switch (id) {
		case -1:
			owner.setNextScene(50);
			break;
		case 1:
			owner.setNextScene(7);
			break;
		case 3:
			owner.setNextScene(12);
			break;
		}
		Engine.getInstance().resume();
	}

	final GachaScene owner;
}
