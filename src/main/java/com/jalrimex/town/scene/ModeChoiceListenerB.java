/*
 * Payment choice callback: the positive button queues scene 248, while buttons 1 and 2 set
 * paymentIndex to 3 or 2 and pass it to checkScoutCost. A zero result queues 254; a nonzero result
 * is kept with setExtra1 and queues 256. For example, button 2 gives paymentIndex 2, and a zero
 * check then queues 254.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class ModeChoiceListenerB extends DialogListener {
	final GameScene outerPanel;
	
	ModeChoiceListenerB(GameScene panel) {
		outerPanel = panel;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle output) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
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
			int found = GameScene.checkScoutCost(outerPanel.paymentIndex);
			if (found == 0) {
				outerPanel.setNextScene(254);
			} else {
				outerPanel.setExtra1(found);
				outerPanel.setNextScene(256);
			}
			break;
		}
		Engine.getInstance().resume();
	}

}
