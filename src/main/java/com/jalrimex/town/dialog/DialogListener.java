/*
 * Dialog callback base: onResult, given a result code and args, must be implemented, while the
 * show, cancel and dismiss hooks do nothing.
 */
package com.jalrimex.town.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

public abstract class DialogListener {
	public void onShow(DialogInterface dialog) {}
	abstract public void onResult(DialogInterface dialog, int resultCode, Bundle args);
	public void onCancelled(DialogInterface dialog) {}
	public void onDismissed(DialogInterface dialog) {}
}
