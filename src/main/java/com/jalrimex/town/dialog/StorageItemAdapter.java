/*
 * Binds items to rows of the storage item list, where null entries are spacer rows. createView
 * attaches a StorageItemHolder to each inflated row; bindView routes real items to bindItem and
 * nulls to bindPlaceholder. bindItem shows the item name, looks up a record by the item's ticketId
 * to show a count, and takes the image from StorageDialog's cache or hands a miss to StorageDialog
 * for asynchronous loading. isEnabled disables spacer rows.
 */
package com.jalrimex.town.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.IntPairRecord;
import com.jalrimex.town.data.ItemInfo2;

import java.util.List;

public class StorageItemAdapter extends ScalingArrayAdapter2 {

    public StorageItemAdapter(Context context, int resourceId, List objects)
    {
        super(context, resourceId, objects);
    }
    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        View rootView = super.createView(position, convertView, parent);

        StorageItemHolder holder = new StorageItemHolder();
        holder.item = null;
        holder.root = (LinearLayout)rootView;
        holder.content = (RelativeLayout)rootView.findViewById(R.id.dialog_storage_content_item_base);
        holder.name = (TextView)rootView.findViewById(R.id.dialog_storage_content_item_name);
        holder.image = (ImageView)rootView.findViewById(R.id.dialog_storage_content_item_image);
        holder.count = (TextView)rootView.findViewById(R.id.dialog_storage_content_item_num);

        rootView.setTag(holder);

        return rootView;
    }
    @Override
    protected View bindView(int position, View convertView, ViewGroup parent)
    {
        if ((ItemInfo2)getItem(position) == null) {
            return bindPlaceholder(position, convertView, parent);
        }
        return bindItem(position, convertView, parent);
    }
    protected View bindItem(int position, View convertView, ViewGroup parent) {
        Context context = getContext();
        // Needs the holder that createView set as the tag.
        StorageItemHolder holder = (StorageItemHolder)convertView.getTag();

        ItemInfo2 item = (ItemInfo2)super.getItem(position);
        // Identity check against the last bound item; a row already showing this object is left
        // untouched.
        if (holder.item != item) {
            // A null result is allowed and is shown as a zero count below.
            IntPairRecord data = GameData.findRewardByType(item.ticketId);
            // Layout params may not be set yet on a fresh view.
            if (holder.root.getLayoutParams() != null) {
                // Returns to full height in case a spacer bind shrank this recycled row.
                holder.root.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
            }
            else {
                holder.root.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }

            holder.content.setVisibility(View.VISIBLE);
            holder.name.setText(TextureLoader.getString(context, item.name));
            holder.image.setImageDrawable(null);
            // A found record shows ×second in dark olive text, e.g. second 7 gives ×7; a missing
            // record shows ×0 in red. Both branches set the color, so a recycled row never keeps
            // the other color.
            if (data != null) {
                holder.count.setText("\u00D7" + Integer.toString(data.second));
                holder.count.setTextColor(Color.argb(255, 96, 96, 0));
            }
            else {
                holder.count.setText("\u00D7" + Integer.toString(0));
                holder.count.setTextColor(Color.argb(255, 255, 0, 0));
            }

            // The tag names the image key this row now expects, which pending asynchronous loads
            // check before applying.
            holder.image.setTag(item.description);
            Drawable mapTile = StorageDialog.getCachedDrawable(item.description);
            if (mapTile != null) {
                holder.image.setImageDrawable(mapTile);
                holder.image.setVisibility(View.VISIBLE);
            }
            else {
                // Not cached yet; the drawable is loaded asynchronously.
                holder.image.setVisibility(View.INVISIBLE);
                // The description is both the cache key and the file argument.
                StorageDialog.enqueueDrawable(context, item.description, item.description);
                StorageDialog.loadImage(context, item.description, holder.image);
            }

            holder.item = item;
        }
        return convertView;
    }
    protected View bindPlaceholder(int position, View convertView, ViewGroup parent)
    {
        StorageItemHolder holder = (StorageItemHolder)convertView.getTag();
        int pages = StorageDialog.getInstance().getArgs().getInt("page_max");

        int targetHeight;
        // Every third position from 0 is a short spacer: at fit scale 1.5, position 3 gets 97 px
        // with more than one page or 54 px otherwise, and position 4 gets 360 px.
        if (position % 3 == 0) {
            // Smaller when there is only one page.
            targetHeight = (int)((pages > 1 ? 65 : 36) * ScreenSize.getFitScaleY());
        }
        else {
            targetHeight = (int)(240 * ScreenSize.getFitScaleY());
        }

        if (holder.root.getLayoutParams() != null) {
            holder.root.getLayoutParams().height = targetHeight;
        }
        else {
            holder.root.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    targetHeight));
        }

        holder.content.setVisibility(View.GONE);

        // Resetting item makes the next real bind of this row run in full.
        holder.item = null;

        return convertView;
    }
    @Override
    public boolean isEnabled(int position)
    {
        // Spacer rows are disabled so they cannot be chosen.
        return getItem(position) != null;
    }
}
