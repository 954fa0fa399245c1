/*
 * Handles the input dialog result for MessageInputModule. A result of -1 clears the text and ends
 * the module with last action 1. A result of 1 keeps the returned text and queues the connect
 * state, and 2 keeps it and queues the terms state. When a state is queued, the input dialog's
 * listener is cleared. The engine paused by onStateInput is resumed in every case.
 */
package com.jalrimex.town.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.InputDialog;

import com.jalrimex.town.common.Engine;

class MessageResultListener extends DialogListener
{
  final MessageInputModule owner;

  MessageResultListener(MessageInputModule paramMessageInputModule)
  {
    this.owner = paramMessageInputModule;
  }

  @Override
  public void onResult(DialogInterface paramDialogInterface, int paramInt, Bundle paramBundle)
  {
    switch (paramInt)
    {
    case -1:
      this.owner.message = null;
      this.owner.setLastAction(1);
      break;
    case 1:
      this.owner.message = paramBundle.getString("message");
      this.owner.setNextState(2);
      break;
    case 2:
      this.owner.message = paramBundle.getString("message");
      this.owner.setNextState(5);
      break;
    default:
      break;
    }
    if (this.owner.getNextState() != 0)
      InputDialog.getInstance().setListener((DialogListener)null);
    Engine.getInstance().resume();
  }
}
