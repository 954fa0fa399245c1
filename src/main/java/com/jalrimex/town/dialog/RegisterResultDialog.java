/*
 * Shows the email and password from args as read-only text in a shared single-instance dialog and
 * asks for one decision. The send button stores result code 1 and dismisses; cancel and close both
 * cancel without setting a code here. show builds a new view and dialog only when none is held,
 * resetting resultCode to 0 and unlocking input. cancel clears the held dialog so the next show
 * starts fresh.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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

public class RegisterResultDialog extends BaseDialog
{
	// 静的メンバ.
	private static RegisterResultDialog instance = new RegisterResultDialog();

	/**
	 * Each static entry point acts on the instance created at class load, which this class never
	 * reassigns.
	 */
	public static void showShared( Activity activity )
	{
		if( instance != null )
			instance.show( activity );
	}

	public static void cancelShared()
	{
		if( instance != null )
			instance.cancel();
	}

	public static RegisterResultDialog getShared()
	{
		return instance;
	}

	// インスタンス変数.
	public RelativeLayout   rootView;
	public RelativeLayout   titleFrame;
	public TextView         titleText;
	public LinearLayout     bodyFrame;
	public LinearLayout     inputFrame;
	public LinearLayout     emailFrame;
	public TextView         emailLabel;
	public TextView         emailText;
	public LinearLayout     passwordFrame;
	public TextView         passwordLabel;
	public TextView         passwordText;
	public TextView         messageText;
	public LinearLayout     buttonFrame;
	public ImageView        sendButton;
	public ImageView        cancelButton;
	public ImageView        closeButton;

	protected RegisterResultDialog()
	{
	}

	@Override
	protected ViewGroup resolveContentParent( Context context )
	{
		Bundle bundle;
		String email;
		String password;
	
		// args must be set before show, since it is read without a null check; an absent key
		// leaves the layout's default text in place.
		bundle   = args;
		email    = bundle.getString( "email" );
		password = bundle.getString( "password" );

		// With no parent given, the root's XML layout attributes are dropped, so the size set
		// below is the only one the view carries.
		rootView = ( RelativeLayout )LayoutInflater.from( context ).inflate( R.layout.dialog_register_result, null );

		titleFrame      = ( RelativeLayout )rootView.findViewById( R.id.dialog_register_result_title_frame );
		titleText       = ( TextView )rootView.findViewById( R.id.dialog_register_result_title );
		bodyFrame       = ( LinearLayout )rootView.findViewById( R.id.dialog_register_result_body_frame );
		inputFrame      = ( LinearLayout )rootView.findViewById( R.id.dialog_register_result_input_frame );
		emailFrame      = ( LinearLayout )rootView.findViewById( R.id.dialog_register_result_email_frame );
		emailLabel      = ( TextView )rootView.findViewById( R.id.dialog_register_result_email_text );
		emailText       = ( TextView )rootView.findViewById( R.id.dialog_register_result_email );
		passwordFrame   = ( LinearLayout )rootView.findViewById( R.id.dialog_register_result_password_frame );
		passwordLabel   = ( TextView )rootView.findViewById( R.id.dialog_register_result_password_text );
		passwordText    = ( TextView )rootView.findViewById( R.id.dialog_register_result_password );
		messageText     = ( TextView )rootView.findViewById( R.id.dialog_register_result_message );
		buttonFrame     = ( LinearLayout )rootView.findViewById( R.id.dialog_register_result_button_frame );
		sendButton      = ( ImageView )rootView.findViewById( R.id.dialog_register_result_btn_send );
		cancelButton    = ( ImageView )rootView.findViewById( R.id.dialog_register_result_btn_cancel );
		closeButton     = ( ImageView )rootView.findViewById( R.id.dialog_register_result_btn_close );

		if( email != null )
			emailText.setText( email );

		if( password != null )
			passwordText.setText( password );

		// The 600x440 base size is scaled by the screen fit factors before show reads it back
		// through getLayoutParams for createDialog.
		rootView.setLayoutParams( new ViewGroup.LayoutParams( 600, 440 ) );
		Utility.scaleView( rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY() );

		// ボタンの eventListener の登録
		sendButton.setOnClickListener( this );
		cancelButton.setOnClickListener( this );
		closeButton.setOnClickListener( this );

		return( rootView );
	}

	@Override
	public void cancel()
	{
		// Nulling dialog after cancelling lets a later show build again; with nothing held this is
		// a no-op.
		if( dialog != null )
		{
			dialog.cancel();
			dialog = null;
		}
	}

	/** ダイアログ表示.
	 * @param activity acitivity
	 */
	@Override
	public void show( Activity activity )
	{
		// A second show while a dialog is held is ignored.
		if( dialog == null )
		{
			context      = activity.getApplicationContext();
			resultCode   = 0;
			inputLocked  = false;
			contentParent = resolveContentParent( activity );
			dialog = createDialog( activity, contentParent, contentParent.getLayoutParams() );
			dialog.show();
		}
	}

	@Override
	public void release()
	{
		// Afterwards the view fields are null, so onClick must not run until resolveContentParent
		// rebuilds them.
		super.release();
		rootView        = null;
		titleFrame      = null;
		titleText       = null;
		bodyFrame       = null;
		inputFrame      = null;
		emailFrame      = null;
		emailLabel      = null;
		emailText       = null;
		passwordFrame   = null;
		passwordLabel   = null;
		passwordText    = null;
		messageText     = null;
		buttonFrame     = null;
		sendButton      = null;
		cancelButton    = null;
		closeButton     = null;
	}

	@Override
	public void onCancel( DialogInterface dialogInterface )
	{
		super.onCancel( dialogInterface );
	}

	@Override
	public void onClick( View view )
	{
		// Nothing happens while inputLocked is set; otherwise one branch runs per tap, and a tap
		// on any other view reaches only the two BaseDialog calls.
		if( inputLocked == false )
		{
			super.onClick( view );
			// True for cancel and close taps, false for send.
			super.logCloseEvent( view == cancelButton || view == closeButton );

			if( view == sendButton )
			{
				// Only send sets a code here, so dismiss with 1 is the single confirming exit.
				setResultCode( 1 );
				dialog.dismiss();
			}
			else if( view == cancelButton )
				dialog.cancel();
			else if( view == closeButton )
				dialog.cancel();
		}
	}

	@Override
	public void onDismiss( DialogInterface dialogInterface )
	{
		super.onDismiss( dialogInterface );
	}
}
