/*
 * Keeps the main menu's 23 button sprites by index and switches groups of them on and off as the
 * main panel and the sub menu open and close. Buttons 0 and 1 form the main toggle pair and 2 to
 * 11 its content, while 12 and 13 form the sub menu's toggle pair and 14 to 17 its content.
 * Buttons 18, 19 and 21 form the row that showMain brings up, and 19 carries the event banner. The
 * open and subMenuOpen flags record state, and every slot used must be set through setButton
 * before these methods run.
 */
package com.jalrimex.town.mainmenu;

import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.menu.MenuIconSprite;
import com.jalrimex.town.debug.DebugLog;

class MainMenuLayout {
    protected boolean open;
    protected boolean subMenuOpen;
    protected boolean eventVisible;
    protected boolean subMenuVisible;
    protected boolean enabled;
    protected String m_eventImagePath;
    protected MenuIconSprite[] buttons;

    public MainMenuLayout() {
        open = false;
        subMenuOpen = false;
        eventVisible = false;
        subMenuVisible = false;
        enabled = true;
        // Starts empty; because setEventBanner swaps a null or empty argument for the default path
        // before comparing, its first call always loads a texture.
        m_eventImagePath = "";
        buttons = new MenuIconSprite[getButtonCount()];
    }

    public void release() {
		if(buttons != null) {
			for(int i = 0; i < buttons.length; i++) {
				buttons[i] = null;
			}

			buttons = null;
		}
    }

    /**
     * Copies the normal and pressed frame indices from the IconId into the sprite and puts it back
     * on frame 0.
     */
    public void setButtonLayout(int type, IconId iconId, boolean flag) {
        buttons[type].setNormalFrame(iconId.getNormalFrame());
        buttons[type].setPressedFrame(iconId.getPressedFrame());
        buttons[type].setFrameIndex(0);
    }

    public void setButton(int type, MenuIconSprite icon) {
        if (type >= 0 && type < getButtonCount()) {
            buttons[type] = icon;
        } else {
            DebugLog.error("MainMenuMediator", "\u914d\u5217\u306e\u7bc4\u56f2\u5916\u306b\u30a2\u30af\u30bb\u30b9: type =" + type);
        }
    }

    /**
     * Loads a texture only when the path differs from the stored one. It cuts the texture into
     * three frames from half of f() and all of g(): the first and third start at 0 and the second
     * at f()/2, so with an f() of 256 the starts are 0, 128 and 0, each 128 across. The path is
     * stored even when loading fails, so the same path is not tried again until a different one
     * has been set.
     */
    public void setEventBanner(String path) {
        if(path == null || path.equals("")) {
            path = "mainmenu/main_event01.png";
        }

        if(!m_eventImagePath.equals(path)) {
            a.a.g.c texture = TextureLoader.getTexture(a.a.f.b.f().b().getApplicationContext(), path, TextureLoader.argb4444Options);
            if (texture != null && texture.k()) {
                buttons[19].a(texture);
                buttons[19].setFrames(a.a.j.d.a(0.0F, 0.0F, texture.f() / 2.0F, texture.g()),
                        a.a.j.d.a(texture.f() / 2.0F, 0.0F, texture.f() / 2.0F, texture.g()),
                        a.a.j.d.a(0.0F, 0.0F, texture.f() / 2.0F, texture.g()));
            }
            m_eventImagePath = path;
        }
    }

    /**
     * Records the flag that showMain and the tap handler for button 19 check, and sets button 19
     * active to match.
     */
    public void setEventVisible(boolean flag) {
        eventVisible = flag;
        buttons[19].setActive(flag);
    }

    public int getButtonCount() {
        return 23;
    }

    /**
     * When shown, button 6 takes x offset -342 and buttons 7 and 8 step left by 82 each to -424
     * and -506, with hover offsets 320, 400 and 480. When hidden, button 6 is parked at -1000 and
     * buttons 7 and 8 move into the -342 and -424 slots. All three are then activated or
     * deactivated to match the open flag.
     */
    public void setSubMenuVisible(boolean visible) {
        subMenuVisible = visible;
        if(subMenuVisible) {
            buttons[6].setActive(visible);
            buttons[6].setOffset(a.a.j.c.c(-342F, 6F));
            buttons[6].setHoverOffset(a.a.j.c.c(320F, 0.0F));
            buttons[7].setOffset(a.a.j.c.c(-424F, 6F));
            buttons[7].setHoverOffset(a.a.j.c.c(400F, 0.0F));
            buttons[8].setOffset(a.a.j.c.c(-506F, 6F));
            buttons[8].setHoverOffset(a.a.j.c.c(480F, 0.0F));
        } else {
            buttons[6].setActive(visible);
            buttons[6].setOffset(a.a.j.c.c(-1000F, 6F));
            buttons[6].setHoverOffset(a.a.j.c.c(0.0F, 0.0F));
            buttons[7].setOffset(a.a.j.c.c(-342F, 6F));
            buttons[7].setHoverOffset(a.a.j.c.c(320F, 0.0F));
            buttons[8].setOffset(a.a.j.c.c(-424F, 6F));
            buttons[8].setHoverOffset(a.a.j.c.c(400F, 0.0F));
        }

		if(open) {
			buttons[6].activate();
			buttons[7].activate();
			buttons[8].activate();
		} else {
			buttons[6].deactivate();
			buttons[7].deactivate();
			buttons[8].deactivate();
		}

    }

