/*
 * Routes a GameScene dialog result: the positive button (-1) returns to scene 67, while button 1
 * moves to scene 78 and plays the collect sound effect.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.common.SoundHelper;
import com.jalrimex.town.data.SoundIds;
import com.jalrimex.town.dialog.DialogListener;

class ConfirmCodeCListener extends DialogListener {
  final GameScene owner;

  ConfirmCodeCListener(GameScene owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(DialogInterface dialog, int which, Bundle extra) {
    // Any other button value sets no scene and plays no sound.
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        owner.setNextScene(67);
        break;
      case 1:
        owner.setNextScene(78);
        SoundHelper.playEffect(SoundIds.seCollect);
        break;
    }

    Engine.getInstance().resume();
  }
}
