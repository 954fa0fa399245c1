/*
 * Builds a single shared dialog that shows the building tied to an event bonus, looked up from the
 * event_id argument, with its stats, a level lock and a quantity limit. open() calls show(), which
 * acts only when no dialog is live: it resets the result and input lock, has
 * resolveContentParent() inflate and fill a new layout, and wraps that layout in a Dialog. The
 * decide button stores result 1 and dismisses, and the close button cancels. cancel() forgets the
 * Dialog so the next open() rebuilds from current data, and release() clears the view references.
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
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.Award;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.BuildingLevelInfo;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Utility;

/**
 * A dialog for showing the event quest bonus item details.
 * 
 */
public class EventQuestBonusDialog extends BaseDialog {
	/**
	 * The only instance is created once in the static block and never reassigned in this class, so
	 * every static method shares it.
	 */
	private static EventQuestBonusDialog instance;

	static {
		instance = new EventQuestBonusDialog();
	}

	/**
	 * These view references are set by each resolveContentParent() call and cleared by release().
	 */
	public RelativeLayout root = null;
	public RelativeLayout nameFrame = null;
	public TextView nameText = null;

	public RelativeLayout dataFrame = null;
		public LinearLayout paramFrame = null;
			public LinearLayout sizeFrame = null;
				public TextView sizeText = null;
				public TextView size = null;
			public LinearLayout moneyFrame = null;
				public TextView moneyText = null;
				public TextView money = null;
			public LinearLayout expFrame = null;
				public TextView expText = null;
				public TextView exp = null;
			public LinearLayout happinessFrame = null;
				public TextView happinessText = null;
				public TextView happiness = null;
			public LinearLayout profitTimeFrame = null;
				public TextView profitTimeText = null;
				public TextView profitTime = null;
	public RelativeLayout imageFrame = null;
		public ImageView image = null;
	public RelativeLayout levelFrame = null;
		public TextView level = null;
	public RelativeLayout limitFrame = null;
		public TextView limit = null;
	public ImageView btnClose = null;
	public ImageView btnDecide = null;

	/**
	 * A protected constructor.
	 * 
	 */
	protected EventQuestBonusDialog() {
		return;
	}

	/**
	 * Attempts to show the event quest bonus detail dialog.
	 * 
	 * @param activity the calling activity
	 */
	public static void open(Activity activity) {
		// Forwards to show(), which ignores a call made while a dialog is already live.
		if (instance != null) {
			instance.show(activity);
		}

		return;
	}

	/**
	 * Attempts to dismiss the event quest bonus detail dialog.
	 * 
	 */
	public static void dismiss() {
		if (instance != null) {
			instance.cancel();
		}

		return;
	}

	/**
	 * Returns an instance of the event quest bonus detail dialog.
	 * 
	 * @return the instance
	 */
	public static EventQuestBonusDialog getInstance() {
		return instance;
	}

