/*
 * Builds and shows a single shared detail popup for one placed storage item or field building,
 * chosen by the "index" and "type" entries in args. resolveContentParent inflates the layout and
 * looks up the building's table rows. It fills the labels, then shows or hides each row and button
 * based on the building's category, whether it can be sold or exchanged, level and count limits,
 * and any active event. show builds the content only while no Dialog is open, and cancel clears
 * that reference so the next show builds a fresh view. Button taps set a result code from 1 to 3
 * and dismiss, while the close button cancels.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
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
import com.jalrimex.town.data.BuildingEntry;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.BuildingLevelInfo;
import com.jalrimex.town.data.NamedRecord;
import com.jalrimex.town.data.CropStorageItem;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.MasterData;
import com.jalrimex.town.data.Utility;

public class StorageDetailDialog extends BaseDialog {
	
	/**
	 * The one shared dialog, created when the class loads, so showDialog, hideDialog and
	 * getInstance never see null in the shown code.
	 */
	private static StorageDetailDialog instance;
	
	static {
		instance = new StorageDetailDialog();
	}
	
	/**
	 * A second call while the dialog is already open has no effect, because show only builds when
	 * its Dialog reference is null.
	 */
	public static void showDialog(Activity activity) {
		if (instance != (StorageDetailDialog)null) {
			instance.show(activity);
		}
	}
	
	public static void hideDialog() {
		if (instance != (StorageDetailDialog)null) {
			instance.cancel();
		}
	}
	
	public static StorageDetailDialog getInstance() {
		return instance;
	}
	
	protected StorageDetailDialog() {
		super();
	}
	
	@Override
	protected ViewGroup resolveContentParent(Context target) {
		LayoutInflater inflater = LayoutInflater.from(target);
		RelativeLayout root;
		int layoutId;
		// Fixed design size of the root in pixels, applied at the end before the view is scaled to
		// the screen.
		int w = 610;
		int h = 460;
		int imgW = 128;
		int imgH = 128;
		// Set to 1 when the event check further down decides the item's values must be masked.
		int lock = 0;
		
		int index = args.getInt("index");
		int type = args.getInt("type");
		
		layoutId = R.layout.dialog_storage_detail;
		root = (RelativeLayout)inflater.inflate(layoutId, null);
		this.root = root;
		this.nameFrame = (RelativeLayout)root.findViewById(R.id.dialog_storage_detail_name_frame);
		this.name = (TextView)root.findViewById(R.id.dialog_storage_detail_name);
		this.dataFrame = (RelativeLayout)root.findViewById(R.id.dialog_storage_detail_data_frame);
		this.textFrame = (LinearLayout)root.findViewById(R.id.dialog_storage_detail_text_frame);
		this.levelFrame = (RelativeLayout)root.findViewById(R.id.dialog_storage_detail_level_frame);
		this.levelText = (TextView)root.findViewById(R.id.dialog_storage_detail_level_text);
		this.level = (TextView)root.findViewById(R.id.dialog_storage_detail_level);
		this.sizeFrame = (RelativeLayout)root.findViewById(R.id.dialog_storage_detail_size_frame);
		this.sizeText = (TextView)root.findViewById(R.id.dialog_storage_detail_size_text);
		this.size = (TextView)root.findViewById(R.id.dialog_storage_detail_size);
		this.moneyFrame = (RelativeLayout)root.findViewById(R.id.dialog_storage_detail_money_frame);
		this.moneyText = (TextView)root.findViewById(R.id.dialog_storage_detail_money_text);
		this.money = (TextView)root.findViewById(R.id.dialog_storage_detail_money);
		this.expFrame = (RelativeLayout)root.findViewById(R.id.dialog_storage_detail_exp_frame);
		this.expText = (TextView)root.findViewById(R.id.dialog_storage_detail_exp_text);
		this.exp = (TextView)root.findViewById(R.id.dialog_storage_detail_exp);
		this.happinessFrame = (RelativeLayout)root.findViewById(R.id.dialog_storage_detail_happiness_frame);
		this.happinessText = (TextView)root.findViewById(R.id.dialog_storage_detail_happiness_text);
		this.happiness = (TextView)root.findViewById(R.id.dialog_storage_detail_happiness);
		this.timeProceedFrame = (RelativeLayout)root.findViewById(R.id.dialog_storage_detail_time_proceed_frame);
		this.timeProceedText = (TextView)root.findViewById(R.id.dialog_storage_detail_time_proceed_text);
		this.timeProceed = (TextView)root.findViewById(R.id.dialog_storage_detail_time_proceed);
		this.priceSellFrame = (RelativeLayout)root.findViewById(R.id.dialog_storage_detail_price_sell_frame);
		this.priceSellText = (TextView)root.findViewById(R.id.dialog_storage_detail_price_sell_text);
		this.priceSell = (TextView)root.findViewById(R.id.dialog_storage_detail_price_sell);
		this.priceExchangeFrame = (RelativeLayout)root.findViewById(R.id.dialog_storage_detail_price_exchange_frame);
		this.priceExchangeText = (TextView)root.findViewById(R.id.dialog_storage_detail_price_exchange_text);
		this.priceExchange = (TextView)root.findViewById(R.id.dialog_storage_detail_price_exchange);
		this.imageFrame = (RelativeLayout)root.findViewById(R.id.dialog_storage_detail_image_frame);
		this.image = (ImageView)root.findViewById(R.id.dialog_storage_detail_image);
		this.lockFrame = (RelativeLayout)root.findViewById(R.id.dialog_storage_detail_lock_frame);
		this.lock = (TextView)root.findViewById(R.id.dialog_storage_detail_lock);
		this.limitFrame = (RelativeLayout)root.findViewById(R.id.dialog_storage_detail_limit_frame);
		this.limit = (TextView)root.findViewById(R.id.dialog_storage_detail_limit);
		this.buttonFrame = (LinearLayout)root.findViewById(R.id.dialog_storage_detail_button_frame);
		this.buildButton = (ImageView)root.findViewById(R.id.dialog_storage_detail_btn_build);
		this.sellButton = (ImageView)root.findViewById(R.id.dialog_storage_detail_btn_sell);
		this.exchangeButton = (ImageView)root.findViewById(R.id.dialog_storage_detail_btn_exchange);
		this.closeButton = (ImageView)root.findViewById(R.id.dialog_storage_detail_btn_close);
		
		CropStorageItem storageItem;
		BuildingEntry fieldItem;
		BuildingInfo buildingInfo;
		BuildingLevelInfo buildingParam;
		
		// If type is neither 0 nor 1, facilityId stays -1 and grade stays 0 for every lookup that
		// follows.
		int level, grade, facilityId, buildingLevel;
		facilityId = -1;
		level = GameData.getUserInfo().level;
		grade = 0;
		if (type == 0) {
			// Expects the lookup to return an item; a null result would throw on the next line.
			storageItem = GameData.findPlacementById(index);
			facilityId = storageItem.typeId;
			grade = storageItem.zIndex;
		}
		else if (type == 1) {
			fieldItem = GameData.findFieldById(index);
			facilityId = fieldItem.top;
			grade = fieldItem.amount;
		}
		
		buildingInfo = GameTables.findBuilding(facilityId);
		buildingParam = GameTables.findBuildingParam(facilityId, grade);
		// Keeps the value rows filled when no row exists for the current grade.
		if (buildingParam == (BuildingLevelInfo)null) {
			// 建物パラメーターが見つからない場合、レベル1のものを参照する.
			buildingParam = GameTables.findBuildingParam(facilityId, 1);
		}
		// Divisor of the level row: with grade 2 and a count of 5 this row reads "2 / 5".
		buildingLevel = GameTables.countRecords(facilityId, level);
		
		String text = TextureLoader.getString(target, buildingInfo.name);
		name.setText(text);
		Drawable drawable = TextureLoader.getDrawable(target, buildingInfo.descriptionKey);
		image.setImageDrawable(drawable);
		// Writes into the TextView field, not the local int level, which holds the user's level.
		text = formatRatio(grade, buildingLevel);
		this.level.setText(text);
		text = Integer.toString(buildingInfo.price) + '\u00d7';
		text += Integer.toString(buildingInfo.price);
		size.setText(text);
		
		text = Utility.formatWithSeparators(buildingParam.proceedMoney, 3);
		money.setText(text);
		text = Utility.formatWithSeparators(buildingParam.proceedExp, 3);
		exp.setText(text);
		text = Integer.toString(buildingInfo.speed);
		happiness.setText(text);
		text = Utility.formatDuration(buildingParam.proceedTime);
		timeProceed.setText(text);
		text = Utility.formatWithSeparators(buildingParam.sellMoney, 3);
		priceSell.setText(text);
		text = Utility.formatWithSeparators(buildingParam.sellGashaPoint, 3);
		priceExchange.setText(text);
		// Sizes 0 to 2 and any unknown value give a 128×128 image, size 3 gives 192×192 and size 4
		// gives 220×220. The values are written into the existing layout params before the later
		// scaleView call.
		switch (buildingInfo.sizeName) {
		case 0:
			imgW = 128; imgH = 128;
			break;
		case 1:
			imgW = 128; imgH = 128;
			break;
		case 2:
			imgW = 128; imgH = 128;
			break;
		case 3:
			imgW = 192; imgH = 192;
			break;
		case 4:
			imgW = 220; imgH = 220;
			break;
		default:
			imgW = 128; imgH = 128;
			break;
		}
		image.getLayoutParams().width = imgW;
		image.getLayoutParams().height = imgH;
		
		// Only field buildings (type 1) can show the level lock. It appears when the required
		// level, read from hitPoints, is above the user's level: with hitPoints 10 and user level
		// 7 the frame shows "Level 10".
		if (type == 1) {
			text = "Level ";
			text += Integer.toString(buildingInfo.hitPoints);
			this.lock.setText(text);
			if (buildingInfo.hitPoints > level) {
				this.lockFrame.setVisibility(View.VISIBLE);
			}
			else {
				this.lockFrame.setVisibility(View.GONE);
			}
		}
		else {
			this.lockFrame.setVisibility(View.GONE);
		}
		int limitMax = 0;
		int limitCur = 0;
		// By default the limit row compares how many of this facility exist with the cap stored in
		// defense. Category 3 replaces both with the current campaign rank and level limit.
		limitCur = GameData.getFacilityCount(facilityId);
		limitMax = buildingInfo.defense;
		if (buildingInfo.categoryName == 3) {
			limitCur = GameData.getCurrentCampaignRank();
			limitMax = GameData.getCurrentLevelLimit();
		}
		// For example, with 2 built and a cap of 5, both values are passed to text_window_178 in
		// that order.
		this.limit.setText(target.getString(R.string.text_window_178, limitCur, limitMax));
		// A negative cap hides the row. The lock check reads lockFrame's visibility, so the lock
		// block above must run first.
		if (limitMax < 0) {
			this.limitFrame.setVisibility(View.GONE);
		}
		else if (this.lockFrame.getVisibility() == View.VISIBLE) {
			// レベル制限があれば表示しない.
			this.limitFrame.setVisibility(View.GONE);
		}
		else {
			this.limitFrame.setVisibility(View.VISIBLE);
		}
		
		// Every optional row and button is hidden first. The category switch then turns on only
		// what that category shows, so no setting is left over from the defaults in the layout.
		this.levelFrame.setVisibility(View.GONE);
		this.sizeFrame.setVisibility(View.GONE);
		this.moneyFrame.setVisibility(View.GONE);
		this.expFrame.setVisibility(View.GONE);
		this.happinessFrame.setVisibility(View.GONE);
		this.timeProceedFrame.setVisibility(View.GONE);
		this.priceSellFrame.setVisibility(View.GONE);
		this.priceExchangeFrame.setVisibility(View.GONE);
		this.buildButton.setVisibility(View.GONE);
		this.sellButton.setVisibility(View.GONE);
		this.exchangeButton.setVisibility(View.GONE);
		
		// Categories 0 and 2 show the happiness row. Categories 1 and 7 show the full production
		// set but drop money, exp and time when proceedTime is zero or less. Categories 3 to 6 and
		// 8 show size, prices and buttons only, and any other category leaves everything hidden.
		switch (buildingInfo.categoryName) {
		case 0:
			this.levelFrame.setVisibility(View.VISIBLE);
			this.sizeFrame.setVisibility(View.VISIBLE);
			this.happinessFrame.setVisibility(View.VISIBLE);
			break;
		case 1:
			this.levelFrame.setVisibility(View.VISIBLE);
			this.sizeFrame.setVisibility(View.VISIBLE);
			this.moneyFrame.setVisibility(View.VISIBLE);
			this.expFrame.setVisibility(View.VISIBLE);
			this.timeProceedFrame.setVisibility(View.VISIBLE);
			this.priceSellFrame.setVisibility(View.VISIBLE);
			this.priceExchangeFrame.setVisibility(View.VISIBLE);
			this.buildButton.setVisibility(View.VISIBLE);
			this.sellButton.setVisibility(View.VISIBLE);
			this.exchangeButton.setVisibility(View.VISIBLE);
			if (buildingInfo.categoryName == 3) {
				this.happinessFrame.setVisibility(View.VISIBLE);
			}
			// Rows with no production time have no income to show, so the three production rows
			// are turned back off after being enabled.
			if (buildingParam.proceedTime <= 0) {
				this.moneyFrame.setVisibility(View.GONE);
				this.expFrame.setVisibility(View.GONE);
				this.timeProceedFrame.setVisibility(View.GONE);
			}
			break;
		case 2:
			this.sizeFrame.setVisibility(View.VISIBLE);
			this.happinessFrame.setVisibility(View.VISIBLE);
			this.priceSellFrame.setVisibility(View.VISIBLE);
			this.priceExchangeFrame.setVisibility(View.VISIBLE);
			this.buildButton.setVisibility(View.VISIBLE);
			this.sellButton.setVisibility(View.VISIBLE);
			this.exchangeButton.setVisibility(View.VISIBLE);
			break;
		case 3:
		case 6:
		case 8:
			this.sizeFrame.setVisibility(View.VISIBLE);
			this.priceSellFrame.setVisibility(View.VISIBLE);
			this.priceExchangeFrame.setVisibility(View.VISIBLE);
			this.buildButton.setVisibility(View.VISIBLE);
			this.sellButton.setVisibility(View.VISIBLE);
			this.exchangeButton.setVisibility(View.VISIBLE);
			break;
		case 4:
		case 5:
			this.sizeFrame.setVisibility(View.VISIBLE);
			this.priceSellFrame.setVisibility(View.VISIBLE);
			this.priceExchangeFrame.setVisibility(View.VISIBLE);
			this.buildButton.setVisibility(View.VISIBLE);
			this.sellButton.setVisibility(View.VISIBLE);
			this.exchangeButton.setVisibility(View.VISIBLE);
			break;
		case 7:
			this.levelFrame.setVisibility(View.VISIBLE);
			this.sizeFrame.setVisibility(View.VISIBLE);
			this.moneyFrame.setVisibility(View.VISIBLE);
			this.expFrame.setVisibility(View.VISIBLE);
			this.timeProceedFrame.setVisibility(View.VISIBLE);
			this.priceSellFrame.setVisibility(View.VISIBLE);
			this.priceExchangeFrame.setVisibility(View.VISIBLE);
			this.buildButton.setVisibility(View.VISIBLE);
			this.sellButton.setVisibility(View.VISIBLE);
			this.exchangeButton.setVisibility(View.VISIBLE);
			if (buildingInfo.categoryName == 3) {
				this.happinessFrame.setVisibility(View.VISIBLE);
			}
			if (buildingParam.proceedTime <= 0) {
				this.moneyFrame.setVisibility(View.GONE);
				this.expFrame.setVisibility(View.GONE);
				this.timeProceedFrame.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		
		// 売却できなければ売却表示を隠す.
		if (GameTables.isSpecial(facilityId, grade) != true) {
			this.priceSellFrame.setVisibility(View.GONE);
			this.sellButton.setVisibility(View.GONE);
		}
		// 交換できなければ交換表示を隠す.
		if (GameTables.isReplantable(facilityId, grade) != true) {
			this.priceExchangeFrame.setVisibility(View.GONE);
			this.exchangeButton.setVisibility(View.GONE);
		}
		
		// イベント想定外のアイテムは伏せる.
		if (GameData.isInActiveEventRange(facilityId) == true) {
			// The cast on the next lines needs the current activity to really be a MasterData,
			// otherwise it throws ClassCastException. Only an activity whose count is 4 masks any
			// facility other than the one in its size.left.
			NamedRecord activity = GameData.getCurrentActivity();
			if (activity != null && activity.count == 4) {
				if (facilityId != ((MasterData)activity).size.left) {
					lock = 1;
				}
			}
		}
		// Masking replaces values but keeps every row's visibility, so a locked item keeps the
		// same layout with question marks in place of numbers.
		if (lock != 0) {
			this.level.setText("? / ?");
			this.size.setText("?\u00d7?");
			this.money.setText("????");
			this.exp.setText("????");
			this.happiness.setText("????");
			this.timeProceed.setText("??:??:??");
			this.priceSell.setText("????");
			this.priceExchange.setText("????");
		}
		
		// The root's layout params are later passed to setContentView in show, so they fix the
		// dialog's size before scaling.
		root.setLayoutParams(new ViewGroup.LayoutParams(w, h));
		Utility.scaleView(root, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		// The dialog itself handles all four buttons through onClick, whether or not each button
		// is visible.
		buildButton.setOnClickListener(this);
		sellButton.setOnClickListener(this);
		exchangeButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
		return this.root;
	}
	
	/**
	 * Joins two ints with " / ": formatRatio(3, 10) gives "3 / 10". It does not divide, so a zero
	 * divisor is safe here.
	 */
	protected String formatRatio(int dividend, int divisor) {
		String text;
		text = Integer.toString(dividend) + " / ";
		text += Integer.toString(divisor);
		
		return text;
	}
	
	@Override
	public void cancel() {
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}
	
	@Override
	public void show(Activity activity) {
		// Each show resets resultCode to 0 and unlocks input before building, so a result from an
		// earlier opening never carries over. The content is built before the Dialog exists
		// because setContentView needs it.
		if (dialog == (Dialog)null) {
			context = activity.getApplicationContext();
			resultCode = 0;
			inputLocked = false ;
			contentParent = resolveContentParent(activity);
			dialog = new Dialog(activity, R.style.Theme_BlankDialog);
			dialog.setContentView(contentParent, contentParent.getLayoutParams());
			// The dialog itself receives dismiss, cancel, show and key events, so the overrides
			// below run for this Dialog.
			dialog.setOnDismissListener(this);
			dialog.setOnCancelListener(this);
			dialog.setOnShowListener(this);
			dialog.setOnKeyListener(this);
			dialog.setCancelable(true);
			dialog.show();
		}
	}
	@Override
	public void release() {
		
		super.release();
		
		this.root = null;
		this.nameFrame = null;
		this.name = null;
		this.dataFrame = null;
		this.textFrame = null;
		this.levelFrame = null;
		this.levelText = null;
		this.level = null;
		this.sizeFrame = null;
		this.sizeText = null;
		this.size = null;
		this.moneyFrame = null;
		this.moneyText = null;
		this.money = null;
		this.expFrame = null;
		this.expText = null;
		this.exp = null;
		this.happinessFrame = null;
		this.happinessText = null;
		this.happiness = null;
		this.timeProceedFrame = null;
		this.timeProceedText = null;
		this.timeProceed = null;
		this.priceSellFrame = null;
		this.priceSellText = null;
		this.priceSell = null;
		this.priceExchangeFrame = null;
		this.priceExchangeText = null;
		this.priceExchange = null;
		this.imageFrame = null;
		this.image = null;
		this.lockFrame = null;
		this.lock = null;
		this.limitFrame = null;
		this.limit = null;
		this.buttonFrame = null;
		this.buildButton = null;
		this.sellButton = null;
		this.exchangeButton = null;
		this.closeButton = null;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}
	@Override
	public void onClick(View target) {
		// Taps are ignored while input is locked. The flag is reset to false on each show.
		if (inputLocked == true) {
			return;
		}
		super.onClick(target);
		// Passes whether the tap was on the close button, before the result is set or the dialog
		// is closed.
		super.logCloseEvent(target == closeButton);
		// Build, sell and exchange set result codes 1, 2 and 3 and dismiss. Close cancels instead
		// and leaves the code at 0, the value set in show.
		if (target == buildButton) {
			this.setResultCode(1);
			dialog.dismiss();
		}
		else if (target == sellButton) {
			this.setResultCode(2);
			dialog.dismiss();
		}
		else if (target == exchangeButton) {
			this.setResultCode(3);
			dialog.dismiss();
		}
		else if (target == closeButton) {
			dialog.cancel();
		}
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
	
	/**
	 * View references filled by resolveContentParent and cleared by release; each "Frame" is the
	 * row that holds the matching label and value.
	 */
	public TextView happiness;
	public RelativeLayout imageFrame;
	public TextView money;
	public TextView level;
	public RelativeLayout happinessFrame;
	public RelativeLayout timeProceedFrame;
	public RelativeLayout moneyFrame;
	public TextView levelText;
	public ImageView exchangeButton;
	public TextView moneyText;
	public LinearLayout textFrame;
	public RelativeLayout dataFrame;
	public TextView timeProceedText;
	public RelativeLayout sizeFrame;
	public TextView name;
	public TextView happinessText;
	public TextView limit;
	public TextView expText;
	public TextView priceExchangeText;
	public TextView priceSell;
	public TextView lock;
	public RelativeLayout lockFrame;
	public TextView priceExchange;
	public TextView priceSellText;
	public RelativeLayout priceExchangeFrame;
	public RelativeLayout levelFrame;
	public TextView size;
	public ImageView buildButton;
	public RelativeLayout root;
	public RelativeLayout nameFrame;
	public TextView timeProceed;
	public LinearLayout buttonFrame;
	public ImageView image;
	public TextView exp;
	public ImageView closeButton;
	public RelativeLayout priceSellFrame;
	public ImageView sellButton;
	public RelativeLayout limitFrame;
	public TextView sizeText;
	public RelativeLayout expFrame;
}
