/*
 * Routes taps on the main, build and design menu icons to game-scene message codes and screen
 * calls, and keeps the three icon holders in step. onTap plays the decide or cancel sound, then
 * dispatches by group 0, 1 or 2 to one handler per group. The layout, top icons and design icons
 * are otherwise driven through thin delegating methods. mode holds the active design tab and is
 * returned as the priority that decides what a design confirm does. The inherited screen and
 * listener must be set before build or design taps, since screen is used there without a check.
 */
package com.jalrimex.town.mainmenu;

import com.jalrimex.town.common.SoundHelper;
import com.jalrimex.town.data.SoundIds;
import com.jalrimex.town.story.StoryManager;
import com.jalrimex.town.menu.MenuIconSprite;
import com.jalrimex.town.debug.DebugLog;

public class MainMenuMediator extends BaseMenuMediator {
    MainMenuLayout layout;
    TopIconGroup topIcons;
    DesignIconGroup designIcons;
    /**
     * Display scale index, kept within 0 to 3 by applyDisplayScale.
     */
    protected int currentTab;
    /**
     * Active design tab, one of 2 to 6; it starts at 2 and resetToDefault sets it back to 2.
     */
    int mode;

    public MainMenuMediator() {
        this.layout = new MainMenuLayout();
        this.topIcons = new TopIconGroup();
        this.designIcons = new DesignIconGroup();
        this.currentTab = 0;
        this.mode = 2;
    }

    private void refreshLayout() {
        layout.toggleOpen();
    }

    private void toggleLayout() {
        layout.toggleSubMenu();
    }

    /**
     * Releases the base class first, then each holder; nothing may be called afterwards, since the
     * delegating methods dereference the nulled fields.
     */
    @Override
    public void release() {
        super.release();

		if(layout != null) {
			layout.release();
			layout = null;
		}

		if(topIcons != null) {
			topIcons.release();
			topIcons = null;
		}

		if(designIcons != null) {
			designIcons.release();
			designIcons = null;
		}
    }

    /**
     * x below threshold[1] gives scale 0, below [2] gives 1, below [3] gives 2, and anything else
     * gives 3; with thresholds {0, 10, 20, 30} and x of 15 the scale is 1.
     */
    @Override
    public void onScroll(float x, float[] threshold) {
        if (x < threshold[1]) {
            applyDisplayScale(0);
        } else if (x < threshold[2]) {
            applyDisplayScale(1);
        } else if (x < threshold[3]) {
            applyDisplayScale(2);
        } else {
            applyDisplayScale(3);
        }
    }

    /**
     * An out-of-range type resets currentTab to 0 and falls to the default case, so both agree on
     * DISPSCALE_1; this is what lets the button 20 tap wrap from scale 3 to 0.
     */
    protected void applyDisplayScale(int type) {
        currentTab = type;

		if(currentTab < 0 || currentTab > 3) {
			currentTab = 0;
		}

		IconId id;
		switch(type) {
			case 0:
			default:
				id = IconId.DISPSCALE_1;
				break;
			case 1:
				id = IconId.DISPSCALE_2;
				break;
			case 2:
				id = IconId.DISPSCALE_3;
				break;
			case 3:
				id = IconId.DISPSCALE_4;
		}

        // Button 20 takes the frames of the chosen DISPSCALE constant.
        layout.setButtonLayout(20, id, true);
    }

    /**
     * Type 1 plays the cancel sound in groups 1 and 2, and every other tap plays the decide sound,
     * including type 1 in group 0. A group other than 0 to 2 plays a sound but goes to no handler.
     */
    @Override
    public void onTap(int group, int type) {
        DebugLog.debug("MainMenuMediator", "------------------------------------------------");
        DebugLog.debug("MainMenuMediator", "sendMessageOnIcon(" + group + ", " + type + ")");
        if(screen != null) {
			screen.clearPending();
		}

        if(group != 1 || type != 1) {
			if(group == 2 && type == 1) {
				SoundHelper.playEffect(SoundIds.seCancel);
			} else {
				SoundHelper.playEffect(SoundIds.seDecide1);
			}
		} else {
			SoundHelper.playEffect(SoundIds.seCancel);
		}

        switch(group) {
		case 0:
			sendMessageOnMainIcon(group, type);
			break;
		case 1:
			sendMessageOnBuildIcon(group, type);
			break;
		case 2:
			sendMessageOnDesignIcon(group, type);
        }

    }

