/*
 * For any button, sends LoginScene to scene 3 when GameData reports an account for the owner's
 * context and to scene 4 otherwise, then resumes the engine.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class LoginCheckListener extends DialogListener {
	final LoginScene owner;

	LoginCheckListener(LoginScene owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle args) {
		if (GameData.hasAccount(owner.getContext())) {
			owner.setNextScene(3);
		} else {
			owner.setNextScene(4);
		}

		Engine.getInstance().resume();
	}
}
