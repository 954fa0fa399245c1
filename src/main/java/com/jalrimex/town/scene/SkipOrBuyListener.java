/*
 * Two-button callback: the positive value -1 returns to the saved pending target, while button 2
 * sends code 68 and queues scene 241; other values only resume the engine.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class SkipOrBuyListener extends DialogListener {
	final GameScene outerPanel;
	
	SkipOrBuyListener(GameScene panel) {
		outerPanel = panel;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle output) {
		switch (which) {
		case -1:
			outerPanel.setNextScene(outerPanel.getPendingTarget());
			break;
		case 2:
			outerPanel.sendCode(68);
			outerPanel.setNextScene(241);
			break;
		}
		Engine.getInstance().resume();
	}

}
