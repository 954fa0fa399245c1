/*
 * Turns a dialog result into one of two next scenes for the host, then resumes the engine.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.common.Engine;

class ChoiceListener145 extends DialogListener{
	final GameScene host;ChoiceListener145(final GameScene s_){super();host=s_;}
	@Override
	public void onResult(DialogInterface arg0, int arg1, Bundle p){
		switch(arg1){
		// Every result except 1, including -1, routes to 142; only 1 picks 145.
		default:host.setNextScene(142);break;
		case 1:
			host.setNextScene(145);
			break;
		}
		Engine.getInstance().resume();
	}
}
