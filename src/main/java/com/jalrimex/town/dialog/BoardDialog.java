/*
 * Shows a paged message board for one user in a single shared dialog, 20 posts per page. setUser
 * stores the target user and board type in args. show builds the views and calls bindPage, which
 * computes the page bounds from the cached post count, shows the spinner and calls loadPosts.
 * onLoaded stores a response in GameData2, and showPosts fills the list from it, while onStart and
 * refresh redraw from that cached data. Request ids stay in pendingIds until the next clear, and
 * isIdle gates the reply and input buttons on that list. Button clicks put the chosen message id
 * in args and set a result code.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ConnectTask;
import com.jalrimex.town.common.HttpRequests;
import com.jalrimex.town.common.HttpResult;
import com.jalrimex.town.common.RequestCallback;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.AppConstants;
import com.jalrimex.town.data.BoardMessage;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.data.GameRequests;
import com.jalrimex.town.data.ResearchQueue;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.debug.FeatureFlags;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class BoardDialog extends BaseDialog
	implements AppConstants
{
	/**
	 * The one instance behind every static entry point; it is assigned only in the static block
	 * when the class loads, so show2, hide and refreshBoard never find it null.
	 */
	private static BoardDialog sInstance;
	
	/**
	 * Ids returned by loadPosts requests; a synchronized list, so each single add, remove or
	 * isEmpty call is atomic.
	 */
	protected static List pendingIds;
	
	protected BoardListAdapter adapter;
	/**
	 * Rows backing the adapter, refilled by showPosts and showCachedPosts and cleared before each
	 * load.
	 */
	protected List items;
	
	public RelativeLayout rootView;
	
	public RelativeLayout titleFrame;
	public TextView titleText;
	
	public RelativeLayout mainFrame;
	public ListView targetList;
	public TextView emptyText;
	
	public RelativeLayout progressFrame;
	public ProgressBar progressBar;
	public LinearLayout bottomFrame;
	public LinearLayout pageFrame;
	
	public LinearLayout pageTextFrame;
	public TextView countText;
	public TextView newText;
	
	public LinearLayout pageArrowFrame;
	public ImageView leftButton;
	public TextView pageText;
	public ImageView rightButton;
	
	public LinearLayout buttonFrame;
	public ImageView ngButton;
	public ImageView inputButton;
	public ImageView closeButton;
	
	static
	{
		sInstance = new BoardDialog();
		pendingIds = Collections.synchronizedList((List)new LinkedList());
	}
	
	protected BoardDialog()
	{
		super();
	}
	
	public static void addPendingId(int id)
	{
		pendingIds.add( Integer.valueOf(id) );
	}
	
	public static void show2(Activity activity)
	{
		if (sInstance != null)
		{
			sInstance.show(activity);
		}
	}
	
	public static void removePendingId(int id)
	{
		// Boxing with Integer.valueOf makes List.remove(Object) run, so the id is removed by value
		// rather than used as an index.
		pendingIds.remove( Integer.valueOf(id) );
	}
	
	public static void hide()
	{
		if (sInstance != null)
		{
			sInstance.cancel();
		}
	}
	
	public static void refreshBoard()
	{
		if (sInstance != null)
		{
			sInstance.refresh();
		}
	}
	
	public static BoardDialog getInstance()
	{
		return sInstance;
	}
	
	/**
	 * Each pending id is passed to HttpRequests.setLimit before the list is emptied; this runs
	 * before every page load, on error and on release.
	 */
	public static void clearPendingIds()
	{
		Iterator i = pendingIds.iterator();
		
		while (i.hasNext())
			HttpRequests.setLimit( ((Integer)i.next()).intValue() );
		
		pendingIds.clear();
	}
	
	// True when no board request is pending, or when the flag skips that check
	public static boolean isIdle()
	{
		return FeatureFlags.isEnabled(FeatureFlags.IGNORE_PENDING) ? true : pendingIds.isEmpty();
	}
	
	@Override
	protected ViewGroup resolveContentParent(Context context)
	{
		// Reads user_name and type from args, so setUser must run before show builds the views.
		String userName;
		int type;
		
		userName = args.getString("user_name");
		type = args.getInt("type", 0);
		
		rootView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_board, null);
		
		titleFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_board_title_frame);
		titleText = (TextView)rootView.findViewById(R.id.dialog_board_title);
		
		mainFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_board_main_frame);
		targetList = (ListView)rootView.findViewById(R.id.dialog_board_target_list);
		emptyText = (TextView)rootView.findViewById(R.id.dialog_board_text_empty);
		
		progressFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_board_progress_frame);
		progressBar = (ProgressBar)rootView.findViewById(R.id.dialog_board_progress);
		bottomFrame = (LinearLayout)rootView.findViewById(R.id.dialog_board_bottom_frame);
		pageFrame = (LinearLayout)rootView.findViewById(R.id.dialog_board_page_frame);
		
		pageTextFrame = (LinearLayout)rootView.findViewById(R.id.dialog_board_page_text_frame);
		countText = (TextView)rootView.findViewById(R.id.dialog_board_text_count);
		newText = (TextView)rootView.findViewById(R.id.dialog_board_text_new);
		
		pageArrowFrame = (LinearLayout)rootView.findViewById(R.id.dialog_board_page_arrow_frame);
		leftButton = (ImageView)rootView.findViewById(R.id.dialog_board_btn_page_left);
		pageText = (TextView)rootView.findViewById(R.id.dialog_board_page);
		rightButton = (ImageView)rootView.findViewById(R.id.dialog_board_btn_page_right);
		
		buttonFrame = (LinearLayout)rootView.findViewById(R.id.dialog_board_button_frame);
		ngButton = (ImageView)rootView.findViewById(R.id.dialog_board_btn_ng);
		inputButton = (ImageView)rootView.findViewById(R.id.dialog_board_btn_input);
		closeButton = (ImageView)rootView.findViewById(R.id.dialog_board_btn_close);
		
		// Fixed 760 by 450 size, set before scaleView resizes the whole tree to the screen.
		rootView.setLayoutParams(new ViewGroup.LayoutParams(760, 450));
		
		titleText.setText(context.getString(R.string.text_screenname_64, new Object[] {userName}));
		
		// Placeholder until bindPage writes the real page numbers.
		pageText.setText("1 / 1");
		
		pageTextFrame.setVisibility(View.INVISIBLE);
		pageArrowFrame.setVisibility(View.INVISIBLE);
		emptyText.setVisibility(View.GONE);
		
		// setUser sets type 0 for the viewer's own board and 1 for another user's; type 1 removes
		// the ng button and the count text from the layout.
		if (type == 0)
		{
			pageTextFrame.setVisibility(View.INVISIBLE);
		}
		else if (type == 1)
		{
			ngButton.setVisibility(View.GONE);
			pageTextFrame.setVisibility(View.GONE);
		}
		
		// A new row list and adapter for each build; the adapter is attached to targetList only
		// later, in showPosts.
		items = new LinkedList();
		adapter = new BoardListAdapter(context, R.layout.dialog_board_content, items);
		
		adapter.setScale(ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		adapter.setItemClickListener(this);
		
		Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		
		inputButton.setOnClickListener(this);
		
		closeButton.setOnClickListener(this);
		
		return rootView;
	}
	
	@Override
	public void release()
	{
		super.release();
		// Pending requests are dropped and rows emptied before the view references are cleared.
		clearPendingIds();
		clearItems();
		rootView = null;
		titleFrame = null;
		titleText = null;
		mainFrame = null;
		targetList = null;
		emptyText = null;
		progressFrame = null;
		progressBar = null;
		bottomFrame = null;
		pageFrame = null;
		pageTextFrame = null;
		countText = null;
		newText = null;
		pageArrowFrame = null;
		leftButton = null;
		pageText = null;
		rightButton = null;
		buttonFrame = null;
		ngButton = null;
		inputButton = null;
		closeButton = null;
	}
	
	@Override
	public void show(Activity activity)
	{
		int pageNow;
		
		// Builds only when no dialog exists; an open dialog reloads only after setUpdate(true),
		// and the flag is reset so that reload happens once.
		if (dialog == null)
		{
			pageNow = args.getInt("page_now", 0);
			
			context = activity.getApplicationContext();
			resultCode = 0;
			inputLocked = false;
			
			// -1 marks the page count as unknown; bindPage and the right arrow then allow no next
			// page.
			args.putInt("page_max", -1);
			
			// Offset of the page's first post, e.g. page_now 2 gives 2 × 20 = 40.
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
			
			// The first load starts after the dialog is shown, because bindPage writes to the
			// views built above.
			bindPage(activity);
		}
		else if (args.getBoolean("update"))
		{
			args.putBoolean("update", false);
			
			bindPage(activity);
		}
	}
	
	@Override
	public void cancel()
	{
		// Clearing the field makes the next show build a fresh dialog and views.
		if (dialog != null)
		{
			dialog.cancel();
			dialog = null;
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// While input is locked, every click is ignored, close included.
		if (inputLocked)
			return;
		
		super.onClick(v);
		super.logCloseEvent(v == closeButton);
		int pageNow = args.getInt("page_now");
		int pageMax = args.getInt("page_max");
		
		if (v == closeButton)
		{
			dialog.cancel();
		}
		else if (v == leftButton)
		{
			if (pageNow > 0)
			{
				pageNow --;
				args.putInt("page_now", pageNow);
				
				bindPage(context);
			}
		}
		else if (v == rightButton)
		{
			// The pre-decrement turns the page count into the last page index: with 3 pages, page
			// 1 may move to 2 but page 2 may not; an unknown count of -1 becomes -2 and blocks any
			// move.
			if (pageNow < --pageMax)
			{
				pageNow ++;
				args.putInt("page_now", pageNow);
				
				bindPage(context);
			}
		}
		else if (v.getId() == R.id.dialog_board_content_btn_visit)
		{
			BoardMessage message;
			
			// Row buttons carry their BoardMessage as the view tag; its id goes to "select" for
			// whoever handles the result code.
			message = (BoardMessage)v.getTag();
			args.putInt("select", message.id);
			setResultCode(3);
			// Visiting closes the dialog; reply, delete and notify only set a result code and
			// leave it open.
			dialog.dismiss();
		}
		else if (v.getId() == R.id.dialog_board_content_btn_reply)
		{
			// Reply, like a new post below, is refused while a board request is still pending.
			if (isIdle())
			{
				BoardMessage message;
				
				message = (BoardMessage)v.getTag();
				args.putInt("select", message.id);
				setResultCode(4);
			}
		}
		else if (v.getId() == R.id.dialog_board_content_btn_delete)
		{
			BoardMessage message;
			
			message = (BoardMessage)v.getTag();
			args.putInt("select", message.id);
			setResultCode(5);
		}
		else if (v.getId() == R.id.dialog_board_content_btn_notify)
		{
			BoardMessage message;
			
			message = (BoardMessage)v.getTag();
			args.putInt("select", message.id);
			setResultCode(7);
		}
		else if (v == inputButton)
		{
			if (isIdle())
				setResultCode(9);
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
	}
	
	@Override
	public void onShow(DialogInterface dialog)
	{
		super.onShow(dialog);
	}
	
	public void loadPosts(RequestCallback callback)
	{
		String userId;
		int getOffset;
		int getNum;
		int id;
		
		userId = args.getString("user_id");
		getOffset = args.getInt("get_offset");
		getNum = args.getInt("get_num");
		
		// Asks for getNum posts starting at getOffset on user_id's board, using the viewer's
		// session; the returned request id is recorded so isIdle reports busy.
		id = GameRequests.getMessageBoardData(GameData.getUserId(context), GameData.getSessionId(context), GameData.getSessionKey(context), userId, getOffset, getNum, callback);
		addPendingId(id);
	}
	
	public void onStart(ConnectTask task)
	{
		// Redraws from the cached GameData2 posts only while the dialog is open and nothing is
		// pending.
		if ((dialog != null) && (isIdle()) )
			showCachedPosts(context);
	}
	
	public void onError(ConnectTask task, HttpResult error)
	{
		if (dialog != null)
		{
			// Drops all pending requests and reports result code 2; the dialog stays open.
			clearPendingIds();
			setResultCode(2);
		}
	}
	
	public void onLoaded(ConnectTask task, HttpResult response, ResearchQueue data)
	{
		int i;
		
		if (dialog != null)
		{
			// Replaces the cached board: stats are reset, score and bonus are taken from the
			// response's startTime and endTime (shown later in countText and newText, and score is
			// used as the post count), and each topic is upserted before showPosts draws them.
			GameData.applyServerSave(data);
			GameData2.resetStats();
			GameData2.setScore(data.startTime);
			GameData2.setBonus(data.endTime);
			
			for (i=0; i<data.topics.length; i++)
			{
				GameData2.upsertStat( data.topics[ i ] );
			}
			showPosts(context);
		}
	}
	
	public void setUser(String userId, String userName)
	{
		TownObject userInfo;
		String oldUserId;
		
		userInfo = GameData.getUserInfo();
		oldUserId = args.getString("user_id");
		
		args.putString("user_id", userId);
		args.putString("user_name", userName);
		
		// The page goes back to the first only when the target user changes, so reopening the same
		// board keeps its page; userId must not be null, because equals is called on it.
		if (userId.equals(oldUserId) == false)
			args.putInt("page_now", 0);
		// Type 0 when userId equals the logged-in user's name, 1 otherwise.
		if (userId.equals(userInfo.name) == false)
			args.putInt("type", 1);
		else
			args.putInt("type", 0);
	}
	
	protected void bindPage(Context context)
	{
		int type;
		int pageNow;
		int pageMax;
		int count;
		int bonus;
		
		type = args.getInt("type", 0);
		pageNow = args.getInt("page_now", 0);
		pageMax = args.getInt("page_max", -1);
		
		// Count and bonus come from the previous load, so the range set here can be stale until
		// showPosts recomputes it.
		count = (int)GameData2.getScore();
		bonus = (int)GameData2.getBonus();
		
		// Clearing pending ids first means an earlier request no longer keeps isIdle false.
		clearPendingIds();
		clearItems();
		
		// 20 posts per page, counting at most 1000 posts
		if (count > 0)
		{
			// Ceiling division: 45 posts give (45 + 19) / 20 = 3 pages, and 5000 posts are capped
			// at 1000 and give 50; a page past the end is pulled back to the last one. With count
			// 0, page_max keeps its stored value.
			pageMax = Math.max((Math.min(count, 1000) + 20 - 1) / 20, 1);
			if (pageNow >= pageMax)
			{
				pageNow = pageMax - 1;
			}
			args.putInt("page_now", pageNow);
			args.putInt("page_max", pageMax);
		}
		
		progressFrame.setVisibility(View.VISIBLE);
		emptyText.setVisibility(View.GONE);
		
		if (type == 0)
		{
			countText.setText( context.getString(R.string.text_window_236, new Object[] {Long.toString(count)}) );
			newText.setText( context.getString(R.string.text_screen_16, new Object[] {Long.toString(bonus)}) );
		}
		// Math.max keeps the label at "1 / 1" while page_max is still -1.
		pageText.setText( String.format("%d / %d", new Object[] {Integer.valueOf(pageNow + 1), Integer.valueOf(Math.max(pageMax, 1))}) );
		
		if (pageNow <= 0)
			leftButton.setVisibility(View.INVISIBLE);
		else
			leftButton.setVisibility(View.VISIBLE);
		
		// Same pre-decrement as the right-arrow click, so the arrow shows only when a later page
		// exists.
		if (pageNow >= --pageMax)
			rightButton.setVisibility(View.INVISIBLE);
		else
			rightButton.setVisibility(View.VISIBLE);
		
		args.putInt("get_offset", pageNow * 20);
		args.putInt("get_num", 20);
		
		// The spinner shown above stays until showPosts or showCachedPosts hides it.
		loadPosts( new ResponseCallback(this) );
	}
	
	protected void showPosts(Context context)
	{
		List stats;
		int count;
		int bonus;
		int type;
		int pageNow;
		int pageMax;
		Iterator i;
		
		stats = GameData2.getStats();
		count = (int)GameData2.getScore();
		bonus = (int)GameData2.getBonus();
		
		type = args.getInt("type", 0);
		
		pageNow = args.getInt("page_now", 0);
		// The page count is recomputed from the fresh post count and replaces whatever bindPage
		// stored.
		pageMax = Math.max((Math.min(count, 1000) + 20 - 1) / 20, 1);
		
		clearItems();
		
		// Remembers the page that was drawn, so showCachedPosts can restore it.
		args.putInt("page_last", pageNow);
		
		pageMax = Math.max((Math.min(count, 1000) + 20 - 1) / 20, 1);
		args.putInt("page_max", pageMax);
		
		progressFrame.setVisibility(View.GONE);
		
		// Empty text is only turned on here; bindPage hides it again before each load.
		if (stats.size() <= 0)
			emptyText.setVisibility(View.VISIBLE);
		
		if (type == 0)
		{
			countText.setText( context.getString(R.string.text_window_236, new Object[] {Long.toString(count)}) );
			newText.setText( context.getString(R.string.text_screen_16, new Object[] {Long.toString(bonus)}) );
			pageTextFrame.setVisibility(View.VISIBLE);
		}
		
		pageText.setText( String.format("%d / %d", new Object[] {Integer.valueOf(pageNow + 1), Integer.valueOf(Math.max(pageMax, 1))}) );
		pageArrowFrame.setVisibility(View.VISIBLE);
		
		if (pageNow <= 0)
			leftButton.setVisibility(View.INVISIBLE);
		else
			leftButton.setVisibility(View.VISIBLE);
		
		if (pageNow >= pageMax - 1)
			rightButton.setVisibility(View.INVISIBLE);
		else
			rightButton.setVisibility(View.VISIBLE);
		
		items.clear();
		
		i = stats.iterator();
		
		while (i.hasNext())
		{
			BoardMessage message;
			
			message = (BoardMessage)i.next();
			// Null entries in the cached stats are skipped.
			if (message != null)
				items.add(message);
		}
		// The adapter is attached on this path; showCachedPosts only notifies it.
		targetList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	protected void showCachedPosts(Context context)
	{
		List stats;
		int count;
		int bonus;
		int type;
		int pageLast;
		int pageMax;
		Iterator i;
		
		stats = GameData2.getStats();
		count = (int)GameData2.getScore();
		bonus = (int)GameData2.getBonus();
		
		type = args.getInt("type", 0);
		
		pageLast = args.getInt("page_last", 0);
		pageMax = Math.max( (Math.min(count, 1000) + 20 - 1) / 20, 1);
		
		// Overwrites page_now with the last page showPosts drew, so the label and arrows match the
		// cached rows.
		args.putInt("page_now", pageLast);
		progressFrame.setVisibility(View.GONE);
		
		if (stats.size() <= 0)
			emptyText.setVisibility(View.VISIBLE);
		
		if (type == 0)
		{
			countText.setText( context.getString(R.string.text_window_236, new Object[] {Long.toString(count)}) );
			newText.setText( context.getString(R.string.text_screen_16, new Object[] {Long.toString(bonus)}) );
			pageTextFrame.setVisibility(View.VISIBLE);
		}
		// pageMax is already at least 1 from the Math.max above.
		pageText.setText( String.format("%d / %d", new Object[] {Integer.valueOf(pageLast + 1), Integer.valueOf(pageMax)}) );
		pageFrame.setVisibility(View.VISIBLE);
		
		if (pageLast <= 0)
			leftButton.setVisibility(View.INVISIBLE);
		else
			leftButton.setVisibility(View.VISIBLE);
		if (pageLast >= pageMax - 1)
			rightButton.setVisibility(View.INVISIBLE);
		else
			rightButton.setVisibility(View.VISIBLE);
		
		items.clear();
		
		i = stats.iterator();
		
		while (i.hasNext())
		{
			BoardMessage message;
			
			message = (BoardMessage)i.next();
			if (message != null)
				items.add(message);
		}
		// Only notifies, so rows appear only if showPosts has already attached the adapter to
		// targetList.
		adapter.notifyDataSetChanged();
	}
	
	public void setUpdate(boolean update)
	{
		// Read by show on an already open dialog, which then reloads the current page once.
		args.putBoolean("update", update);
	}
	
	public void refresh()
	{
		// Redraws from the cached data without a request; does nothing while the dialog is closed.
		if (dialog != null)
			showPosts(context);
	}
	
	protected void clearItems()
	{
		// Empties the shared row list in place, keeping the list object the adapter was built
		// with.
		items.clear();
	}
}
