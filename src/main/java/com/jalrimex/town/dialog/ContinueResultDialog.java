/*
 * Shows a single shared modal that displays an email and a password from the "email" and
 * "password" arguments as read-only text, with send, cancel and close buttons. The static show7
 * and dismiss calls forward to that one instance. show builds the view through
 * resolveContentParent and passes it to createDialog, and release drops the view references. Send
 * sets result code 1 and dismisses, while cancel and close cancel the dialog.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.Utility;

public class ContinueResultDialog extends BaseDialog {
	/**
	 * Created when the class loads and never reassigned here, so every static call works on the
	 * same dialog state.
	 */
	private static ContinueResultDialog instance = new ContinueResultDialog();
	public RelativeLayout rootView;
	public RelativeLayout titleFrame;
	public TextView title;
	public LinearLayout bodyFrame;
	public LinearLayout inputFrame;
	public LinearLayout emailFrame;
	public TextView emailLabel;
	public TextView emailText;
	public LinearLayout passwordFrame;
	public TextView passwordLabel;
	public TextView passwordText;
	public TextView message;
	public LinearLayout buttonFrame;
	public ImageView sendButton;
	public ImageView cancelButton;

	public ImageView closeButton;

	/**
	 * Has no effect while a dialog from an earlier show is still held, since show builds only when
	 * dialog is null.
	 */
	public static void show7(Activity activity) {
		if (instance != null) instance.show(activity);
	}

	public static void dismiss() {
		if (instance != null) instance.cancel();
	}

	public static ContinueResultDialog getInstance() {
		return instance;
	}

	protected ContinueResultDialog() {
		super();
	}

	@Override
	protected ViewGroup resolveContentParent(Context context) {
		// Both arguments are read before inflating, so callers fill args before show; a missing
		// value leaves that text view with whatever text the layout gives it.
		String email = args.getString("email");
		String password = args.getString("password");
		rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_continue_result, null);
		titleFrame = (RelativeLayout) rootView.findViewById(R.id.dialog_continue_result_title_frame);
		title = (TextView) rootView.findViewById(R.id.dialog_continue_result_title);
		bodyFrame = (LinearLayout) rootView.findViewById(R.id.dialog_continue_result_body_frame);
		inputFrame = (LinearLayout) rootView.findViewById(R.id.dialog_continue_result_input_frame);
		emailFrame = (LinearLayout) rootView.findViewById(R.id.dialog_continue_result_email_frame);
		emailLabel = (TextView) rootView.findViewById(R.id.dialog_continue_result_email_text);
		emailText = (TextView) rootView.findViewById(R.id.dialog_continue_result_email);
		passwordFrame = (LinearLayout) rootView.findViewById(R.id.dialog_continue_result_password_frame);
		passwordLabel = (TextView) rootView.findViewById(R.id.dialog_continue_result_password_text);
		passwordText = (TextView) rootView.findViewById(R.id.dialog_continue_result_password);
		message = (TextView) rootView.findViewById(R.id.dialog_continue_result_message);
		buttonFrame = (LinearLayout) rootView.findViewById(R.id.dialog_continue_result_button_frame);
		sendButton = (ImageView) rootView.findViewById(R.id.dialog_continue_result_btn_send);
		cancelButton = (ImageView) rootView.findViewById(R.id.dialog_continue_result_btn_cancel);
		closeButton = (ImageView) rootView.findViewById(R.id.dialog_continue_result_btn_close);
		if (email != null) emailText.setText(email);
		if (password != null) passwordText.setText(password);
		// The 600 by 380 params go on the root before scaleView, so the scaling call sees this
		// base size.
		rootView.setLayoutParams(new ViewGroup.LayoutParams(600, 380));
		Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		sendButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void cancel() {
		// Clearing dialog is what lets a later show rebuild the view; a call made while dialog is
		// already null does nothing.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}

	@Override
	public void show(Activity activity) {
		// Repeated show calls while a dialog is held are no-ops; resultCode and inputLocked are
		// reset only when a new dialog is built.
		if (dialog == null) {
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
		// Base release runs first, then every view field is dropped so the singleton does not keep
		// the last inflated tree.
		super.release();
		rootView = null;
		titleFrame = null;
		title = null;
		bodyFrame = null;
		inputFrame = null;
		emailFrame = null;
		emailLabel = null;
		emailText = null;
		passwordFrame = null;
		passwordLabel = null;
		passwordText = null;
		message = null;
		buttonFrame = null;
		sendButton = null;
		cancelButton = null;
		closeButton = null;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onClick(View view) {
		// A locked dialog ignores every click, so not even close works until the lock is cleared.
		if (inputLocked) return;
		super.onClick(view);
		// Only cancel and close count as a cancel in the close log; send logs as not cancelled.
		boolean isCancel = (view == cancelButton || view == closeButton);
		super.logCloseEvent(isCancel);
		// Send needs no validation and sets result code 1 before dismissing, whereas cancel and
		// close call dialog.cancel without setting a code here.
		if (view == sendButton) {
			setResultCode(1);
			dialog.dismiss();
		} else if (view == cancelButton) {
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
