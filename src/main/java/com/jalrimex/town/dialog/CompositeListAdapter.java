/*
 * Fills BuildingDialog's composite list from CompositeItem entries, with null entries as spacer
 * rows. Each entry's recipe comes from GameTables.getBonus(item.kind). bindItem shows either the
 * building named by recipe.startTime or, failing that, the item named by recipe.endTime. It then
 * fills one counter per ingredient kind, coloured by whether the player owns enough. Rows keep a
 * CompositeViewHolder as their tag and are rebound only when they receive a different entry
 * object.
 */
package com.jalrimex.town.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
import com.jalrimex.town.data.CompositeItem;
import com.jalrimex.town.data.CompositeRecipe;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Ingredient;
import com.jalrimex.town.data.ItemInfo2;

import java.util.List;

public class CompositeListAdapter extends ScalingArrayAdapter2 {
	public CompositeListAdapter(Context context, int textViewResourceId, List objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		// Every bind reads the holder from the tag set here, so the tag has to exist before
		// bindView runs.
		convertView = super.createView(position, convertView, parent);

		CompositeViewHolder	holder = new CompositeViewHolder();
		holder.item										= null;
		holder.rootView 							= (LinearLayout) convertView;
		holder.contentBase						= (RelativeLayout) convertView.findViewById(R.id.dialog_building_composite_content_base);
		holder.nameText								= (TextView) convertView.findViewById(R.id.dialog_building_composite_content_name);
		holder.imageView							= (ImageView) convertView.findViewById(R.id.dialog_building_composite_content_image);
		holder.platinumCount					= (TextView) convertView.findViewById(R.id.dialog_building_composite_content_platinum_count);
		holder.goldCount							= (TextView) convertView.findViewById(R.id.dialog_building_composite_content_gold_count);
		holder.silverCount						= (TextView) convertView.findViewById(R.id.dialog_building_composite_content_silver_count);
		holder.bronzeCount						= (TextView) convertView.findViewById(R.id.dialog_building_composite_content_bronze_count);
		holder.stoneCount							= (TextView) convertView.findViewById(R.id.dialog_building_composite_content_stone_count);
		holder.newBadge								= (ImageView) convertView.findViewById(R.id.dialog_building_composite_content_new);
		convertView.setTag(holder);

		return convertView;
	}

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		CompositeItem	item = (CompositeItem) getItem(position);
		if (item == null)	convertView = bindEmptyView(position, convertView, parent);
		else							convertView = bindItem(position, convertView, parent);

