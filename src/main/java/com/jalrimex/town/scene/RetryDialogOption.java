/*
 * Sends the held GameScene back to the scene id reported by getPreviousSceneId for any result,
 * then resumes the Engine singleton; the bundle is unused.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class RetryDialogOption extends DialogListener {
    final GameScene screen;

    RetryDialogOption(GameScene scenescreen) {
	super();
	screen = scenescreen;
    }

    @Override
    public void onResult(DialogInterface dialoginterface, int which, Bundle bundle) {
	screen.setNextScene(screen.getPreviousSceneId());
	Engine.getInstance().resume();
    }
}
