/*
 * Shows a single shared dialog where the user picks a sex value from a spinner filled from
 * R.array.array_sex, leaving out the array's first entry. The value in args counts from 1 against
 * the full array, so resolveContentParent selects spinner position value minus one. show builds
 * the view tree, has the base createDialog wrap it, and opens it only when no dialog is held. The
 * decide button sets result code 1 and dismisses, cancel and close cancel, and getClickArgs
 * returns the spinner position.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScalingArrayAdapter;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.Utility;

public class SexDialog extends BaseDialog {
    // シングルトンインスタンス
    private static SexDialog instance = new SexDialog();

    // ウィンドウ
    protected SexDialog() {
    }

    /**
     * A call while the dialog is open does nothing, because show only builds when no dialog is
     * held.
     */
    public static void showDialog(Activity activity) {
        if (instance != null) {
            instance.show(activity);
        }
    }

    /**
     * Goes through cancel, which clears the held dialog so the next showDialog builds again.
     */
    public static void hideDialog() {
        if (instance != null) {
            instance.cancel();
        }
    }

    public static SexDialog getInstance() {
        return instance;
    }


    // ウィンドウリソース
    public RelativeLayout rootLayout;

    // ウィンドウ部品
    public RelativeLayout titleFrame;
    public TextView titleText;
    public RelativeLayout bodyFrame;
    public LinearLayout contentFrame;
    public LinearLayout nowFrame;
    public TextView nowLabel;
    public Spinner nowSpinner;
    public ImageView btnDecide;
    public ImageView btnCancel;
    public ImageView btnClose;

    @Override
    protected ViewGroup resolveContentParent(Context c) {
        // args must hold "sex" before show is called, since it is read here to choose the starting
        // selection.
        String array[] = c.getResources().getStringArray(R.array.array_sex);
        int sex = args.getInt("sex");

        // リソースデータを取得
        this.rootLayout = (RelativeLayout) LayoutInflater.from(c).inflate(R.layout.dialog_option_change_sex, null);
        this.titleFrame = (RelativeLayout) this.rootLayout.findViewById(R.id.dialog_option_change_sex_title_frame);
        this.titleText = (TextView) this.rootLayout.findViewById(R.id.dialog_option_change_sex_title);
        this.bodyFrame = (RelativeLayout) this.rootLayout.findViewById(R.id.dialog_option_change_sex_body_frame);
        this.contentFrame = (LinearLayout) this.rootLayout.findViewById(R.id.dialog_option_change_sex_content_frame);
        this.nowFrame = (LinearLayout) this.rootLayout.findViewById(R.id.dialog_option_change_sex_now_frame);
        this.nowLabel = (TextView) this.rootLayout.findViewById(R.id.dialog_option_change_sex_now_text);
        this.nowSpinner = (Spinner) this.rootLayout.findViewById(R.id.dialog_option_change_sex_now);
        this.btnDecide = (ImageView) this.rootLayout.findViewById(R.id.dialog_option_change_sex_btn_decide);
        this.btnCancel = (ImageView) this.rootLayout.findViewById(R.id.dialog_option_change_sex_btn_cancel);
        this.btnClose = (ImageView) this.rootLayout.findViewById(R.id.dialog_option_change_sex_btn_close);

        // ダイアログ要素にデータを設定
        ScalingArrayAdapter adapter = new ScalingArrayAdapter(c, R.layout.spinner, android.R.id.text1);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.setScale(ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
        // Starting at 1 leaves out entry 0; for an array of three entries the spinner holds only
        // entries 1 and 2.
        for(int i = 1; i < array.length; i++) {
            adapter.add(array[i]);
        }
        this.nowSpinner.setAdapter(adapter);
        // Subtracting one maps the args value onto the shortened list: sex 1 selects position 0,
        // which shows array[1], and sex 2 selects array[2].
        this.nowSpinner.setSelection(sex - 1);

        // リソースデータにレイアウトをセット
        this.rootLayout.setLayoutParams(new ViewGroup.LayoutParams(520, 250));

        // 画面サイズの調整
        Utility.scaleView(this.rootLayout, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

        // ボタンのレスポンス
        this.btnDecide.setOnClickListener(this);
        this.btnCancel.setOnClickListener(this);
        this.btnClose.setOnClickListener(this);

        return this.rootLayout;
    }

    @Override
    public void cancel() {
        // The null check makes repeated calls harmless, and clearing the field lets the next show
        // build again.
        if (this.dialog != null) {
            this.dialog.cancel();
            this.dialog = null;
        }
    }

    @Override
    public void show(Activity a) {
        // Resets the result and input lock and rebuilds the view tree each time, so a new showing
        // starts from the args values.
        if (this.dialog == null) {
            this.context = a.getApplicationContext();

            // 状態を初期化
            resultCode = 0;
            inputLocked = false;

            // コンテントビューを更新
            this.contentParent = resolveContentParent(a);

            // ダイアログを作成
            this.dialog = createDialog(a, this.contentParent, this.contentParent.getLayoutParams());

            // ダイアログを開く
            this.dialog.show();
        }
    }

    @Override
    public void release() {
        // Runs the base cleanup first, then drops every view reference so the inflated tree can be
        // collected.
        super.release();

        this.rootLayout = null;
        this.titleFrame = null;
        this.titleText = null;
        this.bodyFrame = null;
        this.contentFrame = null;
        this.nowFrame = null;
        this.nowLabel = null;
        this.nowSpinner = null;
        this.btnDecide = null;
        this.btnCancel = null;
        this.btnClose = null;
    }

    //================================================
    // [protected]選択肢の値を返す
    //================================================
    @Override
    protected Bundle getClickArgs() {
        Bundle args = new Bundle();

        // Returns the 0-based spinner position, with no one added back; picking array[2] gives 1.
        args.putInt("sex", this.nowSpinner.getSelectedItemPosition());

        return args;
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
        // While input is locked every button is ignored; cancel and close are logged as close
        // events before either acts.
        if (!inputLocked) {
            super.onClick(v);

            // ログイベントを定義
            super.logCloseEvent((v == btnCancel) || (v == btnClose));

            // OKボタンの処理を行う
            if (v == btnDecide) {
                // ダイアログ選択フラグを更新
                setResultCode(1);
                // ダイアログを閉じる
                dialog.dismiss();
            }
            // Cancelボタンの処理を行う
            else if (v == btnCancel) {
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
