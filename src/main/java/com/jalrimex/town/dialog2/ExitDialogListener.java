/*
 * On any dialog result, queues the owning module's retry state and then resumes the engine.
 */
package com.jalrimex.town.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;

import com.jalrimex.town.common.Engine;

class ExitDialogListener extends DialogListener
{
  final ItemPresentModule owner;

  ExitDialogListener(ItemPresentModule paramItemPresentModule)
  {
    this.owner = paramItemPresentModule;
  }

  @Override
  public void onResult(DialogInterface paramDialogInterface, int paramInt, Bundle paramBundle)
  {
    this.owner.setNextState(this.owner.getRetryState());
    Engine.getInstance().resume();
  }
}
