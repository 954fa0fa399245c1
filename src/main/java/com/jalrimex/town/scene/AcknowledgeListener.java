/*
 * Handles any button of a VisitScene dialog: marks the owner's data as loaded, moves it to its
 * pending target scene and then resumes the engine.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class AcknowledgeListener extends DialogListener {
	final VisitScene owner;

	AcknowledgeListener(VisitScene owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle args) {
		owner.dataLoaded = true;
		owner.setNextScene(owner.getPendingTarget());
		Engine.getInstance().resume();
	}
}
