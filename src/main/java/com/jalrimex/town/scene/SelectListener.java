/*
 * Handles a GachaScene selection dialog: ids -1 and 2 go to scene 16, id 1 stores the "select" int
 * as selectedIndex and goes to scene 24, and id 3 goes to scene 25.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.common.Engine;
import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;

class SelectListener extends DialogListener {
	SelectListener(final GachaScene parent) {
		owner = parent;
	}

	/* override */ @Override
	public void onResult(final DialogInterface sender, final int id, final Bundle arguments) {
		switch (id) {
		case -1:
		case 2:
			owner.setNextScene(16);
			break;
		case 1:
			// The arguments are read only on this path. Other ids leave selectedIndex unchanged.
			owner.selectedIndex = arguments.getInt("select");
			owner.setNextScene(24);
			break;
		case 3:
			owner.setNextScene(25);
			break;
		}
		Engine.getInstance().resume();
	}

	final GachaScene owner;
}
