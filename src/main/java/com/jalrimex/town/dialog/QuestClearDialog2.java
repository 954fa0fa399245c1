/*
 * Builds and shows a single shared quest-clear dialog. The static helpers forward to one instance,
 * and show() builds the content from args through resolveContentParent. That method fills the
 * layout from an award record for a daily quest or from a rank record otherwise, and onClick turns
 * button presses into a result code plus a dismiss or cancel. show() does nothing while a dialog
 * reference is held, so cancel() must clear that reference before the next show() can rebuild the
 * views from fresh args.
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
import com.jalrimex.town.data.AchievementData;
import com.jalrimex.town.data.BuildingDetail;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.ItemInfo2;
import com.jalrimex.town.data.PlayerQuest;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.story.StoryManager;

/**
 * Quest-clear dialog kept as one static instance; its public view fields are set each time
 * resolveContentParent runs and are nulled again by release().
 */
public class QuestClearDialog2 extends BaseDialog {
	
	/*
	 * メンバ属性
	 */
	
	/**
	 * インスタンス
	 */
	private static QuestClearDialog2 instance = new QuestClearDialog2();
	
	/**
	 * Root of the inflated layout; it gets fixed 800x480 params, is scaled, and is then returned
	 * as the dialog content.
	 */
	public RelativeLayout	root;
	public RelativeLayout	base;
	public RelativeLayout	titleFrame;
	public TextView			title;
	public RelativeLayout	bodyFrame;
	public ImageView		baseShadow;
	public LinearLayout		baseFrame;
	public ImageView		icon;
	public LinearLayout		infoFrame;
	public LinearLayout		infoUpperFrame;
	public TextView			infoType;
	public TextView			infoLimit;
	public TextView			infoName;
	public TextView			count;
	public RelativeLayout	imageFrame;
	public ImageView		image;
	public RelativeLayout	bonusFrame;
	public LinearLayout		bonusBase;
	public LinearLayout		bonusContent1;
	public ImageView		bonusIcon1;
	public TextView			bonusText1;
	public LinearLayout		bonusContent2;
	public ImageView		bonusIcon2;
	public TextView			bonusText2;
	public LinearLayout		bonusContent3;
	public ImageView		bonusIcon3;
	public TextView			bonusText3;
	public LinearLayout		bonusTitleBase;
	public TextView			bonusTitle;
	public ImageView		checkIcon;
	public ImageView		labelIcon;
	public LinearLayout		buttonFrame;
	public RelativeLayout	facebookButton;
	public TextView			facebookMoney;
	public RelativeLayout	twitterButton;
	public TextView			twitterMoney;
	public ImageView		okButton;
	public ImageView		closeButton;
	public ImageView		spareImage1;
	public ImageView		spareImage2;
	public ImageView		spareImage3;
	
	
	/*
	 * メソッド
	 */
	
	/**
	 * コンストラクタ
	 */
	protected QuestClearDialog2() {
		
		// 基底クラスの初期化
		super();
		
		
	}
	
	
	/**
	 * ダイアログを開く
	 * @param	activity	アクティビティ
	 */
	static public void showQuestClear(Activity activity) {
		// The instance is created when the class loads and nothing here reassigns it, so this
		// forwards straight to show(), which ignores the call while a dialog is already open.
		if (instance != null) {
			instance.show(activity);
		}
	}
	
	/**
	 * ダイアログを閉じる
	 */
	static public void hideQuestClear() {
		if (instance != null) {
			// Goes through the overridden cancel(), which also drops the dialog reference so that
			// a later show() builds a fresh dialog.
			instance.cancel();
		}
	}
	
	/**
	 * ダイアログ参照を取得する
	 */
	static public QuestClearDialog2 getInstance() {
		return instance;
	}

