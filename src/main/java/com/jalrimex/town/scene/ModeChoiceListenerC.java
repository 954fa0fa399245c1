/*
 * Payment choice callback: -1, the positive button's value, queues scene 248; button 1 sets
 * paymentIndex to 3 and button 2 sets it to 2 before getLockCodeForLevel is asked. A zero code
 * queues 258, while a nonzero one is stored with setExtra1 and queues 260.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class ModeChoiceListenerC extends DialogListener {
	final GameScene outerPanel;
	
	ModeChoiceListenerC(GameScene panel) {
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
			int found = GameScene.getLockCodeForLevel(outerPanel.paymentIndex);
			if (found == 0) {
				outerPanel.setNextScene(258);
			} else {
				outerPanel.setExtra1(found);
				outerPanel.setNextScene(260);
			}
			break;
		}
		Engine.getInstance().resume();
	}

}
