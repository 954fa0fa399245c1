/*
 * Results 1 and 2 set a payment index and route by the train requirement check; other results go
 * back to the pending target.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.common.Engine;

class ModeChoiceListener extends DialogListener{
	final GameScene host;ModeChoiceListener(final GameScene s_){super();host=s_;}
	@Override
	public void onResult(DialogInterface arg0, int arg1, Bundle p){
		switch(arg1){
		default:host.setNextScene(host.getPendingTarget());break;
		case 1:
		case 2:
			if(arg1==1)host.paymentIndex=3;
			else if(arg1==2)host.paymentIndex=2;
			else host.paymentIndex=0;
			final int i=GameScene.checkTrainRequirement(host.connectStage,host.paymentIndex);
			// Code 0 sends 34 and goes to 96; otherwise the code is stored as extra, 5 leading to
			// 91 and any other to 90.
			if(i==0){
				host.sendCode(34);
				host.setNextScene(96);
			}
			else {host.setExtra1(i);host.setNextScene(i==5?91:90);}
			break;
		}
		Engine.getInstance().resume();
	}
}
