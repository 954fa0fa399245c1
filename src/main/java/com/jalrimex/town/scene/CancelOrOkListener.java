/*
 * Routes a GachaScene dialog result: the positive button (value -1) leads to scene 16 and button 2
 * to scene 26.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class CancelOrOkListener extends DialogListener {
  final GachaScene owner;

  CancelOrOkListener(GachaScene owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(DialogInterface dialog, int which, Bundle extra) {
    // No scene is set for any other button value, but the engine still resumes.
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        owner.setNextScene(16);
        break;
      case 2:
        owner.setNextScene(26);
        break;
    }
    Engine.getInstance().resume();
  }
}
