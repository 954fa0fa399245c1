/*
 * Holds the views of one crop shop row and the record last bound to it, which CropShopAdapter
 * compares to skip unneeded rebinding.
 */
package com.jalrimex.town.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.data.EntryRecord;

public class CropShopViewHolder {
    public LinearLayout frame;
    public RelativeLayout contentBase;
    public EntryRecord item;
    public TextView nameText;
    public ImageView image;
    public ImageView currencyIcon;
    public TextView priceText;
}
