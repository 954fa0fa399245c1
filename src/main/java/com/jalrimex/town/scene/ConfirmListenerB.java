/*
 * Every dialog outcome routes the host to scene 138, ignoring all three arguments, before the
 * engine is resumed.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.common.Engine;

class ConfirmListenerB extends DialogListener{
	final GameScene host;ConfirmListenerB(final GameScene s_){super();host=s_;}
	@Override
	public void onResult(DialogInterface arg0, int arg1, Bundle p){
		host.setNextScene(138);
		Engine.getInstance().resume();}
}
