/*
 * Runs a two-step sign-up form in one shared dialog. showShared builds the view from args, filling
 * the email and both password fields. onClick then moves a mode flag between input (0) and
 * confirmation (1). In mode 0 the next button runs validateInput over the text gathered by
 * getClickArgs: code 11 locks the fields, shows a confirmation message and turns the button into
 * OK, and any other code shows the matching error. In mode 1, next stores result code 1 and
 * dismisses, while cancel unlocks the fields and returns to mode 0; close cancels from either
 * mode.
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

public class RegisterDialog extends BaseDialog
{
	// 静的メンバ.
	protected static int mode;
	/**
	 * Created when the class loads and never reassigned in this class, so the null checks in
	 * showShared and cancelShared always pass.
	 */
	private static RegisterDialog instance = new RegisterDialog();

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

	public static RegisterDialog getShared()
	{
		return instance;
	}

	// インスタンス変数.
	public RelativeLayout rootView;         // ダイアログ最上位 ViewGroup
	public RelativeLayout titleFrame;
	public TextView titleText;
	public LinearLayout bodyFrame;
	public LinearLayout inputFrame;
	public LinearLayout emailFrame;
	public TextView emailLabel;
	public EditText emailInput;
	public LinearLayout passwordFrame;
	public TextView passwordLabel;
	public EditText passwordInput;
	public LinearLayout password2Frame;
	public TextView password2Label;
	public EditText password2Input;
	public TextView errorText;
	public ImageView closeButton;
	public ImageView cancelButton;
	public ImageView nextButton;

	protected RegisterDialog()
	{
	}

	@Override
	protected ViewGroup resolveContentParent( Context context )
	{
		Bundle           bundle;
		String           email;
		String           password;
		String           password2;
	
		// args must already hold a Bundle when show runs, since it is read without a null check; a
		// missing key gives null and leaves that field with its layout default.
		bundle    = args;
		email     = bundle.getString( "email" );
		password  = bundle.getString( "password" );
		password2 = bundle.getString( "password2" );

		// Inflated with no parent, so the root's own XML layout attributes are dropped and the
		// params set below are the view's only size.
		rootView = ( RelativeLayout )LayoutInflater.from( context ).inflate( R.layout.dialog_register, null );

		titleFrame      = ( RelativeLayout )rootView.findViewById( R.id.dialog_register_title_frame );
		titleText       = ( TextView )rootView.findViewById( R.id.dialog_register_title );
		bodyFrame       = ( LinearLayout )rootView.findViewById( R.id.dialog_register_body_frame );
		inputFrame      = ( LinearLayout )rootView.findViewById( R.id.dialog_register_input_frame );
		emailFrame      = ( LinearLayout )rootView.findViewById( R.id.dialog_register_email_frame );
		emailLabel      = ( TextView )rootView.findViewById( R.id.dialog_register_email_text );
		emailInput      = ( EditText )rootView.findViewById( R.id.dialog_register_email );
		passwordFrame   = ( LinearLayout )rootView.findViewById( R.id.dialog_register_password_frame );
		passwordLabel   = ( TextView )rootView.findViewById( R.id.dialog_register_password_text );
		passwordInput   = ( EditText )rootView.findViewById( R.id.dialog_register_password );
		password2Frame  = ( LinearLayout )rootView.findViewById( R.id.dialog_register_password2_frame );
		password2Label  = ( TextView )rootView.findViewById( R.id.dialog_register_password2_text );
		password2Input  = ( EditText )rootView.findViewById( R.id.dialog_register_password2 );
		errorText       = ( TextView )rootView.findViewById( R.id.dialog_register_error );
		closeButton     = ( ImageView )rootView.findViewById( R.id.dialog_register_btn_close );
		cancelButton    = ( ImageView )rootView.findViewById( R.id.dialog_register_btn_cancel );
		nextButton      = ( ImageView )rootView.findViewById( R.id.dialog_register_btn_next );

		if( email != null )
			emailInput.setText( email );

		if( password != null )
			passwordInput.setText( password );

		if( password2 != null )
			password2Input.setText( password2 );

		// 次ボタンの画像を初期化.
		nextButton.setImageResource( R.drawable.txtbtn_next01 );

		// 表示サイズを指定し、画面に合わせて拡大縮小.
		rootView.setLayoutParams( new ViewGroup.LayoutParams( 600, 400 ) );
		// The fixed 600x400 size is scaled by the screen's X and Y fit factors; show then reads
		// these params back through getLayoutParams for createDialog.
		Utility.scaleView( rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY() );

		// ボタンの eventListener の登録
		cancelButton.setOnClickListener( this );
		nextButton.setOnClickListener( this );
		closeButton.setOnClickListener( this );

		return ( rootView );
	}

	/**
	 * Clearing dialog after cancelling is what lets the next show build a fresh view; with no
	 * dialog held this does nothing.
	 */
	@Override
	public void cancel()
	{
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
		// Repeated show calls while a dialog is held do nothing.
		if( dialog == null )
		{
			context  = activity.getApplicationContext();

			// Resetting mode here makes a rebuilt dialog start at the editable step even if the
			// last one was closed during confirmation.
			mode            = 0;
			resultCode      = 0;
			inputLocked     = false;

			contentParent   = resolveContentParent( activity );
			dialog          = createDialog( activity, contentParent, contentParent.getLayoutParams() );
			dialog.show();
		}
	}

	/**
	 * After this runs, getClickArgs, validateInput and onClick would hit null view fields until
	 * resolveContentParent builds the view again.
	 */
	@Override
	public void release()
	{
		super.release();
		rootView        = null;
		titleFrame      = null;
		titleText       = null;
		bodyFrame       = null;
		inputFrame      = null;
		emailFrame      = null;
		emailLabel      = null;
		emailInput      = null;
		passwordFrame   = null;
		passwordLabel   = null;
		passwordInput   = null;
		password2Frame  = null;
		password2Label  = null;
		password2Input  = null;
		errorText       = null;
		closeButton     = null;
		cancelButton    = null;
		nextButton      = null;
	}

	public void setMode( int mode )
	{
		this.mode = mode;
	}

	/**
	 * Each value comes from toString on the field text, so none is null; validateInput relies on
	 * this when it calls length and equals without null checks.
	 */
	@Override
	protected Bundle getClickArgs()
	{
		Bundle bundle;

		bundle = new Bundle();

		bundle.putString( "email",     emailInput.getText().toString() );
		bundle.putString( "password",  passwordInput.getText().toString() );
		bundle.putString( "password2", password2Input.getText().toString() );

		return( bundle );
	}

	public int getMode()
	{
		return( this.mode );
	}

	/**
	 * Checks run in a fixed order inside a do-while(false), and the first failure breaks out with
	 * its code: 2 empty email, 3 email length outside 4..14, 4 email with a character other than a
	 * letter, digit, underscore or hyphen, 7 empty password, 8 password length outside 6..14, 9
	 * bad password characters, 10 confirmation mismatch, 11 all passed. Example: "abc@x" has 5
	 * characters, passes the length test, then fails the pattern on "@", giving 4.
	 */
	protected int validateInput()
	{
		int    result;
		Bundle bundle;
		String email;
		String password;
		String password2;
		
		// This starting value never survives, because every break and the fall-through assign
		// their own code.
		result    = 4;
		bundle    = getClickArgs();
		email     = bundle.getString( "email" );
		password  = bundle.getString( "password" );
		password2 = bundle.getString( "password2" );
		
		do
		{
			// email の文字数チェック.
			if( email.length() == 0 )
			{
				result = 2;
				break;
			}

			// Bounds are inclusive: 4 and 14 characters pass, while 3 or 15 return 3.
			if( email.length() < 4 || email.length() > 14 )
			{
				result = 3;
				break;
			}

			// email の文字種チェック.
			if( email.matches( "^[a-zA-Z_0-9\\-]+$" ) == false )
			{
				result = 4;
				break;
			}

			// password の文字数チェック.
			if( password.length() == 0 )
			{
				result = 7;
				break;
			}

			// A 5-character password such as "abc12" returns 8; 6 through 14 characters pass.
			if( password.length() < 6 || password.length() > 14 )
			{
				result = 8;
				break;
			}

			// password の文字種チェック.
			if( password.matches( "^[a-zA-Z_0-9\\-]+$" ) == false )
			{
				result = 9;
				break;
			}

			// password と password2 が一致するかチェック.
			if( password2.equals( password ) == false )
			{
				// Reached only once the first password has passed every check, so "abc123" against
				// "abc124" lands here, but a malformed first password reports its own code
				// instead.
				result = 10;
				break;
			}

			// onClick treats 11 as the signal to switch to the confirmation step.
			result = 11;
		} while( false );

		return( result );
	}
	
	@Override
	public void onCancel( DialogInterface dialogInterface )
	{
		super.onCancel( dialogInterface );
	}

	@Override
	public void onClick( View view )
	{
	    // Taps are ignored while inputLocked is set. Each branch breaks out of the
	    // do-while(false), so one tap runs at most one branch. A cancel tap in a mode other than 0
	    // or 1 matches nothing and does nothing.
	    if( inputLocked == false )
		{
			super.onClick( view );
			// True for every cancel or close tap, including a cancel that only returns from
			// confirmation to input.
			super.logCloseEvent( view == cancelButton || view == closeButton );

			do
			{
				if( view == cancelButton )
				{
					// mode 入力中の cancel ボタン処理.
					if( getMode() == 0 )
					{
						dialog.cancel();
						break;
					}

					// mode 確認表示中の cancel ボタン処理.
					if( mode == 1 )
					{
						// Undoes each change made on entering confirmation: the message is cleared
						// and hidden, the button image goes back to next, and the fields become
						// editable again.
						setMode( 0 );
						errorText.setText( R.string.blank );
						errorText.setVisibility( TextView.INVISIBLE );
						nextButton.setImageResource( R.drawable.txtbtn_next01 );
						emailInput.setEnabled( true );
						passwordInput.setEnabled( true );
						password2Input.setEnabled( true );
						break;
					}
				}

				if( view == nextButton )
				{
					// mode 入力中の next ボタン処理.
					if( getMode() == 0 )
					{
						// 入力文字列チェック.
						setResultCode( validateInput() );

						// The code is stored even when validation fails, so an empty email leaves
						// 2 in the result code.
						if( getResultCode() == 11 )
						{
							setMode( 1 );  // 入力中→確認表示に切り替え.

							// エラー表示欄に確認メッセージを表示.
							errorText.setText( R.string.text_window_43 );
							errorText.setVisibility( TextView.VISIBLE );

							// 次ボタンはテキストが OK 表記に.
							nextButton.setImageResource( R.drawable.txtbtn_ok02 );

							// 入力欄を無効化.
							emailInput.setEnabled( false );
							passwordInput.setEnabled( false );
							password2Input.setEnabled( false );
							
							break;
						}

						errorText.setVisibility( TextView.VISIBLE );

						// 結果コードに応じたエラーメッセージをセット.
						switch( getResultCode() )
						{
							// Each failure code maps to one message string; a code without a case
							// here keeps the previous text while still becoming visible.
							case 2:
								errorText.setText( R.string.text_window_45 );
								break;

							case 3:
								errorText.setText( R.string.text_window_163 );
								break;

							case 4:
								errorText.setText( R.string.text_window_164 );
								break;

							case 5:
								errorText.setText( R.string.text_window_42 );
								break;

							case 6:
								errorText.setText( R.string.text_window_46 );
								break;

							case 7:
								errorText.setText( R.string.text_window_47 );
								break;

							case 8:
								errorText.setText( R.string.text_window_36 );
								break;

							case 9:
								errorText.setText( R.string.text_window_37 );
								break;

							case 10:
								errorText.setText( R.string.text_window_38 );
								break;
						}
						// エラーメッセージ表示.
						errorText.setVisibility( TextView.VISIBLE );
						break;
					}

					// mode 確認表示中の next ボタン処理.
					if( getMode() == 1 )
					{
						// 結果コード 1 を設定して閉じる.
						setResultCode( 1 );
						// Result code 1 marks this exit apart from the cancel and close paths,
						// which do not set a code.
						dialog.dismiss();
						break;
					}
				}

				// Close cancels from either step without touching mode, which show resets on the
				// next build.
				if( view == closeButton )
					dialog.cancel();
			}
			while( false );
		}
	}

	@Override
	public void onDismiss( DialogInterface dialogInterface )
	{
		super.onDismiss( dialogInterface );
	}
}
