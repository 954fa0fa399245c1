/*
 * Routes a user-selection dialog in GameScene: buttons 1, 2 and 4 open scenes 675, 677 and 678,
 * button 3 stores the selected user id as friendId before scene 679, and -1 returns to scene 6.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.CropResultDialog;
import com.jalrimex.town.dialog.DialogListener;

class UserSelectListener extends DialogListener {
  final GameScene owner;

  UserSelectListener(GameScene owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(DialogInterface dialog, int which, Bundle extra) {
    switch (which) {
      case 1:
        owner.setNextScene(675);
        break;
      case 2:
        owner.setNextScene(677);
        owner.setExtra1(-1);
        break;
      case 3:
        owner.friendId = extra.getString("select_user_id");
        owner.setNextScene(679);
        break;
      case 4:
        owner.setNextScene(678);
        break;
      case DialogInterface.BUTTON_POSITIVE:
        owner.setNextScene(6);
        break;
    }

    // When the owner reports a nonzero next scene id, the CropResultDialog listener is detached.
    if (owner.getNextSceneId() != 0) {
      CropResultDialog.getInstance().setListener(null);
    }
    Engine.getInstance().resume();
  }
}
