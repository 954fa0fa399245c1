/*
 * Adapter for ranking rows. createView stores an AwardItemHolder in each row's tag. bindView
 * rebuilds the row only when the holder shows a different entry. It sets a badge or a rank number,
 * an info text, a share icon, the background and the visit button. It shows the avatar from
 * EventCropDialog's drawable cache, or starts asynchronous loads when no avatar is cached. Rows
 * are never enabled, and visit-button clicks are forwarded to the listener given to
 * setClickListener.
 */
package com.jalrimex.town.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScalingArrayAdapter2;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.LevelConfig;
import com.jalrimex.town.data.RankingEntry;
import com.jalrimex.town.data.Utility;

import java.util.List;

public class RankingListAdapter extends ScalingArrayAdapter2 implements View.OnClickListener {
	/**
	 * Null until setClickListener is called; clicks are ignored until then.
	 */
	protected View.OnClickListener clickListener = null;
	
	public RankingListAdapter(Context context, int layout, List objects) {
		super(context, layout, objects);
	}
	
	@Override
	protected View createView(int i, View convertView, ViewGroup parent) {
		View v = super.createView(i, convertView, parent);
		AwardItemHolder holder = new AwardItemHolder();
		// setup
		holder.item = null;
		holder.frame = (LinearLayout)v;
		holder.thumbnail = (ImageView)v.findViewById(R.id.dialog_event_crop_ranking_content_rank_back);
		holder.badge = (ImageView)v.findViewById(R.id.dialog_event_crop_ranking_content_rank_image);
		holder.titleText = (TextView)v.findViewById(R.id.dialog_event_crop_ranking_content_rank);
		holder.statusIcon = (ImageView)v.findViewById(R.id.dialog_event_crop_ranking_content_thumb);
		holder.bonusFrame = (LinearLayout)v.findViewById(R.id.dialog_event_crop_ranking_content_info_frame);
		holder.bonusText = (TextView)v.findViewById(R.id.dialog_event_crop_ranking_content_text);
		holder.actionIcon1 = (ImageView)v.findViewById(R.id.dialog_event_crop_ranking_content_friend_icon);
		holder.actionIcon2 = (ImageView)v.findViewById(R.id.dialog_event_crop_ranking_content_btn_visit);
		v.setTag(holder);
		return v;
	}
	
	public void setClickListener(View.OnClickListener l) {
		clickListener = l;
	}
	
	@Override
	protected View bindView(int i, View convertView, ViewGroup parent) {
		Context context = getContext();
		AwardItemHolder holder = (AwardItemHolder)convertView.getTag();
		final RankingEntry item = (RankingEntry)super.getItem(i);
		
		// The identity check skips rebinding a row that already shows this entry, which avoids
		// starting the avatar loads again.
		if(holder.item != item) {
			LevelConfig levelGoal = GameTables.findGoal(item.category);
			
			holder.actionIcon2.setTag(item);
			
			// 評価の表示
			if(item.id < 4) {
				holder.thumbnail.setVisibility(View.GONE);
				holder.badge.setVisibility(View.VISIBLE);
				holder.titleText.setVisibility(View.GONE);
					
				if(item.id == 1)
					holder.badge.setImageResource(R.drawable.social_rank01_a);
				else if(item.id == 2)
					holder.badge.setImageResource(R.drawable.social_rank02_a);
				else if(item.id == 3)
					holder.badge.setImageResource(R.drawable.social_rank03_a);
			}
			else {
				holder.thumbnail.setVisibility(View.VISIBLE);
				holder.badge.setVisibility(View.GONE);
				holder.titleText.setVisibility(View.VISIBLE);
				// From rank 4 on, the rank is shown as text over the thumbnail background.
				holder.titleText.setText(Long.toString(item.id));
			}
		
			// findGoal(item.category) supplies the friend limit (z) for the clear text, so it must find a goal
			// for every listed level. Points are grouped in threes.
			String info = String.format("%s (%s)\nPoint : %s\nLv.%d   %s",
				item.description, 
				item.name,
				Utility.formatWithSeparators(item.expireTime, 3),
				item.category,
				context.getString(R.string.text_screen_38, item.price, levelGoal.z));
			
			holder.bonusText.setText(info);
			
			// maxStack 1 and 2 share the same icon. Values outside 0 to 3 leave the recycled
			// image, although the icon is still made visible.
			if(item.maxStack == 0)
				holder.actionIcon1.setImageResource(R.drawable.blank);
			else if(item.maxStack == 1)
				holder.actionIcon1.setImageResource(R.drawable.social_share01_a);
			else if(item.maxStack == 2)
				holder.actionIcon1.setImageResource(R.drawable.social_share01_a);
			else if(item.maxStack == 3)
				holder.actionIcon1.setImageResource(R.drawable.social_friend01_a);
			
			holder.actionIcon1.setVisibility(View.VISIBLE);
		
			// Quantity also picks the avatar placeholder below; other values keep the recycled
			// background.
			if(item.quantity == 1)
				holder.bonusFrame.setBackgroundResource(R.drawable.textfield_default);
			else if(item.quantity == 2)
				holder.bonusFrame.setBackgroundResource(R.drawable.textfield_default2);
					
			// INVISIBLE rather than GONE keeps the button's space, so the row layout does not
			// shift.
			if(item.sellable == false)
				holder.actionIcon2.setVisibility(View.VISIBLE);
			else
				holder.actionIcon2.setVisibility(View.INVISIBLE);
			
			// プロフィール・アバターの差し替え処理
			holder.statusIcon.setTag(item.name);
		
			if(item.iconName != null && item.iconName.length() > 0) {
				Drawable cacheDrawable = EventCropDialog.getCachedDrawable(item.name);
					
				if(cacheDrawable != null) {
					holder.statusIcon.setImageDrawable(cacheDrawable);
					holder.statusIcon.setVisibility(View.VISIBLE);
				}
				else {
					// The view is hidden until a drawable arrives, so a recycled row does not show
					// the previous player's avatar meanwhile.
					holder.statusIcon.setVisibility(View.INVISIBLE);
	
					// Drawableの取得は非同期で行う
					ImageLoadTask task = new ImageLoadTask(context, holder.statusIcon);
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new RankingEntry[]{item});
	
					// The name and icon pair is also queued with EventCropDialog and the next
					// queued load is started; that load fills the cache read above.
					EventCropDialog.queueLoad(item.name, item.iconName);
					EventCropDialog.startNextLoad();
				}
			}
			else {
				// With no icon, a default avatar is chosen by quantity: 1 and 2 have their own
				// image, and any other value shows blank.
				if(item.quantity == 1)
					holder.statusIcon.setImageResource(R.drawable.profile_male_a);
				else if(item.quantity == 2)
					holder.statusIcon.setImageResource(R.drawable.profile_female_a);
				else
					holder.statusIcon.setImageResource(R.drawable.blank);
				
				holder.statusIcon.setVisibility(View.VISIBLE);
			}
			
			// Only the visit button reports clicks; its tag holds the RankingEntry for the
			// listener.
			holder.actionIcon2.setOnClickListener(this);
			
			holder.item = item;
		}
		
		return convertView;
	}

	@Override
	public boolean isEnabled(int i) {
		return false;
	}
	
	@Override
	public void onClick(View v) {
		if(clickListener != null)
			clickListener.onClick(v);
	}
}
