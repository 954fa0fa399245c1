/*
 * Shows one shared modal that prices a chosen count of one building, at one level, in
 * sellGashaPoint, and requires a confirmation tick before the decide button works. Callers put
 * building_id, building_level, num, num_min and num_max into args and call showDialog. show()
 * builds the view through resolveContentParent, which looks up the building and its level in
 * GameTables and fills in the name, image, count and total. Each click rereads args, so num in
 * args is the live count: up and down write it back, and the caller can read it after decide
 * closes the dialog with result 1.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.app.Dialog;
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
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.BuildingLevelInfo;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Utility;

public class StorageExchangeDialog extends BaseDialog {

	/**
	 * Created once and reused for every showing, so args and other fields written during one
	 * showing stay on this object for the next unless something resets them.
	 */
	private static StorageExchangeDialog	sInstance = new StorageExchangeDialog();

	protected StorageExchangeDialog() {}

	/**
	 * Forwards to show(), which does nothing while a dialog from an earlier call is still held.
	 */
	public static void showDialog(Activity activity) {
		if (sInstance != null) {
			sInstance.show(activity);
		}
	}

	/**
	 * Uses the instance's cancel(), which also clears the dialog reference so the next showDialog
	 * builds a new window.
	 */
	public static void dismissDialog() {
		if (sInstance != null) {
			sInstance.cancel();
		}
	}

	public static StorageExchangeDialog getInstance() {
		return sInstance;
	}

	public RelativeLayout	root;
	public RelativeLayout	titleFrame;
	public TextView			title;
	public LinearLayout		bodyFrame;
	public RelativeLayout	imageFrame;
	public ImageView		image;
	public RelativeLayout	nameFrame;
	public TextView			name;
	public RelativeLayout	paramFrame;
	public LinearLayout		countFrame;
	public ImageView		downButton;
	public TextView			count;
	public ImageView		upButton;
	public LinearLayout		priceFrame;
	public ImageView		priceIcon;
	public TextView			price;
	public LinearLayout		messageFrame;
	public TextView			message;
	public LinearLayout		checkFrame;
	public TextView			checkText;
	public ImageView		checkImage;
	/**
	 * Reset to false on each rebuild of the view and flipped by taps on checkImage; it decides
	 * whether decideButton is enabled.
	 */
	public boolean			checked;
	public ImageView		decideButton;
	public ImageView		cancelButton;
	public ImageView		closeButton;

	@Override
	protected ViewGroup resolveContentParent(Context context) {
		// Defaults when a key is absent: building_id -1, level 1 and count 1; the lookups below
		// use these values as given.
		int buildingId = this.args.getInt("building_id", -1);
		int buildingLevel = this.args.getInt("building_level", 1);
		int num = this.args.getInt("num", 1);

		BuildingInfo buildingInfo = GameTables.findBuilding(buildingId);
		BuildingLevelInfo buildingLevelInfo = GameTables.findBuildingParam(buildingId, buildingLevel);

		// Inflated with a null parent, so the root has no layout params until they are set further
		// down; show() passes those params to setContentView.
		this.root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_storage_exchange, null);
		this.titleFrame = (RelativeLayout) this.root.findViewById(R.id.dialog_storage_exchange_title_frame);
		this.title = (TextView) this.root.findViewById(R.id.dialog_storage_exchange_title);
		this.bodyFrame = (LinearLayout) this.root.findViewById(R.id.dialog_storage_exchange_body_frame);
		this.imageFrame = (RelativeLayout) this.root.findViewById(R.id.dialog_storage_exchange_image_frame);
		this.image = (ImageView) this.root.findViewById(R.id.dialog_storage_exchange_image);
		this.nameFrame = (RelativeLayout) this.root.findViewById(R.id.dialog_storage_exchange_name_frame);
		this.name = (TextView) this.root.findViewById(R.id.dialog_storage_exchange_name);
		this.paramFrame = (RelativeLayout) this.root.findViewById(R.id.dialog_storage_exchange_param_frame);
		this.countFrame = (LinearLayout) this.root.findViewById(R.id.dialog_storage_exchange_count_frame);
		this.downButton = (ImageView) this.root.findViewById(R.id.dialog_storage_exchange_btn_down);
		this.count = (TextView) this.root.findViewById(R.id.dialog_storage_exchange_count);
		this.upButton = (ImageView) this.root.findViewById(R.id.dialog_storage_exchange_btn_up);
		this.priceFrame = (LinearLayout) this.root.findViewById(R.id.dialog_storage_exchange_price_frame);
		this.priceIcon = (ImageView) this.root.findViewById(R.id.dialog_storage_exchange_price_icon);
		this.price = (TextView) this.root.findViewById(R.id.dialog_storage_exchange_price);
		this.messageFrame = (LinearLayout) this.root.findViewById(R.id.dialog_storage_exchange_message_frame);
		this.message = (TextView) this.root.findViewById(R.id.dialog_storage_exchange_message);
		this.checkFrame = (LinearLayout) this.root.findViewById(R.id.dialog_storage_exchange_check_frame);
		this.checkText = (TextView) this.root.findViewById(R.id.dialog_storage_exchange_check_text);
		this.checkImage = (ImageView) this.root.findViewById(R.id.dialog_storage_exchange_check_image);
		this.decideButton = (ImageView) this.root.findViewById(R.id.dialog_storage_exchange_btn_decide);
		this.cancelButton = (ImageView) this.root.findViewById(R.id.dialog_storage_exchange_btn_cancel);
		this.closeButton = (ImageView) this.root.findViewById(R.id.dialog_storage_exchange_btn_close);

		this.name.setText(TextureLoader.getString(context, buildingInfo.name));
		this.image.setImageDrawable(TextureLoader.getDrawable(context, buildingInfo.descriptionKey));
		this.count.setText(Integer.toString(num));
		// Total is the per-unit sellGashaPoint times the count, e.g. 40 per unit at num 3 gives
		// 120, which Utility.formatWithSeparators turns into the label text.
		this.price.setText(Utility.formatWithSeparators(buildingLevelInfo.sellGashaPoint * num, 3));

		// Every showing starts unticked with decide disabled, so a tick from an earlier showing
		// never carries over.
		this.checked = false;
		this.checkImage.setImageResource(R.drawable.btn_check_set_off);
		this.decideButton.setEnabled(false);

		// 580 by 390 is the base size before scaleView applies the screen's fit factors.
		this.root.setLayoutParams(new ViewGroup.LayoutParams(580, 390));
		Utility.scaleView(this.root, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

		// Taps on checkImage itself toggle the confirmation.
		this.checkImage.setOnClickListener(this);
		this.upButton.setOnClickListener(this);
		this.downButton.setOnClickListener(this);
		this.decideButton.setOnClickListener(this);
		this.cancelButton.setOnClickListener(this);
		this.closeButton.setOnClickListener(this);

		return this.root;
	}

	@Override
	public void cancel() {
		if (this.dialog != null) {
			this.dialog.cancel();
			this.dialog = null;
		}
	}

	@Override
	public void show(Activity activity) {
		if (this.dialog == null) {
			this.context = activity.getApplicationContext();
			this.resultCode = 0;
			this.inputLocked = false;
			this.contentParent = resolveContentParent(activity);
			// The Dialog is built on the activity, because a window needs an activity's token; the
			// stored application context is not used for it.
			this.dialog = new Dialog(activity, R.style.Theme_BlankDialog);
			this.dialog.setContentView(this.contentParent, this.contentParent.getLayoutParams());
			// This instance receives dismiss, cancel, show and key events, through the overrides
			// below and the handlers it inherits.
			this.dialog.setOnDismissListener(this);
			this.dialog.setOnCancelListener(this);
			this.dialog.setOnShowListener(this);
			this.dialog.setOnKeyListener(this);
			this.dialog.setCancelable(true);
			this.dialog.show();
		}
	}

	@Override
	public void release() {
		super.release();

		this.root = null;
		this.titleFrame = null;
		this.title = null;
		this.bodyFrame = null;
		this.imageFrame = null;
		this.image = null;
		this.nameFrame = null;
		this.name = null;
		this.paramFrame = null;
		this.countFrame = null;
		this.downButton = null;
		this.count = null;
		this.upButton = null;
		this.priceFrame = null;
		this.priceIcon = null;
		this.price = null;
		this.messageFrame = null;
		this.message = null;
		this.checkFrame = null;
		this.checkText = null;
		this.checkImage = null;
		this.decideButton = null;
		this.cancelButton = null;
		this.closeButton = null;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onClick(View view) {
		if (this.inputLocked == false) {
			int buildingId = this.args.getInt("building_id", -1);
			int buildingLevel = this.args.getInt("building_level", 1);
			int num = this.args.getInt("num", 1);
			int numMin = this.args.getInt("num_min", 1);
			// num_max defaults to 1, the same as num_min, so with neither set the count stays 1
			// whichever arrow is pressed: up gives 2, which wraps to 1, and down gives 0, which
			// wraps to 1.
			int numMax = this.args.getInt("num_max", 1);

			BuildingLevelInfo buildingLevelInfo = GameTables.findBuildingParam(buildingId, buildingLevel);

			super.onClick(view);
			// Passes true when the click came from cancel or close, and false for every other
			// view.
			super.logCloseEvent((view == this.cancelButton || view == this.closeButton));

			// The tick toggles decide's enabled state, and a disabled view fires no click, so
			// result 1 can only come after a tick.
			if (view == this.checkImage) {
				this.checked = !this.checked;
				if (this.checked) {
					this.checkImage.setImageResource(R.drawable.btn_check_set_on);
					this.decideButton.setEnabled(true);
				} else {
					this.checkImage.setImageResource(R.drawable.btn_check_set_off);
					this.decideButton.setEnabled(false);
				}
			} else if (view == this.upButton) {
				// Wraps past the top: with num_min 1 and num_max 5, pressing up at 5 gives 6,
				// which is above 5, so the count becomes 1.
				num++;
				if (num > numMax) {
					num = numMin;
				}
				// Written back so the next click and the caller see the new count; the label and
				// total are refreshed from the same value.
				this.args.putInt("num", num);
				this.count.setText(Integer.toString(num));
				this.price.setText(Utility.formatWithSeparators(num * buildingLevelInfo.sellGashaPoint, 3));
			} else if (view == this.downButton) {
				// Wraps past the bottom: with bounds 1 to 5, pressing down at 1 gives 0, which is
				// below 1, so the count becomes 5.
				num--;
				if (num < numMin) {
					num = numMax;
				}
				this.args.putInt("num", num);
				this.count.setText(Integer.toString(num));
				this.price.setText(Utility.formatWithSeparators(num * buildingLevelInfo.sellGashaPoint, 3));
			} else if (view == this.decideButton) {
				// dismiss fires onDismiss without onCancel, while cancel and close go through
				// cancel(), which fires both. That keeps this outcome apart from the others, along
				// with result 1.
				this.setResultCode(1);
				this.dialog.dismiss();
			} else if (view == this.cancelButton) {
				this.dialog.cancel();
			} else if (view == this.closeButton) {
				this.dialog.cancel();
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
