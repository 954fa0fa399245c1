/*
 * GameScene dialog callback: button 1 sends code 189 and opens scene 649, while every other
 * button, the positive one included, returns to the owner's pending target scene.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class DefaultOrDeleteListener extends DialogListener {
  final GameScene owner;

  DefaultOrDeleteListener(GameScene owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(DialogInterface dialog, int which, Bundle extra) {
    switch (which) {
      case 1:
        owner.sendCode(189);
        owner.setNextScene(649);
        break;
      default:
        owner.setNextScene(owner.getPendingTarget());
        break;
    }

    Engine.getInstance().resume();
  }
}
