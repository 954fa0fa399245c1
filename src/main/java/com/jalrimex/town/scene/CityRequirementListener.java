/*
 * Routes a GameScene dialog's button to the next scene: button 1 checks the city requirement for
 * the owner's selected index, button 2 goes to scene 221, and every other button to scene 196.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class CityRequirementListener extends DialogListener {
  final GameScene owner;

  CityRequirementListener(GameScene owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(DialogInterface dialog, int which, Bundle extra) {
    switch (which) {
      case 1:
        int blockCode = GameScene.checkCityRequirement(owner.selectedIndex);
        // A block code of 0 passes, so code 68 is sent and scene 217 follows; any other code is
        // stored with setExtra1 before scene 220.
        if (blockCode == 0) {
          owner.sendCode(68);
          owner.setNextScene(217);
        } else {
          owner.setExtra1(blockCode);
          owner.setNextScene(220);
        }
        break;
      case 2:
        owner.setNextScene(221);
        break;
      default:
        owner.setNextScene(196);
        break;
    }
    Engine.getInstance().resume();
  }
}
