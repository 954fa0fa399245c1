/*
 * Shows a shared dialog listing premium features as content blocks inside a scroll view, each with
 * a name, a price and a lock marker. Boolean args decide which of the first five blocks are
 * unlocked. A locked block shows its lock view and gets no click listener, so it cannot be chosen.
 * A tap on an unlocked block sets result codes 1 to 5 for blocks 1 to 5 and dismisses, and the
 * close button cancels. The view tree is inflated again on each show, so lock states never carry
 * over from an earlier showing.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.common.ScreenSize;

/**
 * All static entry points go through the one INSTANCE, so its Dialog field decides whether a
 * showing already exists.
 */
public class PremiumFeatureDialog extends BaseDialog {
	/** インスタンス */
	private static PremiumFeatureDialog INSTANCE = new PremiumFeatureDialog();

	//--------------------------------------------------------------------------------
	public RelativeLayout rootView;
	/**
	 * View references filled by resolveContentParent on every show and cleared by release; each
	 * numbered block has a container, a tappable base, a name, a price row and a lock view.
	 */
	public RelativeLayout titleFrame;
	public TextView title;
	public RelativeLayout bodyFrame;
	public ScrollView scrollView;
	public RelativeLayout targetFrame;
	/**
	 * Block 1 follows enable_profitup, and tapping its base gives result 1.
	 */
	public RelativeLayout content1;
	public RelativeLayout content1Base;
	public TextView content1Name;
	public LinearLayout content1PriceFrame;
	public ImageView content1PriceIcon;
	public TextView content1Price;
	public ImageView content1Lock;
	/**
	 * Block 2 follows enable_collectall and gives result 2.
	 */
	public RelativeLayout content2;
	public RelativeLayout content2Base;
	public TextView content2Name;
	public LinearLayout content2PriceFrame;
	public ImageView content2PriceIcon;
	public TextView content2Price;
	public ImageView content2Lock;
	/**
	 * Block 3 follows enable_storeall and gives result 3.
	 */
	public RelativeLayout content3;
	public RelativeLayout content3Base;
	public TextView content3Name;
	public LinearLayout content3PriceFrame;
	public ImageView content3PriceIcon;
	public TextView content3Price;
	public ImageView content3Lock;
	/**
	 * Block 4 follows enable_newmap and gives result 4; its lock is a frame holding an icon and a
	 * level text instead of a single image.
	 */
	public RelativeLayout content4;
	public RelativeLayout content4Base;
	public TextView content4Name;
	public LinearLayout content4PriceFrame;
	public ImageView content4PriceIcon;
	public TextView content4Price;
	/**
	 * Only this frame's visibility is changed here; the icon and level text inside it are left as
	 * inflated.
	 */
	public RelativeLayout content4LockFrame;
	public LinearLayout content4LockBase;
	public ImageView content4LockIcon;
	public TextView content4LockLevel;
	/**
	 * Block 5 follows enable_drop_up and gives result 5.
	 */
	public RelativeLayout content5;
	public RelativeLayout content5Base;
	public TextView content5Name;
	public LinearLayout content5PriceFrame;
	public ImageView content5PriceIcon;
	public TextView content5Price;
	public ImageView content5Lock;
	public RelativeLayout content6;
	public RelativeLayout content6Base;
	public TextView content6Name;
	public LinearLayout content6PriceFrame;
	public ImageView content6PriceIcon;
	public TextView content6Price;
	public ImageView content6Lock;
	public ImageView closeButton;

	//--------------------------------------------------------------------------------
	
	/**
	 * ダイアログの表示
	 */
	public static void show52(Activity activity) {
		// Does nothing new if a dialog is already showing, because show checks the Dialog field.
		if (PremiumFeatureDialog.INSTANCE != null) {
			PremiumFeatureDialog.INSTANCE.show(activity);
		}
	}
	
	//--------------------------------------------------------------------------------
	/**
	 * ダイアログを閉じる
	 */
	public static void dismiss() {
		// Cancels through the instance, which also clears its Dialog field.
		if (PremiumFeatureDialog.INSTANCE != null) {
			PremiumFeatureDialog.INSTANCE.cancel();
		}
	}
	
