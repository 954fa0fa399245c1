/*
 * Shows a single shared, tabbed picker dialog on a scaled 800x480 layout, whose grid lists
 * buildings, composite entries, lucky-draw items or areas, and reports the pick through the args
 * bundle and a result code. show builds the views in resolveContentParent, then showTab clears
 * every list and pending load through resetLists and fills the grid for the chosen tab; tab, page
 * and refresh actions all go through showTab again. Static state holds a drawable cache, two
 * AsyncTask queues that each run one task at a time, and lucky-list request ids that are handed to
 * HttpRequests.setLimit when released. While a story plays, most buttons lose their listeners.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ConnectTask;
import com.jalrimex.town.common.HttpRequests;
import com.jalrimex.town.common.HttpResult;
import com.jalrimex.town.common.RequestCallback;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.AppConstants;
import com.jalrimex.town.data.AreaEntry;
import com.jalrimex.town.data.BuildQueue;
import com.jalrimex.town.data.BuildingEntry2;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.CodeEntry;
import com.jalrimex.town.data.GachaListEntry;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameRequests;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.overlay.ArrowOverlay;
import com.jalrimex.town.story.StoryManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Tab indexes 0 to 7 map to tab1 to tab8; in showTab, indexes 0 to 4 and any other value show the
 * building list, 5 the composite list, 6 the lucky list and 7 the area list.
 */
public class BuildingDialog extends BaseDialog implements AdapterView.OnItemClickListener, AppConstants {
  /**
   * Created once in the static block; showDialog, dismissDialog and getInstance all act on this
   * object, and the protected constructor leaves it the only instance made here.
   */
  private static BuildingDialog instance;
  /**
   * Drawables keyed by the string given to queueDownload and filled through cacheDrawable;
   * resetLists empties it on every tab render, so a tab's images are fetched again each time it is
   * drawn.
   */
  protected static HashMap drawableCache;
  /**
   * Downloads waiting to run, oldest first; queueDownload keeps at most one waiting task per key.
   */
  protected static LinkedList pendingDownloads;
  /**
   * The download currently running, or null; nothing new starts while this is set to an unfinished
   * task.
   */
  protected static ImageLoadTask4 activeDownload;
  /**
   * Image loads waiting to run; unlike pendingDownloads, the same key can be queued more than
   * once.
   */
  protected static LinkedList pendingImageLoads;
  protected static ImageViewLoadTask2 activeImageLoad;
  /**
   * Ids returned by lucky-list requests, wrapped with Collections.synchronizedList so single add,
   * remove and contains calls are synchronized.
   */
  protected static List selectedIds;
  public RelativeLayout rootView;
  public RelativeLayout topFrame;
  public ImageView tab1;
  public ImageView tab2;
  public ImageView tab3;
  public ImageView tab4;
  public ImageView tab5;
  public ImageView tab6;
  public ImageView tab7;
  public ImageView tab8;
  public ImageView tabBar;
  public ImageView closeButton;
  public RelativeLayout mainFrame;
  public LinearLayout targetFrame;
  public LinearLayout targetTopFrame;
  public LinearLayout luckeyLimitFrame;
  public TextView luckeyLimitText;
  public ImageView collectionDetailButton;
  public GridView targetGrid;
  public LinearLayout newmapFrame;
  public RelativeLayout newmapTextFrame;
  public TextView newmapText;
  public ImageView newmapButton;
  public RelativeLayout bottomFrame;
  public RelativeLayout pageBase;
  public LinearLayout pageFrame;
  public ImageView pageLeftButton;
  public TextView pageText;
  public ImageView pageRightButton;
  public ImageView bottomBar;
  public RelativeLayout creditBase;
  public TextView creditLevel;
  public TextView creditMoney;
  public TextView creditCoin;
  public ImageView coinAddButton;
  public RelativeLayout luckeyBase;
  public TextView luckeyTicketTown;
  public TextView luckeyTicketJewel;
  public TextView luckeyCoin;
  public TextView luckeyPoint;
  protected BuildingListAdapter buildingAdapter;
  /**
   * newAreaAdapter is backed by compositeItems and compositeAdapter by newAreaItems, as wired in
   * resolveContentParent; showCompositeList binds newAreaAdapter.
   */
  protected AreaListAdapter newAreaAdapter;
  protected CompositeListAdapter compositeAdapter;
  protected LuckeyListAdapter luckeyAdapter;
  protected NewAreaAdapter2 areaAdapter;
  protected List buildingItems;
  protected List compositeItems;
  protected List newAreaItems;
  protected List luckeyItems;
  protected List areaItems;
  /**
   * First visible grid position for each tab index 0 to 7, saved on cancel, dismiss and every
   * button click and restored in onShow.
   */
  public int[] scrollPositions = new int[8];

  static {
    instance = new BuildingDialog();
    drawableCache = new HashMap();
    pendingDownloads = new LinkedList();
    activeDownload = null;
    pendingImageLoads = new LinkedList();
    activeImageLoad = null;
    selectedIds = Collections.synchronizedList(new LinkedList());
  }

  protected BuildingDialog() {
  }

  /**
   * Returns null when nothing has been cached under the key.
   */
  public static Drawable getCachedDrawable(String key) {
    return (Drawable)drawableCache.get(key);
  }

  /**
   * The load is queued even if one for the same key is already waiting, then started if no other
   * load is running.
   */
  public static void loadImageAsync(Context context, String key, ImageView imageView) {
    pendingImageLoads.addLast(new ImageViewLoadTask2(context, key, imageView));
    startNextImageLoad();
  }

  /**
   * A key whose download is already running is no longer in pendingDownloads, so it passes this
   * check; the loop below either queues at the end of the list or returns at the first waiting
   * task with an equal key.
   */
  public static void queueDownload(Context context, String key, String path) {
    if (!drawableCache.containsKey(key))
    {
      // Queue the download only if no pending one has the same key
      Iterator iterator = pendingDownloads.iterator();
      do
      {
        if (!iterator.hasNext())
        {
          pendingDownloads.addLast(new ImageLoadTask4(context, key, path));
          startNextDownload();
          return;
        }
      }
      while (!((ImageLoadTask4)iterator.next()).key.equals(key));
    }
  }

  /**
   * The active slot is cleared only when the reporting task is the one in it, so a late report
   * from a task that was cancelled and replaced leaves the newer download in place.
   */
  public static void onDownloadFinished(ImageLoadTask4 task) {
    if (activeDownload == task)
      activeDownload = null;
    startNextDownload();
  }

