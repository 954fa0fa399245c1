/*
 * Picks the VisitScene's next scene from the pressed id: id 2 selects scene 179, and every other
 * id selects scene 147. The engine then resumes.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.common.Engine;
import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;

class ChoiceListener extends DialogListener {
	ChoiceListener(final VisitScene parent) {
		owner = parent;
	}

	/* override */ @Override
	public void onResult(final DialogInterface sender, final int id, final Bundle arguments) {
		switch (id) {
		case 2:
			owner.setNextScene(179);
			break;
		// Because of this default, every result sets some next scene.
		default:
			owner.setNextScene(147);
			break;
		}
		Engine.getInstance().resume();
	}

	final VisitScene owner;
}
