/*
 * Shows one shared dialog for entering a new email next to the current one, with a two-step
 * confirm flow driven by the static mode field. In mode 0 the decide button validates the
 * "email_new" entry of the inherited args. A pass shows a confirmation message in the error line,
 * disables the field and moves to mode 1, where decide sets result 1 and dismisses. Cancel in mode
 * 1 returns to editing; in mode 0 it sets result -1 and dismisses. Close always cancels. show
 * builds the Dialog directly when none exists and then sets mode 0, and getClickArgs packs both
 * email texts.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.Utility;

public class EmailChangeDialog extends BaseDialog
{
    /**
     * Created once when the class loads; the static helpers and getInstance share this object.
     */
    private static EmailChangeDialog INSTANCE = new EmailChangeDialog();

    /**
     * Static, and written only through setMode. Mode 0 is the editing step; mode 1 follows a
     * passed validation, with the field disabled.
     */
    protected static int mode;

    public RelativeLayout dialogRoot;

    public RelativeLayout titleFrame;

    public TextView titleText;

    public RelativeLayout bodyFrame;

    public LinearLayout contentFrame;

    public LinearLayout nowFrame;

    public TextView nowLabel;

    public TextView nowText;

    public LinearLayout newFrame;

    public TextView newLabel;

    public EditText newInput;

    public TextView errorText;

    public ImageView decideButton;

    public ImageView cancelButton;

    public ImageView closeButton;

    protected EmailChangeDialog()
    {
    }

    public static void show2(Activity activity)
    {
        if (INSTANCE != null)
        {
            INSTANCE.show(activity);
        }
    }

    public static void dismiss()
    {
        if (INSTANCE != null)
        {
            INSTANCE.cancel();
        }
    }

    public static EmailChangeDialog getInstance()
    {
        return INSTANCE;
    }

    @Override
    protected ViewGroup resolveContentParent(Context context)
    {
        // Shown read-only in nowText, while emailNew prefills the editable field.
        final String emailNow = args.getString("email_now");
        final String emailNew = args.getString("email_new");

        LayoutInflater inflater = LayoutInflater.from(context);

        dialogRoot = (RelativeLayout) inflater.inflate(R.layout.dialog_option_change_email, null);

        titleFrame = (RelativeLayout) dialogRoot.findViewById(R.id.dialog_option_change_email_title_frame);
        titleText = (TextView) dialogRoot.findViewById(R.id.dialog_option_change_email_title);
        bodyFrame = (RelativeLayout) dialogRoot.findViewById(R.id.dialog_option_change_email_body_frame);
        contentFrame = (LinearLayout) dialogRoot.findViewById(R.id.dialog_option_change_email_content_frame);
        nowFrame = (LinearLayout) dialogRoot.findViewById(R.id.dialog_option_change_email_now_frame);
        nowLabel = (TextView) dialogRoot.findViewById(R.id.dialog_option_change_email_now_text);
        nowText = (TextView) dialogRoot.findViewById(R.id.dialog_option_change_email_now);
        newFrame = (LinearLayout) dialogRoot.findViewById(R.id.dialog_option_change_email_new_frame);
        newLabel = (TextView) dialogRoot.findViewById(R.id.dialog_option_change_email_new_text);
        newInput = (EditText) dialogRoot.findViewById(R.id.dialog_option_change_email_new);
        errorText = (TextView) dialogRoot.findViewById(R.id.dialog_option_change_email_error);
        decideButton = (ImageView) dialogRoot.findViewById(R.id.dialog_option_change_email_btn_decide);
        cancelButton = (ImageView) dialogRoot.findViewById(R.id.dialog_option_change_email_btn_cancel);
        closeButton = (ImageView) dialogRoot.findViewById(R.id.dialog_option_change_email_btn_close);

        nowText.setText(emailNow);
        newInput.setText(emailNew);
        // Hidden but keeping its space, since the same line later shows either an error or the
        // confirmation prompt.
        errorText.setVisibility(View.INVISIBLE);

        // Base size of 520 by 320. show reads it back and passes it to setContentView.
        dialogRoot.setLayoutParams(new ViewGroup.LayoutParams(520, 320));
        Utility.scaleView(dialogRoot, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

        decideButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        return dialogRoot;
    }

    @Override
    public void cancel()
    {
        if (dialog != null)
        {
            dialog.cancel();
            // Clearing the reference lets the next show rebuild the views.
            dialog = null;
        }
    }

    @Override
    public void show(Activity activity)
    {
        if (dialog == null)
        {
            context = activity.getApplicationContext();

            resultCode = 0;
            // Cleared before the build so that taps reach onClick.
            inputLocked = false;

            contentParent = resolveContentParent(activity);

            final ViewGroup.LayoutParams contentViewLayout = contentParent.getLayoutParams();

            /**
             * ダイアログスタイル変更
             */
            dialog = new Dialog(activity, R.style.Theme_BlankDialog);
            /**
             * ダイアログのサイズ変更
             */
            dialog.setContentView(contentParent, contentViewLayout);
            // This object receives dismiss, cancel, show and key callbacks.
            dialog.setOnDismissListener(this);
            dialog.setOnCancelListener(this);
            dialog.setOnShowListener(this);
            dialog.setOnKeyListener(this);
            dialog.setCancelable(true);
            dialog.show();
        }

        // Runs whether or not a dialog already existed, so every show puts the decide button back
        // into the validation step.
        setMode(0);
    }

    @Override
    public void release()
    {
        // Base release first, then all view references are dropped.
        super.release();

        dialogRoot = null;
        titleFrame = null;
        titleText = null;
        bodyFrame = null;
        contentFrame = null;
        nowFrame = null;
        nowLabel = null;
        nowText = null;
        newFrame = null;
        newLabel = null;
        newInput = null;
        errorText = null;
        decideButton = null;
        cancelButton = null;
        closeButton = null;
    }

    public void setMode(int mode)
    {
        // Class-qualified because the parameter shares the field's name.
        EmailChangeDialog.mode = mode;
    }

    /**
     * Only the new-address field is toggled; the buttons stay active in both modes.
     */
    protected void setInputEnabled(boolean enabled)
    {
        if (enabled)
        {
            newInput.setEnabled(true);
        }
        else
        {
            newInput.setEnabled(false);
        }
    }

    @Override
    protected Bundle getClickArgs()
    {
        final Bundle newArgs = new Bundle();

        // The current address is read back from nowText, so it passes through unchanged alongside
        // the typed one.
        newArgs.putString("email_now", nowText.getText().toString());
        newArgs.putString("email_new", newInput.getText().toString());

        return newArgs;
    }

    public int getMode()
    {
        return mode;
    }

    protected int validateEmail()
    {
        // Reads args, not newInput. A missing key gives null, and length() then throws
        // NullPointerException.
        final String emailNew = args.getString("email_new");

        if (emailNew.length() == 0)
        {
            return 1;
        }

        if (!emailNew.matches("^[a-zA-Z_0-9\\.\\-]+@(?:[a-zA-Z_0-9\\-]+\\.)+[a-zA-Z_0-9\\-]+$"))
        {
            return 2;
        }
        return 0;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View v)
    {

        if (inputLocked == false)
        {

            super.onClick(v);
            // Passes true only for the cancel and close buttons.
            super.logCloseEvent(v == cancelButton || v == closeButton);

            if (v == decideButton)
            {
                if (getMode() == 0)
                {
                    int errorCode = validateEmail();

                    if (errorCode == 0)
                    {
                        // The error line doubles as the confirmation prompt, and disabling the
                        // field keeps the checked address from being edited before the second tap.
                        errorText.setText(R.string.text_window_60);
                        errorText.setVisibility(View.VISIBLE);
                        setInputEnabled(false);
                        setMode(1);
                    }
                    else
                    {
                        switch (errorCode)
                        {
                        case 1:
                            errorText.setText(R.string.text_window_27);
                            break;
                        case 2:
                            errorText.setText(R.string.text_window_28);
                            break;
                        default:
                            break;
                        }
                        errorText.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    // A second decide in mode 1 accepts the address that passed validation on the
                    // first tap, without checking it again.
                    setResultCode(1);
                    dialog.dismiss();
                }
            }
            else if (v == cancelButton)
            {
                if (getMode() == 0)
                {
                    // In mode 0, cancel dismisses with -1 rather than cancelling, so the dialog
                    // ends with an explicit result code.
                    setResultCode(-1);
                    dialog.dismiss();
                }
                else
                {
                    // Undoes each step taken on entering mode 1 and leaves the dialog open for
                    // editing.
                    errorText.setVisibility(View.INVISIBLE);
                    setInputEnabled(true);
                    setMode(0);
                }
            }
            else if (v == closeButton)
            {
                // Closes from either mode without setting a result code.
                dialog.cancel();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
    }
}
