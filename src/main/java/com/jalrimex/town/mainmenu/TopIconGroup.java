/*
 * Holds four top menu icon sprites and shows them in two arrangements. showGroup gives icons 0, 1
 * and 3 with icon 3 repositioned, and showCompact then drops icon 0 and places icon 3 again. Icon
 * 2 is brought up only by showSecond, and updateIcon changes icon 0 alone. Slots must be filled
 * through setIcon before any of these calls.
 */
package com.jalrimex.town.mainmenu;

import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.menu.MenuIconSprite;
import com.jalrimex.town.debug.DebugLog;

class TopIconGroup {
    MenuIconSprite[] icons;

    public TopIconGroup() {
        icons = new MenuIconSprite[getIconCount()];
    }

    public void release() {
		if(icons != null) {
			for(int i = 0; i < icons.length; i++) {
				icons[i] = null;
			}

			icons = null;
		}
    }

    public void setIcon(int type, MenuIconSprite icon) {
        if (type >= 0 && type < getIconCount()) {
            icons[type] = icon;
        } else {
            DebugLog.error("MainMenuMediator", "\u914d\u5217\u306e\u7bc4\u56f2\u5916\u306b\u30a2\u30af\u30bb\u30b9: type =" + type);
        }
    }

    public void updateIcon(int frameIndex, boolean isDisabled) {
        icons[0].setFrameIndex(frameIndex);
        icons[0].setDisabled(isDisabled);
    }

    public int getIconCount() {
        return 4;
    }

    public void hideGroup() {
        hideAll();
    }

    public void showGroup() {
        icons[0].e_(true);
        icons[0].enlarge();
        icons[1].e_(true);
        icons[1].enlarge();
        icons[3].e_(true);
        icons[3].resetBody();
        // The second argument uses -10 here and -70 in showCompact, so the two placements differ
        // by -60 times getFitScaleY. With a screen width of 1280, a fit scale of 1 and mn().a of
        // 100, the first argument is 1280 + (10 - 50) = 1240.
        icons[3].d(ScreenSize.getScreenWidthF() + (10F - icons[3].mn().a / 2.0F) * ScreenSize.getFitScaleX(), ScreenSize.getOffsetX() + (-10F + icons[3].mn().b / 2.0F) * ScreenSize.getFitScaleY());
    }

    public void showSecond() {
        icons[2].e_(true);
        icons[2].enlarge();
    }

    public void hideAll() {
        icons[0].e_(false);
        icons[0].resetBody();
        icons[1].e_(false);
        icons[1].resetBody();
        icons[2].e_(false);
        icons[2].resetBody();
        icons[3].e_(false);
        icons[3].resetBody();
    }

    public void showCompact() {
        icons[0].e_(false);
        icons[0].resetBody();
        icons[3].d(ScreenSize.getScreenWidthF() + (10F - icons[3].mn().a / 2.0F) * ScreenSize.getFitScaleX(), ScreenSize.getOffsetX() + (-70F + icons[3].mn().b / 2.0F) * ScreenSize.getFitScaleY());
    }
}
