/*
 * Shows one shared modal that prices a chosen count of one building, at one level, in sellMoney,
 * with no confirmation tick. Callers put building_id, building_level, num, num_min and num_max
 * into args and call showDialog. resolveContentParent looks the building up in GameTables, fills
 * in the name, image, count and total, and wires the buttons. Up and down wrap the count between
 * its bounds and write it back to args; decide closes with result 1, and cancel or close cancels
 * the window.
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

public class StorageSellDialog extends BaseDialog {

	/**
	 * Created once and reused for every showing, so args written during one showing stay on this
	 * object for the next unless something resets them.
	 */
	private static StorageSellDialog	sInstance = new StorageSellDialog();

	protected StorageSellDialog() {}

	/**
	 * Forwards to show(), which ignores the call while an earlier dialog is still held.
	 */
	public static void showDialog(Activity activity) {
		if (sInstance != null) {
			sInstance.show(activity);
		}
	}

	/**
	 * Uses the instance's cancel(), which clears the dialog reference so a later showDialog builds
	 * a fresh window.
	 */
	public static void dismissDialog() {
		if (sInstance != null) {
			sInstance.cancel();
		}
	}

	public static StorageSellDialog getInstance() {
		return sInstance;
	}

	public RelativeLayout		root;
	public RelativeLayout		titleFrame;
	public TextView				title;
	public RelativeLayout		imageFrame;
	public ImageView			image;
	public RelativeLayout		nameFrame;
	public TextView				name;
	public RelativeLayout		paramFrame;
	public LinearLayout			countFrame;
	public ImageView			downButton;
	public TextView				count;
	public ImageView			upButton;
	public LinearLayout			priceFrame;
	public ImageView			priceIcon;
	public TextView				price;
	public RelativeLayout		messageFrame;
	public TextView				message;
	public ImageView			decideButton;
	public ImageView			cancelButton;
	public ImageView			closeButton;

	@Override
	protected ViewGroup resolveContentParent(Context context) {
		int buildingId = this.args.getInt("building_id", -1);
		int buildingLevel = this.args.getInt("building_level", 1);
		// Defaults when a key is absent: building_id -1, level 1 and count 1.
		int num = this.args.getInt("num", 1);

		BuildingInfo buildingInfo = GameTables.findBuilding(buildingId);
		BuildingLevelInfo buildingLevelInfo = GameTables.findBuildingParam(buildingId, buildingLevel);

		// A null parent leaves the root without layout params; they are set below because show()
		// hands them to setContentView.
		this.root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_storage_sell, null);
		this.titleFrame = (RelativeLayout) this.root.findViewById(R.id.dialog_storage_sell_title_frame);
		this.title = (TextView) this.root.findViewById(R.id.dialog_storage_sell_title);
		this.imageFrame = (RelativeLayout) this.root.findViewById(R.id.dialog_storage_sell_image_frame);
		this.image = (ImageView) this.root.findViewById(R.id.dialog_storage_sell_image);
		this.nameFrame = (RelativeLayout) this.root.findViewById(R.id.dialog_storage_sell_name_frame);
		this.name = (TextView) this.root.findViewById(R.id.dialog_storage_sell_name);
		this.paramFrame = (RelativeLayout) this.root.findViewById(R.id.dialog_storage_sell_param_frame);
		this.countFrame = (LinearLayout) this.root.findViewById(R.id.dialog_storage_sell_count_frame);
		this.downButton = (ImageView) this.root.findViewById(R.id.dialog_storage_sell_btn_down);
		this.count = (TextView) this.root.findViewById(R.id.dialog_storage_sell_count);
		this.upButton = (ImageView) this.root.findViewById(R.id.dialog_storage_sell_btn_up);
		this.priceFrame = (LinearLayout) this.root.findViewById(R.id.dialog_storage_sell_price_frame);
		this.priceIcon = (ImageView) this.root.findViewById(R.id.dialog_storage_sell_price_icon);
		this.price = (TextView) this.root.findViewById(R.id.dialog_storage_sell_price);
		this.messageFrame = (RelativeLayout) this.root.findViewById(R.id.dialog_storage_sell_message_frame);
		this.message = (TextView) this.root.findViewById(R.id.dialog_storage_sell_message);
		this.decideButton = (ImageView) this.root.findViewById(R.id.dialog_storage_sell_btn_decide);
		this.cancelButton = (ImageView) this.root.findViewById(R.id.dialog_storage_sell_btn_cancel);
		this.closeButton = (ImageView) this.root.findViewById(R.id.dialog_storage_sell_btn_close);

		this.name.setText(TextureLoader.getString(context, buildingInfo.name));
		this.image.setImageDrawable(TextureLoader.getDrawable(context, buildingInfo.descriptionKey));
		this.count.setText(Integer.toString(num));
		// Total is sellMoney per unit times num, e.g. 250 at num 4 gives 1000, which
		// Utility.formatWithSeparators formats for the label.
		this.price.setText(Utility.formatWithSeparators(buildingLevelInfo.sellMoney * num, 3));

		// 500 by 370 is the base size; scaleView then applies the screen's fit factors.
		this.root.setLayoutParams(new ViewGroup.LayoutParams(500, 370));
		Utility.scaleView(this.root, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

		// This class never disables decide, so its state is whatever the layout gives it.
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
			this.dialog = new Dialog(activity, R.style.Theme_BlankDialog);
			this.dialog.setContentView(this.contentParent, this.contentParent.getLayoutParams());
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
			int numMax = this.args.getInt("num_max", 1);

			BuildingLevelInfo buildingLevelInfo = GameTables.findBuildingParam(buildingId, buildingLevel);

			super.onClick(view);
			// Passes true only for cancel or close.
			super.logCloseEvent((view == this.cancelButton || view == this.closeButton));

			// Wraps past the top: with bounds 2 to 10, pressing up at 10 gives 11, so the count
			// becomes 2.
			if (view == this.upButton) {
				num++;
				if (num > numMax) {
					num = numMin;
				}
				// Stored back into args so the next click and the caller see it, and the label and
				// total follow the same value.
				this.args.putInt("num", num);
				this.count.setText(Integer.toString(num));
				this.price.setText(Utility.formatWithSeparators(num * buildingLevelInfo.sellMoney, 3));
			}
			// Wraps past the bottom: with bounds 2 to 10, pressing down at 2 gives 1, so the count
			// becomes 10. Each check compares view identity, so at most one of these branches runs
			// for a click.
			if (view == this.downButton) {
				num--;
				if (num < numMin) {
					num = numMax;
				}
				this.args.putInt("num", num);
				this.count.setText(Integer.toString(num));
				this.price.setText(Utility.formatWithSeparators(num * buildingLevelInfo.sellMoney, 3));
			}

			// dismiss with result 1 marks acceptance; cancel and close go through cancel, which
			// also fires onCancel.
			if (view == this.decideButton) {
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
