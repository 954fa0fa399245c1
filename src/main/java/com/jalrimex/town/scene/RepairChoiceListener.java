/*
 * Repair menu callback: button 1 runs checkCityRequirement on the selected index, sending code 68
 * and queuing 217 on a zero result, or keeping the result with setExtra1 and queuing 220. Buttons
 * 2 and 3 queue 221 and 225; every other value returns to 196.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class RepairChoiceListener extends DialogListener {
	final GameScene outerPanel;
	
	RepairChoiceListener(GameScene panel) {
		outerPanel = panel;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle output) {
		switch (which) {
		case 1:
			int found = GameScene.checkCityRequirement(outerPanel.selectedIndex);
			if (found == 0) {
				outerPanel.sendCode(68);
				outerPanel.setNextScene(217);
			} else {
				outerPanel.setExtra1(found);
				outerPanel.setNextScene(220);
			}
			break;
		case 2:
			outerPanel.setNextScene(221);
			break;
		case 3:
			outerPanel.setNextScene(225);
			break;
		default:
			outerPanel.setNextScene(196);
			break;
		}
		Engine.getInstance().resume();
	}

}
