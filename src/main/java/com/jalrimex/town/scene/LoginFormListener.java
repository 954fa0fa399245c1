/*
 * Handles the LoginScene login form: choice 1 keeps and checks the entered credentials, 2 drops
 * them, 3 goes to scene 7, and every other code, positive included, routes by whether the terms
 * were accepted.
 */
package com.jalrimex.town.scene;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class LoginFormListener extends DialogListener {
	final LoginScene owner;

	LoginFormListener(LoginScene owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle args) {
		Context context = owner.getContext();

		switch (which) {
		default: {
			// Without a context no scene is queued, but the engine is still resumed.
			if (context == null) break;

			if (!GameData.getAcceptTerms(context)) {
				owner.setNextScene(2);
			} else {
				owner.setNextScene(38);
			}
		} break;
		case 1: {
			owner.credentials = args;

			/// Validate

			String email = args.getString("email");
			
			// An empty email goes to scene 6 with extra1 1 and an empty password with extra1 2;
			// email is checked first, so both empty gives 1.
			if (email.length() == 0) {
				owner.setNextScene(6);
				owner.setExtra1(1);
				
				break;
			}
			
			String password = args.getString("password");
			
			if (password.length() == 0) {
				owner.setNextScene(6);
				owner.setExtra1(2);
				
				break;
			}
			
			owner.setNextScene(4);
		} break;
		case 2: {
			owner.credentials = null;
			owner.setNextScene(4);
		} break;
		case 3: {
			owner.setNextScene(7);
		} break;
		}

		Engine.getInstance().resume();
	}
}
