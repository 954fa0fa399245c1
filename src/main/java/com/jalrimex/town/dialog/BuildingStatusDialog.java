/*
 * Builds and shows a modal status panel for one placed building, chosen by the "index" argument,
 * and reports which action button the player picked as a result code. One static instance is
 * opened and closed through open and dismiss. show builds new content only when no dialog is held,
 * so repeated opens while one is held do nothing. resolveContentParent binds the views and loads
 * the building's instance, type record and current and next level records. It fills the texts,
 * then picks a layout number from category and status that decides which rows and buttons are
 * visible. Later checks can only hide sell, exchange and speed-up, or mask the values during
 * certain events.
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
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.BuildingLevelInfo;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.MasterData;
import com.jalrimex.town.data.NamedRecord;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.TextureLoader;

/**
 * 施設の状態を表示・操作する
 */
public class BuildingStatusDialog extends BaseDialog {
// ----------------------------------------------------	static members

	private static BuildingStatusDialog instance = new BuildingStatusDialog();

	/**
	 * 開く
	 * @param activity
	 */
	public static void open(Activity activity) {
		// instance is assigned once, at class load, and is never reassigned in this class; show
		// itself ignores the call while this instance still holds a dialog.
		if (instance != null) {
			instance.show(activity);
		}
	}

	/**
	 * 閉じる
	 */
	public static void dismiss() {
		// cancel clears the held dialog, so the next open inflates and fills the content again
		// instead of being ignored.
		if (instance != null) {
			instance.cancel();
		}
	}

	/**
	 * インスタンスを取得
	 *
	 * @return	インスタンス
	 */
	public static BuildingStatusDialog getInstance() {
		// Every caller shares this one object, so fields such as the view references belong to
		// whichever dialog was opened last.
		return (instance);
	}

// ----------------------------------------------------	members

	/* 定数 */
	/** ボタンのID */
	public final static int BTN_UPGRADE			= 1;
	/**
	 * onClick passes these values 1 to 5 to setResultCode. show resets the code to 0 before each
	 * opening, so 0 means no action button was pressed.
	 */
	public final static int BTN_SELL			= 2;
	public final static int BTN_EXCHANGE		= 3;
	public final static int BTN_STORE			= 4;
	public final static int BTN_SPEED_UP		= 5;

// ----------------------------------------------------	resources

	/* 画面フレーム */
	/** ウィンドウ全体 */
	public RelativeLayout root;
		/** 建造物名フレーム */
		public RelativeLayout nameFrame;
			/** 建造物名テキスト */
			public TextView nameText;

		/** 各種情報データフレーム */
		public RelativeLayout dataFrame;
			/** テキストフレーム */
			public LinearLayout textFrame;
				/** レベルフレーム */
				public RelativeLayout levelFrame;
					/** レベルテキスト */
					public TextView levelLabel;
					/** レベルテキスト値 */
					public TextView levelValue;
				/** 金フレーム */
				public RelativeLayout moneyFrame;
					/** 金テキスト */
					public TextView moneyLabel;
					/** 金値テキスト値 */
					public TextView moneyValue;
				/** 経験値フレーム */
				public RelativeLayout expFrame;
					/** 経験値テキスト */
					public TextView expLabel;
					/** 経験値テキスト値 */
					public TextView expValue;
				/** 幸福度フレーム */
				public RelativeLayout happinessFrame;
					/** 幸福度テキスト */
					public TextView happinessLabel;
					/** 幸福度テキスト値 */
					public TextView happinessValue;
				/** 建設時間フレーム */
				public RelativeLayout timeBuildFrame;
					/** 建設時間テキスト */
					public TextView timeBuildLabel;
					/** 建設時間テキスト値 */
					public TextView timeBuildValue;
				/** 生成時間フレーム */
				public RelativeLayout timeProceedFrame;
					/** 生成時間テキスト */
					public TextView timeProceedLabel;
					/** 生成時間テキスト値 */
					public TextView timeProceedValue;
				/** アップグレード時間フレーム */
				public RelativeLayout timeUpgradeFrame;
					/** アップグレード時間テキスト */
					public TextView timeUpgradeLabel;
					/** アップグレード時間テキスト値 */
					public TextView timeUpgradeValue;
				/** アップグレード価格フレーム */
				public RelativeLayout priceUpgradeFrame;
					/** アップグレード価格テキスト */
					public TextView priceUpgradeLabel;
					/** アップグレード価格テキスト値 */
					public TextView priceUpgradeValue;
				/** 売却価格フレーム */
				public RelativeLayout priceSellFrame;
					/** 売却価格テキスト */
					public TextView priceSellLabel;
					/** 売却価格テキスト値 */
					public TextView priceSellValue;
				/** 交換価格フレーム */
				public RelativeLayout priceExchangeFrame;
					/** 交換価格テキスト */
					public TextView priceExchangeLabel;
					/** 交換価格テキスト値 */
					public TextView priceExchangeValue;

