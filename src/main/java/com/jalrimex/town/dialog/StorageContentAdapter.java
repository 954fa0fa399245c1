/*
 * Binds building entries to rows of the storage dialog, with null entries acting as spacer rows.
 * createView attaches a StorageContentHolder to each inflated row; bindView routes real entries to
 * bindItem and nulls to bindPlaceholder. bindItem looks up the building's table data and the
 * player's level to fill in name, count, level badge, level lock and a highlight badge, and takes
 * the image from StorageDialog's drawable cache or asks StorageDialog to load it. isEnabled
 * disables spacer rows.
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
import com.jalrimex.town.data.BuildingEntry;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.MasterData;
import com.jalrimex.town.data.NamedRecord;
import com.jalrimex.town.data.TownObject;

import java.util.List;

public class StorageContentAdapter extends ScalingArrayAdapter2 {
    public StorageContentAdapter(Context context, int resourceId, List objects)
    {
        super(context, resourceId, objects);
    }
    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        View rootView = super.createView(position, convertView, parent);

        StorageContentHolder holder = new StorageContentHolder();
        holder.item = null;
        holder.root = (LinearLayout)rootView;
        holder.content = (RelativeLayout)rootView.findViewById(R.id.dialog_storage_content_base);
        holder.name = (TextView)rootView.findViewById(R.id.dialog_storage_content_name);
        holder.image = (ImageView)rootView.findViewById(R.id.dialog_storage_content_image);
        holder.levelFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_storage_content_level_frame);
        holder.level = (TextView)rootView.findViewById(R.id.dialog_storage_content_level);
        holder.lockFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_storage_content_lock_frame);
        holder.lockLevel = (TextView)rootView.findViewById(R.id.dialog_storage_content_lock_level);
        holder.count = (TextView)rootView.findViewById(R.id.dialog_storage_content_num);
        holder.newBadge = (ImageView) rootView.findViewById(R.id.dialog_storage_content_new);

        rootView.setTag(holder);

        return rootView;
    }
    @Override
    protected View bindView(int position, View convertView, ViewGroup parent)
    {
        if ((BuildingEntry)getItem(position) == null) {
            return bindPlaceholder(position, convertView, parent);
        }
        return bindItem(position, convertView, parent);
    }
    protected View bindItem(int position, View convertView, ViewGroup parent) {
        Context context = getContext();
        // Requires the holder attached by createView as convertView's tag.
        StorageContentHolder holder = (StorageContentHolder)convertView.getTag();

        BuildingEntry item = (BuildingEntry)super.getItem(position);
        // Rebinding is skipped when the row already holds this same object; bindPlaceholder resets
        // item to null, so a row that was a spacer is always fully rebound.
        if (holder.item != item) {
            BuildingInfo building = GameTables.findBuilding(item.top);
            TownObject user = GameData.getUserInfo();
            // Layout params may not be set yet on a fresh view.
            if (holder.root.getLayoutParams() != null) {
                // Undoes any spacer height left on a recycled row.
                holder.root.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
            }
            else {
                holder.root.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }

            holder.content.setVisibility(View.VISIBLE);
            holder.name.setText(TextureLoader.getString(context, building.name));
            // Drops the previous item's picture from a recycled row before the new one is known.
            holder.image.setImageDrawable(null);
            // Count comes from height and level from amount, e.g. height 4 and amount 2 show ×4
            // and Lv2.
            holder.count.setText("\u00D7" + Integer.toString(item.height));
            holder.level.setText("Lv" + Integer.toString(item.amount));
            if (building.attack > 1) {
                holder.levelFrame.setVisibility(View.VISIBLE);
            }
            else {
                holder.levelFrame.setVisibility(View.GONE);
            }
            holder.lockFrame.setVisibility(View.GONE);
            holder.lockLevel.setText("Level " + Integer.toString(building.hitPoints));
            // The row is locked when the player's level is below the building's hitPoints value:
            // level 5 against hitPoints 8 shows the lock reading Level 8, while level 8 or above
            // hides it.
            if (user.level < building.hitPoints) {
                holder.lockFrame.setVisibility(View.VISIBLE);
            }
            else {
                holder.lockFrame.setVisibility(View.GONE);
            }

            // During a type 4 activity, mark its target building and every category 8 building.
            boolean first = false;
            NamedRecord activity = GameData.getCurrentActivity();
            if (activity != null && activity.count == 4) {
                // The cast assumes every activity with count 4 is a MasterData; any other type
                // here would throw ClassCastException.
                MasterData master = (MasterData)activity;
                if (item.top == master.size.left) {
                    first = true;
                }
                // This check is independent of the target match, so a category 8 building is
                // badged even when it is not the target.
                if (building.categoryName == 8) {
                    first = true;
                }
            }
            if (first) {
                holder.newBadge.setVisibility(View.VISIBLE);
            }
            else {
                holder.newBadge.setVisibility(View.GONE);
            }

            // The tag names the image key this view now wants, which asynchronous image loads
            // compare against before showing a result.
            holder.image.setTag(building.descriptionKey);
            Drawable mapTile = StorageDialog.getCachedDrawable(building.descriptionKey);
            if (mapTile != null) {
                holder.image.setImageDrawable(mapTile);
                holder.image.setVisibility(View.VISIBLE);
            }
            else {
                // Not cached yet; the drawable is loaded asynchronously.
                holder.image.setVisibility(View.INVISIBLE);
                // The same description key is passed both as the cache key and as the file to
                // load.
                StorageDialog.enqueueDrawable(context, building.descriptionKey, building.descriptionKey);
                StorageDialog.loadImage(context, building.descriptionKey, holder.image);
            }

            holder.item = item;
        }
        return convertView;
    }
    protected View bindPlaceholder(int position, View convertView, ViewGroup parent)
    {
        StorageContentHolder holder = (StorageContentHolder)convertView.getTag();
        int pages = StorageDialog.getInstance().getArgs().getInt("page_max");

        int targetHeight;
        // Every fifth position starting at 0 is a short spacer; e.g. with fit scale 2, position 5
        // gets 130 px when page_max is above 1 (72 otherwise) and position 6 gets 400 px.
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

        // Lets the next real bind pass the identity check.
        holder.item = null;

        return convertView;
    }
    @Override
    public boolean isEnabled(int position)
    {
        // Spacers are disabled so they cannot be chosen as entries.
        return getItem(position) != null;
    }
}
