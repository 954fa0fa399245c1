/*
 * On any button, sets the owner's updateFlag and moves to the scene the owner holds as its pending
 * target, then resumes the engine.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class ConfirmDismissListener extends DialogListener {
  final GameScene owner;

  ConfirmDismissListener(GameScene owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(DialogInterface dialog, int which, Bundle extra) {
    owner.updateFlag = true;
    owner.setNextScene(owner.getPendingTarget());
    Engine.getInstance().resume();
  }
}
