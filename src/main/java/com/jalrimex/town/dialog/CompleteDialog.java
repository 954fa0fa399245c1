/*
 * Singleton dialog shown when an event is completed. For an event of count 4 it displays the
 * result image named by the event's hint. The "event_id" argument must be set before show11,
 * because show builds the views through resolveContentParent. The decide button dismisses with
 * result code 1. The close button cancels with the code left at 0, and release drops the view
 * references.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.MasterData;
import com.jalrimex.town.data.NamedRecord;
import com.jalrimex.town.data.Utility;

public class CompleteDialog extends BaseDialog {
	/**
	 * The single shared instance, created when the class loads; the static methods act only on it.
	 */
	private static CompleteDialog INSTANCE = new CompleteDialog();

	public RelativeLayout rootView;
	public RelativeLayout titleFrame;
	public TextView titleText;
	public RelativeLayout resultFrame;
	public ImageView resultImage;
	public RelativeLayout messageFrame;
	public TextView messageText;
	public ImageView decideButton;
	public ImageView closeButton;

	protected CompleteDialog() {}
	
	/**
	 * Opens nothing if a dialog is already showing, since show only builds while its dialog field
	 * is null.
	 */
	public static void show11(Activity activity) {
		if(INSTANCE != null) {
			INSTANCE.show(activity);
		}
	}
	
	/**
	 * Cancels the dialog and clears its field, so the next show11 inflates fresh views.
	 */
	public static void dismiss() {
		if(INSTANCE != null) {
			INSTANCE.cancel();
		}
	}
	
	public static CompleteDialog getInstance() { return INSTANCE; }

	@Override
	protected ViewGroup resolveContentParent(Context context) {
		String event_id = args.getString("event_id");
		NamedRecord event = GameData.findActivityByKey(event_id);

		rootView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_event_crop_complete, null);
		
		titleFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_event_crop_complete_title_frame);
		titleText = (TextView)rootView.findViewById(R.id.dialog_event_crop_complete_title);
		resultFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_event_crop_complete_result_frame);
		resultImage = (ImageView)rootView.findViewById(R.id.dialog_event_crop_complete_result_image);
		messageFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_event_crop_complete_message_frame);
		messageText = (TextView)rootView.findViewById(R.id.dialog_event_crop_complete_message);
		decideButton = (ImageView)rootView.findViewById(R.id.dialog_event_crop_complete_btn_decide);
		closeButton = (ImageView)rootView.findViewById(R.id.dialog_event_crop_complete_btn_close);
		
		// Only events with count 4 are cast to MasterData; for others the result image keeps its
		// layout default.
		if(event != null && event.count == 4) {
			String image = ((MasterData)event).names.hint;
			resultImage.setImageDrawable(TextureLoader.getDrawable(context, image));
		}
		
		// Base size of 500 by 450 units, which is then scaled by the screen fit factors.
		rootView.setLayoutParams(new ViewGroup.LayoutParams(500, 450));
		
		Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		decideButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
		return rootView;
	}

	@Override
	public void cancel() {
		// Nulling the field after cancelling lets show build a new dialog next time.
		if(dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}
	
	@Override
	public void show(Activity activity) {
		if(dialog == null) {
			// The application context is kept, while the activity builds the views and the Dialog.
			// The result code and input lock are reset on each open.
			context = activity.getApplicationContext();
			resultCode = 0;
			
			inputLocked = false;
			// The content is built first so its layout params can be passed to setContentView.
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

	@Override
	public void release() {
		super.release();
		
		rootView = null;
		titleFrame = null;
		titleText = null;
		resultFrame = null;
		resultImage = null;
		messageFrame = null;
		messageText = null;
		decideButton = null;
		closeButton = null;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onClick(View v) {
		// While inputLocked is set, clicks are dropped before anything is logged.
		if(inputLocked == false) {
			super.onClick(v);
			super.logCloseEvent(v == closeButton);
			
			// Decide sets result 1 and dismisses; close cancels, leaving the result at 0 as reset
			// in show.
			if(v == decideButton) {
				setResultCode(1);
				dialog.dismiss();
			}
			else {
				if(v == closeButton) {
					dialog.cancel();
				}
			}
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
