/*
 * Shows a quest-complete popup for the award named by the "id" argument. The popup shows the
 * award's name, image, full completion count and bonus building name, plus a fixed reward amount
 * for each share button. The lifecycle matches the other dialogs: a shared instance, show builds
 * only when no dialog exists, and cancel drops the dialog so the next show rebuilds it. The
 * Facebook button returns result 1 and the Twitter button returns result 2, both by dismissing.
 * Close cancels and keeps result 0.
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
import com.jalrimex.town.data.Award;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.TextureLoader;

public class QuestClearDialog extends BaseDialog {

	/**
	 * Eagerly created shared instance used by the static helpers.
	 */
	private static QuestClearDialog instance = new QuestClearDialog();

	public ImageView checkIcon;
	public ImageView labelIcon;
	public LinearLayout buttonFrame;
	public RelativeLayout facebookButton;
	public TextView facebookMoney;
	public RelativeLayout twitterButton;
	public TextView twitterMoney;
	public ImageView okButton;
	public ImageView closeButton;
	public RelativeLayout root;
	public RelativeLayout baseFrame;
	public RelativeLayout titleFrame;
	public TextView title;
	public RelativeLayout bodyFrame;
	public ImageView nameShadow;
	public LinearLayout nameFrame;
	public ImageView nameIcon;
	public TextView name;
	public TextView count;
	public RelativeLayout imageFrame;
	public ImageView image;
	public RelativeLayout bonusFrame;
	public LinearLayout bonusBase;
	public TextView bonus;
	public ImageView bonusButton;
	public LinearLayout bonusTitleBase;
	public TextView bonusTitle;

	protected QuestClearDialog() {}

	public static void showDialog(Activity activity) {

		if (instance != null) {
			instance.show(activity);
		}
	}

	public static void hide() {

		if (instance != null) {
			instance.cancel();
		}
	}

	public static QuestClearDialog getInstance() {

		return instance;
	}

	@Override
	protected ViewGroup resolveContentParent(Context context) {
		//data exchange point
		String id        = args.getString("id");
		GameData.findTagByKey(id);
		// The award lookup may return null; in that case every text and image keeps its layout
		// default.
		Award bg       = GameTables.findBackgroundByName(id);

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		root          = (RelativeLayout) layoutInflater.inflate(R.layout.dialog_event_quest_clear, null);
		baseFrame    = (RelativeLayout) root.findViewById(R.id.dialog_event_quest_clear_base);
		titleFrame    = (RelativeLayout) root.findViewById(R.id.dialog_event_quest_clear_title_frame);
		title         = (TextView) root.findViewById(R.id.dialog_event_quest_clear_title);
		bodyFrame     = (RelativeLayout) root.findViewById(R.id.dialog_event_quest_clear_body_frame);
		nameShadow    = (ImageView) root.findViewById(R.id.dialog_event_quest_clear_name_shadow);
		nameFrame     = (LinearLayout) root.findViewById(R.id.dialog_event_quest_clear_name_frame);
		nameIcon      = (ImageView) root.findViewById(R.id.dialog_event_quest_clear_name_icon);
		name = (TextView) root.findViewById(R.id.dialog_event_quest_clear_name);
		count         = (TextView) root.findViewById(R.id.dialog_event_quest_clear_count);
		imageFrame    = (RelativeLayout) root.findViewById(R.id.dialog_event_quest_clear_image_frame);
		image         = (ImageView) root.findViewById(R.id.dialog_event_quest_clear_image);
		bonusFrame    = (RelativeLayout) root.findViewById(R.id.dialog_event_quest_clear_bonus_frame);
		bonusBase     = (LinearLayout) root.findViewById(R.id.dialog_event_quest_clear_bonus_base);
		bonus         = (TextView) root.findViewById(R.id.dialog_event_quest_clear_bonus);
		bonusButton   = (ImageView) root.findViewById(R.id.dialog_event_quest_clear_btn_bonus);
		bonusTitleBase = (LinearLayout) root.findViewById(R.id.dialog_event_quest_clear_bonus_title_base);
		bonusTitle    = (TextView) root.findViewById(R.id.dialog_event_quest_clear_bonus_title);
		checkIcon     = (ImageView) root.findViewById(R.id.dialog_event_quest_clear_check);
		labelIcon     = (ImageView) root.findViewById(R.id.dialog_event_quest_clear_label);
		buttonFrame   = (LinearLayout) root.findViewById(R.id.dialog_event_quest_clear_button_frame);
		facebookButton = (RelativeLayout) root.findViewById(R.id.dialog_event_quest_clear_btn_facebook);
		facebookMoney = (TextView) root.findViewById(R.id.dialog_event_quest_clear_btn_facebook_money);
		twitterButton = (RelativeLayout) root.findViewById(R.id.dialog_event_quest_clear_btn_twitter);
		twitterMoney  = (TextView) root.findViewById(R.id.dialog_event_quest_clear_btn_twitter_money);
		okButton      = (ImageView) root.findViewById(R.id.dialog_event_quest_clear_btn_ok);
		closeButton  = (ImageView) root.findViewById(R.id.dialog_event_quest_clear_btn_close);
		// Fixed 800x480 design size, scaled after the award data is filled in.
		root.setLayoutParams(new ViewGroup.LayoutParams(800, 480));

		if (bg != null) {
			name.setText(bg.name);
			image.setImageResource(bg.imageId);
			// Shows the target on both sides because the quest is complete, so a target of 10
			// prints "10/10".
			count.setText(bg.targetCount + "/" + bg.targetCount);
			// A negative buildingId means the award has no building, and the bonus text is left as
			// laid out.
			if (bg.buildingId >= 0) {
				BuildingInfo info = GameTables.findBuilding(bg.buildingId);
				bonus.setText(TextureLoader.getString(context, info.name));
			}
			// Both share rewards are the constant 500, printed as "500".
			facebookMoney.setText(Integer.toString(500));
			twitterMoney.setText(Integer.toString(500));
		}

		Utility.scaleView(root, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

		// Click listeners are attached only to the two share buttons and close, so onClick only
		// handles those three.
		facebookButton.setOnClickListener(this);
		twitterButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		return root;
	}

	@Override
	public void cancel() {

		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}

	@Override
	public void show(Activity activity) {

		// Repeated show calls while the dialog is open are ignored; the state is reset only when a
		// new dialog is built.
		if (dialog == null) {
			context = activity.getApplicationContext();
			resultCode = 0;
			inputLocked = false;
			contentParent = resolveContentParent(activity);

			dialog = new Dialog(activity, R.style.Theme_BlankDialog);
			dialog.setContentView(contentParent, contentParent.getLayoutParams());
			dialog.setOnDismissListener(this);
			dialog.setOnCancelListener(this);
			dialog.setOnShowListener(this);
			dialog.setOnKeyListener(this);
			// This dialog is always cancelable with the back key, regardless of args.
			dialog.setCancelable(true);
			dialog.show();
		}
	}

	@Override
	public void release() {
		super.release();
		root          = null;
		baseFrame    = null;
		titleFrame    = null;
		title         = null;
		bodyFrame     = null;
		nameShadow    = null;
		nameFrame     = null;
		nameIcon      = null;
		name          = null;
		count         = null;
		imageFrame    = null;
		image         = null;
		bonusFrame    = null;
		bonusBase      = null;
		bonus         = null;
		bonusButton    = null;
		bonusTitleBase = null;
		bonusTitle    = null;
		checkIcon     = null;
		labelIcon     = null;
		buttonFrame   = null;
		facebookButton = null;
		facebookMoney = null;
		twitterButton  = null;
		twitterMoney  = null;
		okButton       = null;
		closeButton  = null;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onClick(View view) {
		if (inputLocked == true) {
			return;
		}
		super.onClick(view);
		// Only the close button counts as a close event for logging.
		super.logCloseEvent((view == closeButton));

		// The checks are separate ifs, but a view matches at most one because each field is a
		// distinct view.
		if (view == facebookButton) {
			// The result code is set before dismiss so the dismiss listener reports which share
			// was chosen.
			setResultCode(1);
			dialog.dismiss();
		}
		if (view == twitterButton) {
			setResultCode(2);
			dialog.dismiss();
		}
		if (view == closeButton) {
			// Cancel leaves the result code at the 0 that show set.
			dialog.cancel();
		}

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
