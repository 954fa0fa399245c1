/*
 * Caches one area row's views so binding avoids repeated lookups, while item and parity record the
 * last bound state.
 */
package com.jalrimex.town.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.data.BuildingEntry2;

public class AreaViewHolder {
    public LinearLayout rootLayout;
    public RelativeLayout contentBase;
    public ImageView currencyIcon;
    public ImageView newBadge;
    public RelativeLayout lockFrame;
    public RelativeLayout checkFrame;
    public TextView nameText;
    public TextView lockLevelText;
    public TextView priceText;
    /**
     * A null item with parity -1 marks a fresh or spacer-bound view that must be fully rebound.
     */
    public BuildingEntry2 item;
    public int parity;

    public AreaViewHolder() {
        super();
    }

}
