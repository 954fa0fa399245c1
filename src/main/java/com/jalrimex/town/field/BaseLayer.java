package com.jalrimex.town.field;

import android.view.MotionEvent;

import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.TouchManager;
import com.jalrimex.town.scene.AbstractScene;
import com.jalrimex.town.ui.SceneNode;

import engine.core.callbacks.UpdatableScene;
import engine.core.layers.ColorLayer;
import engine.core.node.Entity;
import engine.core.types.Color4;

import java.util.List;

/**
 * Every touch event reaches touchDispatcher before the superclass handler. The dispatcher's node
 * list follows the children: it is added on addChild, removed on removeChild, and cleared on
 * removeAllChildren.
 */
public abstract class BaseLayer extends ColorLayer implements UpdatableScene {
    protected TouchManager touchDispatcher = new TouchManager();
    protected int state;
    protected int previousState;

    public BaseLayer() {
        this(Color4.make(0, 0, 0, 0));
    }

    public BaseLayer(Color4 bounds) {
        super(bounds);
        // 20 scaled by density, e.g. a scaledDensity of 2.0 gives a threshold of 40.
        this.touchDispatcher.setMoveThreshold(ScreenSize.scaledDensity * 20.0f);
        setTouchEnabled(true);
        this.state = 0;
        this.previousState = 0;
    }

    @Override
    public Entity addChild(Entity n, int zOrder, int tag) {
        // addSprite and addSpriteAtZ also pass through here, so every child becomes touchable.
        this.touchDispatcher.addNode(n);
        return super.addChild(n, zOrder, tag);
    }

    @Override
    public void onEnter() {
        super.onEnter();
    }

    @Override
    public void update(float dt) {
        if (getChildren() != null) {
            // Only children implementing UpdatableScene are ticked, and the dispatcher is ticked
            // after them.
            for (Entity node : (List<Entity>) getChildren()) {
                if (node instanceof UpdatableScene) {
                    ((UpdatableScene) node).update(dt);
                }
            }
        }
        this.touchDispatcher.update(dt);
    }

    public void setState(int state) {
        // Keeps one step of history. Setting the same state twice makes previous equal to current.
        this.previousState = this.state;
        this.state = state;
    }

    /**
     * Registers a node with the dispatcher without adding it as a child.
     */
    public void registerTouchable(Entity sprite) {
        this.touchDispatcher.addNode(sprite);
    }

    @Override
    public void removeChild(Entity child, boolean cleanup) {
        this.touchDispatcher.removeNode(child);
        super.removeChild(child, cleanup);
    }

    public void addSprite(SceneNode sprite, int z) {
        // Uses 16384 as the default tag.
        addSpriteAtZ(sprite, z, 16384);
    }

    public void addSpriteAtZ(SceneNode sprite, int z, int tag) {
        addChild(sprite, z, tag);
    }

    @Override
    public void removeAllChildren(boolean cleanup) {
        this.touchDispatcher.clearTouchables();
        super.removeAllChildren(cleanup);
    }

    @Override
    public boolean touchesBegan(MotionEvent event) {
        this.touchDispatcher.onPointerDown(event);
        return super.touchesBegan(event);
    }

    @Override
    public void onExit() {
        super.onExit();
    }

    @Override
    public void setTouchEnabled(boolean value) {
        this.touchDispatcher.setEnabled(value);
        super.setTouchEnabled(value);
    }

    @Override
    public boolean touchesMoved(MotionEvent event) {
        this.touchDispatcher.onPointerMove(event);
        return super.touchesMoved(event);
    }

    @Override
    public void cleanup() {
        if (this.touchDispatcher != null) {
            // After this the dispatcher is null, so touch callbacks, addChild and resetTouch would
            // throw. The layer is not reusable once cleaned up.
            this.touchDispatcher.clearAll();
            this.touchDispatcher = null;
        }
        super.cleanup();
    }

    public void applyVisibility(boolean show) {
        // Removes every child and every touchable; the flag is passed on as the cleanup argument.
        removeAllChildren(show);
    }

    @Override
    public boolean touchesCancelled(MotionEvent event) {
        this.touchDispatcher.onPointerCancel(event);
        return super.touchesCancelled(event);
    }

    public int getState() {
        return this.state;
    }

    @Override
    public boolean touchesEnded(MotionEvent event) {
        this.touchDispatcher.onPointerUp(event);
        return super.touchesEnded(event);
    }

    public int getPreviousState() {
        return this.previousState;
    }

    public AbstractScene getGameScene() {
        // Returns null when there is no parent or the parent is not an AbstractScene.
        return getParent() instanceof AbstractScene ? (AbstractScene) getParent() : null;
    }

    public void resetTouch() {
        this.touchDispatcher.reset();
    }
}
