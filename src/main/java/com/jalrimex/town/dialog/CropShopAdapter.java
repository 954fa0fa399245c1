/*
 * Adapts a list of EntryRecord items for the crop shop, in which null entries serve as blank
 * spacers. createView attaches a CropShopViewHolder as each row's tag, and both bind methods read
 * it. bindView sends null entries to bindEmptySlot, which shrinks the row and hides its content,
 * and real entries to bindItem, which restores full height and fills in the name, price and image.
 * isEnabled follows the same split, so spacers cannot be selected.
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
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.EntryRecord;
import com.jalrimex.town.data.Utility;

import java.util.List;

public class CropShopAdapter extends ScalingArrayAdapter2 {
    public CropShopAdapter(Context context, int resourceId, List objects) {
        super(context, resourceId, objects);
    }
    
    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        View view = super.createView(position, convertView, parent);
        CropShopViewHolder holder = new CropShopViewHolder();
        
        // item starts as null, so the first bindItem always fills the row.
        holder.item = null;
        holder.frame = (LinearLayout)view;
        holder.contentBase = (RelativeLayout)view.findViewById(
            R.id.dialog_event_crop_shop_content_base);
        holder.nameText = (TextView)view.findViewById(
            R.id.dialog_event_crop_shop_content_name);
        holder.image = (ImageView)view.findViewById(
            R.id.dialog_event_crop_shop_content_image);
        holder.currencyIcon = (ImageView)view.findViewById(
            R.id.dialog_event_crop_shop_content_currency);
        holder.priceText = (TextView)view.findViewById(
            R.id.dialog_event_crop_shop_content_price);
        
        view.setTag(holder);
        
        return view;
    }
    
    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        return (((EntryRecord)getItem(position)) == null) ? bindEmptySlot(position, convertView, parent) : bindItem(position, convertView, parent);
    }
    
    protected View bindItem(int position, View convertView, ViewGroup parent) {
        Context context = getContext();
        CropShopViewHolder holder = (CropShopViewHolder)convertView.getTag();
        EntryRecord item = (EntryRecord)super.getItem(position);
        
        // The row is refilled only when the bound record changes by identity; otherwise the view
        // is returned unchanged.
        if (holder.item != item) {
            if (holder.frame.getLayoutParams() != null) {
                holder.frame.getLayoutParams().height = AbsListView.LayoutParams.MATCH_PARENT;
            } else {
                holder.frame.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            }
            
            holder.contentBase.setVisibility(View.VISIBLE);
            holder.nameText.setText(TextureLoader.getString(context, item.value));
            
            // A start value above 0 is shown as a coin01 price; failing that, an end value above 0
            // as a coin02 price; with neither, the icon is blank and the price empty. When both
            // are set, start is used.
            if (item.start > 0) {
                holder.currencyIcon.setImageResource(R.drawable.bldlist_coin01_a);
                holder.priceText.setText(Utility.formatWithSeparators(item.start, 3));
            } else if (item.end > 0) {
                holder.currencyIcon.setImageResource(R.drawable.bldlist_coin02_a);
                holder.priceText.setText(Utility.formatWithSeparators(item.end, 3));
            } else {
                holder.currencyIcon.setImageResource(R.drawable.blank);
                holder.priceText.setText("");
            }
            
            holder.image.setImageDrawable(TextureLoader.getDrawable(context, item.label));
            holder.item = item;
        }
        
        return convertView;
    }
    
    protected View bindEmptySlot(int position, View convertView, ViewGroup parent) {
        CropShopViewHolder holder = (CropShopViewHolder)convertView.getTag();
        // Spacer height in unscaled units is 24 at positions divisible by 3 and 210 elsewhere,
        // then scaled: at fit scale 1.5, position 3 gets 36 and position 4 gets 315.
        int height = (int)((((position % 3) == 0) ? 24 : 210) * ScreenSize.getFitScaleY());
        
        if (holder.frame.getLayoutParams() != null) {
            holder.frame.getLayoutParams().height = height;
        } else {
            holder.frame.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        }
        
        holder.contentBase.setVisibility(View.GONE);
        // Clearing item forces a full rebind if this row later shows a record again.
        holder.item = null;
        
        return convertView;
    }
    
    /**
     * Null slots are disabled, so spacers cannot be clicked or highlighted.
     */
    @Override
    public boolean isEnabled(int position) {
        return (getItem(position) != null);
    }
}
