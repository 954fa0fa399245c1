/*
 * Button 1 queues scene 237, and every other value, the positive button included, returns to the
 * pending target saved on the scene; the engine then resumes.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class SkipOrLeaveListenerB extends DialogListener {
	final GameScene outerPanel;
	
	SkipOrLeaveListenerB(GameScene panel) {
		outerPanel = panel;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle output) {
		switch (which) {
		case 1:
			outerPanel.setNextScene(237);
			break;
		default:
			outerPanel.setNextScene(outerPanel.getPendingTarget());
			break;
		}
		Engine.getInstance().resume();
	}

}
