/*
 * Keeps one stamp cell's views and the last number drawn into it, so rebinding can be skipped.
 */
package com.jalrimex.town.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class StampCellHolder {
	public Integer boundNumber;
	public RelativeLayout root;
	public LinearLayout base;
	public ImageView image;
}
