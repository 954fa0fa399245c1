/*
 * Builds and runs a single shared pop-up that lists crop entries from GameTables under two tabs.
 * It shows 20 entries per page in a 5-column grid, with page arrows, a level/money/coin bar and a
 * remembered scroll position for each tab. show() builds the layout through resolveContentParent,
 * shows the dialog, then calls showTab, which clears the grid, updates the tab images and credits
 * and fills the grid through populatePage and createItemView. Every click goes through onClick,
 * which either redraws through showTab or passes item cells to onItemClick. The args bundle holds
 * the shared state "tab", "page_now", "page_max" and "select", and while a story is playing only
 * the story 1001, step 2 path is clickable.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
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
import com.jalrimex.town.data.CropInfo;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.overlay.ArrowOverlay;
import com.jalrimex.town.story.StoryManager;

/**
 * The view fields are bound by resolveContentParent on each build and set to null by release, so
 * they are usable only between those two calls.
 */
public class GrowDialog extends BaseDialog implements AppConstants
{
    /**
     * Created when the class loads; showDialog, dismissDialog and getInstance all act on this one
     * object.
     */
    private static GrowDialog instance = new GrowDialog();

    // 共通追加パーツ
    public TextView levelText;
    public TextView moneyText;
    public TextView coinText;

    // 共通部品
    public ImageView coinAddButton;

    // レイアウト共通部品
    public RelativeLayout rootView;
    /**
     * Bound from R.layout.dialog_grow; contentTarget is the container that populatePage fills with
     * item cells and clearContent empties.
     */
    public RelativeLayout topFrame;
    public ImageView tab1Button;
    public ImageView tab2Button;
    public ImageView topBar;
    public ImageView closeButton;
    public RelativeLayout mainFrame;
    public ScrollView contentScroll;
    public RelativeLayout contentTarget;
    public RelativeLayout bottomFrame;
    public RelativeLayout pageBase;
    public LinearLayout pageFrame;
    public ImageView pageLeftButton;
    public TextView pageText;
    public ImageView pageRightButton;
    public ImageView bottomBar;
    public RelativeLayout creditBase;

    // タブ種別ごとのスクロール量
    protected int[] tabScrolls = new int[2];

    /**
     * Protected, so outside code cannot create further instances.
     */
    protected GrowDialog()
    {
        super();
    }

    /**
     * show builds the dialog only when none is open; otherwise it just reruns onShow to restore
     * the scroll position.
     */
    public static void showDialog(Activity activity)
    {
        if (instance != null)
        {
            instance.show(activity);
        }
    }

    /**
     * Goes through the overridden cancel, which also clears the dialog field so the next show
     * builds everything again.
     */
    public static void dismissDialog()
    {
        if (instance != null)
        {
            instance.cancel();
        }
    }

    public static GrowDialog getInstance()
    {
        return (instance);
    }

    /**
     * Binds every view field, sizes the root and wires the listeners, then returns rootView; show
     * passes it and its layout params to createDialog. This must run before showTab or
     * updateCredits, since both use the fields set here.
     */
    @Override
    protected ViewGroup resolveContentParent(Context context)
    {
        int tabType;

        // ダイアグ呼び出し種別を取得
        tabType = args.getInt("tab", 0);

        // ベースレイアウトの生成
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_grow, null);
        topFrame = (RelativeLayout) rootView.findViewById(R.id.dialog_grow_frame_top);
        tab1Button = (ImageView) rootView.findViewById(R.id.dialog_grow_tab1);
        tab2Button = (ImageView) rootView.findViewById(R.id.dialog_grow_tab2);
        topBar = (ImageView) rootView.findViewById(R.id.dialog_grow_bar);
        closeButton = (ImageView) rootView.findViewById(R.id.dialog_grow_btn_close);
        mainFrame = (RelativeLayout) rootView.findViewById(R.id.dialog_grow_frame_main);
        contentScroll = (ScrollView) rootView.findViewById(R.id.dialog_grow_frame_scroll);
        contentTarget = (RelativeLayout) rootView.findViewById(R.id.dialog_grow_target);
        bottomFrame = (RelativeLayout) rootView.findViewById(R.id.dialog_grow_frame_bottom);
        pageBase = (RelativeLayout) rootView.findViewById(R.id.dialog_grow_page_base);
        pageFrame = (LinearLayout) rootView.findViewById(R.id.dialog_grow_page_frame);
        pageLeftButton = (ImageView) rootView.findViewById(R.id.dialog_grow_btn_page_left);
        pageText = (TextView) rootView.findViewById(R.id.dialog_grow_page);
        pageRightButton = (ImageView) rootView.findViewById(R.id.dialog_grow_btn_page_right);
        bottomBar = (ImageView) rootView.findViewById(R.id.dialog_grow_bottom_bar);
        creditBase = (RelativeLayout) rootView.findViewById(R.id.dialog_grow_credit_base);
        levelText = (TextView) rootView.findViewById(R.id.dialog_grow_credit_level);
        moneyText = (TextView) rootView.findViewById(R.id.dialog_grow_credit_money);
        coinText = (TextView) rootView.findViewById(R.id.dialog_grow_credit_coin);
        coinAddButton = (ImageView) rootView.findViewById(R.id.dialog_grow_btn_coin_add);

