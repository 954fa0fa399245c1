/*
 * Sends the host to scene 179 on result -1 or 1, and resumes the engine whatever the result.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.common.Engine;

class ChoiceListener179 extends DialogListener{
	final GameScene host;ChoiceListener179(final GameScene s_){super();host=s_;}
	@Override
	public void onResult(DialogInterface arg0, int arg1, Bundle p){
		switch(arg1){
		// Any other result sets no next scene, so only the resume happens.
		default:break;
		case -1:
			host.setNextScene(179);
			break;
		case 1:host.setNextScene(179);break;
		}
		Engine.getInstance().resume();
	}
}
