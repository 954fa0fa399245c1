/*
 * Shows a result dialog for one gacha reward through a single shared instance created when the
 * class loads. The static show and hide methods forward to that instance. show builds the view
 * only when no dialog is open, and does so by calling resolveContentParent. That method reads
 * "type" and "index" from args, looks up the reward, and fills in the background, three rank
 * stars, currency amount, building thumbnail and message. Button taps reach onClick, where decide
 * records result code 1 and dismisses, and close cancels.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GachaItem;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.TextureLoader;

/**
 * ガチャ取得ダイアログ.
 *
 */
public class GachaGetDialog extends BaseDialog {

	/** インスタンス */
	private static GachaGetDialog instance = new GachaGetDialog();

	/** プロテクト宣言 */
	protected GachaGetDialog() {
		super();
	}

	/**
	 * ガチャの取得ダイアログを表示する
	 * @param activity アクティビティ
	 */
	public static void show28(Activity activity) {
		if (instance != null) {
			// Goes to the instance's show, which does nothing while a dialog from an earlier call
			// is still held.
			instance.show(activity);
		}
	}

	/**
	 * ガチャの取得ダイアログを閉じる
	 */
	public static void hide() {
		if (instance != null) {
			// Uses the overridden cancel, which also clears the dialog reference so a later show
			// builds a fresh dialog.
			instance.cancel();
		}
	}

	/**
	 * ガチャの取得ダイアログのインスタンスを取得する
	 * @return インスタンス
	 * */
	public static GachaGetDialog getInstance() {
		return instance;
	}

	/** ビュー */
	public RelativeLayout rootView;
	/** タイトルフレーム */
	public RelativeLayout titleFrame;
	/** タイトルテキスト */
	public TextView titleText;
	/** 画像フレーム */
	public RelativeLayout imageFrame;
	/** 背景画像(ノーマル) */
	public ImageView commonBackImage;
	/** 背景画像(レア) */
	public ImageView rareBackImage;
	/** ランクフレーム */
	public LinearLayout rankFrame;
	/** ランク★1画像 */
	public ImageView rank1Image;
	/** ランク★2画像 */
	public ImageView rank2Image;
	/** ランク★3画像 */
	public ImageView rank3Image;
	/** サムネイルフレーム */
	public RelativeLayout thumbFrame;
	/** サムネイル画像 */
	public ImageView thumbImage;
	/** 通貨フレーム */
	public LinearLayout moneyFrame;
	/** 通貨アイコン */
	public ImageView moneyIcon;
	/** 通貨テキスト */
	public TextView moneyPriceText;
	/** メッセージフレーム */
	public RelativeLayout messageFrame;
	/** メッセージテキスト */
	public TextView messageText;
	/** 決定ボタン */
	public ImageView decideButton;
	/** 閉じるボタン */
	public ImageView closeButton;

	/* (非 Javadoc)
	 * @see com.jalrimex.town.dialog.BaseDialog#resolveContentParent(android.content.Context)
	 */
	@Override
	protected ViewGroup resolveContentParent(Context context) {

		// 引数取得
		int type = args.getInt("type", -1);
		// Both values default to -1 when missing. A type other than 0 or 1 leaves gacha null, and
		// the dialog then shows only the bare inflated layout.
		int index = args.getInt("index", -1);

		GachaItem gacha = null;
		BuildingInfo building = null;

		if (type == 0) {
			gacha = GameData.findPartyById(index);
		}
		if (type == 1) {
			gacha = GameData.findGuestById(index);
		}

		if (gacha != null) {
			// 建物
			if (gacha.level >= 0) {
				// A building is looked up only for a non-negative level. The thumbnail and
				// building-name steps below use the same test and read this building.
				building = GameTables.findBuilding(gacha.level);
			}
		}

		// レイアウト
		rootView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_gacha_get, null);

