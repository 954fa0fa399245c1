/*
 * Shows a confirmation window for one item found by the id stored in args, displaying its
 * building's name and image, and sets result code 1 when decide is pressed. The static helpers
 * forward to one instance created at class load. args must hold the index before showDialog, since
 * resolveContentParent reads it while building. For two building categories, the message is
 * replaced with a second string when the item has a crop id. Cancel and close both cancel the
 * window, and a new window is built only when none is held.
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
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Utility;

public class StorageConfirmDialog extends BaseDialog {
	/* getter */
	private static StorageConfirmDialog instance = new StorageConfirmDialog();
	
	public static void showDialog(Activity activity)
	{
		if (instance != null)
			instance.show(activity);
	}
	
	public static void cancelDialog()
	{
		if (instance != null)
			instance.cancel();
	}	
	
	public static StorageConfirmDialog getInstance()
	{
		return instance;
	}
	
	/* widget */
	public RelativeLayout root;
	/**
	 * Filled by resolveContentParent on each show and cleared by release.
	 */
	public RelativeLayout titleFrame;
	public TextView titleText;
	public RelativeLayout imageFrame;
	public ImageView image;
	public RelativeLayout nameFrame;
	public TextView nameText;
	public RelativeLayout paramFrame;
	public RelativeLayout messageFrame;
	public TextView messageText;
	public ImageView decideButton;
	public ImageView cancelButton;
	public ImageView closeButton;
	
	
	/* override */
	protected StorageConfirmDialog()
	{
	}
	
	@Override
	protected ViewGroup resolveContentParent(Context context) {
		// The id is -1 when args has no index. Both lookups have to return an object, because
		// typeId and the building info fields are read directly.
		int itr = args.getInt("index", -1);
		BuildingInstance storage_item = GameData.findItemById(itr);
		BuildingInfo info = GameTables.findBuilding(storage_item.typeId);
		
		root = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_storage_confirm, null);
		titleFrame = (RelativeLayout)root.findViewById(R.id.dialog_storage_confirm_title_frame);
		titleText = (TextView)root.findViewById(R.id.dialog_storage_confirm_title);
		imageFrame = (RelativeLayout)root.findViewById(R.id.dialog_storage_confirm_image_frame);
		image = (ImageView)root.findViewById(R.id.dialog_storage_confirm_image);
		nameFrame = (RelativeLayout)root.findViewById(R.id.dialog_storage_confirm_name_frame);
		nameText = (TextView)root.findViewById(R.id.dialog_storage_confirm_name);
		paramFrame = (RelativeLayout)root.findViewById(R.id.dialog_storage_confirm_param_frame);
		messageFrame = (RelativeLayout)root.findViewById(R.id.dialog_storage_confirm_message_frame);
		messageText = (TextView)root.findViewById(R.id.dialog_storage_confirm_message);
		decideButton = (ImageView)root.findViewById(R.id.dialog_storage_confirm_btn_decide);
		cancelButton = (ImageView)root.findViewById(R.id.dialog_storage_confirm_btn_cancel);
		closeButton = (ImageView)root.findViewById(R.id.dialog_storage_confirm_btn_close);
		
		// The name text comes from TextureLoader.getString using the building's name key, and the
		// image uses descriptionKey as its drawable key.
		String nameData = TextureLoader.getString(context, info.name);
		
		// set the data
		nameText.setText(nameData);
		image.setImageDrawable(TextureLoader.getDrawable(context, info.descriptionKey));
		
		// categories 3 and 8 with a cropId set get a different message
		if ((info.categoryName == 3 || info.categoryName == 8) && storage_item.cropId > -1)
		{
			// Category 3 or 8 with a cropId above -1 switches to text_window_150. For example,
			// category 8 with cropId 0 switches, while category 8 with cropId -1 keeps the
			// layout's own message.
			messageText.setText(R.string.text_window_150);
		}
		
		// set scale
		root.setLayoutParams(new ViewGroup.LayoutParams(500, 370));
		
		// Sized to 500 x 370 before the screen fit factors are applied.
		Utility.scaleView(root,
				ScreenSize.getFitScaleX(),
				ScreenSize.getFitScaleY());
		
		decideButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
		return root;
	}
	
	@Override
	public void cancel() {
		// Nulling the field after cancelling lets the next show rebuild with the current index.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}
	
	@Override
	public void show(Activity activity) {
		// A show while a window is held is ignored; the stored context is the application context,
		// while inflation uses the activity.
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
			// Always cancelable here, because no flag is read from args.
			dialog.setCancelable(true);
			dialog.show();
		}
	}
	
	@Override
	public void release()
	{
		super.release();
		// widgets
		root = null;
		titleFrame = null;
		titleText = null;
		imageFrame = null;
		image = null;
		nameFrame = null;
		nameText = null;
		paramFrame = null;
		messageFrame = null;
		messageText = null;
		decideButton = null;
		cancelButton = null;
		closeButton = null;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}
	
	@Override
	public void onClick(View view) {
		if (inputLocked) return;
		super.onClick(view);
		
		// Cancel and close are both logged as close events; decide is not.
		super.logCloseEvent(view == cancelButton || view == closeButton);
		
		// Only decide sets a result (1) and dismisses; cancel and close both cancel with no code
		// set here.
		if (view == decideButton) {
			setResultCode(1);
			dialog.dismiss();
		} else if (view == cancelButton) {
			dialog.cancel();
		} else if (view == closeButton) {
			dialog.cancel();
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
