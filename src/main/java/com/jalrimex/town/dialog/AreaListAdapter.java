/*
 * Backs a list whose non-null BuildingEntry2 items are area rows and whose null items are spacer
 * rows with a fixed scaled height. Each created view carries an AreaViewHolder tag, and bindView
 * picks bindItem or bindPlaceholder for each item. Row parity selects coin or premium pricing. The
 * lock, check and enabled states come from comparing the current stage's rarity with the item's
 * growSeconds, and the user level with its harvestSeconds.
 */
package com.jalrimex.town.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScalingArrayAdapter2;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.BuildingEntry2;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Utility;

import java.util.List;

public class AreaListAdapter extends ScalingArrayAdapter2 {

    public AreaListAdapter(Context context, int layoutId, List items) {
        super(context, layoutId, items);
    }

    /**
     * Expects convertView's tag to be the AreaViewHolder set in createView. The row is rebound
     * only when the holder last showed a different item or parity, so an unchanged row skips all
     * the view work.
     */
    protected View bindItem(int position, View convertView, ViewGroup parent) {
        final Context context = this.getContext();
        final int parity = position % 2;
        final AreaViewHolder bindView = (AreaViewHolder) convertView.getTag();
        final BuildingEntry2 recycled = bindView.item;
        final BuildingEntry2 item = (BuildingEntry2) super.getItem(position);
        if((recycled != item) || (bindView.parity != parity)) {
            final TownObject userInfo = GameData.getUserInfo();
            final int nextStage = GameData.getCurrentStageObject().rarity;
            // A recycled view may still have a spacer's fixed height, so the height is reset to
            // fill the parent.
            if(bindView.rootLayout.getLayoutParams() != null) {
                bindView.rootLayout.getLayoutParams().height = ViewGroup.LayoutParams.FILL_PARENT;
            } else {
                bindView.rootLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            }
            bindView.contentBase.setVisibility(View.VISIBLE);
            // The label suffix is growSeconds plus one: growSeconds 2 shows the name string
            // followed by 3.
            bindView.nameText.setText(context.getString(R.string.text_windowname_06) + "" + (item.growSeconds + 1));
            bindView.lockLevelText.setText("Level " + Integer.toString(item.harvestSeconds));
            bindView.checkFrame.setVisibility(View.GONE);
            // Example with rarity 2: an item with growSeconds 3 is locked, one with 1 shows the
            // check frame, and one with 2 is locked only on an even row when the user level is
            // below harvestSeconds.
            if(nextStage < item.growSeconds) {
                bindView.lockFrame.setVisibility(View.VISIBLE);
            } else if(nextStage == item.growSeconds) {
                if(userInfo.level < item.harvestSeconds) {
                    if(parity == 1) {
                        bindView.lockFrame.setVisibility(View.GONE);
                    } else {
                        bindView.lockFrame.setVisibility(View.VISIBLE);
                    }
                } else {
                    bindView.lockFrame.setVisibility(View.GONE);
                }
            } else if(nextStage > item.growSeconds) {
                bindView.lockFrame.setVisibility(View.GONE);
                bindView.checkFrame.setVisibility(View.VISIBLE);
            }
            if((nextStage == item.growSeconds) && (userInfo.level >= item.harvestSeconds)) {
            }
            bindView.newBadge.setVisibility(View.GONE);
            // even rows are paid with coins, odd rows with the premium currency
            switch(parity) {
                case 0:
                    bindView.currencyIcon.setImageResource(R.drawable.bldlist_coin01_a);
                    bindView.priceText.setText(Utility.formatWithSeparators(item.sellPrice, 3));
                    break;
                case 1:
                    bindView.currencyIcon.setImageResource(R.drawable.bldlist_coin02_a);
                    bindView.priceText.setText(Utility.formatWithSeparators(item.unlockLevel, 3));
                    break;
            }
            // Odd rows never show the level line.
            if(parity == 1) {
                bindView.lockLevelText.setVisibility(View.GONE);
            }
            // This must follow the switch: on even rows whose harvestSeconds is above the user
            // level, for example 15 at level 10, it overwrites the coin price with question marks.
            if(parity != 1) {
                if(item.harvestSeconds > userInfo.level) {
                    bindView.priceText.setText("??????");
                }
            }
            // Recording what was bound lets the check at the top skip the next identical bind.
            bindView.item = item;
            bindView.parity = parity;
        }
        return convertView;
    }

    /**
     * Spacer height depends on position parity and the dialog's page_max argument. Even rows use
     * 65, or 36 when page_max is 1 or less, and odd rows use 350, each multiplied by the fit
     * scale. With scale 1.5 and page_max 3, an even row gets 97, because 97.5 is truncated.
     */
    protected View bindPlaceholder(int position, View convertView, ViewGroup parent) {
        final AreaViewHolder holder = (AreaViewHolder) convertView.getTag();
        BuildingDialog dialog = BuildingDialog.getInstance();
        final int max = dialog.getArgs().getInt("page_max");
        int basefitHeight = 65;
        if(max <= 1) {
            basefitHeight = 36;
        }
        int fitHeight = 0;
        switch(position % 2) {
            case 0:
                fitHeight = (int) (basefitHeight * ScreenSize.getFitScaleY());
                break;
            case 1:
                fitHeight = (int) (350 * ScreenSize.getFitScaleY());
                break;
        }
        if(holder.rootLayout.getLayoutParams() != null) {
            holder.rootLayout.getLayoutParams().height = fitHeight;
        } else {
            holder.rootLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, fitHeight));
        }
        // Clearing item and parity below forces a full rebind if this view is later reused for an
        // area row.
        holder.contentBase.setVisibility(View.GONE);
        holder.item = null;
        holder.parity = -1;
        return convertView;
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        final View view = super.createView(position, convertView, parent);
        // A null item with parity -1 matches no real row, so the first bindItem always fills the
        // views.
        final AreaViewHolder holder = new AreaViewHolder();
        holder.item = null;
        holder.parity = -1;
        holder.rootLayout = (LinearLayout) view;
        holder.contentBase = (RelativeLayout) view.findViewById(R.id.dialog_newarea_content_base);
        holder.nameText = (TextView) view.findViewById(R.id.dialog_newarea_content_name);
        holder.lockFrame = (RelativeLayout) view.findViewById(R.id.dialog_newarea_content_lock_frame);
        holder.lockLevelText = (TextView) view.findViewById(R.id.dialog_newarea_content_lock_level);
        holder.checkFrame = (RelativeLayout) view.findViewById(R.id.dialog_newarea_content_check_frame);
        holder.currencyIcon = (ImageView) view.findViewById(R.id.dialog_newarea_content_currency);
        holder.priceText = (TextView) view.findViewById(R.id.dialog_newarea_content_price);
        holder.newBadge = (ImageView) view.findViewById(R.id.dialog_newarea_content_new);
        view.setTag(holder);
        return view;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        View resultView = null;
        BuildingEntry2 item = (BuildingEntry2) this.getItem(position);
        // null entries are spacer rows
        if(item == null) {
            resultView = this.bindPlaceholder(position, convertView, parent);
        } else {
            resultView = this.bindItem(position, convertView, parent);
        }
        return resultView;
    }

    @Override
    public boolean isEnabled(int position) {
        final BuildingEntry2 item = (BuildingEntry2) this.getItem(position);
        final int nextStage = GameData.getCurrentStageObject().rarity;
        boolean result = false;
        if(item == null) {
            result = false;
        } else if(nextStage <= item.growSeconds) {
            result = true;
        }
        return result;
    }

}
