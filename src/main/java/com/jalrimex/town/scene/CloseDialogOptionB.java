/*
 * Queues scene 6 on the held GameScene only for result -1; any other result leaves the next scene
 * as it was. The Engine singleton resumes either way.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class CloseDialogOptionB extends DialogListener {
    final GameScene screen;

    CloseDialogOptionB(GameScene scenescreen) {
	super();
	screen = scenescreen;
    }

    @Override
    public void onResult(DialogInterface dialog, int item, Bundle bundle) {
	switch (item) {
	case -1:
	    screen.setNextScene(6);
	    break;
	}
	Engine.getInstance().resume();
    }
}
