/*
 * Sends the host to scene 6 only when the dialog reports -1, and resumes the engine for every
 * result.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.common.Engine;

class CancelListener2 extends DialogListener{
	final GameScene host;
	CancelListener2(final GameScene s_){
		super();host=s_;
	}
	@Override
	public void onResult(DialogInterface arg0, int arg1, Bundle p){
		switch(arg1){
		// Any other result leaves the next scene unset and simply resumes.
		default:break;
		case -1:host.setNextScene(6);break;
		}
		Engine.getInstance().resume();
	}
}
