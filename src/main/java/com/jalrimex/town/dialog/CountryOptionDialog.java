/*
 * Shows one shared dialog with a spinner for picking a country from the array_country resource,
 * starting at the "country" value in the inherited args. resolveContentParent fills the spinner
 * with every array entry except the first, so spinner positions run one below array indexes. show
 * builds a Dialog directly with a blank theme and registers this object for dismiss, cancel, show
 * and key events. getClickArgs reports the spinner position. The decide button sets result 1 and
 * dismisses, and cancel and close both cancel.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScalingArrayAdapter;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.Utility;

public class CountryOptionDialog extends BaseDialog
{
    /**
     * Created once when the class loads. show2, dismiss and getInstance all act on this one
     * object.
     */
    private static CountryOptionDialog INSTANCE = new CountryOptionDialog();

    public RelativeLayout dialogRoot;

    public RelativeLayout titleFrame;

    public TextView titleText;

    public RelativeLayout bodyFrame;

    public LinearLayout contentFrame;

    public LinearLayout nowFrame;

    public TextView nowLabel;

    public Spinner countrySpinner;

    public ImageView decideButton;

    public ImageView cancelButton;

    public ImageView closeButton;

    protected CountryOptionDialog()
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

    public static CountryOptionDialog getInstance()
    {
        return INSTANCE;
    }

    @Override
    protected ViewGroup resolveContentParent(Context context)
    {
        // A missing key reads as 0 through Bundle.getInt.
        final int country = args.getInt("country");

        LayoutInflater inflater = LayoutInflater.from(context);

        dialogRoot = (RelativeLayout) inflater.inflate(R.layout.dialog_option_change_country, null);

        titleFrame = (RelativeLayout) dialogRoot.findViewById(R.id.dialog_option_change_country_title_frame);
        titleText = (TextView) dialogRoot.findViewById(R.id.dialog_option_change_country_title);
        bodyFrame = (RelativeLayout) dialogRoot.findViewById(R.id.dialog_option_change_country_body_frame);
        contentFrame = (LinearLayout) dialogRoot.findViewById(R.id.dialog_option_change_country_content_frame);
        nowFrame = (LinearLayout) dialogRoot.findViewById(R.id.dialog_option_change_country_now_frame);
        nowLabel = (TextView) dialogRoot.findViewById(R.id.dialog_option_change_country_now_text);
        countrySpinner = (Spinner) dialogRoot.findViewById(R.id.dialog_option_change_country_now);
        decideButton = (ImageView) dialogRoot.findViewById(R.id.dialog_option_change_country_btn_decide);
        cancelButton = (ImageView) dialogRoot.findViewById(R.id.dialog_option_change_country_btn_cancel);
        closeButton = (ImageView) dialogRoot.findViewById(R.id.dialog_option_change_country_btn_close);

        String[] countries = context.getResources().getStringArray(R.array.array_country);

        // The adapter gets the same fit factors that scaleView later receives for the dialog tree.
        ScalingArrayAdapter adapter = new ScalingArrayAdapter(context, R.layout.spinner, android.R.id.text1);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.setScale(ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
        // 先頭の要素は使用しない
        for (int i = 1; i < countries.length; i++)
        {
            adapter.add(countries[i]);
        }
        countrySpinner.setAdapter(adapter);
        // Example: country 3 selects position 2, which holds countries[3]. country is expected to
        // be 1 or more.
        countrySpinner.setSelection(country - 1);    // 先頭を除いた位置に合わせる

        // Base size of 520 by 250. show reads it back and passes it into setContentView.
        dialogRoot.setLayoutParams(new ViewGroup.LayoutParams(520, 250));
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
        // A show while a dialog exists does nothing, so the spinner keeps its current selection.
        if (dialog == null)
        {
            // The application context is stored, while the activity is used for inflation and the
            // dialog window.
            context = activity.getApplicationContext();

            resultCode = 0;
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
            // This object receives dismiss, cancel, show and key callbacks; the overrides below
            // pass cancel and dismiss on to BaseDialog.
            dialog.setOnDismissListener(this);
            dialog.setOnCancelListener(this);
            dialog.setOnShowListener(this);
            dialog.setOnKeyListener(this);
            // Lets Android cancel the dialog from the back key unless the registered key listener
            // consumes the key first.
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    @Override
    public void release()
    {
        // Base release first, then every view reference is dropped.
        super.release();

        dialogRoot = null;
        titleFrame = null;
        titleText = null;
        bodyFrame = null;
        contentFrame = null;
        nowFrame = null;
        nowLabel = null;
        countrySpinner = null;
        decideButton = null;
        cancelButton = null;
        closeButton = null;
    }

    @Override
    protected Bundle getClickArgs()
    {
        final Bundle newArgs = new Bundle();

        // Spinner position, not array index: picking countries[3] puts 2 here, the same number
        // that setSelection was given for it.
        newArgs.putInt("country", countrySpinner.getSelectedItemPosition());

        return newArgs;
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
                setResultCode(1);
                dialog.dismiss();
            }
            else if (v == cancelButton)
            {
                dialog.cancel();
            }
            else if (v == closeButton)
            {
                // Close and cancel both end the dialog through cancel, with no result code set.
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
