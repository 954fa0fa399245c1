/*
 * Lets the player choose detail settings for a random friend search with two spinners, one for
 * level and one for language. The caller puts the starting positions into args under "level" and
 * "language" before open(), because show() builds the layout through resolveContentParent, which
 * reads them. The decide button sets result code 1 and dismisses; the cancel and close buttons
 * both cancel, leaving the code at the 0 set in show(). The chosen positions are read only when
 * getClickArgs runs, which returns them under the same two keys.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScalingArrayAdapter;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.Utility;

// --------------------------------------------------------------------------------
/**
 * ﾌﾚﾝﾄﾞSearch-RANDOM検索-詳細設定
 */
public class FriendSearchRandomDetailDialog extends BaseDialog
        implements AdapterView.OnItemSelectedListener {

    // singleton instance
    private static FriendSearchRandomDetailDialog instance = new FriendSearchRandomDetailDialog();

    // layout
    public RelativeLayout      rootLayout;
    public RelativeLayout      titleFrame;
    public TextView            titleText;
    public LinearLayout        bodyFrame;
    public LinearLayout        levelFrame;
    public TextView            levelText;
    /**
     * The spinners hold positions into the array_search_level and array_search_language resources,
     * and those positions are what travel in and out through args.
     */
    public Spinner             levelSpinner;
    public LinearLayout        languageFrame;
    public TextView            languageText;
    public Spinner             languageSpinner;
    public ImageView           decideButton;
    public ImageView           cancelButton;
    public ImageView           closeButton;

    // configuration
    public static final String[] levelOptions = {
            "random",
            "near"
    };

    public static final String[] languageOptions = {
            "random",
            "ja",
            "en"
    };

    /**
     * Protected so callers go through open(), dismiss() and getInstance().
     */
    protected FriendSearchRandomDetailDialog() {}

    // 外部公開メソッド
    public static void                  open (Activity owner)         { if (instance != null) instance.show(owner); }
    public static void                  dismiss ()                    { if (instance != null) instance.cancel(); }
    public static FriendSearchRandomDetailDialog getInstance ()    { return instance; }

    @Override
    protected ViewGroup resolveContentParent (Context context) {
        // Read before inflation and applied below as spinner selections, so each should be a
        // position within its array.
        int levelSelected    = args.getInt("level"   );
        int languageSelected = args.getInt("language");

        rootLayout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_friend_search_random_detail, null);

        titleFrame      = (RelativeLayout)rootLayout.findViewById(R.id.dialog_friend_search_random_detail_title_frame);
        titleText       = (TextView      )rootLayout.findViewById(R.id.dialog_friend_search_random_detail_title);
        bodyFrame       = (LinearLayout  )rootLayout.findViewById(R.id.dialog_friend_search_random_detail_body_frame);
        levelFrame      = (LinearLayout  )rootLayout.findViewById(R.id.dialog_friend_search_random_detail_level_frame);
        levelText       = (TextView      )rootLayout.findViewById(R.id.dialog_friend_search_random_detail_level_text);
        levelSpinner    = (Spinner       )rootLayout.findViewById(R.id.dialog_friend_search_random_detail_level_spinner);
        languageFrame   = (LinearLayout  )rootLayout.findViewById(R.id.dialog_friend_search_random_detail_language_frame);
        languageText    = (TextView      )rootLayout.findViewById(R.id.dialog_friend_search_random_detail_language_text);
        languageSpinner = (Spinner       )rootLayout.findViewById(R.id.dialog_friend_search_random_detail_language_spinner);
        decideButton    = (ImageView     )rootLayout.findViewById(R.id.dialog_friend_search_random_detail_btn_decide);
        cancelButton    = (ImageView     )rootLayout.findViewById(R.id.dialog_friend_search_random_detail_btn_cancel);
        closeButton     = (ImageView     )rootLayout.findViewById(R.id.dialog_friend_search_random_detail_btn_close);

        // Item labels come from string array resources, so each spinner offers as many choices as
        // its array has entries.
        String[] levelItems = context.getResources().getStringArray(R.array.array_search_level);
        String[] languageItems = context.getResources().getStringArray(R.array.array_search_language);

        // Both adapters receive the same fit scale factors that scaleView applies to the dialog
        // further down.
        ScalingArrayAdapter levelAdapter = new ScalingArrayAdapter(context, R.layout.spinner, android.R.id.text1, levelItems);
        ScalingArrayAdapter languageAdapter = new ScalingArrayAdapter(context, R.layout.spinner, android.R.id.text1, languageItems);

        levelAdapter.setScale(ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
        levelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        languageAdapter.setScale(ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
        languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // The adapter is set before setSelection so that the stored position refers to an existing
        // item.
        levelSpinner.setAdapter(levelAdapter);
        levelSpinner.setSelection(levelSelected);

        languageSpinner.setAdapter(languageAdapter);
        languageSpinner.setSelection(languageSelected);

        // 540 by 320 is the base size before scaling; the root was inflated without a parent, so
        // these params are its only size.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(540, 320);
        rootLayout.setLayoutParams(lp);

        Utility.scaleView(rootLayout, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

        decideButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeButton .setOnClickListener(this);

        // The selection callbacks are empty, so changing a spinner has no effect until
        // getClickArgs reads the positions.
        levelSpinner.setOnItemSelectedListener(this);
        languageSpinner.setOnItemSelectedListener(this);

        return rootLayout;
    }

    /**
     * Cancels and forgets the Dialog so the next open() builds a new one from the current args;
     * nothing happens if none is open.
     */
    @Override
    public void cancel () {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    @Override
    public void show (Activity owner) {
        // A second open() while shown is ignored, so changed args take effect only after this
        // dialog is gone.
        if (dialog == null) {
            context        = owner.getApplicationContext();
            resultCode      = 0;
            inputLocked    = false;
            contentParent = resolveContentParent(owner);
            dialog        = new Dialog(owner, R.style.Theme_BlankDialog);

            dialog.setContentView(contentParent, contentParent.getLayoutParams());
            dialog.setOnDismissListener(this);
            dialog.setOnCancelListener(this);
            dialog.setOnShowListener(this);
            dialog.setOnKeyListener(this);

            // There is no loading step here, so the dialog is cancelable and accepts input from
            // the moment it appears.
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    /**
     * Drops every view reference after BaseDialog's cleanup; this dialog holds no bitmaps to
     * recycle.
     */
    @Override
    public void release () {
        super.release();

        rootLayout      = null;
        titleFrame      = null;
        titleText       = null;
        bodyFrame       = null;
        levelFrame      = null;
        levelText       = null;
        levelSpinner    = null;
        languageFrame   = null;
        languageText    = null;
        languageSpinner = null;
        decideButton    = null;
        cancelButton    = null;
        closeButton     = null;
    }

    /**
     * Uses the keys that resolveContentParent reads, so passing this bundle back as args reopens
     * the dialog with the same choices. Example: with the second level item and the first language
     * item chosen, it holds level 1 and language 0.
     */
    @Override
    protected Bundle getClickArgs () {
        Bundle returnArgs = new Bundle();
        returnArgs.putInt("level", levelSpinner.getSelectedItemPosition());
        returnArgs.putInt("language", languageSpinner.getSelectedItemPosition());

        return returnArgs;
    }

    @Override
    public void onCancel (DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onClick (View v) {
        // While input is locked every button is ignored, close included.
        if (inputLocked) { return; }

        super.onClick(v);

        // Cancel and close are both logged as close events, decide is not.
        super.logCloseEvent(v == cancelButton || v == closeButton);

        // Only decide sets a result code; the other two cancel with the 0 from show().
        if (v == decideButton) {
            setResultCode(1);
            dialog.dismiss();
        }
        else
        if (v == cancelButton) {
            dialog.cancel();
        }
        else
        if (v == closeButton) {
            dialog.cancel();
        }
    }

    @Override
    public void onDismiss (DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Empty; the current positions are read from the spinners on demand in getClickArgs.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
// --------------------------------------------------------------------------------
