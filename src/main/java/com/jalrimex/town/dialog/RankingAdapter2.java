/*
 * List adapter for ranking rows. createView builds a row once and keeps its child views in a
 * RankingRowHolder stored as the row's tag; bindView fills that holder from a RankingEntry and the
 * dialog's current tab. Thumbnails come from RankingDialog's shared drawable cache. On a miss, the
 * row hides the thumbnail, starts an ImageViewLoadTask poller and queues a download under the same
 * key. Rows themselves are disabled, and only the visit button reports clicks, which go to the
 * listener set through setItemClickListener.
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

public class RankingAdapter2 extends ScalingArrayAdapter2 implements View.OnClickListener {
	protected View.OnClickListener itemClickListener = null;
	
	public RankingAdapter2(Context context, int textViewResourceId, List objects) {
		super(context, textViewResourceId, objects);
	}
	
	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		// The base class inflates the row, and its root is cast to LinearLayout, so the row layout
		// must have one at its root.
		View view = super.createView(position, convertView, parent);
		RankingRowHolder holder = new RankingRowHolder();
		holder.item = null;
		holder.rootLayout = (LinearLayout)view;
		holder.rankBackground = (ImageView)view.findViewById(R.id.dialog_ranking_content_rank_back);
		holder.rankImage = (ImageView)view.findViewById(R.id.dialog_ranking_content_rank_image);
		holder.rankText = (TextView)view.findViewById(R.id.dialog_ranking_content_rank);
		holder.thumbnail = (ImageView)view.findViewById(R.id.dialog_ranking_content_thumb);
		holder.infoFrame = (LinearLayout)view.findViewById(R.id.dialog_ranking_content_info_frame);
		holder.infoText = (TextView)view.findViewById(R.id.dialog_ranking_content_text);
		holder.friendIcon = (ImageView)view.findViewById(R.id.dialog_ranking_content_friend_icon);
		holder.visitButton = (ImageView)view.findViewById(R.id.dialog_ranking_content_btn_visit);
		// bindView reads this holder back from the tag, so every view it binds must have come from
		// createView.
		view.setTag(holder);
		return view;
	}
	
	public void setItemClickListener(View.OnClickListener l) {
		itemClickListener = l;
	}
	
	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		final Context context = getContext();
		RankingRowHolder holder = (RankingRowHolder)convertView.getTag();
		final RankingEntry item = (RankingEntry)super.getItem(position);
		
		// The tab is read from RankingDialog's arguments, defaulting to 1, and it only picks the
		// status label below.
		int tab = RankingDialog.getInstance().getArgs().getInt("tab", 1);
		
		// Entries are compared by reference, not by value.
		if (holder.item != item) {
			LevelConfig nextGoal = GameTables.findGoal(item.category);
			
			// The entry rides on the visit button's tag so the click listener can tell which row's
			// button was tapped.
			holder.visitButton.setTag(item);
			
			// Ids under 4 show the image slot instead of the number, with ids 1 to 3 each getting
			// their own medal image; id 7 shows the background and the text "7".
			if (item.id < 4) {
				holder.rankBackground.setVisibility(View.GONE);
				holder.rankImage.setVisibility(View.VISIBLE);
				holder.rankText.setVisibility(View.GONE);
				if (item.id == 1) {
					holder.rankImage.setImageResource(R.drawable.social_rank01_a);
				} else if (item.id == 2) {
					holder.rankImage.setImageResource(R.drawable.social_rank02_a);
				} else if (item.id == 3) {
					holder.rankImage.setImageResource(R.drawable.social_rank03_a);
				}
			} else {
				holder.rankBackground.setVisibility(View.VISIBLE);
				holder.rankImage.setVisibility(View.GONE);
				holder.rankText.setVisibility(View.VISIBLE);
				holder.rankText.setText(Long.toString(item.id));
			}
			
			String statusLabel = "";
			// Tab 0 gives "Point : ", tab 1 gives "Good!  : ", tab 2 gives a localized label, and
			// any other tab leaves the label empty.
			switch (tab) {
				case 0:
					statusLabel = String.format("%s : ", "Point");
					break;
				
				case 1:
					statusLabel = String.format("%s : ", "Good! ");
					break;
				
				case 2:
					statusLabel = String.format("%s : ", context.getString(R.string.text_window_199));
					break;
			}
			
			// Three lines: the description with the name in parentheses; the label plus expireTime
			// passed through Utility.formatWithSeparators; and "Lv." with category, followed by a
			// localized text built from price and the next goal's z.
			holder.infoText.setText(String.format("%s (%s)\n" + "%s%s\n" + "Lv.%d   %s", item.description, item.name, statusLabel, Utility.formatWithSeparators(item.expireTime, 3), item.category, context.getString(R.string.text_screen_38, item.price, nextGoal.z)));
			
			// Values 1 and 2 share one icon; a value outside 0 to 3 leaves the icon as the
			// recycled row had it.
			if (item.maxStack == 0) {
				holder.friendIcon.setVisibility(View.INVISIBLE);
				holder.friendIcon.setImageResource(R.drawable.blank);
			} else if (item.maxStack == 1) {
				holder.friendIcon.setVisibility(View.VISIBLE);
				holder.friendIcon.setImageResource(R.drawable.social_share01_a);
			} else if (item.maxStack == 2) {
				holder.friendIcon.setVisibility(View.VISIBLE);
				holder.friendIcon.setImageResource(R.drawable.social_share01_a);
			} else if (item.maxStack == 3) {
				holder.friendIcon.setVisibility(View.VISIBLE);
				holder.friendIcon.setImageResource(R.drawable.social_friend01_a);
			}
			
			// Only quantities 1 and 2 set a frame background; other values keep the recycled row's
			// background.
			if (item.quantity == 1) {
				holder.infoFrame.setBackgroundResource(R.drawable.textfield_default);
			} else if (item.quantity == 2) {
				holder.infoFrame.setBackgroundResource(R.drawable.textfield_default2);
			}
			
			if (!item.sellable) {
				holder.visitButton.setVisibility(View.VISIBLE);
			} else {
				holder.visitButton.setVisibility(View.INVISIBLE);
			}
			
			// This tag is the key that ImageViewLoadTask compares before and after each wait.
			holder.thumbnail.setTag(item.name);
			if (item.iconName != null && item.iconName.length() > 0) {
				Drawable drawable = RankingDialog.getDrawable(item.name);
				if (drawable != null) {
					holder.thumbnail.setImageDrawable(drawable);
					holder.thumbnail.setVisibility(View.VISIBLE);
				} else {
					holder.thumbnail.setVisibility(View.INVISIBLE);
					// The poller starts first and waits until the queued download puts the
					// drawable into the shared cache under item.name.
					new ImageViewLoadTask(context, item.name, holder.thumbnail).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
					RankingDialog.queueLoad(item.name, item.iconName);
					RankingDialog.startNextLoad();
				}
			} else {
				// Without an icon name, the quantity picks a built-in picture: 1 male, 2 female,
				// anything else blank.
				if (item.quantity == 1) {
					holder.thumbnail.setImageResource(R.drawable.profile_male_a);
				} else if (item.quantity == 2) {
					holder.thumbnail.setImageResource(R.drawable.profile_female_a);
				} else {
					holder.thumbnail.setImageResource(R.drawable.blank);
				}
				holder.thumbnail.setVisibility(View.VISIBLE);
			}
			
			holder.visitButton.setOnClickListener(this);
		}
		return convertView;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Row taps do nothing; the visit button has its own listener.
		return false;
	}
	
	@Override
	public void onClick(View v) {
		// With no listener set, visit taps are dropped.
		if (itemClickListener != null) {
			itemClickListener.onClick(v);
		}
	}
}
