/*
 * Collects one email address in a shared dialog. resolveContentParent prefills the field from
 * args, and getClickArgs packs the current text back under the same "email" key. onClick closes
 * with result code 1 on send and cancels on cancel or close. Unlike the other dialogs here, show
 * builds the Android Dialog itself with a blank theme and registers this object for dismiss,
 * cancel, show and key events instead of calling createDialog. The class offers cancelShared but
 * no static show or getter.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.Utility;

public class ReminderDialog extends BaseDialog
{
	// 静的メンバ.
	private static ReminderDialog instance = new ReminderDialog();

	/**
	 * The only static entry point; it acts on the instance created at class load, which this class
	 * never reassigns.
	 */
	public static void cancelShared()
	{
		if( instance != null )
			instance.cancel();
	}

	// インスタンス変数.
	public RelativeLayout rootView;         // ダイアログ最上位 ViewGroup
	public RelativeLayout titleFrame;
	public TextView titleText;
	public RelativeLayout bodyFrame;
	public TextView emailLabel;
	public EditText emailInput;
	public TextView messageText;
	public ImageView closeButton;
	public ImageView cancelButton;
	public ImageView sendButton;

	protected ReminderDialog()
	{
	}

	@Override
	protected ViewGroup resolveContentParent( Context context )
	{
		String email;

		// args is read without a null check, so it must be set first; a missing key leaves the
		// field with its layout default.
		email = args.getString( "email" );

		rootView = ( RelativeLayout )LayoutInflater.from( context ).inflate( R.layout.dialog_reminder, null );

		titleFrame      = ( RelativeLayout )rootView.findViewById( R.id.dialog_reminder_title_frame );
		titleText       = ( TextView )rootView.findViewById( R.id.dialog_reminder_title );
		bodyFrame       = ( RelativeLayout )rootView.findViewById( R.id.dialog_reminder_body_frame );
		emailLabel      = ( TextView )rootView.findViewById( R.id.dialog_reminder_email_text );
		emailInput      = ( EditText )rootView.findViewById( R.id.dialog_reminder_email );
		messageText     = ( TextView )rootView.findViewById( R.id.dialog_reminder_message );
		closeButton     = ( ImageView )rootView.findViewById( R.id.dialog_reminder_btn_close );
		cancelButton    = ( ImageView )rootView.findViewById( R.id.dialog_reminder_btn_cancel );
		sendButton      = ( ImageView )rootView.findViewById( R.id.dialog_reminder_btn_send );

		if( email != null )
			emailInput.setText( email );

		// The 500x270 base size is fit-scaled before show passes these params to setContentView.
		rootView.setLayoutParams( new ViewGroup.LayoutParams( 500, 270 ) );
		Utility.scaleView( rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY() );

	    // ボタンの eventListener の登録
		closeButton.setOnClickListener( this );
		cancelButton.setOnClickListener( this );
		sendButton.setOnClickListener( this );

		return( rootView );
	}

	@Override
	public void cancel()
	{
		// Clearing dialog after cancel is what lets show build a new one.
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
		// Everything is skipped while a dialog is held.
		if( dialog == null )
		{
			context      = activity.getApplicationContext();
			resultCode   = 0;
			inputLocked  = false;
			contentParent = resolveContentParent( activity );
	        // Passing this for all four listeners needs BaseDialog to implement those
	        // DialogInterface listener types.
	        dialog = new Dialog( activity, R.style.Theme_BlankDialog );
	        dialog.setContentView( contentParent, contentParent.getLayoutParams() );
	        dialog.setOnDismissListener( this );
	        dialog.setOnCancelListener( this );
	        dialog.setOnShowListener( this );
	        dialog.setOnKeyListener( this );
	        // setCancelable(true) lets the Back key cancel the dialog, and that cancel is reported
	        // through the onCancel listener set above.
	        dialog.setCancelable( true );
	        dialog.show();
		}
	}

	@Override
	public void release()
	{
		// After release the view fields are null, so getClickArgs and onClick need
		// resolveContentParent to run again first.
		super.release();
		rootView        = null;
		titleFrame      = null;
		titleText       = null;
		bodyFrame       = null;
		emailLabel      = null;
		emailInput      = null;
		messageText     = null;
		closeButton     = null;
		cancelButton    = null;
		sendButton      = null;
	}

	@Override
	protected Bundle getClickArgs()
	{
		Bundle bundle;

		// Reads the live field text under the same "email" key that resolveContentParent reads.
		bundle = new Bundle();
		bundle.putString( "email", emailInput.getText().toString() );

		return( bundle );
	}

	@Override
	public void onCancel( DialogInterface dialogInterface )
	{
		super.onCancel( dialogInterface );
	}

	@Override
	public void onClick( View view )
	{
		// While inputLocked is set, taps are ignored. Otherwise send dismisses with code 1, cancel
		// and close cancel, and any other view reaches only the BaseDialog calls.
		if( inputLocked == false )
		{
			super.onClick( view );
			super.logCloseEvent( view == cancelButton || view == closeButton );

			if( view == sendButton )
			{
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
