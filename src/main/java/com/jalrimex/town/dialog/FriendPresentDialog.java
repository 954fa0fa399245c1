/*
 * Shows a paged, modal list of rewards the player holds so one can be sent to another player,
 * whose number is read from args under "dest_num". show builds the views once through
 * resolveContentParent and then fills them with loadPage. Later calls to show or refresh rebuild
 * only the rows. Each row carries a per-item counter, and the send and message buttons report the
 * chosen item id and count back through args ("select_id", "select_num") plus a result code.
 * Paging state lives in args as "page_now" and "page_max", so it survives each reload.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.AppConstants;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.IntPairRecord;
import com.jalrimex.town.data.ItemInfo2;
import com.jalrimex.town.data.Utility;

import java.util.ArrayList;

public class FriendPresentDialog extends BaseDialog implements AppConstants {
	/**
	 * Single shared dialog, created when the class loads; the static helpers forward to it and do
	 * nothing if it is null.
	 */
	private static FriendPresentDialog instance;
	static {
		instance = new FriendPresentDialog();
	}

	public RelativeLayout rootLayout;
	public RelativeLayout titleFrame;
	public TextView titleText;
	public RelativeLayout mainFrame;
	public ScrollView bodyScroll;
	public LinearLayout bodyTarget;
	public TextView emptyText;
	public LinearLayout bottomFrame;
	public LinearLayout pageFrame;
	public LinearLayout pageArrowFrame;
	public ImageView pageLeftButton;
	public TextView pageText;
	public ImageView pageRightButton;
	public ImageView closeButton;

	protected FriendPresentDialog() {
		super();
	}

	public static void showDialog(Activity activity) {
		if (instance != null) {
			instance.show(activity);
		}
	}

	public static void hideDialog() {
		if (instance != null) {
			instance.cancel();
		}
	}

	public static void refreshDialog() {
		if (instance != null) {
			instance.refresh();
		}
	}

	public static FriendPresentDialog getInstance() {
		return instance;
	}

	@Override
	protected ViewGroup resolveContentParent(Context parent) {
		// Inserted into the window title through the text_windowname_68 format string.
		String num = args.getString("dest_num");

		rootLayout = (RelativeLayout) LayoutInflater.from(parent).inflate(R.layout.dialog_friend_present, null);
		titleFrame = (RelativeLayout) rootLayout.findViewById(R.id.dialog_friend_present_title_frame);
		titleText = (TextView) rootLayout.findViewById(R.id.dialog_friend_present_title);
		mainFrame = (RelativeLayout) rootLayout.findViewById(R.id.dialog_friend_present_main_frame);
		bodyScroll = (ScrollView) rootLayout.findViewById(R.id.dialog_friend_present_body_frame);
		bodyTarget = (LinearLayout) rootLayout.findViewById(R.id.dialog_friend_present_body_target);
		emptyText = (TextView) rootLayout.findViewById(R.id.dialog_friend_present_text_empty);
		bottomFrame = (LinearLayout) rootLayout.findViewById(R.id.dialog_friend_present_bottom_frame);
		pageFrame = (LinearLayout) rootLayout.findViewById(R.id.dialog_friend_present_page_frame);
		pageArrowFrame = (LinearLayout) rootLayout.findViewById(R.id.dialog_friend_present_page_arrow_frame);
		pageLeftButton = (ImageView) rootLayout.findViewById(R.id.dialog_friend_present_btn_page_left);
		pageText = (TextView) rootLayout.findViewById(R.id.dialog_friend_present_page);
		pageRightButton = (ImageView) rootLayout.findViewById(R.id.dialog_friend_present_btn_page_right);
		closeButton = (ImageView) rootLayout.findViewById(R.id.dialog_friend_present_btn_close);

		// 760x450 is the design size; scaleView below stretches it by the screen fit factors, so
		// the dialog keeps its proportions on any display.
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(760, 450));
		pageText.setText("1 / 1");
		pageArrowFrame.setVisibility(View.VISIBLE);
		emptyText.setVisibility(View.GONE);
		titleText.setText(parent.getString(R.string.text_windowname_68, num));
		Utility.scaleView(rootLayout, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

		pageLeftButton.setOnClickListener(this);
		pageRightButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		return rootLayout;
	}

	/**
	 * Builds one 700x125 row for a reward record, where first is the item id and second is the
	 * quantity held; index is not read here.
	 */
	protected ViewGroup createItemView(Context parent, IntPairRecord record, int index) {
		ItemInfo2 item = GameTables.getItem(record.first);

		RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(parent).inflate(R.layout.dialog_friend_present_content, null);
		ImageView image = (ImageView) relativeLayout.findViewById(R.id.dialog_friend_present_content_image);
		TextView text = (TextView) relativeLayout.findViewById(R.id.dialog_friend_present_content_text);
		ImageView countButtonDown = (ImageView) relativeLayout.findViewById(R.id.dialog_friend_present_content_btn_down);
		TextView textCount = (TextView) relativeLayout.findViewById(R.id.dialog_friend_present_content_count);
		ImageView countButtonUp = (ImageView) relativeLayout.findViewById(R.id.dialog_friend_present_content_btn_up);
		ImageView sendButton = (ImageView) relativeLayout.findViewById(R.id.dialog_friend_present_content_btn_send);
		ImageView messageButton = (ImageView) relativeLayout.findViewById(R.id.dialog_friend_present_content_btn_message);

		String itemName = TextureLoader.getString(parent, item.name);

		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(700, 125));
		// The row and all four of its buttons share the item id as tag, so onItemButtonClick can
		// map any button back to its row with findViewWithTag. A view is matched before its
		// children, so the row itself is found.
		relativeLayout.setTag(record.first);
		countButtonDown.setTag(record.first);
		countButtonUp.setTag(record.first);
		sendButton.setTag(record.first);
		messageButton.setTag(record.first);
		// The chosen count is kept as an Integer tag on the counter text; onItemButtonClick reads
		// and updates this tag rather than parsing the text.
		textCount.setTag(1);

		text.setText(String.format("%s\n×%d", itemName, record.second));
		image.setImageDrawable(TextureLoader.getDrawable(parent, item.description));
		textCount.setText("1");
		Utility.scaleView(relativeLayout, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

		countButtonDown.setOnClickListener(this);
		countButtonUp.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		messageButton.setOnClickListener(this);

		return relativeLayout;
	}

	@Override
	public void cancel() {
		// Clearing dialog makes the next show build fresh views instead of taking the update
		// branch.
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
			dialog = new Dialog(activity, R.style.Theme_BlankDialog);
			dialog.setContentView(contentParent, contentParent.getLayoutParams());
			dialog.setOnDismissListener(this);
			dialog.setOnCancelListener(this);
			dialog.setOnShowListener(this);
			dialog.setOnKeyListener(this);
			dialog.setCancelable(true);
			dialog.show();
			// Rows are filled after dialog.show, and from the same activity whose context inflated
			// the frame.
			loadPage(activity);
		} else if (args.getBoolean("update")) {
			args.putBoolean("update", false);
			loadPage(activity);
		}
	}

	public void onItemButtonClick(View src) {
		RelativeLayout relativeLayout = (RelativeLayout) bodyTarget.findViewWithTag(src.getTag());
		TextView textCount = (relativeLayout != null) ? (TextView) relativeLayout.findViewById(R.id.dialog_friend_present_content_count) : null;
		int id = (relativeLayout != null) ? (Integer) relativeLayout.getTag() : -1;
		int count = (textCount != null) ? (Integer) textCount.getTag() : 1;
		// The counter ranges over 1..maxValue, where maxValue is the held amount capped at 999.
		// For example, with 5 held, pressing up at 5 gives 1 and pressing down at 1 gives 5.
		int maxValue = Math.min(GameData.getRewardCount(id), 999);

		if (src.getId() == R.id.dialog_friend_present_content_btn_send) {
			args.putInt("select_id", id);
			args.putInt("select_num", count);
			// Result 1 means send and result 2 means message; both leave the item id and count in
			// args for the caller.
			setResultCode(1);
		} else if (src.getId() == R.id.dialog_friend_present_content_btn_message) {
			args.putInt("select_id", id);
			args.putInt("select_num", count);
			setResultCode(2);
		} else if (src.getId() == R.id.dialog_friend_present_content_btn_down) {
			// wraps around to the maximum below 1
			if (--count < 1) {
				count = maxValue;
			}

			textCount.setTag(count);
			textCount.setText(Integer.toString(count));
		} else if (src.getId() == R.id.dialog_friend_present_content_btn_up) {
			// wraps around to 1 above the maximum
			if (++count > maxValue) {
				count = 1;
			}

			textCount.setTag(count);
			textCount.setText(Integer.toString(count));
		}
	}

	@Override
	public void release() {
		super.release();
		// clearItems works through bodyTarget, so it must run before the view fields are set to
		// null below.
		clearItems();

		rootLayout = null;
		titleFrame = null;
		titleText = null;
		mainFrame = null;
		bodyScroll = null;
		bodyTarget = null;
		emptyText = null;
		bottomFrame = null;
		pageFrame = null;
		pageArrowFrame = null;
		pageLeftButton = null;
		pageText = null;
		pageRightButton = null;
		closeButton = null;
	}

	protected void loadPage(Context parent) {
		// The initial value of maxPageNum from args is always overwritten below; only pageNum is
		// carried over between loads.
		ArrayList<IntPairRecord> records = new ArrayList<IntPairRecord>();
		IntPairRecord[] prizes = null;
		int maxPageNum = args.getInt("page_max", 1);
		int pageNum = args.getInt("page_now", 0);

		clearItems();
		prizes = GameData.getRewardsFiltered(0, 3);
		for (int i = 0; i < prizes.length; i++) {
			records.add(prizes[i]);
		}
		// The reward of type 14 is appended to the list only while the current activity type is 4.
		if (GameData.getCurrentActivityType() == 4) {
			IntPairRecord record = GameData.findRewardByType(14);
			if (record != null) {
				records.add(record);
			}
		}

		// at most 1000 entries, 20 per page
		maxPageNum = records.size();
		maxPageNum = Math.min(maxPageNum, 1000);
		// Ceiling division. For example, 45 records gives (45 + 19) / 20 = 3 pages, and 0 records
		// gives 0 pages.
		maxPageNum = (maxPageNum + 20 - 1) / 20;
		args.putInt("page_max", maxPageNum);

		// max(…, 1) keeps an empty list showing "1 / 1" instead of "1 / 0".
		pageText.setText(String.format("%d / %d", pageNum + 1, Math.max(maxPageNum, 1)));
		pageArrowFrame.setVisibility(View.VISIBLE);
		pageLeftButton.setVisibility((pageNum > 0) ? View.VISIBLE : View.INVISIBLE);
		// The pre-decrement compares against the last page index. With 3 pages, the right arrow
		// shows on pages 0 and 1 only.
		pageRightButton.setVisibility((pageNum < --maxPageNum) ? View.VISIBLE : View.INVISIBLE);

		// Only the slice from pageNum*20 to pageNum*20+19 is inflated; the bounds check stops at
		// the end of the list on the last page.
		for (int i = 0; i < 20; i++) {
			int index = (pageNum * 20) + i;
			if (index < records.size()) {
				ViewGroup boxView = createItemView(parent, records.get(index), i);
				bodyTarget.addView(boxView);
			}
		}

		emptyText.setVisibility((records.size() > 0) ? View.GONE : View.VISIBLE);
	}

	public void refresh() {
		if (dialog != null) {
			reloadPage();
		}
	}

	protected void reloadPage() {
		// Uses the application context stored by show, since no activity is passed in on a
		// refresh.
		loadPage(context);
	}

	protected void clearItems() {
		ViewGroup parent = bodyTarget;
		// Each row goes through Utility.releaseView before removeAllViews detaches it.
		for (int i = 0; i < parent.getChildCount(); i++) {
			View itemView = parent.getChildAt(i);
			Utility.releaseView(itemView);
		}
		parent.removeAllViews();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onClick(View src) {
		// While inputLocked is set, every button in the dialog, including the page arrows and the
		// row buttons, is ignored.
		if (inputLocked) {
			return;
		}

		super.onClick(src);
		super.logCloseEvent(src == closeButton);

		// page_max is the value the last loadPage stored; the right arrow uses the same last-index
		// comparison as in loadPage.
		int pageNum = args.getInt("page_now");
		int maxPageNum = args.getInt("page_max");

		if (src == pageLeftButton) {
			if (pageNum > 0) {
				args.putInt("page_now", --pageNum);
				reloadPage();
			}
		} else if (src == pageRightButton) {
			if (pageNum < --maxPageNum) {
				args.putInt("page_now", ++pageNum);
				reloadPage();
			}
		} else if (src == closeButton) {
			dialog.cancel();
		} else {
			// Any other click comes from a row button wired in createItemView.
			onItemButtonClick(src);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public void onShow(DialogInterface dialog) {
		super.onShow(dialog);
	}
}
