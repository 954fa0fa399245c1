/*
 * Holds the child views of one area row plus the entry last bound to it, so NewAreaAdapter2 can
 * skip view lookups and repeat binding.
 */
package com.jalrimex.town.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.data.AreaEntry;

public class NewAreaViewHolder {
	/**
	 * Null for spacer rows and fresh views; bindItem compares it by reference.
	 */
	public AreaEntry data;
	public LinearLayout root;
	public RelativeLayout contentBase;
	public TextView nameText;
	public ImageView image;
	public RelativeLayout lockFrame;
	public LinearLayout lockBase;
	public RelativeLayout checkFrame;
	public ImageView currencyIcon;
	public TextView priceText;
	public ImageView newBadge;
}
