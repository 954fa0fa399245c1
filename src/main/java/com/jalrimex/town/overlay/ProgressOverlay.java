/*
 * Full-screen overlay with a progress bar and an optional message, shown and hidden through static
 * calls on a single instance. createView picks the message text from the arguments. Hiding
 * notifies and drops the listener and releases the view, as the other overlays do. There is no
 * per-frame work: there is no static advance call, phase stays -1 and onPhaseUpdate is left empty.
 */
package com.jalrimex.town.overlay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.Utility;

public class ProgressOverlay extends BaseOverlay
{
    
    /** 唯一のインスタンスです. */
    private static ProgressOverlay instance      = new ProgressOverlay();
    
    /** オーバーレイビュー. */
    public RelativeLayout          progressLayout = null;
    public LinearLayout            progressFrame  = null;
    public ProgressBar             progressBar    = null;
    public TextView                messageText    = null;
    
    
    
    public static ProgressOverlay getInstance()
    {
        return instance;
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
    
    
    protected ProgressOverlay()
    {
        
    }
    
    
    @Override
    protected ViewGroup createView(Context context)
    {
        
        // オーバーレイの引数を確認します。
        CharSequence message = this.arguments.getString("message");
        // The -1 default marks a missing id, which the text choice below treats as absent.
        int messageId = this.arguments.getInt("message_id", -1);
        
        // オーバーレイを読み込みます。
        LayoutInflater inflater = LayoutInflater.from(context);
        progressLayout = (RelativeLayout)inflater.inflate(R.layout.view_progress, null);
        progressFrame = (LinearLayout)progressLayout.findViewById(R.id.view_progress_frame);
        progressBar = (ProgressBar)progressLayout.findViewById(R.id.view_progress_bar);
        messageText = (TextView)progressLayout.findViewById(R.id.view_progress_text);
        
        // メッセージ文字列を表示します。
        if (message != null)
        {
            // 文字列で表示
            messageText.setText(message);
        }
        else if (messageId >= 0)
        {
            // ＩＤで表示
            messageText.setText(messageId);
        }
        else
        {
            // テキストを非表示
            messageText.setVisibility(View.GONE);
        }
        
        // オーバーレイを拡大/縮小します。
        progressLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Utility.scaleView(progressLayout, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
        
        // イベントリスナーを設定します。
        progressLayout.setOnClickListener(this);
        
        // The click listener set above makes the layout clickable, so taps on the overlay stop
        // here, and onViewReady does nothing with them.
        return progressLayout;
    }
    
    
    @Override
    public void hide()
    {
        // Only acts while attached, then notifies and drops the listener and releases the views
        // through onViewRemoved.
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
        
        if (this.parent != null) return;
        
        // Keeps the given context rather than its application context.
        this.context = context;
        this.state = 0;
        this.busy = false;
        
        // Phase -1 with nothing queued, so advance, if called, only runs the empty onPhaseUpdate.
        this.phase = -1;
        this.view = this.createView(context);
        this.parent = parent;
        this.parent.addView(this.view, this.view.getLayoutParams());
        this.view.bringToFront();
        
        notifyShown(view);
    }
    
    
    @Override
    public void release()
    {
        // The base class detaches and releases the view before these references are dropped.
        super.release();
        
        progressLayout = null;
        progressBar = null;
    }
    
    
    public void setMessageId(int newMessageId)
    {
        // The string is cleared because createView prefers "message", so this id is used at the
        // next show, and a negative id hides the text.
        arguments.putString("message", null);
        arguments.putInt("message_id", newMessageId);
    }
    
}
