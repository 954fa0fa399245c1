/*
 * Shows one shared dialog that compares a building's current level with the next level. It lists
 * the level count, money, experience and profit time for both levels, plus the price and time of
 * the upgrade. showDialog forwards to show, which builds the view through resolveContentParent
 * only while no platform Dialog is held, so the index argument must be in args before that call.
 * Decide records result code 1 and dismisses; cancel and close cancel and leave the 0 that show
 * set. cancel forgets the held Dialog so the next show rebuilds everything, and release drops
 * every view reference.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.BuildingLevelInfo;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Utility;

public class BuildingUpgradeDialog extends BaseDialog
{
	/**
	 * Protected, so outside code goes through the single instance made at class load, reached by
	 * showDialog, dismissDialog and getInstance.
	 */
	protected BuildingUpgradeDialog()
	{
	}

	/**
	 * Does nothing if the shared instance is null. While a Dialog is already held, show ignores
	 * the call, so calling twice does not stack two dialogs.
	 */
	public static void showDialog(Activity activity)
	{
		if (instance != null)
		{
			instance.show(activity);
		}
	}
	/**
	 * Goes through this class's cancel, which also clears the held Dialog; the button handlers
	 * below only cancel the platform Dialog.
	 */
	public static void dismissDialog()
	{
		if (instance != null)
		{
			instance.cancel();
		}
	}
	public static BuildingUpgradeDialog getInstance()
	{
		return instance;
	}

	@Override
	protected ViewGroup resolveContentParent(Context context)
	{
		RelativeLayout contentParent;

		// The building's id from the caller; the same value keys both the building lookup and its
		// item multiplier.
		int index = args.getInt("index");

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent, so the size given later through setLayoutParams is the one
		// the Dialog receives.
		contentParent = (RelativeLayout)inflater.inflate(R.layout.dialog_building_upgrade, null);
		this.rootView = contentParent;

		this.titleFrame = (RelativeLayout)contentParent.findViewById(R.id.dialog_building_upgrade_title_frame);
		this.titleText = (TextView)contentParent.findViewById(R.id.dialog_building_upgrade_title);
		this.bodyFrame = (RelativeLayout)contentParent.findViewById(R.id.dialog_building_upgrade_body_frame);
		this.paramFrame = (RelativeLayout)contentParent.findViewById(R.id.dialog_building_upgrade_param_frame);
		this.messageFrame = (RelativeLayout)contentParent.findViewById(R.id.dialog_building_upgrade_message_frame);
		this.messageText = (TextView)contentParent.findViewById(R.id.dialog_building_upgrade_message);

		this.levelFrame = (LinearLayout)contentParent.findViewById(R.id.dialog_building_upgrade_level_frame);
		this.levelText = (TextView)contentParent.findViewById(R.id.dialog_building_upgrade_level_text);
		this.levelNow = (TextView)contentParent.findViewById(R.id.dialog_building_upgrade_level_now);
		this.levelArrow = (TextView)contentParent.findViewById(R.id.dialog_building_upgrade_level_arrow);
		this.levelNext = (TextView)contentParent.findViewById(R.id.dialog_building_upgrade_level_next);

		this.moneyFrame = (LinearLayout)contentParent.findViewById(R.id.dialog_building_upgrade_money_frame);
		this.moneyText = (TextView)contentParent.findViewById(R.id.dialog_building_upgrade_money_text);
		this.moneyNow = (TextView)contentParent.findViewById(R.id.dialog_building_upgrade_money_now);
		this.moneyArrow = (TextView)contentParent.findViewById(R.id.dialog_building_upgrade_money_arrow);
		this.moneyNext = (TextView)contentParent.findViewById(R.id.dialog_building_upgrade_money_next);

		this.expFrame = (LinearLayout)contentParent.findViewById(R.id.dialog_building_upgrade_exp_frame);
		this.expText = (TextView)contentParent.findViewById(R.id.dialog_building_upgrade_exp_text);
		this.expNow = (TextView)contentParent.findViewById(R.id.dialog_building_upgrade_exp_now);
		this.expArrow = (TextView)contentParent.findViewById(R.id.dialog_building_upgrade_exp_arrow);
		this.expNext = (TextView)contentParent.findViewById(R.id.dialog_building_upgrade_exp_next);

		this.profitTimeFrame = (LinearLayout)contentParent.findViewById(R.id.dialog_building_upgrade_profit_time_frame);
		this.profitTimeText = (TextView)contentParent.findViewById(R.id.dialog_building_upgrade_profit_time_text);
		this.profitTimeNow = (TextView)contentParent.findViewById(R.id.dialog_building_upgrade_profit_time_now);
		this.profitTimeArrow = (TextView)contentParent.findViewById(R.id.dialog_building_upgrade_profit_time_arrow);
		this.profitTimeNext = (TextView)contentParent.findViewById(R.id.dialog_building_upgrade_profit_time_next);

		this.bottomFrame = (LinearLayout)contentParent.findViewById(R.id.dialog_building_upgrade_bottom_frame);
		this.buildPriceFrame = (LinearLayout)contentParent.findViewById(R.id.dialog_building_upgrade_build_price_frame);
		this.buildPriceText = (TextView)contentParent.findViewById(R.id.dialog_building_upgrade_build_price_text);
		this.buildPrice = (TextView)contentParent.findViewById(R.id.dialog_building_upgrade_build_price);
		this.buildTimeFrame = (LinearLayout)contentParent.findViewById(R.id.dialog_building_upgrade_build_time_frame);
		this.buildTimeText = (TextView)contentParent.findViewById(R.id.dialog_building_upgrade_build_time_text);
		this.buildTime = (TextView)contentParent.findViewById(R.id.dialog_building_upgrade_build_time);

		this.decideButton = (ImageView)contentParent.findViewById(R.id.dialog_building_upgrade_btn_decide);
		this.cancelButton = (ImageView)contentParent.findViewById(R.id.dialog_building_upgrade_btn_cancel);
		this.closeButton = (ImageView)contentParent.findViewById(R.id.dialog_building_upgrade_btn_close);

		// The user's level is read only to count records for the level display.
		TownObject userInfo = GameData.getUserInfo();
		BuildingInstance item = GameData.findItemById(index);
		// These are the rows for the current level and the level above it. A null next row means
		// there is no upgrade step, and every value view then keeps its text from the layout.
		BuildingLevelInfo levelInfo = GameTables.findBuildingParam(item.typeId, item.buildingLevel);
		BuildingLevelInfo levelInfoNext = GameTables.findBuildingParam(item.typeId, item.buildingLevel + 1);
		float multiplier = GameData.getItemMultiplier(index);

		if (levelInfoNext != null)
		{
			int buildingLevel = item.buildingLevel;
			int buildingLevelNext = item.buildingLevel + 1;
			// This is the denominator of the level display, the record count for this building
			// type at the user's level. Building level 3 with a count of 5 shows as 3 / 5 now and
			// 4 / 5 next.
			int levelCount = GameTables.countRecords(item.typeId, userInfo.level);

			// Only money is scaled by the multiplier, and the long cast truncates: proceedMoney
			// 101 with multiplier 1.5 gives 151.5, shown as 151. These locals share names with
			// view fields, which is why the setText calls below use this. for the fields.
			long money = (long)(levelInfo.proceedMoney * multiplier);
			long moneyNext = (long)(levelInfoNext.proceedMoney * multiplier);
			long exp = levelInfo.proceedExp;
			long expNext = levelInfoNext.proceedExp;
			// Exp and profit time are shown unscaled, straight from each level's row.
			long profitTime = levelInfo.proceedTime;
			long profitTimeNext = levelInfoNext.proceedTime;
			// Price and time come from the next-level row, since they are the cost of reaching
			// that level.
			long buildPrice = levelInfoNext.buildMoney;
			long buildTime = levelInfoNext.buildTime;

			levelNow.setText(formatLevels(buildingLevel, levelCount));
			levelNext.setText(formatLevels(buildingLevelNext, levelCount));

			// Counts go through formatWithSeparators with 3, and time values through
			// formatDuration.
			moneyNow.setText(Utility.formatWithSeparators(money, 3));
			this.moneyNext.setText(Utility.formatWithSeparators(moneyNext, 3));
			expNow.setText(Utility.formatWithSeparators(exp, 3));
			this.expNext.setText(Utility.formatWithSeparators(expNext, 3));
			profitTimeNow.setText(Utility.formatDuration(profitTime));
			this.profitTimeNext.setText(Utility.formatDuration(profitTimeNext));
			this.buildPrice.setText(Utility.formatWithSeparators(buildPrice, 3));
			this.buildTime.setText(Utility.formatDuration(buildTime));

			// Money turns yellow only when an item multiplier above 1 raised it; exactly 1 keeps
			// the layout colour.
			if (multiplier > 1.0f)
			{
				final int COLOR_ITEM_EFFECT = Color.rgb(255, 240, 0);
				moneyNow.setTextColor(COLOR_ITEM_EFFECT);
				this.moneyNext.setTextColor(COLOR_ITEM_EFFECT);
			}
		}

		// Design size in pixels before scaling. show reads it back through getLayoutParams, so it
		// must be set before this method returns.
		final int DIALOG_WIDTH = 550;
		final int DIALOG_HEIGHT = 430;
		contentParent.setLayoutParams(new ViewGroup.LayoutParams(DIALOG_WIDTH, DIALOG_HEIGHT));

		final float FIT_SCALE_X = ScreenSize.getFitScaleX();
		final float FIT_SCALE_Y = ScreenSize.getFitScaleY();
		// Scaled after the size is set, so the fit factors from ScreenSize apply to the layout as
		// sized above.
		Utility.scaleView(contentParent, FIT_SCALE_X, FIT_SCALE_Y);

		// All three buttons route to onClick, which tells them apart by identity.
		this.decideButton.setOnClickListener(this);
		this.cancelButton.setOnClickListener(this);
		this.closeButton.setOnClickListener(this);

		return contentParent;
	}

	/**
	 * Joins the two numbers with a slash, for example level 4 and count 10 give 4 / 10.
	 */
	protected String formatLevels(int level, int levelCount)
	{
		return Integer.toString(level) + " / " + Integer.toString(levelCount);
	}

	@Override
	public void cancel()
	{
		if (dialog != null)
		{
			dialog.cancel();
			dialog = null;
		}
	}

	@Override
	public void show(Activity activity)
	{
		if (dialog == null)
		{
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
			dialog.setCancelable(true);
			dialog.show();
		}
	}

	@Override
	public void release()
	{
		// The base class is released first. Then every view bound in resolveContentParent is
		// dropped, so the inflated hierarchy is not kept between showings.
		super.release();

		this.rootView = null;
		this.titleFrame = null;
		this.titleText = null;
		this.bodyFrame = null;
		this.paramFrame = null;

		this.messageFrame = null;
		this.messageText = null;

		this.levelFrame = null;
		this.levelText = null;
		this.levelNow = null;
		this.levelArrow = null;
		this.levelNext = null;

		this.moneyFrame = null;
		this.moneyText = null;
		this.moneyNow = null;
		this.moneyArrow = null;
		this.moneyNext = null;

		this.expFrame = null;
		this.expText = null;
		this.expNow = null;
		this.expArrow = null;
		this.expNext = null;

		this.profitTimeFrame = null;
		this.profitTimeText = null;
		this.profitTimeNow = null;
		this.profitTimeArrow = null;
		this.profitTimeNext = null;

		this.bottomFrame = null;
		this.buildPriceFrame = null;
		this.buildPriceText = null;
		this.buildPrice = null;
		this.buildTimeFrame = null;
		this.buildTimeText = null;
		this.buildTime = null;

		this.decideButton = null;
		this.cancelButton = null;
		this.closeButton = null;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
	}

	@Override
	public void onClick(View view)
	{
		// While input is locked every click is swallowed, including close.
		if (inputLocked == true)
		{
			return;
		}

		super.onClick(view);
		// True only for the cancel and close buttons, false for decide.
		super.logCloseEvent(view == cancelButton || view == closeButton);

		if (view == decideButton)
		{
			// Result 1 marks the decision. dismiss, unlike cancel, does not fire onCancel.
			setResultCode(1);
			dialog.dismiss();
		}
		else if (view == cancelButton)
		{
			// This is the platform Dialog's cancel, not this class's, so the held field is not
			// cleared here.
			dialog.cancel();
		}
		else if (view == closeButton)
		{
			dialog.cancel();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
	}

	/**
	 * Views bound from the inflated layout. The Now and Next views hold current and next-level
	 * values, the Text views keep layout labels, and release nulls all of them.
	 */
	public RelativeLayout rootView;
	public RelativeLayout titleFrame;
	public TextView titleText;
	public RelativeLayout bodyFrame;
	public RelativeLayout paramFrame;

	public RelativeLayout messageFrame;
	public TextView messageText;

	public LinearLayout levelFrame;
	public TextView levelText;
	public TextView levelNow;
	public TextView levelArrow;
	public TextView levelNext;

	public LinearLayout moneyFrame;
	public TextView moneyText;
	public TextView moneyNow;
	public TextView moneyArrow;
	public TextView moneyNext;

	public LinearLayout expFrame;
	public TextView expText;
	public TextView expNow;
	public TextView expArrow;
	public TextView expNext;

	public LinearLayout profitTimeFrame;
	public TextView profitTimeText;
	public TextView profitTimeNow;
	public TextView profitTimeArrow;
	public TextView profitTimeNext;

	public LinearLayout bottomFrame;
	public LinearLayout buildPriceFrame;
	public TextView buildPriceText;
	public TextView buildPrice;
	public LinearLayout buildTimeFrame;
	public TextView buildTimeText;
	public TextView buildTime;

	public ImageView decideButton;
	public ImageView cancelButton;
	public ImageView closeButton;

	/**
	 * Created when the class loads and never reassigned in this class.
	 */
	private static BuildingUpgradeDialog instance = new BuildingUpgradeDialog();
}
