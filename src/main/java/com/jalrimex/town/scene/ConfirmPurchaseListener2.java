/*
 * Handles a confirm dialog on GachaScene: positive moves to the owner's pending target, while
 * choice 1 sends code 0xb1 and sets the pending scene state to 5 with 0xf8; the engine resumes
 * after either branch.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class ConfirmPurchaseListener2 extends DialogListener {
	final GachaScene owner;

	ConfirmPurchaseListener2(GachaScene owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle args) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE: {
			owner.setNextScene(owner.getPendingTarget());
		} break;
		case 1: {
			owner.sendCode(0xb1);
			owner.setPendingSceneState(5, 0xf8);
		} break;
		default: break;
		}

		Engine.getInstance().resume();
	}
}
