/*
 * Sets updateFlag on the held GameScene, then queues the scene returned by getPendingTarget; the
 * result code and bundle are ignored, and the Engine singleton resumes.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class FlagRefreshOption extends DialogListener {
    final GameScene screen;

    FlagRefreshOption(GameScene scenescreen) {
	super();
	screen = scenescreen;
    }

    @Override
    public void onResult(DialogInterface dialoginterface, int which,
	    Bundle bundle) {
	screen.updateFlag = true;
	screen.setNextScene(screen.getPendingTarget());
	Engine.getInstance().resume();
    }
}
