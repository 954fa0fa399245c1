/*
 * Result -1 queues scene 419 on the held GameScene; result 1 copies the bundle's "level" and
 * "language" ints into the search indexes and queues 440. Other results queue nothing.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.FriendSearchRandomDetailDialog;

class LevelLanguageOption extends DialogListener {
    final GameScene screen;

    LevelLanguageOption(GameScene scenescreen) {
	super();
	screen = scenescreen;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle bundle) {
	switch (which) {
	case -1:
	    screen.setNextScene(419);
	    break;

	case 1:
	    // Bundle.getInt yields 0 for an absent key, so a missing entry becomes index 0.
	    screen.searchLevelIndex = bundle.getInt("level");
	    screen.searchLanguageIndex = bundle.getInt("language");
	    screen.setNextScene(440);
	    break;
	}
	// The listener is detached from the FriendSearchRandomDetailDialog instance only when the next
	// scene id is non-zero; the Engine resumes regardless.
	if (screen.getNextSceneId() != 0) {
	    FriendSearchRandomDetailDialog.getInstance().setListener((DialogListener) null);
	}
	Engine.getInstance().resume();
    }
}
