/*
 * Dialog callback that ignores the result, resumes the engine, then calls redrawBuilding2 on the
 * owner's mapView; here resume comes before the owner call rather than after it.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.dialog.DialogListener;

class ReloadAfterDismissListener extends DialogListener {
  final GameScene owner;

  ReloadAfterDismissListener(GameScene owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(DialogInterface dialog, int which, Bundle extra) {
    Engine.getInstance().resume();
    owner.mapView.redrawBuilding2();
  }
}
