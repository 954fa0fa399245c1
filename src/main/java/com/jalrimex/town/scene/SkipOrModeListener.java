/*
 * Gacha scene callback: the positive button returns to the pending target, while buttons 1 and 2
 * set paymentTypeIndex to 3 or 2 and ask getItemCount for that type. A count of zero queues scene
 * 38; otherwise the count is kept with setExtra1 and scene 40 is queued. For example, button 1
 * with a count of 5 stores 5 and goes to 40.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class SkipOrModeListener extends DialogListener {
	final GachaScene outerDialog;
	
	SkipOrModeListener(GachaScene panel) {
		outerDialog = panel;
	}
	
	@Override
	public void onResult(DialogInterface dialog, int which, Bundle output) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			outerDialog.setNextScene(outerDialog.getPendingTarget());
			break;
		case 1:
		case 2:
			if (which == 1) {
				outerDialog.paymentTypeIndex = 3;
			} else if (which == 2) {
				outerDialog.paymentTypeIndex = 2;
			} else {
				outerDialog.paymentTypeIndex = 0;
			}
			int count = outerDialog.getItemCount(outerDialog.paymentTypeIndex);
			if (count == 0) {
				outerDialog.setNextScene(38);
			} else {
				outerDialog.setExtra1(count);
				outerDialog.setNextScene(40);
			}
			break;
		}
		Engine.getInstance().resume();
	}

}
