/*
 * Binds inventory entries to rows of the new-area dialog list, where a null entry stands for a
 * spacer row. createView inflates through the base adapter and attaches a NewAreaHolder as the
 * row's tag; bindView then sends each position either to bindItem, which fills in the area's name,
 * count and image, or to bindPlaceholder, which collapses the content and sizes the spacer. Images
 * come from StorageDialog's drawable cache, and cache misses are handed to StorageDialog to load
 * asynchronously. isEnabled keeps spacer rows from being selected.
 */
package com.jalrimex.town.dialog;

import android.content.Context;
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
import com.jalrimex.town.data.AreaEntry;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.InventoryItem;

import java.util.List;

public class NewAreaAdapter extends ScalingArrayAdapter2 {
    public NewAreaAdapter(Context context, int resourceId, List objects)
    {
        super(context, resourceId, objects);
    }
    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        View rootView = super.createView(position, convertView, parent);

        // Views are looked up once here, and the bind methods read them from the holder instead of
        // calling findViewById on every bind.
        NewAreaHolder holder = new NewAreaHolder();
        holder.item = null;
        holder.root = (LinearLayout)rootView;
        holder.content = (RelativeLayout)rootView.findViewById(R.id.dialog_newarea_content_base);
        holder.name = (TextView)rootView.findViewById(R.id.dialog_newarea_content_name);
        holder.image = (ImageView)rootView.findViewById(R.id.dialog_newarea_content_image);
        holder.lockFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_newarea_content_lock_frame);
        holder.lockBase = (LinearLayout)rootView.findViewById(R.id.dialog_newarea_content_lock_base);
        holder.checkFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_newarea_content_check_frame);
        holder.currency = (ImageView)rootView.findViewById(R.id.dialog_newarea_content_currency);
        holder.price = (TextView)rootView.findViewById(R.id.dialog_newarea_content_price);
        holder.newBadge = (ImageView)rootView.findViewById(R.id.dialog_newarea_content_new);

        rootView.setTag(holder);

        return rootView;
    }
    @Override
    protected View bindView(int position, View convertView, ViewGroup parent)
    {
        if ((InventoryItem)getItem(position) == null) {
            return bindPlaceholder(position, convertView, parent);
        }
        return bindItem(position, convertView, parent);
    }
    protected View bindItem(int position, View convertView, ViewGroup parent) {
        Context context = getContext();
        // Expects convertView to carry the holder that createView attached; any other tag makes
        // this cast fail.
        NewAreaHolder holder = (NewAreaHolder)convertView.getTag();

        InventoryItem item = (InventoryItem)super.getItem(position);
        // Identity check: a row already showing this exact object is not rebound, so edits to that
        // object's fields appear only after the row gets a different object.
        if (holder.item != item) {
            AreaEntry area = GameTables.findByIndex(item.code);

            // Layout params may not be set yet on a fresh view.
            if (holder.root.getLayoutParams() != null) {
                // Restores full height, undoing the fixed height a spacer bind may have left on
                // this recycled row.
                holder.root.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
            }
            else {
                // Rows inside an AbsListView need AbsListView.LayoutParams.
                holder.root.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }

            holder.content.setVisibility(View.VISIBLE);
            holder.name.setText(TextureLoader.getString(context, area.name));
            holder.lockFrame.setVisibility(View.GONE);
            holder.checkFrame.setVisibility(View.GONE);
            holder.newBadge.setVisibility(View.GONE);
            holder.currency.setVisibility(View.GONE);
            // Shows the item count after a multiplication sign, e.g. count 3 gives ×3.
            holder.price.setText(String.format("\u00D7%d",
                    item.count));

            // Tagging the view with the image key lets a pending asynchronous load check whether
            // the view still wants this image.
            holder.image.setTag(area.description);
            Drawable mapTile = StorageDialog.getCachedDrawable(area.description);
            if (mapTile != null) {
                holder.image.setImageDrawable(mapTile);
                holder.image.setVisibility(View.VISIBLE);
            }
            else {
                // Not cached yet; the drawable is loaded asynchronously.
                holder.image.setVisibility(View.INVISIBLE);
                StorageDialog.enqueueDrawable(context, area.description, area.description);
                StorageDialog.loadImage(context, area.description, holder.image);
            }

            holder.item = item;
        }
        return convertView;
    }
    protected View bindPlaceholder(int position, View convertView, ViewGroup parent)
    {
        NewAreaHolder holder = (NewAreaHolder)convertView.getTag();
        int pages = StorageDialog.getInstance().getArgs().getInt("page_max");

        int targetHeight;
        // Worked example with fit scale 1.5: even positions get (int)(65 × 1.5) = 97 px when
        // page_max exceeds 1, or (int)(36 × 1.5) = 54 otherwise; odd positions get (int)(300 ×
        // 1.5) = 450.
        if (position % 2 == 0) {
            // Smaller when there is only one page.
            targetHeight = (int)((pages > 1 ? 65 : 36) * ScreenSize.getFitScaleY());
        }
        else {
            targetHeight = (int)(300 * ScreenSize.getFitScaleY());
        }

        if (holder.root.getLayoutParams() != null) {
            holder.root.getLayoutParams().height = targetHeight;
        }
        else {
            holder.root.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    targetHeight));
        }

        holder.content.setVisibility(View.GONE);

        // Clearing item means the next real bind of this view is not skipped by the identity check
        // in bindItem.
        holder.item = null;

        return convertView;
    }
    @Override
    public boolean isEnabled(int position)
    {
        // Spacer positions report disabled, so the list does not treat them as clickable items.
        return getItem(position) != null;
    }
}
