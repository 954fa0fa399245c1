/*
 * Shows three clamped counters in labels and up to two countdown rows computed from GameData's
 * user info, plus a toggle handled by ConfirmClickListener. The setters only store values and mark
 * the panel dirty. The work happens in a(dt): it rewrites the labels when dirty, recomputes the
 * rows on a ten-call cycle while active, then forwards dt to children implementing a.a.a.h.
 * Touching the background reaches the owner's updateScreen through ButtonClickListener. b() nulls
 * the nodes that a(dt) dereferences, so a(dt) relies on b() not having run yet.
 */
package com.jalrimex.town.mainmenu;

import android.content.Context;

import com.jalrimex.town.R;
import com.jalrimex.town.common.GestureAdapter;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.field.BaseLayer;
import com.jalrimex.town.atlas.IconRegions;
import com.jalrimex.town.atlas.PieceRegions;
import com.jalrimex.town.ui.SpriteNode;
import com.jalrimex.town.ui.TextLabel;
import com.jalrimex.town.ui.ToggleNode;

import java.util.List;

public class CountdownPanel extends a.a.f.g implements a.a.a.h {
    protected BaseLayer screen;
    protected MainMenuMediator owner;
    protected a.a.g.c timerSet;
    protected SpriteNode background;
    protected TextLabel labelA;
    protected TextLabel labelB;
    protected TextLabel labelC;
    protected ToggleNode toggle;
    protected SpriteNode groupA;
    protected TextLabel textA;
    protected TextLabel shadowA;
    protected SpriteNode groupB;
    protected TextLabel textB;
    protected TextLabel shadowB;
    protected long valueA;
    protected long valueB;
    protected long valueC;
    protected boolean dirty;
    protected int refreshDelay;
    protected boolean enabled;
    protected boolean active;
    protected GestureAdapter confirmListener;
    protected GestureAdapter buttonListener;

    /**
     * Both listeners are created before init because buildLayout attaches them to the background
     * and the toggle.
     */
    public CountdownPanel(BaseLayer screen, a.a.g.c timerSet, MainMenuMediator owner) {
        confirmListener = new ConfirmClickListener(this);
        buttonListener = new ButtonClickListener(this);
        init(screen, timerSet, owner);
    }

    @Override
    public void a(float dt) {
        Context ctx = screen.getGameScene().getContext();
        // dirty is cleared first, so any number of setter changes between calls costs a single
        // rewrite of all three labels.
        if (dirty) {
            dirty = false;
            labelA.a(Utility.formatWithSeparators(valueA, 3));
            labelB.a(Utility.formatWithSeparators(valueB, 3));
            labelC.a(Utility.formatWithSeparators(valueC, 3));
        }
        // refreshDelay is reset to 10 after each refresh and drops by one per call, so the rows
        // are rebuilt on every tenth call. setActive sets it to 0, which forces a rebuild on the
        // next call.
        if (refreshDelay > 0) refreshDelay--;
        // The timer rows are refreshed every 10 frames; shown rows stack downward.
        if (refreshDelay <= 0) {
            // While active, row A starts from createdAt and row B from expiresAt. A row is filled
            // in only while its delta is positive; a delta of zero or less gives it e_(false).
            if (active) {
                TownObject userInfo = GameData.getUserInfo();
                long now = GameData.getPlayTime();
                long createdDelta = userInfo.createdAt - now;
                long expiredDelta = userInfo.expiresAt - now;
                float x = groupA.mp().a;
                float y = groupA.mp().b;
                if (createdDelta > 0L) {
                    textA.a(ctx.getString(R.string.text_windowname_11));
                    // Prints whole hours, then minutes within the hour. A delta of 3725 prints
                    // "1:02", and hours are not wrapped, so 90000 prints "25:00".
                    shadowA.a(String.format("%d:%02d", createdDelta / 3600L, (createdDelta / 60L % 60L)));
                    // Each row given e_(true) takes the current y and moves the next row 37 lower.
                    // With row A off, row B therefore lands at A's y. The 37 also matches the gap
                    // between the y values -49 and -86 that buildLayout gives groupA and groupB.
                    groupA.d(x, y);
                    groupA.e_(true);
                    y -= 37;
                } else {
                    groupA.e_(false);
                }
                if (expiredDelta > 0L) {
                    textB.a(ctx.getString(R.string.text_screen_53));
                    shadowB.a(String.format("%d:%02d", expiredDelta / 3600L, (expiredDelta / 60L % 60L)));
                    groupB.d(x, y);
                    groupB.e_(true);
                    y -= 37;
                } else {
                    groupB.e_(false);
                }
            } else {
                // While inactive, both rows get e_(false) on every refresh, whatever the deltas
                // are.
                groupA.e_(false);
                groupB.e_(false);
            }
            refreshDelay = 10;
        }
        if (mv() != null) {
            List children = mv();
            for (Object o : children) {
                a.a.f.g child = (a.a.f.g) o;
                if (child instanceof a.a.a.h) {
                    ((a.a.a.h) child).a(dt);
                }
            }
        }
    }