        // 固定サイズのグリッド内に配置
        rootView.setLayoutParams(new ViewGroup.LayoutParams(800, 480));

        // クレジット領域を更新
        updateCredits(context);

        // 画面解像度にあわせて各種ビューのサイズを調整
        Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
        rootView.getLayoutParams().width = ScreenSize.getVisibleRight();
        rootView.getLayoutParams().height = ScreenSize.getVisibleBottom();
        rootView.requestLayout();

        // ボタンリスナの設定
        tab1Button.setOnClickListener(this);
        tab2Button.setOnClickListener(this);
        pageLeftButton.setOnClickListener(this);
        pageRightButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        coinAddButton.setOnClickListener(this);
        pageBase.setOnClickListener(this);

        // During a story the tabs, close and coin-add buttons lose their listeners; the page
        // arrows, pageBase and the item cells keep theirs.
        if (StoryManager.getInstance().isPlaying())
        {
            // ストーリー進行中は他の操作を禁止しチュートリアルの内容を表示
            StoryManager story;
            ArrowOverlay arrow;
            int storyId;
            int stepNo;

            // ストーリー関連情報の取得
            story = StoryManager.getInstance();
            arrow = ArrowOverlay.getInstance();
            storyId = story.getStoryId();
            stepNo = story.getGroupIndex();

            // 各種ボタンを無効化
            tab1Button.setOnClickListener(null);
            tab2Button.setOnClickListener(null);
            closeButton.setOnClickListener(null);
            coinAddButton.setOnClickListener(null);
            // Only for story 1001 at group index 2, with the dialog opened on a tab other than 0,
            // does the first tab get its listener back, and a type-1 arrow is placed over rootView
            // at offsets of 47 and 50 design units scaled to the screen.
            if (storyId == 1001 && stepNo == 2 && tabType != 0)
            {
                // 矢印を配置し植物タブボタンを有効に戻す
                arrow.setType(1);
                arrow.setOffsetX((int) (47.0F * ScreenSize.getFitScaleX()));
                arrow.setOffsetY((int) (50.0F * ScreenSize.getFitScaleY()));
                arrow.showOverlay(context, rootView);
                tab1Button.setOnClickListener(this);
            }
        }

