/*
 * Shows one reusable error window with buy, OK and close buttons, whose title and message come
 * from the args bundle set before showing. show builds the window only when none is open, calling
 * resolveContentParent to inflate and fill the layout. A click stores a result code and closes the
 * window, and cancel drops the window so the next show rebuilds it. release clears every view
 * reference.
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

public class PremiumErrorDialog extends ErrorDialog {
	
	/**
	 * Created once when the class loads; the static show2, dismiss2 and getInstance4 all act on
	 * this one object.
	 */
	private static PremiumErrorDialog	instance5 = new PremiumErrorDialog();
	
	public RelativeLayout				dialogView;
	public RelativeLayout				titleFrame5;
	public TextView						titleText;
	public LinearLayout					bodyFrame;
	public TextView						messageText;
	public ImageView					buyButton;
	public ImageView					okButton4;
	public ImageView					closeButton5;
	
	protected PremiumErrorDialog() {}
	
	public static void show2(Activity host) {
		if (instance5 != null) {
			instance5.show(host);
		}
	}
	
	public static void dismiss2() {
		if (instance5 != null) {
			instance5.cancel();
		}
	}
	
	public static PremiumErrorDialog getInstance4() {
		return instance5;
	}
	
	@Override
	protected ViewGroup resolveContentParent(Context context) {
		// A literal string wins over a resource id, so setTitle and setMessage store the literal
		// and put -1 in the id slot, while setMessageId clears the literal.
		String title = args.getString("title");
		int titleResId = args.getInt("title_id", R.string.text_windowname_13);
		String message = args.getString("message");
		int messageResId = args.getInt("message_id", R.string.blank);

		dialogView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_premium_error, null);
		titleFrame5 = (RelativeLayout) dialogView.findViewById(R.id.dialog_premium_error_title_frame);
		titleText = (TextView) dialogView.findViewById(R.id.dialog_premium_error_title);
		bodyFrame = (LinearLayout) dialogView.findViewById(R.id.dialog_premium_error_body_frame);
		messageText = (TextView) dialogView.findViewById(R.id.dialog_premium_error_message);
		buyButton = (ImageView) dialogView.findViewById(R.id.dialog_premium_error_btn_buy);
		okButton4 = (ImageView) dialogView.findViewById(R.id.dialog_premium_error_btn_ok);
		closeButton5 = (ImageView) dialogView.findViewById(R.id.dialog_premium_error_btn_close);
		
		if (title != null) {
			titleText.setText(title);
		}
		else {
			titleText.setText(titleResId);
		}
		if (message != null) {
			messageText.setText(message);
		}
		else {
			messageText.setText(messageResId);
		}

		// The fixed 520 by 330 size is set first so that Utility.scaleView receives it together
		// with the screen fit factors.
		dialogView.setLayoutParams(new ViewGroup.LayoutParams(520, 330));
		Utility.scaleView(dialogView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		buyButton.setOnClickListener(this);
		okButton4.setOnClickListener(this);
		closeButton5.setOnClickListener(this);
		
		return dialogView;
	}

	@Override
	public void cancel() {
		if (dialog != null) {
			dialog.cancel();
			// Clearing the reference lets a later show build a fresh window, since show does
			// nothing while dialog is non-null.
			dialog = null;
		}
	}

	@Override
	public void show(Activity host) {
		if (dialog == null) {
			// Keeps the application context in the shared field, while the Dialog itself is built
			// on the Activity, which Android needs for a dialog window.
			context = host.getApplicationContext();
			resultCode = 0;
			inputLocked = false;
			
			contentParent = resolveContentParent(host);
			
			// Listeners are wired to this object so dismiss, cancel, show and key events all reach
			// its callbacks.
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
	public void setTitle(String title) {
		args.putString("title", title);
		args.putInt("title_id", -1);
	}
	
	@Override
	public void release() {
		super.release();
		
		dialogView = null;
		titleFrame5 = null;
		titleText = null;
		bodyFrame = null;
		messageText = null;
		buyButton = null;
		okButton4 = null;
		closeButton5 = null;
	}
	
	@Override
	public void setMessageId(int messageResid) {
		args.putString("message", null);
		args.putInt("message_id", messageResid);
	}

	@Override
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
		// Clicks are ignored while input is locked; otherwise the click args are merged in and the
		// close is logged, with true only for the close button.
		if (! inputLocked) {
			addArgs(getClickArgs());
			logCloseEvent(view == closeButton5);

			// Buy gives result 2 and OK gives 1, both by dismissing; close cancels without setting
			// any code.
			if (view == buyButton) {
				setResultCode(2);
				dialog.dismiss();
			}
			else if (view == okButton4) {
				setResultCode(1);
				dialog.dismiss();
			}
			else if (view == closeButton5) {
				dialog.cancel();
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
