/*
 * Fills a prize list in BuildingDialog from GachaListEntry entries, with null entries as spacer
 * rows. Each entry is shown as the first of five kinds that has a positive field, in the order y,
 * count, x, level and rank. That kind sets the title, the icon and the amount label together. The
 * price line shows item.kind followed by pt. Rows keep a ContentViewHolder as their tag and skip
 * rebinding when they already hold the same entry.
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
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.GachaListEntry;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.ItemInfo2;
import com.jalrimex.town.data.Utility;

import java.util.List;

public class LuckeyListAdapter extends ScalingArrayAdapter2 {
	public LuckeyListAdapter(Context context, int textViewResourceId, List objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		// Every bind reads the holder from the tag set here.
		convertView = super.createView(position, convertView, parent);

		ContentViewHolder holder = new ContentViewHolder();
		holder.model			= null;
		holder.rootLayout		= (LinearLayout) convertView;
		holder.baseFrame		= (RelativeLayout) convertView.findViewById(R.id.dialog_building_luckey_content_base);
		holder.contentLayout	= (LinearLayout) convertView.findViewById(R.id.dialog_building_luckey_content_frame);
		holder.titleText		= (TextView) convertView.findViewById(R.id.dialog_building_luckey_content_name);
		holder.lockFrame		= (RelativeLayout) convertView.findViewById(R.id.dialog_building_luckey_content_image_frame);
		holder.iconImage		= (ImageView) convertView.findViewById(R.id.dialog_building_luckey_content_image);
		holder.descriptionText	= (TextView) convertView.findViewById(R.id.dialog_building_luckey_content_image_count);
		holder.priceText		= (TextView) convertView.findViewById(R.id.dialog_building_luckey_content_price);
		convertView.setTag(holder);

		return convertView;
	}

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		GachaListEntry item = (GachaListEntry) getItem(position);
		if (item == null)	convertView = bindEmptyView(position, convertView, parent);
		else				convertView = bindItem(position, convertView, parent);

		return convertView;
	}

	protected View bindItem(int position, View convertView, ViewGroup parent) {
		Context				context				= getContext();
		ContentViewHolder	holder				= (ContentViewHolder) convertView.getTag();
		GachaListEntry		item				= (GachaListEntry) super.getItem(position);
		boolean 			itemChanged			= (holder.model != item);

		// Binds only for a different non-null entry; bindView already routes null entries to
		// bindEmptyView.
		if (itemChanged && item != null) {
			BuildingInfo buildingInfo = null;
			// The building is looked up for any level of zero or above, and the item for any rank
			// of zero or above, although each is displayed only for values above zero.
			if (item.level >= 0)	buildingInfo	= GameTables.findBuilding(item.level);
			
			ItemInfo2		itemInfo		= null;
			if (item.rank >= 0) {
				itemInfo = GameTables.getItem(item.rank);
			}

			// FILL_PARENT replaces any fixed spacer height that bindEmptyView left on this
			// recycled view.
			if (holder.rootLayout.getLayoutParams() != null) {
				holder.rootLayout.getLayoutParams().height = AbsListView.LayoutParams.FILL_PARENT;
			} else {
				holder.rootLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
			}

			holder.baseFrame.setVisibility(View.VISIBLE);
			
			// When no field is positive the title keeps its previous text, while the icon below
			// falls back to blank.
			if (item.y > 0) {
				holder.titleText.setText(context.getString(R.string.text_currency_money, Utility.formatWithSeparators(item.y, 3)));
			} else if (item.count > 0) {
				holder.titleText.setText(context.getString(R.string.text_currency_coin, Utility.formatWithSeparators(item.count, 3)));
			} else if (item.x > 0) {
				holder.titleText.setText(context.getString(R.string.text_currency_exp, Utility.formatWithSeparators(item.x, 3)));
			} else if (item.level > 0) {
				holder.titleText.setText(TextureLoader.getString(context, buildingInfo.name));
			} else if (item.rank > 0) {
				holder.titleText.setText(TextureLoader.getString(context, itemInfo.name));
			}
			
			if (item.y > 0) {
				holder.iconImage.setImageResource(R.drawable.list_coin01_a);
			} else if (item.count > 0) {
				holder.iconImage.setImageResource(R.drawable.list_coin02_a);
			} else if (item.x > 0) {
				holder.iconImage.setImageResource(R.drawable.bldlist_exp01_a);
			} else if (item.level > 0) {
				holder.iconImage.setImageDrawable(TextureLoader.getDrawable(context, buildingInfo.descriptionKey));
			} else if (item.rank > 0) {
				holder.iconImage.setImageDrawable(TextureLoader.getDrawable(context, itemInfo.description));
			} else {
				holder.iconImage.setImageResource(R.drawable.blank);
			}
			
			// The amount under the icon uses the value itself for money, coin and exp, counts a
			// building as 1 and uses item.bonus for an item; e.g. count 500 with y at 0 shows ×
			// 500.
			long count = 0L;
			if (item.y > 0) {
				count = item.y;
			} else if (item.count > 0) {
				count = item.count;
			} else if (item.x > 0) {
				count = item.x;
			} else if (item.level > 0) {
				count = 1L;
			} else if (item.rank > 0) {
				count = item.bonus;
			}

			holder.descriptionText.setText(String.format("× %d", count));
			// The amount is hidden for 1 or less, so a single building or item shows no label.
			if (count > 1)	holder.descriptionText.setVisibility(View.VISIBLE);
			else					holder.descriptionText.setVisibility(View.GONE);

			holder.priceText.setText(String.format("%s pt", Utility.formatWithSeparators(item.kind, 3)));

		}
		// Stored outside the block, so the holder always reflects the current entry.
		holder.model = item;

		return convertView;
	}

	protected View bindEmptyView(int position, View convertView, ViewGroup parent) {
		ContentViewHolder	holder	= (ContentViewHolder) convertView.getTag();

		int height;
		// Spacers alternate by position parity, with 36 base units on even positions and 200 on
		// odd ones whatever the page count; at fit scale 1.5 they are 54 and 300 pixels.
		if (position % 2 == 0) {
			height	= (int) (36 * ScreenSize.getFitScaleY());
		} else {
			height	= (int) (200 * ScreenSize.getFitScaleY());
		}

		if (holder.rootLayout.getLayoutParams() != null) {
			holder.rootLayout.getLayoutParams().height = height;
		} else {
			holder.rootLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, height));
		}
		holder.baseFrame.setVisibility(View.GONE);
		// Cleared so the next real entry bound here is treated as changed.
		holder.model				= null;

		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		return (getItem(position) != null);
	}
}
