/*
 * Handles a crop or item pick from a GameScene dialog: -1 goes to scene 6 and button 3 to 271,
 * while buttons 1 and 2 store the pick on the owner and open scene 647, except that category-3
 * items run a cost check first.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.GrowEventDialog;

class ItemSelectListener extends DialogListener {
  final GameScene owner;

  ItemSelectListener(GameScene owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(DialogInterface dialog, int which, Bundle extra) {
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        owner.setNextScene(6);
        break;
      case 1:
        // Picking a crop clears itemId to -1, so only connectStage carries the pick.
        owner.connectStage = extra.getInt("select_crop_id", -1);
        owner.itemId = -1;
        owner.setNextScene(647);
        break;
      case 2:
        int itemId = extra.getInt("select_item_id", -1);
        if (GameTables.getItem(itemId).categoryName == 3) {
          owner.itemId = itemId;
          // a non-zero code blocks the purchase and is shown to the user
          int blockCode = GameScene.getCostBlockCode(itemId);
          if (blockCode == 0) {
            owner.setNextScene(662);
          } else {
            owner.setExtra1(blockCode);
            owner.setNextScene(661);
          }
        } else {
          // The mirror case: an ordinary item clears connectStage to -1.
          owner.connectStage = -1;
          owner.itemId = extra.getInt("select_item_id", -1);
          owner.setNextScene(647);
        }
        break;
      case 3:
        owner.setNextScene(271);
        break;
    }

    // Once a scene is chosen the GrowEventDialog listener is dropped; for example button 3 sets
    // 271, so it is cleared.
    if (owner.getNextSceneId() != 0) {
      GrowEventDialog.getInstance().setListener(null);
    }
    Engine.getInstance().resume();
  }
}