    public void setEnabled(boolean flag) {
        enabled = flag;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Has no guard and no fade, unlike openQuiet, so it also runs when the panel is already open;
     * it switches button 1 off and button 0 on.
     */
    public void open() {
        open = true;
        buttons[2].activate();
        buttons[3].activate();
        buttons[4].activate();
        buttons[9].activate();
        buttons[5].activate();
        buttons[6].activate();
        buttons[7].activate();
        buttons[8].activate();
        buttons[10].activate();
        buttons[11].activate();
        buttons[1].deactivate();
        buttons[0].activate();
    }

    /**
     * Does nothing if already open; otherwise fades in buttons 2 to 11 and swaps the toggle pair
     * so that button 0 is active.
     */
    public void openQuiet() {
        if(!open) {
            open = true;
            buttons[2].fadeIn();
            buttons[3].fadeIn();
            buttons[4].fadeIn();
            buttons[9].fadeIn();
            buttons[5].fadeIn();
            buttons[6].fadeIn();
            buttons[7].fadeIn();
            buttons[8].fadeIn();
            buttons[10].fadeIn();
            buttons[11].fadeIn();
            buttons[1].deactivate();
            buttons[0].activate();
        }
    }

    public void close() {
        if(open) {
            open = false;
            buttons[2].fadeOut();
            buttons[3].fadeOut();
            buttons[4].fadeOut();
            buttons[9].fadeOut();
            buttons[5].fadeOut();
            buttons[6].fadeOut();
            buttons[7].fadeOut();
            buttons[8].fadeOut();
            buttons[10].fadeOut();
            buttons[11].fadeOut();
            buttons[1].activate();
            buttons[0].deactivate();
        }
    }

    /**
     * Switches off every main button, including the banner row, and sets open to false without a
     * check, but leaves subMenuOpen alone; hideAllLayout pairs it with resetSubMenu.
     */
    public void closeAll() {
        buttons[2].deactivate();
        buttons[3].deactivate();
        buttons[4].deactivate();
        buttons[9].deactivate();
        buttons[5].deactivate();
        buttons[6].deactivate();
        buttons[7].deactivate();
        buttons[8].deactivate();
        buttons[10].deactivate();
        buttons[11].deactivate();
        buttons[18].deactivate();
        buttons[19].deactivate();
        buttons[21].deactivate();
        buttons[1].deactivate();
        buttons[0].deactivate();
        open = false;
    }

    /**
     * Opening the main panel also closes an open sub menu, and toggleSubMenu does the reverse, so
     * neither toggle leaves both open.
     */
    public void toggleOpen() {
        if(open) {
			close();
		} else {
			openQuiet();
			if(subMenuOpen) {
				closeSubMenu();
			}
		}

    }

    /**
     * Re-syncs the main toggle pair with open and activates 18 and 21, and 19 only while the event
     * flag is set.
     */
    public void showMain() {
		if(open) {
			buttons[1].deactivate();
			buttons[0].activate();
		} else {
			buttons[1].activate();
			buttons[0].deactivate();
		}

        buttons[18].activate();
		if(eventVisible) {
			buttons[19].activate();
		}

        buttons[21].activate();
    }

    /**
     * Unlike resetSubMenu, leaves button 13 active, so the closed-state toggle remains.
     */
    public void hideSubMenu() {
        subMenuOpen = false;
        buttons[14].deactivate();
        buttons[15].deactivate();
        buttons[16].deactivate();
        buttons[17].deactivate();
        buttons[13].activate();
        buttons[12].deactivate();
    }

    public void openSubMenu() {
        if(!subMenuOpen) {
            subMenuOpen = true;
            buttons[14].fadeIn();
            buttons[15].fadeIn();
            buttons[16].fadeIn();
            buttons[17].fadeIn();
            buttons[13].deactivate();
            buttons[12].activate();
        }
    }

    public void closeSubMenu() {
        if(subMenuOpen) {
            subMenuOpen = false;
            buttons[14].fadeOut();
            buttons[15].fadeOut();
            buttons[16].fadeOut();
            buttons[17].fadeOut();
            buttons[13].activate();
            buttons[12].deactivate();
        }
    }

    /**
     * Also switches off both toggle buttons 12 and 13.
     */
    public void resetSubMenu() {
        buttons[14].deactivate();
        buttons[15].deactivate();
        buttons[16].deactivate();
        buttons[17].deactivate();
        buttons[13].deactivate();
        buttons[12].deactivate();
        subMenuOpen = false;
    }

    public void toggleSubMenu() {
        if(subMenuOpen) {
			closeSubMenu();
		} else {
			openSubMenu();
			if(open) {
				close();
			}
		}

    }

    public void updateSubMenu() {
        if(subMenuOpen) {
            buttons[13].deactivate();
            buttons[12].activate();
        } else {
            buttons[13].activate();
            buttons[12].deactivate();
        }
    }
}
