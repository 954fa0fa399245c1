/*
 * Shows a single shared error modal for an item. It is built like ErrorDialog but with its own
 * layout, a buy button and a separate shared instance2. resolveContentParent reads title, message,
 * item_id and error from args and counts the entries in the current MasterData group's items. For
 * error codes 16 and 19 it then replaces the message and decides whether the button row shows, and
 * the item's ticketId picks the buy button image. Buy sets result code 4, OK sets 1, both dismiss,
 * and close cancels.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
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
import com.jalrimex.town.data.EntryRecord;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.GroupRecord;
import com.jalrimex.town.data.ItemInfo2;
import com.jalrimex.town.data.MasterData;
import com.jalrimex.town.data.NamedRecord;
import com.jalrimex.town.data.Utility;

public class ItemErrorDialog extends ErrorDialog {
	/**
	 * Separate from ErrorDialog's own instance, so show9, dismiss3 and getInstance2 work on a
	 * different dialog than show8 and dismiss.
	 */
	private static ItemErrorDialog instance2 = new ItemErrorDialog();
	/**
	 * These views come from dialog_item_error; the inherited ErrorDialog view fields are not
	 * assigned by this class's code.
	 */
	public RelativeLayout rootView2;
	public RelativeLayout titleFrame2;
	public TextView title2;
	public LinearLayout bodyFrame;
	public TextView message3;
	public RelativeLayout buttonFrame;
	public ImageView buyButton;
	public ImageView okButton2;

	public ImageView closeButton2;

	public static void show9(Activity activity) {
		if (instance2 != null) instance2.show(activity);
	}

	public static void dismiss3() {
		if (instance2 != null) instance2.cancel();
	}

	public static ItemErrorDialog getInstance2() {
		return instance2;
	}

	protected ItemErrorDialog() {
		super();
	}

	@Override
	protected ViewGroup resolveContentParent(Context context) {
		String title = args.getString("title");
		int titleId = args.getInt("title_id", R.string.text_windowname_13);
		String message = args.getString("message");
		int messageId = args.getInt("message_id", R.string.blank);
		int itemId = args.getInt("item_id");
		int error = args.getInt("error");
		boolean existJewel = false;
		// Each step of the chain is null-checked, so with no current MasterData, no group or no
		// items array, jewel ends up 0.
		NamedRecord record = GameData.getCurrentActivity();
		MasterData activity = (record != null && record instanceof MasterData) ? (MasterData) record : null;
		GroupRecord group = (activity != null) ? activity.group : null;
		EntryRecord[] itemStock = (group != null) ? group.items : null;
		// jewel is the length of group.items: three entries give 3, and a null array gives 0.
		long jewel = (itemStock != null) ? itemStock.length : 0;
		// The button row is shown only for errors 16 and 19 when the list has entries
		switch (error) {
		// For 16 and 19 the loaded text replaces any message set through setMessage before the
		// view is filled.
		case 16:
			if (jewel > 0) {
				existJewel = true;
				message = TextureLoader.getString(context, "text_window_311");
			} else {
				message = TextureLoader.getString(context, "text_window_274");
			}
			break;
		case 19:
			if (jewel > 0) {
				existJewel = true;
				message = TextureLoader.getString(context, "text_window_312");
			} else {
				message = TextureLoader.getString(context, "text_window_283");
			}
			break;
		// Any other error code keeps the caller's message and id and leaves existJewel false,
		// which hides the button row.
		default:
			break;
		}

		rootView2 = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_item_error, null);

		titleFrame2 = (RelativeLayout) rootView2.findViewById(R.id.dialog_item_error_title_frame);
		title2 = (TextView) rootView2.findViewById(R.id.dialog_item_error_title);
		bodyFrame = (LinearLayout) rootView2.findViewById(R.id.dialog_item_error_body_frame);
		message3 = (TextView) rootView2.findViewById(R.id.dialog_item_error_message);
		buttonFrame = (RelativeLayout) rootView2.findViewById(R.id.dialog_item_error_button_frame);
		buyButton = (ImageView) rootView2.findViewById(R.id.dialog_item_error_btn_buy);
		okButton2 = (ImageView) rootView2.findViewById(R.id.dialog_item_error_btn_ok);
		closeButton2 = (ImageView) rootView2.findViewById(R.id.dialog_item_error_btn_close);
		// The lookup runs for any item_id; when none was set, getInt returns 0 and that id is
		// looked up.
		ItemInfo2 item = GameTables.getItem(itemId);
		if (title != null) title2.setText(title); else title2.setText(titleId);
		if (message != null) message3.setText(message); else message3.setText(messageId);
		// When no item is found, buyButton keeps the image the layout gives it.
		if (item != null) {
			// ticketId 13 and 14 each pick their own buy image; any other value uses txtbtn_buy01.
			switch (item.ticketId) {
			case 13:
				buyButton.setImageResource(R.drawable.txtbtn_buy04);
				break;
			case 14:
				buyButton.setImageResource(R.drawable.txtbtn_buy06);
				break;
			default:
				buyButton.setImageResource(R.drawable.txtbtn_buy01);
				break;
			}
		}
		// GONE rather than INVISIBLE, so the hidden row takes no space in the layout.
		if (existJewel) buttonFrame.setVisibility(View.VISIBLE); else buttonFrame.setVisibility(View.GONE);
		rootView2.setLayoutParams(new ViewGroup.LayoutParams(520, 330));
		Utility.scaleView(rootView2, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		buyButton.setOnClickListener(this);
		okButton2.setOnClickListener(this);
		closeButton2.setOnClickListener(this);
		return rootView2;
	}

	@Override
	public void cancel() {
		// Clears dialog so the next show9 rebuilds the view; a call made with no dialog does
		// nothing.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}

	@Override
	public void show(Activity activity) {
		if (dialog == null) {
			context = activity.getApplicationContext();
			resultCode = 0;
			inputLocked = false;

			contentParent = resolveContentParent(activity);
			// Uses createDialog like the continue dialogs, not the direct Dialog setup that
			// ErrorDialog.show performs.
			dialog = createDialog(activity, contentParent, contentParent.getLayoutParams());
			dialog.show();
		}
	}

	@Override
	public void setTitle(String title) {
		args.putString("title", title);
		args.putInt("title_id", -1);
	}

	@Override
	public void release() {
		// super.release runs ErrorDialog's release, which clears the base state and ErrorDialog's
		// fields, before this class drops its own views.
		super.release();
		rootView2 = null;
		titleFrame2 = null;
		title2 = null;
		bodyFrame = null;
		message3 = null;
		buttonFrame = null;
		buyButton = null;
		okButton2 = null;
		closeButton2 = null;
	}

	@Override
	public void setMessageId(int messageId) {
		args.putString("message", null);
		args.putInt("message_id", messageId);
	}

	@Override
	public void setMessage(String message) {
		args.putString("message", message);
		args.putInt("message_id", -1);
	}

	/**
	 * item_id and error must be set before show9, since resolveContentParent reads them only while
	 * building the view; an unset error reads as 0 and takes the default branch.
	 */
	public void setItemId(int itemId) {
		args.putInt("item_id", itemId);
	}

	public void setError(int error) {
		args.putInt("error", error);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onClick(View view) {
		if (inputLocked) return;
		// Merges getClickArgs into args before the result code is set.
		addArgs(getClickArgs());
		// Only closeButton2 counts as cancelled in the log, and it cancels the dialog, unlike
		// ErrorDialog's close, which dismisses with -1.
		boolean isCancel = (view == closeButton2);
		super.logCloseEvent(isCancel);
		// Buy returns result code 4 and OK returns 1, each by dismissing.
		if (view == buyButton) {
			setResultCode(4);
			dialog.dismiss();
		} else if (view == okButton2) {
			setResultCode(1);
			dialog.dismiss();
		} else if (view == closeButton2) {
			dialog.cancel();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
