/*
 * Caches a friend row's child views for FriendListAdapter; item is the FriendEntry last bound,
 * compared by reference to skip rebuilding, and is null right after createView.
 */
package com.jalrimex.town.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrimex.town.data.FriendEntry;

//
// フレンドアダプタで使用するViewHolder
//
public class FriendViewHolder {
	public FriendEntry item;
	
	public LinearLayout root;
	public ImageView lamp;
	public ImageView thumb;
	public LinearLayout mainFrame;
	public LinearLayout infoFrame;
	public TextView text;
	public ImageView bonus;
	public ImageView checkButton;
	public ImageView visitButton;
	public ImageView giftButton;
	public ImageView deleteButton;
}
