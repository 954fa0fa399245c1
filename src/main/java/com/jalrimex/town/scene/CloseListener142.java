/*
 * Ignores the dialog result entirely: every outcome sets the host's next scene to 142 and then
 * resumes the engine.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.common.Engine;

class CloseListener142 extends DialogListener{
	final GameScene host;CloseListener142(final GameScene s_){super();host=s_;}
	@Override
	public void onResult(final DialogInterface arg0,final int arg1,final Bundle args){
		host.setNextScene(142);
		Engine.getInstance().resume();
	}
}
