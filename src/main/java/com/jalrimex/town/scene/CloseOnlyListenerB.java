/*
 * Every dialog outcome routes the host to scene 6 and then resumes the engine; the interface, code
 * and bundle go unread.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.common.Engine;

class CloseOnlyListenerB extends DialogListener{
	final GameScene host;CloseOnlyListenerB(final GameScene s_){super();host=s_;}
	@Override
	public void onResult(DialogInterface arg0, int arg1, Bundle p){
		host.setNextScene(6);
		Engine.getInstance().resume();
	}
}
