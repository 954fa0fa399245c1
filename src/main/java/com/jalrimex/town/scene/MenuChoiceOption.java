/*
 * Maps menu results 1, 2, 3 and 5 to scenes 47, 51, 55 and 63 on the held GameScene; result 4 runs
 * the static checkUnitReady on selectedIndex, so that index must already be set. Any other result,
 * including -1, takes the default scene 6, and the Engine singleton resumes afterwards.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class MenuChoiceOption extends DialogListener {
    final GameScene screen;

    MenuChoiceOption(GameScene scenescreen) {
	super();
	screen = scenescreen;
    }

    @Override
    public void onResult(DialogInterface dialog, int item, Bundle bundle) {
	switch (item) {
	case 1:
	    screen.setNextScene(47);
	    break;

	case 2:
	    screen.setNextScene(51);
	    break;

	case 3:
	    screen.setNextScene(55);
	    break;

	case 4:
	    final int status;
	    // A status of 0 from checkUnitReady allows scene 59. Any other status is stored as extra1
	    // and scene 62 is shown.
	    status = GameScene.checkUnitReady(screen.selectedIndex);
	    if (status == 0) {
		screen.setNextScene(59);
	    } else {
		screen.setExtra1(status);
		screen.setNextScene(62);
	    }
	    break;

	case 5:
	    screen.setNextScene(63);
	    break;

	default:
	    screen.setNextScene(6);
	    break;
	}
	Engine.getInstance().resume();
    }
}
