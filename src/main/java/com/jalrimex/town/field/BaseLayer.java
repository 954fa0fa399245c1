/*
 * Base for layers that keep a TouchManager in step with their children. Adding a child through
 * a(node, z, tag) or registerTouchable registers it, and removing one unregisters it. Each touch
 * callback goes to the manager first and then to the superclass. Each a(float) tick advances
 * children that implement a.a.a.h and then updates the manager. c() discards the manager, so it
 * must be the last call made on the layer.
 */
package com.jalrimex.town.field;

import android.view.MotionEvent;

import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.TouchManager;
import com.jalrimex.town.scene.AbstractScene;
import com.jalrimex.town.ui.SceneNode;

import java.util.List;

public abstract class BaseLayer extends a.a.e.a_2 implements a.a.a.h {
    /**
     * Created with the layer and set to null only by c().
     */
    protected TouchManager touchDispatcher = new TouchManager();
    protected int state;
    protected int previousState;

    public BaseLayer() {
        this(a.a.j.i.a(0, 0, 0, 0));
    }

    public BaseLayer(a.a.j.i bounds) {
        super(bounds);
        // The move threshold scales with density: 20 at scaledDensity 1.0 and 40 at 2.0.
        this.touchDispatcher.setMoveThreshold(ScreenSize.scaledDensity * 20.0f);
        // Goes through this class's override, so the TouchManager is enabled together with the
        // layer.
        setTouchEnabled(true);
        this.state = 0;
        this.previousState = 0;
    }

    @Override
    public a.a.f.g a(a.a.f.g n, int zOrder, int tag) {
        this.touchDispatcher.addNode(n);
        return super.a(n, zOrder, tag);
    }

    @Override
    public void a() {
        super.a();
    }

    @Override
    public void a(float dt) {
        if (mv() != null) {
            // Only children implementing a.a.a.h are ticked, and a null child list skips the loop.
            for (a.a.f.g node : (List<a.a.f.g>) mv()) {
                if (node instanceof a.a.a.h) {
                    ((a.a.a.h) node).a(dt);
                }
            }
        }
        // The manager updates after the children, even when the child list is null.
        this.touchDispatcher.update(dt);
    }

    /**
     * Example: from state 0, setState(3) leaves previous 0 and state 3. Calling setState(3) again
     * makes previous 3 as well, since values are never compared.
     */
    public void setState(int state) {
        this.previousState = this.state;
        this.state = state;
    }

    public void registerTouchable(a.a.f.g sprite) {
        this.touchDispatcher.addNode(sprite);
    }

    @Override
    public void a(a.a.f.g child, boolean cleanup) {
        // The child is unregistered before the superclass removes it.
        this.touchDispatcher.removeNode(child);
        super.a(child, cleanup);
    }

    public void addSprite(SceneNode sprite, int z) {
        // Uses the fixed tag 16384. Both add methods route through a(node, z, tag), so the sprite
        // is also registered for touches.
        addSpriteAtZ(sprite, z, 16384);
    }

    public void addSpriteAtZ(SceneNode sprite, int z, int tag) {
        a(sprite, z, tag);
    }

    @Override
    public void a(boolean cleanup) {
        // Drops every touchable before the superclass call.
        this.touchDispatcher.clearTouchables();
        super.a(cleanup);
    }

    @Override
    public boolean touchesBegan(MotionEvent event) {
        this.touchDispatcher.onPointerDown(event);
        return super.touchesBegan(event);
    }

    @Override
    public void b() {
        super.b();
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
    public void c() {
        if (this.touchDispatcher != null) {
            // The null check lets a second c() pass straight to the superclass.
            this.touchDispatcher.clearAll();
            this.touchDispatcher = null;
        }
        super.c();
    }

    public void applyVisibility(boolean show) {
        a(show);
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
        // Returns null when mt() does not return an AbstractScene, including when it returns null.
        return mt() instanceof AbstractScene ? (AbstractScene) mt() : null;
    }

    public void resetTouch() {
        this.touchDispatcher.reset();
    }
}
