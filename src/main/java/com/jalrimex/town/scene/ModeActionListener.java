/*
 * Dialog callback whose handling is fixed by the mode given at construction: modes 16 and 19 are
 * handled here, and every other mode passes the click to the owner's onDialogClick with the same
 * mode and fallback code.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.EventCropDialog;

class ModeActionListener extends DialogListener {
  final GameScene owner;
  private final int mode;
  private final int fallbackCode;

  ModeActionListener(GameScene owner, int mode, int fallbackCode) {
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
          // Any other button in modes 16 and 19 uses fallbackCode directly as the next scene id.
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
