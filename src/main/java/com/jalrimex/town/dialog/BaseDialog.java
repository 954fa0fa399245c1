/*
 * Base for dialogs that wrap an android Dialog and register themselves as its cancel, dismiss, key
 * and show listeners. show builds the content through resolveContentParent, which by default
 * returns the contentParent field, then creates and shows the dialog. Results travel to the
 * DialogListener through setResultCode. Cancelling sets result -1. Dismissal releases the views
 * and drops the listener, so the same object can be shown again afterwards.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalrimex.town.R;
import com.jalrimex.town.debug.FeatureFlags;
import com.jalrimex.town.common.RequestManager;
import com.jalrimex.town.common.SoundHelper;
import com.jalrimex.town.data.SoundIds;
import com.jalrimex.town.data.Utility;

public abstract class BaseDialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, DialogInterface.OnKeyListener, DialogInterface.OnShowListener, View.OnClickListener {
    public int resultCode = 0;
    public Bundle args = new Bundle();
    public DialogListener listener = null;
    public boolean inputLocked = false;
    /**
     * Kept even while no dialog exists, so createDialog applies it to the next one.
     */
    public boolean cancelable = true;
    public Context context = null;
    public ViewGroup contentParent = null;
    public Dialog dialog = null;

    protected BaseDialog() {
        super();
    }

    /**
     * Uses the blank dialog theme and wires every lifecycle callback back to this object before
     * returning the dialog.
     */
    protected Dialog createDialog(Activity parent, View contentView, ViewGroup.LayoutParams layoutParams) {
        this.dialog = new Dialog(parent, R.style.Theme_BlankDialog);
        this.dialog.setContentView(contentView, layoutParams);
        this.dialog.setOnDismissListener(this);
        this.dialog.setOnCancelListener(this);
        this.dialog.setOnShowListener(this);
        this.dialog.setOnKeyListener(this);
        this.dialog.setCancelable(this.cancelable);
        return this.dialog;
    }

    protected ViewGroup resolveContentParent(Context context) {
        return this.contentParent;
    }

    /**
     * Nulling the field lets a later show build a fresh dialog.
     */
    public void cancel() {
        if(this.dialog != null) {
            this.dialog.cancel();
            this.dialog = null;
        }
    }

    /**
     * Every call notifies the listener at once, passing the current dialog and the shared args
     * bundle.
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
        if(this.listener != null) {
            this.listener.onResult(this.dialog, this.resultCode, this.args);
        }
    }

    /**
     * Does nothing while a dialog already exists. The content parent must be non-null, because its
     * layout params are read to build the dialog. The result code and input lock are reset for
     * each new showing.
     */
    public void show(Activity parent) {
        if(this.dialog == null) {
            this.context = parent.getApplicationContext();
            this.resultCode = 0;
            this.inputLocked = false;
            final ViewGroup v = this.resolveContentParent(parent.getApplicationContext());
            this.contentParent = v;
            this.dialog = this.createDialog(parent, v, v.getLayoutParams());
            this.dialog.show();
        }
    }

    public void addArgs(Bundle args) {
        this.args.putAll(args);
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public void setInputLocked(boolean locked) {
        this.inputLocked = locked;
    }

    public void release() {
        this.context = null;
        this.dialog = null;
        if(this.contentParent != null) {
            Utility.releaseView(this.contentParent);
            this.contentParent = null;
        }
    }

    public void setCancelable(boolean cancelable) {
        if(this.dialog != null) {
            this.dialog.setCancelable(cancelable);
        }
        this.cancelable = cancelable;
    }

    /**
     * true plays the cancel sound and false plays the decide sound.
     */
    protected void logCloseEvent(boolean success) {
        if(success) {
            SoundHelper.playEffect(SoundIds.seCancel);
        } else {
            SoundHelper.playEffect(SoundIds.seDecide1);
        }
    }

    public boolean isShowing() {
        boolean showing = false;
        if(this.dialog != null) {
            showing = this.dialog.isShowing();
        }
        return showing;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public Bundle getArgs() {
        return this.args;
    }

    public boolean isCancelable() {
        return this.cancelable;
    }

    /**
     * Returns args itself by default, so onClick's merge changes nothing unless a subclass
     * supplies other values.
     */
    protected Bundle getClickArgs() {
        return this.args;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The listener receives onResult with -1 before onCancelled.
        this.setResultCode(-1);
        if(this.listener != null) {
            this.listener.onCancelled(dialog);
        }
    }

    @Override
    public void onClick(View v) {
        if(!this.inputLocked) {
            this.addArgs(this.getClickArgs());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Release runs before the listener is told. The listener is dropped afterwards, so a later
        // showing needs setListener again.
        this.release();
        if(this.listener != null) {
            this.listener.onDismissed(dialog);
        }
        this.listener = null;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean consumed = true;
        // With the debug key flag on, the menu key cancels every pending request but still falls
        // through to the normal key handling.
        if(FeatureFlags.isDebugKeyEnabled()) {
            if(keyCode == KeyEvent.KEYCODE_MENU) {
                RequestManager.cancelAll2();
            }
        }
        // only the search key is consumed; releasing back still plays the close sound
        if(keyCode != KeyEvent.KEYCODE_SEARCH) {
            if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                if(this.isCancelable()) {
                    this.logCloseEvent(true);
                }
            }
            consumed = false;
        }
        return consumed;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if(this.listener != null) {
            this.listener.onShow(dialog);
        }
    }

}
