/*
 * A singleton confirmation dialog that shows one seller entry, looked up by the index in args, as
 * a reward image with a count. The first positive field among x, y, count, level and rank, in that
 * order, picks both the image and the count shown. The move button sets result 1 and dismisses,
 * cancel and close cancel the Dialog, and cancel() forgets it so the next open builds a new view.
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
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.GachaListEntry;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.ItemInfo2;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.TextureLoader;

public class GachaTicketNoticeDialog extends BaseDialog {

	private static GachaTicketNoticeDialog instance = new GachaTicketNoticeDialog();

	public RelativeLayout rootLayout;
	public RelativeLayout titleFrame;
	public TextView titleText;
	public LinearLayout bodyFrame;
	public LinearLayout mainFrame;
	public RelativeLayout imageFrame;
	public RelativeLayout imageBase;
	public ImageView image;
	public TextView imageCountText;
	public RelativeLayout messageFrame;
	public TextView messageText;
	public ImageView moveButton;
	public ImageView cancelButton;
	public ImageView closeButton;

	public static void open(Activity activity) {
		if (instance != null) {
			instance.show(activity);
		}
	}

	public static void hide() {
		if (instance != null) {
			instance.cancel();
		}
	}

	protected GachaTicketNoticeDialog() {
	}

	public static GachaTicketNoticeDialog getInstance() {
		return instance;
	}

	@Override
	protected ViewGroup resolveContentParent(final Context context) {
		// A missing index becomes -1; when the lookup returns null, the image and count views keep
		// their layout defaults.
		int sellerId = args.getInt("index", -1);
		BuildingInfo bld = null;
		ItemInfo2 item = null;
		GachaListEntry seller = GameData.findSellerById(sellerId);

		rootLayout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_gacha_ticket_notice, null);
		titleFrame = (RelativeLayout)rootLayout.findViewById(R.id.dialog_gacha_ticket_notice_title_frame);
		titleText = (TextView)rootLayout.findViewById(R.id.dialog_gacha_ticket_notice_title);
		bodyFrame = (LinearLayout)rootLayout.findViewById(R.id.dialog_gacha_ticket_notice_body_frame);
		mainFrame = (LinearLayout)rootLayout.findViewById(R.id.dialog_gacha_ticket_notice_main_frame);
		imageFrame = (RelativeLayout)rootLayout.findViewById(R.id.dialog_gacha_ticket_notice_image_frame);
		imageBase = (RelativeLayout)rootLayout.findViewById(R.id.dialog_gacha_ticket_notice_image_base);
		image = (ImageView)rootLayout.findViewById(R.id.dialog_gacha_ticket_notice_image);
		imageCountText = (TextView)rootLayout.findViewById(R.id.dialog_gacha_ticket_notice_image_count);
		messageFrame = (RelativeLayout)rootLayout.findViewById(R.id.dialog_gacha_ticket_notice_message_frame);
		messageText = (TextView)rootLayout.findViewById(R.id.dialog_gacha_ticket_notice_message);
		moveButton = (ImageView)rootLayout.findViewById(R.id.dialog_gacha_ticket_notice_btn_move);
		cancelButton = (ImageView)rootLayout.findViewById(R.id.dialog_gacha_ticket_notice_btn_cancel);
		closeButton = (ImageView)rootLayout.findViewById(R.id.dialog_gacha_ticket_notice_btn_close);

		if (seller != null) {
			if (seller.level > 0) {
				// bld and item are fetched only when their field is positive, and the branches
				// below read them only under the same test.
				bld = GameTables.findBuilding(seller.level);
			}

			if (seller.rank > 0) {
				item = GameTables.getItem(seller.rank);
			}

			// The first positive field wins: for example x = 0, y = 0, count = 0 and level = 5
			// shows the building texture.
			if (seller.x > 0L) {
				image.setImageResource(R.drawable.list_coin01_a);
			} else if (seller.y > 0L) {
				image.setImageResource(R.drawable.list_coin02_a);
			} else if (seller.count > 0L) {
				image.setImageResource(R.drawable.bldlist_exp01_a);
			} else if (seller.level > 0) {
				image.setImageDrawable(TextureLoader.getDrawable(context, bld.descriptionKey));
			} else if (seller.rank > 0) {
				image.setImageDrawable(TextureLoader.getDrawable(context, item.description));
			} else {
				imageBase.setVisibility(View.GONE);
			}

			// Same order as the image choice; level uses cost and rank uses bonus as the count.
			// Long fields are cast to int, keeping only the low 32 bits of larger values, and with
			// every field 0 the count stays 0.
			int itemCount = 0;

			if (seller.x > 0L) {
				itemCount = (int)seller.x;
			} else if (seller.y > 0L) {
				itemCount = (int)seller.y;
			} else if (seller.count > 0L) {
				itemCount = (int)seller.count;
			} else if (seller.level > 0) {
				itemCount = seller.cost;
			} else if (seller.rank > 0) {
				itemCount = seller.bonus;
			}

			imageCountText.setText(String.format("\u00D7 %d", itemCount));

			// A count of 1 or less is hidden, so a single reward shows only its image; with all
			// fields 0, both the image base and the count are gone.
			if (itemCount > 1) {
				imageCountText.setVisibility(View.VISIBLE);
			} else {
				imageCountText.setVisibility(View.GONE);
			}
		}

		// The root keeps this 560x330 size, scaled by the screen fit factors, and is not resized
		// to the visible area.
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(560, 330));
		Utility.scaleView(rootLayout, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

		moveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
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

	/**
	 * Builds only when no Dialog exists; a second open while one is showing does nothing and does
	 * not rerun onShow.
	 */
	@Override
	public void show(final Activity activity) {
		if (dialog == null) {
			context = activity.getApplicationContext();
			resultCode = 0;
			inputLocked = false;
			contentParent = resolveContentParent((Context)activity);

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

	/**
	 * Clears the view references only; the views are usable again after show rebuilds them through
	 * resolveContentParent.
	 */
	@Override
	public void release() {
		super.release();

		rootLayout = null;
		titleFrame = null;
		titleText = null;
		bodyFrame = null;
		mainFrame = null;
		imageFrame = null;
		imageBase = null;
		image = null;
		imageCountText = null;
		messageFrame = null;
		messageText = null;
		moveButton = null;
		cancelButton = null;
		closeButton = null;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onClick(View view) {
		if (!inputLocked) {
			super.onClick(view);
			// Both cancel and close are logged as close events; move is not.
			super.logCloseEvent(view == cancelButton || view == closeButton);

			// Only move records a result; cancel and close leave resultCode at the 0 that show
			// set.
			if (view == moveButton) {
				setResultCode(1);
				dialog.dismiss();
			} else if (view == cancelButton) {
				dialog.cancel();
			} else if (view == closeButton) {
				dialog.cancel();
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

}
