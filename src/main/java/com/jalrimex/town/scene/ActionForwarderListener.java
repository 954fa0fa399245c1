/*
 * Dialog callback that passes every button press, with the mode and fallback code fixed at
 * construction, to the owning GameScene's onDialogClick, then resumes the engine once that call
 * returns.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class ActionForwarderListener extends DialogListener {
  final GameScene owner;
  private final int mode;
  private final int fallbackCode;

  ActionForwarderListener(GameScene owner, int mode, int fallbackCode) {
    this.owner = owner;
    this.mode = mode;
    this.fallbackCode = fallbackCode;
  }

  @Override
  public void onResult(DialogInterface dialog, int which, Bundle extra) {
    owner.onDialogClick(dialog, which, extra, mode, fallbackCode);
    Engine.getInstance().resume();
  }
}
