/*
 * Base state machine for the dialog modules. A state is queued with setNextState, and advanceState
 * moves it into currentState. The tick method counts frames so that a handler can tell the first
 * frame of a state from the frames after it. The bound scene supplies queued messages, error-name
 * lookup and the Android context, while requests go to the main activity. Subclasses and their
 * dialog listeners write lastAction, resultCode and retryState to end the module, report an error
 * and choose the state to return to.
 */
package com.jalrimex.town.dialog2;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.field.BaseLayer;
import com.jalrimex.town.scene.BaseDialogScene;

import java.util.List;

public abstract class BaseModule
  implements a.a.a.h
{
  protected double elapsed;
  protected int lastAction;
  /**
   * Frames since the last state change. advanceState sets it to 0 and every tick adds 1, so
   * isReady is true only while the first tick in a state is being handled.
   */
  protected long pendingFrames;
  protected int currentState;
  protected long frameCount;
  protected int retryState;
  protected int nextState;
  protected int previousState;
  protected BaseDialogScene scene;
  protected int resultCode;

  /**
   * Calls the overridable reset, so a subclass override runs before that subclass's own field
   * initializers do.
   */
  protected BaseModule()
  {
    reset();
  }

  public int indexOf(String paramString)
  {
    return this.scene.resolveName(paramString);
  }

  public void reset()
  {
    this.scene = null;
    this.elapsed = 0.0D;
    this.frameCount = 0L;
    this.pendingFrames = 0L;
    this.previousState = 0;
    this.currentState = 0;
    this.nextState = 0;
    this.retryState = 0;
    this.resultCode = 0;
    this.lastAction = 0;
  }

  /**
   * Adds the frame time to elapsed and counts the frame. Subclasses call this after their state
   * handlers, so the frame just handled raises pendingFrames from 0 to 1.
   */
  @Override
  public void a(float paramFloat)
  {
    this.elapsed += paramFloat;
    this.frameCount = (1L + this.frameCount);
    this.pendingFrames = (1L + this.pendingFrames);
  }

  public void setNextState(int paramInt)
  {
    this.nextState = paramInt;
  }

  /**
   * Does the same as reset but keeps the given scene. A nextState of 0 means nothing is queued.
   */
  public void bindScene(BaseDialogScene paramBaseDialogScene)
  {
    this.scene = paramBaseDialogScene;
    this.elapsed = 0.0D;
    this.frameCount = 0L;
    this.pendingFrames = 0L;
    this.previousState = 0;
    this.currentState = 0;
    this.nextState = 0;
    this.retryState = 0;
    this.resultCode = 0;
    this.lastAction = 0;
  }

  /**
   * When no MainActivity instance exists, the data is dropped and false is returned. sendDismiss
   * below follows the same rule.
   */
  public boolean sendMessage(int paramInt, Bundle paramBundle)
  {
    if (MainActivity.getInstance() == null)
      return false;
    MainActivity.getInstance().sendMessageWithData(paramInt, paramBundle);
    return true;
  }

  public int getCurrentState()
  {
    return this.currentState;
  }

  public void setRetryState(int paramInt)
  {
    this.retryState = paramInt;
  }

  public int getPreviousState()
  {
    return this.previousState;
  }

  public void setResultCode(int paramInt)
  {
    this.resultCode = paramInt;
  }

  public int getNextState()
  {
    return this.nextState;
  }

  public void setLastAction(int paramInt)
  {
    this.lastAction = paramInt;
  }

  public int getRetryState()
  {
    return this.retryState;
  }

  public boolean sendDismiss(int paramInt)
  {
    if (MainActivity.getInstance() == null)
      return false;
    MainActivity.getInstance().sendEmptyMessage(paramInt);
    return true;
  }

  // Switches to the queued state and restarts the per-state frame counter
  public void advanceState()
  {
    // Because 0 means nothing is queued, state 0 can only be reached through reset or bindScene.
    if (this.nextState != 0)
    {
      this.previousState = this.currentState;
      this.currentState = this.nextState;
      this.nextState = 0;
      this.pendingFrames = 0L;
      // The scene's messages are cleared before the new state runs. Touch is reset on each
      // BaseLayer in the scene's list, and other entries are skipped.
      this.scene.clearMessages();
      if (this.scene.mv() != null)
      {
        for (a.a.f.g localEntity : (List<a.a.f.g>) this.scene.mv())
        {
          if ((localEntity instanceof BaseLayer))
            ((BaseLayer)localEntity).resetTouch();
        }
      }
    }
  }

  public boolean isReady()
  {
    return this.pendingFrames == 0L;
  }

  /**
   * Needs a scene bound through bindScene, because reset leaves the scene null.
   */
  public Context getContext()
  {
    return this.scene.getContext();
  }

  public int getResultCode()
  {
    return this.resultCode;
  }

  public int getLastAction()
  {
    return this.lastAction;
  }

  protected Message peekMessage()
  {
    return this.scene.peekMessage();
  }

  protected Message pollMessage()
  {
    return this.scene.pollMessage();
  }
}
