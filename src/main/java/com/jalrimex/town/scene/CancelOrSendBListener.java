/*
 * Routes a GameScene dialog result: the positive button (-1) leads to scene 67 and button 2 to
 * scene 83, after which the engine resumes.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class CancelOrSendBListener extends DialogListener {
  final GameScene owner;

  CancelOrSendBListener(GameScene owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(DialogInterface dialog, int which, Bundle extra) {
    // Any other button value, button 1 included, sets no scene.
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        owner.setNextScene(67);
        break;
      case 2:
        owner.setNextScene(83);
        break;
    }
    Engine.getInstance().resume();
  }
}
