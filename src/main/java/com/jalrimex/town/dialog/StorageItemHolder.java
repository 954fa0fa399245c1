/*
 * Holds the name, image and count views of one storage item row, plus the last bound item for
 * identity checks.
 */
package com.jalrimex.town.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.data.ItemInfo2;

public class StorageItemHolder {
    public ItemInfo2 item;
    public LinearLayout root;
    public RelativeLayout content;
    public TextView name;
    public ImageView image;
    public TextView count;
}
