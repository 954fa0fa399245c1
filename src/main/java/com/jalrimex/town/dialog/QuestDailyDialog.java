/*
 * Shows the shared daily-quest list dialog. The first show() builds the layout and a
 * QuestContentAdapter over the items list, then fills the list; a call while the dialog is open
 * only refreshes the entries. reloadList and refreshList both keep the GameData quests that are
 * active and have an award record, and they toggle the empty-state frame. A row tap or a press on
 * its arrow button stores the quest id under "select" in args and sets result code 1, while
 * release() clears the list and drops every view reference.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.PlayerQuest;
import com.jalrimex.town.data.Utility;

import java.util.LinkedList;
import java.util.List;

/**
 * デイリークエストダイアログ
 * 
 */
public class QuestDailyDialog extends BaseDialog implements AdapterView.OnItemClickListener {
	
	/*
	 * メンバ属性
	 */
	
	/**
	 * インスタンス
	 */
	private static QuestDailyDialog instance = new QuestDailyDialog();
	
	/**
	 * Starts with fixed 800x480 params, which are replaced by the visible screen size after
	 * scaling.
	 */
	public LinearLayout		root;
	
	public RelativeLayout	topFrame;
	public RelativeLayout	titleFrame;
	public TextView			title;
	public RelativeLayout	bottomFrame;
	public LinearLayout		mainFrame;
	public LinearLayout		infoFrame;
	public LinearLayout		rewardFrame;
	public ImageView		rewardImage;
	public TextView			rewardCount;
	public LinearLayout		messageFrame;
	public TextView			messageText;
	public ListView			listView;
	public RelativeLayout	emptyFrame;
	public ImageView		emptyShadow;
	public TextView			emptyText;
	
	
	/**
	 * items is created in resolveContentParent and must exist before clearList, reloadList or
	 * refreshList runs, as each calls items.clear() without a null check.
	 */
	protected QuestContentAdapter	adapter;
	protected List<PlayerQuest>		items;
	
	
	
	/*
	 * メソッド
	 */
	
	/**
	 * コンストラクタ
	 */
	protected QuestDailyDialog() {
		
		// 基底クラスの初期化
		super();
		
		
	}
	
	/**
	 * ダイアログを開く
	 * @param	activity	アクティビティ
	 */
	static public void showQuestDaily(Activity activity) {
		if (instance != null) {
			instance.show(activity);
		}
	}
	
	/**
	 * ダイアログを閉じる
	 */
	static public void hideQuestDaily() {
		if (instance != null) {
			instance.cancel();
		}
	}
	
	/**
	 * ダイアログ参照を取得する
	 */
	static public QuestDailyDialog getInstance() {
		return instance;
	}
	
	
	/* (非 Javadoc)
	 * @see com.jalrimex.town.dialog.BaseDialog#resolveContentParent(android.content.Context)
	 */
	@Override
	protected ViewGroup resolveContentParent(Context context) {
		this.root = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.dialog_quest_daily, null);
		this.topFrame = (RelativeLayout)root.findViewById(R.id.dialog_quest_daily_top_frame);
		this.titleFrame = (RelativeLayout)root.findViewById(R.id.dialog_quest_daily_title_frame);
		this.title = (TextView)root.findViewById(R.id.dialog_quest_daily_title);
		this.bottomFrame = (RelativeLayout)root.findViewById(R.id.dialog_quest_daily_bottom_frame);
		this.mainFrame = (LinearLayout)root.findViewById(R.id.dialog_quest_daily_main_frame);
		this.infoFrame = (LinearLayout)root.findViewById(R.id.dialog_quest_daily_info_frame);
		this.rewardFrame = (LinearLayout)root.findViewById(R.id.dialog_quest_daily_reward_frame);
		this.rewardImage = (ImageView)root.findViewById(R.id.dialog_quest_daily_reward_image);
		this.rewardCount = (TextView)root.findViewById(R.id.dialog_quest_daily_reward_count);
		this.messageFrame = (LinearLayout)root.findViewById(R.id.dialog_quest_daily_message_frame);
		this.messageText = (TextView)root.findViewById(R.id.dialog_quest_daily_message_text);
		this.listView = (ListView)root.findViewById(R.id.dialog_quest_daily_list_frame);
		this.emptyFrame = (RelativeLayout)root.findViewById(R.id.dialog_quest_daily_empty_frame);
		this.emptyShadow = (ImageView)root.findViewById(R.id.dialog_quest_daily_empty_shadow);
		this.emptyText = (TextView)root.findViewById(R.id.dialog_quest_daily_empty_text);
		
		// ウィンドウの幅を設定
		root.setLayoutParams(new ViewGroup.LayoutParams(800, 480));
		
		// リストを作成
		items = new LinkedList<PlayerQuest>();
		// The adapter wraps items itself, which is why reloadList and refreshList only change that
		// list and then notify the adapter.
		adapter = new QuestContentAdapter(context, R.layout.dialog_quest_content, items);
		
