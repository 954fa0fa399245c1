/*
 * Holds view references for a friend popup page, grouped into header, body and button frames;
 * fields are public, and since the class has no logic, unset ones stay null.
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
public class FriendPageHolder {
	public RelativeLayout headerFrame;
	public TextView title;
	public ImageView closeButton;

	public RelativeLayout bodyFrame;
	public TextView message;
	public ListView list;

	public LinearLayout buttonFrame;
	public TextView label;
	public ImageView decideButton;
	public ImageView icon;
}
