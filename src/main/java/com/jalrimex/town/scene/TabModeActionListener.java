/*
 * Dialog callback whose handling depends on the mode passed in: for modes 16 and 19 it picks the
 * scene itself, and for any other mode it forwards the click with mode and fallback code to the
 * owner's onDialogClick.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.EventCropDialog;

class TabModeActionListener extends DialogListener {
  final GameScene owner;
  private final int mode;
  private final int fallbackCode;

  TabModeActionListener(GameScene owner, int mode, int fallbackCode) {
    this.owner = owner;
    this.mode = mode;
    this.fallbackCode = fallbackCode;
  }

  @Override
  public void onResult(DialogInterface dialog, int which, Bundle extra) {
    switch (mode) {
      case 16:
      case 19:
        if (which == 4) {
          owner.sendCode(189);

          // open the event crop dialog on tab 3
          EventCropDialog dialogInstance = EventCropDialog.getInstance();
          dialogInstance.getArgs().putInt("tab", 3);
          owner.setNextScene(605);
        } else {
          // In modes 16 and 19, every button other than 4 makes fallbackCode the next scene id.
          owner.setNextScene(fallbackCode);
        }
        break;
      default:
        owner.onDialogClick(dialog, which, extra, mode, fallbackCode);
        break;
    }

    Engine.getInstance().resume();
  }
}