			/** 画像フレーム */
			public RelativeLayout imageFrame;
				/** 画像 */
				public ImageView image;

		/** ボタンフレーム */
		public LinearLayout buttonFrame;
			/** アップグレードボタン */
			public ImageView btnUpgrade;
			/** 倉庫ボタン */
			public ImageView btnStore;
			/** 売却ボタン */
			public ImageView btnSell;
			/** 交換ボタン */
			public ImageView btnExchange;
			/** 加速ボタン */
			public ImageView btnQuick;
			/** 閉じるボタン */
			public ImageView btnClose;

// ----------------------------------------------------	constructors

	/**
	 * 外部からのインスタンス生成を制限する
	 */
	protected BuildingStatusDialog() {
	}

// ----------------------------------------------------	methods

	/**
	 * コンテントペインの生成
	 */
	@Override
	protected ViewGroup resolveContentParent(Context context) {

		/** インデックス */
		int id = args.getInt("index");

		// コンテントペインの生成
		this.root = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_building_status, null);
		// Each cast must match the element type in the layout resource, or opening the dialog
		// throws ClassCastException.
		this.nameFrame = (RelativeLayout) root.findViewById(R.id.dialog_building_status_name_frame);
		this.nameText = (TextView) root.findViewById(R.id.dialog_building_status_name);
		this.dataFrame = (RelativeLayout) root.findViewById(R.id.dialog_building_status_data_frame);
		this.textFrame = (LinearLayout) root.findViewById(R.id.dialog_building_status_text_frame);
		this.levelFrame = (RelativeLayout) root.findViewById(R.id.dialog_building_status_level_frame);
		this.levelLabel = (TextView) root.findViewById(R.id.dialog_building_status_level_text);
		this.levelValue = (TextView) root.findViewById(R.id.dialog_building_status_level);
		this.moneyFrame = (RelativeLayout) root.findViewById(R.id.dialog_building_status_money_frame);
		this.moneyLabel = (TextView) root.findViewById(R.id.dialog_building_status_money_text);
		this.moneyValue = (TextView) root.findViewById(R.id.dialog_building_status_money);
		this.expFrame = (RelativeLayout) root.findViewById(R.id.dialog_building_status_exp_frame);
		this.expLabel = (TextView) root.findViewById(R.id.dialog_building_status_exp_text);
		this.expValue = (TextView) root.findViewById(R.id.dialog_building_status_exp);
		this.happinessFrame = (RelativeLayout) root.findViewById(R.id.dialog_building_status_happiness_frame);
		this.happinessLabel = (TextView) root.findViewById(R.id.dialog_building_status_happiness_text);
		this.happinessValue = (TextView) root.findViewById(R.id.dialog_building_status_happiness);
		this.timeBuildFrame = (RelativeLayout) root.findViewById(R.id.dialog_building_status_time_build_frame);
		this.timeBuildLabel = (TextView) root.findViewById(R.id.dialog_building_status_time_build_text);
		this.timeBuildValue = (TextView) root.findViewById(R.id.dialog_building_status_time_build);
		this.timeProceedFrame = (RelativeLayout) root.findViewById(R.id.dialog_building_status_time_proceed_frame);
		this.timeProceedLabel = (TextView) root.findViewById(R.id.dialog_building_status_time_proceed_text);
		this.timeProceedValue = (TextView) root.findViewById(R.id.dialog_building_status_time_proceed);
		this.timeUpgradeFrame = (RelativeLayout) root.findViewById(R.id.dialog_building_status_time_upgrade_frame);
		this.timeUpgradeLabel = (TextView) root.findViewById(R.id.dialog_building_status_time_upgrade_text);
		this.timeUpgradeValue = (TextView) root.findViewById(R.id.dialog_building_status_time_upgrade);
		this.priceUpgradeFrame = (RelativeLayout) root.findViewById(R.id.dialog_building_status_price_upgrade_frame);
		this.priceUpgradeLabel = (TextView) root.findViewById(R.id.dialog_building_status_price_upgrade_text);
		this.priceUpgradeValue = (TextView) root.findViewById(R.id.dialog_building_status_price_upgrade);
		this.priceSellFrame = (RelativeLayout) root.findViewById(R.id.dialog_building_status_price_sell_frame);
		this.priceSellLabel = (TextView) root.findViewById(R.id.dialog_building_status_price_sell_text);
		this.priceSellValue = (TextView) root.findViewById(R.id.dialog_building_status_price_sell);
		this.priceExchangeFrame = (RelativeLayout) root.findViewById(R.id.dialog_building_status_price_exchange_frame);
		this.priceExchangeLabel = (TextView) root.findViewById(R.id.dialog_building_status_price_exchange_text);
		this.priceExchangeValue = (TextView) root.findViewById(R.id.dialog_building_status_price_exchange);
		this.imageFrame = (RelativeLayout) root.findViewById(R.id.dialog_building_status_image_frame);
		this.image = (ImageView) root.findViewById(R.id.dialog_building_status_image);
		this.buttonFrame = (LinearLayout) root.findViewById(R.id.dialog_building_status_button_frame);
		this.btnUpgrade = (ImageView) root.findViewById(R.id.dialog_building_status_btn_upgrade);
		this.btnStore = (ImageView) root.findViewById(R.id.dialog_building_status_btn_store);
		this.btnSell = (ImageView) root.findViewById(R.id.dialog_building_status_btn_sell);
		this.btnExchange = (ImageView) root.findViewById(R.id.dialog_building_status_btn_exchange);
		this.btnQuick = (ImageView) root.findViewById(R.id.dialog_building_status_btn_quick);
		this.btnClose = (ImageView) root.findViewById(R.id.dialog_building_status_btn_close);

