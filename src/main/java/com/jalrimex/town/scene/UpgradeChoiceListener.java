/*
 * Upgrade confirmation callback: button 1 runs checkProductionRequirement on the scene's
 * buildingId, sending code 18 and queuing 27 when it returns zero, or storing the value with
 * setExtra1 and queuing 26. Any other value returns to scene 24.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class UpgradeChoiceListener extends DialogListener {
	final GameScene outerPanel;
	
	UpgradeChoiceListener(GameScene panel) {
		outerPanel = panel;
	}
	
	@Override
	public void onResult(DialogInterface dialog, int which, Bundle output) {
		switch (which) {
		case 1:
			int value = GameScene.checkProductionRequirement(outerPanel.buildingId);
			if (value == 0) {
				outerPanel.sendCode(18);
				outerPanel.setNextScene(27);
			} else {
				outerPanel.setExtra1(value);
				outerPanel.setNextScene(26);
			}
			break;
		default:
			outerPanel.setNextScene(24);
			break;
		}
		Engine.getInstance().resume();
	}

}
