/*
 * Shows the results of a random friend search as a scrolling list in a singleton dialog, with a
 * footer line built from the player's own tag, level and numbers from GameData. open() builds the
 * layout and enters a loading state that clears the list, shows the progress frame, locks input
 * and sets result code 1. refresh() then rebuilds one row per FriendEntry from
 * GameData2.getTemplates() and unlocks input. The search button returns the dialog to that loading
 * state, a row's visit button stores the entry's name under "select_id", sets result code 2 and
 * dismisses, and close cancels. Every decoded thumbnail goes into the bitmaps list, which is
 * recycled and emptied whenever the list is cleared or the dialog is released.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.FriendEntry;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.LevelConfig;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Utility;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

// --------------------------------------------------------------------------------
/**
 * ﾌﾚﾝﾄﾞSearch-Random検索-検索結果
 */
public class FriendSearchRandomResultDialog extends BaseDialog {

    // singleton instance
    private static FriendSearchRandomResultDialog instance = new FriendSearchRandomResultDialog();

    // layout
    public RelativeLayout      rootLayout;
    public RelativeLayout      titleFrame;
    public TextView            titleText;
    public RelativeLayout      bodyFrame;
    public ScrollView          scrollFrame;
    public LinearLayout        targetLayout;
    /**
     * progressFrame covers the list while a search is pending; friendCountText is the footer line,
     * written once here and again on each populate.
     */
    public RelativeLayout      progressFrame;
    public ProgressBar         progressBar;
    public LinearLayout        bottomFrame;
    public LinearLayout        infoFrame;
    public TextView            friendCountText;
    public LinearLayout        buttonFrame;
    public ImageView           searchButton;
    public ImageView           closeButton;

    // storage
    List                       bitmaps       = new LinkedList();

    /**
     * Protected so callers go through the static helpers, each of which does nothing if instance
     * is null.
     */
    protected FriendSearchRandomResultDialog() {}

    // 外部公開メソッド
    public static void           open (Activity owner)         { if (instance != null) instance.show(owner); }
    public static void           dismiss ()                    { if (instance != null) instance.cancel(); }
    public static void           refresh ()                    { if (instance != null) instance.reload(); }
    public static FriendSearchRandomResultDialog getInstance ()    { return instance; }

    /**
     * Appends every decoded thumbnail to bitmaps, one per row with a non-empty income, so
     * releaseBitmaps can recycle all of them together.
     */
    protected Bitmap loadBitmap (String base64) {
        Bitmap bitmap = Utility.decodeBase64BitmapPreset(base64);
        bitmaps.add(bitmap);

        return bitmap;
    }

    @Override
    protected ViewGroup resolveContentParent (Context context) {
        // Inflated with no parent, so the root's size comes only from the LayoutParams set below.
        rootLayout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_friend_search_random_result, null);

        titleFrame      = (RelativeLayout)rootLayout.findViewById(R.id.dialog_friend_search_random_result_title_frame);
        titleText       = (TextView      )rootLayout.findViewById(R.id.dialog_friend_search_random_result_title);
        this.bodyFrame  = (RelativeLayout) rootLayout.findViewById(R.id.dialog_friend_search_random_result_body_frame);
        scrollFrame     = (ScrollView    )rootLayout.findViewById(R.id.dialog_friend_search_random_result_scroll_frame);
        targetLayout    = (LinearLayout  )rootLayout.findViewById(R.id.dialog_friend_search_random_result_target);
        progressFrame   = (RelativeLayout)rootLayout.findViewById(R.id.dialog_friend_search_random_result_progress_frame);
        progressBar     = (ProgressBar   )rootLayout.findViewById(R.id.dialog_friend_search_random_result_progress);
        bottomFrame     = (LinearLayout  )rootLayout.findViewById(R.id.dialog_friend_search_random_result_bottom_frame);
        infoFrame       = (LinearLayout  )rootLayout.findViewById(R.id.dialog_friend_search_random_result_info_frame);
        friendCountText = (TextView      )rootLayout.findViewById(R.id.dialog_friend_search_random_result_friend_num);
        buttonFrame     = (LinearLayout  )rootLayout.findViewById(R.id.dialog_friend_search_random_result_button_frame);
        searchButton    = (ImageView     )rootLayout.findViewById(R.id.dialog_friend_search_random_result_btn_search);
        closeButton     = (ImageView     )rootLayout.findViewById(R.id.dialog_friend_search_random_result_btn_close);

