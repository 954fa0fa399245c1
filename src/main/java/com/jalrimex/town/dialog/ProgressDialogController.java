/*
 * Wraps android.app.ProgressDialog as a single shared object whose settings live in the args
 * bundle. The setters only write keys into args; createProgressDialog reads them with defaults
 * when show builds the dialog, and applyParams reapplies them when show is called while a dialog
 * already exists. cancel sets result code 1, dismisses the dialog and drops the reference, and
 * onDismiss removes "style" so that the next dialog falls back to the spinner unless the style is
 * set again.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.jalrimex.town.R;
import com.jalrimex.town.debug.DebugLog;

// android.app.ProgressDialog wrapper
public class ProgressDialogController extends BaseDialog implements DialogInterface.OnClickListener {

    /**
     * Non-null only between show and cancel; show uses it to choose between building a new dialog
     * and updating the open one.
     */
    public ProgressDialog progressDialog;

    private static ProgressDialogController instance = new ProgressDialogController();

    protected ProgressDialogController() {
    }

    public static void showDialog(Activity activity) {
        if (instance != null) {
            instance.show(activity);
        }
    }

    public static void dismiss() {
        if (instance != null) {
            instance.cancel();
        }
    }

    public static ProgressDialogController getInstance() {
        return instance;
    }

    // BaseDialog impl

    @Override
    protected ViewGroup resolveContentParent(Context context) {
        // Returns null because no custom layout is built; show creates the ProgressDialog directly
        // instead.
        return null;
    }

    @Override
    public void cancel() {
        // Sets result code 1 and then uses dismiss rather than cancel, so onDismiss runs but
        // onCancel does not.
        if (progressDialog != null) {
            setResultCode(1);
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void show(Activity activity) {
        if (progressDialog == null) {
            context = activity.getApplicationContext();
            resultCode = 0;
            inputLocked = false;
            progressDialog = createProgressDialog(activity);
            progressDialog.show();
        } else {
            // A second show while the dialog is open rebuilds nothing and only pushes the current
            // args onto it, for example a new progress value written by setProgress.
            applyParams(activity, progressDialog);
        }
    }

    protected void applyParams(Context context, ProgressDialog dialog) {
        String title = args.getString("title");
        int title_id = args.getInt("title_id", R.string.blank);
        String message = args.getString("message");
        int message_id = args.getInt("message_id", R.string.blank);
        boolean cancelable = args.getBoolean("cancelable", true);
        int style = args.getInt("style", ProgressDialog.STYLE_SPINNER);
        int max = args.getInt("max", 100);
        int progress = args.getInt("progress", 0);
        int progress2 = args.getInt("progress2", 0);

        // A title string wins, then a title_id of 0 or more, and otherwise the title is cleared;
        // after setTitle(null), title is null and title_id is -1, so no title is shown.
        if (title != null) {
            dialog.setTitle(title);
        } else if (title_id >= 0) {
            dialog.setTitle(title_id);
        } else {
            dialog.setTitle(null);
        }

        if (message != null) {
            dialog.setMessage(message);
        } else {
            dialog.setMessage(context.getString(message_id));
        }

        // Any style value other than spinner or horizontal falls back to the spinner.
        if (style == ProgressDialog.STYLE_SPINNER) {
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        } else if (style == ProgressDialog.STYLE_HORIZONTAL) {
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        } else {    //unknown
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        // The remaining values default to cancelable true, a max of 100, and a progress and
        // secondary progress of 0.
        dialog.setCancelable(cancelable);
        dialog.setMax(max);
        dialog.setProgress(progress);
        dialog.setSecondaryProgress(progress2);
    }

    public void setTitle(String pTitle) {
        args.putString("title", pTitle);
        // The -1 is stored so that a null pTitle skips the resource branch and clears the title.
        args.putInt("title_id", -1);
    }

    /**
     * Reads args with the same defaults and order as applyParams, and in addition registers this
     * object as the dismiss, cancel, show and key listener.
     */
    protected ProgressDialog createProgressDialog(Context context) {
        String title = args.getString("title");
        int title_id = args.getInt("title_id", R.string.blank);
        String message = args.getString("message");
        int message_id = args.getInt("message_id", R.string.blank);
        boolean cancelable = args.getBoolean("cancelable", true);
        int style = args.getInt("style", ProgressDialog.STYLE_SPINNER);
        int max = args.getInt("max", 100);
        int progress = args.getInt("progress", 0);
        int progress2 = args.getInt("progress2", 0);

        ProgressDialog dialog = new ProgressDialog(context);

        if (title != null) {
            dialog.setTitle(title);
        } else if (title_id >= 0){
            dialog.setTitle(title_id);
        } else {
            dialog.setTitle(null);
        }

        if (message != null) {
            dialog.setMessage(message);
        } else {
            dialog.setMessage(context.getString(message_id));
        }

        if (style == ProgressDialog.STYLE_SPINNER) {
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        } else if (style == ProgressDialog.STYLE_HORIZONTAL) {
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        } else {    //unknown
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        dialog.setCancelable(cancelable);
        dialog.setMax(max);
        dialog.setProgress(progress);
        dialog.setSecondaryProgress(progress2);

        dialog.setOnDismissListener(this);
        dialog.setOnCancelListener(this);
        dialog.setOnShowListener(this);
        dialog.setOnKeyListener(this);

        return dialog;
    }

    @Override
    public void release() {
        super.release();
    }

    public void setMessageId(int pMessageId) {
        // The message string is cleared so that the id takes effect, because a non-null string
        // would win.
        args.putString("message", null);
        args.putInt("message_id", pMessageId);
    }

    @Override
    public void setCancelable(boolean cancela) {
        args.putBoolean("cancelable", cancela);
    }

    public void setStyle(int pStyle) {
        args.putInt("style", pStyle);
    }

    public void setMax(int pMax) {
        args.putInt("max", pMax);
    }

    public void setProgress(int pProgress) {
        args.putInt("progress", pProgress);
    }

    public void setSecondaryProgress(int pProgress) {
        args.putInt("progress2", pProgress);
    }

    // DialogInterface.OnCancelListener

    @Override
    public void onCancel(DialogInterface dialog) {
        DebugLog.debug("ProgressDialog", "onCancel(dialog)");
        super.onCancel(dialog);
    }

    // DialogInterface.OnClickListener

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DebugLog.debug("ProgressDialog", "onClick(dialog, " + which +")");
        // Ignored while inputLocked is set; otherwise the click args are added to args, and the
        // close-event log receives true only for the negative button.
        if (!inputLocked) {
            addArgs(getClickArgs());
            super.logCloseEvent(which == DialogInterface.BUTTON_NEGATIVE);
        }
    }

    // DialogInterface.OnDismissListener

    @Override
    public void onDismiss(DialogInterface dialog) {
        DebugLog.debug("ProgressDialog", "onDismiss(dialog)");
        // Removing "style" before the base handling makes the next dialog default to the spinner,
        // while the other keys keep their values.
        args.remove("style");
        super.onDismiss(dialog);
    }
}
