/*
 * Whatever result the dialog reports, this listener queues scene 6 on the held GameScene and then
 * resumes the Engine singleton.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class CloseOption extends DialogListener {
    final GameScene screen;

    CloseOption(GameScene scenescreen) {
	super();
	screen = scenescreen;
    }

    @Override
    public void onResult(DialogInterface dialoginterface, int item,
	    Bundle bundle) {
	screen.setNextScene(6);
	Engine.getInstance().resume();
    }
}
