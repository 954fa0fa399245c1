/*
 * Shows a single shared error modal whose title and message come from args, each either a literal
 * string or a string resource id. setTitle, setMessage and setMessageId fill those args, and show8
 * forwards to the shared instance. show builds the view and creates its own Dialog, with this
 * class as every listener. OK sets result code 1 and close sets -1, and both dismiss rather than
 * cancel.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.Utility;

public class ErrorDialog extends BaseDialog {
	private static ErrorDialog instance = new ErrorDialog();
	public RelativeLayout rootView;
	public RelativeLayout titleFrame;
	public TextView title;
	public RelativeLayout messageFrame;
	public TextView message;
	public ImageView okButton;

	public ImageView closeButton;

	public static void show8(Activity activity) {
		if (instance != null) instance.show(activity);
	}

	public static void dismiss() {
		if (instance != null) instance.cancel();
	}

	public static ErrorDialog getInstance() {
		return instance;
	}

	protected ErrorDialog() {
		super();
	}

	@Override
	protected ViewGroup resolveContentParent(Context context) {
		String title = args.getString("title");
		// A stored string always wins over an id. When no id key is stored, the title id defaults
		// to text_windowname_13 and the message id to blank.
		int titleId = args.getInt("title_id", R.string.text_windowname_13);
		String message = args.getString("message");
		int messageId = args.getInt("message_id", R.string.blank);
		rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_error, null);
		titleFrame = (RelativeLayout) rootView.findViewById(R.id.dialog_error_title_frame);
		// The this. prefix is needed because the locals named title and message shadow the view
		// fields in this method.
		this.title = (TextView) rootView.findViewById(R.id.dialog_error_title);
		messageFrame = (RelativeLayout) rootView.findViewById(R.id.dialog_error_message_frame);
		this.message = (TextView) rootView.findViewById(R.id.dialog_error_message);
		okButton = (ImageView) rootView.findViewById(R.id.dialog_error_btn_ok);
		closeButton = (ImageView) rootView.findViewById(R.id.dialog_error_btn_close);
		if (title != null) this.title.setText(title); else this.title.setText(titleId);
		if (message != null) this.message.setText(message); else this.message.setText(messageId);
		// Set at 520 by 330 before scaleView, so the scaling call sees this base size.
		rootView.setLayoutParams(new ViewGroup.LayoutParams(520, 330));
		Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		okButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void cancel() {
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}

	@Override
	public void show(Activity activity) {
		if (dialog == null) {
			context = activity.getApplicationContext();
			resultCode = 0;
			inputLocked = false;

			contentParent = resolveContentParent(activity);
			// Builds the Dialog directly with the blank theme rather than through createDialog,
			// registers this class for dismiss, cancel, show and key events, and makes it
			// cancelable.
			dialog = new Dialog(activity, R.style.Theme_BlankDialog);
			dialog.setContentView(contentParent, contentParent.getLayoutParams());
			dialog.setOnDismissListener(this);
			dialog.setOnCancelListener(this);
			dialog.setOnShowListener(this);
			dialog.setOnKeyListener(this);
			dialog.setCancelable(true);
			dialog.show();
		}
	}

	/**
	 * Stores the literal title and sets title_id to -1; resolveContentParent uses the string
	 * whenever it is non-null, so the -1 is not read in that case.
	 */
	public void setTitle(String title) {
		args.putString("title", title);
		args.putInt("title_id", -1);
	}

	@Override
	public void release() {
		super.release();
		rootView = null;
		titleFrame = null;
		title = null;
		messageFrame = null;
		message = null;
		okButton = null;
		closeButton = null;
	}

	public void setMessageId(int messageId) {
		// Clearing "message" to null makes resolveContentParent fall back to this id; without it,
		// a string set earlier would still win.
		args.putString("message", null);
		args.putInt("message_id", messageId);
	}

	/**
	 * A literal message always wins over an id, so message_id is set to -1.
	 */
	public void setMessage(String message) {
		args.putString("message", message);
		args.putInt("message_id", -1);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onClick(View view) {
		if (inputLocked) return;
		// Merges whatever getClickArgs returns into args before the result code is set.
		addArgs(getClickArgs());
		// Only close counts as cancelled in the log, yet close ends with dismiss and result code
		// -1 rather than a cancel.
		boolean isCancel = (view == closeButton);
		super.logCloseEvent(isCancel);
		if (view == okButton) {
			setResultCode(1);
			dialog.dismiss();
		} else if (view == closeButton) {
			setResultCode(-1);
			dialog.dismiss();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
