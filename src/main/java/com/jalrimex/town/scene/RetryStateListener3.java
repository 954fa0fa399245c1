/*
 * Ignores button and bundle, moves VisitScene to the target it holds pending at answer time, and
 * resumes the engine after queuing that change.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class RetryStateListener3 extends DialogListener {
	final VisitScene owner;

	RetryStateListener3(VisitScene owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle args) {
		owner.setNextScene(owner.getPendingTarget());
		Engine.getInstance().resume();
	}
}