	/**
	 * When no background matches event_id, the layout keeps its defaults and only its size,
	 * scaling and button listeners are applied. Otherwise each block below runs only when the
	 * building exists, and the level-lock block must run before the limit block, which reads the
	 * lock frame's visibility.
	 */
	@Override
	@SuppressWarnings("boxing")
	protected ViewGroup resolveContentParent(Context context) {
		String eventID = args.getString("event_id");

		Award background = GameTables.findBackgroundByName(eventID);
		LayoutInflater inflater = LayoutInflater.from(context);

		root = (RelativeLayout) inflater.inflate(
				R.layout.dialog_event_quest_bonus_detail, null);
		nameFrame = (RelativeLayout) root
				.findViewById(R.id.dialog_event_quest_bonus_detail_name_frame);
		nameText = (TextView) root
				.findViewById(R.id.dialog_event_quest_bonus_detail_name);
		dataFrame = (RelativeLayout) root
				.findViewById(R.id.dialog_event_quest_bonus_detail_data_frame);
			paramFrame = (LinearLayout) root
					.findViewById(R.id.dialog_event_quest_bonus_detail_param_frame);
				sizeFrame = (LinearLayout) root
						.findViewById(R.id.dialog_event_quest_bonus_detail_size_frame);
					sizeText = (TextView) root
							.findViewById(R.id.dialog_event_quest_bonus_detail_size_text);
					size = (TextView) root
							.findViewById(R.id.dialog_event_quest_bonus_detail_size);
				moneyFrame = (LinearLayout) root
						.findViewById(R.id.dialog_event_quest_bonus_detail_money_frame);
					moneyText = (TextView) root
							.findViewById(R.id.dialog_event_quest_bonus_detail_money_text);
					money = (TextView) root
							.findViewById(R.id.dialog_event_quest_bonus_detail_money);
				expFrame = (LinearLayout) root
						.findViewById(R.id.dialog_event_quest_bonus_detail_exp_frame);
					expText = (TextView) root
							.findViewById(R.id.dialog_event_quest_bonus_detail_exp_text);
					exp = (TextView) root
							.findViewById(R.id.dialog_event_quest_bonus_detail_exp);
				happinessFrame = (LinearLayout) root
						.findViewById(R.id.dialog_event_quest_bonus_detail_happiness_frame);
					happinessText = (TextView) root
							.findViewById(R.id.dialog_event_quest_bonus_detail_happiness_text);
					happiness = (TextView) root
							.findViewById(R.id.dialog_event_quest_bonus_detail_happiness);
				profitTimeFrame = (LinearLayout) root
						.findViewById(R.id.dialog_event_quest_bonus_detail_profit_time_frame);
					profitTimeText = (TextView) root
							.findViewById(R.id.dialog_event_quest_bonus_detail_profit_time_text);
					profitTime = (TextView) root
							.findViewById(R.id.dialog_event_quest_bonus_detail_profit_time);
			imageFrame = (RelativeLayout) root
					.findViewById(R.id.dialog_event_quest_bonus_detail_image_frame);
				image = (ImageView) root
						.findViewById(R.id.dialog_event_quest_bonus_detail_image);
			levelFrame = (RelativeLayout) root
					.findViewById(R.id.dialog_event_quest_bonus_detail_level_frame);
				level = (TextView) root
						.findViewById(R.id.dialog_event_quest_bonus_detail_level);
			limitFrame = (RelativeLayout) root
					.findViewById(R.id.dialog_event_quest_bonus_detail_limit_frame);
				limit = (TextView) root
						.findViewById(R.id.dialog_event_quest_bonus_detail_limit);
		btnClose = (ImageView) root
				.findViewById(R.id.dialog_event_quest_bonus_detail_btn_close);
		btnDecide = (ImageView) root
				.findViewById(R.id.dialog_event_quest_bonus_detail_btn_decide);

		int imageWidth = 128, imageHeight = 128;
		
		// show() passes these params to setContentView, so 600 × 420 is the base size before
		// scaling.
		root.setLayoutParams(new ViewGroup.LayoutParams(600, 420));
		
		if (background != null) {
			int itemID = background.buildingId; // building ID

			// Retrieve the building data and user information.
			BuildingInfo buildingInfo = GameTables.findBuilding(itemID);
			// Stats always come from level 1 of the building, whatever the user owns.
			BuildingLevelInfo levelInfo = GameTables.findBuildingParam(itemID, 1);
			TownObject userInfo = GameData.getUserInfo();
			
			if (buildingInfo != null) {
				nameText.setText(TextureLoader.getString(context, buildingInfo.name));
				image.setImageDrawable(TextureLoader.getDrawable(context, buildingInfo.descriptionKey));

				// The size text puts buildingInfo.price on both sides of a multiplication sign;
				// for example, 3 gives "3×3".
				size.setText(new StringBuilder(
						Integer.toString(buildingInfo.price))
					.append("\u00D7")
					.append(Integer.toString(buildingInfo.price)).toString());
				
				happiness.setText(Integer.toString(buildingInfo.speed));
				
				if (levelInfo != null) {
					money.setText(Utility.formatWithSeparators(levelInfo.proceedMoney, 3));
					exp.setText(Utility.formatWithSeparators(levelInfo.proceedExp, 3));
					profitTime.setText(Utility.formatDuration(levelInfo.proceedTime));
				} else {
					// Missing level data shows placeholder text instead of numbers.
					money.setText("??????");
					exp.setText("??????");
					profitTime.setText("??:??:??");
				}
			}
			
			if (buildingInfo != null) {
				// Hide unused statistics.
				sizeFrame.setVisibility(View.GONE);
				moneyFrame.setVisibility(View.GONE);
				expFrame.setVisibility(View.GONE);
				happinessFrame.setVisibility(View.GONE);
				profitTimeFrame.setVisibility(View.GONE);
				
				switch (buildingInfo.categoryName) {
				case 0:
				case 2:
					sizeFrame.setVisibility(View.VISIBLE);
					happinessFrame.setVisibility(View.VISIBLE);
					break;
				case 1:
				case 7:
					sizeFrame.setVisibility(View.VISIBLE);
					moneyFrame.setVisibility(View.VISIBLE);
					expFrame.setVisibility(View.VISIBLE);
					profitTimeFrame.setVisibility(View.VISIBLE);
					break;
				case 3:
				case 4:
				case 5:
				case 6:
				case 8:
					sizeFrame.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}

			if (buildingInfo != null) {
				level.setText("Level " + Integer.toString(buildingInfo.hitPoints));

				// Decide if we should show the level limitation depending
				// on the user's current level.
				if (buildingInfo.hitPoints > userInfo.level) {
					levelFrame.setVisibility(View.VISIBLE); // shown
				} else {
					levelFrame.setVisibility(View.GONE); // hidden
				}
				
				// Apply the event rules for displaying the impediment.
				if (buildingInfo.categoryName == 3) {
					int currentID = GameData.getCurrentCampaignRank();
					int maxID = GameData.getCurrentLevelLimit();
					int nextID = GameData.getNextLevel();
					
					// For category 3, reaching the level limit forces the lock frame visible even
					// when the user level allowed the building. For example, rank 5, limit 5 and
					// next level 8 shows "Level 8", while a negative next level shows the frame
					// without its text.
					if (currentID >= maxID) {
						if (nextID >= 0) {
							levelFrame.setVisibility(View.VISIBLE); // shown
							
							level.setVisibility(View.VISIBLE); // shown
							level.setText("Level " + nextID);
						} else {
							levelFrame.setVisibility(View.VISIBLE); // shown
							
							level.setVisibility(View.GONE); // hidden
							// No level text needed here.
						}
					}
				}
				
				// For category 3 the count and maximum become campaign rank and level limit, which
				// feed text_window_178.
				int currentCount = GameData.getFacilityCount(itemID); // current quantity
				int maxCount = buildingInfo.defense; // maximum quantity
				
				// Apply the event rules.
				if (buildingInfo.categoryName == 3) {
					currentCount = GameData.getCurrentCampaignRank();
					maxCount = GameData.getCurrentLevelLimit();
				}
				
				// Set the limit/maximum building quantity.
				limit.setText(context.getString(R.string.text_window_178, currentCount, maxCount));
				
				// A negative maximum hides the limit, and so does a visible lock frame; after the
				// forced lock above, the limit is therefore hidden.
				if (maxCount < 0) { // no limit
					limitFrame.setVisibility(View.GONE); // hidden
				} else if (levelFrame.getVisibility() == View.VISIBLE) {
					limitFrame.setVisibility(View.GONE); // hidden
				} else {
					limitFrame.setVisibility(View.VISIBLE); // shown
				}
			}
			
			if (buildingInfo != null) {
				// Depending on the size of the footprint,
				// resize the image so that it won't be
				// that big.
				switch (buildingInfo.sizeName) {
				// Unknown size values fall through to case 0 and get 128 × 128; size 3 gives 192
				// and size 4 gives 220, changed in place on the existing params.
				default:
				case 0:
					imageWidth = 128;
					imageHeight = 128;
					break;
				case 1:
					imageWidth = 128;
					imageHeight = 128;
					break;
				case 2:
					imageWidth = 128;
					imageHeight = 128;
					break;
				case 3:
					imageWidth = 192;
					imageHeight = 192;
					break;
				case 4:
					imageWidth = 220;
					imageHeight = 220;
					break;
				}
				image.getLayoutParams().width = imageWidth;
				image.getLayoutParams().height = imageHeight;
			}
		}
		
		// Scaling also runs on the unfilled layout when no background was found.
		Utility.scaleView(root, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		btnClose.setOnClickListener(this);
		btnDecide.setOnClickListener(this);
		
		return root;
	}

	@Override
	public void cancel() {
		// Nulling dialog after cancelling lets the next show() build a new dialog.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}

		return;
	}

	@Override
	public void show(Activity activity) {
		// Builds only when no dialog is live, resetting the result code and input lock before the
		// content is built. The application context is stored, while the layout and Dialog use the
		// activity.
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
			dialog.setCancelable(true);
			dialog.show();
		}

		return;
	}

	@Override
	public void release() {
		// Runs the base release first, then drops every view reference; the next show() sets them
		// again.
		super.release();

		root = null;

		nameFrame = null;
		nameText = null;
		dataFrame = null;
		paramFrame = null;
		sizeFrame = null;
		sizeText = null;
		size = null;
		moneyFrame = null;
		moneyText = null;
		money = null;
		expFrame = null;
		expText = null;
		exp = null;
		happinessFrame = null;
		happinessText = null;
		happiness = null;
		profitTimeFrame = null;
		profitTimeText = null;
		profitTime = null;
		imageFrame = null;
		image = null;
		levelFrame = null;
		level = null;
		limitFrame = null;
		limit = null;
		btnClose = null;
		btnDecide = null;

		return;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		super.onCancel(dialogInterface);

		return;
	}

	@Override
	public void onClick(View view) {
		// Clicks are ignored while inputLocked is set. Otherwise the base handler and
		// logCloseEvent run for every click, with true passed only for close. Decide stores result
		// 1 and dismisses, while close cancels without setting a result.
		if (!inputLocked) {
			super.onClick(view);

			boolean logClose = false;

			logClose = (view == btnClose);
			
			super.logCloseEvent(logClose);

			if (view == btnDecide) {
				setResultCode(1);
				dialog.dismiss();
			} else if (view == btnClose) {
				dialog.cancel();
			}
		}

		return;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		super.onDismiss(dialogInterface);

		return;
	}
}
