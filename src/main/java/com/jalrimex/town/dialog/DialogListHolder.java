/*
 * Groups a list dialog's views: a header with title and icon, the ListView, an empty-state frame
 * and a footer area with text, icon and badge. It has no logic, so the code that builds the dialog
 * fills and reads these references.
 */
package com.jalrimex.town.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DialogListHolder {
	public RelativeLayout root;
	public LinearLayout header;
	public TextView title;
	public ImageView icon;
	public ListView list;
	public RelativeLayout emptyFrame;
	public RelativeLayout footerFrame;
	public TextView footerTitle;
	public TextView footerText;
	public LinearLayout footerBase;
	public ImageView footerIcon;
	public TextView footerLabel;
	public ImageView footerBadge;
}
