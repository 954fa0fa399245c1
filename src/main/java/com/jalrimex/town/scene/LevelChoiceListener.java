/*
 * Dialog callback for the map purchase choice: the positive button queues scene 248, while buttons
 * 1 and 2 set currencyIndex to 0 or 1 and ask getUpgradeBlockCode for a blocking code. A zero code
 * queues 262 or 263 respectively; a nonzero one is stored with setExtra1 and queues 266.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.NewMapBuyDialog;

class LevelChoiceListener extends DialogListener {
	final GameScene outerPanel;
	
	LevelChoiceListener(GameScene panel) {
		outerPanel = panel;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle output) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			outerPanel.setNextScene(248);
			break;
		case 1:
			outerPanel.currencyIndex = 0;
			int found = GameScene.getUpgradeBlockCode(outerPanel.currencyIndex);
			if (found == 0) {
				outerPanel.setNextScene(262);
			} else {
				outerPanel.setExtra1(found);
				outerPanel.setNextScene(266);
			}
			break;
		case 2:
			outerPanel.currencyIndex = 1;
			int missing = GameScene.getUpgradeBlockCode(outerPanel.currencyIndex);
			if (missing == 0) {
				outerPanel.setNextScene(263);
			} else {
				outerPanel.setExtra1(missing);
				outerPanel.setNextScene(266);
			}
			break;
		}

		// once a scene change is queued, detach this listener
		if (outerPanel.getNextSceneId() != 0) {
			NewMapBuyDialog.getInstance().setListener(null);
		}
		// The engine resumes on every result, including values that queue nothing.
		Engine.getInstance().resume();
	}

}
