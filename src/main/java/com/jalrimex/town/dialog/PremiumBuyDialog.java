/*
 * Shows a modal coin-purchase dialog through one shared instance. show builds the frame from the
 * layout, then fills its target frame with one tappable cell per COIN_PACKS row, laid out in a
 * two-column grid. Reading args, it shows or hides a campaign button whose text may include the
 * campaign end time. A tap on a pack stores the row index under "select" in args, sets result code
 * 1 and dismisses; the campaign button sets result 2, and the close button cancels. The Dialog
 * field alone guards against building twice, and cancel clears it so the next show rebuilds every
 * view.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.TextureLoader;

/**
 * createPackList reads each COIN_PACKS row as coin count, bonus count and price, in that order,
 * and the trailing comments give coin plus bonus, e.g. 30 + 2 = 32. The row index becomes the
 * cell's view tag and the value later stored under "select".
 */
public class PremiumBuyDialog extends BaseDialog {
	/** パックリスト */
	public static final int[][] COIN_PACKS = {
		{   10,   0,   100},	// 10枚
		{   30,   2,   300},	// 32枚
		{   50,   4,   500},	// 54枚
		{  100,  10,  1000}, 	// 110枚
		{  300,  45,  3000},	// 345枚
		{  500, 100,  5000},	// 600枚
	};
	/** インスタンス */
	private static PremiumBuyDialog INSTANCE = new PremiumBuyDialog();

	/** パックリスト */
	public ViewGroup packList;
	
	/**
	 * View references found again on each show in resolveContentParent and set to null in release,
	 * so they refer only to the current showing.
	 */
	public RelativeLayout rootView;
	public RelativeLayout titleFrame;
	public TextView title;
	public LinearLayout mainFrame;
	public RelativeLayout campaignButton;
	public TextView campaignText;
	public RelativeLayout targetFrame;
	public ImageView closeButton;

	//--------------------------------------------------------------------------------
	/**
	 * コンストラクタ
	 */
	protected PremiumBuyDialog() {
		super();
	}

	//--------------------------------------------------------------------------------
	/**
	 * ダイアログの表示
	 */
	public static void show50(Activity activity) {
		if (PremiumBuyDialog.INSTANCE != null) {
			PremiumBuyDialog.INSTANCE.show(activity);
		}
	}
	
	//--------------------------------------------------------------------------------
	/**
	 * ダイアログを閉じる
	 */
	public static void dismiss() {
		// Goes through the instance cancel, which also clears its Dialog field so a later show50
		// builds a fresh dialog.
		if (PremiumBuyDialog.INSTANCE != null) {
			PremiumBuyDialog.INSTANCE.cancel();
		}
	}
	
	//--------------------------------------------------------------------------------
	/**
	 * @return インスタンス
	 */
	public static PremiumBuyDialog getInstance() {
		return PremiumBuyDialog.INSTANCE;
	}
	
	//--------------------------------------------------------------------------------
	/**
	 * コンテンツ親の生成
	 * @param context コンテキスト
	 * @return ダイアログのコンテンツ親
	 */
	@Override
	protected ViewGroup resolveContentParent(Context context) {
		// パラメータ取得
		boolean isCampaignEnabled = this.args.getBoolean("campaign", true);
		// The campaign flag defaults to true and the end time to -1 when the caller set none; the
		// end time is used only if the campaign text has a %s slot.
		long campaignEnd = this.args.getLong("campaign_end", -1);

		// 本体の生成
		this.rootView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_premium_buy, null);

		this.titleFrame = (RelativeLayout)this.rootView.findViewById(R.id.dialog_premium_buy_title_frame);
		this.title = (TextView)this.rootView.findViewById(R.id.dialog_premium_buy_title);
		this.mainFrame = (LinearLayout)this.rootView.findViewById(R.id.dialog_premium_buy_main_frame);
		this.campaignButton = (RelativeLayout)this.rootView.findViewById(R.id.dialog_premium_buy_btn_campaign);
		this.campaignText = (TextView)this.rootView.findViewById(R.id.dialog_premium_buy_btn_campaign_text);
		this.targetFrame = (RelativeLayout)this.rootView.findViewById(R.id.dialog_premium_buy_target);
		this.closeButton = (ImageView)this.rootView.findViewById(R.id.dialog_premium_buy_btn_close);

