/*
 * Shows a single shared dialog with an email and three password fields, filled in from the
 * inherited args bundle, and accepts the change only when the password values pass a fixed chain
 * of checks. show builds the view tree through resolveContentParent, wraps it in a themed Dialog
 * with this object as its dismiss, cancel, show and key listener, and does nothing while a dialog
 * is already held. In onClick the decide button runs validatePassword: code 0 sets result code 1
 * and dismisses, and any other code shows its message and leaves the dialog open. getClickArgs
 * packs the current field text into a new Bundle.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.Utility;

/**
 * One instance is created when the class loads, and the static helpers below all forward to it, so
 * every caller shares the same fields and dialog.
 */
public class ChangePasswordDialog extends BaseDialog {
    // シングルトンインスタンス
    private static ChangePasswordDialog instance = new ChangePasswordDialog();

    // ウィンドウ
    protected ChangePasswordDialog() {
    }

    /**
     * A second call while the dialog is open does nothing, because show only builds a dialog when
     * none is held.
     */
    public static void showDialog(Activity activity) {
        if (instance != null) {
            instance.show(activity);
        }
    }

    /**
     * Goes through cancel, which also clears the held dialog so the next showDialog builds a fresh
     * one.
     */
    public static void hideDialog() {
        if (instance != null) {
            instance.cancel();
        }
    }

    public static ChangePasswordDialog getInstance() {
        return instance;
    }


    // ウィンドウリソース
    public RelativeLayout rootLayout;

    // ウィンドウ部品
    public RelativeLayout titleFrame;
    public TextView titleText;
    public RelativeLayout bodyFrame;
    public LinearLayout contentFrame;
    public LinearLayout emailFrame;
    public TextView emailLabel;
    public TextView emailText;
    public LinearLayout nowFrame;
    public TextView nowLabel;
    public EditText nowInput;
    public LinearLayout newFrame;
    public TextView newLabel;
    public EditText newInput;
    public LinearLayout new2Frame;
    public TextView new2Label;
    public EditText new2Input;
    public TextView errorText;
    public ImageView btnDecide;
    public ImageView btnCancel;
    public ImageView btnClose;

    /**
     * Reads the four strings from args before inflating, so args must be filled before show is
     * called. The layout is inflated with a null parent, which leaves the root without layout
     * params.
     */
    @Override
    protected ViewGroup resolveContentParent(Context c) {
        String email = args.getString("email");
        String password_now = args.getString("password_now");
        String password_new = args.getString("password_new");
        String password_new2 = args.getString("password_new2");

        // リソースデータを取得
        rootLayout = (RelativeLayout) LayoutInflater.from(c).inflate(R.layout.dialog_option_change_password, null);
        titleFrame = (RelativeLayout) rootLayout.findViewById(R.id.dialog_option_change_password_title_frame);
        titleText = (TextView) rootLayout.findViewById(R.id.dialog_option_change_password_title);
        bodyFrame = (RelativeLayout) rootLayout.findViewById(R.id.dialog_option_change_password_body_frame);
        contentFrame = (LinearLayout) rootLayout.findViewById(R.id.dialog_option_change_password_content_frame);
        emailFrame = (LinearLayout) rootLayout.findViewById(R.id.dialog_option_change_password_email_frame);
        emailLabel = (TextView) rootLayout.findViewById(R.id.dialog_option_change_password_email_text);
        emailText = (TextView) rootLayout.findViewById(R.id.dialog_option_change_password_email);
        nowFrame = (LinearLayout) rootLayout.findViewById(R.id.dialog_option_change_password_now_frame);
        nowLabel = (TextView) rootLayout.findViewById(R.id.dialog_option_change_password_now_text);
        nowInput = (EditText) rootLayout.findViewById(R.id.dialog_option_change_password_now);
        newFrame = (LinearLayout) rootLayout.findViewById(R.id.dialog_option_change_password_new_frame);
        newLabel = (TextView) rootLayout.findViewById(R.id.dialog_option_change_password_new_text);
        newInput = (EditText) rootLayout.findViewById(R.id.dialog_option_change_password_new);
        new2Frame = (LinearLayout) rootLayout.findViewById(R.id.dialog_option_change_password_new2_frame);
        new2Label = (TextView) rootLayout.findViewById(R.id.dialog_option_change_password_new2_text);
        new2Input = (EditText) rootLayout.findViewById(R.id.dialog_option_change_password_new2);
        errorText = (TextView) rootLayout.findViewById(R.id.dialog_option_change_password_error);
        btnDecide = (ImageView) rootLayout.findViewById(R.id.dialog_option_change_password_btn_decide);
        btnCancel = (ImageView) rootLayout.findViewById(R.id.dialog_option_change_password_btn_cancel);
        btnClose = (ImageView) rootLayout.findViewById(R.id.dialog_option_change_password_btn_close);

        // ダイアログ要素にデータを設定
        emailText.setText(email);
        // The password fields are set from args as well as the email, so values passed in through
        // args appear again in the inputs.
        nowInput.setText(password_now);
        newInput.setText(password_new);
        new2Input.setText(password_new2);
        // INVISIBLE rather than GONE keeps the space for the message, so showing an error later
        // does not shift the layout.
        errorText.setVisibility(View.INVISIBLE);


        // リソースデータにレイアウトをセット
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(520, 400));

