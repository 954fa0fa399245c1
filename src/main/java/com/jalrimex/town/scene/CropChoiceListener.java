/*
 * Handles a crop dialog for GameScene: the crop id from the extras becomes the owner's
 * connectStage, and the button chooses between leaving (scene 646) and two actions gated on the
 * unit block code for that stage.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.data.CropInfo;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.dialog.DialogListener;

class CropChoiceListener extends DialogListener {
  final GameScene owner;

  CropChoiceListener(GameScene owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(DialogInterface dialog, int which, Bundle extra) {
    int cropKey = extra.getInt("crop_id");
    CropInfo cropInfo = GameTables.getCrop(cropKey);
    owner.connectStage = cropKey;

    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        owner.setNextScene(646);
        break;
      case 1:
        int blockCode = GameScene.getUnitBlockCode(owner.connectStage);
        if (blockCode == 0) {
          // With no block, a crop whose kindName is 1 goes to scene 648; any other crop sends code
          // 189 and goes to 649.
          if (cropInfo.kindName == 1) {
            owner.setNextScene(648);
          } else {
            owner.sendCode(189);
            owner.setNextScene(649);
          }
        } else {
          owner.setExtra1(blockCode);
          owner.setNextScene(651);
        }
        break;
      // Button 2 runs the same block check but leads to 652 when clear and 655 otherwise.
      case 2:
        blockCode = GameScene.getUnitBlockCode(owner.connectStage);
        if (blockCode == 0) {
          owner.setNextScene(652);
        } else {
          owner.setExtra1(blockCode);
          owner.setNextScene(655);
        }
    }

    Engine.getInstance().resume();
  }
}
