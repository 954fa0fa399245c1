/*
 * Result 2 queues scene 455 on the held GameScene; every other result, including -1 and unknown
 * codes, falls to the default and queues 419. The Engine singleton resumes afterwards.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class ConfirmOptionB extends DialogListener {
    final GameScene screen;

    ConfirmOptionB(GameScene scenescreen) {
	super();
	screen = scenescreen;
    }

    @Override
    public void onResult(DialogInterface dialog, int item, Bundle bundle) {
	switch (item) {
	default:
	    screen.setNextScene(419);
	    break;

	case 2: // '\002'
	    screen.setNextScene(455);
	    break;
	}
	Engine.getInstance().resume();
    }
}
