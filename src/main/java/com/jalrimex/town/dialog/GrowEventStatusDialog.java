/*
 * Shows the growth status of one farming-event building: its crop's name and image and the time
 * left until harvest, with a quick button and a close button. One shared instance is reached
 * through showDialog and cancelDialog. show() builds the view from args "index" through
 * resolveContentParent only when no dialog exists, so calling it again while the dialog is open
 * does nothing. The quick button sets result code 1 and dismisses, the close button cancels, and
 * cancel() clears the dialog so that the next show rebuilds it.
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
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.CropInfo;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.TextureLoader;

/**
 * @class GrowEventStatusDialog
 * 農業イベントの育成状況画面
 * */
public class GrowEventStatusDialog extends BaseDialog {
	private static GrowEventStatusDialog instance = new GrowEventStatusDialog();
	
	public RelativeLayout rootView;
	public RelativeLayout nameFrame;
	public TextView nameText;
	public RelativeLayout dataFrame;
	public LinearLayout textFrame;
	public RelativeLayout timeGrowFrame;
	public TextView timeGrowLabel;
	public TextView timeGrowText;
	public RelativeLayout imageFrame;
	public ImageView imageView;
	public LinearLayout buttonFrame;
	public ImageView quickButton;
	public ImageView closeButton;
	
	protected GrowEventStatusDialog() {
    }
	
	public static void showDialog(Activity activity) {
		if (instance != null) {
			instance.show(activity);
		}
	}
	
	public static void cancelDialog() {
		if (instance != null) {
			instance.cancel();
		}
	}
	
	public static GrowEventStatusDialog getInstance() {
		return instance;
	}
	
	@Override
	protected ViewGroup resolveContentParent(Context context) {
		// The building is looked up each time the view is built, so the name, image and remaining
		// time reflect the moment of show(). Nothing here updates the time while the dialog stays
		// open.
		int index = args.getInt("index");
		
		rootView =
				(RelativeLayout)LayoutInflater.from(context).inflate(
						R.layout.dialog_grow_event_status, null);
		nameFrame	  = (RelativeLayout)rootView.findViewById(
				R.id.dialog_grow_event_status_name_frame);
		nameText	  = (TextView)rootView.findViewById(
				R.id.dialog_grow_event_status_name);
		dataFrame		  = (RelativeLayout)rootView.findViewById(
				R.id.dialog_grow_event_status_data_frame);
		textFrame	  = (LinearLayout)rootView.findViewById(
				R.id.dialog_grow_event_status_text_frame);
		timeGrowFrame = (RelativeLayout)rootView.findViewById(
				R.id.dialog_grow_event_status_time_grow_frame);
		timeGrowLabel = (TextView)rootView.findViewById(
				R.id.dialog_grow_event_status_time_grow_text);
		timeGrowText  = (TextView)rootView.findViewById(
				R.id.dialog_grow_event_status_time_grow);
		imageFrame	  = (RelativeLayout)rootView.findViewById(
				R.id.dialog_grow_event_status_image_frame);
		imageView	  = (ImageView)rootView.findViewById(
				R.id.dialog_grow_event_status_image);
		buttonFrame	  = (LinearLayout)rootView.findViewById(
				R.id.dialog_grow_event_status_button_frame);
		quickButton	  = (ImageView)rootView.findViewById(
				R.id.dialog_grow_event_status_btn_quick);
		closeButton	  = (ImageView)rootView.findViewById(
				R.id.dialog_grow_event_status_btn_close);

		// args "index" must name an existing building whose cropId has a crop entry. Neither lookup
		// result is checked before use.
		BuildingInstance building = GameData.findItemById(index);
		CropInfo info = GameTables.getCrop(building.cropId);
		// The remaining time is harvestOccurTime minus the current play time, e.g. 5000 - 4200 = 800.
		long playTime = GameData.getPlayTime();
		
		nameText.setText(TextureLoader.getString(context, info.name));
		imageView.setImageDrawable(TextureLoader.getDrawable(context, info.typeName));
		// 残り育成時間
		timeGrowText.setText(Utility.formatDuration(building.harvestOccurTime - playTime));
		
		// The root is set to a 610x450 design size and then scaled by the screen fit factors.
		// Unlike GrowEventDialog, it is not stretched to the visible area afterwards.
		rootView.setLayoutParams(new ViewGroup.LayoutParams(610, 450));
		Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		quickButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
		return rootView;
	}
	
	@Override
	public void cancel() {
		// dialog is nulled so that show() builds a new view next time. Within this class, a
		// dismiss through the quick button does not null it.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}
	
	@Override
	public void show(Activity ownerActivity) {
		if (dialog == null) {
			// The application context is kept in context, while the Dialog itself is built on the
			// activity with the blank theme. This instance receives the dialog's dismiss, cancel,
			// show and key events.
			this.context	 = ownerActivity.getApplicationContext();
			this.resultCode  = 0;
			this.inputLocked = false;
			contentParent = resolveContentParent(ownerActivity);
			
			dialog = new Dialog(ownerActivity, R.style.Theme_BlankDialog);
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
		// Clears the view references after the base release. Nothing rebuilds them until a later
		// show() runs with no dialog.
		super.release();
		
		rootView	  = null;
		nameFrame	  = null;
		nameText	  = null;
		dataFrame	  = null;
        textFrame	  = null;
		timeGrowFrame = null;
		timeGrowLabel = null;
		timeGrowText  = null;
		imageFrame	  = null;
		imageView	  = null;
		buttonFrame   = null;
		quickButton   = null;
		closeButton	  = null;
	}
	
	// ---------------------------------------------------------------------------------------------
	// パブリックメソッド
	@Override
    public void onCancel(DialogInterface dialog) {
    	super.onCancel(dialog);
    }
	
	@Override
    public void onClick(View view) {
		// Taps are ignored while inputLocked is set. Otherwise the base click handling and the
		// close log run before the button is identified.
		if (inputLocked) {
			return;
		}
    	super.onClick(view);
    	super.logCloseEvent(view == closeButton);
    	
    	// Quick ends with dismiss() and result code 1, and close ends with cancel(). Any other
    	// view does nothing.
    	if (view == quickButton) {
    		setResultCode(1);
    		dialog.dismiss();
    	}
    	else if (view == closeButton) {
    		dialog.cancel();
    	}
    }
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
	
}
