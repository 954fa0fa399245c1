/*
 * Dialog callback that ignores the pressed button and the output bundle, queues scene 6 on the
 * owning scene, and resumes the engine.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class CloseAndRefreshListener extends DialogListener {
	final GameScene outerPanel;
	
	CloseAndRefreshListener(GameScene panel) {
		outerPanel = panel;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle output) {
		outerPanel.setNextScene(6);
		Engine.getInstance().resume();
	}

}
