/*
 * Maps a confirmation dialog on LoginScene to the next scene: positive returns to scene 2, choice
 * 1 goes to scene 28, and any other code queues nothing but still resumes the engine.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class ConfirmListener extends DialogListener {
	final LoginScene owner;

	ConfirmListener(LoginScene owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle args) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE: {
			owner.setNextScene(2);
		} break;
		case 1: {
			owner.setNextScene(28);
		} break;
		default: break;
		}

		Engine.getInstance().resume();
	}
}
