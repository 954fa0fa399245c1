/*
 * Shows one shared modal with scrolling text that must be accepted by ticking a check row before
 * the decide button responds. show() builds the view through resolveContentParent, which resets
 * the tick and disables decide on every rebuild. Decide closes with result 1 through dismiss, and
 * cancel cancels the window. Nothing is read from args here; the text comes from the layout as
 * inflated.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.Utility;

public class TermsDialog extends BaseDialog {

	/**
	 * Created once and reused; showDialog and dismissDialog act on this instance.
	 */
	private static TermsDialog	sInstance = new TermsDialog();

	protected TermsDialog() {}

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

	public static TermsDialog getInstance() {
		return sInstance;
	}

	public RelativeLayout	root;
	public RelativeLayout	titleFrame;
	public TextView			title;
	public ScrollView		scrollFrame;
	public LinearLayout		target;
	public TextView			text;
	public LinearLayout		checkFrame;
	public ImageView		checkImage;
	public TextView			checkText;
	public ImageView		decideButton;
	public ImageView		cancelButton;
	/**
	 * false on each rebuild; flipped by taps on checkFrame and mirrored in decideButton's enabled
	 * state.
	 */
	public boolean			checked;

	@Override
	protected ViewGroup resolveContentParent(Context context) {
		// A null parent leaves the root without layout params; they are set below because show()
		// hands them to setContentView.
		this.root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_terms, null);
		this.titleFrame = (RelativeLayout) this.root.findViewById(R.id.dialog_terms_title_frame);
		this.title = (TextView) this.root.findViewById(R.id.dialog_terms_title);
		this.scrollFrame = (ScrollView) this.root.findViewById(R.id.dialog_terms_message_frame);
		this.target = (LinearLayout) this.root.findViewById(R.id.dialog_terms_target);
		this.text = (TextView) this.root.findViewById(R.id.dialog_terms_text);
		this.checkFrame = (LinearLayout) this.root.findViewById(R.id.dialog_terms_check);
		this.checkImage = (ImageView) this.root.findViewById(R.id.dialog_terms_check_image);
		this.checkText = (TextView) this.root.findViewById(R.id.dialog_terms_check_text);
		this.decideButton = (ImageView) this.root.findViewById(R.id.dialog_terms_btn_decide);
		this.cancelButton = (ImageView) this.root.findViewById(R.id.dialog_terms_btn_cancel);

		// Starts unticked with decide disabled, so acceptance from an earlier showing never
		// carries over.
		this.checked = false;
		this.checkImage.setImageResource(R.drawable.btn_check_set_off);
		this.decideButton.setEnabled(false);

		// 640 by 460 is the base size; scaleView then applies the screen's fit factors.
		this.root.setLayoutParams(new ViewGroup.LayoutParams(640, 460));
		Utility.scaleView(this.root, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

		// The checkFrame row is the tap target; checkImage only shows the current state.
		this.checkFrame.setOnClickListener(this);
		this.decideButton.setOnClickListener(this);
		this.cancelButton.setOnClickListener(this);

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
		// Builds a window only when none is held, resetting the result code to 0 and unlocking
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

	@Override
	public void release() {
		// Parent cleanup first, then view references are dropped; the next show reassigns them.
		super.release();

		this.root = null;
		this.titleFrame = null;
		this.title = null;
		this.scrollFrame = null;
		this.target = null;
		this.text = null;
		this.checkFrame = null;
		this.checkImage = null;
		this.checkText = null;
		this.decideButton = null;
		this.cancelButton = null;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onClick(View view) {
		// Ignored while inputLocked is set. Only cancel counts as a close event, since this dialog
		// has no close button.
		if (this.inputLocked == false) {
			super.onClick(view);
			super.logCloseEvent((view == this.cancelButton));

			// A disabled view fires no click, so decide's result 1 can only follow a tick.
			if (view == this.checkFrame) {
				this.checked = !this.checked;
				if (this.checked) {
					this.checkImage.setImageResource(R.drawable.btn_check_set_on);
					this.decideButton.setEnabled(true);
				} else {
					this.checkImage.setImageResource(R.drawable.btn_check_set_off);
					this.decideButton.setEnabled(false);
				}
			} else if (view == this.decideButton) {
				this.setResultCode(1);
				this.dialog.dismiss();
			} else if (view == this.cancelButton) {
				this.dialog.cancel();
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
