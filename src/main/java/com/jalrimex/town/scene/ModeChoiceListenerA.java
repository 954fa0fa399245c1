/*
 * Payment choice callback: -1, the value of the positive button, queues scene 248, while button 1
 * sets paymentIndex to 3 and button 2 sets it to 2 before checkCommandCost is consulted. A zero
 * result queues 250; a nonzero one is kept with setExtra1 and queues 252.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class ModeChoiceListenerA extends DialogListener {
	final GameScene outerPanel;
	
	ModeChoiceListenerA(GameScene panel) {
		outerPanel = panel;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle output) {
		switch (which) {
		case -1:
			outerPanel.setNextScene(248);
			break;
		case 1:
		case 2:
			if (which == 1) {
				outerPanel.paymentIndex = 3;
			} else if (which == 2) {
				outerPanel.paymentIndex = 2;
			} else {
				outerPanel.paymentIndex = 0;
			}
			int found = GameScene.checkCommandCost(outerPanel.paymentIndex);
			if (found == 0) {
				outerPanel.setNextScene(250);
			} else {
				outerPanel.setExtra1(found);
				outerPanel.setNextScene(252);
			}
			break;
		}
		Engine.getInstance().resume();
	}

}