	//--------------------------------------------------------------------------------
	/**
	 * @return インスタンス
	 */
	public static PremiumFeatureDialog getInstance() {
		return PremiumFeatureDialog.INSTANCE;
	}
	
	//--------------------------------------------------------------------------------
	/**
	 * コンストラクタ
	 */
	protected PremiumFeatureDialog() {
		super();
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
		boolean isEnableProfitup = this.args.getBoolean("enable_profitup");
		// Bundle.getBoolean without a default returns false for a missing key, so any feature the
		// caller did not enable shows as locked.
		boolean isEnableCollectall = this.args.getBoolean("enable_collectall");
		boolean isEnableStoreall = this.args.getBoolean("enable_storeall");
		boolean isEnableNewmap = this.args.getBoolean("enable_newmap");
		boolean isEnableDropUp = this.args.getBoolean("enable_drop_up");

		// 本体の生成
		this.rootView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_premium, null);

		// Every id is looked up in rootView, the tree just inflated, so these references always
		// belong to the current showing.
		this.titleFrame = (RelativeLayout)this.rootView.findViewById(R.id.dialog_premium_title_frame);
		this.title = (TextView)this.rootView.findViewById(R.id.dialog_premium_title);
		this.bodyFrame = (RelativeLayout)this.rootView.findViewById(R.id.dialog_premium_body_frame);
		this.scrollView = (ScrollView)this.rootView.findViewById(R.id.dialog_premium_scroll);
		this.targetFrame = (RelativeLayout)this.rootView.findViewById(R.id.dialog_premium_target);
		this.content1 = (RelativeLayout)this.rootView.findViewById(R.id.dialog_premium_content1);
		this.content1Base = (RelativeLayout)this.rootView.findViewById(R.id.dialog_premium_content1_base);
		this.content1Name = (TextView)this.rootView.findViewById(R.id.dialog_premium_content1_name);
		this.content1PriceFrame = (LinearLayout)this.rootView.findViewById(R.id.dialog_premium_content1_price_frame);
		this.content1PriceIcon = (ImageView)this.rootView.findViewById(R.id.dialog_premium_content1_price_icon);
		this.content1Price = (TextView)this.rootView.findViewById(R.id.dialog_premium_content1_price);
		this.content1Lock = (ImageView)this.rootView.findViewById(R.id.dialog_premium_content1_lock);
		this.content2 = (RelativeLayout)this.rootView.findViewById(R.id.dialog_premium_content2);
		this.content2Base = (RelativeLayout)this.rootView.findViewById(R.id.dialog_premium_content2_base);
		this.content2Name = (TextView)this.rootView.findViewById(R.id.dialog_premium_content2_name);
		this.content2PriceFrame = (LinearLayout)this.rootView.findViewById(R.id.dialog_premium_content2_price_frame);
		this.content2PriceIcon = (ImageView)this.rootView.findViewById(R.id.dialog_premium_content2_price_icon);
		this.content2Price = (TextView)this.rootView.findViewById(R.id.dialog_premium_content2_price);
		this.content2Lock = (ImageView)this.rootView.findViewById(R.id.dialog_premium_content2_lock);
		this.content3 = (RelativeLayout)this.rootView.findViewById(R.id.dialog_premium_content3);
		this.content3Base = (RelativeLayout)this.rootView.findViewById(R.id.dialog_premium_content3_base);
		this.content3Name = (TextView)this.rootView.findViewById(R.id.dialog_premium_content3_name);
		this.content3PriceFrame = (LinearLayout)this.rootView.findViewById(R.id.dialog_premium_content3_price_frame);
		this.content3PriceIcon = (ImageView)this.rootView.findViewById(R.id.dialog_premium_content3_price_icon);
		this.content3Price = (TextView)this.rootView.findViewById(R.id.dialog_premium_content3_price);
		this.content3Lock = (ImageView)this.rootView.findViewById(R.id.dialog_premium_content3_lock);
		this.content4 = (RelativeLayout)this.rootView.findViewById(R.id.dialog_premium_content4);
		this.content4Base = (RelativeLayout)this.rootView.findViewById(R.id.dialog_premium_content4_base);
		this.content4Name = (TextView)this.rootView.findViewById(R.id.dialog_premium_content4_name);
		this.content4PriceFrame = (LinearLayout)this.rootView.findViewById(R.id.dialog_premium_content4_price_frame);
		this.content4PriceIcon = (ImageView)this.rootView.findViewById(R.id.dialog_premium_content4_price_icon);
		this.content4Price = (TextView)this.rootView.findViewById(R.id.dialog_premium_content4_price);
		this.content4LockFrame = (RelativeLayout)this.rootView.findViewById(R.id.dialog_premium_content4_lock_frame);
		this.content4LockBase = (LinearLayout)this.rootView.findViewById(R.id.dialog_premium_content4_lock_base);
		this.content4LockIcon = (ImageView)this.rootView.findViewById(R.id.dialog_premium_content4_lock_icon);
		this.content4LockLevel = (TextView)this.rootView.findViewById(R.id.dialog_premium_content4_lock_level);
		this.content5 = (RelativeLayout)this.rootView.findViewById(R.id.dialog_premium_content5);
		this.content5Base = (RelativeLayout)this.rootView.findViewById(R.id.dialog_premium_content5_base);
		this.content5Name = (TextView)this.rootView.findViewById(R.id.dialog_premium_content5_name);
		this.content5PriceFrame = (LinearLayout)this.rootView.findViewById(R.id.dialog_premium_content5_price_frame);
		this.content5PriceIcon = (ImageView)this.rootView.findViewById(R.id.dialog_premium_content5_price_icon);
		this.content5Price = (TextView)this.rootView.findViewById(R.id.dialog_premium_content5_price);
		this.content5Lock = (ImageView)this.rootView.findViewById(R.id.dialog_premium_content5_lock);
		this.content6 = (RelativeLayout)this.rootView.findViewById(R.id.dialog_premium_content6);
		this.content6Base = (RelativeLayout)this.rootView.findViewById(R.id.dialog_premium_content6_base);
		this.content6Name = (TextView)this.rootView.findViewById(R.id.dialog_premium_content6_name);
		this.content6PriceFrame = (LinearLayout)this.rootView.findViewById(R.id.dialog_premium_content6_price_frame);
		this.content6PriceIcon = (ImageView)this.rootView.findViewById(R.id.dialog_premium_content6_price_icon);
		this.content6Price = (TextView)this.rootView.findViewById(R.id.dialog_premium_content6_price);
		this.content6Lock = (ImageView)this.rootView.findViewById(R.id.dialog_premium_content6_lock);
		this.closeButton = (ImageView)this.rootView.findViewById(R.id.dialog_premium_btn_close);

