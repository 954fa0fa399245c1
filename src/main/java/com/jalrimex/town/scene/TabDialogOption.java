/*
 * Reads the bundle's "tab" int, then: -1 resets GameData2 and queues scene 6; 1 queues 488 for tab
 * 0, else 485; 2 queues 487 with extra1 set to -1; 3 stores "select" as friendId and queues 491.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.common.Engine;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.dialog.DialogListener;

class TabDialogOption extends DialogListener {
    final GameScene screen;

    TabDialogOption(GameScene scenescreen) {
	super();
	screen = scenescreen;
    }

    @Override
    public void onResult(DialogInterface dialog, int item, Bundle bundle) {
	final int tab;

	// tab is read before the switch for every result, so the bundle must be non-null even for -1.
	tab = bundle.getInt("tab");
	switch (item) {
	case -1:
	    GameData2.reset();
	    screen.setNextScene(6);
	    break;

	case 1:
	    if (tab == 0) {
		screen.setNextScene(488);
	    } else {
		screen.setNextScene(485);
	    }
	    break;

	case 2: // '\002'
	    screen.setNextScene(487);
	    screen.setExtra1(-1);
	    break;

	case 3: // '\003'
	    screen.friendId = bundle.getString("select");
	    screen.setNextScene(491);
	    break;
	}
	Engine.getInstance().resume();
    }
}