		/* データの収集 */
		/** ユーザ情報 */
		TownObject user = GameData.getUserInfo();
		/** ステータス */
		BuildingInstance status = GameData.findItemById(id);
		/** 建造物分類 */
		BuildingInfo building = GameTables.findBuilding(status.typeId);
		/** 現在のレベルに対応する施設情報 */
		BuildingLevelInfo parameter = GameTables.findBuildingParam(status.typeId, status.buildingLevel);
		/** 次のレベルに対応する施設情報 */
		BuildingLevelInfo parameterNext = GameTables.findBuildingParam(status.typeId, status.buildingLevel + 1);
		/** 上限値 */
		int limit = GameTables.countRecords(status.typeId, user.level);
		/** 状態 */
		int type = status.getStatus();
		/** 経過時間 */
		long t = GameData.getPlayTime();
		/** アイテム係数 */
		float m = GameData.getItemMultiplier(id);

		// The multiplier is applied before truncating to int: proceedMoney 150 with m 1.15f gives
		// about 172.49, shown as 172. Experience below is shown straight from the level record,
		// without the multiplier.
		int moneyGain = (int)(parameter.proceedMoney * m);
		
		/* 次のレベルがまだ解放されていないときは次のレベルの情報を非表示にする */
		if ((parameterNext != null) && (parameterNext.lockLevel > user.level)) {
			// A next level that the player cannot unlock yet is treated like no next level. For
			// example, lockLevel 12 at user level 10 leaves the upgrade price text untouched and
			// keeps the upgrade row and button hidden in layouts 0, 3 and 4.
			parameterNext = null;
		}