        // 675 by 450 is the base size before the fit scale factors are applied by
        // Utility.scaleView.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(675, 450);

        rootLayout.setLayoutParams(lp);

        // ベース情報の設定
        TownObject townData = GameData.getUserInfo();
        long exp = GameData.getMasterLevelExp();

        // Hidden here; show() makes it visible through showLoading.
        progressFrame.setVisibility(View.GONE);
        // Until results arrive, text_screen_38 gets the literal " - " as its first argument, and
        // populate later writes the same line with townData.frame in its place. Example: tag
        // "abc", level 5 and exp 1200 give "abc  Lv.5  " followed by the resource formatted with "
        // - " and "1200".
        friendCountText.setText(String.format("%s  Lv.%d  %s", townData.tag, townData.level, context.getString(R.string.text_screen_38, " - ", Long.toString(exp))));

        Utility.scaleView(rootLayout, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

        // Visit buttons are wired per row in createResultItem.
        searchButton.setOnClickListener(this);
        closeButton .setOnClickListener(this);

        return rootLayout;
    }

    /**
     * Builds one row. The visit button is tagged with the entry's name for onClick. When no
     * thumbnail decodes, cost 1 or 2 picks a profile image and any other cost gets the blank
     * image. Cost 1 or 2 also picks the field background, while other costs keep the layout's own.
     */
    protected ViewGroup createResultItem (Context context, FriendEntry result) {
        // Looked up by the entry's level; its z value fills the second argument of text_screen_38
        // below.
        LevelConfig levelConfig = GameTables.findGoal(result.level);

        LinearLayout contentLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.dialog_friend_search_random_result_content, null);
        ImageView        thumb      = (ImageView  )contentLayout.findViewById(R.id.dialog_friend_search_random_result_content_thumb);
        LinearLayout     infoFrame  = (LinearLayout)contentLayout.findViewById(R.id.dialog_friend_search_random_result_content_info_frame);
        TextView         text       = (TextView   )contentLayout.findViewById(R.id.dialog_friend_search_random_result_content_text);
        ImageView        visit      = (ImageView  )contentLayout.findViewById(R.id.dialog_friend_search_random_result_content_btn_visit);

        Bitmap bitmap = null;
        // A null or empty income skips decoding and adds nothing to bitmaps.
        if (result.income != null && result.income.length() > 0) {
            bitmap = loadBitmap(result.income);
        }

        // Each row is 620 by 95 before scaling.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(620, 95);
        contentLayout.setLayoutParams(lp);

        visit.setTag(result.name);
        text.setText(String.format("%s (%s)\nLv.%d   %s", result.label, result.name, result.level, context.getString(R.string.text_screen_38, result.createdAt, levelConfig.z)));
        if (bitmap != null) {
            thumb.setImageBitmap(bitmap);
        } else {
            if (result.cost == 1) {
                thumb.setImageResource(R.drawable.profile_male_a);
            } else if (result.cost == 2) {
                thumb.setImageResource(R.drawable.profile_female_a);
            } else {
                thumb.setImageResource(R.drawable.blank);
            }
        }
        if (result.cost == 1) {
            infoFrame.setBackgroundResource(R.drawable.textfield_default);
        } else if (result.cost == 2) {
            infoFrame.setBackgroundResource(R.drawable.textfield_default2);
        }

        Utility.scaleView(contentLayout, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

        visit.setOnClickListener(this);

        return contentLayout;
    }

