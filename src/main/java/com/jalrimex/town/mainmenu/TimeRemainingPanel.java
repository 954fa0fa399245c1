/*
 * Shows the time left until endTime in a label that is a child of a touchable background.
 * Visibility depends on a bit set of flags and on endTime. Callers set bits through setFlag1 and
 * setFlag2 and set the target through setEndTime. Each a(dt) then recomputes the label from
 * GameData.getPlayTime and gives the background e_(true) or e_(false), and finally forwards dt to
 * children implementing a.a.a.h.
 */
package com.jalrimex.town.mainmenu;

import android.content.Context;

import com.jalrimex.town.R;
import com.jalrimex.town.common.GestureAdapter;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.field.BaseLayer;
import com.jalrimex.town.atlas.PieceRegions;
import com.jalrimex.town.ui.SpriteNode;
import com.jalrimex.town.ui.TextLabel;

import java.util.List;

public class TimeRemainingPanel extends a.a.f.g implements a.a.a.h {
    protected BaseLayer screen;
    protected BaseMenuMediator owner;
    protected a.a.g.c timerSet;
    protected SpriteNode background;
    protected TextLabel timeLabel;
    protected int flags;
    protected long endTime;
    protected GestureAdapter clickListener;

    /**
     * Uses 20 as the z handed to screen.a.
     */
    public TimeRemainingPanel(BaseLayer screen, BaseMenuMediator owner) {
        clickListener = new TimeClickListener(this);
        init(screen, owner, 20);
    }

    public TimeRemainingPanel(BaseLayer screen, BaseMenuMediator owner, int z) {
        clickListener = new TimeClickListener(this);
        init(screen, owner, z);
    }

    @Override
    public void a() {
        super.a();
    }

    @Override
    public void a(float dt) {
        Context ctx = screen.getGameScene().getContext();
        // Shown only while both flags 1 and 2 are set.
        if (hasFlag(3)) {
            // When endTime has already passed, remaining is clamped to 0, which prints "0h 0m".
            long now = GameData.getPlayTime();
            long target = endTime;
            long remaining;
            if (target >= now) {
                remaining = target - now;
            } else {
                remaining = 0L;
            }
            // Adding 59 seconds rounds up to the next whole minute.
            long days = (59L + remaining) / 86400L;
            // For example, remaining 90061 becomes 90120, giving 1 day and 25 % 24 = 1 hour, so it
            // prints "1d 1h". Remaining 3601 becomes 3660, giving 1 hour and 61 % 60 = 1 minute,
            // so it prints "1h 1m".
            long hours = (59L + remaining) / 3600L % 24L;
            long minutes = (59L + remaining) / 60L % 60L;
            if (target >= 0L) {
                // 604800 is seven times 86400. At or above it the background gets e_(false) and
                // the label keeps its previous text.
                if (remaining < 604800L) {
                    if (remaining >= 86400L) {
                        timeLabel.a(String.format("%dd %dh", days, hours));
                    } else {
                        timeLabel.a(String.format("%dh %dm", hours, minutes));
                    }
                    background.e_(true);
                } else {
                    background.e_(false);
                }
            } else if (target == -1L) {
                // -1 and -2 are the only negative values handled; any other negative endTime
                // changes neither the label nor the background.
                background.e_(false);
            } else if (target == -2L) {
                background.e_(true);
                timeLabel.a(ctx.getString(R.string.text_screen_74));
            }
        } else {
            background.e_(false);
        }
        if (mv() != null) {
            List children = mv();
            for (Object o : children) {
                a.a.f.g node = (a.a.f.g) o;
                if (node instanceof a.a.a.h) {
                    ((a.a.a.h) node).a(dt);
                }
            }
        }
    }

    /**
     * Flags combine by bit, and hasFlag needs every bit of its mask. For example, with only
     * addFlag(1), hasFlag(3) is false.
     */
    public void addFlag(int flag) {
        flags |= flag;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void init(BaseLayer screen, BaseMenuMediator owner, int z) {
        this.screen = screen;
        this.owner = owner;
        // flags starting at 0 means a(dt) gives e_(false) until both setFlag1(true) and
        // setFlag2(true) have been called.
        flags = 0;
        endTime = 0L;
        buildLayout();
        g(a.a.j.c.c(ScreenSize.getOffsetY(), ScreenSize.getScreenHeightF()));
        j(ScreenSize.computeScaleX(true));
        k(ScreenSize.computeScaleY(true));
        screen.a(this, z);
    }

    @Override
    public void b() {
        super.b();
    }

    public void removeFlag(int flag) {
        flags &= ~flag;
    }

    public void setFlag2(boolean show) {
        if (show) addFlag(2);
        else removeFlag(2);
    }

    @Override
    public void c() {
        super.c();
        screen = null;
        owner = null;
        timerSet = null;
        background = null;
        timeLabel = null;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }

    /**
     * timeLabel is added to background rather than to the panel, and its "00:00:00" text stays
     * until a(dt) writes a value.
     */
    protected void buildLayout() {
        SpriteNode bg = new SpriteNode();
        bg.a(owner.getBackgroundAlpha());
        bg.a(PieceRegions.getPieceRect(11));
        bg.a_(0.0f, 1.0f);
        bg.g(a.a.j.c.c(7.0f, -250.0f));
        bg.setListener(clickListener);
        bg.createChild(a.a.j.d.a(0.0f, 0.0f, bg.mn().a, bg.mn().b), 100);
        bg.e_(false);
        background = bg;
        TextLabel tl = new TextLabel(76.0f, 20.0f, TextLabel.ALIGN_CENTER, 16.0f);
        tl.a("00:00:00");
        tl.c(a.a.j.h.a(253, 208, 55));
        tl.a_(0.0f, 0.5f);
        tl.g(a.a.j.c.c(7.0f, 13.0f));
        timeLabel = tl;
        a(background, 21);
        background.a(timeLabel, 30);
    }

    public void setFlag1(boolean show) {
        if (show) addFlag(1);
        else removeFlag(1);
    }
}
