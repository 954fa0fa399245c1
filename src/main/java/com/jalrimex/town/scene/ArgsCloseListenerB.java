/*
 * Dialog callback that forwards every result, with the code and index captured at construction, to
 * the scene's onDialogClick, asks the map view to redraw, then resumes the engine.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class ArgsCloseListenerB extends DialogListener {
	final GameScene outerPanel;
	private final int extraCode, extraIndex;
	
	ArgsCloseListenerB(GameScene panel, int code, int argument) {
		outerPanel = panel;
		extraCode = code;
		extraIndex = argument;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle output) {
		outerPanel.onDialogClick(dialog, which, output, extraCode, extraIndex);
		outerPanel.mapView.redrawBuilding2();
		Engine.getInstance().resume();
	}

}
