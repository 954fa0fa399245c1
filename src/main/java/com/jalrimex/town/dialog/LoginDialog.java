/*
 * Shows a login form with email and password fields, kept as one shared instance.
 * resolveContentParent fills the fields from the args bundle. It also uses the is_accept_terms and
 * is_registered flags to choose which of the cancel and no-register buttons appear, and how tall
 * the dialog is. A tap either stores a result code and dismisses, or cancels the Dialog.
 * getClickArgs returns the args with the text currently in the fields. cancel drops the Dialog, so
 * the next show rebuilds everything from args.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.Utility;

public class LoginDialog extends BaseDialog {

	// - 継承先のクラス以外ではインスタンスの直接取得・作成を禁止する -
	// インスタンス
	private static LoginDialog instance = new LoginDialog();
	//　非公開コンストラクタ
	protected LoginDialog() {}
	//　インスタンスの取得メソッド
	public static LoginDialog getInstance(){
		return instance;
	}
	
	// コンテンツ
	public RelativeLayout rootView;
	public RelativeLayout titleFrame;
	public TextView titleText;
	public LinearLayout bodyFrame;
	public LinearLayout upperFrame;
	public LinearLayout inputFrame;
	public TextView emailLabel;
	public EditText emailInput;
	public TextView passwordLabel;
	public EditText passwordInput;
	public ImageView loginButton;
	public LinearLayout bottomFrame;
	public ImageView supportButton;
	public ImageView cancelButton;
	public ImageView noRegisterButton;
	public ImageView closeButton;
	
	/**
	 * モーダルダイアログを表示状態にします。
	 */
	public static void show46(Activity context) {
		LoginDialog dialog = LoginDialog.getInstance();
		
		if( dialog != null ) {
			dialog.show(context);
		}
	}
	
	/**
	 * モーダルダイアログを消去状態にします。
	 */
	public static void dismiss() {
		LoginDialog dialog = LoginDialog.getInstance();
		
		if( dialog != null ) {
			dialog.cancel();
		}
	}
	
	/**
	 * ダイアログで表示する View を取得します。
	 */
	@Override
	protected ViewGroup resolveContentParent(Context context) {
		// args must already hold these keys; a missing boolean reads as false and a missing string
		// as null.
		String email = args.getString("email");
		String password = args.getString("password");
		boolean is_registered = args.getBoolean("is_registered");
		boolean is_accept_terms = args.getBoolean("is_accept_terms");
		
		// View を inflate
		LayoutInflater inflater = LayoutInflater.from( context );
		rootView = (RelativeLayout)inflater.inflate(R.layout.dialog_login, null);
			titleFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_login_title_frame);
			titleText = (TextView)rootView.findViewById(R.id.dialog_login_title);
			bodyFrame = (LinearLayout)rootView.findViewById(R.id.dialog_login_body_frame);
				upperFrame = (LinearLayout)rootView.findViewById(R.id.dialog_login_upper_frame);
					inputFrame = (LinearLayout)rootView.findViewById(R.id.dialog_login_input_frame);
					emailLabel = (TextView)rootView.findViewById(R.id.dialog_login_email_text);
					emailInput = (EditText)rootView.findViewById(R.id.dialog_login_email);
					passwordLabel = (TextView)rootView.findViewById(R.id.dialog_login_password_text);
					passwordInput = (EditText)rootView.findViewById(R.id.dialog_login_password);
					loginButton = (ImageView)rootView.findViewById(R.id.dialog_login_btn_login);
				bottomFrame = (LinearLayout)rootView.findViewById(R.id.dialog_login_bottom_frame);
					supportButton = (ImageView)rootView.findViewById(R.id.dialog_login_btn_support);
					cancelButton = (ImageView)rootView.findViewById(R.id.dialog_login_btn_cancel);
					noRegisterButton = (ImageView)rootView.findViewById(R.id.dialog_login_btn_noregister);
			closeButton = (ImageView)rootView.findViewById(R.id.dialog_login_btn_close);
		
		emailInput.setText(email);
		passwordInput.setText(password);
		
		// Terms not accepted shows only the cancel button. Terms accepted but not registered shows
		// only the no-register button. With both true, neither button shows.
		if( is_accept_terms == false ) {
		    cancelButton.setVisibility( View.VISIBLE );
		    noRegisterButton.setVisibility( View.GONE );
		}
		else if( is_registered == false ) {
			cancelButton.setVisibility( View.GONE );
			noRegisterButton.setVisibility( View.VISIBLE );
		}
		else {
			cancelButton.setVisibility( View.GONE );
			noRegisterButton.setVisibility( View.GONE );
		}
		
		// XML に基づいて View をリサイズ
		if( is_accept_terms == true && is_registered == true ) {
			// With neither lower button showing, the height drops from 370 to 315 design units;
			// either size is then scaled by the fit factors.
			rootView.setLayoutParams(new ViewGroup.LayoutParams(500, 315));
		}
		else {
			rootView.setLayoutParams(new ViewGroup.LayoutParams(500, 370));
		}
		Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

		// リスナの登録
		loginButton.setOnClickListener(this);
		supportButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		noRegisterButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
		return rootView;
	}
	
	/**
	 * モーダルダイアログをクローズします。
	 */
	@Override
	public void cancel() {
		if( dialog != null ) {
			dialog.cancel();
			dialog = null;
		}
	}
	
	
	@Override
	public void show(Activity activity) {
		// A second show while the dialog is open is ignored, so the fields keep whatever the user
		// typed.
		if( dialog == null ) {
			context = activity.getApplicationContext();
			resultCode = 0;
			inputLocked = false;
			contentParent = resolveContentParent( activity );
			// Uses the base createDialog with the content's own layout params.
			dialog = createDialog( activity, contentParent, contentParent.getLayoutParams() );
			dialog.show();
		}
	}

	@Override
	public void release() {
		super.release();
	    this.rootView = null;
	    this.titleFrame = null;
	    this.titleText = null;
	    this.bodyFrame = null;
	    	this.upperFrame = null;
	    		this.inputFrame = null;
	    	    this.emailLabel = null;
	    	    this.emailInput = null;
	    	    this.passwordLabel = null;
	    	    this.passwordInput = null;
	    	    this.loginButton = null;
	    	this.bottomFrame = null;
	    		this.supportButton = null;
	    		this.cancelButton = null;
	    		this.noRegisterButton = null;
    		this.closeButton = null;
	}
	
	@Override
	protected Bundle getClickArgs() {
		// Copies args so the stored bundle stays unchanged, then overwrites email and password
		// with the fields' current text; a prefilled email the user edited comes back in its
		// edited form.
		Bundle clickArgs = new Bundle();
		clickArgs.putAll(args);
        clickArgs.putString("email", emailInput.getText().toString());
        clickArgs.putString("password", passwordInput.getText().toString());
		return clickArgs;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}
	
	@Override
	public void onClick(View view) {
		if(inputLocked)
			return;
			
		super.onClick(view);
		// Only cancel and close count as close events in the log.
		super.logCloseEvent(view == cancelButton || view == closeButton);

		// Result codes are 1 for login, 3 for support and 2 for no-register, and each of these
		// dismisses. Cancel and close instead cancel the Dialog and set no code here.
		if(view == loginButton) {
			setResultCode( 1 );
			dialog.dismiss();
		} 
		if(view == supportButton) {
			setResultCode( 3 );
			dialog.dismiss();
		}
		else if(view == noRegisterButton) {
			setResultCode( 2 );
			dialog.dismiss();
		}
		else if(view == cancelButton) {
			dialog.cancel();
		}
		else if(view == closeButton) {
			dialog.cancel();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
