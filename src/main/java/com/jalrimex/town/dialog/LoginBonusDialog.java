/*
 * Shows a login bonus notice with a title, a message and a coin count, all taken from args when
 * showDialog builds the views. Title and message each use a string from args when one is present
 * and otherwise a string resource id; setTitleId and setMessageId clear the string so the id takes
 * effect. A "cancelable" flag of false removes the close button and makes the window not
 * cancelable. The decide button ends with result code 1 through dismiss, while close cancels.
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

public class LoginBonusDialog extends BaseDialog{
	private static LoginBonusDialog instance = new LoginBonusDialog();
	
	protected LoginBonusDialog(){
	}
	
	/**
	 * Lets callers set the title, message and cancelable flag on the shared instance before
	 * showDialog.
	 */
	public static LoginBonusDialog getInstance(){
		return instance;
	}
	
	public RelativeLayout root;
	public RelativeLayout titleFrame;
	public TextView titleText;
	public RelativeLayout bodyFrame;
	public RelativeLayout messageFrame;
	public TextView messageText;
	public LinearLayout coinBase;
	public LinearLayout coinFrame;
	public ImageView coinIcon;
	public TextView coinText;
	public ImageView btnDecide;
	public ImageView btnClose;
	
	public static void showDialog(Activity activity){
		if (instance != null){ instance.show(activity); }
	}
	
	public static void dismiss(){
		if (instance != null){ instance.cancel(); }
	}

	
	@Override
	protected ViewGroup resolveContentParent(Context context){
		String text = args.getString("title");
		// R.string.blank is the fallback id when neither a string nor an id was given.
		int title_id = args.getInt("title_id", R.string.blank);
		String msg = args.getString("message");
		int message_id = args.getInt("message_id", R.string.blank);
		boolean cancelable = args.getBoolean("cancelable", true);
		// "bonus_count" defaults to 0 and is shown as plain digits.
		int coin = args.getInt("bonus_count", 0);
		
		root = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_login_bonus, null);
		titleFrame = (RelativeLayout)root.findViewById(R.id.dialog_login_bonus_title_frame);
		titleText = (TextView)root.findViewById(R.id.dialog_login_bonus_title);
		bodyFrame = (RelativeLayout)root.findViewById(R.id.dialog_login_bonus_body_frame);
		messageFrame = (RelativeLayout)root.findViewById(R.id.dialog_login_bonus_message_frame);
		messageText = (TextView)root.findViewById(R.id.dialog_login_bonus_message);
		coinBase = (LinearLayout)root.findViewById(R.id.dialog_login_bonus_coin_base);
		coinFrame = (LinearLayout)root.findViewById(R.id.dialog_login_bonus_coin_frame);
		coinIcon = (ImageView)root.findViewById(R.id.dialog_login_bonus_coin_icon);
		coinText = (TextView)root.findViewById(R.id.dialog_login_bonus_coin);
		btnDecide = (ImageView)root.findViewById(R.id.dialog_login_bonus_btn_decide);
		btnClose = (ImageView)root.findViewById(R.id.dialog_login_bonus_btn_close);
		
		if (text != null){
			titleText.setText(text);
		}else{
			titleText.setText(title_id);
		}
		if (msg != null){
			messageText.setText(msg);
		}else{
			messageText.setText(message_id);
		}
		// Removing the view rather than hiding it drops the close button from the layout; show
		// passes the same flag to the window's setCancelable.
		if (!cancelable) {
			root.removeView(btnClose);
		}
		coinText.setText(Integer.toString(coin));
		
		root.setLayoutParams(new ViewGroup.LayoutParams(520,330));
		
		Utility.scaleView(root, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		btnDecide.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		
		return root;
	}
	
	@Override
	public void cancel() {
		// Clearing the reference after cancelling lets the next show build a new Dialog from the
		// current args.
		if (dialog != null){
			dialog.cancel();
			dialog = null;
		}
	}
	
	@Override
	public void show(Activity activity) {
		// While a dialog object is held, repeated show calls do nothing.
		if (dialog == null){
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
			// Read again from args so the window's cancel behaviour matches whether the close
			// button was removed.
			dialog.setCancelable(args.getBoolean("cancelable", true));
			dialog.show();
		}
	}


	@Override
	public void release() {
		super.release();
		
		root = null;
		titleFrame = null;
		titleText = null;
		bodyFrame = null;
		messageFrame = null;
		messageText = null;
		coinBase = null;
		coinFrame = null;
		coinIcon = null;
		coinText = null;
		btnDecide = null;
		btnClose = null;
		
	}
	
	public void setTitleId(int id) {
		// Clears any explicit title so resolveContentParent falls back to this id.
		args.putString("title", null);
		args.putInt("title_id", id);
	}
	
	@Override
	public void setCancelable(boolean cancelable) {
		// Only stored in args; it takes effect on the next show, not on a dialog already open.
		args.putBoolean("cancelable", cancelable);
	}
	
	public void setMessageId(int strId) {
		// Clears any explicit message so the id is used on the next build.
		args.putString("message", null);
		args.putInt("message_id", strId);
	}
	
	@Override
	public void onCancel(DialogInterface arg0) {
		super.onCancel(arg0);
		
	}

	@Override
	public void onClick(View view) {
		if (!inputLocked){
			super.onClick(view);
			super.logCloseEvent(view == btnClose);
			
			// Decide dismisses with code 1; close cancels and leaves the 0 set in show.
			if (view == btnDecide){
				setResultCode(1);
				dialog.dismiss();
			}else if (view == btnClose) {
				dialog.cancel();
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		super.onDismiss(arg0);
		
	}

}
