/*
 * Dialog callback that forwards each result, with the code and index set at construction, to the
 * scene's onDialogClick, follows button 2 with code 18, and finally resumes the engine.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class ArgsCheckListenerC extends DialogListener {
	final GameScene outerPanel;
	private final int extraCode, extraIndex;
	
	ArgsCheckListenerC(GameScene panel, int code, int argument) {
		outerPanel = panel;
		extraCode = code;
		extraIndex = argument;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle output) {
		outerPanel.onDialogClick(dialog, which, output, extraCode, extraIndex);
		if (which == 2) {
			outerPanel.sendCode(18);
		}
		Engine.getInstance().resume();
	}

}