    public void setButton(int index, MenuIconSprite icon) {
        layout.setButton(index, icon);
    }

    public void setEventBanner(String path) {
        layout.setEventBanner(path);
    }

    public void setSubMenuVisible(boolean flag) {
        layout.setSubMenuVisible(flag);
    }

    public void openMenu() {
        layout.open();
    }

    @Override
    public void onItemSelected(int id) {
        designIcons.updateIcon(id, 0, false);
    }

    /**
     * Maps each button index to a message code or a local action: 0 and 1 toggle the main panel
     * and 12 and 13 the sub menu. Button 19 posts only while the event banner is visible, and 22
     * toggles the buildings on the screen. Indices outside 0 to 22 are logged and ignored.
     */
    protected void sendMessageOnMainIcon(int group, int type) {
        DebugLog.debug("MainMenuMediator", "sendMessageOnIcon_Main(" + group + ", " + type + ")");
        if (type >= 0 && type < layout.getButtonCount()) {
            switch (type) {
                case 0:
                case 1:
                    refreshLayout();
                    break;
                case 2:
                    listener.getGameScene().postMessageCode(1);
                    break;
                case 3:
                    listener.getGameScene().postMessageCode(2);
                    break;
                case 4:
                    listener.getGameScene().postMessageCode(3);
                    break;
                case 5:
                    listener.getGameScene().postMessageCode(4);
                    break;
                case 6:
                    listener.getGameScene().postMessageCode(5);
                    break;
                case 7:
                    listener.getGameScene().postMessageCode(12);
                    break;
                case 8:
                    listener.getGameScene().postMessageCode(13);
                    break;
                case 9:
                    listener.getGameScene().postMessageCode(14);
                    break;
                case 10:
                    listener.getGameScene().postMessageCode(15);
                    break;
                case 11:
                    listener.getGameScene().postMessageCode(19);
                    break;
                case 12:
                case 13:
                    toggleLayout();
                    break;
                case 14:
                    listener.getGameScene().postMessageCode(16);
                    break;
                case 15:
                    listener.getGameScene().postMessageCode(38);
                    break;
                case 16:
                    listener.getGameScene().postMessageCode(17);
                    break;
                case 17:
                    listener.getGameScene().postMessageCode(18);
                    break;
                case 18:
                    listener.getGameScene().postMessageCode(20);
                    break;
                case 19:
                    if (layout.eventVisible) {
                        listener.getGameScene().postMessageCode(22);
                    }
                    break;
                case 20:
                    // Steps the scale and wraps it, for example 2 to 3 and then 3 to 0, then
                    // passes the clamped currentTab to the screen's zoom.
                    applyDisplayScale(currentTab + 1);
                    if(screen != null) {
                        screen.setZoomLevelAt(currentTab);
                    }
                    break;
                case 21:
                    listener.getGameScene().postMessageCode(24);
                    break;
                case 22:
                    if (screen != null) {
                        screen.toggleBuildingVisibility();
                    }
                    break;
            }
        } else {
            DebugLog.error("MainMenuMediator", "想定外の値 : idx = " + type);
        }
    }

    public void setTopIcon(int index, MenuIconSprite icon) {
        topIcons.setIcon(index, icon);
    }

    public void setLayoutEnabled(boolean flag) {
        layout.setEnabled(flag);
    }

    @Override
    public void onIndexChanged(int type) {
        designIcons.updateIcon(type, 2, true);
    }

