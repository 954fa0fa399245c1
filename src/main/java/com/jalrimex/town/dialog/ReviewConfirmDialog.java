/*
 * Shows a message from the layout with decide, cancel and close buttons in a shared dialog. The
 * cancel button's image comes from the "type" int in args: 0 picks the cancel image, 1 the later
 * image, and any other value keeps the layout's own. Decide stores result code 1 and dismisses;
 * cancel and close cancel. onDismiss writes type back to 0, so every showing that needs the later
 * image must set type again first.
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

public class ReviewConfirmDialog extends BaseDialog
{
	// 静的メンバ.
	private static ReviewConfirmDialog instance = new ReviewConfirmDialog();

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

	/**
	 * Returns the instance created at class load, which this class never reassigns.
	 */
	public static ReviewConfirmDialog getShared()
	{
		return( instance );
	}

	// インスタンス変数.
	public RelativeLayout		rootView;
	public RelativeLayout		titleFrame;
	public TextView				titleText;
	public RelativeLayout		messageFrame;
	public TextView				messageText;
	public ImageView			decideButton;
	public ImageView			cancelButton;
	public ImageView			closeButton;

	protected ReviewConfirmDialog()
	{
	}
	
	@Override
	protected ViewGroup resolveContentParent( Context context )
	{
		int type;

		// A missing key reads as 0, so the cancel image is the default.
		type = args.getInt( "type", 0 );
		
		rootView = ( RelativeLayout )LayoutInflater.from( context ).inflate( R.layout.dialog_review_confirm, null );

		titleFrame		= ( RelativeLayout )rootView.findViewById( R.id.dialog_review_confirm_title_frame );
		titleText		= ( TextView )rootView.findViewById( R.id.dialog_review_confirm_title );
		messageFrame	= ( RelativeLayout )rootView.findViewById( R.id.dialog_review_confirm_message_frame );
		messageText		= ( TextView )rootView.findViewById( R.id.dialog_review_confirm_message );
		decideButton	= ( ImageView )rootView.findViewById( R.id.dialog_review_confirm_btn_decide );
		cancelButton	= ( ImageView )rootView.findViewById( R.id.dialog_review_confirm_btn_cancel );
		closeButton		= ( ImageView )rootView.findViewById( R.id.dialog_review_confirm_btn_close );

		if( type == 0 )
			cancelButton.setImageResource( R.drawable.txtbtn_cancel01 );
		else if( type == 1 )
			cancelButton.setImageResource( R.drawable.txtbtn_later01 );
		
		// 表示サイズを指定し、画面に合わせて拡大縮小.
		rootView.setLayoutParams( new ViewGroup.LayoutParams( 580, 360 ) );
		// The 580x360 base size is fit-scaled, then read back by show through getLayoutParams.
		Utility.scaleView( rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY() );

		// ボタンの eventListener の登録
		decideButton.setOnClickListener( this );
		cancelButton.setOnClickListener( this );
		closeButton.setOnClickListener( this );

		return( rootView );
	}

	@Override
	public void cancel()
	{
		// Nulling dialog after cancel lets show build a new one; with none held this does nothing.
		if( dialog != null )
		{
			dialog.cancel();
			dialog = null;
		}
	}

	/* *
	 * ダイアログ表示.
	 * @param activity acitivity
	 */
	@Override
	public void show( Activity activity )
	{
		// Ignored while a dialog is already held.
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
		super.release();
		rootView		= null;
		titleFrame		= null;
		titleText		= null;
		messageFrame	= null;
		messageText		= null;
		decideButton	= null;
		cancelButton	= null;
		closeButton		= null;
	}

	@Override
	public void onCancel( DialogInterface dialogInterface )
	{
		super.onCancel( dialogInterface );
	}

	@Override
	public void onClick( View view )
	{
		if( inputLocked == false )
		{
			super.onClick( view );
			// Close and cancel taps pass true, and a decide tap passes false.
			super.logCloseEvent( view == closeButton || view == cancelButton );

			if( view == decideButton )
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
		// Android's Dialog.cancel also dismisses, so this reset runs after decide, cancel and
		// close alike. args must be non-null here.
		args.putInt( "type", 0 );
		super.onDismiss( dialogInterface );
	}
}