		// The name and picture come from the type record, not from the level record, so they do
		// not change with level.
		this.nameText.setText(TextureLoader.getString(context, building.name));
		this.image.setImageDrawable(TextureLoader.getDrawable(context, building.descriptionKey));
		// The denominator counts the records for this type at the user's current level, so a buildingLevel
		// of 3 with 5 records reads "3 / 5".
		this.levelValue.setText(formatFraction(status.buildingLevel, limit));
		// The money row shows the multiplied moneyGain, so it can differ from the level table
		// value whenever m is not 1.
		this.moneyValue.setText(Utility.formatWithSeparators(moneyGain, 3));
		this.expValue.setText(Utility.formatWithSeparators(parameter.proceedExp, 3));
		// The happiness row is filled from the type record's speed value, not from any level data.
		this.happinessValue.setText(Integer.toString(building.speed));
		// Each timer is a remaining duration, end time minus play time: constructEndTime 5000 with
		// t 4200 passes 800 to formatDuration. A time already passed gives a negative argument.
		this.timeBuildValue.setText(Utility.formatDuration(status.constructEndTime - t));
		this.timeProceedValue.setText(Utility.formatDuration(status.collectOccurTime - t));
		this.timeUpgradeValue.setText(Utility.formatDuration(status.upgradeEndTime - t));
		// Without a usable next level, the upgrade price keeps its layout text; every layout that
		// shows this row checks parameterNext first.
		if (parameterNext != null) {
			this.priceUpgradeValue.setText(Utility.formatWithSeparators(parameterNext.buildMoney, 3));
		}
		// Sell money and exchange points come from the current level record.
		this.priceSellValue.setText(Utility.formatWithSeparators(parameter.sellMoney, 3));
		this.priceExchangeValue.setText(Utility.formatWithSeparators(parameter.sellGashaPoint, 3));

		/* 画像サイズを調整する */
		/** 幅 */
		int ew = 128;
		/** 高さ */
		int eh = 128;
		// sizeName picks a square image size: 0 to 2 give 128, 3 gives 192, 4 gives 220, and any
		// other value keeps the default 128.
		switch (building.sizeName) {
		case 0:
			ew = 128;
			eh = 128;
			break;
		case 1:
			ew = 128;
			eh = 128;
			break;
		case 2:
			ew = 128;
			eh = 128;
			break;
		case 3:
			ew = 192;
			eh = 192;
			break;
		case 4:
			ew = 220;
			eh = 220;
			break;
		}
		// The layout params are changed in place before the dialog is built, so the new size is
		// used at the first layout pass.
		this.image.getLayoutParams().width = ew;
		this.image.getLayoutParams().height = eh;

		/* 施設のタイプ別のレイアウト */
		/** レイアウト */
		int layout = -1;
		// Category and status pick the layout. Category 0 maps status 1 to 1, status 4 to 2, else
		// 0. Category 1 maps status 1 to 5, status 2 to 4, status 4 to 6, else 3. Categories 2 to
		// 6 and 8 map status 1 to 8, else 7. Category 7 gives 9 while its characterId is in the
		// active event range, otherwise the category 1 mapping. Any other category leaves -1, so
		// only the close button remains.
		switch (building.categoryName) {
			case 0:
				layout = (type == 1) ? 1 : (type == 4) ? 2 : 0;
				break;
			case 1:
				layout = (type == 1) ? 5 : (type == 2) ? 4 : (type == 4) ? 6 : 3;
				break;
			case 2:
				layout = (type == 1) ? 8 : 7;
				break;
			case 3:
				layout = (type == 1) ? 8 : 7;
				break;
			case 4:
				layout = (type == 1) ? 8 : 7;
				break;
			case 5:
				layout = (type == 1) ? 8 : 7;
				break;
			case 6:
				layout = (type == 1) ? 8 : 7;
				break;
			case 7:
				layout = GameData.isInActiveEventRange(building.characterId) ? 9 : (type == 1) ? 5 : (type == 2) ? 4 : (type == 4) ? 6 : 3;
				break;
			case 8:
				layout = (type == 1) ? 8 : 7;
				break;
		}

