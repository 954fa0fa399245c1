/*
 * Handles a time choice in a GameScene dialog: -1 returns to the pending target, while buttons 1
 * and 2 pick a payment index, read the time from the extras and check the recruit cost for both.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class TimeChoiceListener extends DialogListener {
  final GameScene owner;

  TimeChoiceListener(GameScene owner) {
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

        owner.payTime = extra.getInt("time");

        int blockCode = GameScene.checkRecruitCost(owner.payTime, owner.paymentIndex);
        // For example button 1 sets paymentIndex 3; a zero result then opens scene 64, and a
        // nonzero one is stored with setExtra1 before scene 66.
        if (blockCode == 0) {
          owner.setNextScene(64);
        } else {
          owner.setExtra1(blockCode);
          owner.setNextScene(66);
        }
        break;
    }

    Engine.getInstance().resume();
  }
}
