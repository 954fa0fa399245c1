/*
 * Shows one growing crop's status in a modal dialog: its name, image, reward, required count and
 * remaining grow time, with a quick button and a close button. A shared instance is driven through
 * the static showDialog and hideDialog. show builds the view tree through resolveContentParent,
 * which reads the target id from args and looks up the item and its crop through GameData and
 * GameTables, then wraps that tree with createDialog. While a story is playing, the dialog is not
 * cancelable and the close button has no listener, and one story step also adds an arrow overlay.
 * The quick button ends with result code 1 and the close button with a cancel.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.CropInfo;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.overlay.ArrowOverlay;
import com.jalrimex.town.story.StoryManager;

public class GrowStatusDialog extends BaseDialog {
    // インスタンス
    private static GrowStatusDialog instance = new GrowStatusDialog();

    /**
     * Root of the inflated layout; resolveContentParent returns it, so its layout params are the
     * ones show hands to createDialog.
     */
    public RelativeLayout rootView;

    public RelativeLayout nameFrame;
    public TextView nameText;
    public RelativeLayout dataFrame;
    public LinearLayout textFrame;
    public RelativeLayout moneyFrame;
    public TextView moneyLabel;
    public TextView moneyText;
    public RelativeLayout expFrame;
    public TextView expLabel;
    public TextView expText;
    public RelativeLayout timeGrowFrame;
    public TextView timeGrowLabel;
    public TextView timeGrowText;
    public RelativeLayout imageFrame;
    public ImageView image;
    public LinearLayout buttonFrame;
    public ImageView quickButton;
    public ImageView closeButton;

    /**
     * プロテクトコンストラクタ
     */
    protected GrowStatusDialog() {
        super();
    }

    /**
     * 表示
     */
    public static void showDialog(Activity context) {
        // A call while the dialog is already open does nothing, because show only builds when no
        // dialog exists.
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
    public static GrowStatusDialog getInstance() {
        return instance;
    }

    /**
     * 内容の生成
     */
    @Override
    protected ViewGroup resolveContentParent(Context context) {
		// 引数を取得
		int targetId = args.getInt("index");

        // ビューを作成
        rootView = (RelativeLayout)LayoutInflater.from(context).inflate(
                R.layout.dialog_grow_status, null);

		// 名称ビュー
		nameFrame = (RelativeLayout)rootView.findViewById(
                R.id.dialog_grow_status_name_frame);
		nameText = (TextView)rootView.findViewById(
                R.id.dialog_grow_status_name);

		// データビュー
		dataFrame = (RelativeLayout)rootView.findViewById(
                R.id.dialog_grow_status_data_frame);
		textFrame = (LinearLayout)rootView.findViewById(
                R.id.dialog_grow_status_text_frame);
		moneyFrame = (RelativeLayout)rootView.findViewById(
                R.id.dialog_grow_status_money_frame);
		moneyLabel = (TextView)rootView.findViewById(
                R.id.dialog_grow_status_money_text);
		moneyText = (TextView)rootView.findViewById(
                R.id.dialog_grow_status_money);
		expFrame = (RelativeLayout)rootView.findViewById(
                R.id.dialog_grow_status_exp_frame);
		expLabel = (TextView)rootView.findViewById(
                R.id.dialog_grow_status_exp_text);
		expText = (TextView)rootView.findViewById(
                R.id.dialog_grow_status_exp);
		timeGrowFrame = (RelativeLayout)rootView.findViewById(
                R.id.dialog_grow_status_time_grow_frame);
		timeGrowLabel = (TextView)rootView.findViewById(
                R.id.dialog_grow_status_time_grow_text);
		timeGrowText = (TextView)rootView.findViewById(
                R.id.dialog_grow_status_time_grow);

		// 画像ビュー
		imageFrame = (RelativeLayout)rootView.findViewById(
                R.id.dialog_grow_status_image_frame);
		image = (ImageView)rootView.findViewById(
                R.id.dialog_grow_status_image);

		// ボタン
		buttonFrame = (LinearLayout)rootView.findViewById(
                R.id.dialog_grow_status_button_frame);
		quickButton = (ImageView)rootView.findViewById(
                R.id.dialog_grow_status_btn_quick);
		closeButton = (ImageView)rootView.findViewById(
                R.id.dialog_grow_status_btn_close);

		// 対象の種別情報を取得
		BuildingInstance item = GameData.findItemById(
                targetId);
		// args "index" must resolve to an existing item. item and its cropId row are used without
		// null checks.
		CropInfo cropInfo = GameTables.getCrop(
                item.cropId);

		// 再生時間を取得
		long playTime = GameData.getPlayTime();

		// 報酬額を算出
		int prize = (int) (GameData.getCampaignMultiplier(targetId)
                * cropInfo.maxLevel);

		// 各種設定
		nameText.setText(
                TextureLoader.getString(context, cropInfo.name));
		// Name and image both come from the crop row through TextureLoader, keyed by cropInfo.name
		// and cropInfo.typeName.
		image.setImageDrawable(
                TextureLoader.getDrawable(context, cropInfo.typeName));
		// prize is this target's campaign multiplier times the crop's maxLevel, truncated to int.
		// A multiplier of 1.5 with maxLevel 100 gives 150, which is greater than 100 and turns the
		// text yellow below; a multiplier of 1.0 gives 100 and keeps the default color.
		moneyText.setText(
                Utility.formatWithSeparators(prize, 3));
		// This figure is the crop row's requiredCount, not a value taken from the placed item.
		expText.setText(
                Utility.formatWithSeparators(cropInfo.requiredCount, 3));
		// This is zero or negative once playTime passes harvestOccurTime, and formatDuration receives that
		// value unchanged.
		timeGrowText.setText(
                Utility.formatDuration(item.harvestOccurTime - playTime));

		// キャンペーン係数がかかっている場合
		if (prize > cropInfo.maxLevel) {
			// 色を変更
			moneyText.setTextColor(
                    Color.rgb(255, 240, 0));
		}

		// レイアウトを補正
		rootView.setLayoutParams(
                new ViewGroup.LayoutParams(610, 450));
		// The 610x450 base size set just above is scaled together with every child by the fit
		// factors, so all sizes in the layout are given at base scale and stretched by the same
		// factors.
		Utility.scaleView(rootView,
                ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

		// リスナを作成
        quickButton.setOnClickListener(this);
        // Both buttons report to this dialog's onClick; the close listener is taken off again
        // below while a story is playing.
        closeButton.setOnClickListener(this);

        // チュートリアルが動いている場合
        if (StoryManager.getInstance().isPlaying() == true) {
            // チュートリアル情報を取得
            StoryManager story = StoryManager.getInstance();
            // The story and overlay singletons are read only while a story is playing; the story
            // id and group index pick the step that needs the arrow.
            ArrowOverlay arrow = ArrowOverlay.getInstance();
            int templateId = story.getStoryId();
            int operation = story.getGroupIndex();

            // リスナを変更
            closeButton.setOnClickListener(null);

            // テンプレート1001の操作4の場合
            if (templateId == 1001){
                // Only story 1001 at group index 4 shows the arrow; every other story step still
                // loses the close listener but gets no overlay.
                if (operation == 4) {
                    // 矢印を表示
                    arrow.setType(
                            0);
                    // Offsets are given at base scale and multiplied by the same fit factors as
                    // the dialog, so with a fit scale of 2.0 they become 610 and 650.
                    arrow.setOffsetX(
                            (int) (305
                                    * ScreenSize.getFitScaleX()));
                    arrow.setOffsetY(
                            (int) (325
                                    * ScreenSize.getFitScaleY()));
                    // The arrow is shown against rootView, which has already been sized and scaled
                    // at this point.
                    arrow.show(context, rootView);
                }
            }
        }

		// show passes this view's layout params to createDialog, so the size set above decides the
		// dialog size.
		return(rootView);
    }

    /**
     * キャンセル処理
     */
    @Override
    public void cancel() {
        // 生成済みの場合
        if (dialog != null) {
            // Clearing the reference lets the next show pass its dialog == null check and build a
            // new view tree.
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
            // resultCode and inputLocked are reset for each showing, so a previous result or lock
            // does not carry over. The stored context is the application context, while
            // resolveContentParent builds the views with the Activity.
            resultCode = 0;
            inputLocked = false;

            // チュートリアルが動いている場合
            if (StoryManager.getInstance().isPlaying() == true) {
                // The cancelable flag is chosen before createDialog runs, and it is false whenever
                // a story is playing.
                setCancelable(false);
            } else {
                setCancelable(true);
            }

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

        // 以下各リソースを解放
        rootView = null;
        // Each view field is cleared after the base release, so the shared instance no longer
        // refers to the old view tree.
        nameFrame = null;
        nameText = null;
        dataFrame = null;
        textFrame = null;
        moneyFrame = null;
        moneyLabel = null;
        moneyText = null;
        expFrame = null;
        expLabel = null;
        expText = null;
        timeGrowFrame = null;
        timeGrowLabel = null;
        timeGrowText = null;
        imageFrame = null;
        image = null;
        buttonFrame = null;
        quickButton = null;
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
            // While input is locked, a click has no effect at all, not even the close log.
            return;
        }

        // 親をコール
        super.onClick(v);

        // クローズログ処理
        super.logCloseEvent(v == closeButton);

        // クイックアップボタンが押された場合
        if (v == quickButton) {
            // チュートリアルが動いている場合
            if (StoryManager.getInstance().isPlaying() == true) {
                // The arrow overlay is hidden whenever a story is playing, whether or not this
                // dialog showed it.
                ArrowOverlay.getInstance().hide();
            }
            // 結果コードを書き込み
            setResultCode(1);
            // Result code 1 is stored before the dialog is dismissed; the close button takes the
            // cancel path instead and sets no code here.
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
