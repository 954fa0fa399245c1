/*
 * Plain holder for the widget references of a list dialog or row layout (title, header, count,
 * name and footer views), filled by the code that inflates it; it has no behaviour of its own.
 */
package com.jalrimex.town.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DialogViewHolder {
	public RelativeLayout rootFrame;
	public ListView listView;
	public TextView titleText;
	public RelativeLayout headerFrame;
	public TextView headerText;
	public ImageView headerIcon;
	public TextView countText;
	public ImageView countIcon;
	public TextView nameText;
	public LinearLayout footerLayout;
	public ImageView footerIcon;
	public TextView footerText;
	public ImageView footerButton;
}
