/*
 * Offers a purchase where the user picks an amount of time with up and down buttons and pays with
 * either tickets or coins. The cost shown is the time multiplied by a per-unit price taken from
 * args. show inflates the layout through resolveContentParent, builds the window with
 * createDialog, and then calls updatePrices, which needs the views to exist. While a story is
 * playing the window is not cancelable and only the coin button responds, and on one story step an
 * arrow overlay is shown over the window. A click returns result 1 for tickets or 2 for coins.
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
import com.jalrimex.town.overlay.ArrowOverlay;
import com.jalrimex.town.story.StoryManager;

public class PremiumQuickDialog extends BaseDialog {
	
	/**
	 * Single shared instance used by show2, dismiss2 and getInstance.
	 */
	private static PremiumQuickDialog	instance = new PremiumQuickDialog();
	
	public RelativeLayout				dialogView;
	public RelativeLayout				titleFrame;
	public TextView						titleText;
	public LinearLayout					bodyFrame;
	public LinearLayout					timeFrame;
	public TextView						timeLabel;
	public LinearLayout					timeCounterFrame;
	public ImageView					upButton;
	public TextView						timeText;
	public ImageView					downButton;
	public TextView						timeUnitText;
	public RelativeLayout				messageFrame;
	public TextView						messageText;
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
	
	protected PremiumQuickDialog() {}
	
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
	
	public static PremiumQuickDialog getInstance() {
		return instance;
	}
	
	@Override
	protected ViewGroup resolveContentParent(Context context) {
		dialogView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_premium_quick, null);
		titleFrame = (RelativeLayout) dialogView.findViewById(R.id.dialog_premium_quick_title_frame);
		titleText = (TextView) dialogView.findViewById(R.id.dialog_premium_quick_title);
		bodyFrame = (LinearLayout) dialogView.findViewById(R.id.dialog_premium_quick_body_frame);
		timeFrame = (LinearLayout) dialogView.findViewById(R.id.dialog_premium_quick_time_frame);
		timeLabel = (TextView) dialogView.findViewById(R.id.dialog_premium_quick_time_text1);
		timeCounterFrame = (LinearLayout) dialogView.findViewById(R.id.dialog_premium_quick_time_counter_frame);
		upButton = (ImageView) dialogView.findViewById(R.id.dialog_premium_quick_btn_up);
		timeText = (TextView) dialogView.findViewById(R.id.dialog_premium_quick_time);
		downButton = (ImageView) dialogView.findViewById(R.id.dialog_premium_quick_btn_down);
		timeUnitText = (TextView) dialogView.findViewById(R.id.dialog_premium_quick_time_text2);
		messageFrame = (RelativeLayout) dialogView.findViewById(R.id.dialog_premium_quick_message_frame);
		messageText = (TextView) dialogView.findViewById(R.id.dialog_premium_quick_message);
		buttonFrame = (LinearLayout) dialogView.findViewById(R.id.dialog_premium_quick_button_frame);
		ticketFrame = (RelativeLayout) dialogView.findViewById(R.id.dialog_premium_quick_ticket_frame);
		ticketButton = (ImageView) dialogView.findViewById(R.id.dialog_premium_quick_btn_ticket);
		ticketIcon = (ImageView) dialogView.findViewById(R.id.dialog_premium_quick_btn_ticket_icon);
		ticketText = (TextView) dialogView.findViewById(R.id.dialog_premium_quick_btn_ticket_text);
		coinFrame = (RelativeLayout) dialogView.findViewById(R.id.dialog_premium_quick_coin_frame);
		coinButton = (ImageView) dialogView.findViewById(R.id.dialog_premium_quick_btn_coin);
		coinIcon = (ImageView) dialogView.findViewById(R.id.dialog_premium_quick_btn_coin_icon);
		coinText = (TextView) dialogView.findViewById(R.id.dialog_premium_quick_btn_coin_text);
		closeButton = (ImageView) dialogView.findViewById(R.id.dialog_premium_quick_btn_close);
		
		// The 590 by 400 size is set before Utility.scaleView, so the scaling receives it along
		// with the screen fit factors.
		dialogView.setLayoutParams(new ViewGroup.LayoutParams(590, 400));
		Utility.scaleView(dialogView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		upButton.setOnClickListener(this);
		downButton.setOnClickListener(this);
		ticketButton.setOnClickListener(this);
		coinButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
		// While a story runs only the coin button reacts; on one step an arrow is shown
		if (StoryManager.getInstance().isPlaying()) {
			StoryManager storyManager = StoryManager.getInstance();
			ArrowOverlay arrowOverlay = ArrowOverlay.getInstance();
			int storyId = storyManager.getStoryId();
			int stepIndex = storyManager.getGroupIndex();
			
			// Removing the other listeners leaves the coin button as the only active control while
			// the story runs; coinButton is set again so it stays live.
			upButton.setOnClickListener(null);
			downButton.setOnClickListener(null);
			ticketButton.setOnClickListener(null);
			coinButton.setOnClickListener(this);
			closeButton.setOnClickListener(null);
			
			// On story 1001 at step index 4, the arrow is placed at 408, 345 in base units times
			// the fit factors. With a fit scale of 1.5 on both axes it lands at 612, 517, because
			// the int cast drops the half.
			if (storyId == 1001 && stepIndex == 4) {
				arrowOverlay.setType(0);
				arrowOverlay.setOffsetX((int) (408 * ScreenSize.getFitScaleX()));
				arrowOverlay.setOffsetY((int) (345 * ScreenSize.getFitScaleY()));
				arrowOverlay.show(context, dialogView);
			}
		}
		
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
			
			// Cancelability is chosen on each show from the current story state, and it is off
			// while a story plays.
			if (StoryManager.getInstance().isPlaying()) {
				setCancelable(false);
			}
			else {
				setCancelable(true);
			}
			
			contentParent = resolveContentParent(host);
			dialog = createDialog(host, contentParent, contentParent.getLayoutParams());
			dialog.show();
			
			// updatePrices must run after the views exist, since it writes into timeText and both
			// button labels.
			updatePrices(host);
		}
	}
	
	@Override
	public void release() {
		super.release();
		
		dialogView = null;
		titleFrame = null;
		titleText = null;
		bodyFrame = null;
		timeFrame = null;
		timeLabel = null;
		timeCounterFrame = null;
		upButton = null;
		timeText = null;
		downButton = null;
		timeUnitText = null;
		messageFrame = null;
		messageText = null;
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
	 * Reads the per-unit costs and the current time from args, defaulting to 5 tickets, 1 coin and
	 * a time of 1, and shows each total as time times unit cost. For example, with time 3 and
	 * ticket_use 5, the ticket label is formatted with 15.
	 */
	protected void updatePrices(Context host) {
		long ticketUse = args.getLong("ticket_use", 5L);
		long coinUse = args.getLong("coin_use", 1L);
		int time = args.getInt("time", 1);
		
		timeText.setText(Integer.toString(time));
		ticketText.setText(host.getString(R.string.text_buttun_52, time * ticketUse));
		coinText.setText(host.getString(R.string.text_buttun_52, time * coinUse));
		
		// A unit cost of zero or less hides that payment option.
		if (ticketUse <= 0L) {
			ticketFrame.setVisibility(View.GONE);
		}
		if (coinUse <= 0L) {
			coinFrame.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onClick(View view) {
		if (! inputLocked) {
			// The time and its bounds are read before the click is handled. Missing bounds default
			// to 1, so unless time_min and time_max are set, the up and down buttons change
			// nothing.
			int time = args.getInt("time", 1);
			int timeMin = args.getInt("time_min", 1);
			int timeMax = args.getInt("time_max", 1);

			super.onClick(view);
			logCloseEvent(view == closeButton);

			// Up and down step the time by one within time_min..time_max, store it back in args
			// and refresh the labels; for time 2 with a max of 2, up leaves it at 2.
			if (view == upButton) {
				if (time < timeMax) {
					++time;
					args.putInt("time", time);
					updatePrices(context);
				}
			}
			else if (view == downButton) {
				if (time > timeMin) {
					--time;
					args.putInt("time", time);
					updatePrices(context);
				}
			}
			else if (view == ticketButton) {
				setResultCode(1);
				dialog.dismiss();
			}
			else if (view == coinButton) {
				// During a story the arrow overlay is hidden before the coin choice closes the
				// window.
				if (StoryManager.getInstance().isPlaying()) {
					ArrowOverlay.getInstance().hide();
				}
				setResultCode(2);
				dialog.dismiss();
			}
			else if (view == closeButton) {
				// Close cancels rather than dismisses, so no result code is set here.
				dialog.cancel();
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
