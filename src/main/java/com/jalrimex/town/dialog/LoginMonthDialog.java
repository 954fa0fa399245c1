/*
 * Shows a month calendar of login rewards and animates the check mark on today's cell, using one
 * shared instance. resolveContentParent titles the dialog with the month from args, and fillDays
 * lays out one cell per entry of GameData.getStageList in a five-column grid, each cell tagged
 * with its day number. The animation moves on only as tick is called. advance steps a small state
 * machine: it waits, reveals today's check mark, waits again, then sets mode 2 and result 1. The
 * close button acts only in mode 2, and clearDays releases the cells before a refill and on
 * release.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.Character3;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.ItemInfo2;
import com.jalrimex.town.data.Utility;

import java.util.List;

public class LoginMonthDialog extends BaseDialog {
	
	// - 継承先のクラス以外ではインスタンスの直接取得・作成を禁止する -
	// インスタンス
	private static LoginMonthDialog instance = new LoginMonthDialog();
	//　非公開コンストラクタ
	protected LoginMonthDialog() {}
	//　インスタンスの取得メソッド
	public static LoginMonthDialog getInstance(){
		return instance;
	}
	
	// コンテンツ
	public RelativeLayout rootView;
	public RelativeLayout titleFrame;
	public TextView titleText;
	public RelativeLayout dayContainer;
	public ImageView closeButton;
	
	// アニメ動作
	public int mode = 0;
	/**
	 * The current animation step; -1 and 3 both fall into the finishing default case.
	 */
	public int stage;
	/**
	 * Time spent in the current stage, in deltaTime's units, reset to 0 whenever the stage
	 * changes.
	 */
	public double elapsed;
	 
	/**
	 * タイマーを進めます。
	 */
	public static void tick( float deltaTime ) {
		LoginMonthDialog dialog = LoginMonthDialog.getInstance();
		
		if( dialog != null ) {
			dialog.advance(deltaTime);
		}
	}
	 
	/**
	 * モーダルダイアログを表示状態にします。
	 */
	public static void show47(Activity context) {
		LoginMonthDialog dialog = LoginMonthDialog.getInstance();
		
		if( dialog != null ) {
			dialog.show(context);
		}
	}
	
	/**
	 * モーダルダイアログを消去状態にします。
	 */
	public static void dismiss() {
		LoginMonthDialog dialog = LoginMonthDialog.getInstance();
		
		if( dialog != null ) {
			dialog.cancel();
		}
	}
	
	/**
	 * ダイアログで表示する View を取得します。
	 */
	@Override
	protected ViewGroup resolveContentParent(Context context) {
		Resources resources = context.getResources();
		String[] monthNames = resources.getStringArray(R.array.array_month);
		// month is 1-based, so month 3 reads monthNames[2] for the title.
		int month = args.getInt("month");
		
		// View を inflate
		LayoutInflater inflater = LayoutInflater.from( context );
		rootView = (RelativeLayout)inflater.inflate(R.layout.dialog_login_month, null);
			titleFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_login_month_title_frame);
			titleText = (TextView)rootView.findViewById(R.id.dialog_login_month_title);
			dayContainer = (RelativeLayout)rootView.findViewById(R.id.dialog_login_month_target);
			closeButton = (ImageView)rootView.findViewById(R.id.dialog_login_month_btn_close);
		
		// initialize title
		titleText.setText(String.format(context.getString(R.string.text_windowname_29), monthNames[month - 1]));
		
		// XML に基づいて View をリサイズ
		rootView.setLayoutParams(new ViewGroup.LayoutParams(800, 480));
		// Scaled from an 800 by 480 design size. Then only the root is stretched to the full
		// screen size, so the dialog covers the screen while its children keep their scaled sizes.
		Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		// ルート View を画面サイズ相当にリサイズ
		rootView.getLayoutParams().width = ScreenSize.getScreenWidth();
		rootView.getLayoutParams().height = ScreenSize.getScreenHeight();
		rootView.requestLayout();
		
		// リスナの登録
		closeButton.setOnClickListener(this);
		
		// initialize content
		fillDays(context);
		
		return rootView;
	}
	
	/**
	 * モーダルダイアログをクローズします。
	 */
	@Override
	public void cancel() {
		if( dialog != null ) {
			dialog.cancel();
			dialog = null;
		}
	}
	
	
	@Override
	public void show(Activity activity) {
		if( dialog == null ) {
			context = activity.getApplicationContext();
			resultCode = 0;
			inputLocked = false;
			// The animation restarts from the first wait each time the dialog is built.
			stage = 0;
			elapsed = 0;
			
			// The dialog can't be cancelled during the animation; calling show again while it is
			// open makes it cancelable.
			setCancelable( false );
			setMode( 1 );

			contentParent = resolveContentParent( activity );
			dialog = createDialog( activity, contentParent, contentParent.getLayoutParams() );
			dialog.show();		
		}
		else {
			setCancelable( true );
		}
	}
	
	protected ViewGroup fillDays(Context context) {
		// Each non-null entry becomes one cell. Its code is its day number, and its other fields
		// choose the reward icon and count.
		List rewards = GameData.getStageList();
		int day = args.getInt("day");
		
		// Removes cells from an earlier fill so they aren't doubled.
		clearDays();
		
		for(int i = 0; i < rewards.size(); i++) {
			Character3 reward = (Character3)rewards.get(i);
			
			if(reward == null)
				continue;
			
			// create view
			LayoutInflater inflater = LayoutInflater.from( context );
			RelativeLayout view = (RelativeLayout)inflater.inflate(R.layout.dialog_login_month_content, null);
				RelativeLayout itemFrame = (RelativeLayout)view.findViewById(R.id.dialog_login_month_content_item_frame);
				ImageView imageView = (ImageView)view.findViewById(R.id.dialog_login_month_content_image);
				TextView textView = (TextView)view.findViewById(R.id.dialog_login_month_content_num);
				ImageView checkmark = (ImageView)view.findViewById(R.id.dialog_login_month_content_check);
				RelativeLayout dayFrame = (RelativeLayout)view.findViewById(R.id.dialog_login_month_content_day_frame);
				TextView daynumText = (TextView)view.findViewById(R.id.dialog_login_month_content_day);

			// setup layout params
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(167, 148);
			// Cells go five to a row at a 146 by 137 step in design units before scaling; for
			// example, i = 7 sits in column 2, row 1, at margins 292 and 137. A null entry still
			// uses up its i, so it leaves an empty slot.
			params.setMargins((i % 5) * 146, (i / 5) * 137, 0, 0);
			view.setLayoutParams(params);
			
			BuildingInfo building = null;
			ItemInfo2 item = null;
			
			// Lookups run only when their ids are set. The building is used only by the state
			// branch below, and the item only by the endTime branch.
			if (reward.state > 0)
				building = GameTables.findBuilding(reward.state);
				
			if (reward.endTime > 0)
				item = GameTables.getItem(reward.endTime);
			
			// initialize view data
			view.setTag(Integer.valueOf(reward.code));
			daynumText.setText(Integer.toString(reward.code));
			
			// The first positive field wins, in the order type, level, exp, state, endTime; a
			// building reward with startTime 0 shows ×1.
			if (reward.type > 0) {
				imageView.setImageResource(R.drawable.bldlist_exp01_a);
				textView.setText("×" + Integer.toString(reward.type));
			}
			else if (reward.level > 0) {
				imageView.setImageResource(R.drawable.list_coin01_a);
				textView.setText("×" + Integer.toString(reward.level));
			}
			else if (reward.exp > 0) {
				imageView.setImageResource(R.drawable.list_coin02_a);
				textView.setText("×" + Integer.toString(reward.exp));
			}
			else if (reward.state > 0) {
				imageView.setImageDrawable(TextureLoader.getDrawable(context, building.descriptionKey));
				textView.setText("×" + Integer.toString((reward.startTime > 0) ? reward.startTime : 1));
			}
			else if (reward.endTime > 0) {
				imageView.setImageDrawable(TextureLoader.getDrawable(context, item.description));
				textView.setText("×" + Integer.toString(reward.flag));
			}
			
			// Past days show the check mark instead of the count, and future days show only the
			// count. Today keeps the check hidden but swaps in animated drawables, which advance
			// reveals and onShow starts.
			if (reward.code < day) {
				checkmark.setVisibility(View.VISIBLE);
				textView.setVisibility(View.GONE);
			}
			else if (reward.code > day) {
				checkmark.setVisibility(View.GONE);
				textView.setVisibility(View.VISIBLE);
			}
			else if (reward.code == day) {
				checkmark.setVisibility(View.GONE);
				checkmark.setImageResource(R.anim.anim_check);
				dayFrame.setBackgroundResource(R.anim.anim_loginback1);
				itemFrame.setBackgroundResource(R.anim.anim_loginflame01);
			}
			
			// Each cell is scaled on its own, because the container was scaled before these cells
			// were added.
			Utility.scaleView(view, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

			dayContainer.addView(view);
		}
		
		return dayContainer;
	}
	
	@Override
	public void release() {
		super.release();

		// Runs after super.release and still needs dayContainer, so that field is cleared only
		// afterwards.
		clearDays();
			
	    this.rootView = null;
	    	this.titleFrame = null;
	    	this.titleText = null;
	    	this.dayContainer = null;
			this.closeButton = null;
	}

	public void advance( float deltaTime ) {
		// Ticks before show or after cancel do nothing.
		if( dialog == null ) {
			return;
		}
		
		if( mode != 1 ) {
			return;
		}
		
		// Looked up on every tick; it is null when no cell has today's day number.
		int day = args.getInt("day");
		View dayItem = dayContainer.findViewWithTag(day);
		int prev_stage = stage;
		
		// Stage 0 waits until elapsed reaches 2. Stage 1 starts and shows today's check mark.
		// Stage 2 waits 2 more, and stage 3 reaches the default case. If today's cell is missing,
		// stage 1 gives up once elapsed reaches 1 and jumps to -1, which also lands in the default
		// case.
		switch(stage) {
			case 0: { // wait
				if(elapsed >= 2) {
					stage++;
				}
				break;
			}
			case 1: { // check
				if(dayItem != null) {
					ImageView checkmark = (ImageView) dayItem.findViewById(R.id.dialog_login_month_content_check);
					
					if(checkmark.getDrawable() instanceof AnimationDrawable) {
						((AnimationDrawable)checkmark.getDrawable()).start();
						checkmark.setVisibility(View.VISIBLE);
					}
					
					stage++;
				}
				else {
					if(elapsed >= 1)
						stage = -1;
				}
				break;
			}
			case 2: {
				if(elapsed >= 2)
					stage++;
				break;
			}
			default: { // no animation stages left
				// Setting mode 2 makes later ticks return early, so this runs once per showing.
				setMode( 2 );
				setResultCode( 1 );
				break;
			}
		}
		
		// elapsed grows after the switch and is then zeroed if the stage moved, so each stage's
		// wait counts from the tick after it starts.
		elapsed += deltaTime;
		
		if(stage != prev_stage)
			elapsed = 0;
	}
	
	public void setMode( int mode ) {
		this.mode = mode;
	}
	
	protected void clearDays() {
		ViewGroup rewards = dayContainer;
			
		// Each cell is released before the container drops its children.
		for (int i = 0; i < rewards.getChildCount(); i++) {
			View child = rewards.getChildAt(i);
			Utility.releaseView(child);
		}
			
		rewards.removeAllViews();
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}
	
	@Override
	public void onClick(View view) {
		if(inputLocked)
			return;
			
		super.onClick(view);
		super.logCloseEvent(view == closeButton);

		// Close works only after the animation has reached mode 2; earlier taps are only logged.
		if(view == closeButton) {
			if( mode == 2 ) {
				super.logCloseEvent(true);
			    dialog.cancel();
			}
		} 
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
	
	@Override
	public void onShow(DialogInterface dialog) {
		super.onShow(dialog);
		
		// fillDays set today's frame and day backgrounds to animations; they are started here once
		// the dialog is shown.
		if(dayContainer != null) {
			int day = args.getInt("day");
			View dayItem = dayContainer.findViewWithTag(day);
			
			if(dayItem != null) {
				RelativeLayout itemFrame = (RelativeLayout) dayItem.findViewById(R.id.dialog_login_month_content_item_frame);
				RelativeLayout dayFrame = (RelativeLayout) dayItem.findViewById(R.id.dialog_login_month_content_day_frame);
				
				if(itemFrame.getBackground() instanceof AnimationDrawable) {
					((AnimationDrawable)itemFrame.getBackground()).start();
				}
				
				if(dayFrame.getBackground() instanceof AnimationDrawable) {
					((AnimationDrawable)dayFrame.getBackground()).start();
				}
			}
		}
	}
}
