/*
 * Builds and drives a five-tab social dialog through one shared instance: a friend list, a
 * favorite list, a search form, an invite form and a message report list. Each tab is inflated
 * into targetFrame by its build method, which stores a view holder as the frame's tag and starts a
 * server request. Response handlers write results into GameData2, and the update methods redraw
 * the holder from there. Paging and selection state lives in the base class's args bundle under
 * keys such as tab, page_list, page_max, get_offset and get_num, which build, reload, click and
 * load methods read and write in turn. Row images load one at a time through a static queue into a
 * static drawable cache, and request IDs collected in pendingIds are flushed through
 * HttpRequests.setLimit whenever a tab is reloaded, cleared or released.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ConnectTask;
import com.jalrimex.town.common.HttpRequests;
import com.jalrimex.town.common.HttpResult;
import com.jalrimex.town.common.RequestCallback;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.AppConstants;
import com.jalrimex.town.data.FriendEntry;
import com.jalrimex.town.data.FriendMessage;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.data.GameRequests;
import com.jalrimex.town.data.Purchase;
import com.jalrimex.town.data.Reward;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Upgrade;
import com.jalrimex.town.data.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FriendDialog extends BaseDialog implements TextWatcher, AppConstants {
	/**
	 * Single instance created when the class loads; the static showDialog, dismissDialog,
	 * refreshDialog and getInstance all go through it. The constructor is protected, so outside
	 * this package only subclasses can create more.
	 */
	private static FriendDialog instance = new FriendDialog();
	
	/**
	 * Root of the inflated dialog_friend layout; resolveContentParent assigns it and release sets
	 * it back to null.
	 */
	public RelativeLayout rootView;
	
	/** メインフレーム */
	public RelativeLayout frameMain;
	/** ボディフレーム */
	public LinearLayout frameBody;
	/** 対象フレーム */
	public RelativeLayout targetFrame;
	/** 上側フレーム */
	public RelativeLayout frameTop;
	/** タブフレーム */
	public LinearLayout frameTab;
	/**
	 * Each of the five tab views gets an Integer tag from 0 to 4 in resolveContentParent. onClick
	 * compares that tag with the tab stored in args, and showTab recolors the tabs to mark the
	 * selected one.
	 */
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
	/**
	 * Of the five new markers, only tab5New is shown or hidden by this code, following the user's
	 * frameCount.
	 */
	public ImageView tab5New;
	public ImageView tabBar;
	
	/** 閉じるボタン */
	public ImageView closeButton;
	
	/**
	 * Empty; the views are created later by resolveContentParent, when show runs without a live
	 * dialog.
	 */
	protected FriendDialog() {
		
	}
	
	/**
	 * Inflates the layout, looks up every view field, fixes the root size and registers this
	 * dialog as click listener for the five tabs and the close button. show keeps the returned
	 * root as contentParent and passes its layout params to createDialog.
	 */
	@Override
	protected ViewGroup resolveContentParent(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		rootView = (RelativeLayout) inflater.inflate(R.layout.dialog_friend, null);
		
		frameMain = (RelativeLayout) rootView.findViewById(R.id.dialog_friend_frame_main);
		frameBody = (LinearLayout) rootView.findViewById(R.id.dialog_friend_frame_body);
		targetFrame = (RelativeLayout) rootView.findViewById(R.id.dialog_friend_target);
		frameTop = (RelativeLayout) rootView.findViewById(R.id.dialog_friend_frame_top);
		frameTab = (LinearLayout) rootView.findViewById(R.id.dialog_friend_frame_tab);
		tab1 = (RelativeLayout) rootView.findViewById(R.id.dialog_friend_tab1);
		tab1Text = (TextView) rootView.findViewById(R.id.dialog_friend_tab1_text);
		tab1New = (ImageView) rootView.findViewById(R.id.dialog_friend_tab1_new);
		tab2 = (RelativeLayout) rootView.findViewById(R.id.dialog_friend_tab2);
		tab2Text = (TextView) rootView.findViewById(R.id.dialog_friend_tab2_text);
		tab2New = (ImageView) rootView.findViewById(R.id.dialog_friend_tab2_new);
		tab3 = (RelativeLayout) rootView.findViewById(R.id.dialog_friend_tab3);
		tab3Text = (TextView) rootView.findViewById(R.id.dialog_friend_tab3_text);
		tab3New = (ImageView) rootView.findViewById(R.id.dialog_friend_tab3_new);
		tab4 = (RelativeLayout) rootView.findViewById(R.id.dialog_friend_tab4);
		tab4Text = (TextView) rootView.findViewById(R.id.dialog_friend_tab4_text);
		tab4New = (ImageView) rootView.findViewById(R.id.dialog_friend_tab4_new);
		tab5 = (RelativeLayout) rootView.findViewById(R.id.dialog_friend_tab5);
		tab5Text = (TextView) rootView.findViewById(R.id.dialog_friend_tab5_text);
		tab5New = (ImageView) rootView.findViewById(R.id.dialog_friend_tab5_new);
		tabBar = (ImageView) rootView.findViewById(R.id.dialog_friend_bar);
		closeButton = (ImageView) rootView.findViewById(R.id.dialog_friend_btn_close);
		
		// The 750 by 450 base size is set before Utility.scaleView is called with the screen fit
		// factors, so that call sees these layout params.
		rootView.setLayoutParams(new ViewGroup.LayoutParams(750, 450));
		
		// Tab indexes match the switch cases in showTab, show, onClick and refreshCurrentTab: 0
		// friends, 1 favorites, 2 search, 3 invite, 4 report.
		tab1.setTag(Integer.valueOf(0));
		tab2.setTag(Integer.valueOf(1));
		tab3.setTag(Integer.valueOf(2));
		tab4.setTag(Integer.valueOf(3));
		tab5.setTag(Integer.valueOf(4));
		
		Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		tab4.setOnClickListener(this);
		tab5.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		return rootView;
	}
	
	/**
	 * Cancels the live dialog and drops the reference, so the next show builds a fresh view tree
	 * instead of taking the update branch.
	 */
	@Override
	public void cancel() {
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}
	
	/**
	 * Without a live dialog, show builds the content, resets resultCode and inputLocked, shows the
	 * dialog and opens the stored tab; tab 4 is forced whenever the user's frameCount is positive.
	 * With a live dialog nothing is rebuilt: a set update flag is cleared and the current tab
	 * reloaded, but only tabs 0, 1 and 4 have a reload, so search and invite ignore the flag.
	 */
	@Override
	public void show(Activity activity) {
		if (dialog == null) {
			// The application context is kept rather than the activity; click and response
			// handlers later pass this field to the build and update methods.
			context = activity.getApplicationContext();
			resultCode = 0;
			inputLocked = false;
			contentParent = resolveContentParent(activity);
			dialog = createDialog(activity, contentParent, contentParent.getLayoutParams());
			dialog.show();
			if (GameData.getUserInfo().frameCount > 0) {
				args.putInt("tab", 4);
			}
			showTab(activity, args.getInt("tab", 0));
		} else {
			int tab = args.getInt("tab", 0);
			if (args.getBoolean("update")) {
				args.putBoolean("update", false);
				switch (tab) {
				case 0:
					reloadFriendList(activity);
					break;
				case 1:
					reloadFavoriteList(activity);
					break;
				case 4:
					reloadReportList(activity);
					break;
				}
			}
		}
	}
	
	/**
	 * Clears the frame and builds the chosen tab. It then paints the chosen tab with
	 * social_tab01_b and teal text and every other tab with social_tab01_a and orange text. An
	 * index outside 0 to 4 builds nothing and leaves all five tabs unselected, yet it is still
	 * stored.
	 */
	protected void showTab(Context context, int tab) {
		clearTargetFrame();
		switch (tab) {
		case 0:
			buildFriendList(context);
			break;
		case 1:
			buildFavoriteList(context);
			break;
		case 2:
			buildSearchView(context);
			break;
		case 3:
			buildInviteView(context);
			break;
		case 4:
			buildReportList(context);
			break;
		}
		if (tab == 0) {
			tab1.setBackgroundResource(R.drawable.social_tab01_b);
			tab1Text.setTextColor(Color.rgb(0x10, 0xB0, 0xB0));
		} else {
			tab1.setBackgroundResource(R.drawable.social_tab01_a);
			tab1Text.setTextColor(Color.rgb(0xFF, 0x90, 0));
		}
		if (tab == 1) {
			tab2.setBackgroundResource(R.drawable.social_tab01_b);
			tab2Text.setTextColor(Color.rgb(0x10, 0xB0, 0xB0));
		} else {
			tab2.setBackgroundResource(R.drawable.social_tab01_a);
			tab2Text.setTextColor(Color.rgb(0xFF, 0x90, 0));
		}
		if (tab == 2) {
			tab3.setBackgroundResource(R.drawable.social_tab01_b);
			tab3Text.setTextColor(Color.rgb(0x10, 0xB0, 0xB0));
		} else {
			tab3.setBackgroundResource(R.drawable.social_tab01_a);
			tab3Text.setTextColor(Color.rgb(0xFF, 0x90, 0));
		}
		if (tab == 3) {
			tab4.setBackgroundResource(R.drawable.social_tab01_b);
			tab4Text.setTextColor(Color.rgb(0x10, 0xB0, 0xB0));
		} else {
			tab4.setBackgroundResource(R.drawable.social_tab01_a);
			tab4Text.setTextColor(Color.rgb(0xFF, 0x90, 0));
		}
		if (tab == 4) {
			tab5.setBackgroundResource(R.drawable.social_tab01_b);
			tab5Text.setTextColor(Color.rgb(0x10, 0xB0, 0xB0));
		} else {
			tab5.setBackgroundResource(R.drawable.social_tab01_a);
			tab5Text.setTextColor(Color.rgb(0xFF, 0x90, 0));
		}
		// The report tab's new marker follows frameCount on each tab switch, just as
		// refreshCurrentTab does on refresh.
		if (GameData.getUserInfo().frameCount > 0) {
			tab5New.setVisibility(View.VISIBLE);
		} else {
			tab5New.setVisibility(View.GONE);
		}
		// Stored last, so build methods running above still see the previous tab value in args.
		// onClick and the text watcher use the stored value to route later events.
		args.putInt("tab", tab);
	}
	
	// ---------------------------------------------------------------------------
	
	protected static HashMap drawableCache = new HashMap();
	/**
	 * drawableCache maps a row key, the entry name, to its loaded image and is shared across
	 * instances. taskQueue holds waiting ImageCacheTask objects in first-in, first-out order.
	 */
	protected static LinkedList taskQueue = new LinkedList();
	/**
	 * The only load runNextTask lets run at a time; null while no load is running.
	 */
	protected static ImageCacheTask currentTask = null;
	/**
	 * Returns null for a key not loaded yet.
	 */
	public static Drawable getCachedDrawable(String key) {
		return (Drawable) drawableCache.get(key);
	}
	/**
	 * Forgets currentTask only when it is the given task, so a task finishing after cancelTasks
	 * cannot clear a newer one. It then tries to start the next queued load.
	 */
	public static void clearFinishedTask(ImageCacheTask task) {
		if (currentTask == task) {
			currentTask = null;
		}
		runNextTask();
	}
	/**
	 * Replaces any drawable already stored under the key without recycling it.
	 */
	public static void cacheDrawable(String key, Drawable drawable) {
		drawableCache.put(key, drawable);
	}
	/** 未キャッシュかつ未登録のキーだけを読み込み待ちに追加する */
	public static void enqueueLoad(String key, String url) {
		// Skips keys already cached and keys already waiting, so two rows with the same name queue
		// one load. The running currentTask is no longer in taskQueue, so its key does not block a
		// new entry.
		if (drawableCache.containsKey(key)) {
			return;
		}
		for (Iterator i = taskQueue.iterator(); i.hasNext(); ) {
			ImageCacheTask task = (ImageCacheTask) i.next();
			if (task.key.equals(key)) {
				return;
			}
		}
		taskQueue.addLast(new ImageCacheTask(key, url));
	}
	
	/**
	 * Request IDs returned by GameRequests calls; the synchronized wrapper makes each single add,
	 * remove or clear atomic.
	 */
	protected static List pendingIds = Collections.synchronizedList(new LinkedList());
	public static void addPendingId(int id) {
		pendingIds.add(Integer.valueOf(id));
	}
	
	public static void showDialog(Activity activity) {
		if (instance != null) {
			instance.show(activity);
		}
	}
	
	public static void removePendingId(int id) {
		pendingIds.remove(Integer.valueOf(id));
	}
	
	public static void dismissDialog() {
		if (instance != null) {
			instance.cancel();
		}
	}
	
	public static void refreshDialog() {
		if (instance != null) {
			instance.refreshDialogContent();
		}
	}
	
	public static FriendDialog getInstance() {
		return instance;
	}
	
	/**
	 * Recycles the bitmap of every BitmapDrawable before emptying the map; other drawable types
	 * are just dropped. A recycled bitmap can no longer be drawn, so callers run this while
	 * clearing rows or the whole frame.
	 */
	public static void clearDrawableCache() {
		for (Iterator i = drawableCache.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry entry = (Map.Entry) i.next();
			if (entry.getValue() instanceof BitmapDrawable) {
				((BitmapDrawable) entry.getValue()).getBitmap().recycle();
			}
		}
		drawableCache.clear();
	}
	/**
	 * Treats a task whose status is FINISHED as idle even if clearFinishedTask was never called
	 * for it, then starts the head of the queue only when nothing is running. Each call starts at
	 * most one load, so with three keys queued the first call starts one and the other two wait
	 * for later calls.
	 */
	public static void runNextTask() {
		if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.FINISHED) {
			currentTask = null;
		}
		if (currentTask == null && taskQueue.peek() != null) {
			currentTask = (ImageCacheTask) taskQueue.poll();
			currentTask.execute();
		}
	}
	/**
	 * Interrupts a running load, then forgets it and every waiting one; drawables already cached
	 * stay until clearDrawableCache.
	 */
	public static void cancelTasks() {
		if (currentTask != null && currentTask.getStatus() != AsyncTask.Status.FINISHED) {
			currentTask.cancel(true);
		}
		currentTask = null;
		taskQueue.clear();
	}
	/**
	 * Passes each collected request ID to HttpRequests.setLimit, then empties the list, so each ID
	 * goes out once.
	 */
	public static void sendPendingIds() {
		for (Iterator i = pendingIds.iterator(); i.hasNext(); ) {
			Integer id = (Integer) i.next();
			HttpRequests.setLimit(id.intValue());
		}
		pendingIds.clear();
	}
	/**
	 * Returns true when the list is empty and false while IDs are waiting. The timeout and cancel
	 * handlers refresh paging only in the true case.
	 */
	public static boolean hasPendingIds() {
		return pendingIds.isEmpty() ? true : false;
	}
	
	// ---------------------------------------------------------------------------
	
	/** 友人リスト */
	protected FriendListAdapter friendAdapter;
	/**
	 * Row lists and adapters for the three list tabs. Each build method creates a new pair, and
	 * the clear methods empty the lists in place, so each adapter keeps the same list object.
	 */
	protected List friendItems;
	protected FriendFavoriteAdapter favoriteAdapter;
	protected List favoriteItems;
	protected FriendReportAdapter reportAdapter;
	protected List reportItems;
	/**
	 * Selection state for report rows, keyed by message id and holding only deletable messages.
	 * Its values drive the check icons, the select-all toggle and the delete request.
	 */
	protected HashMap reportChecked;
	
	// ---------------------------------------------------------------------------
	
	public void buildFriendList(Context context) {
		// Inflates the friend page and binds its views into a FriendPageHolder stored as
		// targetFrame's tag. The holder fields map as follows: icon is the delete-all button,
		// decideButton the left arrow and closeButton the right arrow. The page shows the progress
		// frame and a placeholder label, such as 3 / 0 for page index 2, before reloadFriendList
		// fetches the page.
		int page = args.getInt("page_list", 0);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_friend_list, null);
		FriendPageHolder holder = new FriendPageHolder();
		holder.headerFrame = (RelativeLayout) view;
		holder.list = (ListView) view.findViewById(R.id.dialog_friend_list_target_list);
		holder.title = (TextView) view.findViewById(R.id.dialog_friend_list_text_empty);
		holder.bodyFrame = (RelativeLayout) view.findViewById(R.id.dialog_friend_list_progress_frame);
		holder.icon = (ImageView) view.findViewById(R.id.dialog_friend_list_btn_delete_all);
		holder.message = (TextView) view.findViewById(R.id.dialog_friend_list_message);
		holder.buttonFrame = (LinearLayout) view.findViewById(R.id.dialog_friend_list_page_frame);
		holder.decideButton = (ImageView) view.findViewById(R.id.dialog_friend_list_btn_page_left);
		holder.label = (TextView) view.findViewById(R.id.dialog_friend_list_text_page);
		holder.closeButton = (ImageView) view.findViewById(R.id.dialog_friend_list_btn_page_right);
		
		holder.headerFrame.setLayoutParams(new RelativeLayout.LayoutParams(700, 360));
		holder.title.setVisibility(View.GONE);
		holder.bodyFrame.setVisibility(View.VISIBLE);
		holder.buttonFrame.setVisibility(View.INVISIBLE);
		holder.icon.setVisibility(View.INVISIBLE);
		holder.label.setText(String.format("%d / %d", Integer.valueOf((page + 1)), Integer.valueOf(0)));
		
		friendItems = new LinkedList();
		friendAdapter = new FriendListAdapter(context, R.layout.dialog_friend_list_content, friendItems);
		friendAdapter.setScale(ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		friendAdapter.setClickListener(this);
		Utility.scaleView(view, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		holder.decideButton.setOnClickListener(this);
		holder.closeButton.setOnClickListener(this);
		holder.icon.setOnClickListener(this);
		
		targetFrame.addView(view);
		targetFrame.setTag(holder);
		// Request window for loadFriendList: page index 2 asks for 20 rows from offset 40.
		// reloadFriendList rewrites these values after clamping the page.
		args.putInt("page_now", page);
		args.putInt("page_max", 0);
		args.putInt("get_offset", (page * 20));
		args.putInt("get_num", 20);
		reloadFriendList(context);
	}
	
	/**
	 * Redraws the friend page from GameData2, where getItems holds the rows and getTime the total
	 * count. The page count is ceil(min(total, 1000) / 20) with a floor of 1: 45 friends give (45
	 * + 19) / 20 = 3 pages, 0 gives 1, and anything above 1000 stops at 50. Nothing is drawn when
	 * the tag is not a FriendPageHolder, as after switching to another tab.
	 */
	public void updateFriendList(Context context) {
		List items = GameData2.getItems();
		int total = (int) GameData2.getTime();
		
		Object obj = targetFrame.getTag();
		FriendPageHolder holder = (obj instanceof FriendPageHolder ? (FriendPageHolder) obj : null);
		int page = args.getInt("page_list", 0);
		int max = args.getInt("page_max", 0);
		// Cancels image loads and recycles cached images before the new rows are added, so old
		// bitmaps are gone before new loads start.
		clearFriendItems();
		
		if (holder != null) {
			max = Math.max(((Math.min(total, 1000) + (20 - 1)) / 20), 1);
			args.putInt("page_max", max);
			
			holder.bodyFrame.setVisibility(View.GONE);
			// With no friends, the empty text shows and the delete-all button is hidden but keeps
			// its place in the layout.
			if (total > 0) {
				holder.title.setVisibility(View.GONE);
			} else {
				holder.title.setVisibility(View.VISIBLE);
			}
			if (total > 0) {
				holder.icon.setVisibility(View.VISIBLE);
			} else {
				holder.icon.setVisibility(View.INVISIBLE);
			}
			holder.label.setText(String.format("%d / %d", Integer.valueOf((page + 1)), Integer.valueOf(max)));
			holder.buttonFrame.setVisibility(View.VISIBLE);
			// The arrows hide at the ends: on page index 0 of 3 the left arrow hides, and on index
			// 2 the right one hides.
			if (page <= 0) {
				holder.decideButton.setVisibility(View.INVISIBLE);
			} else {
				holder.decideButton.setVisibility(View.VISIBLE);
			}
			if (page >= (max - 1)) {
				holder.closeButton.setVisibility(View.INVISIBLE);
			} else {
				holder.closeButton.setVisibility(View.VISIBLE);
			}
			
			friendItems.clear();
			// Null entries are skipped. Each row with a non-empty income string queues an image
			// load keyed by the entry name, and runNextTask then starts the first load.
			for (Iterator i = items.iterator(); i.hasNext(); ) {
				FriendEntry entry = (FriendEntry) i.next();
				if (entry != null) {
					friendItems.add(entry);
				}
				if (entry != null && entry.income != null && entry.income.length() > 0) {
					enqueueLoad(entry.name, entry.income);
				}
			}
			runNextTask();
			// The adapter is set on each redraw, since the build method leaves the ListView
			// without one.
			holder.list.setAdapter(friendAdapter);
			friendAdapter.notifyDataSetChanged();
		} 
	}
	
	/**
	 * Recomputes the page count from the current total and updates only the label and arrows,
	 * hiding the progress frame. The rows and page_max stay untouched.
	 */
	public void refreshFriendPaging(Context context) {
		int total = (int) GameData2.getTime();
		
		Object obj = targetFrame.getTag();
		FriendPageHolder holder = (obj instanceof FriendPageHolder ? (FriendPageHolder) obj : null);
		int page = args.getInt("page_list", 0);
		int max = Math.max(((Math.min(total, 1000) + (20 - 1)) / 20), 1);
		
		if (holder != null) {
			holder.bodyFrame.setVisibility(View.GONE);
			holder.label.setText(String.format("%d / %d", Integer.valueOf((page + 1)), Integer.valueOf(max)));
			holder.buttonFrame.setVisibility(View.VISIBLE);
			if (page <= 0) {
				holder.decideButton.setVisibility(View.INVISIBLE);
			} else {
				holder.decideButton.setVisibility(View.VISIBLE);
			}
			if (page >= (max - 1)) {
				holder.closeButton.setVisibility(View.INVISIBLE);
			} else {
				holder.closeButton.setVisibility(View.VISIBLE);
			}
		} 
	}
	
	/**
	 * Clamps the stored page to the page count, shows the progress frame, writes the request
	 * window to args and sends the request with a FriendResponseCallback. With a total of 45 and
	 * page 5, the count is 3, so the page becomes 2 and the request asks for 20 rows from offset
	 * 40. While the total is 0, the stored page and page_max are left as they are, with page_max
	 * defaulting to 1 here.
	 */
	public void reloadFriendList(Context context) {
		Object obj = targetFrame.getTag();
		FriendPageHolder holder = (obj instanceof FriendPageHolder ? (FriendPageHolder) obj : null);
		int page = args.getInt("page_list", 0);
		int max = args.getInt("page_max", 1);
		
		final int total = (int) GameData2.getTime();
		// Earlier request IDs are flushed before the new request adds its own.
		sendPendingIds();
		clearFriendItems();
		
		if (holder != null) {
			if (total > 0) {
				max = Math.max(((Math.min(total, 1000) + (20 - 1)) / 20), 1);
				if (page >= max) {
					page = max - 1;
				}
				args.putInt("page_list", page);
				args.putInt("page_max", max);
			}
			holder.title.setVisibility(View.GONE);
			holder.bodyFrame.setVisibility(View.VISIBLE);
			holder.icon.setVisibility(View.INVISIBLE);
			holder.label.setText(String.format("%d / %d", Integer.valueOf((page + 1)), Integer.valueOf(max)));
			if (page <= 0) {
				holder.decideButton.setVisibility(View.INVISIBLE);
			} else {
				holder.decideButton.setVisibility(View.VISIBLE);
			}
			if (page >= (max - 1)) {
				holder.closeButton.setVisibility(View.INVISIBLE);
			} else {
				holder.closeButton.setVisibility(View.VISIBLE);
			}
			args.putInt("page_now", page);
			args.putInt("get_offset", (page * 20));
			args.putInt("get_num", 20);
			loadFriendList(new FriendResponseCallback(this));
		} 
	}
	
	// ---------------------------------------------------------------------------
	
	public void buildSearchView(Context context) {
		// Inflates the search form with the ID button disabled until text is typed. This dialog is
		// registered as text watcher, and afterTextChanged forwards to updateSearchButton while
		// tab 2 is stored.
		LayoutInflater inflater = LayoutInflater.from(context);
		RelativeLayout contentView = (RelativeLayout) inflater.inflate(R.layout.dialog_friend_search, null);
		EditText inputText = (EditText) contentView.findViewById(R.id.dialog_friend_search_id_input);
		ImageView searchButton = (ImageView) contentView.findViewById(R.id.dialog_friend_search_btn_id);
		ImageView randomButton = (ImageView) contentView.findViewById(R.id.dialog_friend_search_btn_random);
		ImageView infoButton = (ImageView) contentView.findViewById(R.id.dialog_friend_search_btn_random_detail);
		contentView.setLayoutParams(new RelativeLayout.LayoutParams(700, 360));
		
		searchButton.setEnabled(false);
		searchButton.setImageResource(R.drawable.txtbtn_proceed01_disable);
		
		inputText.setText("");
		
		Utility.scaleView(contentView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		searchButton.setOnClickListener(this);
		randomButton.setOnClickListener(this);
		infoButton.setOnClickListener(this);
		inputText.addTextChangedListener(this);
		
		targetFrame.addView(contentView);
		// A null tag makes the list update and paging methods find no holder, so late list
		// responses leave this tab alone.
		targetFrame.setTag(null);
	}
	
	/**
	 * Does nothing; refreshCurrentTab calls it for tab 2.
	 */
	public void refreshSearchView(Context context) {
		
	}
	
	/**
	 * Reads the input field from targetFrame and does not use the editable argument. Any non-empty
	 * text enables the button and shows the normal image; empty text disables it and shows the
	 * disabled image.
	 */
	public void updateSearchButton(Editable editable) {
		EditText inputText = (EditText) targetFrame.findViewById(R.id.dialog_friend_search_id_input);
		ImageView searchButton = (ImageView) targetFrame.findViewById(R.id.dialog_friend_search_btn_id);
		if (inputText.getText().length() > 0) {
			searchButton.setEnabled(true);
			searchButton.setImageResource(R.drawable.txtbtn_proceed01);
		} else {
			searchButton.setEnabled(false);
			searchButton.setImageResource(R.drawable.txtbtn_proceed01_disable);
		}
	}
	
	// ---------------------------------------------------------------------------
	
	public ViewGroup buildInviteView(Context context) {
		// Inflates the invite form and wires the mail, social and help buttons. It then hides both
		// social frames and clears their listeners, so only mail and help reach onInviteClick.
		// Returns the inflated view after adding it to targetFrame.
		LayoutInflater inflater = LayoutInflater.from(context);
		RelativeLayout contentView = (RelativeLayout) inflater.inflate(R.layout.dialog_friend_invite, null);
		ImageView mailButton = (ImageView) contentView.findViewById(R.id.dialog_friend_invite_btn_mail);
		LinearLayout facebookFrame = (LinearLayout) contentView.findViewById(R.id.dialog_friend_invite_facebook_frame);
		ImageView facebookButton = (ImageView) contentView.findViewById(R.id.dialog_friend_invite_btn_facebook);
		LinearLayout twitterFrame = (LinearLayout) contentView.findViewById(R.id.dialog_friend_invite_twitter_frame);
		ImageView twitterButton = (ImageView) contentView.findViewById(R.id.dialog_friend_invite_btn_twitter);
		ImageView helpButton = (ImageView) contentView.findViewById(R.id.dialog_friend_invite_btn_help);
		contentView.setLayoutParams(new RelativeLayout.LayoutParams(700, 360));
		
		mailButton.setOnClickListener(this);
		facebookButton.setOnClickListener(this);
		twitterButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		
		facebookFrame.setVisibility(View.GONE);
		facebookButton.setOnClickListener(null);
		twitterFrame.setVisibility(View.GONE);
		twitterButton.setOnClickListener(null);
		
		Utility.scaleView(contentView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		targetFrame.addView(contentView);
		targetFrame.setTag(null);
		return contentView;
	}
	
	/**
	 * Does nothing; refreshCurrentTab calls it for tab 3.
	 */
	public void refreshInviteView(Context context) {
		
	}
	
	// ---------------------------------------------------------------------------
	
	public void buildFavoriteList(Context context) {
		// Same flow as the friend page, but for favorites, with the page index taken from
		// page_favorite. The ListLayoutHolder fields map as follows: bottomIcon is the delete-all
		// button, bottomArrow the left arrow and bottomButton the right arrow.
		int page = args.getInt("page_favorite", 0);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_friend_favorite, null);
		ListLayoutHolder holder = new ListLayoutHolder();
		holder.topFrame = (RelativeLayout) view;
		holder.listView = (ListView) view.findViewById(R.id.dialog_friend_favorite_target_list);
		holder.titleText = (TextView) view.findViewById(R.id.dialog_friend_favorite_text_empty);
		holder.bottomFrame = (RelativeLayout) view.findViewById(R.id.dialog_friend_favorite_progress_frame);
		holder.bottomIcon = (ImageView) view.findViewById(R.id.dialog_friend_favorite_btn_delete_all);
		holder.bottomText = (TextView) view.findViewById(R.id.dialog_friend_favorite_message);
		holder.bottomBase = (LinearLayout) view.findViewById(R.id.dialog_friend_favorite_page_frame);
		holder.bottomArrow = (ImageView) view.findViewById(R.id.dialog_friend_favorite_btn_page_left);
		holder.bottomLabel = (TextView) view.findViewById(R.id.dialog_friend_favorite_text_page);
		holder.bottomButton = (ImageView) view.findViewById(R.id.dialog_friend_favorite_btn_page_right);
		
		holder.topFrame.setLayoutParams(new RelativeLayout.LayoutParams(700, 360));
		holder.titleText.setVisibility(View.GONE);
		holder.bottomFrame.setVisibility(View.VISIBLE);
		holder.bottomBase.setVisibility(View.INVISIBLE);
		holder.bottomIcon.setVisibility(View.INVISIBLE);
		holder.bottomLabel.setText(String.format("%d / %d", Integer.valueOf((page + 1)), Integer.valueOf(0)));
		
		favoriteItems = new LinkedList();
		favoriteAdapter = new FriendFavoriteAdapter(context, R.layout.dialog_friend_favorite_content, favoriteItems);
		favoriteAdapter.setScale(ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		favoriteAdapter.setClickListener(this);
		Utility.scaleView(view, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		holder.bottomArrow.setOnClickListener(this);
		holder.bottomButton.setOnClickListener(this);
		holder.bottomIcon.setOnClickListener(this);
		
		targetFrame.addView(view);
		targetFrame.setTag(holder);
		args.putInt("page_now", page);
		args.putInt("page_max", 0);
		args.putInt("get_offset", (page * -1));
		args.putInt("get_num", -1);
		reloadFavoriteList(context);
	}
	
	/**
	 * Redraws the favorite page from GameData2's items and its getTime count. It writes page_max
	 * and shows the empty text when the count is 0, and rows with a non-empty income string queue
	 * image loads keyed by name. It returns without drawing when the tag is not a
	 * ListLayoutHolder.
	 */
	public void updateFavoriteList(Context context) {
		List items = GameData2.getItems();
		int count = (int) GameData2.getTime();
		
		Object object = targetFrame.getTag();
		ListLayoutHolder holder = (object instanceof ListLayoutHolder ? (ListLayoutHolder) object : null);
		int page = args.getInt("page_favorite", 0);
		int max = args.getInt("page_max", 0);
		clearFavoriteItems();
		
		if (holder != null) {
			max = Math.max(((Math.min(count, 1000) + (-1 - 1)) / -1), 1);
			args.putInt("page_max", max);
			
			holder.bottomFrame.setVisibility(View.GONE);
			if (count > 0) {
				holder.titleText.setVisibility(View.GONE);
			} else {
				holder.titleText.setVisibility(View.VISIBLE);
			}
			if (count > 0) {
				holder.bottomIcon.setVisibility(View.VISIBLE);
			} else {
				holder.bottomIcon.setVisibility(View.INVISIBLE);
			}
			if (page <= 0) {
				holder.bottomArrow.setVisibility(View.INVISIBLE);
			} else {
				holder.bottomArrow.setVisibility(View.VISIBLE);
			}
			if (page >= (max - 1)) {
				holder.bottomButton.setVisibility(View.INVISIBLE);
			} else {
				holder.bottomButton.setVisibility(View.VISIBLE);
			}
			
			favoriteItems.clear();
			for (Iterator i = items.iterator(); i.hasNext(); ) {
				FriendEntry entry = (FriendEntry) i.next();
				if (entry != null) {
					favoriteItems.add(entry);
				}
				if (entry != null && entry.income != null && entry.income.length() > 0) {
					enqueueLoad(entry.name, entry.income);
				}
			}
			runNextTask();
			holder.listView.setAdapter(favoriteAdapter);
			favoriteAdapter.notifyDataSetChanged();
		} 
	}
	
	/**
	 * Hides the progress frame and resets both arrows from the current count and stored page,
	 * leaving the rows as they are.
	 */
	public void refreshFavoritePaging(Context context) {
		int count = (int) GameData2.getTime();
		
		Object obj = targetFrame.getTag();
		ListLayoutHolder holder = (obj instanceof ListLayoutHolder ? (ListLayoutHolder) obj : null);
		int page = args.getInt("page_favorite", 0);
		int max = Math.max(((Math.min(count, 1000) + (-1 - 1)) / -1), 1);
		
		if (holder != null) {
			holder.bottomFrame.setVisibility(View.GONE);
			if (page <= 0) {
				holder.bottomArrow.setVisibility(View.INVISIBLE);
			} else {
				holder.bottomArrow.setVisibility(View.VISIBLE);
			}
			if (page >= (max - 1)) {
				holder.bottomButton.setVisibility(View.INVISIBLE);
			} else {
				holder.bottomButton.setVisibility(View.VISIBLE);
			}
		} 
	}
	
	/**
	 * When the count is positive, clamps page_favorite to the page count. It then shows the
	 * progress frame, writes the page label and request window, flushes earlier request IDs and
	 * requests the favorites with a ManagerResponseCallback.
	 */
	public void reloadFavoriteList(Context context) {
		Object object = targetFrame.getTag();
		ListLayoutHolder holder = (object instanceof ListLayoutHolder ? (ListLayoutHolder) object : null);
		int page = args.getInt("page_favorite", 0);
		int max = args.getInt("page_max", 1);
		
		final int count = (int) GameData2.getTime();
		sendPendingIds();
		clearFavoriteItems();
		
		if (holder != null) {
			if (count > 0) {
				max = Math.max(((Math.min(count, 1000) + (-1 - 1)) / -1), 1);
				if (page >= max) {
					page = max - 1;
				}
				args.putInt("page_favorite", page);
				args.putInt("page_max", max);
			}
			holder.titleText.setVisibility(View.GONE);
			holder.bottomFrame.setVisibility(View.VISIBLE);
			holder.bottomIcon.setVisibility(View.INVISIBLE);
			holder.bottomLabel.setText(String.format("%d / %d", Integer.valueOf((page + 1)), Integer.valueOf(max)));
			if (page <= 0) {
				holder.bottomArrow.setVisibility(View.INVISIBLE);
			} else {
				holder.bottomArrow.setVisibility(View.VISIBLE);
			}
			if (page >= (max - 1)) {
				holder.bottomButton.setVisibility(View.INVISIBLE);
			} else {
				holder.bottomButton.setVisibility(View.VISIBLE);
			}
			args.putInt("page_now", page);
			args.putInt("get_offset", (page * -1));
			args.putInt("get_num", -1);
			loadFavoriteList(new ManagerResponseCallback(this));
		} 
	}
	
	// ---------------------------------------------------------------------------
	
	public void buildReportList(Context context) {
		// Inflates the report page into a FriendMenuHolder. The holder fields map as follows: icon
		// is select-all, image is the delete button, label, subLabel and caption hold the total,
		// new and friend-count texts, frame is the paging bar, statusIcon and markIcon are the
		// left and right arrows, and badge is the page text. Counts show a dash until the reload
		// and the response fill them, and reportChecked starts out empty.
		int page = args.getInt("page_report", 0);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_friend_report, null);
		FriendMenuHolder holder = new FriendMenuHolder();
		holder.root = (RelativeLayout) view;
		holder.list = (ListView) view.findViewById(R.id.dialog_friend_report_target_list);
		holder.title = (TextView) view.findViewById(R.id.dialog_friend_report_text_empty);
		holder.bodyFrame = (RelativeLayout) view.findViewById(R.id.dialog_friend_report_progress_frame);
		holder.icon = (ImageView) view.findViewById(R.id.dialog_friend_report_btn_select_all);
		holder.image = (ImageView) view.findViewById(R.id.dialog_friend_report_btn_delete);
		holder.label = (TextView) view.findViewById(R.id.dialog_friend_report_count_total);
		holder.subLabel = (TextView) view.findViewById(R.id.dialog_friend_report_count_new);
		holder.caption = (TextView) view.findViewById(R.id.dialog_friend_report_friend_num);
		holder.frame = (LinearLayout) view.findViewById(R.id.dialog_friend_report_page_frame);
		holder.statusIcon = (ImageView) view.findViewById(R.id.dialog_friend_report_btn_page_left);
		holder.badge = (TextView) view.findViewById(R.id.dialog_friend_report_page);
		holder.markIcon = (ImageView) view.findViewById(R.id.dialog_friend_report_btn_page_right);
		
		holder.root.setLayoutParams(new RelativeLayout.LayoutParams(700, 360));
		holder.title.setVisibility(View.GONE);
		holder.bodyFrame.setVisibility(View.VISIBLE);
		holder.frame.setVisibility(View.INVISIBLE);
		holder.icon.setVisibility(View.INVISIBLE);
		holder.image.setVisibility(View.INVISIBLE);
		holder.label.setText(String.format(context.getString(R.string.text_screen_15), " - "));
		holder.subLabel.setText(String.format(context.getString(R.string.text_screen_16), " - "));
		// The caption format takes two values, the user's frame and GameData.getMasterLevelExp;
		// before loading, the first is a dash.
		holder.caption.setText(String.format(context.getString(R.string.text_screen_38), " - ", Long.toString(GameData.getMasterLevelExp())));
		holder.badge.setText(String.format("%d / %d", Integer.valueOf(0), Integer.valueOf(0)));
		
		reportItems = new LinkedList();
		reportAdapter = new FriendReportAdapter(context, R.layout.dialog_friend_report_content, reportItems);
		reportAdapter.setScale(ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		reportAdapter.setClickListener(this);
		reportChecked = new HashMap();
		Utility.scaleView(view, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		holder.icon.setOnClickListener(this);
		holder.image.setOnClickListener(this);
		holder.statusIcon.setOnClickListener(this);
		holder.markIcon.setOnClickListener(this);
		
		targetFrame.addView(view);
		targetFrame.setTag(holder);
		args.putInt("page_now", page);
		args.putInt("page_max", 0);
		args.putInt("get_offset", (page * 20));
		args.putInt("get_num", 20);
		reloadReportList(context);
	}
	
	/**
	 * Redraws the report page from GameData2, where getSlots holds the messages, getCoins the
	 * total and getPoints the new count. If the reload flag is set, it is cleared and a new
	 * request is sent instead of drawing. The page count uses the same formula in long arithmetic,
	 * so 21 messages give (21 + 19) / 20 = 2 pages.
	 */
	public void updateReportList(Context context) {
		List items = GameData2.getSlots();
		long count = GameData2.getCoins();
		long newCount = GameData2.getPoints();
		
		Object object = targetFrame.getTag();
		FriendMenuHolder holder = (object instanceof FriendMenuHolder ? (FriendMenuHolder) object : null);
		int page = args.getInt("page_report", 0);
		int max = args.getInt("page_max", 0);
		
		if (args.getBoolean("reload")) {
			args.putBoolean("reload", false);
			reloadReportList(context);
		} else {
			clearReportItems();
			
			if (holder != null) {
				max = (int) Math.max(((Math.min(count, 1000) + (20 - 1L)) / 20), 1L);
				args.putInt("page_max", max);
				
				TownObject user = GameData.getUserInfo();
				holder.bodyFrame.setVisibility(View.GONE);
				if (count > 0) {
					holder.title.setVisibility(View.GONE);
				} else {
					holder.title.setVisibility(View.VISIBLE);
				}
				if (count > 0) {
					holder.icon.setVisibility(View.VISIBLE);
					holder.image.setVisibility(View.VISIBLE);
				} else {
					holder.icon.setVisibility(View.INVISIBLE);
					holder.image.setVisibility(View.INVISIBLE);
				}
				holder.label.setText(String.format(context.getString(R.string.text_screen_15), Long.toString(count)));
				holder.subLabel.setText(String.format(context.getString(R.string.text_screen_16), Long.toString(newCount)));
				holder.caption.setText(String.format(context.getString(R.string.text_screen_38), Long.toString(user.frame), Long.toString(GameData.getMasterLevelExp())));
				holder.badge.setText(String.format("%d / %d", Integer.valueOf((page + 1)), Integer.valueOf(max)));
				holder.frame.setVisibility(View.VISIBLE);
				if (page <= 0) {
					holder.statusIcon.setVisibility(View.INVISIBLE);
				} else {
					holder.statusIcon.setVisibility(View.VISIBLE);
				}
				if (page >= (max - 1)) {
					holder.markIcon.setVisibility(View.INVISIBLE);
				} else {
					holder.markIcon.setVisibility(View.VISIBLE);
				}
				
				// Selection restarts unchecked on each redraw. Only deletable messages get an
				// entry, so other rows ignore the check button and select-all.
				reportItems.clear();
				reportChecked.clear();
				for (Iterator i = items.iterator(); i.hasNext(); ) {
					FriendMessage friendMessage = (FriendMessage) i.next();
					if (friendMessage != null) {
						reportItems.add(friendMessage);
						if (friendMessage.isDeletable()) {
							reportChecked.put(friendMessage.id, Boolean.FALSE);
						}
					}
				}
				
				holder.list.setAdapter(reportAdapter);
				reportAdapter.notifyDataSetChanged();
				// Runs after the map is filled, so the select-all image matches the fresh,
				// all-unchecked state.
				updateSelectAllIcon(context);
			} 
		}
	}
	
	/**
	 * Hides the progress frame and the empty text, then rewrites the page label and arrows from
	 * the current total and stored page index.
	 */
	public void refreshReportPaging(Context context) {
		int count = (int) GameData2.getCoins();
		
		Object object = targetFrame.getTag();
		FriendMenuHolder holder = (object instanceof FriendMenuHolder ? (FriendMenuHolder) object : null);
		int page = args.getInt("page_report", 0);
		int max = Math.max(((Math.min(count, 1000) + (20 - 1)) / 20), 1);
		
		if (holder != null) {
			holder.bodyFrame.setVisibility(View.GONE);
			holder.title.setVisibility(View.GONE);
			holder.badge.setText(String.format("%d / %d", Integer.valueOf((page + 1)), Integer.valueOf(max)));
			holder.frame.setVisibility(View.VISIBLE);
			if (page <= 0) {
				holder.statusIcon.setVisibility(View.INVISIBLE);
			} else {
				holder.statusIcon.setVisibility(View.VISIBLE);
			}
			if (page >= (max - 1)) {
				holder.markIcon.setVisibility(View.INVISIBLE);
			} else {
				holder.markIcon.setVisibility(View.VISIBLE);
			}
		}
	}
	
	// ---------------------------------------------------------------------------
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}
	
	/**
	 * Ignores every click while inputLocked is set. Otherwise the base handler runs and
	 * logCloseEvent is told whether the close button was hit. A tab click switches only when its
	 * tag differs from the stored tab, the close button cancels the dialog, and any other view
	 * goes to the current tab's handler.
	 */
	@Override
	public void onClick(View view) {
		if (!inputLocked) {
			super.onClick(view);
			int tab = args.getInt("tab", 0);
			
			super.logCloseEvent(view == closeButton);
			
			if (view == tab1 || view == tab2 || view == tab3 || view == tab4 || view == tab5) {
				if (((Integer) view.getTag()).intValue() != tab) {
					clearTargetFrame();
					showTab(context, ((Integer) view.getTag()).intValue());
				}
			} else if (view == closeButton) {
				this.dialog.cancel();
			} else {
				switch (tab) {
				case 0:
					onFriendListClick(view);
					break;
				case 1:
					onFavoriteListClick(view);
					break;
				case 2:
					onSearchClick(view);
					break;
				case 3:
					onInviteClick(view);
					break;
				case 4:
					onReportClick(view);
					break;
				}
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
	
	/**
	 * Refreshes friend paging only while the dialog is open and hasPendingIds returns true, that
	 * is, when pendingIds is empty.
	 */
	public void onTimeout(ConnectTask task) {
		if (dialog != null && hasPendingIds()) {
			refreshFriendPaging(context);
		}
	}
	
	/**
	 * While the dialog is open, flushes request IDs, redraws the friend paging and sets result
	 * code 2 for the caller; after the dialog is cancelled, it does nothing.
	 */
	public void onFinished(ConnectTask task, HttpResult result) {
		if (dialog != null) {
			sendPendingIds();
			refreshFriendPaging(context);
			setResultCode(2);
		}
	}
	
	/**
	 * Same rule as onTimeout, but it refreshes the favorite paging.
	 */
	public void onCancelled(ConnectTask task) {
		if (dialog != null && hasPendingIds()) {
			refreshFavoritePaging(context);
		}
	}
	
	/**
	 * Like onFinished, but for the favorite paging; it sets the same result code 2.
	 */
	public void onFavoriteFinished(ConnectTask task, HttpResult result) {
		if (dialog != null) {
			sendPendingIds();
			refreshFavoritePaging(context);
			setResultCode(2);
		}
	}
	
	/**
	 * Refreshes report paging only while the dialog is open and pendingIds is empty.
	 */
	public void onReportTimeout(ConnectTask task) {
		if (dialog != null && hasPendingIds()) {
			refreshReportPaging(context);
		}
	}
	
	/**
	 * Like onFinished, but for the report paging, with result code 23.
	 */
	public void onFinishedReport(ConnectTask task, HttpResult result) {
		if (dialog != null) {
			sendPendingIds();
			refreshReportPaging(context);
			setResultCode(23);
		}
	}
	
	/**
	 * Applies the server save, replaces GameData2's items with the reward's items, and stores
	 * reward.amount as the count that updateFavoriteList reads through getTime; then it redraws
	 * favorites. A reward with no items still clears the old rows.
	 */
	public void onRewardFinished(ConnectTask task, HttpResult result, Reward reward) {
		if (dialog != null) {
			GameData.applyServerSave(reward);
			GameData2.clearItems();
			for (int i = 0; i < reward.items.length; i++) {
				GameData2.upsertItem(reward.items[i]);
			}
			GameData2.setTime(reward.amount);
			updateFavoriteList(context);
		}
	}
	
	/**
	 * Applies the server save, swaps GameData2's items for the purchase's goods, and stores the
	 * price as the count read through getTime; then it redraws the friend list.
	 */
	public void onPurchaseFinished(ConnectTask task, HttpResult result, Purchase purchase) {
		if (dialog != null) {
			GameData.applyServerSave(purchase);
			GameData2.clearItems();
			for (int i = 0; i < purchase.goods.length; i++) {
				GameData2.upsertItem(purchase.goods[i]);
			}
			GameData2.setTime(purchase.price);
			updateFriendList(context);
		}
	}
	
	/**
	 * Applies the server save and rebuilds GameData2's slots from the requirements. It stores
	 * level as the total read by getCoins and cost as the new count read by getPoints, then calls
	 * updateReportList; if the reload flag is set, that call sends a new request instead of
	 * drawing.
	 */
	public void onUpgradeFinished(ConnectTask task, HttpResult result, Upgrade upgrade) {
		if (dialog != null) {
			GameData.applyServerSave(upgrade);
			GameData2.clearSlots();
			for (int i = 0; i < upgrade.requirements.length; i++) {
				GameData2.addSlotFrom(upgrade.requirements[i]);
			}
			GameData2.setCoins(upgrade.level);
			GameData2.setPoints(upgrade.cost);
			updateReportList(context);
		}
	}
	
	/**
	 * Row buttons carry their FriendEntry as tag, and each stores the entry name under select
	 * before setting a result code. Visit sets 3 and dismisses the dialog, gift sets 4, delete
	 * sets 5, and check sets 12 when offsetY is true and 11 otherwise. Delete-all sets 13, and the
	 * arrows move page_list by one within 0 to page_max - 1 before reloading.
	 */
	public void onFriendListClick(View view) {
		// getInt without a default returns 0 when the key is missing.
		int page = args.getInt("page_list");
		int max = args.getInt("page_max");
		
		if (view.getId() == R.id.dialog_friend_list_content_btn_visit) {
			FriendEntry entry = (FriendEntry) view.getTag();
			args.putString("select", entry.name);
			setResultCode(3);
			dialog.dismiss();
			
		} else if (view.getId() == R.id.dialog_friend_list_content_btn_gift) {
			FriendEntry entry = (FriendEntry) view.getTag();
			args.putString("select", entry.name);
			setResultCode(4);
			
		} else if (view.getId() == R.id.dialog_friend_list_content_btn_delete) {
			FriendEntry entry = (FriendEntry) view.getTag();
			args.putString("select", entry.name);
			setResultCode(5);
			
		} else if (view.getId() == R.id.dialog_friend_list_content_btn_check) {
			FriendEntry entry = (FriendEntry) view.getTag();
			args.putString("select", entry.name);
			if (entry.offsetY) {
				setResultCode(12);
			} else {
				setResultCode(11);
			}
			
		} else if (view.getId() == R.id.dialog_friend_list_btn_delete_all) {
			setResultCode(13);
			
		} else if (view.getId() == R.id.dialog_friend_list_btn_page_left) {
			if (page > 0) {
				args.putInt("page_list", page - 1);
				args.putInt("page_now", page - 1);
				reloadFriendList(context);
			}
		} else if (view.getId() == R.id.dialog_friend_list_btn_page_right) {
			// With page_max 3, the right arrow works only from page indexes 0 and 1.
			if (page < (max - 1)) {
				args.putInt("page_list", page + 1);
				args.putInt("page_now", page + 1);
				reloadFriendList(context);
			}
		}
	}
	
	/**
	 * Same pattern as the friend list, with codes 8 for visit, which also dismisses, 9 for gift
	 * and 10 for delete. Check shares codes 12 and 11, delete-all shares 13, and the arrows move
	 * page_favorite.
	 */
	public void onFavoriteListClick(View view) {
		int page = args.getInt("page_favorite");
		int max = args.getInt("page_max");
		
		if (view.getId() == R.id.dialog_friend_favorite_content_btn_visit) {
			FriendEntry entry = (FriendEntry) view.getTag();
			args.putString("select", entry.name);
			setResultCode(8);
			dialog.dismiss();
			
		} else if (view.getId() == R.id.dialog_friend_favorite_content_btn_gift) {
			FriendEntry entry = (FriendEntry) view.getTag();
			args.putString("select", entry.name);
			setResultCode(9);
			
		} else if (view.getId() == R.id.dialog_friend_favorite_content_btn_delete) {
			FriendEntry entry = (FriendEntry) view.getTag();
			args.putString("select", entry.name);
			setResultCode(10);
			
		} else if (view.getId() == R.id.dialog_friend_favorite_content_btn_check) {
			FriendEntry entry = (FriendEntry) view.getTag();
			args.putString("select", entry.name);
			if (entry.offsetY) {
				setResultCode(12);
			} else {
				setResultCode(11);
			}
			
		} else if (view.getId() == R.id.dialog_friend_favorite_btn_delete_all) {
			setResultCode(13);
			
		} else if (view.getId() == R.id.dialog_friend_favorite_btn_page_left) {
			if (page > 0) {
				args.putInt("page_favorite", page - 1);
				args.putInt("page_now", page - 1);
				reloadFavoriteList(context);
			}
		} else if (view.getId() == R.id.dialog_friend_favorite_btn_page_right) {
			if (page < (max - 1)) {
				args.putInt("page_favorite", page + 1);
				args.putInt("page_now", page + 1);
				reloadFavoriteList(context);
			}
		}
	}
	
	/**
	 * Both decide buttons store the row's message id under select, with codes 24 and 25.
	 */
	public void onReportClick(View view) {
		int page = args.getInt("page_report");
		int max = args.getInt("page_max");
		
		if (view.getId() == R.id.dialog_friend_report_content_btn_decide) {
			FriendMessage message = (FriendMessage) view.getTag();
			args.putInt("select", message.id);
			setResultCode(24);
			
		} else if (view.getId() == R.id.dialog_friend_report_content_btn_decide2) {
			FriendMessage message = (FriendMessage) view.getTag();
			args.putInt("select", message.id);
			setResultCode(25);
			
		} else if (view.getId() == R.id.dialog_friend_report_content_btn_check) {
			FriendMessage message = (FriendMessage) view.getTag();
			// Toggles only messages present in reportChecked. The icon follows the old value, so a
			// checked row turns off and an unchecked row turns on.
			Boolean checked = (Boolean) reportChecked.get(message.id);
			if (checked != null && message.isDeletable()) {
				reportChecked.put(message.id, Boolean.valueOf(!checked.booleanValue()));
				if (checked.booleanValue()) {
					((ImageView) view).setImageResource(R.drawable.btn_check_set_off);
				} else {
					((ImageView) view).setImageResource(R.drawable.btn_check_set_on);
				}
				updateSelectAllIcon(context);
			}
		} else if (view.getId() == R.id.dialog_friend_report_btn_page_left) {
			if (page > 0) {
				args.putInt("page_report", page - 1);
				args.putInt("page_now", page - 1);
				reloadReportList(context);
			}
		} else if (view.getId() == R.id.dialog_friend_report_btn_page_right) {
			if (page < (max - 1)) {
				args.putInt("page_report", page + 1);
				args.putInt("page_now", page + 1);
				reloadReportList(context);
			}
		} else if (view.getId() == R.id.dialog_friend_report_btn_select_all) {
			// If every entry is checked, all become unchecked; otherwise all become checked. With
			// three entries of which one is unchecked, all three end up checked. An empty map
			// counts as all checked and stays empty.
			boolean done = true;
			for (Iterator i = reportChecked.entrySet().iterator(); i.hasNext(); ) {
				Map.Entry entry = (Map.Entry) i.next();
				if (!((Boolean) entry.getValue()).booleanValue()) {
					done = false;
					break;
				}
			}
			for (Iterator i = reportChecked.entrySet().iterator(); i.hasNext(); ) {
				Map.Entry entry = (Map.Entry) i.next();
				entry.setValue(Boolean.valueOf(!done));
			}
			updateSelectAllIcon(context);
			reportAdapter.notifyDataSetChanged();
		} else if (view.getId() == R.id.dialog_friend_report_btn_delete) {
			// Collects the checked ids in HashMap iteration order, not row order, and passes them
			// as select_array with code 26; with nothing checked, the array is empty.
			List selected = new ArrayList();
			for (Iterator i = reportChecked.entrySet().iterator(); i.hasNext(); ) {
				Map.Entry entry = (Map.Entry) i.next();
				if (((Boolean) entry.getValue()).booleanValue()) {
					selected.add((Integer) entry.getKey());
				}
			}
			int[] array = new int[selected.size()];
			for (int i = 0; i < selected.size(); i++) {
				array[i] = ((Integer) selected.get(i)).intValue();
			}
			args.putIntArray("select_array", array);
			setResultCode(26);
		}
	}
	
	/**
	 * ID search passes the typed text as select with code 14; random sets 15 and random detail
	 * sets 16.
	 */
	public void onSearchClick(View view) {
		EditText inputText = (EditText) targetFrame.findViewById(R.id.dialog_friend_search_id_input);
		if (view.getId() == R.id.dialog_friend_search_btn_id) {
			args.putString("select", inputText.getText().toString());
			setResultCode(14);
		} else if (view.getId() == R.id.dialog_friend_search_btn_random) {
			setResultCode(15);
		} else if (view.getId() == R.id.dialog_friend_search_btn_random_detail) {
			setResultCode(16);
		}
	}
	
	/**
	 * Mail, Facebook and Twitter set codes 17, 18 and 19 and dismiss the dialog; help sets 21 and
	 * leaves it open.
	 */
	public void onInviteClick(View view) {
		if (view.getId() == R.id.dialog_friend_invite_btn_mail) {
			setResultCode(17);
			dialog.dismiss();
		} else if (view.getId() == R.id.dialog_friend_invite_btn_facebook) {
			setResultCode(18);
			dialog.dismiss();
		} else if (view.getId() == R.id.dialog_friend_invite_btn_twitter) {
			setResultCode(19);
			dialog.dismiss();
		} else if (view.getId() == R.id.dialog_friend_invite_btn_help) {
			setResultCode(21);
		}
	}
	
	/**
	 * Only the search tab reacts to typing.
	 */
	@Override
	public void afterTextChanged(Editable editable) {
		int tab = args.getInt("tab", 0);
		switch (tab) {
		case 2:
			updateSearchButton(editable);
			break;
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
		
	}
	
	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		
	}
	
	/**
	 * Redraws the current tab from data already in GameData2 without sending a request, and only
	 * while a dialog is live.
	 */
	public void refreshDialogContent() {
		if (dialog != null) {
			refreshCurrentTab();
		}
	}
	
	/**
	 * Runs the base release, flushes request IDs, clears the frame, recycles the image cache and
	 * stops loads, then drops every view reference. After this, methods that touch views need
	 * resolveContentParent to run again first.
	 */
	@Override
	public void release() {
		super.release();
		sendPendingIds();
		clearTargetFrame();
		clearDrawableCache();
		cancelTasks();
		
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
		tabBar = null;
		closeButton = null;
		rootView = null;
	}
	
	/**
	 * Picks the update method for the stored tab; search and invite have nothing to redraw. It
	 * then syncs the report tab's new marker with frameCount.
	 */
	protected void refreshCurrentTab() {
		Context context = this.context;
		int tab = args.getInt("tab", 0);
		
		switch (tab) {
		case 0:
			updateFriendList(context);
			break;
		case 1:
			updateFavoriteList(context);
			break;
		case 2:
			refreshSearchView(context);
			break;
		case 3:
			refreshInviteView(context);
			break;
		case 4:
			updateReportList(context);
			break;
		}
		
		if (GameData.getUserInfo().frameCount > 0) {
			tab5New.setVisibility(View.VISIBLE);
		} else {
			tab5New.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sends the request with the user and session values from GameData and the offset and count a
	 * build or reload method stored in args. The returned request ID stays in pendingIds until the
	 * next flush.
	 */
	public void loadFriendList(RequestCallback callback) {
		Context context = this.context;
		int offset = args.getInt("get_offset");
		int num = args.getInt("get_num");
		addPendingId(GameRequests.getFriendList(GameData.getUserId(context), GameData.getSessionId(context), GameData.getSessionKey(context), offset, num, callback));
	}
	
	/**
	 * Same as loadFriendList, but requests the favorite list.
	 */
	public void loadFavoriteList(RequestCallback callback) {
		Context context = this.context;
		int offset = args.getInt("get_offset");
		int num = args.getInt("get_num");
		addPendingId(GameRequests.getFavoriteFriendList(GameData.getUserId(context), GameData.getSessionId(context), GameData.getSessionKey(context), offset, num, callback));
	}
	
	/**
	 * Same as loadFriendList, but requests the friend report.
	 */
	public void loadFriendReport(RequestCallback callback) {
		Context context = this.context;
		int offset = args.getInt("get_offset");
		int num = args.getInt("get_num");
		addPendingId(GameRequests.getFriendReport(GameData.getUserId(context), GameData.getSessionId(context), GameData.getSessionKey(context), offset, num, callback));
	}
	
	/**
	 * Clamps page_report with Math.min when the total is positive, fills the count texts from
	 * GameData2, shows the progress frame and requests the report with a ProfileResponseCallback.
	 * A total of 45 with page 7 gives 3 pages, so the page becomes 2 and the request asks for 20
	 * rows from offset 40.
	 */
	public void reloadReportList(Context context) {
		Object object = targetFrame.getTag();
		FriendMenuHolder holder = (object instanceof FriendMenuHolder ? (FriendMenuHolder) object : null);
		TownObject user = GameData.getUserInfo();
		int page = args.getInt("page_report", 0);
		int max = args.getInt("page_max", 1);
		
		final int count = (int) GameData2.getCoins();
		final int newCount = (int) GameData2.getPoints();
		sendPendingIds();
		clearReportItems();
		
		if (holder != null) {
			if (count > 0) {
				max = Math.max(((Math.min(count, 1000) + (20 - 1)) / 20), 1);
				page = Math.min(page, max - 1);
				args.putInt("page_report", page);
				args.putInt("page_max", max);
			}
			holder.title.setVisibility(View.GONE);
			holder.bodyFrame.setVisibility(View.VISIBLE);
			holder.icon.setVisibility(View.INVISIBLE);
			holder.image.setVisibility(View.INVISIBLE);
			holder.label.setText(String.format(context.getString(R.string.text_screen_15), Long.toString(count)));
			holder.subLabel.setText(String.format(context.getString(R.string.text_screen_16), Long.toString(newCount)));
			holder.caption.setText(String.format(context.getString(R.string.text_screen_38), Long.toString(user.frame), Long.toString(GameData.getMasterLevelExp())));
			holder.badge.setText(String.format("%d / %d", Integer.valueOf((page + 1)), Integer.valueOf(max)));
			if (page <= 0) {
				holder.statusIcon.setVisibility(View.INVISIBLE);
			} else {
				holder.statusIcon.setVisibility(View.VISIBLE);
			}
			if (page >= (max - 1)) {
				holder.markIcon.setVisibility(View.INVISIBLE);
			} else {
				holder.markIcon.setVisibility(View.VISIBLE);
			}
			args.putInt("page_now", page);
			args.putInt("get_offset", (page * 20));
			args.putInt("get_num", 20);
			loadFriendReport(new ProfileResponseCallback(this));
		} 
	}
	
	/**
	 * Flushes request IDs, stops image loads and recycles cached images before releasing and
	 * removing the child views. The null tag then makes the holder-based methods skip their work
	 * until a build method sets a new holder. All view work is skipped when targetFrame is null,
	 * as it is after release.
	 */
	protected void clearTargetFrame() {
		sendPendingIds();
		cancelTasks();
		clearDrawableCache();
		if (targetFrame != null) {
			for (int i = 0; i < targetFrame.getChildCount(); i++) {
				Utility.releaseView(targetFrame.getChildAt(i));
			}
			targetFrame.removeAllViews();
			targetFrame.setTag(null);
		}
	}
	
	/**
	 * Shows the release-all image only when reportChecked is non-empty and every value in it is
	 * true; otherwise it shows select-all. It needs the report tab's holder as targetFrame's tag,
	 * so only report-tab code calls it.
	 */
	public void updateSelectAllIcon(Context context) {
		Object object = targetFrame.getTag();
		FriendMenuHolder holder = (object instanceof FriendMenuHolder ? (FriendMenuHolder) object : null);
		boolean icon = (reportChecked.size() > 0);
		
		for (Iterator i = reportChecked.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry check = (Map.Entry) i.next();
			if (!((Boolean) check.getValue()).booleanValue()) {
				icon = false;
				break;
			}
		}
		
		if (icon) {
			holder.icon.setImageResource(R.drawable.txtbtn_releaseall01);
		} else {
			holder.icon.setImageResource(R.drawable.txtbtn_selectall01);
		}
	}
	
	/**
	 * Cancels loads, then empties the rows and notifies the adapter, and only then recycles the
	 * cached images.
	 */
	public void clearFriendItems() {
		cancelTasks();
		friendItems.clear();
		friendAdapter.notifyDataSetChanged();
		clearDrawableCache();
	}
	
	/**
	 * Cancels loads and recycles images before emptying the rows; the adapter is not notified
	 * here, and updateFavoriteList notifies it after refilling.
	 */
	public void clearFavoriteItems() {
		cancelTasks();
		clearDrawableCache();
		favoriteItems.clear();
	}
	
	/**
	 * Same order as clearFavoriteItems; updateReportList notifies the report adapter after
	 * refilling.
	 */
	public void clearReportItems() {
		cancelTasks();
		clearDrawableCache();
		reportItems.clear();
	}
	
}
