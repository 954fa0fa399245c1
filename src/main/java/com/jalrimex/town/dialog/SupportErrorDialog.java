/*
 * Shows one shared error modal, built on ErrorDialog, with a title, a message and an optional
 * extra button. Each text comes from args: a string under title, message or button takes priority
 * over the matching resource id, and the setters below mark the other half of each pair unused.
 * show() builds the window through resolveContentParent. Tapping the extra button closes with
 * result 3, ok closes with result 1, and close cancels the window.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.Utility;

public class SupportErrorDialog extends ErrorDialog {

	/**
	 * Created once and reused, so values stored in args by the setters remain for later showings
	 * unless replaced.
	 */
	private static SupportErrorDialog	sInstance = new SupportErrorDialog();

	protected SupportErrorDialog() {}

	/**
	 * Forwards to show(), which ignores the call while a dialog is already held.
	 */
	public static void showDialog(Activity activity) {
		if (sInstance != null) {
			sInstance.show(activity);
		}
	}

	public static void dismissDialog() {
		if (sInstance != null) {
			sInstance.cancel();
		}
	}

	public static SupportErrorDialog getInstance() {
		return sInstance;
	}

	public RelativeLayout	root;
	public RelativeLayout	titleFrame;
	public TextView			title;
	public LinearLayout		bodyFrame;
	public TextView			message;
	public LinearLayout		buttonFrame;
	public TextView			buttonText;
	public ImageView		okButton;
	public ImageView		closeButton;

	@Override
	protected ViewGroup resolveContentParent(Context context) {
		String titleText = this.args.getString("title");
		// When no id was stored, the title id defaults to text_windowname_13, and the message and
		// button ids default to blank.
		int titleId = this.args.getInt("title_id", R.string.text_windowname_13);
		String messageText = this.args.getString("message");
		int messageId = this.args.getInt("message_id", R.string.blank);
		String buttonText = this.args.getString("button");
		int buttonTextId = this.args.getInt("button_id", R.string.blank);
		// Defaults to true, so the extra button is shown unless setButtonEnabled(false) was
		// called.
		boolean buttonClickable = this.args.getBoolean("button_enable", true);

		this.root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_support_error, null);
		this.titleFrame = (RelativeLayout) this.root.findViewById(R.id.dialog_support_error_title_frame);
		this.title = (TextView) this.root.findViewById(R.id.dialog_support_error_title);
		this.bodyFrame = (LinearLayout) this.root.findViewById(R.id.dialog_support_error_body_frame);
		this.message = (TextView) this.root.findViewById(R.id.dialog_support_error_message);
		this.buttonFrame = (LinearLayout) this.root.findViewById(R.id.dialog_support_error_btn_web);
		this.buttonText = (TextView) this.root.findViewById(R.id.dialog_support_error_btn_web_text);
		this.okButton = (ImageView) this.root.findViewById(R.id.dialog_support_error_btn_ok);
		this.closeButton = (ImageView) this.root.findViewById(R.id.dialog_support_error_btn_close);

		// A non-null string wins; otherwise the stored resource id is used. The same rule applies
		// to the message and the button text below.
		if (titleText != null) {
			this.title.setText(titleText);
		} else {
			this.title.setText(titleId);
		}
		if (messageText != null) {
			this.message.setText(messageText);
		} else {
			this.message.setText(messageId);
		}
		if (buttonText != null) {
			this.buttonText.setText(buttonText);
		} else {
			this.buttonText.setText(buttonTextId);
		}
		// GONE removes the row from the layout, so it takes no space and cannot be tapped.
		if (buttonClickable) {
			this.buttonFrame.setVisibility(View.VISIBLE);
		} else {
			this.buttonFrame.setVisibility(View.GONE);
		}

		// 520 by 330 is the base size before scaleView applies the screen's fit factors.
		this.root.setLayoutParams(new ViewGroup.LayoutParams(520, 330));
		Utility.scaleView(this.root, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

		// The whole buttonFrame row is the tap target for the extra button, not an image.
		this.buttonFrame.setOnClickListener(this);
		this.okButton.setOnClickListener(this);
		this.closeButton.setOnClickListener(this);

		return this.root;
	}

	@Override
	public void cancel() {
		if (this.dialog != null) {
			this.dialog.cancel();
			this.dialog = null;
		}
	}

	@Override
	public void show(Activity activity) {
		// Builds a window only when none is held, and resets the result code to 0 and unlocks
		// input beforehand.
		if (this.dialog == null) {
			this.context = activity.getApplicationContext();
			this.resultCode = 0;
			this.inputLocked = false;
			this.contentParent = resolveContentParent(activity);
			this.dialog = new Dialog(activity, R.style.Theme_BlankDialog);
			this.dialog.setContentView(this.contentParent, this.contentParent.getLayoutParams());
			this.dialog.setOnDismissListener(this);
			this.dialog.setOnCancelListener(this);
			this.dialog.setOnShowListener(this);
			this.dialog.setOnKeyListener(this);
			this.dialog.setCancelable(true);
			this.dialog.show();
		}
	}

	/**
	 * Like the other setters, this only writes args; the view reads them when show() builds it, so
	 * calls made while the dialog is showing change nothing on screen.
	 */
	@Override
	public void setTitle(String str) {
		this.args.putString("title", str);
		this.args.putInt("title_id", -1);
	}

	@Override
	public void release() {
		super.release();

		this.root = null;
		this.titleFrame = null;
		this.title = null;
		this.bodyFrame = null;
		this.message = null;
		this.buttonFrame = null;
		this.buttonText = null;
		this.okButton = null;
		this.closeButton = null;
	}

	@Override
	public void setMessageId(int id) {
		this.args.putString("message", null);
		this.args.putInt("message_id", id);
	}

	@Override
	public void setMessage(String str) {
		this.args.putString("message", str);
		this.args.putInt("message_id", -1);
	}

	/**
	 * Marks the id unused, so the string is what resolveContentParent applies.
	 */
	public void setButtonText(String str) {
		this.args.putString("button", str);
		this.args.putInt("button_id", -1);
	}

	public void setButtonEnabled(boolean enable) {
		this.args.putBoolean("button_enable", enable);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onClick(View view) {
		if (this.inputLocked == false) {
			addArgs(getClickArgs());

			// Logs a close event only for the close button; ok and the extra button pass false.
			super.logCloseEvent((view == this.closeButton));

			// Result 3 for the extra button and 1 for ok, both through dismiss; close goes through
			// cancel and sets no code here.
			if (view == this.buttonFrame) {
				this.setResultCode(3);
				this.dialog.dismiss();
			} else if (view == this.okButton) {
				this.setResultCode(1);
				this.dialog.dismiss();
			} else if (view == this.closeButton) {
				this.dialog.cancel();
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
