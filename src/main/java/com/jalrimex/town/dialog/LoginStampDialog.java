/*
 * Shows a shared login-bonus dialog with a 20-cell stamp grid and a list of rewards, then runs a
 * timed stamp animation for the current day given by the "stamp_no" arg. show builds the view,
 * locks cancelling and sets mode 1. After that, an outside caller must call updateAnimation every
 * frame with the time since the last call to drive a small state machine. When the machine
 * finishes it sets mode 2 and result code 1, and only then does the close button cancel the
 * dialog. StampCellAdapter reads the same "stamp_no" from this instance to draw each cell.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.Character3;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LoginStampDialog extends BaseDialog {
	/**
	 * 0 before any showing, 1 while the stamp animation runs, 2 once it is finished and closing is
	 * allowed.
	 */
	public int mode = 0;
	/**
	 * Step of animateStamp: 0 opening wait, 1 start stamp, 2 closing wait, anything else finishes;
	 * -1 means the cell was never found.
	 */
	public int state;
	/**
	 * Time spent in the current state, in the same units passed to updateAnimation; it resets to 0
	 * on each state change.
	 */
	public double elapsed;

	public static void updateAnimation(float time) {
		if (instance != null) {
			instance.animateStamp(time);
		}
	}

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

	protected LoginStampDialog() {

	}

	public static LoginStampDialog getInstance() {
		return instance;
	}

	private static LoginStampDialog instance = new LoginStampDialog();

	public RelativeLayout root;

	public RelativeLayout titleFrame;
	public TextView title;

	public LinearLayout mainFrame;

	public RelativeLayout sheetFrame;
	public GridView stampGrid;
	public ScrollView bonusScroll;
	public RelativeLayout bonusTarget;
	public ImageView closeButton;

	protected List items;
	protected StampCellAdapter adapter;

	@Override
	protected ViewGroup resolveContentParent(Context context) {
		root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_login_stamp, null);
		titleFrame = (RelativeLayout) root.findViewById(R.id.dialog_login_stamp_title_frame);
		title = (TextView) root.findViewById(R.id.dialog_login_stamp_title);
		mainFrame = (LinearLayout) root.findViewById(R.id.dialog_login_stamp_main_frame);
		sheetFrame = (RelativeLayout) root.findViewById(R.id.dialog_login_stamp_sheet_frame);
		stampGrid = (GridView) root.findViewById(R.id.dialog_login_stamp_target_grid);
		bonusScroll = (ScrollView) root.findViewById(R.id.dialog_login_stamp_bonus_scroll);
		bonusTarget = (RelativeLayout) root.findViewById(R.id.dialog_login_stamp_bonus_target);
		closeButton = (ImageView) root.findViewById(R.id.dialog_login_stamp_btn_close);

		items = new ArrayList();
		adapter = new StampCellAdapter(context, R.layout.dialog_login_stamp_cell, items);
		adapter.setScale(ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

		// Children are scaled from an 800 by 480 design, then the root's params are overwritten to
		// fill the whole screen. requestLayout is needed because the params were changed in place.
		ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(800, 480);
		root.setLayoutParams(layout);
		Utility.scaleView(root, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		root.getLayoutParams().width = ScreenSize.getScreenWidth();
		root.getLayoutParams().height = ScreenSize.getScreenHeight();
		root.requestLayout();

		closeButton.setOnClickListener(this);

		// Both fill steps read "stamp_no" from args, so it must be set before show is called.
		populateGrid(context);
		fillBonusStamps(context);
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
	 * Cancelling is disabled until the animation ends. A second call while the dialog is open only
	 * makes it cancelable again.
	 */
	@Override
	public void show(Activity parent) {
		if (dialog == null) {
			context = parent.getApplicationContext();
			resultCode = 0;
			inputLocked = false;
			state = 0;
			elapsed = 0.0;
			setCancelable(false);
			setMode(1);
			contentParent = resolveContentParent(parent);
			dialog = createDialog(parent, contentParent, contentParent.getLayoutParams());
			dialog.show();
		} else {
			setCancelable(true);
		}
	}

	@Override
	public void release() {
		super.release();

		root = null;
		titleFrame = null;
		title = null;
		mainFrame = null;
		sheetFrame = null;
		stampGrid = null;
		bonusScroll = null;
		bonusTarget = null;
		closeButton = null;
	}

	/**
	 * Runs only while showing in mode 1. Example at 0.5 per call: elapsed goes 0, 0.5, 1.0, 1.5;
	 * on the fourth call 1.5 > 1.0 moves state to 1 and elapsed restarts at 0.
	 */
	public void animateStamp(float time) {
		if (dialog != null && mode == 1) {
			int stamp = args.getInt("stamp_no");
			// Cell index is the stamp number minus one, because populateGrid numbers cells from 1.
			// It is null until the grid has created that child.
			View cell = stampGrid.getChildAt(stamp - 1);

			int priorState = state;

			switch (state) {
				case 0:
					// wait
					if (elapsed > 1.0) {
						state++;
					}
					break;
				case 1:
					// appear stamp
					if (cell != null) {
						ImageView image = (ImageView) cell.findViewById(R.id.dialog_login_stamp_cell_image);
						Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_loginbonus_stamp);
						image.startAnimation(animation);
						image.setVisibility(View.VISIBLE);
						state++;
					} else {
						// If the cell never appears within 1.0, state -1 goes to the default
						// branch, which ends the animation without stamping.
						if (elapsed >= 1.0) {
							state = -1;
						}
					}
					break;
				case 2:
					// wait
					if (elapsed >= 2.0) {
						state++;
					}
					break;
				default:
					// end
					setMode(2);
					setResultCode(1);
					break;
			}

			// advance time
			elapsed += time;
			// Elapsed is added first and then zeroed on a change, so each new state starts
			// counting from 0 on the next call.
			if (state != priorState) {
				elapsed = 0.0;
			}
		}
	}

	public void setMode(int m) {
		mode = m;
	}

	/**
	 * Adds one row per non-null stage entry, stacked 85 units apart; null entries are skipped
	 * without leaving a gap because y only counts added rows.
	 */
	protected void fillBonusStamps(Context context) {
		List list = GameData.getStageList();

		LayoutInflater inflater = LayoutInflater.from(context);

		int stamp = args.getInt("stamp_no");
		int y = 0;
		for (Iterator it = list.iterator(); it.hasNext(); ) {
			Character3 bonus = (Character3) it.next();
			if (bonus != null) {
				RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.dialog_login_stamp_item, null);
				ImageView image = (ImageView) item.findViewById(R.id.dialog_login_stamp_item_image);
				ImageView check = (ImageView) item.findViewById(R.id.dialog_login_stamp_item_check);
				TextView count = (TextView) item.findViewById(R.id.dialog_login_stamp_item_num);
				TextView day = (TextView) item.findViewById(R.id.dialog_login_stamp_item_day);

				RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(250, 105);
				layout.setMargins(0, y * 85, 0, 0);
				item.setLayoutParams(layout);
				item.setTag(bonus);

				day.setText(String.format("(\u4eee)%d\u500b", bonus.code));

				// The first positive field among type, level, exp, state and endTime picks the
				// icon and count. If none is positive, the inflated defaults are left unchanged.
				if (bonus.type > 0) {
					image.setImageResource(R.drawable.bldlist_exp01_a);
					count.setText("\u00d7" + Integer.toString(bonus.type));
				} else if (bonus.level > 0) {
					image.setImageResource(R.drawable.loginbonus_coin01_a);
					count.setText("\u00d7" + Integer.toString(bonus.level));
				} else if (bonus.exp > 0) {
					image.setImageResource(R.drawable.loginbonus_coin02_a);
					count.setText("\u00d7" + Integer.toString(bonus.exp));
				} else if (bonus.state > 0) {
					Drawable icon = TextureLoader.getDrawable(context, GameTables.findBuilding(bonus.state).descriptionKey);
					image.setImageDrawable(icon);
					// A non-positive startTime still shows a count of 1.
					count.setText("\u00d7" + Integer.toString((bonus.startTime > 0) ? bonus.startTime : 1));
				} else if (bonus.endTime > 0) {
					Drawable icon = TextureLoader.getDrawable(context, GameTables.getItem(bonus.endTime).description);
					image.setImageDrawable(icon);
					count.setText("\u00d7" + Integer.toString(bonus.flag));
				}

				// Only entries whose code is below the current stamp get a check, so today's
				// reward appears unchecked.
				if (bonus.code < stamp) {
					check.setVisibility(View.VISIBLE);
				} else {
					check.setVisibility(View.INVISIBLE);
				}

				bonusTarget.addView(item);
				y++;
			}
		}
	}

	/**
	 * Fills the grid with the numbers 1 to 20. Each is a fresh Integer object, which makes the
	 * adapter's identity check redraw every cell.
	 */
	protected void populateGrid(Context context) {
		items.clear();
		for (int i = 0; i < 20; i++) {
			items.add(new Integer(i + 1));
		}

		stampGrid.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	/**
	 * Clicks are ignored while input is locked. The close button only cancels once mode is 2, so
	 * it cannot end the dialog during the animation.
	 */
	@Override
	public void onClick(View view) {
		if (!inputLocked) {
			super.onClick(view);
			super.logCloseEvent(view == closeButton);
			if (view == closeButton) {
				if (mode == 2) {
					super.logCloseEvent(true);
					dialog.cancel();
				}
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	/**
	 * Starts the frame animation on the current day's cell background, which the adapter sets as
	 * an animation resource. Nothing starts if the cell has not been created yet.
	 */
	@Override
	public void onShow(DialogInterface dialog) {
		super.onShow(dialog);
		if (stampGrid != null) {
			int stamp = args.getInt("stamp_no");
			View cell = stampGrid.getChildAt(stamp - 1);
			if (cell != null) {
				LinearLayout base = (LinearLayout) cell.findViewById(R.id.dialog_login_stamp_cell_base);
				Drawable background = base.getBackground();
				if (background instanceof AnimationDrawable) {
					((AnimationDrawable) background).start();
				}
			}
		}
	}
}
