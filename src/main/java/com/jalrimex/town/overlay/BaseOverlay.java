/*
 * Shared lifecycle for a full-screen overlay. show builds the view through createView, attaches it
 * to a parent and notifies the listener, and hide detaches it, notifies and forgets the listener
 * and releases the view. While attached, advance drives a phase machine: setPendingPhase queues a
 * change, the next loop pass applies it and resets the per-phase clock, and onPhaseUpdate does the
 * per-phase work. Clicks arrive through onClick and reach onViewReady unless busy is set.
 */
package com.jalrimex.town.overlay;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.jalrimex.town.data.Utility;

public abstract class BaseOverlay implements View.OnClickListener
{
    
    /** コンテキスト. */
    public Context         context         = null;
    
    /** オーバーレイの親となるビュー. */
    public ViewGroup       parent          = null;
    
    /** オーバーレイのビュー. */
    public ViewGroup       view            = null;
    
    
    /** オーバーレイ状態. */
    public int             state           = 0;
    
    /** 引数. */
    public Bundle          arguments       = new Bundle();
    
    /** イベントリスナー. */
    public OverlayListener listener        = null;
    
    /** UIロック状態. */
    public boolean         busy            = false;
    
    
    /** フェース. */
    public int             phase           = -1;
    public int             previousPhase   = -1;
    /**
     * A value of -1 means no phase change is queued.
     */
    public int             pendingPhase    = -1;
    
    /** 全体的な経過時間. */
    public double          totalTime       = 0;
    
    /** 各フェースの経過時間. */
    public double          elapsed         = 0;
    
    
    
    protected BaseOverlay()
    {
        
    }
    
    
    protected ViewGroup createView(Context context)
    {
        return view;
    }
    
    
    public void hide()
    {
        if (parent != null)
        {
            parent.removeView(view);
            parent = null;
            onViewRemoved(view);
        }
    }
    
    
    public void advance(float dt)
    {
        if (parent == null) return;
        
        // Repeats until no change is queued, so a chain of phases that each queue the next all run
        // in one call. Time is only added after the loop, so every newly entered phase sees
        // elapsed 0 on its first update.
        do
        {
            if (getPendingPhase() != -1)
            {
                advancePhase();
            }
            
            onPhaseUpdate();
            
        }
        while (getPendingPhase() != -1);
        
        this.totalTime += dt;
        this.elapsed += dt;
    }
    
    
    public void setState(int state)
    {
        this.state = state;
        // The listener receives the live arguments Bundle, not a copy made here.
        if (this.listener != null) this.listener.onStateChanged(this.view, state, this.arguments);
    }
    
    
    public void show(Context context, ViewGroup parent)
    {
        if (this.parent != null) return;
        
        // Keeps the application context, while createView still gets the context that was passed.
        this.context = context.getApplicationContext();
        this.state = 0;
        this.busy = false;
        
        this.view = createView(context);
        this.parent = parent;
        this.parent.addView(this.view, this.view.getLayoutParams());
        this.view.bringToFront();
        
        this.notifyShown(this.view);
    }
    
    
    public void setArguments(Bundle args)
    {
        this.arguments = args;
    }
    
    
    protected void onViewReady(View clickedView)
    {
        
    }
    
    
    public void setListener(OverlayListener listener)
    {
        this.listener = listener;
    }
    
    
    public void release()
    {
        this.context = null;
        
        if (this.parent != null)
        {
            this.parent.removeView(this.view);
            this.parent = null;
        }
        
        if (this.view != null)
        {
            Utility.releaseView(this.view);
            this.view = null;
        }
    }
    
    
    public void setPendingPhase(int newPendingPhase)
    {
        this.pendingPhase = newPendingPhase;
    }
    
    
    public void notifyShown(View view)
    {
        if (this.listener != null)
        {
            this.listener.onViewShown(view);
        }
    }
    
    
    public Bundle getArguments()
    {
        return this.arguments;
    }
    
    
    /**
     * The listener sees onViewHidden, is then dropped and must be set again before the next show.
     * parent is already null from hide, so release only releases the view.
     */
    public void onViewRemoved(View view)
    {
        if (this.listener != null)
        {
            this.listener.onViewHidden(view);
        }
        this.listener = null;
        this.parent = null;
        this.release();
    }
    
    
    public double getElapsed()
    {
        return this.elapsed;
    }
    
    
    public int getPhase()
    {
        return this.phase;
    }
    
    
    public int getPendingPhase()
    {
        return this.pendingPhase;
    }
    
    
    public void advancePhase()
    {
        if (this.pendingPhase == -1) return;
        this.previousPhase = this.phase;
        this.phase = this.pendingPhase;
        this.pendingPhase = -1;
        // Resetting elapsed here is what isFinished reports.
        this.elapsed = 0f;
    }
    
    
    public boolean isFinished()
    {
        // True on a phase's first update, until advance adds a nonzero dt. Subclasses use it to
        // run setup once per phase.
        return (this.elapsed == 0f);
    }
    
    
    protected Bundle getListenerArgs()
    {
        return this.arguments;
    }
    
    
    protected void onPhaseUpdate()
    {
        
    }
    
    
    @Override
    public void onClick(View view)
    {
        // getListenerArgs returns the same Bundle by default, so the arguments stay unchanged
        // unless a subclass overrides it.
        if (this.busy) return;
        Bundle args = getListenerArgs();
        setArguments(args);
        onViewReady(view);
    }
    
}
