/*
 * Fills the rows of BuildingDialog's building list from BuildingInfo entries, where a null entry
 * stands for a spacer row. createView runs once per new row view and stores a BuildingViewHolder
 * as its tag. bindView then sends null entries to bindEmptyView and real ones to bindItem, which
 * does nothing when the holder already shows the same object. While a story is playing, bindView
 * also places or hides the shared ArrowOverlay on rows that got a new entry. It decides this from
 * the dialog's "tab" argument and the story and group ids.
 */
package com.jalrimex.town.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.jalrimex.town.data.BuildingLevelInfo;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.overlay.ArrowOverlay;
import com.jalrimex.town.story.StoryManager;

import java.util.List;

public class BuildingListAdapter extends ScalingArrayAdapter2 {
	public BuildingListAdapter(Context context, int textViewResourceId, List objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		// The base class supplies the row view, and every later bind reads the holder back from
		// the tag set below, so the tag has to exist before bindView runs.
		convertView = super.createView(position, convertView, parent);

		BuildingViewHolder holder = new BuildingViewHolder();
		holder.item							= null;
		holder.rootView 				= (LinearLayout) convertView;
		holder.contentBase			= (RelativeLayout) convertView.findViewById(R.id.dialog_building_content_base);
		holder.nameText					= (TextView) convertView.findViewById(R.id.dialog_building_content_name);
		holder.imageView				= (ImageView) convertView.findViewById(R.id.dialog_building_content_image);
		holder.lockFrame				= (RelativeLayout) convertView.findViewById(R.id.dialog_building_content_lock_frame);
		holder.lockLevelText		= (TextView) convertView.findViewById(R.id.dialog_building_content_lock_level);
		holder.currencyIcon			= (ImageView) convertView.findViewById(R.id.dialog_building_content_currency);
		holder.priceText				= (TextView) convertView.findViewById(R.id.dialog_building_content_price);
		holder.newBadge					= (ImageView) convertView.findViewById(R.id.dialog_building_content_new);
		convertView.setTag(holder);

		return convertView;
	}

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		BuildingViewHolder holder = (BuildingViewHolder) convertView.getTag();

		BuildingInfo item = (BuildingInfo) getItem(position);
		// Taken before bindItem runs, because bindItem stores the new item in the holder and a
		// check made afterwards would always be false.
		boolean itemChanged = (holder.item != item);

		if (item == null)	convertView = bindEmptyView(position, convertView, parent);
		else							convertView = bindItem(position, convertView, parent);

		//チュートリアルのオーバーレイ
		if (StoryManager.getInstance().isPlaying() && itemChanged) {
			Context	context						= getContext();
			StoryManager	storyMgr		= StoryManager.getInstance();
			ArrowOverlay		overlay			= ArrowOverlay.getInstance();
			int						sceneId			= storyMgr.getStoryId();
			int						phaseId			= storyMgr.getGroupIndex();
			Bundle				settings		= BuildingDialog.getInstance().getArgs();
			int						tabId				= settings.getInt("tab");
			// Spacer rows get -1, which matches no case below, so on them the arrow can only be
			// hidden.
			int	 					buildingId		= (item != null ? item.characterId : -1);

			// Each matching case places the arrow 69 by 93 base units into the row's content base,
			// scaled to the screen; with fit scales of 1.5 that is 103 by 139 pixels after
			// truncation.
			switch (tabId) {
			case 1:
				if (sceneId == 1000 && phaseId == 1 && buildingId == 1002) {
					overlay.setType(0);
					overlay.setOffsetX((int)(69.0f * ScreenSize.getFitScaleX()));
					overlay.setOffsetY((int)(93.0f * ScreenSize.getFitScaleY()));
					overlay.showOverlay(context, holder.contentBase);
				} else if (sceneId == 1001 && phaseId == 1 && buildingId == 1001) {
					overlay.setType(0);
					overlay.setOffsetX((int)(69.0f * ScreenSize.getFitScaleX()));
					overlay.setOffsetY((int)(93.0f * ScreenSize.getFitScaleY()));
					overlay.showOverlay(context, holder.contentBase);
				} else {
					// The arrow is hidden only when this row's content base holds its root view,
					// so binding an unrelated row leaves an arrow on another row in place.
					if (holder.contentBase.findViewById(R.id.view_arrow_root) != null)	overlay.hideOverlay();
				}
				break;
				
			case 2:
				if (sceneId == 1002 && phaseId == 1 && buildingId == 1009) {
					overlay.setType(0);
					overlay.setOffsetX((int)(69.0f * ScreenSize.getFitScaleX()));
					overlay.setOffsetY((int)(93.0f * ScreenSize.getFitScaleY()));
					overlay.showOverlay(context, holder.contentBase);
				} else {
					if (holder.contentBase.findViewById(R.id.view_arrow_root) != null)	overlay.hideOverlay();
				}
				break;

			default:
				if (holder.contentBase.findViewById(R.id.view_arrow_root) != null)	overlay.hideOverlay();
				break;
			}
		}