        // 画面サイズの調整
        Utility.scaleView(rootLayout, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

        // ボタンのレスポンス
        btnDecide.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        return rootLayout;
    }

    /**
     * The null check makes repeated calls harmless, and clearing the field lets the next show
     * build a new dialog.
     */
    @Override
    public void cancel() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    @Override
    public void show(Activity a) {
        // Guards against opening a second dialog over one that is still held.
        if (dialog == null) {
            // Keeps the application context, which validatePassword later passes to
            // PreferenceHelper; the activity itself is still used to inflate and to own the
            // dialog.
            context = a.getApplicationContext();

            // 状態を初期化
            resultCode = 0;
            inputLocked = false;

            // コンテントビューを更新
            contentParent = resolveContentParent(a);

            // ダイアログを作成
            dialog = new Dialog(a,  R.style.Theme_BlankDialog);
            // Uses the layout params set in resolveContentParent, so the window gets the same size
            // as the scaled root.
            dialog.setContentView(contentParent, contentParent.getLayoutParams());

            // イベントハンドラを登録
            dialog.setOnDismissListener(this);
            dialog.setOnCancelListener(this);
            dialog.setOnShowListener(this);
            dialog.setOnKeyListener(this);

            // ダイアログを開く
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    @Override
    public void release() {
        // Runs the base cleanup first, then drops every view reference so the inflated tree can be
        // collected.
        super.release();

        rootLayout = null;
        titleFrame = null;
        titleText = null;
        bodyFrame = null;
        contentFrame = null;
        emailFrame = null;
        emailLabel = null;
        emailText = null;
        nowFrame = null;
        nowLabel = null;
        nowInput = null;
        newFrame = null;
        newLabel = null;
        newInput = null;
        new2Frame = null;
        new2Label = null;
        new2Input = null;
        errorText = null;
        btnDecide = null;
        btnCancel = null;
        btnClose = null;
    }

    //================================================
    // [protected]パスワードの値を返す
    //================================================
    @Override
    protected Bundle getClickArgs() {
        // Reads the live text of each field, so the bundle reflects what is currently typed rather
        // than what args held when the dialog opened.
        Bundle args = new Bundle();

        args.putString("email", emailText.getText().toString());
        args.putString("password_now", nowInput.getText().toString());
        args.putString("password_new", newInput.getText().toString());
        args.putString("password_new2", new2Input.getText().toString());

        return args;
    }

    //================================================
    // [protected]パスワードの値をバリデートする
    //------------------------------------------------
    // パラメータ
    //------------------------------------------------
    // なし
    //------------------------------------------------
    // 戻値
    //------------------------------------------------
    // エラーコード
    //================================================
    protected int validatePassword(){
        // The onClick switch matches these numbers as plain literals 1 to 6, so any renumbering
        // here must be made there too.
        final int PASSWORD_OK = 0;
        final int PASSWORD_NG_NOW_NONE = 1;
        final int PASSWORD_NG_NEW_NONE = 2;
        final int PASSWORD_NG_STRING_LENGTH = 3;
        final int PASSWORD_NG_STRING_FORMAT = 4;
        final int PASSWORD_NG_NEW1_NEW2 = 5;
        final int PASSWORD_NG_NOW_WRONG = 6;

        int result = PASSWORD_OK;

        // 引数からパスワードを取得
        String nowPassword = args.getString("password_now");
        String newPassword = args.getString("password_new");
        String newPassword2 = args.getString("password_new2");

        // バリデーションチェック

        //チェック1	現在使用中のパスワードが空白の場合
        if (nowPassword.length() == 0){
            result = PASSWORD_NG_NOW_NONE;
        }
        //チェック2	「新しいパスワード」が空白の場合
        else if (newPassword.length() == 0) {
            result = PASSWORD_NG_NEW_NONE;
        }
        //チェック3	新しいパスワードの文字数が、6文字未満または15文字以上の場合
        else if (newPassword.length() < 6 || newPassword.length() > 14){
            result = PASSWORD_NG_STRING_LENGTH;
        }
        //チェック4	新しいパスワードが半角英数字ハイフン[‐]アンダーバー[＿]以外を含む場合
        else if (!newPassword.matches("^[a-zA-Z_0-9\\-]+$")){
            result = PASSWORD_NG_STRING_FORMAT;
        }
        //チェック5	「新しいパスワード」と「新しいパスワード再入力」が一致しない場合
        else if (!newPassword.equals(newPassword2)){
            result = PASSWORD_NG_NEW1_NEW2;
        }
        //チェック6	「現在使用中のパスワード」が保存されているパスワードと異なる場合
        else {
            // The stored password is read only once every other check has passed; with nothing
            // stored the default is an empty string, so any non-empty current password then
            // returns 6.
            String nowLocalPassword = PreferenceHelper.getString2(context, "password", "");
            if (!nowPassword.equals(nowLocalPassword)){
                result = PASSWORD_NG_NOW_WRONG;
            }
        }
        return result;
    }

    //================================================
    // [public]ダイアログがキャンセルされた時のレスポンスをoverride
    //================================================
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    //================================================
    // [public]ボタンがクリックされた時の処理
    //================================================
    @Override
    public void onClick(View v) {
        // While input is locked every button is ignored, including cancel and close.
        if (!inputLocked) {
            super.onClick(v);

            // ログイベントを定義
            super.logCloseEvent((v == btnCancel) || (v == btnClose));

            // OKボタンの処理を行う
            if (v == btnDecide) {
                // バリデートチェック
                int error_code = validatePassword();

                // Success sets the result code before dismissing, so the dismiss handling already
                // sees result 1.
                if (error_code == 0){
                    // ダイアログ選択フラグを更新
                    setResultCode(1);
                    // ダイアログを閉じる
                    dialog.dismiss();
                }
                else{
                    // Each code from validatePassword picks its own string resource, and the text
                    // is replaced before the message is made visible.
                    switch(error_code){
                        // 現在使用中のパスワードが空白の場合
                        case 1:
                            errorText.setText(R.string.text_window_30);
                            break;
                        // 「新しいパスワード」が空白の場合
                        case 2:
                            errorText.setText(R.string.text_window_31);
                            break;
                        // 新しいパスワードの文字数が、6文字未満または、15文字以上の場合
                        case 3:
                            errorText.setText(R.string.text_window_32);
                            break;
                        // 新しいパスワードが半角英数字ハイフン[‐]アンダーバー以外の場合
                        case 4:
                            errorText.setText(R.string.text_window_33);
                            break;
                        // 「新しいパスワード」と「新しいパスワード再入力」が一致しない場合
                        case 5:
                            errorText.setText(R.string.text_window_34);
                            break;
                        // 「現在使用中のパスワード」が保存されているパスワードと異なる場合
                        case 6:
                            errorText.setText(R.string.text_window_35);
                            break;
                    }
                    // The message stays visible until the dialog is rebuilt, because
                    // resolveContentParent hides it again on the next show.
                    errorText.setVisibility(View.VISIBLE);
                }
            }
            // Cancelボタンの処理を行う
            else if (v == btnCancel) {
                // Cancel and close both cancel the dialog, so they end the same way as a back-key
                // cancel.
                dialog.cancel();
            }
            // Closeボタンの処理を行う
            else if (v == btnClose) {
                dialog.cancel();
            }
        }
    }

    //================================================
    // [public]ダイアログが閉じられた時のレスポンスをoverride
    //================================================
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
