/*
 * Purchase menu callback: button 1 runs checkSearchRequirement on the selected index, sending code
 * 68 and queuing 198 on a zero result, or storing the result with setExtra1 and queuing 201.
 * Buttons 2 and 3 queue 202 and 206; any other value returns to scene 196.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class PurchaseChoiceListener extends DialogListener {
	final GameScene outerPanel;
	
	PurchaseChoiceListener(GameScene panel) {
		outerPanel = panel;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle output) {
		switch (which) {
		case 1:
			int found = GameScene.checkSearchRequirement(outerPanel.selectedIndex);
			if (found == 0) {
				outerPanel.sendCode(68);
				outerPanel.setNextScene(198);
			} else {
				outerPanel.setExtra1(found);
				outerPanel.setNextScene(201);
			}
			break;
		case 2:
			outerPanel.setNextScene(202);
			break;
		case 3:
			outerPanel.setNextScene(206);
			break;
		default:
			outerPanel.setNextScene(196);
			break;
		}
		Engine.getInstance().resume();
	}

}
