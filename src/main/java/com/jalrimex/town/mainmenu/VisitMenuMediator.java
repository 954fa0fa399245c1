/*
 * Drives the visit menu's eleven buttons, which callers supply one by one through setButton.
 * onScroll maps a zoom factor to one of four levels, and a tap on the last button steps through
 * them; both paths show the level on the scale button at slot 10 via setLevel and styleButton.
 * Taps on the other slots post a message code to the listener's game scene. Slot 9 holds the event
 * button, whose image setEventImage swaps and whose e_ flag setEventEnabled sets. Buttons and the
 * listener must be set before taps or styling, and nothing here may be used after release.
 */
package com.jalrimex.town.mainmenu;

import com.jalrimex.town.common.Engine;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.common.SoundHelper;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.SoundIds;
import com.jalrimex.town.menu.MenuIconSprite;

public class VisitMenuMediator extends BaseMenuMediator
{
    protected int            currentLevel     = 0;
    protected boolean        active           = true;
    protected boolean        eventAvailable   = false;
    protected String         eventImagePath   = "";
    /**
     * Sized from getButtonCount (11) during construction; each slot stays null until setButton
     * fills it.
     */
    protected MenuIconSprite[] buttons        = new MenuIconSprite[getButtonCount()];

    @Override
    public void release()
    {
        super.release();

        if (this.buttons != null)
        {
            for (int i = 0; i < this.buttons.length; i++)
            {
                this.buttons[i] = null;
            }
            // After this, styleButton, setEventImage and setEventEnabled would throw on the null
            // array.
            this.buttons = null;
        }
    }

    @Override
    public void onScroll(float factor, float[] thresholds)
    {
        // thresholds needs at least four entries, and index 0 is not read. With {0, 1, 2, 3}, a
        // factor of 1.5 fails < 1 but passes < 2, giving level 1.
        if (factor < thresholds[1])
        {
            setLevel(0);
        }
        else if (factor < thresholds[2])
        {
            setLevel(1);
        }
        else if (factor < thresholds[3])
        {
            setLevel(2);
        }
        else
        {
            setLevel(3);
        }
    }

    // Levels outside 0..3 fall back to 0; the scale button shows the icon for the requested level.
    protected void setLevel(int level)
    {
        this.currentLevel = level;

        if ((this.currentLevel < 0) || (this.currentLevel > 3))
        {
            this.currentLevel = 0;
        }

        IconId icon; 
        // This switches on the argument, not the clamped field. Out-of-range values land in
        // default, so level 4 stores 0 and shows DISPSCALE_1, just as level 0 does.
        switch (level)
        {
            case 1:
                icon = IconId.DISPSCALE_2;
                break;
            case 2:
                icon = IconId.DISPSCALE_3;
                break;
            case 3:
                icon = IconId.DISPSCALE_4;
                break;
            default:
                icon = IconId.DISPSCALE_1;
        }
        styleButton(10, icon, true);
    }

    @Override
    public void onTap(int menuType, int idx)
    {
        // Every tap clears pending screen state and plays the decide sound, even for menu types
        // this mediator ignores.
        if (this.screen != null)
        {
            this.screen.clearPending();
        }
        SoundHelper.playEffect(SoundIds.seDecide1);

        switch (menuType)
        {
            // Only menu type 3 is handled. Slots 0 to 8, and slot 9 while the event is available,
            // go through listener, so setListener must be called first.
            case 3:
                if ((idx < 0) || (idx >= getButtonCount()))
                {
                    DebugLog.error("VisitMenuMediator", "想定外の値 : idx = " + idx);
                }
                else {
                    switch (idx)
                    {
                        case 0:
                            this.listener.getGameScene().postMessageCode(34);
                            break;
                        case 1:
                            this.listener.getGameScene().postMessageCode(16);
                            break;
                        case 2:
                            this.listener.getGameScene().postMessageCode(38);
                            break;
                        case 3:
                            this.listener.getGameScene().postMessageCode(37);
                            break;
                        case 4:
                            this.listener.getGameScene().postMessageCode(35);
                            break;
                        case 5:
                            this.listener.getGameScene().postMessageCode(36);
                            break;
                        case 6:
                            this.listener.getGameScene().postMessageCode(18);
                            break;
                        case 7:
                            this.listener.getGameScene().postMessageCode(5);
                            break;
                        case 8:
                            this.listener.getGameScene().postMessageCode(33);
                            break;
                        case 9:
                            // A tap on the event button posts nothing while the event is disabled.
                            if (this.eventAvailable)
                            {
                                this.listener.getGameScene().postMessageCode(22);
                            }
                            break;
                        case 10:
                            // Cycles the zoom: from level 3, the next value 4 wraps to 0 in
                            // setLevel, and the screen receives that wrapped level.
                            setLevel(this.currentLevel + 1);
                            if (this.screen != null)
                            {
                                this.screen.setZoomLevelAt(this.currentLevel);
                            }
                            break;
                    }
                }
                break;
        }
    }

    protected void styleButton(int idx, IconId icon, boolean visible)
    {
        // buttons[idx] must already have been set through setButton.
        this.buttons[idx].setNormalFrame(icon.getNormalFrame());
        this.buttons[idx].setPressedFrame(icon.getPressedFrame());
        this.buttons[idx].setFrameIndex(0);
    }

    public void setButton(int type, MenuIconSprite button)
    {
        // Out-of-range types are logged and ignored, leaving every slot unchanged.
        if ((type < 0) || (type >= getButtonCount()))
        {
            DebugLog.error("VisitMenuMediator", "配列の範囲外にアクセス: type =" + type);
        }
        else
        {
            this.buttons[type] = button;
        }
    }

    public void setEventImage(String fileName)
    {
        // Null and empty names both fall back to the default event image, so the path compared
        // below is never empty.
        if ((fileName == null) || (fileName.equals("")))
        {
            fileName = "mainmenu/main_event01.png";
        }

        // eventImagePath starts empty, so the first call always loads; later calls with the same
        // path skip loading.
        if (!this.eventImagePath.equals(fileName))
        {
            a.a.g.c texture = TextureLoader.getTexture(Engine.getInstance().getActivity()
                    .getApplicationContext(), fileName, TextureLoader.argb4444Options);
            this.buttons[9].a(texture);
            // The three rectangles use half of texture.f() and all of texture.g(). The first and
            // third start at 0 and the second at f()/2, so with f() = 256 they start at 0, 128 and
            // 0, each spanning 128.
            this.buttons[9].setFrames(a.a.j.d.a(0.0F, 0.0F, texture.f() / 2.0F,
                    texture.g()), a.a.j.d.a(texture.f() / 2.0F, 0.0F,
                    texture.f() / 2.0F, texture.g()), a.a.j.d.a(0.0F, 0.0F,
                    texture.f() / 2.0F, texture.g()));

            this.eventImagePath = fileName;
        }
    }

    public void setEventEnabled(boolean enabled)
    {
        this.eventAvailable = enabled;

        // buttons[9].e_ gets true only when both active and eventAvailable hold; slot 9 must be
        // set before this call.
        if ((this.active) && (this.eventAvailable))
        {
            this.buttons[9].e_(true);
        }
        else
        {
            this.buttons[9].e_(false);
        }
    }

    public int getButtonCount()
    {
        // Matches the eleven visit entries in MenuLayouts; the fixed slots 9 and 10 used above
        // need at least 11.
        return 11;
    }
}
