/*
 * Handles the random friend search result for a VisitScene: id -1 goes to scene 13, id 1 to scene
 * 36, and id 2 stores "select_id" as targetUserId, sends code 109 and goes to scene 77.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.common.Engine;
import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.FriendSearchRandomResultDialog;

class SelectUserListener extends DialogListener {
	SelectUserListener(final VisitScene parent) {
		owner = parent;
	}

	/* override */ @Override
	public void onResult(final DialogInterface sender, final int id, final Bundle arguments) {
		switch (id) {
		case -1:
			owner.setNextScene(13);
			break;
		case 1:
			owner.setNextScene(36);
			break;
		case 2:
			// targetUserId is assigned before sendCode, so it already holds the chosen id when
			// code 109 is sent.
			owner.targetUserId = arguments.getString("select_id");
			owner.sendCode(109);
			owner.setNextScene(77);
			break;
		}
		// The result dialog's listener is cleared only when a nonzero next scene id was set.
		if (owner.getNextSceneId() != 0) {
			FriendSearchRandomResultDialog.getInstance().setListener(null);
		}
		Engine.getInstance().resume();
	}

	final VisitScene owner;
}
