/*
 * Shows one shared confirmation dialog whose decide button only works once the player ticks a
 * check box. Callers go through the static showDialog, hide and getInstance methods, which all act
 * on one instance made when the class loads. show builds the platform Dialog and calls
 * resolveContentParent to inflate and wire the views. A tap on decide records result code 1 and
 * dismisses. cancel clears the dialog reference so a later show builds everything again, and
 * release drops the view references after the base class releases its own.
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

public class GachaConfirmDialog extends BaseDialog{

	/**
	 * The static helpers all act on this one instance.
	 */
	private static GachaConfirmDialog _instance = new GachaConfirmDialog();
	public RelativeLayout root;
	public RelativeLayout    titleFrame;
	public TextView          title;
	public LinearLayout                bodyFrame;
	public LinearLayout   mainFrame;
	public TextView	      text;
	public LinearLayout     checkFrame;
	public TextView       checkText;
	public ImageView      checkImage;
	public ImageView      decideButton;
	/**
	 * Tracks the check box state; reset to false every time the views are inflated.
	 */
	public boolean        checked;
	
	protected GachaConfirmDialog() {
		super();
	}
	
	public static void showDialog(Activity activity) {
		if (_instance != null) {
			_instance.show(activity);
		}
	}
	
	public static void hide() {
		if (_instance != null) {
			_instance.cancel();
		}
	}
	
	public static GachaConfirmDialog getInstance(){
		return _instance;
	}
	
	@Override
	protected ViewGroup resolveContentParent(Context context) {
		// Inflated without a parent, so its size is set by hand below.
		this.root = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_gacha_confirm, null);
		this.titleFrame  = (RelativeLayout)this.root.findViewById(R.id.dialog_gacha_confirm_title_frame);
		this.title       = (TextView)this.root.findViewById(R.id.dialog_gacha_confirm_title);
		
		this.bodyFrame     = (LinearLayout)this.root.findViewById(R.id.dialog_gacha_confirm_body_frame);
		this.mainFrame     = (LinearLayout)this.root.findViewById(R.id.dialog_gacha_confirm_main_frame);
		this.text     = (TextView)this.root.findViewById(R.id.dialog_gacha_confirm_text);
		this.checkFrame     = (LinearLayout)this.root.findViewById(R.id.dialog_gacha_confirm_check_frame);
		this.checkText     = (TextView)this.root.findViewById(R.id.dialog_gacha_confirm_check_text);
		this.checkImage = (ImageView)this.root.findViewById(R.id.dialog_gacha_confirm_check_image);
		this.decideButton = (ImageView)this.root.findViewById(R.id.dialog_gacha_confirm_btn_decide);
		this.checked = false;
		this.checkImage.setImageResource(R.drawable.btn_check_set_off);
		this.decideButton.setEnabled(false);
		// Fixed 580 by 380 pixel size, then scaled by the screen fit factors so the layout keeps
		// its proportions on other displays.
		this.root.setLayoutParams(new ViewGroup.LayoutParams(580, 380));
		Utility.scaleView(this.root, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		this.checkImage.setOnClickListener(this);
		this.decideButton.setOnClickListener(this);
		return this.root;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public void cancel() {
		// Clearing dialog lets the next show() build a new dialog.
		if (dialog != null) {
			this.dialog.cancel();
			this.dialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		// While input is locked, taps neither toggle the box nor close the dialog.
		if (this.inputLocked) { return; }

		super.onClick(v);
		super.logCloseEvent(false);
			
		// The decide button is enabled only while the check box is set.
		if (v == checkImage) {
			// Starting from unticked, one tap shows the on image and enables decide; a second tap
			// turns both back off.
			this.checked = !this.checked;
			if (this.checked) {
				this.checkImage.setImageResource(R.drawable.btn_check_set_on);
				this.decideButton.setEnabled(true);
			}
			else {
				this.checkImage.setImageResource(R.drawable.btn_check_set_off);
				this.decideButton.setEnabled(false);
			}
		}
		else if (v == decideButton) {
			// Result 1 means confirmed; show resets it to 0, so closing any other way leaves 0.
			this.setResultCode(1);
			this.dialog.dismiss();
		}
	}

	@Override
	public void show(Activity activity) {
		// Repeated calls while a dialog exists do nothing, so the views are built once per dialog.
		if (this.dialog == null) {
			this.context      = activity.getApplicationContext();
			this.resultCode   = 0;
			this.inputLocked  = false;
			this.contentParent = this.resolveContentParent(activity);
			this.dialog      = new Dialog(activity, R.style.Theme_BlankDialog);
			this.dialog.setContentView(this.contentParent, this.contentParent.getLayoutParams());
			this.dialog.setOnDismissListener(this);
			this.dialog.setOnCancelListener(this);
			this.dialog.setOnShowListener(this);
			this.dialog.setOnKeyListener(this);
			// The platform will not cancel it from the back key or an outside touch.
			this.dialog.setCancelable(false);
			this.dialog.show();
		}
	}

	@Override
	public void release() {
		super.release();
		// Clears each view reference so the inflated layout is not held by the shared instance.
		this.root = null;
		this.titleFrame  = null;
		this.title       = null;
		this.bodyFrame       = null;
		this.mainFrame       = null;
		this.text     = null;
		this.checkFrame      = null;
		this.checkText        =  null;
		this.checkImage      = null;
		this.decideButton    = null;
	}

}
