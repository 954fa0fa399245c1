/*
 * Shows a modal choice with register, login and continue buttons, kept as one shared instance
 * reached through getInstance. show builds the content through resolveContentParent, wraps it in a
 * Dialog with the blank theme and sets this object as its dismiss, cancel, show and key listener.
 * A tap then stores result 1, 2 or 3 and dismisses the Dialog. cancel drops the Dialog reference
 * so the next show rebuilds the views, and release clears the view fields.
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
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.Utility;

public class LoginConfirmDialog extends BaseDialog {

	// - 継承先のクラス以外ではインスタンスの直接取得・作成を禁止する -
	// インスタンス
	private static LoginConfirmDialog instance = new LoginConfirmDialog();
	//　非公開コンストラクタ
	protected LoginConfirmDialog() {}
	//　インスタンスの取得メソッド
	public static LoginConfirmDialog getInstance(){
		return instance;
	}
	
	// コンテンツ
	public LinearLayout rootView;
	public LinearLayout buttonFrame;
	public LinearLayout registerButton;
	public TextView registerText;
	public LinearLayout loginButton;
	public TextView loginText;
	public LinearLayout continueFrame;
	public ImageView continueButton;
		
	/**
	 * モーダルダイアログを表示状態にします。
	 */
	public static void show45(Activity context) {
		LoginConfirmDialog dialog = LoginConfirmDialog.getInstance();
		
		if( dialog != null ) {
			dialog.show(context);
		}
	}
	
	/**
	 * モーダルダイアログを消去状態にします。
	 */
	public static void dismiss() {
		LoginConfirmDialog dialog = LoginConfirmDialog.getInstance();
		
		if( dialog != null ) {
			dialog.cancel();
		}
	}
	
	/**
	 * ダイアログで表示する View を取得します。
	 */
	@Override
	protected ViewGroup resolveContentParent(Context context) {
		// View を inflate
		LayoutInflater inflater = LayoutInflater.from( context );
		rootView = (LinearLayout)inflater.inflate(R.layout.dialog_login_confirm, null);
		buttonFrame = (LinearLayout)rootView.findViewById(R.id.dialog_login_confirm_button_frame);
		registerButton = (LinearLayout)rootView.findViewById(R.id.dialog_login_confirm_btn_register);
		registerText = (TextView)rootView.findViewById(R.id.dialog_login_confirm_btn_register_text);
		loginButton = (LinearLayout)rootView.findViewById(R.id.dialog_login_confirm_btn_login);
		loginText = (TextView)rootView.findViewById(R.id.dialog_login_confirm_btn_login_text);
		continueFrame = (LinearLayout)rootView.findViewById(R.id.dialog_login_confirm_continue_frame);
		continueButton = (ImageView)rootView.findViewById(R.id.dialog_login_confirm_btn_continue);
		
		// XML に基づいて View をリサイズ
		rootView.setLayoutParams(new ViewGroup.LayoutParams(520, 290));
		// The root first gets a fixed 520 by 290 size and is then scaled by the screen fit
		// factors, so these numbers are in unscaled design units.
		Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

		// リスナの登録
		registerButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);
		
		return rootView;
	}
	
	/**
	 * モーダルダイアログをクローズします。
	 */
	@Override
	public void cancel() {
		// Clearing the field lets the next show build a fresh Dialog, and a second cancel does
		// nothing.
		if( dialog != null ) {
			dialog.cancel();
			dialog = null;
		}
	}
	
	
	@Override
	public void show(Activity activity) {
		// Calling show while the dialog is already open does nothing.
		if( dialog == null ) {
			context = activity.getApplicationContext();
			// Reset before the content is built, so a result from an earlier showing can't carry
			// over into this one.
			resultCode = 0;
			inputLocked = false;
			contentParent = resolveContentParent( activity );
			// The Dialog is built here directly, so each listener is attached one by one below.
			dialog = new Dialog( activity, R.style.Theme_BlankDialog );
			dialog.setContentView( contentParent, contentParent.getLayoutParams() );
			dialog.setOnDismissListener( this );
			dialog.setOnCancelListener( this );
			dialog.setOnShowListener( this );
			dialog.setOnKeyListener( this );
			dialog.setCancelable( true );
			dialog.show();
		}
	}

	@Override
	public void release() {
		super.release();
	    this.rootView = null;
		this.buttonFrame = null;
		this.registerButton = null;
		this.registerText = null;
		this.loginButton = null;
		this.loginText = null;
		this.continueFrame = null;
		this.continueButton = null;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}
	
	@Override
	public void onClick(View view) {
		// While input is locked, every tap is ignored, including the base handling.
		if(inputLocked)
			return;
			
		super.onClick(view);
		// view == null is false for any button tap, so button taps log as non-close events.
		super.logCloseEvent(view == null);

		// Result codes are 1 for register, 2 for login and 3 for continue. Each one dismisses
		// rather than cancels, so onDismiss runs with the code already set.
		if(view == registerButton) {
			setResultCode( 1 );
			dialog.dismiss();
		} 
		else if(view == loginButton) {
			setResultCode( 2 );
			dialog.dismiss();
		}
		else if(view == continueButton) {
			setResultCode( 3 );
			dialog.dismiss();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
