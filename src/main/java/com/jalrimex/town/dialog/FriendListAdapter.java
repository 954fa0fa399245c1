/*
 * Fills friend list rows for ScalingArrayAdapter2: createView builds a FriendViewHolder once per
 * new row view, and bindView fills it from a FriendEntry. Content is rebuilt only when the
 * holder's last entry differs by reference, while the check button image is refreshed on every
 * bind. Rows themselves are disabled; the visit, gift, delete and check buttons carry their entry
 * as a tag and forward clicks to the one listener set through setClickListener.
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
import com.jalrimex.town.data.FriendEntry;
import com.jalrimex.town.data.GameData;

import java.util.List;

//
// フレンドリストアダプタ
//
public class FriendListAdapter extends ScalingArrayAdapter2 implements View.OnClickListener {
	protected View.OnClickListener clickListener = null;
	
	public FriendListAdapter(Context context, int textViewResourceId, List<FriendEntry> objects) {
		super(context, textViewResourceId, objects);
	}
	
	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		// The base class supplies the row view; the holder caches the child lookups so bindView
		// needs no findViewById, and item starts null so the first bind always fills the row.
		convertView = super.createView(position, convertView, parent);
		
		FriendViewHolder holder = new FriendViewHolder();
		holder.item = null;
		holder.root = (LinearLayout)convertView;
		holder.lamp = (ImageView)convertView.findViewById(R.id.dialog_friend_list_content_lamp);
		holder.thumb = (ImageView)convertView.findViewById(R.id.dialog_friend_list_content_thumb);
		holder.mainFrame = (LinearLayout)convertView.findViewById(R.id.dialog_friend_list_content_main_frame);
		holder.infoFrame = (LinearLayout)convertView.findViewById(R.id.dialog_friend_list_content_info_frame);
		holder.text = (TextView)convertView.findViewById(R.id.dialog_friend_list_content_text);
		holder.bonus = (ImageView)convertView.findViewById(R.id.dialog_friend_list_content_bonus);
		holder.checkButton = (ImageView)convertView.findViewById(R.id.dialog_friend_list_content_btn_check);
		holder.visitButton = (ImageView)convertView.findViewById(R.id.dialog_friend_list_content_btn_visit);
		holder.giftButton = (ImageView)convertView.findViewById(R.id.dialog_friend_list_content_btn_gift);
		holder.deleteButton = (ImageView)convertView.findViewById(R.id.dialog_friend_list_content_btn_delete);
		
		convertView.setTag(holder);
		
		return convertView;
	}

	public void setClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}
	
	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		Context context = getContext();
		FriendViewHolder holder = (FriendViewHolder)convertView.getTag();
		FriendEntry item = (FriendEntry)super.getItem(position);

		// When the same FriendEntry object is bound again to this row, the text, lamp and
		// thumbnail work is skipped, which also keeps another image task from starting.
		if(holder.item != item) {
			holder.visitButton.setTag(item);
			holder.giftButton.setTag(item);
			holder.deleteButton.setTag(item);
			holder.checkButton.setTag(item);

			// 名前 (会員ID)  レベル / 一言
	        String text = String.format("%s (%s)  Lv.%d\n%s",
					item.label, item.name, item.level,
					item.icon);
			holder.text.setText(text);
			
			// ボーナスフラグ
			if(item.tag)
				 holder.bonus.setVisibility(View.VISIBLE);
			else 
				 holder.bonus.setVisibility(View.INVISIBLE);

			// 背景
			if(item.cost == 1)
				holder.mainFrame.setBackgroundResource(R.drawable.textfield_default);
			else if(item.cost == 2)
				holder.mainFrame.setBackgroundResource(R.drawable.textfield_default2);
			
			// ランプ
			long progress = GameData.getPlayTime() - item.spriteWidth;
			// progress is play time minus item.spriteWidth; below 432000 (5*60*60*24) gives
			// heart03, below 1296000 gives heart02, else heart01, so 500000 lands in the middle
			// band.
			if(progress < 5 * 60 * 60 * 24)			// 120時間以内
				 holder.lamp.setImageResource(R.drawable.social_heart03_a);
			else if(progress < 15 * 60 * 60 * 24)	// 360時間以内
				holder.lamp.setImageResource(R.drawable.social_heart02_a);
			else 
				holder.lamp.setImageResource(R.drawable.social_heart01_a);

			// サムネイル
			holder.thumb.setTag(item.name);
			// The thumb tag set just above must come before the load task is built, because its
			// constructor captures it as the value to match. Null or empty income falls back to a
			// default picture chosen by cost.
			if(item.income != null && item.income.length() > 0) {
				// 画像情報
				Drawable d = FriendDialog.getCachedDrawable(item.name);
				if(d != null) {
					holder.thumb.setImageDrawable(d);
					holder.thumb.setVisibility(View.VISIBLE);
				}
				else {
					// The thumbnail stays hidden until the task finds the image in the cache. The
					// task compares the thumb tag (item.name) to tell whether the row still shows
					// this friend.
					holder.thumb.setVisibility(View.INVISIBLE);

					// ロードタスク実行
					FriendImageLoadTask task = new FriendImageLoadTask(context, holder.thumb);
					// The task starts polling at once; the name and income are then queued with
					// FriendDialog and the next load is run, and the task sees the image only once
					// it lands in the cache.
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item);
					
					FriendDialog.enqueueLoad(item.name, item.income);
					FriendDialog.runNextTask();
				}
			}
			else {
				if(item.cost == 1) 
					holder.thumb.setImageResource(R.drawable.profile_male_a);
				else if(item.cost == 2)
					holder.thumb.setImageResource(R.drawable.profile_female_a);
				else
					holder.thumb.setImageResource(R.drawable.blank);
				holder.thumb.setVisibility(View.VISIBLE);
			}
		
			// ボタン状態
			holder.visitButton.setOnClickListener(this);
			holder.giftButton.setOnClickListener(this);
			holder.deleteButton.setOnClickListener(this);
			holder.checkButton.setOnClickListener(this);
		}
		
		// Runs on every bind, so a changed offsetY on the same bound entry still shows.
		if(item.offsetY)
			 holder.checkButton.setImageResource(R.drawable.btn_check_set_on);
		else 
			holder.checkButton.setImageResource(R.drawable.btn_check_set_off);
		
		holder.item = item;
		
		return convertView;
	}
	
	/**
	 * Rows never take taps themselves; only the buttons inside respond.
	 */
	@Override
	public boolean isEnabled(int position) {
		// 常に無効
		return false;
	}

	/**
	 * The clicked view's tag is the FriendEntry set in bindView; without a listener the click is
	 * dropped.
	 */
	public void onClick(View v) {
		if(clickListener != null) clickListener.onClick(v);
	}
}
