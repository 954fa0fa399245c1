/*
 * Routes a GameScene dialog result: the positive button (-1) leads to scene 67 and button 1 to
 * scene 83, after which the engine resumes.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class CancelOrSendListener extends DialogListener {
  final GameScene owner;

  CancelOrSendListener(GameScene owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(DialogInterface dialog, int which, Bundle extra) {
    // Only -1 and 1 are handled; button 2 and any other value set no scene.
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        owner.setNextScene(67);
        break;
      case 1:
        owner.setNextScene(83);
        break;
    }
    Engine.getInstance().resume();
  }
}
