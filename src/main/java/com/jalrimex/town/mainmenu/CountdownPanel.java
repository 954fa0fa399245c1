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

import engine.core.app.UpdatableScene;
import engine.core.graphics.Texture;
import engine.core.scene.Entity;
import engine.core.util.Color;
import engine.core.util.Rect;
import engine.core.util.Vec2;

import java.util.List;

/**
 * Overlay with three clamped counters, a toggle and up to two countdown rows. The rows are built
 * from the user info's createdAt and expiresAt timestamps.
 */
public class CountdownPanel extends Entity implements UpdatableScene {
    protected BaseLayer screen;
    protected MainMenuMediator owner;
    protected Texture timerSet;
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

    public CountdownPanel(BaseLayer screen, Texture timerSet, MainMenuMediator owner) {
        // Both listeners are created before init, because buildLayout wires them into the
        // background and the toggle.
        confirmListener = new ConfirmClickListener(this);
        buttonListener = new ButtonClickListener(this);
        init(screen, timerSet, owner);
    }

    @Override
    public void update(float dt) {
        Context ctx = screen.getGameScene().getContext();
        // Counter labels are rebuilt only after a setter changed a value, not on every frame.
        if (dirty) {
            dirty = false;
            labelA.setText(Utility.formatWithSeparators(valueA, 3));
            labelB.setText(Utility.formatWithSeparators(valueB, 3));
            labelC.setText(Utility.formatWithSeparators(valueC, 3));
        }
        if (refreshDelay > 0) refreshDelay--;
        // The timer rows are refreshed every 10 frames; shown rows stack downward.
        if (refreshDelay <= 0) {
            if (active) {
                TownObject userInfo = GameData.getUserInfo();
                long now = GameData.getPlayTime();
                // Each delta is the time left until that timestamp. A delta of zero or less hides
                // its row.
                long createdDelta = userInfo.createdAt - now;
                long expiredDelta = userInfo.expiresAt - now;
                // Both rows start from groupA's current position. Each shown row pushes the next
                // one 37 units down, so a lone B row takes A's place.
                float x = groupA.getPosition().x;
                float y = groupA.getPosition().y;
                if (createdDelta > 0L) {
                    textA.setText(ctx.getString(R.string.text_windowname_11));
                    // For example, 7384 gives 7384/3600 = 2 and 123 % 60 = 3, shown as "2:03".
                    // Seconds are dropped, and hours are not capped at 24, so 90000 shows "25:00".
                    shadowA.setText(String.format("%d:%02d", createdDelta / 3600L, (createdDelta / 60L % 60L)));
                    groupA.moveTo(x, y);
                    groupA.setShown(true);
                    y -= 37;
                } else {
                    groupA.setShown(false);
                }
                if (expiredDelta > 0L) {
                    textB.setText(ctx.getString(R.string.text_screen_53));
                    shadowB.setText(String.format("%d:%02d", expiredDelta / 3600L, (expiredDelta / 60L % 60L)));
                    groupB.moveTo(x, y);
                    groupB.setShown(true);
                    y -= 37;
                } else {
                    groupB.setShown(false);
                }
            } else {
                groupA.setShown(false);
                groupB.setShown(false);
            }
            // The delay is reset even when inactive, so the hidden rows are rechecked on the same
            // 10-frame cadence.
            refreshDelay = 10;
        }
        // Children update after this panel has refreshed its own labels and rows.
        if (getChildren() != null) {
            List children = getChildren();
            for (Object o : children) {
                Entity child = (Entity) o;
                if (child instanceof UpdatableScene) {
                    ((UpdatableScene) child).update(dt);
                }
            }
        }
    }

    /**
     * Clamped to 0..9,999,999,999. The dirty flag is raised only on a real change, so update skips
     * redundant label rebuilds.
     */
    public void setValueA(long v) {
        if (v < 0) v = 0L;
        if (v > 9999999999L) v = 9999999999L;
        if (valueA != v) dirty = true;
        valueA = v;
    }

    /**
     * Clamped to 0..999,999, narrower than valueA.
     */
    public void setValueB(long v) {
        if (v < 0) v = 0L;
        if (v > 999999L) v = 999999L;
        if (valueB != v) dirty = true;
        valueB = v;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Only the toggle's visibility follows enabled. The counters and rows are unaffected.
        toggle.setShown(this.enabled);
    }

    /**
     * Clamped to 0..999,999, like valueB.
     */
    public void setValueC(long v) {
        if (v < 0) v = 0L;
        if (v > 999999L) v = 999999L;
        if (valueC != v) dirty = true;
        valueC = v;
    }

    public void setActive(boolean v) {
        active = v;
        // Zeroing the delay makes the next update refresh the rows at once, instead of waiting up
        // to 10 frames.
        refreshDelay = 0;
    }

    public void init(BaseLayer screen, Texture timerSet, MainMenuMediator owner) {
        this.screen = screen;
        this.owner = owner;
        // Counters start at 0 with dirty false, which matches the "0" that buildLayout puts into
        // the labels.
        valueA = 0L;
        valueB = 0L;
        valueC = 0L;
        dirty = false;
        refreshDelay = 0;
        enabled = true;
        active = true;
        this.timerSet = timerSet;
        // owner and timerSet must both be assigned before this, because buildLayout reads them.
        buildLayout();
        setPosition(Vec2.of(ScreenSize.getScreenWidthF(), ScreenSize.getScreenHeightF()));
        setScaleX(ScreenSize.computeScaleX(true));
        setScaleY(ScreenSize.computeScaleY(true));
        // Registered as an overlay, not as a z-ordered sprite like the other panels.
        screen.addOverlay(this);
    }

