/*
 * Holds the views of one storage row, looked up once by StorageContentAdapter.createView, plus the
 * building entry last bound, which bindItem compares by identity before rebinding.
 */
package com.jalrimex.town.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.data.BuildingEntry;

public class StorageContentHolder {
    public BuildingEntry item;
    public LinearLayout root;
    public RelativeLayout content;
    public TextView name;
    public ImageView image;
    public RelativeLayout levelFrame;
    public TextView level;
    public RelativeLayout lockFrame;
    public TextView lockLevel;
    public TextView count;
    public ImageView newBadge;
}
