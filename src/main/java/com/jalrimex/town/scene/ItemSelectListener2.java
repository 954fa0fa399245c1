/*
 * Result 1 stores the selected id as the host's questId and goes to scene 172; other results clear
 * the saved flag and go to 6.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.QuestDailyDialog;
import com.jalrimex.town.common.Engine;

class ItemSelectListener2 extends DialogListener{
	final GameScene host;ItemSelectListener2(final GameScene s_){super();host=s_;}
	@Override
	public void onResult(final DialogInterface arg0,final int arg1,final Bundle bundle){
		switch(arg1){
		default:
			GameData.getGameState().saved=false;
			host.setNextScene(6);
			break;
		case 1:
			// A missing "select" key yields -1 as questId; the bundle must be non-null on this
			// path.
			final int sd=bundle.getInt("select",-1);
			host.questId=sd;
			host.setNextScene(172);
			break;
		}
		// QuestDailyDialog's listener is dropped only once a non-zero next scene id is set.
		if(host.getNextSceneId()!=0)QuestDailyDialog.getInstance().setListener((DialogListener)null);
		Engine.getInstance().resume();
	}
}
