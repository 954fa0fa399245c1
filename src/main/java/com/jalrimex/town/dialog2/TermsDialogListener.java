/*
 * Handles the dialog opened by onStateLocked. Any result ends MessageInputModule with last action
 * 1 and resumes the engine.
 */
package com.jalrimex.town.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class TermsDialogListener extends DialogListener
{
  final MessageInputModule owner;

  TermsDialogListener(MessageInputModule paramMessageInputModule)
  {
    this.owner = paramMessageInputModule;
  }

  @Override
  public void onResult(DialogInterface paramDialogInterface, int paramInt, Bundle paramBundle)
  {
    this.owner.setLastAction(1);
    Engine.getInstance().resume();
  }
}
