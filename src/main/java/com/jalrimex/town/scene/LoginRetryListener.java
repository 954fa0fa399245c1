/*
 * Handles a retry dialog on LoginScene: choice 2 re-sends the saved login details with id 3005,
 * and every outcome returns the owner to the scene it came from.
 */
package com.jalrimex.town.scene;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class LoginRetryListener extends DialogListener {
	final LoginScene owner;

	LoginRetryListener(LoginScene owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle args) {
		Context context = owner.getContext();

		switch (which) {
		case 2: {
			// Each field comes from saved preferences and defaults to an empty string when absent;
			// the device language id is added as a decimal string.
			Bundle args2 = new Bundle();
			args2.putString("login_id",
				PreferenceHelper.getString2(context, "email", ""));
			args2.putString("password",
				PreferenceHelper.getString2(context, "password", ""));
			args2.putString("user_id",
				PreferenceHelper.getString2(context, "user_id", ""));
			args2.putString("language_id",
				Integer.toString(GameData.getDeviceLanguage()));

			owner.sendBundle(3005, args2);
			owner.setNextScene(owner.getPreviousSceneId());
		} break;
		default: {
			owner.setNextScene(owner.getPreviousSceneId());
		} break;
		}

		Engine.getInstance().resume();
	}
}
