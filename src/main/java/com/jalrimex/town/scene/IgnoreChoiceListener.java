/*
 * Routes a dialog result to one of three host scenes and then resumes the engine; the interface
 * and bundle are unused.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.common.Engine;

class IgnoreChoiceListener extends DialogListener{
	final GameScene host;IgnoreChoiceListener(final GameScene s_){super();host=s_;}
	@Override
	public void onResult(DialogInterface arg0, int arg1, Bundle p){
		// Result 1 shares on Facebook (133), 2 on Twitter (128). All others go to scene 138.
		switch(arg1){
		default:host.setNextScene(138);break;
		case 2:host.setNextScene(128);break;
		case 1:host.setNextScene(133);
			break;
		}
		// The resume runs after the switch on every path, the default included.
		Engine.getInstance().resume();
	}
}
