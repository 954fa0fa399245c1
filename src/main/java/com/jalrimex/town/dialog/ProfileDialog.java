/*
 * Builds and shows a single shared profile dialog that displays the current user's values taken
 * from GameData. A call to show creates at most one Dialog at a time: it resets resultCode and
 * inputLocked, then calls resolveContentParent, which inflates the layout, binds every view, fills
 * the texts, picks the picture and the frame backgrounds from the gender value, sizes and scales
 * the layout, and registers this object as the click listener. Tapping one of the three change
 * buttons sets result code 1, 2 or 3 and dismisses the dialog, while the close button cancels it.
 * cancel clears the dialog reference so that the next show builds a new dialog.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.TextCountRecord;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.LevelConfig;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.common.ScreenSize;

public class ProfileDialog extends BaseDialog {
    public RelativeLayout container;
    public RelativeLayout titleFrame;
    public TextView titleText;
    public LinearLayout dataFrame;
    public LinearLayout nameFrame;
    public TextView nameLabel;
    public TextView nameValue;
    public ImageView nameChangeButton;
    public LinearLayout infoFrame;
    public RelativeLayout imageFrame;
    public ImageView imageView;
    public ImageView imageBorder;
    public ImageView pictChangeButton;
    public LinearLayout paramFrame;
    public LinearLayout idFrame;
    public TextView idLabel;
    public TextView idValue;
    public LinearLayout expFrame;
    public TextView expLabel;
    public TextView expValue;
    public LinearLayout moneyFrame;
    public TextView moneyLabel;
    public TextView moneyValue;
    public LinearLayout happinessFrame;
    public TextView happinessLabel;
    public TextView happinessValue;
    public LinearLayout friendFrame;
    public TextView friendLabel;
    public TextView friendValue;
    public LinearLayout commentFrame;
    public TextView commentText;
    public ImageView commentChangeButton;
    public ImageView closeButton;

    /**
     * Created when the class loads; the static helpers below all forward to this one object, so
     * its view fields and dialog state are shared by every caller.
     */
    private static ProfileDialog instance = new ProfileDialog();

    /**
     * Protected, so outside this package and subclasses the dialog is reached only through
     * getInstance and the static helpers.
     */
    protected ProfileDialog() {
    }

    /**
     * Has no effect while a dialog is already open, because show returns early when dialog is
     * non-null.
     */
    public static void showDialog(Activity activity) {
        if (instance != null) {
            instance.show(activity);
        }
    }

    /**
     * Goes through cancel, which also clears the dialog reference so that a later showDialog
     * builds a fresh dialog.
     */
    public static void dismiss() {
        if (instance != null) {
            instance.cancel();
        }
    }

    public static ProfileDialog getInstance() {
        return instance;
    }

    // BaseDialog impl

    @Override
    protected ViewGroup resolveContentParent(Context context) {
        // Both records are read on every build, so the dialog shows the values as they were when
        // it opened; later changes appear only after it is closed and opened again.
        TownObject userInfo = GameData.getUserInfo();
        TextCountRecord playerInfo = GameData.getPlayerInfo();

        // The entry for the user's current level supplies the upper number of the friend line.
        LevelConfig levelInfo = GameTables.findGoal(userInfo.level);

        // The displayed values come from TownObject fields whose names differ from what they fill:
        // tag goes to the name line, name to the id line, cost to exp, income to money, storage to
        // happiness, iconPath to the comment and frame to the friend count.
        String nickname = userInfo.tag;
        String id = userInfo.name;
        long exp = userInfo.cost;
        long money = userInfo.income;
        long heart = userInfo.storage;
        String comment = userInfo.iconPath;

        long friendCount = userInfo.frame;
        long friendMax = levelInfo.z;

        // A null icon means there is no custom picture, and the fallback chosen below is used
        // instead.
        Bitmap userImage = userInfo.icon;

        // This one value selects both the fallback picture and the background of the text frames.
        int gender = playerInfo.limit;

        // Inflated with a null parent, so the view gets no layout params from the inflater; they
        // are set explicitly further down.
        container = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_profile, null);
        titleFrame = (RelativeLayout) container.findViewById(R.id.dialog_profile_title_frame);
        titleText = (TextView) container.findViewById(R.id.dialog_profile_title);
        dataFrame = (LinearLayout) container.findViewById(R.id.dialog_profile_data_frame);
        nameFrame = (LinearLayout) container.findViewById(R.id.dialog_profile_name_frame);
        nameLabel = (TextView) container.findViewById(R.id.dialog_profile_name_text);
        nameValue = (TextView) container.findViewById(R.id.dialog_profile_name);
        nameChangeButton = (ImageView) container.findViewById(R.id.dialog_profile_btn_namechange);
        infoFrame = (LinearLayout) container.findViewById(R.id.dialog_profile_info_frame);
        imageFrame = (RelativeLayout) container.findViewById(R.id.dialog_profile_image_frame);
        imageView = (ImageView) container.findViewById(R.id.dialog_profile_image);
        imageBorder = (ImageView) container.findViewById(R.id.dialog_profile_image_border);
        pictChangeButton = (ImageView) container.findViewById(R.id.dialog_profile_btn_pictchange);
        paramFrame = (LinearLayout) container.findViewById(R.id.dialog_profile_param_frame);
        idFrame = (LinearLayout) container.findViewById(R.id.dialog_profile_id_frame);
        idLabel = (TextView) container.findViewById(R.id.dialog_profile_id_text);
        idValue = (TextView) container.findViewById(R.id.dialog_profile_id);
        expFrame = (LinearLayout) container.findViewById(R.id.dialog_profile_exp_frame);
        expLabel = (TextView) container.findViewById(R.id.dialog_profile_exp_text);
        expValue = (TextView) container.findViewById(R.id.dialog_profile_exp);
        moneyFrame = (LinearLayout) container.findViewById(R.id.dialog_profile_money_frame);
        moneyLabel = (TextView) container.findViewById(R.id.dialog_profile_money_text);
        moneyValue = (TextView) container.findViewById(R.id.dialog_profile_money);
        happinessFrame = (LinearLayout) container.findViewById(R.id.dialog_profile_happiness_frame);
        happinessLabel = (TextView) container.findViewById(R.id.dialog_profile_happiness_text);
        happinessValue = (TextView) container.findViewById(R.id.dialog_profile_happiness);
        friendFrame = (LinearLayout) container.findViewById(R.id.dialog_profile_friend_frame);
        friendLabel = (TextView) container.findViewById(R.id.dialog_profile_friend_text);
        friendValue = (TextView) container.findViewById(R.id.dialog_profile_friend);
        commentFrame = (LinearLayout) container.findViewById(R.id.dialog_profile_comment_frame);
        commentText = (TextView) container.findViewById(R.id.dialog_profile_comment);
        commentChangeButton = (ImageView) container.findViewById(R.id.dialog_profile_btn_commentchange);
        closeButton = (ImageView) container.findViewById(R.id.dialog_profile_btn_close);

        nameValue.setText(nickname);
        idValue.setText(id);
        // The three numeric values pass through Utility.formatWithSeparators with 3 as its second
        // argument, while the friend line is built by hand; for example, a count of 12 and a limit
        // of 30 give "12 / 30".
        moneyValue.setText(Utility.formatWithSeparators(money, 3));
        expValue.setText(Utility.formatWithSeparators(exp, 3));
        happinessValue.setText(Utility.formatWithSeparators(heart, 3));
        friendValue.setText(Long.toString(friendCount) + " / " + Long.toString(friendMax));
        commentText.setText(comment);

        // gender: 1 = male, 2 = female
        if (userImage != null) {
            imageView.setImageBitmap(userImage);
        } else {
            // Without a bitmap, 1 selects the male picture, 2 the female one, and any other value
            // the blank drawable.
            if (gender == 1) {
                imageView.setImageResource(R.drawable.profile_male_a);
            } else if (gender == 2) {
                imageView.setImageResource(R.drawable.profile_female_a);
            } else {
                imageView.setImageResource(R.drawable.blank);
            }
        }

        // Only 1 and 2 change the frame backgrounds; any other value leaves the backgrounds
        // defined in the layout.
        if (gender == 1) {
            nameFrame.setBackgroundResource(R.drawable.textfield_default);
            idFrame.setBackgroundResource(R.drawable.textfield_default);
            expFrame.setBackgroundResource(R.drawable.textfield_default);
            moneyFrame.setBackgroundResource(R.drawable.textfield_default);
            happinessFrame.setBackgroundResource(R.drawable.textfield_default);
            friendFrame.setBackgroundResource(R.drawable.textfield_default);
            commentFrame.setBackgroundResource(R.drawable.textfield_default);
        } else if (gender == 2) {
            nameFrame.setBackgroundResource(R.drawable.textfield_default2);
            idFrame.setBackgroundResource(R.drawable.textfield_default2);
            expFrame.setBackgroundResource(R.drawable.textfield_default2);
            moneyFrame.setBackgroundResource(R.drawable.textfield_default2);
            happinessFrame.setBackgroundResource(R.drawable.textfield_default2);
            friendFrame.setBackgroundResource(R.drawable.textfield_default2);
            commentFrame.setBackgroundResource(R.drawable.textfield_default2);
        }

        // The base size of 560 by 420 is set before scaling, and show passes these same params to
        // setContentView, so the container must have them before it is returned.
        container.setLayoutParams(new ViewGroup.LayoutParams(560, 420));
        Utility.scaleView(container, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

        // All four buttons share this object as their listener; onClick tells them apart by
        // comparing the view against the stored fields.
        nameChangeButton.setOnClickListener(this);
        pictChangeButton.setOnClickListener(this);
        commentChangeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        return container;
    }

    /**
     * Nulls dialog after cancelling, which lets show build a new one; Dialog.cancel fires the
     * cancel listener and then dismisses.
     */
    @Override
    public void cancel() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    @Override
    public void show(Activity activity) {
        // The null check keeps repeated calls from stacking several dialogs.
        if (dialog == null) {
            // Only the application context is kept in the field, while the content is built with
            // the activity itself.
            context = activity.getApplicationContext();
            resultCode = 0;
            inputLocked = false;
            contentParent = resolveContentParent(activity);

            dialog = new Dialog(activity, R.style.Theme_BlankDialog);
            // Relies on resolveContentParent having set layout params on the container; otherwise
            // the params passed here would be null.
            dialog.setContentView(contentParent, contentParent.getLayoutParams());
            dialog.setOnDismissListener(this);
            dialog.setOnCancelListener(this);
            dialog.setOnShowListener(this);
            dialog.setOnKeyListener(this);
            // Cancelable, so the back key cancels the dialog through the same onCancel path as the
            // close button.
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    @Override
    public void release() {
        // BaseDialog's release runs first, then the view references held here are dropped.
        super.release();
        container = null;
        titleFrame = null;
        titleText = null;
        dataFrame = null;
        nameFrame = null;
        nameLabel = null;
        nameValue = null;
        nameChangeButton = null;
        infoFrame = null;
        imageFrame = null;
        imageView = null;
        imageBorder = null;
        pictChangeButton = null;
        paramFrame = null;
        idFrame = null;
        idLabel = null;
        idValue = null;
        expFrame = null;
        expLabel = null;
        expValue = null;
        moneyFrame = null;
        moneyLabel = null;
        moneyValue = null;
        happinessFrame = null;
        happinessLabel = null;
        happinessValue = null;
        friendFrame = null;
        friendLabel = null;
        friendValue = null;
        commentFrame = null;
        commentText = null;
        commentChangeButton = null;
        closeButton = null;
    }

    // DialogInterface.OnCancelListener

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    // View.OnClickListener

    @Override
    public void onClick(View v) {
        // Clicks are ignored while inputLocked is set; otherwise the base click handling and the
        // close-event log run before the button is identified, and the log receives true only for
        // the close button.
        if (!inputLocked) {
            super.onClick(v);
            super.logCloseEvent(v == closeButton);
            if (v == nameChangeButton) {
                // The result code is set before dismiss, so it is already in place when onDismiss
                // runs; dismiss, unlike cancel, does not fire the cancel listener.
                setResultCode(1);
                dialog.dismiss();
            } else if (v == pictChangeButton) {
                setResultCode(2);
                dialog.dismiss();
            } else if (v == commentChangeButton) {
                setResultCode(3);
                dialog.dismiss();
            } else if (v == closeButton) {
                // Close leaves resultCode at the 0 set in show and uses cancel, so onCancel runs
                // as well as onDismiss.
                dialog.cancel();
            }
        }
    }

    // DialogInterface.OnDismissListener

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

}
