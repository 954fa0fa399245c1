package com.jalrimex.town.field;

import android.content.Context;

import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.LevelConfig;
import com.jalrimex.town.data.NamedRecord;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.atlas.IconRegions;
import com.jalrimex.town.atlas.PieceRegions;
import com.jalrimex.town.mainmenu.BaseMenuMediator;
import com.jalrimex.town.mainmenu.CountdownPanel;
import com.jalrimex.town.mainmenu.IconId;
import com.jalrimex.town.mainmenu.MainMenuMediator;
import com.jalrimex.town.mainmenu.MenuLayouts;
import com.jalrimex.town.mainmenu.ProfileView;
import com.jalrimex.town.mainmenu.TimeRemainingPanel;
import com.jalrimex.town.menu.FlashSprite;
import com.jalrimex.town.menu.MenuIconSprite;
import com.jalrimex.town.menu.NumberBadge;

import engine.core.graphics.Texture;
import engine.core.scene.Engine;
import engine.core.scene.Node;
import engine.core.util.Rect;
import engine.core.util.Touchable;

/**
 * Main menu layer. It builds the top, build and design icon sets, then hangs number badges and
 * flashing markers on fixed top-menu slots. Those slots are indices 1, 4, 6, 7, 9, 10, 13 and 15
 * to 19, so the top menu must have at least 20 buttons.
 */
