/*
 * Binds a list of area entries in which null items are spacer rows and real items show a name,
 * image, price and lock state. createView attaches a NewAreaViewHolder to each new row view as its
 * tag. bindView sends each position to bindItem or bindEmptyItem, and both reuse that holder on
 * recycled views. The lock test compares the entry's owned count with GameData's building count
 * and is the same in bindItem and isEnabled, so locked rows and spacers can't be selected. Images
 * come from BuildingDialog's cache, or are queued for download and loaded asynchronously.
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
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.Utility;

import java.util.List;

public class NewAreaAdapter2 extends ScalingArrayAdapter2 {
	public NewAreaAdapter2(Context context, int resource, List items) {
		super(context, resource, items);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		// The holder is filled once per inflated view, and its data starts null so the first
		// bindItem always binds fully.
		View view = super.createView(position, convertView, parent);
		NewAreaViewHolder holder = new NewAreaViewHolder();
		holder.data = null;
		holder.root = (LinearLayout) view;
		holder.contentBase = (RelativeLayout) view.findViewById(R.id.dialog_newarea_content_base);
		holder.nameText = (TextView) view.findViewById(R.id.dialog_newarea_content_name);
		holder.image = (ImageView) view.findViewById(R.id.dialog_newarea_content_image);
		holder.lockFrame = (RelativeLayout) view.findViewById(R.id.dialog_newarea_content_lock_frame);
		holder.lockBase = (LinearLayout) view.findViewById(R.id.dialog_newarea_content_lock_base);
		holder.checkFrame = (RelativeLayout) view.findViewById(R.id.dialog_newarea_content_check_frame);
		holder.currencyIcon = (ImageView) view.findViewById(R.id.dialog_newarea_content_currency);
		holder.priceText = (TextView) view.findViewById(R.id.dialog_newarea_content_price);
		holder.newBadge = (ImageView) view.findViewById(R.id.dialog_newarea_content_new);
		
		view.setTag(holder);
		
		return view;
	}

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		AreaEntry data = (AreaEntry) getItem(position);
		
		if (data == null) {
			return bindEmptyItem(position, convertView, parent);
		}
		else {
			return bindItem(position, convertView, parent);
		}
	}

	protected View bindItem(int position, View convertView, ViewGroup parent) {
		Context context = getContext();

		NewAreaViewHolder holder = (NewAreaViewHolder) convertView.getTag();
		AreaEntry data = (AreaEntry) super.getItem(position);

		// Skips rebinding when the recycled view already shows this same entry, compared by
		// reference.
		if (holder.data != data) {
			int areaUnlockArgument = GameData.getBuildingCount();
			int areaCount = GameData.countItemsOfType(data.shopId);
			
			
			
			// Height goes back to FILL_PARENT because a recycled spacer view may still carry a
			// fixed spacer height.
			if (holder.root.getLayoutParams() != null) {
				holder.root.getLayoutParams().height = ViewGroup.LayoutParams.FILL_PARENT;
			}
			else {
				holder.root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			}
			holder.contentBase.setVisibility(View.VISIBLE);
			holder.nameText.setText(TextureLoader.getString(context, data.name));
			holder.lockBase.setVisibility(View.GONE);
			// An entry is open while its owned count is below GameData's building count; e.g. with
			// 3 buildings, a count of 2 hides the lock and a count of 3 shows it.
			if (areaCount < areaUnlockArgument) {
				holder.lockFrame.setVisibility(View.GONE);
				holder.checkFrame.setVisibility(View.GONE);
			}
			else {
				holder.lockFrame.setVisibility(View.VISIBLE);
				holder.checkFrame.setVisibility(View.VISIBLE);
			}
			holder.newBadge.setVisibility(View.GONE);
			
			// price is used first, and stock only when price is 0 or less.
			if (data.price > 0) {
				holder.currencyIcon.setImageResource(R.drawable.bldlist_coin01_a);
				holder.priceText.setText(Utility.formatWithSeparators(data.price, 3));
			}
			else if (data.stock > 0) {
				holder.currencyIcon.setImageResource(R.drawable.bldlist_coin02_a);
				holder.priceText.setText(Utility.formatWithSeparators(data.stock, 3));
			}
			
			
			// The description key is set as the image's tag. Without a cached drawable the image
			// stays invisible while the same key is queued for download and loaded asynchronously
			// into it.
			holder.image.setTag(data.description);
			Drawable cachedDrawable = BuildingDialog.getCachedDrawable(data.description);
			if (cachedDrawable != null) {
				holder.image.setImageDrawable(cachedDrawable);
				holder.image.setVisibility(View.VISIBLE);
			}
			else {
				holder.image.setVisibility(View.INVISIBLE);
				BuildingDialog.queueDownload(context, data.description, data.description);
				BuildingDialog.loadImageAsync(context, data.description, holder.image);
			}

			holder.data = data;
		}
		
		return convertView;
	}

	// Empty rows act as spacers between the area rows
	protected View bindEmptyItem(int position, View convertView, ViewGroup parent) {
		NewAreaViewHolder holder = (NewAreaViewHolder) convertView.getTag();
		
		int pageMax = BuildingDialog.getInstance().getArgs().getInt("page_max");

		int height;
		// Even positions are 65 tall when the dialog has more than one page and 36 otherwise, and
		// odd positions are 300; e.g. 300 at a fit scale of 1.5 gives 450.
		if (position % 2 == 0) {
			if (pageMax > 1) {
				height = 65;
			}
			else {
				height = 36;
			}
		}
		else {
			height = 300;
		}
		height = (int) (height * ScreenSize.getFitScaleY());
		
		if (holder.root.getLayoutParams() != null) {
			holder.root.getLayoutParams().height = height;
		}
		else {
			holder.root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height));
		}
		holder.contentBase.setVisibility(View.GONE);
		
		// Clearing data makes the next bindItem on this recycled view bind fully.
		holder.data = null;
		
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// Uses the same lock test as bindItem, so only unlocked real entries are enabled and
		// spacers never are.
		boolean result = false;
		
		AreaEntry data = (AreaEntry) getItem(position);
		
		if (data != null) {
			
			int areaUnlockArgument = GameData.getBuildingCount();
			int areaCount = GameData.countItemsOfType(data.shopId);
			
			if (areaCount < areaUnlockArgument) {
				result = true;
			}
			else {
				result = false;
			}
			
		}
		else {
			result = false;
		}
		
		return result;
	}
}
