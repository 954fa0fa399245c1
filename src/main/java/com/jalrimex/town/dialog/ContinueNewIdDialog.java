/*
 * Shows a single shared modal that asks for an email address, prefilled from the "new_email"
 * argument, and checks it when the decide button is pressed. The static show6 and dismiss calls
 * forward to that one instance. show builds the view through resolveContentParent and hands it to
 * createDialog, and release drops every view reference. A non-empty entry sets result code 1 and
 * dismisses; an empty one keeps the dialog open and shows an error line.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.Utility;

public class ContinueNewIdDialog extends BaseDialog {
	/**
	 * Created when the class loads and never reassigned in this class, so show6, dismiss and
	 * getInstance all work on the same dialog state.
	 */
	private static ContinueNewIdDialog instance = new ContinueNewIdDialog();
	public RelativeLayout rootView;
	public RelativeLayout titleFrame;
	public TextView title;
	public LinearLayout bodyFrame;
	public TextView message;
	public LinearLayout inputFrame;
	public LinearLayout emailFrame;
	public TextView emailLabel;
	public EditText emailInput;
	public TextView errorText;
	public LinearLayout buttonFrame;
	public ImageView cancelButton;
	public ImageView decideButton;

	public ImageView closeButton;

	/**
	 * Does nothing while this instance still holds a dialog, because show only builds one when
	 * dialog is null.
	 */
	public static void show6(Activity activity) {
		if (instance != null) instance.show(activity);
	}

	/**
	 * Routes to cancel(), which also clears dialog so the next show6 builds a fresh view.
	 */
	public static void dismiss() {
		if (instance != null) instance.cancel();
	}

	public static ContinueNewIdDialog getInstance() {
		return instance;
	}

	protected ContinueNewIdDialog() {
		super();
	}

	@Override
	protected ViewGroup resolveContentParent(Context context) {
		// Reads "new_email" before inflating, so the caller must fill args before show; the value
		// only prefills the input when it is present.
		String email = args.getString("new_email");
		rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_continue_newid, null);
		titleFrame = (RelativeLayout) rootView.findViewById(R.id.dialog_continue_newid_title_frame);
		title = (TextView) rootView.findViewById(R.id.dialog_continue_newid_title);
		bodyFrame = (LinearLayout) rootView.findViewById(R.id.dialog_continue_newid_body_frame);
		message = (TextView) rootView.findViewById(R.id.dialog_continue_newid_message);
		inputFrame = (LinearLayout) rootView.findViewById(R.id.dialog_continue_newid_input_frame);
		emailFrame = (LinearLayout) rootView.findViewById(R.id.dialog_continue_newid_email_frame);
		emailLabel = (TextView) rootView.findViewById(R.id.dialog_continue_newid_email_text);
		emailInput = (EditText) rootView.findViewById(R.id.dialog_continue_newid_email);
		errorText = (TextView) rootView.findViewById(R.id.dialog_continue_newid_error);
		buttonFrame = (LinearLayout) rootView.findViewById(R.id.dialog_continue_newid_button_frame);
		cancelButton = (ImageView) rootView.findViewById(R.id.dialog_continue_newid_btn_cancel);
		decideButton = (ImageView) rootView.findViewById(R.id.dialog_continue_newid_btn_decide);
		closeButton = (ImageView) rootView.findViewById(R.id.dialog_continue_newid_btn_close);
		if (email != null) emailInput.setText(email);
		// The fixed 600 by 380 params go on the root before scaleView, so that call sees this base
		// size.
		rootView.setLayoutParams(new ViewGroup.LayoutParams(600, 380));
		Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		// All three buttons report to this class's onClick, which tells them apart by reference.
		decideButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void cancel() {
		// Clearing dialog after cancelling is what lets show build a new dialog next time; a
		// second call finds null and does nothing.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}

	@Override
	public void show(Activity activity) {
		// The null check makes repeated show calls while a dialog is held a no-op. Result code and
		// input lock are reset before the view is built, so a previous run's outcome does not
		// carry over.
		if (dialog == null) {
			// Keeps the application context, while the activity itself is used to inflate the
			// layout and create the dialog.
			context = activity.getApplicationContext();
			resultCode = 0;
			inputLocked = false;

			contentParent = resolveContentParent(activity);
			dialog = createDialog(activity, contentParent, contentParent.getLayoutParams());
			dialog.show();
		}
	}

	@Override
	public void release() {
		// Base release runs first, then each view reference is dropped so the singleton no longer
		// holds the tree from the last show.
		super.release();
		rootView = null;
		titleFrame = null;
		title = null;
		bodyFrame = null;
		message = null;
		inputFrame = null;
		emailFrame = null;
		emailLabel = null;
		emailInput = null;
		errorText = null;
		buttonFrame = null;
		cancelButton = null;
		decideButton = null;
		closeButton = null;
	}

	@Override
	protected Bundle getClickArgs() {
		Bundle bundle = new Bundle();
		// Uses the same "new_email" key that resolveContentParent reads to prefill the field.
		bundle.putString("new_email", emailInput.getText().toString());
		return bundle;
	}

	/**
	 * Returns 0 when the entry has at least one character and 2 when it is empty. Only the length
	 * is checked, so " " gives 0 and any text passes.
	 */
	protected int getEmailError() {
		Bundle bundle = getClickArgs();
		int error = 0;
		String email = bundle.getString("new_email");
		if (email.length() == 0) {
			error = 2;
		}
		return error;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onClick(View view) {
		// While inputLocked is true every click is ignored, including cancel and close.
		if (inputLocked) return;
		super.onClick(view);
		boolean isCancel = (view == cancelButton || view == closeButton);
		// isCancel is true only for the cancel and close buttons, so a decide click logs as not
		// cancelled even when validation fails.
		super.logCloseEvent(isCancel);
		if (view == decideButton) {
			// Decide closes the dialog only when getEmailError returns 0, setting result code 1
			// before dismissing; otherwise the dialog stays open with errorText shown.
			int error = getEmailError();
			switch (error) {
			case 0:
				setResultCode(1);
				dialog.dismiss();
				break;
			default:
				errorText.setVisibility(View.VISIBLE);
				// Only code 2, the empty entry, has a message; any other nonzero code would show
				// errorText with whatever text it already holds.
				switch (error) {
				case 2:
					errorText.setText(R.string.text_window_45);
					break;
				}
				errorText.setVisibility(View.VISIBLE);
				break;
			}
		} else if (view == cancelButton) {
			// Cancel and close both cancel the dialog and set no result code here.
			dialog.cancel();
		} else if (view == closeButton) {
			dialog.cancel();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