		/* 不要な項目を消す */
		this.levelFrame.setVisibility(View.GONE);
		// With the level row above, every data row and action button starts hidden, so each layout
		// case only switches on what it shows. The name, image and close button are never hidden
		// here.
		this.moneyFrame.setVisibility(View.GONE);
		this.expFrame.setVisibility(View.GONE);
		this.happinessFrame.setVisibility(View.GONE);
		this.timeBuildFrame.setVisibility(View.GONE);
		this.timeProceedFrame.setVisibility(View.GONE);
		this.timeUpgradeFrame.setVisibility(View.GONE);
		this.priceUpgradeFrame.setVisibility(View.GONE);
		this.priceSellFrame.setVisibility(View.GONE);
		this.priceExchangeFrame.setVisibility(View.GONE);
		this.btnUpgrade.setVisibility(View.GONE);
		this.btnSell.setVisibility(View.GONE);
		this.btnExchange.setVisibility(View.GONE);
		this.btnStore.setVisibility(View.GONE);
		this.btnQuick.setVisibility(View.GONE);
		/** レイアウトに応じて表示を変える */
		switch (layout) {
		// Layout 0 shows level and happiness, plus the upgrade price and button when a usable next
		// level exists.
		case 0:
			this.levelFrame.setVisibility(View.VISIBLE);
			this.happinessFrame.setVisibility(View.VISIBLE);
			if (parameterNext != null) {
				this.priceUpgradeFrame.setVisibility(View.VISIBLE);
				this.btnUpgrade.setVisibility(View.VISIBLE);
			}
			break;
		// Layout 1 shows the build countdown with a speed-up button.
		case 1:
			this.levelFrame.setVisibility(View.VISIBLE);
			this.happinessFrame.setVisibility(View.VISIBLE);
			this.timeBuildFrame.setVisibility(View.VISIBLE);
			this.btnQuick.setVisibility(View.VISIBLE);
			break;
		// Layout 2 shows the upgrade countdown with a speed-up button.
		case 2:
			this.levelFrame.setVisibility(View.VISIBLE);
			this.happinessFrame.setVisibility(View.VISIBLE);
			this.timeUpgradeFrame.setVisibility(View.VISIBLE);
			this.btnQuick.setVisibility(View.VISIBLE);
			break;		
		// Layout 3 is the fullest view: production values and timer, sell and exchange prices, and
		// the sell, exchange, store and speed-up buttons.
		case 3:
			this.levelFrame.setVisibility(View.VISIBLE);
			this.moneyFrame.setVisibility(View.VISIBLE);
			this.expFrame.setVisibility(View.VISIBLE);
			this.timeProceedFrame.setVisibility(View.VISIBLE);
			this.priceSellFrame.setVisibility(View.VISIBLE);
			this.priceExchangeFrame.setVisibility(View.VISIBLE);
			this.btnSell.setVisibility(View.VISIBLE);
			this.btnExchange.setVisibility(View.VISIBLE);
			this.btnStore.setVisibility(View.VISIBLE);
			this.btnQuick.setVisibility(View.VISIBLE);
			if (building.categoryName == 3) {
				this.happinessFrame.setVisibility(View.VISIBLE);
			}
			if (parameterNext != null) {
				this.priceUpgradeFrame.setVisibility(View.VISIBLE);
				this.btnUpgrade.setVisibility(View.VISIBLE);
			}
			// A level whose proceedTime is zero or less drops the money, experience and production
			// timer rows again, but keeps the prices and buttons.
			if (parameter.proceedTime <= 0) {
				this.moneyFrame.setVisibility(View.GONE);
				this.expFrame.setVisibility(View.GONE);
				this.timeProceedFrame.setVisibility(View.GONE);
			}
			break;
			
		// Layout 4 matches layout 3 without speed-up. Its production timer text is overwritten by
		// a fixed string resource drawn in red, replacing the countdown set earlier.
		case 4:
			this.levelFrame.setVisibility(View.VISIBLE);
			this.moneyFrame.setVisibility(View.VISIBLE);
			this.expFrame.setVisibility(View.VISIBLE);
			this.timeProceedFrame.setVisibility(View.VISIBLE);
			this.priceSellFrame.setVisibility(View.VISIBLE);
			this.priceExchangeFrame.setVisibility(View.VISIBLE);
			this.btnSell.setVisibility(View.VISIBLE);
			this.btnExchange.setVisibility(View.VISIBLE);
			this.btnStore.setVisibility(View.VISIBLE);
			if (building.categoryName == 3) {
				this.happinessFrame.setVisibility(View.VISIBLE);
			}
			if (parameterNext != null) {
				this.priceUpgradeFrame.setVisibility(View.VISIBLE);
				this.btnUpgrade.setVisibility(View.VISIBLE);
			}
			this.timeProceedValue.setText(R.string.text_window_10);
			this.timeProceedValue.setTextColor(context.getResources().getColor(R.drawable.color_red));
			break;
			
		// Layout 5 shows the build countdown like layout 1, plus money and experience.
		case 5:
			this.levelFrame.setVisibility(View.VISIBLE);
			this.moneyFrame.setVisibility(View.VISIBLE);
			this.expFrame.setVisibility(View.VISIBLE);
			this.timeBuildFrame.setVisibility(View.VISIBLE);
			this.btnQuick.setVisibility(View.VISIBLE);
			if (building.categoryName == 3) {
				this.happinessFrame.setVisibility(View.VISIBLE);
			}
			break;
			
		// Layout 6 shows the upgrade countdown like layout 2, plus money and experience.
		case 6:
			this.levelFrame.setVisibility(View.VISIBLE);
			this.moneyFrame.setVisibility(View.VISIBLE);
			this.expFrame.setVisibility(View.VISIBLE);
			this.timeUpgradeFrame.setVisibility(View.VISIBLE);
			this.btnQuick.setVisibility(View.VISIBLE);
			if (building.categoryName == 3) {
				this.happinessFrame.setVisibility(View.VISIBLE);
			}
			break;
			
		// Layout 7 has no level row: happiness, sell and exchange prices, and the sell, exchange
		// and store buttons. Categories 4 and 5 drop happiness again.
		case 7:
			this.happinessFrame.setVisibility(View.VISIBLE);
			this.priceSellFrame.setVisibility(View.VISIBLE);
			this.priceExchangeFrame.setVisibility(View.VISIBLE);
			this.btnSell.setVisibility(View.VISIBLE);
			this.btnExchange.setVisibility(View.VISIBLE);
			this.btnStore.setVisibility(View.VISIBLE);
			if ((building.categoryName == 4) || (building.categoryName == 5)) {
				this.happinessFrame.setVisibility(View.GONE);
			}
			break;
			
		// Layout 8 shows happiness and the build countdown with speed-up; categories 4 and 5 drop
		// happiness again.
		case 8:
			this.happinessFrame.setVisibility(View.VISIBLE);
			this.timeBuildFrame.setVisibility(View.VISIBLE);
			this.btnQuick.setVisibility(View.VISIBLE);
			if ((building.categoryName == 4) || (building.categoryName == 5)) {
				this.happinessFrame.setVisibility(View.GONE);
			}
			break;
			
		// Layout 9, for buildings in the active event range, shows level, money, experience, sell
		// and exchange, with no timers and no speed-up.
		case 9:
			this.levelFrame.setVisibility(View.VISIBLE);
			this.moneyFrame.setVisibility(View.VISIBLE);
			this.expFrame.setVisibility(View.VISIBLE);
			this.priceSellFrame.setVisibility(View.VISIBLE);
			this.priceExchangeFrame.setVisibility(View.VISIBLE);
			this.btnSell.setVisibility(View.VISIBLE);
			this.btnExchange.setVisibility(View.VISIBLE);
			this.btnStore.setVisibility(View.VISIBLE);
			break;

		}
		
