/*
 * Shows a confirmation window with a title, a message and a coin amount taken from the args
 * bundle, and sets result code 1 when the decide button is pressed. The static helpers drive one
 * instance created at class load. Callers fill args, and may call setCancelable, before
 * showDialog, because resolveContentParent and show read those values only while building the
 * window. Decide dismisses the window, while cancel and close both cancel it. A window is built
 * only when none is held, and cancel clears it so the next show starts fresh.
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

public class SellConfirmDialog extends BaseDialog {
	/* getter */
	private static SellConfirmDialog instance = new SellConfirmDialog();
	
	public static void showDialog(Activity activity)
	{
		if (instance != null)
			instance.show(activity);
	}
	
	public static void cancelDialog()
	{
		if (instance != null)
			instance.cancel();
	}	
	
	public static SellConfirmDialog getInstance()
	{
		return instance;
	}
	
	/* widget */
	public RelativeLayout root;
	/**
	 * Filled by resolveContentParent on each show and cleared by release.
	 */
	public RelativeLayout titleFrame;
	public TextView titleText;
	public RelativeLayout bodyFrame;
	public RelativeLayout messageFrame;
	public TextView messageText;
	public LinearLayout coinFrame;
	public ImageView coinIcon;
	public TextView coinText;
	public ImageView decideButton;
	public ImageView cancelButton;
	public ImageView closeButton;
	
	/* override */
	protected SellConfirmDialog()
	{
	}
	
	@Override
	protected ViewGroup resolveContentParent(Context context) {
		// Defaults when a key is absent: money_use is 0, both id keys fall back to the blank
		// string resource, and cancelable is true.
		long money = args.getLong("money_use", 0);
		String title = args.getString("title");
		int titleID = args.getInt("title_id", R.string.blank);
		String message = args.getString("message");
		int messageID = args.getInt("message_id", R.string.blank);
		boolean cancelable = args.getBoolean("cancelable", true);
		
		root = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_sell_confirm, null);
		titleFrame = (RelativeLayout)root.findViewById(R.id.dialog_sell_confirm_title_frame);
		titleText = (TextView)root.findViewById(R.id.dialog_sell_confirm_title);
		bodyFrame = (RelativeLayout)root.findViewById(R.id.dialog_sell_confirm_body_frame);
		messageFrame = (RelativeLayout)root.findViewById(R.id.dialog_sell_confirm_message_frame);
		messageText = (TextView)root.findViewById(R.id.dialog_sell_confirm_message);
		coinFrame = (LinearLayout)root.findViewById(R.id.dialog_sell_confirm_coin_frame);
		coinIcon = (ImageView)root.findViewById(R.id.dialog_sell_confirm_coin_icon);
		coinText = (TextView)root.findViewById(R.id.dialog_sell_confirm_coin);
		decideButton = (ImageView)root.findViewById(R.id.dialog_sell_confirm_btn_decide);
		cancelButton = (ImageView)root.findViewById(R.id.dialog_sell_confirm_btn_cancel);
		closeButton = (ImageView)root.findViewById(R.id.dialog_sell_confirm_btn_close);
		
		// set the data
		if (title != null)
			titleText.setText(title);
		else
			titleText.setText(titleID);
		
		// A literal string takes priority over its resource id for both title and message; with
		// neither set, the blank resource is shown.
		if (message != null)
			messageText.setText(message);
		else
			messageText.setText(messageID);
		
		// Without the cancelable flag the close button is removed from the root view, and show
		// passes the same flag to Dialog.setCancelable so the back key cannot cancel either.
		if (!cancelable)
			root.removeView(closeButton);
		
		// Shown as a plain decimal with no grouping, so 12500 becomes "12500".
		coinText.setText(Long.toString(money));
		
		// set scale
		root.setLayoutParams(new ViewGroup.LayoutParams(540, 350));
		
		// Sized to 540 x 350 before the screen fit factors are applied.
		Utility.scaleView(root,
				ScreenSize.getFitScaleX(),
				ScreenSize.getFitScaleY());
		
		// All three buttons route back to onClick, which tells them apart by reference.
		decideButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
		return root;
	}
	
	@Override
	public void cancel() {
		// Clearing the field lets a later show rebuild from the current args.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}
	
	@Override
	public void show(Activity activity) {
		// A show while a window is held is ignored, so changes to args made in the meantime take
		// effect only after a cancel.
		if (dialog == null) {
			context = activity.getApplicationContext();
			resultCode = 0;
			inputLocked = false;
			
			contentParent = resolveContentParent(activity);
			
			dialog = new Dialog(activity, R.style.Theme_BlankDialog);
			dialog.setContentView(contentParent, contentParent.getLayoutParams());
			dialog.setOnDismissListener(this);
			dialog.setOnCancelListener(this);
			dialog.setOnShowListener(this);
			dialog.setOnKeyListener(this);
			// Read from args again, so setCancelable must run before show to have any effect.
			dialog.setCancelable(args.getBoolean("cancelable", true));
			dialog.show();
		}
	}
	
	@Override
	public void release()
	{
		super.release();
		// widgets
		root = null;
		titleFrame = null;
		titleText = null;
		bodyFrame = null;
		messageFrame = null;
		messageText = null;
		coinFrame = null;
		coinIcon = null;
		coinText = null;
		decideButton = null;
		cancelButton = null;
		closeButton = null;
	}
	
	@Override
	public void setCancelable(boolean cancelable) {
		// Stores the flag rather than applying it to a live window; it is used by the next build
		// in resolveContentParent and show.
		args.putBoolean("cancelable", cancelable);
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}
	
	@Override
	public void onClick(View view) {
		if (inputLocked) return;
		super.onClick(view);
		
		// Cancel and close are both logged as close events; decide is not.
		super.logCloseEvent(view == cancelButton || view == closeButton);
		
		// Only decide sets a result (1) and dismisses; cancel and close both go through cancel
		// with no code set here.
		if (view == decideButton) {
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
