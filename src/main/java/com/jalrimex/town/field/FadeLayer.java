/*
 * A BaseLayer variant that logs its lifecycle calls, calls e_(true) when built, and replaces the
 * per-tick update with nothing.
 */
package com.jalrimex.town.field;

import com.jalrimex.town.debug.DebugLog;

public class FadeLayer extends BaseLayer {
    public FadeLayer() {
        super(a.a.j.i.a(0, 0, 0, 0));
        initFade();
    }

    public FadeLayer(a.a.j.i rect) {
        super(rect);
        initFade();
    }

    @Override
    public void a() {
        super.a();
        DebugLog.debug("FadeLayer", "onEnter()");
    }

    /**
     * Empty, so, unlike in BaseLayer, neither the children nor the TouchManager receive ticks.
     */
    @Override
    public void a(float dt) {
    }

    @Override
    public void b() {
        super.b();
        // applyVisibility(true) resolves to a(true), which clears the TouchManager's touchables
        // before calling the superclass.
        applyVisibility(true);
        DebugLog.debug("FadeLayer", "onExit()");
    }

    @Override
    public void c() {
        DebugLog.debug("FadeLayer", "cleanup()");
        super.c();
    }

    public void initFade() {
        e_(true);
    }
}