    /**
     * Cancels and forgets the Dialog so the next show() builds a fresh one; with no open dialog it
     * does nothing.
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
        // Ignored while a dialog is open, so repeated open() calls keep the current list and
        // state.
        if (dialog == null) {
            // The application context is kept for later populate calls, while the Activity is used
            // for inflation and as the Dialog's owner.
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

            dialog.setCancelable(true);
            dialog.show();

            // show the progress frame until refresh() fills in the results
            showLoading();
        }
    }

    /**
     * Recycles every tracked thumbnail, then drops all view references; show() rebuilds them
     * through resolveContentParent.
     */
    @Override
    public void release () {
        super.release();

        releaseBitmaps();

        rootLayout      = null;
        titleFrame      = null;
        titleText       = null;
        bodyFrame       = null;
        scrollFrame     = null;
        targetLayout    = null;
        progressFrame   = null;
        progressBar     = null;
        bottomFrame     = null;
        infoFrame       = null;
        friendCountText = null;
        buttonFrame     = null;
        searchButton    = null;
        closeButton     = null;
    }

    /**
     * Rebuilds the whole list from the current GameData2.getTemplates() and ends the loading
     * state; an empty list leaves no rows but still hides the progress frame and unlocks input.
     */
    protected void populate (Context context) {
        List results = GameData2.getTemplates();

        // Clearing first recycles the previous rows' bitmaps before new ones are decoded into the
        // same list.
        clearResults();
        progressFrame.setVisibility(View.GONE);
        setInputLocked(false);
        setCancelable(true);

        // ベース情報の設定
        TownObject townData = GameData.getUserInfo();
        long exp = GameData.getMasterLevelExp();

        // Rewrites the footer with townData.frame and the master level exp. Example: frame 3 and
        // exp 1200 reach text_screen_38 as "3" and "1200".
        friendCountText.setText(String.format("%s  Lv.%d  %s", townData.tag, townData.level, context.getString(R.string.text_screen_38, Long.toString(townData.frame), Long.toString(exp))));

        // Rows are added in list order, so the order of the returned list is the display order.
        for (int i = 0; i < results.size(); ++i){
            FriendEntry result = (FriendEntry)results.get(i);
            ViewGroup item = createResultItem(context, result);
            targetLayout.addView(item);
        }
    }

    /**
     * Does nothing once the dialog is closed, so a refresh() after cancel has no effect.
     */
    public void reload () {
        if (dialog != null) {
            populate(context);
        }
    }

    /**
     * Releases each row view, detaches them all, then recycles every bitmap those rows displayed.
     */
    protected void clearResults () {
        ViewGroup target = targetLayout;
        for (int i = 0; i < target.getChildCount(); ++i) {
            View v = target.getChildAt(i);
            Utility.releaseView(v);
        }
        target.removeAllViews();
        releaseBitmaps();
    }

    /**
     * Also the search button's action: old rows and bitmaps are dropped, input stays locked until
     * the next populate, and result code 1 is set again.
     */
    protected void showLoading () {
        clearResults();

        progressFrame.setVisibility(View.VISIBLE);
        setInputLocked(true);
        setCancelable(false);

        setResultCode(1);
    }

    /**
     * Recycles each tracked bitmap and empties the list, so a second call finds nothing to
     * recycle.
     */
    protected void releaseBitmaps () {
        for (Iterator it = bitmaps.iterator(); it.hasNext();) {
            Bitmap b = (Bitmap)it.next();
            Utility.recycleBitmap(b);
        }
        bitmaps.clear();
    }

    @Override
    public void onCancel (DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onClick (View v) {
        // Blocks every button, search and close included, while a search is pending.
        if (inputLocked) { return; }

        super.onClick(v);

        // Only close is logged as a close event.
        super.logCloseEvent(v == closeButton);

        // Search stays inside the dialog: it only returns to the loading state and does not
        // dismiss.
        if (v == searchButton) {
            showLoading();
        }
        else if (v.getId() == R.id.dialog_friend_search_random_result_content_btn_visit) {
            // Rows are built per search, so visit is matched by id, and the tag set in
            // createResultItem supplies the selected name.
            args.putString("select_id", (String)v.getTag());
            setResultCode(2);
            // Dismissing keeps result code 2 and the id in args; the close branch cancels instead.
            dialog.dismiss();
        }
        else if (v == closeButton) {
            dialog.cancel();
        }
    }

    @Override
    public void onDismiss (DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onShow (DialogInterface dialog) {
        super.onShow(dialog);
    }
}
// --------------------------------------------------------------------------------