  /**
   * Same rule as onDownloadFinished: a report from a task that is not the active one does not
   * clear the slot.
   */
  public static void onImageLoadFinished(ImageViewLoadTask2 task) {
    if (activeImageLoad == task)
      activeImageLoad = null;
    startNextImageLoad();
  }

  public static void cacheDrawable(String key, Drawable drawable) {
    drawableCache.put(key, drawable);
  }

  /**
   * Duplicates are kept; removeSelectedId removes only the first occurrence.
   */
  public static void addSelectedId(int id) {
    selectedIds.add(Integer.valueOf(id));
  }

  public static void showDialog(Activity activity) {
    if (instance != null)
      instance.show(activity);
  }

  /**
   * Drops the first matching id without handing it to HttpRequests.setLimit.
   */
  public static void removeSelectedId(int id) {
    selectedIds.remove(Integer.valueOf(id));
  }

  /**
   * HttpRequests.setLimit is called only for an id still held, so an id already released through
   * releaseSelectedIds is not passed a second time.
   */
  public static void removeSelectedIdAndRelease(int id) {
    if (selectedIds.contains(Integer.valueOf(id)))
    {
      selectedIds.remove(Integer.valueOf(id));
      HttpRequests.setLimit(id);
    }
  }

  public static void dismissDialog() {
    if (instance != null)
      instance.cancel();
  }

  public static BuildingDialog getInstance() {
    return instance;
  }

  public static void clearDrawableCache() {
    drawableCache.clear();
  }

  // Downloads run one at a time; the next one starts when the active one is done
  public static void startNextDownload() {
    // A task that reached FINISHED without reporting through onDownloadFinished is cleared here so
    // the queue does not stall behind it.
    if ((activeDownload != null) && (activeDownload.getStatus() == AsyncTask.Status.FINISHED))
      activeDownload = null;
    if ((activeDownload == null) && (pendingDownloads.peek() != null))
    {
      activeDownload = (ImageLoadTask4)pendingDownloads.poll();
      activeDownload.execute(new Void[0]);
    }
  }

  /**
   * Interrupts the running task if it has not finished and drops every waiting one; the active
   * slot is cleared even when cancel was not called.
   */
  public static void cancelDownloads() {
    if ((activeDownload != null) && (activeDownload.getStatus() != AsyncTask.Status.FINISHED))
      activeDownload.cancel(true);
    activeDownload = null;
    pendingDownloads.clear();
  }

  public static void startNextImageLoad() {
    if ((activeImageLoad != null) && (activeImageLoad.getStatus() == AsyncTask.Status.FINISHED))
      activeImageLoad = null;
    if ((activeImageLoad == null) && (pendingImageLoads.peek() != null))
    {
      activeImageLoad = (ImageViewLoadTask2)pendingImageLoads.poll();
      // Runs on the thread pool, but still only one load at a time because of the activeImageLoad
      // check above.
      activeImageLoad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }
  }

  public static void cancelImageLoads() {
    if ((activeImageLoad != null) && (activeImageLoad.getStatus() != AsyncTask.Status.FINISHED))
      activeImageLoad.cancel(true);
    activeImageLoad = null;
    pendingImageLoads.clear();
  }

  /**
   * Passes each held id to HttpRequests.setLimit, then empties the list; resetLists and release
   * both call this, so every tab render and every release gives up all outstanding lucky-list ids.
   */
  public static void releaseSelectedIds() {
    Iterator iterator = selectedIds.iterator();
    while (iterator.hasNext())
    {
      Integer id = (Integer)iterator.next();
      HttpRequests.setLimit(id.intValue());
    }
    selectedIds.clear();
  }

  /**
   * onLuckeyListCancelled uses this to tell whether a newer request is still held.
   */
  public static boolean hasNoSelectedIds() {
    return selectedIds.isEmpty();
  }

