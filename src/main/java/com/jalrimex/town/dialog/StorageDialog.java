/*
 * Shows one shared storage dialog whose seven tab buttons switch a paged grid between placements
 * filtered by tab, sorted fields, category-0 table items and sorted crops, 20 entries per page.
 * The chosen entry is reported through the "select" argument and a result code. The tab, the
 * current page and the page count live in the inherited args bundle, while each tab's scroll
 * position is kept in scrollPositions across dismiss and show. Every render cancels pending loads,
 * empties the static drawable cache and queues one drawable load per visible entry. Those loads
 * run one at a time through static queues, with a done callback starting the next; image loads use
 * a second queue of the same shape.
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
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.AppConstants;
import com.jalrimex.town.data.AreaEntry;
import com.jalrimex.town.data.BuildingEntry;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.CropStorageItem;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.InventoryItem;
import com.jalrimex.town.data.ItemInfo2;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps one instance plus static loader state, so the statics below are shared by every show of
 * the dialog. The views and lists exist only between resolveContentParent and release.
 */
public class StorageDialog extends BaseDialog implements AdapterView.OnItemClickListener, AppConstants {
    /**
     * Created eagerly. The constructor is protected, so callers reach the dialog through the
     * static helpers or getInstance, and each helper guards against null.
     */
    private static StorageDialog instance = new StorageDialog();
    /**
     * Keyed by the path given to enqueueDrawable and filled through cacheDrawable. It is emptied
     * on every tab or page render through clearLists.
     */
    protected static HashMap drawableCache = new HashMap();
    /**
     * Pending drawable loads, with at most one entry per key, since enqueueDrawable skips keys
     * that are already queued or cached.
     */
    protected static LinkedList drawableQueue = new LinkedList();
    /**
     * The one drawable load in flight, or null. Only processNextDrawable starts a task and records
     * it here.
     */
    protected static DrawableLoadTask2 currentDrawableTask = null;
    /**
     * Pending image loads; duplicates are allowed here.
     */
    protected static LinkedList imageQueue = new LinkedList();
    /**
     * The one image load in flight, or null; it is set only by processNextImage.
     */
    protected static ImageLoadTask3 currentImageTask = null;
    /**
     * Each adapter wraps the list of the same kind below, so refilling that list and calling
     * notifyDataSetChanged updates the grid without building a new adapter.
     */
    protected StorageGridAdapter itemAdapter;
    protected StorageContentAdapter equipmentAdapter;
    protected StorageItemAdapter decorationAdapter;
    protected NewAreaAdapter areaAdapter;
    /**
     * Backing lists for the four adapters. They are padded with null cells, which the select
     * methods and onItemClick treat as empty slots.
     */
    protected List items;
    protected List equipments;
    protected List decorations;
    protected List areas;
    public RelativeLayout rootView;
    public RelativeLayout frameTop;
    public ImageView tabButton1;
    public ImageView tabButton2;
    public ImageView tabButton3;
    public ImageView tabButton4;
    public ImageView tabButton5;
    public ImageView tabButton6;
    public ImageView tabButton7;
    public ImageView topBar;
    public ImageView closeButton;
    public RelativeLayout frameMain;
    public GridView gridView;
    public RelativeLayout emptyFrame;
    public ImageView emptyShadow;
    public TextView emptyText;
    public RelativeLayout frameBottom;
    public RelativeLayout pageBase;
    public LinearLayout pageFrame;
    public ImageView pageLeftButton;
    public TextView pageText;
    public ImageView pageRightButton;
    public ImageView bottomBar;
    public RelativeLayout creditBase;
    public TextView creditLevelText;
    public TextView creditMoneyText;
    public TextView creditCoinText;
    /**
     * One saved first-visible grid position per tab index, 0 to 6. It is written on cancel,
     * dismiss and every accepted click, and applied in onShow.
     */
    public int[] scrollPositions = new int[7];

    protected StorageDialog() {
    }

    /**
     * Returns null while the key has not been loaded yet, or after the cache has been cleared.
     */
    public static Drawable getCachedDrawable(String key) {
        return (Drawable) drawableCache.get(key);
    }

    /**
     * Unlike enqueueDrawable, this queues every request without checking for duplicates, then
     * tries to start it at once.
     */
    public static void loadImage(Context context, String path, ImageView destPane) {
        imageQueue.addLast(new ImageLoadTask3(context, path, destPane));
        processNextImage();
    }

