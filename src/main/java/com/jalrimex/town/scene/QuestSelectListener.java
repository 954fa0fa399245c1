/*
 * Result 1 reads the chosen quest id and daily flag from the bundle, stores them on the host, and
 * picks scene 143 or 144; other results return to 6.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.data.BuildingDetail;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.QuestListDialog2;
import com.jalrimex.town.common.Engine;

class QuestSelectListener extends DialogListener{
	final GameScene host;QuestSelectListener(final GameScene s_){super();host=s_;}
	@Override
	public void onResult(final DialogInterface arg0, final int arg1,final Bundle bundle){
		switch(arg1){
		default:host.setNextScene(6);break;
		case 1:
			final int qid=bundle.getInt("select_quest_id",-1);
			final boolean whether=bundle.getBoolean("select_is_daily",false);
			// Daily picks skip the rank lookup, leaving qd null, but the condition below
			// short-circuits on whether so qd is never dereferenced then.
			final BuildingDetail qd=whether?null:(GameTables.findRank(qid));
			host.questId=qid;
			host.finished=whether;
			if(whether||(qd.nameId!=5)){host.setNextScene(143);
			}
			else host.setNextScene(144);
			break;
		}
		if(host.getNextSceneId()!=0)QuestListDialog2.getInstance().setListener((DialogListener)null);
		Engine.getInstance().resume();
	}
}
