/*
 * Shows a list of the player's open quests, daily and rank together, in one shared dialog and
 * reports which quest the player picked. The first show() builds the views and the dialog, then
 * loadItems filters the quest list into the items list that the adapter also holds. A later show()
 * while the dialog is open only refilters through refreshItems. Picking a row or its arrow stores
 * the quest id and its active flag in args and sets result 1 without closing the dialog.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.data.AchievementData;
import com.jalrimex.town.data.BuildingDetail;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.PlayerQuest;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.common.ScreenSize;

import java.util.LinkedList;
import java.util.List;

public class QuestListDialog2 extends BaseDialog implements OnItemClickListener {

	/**
	 * Shared instance used by the static methods.
	 */
	private static QuestListDialog2 instance = new QuestListDialog2();

	public LinearLayout rootView;
	public RelativeLayout topFrame;
	public RelativeLayout titleFrame;
	public TextView title;
	public ImageView closeButton;
	public RelativeLayout bottomFrame;
	public ListView targetList;
	public RelativeLayout emptyFrame;
	public ImageView emptyShadow;
	public TextView emptyText;

	/**
	 * The same list object is given to the adapter, so filling or clearing it changes what the
	 * adapter shows once notifyDataSetChanged runs.
	 */
	protected List items;
	protected QuestListAdapter adapter;

	static public void showDialog(Activity activity) {
		if (instance != null) {
			instance.show(activity);
		}
	}

	static public void hide() {
		if (instance != null) {
			instance.cancel();
		}
	}

	static public QuestListDialog2 getInstance() {
		return instance;
	}

	protected QuestListDialog2() {
		super();
	}

	@Override
	protected ViewGroup resolveContentParent(Context context) {
		this.rootView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_quest, null);
		this.topFrame = (RelativeLayout) this.rootView
				.findViewById(R.id.dialog_quest_top_frame);
		this.titleFrame = (RelativeLayout) this.rootView
				.findViewById(R.id.dialog_quest_title_frame);
		this.title = (TextView) this.rootView
				.findViewById(R.id.dialog_quest_title);
		this.closeButton = (ImageView) this.rootView
				.findViewById(R.id.dialog_quest_btn_close);
		this.bottomFrame = (RelativeLayout) this.rootView
				.findViewById(R.id.dialog_quest_bottom_frame);
		this.targetList = (ListView) this.rootView
				.findViewById(R.id.dialog_quest_target_list);
		this.emptyFrame = (RelativeLayout) this.rootView
				.findViewById(R.id.dialog_quest_empty_frame);
		this.emptyShadow = (ImageView) this.rootView
				.findViewById(R.id.dialog_quest_empty_shadow);
		this.emptyText = (TextView) this.rootView
				.findViewById(R.id.dialog_quest_empty_text);

		// 画面にフィットさせる
		this.rootView.setLayoutParams(new ViewGroup.LayoutParams(800, 480));

		// アダプター設定
		this.items = new LinkedList();
		// The adapter is built here but attached to the list only in loadItems; row scaling uses
		// the same fit factors as the panel.
		this.adapter = new QuestListAdapter(context,
				R.layout.dialog_quest_content, this.items);
		this.adapter.setScale(ScreenSize.getFitScaleX(),
				ScreenSize.getFitScaleY());
		this.adapter.setOnRowClickListener(this);

		// 領域のスケーリング
		Utility.scaleView(this.rootView, ScreenSize.getFitScaleX(),
				ScreenSize.getFitScaleY());

		// 親からはみ出さない範囲の大きさへ変更
		this.rootView.getLayoutParams().width = ScreenSize.getVisibleRight();
		this.rootView.getLayoutParams().height = ScreenSize.getVisibleBottom();
		// requestLayout makes the replaced width and height, the visible right and bottom edges,
		// take effect after scaling.
		this.rootView.requestLayout();

		// 閉じるボタン
		this.closeButton.setOnClickListener(this);

		// リストビュー
		this.targetList.setOnItemClickListener(this);

		return this.rootView;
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
		// The dialog is built directly here with this object registered for dismiss, cancel, show
		// and key events; unlike the detail panel it stays cancelable even during a story.
		if (dialog == null) {
			context = activity.getApplicationContext();
			resultCode = 0;
			inputLocked = false;

			contentParent = resolveContentParent(activity);
			dialog = new Dialog(activity, R.style.Theme_BlankDialog);
			dialog.setContentView(contentParent, contentParent
					.getLayoutParams());
			dialog.setOnDismissListener(this);
			dialog.setOnCancelListener(this);
			dialog.setOnShowListener(this);
			dialog.setOnKeyListener(this);
			dialog.setCancelable(true);
			dialog.show();

			// Items load after dialog.show() returns.
			loadItems(activity);

		} else {
			// When the dialog is already open, the items are refiltered in place and the existing
			// adapter is notified.
			refreshItems(activity);
		}
	}

	@Override
	public void release() {
		super.release();

		// リストの解放
		this.resetList();

		// resetList runs before these fields are cleared because it uses items and targetList.
		this.rootView = null;
		this.topFrame = null;
		this.titleFrame = null;
		this.title = null;
		this.closeButton = null;
		this.bottomFrame = null;
		this.targetList = null;
		this.emptyFrame = null;
		this.emptyShadow = null;
		this.emptyText = null;
		this.adapter = null;

		if (this.items != null) {
			this.items.clear();
			this.items = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onClick(View v) {
		if (inputLocked == false) {
			super.onClick(v);
			super.logCloseEvent(v == closeButton);

			// An arrow tap is recognised by its view id because the arrow belongs to an adapter
			// row, not to this layout's fields.
			if (v == closeButton) {
				dialog.cancel();

			} else if (v.getId() == R.id.dialog_quest_content_btn_arrow) {
				// The tag holds the PlayerQuest set by QuestListAdapter.bindView; its active flag
				// is stored as the daily flag, and the dialog stays open after result 1 is set.
				PlayerQuest quest = (PlayerQuest) v.getTag();
				this.args.putInt("select_quest_id", quest.questId);
				this.args.putBoolean("select_is_daily", quest.active);
				setResultCode(1);
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (inputLocked == false) {
			// The position indexes items directly, which matches the adapter's rows because both
			// share the same list.
			PlayerQuest quest = (PlayerQuest) this.items.get(position);
			if (quest != null) {
				super.logCloseEvent(false);
			}
			if (quest != null) {
				this.args.putInt("select_quest_id", quest.questId);
				this.args.putBoolean("select_is_daily", quest.active);
				setResultCode(1);
			}
		}
	}

	/**
	 * Full load: resetList clears the list and detaches the adapter, the quests are refiltered,
	 * and the adapter is attached again and notified. A quest is kept only if its table has an
	 * entry for it and it is not done. For example, three quests where one lacks an entry and one
	 * is done yield one row, and the empty frame is hidden.
	 */
	protected void loadItems(Context context) {
		List<PlayerQuest> quests = GameData.getQuestList();

		this.resetList();
		this.items.clear();

		for (PlayerQuest quest : quests) {
			BuildingDetail rankEntry = quest.active == false ? GameTables
					.findRank(quest.questId) : null;
			AchievementData dailyEntry = quest.active == true ? GameTables
					.findAward(quest.questId) : null;

			if (rankEntry == null && dailyEntry == null) {
				continue;
			}

			if (GameData.isQuestDone(quest.questId, quest.active) == true) {
				continue;
			}

			this.items.add(quest);
		}

		targetList.setAdapter(adapter);
		this.adapter.notifyDataSetChanged();

		if (this.items.size() == 0) {
			this.emptyFrame.setVisibility(View.VISIBLE);
		} else {
			this.emptyFrame.setVisibility(View.GONE);
		}
	}

	/**
	 * Same filter as loadItems but without detaching the adapter, so it relies on loadItems having
	 * attached it already.
	 */
	protected void refreshItems(Context context) {
		List<PlayerQuest> quests = GameData.getQuestList();

		this.items.clear();

		for (PlayerQuest quest : quests) {
			BuildingDetail rankEntry = quest.active == false ? GameTables
					.findRank(quest.questId) : null;
			AchievementData dailyEntry = quest.active == true ? GameTables
					.findAward(quest.questId) : null;

			if (rankEntry == null && dailyEntry == null) {
				continue;
			}

			if (GameData.isQuestDone(quest.questId, quest.active) == true) {
				continue;
			}

			this.items.add(quest);
		}

		this.adapter.notifyDataSetChanged();

		if (this.items.size() == 0) {
			this.emptyFrame.setVisibility(View.VISIBLE);
		} else {
			this.emptyFrame.setVisibility(View.GONE);
		}
	}

	protected void resetList() {
		this.items.clear();
		this.targetList.setAdapter(null);

		// Only a request for garbage collection, made after the adapter is detached; the runtime
		// may ignore it.
		System.gc();
	}
}