    protected void sendMessageOnBuildIcon(int group, int type) {
        DebugLog.debug("MainMenuMediator", "sendMessageOnIcon_Build(" + group + ", " + type + ")");
        switch (type) {
            case 0:
                // Placement runs only when the screen reports that placing at the touch is
                // allowed; after the message and the sound, beginPlacementForChoice is called.
                if(screen.canPlaceAtTouch()) {
                    screen.tryConfirmPlacement();
                    screen.placeBuildingAtCursor();
                    listener.getGameScene().postMessageCode(10);
                    // the placement sound depends on the building's category and size
                    if(screen.getChoiceBuildingInfo().categoryName != 3 && screen.getChoiceBuildingInfo().categoryName != 6 && screen.getChoiceBuildingInfo().categoryName != 8) {
                        // Price 0 or 1 plays seBuild1, 2 to 4 seBuild2 and 5 to 7 seBuild3; for
                        // example price 3 gives seBuild2, and a price above 7 plays no sound.
                        switch (screen.getChoiceBuildingInfo().price) {
                            case 0:
                            case 1:
                                SoundHelper.playEffect(SoundIds.seBuild1);
                                break;
                            case 2:
                            case 3:
                            case 4:
                                SoundHelper.playEffect(SoundIds.seBuild2);
                                break;
                            case 5:
                            case 6:
                            case 7:
                                SoundHelper.playEffect(SoundIds.seBuild3);
                                break;
                        }
                    } else {
                        // Categories 3, 6 and 8 play seSelect1 whatever the price.
                        SoundHelper.playEffect(SoundIds.seSelect1);
                    }
                    screen.beginPlacementForChoice();
                }
                break;
            case 1:
                // Cancel is ignored while a story runs, and only the menu states 7 and 120 have a
                // return scene.
                if(!StoryManager.getInstance().isPlaying()) {
                    if(listener.getState() == 7) {
                        listener.getGameScene().postMessageCode(11);
                    } else if(listener.getState() == 120) {
                        listener.getGameScene().postMessageCode(32);
                    }
                }
                break;
            case 2:
                listener.getGameScene().postMessageCode(1);
                break;
        }

    }

    public void setDesignIcon(int i, MenuIconSprite menuiconsprite) {
        designIcons.setIcon(i, menuiconsprite);
    }

    /**
     * Besides setting the event flag, also calls activate or deactivate on button 19 directly.
     */
    public void setSocialLayerVisible(boolean flag) {
        layout.setEventVisible(flag);
        if(flag) {
            layout.buttons[19].activate();
        } else {
            layout.buttons[19].deactivate();
        }
    }

    public boolean isMenuOpen() {
        return layout.isOpen();
    }

    public void hideSubMenu() {
        layout.hideSubMenu();
    }

