/*
 * Result 1 stores the bundle's "select" string as eventId, detaches the QuestListDialog2 listener
 * and queues scene 536; result -1 queues 6 without detaching. Other results queue nothing, and the
 * Engine singleton resumes every time.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.QuestListDialog2;

class SelectSaveOption extends DialogListener {
    final GameScene screen;

    SelectSaveOption(GameScene scenescreen) {
	super();
	screen = scenescreen;
    }

    @Override
    public void onResult(DialogInterface dialoginterface, int which,
	    Bundle bundle) {
	switch (which) {
	case 1:
	    screen.eventId = bundle.getString("select");
	    QuestListDialog2.getInstance().setListener((DialogListener) null);
	    screen.setNextScene(536);
	    break;

	case -1:
	    screen.setNextScene(6);
	    break;
	}
	Engine.getInstance().resume();
    }
}
