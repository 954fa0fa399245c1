/*
 * Holds the views of one building list row together with the entry last bound to it;
 * BuildingListAdapter creates one per row view and keeps it as the view's tag.
 */
package com.jalrimex.town.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.data.BuildingInfo;

public class BuildingViewHolder {
	//通常のビルディング
	public BuildingInfo				item;

	public LinearLayout				rootView;
	public RelativeLayout			contentBase;
	public TextView						nameText;
	public ImageView					imageView;
	public RelativeLayout			lockFrame;
	public TextView						lockLevelText;
	public ImageView					currencyIcon;
	public TextView						priceText;
	public ImageView					newBadge;
	
}
