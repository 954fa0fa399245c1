/*
 * Menu callback mapping each button to a fixed next scene: the positive button (-1) to 6 and
 * buttons 1 through 5 to 249, 253, 257, 261 and 267. Other values queue nothing; the engine is
 * resumed either way.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class MenuChoiceListener extends DialogListener {
	final GameScene outerPanel;
	
	MenuChoiceListener(GameScene panel) {
		outerPanel = panel;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle output) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			outerPanel.setNextScene(6);
			break;
		case 1:
			outerPanel.setNextScene(249);
			break;
		case 2:
			outerPanel.setNextScene(253);
			break;
		case 3:
			outerPanel.setNextScene(257);
			break;
		case 4:
			outerPanel.setNextScene(261);
			break;
		case 5:
			outerPanel.setNextScene(267);
			break;
		}
		Engine.getInstance().resume();
	}

}
