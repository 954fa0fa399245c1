/*
 * Whatever button closes the dialog, the owning GameScene is pointed at scene 6 and the engine is
 * resumed afterwards.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class DismissToMainListener extends DialogListener {
  final GameScene owner;

  DismissToMainListener(GameScene owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(DialogInterface dialog, int which, Bundle extra) {
    owner.setNextScene(6);
    Engine.getInstance().resume();
  }
}
