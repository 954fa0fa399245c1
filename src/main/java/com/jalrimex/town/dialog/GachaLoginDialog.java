/*
 * Shows a singleton, read-only table of login bonus rows, one per Friend2 from
 * GameData.getFriendList. The table is built once, inside resolveContentParent, each time show
 * creates a new dialog; calling show while a dialog exists does nothing, and onShow does not
 * rebuild the rows. Each row shows up to three rarity icons, the reward type as text, an icon for
 * "money", "coin" or "exp", and a clipped gauge set from rareRatio. Decide dismisses and close
 * cancels; no result code is set here.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ClipDrawable;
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
import com.jalrimex.town.data.Friend2;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.Utility;

import java.util.List;

public class GachaLoginDialog extends BaseDialog implements AppConstants {

    public static void showDialog(Activity activity) {
        if (instance != null) {
            instance.show(activity);
        }
    }

    public static void hide() {
        if (instance != null) {
            instance.cancel();
        }
    }

    public static GachaLoginDialog getInstance() {
        return instance;
    }

    /**
     * Created eagerly; one instance serves every show, and its view fields are replaced when a new
     * dialog is built.
     */
    private static GachaLoginDialog instance = new GachaLoginDialog();

    protected GachaLoginDialog() {
    }

    @Override
    protected ViewGroup resolveContentParent(Context context) {
        RelativeLayout view;
        LayoutInflater inflater;
        inflater = LayoutInflater.from(context);
        view = (RelativeLayout) inflater.inflate(R.layout.dialog_gacha_list_login, null);
        this.rootView = view;

        this.titleFrame = (RelativeLayout) view.findViewById(R.id.dialog_gacha_list_login_title_frame);
        this.titleText = (TextView) view.findViewById(R.id.dialog_gacha_list_login_title);

        this.tableFrame = (LinearLayout) view.findViewById(R.id.dialog_gacha_list_login_table_frame);

        this.tableHeadFrame = (LinearLayout) view.findViewById(R.id.dialog_gacha_list_login_table_head_frame);
        this.headText1 = (TextView) view.findViewById(R.id.dialog_gacha_list_login_table_head_text1);
        this.headText2 = (TextView) view.findViewById(R.id.dialog_gacha_list_login_table_head_text2);
        this.headText3 = (TextView) view.findViewById(R.id.dialog_gacha_list_login_table_head_text3);

        this.tableList = (LinearLayout) view.findViewById(R.id.dialog_gacha_list_login_table_target);

        this.messageFrame = (LinearLayout) view.findViewById(R.id.dialog_gacha_list_login_message_frame);
        this.messageText1 = (TextView) view.findViewById(R.id.dialog_gacha_list_login_message1);

        this.message2Frame = (LinearLayout) view.findViewById(R.id.dialog_gacha_list_login_message2_frame);
        this.message2aText = (TextView) view.findViewById(R.id.dialog_gacha_list_login_message2a);
        this.messageIconFrame = (LinearLayout) view.findViewById(R.id.dialog_gacha_list_login_message_icon_frame);
        this.messageIcon1 = (ImageView) view.findViewById(R.id.dialog_gacha_list_login_message_icon1);
        this.messageIcon2 = (ImageView) view.findViewById(R.id.dialog_gacha_list_login_message_icon2);
        this.messageIcon3 = (ImageView) view.findViewById(R.id.dialog_gacha_list_login_message_icon3);
        this.message2bText = (TextView) view.findViewById(R.id.dialog_gacha_list_login_message2b);

        this.message3Text = (TextView) view.findViewById(R.id.dialog_gacha_list_login_message3);
        this.decideButton = (ImageView) view.findViewById(R.id.dialog_gacha_list_login_btn_decide);
        this.closeButton = (ImageView) view.findViewById(R.id.dialog_gacha_list_login_btn_close);

        // Design size of 740×430 before scaling; rows are scaled separately in createBonusRow.
        view.setLayoutParams(new ViewGroup.LayoutParams(740, 430));
        Utility.scaleView(view, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

        // tableList has just been inflated here, so this only empties what the layout itself put
        // there before the rows are appended.
        clearRows();
        // Every element of the friend list must be a Friend2, or the loop throws a
        // ClassCastException.
        for (Friend2 friend : (List<Friend2>) GameData.getFriendList()) {
            ViewGroup view2;
            // Rows are inflated with the activity passed in by show, not the stored application
            // context.
            view2 = createBonusRow(context, friend);
            tableList.addView(view2);
        }

        this.decideButton.setOnClickListener(this);

        this.closeButton.setOnClickListener(this);

        return view;
    }

    protected ViewGroup createBonusRow(Context context, Friend2 friend) {
        LinearLayout view;
        LayoutInflater inflater;
        inflater = LayoutInflater.from(context);
        view = (LinearLayout) inflater.inflate(R.layout.dialog_gacha_list_login_content, null);

        //レアリティ
        ImageView rare1 = (ImageView) view.findViewById(R.id.dialog_gacha_list_login_content_rare_icon1);
        ImageView rare2 = (ImageView) view.findViewById(R.id.dialog_gacha_list_login_content_rare_icon2);
        ImageView rare3 = (ImageView) view.findViewById(R.id.dialog_gacha_list_login_content_rare_icon3);

        //ボーナスアイコン
        ImageView moneyIcon = (ImageView) view.findViewById(R.id.dialog_gacha_list_login_content_bonus_icon);
        //ボーナス名
        TextView name = (TextView) view.findViewById(R.id.dialog_gacha_list_login_content_bonus_name);

        //比較ゲージ
        ImageView ratioFrame = (ImageView) view.findViewById(R.id.dialog_gacha_list_login_content_ratio);

        // Fixed 700×44 row size before scaleView at the end of this method.
        view.setLayoutParams(new LinearLayout.LayoutParams(700, 44));

        //レアリティ
        if (friend.rareRank >= 1) {
            rare1.setImageResource(R.drawable.gasya_back13_a);
        }
        if (friend.rareRank >= 2) {
            rare2.setImageResource(R.drawable.gasya_back13_a);
        }
        if (friend.rareRank >= 3) {
            rare3.setImageResource(R.drawable.gasya_back13_a);
        }

        //ボーナス
        name.setText(friend.rewardType);
        // Matching is exact and case-sensitive; any other value hides the icon and still shows the
        // text.
        if (friend.rewardType.equals("money")) {
            moneyIcon.setImageResource(R.drawable.bldlist_coin03);
            moneyIcon.setVisibility(View.VISIBLE);
        } else if (friend.rewardType.equals("coin")) {
            moneyIcon.setImageResource(R.drawable.bldlist_coin04);
            moneyIcon.setVisibility(View.VISIBLE);
        } else if (friend.rewardType.equals("exp")) {
            moneyIcon.setImageResource(R.drawable.bldlist_exp01_a);
            moneyIcon.setVisibility(View.VISIBLE);
        } else {
            moneyIcon.setVisibility(View.GONE);
        }

        //比較ゲージ
        ClipDrawable clip = (ClipDrawable) ratioFrame.getDrawable();
        // Maps rareRatio onto the ClipDrawable level range of 0 to 10000 with a floor of 100; for
        // example, 0 gives 100, 50 gives 4900 + 100 = 5000, and 100 gives 9900. Multiplying before
        // dividing keeps integer rounding to a single step.
        clip.setLevel(friend.rareRatio * 9800 / 100 + 100);

        Utility.scaleView(view, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

        return view;
    }

    @Override
    public void cancel() {
        if (dialog != null) {
            dialog.cancel();
            // Clearing the field lets the next show rebuild the dialog and its rows.
            dialog = null;
        }
    }

    @Override
    public void show(Activity activity) {
        if (dialog == null) {
            this.context = activity.getApplicationContext();

            resultCode = 0;
            inputLocked = false;

            contentParent = this.resolveContentParent(activity);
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
    public void release() {
        super.release();

        // Must run before tableList is nulled below, since clearRows reads it.
        clearRows();

        rootView = null;

        titleFrame = null;
        titleText = null;

        tableFrame = null;
        tableHeadFrame = null;
        headText1 = null;
        headText2 = null;
        headText3 = null;

        tableList = null;

        messageFrame = null;
        messageText1 = null;

        message2Frame = null;
        message2aText = null;

        messageIconFrame = null;
        messageIcon1 = null;
        messageIcon2 = null;
        messageIcon3 = null;
        message2bText = null;
        message3Text = null;

        decideButton = null;
        closeButton = null;
    }

    protected void clearRows() {
        ViewGroup layout = tableList;
        int size;
        View view;

        size = layout.getChildCount();
        for (int i = 0; i < size; i++) {
            // Each row is released before removeAllViews detaches them all.
            view = layout.getChildAt(i);
            Utility.releaseView(view);
        }

        layout.removeAllViews();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View view) {
        if (!inputLocked) {
            super.onClick(view);
            // Logged for every unlocked click; the flag is true only for the close button.
            super.logCloseEvent(view == closeButton);
            if (view == decideButton) {
                // Dismiss rather than cancel, so onCancel fires only for the close button or a
                // back-key cancel.
                dialog.dismiss();
            } else if (view == closeButton) {
                dialog.cancel();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
    }

    /**
     * Public view references, assigned in resolveContentParent and nulled in release.
     */
    public RelativeLayout rootView;
    public RelativeLayout titleFrame;
    public TextView titleText;
    public LinearLayout tableFrame;
    public LinearLayout tableHeadFrame;
    public TextView headText1;
    public TextView headText2;
    public TextView headText3;
    public LinearLayout tableList;
    public LinearLayout messageFrame;
    public TextView messageText1;
    public LinearLayout message2Frame;
    public TextView message2aText;
    public LinearLayout messageIconFrame;
    public ImageView messageIcon1;
    public ImageView messageIcon2;
    public ImageView messageIcon3;
    public TextView message2bText;
    public TextView message3Text;
    public ImageView decideButton;
    public ImageView closeButton;

}
