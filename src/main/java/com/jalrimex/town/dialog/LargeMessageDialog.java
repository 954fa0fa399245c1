/*
 * Builds and runs a single shared large message dialog with a title, a scrollable message and up
 * to three image buttons plus an optional close button, inflated from its own layout rather than
 * the parent's. Callers fill the inherited args through the setters, then call show, which reads
 * those args in resolveContentParent to build the view tree. A button click maps the button's
 * position through largeButtonIds into a result code and dismisses the dialog, while the close
 * button cancels it. onDismiss clears the stored size, so a custom size lasts for one showing.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.Utility;

public class LargeMessageDialog extends MessageDialog {
	/**
	 * Rows are button layouts selected by the "button" arg; each row's length sets how many button
	 * frames stay visible, so only indexes 0 to 4 are valid here.
	 */
	protected static final int[][] largeButtonImages = {
			{R.drawable.txtbtn_ok01},
			{R.drawable.txtbtn_ok02},
			{R.drawable.txtbtn_ok02, R.drawable.txtbtn_cancel01},
			{R.drawable.txtbtn_yes01, R.drawable.txtbtn_no01},
			{R.drawable.txtbtn_yes01, R.drawable.txtbtn_no01, R.drawable.txtbtn_cancel01},
	};
	/**
	 * Parallel to largeButtonImages: entry [row][i] is the result code given to the i-th button,
	 * and -1 marks a button that is logged as a close event.
	 */
	protected static final int[][] largeButtonIds = {
			{0},
			{2},
			{2, -1},
			{3, 4},
			{3, 4, -1},
	};

	/**
	 * Static wrappers act on the shared instance created at class load, so callers never construct
	 * this dialog themselves.
	 */
	public static void showDialog2(Activity parent) {
		if (instance4 != null) {
			instance4.show(parent);
		}
	}

	public static void hideDialog2() {
		if (instance4 != null) {
			instance4.cancel();
		}
	}

	protected LargeMessageDialog() {

	}

	public static LargeMessageDialog getInstance3() {
		return instance4;
	}

	private static LargeMessageDialog instance4 = new LargeMessageDialog();

	public RelativeLayout root2;

	public RelativeLayout titleFrame4;
	public TextView title3;

	public ScrollView messageScroll;
	public LinearLayout messageTarget;
	public TextView message4;

	public LinearLayout buttonFrame2;
	public RelativeLayout frame12;
	public ImageView button12;
	public RelativeLayout frame22;
	public ImageView button22;
	public RelativeLayout frame32;
	public ImageView button32;
	public ImageView closeButton4;

	@Override
	protected ViewGroup resolveContentParent(Context context) {
		// A non-null title or message string wins over its resource id; the setters below clear
		// whichever form was not chosen, and an unset id falls back to the blank string resource.
		String arg1 = args.getString("title");
		int arg2 = args.getInt("title_id", R.string.blank);
		String arg3 = args.getString("message");
		int arg4 = args.getInt("message_id", R.string.blank);
		int arg5 = args.getInt("button", 0);

		int width = args.getInt("width", 0);
		int height = args.getInt("height", 0);

		boolean closable = isCancelable();
		// Read before inflating because it drives which frames are removed and which buttons get
		// tags; an out-of-range "button" arg throws here.
		int images = largeButtonImages[arg5].length;

		root2 = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_message_large, null);

		titleFrame4 = (RelativeLayout) root2.findViewById(R.id.dialog_message_large_title_frame);
		title3 = (TextView) root2.findViewById(R.id.dialog_message_large_title);

		messageScroll = (ScrollView) root2.findViewById(R.id.dialog_message_large_message_frame);
		messageTarget = (LinearLayout) root2.findViewById(R.id.dialog_message_large_message_target);
		message4 = (TextView) root2.findViewById(R.id.dialog_message_large_message);

		buttonFrame2 = (LinearLayout) root2.findViewById(R.id.dialog_message_large_button_frame);
		frame12 = (RelativeLayout) root2.findViewById(R.id.dialog_message_large_frm1);
		button12 = (ImageView) root2.findViewById(R.id.dialog_message_large_btn1);
		frame22 = (RelativeLayout) root2.findViewById(R.id.dialog_message_large_frm2);
		button22 = (ImageView) root2.findViewById(R.id.dialog_message_large_btn2);
		frame32 = (RelativeLayout) root2.findViewById(R.id.dialog_message_large_frm3);
		button32 = (ImageView) root2.findViewById(R.id.dialog_message_large_btn3);
		closeButton4 = (ImageView) root2.findViewById(R.id.dialog_message_large_btn_close);

		if (arg1 != null) {
			title3.setText(arg1);
		} else {
			title3.setText(arg2);
		}
		if (arg3 != null) {
			message4.setText(arg3);
		} else {
			message4.setText(arg4);
		}

		// Example: button 3 gives two images, so buttons one and two get yes/no images and frame
		// three is removed from the button row.
		if (images >= 1) {
			button12.setImageResource(largeButtonImages[arg5][0]);
		} else {
			buttonFrame2.removeView(frame12);
		}
		if (images >= 2) {
			button22.setImageResource(largeButtonImages[arg5][1]);
		} else {
			buttonFrame2.removeView(frame22);
		}
		if (images >= 3) {
			button32.setImageResource(largeButtonImages[arg5][2]);
		} else {
			buttonFrame2.removeView(frame32);
		}

		// Without cancel permission the close button is taken out of the tree, so only the row
		// buttons can end the dialog.
		if (!closable) {
			root2.removeView(closeButton4);
		}

		// Tags hold the result code so onClick can tell a -1 button apart without re-reading the
		// table.
		if (images >= 1) {
			button12.setTag(Integer.valueOf(largeButtonIds[arg5][0]));
		}
		if (images >= 2) {
			button22.setTag(Integer.valueOf(largeButtonIds[arg5][1]));
		}
		if (images >= 3) {
			button32.setTag(Integer.valueOf(largeButtonIds[arg5][2]));
		}

		// Design size is 700 by 450; a nonzero width or height from setSize replaces that side
		// before scaling.
		ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(700, 450);

		if (width != 0) {
			layout.width = width;
		}
		if (height != 0) {
			layout.height = height;
		}

		root2.setLayoutParams(layout);

		// Scaling comes after the size is set, so custom sizes are also in design units and get
		// the same fit scale.
		Utility.scaleView(root2, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

		button12.setOnClickListener(this);
		button22.setOnClickListener(this);
		button32.setOnClickListener(this);
		closeButton4.setOnClickListener(this);

		return root2;
	}

	@Override
	public void cancel() {
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}

	@Override
	public void setSize(int width, int height) {
		args.putInt("width", width);
		args.putInt("height", height);
	}

	/**
	 * Builds a new dialog only when none is held; calling it while one exists does nothing. The
	 * result code and input lock are reset before the view is built so the values from a previous
	 * showing are not kept.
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
	 * A -1 id marks the string as the title source; resolveContentParent never reads the id while
	 * the string is non-null.
	 */
	@Override
	public void setTitle(String value) {
		args.putString("title", value);
		args.putInt("title_id", -1);
	}

	@Override
	public void release() {
		super.release();

		root2 = null;
		titleFrame4 = null;
		title3 = null;
		messageScroll = null;
		messageTarget = null;
		message4 = null;
		buttonFrame2 = null;
		frame12 = null;
		button12 = null;
		frame22 = null;
		button22 = null;
		frame32 = null;
		button32 = null;
		closeButton4 = null;
	}

	/**
	 * Clearing the string is what makes resolveContentParent fall back to this id.
	 */
	@Override
	public void setTitleId(int value) {
		args.putString("title", null);
		args.putInt("title_id", value);
	}

	@Override
	public void setMessage(String value) {
		args.putString("message", value);
		args.putInt("message_id", -1);
	}

	@Override
	public void setMessageId(int value) {
		args.putString("message", null);
		args.putInt("message_id", value);
	}

	@Override
	public void setButtons(int value) {
		args.putInt("button", value);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	/**
	 * Ignored while input is locked. Result codes come from largeButtonIds, not from the tags, so
	 * the "button" arg must not change while the dialog is showing.
	 */
	@Override
	public void onClick(View view) {
		if (!inputLocked) {
			super.onClick(view);

			int right = args.getInt("button", 0);

			// A row button with a -1 code is logged the same way as the close button.
			if (view == button12 || view == button22 || view == button32) {
				super.logCloseEvent(((Integer) view.getTag()).intValue() == -1);
			} else {
				super.logCloseEvent(view == closeButton4);
			}

			// Row buttons dismiss with a result code; the close button cancels, leaving the code
			// at the 0 set in show.
			if (view == button12) {
				setResultCode(largeButtonIds[right][0]);
				dialog.dismiss();
			} else if (view == button22) {
				setResultCode(largeButtonIds[right][1]);
				dialog.dismiss();
			} else if (view == button32) {
				setResultCode(largeButtonIds[right][2]);
				dialog.dismiss();
			} else if (view == closeButton4) {
				dialog.cancel();
			}
		}
	}

	/**
	 * Size is reset before the parent's handling, so the next showing uses the 700 by 450 default
	 * unless setSize is called again.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		setSize(0, 0);
		super.onDismiss(dialog);
	}
}
