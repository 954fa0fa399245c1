/*
 * Routes a GameScene dialog: the positive button (-1) goes back to the previous scene id and
 * button 1 goes on to scene 692.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class RetryOrNextListener extends DialogListener {
  final GameScene owner;

  RetryOrNextListener(GameScene owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(DialogInterface dialog, int which, Bundle extra) {
    // Any other value sets no scene before the engine resumes.
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        owner.setNextScene(owner.getPreviousSceneId());
        break;
      case 1:
        owner.setNextScene(692);
        break;
    }

    Engine.getInstance().resume();
  }
}
