/*
 * Base mediator between a FieldLayer screen and a BaseMenuLayer listener. The constructor loads
 * the main menu image and its alpha image and retains each through ReferencedTexture; release()
 * releases both and drops every reference. The on... hooks, getPriority and isBlocking are
 * defaults for subclasses to override, and updateScreen is the one method here that acts on the
 * screen.
 */
package com.jalrimex.town.mainmenu;

import android.content.Context;

import com.jalrimex.town.common.Engine;
import com.jalrimex.town.common.ReferencedTexture;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.field.BaseMenuLayer;
import com.jalrimex.town.field.FieldLayer;

public class BaseMenuMediator
{
    protected FieldLayer    screen         = null;
    protected BaseMenuLayer listener       = null;
    protected a.a.g.c       background;
    protected a.a.g.c       backgroundAlpha;

    public BaseMenuMediator()
    {
        // Engine's activity must be available whenever a mediator is built, since both textures
        // load in this constructor.
        Context context = Engine.getInstance().getActivity().getApplicationContext();

        this.background = TextureLoader.getTexture(context, "mainmenu/mainmenu.png", TextureLoader.argb4444Options);
        // Each retain here is matched by a release in release(); if that call is skipped, both
        // textures stay held.
        ReferencedTexture.retain(this.background);

        this.backgroundAlpha = TextureLoader.getTexture(context, "mainmenu/mainmenu_alpha.png",
                TextureLoader.argb8888Options);
        ReferencedTexture.retain(this.backgroundAlpha);
    }

    public void release()
    {
        ReferencedTexture.release(this.background);
        ReferencedTexture.release(this.backgroundAlpha);

        this.background = null;
        this.backgroundAlpha = null;
        // After this, getBackground and getBackgroundAlpha return null, and updateScreen does
        // nothing until setScreen is called again.
        this.screen = null;
        this.listener = null;
    }

    public void onScroll(float scaleRate, float[] zoomThresholds)
    {
    }

    public void onTap(int menuType, int idx)
    {
    }

    public void setScreen(FieldLayer screen)
    {
        this.screen = screen;
    }

    public void setListener(BaseMenuLayer listener)
    {
        this.listener = listener;
    }

    public void onItemSelected(int idx)
    {
    }

    public void onIndexChanged(int idx)
    {
    }

    public void onVisibilityChanged(boolean visible)
    {
    }

    public void onPause()
    {
    }

    public void onEnter()
    {
    }

    /**
     * Defaults are priority -1 and non-blocking; a subclass overrides these to change either.
     */
    public int getPriority()
    {
        return -1;
    }

    public boolean isBlocking()
    {
        return false;
    }

    public a.a.g.c getBackground()
    {
        return this.background;
    }

    public a.a.g.c getBackgroundAlpha()
    {
        return this.backgroundAlpha;
    }

    public void updateScreen()
    {
        if (this.screen != null)
        {
            this.screen.clearPending();
        }
    }
}
