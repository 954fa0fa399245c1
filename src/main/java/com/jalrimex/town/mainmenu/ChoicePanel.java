package com.jalrimex.town.mainmenu;

import com.jalrimex.town.common.GestureAdapter;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.field.BaseLayer;
import com.jalrimex.town.atlas.IconRegions;
import com.jalrimex.town.atlas.PieceRegions;
import com.jalrimex.town.ui.SpriteNode;
import com.jalrimex.town.ui.ToggleNode;

import engine.core.app.UpdatableScene;
import engine.core.scene.Entity;
import engine.core.util.Rect;
import engine.core.util.Vec2;

import java.util.List;

/**
 * Panel with a background and two toggles. Each of the three has its own listener.
 */
public class ChoicePanel extends Entity implements UpdatableScene {
    protected BaseLayer screen;
    protected GameScene owner;
    protected SpriteNode background;
    protected ToggleNode choiceOne;
    protected ToggleNode choiceTwo;
    protected boolean selected;
    protected GestureAdapter firstListener;
    protected GestureAdapter secondListener;
    protected GestureAdapter thirdListener;

    public ChoicePanel(BaseLayer screen, GameScene owner, int z) {
        // All three listeners must exist before init, because buildLayout attaches them.
        firstListener = new ChoiceFirstListener(this);
        secondListener = new GoodTouchAdapter(this);
        thirdListener = new HelpTouchAdapter(this);
        init(screen, owner, z);
    }

    @Override
    public void onAttach() {
        super.onAttach();
    }

    @Override
    public void update(float dt) {
        if (getChildren() != null) {
            List children = getChildren();
            for (Object o : children) {
                Entity node = (Entity) o;
                if (node instanceof UpdatableScene) {
                    ((UpdatableScene) node).update(dt);
                }
            }
        }
    }

    public void init(BaseLayer screen, GameScene owner, int z) {
        this.screen = screen;
        this.owner = owner;
        // selected starts true but is not applied to choiceOne until setSelected is called.
        this.selected = true;
        buildLayout();
        setPosition(Vec2.of(ScreenSize.getScreenWidthF(), ScreenSize.getScreenHeightF()));
        setScaleX(ScreenSize.computeScaleX(true));
        setScaleY(ScreenSize.computeScaleY(true));
        screen.addSprite(this, z);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void destroy() {
        // References are cleared after super.destroy, so setSelected afterwards would dereference
        // null.
        super.destroy();
        screen = null;
        owner = null;
        background = null;
        choiceOne = null;
        choiceTwo = null;
    }

    protected void buildLayout() {
        SpriteNode bg = new SpriteNode();
        bg.setTexture(owner.getPieceTexture());
        bg.setRegion(PieceRegions.getPieceRect(2));
        bg.setAnchor(1.0f, 1.0f);
        bg.setPosition(Vec2.of(-5.0f, -68.0f));
        bg.setListener(firstListener);
        bg.setTouchArea(Rect.of(0.0f, 0.0f, bg.getBounds().size.x, bg.getBounds().size.y), 100);
        bg.setShown(true);
        background = bg;
        ToggleNode tn = new ToggleNode();
        // Takes three regions from the icon texture, where choiceTwo takes two.
        tn.setNodesWithBounds(owner.getIconTexture(), IconRegions.getIconRect(101),
                owner.getIconTexture(), IconRegions.getIconRect(102), owner.getIconTexture(), IconRegions.getIconRect(103));
        tn.setListener(secondListener);
        tn.setAnchor(0.5f, 0.5f);
        // Half the size is subtracted because the anchor is centered, which puts this toggle's
        // edges at x -61 and y -76.
        tn.setPosition(Vec2.of(-61.0f - tn.getBounds().size.x * 0.5f, -76.0f - tn.getBounds().size.y * 0.5f));
        // A fixed 123 by 50 hit area, independent of the icon size.
        tn.setTouchArea(Rect.of(0.0f, 0.0f, 123.0f, 50.0f), 90);
        tn.setShown(true);
        choiceOne = tn;
        tn = new ToggleNode();
        tn.setNodes(owner.getIconTexture(), IconRegions.getIconRect(104), owner.getIconTexture(), IconRegions.getIconRect(105));
        tn.setListener(thirdListener);
        tn.setAnchor(0.5f, 0.5f);
        // As above, this toggle's edges land at x -15 and y -76.
        tn.setPosition(Vec2.of(-15.0f - tn.getBounds().size.x * 0.5f, -76.0f - tn.getBounds().size.y * 0.5f));
        tn.setTouchArea(Rect.of(0.0f, 0.0f, 57.0f, 50.0f), 90);
        tn.setShown(true);
        choiceTwo = tn;
        addChild(background, 20);
        addChild(choiceOne, 21);
        // choiceTwo draws above choiceOne (30 over 21) where the two overlap.
        addChild(choiceTwo, 30);
    }

    public void setSelected(boolean v) {
        selected = v;
        // Only choiceOne follows selected. choiceTwo is unaffected.
        choiceOne.setEnabled(selected);
    }
}