	/* (非 Javadoc)
	 * @see com.jalrimex.town.dialog.BaseDialog#resolveContentParent(android.content.Context)
	 */
	@Override
	protected ViewGroup resolveContentParent(Context context){
		// A missing quest_id gives -1, and a missing is_daily gives false, which selects the
		// non-daily path.
		int questId = args.getInt("quest_id", -1);
		boolean daily = args.getBoolean("is_daily", false);
		PlayerQuest playerQuest = GameData.findQuestById(questId, daily);
		// Only one of rankInfo and awardInfo is looked up, chosen by the daily flag; the other
		// stays null, so at most one of the branches below can run.
		BuildingDetail rankInfo = daily ? null : GameTables.findRank(questId);
		AchievementData awardInfo = daily ? GameTables.findAward(questId) : null;
		
		// Inflated without a parent, so the root has no layout params until they are set further
		// down.
		this.root = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_quest_clear, null);
		this.base = (RelativeLayout)root.findViewById(R.id.dialog_quest_clear_base);
		this.titleFrame = (RelativeLayout)root.findViewById(R.id.dialog_quest_clear_title_frame);
		this.title = (TextView)root.findViewById(R.id.dialog_quest_clear_title);
		this.bodyFrame = (RelativeLayout)root.findViewById(R.id.dialog_quest_clear_body_frame);
		this.baseShadow = (ImageView)root.findViewById(R.id.dialog_quest_clear_base_shadow);
		this.baseFrame = (LinearLayout)root.findViewById(R.id.dialog_quest_clear_base_frame);
		this.icon = (ImageView)root.findViewById(R.id.dialog_quest_clear_icon);
		this.infoFrame = (LinearLayout)root.findViewById(R.id.dialog_quest_clear_info_frame);
		this.infoUpperFrame = (LinearLayout)root.findViewById(R.id.dialog_quest_clear_info_upper_frame);
		this.infoType = (TextView)root.findViewById(R.id.dialog_quest_clear_info_type);
		this.infoLimit = (TextView)root.findViewById(R.id.dialog_quest_clear_info_limit);
		this.infoName = (TextView)root.findViewById(R.id.dialog_quest_clear_info_name);
		this.count = (TextView)root.findViewById(R.id.dialog_quest_clear_count);
		this.imageFrame = (RelativeLayout)root.findViewById(R.id.dialog_quest_clear_image_frame);
		this.image = (ImageView)root.findViewById(R.id.dialog_quest_clear_image);
		this.bonusFrame = (RelativeLayout)root.findViewById(R.id.dialog_quest_clear_bonus_frame);
		this.bonusBase = (LinearLayout)root.findViewById(R.id.dialog_quest_clear_bonus_base);
		this.bonusContent1 = (LinearLayout)root.findViewById(R.id.dialog_quest_clear_bonus_content1);
		this.bonusIcon1 = (ImageView)root.findViewById(R.id.dialog_quest_clear_bonus_icon1);
		this.bonusText1 = (TextView)root.findViewById(R.id.dialog_quest_clear_bonus_text1);
		this.bonusContent2 = (LinearLayout)root.findViewById(R.id.dialog_quest_clear_bonus_content2);
		this.bonusIcon2 = (ImageView)root.findViewById(R.id.dialog_quest_clear_bonus_icon2);
		this.bonusText2 = (TextView)root.findViewById(R.id.dialog_quest_clear_bonus_text2);
		this.bonusContent3 = (LinearLayout)root.findViewById(R.id.dialog_quest_clear_bonus_content3);
		this.bonusIcon3 = (ImageView)root.findViewById(R.id.dialog_quest_clear_bonus_icon3);
		this.bonusText3 = (TextView)root.findViewById(R.id.dialog_quest_clear_bonus_text3);
		this.bonusTitleBase = (LinearLayout)root.findViewById(R.id.dialog_quest_clear_bonus_title_base);
		this.bonusTitle = (TextView)root.findViewById(R.id.dialog_quest_clear_bonus_title);
		this.checkIcon = (ImageView)root.findViewById(R.id.dialog_quest_clear_check);
		this.labelIcon = (ImageView)root.findViewById(R.id.dialog_quest_clear_label);
		this.buttonFrame = (LinearLayout)root.findViewById(R.id.dialog_quest_clear_button_frame);
		this.facebookButton = (RelativeLayout)root.findViewById(R.id.dialog_quest_clear_btn_facebook);
		this.facebookMoney = (TextView)root.findViewById(R.id.dialog_quest_clear_btn_facebook_money);
		this.twitterButton = (RelativeLayout)root.findViewById(R.id.dialog_quest_clear_btn_twitter);
		this.twitterMoney = (TextView)root.findViewById(R.id.dialog_quest_clear_btn_twitter_money);
		this.okButton = (ImageView)root.findViewById(R.id.dialog_quest_clear_btn_ok);
		this.closeButton = (ImageView)root.findViewById(R.id.dialog_quest_clear_btn_close);
		
		
		// ウィンドウ名を設定
		long coinReward = 0;
		// If neither record is found, both branches are skipped and these zeros are what the
		// reward section sees; because the item and building tests use >= 0, an id of 0 still
		// fills those slots.
		long moneyReward = 0;
		long expReward = 0;
		int buildingReward = 0;
		int itemReward = 0;
		int itemRewardCount = 0;
		// The daily branch maps award fields onto the reward slots: progressSecond is coin,
		// progressFirst is money, target is exp, bonus is the building id, rankNumber is the item
		// id and timeLimit is the item count.
		if (daily && awardInfo != null) {
			// Remaining time is the quest end time minus the current play time, formatted as
			// HH:mm; for example endTime 10000 and play time 4000 give 6000. Without a player
			// quest it is 0.
			long remainTime = (playerQuest != null) ? playerQuest.endTime - GameData.getPlayTime() : 0;
			coinReward = awardInfo.progressSecond;
			moneyReward = awardInfo.progressFirst;
			expReward = awardInfo.target;
			buildingReward = awardInfo.bonus;
			itemReward = awardInfo.rankNumber;
			itemRewardCount = awardInfo.timeLimit;
			
			title.setText(R.string.text_windowname_116);
			icon.setImageResource(R.drawable.award_back01_a);
			baseFrame.setBackgroundResource(R.drawable.common_back03_a_x);
			infoUpperFrame.setVisibility(View.VISIBLE);
			infoType.setText(R.string.text_screenname_73);
			infoLimit.setText(String.format(this.context.getString(R.string.text_window_385), Utility.formatDurationPattern(remainTime, "HH:mm")));
			infoName.setText(TextureLoader.getString(context, awardInfo.key));
			image.setImageDrawable(TextureLoader.getDrawable(context, awardInfo.name));
			// Shows starReward over itself, so the count always reads as complete, for example
			// 5/5.
			count.setText(new StringBuilder(String.valueOf(awardInfo.starReward)).append("/").append(awardInfo.starReward).toString());
		} else if (! daily && rankInfo != null) {
			coinReward = rankInfo.happiness;
			moneyReward = rankInfo.buildMax;
			expReward = rankInfo.sort;
			buildingReward = rankInfo.sellable;
			itemReward = rankInfo.exchangeable;
			itemRewardCount = rankInfo.newFlag;
			
			title.setText(R.string.text_windowname_08);
			icon.setImageResource(R.drawable.quest_back01_a);
			baseFrame.setBackgroundResource(R.drawable.common_back03_a_x);
			infoUpperFrame.setVisibility(View.GONE);
			infoName.setText(TextureLoader.getString(context, rankInfo.thumbId));
			image.setImageDrawable(TextureLoader.getDrawable(context, rankInfo.sizeId));
			count.setText(new StringBuilder(String.valueOf(rankInfo.level)).append("/").append(rankInfo.level).toString());
		}
		
