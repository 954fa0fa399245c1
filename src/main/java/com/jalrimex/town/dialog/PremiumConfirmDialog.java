/*
 * Shows a shared confirmation dialog for spending coins, rebuilt from args on each show. The title
 * and message come from a string or a resource id, the message may embed the coin amount, and the
 * amount also appears beside a coin icon. The decide button sets result code 1 and dismisses,
 * while the cancel and close buttons cancel. The setters only write args, so they take effect at
 * the next show; the cancelable flag both removes the close button and sets whether the Dialog
 * itself can be cancelled.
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
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.common.ScreenSize;

public class PremiumConfirmDialog extends BaseDialog {
	/** インスタンス */
	private static PremiumConfirmDialog INSTANCE = new PremiumConfirmDialog();

	/**
	 * View references found on each show in resolveContentParent and set to null by release.
	 */
	public RelativeLayout rootView;
	public RelativeLayout titleFrame;
	public TextView title;
	public RelativeLayout bodyFrame;
	public RelativeLayout messageFrame;
	public TextView message;
	public LinearLayout coinFrame;
	public ImageView coinIcon;
	public TextView coin;
	public ImageView decideButton;
	public ImageView cancelButton;
	public ImageView closeButton;

	//--------------------------------------------------------------------------------
	/**
	 * コンストラクタ
	 */
	protected PremiumConfirmDialog() {
		super();
	}

	//--------------------------------------------------------------------------------
	/**
	 * ダイアログの表示
	 */
	public static void show51(Activity activity) {
		if (PremiumConfirmDialog.INSTANCE != null) {
			PremiumConfirmDialog.INSTANCE.show(activity);
		}
	}
	
	//--------------------------------------------------------------------------------
	/**
	 * ダイアログを閉じる
	 */
	public static void dismiss() {
		if (PremiumConfirmDialog.INSTANCE != null) {
			PremiumConfirmDialog.INSTANCE.cancel();
		}
	}

	//--------------------------------------------------------------------------------
	/**
	 * @return インスタンス
	 */
	public static PremiumConfirmDialog getInstance() {
		return PremiumConfirmDialog.INSTANCE;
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
		long use = this.args.getLong("coin_use", 0);
		// A title string, when present, wins over title_id; setTitleId puts null under "title" so
		// the id is used. Both ids default to a blank string resource.
		String title = this.args.getString("title");
		int titleId = this.args.getInt("title_id", R.string.blank);
		// The message follows the same rule: setMessage stores the text and sets message_id to -1,
		// and the id is read only when no message string is set.
		String message = this.args.getString("message");
		int messageId = this.args.getInt("message_id", R.string.blank);
		// Read here to decide whether the close button stays, and read again in show for
		// Dialog.setCancelable; both reads default to true.
		boolean cancelable = this.args.getBoolean("cancelable", true);
		
		// 本体の生成
		this.rootView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_premium_confirm, null);

		this.titleFrame = (RelativeLayout)this.rootView.findViewById(R.id.dialog_premium_confirm_title_frame);
		this.title = (TextView)this.rootView.findViewById(R.id.dialog_premium_confirm_title);
		this.bodyFrame = (RelativeLayout)this.rootView.findViewById(R.id.dialog_premium_confirm_body_frame);
		this.messageFrame = (RelativeLayout)this.rootView.findViewById(R.id.dialog_premium_confirm_message_frame);
		this.message = (TextView)this.rootView.findViewById(R.id.dialog_premium_confirm_message);
		this.coinFrame = (LinearLayout)this.rootView.findViewById(R.id.dialog_premium_confirm_coin_frame);
		this.coinIcon = (ImageView)this.rootView.findViewById(R.id.dialog_premium_confirm_coin_icon);
		this.coin = (TextView)this.rootView.findViewById(R.id.dialog_premium_confirm_coin);
		this.decideButton = (ImageView)this.rootView.findViewById(R.id.dialog_premium_confirm_btn_decide);
		this.cancelButton = (ImageView)this.rootView.findViewById(R.id.dialog_premium_confirm_btn_cancel);
		this.closeButton = (ImageView)this.rootView.findViewById(R.id.dialog_premium_confirm_btn_close);

		if (title != null) {
			this.title.setText(title);
		} else {
			// Uses the int overload of setText, so titleId must be a string resource id.
			this.title.setText(titleId);
		}

		if (message == null) {
			message = context.getString(messageId);
		}
		// Only a %d slot triggers formatting with the long coin amount; text without one is shown
		// unchanged.
		if (message.contains("%d") == true) {
			this.message.setText(String.format(message, use));
		} else {
			this.message.setText(message);
		}

		if (cancelable == false) {
			// With cancelable false the close button is taken out of the root so it cannot be
			// tapped, although the field still refers to the detached view.
			this.rootView.removeView(this.closeButton);
		}

		this.coin.setText(Long.toString(use));

		// Fixed 540x350 design size; after scaling, the root keeps that size and is not stretched
		// to the screen.
		this.rootView.setLayoutParams(new ViewGroup.LayoutParams(540, 350));

		// 本体画像の拡縮
		Utility.scaleView(this.rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

		// クリック処理の設定
		this.decideButton.setOnClickListener(this);
		this.cancelButton.setOnClickListener(this);
		this.closeButton.setOnClickListener(this);

		return this.rootView;
	}

	//--------------------------------------------------------------------------------
	/**
	 * ダイアログを閉じる
	 */
	@Override
	public void cancel() {
		// Dialog.cancel also triggers onCancel and onDismiss; clearing the field afterward lets
		// the next show build a fresh dialog.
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
		// Ignored while a dialog exists; otherwise the result code and input lock are reset before
		// the views are built from the current args.
		if (this.dialog == null) {
			this.context = activity.getApplicationContext();
			this.resultCode = 0;
			this.inputLocked = false;
			
			this.contentParent = this.resolveContentParent(activity);

			this.dialog = new Dialog(activity, R.style.Theme_BlankDialog);
			this.dialog.setContentView(this.contentParent, this.contentParent.getLayoutParams());
			this.dialog.setOnDismissListener(this);
			this.dialog.setOnCancelListener(this);
			this.dialog.setOnShowListener(this);
			this.dialog.setOnKeyListener(this);
			// Reads the same cancelable arg as resolveContentParent, so whether the Dialog can be
			// cancelled matches whether the close button was kept.
			this.dialog.setCancelable(this.args.getBoolean("cancelable", true));
			this.dialog.show();
		}
	}

	/**
	 * 設定：メッセージ
	 * @param value 値
	 */
	public void setMessage(String value) {
		this.args.putString("message", value);
		this.args.putInt("message_id", -1);
	}

	//--------------------------------------------------------------------------------
	/**
	 * 保持データの解放
	 */
	@Override
	public void release() {
		super.release();

		this.rootView = null;
		this.titleFrame = null;
		this.title = null;
		this.bodyFrame = null;
		this.messageFrame = null;
		this.message = null;
		this.coinFrame = null;
		this.coinIcon = null;
		this.coin = null;
		this.decideButton = null;
		this.cancelButton = null;
		this.closeButton = null;
	}
	
	
	/**
	 * 設定：タイトルID
	 * @param value 値
	 */
	public void setTitleId(int value) {
		this.args.putString("title", null);
		this.args.putInt("title_id", value);
	}

	//--------------------------------------------------------------------------------
	/**
	 * キャンセル可否の設定
	 * @param value 設定値
	 */
	@Override
	public void setCancelable(boolean value) {
		// Only stores the flag in args, so it changes nothing for a dialog already showing and
		// applies at the next show.
		this.args.putBoolean("cancelable", value);
	}

	/**
	 * 設定：メッセージID
	 * @param value 値
	 */
	public void setMessageId(int value) {
		this.args.putString("message", null);
		this.args.putInt("message_id", value);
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
		if (this.inputLocked == false) {
			super.onClick(view);

			// The cancel and close buttons both count as close events for logging.
			super.logCloseEvent(view == this.cancelButton || view == this.closeButton);

			// Decide sets result 1 and closes with dismiss; the cancel and close buttons close
			// with cancel and set no result code in this method.
			if (view == this.decideButton) {
				this.setResultCode(1);
				this.dialog.dismiss();
			} else if (view == this.cancelButton) {
				this.dialog.cancel();
			} else if (view == this.closeButton) {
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
		super.onDismiss(dialog);
	}
}
