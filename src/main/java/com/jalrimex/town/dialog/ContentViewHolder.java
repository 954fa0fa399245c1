/*
 * Holds one list row's frames, layouts, icon and text views so each is looked up only once, with
 * model holding the GachaListEntry that the row shows.
 */
package com.jalrimex.town.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.data.GachaListEntry;

public class ContentViewHolder {
    public RelativeLayout baseFrame;
    public RelativeLayout lockFrame;
    public LinearLayout rootLayout;
    public LinearLayout contentLayout;
    public ImageView iconImage;
    public TextView titleText;
    public TextView descriptionText;
    public TextView priceText;
    public GachaListEntry model;

    public ContentViewHolder() {
        super();
    }

}
