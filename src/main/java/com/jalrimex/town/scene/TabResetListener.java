package com.jalrimex.town.scene;

import com.jalrimex.town.common.Engine;
import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.BuildingDialog;
import com.jalrimex.town.dialog.DialogListener;

class TabResetListener extends DialogListener {
	TabResetListener(final GachaScene parent) {
		owner = parent;
	}

	/* override */ @Override
	public void onResult(final DialogInterface sender, final int id, final Bundle arguments) {
		switch (id) {
		case 1:
			// Stock is cleared and the tab argument written before setPendingSceneState. This path sets no
			// next scene.
			owner.stockItems.clear();
			BuildingDialog.getInstance().getArgs().putInt("tab", 6);
			owner.setPendingSceneState(5, 24);
			break;
		default:
			owner.setNextScene(owner.getPendingTarget());
			break;
		}
		Engine.getInstance().resume();
	}

	final GachaScene owner;
}
