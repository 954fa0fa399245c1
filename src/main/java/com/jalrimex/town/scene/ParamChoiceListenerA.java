/*
 * Forwards each dialog result, with the request and result codes fixed at construction, to the
 * host's onDialogClick, then resumes the engine.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.common.Engine;

class ParamChoiceListenerA extends DialogListener{
	final GameScene host;private final int requestCode,resultCode;ParamChoiceListenerA(final GameScene s_,final int rc_,final int rr_){super();host=s_;requestCode=rc_;resultCode=rr_;}
	@Override
	public void onResult(DialogInterface arg0, int arg1,Bundle bundle){
		host.onDialogClick(arg0,arg1,bundle,requestCode,resultCode);
		// Result 2 additionally sends code 34, after the host has handled the click.
		if(arg1==2)host.sendCode(34);
		Engine.getInstance().resume();
	}
}
