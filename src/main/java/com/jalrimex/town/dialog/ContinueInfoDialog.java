/*
 * Shows one shared dialog that displays an e-mail address and password as plain text, along with
 * two message lines and send, cancel and close buttons. resolveContentParent fills the two text
 * views from the email and password arguments, sizes the layout to 600 by 430 before scaling, and
 * sets this object as the listener for every button. Send sets result 1 and dismisses; cancel and
 * close cancel and leave the result at 0. show builds only while no Dialog is held, and cancel
 * clears it for the next show.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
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

public class ContinueInfoDialog extends BaseDialog
{
	protected ContinueInfoDialog()
	{
	}

	public static void showDialog(Activity activity)
	{
		if (instance != null)
		{
			instance.show(activity);
		}
	}
	public static void dismissDialog()
	{
		if (instance != null)
		{
			instance.cancel();
		}
	}
	public static ContinueInfoDialog getInstance()
	{
		return instance;
	}

	@Override
	protected ViewGroup resolveContentParent(Context context)
	{
		RelativeLayout contentParent;

		// Either argument may be absent; a null value leaves the layout's text in place.
		String email = args.getString("email");
		String password = args.getString("password");

		LayoutInflater inflater = LayoutInflater.from(context);
		contentParent = (RelativeLayout)inflater.inflate(R.layout.dialog_continue_info, null);
		this.rootView = contentParent;

		this.titleFrame = (RelativeLayout)contentParent.findViewById(R.id.dialog_continue_info_title_frame);
		this.titleText = (TextView)contentParent.findViewById(R.id.dialog_continue_info_title);
		this.bodyFrame = (LinearLayout)contentParent.findViewById(R.id.dialog_continue_info_body_frame);
		this.inputFrame = (LinearLayout)contentParent.findViewById(R.id.dialog_continue_info_input_frame);
		this.emailFrame = (LinearLayout)contentParent.findViewById(R.id.dialog_continue_info_email_frame);
		this.emailLabel = (TextView)contentParent.findViewById(R.id.dialog_continue_info_email_text);
		this.emailText = (TextView)contentParent.findViewById(R.id.dialog_continue_info_email);
		this.passwordFrame = (LinearLayout)contentParent.findViewById(R.id.dialog_continue_info_password_frame);
		this.passwordLabel = (TextView)contentParent.findViewById(R.id.dialog_continue_info_password_text);
		this.passwordText = (TextView)contentParent.findViewById(R.id.dialog_continue_info_password);
		this.messageText = (TextView)contentParent.findViewById(R.id.dialog_continue_info_message);
		this.messageText2 = (TextView)contentParent.findViewById(R.id.dialog_continue_info_message2);
		this.buttonFrame = (LinearLayout)contentParent.findViewById(R.id.dialog_continue_info_button_frame);
		this.sendButton = (ImageView)contentParent.findViewById(R.id.dialog_continue_info_btn_send);
		this.cancelButton = (ImageView)contentParent.findViewById(R.id.dialog_continue_info_btn_cancel);
		this.closeButton = (ImageView)contentParent.findViewById(R.id.dialog_continue_info_btn_close);

		if (email != null)
		{
			emailText.setText(email);
		}
		if (password != null)
		{
			passwordText.setText(password);
		}

		// Design size in pixels, which show reads back through getLayoutParams.
		final int DIALOG_WIDTH = 600;
		final int DIALOG_HEIGHT = 430;
		contentParent.setLayoutParams(new ViewGroup.LayoutParams(DIALOG_WIDTH, DIALOG_HEIGHT));

		final float FIT_SCALE_X = ScreenSize.getFitScaleX();
		final float FIT_SCALE_Y = ScreenSize.getFitScaleY();
		Utility.scaleView(contentParent, FIT_SCALE_X, FIT_SCALE_Y);

		this.sendButton.setOnClickListener(this);
		this.cancelButton.setOnClickListener(this);
		this.closeButton.setOnClickListener(this);

		return contentParent;
	}

	@Override
	public void cancel()
	{
		if (dialog != null)
		{
			dialog.cancel();
			dialog = null;
		}
	}

	@Override
	public void show(Activity activity)
	{
		if (dialog == null)
		{
			context = activity.getApplicationContext();
			resultCode = 0;

			inputLocked = false;
			contentParent = resolveContentParent(activity);
			dialog = createDialog(activity, contentParent, contentParent.getLayoutParams());
			dialog.show();
		}
	}

	@Override
	public void release()
	{
		// Base state goes first, then every view bound in resolveContentParent.
		super.release();

		this.rootView = null;
		this.titleFrame = null;
		this.titleText = null;
		this.bodyFrame = null;
		this.inputFrame = null;
		this.emailFrame = null;
		this.emailLabel = null;
		this.emailText = null;
		this.passwordFrame = null;
		this.passwordLabel = null;
		this.passwordText = null;
		this.messageText = null;
		this.messageText2 = null;
		this.buttonFrame = null;
		this.sendButton = null;
		this.cancelButton = null;
		this.closeButton = null;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
	}

	@Override
	public void onClick(View view)
	{
		// Locked input swallows every click, including close.
		if (inputLocked == true)
		{
			return;
		}

		super.onClick(view);
		// True for cancel and close, false for send.
		super.logCloseEvent(view == cancelButton || view == closeButton);

		if (view == sendButton)
		{
			// Send is the only path that sets result 1.
			setResultCode(1);
			dialog.dismiss();
		}
		else if (view == cancelButton)
		{
			// The platform Dialog's cancel; the held field is left as is.
			dialog.cancel();
		}
		else if (view == closeButton)
		{
			dialog.cancel();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
	}

	/**
	 * The email and password views here only display text, while ContinueDialog takes them as
	 * input.
	 */
	public RelativeLayout rootView;
	public RelativeLayout titleFrame;
	public TextView titleText;
	public LinearLayout bodyFrame;
	public LinearLayout inputFrame;
	public LinearLayout emailFrame;
	public TextView emailLabel;
	public TextView emailText;
	public LinearLayout passwordFrame;
	public TextView passwordLabel;
	public TextView passwordText;
	public TextView messageText;
	public TextView messageText2;
	public LinearLayout buttonFrame;
	public ImageView sendButton;
	public ImageView cancelButton;
	public ImageView closeButton;

	/**
	 * Created when the class loads and never reassigned in this class.
	 */
	private static ContinueInfoDialog instance = new ContinueInfoDialog();
}
