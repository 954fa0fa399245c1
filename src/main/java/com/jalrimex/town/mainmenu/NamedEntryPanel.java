/*
 * Shows one line of text split across a title label and a body label over a touchable background,
 * attached to a BaseLayer at a given z. The constructor makes the click listener, and init then
 * fills in defaults and runs buildLayout. setText re-splits the text and pushes both parts to the
 * labels. e_ is overridden here so that only the background receives the value. a(dt) forwards dt
 * to children implementing a.a.a.h.
 */
package com.jalrimex.town.mainmenu;

import com.jalrimex.town.common.GestureAdapter;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.field.BaseLayer;
import com.jalrimex.town.atlas.PieceRegions;
import com.jalrimex.town.ui.SpriteNode;
import com.jalrimex.town.ui.TextLabel;

import java.util.List;

public class NamedEntryPanel extends a.a.f.g implements a.a.a.h {
    protected BaseLayer screen;
    protected BaseMenuMediator owner;
    protected SpriteNode background;
    protected TextLabel titleLabel;
    protected TextLabel textLabel;
    protected String titleText;
    protected String bodyText;
    protected boolean visible;
    protected GestureAdapter clickListener;

    /**
     * The listener is created before init because buildLayout hands it to the background's
     * setListener.
     */
    public NamedEntryPanel(BaseLayer screen, BaseMenuMediator owner, int z) {
        clickListener = new PanelClickListener(this);
        init(screen, owner, z);
    }

    @Override
    public void a() {
        super.a();
    }

    @Override
    public void a(float dt) {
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
     * visible, titleText and bodyText are set before buildLayout because it reads all three for
     * the background and both labels.
     */
    public void init(BaseLayer screen, BaseMenuMediator owner, int z) {
        this.screen = screen;
        this.owner = owner;
        this.visible = true;
        this.titleText = "";
        this.bodyText = "";
        buildLayout();
        g(a.a.j.c.c(ScreenSize.getScreenWidthF(), ScreenSize.getScreenHeightF()));
        j(ScreenSize.computeScaleX(true));
        k(ScreenSize.computeScaleY(true));
        screen.a(this, z);
    }

    // The first 15 characters go to the first line, the rest to the second.
    public void setText(String text) {
        // For example, "HelloWorldFromTown!" (19 characters) gives "HelloWorldFromT" and "own!".
        // Text of 15 characters or fewer leaves the body empty, and null clears both labels.
        if (text != null) {
            int mid = Math.min(15, text.length());
            titleText = text.substring(0, mid);
            bodyText = (text.length() > 15) ? text.substring(15, text.length()) : "";
        } else {
            titleText = "";
            bodyText = "";
        }
        titleLabel.a(titleText);
        textLabel.a(bodyText);
    }

    /**
     * Stores the value and forwards it to background only; titleLabel and textLabel are children
     * of the panel, not of background, so they are not passed it.
     */
    public void e_(boolean v) {
        visible = v;
        background.e_(visible);
    }

    @Override
    public void b() {
        super.b();
    }

    /**
     * Clears screen, owner and the three nodes after super.c(); the stored strings and listener
     * stay.
     */
    @Override
    public void c() {
        super.c();
        screen = null;
        owner = null;
        background = null;
        titleLabel = null;
        textLabel = null;
    }

    protected void buildLayout() {
        SpriteNode bg = new SpriteNode();
        bg.a(owner.getBackgroundAlpha());
        bg.a(PieceRegions.getPieceRect(3));
        bg.a_(0.0f, 0.5f);
        bg.g(a.a.j.c.c(-304.0f, -35.0f));
        bg.setListener(clickListener);
        bg.createChild(a.a.j.d.a(0.0f, 0.0f, bg.A().b.a, bg.A().b.b), 100);
        bg.e_(visible);
        background = bg;
        TextLabel tl = new TextLabel(280.0f, 20.0f, TextLabel.ALIGN_LEFT, 18.0f);
        tl.a(titleText);
        tl.c(a.a.j.h.a(240, 252, 7));
        tl.a_(0.0f, 0.5f);
        tl.g(a.a.j.c.c(-292.0f, -25.0f));
        titleLabel = tl;
        tl = new TextLabel(280.0f, 20.0f, TextLabel.ALIGN_LEFT, 18.0f);
        tl.a(bodyText);
        tl.c(a.a.j.h.a(240, 252, 7));
        tl.a_(0.0f, 0.5f);
        tl.g(a.a.j.c.c(-292.0f, -45.0f));
        textLabel = tl;
        a(background, 21);
        a(titleLabel, 30);
        a(textLabel, 30);
    }
}
