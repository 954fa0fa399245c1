/*
 * Runs one shared dialog with six tabs, each rebuilt inside targetFrame: a progress page with
 * remaining time and required items, a paged help guide, a paged friend list for sending items, a
 * shop grid, a paged report list with check boxes, and a paged ranking list with avatar images.
 * Choosing a tab clears the frame, builds that page and tags the frame with the page's view
 * holder. The present, report and ranking pages then send a request whose id is kept in
 * pendingIds, and their callbacks copy server data into GameData2 and redraw the page only while
 * the frame still carries the matching holder. The current tab, paging and selections live in the
 * args bundle, and user choices are reported by storing values there and calling setResultCode.
 * Avatar images load one AsyncTask at a time from a static queue into a static drawable cache,
 * whose bitmaps are recycled each time a page is cleared.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ConnectTask;
import com.jalrimex.town.common.HttpRequests;
import com.jalrimex.town.common.HttpResult;
import com.jalrimex.town.common.RequestCallback;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.AppConstants;
import com.jalrimex.town.data.Battle;
import com.jalrimex.town.data.CatalogEntry;
import com.jalrimex.town.data.EntryRecord;
import com.jalrimex.town.data.FriendEntry;
import com.jalrimex.town.data.FriendMessage;
import com.jalrimex.town.data.FullSync;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.data.GameRequests;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.GroupRecord;
import com.jalrimex.town.data.ItemInfo2;
import com.jalrimex.town.data.LevelRecord;
import com.jalrimex.town.data.LinkRecord;
import com.jalrimex.town.data.MasterData;
import com.jalrimex.town.data.NamedRecord;
import com.jalrimex.town.data.NamedValueRecord;
import com.jalrimex.town.data.RankingEntry;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.TradeResult;
import com.jalrimex.town.data.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Receives every view click through onClick, because each page sets this object as its click
 * listener, and receives shop grid taps through onItemClick; all state that outlives a page is
 * static or kept in args.
 */
public class EventCropDialog extends BaseDialog implements AdapterView.OnItemClickListener, AppConstants {

	/**
	 * The one instance that every static helper below forwards to; the constructor is protected,
	 * so this field is how outside code reaches the dialog.
	 */
	private static EventCropDialog instance = new EventCropDialog();
	/**
	 * Avatar drawables keyed by ranking entry name. clearCache recycles their bitmaps, so a
	 * drawable taken from here must not be drawn again after the page is cleared.
	 */
	protected static HashMap drawableCache = new HashMap();
	
	/**
	 * FIFO of avatar loads that have not started yet; queueLoad appends to the tail and
	 * startNextLoad polls the head.
	 */
	protected static LinkedList pendingLoads = new LinkedList();
	/**
	 * The load running now, or null. At most one task runs at a time, because startNextLoad only
	 * starts a new task while this is null.
	 */
	protected static AvatarLoadTask loadingTask = null;
	
	/**
	 * Ints returned by GameRequests for requests not yet released. The list is wrapped as
	 * synchronized so concurrent adds and removes cannot corrupt it. Timeout handlers redraw only
	 * while it is empty.
	 */
	protected static List pendingIds = Collections.synchronizedList(new LinkedList());
	
	/**
	 * Root view of the dialog, plus the frames and tab views that resolveContentParent finds in
	 * it; release sets all of them back to null.
	 */
	public RelativeLayout dialogView;
	public RelativeLayout frameMain;
	public LinearLayout frameBody;
	public RelativeLayout targetFrame;
	public RelativeLayout frameTop;
	public LinearLayout frameTab;
	public RelativeLayout tab1;
	public TextView tab1Text;
	public ImageView tab1New;
	public RelativeLayout tab2;
	public TextView tab2Text;
	public ImageView tab2New;
	public RelativeLayout tab3;
	public TextView tab3Text;
	public ImageView tab3New;
	public RelativeLayout tab4;
	public TextView tab4Text;
	public ImageView tab4New;
	public RelativeLayout tab5;
	public TextView tab5Text;
	public ImageView tab5New;
	public RelativeLayout tab6;
	public TextView tab6Text;
	public ImageView tab6New;
	public ImageView tabBar;
	public ImageView closeButton;
	
	/**
	 * Present page state: the adapter's backing list of FriendEntry rows, and a map from friend
	 * name to the amount chosen for that row. The amount is reset to 1 each time the list is
	 * refilled.
	 */
	protected PresentListAdapter presentAdapter;
	protected List presentList;
	protected HashMap presentCounts;
	
	/**
	 * Shop grid state; shopList holds EntryRecord items followed by null padding cells, which
	 * updateShopList adds.
	 */
	protected CropShopAdapter shopAdapter;
	protected List shopList;
	
	/**
	 * Report page state. reportChecked maps the id of each deletable message to whether its check
	 * box is on; messages that cannot be deleted have no entry.
	 */
	protected EventReportAdapter reportAdapter;
	protected List reportList;
	protected HashMap reportChecked;
	
	/**
	 * Ranking page state; rankingList backs rankingAdapter, and clearRankingState notifies the
	 * adapter each time it empties the list.
	 */
	protected RankingListAdapter rankingAdapter;
	protected List rankingList;
	
	protected EventCropDialog() {
		// Prevent construction.
	}
	
	/**
	 * Returns null while no avatar is cached under the key.
	 */
	public static Drawable getCachedDrawable(String key) {
		return (Drawable)drawableCache.get(key);
	}
	
	/**
	 * Passes a scale change to the open dialog. What happens depends on the current tab; see
	 * scaleActiveTab.
	 */
	public static void onScaleChanged(float scale) {
		if(instance != null) {
			instance.scaleActiveTab(scale);
		}
	}
	
	/**
	 * Called when an avatar task ends. The running slot is cleared only if it still holds this
	 * task, so a task ending after cancelLoads cannot clear a newer one. The next queued load then
	 * starts.
	 */
	public static void onLoadFinished(AvatarLoadTask task) {
		if(loadingTask == task) {
			loadingTask = null;
		}
		startNextLoad();
	}
	
	/**
	 * HashMap.put replaces any drawable already stored under the key without recycling the old
	 * one.
	 */
	public static void cacheDrawable(String key, Drawable d) {
		drawableCache.put(key, d);
	}

	/**
	 * Only the cache and the waiting queue are checked for the key, not loadingTask, so a key
	 * whose task is running at that moment is queued again.
	 */
	public static void queueLoad(String key, String url) {
		if(drawableCache.containsKey(key)) {
			return;
		}
		
		Iterator it = pendingLoads.iterator();
		while(it.hasNext()) {
			if(((AvatarLoadTask)it.next()).key.equals(key)) {
				return;
			}
		}
		// Queued tasks do not start here. The caller must call startNextLoad, as updateRankingList
		// does after queueing a whole page.
		pendingLoads.addLast(new AvatarLoadTask(key, url));
	}

	/**
	 * Keeps the int returned by a GameRequests call so that releasePendingIds can later pass it to
	 * HttpRequests.setLimit.
	 */
	public static void addPendingId(int id) {
		pendingIds.add(Integer.valueOf(id));
	}
	
	public static void showInstance(Activity activity) {
		if(instance != null) {
			instance.show(activity);
		}
	}
	
	public static void removePendingId(int id) {
		// The id is boxed, so List.remove(Object) removes the matching value rather than treating
		// the int as an index.
		pendingIds.remove(Integer.valueOf(id));
	}
	
	/**
	 * Closes the open dialog through cancel, which also drops the Dialog, so the next showInstance
	 * builds a new one.
	 */
	public static void refreshAll() {
		if(instance != null) {
			instance.cancel();
		}
	}
	
	/**
	 * Redraws the current tab from data already held in GameData2, without a new request; it does
	 * nothing while the dialog is closed.
	 */
	public static void refreshTabs() {
		if(instance != null) {
			instance.refreshCurrentTab();
		}
	}
	
	public static EventCropDialog getInstance() {
		return instance;
	}
	
	/**
	 * Recycles the bitmap of every cached BitmapDrawable before emptying the map, so no view may
	 * draw one of those drawables afterwards.
	 */
	public static void clearCache() {
		for(Map.Entry<String, Drawable> entry : (Set<Map.Entry<String, Drawable>>)drawableCache.entrySet()) {
			if(entry.getValue() instanceof BitmapDrawable) {
				((BitmapDrawable)entry.getValue()).getBitmap().recycle();
			}
		}
		drawableCache.clear();
	}
	
	/**
	 * A task left in the slot with status FINISHED is treated as an empty slot, so the queue can
	 * move on. Each call starts at most one task; the chain continues through onLoadFinished.
	 */
	public static void startNextLoad() {
		if(loadingTask != null && loadingTask.getStatus() == AsyncTask.Status.FINISHED) {
			loadingTask = null;
		}
		
		if(loadingTask == null && pendingLoads.peek() != null) {
			loadingTask = (AvatarLoadTask)pendingLoads.poll();
			loadingTask.execute();
		}
	}
	
	/**
	 * Interrupts the running task if it has not finished and drops every queued task. Cached
	 * drawables are left as they are; clearCache handles those.
	 */
	public static void cancelLoads() {
		if(loadingTask != null && loadingTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadingTask.cancel(true);
		}
		loadingTask = null;
		pendingLoads.clear();
	}
	
	/**
	 * Passes every kept id to HttpRequests.setLimit and then empties the list. Each page load
	 * calls this before sending its own request, so only the newest request stays tracked.
	 */
	public static void releasePendingIds() {
		for(Integer id : (List<Integer>)pendingIds) {
			HttpRequests.setLimit(id.intValue());
		}
		pendingIds.clear();
	}
	
	/**
	 * Read by the three timeout handlers, which redraw only when no request id is kept.
	 */
	public static boolean isPendingEmpty() {
		return pendingIds.isEmpty();
	}
	
