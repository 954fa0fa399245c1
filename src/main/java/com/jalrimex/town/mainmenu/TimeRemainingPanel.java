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

import engine.core.app.UpdatableScene;
import engine.core.graphics.Texture;
import engine.core.scene.Entity;
import engine.core.util.Color;
import engine.core.util.Rect;
import engine.core.util.Vec2;

import java.util.List;

/**
 * Countdown badge. It shows only while flags 1 and 2 are both set and endTime is either under
 * seven days away or is -2.
 */
public class TimeRemainingPanel extends Entity implements UpdatableScene {
    protected BaseLayer screen;
    protected GameScene owner;
    protected Texture timerSet;
    protected SpriteNode background;
    protected TextLabel timeLabel;
    protected int flags;
    protected long endTime;
    protected GestureAdapter clickListener;

    public TimeRemainingPanel(BaseLayer screen, GameScene owner) {
        clickListener = new TimeClickListener(this);
        // Defaults to z 20.
        init(screen, owner, 20);
    }

    public TimeRemainingPanel(BaseLayer screen, GameScene owner, int z) {
        clickListener = new TimeClickListener(this);
        init(screen, owner, z);
    }

    @Override
    public void onAttach() {
        super.onAttach();
    }

    @Override
    public void update(float dt) {
        Context ctx = screen.getGameScene().getContext();
        // Shown only while both flags 1 and 2 are set.
        if (hasFlag(3)) {
            long now = GameData.getPlayTime();
            long target = endTime;
            long remaining;
            // An end time already passed counts as zero remaining, never as a negative value.
            if (target >= now) {
                remaining = target - now;
            } else {
                remaining = 0L;
            }
            // Adding 59 seconds rounds up to the next whole minute.
            long days = (59L + remaining) / 86400L;
            // For example, 3601 becomes 3660, shown as 1h and 3660/60 % 60 = 1m. 90000 becomes
            // 90059, shown as 1d and 25 % 24 = 1h.
            long hours = (59L + remaining) / 3600L % 24L;
            long minutes = (59L + remaining) / 60L % 60L;
            // A non-negative endTime is a timestamp, while -1 and -2 are sentinels. Any other
            // negative value leaves the badge as it was.
            if (target >= 0L) {
                // 604800 seconds is seven days. From that point on the badge is hidden.
                if (remaining < 604800L) {
                    // From one day up the label shows days and hours, and below one day it shows
                    // hours and minutes.
                    if (remaining >= 86400L) {
                        timeLabel.setText(String.format("%dd %dh", days, hours));
                    } else {
                        timeLabel.setText(String.format("%dh %dm", hours, minutes));
                    }
                    background.setShown(true);
                } else {
                    background.setShown(false);
                }
            } else if (target == -1L) {
                background.setShown(false);
            } else if (target == -2L) {
                // -2 shows the badge with a fixed string instead of a time.
                background.setShown(true);
                timeLabel.setText(ctx.getString(R.string.text_screen_74));
            }
        } else {
            background.setShown(false);
        }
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

    public void addFlag(int flag) {
        flags |= flag;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void init(BaseLayer screen, GameScene owner, int z) {
        this.screen = screen;
        this.owner = owner;
        flags = 0;
        endTime = 0L;
        buildLayout();
        // The X position comes from the screen Y offset, unlike the other panels, which use the
        // screen width.
        setPosition(Vec2.of(ScreenSize.getOffsetY(), ScreenSize.getScreenHeightF()));
        setScaleX(ScreenSize.computeScaleX(true));
        setScaleY(ScreenSize.computeScaleY(true));
        screen.addSprite(this, z);
    }

    @Override
    public void release() {
        super.release();
    }

    public void removeFlag(int flag) {
        flags &= ~flag;
    }

    public void setFlag2(boolean show) {
        if (show) addFlag(2);
        else removeFlag(2);
    }

    @Override
    public void destroy() {
        // References are cleared after super.destroy, so update afterwards would dereference null.
        super.destroy();
        screen = null;
        owner = null;
        timerSet = null;
        background = null;
        timeLabel = null;
    }

    public boolean hasFlag(int flag) {
        // True only when every bit of flag is set, so hasFlag(3) needs both 1 and 2.
        return (flags & flag) == flag;
    }

    protected void buildLayout() {
        SpriteNode bg = new SpriteNode();
        bg.setTexture(owner.getPieceTexture());
        bg.setRegion(PieceRegions.getPieceRect(11));
        bg.setAnchor(0.0f, 1.0f);
        bg.setPosition(Vec2.of(7.0f, -250.0f));
        bg.setListener(clickListener);
        bg.setTouchArea(Rect.of(0.0f, 0.0f, bg.getSize().x, bg.getSize().y), 100);
        // Starts hidden until update sees both flags.
        bg.setShown(false);
        background = bg;
        TextLabel tl = new TextLabel(76.0f, 20.0f, TextLabel.ALIGN_CENTER, 16.0f);
        // Placeholder text, replaced the first time update shows the badge.
        tl.setText("00:00:00");
        tl.setColor(Color.rgb(253, 208, 55));
        tl.setAnchor(0.0f, 0.5f);
        tl.setPosition(Vec2.of(7.0f, 13.0f));
        timeLabel = tl;
        addChild(background, 21);
        // The label is a child of the background, so it hides and shows along with it.
        background.addChild(timeLabel, 30);
    }

    public void setFlag1(boolean show) {
        if (show) addFlag(1);
        else removeFlag(1);
    }
}
