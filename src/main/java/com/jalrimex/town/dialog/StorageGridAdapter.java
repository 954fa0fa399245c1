/*
 * Binds crop storage items to cells of a storage grid, treating null entries as spacer cells.
 * createView attaches a StorageGridHolder to each inflated cell, reusing the storage-content
 * layout ids; bindView sends real items to bindItem and nulls to bindPlaceholder. bindItem shows
 * the building's name, a count and a level badge, hides the lock and highlight badge, and takes
 * the image from StorageDialog's cache or hands a miss to StorageDialog for asynchronous loading.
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
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.CropStorageItem;
import com.jalrimex.town.data.GameTables;

import java.util.List;

public class StorageGridAdapter extends ScalingArrayAdapter2 {
    public StorageGridAdapter(Context context, int resourceId, List objects)
    {
        super(context, resourceId, objects);
    }
    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        View rootView = super.createView(position, convertView, parent);

        // Unlike StorageContentAdapter, no lock-level text view is looked up, since the lock frame
        // here is only ever hidden.
        StorageGridHolder holder = new StorageGridHolder();
        holder.item = null;
        holder.root = (LinearLayout)rootView;
        holder.content = (RelativeLayout)rootView.findViewById(R.id.dialog_storage_content_base);
        holder.name = (TextView)rootView.findViewById(R.id.dialog_storage_content_name);
        holder.image = (ImageView)rootView.findViewById(R.id.dialog_storage_content_image);
        holder.levelFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_storage_content_level_frame);
        holder.level = (TextView)rootView.findViewById(R.id.dialog_storage_content_level);
        holder.lockFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_storage_content_lock_frame);
        holder.count = (TextView)rootView.findViewById(R.id.dialog_storage_content_num);
        holder.newBadge = (ImageView) rootView.findViewById(R.id.dialog_storage_content_new);

        rootView.setTag(holder);

        return rootView;
    }
    @Override
    protected View bindView(int position, View convertView, ViewGroup parent)
    {
        if ((CropStorageItem)getItem(position) == null) {
            return bindPlaceholder(position, convertView, parent);
        }
        return bindItem(position, convertView, parent);
    }
    protected View bindItem(int position, View convertView, ViewGroup parent) {
        Context context = getContext();
        // Requires the holder that createView attached as the cell's tag.
        StorageGridHolder holder = (StorageGridHolder)convertView.getTag();

        CropStorageItem item = (CropStorageItem)super.getItem(position);
        // Skips rebinding a cell that already shows this exact object; placeholder binds reset
        // item so the next real bind runs in full.
        if (holder.item != item) {
            BuildingInfo building = GameTables.findBuilding(item.typeId);
            // Layout params may not be set yet on a fresh view.
            if (holder.root.getLayoutParams() != null) {
                // Restores full height after a spacer bind may have shrunk this recycled cell.
                holder.root.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
            }
            else {
                holder.root.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }

            holder.content.setVisibility(View.VISIBLE);
            holder.name.setText(TextureLoader.getString(context, building.name));
            // Clears a recycled cell's old picture before the new image is resolved.
            holder.image.setImageDrawable(null);
            // Count comes from rotation and level from zIndex; rotation 3 and zIndex 2 show ×3 and
            // Lv2.
            holder.count.setText("\u00D7" + Integer.toString(item.rotation));
            holder.level.setText("Lv" + Integer.toString(item.zIndex));
            // The level badge needs an attack value above 1; a value of 1 or less hides it.
            if (building.attack > 1) {
                holder.levelFrame.setVisibility(View.VISIBLE);
            }
            else {
                holder.levelFrame.setVisibility(View.GONE);
            }
            // Lock and highlight badge are always hidden in this grid.
            holder.lockFrame.setVisibility(View.GONE);
            holder.newBadge.setVisibility(View.GONE);

            // Tagging with the image key lets a pending asynchronous load check that this cell
            // still wants that image.
            holder.image.setTag(building.descriptionKey);
            Drawable mapTile = StorageDialog.getCachedDrawable(building.descriptionKey);
            if (mapTile != null) {
                holder.image.setImageDrawable(mapTile);
                holder.image.setVisibility(View.VISIBLE);
            }
            else {
                // Not cached yet; the drawable is loaded asynchronously.
                holder.image.setVisibility(View.INVISIBLE);
                StorageDialog.enqueueDrawable(context, building.descriptionKey, building.descriptionKey);
                // The description key doubles as the cache key and the file argument.
                StorageDialog.loadImage(context, building.descriptionKey, holder.image);
            }

            holder.item = item;
        }
        return convertView;
    }
    protected View bindPlaceholder(int position, View convertView, ViewGroup parent)
    {
        StorageGridHolder holder = (StorageGridHolder)convertView.getTag();
        int pages = StorageDialog.getInstance().getArgs().getInt("page_max");

        int targetHeight;
        // Every fifth position from 0 is a short spacer: at fit scale 1, position 10 gets 65 px
        // with several pages or 36 px with one, and position 11 gets 200 px.
        if (position % 5 == 0) {
            // Smaller when there is only one page.
            targetHeight = (int)((pages > 1 ? 65 : 36) * ScreenSize.getFitScaleY());
        }
        else {
            targetHeight = (int)(200 * ScreenSize.getFitScaleY());
        }

        if (holder.root.getLayoutParams() != null) {
            holder.root.getLayoutParams().height = targetHeight;
        }
        else {
            holder.root.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    targetHeight));
        }

        holder.content.setVisibility(View.GONE);
        holder.image.setTag(null);  // Clear the tag so that a pending image load no longer applies to this view.

        // With item null, the identity check in bindItem cannot skip the next real bind.
        holder.item = null;

        return convertView;
    }
    @Override
    public boolean isEnabled(int position)
    {
        // Spacer cells report disabled so they cannot be picked.
        return getItem(position) != null;
    }
}
