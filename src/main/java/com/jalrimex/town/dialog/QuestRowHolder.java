/*
 * Holds one quest row's child views, found once in QuestListAdapter.createView and stored as the
 * row's tag, plus the quest last bound to that row by bindView.
 */
package com.jalrimex.town.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.data.PlayerQuest;

public class QuestRowHolder {

	public LinearLayout rootView;
	public RelativeLayout base;
	public ImageView icon;
	public LinearLayout detailFrame;
	public LinearLayout detailUpperFrame;
	public TextView type;
	public TextView limit;
	public TextView name;
	public TextView count;
	public ImageView arrow;
	public ImageView newBadge;
	public PlayerQuest quest;
}
