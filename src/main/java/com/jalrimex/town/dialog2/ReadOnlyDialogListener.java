/*
 * Handles the terms dialog opened by onStateTerms. If terms are not yet agreed, -1 ends the module
 * with last action 1. A result of 1 saves the agreement and queues the previous state, which is
 * the state the dialog was opened from. Other results queue nothing. If terms are already agreed,
 * any result returns to the previous state. The engine is resumed every time.
 */
package com.jalrimex.town.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class ReadOnlyDialogListener extends DialogListener
{
  final MessageInputModule owner;

  ReadOnlyDialogListener(MessageInputModule paramMessageInputModule)
  {
    this.owner = paramMessageInputModule;
  }

  @Override
  public void onResult(DialogInterface paramDialogInterface, int paramInt, Bundle paramBundle)
  {
    if (!GameData.getTermsAgreed(this.owner.getContext()))
    {
      switch (paramInt)
      {
      case -1:
        this.owner.setLastAction(1);
        break;
      case 1:
        GameData.saveTermsAgreed(this.owner.getContext(), true);
        this.owner.setNextState(this.owner.getPreviousState());
        break;
      default:
        break;
      }
    }
    else
    {
      this.owner.setNextState(this.owner.getPreviousState());
    }
    Engine.getInstance().resume();
  }
}
