/*
 * Keeps one ranking row's child views plus the entry last bound to it, so RankingAdapter can find
 * them through the row's tag and skip rebinding the same entry.
 */
package com.jalrimex.town.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrimex.town.data.RankingEntry;

public class RankingViewHolder {
  
  public RankingEntry item;
  public LinearLayout root;
  public ImageView rankBack;
  public ImageView rankImage;
  public TextView rankText;
  public ImageView thumb;
  public LinearLayout infoFrame;
  public TextView infoText;
  public ImageView friendIcon;
  public ImageView visitButton;
  
}
