/*
 * Handles a VisitScene dialog according to whether the terms are already agreed. Before agreement,
 * id -1 goes to the pending target and id 1 saves agreement and returns to the previous scene.
 * After agreement, any id returns to the previous scene.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.common.Engine;
import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.DialogListener;

class ItemPurchaseListener extends DialogListener {
	ItemPurchaseListener(final VisitScene parent) {
		owner = parent;
	}

	/* override */ @Override
	public void onResult(final DialogInterface sender, final int id, final Bundle arguments) {
		if (!GameData.getTermsAgreed(owner.getContext())) {
			// Before agreement, any id other than -1 or 1 sets no next scene and only resumes the
			// engine.
			switch (id) {
			case -1:
				owner.setNextScene(owner.getPendingTarget());
				break;
			case 1:
				GameData.saveTermsAgreed(owner.getContext(), true);
				owner.setNextScene(owner.getPreviousSceneId());
				break;
			}
		} else {
			owner.setNextScene(owner.getPreviousSceneId());
		}
		Engine.getInstance().resume();
	}

	final VisitScene owner;
}
