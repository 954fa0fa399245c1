/*
 * Shows a modal result screen for a gacha ticket through one shared instance created when the
 * class loads. Callers use showDialog, cancelDialog and getInstance. show builds the view by
 * calling resolveContentParent, which reads "index" and "point" from the inherited args. It then
 * looks up the pending entry and any building or item record, and fills the title, image, point
 * label and message. The same precedence over the entry's fields picks the image, title and name,
 * so those chains must be changed together. Button clicks set the result code and close the
 * dialog, and release drops the view references.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.GachaItem;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.ItemInfo2;
import com.jalrimex.town.data.Utility;

public class GachaTicketResultDialog extends BaseDialog {

    /**
     * The single shared instance, which the static helpers operate on; its constructor is
     * protected, so code outside the package cannot create another.
     */
    private static GachaTicketResultDialog instance;

    static
    {
        instance = new GachaTicketResultDialog();
    }

    /**	ルートビュー */
    public RelativeLayout rootView;
    /**	タイトル領域フレーム */
    public RelativeLayout titleFrame;
    /**	タイトル文字列 */
    public TextView titleText;
    /** 画像領域フレーム*/
    public RelativeLayout imageFrame;
    /**	ガチャ画像 */
    public ImageView image;
    /**	ガチャポイント */
    public TextView pointText;
    /** 説明文フレーム */
    public RelativeLayout messageFrame;
    /**	説明文(テキスト) */
    public TextView messageText;
    /**	OKボタン */
    public ImageView decideButton;
    /**	×ボタン */
    public ImageView closeButton;

    protected GachaTicketResultDialog()
    {

    }

    public static void showDialog(Activity activitiy)
    {
        if (instance != null) instance.show(activitiy);
    }

    public static void cancelDialog()
    {
        if (instance != null) instance.cancel();
    }

    public static GachaTicketResultDialog getInstance()
    {
        return instance;
    }

    @Override
    protected ViewGroup resolveContentParent(Context context)
    {
        // 引数を取得
        int guestId			= args.getInt("index", -1);
        // A point amount of 0 or less hides the point label further down.
        long ptAmount       = args.getLong("point", 0L);

        // ガチャ結果データ
        GachaItem guest 	= GameData.findPendingGuestById(guestId);
        // A building or item record is fetched only when its field is positive, and the image and
        // name branches below read binfo or iinfo only in those same cases, so these guards must
        // stay aligned with them.
        BuildingInfo binfo 	= null;
        ItemInfo2 iinfo 	= null;
        if (guest.level > 0) binfo 	= GameTables.findBuilding(guest.level);
        if (guest.state > 0) iinfo 	= GameTables.getItem(guest.state);

        // コンテンツビューを構築
        rootView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_gacha_ticket_result, null);
        titleFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_gacha_ticket_result_title_frame);
        titleText = (TextView)rootView.findViewById(R.id.dialog_gacha_ticket_result_title);
        imageFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_gacha_ticket_result_image_frame);
        image = (ImageView)rootView.findViewById(R.id.dialog_gacha_ticket_result_image);
        pointText = (TextView)rootView.findViewById(R.id.dialog_gacha_ticket_result_point);
        messageFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_gacha_ticket_result_message_frame);
        messageFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_gacha_ticket_result_message_frame);
        messageText = (TextView)rootView.findViewById(R.id.dialog_gacha_ticket_result_message);
        decideButton = (ImageView)rootView.findViewById(R.id.dialog_gacha_ticket_result_btn_decide);
        closeButton = (ImageView)rootView.findViewById(R.id.dialog_gacha_ticket_result_btn_close);

        // An endTime below 2 picks the plain frame background and 2 or more the other one; the
        // message below splits on the same test.
        if (guest.endTime < 2) imageFrame.setBackgroundResource(R.drawable.textfield_default3);
        else imageFrame.setBackgroundResource(R.drawable.lucky_back03_a);
        // The first positive field in the order y, type, x, level, state wins. An entry with y=100
        // and level=3 shows the first coin image even though a building record was fetched. With
        // none positive, the image is hidden and the frame background chosen just above is
        // replaced.
        if (guest.y > 0)      image.setImageResource(R.drawable.list_coin01_a);
        else if (guest.type > 0) image.setImageResource(R.drawable.list_coin02_a);
        else if (guest.x > 0) image.setImageResource(R.drawable.bldlist_exp01_a);
        else if (guest.level > 0) image.setImageDrawable(TextureLoader.getDrawable(context, binfo.descriptionKey));
        else if (guest.state > 0) image.setImageDrawable(TextureLoader.getDrawable(context, iinfo.description));
        else { image.setVisibility(View.GONE); imageFrame.setBackgroundResource(R.drawable.lucky_back04_a); }

        // Every prize branch gives the same title; only the no-prize case switches to
        // text_windowname_73.
        if (guest.y > 0)      titleText.setText(R.string.text_windowname_52);
        else if (guest.type > 0) titleText.setText(R.string.text_windowname_52);
        else if (guest.x > 0) titleText.setText(R.string.text_windowname_52);
        else if (guest.level > 0) titleText.setText(R.string.text_windowname_52);
        else if (guest.state > 0) titleText.setText(R.string.text_windowname_52);
        else titleText.setText(R.string.text_windowname_73);

        // gname is built with the same precedence as the image and is inserted into the prize
        // message below.
        String gname = null;
        if (guest.y > 0)      gname = context.getString(R.string.text_currency_money, Utility.formatWithSeparators(guest.y, 3));
        else if (guest.type > 0) gname = context.getString(R.string.text_currency_coin, Utility.formatWithSeparators(guest.type, 3));
        else if (guest.x > 0) gname = context.getString(R.string.text_currency_exp, Utility.formatWithSeparators(guest.x, 3));
        else if (guest.level > 0) gname = TextureLoader.getString(context, binfo.name);
        else if (guest.state > 0) gname = TextureLoader.getString(context, iinfo.name);
        else gname = context.getString(R.string.text_windowname_73);


        if (ptAmount > 0)
        {
            // For example, an amount of 150 is shown as "150pt".
            pointText.setText(String.format("%dpt", ptAmount));
            pointText.setVisibility(View.VISIBLE);
        }
        else
        {
            pointText.setVisibility(View.GONE);
        }

        // This test is exactly the case where none of the chains above took a prize branch, so it
        // matches their final else.
        if (guest.y <= 0 && guest.type <= 0 && guest.x <= 0 &&
                guest.level <= 0 && guest.state <= 0)
        {
            // ガチャ当たり無し
            messageText.setText(R.string.text_window_255);
        }
        else if (guest.endTime < 2)
        {
            // 通常ガチャ当たり
            messageText.setText(context.getString(R.string.text_window_138, gname));
        }
        else
        {
            // 当たりガチャ
            messageText.setText(context.getString(R.string.text_window_254, gname));
        }

        // コンテンツビューの座標を補正
        rootView.setLayoutParams(new ViewGroup.LayoutParams(560, 320));
        // The view is sized at 560x320 base units and then scaled by the screen fit factors; show
        // hands these layout params to createDialog, so they must be set before returning.
        Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
        // リスナを登録
        decideButton.setOnClickListener(this);
        // Both buttons route to onClick in this class, which tells them apart by reference.
        closeButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void cancel()
    {
        // Clearing dialog lets the next show build a fresh view; calling cancel with no open
        // dialog does nothing.
        if (dialog != null)
        {
            dialog.cancel();
            dialog = null;
        }
    }

    @Override
    public void show(Activity activity)
    {
        // A second show while the dialog is open is ignored.
        if (dialog == null)
        {
            // The application context is stored, while the activity itself is used to inflate the
            // views and create the dialog.
            context 	 	= activity.getApplicationContext();
            resultCode   	= 0;
            inputLocked		= false;

            contentParent 	= resolveContentParent(activity);
            dialog 		 	= createDialog(activity, contentParent, contentParent.getLayoutParams());
            dialog.show();
        }
    }

    @Override
    public void release()
    {
        super.release();

        // View references are dropped after the base release so the static instance does not hold
        // the inflated tree.
        rootView 		= null;
        titleFrame 		= null;
        titleText 		= null;
        imageFrame 		= null;
        image 			= null;
        messageFrame 	= null;
        messageFrame 	= null;
        messageText 	= null;
        decideButton 	= null;
        closeButton 	= null;
    }

    //******************************************************
    // publicメソッド群
    //******************************************************

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View v)
    {
        // Once input is locked, clicks are dropped before any logging or change to the result.
        if (inputLocked) return;
        super.onClick(v);
        // ボタンによってクローズする方法を切り替え
        super.logCloseEvent(v == closeButton);

        // OK stores result 1 and dismisses; the × button cancels and leaves the 0 that show
        // stored.
        if (v == decideButton)
        {
            setResultCode(1);
            dialog.dismiss();
        }
        else if (v == closeButton)
        {
            dialog.cancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
    }
}