		// Gives the root a fixed 800x480 design size for scaleView; its width and height are
		// replaced by the visible screen size after scaling.
		this.rootView.setLayoutParams(new ViewGroup.LayoutParams(800, 480));

		// キャンペーンテキスト
		String format = TextureLoader.getString(context, "text_buttun_85");
		// With a %s slot the campaign end is formatted as yyyy/MM/dd HH:mm and inserted; without
		// one the text still goes through String.format with no arguments, so any %% in it becomes
		// a single %.
		if (format.contains("%s") == true) {
			this.campaignText.setText(String.format(format, Utility.formatUnixTime(campaignEnd, "yyyy/MM/dd HH:mm")));
		} else {
			this.campaignText.setText(String.format(format));
		}

		// キャンペーンの表示
		if (isCampaignEnabled == true) {
			// Visibility follows the campaign arg, which onDismiss resets to true, so a caller
			// must set it to false before each show that should hide the button.
			this.campaignButton.setVisibility(View.VISIBLE);
		} else {
			this.campaignButton.setVisibility(View.GONE);
		}

		// 画面に合わせて拡縮
		Utility.scaleView(this.rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		// After scaling, the root is stretched to the visible right and bottom edges, and
		// requestLayout makes the changed params take effect.
		this.rootView.getLayoutParams().width = ScreenSize.getVisibleRight();
		this.rootView.getLayoutParams().height = ScreenSize.getVisibleBottom();
		this.rootView.requestLayout();

		// クリック処理の設定
		this.campaignButton.setOnClickListener(this);
		this.closeButton.setOnClickListener(this);
		
		return this.rootView;
	}

	//--------------------------------------------------------------------------------
	/**
	 * ダイアログを閉じる
	 */
	@Override
	public void cancel() {
		// Dialog.cancel also triggers onCancel and then onDismiss through the listeners set in
		// show; clearing the field afterward lets show build a new dialog.
		if (this.dialog != null) {
			this.dialog.cancel();
			this.dialog = null;
		}
	}

	//--------------------------------------------------------------------------------
	/**
	 * ダイアログの表示
	 * @param activity 呼び出し元アクティビティ
	 */
	@Override
	public void show(Activity activity) {
		// Does nothing while a dialog exists, so repeated calls never stack a second copy.
		if (this.dialog == null) {
			this.context = activity.getApplicationContext();
			this.resultCode = 0;
			this.inputLocked = false;
			
			// resolveContentParent must run first because it sets targetFrame, which
			// createPackList clears and fills; reversing the two calls would leave createPackList
			// without the frame of this showing.
			this.contentParent = this.resolveContentParent(activity);
			this.packList = createPackList(activity);

			this.dialog = new Dialog(activity, R.style.Theme_BlankDialog);
			// The root's layout params, already resized to the screen, are passed so the content
			// keeps that size.
			this.dialog.setContentView(this.contentParent, this.contentParent.getLayoutParams());
			this.dialog.setOnDismissListener(this);
			this.dialog.setOnCancelListener(this);
			this.dialog.setOnShowListener(this);
			this.dialog.setOnKeyListener(this);
			this.dialog.setCancelable(true);
			this.dialog.show();
		}
	}

	//--------------------------------------------------------------------------------
	/**
	 * パックリストの作成
	 * @param context コンテキスト
	 * @return リスト
	 */
	protected ViewGroup createPackList(Context context) {
		// Frees and detaches any earlier children first, so building the list again does not add a
		// second set of cells.
		Utility.releaseView(targetFrame);
		targetFrame.removeAllViews();

		for (int i = 0; i < COIN_PACKS.length; i++) {
			int coin = COIN_PACKS[i][0];
			int bonus = COIN_PACKS[i][1];
			int price = COIN_PACKS[i][2];

			RelativeLayout itemContainer = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_premium_buy_content, null);
			TextView coinTextView = (TextView)itemContainer.findViewById(R.id.dialog_premium_buy_content_coin);
			TextView bonusTextView = (TextView)itemContainer.findViewById(R.id.dialog_premium_buy_content_bonus);
			TextView priceTextView = (TextView)itemContainer.findViewById(R.id.dialog_premium_buy_content_price);

			// Cells are 380x110 design units in two columns, with column i % 2 and row i / 2: pack
			// 3 sits at left 380, top 110, and pack 4 at left 0, top 220, so six packs fill three
			// rows.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(380, 110);
			lp.setMargins((i % 2) * 380, (i / 2) * 110, 0, 0);
			itemContainer.setLayoutParams(lp);
			// The tag holds the COIN_PACKS index that onClick copies into args under "select".
			itemContainer.setTag(i);

			coinTextView.setText(String.format(context.getString(R.string.text_screen_07A), coin));
			if (bonus > 0) {
				bonusTextView.setText(String.format(context.getString(R.string.text_screen_07B), bonus));
			} else {
				// INVISIBLE rather than GONE, so the hidden bonus text keeps its space in the
				// cell.
				bonusTextView.setVisibility(View.INVISIBLE);
			}
			priceTextView.setText("￥" + formatNumber(price));

			Utility.scaleView(itemContainer, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
			itemContainer.setOnClickListener(this);

			targetFrame.addView(itemContainer);
		}

		// The returned frame is the same view as targetFrame; show keeps it in packList so release
		// can free it.
		return targetFrame;
	}

