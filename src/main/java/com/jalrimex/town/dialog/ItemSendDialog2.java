/*
 * Shows a modal for choosing how many of one item to give to a named friend, with the item id,
 * friend name and starting count read from args. One static instance is reused: showDialog builds
 * the views through resolveContentParent only when no dialog is held, and onClick keeps the chosen
 * count in args under "num" so the caller can read it afterwards. Send ends with result code 1 and
 * the message button with code 2, both through dismiss, while the close button cancels and sets no
 * code.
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
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.ItemInfo2;
import com.jalrimex.town.data.Utility;

public class ItemSendDialog2 extends BaseDialog{
	/**
	 * Single shared instance; every static entry point acts on this same object.
	 */
	private static ItemSendDialog2 instance = new ItemSendDialog2();
	
	public static void showDialog(Activity activity){
		if (instance != null){ instance.show(activity); }
	}
	
	public static void dismiss(){
		if (instance != null){ instance.cancel(); }
	}
	
	public ImageView btnSend;
	public ImageView btnMessage;
	public RelativeLayout root;
	public ImageView btnMessageClose;
	public LinearLayout countFrame;
	protected ItemSendDialog2(){
	}
	
	public RelativeLayout titleFrame;
	public TextView titleText;
	public LinearLayout bodyFrame;
	public LinearLayout leftFrame;
	public RelativeLayout imageFrame;
	public ImageView itemImage;
	public LinearLayout numFrame;
	public TextView numText;
	public LinearLayout rightFrame;
	public TextView countText;
	public ImageView btnUp;
	public ImageView btnDown;
	public RelativeLayout messageFrame;
	public TextView messageText;
	
	@Override
	protected ViewGroup resolveContentParent(Context context) {
		// -1 is the fallback when no item id was given, and "num" defaults to 1, the lowest count
		// the up and down buttons produce.
		int item_id = args.getInt("item_id", -1);
		String friend_name = args.getString("friend_name");
		int count = args.getInt("num", 1);
		root = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_item_send, null);
		
		titleFrame = (RelativeLayout) root.findViewById(R.id.dialog_item_send_title_frame);

		titleText = (TextView) root.findViewById(R.id.dialog_item_send_title);
		bodyFrame = (LinearLayout) root.findViewById(R.id.dialog_item_send_body_frame);
		leftFrame = (LinearLayout) root.findViewById(R.id.dialog_item_send_left_frame);
		imageFrame = (RelativeLayout) root.findViewById(R.id.dialog_item_send_image_frame);
		itemImage = (ImageView) root.findViewById(R.id.dialog_item_send_image);
		numFrame = (LinearLayout) root.findViewById(R.id.dialog_item_send_num_frame);
		numText = (TextView) root.findViewById(R.id.dialog_item_send_num);
		rightFrame = (LinearLayout) root.findViewById(R.id.dialog_item_send_right_frame);
		countFrame = (LinearLayout) root.findViewById(R.id.dialog_item_send_count_frame);
		btnDown = (ImageView) root.findViewById(R.id.dialog_item_send_btn_down);
		countText = (TextView) root.findViewById(R.id.dialog_item_send_count);
		btnUp = (ImageView) root.findViewById(R.id.dialog_item_send_btn_up);
		messageFrame = (RelativeLayout) root.findViewById(R.id.dialog_item_send_message_frame);
		messageText = (TextView) root.findViewById(R.id.dialog_item_send_message);
		//ボタン群
		btnSend = (ImageView) root.findViewById(R.id.dialog_item_send_btn_send);
		btnMessage = (ImageView) root.findViewById(R.id.dialog_item_send_btn_message);
		btnMessageClose = (ImageView) root.findViewById(R.id.dialog_item_send_btn_close);
		
		// The owned count from getRewardCount is shown as ×N and is also the upper bound that
		// onClick uses for the chosen count.
		ItemInfo2 info = GameTables.getItem(item_id);
		int item_max = GameData.getRewardCount(item_id);
		String sInfo = TextureLoader.getString(context,info.name);
		titleText.setText(String.format("%sに贈る", friend_name));
		messageText.setText(String.format("%sを贈ります。\n贈りたい数が決まったら、\nOKボタンをタップしてください。",sInfo));
		
		itemImage.setImageDrawable(TextureLoader.getDrawable(context, info.description));
		numText.setText(String.format("×%d",item_max));
		countText.setText(Integer.toString(count));
		//ダイアログの基準サイズ
		root.setLayoutParams(new ViewGroup.LayoutParams(580,390));
		//ビューの調整
		Utility.scaleView(root, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

		//個数のコントロール
		btnUp.setOnClickListener(this);
		btnDown.setOnClickListener(this);
		//ボタンクリック群。
		btnSend.setOnClickListener(this);
		btnMessage.setOnClickListener(this);
		btnMessageClose.setOnClickListener(this);

		return root;
	}
	
	@Override
	public void cancel() {
		// Clearing the reference after cancelling lets the next show build a new Dialog; with no
		// dialog held this does nothing.
		if (dialog != null){
			dialog.cancel();
			dialog = null;
		}
	}
	
	@Override
	public void show(Activity activity){
		// While a dialog object is held, repeated show calls do nothing; once it is cleared, the
		// next call rebuilds every view from the current args.
		if (dialog == null){
			// The application context is kept in the field, while the Activity itself is used for
			// inflating the views and creating the Dialog window.
			context = activity.getApplicationContext();
			resultCode = 0;
			inputLocked = false;
			contentParent = resolveContentParent(activity);
			dialog = new Dialog(activity, R.style.Theme_BlankDialog);
			// Passing root's own layout params sizes the window from the base size set in
			// resolveContentParent.
			dialog.setContentView(contentParent, contentParent.getLayoutParams());
			dialog.setOnDismissListener(this);
			dialog.setOnCancelListener(this);
			dialog.setOnShowListener(this);
			dialog.setOnKeyListener(this);
			dialog.setCancelable(true);
			dialog.show();
		}
	}

	@Override
	public void release() {
		super.release();
		// Drops every view reference after the base cleanup; they are set again only by the next
		// resolveContentParent.
		root = null;
		
		titleFrame = null;
		titleText = null;
		bodyFrame = null;
		leftFrame = null;
		imageFrame = null;
		itemImage = null;
		numFrame = null;
		numText = null;
		rightFrame = null;
		countFrame = null;
		btnDown = null;
		countText = null;
		btnUp = null;
		messageFrame = null;
		messageText = null;
		btnSend = null;
		btnMessage = null;
		btnMessageClose = null;

	}

	@Override
	public void onCancel(DialogInterface arg0) {
		super.onCancel(arg0);
	}

	@Override
	public void onClick(View view){
		if (!inputLocked){
			// The count is read from args on every click instead of a field, so args is the one
			// place the chosen number lives between clicks.
			int item_id = args.getInt("item_id", -1);
			int count = args.getInt("num", 1);
			int item_max = GameData.getRewardCount(item_id);
			super.onClick(view);
			// Logged for every click before any branch runs, with true only for the close button.
			super.logCloseEvent(view == btnMessageClose);
			// Up wraps past the owned maximum back to 1, so with 3 owned a count of 3 becomes 1;
			// Down wraps below 1 to the maximum, so 1 becomes 3.
			if (view == btnUp) {
				count += 1;
				if (count > item_max) {
					count = 1;
				}
				args.putInt("num", count);
				countText.setText(Integer.toString(count));
			}
			if (view == btnDown) {
				count -= 1;
				if (count < 1) {
					count = item_max;
				}
				args.putInt("num", count);
				countText.setText(Integer.toString(count));
			}
			// Only send and message set a result code before dismissing; close cancels and leaves
			// the code at the 0 set in show.
			if (view == btnSend) {
				setResultCode(1);
				dialog.dismiss();
			}else if (view == btnMessage) {
				setResultCode(2);
				dialog.dismiss();
			}else if (view == btnMessageClose) {
				dialog.cancel();
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		super.onDismiss(arg0);
	}
}
