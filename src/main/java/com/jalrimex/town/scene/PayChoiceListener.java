/*
 * Routes a dialog result for the host's connectStage: -1 goes to 87, 1 or 2 branch on
 * checkSiteRequirement, and other results only resume.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.data.CropInfo;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.common.Engine;

class PayChoiceListener extends DialogListener{
	final GameScene host;PayChoiceListener(GameScene s_){super();host=s_;}
	@Override
	public void onResult(final DialogInterface arg0, final int arg1, final Bundle p){
		final CropInfo ac=(GameTables.getCrop(host.connectStage));
		switch(arg1){
		case DialogInterface.BUTTON_POSITIVE:host.setNextScene(87);break;
		case 1:
			// Code 0 with kindName 1 goes to 89; other kinds send 34 and go to 92; any non-zero
			// code is stored as extra and goes to 90.
			int code=GameScene.checkSiteRequirement(host.connectStage);
			if(code==0){
				if(ac.kindName==1)host.setNextScene(89);
				else{
					host.sendCode(34);
					host.setNextScene(92);
				}
			}else {host.setExtra1(code);host.setNextScene(90);}
			break;
		case 2:
			code=GameScene.checkSiteRequirement(host.connectStage);
			// Unlike result 1, code 5 here leads to 91, and code 0 leads to 95.
			if(code==0)host.setNextScene(95);else{
				host.setExtra1(code);
				host.setNextScene(code==5?91:90);
			}
			break;
		}
		Engine.getInstance().resume();
	}
}
