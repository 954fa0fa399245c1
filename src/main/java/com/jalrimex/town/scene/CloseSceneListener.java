/*
 * GachaScene dialog callback that moves to scene 23 for every button value and then resumes the
 * engine.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class CloseSceneListener extends DialogListener {
  final GachaScene owner;

  CloseSceneListener(GachaScene owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(DialogInterface dialog, int which, Bundle extra) {
    owner.setNextScene(23);
    Engine.getInstance().resume();
  }
}
