/*
 * Holds the child views of one ranking row, found once in RankingAdapter2.createView and kept as
 * the row's tag.
 */
package com.jalrimex.town.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrimex.town.data.RankingEntry;

public class RankingRowHolder {
	public RankingEntry item;
	
	public LinearLayout rootLayout;
	public ImageView rankBackground;
	public ImageView rankImage;
	public TextView rankText;
	public ImageView thumbnail;
	public LinearLayout infoFrame;
	public TextView infoText;
	public ImageView friendIcon;
	public ImageView visitButton;
}
