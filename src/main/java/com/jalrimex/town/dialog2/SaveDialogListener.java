/*
 * Handles a terms-style dialog for ItemPresentModule. While terms are not agreed, -1 queues the
 * retry state, 1 saves the agreement and queues the previous state, and other results queue
 * nothing. Once terms are agreed, every result queues the previous state. The engine is resumed in
 * every case.
 */
package com.jalrimex.town.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class SaveDialogListener extends DialogListener
{
  final ItemPresentModule owner;

  SaveDialogListener(ItemPresentModule paramItemPresentModule)
  {
    this.owner = paramItemPresentModule;
  }

  @Override
  public void onResult(DialogInterface paramDialogInterface, int paramInt, Bundle paramBundle)
  {
    if (!GameData.getTermsAgreed(this.owner.getContext()))
    {
      switch (paramInt)
      {
      case -1:
        this.owner.setNextState(this.owner.getRetryState());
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