    /**
     * Ignores a path that is cached or already waiting, so entries sharing one key produce a
     * single queued load. The task currently running has already been taken off the queue, so its
     * key is not part of this check.
     */
    public static void enqueueDrawable(Context context, String path, String resName) {
        if (!drawableCache.containsKey(path)) {
            boolean foundInQueue = false;
            for (Iterator iter = drawableQueue.iterator(); iter.hasNext(); ) {
                if (((DrawableLoadTask2) iter.next()).key.equals(path)) {
                    foundInQueue = true;
                    break;
                }
            }
            if (!foundInQueue) {
                drawableQueue.addLast(new DrawableLoadTask2(context, path, resName));
                processNextDrawable();
            }
        }
    }

    /**
     * Clears the current slot only if the finishing task is the one recorded. A callback from a
     * task that cancelDrawableTasks already replaced therefore leaves the newer task alone. Either
     * way, the next queued load is then tried.
     */
    public static void onDrawableTaskDone(DrawableLoadTask2 task) {
        if (currentDrawableTask == task) {
            currentDrawableTask = null;
        }
        processNextDrawable();
    }

    /**
     * Same rule as onDrawableTaskDone, applied to the image queue.
     */
    public static void onImageTaskDone(ImageLoadTask3 task) {
        if (currentImageTask == task) {
            currentImageTask = null;
        }
        processNextImage();
    }

    public static void cacheDrawable(String key, Drawable resource) {
        drawableCache.put(key, resource);
    }

    /**
     * Does nothing when no instance exists. Otherwise it builds and shows the window, or reloads
     * an open one when the "update" flag is set.
     */
    public static void show64(Activity activity) {
        if (instance != null) {
            instance.show(activity);
        }
    }

    /**
     * Routes to cancel, which does nothing when no dialog window exists.
     */
    public static void dismiss() {
        if (instance != null) {
            instance.cancel();
        }
    }

    /**
     * Rebuilds the current tab, but only while the dialog window exists.
     */
    public static void refresh() {
        if (instance != null) {
            instance.reload();
        }
    }

    public static StorageDialog getInstance() {
        return instance;
    }

    /**
     * Drops every cached drawable, so anything displayed again must be queued and loaded anew.
     */
    public static void clearDrawableCache() {
        drawableCache.clear();
    }

    // Queued loads run one at a time; the next starts once the current one has finished.
    public static void processNextDrawable() {
        // The condition holds only for a non-null task whose status is FINISHED. Such a task is
        // dropped so the queue can move on even if its done callback has not cleared it yet. A
        // pending or running task stays recorded, and nothing new starts.
        if (!(currentDrawableTask == null || currentDrawableTask.getStatus() != AsyncTask.Status.FINISHED || currentDrawableTask == null)) {
            currentDrawableTask = null;
        }
        // Starts at most one task per call; the rest wait for onDrawableTaskDone.
        if (currentDrawableTask == null && drawableQueue.peek() != null) {
            currentDrawableTask = (DrawableLoadTask2) drawableQueue.poll();
            currentDrawableTask.execute(new Void[0]);
        }
    }

    public static void cancelDrawableTasks() {
        // True only for a non-null task that has not finished, since finished tasks need no
        // cancel. Passing true to cancel may interrupt the worker thread.
        if (!(currentDrawableTask == null || currentDrawableTask.getStatus() == AsyncTask.Status.FINISHED || currentDrawableTask == null)) {
            currentDrawableTask.cancel(true);
        }
        // Cleared whatever the task state, so a later processNextDrawable starts fresh. Drawables
        // already stored in the cache stay there.
        currentDrawableTask = null;
        drawableQueue.clear();
    }

