/*
 * Dialog callback for the gacha scene that queues scene 32 whatever button was pressed, ignoring
 * the output bundle, then resumes the engine.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class CloseDialogListener3 extends DialogListener {
	final GachaScene outerDialog;
	
	CloseDialogListener3(GachaScene panel) {
		outerDialog = panel;
	}
	
	@Override
	public void onResult(DialogInterface dialog, int which, Bundle output) {
		outerDialog.setNextScene(32);
		Engine.getInstance().resume();
	}

}
