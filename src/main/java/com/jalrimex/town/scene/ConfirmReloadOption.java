/*
 * Result 1 queues scene 537 and result -1 queues 535 on the held GameScene; other results queue
 * nothing. Whichever branch runs, the Engine singleton is resumed last.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class ConfirmReloadOption extends DialogListener {
    final GameScene screen;

    ConfirmReloadOption(GameScene scenescreen) {
	super();
	screen = scenescreen;
    }

    @Override
    public void onResult(DialogInterface dialog, int item, Bundle bundle) {
	switch (item) {
	case 1: // '\001'
	    screen.setNextScene(537);
	    break;

	case -1:
	    screen.setNextScene(535);
	    break;
	}
	Engine.getInstance().resume();
    }
}
