/*
 * A singleton full-screen dialog that shows the player's ticket, coin and point totals. It also
 * shows a ten-slot stock gauge with a countdown to the next refill, and an image that can play a
 * frame animation. show builds the view tree once through resolveContentParent and resets the
 * stock_num marker in args; the static tick then drives update every frame, which dispatches on
 * mode to refreshIdle, updateAfterDelay or updateIdle and advances modeTime. Taps reach
 * onButtonClick only in mode 0 and only while input is unlocked, and each button there sets a
 * result code. onShow runs the start-up step of the current mode; cancel forgets the Dialog so the
 * next show rebuilds it, and release clears the view references.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.data.AppConstants;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.common.ScreenSize;

public class GachaTicketDialog extends BaseDialog implements AppConstants {

	/**
	 * Created eagerly at class load and never reassigned in this class, so every static entry
	 * point works on this one object and its fields, including mode, carry over between openings.
	 */
	private static GachaTicketDialog instance = new GachaTicketDialog();

	public RelativeLayout rootLayout;
	public LinearLayout bodyFrame;
	public LinearLayout leftFrame;
	public RelativeLayout stockFrame;
	public RelativeLayout stockBase;
	/**
	 * The ten gauge slots; updateStock draws slot n as filled when its count is at least n.
	 */
	public ImageView stockImage1;
	public ImageView stockImage2;
	public ImageView stockImage3;
	public ImageView stockImage4;
	public ImageView stockImage5;
	public ImageView stockImage6;
	public ImageView stockImage7;
	public ImageView stockImage8;
	public ImageView stockImage9;
	public ImageView stockImage10;
	public TextView stockTimeText;
	public TextView ticketCountText;
	public ImageView recoveryButton;

	public LinearLayout buttonFrame;
	public RelativeLayout helpButton;
	public TextView helpText;
	public RelativeLayout happyButton;
	public TextView happyText;
	public RelativeLayout bonusButton;
	public TextView bonusText;

	public LinearLayout rightFrame;
	public LinearLayout animFrame;
	public RelativeLayout imageFrame;
	public ImageView image;
	public ImageView imageBorder;
	public RelativeLayout activateButton;
	public TextView activateText;

	public RelativeLayout headFrame;
	public RelativeLayout titleFrame;
	public TextView titleText;
	public ImageView closeButton;

	public RelativeLayout footFrame;
	public ImageView footBar;
	public RelativeLayout creditBase;
	public TextView coinText;
	public TextView pointText;

	/**
	 * 0 refreshes the idle screen and routes taps to onButtonClick; 1 waits 1.5 of accumulated dt,
	 * then moves to 2, and routes taps to onOptionClick; 2 does nothing on tick and ignores taps.
	 * show does not reset it, so a reopened dialog resumes the mode it was left in.
	 */
	protected int mode = 0;
	/**
	 * Sum of dt since the last setMode; refreshIdle and updateAfterDelay read it.
	 */
	protected double modeTime = 0.0;

	/**
	 * resolveContentParent loads only the one matching rare_flag, startRareAnim keeps one and
	 * drops the other, and refreshIdle stops and drops both.
	 */
	protected AnimationDrawable normalAnim = null;
	protected AnimationDrawable rareAnim = null;

	/**
	 * Per-frame entry point; does nothing while no Dialog exists, because update checks dialog.
	 */
	public static void tick(float dt) {
		if (instance != null) {
			instance.update(dt);
		}
	}

	public static void open(Activity activity) {
		if (instance != null) {
			instance.show(activity);
		}
	}

	public static void hide() {
		if (instance != null) {
			instance.cancel();
		}
	}

	protected GachaTicketDialog() {
	}

	public static GachaTicketDialog getInstance() {
		return instance;
	}

	/**
	 * Called from show before the Dialog exists, with the Activity as context. It reads rare_flag
	 * (default false) here and stock_time through updateStock, so args must hold them before show.
	 */
	@Override
	protected ViewGroup resolveContentParent(final Context context) {
		boolean rare = args.getBoolean("rare_flag", false);

		rootLayout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_gacha_ticket, null);
		bodyFrame = (LinearLayout)rootLayout.findViewById(R.id.dialog_gacha_ticket_body_frame);
		leftFrame = (LinearLayout)rootLayout.findViewById(R.id.dialog_gacha_ticket_left_frame);
		stockFrame = (RelativeLayout)rootLayout.findViewById(R.id.dialog_gacha_ticket_stock_frame);
		stockBase = (RelativeLayout)rootLayout.findViewById(R.id.dialog_gacha_ticket_stock_base);
		stockImage1 = (ImageView)rootLayout.findViewById(R.id.dialog_gacha_ticket_stock01);
		stockImage2 = (ImageView)rootLayout.findViewById(R.id.dialog_gacha_ticket_stock02);
		stockImage3 = (ImageView)rootLayout.findViewById(R.id.dialog_gacha_ticket_stock03);
		stockImage4 = (ImageView)rootLayout.findViewById(R.id.dialog_gacha_ticket_stock04);
		stockImage5 = (ImageView)rootLayout.findViewById(R.id.dialog_gacha_ticket_stock05);
		stockImage6 = (ImageView)rootLayout.findViewById(R.id.dialog_gacha_ticket_stock06);
		stockImage7 = (ImageView)rootLayout.findViewById(R.id.dialog_gacha_ticket_stock07);
		stockImage8 = (ImageView)rootLayout.findViewById(R.id.dialog_gacha_ticket_stock08);
		stockImage9 = (ImageView)rootLayout.findViewById(R.id.dialog_gacha_ticket_stock09);
		stockImage10 = (ImageView)rootLayout.findViewById(R.id.dialog_gacha_ticket_stock10);
		stockTimeText = (TextView)rootLayout.findViewById(R.id.dialog_gacha_ticket_stock_time);
		ticketCountText = (TextView)rootLayout.findViewById(R.id.dialog_gacha_ticket_ticket_count);
		recoveryButton = (ImageView)rootLayout.findViewById(R.id.dialog_gacha_ticket_btn_recovery);

		buttonFrame = (LinearLayout)rootLayout.findViewById(R.id.dialog_gacha_ticket_button_frame);
		helpButton = (RelativeLayout)rootLayout.findViewById(R.id.dialog_gacha_ticket_btn_help);
		helpText = (TextView)rootLayout.findViewById(R.id.dialog_gacha_ticket_btn_help_text);
		happyButton = (RelativeLayout)rootLayout.findViewById(R.id.dialog_gacha_ticket_btn_happy);
		happyText = (TextView)rootLayout.findViewById(R.id.dialog_gacha_ticket_btn_happy_text);
		bonusButton = (RelativeLayout)rootLayout.findViewById(R.id.dialog_gacha_ticket_btn_bonus);
		bonusText = (TextView)rootLayout.findViewById(R.id.dialog_gacha_ticket_btn_bonus_text);

		rightFrame = (LinearLayout)rootLayout.findViewById(R.id.dialog_gacha_ticket_right_frame);
		animFrame = (LinearLayout)rootLayout.findViewById(R.id.dialog_gacha_ticket_anim_frame);
		imageFrame = (RelativeLayout)rootLayout.findViewById(R.id.dialog_gacha_ticket_image_frame);
		image = (ImageView)rootLayout.findViewById(R.id.dialog_gacha_ticket_image);
		imageBorder = (ImageView)rootLayout.findViewById(R.id.dialog_gacha_ticket_image_border);
		activateButton = (RelativeLayout)rootLayout.findViewById(R.id.dialog_gacha_ticket_btn_activate);
		activateText = (TextView)rootLayout.findViewById(R.id.dialog_gacha_ticket_btn_activate_text);

		headFrame = (RelativeLayout)rootLayout.findViewById(R.id.dialog_gacha_ticket_head_frame);
		titleFrame = (RelativeLayout)rootLayout.findViewById(R.id.dialog_gacha_ticket_title_frame);
		titleText = (TextView)rootLayout.findViewById(R.id.dialog_gacha_ticket_title);
		closeButton = (ImageView)rootLayout.findViewById(R.id.dialog_gacha_ticket_btn_close);

		footFrame = (RelativeLayout)rootLayout.findViewById(R.id.dialog_gacha_ticket_foot_frame);
		footBar = (ImageView)rootLayout.findViewById(R.id.dialog_gacha_ticket_foot_bar);
		creditBase = (RelativeLayout)rootLayout.findViewById(R.id.dialog_gacha_ticket_credit_base);
		coinText = (TextView)rootLayout.findViewById(R.id.dialog_gacha_ticket_credit_coin);
		pointText = (TextView)rootLayout.findViewById(R.id.dialog_gacha_ticket_credit_point);

		TownObject info = GameData.getUserInfo();
		// Display values are clamped to fit their text: tickets 0..9999, coins 0..99999, points
		// 0..9999999, so 12345 tickets show as 9999 before formatting.
		long ticketCount = Utility.clamp(GameData.getRewardCount(11), 0L, 9999L);
		long coinCount  = Utility.clamp(info.capacity, 0L, 99999L);
		long pointCount = Utility.clamp(info.lastUpdate, 0L, 9999999L);

		// Sets 800x480 before scaleView runs; the lines after scaling then overwrite the root's
		// width and height with the visible screen extent, and requestLayout applies that change.
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(800, 480));
		ticketCountText.setText(Utility.formatWithSeparators(ticketCount, 3));
		updateStock();

		coinText.setText(Utility.formatWithSeparators(coinCount, 3));
		pointText.setText(String.format("%spt", Utility.formatWithSeparators(pointCount, 3)));

		// Preloads only the animation for this rarity; startRareAnim reuses it, or loads it again
		// if refreshIdle has dropped it.
		if (rare) {
			rareAnim = (AnimationDrawable)context.getResources().getDrawable(R.anim.anim_logingasya_rare);
		} else {
			normalAnim = (AnimationDrawable)context.getResources().getDrawable(R.anim.anim_logingasya);
		}

		Utility.scaleView(rootLayout, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		rootLayout.getLayoutParams().width = ScreenSize.getVisibleRight();
		rootLayout.getLayoutParams().height = ScreenSize.getVisibleBottom();
		rootLayout.requestLayout();

		// All six buttons report to onClick, which checks inputLocked and mode before
		// onButtonClick sees them.
		activateButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		happyButton.setOnClickListener(this);
		bonusButton.setOnClickListener(this);
		recoveryButton.setOnClickListener(this);

		return rootLayout;
	}

	/**
	 * Cancels and forgets the Dialog, so the next show builds a fresh view tree instead of
	 * reshowing the old one.
	 */
	@Override
	public void cancel() {
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}

	/**
	 * Builds and shows a new Dialog only when none exists; otherwise it reruns onShow so the
	 * current mode's start-up step runs again on the live Dialog.
	 */
	@Override
	public void show(final Activity activity) {
		if (dialog == null) {
			context = activity.getApplicationContext();
			resultCode = 0;
			inputLocked = false;
			// -1 matches no count from 0 to 10, so when the count is in that range the first
			// updateStock call inside resolveContentParent redraws all ten slots.
			args.putInt("stock_num", -1);
			contentParent = resolveContentParent((Context)activity);

			dialog = new Dialog(activity, R.style.Theme_BlankDialog);
			dialog.setContentView(contentParent, contentParent.getLayoutParams());
			dialog.setOnDismissListener(this);
			dialog.setOnCancelListener(this);
			dialog.setOnShowListener(this);
			dialog.setOnKeyListener(this);
			dialog.setCancelable(true);
			dialog.show();
		} else {
			onShow(dialog);
		}
	}

	/**
	 * Reached only from onClick in mode 0. Bonus alone dismisses after setting its code; activate,
	 * help, happy and recovery set codes 1, 3, 4 and 6 and leave the Dialog open, and close
	 * cancels with no code set.
	 */
	protected void onButtonClick(View view) {
		if (view == activateButton) {
			setResultCode(1);
		} else if (view == helpButton) {
			setResultCode(3);
		} else if (view == happyButton) {
			setResultCode(4);
		} else if (view == bonusButton) {
			setResultCode(5);
			dialog.dismiss();
		} else if (view == recoveryButton) {
			setResultCode(6);
		} else if (view == closeButton) {
			dialog.cancel();
		}
	}

	/**
	 * Clears the view references and detaches the animations' callbacks so the drawables no longer
	 * point back at a view; refreshIdle and updateStock use these fields, so they need a rebuild
	 * through show before running again.
	 */
	@Override
	public void release() {
		super.release();

		rootLayout = null;
		bodyFrame = null;
		leftFrame = null;
		stockFrame = null;
		stockBase = null;
		stockImage1 = null;
		stockImage2 = null;
		stockImage3 = null;
		stockImage4 = null;
		stockImage5 = null;
		stockImage6 = null;
		stockImage7 = null;
		stockImage8 = null;
		stockImage9 = null;
		stockImage10 = null;
		stockTimeText = null;
		ticketCountText = null;
		recoveryButton = null;

		buttonFrame = null;
		helpButton = null;
		helpText = null;
		happyButton = null;
		happyText = null;
		bonusButton = null;
		bonusText = null;

		rightFrame = null;
		animFrame = null;
		imageFrame = null;
		image = null;
		imageBorder = null;
		activateButton = null;
		activateText = null;

		headFrame = null;
		titleFrame = null;
		titleText = null;
		closeButton = null;

		footFrame = null;
		footBar = null;
		creditBase = null;
		coinText = null;
		pointText = null;

		if (normalAnim != null) {
			normalAnim.setCallback(null);
			normalAnim = null;
		}

		if (rareAnim != null) {
			rareAnim.setCallback(null);
			rareAnim = null;
		}

		System.gc();
	}

	/**
	 * Runs the current mode's handler once per tick; a handler that calls setMode leaves modeTime
	 * at 0, so the new mode sees 0.0 on its first tick.
	 */
	public void update(float dt) {
		if (dialog != null) {
			int curMode = mode;

			switch (curMode) {
			case 0:
				refreshIdle(dt);
				break;
			case 1:
				updateAfterDelay(dt);
				break;
			case 2:
				updateIdle(dt);
				break;
			default:
				break;
			}

			// the time only accumulates while the mode stays unchanged
			if (mode == curMode) {
				modeTime += (double)dt;
			}
		}
	}

	/**
	 * Any call, even with the current mode, restarts the timer; setting 0 makes refreshIdle reload
	 * the totals on its next tick.
	 */
	public void setMode(int newMode) {
		mode = newMode;
		modeTime = 0.0;
	}

	protected void onOptionClick(View view) {
	}

	/**
	 * Does its full reset only while modeTime is exactly 0.0, which is the first tick after
	 * setMode, or any tick before modeTime has grown: it rereads the totals with the same clamps
	 * as resolveContentParent, stops both animations and shows the still first frame. The stock
	 * gauge is refreshed on every tick.
	 */
	protected void refreshIdle(float dt) {
		if (modeTime == 0.0) {
			TownObject info = GameData.getUserInfo();
			long ticketCount = Utility.clamp(GameData.getRewardCount(11), 0L, 9999L);
			long coinCount = Utility.clamp(info.capacity, 0L, 99999L);
			long pointCount = Utility.clamp(info.lastUpdate, 0L, 9999999L);

			if (normalAnim != null) {
				normalAnim.stop();
				normalAnim = null;
			}

			if (rareAnim != null) {
				rareAnim.stop();
				rareAnim = null;
			}

			image.setImageResource(R.drawable.anim_logingasya_01);
			ticketCountText.setText(Utility.formatWithSeparators(ticketCount, 3));
			coinText.setText(Utility.formatWithSeparators(coinCount, 3));
			pointText.setText(String.format("%spt", Utility.formatWithSeparators(pointCount, 3)));
		}

		updateStock();
	}

	/**
	 * modeTime is checked before the tick's dt is added, so with dt 0.5 it reads 0, 0.5, 1.0 and
	 * 1.5, and the fourth tick switches to mode 2.
	 */
	protected void updateAfterDelay(float dt) {
		if (modeTime >= 1.5) {
			setMode(2);
		}
	}

	protected void updateIdle(float dt) {
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Rewrites the countdown text on every call but redraws the ten slots only when the count
	 * differs from stock_num, which it then stores.
	 */
	protected void updateStock() {
		final Context context = this.context;
		// stockTimeLeft is the time until full recovery; for example 400 left gives (179 + 400) /
		// 180 = 3 missing, so the count is 7, and the countdown shows (399 % 180) + 1 = 40 as
		// 00:40. Java division truncates toward zero, so any value from -358 to 0 gives 10, 1800
		// gives 0, values above 1800 give less than 0, and -359 or less gives 11 or more.
		final long stockTimeLeft = args.getLong("stock_time") - GameData.getPlayTime();
		final int prevNum = args.getInt("stock_num");

		// -----------------------------------------------------------------------------
		// ストック数（0～10）算出
		// -----------------------------------------------------------------------------
		// one stock is recovered every 180 seconds
		final int curNum = (int)(10L - (180L + stockTimeLeft - 1L) / 180L);

		if (stockTimeLeft > 0L) {
			// restTime runs from 180 down to 1 within each step: 180 left shows 180 with a count
			// of 9, and 181 left shows 1 with a count of 8.
			final long restTime = (stockTimeLeft - 1L) % 180L + 1L;

			stockTimeText.setText(context.getString(R.string.text_screen_50, Utility.formatDurationPattern(restTime, "mm:ss")));
		} else {
			stockTimeText.setText(R.string.text_screen_51); // 時間回復済み
		}

		if (curNum != prevNum) {
			// Below 10, slot n is filled when n <= count, so a count of 7 fills slots 1 to 7 and
			// leaves 8 to 10 empty; any count of 10 or more uses the full image for all slots.
			if (curNum < 10) {
				stockImage1.setImageResource((0 < curNum) ? R.drawable.gasya_back30_a : R.drawable.gasya_back31_a);
				stockImage2.setImageResource((1 < curNum) ? R.drawable.gasya_back30_a : R.drawable.gasya_back31_a);
				stockImage3.setImageResource((2 < curNum) ? R.drawable.gasya_back30_a : R.drawable.gasya_back31_a);
				stockImage4.setImageResource((3 < curNum) ? R.drawable.gasya_back30_a : R.drawable.gasya_back31_a);
				stockImage5.setImageResource((4 < curNum) ? R.drawable.gasya_back30_a : R.drawable.gasya_back31_a);
				stockImage6.setImageResource((5 < curNum) ? R.drawable.gasya_back30_a : R.drawable.gasya_back31_a);
				stockImage7.setImageResource((6 < curNum) ? R.drawable.gasya_back30_a : R.drawable.gasya_back31_a);
				stockImage8.setImageResource((7 < curNum) ? R.drawable.gasya_back30_a : R.drawable.gasya_back31_a);
				stockImage9.setImageResource((8 < curNum) ? R.drawable.gasya_back30_a : R.drawable.gasya_back31_a);
				stockImage10.setImageResource((9 < curNum) ? R.drawable.gasya_back30_a : R.drawable.gasya_back31_a);
			} else {
				stockImage1.setImageResource(R.drawable.gasya_back29_a);
				stockImage2.setImageResource(R.drawable.gasya_back29_a);
				stockImage3.setImageResource(R.drawable.gasya_back29_a);
				stockImage4.setImageResource(R.drawable.gasya_back29_a);
				stockImage5.setImageResource(R.drawable.gasya_back29_a);
				stockImage6.setImageResource(R.drawable.gasya_back29_a);
				stockImage7.setImageResource(R.drawable.gasya_back29_a);
				stockImage8.setImageResource(R.drawable.gasya_back29_a);
				stockImage9.setImageResource(R.drawable.gasya_back29_a);
				stockImage10.setImageResource(R.drawable.gasya_back29_a);
			}

			// Stored only after a redraw, so repeated calls with the same count skip the ten image
			// updates.
			args.putInt("stock_num", curNum);
		}
	}

	protected void startNormalAnim() {
		// Frees input only: the idle dialog (mode 0) takes the player's taps, also when it is shown
		// again after a draw.
		setInputLocked(false);
	}

	/**
	 * Called from onShow in mode 1, it plays the rare or the normal animation as rare_flag says.
	 * It reuses the drawable loaded in resolveContentParent, or loads it again after refreshIdle
	 * dropped it, and drops the other one. Input is unlocked first, so taps go to onOptionClick
	 * while mode stays 1.
	 */
	protected void startRareAnim() {
		final boolean rare = args.getBoolean("rare_flag", false);

		System.gc();
		setInputLocked(false);

		if (rare) {
			normalAnim = null;

			if (rareAnim == null) {
				rareAnim = (AnimationDrawable)context.getResources().getDrawable(R.anim.anim_logingasya_rare);
			}

			image.setImageDrawable(rareAnim);
			rareAnim.start();
		} else {
			rareAnim = null;

			if (normalAnim == null) {
				normalAnim = (AnimationDrawable)context.getResources().getDrawable(R.anim.anim_logingasya);
			}

			image.setImageDrawable(normalAnim);
			normalAnim.start();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	/**
	 * Ignores taps while inputLocked; otherwise runs the base click handling and logs whether the
	 * tap was the close button, then routes by mode, so mode 2 taps get only the base handling and
	 * the log.
	 */
	@Override
	public void onClick(View view) {
		if (!inputLocked) {
			super.onClick(view);
			super.logCloseEvent(view == closeButton);

			switch (getMode()) {
			case 0:
				onButtonClick(view);
				break;
			case 1:
				onOptionClick(view);
				break;
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	/**
	 * Runs on the Dialog's first show and again from show when the Dialog already exists; modes
	 * other than 0 and 1 get only the base handling.
	 */
	@Override
	public void onShow(DialogInterface dialog) {
		super.onShow(dialog);

		switch (getMode()) {
		case 0:
			startNormalAnim();
			break;
		case 1:
			startRareAnim();
			break;
		}
	}

}
