/*
 * Builds and shows one shared dialog describing a single award. The id in the dialog's arguments
 * selects an award entry and its tier table. The current tier sets the picture, title, text,
 * progress gauge, up to three trophy icons and the reward rows. showDialog and hide forward to the
 * static instance. show inflates a fresh layout through resolveContentParent only while no dialog
 * is open, and cancel drops the Dialog so the next show rebuilds it.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ClipDrawable;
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
import com.jalrimex.town.data.AwardEntry;
import com.jalrimex.town.data.AwardLevel;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Utility;

public class AwardDetailDialog
	extends		BaseDialog
{
	/** 唯一のクラスインスタンス */
	private static AwardDetailDialog	instance = new AwardDetailDialog();


	/*************************************************************************
	 * フィールド変数
	 *************************************************************************/

	public RelativeLayout	layout;
	/**
	 * Filled by resolveContentParent from a newly inflated layout on each show and set back to
	 * null by release, so they are null before the first show.
	 */
	public RelativeLayout	titleFrame;
	public TextView			title;
	public RelativeLayout	bodyFrame;
	public RelativeLayout	imageFrame;
	public ImageView		image;
	public ImageView		imageBorder;
	public RelativeLayout	gaugeBase;
	public ImageView		gauge;
	public ImageView		gaugeFrame;
	public TextView			gaugeText;
	public RelativeLayout	textBase;
	public TextView			text;
	public LinearLayout		trophyFrame;
	public ImageView		trophy1;
	public ImageView		trophy2;
	public ImageView		trophy3;
	public RelativeLayout	bonusFrame;
	public LinearLayout		bonusBase;
	public LinearLayout		bonusContent1;
	public ImageView		bonusIcon1;
	public TextView			bonusText1;
	public LinearLayout		bonusContent2;
	public ImageView		bonusIcon2;
	public TextView			bonusText2;
	public LinearLayout		bonusContent3;
	public ImageView		bonusIcon3;
	public TextView			bonusText3;
	public LinearLayout		bonusTitleBase;
	public TextView			bonusTitle;
	public RelativeLayout	completeFrame;
	public ImageView		completeImage;
	public ImageView		okButton;
	public ImageView		closeButton;


	/*************************************************************************
	 * コンストラクタ
	 *************************************************************************/

	/** コンストラクタ */
	protected AwardDetailDialog()
	{
	}


	/*************************************************************************
	 * クラスメソッド
	 *************************************************************************/

	/*
	 * AwardDetailDialog を表示します。
	 */
	public static void showDialog(Activity activity)
	{
		if(instance != null)
		{
			instance.show(activity);
		}
	}


	/*
	 * AwardDetailDialog を非表示にします。
	 */
	public static void hide()
	{
		if(instance != null)
		{
			instance.cancel();
		}
	}


	/*
	 * AwardDetailDialog クラスのインスタンスを取得します。
	 */
	public static AwardDetailDialog getInstance()
	{
		return(instance);
	}


	/*************************************************************************
	 * オーバライドメソッド
	 *************************************************************************/

	/*
	 * ダイアログの画面を生成します。
	 */
	@Override
	protected ViewGroup resolveContentParent(Context context)
	{
		int                     id;
		int                     level;
		AwardEntry              award;
		AwardLevel[]            details;
		int                     res;
		int                     bg;
		ViewGroup.LayoutParams  param;


		// 引数からアワードを検索します。
		id      = args.getInt("id");
		// args must hold an int under "id"; the same id looks up both the award entry and its
		// table of tiers.
		award   = GameData.findMessageById(id);
		details = GameTables.getMissionsOfType(id);
		// award.state counts tiers already reached; once it reaches the table length the last tier
		// is shown, e.g. with three tiers a state of 3 gives level 2, while a state of 1 gives
		// level 1, the second tier.
		if(award.state < details.length)
		{
			level = award.state;
		} else
		{
			level = details.length - 1;
		}

		// 画面を生成します。
		layout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_award_detail, null);


		// ダイアログ中の部品を変数に割り当てます。
		titleFrame    = (RelativeLayout)layout.findViewById(R.id.dialog_award_detail_title_frame);
		title         = (TextView)layout.findViewById(R.id.dialog_award_detail_title);
		bodyFrame     = (RelativeLayout)layout.findViewById(R.id.dialog_award_detail_body_frame);
		imageFrame    = (RelativeLayout)layout.findViewById(R.id.dialog_award_detail_image_frame);
		image         = (ImageView)layout.findViewById(R.id.dialog_award_detail_image);
		imageBorder   = (ImageView)layout.findViewById(R.id.dialog_award_detail_image_border);
		gaugeBase     = (RelativeLayout)layout.findViewById(R.id.dialog_award_detail_gauge_base);
		gauge         = (ImageView)layout.findViewById(R.id.dialog_award_detail_gauge);
		gaugeFrame    = (ImageView)layout.findViewById(R.id.dialog_award_detail_gauge_frame);
		gaugeText     = (TextView)layout.findViewById(R.id.dialog_award_detail_gauge_text);
		textBase      = (RelativeLayout)layout.findViewById(R.id.dialog_award_detail_text_base);
		text          = (TextView)layout.findViewById(R.id.dialog_award_detail_text);
		trophyFrame   = (LinearLayout)layout.findViewById(R.id.dialog_award_detail_trophy_frame);
		trophy1       = (ImageView)layout.findViewById(R.id.dialog_award_detail_trophy1);
		trophy2       = (ImageView)layout.findViewById(R.id.dialog_award_detail_trophy2);
		trophy3       = (ImageView)layout.findViewById(R.id.dialog_award_detail_trophy3);
		bonusFrame    = (RelativeLayout)layout.findViewById(R.id.dialog_award_detail_bonus_frame);
		bonusBase     = (LinearLayout)layout.findViewById(R.id.dialog_award_detail_bonus_base);
		bonusContent1 = (LinearLayout)layout.findViewById(R.id.dialog_award_detail_bonus_content1);
		bonusIcon1    = (ImageView)layout.findViewById(R.id.dialog_award_detail_bonus_icon1);
		bonusText1    = (TextView)layout.findViewById(R.id.dialog_award_detail_bonus_text1);
		bonusContent2 = (LinearLayout)layout.findViewById(R.id.dialog_award_detail_bonus_content2);
		bonusIcon2    = (ImageView)layout.findViewById(R.id.dialog_award_detail_bonus_icon2);
		bonusText2    = (TextView)layout.findViewById(R.id.dialog_award_detail_bonus_text2);
		bonusContent3 = (LinearLayout)layout.findViewById(R.id.dialog_award_detail_bonus_content3);
		bonusIcon3    = (ImageView)layout.findViewById(R.id.dialog_award_detail_bonus_icon3);
		bonusText3    = (TextView)layout.findViewById(R.id.dialog_award_detail_bonus_text3);
		bonusTitleBase= (LinearLayout)layout.findViewById(R.id.dialog_award_detail_bonus_title_base);
		bonusTitle    = (TextView)layout.findViewById(R.id.dialog_award_detail_bonus_title);
		completeFrame = (RelativeLayout)layout.findViewById(R.id.dialog_award_detail_complete_frame);
		completeImage = (ImageView)layout.findViewById(R.id.dialog_award_detail_complete_image);
		okButton      = (ImageView)layout.findViewById(R.id.dialog_award_detail_btn_ok);
		closeButton   = (ImageView)layout.findViewById(R.id.dialog_award_detail_btn_close);


		// 画面の内容を計算します。

		String image_name = (award.detail < details[level].cost) ? details[level].typeName : details[level].description;
		// The picture is named by typeName while progress is below the tier target and by
		// description once it is met, e.g. detail 80 against cost 100 picks typeName, detail 100
		// picks description.
		image.setImageDrawable(TextureLoader.getDrawable(context, image_name));

		// sizeType and attrType are resolved through TextureLoader.getString; the body text is
		// overwritten later if the award is complete.
		title.setText(TextureLoader.getString(context, details[level].sizeType));

		text.setText(TextureLoader.getString(context, details[level].attrType));


		// 目標値が1以下の特定のアワードは達成数の代わりに「-」を表示します。
		gaugeText.setText(Utility.formatWithSeparators(award.detail, 3));
		// The dash replaces the count only when the tier target is at most 1 and the tier's
		// buildingId is 3034; other tiers keep the formatted count. The gauge drawable must be a
		// ClipDrawable, whose level 0 to 10000 is progress scaled to the target, e.g. 45 of 60
		// gives 7500.
		if(details[level].cost <= 1 &&
		   details[level].buildingId == 3034)
		{
			gaugeText.setText("-");
			gaugeText.setVisibility(View.VISIBLE);
		}else{
			gaugeText.setVisibility(View.VISIBLE);
		}

		((ClipDrawable)gauge.getDrawable()).setLevel((int)(award.detail * 10000 / details[level].cost));


		// トロフィーの数だけを表示します。
		if(details.length < 1)
		{
			// One trophy slot is shown per tier, up to three; a two-tier table hides trophy3.
			trophy1.setVisibility(View.GONE);
		} else
		{
			trophy1.setVisibility(View.VISIBLE);
		}
		if(details.length < 2)
		{
			trophy2.setVisibility(View.GONE);
		} else
		{
			trophy2.setVisibility(View.VISIBLE);
		}
		if(details.length < 3)
		{
			trophy3.setVisibility(View.GONE);
		} else
		{
			trophy3.setVisibility(View.VISIBLE);
		}


		// 現在到達しているトロフィーだけ着色します。(それ以降は透明)
		for(int i = 0; i < details.length; i++)
		{
			// Each tier starts as a blank face over the default ring, and only tiers below
			// award.state get a coloured face. For example, with state 2 and three tiers, trophies
			// 1 and 2 are coloured and trophy 3 shows only its ring. A name outside 1 to 3 keeps
			// the defaults.
			res = R.drawable.blank;
			bg  = R.drawable.award_trophy01_a;
			if(i < award.state)
			{
				// トロフィー部分を着色します。
				if(details[i].name == 1)
				{
					res = R.drawable.award_trophy02_a;
				} else
				if(details[i].name == 2)
				{
					res = R.drawable.award_trophy03_a;
				} else
				if(details[i].name == 3)
				{
					res = R.drawable.award_trophy04_a;
				}
			}

			// 背景丸を着色します。
			if(details[i].name == 1)
			{
				// The background follows the tier's name value whether or not the tier is reached.
				bg = R.drawable.award_trophy06_a;
			} else
			if(details[i].name == 2)
			{
				bg = R.drawable.award_trophy05_a;
			} else
			if(details[i].name == 3)
			{
				bg = R.drawable.award_trophy01_a;
			}

			// Only indexes 0 to 2 map to views; any later tier is computed and ignored.
			if(i == 0)
			{
				trophy1.setImageResource(res);
				trophy1.setBackgroundResource(bg);
			} else
			if(i == 1)
			{
				trophy2.setImageResource(res);
				trophy2.setBackgroundResource(bg);
			} else
			if(i == 2)
			{
				trophy3.setImageResource(res);
				trophy3.setBackgroundResource(bg);
			}
		}


		// 報酬を表示します。

		if(details[level].buildTime > 0)
		{
			// Reward rows are only switched on here, never off, so rows for zero rewards keep the
			// visibility of the freshly inflated layout. Row 1 shows buildTime, row 3 maxLevel and
			// row 2 capacity.
			bonusContent1.setVisibility(View.VISIBLE);
			bonusIcon1.setImageResource(R.drawable.bldlist_coin03);
			bonusText1.setText(Utility.formatWithSeparators(details[level].buildTime, 3));
		}

		if(details[level].maxLevel > 0)
		{
			bonusContent3.setVisibility(View.VISIBLE);
			bonusIcon3.setImageResource(R.drawable.bldlist_coin04);
			bonusText3.setText(Utility.formatWithSeparators(details[level].maxLevel, 3));
		}

		if(details[level].capacity > 0)
		{
			bonusContent2.setVisibility(View.VISIBLE);
			bonusIcon2.setImageResource(R.drawable.bldlist_exp01_a);
			bonusText2.setText(Utility.formatWithSeparators(details[level].capacity, 3));
		}


		// 完結の場合はミッションがないことを表現します。
		if(award.state >= details.length)
		{
			// 完結しました。^^
			text.setText(context.getString(R.string.text_window_160, TextureLoader.getString(context, details[level].sizeType)));
			// On completion (state at or past the table length, with level on the last tier), the
			// text is replaced with text_window_160, filled with the last tier's title. The reward
			// area is then hidden and the completion frame shown.
			bonusFrame.setVisibility(View.GONE);
			completeFrame.setVisibility(View.VISIBLE);
		}


		// 画面解像度に合わせてリサイズします。
		param = new ViewGroup.LayoutParams(720, 400);
		// The root gets a fixed 720 by 400 size that show hands to setContentView, then
		// Utility.scaleView applies the ScreenSize fit factors.
		layout.setLayoutParams(param);
		Utility.scaleView(layout, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());


		// ボタンにイベントリスナを割り当てます。
		okButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);


		return(layout);
	}


	/*
	 * ダイアログをキャンセルします。
	 */
	@Override
	public void cancel()
	{
		// Clearing dialog lets the next show build a new Dialog and layout; with nothing open this
		// does nothing.
		if(dialog != null)
		{
			dialog.cancel();
			dialog = null;
		}
	}


	/*
	 * メッセージボックスを表示します。
	 */
	@Override
	public void show(Activity activity)
	{
		// While a dialog is open, a second show is ignored. The application context is stored, but
		// the layout is inflated with the activity and the Dialog uses Theme_BlankDialog.
		if(dialog == null)
		{
			// 画面を生成します。
			context       = activity.getApplicationContext();
			resultCode    = 0;
			inputLocked   = false;
			contentParent = resolveContentParent(activity);

			// ダイアログを表示します。
			dialog = new Dialog(activity, R.style.Theme_BlankDialog);
			dialog.setContentView(contentParent, contentParent.getLayoutParams());

			// This object receives dismiss, cancel, show and key events; the cancel and dismiss
			// overrides below pass them on to BaseDialog.
			dialog.setOnDismissListener(this);
			dialog.setOnCancelListener(this);
			dialog.setOnShowListener(this);
			dialog.setOnKeyListener(this);
			dialog.setCancelable(true);

			dialog.show();
		}
	}


	/*
	 * ダイアログのリソースを解放します。
	 */
	@Override
	public void release()
	{
		// BaseDialog cleanup runs first, then every view reference is dropped; a later show
		// inflates and assigns new views.
		super.release();

		layout        = null;
		titleFrame    = null;
		title         = null;
		bodyFrame     = null;
		imageFrame    = null;
		image         = null;
		imageBorder   = null;
		gaugeBase     = null;
		gauge         = null;
		gaugeFrame    = null;
		gaugeText     = null;
		textBase      = null;
		text          = null;
		trophyFrame   = null;
		trophy1       = null;
		trophy2       = null;
		trophy3       = null;
		bonusFrame    = null;
		bonusBase     = null;
		bonusContent1 = null;
		bonusIcon1    = null;
		bonusText1    = null;
		bonusContent2 = null;
		bonusIcon2    = null;
		bonusText2    = null;
		bonusContent3 = null;
		bonusIcon3    = null;
		bonusText3    = null;
		bonusTitleBase= null;
		bonusTitle    = null;
		completeFrame = null;
		completeImage = null;
		okButton      = null;
		closeButton   = null;
	}


	/*
	 * ダイアログのキャンセルイベントが発生すると呼び出されます。
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
	}


	/*
	 * ダイアログのボタンがクリックされると呼び出されます。
	 */
	@Override
	public void onClick(View view)
	{
		// 入力を受け付けなくなっていたら何もしない。
		if(inputLocked == false)
		{
			// Clicks after input is locked are ignored; logCloseEvent gets true only for the close
			// button.
			super.onClick(view);

			super.logCloseEvent(view == closeButton);

			// このサブクラスに依存した処理を行います。
			if(view == okButton)
			{
				// OK records result 1 and dismisses; close only cancels and sets no code here.
				setResultCode(1);
				dialog.dismiss();
			} else
			if(view == closeButton)
			{
				dialog.cancel();
			}
		}
	}


	/*
	 * ダイアログが閉じると呼び出されます。
	 */
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
	}
}
