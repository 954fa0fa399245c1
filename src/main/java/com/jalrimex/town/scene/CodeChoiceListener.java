/*
 * Routes a GameScene dialog: button 2 opens scene 637, and every other value, the positive button
 * (-1) included, goes to scene 605 before the engine resumes.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class CodeChoiceListener extends DialogListener {
  final GameScene owner;

  CodeChoiceListener(GameScene owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(DialogInterface dialog, int which, Bundle extra) {
    switch (which) {
      case 2:
        owner.setNextScene(637);
        break;
      default:
        owner.setNextScene(605);
        break;
    }

    Engine.getInstance().resume();
  }
}
