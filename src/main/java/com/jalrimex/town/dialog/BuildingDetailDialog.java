/*
 * Shows a detail card for one building chosen by the "building_id" argument, with a level pager,
 * cost and yield rows, an unlock or placement-limit badge and a character portrait. show() first
 * builds the view tree through resolveContentParent, which resets "level_now" to 1 and sets
 * "level_max". It then opens the dialog and fills it with bindData, which reads those two args.
 * The page buttons rewrite "level_now" and call bindData again. One eagerly created instance is
 * reused through the static showDialog, dismiss and getInstance, and while a story plays the
 * dialog is non-cancelable and an arrow overlay may be shown over it.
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
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.BuildingLevelInfo;
import com.jalrimex.town.data.CharacterInfo;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.overlay.ArrowOverlay;
import com.jalrimex.town.story.StoryManager;

public class BuildingDetailDialog extends BaseDialog {
	/**
	 * Image pairs for the decide and cancel buttons, indexed by the "button" argument, which must
	 * be 0, 1 or 2. Set 0 shows only OK, because its blank second image hides the cancel button.
	 * Set 1 shows OK and cancel, and set 2 shows build and cancel.
	 */
	static protected final int[][] buttonImages = new int[][] {
		{
			R.drawable.txtbtn_ok02,
			R.drawable.blank
		},
		{
			R.drawable.txtbtn_ok02,
			R.drawable.txtbtn_cancel01
		},
		{
			R.drawable.txtbtn_build01,
			R.drawable.txtbtn_cancel01
		}
	};
	
	/**
	 * Shared instance behind the static helpers; cancel() nulls its dialog so the same object can
	 * be shown again.
	 */
	static private BuildingDetailDialog instance = new BuildingDetailDialog();

    public RelativeLayout	root;
	public RelativeLayout   nameFrame;
	public TextView         nameText;
	public RelativeLayout   dataFrame;
	public LinearLayout	    paramFrame;
	public LinearLayout	    pageFrame;
	public ImageView	    pageLeftButton;
	public TextView		    pageText;
	public ImageView	    pageRightButton;
	public LinearLayout	    priceFrame;
	public TextView		    priceText;
	public LinearLayout     priceBase;
	public ImageView	    priceIcon;
	public TextView		    priceValue;
	public LinearLayout	    sizeFrame;
	public TextView		    sizeText;
	public TextView		    sizeValue;
	public LinearLayout	    moneyFrame;
	public TextView		    moneyText;
	public TextView		    moneyValue;
	public LinearLayout	    expFrame;
	public TextView		    expText;
	public TextView		    expValue;
	public LinearLayout	    happinessFrame;
	public TextView		    happinessText;
	public TextView		    happinessValue;
	public LinearLayout	    buildTimeFrame;
	public TextView		    buildTimeText;
	public TextView		    buildTimeValue;
	public LinearLayout	    profitTimeFrame;
	public TextView		    profitTimeText;
	public TextView		    profitTimeValue;
	public RelativeLayout	rightFrame;
	public RelativeLayout	imageFrame;
	public ImageView	    image;
	public RelativeLayout	levelFrame;
	public TextView		    levelText;
	public RelativeLayout	limitFrame;
	public TextView		    limitText;
	public RelativeLayout	charFrame;
	public ImageView	    charImage;
	public ImageView	    charBorder;
	public LinearLayout 	buttonFrame;
	public ImageView	    decideButton;
	public ImageView	    cancelButton;
	public ImageView	    closeButton;
	
	protected BuildingDetailDialog() {
		super();
	}

	/**
	 * Opens the shared instance; a call while it is already open does nothing, because show()
	 * returns early.
	 */
	static public void showDialog(Activity activity) {
		if (instance != null) {
			instance.show(activity);
		}
	}

	/**
	 * Goes through cancel(), which also clears the dialog reference so a later showDialog opens a
	 * new one.
	 */
	static public void dismiss() {
		if (instance != null) {
			instance.cancel();
		}
	}
	
	static public BuildingDetailDialog getInstance() {
		return instance;
	}
	
	@Override
	protected ViewGroup resolveContentParent(Context context) {
		// -1 and 0 are the fallbacks when the caller set no building or no button set.
		int buildingId = args.getInt("building_id", -1);
		int buttonSet = args.getInt("button", 0);

		TownObject userInfo = GameData.getUserInfo();
		
		root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_building_detail, null);

		nameFrame = (RelativeLayout) root.findViewById(R.id.dialog_building_detail_name_frame);
		nameText = (TextView) root.findViewById(R.id.dialog_building_detail_name);
		dataFrame = (RelativeLayout) root.findViewById(R.id.dialog_building_detail_data_frame);
		paramFrame = (LinearLayout) root.findViewById(R.id.dialog_building_detail_param_frame);
		pageFrame = (LinearLayout) root.findViewById(R.id.dialog_building_detail_page_frame);
		pageLeftButton = (ImageView) root.findViewById(R.id.dialog_building_detail_btn_page_left);
		pageText = (TextView) root.findViewById(R.id.dialog_building_detail_page);
		pageRightButton = (ImageView) root.findViewById(R.id.dialog_building_detail_btn_page_right);
		priceFrame = (LinearLayout) root.findViewById(R.id.dialog_building_detail_price_frame);
		priceText = (TextView) root.findViewById(R.id.dialog_building_detail_price_text);
		priceBase = (LinearLayout) root.findViewById(R.id.dialog_building_detail_price_base);
		priceIcon = (ImageView) root.findViewById(R.id.dialog_building_detail_price_icon);
		priceValue = (TextView) root.findViewById(R.id.dialog_building_detail_price);
		sizeFrame = (LinearLayout) root.findViewById(R.id.dialog_building_detail_size_frame);
		sizeText = (TextView) root.findViewById(R.id.dialog_building_detail_size_text);
		sizeValue = (TextView) root.findViewById(R.id.dialog_building_detail_size);
		moneyFrame = (LinearLayout) root.findViewById(R.id.dialog_building_detail_money_frame);
		moneyText = (TextView) root.findViewById(R.id.dialog_building_detail_money_text);
		moneyValue = (TextView) root.findViewById(R.id.dialog_building_detail_money);
		expFrame = (LinearLayout) root.findViewById(R.id.dialog_building_detail_exp_frame);
		expText = (TextView) root.findViewById(R.id.dialog_building_detail_exp_text);
		expValue = (TextView) root.findViewById(R.id.dialog_building_detail_exp);
		happinessFrame = (LinearLayout) root.findViewById(R.id.dialog_building_detail_happiness_frame);
		happinessText = (TextView) root.findViewById(R.id.dialog_building_detail_happiness_text);
		happinessValue = (TextView) root.findViewById(R.id.dialog_building_detail_happiness);
		buildTimeFrame = (LinearLayout) root.findViewById(R.id.dialog_building_detail_build_time_frame);
		buildTimeText = (TextView) root.findViewById(R.id.dialog_building_detail_build_time_text);
		buildTimeValue = (TextView) root.findViewById(R.id.dialog_building_detail_build_time);
		profitTimeFrame = (LinearLayout) root.findViewById(R.id.dialog_building_detail_profit_time_frame);
		profitTimeText = (TextView) root.findViewById(R.id.dialog_building_detail_profit_time_text);
		profitTimeValue = (TextView) root.findViewById(R.id.dialog_building_detail_profit_time);
		rightFrame = (RelativeLayout) root.findViewById(R.id.dialog_building_detail_right_frame);
		imageFrame = (RelativeLayout) root.findViewById(R.id.dialog_building_detail_image_frame);
		image = (ImageView) root.findViewById(R.id.dialog_building_detail_image);
		levelFrame = (RelativeLayout) root.findViewById(R.id.dialog_building_detail_level_frame);
		levelText = (TextView) root.findViewById(R.id.dialog_building_detail_level);
		limitFrame = (RelativeLayout) root.findViewById(R.id.dialog_building_detail_limit_frame);
		limitText = (TextView) root.findViewById(R.id.dialog_building_detail_limit);
		charFrame = (RelativeLayout) root.findViewById(R.id.dialog_building_detail_char_frame);
		charImage = (ImageView) root.findViewById(R.id.dialog_building_detail_char);
		charBorder = (ImageView) root.findViewById(R.id.dialog_building_detail_char_border);
		buttonFrame = (LinearLayout) root.findViewById(R.id.dialog_building_detail_button_frame);
		decideButton = (ImageView) root.findViewById(R.id.dialog_building_detail_btn_decide);
		cancelButton = (ImageView) root.findViewById(R.id.dialog_building_detail_btn_cancel);
		closeButton = (ImageView) root.findViewById(R.id.dialog_building_detail_btn_close);
		
		// Base size in unscaled units; Utility.scaleView below applies the screen fit factors to
		// root.
		root.setLayoutParams(new ViewGroup.LayoutParams(600, 460));
		decideButton.setImageResource(buttonImages[buttonSet][0]);
		cancelButton.setImageResource(buttonImages[buttonSet][1]);
		// A blank drawable marks a slot with no button, so that button is removed from layout with
		// GONE rather than shown empty.
		if (buttonImages[buttonSet][0] == R.drawable.blank) {
			decideButton.setVisibility(ImageView.GONE);
		}
		else {
			decideButton.setVisibility(ImageView.VISIBLE);
		}
		if (buttonImages[buttonSet][1] == R.drawable.blank) {
			cancelButton.setVisibility(ImageView.GONE);
		}
		else {
			cancelButton.setVisibility(ImageView.VISIBLE);
		}
		Utility.scaleView(root, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		// The dialog handles every click itself; onClick tells the buttons apart by identity.
		pageLeftButton.setOnClickListener(this);
		pageRightButton.setOnClickListener(this);
		decideButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
		// Paging restarts at level 1 each time the view is rebuilt. level_max is the record count
		// countRecords gives for this building at the player's level, and bindData relies on both
		// keys being written here first.
		args.putInt("level_now", 1);
		args.putInt("level_max", GameTables.countRecords(buildingId, userInfo.level));
		
		return root;
	}

	@Override
	public void cancel() {
		// Clearing the reference is what lets show() open the dialog again, since show() returns
		// early while dialog is non-null.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}


	@Override
	public void show(Activity activity) {
		// A second show while the dialog is open is ignored, so the view tree and args are not
		// rebuilt under it.
		if (this.dialog != null) {
			return;
		}

		this.context = activity.getApplicationContext();
		// Result 0 stays unless the decide button sets 1, so a cancel or close reports 0.
		resultCode = 0;
		inputLocked = false;
		if (StoryManager.getInstance().isPlaying()) {
			setCancelable(false);
		}
		else {
			setCancelable(true);
		}
		
		// Order matters: the view tree must exist before createDialog wraps it, and bindData runs
		// after it because it reads the level args that resolveContentParent writes.
		contentParent = resolveContentParent(activity);
		this.dialog = createDialog(activity, contentParent, contentParent.getLayoutParams());
		dialog.show();
		
		bindData(activity);

		// While the story runs, only the decide button stays active
		if (StoryManager.getInstance().isPlaying()) {
			StoryManager storyManager = StoryManager.getInstance();
			ArrowOverlay arrowOverlay = ArrowOverlay.getInstance();
			int diagnosis = storyManager.getStoryId();
			int number = storyManager.getGroupIndex();

			closeButton.setOnClickListener(null);
			cancelButton.setOnClickListener(null);
			pageLeftButton.setOnClickListener(null);
			pageRightButton.setOnClickListener(null);
			
			// The arrow appears only for story ids 1000, 1001 and 1002 at group index 1. Its base
			// offset of 180,410 is scaled by the fit factors, e.g. a scale of 1.5 gives 270,615.
			if (diagnosis == 1000 && number == 1 ||
				diagnosis == 1001 && number == 1 ||
				diagnosis == 1002 && number == 1) {
				arrowOverlay.hide();
				arrowOverlay.setType(0);
				arrowOverlay.setOffsetX((int) (180.0f * ScreenSize.getFitScaleX()));
				arrowOverlay.setOffsetY((int) (410.0f * ScreenSize.getFitScaleY()));
				arrowOverlay.showOverlay(activity, root);
			}
		}
	}

	@Override
	public void release() {
		// Drops every view reference after the base release; show() reassigns them all through
		// resolveContentParent before bindData runs again.
		super.release();
		
		root = null;
		nameFrame = null;
		nameText = null;
		dataFrame = null;
		paramFrame = null;
		pageFrame = null;
		pageLeftButton = null;
		pageText = null;
		pageRightButton = null;
		priceFrame = null;
		priceText = null;
		priceBase = null;
		priceIcon = null;
		priceValue = null;
		sizeFrame = null;
		sizeText = null;
		sizeValue = null;
		moneyFrame = null;
		moneyText = null;
		moneyValue = null;
		expFrame = null;
		expText = null;
		expValue = null;
		happinessFrame = null;
		happinessText = null;
		happinessValue = null;
		buildTimeFrame = null;
		buildTimeText = null;
		buildTimeValue = null;
		profitTimeFrame = null;
		profitTimeText = null;
		profitTimeValue = null;
		rightFrame = null;
		imageFrame = null;
		image = null;
		levelFrame = null;
		levelText = null;
		limitFrame = null;
		limitText = null;
		charFrame = null;
		charImage = null;
		charBorder = null;
		buttonFrame = null;
		decideButton = null;
		cancelButton = null;
		closeButton = null;
	}
	
	/**
	 * Fills every field from the tables for the building at the level in "level_now". It runs on
	 * show and again after each page click, so every visibility is set explicitly rather than left
	 * from the previous pass.
	 */
	protected void bindData(Context context) {
		int buildingId = args.getInt("building_id");
		int levelNowEx = args.getInt("level_now");
		int levelMaxEx = args.getInt("level_max");
		int type = args.getInt("type");
		
		TownObject userInfo = GameData.getUserInfo();
		BuildingInfo buildingInfo = GameTables.findBuilding(buildingId);
		// Build cost and build time always come from level 1 (params), while income, experience
		// and payout time follow the displayed level (currentParams).
		BuildingLevelInfo params = GameTables.findBuildingParam(buildingId, 1);
		BuildingLevelInfo currentParams = GameTables.findBuildingParam(buildingId, levelNowEx);
		CharacterInfo His = GameTables.findCharacterById(buildingInfo.animKey);

		
		pageText.setText(String.format("LEVEL %d", levelNowEx));
		// With level_max 3 and level_now 1, the left arrow is invisible and the right one visible;
		// at level 3 it is the reverse. With level_max 1 the whole pager is gone, and INVISIBLE
		// keeps each arrow's space so the label doesn't shift.
		if (levelNowEx <= 1) {
			pageLeftButton.setVisibility(View.INVISIBLE);
		}
		else {
			pageLeftButton.setVisibility(View.VISIBLE);
		}
		if (levelNowEx >= levelMaxEx) {
			pageRightButton.setVisibility(View.INVISIBLE);
		}
		else {
			pageRightButton.setVisibility(View.VISIBLE);
		}
		if (levelMaxEx <= 1) {
			pageFrame.setVisibility(View.GONE);
		}
		else {
			pageFrame.setVisibility(View.VISIBLE);
		}
		nameText.setText(TextureLoader.getString(context, buildingInfo.name));
		image.setImageDrawable(TextureLoader.getDrawable(context, buildingInfo.descriptionKey));
		// Shown as N×N using buildingInfo.price on both sides; the row only appears further down
		// when that value is above 0.
		sizeValue.setText(Integer.toString(buildingInfo.price) + "×" + Integer.toString(buildingInfo.price));
		happinessValue.setText(Integer.toString(buildingInfo.speed));
		// attrName picks the currency: 0 shows the first coin icon with buildMoney, 1 shows the
		// second with buildCoin, and anything else gives a blank icon and empty text.
		if (buildingInfo.attrName == 0) {
			priceIcon.setImageResource(R.drawable.bldlist_coin01_a);
			priceValue.setText(Utility.formatWithSeparators(params.buildMoney, 3));
		}
		else if (buildingInfo.attrName == 1) {
			priceIcon.setImageResource(R.drawable.bldlist_coin02_a);
			priceValue.setText(Utility.formatWithSeparators(params.buildCoin, 3));
		}
		else {
			priceIcon.setImageResource(R.drawable.blank);
			priceValue.setText("");
		}
		moneyValue.setText(Utility.formatWithSeparators(currentParams.proceedMoney, 3));
		expValue.setText(Utility.formatWithSeparators(currentParams.proceedExp, 3));
		buildTimeValue.setText(Utility.formatDuration(params.buildTime));
		profitTimeValue.setText(Utility.formatDuration(currentParams.proceedTime));

		// All rows start hidden and each is reshown only when its value is positive, so a row
		// shown for a previous level doesn't linger.
		priceFrame.setVisibility(View.GONE);
		sizeFrame.setVisibility(View.GONE);
		moneyFrame.setVisibility(View.GONE);
		expFrame.setVisibility(View.GONE);
		happinessFrame.setVisibility(View.GONE);
		buildTimeFrame.setVisibility(View.GONE);
		profitTimeFrame.setVisibility(View.GONE);
		
		
		if (currentParams.proceedMoney > 0) {
			moneyFrame.setVisibility(View.VISIBLE);
		}
		if (currentParams.proceedExp > 0) {
			expFrame.setVisibility(View.VISIBLE);
		}
		if (currentParams.proceedTime > 0) {
			profitTimeFrame.setVisibility(View.VISIBLE);
		}
		if (buildingInfo.price > 0) {
			sizeFrame.setVisibility(View.VISIBLE);
		}
		if (buildingInfo.speed > 0) {
			happinessFrame.setVisibility(View.VISIBLE);
		}

		if (buildingInfo.attrName == 0) {
			priceFrame.setVisibility(View.VISIBLE);
		}
		else if (buildingInfo.attrName == 1) {
			priceFrame.setVisibility(View.VISIBLE);
		}
		else {
			priceFrame.setVisibility(View.GONE);
		}


		// Build time shows only when it is positive and attrName is 0 or 1, the same currencies
		// that show a price.
		if (params.buildTime > 0) {
			if (buildingInfo.attrName == 0) {
				buildTimeFrame.setVisibility(View.VISIBLE);
			}
			else if (buildingInfo.attrName == 1) {
				buildTimeFrame.setVisibility(View.VISIBLE);
			}
			else {
				buildTimeFrame.setVisibility(View.GONE);
			}
		}
		else {
			buildTimeFrame.setVisibility(View.GONE);
		}

		// Types 2 and 3 hide the price row after all the checks above, so no earlier branch can
		// bring it back.
		if (type == 2 || type == 3) {
			priceFrame.setVisibility(View.GONE);
		}

		levelText.setText("Level " + Integer.toString(buildingInfo.hitPoints));
		// hitPoints acts as the unlock level against the player's level; e.g. hitPoints 5 at
		// player level 3 shows the "Level 5" badge, and at player level 5 the badge is gone.
		if (buildingInfo.hitPoints > userInfo.level) {
			levelFrame.setVisibility(View.VISIBLE);
		}
		else {
			levelFrame.setVisibility(View.GONE);
		}



		// Hide the details of buildings that are still locked
		if (buildingInfo.hitPoints > userInfo.level) {
			// Only type 0 masks the values; the icon is made INVISIBLE, not GONE, so the price row
			// keeps its width.
			if (type == 0) {
				priceIcon.setVisibility(View.INVISIBLE);
				priceValue.setText("??????");
				sizeValue.setText("?×?");
				moneyValue.setText("????");
				expValue.setText("????");
				happinessValue.setText("????");
				buildTimeValue.setText("??:??:??");
				profitTimeValue.setText("??:??:??");
			}
		}
		// Category 3 overrides the badge: once the campaign rank reaches its limit, the badge is
		// forced visible and shows the next level from GameData, or hides just its text when that
		// level is negative.
		if (buildingInfo.categoryName == 3) {
			int campaignRank = GameData.getCurrentCampaignRank();
			int campaignMax = GameData.getCurrentLevelLimit();
			int levelNow = GameData.getNextLevel();
			if (campaignRank >= campaignMax) {
				if (levelNow >= 0) {
					levelText.setVisibility(View.VISIBLE);
					levelText.setText("Level " + levelNow);
				}
				else {
					levelText.setVisibility(View.GONE);
				}
				levelFrame.setVisibility(View.VISIBLE);
			}
		}
		
		{
			// The limit text shows a placed count over a cap. For most buildings these are the
			// facility count and defense; for category 3 they are the campaign rank and limit. A
			// negative cap hides the text, and it also gives way to a visible level badge, so the
			// two never show together.
			int placeNow = GameData.getFacilityCount(buildingId);
			int placeMax = buildingInfo.defense;
			if (buildingInfo.categoryName == 3) {
				placeNow = GameData.getCurrentCampaignRank();
				placeMax = GameData.getCurrentLevelLimit();
			}
			limitText.setText(context.getString(R.string.text_window_178, placeNow, placeMax));
			if (placeMax < 0) {
				limitFrame.setVisibility(View.GONE);
			}
			else {
				if (levelFrame.getVisibility() == View.VISIBLE) {
					limitFrame.setVisibility(View.GONE);
				}
				else {
					limitFrame.setVisibility(View.VISIBLE);
				}
			}
		}
		
		if (buildingInfo != null) {
			int width = 128;
			int height = 128;
			
			// sizeName sets the image box: 0, 1, 2 and unknown values give 128, 3 gives 192 and 4
			// gives 220, each scaled per axis; e.g. 192 at a fit scale of 1.5 becomes 288.
			switch (buildingInfo.sizeName) {
			default:
			case 0:
				width = 128;
				height = 128;
				break;
			case 1:
				width = 128;
				height = 128;
				break;
			case 2:
				width = 128;
				height = 128;
				break;
			case 3:
				width = 192;
				height = 192;
				break;
			case 4:
				width = 220;
				height = 220;
				break;
			}
			image.getLayoutParams().width = (int) (width * ScreenSize.getFitScaleX());
			image.getLayoutParams().height = (int) (height * ScreenSize.getFitScaleY());
		}
		
		// The portrait needs a character whose id isn't -1, an unlocked building and an attrName
		// of 1 or 3; every other case hides it.
		if (His != null && His.id != -1) {
			if (buildingInfo.hitPoints <= userInfo.level &&
				(buildingInfo.attrName == 1 ||
				buildingInfo.attrName == 3)) {
				charImage.setImageDrawable(TextureLoader.getDrawable(context, His.imageName));
				charFrame.setVisibility(View.VISIBLE);
			}
			else {
				charFrame.setVisibility(View.GONE);
			}
		}
		else {
			charFrame.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onClick(View view) {
		// Clicks are ignored while input is locked, before anything is logged.
		if (inputLocked) {
			return;
		}
		
		super.onClick(view);
		// Logs true only for the cancel and close buttons.
		super.logCloseEvent(view == cancelButton || view == closeButton);
		
		int levelNow = args.getInt("level_now");
		int levelMax = args.getInt("level_max");
		
		// The pager jumps to the ends rather than stepping: left sets level 1 and right sets
		// level_max, then bindData redraws; e.g. with max 4, right goes from 1 straight to 4.
		if (view == pageLeftButton) {
			if (levelNow > 1) {
				args.putInt("level_now", 1);
				bindData(context);
			}
		}
		else if (view == pageRightButton) {
			if (levelNow < levelMax) {
				args.putInt("level_now", levelMax);
				bindData(context);
			}
		}
		else if (view == decideButton) {
			if (StoryManager.getInstance().isPlaying()) {
				ArrowOverlay.getInstance().hide();
			}
			setResultCode(1);
			dialog.dismiss();
		}
		else if (view == cancelButton) {
			dialog.cancel();
		}
		else if (view == closeButton) {
			dialog.cancel();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
