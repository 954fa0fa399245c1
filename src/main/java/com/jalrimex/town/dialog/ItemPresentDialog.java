/*
 * Shows a single shared, paged dialog for giving an item to friends. show() builds the views once
 * through resolveContentParent(), then refreshPage() clears the rows, shows the progress frame,
 * locks input and sets result code 1. When data is ready, refreshDialog() leads through refresh()
 * to loadItems(), which reads entries and a total from GameData2, adds up to 20 rows built by
 * buildRow() and unlocks input. Paging state lives in args as page_now, page_max, get_offset and
 * get_num, and a row click writes dest_id and dest_num there before setting result code 2 or 3.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.AppConstants;
import com.jalrimex.town.data.EventRecord2;
import com.jalrimex.town.data.FriendEntry;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.ItemInfo2;
import com.jalrimex.town.data.MasterData;
import com.jalrimex.town.data.NamedRecord;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Utility;

import java.util.List;

public class ItemPresentDialog extends BaseDialog implements AppConstants {
	public static void showDialog(Activity parent) {
		ItemPresentDialog self = instance;
		if(self != null) {
			self.show(parent);
		}
	}
	
	public static void hideDialog() {
		ItemPresentDialog self = instance;
		if(self != null) {
			self.cancel();
		}
	}
	
	/**
	 * Called once list data is ready; refresh() does nothing unless a Dialog is currently held.
	 */
	public static void refreshDialog() {
		ItemPresentDialog self = instance;
		if(self != null) self.refresh();
	}
	
	protected ItemPresentDialog() {
		super();
	}
	
	/**
	 * The one shared instance, created when the class loads; every static helper acts on it.
	 */
	private static ItemPresentDialog instance = new ItemPresentDialog();
	public static ItemPresentDialog getInstance() { return instance; }
	
	/**
	 * Builds the view tree for the item in args item_id and keeps each view in a field, so that
	 * refreshPage(), loadItems() and clearRows() can update it later; show() calls it only while
	 * no Dialog exists.
	 */
	@Override protected ViewGroup resolveContentParent(Context context) {
		int itemId = args.getInt("item_id");
		
		RelativeLayout root;
		RelativeLayout titleFrame, mainFrame, progressFrame;
		ScrollView bodyFrame;
		LinearLayout bodyTarget, bottomFrame, pageFrame, pageTextFrame, pageArrowFrame;
		TextView titleText, emptyText, itemText, itemCount, pageText;
		ImageView itemIcon, pageLeftButton, pageRightButton, closeButton;
		ProgressBar progressBar;
		
		root = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_item_present, null);
		titleFrame = (RelativeLayout)root.findViewById(R.id.dialog_item_present_title_frame);
		titleText = (TextView)root.findViewById(R.id.dialog_item_present_title);
		mainFrame = (RelativeLayout)root.findViewById(R.id.dialog_item_present_main_frame);
		bodyFrame = (ScrollView)root.findViewById(R.id.dialog_item_present_body_frame);
		bodyTarget = (LinearLayout)root.findViewById(R.id.dialog_item_present_body_target);
		emptyText = (TextView)root.findViewById(R.id.dialog_item_present_text_empty);
		progressFrame = (RelativeLayout)root.findViewById(R.id.dialog_item_present_progress_frame);
		progressBar = (ProgressBar)root.findViewById(R.id.dialog_item_present_progress);
		bottomFrame = (LinearLayout)root.findViewById(R.id.dialog_item_present_bottom_frame);
		pageFrame = (LinearLayout)root.findViewById(R.id.dialog_item_present_page_frame);
		pageTextFrame = (LinearLayout)root.findViewById(R.id.dialog_item_present_page_text_frame);
		itemText = (TextView)root.findViewById(R.id.dialog_item_present_text);
		itemIcon = (ImageView)root.findViewById(R.id.dialog_item_present_item_icon);
		itemCount = (TextView)root.findViewById(R.id.dialog_item_present_item_count);
		pageArrowFrame = (LinearLayout)root.findViewById(R.id.dialog_item_present_page_arrow_frame);
		pageLeftButton = (ImageView)root.findViewById(R.id.dialog_item_present_btn_page_left);
		pageText = (TextView)root.findViewById(R.id.dialog_item_present_page);
		pageRightButton = (ImageView)root.findViewById(R.id.dialog_item_present_btn_page_right);
		closeButton = (ImageView)root.findViewById(R.id.dialog_item_present_btn_close);
		
		TownObject user = GameData.getUserInfo();
		ItemInfo2 itemInfo = GameTables.getItem(itemId);
		
		String itemName = TextureLoader.getString(context, itemInfo.name);
		
		// Fixed design size of 760 by 450, set before scaleView is applied to the whole tree.
		root.setLayoutParams(new ViewGroup.LayoutParams(760, 450));
		// Paging starts as a single page with the arrows hidden, until loadItems() knows the real
		// total.
		pageText.setText("1 / 1");
		pageTextFrame.setVisibility(View.VISIBLE);
		pageArrowFrame.setVisibility(View.INVISIBLE);
		
		// 見つかりません
		emptyText.setVisibility(View.GONE);
		
		// The title is built around the localised name looked up from itemInfo.name.
		titleText.setText(context.getString(R.string.text_windowname_67, itemName));
		itemText.setText(String.format("%s  Lv.%d", user.tag, user.level));
		itemIcon.setImageDrawable(TextureLoader.getDrawable(context, itemInfo.description));
		// The player's held count of this item, which handleRowClick() also uses (capped at 999)
		// as the upper bound of each row counter.
		itemCount.setText(String.format("×%d", GameData.getRewardCount(itemId)));
		
		Utility.scaleView(root, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		pageLeftButton.setOnClickListener(this);
		pageRightButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
		// Later refresh methods reach the views through these references, and release() clears
		// them again.
		this.root = root;
		this.titleFrame = titleFrame;
		this.titleText = titleText;
		this.mainFrame = mainFrame;
		this.bodyFrame = bodyFrame;
		this.bodyTarget = bodyTarget;
		this.emptyText = emptyText;
		this.progressFrame = progressFrame;
		this.progressBar = progressBar;
		this.bottomFrame = bottomFrame;
		this.pageFrame = pageFrame;
		this.pageTextFrame = pageTextFrame;
		this.itemText = itemText;
		this.itemIcon = itemIcon;
		this.itemCount = itemCount;
		this.pageArrowFrame = pageArrowFrame;
		this.pageLeftButton = pageLeftButton;
		this.pageText = pageText;
		this.pageRightButton = pageRightButton;
		this.closeButton = closeButton;
		
		return root;
	}
	
	/**
	 * One friend row. The row and all four buttons carry entry.name as their tag, so
	 * handleRowClick() can find the row again with findViewWithTag. The count TextView keeps its
	 * current Integer count in its tag, starting at 1.
	 */
	protected ViewGroup buildRow(Context context, FriendEntry entry) {
		RelativeLayout view;
		LinearLayout bodyFrame;
		TextView textView, countText;
		ImageView downButton, upButton, sendButton, messageButton;
		
		view = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_item_present_content, null);
		
		bodyFrame = (LinearLayout)view.findViewById(R.id.dialog_item_present_content_body_frame);
		textView = (TextView)view.findViewById(R.id.dialog_item_present_content_text);
		downButton = (ImageView)view.findViewById(R.id.dialog_item_present_content_btn_down);
		countText = (TextView)view.findViewById(R.id.dialog_item_present_content_count);
		upButton = (ImageView)view.findViewById(R.id.dialog_item_present_content_btn_up);
		sendButton = (ImageView)view.findViewById(R.id.dialog_item_present_content_btn_send);
		messageButton = (ImageView)view.findViewById(R.id.dialog_item_present_content_btn_message);
		
		view.setLayoutParams(new RelativeLayout.LayoutParams(700, 125));
		view.setTag(entry.name);
		
		downButton.setTag(entry.name);
		upButton.setTag(entry.name);
		sendButton.setTag(entry.name);
		messageButton.setTag(entry.name);
		
		countText.setTag(1);
		countText.setText("1");
		
		// Costs 1 and 2 pick different backgrounds; any other cost keeps the layout's own
		// background.
		if(entry.cost == 1) {
			bodyFrame.setBackgroundResource(R.drawable.textfield_default);
		} else if(entry.cost == 2) {
			bodyFrame.setBackgroundResource(R.drawable.textfield_default2);
		}
		
		textView.setText(String.format("%s (%s)\nLv.%d", entry.label, entry.name, entry.level));
		
		// Only when the current activity reports count 4 is it treated as MasterData, and the
		// friend's event progress is added as a third text line.
		NamedRecord currentActivity = GameData.getCurrentActivity();
		if(currentActivity != null && currentActivity.count == 4) {
			MasterData master = (MasterData)currentActivity;
			EventRecord2 rec = (EventRecord2)GameData2.findEventByName(entry.name);
			
			// lastLevel is -1 when the friend has no event record, and the text then stays empty,
			// so the third line is blank. For example, with 5 entries, level 3 shows
			// text_screen_63 with 4, and level 5 or more shows text_screen_62.
			int lastLevel = rec != null ? rec.getLevel() : -1;
			int maxLevel = master.entries.length;
			String text = "";
			
			if(rec != null) {
				if(lastLevel < maxLevel) {
					text = context.getString(R.string.text_screen_63, lastLevel + 1);
				} else {
					text = context.getString(R.string.text_screen_62);
				}
			}
			
			textView.setText(String.format("%s (%s)\nLv.%d\n%s", 
					entry.label, entry.name, entry.level, text));
		}
		
		Utility.scaleView(view, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		downButton.setOnClickListener(this);
		upButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		messageButton.setOnClickListener(this);
		
		return view;
	}
	
	/**
	 * Cancels the live Dialog and drops the reference, so the next show() builds a fresh view tree
	 * and Dialog from the current args.
	 */
	@Override public void cancel() {
		if(dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}
	
	/**
	 * On first show this resets the result code and input lock, sets page_max to 0 and the fetch
	 * window to get_offset = page_now × 20 and get_num = 20 (page index 2 gives offset 40). It
	 * then builds and shows the Dialog and enters the loading state through refreshPage(). If a
	 * Dialog already exists, it reloads only when args update is true, and it clears that flag
	 * first, so one request reloads once.
	 */
	@Override public void show(Activity parent) {
		//	未表示状態の場合
		if(dialog == null) {
			int pageIndex = args.getInt("page_now", 0);
			
			//	コンテクストを参照
			context = parent.getApplicationContext();
			//	デフォルトのリザルトコードを設定
			resultCode = 0;
			//	入力ロックはOFF
			inputLocked = false;
			//	ページ数を既定に設定
			args.putInt("page_max", 0);
			//	アイテムを取得するための情報を設定
			args.putInt("get_offset", pageIndex * 20);
			args.putInt("get_num", 20);
			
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
			
			refreshPage(parent);
		}
		//	表示済みの場合
		else {
			//	更新フラグをチェックして必要であれば更新
			if(args.getBoolean("update")) {
				args.putBoolean("update", false);
				refreshPage(parent);
			}
		}
	}
	
	/**
	 * Handles the four buttons of a row. Each button's tag is the friend name, which finds the row
	 * in bodyTarget and, through the row, the count TextView whose Integer tag holds the chosen
	 * count.
	 */
	public void handleRowClick(View view) {
		RelativeLayout target;
		TextView countText;
		int count = 1, maxCount = 1;
		
		int itemId = args.getInt("item_id");
		
		target = (RelativeLayout)bodyTarget.findViewWithTag(view.getTag());
		
		countText = target != null ? 
				(TextView)target.findViewById(R.id.dialog_item_present_content_count) : null;
		count = countText != null ? (Integer)countText.getTag() : 1;
		
		maxCount = Math.min(GameData.getRewardCount(itemId), 999);
		
		// Send and message both copy the friend name and current count into args as dest_id and
		// dest_num; they differ only in result code, 2 or 3.
		if(view.getId() == R.id.dialog_item_present_content_btn_send) {
			args.putString("dest_id", (String)view.getTag());
			args.putInt("dest_num", (Integer)countText.getTag());
			
			//	プレゼントを送る
			setResultCode(2);
		} else if(view.getId() == R.id.dialog_item_present_content_btn_message) {
			args.putString("dest_id", (String)view.getTag());
			args.putInt("dest_num", (Integer)countText.getTag());
			
			//	メッセージを送る
			setResultCode(3);
		} else if(view.getId() == R.id.dialog_item_present_content_btn_down) {
			// Down and up wrap around. With maxCount 3, down from 1 gives 3 and up from 3 gives 1.
			// The tag and the text are updated together so they stay in step.
			count--;
			if(count < 1) {
				count = maxCount;
			}
			
			countText.setTag(count);
			countText.setText(Integer.toString(count));
		} else if(view.getId() == R.id.dialog_item_present_content_btn_up) {
			count++;
			if(count > maxCount) {
				count = 1;
			}
			
			countText.setTag(count);
			countText.setText(Integer.toString(count));
		}
	}
	
	/**
	 * clearRows() reads bodyTarget, so it must run before the view fields are nulled below.
	 */
	@Override public void release() {
		super.release();
		clearRows();
		
		this.root = null;
		this.titleFrame = null;
		this.titleText = null;
		
		this.mainFrame = null;
		this.bodyFrame = null;
		this.bodyTarget = null;
		this.emptyText = null;
		this.progressFrame = null;
		this.progressBar = null;
		this.bottomFrame = null;
		this.pageFrame = null;
		this.pageTextFrame = null;
		this.itemText = null;
		this.itemIcon = null;
		this.itemCount = null;
		this.pageArrowFrame = null;
		this.pageLeftButton = null;
		this.pageText = null;
		this.pageRightButton = null;
		this.closeButton = null;
	}
	
	//	特定のページをウィンドウにロードして表示するが、
	//	入力はロックしたままにする
	protected void refreshPage(Context context) {
		// Enters the loading state: it clears the rows, shows the progress frame, hides both
		// arrows and redraws the header, then disables cancel and sets result code 1 along with
		// the lock. Only loadItems() undoes the lock.
		int itemId = args.getInt("item_id");
		int pageIndex = args.getInt("page_now", 0);
		int pageCount = args.getInt("page_max", -1);
		
		clearRows();
		
		TownObject user = GameData.getUserInfo();
		ItemInfo2 itemInfo = GameTables.getItem(itemId);
		
		progressFrame.setVisibility(View.VISIBLE);
		emptyText.setVisibility(View.GONE);
		
		// page_max is 0 right after show(), so Math.max keeps the label at no less than "1 / 1".
		pageText.setText(String.format("%d / %d", pageIndex + 1, Math.max(pageCount, 1)));
		pageLeftButton.setVisibility(View.INVISIBLE);
		pageRightButton.setVisibility(View.INVISIBLE);
		
		itemText.setText(String.format("%s  Lv.%d", user.tag, user.level));
		itemIcon.setImageDrawable(TextureLoader.getDrawable(context, itemInfo.description));
		itemCount.setText(String.format("×%d", GameData.getRewardCount(itemId)));
		
		//	処理の途中だから入力ロックする
		setInputLocked(true);
		setCancelable(false);
		//	結果コードを設定
		setResultCode(1);
	}
	
	public void refresh() {
		if(dialog != null) {
			loadItems();
		}
	}
	
	/**
	 * Fills the current page: GameData2.getItems() supplies the entries, and the value of
	 * GameData2.getTime() is used as the total entry count.
	 */
	protected void loadItems() {
		Context context = this.context;
		ViewGroup bodyTarget = this.bodyTarget;
		
		int itemId = args.getInt("item_id");
		int pageIndex = args.getInt("page_now", 0);
		int pageCount = args.getInt("page_max", 0);
		List<FriendEntry> retFriends = GameData2.getItems();
		long retSize = GameData2.getTime();
		
		clearRows();
		
		TownObject user = GameData.getUserInfo();
		ItemInfo2 itemInfo = GameTables.getItem(itemId);
		
		// Ceiling of the total over 20, with the total capped at 1000. A total of 45 gives 3
		// pages, 2000 gives 50, and 0 gives 0 pages, which the label still shows as 1.
		pageCount = ((int)Math.min(retSize, 1000) + 20 - 1) / 20;
		
		args.putInt("page_max", pageCount);
		
		progressFrame.setVisibility(View.GONE);
		if(retFriends.size() <= 0) {
			// 見つかりません
			emptyText.setVisibility(View.VISIBLE);
		}
		
		itemText.setText(String.format("%s  Lv.%d", user.tag, user.level));
		itemIcon.setImageDrawable(TextureLoader.getDrawable(context, itemInfo.description));
		itemCount.setText(String.format("×%d", GameData.getRewardCount(itemId)));
		
		pageText.setText(String.format("%d / %d", pageIndex + 1, Math.max(pageCount, 1)));
		pageArrowFrame.setVisibility(View.VISIBLE);
		// The left arrow shows only after the first page and the right arrow only before the last.
		// With pageCount 0 the right test is pageIndex >= -1, so that arrow stays hidden.
		if(pageIndex <= 0) {
			pageLeftButton.setVisibility(View.INVISIBLE);
		} else {
			pageLeftButton.setVisibility(View.VISIBLE);
		}
		if(pageIndex >= pageCount - 1) {
			pageRightButton.setVisibility(View.INVISIBLE);
		} else {
			pageRightButton.setVisibility(View.VISIBLE);
		}
		
		// Rows on this page are the total minus earlier pages, at most 20; a total of 45 on page
		// index 2 gives 5. A negative limit adds nothing, and indexes past the returned list are
		// skipped.
		int limit = (int)Math.min(retSize - (pageIndex * 20), 20);
		for(int i = 0; i < limit; i++) {
			if(i >= retFriends.size()) continue;
			FriendEntry entry = retFriends.get(i);
			bodyTarget.addView(buildRow(context, entry));
		}
		
		//	処理が終わったので入力ロックを解除
		setInputLocked(false);
		// Input and cancel are unlocked only here, which ends the state that refreshPage() set.
		setCancelable(true);
	}
	
	//	行クリア
	protected void clearRows() {
		// Each row is released through Utility.releaseView before all rows are detached together,
		// so indexes stay stable during the loop.
		ViewGroup bodyTarget = this.bodyTarget;
		//	ビューを解放
		for(int i = 0; i < bodyTarget.getChildCount(); i++) {
			View view = bodyTarget.getChildAt(i);
			Utility.releaseView(view);
		}
		//	ビュー群をクリア
		bodyTarget.removeAllViews();
	}
	
	@Override public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}
	
	/**
	 * Clicks are ignored while loading. Close cancels the Dialog; the arrows move page_now by one
	 * within 0 to page_max − 1, reset the fetch window and re-enter the loading state; every other
	 * click goes to handleRowClick().
	 */
	@Override public void onClick(View view) {
		if(inputLocked) return;
		super.onClick(view);
		
		super.logCloseEvent(view == closeButton);
		
		int pageIndex = args.getInt("page_now");
		int pageCount = args.getInt("page_max");
		
		if(view == closeButton) {
			//	前画面に戻りたい
			dialog.cancel();
		}
		else if(view == pageLeftButton) {
			if(pageIndex > 0) {
				pageIndex--;
				
				args.putInt("page_now", pageIndex);
				args.putInt("get_offset", pageIndex * 20);
				args.putInt("get_num", 20);
				
				refreshPage(context);
			}
		} else if(view == pageRightButton) {
			// Compares against the last page index: with page_max 3, index 1 moves to 2, but index
			// 2 stays.
			pageCount--;
			if(pageIndex < pageCount) {
				pageIndex++;
				
				args.putInt("page_now", pageIndex);
				args.putInt("get_offset", pageIndex * 20);
				args.putInt("get_num", 20);
				
				refreshPage(context);
			}
		} else {
			handleRowClick(view);
		}
	}
	
	@Override public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
	
	@Override public void onShow(DialogInterface dialog) {
		super.onShow(dialog);
	}
	
	/**
	 * View references set in resolveContentParent() and nulled by release(); the refresh and row
	 * methods rely on them being set.
	 */
	public ImageView pageRightButton;
	public ImageView closeButton;
	public RelativeLayout root;
	public RelativeLayout titleFrame;
	public TextView titleText;
	public RelativeLayout mainFrame;
	public ScrollView bodyFrame;
	public LinearLayout bodyTarget;
	public TextView emptyText;
	public RelativeLayout progressFrame;
	public ProgressBar progressBar;
	public LinearLayout bottomFrame;
	public LinearLayout pageFrame;
	public LinearLayout pageTextFrame;
	public TextView itemText;
	public ImageView itemIcon;
	public TextView itemCount;
	public LinearLayout pageArrowFrame;
	public ImageView pageLeftButton;
	public TextView pageText;
}
