/*
 * Handles a time-slot dialog for GameScene: -1 returns to the pending target, while buttons 1 and
 * 2 choose a payment index and check the build requirement for the owner's connectStage with it.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class TimeSlotListener extends DialogListener {
  final GameScene owner;

  TimeSlotListener(GameScene owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(DialogInterface dialog, int which, Bundle extra) {
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        owner.setNextScene(owner.getPendingTarget());
        break;
      case 1:
      case 2:
        // the pressed button picks the payment type
        if (which == 1) {
          owner.paymentIndex = 3;
        } else if (which == 2) {
          owner.paymentIndex = 2;
        } else {
          owner.paymentIndex = 0;
        }

        int blockCode = GameScene.checkBuildRequirement(owner.connectStage, owner.paymentIndex);
        // For example button 2 gives paymentIndex 2; a zero code sends 189 and opens scene 653,
        // and anything else is stored with setExtra1 before scene 655.
        if (blockCode == 0) {
          owner.sendCode(189);
          owner.setNextScene(653);
        } else {
          owner.setExtra1(blockCode);
          owner.setNextScene(655);
        }
        break;
    }

    Engine.getInstance().resume();
  }
}
