/*
 * Sends VisitScene to scene 6 for any dialog result and then resumes the engine; neither the
 * button nor the returned bundle is read.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class MenuListener extends DialogListener {
	final VisitScene owner;

	MenuListener(VisitScene owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle args) {
		owner.setNextScene(6);

		Engine.getInstance().resume();
	}
}
