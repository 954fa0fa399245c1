/*
 * Handles a VisitScene dialog: id -1 returns to the previous scene id and id 1 opens scene 197.
 * Any other id sets no next scene and only resumes the engine.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.common.Engine;
import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;

class NoticeListener extends DialogListener {
	NoticeListener(final VisitScene parent) {
		owner = parent;
	}

	/* override */ @Override
	public void onResult(final DialogInterface sender, final int id, final Bundle arguments) {
		switch (id) {
		case -1:
			owner.setNextScene(owner.getPreviousSceneId());
			break;
		case 1:
			owner.setNextScene(197);
			break;
		}
		Engine.getInstance().resume();
	}

	final VisitScene owner;
}
