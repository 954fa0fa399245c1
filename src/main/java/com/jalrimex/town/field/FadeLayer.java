package com.jalrimex.town.field;

import com.jalrimex.town.debug.DebugLog;

import engine.core.types.Color4;

public class FadeLayer extends BaseLayer {
    public FadeLayer() {
        super(Color4.make(0, 0, 0, 0));
        initFade();
    }

    public FadeLayer(Color4 rect) {
        super(rect);
        initFade();
    }

    @Override
    public void onEnter() {
        super.onEnter();
        DebugLog.debug("FadeLayer", "onEnter()");
    }

    @Override
    public void update(float dt) {
    }

    @Override
    public void onExit() {
        super.onExit();
        // Leaving the scene empties the layer with cleanup set to true.
        applyVisibility(true);
        DebugLog.debug("FadeLayer", "onExit()");
    }

    @Override
    public void cleanup() {
        DebugLog.debug("FadeLayer", "cleanup()");
        super.cleanup();
    }

    public void initFade() {
        setVisible(true);
    }
}
