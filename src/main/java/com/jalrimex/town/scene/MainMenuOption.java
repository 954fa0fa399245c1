/*
 * Maps each dialog result to a scene on the held GameScene, copying the bundle's "select" value
 * into friendId or itemId2 for results that act on a chosen entry. Pairs 3/8, 4/9, 5/10 and 24/25
 * share targets. Codes without a case, such as 6, 7 and 20, queue nothing. Afterwards the
 * FriendDialog listener is cleared when a scene is queued, and the Engine singleton resumes.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.FriendDialog;

class MainMenuOption extends DialogListener {
    final GameScene screen;

    MainMenuOption(GameScene scenescreen) {
	super();
	screen = scenescreen;
    }

    @Override
    public void onResult(DialogInterface dialog, int item, Bundle bundle) {
	switch (item) {
	case -1:
	    screen.setNextScene(6);
	    break;

	case 1:
	    screen.setNextScene(420);
	    break;

	case 2:
	    screen.setNextScene(422);
	    screen.setExtra1(-1);
	    break;

	case 3: // '\003'
	case 8: // '\b'
	    screen.friendId = bundle.getString("select");
	    screen.setNextScene(483);
	    break;

	case 4: // '\004'
	case 9: // '\t'
	    screen.friendId = bundle.getString("select");
	    screen.setNextScene(423);
	    break;

	case 5: // '\005'
	case 10: // '\n'
	    screen.friendId = bundle.getString("select");
	    screen.setNextScene(425);
	    break;

	case 11: // '\013'
	    screen.friendId = bundle.getString("select");
	    screen.setNextScene(429);
	    break;

	case 12: // '\f'
	    screen.friendId = bundle.getString("select");
	    screen.setNextScene(432);
	    break;

	case 13: // '\r'
	    screen.setNextScene(435);
	    break;

	case 14: // '\016'
	    screen.friendId = bundle.getString("select");
	    screen.setNextScene(436);
	    break;

	case 15: // '\017'
	    screen.searchLevelIndex = 0;
	    screen.searchLanguageIndex = 0;
	    screen.setNextScene(440);
	    break;

	case 16: // '\020'
	    screen.setNextScene(441);
	    break;

	case 17: // '\021'
	    // lastResultCode records which of results 17, 18 or 19 arrived, as 0, 1 or 2 respectively.
	    screen.lastResultCode = 0;
	    screen.setNextScene(471);
	    break;

	case 18: // '\022'
	    screen.lastResultCode = 1;
	    screen.setNextScene(474);
	    break;

	case 19: // '\023'
	    screen.lastResultCode = 2;
	    screen.setNextScene(478);
	    break;

	case 21: // '\025'
	    screen.setNextScene(482);
	    break;

	case 22: // '\026'
	    screen.setNextScene(445);
	    break;

	case 23: // '\027'
	    screen.setNextScene(447);
	    screen.setExtra1(-1);
	    break;

	case 24: // '\030'
	case 25: // '\031'
	    screen.itemId2 = bundle.getInt("select");
	    // quantity takes the result code itself, so it holds 24 or 25 depending on which of the
	    // two arrived.
	    screen.quantity = item;
	    screen.setNextScene(448);
	    break;

	case 26: // '\032'
	    screen.setNextScene(467);
	    break;
	}

	// A next scene id of 0 means nothing was queued, so unhandled codes leave the FriendDialog
	// listener attached.
	if (screen.getNextSceneId() != 0) {
	    FriendDialog.getInstance().setListener((DialogListener) null);
	}
	Engine.getInstance().resume();
    }
}
