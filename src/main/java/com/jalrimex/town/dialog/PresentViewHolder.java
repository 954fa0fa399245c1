/*
 * Holds the views of one present-list row and the FriendEntry last bound to it; PresentListAdapter
 * fills and reads it through the row's tag.
 */
package com.jalrimex.town.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrimex.town.data.FriendEntry;

public class PresentViewHolder {
	public LinearLayout root;
	public LinearLayout bodyFrame;
	public TextView text;
	public ImageView downButton;
	public TextView countText;
	public ImageView upButton;
	public ImageView sendButton;
	public ImageView messageButton;

	public FriendEntry item;
}
