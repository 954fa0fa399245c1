/*
 * Maps a dialog result to the host GameScene's next scene and resumes the engine afterwards.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.common.Engine;

class BackChoiceListener extends DialogListener{
	final GameScene host;BackChoiceListener(final GameScene s_){super();host=s_;}
	@Override
	public void onResult(DialogInterface arg0, int arg1, Bundle p){
		switch(arg1){
		// Results other than 1 go to the host's pending target; result 1 sends code 34 and goes to
		// 92.
		default:host.setNextScene(host.getPendingTarget());break;
		case 1:
			host.sendCode(34);
			host.setNextScene(92);
			break;
		}
		Engine.getInstance().resume();
	}
}
