/*
 * Every dialog result queues scene 536 on the held GameScene, ignoring the code and bundle, and
 * then resumes the Engine singleton.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class ReloadOption extends DialogListener {
    final GameScene screen;

    ReloadOption(GameScene scenescreen) {
	super();
	screen = scenescreen;
    }

    @Override
    public void onResult(DialogInterface dialoginterface, int which,
	    Bundle bundle) {
	screen.setNextScene(536);
	Engine.getInstance().resume();
    }
}
