/*
 * Routes a GachaScene dialog result: 1 branches on checkRecoveryState, 6 on getItemCount(0), 5
 * sets a building tab and pending state, while 3, 4 and -1 go straight to 41, 42 and 50.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.BuildingDialog;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.GachaTicketDialog;
import com.jalrimex.town.common.Engine;

class TabChoiceListener extends DialogListener{
	final GachaScene host;TabChoiceListener(final GachaScene s_){super();host=s_;}
	@Override
	public void onResult(final DialogInterface arg0,int arg1,final Bundle arg2){
		switch(arg1){
		case 1:
			// State 0 goes to 33; any other state is stored as extra and goes to 35.
			final int i=host.checkRecoveryState();
			if(i==0)host.setNextScene(33);
			else{host.setExtra1(i);host.setNextScene(35);}
			break;
		case 6:
			final int count=host.getItemCount(0);
			// Any non-zero count routes to scene 40, with the count passed as extra.
			if(count!=0){host.setExtra1(count);host.setNextScene(40);}
			else host.setNextScene(37);
			break;
		case 5:
			// Writes tab 6 into BuildingDialog's shared args before setPendingSceneState(5,24); no
			// setNextScene call is made here.
			BuildingDialog.getInstance().getArgs().putInt("tab",6);
			host.setPendingSceneState(5,24);
			break;
		case 3:
			host.setNextScene(41);
			break;
		case 4:
			host.setNextScene(42);
			break;
		case -1:host.setNextScene(50);break;
		}
		// GachaTicketDialog's listener is cleared only when a non-zero next scene id is set.
		if(host.getNextSceneId()!=0)GachaTicketDialog.getInstance().setListener((DialogListener)null);
		Engine.getInstance().resume();
	}
}
