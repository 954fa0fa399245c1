/*
 * Handles a GameScene dialog: id -1 returns to the pending target, and id 2 sends code 155 and
 * then selects scene 264. Other ids only resume the engine.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.common.Engine;
import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;

class ExitChoiceListener2 extends DialogListener {
	ExitChoiceListener2(final GameScene parent) {
		owner = parent;
	}

	/* override */ @Override
	public void onResult(final DialogInterface sender, final int id, final Bundle arguments) {
		switch (id) {
		case -1:
			owner.setNextScene(owner.getPendingTarget());
			break;
		case 2:
			// The code is sent before the scene change is requested, so scene 264 is set only
			// after code 155 has gone out.
			owner.sendCode(155);
			owner.setNextScene(264);
			break;
		}
		Engine.getInstance().resume();
	}

	final GameScene owner;
}
