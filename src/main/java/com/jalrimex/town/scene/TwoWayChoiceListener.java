/*
 * Sends the host to 111 on result 1 or to 109 on -1, then resumes the engine.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.common.Engine;

class TwoWayChoiceListener extends DialogListener{
	final GameScene host;TwoWayChoiceListener(final GameScene s_){super();host=s_;}
	@Override
	public void onResult(DialogInterface arg0, int arg1, Bundle p){
		switch(arg1){
		// Any other result sets no scene.
		default:break;
		case 1:host.setNextScene(111);break;
		case -1:host.setNextScene(109);break;
		}
		Engine.getInstance().resume();
	}
}
