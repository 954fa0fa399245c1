/*
 * Builds and drives the main menu layer. initMenu creates the top, build and design icon sprites
 * from the MenuLayouts arrays and registers each with a MainMenuMediator. It then attaches number
 * badges and flash sprites to fixed top-icon indices and creates the profile, countdown and timer
 * panels. Each frame a(float) runs a two-level state machine: setState picks the outer state and
 * resets the sub-step state2 to 0, and states 3, 7, 11 and 120 each run a setup step, then step
 * 10, then rest at 20. State 3 reads GameData to switch buttons and badges, slides the panels and
 * calls updateMenu, which reapplies menu flags and event data only when they change, while every
 * frame also refreshes the player and bottom panels.
 */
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

import com.jalrimex.town.common.Engine;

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
    /**
     * Sub-step within the current outer state: 0 runs one-time setup, 10 an intermediate step, 20
     * the resting step; setState puts it back to 0.
     */
    protected int state2 = 0;

    /**
     * Bitmask changed by addMenuFlag and clearMenuFlag; updateMenu reads only bit 1, to show or
     * hide the sub menu.
     */
    protected int menuFlags = 0;
    /**
     * Mask last applied by updateMenu; starting at -1 against a menuFlags of 0 makes the first
     * updateMenu call apply the flags.
     */
    protected int lastMenuFlags = -1;

    /**
     * Texture scene taken from the mediator in initMenu; it is the default scene for every icon
     * and layer A of every flash sprite, so it must be set before the create methods run.
     */
    a.a.g.c atlas;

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

        this(a.a.j.i.a(0, 0, 0, 0));
    }

    /**
     * Event key for the banner; "default" against a null lastEventId makes the first updateMenu
     * call process it. It must not be null, because updateMenu calls equals on it.
     */
    protected String eventId = "default";
    protected String lastEventId = null;

    public MainMenuLayer(a.a.j.i region)
    {

        super(region);

        // Changes the shared layout entry 17 on every construction, placing it at x -1000, y 6
        // before any sprite is built from it.
        MenuLayouts.getMainMenuItems()[17].setPosition(a.a.j.c.c(-1000, 6));

        // Only the mediator exists after construction; sprites and panels are created later by
        // initMenu, reached through a().
        menuModel = new MainMenuMediator();
    }

    /**
     * Creates one sprite per mediator button, reading layout, name and layer from the MenuLayouts
     * arrays at the same index, so those arrays must hold at least getButtonCount() entries.
     */
    private void createTopItems()
    {

        int n = menuModel.getButtonCount();
        topMenuItems = new MenuIconSprite[n];
        a.a.g.c sc;

        Context ctx = getContext();

        for (int i = 0; i < n; i++) {
            sc = atlas;

            // Three icon ids use the mediator's alpha background scene instead of the atlas, and
            // the event icon gets its own texture loaded with TextureLoader.argb4444Options.
            if (MenuLayouts.getMainMenuItems()[i].getId() == IconId.MAINMENU_1 || MenuLayouts
                    .getMainMenuItems()[i].getId() == IconId.BUILDINGDISPSWITCH || MenuLayouts
                    .getMainMenuItems()[i].getId() == IconId.SOCIALMENU_1) {
                sc = menuModel.getBackgroundAlpha();
            } else if (MenuLayouts.getMainMenuItems()[i].getId() == IconId.EVENT) {

                sc = TextureLoader.getTexture(ctx, "mainmenu/main_event01.png", TextureLoader
                        .argb4444Options);
            }

            // The group argument is 0 here, 1 for build items and 2 for design items, passed with
            // the index i.
            topMenuItems[i] = new MenuIconSprite(sc, menuModel, 0, i, MenuLayouts
                    .getMainMenuItems()[i]);
            topMenuItems[i].setName(MenuLayouts.getMainMenuNames()[i]);
            addSprite(topMenuItems[i], MenuLayouts.getMainMenuItems()[i].getLayer());

            // The mediator gets the sprite at the same index, so its button slots line up with
            // topMenuItems.
            menuModel.setButton(i, topMenuItems[i]);
        }
    }

    /**
     * Same pattern as the top items, sized by the mediator's top-icon count; only BUILD_BASE uses
     * the alpha scene, and each sprite fills the mediator's top-icon slot of the same index.
     */
    private void createBuildItems()
    {

        int n = menuModel.getTopIconCount();
        buildMenuItems = new MenuIconSprite[n];
        a.a.g.c sc;

        for (int i = 0; i < n; i++) {
            sc = atlas;

            if (MenuLayouts.getBuildMenuItems()[i].getId() == IconId.BUILD_BASE) {
                sc = menuModel.getBackgroundAlpha();
            }

            buildMenuItems[i] = new MenuIconSprite(sc, menuModel, 1, i, MenuLayouts
                    .getBuildMenuItems()[i]);
            buildMenuItems[i].setName(MenuLayouts.getBuildMenuNames()[i]);
            addSprite(buildMenuItems[i], MenuLayouts.getBuildMenuItems()[i].getLayer());

            menuModel.setTopIcon(i, buildMenuItems[i]);
        }
    }

    /**
     * Same pattern again, but each sprite is made selectable before it is added, and only
     * DESIGN_BASE uses the alpha scene.
     */
    private void createDesignItems()
    {

        int n = menuModel.getDesignIconCount();
        designMenuItems = new MenuIconSprite[n];
        a.a.g.c sc;

        for (int i = 0; i < n; i++) {
            sc = atlas;

            if (MenuLayouts.getDesignMenuItems()[i].getId() == IconId.DESIGN_BASE) {
                sc = menuModel.getBackgroundAlpha();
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
    public void a()
    {

        super.a();

        DebugLog.debug(TAG, "onEnter()");

        initMenu();
    }

    @Override
    public void a(float deltaSec)
    {

        switch (getState()) {
            case 3: {
                switch (state2) {
                    case 0: {
                        // Setup for state 3 resets the mediator, opens the menu only when the
                        // previous state was not 3 as well, and passes true to the layer's e_.
                        menuModel.resetToDefault();

                        if (getPreviousState() != 3) {
                            menuModel.openMenu();
                        }

                        e_(true);

                        Context ctx = MainActivity.getAppContext();
                        // These flags are read once per entry into state 3, and the buttons keep
                        // the resulting settings until the state is entered again, except
                        // tutorialButton, which updateMenu also sets when the event id changes.
                        boolean isProfileAvailable = GameData.getUserInfo().spriteWidth > 0;
                        boolean isSettingsModified = GameData.getGameState().saved;
                        boolean isUserLevelAvailable = GameData.getUserInfo().frameCount > 0;
                        boolean isStampCountAvailable = GameData.getUserInfo().spriteHeight > 0;
                        boolean isQuestAvailable = GameData.canUseWorkSlot();
                        boolean isNewsAvailable = GameData.getNewmapNotice(ctx);
                        boolean isCampaignAvailable = GameData.getNewmapBuy(ctx);
                        boolean isTutorialAdvancementAvailable = GameData.hasCampaignNotice(ctx);
                        boolean isStorageAvailable = GameData.needsStorageCheck(ctx);
                        boolean isPendingMailAvailable = GameData.isNotReady(ctx);
                        boolean isBadgeAvailable = GameData.isAwardNoticeOn(ctx);

                        // Some buttons combine flags: settings on profile or saved state, shop on
                        // level or stamp count, rank on quest, news, campaign or storage. Example:
                        // frameCount 3 and spriteHeight 0 turn on shopButton and levelBadge with
                        // value 3, while rankBadge stays off.
                        if (isProfileAvailable || isSettingsModified) {
                            settingsButton.e_(true);
                        } else {
                            settingsButton.e_(false);
                        }

                        if (isUserLevelAvailable || isStampCountAvailable) {
                            shopButton.e_(true);
                        } else {
                            shopButton.e_(false);
                        }

                        if (isUserLevelAvailable) {
                            levelBadge.setValue(GameData.getUserInfo().frameCount);
                            levelBadge.e_(true);
                        } else {
                            levelBadge.e_(false);
                        }

                        // stampBadge is passed false on every entry, whatever the data.
                        stampBadge.e_(false);

                        if (isStampCountAvailable) {
                            rankBadge.setValue(GameData.getUserInfo().spriteHeight);
                            rankBadge.e_(true);
                        } else {
                            rankBadge.e_(false);
                        }

                        if (isQuestAvailable || isNewsAvailable || isCampaignAvailable || isStorageAvailable) {
                            rankButton.e_(true);
                        } else {
                            rankButton.e_(false);
                        }
                        if (isQuestAvailable) {
                            missionButton.e_(true);
                        } else {
                            missionButton.e_(false);
                        }
                        if (isNewsAvailable) {
                            eventButton.e_(true);
                        } else {
                            eventButton.e_(false);
                        }
                        if (isCampaignAvailable) {
                            friendButton.e_(true);
                        } else {
                            friendButton.e_(false);
                        }
                        if (isTutorialAdvancementAvailable) {
                            tutorialButton.e_(true);
                        } else {
                            tutorialButton.e_(false);
                        }
                        if (isStorageAvailable) {
                            newsButton.e_(true);
                        } else {
                            newsButton.e_(false);
                        }
                        if (isPendingMailAvailable) {
                            menuButton.e_(true);
                        } else {
                            menuButton.e_(false);
                        }
                        if (isBadgeAvailable) {
                            slidePanel.setTouchable(true);
                        } else {
                            slidePanel.setTouchable(false);
                        }

                        // Passes the panel's current a with the screen height to d, the same call
                        // slidePanels uses to step panels by 12.
                        slidePanel.d(slidePanel.mp().a, ScreenSize.getScreenHeightF());

                        slidePanel.e_(true);
                        slidePanel.setButtonEnabled(true);
                        bottomPanel.setEnabled(true);
                        bottomPanel.setActive(true);
                        menuModel.setLayoutEnabled(true);

                        counterLabel.setFlag2(true);

                        state2 = 10;
                    }
                    break;

                    case 10: {
                        // Repeats each frame until slidePanels returns true, then rests at step
                        // 20.
                        if (slidePanels()) {
                            state2 = 20;
                        }
                    }
                    break;

                    case 20: {
                        settingsButton.a(deltaSec);
                        shopButton.a(deltaSec);
                        missionButton.a(deltaSec);
                        friendButton.a(deltaSec);
                        eventButton.a(deltaSec);
                        rankButton.a(deltaSec);
                        tutorialButton.a(deltaSec);
                        newsButton.a(deltaSec);
                        menuButton.a(deltaSec);
                    }
                    break;

                    default:
                        break;
                }

                // Runs every frame in state 3 whatever the sub-step, so flag and event changes are
                // picked up even while the panels slide.
                updateMenu(deltaSec);
            }
            break;

            case 7: {
                switch (state2) {
                    case 0: {
                        // Setup for state 7 hides all layouts and disables the panels and the
                        // mediator layout; unlike state 11 it leaves slidePanel where it is and
                        // passes true to e_.
                        menuModel.hideAllLayout();

                        e_(true);

                        slidePanel.setButtonEnabled(false);
                        bottomPanel.setEnabled(false);
                        bottomPanel.setActive(false);
                        menuModel.setLayoutEnabled(false);

                        counterLabel.setFlag2(false);

                        state2 = 10;
                    }
                    break;

                    case 10: {
                        // Shows the social icons once, then rests at 20.
                        menuModel.showSocialIcons();

                        state2 = 20;
                    }
                    break;

                    default:
                        break;
                }
            }
            break;

            case 120: {

                switch (state2) {
                    case 0: {
                        // Same setup as state 7 except that setLayoutEnabled is not called; step
                        // 10 shows only the top menu.
                        menuModel.hideAllLayout();

                        e_(true);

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

                        // Sets the profile panel's b to the screen height plus 170 and passes
                        // false to its e_; state 3's setup sets b back to the screen height.
                        slidePanel.d(slidePanel.mp().a, ScreenSize.getScreenHeightF() + 170);

                        slidePanel.e_(false);
                        slidePanel.setButtonEnabled(false);
                        bottomPanel.setEnabled(false);
                        bottomPanel.setActive(false);
                        menuModel.setLayoutEnabled(false);

                        counterLabel.setFlag2(false);

                        state2 = 10;
                    }
                    break;

                    case 10: {
                        // Refreshes the mediator once, then rests at 20.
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

        // Panel values are rebuilt from GameData every frame in every state, so slidePanel and
        // bottomPanel must already exist.
        updatePlayerPanel();
        updateBottomPanel();

        super.a(deltaSec);
    }

    @Override
    public void setState(int newState)
    {

        // Clearing lastMenuFlags to -1 forces updateMenu to reapply the menu flags after any state
        // change. A new state also takes touches again, which the scene's dialogs turn off.
        super.setState(newState);
        setTouchEnabled(true);

        // Starting at 0 makes the next a(float) call run the new state's setup step.
        state2 = 0;

        lastMenuFlags = -1;
    }

    public void setEventId(String eventId)
    {

        this.eventId = eventId;
    }

    @Override
    public void b()
    {

        super.b();

        DebugLog.debug(TAG, "onExit()");
    }

    public void updateMenu(float deltaSec)
    {

        // Works on two cached comparisons: the flag mask against lastMenuFlags and eventId against
        // lastEventId, doing work only on change; then, on every call, it advances the flash
        // sprites and copies alpha values onto badges and buttons.
        if (menuFlags != lastMenuFlags) {
            DebugLog.debug(TAG, "updateMenuFlag - 0x" + Integer.toHexString(menuFlags));

            if (hasMenuFlag(1)) {
                menuModel.setSubMenuVisible(true);
            } else {
                menuModel.setSubMenuVisible(false);
            }
        }

        // Stored even when unchanged, so sub-menu visibility is reapplied only on the next change
        // or after setState resets this to -1.
        lastMenuFlags = menuFlags;

        if (!eventId.equals(lastEventId)) {
            DebugLog.debug(TAG, "m_eventId: " + eventId);
            DebugLog.debug(TAG, "m_eventIdLast: " + lastEventId);

            // An empty id, as set by clearEventId, switches off the social layer and the countdown
            // flag without looking up any record.
            if (!eventId.equals("")) {
                NamedRecord event = GameData.findActivityByKey(eventId);
                String eventBannerPath = GameData.getActivityImagePath(eventId);
                boolean isEventDownloaded = GameData.isEventNoticeNeeded(MainActivity
                        .getAppContext(), eventId);

                DebugLog.debug(TAG, "resource: " + eventBannerPath);

                // A found record shows the social layer and banner and sets the countdown end
                // time, using -2L when its count is 5 and its endTime otherwise; with no record
                // both are switched off, yet tutorialButton is still set from isEventNoticeNeeded.
                if (event != null) {
                    menuModel.setSocialLayerVisible(true);

                    menuModel.setEventBanner(eventBannerPath);

                    counterLabel.setFlag1(true);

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
                    tutorialButton.e_(true);
                } else {
                    tutorialButton.e_(false);
                }
            } else {
                menuModel.setSocialLayerVisible(false);
                counterLabel.setFlag1(false);
            }

            // Setting the same id again later therefore does nothing.
            lastEventId = eventId;
        }

        settingsButton.a(deltaSec);
        shopButton.a(deltaSec);
        missionButton.a(deltaSec);
        friendButton.a(deltaSec);
        eventButton.a(deltaSec);
        rankButton.a(deltaSec);
        tutorialButton.a(deltaSec);
        newsButton.a(deltaSec);
        menuButton.a(deltaSec);

        // バッジ
        stampBadge.setAlpha(topMenuItems[17].ax());
        levelBadge.setAlpha(topMenuItems[16].ax());
        rankBadge.setAlpha(topMenuItems[15].ax());

        missionButton.setAlpha(topMenuItems[10].ax());
        friendButton.setAlpha(topMenuItems[9].ax());
        eventButton.setAlpha(topMenuItems[6].ax());
        newsButton.setAlpha(topMenuItems[4].ax());
        menuButton.setAlpha(topMenuItems[7].ax());
    }

    public void addMenuFlag(int flag)
    {

        // The new bits take effect on the next updateMenu call, which runs only in state 3.
        this.menuFlags |= flag;
    }

    @Override
    public void c()
    {

        // Releases sprites and panels first, then drops the atlas reference, then the mediator,
        // which is null-checked so a second call skips it before the base cleanup.
        DebugLog.debug(TAG, "cleanup()");

        releaseMenu();

        clearAtlas();

        if (menuModel != null) {
            menuModel.release();
            menuModel = null;
        }

        super.c();
    }

    public void clearMenuFlag(int flag)
    {

        // Clearing bits that are already clear leaves the mask unchanged, so updateMenu does
        // nothing.
        this.menuFlags &= ~flag;
    }

    public boolean hasMenuFlag(int flag)
    {

        // True only when every bit of flag is set: with menuFlags 0x3, flag 1 gives true and flag
        // 5 gives false; flag 0 always gives true.
        return (this.menuFlags & flag) == flag;
    }

    protected void initMenu()
    {


        // Builds in dependency order: the atlas must come from the mediator before the icon
        // creators use it, and the top items must exist before badges and flash sprites are
        // attached at indices 1 through 19, so the mediator must report at least 20 buttons.
        DebugLog.debug(TAG, "----------------------------------------");
        DebugLog.debug(TAG, "MainMenuLayer init");

        refreshLayer();

        // テクスチャ
        atlas = menuModel.getBackground();

        // トップメニュー生成
        createTopItems();
        // 建物
        createBuildItems();
        // 外観
        createDesignItems();

        {
            // Leaves the mediator open with the sub menu, top menu and design icons hidden until a
            // state's setup step acts on them.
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

        // Each badge uses icon rect 71 from the atlas, position (75, 70), value 0 and e_(false),
        // and is attached with a(..., 0) to top icons 17, 16 and 15; state 3's setup turns
        // levelBadge and rankBadge on when their counts are positive.
        stampBadge = new NumberBadge();
        stampBadge.setScene(atlas);
        stampBadge.setFrame(IconRegions.getIconRect(72 - 1));
        stampBadge.g(a.a.j.c.c(75, 70));
        stampBadge.setValue(0);
        stampBadge.e_(false);
        topMenuItems[17].a((a.a.f.g) stampBadge, 0);

        levelBadge = new NumberBadge();
        levelBadge.setScene(atlas);
        levelBadge.setFrame(IconRegions.getIconRect(72 - 1));
        levelBadge.g(a.a.j.c.c(75, 70));
        levelBadge.setValue(0);
        levelBadge.e_(false);
        topMenuItems[16].a((a.a.f.g) levelBadge, 0);

        rankBadge = new NumberBadge();
        rankBadge.setScene(atlas);
        rankBadge.setFrame(IconRegions.getIconRect(72 - 1));
        rankBadge.g(a.a.j.c.c(75, 70));
        rankBadge.setValue(0);
        rankBadge.e_(false);
        topMenuItems[15].a((a.a.f.g) rankBadge, 0);

        // Each flash sprite uses icon rect 72 from the atlas as layer A and piece rect 13 from the
        // alpha scene as layer B, starts with e_(false), and is attached through c() to one top
        // icon: shop 13, settings 18, mission 10, friend 9, event 6, rank 1, tutorial 19, news 4,
        // menu 7.
        shopButton = new FlashSprite();
        shopButton.setLayerAScene(atlas);
        shopButton.setLayerAFrame(IconRegions.getIconRect(72));
        shopButton.setLayerBScene(menuModel.getBackgroundAlpha());
        shopButton.setLayerBFrame(PieceRegions.getPieceRect(14 - 1));
        shopButton.g(a.a.j.c.c(80, 80));
        shopButton.e_(false);
        topMenuItems[13].c(shopButton);

        settingsButton = new FlashSprite();
        settingsButton.setLayerAScene(atlas);
        settingsButton.setLayerAFrame(IconRegions.getIconRect(72));
        settingsButton.setLayerBScene(menuModel.getBackgroundAlpha());
        settingsButton.setLayerBFrame(PieceRegions.getPieceRect(14 - 1));
        settingsButton.g(a.a.j.c.c(80, 60));
        settingsButton.e_(false);
        topMenuItems[18].c(settingsButton);

        missionButton = new FlashSprite();
        missionButton.setLayerAScene(atlas);
        missionButton.setLayerAFrame(IconRegions.getIconRect(72));
        missionButton.setLayerBScene(menuModel.getBackgroundAlpha());
        missionButton.setLayerBFrame(PieceRegions.getPieceRect(14 - 1));
        missionButton.g(a.a.j.c.c(5, 70));
        missionButton.e_(false);
        topMenuItems[10].c(missionButton);

        friendButton = new FlashSprite();
        friendButton.setLayerAScene(atlas);
        friendButton.setLayerAFrame(IconRegions.getIconRect(72));
        friendButton.setLayerBScene(menuModel.getBackgroundAlpha());
        friendButton.setLayerBFrame(PieceRegions.getPieceRect(14 - 1));
        friendButton.g(a.a.j.c.c(5, 70));
        friendButton.e_(false);
        topMenuItems[9].c(friendButton);

        eventButton = new FlashSprite();
        eventButton.setLayerAScene(atlas);
        eventButton.setLayerAFrame(IconRegions.getIconRect(72));
        eventButton.setLayerBScene(menuModel.getBackgroundAlpha());
        eventButton.setLayerBFrame(PieceRegions.getPieceRect(14 - 1));
        eventButton.g(a.a.j.c.c(75, 70));
        eventButton.e_(false);
        topMenuItems[6].c(eventButton);

        rankButton = new FlashSprite();
        rankButton.setLayerAScene(atlas);
        rankButton.setLayerAFrame(IconRegions.getIconRect(72));
        rankButton.setLayerBScene(menuModel.getBackgroundAlpha());
        rankButton.setLayerBFrame(PieceRegions.getPieceRect(14 - 1));
        rankButton.g(a.a.j.c.c(5, 80));
        rankButton.e_(false);
        topMenuItems[1].c(rankButton);

        tutorialButton = new FlashSprite();
        tutorialButton.setLayerAScene(atlas);
        tutorialButton.setLayerAFrame(IconRegions.getIconRect(72));
        tutorialButton.setLayerBScene(menuModel.getBackgroundAlpha());
        tutorialButton.setLayerBFrame(PieceRegions.getPieceRect(14 - 1));
        tutorialButton.g(a.a.j.c.c(80, 60));
        tutorialButton.e_(false);
        topMenuItems[19].c(tutorialButton);

        newsButton = new FlashSprite();
        newsButton.setLayerAScene(atlas);
        newsButton.setLayerAFrame(IconRegions.getIconRect(72));
        newsButton.setLayerBScene(menuModel.getBackgroundAlpha());
        newsButton.setLayerBFrame(PieceRegions.getPieceRect(14 - 1));
        newsButton.g(a.a.j.c.c(75, 70));
        newsButton.e_(false);
        topMenuItems[4].c(newsButton);

        menuButton = new FlashSprite();
        menuButton.setLayerAScene(atlas);
        menuButton.setLayerAFrame(IconRegions.getIconRect(72));
        menuButton.setLayerBScene(menuModel.getBackgroundAlpha());
        menuButton.setLayerBFrame(PieceRegions.getPieceRect(14 - 1));
        menuButton.g(a.a.j.c.c(75, 70));
        menuButton.e_(false);
        topMenuItems[7].c(menuButton);

        DebugLog.debug(TAG, "----------------------------------------");
        DebugLog.debug(TAG, "MainMenuLayer init end");

        // Refreshes the scene again now that every sprite has been added.
        refreshLayer();
    }

    public void releaseMenu()
    {

        // Calls c() on every sprite and panel and nulls its field, so a second call finds nulls
        // and does nothing; array entries are not null-checked, so each must be present.
        int i;

        if (topMenuItems != null) {
            for (i = 0; i < topMenuItems.length; i++) {
                topMenuItems[i].c();
                topMenuItems[i] = null;
            }

            topMenuItems = null;
        }

        if (buildMenuItems != null) {
            for (i = 0; i < buildMenuItems.length; i++) {
                buildMenuItems[i].c();
                buildMenuItems[i] = null;
            }

            buildMenuItems = null;
        }

        if (designMenuItems != null) {
            for (i = 0; i < designMenuItems.length; i++) {
                designMenuItems[i].c();
                designMenuItems[i] = null;
            }

            designMenuItems = null;
        }

        if (settingsButton != null) {
            settingsButton.c();
            settingsButton = null;
        }

        if (shopButton != null) {
            shopButton.c();
            shopButton = null;
        }

        if (missionButton != null) {
            missionButton.c();
            missionButton = null;
        }

        if (friendButton != null) {
            friendButton.c();
            friendButton = null;
        }

        if (eventButton != null) {
            eventButton.c();
            eventButton = null;
        }

        if (rankButton != null) {
            rankButton.c();
            rankButton = null;
        }

        if (tutorialButton != null) {
            tutorialButton.c();
            tutorialButton = null;
        }

        if (newsButton != null) {
            newsButton.c();
            newsButton = null;
        }

        if (menuButton != null) {
            menuButton.c();
            menuButton = null;
        }

        if (stampBadge != null) {
            stampBadge.c();
            stampBadge = null;
        }

        if (levelBadge != null) {
            levelBadge.c();
            levelBadge = null;
        }

        if (rankBadge != null) {
            rankBadge.c();
            rankBadge = null;
        }

        if (slidePanel != null) {
            slidePanel.c();
            slidePanel = null;
        }

        if (bottomPanel != null) {
            bottomPanel.c();
            bottomPanel = null;
        }

        if (counterLabel != null) {
            counterLabel.c();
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

        // Exposes the mediator through the base type; after c() this returns null.
        return menuModel;
    }

    public int getItemCount()
    {

        // Returns the mediator's getPriority value rather than a count of sprites.
        return menuModel.getPriority();
    }

    public boolean isModelReady()
    {

        return menuModel.isMenuOpen();
    }

    public void refreshLayer()
    {

        // Skips the refresh when no game scene is attached.
        if (getGameScene() != null) {
            getGameScene().onRefresh();
        }
    }

    public void clearEventId()
    {

        // The empty id makes the next updateMenu call switch off the social layer and the
        // countdown flag.
        this.eventId = "";
    }

    protected boolean slidePanels()
    {

        // Moves each panel whose b exceeds the screen height by 12 per call; once neither exceeds
        // it, assigns the screen height to b in each panel's mq() and returns true. Example: a
        // panel at height + 30 goes to +18 and +6, returning false each time, then to -6 on the
        // third call, which returns true.
        boolean isSlideComplete = false;

        {
            if (slidePanel.mp().b > ScreenSize.getScreenHeightF()) {
                slidePanel.d(slidePanel.mp().a, slidePanel.mp().b - 12);
            }

            if (bottomPanel.mp().b > ScreenSize.getScreenHeightF()) {
                bottomPanel.d(bottomPanel.mp().a, bottomPanel.mp().b - 12);
            }

            if (slidePanel.mp().b <= ScreenSize.getScreenHeightF() && bottomPanel
                    .mp().b <= ScreenSize.getScreenHeightF()) {
                slidePanel.mq().b = ScreenSize.getScreenHeightF();
                bottomPanel.mq().b = ScreenSize.getScreenHeightF();

                isSlideComplete = true;
            }
        }

        return isSlideComplete;
    }

    public void updatePlayerPanel()
    {

        // Looks up configs for user.level and the next level; a missing config leaves its value at
        // 0, so at a level with no entry for level + 1 the third argument to setExp is 0.
        TownObject user = GameData.getUserInfo();
        LevelConfig playerLevel = GameTables.findGoal(user.level);
        LevelConfig nextPlayerLevel = GameTables.findGoal(user.level + 1);

        long currentRequiredExp = 0, nextLevelRequiredExp = 0;

        // 必要経験値
        if (playerLevel != null) {
            currentRequiredExp = playerLevel.name;
        }

        if (nextPlayerLevel != null) {
            nextLevelRequiredExp = nextPlayerLevel.name;
        }

        // user.level is the value passed to setCoinCount here, and user.storage the one passed to
        // setLevel.
        slidePanel.setNickname(user.tag);
        slidePanel.setCoinCount((long) user.level);
        slidePanel.setExp(user.cost, currentRequiredExp, nextLevelRequiredExp);
        slidePanel.setLevel(user.storage);
    }

    public void updateBottomPanel()
    {

        // Copies income, capacity and GameData.getRewardCount(10) into the bottom panel's three
        // values on every frame.
        TownObject user = GameData.getUserInfo();

        long craftCount = GameData.getRewardCount(10);

        bottomPanel.setValueA(user.income);
        bottomPanel.setValueB(user.capacity);
        bottomPanel.setValueC(craftCount);
    }

    protected Context getContext()
    {


        // Application context of the engine's current activity, used when loading the event icon
        // texture.
        return Engine.getInstance().getActivity().getApplicationContext();
    }
}
