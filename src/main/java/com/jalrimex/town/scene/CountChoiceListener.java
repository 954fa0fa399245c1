/*
 * GameScene dialog callback that checks whether the selected unit is ready and picks the next
 * scene from the result.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class CountChoiceListener extends DialogListener {
  final GameScene owner;

  CountChoiceListener(GameScene owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(DialogInterface dialog, int which, Bundle extra) {
    // Only button 1 runs the readiness check on selectedIndex; every other button goes to scene 6.
    switch (which) {
      case 1:
        int blockCode = GameScene.checkUnitReady(owner.selectedIndex);
        // Ready (code 0) leads to scene 59; a nonzero code is stored with setExtra1 before the
        // move to scene 62.
        if (blockCode == 0) {
          owner.setNextScene(59);
        } else {
          owner.setExtra1(blockCode);
          owner.setNextScene(62);
        }
        break;
      default:
        owner.setNextScene(6);
        break;
    }

    Engine.getInstance().resume();
  }
}
