/*
 * Plain holder of view references for one crop event view: root and footer frames, title, count,
 * icon, description and a grid.
 */
package com.jalrimex.town.dialog;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CropEventViewHolder {
    public RelativeLayout rootFrame;
    
    public RelativeLayout footerFrame;
    public TextView titleText;
    public TextView countText;
    
    public ImageView iconImage;
    public TextView descriptionText;
    public GridView gridView;
}
