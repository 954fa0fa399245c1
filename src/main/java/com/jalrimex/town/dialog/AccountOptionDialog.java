/*
 * Builds and shows one shared account-options dialog that displays an email, a password and a sex
 * label taken from the inherited args bundle, and turns button taps into result codes. On the
 * first display, show inflates the layout through resolveContentParent. While a dialog already
 * exists, show only rewrites the three texts through refreshValues. onClick records a result code
 * and dismisses, or cancels for the close button, but only while the inherited inputLocked flag is
 * false. cancel clears the dialog reference so the next show rebuilds the views, and release drops
 * every view reference held by the static instance.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.Utility;

public class AccountOptionDialog extends BaseDialog
{
    /**
     * Created once when the class loads. The constructor is protected, so show2, dismiss and
     * getInstance all work on this one object and its view fields.
     */
    private static AccountOptionDialog INSTANCE = new AccountOptionDialog();

    public RelativeLayout dialogRoot;

    public ImageView closeButton;

    public RelativeLayout titleFrame;

    public TextView titleText;

    public LinearLayout bodyFrame;

    public LinearLayout contentFrame;

    public LinearLayout emailFrame;

    public TextView emailLabel;

    public TextView emailText;

    public ImageView emailButton;

    public LinearLayout passwordFrame;

    public TextView passwordLabel;

    public TextView passwordText;

    public ImageView passwordButton;

    public LinearLayout sexFrame;

    public TextView sexLabel;

    public TextView sexText;

    public ImageView sexButton;

    public ImageView backButton;

    public ImageView logoutButton;

    protected AccountOptionDialog()
    {
    }

    public static void show2(Activity activity)
    {
        // Within this class INSTANCE is assigned only by its initializer, so this check passes in
        // every case shown here.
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

    public static AccountOptionDialog getInstance()
    {
        return INSTANCE;
    }

    @Override
    protected ViewGroup resolveContentParent(Context context)
    {
        final Resources resources = context.getResources();
        // Indexed by the "sex" value from args. For example, sex 1 shows the second entry, and a
        // missing key reads as 0 through Bundle.getInt.
        final String[] sexItems = resources.getStringArray(R.array.array_sex);

        final String email = args.getString("email");
        final String password = args.getString("password");
        final int sex = args.getInt("sex");

        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated without a parent, so the root carries no layout params until the explicit ones
        // set below.
        dialogRoot = (RelativeLayout) inflater.inflate(R.layout.dialog_option_account, null);

        titleFrame = (RelativeLayout) dialogRoot.findViewById(R.id.dialog_option_account_title_frame);
        titleText = (TextView) dialogRoot.findViewById(R.id.dialog_option_account_title);
        bodyFrame = (LinearLayout) dialogRoot.findViewById(R.id.dialog_option_account_body_frame);
        contentFrame = (LinearLayout) dialogRoot.findViewById(R.id.dialog_option_account_content_frame);
        emailFrame = (LinearLayout) dialogRoot.findViewById(R.id.dialog_option_account_email_frame);
        emailLabel = (TextView) dialogRoot.findViewById(R.id.dialog_option_account_email_text);
        emailText = (TextView) dialogRoot.findViewById(R.id.dialog_option_account_email);
        emailButton = (ImageView) dialogRoot.findViewById(R.id.dialog_option_account_btn_email);
        passwordFrame = (LinearLayout) dialogRoot.findViewById(R.id.dialog_option_account_password_frame);
        passwordLabel = (TextView) dialogRoot.findViewById(R.id.dialog_option_account_password_text);
        passwordText = (TextView) dialogRoot.findViewById(R.id.dialog_option_account_password);
        passwordButton = (ImageView) dialogRoot.findViewById(R.id.dialog_option_account_btn_password);
        sexFrame = (LinearLayout) dialogRoot.findViewById(R.id.dialog_option_account_sex_frame);
        sexLabel = (TextView) dialogRoot.findViewById(R.id.dialog_option_account_sex_text);
        sexText = (TextView) dialogRoot.findViewById(R.id.dialog_option_account_sex);
        sexButton = (ImageView) dialogRoot.findViewById(R.id.dialog_option_account_btn_sex);
        backButton = (ImageView) dialogRoot.findViewById(R.id.dialog_option_account_btn_back);
        logoutButton = (ImageView) dialogRoot.findViewById(R.id.dialog_option_account_btn_logout);
        closeButton = (ImageView) dialogRoot.findViewById(R.id.dialog_option_account_btn_close);

        emailText.setText(email);
        passwordText.setText(password);
        // Throws ArrayIndexOutOfBoundsException if sex is negative or not smaller than the array
        // length.
        sexText.setText(sexItems[sex]);

        // Sets a base size of 600 by 350. show reads these params back through getLayoutParams and
        // hands them to createDialog, so without this line it would have no size to pass.
        dialogRoot.setLayoutParams(new ViewGroup.LayoutParams(600, 350));

        // Applies the ScreenSize fit factors to the tree after the base size is in place.
        Utility.scaleView(dialogRoot, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

        // This one object handles every tap, and onClick tells the buttons apart by comparing the
        // view reference against these fields.
        passwordButton.setOnClickListener(this);
        sexButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        return dialogRoot;
    }

    @Override
    public void cancel()
    {
        // Setting dialog to null afterwards makes the next show take the build branch instead of
        // the refresh branch.
        if (dialog != null)
        {
            dialog.cancel();
            dialog = null;
        }
    }

    @Override
    public void show(Activity activity)
    {
        if (dialog == null)
        {
            // The application context is kept in the field, while the activity itself is used for
            // inflating and for the dialog, because an Android dialog window needs an activity.
            context = activity.getApplicationContext();

            // Reset before building so that a result code or lock left from an earlier display
            // does not carry over.
            resultCode = 0;
            inputLocked = false;

            contentParent = resolveContentParent(activity);

            final ViewGroup.LayoutParams contentViewLayout = contentParent.getLayoutParams();

            dialog = createDialog(activity, contentParent, contentViewLayout);

            dialog.show();
        }
        else
        {
            // Reuses the existing views and only rewrites their texts from the current args.
            refreshValues(activity);
        }
    }

    @Override
    public void release()
    {
        // super.release runs first; then every view reference is cleared so the static instance
        // does not keep an old view tree alive.
        super.release();

        dialogRoot = null;
        titleFrame = null;
        titleText = null;
        bodyFrame = null;
        contentFrame = null;
        emailFrame = null;
        emailLabel = null;
        emailText = null;
        emailButton = null;
        passwordFrame = null;
        passwordLabel = null;
        passwordText = null;
        passwordButton = null;
        sexFrame = null;
        sexLabel = null;
        sexText = null;
        sexButton = null;
        backButton = null;
        logoutButton = null;
        closeButton = null;
    }

    /**
     * Repeats the text setup of resolveContentParent without inflating again, and the same range
     * rule applies to sex.
     */
    protected void refreshValues(Context context)
    {
        final String[] sexItems = context.getResources().getStringArray(R.array.array_sex);

        final String email = args.getString("email");
        final String password = args.getString("password");
        final int sex = args.getInt("sex");

        emailText.setText(email);
        passwordText.setText(password);
        sexText.setText(sexItems[sex]);
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View v)
    {

        // Taps are ignored entirely while inputLocked is true, including the close-event logging
        // below.
        if (inputLocked == false)
        {

            super.onClick(v);
            // Passes true only for the close and back buttons.
            super.logCloseEvent((v == closeButton) || (v == backButton));

            if (v == emailButton)
            {
                setResultCode(AccountOptionDialog.RESULT_EMAIL);
                dialog.dismiss();
            }
            else if (v == passwordButton)
            {
                setResultCode(AccountOptionDialog.RESULT_PASSWORD);
                dialog.dismiss();
            }
            else if (v == sexButton)
            {
                setResultCode(AccountOptionDialog.RESULT_SEX);
                dialog.dismiss();
            }
            else if (v == backButton)
            {
                setResultCode(AccountOptionDialog.RESULT_BACK);
                dialog.dismiss();
            }
            else if (v == logoutButton)
            {
                setResultCode(AccountOptionDialog.RESULT_LOGOUT);
                dialog.dismiss();
            }
            else if (v == closeButton)
            {
                // Uses cancel rather than dismiss and sets no result code. Android then calls the
                // cancel listener before the dismiss listener.
                dialog.cancel();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
    }

    /**
     * Result codes that onClick passes to setResultCode. show resets the code to 0 before each new
     * build, so these non-zero values mark which button ended the dialog.
     */
    private static final int RESULT_EMAIL = 1;

    private static final int RESULT_PASSWORD = 2;

    private static final int RESULT_SEX = 3;

    private static final int RESULT_BACK = 4;

    private static final int RESULT_LOGOUT = 5;
}
