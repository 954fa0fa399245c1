/*
 * Builds and shows a single modal detail panel for one quest, either daily or rank, chosen by the
 * "is_daily" argument. show() resets the result state, sets cancelability from whether a story is
 * playing, and calls resolveContentParent. That method inflates a fresh layout, fills it from the
 * player's quest record and the matching table entry, and wires the buttons. onClick records
 * result 1 and dismisses for the decide button, or cancels for the other buttons. The quest id and
 * daily flag must already be in args before show() runs, because the view is built from them.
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
import com.jalrimex.town.data.AchievementData;
import com.jalrimex.town.data.BuildingDetail;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.ItemInfo2;
import com.jalrimex.town.data.PlayerQuest;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.story.StoryManager;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.TextureLoader;

/**
 * One shared instance serves callers through the static methods; its view fields are rebound on
 * each build and cleared by release.
 */
public class QuestDetailDialog2 extends BaseDialog {

	/**
	 * Created when the class loads; showDialog, hide and getInstance all act on this one object.
	 */
	private static QuestDetailDialog2 instance = new QuestDetailDialog2();

	/**
	 * View references taken from the inflated layout in resolveContentParent; they point at the
	 * current panel only and are set to null by release.
	 */
	public RelativeLayout rootView;
	public RelativeLayout titleFrame;
	public TextView title;
	public RelativeLayout bodyFrame;
	public ImageView baseShadow;
	public LinearLayout baseFrame;
	public ImageView icon;
	public LinearLayout infoFrame;
	public LinearLayout infoUpperFrame;
	public TextView infoType;
	public TextView infoLimit;
	public TextView infoName;
	public TextView count;
	public RelativeLayout imageFrame;
	public ImageView image;
	public RelativeLayout bonusFrame;
	public LinearLayout bonusBase;
	public LinearLayout bonusContent1;
	public ImageView bonusIcon1;
	public TextView bonusText1;
	public LinearLayout bonusContent2;
	public ImageView bonusIcon2;
	public TextView bonusText2;
	public LinearLayout bonusContent3;
	public ImageView bonusIcon3;
	public TextView bonusText3;
	public LinearLayout bonusTitleBase;
	public TextView bonusTitle;
	public LinearLayout buttonFrame;
	public LinearLayout decideFrame;
	public ImageView decideButton;
	public LinearLayout cancelFrame;
	public ImageView cancelButton;
	public ImageView closeButton;

	/**
	 * Does nothing while a panel is already open, since show() only builds when the dialog field
	 * is null.
	 */
	static public void showDialog(Activity activity) {
		if (instance != null) {
			instance.show(activity);
		}
	}

	/**
	 * Goes through this class's cancel(), which also clears the dialog field so the next
	 * showDialog builds a new panel.
	 */
	static public void hide() {
		if (instance != null) {
			instance.cancel();
		}
	}

	static public QuestDetailDialog2 getInstance() {
		return instance;
	}

	protected QuestDetailDialog2() {
		super();
	}

