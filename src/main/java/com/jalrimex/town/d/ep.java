/*
 * Shows the notice as an alert dialog built from the given icon and texts. Dismissing it in any
 * way ends the activity.
 */
package com.jalrimex.town.d;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;

/**
 * The in-app popup of an alarm notice: its icon, title and text, with one button that sends the
 * notice's content intent. The activity finishes once the popup is gone.
 */
public class ep
{
	public static void a(final Activity activity, int icon, CharSequence title, CharSequence text, final PendingIntent contentIntent)
	{
		AlertDialog dialog = new AlertDialog.Builder(activity)
			.setIcon(icon)
			.setTitle(title)
			.setMessage(text)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int which) {
					try {
						// With a null intent the button only closes the dialog, and a canceled
						// intent is ignored.
						if (contentIntent != null) contentIntent.send();
					}
					catch (PendingIntent.CanceledException e) {}
				}
			})
			.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				// This runs on every dismissal, including the back key and after the button.
				activity.finish();
			}
		});
		dialog.show();
	}
}
