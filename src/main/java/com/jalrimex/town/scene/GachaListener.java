/*
 * Routes choices from the GachaScene's jewel gacha dialog. Ids 1 and 2 depend on a stored notice
 * flag, then pick a payment type and check whether enough items are held. Id 3 opens scene 23, id
 * 5 stores a pending state, and any other id goes to scene 50.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.common.Engine;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.GachaJewelDialog;

class GachaListener extends DialogListener {
	GachaListener(final GachaScene parent) {
		owner = parent;
	}

	/* override */ @Override
	public void onResult(final DialogInterface sender, final int id, final Bundle arguments) {
		final Context context = owner.getContext();
		switch (id) {
		case 1:
		case 2:
			// While the "jewel_gacha_notice_flag" preference is not set, both purchase ids lead to
			// scene 17 instead, and paymentTypeIndex is left unchanged.
			if (!GameData.getBoolFlag(context, "jewel_gacha_notice_flag")) {
				owner.setNextScene(17);
			} else {
				if (id == 1) {
					owner.paymentTypeIndex = 2;
				} else if (id == 2) {
					owner.paymentTypeIndex = 3;
				}
				// For example, id 2 sets paymentTypeIndex to 3 and checks that type. A result of 0
				// leads to scene 18, and any other value is stored through setExtra1 before moving
				// to scene 20.
				final int enough = owner.checkEnoughItems(owner.paymentTypeIndex);
				if (enough == 0) {
					owner.setNextScene(18);
				} else {
					owner.setExtra1(enough);
					owner.setNextScene(20);
					GachaJewelDialog.getInstance().setListener(null);
				}
			}
			break;
		case 3:
			owner.setNextScene(23);
			break;
		case 5:
			owner.setPendingSceneState(5, 271);
			break;
		default:
			owner.setNextScene(50);
			break;
		}
		// The jewel dialog's listener is released only when a next scene id is nonzero. If case 5
		// leaves that id at 0, the listener stays attached.
		if (owner.getNextSceneId() != 0) {
			GachaJewelDialog.getInstance().setListener(null);
		}
		Engine.getInstance().resume();
	}

	final GachaScene owner;
}
