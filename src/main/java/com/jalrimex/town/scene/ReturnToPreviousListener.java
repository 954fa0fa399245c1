/*
 * Any dialog result sends the owning GameScene to the id from its getPreviousSceneId, with no
 * check of which button was pressed, then resumes the engine.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class ReturnToPreviousListener extends DialogListener {
  final GameScene owner;

  ReturnToPreviousListener(GameScene owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(DialogInterface dialog, int which, Bundle extra) {
    owner.setNextScene(owner.getPreviousSceneId());
    Engine.getInstance().resume();
  }
}