  @Override
  protected ViewGroup resolveContentParent(Context context) {
    // Inflated without a parent, so the layout params set further down are the only size the root
    // view gets.
    this.rootView = ((RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_building, null));
    this.topFrame = ((RelativeLayout)this.rootView.findViewById(R.id.dialog_building_frame_top));
    this.tab1 = ((ImageView)this.rootView.findViewById(R.id.dialog_building_tab1));
    this.tab2 = ((ImageView)this.rootView.findViewById(R.id.dialog_building_tab2));
    this.tab3 = ((ImageView)this.rootView.findViewById(R.id.dialog_building_tab3));
    this.tab4 = ((ImageView)this.rootView.findViewById(R.id.dialog_building_tab4));
    this.tab5 = ((ImageView)this.rootView.findViewById(R.id.dialog_building_tab5));
    this.tab6 = ((ImageView)this.rootView.findViewById(R.id.dialog_building_tab6));
    this.tab7 = ((ImageView)this.rootView.findViewById(R.id.dialog_building_tab7));
    this.tab8 = ((ImageView)this.rootView.findViewById(R.id.dialog_building_tab8));
    this.tabBar = ((ImageView)this.rootView.findViewById(R.id.dialog_building_bar));
    this.closeButton = ((ImageView)this.rootView.findViewById(R.id.dialog_building_btn_close));
    this.mainFrame = ((RelativeLayout)this.rootView.findViewById(R.id.dialog_building_frame_main));
    this.targetFrame = ((LinearLayout)this.rootView.findViewById(R.id.dialog_building_target_frame));
    this.targetTopFrame = ((LinearLayout)this.rootView.findViewById(R.id.dialog_building_target_top_frame));
    this.luckeyLimitFrame = ((LinearLayout)this.rootView.findViewById(R.id.dialog_building_luckey_limit_frame));
    this.luckeyLimitText = ((TextView)this.rootView.findViewById(R.id.dialog_building_luckey_limit));
    this.collectionDetailButton = ((ImageView)this.rootView.findViewById(R.id.dialog_building_btn_collection_detail));
    this.targetGrid = ((GridView)this.rootView.findViewById(R.id.dialog_building_target_grid));
    this.newmapFrame = ((LinearLayout)this.rootView.findViewById(R.id.dialog_building_newmap_frame));
    this.newmapTextFrame = ((RelativeLayout)this.rootView.findViewById(R.id.dialog_building_newmap_text_frame));
    this.newmapText = ((TextView)this.rootView.findViewById(R.id.dialog_building_newmap_text));
    this.newmapButton = ((ImageView)this.rootView.findViewById(R.id.dialog_building_btn_newmap));
    this.bottomFrame = ((RelativeLayout)this.rootView.findViewById(R.id.dialog_building_frame_bottom));
    this.pageBase = ((RelativeLayout)this.rootView.findViewById(R.id.dialog_building_page_base));
    this.pageFrame = ((LinearLayout)this.rootView.findViewById(R.id.dialog_building_page_frame));
    this.pageLeftButton = ((ImageView)this.rootView.findViewById(R.id.dialog_building_btn_page_left));
    this.pageText = ((TextView)this.rootView.findViewById(R.id.dialog_building_page));
    this.pageRightButton = ((ImageView)this.rootView.findViewById(R.id.dialog_building_btn_page_right));
    this.bottomBar = ((ImageView)this.rootView.findViewById(R.id.dialog_building_bottom_bar));
    this.creditBase = ((RelativeLayout)this.rootView.findViewById(R.id.dialog_building_credit_base));
    this.creditLevel = ((TextView)this.rootView.findViewById(R.id.dialog_building_credit_level));
    this.creditMoney = ((TextView)this.rootView.findViewById(R.id.dialog_building_credit_money));
    this.creditCoin = ((TextView)this.rootView.findViewById(R.id.dialog_building_credit_coin));
    this.coinAddButton = ((ImageView)this.rootView.findViewById(R.id.dialog_building_btn_coin_add));
    this.luckeyBase = ((RelativeLayout)this.rootView.findViewById(R.id.dialog_building_luckey_base));
    this.luckeyTicketTown = ((TextView)this.rootView.findViewById(R.id.dialog_building_luckey_ticket_town));
    this.luckeyTicketJewel = ((TextView)this.rootView.findViewById(R.id.dialog_building_luckey_ticket_jewel));
    this.luckeyCoin = ((TextView)this.rootView.findViewById(R.id.dialog_building_luckey_coin));
    this.luckeyPoint = ((TextView)this.rootView.findViewById(R.id.dialog_building_luckey_point));
    // Starts at the 800x480 design size so scaleView can scale it with the fit factors; width and
    // height are then replaced by the visible screen size.
    this.rootView.setLayoutParams(new ViewGroup.LayoutParams(800, 480));
    // Runs before any tab is drawn, so the credit or lucky bar chosen here follows the tab still
    // stored in args, 0 by default.
    updateCreditInfo(context);
    // The optional frames start hidden; showTab and the list methods turn them on per tab.
    this.newmapFrame.setVisibility(View.GONE);
    this.collectionDetailButton.setVisibility(View.GONE);
    this.luckeyLimitFrame.setVisibility(View.GONE);
    this.pageBase.setVisibility(View.GONE);
    // The lists are created only here, so resetLists and showTab need this method to have run
    // first.
    this.buildingItems = new ArrayList();
    this.compositeItems = new ArrayList();
    this.newAreaItems = new ArrayList();
    this.luckeyItems = new ArrayList();
    this.areaItems = new ArrayList();
    this.buildingAdapter = new BuildingListAdapter(context, R.layout.dialog_building_content, this.buildingItems);
    this.newAreaAdapter = new AreaListAdapter(context, R.layout.dialog_newarea_content, this.compositeItems);
    this.compositeAdapter = new CompositeListAdapter(context, R.layout.dialog_building_composite_content, this.newAreaItems);
    this.luckeyAdapter = new LuckeyListAdapter(context, R.layout.dialog_building_luckey_content, this.luckeyItems);
    this.areaAdapter = new NewAreaAdapter2(context, R.layout.dialog_newarea_content, this.areaItems);
    // Every adapter gets the same fit scale as the root view so its cells match the scaled layout.
    this.buildingAdapter.setScale(ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
    this.newAreaAdapter.setScale(ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
    this.compositeAdapter.setScale(ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
    this.luckeyAdapter.setScale(ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
    this.areaAdapter.setScale(ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
    Utility.scaleView(this.rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
    this.rootView.getLayoutParams().width = ScreenSize.getVisibleRight();
    this.rootView.getLayoutParams().height = ScreenSize.getVisibleBottom();
    this.rootView.requestLayout();
    // Buttons and pageBase route to onClick, grid cells to onItemClick.
    this.tab1.setOnClickListener(this);
    this.tab2.setOnClickListener(this);
    this.tab3.setOnClickListener(this);
    this.tab4.setOnClickListener(this);
    this.tab5.setOnClickListener(this);
    this.tab6.setOnClickListener(this);
    this.tab7.setOnClickListener(this);
    this.tab8.setOnClickListener(this);
    this.pageLeftButton.setOnClickListener(this);
    this.pageRightButton.setOnClickListener(this);
    this.closeButton.setOnClickListener(this);
    this.newmapButton.setOnClickListener(this);
    this.collectionDetailButton.setOnClickListener(this);
    this.coinAddButton.setOnClickListener(this);
    // pageBase gets a listener, but onClick returns at once for it.
    this.pageBase.setOnClickListener(this);
    this.targetGrid.setOnItemClickListener(this);
    // During a story the tab, close, page and coin-add buttons lose their listeners; newmap,
    // collection detail, pageBase and grid clicks stay wired, and showTab re-enables at most one
    // tab.
    if (StoryManager.getInstance().isPlaying())
    {
      this.tab1.setOnClickListener(null);
      this.tab2.setOnClickListener(null);
      this.tab3.setOnClickListener(null);
      this.tab4.setOnClickListener(null);
      this.tab5.setOnClickListener(null);
      this.tab6.setOnClickListener(null);
      this.tab7.setOnClickListener(null);
      this.tab8.setOnClickListener(null);
      this.closeButton.setOnClickListener(null);
      this.pageLeftButton.setOnClickListener(null);
      this.pageRightButton.setOnClickListener(null);
      this.coinAddButton.setOnClickListener(null);
    }
    return this.rootView;
  }

  protected ViewGroup showTab(Context context, int tab, int scrollPosition)
  {
    // -1 when no tab has been stored yet, so the first call always counts as a tab change and
    // resets page_now.
    int previousTab = this.args.getInt("tab", -1);
    // Clears lists, cached drawables and queued loads and releases held request ids before
    // anything new is queued.
    resetLists();
    this.args.putInt("tab", tab);
    // Paging is kept when the same tab is redrawn by the page buttons or refresh, and restarts at
    // page 0 on a switch.
    if (tab != previousTab)
      this.args.putInt("page_now", 0);
    // The selected tab shows its _b image and every other tab its _a image.
    if (tab == 0)
      this.tab1.setImageResource(R.drawable.bldlist_kind01_b);
    else
      this.tab1.setImageResource(R.drawable.bldlist_kind01_a);
    if (tab == 1)
      this.tab2.setImageResource(R.drawable.bldlist_kind02_b);
    else
      this.tab2.setImageResource(R.drawable.bldlist_kind02_a);
    if (tab == 2)
      this.tab3.setImageResource(R.drawable.bldlist_kind04_b);
    else
      this.tab3.setImageResource(R.drawable.bldlist_kind04_a);
    if (tab == 3)
      this.tab4.setImageResource(R.drawable.bldlist_kind03_b);
    else
      this.tab4.setImageResource(R.drawable.bldlist_kind03_a);
    if (tab == 4)
      this.tab5.setImageResource(R.drawable.bldlist_kind05_b);
    else
      this.tab5.setImageResource(R.drawable.bldlist_kind05_a);
    if (tab == 5)
      this.tab6.setImageResource(R.drawable.bldlist_kind06_b);
    else
      this.tab6.setImageResource(R.drawable.bldlist_kind06_a);
    if (tab == 6)
      this.tab7.setImageResource(R.drawable.bldlist_kind07_b);
    else
      this.tab7.setImageResource(R.drawable.bldlist_kind07_a);
    if (tab == 7)
      this.tab8.setImageResource(R.drawable.bldlist_kind08_b);
    else
      this.tab8.setImageResource(R.drawable.bldlist_kind08_a);
    // Runs after the new tab is stored, so tab 6 swaps the credit bar for the lucky bar.
    updateCreditInfo(context);
    this.newmapFrame.setVisibility(View.GONE);
    this.collectionDetailButton.setVisibility(View.GONE);
    this.luckeyLimitFrame.setVisibility(View.GONE);
    if (StoryManager.getInstance().isPlaying())
    {
      StoryManager storyManager = StoryManager.getInstance();
      ArrowOverlay arrowOverlay = ArrowOverlay.getInstance();
      int targetId = storyManager.getStoryId();
      int targetStep = storyManager.getGroupIndex();
      // The arrow is hidden only on a tab change; redrawing the same tab keeps it.
      if (tab != previousTab)
        arrowOverlay.hide();
      // During the tutorial only the tab the arrow points at stays clickable
      this.tab1.setOnClickListener(null);
      this.tab2.setOnClickListener(null);
      this.tab3.setOnClickListener(null);
      this.tab4.setOnClickListener(null);
      this.tab5.setOnClickListener(null);
      this.tab6.setOnClickListener(null);
      this.tab7.setOnClickListener(null);
      this.tab8.setOnClickListener(null);
      // Stories 1000 and 1001 at group index 1 point at tab index 1, story 1002 at tab index 2
      // with x offset 210; offsets are scaled, so a fit scale of 1.5 gives (int)(130 * 1.5) = 195.
      // Once the user is on the target tab no branch matches, all tabs stay disabled, and only the
      // expected item in onBuildingClick responds.
      if ((targetId == 1000) && (targetStep == 1) && (tab != 1))
      {
        arrowOverlay.setType(1);
        arrowOverlay.setOffsetX((int)(130.0F * ScreenSize.getFitScaleX()));
        arrowOverlay.setOffsetY((int)(50.0F * ScreenSize.getFitScaleY()));
        arrowOverlay.showOverlay(context, this.rootView);
        this.tab2.setOnClickListener(this);
      }
      else if ((targetId == 1001) && (targetStep == 1) && (tab != 1))
      {
        arrowOverlay.setType(1);
        arrowOverlay.setOffsetX((int)(130.0F * ScreenSize.getFitScaleX()));
        arrowOverlay.setOffsetY((int)(50.0F * ScreenSize.getFitScaleY()));
        arrowOverlay.showOverlay(context, this.rootView);
        this.tab2.setOnClickListener(this);
      }
      else if ((targetId == 1002) && (targetStep == 1) && (tab != 2))
      {
        arrowOverlay.setType(1);
        arrowOverlay.setOffsetX((int)(210.0F * ScreenSize.getFitScaleX()));
        arrowOverlay.setOffsetY((int)(50.0F * ScreenSize.getFitScaleY()));
        arrowOverlay.showOverlay(context, this.rootView);
        this.tab3.setOnClickListener(this);
      }
    }
    // Tab 6 does not fill the grid here: showNewAreaEmpty sends a request and
    // onLuckeyListSucceeded draws the list when it answers.
    switch (tab)
    {
    case 0:
      showBuildingList(context, tab, scrollPosition);
      break;
    case 1:
      showBuildingList(context, tab, scrollPosition);
      break;
    case 2:
      showBuildingList(context, tab, scrollPosition);
      break;
    case 3:
      showBuildingList(context, tab, scrollPosition);
      break;
    case 4:
      showBuildingList(context, tab, scrollPosition);
      break;
    case 5:
      showCompositeList(context, tab, scrollPosition);
      break;
    case 6:
      showNewAreaEmpty(context, tab, scrollPosition);
      break;
    case 7:
      showAreaList(context, tab, scrollPosition);
      break;
    default:
      showBuildingList(context, tab, scrollPosition);
      break;
    }
    // Returns the shared grid whichever tab was drawn.
    return this.targetGrid;
  }

  @Override
  public void cancel()
  {
    // Clearing dialog lets the next show build a fresh dialog and views, and makes late request
    // replies do nothing.
    if (this.dialog != null)
    {
      this.dialog.cancel();
      this.dialog = null;
    }
  }

  @Override
  public void show(Activity activity)
  {
    if (this.dialog == null)
    {
      // Reopens on the last tab stored in args, 0 the first time, with that tab's saved scroll
      // position.
      int tab = this.args.getInt("tab", 0);
      int scrollPosition = this.scrollPositions[tab];
      // Keeps the application context for later redraws and requests made from callbacks.
      this.context = activity.getApplicationContext();
      this.resultCode = 0;
      // Clears the result code and any input lock left from the previous showing.
      this.inputLocked = false;
      if (StoryManager.getInstance().isPlaying())
        setCancelable(false);
      else
        setCancelable(true);
      // Views are built before the dialog is created and shown; only then does showTab fill the
      // grid.
      this.contentParent = resolveContentParent(activity);
      this.dialog = createDialog(activity, this.contentParent, this.contentParent.getLayoutParams());
      this.dialog.show();
      showTab(activity, tab, scrollPosition);
    }
    else if (this.args.getBoolean("update"))
    {
      // When the dialog is already showing, it is redrawn only if another caller set the update
      // flag, which is cleared first.
      this.args.putBoolean("update", false);
      refresh();
    }
  }

  /**
   * Position can land on a padding cell, whose item is null and is ignored.
   */
  public void onBuildingClick(View view, int position)
  {
    BuildingInfo buildingInfo = (BuildingInfo)this.buildingItems.get(position);
    int tab = this.args.getInt("tab");
    if (buildingInfo != null)
    {
      // Outside a story any building gives result code 1 with its characterId in select.
      if (!StoryManager.getInstance().isPlaying())
      {
        this.args.putInt("select", buildingInfo.characterId);
        setResultCode(1);
      }
      else
      {
        StoryManager storyManager = StoryManager.getInstance();
        ArrowOverlay arrowOverlay = ArrowOverlay.getInstance();
        int targetId = storyManager.getStoryId();
        int targetStep = storyManager.getGroupIndex();
        // During a story only the expected building counts: characterId 1002 for story 1000 and
        // 1001 for story 1001, both on tab index 1, and 1009 for story 1002 on tab index 2; any
        // other tap does nothing.
        if ((targetId == 1000) && (targetStep == 1) && (tab == 1))
        {
          if (buildingInfo.characterId == 1002)
          {
            this.args.putInt("select", buildingInfo.characterId);
            setResultCode(1);
            arrowOverlay.hide();
          }
        }
        else if ((targetId == 1001) && (targetStep == 1) && (tab == 1))
        {
          if (buildingInfo.characterId == 1001)
          {
            this.args.putInt("select", buildingInfo.characterId);
            setResultCode(1);
            arrowOverlay.hide();
          }
        }
        else if ((targetId == 1002) && (targetStep == 1) && (tab == 2) && (buildingInfo.characterId == 1009))
        {
          this.args.putInt("select", buildingInfo.characterId);
          setResultCode(1);
          arrowOverlay.hide();
        }
      }
    }
  }

  /**
   * The int returned by getLuckeyBonusList is kept in selectedIds so resetLists, release or a
   * failure can hand it to HttpRequests.setLimit.
   */
  public void requestBuildingList(RequestCallback listener)
  {
    Context context = this.context;
    addSelectedId(GameRequests.getLuckeyBonusList(GameData.getUserId(context), GameData.getSessionId(context), GameData.getSessionKey(context), 0, -1, listener));
  }

  public void onLuckeyListCancelled(ConnectTask task)
  {
    DebugLog.info("Debug", "onGetLuckeyBonusListConnectCancelled()");
    // The empty lucky view is shown only if the dialog is still open on the lucky tab and no other
    // request is held: a tab change cancels the request, and the new tab keeps its list.
    if ((this.dialog != null) && (hasNoSelectedIds()) && (this.args.getInt("tab") == 6))
      showEmptyLuckey(this.context);
  }

  /**
   * A failure while the dialog is open releases every held id, shows the placeholder lucky view
   * and sets result code 9; a reply after cancel changes nothing.
   */
  public void onLuckeyListFailed(ConnectTask task, HttpResult result)
  {
    DebugLog.info("Debug", "onGetLuckeyBonusListConnectFailed()");
    if (this.dialog != null)
    {
      releaseSelectedIds();
      showEmptyLuckey(this.context);
      setResultCode(9);
    }
  }

  /**
   * The server data is stored first (save, seller reset, bonus time from startTime, saved time
   * from endTime, one applySeller per job) so showLuckeyList reads the new sellers and time; its
   * resetLists then releases the held id.
   */
  public void onLuckeyListSucceeded(ConnectTask task, HttpResult result, BuildQueue buildQueue)
  {
    DebugLog.info("Debug", "onGetLuckeyBonusListConnectSucceeded()");
    if (this.dialog != null)
    {
      GameData.applyServerSave(buildQueue);
      GameData.resetSellerState();
      GameData.setBonusTime(buildQueue.startTime);
      GameData.setSavedTime(buildQueue.endTime);
      for (int i = 0; i < buildQueue.jobs.length; i++)
        GameData.applySeller(buildQueue.jobs[i]);
      showLuckeyList(this.context);
    }
  }

  @Override
  public void release()
  {
    // resetLists dereferences every list, so it has to run before the lists are set to null below.
    super.release();
    releaseSelectedIds();
    resetLists();
    cancelImageLoads();
    cancelDownloads();
    clearDrawableCache();
    this.topFrame = null;
    this.rootView = null;
    this.tab1 = null;
    this.tab2 = null;
    this.tab3 = null;
    this.tab4 = null;
    this.tab5 = null;
    this.tab6 = null;
    this.tab7 = null;
    this.tab8 = null;
    this.tabBar = null;
    this.closeButton = null;
    this.mainFrame = null;
    this.targetFrame = null;
    this.targetTopFrame = null;
    this.luckeyLimitFrame = null;
    this.luckeyLimitText = null;
    this.collectionDetailButton = null;
    this.targetGrid = null;
    this.newmapFrame = null;
    this.newmapTextFrame = null;
    this.newmapText = null;
    this.newmapButton = null;
    this.bottomFrame = null;
    this.pageBase = null;
    this.pageFrame = null;
    this.pageLeftButton = null;
    this.pageText = null;
    this.pageRightButton = null;
    this.bottomBar = null;
    this.creditBase = null;
    this.creditLevel = null;
    this.creditMoney = null;
    this.creditCoin = null;
    this.coinAddButton = null;
    this.luckeyBase = null;
    this.luckeyTicketTown = null;
    this.luckeyTicketJewel = null;
    this.luckeyCoin = null;
    this.luckeyPoint = null;
    this.buildingAdapter = null;
    this.newAreaAdapter = null;
    this.compositeAdapter = null;
    this.luckeyAdapter = null;
    this.areaAdapter = null;
    if (this.buildingItems != null)
    {
      this.buildingItems.clear();
      this.buildingItems = null;
    }
    if (this.compositeItems != null)
    {
      this.compositeItems.clear();
      this.compositeItems = null;
    }
    if (this.newAreaItems != null)
    {
      this.newAreaItems.clear();
      this.newAreaItems = null;
    }
    if (this.luckeyItems != null)
    {
      this.luckeyItems.clear();
      this.luckeyItems = null;
    }
    if (this.areaItems != null)
    {
      this.areaItems.clear();
      this.areaItems = null;
    }
  }

  /**
   * Reads tab with default 0, so before any tab is stored the credit bar is the one shown.
   */
  protected void updateCreditInfo(Context context)
  {
    int tab = this.args.getInt("tab", 0);
    TownObject userInfo = GameData.getUserInfo();
    // Values are clamped before formatting: money to 0 through 99999999999, coins and both ticket
    // counts to 0 through 99999, points to 0 through 9999999; an income of 123456789012 is passed
    // on as 99999999999.
    long money = Utility.clamp(userInfo.income, 0L, 99999999999L);
    long coin = Utility.clamp(userInfo.capacity, 0L, 99999L);
    long point = Utility.clamp(userInfo.lastUpdate, 0L, 9999999L);
    long townTickets = Utility.clamp(GameData.getRewardCount(10), 0L, 99999L);
    long jewelTickets = Utility.clamp(GameData.getRewardCount(9), 0L, 99999L);
    this.creditLevel.setText(Integer.toString(userInfo.level));
    this.creditMoney.setText(Utility.formatWithSeparators(money, 3));
    this.creditCoin.setText(Utility.formatWithSeparators(coin, 3));
    this.luckeyTicketTown.setText(Utility.formatWithSeparators(townTickets, 3));
    this.luckeyTicketJewel.setText(Utility.formatWithSeparators(jewelTickets, 3));
    // The lucky bar shows the same clamped coin value as the credit bar.
    this.luckeyCoin.setText(Utility.formatWithSeparators(coin, 3));
    this.luckeyPoint.setText(String.format("%spt", new Object[] { Utility.formatWithSeparators(point, 3) }));
    if (tab == 6)
    {
      this.creditBase.setVisibility(View.GONE);
      this.luckeyBase.setVisibility(View.VISIBLE);
      return;
    }
    this.creditBase.setVisibility(View.VISIBLE);
    this.luckeyBase.setVisibility(View.GONE);
  }

  protected void showBuildingList(Context context, int tab, int scrollPosition)
  {
    // 20 cells per page; pageMax is the length, capped at 1000, divided by 20 and rounded up: 45
    // buildings give (45 + 19) / 20 = 3 pages, 0 give 0, which the page text still shows as 1 / 1.
    int pageSize = 20;
    BuildingInfo[] buildings = GameTables.listBuildings(tab);
    int pageMax = (Math.min(buildings.length, 1000) + pageSize - 1) / pageSize;
    int pageNow = this.args.getInt("page_now", 0);
    this.args.putInt("page_max", pageMax);
    this.pageText.setText(String.format("%d / %d", new Object[] { Integer.valueOf(pageNow + 1), Integer.valueOf(Math.max(pageMax, 1)) }));
    // The pager shows only for two or more pages; with 0 or 1 pages both arrows are hidden too,
    // since page 0 is then both first and last.
    if (pageMax > 1)
      this.pageBase.setVisibility(View.VISIBLE);
    else
      this.pageBase.setVisibility(View.INVISIBLE);
    if (pageNow <= 0)
      this.pageLeftButton.setVisibility(View.INVISIBLE);
    else
      this.pageLeftButton.setVisibility(View.VISIBLE);
    if (pageNow >= pageMax - 1)
      this.pageRightButton.setVisibility(View.INVISIBLE);
    else
      this.pageRightButton.setVisibility(View.VISIBLE);
    this.newmapFrame.setVisibility(View.GONE);
    this.collectionDetailButton.setVisibility(View.GONE);
    this.buildingItems.clear();
    // Takes entries pageNow*20 through pageNow*20+19, skipping positions past the end and null
    // entries; each kept building queues its image with descriptionKey as both cache key and path.
    for (int i = 0; i < pageSize; i++)
    {
      int index = pageNow * pageSize + i;
      BuildingInfo buildingInfo;
      if (index < buildings.length)
        buildingInfo = buildings[index];
      else
        buildingInfo = null;
      if (buildingInfo != null)
        this.buildingItems.add(buildingInfo);
      if (buildingInfo != null)
        queueDownload(context, buildingInfo.descriptionKey, buildingInfo.descriptionKey);
    }
    // Pad the grid with empty cells
    if (this.buildingItems.size() > 5)
    {
      do
      {
        this.buildingItems.add(null);
      }
      while (this.buildingItems.size() % 5 != 1);
    }
    // Starts the first queued download if none is running; when one already runs this does
    // nothing.
    startNextDownload();
    this.targetGrid.setAdapter(this.buildingAdapter);
    this.targetGrid.setNumColumns(5);
    this.buildingAdapter.notifyDataSetChanged();
  }

  public void onCompositeClick(View view, int position)
  {
    BuildingEntry2 entry = (BuildingEntry2)this.compositeItems.get(position);
    // Both grid cells hold the same entry, so the column decides the type: position 0 gives
    // select_type 0, position 1 gives 1, with result code 2.
    int selectType = position % 2;
    if (entry != null)
    {
      this.args.putInt("select", entry.growSeconds);
      this.args.putInt("select_type", selectType);
      setResultCode(2);
    }
  }

  public void showLuckeyList(Context context)
  {
    List sellerList = GameData.getSellerList();
    long savedTime = GameData.getSavedTime();
    // resetLists runs only after the seller list and saved time have been read, and it releases
    // any held request id.
    resetLists();
    this.pageText.setText(String.format("%d / %d", new Object[] { Integer.valueOf(1), Integer.valueOf(Math.max(1, 1)) }));
    this.pageBase.setVisibility(View.INVISIBLE);
    this.pageLeftButton.setVisibility(View.INVISIBLE);
    this.pageRightButton.setVisibility(View.INVISIBLE);
    // The placeholder stays for any language code other than 1 and 2; code 1 formats the saved
    // time year first, code 2 month first.
    String limitText = "----/--/-- --:--";
    if (GameData.getDeviceLanguage() == 1)
      limitText = Utility.formatUnixTime(savedTime, "yyyy/MM/dd HH:mm");
    else if (GameData.getDeviceLanguage() == 2)
      limitText = Utility.formatUnixTime(savedTime, "MM/dd/yyyy HH:mm");
    this.luckeyLimitText.setText(context.getString(R.string.text_screen_83, new Object[] { limitText }));
    this.luckeyLimitFrame.setVisibility(View.VISIBLE);
    this.collectionDetailButton.setVisibility(View.VISIBLE);
    updateCreditInfo(context);
    this.luckeyItems.clear();
    Iterator iterator = sellerList.iterator();
    while (iterator.hasNext())
    {
      GachaListEntry entry = (GachaListEntry)iterator.next();
      this.luckeyItems.add(entry);
    }
    // Pad the grid with empty cells
    if (this.luckeyItems.size() > 5)
    {
      do
      {
        this.luckeyItems.add(null);
      }
      while (this.luckeyItems.size() % 5 != 1);
    }
    this.targetGrid.setAdapter(this.luckeyAdapter);
    this.targetGrid.setNumColumns(5);
    this.luckeyAdapter.notifyDataSetChanged();
  }

  protected void showCompositeList(Context context, int tab, int scrollPosition)
  {
    // The current stage and its object's rarity select the link entry; the entry found by building
    // count is used only to decide whether to fall back.
    int stage = GameData.getCurrentStageObject().rarity;
    int buildingCount = GameData.getBuildingCount();
    int stageLevel = GameData.getCurrentStage();
    BuildingEntry2 entry = GameTables.findLink(stageLevel, stage);
    CodeEntry codeEntry = GameTables.findByCode(buildingCount);
    // When both lookups fail, the entry for rarity minus one is tried, so rarity 3 retries
    // findLink(stageLevel, 2).
    if ((entry == null) && (codeEntry == null))
      entry = GameTables.findLink(stageLevel, stage - 1);
    this.pageBase.setVisibility(View.INVISIBLE);
    // The newmap frame, whose button gives result code 6, shows only when no entry was found.
    if (entry != null)
      this.newmapFrame.setVisibility(View.GONE);
    else
      this.newmapFrame.setVisibility(View.VISIBLE);
    this.collectionDetailButton.setVisibility(View.GONE);
    this.compositeItems.clear();
    if (entry != null)
    {
      // The one entry fills both cells of the 2-column grid, and onCompositeClick tells them apart
      // by column.
      for (int i = 0; i < 2; i++)
        this.compositeItems.add(entry);
    }
    this.targetGrid.setAdapter(this.newAreaAdapter);
    this.targetGrid.setNumColumns(2);
    this.newAreaAdapter.notifyDataSetChanged();
  }

  public void onLuckeyClick(View view, int position)
  {
    // Null padding cells are ignored; a lucky item gives result code 4 with its id.
    GachaListEntry entry = (GachaListEntry)this.luckeyItems.get(position);
    if (entry != null)
    {
      this.args.putInt("select", entry.id);
      setResultCode(4);
    }
  }

  /**
   * Used when the lucky request fails or is cancelled: clears lists, held ids and image loads, and
   * shows the placeholder time and the collection-detail button.
   */
  public void showEmptyLuckey(Context context)
  {
    resetLists();
    this.pageText.setText(String.format("%d / %d", new Object[] { Integer.valueOf(1), Integer.valueOf(Math.max(1, 1)) }));
    this.pageBase.setVisibility(View.INVISIBLE);
    this.pageLeftButton.setVisibility(View.INVISIBLE);
    this.pageRightButton.setVisibility(View.INVISIBLE);
    this.luckeyLimitText.setText(context.getString(R.string.text_screen_83, new Object[] { "----/--/-- --:--" }));
    this.luckeyLimitFrame.setVisibility(View.VISIBLE);
    this.collectionDetailButton.setVisibility(View.VISIBLE);
  }

  /**
   * Draws the lucky frame with the placeholder time and sends the lucky-list request; the grid is
   * filled later by onLuckeyListSucceeded or left empty by the failure and cancel handlers.
   */
  protected void showNewAreaEmpty(Context context, int tab, int scrollPosition)
  {
    this.pageText.setText(String.format("%d / %d", new Object[] { Integer.valueOf(1), Integer.valueOf(Math.max(1, 1)) }));
    this.pageBase.setVisibility(View.INVISIBLE);
    this.pageLeftButton.setVisibility(View.INVISIBLE);
    this.pageRightButton.setVisibility(View.INVISIBLE);
    this.luckeyLimitText.setText(context.getString(R.string.text_screen_83, new Object[] { "----/--/-- --:--" }));
    this.luckeyLimitFrame.setVisibility(View.VISIBLE);
    this.collectionDetailButton.setVisibility(View.VISIBLE);
    requestBuildingList(new BuildingRequestCallback(this));
  }

  /**
   * A non-null area gives result code 5 with its shopId in select.
   */
  public void onAreaClick(View view, int position)
  {
    AreaEntry entry = (AreaEntry)this.areaItems.get(position);
    if (entry != null)
    {
      this.args.putInt("select", entry.shopId);
      setResultCode(5);
    }
  }

  /**
   * Pages like showBuildingList, with 2 columns and only entries whose visible flag is set; hidden
   * entries leave the page shorter than 20 rather than pulling entries from the next page.
   */
  protected void showAreaList(Context context, int tab, int scrollPosition)
  {
    int pageSize = 20;
    AreaEntry[] areas = GameTables.getSortedQuests();
    int pageMax = (Math.min(areas.length, 1000) + pageSize - 1) / pageSize;
    int pageNow = this.args.getInt("page_now", 0);
    this.args.putInt("page_max", pageMax);
    this.pageText.setText(String.format("%d / %d", new Object[] { Integer.valueOf(pageNow + 1), Integer.valueOf(Math.max(pageMax, 1)) }));
    if (pageMax > 1)
      this.pageBase.setVisibility(View.VISIBLE);
    else
      this.pageBase.setVisibility(View.INVISIBLE);
    if (pageNow <= 0)
      this.pageLeftButton.setVisibility(View.INVISIBLE);
    else
      this.pageLeftButton.setVisibility(View.VISIBLE);
    if (pageNow >= pageMax - 1)
      this.pageRightButton.setVisibility(View.INVISIBLE);
    else
      this.pageRightButton.setVisibility(View.VISIBLE);
    this.newmapFrame.setVisibility(View.GONE);
    this.collectionDetailButton.setVisibility(View.GONE);
    this.areaItems.clear();
    for (int i = 0; i < pageSize; i++)
    {
      int index = pageNow * pageSize + i;
      AreaEntry entry;
      if (index < areas.length)
        entry = areas[index];
      else
        entry = null;
      if ((entry != null) && (entry.visible))
      {
        this.areaItems.add(entry);
        // description serves as both cache key and download path.
        queueDownload(context, entry.description, entry.description);
      }
    }
    // Pad the grid with empty cells
    if (this.areaItems.size() > 2)
    {
      do
      {
        this.areaItems.add(null);
      }
      while (this.areaItems.size() % 2 != 1);
    }
    startNextDownload();
    this.targetGrid.setAdapter(this.areaAdapter);
    this.targetGrid.setNumColumns(2);
    this.buildingAdapter.notifyDataSetChanged();
  }

  @Override
  public void onCancel(DialogInterface dialogInterface)
  {
    // Saves the current tab's first visible position so onShow can restore it; skipped once
    // release has cleared the grid.
    super.onCancel(dialogInterface);
    if (this.targetGrid != null)
      this.scrollPositions[this.args.getInt("tab")] = this.targetGrid.getFirstVisiblePosition();
  }

  @Override
  public void onClick(View view)
  {
    // Nothing reacts while input is locked, and taps on pageBase stop here.
    if ((!this.inputLocked) && (view != this.pageBase))
    {
      super.onClick(view);
      // logCloseEvent is told whether the close button was the one pressed.
      super.logCloseEvent(view == this.closeButton);
      int currentTab = this.args.getInt("tab");
      int pageNow = this.args.getInt("page_now");
      int pageMax = this.args.getInt("page_max");
      // The scroll position is saved before any switch so returning to this tab can restore it.
      this.scrollPositions[currentTab] = this.targetGrid.getFirstVisiblePosition();
      // Tapping the tab already shown does nothing; a new tab is drawn through showTab from the
      // top.
      if ((view == this.tab1) && (currentTab != 0))
        showTab(this.context, 0, 0);
      else if ((view == this.tab2) && (currentTab != 1))
        showTab(this.context, 1, 0);
      else if ((view == this.tab3) && (currentTab != 2))
        showTab(this.context, 2, 0);
      else if ((view == this.tab4) && (currentTab != 3))
        showTab(this.context, 3, 0);
      else if ((view == this.tab5) && (currentTab != 4))
        showTab(this.context, 4, 0);
      else if ((view == this.tab6) && (currentTab != 5))
        showTab(this.context, 5, 0);
      else if ((view == this.tab7) && (currentTab != 6))
        showTab(this.context, 6, 0);
      else if ((view == this.tab8) && (currentTab != 7))
        showTab(this.context, 7, 0);
      else if (view == this.pageLeftButton)
      {
        // page_now stays within 0 to page_max - 1, and the new page starts from the top.
        if (pageNow > 0)
        {
          this.args.putInt("page_now", pageNow - 1);
          this.scrollPositions[currentTab] = 0;
          showTab(this.context, currentTab, 0);
        }
      }
      else if (view == this.pageRightButton)
      {
        if (pageNow < pageMax - 1)
        {
          this.args.putInt("page_now", pageNow + 1);
          this.scrollPositions[currentTab] = 0;
          showTab(this.context, currentTab, 0);
        }
      }
      else if (view == this.newmapButton)
      {
        // Newmap and coin-add set their code and dismiss; collection detail sets code 7 and leaves
        // the dialog open.
        setResultCode(6);
        this.dialog.dismiss();
      }
      else if (view == this.collectionDetailButton)
      {
        setResultCode(7);
      }
      else if (view == this.coinAddButton)
      {
        setResultCode(8);
        this.dialog.dismiss();
      }
      else if (view == this.closeButton)
      {
        // Cancels, so onCancel stores the scroll position.
        this.dialog.cancel();
      }
    }
  }

  @Override
  public void onDismiss(DialogInterface dialogInterface)
  {
    super.onDismiss(dialogInterface);
    if (this.targetGrid != null)
      this.scrollPositions[this.args.getInt("tab")] = this.targetGrid.getFirstVisiblePosition();
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // Padding cells have a null item: they skip logCloseEvent but still reach the tab handler,
    // which ignores them.
    if (!this.inputLocked)
    {
      int tab = this.args.getInt("tab");
      if (parent.getItemAtPosition(position) != null)
        super.logCloseEvent(false);
      // Same mapping as showTab, except that unknown tab values do nothing.
      switch (tab)
      {
      case 0:
        onBuildingClick(view, position);
        break;
      case 1:
        onBuildingClick(view, position);
        break;
      case 2:
        onBuildingClick(view, position);
        break;
      case 3:
        onBuildingClick(view, position);
        break;
      case 4:
        onBuildingClick(view, position);
        break;
      case 5:
        onCompositeClick(view, position);
        break;
      case 6:
        onLuckeyClick(view, position);
        break;
      case 7:
        onAreaClick(view, position);
        break;
      default:
        break;
      }
    }
  }

  @Override
  public void onShow(DialogInterface dialogInterface)
  {
    super.onShow(dialogInterface);
    // Restores the saved scroll position once the dialog is on screen.
    if (this.targetGrid != null)
      this.targetGrid.setSelection(this.scrollPositions[this.args.getInt("tab")]);
  }

  /**
   * Does nothing while the dialog is closed; show calls this when the update flag is set.
   */
  public void refresh()
  {
    if (this.dialog != null)
      reloadTab();
  }

  protected void reloadTab()
  {
    Context context = this.context;
    // Redraws the same tab, so page_now is kept; resetLists runs here and again inside showTab.
    int tab = this.args.getInt("tab", 0);
    int scrollPosition = this.scrollPositions[tab];
    resetLists();
    showTab(context, tab, scrollPosition);
  }

  protected void resetLists()
  {
    // Held request ids go to HttpRequests.setLimit, image tasks are cancelled and cached drawables
    // dropped before the lists are emptied; the lists must exist, which resolveContentParent
    // ensures.
    releaseSelectedIds();
    cancelImageLoads();
    cancelDownloads();
    clearDrawableCache();
    this.buildingItems.clear();
    this.compositeItems.clear();
    this.newAreaItems.clear();
    this.luckeyItems.clear();
    this.areaItems.clear();
  }
}