        return (rootView);
    }

    /**
     * Builds one 160x200 cell placed by its index on the page in a 5-column grid. For example,
     * index 7 gives column 2 and row 1, so the margins are left 320 and top 200. The listener is
     * this dialog, so taps on the cell reach onClick.
     */
    protected ViewGroup createItemView(Context context, CropInfo item, int index)
    {
        TownObject user = GameData.getUserInfo();
        RelativeLayout view;
        TextView nameText;
        ImageView image;
        RelativeLayout lockFrame;
        TextView levelText;
        ImageView currencyImage;
        TextView tokkaText;
        ImageView newImage;

        view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_grow_content, null);
        nameText = (TextView) view.findViewById(R.id.dialog_grow_content_name);
        image = (ImageView) view.findViewById(R.id.dialog_grow_content_image);
        lockFrame = (RelativeLayout) view.findViewById(R.id.dialog_grow_content_lock_frame);
        levelText = (TextView) view.findViewById(R.id.dialog_grow_content_lock_level);
        currencyImage = (ImageView) view.findViewById(R.id.dialog_grow_content_currency);
        tokkaText = (TextView) view.findViewById(R.id.dialog_grow_content_price);
        newImage = (ImageView) view.findViewById(R.id.dialog_grow_content_new);

        RelativeLayout.LayoutParams params;

        params = new RelativeLayout.LayoutParams(160, 200);
        // index runs from 0 to 19 within the current page, so every page starts at the top-left
        // cell.
        params.setMargins((index % 5 * 160), index / 5 * 200, 0, 0);
        view.setLayoutParams(params);

        // アイテム固有情報
        view.setTag(item.questId);
        nameText.setText(TextureLoader.getString(context, item.name));
        image.setImageDrawable(TextureLoader.getDrawable(context, item.typeName));
        // kindName 0 shows the first coin icon with targetCount, 1 shows the second icon with
        // amount, and any other value leaves both views as inflated.
        switch(item.kindName)
        {
            case 0:
                currencyImage.setImageResource(R.drawable.bldlist_coin01_a);
                tokkaText.setText(Utility.formatWithSeparators(item.targetCount, 3));
                break;
            case 1:
                currencyImage.setImageResource(R.drawable.bldlist_coin02_a);
                tokkaText.setText(Utility.formatWithSeparators(item.amount, 3));
                break;
        }
        levelText.setText("Level "+Integer.toString(item.minLevel));

        // The cell shows its lock frame while the user's level is below minLevel.
        if (user.level < item.minLevel)
            lockFrame.setVisibility(View.VISIBLE);
        else
            lockFrame.setVisibility(View.GONE);

        if (item.repeatable)
            newImage.setVisibility(View.VISIBLE);
        else
            newImage.setVisibility(View.GONE);

        // Runs after the switch, so the placeholder replaces the price set above and the currency
        // icon is hidden.
        if (item.minLevel > user.level)
        {
            currencyImage.setVisibility(View.GONE);
            tokkaText.setText("??????");
        }

        // スケーリング＆イベント登録
        Utility.scaleView(view, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
        view.setOnClickListener(this);

        return (view);
    }

    /**
     * Clearing dialog makes the next show build a fresh dialog; calling this with no dialog open
     * does nothing.
     */
    @Override
    public void cancel()
    {
        // ダイアグを終了
        if (dialog != null)
        {
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Builds the dialog only when none exists. The saved scroll for the tab is read first, so
     * reopening returns to where that tab was left. The result code and the input lock are reset
     * on every build, and the dialog cannot be cancelled while a story is playing.
     */
    @Override
    public void show(Activity activity)
    {
        int tabType;
        int scrollY;

        // 既にダイアグが呼び出されている場合は再設定を行わない
        if (dialog == null)
        {
            // ダイアグ呼び出し種別を取得
            tabType = args.getInt("tab", 0);

            // ダイアグ呼び出し種別に応じたスクロール量を取得
            scrollY = this.tabScrolls[tabType];

            this.context = activity;
            resultCode = 0;
            inputLocked = false;

            if (StoryManager.getInstance().isPlaying())
            {
                setCancelable(false);
            }
            else
            {
                setCancelable(true);
            }

            // 呼び出し種別に応じたダイアログ表示
            contentParent = resolveContentParent(activity);
            // The content must be built before createDialog uses it. showTab runs after
            // dialog.show, so the cells are added to a dialog that is already shown.
            dialog = createDialog(activity, contentParent, contentParent.getLayoutParams());
            dialog.show();

            // タブ種別に応じた画面内容を表示
            showTab(activity, tabType, scrollY);
        }
        else
        {
            // 既に表示中の場合は表示時の処理のみ行う
            onShow(dialog);
        }
    }

    /**
     * Reads the old tab before overwriting it. A different tab resets page_now to 0, while the
     * same tab keeps the page_now that onClick has just set. On the first show, a missing "tab"
     * entry gives -1 here, which differs from the requested tab and so resets the page. A "tab"
     * entry that is present matches, and the stored page is kept.
     */
    protected void showTab(Context context, int tabType, int scrollY)
    {
        int oldTabType;

        oldTabType = args.getInt("tab", -1);

        // 既存表示クリア
        clearContent();

        // 共通表示組み立て
        args.putInt("tab", tabType);
        if (tabType != oldTabType)
        {
            args.putInt("page_now", 0);
        }

        // The selected tab uses its _b image and the other tab uses its _a image.
        if (tabType == 0)
            tab1Button.setImageResource(R.drawable.plantlist_kind01_b);
        else
            tab1Button.setImageResource(R.drawable.plantlist_kind01_a);
        if (tabType == 1)
            tab2Button.setImageResource(R.drawable.plantlist_kind02_b);
        else
            tab2Button.setImageResource(R.drawable.plantlist_kind02_a);

        updateCredits(context);

        // Both tabs call populatePage the same way; any other tab value adds no cells.
        switch(tabType)
        {
            case 0:
                populatePage(context, tabType, scrollY);
                break;
            case 1:
                populatePage(context, tabType, scrollY);
                break;
        }

        if (StoryManager.getInstance().isPlaying())
        {
            StoryManager story;
            ArrowOverlay arrow;
            int storyId;
            int stepNo;

            // ストーリー関連情報の取得
            story = StoryManager.getInstance();
            arrow = ArrowOverlay.getInstance();
            storyId = story.getStoryId();
            stepNo = story.getGroupIndex();

            // ストーリー進行中は他の操作を禁止しチュートリアルの内容を表示
            if (storyId == 1001 && stepNo == 2 && tabType == 0)
            {
                RelativeLayout view;

                // 対象アイテムのビューを取得
                view = (RelativeLayout) contentTarget.findViewWithTag(1000);

                // アイテム位置に矢印を表示
                arrow.setType(0);
                arrow.setOffsetX((int)(80.0F * ScreenSize.getFitScaleX()));
                arrow.setOffsetY((int)(100.0F * ScreenSize.getFitScaleY()));
                arrow.showOverlay(context, view);
            }
        }
    }

    // アイテムが押されたときの処理
    public void onItemClick(View view)
    {
        // getInt without a default gives 0 when "tab" is missing.
        int tabType = args.getInt("tab");

        if (view.getId() == R.id.dialog_grow_content_root)
        {
            int code = 0;
            StoryManager story;
            ArrowOverlay arrow;

            if (StoryManager.getInstance().isPlaying())
            {
                int storyId;
                int stepNo;

                // ストーリー関連情報の取得
                story = StoryManager.getInstance();
                arrow = ArrowOverlay.getInstance();
                storyId = story.getStoryId();
                stepNo = story.getGroupIndex();

                if (storyId == 1001 && stepNo == 2 && tabType == 0 && (Integer) view.getTag() == 1000)
                {
                    code = 1;
                    args.putInt("select", (Integer) view.getTag());
                    setResultCode(code);
                    arrow.hide();
                }
            }
            else
            {
                code = 1;
                args.putInt("select", (Integer) view.getTag());
                setResultCode(code);
            }
        }
    }

    @Override
    public void release()
    {
        super.release();

        // clearContent still needs contentTarget, so it must run before the fields are set to
        // null.
        clearContent();

        rootView = null;
        topFrame = null;
        tab1Button = null;
        tab2Button = null;
        topBar = null;
        closeButton = null;
        mainFrame = null;
        contentScroll = null;
        contentTarget = null;
        bottomFrame = null;
        pageBase = null;
        pageFrame = null;
        pageLeftButton = null;
        pageText = null;
        pageRightButton = null;
        bottomBar = null;
        creditBase = null;
        levelText = null;
        moneyText = null;
        coinText = null;
        coinAddButton = null;
    }

    // レベル・所持金・コインの表示を更新
    protected void updateCredits(Context context)
    {
        TownObject user = GameData.getUserInfo();
        long money = Utility.clamp(user.income, 0L, 99999999999L);
        long coin = Utility.clamp(user.capacity, 0L, 99999L);

        levelText.setText(Integer.toString(user.level));
        moneyText.setText(Utility.formatWithSeparators(money, 3));
        coinText.setText(Utility.formatWithSeparators(coin, 3));
    }

    // 現在ページのアイテム一覧を配置
    protected void populatePage(Context context, int tabType, int scrollY)
    {
        CropInfo[] items;
        View content;
        ImageView spacer;
        int perCount;
        int maxCount;
        int nowCount;
        int maxPage;
        int nowPage;

        perCount = 20;

        switch(tabType)
        {
            case 0:
                items = GameTables.getCropsByType(0);
                break;
            case 1:
                items = GameTables.getCropsByType(1);
                break;
            default:
                items = GameTables.getCropsByType(0);
                break;
        }

        maxCount = Math.min(items.length, 1000);    // 数が表示上限を超えないように
        maxPage = (maxCount + perCount - 1) / perCount;
        nowPage = args.getInt("page_now", 0);
        args.putInt("page_max", maxPage);
        pageText.setText(String.format("%d / %d", (nowPage+1), Math.max(maxPage, 1)));
        if (maxPage > 1)
            pageBase.setVisibility(View.VISIBLE);
        else
            pageBase.setVisibility(View.INVISIBLE);
        if (nowPage <= 0)
            pageLeftButton.setVisibility(View.INVISIBLE);
        else
            pageLeftButton.setVisibility(View.VISIBLE);
        if (nowPage >= maxPage-1)
            pageRightButton.setVisibility(View.INVISIBLE);
        else
            pageRightButton.setVisibility(View.VISIBLE);

        // Creates a cell for each index from nowPage*20 to nowPage*20+19 that exists. Page index 2
        // of 45 items gives indices 40 to 44, which makes five cells in one row.
        for (int i = 0; i < perCount; i++)
        {
            nowCount = (nowPage * perCount) + i;
            if (nowCount < items.length)
            {
                content = createItemView(context, items[nowCount], i);
                contentTarget.addView(content);
            }
        }

        // 最終段の次にスペースを挿入
        spacer = new ImageView(context);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(10, (maxPage > 1) ? 65 : 36);
        int ymax = (Math.min(items.length-(nowPage*perCount), perCount) + 4) / 5;
        p.setMargins(0, ymax * 200, 0, 0);
        spacer.setImageResource(R.drawable.blank);
        spacer.setScaleType(ImageView.ScaleType.FIT_XY);
        spacer.setLayoutParams(p);
        Utility.scaleView(spacer, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
        contentTarget.addView(spacer);

        // スクロール量を指定
        contentScroll.scrollTo(0, scrollY);
    }

    /**
     * Releases each child through Utility.releaseView before removing them. Nothing is removed
     * inside the loop, so the child indices stay valid.
     */
    protected void clearContent()
    {
        int i;

        // ベースとなるレイアウトに存在するビューをすべて開放＆削除
        for (i = 0; i < contentTarget.getChildCount(); i++)
            Utility.releaseView(contentTarget.getChildAt(i));
        contentTarget.removeAllViews();
    }

    /**
     * The null check matters because release sets contentScroll to null.
     */
    @Override
    public void onCancel(DialogInterface di)
    {
        super.onCancel(di);

        // アイテムリストのスクロール量をダイアグタブ種別ごとに保存
        if (contentScroll != null)
            tabScrolls[args.getInt("tab")] = contentScroll.getScrollY();
    }

    /**
     * Clicks are ignored while input is locked, and taps on pageBase return early so they never
     * reach the item branch. logCloseEvent runs for every other click, with true only for the
     * close button. Pressing the tab that is already selected fails its branch and falls through
     * to onItemClick, whose id check ignores it.
     */
    @Override
    public void onClick(View view)
    {
        ArrowOverlay arrow;

        if (inputLocked)
            return;
        if (view == pageBase)
            return;

        super.onClick(view);
        logCloseEvent(view == closeButton);

        // ダイアグ内容の再表示判定
        int tabId = args.getInt("tab");
        int pageNow = args.getInt("page_now");
        int pageMax = args.getInt("page_max");

        // 現状のスクロール量を保存
        tabScrolls[tabId] = contentScroll.getScrollY();

        if (StoryManager.getInstance().isPlaying())
        {
            // ストーリー関連情報の取得
            arrow = ArrowOverlay.getInstance();

            // タブが押された場合は矢印を消去
            if (view == tab1Button || view == tab2Button)
            {
                arrow.hide();
            }
        }

        if (view == tab1Button && tabId != 0)
        {
            showTab(context, 0, 0);
        }
        else if (view == tab2Button && tabId != 1)
        {
            showTab(context, 1, 0);
        }
        else if (view == pageLeftButton)
        {
            if (pageNow > 0)
            {
                args.putInt("page_now", pageNow - 1);
                showTab(context, tabId, 0);
            }
        }
        else if (view == pageRightButton)
        {
            if (pageNow < pageMax - 1)
            {
                args.putInt("page_now", pageNow + 1);
                showTab(context, tabId, 0);
            }
        }
        else if (view == coinAddButton)
        {
            // コイン追加ボタン
            setResultCode(2);
            // Coin-add sets result 2 and dismisses, so onDismiss runs; the close button instead
            // calls the dialog's own cancel, which runs onCancel.
            dialog.dismiss();
        }
        else if (view == closeButton)
        {
            // 閉じるボタン
            dialog.cancel();
        }
        else
        {
            switch (tabId)
            {
                case 0:
                    onItemClick(view);
                    break;
                case 1:
                    onItemClick(view);
                    break;
            }
        }
    }

    /**
     * Saves the scroll position for the current tab, just as onCancel does, on the dismiss path.
     */
    @Override
    public void onDismiss(DialogInterface di)
    {
        super.onDismiss(di);

        // アイテムリストのスクロール量をダイアグタブ種別ごとに保存
        if (contentScroll != null)
            tabScrolls[args.getInt("tab")] = contentScroll.getScrollY();
    }

    /**
     * Restores the saved scroll for the current tab; show calls this directly when the dialog is
     * already open.
     */
    @Override
    public void onShow(DialogInterface di)
    {
        super.onShow(di);

        if (contentScroll != null)
        {
            // スクロール量をダイアグタブ種別ごとに復旧
            contentScroll.scrollTo(0, tabScrolls[args.getInt("tab")]);
            contentScroll.requestLayout();
        }
    }
}
