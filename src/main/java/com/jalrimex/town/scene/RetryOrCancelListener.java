/*
 * Routes a GameScene dialog: the positive button (-1) returns to the previous scene id and button
 * 2 goes to scene 6.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class RetryOrCancelListener extends DialogListener {
  final GameScene owner;

  RetryOrCancelListener(GameScene owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(DialogInterface dialog, int which, Bundle extra) {
    // Other values, button 1 included, set no scene.
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        owner.setNextScene(owner.getPreviousSceneId());
        break;
      case 2:
        owner.setNextScene(6);
        break;
    }

    Engine.getInstance().resume();
  }
}
