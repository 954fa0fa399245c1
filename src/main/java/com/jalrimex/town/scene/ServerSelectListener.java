/*
 * Result 1 stores the bundle's "select" value as awardId and goes to 180; -1 goes to 6; other
 * results only resume the engine.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.QuestListDialog2;
import com.jalrimex.town.common.Engine;

class ServerSelectListener extends DialogListener{
	final GameScene host;ServerSelectListener(final GameScene s_){super();host=s_;}
	@Override
	public void onResult(DialogInterface arg0, int arg1, Bundle p){
		switch(arg1){
		default:break;
		case -1:host.setNextScene(6);break;
		case 1:
			host.awardId=p.getInt("select",-1);
			// The QuestListDialog2 listener is detached only on result 1, before the scene is set.
			QuestListDialog2.getInstance().setListener((DialogListener)null);
			host.setNextScene(180);break;
		}
		Engine.getInstance().resume();
	}
}
