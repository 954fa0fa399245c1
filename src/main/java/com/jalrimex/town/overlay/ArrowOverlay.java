/*
 * Shows one animated arrow image, chosen by the "type" argument, as a full-screen singleton
 * overlay whose reference point is placed at the "offset_x"/"offset_y" arguments. Callers set the
 * type and offsets through the setters. showOverlay then inflates the layout, scales and positions
 * the arrow and starts its animation. Each advanceOverlay call runs the inherited phase loop,
 * which repositions the arrow once an offset setter has been used. hideOverlay detaches the view,
 * notifies and drops the listener and releases the views, so a listener must be set again before
 * the next show.
 */
package com.jalrimex.town.overlay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.Utility;

public class ArrowOverlay extends BaseOverlay
{
    
    /** 唯一のインスタンスです. */
    private static ArrowOverlay       instance       = new ArrowOverlay();
    
    /** オーバーレイビュー. */
    public RelativeLayout          arrowLayout    = null;
    public ImageView               arrowView      = null;
    
    
    /** 矢印の種類ごとの基準位置. */
    protected static final int[][] arrowOffsets   = new int[][]
                                                  {
            new int[] { 41, 94 },
            new int[] { 41, 00 },
                                                  };
    
    /**
     * Set by either offset setter and never cleared in this class, so once it is true every later
     * advance recomputes the margins.
     */
    public boolean                 offsetsChanged = false;
    
    
    
    public static ArrowOverlay getInstance()
    {
        return instance;
    }
    
    
    public static void advanceOverlay(float dt)
    {
        if (instance != null)
            instance.advance(dt);
    }
    
    
    public static void showOverlay(Context context, ViewGroup parent)
    {
        if (instance != null)
            instance.show(context, parent);
    }
    
    
    public static void hideOverlay()
    {
        if (instance != null)
            instance.hide();
    }
    
    
    protected ArrowOverlay()
    {
        
    }
    
    
    @Override
    protected ViewGroup createView(Context context)
    {
        // オーバーレイの引数を取得します。
        int type       = this.arguments.getInt("type");
        // Missing keys read as 0 from the Bundle, so unset arguments give type 0 and offsets of 0.
        int offsetX    = this.arguments.getInt("offset_x");
        int offsetY    = this.arguments.getInt("offset_y");
        
        // 矢印オーバーレイを読み込みます。
        LayoutInflater inflater = LayoutInflater.from(context);
        arrowLayout = (RelativeLayout)inflater.inflate(R.layout.view_arrow, null);
        arrowView = (ImageView)arrowLayout.findViewById(R.id.view_arrow_arrow);
        arrowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        // 矢印画像を拡大/縮小します。
        Utility.scaleView(arrowView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
        
        // 矢印画像を設定します：
        switch (type)
        {
            case 0:
                arrowView.setImageResource(R.drawable.common_arrow01_a);
                break;
            case 1:
                arrowView.setImageResource(R.drawable.common_arrow02_a);
                break;
        }
        
        // 矢印の位置を設定します。
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)arrowView.getLayoutParams();
        // The unscaled reference point is scaled and subtracted so that point lands on (offsetX,
        // offsetY). For example, type 0, offsetX 300, offsetY 400 and a fit scale of 2.0 give
        // margins 300 − 41×2 = 218 and 400 − 94×2 = 212. Type must be 0 or 1 because it indexes
        // arrowOffsets.
        params.leftMargin = (int)((float)offsetX - (float)arrowOffsets[type][0] * ScreenSize.getFitScaleX());
        params.topMargin = (int)((float)offsetY - (float)arrowOffsets[type][1] * ScreenSize.getFitScaleY());
        arrowView.requestLayout();
        
        // アニメーションを設定します：
        Animation anim = null;
        switch (type)
        {
            case 0:
                anim = AnimationUtils.loadAnimation(context, R.anim.anim_view_arrow01);
                break;
            case 1:
                anim = AnimationUtils.loadAnimation(context, R.anim.anim_view_arrow02);
                break;
        }
        arrowView.startAnimation(anim);
        
        arrowLayout.setAnimationCacheEnabled(false);
        // Turning off child clipping lets the animated arrow draw past the edges of its view.
        arrowLayout.setClipChildren(false);
        
        return arrowLayout;
    }
    
    
    @Override
    public void hide()
    {
        // Only acts while attached. onViewRemoved then notifies and clears the listener and calls
        // release, which nulls the arrow views, so a second hide does nothing.
        if (parent != null)
        {
            parent.removeView(view);
            parent = null;
            onViewRemoved(view);
        }
    }
    
    
    @Override
    public void show(Context context, ViewGroup parent)
    {
        
        // Ignored while already shown, so new arguments only take effect after a hide and a new
        // show.
        if (this.parent != null) return;
        
        // Unlike the base class, this keeps the given context rather than its application context.
        this.context = context;
        this.state = 0;
        this.busy = false;
        
        // Phase 0 is set without a queued phase, so each advance runs onPhaseUpdate once.
        this.phase = 0;
        this.view = this.createView(context);
        this.parent = parent;
        this.parent.addView(this.view, this.view.getLayoutParams());
        this.view.bringToFront();
        
        notifyShown(view);
    }
    
    
    @Override
    public void release()
    {
        // The base release detaches and releases the view, and the typed references are cleared
        // after it.
        super.release();
        arrowLayout = null;
        arrowView = null;
    }
    
    
    public void setType(int type)
    {
        // The image and animation are only chosen in createView, so a new type changes the picture
        // at the next show, while onPhaseUpdate already uses it for the offsets.
        arguments.putInt("type", type);
    }
    
    
    public void setOffsetX(int offsetX)
    {
        arguments.putInt("offset_x", offsetX);
        offsetsChanged = true;
    }
    
    
    public void setOffsetY(int offsetY)
    {
        arguments.putInt("offset_y", offsetY);
        offsetsChanged = true;
    }
    
    
    @Override
    protected void onPhaseUpdate()
    {
        
        // Reruns the createView margin formula so offsets changed while shown move the arrow.
        // advance returns early when not attached, so arrowView exists here.
        if (offsetsChanged)
        {
            
            int type       = this.arguments.getInt("type");
            int offsetX    = this.arguments.getInt("offset_x");
            int offsetY    = this.arguments.getInt("offset_y");
            
            // 矢印の位置を設定します。
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)arrowView.getLayoutParams();
            params.leftMargin = (int)((float)offsetX - (float)arrowOffsets[type][0] * ScreenSize.getFitScaleX());
            params.topMargin = (int)((float)offsetY - (float)arrowOffsets[type][1] * ScreenSize.getFitScaleY());
            arrowView.requestLayout();
            
        }
    }
    
}
