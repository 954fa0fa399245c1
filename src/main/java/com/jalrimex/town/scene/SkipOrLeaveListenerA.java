/*
 * The positive button (-1) returns to the pending target saved on the scene, button 2 queues scene
 * 237, and any other value queues nothing before the engine resumes.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class SkipOrLeaveListenerA extends DialogListener {
	final GameScene outerPanel;
	
	SkipOrLeaveListenerA(GameScene GameScene) {
		outerPanel = GameScene;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle output) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			outerPanel.setNextScene(outerPanel.getPendingTarget());
			break;
		case 2:
			outerPanel.setNextScene(237);
			break;
		}
		Engine.getInstance().resume();
	}

}
