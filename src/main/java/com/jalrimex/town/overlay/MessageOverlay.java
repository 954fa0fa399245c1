/*
 * Shows a sequence of message strings, picked by the "id" argument from GameTables, in a
 * full-screen window that types each one out and waits for a tap before the next. The inherited
 * phase loop runs phase 0 (load the ids and reset "step"), 1, 2 (typing) and 3 (full text and a
 * blinking arrow until a tap). Once every message is shown it runs 4 and 5, which report state 1
 * to the listener and hide the overlay. The "step" index lives in the arguments Bundle, which the
 * listener receives with the state change.
 */
package com.jalrimex.town.overlay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Utility;

public class MessageOverlay extends BaseOverlay
{
    
    /** 唯一のインスタンスです. */
    private static MessageOverlay instance      = new MessageOverlay();
    
    /** メッセージ表示用のビューです。 */
    public RelativeLayout         messageLayout = null;
    public RelativeLayout         messageWindow = null;
    public TextView               messageText   = null;
    public ImageView              arrowView     = null;
    
    /** メッセージＩＤの配列です。 */
    public int[]                  messageIds    = null;
    
    
    
    
    public static MessageOverlay getInstance()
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
    
    
    protected MessageOverlay()
    {
        
    }
    
    
    @Override
    protected ViewGroup createView(Context context)
    {
        
        // オーバーレイを読み込みます。
        LayoutInflater inflater = LayoutInflater.from(context);
        messageLayout = (RelativeLayout)inflater.inflate(R.layout.view_message, null);
        messageWindow = (RelativeLayout)messageLayout.findViewById(R.id.view_message_window);
        messageText = (TextView)messageLayout.findViewById(R.id.view_message_text);
        arrowView = (ImageView)messageLayout.findViewById(R.id.view_message_arrow);
        messageLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        // オーバーレイを拡大/縮小します。
        Utility.scaleView(messageLayout, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
        
        // イベントリスナーを設定します。
        messageLayout.setOnClickListener(this);
        // Both the layout and the window are clickable, and onWindowClicked accepts a tap on
        // either.
        messageWindow.setOnClickListener(this);
        
        return messageLayout;
    }
    
    
    @Override
    public void hide()
    {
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
        
        this.context = context;
        this.state = 0;
        this.busy = false;
        
        // Phase 0 is set directly and also queued in place of any leftover phase, so the first
        // advance loads the messages.
        this.phase = 0;
        setPendingPhase(0);
        this.view = this.createView(context);
        this.parent = parent;
        this.parent.addView(this.view, this.view.getLayoutParams());
        this.view.bringToFront();
        
        notifyShown(view);
    }
    
    
    @Override
    protected void onViewReady(View clickedView)
    {
        
        // Taps are only acted on in phase 3, once the current message is fully shown.
        switch (getPhase())
        {
            case 3:
                onWindowClicked(clickedView);
                break;
        }
    }
    
    
    @Override
    public void release()
    {
        super.release();
        
        messageLayout = null;
        messageWindow = null;
        messageText = null;
        arrowView = null;
        messageIds = null;
    }
    
    
    protected void onWindowClicked(View view)
    {
        if (view != messageWindow && view != messageLayout) return;
        // Advancing step and queuing phase 2 types the next message or ends the sequence. For
        // example, with 3 ids, the tap on the third message sets step 3, and phase 2 then queues
        // phase 4.
        arguments.putInt("step", arguments.getInt("step") + 1);
        setPendingPhase(2);
    }
    
    
    @Override
    protected void onPhaseUpdate()
    {
        
        // Phases 0, 1, 4 and 5 queue their successor at once, so they run within one advance. The
        // first advance after show, for example, runs 0, 1 and the first update of 2.
        switch (this.getPhase())
        {
            case 0:
                this.loadMessages();
                break;
            
            case 1:
                this.waitThenType();
                break;
            
            case 2:
                this.typeText();
                break;
            
            case 3:
                this.blinkArrow();
                break;
            
            case 4:
                this.waitThenFinish();
                break;
            
            case 5:
                this.finish();
                break;
        }
    }
    
    
    protected void loadMessages()
    {
        int tier = arguments.getInt("id");
        arguments.putInt("step", 0);
        // The array holds string resource ids, one per message, indexed by "step".
        messageIds = GameTables.findTier(tier).ids;
        setPendingPhase(1);
    }
    
    
    protected void waitThenType()
    {
        isFinished();
        
        // Queues typing at once, so it starts in this same advance.
        setPendingPhase(2);
    }
    
    
    protected void typeText()
    {
        double elapsed = getElapsed();
        int    step    = arguments.getInt("step");
        
        // On entering phase 2, either end the sequence when step is past the last message or hide
        // the arrow left from the previous message.
        if (isFinished())
        {
            if (step >= messageIds.length)
            {
                setPendingPhase(4);
                return;
            }
            
            arrowView.clearAnimation();
            arrowView.setVisibility(View.GONE);
        }
        
        // 経過時間に応じて文字を順に表示します。
        String text = context.getString(this.messageIds[step]);
        // Reveals 50 characters per second of phase time. A 100-character message shows 25
        // characters at elapsed 0.5 and moves to phase 3 at 2.0 seconds. An empty string moves on
        // during its first update.
        messageText.setText(text.substring(0, (int)Math.min(elapsed * 50d, text.length())));
        
        if (elapsed >= ((double)text.length() / 50d))
        {
            setPendingPhase(3);
        }
    }
    
    
    protected void blinkArrow()
    {
        // Runs once on entering phase 3. It shows the whole text, since the last typing frame may
        // have cut it short, and starts the arrow animation, which runs until the next message
        // clears it.
        if (isFinished())
        {
            int step = arguments.getInt("step");
            messageText.setText(this.messageIds[step]);
            
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_view_arrow01);
            arrowView.startAnimation(anim);
            arrowView.setVisibility(View.VISIBLE);
        }
        
    }
    
    
    protected void waitThenFinish()
    {
        isFinished();
        
        // Queues phase 5 at once, so the overlay finishes in this same advance.
        setPendingPhase(5);
    }
    
    
    protected void finish()
    {
        // State 1 reaches the listener before hide clears it. hide then releases every view, so
        // nothing may touch them afterwards.
        setState(1);
        hide();
    }
    
}
