/*
 * Maps VisitScene dialog ids to next scenes: -1 to 6, 1 to 189, 2 to 191 with extra1 set to -1, 3
 * to 193 after storing "select_user_id" as targetUserId, and 4 to 192.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.common.Engine;
import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.CropResultDialog;

class MultiChoiceListener extends DialogListener {
	MultiChoiceListener(final VisitScene parent) {
		owner = parent;
	}

	/* override */ @Override
	public void onResult(final DialogInterface sender, final int id, final Bundle arguments) {
		switch (id) {
		case -1:
			owner.setNextScene(6);
			break;
		case 1:
			owner.setNextScene(189);
			break;
		case 2:
			owner.setNextScene(191);
			// Here setExtra1 is called after setNextScene, whereas the other cases touch only the
			// scene or the user id.
			owner.setExtra1(-1);
			break;
		case 3:
			owner.targetUserId = arguments.getString("select_user_id");
			owner.setNextScene(193);
			break;
		case 4:
			owner.setNextScene(192);
			break;
		}
		// The crop result dialog's listener is cleared when a nonzero next scene id was set. Ids
		// outside -1 to 4 set none.
		if (owner.getNextSceneId() != 0) {
			CropResultDialog.getInstance().setListener(null);
		}
		Engine.getInstance().resume();
	}

	final VisitScene owner;
}