public class MainMenuLayer
        extends BaseMenuLayer
{

    private static final String TAG = "MainMenuLayer";
    protected MenuIconSprite[] topMenuItems; //メインメニュー
    protected MenuIconSprite[] buildMenuItems; //建物メニュー
    protected MenuIconSprite[] designMenuItems; //外観メニュー
    protected MainMenuMediator menuModel; //メインメニューモデル
    protected ProfileView slidePanel;
    protected CountdownPanel bottomPanel;
    protected TimeRemainingPanel counterLabel;
    protected int state2 = 0;

    protected int menuFlags = 0;
    protected int lastMenuFlags = -1;

    Texture atlas;

    FlashSprite settingsButton;
    FlashSprite shopButton;
    FlashSprite missionButton;
    FlashSprite friendButton;
    FlashSprite eventButton;
    FlashSprite rankButton;
    FlashSprite tutorialButton;
    FlashSprite newsButton;
    FlashSprite menuButton;

    NumberBadge stampBadge;
    NumberBadge levelBadge;
    NumberBadge rankBadge;

    public MainMenuLayer()
    {

        this(Rect.of(0, 0, 0, 0));
    }

    protected String eventId = "default";
    protected String lastEventId = null;

    public MainMenuLayer(Rect region)
    {

        super(region);

        // Moves layout entry 17 to x = -1000, far off the left edge. This runs before initMenu
        // reads the layout to build the top sprites.
        MenuLayouts.getMainMenuItems()[17].setOffset(Touchable.of(-1000, 6));

        menuModel = new MainMenuMediator();
    }

    /**
     * Indexes the layout and name tables by button position, so both tables need at least
     * getButtonCount() entries. Each sprite is also registered with the mediator at the same
     * index.
     */
    private void createTopItems()
    {

        int n = menuModel.getButtonCount();
        topMenuItems = new MenuIconSprite[n];
        Texture sc;

        Context ctx = getContext();

        for (int i = 0; i < n; i++) {
            sc = atlas;

            // These three icon kinds draw from the piece atlas instead of the icon atlas.
            if (MenuLayouts.getMainMenuItems()[i].getIconId() == IconId.MAINMENU_1 || MenuLayouts
                    .getMainMenuItems()[i].getIconId() == IconId.BUILDINGDISPSWITCH || MenuLayouts
                    .getMainMenuItems()[i].getIconId() == IconId.SOCIALMENU_1) {
                sc = menuModel.getPieceAtlas();
            } else if (MenuLayouts.getMainMenuItems()[i].getIconId() == IconId.EVENT) {

                // The event icon has its own texture, loaded every time the top items are rebuilt.
                sc = TextureLoader.getTexture(ctx, "mainmenu/main_event01.png", TextureLoader
                        .argb4444Options);
            }

            topMenuItems[i] = new MenuIconSprite(sc, menuModel, 0, i, MenuLayouts
                    .getMainMenuItems()[i]);
            topMenuItems[i].setName(MenuLayouts.getMainMenuNames()[i]);
            addSprite(topMenuItems[i], MenuLayouts.getMainMenuItems()[i].getLayer());

            menuModel.setLayoutButton(i, topMenuItems[i]);
        }
    }

    /**
     * The build menu is page 1 for MenuIconSprite. Its count comes from getTopIconCount and
     * indexes the build layout tables.
     */
    private void createBuildItems()
    {

        int n = menuModel.getTopIconCount();
        buildMenuItems = new MenuIconSprite[n];
        Texture sc;

        for (int i = 0; i < n; i++) {
            sc = atlas;

            if (MenuLayouts.getBuildMenuItems()[i].getIconId() == IconId.BUILD_BASE) {
                sc = menuModel.getPieceAtlas();
            }

            buildMenuItems[i] = new MenuIconSprite(sc, menuModel, 1, i, MenuLayouts
                    .getBuildMenuItems()[i]);
            buildMenuItems[i].setName(MenuLayouts.getBuildMenuNames()[i]);
            addSprite(buildMenuItems[i], MenuLayouts.getBuildMenuItems()[i].getLayer());

            menuModel.setTopIcon(i, buildMenuItems[i]);
        }
    }

    /**
     * The design menu is page 2 and is the only set marked selectable.
     */
    private void createDesignItems()
    {

        int n = menuModel.getDesignIconCount();
        designMenuItems = new MenuIconSprite[n];
        Texture sc;

        for (int i = 0; i < n; i++) {
            sc = atlas;

            if (MenuLayouts.getDesignMenuItems()[i].getIconId() == IconId.DESIGN_BASE) {
                sc = menuModel.getPieceAtlas();
            }

            designMenuItems[i] = new MenuIconSprite(sc, menuModel, 2, i, MenuLayouts
                    .getDesignMenuItems()[i]);
            designMenuItems[i].setSelectable(true);
            designMenuItems[i].setName(MenuLayouts.getDesignMenuNames()[i]);
            addSprite(designMenuItems[i], MenuLayouts.getDesignMenuItems()[i].getLayer());

            menuModel.setDesignIcon(i, designMenuItems[i]);
        }
    }

    @Override
    public void onEnter4()
    {

        super.onEnter4();

        DebugLog.debug(TAG, "onEnter()");

        // Rebuilds every sprite, badge and panel on each entry. update depends on them existing.
        initMenu();
    }

    @Override
    public void update(float deltaSec)
    {

        // getState() picks the screen mode, and state2 steps through it: 0 sets up, 10
        // transitions, 20 idles. setState resets state2 to 0, so each mode's setup runs once per
        // state change.
        switch (getState()) {
            case 3: {
                switch (state2) {
                    case 0: {
                        menuModel.resetToDefault();

                        // Opens the menu only when coming from another state. Re-entering state 3
                        // just resets to default.
                        if (getPreviousState() != 3) {
                            menuModel.openMenu();
                        }

                        setVisible(true);

                        Context ctx = MainActivity.getAppContext();
                        boolean isProfileAvailable = GameData.getUserInfo().spriteWidth > 0;
                        boolean isSettingsModified = GameData.getGameState().modified;
                        boolean isUserLevelAvailable = GameData.getUserInfo().frameCount > 0;
                        boolean isStampCountAvailable = GameData.getUserInfo().spriteHeight > 0;
                        boolean isQuestAvailable = GameData.canUseWorkSlot();
                        boolean isNewsAvailable = GameData.getNewmapNotice(ctx);
                        boolean isCampaignAvailable = GameData.getNewmapBuy(ctx);
                        boolean isTutorialAdvancementAvailable = GameData.hasCampaignNotice(ctx);
                        boolean isStorageAvailable = GameData.needsStorageCheck(ctx);
                        boolean isPendingMailAvailable = GameData.isNotReady(ctx);
                        boolean isBadgeAvailable = GameData.isAwardNoticeOn(ctx);

                        // Each marker's visibility follows the current user and notice flags.
                        // rankButton shows if any of the quest, news, campaign or storage flags is
                        // set.
                        if (isProfileAvailable || isSettingsModified) {
                            settingsButton.setVisible(true);
                        } else {
                            settingsButton.setVisible(false);
                        }

                        if (isUserLevelAvailable || isStampCountAvailable) {
                            shopButton.setVisible(true);
                        } else {
                            shopButton.setVisible(false);
                        }

                        if (isUserLevelAvailable) {
                            levelBadge.setValue(GameData.getUserInfo().frameCount);
                            levelBadge.setVisible(true);
                        } else {
                            levelBadge.setVisible(false);
                        }

                        // The stamp badge is always hidden here, even though updateMenu keeps
                        // syncing its alpha.
                        stampBadge.setVisible(false);

                        if (isStampCountAvailable) {
                            rankBadge.setValue(GameData.getUserInfo().spriteHeight);
                            rankBadge.setVisible(true);
                        } else {
                            rankBadge.setVisible(false);
                        }

                        if (isQuestAvailable || isNewsAvailable || isCampaignAvailable || isStorageAvailable) {
                            rankButton.setVisible(true);
                        } else {
                            rankButton.setVisible(false);
                        }
                        if (isQuestAvailable) {
                            missionButton.setVisible(true);
                        } else {
                            missionButton.setVisible(false);
                        }
                        if (isNewsAvailable) {
                            eventButton.setVisible(true);
                        } else {
                            eventButton.setVisible(false);
                        }
                        if (isCampaignAvailable) {
                            friendButton.setVisible(true);
                        } else {
                            friendButton.setVisible(false);
                        }
                        // updateMenu also sets tutorialButton whenever eventId changes.
                        // lastEventId survives setState, so after re-entering state 3 the value
                        // set here stands until the event id changes.
                        if (isTutorialAdvancementAvailable) {
                            tutorialButton.setVisible(true);
                        } else {
                            tutorialButton.setVisible(false);
                        }
                        if (isStorageAvailable) {
                            newsButton.setVisible(true);
                        } else {
                            newsButton.setVisible(false);
                        }
                        if (isPendingMailAvailable) {
                            menuButton.setVisible(true);
                        } else {
                            menuButton.setVisible(false);
                        }
                        if (isBadgeAvailable) {
                            slidePanel.setTouchable(true);
                        } else {
                            slidePanel.setTouchable(false);
                        }

                        // Puts the profile panel exactly at screen height. slidePanels only moves
                        // a panel whose y is greater than that, so this panel does not slide on
                        // entry.
                        slidePanel.moveTo(slidePanel.getPosition().x, ScreenSize.getScreenHeightF());

                        slidePanel.setVisible(true);
                        slidePanel.setButtonEnabled(true);
                        bottomPanel.setEnabled(true);
                        bottomPanel.setActive(true);
                        menuModel.setLayoutEnabled(true);

                        counterLabel.setFlag2(true);

                        state2 = 10;
                    }
                    break;

                    case 10: {
                        // Stays in step 10 until both panels rest at screen height.
                        if (slidePanels()) {
                            state2 = 20;
                        }
                    }
                    break;

                    case 20: {
                        settingsButton.update(deltaSec);
                        shopButton.update(deltaSec);
                        missionButton.update(deltaSec);
                        friendButton.update(deltaSec);
                        eventButton.update(deltaSec);
                        rankButton.update(deltaSec);
                        tutorialButton.update(deltaSec);
                        newsButton.update(deltaSec);
                        menuButton.update(deltaSec);
                    }
                    break;

                    default:
                        break;
                }

                updateMenu(deltaSec);
            }
            break;

            case 7: {
                switch (state2) {
                    case 0: {
                        menuModel.hideAllLayout();

                        setVisible(true);

                        slidePanel.setButtonEnabled(false);
                        bottomPanel.setEnabled(false);
                        bottomPanel.setActive(false);
                        menuModel.setLayoutEnabled(false);

                        counterLabel.setFlag2(false);

                        state2 = 10;
                    }
                    break;

                    case 10: {
                        menuModel.showSocialIcons();

                        state2 = 20;
                    }
                    break;

                    default:
                        break;
                }
            }
            break;

            // Unlike states 7 and 11, this leaves the mediator's layout-enabled flag unchanged.
            case 120: {

                switch (state2) {
                    case 0: {
                        menuModel.hideAllLayout();

                        setVisible(true);

                        slidePanel.setButtonEnabled(false);
                        bottomPanel.setEnabled(false);
                        bottomPanel.setActive(false);
                        counterLabel.setFlag2(false);

                        state2 = 10;
                    }
                    break;

                    case 10: {
                        menuModel.showTopOnly();

                        state2 = 20;
                    }
                    break;

                    default:
                        break;
                }
            }
            break;

            case 11: {
                switch (state2) {
                    case 0: {
                        menuModel.hideAllLayout();

                        // Parks the profile panel 170 px below screen height and hides it.
                        slidePanel.moveTo(slidePanel.getPosition().x, ScreenSize.getScreenHeightF() + 170);

                        slidePanel.setVisible(false);
                        slidePanel.setButtonEnabled(false);
                        bottomPanel.setEnabled(false);
                        bottomPanel.setActive(false);
                        menuModel.setLayoutEnabled(false);

                        counterLabel.setFlag2(false);

                        state2 = 10;
                    }
                    break;

                    case 10: {
                        menuModel.refreshMenu();

                        state2 = 20;
                    }
                    break;

                    default:
                        break;
                }
            }
            break;

            default:
                break;
        }

        // These run every frame in every state and dereference slidePanel and bottomPanel. update
        // must not run before initMenu or after releaseMenu.
        updatePlayerPanel();
        updateBottomPanel();

        super.update(deltaSec);
    }

    @Override
    public void setState(int newState)
    {

        // Clearing lastMenuFlags to -1 forces updateMenu to reapply the menu flags after any state
        // change.
        super.setState(newState);

        state2 = 0;

        lastMenuFlags = -1;
    }

    /**
     * eventId must not be null: updateMenu calls eventId.equals every frame. Pass "" or use
     * clearEventId to mean no event.
     */
    public void setEventId(String eventId)
    {

        this.eventId = eventId;
    }

    @Override
    public void onExit4()
    {

        super.onExit4();

        DebugLog.debug(TAG, "onExit()");
    }

    public void updateMenu(float deltaSec)
    {

        // Sub-menu visibility is pushed to the mediator only when the flags change, not every
        // frame.
        if (menuFlags != lastMenuFlags) {
            DebugLog.debug(TAG, "updateMenuFlag - 0x" + Integer.toHexString(menuFlags));

            if (hasMenuFlag(1)) {
                menuModel.setSubMenuVisible(true);
            } else {
                menuModel.setSubMenuVisible(false);
            }
        }

        lastMenuFlags = menuFlags;

        // lastEventId starts null, so the first call always applies the event.
        if (!eventId.equals(lastEventId)) {
            DebugLog.debug(TAG, "m_eventId: " + eventId);
            DebugLog.debug(TAG, "m_eventIdLast: " + lastEventId);

            // An empty id hides the social layer and the countdown.
            if (!eventId.equals("")) {
                NamedRecord event = GameData.findActivityByKey(eventId);
                String eventBannerPath = GameData.getCampaignImagePath(eventId);
                boolean isEventDownloaded = GameData.isEventNoticeNeeded(MainActivity
                        .getAppContext(), eventId);

                DebugLog.debug(TAG, "resource: " + eventBannerPath);

                if (event != null) {
                    menuModel.setSocialLayerVisible(true);

                    menuModel.setEventBanner(eventBannerPath);

                    counterLabel.setFlag1(true);

                    // A record with count 5 passes -2 as the end time instead of the record's
                    // endTime.
                    if (event.count == 5) {
                        counterLabel.setEndTime(-2L);
                    } else {
                        counterLabel.setEndTime(event.endTime);
                    }
                } else {
                    menuModel.setSocialLayerVisible(false);
                    counterLabel.setFlag1(false);
                }

                if (isEventDownloaded) {
                    tutorialButton.setVisible(true);
                } else {
                    tutorialButton.setVisible(false);
                }
            } else {
                menuModel.setSocialLayerVisible(false);
                counterLabel.setFlag1(false);
            }

            lastEventId = eventId;
        }

        settingsButton.update(deltaSec);
        shopButton.update(deltaSec);
        missionButton.update(deltaSec);
        friendButton.update(deltaSec);
        eventButton.update(deltaSec);
        rankButton.update(deltaSec);
        tutorialButton.update(deltaSec);
        newsButton.update(deltaSec);
        menuButton.update(deltaSec);

        // バッジ
        stampBadge.setAlpha(topMenuItems[17].getAlpha());
        levelBadge.setAlpha(topMenuItems[16].getAlpha());
        rankBadge.setAlpha(topMenuItems[15].getAlpha());

        missionButton.setAlpha(topMenuItems[10].getAlpha());
        friendButton.setAlpha(topMenuItems[9].getAlpha());
        eventButton.setAlpha(topMenuItems[6].getAlpha());
        newsButton.setAlpha(topMenuItems[4].getAlpha());
        menuButton.setAlpha(topMenuItems[7].getAlpha());
    }

    /**
     * Takes effect on the next updateMenu, through the lastMenuFlags comparison.
     */
    public void addMenuFlag(int flag)
    {

        this.menuFlags |= flag;
    }

    @Override
    public void cleanup4()
    {

        DebugLog.debug(TAG, "cleanup()");

        // Sprites are released while menuModel is still alive. After this, getController returns
        // null and getItemCount and isModelReady throw.
        releaseMenu();

        clearAtlas();

        if (menuModel != null) {
            menuModel.release();
            menuModel = null;
        }

        super.cleanup4();
    }

    public void clearMenuFlag(int flag)
    {

        this.menuFlags &= ~flag;
    }

    /**
     * True only if every bit of flag is set; a flag of 0 is always true.
     */
    public boolean hasMenuFlag(int flag)
    {

        return (this.menuFlags & flag) == flag;
    }

    /**
     * atlas must be assigned before the create calls, because they use it as the default texture.
     */
    protected void initMenu()
    {


        DebugLog.debug(TAG, "----------------------------------------");
        DebugLog.debug(TAG, "MainMenuLayer init");

        refreshLayer();

        // テクスチャ
        atlas = menuModel.getIconAtlas();

        // トップメニュー生成
        createTopItems();
        // 建物
        createBuildItems();
        // 外観
        createDesignItems();

        {
            // The menu is opened and then every part is hidden, so nothing shows until a state's
            // setup step reveals it.
            menuModel.openMenu();
            menuModel.hideSubMenu();
            menuModel.hideTopMenu();
            menuModel.hideDesignIcons();
        }

        // スライドパネル
        slidePanel = new ProfileView(this, atlas, menuModel, 0);

        // バックパネル
        bottomPanel = new CountdownPanel(this, atlas, menuModel);

        // カウントダウンラベル
        counterLabel = new TimeRemainingPanel(this, menuModel);

        // Badge frames use icon rect 71 (72 - 1) from the same atlas. Each badge is a child of its
        // top item, so it moves with that item.
        stampBadge = new NumberBadge();
        stampBadge.setScene(atlas);
        stampBadge.setFrame(IconRegions.getIconRect(72 - 1));
        stampBadge.setPosition(Touchable.of(75, 70));
        stampBadge.setValue(0);
        stampBadge.setVisible(false);
        topMenuItems[17].addChild((Node) stampBadge, 0);

        levelBadge = new NumberBadge();
        levelBadge.setScene(atlas);
        levelBadge.setFrame(IconRegions.getIconRect(72 - 1));
        levelBadge.setPosition(Touchable.of(75, 70));
        levelBadge.setValue(0);
        levelBadge.setVisible(false);
        topMenuItems[16].addChild((Node) levelBadge, 0);

        rankBadge = new NumberBadge();
        rankBadge.setScene(atlas);
        rankBadge.setFrame(IconRegions.getIconRect(72 - 1));
        rankBadge.setPosition(Touchable.of(75, 70));
        rankBadge.setValue(0);
        rankBadge.setVisible(false);
        topMenuItems[15].addChild((Node) rankBadge, 0);

        // Every marker uses icon rect 72 as layer A and piece rect 13 (14 - 1) as layer B. Each
        // starts hidden.
        shopButton = new FlashSprite();
        shopButton.setLayerAScene(atlas);
        shopButton.setLayerAFrame(IconRegions.getIconRect(72));
        shopButton.setLayerBScene(menuModel.getPieceAtlas());
        shopButton.setLayerBFrame(PieceRegions.getPieceRect(14 - 1));
        shopButton.setPosition(Touchable.of(80, 80));
        shopButton.setVisible(false);
        topMenuItems[13].addOverlay(shopButton);

        settingsButton = new FlashSprite();
        settingsButton.setLayerAScene(atlas);
        settingsButton.setLayerAFrame(IconRegions.getIconRect(72));
        settingsButton.setLayerBScene(menuModel.getPieceAtlas());
        settingsButton.setLayerBFrame(PieceRegions.getPieceRect(14 - 1));
        settingsButton.setPosition(Touchable.of(80, 60));
        settingsButton.setVisible(false);
        topMenuItems[18].addOverlay(settingsButton);

        missionButton = new FlashSprite();
        missionButton.setLayerAScene(atlas);
        missionButton.setLayerAFrame(IconRegions.getIconRect(72));
        missionButton.setLayerBScene(menuModel.getPieceAtlas());
        missionButton.setLayerBFrame(PieceRegions.getPieceRect(14 - 1));
        missionButton.setPosition(Touchable.of(5, 70));
        missionButton.setVisible(false);
        topMenuItems[10].addOverlay(missionButton);

        friendButton = new FlashSprite();
        friendButton.setLayerAScene(atlas);
        friendButton.setLayerAFrame(IconRegions.getIconRect(72));
        friendButton.setLayerBScene(menuModel.getPieceAtlas());
        friendButton.setLayerBFrame(PieceRegions.getPieceRect(14 - 1));
        friendButton.setPosition(Touchable.of(5, 70));
        friendButton.setVisible(false);
        topMenuItems[9].addOverlay(friendButton);

        eventButton = new FlashSprite();
        eventButton.setLayerAScene(atlas);
        eventButton.setLayerAFrame(IconRegions.getIconRect(72));
        eventButton.setLayerBScene(menuModel.getPieceAtlas());
        eventButton.setLayerBFrame(PieceRegions.getPieceRect(14 - 1));
        eventButton.setPosition(Touchable.of(75, 70));
        eventButton.setVisible(false);
        topMenuItems[6].addOverlay(eventButton);

        rankButton = new FlashSprite();
        rankButton.setLayerAScene(atlas);
        rankButton.setLayerAFrame(IconRegions.getIconRect(72));
        rankButton.setLayerBScene(menuModel.getPieceAtlas());
        rankButton.setLayerBFrame(PieceRegions.getPieceRect(14 - 1));
        rankButton.setPosition(Touchable.of(5, 80));
        rankButton.setVisible(false);
        topMenuItems[1].addOverlay(rankButton);

        tutorialButton = new FlashSprite();
        tutorialButton.setLayerAScene(atlas);
        tutorialButton.setLayerAFrame(IconRegions.getIconRect(72));
        tutorialButton.setLayerBScene(menuModel.getPieceAtlas());
        tutorialButton.setLayerBFrame(PieceRegions.getPieceRect(14 - 1));
        tutorialButton.setPosition(Touchable.of(80, 60));
        tutorialButton.setVisible(false);
        topMenuItems[19].addOverlay(tutorialButton);

        newsButton = new FlashSprite();
        newsButton.setLayerAScene(atlas);
        newsButton.setLayerAFrame(IconRegions.getIconRect(72));
        newsButton.setLayerBScene(menuModel.getPieceAtlas());
        newsButton.setLayerBFrame(PieceRegions.getPieceRect(14 - 1));
        newsButton.setPosition(Touchable.of(75, 70));
        newsButton.setVisible(false);
        topMenuItems[4].addOverlay(newsButton);

        menuButton = new FlashSprite();
        menuButton.setLayerAScene(atlas);
        menuButton.setLayerAFrame(IconRegions.getIconRect(72));
        menuButton.setLayerBScene(menuModel.getPieceAtlas());
        menuButton.setLayerBFrame(PieceRegions.getPieceRect(14 - 1));
        menuButton.setPosition(Touchable.of(75, 70));
        menuButton.setVisible(false);
        topMenuItems[7].addOverlay(menuButton);

        DebugLog.debug(TAG, "----------------------------------------");
        DebugLog.debug(TAG, "MainMenuLayer init end");

        // Refreshes the scene layout again now that all sprites exist.
        refreshLayer();
    }

    /**
     * Each array is nulled after disposal, and each single object is null-checked first, so a
     * second call does nothing.
     */
    public void releaseMenu()
    {

        int i;

        if (topMenuItems != null) {
            for (i = 0; i < topMenuItems.length; i++) {
                topMenuItems[i].dispose();
                topMenuItems[i] = null;
            }

            topMenuItems = null;
        }

        if (buildMenuItems != null) {
            for (i = 0; i < buildMenuItems.length; i++) {
                buildMenuItems[i].dispose();
                buildMenuItems[i] = null;
            }

            buildMenuItems = null;
        }

        if (designMenuItems != null) {
            for (i = 0; i < designMenuItems.length; i++) {
                designMenuItems[i].dispose();
                designMenuItems[i] = null;
            }

            designMenuItems = null;
        }

        if (settingsButton != null) {
            settingsButton.dispose();
            settingsButton = null;
        }

        if (shopButton != null) {
            shopButton.dispose();
            shopButton = null;
        }

        if (missionButton != null) {
            missionButton.dispose();
            missionButton = null;
        }

        if (friendButton != null) {
            friendButton.dispose();
            friendButton = null;
        }

        if (eventButton != null) {
            eventButton.dispose();
            eventButton = null;
        }

        if (rankButton != null) {
            rankButton.dispose();
            rankButton = null;
        }

        if (tutorialButton != null) {
            tutorialButton.dispose();
            tutorialButton = null;
        }

        if (newsButton != null) {
            newsButton.dispose();
            newsButton = null;
        }

        if (menuButton != null) {
            menuButton.dispose();
            menuButton = null;
        }

        if (stampBadge != null) {
            stampBadge.dispose();
            stampBadge = null;
        }

        if (levelBadge != null) {
            levelBadge.dispose();
            levelBadge = null;
        }

        if (rankBadge != null) {
            rankBadge.dispose();
            rankBadge = null;
        }

        if (slidePanel != null) {
            slidePanel.dispose();
            slidePanel = null;
        }

        if (bottomPanel != null) {
            bottomPanel.dispose();
            bottomPanel = null;
        }

        if (counterLabel != null) {
            counterLabel.dispose();
            counterLabel = null;
        }
    }

    public void clearAtlas()
    {

        atlas = null;
    }

    @Override
    public BaseMenuMediator getController()
    {

        return menuModel;
    }

    public int getItemCount()
    {

        return menuModel.getItemCount();
    }

    public boolean isModelReady()
    {

        return menuModel.isMenuOpen();
    }

    public void refreshLayer()
    {

        if (getGameScene() != null) {
            getGameScene().onRefresh();
        }
    }

    public void clearEventId()
    {

        this.eventId = "";
    }

    /**
     * Moves each panel that is below screen height up by a fixed 12 px per call, independent of
     * frame time. Once both panels reach it, both are snapped to exactly screen height. A panel
     * starting 170 px below takes 15 calls: after 14 calls it is 2 px below, the 15th overshoots
     * by 10 and is snapped back.
     */
    protected boolean slidePanels()
    {

        boolean isSlideComplete = false;

        {
            if (slidePanel.getPosition().y > ScreenSize.getScreenHeightF()) {
                slidePanel.moveTo(slidePanel.getPosition().x, slidePanel.getPosition().y - 12);
            }

            if (bottomPanel.getPosition().y > ScreenSize.getScreenHeightF()) {
                bottomPanel.moveTo(bottomPanel.getPosition().x, bottomPanel.getPosition().y - 12);
            }

            if (slidePanel.getPosition().y <= ScreenSize.getScreenHeightF() && bottomPanel
                    .getPosition().y <= ScreenSize.getScreenHeightF()) {
                slidePanel.getMutablePosition().y = ScreenSize.getScreenHeightF();
                bottomPanel.getMutablePosition().y = ScreenSize.getScreenHeightF();

                isSlideComplete = true;
            }
        }

        return isSlideComplete;
    }

    /**
     * Reads the level table for the current and next level. A missing entry counts as 0 required
     * exp, so at the highest tabled level the next requirement is 0.
     */
    public void updatePlayerPanel()
    {

        TownObject user = GameData.getUserInfo();
        LevelConfig playerLevel = GameTables.findGoal(user.level);
        LevelConfig nextPlayerLevel = GameTables.findGoal(user.level + 1);

        long currentRequiredExp = 0, nextLevelRequiredExp = 0;

        // 必要経験値
        if (playerLevel != null) {
            currentRequiredExp = playerLevel.requiredExp;
        }

        if (nextPlayerLevel != null) {
            nextLevelRequiredExp = nextPlayerLevel.requiredExp;
        }

        slidePanel.setNickname(user.tag);
        slidePanel.setCoinCount((long) user.level);
        slidePanel.setExp(user.cost, currentRequiredExp, nextLevelRequiredExp);
        slidePanel.setLevel(user.storage);
    }

    public void updateBottomPanel()
    {

        TownObject user = GameData.getUserInfo();

        long craftCount = GameData.getRewardCount(10);

        bottomPanel.setValueA(user.income);
        bottomPanel.setValueB(user.capacity);
        bottomPanel.setValueC(craftCount);
    }

    /**
     * Uses the application context of the engine's activity, not the activity itself.
     */
    protected Context getContext()
    {


        return Engine.getInstance().getActivity().getApplicationContext();
    }
}
