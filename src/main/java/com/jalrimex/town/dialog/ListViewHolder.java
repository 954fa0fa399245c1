/*
 * Holds direct references to the views of a list-style dialog layout, so code that fills the
 * dialog can reach them without repeated findViewById lookups.
 */
package com.jalrimex.town.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ListViewHolder {
  
  public RelativeLayout rootLayout;
  public LinearLayout headerLayout;
  public TextView headerTitle;
  public ImageView headerIcon;
  public ListView listView;
  public RelativeLayout emptyFrame;
  public RelativeLayout footerFrame;
  public TextView emptyText;
  public TextView messageText;
  public LinearLayout bodyLayout;
  public ImageView logoImage;
  public TextView titleText;
  public ImageView closeButton;
  
}
