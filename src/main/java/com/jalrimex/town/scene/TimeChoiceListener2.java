/*
 * Results 1 and 2 pick payment index 3 or 2, read "time", and route by checkAttackCost; -1 returns
 * to the pending target.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.common.Engine;

class TimeChoiceListener2 extends DialogListener{
	final GameScene host;TimeChoiceListener2(final GameScene s_){super();host=s_;}
	@Override
	public void onResult(final DialogInterface arg0,final int arg1,final Bundle bundle){
		switch(arg1){
		case -1:host.setNextScene(host.getPendingTarget());break;
		case 1:
		case 2:
			if(arg1==1)host.paymentIndex=3;
			else if(arg1==2)host.paymentIndex=2;
			else host.paymentIndex=0;
			// A missing "time" key reads as 0; cost code 0 goes to 106, any other is kept as extra
			// and goes to 108.
			host.payTime=bundle.getInt("time");final int i=GameScene.checkAttackCost(host.payTime,host.paymentIndex);
			if(i==0)host.setNextScene(106);
			else{
				host.setExtra1(i);
				host.setNextScene(108);
			}
			break;
		}
		Engine.getInstance().resume();
	}
}
