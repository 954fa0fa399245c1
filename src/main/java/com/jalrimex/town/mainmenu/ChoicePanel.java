/*
 * Builds a panel of a background sprite and two ToggleNodes that share one BaseMenuMediator owner,
 * then attaches the panel to a BaseLayer at a given z. The constructor creates the three gesture
 * listeners, and init then runs buildLayout, which reads both the owner and those listeners. a(dt)
 * passes dt on to every child that implements a.a.a.h, and c() drops the references the panel
 * holds.
 */
package com.jalrimex.town.mainmenu;

import com.jalrimex.town.common.GestureAdapter;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.field.BaseLayer;
import com.jalrimex.town.atlas.IconRegions;
import com.jalrimex.town.atlas.PieceRegions;
import com.jalrimex.town.ui.SpriteNode;
import com.jalrimex.town.ui.ToggleNode;

import java.util.List;

public class ChoicePanel extends a.a.f.g implements a.a.a.h {
    protected BaseLayer screen;
    protected BaseMenuMediator owner;
    protected SpriteNode background;
    protected ToggleNode choiceOne;
    protected ToggleNode choiceTwo;
    protected boolean selected;
    protected GestureAdapter firstListener;
    protected GestureAdapter secondListener;
    protected GestureAdapter thirdListener;

    /**
     * The listeners must exist before init, because buildLayout passes them to setListener; if
     * they were created later, the nodes would get null.
     */
    public ChoicePanel(BaseLayer screen, BaseMenuMediator owner, int z) {
        firstListener = new ChoiceFirstListener(this);
        secondListener = new GoodTouchAdapter(this);
        thirdListener = new HelpTouchAdapter(this);
        init(screen, owner, z);
    }

    @Override
    public void a() {
        super.a();
    }

    /**
     * Children that do not implement a.a.a.h are skipped, and nothing is forwarded when mv()
     * returns null.
     */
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
     * screen and owner are set before buildLayout because it calls owner.getBackground and
     * owner.getBackgroundAlpha. selected starts true.
     */
    public void init(BaseLayer screen, BaseMenuMediator owner, int z) {
        this.screen = screen;
        this.owner = owner;
        this.selected = true;
        buildLayout();
        g(a.a.j.c.c(ScreenSize.getScreenWidthF(), ScreenSize.getScreenHeightF()));
        j(ScreenSize.computeScaleX(true));
        k(ScreenSize.computeScaleY(true));
        screen.a(this, z);
    }

    @Override
    public void b() {
        super.b();
    }

    /**
     * After super.c(), this clears screen, owner and the three nodes. The listener fields and
     * selected keep their values.
     */
    @Override
    public void c() {
        super.c();
        screen = null;
        owner = null;
        background = null;
        choiceOne = null;
        choiceTwo = null;
    }

    /**
     * Each ToggleNode is offset by half of its A().b extent. For example, an extent of 40 by 20
     * places choiceOne at (-61-20, -76-10) = (-81, -86). choiceOne gets atlas regions 101 to 103
     * through setNodesWithBounds, and choiceTwo gets 104 and 105 through setNodes.
     */
    protected void buildLayout() {
        SpriteNode bg = new SpriteNode();
        bg.a(owner.getBackgroundAlpha());
        bg.a(PieceRegions.getPieceRect(2));
        bg.a_(1.0f, 1.0f);
        bg.g(a.a.j.c.c(-5.0f, -68.0f));
        bg.setListener(firstListener);
        bg.createChild(a.a.j.d.a(0.0f, 0.0f, bg.A().b.a, bg.A().b.b), 100);
        bg.e_(true);
        background = bg;
        ToggleNode tn = new ToggleNode();
        tn.setNodesWithBounds(owner.getBackground(), IconRegions.getIconRect(101),
                owner.getBackground(), IconRegions.getIconRect(102), owner.getBackground(), IconRegions.getIconRect(103));
        tn.setListener(secondListener);
        tn.a_(0.5f, 0.5f);
        tn.g(a.a.j.c.c(-61.0f - tn.A().b.a * 0.5f, -76.0f - tn.A().b.b * 0.5f));
        tn.createChild(a.a.j.d.a(0.0f, 0.0f, 123.0f, 50.0f), 90);
        tn.e_(true);
        choiceOne = tn;
        tn = new ToggleNode();
        tn.setNodes(owner.getBackground(), IconRegions.getIconRect(104), owner.getBackground(), IconRegions.getIconRect(105));
        tn.setListener(thirdListener);
        tn.a_(0.5f, 0.5f);
        tn.g(a.a.j.c.c(-15.0f - tn.A().b.a * 0.5f, -76.0f - tn.A().b.b * 0.5f));
        tn.createChild(a.a.j.d.a(0.0f, 0.0f, 57.0f, 50.0f), 90);
        tn.e_(true);
        choiceTwo = tn;
        a(background, 20);
        a(choiceOne, 21);
        a(choiceTwo, 30);
    }

    /**
     * Only choiceOne receives the value; choiceTwo is left unchanged.
     */
    public void setSelected(boolean v) {
        selected = v;
        choiceOne.setEnabled(selected);
    }
}
