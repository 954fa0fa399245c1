package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.common.Engine;

class IgnoreChoiceListener extends DialogListener{
	final GameScene host;IgnoreChoiceListener(final GameScene s_){super();host=s_;}
	@Override
	public void onResult(DialogInterface arg0, int arg1, Bundle p){
		// Results 1 and 2 leave the scene unchanged. All others go to scene 138.
		switch(arg1){
		default:host.setNextScene(138);break;
		case 2:break;
		case 1:
			break;
		}
		Engine.getInstance().resume();
	}
}
