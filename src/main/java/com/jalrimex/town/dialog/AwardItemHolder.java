/*
 * Holds the views of one award list row and the RankingEntry it shows. It has no behavior; the
 * code that builds rows fills and reads these fields.
 */
package com.jalrimex.town.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrimex.town.data.RankingEntry;

public class AwardItemHolder {
	public RankingEntry item;
	public LinearLayout frame;
	public ImageView thumbnail;
	public TextView titleText;
	public ImageView badge;
	public ImageView statusIcon;
	public ImageView actionIcon1;
	public ImageView actionIcon2;
	public LinearLayout bonusFrame;
	public TextView bonusText;
}
