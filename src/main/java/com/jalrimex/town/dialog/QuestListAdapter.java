/*
 * Turns the player's quest records into list rows for the quest list dialog, styling each row as a
 * daily or a rank quest from the record's active flag. createView finds the row's child views once
 * and stores them in a QuestRowHolder tag. bindView reads that tag back and fills it for the item
 * at the position. Taps on a row's arrow reach this adapter's onClick, which forwards them to the
 * listener given to setOnRowClickListener.
 */
package com.jalrimex.town.dialog;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.data.AchievementData;
import com.jalrimex.town.data.BuildingDetail;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.PlayerQuest;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.common.ScalingArrayAdapter2;
import com.jalrimex.town.common.TextureLoader;

import java.util.List;

public class QuestListAdapter extends ScalingArrayAdapter2 implements
		OnClickListener {

	/**
	 * Receives forwarded arrow clicks; while it is null those clicks are dropped.
	 */
	protected OnClickListener clickListener;

	public QuestListAdapter(Context context, int resource, List objects) {
		super(context, resource, objects);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		View itemView = super.createView(position, convertView, parent);
		// A new holder is made for each created view and attached as its tag; bindView casts the
		// tag back, so it depends on views coming from here.
		QuestRowHolder holder = new QuestRowHolder();

		holder.quest = null;
		holder.rootView = (LinearLayout) itemView;
		holder.base = (RelativeLayout) itemView
				.findViewById(R.id.dialog_quest_content_base);
		holder.icon = (ImageView) itemView
				.findViewById(R.id.dialog_quest_content_icon);
		holder.detailFrame = (LinearLayout) itemView
				.findViewById(R.id.dialog_quest_content_detail_frame);
		holder.detailUpperFrame = (LinearLayout) itemView
				.findViewById(R.id.dialog_quest_content_detail_upper_frame);
		holder.type = (TextView) itemView
				.findViewById(R.id.dialog_quest_content_type);
		holder.limit = (TextView) itemView
				.findViewById(R.id.dialog_quest_content_limit);
		holder.name = (TextView) itemView
				.findViewById(R.id.dialog_quest_content_name);
		holder.count = (TextView) itemView
				.findViewById(R.id.dialog_quest_content_count);
		holder.arrow = (ImageView) itemView
				.findViewById(R.id.dialog_quest_content_btn_arrow);
		holder.newBadge = (ImageView) itemView
				.findViewById(R.id.dialog_quest_content_new);
		itemView.setTag(holder);

		return itemView;
	}

	public void setOnRowClickListener(OnClickListener listener) {
		this.clickListener = listener;
	}

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		Context context = this.getContext();
		QuestRowHolder holder = (QuestRowHolder) convertView.getTag();
		PlayerQuest quest = (PlayerQuest) super.getItem(position);
		if (quest != null) {
			// A true active flag selects the award table and false the rank table; only the
			// selected entry is non-null.
			BuildingDetail rankEntry = quest.active == false ? GameTables
					.findRank(quest.questId) : null;
			AchievementData dailyEntry = quest.active == true ? GameTables
					.findAward(quest.questId) : null;

			// Goボタンのタグ設定。Goの時にクエスト種別を知るため
			holder.arrow.setTag(quest);

			// Daily rows show remaining time as endTime minus play time in "HH:mm", and progress
			// as lastUpdate over starReward.
			if (quest.active == true) {
				// アイコン
				holder.icon.setImageResource(R.drawable.award_back01_a);

				// 背景
				holder.base.setBackgroundResource(R.drawable.quest_back02_a_x);
				// Setting a background resource can replace the view's padding with the drawable's
				// own, so padding is reset to zero after it.
				holder.base.setPadding(0, 0, 0, 0);

				// 詳細エリア
				holder.detailUpperFrame.setVisibility(View.VISIBLE);
				holder.type.setText(R.string.text_screenname_73);
				holder.limit.setText(String
						.format(context.getString(R.string.text_window_385),
								Utility
										.formatDurationPattern(quest.endTime
												- GameData.getPlayTime(),
												"HH:mm")));

				holder.name.setText(TextureLoader.getString(context,
						dailyEntry.key));
				holder.count.setText(new StringBuilder(String
						.valueOf(quest.lastUpdate)).append("/").append(dailyEntry.starReward)
						.toString());

			} else {
				// アイコン
				holder.icon.setImageResource(R.drawable.quest_back01_a);

				// 背景
				holder.base.setBackgroundResource(R.drawable.common_back02_a_x);
				holder.base.setPadding(0, 0, 0, 0);

				// 詳細エリア
				holder.detailUpperFrame.setVisibility(View.GONE);

				holder.name.setText(TextureLoader.getString(context,
						rankEntry.thumbId));
				holder.count.setText(new StringBuilder(String
						.valueOf(quest.lastUpdate)).append("/").append(rankEntry.level)
						.toString());
			}

			// 新規バッジ
			if (quest.finished == true) {
				// INVISIBLE rather than GONE keeps the badge's space in the layout whether or not
				// the quest is finished.
				holder.newBadge.setVisibility(View.VISIBLE);
			} else {
				holder.newBadge.setVisibility(View.INVISIBLE);
			}

			// The listener and holder.quest are set only for non-null items; a null item leaves a
			// recycled view as it was last bound.
			holder.arrow.setOnClickListener(this);
			holder.quest = quest;
		}

		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows whose item is null cannot be selected.
		if (getItem(position) != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		// The clicked view is passed through unchanged, so the receiver can read the quest stored
		// in its tag.
		if (this.clickListener != null) {
			this.clickListener.onClick(v);
		}
	}
}
