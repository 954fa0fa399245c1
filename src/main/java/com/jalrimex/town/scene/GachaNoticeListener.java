/*
 * Handles the GachaScene's notice dialog. Id 1 saves the "jewel_gacha_notice_flag" preference as
 * true, and every id then moves the scene to its pending target.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.common.Engine;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.GachaConfirmDialog;

class GachaNoticeListener extends DialogListener {
	GachaNoticeListener(final GachaScene parent) {
		owner = parent;
	}

	/* override */ @Override
	public void onResult(final DialogInterface sender, final int id, final Bundle arguments) {
		final Context context = owner.getContext();
		switch (id) {
		case 1:
			// Once this flag is saved, GachaListener no longer diverts purchase ids 1 and 2 to
			// scene 17 but goes on to the payment check.
			GameData.saveBoolPref(context, "jewel_gacha_notice_flag", true);
			owner.setNextScene(owner.getPendingTarget());
			break;
		default:
			owner.setNextScene(owner.getPendingTarget());
			break;
		}
		// The confirm dialog's listener is cleared once a nonzero next scene id is set, which
		// happens before the engine resumes.
		if (owner.getNextSceneId() != 0) {
			GachaConfirmDialog.getInstance().setListener(null);
		}
		Engine.getInstance().resume();
	}

	final GachaScene owner;
}