	/**
	 * Inflates the dialog layout, caches its views, gives it a 770 by 450 size before fit scaling,
	 * tags each tab with its index and routes every tab and close click to onClick.
	 */
	@Override
	protected ViewGroup resolveContentParent(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		dialogView = (RelativeLayout)inflater.inflate(R.layout.dialog_event_crop, null);
		frameMain = (RelativeLayout)dialogView.findViewById(R.id.dialog_event_crop_frame_main);
		frameBody = (LinearLayout)dialogView.findViewById(R.id.dialog_event_crop_frame_body);
		targetFrame = (RelativeLayout)dialogView.findViewById(R.id.dialog_event_crop_target);
		frameTop = (RelativeLayout)dialogView.findViewById(R.id.dialog_event_crop_frame_top);
		frameTab = (LinearLayout)dialogView.findViewById(R.id.dialog_event_crop_frame_tab);
		tab1 = (RelativeLayout)dialogView.findViewById(R.id.dialog_event_crop_tab1);
		tab1Text = (TextView)dialogView.findViewById(R.id.dialog_event_crop_tab1_text);
		tab1New = (ImageView)dialogView.findViewById(R.id.dialog_event_crop_tab1_new);
		tab2 = (RelativeLayout)dialogView.findViewById(R.id.dialog_event_crop_tab2);
		tab2Text = (TextView)dialogView.findViewById(R.id.dialog_event_crop_tab2_text);
		tab2New = (ImageView)dialogView.findViewById(R.id.dialog_event_crop_tab2_new);
		tab3 = (RelativeLayout)dialogView.findViewById(R.id.dialog_event_crop_tab3);
		tab3Text = (TextView)dialogView.findViewById(R.id.dialog_event_crop_tab3_text);
		tab3New = (ImageView)dialogView.findViewById(R.id.dialog_event_crop_tab3_new);
		tab4 = (RelativeLayout)dialogView.findViewById(R.id.dialog_event_crop_tab4);
		tab4Text = (TextView)dialogView.findViewById(R.id.dialog_event_crop_tab4_text);
		tab4New = (ImageView)dialogView.findViewById(R.id.dialog_event_crop_tab4_new);
		tab5 = (RelativeLayout)dialogView.findViewById(R.id.dialog_event_crop_tab5);
		tab5Text = (TextView)dialogView.findViewById(R.id.dialog_event_crop_tab5_text);
		tab5New = (ImageView)dialogView.findViewById(R.id.dialog_event_crop_tab5_new);
		tab6 = (RelativeLayout)dialogView.findViewById(R.id.dialog_event_crop_tab6);
		tab6Text = (TextView)dialogView.findViewById(R.id.dialog_event_crop_tab6_text);
		tab6New = (ImageView)dialogView.findViewById(R.id.dialog_event_crop_tab6_new);
		tabBar = (ImageView)dialogView.findViewById(R.id.dialog_event_crop_bar);
		closeButton = (ImageView)dialogView.findViewById(R.id.dialog_event_crop_btn_close);
		
		dialogView.setLayoutParams(new ViewGroup.LayoutParams(770, 450));

		// The tag is the tab index 0 to 5. onClick compares it with args "tab" and passes it to
		// selectTab.
		tab1.setTag(Integer.valueOf(0));
		tab2.setTag(Integer.valueOf(1));
		tab3.setTag(Integer.valueOf(2));
		tab4.setTag(Integer.valueOf(3));
		tab5.setTag(Integer.valueOf(4));
		tab6.setTag(Integer.valueOf(5));

		Utility.scaleView(dialogView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		tab4.setOnClickListener(this);
		tab5.setOnClickListener(this);
		tab6.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
		return dialogView;
	}
	
	/**
	 * Builds one 180 by 47 requirement cell from a LinkRecord: childId picks the item, order is
	 * the amount needed, and GameData.getRewardCount gives the amount owned. A null record or an
	 * unknown item leaves the cell blank apart from its layout.
	 */
	protected ViewGroup createItemView(Context context, LinkRecord record, boolean last) {
		LayoutInflater inflater = LayoutInflater.from(context);
		RelativeLayout group = (RelativeLayout)inflater.inflate(R.layout.dialog_event_crop_item_content, null);
		
		ImageView image = (ImageView)group.findViewById(R.id.dialog_event_crop_item_content_image);
		RelativeLayout frame = (RelativeLayout)group.findViewById(R.id.dialog_event_crop_item_content_count_frame);
		TextView text = (TextView)group.findViewById(R.id.dialog_event_crop_item_content_count);
		
		group.setLayoutParams(new LinearLayout.LayoutParams(180, 47));
		
		if(record != null) {
			int itemId = record.childId;
			int needNum = record.order;
			int haveNum = GameData.getRewardCount(itemId);
			ItemInfo2 item = GameTables.getItem(itemId);
			
			if(item != null) {
				image.setImageDrawable(TextureLoader.getDrawable(context, item.description));
				
				if(!last) {
					// Shows owned/needed with owned clamped to 0..999. For example, 1200 owned and
					// 30 needed shows "999/30". The colour test below uses the unclamped count, so
					// that cell gets the dark colour; red marks owned < needed.
					text.setText(String.format("%d/%d", Long.valueOf(Utility.clamp((long)haveNum, 0, 999)), Integer.valueOf(needNum)));
					
					if(haveNum < needNum) {
						text.setTextColor(Color.argb(255, 255, 48, 48));
					} else {
						text.setTextColor(Color.argb(255, 80, 80, 16));
					}
					
					// A need of zero or less selects the other frame background, while the text
					// colour still follows owned < needed.
					if(needNum <= 0) {
						frame.setBackgroundResource(R.drawable.event_back13_a);
					} else {
						frame.setBackgroundResource(R.drawable.event_back12_a);
					}
				} else {
					// In the final mode only the owned amount is shown, clamped to 99999, and the
					// frame always uses the normal background.
					text.setText(String.format("%d", Long.valueOf(Utility.clamp((long)haveNum, 0, 99999))));
					frame.setBackgroundResource(R.drawable.event_back12_a);
				}
			}
		}
		
		Utility.scaleView(group, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		return group;
	}

	/**
	 * Drops the Dialog reference so that show builds a new one next time. Views, lists and caches
	 * are left for release or clearPage to clean up.
	 */
	@Override
	public void cancel() {
		if(dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}

	/**
	 * With no Dialog yet, builds one with this object as its dismiss, cancel, show and key
	 * listener, and opens the tab named by args "tab" (default 0). With a Dialog already open, it
	 * acts only when args "update" is true. It resets that flag and refreshes the current tab: a
	 * new request for the present, report and ranking tabs, a rebuild from stored data for the
	 * shop, a redraw for help, and a call to refreshItem, whose body is empty, for tab 0.
	 */
	@Override
	public void show(Activity activity) {
		if(dialog == null) {
			context = activity.getApplicationContext();
	
			// resultCode and inputLocked belong to BaseDialog; resetting them makes a rebuilt
			// dialog start with no result and accept input.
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

			selectTab(activity, args.getInt("tab", 0));
		} else {
			int tab = args.getInt("tab", 0);

			if(args.getBoolean("update")) {
				args.putBoolean("update", false);

				switch(tab) {
				case 0:
					refreshItem(activity);
					break;
				case 1:
					showHelpPage(activity);
					break;
				case 2:
					loadPresentPage(activity);
					break;
				case 3:
					reloadShop(activity);
					break;
				case 4:
					loadReportPage(activity);
					break;
				case 5:
					loadRankingPage(activity);
					break;
				}
			}
		}
	}
	
	protected void scaleHelp(Context context, float scale) {
	}
	
	/**
	 * Empties targetFrame, builds the chosen page, then highlights the chosen tab and refreshes
	 * the new-marks. args "tab" is written last, so page builders still see the previous tab value
	 * while they run. An index outside 0 to 5 builds nothing and leaves all six tabs
	 * unhighlighted.
	 */
	protected void selectTab(Context context, int tab) {
		clearPage();
		
		switch(tab) {
		case 0:
			showItemPage(context);
			break;
		case 1:
			createHelpPage(context);
			break;
		case 2:
			showPresentPage(context);
			break;
		case 3:
			showShopPage(context);
			break;
		case 4:
			showReportPage(context);
			break;
		case 5:
			showRankingPage(context);
			break;
		default:
			break;
		}
		
		// The selected tab gets the _b background and teal text; every other tab gets the _a
		// background and orange text. The five blocks below follow the same rule.
		if(tab == 0) {
			tab1.setBackgroundResource(R.drawable.social_tab01_b);
			tab1Text.setTextColor(Color.rgb(16, 176, 176));
		} else {
			tab1.setBackgroundResource(R.drawable.social_tab01_a);
			tab1Text.setTextColor(Color.rgb(255, 144, 0));
		}
		
		if(tab == 1) {
			tab2.setBackgroundResource(R.drawable.social_tab01_b);
			tab2Text.setTextColor(Color.rgb(16, 176, 176));
		} else {
			tab2.setBackgroundResource(R.drawable.social_tab01_a);
			tab2Text.setTextColor(Color.rgb(255, 144, 0));
		}
		
		if(tab == 2) {
			tab3.setBackgroundResource(R.drawable.social_tab01_b);
			tab3Text.setTextColor(Color.rgb(16, 176, 176));
		} else {
			tab3.setBackgroundResource(R.drawable.social_tab01_a);
			tab3Text.setTextColor(Color.rgb(255, 144, 0));
		}
		
		if(tab == 3) {
			tab4.setBackgroundResource(R.drawable.social_tab01_b);
			tab4Text.setTextColor(Color.rgb(16, 176, 176));
		} else {
			tab4.setBackgroundResource(R.drawable.social_tab01_a);
			tab4Text.setTextColor(Color.rgb(255, 144, 0));
		}
		
		if(tab == 4) {
			tab5.setBackgroundResource(R.drawable.social_tab01_b);
			tab5Text.setTextColor(Color.rgb(16, 176, 176));
		} else {
			tab5.setBackgroundResource(R.drawable.social_tab01_a);
			tab5Text.setTextColor(Color.rgb(255, 144, 0));
		}
		
		if(tab == 5) {
			tab6.setBackgroundResource(R.drawable.social_tab01_b);
			tab6Text.setTextColor(Color.rgb(16, 176, 176));
		} else {
			tab6.setBackgroundResource(R.drawable.social_tab01_a);
			tab6Text.setTextColor(Color.rgb(255, 144, 0));
		}
		
		updateTabMarks(context);
		
		args.putInt("tab", tab);
	}
	
	/**
	 * Steps the help page within 0 .. page_max-1. The pre-decrement changes only the local copy of
	 * allPage. For example, with page_max 3 the right arrow works while page_now is 0 or 1, so
	 * page 2 is the last.
	 */
	public void onHelpClick(View view) {
		int nowPage = args.getInt("page_now", 0);
		int allPage = args.getInt("page_max", 1);

		if(view.getId() == R.id.dialog_event_crop_help_btn_left) {
			if(nowPage > 0) {
				args.putInt("page_now", --nowPage);
				showHelpPage(context);
			}
		} else 	if(view.getId() == R.id.dialog_event_crop_help_btn_right) {
			if(nowPage < --allPage) {
				args.putInt("page_now", ++nowPage);
				showHelpPage(context);
			}
		}
	}
	
	/**
	 * Grid positions map straight into shopList. Padding cells hold null, so tapping one sets no
	 * result. A real item stores its key under "select_product_id" and sets result code 5.
	 */
	public void onShopItemClick(View view, int position) {
		EntryRecord item = (EntryRecord)shopList.get(position);
		
		if(item != null) {
			args.putString("select_product_id", item.key);
			setResultCode(5);
		}
	}

	/**
	 * Sends the present list request for the event in args, with the fixed value 14 and the offset
	 * and count that loadPresentPage has already put in args, and keeps the returned id in
	 * pendingIds.
	 */
	public void loadPresentList(RequestCallback callback) {
		Context context = this.context;
		String eventId = args.getString("event_id");
		int offset = args.getInt("get_offset");
		int limit = args.getInt("get_num");
		
		addPendingId(GameRequests.getCropEventPresentList(GameData.getUserId(context), GameData.getSessionId(context), GameData.getSessionKey(context), eventId, 14, offset, limit, callback));
	}
	
	/**
	 * Redraws the paging footer only when pendingIds is empty; while any request id is still kept,
	 * the timeout changes nothing.
	 */
	public void onPresentTimeout(ConnectTask task) {
		if(dialog != null && isPendingEmpty()) {
			updatePresentPage(context);
		}
	}

	/**
	 * Releases every kept id, redraws the footer from the total stored in GameData2 and sets
	 * result code 8. The rows themselves are filled by updatePresentList, which onBattleLoaded
	 * calls.
	 */
	public void onPresentFinished(ConnectTask task, HttpResult result) {
		if(dialog != null) {
			releasePendingIds();
			updatePresentPage(context);
			setResultCode(8);
		}
	}

	/**
	 * Applies the server save, replaces GameData2's items with the attackers and its event infos
	 * with the defenders, and stores battleId through setTime before redrawing. updatePresentList
	 * reads that value back through getTime as the entry total for paging. Nothing happens once
	 * the dialog has been closed.
	 */
	public void onBattleLoaded(ConnectTask task, HttpResult result, Battle battle) {
		if(dialog != null) {
			GameData.applyServerSave(battle);

			GameData2.clearItems();
			GameData2.setTime(battle.battleId);
			for(int i = 0; i < battle.attackers.length; i++) {
				GameData2.upsertItem(battle.attackers[i]);
			}
			GameData2.clearEventInfos();
			for(int i = 0; i < battle.defenders.length; i++) {
				GameData2.updateEventInfo(battle.defenders[i]);
			}
			
			updatePresentList(context);
		}
	}

	/**
	 * Resets GameData2 and refills it for the ranking page. userId goes to setCounter, which
	 * updateRankingList reads back as the entry total. coins goes to setLimit, shown there as a
	 * unix time. quests are stored through upsertTask and later supply the rows through getTasks.
	 * rewards are added as messages and armies replace the event infos.
	 */
	public void onFullSyncLoaded(ConnectTask task, HttpResult result, FullSync data) {
		if(dialog != null) {
			GameData.applyServerSave(data);
			
			GameData2.reset();
			GameData2.setCounter(data.userId);
			GameData2.setLimit(data.coins);
			for(int i = 0; i < data.quests.length; i++) {
				GameData2.upsertTask(data.quests[i]);
			}
			for(int i = 0; i < data.rewards.length; i++) {
				GameData2.addMessage(data.rewards[i]);
			}
			GameData2.clearEventInfos();
			for(int i = 0; i < data.armies.length; i++) {
				GameData2.updateEventInfo(data.armies[i]);
			}
			
			updateRankingList(context);
		}
	}

	/**
	 * Refills GameData2 for the report page. rewards become the slots that updateReportList lists
	 * as messages. gold is stored through setCoins and read back as the message total for paging.
	 * exp is stored through setPoints and shown as the second count.
	 */
	public void onTradeLoaded(ConnectTask task, HttpResult result, TradeResult data) {
		if(dialog != null) {
			GameData.applyServerSave(data);

			GameData2.clearSlots();
			for(int i = 0; i < data.rewards.length; i++) {
				GameData2.addSlotFrom(data.rewards[i]);
			}
			GameData2.setCoins(data.gold);
			GameData2.setPoints(data.exp);
			
			updateReportList(context);
		}
	}
	
	/**
	 * Drops every view reference before cleaning up. Because targetFrame is already null when
	 * clearPage runs here, clearPage skips its view removal and only releases requests, stops
	 * loads and clears the cache. BaseDialog.release runs last.
	 */
	@Override
	public void release() {
		dialogView = null;
		frameMain = null;
		frameBody = null;
		targetFrame = null;
		frameTop = null;
		frameTab = null;
		tab1 = null;
		tab1Text = null;
		tab1New = null;
		tab2 = null;
		tab2Text = null;
		tab2New = null;
		tab3 = null;
		tab3Text = null;
		tab3New = null;
		tab4 = null;
		tab4Text = null;
		tab4New = null;
		tab5 = null;
		tab5Text = null;
		tab5New = null;
		tab6 = null;
		tab6Text = null;
		tab6New = null;
		tabBar = null;
		closeButton = null;

		releasePendingIds();
		clearPage();
		cancelLoads();
		clearCache();
		
		super.release();
	}
	
	/**
	 * Does nothing while the dialog is closed. On the item tab the remaining-time text is
	 * recomputed and scale is not used. The scale methods for the other five tabs have empty
	 * bodies.
	 */
	public void scaleActiveTab(float scale) {
		int tab = args.getInt("tab", 0);

		if(dialog != null) {
			switch(tab) {
			case 0:
				updateItemTime(context, scale);
				break;
			case 1:
				scaleHelp(context, scale);
				break;
			case 2:
				scalePresent(context, scale);
				break;
			case 3:
				scaleShop(context, scale);
				break;
			case 4:
				scaleReport(context, scale);
				break;
			case 5:
				scaleRanking(context, scale);
				break;
			}
		}
	}
	
	/**
	 * Sets the new-marks. Tab 2's mark shows while the preference "<event
	 * id>_event_description_flag" is unset; createHelpPage sets it. Tab 5's mark shows when the
	 * campaign entry's value is 4 and its rank, read through a LevelRecord cast, is above 0. The
	 * other four marks are always hidden. The campaign entry must exist, since its value is read
	 * without a null check.
	 */
	protected void updateTabMarks(Context context) {
		String eventId = args.getString("event_id");
		NamedValueRecord activity = GameData.findCampaignEntryByKey(eventId);
		boolean flag1 = !GameData.getBoolFlag(context, String.format("%s_event_description_flag", eventId));
		boolean flag3 = false;
		
		if(activity.value == 4) {
			if(((LevelRecord)activity).rank > 0) {
				flag3 = true;
			}
		}
		
		tab1New.setVisibility(View.GONE);
		
		if(flag1) {
			tab2New.setVisibility(View.VISIBLE);
		} else {
			tab2New.setVisibility(View.GONE);
		}
		
		tab3New.setVisibility(View.GONE);
		tab4New.setVisibility(View.GONE);
	
		if(flag3) {
			tab5New.setVisibility(View.VISIBLE);
		} else {
			tab5New.setVisibility(View.GONE);
		}
		
		tab6New.setVisibility(View.GONE);
	}
	
	/**
	 * Rewrites only the remaining-time text, found by id inside targetFrame, so the item page must
	 * be the one shown. Remaining seconds split into days, hours mod 24 and minutes mod 60: 100000
	 * seconds gives "1 days 03:46", and an end time already passed gives "0 days 00:00".
	 */
	protected void updateItemTime(Context context, float scale) {
		String eventId = args.getString("event_id");
		NamedRecord currentEvent = GameData.findActivityByKey(eventId);
		RelativeLayout itemRoot = (RelativeLayout)targetFrame.findViewById(R.id.dialog_event_crop_item_root);
		TextView itemTime = (TextView)itemRoot.findViewById(R.id.dialog_event_crop_item_time);
		long now = GameData.getPlayTime();
		long rest = 0;
		
		if(currentEvent.endTime > now) {
			rest = currentEvent.endTime - now;
		}
		
		long days = rest / 86400;
		long hours = (rest / 3600) % 24;
		long mins = (rest / 60) % 60;
		itemTime.setText(String.format("%d days %02d:%02d", days, hours, mins));
	}
	
	public void onItemPageClick(View view) {
	}
	
	/**
	 * Same pattern as loadPresentList: event id, offset and count come from args, and the returned
	 * id is kept for release.
	 */
	public void loadReportList(RequestCallback callback) {
		Context context = this.context;
		String eventId = args.getString("event_id");
		int offset = args.getInt("get_offset");
		int limit = args.getInt("get_num");
		
		addPendingId(GameRequests.getCropEventReportList(GameData.getUserId(context), GameData.getSessionId(context), GameData.getSessionKey(context), eventId, offset, limit, callback));
	}
	
	/**
	 * Redraws the report header only when pendingIds is empty.
	 */
	public void onReportTimeout(ConnectTask task) {
		if(dialog != null && isPendingEmpty()) {
			updateReportHeader(context);
		}
	}

	/**
	 * Releases the kept ids, redraws the header from GameData2's stored totals and sets result
	 * code 8.
	 */
	public void onReportFinished(ConnectTask task, HttpResult result) {
		if(dialog != null) {
			releasePendingIds();
			updateReportHeader(context);
			setResultCode(8);
		}
	}

	/**
	 * Sends the ranking request with the offset and count that loadRankingPage put in args.
	 */
	public void loadRankingList(RequestCallback callback) {
		Context context = this.context;
		String eventId = args.getString("event_id");
		int offset = args.getInt("get_offset");
		int limit = args.getInt("get_num");
		
		addPendingId(GameRequests.getCropEventRankingList(GameData.getUserId(context), GameData.getSessionId(context), GameData.getSessionKey(context), eventId, offset, limit, callback));
	}
	
	/**
	 * Redraws the ranking footer only when pendingIds is empty.
	 */
	public void onRankingTimeout(ConnectTask task) {
		if(dialog != null && isPendingEmpty()) {
			updateRankingHeader(context);
		}
	}

	/**
	 * Releases the kept ids, redraws the footer and sets result code 13.
	 */
	public void onRankingFinished(ConnectTask task, HttpResult result) {
		if(dialog != null) {
			releasePendingIds();
			updateRankingHeader(context);
			setResultCode(13);
		}
	}
	
	/**
	 * Builds the help page. page_now is reset to 0 and page_max to 1, or to the number of guide
	 * image names when the event record's count is 4, in which case it is read as a MasterData.
	 * Saving the description preference is what clears tab 2's new-mark. showHelpPage then draws
	 * page 0.
	 */
	public void createHelpPage(Context context) {
		String eventId = args.getString("event_id");
		NamedRecord currentEvent = GameData.findActivityByKey(eventId);
		RelativeLayout root = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_event_crop_help, null);
		ImageView btnLeft = (ImageView)root.findViewById(R.id.dialog_event_crop_help_btn_left);
		ImageView btnRight = (ImageView)root.findViewById(R.id.dialog_event_crop_help_btn_right);
		
		args.putInt("page_now", 0);
		args.putInt("page_max", 1);
		
		if(currentEvent != null && currentEvent.count == 4) {
			MasterData guideData = (MasterData)currentEvent;
			int pageMax = guideData.names.lines.length;
			
			args.putInt("page_max", pageMax);
		}
		
		root.setLayoutParams(new RelativeLayout.LayoutParams(730, 360));
		
		Utility.scaleView(root, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		
		targetFrame.addView(root);
		
		// Hide the 'new page' indicator...
		GameData.saveBoolPref(context, String.format("%s_event_description_flag", eventId), true);
		
		showHelpPage(context);
	}
	
	protected void scalePresent(Context context, float scale) {
	}

	/**
	 * The arrows move page_now by one within 0 .. page_max-1 and send a fresh request through
	 * loadPresentPage. Any other view is handled as a row button.
	 */
	public void onPresentPageClick(View view) {
		int nowPage = args.getInt("page_now");
		int allPage = args.getInt("page_max");
		
		if(view.getId() == R.id.dialog_event_crop_present_btn_page_left) {
			if(nowPage > 0) {
				args.putInt("page_now", (nowPage - 1));
				loadPresentPage(context);
			}
		} else if(view.getId() == R.id.dialog_event_crop_present_btn_page_right) {
			if(nowPage < (allPage - 1)) {
				args.putInt("page_now", nowPage + 1);
				loadPresentPage(context);
			}
		} else {
			onPresentContentClick(view);
		}
	}
	
	/**
	 * count is the owned amount of item 14, clamped to 1..999, and bounds the amount per friend.
	 * Send and message store the friend name and its amount, then set result 3 or 4. Up and down
	 * step the amount and wrap around: with count 5, up from 5 gives 1 and down from 1 gives 5.
	 * Each button's tag must be its row's FriendEntry, whose name must be in presentCounts.
	 */
	public void onPresentContentClick(View view) {
		int count = (int)Utility.clamp((long)GameData.getRewardCount(14), 1, 999);
		
		if(view.getId() == R.id.dialog_event_crop_present_content_btn_send) {
			FriendEntry entry = (FriendEntry)view.getTag();
			Integer num = (Integer)presentCounts.get(entry.name);
			
			args.putString("select_user_id", entry.name);
			args.putInt("select_num", num.intValue());
			setResultCode(3);
		} else if(view.getId() == R.id.dialog_event_crop_present_content_btn_message) {
			FriendEntry entry = (FriendEntry)view.getTag();
			Integer num = (Integer)presentCounts.get(entry.name);
			
			args.putString("select_user_id", entry.name);
			args.putInt("select_num", num.intValue());
			setResultCode(4);
		} else if(view.getId() == R.id.dialog_event_crop_present_content_btn_down) {
			FriendEntry entry = (FriendEntry)view.getTag();
			Integer num = (Integer)presentCounts.get(entry.name);
			
			num = Integer.valueOf(num.intValue() - 1); 
			if(num.intValue() < 1) {
				num = Integer.valueOf(count);
			}
			if(num.intValue() <= 0) {
				num = Integer.valueOf(1);
			}
			
			presentCounts.put(entry.name, num);
			presentAdapter.notifyDataSetChanged();
		} else if(view.getId() == R.id.dialog_event_crop_present_content_btn_up) {
			FriendEntry entry = (FriendEntry)view.getTag();
			Integer num = (Integer)presentCounts.get(entry.name);
			
			num = Integer.valueOf(num.intValue() + 1); 
			if(num.intValue() > count) {
				num = Integer.valueOf(1);
			}
			
			presentCounts.put(entry.name, num);
			presentAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Draws the help page given by page_now. The counter shows page_now+1 over page_max, for
	 * example "2 / 3", and each arrow is hidden at its end. Image and text names are taken from
	 * the guide's lines and tags arrays at index page_now, so page_now must stay below both
	 * lengths. Reaching the last page sets args "help_finish" unless that event's storage-check
	 * preference is already set.
	 */
	public void showHelpPage(Context context) {
		String eventId = args.getString("event_id");
		int nowPage = args.getInt("page_now", 0);
		int allPage = args.getInt("page_max", 1);
		NamedRecord currentEvent = GameData.findActivityByKey(eventId);
		RelativeLayout root = targetFrame;
		ImageView btnLeft = (ImageView)root.findViewById(R.id.dialog_event_crop_help_btn_left);
		ImageView image = (ImageView)root.findViewById(R.id.dialog_event_crop_help_image);
		ImageView btnRight = (ImageView)root.findViewById(R.id.dialog_event_crop_help_btn_right);
		TextView page = (TextView)root.findViewById(R.id.dialog_event_crop_help_page);
		TextView help = (TextView)root.findViewById(R.id.dialog_event_crop_help_text);
		
		resetHelpView();
		
		page.setText(String.format("%d / %d", Integer.valueOf(nowPage + 1), Integer.valueOf(allPage)));
		
		if(nowPage <= 0) {
			btnLeft.setVisibility(View.INVISIBLE);
		} else {
			btnLeft.setVisibility(View.VISIBLE);
		}
		
		if(nowPage >= (allPage - 1)) {
			btnRight.setVisibility(View.INVISIBLE);
		} else {
			btnRight.setVisibility(View.VISIBLE);
		}

		if(currentEvent != null && currentEvent.count == 4) {
			MasterData guideData = (MasterData)currentEvent;
			String image_name = guideData.names.lines[nowPage];
			String text_name = guideData.names.tags[nowPage];
			
			image.setImageDrawable(TextureLoader.getDrawable(context, image_name));
			Utility.scaleImageToFit(image, 600, 230);
			Utility.scaleView(image, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
			help.setText(TextureLoader.getString(context, text_name));
		}
		
		if(currentEvent != null && nowPage >= (allPage - 1)) {
			if(!GameData.getBoolFlag(context, String.format("%s_event_storage_check_flag", currentEvent.name))) {
				args.putBoolean("help_finish", true);
			}
		}
		
		updateTabMarks(context);
	}
	
	protected void scaleReport(Context context, float scale) {
	}

	/**
	 * Ignored while inputLocked. The base onClick and logCloseEvent run for every other click
	 * before the dispatch. A tab click switches only when its tag differs from the current tab,
	 * and resets page_now so the new page opens at its first page. The close button cancels the
	 * dialog, and any other click goes to the current tab's handler.
	 */
	@Override
	public void onClick(View view) {
		if(inputLocked) {
			return;
		}
		
		super.onClick(view);

		super.logCloseEvent(view == closeButton);

		int current_tab = args.getInt("tab", 0);

		if(view == tab1 || view == tab2 || view == tab3 || view == tab4 || view == tab5 || view ==tab6) {
			if(((Integer)view.getTag()).intValue() != current_tab) {
				args.putInt("page_now", 0);
				
				clearPage();
				selectTab(context, ((Integer)view.getTag()).intValue());
			}
		} else 	if(view == closeButton) {
			dialog.cancel();
		} else {
			switch(current_tab) {
			case 0:
				onItemPageClick(view);
				break;
			case 1:
				onHelpClick(view);
				break;
			case 2:
				onPresentPageClick(view);
				break;
			case 3:
				onShopClick(view);
				break;
			case 4:
				onReportClick(view);
				break;
			case 5:
				onRankingClick(view);
				break;
			}
		}
	}
	
	/**
	 * Only the shop's coin-add icon reacts: it sets result 6 and dismisses the dialog. The holder
	 * is read from targetFrame's tag, so clicks arriving after the page has been cleared do
	 * nothing.
	 */
	public void onShopClick(View view) {
		CropEventViewHolder holder = null;
		
		if(targetFrame.getTag() instanceof CropEventViewHolder) {
			holder = (CropEventViewHolder)targetFrame.getTag();
		}
		
		if(holder != null && view == holder.iconImage) {
			setResultCode(6);
			dialog.dismiss();
		}
	}
	
	/**
	 * Builds the progress page. For an event record with count 4, the headline image is names.hint
	 * once the campaign level has reached the number of steps and names.icon before that. The
	 * remaining time uses the same split as updateItemTime.
	 */
	public void showItemPage(Context context) {
		String eventId = args.getString("event_id");
		NamedRecord currentEvent = GameData.findActivityByKey(eventId);
		RelativeLayout root = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_event_crop_item, null);
		
		LinearLayout bodyFrame = (LinearLayout)root.findViewById(R.id.dialog_event_crop_item_body_frame);
		TextView messageText = (TextView)root.findViewById(R.id.dialog_event_crop_item_message);
		LinearLayout resultLayout = (LinearLayout)root.findViewById(R.id.dialog_event_crop_item_main_frame);
		LinearLayout infoLayout = (LinearLayout)root.findViewById(R.id.dialog_event_crop_item_info_frame);
		RelativeLayout itemRoot = (RelativeLayout)root.findViewById(R.id.dialog_event_crop_item_result_frame);
		TextView itemName = (TextView)root.findViewById(R.id.dialog_event_crop_item_result_name);
		ImageView itemImage = (ImageView)root.findViewById(R.id.dialog_event_crop_item_result_image);
		LinearLayout timeLayout = (LinearLayout)root.findViewById(R.id.dialog_event_crop_item_time_frame);
		TextView timeText = (TextView)root.findViewById(R.id.dialog_event_crop_item_time_text);
		TextView itemTime = (TextView)root.findViewById(R.id.dialog_event_crop_item_time);
		RelativeLayout requestLayout = (RelativeLayout)root.findViewById(R.id.dialog_event_crop_item_item_frame);
		ScrollView scrollView = (ScrollView)root.findViewById(R.id.dialog_event_crop_item_item_scroll);
		LinearLayout scrollView2 = (LinearLayout)root.findViewById(R.id.dialog_event_crop_item_item_target);
		RelativeLayout stepView = (RelativeLayout)root.findViewById(R.id.dialog_event_crop_item_step_frame);
		TextView stepDesc = (TextView)root.findViewById(R.id.dialog_event_crop_item_step_text);

		root.setLayoutParams(new RelativeLayout.LayoutParams(730, 360));

		if(currentEvent != null && currentEvent.count == 4) {
			MasterData cropData = (MasterData)currentEvent;
			LevelRecord crop_event = (LevelRecord)GameData.findCampaignEntryByKey(eventId);
			String building_name = TextureLoader.getString(context, GameTables.findBuilding(cropData.size.top).name);
			String fruit_image = cropData.names.hint;
			String final_image = cropData.names.icon;
			int steps = cropData.entries.length;
			int current = crop_event.getLevel();
			
			itemName.setText(building_name);
			
			if(current >= steps) {
				itemImage.setImageDrawable(TextureLoader.getDrawable(context, fruit_image));
			} else {
				itemImage.setImageDrawable(TextureLoader.getDrawable(context, final_image));
			}
			
			Utility.fitImageToLayout(itemImage);
			
			long now = GameData.getPlayTime();
			long rest = 0;
			
			if(currentEvent.endTime > now) {
				rest = currentEvent.endTime - now;
			}
			
			long days = rest / 86400;
			long hours = (rest / 3600) % 24;
			long mins = (rest / 60) % 60;
			itemTime.setText(String.format("%d days %02d:%02d", days, hours, mins));
		}
		
		messageText.setText(TextureLoader.getString(context, "text_screen_60"));
		// The root is scaled before the requirement cells and step images are added;
		// createItemView and the step code below call Utility.scaleView on each of those views
		// themselves.
		Utility.scaleView(root, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		if(currentEvent != null && currentEvent.count == 4) {
			MasterData cropData = (MasterData)currentEvent;
			LevelRecord crop_event = (LevelRecord)GameData.findCampaignEntryByKey(eventId);
			CatalogEntry[] items = cropData.entries;
			int current = crop_event.getLevel();
			int steps = cropData.entries.length;
			
			// While steps remain, the cells list the links of the next level with owned/needed
			// counts. Once the level equals the step count, they list the current level's links in
			// owned-only mode.
			if(current < steps) {
				LinkRecord[] entry_links = cropData.findLinks(current + 1);
				for(int i = 0; i < entry_links.length; i++) {
					View child = createItemView(context, entry_links[i], false);
					scrollView2.addView(child);
				}
			} else {
				LinkRecord[] entry_links = cropData.findLinks(current);

				for(int i = 0; i < entry_links.length; i++) {
					View child = createItemView(context, entry_links[i], true);
					scrollView2.addView(child);
				}
			}
			
			// Steps are drawn from the highest index down. Each is 126 by 62 and raised 56 per
			// index from the bottom, so step 0 sits lowest. A step shows its description image
			// until reached and its name image from then on: with 3 steps at level 1, step 0 uses
			// name and steps 1 and 2 use description.
			if(items != null) {
				for(int i = items.length - 1; i >= 0 ; i--) {
					CatalogEntry guideGrow = items[i];
					
					ImageView image = new ImageView(context);
					RelativeLayout.LayoutParams marginParams = new RelativeLayout.LayoutParams(126, 62);
					
					if(current < (i + 1)) {
						image.setImageDrawable(TextureLoader.getDrawable(context, guideGrow.description));
					} else {
						image.setImageDrawable(TextureLoader.getDrawable(context, guideGrow.name));
					}
					
					marginParams.setMargins(0, 0, 0, (i * 56));
					marginParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					marginParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					
					image.setLayoutParams(marginParams);
					
					Utility.scaleView(image, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
					stepView.addView(image);
				}
		
				// The flame marker goes at level*56, on the next step to reach, and is left out
				// once every step is done.
				if(current < items.length) {
					ImageView image = new ImageView(context);
					RelativeLayout.LayoutParams marginParams = new RelativeLayout.LayoutParams(126, 62);
					
					image.setImageResource(R.drawable.event_flame01_a);
					
					marginParams.setMargins(0, 0, 0, (current * 56));
					marginParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					marginParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					
					image.setLayoutParams(marginParams);
					
					Utility.scaleView(image, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
					stepView.addView(image);
				}
			}
			
			if(current < steps) {
				stepDesc.setText(TextureLoader.getString(context, "text_screen_71"));
			} else {
				stepDesc.setText(TextureLoader.getString(context, "text_screen_72"));
			}
		}
		
		targetFrame.addView(root);
	}
	
	protected void scaleShop(Context context, float scale) {
	}
	
	protected void scaleRanking(Context context, float scale) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}
	
	/**
	 * Decide buttons store the message id and set result 9 or 10. The check button toggles only
	 * deletable messages that have an entry in reportChecked, and swaps its image. Select-all sets
	 * every entry to false when all are already true, and to true otherwise; with no entries it
	 * changes nothing. Delete puts the ids marked true into "select_array" and sets result 11,
	 * even when the array is empty.
	 */
	public void onReportClick(View view) {
		int nowPage = args.getInt("page_now");
		int allPage = args.getInt("page_max");
		
		if(view.getId() == R.id.dialog_event_crop_report_content_btn_decide) {
			FriendMessage msg = (FriendMessage)view.getTag();
			
			args.putInt("select_id", msg.id);
			setResultCode(9);
		} else if(view.getId() == R.id.dialog_event_crop_report_content_btn_decide2) {
			FriendMessage msg = (FriendMessage)view.getTag();
			
			args.putInt("select_id", msg.id);
			setResultCode(10);
		} else if(view.getId() == R.id.dialog_event_crop_report_content_btn_check) {
			FriendMessage msg = (FriendMessage)view.getTag();
			// msg.id is boxed to an Integer key, matching how updateReportList filled the map.
			Boolean checked = (Boolean)reportChecked.get(msg.id);
			
			if(checked != null && msg.isDeletable()) {
				reportChecked.put(msg.id, !checked);

				if(checked.booleanValue()) {
					((ImageView)view).setImageResource(R.drawable.btn_check_set_off);
				} else {
					((ImageView)view).setImageResource(R.drawable.btn_check_set_on);
				}
				
				updateSelectAllButton(context);
			}
		} else if(view.getId() == R.id.dialog_event_crop_report_btn_page_left) {
			if(nowPage > 0) {
				args.putInt("page_now", (nowPage - 1));
				loadReportPage(context);
			}
		} else if(view.getId() == R.id.dialog_event_crop_report_btn_page_right) {
			if(nowPage < (allPage - 1)) {
				args.putInt("page_now", nowPage + 1);
				loadReportPage(context);
			}
		} else if(view.getId() == R.id.dialog_event_crop_report_btn_select_all) {
			boolean turnOff = true;
			
			for(Map.Entry<Integer, Boolean> msg : (Set<Map.Entry<Integer, Boolean>>)reportChecked.entrySet()) {
				if(!msg.getValue()) { 
					turnOff = false;
					break;
				}
			}
			
			for(Map.Entry<Integer, Boolean> msg : (Set<Map.Entry<Integer, Boolean>>)reportChecked.entrySet()) {
				msg.setValue(!turnOff ? true : false);
			}
			
			updateSelectAllButton(context);
			reportAdapter.notifyDataSetChanged();
		} else if(view.getId() == R.id.dialog_event_crop_report_btn_delete) {
			List tempList = new ArrayList();
			int[] array = null;
			
			for(Map.Entry<Integer, Boolean> msg : (Set<Map.Entry<Integer, Boolean>>)reportChecked.entrySet()) {
				if(msg.getValue()) { 
					tempList.add(msg.getKey());
				}
			}
			
			array = new int[tempList.size()];
			
			for(int i = 0; i < tempList.size(); i++) {
				array[i] = ((Integer)tempList.get(i)).intValue();
			}
			
			args.putIntArray("select_array", array);
			setResultCode(11);
		}
	}
	
	public void reloadItem(Context context) {
	}

	/**
	 * Visit stores the entry name as "select_user_id", sets result 14 and dismisses the dialog.
	 * Detail only sets result 15. The arrows page as on the other lists.
	 */
	public void onRankingClick(View view) {
		int nowPage = args.getInt("page_now");
		int allPage = args.getInt("page_max");
		
		if(view.getId() == R.id.dialog_event_crop_ranking_content_btn_visit) {
			RankingEntry task = (RankingEntry)view.getTag();
			
			args.putString("select_user_id", task.name);
			setResultCode(14);
			dialog.dismiss();
		} else if(view.getId() == R.id.dialog_event_crop_ranking_btn_detail) {
			setResultCode(15);
		} else if(view.getId() == R.id.dialog_event_crop_ranking_btn_page_left) {
			if(nowPage > 0) {
				args.putInt("page_now", (nowPage - 1));
				loadRankingPage(context);
			}
		} else if(view.getId() == R.id.dialog_event_crop_ranking_btn_page_right) {
			if(nowPage < (allPage - 1)) {
				args.putInt("page_now", nowPage + 1);
				loadRankingPage(context);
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
	}
	
	public void refreshItem(Context context) {
	}

	/**
	 * Only taps on the shop tab's grid lead anywhere; logCloseEvent(false) runs before that for
	 * any non-null item.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if(inputLocked) {
			return;
		}

		int tab = args.getInt("tab");
		Object listItem = parent.getItemAtPosition(position);
		
		if(listItem != null) {
			super.logCloseEvent(false);
		}

		switch(tab) {
		case 3:
			onShopItemClick(view, position);
			break;
		}
	}
	
	/**
	 * Builds the present page in its loading state: header frame visible, footer hidden, and the
	 * counts of items 13 and 14 clamped to 99999 with digit grouping of 3. The list, adapter and
	 * count map are created here, so the present update methods need this page to have been built
	 * first. The request offset is page_now*20, so page 2 starts at entry 40.
	 */
	public void showPresentPage(Context context) {
		int nowPage = args.getInt("page_now", 0);

		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.dialog_event_crop_present, null);
		DialogViewHolder holder = new DialogViewHolder();
		
		holder.rootFrame = (RelativeLayout)root;
		holder.listView = (ListView)root.findViewById(R.id.dialog_event_crop_present_target_list);
		holder.titleText = (TextView)root.findViewById(R.id.dialog_event_crop_present_text_empty);
		holder.headerFrame = (RelativeLayout)root.findViewById(R.id.dialog_event_crop_present_progress_frame);
		holder.headerText = (TextView)root.findViewById(R.id.dialog_event_crop_present_text);
		holder.headerIcon = (ImageView)root.findViewById(R.id.dialog_event_crop_present_item1_icon);
		holder.countText = (TextView)root.findViewById(R.id.dialog_event_crop_present_item1_count);
		holder.countIcon = (ImageView)root.findViewById(R.id.dialog_event_crop_present_item2_icon);
		holder.nameText = (TextView)root.findViewById(R.id.dialog_event_crop_present_item2_count);
		holder.footerLayout = (LinearLayout)root.findViewById(R.id.dialog_event_crop_present_page_frame);
		holder.footerIcon = (ImageView)root.findViewById(R.id.dialog_event_crop_present_btn_page_left);
		holder.footerText = (TextView)root.findViewById(R.id.dialog_event_crop_present_page);
		holder.footerButton = (ImageView)root.findViewById(R.id.dialog_event_crop_present_btn_page_right);

		TownObject userInfo = GameData.getUserInfo();
		ItemInfo2 gift = GameTables.getItem(13);
		ItemInfo2 sprout = GameTables.getItem(14);
		
		long gift_num = Utility.clamp(GameData.getRewardCount(13), 0, 99999);
		long sprout_num = Utility.clamp(GameData.getRewardCount(14), 0, 99999);
		
		holder.rootFrame.setLayoutParams(new RelativeLayout.LayoutParams(730, 360));
		
		holder.titleText.setVisibility(View.GONE);
		holder.headerFrame.setVisibility(View.VISIBLE);
		holder.footerLayout.setVisibility(View.INVISIBLE);
		holder.headerText.setText(String.format("%s (%s)  Lv.%d", userInfo.tag, userInfo.name, Integer.valueOf(userInfo.level)));
		holder.headerIcon.setImageDrawable(TextureLoader.getDrawable(context, gift.description));
		holder.countText.setText(String.format("×%s", Utility.formatWithSeparators(gift_num, 3)));
		holder.countIcon.setImageDrawable(TextureLoader.getDrawable(context, sprout.description));
		holder.nameText.setText(String.format("×%s", Utility.formatWithSeparators(sprout_num, 3)));
		holder.footerText.setText(String.format("%d / %d", Integer.valueOf(0), Integer.valueOf(0)));
		
		presentList = new LinkedList();
		presentAdapter = new PresentListAdapter(context, R.layout.dialog_event_crop_present_content, presentList);
		presentAdapter.setScale(ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		presentAdapter.setClickListener(this);
		presentCounts = new HashMap();
		
		Utility.scaleView(root, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		holder.footerIcon.setOnClickListener(this);
		holder.footerButton.setOnClickListener(this);
		
		targetFrame.addView(root);
		targetFrame.setTag(holder);
		
		args.putInt("page_now", nowPage);
		args.putInt("page_max", 0);
		args.putInt("get_offset", (nowPage * 20));
		args.putInt("get_num", 20);
		
		loadPresentPage(context);
	}
	
	/**
	 * Fills the present page from GameData2's items and total, in pages of 20 over at most 1000
	 * entries. A total of 45 gives (45+19)/20 = 3 pages, a total of 0 gives max(0, 1) = 1, and
	 * anything above 1000 gives 50. Each friend's amount starts at 1.
	 */
	public void updatePresentList(Context context) {
		List list = GameData2.getItems();
		long total = GameData2.getTime();
		DialogViewHolder holder = null;
		
		if(targetFrame.getTag() instanceof DialogViewHolder) {
			holder = (DialogViewHolder)targetFrame.getTag();
		}
		
		int nowPage = args.getInt("page_now", 0);
		int allPage = args.getInt("page_max", 0);
		
		// This runs before the holder check, so a reply arriving while another page is shown still
		// empties presentList.
		clearPresentState();
		
		if(holder != null) {
			allPage = (int)Math.max(((Math.min(total, 1000) + 20 - 1) / 20), 1);
			args.putInt("page_max", allPage);
			
			long gift_num = Utility.clamp(GameData.getRewardCount(13), 0, 99999);
			long sprout_num = Utility.clamp(GameData.getRewardCount(14), 0, 99999);
			
			holder.headerFrame.setVisibility(View.GONE);
			
			if(total > 0) {
				holder.titleText.setVisibility(View.GONE);
			} else {
				holder.titleText.setText(R.string.text_window_248);
				holder.titleText.setVisibility(View.VISIBLE);
			}
			
			holder.countText.setText(String.format("×%s", Utility.formatWithSeparators(gift_num, 3)));
			holder.nameText.setText(String.format("×%s", Utility.formatWithSeparators(sprout_num, 3)));
			holder.footerText.setText(String.format("%d / %d", Integer.valueOf(nowPage + 1), Integer.valueOf(allPage)));

			holder.footerLayout.setVisibility(View.VISIBLE);
			
			if(nowPage <= 0) {
				holder.footerIcon.setVisibility(View.INVISIBLE);
			} else {
				holder.footerIcon.setVisibility(View.VISIBLE);
			}
			
			if(nowPage >= (allPage - 1)) {
				holder.footerButton.setVisibility(View.INVISIBLE);
			} else {
				holder.footerButton.setVisibility(View.VISIBLE);
			}

			presentList.clear();
			presentCounts.clear();
			
			for(int i = 0; i < list.size(); i++) {
				FriendEntry obj = (FriendEntry)list.get(i);
				
				if(obj != null) {
					presentList.add(obj);
					presentCounts.put(obj.name, Integer.valueOf(1));
				}
			}
		
			holder.listView.setAdapter(presentAdapter);
			presentAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Redraws only the footer counter and arrows from GameData2's total, with the same page
	 * formula. The list is left untouched and, unlike updatePresentList, page_max is not stored.
	 */
	public void updatePresentPage(Context context) {
		int total = (int)GameData2.getTime();
		DialogViewHolder holder = null;
		
		if(targetFrame.getTag() instanceof DialogViewHolder) {
			holder = (DialogViewHolder)targetFrame.getTag();
		}
		
		int nowPage = args.getInt("page_now", 0);
		int allPage = Math.max(((Math.min(total, 1000) + 20 - 1) / 20), 1);
		
		if(holder != null) {
			holder.headerFrame.setVisibility(View.GONE);
			holder.titleText.setVisibility(View.GONE);
			holder.footerText.setText(String.format("%d / %d", Integer.valueOf(nowPage + 1), Integer.valueOf(allPage)));

			holder.footerLayout.setVisibility(View.VISIBLE);
			
			if(nowPage <= 0) {
				holder.footerIcon.setVisibility(View.INVISIBLE);
			} else {
				holder.footerIcon.setVisibility(View.VISIBLE);
			}
			
			if(nowPage >= (allPage - 1)) {
				holder.footerButton.setVisibility(View.INVISIBLE);
			} else {
				holder.footerButton.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Starts a page request. When a total is already known, page_max is recomputed and page_now
	 * pulled back into range: a total of 45 with page_now 5 gives 3 pages and page_now 2, so the
	 * offset sent is 40. With no total yet, the stored page_max is kept. The reply comes back
	 * through ScreenCallbackAdapter.
	 */
	public void loadPresentPage(Context context) {
		DialogViewHolder holder = null;
		
		if(targetFrame.getTag() instanceof DialogViewHolder) {
			holder = (DialogViewHolder)targetFrame.getTag();
		}
		
		int nowPage = args.getInt("page_now", 0);
		int allPage = args.getInt("page_max", 1);
		int total = (int)GameData2.getTime();
		
		releasePendingIds();
		clearPresentState();
		
		if(holder != null) {
			if(total > 0) {
				allPage = Math.max(((Math.min(total, 1000) + 20 - 1) / 20), 1); // 20 items per page, max 1000 items.
				
				if(nowPage >= allPage) {
					nowPage = allPage - 1;
				}
				
				args.putInt("page_now", nowPage);
				args.putInt("page_max", allPage);
			}
			
			long gift_num = Utility.clamp(GameData.getRewardCount(13), 0, 99999);
			long sprout_num = Utility.clamp(GameData.getRewardCount(14), 0, 99999);
			
			holder.titleText.setVisibility(View.GONE);
			holder.countText.setText(String.format("×%s", Utility.formatWithSeparators(gift_num, 3)));
			holder.nameText.setText(String.format("×%s", Utility.formatWithSeparators(sprout_num, 3)));
			holder.footerText.setText(String.format("%d / %d", Integer.valueOf(nowPage + 1), Integer.valueOf(allPage)));
			
			if(nowPage <= 0) {
				holder.footerIcon.setVisibility(View.INVISIBLE);
			} else {
				holder.footerIcon.setVisibility(View.VISIBLE);
			}
			
			if(nowPage >= (allPage - 1)) {
				holder.footerButton.setVisibility(View.INVISIBLE);
			} else {
				holder.footerButton.setVisibility(View.VISIBLE);
			}
			
			args.putInt("get_offset", (nowPage * 20));
			args.putInt("get_num", 20);
			holder.headerFrame.setVisibility(View.VISIBLE);
			
			loadPresentList(new ScreenCallbackAdapter(this));
		}
	}
	
	/**
	 * Builds the shop grid in its loading state and fills it at once through reloadShop. This page
	 * sends no request. Coins come from the user's capacity, clamped to 999999.
	 */
	public void showShopPage(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.dialog_event_crop_shop, null);
		CropEventViewHolder holder = new CropEventViewHolder();

		holder.rootFrame = (RelativeLayout)root;
		holder.titleText = (TextView)root.findViewById(R.id.dialog_event_crop_shop_limit);
		holder.gridView = (GridView)root.findViewById(R.id.dialog_event_crop_shop_target_grid);
		holder.descriptionText = (TextView)root.findViewById(R.id.dialog_event_crop_shop_coin);
		holder.iconImage = (ImageView)root.findViewById(R.id.dialog_event_crop_shop_btn_coin_add);
		holder.countText = (TextView)root.findViewById(R.id.dialog_event_crop_shop_text_empty);
		holder.footerFrame = (RelativeLayout)root.findViewById(R.id.dialog_event_crop_shop_progress_frame);

		long coins = Utility.clamp(GameData.getUserInfo().capacity, 0, 999999);
		
		holder.rootFrame.setLayoutParams(new RelativeLayout.LayoutParams(730, 360));
		
		holder.countText.setVisibility(View.GONE);
		holder.footerFrame.setVisibility(View.VISIBLE);
		holder.descriptionText.setText(Utility.formatWithSeparators(coins, 3));
		
		shopList = new LinkedList();
		shopAdapter = new CropShopAdapter(context, R.layout.dialog_event_crop_shop_content, shopList);
		shopAdapter.setScale(ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

		holder.iconImage.setOnClickListener(this);
		holder.gridView.setOnItemClickListener(this);
		
		Utility.scaleView(root, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		targetFrame.addView(root);
		targetFrame.setTag(holder);
		
		reloadShop(context);
	}
	
	/**
	 * Items come from the group of the event record when that record is a MasterData. A missing
	 * record, group or item array gives an empty grid with the empty text shown.
	 */
	public void updateShopList(Context context) {
		String eventId = args.getString("event_id");
		NamedRecord activity = GameData.findActivityByKey(eventId);
		MasterData activityData = null;
		
		if(activity != null && activity instanceof MasterData) {
			activityData = (MasterData)activity;
		}
		
		GroupRecord group = null;
		EntryRecord[] items = null;
		long total_num = 0;
		
		if(activityData != null) {
			group = activityData.group;
		}
		
		if(group != null) {
			items = group.items;
		}
		
		if(items != null) {
			total_num = items.length;
		}
		
		CropEventViewHolder holder = null;
		
		if(targetFrame.getTag() instanceof CropEventViewHolder) {
			holder = (CropEventViewHolder)targetFrame.getTag();
		}
			
		clearShopState();
		
		if(holder != null) {
			long coins = Utility.clamp(GameData.getUserInfo().capacity, 0, 999999);
			
			holder.footerFrame.setVisibility(View.GONE);

			if(total_num > 0 && group != null) {
				holder.titleText.setText(String.format(TextureLoader.getString(context, "text_screen_82")));
				holder.titleText.setVisibility(View.VISIBLE);
			} else {
				holder.titleText.setVisibility(View.GONE);
			}

			if(total_num > 0) {
				holder.countText.setVisibility(View.GONE);
			} else {
				holder.countText.setVisibility(View.VISIBLE);
			}
			
			holder.descriptionText.setText(Utility.formatWithSeparators(coins, 3));
			
			shopList.clear();

			if(items != null) {
				for(int i = 0; i < total_num; i++) {
					EntryRecord item = items[i];
					
					if(item != null) {
						shopList.add(item);
					}
				}
			}
			
			// Pad the grid with empty cells.
			if(shopList.size() > 3) {
				// Lists longer than 3 get at least one null, because the do-while adds before it
				// tests, and grow until size % 3 is 1. So 5 items become 7 cells, and 4 items also
				// become 7. Lists of 3 or fewer are not padded.
				do {
					shopList.add(null);
				} while((shopList.size() % 3) != 1);
			}
			
			holder.gridView.setAdapter(shopAdapter);
			shopAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Releases kept requests, empties the shop list and rebuilds the grid from stored data.
	 * Without the shop holder on targetFrame, it only does the clearing.
	 */
	public void reloadShop(Context context) {
		CropEventViewHolder holder = null;
		
		if(targetFrame.getTag() instanceof CropEventViewHolder) {
			holder = (CropEventViewHolder)targetFrame.getTag();
		}
		
		releasePendingIds();
		clearShopState();
		
		if(holder != null) {
			long coins = Utility.clamp(GameData.getUserInfo().capacity, 0, 999999);
			
			holder.countText.setVisibility(View.GONE);
			holder.descriptionText.setText(Utility.formatWithSeparators(coins, 3));
			
			updateShopList(context);
		}
	}
	
	public void refreshCurrentTab() {
		if(dialog != null) {
			reloadCurrentTab();
		}
	}
	
	/**
	 * Builds the report page in its loading state. The select-all and delete buttons stay
	 * invisible until updateReportList finds a total above 0, and the two count texts show " - "
	 * until data arrives. The request starts at page_now*20.
	 */
	public void showReportPage(Context context) {
		int nowPage = args.getInt("page_now", 0);

		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.dialog_event_crop_report, null);
		ReportListHolder holder = new ReportListHolder();
		
		holder.root = (RelativeLayout)root;
		holder.list = (ListView)root.findViewById(R.id.dialog_event_crop_report_target_list);
		holder.title = (TextView)root.findViewById(R.id.dialog_event_crop_report_text_empty);
		holder.frame = (RelativeLayout)root.findViewById(R.id.dialog_event_crop_report_progress_frame);
		holder.icon = (ImageView)root.findViewById(R.id.dialog_event_crop_report_btn_select_all);
		holder.badge = (ImageView)root.findViewById(R.id.dialog_event_crop_report_btn_delete);
		holder.dateText = (TextView)root.findViewById(R.id.dialog_event_crop_report_count_total);
		holder.restText = (TextView)root.findViewById(R.id.dialog_event_crop_report_count_new);
		holder.giftIcon = (ImageView)root.findViewById(R.id.dialog_event_crop_report_item1_icon);
		holder.messageText = (TextView)root.findViewById(R.id.dialog_event_crop_report_item1_count);
		holder.decideIcon = (ImageView)root.findViewById(R.id.dialog_event_crop_report_item2_icon);
		holder.countText = (TextView)root.findViewById(R.id.dialog_event_crop_report_item2_count);
		holder.bottomFrame = (LinearLayout)root.findViewById(R.id.dialog_event_crop_report_page_frame);
		holder.bottomIcon = (ImageView)root.findViewById(R.id.dialog_event_crop_report_btn_page_left);
		holder.bottomText = (TextView)root.findViewById(R.id.dialog_event_crop_report_page);
		holder.bottomBadge = (ImageView)root.findViewById(R.id.dialog_event_crop_report_btn_page_right);

		ItemInfo2 gift = GameTables.getItem(13);
		ItemInfo2 sprout = GameTables.getItem(14);
		
		long gift_num = Utility.clamp(GameData.getRewardCount(13), 0, 99999);
		long sprout_num = Utility.clamp(GameData.getRewardCount(14), 0, 99999);
		
		holder.root.setLayoutParams(new RelativeLayout.LayoutParams(730, 360));
		
		holder.title.setVisibility(View.GONE);
		holder.frame.setVisibility(View.VISIBLE);
		holder.bottomFrame.setVisibility(View.INVISIBLE);
		holder.icon.setVisibility(View.INVISIBLE);
		holder.badge.setVisibility(View.INVISIBLE);
		
		holder.dateText.setText(String.format(context.getString(R.string.text_screen_15), " - "));
		holder.restText.setText(String.format(context.getString(R.string.text_screen_16), " - "));
		holder.giftIcon.setImageDrawable(TextureLoader.getDrawable(context, gift.description));
		holder.messageText.setText(String.format("×%s", Utility.formatWithSeparators(gift_num, 3)));
		holder.decideIcon.setImageDrawable(TextureLoader.getDrawable(context, sprout.description));
		holder.countText.setText(String.format("×%s", Utility.formatWithSeparators(sprout_num, 3)));
		holder.bottomText.setText(String.format("%d / %d", Integer.valueOf(0), Integer.valueOf(0)));
		
		reportList = new LinkedList();
		reportAdapter = new EventReportAdapter(context, R.layout.dialog_event_crop_report_content, reportList);
		reportAdapter.setScale(ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		reportAdapter.setClickListener(this);
		reportChecked = new HashMap();
		
		Utility.scaleView(root, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		holder.icon.setOnClickListener(this);
		holder.badge.setOnClickListener(this);
		holder.bottomIcon.setOnClickListener(this);
		holder.bottomBadge.setOnClickListener(this);

		targetFrame.addView(root);
		targetFrame.setTag(holder);
		
		args.putInt("page_now", nowPage);
		args.putInt("page_max", 0);
		args.putInt("get_offset", (nowPage * 20));
		args.putInt("get_num", 20);
		
		loadReportPage(context);
	}
	
	/**
	 * Redraws the current tab from data already in GameData2, without new requests, then refreshes
	 * the new-marks. Tabs 0 and 1 call methods whose bodies are empty.
	 */
	protected void reloadCurrentTab() {
		Context context = this.context;
		int tab = args.getInt("tab", 0);
		
		switch(tab) {
		case 0:
			reloadItem(context);
			break;
		case 1:
			reloadHelp(context);
			break;
		case 2:
			updatePresentList(context);
			break;
		case 3:
			updateShopList(context);
			break;
		case 4:
			updateReportList(context);
			break;
		case 5:
			updateRankingList(context);
			break;
		}
		
		updateTabMarks(context);
	}

	/**
	 * When args "reload" is set, clears the flag and sends a new request through loadReportPage
	 * instead of drawing. Otherwise it lists GameData2's slots, using the coin value as the total
	 * for paging (20 per page, at most 1000) and the points value as the second count.
	 * reportChecked is rebuilt with false for each deletable message.
	 */
	public void updateReportList(Context context) {
		List slotList = GameData2.getSlots();
		long total = GameData2.getCoins();
		long count = GameData2.getPoints();
		ReportListHolder holder = null;
		
		if(targetFrame.getTag() instanceof ReportListHolder) {
			holder = (ReportListHolder)targetFrame.getTag();
		}
		
		int nowPage = args.getInt("page_now", 0);
		int allPage = args.getInt("page_max", 0);
		
		if(args.getBoolean("reload")) {
			args.putBoolean("reload", false);
			
			loadReportPage(context);
		} else {
			clearReportState();
			
			if(holder != null) {
				allPage = (int)Math.max(((Math.min(total, 1000) + 20 - 1) / 20), 1);
				args.putInt("page_max", allPage);
				
				ItemInfo2 gift = GameTables.getItem(13);
				ItemInfo2 sprout = GameTables.getItem(14);
				
				long gift_num = Utility.clamp(GameData.getRewardCount(13), 0, 99999);
				long sprout_num = Utility.clamp(GameData.getRewardCount(14), 0, 99999);
				
				holder.frame.setVisibility(View.GONE);
				
				if(total > 0) {
					holder.title.setVisibility(View.GONE);
				} else {
					holder.title.setVisibility(View.VISIBLE);
				}
				
				if(total > 0) {
					holder.icon.setVisibility(View.VISIBLE);
					holder.badge.setVisibility(View.VISIBLE);
				} else {
					holder.icon.setVisibility(View.INVISIBLE);
					holder.badge.setVisibility(View.INVISIBLE);
				}
				
				holder.dateText.setText(String.format(context.getString(R.string.text_screen_15), Long.toString(total)));
				holder.restText.setText(String.format(context.getString(R.string.text_screen_16), Long.toString(count)));
				holder.giftIcon.setImageDrawable(TextureLoader.getDrawable(context, gift.description));
				holder.messageText.setText(String.format("×%s", Utility.formatWithSeparators(gift_num, 3)));
				holder.decideIcon.setImageDrawable(TextureLoader.getDrawable(context, sprout.description));
				holder.countText.setText(String.format("×%s", Utility.formatWithSeparators(sprout_num, 3)));
				holder.bottomText.setText(String.format("%d / %d", Integer.valueOf(nowPage + 1), Integer.valueOf(allPage)));

				holder.bottomFrame.setVisibility(View.VISIBLE);
				
				if(nowPage <= 0) {
					holder.bottomIcon.setVisibility(View.INVISIBLE);
				} else {
					holder.bottomIcon.setVisibility(View.VISIBLE);
				}
				
				if(nowPage >= (allPage - 1)) {
					holder.bottomBadge.setVisibility(View.INVISIBLE);
				} else {
					holder.bottomBadge.setVisibility(View.VISIBLE);
				}
				
				reportList.clear();
				reportChecked.clear();
				
				for(FriendMessage msg : (List<FriendMessage>)slotList) {
					if(msg != null) {
						reportList.add(msg);
						
						if(msg.isDeletable()) {
							reportChecked.put(Integer.valueOf(msg.id), Boolean.valueOf(false));
						}
					}
				}
			
				holder.list.setAdapter(reportAdapter);
				reportAdapter.notifyDataSetChanged();
				
				updateSelectAllButton(this.context);
			}
		}
	}
	
	/**
	 * Releases kept requests, stops avatar loads, recycles cached bitmaps, then releases and
	 * removes every view in targetFrame and clears its tag. With the tag null, the update and
	 * callback methods find no holder and leave views alone until a new page tags the frame.
	 */
	protected void clearPage() {
		ViewGroup group = targetFrame;
		
		releasePendingIds();
		cancelLoads();
		clearCache();
		
		if(group != null) {
			for(int i = 0; i < group.getChildCount(); i++) {
				Utility.releaseView(group.getChildAt(i));
			}
			group.removeAllViews();
			group.setTag(null);
		}
	}

	/**
	 * Only empties the list; adapter notification waits for the update that refills it.
	 */
	protected void clearPresentState() {
		cancelLoads();
		clearCache();
		
		presentList.clear();
	}
	
	/**
	 * Redraws the header counts, icons and paging footer from GameData2's stored totals and hides
	 * the empty text and the progress frame. The list and the select buttons are not touched.
	 */
	public void updateReportHeader(Context context) {
		int total = (int)GameData2.getCoins();
		int count = (int)GameData2.getPoints();
		ReportListHolder holder = null;
		
		if(targetFrame.getTag() instanceof ReportListHolder) {
			holder = (ReportListHolder)targetFrame.getTag();
		}
		
		int nowPage = args.getInt("page_now", 0);
		int allPage = Math.max(((Math.min(total, 1000) + 20 - 1) / 20), 1);
		
		if(holder != null) {
			ItemInfo2 gift = GameTables.getItem(13);
			ItemInfo2 sprout = GameTables.getItem(14);
			
			long gift_num = Utility.clamp(GameData.getRewardCount(13), 0, 99999);
			long sprout_num = Utility.clamp(GameData.getRewardCount(14), 0, 99999);
			
			holder.frame.setVisibility(View.GONE);
			holder.title.setVisibility(View.GONE);
			holder.dateText.setText(String.format(context.getString(R.string.text_screen_15), Long.toString(total)));
			holder.restText.setText(String.format(context.getString(R.string.text_screen_16), Long.toString(count)));
			holder.giftIcon.setImageDrawable(TextureLoader.getDrawable(context, gift.description));
			holder.messageText.setText(String.format("×%s", Utility.formatWithSeparators(gift_num, 3)));
			holder.decideIcon.setImageDrawable(TextureLoader.getDrawable(context, sprout.description));
			holder.countText.setText(String.format("×%s", Utility.formatWithSeparators(sprout_num, 3)));
			holder.bottomText.setText(String.format("%d / %d", Integer.valueOf(nowPage + 1), Integer.valueOf(allPage)));

			holder.bottomFrame.setVisibility(View.VISIBLE);
			
			if(nowPage <= 0) {
				holder.bottomIcon.setVisibility(View.INVISIBLE);
			} else {
				holder.bottomIcon.setVisibility(View.VISIBLE);
			}
			
			if(nowPage >= (allPage - 1)) {
				holder.bottomBadge.setVisibility(View.INVISIBLE);
			} else {
				holder.bottomBadge.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Same flow as loadPresentPage, but page_now is stored even when no total is known. The
	 * select-all and delete buttons are hidden while the request runs, and the reply comes back
	 * through CropBoardCallback.
	 */
	public void loadReportPage(Context context) {
		ReportListHolder holder = null;
		
		if(targetFrame.getTag() instanceof ReportListHolder) {
			holder = (ReportListHolder)targetFrame.getTag();
		}
		
		int nowPage = args.getInt("page_now", 0);
		int allPage = args.getInt("page_max", 1);
		int total = (int)GameData2.getCoins();
		int count = (int)GameData2.getPoints();
		
		releasePendingIds();
		clearReportState();
		
		if(holder != null) {
			if(total > 0) {
				allPage = Math.max(((Math.min(total, 1000) + 20 - 1) / 20), 1); // 20 items per page, max 1000 items.
				
				if(nowPage >= allPage) {
					nowPage = allPage - 1;
				}
				
				args.putInt("page_max", allPage);
			}
			
			ItemInfo2 gift = GameTables.getItem(13);
			ItemInfo2 sprout = GameTables.getItem(14);
			
			long gift_num = Utility.clamp(GameData.getRewardCount(13), 0, 99999);
			long sprout_num = Utility.clamp(GameData.getRewardCount(14), 0, 99999);
			
			holder.title.setVisibility(View.GONE);
			holder.frame.setVisibility(View.VISIBLE);
			
			holder.icon.setVisibility(View.INVISIBLE);
			holder.badge.setVisibility(View.INVISIBLE);
			holder.dateText.setText(String.format(context.getString(R.string.text_screen_15), Long.toString(total)));
			holder.restText.setText(String.format(context.getString(R.string.text_screen_16), Long.toString(count)));
			holder.giftIcon.setImageDrawable(TextureLoader.getDrawable(context, gift.description));
			holder.messageText.setText(String.format("×%s", Utility.formatWithSeparators(gift_num, 3)));
			holder.decideIcon.setImageDrawable(TextureLoader.getDrawable(context, sprout.description));
			holder.countText.setText(String.format("×%s", Utility.formatWithSeparators(sprout_num, 3)));
			holder.bottomText.setText(String.format("%d / %d", Integer.valueOf(nowPage + 1), Integer.valueOf(allPage)));
			
			if(nowPage <= 0) {
				holder.bottomIcon.setVisibility(View.INVISIBLE);
			} else {
				holder.bottomIcon.setVisibility(View.VISIBLE);
			}
			
			if(nowPage >= (allPage - 1)) {
				holder.bottomBadge.setVisibility(View.INVISIBLE);
			} else {
				holder.bottomBadge.setVisibility(View.VISIBLE);
			}
			
			args.putInt("page_now", nowPage);
			args.putInt("get_offset", (nowPage * 20));
			args.putInt("get_num", 20);
			
			loadReportList(new CropBoardCallback(this));
		}
	}

	/**
	 * Shows the release-all image only when reportChecked has entries and every one is true. An
	 * empty map or any unchecked entry gives the select-all image. The report holder must be on
	 * targetFrame, since holder is used without a null check.
	 */
	public void updateSelectAllButton(Context context) {
		ReportListHolder holder = null;
		
		if(targetFrame.getTag() instanceof ReportListHolder) {
			holder = (ReportListHolder)targetFrame.getTag();
		}
		
		boolean turnOff = reportChecked.size() > 0 ? true : false;
		
		for(Map.Entry<Integer, Boolean> msg : (Set<Map.Entry<Integer, Boolean>>)reportChecked.entrySet()) {
			if(!msg.getValue()) {
				turnOff = false;
				break;
			}
		}
		
		if(turnOff) {
			holder.icon.setImageResource(R.drawable.txtbtn_releaseall01);
		} else {
			holder.icon.setImageResource(R.drawable.txtbtn_selectall01);
		}
	}
	
	/**
	 * Only empties the list; updateReportList notifies the adapter after refilling it.
	 */
	protected void clearReportState() {
		cancelLoads();
		clearCache();
		
		reportList.clear();
	}
	
	/**
	 * Only empties the list; updateShopList notifies the adapter after refilling it.
	 */
	protected void clearShopState() {
		cancelLoads();
		clearCache();
		
		shopList.clear();
	}
	
	/**
	 * Builds the ranking page in its loading state. The player's own line shows "-" placeholders
	 * and the counter shows "1 / 1" until data arrives. It then requests page page_now.
	 */
	public void showRankingPage(Context context) {
		int nowPage = args.getInt("page_now", 0);

		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.dialog_event_crop_ranking, null);
		DialogListHolder holder = new DialogListHolder();
		
		holder.root = (RelativeLayout)root;
		holder.header = (LinearLayout)root.findViewById(R.id.dialog_event_crop_ranking_message_frame);
		holder.title = (TextView)root.findViewById(R.id.dialog_event_crop_ranking_message);
		holder.icon = (ImageView)root.findViewById(R.id.dialog_event_crop_ranking_btn_detail);
		holder.list = (ListView)root.findViewById(R.id.dialog_event_crop_ranking_target_list);
		holder.emptyFrame = (RelativeLayout)root.findViewById(R.id.dialog_event_crop_ranking_text_frame);
		holder.footerFrame = (RelativeLayout)root.findViewById(R.id.dialog_event_crop_ranking_progress_frame);
		holder.footerTitle = (TextView)root.findViewById(R.id.dialog_event_crop_ranking_self_name);
		holder.footerText = (TextView)root.findViewById(R.id.dialog_event_crop_ranking_self_param);
		holder.footerBase = (LinearLayout)root.findViewById(R.id.dialog_event_crop_ranking_page_frame);
		holder.footerIcon = (ImageView)root.findViewById(R.id.dialog_event_crop_ranking_btn_page_left);
		holder.footerLabel = (TextView)root.findViewById(R.id.dialog_event_crop_ranking_page);
		holder.footerBadge = (ImageView)root.findViewById(R.id.dialog_event_crop_ranking_btn_page_right);

		TownObject userInfo = GameData.getUserInfo();
		
		holder.root.setLayoutParams(new RelativeLayout.LayoutParams(730, 360));
		
		holder.header.setVisibility(View.INVISIBLE);
		holder.emptyFrame.setVisibility(View.GONE);
		holder.footerFrame.setVisibility(View.VISIBLE);
		holder.footerBase.setVisibility(View.INVISIBLE);
		holder.footerTitle.setText(String.format("%s (%s)", userInfo.tag, userInfo.name));
		holder.footerText.setText(String.format("Point : %s    RANKING : %s", "-", "-"));
		holder.footerLabel.setText(String.format("%d / %d", Integer.valueOf(1), Integer.valueOf(1)));
		
		rankingList = new LinkedList();
		rankingAdapter = new RankingListAdapter(context, R.layout.dialog_event_crop_ranking_content, rankingList);
		rankingAdapter.setScale(ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		rankingAdapter.setClickListener(this);
		
		Utility.scaleView(root, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		holder.icon.setOnClickListener(this);
		holder.footerIcon.setOnClickListener(this);
		holder.footerBadge.setOnClickListener(this);
		
		targetFrame.addView(root);
		targetFrame.setTag(holder);
		
		args.putInt("page_now", nowPage);
		args.putInt("page_max", 0);
		args.putInt("get_offset", (nowPage * 20));
		args.putInt("get_num", 20);
		
		loadRankingPage(context);
	}
	
	/**
	 * Draws the ranking from GameData2. The counter value is the total for paging, and the limit
	 * value is formatted as "MM/dd HH:mm" in the header, or shown as dashes when 0 or less. The
	 * current entry fills the player's line, with expireTime as points and id as rank, or a fixed
	 * string when id is 0 or less.
	 */
	public void updateRankingList(Context context) {
		List taskList = GameData2.getTasks();
		long total = GameData2.getCounter();
	
		DialogListHolder holder = null;
		
		if(targetFrame.getTag() instanceof DialogListHolder) {
			holder = (DialogListHolder)targetFrame.getTag();
		}
		
		int nowPage = args.getInt("page_now", 0);
		int allPage = args.getInt("page_max", 0);
		
		clearRankingState();
		
		if(holder != null) {
			allPage = (int)Math.max(((Math.min(total, 1000) + 20 - 1) / 20), 1);
			args.putInt("page_max", allPage);
			
			RankingEntry task = null;
			TownObject userInfo = GameData.getUserInfo();
			task = GameData2.getCurrentTask();
			long limit = GameData2.getLimit();
			
			holder.footerFrame.setVisibility(View.GONE);

			if(taskList.size() > 0) {
				holder.emptyFrame.setVisibility(View.GONE);
			} else {
				holder.emptyFrame.setVisibility(View.VISIBLE);
			}
			
			if(limit > 0) {
				holder.title.setText(context.getString(R.string.text_screen_65, Utility.formatUnixTime(limit, "MM/dd HH:mm")));
			} else {
				holder.title.setText(context.getString(R.string.text_screen_65, "--/-- --:--"));
			}
			
			holder.header.setVisibility(View.VISIBLE);

			if(task != null) {
				String text = null;
				
				if(task.id > 0) {
					text = String.format("%s", Utility.formatWithSeparators(task.id, 3));
					text = String.format("RANKING : %s", text);
				} else {
					text = context.getString(R.string.text_screen_37);
				}
				
				holder.footerTitle.setText(String.format("%s (%s)", userInfo.tag, userInfo.name));
				holder.footerText.setText(String.format("Point : %s    %s", Utility.formatWithSeparators(task.expireTime, 3), text));
			}
			
			holder.footerLabel.setText(String.format("%d / %d", Integer.valueOf(nowPage + 1), Integer.valueOf(allPage)));
			holder.footerBase.setVisibility(View.VISIBLE);
			
			if(nowPage <= 0) {
				holder.footerIcon.setVisibility(View.INVISIBLE);
			} else {
				holder.footerIcon.setVisibility(View.VISIBLE);
			}
			
			if(nowPage >= (allPage - 1)) {
				holder.footerBadge.setVisibility(View.INVISIBLE);
			} else {
				holder.footerBadge.setVisibility(View.VISIBLE);
			}
	
			rankingList.clear();

			// Every entry with a non-empty iconName queues an avatar load keyed by the entry name.
			// startNextLoad then starts the first load, and each finished load starts the next.
			for(RankingEntry obj : (List<RankingEntry>)taskList) {
				if(obj != null) {
					rankingList.add(obj);
				}
			
				if(obj != null && obj.iconName != null && obj.iconName.length() > 0) {
					queueLoad(obj.name, obj.iconName);
				}
			}		
			
			startNextLoad();
			
			holder.list.setAdapter(rankingAdapter);
			rankingAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Unlike the other clear methods, this one notifies the adapter, so the list view drops its
	 * rows at once. rankingAdapter must already exist, so the ranking page has to have been built.
	 */
	protected void clearRankingState() {
		cancelLoads();
		clearCache();
		
		rankingList.clear();
		rankingAdapter.notifyDataSetChanged();
	}

	/**
	 * Redraws only the footer counter and arrows from GameData2's counter value; the list and the
	 * player's line are not touched.
	 */
	public void updateRankingHeader(Context context) {
		int total = (int)GameData2.getCounter();
		DialogListHolder holder = null;
		
		if(targetFrame.getTag() instanceof DialogListHolder) {
			holder = (DialogListHolder)targetFrame.getTag();
		}
		
		int nowPage = args.getInt("page_now", 0);
		int allPage = Math.max(((Math.min(total, 1000) + 20 - 1) / 20), 1);

		if(holder != null) {
			holder.footerFrame.setVisibility(View.GONE);

			holder.footerLabel.setText(String.format("%d / %d", Integer.valueOf(nowPage + 1), Integer.valueOf(allPage)));
			holder.footerBase.setVisibility(View.VISIBLE);
			
			if(nowPage <= 0) {
				holder.footerIcon.setVisibility(View.INVISIBLE);
			} else {
				holder.footerIcon.setVisibility(View.VISIBLE);
			}
			
			if(nowPage >= (allPage - 1)) {
				holder.footerBadge.setVisibility(View.INVISIBLE);
			} else {
				holder.footerBadge.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Same flow as loadPresentPage. The header and empty text are hidden and the progress frame is
	 * shown while the request runs, and the reply comes back through CropRankingCallback.
	 */
	public void loadRankingPage(Context context) {
		DialogListHolder holder = null;
		
		if(targetFrame.getTag() instanceof DialogListHolder) {
			holder = (DialogListHolder)targetFrame.getTag();
		}
		
		int nowPage = args.getInt("page_now", 0);
		int allPage = args.getInt("page_max", 1);
		int total = (int)GameData2.getCounter();
		
		releasePendingIds();
		clearRankingState();
		
		if(holder != null) {
			if(total > 0) {
				allPage = Math.max(((Math.min(total, 1000) + 20 - 1) / 20), 1); // 20 items per page, max 1000 items.
				
				if(nowPage >= allPage) {
					nowPage = allPage - 1;
				}
				
				args.putInt("page_now", nowPage);
				args.putInt("page_max", allPage);
			}
			
			holder.footerFrame.setVisibility(View.VISIBLE);
			holder.emptyFrame.setVisibility(View.GONE);
			holder.header.setVisibility(View.INVISIBLE);
			holder.footerLabel.setText(String.format("%d / %d", Integer.valueOf(nowPage + 1), Integer.valueOf(allPage)));
			
			if(nowPage <= 0) {
				holder.footerIcon.setVisibility(View.INVISIBLE);
			} else {
				holder.footerIcon.setVisibility(View.VISIBLE);
			}
			
			if(nowPage >= (allPage - 1)) {
				holder.footerBadge.setVisibility(View.INVISIBLE);
			} else {
				holder.footerBadge.setVisibility(View.VISIBLE);
			}
			
			args.putInt("get_offset", (nowPage * 20));
			args.putInt("get_num", 20);
			
			loadRankingList(new CropRankingCallback(this));
		}
	}

	protected void resetHelpView() {
	}
	
	public void reloadHelp(Context context) {
	}
}
