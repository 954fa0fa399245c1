/*
 * Holds references only, with no logic; when a row is reused, its views still show the last
 * entry's name, counts and badge, and item still points at that entry, until each is set again.
 */
package com.jalrimex.town.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.data.CompositeItem;

/**
 * Views of one composite-building row, kept in the row tag; item is the entry last bound.
 */
public class CompositeViewHolder {
	public CompositeItem item;
	public LinearLayout rootView;
	public RelativeLayout contentBase;
	public TextView nameText;
	public ImageView imageView;
	public TextView platinumCount;
	public TextView goldCount;
	public TextView silverCount;
	public TextView bronzeCount;
	public TextView stoneCount;
	public ImageView newBadge;
}
