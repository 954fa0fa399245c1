/*
 * Lets the player look up another player by id and shows that player's name, level and picture
 * with a button to visit them. A search stores the typed id in args under "search_id", sets result
 * code 1 and shows a progress frame. A later refresh then loads the first entry of
 * GameData2.getTemplates() into the user frame. Thumbnails decoded from base64 are tracked in
 * bitmaps and recycled whenever the result is replaced or the dialog is released. Pressing visit
 * passes the shown player's name back as "select_id" with result code 2 and dismisses the dialog.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.FriendEntry;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Utility;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class FriendSearchDialog extends BaseDialog {
	/**
	 * Single shared dialog, created when the class loads; the static helpers forward to it and do
	 * nothing if it is null.
	 */
	private static FriendSearchDialog instance;
	static {
		instance = new FriendSearchDialog();
	}

	public RelativeLayout rootLayout;
	public RelativeLayout titleFrame;
	public TextView titleText;
	public RelativeLayout bodyFrame;
	public TextView messageText;
	public LinearLayout searchFrame;
	public EditText inputField;
	public ImageView searchButton;
	public LinearLayout userFrame;
	public RelativeLayout thumbFrame;
	public ImageView thumbImage;
	public ImageView thumbBorder;
	public LinearLayout infoFrame;
	public LinearLayout textFrame;
	public TextView userName;
	public TextView userLevel;
	public ImageView visitButton;
	public TextView messageText2;
	public RelativeLayout progressFrame;
	public ProgressBar progressBar;
	public ImageView closeButton;

	/**
	 * Every bitmap decoded by loadBitmap, kept so clearBitmaps can recycle them.
	 */
	List bitmaps;

	protected FriendSearchDialog() {
		super();

		bitmaps = new LinkedList();
	}

	public static void showDialog(Activity activity) {
		if (instance != null) {
			instance.show(activity);
		}
	}

	public static void hideDialog() {
		if (instance != null) {
			instance.cancel();
		}
	}

	public static void refreshDialog() {
		if (instance != null) {
			instance.refresh();
		}
	}

	/**
	 * Records each decoded bitmap so that clearBitmaps can recycle it later.
	 */
	protected Bitmap loadBitmap(String encodedData) {
		Bitmap bitmap = Utility.decodeBase64BitmapPreset(encodedData);
		bitmaps.add(bitmap);
		return bitmap;
	}

	@Override
	protected ViewGroup resolveContentParent(Context parent) {
		rootLayout = (RelativeLayout) LayoutInflater.from(parent).inflate(R.layout.dialog_friend_search_id, null);
		titleFrame = (RelativeLayout) rootLayout.findViewById(R.id.dialog_friend_search_id_title_frame);
		titleText = (TextView) rootLayout.findViewById(R.id.dialog_friend_search_id_title);
		bodyFrame = (RelativeLayout) rootLayout.findViewById(R.id.dialog_friend_search_id_body_frame);
		messageText = (TextView) rootLayout.findViewById(R.id.dialog_friend_search_id_message);
		searchFrame = (LinearLayout) rootLayout.findViewById(R.id.dialog_friend_search_id_search_frame);
		inputField = (EditText) rootLayout.findViewById(R.id.dialog_friend_search_id_input);
		searchButton = (ImageView) rootLayout.findViewById(R.id.dialog_friend_search_id_btn_search);
		userFrame = (LinearLayout) rootLayout.findViewById(R.id.dialog_friend_search_id_user_frame);
		thumbFrame = (RelativeLayout) rootLayout.findViewById(R.id.dialog_friend_search_id_user_thumb_frame);
		thumbImage = (ImageView) rootLayout.findViewById(R.id.dialog_friend_search_id_user_thumb);
		thumbBorder = (ImageView) rootLayout.findViewById(R.id.dialog_friend_search_id_user_thumb_border);
		infoFrame = (LinearLayout) rootLayout.findViewById(R.id.dialog_friend_search_id_user_info_frame);
		textFrame = (LinearLayout) rootLayout.findViewById(R.id.dialog_friend_search_id_user_text_frame);
		userName = (TextView) rootLayout.findViewById(R.id.dialog_friend_search_id_user_name);
		userLevel = (TextView) rootLayout.findViewById(R.id.dialog_friend_search_id_user_level);
		visitButton = (ImageView) rootLayout.findViewById(R.id.dialog_friend_search_id_btn_visit);
		messageText2 = (TextView) rootLayout.findViewById(R.id.dialog_friend_search_id_message2);
		progressFrame = (RelativeLayout) rootLayout.findViewById(R.id.dialog_friend_search_id_progress_frame);
		progressBar = (ProgressBar) rootLayout.findViewById(R.id.dialog_friend_search_id_progress);
		closeButton = (ImageView) rootLayout.findViewById(R.id.dialog_friend_search_id_btn_close);

		TownObject townObject = GameData.getUserInfo();

		// 675x390 is the design size, scaled to the screen below. The user and progress frames
		// start hidden until a search is made and its results arrive.
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(675, 390));
		userFrame.setVisibility(View.GONE);
		progressFrame.setVisibility(View.GONE);
		// The current player's name is formatted into text_screen_14, which is read as HTML.
		messageText2.setText(Html.fromHtml(parent.getString(R.string.text_screen_14, townObject.name)));
		Utility.scaleView(rootLayout, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

		searchButton.setOnClickListener(this);
		visitButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		return rootLayout;
	}

	@Override
	public void cancel() {
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}

	@Override
	public void show(Activity activity) {
		// Unlike the present dialog, an already open instance ignores further show calls; new
		// content arrives only through refresh.
		if (dialog == null) {
			context = activity.getApplicationContext();
			resultCode = 0;
			inputLocked = false;

			contentParent = resolveContentParent(activity);
			dialog = new Dialog(activity, R.style.Theme_BlankDialog);
			dialog.setContentView(contentParent, contentParent.getLayoutParams());
			dialog.setOnDismissListener(this);
			dialog.setOnCancelListener(this);
			dialog.setOnShowListener(this);
			dialog.setOnKeyListener(this);
			dialog.setCancelable(true);
			dialog.show();
		}
	}

	@Override
	public void release() {
		super.release();
		// Bitmaps are recycled after the base release and before the view fields are set to null.
		clearBitmaps();

		rootLayout = null;
		titleFrame = null;
		titleText = null;
		bodyFrame = null;
		messageText = null;
		searchFrame = null;
		inputField = null;
		searchButton = null;
		userFrame = null;
		thumbFrame = null;
		thumbImage = null;
		thumbBorder = null;
		infoFrame = null;
		textFrame = null;
		userName = null;
		userLevel = null;
		visitButton = null;
		messageText2 = null;
		progressFrame = null;
		progressBar = null;
		closeButton = null;
	}

	public void refresh() {
		// Runs only while the dialog is open, so the view fields it touches are set.
		if (dialog != null) {
			loadUserInfo();
		}
	}

	protected void loadUserInfo() {
		// The old result is hidden and its thumbnail view released before clearBitmaps recycles
		// the bitmaps that view may be showing.
		hideUserInfo();
		clearBitmaps();
		progressFrame.setVisibility(View.GONE);

		List<FriendEntry> list = GameData2.getTemplates();
		// Only the first entry is shown; an empty list leaves the user frame hidden.
		FriendEntry entry = (list.size() > 0) ? list.get(0) : null;
		if (entry != null) {
			// A null or empty income string skips decoding and falls through to the default
			// pictures below.
			Bitmap bitmap = (entry.income != null) && (entry.income.length() > 0) ? loadBitmap(entry.income) : null;

			userName.setText(entry.label);
			userLevel.setText(String.format("Lv.%d", entry.level));
			// The visit button carries the entry's name; onClick returns that value as
			// "select_id".
			visitButton.setTag(entry.name);

			// fall back to a gender-specific default picture
			if (bitmap != null) {
				thumbImage.setImageBitmap(bitmap);
			} else if (entry.cost == 1) {
				thumbImage.setImageResource(R.drawable.profile_male_a);
			} else if (entry.cost == 2) {
				thumbImage.setImageResource(R.drawable.profile_female_a);
			} else {
				thumbImage.setImageResource(R.drawable.blank);
			}

			userFrame.setVisibility(View.VISIBLE);
		} else {
			userFrame.setVisibility(View.GONE);
		}
	}

	protected void hideUserInfo() {
		userFrame.setVisibility(View.GONE);
		Utility.releaseView((View) thumbImage);
	}

	protected void search() {
		hideUserInfo();
		clearBitmaps();
		// The progress frame stays visible until the next loadUserInfo hides it.
		progressFrame.setVisibility(View.VISIBLE);

		args.putString("search_id", inputField.getText().toString());
		setResultCode(1);
	}

	protected void clearBitmaps() {
		// Every bitmap from the previous result is passed to Utility.recycleBitmap, then the list
		// is emptied so none is handled twice.
		for (Iterator i = bitmaps.iterator(); i.hasNext(); ) {
			Utility.recycleBitmap((Bitmap)i.next());
		}
		bitmaps.clear();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onClick(View src) {
		if (inputLocked) {
			return;
		}

		super.onClick(src);
		super.logCloseEvent(src == closeButton);

		if (src == searchButton) {
			// An empty input field makes the search button do nothing.
			if (inputField.getText().toString().length() > 0) {
				search();
			}
		} else if (src == visitButton) {
			args.putString("select_id", (String)src.getTag());
			setResultCode(2);
			// dismiss is used rather than cancel, so in Android the cancel listener does not fire
			// for a visit, while the close button does trigger it.
			dialog.dismiss();
		} else if (src == closeButton) {
			dialog.cancel();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public void onShow(DialogInterface dialog) {
		super.onShow(dialog);
	}
}