		/** 売却不可な建造物は売却を非表示 */
		if (!GameTables.isSpecial(status.typeId, status.buildingLevel)) {
			// The checks from here on can only hide items. Selling stays visible only when
			// isSpecial returns true for this type and level.
			this.priceSellFrame.setVisibility(View.GONE);
			this.btnSell.setVisibility(View.GONE);
		}

		/** 交換不可な場合は交換を非表示 */
		if (!GameTables.isReplantable(status.typeId, status.buildingLevel)) {
			// Exchange stays visible only when isReplantable returns true for this type and level.
			this.priceExchangeFrame.setVisibility(View.GONE);
			this.btnExchange.setVisibility(View.GONE);
		}
		
		/** 加速不可 */
		if (parameter.proceedTime <= 0) {
			// This overrides every layout, including the build and upgrade countdown layouts 1, 2,
			// 5, 6 and 8. A level with proceedTime zero or less never offers speed-up.
			this.btnQuick.setVisibility(View.GONE);
		}
		
		/* イベント対象の施設が現在の対象と異なる場合は数値を伏せる */
		NamedRecord activity;
		boolean masked;
		// Masking needs all four tests: the type is in the active event range, a current activity
		// exists, its count is 4, and the type differs from the size.left of the activity read as
		// MasterData. The assignment inside the condition means the activity is fetched only after
		// the range test passes.
		if (GameData.isInActiveEventRange(status.typeId)
				&& (activity = GameData.getCurrentActivity()) != null
				&& activity.count == 4
				&& status.typeId != ((MasterData) activity).size.left) {
			masked = true;
		} else {
			masked = false;
		}
		if (masked) {	// 非表示
			// Masking replaces every value text, including the red message from layout 4, but
			// leaves the visibility chosen above unchanged.
			this.levelValue.setText("? / ?");
			this.moneyValue.setText("????");
			this.expValue.setText("????");
			this.happinessValue.setText("????");
			this.timeBuildValue.setText("??:??:??");
			this.timeProceedValue.setText("??:??:??");
			this.timeUpgradeValue.setText("??:??:??");
			this.priceUpgradeValue.setText("????");
			this.priceSellValue.setText("????");
			this.priceExchangeValue.setText("????");
		}
		
