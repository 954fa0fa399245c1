/*
 * Shows a paged ranking dialog with three tabs (event, good, exp), a partner spinner on the event
 * tab, and a row for the user's own result, all from one static instance. show() builds the views
 * through resolveContentParent and then calls loadPage, which cancels outstanding requests,
 * updates the tab and paging controls, stores tab, spinner, page and offset in args and sends one
 * request. The response handlers copy server data into GameData2 and call updateView, which
 * rebuilds the rows and the self row from GameData2. Row icons download one at a time through a
 * static queue and are cached by entry name. Request ids are tracked so that isIdle and
 * cancelRequests can see them.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ConnectTask;
import com.jalrimex.town.common.HttpRequests;
import com.jalrimex.town.common.HttpResult;
import com.jalrimex.town.common.RequestCallback;
import com.jalrimex.town.common.ScalingArrayAdapter;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.AppConstants;
import com.jalrimex.town.data.EventInfo;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.data.GameRequests;
import com.jalrimex.town.data.PlayerSync;
import com.jalrimex.town.data.ProfileSync;
import com.jalrimex.town.data.RankingEntry;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Utility;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RankingDialog extends BaseDialog implements AdapterView.OnItemSelectedListener, AppConstants {
	/**
	 * The single dialog object, created at class load; the static showDialog, dismiss and refresh
	 * forward to it.
	 */
	private static RankingDialog instance = new RankingDialog();
	
	/**
	 * Icon cache keyed by ranking entry name: putDrawable fills it, getDrawable reads it, and
	 * clearDrawables recycles its bitmaps and empties it.
	 */
	protected static HashMap drawableCache = new HashMap();
	
	/**
	 * FIFO queue of icon downloads not yet started: queueLoad appends at the tail and
	 * startNextLoad polls the head.
	 */
	protected static LinkedList pendingLoads = new LinkedList();
	
	/**
	 * The icon download now running, or null; startNextLoad starts a new task only when this is
	 * null or finished, so at most one runs at a time.
	 */
	protected static ImageDownloadTask currentLoad = null;
	
	/**
	 * Ids of server requests still outstanding; isIdle is true exactly when this is empty, and
	 * cancelRequests empties it.
	 */
	protected static List requestIds = Collections.synchronizedList(new LinkedList());
	
	/**
	 * Indexed by tab number; requestRanking sends tabTypes[tab] as the ranking type, so a tab
	 * outside 0..2 would throw.
	 */
	public static final String[] tabTypes = new String[] { "event", "good", "exp" };
	
	public static final String[] platformTypes = new String[] { "android", "iOS", "all" };
	
	public ProgressBar progressBar;
	
	public RelativeLayout headFrame;
	
	public LinearLayout tabFrame;
	
	public LinearLayout tab1;
	
	public ImageView tab1Icon;
	
	public LinearLayout tab2;
	
	public ImageView tab2Icon;
	
	public LinearLayout tab3;
	
	public ImageView tab3Icon;
	
	public ImageView tabBar;
	
	public LinearLayout bottomFrame;
	
	public LinearLayout selfFrame;
	
	public LinearLayout selfRow1;
	
	public TextView selfName;
	
	public TextView selfNotice;
	
	public LinearLayout selfRow2;
	
	public TextView selfCount;
	
	public TextView selfRank;
	
	public LinearLayout pageFrame;
	
	public ImageView pageLeftButton;
	
	public TextView pageText;
	
	public ImageView pageRightButton;
	
	public ImageView closeButton;
	
	protected ScalingArrayAdapter spinnerAdapter;
	
	/**
	 * Row adapter over rankItems; it shares that list object, so clearing or filling rankItems
	 * followed by notifyDataSetChanged changes what the list shows.
	 */
	protected RankingAdapter2 listAdapter;
	
	protected List rankItems;
	
	public RelativeLayout rootView;
	
	public RelativeLayout mainFrame;
	
	public RelativeLayout bodyFrame;
	
	public LinearLayout messageFrame;
	
	public LinearLayout messageFrame2;
	
	public TextView message;
	
	public TextView message2;
	
	public Spinner tabSpinner;
	
	public ListView targetList;
	
	public RelativeLayout textFrame;
	
	public TextView textEmpty;
	
	public RelativeLayout progressFrame;
	
	/**
	 * Protected so that the static field is the only place that creates an instance.
	 */
	protected RankingDialog() {
	}
	
	/**
	 * Returns null for a key never loaded or already cleared, because HashMap.get returns null for
	 * a missing key.
	 */
	public static Drawable getDrawable(String key) {
		return (Drawable) drawableCache.get(key);
	}
	
	/**
	 * Clears currentLoad only if it is the task that finished, so an older task finishing after
	 * cancelLoads does not wipe out a newer download; the next queued load then starts.
	 */
	public static void onLoadFinished(ImageDownloadTask task) {
		if (currentLoad == task) {
			currentLoad = null;
		}
		startNextLoad();
	}
	
	public static void putDrawable(String key, Drawable drawable) {
		drawableCache.put(key, drawable);
	}
	
	/**
	 * Queues a download only if the key is neither cached nor already pending, found by a linear
	 * scan of the queue. Example: two calls with key "a" before any download starts leave a single
	 * task for "a".
	 */
	public static void queueLoad(String key, String url) {
		if (drawableCache.containsKey(key) == false) {
			Iterator it = pendingLoads.iterator();
			boolean found = false;
			while (it.hasNext()) {
				ImageDownloadTask task = (ImageDownloadTask) it.next();
				if (task.key.equals(key)) {
					found = true;
					break;
				}
			}
			if (found == false) {
				pendingLoads.addLast(new ImageDownloadTask(key, url));
			}
		}
	}
	
	public static void addRequest(int id) {
		requestIds.add(id);
	}
	
	public static void showDialog(Activity activity) {
		if (instance != null) {
			instance.show(activity);
		}
	}
	
	/**
	 * Integer.valueOf makes this call List.remove(Object), which removes the id by value; passing
	 * the raw int would pick remove(int) and treat the id as a list index.
	 */
	public static void removeRequest(int id) {
		requestIds.remove(Integer.valueOf(id));
	}
	
	public static void dismiss() {
		if (instance != null) {
			instance.cancel();
		}
	}
	
	public static void refresh() {
		if (instance != null) {
			instance.redraw();
		}
	}
	
	public static RankingDialog getInstance() {
		return instance;
	}
	
	/**
	 * Recycles the bitmap of every BitmapDrawable in the cache and then empties it, so getDrawable
	 * returns null for those keys and they must be queued again to show.
	 */
	public static void clearDrawables() {
		Iterator it = drawableCache.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			Object drawable = entry.getValue();
			if (drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				bitmap.recycle();
			}
		}
		drawableCache.clear();
	}
	
	/**
	 * A finished task counts as idle. When idle, the head of the queue is polled and executed;
	 * with an empty queue nothing happens and currentLoad stays null.
	 */
	public static void startNextLoad() {
		if (currentLoad != null) {
			if (currentLoad.getStatus() == AsyncTask.Status.FINISHED) {
				currentLoad = null;
			}
		}
		if (currentLoad == null) {
			ImageDownloadTask task = (ImageDownloadTask) pendingLoads.peek();
			if (task != null) {
				currentLoad = (ImageDownloadTask) pendingLoads.poll();
				currentLoad.execute();
			}
		}
	}
	
	/**
	 * Interrupts the running download if it has not finished, drops every pending one, and sets
	 * currentLoad to null so the next startNextLoad can start at once.
	 */
	public static void cancelLoads() {
		if (currentLoad != null) {
			if (currentLoad.getStatus() != AsyncTask.Status.FINISHED) {
				currentLoad.cancel(true);
			}
		}
		currentLoad = null;
		pendingLoads.clear();
	}
	
	/**
	 * Passes each outstanding id to HttpRequests.setLimit and then forgets all of them, so isIdle
	 * becomes true right away.
	 */
	public static void cancelRequests() {
		Iterator it = requestIds.iterator();
		while (it.hasNext()) {
			int id = (int) ((Integer) it.next());
			HttpRequests.setLimit(id);
		}
		requestIds.clear();
	}
	
	public static boolean isIdle() {
		return requestIds.isEmpty();
	}
	
	/**
	 * Inflates the ranking layout, looks up every view, sets the fixed base size, then scales the
	 * whole tree by the screen fit factors. It also creates the spinner and row adapters and
	 * routes every click to onClick and spinner selections to onItemSelected. show calls it before
	 * loadPage, which relies on these fields being set.
	 */
	@Override
	protected ViewGroup resolveContentParent(Context context) {
		rootView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_ranking, null);
		
		mainFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_ranking_main_frame);
		bodyFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_ranking_body_frame);
		
		messageFrame = (LinearLayout)rootView.findViewById(R.id.dialog_ranking_message_frame);
		messageFrame2 = (LinearLayout)rootView.findViewById(R.id.dialog_ranking_message_frame2);
		
		message = (TextView)rootView.findViewById(R.id.dialog_ranking_message);
		message2 = (TextView)rootView.findViewById(R.id.dialog_ranking_message2);
		
		tabSpinner = (Spinner)rootView.findViewById(R.id.dialog_ranking_spinner);
		
		targetList = (ListView)rootView.findViewById(R.id.dialog_ranking_target_list);
		
		textFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_ranking_text_frame);
		textEmpty = (TextView)rootView.findViewById(R.id.dialog_ranking_text_empty);
		
		progressFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_ranking_progress_frame);
		progressBar = (ProgressBar)rootView.findViewById(R.id.dialog_ranking_progress);
		
		headFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_ranking_head_frame);
		
		tabFrame = (LinearLayout)rootView.findViewById(R.id.dialog_ranking_tab_frame);
		tab1 = (LinearLayout)rootView.findViewById(R.id.dialog_ranking_tab1);
		tab1Icon = (ImageView)rootView.findViewById(R.id.dialog_ranking_tab1_icon);
		tab2 = (LinearLayout)rootView.findViewById(R.id.dialog_ranking_tab2);
		tab2Icon = (ImageView)rootView.findViewById(R.id.dialog_ranking_tab2_icon);
		tab3 = (LinearLayout)rootView.findViewById(R.id.dialog_ranking_tab3);
		tab3Icon = (ImageView)rootView.findViewById(R.id.dialog_ranking_tab3_icon);
		tabBar = (ImageView)rootView.findViewById(R.id.dialog_ranking_bar);
		
		bottomFrame = (LinearLayout)rootView.findViewById(R.id.dialog_ranking_bottom_frame);
		
		selfFrame = (LinearLayout)rootView.findViewById(R.id.dialog_ranking_self_frame);
		selfRow1 = (LinearLayout)rootView.findViewById(R.id.dialog_ranking_self_row1);
		selfName = (TextView)rootView.findViewById(R.id.dialog_ranking_self_name);
		selfNotice = (TextView)rootView.findViewById(R.id.dialog_ranking_self_notice);
		selfRow2 = (LinearLayout)rootView.findViewById(R.id.dialog_ranking_self_row2);
		selfCount = (TextView)rootView.findViewById(R.id.dialog_ranking_self_count);
		selfRank = (TextView)rootView.findViewById(R.id.dialog_ranking_self_rank);
		
		pageFrame = (LinearLayout)rootView.findViewById(R.id.dialog_ranking_page_frame);
		
		pageLeftButton = (ImageView)rootView.findViewById(R.id.dialog_ranking_btn_page_left);
		pageText = (TextView)rootView.findViewById(R.id.dialog_ranking_page);
		pageRightButton = (ImageView)rootView.findViewById(R.id.dialog_ranking_btn_page_right);
		
		closeButton = (ImageView)rootView.findViewById(R.id.dialog_ranking_btn_close);
		
		TownObject town = GameData.getUserInfo();
		
		// Base size of 750 by 455; Utility.scaleView below scales it to the screen with the fit
		// factors.
		rootView.setLayoutParams(new ViewGroup.LayoutParams(750, 455));
		
		// onClick reads these tags back as the tab index: 0 for event, 1 for good, 2 for exp.
		tab1.setTag(0);
		tab2.setTag(1);
		tab3.setTag(2);
		
		selfName.setText(String.format("%s (%s)", town.tag, town.name));
		
		// These stay hidden until updateView has data to put in them.
		selfNotice.setVisibility(View.INVISIBLE);
		selfCount.setVisibility(View.INVISIBLE);
		selfRank.setVisibility(View.INVISIBLE);
		message2.setVisibility(View.INVISIBLE);
		textFrame.setVisibility(View.INVISIBLE);
		progressFrame.setVisibility(View.INVISIBLE);
		pageFrame.setVisibility(View.INVISIBLE);
		
		spinnerAdapter = new ScalingArrayAdapter(this.context, R.layout.spinner, android.R.id.text1);
		spinnerAdapter.setScale(ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		rankItems = new LinkedList();
		
		listAdapter = new RankingAdapter2(context, R.layout.dialog_ranking_content, rankItems);
		listAdapter.setScale(ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		// Row click events come to onClick, which reacts to the visit button id inside a row.
		listAdapter.setItemClickListener(this);
		
		Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		pageLeftButton.setOnClickListener(this);
		pageRightButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		tabSpinner.setOnItemSelectedListener(this);
		
		return rootView;
	}
	
	/**
	 * Setting dialog to null lets show build a new dialog, and makes the response handlers, which
	 * check dialog for null, ignore replies that arrive afterwards.
	 */
	@Override
	public void cancel() {
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}
	
	/**
	 * Does nothing while a dialog is open. Reads the saved tab, spinner and page, then sets the
	 * stored tab and spinner to -1 so that loadPage sees a change and always sends a request.
	 * page_max starts at 5 until updateView works it out from the player count.
	 */
	@Override
	public void show(Activity activity) {
		if (dialog == null) {
			int pageNow = args.getInt("page_now", 0);
			
			int tab = args.getInt("tab", 0);
			int spinner = args.getInt("spinner", 0);
			
			context = activity.getApplicationContext();
			resultCode = 0;
			
			inputLocked = false;
			
			args.putInt("tab", -1);
			args.putInt("spinner", -1);
			
			args.putInt("page_max", 5);
			// Offset is 20 rows per page, so page 3 gives offset 60; loadPage writes the same
			// value again.
			args.putInt("get_offset", pageNow * 20);
			args.putInt("get_num", 20);
			
			contentParent = resolveContentParent(activity);
			
			dialog = new Dialog(activity, R.style.Theme_BlankDialog);
			
			dialog.setContentView(contentParent, contentParent.getLayoutParams());
			dialog.setOnDismissListener(this);
			dialog.setOnCancelListener(this);
			dialog.setOnShowListener(this);
			dialog.setOnKeyListener(this);
			dialog.setCancelable(true);
			dialog.show();
			
			// Runs after dialog.show so the views from resolveContentParent exist when loadPage
			// updates them.
			loadPage(activity, tab, spinner, pageNow);
		}
	}
	
	/**
	 * Only acts when tab, spinner or page differs from the values stored in args, so repeated
	 * calls with the same values send no request. Example from show with a saved tab of 0 and
	 * spinner of 2: tabOld is -1, so isPlus is false while tab == 0 is true, and the spinner is
	 * reset to 0.
	 */
	protected void loadPage(Context context, int tab, int spinner, int pageNow) {
		int tabOld = args.getInt("tab", -1);
		int spinnerOld = args.getInt("spinner", -1);
		
		int pageOld = args.getInt("page_now", 0);
		int pageMax = args.getInt("page_max", 1);
		
		if ((tabOld != tab) || (spinnerOld != spinner) || (pageOld != pageNow)) {
			cancelRequests();
			clearData();
			
			boolean isPlus = (tabOld == 0);
			
			// switching between the event tab and the other tabs resets the spinner
			if (isPlus != (tab == 0)) {
				spinner = 0;
			}
			
			// On a tab or spinner change the self figures and the paging controls are hidden and
			// GameData2 is reset; a page change alone keeps them.
			if ((tabOld != tab) || (spinnerOld != spinner)) {
				selfCount.setVisibility(View.INVISIBLE);
				selfRank.setVisibility(View.INVISIBLE);
				pageFrame.setVisibility(View.INVISIBLE);
				textFrame.setVisibility(View.INVISIBLE);
				
				GameData2.reset();
			}
			
			TownObject town = GameData.getUserInfo();
			
			// Uses the page_max stored by the last updateView. Example: page 0 with a maximum of 5
			// shows "1 / 5", with the left arrow hidden and the right arrow shown.
			pageText.setText(String.format("%d / %d", pageNow + 1, pageMax));
			
			if (pageNow <= 0) {
				pageLeftButton.setVisibility(View.INVISIBLE);
			} else {
				pageLeftButton.setVisibility(View.VISIBLE);
			}
			if (pageNow >= (pageMax - 1)) {
				pageRightButton.setVisibility(View.INVISIBLE);
			} else {
				pageRightButton.setVisibility(View.VISIBLE);
			}
			
			// The deadline text is filled in before the reply arrives, with a placeholder when
			// GameData2 holds no positive time.
			long limitTime = GameData2.getLimit();
			if (limitTime > 0) {
				message2.setText(context.getString(R.string.text_screen_64, Utility.formatUnixTime(limitTime, "MM/dd HH:mm")));
			} else {
				message2.setText(context.getString(R.string.text_screen_64, "--/-- --:--"));
			}
			message2.setVisibility(View.VISIBLE);
			
			// Both branches hide the same views; only the selfName format differs, with tab 0
			// showing the tag and a placeholder rank.
			if (tab != 0) {
				selfName.setText(String.format("%s (%s)", town.tag, town.name));
				selfNotice.setVisibility(View.INVISIBLE);
				selfCount.setVisibility(View.INVISIBLE);
				selfRank.setVisibility(View.INVISIBLE);
			} else {
				selfName.setText(String.format("%s    %s", town.tag, "RANKING : --"));
				selfNotice.setVisibility(View.INVISIBLE);
				selfCount.setVisibility(View.INVISIBLE);
				selfRank.setVisibility(View.INVISIBLE);
			}
			
			// The selected tab gets the _b background and the others get _a.
			if (tab == 0) {
				tab1.setBackgroundResource(R.drawable.social_tab01_b);
			} else {
				tab1.setBackgroundResource(R.drawable.social_tab01_a);
			}
			
			if (tab == 1) {
				tab2.setBackgroundResource(R.drawable.social_tab01_b);
			} else {
				tab2.setBackgroundResource(R.drawable.social_tab01_a);
			}
			
			if (tab == 2) {
				tab3.setBackgroundResource(R.drawable.social_tab01_b);
			} else {
				tab3.setBackgroundResource(R.drawable.social_tab01_a);
			}
			
			// These values must be stored before the spinner's selection, which calls onItemSelected,
			// and the request below. requestRanking and requestSpinnerRanking read tab, spinner and
			// offset from args, not from parameters.
			args.putInt("tab", tab);
			args.putInt("spinner", spinner);
			
			// On the event tab the spinner is filled again from GameData2 partners and set to the
			// stored index. If the spinner then reports that same position, onItemSelected finds
			// it equal to the stored value and loads nothing.
			switch (tab) {
				case 0: {
					List partners = GameData2.getPartners();
					
					spinnerAdapter.clear();
					
					Iterator it = partners.iterator();
					while (it.hasNext()) {
						EventInfo event = (EventInfo) it.next();
						spinnerAdapter.add(TextureLoader.getString(context, event.value));
					}
					
					tabSpinner.setAdapter(spinnerAdapter);
					tabSpinner.setSelection(spinner);
					tabSpinner.setVisibility(View.VISIBLE);
					spinnerAdapter.notifyDataSetChanged();
					break;
				}
				default: {
					// The other tabs detach and hide the spinner; GONE also frees its layout
					// space.
					tabSpinner.setAdapter(null);
					tabSpinner.setVisibility(View.GONE);
					break;
				}
			}
			
			// Example: page 2 stores offset 40 and count 20, which the request methods read back
			// from args.
			args.putInt("page_now", pageNow);
			
			args.putInt("get_offset", pageNow * 20);
			args.putInt("get_num", 20);
			
			// The progress frame stays visible until updateView or redraw2 hides it.
			progressFrame.setVisibility(View.VISIBLE);
			// The event tab asks for the event ranking of the selected partner; tabs 1 and 2 ask
			// for the general ranking of their type.
			switch (tab) {
				case 0: {
					requestSpinnerRanking(new RankingRequestCallback(this));
					break;
				}
				default: {
					requestRanking(new SocialRequestCallback(this));
					break;
				}
			}
		}
	}
	
	/**
	 * Reads tab, offset and count from args, so loadPage must store them first. The platform is
	 * always "all". The returned id is recorded so that cancelRequests and isIdle can track it.
	 */
	public void requestRanking(RequestCallback callback) {
		Context context = this.context;
		
		int tab = args.getInt("tab");
		
		int getOffset = args.getInt("get_offset");
		int getNum = args.getInt("get_num");
		
		String userId = GameData.getUserId(context);
		String sessionId = GameData.getSessionId(context);
		String sessionKey = GameData.getSessionKey(context);
		String t = tabTypes[tab];
		String p = "all";
		
		int request = GameRequests.getRanking(userId, sessionId, sessionKey, t, p, getOffset, getNum, callback);
		
		addRequest(request);
	}
	
	/**
	 * Repaints only the paging controls, and only while the dialog is open and no request is left
	 * outstanding.
	 */
	public void onRequestsIdle(ConnectTask sender) {
		if (dialog != null) {
			if (isIdle()) {
				redraw2();
			}
		}
	}
	
	/**
	 * Drops every remaining request, hides the progress frame through redraw2 and sets result code
	 * 2.
	 */
	public void onRequestError(ConnectTask sender, HttpResult result) {
		if (dialog != null) {
			cancelRequests();
			redraw2();
			setResultCode(2);
		}
	}
	
	/**
	 * Applies the player save, resets GameData2 and fills it: userId becomes the counter that
	 * updateView reads as the row count, and quests become the rows. The partner list is cleared
	 * and rebuilt from events, which updateView then shows as spinner labels.
	 */
	public void onRankingReceived(ConnectTask sender, HttpResult result, PlayerSync player) {
		if (dialog != null) {
			GameData.applyServerSave(player);
			GameData2.reset();
			
			GameData2.setCounter(player.userId);
			GameData2.setPaused(player.online);
			GameData2.setLimit(player.coins);
			GameData2.setSelectedIndex(player.gems);
			
			int i;
			
			for (i = 0; i < player.quests.length; i++) {
				GameData2.upsertTask(player.quests[i]);
			}
			
			for (i = 0; i < player.rewards.length; i++) {
				GameData2.addMessage(player.rewards[i]);
			}
			
			GameData2.clearPartners();
			
			for (i = 0; i < player.events.length; i++) {
				GameData2.addPartner(player.events[i]);
			}
			
			updateView();
		}
	}
	
	/**
	 * Same as onRankingReceived except that banned sets the paused flag and the partner list is
	 * left as it was.
	 */
	public void onUserRankingReceived(ConnectTask sender, HttpResult result, ProfileSync profile) {
		if (dialog != null) {
			GameData.applyServerSave(profile);
			GameData2.reset();
			
			GameData2.setCounter(profile.userId);
			GameData2.setPaused(profile.banned);
			GameData2.setLimit(profile.coins);
			GameData2.setSelectedIndex(profile.gems);
			
			int i;
			
			for (i = 0; i < profile.quests.length; i++) {
				GameData2.upsertTask(profile.quests[i]);
			}
			
			for (i = 0; i < profile.rewards.length; i++) {
				GameData2.addMessage(profile.rewards[i]);
			}
			
			updateView();
		}
	}
	
	/**
	 * clearData uses targetList and rankItems, so it must run before the view fields are set to
	 * null. Downloads and cached bitmaps are released as well.
	 */
	@Override
	public void release() {
		super.release();
		
		cancelRequests();
		clearData();
		
		clearDrawables();
		
		cancelLoads();
		
		rootView = null;
		mainFrame = null;
		bodyFrame = null;
		messageFrame = null;
		messageFrame2 = null;
		message = null;
		message2 = null;
		tabSpinner = null;
		targetList = null;
		textFrame = null;
		textEmpty = null;
		progressFrame = null;
		progressBar = null;
		headFrame = null;
		tabFrame = null;
		tab1 = null;
		tab1Icon = null;
		tab2 = null;
		tab2Icon = null;
		tab3 = null;
		tab3Icon = null;
		tabBar = null;
		bottomFrame = null;
		selfFrame = null;
		selfRow1 = null;
		selfName = null;
		selfNotice = null;
		selfRow2 = null;
		selfCount = null;
		selfRank = null;
		pageFrame = null;
		pageLeftButton = null;
		pageText = null;
		pageRightButton = null;
		closeButton = null;
		spinnerAdapter = null;
		listAdapter = null;
		
		if (rankItems != null) {
			rankItems.clear();
			rankItems = null;
		}
	}
	
	/**
	 * The event key comes from the partner at the stored spinner index. Example: with 3 partners
	 * and spinner 1 it is partners[1].key; an index out of range leaves the empty key.
	 */
	public void requestSpinnerRanking(RequestCallback callback) {
		Context context = this.context;
		
		int spinner = args.getInt("spinner");
		
		int getOffset = args.getInt("get_offset");
		int getNum = args.getInt("get_num");
		
		String userId = GameData.getUserId(context);
		String sessionId = GameData.getSessionId(context);
		String sessionKey = GameData.getSessionKey(context);
		String event = "";
		
		List partners = GameData2.getPartners();
		
		if ((spinner >= 0) && (spinner < partners.size())) {
			EventInfo eventInfo = (EventInfo)partners.get(spinner);
			event = eventInfo.key;
		}
		
		int request = GameRequests.getEventRanking(userId, sessionId, sessionKey, event, getOffset, getNum, callback);
		
		addRequest(request);
	}
	
	/**
	 * Same rule as onRequestsIdle for event ranking requests.
	 */
	public void onSpinnerRequestsIdle(ConnectTask sender) {
		if (dialog != null) {
			if (isIdle()) {
				redraw2();
			}
		}
	}
	
	/**
	 * Same handling as onRequestError for event ranking requests: all requests dropped, progress
	 * hidden, result code 2.
	 */
	public void onSpinnerRequestError(ConnectTask sender, HttpResult result) {
		if (dialog != null) {
			cancelRequests();
			redraw2();
			setResultCode(2);
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}
	
	/**
	 * Ignored while input is locked. A tab click goes to page 0 and keeps the spinner, which
	 * loadPage may reset. The arrows move one page within 0..page_max-1. The visit button's tag is
	 * its RankingEntry: its name is stored under "select", result code 3 is set and the dialog is
	 * dismissed rather than cancelled.
	 */
	@Override
	public void onClick(View view) {
		if (inputLocked == false) {
			super.onClick(view);
			super.logCloseEvent(view == closeButton);
			
			int tab = args.getInt("tab");
			
			int spinner = args.getInt("spinner");
			
			int pageNow = args.getInt("page_now");
			int pageMax = args.getInt("page_max");
			
			if ((view == tab1) || (view == tab2) || (view == tab3)) {
				tab = (int) ((Integer) view.getTag());
				
				loadPage(context, tab, spinner, 0);
			} else if (view == closeButton) {
				dialog.cancel();
			} else if (view == pageLeftButton) {
				if (pageNow > 0) {
					pageNow--;
					
					loadPage(context, tab, spinner, pageNow);
				}
			} else if (view == pageRightButton) {
				if (pageNow < (pageMax - 1)) {
					pageNow++;
					
					loadPage(context, tab, spinner, pageNow);
				}
			} else {
				if (view.getId() == R.id.dialog_ranking_content_btn_visit) {
					RankingEntry entry = (RankingEntry) view.getTag();
					
					args.putString("select", entry.name);
					
					setResultCode(3);
					dialog.dismiss();
				}
			}
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
	
	/**
	 * The stored spinner defaults to 0. A different position reloads from page 0, while the same
	 * position, such as the one set by loadPage, does nothing.
	 */
	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		if (inputLocked == false) {
			int tab = args.getInt("tab");
			int spinner = args.getInt("spinner", 0);
			
			if (parent == tabSpinner) {
				if (spinner != position) {
					int pageNow = 0;
					
					loadPage(context, tab, position, pageNow);
				}
			}
		}
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return super.onKey(dialog, keyCode, event);
	}
	
	@Override
	public void onNothingSelected(AdapterView parent) {
		
	}
	
	@Override
	public void onShow(DialogInterface dialog) {
		super.onShow(dialog);
	}
	
	/**
	 * Repaints from GameData2 only while the dialog is open.
	 */
	public void redraw() {
		if (dialog != null) {
			updateView();
		}
	}
	
	/**
	 * Rebuilds the list, messages, self row and paging from GameData2 and then hides the progress
	 * frame. Page count is ceil(min(count, 100) / 20), at least 1: a count of 47 gives (19 + 47) /
	 * 20 = 3, 250 gives (19 + 100) / 20 = 5, and 0 gives 1.
	 */
	protected void updateView() {
		List players = GameData2.getTasks();
		
		int playerNum = (int)GameData2.getCounter();
		
		Context context = this.context;
		
		int tab = args.getInt("tab", 0);
		
		int pageNow = args.getInt("page_now", 0);
		// at most 100 entries, 20 per page
		int pageMax = Math.max((20 - 1 + Math.min(playerNum, 100)) / 20, 1);
		
		// Cancels downloads, recycles icons and empties the rows before they are filled again
		// below.
		clearData();
		
		RankingEntry self = GameData2.getCurrentTask();
		
		// Placeholders stay when the stored time is zero or negative.
		String txt1_L = "--/-- --:--";
		String txt1_N = "--/-- --:--";
		
		long limitTime = GameData2.getLimit();
		long selected = GameData2.getSelectedIndex();
		
		if (limitTime > 0) {
			txt1_L = Utility.formatUnixTime(limitTime, "MM/dd HH:mm");
		}
		if (selected > 0) {
			txt1_N = Utility.formatUnixTime(selected, "MM/dd HH:mm");
		}
		
		boolean isBanned = GameData2.isPaused();
		
		args.putInt("page_max", pageMax);
		
		if (tab == 1) {
			textEmpty.setText(TextureLoader.getString(context, "text_screen_91"));
		} else {
			textEmpty.setText(TextureLoader.getString(context, "text_screen_73"));
		}
		
		if (players.size() > 0) {
			textFrame.setVisibility(View.GONE);
		} else {
			textFrame.setVisibility(View.VISIBLE);
		}
		
		// Tab 0 shows only the second message, tab 2 only the second with the deadline, and tab 1
		// shows both, or only the paused text when the paused flag is set.
		switch (tab) {
			case 0: {
				String txt = String.format(TextureLoader.getString(context, "text_screen_81"));
				
				message.setVisibility(View.GONE);
				
				message2.setText(txt);
				message2.setVisibility(View.VISIBLE);
				break;
			}
			case 1: {
				if (isBanned) {
					message.setVisibility(View.GONE);
					
					String txt = String.format(TextureLoader.getString(context, "text_screen_87"), txt1_N);
					
					message2.setText(txt);
					message2.setVisibility(View.VISIBLE);
					
					break;
				}
				
				String txt3 = String.format(TextureLoader.getString(context, "text_screen_86"), txt1_N);
				
				message.setText(txt3);
				message.setVisibility(View.VISIBLE);
				
				String txt4 = String.format(TextureLoader.getString(context, "text_screen_64"), txt1_L);
				
				message2.setText(txt4);
				message2.setVisibility(View.VISIBLE);
				break;
			}
			case 2: {
				message.setVisibility(View.GONE);
				
				String txt2 = String.format(TextureLoader.getString(context, "text_screen_90"), txt1_L);
				
				message2.setText(txt2);
				message2.setVisibility(View.VISIBLE);
				break;
			}
			default: {
				break;
			}
		}
		
		// The self row is filled only when GameData2 has a current entry; otherwise its figures
		// are hidden. A rank above 0 is shown with separators. Otherwise tab 0 shows "--" and the
		// other tabs show a string resource.
		if (self != null) {
			RankingEntry entry = self;
			TownObject town = GameData.getUserInfo();
			
			String rankText = "";
			String countText = "";
			String noticeText = "";
			
			if (tab != 0) {
				if (entry.id > 0) {
					rankText = String.format("RANKING : %s", Utility.formatWithSeparators(entry.id, 3));
				} else {
					rankText = context.getString(R.string.text_screen_37);
				}
			} else {
				if (entry.id > 0) {
					rankText = String.format("RANKING : %s", Utility.formatWithSeparators(entry.id, 3));
				} else {
					rankText = String.format("RANKING : %s", "--");
				}
			}
			
			// Tabs 1 and 2 show a labelled count. Tab 0 shows the completed text, "STEP : n" when
			// stage is above 0, or nothing.
			if (tab != 0) {
				countText = Utility.formatWithSeparators(entry.expireTime, 3);
				switch (tab) {
					case 0: {
						countText = String.format("%s : %s", "Point", Utility.formatWithSeparators(entry.expireTime, 3));
						break;
					}
					case 1: {
						countText = String.format("%s : %s", "Good!", Utility.formatWithSeparators(entry.expireTime, 3));
						break;
					}
					case 2: {
						countText = String.format("%s : %s",
								context.getString(R.string.text_window_199), Utility
										.formatWithSeparators(entry.expireTime, 3));
						break;
					}
					default: {
						break;
					}
				}
			} else if (entry.completed) {
				countText = context.getString(R.string.text_screen_62);
			} else if (entry.stage > 0) {
				countText = String.format("STEP : %d", entry.stage);
			}
			
			// A notice appears only on tabs 1 and 2; tab 1 leaves it blank when the paused flag is
			// set.
			switch (tab) {
				case 1: {
					noticeText = context.getString(isBanned ? R.string.blank : R.string.text_screen_78);
					break;
				}
				case 2: {
					noticeText = context.getString(R.string.text_screen_78);
					break;
				}
				
			}
			
			// Tab 0 puts the rank next to the tag in selfName and blanks selfRank.
			if (tab != 0) {
				selfName.setText(String.format("%s (%s)", town.tag, town.name));
				selfNotice.setText(noticeText);
				selfCount.setText(countText);
				selfRank.setText(rankText);
			} else {
				selfName.setText(String.format("%s    %s", town.tag, rankText));
				selfNotice.setText(noticeText);
				selfCount.setText(countText);
				selfRank.setText("");
			}
			
			selfNotice.setVisibility(View.VISIBLE);
			selfCount.setVisibility(View.VISIBLE);
			selfRank.setVisibility(View.VISIBLE);
		} else {
			selfCount.setVisibility(View.INVISIBLE);
			selfRank.setVisibility(View.INVISIBLE);
			selfNotice.setVisibility(View.INVISIBLE);
		}
		
		pageText.setText(String.format("%d / %d", pageNow + 1, pageMax));
		pageFrame.setVisibility(View.VISIBLE);
		
		if (pageNow <= 0) {
			pageLeftButton.setVisibility(View.INVISIBLE);
		} else {
			pageLeftButton.setVisibility(View.VISIBLE);
		}
		if (pageNow >= (pageMax - 1)) {
			pageRightButton.setVisibility(View.INVISIBLE);
		} else {
			pageRightButton.setVisibility(View.VISIBLE);
		}
		
		String imageKey = "";
		String imageURL = "";
		
		// Null entries are skipped. Each entry with a non-empty icon name is queued under its
		// name, and the queue is started once after the loop.
		rankItems.clear();
		
		Iterator it = players.iterator();
		while (it.hasNext()) {
			RankingEntry entry2 = (RankingEntry) it.next();
			
			if (entry2 != null) {
				rankItems.add(entry2);
			}
			
			if (entry2 != null) {
				if ((entry2.iconName != null) && (entry2.iconName.length() > 0)) {
					imageKey = entry2.name;
					imageURL = entry2.iconName;
					
					queueLoad(imageKey, imageURL);
				}
			}
		}
		
		startNextLoad();
		
		// Attached again because clearData detached the adapter.
		targetList.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();
		
		// On the event tab the spinner labels are refreshed in place, keeping the adapter and its
		// selection.
		switch (tab) {
			case 0: {
				List partners = GameData2.getPartners();
				spinnerAdapter.clear();
				
				Iterator it2 = partners.iterator();
				while (it2.hasNext()) {
					EventInfo event = (EventInfo) it2.next();
					spinnerAdapter.add(TextureLoader.getString(context, event.value));
				}
				
				spinnerAdapter.notifyDataSetChanged();
				break;
			}
		}
		
		progressFrame.setVisibility(View.GONE);
	}
	
	/**
	 * Updates only the paging controls and the progress frame, without touching rows or args.
	 * pageMax is reduced to the last page index: a count of 47 gives 3 pages and a last index of
	 * 2, where the right arrow is hidden.
	 */
	protected void redraw2() {
		int playerNum = (int)GameData2.getCounter();
		
		int pageNow = args.getInt("page_now", 0);
		int pageMax = Math.max((20 - 1 + Math.min(playerNum, 100)) / 20, 1);
		
		pageText.setText(String.format("%d / %d", pageNow + 1, pageMax));
		pageFrame.setVisibility(View.VISIBLE);
		
		if (pageNow <= 0) {
			pageLeftButton.setVisibility(View.INVISIBLE);
		} else {
			pageLeftButton.setVisibility(View.VISIBLE);
		}
		pageMax--;
		if (pageNow >= pageMax) {
			pageRightButton.setVisibility(View.INVISIBLE);
		} else {
			pageRightButton.setVisibility(View.VISIBLE);
		}
		
		progressFrame.setVisibility(View.GONE);
	}
	
	/**
	 * Needs targetList and rankItems set, which holds after resolveContentParent and until release
	 * sets them to null.
	 */
	protected void clearData() {
		cancelLoads();
		clearDrawables();
		
		targetList.setAdapter(null);
		
		rankItems.clear();
	}
	
}
