/*
 * Positive returns LoginScene to scene 2; choice 1 formats the returned email and password into a
 * localized mail, with an empty url, and passes it to the owner with id 3010, leaving the dialog's
 * listener in place.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.R;
import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class SendMailListener extends DialogListener {
	final LoginScene owner;

	SendMailListener(LoginScene owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle args) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE: {
			owner.setNextScene(2);
		} break;
		// This branch queues no scene change, so the owner stays in its current state once the
		// engine resumes.
		case 1: {
			String email = args.getString("email");
			String password = args.getString("password");

			String subject =
				owner.getContext().getString(R.string.text_mail_12_title);
			String text =
				owner.getContext().getString(R.string.text_mail_12,
				                             email, password);

			Bundle args2 = new Bundle();
			args2.putString("url", "");
			args2.putString("subject", subject);
			args2.putString("body", text);
			owner.sendBundle(3010, args2);
		} break;
		default: break;
		}

		Engine.getInstance().resume();
	}
}
