/*
 * Queues scene 419 on the held GameScene no matter which result arrives, leaves the bundle unread,
 * and resumes the Engine singleton.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class ExitDialogOptionB extends DialogListener {
    final GameScene screen;

    ExitDialogOptionB(GameScene scenescreen) {
	super();
	screen = scenescreen;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle bundle) {
	screen.setNextScene(419);
	Engine.getInstance().resume();
    }
}
