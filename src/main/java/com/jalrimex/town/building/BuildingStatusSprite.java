/*
 * Floating status icon over a building. startBuilding picks an icon by type, positions it above
 * the given building sprite, registers it with the controller's status node and sets animState to
 * 10, which the per-frame update uses to bob it. A touch records its position and clears dragged,
 * any rotate gesture sets dragged, and onLongPress forwards to the building's handleClick only if
 * no rotate gesture happened. setController must be called before startBuilding or any touch,
 * since they dereference gameController; reset moves the sprite to Float.MAX_VALUE coordinates and
 * clears the building and animation.
 */
package com.jalrimex.town.building;

import com.jalrimex.town.common.Touchable;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.atlas.IconRegions;
import com.jalrimex.town.ui.SpriteNode;
import com.jalrimex.town.debug.DebugLog;

import javax.microedition.khronos.opengles.GL10;

public class BuildingStatusSprite extends SpriteNode {
    protected a.a.j.c basePosition;
    protected int buildingType = -1;
    protected BuildingSprite building = null;
    protected boolean dragged;
    /**
     * 10 means animating and 0 means idle; isAnimating checks against 0.
     */
    protected int animState = 0;
    /**
     * Only phase 0 has behaviour in the update.
     */
    protected int phase = 0;
    protected FieldLayer gameController = null;
    protected Touchable iconSprite;
    protected a.a.j.c touchPosition;

    public BuildingStatusSprite(a.a.g.c layer) {
        a(layer);
        d(999.0f);
        g(a.a.j.c.c(Float.MAX_VALUE, Float.MAX_VALUE));
        initIcon();
        e_(false);
    }

    @Override
    public void a(float deltaTime) {
        switch (this.animState) {
            case 10:
                // Bobbing animation: one step every 30 ms, cycle of 60 steps
                float f = (int) (System.currentTimeMillis() / 30L % 60L) + 1;
                switch (this.phase) {
                    case 0:
                        // f runs 1 to 60. The first half rises f/3 above basePosition and passes 1
                        // - f/150 to l; the second half descends from 10 above. For example, f 15
                        // gives offset -5 and 0.9, and f 45 gives base - 5 and 0.9.
                        if (f < 30.0f) {
                            g(a.a.j.c.c(this.basePosition.a, this.basePosition.b - (0.33333334f * f)));
                            l((f * -0.006666667f) + 1.0f);
                        } else {
                            g(a.a.j.c.c(this.basePosition.a, (this.basePosition.b - 10.0f) + ((f - 30.0f) * 0.33333334f)));
                            l(0.8f - ((f - 30.0f) * -0.006666667f));
                        }
                        a.a.j.d rect = IconRegions.getIconRect(106);
                        // Types 0 and 1 size the icon child to icon 106's rect scaled by 1.9;
                        // other types use mn() at zero offset.
                        if (this.buildingType != 0 && this.buildingType != 1) {
                            this.iconSprite.d(0.0f, 0.0f);
                            this.iconSprite.setContentSize(mn());
                            return;
                        }
                        float width = a.a.j.d.getWidth(rect);
                        float height = a.a.j.d.g(rect);
                        this.iconSprite.d((-(width / 2.0f)) / 1.9f, (-(height / 2.0f)) / 1.9f);
                        this.iconSprite.setContentSize(a.a.j.e.create(width * 1.9f, height * 1.9f));
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    public void startBuilding(int type, BuildingSprite buildingSprite, float maxY) {
        this.buildingType = type;
        // The type indexes a four-entry table, so any type outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        a(IconRegions.getIconRect((new int[]{106, 107, 109, 108})[this.buildingType]));
        this.animState = 10;
        this.phase = 0;
        this.building = buildingSprite;
        this.basePosition = a.a.j.c.c(buildingSprite.mp().a, a.a.j.d.g(buildingSprite.A()) * 0.7f + maxY);
        // The status tile is price - 1 rows above the building's anchor; with field width 40,
        // price 3 and objectId 500 it is 420.
        this.gameController.getStatusNode().a(this, this.gameController.getTileStatus(this.building.getObjectId() - ((this.building.getBuilding().price - 1) * this.gameController.getFieldWidth())));
        g(a.a.j.c.c(this.basePosition.a, this.basePosition.b));
        e_(true);
        refreshIcon();
    }

    public void setController(FieldLayer controller) {
        this.gameController = controller;
    }

    @Override
    public void onTouchDown2(Touchable start, a.a.j.c startPos) {
        DebugLog.debug("BuildingStatusSprite", "onTouchPush()");
        this.touchPosition = a.a.j.c.c(startPos.a, startPos.b);
        this.dragged = false;
        this.gameController.getState();
    }

    @Override
    public void b(GL10 gl) {
        // The push/pop pair keeps this node's transform from affecting what is drawn after it.
        if (visible) {
            gl.glPushMatrix();
            transform(gl);
            super.b(gl);
            gl.glPopMatrix();
        }
    }

    @Override
    public void a() {
        super.a();
    }

    @Override
    public void onLongPress(Touchable start, a.a.j.c startPos) {
        DebugLog.debug("BuildingStatusSprite", "onTouchClick()");
        // A rotate gesture between touch down and this call suppresses the click.
        if (!(this.dragged || this.building == null)) {
            this.building.handleClick();
        }
    }

    @Override
    public void onRotate(Touchable start, a.a.j.c current, a.a.j.c previous) {
        this.dragged = true;
    }

    @Override
    public void b() {
        this.gameController = null;
        this.building = null;
        super.b();
    }

    protected void initIcon() {
        // The child starts with zero size and flags 1; refreshIcon enlarges it only when the
        // controller's state is 3.
        this.iconSprite = createChild(a.a.j.d.of(a.a.j.c.zero(), mn()), 1000);
        this.iconSprite.setContentSize(a.a.j.e.zero());
        this.iconSprite.setExtraFlags(1);
    }

    public void reset() {
        e_(false);
        g(a.a.j.c.c(Float.MAX_VALUE, Float.MAX_VALUE));
        resetIcon();
        this.animState = 0;
        this.phase = 0;
        this.building = null;
    }

    public void resetIcon() {
        this.iconSprite.setContentSize(a.a.j.e.zero());
        // Flags 3 here versus 0 in refreshIcon and 1 at creation.
        this.iconSprite.setExtraFlags(3);
    }

    public void refreshIcon() {
        if (this.gameController.getState() == 3) {
            this.iconSprite.setContentSize(mn());
            this.iconSprite.setExtraFlags(0);
        }
    }

    public boolean isAnimating() {
        return this.animState != 0;
    }

    public int getBuildingType() {
        return this.buildingType;
    }
}
