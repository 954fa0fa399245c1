/*
 * Dialog callback that queues scene 195 regardless of the pressed button or the output bundle,
 * then resumes the engine through its shared instance.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class ReturnToTownAltListener extends DialogListener {
	final GameScene outerPanel;
	
	ReturnToTownAltListener(GameScene panel) {
		outerPanel = panel;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle output) {
		outerPanel.setNextScene(195);
		Engine.getInstance().resume();
	}

}