	//--------------------------------------------------------------------------------
	/**
	 * ３桁ごとにカンマ区切りの文字列に変換
	 */
	protected String formatNumber(int number) {
		String ret = Integer.toString(number);
		int length = ret.length();

		// The loop runs (length - 1) / 3 times, and each pass splits ret three characters from its
		// current end: 100 has length 3 and gets no pass, while 5000 has length 4 and becomes
		// 5,000. COIN_PACKS prices have at most four digits, so at most one comma is added for
		// them.
		for (int i = 0; i < (length - 1) / 3; i++) {
			ret = ret.substring(0, ret.length() - 3) + "," + ret.substring(ret.length() - 3, ret.length());
		}

		return ret;
	}

	//--------------------------------------------------------------------------------
	/**
	 * 保持データの解放
	 */
	@Override
	public void release() {
		super.release();

		// The base data is released first, then the pack cells, then every view reference from
		// resolveContentParent.
		if (this.packList != null) {
			Utility.releaseView(this.packList);
			this.packList = null;
		}
		
		this.rootView = null;
		this.titleFrame = null;
		this.title = null;
		this.mainFrame = null;
		this.campaignButton = null;
		this.campaignText = null;
		this.targetFrame = null;
		this.closeButton = null;
	}

	//--------------------------------------------------------------------------------
	/**
	 * OnCancel
	 * @param dialog インターフェース
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	//--------------------------------------------------------------------------------
	/**
	 * OnClick
	 * @param view View
	 */
	@Override
	public void onClick(View view) {
		// Taps are ignored while inputLocked is set; show resets it to false.
		if (this.inputLocked == false) {
			super.onClick(view);

			// Reports whether this tap was the close button, for every unlocked tap, before the
			// branches below run.
			super.logCloseEvent(view == this.closeButton);

			// Pack cells are matched by their shared layout id rather than by reference; the tag
			// tells which of the six was tapped.
			if (view.getId() == R.id.dialog_premium_buy_content_root) {
				this.args.putInt("select", ((Integer)view.getTag()).intValue());
				this.setResultCode(1);
				this.dialog.dismiss();
			} else if (view == this.campaignButton) {
				// The campaign button only sets result 2; this method does not close the dialog
				// for it.
				this.setResultCode(2);
			} else if (view == this.closeButton) {
				// The close button uses cancel, so onCancel runs as well as onDismiss, while a
				// pack tap uses dismiss.
				this.dialog.cancel();
			}
		}
	}

	//--------------------------------------------------------------------------------
	/**
	 * OnDismiss
	 * @param dialog インターフェース
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Resets the campaign flag before the base dismiss handling, so each show starts with the
		// campaign button visible unless the caller clears the flag again.
		this.args.putBoolean("campaign", true);
		super.onDismiss(dialog);
	}

	//--------------------------------------------------------------------------------
	/**
	 * OnShow
	 * @param dialog インターフェース
	 */
	@Override
	public void onShow(DialogInterface dialog) {
		super.onShow(dialog);
		if (this.targetFrame != null) {
			for (int i = 0; i < this.targetFrame.getChildCount(); i++) {
				ViewGroup child = (ViewGroup)this.targetFrame.getChildAt(i);
				ImageView imageView = (ImageView)child.findViewById(R.id.dialog_premium_buy_content_effect);
				// Cells without an effect image are skipped; for any that has one, its drawable is
				// cast to AnimationDrawable and started now that the dialog is on screen.
				if (imageView != null) {
					((AnimationDrawable)imageView.getDrawable()).start();
				}
			}
		}
	}
}
