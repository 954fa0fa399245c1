/*
 * Shows a single shared confirmation dialog for sending an item to a friend, filled from args
 * item_id, item_num, friend_name and message. show() builds the views and the Dialog only while
 * none exists. The decide button sets result code 1 and dismisses; the cancel and close buttons
 * cancel and leave the code at the 0 set by show(). cancel() also drops the Dialog, so the next
 * show() rebuilds the views from fresh args.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.ItemInfo2;
import com.jalrimex.town.data.Utility;

public class ItemSendDialog extends BaseDialog {
	public static void showDialog(Activity parent) {
		ItemSendDialog self = instance;
		if(self != null) {
			self.show(parent);
		}
	}
	
	public static void hideDialog() {
		ItemSendDialog self = instance;
		if(self != null) {
			self.cancel();
		}
	}
	
	//	コンストラクタ
	protected ItemSendDialog() {
		super();
	}
	
	/**
	 * The one shared instance, created when the class loads; every static helper acts on it.
	 */
	private static ItemSendDialog instance = new ItemSendDialog();
	public static ItemSendDialog getInstance() { return instance; }
	
	/**
	 * item_id defaults to -1 and item_num to 1 when absent; the item's name and image come from
	 * the GameTables entry for that id.
	 */
	@Override protected ViewGroup resolveContentParent(Context context) {
		int itemId = args.getInt("item_id", -1);
		int itemNum = args.getInt("item_num", 1);
		String friendName = args.getString("friend_name");
		String message = args.getString("message");
		
		RelativeLayout root;
		RelativeLayout titleFrame, bodyFrame, imageFrame, textFrame, messageFrame;
		TextView titleText, messageText, messageView;
		
		ImageView itemImage, decideButton, cancelButton, closeButton;
		
		root = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_item_send_confirm, null);
		titleFrame = (RelativeLayout)root.findViewById(R.id.dialog_item_send_confirm_title_frame);
		titleText = (TextView)root.findViewById(R.id.dialog_item_send_confirm_title);
		bodyFrame = (RelativeLayout)root.findViewById(R.id.dialog_item_send_confirm_body_frame);
		imageFrame = (RelativeLayout)root.findViewById(R.id.dialog_item_send_confirm_image_frame);
		itemImage = (ImageView)root.findViewById(R.id.dialog_item_send_confirm_image);
		textFrame = (RelativeLayout)root.findViewById(R.id.dialog_item_send_confirm_text_frame);
		messageText = (TextView)root.findViewById(R.id.dialog_item_send_confirm_text);
		messageFrame = (RelativeLayout)root.findViewById(R.id.dialog_item_send_confirm_message_frame);
		messageView = (TextView)root.findViewById(R.id.dialog_item_send_confirm_message);
		decideButton = (ImageView)root.findViewById(R.id.dialog_item_send_confirm_btn_decide);
		cancelButton = (ImageView)root.findViewById(R.id.dialog_item_send_confirm_btn_cancel);
		closeButton = (ImageView)root.findViewById(R.id.dialog_item_send_confirm_btn_close);
		
		ItemInfo2 itemInfo = GameTables.getItem(itemId);
		String itemName = TextureLoader.getString(context, itemInfo.name);
		
		itemImage.setImageDrawable(TextureLoader.getDrawable(context, itemInfo.description));
		// The confirmation sentence receives the friend name, item name and count in that order,
		// and the free message is shown separately below it.
		messageText.setText(context.getString(R.string.text_window_250, friendName, itemName, itemNum));
		messageView.setText(message);
		
		// Fixed design size of 600 by 390, set before scaleView is applied to the tree.
		root.setLayoutParams(new ViewGroup.LayoutParams(600, 390));
		
		Utility.scaleView(root, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		decideButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
		//	各要素を参照する
		this.root = root;
		this.titleFrame = titleFrame;
		this.titleText = titleText;
		this.bodyFrame = bodyFrame;
		this.imageFrame = imageFrame;
		this.itemImage = itemImage;
		this.textFrame = textFrame;
		this.messageText = messageText;
		this.messageFrame = messageFrame;
		this.messageView = messageView;
		this.decideButton = decideButton;
		this.cancelButton = cancelButton;
		this.closeButton = closeButton;
		
		//	ルート要素を返す
		return root;
	}
	
	/**
	 * Nulls the reference so that a later show() creates a new Dialog.
	 */
	@Override public void cancel() {
		if(dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}
	
	/**
	 * Unlike ItemPresentDialog there is no reload path here: a second call while a Dialog exists
	 * does nothing.
	 */
	@Override public void show(Activity parent) {
		//	未表示状態の場合
		if(dialog == null) {
			//	コンテクストを参照
			context = parent.getApplicationContext();
			//	デフォルトのリザルトコードを設定
			resultCode = 0;
			//	入力ロックはOFF
			inputLocked = false;
			
			//	コンテンツを生成
			contentParent = resolveContentParent(parent);
			//	ダイアログを生成
			dialog = new Dialog(parent, R.style.Theme_BlankDialog);
			//	ダイアログ中身を設定
			dialog.setContentView(contentParent, contentParent.getLayoutParams());
			//	内部リスナをダイアログへ設定
			dialog.setOnDismissListener(this);
			dialog.setOnCancelListener(this);
			dialog.setOnShowListener(this);
			dialog.setOnKeyListener(this);
			//	キャンセル可能とする
			dialog.setCancelable(true);
			//	ダイアログを表示
			dialog.show();
		}
	}
	
	/**
	 * Clears the view references after the base release.
	 */
	@Override public void release() {
		super.release();
		
		this.root = null;
		this.titleFrame = null;
		this.titleText = null;
		this.bodyFrame = null;
		this.imageFrame = null;
		this.itemImage = null;
		this.textFrame = null;
		this.messageText = null;
		this.messageFrame = null;
		this.messageView = null;
		this.decideButton = null;
		this.cancelButton = null;
		this.closeButton = null;
	}
	
	@Override public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}
	
	/**
	 * Clicks are ignored while input is locked, and only cancel or close are logged as a close.
	 */
	@Override public void onClick(View view) {
		if(inputLocked) return;
		super.onClick(view);
		
		super.logCloseEvent(view == cancelButton || view == closeButton);
		// Only decide sets a result code before closing, and it dismisses instead of cancelling.
		if(view == decideButton) {
			setResultCode(1);
			dialog.dismiss();
		} else if(view == cancelButton) {
			dialog.cancel();
		} else if(view == closeButton) {
			dialog.cancel();
		}
	}
	
	@Override public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
	
	//	UI要素
	public RelativeLayout root;
	/**
	 * View references set in resolveContentParent() and cleared by release().
	 */
	public RelativeLayout titleFrame;
	public TextView titleText;
	public RelativeLayout bodyFrame;
	public RelativeLayout imageFrame;
	public ImageView itemImage;
	public RelativeLayout textFrame;
	public TextView messageText;
	public RelativeLayout messageFrame;
	public TextView messageView;
	public ImageView decideButton;
	public ImageView cancelButton;
	public ImageView closeButton;
}