		GameData.getUserInfo();
		GameTables.findByCode(GameData.getBuildingCount());
		
		// 無料開放解禁状況
		if (isEnableProfitup == false) {
			// Locks are only ever made visible here; because the layout is inflated again on each
			// show, an enabled block keeps the lock visibility the layout starts with.
			this.content1Lock.setVisibility(View.VISIBLE);
		}
		if (isEnableCollectall == false) {
			this.content2Lock.setVisibility(View.VISIBLE);
		}
		if (isEnableStoreall == false) {
			this.content3Lock.setVisibility(View.VISIBLE);
		}
		if (isEnableNewmap == false) {
			// Block 4 reveals its whole lock frame rather than a single lock image.
			this.content4LockFrame.setVisibility(View.VISIBLE);
		}
		if (isEnableDropUp == false) {
			this.content5Lock.setVisibility(View.VISIBLE);
		}

		// Fixed 775x355 design size, scaled by the screen fit factors and not stretched afterward.
		this.rootView.setLayoutParams(new ViewGroup.LayoutParams(775, 355));

		// 本体画像の拡縮
		Utility.scaleView(this.rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

		// クリック処理の設定
		if (isEnableProfitup == true) {
			// Listeners go only on enabled bases, matching the lock checks above, so onClick never
			// receives a tap from a locked block.
			this.content1Base.setOnClickListener(this);
		}
		if (isEnableCollectall == true) {
			this.content2Base.setOnClickListener(this);
		}
		if (isEnableStoreall == true) {
			this.content3Base.setOnClickListener(this);
		}
		if (isEnableNewmap == true) {
			this.content4Base.setOnClickListener(this);
		}
		if (isEnableDropUp == true) {
			this.content5Base.setOnClickListener(this);
		}
		// The close button is always wired, so the dialog can be closed whatever the locks.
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
		// the next show rebuild the dialog.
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
		// resolveContentParent reads the current args.
		if (this.dialog == null) {
			this.context = activity.getApplicationContext();
			this.resultCode = 0;
			this.inputLocked = false;

			this.contentParent = this.resolveContentParent(activity);

			this.dialog = new Dialog(activity, R.style.Theme_BlankDialog);
			// The root's layout params are passed so the dialog content takes the size set in
			// resolveContentParent.
			this.dialog.setContentView(this.contentParent, this.contentParent.getLayoutParams());
			this.dialog.setOnDismissListener(this);
			this.dialog.setOnCancelListener(this);
			this.dialog.setOnShowListener(this);
			this.dialog.setOnKeyListener(this);
			// Cancelling is always allowed here, whatever the feature locks.
			this.dialog.setCancelable(true);
			this.dialog.show();
		}
	}

