/*
 * Plain holder cached as a quest row's view tag: the adapter fills the view fields once when the
 * row is created and sets content to the quest whenever it binds an active one.
 */
package com.jalrimex.town.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.data.PlayerQuest;

/**
 * クエスト資料項目
 * 
 */
public class QuestContentHolder {
	
	
	/*
	 * メンバ属性
	 */
	
	public PlayerQuest		content;
	
	public LinearLayout		root;
	public RelativeLayout	base;
	public ImageView		icon;
	public LinearLayout		detailFrame;
	public LinearLayout		detailUpperFrame;
	public TextView			type;
	public TextView			limit;
	public TextView			name;
	public TextView			count;
	public ImageView		arrowButton;
	public ImageView		newBadge;
	
	

}