		return convertView;
	}

	protected View bindItem(int position, View convertView, ViewGroup parent) {
		Context 						context			= getContext();
		BuildingViewHolder	holder		= (BuildingViewHolder) convertView.getTag();
		BuildingInfo				item			= (BuildingInfo) super.getItem(position);
		boolean 						itemChanged	= (holder.item != item);

		// When the row already shows this object the view is returned untouched; every other path
		// rewrites all fields because the view may have shown another entry.
		if (itemChanged) {
			TownObject	user			= GameData.getUserInfo();
			// The displayed price always comes from the building's level 1 parameters.
			BuildingLevelInfo	levelInfo		= GameTables.findBuildingParam(item.characterId, 1);

			// Resets the height to FILL_PARENT because bindEmptyView may have left a fixed spacer
			// height on this recycled view.
			if (holder.rootView.getLayoutParams() != null)	holder.rootView.getLayoutParams().height = AbsListView.LayoutParams.FILL_PARENT;
			else																						holder.rootView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
			holder.contentBase.setVisibility(View.VISIBLE);
			holder.nameText.setText(TextureLoader.getString(context, item.name));

			holder.currencyIcon.setVisibility(View.VISIBLE);
			// attrName 0 prices in buildMoney and 1 in buildCoin, each with its own icon; 2 and 3
			// both blank the price, and any other value keeps the icon and price from the previous
			// bind.
			switch (item.attrName) {
			case 0:
				holder.currencyIcon.setImageResource(R.drawable.bldlist_coin01_a);
				holder.priceText.setText(Utility.formatWithSeparators(levelInfo.buildMoney, 3));
				break;

			case 1:
				holder.currencyIcon.setImageResource(R.drawable.bldlist_coin02_a);
				holder.priceText.setText(Utility.formatWithSeparators(levelInfo.buildCoin, 3));
				break;

			case 2:
				holder.currencyIcon.setImageResource(R.drawable.blank);
				holder.priceText.setText(R.string.blank);
				break;

			case 3:
				holder.currencyIcon.setImageResource(R.drawable.blank);
				holder.priceText.setText(R.string.blank);
				break;
			}

			// The required level is item.hitPoints, and the lock frame shows while the user's
			// level is below it, e.g. hitPoints 5 with user level 3 locks the row.
			holder.lockLevelText.setText("Level " + Integer.toString(item.hitPoints));
			holder.lockLevelText.setVisibility(View.VISIBLE);
			if (user.level < item.hitPoints)	holder.lockFrame.setVisibility(View.VISIBLE);
			else																	holder.lockFrame.setVisibility(View.GONE);
			if (item.locked)	holder.newBadge.setVisibility(View.VISIBLE);
			else						holder.newBadge.setVisibility(View.GONE);

			// For category 3 the lock frame is forced on once the current campaign rank reaches
			// the level limit, whatever the check above decided; the label then shows the next
			// level, or is hidden when getNextLevel returns a negative value.
			if (item.categoryName == 3) {
				int		campaignRank		= GameData.getCurrentCampaignRank();
				int		masterLevelId		= GameData.getCurrentLevelLimit();
				int		nextLevelId			= GameData.getNextLevel();

				if (campaignRank >= masterLevelId) {
					if (nextLevelId >= 0) {
						holder.lockLevelText.setVisibility(View.VISIBLE);
						holder.lockLevelText.setText("Level " + nextLevelId);
					} else {
						holder.lockLevelText.setVisibility(View.GONE);
					}

					holder.lockFrame.setVisibility(View.VISIBLE);
				}
			}

			// Runs after the currency switch, so a locked row hides the icon and overwrites the
			// price with question marks.
			if (item.hitPoints > user.level) {
				holder.currencyIcon.setVisibility(View.GONE);
				holder.priceText.setText("??????");
			}

			holder.imageView.setTag(item.descriptionKey);
			Drawable	drawable	= BuildingDialog.getCachedDrawable(item.descriptionKey);
			if (drawable != null) {
				holder.imageView.setImageDrawable(drawable);
				holder.imageView.setVisibility(View.VISIBLE);
			} else {
				holder.imageView.setVisibility(View.INVISIBLE);
				BuildingDialog.queueDownload(context, item.descriptionKey, item.descriptionKey);
				BuildingDialog.loadImageAsync(context, item.descriptionKey, holder.imageView);
			}

			// Stored last, so the skip at the top applies only after a bind has finished.
			holder.item = item;
		} 

		return convertView;
	}

	protected View bindEmptyView(int position, View convertView, ViewGroup parent) {
		BuildingViewHolder	holder				= (BuildingViewHolder) convertView.getTag();
		Bundle	settings			= BuildingDialog.getInstance().getArgs();
		int			pageMax				= settings.getInt("page_max");
		float		height;

		// Spacer height depends on position modulo 5: positions 0, 5, 10 get 65 base units with
		// more than one page and 36 otherwise, and other spacers get 200; at fit scale 2.0 with
		// three pages, position 5 is 130 pixels and position 7 is 400.
		if (position % 5 == 0) {
			height = (pageMax > 1 ? 65 : 36) * ScreenSize.getFitScaleY();
		} else {
			height = 200 * ScreenSize.getFitScaleY();
		}

		if (holder.rootView.getLayoutParams() != null)	holder.rootView.getLayoutParams().height = (int) height;
		else																						holder.rootView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int) height));
		holder.contentBase.setVisibility(View.GONE);
		// Cleared so a real item bound to this view later is always treated as changed.
		holder.item				= null;

		return convertView;
	}

	/**
	 * Spacer rows cannot be selected.
	 */
	@Override
	public boolean isEnabled(int position) {
		return (getItem(position) != null);
	}
}