		// 報酬の設定
		if (itemReward >= 0) {
			// The item lookup result is used without a null check, so the id must exist in the
			// item table.
			ItemInfo2 itemInfo = GameTables.getItem(itemReward);
			bonusContent1.setVisibility(View.VISIBLE);
			bonusIcon1.setImageDrawable(TextureLoader.getDrawable(context, itemInfo.description));
			bonusText1.setText(Utility.formatWithSeparators(itemRewardCount, 3));
		} else if (coinReward > 0) {
			bonusContent1.setVisibility(View.VISIBLE);
			bonusIcon1.setImageResource(R.drawable.bldlist_coin04);
			bonusText1.setText(Utility.formatWithSeparators(coinReward, 3));
		} else if (moneyReward > 0) {
			bonusContent1.setVisibility(View.VISIBLE);
			bonusIcon1.setImageResource(R.drawable.bldlist_coin03);
			bonusText1.setText(Utility.formatWithSeparators(moneyReward, 3));
		}
		// Slot 2 shows exp and appears only for a positive amount.
		if (expReward > 0) {
			bonusContent2.setVisibility(View.VISIBLE);
			bonusIcon2.setImageResource(R.drawable.bldlist_exp01_a);
			bonusText2.setText(Utility.formatWithSeparators(expReward, 3));
		}
		// Slot 3 shows the building reward with a fixed count of one; buildingInfo is dereferenced
		// directly, so the id must resolve in the building table.
		if (buildingReward >= 0) {
			BuildingInfo buildingInfo = GameTables.findBuilding(buildingReward);
			bonusContent3.setVisibility(View.VISIBLE);
			bonusIcon3.setImageDrawable(TextureLoader.getDrawable(context, buildingInfo.descriptionKey));
			bonusText3.setText("\u00d71");
		}
		
		// ソーシャルボタンのテキスト
		facebookMoney.setText(Integer.toString(500));
		// Both social buttons show the same fixed amount, 500, whatever the quest.
		twitterMoney.setText(Integer.toString(500));
		
		
		// 画面サイズを設定
		root.setLayoutParams(new ViewGroup.LayoutParams(800, 480));
		
