/*
 * Copies the item id and count chosen in the FriendPresentDialog into the FriendPresentModule,
 * picks its next state, then resumes the shared Engine.
 */
package com.jalrimex.town.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.FriendPresentDialog;

import com.jalrimex.town.common.Engine;

class SelectResultListener extends DialogListener {
	final FriendPresentModule module;

	SelectResultListener(FriendPresentModule module) {
		this.module = module;
	}

	@Override
	public void onResult(DialogInterface dialog, int button, Bundle args) {
		switch (button) {
		// BUTTON1 only records last action 1 and sets no state, so whether the listener detaches
		// rests on what getNextState already returns.
		case DialogInterface.BUTTON1:
			module.setLastAction(1);
			break;
		case 1:
			// Codes 1 and 2 read the same "select_id" and "select_num" values and differ only in
			// the state they pick, 2 or 6.
			module.itemId = args.getInt("select_id");
			module.itemNum = args.getInt("select_num");
			module.setNextState(2);
			break;
		case 2:
			module.itemId = args.getInt("select_id");
			module.itemNum = args.getInt("select_num");
			module.setNextState(6);
			break;
		}
		// Detach from the dialog once a new state has been chosen
		if (module.getNextState() != 0) {
			FriendPresentDialog.getInstance().setListener(null);
		}
		Engine.getInstance().resume();
	}
}
