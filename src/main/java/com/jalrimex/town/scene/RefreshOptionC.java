/*
 * Whatever the result, queues the scene id given by getPendingTarget on the held GameScene and
 * then resumes the shared Engine instance.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class RefreshOptionC extends DialogListener {
    final GameScene screen;

    RefreshOptionC(GameScene scenescreen) {
	super();
	screen = scenescreen;
    }

    @Override
    public void onResult(DialogInterface dialoginterface, int which,
	    Bundle bundle) {
	screen.setNextScene(screen.getPendingTarget());
	Engine.getInstance().resume();
    }
}
