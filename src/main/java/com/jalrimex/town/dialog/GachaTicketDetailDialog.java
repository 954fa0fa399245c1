/*
 * Shows an information window listing happiness ranges and the character tied to each range,
 * closed by a single button. show resolves the view tree, has the base class's createDialog wrap
 * it, displays the dialog, and only then fills the right-hand table with one inflated row per
 * entry of GameTables.getLevelThresholds(). Each row's upper bound comes from the entry whose id
 * is one higher. Whenever show builds, it inflates a new tree, so the table it fills starts empty.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.CharacterInfo;
import com.jalrimex.town.data.GachaTicketRange;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Utility;

public class GachaTicketDetailDialog extends BaseDialog {
    private static GachaTicketDetailDialog instance = new GachaTicketDetailDialog();

    public RelativeLayout rootView;
    public RelativeLayout titleFrame;
    public TextView titleText;
    public LinearLayout bodyFrame;
    public LinearLayout leftFrame;
    public ImageView leftImage;
    public RelativeLayout leftTextFrame;
    public TextView leftText;
    public LinearLayout rightFrame;
    public TextView rightMessage;
    public ScrollView rightScroll;
    public LinearLayout rightScrollTarget;
    public LinearLayout rightTable;
    public LinearLayout rightTableHeader;
    public TextView headerHappyText;
    public TextView headerCharText;
    public ImageView closeButton;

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

    protected GachaTicketDetailDialog() {
    }

    public static GachaTicketDetailDialog getInstance() {
        return instance;
    }

    /**
     * Only inflates, binds and sizes the views; the table content is filled later by
     * populateTable, so this method reads nothing from GameTables.
     */
    @Override
    protected ViewGroup resolveContentParent(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = (RelativeLayout) inflater.inflate(R.layout.dialog_gacha_ticket_detail, null);
        titleFrame = rootView.findViewById(R.id.dialog_gacha_ticket_detail_title_frame);
        titleText = rootView.findViewById(R.id.dialog_gacha_ticket_detail_title);
        bodyFrame = rootView.findViewById(R.id.dialog_gacha_ticket_detail_body_frame);
        leftFrame = rootView.findViewById(R.id.dialog_gacha_ticket_detail_left_frame);
        leftImage = rootView.findViewById(R.id.dialog_gacha_ticket_detail_left_image);
        leftTextFrame = rootView.findViewById(R.id.dialog_gacha_ticket_detail_left_text_frame);
        leftText = rootView.findViewById(R.id.dialog_gacha_ticket_detail_left_text);
        rightFrame = rootView.findViewById(R.id.dialog_gacha_ticket_detail_right_frame);
        rightMessage = rootView.findViewById(R.id.dialog_gacha_ticket_detail_right_message);
        rightScroll = rootView.findViewById(R.id.dialog_gacha_ticket_detail_right_scroll);
        rightScrollTarget = rootView.findViewById(R.id.dialog_gacha_ticket_detail_right_scroll_target);
        rightTable = rootView.findViewById(R.id.dialog_gacha_ticket_detail_right_table);
        rightTableHeader = rootView.findViewById(R.id.dialog_gacha_ticket_detail_right_table_header);
        headerHappyText = rootView.findViewById(R.id.dialog_gacha_ticket_detail_right_table_header_happy);
        headerCharText = rootView.findViewById(R.id.dialog_gacha_ticket_detail_right_table_header_char);
        closeButton = rootView.findViewById(R.id.dialog_gacha_ticket_detail_btn_close);

        // A parentless inflate has no layout parameters, so a fixed 780 by 450 base size is set
        // before scaling; show later hands these parameters to createDialog.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(780, 450));

        Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

        closeButton.setOnClickListener(this);

        return rootView;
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
        if (dialog == null) {
            context = activity.getApplicationContext();
            resultCode = 0;
            inputLocked = false;

            contentParent = resolveContentParent(activity);
            // Dialog construction is delegated to the base class's createDialog, given the layout
            // parameters set in resolveContentParent, and the dialog is shown before the table is
            // filled.
            dialog = createDialog(activity, contentParent, contentParent.getLayoutParams());
            dialog.show();

            // Rows are appended to rightTable after the dialog is shown; calling this again on the
            // same tree would repeat every row.
            populateTable(activity);
        }
    }

    @Override
    public void release() {
        super.release();

        rootView = null;
        titleFrame = null;
        titleText = null;
        bodyFrame = null;
        leftFrame = null;
        leftImage = null;
        leftTextFrame = null;
        leftText = null;
        rightFrame = null;
        rightMessage = null;
        rightScroll = null;
        rightScrollTarget = null;
        rightTable = null;
        rightTableHeader = null;
        headerHappyText = null;
        headerCharText = null;
        closeButton = null;
    }

    /**
     * Walks the thresholds in the order GameTables returns them and appends one row to rightTable
     * for each. A row's range ends one below the minHappy of the entry with id + 1, or is
     * open-ended when no such entry exists. For example, minHappy 100 followed by 250 shows
     * 100～249, and a last entry at 500 shows 500～.
     */
    protected void populateTable(Context context) {
        for (GachaTicketRange area : GameTables.getLevelThresholds()) {
            GachaTicketRange rank = GameTables.findRankById(area.id + 1);

            // The character is looked up for every entry, but it is dereferenced only when
            // characterId is not -1.
            CharacterInfo character = GameTables.findCharacterById(area.characterId);
            LinearLayout tableRow = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_gacha_ticket_detail_content, null);

            TextView happyText = tableRow.findViewById(R.id.dialog_gacha_ticket_detail_content_happy);
            LinearLayout charCell = tableRow.findViewById(R.id.dialog_gacha_ticket_detail_content_char_cell);
            ImageView charImage = tableRow.findViewById(R.id.dialog_gacha_ticket_detail_content_char);

            if (rank != null) {
                // range up to the next threshold
                happyText.setText(String.format("%d\uFF5e%d", area.minHappy, rank.minHappy - 1));
            } else {
                happyText.setText(String.format("%d\uFF5e", area.minHappy));
            }

            // A characterId of -1 gets a blank image and the lucky_back08_a cell background. Any
            // other id loads the character's imageName as a texture and blanks the cell
            // background.
            if (area.characterId != -1) {
                Drawable _illust_d = TextureLoader.getDrawable(context, character.imageName);
                charImage.setImageDrawable(_illust_d);
                charCell.setBackgroundResource(R.drawable.blank);
            } else {
                charImage.setImageResource(R.drawable.blank);
                charCell.setBackgroundResource(R.drawable.lucky_back08_a);
            }

            // Each row is inflated without a parent, so it gets a 360 by 90 base size before it is
            // scaled and added.
            tableRow.setLayoutParams(new ViewGroup.LayoutParams(360, 90));

            Utility.scaleView(tableRow, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

            rightTable.addView(tableRow);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * Clicks are dropped while inputLocked is set; the close button is the only listener
     * registered here, so every accepted click is logged as a close and cancels the dialog.
     */
    @Override
    public void onClick(View view) {
        if (inputLocked) {
            return;
        }

        super.onClick(view);
        super.logCloseEvent(view == closeButton);

        if (view == closeButton) {
            dialog.cancel();

            return;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }
}