	@Override
	protected ViewGroup resolveContentParent(Context context) {
		// Both values are read from args, which the caller fills before showing; the daily flag
		// picks which table is searched for the quest's entry.
		int questId = this.args.getInt("quest_id");
		boolean isDaily = this.args.getBoolean("is_daily");
		PlayerQuest quest = GameData.findQuestById(questId, isDaily);
		// Only one of rankEntry and dailyEntry is looked up and the other stays null, so each
		// later use of an entry sits behind the same isDaily test.
		BuildingDetail rankEntry = isDaily == false ? GameTables
				.findRank(questId) : null;
		AchievementData dailyEntry = isDaily == true ? GameTables
				.findAward(questId) : null;

		// A new layout is inflated on every build, so view states such as the bonus slots'
		// visibility start from the layout defaults instead of the previous quest's values.
		this.rootView = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_quest_detail, null);
		this.titleFrame = (RelativeLayout) this.rootView
				.findViewById(R.id.dialog_quest_detail_title_frame);
		this.title = (TextView) this.rootView
				.findViewById(R.id.dialog_quest_detail_title);
		this.bodyFrame = (RelativeLayout) this.rootView
				.findViewById(R.id.dialog_quest_detail_body_frame);
		this.baseShadow = (ImageView) this.rootView
				.findViewById(R.id.dialog_quest_detail_base_shadow);
		this.baseFrame = (LinearLayout) this.rootView
				.findViewById(R.id.dialog_quest_detail_base_frame);
		this.icon = (ImageView) this.rootView
				.findViewById(R.id.dialog_quest_detail_icon);
		this.infoFrame = (LinearLayout) this.rootView
				.findViewById(R.id.dialog_quest_detail_info_frame);
		this.infoUpperFrame = (LinearLayout) this.rootView
				.findViewById(R.id.dialog_quest_detail_info_upper_frame);
		this.infoType = (TextView) this.rootView
				.findViewById(R.id.dialog_quest_detail_info_type);
		this.infoLimit = (TextView) this.rootView
				.findViewById(R.id.dialog_quest_detail_info_limit);
		this.infoName = (TextView) this.rootView
				.findViewById(R.id.dialog_quest_detail_info_name);
		this.count = (TextView) this.rootView
				.findViewById(R.id.dialog_quest_detail_count);
		this.imageFrame = (RelativeLayout) this.rootView
				.findViewById(R.id.dialog_quest_detail_image_frame);
		this.image = (ImageView) this.rootView
				.findViewById(R.id.dialog_quest_detail_image);
		this.bonusFrame = (RelativeLayout) this.rootView
				.findViewById(R.id.dialog_quest_detail_bonus_frame);
		this.bonusBase = (LinearLayout) this.rootView
				.findViewById(R.id.dialog_quest_detail_bonus_base);
		this.bonusContent1 = (LinearLayout) this.rootView
				.findViewById(R.id.dialog_quest_detail_bonus_content1);
		this.bonusIcon1 = (ImageView) this.rootView
				.findViewById(R.id.dialog_quest_detail_bonus_icon1);
		this.bonusText1 = (TextView) this.rootView
				.findViewById(R.id.dialog_quest_detail_bonus_text1);
		this.bonusContent2 = (LinearLayout) this.rootView
				.findViewById(R.id.dialog_quest_detail_bonus_content2);
		this.bonusIcon2 = (ImageView) this.rootView
				.findViewById(R.id.dialog_quest_detail_bonus_icon2);
		this.bonusText2 = (TextView) this.rootView
				.findViewById(R.id.dialog_quest_detail_bonus_text2);
		this.bonusContent3 = (LinearLayout) this.rootView
				.findViewById(R.id.dialog_quest_detail_bonus_content3);
		this.bonusIcon3 = (ImageView) this.rootView
				.findViewById(R.id.dialog_quest_detail_bonus_icon3);
		this.bonusText3 = (TextView) this.rootView
				.findViewById(R.id.dialog_quest_detail_bonus_text3);
		this.bonusTitleBase = (LinearLayout) this.rootView
				.findViewById(R.id.dialog_quest_detail_bonus_title_base);
		this.bonusTitle = (TextView) this.rootView
				.findViewById(R.id.dialog_quest_detail_bonus_title);
		this.buttonFrame = (LinearLayout) this.rootView
				.findViewById(R.id.dialog_quest_detail_button_frame);
		this.decideFrame = (LinearLayout) this.rootView
				.findViewById(R.id.dialog_quest_detail_btn_decide_frame);
		this.decideButton = (ImageView) this.rootView
				.findViewById(R.id.dialog_quest_detail_btn_decide);
		this.cancelFrame = (LinearLayout) this.rootView
				.findViewById(R.id.dialog_quest_detail_btn_cancel_frame);
		this.cancelButton = (ImageView) this.rootView
				.findViewById(R.id.dialog_quest_detail_btn_cancel);
		this.closeButton = (ImageView) this.rootView
				.findViewById(R.id.dialog_quest_detail_btn_close);

		// Reward values come from differently named fields in the two tables and are mapped onto
		// one set of locals here, so the bonus code below needs no isDaily branch; a new reward
		// kind must be mapped for both tables.
		long rwCoin = isDaily == true ? dailyEntry.progressSecond : rankEntry.happiness;
		long rwMoney = isDaily == true ? dailyEntry.progressFirst : rankEntry.buildMax;
		long rwExp = isDaily == true ? dailyEntry.target : rankEntry.sort;
		int rwBlType = isDaily == true ? dailyEntry.bonus : rankEntry.sellable;
		int rwItemType = isDaily == true ? dailyEntry.rankNumber : rankEntry.exchangeable;
		int rwItemCount = isDaily == true ? dailyEntry.timeLimit : rankEntry.newFlag;

