/*
 * Singleton confirmation dialog with register, later and close buttons. show, only while no dialog
 * is held, builds a fixed 580 by 360 layout scaled to the screen and hands it to the base class's
 * createDialog. onClick turns each button into a result code and closes the dialog.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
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
import com.jalrimex.town.data.Utility;

public class RegisterConfirmDialog extends BaseDialog {
	public RelativeLayout rootView;
	public RelativeLayout titleFrame;
	public TextView titleText;
	public RelativeLayout messageFrame;
	public TextView messageText;
	public ImageView registerButton;
	public ImageView laterButton;
	public ImageView closeButton;
	
	/**
	 * Created when the class loads and never reassigned, so the static show and hide helpers
	 * always find an instance.
	 */
	private static RegisterConfirmDialog instance = new RegisterConfirmDialog();
	protected RegisterConfirmDialog() {
		
	}
	
	public static void show60(Activity activity) {
		if (instance != null) {
			instance.show(activity);
		}
	}
	
	public static void hide() {
		if (instance != null) {
			instance.cancel();
		}
	}
	
	public static RegisterConfirmDialog getInstance() {
		return instance;
	}
	
	@Override
	protected ViewGroup resolveContentParent(Context context) {
		rootView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_register_confirm, null);
		titleFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_register_confirm_title_frame);
		titleText = (TextView)rootView.findViewById(R.id.dialog_register_confirm_title);
		messageFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_register_confirm_message_frame);
		messageText = (TextView)rootView.findViewById(R.id.dialog_register_confirm_message);
		registerButton = (ImageView)rootView.findViewById(R.id.dialog_register_confirm_btn_register);
		laterButton = (ImageView)rootView.findViewById(R.id.dialog_register_confirm_btn_later);
		closeButton = (ImageView)rootView.findViewById(R.id.dialog_register_confirm_btn_close);
		
		// Size is in unscaled units; scaleView then fits it to the screen.
		rootView.setLayoutParams(new ViewGroup.LayoutParams(580, 360));
		Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		registerButton.setOnClickListener(this);
		laterButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
		return rootView;
	}
	
	@Override
	public void cancel() {
		// Nulling the field lets the next show build a new dialog.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}
	
	@Override
	public void show(Activity activity) {
		if (dialog == null) {
			// Each show resets the result code to 0 and unlocks input before building.
			context = activity.getApplicationContext();
			resultCode = 0;
			inputLocked = false;
			
			contentParent = resolveContentParent(activity);
			// No listeners are wired here; createDialog receives the content and its layout
			// params.
			dialog = createDialog(activity, contentParent, contentParent.getLayoutParams());
			dialog.show();
		}
	}
	
	@Override
	public void release() {
		super.release();
		rootView = null;
		titleFrame = null;
		titleText = null;
		messageFrame = null;
		messageText = null;
		registerButton = null;
		laterButton = null;
		closeButton = null;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onClick(View v) {
		// Taps while input is locked are ignored, close log included.
		if (!inputLocked) {
			super.onClick(v);
			
			boolean clickClose = (v == closeButton);
			super.logCloseEvent(clickClose);
			
			// Register sets result 1 and later sets result 2, both closing by dismiss; close
			// cancels and leaves the result at the 0 that show set.
			if (v == registerButton) {
				setResultCode(1);
				dialog.dismiss();
			} else if (v == laterButton) {
				setResultCode(2);
				dialog.dismiss();
			} else if (v == closeButton) {
				dialog.cancel();
			}
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
