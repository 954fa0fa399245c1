/*
 * Shows a crop event ranking in a one-tab singleton dialog and pages through server results 20
 * entries at a time. Building the page stores a ListViewHolder in targetFrame's tag and calls
 * loadRankingPage, which sends the ranking request through a ServerCallback. onRequestSucceeded
 * copies the reply into GameData and GameData2, and bindRankingList fills the adapter from
 * GameData2 and queues icon downloads. Static state is shared across calls: ids of requests in
 * flight, and a serial queue of DrawableLoadTask downloads feeding a drawable cache keyed by entry
 * name. Tab resets and release cancel requests and downloads and recycle cached bitmaps.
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
import com.jalrimex.town.data.FullSync;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.data.GameRequests;
import com.jalrimex.town.data.NamedRecord;
import com.jalrimex.town.data.RankingEntry;
import com.jalrimex.town.data.TextEntry2;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Utility;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CropResultDialog extends BaseDialog implements AppConstants {
    /**
     * Created once when the class loads; every static helper below acts on this one instance.
     */
    private static CropResultDialog instance = new CropResultDialog();
    
    /**
     * Drawables keyed by entry name, filled through cacheDrawable and emptied, with bitmap
     * recycling, by clearDrawableCache.
     */
    protected static HashMap drawableCache = new HashMap();
    /**
     * Downloads waiting to run; startNextDownload takes them from the head one at a time.
     */
    protected static LinkedList downloadQueue = new LinkedList();
    /**
     * The download running now, or null; a task may remain here after it ends, which
     * startNextDownload detects from its FINISHED status.
     */
    protected static DrawableLoadTask currentDownload = null;
    
    /**
     * Ids returned by GameRequests for requests sent from this dialog, wrapped so that single add
     * and remove calls are synchronized.
     */
    protected static List pendingRequestIds = Collections.synchronizedList(new LinkedList());
    
    public RelativeLayout rootView;
    public RelativeLayout mainFrame;
    public LinearLayout bodyFrame;
    public RelativeLayout targetFrame;
    public RelativeLayout topFrame;
    public LinearLayout tabFrame;
    public RelativeLayout tab1Button;
    public TextView tab1Text;
    public ImageView tab1NewIcon;
    public ImageView barImage;
    public ImageView closeButton;
    
    protected RankingAdapter rankingAdapter;
    protected List rankingList;
    
    protected CropResultDialog() {
        
    }
    
    /**
     * Returns the cached drawable for key, or null when nothing is cached under it.
     */
    public static Drawable parseErrorData(String key) {
        return (Drawable)CropResultDialog.drawableCache.get(key);
    }
    
    /**
     * Clears currentDownload only if it is this task, so a call for an older task does not drop a
     * newer running one, then starts the next queued download.
     */
    public static void onTaskFinished(DrawableLoadTask task) {
        if (CropResultDialog.currentDownload == task) {
            CropResultDialog.currentDownload = null;
        }
        
        CropResultDialog.startNextDownload();
    }
    
    public static void cacheDrawable(String key, Drawable drawable) {
        CropResultDialog.drawableCache.put(key, drawable);
    }
    
    /**
     * Queues a download unless the key is already cached or already waiting; it starts nothing
     * itself, so callers follow it with startNextDownload.
     */
    public static void enqueueDownload(String key, String url) {
        if (!CropResultDialog.drawableCache.containsKey(key)) {
            for (Iterator itr = CropResultDialog.downloadQueue.iterator(); itr.hasNext();) {
                if (((DrawableLoadTask)itr.next()).imageKey.equals(key)) {
                    return;
                }
            }
            
            CropResultDialog.downloadQueue.addLast(new DrawableLoadTask(key, url));
        }
    }
    
    public static void addPendingId(int id) {
        CropResultDialog.pendingRequestIds.add(Integer.valueOf(id));
    }
    
    public static void showDialog(Activity activity) {
        if (CropResultDialog.instance != null) {
            CropResultDialog.instance.show(activity);
        }
    }
    
    /**
     * Boxing with Integer.valueOf selects List.remove(Object), which removes the id value rather
     * than the element at index id.
     */
    public static void removePendingId(int id) {
        CropResultDialog.pendingRequestIds.remove(Integer.valueOf(id));
    }
    
    public static void closeDialog() {
        if (CropResultDialog.instance != null) {
            CropResultDialog.instance.cancel();
        }
    }
    
    public static void refreshDialog() {
        if (CropResultDialog.instance != null) {
            CropResultDialog.instance.refresh();
        }
    }
    
    public static CropResultDialog getInstance() {
        return CropResultDialog.instance;
    }
    
    /**
     * Recycles the bitmap of every cached BitmapDrawable before clearing, so its memory is freed
     * at once; views still showing these drawables must be reset first, because drawing a recycled
     * bitmap fails.
     */
    public static void clearDrawableCache() {
        for (Iterator itr = drawableCache.entrySet().iterator(); itr.hasNext();) {
            Map.Entry entry = (Map.Entry)itr.next();
            
            if (entry.getValue() instanceof BitmapDrawable) {
                ((BitmapDrawable)entry.getValue()).getBitmap().recycle();
            }
        }
        
        drawableCache.clear();
    }
    
    public static void startNextDownload() {
        // A task that ended without clearing itself would otherwise block the queue for good.
        if ((currentDownload != null) && (currentDownload.getStatus() == AsyncTask.Status.FINISHED)) {
            currentDownload = null;
        }
        
        // Starts only when nothing is running; each queued DrawableLoadTask is a new AsyncTask,
        // since an AsyncTask can execute only once.
        if ((currentDownload == null) && (downloadQueue.peek() != null)) {
            currentDownload = (DrawableLoadTask)downloadQueue.poll();
            currentDownload.execute(new Void[0]);
        }
    }
    
    public static void cancelDownloads() {
        if ((currentDownload != null) && (currentDownload.getStatus() != AsyncTask.Status.FINISHED)) {
            // cancel(true) may interrupt the running task's thread; the queue is then dropped, so
            // nothing else starts.
            currentDownload.cancel(true);
        }
        
        currentDownload = null;
        downloadQueue.clear();
    }
    
    /**
     * Hands each pending id to HttpRequests.setLimit, then empties the list, so isPendingEmpty
     * reports true afterwards.
     */
    public static void cancelPendingRequests() {
        for (Iterator itr = pendingRequestIds.iterator(); itr.hasNext();) {
            HttpRequests.setLimit(((Integer)itr.next()).intValue());
        }
        
        pendingRequestIds.clear();
    }
    
    public static boolean isPendingEmpty() {
        return pendingRequestIds.isEmpty();
    }
    
    @Override
    protected ViewGroup resolveContentParent(Context context) {
        // Stores the inflated views in fields and gives the frame a fixed 770 by 450 size, which
        // Utility.scaleView then scales by the screen's fit factors.
        rootView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_event_crop_result, null);
        mainFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_event_crop_result_frame_main);
        bodyFrame = (LinearLayout)rootView.findViewById(R.id.dialog_event_crop_result_frame_body);
        targetFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_event_crop_result_target);
        topFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_event_crop_result_frame_top);
        tabFrame = (LinearLayout)rootView.findViewById(R.id.dialog_event_crop_result_frame_tab);
        tab1Button = (RelativeLayout)rootView.findViewById(R.id.dialog_event_crop_result_tab1);
        tab1Text = (TextView)rootView.findViewById(R.id.dialog_event_crop_result_tab1_text);
        tab1NewIcon = (ImageView)rootView.findViewById(R.id.dialog_event_crop_result_tab1_new);
        barImage = (ImageView)rootView.findViewById(R.id.dialog_event_crop_result_bar);
        closeButton = (ImageView)rootView.findViewById(R.id.dialog_event_crop_result_btn_close);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(770, 450));
        // Tab index 0 as tag; onClick compares it with the stored tab so that reselecting the
        // current tab is skipped.
        tab1Button.setTag(Integer.valueOf(0));
        Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
        tab1Button.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        
        return rootView;
    }
    
    @Override
    public void cancel() {
        // Nulling dialog makes the next show() build a new dialog instead of taking the update
        // path.
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }
    
    @Override
    public void show(Activity activity) {
        // The first call builds the dialog and opens the tab saved in args; later calls while it
        // is open only reload the ranking when args holds update = true.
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
            selectTab(activity, args.getInt("tab", 0));
        } else {
            int currentTab = args.getInt("tab", 0);
            
            if (args.getBoolean("update")) {
                // The flag is cleared before reloading, so one update request causes one reload.
                args.putBoolean("update", false);
                
                switch (currentTab) {
                case 0:
                    loadRankingPage(activity);
                    break;
                }
            }
        }
    }
    
    protected void selectTab(Context context, int index) {
        resetTabContent();
        
        // Only index 0 builds a page. The tab button takes the _b background and teal text only
        // for index 4, so at index 0 it shows the _a style with orange text.
        switch (index) {
        case 0:
            buildRankingPage(context);
            break;
        }
        
        if (index == 4) {
            tab1Button.setBackgroundResource(R.drawable.social_tab01_b);
            tab1Text.setTextColor(Color.rgb(16, 176, 176));
        } else {
            tab1Button.setBackgroundResource(R.drawable.social_tab01_a);
            tab1Text.setTextColor(Color.rgb(255, 144, 0));
        }
        
        updateBadge(context);
        // Saved last, so show() and onClick read the tab that is now on screen.
        args.putInt("tab", index);
    }
    
    public void onPageButtonClick(View view) {
        int page = args.getInt("page_now");
        int max = args.getInt("page_max");
        
        // A visit button carries its RankingEntry as tag; that entry's name goes to args as
        // select_user_id with result code 3, and then the dialog is dismissed.
        if (view.getId() == R.id.dialog_event_crop_result_ranking_content_btn_visit) {
            RankingEntry user = (RankingEntry)view.getTag();
            
            args.putString("select_user_id", user.name);
            setResultCode(3);
            dialog.dismiss();
        } else if (view.getId() == R.id.dialog_event_crop_result_ranking_btn_detail) {
            // The detail button only records result code 4; the dialog stays open.
            setResultCode(4);
        } else if (view.getId() == R.id.dialog_event_crop_result_ranking_btn_page_left) {
            if (page > 0) {
                page -= 1;
                args.putInt("page_now", page);
                loadRankingPage(context);
            }
        } else if (view.getId() == R.id.dialog_event_crop_result_ranking_btn_page_right) {
            // page_max is a count, so the last valid index is max - 1: with page_max 3, page 2
            // cannot move right.
            max -= 1;
            
            if (page < max) {
                page += 1;
                args.putInt("page_now", page);
                loadRankingPage(context);
            }
        }
    }
    
    public void requestRanking(RequestCallback callback) {
        Context context = this.context;
        String eventId = args.getString("event_id");
        int offset = args.getInt("get_offset");
        int limit = args.getInt("get_num");
        NamedRecord activityRecord = GameData.findActivityByKey(eventId);
        // When an activity record with count 5 is found, its text (read through TextEntry2) is
        // sent as the crop id; otherwise, including when no record exists, the event id itself is
        // sent.
        String cropId = (((activityRecord != null) && (activityRecord.count == 5)) ? ((TextEntry2)activityRecord).text.value : eventId);
        int id = GameRequests.getCropEventRankingList(GameData.getUserId(context), 
            GameData.getSessionId(context), GameData.getSessionKey(context), 
            cropId, offset, limit, callback);
        
        // Tracked so that cancelPendingRequests and isPendingEmpty cover this request.
        addPendingId(id);
    }
    
    /**
     * Restores the page label and arrows once no tracked request remains; does nothing after the
     * dialog is closed.
     */
    public void onRequestDone(ConnectTask task) {
        if (dialog != null) {
            if (isPendingEmpty()) {
                updatePageControls(context);
            }
        }
    }
    
    /**
     * Drops every tracked request, restores the page controls and sets result code 2, but only
     * while the dialog is open.
     */
    public void onRequestFailed(ConnectTask task, HttpResult result) {
        if (dialog != null) {
            cancelPendingRequests();
            updatePageControls(context);
            setResultCode(2);
        }
    }
    
    public void onRequestSucceeded(ConnectTask task, HttpResult result, FullSync data) {
        if (dialog != null) {
            GameData.applyServerSave(data);
            // GameData2 is reset before it is filled, so entries from a previous page do not stay
            // among the tasks that bindRankingList reads.
            GameData2.reset();
            // data.userId becomes the counter that the paging code uses as the total number of
            // entries.
            GameData2.setCounter(data.userId);
            GameData2.setLimit(data.coins);
            
            for (int index = 0; index < data.quests.length; index++) {
                GameData2.upsertTask(data.quests[index]);
            }
            
            for (int index = 0; index < data.rewards.length; index++) {
                GameData2.addMessage(data.rewards[index]);
            }
            
            // Event infos are cleared and then refilled from data.armies.
            GameData2.clearEventInfos();
            
            for (int index = 0; index < data.armies.length; index++) {
                GameData2.updateEventInfo(data.armies[index]);
            }
            
            bindRankingList(context);
        }
    }
    
    @Override
    public void release() {
        // Views are dropped, then requests, tab content, downloads and cached bitmaps are cleaned
        // up before the base class releases.
        rootView = null;
        mainFrame = null;
        bodyFrame = null;
        targetFrame = null;
        topFrame = null;
        tabFrame = null;
        tab1Button = null;
        tab1Text = null;
        tab1NewIcon = null;
        barImage = null;
        closeButton = null;
        cancelPendingRequests();
        resetTabContent();
        cancelDownloads();
        clearDrawableCache();
        super.release();
    }
    
    /**
     * Nothing marks this tab as new, so the badge is always hidden.
     */
    protected void updateBadge(Context context) {
        tab1NewIcon.setVisibility(View.GONE);
    }
    
    public void buildRankingPage(Context context) {
        int pageNow = args.getInt("page_now", 0);
        RelativeLayout pageView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_event_crop_result_ranking, null);
        // In this holder, closeButton is bound to the left page arrow, logoImage to the right
        // arrow, emptyFrame to the progress frame, and emptyText and titleText to the player's own
        // name and score lines.
        ListViewHolder holder = new ListViewHolder();
        
        holder.rootLayout = pageView;
        holder.headerLayout = (LinearLayout)pageView.findViewById(R.id.dialog_event_crop_result_ranking_message_frame);
        holder.headerTitle = (TextView)pageView.findViewById(R.id.dialog_event_crop_result_ranking_message);
        holder.headerIcon = (ImageView)pageView.findViewById(R.id.dialog_event_crop_result_ranking_btn_detail);
        holder.listView = (ListView)pageView.findViewById(R.id.dialog_event_crop_result_ranking_target_list);
        holder.footerFrame = (RelativeLayout)pageView.findViewById(R.id.dialog_event_crop_result_ranking_text_frame);
        holder.emptyFrame = (RelativeLayout)pageView.findViewById(R.id.dialog_event_crop_result_ranking_progress_frame);
        holder.emptyText = (TextView)pageView.findViewById(R.id.dialog_event_crop_result_ranking_self_name);
        holder.titleText = (TextView)pageView.findViewById(R.id.dialog_event_crop_result_ranking_self_param);
        holder.bodyLayout = (LinearLayout)pageView.findViewById(R.id.dialog_event_crop_result_ranking_page_frame);
        holder.closeButton = (ImageView)pageView.findViewById(R.id.dialog_event_crop_result_ranking_btn_page_left);
        holder.messageText = (TextView)pageView.findViewById(R.id.dialog_event_crop_result_ranking_page);
        holder.logoImage = (ImageView)pageView.findViewById(R.id.dialog_event_crop_result_ranking_btn_page_right);
        
        TownObject owner = GameData.getUserInfo();
        
        holder.rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(730, 360));
        // The page starts in a loading state: header and page bar hidden, progress frame shown,
        // and dashes for the player's points and rank.
        holder.headerLayout.setVisibility(View.INVISIBLE);
        holder.footerFrame.setVisibility(View.GONE);
        holder.emptyFrame.setVisibility(View.VISIBLE);
        holder.bodyLayout.setVisibility(View.INVISIBLE);
        holder.emptyText.setText(String.format("%s (%s)", owner.tag, owner.name));
        holder.titleText.setText(String.format("Point : %s    RANKING : %s", "-", "-"));
        holder.messageText.setText(String.format("%d / %d", Integer.valueOf(1), Integer.valueOf(1)));
        
        // A new list and adapter are made for each page build; the adapter reports clicks back to
        // this dialog.
        rankingList = new LinkedList();
        rankingAdapter = new RankingAdapter(context, R.layout.dialog_event_crop_result_ranking_content, rankingList);
        rankingAdapter.setScale(ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
        rankingAdapter.setClickListener(this);
        Utility.scaleView(pageView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
        holder.headerIcon.setOnClickListener(this);
        holder.closeButton.setOnClickListener(this);
        holder.logoImage.setOnClickListener(this);
        targetFrame.addView(pageView);
        // The holder is stored as targetFrame's tag; the bind and page methods look it up there
        // and change no views when it is absent.
        targetFrame.setTag(holder);
        args.putInt("page_now", pageNow);
        // page_max stays 0 until a reply gives the total; the offset is page times 20, so page 2
        // asks for entries from 40.
        args.putInt("page_max", 0);
        args.putInt("get_offset", pageNow * 20);
        args.putInt("get_num", 20);
        loadRankingPage(context);
    }
    
    public void bindRankingList(Context context) {
        List rankings = GameData2.getTasks();
        long count = GameData2.getCounter();
        ListViewHolder holder = (targetFrame.getTag() instanceof ListViewHolder) ? (ListViewHolder)targetFrame.getTag() : null;
        int pageNow = args.getInt("page_now", 0);
        int pageMax = args.getInt("page_max", 0);
        
        // Cancels downloads and empties the cache and the list before refilling them.
        resetRankingState();
        
        if (holder != null) {
            // The page count is the total capped at 1000, divided by 20 and rounded up, with a
            // minimum of 1: 45 entries give (45 + 19) / 20 = 3 pages, 0 give 1 and 5000 give 50.
            pageMax = (int)Math.max((Math.min(count, 1000) + 20 - 1l) / 20, 1l);
            args.putInt("page_max", pageMax);
            
            TownObject owner = GameData.getUserInfo();
            RankingEntry self = GameData2.getCurrentTask();
            
            holder.emptyFrame.setVisibility(View.GONE);
            
            // The footer frame is shown only when the reply has no entries.
            if (rankings.size() > 0) {
                holder.footerFrame.setVisibility(View.GONE);
            } else {
                holder.footerFrame.setVisibility(View.VISIBLE);
            }
            
            holder.headerLayout.setVisibility(View.VISIBLE);
            
            if (self != null) {
                // A rank above 0 is shown with separators every 3 digits; 0 or less shows the
                // text_screen_37 string. The points shown come from the entry's expireTime.
                String ranking = (self.id > 0l) ? String.format("RANKING : %s", Utility.formatWithSeparators(self.id, 3)) : context.getString(R.string.text_screen_37);
                
                holder.emptyText.setText(String.format("%s (%s)", owner.tag, owner.name));
                holder.titleText.setText(String.format("Point : %s    %s", Utility.formatWithSeparators(self.expireTime, 3), ranking));
            }
            
            holder.messageText.setText(String.format("%d / %d", Integer.valueOf(pageNow + 1), Integer.valueOf(pageMax)));
            holder.bodyLayout.setVisibility(View.VISIBLE);
            
            // The left arrow is hidden on the first page and the right arrow on the last.
            if (pageNow <= 0) {
                holder.closeButton.setVisibility(View.INVISIBLE);
            } else {
                holder.closeButton.setVisibility(View.VISIBLE);
            }
            
            if (pageNow >= (pageMax - 1)) {
                holder.logoImage.setVisibility(View.INVISIBLE);
            } else {
                holder.logoImage.setVisibility(View.VISIBLE);
            }
            
            rankingList.clear();
            
            for (Iterator itr = rankings.iterator(); itr.hasNext();) {
                RankingEntry entry = (RankingEntry)itr.next();
                
                // Null entries are skipped. Each entry with a non-empty iconName queues its icon
                // under the entry's name, so entries with the same name share one download.
                if (entry != null) {
                    rankingList.add(entry);
                }
                
                if ((entry != null) && (entry.iconName != null) && (entry.iconName.length() > 0)) {
                    enqueueDownload(entry.name, entry.iconName);
                }
            }
            
            // Starts at most one download; the rest start through onTaskFinished or a later
            // startNextDownload call.
            startNextDownload();
            holder.listView.setAdapter(rankingAdapter);
            rankingAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Restores the page label and arrows without touching the list, as after a failed request; the
     * page count is computed here with the same formula but not written back to args.
     */
    public void updatePageControls(Context context) {
        int count = (int)GameData2.getCounter();
        ListViewHolder holder = (targetFrame.getTag() instanceof ListViewHolder) ? (ListViewHolder)targetFrame.getTag() : null;
        int pageNow = args.getInt("page_now", 0);
        int pageMax = Math.max((Math.min(count, 1000) + 20 - 1) / 20, 1);
        
        if (holder != null) {
            holder.emptyFrame.setVisibility(View.GONE);
            holder.messageText.setText(String.format("%d / %d", Integer.valueOf(pageNow + 1), Integer.valueOf(pageMax)));
            holder.bodyLayout.setVisibility(View.VISIBLE);
            
            if (pageNow <= 0) {
                holder.closeButton.setVisibility(View.INVISIBLE);
            } else {
                holder.closeButton.setVisibility(View.VISIBLE);
            }
            
            if (pageNow >= (pageMax - 1)) {
                holder.logoImage.setVisibility(View.INVISIBLE);
            } else {
                holder.logoImage.setVisibility(View.VISIBLE);
            }
        }
    }
    
    public void loadRankingPage(Context context) {
        ListViewHolder holder = (targetFrame.getTag() instanceof ListViewHolder) ? (ListViewHolder)targetFrame.getTag() : null;
        int pageNow = args.getInt("page_now", 0);
        int pageMax = args.getInt("page_max", 1);
        int count = (int)GameData2.getCounter();
        
        // Earlier requests are dropped and the current page is cleared before the new request.
        cancelPendingRequests();
        resetRankingState();
        
        if (holder != null) {
            // With a known total, page_max is recomputed and page_now is clamped to the last page:
            // 30 entries give 2 pages, so a stored page 5 becomes 1. With a total of 0, the values
            // in args are kept.
            if (count > 0) {
                pageMax = Math.max((Math.min(count, 1000) + 20 - 1) / 20, 1);
                
                if (pageNow >= pageMax) {
                    pageNow = pageMax - 1;
                }
                
                args.putInt("page_now", pageNow);
                args.putInt("page_max", pageMax);
            }
            
            // Back to the loading state until a reply binds the list.
            holder.emptyFrame.setVisibility(View.VISIBLE);
            holder.footerFrame.setVisibility(View.GONE);
            holder.headerLayout.setVisibility(View.INVISIBLE);
            holder.messageText.setText(String.format("%d / %d", Integer.valueOf(pageNow + 1), Integer.valueOf(pageMax)));
            
            if (pageNow <= 0) {
                holder.closeButton.setVisibility(View.INVISIBLE);
            } else {
                holder.closeButton.setVisibility(View.VISIBLE);
            }
            
            if (pageNow >= (pageMax - 1)) {
                holder.logoImage.setVisibility(View.INVISIBLE);
            } else {
                holder.logoImage.setVisibility(View.VISIBLE);
            }
            
            args.putInt("get_offset", pageNow * 20);
            args.putInt("get_num", 20);
            requestRanking(new ServerCallback(this));
        }
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }
    
    @Override
    public void onClick(View view) {
        // Every click is ignored while inputLocked is set.
        if (!inputLocked) {
            super.onClick(view);
            // Tells logCloseEvent whether this click was on the close button.
            super.logCloseEvent(view == closeButton);
            
            int tab = args.getInt("tab", 0);
            
            if (view == tab1Button) {
                // Reselecting the current tab does nothing; switching resets the page to 0 before
                // the new tab is built.
                if (((Integer)view.getTag()).intValue() != tab) {
                    args.putInt("page_now", 0);
                    resetTabContent();
                    selectTab(context, ((Integer)view.getTag()).intValue());
                }
            } else if (view == closeButton) {
                dialog.cancel();
            } else {
                // Any other view belongs to the current tab's page, and only tab 0 handles such
                // clicks.
                switch (tab) {
                case 0:
                    onPageButtonClick(view);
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
     * Rebinds the current tab from data already in GameData2 without a new request; ignored while
     * no dialog is open.
     */
    public void refresh() {
        if (dialog != null) {
            renderCurrentTab();
        }
    }
    
    protected void renderCurrentTab() {
        Context context = this.context;
        int index = args.getInt("tab", 0);
        
        switch (index) {
        case 0:
            bindRankingList(context);
            break;
        }
        
        updateBadge(context);
    }
    
    protected void resetTabContent() {
        ViewGroup targetFrame = this.targetFrame;
        
        // Requests, downloads and cached bitmaps are cleared before each child view is released
        // and removed.
        cancelPendingRequests();
        cancelDownloads();
        clearDrawableCache();
        
        if (targetFrame != null) {
            for (int i = 0; i < targetFrame.getChildCount(); i++) {
                Utility.releaseView(targetFrame.getChildAt(i));
            }
            
            targetFrame.removeAllViews();
            // With the tag cleared, holder lookups find nothing, so a late reply changes no views.
            targetFrame.setTag(null);
        }
    }
    
    /**
     * Clears downloads, cached icons and the adapter's list; rankingList must exist, so this
     * depends on buildRankingPage having run.
     */
    protected void resetRankingState() {
        cancelDownloads();
        clearDrawableCache();
        rankingList.clear();
    }
}
