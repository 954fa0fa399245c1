/*
 * Holds one block-list row's views and the entry it last showed, so BlockListAdapter can skip
 * rebinding unchanged rows.
 */
package com.jalrimex.town.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrimex.town.data.FriendEntry;

public class BlockListViewHolder {
    public FriendEntry user;
    public LinearLayout rootView;
    public LinearLayout bodyFrame;
    public TextView nameText;
    public ImageView removeButton;
}
