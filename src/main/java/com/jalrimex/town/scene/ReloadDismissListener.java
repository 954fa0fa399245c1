/*
 * Ignores the dialog result: resumes the engine first, then calls redrawBuilding2 on the host's
 * mapView; no next scene is set.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.common.Engine;

class ReloadDismissListener extends DialogListener{
	final GameScene host;ReloadDismissListener(final GameScene s_){super();host=s_;}
	@Override
	public void onResult(final DialogInterface arg0,final int arg1, final Bundle p){
		Engine.getInstance().resume();
		host.mapView.redrawBuilding2();
	}
}
