/*
 * Holds references only, like the friend report holder plus restText; a reused row keeps the
 * previous texts, icons and item until every field is set again.
 */
package com.jalrimex.town.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrimex.town.data.FriendMessage;

/**
 * Views of one event report row, kept in the row tag; item is the message last bound.
 */
public class ReportItemHolder {
	public FriendMessage item;
	public LinearLayout root;
	public LinearLayout bodyFrame;
	public TextView timeText;
	public TextView restText;
	public TextView messageText;
	public ImageView bonusIcon;
	public ImageView decideIcon;
	public ImageView decideIcon2;
	public ImageView checkIcon;
	public ImageView newIcon;
}