		if (isDaily == true) {
			this.title.setText(R.string.text_windowname_116);
			this.icon.setImageResource(R.drawable.award_back01_a);
			this.baseFrame.setBackgroundResource(R.drawable.common_back03_a_x);
			this.infoUpperFrame.setVisibility(View.VISIBLE);
			this.infoType.setText(R.string.text_screenname_73);
			// The remaining time is quest.endTime minus the current play time, formatted as
			// "HH:mm" and inserted into the text_window_385 pattern.
			this.infoLimit.setText(String.format(
					this.context.getString(R.string.text_window_385),
					Utility.formatDurationPattern(quest.endTime
							- GameData.getPlayTime(), "HH:mm")));
			this.infoName.setText(TextureLoader.getString(context,
					dailyEntry.key));
			this.image.setImageDrawable(TextureLoader.getDrawable(context,
					dailyEntry.name));
			// Progress is lastUpdate over the entry's starReward; for example 3 and 10 give
			// "3/10".
			this.count
					.setText(new StringBuilder(String.valueOf(quest.lastUpdate))
							.append("/").append(dailyEntry.starReward).toString());
		} else {
			this.title.setText(R.string.text_windowname_07);
			this.icon.setImageResource(R.drawable.quest_back01_a);
			this.baseFrame.setBackgroundResource(R.drawable.common_back03_a_x);
			// The type and time-limit row is filled only for daily quests, so it is hidden here.
			this.infoUpperFrame.setVisibility(View.GONE);
			this.infoName.setText(TextureLoader.getString(context,
					rankEntry.thumbId));
			this.image.setImageDrawable(TextureLoader.getDrawable(context,
					rankEntry.sizeId));
			this.count
					.setText(new StringBuilder(String.valueOf(quest.lastUpdate))
							.append("/").append(rankEntry.level).toString());
		}

		// Slot 1 shows at most one reward, checked in the order item, coin, money. An item type of
		// 0 or more wins even if coins are also set, while coin and money need values above 0. For
		// example, item type -1, coin 0 and money 500 show the bldlist_coin03 icon with 500 passed
		// through formatWithSeparators.
		if (rwItemType >= 0) {
			ItemInfo2 item = GameTables.getItem(rwItemType);
			this.bonusContent1.setVisibility(View.VISIBLE);
			this.bonusIcon1.setImageDrawable(TextureLoader.getDrawable(context,
					item.description));
			this.bonusText1.setText(Utility.formatWithSeparators(rwItemCount, 3));
		} else if (rwCoin > 0) {
			this.bonusContent1.setVisibility(View.VISIBLE);
			this.bonusIcon1.setImageResource(R.drawable.bldlist_coin04);
			this.bonusText1.setText(Utility.formatWithSeparators(rwCoin, 3));
		} else if (rwMoney > 0) {
			this.bonusContent1.setVisibility(View.VISIBLE);
			this.bonusIcon1.setImageResource(R.drawable.bldlist_coin03);
			this.bonusText1.setText(Utility.formatWithSeparators(rwMoney, 3));
		}
		// Slots 2 and 3 are tested independently of slot 1 and of each other; a slot whose test
		// fails keeps the visibility the layout gives it.
		if (rwExp > 0) {
			this.bonusContent2.setVisibility(View.VISIBLE);
			this.bonusIcon2.setImageResource(R.drawable.bldlist_exp01_a);
			this.bonusText2.setText(Utility.formatWithSeparators(rwExp, 3));
		}
		if (rwBlType > 0) {
			BuildingInfo bl = GameTables.findBuilding(rwBlType);
			this.bonusContent3.setVisibility(View.VISIBLE);
			this.bonusIcon3.setImageDrawable(TextureLoader.getDrawable(context,
					bl.descriptionKey));
			// A building reward is shown as a count of one whatever the building type.
			this.bonusText3.setText("×1");
		}

