/*
 * Dialog callback that queues scene 6 on the owning scene for any button, without reading the
 * output bundle, and then resumes the engine.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class CloseOnlyListenerA2 extends DialogListener {
	final GameScene outerPanel;
	
	CloseOnlyListenerA2(GameScene panel) {
		outerPanel = panel;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle output) {
		outerPanel.setNextScene(6);
		Engine.getInstance().resume();
	}

}
