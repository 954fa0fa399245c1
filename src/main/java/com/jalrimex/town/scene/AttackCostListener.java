/*
 * Routes a GameScene dialog's button to the next scene: button 1 checks the search requirement for
 * the owner's selected index, button 2 goes to scene 202, and any other button to scene 196.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class AttackCostListener extends DialogListener {
  final GameScene owner;

  AttackCostListener(GameScene owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(DialogInterface dialog, int which, Bundle extra) {
    switch (which) {
      case 1:
        int blockCode = GameScene.checkSearchRequirement(owner.selectedIndex);
        // Zero means nothing blocks, so code 68 is sent and scene 198 follows; any other code is
        // stored with setExtra1 before scene 201.
        if (blockCode == 0) {
          owner.sendCode(68);
          owner.setNextScene(198);
        } else {
          owner.setExtra1(blockCode);
          owner.setNextScene(201);
        }
        break;
      case 2:
        owner.setNextScene(202);
        break;
      default:
        owner.setNextScene(196);
        break;
    }
    Engine.getInstance().resume();
  }
}
