/*
 * Shows a dialog offering two purchase options for a new map and reports which one the player
 * tapped. A single shared instance is reached through the static showDialog and hide methods. show
 * builds the views through resolveContentParent and wraps them in a Dialog only when none is open,
 * and cancel drops that Dialog so the next show builds everything fresh. The price row, the lock
 * overlay and the click listener of each option are driven by one threshold compared against the
 * player's level. The tapped option becomes result code 1 or 2 in onClick.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.CodeEntry;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Utility;

public class NewMapBuyDialog extends BaseDialog {

	/**
	 * Built eagerly at class load, so the static helpers always find an instance even before any
	 * getInstance call.
	 */
	private static NewMapBuyDialog instance = new NewMapBuyDialog();

	public RelativeLayout rootView;
	public RelativeLayout titleFrame;
	public TextView titleText;
	public LinearLayout bodyFrame;
	public RelativeLayout content1;
	public RelativeLayout content1Base;
	public TextView content1Name;
	public RelativeLayout content1LockFrame;
	public LinearLayout content1LockBase;
	public ImageView content1LockIcon;
	public TextView content1LockLevel;
	public LinearLayout content1PriceFrame;
	public ImageView content1PriceIcon;
	public TextView content1Price;
	public RelativeLayout content2;
	public RelativeLayout content2Base;
	public TextView content2Name;
	public RelativeLayout content2LockFrame;
	public LinearLayout content2LockBase;
	public ImageView content2LockIcon;
	public TextView content2LockLevel;
	public LinearLayout content2PriceFrame;
	public ImageView content2PriceIcon;
	public TextView content2Price;
	public ImageView closeButton;

	protected NewMapBuyDialog() {
	}

	public static NewMapBuyDialog getInstance() {
		return instance;
	}

	/**
	 * Inflates the layout and fills both options from the CodeEntry found for the current building
	 * count; when no entry matches, prices, locks and option listeners are left as the layout
	 * defines them. For each option the threshold (drawCount for the first, rate for the second)
	 * gives one of three states. Below zero, the price shows dashes and the lock frame shows
	 * without its level base. Above the player's level, the price is masked and the lock names the
	 * level. Otherwise the real price shows, the lock hides and the option becomes clickable.
	 */
	@Override
	protected ViewGroup resolveContentParent(Context context) {
		final TownObject userInfo = GameData.getUserInfo();
		final CodeEntry codeEntry = GameTables.findByCode(GameData.getBuildingCount());
		rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_newmap_buy, null);
		titleFrame = (RelativeLayout) rootView.findViewById(R.id.dialog_newmap_buy_title_frame);
		titleText = (TextView) rootView.findViewById(R.id.dialog_newmap_buy_title);
		bodyFrame = (LinearLayout) rootView.findViewById(R.id.dialog_newmap_buy_frame_body);
		content1 = (RelativeLayout) rootView.findViewById(R.id.dialog_newmap_buy_content1);
		content1Base = (RelativeLayout) rootView.findViewById(R.id.dialog_newmap_buy_content1_base);
		content1Name = (TextView) rootView.findViewById(R.id.dialog_newmap_buy_content1_name);
		content1LockFrame = (RelativeLayout) rootView.findViewById(R.id.dialog_newmap_buy_content1_lock_frame);
		content1LockBase = (LinearLayout) rootView.findViewById(R.id.dialog_newmap_buy_content1_lock_base);
		content1LockIcon = (ImageView) rootView.findViewById(R.id.dialog_newmap_buy_content1_lock_icon);
		content1LockLevel = (TextView) rootView.findViewById(R.id.dialog_newmap_buy_content1_lock_level);
		content1PriceFrame = (LinearLayout) rootView.findViewById(R.id.dialog_newmap_buy_content1_price_frame);
		content1PriceIcon = (ImageView) rootView.findViewById(R.id.dialog_newmap_buy_content1_price_icon);
		content1Price = (TextView) rootView.findViewById(R.id.dialog_newmap_buy_content1_price);
		content2 = (RelativeLayout) rootView.findViewById(R.id.dialog_newmap_buy_content2);
		content2Base = (RelativeLayout) rootView.findViewById(R.id.dialog_newmap_buy_content2_base);
		content2Name = (TextView) rootView.findViewById(R.id.dialog_newmap_buy_content2_name);
		content2LockFrame = (RelativeLayout) rootView.findViewById(R.id.dialog_newmap_buy_content2_lock_frame);
		content2LockBase = (LinearLayout) rootView.findViewById(R.id.dialog_newmap_buy_content2_lock_base);
		content2LockIcon = (ImageView) rootView.findViewById(R.id.dialog_newmap_buy_content2_lock_icon);
		content2LockLevel = (TextView) rootView.findViewById(R.id.dialog_newmap_buy_content2_lock_level);
		content2PriceFrame = (LinearLayout) rootView.findViewById(R.id.dialog_newmap_buy_content2_price_frame);
		content2PriceIcon = (ImageView) rootView.findViewById(R.id.dialog_newmap_buy_content2_price_icon);
		content2Price = (TextView) rootView.findViewById(R.id.dialog_newmap_buy_content2_price);
		closeButton = (ImageView) rootView.findViewById(R.id.dialog_newmap_buy_btn_close);
		if (codeEntry != null) {
			content1PriceIcon.setImageResource(R.drawable.bldlist_coin01_a);
			content2PriceIcon.setImageResource(R.drawable.bldlist_coin02_a);
			// Example: with a player at level 10 and drawCount 12, the price becomes "????????"
			// and the lock reads "Level 12". With drawCount 5, bonusRate is shown and the lock
			// frame is hidden.
			if( codeEntry.drawCount < 0 ){
				content1Price.setText("--------");
			}else if( codeEntry.drawCount > userInfo.level ){
				content1Price.setText("????????");
			}else{
				content1Price.setText(Utility.formatWithSeparators(codeEntry.bonusRate, 3));
			}
			// Same three-way rule as the first option, but driven by rate and showing ticketId as
			// the price.
			if( codeEntry.rate < 0 ){
				content2Price.setText("--------");
			}else if( codeEntry.rate > userInfo.level ){
				content2Price.setText("????????");
			}else{
				content2Price.setText(Utility.formatWithSeparators(codeEntry.ticketId, 3));
			}
			if( codeEntry.drawCount < 0 ){
				content1LockFrame.setVisibility(View.VISIBLE);
				content1LockBase.setVisibility(View.GONE);
			}else if( codeEntry.drawCount > userInfo.level ){
				content1LockFrame.setVisibility(View.VISIBLE);
				content1LockLevel.setText(String.format("Level %d", codeEntry.drawCount));
			}else{
				content1LockFrame.setVisibility(View.GONE);
			}
			if( codeEntry.rate < 0 ){
				content2LockFrame.setVisibility(View.VISIBLE);
				content2LockBase.setVisibility(View.GONE);
			}else if( codeEntry.rate > userInfo.level ){
				content2LockFrame.setVisibility(View.VISIBLE);
				content2LockLevel.setText(String.format("Level %d", codeEntry.rate));
			}else{
				content2LockFrame.setVisibility(View.GONE);
			}
		}
		// 値を設定
		rootView.setLayoutParams(new ViewGroup.LayoutParams(590, 400));
		Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		// リスナを設定
		if (codeEntry != null) {
			if( 0 <= codeEntry.drawCount && codeEntry.drawCount <= userInfo.level ){
				content1.setOnClickListener(this);
			}
			if( 0 <= codeEntry.rate && codeEntry.rate <= userInfo.level ){
				content2.setOnClickListener(this);
			}
		}
		closeButton.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View view) {
		// Ignores every tap while input is locked, before any logging or result handling.
		if (inputLocked)
			return;
		super.onClick(view);
		super.logCloseEvent(view == closeButton);
		// The result code records which option was chosen; this method closes the dialog only for
		// the close button.
		if (view == content1) {
			setResultCode(1);
		} else if (view == content2) {
			setResultCode(2);
		}
		// 閉じるボタン
		else if (view == closeButton) {
			dialog.cancel();
		}
	}

	/**
	 * Clearing the dialog reference is what lets a later show build a new dialog, because show
	 * does nothing while one is held.
	 */
	@Override
	public void cancel() {
		if (dialog != null) {
			// ダイアログを停止
			dialog.cancel();
			dialog = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void show(Activity activity) {
		// Guards against stacking a second dialog; a repeated call while one is open is ignored.
		if (dialog == null) {
			// メンバ変数を初期化
			context = activity.getApplicationContext();
			resultCode = 0;
			inputLocked = false;
			// 新しいダイアログを作成
			contentParent = resolveContentParent(activity);
			dialog = new Dialog(activity, R.style.Theme_BlankDialog);
			dialog.setContentView(contentParent, contentParent.getLayoutParams());
			dialog.setOnDismissListener(this);
			dialog.setOnCancelListener(this);
			dialog.setOnShowListener(this);
			dialog.setOnKeyListener(this);
			dialog.setCancelable(true);
			// ダイアログを表示
			dialog.show();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	/**
	 * Drops every view reference after the base release so the inflated layout can be collected.
	 */
	@Override
	public void release() {
		super.release();
		// 自分の参照を解除
		rootView = null;
		titleFrame = null;
		titleText = null;
		bodyFrame = null;
		content1 = null;
		content1Base = null;
		content1Name = null;
		content1LockFrame = null;
		content1LockBase = null;
		content1LockIcon = null;
		content1LockLevel = null;
		content1PriceFrame = null;
		content1PriceIcon = null;
		content1Price = null;
		content2 = null;
		content2Base = null;
		content2Name = null;
		content2LockFrame = null;
		content2LockBase = null;
		content2LockIcon = null;
		content2LockLevel = null;
		content2PriceFrame = null;
		content2PriceIcon = null;
		content2Price = null;
		closeButton = null;
	}

	public static void showDialog(Activity activity) {
		if (instance != null) {
			instance.show(activity);
		}
	}

	public static void hide() {
		if (instance != null) {
			instance.cancel();
		}
	}
}
