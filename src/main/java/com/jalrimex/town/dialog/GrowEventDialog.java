/*
 * Builds and runs the farming-event selection dialog as one shared instance, which lists at most
 * one crop and two items as tappable cards on a 5-column grid with paging. show() inflates the
 * layout through resolveContentParent, creates the dialog and calls selectTab. selectTab clears
 * the grid, resets paging when the tab changes, refreshes the currency labels and calls
 * populateItems, which adds the cards and a bottom spacer. State is shared through args: "tab",
 * "page_now", "page_max" and "event_id" as input, and "select_crop_id" or "select_item_id" plus a
 * result code as output. tabScrollY keeps each tab's scroll offset across cancel, dismiss and
 * show.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.data.AppConstants;
import com.jalrimex.town.data.CropInfo;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.ItemInfo2;
import com.jalrimex.town.data.MasterData;
import com.jalrimex.town.data.NamedRecord;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.TextureLoader;

import java.util.ArrayList;

/**
 * @class GrowEventDialog
 * 農業イベント　作物、アイテム選択画面
 * */
public class GrowEventDialog extends BaseDialog implements AppConstants {
	/**
	 * Single shared instance used by the static helpers; it is not reassigned in this class, so
	 * each show() after cancel() rebuilds its views rather than creating a new object.
	 */
	private static GrowEventDialog instance = new GrowEventDialog();
	
	public RelativeLayout rootFrame;
	public RelativeLayout topFrame;
	public ImageView tabButton;
	public ImageView tabBar;
	public ImageView closeButton;
	public RelativeLayout mainFrame;
	public ScrollView scrollView;
	public RelativeLayout contentFrame;
	public RelativeLayout bottomFrame;
	public RelativeLayout pageBase;
	public LinearLayout pageFrame;
	public ImageView pageLeftButton;
	public TextView pageText;
	public ImageView pageRightButton;
	public ImageView bottomBar;
	public RelativeLayout creditBase;
	public TextView levelText;
	public TextView moneyText;
	public TextView coinText;
	public ImageView coinAddButton;
	// タブごとのスクロール位置
	public int[] tabScrollY = new int[1];
	
	protected GrowEventDialog() {
    }
	
	public static void showDialog(Activity activity) {
		if (instance != null) {
			instance.show(activity);
		}
	}
	
	public static void cancelDialog() {
		if (instance != null) {
			instance.cancel();
		}
	}
	
	public static GrowEventDialog getInstance() {
		return instance;
	}
	
