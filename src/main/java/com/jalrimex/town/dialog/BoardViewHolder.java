/*
 * A plain holder that caches one board row's child views and the BoardMessage last bound to it, so
 * BoardListAdapter finds views once and can skip rebinding the same message.
 */
package com.jalrimex.town.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrimex.town.data.BoardMessage;

public class BoardViewHolder
{
    public BoardMessage item;
    public LinearLayout root;
    public TextView infoText;
    public ImageView friendIcon;
    public ImageView newIcon;
    public TextView messageText;
    public TextView dateText;
    public ImageView visitButton;
    public ImageView replyButton;
    public ImageView deleteButton;
    public ImageView notifyButton;
}
