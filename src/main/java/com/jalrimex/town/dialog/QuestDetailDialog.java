/*
 * Shows the progress of one event quest, keyed by the "event_id" argument. It combines the
 * player's progress record from GameData with the award definition from GameTables. The count
 * reads sent/target, or "-/target" when no progress exists. The lifecycle is the same as the
 * sibling dialogs: a shared instance, show builds only when no dialog exists, and cancel nulls it.
 * The bonus button only records result 1, while close cancels.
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
import com.jalrimex.town.data.EventQuestProgress;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.TextureLoader;

public class QuestDetailDialog extends BaseDialog {

	/**
	 * Eagerly created shared instance reached through the static helpers.
	 */
	private static QuestDetailDialog instance = new QuestDetailDialog();
	public ImageView closeButton;
	public RelativeLayout root;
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
	public ImageView decideButton;

	protected QuestDetailDialog() {}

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

	public static QuestDetailDialog getInstance() {
		return instance;
	}

	@Override
	protected ViewGroup resolveContentParent(Context context) {
		//data exchange point
		String       id        = args.getString("event_id");
		// The progress record is null when the player has no entry for this event; the count
		// handles that case.
		EventQuestProgress qe    = GameData.findTagByKey(id);
		// The award definition drives every displayed field; without it the view keeps its layout
		// defaults.
		Award bg       = GameTables.findBackgroundByName(id);

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		root          = (RelativeLayout) layoutInflater.inflate(R.layout.dialog_event_quest_detail, null);
		titleFrame    = (RelativeLayout) root.findViewById(R.id.dialog_event_quest_detail_title_frame);
		title         = (TextView)       root.findViewById(R.id.dialog_event_quest_detail_title);
		bodyFrame     = (RelativeLayout) root.findViewById(R.id.dialog_event_quest_detail_body_frame);
		nameShadow    = (ImageView)      root.findViewById(R.id.dialog_event_quest_detail_name_shadow);
		nameFrame     = (LinearLayout)   root.findViewById(R.id.dialog_event_quest_detail_name_frame);
		nameIcon      = (ImageView)      root.findViewById(R.id.dialog_event_quest_detail_name_icon);
		name          = (TextView)       root.findViewById(R.id.dialog_event_quest_detail_name);
		count         = (TextView)       root.findViewById(R.id.dialog_event_quest_detail_count);
		imageFrame    = (RelativeLayout) root.findViewById(R.id.dialog_event_quest_detail_image_frame);
		image         = (ImageView)      root.findViewById(R.id.dialog_event_quest_detail_image);
		bonusFrame    = (RelativeLayout) root.findViewById(R.id.dialog_event_quest_detail_bonus_frame);
		bonusBase     = (LinearLayout)   root.findViewById(R.id.dialog_event_quest_detail_bonus_base);
		bonus         = (TextView)       root.findViewById(R.id.dialog_event_quest_detail_bonus);
		bonusButton   = (ImageView)      root.findViewById(R.id.dialog_event_quest_detail_btn_bonus);
		bonusTitleBase = (LinearLayout)  root.findViewById(R.id.dialog_event_quest_detail_bonus_title_base);
		bonusTitle    = (TextView)       root.findViewById(R.id.dialog_event_quest_detail_bonus_title);
		decideButton  = (ImageView)      root.findViewById(R.id.dialog_event_quest_detail_btn_decide);
		closeButton  = (ImageView)      root.findViewById(R.id.dialog_event_quest_detail_btn_close);
		// Fixed 790x400 design size before screen-fit scaling.
		root.setLayoutParams(new ViewGroup.LayoutParams(790, 400));

		if (bg != null) {
			name.setText(bg.name);
			image.setImageResource(bg.imageId);

			if (qe != null) {
				// With sentAt 3 and a target of 10 this shows "3/10"; with no record it shows
				// "-/10".
				count.setText(qe.sentAt + "/" + bg.targetCount);
			} else {
				count.setText("-/" + bg.targetCount);
			}

			// Only a non-negative buildingId has a bonus building whose name is looked up.
			if (bg.buildingId >= 0) {
				BuildingInfo info = GameTables.findBuilding(bg.buildingId);
				bonus.setText(TextureLoader.getString(context, info.name));
			}
		}

		Utility.scaleView(root, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		// Only the bonus and close buttons receive clicks from this dialog.
		bonusButton.setOnClickListener(this);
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

		// Building happens only when no dialog is open, so the displayed event cannot change while
		// the dialog is shown.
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
			// Always cancelable with the back key.
			dialog.setCancelable(true);
			dialog.show();
		}
	}

	@Override
	public void release() {
		super.release();
		root          = null;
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
		bonusBase     = null;
		bonus         = null;
		bonusButton   = null;
		bonusTitleBase = null;
		bonusTitle    = null;
		decideButton  = null;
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
		// Only close is logged as a close event.
		super.logCloseEvent((view == closeButton));

		if (view == bonusButton) {
			// Records result 1 without dismissing, so the dialog stays open.
			setResultCode(1);
		} else if (view == closeButton) {
			dialog.cancel();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

}
