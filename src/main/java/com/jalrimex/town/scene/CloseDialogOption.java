/*
 * Dialog listener that ignores which result arrived and always queues scene 6 on the held
 * GameScene, then resumes the Engine singleton.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class CloseDialogOption extends DialogListener {
    final GameScene screen;

    CloseDialogOption(GameScene scenescreen) {
	super();
	screen = scenescreen;
    }

    @Override
    public void onResult(DialogInterface dialog, int item, Bundle bundle) {
	screen.setNextScene(6);
	Engine.getInstance().resume();
    }
}
