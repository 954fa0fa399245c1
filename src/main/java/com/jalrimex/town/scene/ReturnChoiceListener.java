/*
 * Chooses between two scenes for the host from a dialog result, then resumes the engine.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.common.Engine;

class ReturnChoiceListener extends DialogListener{
	final GameScene host;ReturnChoiceListener(final GameScene s_){super();host=s_;}
	@Override
	public void onResult(DialogInterface arg0, int arg1, Bundle p){
		switch(arg1){
		// Only result 1 leads to 121; every other value, -1 included, falls back to 109.
		default:host.setNextScene(109);break;
		case 1:
			host.setNextScene(121);
			break;
		}
		Engine.getInstance().resume();
	}
}
