/*
 * Shows a screenshot-options window built from the dialog_screenshot layout and reports the
 * pressed button through BaseDialog's result code. The static helpers forward to one instance
 * created at class load. show builds a window only when none is held, and cancel drops the
 * reference so the next show rebuilds the views. resolveContentParent inflates and sizes the
 * views, then show wraps them in a Dialog that calls back into this object for dismiss, cancel,
 * show and key events.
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
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.Utility;

public class ScreenshotDialog extends BaseDialog {
	/* getter */
	private static ScreenshotDialog instance = new ScreenshotDialog();
	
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
	
	public static ScreenshotDialog getInstance()
	{
		return instance;
	}
	
	/* widget */
	public RelativeLayout root;
	/**
	 * Filled by resolveContentParent on each show and cleared by release, so these are null before
	 * the first show.
	 */
	public RelativeLayout titleFrame;
	public TextView titleText;
	public RelativeLayout messageFrame;
	public TextView messageText;
	public LinearLayout buttonFrame;
	public LinearLayout shareFrame;
	public ImageView facebookButton;
	public ImageView twitterButton;
	public ImageView saveButton;
	public ImageView closeButton;
	
	
	/* override */
	protected ScreenshotDialog()
	{
	}
	
	@Override
	protected ViewGroup resolveContentParent(Context context) {
		root = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_screenshot, null);
		titleFrame = (RelativeLayout)root.findViewById(R.id.dialog_screenshot_title_frame);
		titleText = (TextView)root.findViewById(R.id.dialog_screenshot_title);
		messageFrame = (RelativeLayout)root.findViewById(R.id.dialog_screenshot_message_frame);
		messageText = (TextView)root.findViewById(R.id.dialog_screenshot_message);
		buttonFrame = (LinearLayout)root.findViewById(R.id.dialog_screenshot_button_frame);
		shareFrame = (LinearLayout)root.findViewById(R.id.dialog_screenshot_share_frame);
		facebookButton = (ImageView)root.findViewById(R.id.dialog_screenshot_btn_facebook);
		twitterButton = (ImageView)root.findViewById(R.id.dialog_screenshot_btn_twitter);
		saveButton = (ImageView)root.findViewById(R.id.dialog_screenshot_btn_save);
		closeButton = (ImageView)root.findViewById(R.id.dialog_screenshot_btn_close);
		
		// set scale
		root.setLayoutParams(new ViewGroup.LayoutParams(500, 335));
		
		// All four buttons get a listener first, then the two share buttons lose theirs and are
		// hidden, so only save and close reach onClick from a tap.
		closeButton.setOnClickListener(this);
		twitterButton.setOnClickListener(this);
		facebookButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		
		// hide the share buttons
		facebookButton.setVisibility(View.GONE);
		facebookButton.setOnClickListener(null);
		twitterButton.setVisibility(View.GONE);
		twitterButton.setOnClickListener(null);
		shareFrame.setVisibility(View.GONE);
		
		// compensate for heights
		root.getLayoutParams().height -= (50 + 5);
		
		// The base size of 500 x 335 has 55 taken off its height before scaling, giving 500 x 280,
		// and scaleView is then called on that size with the screen fit factors.
		Utility.scaleView(root,
				ScreenSize.getFitScaleX(),
				ScreenSize.getFitScaleY());
		
		return root;
	}
	
	@Override
	public void cancel() {
		// Nulling the field after cancelling lets the next show build a fresh window; otherwise
		// show would keep skipping creation.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}
	
	@Override
	public void show(Activity activity) {
		// A second show while a window is held does nothing. The stored context is the application
		// context, while inflation and the Dialog use the activity itself.
		if (dialog == null) {
			context = activity.getApplicationContext();
			// Reset on every build so a result or lock from an earlier window does not carry over.
			resultCode = 0;
			inputLocked = false;
			
			contentParent = resolveContentParent(activity);
			
			dialog = new Dialog(activity, R.style.Theme_BlankDialog);
			// The layout params set in resolveContentParent become the size of the window content.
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
	public void release()
	{
		super.release();
		// widgets
		root = null;
		titleFrame = null;
		titleText = null;
		messageFrame = null;
		messageText = null;
		buttonFrame = null;
		shareFrame = null;
		facebookButton = null;
		twitterButton = null;
		saveButton = null;
		closeButton = null;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}
	
	@Override
	public void onClick(View view) {
		// While inputLocked is set, every click is ignored, close included.
		if (inputLocked) return;
		super.onClick(view);
		
		// Only the close button is logged as a close event.
		super.logCloseEvent(view == closeButton);
		
		// Each of these buttons stores its own code (twitter 1, facebook 2, save 3) and dismisses;
		// since the share listeners are cleared during setup, only the save path is reached from
		// taps.
		if (view == twitterButton) {
			setResultCode(1);
			dialog.dismiss();
		}
		if (view == facebookButton) {
			setResultCode(2);
			dialog.dismiss();
		}
		if (view == saveButton) {
			setResultCode(3);
			dialog.dismiss();
		}
		// Close cancels rather than dismisses, so the cancel listener runs and no result code is
		// set here.
		if (view == closeButton) {
			dialog.cancel();
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
