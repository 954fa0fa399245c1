/*
 * Result -1 queues scene 419 and result 1 queues 437 on the held GameScene; result 2 stores the
 * bundle's "select_id" as friendId, sends code 109 and queues 483. Other results queue nothing;
 * the Engine resumes last.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class SelectItemOption extends DialogListener {
    final GameScene screen;

    SelectItemOption(GameScene scenescreen) {
	super();
	screen = scenescreen;
    }

    @Override
    public void onResult(DialogInterface dialoginterface, int which,
	    Bundle bundle) {
	switch (which) {
	case -1:
	    screen.setNextScene(419);
	    break;

	case 1:
	    screen.setNextScene(437);
	    break;

	case 2: // '\002'
	    screen.friendId = bundle.getString("select_id");
	    screen.sendCode(109);
	    screen.setNextScene(483);
	    break;
	}
	Engine.getInstance().resume();
    }
}
