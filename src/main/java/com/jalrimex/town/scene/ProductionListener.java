/*
 * GameScene dialog callback: the positive button (-1) returns to scene 6, and button 1 fixes the
 * payment index at 2 and checks the production requirement for it.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class ProductionListener extends DialogListener {
  final GameScene owner;

  ProductionListener(GameScene owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(DialogInterface dialog, int which, Bundle extra) {
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        owner.setNextScene(6);
        break;
      case 1:
        owner.paymentIndex = 2;

        int blockCode = GameScene.checkProductionRequirement(owner.paymentIndex);
        // Code 0 opens scene 658; otherwise setExtra1 carries the code into scene 660.
        if (blockCode == 0) {
          owner.setNextScene(658);
        } else {
          owner.setExtra1(blockCode);
          owner.setNextScene(660);
        }
        break;
    }

    Engine.getInstance().resume();
  }
}
