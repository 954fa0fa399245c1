/*
 * Maps four dialog results to distinct scenes of the host: 3 to 120, 2 to 114, 1 to 110, -1 to 6.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.common.Engine;

class FourWayChoiceListener extends DialogListener{
	final GameScene host;FourWayChoiceListener(final GameScene s_){super();host=s_;}
	@Override
	public void onResult(DialogInterface arg0, int arg1, Bundle p){
		switch(arg1){
		// Unlisted results change no scene but still reach the resume below.
		default:break;
		case 3:host.setNextScene(120);break;
		case 2:host.setNextScene(114);break;
		case 1:host.setNextScene(110);break;
		case -1:host.setNextScene(6);break;
		}
		Engine.getInstance().resume();
	}
}
