/*
 * Turns the list dialog's result into the module's next state. 1 refetches the list, while 2 and 3
 * store the chosen friend and count and then go to send confirm or message entry. -1 ends the
 * flow. The Engine paused while the list was shown is then resumed.
 */
package com.jalrimex.town.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.ItemPresentDialog;

// STATE_ITEM_PRESENT_LIST
class ItemPresentSendCallback extends DialogListener {
	final ItemPresentModule module;

	ItemPresentSendCallback(ItemPresentModule module) {
		this.module = module;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle results) {
		switch (which) {
			case 1:
				module.setNextState(2);
				break;
			case 2:
				module.targetUserId = results.getString("dest_id");
				module.itemNum = results.getInt("dest_num");
				module.setNextState(5);
				break;
			case 3:
				module.targetUserId = results.getString("dest_id");
				module.itemNum = results.getInt("dest_num");
				module.setNextState(9);
				break;
			case -1:
				module.setLastAction(1);
				break;
		}
		// The listener is detached only when a next state was chosen. For -1 or an unknown value
		// it stays set.
		if (module.getNextState() != 0) {
			ItemPresentDialog.getInstance().setListener((DialogListener) null);
		}
		Engine.getInstance().resume();
	}
}
