/*
 * Dialog callback that sends the scene to the target saved earlier with setPendingTarget, whatever
 * button was pressed, then resumes the engine.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class SkipListener extends DialogListener {
	final GameScene outerPanel;
	
	SkipListener(GameScene panel) {
		outerPanel = panel;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle output) {
		outerPanel.setNextScene(outerPanel.getPendingTarget());
		Engine.getInstance().resume();
	}

}
