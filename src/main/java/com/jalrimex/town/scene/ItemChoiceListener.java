/*
 * Routes each choice from the building dialog to a next scene on the owning GameScene, first
 * copying the selection from the output bundle into scene fields. Some choices run a static
 * requirement check; a nonzero result is stored with setExtra1 and the current scene saved as the
 * pending target before another scene is queued. The listener detaches itself from BuildingDialog
 * and calls resume only when a next scene is set, so an unlisted choice leaves the dialog wired up
 * and the engine without a resume call.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.dialog.BuildingDialog;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.common.Engine;

class ItemChoiceListener extends DialogListener {
	final GameScene outerPanel;
	
	ItemChoiceListener(GameScene panel) {
		outerPanel = panel;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle output) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			outerPanel.setNextScene(6);
			break;
		case 1:
			// getInt with a default of -1 yields -1 when the bundle has no "select" key.
			outerPanel.buildingId = output.getInt("select", -1);
			outerPanel.setNextScene(25);
			break;
		case 2:
			outerPanel.endCode = output.getInt("select", -1);
			outerPanel.obtainType = output.getInt("select_type", -1);
			// A zero total sends code 18 and queues scene 229; otherwise the total is kept for
			// scene 234 and the current scene becomes the return target.
			int total = GameScene.checkUpgradeRequirement(outerPanel.endCode, outerPanel.obtainType);
			if (total == 0) {
				outerPanel.sendCode(18);
				outerPanel.setNextScene(229);
				break;
			}
			outerPanel.setExtra1(total);
			outerPanel.setPendingTarget(outerPanel.getCurrentSceneId());
			outerPanel.setNextScene(234);
			break;
		case 3:
			// Without a default, getInt gives 0 if "select" is missing.
			outerPanel.buildingIndex = output.getInt("select");
			outerPanel.setNextScene(32);
			break;
		case 4:
			outerPanel.selectedIndex = output.getInt("select");
			// A seller level of 0 or above queues scene 37; a negative level queues 38.
			if (GameData.findSellerById(outerPanel.selectedIndex).level >= 0) {
				outerPanel.setNextScene(37);
			} else {
				outerPanel.setNextScene(38);
			}
			break;
		case 5:
			outerPanel.backgroundId = output.getInt("select", -1);
			int missing = GameScene.checkBuildingRequirement(outerPanel.backgroundId);
			if (missing == 0) {
				// With nothing missing, stock above zero picks scene 236 and zero stock picks 235.
				if (GameTables.findByIndex(outerPanel.backgroundId).stock > 0L) {
					outerPanel.setNextScene(236);
				} else {
					outerPanel.setNextScene(235);
				}
			} else {
				outerPanel.setExtra1(missing);
				outerPanel.setPendingTarget(outerPanel.getCurrentSceneId());
				outerPanel.setNextScene(239);
			}
			break;
		case 6:
			// Scene 6 is saved as the return target rather than the current scene.
			outerPanel.setPendingTarget(6);
			outerPanel.setNextScene(261);
			break;
		case 7:
			outerPanel.setPendingTarget(outerPanel.getCurrentSceneId());
			outerPanel.setNextScene(31);
			break;
		case 8:
			outerPanel.setNextScene(271);
			break;
		}

		// only once a scene change is queued: detach this listener and refresh
		if (outerPanel.getNextSceneId() != 0) {
			BuildingDialog.getInstance().setListener(null);
			Engine.getInstance().resume();
		}
	}

}
