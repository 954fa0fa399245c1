/*
 * Asks the user to confirm a purchase paid with tickets or coins, optionally showing a price with
 * one of two coin icons. resolveContentParent reads the title, message, costs and price from args.
 * It fills the message by putting the costs into its format placeholders, and hides each payment
 * button whose cost is not positive. When the dialog is not cancelable, the close button is taken
 * out of the layout. Ticket gives result 1 and coin gives result 2; on dismiss the price type is
 * reset to 0, so the price row stays hidden unless it is set again before the next show.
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

public class PremiumSelectDialog extends BaseDialog {
	
	private static PremiumSelectDialog	instance = new PremiumSelectDialog();
	
	public RelativeLayout				dialogView;
	public RelativeLayout				titleFrame;
	public TextView						titleText;
	public LinearLayout					bodyFrame;
	public RelativeLayout				messageFrame;
	public TextView						messageText;
	public LinearLayout					priceFrame;
	public ImageView					priceIcon;
	public TextView						priceText;
	public LinearLayout					buttonFrame;
	public RelativeLayout				ticketFrame;
	public ImageView					ticketButton;
	public ImageView					ticketIcon;
	public TextView						ticketText;
	public RelativeLayout				coinFrame;
	public ImageView					coinButton;
	public ImageView					coinIcon;
	public TextView						coinText;
	public ImageView					closeButton;
	
	protected PremiumSelectDialog() {}
	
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
	
	public static PremiumSelectDialog getInstance() {
		return instance;
	}
	
	@Override
	protected ViewGroup resolveContentParent(Context context) {
		// Costs default to 0, so a caller that sets neither gets a window with both payment
		// buttons hidden.
		long coinUse = args.getLong("coin_use", 0L);
		long ticketUse = args.getLong("ticket_use", 0L);
		String title = args.getString("title");
		int titleResId = args.getInt("title_id", R.string.blank);
		String message = args.getString("message");
		int messageResId = args.getInt("message_id", R.string.blank);
		int price_type = args.getInt("price_type", 0);
		int price = args.getInt("price", 0);
		// isCancelable is read before inflating because it decides whether the close button is
		// kept.
		boolean cancelable = isCancelable();

		dialogView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_premium_select, null);
		titleFrame = (RelativeLayout) dialogView.findViewById(R.id.dialog_premium_select_title_frame);
		titleText = (TextView) dialogView.findViewById(R.id.dialog_premium_select_title);
		bodyFrame = (LinearLayout) dialogView.findViewById(R.id.dialog_premium_select_body_frame);
		messageFrame = (RelativeLayout) dialogView.findViewById(R.id.dialog_premium_select_message_frame);
		messageText = (TextView) dialogView.findViewById(R.id.dialog_premium_select_message);
		priceFrame = (LinearLayout) dialogView.findViewById(R.id.dialog_premium_select_price_frame);
		priceIcon = (ImageView) dialogView.findViewById(R.id.dialog_premium_select_price_icon);
		priceText = (TextView) dialogView.findViewById(R.id.dialog_premium_select_price);
		buttonFrame = (LinearLayout) dialogView.findViewById(R.id.dialog_premium_select_button_frame);
		ticketFrame = (RelativeLayout) dialogView.findViewById(R.id.dialog_premium_select_ticket_frame);
		ticketButton = (ImageView) dialogView.findViewById(R.id.dialog_premium_select_btn_ticket);
		ticketIcon = (ImageView) dialogView.findViewById(R.id.dialog_premium_select_btn_ticket_icon);
		ticketText = (TextView) dialogView.findViewById(R.id.dialog_premium_select_btn_ticket_text);
		coinFrame = (RelativeLayout) dialogView.findViewById(R.id.dialog_premium_select_coin_frame);
		coinButton = (ImageView) dialogView.findViewById(R.id.dialog_premium_select_btn_coin);
		coinIcon = (ImageView) dialogView.findViewById(R.id.dialog_premium_select_btn_coin_icon);
		coinText = (TextView) dialogView.findViewById(R.id.dialog_premium_select_btn_coin_text);
		closeButton = (ImageView) dialogView.findViewById(R.id.dialog_premium_select_btn_close);
		
		if (title != null) {
			titleText.setText(title);
		}
		else {
			titleText.setText(titleResId);
		}
		if (! cancelable) {
			dialogView.removeView(closeButton);
		}
		
		// Without a literal message the resource text is loaded; a literal, when set, is used as
		// the format string too.
		if (message == null) {
			message = context.getString(messageResId);
		}

		// The placeholders pick the arguments. With both %1$d and %2$d, the ticket cost fills the
		// first and the coin cost the second. With a plain %d, the ticket cost is used when above
		// 0 and the coin cost otherwise, so ticket 0 and coin 30 gives 30. Any other text is shown
		// unchanged.
		if (message.contains("%1$d") && message.contains("%2$d")) {
			messageText.setText(String.format(message, ticketUse, coinUse));
		}
		else if (message.contains("%d")) {
			messageText.setText(String.format(message, ticketUse > 0 ? ticketUse : coinUse));
		}
		else {
			messageText.setText(message);
		}
		
		// Type 0 hides the price row, 1 and 2 show it with different coin icons, and any other
		// value leaves the row as the layout defines it.
		if (price_type == 0) {
			priceFrame.setVisibility(View.GONE);
		}else if( price_type == 1 ){
			priceFrame.setVisibility(View.VISIBLE);
			priceIcon.setImageResource(R.drawable.loginbonus_coin01_a);
		}else if( price_type == 2 ){
			priceFrame.setVisibility(View.VISIBLE);
			priceIcon.setImageResource(R.drawable.loginbonus_coin02_a);
		}
		// The price text is filled whatever the type, including when the row is hidden.
		priceText.setText(Utility.formatWithSeparators(price, 3));
		
		ticketText.setText(context.getString(R.string.text_buttun_52, ticketUse));
		
		
		coinText.setText(context.getString(R.string.text_buttun_52, coinUse));
		
		// Costs of zero or less hide that payment option, matching the 0 defaults above.
		if (ticketUse <= 0L) {
			ticketFrame.setVisibility(View.GONE);
		}
		if (coinUse <= 0L) {
			coinFrame.setVisibility(View.GONE);
		}

		dialogView.setLayoutParams(new ViewGroup.LayoutParams(540, 350));
		Utility.scaleView(dialogView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		ticketButton.setOnClickListener(this);
		coinButton.setOnClickListener(this);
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
		if (dialog == null) {
			context = host.getApplicationContext();
			resultCode = 0;
			inputLocked = false;
			
			contentParent = resolveContentParent(host);
			// show does nothing while a window is open; the content is built first because
			// createDialog takes its layout params.
			dialog = createDialog(host, contentParent, contentParent.getLayoutParams());
			dialog.show();
		}
	}
	
	/**
	 * A non-null literal overrides message_id in resolveContentParent, so the -1 is never loaded
	 * while the literal stays set.
	 */
	public void setMessage(String message) {
		args.putString("message", message);
		args.putInt("message_id", -1);
	}

	@Override
	public void release() {
		super.release();
		
		dialogView = null;
		titleFrame = null;
		titleText = null;
		bodyFrame = null;
		messageFrame = null;
		messageText = null;
		priceFrame = null;
		priceIcon = null;
		priceText = null;
		buttonFrame = null;
		ticketFrame = null;
		ticketButton = null;
		ticketIcon = null;
		ticketText = null;
		coinFrame = null;
		coinButton = null;
		coinIcon = null;
		coinText = null;
		closeButton = null;
	}

	/**
	 * Clearing the literal title makes resolveContentParent fall back to this resource id.
	 */
	public void setTitleResId(int titleResId) {
		args.putString("title", null);
		args.putInt("title_id", titleResId);
	}

	public void setMessageResId(int messageResId) {
		args.putString("message", null);
		args.putInt("message_id", messageResId);
	}

	public void setPriceType(int priceType){
		args.putInt("price_type",priceType);
	}
	
	public void setPrice(int price){
		args.putInt("price",price);
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onClick(View view) {
		if (! inputLocked) {
			super.onClick(view);
			logCloseEvent(view == closeButton);
			// Ticket dismisses with result 1 and coin with result 2; close cancels without setting
			// a code.
			if (view == ticketButton) {
				setResultCode(1);
				dialog.dismiss();
			}
			else if (view == coinButton) {
				setResultCode(2);
				dialog.dismiss();
			}
			else if (view == closeButton) {
				dialog.cancel();
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// price_type is reset before the base handling runs, so each show must set the price type
		// again to display the price row.
		setPriceType(0);
		super.onDismiss(dialog);
	}
}