    /**
     * While a story plays, only type 0 gets through. Type 0 acts by mode: in 2 it confirms when
     * the screen allows selecting and posts 25, and in 3, 5 and 6 it calls the shop, farm or house
     * update on the screen. In mode 4 it does nothing.
     */
    protected void sendMessageOnDesignIcon(int menu, int type) {
        DebugLog.debug("MainMenuMediator", "sendMessageOnIcon_Design(" + menu + ", " + type + ")");
        if(!StoryManager.getInstance().isPlaying() || type == 0) {
            switch (type) {
                case 0:
                    switch (getPriority()) {
                        case 2:
                            if (screen.canSelectAtTouch()) {
                                screen.tryConfirmPlacement();
                                listener.getGameScene().postMessageCode(25);
                            }
                            break;
                        case 3:
                            screen.notifyShopBuildingsUpdated();
                            break;
                        case 5:
                            screen.notifyFarmBuildingsUpdated();
                            break;
                        case 6:
                            screen.notifyHouseBuildingsUpdated();
                            break;
                    }
                    break;
                case 1:
                    listener.getGameScene().postMessageCode(26);
                    break;
                case 2:
                    // Returning to tab 2 sets top icon 0 and design icons 0 and 1 to frame 0 and
                    // enabled, then clears the screen's field and choice selection before marking
                    // the tab.
                    if (mode != 2) {
                        mode = 2;
                        onPause();
                        onItemSelected(0);
                        onItemSelected(1);
                        screen.resetFieldSelection();
                        screen.clearChoiceSelection(mode);
                        designIcons.selectDesignTab(mode);
                    }
                    break;
                case 3:
                    // Entering from tab 2 needs canSelectAtTouch, while a switch among tabs 3, 5
                    // and 6 does not; for example mode 3 to 5 skips the check. Entry sets top icon
                    // 0 and design icon 0 to frame 2 and disabled, and design icon 1 to frame 0
                    // and enabled.
                    if (mode != 3 && (mode == 2 && screen.canSelectAtTouch() || mode != 2)) {
                        mode = 3;
                        listener.getGameScene().postMessageCode(25);
                        onEnter();
                        onIndexChanged(0);
                        onItemSelected(1);
                        screen.clearChoiceSelection(mode);
                        designIcons.selectDesignTab(mode);
                    }
                    break;
                case 4:
                    // Enters mode 4 only from tab 2 when canSelectAtTouch holds; otherwise it
                    // posts 3 and leaves mode as it is. No selectDesignTab call follows, so the
                    // tab icons keep their last frames.
                    if(mode == 2 && screen.canSelectAtTouch()) {
                        mode = 4;
                        listener.getGameScene().postMessageCode(25);
                    } else {
                        listener.getGameScene().postMessageCode(3);
                    }
                    break;
                case 5:
                    if (mode != 5 && (mode == 2 && screen.canSelectAtTouch() || mode != 2)) {
                        mode = 5;
                        listener.getGameScene().postMessageCode(25);
                        onEnter();
                        onIndexChanged(0);
                        onItemSelected(1);
                        screen.clearChoiceSelection(mode);
                        designIcons.selectDesignTab(mode);
                    }
                    break;
                case 6:
                    if (mode != 6 && (mode == 2 && screen.canSelectAtTouch() || mode != 2)) {
                        mode = 6;
                        listener.getGameScene().postMessageCode(25);
                        onEnter();
                        onIndexChanged(0);
                        onItemSelected(1);
                        screen.clearChoiceSelection(mode);
                        designIcons.selectDesignTab(mode);
                    }
                    break;
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean flag) {
        listener.e_(flag);
    }

    /**
     * Sets mode back to 2 without the screen calls that the type 2 design tap makes.
     */
    public void resetToDefault() {
        layout.showMain();
        layout.updateSubMenu();
        topIcons.hideAll();
        designIcons.hideGroup();
        mode = 2;
    }

    public void hideAllLayout() {
        layout.closeAll();
        layout.resetSubMenu();
    }

    public void showSocialIcons() {
        topIcons.showGroup();
        topIcons.showSecond();
        designIcons.hideGroup();
    }

    /**
     * Applies the same icon states as the type 2 design branch for mode 2, and those of the entry
     * branches otherwise, without posting messages or calling the screen.
     */
    public void refreshMenu() {
        topIcons.hideAll();
        designIcons.showGroup();
        designIcons.selectDesignTab(mode);
        if(mode == 2) {
            onPause();
            onItemSelected(0);
            onItemSelected(1);
        } else {
            onEnter();
            onIndexChanged(0);
            onItemSelected(1);
        }
    }

    /**
     * After hideAll, showGroup and then showCompact, only icons 1 and 3 are left with e_(true).
     */
    public void showTopOnly() {
        topIcons.hideAll();
        topIcons.showGroup();
        topIcons.showCompact();
    }

    public int getButtonCount() {
        return layout.getButtonCount();
    }

    public int getTopIconCount() {
        return topIcons.getIconCount();
    }

    public int getDesignIconCount() {
        return designIcons.getIconCount();
    }

    public void hideTopMenu() {
        topIcons.hideGroup();
    }

    /**
     * Puts top icon 0 on frame 0 and enabled; onEnter puts it on frame 2 and disabled.
     */
    @Override
    public void onPause() {
        topIcons.updateIcon(0, false);
    }

    @Override
    public void onEnter() {
        topIcons.updateIcon(2, true);
    }

    public void hideDesignIcons() {
        designIcons.resetGroup();
    }

    /**
     * Returns mode, so the design confirm in sendMessageOnDesignIcon branches on the active tab.
     */
    @Override
    public int getPriority() {
        return mode;
    }
}
