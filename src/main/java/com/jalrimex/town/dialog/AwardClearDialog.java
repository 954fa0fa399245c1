/*
 * Singleton dialog that announces an award tier reached for a combo, built again each time it
 * opens. The static show12 call reaches show, which does nothing while a dialog is open; otherwise
 * it resets state, has resolveContentParent build the content, and wraps that content in a new
 * Dialog. resolveContentParent looks up the award from the "id" and "rank" arguments. It fills the
 * picture, the trophy art, the message and up to three bonus rows, then scales the tree to the
 * screen. The ok and close buttons cancel the dialog, and cancel drops the Dialog so the next show
 * builds a fresh one. onShow starts the trophy effect animation.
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
import com.jalrimex.town.data.AwardLevel;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Utility;

public class AwardClearDialog extends BaseDialog {
	/**
	 * Created eagerly; show12, hide and getInstance all use this one object, so every caller
	 * shares its view fields and dialog state.
	 */
	private static AwardClearDialog instance = new AwardClearDialog();

	public RelativeLayout rootView;
	public RelativeLayout baseLayout;
	public RelativeLayout titleFrame;
	public TextView titleText;
	public RelativeLayout bodyFrame;
	public LinearLayout infoBase;
	public RelativeLayout imageFrame;
	public ImageView awardImage;
	public ImageView imageBorder;
	public RelativeLayout trophyFrame;
	public ImageView trophyImage;
	public ImageView trophyEffect;
	public TextView messageText;

	public LinearLayout bonusBase;
	public LinearLayout bonusContent1;
	public ImageView bonusIcon1;
	public TextView bonusText1;
	public LinearLayout bonusContent2;
	public ImageView bonusIcon2;
	public TextView bonusText2;
	public LinearLayout bonusContent3;
	public ImageView bonusIcon3;
	public TextView bonusText3;
	public LinearLayout bonusTitleBase;
	public TextView bonusTitle;

	public LinearLayout buttonFrame;
	public RelativeLayout facebookButton;
	public TextView facebookMoney;
	public RelativeLayout twitterButton;
	public TextView twitterMoney;
	public ImageView okButton;
	public ImageView closeButton;

	public ImageView extraIcon1;
	public ImageView extraIcon2;
	public ImageView extraIcon3;

	/**
	 * rank, count and ratio are reset by show to 1, 0 and 0.0 before each new dialog is built.
	 */
	public int rank;
	public int count;
	public double ratio;

	/**
	 * Protected, so outside callers reach the dialog through the static instance.
	 */
	protected AwardClearDialog() {
		super();
	}

	/**
	 * Delegates to show, which returns without effect while a dialog is already open.
	 */
	public static void show12(Activity activity) {
		if (instance != null) {
			instance.show(activity);
		}
	}

	/**
	 * Cancels through the instance; cancel also clears the dialog field, so a later show12 builds
	 * new views.
	 */
	public static void hide() {
		if (instance != null) {
			instance.cancel();
		}
	}

	public static AwardClearDialog getInstance() {
		return instance;
	}

	/**
	 * Called by show before the Dialog exists. The returned view must carry layout params, because
	 * show passes them to setContentView; they are set to 800x480 before scaling.
	 */
	@Override
	protected ViewGroup resolveContentParent(Context context) {
		// 賞品画像を読み込む
		int comboType = this.args.getInt("id");
		// The rank picks the trophy art and the rank name: 1 is bronze, 2 silver, 3 gold. Any
		// other value keeps the layout's trophy image and leaves the name empty.
		int comboRank = this.args.getInt("rank");
		AwardLevel award = GameTables.findCombo(comboType, comboRank);

		// 条件を満たす景品が存在しない場合は、一番最初の景品を使用する
		if (award == null) {
			// When no combo matches this rank, the first entry listed for the combo type is shown
			// instead.
			award = GameTables.getMissionsOfType(comboType)[0];
		}

		// Viewを取得する
		LayoutInflater inflater = LayoutInflater.from(context);

		// Inflated with no parent, so the root's XML layout attributes are not applied; explicit
		// params are set further down.
		this.rootView = (RelativeLayout) inflater.inflate(R.layout.dialog_award_clear, null);

		this.baseLayout = (RelativeLayout) rootView.findViewById(R.id.dialog_award_clear_base);
		this.titleFrame = (RelativeLayout) rootView.findViewById(R.id.dialog_award_clear_title_frame);
		this.titleText = (TextView) rootView.findViewById(R.id.dialog_award_clear_title);
		this.bodyFrame = (RelativeLayout) rootView.findViewById(R.id.dialog_award_clear_body_frame);
		this.infoBase = (LinearLayout) rootView.findViewById(R.id.dialog_award_clear_info_base);
		this.imageFrame = (RelativeLayout) rootView.findViewById(R.id.dialog_award_clear_image_frame);
		this.awardImage = (ImageView) rootView.findViewById(R.id.dialog_award_clear_image);
		this.imageBorder = (ImageView) rootView.findViewById(R.id.dialog_award_clear_image_border);
		this.trophyFrame = (RelativeLayout) rootView.findViewById(R.id.dialog_award_clear_trophy_frame);
		this.trophyImage = (ImageView) rootView.findViewById(R.id.dialog_award_clear_trophy_image);
		this.trophyEffect = (ImageView) rootView.findViewById(R.id.dialog_award_clear_trophy_effect);
		this.messageText = (TextView) rootView.findViewById(R.id.dialog_award_clear_text);

		this.bonusBase = (LinearLayout) rootView.findViewById(R.id.dialog_award_clear_bonus_base);
		this.bonusContent1 = (LinearLayout) rootView.findViewById(R.id.dialog_award_clear_bonus_content1);
		this.bonusIcon1 = (ImageView) rootView.findViewById(R.id.dialog_award_clear_bonus_icon1);
		this.bonusText1 = (TextView) rootView.findViewById(R.id.dialog_award_clear_bonus_text1);
		this.bonusContent2 = (LinearLayout) rootView.findViewById(R.id.dialog_award_clear_bonus_content2);
		this.bonusIcon2 = (ImageView) rootView.findViewById(R.id.dialog_award_clear_bonus_icon2);
		this.bonusText2 = (TextView) rootView.findViewById(R.id.dialog_award_clear_bonus_text2);
		this.bonusContent3 = (LinearLayout) rootView.findViewById(R.id.dialog_award_clear_bonus_content3);
		this.bonusIcon3 = (ImageView) rootView.findViewById(R.id.dialog_award_clear_bonus_icon3);
		this.bonusText3 = (TextView) rootView.findViewById(R.id.dialog_award_clear_bonus_text3);
		this.bonusTitleBase = (LinearLayout) rootView.findViewById(R.id.dialog_award_clear_bonus_title_base);
		this.bonusTitle = (TextView) rootView.findViewById(R.id.dialog_award_clear_bonus_title);

		this.buttonFrame = (LinearLayout) rootView.findViewById(R.id.dialog_award_clear_button_frame);
		this.facebookButton = (RelativeLayout) rootView.findViewById(R.id.dialog_award_clear_btn_facebook);
		this.facebookMoney = (TextView) rootView.findViewById(R.id.dialog_award_clear_btn_facebook_money);
		this.twitterButton = (RelativeLayout) rootView.findViewById(R.id.dialog_award_clear_btn_twitter);
		this.twitterMoney = (TextView) rootView.findViewById(R.id.dialog_award_clear_btn_twitter_money);
		this.okButton = (ImageView) rootView.findViewById(R.id.dialog_award_clear_btn_ok);
		this.closeButton = (ImageView) rootView.findViewById(R.id.dialog_award_clear_btn_close);

		// With no award, nothing is filled in and the views keep what the layout defines.
		if (award != null) {
			// 賞品画像
			this.awardImage.setImageDrawable(TextureLoader.getDrawable(context, award.description));
			// Both share labels show the fixed amount 500.
			this.facebookMoney.setText(Integer.toString(500));
			this.twitterMoney.setText(Integer.toString(500));

			// リソースをロードする
			if (comboRank == 1) {
				// Each rank sets a matching pair of foreground and background images on the same
				// trophy view.
				this.trophyImage.setImageResource(R.drawable.award_trophy02_a);
				this.trophyImage.setBackgroundResource(R.drawable.award_trophy06_a);
			}
			else if (comboRank == 2) {
				this.trophyImage.setImageResource(R.drawable.award_trophy03_a);
				this.trophyImage.setBackgroundResource(R.drawable.award_trophy05_a);
			}
			else if (comboRank == 3) {
				this.trophyImage.setImageResource(R.drawable.award_trophy04_a);
				this.trophyImage.setBackgroundResource(R.drawable.award_trophy01_a);
			}

			// Stays empty for ranks outside 1 to 3, so the message then gets an empty name.
			String rankName = "";

			if (comboRank == 1) {
				rankName = context.getString(R.string.text_trophy_bronze);
			}
			else if (comboRank == 2) {
				rankName = context.getString(R.string.text_trophy_silver);
			}
			else if (comboRank == 3) {
				rankName = context.getString(R.string.text_trophy_gold);
			}

			// The format string takes two values: the award's name, looked up from sizeType, and
			// the rank name.
			this.messageText.setText(String.format(context.getString(R.string.text_window_131), TextureLoader.getString(context, award.sizeType), rankName));

			// 報酬
			if (award.buildTime > 0) {
				this.bonusContent1.setVisibility(View.VISIBLE);
				this.bonusIcon1.setImageResource(R.drawable.bldlist_coin03);
				this.bonusText1.setText(Utility.formatWithSeparators(award.buildTime, 3));
			}

			// maxLevel goes to slot 3 and capacity to slot 2. The slots are fixed views, so
			// filling them out of order does not change where they appear.
			if (award.maxLevel > 0) {
				this.bonusContent3.setVisibility(View.VISIBLE);
				this.bonusIcon3.setImageResource(R.drawable.bldlist_coin04);
				this.bonusText3.setText(Utility.formatWithSeparators(award.maxLevel, 3));
			}

			if (award.capacity > 0) {
				this.bonusContent2.setVisibility(View.VISIBLE);
				this.bonusIcon2.setImageResource(R.drawable.bldlist_exp01_a);
				this.bonusText2.setText(Utility.formatWithSeparators(award.capacity, 3));
			}
		}

		// リソースを設定する
		this.rootView.setLayoutParams(new ViewGroup.LayoutParams(800, 480));

		// ボタンを設定する
		this.facebookButton.setOnClickListener(this);
		// The share buttons' listeners are removed again just below, so only the ok and close
		// buttons reach onClick.
		this.twitterButton.setOnClickListener(this);
		this.closeButton.setOnClickListener(this);

		// 共有ボタンは非表示にする
		this.facebookButton.setVisibility(View.GONE);
		// The share buttons are hidden and detached together, so neither can be clicked while they
		// are invisible.
		this.facebookButton.setOnClickListener(null);
		this.twitterButton.setVisibility(View.GONE);
		this.twitterButton.setOnClickListener(null);

		this.okButton.setVisibility(View.VISIBLE);
		this.okButton.setOnClickListener(this);

		// The base height is cut by 50 from its current layout value before the whole tree is
		// scaled.
		this.baseLayout.getLayoutParams().height = this.baseLayout.getLayoutParams().height - 50;

		// 拡大
		Utility.scaleView(this.rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

		// Returns the root view, which show sizes by its 800x480 params.
		return this.rootView;
	}

	/**
	 * The null check makes repeated hide calls harmless. Clearing the field is what lets show
	 * build again, while the view fields stay set until release.
	 */
	@Override
	public void cancel() {
		// ダイアログを破棄する
		if (this.dialog != null) {
			this.dialog.cancel();
			this.dialog = null;
		}
	}

	/**
	 * The application context is stored, but the activity itself inflates and hosts the Dialog.
	 * The content is resolved first because setContentView needs it. The listeners are registered
	 * before show() so that onShow reaches this object.
	 */
	@Override
	public void show(Activity activity) {
		if (this.dialog == null) {
			this.context = activity.getApplicationContext();
			this.resultCode = 0;
			this.inputLocked = false;
			this.rank = 1;
			this.count = 0;
			this.ratio = 0.0;

			this.contentParent = resolveContentParent(activity);
			this.dialog = new Dialog(activity, R.style.Theme_BlankDialog);
			this.dialog.setContentView(this.contentParent, this.contentParent.getLayoutParams());
			this.dialog.setOnDismissListener(this);
			this.dialog.setOnCancelListener(this);
			this.dialog.setOnShowListener(this);
			this.dialog.setOnKeyListener(this);
			// Cancelable, so the back key cancels the dialog and goes through onCancel, as the ok
			// and close buttons do.
			this.dialog.setCancelable(true);
			this.dialog.show();
		}
	}

	/**
	 * Runs the base release first, then drops every view reference held by this dialog.
	 */
	@Override
	public void release() {
		super.release();

		this.rootView = null;
		this.baseLayout = null;
		this.titleFrame = null;
		this.titleText = null;
		this.bodyFrame = null;
		this.infoBase = null;
		this.imageFrame = null;
		this.awardImage = null;
		this.imageBorder = null;
		this.trophyFrame = null;
		this.trophyImage = null;
		this.trophyEffect = null;
		this.messageText = null;

		this.bonusBase = null;
		this.bonusContent1 = null;
		this.bonusIcon1 = null;
		this.bonusText1 = null;
		this.bonusContent2 = null;
		this.bonusIcon2 = null;
		this.bonusText2 = null;
		this.bonusContent3 = null;
		this.bonusIcon3 = null;
		this.bonusText3 = null;
		this.bonusTitleBase = null;
		this.bonusTitle = null;

		this.buttonFrame = null;
		this.facebookButton = null;
		this.facebookMoney = null;
		this.twitterButton = null;
		this.twitterMoney = null;
		this.okButton = null;
		this.closeButton = null;

		this.extraIcon1 = null;
		this.extraIcon2 = null;
		this.extraIcon3 = null;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	/**
	 * Clicks are ignored while inputLocked is set. The base handling and the close log run before
	 * the branches, and the log flag is true only for the close button.
	 */
	@Override
	public void onClick(View v) {
		if (!this.inputLocked) {
			super.onClick(v);
			super.logCloseEvent(v == this.closeButton);

			if (v == this.facebookButton) {
				// Result codes 1 and 2 tell the two share buttons apart; dismiss is used here
				// instead of cancel.
				setResultCode(1);
				this.dialog.dismiss();
			}

			if (v == this.twitterButton) {
				setResultCode(2);
				this.dialog.dismiss();
			}

			if (v == this.okButton) {
				this.dialog.cancel();
			}

			if (v == this.closeButton) {
				this.dialog.cancel();
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	/**
	 * The animation is started once the window is shown. The cast requires the effect view's
	 * drawable to be an AnimationDrawable.
	 */
	@Override
	public void onShow(DialogInterface dialog) {
		super.onShow(dialog);

		if (this.trophyEffect != null) {
			AnimationDrawable dr = (AnimationDrawable) trophyEffect.getDrawable();
			dr.start();
		}
	}
}
