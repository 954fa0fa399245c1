/*
 * Routes a GameScene selection dialog: -1 returns to scene 6, button 2 goes to scene 271, and
 * button 1 stores the chosen value in connectStage before scene 88.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.GrowDialog;

class SelectDismissListener extends DialogListener {
  final GameScene owner;

  SelectDismissListener(GameScene owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(DialogInterface dialog, int which, Bundle extra) {
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        owner.setNextScene(6);
        break;
      case 1:
        // A missing "select" key stores -1; the GrowDialog listener is cleared only on this path.
        owner.connectStage = extra.getInt("select", -1);
        GrowDialog.getInstance().setListener(null);
        owner.setNextScene(88);
        break;
      case 2:
        owner.setNextScene(271);
        break;
    }

    Engine.getInstance().resume();
  }
}
