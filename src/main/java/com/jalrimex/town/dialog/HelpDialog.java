/*
 * Shows help entries in a two-tab modal list where each entry can be expanded in place. show reads
 * the starting tab from args, builds the views in resolveContentParent, shows the dialog and then
 * fills the list with selectTab. selectTab also writes the chosen tab back into args, so a later
 * show opens on that tab. Row clicks come back to onClick here. A title click finds its row's
 * holder two parents up from the title frame and toggles expansion, and the web button ends the
 * dialog with result code 1.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.HelpEntry;
import com.jalrimex.town.data.Utility;

import java.util.LinkedList;
import java.util.List;

public class HelpDialog extends BaseDialog {
    // インスタンス
    private static HelpDialog instance = new HelpDialog();

    // コンテンツ
    protected List helpItems;
    /**
     * The adapter is built over helpItems, so selectTab refills this same list in place rather
     * than replacing it.
     */
    protected HelpContentAdapter contentAdapter;

    public RelativeLayout rootView;

	public RelativeLayout titleFrame;
	public TextView titleText;
	public RelativeLayout mainFrame;
	public RelativeLayout bodyFrame;
	public ListView targetList;
	public RelativeLayout headFrame;
	public LinearLayout tabFrame;
	public LinearLayout tab1;
	public TextView tab1Text;
	public LinearLayout tab2;
	public TextView tab2Text;
	public ImageView bar;
	public ImageView closeButton;

    /**
     * プロテクトコンストラクタ
     */
    protected HelpDialog() {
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
    public static HelpDialog getInstance() {
        return instance;
    }

	/**
	 * 内容の生成
	 */
	@Override
	protected ViewGroup resolveContentParent(Context context) {
        // ビューを作成
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.dialog_help, null);

		// タイトルビュー
		titleFrame = (RelativeLayout) rootView.findViewById(
                R.id.dialog_help_title_frame);
		titleText = (TextView) rootView.findViewById(
                R.id.dialog_help_title);

		// メインビュー
		mainFrame = (RelativeLayout) rootView.findViewById(
                R.id.dialog_help_main_frame);
		bodyFrame = (RelativeLayout) rootView.findViewById(
                R.id.dialog_help_body_frame);
		targetList = (ListView) rootView.findViewById(
                R.id.dialog_help_target_list);
		headFrame = (RelativeLayout) rootView.findViewById(
                R.id.dialog_help_head_frame);
		tabFrame = (LinearLayout) rootView.findViewById(
                R.id.dialog_help_tab_frame);
		tab1 = (LinearLayout) rootView.findViewById(
                R.id.dialog_help_tab1);
		tab1Text = (TextView) rootView.findViewById(
                R.id.dialog_help_tab1_text);
		tab2 = (LinearLayout) rootView.findViewById(
                R.id.dialog_help_tab2);
		tab2Text = (TextView) rootView.findViewById(
                R.id.dialog_help_tab2_text);
		bar = (ImageView) rootView.findViewById(
                R.id.dialog_help_bar);

		// 閉じるボタン
		closeButton = (ImageView) rootView.findViewById(
                R.id.dialog_help_btn_close);

		// レイアウトを補正
		rootView.setLayoutParams(
                new ViewGroup.LayoutParams(690, 450));

		// タブにインデックスを設定
		tab1.setTag(Integer.valueOf(0));
		// Each tab's tag carries its index, which onClick reads back to pick the tab; tab1 is 0
		// and tab2 is 1, the same indexes selectTab styles.
		tab2.setTag(Integer.valueOf(1));

        // リストデータを生成
        helpItems = new LinkedList();

        // アダプタを生成
        contentAdapter = new HelpContentAdapter(context,
                R.layout.dialog_help_content, helpItems);
        // Rows get the same fit scale as the dialog, because they are not yet children of rootView
        // when scaleView runs below.
        contentAdapter.setScale(ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
        // This dialog receives row clicks, so its onClick also handles title frames and web
        // buttons.
        contentAdapter.setClickListener(this);

		// 拡縮をかける
		Utility.scaleView(rootView,
                ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

		// タブにイベントを設定
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);

		// ボタンのイベントを設定
		closeButton.setOnClickListener(this);

		// The list is still empty here; it is filled only after the dialog is shown.
		return(rootView);
	}

    /**
     * キャンセル処理
     */
    @Override
    public void cancel() {
        // 生成済みの場合
        if (dialog != null) {
            // Clearing the reference lets the next show rebuild everything, including a new
            // adapter and a new item list.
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
            // 引数を取得
            int tab = args.getInt("tab");

            // 変数を復帰
            this.context = context.getApplicationContext();
            // The tab read above is whatever selectTab last stored or what the caller put in args,
            // and it is read before anything is rebuilt.
            resultCode = 0;
            inputLocked = false;

            // 表示内容の生成
            contentParent = resolveContentParent(context);

            // ダイアログを生成
            dialog = createDialog(context, contentParent, contentParent.getLayoutParams());

            // ダイアログを表示
            dialog.show();

            // デフォルトのタブを選択
            selectTab(context, tab);
        }
    }

    /**
     * タブを選択
     */
	protected void selectTab(Context context, int tabIndex) {
		// ヘルプ情報を取得
		HelpEntry[] helpEntries = GameTables.getSortedUnits(tabIndex);

		// リスト変数を初期化
		clearList();

		// 各タブに背景を設定
		if (tabIndex == 0) {
			// Only the selected tab gets help_back02_b: tabIndex 1 gives tab1 help_back02_a and
			// tab2 help_back02_b. An index other than 0 or 1 leaves both tabs on help_back02_a.
			tab1.setBackgroundResource(R.drawable.help_back02_b);
		} else {
			tab1.setBackgroundResource(R.drawable.help_back02_a);
		}
		if (tabIndex == 1) {
			tab2.setBackgroundResource(R.drawable.help_back02_b);
		} else {
			tab2.setBackgroundResource(R.drawable.help_back02_a);
		}

		// タブIDを保持
		args.putInt("tab", tabIndex);

        // アイテム情報を生成
        helpItems.clear();
        // Entries come from GameTables for this tab index and are wrapped collapsed. Null slots
        // are skipped, so the entries {A, null, B} give two rows.
        for (int i = 0; i < helpEntries.length; i++) {
            // ヘルプ情報を取得
            HelpEntry entry = helpEntries[i];

            // 空の場合
            if (entry == null) {
                continue;
            }

            // ヘルプアイテムを生成
            HelpItem item = new HelpItem(entry, false);
            // clearList leaves the adapter detached while the items change; it is attached again
            // only after the list is complete and is then notified.
            helpItems.add(item);
        }

		// リストに設定
		targetList.setAdapter(contentAdapter);

        // リスト更新通知
        contentAdapter.notifyDataSetChanged();
	}

    /**
     * リソース解放
     */
    @Override
    public void release() {
        // 親を解放
        super.release();

        // リストを削除
        clearList();

        // Viewを解放
        rootView = null;

        // Views are cleared only after clearList above, which still needs targetList and
        // helpItems.
        titleFrame = null;
        titleText = null;
        mainFrame = null;
        bodyFrame = null;
        targetList = null;
        headFrame = null;
        tabFrame = null;
        tab1 = null;
        tab1Text = null;
        tab2 = null;
        tab2Text = null;
        bar = null;

        // ボタンを解放
        closeButton = null;

        // アダプタを解放
        contentAdapter = null;
        if (helpItems != null) {
            helpItems.clear();
            helpItems = null;
        }
    }

    /**
     * リストを削除
     */
    protected void clearList() {
        // リストを削除
        targetList.setAdapter(null);
        // The adapter is detached before the items are emptied, so the list holds no adapter over
        // the items while they change.
        helpItems.clear();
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
            // A locked click is ignored entirely, so no tab switch, title toggle or close happens
            // while input is locked.
            return;
        }

        // 親をコール
        super.onClick(v);

        // クローズログ処理
        super.logCloseEvent(v == closeButton);

        // タブが押された場合
        if (v == tab1 || v == tab2) {
            // タグを取得
            int tabIndex = ((Integer) v.getTag()).intValue();

            // タブを選択
            selectTab(context, tabIndex);
            // 閉じるボタンが押された場合
        } else if (v == closeButton) {
            // キャンセル
            dialog.cancel();
            // タイトルが押された場合
        } else if (v.getId() == R.id.dialog_help_content_title_frame) {
            // クリックされたアイテムを取得
            HelpContentHolder holder = (HelpContentHolder)
                    ((LinearLayout) v.getParent().getParent()).getTag();

            // 状態を反転
            holder.item.expanded = !holder.item.expanded;

            // 更新
            contentAdapter.notifyDataSetChanged();
            // Web案内ボタンが押された場合
        } else if (v.getId() == R.id.dialog_help_content_btn_web) {
            // 結果コードを書き込み
            setResultCode(1);
            // A web button click from any row ends the dialog with result code 1; which row's
            // button was pressed is not recorded here.
            dialog.dismiss();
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