    @Override
    public void release() {
        // update dereferences these children, so it must not run after release. screen is kept.
        super.release();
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

    public void buildLayout() {
        SpriteNode bg = new SpriteNode();
        bg.setTexture(owner.getPieceTexture());
        bg.setRegion(PieceRegions.getPieceRect(12));
        bg.setAnchor(1.0f, 1.0f);
        bg.setPosition(Vec2.of(0.0f, 0.0f));
        bg.setListener(buttonListener);
        // The hit area spans the sprite's full width but only its top 45 units.
        bg.setTouchArea(Rect.of(0.0f, 0.0f, bg.getSize().x, 45.0f), 100);
        background = bg;
        addChild(bg, 10);

        TextLabel tl = new TextLabel(109.0f, 22.0f, TextLabel.ALIGN_LEFT, 16.0f);
        tl.setText("0");
        tl.setColor(Color.rgb(0, 0, 0));
        tl.setAnchor(0.0f, 0.5f);
        tl.setPosition(Vec2.of(-331.0f, -23.0f));
        labelA = tl;
        addChild(labelA, 20);

        tl = new TextLabel(67.0f, 22.0f, TextLabel.ALIGN_LEFT, 16.0f);
        tl.setText("0");
        tl.setColor(Color.rgb(0, 0, 0));
        tl.setAnchor(0.0f, 0.5f);
        tl.setPosition(Vec2.of(-72.0f, -23.0f));
        labelB = tl;
        addChild(labelB, 20);

        tl = new TextLabel(62.0f, 22.0f, TextLabel.ALIGN_LEFT, 16.0f);
        tl.setText("0");
        tl.setColor(Color.rgb(0, 0, 0));
        tl.setAnchor(0.0f, 0.5f);
        tl.setPosition(Vec2.of(-176.0f, -23.0f));
        labelC = tl;
        addChild(labelC, 20);

        ToggleNode tn = new ToggleNode();
        Rect firstRect = Rect.from(IconRegions.getIconRect(69));
        Rect secondRect = Rect.from(IconRegions.getIconRect(70));
        tn.setNodes(timerSet, firstRect, timerSet, secondRect);
        tn.setListener(confirmListener);
        tn.setAnchor(0.0f, 1.0f);
        tn.setPosition(Vec2.of(-40.0f, -39.0f));
        // The hit rectangle starts half a toggle up and left and spans three times the toggle's
        // width and height, so it reaches well beyond the icon.
        tn.setTouchArea(Rect.of(-tn.getSize().x / 2.0f, -tn.getSize().y / 2.0f, tn.getSize().x * 3.0f, tn.getSize().y * 3.0f), 20);
        toggle = tn;
        addChild(toggle, 20);

        SpriteNode sn = new SpriteNode();
        sn.setTexture(owner.getPieceTexture());
        sn.setRegion(PieceRegions.getPieceRect(10));
        sn.setAnchor(1.0f, 1.0f);
        sn.setPosition(Vec2.of(-55.0f, -49.0f));
        groupA = sn;

        tl = new TextLabel(224.0f, 24.0f, TextLabel.ALIGN_LEFT, 20.0f);
        tl.setText("");
        tl.setColor(Color.rgb(253, 208, 55));
        tl.setAnchor(0.0f, 0.5f);
        tl.setPosition(Vec2.of(12.0f, 17.0f));
        textA = tl;

        // Same box as textA but right-aligned. update writes the H:MM time here while textA holds
        // the caption.
        tl = new TextLabel(224.0f, 24.0f, TextLabel.ALIGN_RIGHT, 20.0f);
        tl.setText("");
        tl.setColor(Color.rgb(253, 208, 55));
        tl.setAnchor(0.0f, 0.5f);
        tl.setPosition(Vec2.of(12.0f, 17.0f));
        shadowA = tl;

        // Rows start hidden, and only update decides when they show.
        groupA.setShown(false);
        groupA.addChild(textA, 20);
        groupA.addChild(shadowA, 20);
        addChild(groupA, 10);

        sn = new SpriteNode();
        sn.setTexture(owner.getPieceTexture());
        sn.setRegion(PieceRegions.getPieceRect(10));
        sn.setAnchor(1.0f, 1.0f);
        // -86 is exactly 37 below groupA's -49, the same step update uses when it stacks rows.
        sn.setPosition(Vec2.of(-55.0f, -86.0f));
        groupB = sn;

        tl = new TextLabel(224.0f, 24.0f, TextLabel.ALIGN_LEFT, 20.0f);
        tl.setText("");
        tl.setColor(Color.rgb(253, 208, 55));
        tl.setAnchor(0.0f, 0.5f);
        tl.setPosition(Vec2.of(12.0f, 17.0f));
        textB = tl;

        tl = new TextLabel(224.0f, 24.0f, TextLabel.ALIGN_RIGHT, 20.0f);
        tl.setText("");
        tl.setColor(Color.rgb(253, 208, 55));
        tl.setAnchor(0.0f, 0.5f);
        tl.setPosition(Vec2.of(12.0f, 17.0f));
        shadowB = tl;

        groupB.setShown(false);
        groupB.addChild(textB, 20);
        groupB.addChild(shadowB, 20);
        addChild(groupB, 10);
    }
}
