/*
 * Shows a confirmation popup for spending a point amount, where the user must tick a check box
 * before the decide button is enabled. A single shared instance is driven through the static
 * helpers. show builds the views with resolveContentParent from the values in args and wraps them
 * in a Dialog only when none is open. cancel clears the dialog reference so the next show rebuilds
 * everything. Decide sets result code 1 and dismisses, while cancel and close cancel.
 * setCancelable only writes args, so it must be called before show to affect the close button and
 * the back key.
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
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.common.ScreenSize;

public class ExchangeConfirmDialog extends BaseDialog {

	/**
	 * Eagerly created shared instance; its view fields always refer to the most recently built
	 * dialog.
	 */
	private static ExchangeConfirmDialog instance = new ExchangeConfirmDialog();

	public RelativeLayout root;
	public RelativeLayout titleFrame;
	public TextView title;
	public LinearLayout bodyFrame;
	public TextView message;
	public TextView message2;
	public LinearLayout checkFrame;
	public TextView checkText;
	public ImageView checkImage;
	public LinearLayout coinFrame;
	public ImageView coinIcon;
	public TextView coin;
	public ImageView decideButton;
	public ImageView cancelButton;
	public ImageView closeButton;
	/**
	 * Check box state; every build resets it to false, so the decide button starts disabled.
	 */
	public boolean checked;

	protected ExchangeConfirmDialog() {}

	/**
	 * Routes to show, so calling it while the dialog is already open does nothing.
	 */
	public static void showDialog(Activity activity) {

		if (instance != null) {
			instance.show(activity);
		}
	}

	public static void hide() {

		if (instance != null) {
			instance.cancel();
		}
	}

	public static ExchangeConfirmDialog getInstance() {

		return instance;
	}

	@Override
	protected ViewGroup resolveContentParent(Context context) {
		//data exchange point
		long point = args.getLong("point", 0);
		// A literal title string in args wins over title_id; when neither is present the blank
		// string resource is used.
		String title = args.getString("title");
		int titleId = args.getInt("title_id", R.string.blank);
		String message = args.getString("message");
		int messageId = args.getInt("message_id", R.string.blank);
		boolean cancelable = args.getBoolean("cancelable", true);

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		root = (RelativeLayout) layoutInflater.inflate(R.layout.dialog_exchange_confirm, null);
		titleFrame = (RelativeLayout) root.findViewById(R.id.dialog_exchange_confirm_title_frame);
		this.title         = (TextView)          root.findViewById(R.id.dialog_exchange_confirm_title);
		bodyFrame     = (LinearLayout)      root.findViewById(R.id.dialog_exchange_confirm_body_frame);
		this.message       = (TextView)          root.findViewById(R.id.dialog_exchange_confirm_message);
		this.message2      = (TextView)          root.findViewById(R.id.dialog_exchange_confirm_message2);
		checkFrame    = (LinearLayout)      root.findViewById(R.id.dialog_exchange_confirm_check_frame);
		checkText     = (TextView)          root.findViewById(R.id.dialog_exchange_confirm_check_text);
		checkImage    = (ImageView)         root.findViewById(R.id.dialog_exchange_confirm_check_image);
		coinFrame     = (LinearLayout)      root.findViewById(R.id.dialog_exchange_confirm_coin_frame);
		coinIcon      = (ImageView)         root.findViewById(R.id.dialog_exchange_confirm_coin_icon);
		coin          = (TextView)          root.findViewById(R.id.dialog_exchange_confirm_coin);
		decideButton  = (ImageView)         root.findViewById(R.id.dialog_exchange_confirm_btn_decide);
		cancelButton  = (ImageView)         root.findViewById(R.id.dialog_exchange_confirm_btn_cancel);
		closeButton  = (ImageView)         root.findViewById(R.id.dialog_exchange_confirm_btn_close);

		if (title != null) {
			this.title.setText(title);
		} else {
			this.title.setText(titleId);
		}

		// The message falls back to the message_id resource. Only a text containing "%d" is
		// formatted with point, so "Use %d?" with point 300 becomes "Use 300?"; any other text is
		// shown unchanged.
		if (message == null) {
			message = context.getString(messageId);
		}
		if (message.contains("%d") == true) {
			this.message.setText(String.format(message, point));
		} else {
			this.message.setText(message);
		}

		// A non-cancelable dialog loses its close button; show applies the same flag to the back
		// key.
		if (cancelable == false) {
			root.removeView(closeButton);
		}

		coin.setText(Long.toString(point));
		checked = false;
		checkImage.setImageResource(R.drawable.btn_check_set_off);
		// Decide stays disabled until onClick toggles the check on.
		decideButton.setEnabled(false);
		// The layout is given a fixed 540x370 size first, and then the whole tree is scaled by the
		// screen fit factors.
		root.setLayoutParams(new ViewGroup.LayoutParams(540, 370));
		Utility.scaleView(root, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

		checkImage.setOnClickListener(this);
		decideButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		return root;
	}

	/**
	 * Nulling dialog is what lets show's null check build a fresh dialog next time; when nothing
	 * is open this is a no-op.
	 */
	@Override
	public void cancel() {

		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}

	@Override
	public void show(Activity activity) {

		// Guard against double show. Views are inflated from the activity, while the stored
		// context is the application context.
		if (dialog == null) {
			context = activity.getApplicationContext();
			// Reset so that a cancel, which never sets a code in onClick, ends with result 0.
			resultCode = 0;
			inputLocked = false;
			contentParent = resolveContentParent(activity);

			dialog = new Dialog(activity, R.style.Theme_BlankDialog);
			dialog.setContentView(contentParent, contentParent.getLayoutParams());
			dialog.setOnDismissListener(this);
			dialog.setOnCancelListener(this);
			dialog.setOnShowListener(this);
			dialog.setOnKeyListener(this);
			// Back-key cancellation follows the same cancelable flag that removed the close
			// button.
			dialog.setCancelable(args.getBoolean("cancelable", true));
			dialog.show();
		}
	}

	@Override
	public void release() {
		super.release();
		root = null;
		titleFrame = null;
		title = null;
		bodyFrame = null;
		message = null;
		message2 = null;
		checkFrame = null;
		checkText = null;
		checkImage = null;
		coinFrame = null;
		coinIcon = null;
		coin = null;
		decideButton = null;
		cancelButton = null;
		closeButton = null;
	}

	/**
	 * Only records the flag; it is read at the next show, not applied to a dialog that is already
	 * open.
	 */
	@Override
	public void setCancelable(boolean flag) {
		args.putBoolean("cancelable", flag);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onClick(View view) {
		// Clicks are ignored while input is locked.
		if (inputLocked == true) {
			return;
		}
		super.onClick(view);
		// Both cancel and close are logged as close events; the check box and decide are not.
		super.logCloseEvent((view == cancelButton || view == closeButton));

		if (view == checkImage) {
			checked = !checked;
			if (checked == true) {
				checkImage.setImageResource(R.drawable.btn_check_set_on);
				decideButton.setEnabled(true);
			} else {
				checkImage.setImageResource(R.drawable.btn_check_set_off);
				decideButton.setEnabled(false);
			}
		} else if (view == decideButton) {
			// Sets the result before dismissing, so the dismiss listener sees code 1.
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