		// 項目のスケールを調整
		adapter.setScale(ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		adapter.setClickListener(this);
		
		// The width and height set just below are applied after scaling, so they replace whatever
		// size the root had from the fixed 800x480 params.
		Utility.scaleView(root, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		root.getLayoutParams().width = ScreenSize.getVisibleRight();
		root.getLayoutParams().height = ScreenSize.getVisibleBottom();
		root.requestLayout();
		
		// リストのクリックリスナを設定
		listView.setOnItemClickListener(this);
		
		// ウィンドウ参照を返す
		return (ViewGroup)root;
	}
	
	/* (非 Javadoc)
	 * @see com.jalrimex.town.dialog.BaseDialog#cancel()
	 */
	@Override
	public void cancel() {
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
		// The first call builds and fills the dialog; a later call while it is open keeps the
		// views and adapter and only refreshes the entries.
		if(dialog == null) {
			// アプリケーションコンテキスト
			context = activity.getApplicationContext();
			
			// ダイアログを初期化
			resultCode = 0;
			inputLocked = false;
			
			// 表示内容を生成
			contentParent = resolveContentParent(activity);
			
			// ダイアログを生成
			dialog = new Dialog(activity, R.style.Theme_BlankDialog);
			// Unlike the quest-clear dialog, this one creates its own Dialog and registers this
			// object for dismiss, cancel, show and key events.
			dialog.setContentView(contentParent, contentParent.getLayoutParams());
			
			// ダイアログリスナを登録
			dialog.setOnDismissListener(this);
			dialog.setOnCancelListener(this);
			dialog.setOnShowListener(this);
			dialog.setOnKeyListener(this);
			
			// The platform's back-key and outside-touch cancel is turned off, so closing depends
			// on the key listener or on code such as hideQuestDaily().
			dialog.setCancelable(false);
			
			// 表示します ^q^)x
			dialog.show();
			
			// リストの生成
			reloadList(activity);
		} else {
			// リストを再設定する
			refreshList(activity);
		}
	}
	
	/* (非 Javadoc)
	 * @see com.jalrimex.town.dialog.BaseDialog#release()
	 */
	@Override
	public void release() {
		// clearList uses items and listView, so it has to run before those fields are set to null.
		super.release();
		
		clearList();
		
		root = null;
		topFrame = null;
		titleFrame = null;
		title = null;
		bottomFrame = null;
		mainFrame = null;
		infoFrame = null;
		rewardFrame = null;
		rewardImage = null;
		rewardCount = null;
		messageFrame = null;
		messageText = null;
		listView = null;
		emptyFrame = null;
		emptyShadow = null;
		emptyText = null;
		adapter = null;
		if (items != null) {
			items.clear();
			items = null;
		}
	}
	
	/**
	 * リストの生成
	 */
	protected void reloadList(Context context) {
		// Unlike refreshList, this detaches the adapter and attaches it again, so the list view is
		// rebuilt from its first row.
		List<PlayerQuest> quests = GameData.getQuestList();
		
		// リストを解放
		clearList();
		items.clear();
		
		// リストに入れる
		for (PlayerQuest quest : quests) {
			// Only quests that have an award entry and are active are kept, which is what the
			// adapter's bindView relies on when it dereferences the award.
			if (GameTables.findAward(quest.questId) != null && quest.active) {
				items.add(quest);
			}
		}
		
		// アダプタを設定
		listView.setAdapter(adapter);
		
		// 表示項目をセットする
		adapter.notifyDataSetChanged();
		
		// リストの大きさを決定
		if (items.size() == 0) {
			// The empty frame is visible exactly when no quest passed the filter.
			emptyFrame.setVisibility(View.VISIBLE);
		} else {
			emptyFrame.setVisibility(View.GONE);
		}
	}
	
	/**
	 * リストのデータだけ変更
	 */
	protected void refreshList(Context context) {
		// Keeps the current adapter on the list view and only replaces the entries; show() uses
		// this while the dialog is already open.
		List<PlayerQuest> quests = GameData.getQuestList();
		
		// リストに入れる
		items.clear();
		for (PlayerQuest quest : quests) {
			if (GameTables.findAward(quest.questId) != null && quest.active) {
				items.add(quest);
			}
		}
		
		// 表示項目をセットする
		adapter.notifyDataSetChanged();
		
		// リストの大きさを決定
		if (items.size() == 0) {
			emptyFrame.setVisibility(View.VISIBLE);
		} else {
			emptyFrame.setVisibility(View.GONE);
		}
	}
	
	/**
	 * リストを空にする
	 */
	protected void clearList() {
		// 既存のデータを解放
		items.clear();
		
		// アダプタを解放
		listView.setAdapter(null);
		
		// ガーベジコレクタ起動
		System.gc();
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
		if (! inputLocked) {
			super.onClick(v);
			
			// イベントを記録
			super.logCloseEvent(false);
			
			// Arrow button presses arrive here through the adapter, and the quest comes from the
			// tag bindView set on the button. Nothing here dismisses the dialog: only args and the
			// result code change.
			if (v.getId() == R.id.dialog_quest_content_btn_arrow) {
				PlayerQuest quest = (PlayerQuest)v.getTag();
				args.putInt("select", quest.questId);
				setResultCode(1);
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
	
	/* (非 Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (! inputLocked) {
			// position indexes items directly, which matches the adapter's rows because both hold
			// the same list.
			PlayerQuest quest = items.get(position);
			
			if (quest != null) {
				// イベントを記録
				super.logCloseEvent(false);
			}
			if (quest != null) {
				args.putInt("select", quest.questId);
				setResultCode(1);
			}
		}
	}

	
}
