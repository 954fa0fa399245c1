/*
 * Shows one shared dialog where the user enters an e-mail address and password and picks one of
 * two platform directions from a spinner. resolveContentParent fills the fields and spinner from
 * the email, password and platform arguments. When the dialog is not cancelable, it hides cancel
 * and close and locks the spinner. Decide validates through getClickArgs and validateInput: valid
 * input sets result 1 and dismisses, and anything else shows an error line and keeps the dialog
 * open.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScalingArrayAdapter;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.Utility;

public class ContinueDialog extends BaseDialog
{
	protected ContinueDialog()
	{
	}

	/**
	 * Reads the first column of the given row of platformMappings, so index 0 gives 2 and index 1
	 * gives 1. An index outside 0 to 1 throws ArrayIndexOutOfBoundsException.
	 */
	public static int platformIdAt(int index)
	{
		return platformMappings[index][0];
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
	public static ContinueDialog getInstance()
	{
		return instance;
	}

	@Override
	protected ViewGroup resolveContentParent(Context context)
	{
		RelativeLayout contentParent;

		// A missing platform key reads as 0 from the Bundle, which selects the first spinner
		// entry.
		String email = args.getString("email");
		String password = args.getString("password");
		int platform = args.getInt("platform");

		LayoutInflater inflater = LayoutInflater.from(context);
		contentParent = (RelativeLayout)inflater.inflate(R.layout.dialog_continue, null);
		this.rootView = contentParent;

		this.titleFrame = (RelativeLayout)contentParent.findViewById(R.id.dialog_continue_title_frame);
		this.titleText = (TextView)contentParent.findViewById(R.id.dialog_continue_title);
		this.bodyFrame = (LinearLayout)contentParent.findViewById(R.id.dialog_continue_body_frame);
		this.inputFrame = (LinearLayout)contentParent.findViewById(R.id.dialog_continue_input_frame);
		this.emailFrame = (LinearLayout)contentParent.findViewById(R.id.dialog_continue_email_frame);
		this.emailLabel = (TextView)contentParent.findViewById(R.id.dialog_continue_email_text);
		this.emailInput = (EditText)contentParent.findViewById(R.id.dialog_continue_email);
		this.passwordFrame = (LinearLayout)contentParent.findViewById(R.id.dialog_continue_password_frame);
		this.passwordLabel = (TextView)contentParent.findViewById(R.id.dialog_continue_password_text);
		this.passwordInput = (EditText)contentParent.findViewById(R.id.dialog_continue_password);
		this.platformFrame = (LinearLayout)contentParent.findViewById(R.id.dialog_continue_platform_frame);
		this.platformLabel = (TextView)contentParent.findViewById(R.id.dialog_continue_platform_text);
		this.platformSpinner = (Spinner)contentParent.findViewById(R.id.dialog_continue_platform);
		this.errorText = (TextView)contentParent.findViewById(R.id.dialog_continue_error);
		this.buttonFrame = (LinearLayout)contentParent.findViewById(R.id.dialog_continue_button_frame);
		this.cancelButton = (ImageView)contentParent.findViewById(R.id.dialog_continue_btn_cancel);
		this.decideButton = (ImageView)contentParent.findViewById(R.id.dialog_continue_btn_decide);
		this.closeButton = (ImageView)contentParent.findViewById(R.id.dialog_continue_btn_close);

		// The spinner lists platformNames, using the app's spinner layout for the closed item and
		// the platform dropdown layout for the open list. It is scaled by the same fit factors as
		// the dialog.
		final int DROPDOWN_RESOURCE = android.R.layout.simple_spinner_dropdown_item;
		final int ITEM_RESOURCE = R.layout.spinner;
		final int TEXT_ID = android.R.id.text1;
		final float FIT_SCALE_X = ScreenSize.getFitScaleX();
		final float FIT_SCALE_Y = ScreenSize.getFitScaleY();
		ScalingArrayAdapter adapter = new ScalingArrayAdapter(context, ITEM_RESOURCE, TEXT_ID, platformNames);
		adapter.setScale(FIT_SCALE_X, FIT_SCALE_Y);
		adapter.setDropDownViewResource(DROPDOWN_RESOURCE);
		platformSpinner.setAdapter(adapter);

		// A null email or password leaves the layout's text in place.
		if (email != null)
		{
			emailInput.setText(email);
		}
		if (password != null)
		{
			passwordInput.setText(password);
		}
		platformSpinner.setSelection(platform);

		// A non-cancelable dialog hides both exit buttons and freezes the spinner, so only decide
		// is left, and it needs valid input.
		if (isCancelable() == false)
		{
			cancelButton.setVisibility(View.GONE);
		}
		if (isCancelable() == false)
		{
			closeButton.setVisibility(View.GONE);
		}

		if (isCancelable() == false)
		{
			platformSpinner.setEnabled(false);
		}

		final int DIALOG_WIDTH = 600;
		final int DIALOG_HEIGHT = 400;
		contentParent.setLayoutParams(new ViewGroup.LayoutParams(DIALOG_WIDTH, DIALOG_HEIGHT));

		Utility.scaleView(contentParent, FIT_SCALE_X, FIT_SCALE_Y);

		this.decideButton.setOnClickListener(this);

		// Listeners go only on the exit buttons that are visible.
		if (isCancelable())
		{
			this.cancelButton.setOnClickListener(this);
		}
		if (isCancelable())
		{
			this.closeButton.setOnClickListener(this);
		}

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
			// The Dialog comes from the base createDialog, given the layout params set in
			// resolveContentParent.
			dialog = createDialog(activity, contentParent, contentParent.getLayoutParams());
			dialog.show();
		}
	}

	@Override
	public void release()
	{
		super.release();

		this.rootView = null;
		this.titleFrame = null;
		this.titleText = null;
		this.bodyFrame = null;
		this.inputFrame = null;
		this.emailFrame = null;
		this.emailLabel = null;
		this.emailInput = null;
		this.passwordFrame = null;
		this.passwordLabel = null;
		this.passwordInput = null;
		this.platformFrame = null;
		this.platformLabel = null;
		this.platformSpinner = null;
		this.errorText = null;
		this.buttonFrame = null;
		this.cancelButton = null;
		this.decideButton = null;
		this.closeButton = null;
	}

	@Override
	protected Bundle getClickArgs()
	{
		// Reads the live text and spinner position, so validation and the caller see what is on
		// screen at click time, under the same keys the arguments use.
		Bundle args = new Bundle();

		String email = emailInput.getText().toString();
		String password = passwordInput.getText().toString();
		int platform = platformSpinner.getSelectedItemPosition();

		args.putString("email", email);
		args.putString("password", password);
		args.putInt("platform", platform);

		return args;
	}

	// 0: valid, 2: empty e-mail, 3: empty password
	protected int validateInput()
	{
		// The e-mail is checked first, so the result is 2 when both fields are empty. Text made
		// only of spaces has nonzero length and passes.
		final Bundle clickArgs = getClickArgs();
		final String email = clickArgs.getString("email");
		final String password = clickArgs.getString("password");

		int errorId = 0;

		if (email.length() == 0)
		{
			errorId = 2;
		}
		else if (password.length() == 0)
		{
			errorId = 3;
		}

		return errorId;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
	}

	@Override
	public void onClick(View view)
	{
		if (inputLocked == true)
		{
			return;
		}

		super.onClick(view);
		super.logCloseEvent(view == cancelButton || view == closeButton);

		// Cancel and close both cancel without validating, leaving the result at 0.
		if (view == cancelButton)
		{
			dialog.cancel();
		}
		else if (view == decideButton)
		{
			// On failure the dialog stays open, and the user can correct the input and press
			// decide again.
			int errorId = validateInput();
			if (errorId == 0)
			{
				setResultCode(1);
				dialog.dismiss();
			}
			else
			{
				errorText.setVisibility(View.VISIBLE);
				// Each returned id has its own string resource.
				switch (errorId)
				{
				case 2:
					errorText.setText(R.string.text_window_45);
					break;
				case 3:
					errorText.setText(R.string.text_window_47);
					break;
				}
				errorText.setVisibility(View.VISIBLE);
			}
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

	public RelativeLayout rootView;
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
	public LinearLayout platformFrame;
	public TextView platformLabel;
	public Spinner platformSpinner;
	public TextView errorText;
	public LinearLayout buttonFrame;
	public ImageView cancelButton;
	public ImageView decideButton;
	public ImageView closeButton;

	/**
	 * Entry order matches the spinner positions stored under the platform key.
	 */
	public static final String[] platformNames =
	{
		"iOS \u21D2 Android",
		"Android \u21D2 iOS",
	};

	/**
	 * Two rows, one for each platformNames entry; platformIdAt reads only the first column.
	 */
	public static int[][] platformMappings =
	{
		{ 2, 1 },
		{ 1, 2 },
	};

	/**
	 * Created when the class loads and never reassigned in this class.
	 */
	private static ContinueDialog instance = new ContinueDialog();
}