		/** アイテム係数による加算分があれば金額を黄色にする */
		if (!masked && (m > 1.0f)) {
			// Yellow marks money raised by an item multiplier above 1; masked values keep their
			// layout color.
			this.moneyValue.setTextColor(Color.rgb(255, 240, 0));
		}

		/* ウィンドウサイズの設定 */
		this.root.setLayoutParams(new ViewGroup.LayoutParams(610, 460));
		// The fixed 610 by 460 params set on root just above are what show passes to
		// setContentView, so the size must be set here, before the dialog is built.
		Utility.scaleView(this.root, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

		/* 入力イベントの割り当て */
		btnUpgrade.setOnClickListener(this);
		// All six buttons route to onClick below; a button set to GONE keeps its listener but
		// cannot be tapped.
		btnSell.setOnClickListener(this);
		btnExchange.setOnClickListener(this);
		btnStore.setOnClickListener(this);
		btnQuick.setOnClickListener(this);
		btnClose.setOnClickListener(this);

		// show keeps this root as contentParent and sets it as the dialog's content.
		return (root);
	}

	/**
	 * 分子／分母形式の数値の表示
	 *
	 * @param	f	分子
	 * @param	c	分母
	 * @return	"f / c"形式の文字列
	 */
	protected String formatFraction(int f, int c) {
		// For example, 12 and 20 give "12 / 20".
		return (new StringBuilder(Integer.toString(f)).append(" / ").append(Integer.toString(c)).toString());
	}
	
	/**
	 * ダイアログを閉じる
	 */
	@Override
	public void cancel() {
		// The null guard makes repeated cancel calls do nothing, and clearing the field lets the
		// next show build new content.
		if (this.dialog != null) {
			this.dialog.cancel();
			this.dialog = null;
		}
	}

