package com.jalrimex.town.mainmenu;

import com.jalrimex.town.common.GestureAdapter;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.field.BaseLayer;
import com.jalrimex.town.atlas.PieceRegions;
import com.jalrimex.town.ui.SpriteNode;
import com.jalrimex.town.ui.TextLabel;

import engine.core.app.UpdatableScene;
import engine.core.scene.Entity;
import engine.core.util.Color;
import engine.core.util.Rect;
import engine.core.util.Vec2;

import java.util.List;

/**
 * Two-line text panel in screen space. A touch on its background is forwarded to the owner through
 * PanelClickListener.
 */
public class NamedEntryPanel extends Entity implements UpdatableScene {
    protected BaseLayer screen;
    protected GameScene owner;
    protected SpriteNode background;
    protected TextLabel titleLabel;
    protected TextLabel textLabel;
    protected String titleText;
    protected String bodyText;
    protected boolean visible;
    protected GestureAdapter clickListener;

    public NamedEntryPanel(BaseLayer screen, GameScene owner, int z) {
        // The listener must exist before init, because buildLayout attaches it to the background
        // sprite.
        clickListener = new PanelClickListener(this);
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
        // owner, visible and both text fields must be set before buildLayout, which reads them to
        // build its initial state.
        this.visible = true;
        this.titleText = "";
        this.bodyText = "";
        buildLayout();
        // The origin sits at (screen width, screen height), so every child offset in buildLayout
        // is negative.
        setPosition(Vec2.of(ScreenSize.getScreenWidthF(), ScreenSize.getScreenHeightF()));
        setScaleX(ScreenSize.computeScaleX(true));
        setScaleY(ScreenSize.computeScaleY(true));
        screen.addSprite(this, z);
    }

    // The first 15 characters go to the first line, the rest to the second.
    public void setText(String text) {
        if (text != null) {
            // A 20-character text gives characters 0-14 on the first line and 15-19 on the second.
            // A text of 15 characters or fewer leaves the second line empty.
            int mid = Math.min(15, text.length());
            titleText = text.substring(0, mid);
            bodyText = (text.length() > 15) ? text.substring(15, text.length()) : "";
        } else {
            // Null clears both lines instead of throwing.
            titleText = "";
            bodyText = "";
        }
        titleLabel.setText(titleText);
        textLabel.setText(bodyText);
    }

    public void setVisible(boolean v) {
        visible = v;
        // Only the background is hidden. The two labels stay shown.
        background.setShown(visible);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void destroy() {
        // References are cleared after super.destroy, so setText or setVisible afterwards would
        // dereference null.
        super.destroy();
        screen = null;
        owner = null;
        background = null;
        titleLabel = null;
        textLabel = null;
    }

    protected void buildLayout() {
        SpriteNode bg = new SpriteNode();
        bg.setTexture(owner.getPieceTexture());
        bg.setRegion(PieceRegions.getPieceRect(3));
        bg.setAnchor(0.0f, 0.5f);
        bg.setPosition(Vec2.of(-304.0f, -35.0f));
        bg.setListener(clickListener);
        // The hit rectangle matches the background sprite's own bounds.
        bg.setTouchArea(Rect.of(0.0f, 0.0f, bg.getBounds().size.x, bg.getBounds().size.y), 100);
        bg.setShown(visible);
        background = bg;
        TextLabel tl = new TextLabel(280.0f, 20.0f, TextLabel.ALIGN_LEFT, 18.0f);
        tl.setText(titleText);
        tl.setColor(Color.rgb(240, 252, 7));
        tl.setAnchor(0.0f, 0.5f);
        tl.setPosition(Vec2.of(-292.0f, -25.0f));
        titleLabel = tl;
        tl = new TextLabel(280.0f, 20.0f, TextLabel.ALIGN_LEFT, 18.0f);
        tl.setText(bodyText);
        tl.setColor(Color.rgb(240, 252, 7));
        tl.setAnchor(0.0f, 0.5f);
        tl.setPosition(Vec2.of(-292.0f, -45.0f));
        textLabel = tl;
        // The labels draw at z 30, above the background at 21.
        addChild(background, 21);
        addChild(titleLabel, 30);
        addChild(textLabel, 30);
    }
}
