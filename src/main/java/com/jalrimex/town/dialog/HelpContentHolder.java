/*
 * Caches a help row's views and the HelpItem last bound to it; stored as the row's tag, it lets
 * bindView skip rebinding when the item is unchanged.
 */
package com.jalrimex.town.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HelpContentHolder {
    // Views
    public HelpItem item;
    public LinearLayout root;
    public LinearLayout contentFrame;
    public LinearLayout titleFrame;
    public ImageView titleIcon;
    public TextView titleText;
    public LinearLayout textFrame;
    public TextView bodyText;
    public LinearLayout webButton;
    public TextView webText;
}