	//--------------------------------------------------------------------------------
	/**
	 * 保持データの解放
	 */
	@Override
	public void release() {
		// The base data is released first, then every view reference is cleared so the shared
		// instance holds no views of a closed dialog.
		super.release();

		this.rootView = null;
		this.titleFrame = null;
		this.title = null;
		this.bodyFrame = null;
		this.scrollView = null;
		this.targetFrame = null;
		this.content1 = null;
		this.content1Base = null;
		this.content1Name = null;
		this.content1PriceFrame = null;
		this.content1PriceIcon = null;
		this.content1Price = null;
		this.content1Lock = null;
		this.content2 = null;
		this.content2Base = null;
		this.content2Name = null;
		this.content2PriceFrame = null;
		this.content2PriceIcon = null;
		this.content2Price = null;
		this.content2Lock = null;
		this.content3 = null;
		this.content3Base = null;
		this.content3Name = null;
		this.content3PriceFrame = null;
		this.content3PriceIcon = null;
		this.content3Price = null;
		this.content3Lock = null;
		this.content4 = null;
		this.content4Base = null;
		this.content4Name = null;
		this.content4PriceFrame = null;
		this.content4PriceIcon = null;
		this.content4Price = null;
		this.content4LockFrame = null;
		this.content4LockBase = null;
		this.content4LockIcon = null;
		this.content4LockLevel = null;
		this.content5 = null;
		this.content5Base = null;
		this.content5Name = null;
		this.content5PriceFrame = null;
		this.content5PriceIcon = null;
		this.content5Price = null;
		this.content5Lock = null;
		this.content6 = null;
		this.content6Base = null;
		this.content6Name = null;
		this.content6PriceFrame = null;
		this.content6PriceIcon = null;
		this.content6Price = null;
		this.content6Lock = null;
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
		// Taps are ignored while inputLocked is set; show resets it to false each time.
		if (this.inputLocked == false) {
			super.onClick(view);

			// Only the close button counts as a close event for logging, and it is reported before
			// the branches run.
			super.logCloseEvent(view == this.closeButton);

			// Each enabled base maps to its block number as the result code, e.g. content3Base
			// gives 3. The dialog is dismissed rather than cancelled, so onCancel does not run for
			// a choice.
			if (view == this.content1Base) {
				this.setResultCode(1);
				this.dialog.dismiss();
			} else if (view == this.content2Base) {
				this.setResultCode(2);
				this.dialog.dismiss();
			} else if (view == this.content3Base) {
				this.setResultCode(3);
				this.dialog.dismiss();
			} else if (view == this.content4Base) {
				this.setResultCode(4);
				this.dialog.dismiss();
			} else if (view == this.content5Base) {
				this.setResultCode(5);
				this.dialog.dismiss();
			} else if (view == this.closeButton) {
				// The close button cancels, which runs onCancel before onDismiss, and this method
				// sets no result code for it.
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
