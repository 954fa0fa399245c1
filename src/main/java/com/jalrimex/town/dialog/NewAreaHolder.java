/*
 * Holds the views of one new-area row, found once by NewAreaAdapter.createView, and the item last
 * bound, which bindItem compares by identity to skip rebinding the same object.
 */
package com.jalrimex.town.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.data.InventoryItem;

public class NewAreaHolder {
    public InventoryItem item;
    public LinearLayout root;
    public RelativeLayout content;
    public TextView name;
    public ImageView image;
    public RelativeLayout lockFrame;
    public LinearLayout lockBase;
    public RelativeLayout checkFrame;
    public ImageView currency;
    public TextView price;
    public ImageView newBadge;
}