    /**
     * Clamps into 0..9999999999 and sets dirty only when the stored value actually changes. For
     * example, -5 is stored as 0, and repeating the same value causes no rewrite.
     */
    public void setValueA(long v) {
        if (v < 0) v = 0L;
        if (v > 9999999999L) v = 9999999999L;
        if (valueA != v) dirty = true;
        valueA = v;
    }

    /**
     * Same pattern with a ceiling of 999999; for example, 1234567 is stored as 999999.
     */
    public void setValueB(long v) {
        if (v < 0) v = 0L;
        if (v > 999999L) v = 999999L;
        if (valueB != v) dirty = true;
        valueB = v;
    }

    /**
     * Stores the flag and passes it on to the toggle only.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        toggle.e_(this.enabled);
    }

    /**
     * Clamps like setValueB. A change sets dirty, which rewrites all three labels on the next
     * a(dt), not only labelC.
     */
    public void setValueC(long v) {
        if (v < 0) v = 0L;
        if (v > 999999L) v = 999999L;
        if (valueC != v) dirty = true;
        valueC = v;
    }

    public void setActive(boolean v) {
        active = v;
        refreshDelay = 0;
    }

    /**
     * refreshDelay 0 makes the first a(dt) build the rows at once. owner and timerSet are set
     * before buildLayout, which uses both. Unlike the other panels, this one registers through
     * screen.c(this) and takes no z.
     */
    public void init(BaseLayer screen, a.a.g.c timerSet, MainMenuMediator owner) {
        this.screen = screen;
        this.owner = owner;
        valueA = 0L;
        valueB = 0L;
        valueC = 0L;
        dirty = false;
        refreshDelay = 0;
        enabled = true;
        active = true;
        this.timerSet = timerSet;
        buildLayout();
        g(a.a.j.c.c(ScreenSize.getScreenWidthF(), ScreenSize.getScreenHeightF()));
        j(ScreenSize.computeScaleX(true));
        k(ScreenSize.computeScaleY(true));
        screen.c(this);
    }

    /**
     * Drops owner, timerSet and every node after super.b(); screen stays set.
     */
    @Override
    public void b() {
        super.b();
        timerSet = null;
        owner = null;
        background = null;
        labelA = null;
        labelB = null;
        labelC = null;
        toggle = null;
        groupA = null;
        textA = null;
        shadowA = null;
        groupB = null;
        textB = null;
        shadowB = null;
    }

