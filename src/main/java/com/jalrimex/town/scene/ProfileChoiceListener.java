/*
 * Maps a LoginScene choice dialog to the next scene: positive to 38, choice 2 to 3, choice 3 to
 * 27, and choice 1 by total memory.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.common.MemInfo;
import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class ProfileChoiceListener extends DialogListener {
	final LoginScene owner;

	ProfileChoiceListener(LoginScene owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(DialogInterface dialog, int which, Bundle args) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE: {
			owner.setNextScene(38);
		} break;
		case 2: {
			owner.setNextScene(3);
		} break;
		case 3: {
			owner.setNextScene(27);
		} break;
		case 1: {
			// 320 << 20 is 335,544,320; a total below that picks scene 12, otherwise scene 13.
			if (MemInfo.getTotalMemory() < (320 << 20)) {
				owner.setNextScene(12);
			} else {
				owner.setNextScene(13);
			}
		} break;
		default: break;
		}

		Engine.getInstance().resume();
	}
}
