/*
 * Routes a dialog result to the next scene of the held GameScene: -1 queues 419, 2 queues 426, and
 * other results queue nothing; the Engine singleton resumes in every case.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class CancelPromptOption extends DialogListener {
    final GameScene screen;

    CancelPromptOption(GameScene scenescreen) {
	super();
	screen = scenescreen;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle bundle) {
	switch (which) {
	case -1:
	    screen.setNextScene(419);
	    break;

	case 2: // '\002'
	    screen.setNextScene(426);
	    break;
	}
	Engine.getInstance().resume();
    }
}
