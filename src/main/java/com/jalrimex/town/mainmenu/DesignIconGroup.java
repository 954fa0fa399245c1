/*
 * Holds eight menu icon sprites for the design menu, fills them one slot at a time through
 * setIcon, and changes their frames, disabled flags and visibility as a group. Slots 2 to 6 work
 * as a set of tabs, and selectDesignTab marks exactly one of them, while showGroup and hideGroup
 * touch all eight slots. Every slot must be filled before any show, hide, select or update call,
 * because those read the slots without a null check. No call may follow release, which drops the
 * array.
 */
package com.jalrimex.town.mainmenu;

import com.jalrimex.town.menu.MenuIconSprite;
import com.jalrimex.town.debug.DebugLog;

class DesignIconGroup {
    /**
     * Sized from getIconCount, but the methods below use fixed indices 0 to 7, so changing that
     * count does not change which slots they touch.
     */
    MenuIconSprite[] icons;

    public DesignIconGroup() {
        icons = new MenuIconSprite[getIconCount()];
    }

    /**
     * Nulls each slot and then the array itself; a second call does nothing because of the null
     * check.
     */
    public void release() {
		if(icons != null) {
			for(int i = 0; i < icons.length; i++) {
				icons[i] = null;
			}

			icons = null;
		}
    }

    /**
     * The chosen tab gets frame 1 and is disabled, and the other four get frame 0 and are enabled;
     * for example tab 4 leaves icons 2, 3, 5 and 6 on frame 0 and enabled. A tab outside 2 to 6
     * matches no case and changes nothing, and slots 0, 1 and 7 are never touched here.
     */
    public void selectDesignTab(int tab) {
        switch (tab) {
            case 2:
                icons[2].setFrameIndex(1);
                icons[3].setFrameIndex(0);
                icons[4].setFrameIndex(0);
                icons[5].setFrameIndex(0);
                icons[6].setFrameIndex(0);
                icons[2].setDisabled(true);
                icons[3].setDisabled(false);
                icons[4].setDisabled(false);
                icons[5].setDisabled(false);
                icons[6].setDisabled(false);
                break;
            case 3:
                icons[2].setFrameIndex(0);
                icons[3].setFrameIndex(1);
                icons[4].setFrameIndex(0);
                icons[5].setFrameIndex(0);
                icons[6].setFrameIndex(0);
                icons[2].setDisabled(false);
                icons[3].setDisabled(true);
                icons[4].setDisabled(false);
                icons[5].setDisabled(false);
                icons[6].setDisabled(false);
                break;
            case 4:
                icons[2].setFrameIndex(0);
                icons[3].setFrameIndex(0);
                icons[4].setFrameIndex(1);
                icons[5].setFrameIndex(0);
                icons[6].setFrameIndex(0);
                icons[2].setDisabled(false);
                icons[3].setDisabled(false);
                icons[4].setDisabled(true);
                icons[5].setDisabled(false);
                icons[6].setDisabled(false);
                break;
            case 5:
                icons[2].setFrameIndex(0);
                icons[3].setFrameIndex(0);
                icons[4].setFrameIndex(0);
                icons[5].setFrameIndex(1);
                icons[6].setFrameIndex(0);
                icons[2].setDisabled(false);
                icons[3].setDisabled(false);
                icons[4].setDisabled(false);
                icons[5].setDisabled(true);
                icons[6].setDisabled(false);
                break;
            case 6:
                icons[2].setFrameIndex(0);
                icons[3].setFrameIndex(0);
                icons[4].setFrameIndex(0);
                icons[5].setFrameIndex(0);
                icons[6].setFrameIndex(1);
                icons[2].setDisabled(false);
                icons[3].setDisabled(false);
                icons[4].setDisabled(false);
                icons[5].setDisabled(false);
                icons[6].setDisabled(true);
                break;
        }
    }

    /**
     * An index outside 0 to 7 is logged and the array is left unchanged, unlike updateIcon, which
     * indexes without a bounds check.
     */
    public void setIcon(int type, MenuIconSprite icon) {
        if (type >= 0 && type < getIconCount()) {
            icons[type] = icon;
        } else {
            DebugLog.error("MainMenuMediator", "\u914d\u5217\u306e\u7bc4\u56f2\u5916\u306b\u30a2\u30af\u30bb\u30b9: type =" + type);
        }
    }

    public void updateIcon(int menu, int frameIndex, boolean isDisabled) {
        icons[menu].setFrameIndex(frameIndex);
        icons[menu].setDisabled(isDisabled);
    }

    public int getIconCount() {
        return 8;
    }

    public void resetGroup() {
        hideGroup();
    }

    /**
     * Icons 0 to 6 each get e_(true) followed by enlarge(), but icon 7 gets resetBody() in place
     * of enlarge().
     */
    public void showGroup() {
        icons[0].e_(true);
        icons[0].enlarge();
        icons[1].e_(true);
        icons[1].enlarge();
        icons[2].e_(true);
        icons[2].enlarge();
        icons[3].e_(true);
        icons[3].enlarge();
        icons[4].e_(true);
        icons[4].enlarge();
        icons[5].e_(true);
        icons[5].enlarge();
        icons[6].e_(true);
        icons[6].enlarge();
        icons[7].e_(true);
        icons[7].resetBody();
    }

    /**
     * Passes false to e_ and calls resetBody on all eight slots; resetGroup routes here as well.
     */
    public void hideGroup() {
        icons[0].e_(false);
        icons[0].resetBody();
        icons[1].e_(false);
        icons[1].resetBody();
        icons[2].e_(false);
        icons[2].resetBody();
        icons[3].e_(false);
        icons[3].resetBody();
        icons[4].e_(false);
        icons[4].resetBody();
        icons[5].e_(false);
        icons[5].resetBody();
        icons[6].e_(false);
        icons[6].resetBody();
        icons[7].e_(false);
        icons[7].resetBody();
    }
}
