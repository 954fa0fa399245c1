/*
 * Only result 1 queues a scene, 379, on the held GameScene; other results, including -1, leave the
 * next scene untouched. The Engine singleton resumes every time.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class RewardDialogOption extends DialogListener {
    final GameScene screen;

    RewardDialogOption(GameScene scenescreen) {
	super();
	screen = scenescreen;
    }

    @Override
    public void onResult(DialogInterface dialog, int item, Bundle bundle) {
	switch (item) {
	case 1:
	    screen.setNextScene(379);
	    break;
	}
	Engine.getInstance().resume();
    }
}
