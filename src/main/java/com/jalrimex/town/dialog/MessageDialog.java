/*
 * Builds and runs a single shared message dialog with a title, a message and up to three image
 * buttons plus an optional close button. Setters store title, message, button layout and size in
 * the inherited args, and show reads them once, in resolveContentParent, to build and scale the
 * view tree. A click turns the button's position into a result code through buttonIds and
 * dismisses the dialog, while the close button cancels it. LargeMessageDialog extends this class
 * but builds its own layout and keeps its own instance.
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

public class MessageDialog extends BaseDialog {
	/**
	 * Each row is a button layout chosen by the "button" arg, so indexes 0 to 5 are valid. Row 5
	 * pairs ok with refusal.
	 */
	protected static final int[][] buttonImages = {
			{R.drawable.txtbtn_ok01},
			{R.drawable.txtbtn_ok02},
			{R.drawable.txtbtn_ok02, R.drawable.txtbtn_cancel01},
			{R.drawable.txtbtn_yes02, R.drawable.txtbtn_no02},
			{R.drawable.txtbtn_yes02, R.drawable.txtbtn_no02, R.drawable.txtbtn_cancel01},
			{R.drawable.txtbtn_ok02, R.drawable.txtbtn_refusal01},
	};
	/**
	 * Result code for each button position, matching buttonImages row by row; -1 marks a button
	 * logged as a close event.
	 */
	protected static final int[][] buttonIds = {
			{0},
			{2},
			{2, -1},
			{3, 4},
			{3, 4, -1},
			{2, 5},
	};

	public static void showDialog(Activity parent) {
		if (instance != null) {
			instance.show(parent);
		}
	}

	public static void hideDialog() {
		if (instance != null) {
			instance.cancel();
		}
	}

	protected MessageDialog() {

	}

	public static MessageDialog getInstance() {
		return instance;
	}

	private static MessageDialog instance = new MessageDialog();

	public RelativeLayout root;

	public RelativeLayout titleFrame;
	public TextView title;

	public RelativeLayout messageFrame;
	public TextView message;

	public LinearLayout buttonFrame;
	public RelativeLayout frame1;
	public ImageView button1;
	public RelativeLayout frame2;
	public ImageView button2;
	public RelativeLayout frame3;
	public ImageView button3;
	public ImageView closeButton;

	@Override
	protected ViewGroup resolveContentParent(Context context) {
		// The title and message strings take precedence over their ids; a missing id falls back to
		// the blank string resource.
		String arg1 = args.getString("title");
		int arg2 = args.getInt("title_id", R.string.blank);
		String arg3 = args.getString("message");
		int arg4 = args.getInt("message_id", R.string.blank);
		int arg5 = args.getInt("button", 0);

		int width = args.getInt("width", 0);
		int height = args.getInt("height", 0);

		boolean closable = isCancelable();
		// The length of the chosen row decides which frames survive. Example: row 5 keeps frames
		// one and two, with codes 2 and 5, and removes frame three.
		int images = buttonImages[arg5].length;

		root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_message, null);

		titleFrame = (RelativeLayout) root.findViewById(R.id.dialog_message_title_frame);
		title = (TextView) root.findViewById(R.id.dialog_message_title);

		messageFrame = (RelativeLayout) root.findViewById(R.id.dialog_message_message_frame);
		message = (TextView) root.findViewById(R.id.dialog_message_message);

		buttonFrame = (LinearLayout) root.findViewById(R.id.dialog_message_button_frame);
		frame1 = (RelativeLayout) root.findViewById(R.id.dialog_message_frm1);
		button1 = (ImageView) root.findViewById(R.id.dialog_message_btn1);
		frame2 = (RelativeLayout) root.findViewById(R.id.dialog_message_frm2);
		button2 = (ImageView) root.findViewById(R.id.dialog_message_btn2);
		frame3 = (RelativeLayout) root.findViewById(R.id.dialog_message_frm3);
		button3 = (ImageView) root.findViewById(R.id.dialog_message_btn3);
		closeButton = (ImageView) root.findViewById(R.id.dialog_message_btn_close);

		if (arg1 != null) {
			title.setText(arg1);
		} else {
			title.setText(arg2);
		}
		if (arg3 != null) {
			message.setText(arg3);
		} else {
			message.setText(arg4);
		}

		if (images >= 1) {
			button1.setImageResource(buttonImages[arg5][0]);
		} else {
			buttonFrame.removeView(frame1);
		}
		if (images >= 2) {
			button2.setImageResource(buttonImages[arg5][1]);
		} else {
			buttonFrame.removeView(frame2);
		}
		if (images >= 3) {
			button3.setImageResource(buttonImages[arg5][2]);
		} else {
			buttonFrame.removeView(frame3);
		}

		// A dialog that cannot be cancelled loses its close button entirely.
		if (!closable) {
			root.removeView(closeButton);
		}

		// Tags carry each button's result code so onClick can tell whether it counts as a close.
		if (images >= 1) {
			button1.setTag(Integer.valueOf(buttonIds[arg5][0]));
		}
		if (images >= 2) {
			button2.setTag(Integer.valueOf(buttonIds[arg5][1]));
		}
		if (images >= 3) {
			button3.setTag(Integer.valueOf(buttonIds[arg5][2]));
		}

		// Default design size is 520 by 330. Nonzero values from setSize override it, and the
		// result is then scaled to the screen.
		ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(520, 330);

		if (width != 0) {
			layout.width = width;
		}
		if (height != 0) {
			layout.height = height;
		}

		root.setLayoutParams(layout);

		Utility.scaleView(root, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		return root;
	}

	@Override
	public void cancel() {
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}

	/**
	 * Takes effect at the next show and is cleared again on dismiss.
	 */
	public void setSize(int width, int height) {
		args.putInt("width", width);
		args.putInt("height", height);
	}

	/**
	 * Does nothing if a dialog is already held. Otherwise it resets the result code and input
	 * lock, then builds and shows a new dialog.
	 */
	@Override
	public void show(Activity parent) {
		if (dialog == null) {
			context = parent.getApplicationContext();
			resultCode = 0;
			inputLocked = false;
			contentParent = resolveContentParent(parent);
			dialog = createDialog(parent, contentParent, contentParent.getLayoutParams());
			dialog.show();
		}
	}

	/**
	 * Storing -1 as the id keeps the string as the title source.
	 */
	public void setTitle(String value) {
		args.putString("title", value);
		args.putInt("title_id", -1);
	}

	@Override
	public void release() {
		super.release();

		root = null;
		titleFrame = null;
		title = null;
		messageFrame = null;
		message = null;
		buttonFrame = null;
		frame1 = null;
		button1 = null;
		frame2 = null;
		button2 = null;
		frame3 = null;
		button3 = null;
		closeButton = null;
	}

	public void setTitleId(int value) {
		args.putString("title", null);
		args.putInt("title_id", value);
	}

	public void setMessage(String value) {
		args.putString("message", value);
		args.putInt("message_id", -1);
	}

	public void setMessageId(int value) {
		args.putString("message", null);
		args.putInt("message_id", value);
	}

	public void setButtons(int value) {
		args.putInt("button", value);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	/**
	 * The result code comes from buttonIds indexed by the current "button" arg, which must match
	 * the layout shown.
	 */
	@Override
	public void onClick(View view) {
		if (!inputLocked) {
			super.onClick(view);

			int right = args.getInt("button", 0);

			// Row buttons whose code is -1 count as a close event, just like the close button.
			if (view == button1 || view == button2 || view == button3) {
				super.logCloseEvent(((Integer) view.getTag()).intValue() == -1);
			} else {
				super.logCloseEvent(view == closeButton);
			}

			if (view == button1) {
				setResultCode(buttonIds[right][0]);
				dialog.dismiss();
			} else if (view == button2) {
				setResultCode(buttonIds[right][1]);
				dialog.dismiss();
			} else if (view == button3) {
				setResultCode(buttonIds[right][2]);
				dialog.dismiss();
			} else if (view == closeButton) {
				dialog.cancel();
			}
		}
	}

	/**
	 * Clearing the size first means a custom size applies to only one showing.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		setSize(0, 0);
		super.onDismiss(dialog);
	}
}
