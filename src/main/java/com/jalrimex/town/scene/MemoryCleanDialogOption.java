/*
 * Result -1 releases the activity bitmap and requests garbage collection before queuing scene 6;
 * result 3 queues 366; other results queue nothing. The Engine singleton resumes in every case.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class MemoryCleanDialogOption extends DialogListener {
    final GameScene screen;

    MemoryCleanDialogOption(GameScene scenescreen) {
	super();
	screen = scenescreen;
    }

    @Override
    public void onResult(DialogInterface dialogInterface, int which,
	    Bundle bundle) {
	switch (which) {
	case -1:
	    screen.recycleActivityBitmap();
	    System.gc();
	    screen.setNextScene(6);
	    break;
	case 3:
	    screen.setNextScene(366);
	    break;
	}
	Engine.getInstance().resume();
    }
}
