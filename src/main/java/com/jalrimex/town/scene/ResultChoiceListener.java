/*
 * GameScene dialog callback: button 1 leads to scene 657, and every other value, the positive
 * button (-1) among them, goes to scene 6 before the engine resumes.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class ResultChoiceListener extends DialogListener {
  final GameScene owner;

  ResultChoiceListener(GameScene owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(DialogInterface dialog, int which, Bundle extra) {
    switch (which) {
      case 1:
        owner.setNextScene(657);
        break;
      default:
        owner.setNextScene(6);
        break;
    }

    Engine.getInstance().resume();
  }
}