	/**
	 * ダイアログを開く
	 *
	 * @param	activity	親画面
	 */
	@Override
	public void show(Activity activity) {

		// While a dialog is held, show does nothing, so the content is not rebuilt for a second
		// open.
		if (this.dialog == null) {
			/* インスタンスの初期化 */
			this.context = activity.getApplicationContext();
			// The result code and input lock are reset on every opening, so a code from an earlier
			// dialog does not carry over.
			this.resultCode = 0;
			this.inputLocked = false;
			// Content is inflated with the activity, while the stored context is the application
			// context. It must be built before the Dialog so its layout params are ready for
			// setContentView.
			this.contentParent = resolveContentParent((Context) activity);

			/* ダイアログの生成と表示 */
			this.dialog = new Dialog(activity, R.style.Theme_BlankDialog);
			dialog.setContentView(contentParent, contentParent.getLayoutParams());
			this.dialog.setOnDismissListener(this);
			this.dialog.setOnCancelListener(this);
			this.dialog.setOnShowListener(this);
			this.dialog.setOnKeyListener(this);
			// Being cancelable lets the back key cancel the dialog, which arrives at onCancel
			// rather than through a button.
			this.dialog.setCancelable(true);
			this.dialog.show();
		}

	}

	/**
	 * メモリの開放
	 */
	@Override
	public void release() {

		// After release the view fields are null until resolveContentParent runs again through
		// show, so nothing may touch them in between.
		super.release();

		this.root = null;
		this.nameFrame = null;
		this.nameText = null;
		this.dataFrame = null;
		this.textFrame = null;
		this.levelFrame = null;
		this.levelLabel = null;
		this.levelValue = null;
		this.moneyFrame = null;
		this.moneyLabel = null;
		this.moneyValue = null;
		this.expFrame = null;
		this.expLabel = null;
		this.expValue = null;
		this.happinessFrame = null;
		this.happinessLabel = null;
		this.happinessValue = null;
		this.timeBuildFrame = null;
		this.timeBuildLabel = null;
		this.timeBuildValue = null;
		this.timeProceedFrame = null;
		this.timeProceedLabel = null;
		this.timeProceedValue = null;
		this.timeUpgradeFrame = null;
		this.timeUpgradeLabel = null;
		this.timeUpgradeValue = null;
		this.priceUpgradeFrame = null;
		this.priceUpgradeLabel = null;
		this.priceUpgradeValue = null;
		this.priceSellFrame = null;
		this.priceSellLabel = null;
		this.priceSellValue = null;
		this.priceExchangeFrame = null;
		this.priceExchangeLabel = null;
		this.priceExchangeValue = null;
		this.imageFrame = null;
		this.image = null;
		this.buttonFrame = null;
		this.btnUpgrade = null;
		this.btnStore = null;
		this.btnSell = null;
		this.btnExchange = null;
		this.btnQuick = null;
		this.btnClose = null;

	}
	
	/*----------------------------------------------------
		callbacks
	----------------------------------------------------*/

	/**
	 * onCancelリスナ
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	/**
	 * onClickリスナ
	 */
	@Override
	public void onClick(View v) {

		// While input is locked, every click is ignored, including the close button.
		if (inputLocked) return;

		super.onClick(v);
		// logCloseEvent receives true only when the close button was tapped.
		super.logCloseEvent(v == this.btnClose);

		// Action buttons record their code and then dismiss. Close cancels without setting a code,
		// so the code stays as it was, 0 unless set elsewhere.
		if (v == this.btnUpgrade) {
			setResultCode(BTN_UPGRADE);
			dialog.dismiss();
		} else if (v == this.btnSell) {
			setResultCode(BTN_SELL);
			dialog.dismiss();
		} else if (v == this.btnExchange) {
			setResultCode(BTN_EXCHANGE);
			dialog.dismiss();
		} else if (v == this.btnStore) {
			setResultCode(BTN_STORE);
			dialog.dismiss();
		} else if (v == this.btnQuick) {
			setResultCode(BTN_SPEED_UP);
			dialog.dismiss();
		} else if (v == this.btnClose) {
			dialog.cancel();
		}

	}

	/**
	 * onDismissリスナ
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

}
