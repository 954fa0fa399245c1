/*
 * Shows one shared selection window with a login-priced option, a jewel-priced option and a
 * coin-add action, above a footer of the player's current credit counts. The static showDialog and
 * hide calls go through one eagerly created instance. show builds a fresh view tree through
 * resolveContentParent whenever the dialog field is null, wraps it in a Dialog and registers this
 * object for show, key, cancel and dismiss callbacks. A click either stores a result code and
 * dismisses, or cancels for the close button. cancel() clears the dialog field so that the next
 * show rebuilds everything.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.AppConstants;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Utility;

public class GachaSelectDialog extends BaseDialog implements AppConstants {
    /**
     * Created once when the class loads; the protected constructor keeps callers on this shared
     * instance, so only one dialog field tracks these windows.
     */
    private static GachaSelectDialog instance = new GachaSelectDialog();

    public RelativeLayout rootView;
    public RelativeLayout bodyFrame;
    public LinearLayout buttonFrame;
    public RelativeLayout loginButton;
    public TextView loginTitle;
    public LinearLayout loginPriceFrame;
    public TextView loginPriceText;
    public ImageView loginPriceIcon;
    public TextView loginPrice;
    public RelativeLayout jewelButton;
    public TextView jewelTitle;
    public LinearLayout jewelPriceFrame;
    public TextView jewelPriceText;
    public ImageView jewelPriceIcon;
    public TextView jewelPrice;
    public RelativeLayout headFrame;
    public RelativeLayout titleFrame;
    public TextView title;
    public ImageView closeButton;
    public RelativeLayout footFrame;
    public ImageView footBar;
    public RelativeLayout creditBase;
    public TextView ticketBlueText;
    public TextView ticketJewelText;
    public TextView coinText;
    public ImageView coinAddButton;

    /**
     * Does nothing beyond delegating; a repeated call while a dialog is still held is ignored
     * inside show.
     */
    public static void showDialog(Activity activity) {
        if (instance != null) {
            instance.show(activity);
        }
    }

    /**
     * Goes through the instance's cancel, so the dialog field is cleared as well as the window
     * closed.
     */
    public static void hide() {
        if (instance != null) {
            instance.cancel();
        }
    }

    protected GachaSelectDialog() {
    }

    public static GachaSelectDialog getInstance() {
        return instance;
    }

    /**
     * Drops every view reference after the base cleanup so the inflated tree can be collected;
     * resolveContentParent must run again before any of these fields is used.
     */
    @Override
    public void release() {
        super.release();

        rootView = null;
        bodyFrame = null;
        buttonFrame = null;
        loginButton = null;
        loginTitle = null;
        loginPriceFrame = null;
        loginPriceText = null;
        loginPriceIcon = null;
        loginPrice = null;
        jewelButton = null;
        jewelTitle = null;
        jewelPriceFrame = null;
        jewelPriceText = null;
        jewelPriceIcon = null;
        jewelPrice = null;
        headFrame = null;
        titleFrame = null;
        title = null;
        closeButton = null;
        footFrame = null;
        footBar = null;
        creditBase = null;
        ticketBlueText = null;
        ticketJewelText = null;
        coinText = null;
        coinAddButton = null;
    }

    /**
     * Inflates the layout with no parent, binds the view fields, fills in the credit footer and
     * the jewel price, then sizes the root to the visible screen area. It receives the activity,
     * so the views use the activity's context, while show stores only the application context in
     * the context field.
     */
    @Override
    protected ViewGroup resolveContentParent(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = (RelativeLayout) inflater.inflate(R.layout.dialog_gacha_select, null);
        bodyFrame = rootView.findViewById(R.id.dialog_gacha_select_body_frame);
        buttonFrame = rootView.findViewById(R.id.dialog_gacha_select_button_frame);
        loginButton = rootView.findViewById(R.id.dialog_gacha_select_btn_login);
        loginTitle = rootView.findViewById(R.id.dialog_gacha_select_btn_login_title);
        loginPriceFrame = rootView.findViewById(R.id.dialog_gacha_select_btn_login_price_frame);
        loginPriceText = rootView.findViewById(R.id.dialog_gacha_select_btn_login_price_text);
        loginPriceIcon = rootView.findViewById(R.id.dialog_gacha_select_btn_login_price_icon);
        loginPrice = rootView.findViewById(R.id.dialog_gacha_select_btn_login_price);
        jewelButton = rootView.findViewById(R.id.dialog_gacha_select_btn_jewel);
        jewelTitle = rootView.findViewById(R.id.dialog_gacha_select_btn_jewel_title);
        jewelPriceFrame = rootView.findViewById(R.id.dialog_gacha_select_btn_jewel_price_frame);
        jewelPriceText = rootView.findViewById(R.id.dialog_gacha_select_btn_jewel_price_text);
        jewelPriceIcon = rootView.findViewById(R.id.dialog_gacha_select_btn_jewel_price_icon);
        this.jewelPrice = rootView.findViewById(R.id.dialog_gacha_select_btn_jewel_price);
        headFrame = rootView.findViewById(R.id.dialog_gacha_select_head_frame);
        titleFrame = rootView.findViewById(R.id.dialog_gacha_select_title_frame);
        title = rootView.findViewById(R.id.dialog_gacha_select_title);
        closeButton = rootView.findViewById(R.id.dialog_gacha_select_btn_close);
        footFrame = rootView.findViewById(R.id.dialog_gacha_select_foot_frame);
        footBar = rootView.findViewById(R.id.dialog_gacha_select_foot_bar);
        creditBase = rootView.findViewById(R.id.dialog_gacha_select_credit_base);
        ticketBlueText = rootView.findViewById(R.id.dialog_gacha_select_credit_ticket_blue);
        ticketJewelText = rootView.findViewById(R.id.dialog_gacha_select_credit_ticket_jewel);
        coinText = rootView.findViewById(R.id.dialog_gacha_select_credit_coin);
        coinAddButton = rootView.findViewById(R.id.dialog_gacha_select_btn_coin_add);

        TownObject userInfo = GameData.getUserInfo();
        // Each footer number is clamped to 0..99999 before formatting, so a negative count shows
        // as 0 and, for example, 123456 shows as 99999.
        long count = Utility.clamp(GameData.getRewardCount(11), 0L, 99999L);
        long count2 = Utility.clamp(GameData.getRewardCount(9), 0L, 99999L);
        long capacity = Utility.clamp(userInfo.capacity, 0L, 99999L);
        int zIndex = userInfo.zIndex;

        // Inflating with a null parent leaves the root without layout parameters; this gives it an
        // 800 by 480 base size, and the width and height overrides below read these parameters
        // back, where getLayoutParams() would otherwise return null.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(800, 480));

        ticketBlueText.setText(Utility.formatWithSeparators(count, 3));
        ticketJewelText.setText(Utility.formatWithSeparators(count2, 3));
        coinText.setText(Utility.formatWithSeparators(capacity, 3));

        jewelPriceFrame.setVisibility(View.VISIBLE);
        jewelPriceText.setText(R.string.text_buttun_51A);
        // The jewel price text is built from a format string with the integer 5 filled in, and its
        // frame is forced visible.
        this.jewelPrice.setText(context.getString(R.string.text_buttun_51B, Integer.valueOf(5)));

        // After scaling, the width and height are replaced with the visible right and bottom
        // bounds, so the root covers the visible area instead of keeping the 800 by 480 base;
        // requestLayout makes the changed parameters take effect.
        Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
        rootView.getLayoutParams().width = ScreenSize.getVisibleRight();
        rootView.getLayoutParams().height = ScreenSize.getVisibleBottom();
        rootView.requestLayout();

        // All four click targets route to this object's onClick, which tells them apart by
        // identity.
        loginButton.setOnClickListener(this);
        jewelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        coinAddButton.setOnClickListener(this);

        return rootView;
    }

    /**
     * Cancels the live dialog and clears the field; clearing it is what lets the next show build a
     * new window, and a call while nothing is held does nothing.
     */
    @Override
    public void cancel() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Resets the result code to 0 and unlocks input before building, so a previous session's
     * result or lock does not carry over. setContentView reuses the layout parameters set in
     * resolveContentParent, and setCancelable(true) lets the back key cancel the window.
     */
    @Override
    public void show(Activity activity) {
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
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * Clicks are ignored while inputLocked is set, and logCloseEvent receives true only for the
     * close button. The option buttons store result code 1, 2 or 3 and dismiss, which does not
     * fire onCancel. The close button cancels instead, so that exit runs onCancel and then
     * onDismiss, with no result code set here.
     */
    @Override
    public void onClick(View view) {
        if (inputLocked) {
            return;
        }

        super.onClick(view);
        super.logCloseEvent(view == closeButton);

        if (view == loginButton) {
            setResultCode(1);
            dialog.dismiss();

            return;
        }

        if (view == jewelButton) {
            setResultCode(2);
            dialog.dismiss();

            return;
        }

        if (view == coinAddButton) {
            setResultCode(3);
            dialog.dismiss();

            return;
        }

        if (view == closeButton) {
            dialog.cancel();

            return;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
    }
}