		// リスナを設定
		facebookButton.setOnClickListener(this);
		// All listeners registered here route to this dialog's onClick, which tells the buttons
		// apart by object identity.
		twitterButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
		// Whether or not a story is playing, the two social buttons are hidden with their
		// listeners removed, and OK is shown with this dialog as its listener. The base height
		// loses 50 before scaleView runs, so that reduction is scaled along with the rest.
		if (StoryManager.getInstance().isPlaying()) {
			facebookButton.setVisibility(View.GONE);
			facebookButton.setOnClickListener(null);
			twitterButton.setVisibility(View.GONE);
			twitterButton.setOnClickListener(null);
			okButton.setVisibility(View.VISIBLE);
			okButton.setOnClickListener(this);
			
			// フレームの高さを調整
			base.getLayoutParams().height -= 50;
		} else {
			facebookButton.setVisibility(View.GONE);
			facebookButton.setOnClickListener(null);
			twitterButton.setVisibility(View.GONE);
			twitterButton.setOnClickListener(null);
			okButton.setVisibility(View.VISIBLE);
			okButton.setOnClickListener(this);
			
			// フレームの高さを調整
			base.getLayoutParams().height -= 50;
		}
		
		// 各種の調整
		Utility.scaleView(root, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		
		// ウィンドウ参照を返す
		return (ViewGroup)root;
	}
	
	/* (非 Javadoc)
	 * @see com.jalrimex.town.dialog.BaseDialog#cancel()
	 */
	@Override
	public void cancel() {
		// Clearing the reference after cancelling is what lets the next show() rebuild the
		// content; while it is set, show() is a no-op.
		if(dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}
	
	/* (非 Javadoc)
	 * @see com.jalrimex.town.dialog.BaseDialog#show(android.app.Activity)
	 */
	@Override
	public void show(Activity activity) {
		// The content is built from args at this moment, so quest_id and is_daily must be in args
		// before this call.
		if(dialog == null) {
			// アプリケーションコンテキスト
			context = activity.getApplicationContext();
			
			// ダイアログを初期化
			resultCode = 0;
			// Result code and input lock are reset before building, so a previous showing's result
			// does not carry into this one.
			inputLocked = false;
			
			// 表示内容を生成
			contentParent = resolveContentParent(activity);
			// ダイアログを作成
			dialog = createDialog(activity, contentParent, contentParent.getLayoutParams());
			
			// 表示
			dialog.show();
		}
	}
	
	/* (非 Javadoc)
	 * @see com.jalrimex.town.dialog.BaseDialog#release()
	 */
	@Override
	public void release() {
		// Base resources are released first, then every view reference is dropped so the inflated
		// layout is no longer held by the shared instance.
		super.release();
		
		root = null;
		base = null;
		titleFrame = null;
		title = null;
		bodyFrame = null;
		baseShadow = null;
		baseFrame = null;
		icon = null;
		infoFrame = null;
		infoUpperFrame = null;
		infoType = null;
		infoLimit = null;
		infoName = null;
		count = null;
		imageFrame = null;
		image = null;
		bonusFrame = null;
		bonusBase = null;
		bonusContent1 = null;
		bonusIcon1 = null;
		bonusText1 = null;
		bonusContent2 = null;
		bonusIcon2 = null;
		bonusText2 = null;
		bonusContent3 = null;
		bonusIcon3 = null;
		bonusText3 = null;
		bonusTitleBase = null;
		bonusTitle = null;
		checkIcon = null;
		labelIcon = null;
		buttonFrame = null;
		facebookButton = null;
		facebookMoney = null;
		twitterButton = null;
		twitterMoney = null;
		okButton = null;
		closeButton = null;
		spareImage1 = null;
		spareImage2 = null;
		spareImage3 = null;
	}
	
	/* (非 Javadoc)
	 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}
	
	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// While input is locked every click is ignored, including close.
		if (! inputLocked) {
			super.onClick(v);
			
			// イベントを記録
			super.logCloseEvent(v == closeButton);
			
			// The event above is logged as a close only for the close button. The share buttons
			// set result 1 or 2 and dismiss, while OK and close cancel the dialog without setting
			// a result code here.
			if (v == facebookButton) {
				// Facebookシェア
				this.setResultCode(1);
				dialog.dismiss();
			}
			if (v == twitterButton) {
				// Twitterシェア
				this.setResultCode(2);
				dialog.dismiss();
			}
			if (v == okButton) {
				// OKボタン
				dialog.cancel();
			}
			if (v == closeButton) {
				// 閉じるボタン
				dialog.cancel();
			}
		}
	}
	
	/* (非 Javadoc)
	 * @see android.content.DialogInterface.OnDismissListener#onDismiss(android.content.DialogInterface)
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
	
}
