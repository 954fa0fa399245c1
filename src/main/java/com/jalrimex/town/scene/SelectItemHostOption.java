/*
 * Result -1 queues scene 419 and result 1 queues 442 on the held GameScene; result 2 copies the
 * bundle's "select_id" string into friendId, sends code 109 through the screen and queues 483.
 * Other results queue nothing.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.FriendSearchRandomResultDialog;

class SelectItemHostOption extends DialogListener {
    final GameScene screen;

    SelectItemHostOption(GameScene scenescreen) {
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
	    screen.setNextScene(442);
	    break;

	case 2: // '\002'
	    screen.friendId = bundle.getString("select_id");
	    screen.sendCode(109);
	    screen.setNextScene(483);
	    break;
	}
	// The FriendSearchRandomResultDialog listener is cleared only while a next scene is pending;
	// the Engine resumes either way.
	if (screen.getNextSceneId() != 0) {
	    FriendSearchRandomResultDialog.getInstance().setListener((DialogListener) null);
	}
	Engine.getInstance().resume();
    }
}
