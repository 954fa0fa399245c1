/*
 * Routes a GameScene dialog: the positive button (-1) goes to the owner's pending target scene and
 * button 1 goes to scene 60.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class YesNoListener extends DialogListener {
  final GameScene owner;

  YesNoListener(GameScene owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(DialogInterface dialog, int which, Bundle extra) {
    // Other values set no scene before the engine resumes.
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        owner.setNextScene(owner.getPendingTarget());
        break;
      case 1:
        owner.setNextScene(60);
        break;
    }

    Engine.getInstance().resume();
  }
}
