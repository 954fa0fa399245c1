package com.jalrimex.town.building;

import com.jalrimex.town.common.Touchable;
import com.jalrimex.town.engine.core.layer.Layer;
import com.jalrimex.town.engine.core.types.Rect;
import com.jalrimex.town.engine.core.types.Size;
import com.jalrimex.town.engine.core.types.Vector2;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.atlas.IconRegions;
import com.jalrimex.town.ui.TouchSprite;
import com.jalrimex.town.debug.DebugLog;

import javax.microedition.khronos.opengles.GL10;

/**
 * Floating status icon shown above a building while it is being built. When idle it is hidden and
 * parked at Float.MAX_VALUE so it stays off screen until startBuilding places it.
 */
public class BuildingStatusSprite extends TouchSprite {
    protected Vector2 basePosition;
    protected int buildingType = -1;
    protected BuildingSprite building = null;
    protected boolean dragged;
    protected int animState = 0;
    protected int phase = 0;
    protected FieldLayer gameController = null;
    protected Touchable iconSprite;
    protected Vector2 touchPosition;

    public BuildingStatusSprite(Layer layer) {
        setLayer(layer);
        setDepth(999.0f);
        setPosition(Vector2.of(Float.MAX_VALUE, Float.MAX_VALUE));
        initIcon();
        setVisible(false);
    }

    @Override
    public void update(float deltaTime) {
        switch (this.animState) {
            case 10:
                // Bobbing animation: one step every 30 ms, cycle of 60 steps
                float f = (int) (System.currentTimeMillis() / 30L % 60L) + 1;
                switch (this.phase) {
                    case 0:
                        // f runs from 1 to 60. In the first half the icon rises and shrinks: at
                        // f=29 y is base-9.67 and scale is 0.807. In the second half it returns:
                        // at f=30 y is base-10 and scale is 0.8, and at f=60 it is back at base
                        // with scale 1.0.
                        if (f < 30.0f) {
                            setPosition(Vector2.of(this.basePosition.x, this.basePosition.y - (0.33333334f * f)));
                            setScale((f * -0.006666667f) + 1.0f);
                        } else {
                            setPosition(Vector2.of(this.basePosition.x, (this.basePosition.y - 10.0f) + ((f - 30.0f) * 0.33333334f)));
                            setScale(0.8f - ((f - 30.0f) * -0.006666667f));
                        }
                        Rect rect = IconRegions.getIconRect(106);
                        // Only types 0 and 1 get a touch area 1.9 times the size of icon 106.
                        // Every other type gets a touch area matching this sprite's size.
                        if (this.buildingType != 0 && this.buildingType != 1) {
                            this.iconSprite.setOffset(0.0f, 0.0f);
                            this.iconSprite.setSize(getSize());
                            return;
                        }
                        float width = Rect.width(rect);
                        float height = Rect.height(rect);
                        this.iconSprite.setOffset((-(width / 2.0f)) / 1.9f, (-(height / 2.0f)) / 1.9f);
                        this.iconSprite.resize(width * 1.9f, height * 1.9f);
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
        // type indexes a four-entry table, so only 0 to 3 are accepted. Any other value throws
        // ArrayIndexOutOfBoundsException.
        setRegion(IconRegions.getIconRect((new int[]{106, 107, 109, 108})[this.buildingType]));
        this.animState = 10;
        this.phase = 0;
        this.building = buildingSprite;
        // The base point is 70% of the building's bounds height above maxY.
        this.basePosition = Vector2.of(buildingSprite.getPosition().x, Rect.height(buildingSprite.getBounds()) * 0.7f + maxY);
        // setController must have been called first. The icon registers under the tile status of
        // the same column, size-1 rows before the building's objectId.
        this.gameController.getStatusNode().add(this, this.gameController.getTileStatus(this.building.getObjectId() - ((this.building.getBuilding().size - 1) * this.gameController.getFieldWidth())));
        setPosition(Vector2.of(this.basePosition.x, this.basePosition.y));
        setVisible(true);
        refreshIcon();
    }

    public void setController(FieldLayer controller) {
        this.gameController = controller;
    }

    @Override
    public void onTouchDown2(Touchable start, Vector2 startPos) {
        DebugLog.debug("BuildingStatusSprite", "onTouchPush()");
        this.touchPosition = Vector2.of(startPos.x, startPos.y);
        this.dragged = false;
        this.gameController.pollState();
    }

    @Override
    public void draw(GL10 gl) {
        if (visible) {
            gl.glPushMatrix();
            transform(gl);
            render(gl);
            gl.glPopMatrix();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void onLongPress(Touchable start, Vector2 startPos) {
        DebugLog.debug("BuildingStatusSprite", "onTouchClick()");
        // A click fires only if no rotate gesture happened since touch down and a building is
        // bound.
        if (!(this.dragged || this.building == null)) {
            this.building.handleClick();
        }
    }

    @Override
    public void onRotate(Touchable start, Vector2 current, Vector2 previous) {
        // Marks the gesture as a drag so the long press that follows does nothing.
        this.dragged = true;
    }

    @Override
    public void release() {
        this.gameController = null;
        this.building = null;
        super.release();
    }

    protected void initIcon() {
        // The touch area sits at depth 1000, above this sprite's 999. It starts at zero size, so
        // it takes no touches until refreshIcon or update gives it a size.
        this.iconSprite = createTouchArea(Rect.of(Vector2.zero(), getSize()), 1000);
        this.iconSprite.setSize(Size.zero());
        this.iconSprite.setTouchMode(1);
    }

    public void reset() {
        setVisible(false);
        setPosition(Vector2.of(Float.MAX_VALUE, Float.MAX_VALUE));
        resetIcon();
        this.animState = 0;
        this.phase = 0;
        this.building = null;
    }

    public void resetIcon() {
        this.iconSprite.setSize(Size.zero());
        this.iconSprite.setTouchMode(3);
    }

    public void refreshIcon() {
        // The touch area is sized and switched to mode 0 only when pollState returns 3.
        if (this.gameController.pollState() == 3) {
            this.iconSprite.setSize(getSize());
            this.iconSprite.setTouchMode(0);
        }
    }

    public boolean isAnimating() {
        return this.animState != 0;
    }

    public int getBuildingType() {
        return this.buildingType;
    }
}
