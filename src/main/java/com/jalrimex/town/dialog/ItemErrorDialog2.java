/*
 * Shows an item error message in a modal dialog with buy, OK and close buttons, as a subclass of
 * ErrorDialog with its own layout. The title and the message each come from args, either as a
 * fixed string or as a string resource id, and the fixed string wins when it is non-null. The item
 * id in args picks the buy button image from the item's ticketId. Buy ends with result code 4, OK
 * with result code 1 and close with a cancel.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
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
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.ItemInfo2;
import com.jalrimex.town.data.Utility;

public class ItemErrorDialog2 extends ErrorDialog {
    // インスタンス
    private static ItemErrorDialog2 instance = new ItemErrorDialog2();

    /**
     * View references filled by resolveContentParent and cleared again in release.
     */
    public RelativeLayout rootView3;

    public RelativeLayout titleFrame3;
    public TextView titleText;
    public LinearLayout bodyFrame;
    public TextView messageText;
    public RelativeLayout buttonFrame;
    public ImageView buyButton;
    public ImageView okButton3;
    public ImageView closeButton3;

    /**
     * プロテクトコンストラクタ
     */
    protected ItemErrorDialog2() {
        super();
    }

    /**
     * 表示
     */
    public static void showDialog(Activity context) {
        if (instance != null) {
            instance.show(context);
        }
    }

    /**
     * 非表示
     */
    public static void hideDialog() {
        if (instance != null) {
            instance.cancel();
        }
    }

    /**
     * 内容の生成
     */
    @Override
    protected ViewGroup resolveContentParent(Context context) {
        // 引数を取得
        String titleFixedString = args.getString("title");
        // A missing title_id falls back to text_windowname_13, which is used only when no fixed
        // title string is present.
        int titleId = args.getInt(
                "title_id", R.string.text_windowname_13);
        String messageFixedString = args.getString("message");
        // A missing message_id falls back in the same way to the blank string resource.
        int messageId = args.getInt(
                "message_id", R.string.blank);
        int itemId = args.getInt("item_id");

        // ビューを作成
        rootView3 = (RelativeLayout)LayoutInflater.from(context).inflate(
                R.layout.dialog_item_error, null);

        titleFrame3 = (RelativeLayout)rootView3.findViewById(
                R.id.dialog_item_error_title_frame);
        titleText = (TextView)rootView3.findViewById(
                R.id.dialog_item_error_title);
        bodyFrame = (LinearLayout)rootView3.findViewById(
                R.id.dialog_item_error_body_frame);
        messageText = (TextView)rootView3.findViewById(
                R.id.dialog_item_error_message);
        buttonFrame = (RelativeLayout)rootView3.findViewById(
                R.id.dialog_item_error_button_frame);
        buyButton = (ImageView)rootView3.findViewById(
                R.id.dialog_item_error_btn_buy);
        okButton3 = (ImageView)rootView3.findViewById(
                R.id.dialog_item_error_btn_ok);
        closeButton3 = (ImageView)rootView3.findViewById(
                R.id.dialog_item_error_btn_close);

        // タイトルを設定
        if (titleFixedString != null) {
            // A non-null fixed string always takes precedence over the resource id.
            titleText.setText(titleFixedString);
        } else {
            titleText.setText(titleId);
        }

        // メッセージを設定
        if (messageFixedString != null) {
            // The message follows the same rule: setMessageId clears the fixed string so its id is
            // used, and setMessage stores the string with an id of -1.
            messageText.setText(messageFixedString);
        } else {
            messageText.setText(messageId);
        }

        // アイテム情報を取得
        ItemInfo2 item = GameTables.getItem(itemId);

        // アイテム用途割り出し
        if (item != null) {
            // ticketId 13 and 14 each get their own buy image, and every other value gets
            // txtbtn_buy01. When no item matches itemId, the buy button keeps the image from the
            // layout.
            switch (item.ticketId) {
                case 13:
                    buyButton.setImageResource(R.drawable.txtbtn_buy04);
                    break;
                case 14:
                    buyButton.setImageResource(R.drawable.txtbtn_buy06);
                    break;
                default:
                    buyButton.setImageResource(R.drawable.txtbtn_buy01);
                    break;
            }
        }

        // レイアウトサイズを補正
        rootView3.setLayoutParams(new ViewGroup.LayoutParams(520, 330));
        // The 520x330 base size is scaled together with all children by the fit factors.
        Utility.scaleView(rootView3,
                ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

        // リスナを作成
        buyButton.setOnClickListener(this);
        okButton3.setOnClickListener(this);
        // All three buttons report to this dialog's onClick.
        closeButton3.setOnClickListener(this);

        return(rootView3);
    }

    /**
     * キャンセル処理
     */
    @Override
    public void cancel() {
        // 生成済みの場合
        if (dialog != null) {
            // Clearing the reference lets the next show rebuild the views from the current args.
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * 表示リクエスト
     */
    @Override
    public void show(Activity context) {
        // 生成済みの場合
        if (dialog == null) {
            // 変数を復帰
            this.context = context.getApplicationContext();
            // Views are built only when no dialog exists, so args changed through the setters take
            // effect on the next showing, not on an open one.
            resultCode = 0;
            inputLocked = false;

            // 表示内容の生成
            contentParent = resolveContentParent(context);

            // ダイアログを生成
            dialog = createDialog(context, contentParent, contentParent.getLayoutParams());

            // ダイアログを表示
            dialog.show();
        }
    }

    /**
     * タイトルを設定
     */
    @Override
    public void setTitle(String title) {
        // タイトルを設定
        args.putString("title", title);
        // title_id is set to -1 together with the string; resolveContentParent reads the id only
        // when the string is null.
        args.putInt("title_id", -1);
    }

    /**
     * リソース解放
     */
    @Override
    public void release() {
        // 親を解放
        super.release();

        // 以下各リソースを解放
        rootView3 = null;
        titleFrame3 = null;
        titleText = null;
        bodyFrame = null;
        messageText = null;
        buttonFrame = null;
        buyButton = null;
        okButton3 = null;
        closeButton3 = null;
    }

    /**
     * メッセージリソースIDを設定
     */
    @Override
    public void setMessageId(int messageId) {
        // メッセージを設定
        args.putString("message", null);
        // Storing a null message makes resolveContentParent use this id instead.
        args.putInt("message_id", messageId);
    }

    /**
     * メッセージを直接設定
     */
    @Override
    public void setMessage(String message) {
        // メッセージを設定
        args.putString("message", message);
        args.putInt("message_id", -1);
    }

    /**
     * キャンセルイベント
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // 親をコール
        super.onCancel(dialog);
    }

    /**
     * クリックイベント
     */
    @Override
    public void onClick(View v) {
        // 入力ロック中の場合
        if (inputLocked == true) {
            return;
        }

        // クリック情報を反映
        addArgs(getClickArgs());

        // クローズログ処理
        super.logCloseEvent(v == closeButton3);

        // 購入ボタンが押された場合
        if (v == buyButton) {
            // 結果コードを書き込み
            setResultCode(4);
            // Buy maps to result code 4, which is stored before dismissing. The click args were
            // merged into args above, in place of a super.onClick call.
            dialog.dismiss();
            // OKボタンが押された場合
        } else if (v == okButton3) {
            // 結果コードを書き込み
            setResultCode(1);
            // OK maps to result code 1, also stored before dismissing.
            dialog.dismiss();
            // 閉じるボタンが押された場合
        } else if (v == closeButton3) {
            // キャンセル
            dialog.cancel();
        }
    }

    /**
     * ディスミスイベント
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // 親をコール
        super.onDismiss(dialog);
    }

}
