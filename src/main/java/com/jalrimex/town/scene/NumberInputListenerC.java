/*
 * Quantity input callback: the positive button (-1) returns to scene 196, while button 1 saves the
 * "num" value, 0 if absent, as quantity and queues scene 222.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class NumberInputListenerC extends DialogListener {
	final GameScene outerPanel;
	
	NumberInputListenerC(GameScene panel) {
		outerPanel = panel;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle output) {
		switch (which) {
		case -1:
			outerPanel.setNextScene(196);
			break;
		case 1:
			outerPanel.quantity = output.getInt("num");
			outerPanel.setNextScene(222);
			break;
		}
		Engine.getInstance().resume();
	}

}
