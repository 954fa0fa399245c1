/*
 * Lets the user edit a profile comment in a text field and then confirm or back out. The current
 * comment comes from args and is placed in the field when the layout is built. Confirming runs
 * validateInput and, when it returns 0, dismisses with result 1, while cancel and close both
 * cancel the window. The typed text is offered through getClickArgs under the key comment. show
 * builds its Dialog directly, and release clears the view references.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.app.Dialog;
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

public class ProfileCommentDialog extends BaseDialog {

	/**
	 * One shared instance serves show2, dismiss2 and getInstance.
	 */
	private static ProfileCommentDialog	instance = new ProfileCommentDialog();

	public RelativeLayout				dialogView;
	public RelativeLayout				titleFrame;
	public TextView						titleText;
	public RelativeLayout				bodyFrame;
	public LinearLayout					contentFrame;
	public LinearLayout					inputFrame;
	public EditText						commentInput;
	public TextView						errorText;
	public ImageView					decideButton;
	public ImageView					cancelButton;
	public ImageView					closeButton;

	protected ProfileCommentDialog() {
	}

	public static void show2(Activity host) {
		if (instance != null) {
			instance.show(host);
		}
	}

	public static void dismiss2() {
		if (instance != null) {
			instance.cancel();
		}
	}

	public static ProfileCommentDialog getInstance() {
		return instance;
	}

	@Override
	protected ViewGroup resolveContentParent(Context context) {
		String comment = args.getString("comment");

		dialogView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_profile_change_comment, null);
		titleFrame = (RelativeLayout) dialogView.findViewById(R.id.dialog_profile_change_comment_title_frame);
		titleText = (TextView) dialogView.findViewById(R.id.dialog_profile_change_comment_title);
		bodyFrame = (RelativeLayout) dialogView.findViewById(R.id.dialog_profile_change_comment_body_frame);
		contentFrame = (LinearLayout) dialogView.findViewById(R.id.dialog_profile_change_comment_content_frame);
		inputFrame = (LinearLayout) dialogView.findViewById(R.id.dialog_profile_change_comment_input_frame);
		commentInput = (EditText) dialogView.findViewById(R.id.dialog_profile_change_comment_input);
		errorText = (TextView) dialogView.findViewById(R.id.dialog_profile_change_comment_error);
		decideButton = (ImageView) dialogView.findViewById(R.id.dialog_profile_change_comment_btn_decide);
		cancelButton = (ImageView) dialogView.findViewById(R.id.dialog_profile_change_comment_btn_cancel);
		closeButton = (ImageView) dialogView.findViewById(R.id.dialog_profile_change_comment_btn_close);

		commentInput.setText(comment);
		// INVISIBLE rather than GONE keeps the error line's space reserved, so showing it later
		// does not shift the layout.
		errorText.setVisibility(View.INVISIBLE);

		// The base size of 600 by 280 is set before Utility.scaleView receives it with the screen
		// fit factors.
		dialogView.setLayoutParams(new ViewGroup.LayoutParams(600, 280));
		Utility.scaleView(dialogView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

		decideButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		return dialogView;
	}

	@Override
	public void cancel() {
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}

	@Override
	public void show(Activity host) {
		// A second show while the window is open does nothing; cancel clears dialog so the next
		// show builds a fresh window.
		if (dialog == null) {
			context = host.getApplicationContext();
			resultCode = 0;
			inputLocked = false;

			contentParent = resolveContentParent(host);

			// Built on the Activity with listeners wired to this object, so dismiss, cancel, show
			// and key events come back to its callbacks.
			dialog = new Dialog(host, R.style.Theme_BlankDialog);
			dialog.setContentView(contentParent, contentParent.getLayoutParams());
			dialog.setOnDismissListener(this);
			dialog.setOnCancelListener(this);
			dialog.setOnShowListener(this);
			dialog.setOnKeyListener(this);
			dialog.setCancelable(true);
			
			dialog.show();
		}
	}

	@Override
	public void release() {
		super.release();

		dialogView = null;
		titleFrame = null;
		titleText = null;
		bodyFrame = null;
		contentFrame = null;
		inputFrame = null;
		commentInput = null;
		errorText = null;
		decideButton = null;
		cancelButton = null;
		closeButton = null;
	}

	@Override
	protected Bundle getClickArgs() {
		// Returns a new Bundle holding only the field's current text, read at click time.
		Bundle outs = new Bundle();

		outs.putString("comment", commentInput.getText().toString());

		return outs;
	}

	/**
	 * Returns 0 for valid input; onClick treats any nonzero value as an error code.
	 */
	protected int validateInput() {
		int error = 0;

		return error;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onClick(View view) {
		if (!inputLocked) {
			super.onClick(view);
			// Both cancel and close count as a close for logging; decide does not.
			logCloseEvent(view == cancelButton || view == closeButton);

			if (view == decideButton) {
				int error = validateInput();

				// A zero code accepts with result 1; any other code shows the error line, and code
				// 3 also sets its text to a fixed message.
				if (error == 0) {
					setResultCode(1);
					dialog.dismiss();
				}
				else {
					switch (error) {
						case 3: {
							errorText.setText(R.string.text_window_362);
							break;
						}
						default: {
							break;
						}
					}
					errorText.setVisibility(View.VISIBLE);
				}
			}
			else if (view == cancelButton) {
				dialog.cancel();
			}
			else if (view == closeButton) {
				dialog.cancel();
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
