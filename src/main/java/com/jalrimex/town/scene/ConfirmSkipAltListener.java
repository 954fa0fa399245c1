/*
 * Two-way dialog callback: button 1 queues scene 232, and any other value, the positive button
 * included, queues scene 229 before the engine resumes.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class ConfirmSkipAltListener extends DialogListener {
	final GameScene outerPanel;
	
	ConfirmSkipAltListener(GameScene GameScene) {
		outerPanel = GameScene;
	}
	
	@Override
	public void onResult(DialogInterface dialog, int which, Bundle output) {
		// Unlike ConfirmSkipListener, button 1 leads to 232 and the default path to 229.
		switch (which) {
		case 1:
			outerPanel.setNextScene(232);
			break;
		default:
			outerPanel.setNextScene(229);
			break;
		}
		Engine.getInstance().resume();
	}

}
