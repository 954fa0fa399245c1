/*
 * Shows one shared dialog with a text field for a campaign code, prefilled from the "code" entry
 * of the inherited args bundle. resolveContentParent inflates and wires the views, show builds the
 * dialog only when none exists, and getClickArgs packs the current field text under the same
 * "code" key. On the decide button, validateCode checks the "code" entry of args. A pass sets
 * result 1 and dismisses; a failure shows a message in the error line and leaves the dialog open.
 * Cancel and close both cancel the dialog, and release clears every view reference.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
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

public class CampaignCodeDialog extends BaseDialog
{
    /**
     * Created once when the class loads, behind a protected constructor, so the static helpers and
     * getInstance share this object and its views.
     */
    private static CampaignCodeDialog INSTANCE = new CampaignCodeDialog();

    public RelativeLayout dialogRoot;

    public RelativeLayout titleFrame;

    public TextView titleText;

    public RelativeLayout bodyFrame;

    public LinearLayout contentFrame;

    public TextView messageText;

    public LinearLayout inputFrame;

    public EditText codeInput;

    public TextView errorText;

    public ImageView decideButton;

    public ImageView cancelButton;

    public ImageView closeButton;

    protected CampaignCodeDialog()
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

    public static CampaignCodeDialog getInstance()
    {
        return INSTANCE;
    }

    @Override
    protected ViewGroup resolveContentParent(Context context)
    {
        final String code = args.getString("code");

        LayoutInflater inflater = LayoutInflater.from(context);

        dialogRoot = (RelativeLayout) inflater.inflate(R.layout.dialog_option_campaign_code, null);

        titleFrame = (RelativeLayout) dialogRoot.findViewById(R.id.dialog_option_campaign_code_title_frame);
        titleText = (TextView) dialogRoot.findViewById(R.id.dialog_option_campaign_code_title);
        bodyFrame = (RelativeLayout) dialogRoot.findViewById(R.id.dialog_option_campaign_code_body_frame);
        contentFrame = (LinearLayout) dialogRoot.findViewById(R.id.dialog_option_campaign_code_content_frame);
        messageText = (TextView) dialogRoot.findViewById(R.id.dialog_option_campaign_code_message);
        inputFrame = (LinearLayout) dialogRoot.findViewById(R.id.dialog_option_campaign_code_input_frame);
        codeInput = (EditText) dialogRoot.findViewById(R.id.dialog_option_campaign_code_input);
        errorText = (TextView) dialogRoot.findViewById(R.id.dialog_option_campaign_code_error);
        decideButton = (ImageView) dialogRoot.findViewById(R.id.dialog_option_campaign_code_btn_decide);
        cancelButton = (ImageView) dialogRoot.findViewById(R.id.dialog_option_campaign_code_btn_cancel);
        closeButton = (ImageView) dialogRoot.findViewById(R.id.dialog_option_campaign_code_btn_close);

        codeInput.setText(code);
        // INVISIBLE rather than GONE keeps the line's space, so showing an error later does not
        // shift the layout.
        errorText.setVisibility(View.INVISIBLE);

        // Base size of 600 by 300. show reads it back through getLayoutParams and passes it to
        // createDialog.
        dialogRoot.setLayoutParams(new ViewGroup.LayoutParams(600, 300));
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
            // Clearing the reference lets the next show build a fresh view tree.
            dialog = null;
        }
    }

    @Override
    public void show(Activity activity)
    {
        // There is no else branch, so a show while a dialog exists does nothing and leaves the
        // field and error line as they are.
        if (dialog == null)
        {
            // The application context goes into the field, while the activity is used for
            // inflation and the dialog window.
            context = activity.getApplicationContext();

            resultCode = 0;
            // Cleared before the build so that taps reach onClick in the new display.
            inputLocked = false;

            contentParent = resolveContentParent(activity);

            final ViewGroup.LayoutParams contentViewLayout = contentParent.getLayoutParams();

            dialog = createDialog(activity, contentParent, contentViewLayout);

            dialog.show();
        }
    }

    @Override
    public void release()
    {
        // Runs the base release first, then drops the view references held by the static instance.
        super.release();

        dialogRoot = null;
        titleFrame = null;
        titleText = null;
        bodyFrame = null;
        contentFrame = null;
        messageText = null;
        inputFrame = null;
        codeInput = null;
        errorText = null;
        decideButton = null;
        cancelButton = null;
        closeButton = null;
    }

    @Override
    protected Bundle getClickArgs()
    {
        // Builds a fresh bundle on each call, holding only the text currently typed into
        // codeInput, under the key that validateCode reads.
        final Bundle newArgs = new Bundle();

        newArgs.putString("code", codeInput.getText().toString());

        return newArgs;
    }

    protected int validateCode()
    {
        // Reads args rather than codeInput, so the check sees whatever args holds at tap time. A
        // missing key gives null, and length() then throws NullPointerException.
        final String code = args.getString("code");

        // Only emptiness is checked: "" returns 1, and any other text such as "A" returns 0.
        if (code.length() == 0)
        {
            return 1;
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
                int errorCode = validateCode();

                if (errorCode == 0)
                {
                    setResultCode(1);
                    dialog.dismiss();
                }
                else
                {
                    // Maps error codes to messages, so code 1 shows text_window_346. A value with
                    // no case keeps the previous text but still makes the line visible.
                    switch (errorCode)
                    {
                    case 1:
                        errorText.setText(R.string.text_window_346);
                        break;
                    case 2:
                        errorText.setText(R.string.text_window_324);
                        break;
                    case 3:
                        errorText.setText(R.string.text_window_323);
                        break;
                    default:
                        break;
                    }
                    errorText.setVisibility(View.VISIBLE);
                }
            }
            else if (v == cancelButton)
            {
                // Cancel and close end the dialog the same way, through cancel with no result code
                // set.
                dialog.cancel();
            }
            else if (v == closeButton)
            {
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