    public static void processNextImage() {
        // Same rule as processNextDrawable: only a recorded task that has finished is released
        // here.
        if (!(currentImageTask == null || currentImageTask.getStatus() != AsyncTask.Status.FINISHED || currentImageTask == null)) {
            currentImageTask = null;
        }
        if (currentImageTask == null && imageQueue.peek() != null) {
            currentImageTask = (ImageLoadTask3) imageQueue.poll();
            // the task waits for a drawable task to fill the cache: off the serial executor that
            // the drawable tasks and requests run on
            currentImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
    }

    /**
     * Cancels only an unfinished image task, then empties the image queue.
     */
    public static void cancelImageTasks() {
        if (!(currentImageTask == null || currentImageTask.getStatus() == AsyncTask.Status.FINISHED || currentImageTask == null)) {
            currentImageTask.cancel(true);
        }
        currentImageTask = null;
        imageQueue.clear();
    }

    @Override
    protected ViewGroup resolveContentParent(Context context) {
        // Inflated with no parent, so the root carries no layout params until the fixed size is
        // set below.
        this.rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_storage, null);
        this.frameTop = (RelativeLayout) this.rootView.findViewById(R.id.dialog_storage_frame_top);
        this.tabButton1 = (ImageView) this.rootView.findViewById(R.id.dialog_storage_tab1);
        this.tabButton2 = (ImageView) this.rootView.findViewById(R.id.dialog_storage_tab2);
        this.tabButton3 = (ImageView) this.rootView.findViewById(R.id.dialog_storage_tab3);
        this.tabButton4 = (ImageView) this.rootView.findViewById(R.id.dialog_storage_tab4);
        this.tabButton5 = (ImageView) this.rootView.findViewById(R.id.dialog_storage_tab5);
        this.tabButton6 = (ImageView) this.rootView.findViewById(R.id.dialog_storage_tab6);
        this.tabButton7 = (ImageView) this.rootView.findViewById(R.id.dialog_storage_tab7);
        this.topBar = (ImageView) this.rootView.findViewById(R.id.dialog_storage_bar);
        this.closeButton = (ImageView) this.rootView.findViewById(R.id.dialog_storage_btn_close);
        this.frameMain = (RelativeLayout) this.rootView.findViewById(R.id.dialog_storage_frame_main);
        this.gridView = (GridView) this.rootView.findViewById(R.id.dialog_storage_target_grid);
        this.emptyFrame = (RelativeLayout) this.rootView.findViewById(R.id.dialog_storage_empty_frame);
        this.emptyShadow = (ImageView) this.rootView.findViewById(R.id.dialog_storage_empty_shadow);
        this.emptyText = (TextView) this.rootView.findViewById(R.id.dialog_storage_empty_text);
        this.frameBottom = (RelativeLayout) this.rootView.findViewById(R.id.dialog_storage_frame_bottom);
        this.pageBase = (RelativeLayout) this.rootView.findViewById(R.id.dialog_storage_page_base);
        this.pageFrame = (LinearLayout) this.rootView.findViewById(R.id.dialog_storage_page_frame);
        this.pageLeftButton = (ImageView) this.rootView.findViewById(R.id.dialog_storage_btn_page_left);
        this.pageText = (TextView) this.rootView.findViewById(R.id.dialog_storage_page);
        this.pageRightButton = (ImageView) this.rootView.findViewById(R.id.dialog_storage_btn_page_right);
        this.bottomBar = (ImageView) this.rootView.findViewById(R.id.dialog_storage_bottom_bar);
        this.creditBase = (RelativeLayout) this.rootView.findViewById(R.id.dialog_storage_credit_base);
        this.creditLevelText = (TextView) this.rootView.findViewById(R.id.dialog_storage_credit_level);
        this.creditMoneyText = (TextView) this.rootView.findViewById(R.id.dialog_storage_credit_money);
        this.creditCoinText = (TextView) this.rootView.findViewById(R.id.dialog_storage_credit_coin);
        TownObject user = GameData.getUserInfo();
        // Clamps the values before display: money to 0..999999999 and coin to 0..999999. For
        // example, a negative income shows as 0, and a capacity of 1500000 shows as 999999.
        long money = Math.min(Math.max(user.income, 0L), 999999999);
        long coin = Math.min(Math.max(user.capacity, 0L), 999999);
        // Gives the root an 800x480 layout before scaling. The width and height set after
        // scaleView replace these with the visible screen bounds, and those assignments need the
        // params object created here.
        this.rootView.setLayoutParams(new ViewGroup.LayoutParams(800, 480));
        this.creditLevelText.setText(Integer.toString(user.level));
        this.creditMoneyText.setText(Utility.formatWithSeparators(money, 3));
        this.creditCoinText.setText(Utility.formatWithSeparators(coin, 3));
        // Hidden until a page method sets the visibility from the page count.
        this.pageBase.setVisibility(View.GONE);
        // The adapters are created once over these lists, so later code must refill the same list
        // objects rather than assign new ones.
        this.items = new ArrayList();
        this.equipments = new ArrayList();
        this.decorations = new ArrayList();
        this.areas = new ArrayList();
        this.itemAdapter = new StorageGridAdapter(context, R.layout.dialog_storage_content, this.items);
        this.equipmentAdapter = new StorageContentAdapter(context, R.layout.dialog_storage_content, this.equipments);
        this.decorationAdapter = new StorageItemAdapter(context, R.layout.dialog_storage_content_item, this.decorations);
        this.areaAdapter = new NewAreaAdapter(context, R.layout.dialog_newarea_content, this.areas);
        this.itemAdapter.setScale(ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
        this.equipmentAdapter.setScale(ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
        this.decorationAdapter.setScale(ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
        this.areaAdapter.setScale(ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
        Utility.scaleView(this.rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
        this.rootView.getLayoutParams().width = ScreenSize.getVisibleRight();
        this.rootView.getLayoutParams().height = ScreenSize.getVisibleBottom();
        this.rootView.requestLayout();
        // This object receives every button click, and onClick tells the buttons apart by
        // identity.
        this.tabButton1.setOnClickListener(this);
        this.tabButton2.setOnClickListener(this);
        this.tabButton3.setOnClickListener(this);
        this.tabButton4.setOnClickListener(this);
        this.tabButton5.setOnClickListener(this);
        this.tabButton6.setOnClickListener(this);
        this.tabButton7.setOnClickListener(this);
        this.pageLeftButton.setOnClickListener(this);
        this.pageRightButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        // pageBase gets a listener only so that it consumes taps; onClick returns early for it.
        this.pageBase.setOnClickListener(this);
        this.gridView.setOnItemClickListener(this);
        return this.rootView;
    }

    @Override
    public void cancel() {
        // Nulls the field after cancelling, so the next show builds a fresh window and fresh
        // views.
        if (this.dialog != null) {
            this.dialog.cancel();
            this.dialog = null;
        }
    }

    @Override
    public void show(Activity activity) {
        // On first show, builds the views and window, then renders the tab stored in args,
        // defaulting to 0. A repeat call while the dialog is open reloads only if "update" is set.
        // The flag is cleared first, so a second call does not reload again.
        if (this.dialog == null) {
            int tab = this.args.getInt("tab", 0);
            int cursorPos = this.scrollPositions[tab];
            // Only the application context is kept between calls. The activity is used just for
            // inflating the views and building the window.
            this.context = activity.getApplicationContext();
            this.resultCode = 0;
            this.inputLocked = false;
            this.contentParent = resolveContentParent(activity);
            this.dialog = createDialog(activity, this.contentParent, this.contentParent.getLayoutParams());
            this.dialog.show();
            showTab(activity, tab, cursorPos);
        } else if (this.args.getBoolean("update")) {
            this.args.putBoolean("update", false);
            reload();
        }
    }

    /**
     * page_now is reset to 0 only when the tab differs from the stored one. The page arrows store
     * a new page and call with the same tab, so they keep their page. With no tab stored, the
     * default of -1 makes the first render start at page 0.
     */
    protected void showTab(Context context, int tab, int cursorPos) {
        TownObject user = GameData.getUserInfo();
        long money = Math.min(Math.max(user.income, 0L), 999999999);
        long coin = Math.min(Math.max(user.capacity, 0L), 999999);
        int oldTab = this.args.getInt("tab", -1);
        // Cancels pending loads and empties the drawable cache before anything is queued for the
        // new page.
        clearLists();
        this.args.putInt("tab", tab);
        if (tab != oldTab) {
            this.args.putInt("page_now", 0);
        }
        // Each tab button shows its _b image when selected and its _a image otherwise. Exactly one
        // button is selected for tabs 0 to 6, and none for any other value.
        if (tab == 0) {
            this.tabButton1.setImageResource(R.drawable.storage_kind02_b);
        } else {
            this.tabButton1.setImageResource(R.drawable.storage_kind02_a);
        }
        if (tab == 1) {
            this.tabButton2.setImageResource(R.drawable.bldlist_kind02_b);
        } else {
            this.tabButton2.setImageResource(R.drawable.bldlist_kind02_a);
        }
        if (tab == 2) {
            this.tabButton3.setImageResource(R.drawable.bldlist_kind04_b);
        } else {
            this.tabButton3.setImageResource(R.drawable.bldlist_kind04_a);
        }
        if (tab == 3) {
            this.tabButton4.setImageResource(R.drawable.bldlist_kind03_b);
        } else {
            this.tabButton4.setImageResource(R.drawable.bldlist_kind03_a);
        }
        if (tab == 4) {
            this.tabButton5.setImageResource(R.drawable.bldlist_kind05_b);
        } else {
            this.tabButton5.setImageResource(R.drawable.bldlist_kind05_a);
        }
        if (tab == 5) {
            this.tabButton6.setImageResource(R.drawable.storage_kind01_b);
        } else {
            this.tabButton6.setImageResource(R.drawable.storage_kind01_a);
        }
        if (tab == 6) {
            this.tabButton7.setImageResource(R.drawable.bldlist_kind08_b);
        } else {
            this.tabButton7.setImageResource(R.drawable.bldlist_kind08_a);
        }
        // Credits are refreshed on every render, using the same clamps as at inflation.
        this.creditLevelText.setText(Integer.toString(user.level));
        this.creditMoneyText.setText(Utility.formatWithSeparators(money, 3));
        this.creditCoinText.setText(Utility.formatWithSeparators(coin, 3));
        // Tab 0 lists fields, tab 5 lists table items and tab 6 lists crops. Tabs 1 to 4, and any
        // other value, list placements filtered by the tab number.
        switch (tab) {
            case 0:
                showEquipmentPage(context, tab, cursorPos);
                return;
            case 1:
            case 2:
            case 3:
            case 4:
            default:
                showItemPage(context, tab, cursorPos);
                return;
            case 5:
                showDecorationPage(context, tab, cursorPos);
                return;
            case 6:
                showAreaPage(context, tab, cursorPos);
                return;
        }
    }

    /**
     * Padding cells are null, so a tap on one leaves "select" and the result code unchanged.
     * Result code 1 marks a placement; the other select methods use 2, 3 and 4.
     */
    public void selectItem(View view, int position) {
        CropStorageItem item = (CropStorageItem) this.items.get(position);
        if (item != null) {
            this.args.putInt("select", item.id);
            setResultCode(1);
        }
    }

    @Override
    public void release() {
        // clearLists must run before the lists are nulled, because it calls clear on each of them.
        // It also stops both loaders and empties the static cache.
        super.release();
        clearLists();
        cancelImageTasks();
        cancelDrawableTasks();
        clearDrawableCache();
        this.rootView = null;
        this.frameTop = null;
        this.tabButton1 = null;
        this.tabButton2 = null;
        this.tabButton3 = null;
        this.tabButton4 = null;
        this.tabButton5 = null;
        this.tabButton6 = null;
        this.tabButton7 = null;
        this.topBar = null;
        this.closeButton = null;
        this.frameMain = null;
        this.gridView = null;
        this.emptyFrame = null;
        this.emptyShadow = null;
        this.emptyText = null;
        this.frameBottom = null;
        this.bottomBar = null;
        this.creditBase = null;
        this.creditLevelText = null;
        this.creditMoneyText = null;
        this.creditCoinText = null;
        this.itemAdapter = null;
        this.equipmentAdapter = null;
        this.decorationAdapter = null;
        this.areaAdapter = null;
        if (this.items != null) {
            this.items.clear();
            this.items = null;
        }
        if (this.equipments != null) {
            this.equipments.clear();
            this.equipments = null;
        }
        if (this.decorations != null) {
            this.decorations.clear();
            this.decorations = null;
        }
        if (this.areas != null) {
            this.areas.clear();
            this.areas = null;
        }
    }

    protected void showItemPage(Context context, int tab, int cursorPos) {
        BuildingInfo buildingInfo;
        CropStorageItem item;
        // Only the slice for the current page is copied into items below.
        CropStorageItem[] sorted = GameData.getPlacementsFiltered(tab);
        int size = sorted.length;
        this.args.getInt("page_max", 1);
        int nowPage = this.args.getInt("page_now", 0);
        // The page count is the ceiling of the entry count over 20, with the count capped at 1000
        // and the result never below 1. For example, 45 entries give (45 + 19) / 20 = 3 pages, 0
        // entries still give 1 page, and 1500 entries are capped to 50 pages.
        int nextPage = Math.max(((Math.min(size, 1000) + 20) - 1) / 20, 1);
        // Pulls a stale page back into range, for example after entries were removed: page_now 3
        // with 3 pages becomes 2.
        if (nowPage >= nextPage) {
            nowPage = nextPage - 1;
        }
        this.args.putInt("page_now", nowPage);
        this.args.putInt("page_max", nextPage);
        // Shown one-based, so page_now 0 of 3 pages reads 1 / 3.
        this.pageText.setText(String.format("%d / %d", new Object[]{Integer.valueOf(nowPage + 1), Integer.valueOf(Math.max(nextPage, 1))}));
        // Navigation shows only when there is more than one page. INVISIBLE, unlike GONE, keeps
        // its layout space.
        if (nextPage > 1) {
            this.pageBase.setVisibility(View.VISIBLE);
        } else {
            this.pageBase.setVisibility(View.INVISIBLE);
        }
        // Each arrow hides at its end: the left arrow on the first page, the right arrow on the
        // last.
        if (nowPage <= 0) {
            this.pageLeftButton.setVisibility(View.INVISIBLE);
        } else {
            this.pageLeftButton.setVisibility(View.VISIBLE);
        }
        if (nowPage >= nextPage - 1) {
            this.pageRightButton.setVisibility(View.INVISIBLE);
        } else {
            this.pageRightButton.setVisibility(View.VISIBLE);
        }
        if (sorted.length <= 0) {
            this.emptyFrame.setVisibility(View.VISIBLE);
        } else {
            this.emptyFrame.setVisibility(View.GONE);
        }
        this.items.clear();
        // Fills at most 20 slots starting at nowPage * 20. For example, page 2 covers indices 40
        // to 59 and stops early at the end of the array.
        for (int i = 0; i < 20; i++) {
            int pos = (nowPage * 20) + i;
            if (pos < sorted.length) {
                item = sorted[pos];
            } else {
                item = null;
            }
            if (item != null) {
                // The building record supplies the key used both to load the entry's drawable and
                // to cache it.
                buildingInfo = GameTables.findBuilding(item.typeId);
            } else {
                buildingInfo = null;
            }
            if (item != null) {
                this.items.add(item);
            }
            if (item != null) {
                enqueueDrawable(context, buildingInfo.descriptionKey, buildingInfo.descriptionKey);
            }
        }
        // With more than five entries, null cells are appended until the count is one past a
        // multiple of five, and at least one is always added. For example, 7 entries grow to 11
        // with four nulls. 6 entries also grow to 11, because the loop adds before it checks. Five
        // or fewer entries get no padding.
        if (this.items.size() > 5) {
            do {
                this.items.add(null);
            } while (this.items.size() % 5 != 1);
        }
        // Starts a queued load if none is running, for example when the previous task has just
        // finished.
        processNextDrawable();
        // Swaps the grid to this tab's adapter and a five-column layout on each render.
        this.gridView.setAdapter(this.itemAdapter);
        this.gridView.setNumColumns(5);
        this.itemAdapter.notifyDataSetChanged();
    }

    public void selectEquipment(View view, int position) {
        BuildingEntry item = (BuildingEntry) this.equipments.get(position);
        if (item != null) {
            // The entry's left value is stored as the selection, with result code 2.
            this.args.putInt("select", item.left);
            setResultCode(2);
        }
    }

    protected void showEquipmentPage(Context context, int tab, int cursorPos) {
        // Same paging as showItemPage, over sorted field entries. Each entry's building is looked
        // up by its top value.
        BuildingEntry[] sorted = GameData.getSortedFields();
        int size = sorted.length;
        this.args.getInt("page_max", 1);
        int nowPage = this.args.getInt("page_now", 0);
        int nextPage = Math.max(((Math.min(size, 1000) + 20) - 1) / 20, 1);
        if (nowPage >= nextPage) {
            nowPage = nextPage - 1;
        }
        this.args.putInt("page_now", nowPage);
        this.args.putInt("page_max", nextPage);
        this.pageText.setText(String.format("%d / %d", new Object[]{Integer.valueOf(nowPage + 1), Integer.valueOf(Math.max(nextPage, 1))}));
        if (nextPage > 1) {
            this.pageBase.setVisibility(View.VISIBLE);
        } else {
            this.pageBase.setVisibility(View.INVISIBLE);
        }
        if (nowPage <= 0) {
            this.pageLeftButton.setVisibility(View.INVISIBLE);
        } else {
            this.pageLeftButton.setVisibility(View.VISIBLE);
        }
        if (nowPage >= nextPage - 1) {
            this.pageRightButton.setVisibility(View.INVISIBLE);
        } else {
            this.pageRightButton.setVisibility(View.VISIBLE);
        }
        if (sorted.length <= 0) {
            this.emptyFrame.setVisibility(View.VISIBLE);
        } else {
            this.emptyFrame.setVisibility(View.GONE);
        }
        this.equipments.clear();
        for (int i = 0; i < 20; i++) {
            int pos = (nowPage * 20) + i;
            BuildingEntry entry = null;
            if (pos < sorted.length) {
                entry = sorted[pos];
            }
            BuildingInfo info = null;
            if (entry != null) {
                info = GameTables.findBuilding(entry.top);
            }
            if (entry != null) {
                this.equipments.add(sorted[pos]);
            }
            if (entry != null) {
                enqueueDrawable(context, info.descriptionKey, info.descriptionKey);
            }
        }
        // Same five-column padding rule as showItemPage.
        if (this.equipments.size() > 5) {
            do {
                this.equipments.add(null);
            } while (this.equipments.size() % 5 != 1);
        }
        processNextDrawable();
        this.gridView.setAdapter(this.equipmentAdapter);
        this.gridView.setNumColumns(5);
        this.equipmentAdapter.notifyDataSetChanged();
    }

    public void selectDecoration(View view, int position) {
        ItemInfo2 item = (ItemInfo2) this.decorations.get(position);
        if (item != null) {
            // The ticketId is stored as the selection, with result code 3.
            this.args.putInt("select", item.ticketId);
            setResultCode(3);
        }
    }

    protected void showDecorationPage(Context context, int tab, int cursorPos) {
        // Lists category-0 table entries in three columns, with the same 20-per-page paging. Each
        // entry's description keys its drawable.
        ItemInfo2[] items2 = GameTables.getItemsByCategory(0);
        int size = items2.length;
        this.args.getInt("page_max", 1);
        int nowPage = this.args.getInt("page_now", 0);
        int nextPage = Math.max(((Math.min(size, 1000) + 20) - 1) / 20, 1);
        if (nowPage >= nextPage) {
            nowPage = nextPage - 1;
        }
        this.args.putInt("page_now", nowPage);
        this.args.putInt("page_max", nextPage);
        this.pageText.setText(String.format("%d / %d", new Object[]{Integer.valueOf(nowPage + 1), Integer.valueOf(Math.max(nextPage, 1))}));
        if (nextPage > 1) {
            this.pageBase.setVisibility(View.VISIBLE);
        } else {
            this.pageBase.setVisibility(View.INVISIBLE);
        }
        if (nowPage <= 0) {
            this.pageLeftButton.setVisibility(View.INVISIBLE);
        } else {
            this.pageLeftButton.setVisibility(View.VISIBLE);
        }
        if (nowPage >= nextPage - 1) {
            this.pageRightButton.setVisibility(View.INVISIBLE);
        } else {
            this.pageRightButton.setVisibility(View.VISIBLE);
        }
        if (items2.length <= 0) {
            this.emptyFrame.setVisibility(View.VISIBLE);
        } else {
            this.emptyFrame.setVisibility(View.GONE);
        }
        this.decorations.clear();
        for (int i = 0; i < 20; i++) {
            int pos = (nowPage * 20) + i;
            ItemInfo2 item = null;
            if (pos < items2.length) {
                item = items2[pos];
            }
            if (item != null) {
                this.decorations.add(item);
            }
            if (item != null) {
                enqueueDrawable(context, item.description, item.description);
            }
        }
        // Pads by threes: 4 entries grow to 7, while 3 or fewer get no padding.
        if (this.decorations.size() > 3) {
            do {
                this.decorations.add(null);
            } while (this.decorations.size() % 3 != 1);
        }
        processNextDrawable();
        this.gridView.setAdapter(this.decorationAdapter);
        this.gridView.setNumColumns(3);
        this.decorationAdapter.notifyDataSetChanged();
    }

    public void selectArea(View view, int position) {
        InventoryItem item = (InventoryItem) this.areas.get(position);
        if (item != null) {
            // The code is stored as the selection, with result code 4.
            this.args.putInt("select", item.code);
            setResultCode(4);
        }
    }

    protected void showAreaPage(Context context, int tab, int cursorPos) {
        // A two-column page over sorted crops. Each entry's code selects the table record whose
        // description keys its drawable.
        InventoryItem[] sorted = GameData.getSortedCrops();
        int size = sorted.length;
        this.args.getInt("page_max", 1);
        int nowPage = this.args.getInt("page_now", 0);
        int nextPage = Math.max(((Math.min(size, 1000) + 20) - 1) / 20, 1);
        if (nowPage >= nextPage) {
            nowPage = nextPage - 1;
        }
        this.args.putInt("page_now", nowPage);
        this.args.putInt("page_max", nextPage);
        this.pageText.setText(String.format("%d / %d", new Object[]{Integer.valueOf(nowPage + 1), Integer.valueOf(Math.max(nextPage, 1))}));
        if (nextPage > 1) {
            this.pageBase.setVisibility(View.VISIBLE);
        } else {
            this.pageBase.setVisibility(View.INVISIBLE);
        }
        if (nowPage <= 0) {
            this.pageLeftButton.setVisibility(View.INVISIBLE);
        } else {
            this.pageLeftButton.setVisibility(View.VISIBLE);
        }
        if (nowPage >= nextPage - 1) {
            this.pageRightButton.setVisibility(View.INVISIBLE);
        } else {
            this.pageRightButton.setVisibility(View.VISIBLE);
        }
        if (sorted.length <= 0) {
            this.emptyFrame.setVisibility(View.VISIBLE);
        } else {
            this.emptyFrame.setVisibility(View.GONE);
        }
        this.areas.clear();
        for (int i = 0; i < 20; i++) {
            int pos = (nowPage * 20) + i;
            InventoryItem area = null;
            if (pos < sorted.length) {
                area = sorted[pos];
            }
            AreaEntry areaInfo = null;
            if (area != null) {
                areaInfo = GameTables.findByIndex(area.code);
            }
            if (area != null) {
                this.areas.add(area);
            }
            if (area != null) {
                enqueueDrawable(context, areaInfo.description, areaInfo.description);
            }
        }
        // Pads by twos: 3 entries grow to 5, 4 entries also grow to 5, and 2 or fewer get no
        // padding.
        if (this.areas.size() > 2) {
            do {
                this.areas.add(null);
            } while (this.areas.size() % 2 != 1);
        }
        processNextDrawable();
        this.gridView.setAdapter(this.areaAdapter);
        this.gridView.setNumColumns(2);
        this.areaAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Saves the grid's first visible position for the current tab, so the next show can return
        // to it. This is skipped once the views are released.
        int tab = this.args.getInt("tab");
        if (this.gridView != null) {
            this.scrollPositions[tab] = this.gridView.getFirstVisiblePosition();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while input is locked, and on pageBase. For any other click, the
        // current tab's scroll position is saved first, because showTab replaces the grid
        // contents.
        if (!this.inputLocked && v != this.pageBase) {
            super.onClick(v);
            super.logCloseEvent(v == this.closeButton);
            // Bundle getInt returns 0 for a missing key; the page methods write all three keys on
            // every render.
            int tab = this.args.getInt("tab");
            int nowPage = this.args.getInt("page_now");
            int maxPage = this.args.getInt("page_max");
            this.scrollPositions[tab] = this.gridView.getFirstVisiblePosition();
            // A tab button acts only when it differs from the current tab, and passes a scroll
            // position of 0. Tapping the tab that is already open does nothing.
            if (v == this.tabButton1 && tab != 0) {
                showTab(this.context, 0, 0);
            } else if (v == this.tabButton2 && tab != 1) {
                showTab(this.context, 1, 0);
            } else if (v == this.tabButton3 && tab != 2) {
                showTab(this.context, 2, 0);
            } else if (v == this.tabButton4 && tab != 3) {
                showTab(this.context, 3, 0);
            } else if (v == this.tabButton5 && tab != 4) {
                showTab(this.context, 4, 0);
            } else if (v == this.tabButton6 && tab != 5) {
                showTab(this.context, 5, 0);
            } else if (v == this.tabButton7 && tab != 6) {
                showTab(this.context, 6, 0);
            } else if (v == this.pageLeftButton) {
                // The page arrows keep the tab and store the new page before calling showTab. They
                // also reset this tab's saved scroll position to 0.
                if (nowPage > 0) {
                    this.args.putInt("page_now", nowPage - 1);
                    this.scrollPositions[tab] = 0;
                    showTab(this.context, tab, 0);
                }
            } else if (v == this.pageRightButton) {
                if (nowPage < maxPage - 1) {
                    this.args.putInt("page_now", nowPage + 1);
                    this.scrollPositions[tab] = 0;
                    showTab(this.context, tab, 0);
                }
            } else if (v == this.closeButton) {
                this.dialog.cancel();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Saves the scroll position in the same way as onCancel.
        int tab = this.args.getInt("tab");
        if (this.gridView != null) {
            this.scrollPositions[tab] = this.gridView.getFirstVisiblePosition();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Null padding cells are still dispatched, but only non-null cells log a close event, and
        // every select method ignores null.
        if (!this.inputLocked) {
            int tab = this.args.getInt("tab");
            if (parent.getItemAtPosition(position) != null) {
                super.logCloseEvent(false);
            }
            // Same mapping as showTab, except that unknown tab values are ignored here instead of
            // falling to the placement list.
            switch (tab) {
                case 0:
                    selectEquipment(view, position);
                    return;
                case 1:
                case 2:
                case 3:
                case 4:
                    selectItem(view, position);
                    return;
                case 5:
                    selectDecoration(view, position);
                    return;
                case 6:
                    selectArea(view, position);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        int tab = this.args.getInt("tab");
        if (this.gridView != null) {
            // Restores the saved first visible position for the current tab once the window is
            // showing.
            this.gridView.setSelection(this.scrollPositions[tab]);
        }
    }

    public void reload() {
        // Does nothing while the dialog is not open.
        if (this.dialog != null) {
            restoreTab();
        }
    }

    protected void restoreTab() {
        Context context = this.context;
        // Re-renders the stored tab, defaulting to 0, and keeps the stored page. The page method
        // clamps that page if the entries have shrunk.
        int tab = this.args.getInt("tab", 0);
        int cursorPos = this.scrollPositions[tab];
        clearLists();
        showTab(context, tab, cursorPos);
    }

    protected void clearLists() {
        // Stops the image and drawable loads, drops the cached drawables, then empties all four
        // lists. The lists must be non-null, so this may only run between resolveContentParent and
        // release.
        cancelImageTasks();
        cancelDrawableTasks();
        clearDrawableCache();
        this.items.clear();
        this.equipments.clear();
        this.decorations.clear();
        this.areas.clear();
    }
}