    /**
     * labelA sits at x -331, labelC at -176 and labelB at -72, so the counters are not laid out in
     * A, B, C order.
     */
    public void buildLayout() {
        SpriteNode bg = new SpriteNode();
        bg.a(owner.getBackgroundAlpha());
        bg.a(PieceRegions.getPieceRect(12));
        bg.a_(1.0f, 1.0f);
        bg.g(a.a.j.c.c(0.0f, 0.0f));
        bg.setListener(buttonListener);
        bg.createChild(a.a.j.d.a(0.0f, 0.0f, bg.mn().a, 45.0f), 100);
        background = bg;
        a(bg, 10);

        TextLabel tl = new TextLabel(109.0f, 22.0f, TextLabel.ALIGN_LEFT, 16.0f);
        tl.a("0");
        tl.c(a.a.j.h.a(0, 0, 0));
        tl.a_(0.0f, 0.5f);
        tl.g(a.a.j.c.c(-331.0f, -23.0f));
        labelA = tl;
        a(labelA, 20);

        tl = new TextLabel(67.0f, 22.0f, TextLabel.ALIGN_LEFT, 16.0f);
        tl.a("0");
        tl.c(a.a.j.h.a(0, 0, 0));
        tl.a_(0.0f, 0.5f);
        tl.g(a.a.j.c.c(-72.0f, -23.0f));
        labelB = tl;
        a(labelB, 20);

        tl = new TextLabel(62.0f, 22.0f, TextLabel.ALIGN_LEFT, 16.0f);
        tl.a("0");
        tl.c(a.a.j.h.a(0, 0, 0));
        tl.a_(0.0f, 0.5f);
        tl.g(a.a.j.c.c(-176.0f, -23.0f));
        labelC = tl;
        a(labelC, 20);

        ToggleNode tn = new ToggleNode();
        a.a.j.d firstRect = a.a.j.d.from(IconRegions.getIconRect(69));
        a.a.j.d secondRect = a.a.j.d.from(IconRegions.getIconRect(70));
        tn.setNodes(timerSet, firstRect, timerSet, secondRect);
        tn.setListener(confirmListener);
        tn.a_(0.0f, 1.0f);
        tn.g(a.a.j.c.c(-40.0f, -39.0f));
        // The toggle's touch rect starts at minus half its mn() size on each axis and spans three
        // times that size. For example, a size of 40 by 30 gives (-20, -15, 120, 90).
        tn.createChild(a.a.j.d.a(-tn.mn().a / 2.0f, -tn.mn().b / 2.0f, tn.mn().a * 3.0f, tn.mn().b * 3.0f), 20);
        toggle = tn;
        a(toggle, 20);

        SpriteNode sn = new SpriteNode();
        sn.a(owner.getBackgroundAlpha());
        sn.a(PieceRegions.getPieceRect(10));
        sn.a_(1.0f, 1.0f);
        sn.g(a.a.j.c.c(-55.0f, -49.0f));
        groupA = sn;

        // Each row's two labels share the offset (12, 17) and differ only in alignment. The left
        // one gets the string resource from a(dt), and the right one gets the formatted time.
        tl = new TextLabel(224.0f, 24.0f, TextLabel.ALIGN_LEFT, 20.0f);
        tl.a("");
        tl.c(a.a.j.h.a(253, 208, 55));
        tl.a_(0.0f, 0.5f);
        tl.g(a.a.j.c.c(12.0f, 17.0f));
        textA = tl;

        tl = new TextLabel(224.0f, 24.0f, TextLabel.ALIGN_RIGHT, 20.0f);
        tl.a("");
        tl.c(a.a.j.h.a(253, 208, 55));
        tl.a_(0.0f, 0.5f);
        tl.g(a.a.j.c.c(12.0f, 17.0f));
        shadowA = tl;

        // Both rows start with e_(false) and receive e_(true) only from a(dt).
        groupA.e_(false);
        groupA.a(textA, 20);
        groupA.a(shadowA, 20);
        a(groupA, 10);

        sn = new SpriteNode();
        sn.a(owner.getBackgroundAlpha());
        sn.a(PieceRegions.getPieceRect(10));
        sn.a_(1.0f, 1.0f);
        sn.g(a.a.j.c.c(-55.0f, -86.0f));
        groupB = sn;

        tl = new TextLabel(224.0f, 24.0f, TextLabel.ALIGN_LEFT, 20.0f);
        tl.a("");
        tl.c(a.a.j.h.a(253, 208, 55));
        tl.a_(0.0f, 0.5f);
        tl.g(a.a.j.c.c(12.0f, 17.0f));
        textB = tl;

        tl = new TextLabel(224.0f, 24.0f, TextLabel.ALIGN_RIGHT, 20.0f);
        tl.a("");
        tl.c(a.a.j.h.a(253, 208, 55));
        tl.a_(0.0f, 0.5f);
        tl.g(a.a.j.c.c(12.0f, 17.0f));
        shadowB = tl;

        groupB.e_(false);
        groupB.a(textB, 20);
        groupB.a(shadowB, 20);
        a(groupB, 10);
    }
}