		// A quest at stage 2 or more gets neither decide nor cancel. Otherwise a daily quest shows
		// a challenge-labelled decide button plus cancel, and a rank quest shows only an
		// OK-labelled decide button.
		if (isDaily == true) {
			if (quest.stage >= 2) {
				this.decideFrame.setVisibility(View.GONE);
				this.cancelFrame.setVisibility(View.GONE);
			} else {
				this.decideButton.setImageDrawable(TextureLoader.getDrawable(
						context, "txtbtn_challenge01"));
				this.decideFrame.setVisibility(View.VISIBLE);
				this.cancelFrame.setVisibility(View.VISIBLE);
			}
		} else {
			if (quest.stage >= 2) {
				this.decideFrame.setVisibility(View.GONE);
				this.cancelFrame.setVisibility(View.GONE);
			} else {
				this.decideButton.setImageDrawable(TextureLoader.getDrawable(
						context, "txtbtn_ok01"));
				this.decideFrame.setVisibility(View.VISIBLE);
				this.cancelFrame.setVisibility(View.GONE);
			}
		}

		// 画面にフィットさせる
		this.rootView.setLayoutParams(new ViewGroup.LayoutParams(790, 410));
		// Scales the whole panel by the screen fit factors. show() then hands the root's layout
		// parameters to createDialog, so the fixed size set just above must stay on the root.
		Utility.scaleView(this.rootView, ScreenSize.getFitScaleX(),
				ScreenSize.getFitScaleY());

		// All three buttons share this object's onClick, which tells them apart by reference.
		this.decideButton.setOnClickListener(this);
		this.cancelButton.setOnClickListener(this);
		this.closeButton.setOnClickListener(this);

		// While a story is playing, cancel and close are both unhooked and hidden, leaving decide
		// as the only button; show() also makes the dialog non-cancelable in this case.
		if (StoryManager.getInstance().isPlaying() == true) {
			this.cancelButton.setOnClickListener(null);
			this.cancelFrame.setVisibility(View.GONE);
			this.closeButton.setOnClickListener(null);
			this.closeButton.setVisibility(View.GONE);
		}

		return this.rootView;
	}

	@Override
	public void cancel() {
		// A null field makes this a no-op; clearing it after cancelling lets the next show() build
		// a new panel.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}

	@Override
	public void show(Activity activity) {
		// A second call while the panel is open does nothing, so the content is not rebuilt for a
		// new quest id.
		if (dialog == null) {
			// The application context is stored, while the activity itself is used to inflate the
			// layout and create the dialog.
			context = activity.getApplicationContext();
			// Result 0 stays in place for every close path except the decide button.
			resultCode = 0;
			inputLocked = false;

			// Cancelability is set before building, matching the cancel and close buttons hidden
			// during a story.
			if (StoryManager.getInstance().isPlaying() == true) {
				this.setCancelable(false);
			} else {
				this.setCancelable(true);
			}

			contentParent = resolveContentParent(activity);
			dialog = createDialog(activity, contentParent,
					contentParent.getLayoutParams());
			dialog.show();
		}
	}

	@Override
	public void release() {
		// Drops every view reference after the base class releases; show() must build the panel
		// again before these fields are used.
		super.release();

		this.rootView = null;
		this.titleFrame = null;
		this.title = null;
		this.bodyFrame = null;
		this.baseShadow = null;
		this.baseFrame = null;
		this.icon = null;
		this.infoFrame = null;
		this.infoUpperFrame = null;
		this.infoType = null;
		this.infoLimit = null;
		this.infoName = null;
		this.count = null;
		this.imageFrame = null;
		this.image = null;
		this.bonusFrame = null;
		this.bonusBase = null;
		this.bonusContent1 = null;
		this.bonusIcon1 = null;
		this.bonusText1 = null;
		this.bonusContent2 = null;
		this.bonusIcon2 = null;
		this.bonusText2 = null;
		this.bonusContent3 = null;
		this.bonusIcon3 = null;
		this.bonusText3 = null;
		this.bonusTitleBase = null;
		this.bonusTitle = null;
		this.buttonFrame = null;
		this.decideFrame = null;
		this.decideButton = null;
		this.cancelFrame = null;
		this.cancelButton = null;
		this.closeButton = null;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while inputLocked is set; the close event is logged with true only
		// for the close button.
		if (inputLocked == false) {
			super.onClick(v);
			super.logCloseEvent(v == closeButton);

			// Only decide sets result 1, and it dismisses rather than cancels; cancel and close
			// leave the result at 0.
			if (v == decideButton) {
				setResultCode(1);
				dialog.dismiss();

			} else if (v == cancelButton) {
				dialog.cancel();

			} else if (v == closeButton) {
				dialog.cancel();
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
