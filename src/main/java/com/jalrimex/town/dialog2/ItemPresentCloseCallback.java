/*
 * Closes the notice dialog shown in state 15. Whichever button is pressed, the module goes back to
 * its stored retry state and the engine paused for that dialog resumes.
 */
package com.jalrimex.town.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

// STATE_ITEM_PRESENT_MESSAGE_LOCKED
class ItemPresentCloseCallback extends DialogListener {
	final ItemPresentModule module;

	ItemPresentCloseCallback(ItemPresentModule module) {
		this.module = module;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle results) {
		module.setNextState(module.getRetryState());
		Engine.getInstance().resume();
	}
}
