/*
 * Shows a single shared dialog for entering a new name, prefilled from the "name" entry of args.
 * Pressing the decide button runs validateName: a zero result sets result code 1 and dismisses,
 * and any other result shows the matching message in errorText and keeps the dialog open. The
 * cancel and close buttons both cancel the dialog. getClickArgs packs the current EditText text
 * under the same "name" key that validateName reads from args.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.common.ScreenSize;

public class ProfileNameDialog extends BaseDialog implements TextWatcher {
    public RelativeLayout container;
    public RelativeLayout titleFrame;
    public TextView titleText;
    public RelativeLayout bodyFrame;
    public LinearLayout contentFrame;
    public LinearLayout inputFrame;
    public EditText nameInput;
    public TextView errorText;
    public ImageView decideButton;
    public ImageView cancelButton;
    public ImageView closeButton;

    /**
     * Created when the class loads; showDialog, dismiss and getInstance all work on this one
     * object.
     */
    private static ProfileNameDialog instance = new ProfileNameDialog();

    protected ProfileNameDialog() {
    }

    public static void showDialog(Activity activity) {
        if (instance != null) {
            instance.show(activity);
        }
    }

    /**
     * Forwards to cancel, which clears the dialog reference so that the next showDialog builds a
     * fresh dialog.
     */
    public static void dismiss() {
        if (instance != null) {
            instance.cancel();
        }
    }

    public static ProfileNameDialog getInstance() {
        return instance;
    }

    // BaseDialog impl

    @Override
    protected ViewGroup resolveContentParent(Context context) {
        // args must already hold the current name before show is called, since it becomes the text
        // the input field starts with.
        String name = args.getString("name");

        container = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.dialog_profile_change_name, null);
        titleFrame = (RelativeLayout) container
                .findViewById(R.id.dialog_profile_change_name_title_frame);
        titleText = (TextView) container.findViewById(R.id.dialog_profile_change_name_title);
        bodyFrame = (RelativeLayout) container
                .findViewById(R.id.dialog_profile_change_name_body_frame);
        contentFrame = (LinearLayout) container
                .findViewById(R.id.dialog_profile_change_name_content_frame);
        inputFrame = (LinearLayout) container
                .findViewById(R.id.dialog_profile_change_name_input_frame);
        nameInput = (EditText) container.findViewById(R.id.dialog_profile_change_name_input);
        errorText = (TextView) container.findViewById(R.id.dialog_profile_change_name_error);
        decideButton = (ImageView) container.findViewById(R.id.dialog_profile_change_name_btn_decide);
        cancelButton = (ImageView) container
                .findViewById(R.id.dialog_profile_change_name_btn_cancel);
        closeButton = (ImageView) container
                .findViewById(R.id.dialog_profile_change_name_btn_close);

        nameInput.setText(name);
        // INVISIBLE rather than GONE keeps the space for the message reserved, so showing it later
        // does not shift the layout.
        errorText.setVisibility(View.INVISIBLE);

        // A fixed base size of 520 by 280 is set before scaling, and show hands these params to
        // setContentView.
        container.setLayoutParams(new ViewGroup.LayoutParams(520, 280));
        Utility.scaleView(container, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

        nameInput.addTextChangedListener(this);
        decideButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        return container;
    }

    @Override
    public void cancel() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    @Override
    public void show(Activity activity) {
        // Builds only when no dialog is open, so repeated calls do not stack dialogs; the state
        // reset happens before the content is built.
        if (dialog == null) {
            context = activity.getApplicationContext();
            resultCode = 0;
            inputLocked = false;
            contentParent = resolveContentParent(activity);

            dialog = new Dialog(activity, R.style.Theme_BlankDialog);
            dialog.setContentView(contentParent, contentParent.getLayoutParams());
            dialog.setOnDismissListener(this);
            dialog.setOnCancelListener(this);
            dialog.setOnShowListener(this);
            dialog.setOnKeyListener(this);
            // Cancelable, so the back key takes the same onCancel path as the cancel and close
            // buttons.
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    @Override
    public void release() {
        super.release();
        container = null;
        titleFrame = null;
        titleText = null;
        bodyFrame = null;
        contentFrame = null;
        inputFrame = null;
        nameInput = null;
        errorText = null;
        decideButton = null;
        cancelButton = null;
        closeButton = null;
    }

    @Override
    protected Bundle getClickArgs() {
        // A new Bundle holding the text currently in the input field, stored under "name", the key
        // that validateName reads.
        Bundle ret = new Bundle();
        ret.putString("name", nameInput.getText().toString());
        return ret;
    }

    // Returns 0 if the name is valid, 1 if it is empty, 2 if it is too long,
    // 3 if it contains a forbidden character
    protected int validateName() {
        // Reads the name from args, not from the input field, so args must hold a non-null "name"
        // at this point.
        String name = args.getString("name");

        int result = 0;

        // An empty string gives 1 at once and skips the other checks; for example, "" returns 1.
        if (name.length() == 0) {
            result = 1;
        } else {
            boolean isValidLength = false;
            // The limit of 14 is checked against Utility.byteLength rather than the char count, so
            // a name of 15 by that measure returns 2.
            int count = Utility.byteLength(name);
            if (count <= 14) {
                isValidLength = true;
            }

            if (!isValidLength) {
                result = 2;
            } else {
                // Only names that pass the length check are scanned; the first char inside the
                // range ends the scan with 3.
                for (int i = 0; i < name.length(); i++) {
                    char c = name.charAt(i);
                    if (c >= 0xDBB8 && c <= 0xDBBB) {
                        result = 3;
                        break;
                    }
                }
            }
        }

        return result;
    }

    // DialogInterface.OnCancelListener

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    // View.OnClickListener

    @Override
    public void onClick(View v) {
        if (!inputLocked) {
            super.onClick(v);
            // The close-event log receives true for both cancel and close, and false for decide.
            super.logCloseEvent(v == cancelButton || v == closeButton);
            if (v == decideButton) {
                // Runs after super.onClick, so any args it updates are already in place when the
                // name is validated.
                int res = validateName();
                if (res == 0) {
                    setResultCode(1);
                    dialog.dismiss();
                } else {
                    switch (res) {
                        case 1:
                            errorText.setText(R.string.text_window_73);
                            break;
                        case 2:
                            errorText.setText(R.string.text_window_74);
                            break;
                        case 3:
                            errorText.setText(R.string.text_window_75);
                            break;
                        case 4:
                            errorText.setText(R.string.text_window_76);
                            break;
                        case 5:
                            errorText.setText(R.string.text_window_77);
                            break;
                    }
                    // Each failed attempt replaces the message and makes it visible; the dialog
                    // stays open for another try.
                    errorText.setVisibility(View.VISIBLE);
                }
            } else if (v == cancelButton) {
                dialog.cancel();
            } else if (v == closeButton) {
                // Both cancel and close leave resultCode at 0 and take the cancel path.
                dialog.cancel();
            }
        }
    }

    // DialogInterface.OnDismissListener

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    // TextWatcher

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