		return convertView;
	}

	protected View bindItem(int position, View convertView, ViewGroup parent) {
		Context								context		= getContext();
		CompositeViewHolder		holder		= (CompositeViewHolder) convertView.getTag();
		CompositeItem					item			= (CompositeItem) super.getItem(position);
		// The same object as last time means the row already shows it, so nothing is rewritten.
		boolean								changed		= (holder.item != item);

		if (changed) {
			CompositeRecipe	recipe		= GameTables.getBonus(item.kind);
			// FILL_PARENT undoes any fixed spacer height that bindEmptyView set on this recycled
			// view.
			if (holder.rootView.getLayoutParams() != null)	holder.rootView.getLayoutParams().height = AbsListView.LayoutParams.FILL_PARENT;
			else																						holder.rootView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
			holder.contentBase.setVisibility(View.VISIBLE);
	
			// recipe.startTime is used as a building id and wins when it is zero or above;
			// recipe.endTime is used as an item id only when startTime is negative, and with both
			// negative the name and image keep their previous contents.
			if (recipe.startTime >= 0) {
				BuildingInfo	buildingInfo	 = GameTables.findBuilding(recipe.startTime);

				int width = 128;
				int height = 128;
				holder.nameText.setText(TextureLoader.getString(context, buildingInfo.name));
				holder.imageView.setImageDrawable(TextureLoader.getDrawable(context, buildingInfo.descriptionKey));
				// sizeName 3 gives a 160 square and 4 a 192 square in base units, any other value
				// 128; at fit scale 1.5, size 4 becomes 288 by 288 pixels.
				switch (buildingInfo.sizeName) {
				case 0:
					width = 128;
					height = 128;
					break;
				case 1:
					width = 128;
					height = 128;
					break;
				case 2:
					width = 128;
					height = 128;
					break;
				case 3:
					width = 160;
					height = 160;
					break;
				case 4:
					width = 192;
					height = 192;
					break;
				}
				holder.imageView.getLayoutParams().width = (int) (width * ScreenSize.getFitScaleX());
				holder.imageView.getLayoutParams().height = (int) (height * ScreenSize.getFitScaleY());
		
			} else if (recipe.endTime >= 0){
				// This branch does not touch the image's layout size.
				ItemInfo2	iteminfo = GameTables.getItem(recipe.endTime);
	
				holder.nameText.setText(TextureLoader.getString(context, iteminfo.name));
				holder.imageView.setImageDrawable(TextureLoader.getDrawable(context, iteminfo.description));
			}
			
			Ingredient[] ingredients = GameTables.getItemsOfType(item.kind);
			// Owned amounts for reward kinds 5 down to 1, matched below against ingredient.x to
			// choose the platinum, gold, silver, bronze or stone counter.
			long		platinumCount		= GameData.getRewardCount(5);
			long		goldCount				= GameData.getRewardCount(4);
			long		silverCount			= GameData.getRewardCount(3);
			long		bronzeCount			= GameData.getRewardCount(2);
			long		stoneCount			= GameData.getRewardCount(1);
			// All counters are cleared first, then the kinds listed in this recipe are written.
			holder.platinumCount.setText("");
			holder.goldCount.setText("");
			holder.silverCount.setText("");
			holder.bronzeCount.setText("");
			holder.stoneCount.setText("");
			for (int idx = 0; idx < ingredients.length; idx++) {
				Ingredient ingredient = ingredients[idx];
				
				// Each ingredient writes its required amount y as ×y into its kind's counter, red
				// when the owned amount is below y and dark brown otherwise; needing 3 gold while
				// owning 2 shows a red ×3. Kinds outside 1 to 5 are ignored.
				if (ingredient.x == 5) {
					holder.platinumCount.setText(String.format("×%d", ingredient.y));
					if (platinumCount < ingredient.y)	{
						holder.platinumCount.setTextColor(Color.argb(255, 240, 32, 0));
					} else {
						holder.platinumCount.setTextColor(Color.argb(255, 80, 64, 48));
					}
				} else if (ingredient.x == 4) {
					holder.goldCount.setText(String.format("×%d", ingredient.y));
					if (goldCount < ingredient.y)	{
						holder.goldCount.setTextColor(Color.argb(255, 240, 32, 0));
					} else {
						holder.goldCount.setTextColor(Color.argb(255, 80, 64, 48));
					}
				} else if (ingredient.x == 3) {
					holder.silverCount.setText(String.format("×%d", ingredient.y));
					if (silverCount < ingredient.y)	{
						holder.silverCount.setTextColor(Color.argb(255, 240, 32, 0));
					} else {
						holder.silverCount.setTextColor(Color.argb(255, 80, 64, 48));
					}
				} else if (ingredient.x == 2) {
					holder.bronzeCount.setText(String.format("×%d", ingredient.y));
					if (bronzeCount < ingredient.y)	{
						holder.bronzeCount.setTextColor(Color.argb(255, 240, 32, 0));
					} else {
						holder.bronzeCount.setTextColor(Color.argb(255, 80, 64, 48));
					}
				} else if (ingredient.x == 1) {
					holder.stoneCount.setText(String.format("×%d", ingredient.y));
					if (stoneCount < ingredient.y)	{
						holder.stoneCount.setTextColor(Color.argb(255, 240, 32, 0));
					} else {
						holder.stoneCount.setTextColor(Color.argb(255, 80, 64, 48));
					}
				}
			}
	
			if (recipe.active)	holder.newBadge.setVisibility(View.VISIBLE);
			else							holder.newBadge.setVisibility(View.GONE);
	
			// Set only after every field is written, so the skip above never leaves a half-built
			// row.
			holder.item = item;
		}
		return convertView;
	}

	protected View bindEmptyView(int position, View convertView, ViewGroup parent) {
		CompositeViewHolder	holder	= (CompositeViewHolder) convertView.getTag();
		Bundle					settings		= BuildingDialog.getInstance().getArgs();
		int							pageMax			= settings.getInt("page_max");
		float						height;

		// Spacers alternate by position parity: even positions get 65 base units with more than
		// one page and 24 otherwise, odd ones get 280; at fit scale 1.0 with one page, positions 0
		// and 1 are 24 and 280 pixels.
		if (position % 2 == 0) {
			height = (pageMax > 1 ? 65 : 24) * ScreenSize.getFitScaleY();
		} else {
			height = 280 * ScreenSize.getFitScaleY();
		}

		if (holder.rootView.getLayoutParams() != null)	holder.rootView.getLayoutParams().height = (int) height;
		else																						holder.rootView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int) height));
		holder.contentBase.setVisibility(View.GONE);
		// Cleared so the next real entry bound to this view is always rebound.
		holder.item				= null;

		return convertView;
	}

	/**
	 * Only real entries can be selected.
	 */
	@Override
	public boolean isEnabled(int position) {
		return (getItem(position) != null);
	}
}
