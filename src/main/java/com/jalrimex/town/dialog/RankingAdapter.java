/*
 * Fills ranking rows. createView inflates a row and stores its child views in a RankingViewHolder
 * tag, and bindView fills them from the RankingEntry at each position. Each row shows a rank medal
 * or number, formatted info text, a share or friend icon, and a thumbnail. The thumbnail comes
 * from the cache, is fetched in the background, or falls back to a default profile picture. Rows
 * cannot be selected; only each row's visit button reacts, and its click goes to the listener set
 * by setClickListener with the entry as the view's tag.
 */
package com.jalrimex.town.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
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

public class RankingAdapter extends ScalingArrayAdapter2 implements OnClickListener {
  
  protected OnClickListener clickListener = null;

  public RankingAdapter(Context context, int resource, List<?> objects) {
    super(context, resource, objects);
  }
  
  @Override
  protected View createView(int position, View convertView, ViewGroup parent) {
    View view = super.createView(position, convertView, parent);
    RankingViewHolder holder = new RankingViewHolder();
    // A null item makes the first bindView on this row fill it.
    holder.item = null;
    holder.root = (LinearLayout)view;
    holder.rankBack = (ImageView)view.findViewById(R.id.dialog_event_crop_result_ranking_content_rank_back);
    holder.rankImage = (ImageView)view.findViewById(R.id.dialog_event_crop_result_ranking_content_rank_image);
    holder.rankText = (TextView)view.findViewById(R.id.dialog_event_crop_result_ranking_content_rank);
    holder.thumb = (ImageView)view.findViewById(R.id.dialog_event_crop_result_ranking_content_thumb);
    holder.infoFrame = (LinearLayout)view.findViewById(R.id.dialog_event_crop_result_ranking_content_info_frame);
    holder.infoText = (TextView)view.findViewById(R.id.dialog_event_crop_result_ranking_content_text);
    holder.friendIcon = (ImageView)view.findViewById(R.id.dialog_event_crop_result_ranking_content_friend_icon);
    holder.visitButton = (ImageView)view.findViewById(R.id.dialog_event_crop_result_ranking_content_btn_visit);
    view.setTag(holder);
    return view;
  }
  
  public void setClickListener(OnClickListener listener) {
    this.clickListener = listener;
  }
  
  @Override
  protected View bindView(int position, View view, ViewGroup parent) {
    Context context = this.getContext();
    RankingViewHolder holder = (RankingViewHolder)view.getTag();
    RankingEntry item = (RankingEntry)super.getItem(position);
    // This is a reference comparison: a row already showing this same entry object is returned
    // untouched, skipping the formatting and thumbnail work.
    if (holder.item != item) {
      LevelConfig lvConfig = GameTables.findGoal(item.category);
      // The entry reaches the outer click listener as the button's tag.
      holder.visitButton.setTag(item);
      // Ranks 1 to 3 get a medal image. From 4 upward the number is shown over rankBack; for
      // example, id 12 shows the text 12.
      if (item.id < 4) {
        holder.rankBack.setVisibility(View.GONE);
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
        holder.rankBack.setVisibility(View.VISIBLE);
        holder.rankImage.setVisibility(View.GONE);
        holder.rankText.setVisibility(View.VISIBLE);
        holder.rankText.setText(Long.toString(item.id));
      }
      // Level uses %d, so item.category must be an integral type.
      String s = String.format("%s (%s)\nPoint : %s\nLv.%d   %s",
        item.description,
        item.name,
        Utility.formatWithSeparators(item.expireTime, 3),
        item.category,
        context.getString(R.string.text_screen_38, item.price, lvConfig.z));
      holder.infoText.setText(s);
      // maxStack picks the relation icon: 0 is blank, 1 and 2 the share icon, 3 the friend icon.
      // Any other value keeps the image a reused row already had.
      if (item.maxStack == 0) {
        holder.friendIcon.setImageResource(R.drawable.blank);
      } else if (item.maxStack == 1) {
        holder.friendIcon.setImageResource(R.drawable.social_share01_a);
      } else if (item.maxStack == 2) {
        holder.friendIcon.setImageResource(R.drawable.social_share01_a);
      } else if (item.maxStack == 3) {
        holder.friendIcon.setImageResource(R.drawable.social_friend01_a);
      }
      holder.friendIcon.setVisibility(View.VISIBLE);
      // A quantity of 1 or 2 picks one of two backgrounds here and, when there is no icon name,
      // the male or female profile picture below.
      if (item.quantity == 1) {
        holder.infoFrame.setBackgroundResource(R.drawable.textfield_default);
      } else if (item.quantity == 2) {
        holder.infoFrame.setBackgroundResource(R.drawable.textfield_default2);
      }
      // The tag must be set before the ThumbnailWaitTask is built, because the task captures it to
      // notice when this view is rebound to another entry.
      holder.thumb.setTag(item.name);
      if (item.iconName != null && item.iconName.length() > 0) {
        Drawable drawable = CropResultDialog.parseErrorData(item.name);
        if (drawable != null) {
          holder.thumb.setImageDrawable(drawable);
          holder.thumb.setVisibility(View.VISIBLE);
        } else {
          holder.thumb.setVisibility(View.INVISIBLE);
          // The wait task polls the cache while the download is queued and started. It shows the
          // image only if the view still carries this entry's name as its tag.
          new ThumbnailWaitTask(context, holder.thumb).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item);
          CropResultDialog.enqueueDownload(item.name, item.iconName);
          CropResultDialog.startNextDownload();
        }
      } else {
        if (item.quantity == 1) {
          holder.thumb.setImageResource(R.drawable.profile_male_a);
        } else if (item.quantity == 2) {
          holder.thumb.setImageResource(R.drawable.profile_female_a);
        } else {
          holder.thumb.setImageResource(R.drawable.blank);
        }
        holder.thumb.setVisibility(View.VISIBLE);
      }
      holder.visitButton.setOnClickListener(this);
      holder.item = item;
    }
    return view;
  }
  
  /**
   * No row is selectable; interaction goes only through the visit buttons.
   */
  @Override
  public boolean isEnabled(int position) {
    return false;
  }
  
  @Override
  public void onClick(View view) {
    // Clicks arriving with no listener set are dropped.
    if (this.clickListener != null) {
      this.clickListener.onClick(view);
    }
  }

}
