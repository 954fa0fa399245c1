/*
 * Shows the level-up notice: the new level, icons for up to seven products chosen by a bit set,
 * and one reward taken from a LevelUpReward. The reward must be handed in with
 * getInstance().setReward before showDialog, because resolveContentParent reads its fields while
 * building the views. Both share buttons are hidden and lose their listeners, so only OK and close
 * respond, and each of them cancels the dialog. Once the window is visible, onShow starts the
 * frame animation on the level effect image.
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
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.ItemInfo2;
import com.jalrimex.town.data.LevelUpReward;
import com.jalrimex.town.data.Utility;

public class LevelUpDialog extends BaseDialog implements DialogInterface.OnShowListener{
	private static LevelUpDialog instance = new LevelUpDialog();
	
	public static void showDialog(Activity activity){
		if (instance != null){ instance.show(activity); }
	}
	
	public static void dismiss(){
		if (instance != null){ instance.cancel(); }
	}

	/**
	 * Gives callers the shared instance so setReward can be called before showDialog.
	 */
	public static LevelUpDialog getInstance() {
		return instance;
	}
	
	public RelativeLayout root;
	public RelativeLayout baseFrame;
	protected LevelUpDialog(){
	}
	
	/**
	 * quantity, index and scale are reset to 1, 0 and 0 on each show.
	 */
	public int quantity;
	public int index;
	public double scale;
	public RelativeLayout titleFrame;
	public TextView titleText;
	public RelativeLayout bodyFrame;
	public LinearLayout infoFrame;
	public TextView productText;
	public LinearLayout productFrame;
	public ImageView productIcon1;
	public ImageView productIcon2;
	public ImageView productIcon3;
	public ImageView productIcon4;
	public ImageView productIcon5;
	public ImageView productIcon6;
	public ImageView productIcon7;
	public LinearLayout rewardFrame;
	public ImageView rewardIcon;
	public ImageView levelEffect;
	public LinearLayout buttonFrame;
	public ImageView spareIcon1, spareIcon2, spareIcon3;
	public RelativeLayout facebookButton;
	public TextView facebookMoney;
	public RelativeLayout twitterButton;
	public TextView twitterMoney;
	public TextView levelText;
	public TextView levelText1;
	public TextView levelText2;
	public LinearLayout rewardBase;
	public LinearLayout productBase;
	public RelativeLayout levelBase;
	public TextView rewardCount;
	public TextView rewardText;
	public ImageView btnOk;
	public ImageView btnClose;
	public LinearLayout levelFrame;
	/**
	 * Set by setReward and read only while the views are built, so changing it after show does not
	 * alter the open dialog.
	 */
	LevelUpReward reward;
	
	@Override
	protected ViewGroup resolveContentParent(Context context) {
		LevelUpReward reward = this.reward;
		// "level" is shown as plain digits; "product" is a bit set where bit 0 maps to
		// productIcon1 and bit 6 to productIcon7.
		int level = args.getInt("level");
		int productId = args.getInt("product");
		root = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_levelup, null);
		baseFrame = (RelativeLayout)root.findViewById(R.id.dialog_levelup_base);
		titleFrame = (RelativeLayout)root.findViewById(R.id.dialog_levelup_title_frame);

		titleText = (TextView) root.findViewById(R.id.dialog_levelup_title);
		bodyFrame = (RelativeLayout)root.findViewById(R.id.dialog_levelup_body);
		levelFrame = (LinearLayout) root.findViewById(R.id.dialog_levelup_level_frame);
		levelText1 = (TextView) root.findViewById(R.id.dialog_levelup_level_text1);
		levelBase = (RelativeLayout) root.findViewById(R.id.dialog_levelup_level_base);
		levelText = (TextView) root.findViewById(R.id.dialog_levelup_level);
		levelEffect = (ImageView) root.findViewById(R.id.dialog_levelup_level_effect);
		levelText2 = (TextView) root.findViewById(R.id.dialog_levelup_level_text2);
		infoFrame = (LinearLayout) root.findViewById(R.id.dialog_levelup_info_frame);
		productBase = (LinearLayout) root.findViewById(R.id.dialog_levelup_product_base);
		productText = (TextView) root.findViewById(R.id.dialog_levelup_product_text);
		productFrame = (LinearLayout) root.findViewById(R.id.dialog_levelup_product_frame);
		productIcon1 = (ImageView) root.findViewById(R.id.dialog_levelup_product_icon1);
		productIcon2 = (ImageView) root.findViewById(R.id.dialog_levelup_product_icon2);
		productIcon3 = (ImageView) root.findViewById(R.id.dialog_levelup_product_icon3);
		productIcon4 = (ImageView) root.findViewById(R.id.dialog_levelup_product_icon4);
		productIcon5 = (ImageView) root.findViewById(R.id.dialog_levelup_product_icon5);
		productIcon6 = (ImageView) root.findViewById(R.id.dialog_levelup_product_icon6);
		productIcon7 = (ImageView) root.findViewById(R.id.dialog_levelup_product_icon7);
		rewardBase = (LinearLayout) root.findViewById(R.id.dialog_levelup_reward_base);
		rewardText = (TextView) root.findViewById(R.id.dialog_levelup_reward_text);
		rewardFrame = (LinearLayout) root.findViewById(R.id.dialog_levelup_reward_frame);
		rewardIcon = (ImageView) root.findViewById(R.id.dialog_levelup_reward_icon);
		rewardCount = (TextView) root.findViewById(R.id.dialog_levelup_reward_count);
		buttonFrame = (LinearLayout) root.findViewById(R.id.dialog_levelup_button_frame);
		facebookButton = (RelativeLayout) root.findViewById(R.id.dialog_levelup_btn_facebook);
		facebookMoney = (TextView) root.findViewById(R.id.dialog_levelup_btn_facebook_money);
		twitterButton = (RelativeLayout) root.findViewById(R.id.dialog_levelup_btn_twitter);
		twitterMoney = (TextView) root.findViewById(R.id.dialog_levelup_btn_twitter_money);
		btnOk = (ImageView) root.findViewById(R.id.dialog_levelup_btn_ok);
		btnClose = (ImageView) root.findViewById(R.id.dialog_levelup_btn_close);

		// Lookups run only for positive ids, and the branches below use the building or the item
		// only under the same positive-id test, so a null result is never read.
		BuildingInfo buildingInfo = reward.buildingId > 0 ? GameTables.findBuilding(reward.buildingId) : null;
		ItemInfo2 item = reward.itemId > 0 ? GameTables.getItem(reward.itemId) : null;

		levelText.setText(Integer.toString(level));

		//プロダクトのビットフラグに応じてアイコンを表示する
		int p1, mask;
		p1 = productId;
		// With mask 0, ~mask has every bit set, so the next test is simply whether productId is
		// zero, which hides the whole product row.
		mask = 0;

		if ((p1 & ~mask) == 0) {
			productBase.setVisibility(View.GONE);
		}

		// Each clear bit hides its icon: productId 5 (binary 101) keeps icons 1 and 3 and hides 2,
		// 4, 5, 6 and 7.
		if ((p1 & 1) == 0) {
			productIcon1.setVisibility(View.GONE);
		}

		if ((p1 & 1 << 1) == 0) {
			productIcon2.setVisibility(View.GONE);
		}

		if ((p1 & 1 << 2) == 0) {
			productIcon3.setVisibility(View.GONE);
		}

		if ((p1 & 1 << 3) == 0) {
			productIcon4.setVisibility(View.GONE);
		}

		if ((p1 & 1 << 4) == 0) {
			productIcon5.setVisibility(View.GONE);
		}

		if ((p1 & 1 << 5) == 0) {
			productIcon6.setVisibility(View.GONE);
		}

		if ((p1 & 1 << 6) == 0) {
			productIcon7.setVisibility(View.GONE);
		}
		//画像変更
		if (reward.coin > 0) {
			// Icon priority is coin, then money, then exp, then building, then item; only the
			// first positive kind is shown, and with none of them the whole reward block is
			// hidden.
			rewardIcon.setImageResource(R.drawable.common_coin01_a);
		} else {
			if (reward.money > 0) {
				rewardIcon.setImageResource(R.drawable.levelup_coin01_a);
			} else {
				if (reward.exp > 0) {
					rewardIcon.setImageResource(R.drawable.bldlist_exp01_a);
				} else {
					if(reward.buildingId > 0) {
						rewardIcon.setImageDrawable(TextureLoader.getDrawable(context, buildingInfo.descriptionKey));
					} else {
						if (reward.itemId > 0) {
							rewardIcon.setImageDrawable(TextureLoader.getDrawable(context, item.description));
						} else {
							rewardBase.setVisibility(View.GONE);
						}
					}
				}
			}
		}

		//もらえる数
		if (reward.coin > 0) {
			// The count follows the same priority as the icon, so both describe one kind: a reward
			// with coin 0 and money 200 shows the money icon with 200.
			rewardCount.setText(Utility.formatWithSeparators(reward.coin, 3));
		} else {
			if (reward.money > 0) {
				rewardCount.setText(Utility.formatWithSeparators(reward.money, 3));
			} else {
				if (reward.exp > 0) {
					rewardCount.setText(Utility.formatWithSeparators(reward.exp, 3));
				} else {
					if(reward.buildingId > 0) {
						rewardCount.setText(Utility.formatWithSeparators(reward.buildingQuantity, 3));
						// A single building shows only its picture and the count appears only for
						// 2 or more, while an item count is shown even when it is 1.
						if(reward.buildingQuantity <= 1) {rewardCount.setVisibility(View.GONE);}
					} else { if (reward.itemId > 0) {
						rewardCount.setText(Utility.formatWithSeparators(reward.itemQuantity, 3));
					} else {
						rewardCount.setVisibility(View.GONE);
					}}
				}
			}
		}

		// Both share amounts are fixed at 500 here instead of being taken from the reward.
		facebookMoney.setText(Integer.toString(500));
		twitterMoney.setText(Integer.toString(500));

		//ダイアログの基準サイズ
		root.setLayoutParams(new ViewGroup.LayoutParams(800,480));
		//ボタンクリック群。
		facebookButton.setOnClickListener(this);
		twitterButton.setOnClickListener(this);
		btnClose.setOnClickListener(this);

		//共有ボタンを隠してOKボタンを表示
		facebookButton.setVisibility(View.GONE);
		// The listeners attached just above are removed again, so the share branches in onClick
		// cannot fire from these hidden buttons.
		facebookButton.setOnClickListener(null);
		twitterButton.setVisibility(View.GONE);
		twitterButton.setOnClickListener(null);
		// OK is shown and wired here in place of the share buttons.
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setOnClickListener(this);

		//サイズ補正
		baseFrame.getLayoutParams().height -= 50;

		//ビューの調整
		Utility.scaleView(root, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

		// The returned root carries the 800 by 480 base size set above, which show passes to
		// setContentView.
		return root;
	}
	
	@Override
	public void cancel() {
		if (dialog != null){
			dialog.cancel();
			dialog = null;
		}
	}
	
	@Override
	public void show(Activity activity){
		// Builds only when no dialog is held; quantity, index and scale are reset before
		// resolveContentParent runs.
		if (dialog == null){
			context = activity.getApplicationContext();
			resultCode = 0;
			inputLocked = false;
			quantity = 1;
			index = 0;
			scale = 0;
			contentParent = resolveContentParent(activity);
			dialog = new Dialog(activity, R.style.Theme_BlankDialog);
			dialog.setContentView(contentParent, contentParent.getLayoutParams());
			dialog.setOnDismissListener(this);
			dialog.setOnCancelListener(this);
			dialog.setOnShowListener(this);
			dialog.setOnKeyListener(this);
			dialog.setCancelable(true);
			dialog.show();
		}
	}

	/**
	 * Call before show; the value stays until replaced, so a later show reuses it unless a new
	 * reward is set.
	 */
	public void setReward(LevelUpReward reward) {
		this.reward = reward;
	}

	@Override
	public void release() {
		// Clears every view reference after the base cleanup; the reward is kept.
		super.release();
		root = null;

		baseFrame = null;
		titleFrame = null;
		titleText = null;
		bodyFrame = null;
		infoFrame = null;
		productText = null;
		productFrame = null;
		productIcon1 = null;
		productIcon2 = null;
		productIcon3 = null;
		productIcon4 = null;
		productIcon5 = null;
		productIcon6 = null;
		productIcon7 = null;
		rewardFrame = null;
		rewardIcon = null;
		levelEffect = null;
		buttonFrame = null;
		spareIcon1 = null;
		spareIcon2 = null;
		spareIcon3 = null;
		facebookButton = null;
		facebookMoney = null;
		twitterButton = null;
		twitterMoney = null;
		levelFrame = null;
		levelText = null;
		levelText1 = null;
		levelText2 = null;
		rewardBase = null;
		productBase = null;
		levelBase = null;
		rewardCount = null;
		rewardText = null;
		btnOk = null;
		btnClose = null;

	}

	@Override
	public void onCancel(DialogInterface arg0) {
		super.onCancel(arg0);
	}

	@Override
	public void onClick(View view){
		if (!inputLocked){
			super.onClick(view);
			// Logged on every click, true only for the close button.
			super.logCloseEvent(view == btnClose);
			if (view == facebookButton) {
				setResultCode(1);
				dialog.dismiss();
			}
			if (view == twitterButton) {
				setResultCode(2);
				dialog.dismiss();
			}
			// OK and close both cancel without setting a code, so the caller sees the 0 set in
			// show; codes 1 and 2 come only from the share buttons.
			if (view == btnOk) {
				dialog.cancel();
			}
			if (view == btnClose) {
				dialog.cancel();
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		super.onDismiss(arg0);
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// The animation is started only once the dialog is showing; the null check skips it after
		// release has cleared levelEffect.
		super.onShow(dialog);

		//アニメーション開始。
		if (levelEffect != null){
			((AnimationDrawable)levelEffect.getDrawable()).start();
		}
	}
}
