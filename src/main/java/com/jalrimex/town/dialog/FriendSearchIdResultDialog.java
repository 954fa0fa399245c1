/*
 * Shows the result of a friend search by ID in a singleton dialog that holds a single row. open()
 * builds the layout and at once enters a loading state: the list is cleared, the progress frame is
 * shown, input is locked, cancelable is turned off and result code 1 is set. refresh() later
 * replaces that state with one row built from the first FriendEntry that GameData2.getTemplates()
 * returns. Tapping that row's visit button stores the entry's name under "select_id", sets result
 * code 2 and dismisses, while the close button cancels. The one thumbnail bitmap decoded for the
 * row is kept in a field and recycled whenever the list is cleared or the dialog is released.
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
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.LevelConfig;
import com.jalrimex.town.data.Utility;

import java.util.List;

// --------------------------------------------------------------------------------
/**
 * ﾌﾚﾝﾄﾞSearch-ID検索-検索結果
 */
public class FriendSearchIdResultDialog extends BaseDialog {

    // singleton instance
    private static FriendSearchIdResultDialog instance = new FriendSearchIdResultDialog();

    // layout
    public RelativeLayout      rootLayout;
    public RelativeLayout      titleFrame;
    public TextView            titleText;
    public RelativeLayout      bodyFrame;
    public ScrollView          scrollFrame;
    public LinearLayout        targetLayout;
    /**
     * progressFrame covers the body while a search is pending and is hidden again by populate;
     * targetLayout is the container the result row is added to.
     */
    public RelativeLayout      progressFrame;
    public ProgressBar         progressBar;
    public ImageView           closeButton;

    // storage
    protected Bitmap           thumbnail     = null;

    /**
     * Protected so callers go through the static helpers, each of which does nothing if instance
     * is null.
     */
    protected FriendSearchIdResultDialog() {}

    // 外部公開メソッド
    public static void           open (Activity owner)         { if (instance != null) instance.show(owner); }
    public static void           dismiss ()                    { if (instance != null) instance.cancel(); }
    /**
     * reload only acts while a dialog is open, and populate reads GameData2.getTemplates() at call
     * time, so refresh() must come after that data is updated.
     */
    public static void           refresh ()                    { if (instance != null) instance.reload(); }
    public static FriendSearchIdResultDialog getInstance ()    { return instance; }

    /**
     * Keeps the decoded bitmap in thumbnail so clearResults and release can recycle it; a second
     * call without releaseBitmap in between would overwrite the reference without recycling the
     * earlier bitmap, which is why populate clears first.
     */
    protected Bitmap loadBitmap (String base64) {
        thumbnail = Utility.decodeBase64BitmapPreset(base64);
        return thumbnail;
    }

    @Override
    protected ViewGroup resolveContentParent (Context context) {
        // Inflated with no parent, so the root's size comes only from the LayoutParams set below,
        // which show() passes on to setContentView.
        rootLayout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_friend_search_id_result, null);

        titleFrame      = (RelativeLayout)rootLayout.findViewById(R.id.dialog_friend_search_id_result_title_frame);
        titleText       = (TextView      )rootLayout.findViewById(R.id.dialog_friend_search_id_result_title);
        bodyFrame       = (RelativeLayout)rootLayout.findViewById(R.id.dialog_friend_search_id_result_body_frame);
        scrollFrame     = (ScrollView    )rootLayout.findViewById(R.id.dialog_friend_search_id_result_scroll_frame);
        targetLayout    = (LinearLayout  )rootLayout.findViewById(R.id.dialog_friend_search_id_result_target);
        progressFrame   = (RelativeLayout)rootLayout.findViewById(R.id.dialog_friend_search_id_result_progress_frame);
        progressBar     = (ProgressBar   )rootLayout.findViewById(R.id.dialog_friend_search_id_result_progress);
        closeButton     = (ImageView     )rootLayout.findViewById(R.id.dialog_friend_search_id_result_btn_close);

        // 675 by 220 is the base size before the fit scale factors are applied by
        // Utility.scaleView.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(675, 220);

        rootLayout.setLayoutParams(lp);
        // Starts hidden; show() makes it visible through showLoading right after the dialog
        // appears.
        progressFrame.setVisibility(View.GONE);

        Utility.scaleView(rootLayout, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

        // Only the close button is wired here; each visit button gets this listener in
        // createResultItem.
        closeButton.setOnClickListener(this);

        return rootLayout;
    }

