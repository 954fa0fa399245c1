package com.jalrimex.town.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Public view references for a report list dialog: title, a featured entry with date, remaining
 * text, gift, message and decide button, a count, the ListView and a bottom bar. It has no
 * behavior; the builder of the dialog fills and reads them.
 */
public class ReportListHolder {
	public RelativeLayout root;
	public TextView title;
	public RelativeLayout frame;
	public ImageView icon;
	public ImageView badge;
	public TextView dateText;
	public TextView restText;
	public ImageView giftIcon;
	public TextView messageText;
	public ImageView decideIcon;
	public TextView countText;
	public ListView list;
	public LinearLayout bottomFrame;
	public ImageView bottomIcon;
	public TextView bottomText;
	public ImageView bottomBadge;
}
