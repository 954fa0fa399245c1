/*
 * Holds references only; nothing here clears them, so a row reused for another message keeps the
 * previous text, icons and item until each is set again.
 */
package com.jalrimex.town.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrimex.town.data.FriendMessage;

/**
 * Views of one friend report row, kept in the row tag; item is the message last bound.
 */
public class FriendReportHolder {
	public FriendMessage item;
	public LinearLayout root;
	public LinearLayout bodyFrame;
	public TextView time;
	public TextView message;
	public ImageView bonus;
	public ImageView decideButton;
	public ImageView decideButton2;
	public ImageView checkButton;
	public ImageView newIcon;
}