	@Override
	protected ViewGroup resolveContentParent(Context context) {
		// Inflates the layout and looks up each view once into the public fields. The root is
		// first sized to an 800x480 design frame and scaled by the screen fit factors, and then
		// stretched to the visible screen area. updateCredits runs here, so the currency labels
		// are filled before the first display.
		LayoutInflater inflater = LayoutInflater.from(context);
		// ---------------------------------------------------------------------------------------------
    	// レイアウト読み込み
		// ---------------------------------------------------------------------------------------------
		// メインフレーム
		rootFrame 		= (RelativeLayout)inflater.inflate(R.layout.dialog_grow_event, null);
    	// フレーム(上)
    	topFrame		= (RelativeLayout)rootFrame.findViewById(R.id.dialog_grow_event_frame_top);
		// [タブボタン]
		tabButton		= (ImageView)rootFrame.findViewById(R.id.dialog_grow_event_tab1);
		// タブのしきり
		tabBar			= (ImageView)rootFrame.findViewById(R.id.dialog_grow_event_bar);
		// 閉じるボタン
		closeButton		= (ImageView)rootFrame.findViewById(R.id.dialog_grow_event_btn_close);
    	// フレーム(メイン)
    	mainFrame		= (RelativeLayout)rootFrame.findViewById(R.id.dialog_grow_event_frame_main);
		// [ScrollView]
		scrollView		= (ScrollView)rootFrame.findViewById(R.id.dialog_grow_event_frame_scroll);
		// フレーム(内容)
		contentFrame	= (RelativeLayout)rootFrame.findViewById(R.id.dialog_grow_event_target);
		// フレーム(下)
		bottomFrame		= (RelativeLayout)rootFrame.findViewById(R.id.dialog_grow_event_frame_bottom);
		// [ページナビゲーションベース]
		pageBase		= (RelativeLayout)rootFrame.findViewById(R.id.dialog_grow_event_page_base);
		// ページナビゲーションのフレーム
		pageFrame		= (LinearLayout)rootFrame.findViewById(R.id.dialog_grow_event_page_frame);
		// [ページ戻る]
		pageLeftButton	= (ImageView)rootFrame.findViewById(R.id.dialog_grow_event_btn_page_left);
		// [ページ表示]
		pageText		= (TextView)rootFrame.findViewById(R.id.dialog_grow_event_page);
		// [ページ進む]
		pageRightButton	= (ImageView)rootFrame.findViewById(R.id.dialog_grow_event_btn_page_right);
		// しきり
		bottomBar		= (ImageView)rootFrame.findViewById(R.id.dialog_grow_event_bottom_bar);
		// 通貨のベース
		creditBase		= (RelativeLayout)rootFrame.findViewById(R.id.dialog_grow_event_credit_base);
		// 住人ランク
		levelText		= (TextView)rootFrame.findViewById(R.id.dialog_grow_event_credit_level);
		// 金額
		moneyText		= (TextView)rootFrame.findViewById(R.id.dialog_grow_event_credit_money);
		// コイン
		coinText		= (TextView)rootFrame.findViewById(R.id.dialog_grow_event_credit_coin);
		// [コイン加算]
		coinAddButton	= (ImageView)rootFrame.findViewById(R.id.dialog_grow_event_btn_coin_add);
		// サイズの設定。
		rootFrame.setLayoutParams(
				new ViewGroup.LayoutParams(
						480 * 5 / 3,	//800 px 横長
						480));			//480 px 

		// 通貨表示
		updateCredits(context);
		// サイズ調整
		Utility.scaleView(rootFrame, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		//ScrollViewのサイズ合わせや、ボタンの座標をゲーム画面に合わせる。
		rootFrame.getLayoutParams().width = ScreenSize.getVisibleRight();
		// After scaling, the root's own size is replaced by the visible screen bounds.
		rootFrame.getLayoutParams().height = ScreenSize.getVisibleBottom();
		rootFrame.requestLayout();

		// アクションの追加
		tabButton.setOnClickListener(this);
		pageLeftButton.setOnClickListener(this);
		pageRightButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		coinAddButton.setOnClickListener(this);
		// pageBase gets a listener only so that its taps reach onClick, which returns at once for
		// it, so tapping the page bar background does nothing.
		pageBase.setOnClickListener(this);
    	// コントロールの親
    	return rootFrame;
	}
	
	// 作物用のビューの生成。
	protected ViewGroup createCropView(Context context, CropInfo info, int index) {
    	// Builds one crop card 160x200 in design units, whose margins place it on a 5-column grid:
    	// index 7 gives column 2, row 1, so left 320 and top 200. The tag holds questId, which
    	// onSelectItem later stores as select_crop_id.
    	RelativeLayout front = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_grow_event_content_crop, null);
    	TextView nameText		= (TextView)front.findViewById(R.id.dialog_grow_event_content_crop_name);
    	ImageView imageView		= (ImageView)front.findViewById(R.id.dialog_grow_event_content_crop_image);
    	RelativeLayout lockLayout = (RelativeLayout)front.findViewById(R.id.dialog_grow_event_content_crop_lock_frame);
    	ImageView currencyImage	= (ImageView)front.findViewById(R.id.dialog_grow_event_content_crop_currency);
    	TextView priceText		= (TextView)front.findViewById(R.id.dialog_grow_event_content_crop_price);
    	ImageView newImage		= (ImageView)front.findViewById(R.id.dialog_grow_event_content_crop_new);
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(160, 200);
    	params.setMargins(
    			(index % 5) * 160, (index / 5) * 200, 0, 0);
    	front.setLayoutParams(params);
    	front.setTag(info.questId);
    	
    	// 名称とイメージを設定
    	nameText.setText(TextureLoader.getString(context, info.name));
    	imageView.setImageDrawable(TextureLoader.getDrawable(context, info.typeName));
    	
    	// 値の設定
    	switch (info.kindName) {
    	// kindName picks the price shown: 0 shows targetCount with the money icon, 1 shows amount
    	// with the coin icon, and 7 hides the icon and shows the held count for rewardId, turning
    	// red when it is below expReward (2 held against 3 gives red). Any other value sets
    	// neither the icon nor the text.
    	case 0:
    		// お金
    		currencyImage.setImageResource(R.drawable.bldlist_coin01_a);
			priceText.setText(Utility.formatWithSeparators(info.targetCount, 3));
    		break;
    	case 1:
    		// コイン
			currencyImage.setImageResource(R.drawable.bldlist_coin02_a);
			priceText.setText(Utility.formatWithSeparators(info.amount, 3));
    		break;
    	case 7:
    		// アイテム
    		currencyImage.setVisibility(View.GONE);
			priceText.setText(String.format("×%d", GameData.getRewardCount(info.rewardId)));
			if (GameData.getRewardCount(info.rewardId) < info.expReward) {
				priceText.setTextColor(Color.argb(255, 255, 0, 0));
			}
    		break;
    	}
    	
    	// 表示をまだしない。
    	lockLayout.setVisibility(View.GONE);
    	newImage.setVisibility(View.GONE);
    			
    	// サイジング
    	Utility.scaleView(front, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
    	// アクション追加
    	front.setOnClickListener(this);
    	return front;
	}
	
	// アイテム用ビューの生成
	protected ViewGroup createItemView(Context context, ItemInfo2 info, int index) {
		// Builds one item card on the same 5-column grid as createCropView. The tag holds
		// ticketId, which is read back as select_item_id. The currency icon is hidden, and the
		// count shows how many of ticketId are held, turning red at zero or below.
		RelativeLayout front = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_grow_event_content_item, null);
		TextView	nameText = (TextView)front.findViewById(R.id.dialog_grow_event_content_item_name);
		ImageView	imageView = (ImageView)front.findViewById(R.id.dialog_grow_event_content_item_image);
		RelativeLayout lockLayout = (RelativeLayout)front.findViewById(R.id.dialog_grow_event_content_item_lock_frame);
		ImageView	currencyImage = (ImageView)front.findViewById(R.id.dialog_grow_event_content_item_currency);
		TextView	priceText = (TextView)front.findViewById(R.id.dialog_grow_event_content_item_price);
		ImageView	newImage = (ImageView)front.findViewById(R.id.dialog_grow_event_content_item_new);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(160, 200);
		params.setMargins((index % 5) * 160, (index / 5) * 200, 0, 0);
		front.setLayoutParams(params);
		front.setTag(info.ticketId);
		
		nameText.setText(TextureLoader.getString(context, info.name));
		imageView.setImageDrawable(TextureLoader.getDrawable(context, info.description));
		currencyImage.setVisibility(View.GONE);
		
		priceText.setText(String.format("×%d", GameData.getRewardCount(info.ticketId)));
		if (GameData.getRewardCount(info.ticketId) <= 0) {
			priceText.setTextColor(Color.argb(255, 255, 0, 0));
		}
		
		lockLayout.setVisibility(View.GONE);
		newImage.setVisibility(View.GONE);
		
		Utility.scaleView(front, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
    	front.setOnClickListener(this);
    	return front;
	}
	
	@Override
	public void cancel() {
		// dialog is nulled so that the next show() inflates a fresh layout instead of reusing this
		// one.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}
	
	@Override
	public void show(Activity ownerActivity) {
		// On the first show, the tab and its saved scroll offset are read before the view is
		// built, and selectTab then fills the grid and applies that offset.
		if (dialog == null) {
			int selectedIndex = args.getInt("tab", 0);
			int scrollY = tabScrollY[selectedIndex];
			
			this.context 	= ownerActivity;
			this.resultCode	= 0;
			this.inputLocked = false;
			contentParent 	= resolveContentParent(ownerActivity);
			
			dialog = createDialog(ownerActivity, contentParent, contentParent.getLayoutParams());
			dialog.show();
			selectTab(ownerActivity, selectedIndex, scrollY);
	    }
		else {
			// When the dialog already exists, the grid is rebuilt only if a caller set "update".
			// The flag is cleared first, so later shows do not rebuild again. onShow then
			// reapplies the saved scroll offset.
			if (this.args.getBoolean("update")) {
	    		this.args.putBoolean("update", false);
	    		refresh();
	    	}
			onShow(dialog);
		}
	}
	
	protected void selectTab(Context context, int index, int scrollY) {
		// The previous tab is read before "tab" is overwritten. A switch to another tab resets
		// page_now to 0, while reselecting the same tab keeps the current page. On the very first
		// call the default -1 differs from every index, so paging starts at 0.
		int lastIndex = args.getInt("tab", -1);
		clearContent();
		args.putInt("tab", index);
		if (index != lastIndex) {
			args.putInt("page_now", 0);
		}
		// Index 0 shows the _b button image and is the only index that gets cards.
		if (index == 0) {
			tabButton.setImageResource(R.drawable.bldlist_kind01_b);
		}
		else {
			tabButton.setImageResource(R.drawable.bldlist_kind01_a);
		}
		updateCredits(context);
		
		switch (index) {
		case 0:
			populateItems(context, index, scrollY);
			break;
		default:
			break;
		}
	}
	
	public void onSelectItem(View view) {
		// Cards are told apart by their root view id. The tag set when the card was built is
		// unboxed to an int and stored in args, with result code 1 for a crop and 2 for an item. A
		// view with neither id changes nothing.
		if (view.getId() == R.id.dialog_grow_event_content_crop_root) {
			// クロップを選択
			args.putInt("select_crop_id", (Integer)view.getTag());
			setResultCode(1);
		}
		else if (view.getId() == R.id.dialog_grow_event_content_item_root) {
			// アイテムを選択
			args.putInt("select_item_id", (Integer)view.getTag());
			setResultCode(2);
		}
	}
	
	@Override
	public void release() {
		super.release();
		// clearContent needs contentFrame, so it runs before the view fields are nulled.
		clearContent();

		rootFrame		= null;
    	topFrame		= null;
		tabButton		= null;
		tabBar			= null;
		closeButton		= null;
    	mainFrame		= null;
		scrollView		= null;
		contentFrame	= null;
		bottomFrame		= null;
		pageBase		= null;
		pageFrame		= null;
		pageLeftButton	= null;
		pageText		= null;
		pageRightButton	= null;
		bottomBar		= null;
		creditBase		= null;
		levelText		= null;
		moneyText		= null;
		coinText		= null;
		coinAddButton	= null;
	}
	
	protected void updateCredits(Context context) {
		// Income is clamped to 0..99999999999 and capacity to 0..99999 before formatting, so a
		// negative value shows as 0 and a larger one shows the cap.
		TownObject user = GameData.getUserInfo();
		long money = Utility.clamp(user.income, 0L, 99999999999L);
		long coin = Utility.clamp(user.capacity, 0L, 99999L);
		levelText.setText(Integer.toString(user.level));
		moneyText.setText(Utility.formatWithSeparators(money, 3));
		coinText.setText(Utility.formatWithSeparators(coin, 3));
	}
	
	protected void populateItems(Context context, int index, int scrollY) {
		int page = 0;
		int perPage = 0;
		int count = 0;
		int pageCount = 0;
		int i = 0;
		
		// Cards come only from the event named by args "event_id". When its record has count 4,
		// the record is cast to MasterData and the crop id is read from size.right. The crop and
		// items 13 and 14 are each added only if the tables hold them. In every other case both
		// lists stay empty.
		NamedRecord record = GameData.findActivityByKey(args.getString("event_id"));
		ArrayList<CropInfo> crops = new ArrayList<CropInfo>();
		ArrayList<ItemInfo2> items = new ArrayList<ItemInfo2>();
		ViewGroup item = null;
		
		if ((record != null) && (record.count == 4)) {
			int cropId = ((MasterData)record).size.right;
			if (GameTables.hasCrop(cropId)) {
				crops.add(GameTables.getCrop(cropId));
			}
			if (GameTables.hasItem(13)) {
				items.add(GameTables.getItem(13));
			}
			if (GameTables.hasItem(14)) {
				items.add(GameTables.getItem(14));
			}
		}
		
		CropInfo[] cropInfo = new CropInfo[crops.size()];
		crops.toArray(cropInfo);
		ItemInfo2[] itemInfo = new ItemInfo2[items.size()];
		items.toArray(itemInfo);
		
		count = cropInfo.length + itemInfo.length;
		// Pages hold 20 cards, and the count is capped at 1000 before rounding up: 3 cards give (3
		// + 19) / 20 = 1 page, and 41 cards give 3 pages. page_max is stored for the right-arrow
		// bound in onClick.
		pageCount = (Math.min(count, 1000) + 20 - 1) / 20;
		page = args.getInt("page_now", 0);
		perPage = 20;
		args.putInt("page_max", pageCount);
		
		// テキストを表示する
		pageText.setText(String.format("%d / %d", (page + 1), Math.max(pageCount, 1)));
		
		// The page bar shows only when there is more than one page. With zero cards the text still
		// reads 1 / 1 because pageCount is raised to at least 1 for display.
		if (pageCount > 1) {
			pageBase.setVisibility(View.VISIBLE);
		}
		else {
			pageBase.setVisibility(View.INVISIBLE);
		}
		if (page <= 0) {
			pageLeftButton.setVisibility(View.INVISIBLE);
		}
		else {
			pageLeftButton.setVisibility(View.VISIBLE);
		}
		// The right arrow hides on the last page. With zero pages, pageCount - 1 is -1, so it
		// hides then too.
		if (page >= pageCount - 1) {
			pageRightButton.setVisibility(View.INVISIBLE);
		}
		else {
			pageRightButton.setVisibility(View.VISIBLE);
		}
		
		item = null;
		// Each card's source index is page * 20 + i, with crops first and items after them. i
		// alone sets the grid position, so every page starts at the top-left cell.
		for (i = 0; i < count; ++i) {
			item = null;
			if ((page * perPage  + i) < cropInfo.length) {
				item = createCropView(context, cropInfo[page * perPage  + i], i);
			}
			else if ((page * perPage  + i) < cropInfo.length + itemInfo.length) {
				item = createItemView(context, itemInfo[page * perPage  + i - cropInfo.length], i);
			}
			contentFrame.addView(item);
		}
		
		ImageView blank = new ImageView(context);
		// A 10-unit-wide spacer sits below the last row and extends the scrollable height. Rows
		// are the cards on this page divided by 5, rounded up: 3 cards give 1 row and a top margin
		// of 200. The spacer is 65 tall when the page bar can show and 36 otherwise.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(10, ((pageCount > 1) ? 65 : 36));
		params.setMargins(0, (((Math.min(count - (page * perPage), perPage)) + 5 - 1) / 5 )* 200, 0, 0);
		blank.setImageResource(R.drawable.blank);
		blank.setScaleType(ImageView.ScaleType.FIT_XY);
		blank.setLayoutParams(params);
		// サイジング
    	Utility.scaleView(blank, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		contentFrame.addView(blank);
		
		// スクロール位置の設定
		scrollView.scrollTo(0, scrollY);
	}
	
	public void refresh() {
		if (dialog != null) {
			// The rebuild runs only while the dialog exists, because reload uses the inflated
			// views.
			reload();
		}
	}
	
	protected void reload() {
		Context context = this.context;
		int index = args.getInt("tab", 0);
		// Reuses the tab and the scroll offset last saved for it. Because the tab is unchanged,
		// selectTab keeps page_now.
		int scrollY = tabScrollY[index];
		clearContent();
		selectTab(context, index, scrollY);
	}
	
	protected void clearContent() {
		ViewGroup group = contentFrame;
		// Each child, including the spacer, is passed to Utility.releaseView before all children
		// are removed.
		for (int i = 0; i < group.getChildCount(); ++i) {
			View item = group.getChildAt(i);
			Utility.releaseView(item);
		}
		group.removeAllViews();
	}
	
	// ---------------------------------------------------------------------------------------------
	// パブリックメソッド
	@Override
    public void onCancel(DialogInterface dialog) {
    	super.onCancel(dialog);
    	// スクロール位置の保存
    	if (scrollView != null) {
    		// Saves the current tab's scroll offset. The null check covers a cancel that arrives
    		// after release() has cleared the views.
    		tabScrollY[args.getInt("tab")] = scrollView.getScrollY();
    	}
    }
	
	@Override
    public void onClick(View view) {
		// Taps are dropped while inputLocked is set.
		if (inputLocked || view == pageBase) {
			return;
		}
    	super.onClick(view);
    	super.logCloseEvent(view == closeButton);
    	
    	// The scroll offset is saved before any branch, but the tab and page changes below pass 0,
    	// so the new content opens at the top.
    	int index = args.getInt("tab");
    	int page = args.getInt("page_now");
    	int pageMax = args.getInt("page_max");
    	
    	// スクロール位置を保存
    	tabScrollY[index] = scrollView.getScrollY();
    	
    	if (view == tabButton) {
    		// Reselecting tab 0 does nothing, and any other tab switches back to 0.
    		if (index != 0) {
    			selectTab(context, 0, 0);
    		}
    	}
    	else if (view == pageLeftButton) {
    		if (page > 0) {
    			args.putInt("page_now", page - 1);
    			selectTab(context, index, 0);
    		}
    	}
    	else if (view == pageRightButton) {
    		if (page < pageMax - 1) {
    			args.putInt("page_now", page + 1);
    			selectTab(context, index, 0);
    		}
    	}
    	else if (view == coinAddButton) {
    		// ＋ボタンが押された時。
    		setResultCode(3);
    		// Coin add ends with dismiss() and result code 3, while the close button below ends
    		// with cancel().
    		dialog.dismiss();
    	}
    	else if (view == closeButton) {
    		dialog.cancel();
    	}
    	else {
    		// Any other tapped view is treated as a card and handled as a selection only on tab 0.
    		switch (index) {
    		case 0:
    			onSelectItem(view);
    			break;
    		default:
    			break;
    		}
    	}
    }
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (scrollView != null) {
			// Saves the scroll offset as onCancel does, so either way of closing keeps the offset
			// for the next show.
			tabScrollY[args.getInt("tab")] = scrollView.getScrollY();
		}
	}
	
	@Override
	public void onShow(DialogInterface dialog) {
		super.onShow(dialog);
		if (scrollView != null) {
			// Restores the offset saved by onCancel, onDismiss or onClick for the current tab.
			scrollView.scrollTo(0, tabScrollY[args.getInt("tab")]);
			scrollView.requestLayout();
		}
	}
}
