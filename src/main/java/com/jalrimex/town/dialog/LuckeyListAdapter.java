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

/**
 * Adapter for gacha reward rows. Null entries are spacer rows.
 */
public class LuckeyListAdapter extends ScalingArrayAdapter2 {
	public LuckeyListAdapter(Context context, int textViewResourceId, List objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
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
		// A null item never reaches this point, because bindView routes it to bindEmptyView.
		boolean 			itemChanged			= (holder.model != item);

		if (itemChanged && item != null) {
			BuildingInfo buildingInfo = null;
			if (item.buildingId >= 0)	buildingInfo	= GameTables.findBuilding(item.buildingId);
			
			ItemInfo2		itemInfo		= null;
			if (item.itemId >= 0) {
				itemInfo = GameTables.getItem(item.itemId);
			}

			if (holder.rootLayout.getLayoutParams() != null) {
				holder.rootLayout.getLayoutParams().height = AbsListView.LayoutParams.FILL_PARENT;
			} else {
				holder.rootLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
			}

			holder.baseFrame.setVisibility(View.VISIBLE);
			
			// The first positive field wins in the order money, coins, exp, building, item. The
			// title, icon and count chains all use that order and must stay aligned.
			if (item.money > 0) {
				holder.titleText.setText(context.getString(R.string.text_currency_money, Utility.formatWithSeparators(item.money, 3)));
			} else if (item.coins > 0) {
				holder.titleText.setText(context.getString(R.string.text_currency_coin, Utility.formatWithSeparators(item.coins, 3)));
			} else if (item.exp > 0) {
				holder.titleText.setText(context.getString(R.string.text_currency_exp, Utility.formatWithSeparators(item.exp, 3)));
			} else if (item.buildingId > 0) {
				holder.titleText.setText(TextureLoader.getString(context, buildingInfo.name));
			} else if (item.itemId > 0) {
				holder.titleText.setText(TextureLoader.getString(context, itemInfo.name));
			}
			
			if (item.money > 0) {
				holder.iconImage.setImageResource(R.drawable.list_coin01_a);
			} else if (item.coins > 0) {
				holder.iconImage.setImageResource(R.drawable.list_coin02_a);
			} else if (item.exp > 0) {
				holder.iconImage.setImageResource(R.drawable.bldlist_exp01_a);
			} else if (item.buildingId > 0) {
				holder.iconImage.setImageDrawable(TextureLoader.getDrawable(context, buildingInfo.descriptionKey));
			} else if (item.itemId > 0) {
				holder.iconImage.setImageDrawable(TextureLoader.getDrawable(context, itemInfo.description));
			} else {
				holder.iconImage.setImageResource(R.drawable.blank);
			}
			
			long count = 0L;
			if (item.money > 0) {
				count = item.money;
			} else if (item.coins > 0) {
				count = item.coins;
			} else if (item.exp > 0) {
				count = item.exp;
			} else if (item.buildingId > 0) {
				// A building reward always counts as one.
				count = 1L;
			} else if (item.itemId > 0) {
				count = item.itemCount;
			}

			holder.descriptionText.setText(String.format("× %d", count));
			// The count is shown only above 1. For example, a single building shows no "× 1".
			if (count > 1)	holder.descriptionText.setVisibility(View.VISIBLE);
			else					holder.descriptionText.setVisibility(View.GONE);

			holder.priceText.setText(String.format("%s pt", Utility.formatWithSeparators(item.points, 3)));

		}
		// Assigned on every bind, even when the row did not change.
		holder.model = item;

		return convertView;
	}

	protected View bindEmptyView(int position, View convertView, ViewGroup parent) {
		ContentViewHolder	holder	= (ContentViewHolder) convertView.getTag();

		int height;
		// Spacers alternate between 36 and 200 design px, independent of page_max. At scale 1.5
		// that gives 54 and 300 px.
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
		holder.model				= null;

		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// Spacer rows cannot be selected or clicked.
		return (getItem(position) != null);
	}
}