    /**
     * Builds one row: text from the entry's label, name and level plus text_screen_38 formatted
     * with createdAt and the z value of the level's LevelConfig, a thumbnail decoded from the
     * base64 in income, and a visit button.
     */
    protected ViewGroup createResultItem (Context context, FriendEntry result) {
        LevelConfig levelConfig = GameTables.findGoal(result.level);

        LinearLayout contentLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.dialog_friend_search_id_result_content, null);
        ImageView        thumb      = (ImageView  )contentLayout.findViewById(R.id.dialog_friend_search_id_result_content_thumb);
        LinearLayout     infoFrame  = (LinearLayout)contentLayout.findViewById(R.id.dialog_friend_search_id_result_content_info_frame);
        TextView         text       = (TextView   )contentLayout.findViewById(R.id.dialog_friend_search_id_result_content_text);
        ImageView        visit      = (ImageView  )contentLayout.findViewById(R.id.dialog_friend_search_id_result_content_btn_visit);

        Bitmap bitmap = null;
        // A null or empty income skips decoding, so the fallback image chosen below is shown.
        if (result.income != null && result.income.length() > 0) {
            bitmap = loadBitmap(result.income);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(610, 100);
        contentLayout.setLayoutParams(lp);

        // The tag is the only link from the button back to its entry; onClick reads it as the
        // selected id.
        visit.setTag(result.name);
        text.setText(String.format("%s (%s)\nLv.%d   %s", result.label, result.name, result.level, context.getString(R.string.text_screen_38, result.createdAt, levelConfig.z)));
        if (bitmap != null) {
            thumb.setImageBitmap(bitmap);
        } else {
            // cost 1 and 2 pick the two profile drawables and the matching field backgrounds; any
            // other value gets the blank image and keeps the layout's own background.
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
        // Ignored while a dialog is already open, so repeated open() calls keep the current one
        // and its state.
        if (dialog == null) {
            // The application context is kept for later populate calls, while the Activity itself
            // is used for inflation and as the Dialog's owner.
            context        = owner.getApplicationContext();
            // The result code starts at 0, becomes 1 in showLoading and 2 after a visit tap.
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

            // show the progress frame until refresh() fills in the result
            showLoading();
        }
    }

    /**
     * After BaseDialog's cleanup, recycles the thumbnail and drops every view reference; a later
     * show() rebuilds them through resolveContentParent.
     */
    @Override
    public void release () {
        super.release();

        releaseBitmap();

        rootLayout      = null;
        titleFrame      = null;
        titleText       = null;
        bodyFrame       = null;
        scrollFrame     = null;
        targetLayout    = null;
        progressFrame   = null;
        progressBar     = null;
        closeButton     = null;
    }

    /**
     * Ends the loading state and shows only the first entry, so the list must hold at least one
     * FriendEntry when this runs.
     */
    protected void populate (Context context) {
        List results;
        FriendEntry result;

        results = GameData2.getTemplates();

        // Clearing first recycles the previous thumbnail before createResultItem decodes a new one
        // into the same field.
        clearResults();
        progressFrame.setVisibility(View.GONE);
        setInputLocked(false);
        setCancelable(true);

        result = (FriendEntry)results.get(0);
        ViewGroup item = createResultItem(context, result);
        targetLayout.addView(item);
    }

    public void reload () {
        if (dialog != null) {
            populate(context);
        }
    }

    /**
     * Releases each row through Utility.releaseView before detaching them all, then recycles the
     * thumbnail that the removed row displayed.
     */
    protected void clearResults () {
        ViewGroup target = targetLayout;
        for (int i = 0; i < target.getChildCount(); ++i) {
            View v = target.getChildAt(i);
            Utility.releaseView(v);
        }
        target.removeAllViews();
        releaseBitmap();
    }

    /**
     * With input locked, every onClick returns early until populate unlocks it.
     */
    protected void showLoading () {
        clearResults();

        progressFrame.setVisibility(View.VISIBLE);
        setInputLocked(true);
        setCancelable(false);

        setResultCode(1);
    }

    protected void releaseBitmap () {
        if (thumbnail != null) {
            Utility.recycleBitmap(thumbnail);
            thumbnail = null;
        }
    }

    @Override
    public void onCancel (DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onClick (View v) {
        // Taps during loading are dropped before any logging or handling.
        if (inputLocked) { return; }

        super.onClick(v);

        // Only the close button is logged as a close event.
        super.logCloseEvent(v == closeButton);

        int vid = v.getId();
        // Rows are created per search, so the visit button is matched by its id rather than by a
        // field.
        if (vid == R.id.dialog_friend_search_id_result_content_btn_visit) {
            args.putString("select_id", (String)v.getTag());
            setResultCode(2);
            // The visit path dismisses with result code 2 and the id in args, while the close path
            // below cancels instead.
            dialog.dismiss();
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

    @Override
    public void onShow (DialogInterface dialog) {
        super.onShow(dialog);
    }
}
// --------------------------------------------------------------------------------
