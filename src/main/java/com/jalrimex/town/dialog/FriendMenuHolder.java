/*
 * Plain holder of public view references for a friend popup; it has no behaviour, so the code that
 * fills it decides which fields are set, and any it leaves unset stay null.
 */
package com.jalrimex.town.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

// 
// フレンドポップアップで使用するViewHolder
//
public class FriendMenuHolder {
	public RelativeLayout root;
	public RelativeLayout bodyFrame;

	public TextView label;
	public TextView subLabel;
	public TextView badge;
	public ImageView icon;
	public ImageView image;
	public ImageView statusIcon;
	public LinearLayout frame;
	public TextView caption;

	public ListView list;
	public TextView title;
	public ImageView markIcon;
}