		// Each field is looked up in the newly inflated root, so it refers to a view of the
		// current dialog only.
		titleFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_gacha_get_title_frame);
		titleText = (TextView)rootView.findViewById(R.id.dialog_gacha_get_title);
		imageFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_gacha_get_image_frame);
		commonBackImage = (ImageView)rootView.findViewById(R.id.dialog_gacha_get_image_back_common);
		rareBackImage = (ImageView)rootView.findViewById(R.id.dialog_gacha_get_image_back_rare);
		rankFrame = (LinearLayout)rootView.findViewById(R.id.dialog_gacha_get_rank_frame);
		rank1Image = (ImageView)rootView.findViewById(R.id.dialog_gacha_get_rank1);
		rank2Image = (ImageView)rootView.findViewById(R.id.dialog_gacha_get_rank2);
		rank3Image = (ImageView)rootView.findViewById(R.id.dialog_gacha_get_rank3);
		thumbFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_gacha_get_thumb_frame);
		thumbImage = (ImageView)rootView.findViewById(R.id.dialog_gacha_get_thumb);
		moneyFrame = (LinearLayout)rootView.findViewById(R.id.dialog_gacha_get_money_frame);
		moneyIcon = (ImageView)rootView.findViewById(R.id.dialog_gacha_get_money_icon);
		moneyPriceText = (TextView)rootView.findViewById(R.id.dialog_gacha_get_money_price);
		messageFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_gacha_get_message_frame);
		messageText = (TextView)rootView.findViewById(R.id.dialog_gacha_get_message);
		decideButton = (ImageView)rootView.findViewById(R.id.dialog_gacha_get_btn_decide);
		closeButton = (ImageView)rootView.findViewById(R.id.dialog_gacha_get_btn_close);

		// 表示データ設定
		if (gacha != null) {
			// 背景
			if (gacha.endTime < 3) {
				// endTime serves as the rank here: below 3 gets the common background, and 3 or
				// more gets the rare one.
				commonBackImage.setVisibility(View.VISIBLE);
				rareBackImage.setVisibility(View.GONE);
			} else {
				commonBackImage.setVisibility(View.GONE);
				rareBackImage.setVisibility(View.VISIBLE);
			}
			// ランク
			if (gacha.endTime >= 1) {
				// Star n gets gasya_back13_a when endTime is at least n, otherwise gasya_back14_a.
				// For example, endTime 2 gives back13_a to stars 1 and 2 and back14_a to star 3.
				rank1Image.setImageResource(R.drawable.gasya_back13_a);
			} else {
				rank1Image.setImageResource(R.drawable.gasya_back14_a);
			}
			if (gacha.endTime >= 2) {
				rank2Image.setImageResource(R.drawable.gasya_back13_a);
			} else {
				rank2Image.setImageResource(R.drawable.gasya_back14_a);
			}
			if (gacha.endTime >= 3) {
				rank3Image.setImageResource(R.drawable.gasya_back13_a);
			} else {
				rank3Image.setImageResource(R.drawable.gasya_back14_a);
			}
			// 通貨アイテム
			if (gacha.y > 0) {
				// y, type and x are checked in that order, and each positive one overwrites the
				// text and icon. If y and x are both positive, x's amount with the exp icon is
				// what shows.
				moneyPriceText.setText(Utility.formatWithSeparators(gacha.y, 3));
				moneyIcon.setImageResource(R.drawable.bldlist_coin03);
				moneyFrame.setVisibility(View.VISIBLE);
			}
			if (gacha.type > 0) {
				moneyPriceText.setText(Utility.formatWithSeparators(gacha.type, 3));
				moneyIcon.setImageResource(R.drawable.bldlist_coin04);
				moneyFrame.setVisibility(View.VISIBLE);
			}
			if (gacha.x > 0) {
				moneyPriceText.setText(Utility.formatWithSeparators(gacha.x, 3));
				moneyIcon.setImageResource(R.drawable.bldlist_exp01_a);
				moneyFrame.setVisibility(View.VISIBLE);
			}
			// 建物
			if (gacha.level >= 0) {
				// Uses the building found earlier under the same level test.
				thumbImage.setImageDrawable(TextureLoader.getDrawable(context, building.descriptionKey));
				thumbImage.setVisibility(View.VISIBLE);
			}
			// メッセージ
			String itemName = "";
			// itemName follows the same override order as the currency display, and a non-negative
			// level then replaces any currency text with the building name.
			if (gacha.y > 0) {
				itemName = context.getString(R.string.text_currency_money, Utility.formatWithSeparators(gacha.y, 3));
			}
			if (gacha.type > 0) {
				itemName = context.getString(R.string.text_currency_coin, Utility.formatWithSeparators(gacha.type, 3));
			}
			if (gacha.x > 0) {
				itemName = context.getString(R.string.text_currency_exp, Utility.formatWithSeparators(gacha.x, 3));
			}
			if (gacha.level >= 0) {
				itemName = TextureLoader.getString(context, building.name);
			}
			// Any positive currency picks text_window_138. Only rewards with no currency fall
			// through to the rank test, which chooses text_window_188 below 3 and text_window_189
			// otherwise, both parsed as HTML.
			if (gacha.y > 0) {
				messageText.setText(context.getString(R.string.text_window_138, itemName));
			} else if (gacha.type > 0) {
				messageText.setText(context.getString(R.string.text_window_138, itemName));
			} else if (gacha.x > 0) {
				messageText.setText(context.getString(R.string.text_window_138, itemName));
			} else if (gacha.endTime < 3) {
				messageText.setText(Html.fromHtml(context.getString(R.string.text_window_188, itemName)));
			} else {
				messageText.setText(Html.fromHtml(context.getString(R.string.text_window_189, itemName)));
			}
		}

		// The fixed 510 by 460 size is set first, and scaleView then receives the screen fit
		// factors for X and Y.
		rootView.setLayoutParams(new ViewGroup.LayoutParams(510, 460));
		Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

		// イベント登録
		decideButton.setOnClickListener(this);
		// Both buttons report to this dialog, so every tap goes through onClick and its input
		// lock.
		closeButton.setOnClickListener(this);

		return rootView;
	}

	/* (非 Javadoc)
	 * @see com.jalrimex.town.dialog.BaseDialog#cancel()
	 */
	@Override
	public void cancel() {
		// The null check makes repeat calls do nothing. Clearing the field is what allows the next
		// show to create a new dialog.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}

	/* (非 Javadoc)
	 * @see com.jalrimex.town.dialog.BaseDialog#show(android.app.Activity)
	 */
	@Override
	public void show(Activity activity) {
		// Only one dialog exists at a time, so further calls are ignored until cancel clears the
		// field.
		if (dialog == null) {
			// 初期化
			context = activity.getApplicationContext();
			// The result and the input lock are reset on each show, so nothing carries over from
			// an earlier display.
			resultCode = 0;
			inputLocked = false;
			// レイアウト
			contentParent = resolveContentParent(activity);
			dialog = new Dialog(activity, R.style.Theme_BlankDialog);
			// The root's own layout params are passed, so the fixed, scaled size applies inside
			// the dialog.
			dialog.setContentView(contentParent, contentParent.getLayoutParams());
			dialog.setOnDismissListener(this);
			dialog.setOnCancelListener(this);
			dialog.setOnShowListener(this);
			dialog.setOnKeyListener(this);
			// Cancelable, so the back key cancels the dialog through the same path as the close
			// button.
			dialog.setCancelable(true);
			dialog.show();
		}
	}

	/* (非 Javadoc)
	 * @see com.jalrimex.town.dialog.BaseDialog#release()
	 */
	@Override
	public void release() {
		// Base cleanup runs first, then every view reference from the last build is dropped.
		super.release();
		rootView = null;
		titleFrame = null;
		titleText = null;
		imageFrame = null;
		commonBackImage = null;
		rareBackImage = null;
		rankFrame = null;
		rank1Image = null;
		rank2Image = null;
		rank3Image = null;
		thumbFrame = null;
		thumbImage = null;
		moneyFrame = null;
		moneyIcon = null;
		moneyPriceText = null;
		messageFrame = null;
		messageText = null;
		decideButton = null;
		closeButton = null;
	}

	/* (非 Javadoc)
	 * @see com.jalrimex.town.dialog.BaseDialog#onCancel(android.content.DialogInterface)
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Delegates unchanged to the base handling.
		super.onCancel(dialog);
	}

	/* (非 Javadoc)
	 * @see com.jalrimex.town.dialog.BaseDialog#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {

		// While inputLocked is true, taps are dropped entirely, including the base handling and
		// the close log.
		if (!inputLocked) {
			super.onClick(view);
			// Passes true only for the close button, so the log tells closing apart from other
			// taps.
			super.logCloseEvent(view == closeButton);

			if (view == decideButton) {
				// The result code is set before dismiss so that it is already in place when the
				// dismiss listener runs.
				setResultCode(1);
				dialog.dismiss();
			} else if (view == closeButton) {
				// Dialog.cancel notifies the cancel listener and then dismisses, without setting a
				// result code here.
				dialog.cancel();
			}
		}
	}

	/* (非 Javadoc)
	 * @see com.jalrimex.town.dialog.BaseDialog#onDismiss(android.content.DialogInterface)
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Delegates unchanged to the base handling.
		super.onDismiss(dialog);
	}
}
