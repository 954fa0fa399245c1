/*
 * Holds the views of one storage grid cell, looked up once by StorageGridAdapter.createView, and
 * the crop item last bound, compared by identity to skip redundant rebinding.
 */
package com.jalrimex.town.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.data.CropStorageItem;

public class StorageGridHolder {
    public CropStorageItem item;
    public LinearLayout root;
    public RelativeLayout content;
    public TextView name;
    public ImageView image;
    public RelativeLayout levelFrame;
    public TextView level;
    public RelativeLayout lockFrame;
    public TextView count;
    public ImageView newBadge;
}
