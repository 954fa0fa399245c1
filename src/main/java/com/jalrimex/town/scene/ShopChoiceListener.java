/*
 * Storage dialog callback that records the chosen id on the owning scene and picks the next scene.
 * For buttons 1 and 2 the id is looked up as a placement or a field; a record whose type or top
 * lies in the active event range is routed only when the current activity's count is 4, to scene
 * 664 or 665, with the activity name kept as eventId. Buttons 3 and 4 store an item or background
 * id, and the positive button returns to scene 6.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.data.CropStorageItem;
import com.jalrimex.town.data.BuildingEntry;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.NamedRecord;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.StorageDialog;

class ShopChoiceListener extends DialogListener {
	final GameScene outerPanel;
	
	ShopChoiceListener(GameScene panel) {
		outerPanel = panel;
	}
	
	@Override
	public void onResult(DialogInterface dialog, int which, Bundle output) {
		switch (which) {
		case 1:
			outerPanel.selectedIndex = output.getInt("select", -1);
			CropStorageItem record = GameData.findPlacementById(outerPanel.selectedIndex);
			// A null lookup leaves the next scene unset, so the listener stays attached unless a
			// change was already pending.
			if (record == null) {
				break;
			}
			if (GameData.isInActiveEventRange(record.typeId)) {
				NamedRecord event = GameData.getCurrentActivity();
				// Any other count breaks out with nothing queued by this call.
				if (event.count == 4) {
					outerPanel.eventId = event.name;
					outerPanel.setNextScene(664);
				}
				break;
			}
			// Records outside the event range go to scene 197.
			outerPanel.setNextScene(197);
			break;
		case 2:
			outerPanel.selectedIndex = output.getInt("select", -1);
			BuildingEntry entry = GameData.findFieldById(outerPanel.selectedIndex);
			if (entry == null) {
				break;
			}
			if (GameData.isInActiveEventRange(entry.top)) {
				NamedRecord event = GameData.getCurrentActivity();
				if (event.count == 4) {
					outerPanel.eventId = event.name;
					outerPanel.setNextScene(665);
				}
				break;
			}
			// Fields outside the event range go to scene 216.
			outerPanel.setNextScene(216);
			break;
		case 3:
			outerPanel.itemId = output.getInt("select", -1);
			outerPanel.setNextScene(210);
			break;
		case 4:
			outerPanel.backgroundId = output.getInt("select", -1);
			outerPanel.setNextScene(240);
			break;
		case DialogInterface.BUTTON_POSITIVE:
			outerPanel.setNextScene(6);
		}
		// once a scene change is queued, detach this listener
		if (outerPanel.getNextSceneId() != 0) {
			StorageDialog.getInstance().setListener(null);
		}
		Engine.getInstance().resume();
	}

}
