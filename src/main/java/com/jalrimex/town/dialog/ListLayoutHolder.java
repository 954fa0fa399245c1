/*
 * Plain set of view references for a list layout with a top frame, list view, title and bottom
 * bar; it has no behaviour of its own.
 */
package com.jalrimex.town.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ListLayoutHolder
{
	public RelativeLayout	topFrame;
	public ListView			listView;
	public TextView			bottomLabel;
	public RelativeLayout	bottomFrame;
	public ImageView		bottomArrow;
	public TextView			bottomText;
	public LinearLayout		bottomBase;
	public ImageView		bottomIcon;
	public TextView			titleText;
	public ImageView		bottomButton;
}
