/*
 * For a VisitScene dialog, id -1 goes to scene 13. Id 1 copies the "level" and "language" ints
 * from the arguments into eventCount and languageIndex, then goes to scene 34.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.common.Engine;
import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.FriendSearchRandomDetailDialog;

class LevelLanguageListener extends DialogListener {
	LevelLanguageListener(final VisitScene parent) {
		owner = parent;
	}

	/* override */ @Override
	public void onResult(final DialogInterface sender, final int id, final Bundle arguments) {
		switch (id) {
		case -1:
			owner.setNextScene(13);
			break;
		case 1:
			// The arguments are read only for id 1.
			owner.eventCount = arguments.getInt("level");
			owner.languageIndex = arguments.getInt("language");
			owner.setNextScene(34);
			break;
		}
		// The detail dialog's listener is cleared whenever a nonzero next scene id was set. Ids
		// that set none leave it attached.
		if (owner.getNextSceneId() != 0) {
			FriendSearchRandomDetailDialog.getInstance().setListener(null);
		}
		Engine.getInstance().resume();
	}

	final VisitScene owner;
}
