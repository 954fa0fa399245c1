/*
 * List adapter for quest rows. createView inflates through the base class and caches the row's
 * child views in a QuestContentHolder stored as the view tag, and bindView reads that tag back to
 * fill the row from a PlayerQuest and its award record. A press on a row's arrow button comes back
 * to this adapter, which passes it to the listener set with setClickListener. The quest is stored
 * as the button's tag so that the listener can tell which row was pressed.
 */
package com.jalrimex.town.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScalingArrayAdapter2;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.AchievementData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.PlayerQuest;

import java.util.List;

/**
 * クエスト項目リスト
 * 
 */
public class QuestContentAdapter extends ScalingArrayAdapter2 implements View.OnClickListener {
	
	/*
	 * メンバ属性
	 */
	
	/**
	 * クリックリスナ
	 */
	protected View.OnClickListener clickListener;
	
	
	/*
	 * メソッド
	 */
	

	/**
	 * コンストラクタ
	 * @param context
	 * @param textViewResourceId
	 * @param objects
	 */
	public QuestContentAdapter(Context context, int textViewResourceId,
			List objects) {
		super(context, textViewResourceId, objects);
	}


	/* (非 Javadoc)
	 * @see com.jalrimex.town.common.ScalingArrayAdapter2#createView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		// bindView reads the holder back from the tag set here, so every row view must pass
		// through this method before it is bound.
		View view = super.createView(position, convertView, parent);
		
		// 各項目を取得
		QuestContentHolder holder = new QuestContentHolder();
		// content stays null until bindView shows an active quest in this row.
		holder.content = null;
		holder.root = (LinearLayout)view;
		holder.base = (RelativeLayout)view.findViewById(R.id.dialog_quest_content_base);
		holder.icon = (ImageView)view.findViewById(R.id.dialog_quest_content_icon);
		holder.detailFrame = (LinearLayout)view.findViewById(R.id.dialog_quest_content_detail_frame);
		holder.detailUpperFrame = (LinearLayout)view.findViewById(R.id.dialog_quest_content_detail_upper_frame);
		holder.type = (TextView)view.findViewById(R.id.dialog_quest_content_type);
		holder.limit = (TextView)view.findViewById(R.id.dialog_quest_content_limit);
		holder.name = (TextView)view.findViewById(R.id.dialog_quest_content_name);
		holder.count = (TextView)view.findViewById(R.id.dialog_quest_content_count);
		holder.arrowButton = (ImageView)view.findViewById(R.id.dialog_quest_content_btn_arrow);
		holder.newBadge = (ImageView)view.findViewById(R.id.dialog_quest_content_new);
		
		// タグを設定する
		view.setTag(holder);
		
		return view;
	}
	
	/**
	 * クリックリスナを登録する
	 */
	public void setClickListener(View.OnClickListener listener) {
		// May be null, in which case onClick drops the click.
		clickListener = listener;
	}

	/* (非 Javadoc)
	 * @see com.jalrimex.town.common.ScalingArrayAdapter2#bindView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	protected View bindView(int position, View view, ViewGroup parent) {
		Context context = getContext();
		QuestContentHolder holder = (QuestContentHolder)view.getTag();
		PlayerQuest quest = (PlayerQuest)super.getItem(position);
		
		// 表示項目がある場合のみデータを検索
		if (quest != null && quest.active) {
			// The award lookup is dereferenced directly, so an active quest must have an award
			// entry; the daily dialog applies this filter before adding quests.
			AchievementData info = GameTables.findAward(quest.questId);
			
			holder.arrowButton.setTag(quest);
			
			holder.icon.setImageResource(R.drawable.quest_back01_a);
			holder.base.setBackgroundResource(R.drawable.common_back02_a_x);
			holder.base.setPadding(0, 0, 0, 0);
			holder.detailUpperFrame.setVisibility(View.GONE);
			holder.name.setText(TextureLoader.getString(context, info.key));
			
			// Progress reads current over target; for example lastUpdate 3 and starReward 5 give
			// 3/5.
			holder.count.setText(new StringBuilder(String.valueOf(quest.lastUpdate)).append("/").append(info.starReward).toString());
			// INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
			// with the finished state.
			if (quest.finished) {
				holder.newBadge.setVisibility(View.VISIBLE);
			} else {
				holder.newBadge.setVisibility(View.INVISIBLE);
			}
			
			// やじるしボタン
			holder.arrowButton.setOnClickListener(this);
			
			holder.content = quest;
		}
		return view;
	}

	/* (非 Javadoc)
	 * @see android.widget.ListAdapter#isEnabled(int)
	 */
	@Override
	public boolean isEnabled(int position) {
		// Only rows holding null are disabled; inactive quests remain clickable.
		return getItem(position) != null;
	}
	
	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			clickListener.onClick(v);
		}
	}

}
