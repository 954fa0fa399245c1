/*
 * Dialog callback that maps the positive button (value -1) to scene 229 and button 2 to scene 232;
 * any other value queues nothing, but the engine is still resumed.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class ConfirmSkipListener extends DialogListener {
	final GameScene outerPanel;
	
	ConfirmSkipListener(GameScene panel) {
		outerPanel = panel;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle output) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			outerPanel.setNextScene(229);
			break;
		case 2:
			outerPanel.setNextScene(232);
			break;
		}
		Engine.getInstance().resume();
	}

}
