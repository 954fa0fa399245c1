/*
 * Shows a full-screen scrolling list of event quests, with one row per progress record whose
 * subject has an award definition. resolveContentParent builds the frame, and populateList clears
 * and refills the target container. show calls populateList every time, so even an already open
 * dialog gets fresh rows. Each row is tagged with its award id. Clicking a row stores that id in
 * args under "select" and sets result 1; close cancels.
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
import com.jalrimex.town.data.Award;
import com.jalrimex.town.data.EventQuestProgress;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.common.ScreenSize;

import java.util.List;

public class QuestListDialog extends BaseDialog {

	/**
	 * Eagerly created shared instance used by the static helpers.
	 */
	private static QuestListDialog instance = new QuestListDialog();

	public LinearLayout root;
	public RelativeLayout topFrame;
	public RelativeLayout titleFrame;
	public TextView title;
	public ImageView closeButton;
	public RelativeLayout bottomFrame;
	public ScrollView scroll;
	public LinearLayout target;

	protected QuestListDialog() {}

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

	public static QuestListDialog getInstance() {
		return instance;
	}

	@Override
	protected ViewGroup resolveContentParent(Context context) {

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		root        = (LinearLayout)       layoutInflater.inflate(R.layout.dialog_event_quest, null);
		topFrame    = (RelativeLayout)     root.findViewById(R.id.dialog_event_quest_top_frame);
		titleFrame  = (RelativeLayout)     root.findViewById(R.id.dialog_event_quest_title_frame);
		title       = (TextView)           root.findViewById(R.id.dialog_event_quest_title);
		closeButton = (ImageView)          root.findViewById(R.id.dialog_event_quest_btn_close);
		bottomFrame = (RelativeLayout)     root.findViewById(R.id.dialog_event_quest_bottom_frame);
		scroll      = (ScrollView)         root.findViewById(R.id.dialog_event_quest_scroll);
		target      = (LinearLayout)       root.findViewById(R.id.dialog_event_quest_target);
		// The 800x480 size is scaled, and the width and height are then overwritten with the
		// visible screen bounds so the frame fills the screen.
		root.setLayoutParams(new ViewGroup.LayoutParams(800, 480));
		Utility.scaleView(root, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		root.getLayoutParams().width  = ScreenSize.getVisibleRight();
		root.getLayoutParams().height = ScreenSize.getVisibleBottom();
		// Needed because the layout params were changed in place rather than replaced.
		root.requestLayout();

		closeButton.setOnClickListener(this);
		return root;
	}

	/**
	 * Requires an award for qe.subject; populateList skips quests without one, so bg is not null
	 * here.
	 */
	protected ViewGroup createContentView(Context context, EventQuestProgress qe) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		RelativeLayout content   = (RelativeLayout) layoutInflater.inflate(R.layout.dialog_event_quest_content, null);
		TextView       name      = (TextView)       content.findViewById(R.id.dialog_event_quest_content_name);
		TextView       count     = (TextView)       content.findViewById(R.id.dialog_event_quest_content_count);
		Award bg        = GameTables.findBackgroundByName(qe.subject);
		// Each row has a 750x105 design size before scaling.
		content.setLayoutParams(new RelativeLayout.LayoutParams(750, 105));
		// The tag holds the award id, and onClick casts it back to String.
		content.setTag(bg.id);
		name.setText(bg.name);
		count.setText(qe.sentAt + "/" + bg.targetCount);
		Utility.scaleView(content, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		// Rows share this dialog's click handler; onClick tells them apart by the row layout's
		// root id.
		content.setOnClickListener(QuestListDialog.this);
		return content;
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
			dialog.setCancelable(true);
			dialog.show();
		}
		// Runs outside the null guard, so every show rebuilds the rows, including while the dialog
		// is already open.
		populateList(activity);
	}

	protected ViewGroup populateList(Context context) {
		List<EventQuestProgress> events = GameData.getTagList();
		ViewGroup content;
		EventQuestProgress qe;
		// Clearing first keeps repeated calls from stacking duplicate rows.
		clearList();

		for (int i = 0; i < events.size(); i++) {
			qe = events.get(i);
			// Progress entries without an award definition get no row.
			if(GameTables.findBackgroundByName(qe.subject)==null) {
				continue;
			}
			content = createContentView(context, qe);
			target.addView(content);
		}
		return target;
	}

	@Override
	public void release() {
		super.release();
		// The list must be cleared before target is nulled, because clearList reads target.
		clearList();
		root        = null;
		topFrame    = null;
		titleFrame  = null;
		title       = null;
		closeButton = null;
		bottomFrame = null;
		scroll      = null;
		target      = null;
	}

	protected void clearList() {
		ViewGroup parent = target;
        // The loop only reads children; all removal happens afterwards, so the indices stay valid.
        for (int i = 0; i < parent.getChildCount(); i++ ) {
        	View child = parent.getChildAt(i);
        	Utility.releaseView(child);
        }
		parent.removeAllViews();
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
		// Only close is logged as a close event, not row taps.
		super.logCloseEvent((view == closeButton));

		if (view == closeButton) {
			dialog.cancel();
		} else if (view.getId()== R.id.dialog_event_quest_content_root) {
			String key = (String) view.getTag();
			args.putString("select", key);
			setResultCode(1);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
