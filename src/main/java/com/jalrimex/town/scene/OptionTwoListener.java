/*
 * Choice 2 sends VisitScene to scene 49; any other result, positive or not, lands on scene 13, and
 * the engine is resumed afterwards.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class OptionTwoListener extends DialogListener {
	final VisitScene owner;

	OptionTwoListener(VisitScene owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle args) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
		default: {
			owner.setNextScene(13);
		} break;
		case 2: {
			owner.setNextScene(49);
		} break;
		}

		Engine.getInstance().resume();
	}
}
