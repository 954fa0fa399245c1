/*
 * Shows a singleton dialog that lays GachaItem entries from GameData.getGuestList out as a
 * five-column grid of tiles inside targetFrame. The grid is rebuilt by refreshList whenever onShow
 * fires, including when show is called while the dialog is already open. Each tile shows a name
 * and an icon or image chosen by the same priority: y first, then type, then x, then a building
 * looked up by level. It also shows three rarity icons and a lock count. Clicks set result codes:
 * a tile gives 1 with "select" set to the item id, decide gives 2 and dismisses, init gives 3, and
 * close cancels.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.AppConstants;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.GachaItem;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Utility;

import java.util.List;

public class GachaJewelDialog2 extends BaseDialog implements AppConstants {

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

    public static GachaJewelDialog2 getInstance() {
        return instance;
    }

    /**
     * Created eagerly; one instance serves every show, and its view fields are replaced each time
     * a new dialog is built.
     */
    private static GachaJewelDialog2 instance = new GachaJewelDialog2();

    protected GachaJewelDialog2() {
    }

    @Override
    protected ViewGroup resolveContentParent(Context context) {
        RelativeLayout view;
        LayoutInflater inflater;
        inflater = LayoutInflater.from(context);
        view = (RelativeLayout) inflater.inflate(R.layout.dialog_gacha_list_jewel, null);
        this.rootView = view;

        this.titleFrame = (RelativeLayout) view.findViewById(R.id.dialog_gacha_list_jewel_title_frame);
        this.titleText = (TextView) view.findViewById(R.id.dialog_gacha_list_jewel_title);

        this.mainFrame = (RelativeLayout) view.findViewById(R.id.dialog_gacha_list_jewel_main_frame);

        this.bodyScroll = (ScrollView) view.findViewById(R.id.dialog_gacha_list_jewel_body_frame);
        this.bodyList = (LinearLayout) view.findViewById(R.id.dialog_gacha_list_jewel_body);

        this.targetFrame = (RelativeLayout) view.findViewById(R.id.dialog_gacha_list_jewel_target);
        this.headFrame = (RelativeLayout) view.findViewById(R.id.dialog_gacha_list_jewel_head_frame);

        this.restFrame = (LinearLayout) view.findViewById(R.id.dialog_gacha_list_jewel_rest_frame);
        this.restLabel = (TextView) view.findViewById(R.id.dialog_gacha_list_jewel_rest_text);
        this.restText = (TextView) view.findViewById(R.id.dialog_gacha_list_jewel_rest);
        this.bar = (ImageView) view.findViewById(R.id.dialog_gacha_list_jewel_bar);

        this.bottomFrame = (LinearLayout) view.findViewById(R.id.dialog_gacha_list_jewel_bottom_frame);
        this.messageText = (TextView) view.findViewById(R.id.dialog_gacha_list_jewel_message);

        this.buttonFrame = (LinearLayout) view.findViewById(R.id.dialog_gacha_list_jewel_button_frame);
        this.decideButton = (ImageView) view.findViewById(R.id.dialog_gacha_list_jewel_btn_decide);
        this.initButton = (LinearLayout) view.findViewById(R.id.dialog_gacha_list_jewel_btn_init);
        this.initText = (TextView) view.findViewById(R.id.dialog_gacha_list_jewel_btn_init_text);
        this.closeButton = (ImageView) view.findViewById(R.id.dialog_gacha_list_jewel_btn_close);

        // Design size of 780×465 before scaling; tiles added later are scaled separately in
        // createItemView.
        view.setLayoutParams(new ViewGroup.LayoutParams(780, 465));
        Utility.scaleView(view, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

        // Tile listeners are attached per tile in createItemView, and initButton's listener is set
        // or cleared in refreshList according to readiness.
        this.decideButton.setOnClickListener(this);

        this.closeButton.setOnClickListener(this);

        return view;
    }

    protected ViewGroup createItemView(Context context, GachaItem header, int index) {
        RelativeLayout view;
        LayoutInflater inflater;
        inflater = LayoutInflater.from(context);
        view = (RelativeLayout) inflater.inflate(R.layout.dialog_gacha_list_jewel_content, null);

        //項目名
        TextView name = (TextView) view.findViewById(R.id.dialog_gacha_list_jewel_content_name);

        //レアリティーアイコン
        ImageView rare1 = (ImageView) view.findViewById(R.id.dialog_gacha_list_jewel_content_rare1);
        ImageView rare2 = (ImageView) view.findViewById(R.id.dialog_gacha_list_jewel_content_rare2);
        ImageView rare3 = (ImageView) view.findViewById(R.id.dialog_gacha_list_jewel_content_rare3);

        //項目画像/お金フレーム
        ImageView image = (ImageView) view.findViewById(R.id.dialog_gacha_list_jewel_content_image);
        LinearLayout moneyFrame = (LinearLayout) view.findViewById(R.id.dialog_gacha_list_jewel_content_money_frame);
        ImageView moneyIcon = (ImageView) view.findViewById(R.id.dialog_gacha_list_jewel_content_money_icon);
        TextView moneyPrice = (TextView) view.findViewById(R.id.dialog_gacha_list_jewel_content_money_price);

        //錠前/錠前台座
        RelativeLayout checkFrame = (RelativeLayout) view.findViewById(R.id.dialog_gacha_list_jewel_content_check_frame);
        RelativeLayout countFrame = (RelativeLayout) view.findViewById(R.id.dialog_gacha_list_jewel_content_count_frame);
        TextView countText = (TextView) view.findViewById(R.id.dialog_gacha_list_jewel_content_count);

        // info is only looked up when level is 0 or more, which is also the only branch below that
        // reads it.
        BuildingInfo info = null;
        if (header != null) {
            if (header.level >= 0) {
                info = GameTables.findBuilding(header.level);
            }
        }

        RelativeLayout.LayoutParams params;
        params = new RelativeLayout.LayoutParams(144, 184);
        // Five columns of 144×184 cells: for index 7, the column is 7 % 5 = 2, giving left margin
        // 288, and the row is 7 / 5 = 1, giving top margin 184.
        params.setMargins((index % 5) * 144, (index / 5) * 184, 0, 0);
        view.setLayoutParams(params);

        // onClick reads this tag back to fill "select", so the tile's id reaches the caller
        // through the view.
        view.setTag(header.id);

        // Priority is y, then type, then x, then building; for example, y = 0, type = 500 and x =
        // 20 is labelled as coin with 500, and x is ignored.
        if (header.y > 0) {
            //お金
            name.setText(context.getString(R.string.text_currency_money, Utility.formatWithSeparators(header.y, 3)));
        } else if (header.type > 0) {
            //コイン
            name.setText(context.getString(R.string.text_currency_coin, Utility.formatWithSeparators(header.type, 3)));
        } else if (header.x > 0) {
            //経験値
            name.setText(context.getString(R.string.text_currency_exp, Utility.formatWithSeparators(header.x, 3)));
        } else if (header.level >= 0) {
            //建物
            name.setText(TextureLoader.getString(context, info.name));
        }

        //レアリティ★1
        if (header.endTime >= 1) {
            // Each rarity icon n gets gasya_back13_a when endTime is at least n and gasya_back18_a
            // otherwise; for example, endTime 2 marks the first two icons and leaves the third.
            rare1.setImageResource(R.drawable.gasya_back13_a);
        } else {
            rare1.setImageResource(R.drawable.gasya_back18_a);
        }
        //レアリティ★2
        if (header.endTime >= 2) {
            rare2.setImageResource(R.drawable.gasya_back13_a);
        } else {
            rare2.setImageResource(R.drawable.gasya_back18_a);
        }
        //レアリティ★3
        if (header.endTime >= 3) {
            rare3.setImageResource(R.drawable.gasya_back13_a);
        } else {
            rare3.setImageResource(R.drawable.gasya_back18_a);
        }

        // Same priority as the name above, so the price frame always matches the label; the
        // building branch shows the image instead and leaves the frame as the layout defines it.
        if (header.y > 0) {
            //お金
            moneyPrice.setText(Utility.formatWithSeparators(header.y, 3));
            moneyIcon.setImageResource(R.drawable.bldlist_coin03);
            moneyFrame.setVisibility(View.VISIBLE);
        } else if (header.type > 0) {
            //コイン
            moneyPrice.setText(Utility.formatWithSeparators(header.type, 3));
            moneyIcon.setImageResource(R.drawable.bldlist_coin04);
            moneyFrame.setVisibility(View.VISIBLE);
        } else if (header.x > 0) {
            //経験値
            moneyPrice.setText(Utility.formatWithSeparators(header.x, 3));
            moneyIcon.setImageResource(R.drawable.bldlist_exp01_a);
            moneyFrame.setVisibility(View.VISIBLE);
        } else if (header.level >= 0) {
            //建物
            image.setImageDrawable(TextureLoader.getDrawable(context, info.descriptionKey));
            image.setVisibility(View.VISIBLE);
        }

        //ロック解除個数
        countText.setText(Integer.toString(header.count));

        //すでにGET済みか否かの判定
        //ロック0個の場合にはGET済として処理する
        if (header.count <= 0) {
            countFrame.setBackgroundResource(R.drawable.gasya_back25_a);
            checkFrame.setVisibility(View.VISIBLE);
        } else {
            countFrame.setBackgroundResource(R.drawable.gasya_back24_a);
            checkFrame.setVisibility(View.GONE);
        }

        // Scaling happens after the margins are set, so the grid offsets computed above are scaled
        // along with the tile.
        Utility.scaleView(view, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
        // Clicks are told apart in onClick by the tile root id rather than by reference, since
        // tiles are created per refresh.
        view.setOnClickListener(this);

        return view;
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
        } else {
            // Dialog already open: the list is rebuilt through onShow without creating a new
            // dialog.
            onShow(dialog);
        }
    }

    @Override
    public void release() {
        super.release();

        // Must run before targetFrame is nulled below, because clearList reads it.
        clearList();

        rootView = null;
        titleFrame = null;
        titleText = null;
        mainFrame = null;
        bodyScroll = null;
        bodyList = null;
        targetFrame = null;
        headFrame = null;
        restFrame = null;
        restLabel = null;
        restText = null;
        bar = null;
        bottomFrame = null;
        messageText = null;
        buttonFrame = null;
        decideButton = null;
        initButton = null;
        initText = null;
        closeButton = null;
    }

    protected void refreshList() {
        List<GachaItem> list = GameData.getGuestList();
        final boolean ready;
        // Running position across the guest list, passed to createItemView as the grid index.
        int count = 0;

        ready = GameData.isReady();
        // Old tiles are released and removed first, so repeated refreshes never stack duplicate
        // tiles.
        clearList();
        for (GachaItem header : list) {
            ViewGroup view;
            view = createItemView(context, header, count);
            targetFrame.addView(view);
            ++count;
        }

        // Total count from GameData, independent of how many tiles were added.
        restText.setText(Integer.toString(GameData.getTotalGuestCount()));

        // When not ready, the listener is removed, so taps on initButton never reach onClick and
        // result code 3 cannot be set.
        if (ready) {
            initButton.setBackgroundResource(R.drawable.gasya_btn08);
            initButton.setOnClickListener(this);
        } else {
            initButton.setBackgroundResource(R.drawable.gasya_btn09);
            initButton.setOnClickListener(null);
        }
    }

    protected void clearList() {
        ViewGroup layout = targetFrame;
        int size;
        View view;

        size = layout.getChildCount();
        // Each child is released before removeAllViews detaches them all.
        for (int i = 0; i < size; i++) {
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
            // Logged for every unlocked click before dispatch; the flag is true only for the close
            // button.
            super.logCloseEvent(view == closeButton);
            if (view.getId() == R.id.dialog_gacha_list_jewel_content_root) {
                // The tag holds the header.id set in createItemView; result 1 leaves the dialog
                // open.
                args.putInt("select", (Integer) view.getTag());
                setResultCode(1);
            } else if (view == decideButton) {
                setResultCode(2);
                // Dismiss rather than cancel, so onDismiss runs without onCancel for this path.
                dialog.dismiss();
            } else if (view == initButton) {
                // Reached only when refreshList found GameData ready and attached the listener.
                setResultCode(3);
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

        // Guards against refreshing when no dialog is held; show assigns this.dialog before
        // calling dialog.show.
        if (this.dialog != null) {
            refreshList();
        }
    }

    /**
     * Public view references, assigned in resolveContentParent and nulled in release.
     */
    public RelativeLayout rootView;
    public RelativeLayout titleFrame;
    public TextView titleText;
    public RelativeLayout mainFrame;
    public ScrollView bodyScroll;
    public LinearLayout bodyList;
    public RelativeLayout targetFrame;
    public RelativeLayout headFrame;
    public LinearLayout restFrame;
    public TextView restLabel;
    public TextView restText;
    public ImageView bar;
    public LinearLayout bottomFrame;
    public TextView messageText;
    public LinearLayout buttonFrame;
    public ImageView decideButton;
    public LinearLayout initButton;
    public TextView initText;
    public ImageView closeButton;

}
