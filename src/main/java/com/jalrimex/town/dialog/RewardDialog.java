/*
 * Shows a reward in a modal dialog: a character image and a message carrying a rank's level, with
 * a decide button and a close button. The rank is looked up from the id stored in args under
 * "level", and its characterId then selects the character row. show builds the views only when no
 * dialog exists, and cancel clears the dialog so the next show rebuilds it. Decide ends with
 * result code 1, and close cancels.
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
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.CharacterInfo;
import com.jalrimex.town.data.GachaTicketRange;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Utility;

public class RewardDialog extends BaseDialog {
    // インスタンス
    private static RewardDialog instance = new RewardDialog();

    /**
     * Root of the inflated layout, returned as the dialog content.
     */
    public RelativeLayout rootView;

    public RelativeLayout titleFrame;
    public TextView titleText;
    public LinearLayout bodyFrame;
    public RelativeLayout imageFrame;
    public ImageView image;
    public TextView imageNum;
    public RelativeLayout messageFrame;
    public TextView messageText;

    // ボタン
    public ImageView decideButton;
    public ImageView closeButton;

    /**
     * プロテクトコンストラクタ
     */
    protected RewardDialog() {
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
     * インスタンスを取得
     */
    public static RewardDialog getInstance() {
        return instance;
    }

    /**
     * 内容の生成
     */
    @Override
    protected ViewGroup resolveContentParent(Context context) {
        // 引数を取得
        int id = args.getInt("level");

        // ビューを作成
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.dialog_reward, null);

        // The value under "level" is used as a rank id for findRankById below, not as the level
        // shown; the shown level comes from the rank row.
        titleFrame = (RelativeLayout) rootView.findViewById(
                R.id.dialog_reward_title_frame);
        titleText = (TextView) rootView.findViewById(
                R.id.dialog_reward_title);
        bodyFrame = (LinearLayout) rootView.findViewById(
                R.id.dialog_reward_body_frame);
        imageFrame = (RelativeLayout) rootView.findViewById(
                R.id.dialog_reward_image_frame);
        image = (ImageView) rootView.findViewById(
                R.id.dialog_reward_image);
        imageNum = (TextView) rootView.findViewById(
                R.id.dialog_reward_image_num);
        messageFrame = (RelativeLayout) rootView.findViewById(
                R.id.dialog_reward_message_frame);
        messageFrame = (RelativeLayout) rootView.findViewById(
                R.id.dialog_reward_message_frame);
        messageText = (TextView) rootView.findViewById(
                R.id.dialog_reward_message);

        // ボタン
        decideButton = (ImageView) rootView.findViewById(
                R.id.dialog_reward_btn_decide);
        closeButton = (ImageView) rootView.findViewById(
                R.id.dialog_reward_btn_close);

        // 報酬情報を取得
        GachaTicketRange range = GameTables.findRankById(id);

        // キャラクター情報を取得
        CharacterInfo character = GameTables.findCharacterById(range.characterId);

        // 各種設定
        image.setImageDrawable(
                TextureLoader.getDrawable(context, character.imageName));
        // GameTables must return a rank for the id and a character for its characterId, since both
        // are dereferenced directly. The image is set to 160x160 before scaleView runs, so it is
        // scaled along with the rest.
        image.getLayoutParams().width = 160;
        image.getLayoutParams().height = 160;
        // The count label is hidden, so only the character image shows in the image frame.
        imageNum.setVisibility(View.GONE);
        titleText.setText(
                R.string.text_windowname_91);
        // The rank's level is turned into a string and passed as the format argument of
        // text_window_316.
        messageText.setText(context.getString(
                R.string.text_window_316, Integer.toString(range.level)));

        // レイアウトを補正
        rootView.setLayoutParams(new ViewGroup.LayoutParams(560, 320));
        // The 560x320 base size is scaled together with all children, including the 160x160 image.
        Utility.scaleView(rootView,
                ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

        // リスナを作成
        decideButton.setOnClickListener(this);
        // Both buttons report to this dialog's onClick.
        closeButton.setOnClickListener(this);

        return (rootView);
    }

    /**
     * キャンセル処理
     */
    @Override
    public void cancel() {
        // 生成済みの場合
        if (dialog != null) {
            // Clearing the reference lets the next show pass its null check and build new views.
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
            // State is reset for each showing; the stored context is the application context,
            // while the views are built with the Activity.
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
     * リソース解放
     */
    @Override
    public void release() {
        // 親を解放
        super.release();

        // View fields are cleared after the base release, so the shared instance no longer refers
        // to the old views.
        rootView = null;
        titleFrame = null;
        titleText = null;
        bodyFrame = null;
        imageFrame = null;
        image = null;
        imageNum = null;
        messageFrame = null;
        messageFrame = null;
        messageText = null;

        // 以下各リソースを解放
        decideButton = null;
        closeButton = null;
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
            // Locked clicks return before the parent handler and the close log run.
            return;
        }

        // 親をコール
        super.onClick(v);

        // クローズログ処理
        super.logCloseEvent(v == closeButton);

        // 確定ボタンが押された場合
        if (v == decideButton) {
            // 結果コードを書き込み
            setResultCode(1);
            // Result code 1 is stored before dismissing; the close button takes the cancel path
            // and sets no code here.
            dialog.dismiss();
            // 閉じるボタンが押された場合
        } else if (v == closeButton) {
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
