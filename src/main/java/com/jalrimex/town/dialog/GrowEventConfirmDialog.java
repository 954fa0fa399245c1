/*
 * Shows one shared confirmation dialog for growing a crop, filled either from a crop table entry
 * or from an event item that resolves to a crop. Callers choose the source with setCropId or
 * setItemId, which write crop_id and item_id into the inherited args bundle, and then call
 * showDialog. show inflates the layout through resolveContentParent, which routes to fillCropInfo
 * or fillEventInfo. Both fill methods set the name, image, cost, money, exp and time rows from
 * crop fields. A button tap records result 1 or 2 and dismisses, or cancels on close, while the
 * inherited inputLocked flag blocks taps.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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
import com.jalrimex.town.data.CropInfo;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.NamedRecord;
import com.jalrimex.town.data.ItemInfo2;
import com.jalrimex.town.data.MasterData;
import com.jalrimex.town.data.Utility;

public class GrowEventConfirmDialog extends BaseDialog
{
	/**
	 * One eagerly created instance backs every static call, so the view fields and args are shared
	 * by every showing of this dialog.
	 */
	private static GrowEventConfirmDialog instance = new GrowEventConfirmDialog();
	public RelativeLayout rootView;
	public RelativeLayout nameFrame;
	public TextView nameText;
	public RelativeLayout dataFrame;
	public LinearLayout textFrame;
	public LinearLayout messageFrame;
	public TextView messageText;
	public LinearLayout priceFrame;
	public TextView priceText;
	public LinearLayout priceBase;
	public ImageView priceIcon;
	public TextView priceValue;
	public LinearLayout ticketFrame;
	public TextView ticketText;
	public TextView ticketValue;
	public LinearLayout moneyFrame;
	public TextView moneyText;
	public TextView moneyValue;
	public LinearLayout expFrame;
	public TextView expText;
	public TextView expValue;
	public LinearLayout timeFrame;
	public TextView timeText;
	public TextView timeValue;
	public RelativeLayout imageFrame;
	public ImageView image;
	public RelativeLayout levelFrame;
	public TextView levelText;
	public ImageView btnSingle;
	public ImageView btnMany;
	public ImageView btnClose;
	
	/**
	 * Protected so the static instance is the way in; nothing is built until show runs.
	 */
	protected GrowEventConfirmDialog()
	{
		// 処理なし
	}
	
	/**
	 * Forwards to show, which does nothing while a dialog built earlier is still held.
	 */
	public static void showDialog(Activity activity)
	{
		if (instance != null)
		{
			instance.show(activity);
		}
	}
	
	public static void cancelDialog()
	{
		if (instance != null)
		{
			instance.cancel();
		}
	}
	
	public static GrowEventConfirmDialog getInstance()
	{
		return instance;
	}

	/**
	 * Inflates the layout, binds every view field, fills rows from args, sizes and scales the
	 * root, and wires the buttons; show uses the returned view as the dialog content.
	 */
	@Override
	protected ViewGroup resolveContentParent(Context context)
	{
		Bundle bundle = args;
		int crop_id = bundle.getInt("crop_id", -1);
		int item_id = bundle.getInt("item_id", -1);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		rootView = (RelativeLayout) inflater.inflate(R.layout.dialog_grow_event_confirm, null);
		this.nameFrame = (RelativeLayout) this.rootView.findViewById(R.id.dialog_grow_event_confirm_name_frame);
		this.nameText = (TextView) this.rootView.findViewById(R.id.dialog_grow_event_confirm_name);
		this.dataFrame = (RelativeLayout) this.rootView.findViewById(R.id.dialog_grow_event_confirm_data_frame);
		this.textFrame = (LinearLayout) this.rootView.findViewById(R.id.dialog_grow_event_confirm_text_frame);
		this.messageFrame = (LinearLayout) this.rootView.findViewById(R.id.dialog_grow_event_confirm_message_frame);
		this.messageText = (TextView) this.rootView.findViewById(R.id.dialog_grow_event_confirm_message);
		this.priceFrame = (LinearLayout) this.rootView.findViewById(R.id.dialog_grow_event_confirm_price_frame);
		this.priceText = (TextView) this.rootView.findViewById(R.id.dialog_grow_event_confirm_price_text);
		this.priceBase = (LinearLayout) this.rootView.findViewById(R.id.dialog_grow_event_confirm_price_base);
		this.priceIcon = (ImageView) this.rootView.findViewById(R.id.dialog_grow_event_confirm_price_icon);
		this.priceValue = (TextView) this.rootView.findViewById(R.id.dialog_grow_event_confirm_price);
		this.ticketFrame = (LinearLayout) this.rootView.findViewById(R.id.dialog_grow_event_confirm_ticket_frame);
		this.ticketText = (TextView) this.rootView.findViewById(R.id.dialog_grow_event_confirm_ticket_text);
		this.ticketValue = (TextView) this.rootView.findViewById(R.id.dialog_grow_event_confirm_ticket);
		this.moneyFrame = (LinearLayout) this.rootView.findViewById(R.id.dialog_grow_event_confirm_money_frame);
		this.moneyText = (TextView) this.rootView.findViewById(R.id.dialog_grow_event_confirm_money_text);
		this.moneyValue = (TextView) this.rootView.findViewById(R.id.dialog_grow_event_confirm_money);
		this.expFrame = (LinearLayout) this.rootView.findViewById(R.id.dialog_grow_event_confirm_exp_frame);
		this.expText = (TextView) this.rootView.findViewById(R.id.dialog_grow_event_confirm_exp_text);
		this.expValue = (TextView) this.rootView.findViewById(R.id.dialog_grow_event_confirm_exp);
		this.timeFrame = (LinearLayout) this.rootView.findViewById(R.id.dialog_grow_event_confirm_time_frame);
		this.timeText = (TextView) this.rootView.findViewById(R.id.dialog_grow_event_confirm_time_text);
		this.timeValue = (TextView) this.rootView.findViewById(R.id.dialog_grow_event_confirm_time);
		this.imageFrame = (RelativeLayout) this.rootView.findViewById(R.id.dialog_grow_event_confirm_image_frame);
		this.image = (ImageView) this.rootView.findViewById(R.id.dialog_grow_event_confirm_image);
		this.levelFrame = (RelativeLayout) this.rootView.findViewById(R.id.dialog_grow_event_confirm_level_frame);
		this.levelText = (TextView) this.rootView.findViewById(R.id.dialog_grow_event_confirm_level);
		this.btnSingle = (ImageView) this.rootView.findViewById(R.id.dialog_grow_event_confirm_btn_single);
		this.btnMany = (ImageView) this.rootView.findViewById(R.id.dialog_grow_event_confirm_btn_many);
		this.btnClose = (ImageView) this.rootView.findViewById(R.id.dialog_grow_event_confirm_btn_close);
	
		// A non-negative crop_id wins even when item_id is also set; with both at -1 neither fill
		// runs and the rows keep the state the freshly inflated layout gives them.
		if (0 <= crop_id)
		{
			fillCropInfo(context);
		}
		else if (0 <= item_id)
		{
			fillEventInfo(context);
		}
		
		// The fixed 575 by 420 size is set before Utility.scaleView applies the screen's fit scale
		// factors, and show later passes these same params to setContentView.
		this.rootView.setLayoutParams(new ViewGroup.LayoutParams(575, 420));
		Utility.scaleView(this.rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

		// Listeners are attached after filling; all three taps land in onClick.
		this.btnSingle.setOnClickListener(this);
		this.btnMany.setOnClickListener(this);
		this.btnClose.setOnClickListener(this);

		return this.rootView;
	}
	
	@Override
	public void cancel()
	{
		// Nulling the reference lets the next show build a new dialog and reinflate the views.
		if (this.dialog != null)
		{
			this.dialog.cancel();
			this.dialog = null;
		}
	}
	
	@Override
	public void show(Activity activity)
	{
		// A held dialog means one is already built, so repeated calls do not stack dialogs.
		if (dialog == null)
		{
			context = activity.getApplicationContext();
			// Reset before building, so each showing starts with result 0 and taps enabled.
			resultCode = 0;
			inputLocked = false;
			// Content is resolved first because setContentView below needs both the view and its
			// layout params.
			contentParent = this.resolveContentParent(activity);
			dialog = new Dialog(activity, R.style.Theme_BlankDialog);
			dialog.setContentView(contentParent, contentParent.getLayoutParams());
			dialog.setOnDismissListener(this);
			dialog.setOnCancelListener(this);
			dialog.setOnShowListener(this);
			dialog.setOnKeyListener(this);
			// The back key can cancel the dialog, which reaches onCancel through the listener set
			// above.
			dialog.setCancelable(true);
			dialog.show();
		}
	}

	/**
	 * Fills rows from the crop table entry named by crop_id; it reads views bound in
	 * resolveContentParent, so it must run after that binding.
	 */
	protected ViewGroup fillCropInfo(Context context)
	{
		Bundle args = this.args;
		
		CropInfo cropInfo = GameTables.getCrop(args.getInt("crop_id", -1));

		this.nameText.setText(TextureLoader.getString(context, cropInfo.name));
		this.image.setImageDrawable(TextureLoader.getDrawable(context, cropInfo.typeName));
		// The money row shows maxLevel and the exp row shows requiredCount; each row is hidden
		// below when its value is not positive, e.g. maxLevel 0 hides the money row.
		this.moneyValue.setText(Utility.formatWithSeparators(cropInfo.maxLevel, 3));
		this.expValue.setText(Utility.formatWithSeparators(cropInfo.requiredCount, 3));
		this.timeValue.setText(Utility.formatDuration(cropInfo.weight));
		
		// kindName picks the cost row: 0 shows the coin01 icon with targetCount, 1 shows the
		// coin02 icon with amount, and 7 hides the price row and shows the ticket row with the
		// reward count for rewardId; any other value changes neither row.
		switch(cropInfo.kindName)
		{
			case 0:
				priceFrame.setVisibility(View.VISIBLE);
				priceIcon.setImageResource(R.drawable.bldlist_coin01_a);
				priceValue.setText(Utility.formatWithSeparators(cropInfo.targetCount, 3));
				ticketFrame.setVisibility(View.GONE);
				break;
			case 1:
				priceFrame.setVisibility(View.VISIBLE);
				priceIcon.setImageResource(R.drawable.bldlist_coin02_a);
				priceValue.setText(Utility.formatWithSeparators(cropInfo.amount, 3));
				ticketFrame.setVisibility(View.GONE);
				break;
			case 7:
				priceFrame.setVisibility(View.GONE);
				ticketFrame.setVisibility(View.VISIBLE);
				ticketText.setText(R.string.text_window_275);
				ticketValue.setText(Utility.formatWithSeparators(GameData.getRewardCount(cropInfo.rewardId), 3));
				break;
			default:
				break;
		}
		
		if (0 < cropInfo.maxLevel)
		{
			moneyFrame.setVisibility(View.VISIBLE);
		}
		else
		{
			moneyFrame.setVisibility(View.GONE);
		}
		
		if (0 < cropInfo.requiredCount)
		{
			expFrame.setVisibility(View.VISIBLE);
		}
		else
		{
			expFrame.setVisibility(View.GONE);
		}
		
		// Message and level rows are not used on the crop path.
		this.messageFrame.setVisibility(View.GONE);
		this.levelFrame.setVisibility(View.GONE);

		return this.rootView;
	}
	
	/**
	 * Drops every view reference after the base release; resolveContentParent reassigns all of
	 * them on the next show.
	 */
	@Override
	public void release()
	{
		super.release();
		rootView = null;
		nameFrame = null;
		nameText = null;
		dataFrame = null;
		textFrame = null;
		messageFrame = null;
		messageText = null;
		priceFrame = null;
		priceText = null;
		priceBase = null;
		priceIcon = null;
		priceValue = null;
		ticketFrame = null;
		ticketText = null;
		ticketValue = null;
		moneyFrame = null;
		moneyText = null;
		moneyValue = null;
		expFrame = null;
		expText = null;
		expValue = null;
		timeFrame = null;
		timeText = null;
		timeValue = null;
		imageFrame = null;
		image = null;
		levelFrame = null;
		levelText = null;
		btnSingle = null;
		btnMany = null;
		btnClose = null;
	}

	/**
	 * Clears item_id so resolveContentParent takes the crop branch; call it before showDialog for
	 * it to take effect.
	 */
	public void setCropId(int cropId)
	{
		this.args.putInt("crop_id", cropId);
		this.args.putInt("item_id", -1);
	}

	/**
	 * Fills rows for an event item, taking the name from the item table and every other value from
	 * a crop resolved through the event.
	 */
	protected ViewGroup fillEventInfo(Context context)
	{
		Bundle args = this.args;
		String eventId = args.getString("event_id");
		int cropId = args.getInt("crop_id", -1);
		int itemId = args.getInt("item_id", -1);

		// Stays -1 unless the event check below matches, in which case getCrop is asked for -1.
		int cropTableId = -1;
		NamedRecord masterData = GameData.findActivityByKey(eventId);
		ItemInfo2 itemInfo = GameTables.getItem(itemId);
		
		// Item 13 on a type-4 event takes the crop from the event
		if (masterData != null && masterData.count == 4 && itemId == 13)
		{
			// The cast needs the record found with a count of 4 to be a MasterData; a null record
			// or any other item id leaves cropTableId at -1.
			cropTableId = ((MasterData) masterData).size.right;
		}
		
		CropInfo cropInfo = GameTables.getCrop(cropTableId);
		
		// Writing the resolved id back means a later show that reads a non-negative crop_id takes
		// the crop branch, unless setItemId or setCropId resets args first.
		args.putInt("crop_id", cropTableId);

		// The name comes from the item, while the image, money, exp and time come from the crop.
		this.nameText.setText(TextureLoader.getString(context, itemInfo.name));
		this.image.setImageDrawable(TextureLoader.getDrawable(context, cropInfo.typeName));
		this.moneyValue.setText(Utility.formatWithSeparators(cropInfo.maxLevel, 3));
		this.expValue.setText(Utility.formatWithSeparators(cropInfo.requiredCount, 3));
		this.timeValue.setText(Utility.formatDuration(cropInfo.weight));
		
		switch(cropInfo.kindName)
		{
			case 0:
				priceFrame.setVisibility(View.VISIBLE);
				priceIcon.setImageResource(R.drawable.bldlist_coin01_a);
				priceValue.setText(Utility.formatWithSeparators(cropInfo.targetCount, 3));
				ticketFrame.setVisibility(View.GONE);
				break;
			case 1:
				priceFrame.setVisibility(View.VISIBLE);
				priceIcon.setImageResource(R.drawable.bldlist_coin02_a);
				priceValue.setText(Utility.formatWithSeparators(cropInfo.amount, 3));
				ticketFrame.setVisibility(View.GONE);
				break;
			case 7:
				priceFrame.setVisibility(View.GONE);
				ticketFrame.setVisibility(View.VISIBLE);
				ticketText.setText(R.string.text_window_275);
				// Unlike the crop path, the ticket count here is looked up by the item's ticketId,
				// not the crop's rewardId.
				ticketValue.setText(Utility.formatWithSeparators(GameData.getRewardCount(itemInfo.ticketId), 3));
				break;
			default:
				break;
		}
		
		if (0 < cropInfo.maxLevel)
		{
			moneyFrame.setVisibility(View.VISIBLE);
		}
		else
		{
			moneyFrame.setVisibility(View.GONE);
		}
		
		if (0 < cropInfo.requiredCount)
		{
			expFrame.setVisibility(View.VISIBLE);
		}
		else
		{
			expFrame.setVisibility(View.GONE);
		}
		
		// Hidden first, so only item 13 (0xD) shows the extra message text.
		this.messageFrame.setVisibility(View.GONE);
		if (itemId == 0xD)
		{
			this.messageFrame.setVisibility(View.VISIBLE);
			this.messageText.setText(R.string.text_window_282);
		}
		
		this.levelFrame.setVisibility(View.GONE);

		return this.rootView;
	}
	
	/**
	 * Clears crop_id so the item branch runs; fillEventInfo also reads event_id, which neither
	 * setter writes, so it must already be in args.
	 */
	public void setItemId(int itemId)
	{
		this.args.putInt("crop_id", -1);
		this.args.putInt("item_id", itemId);
	}

	/**
	 * Only forwards to the base handler; it is reached from the close button and from the back
	 * key.
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
	}

	/**
	 * Taps are ignored while inputLocked is set. The flag passed to logCloseEvent is true only for
	 * btnClose. The single and many buttons record results 1 and 2 and dismiss, while close
	 * cancels without setting a result here.
	 */
	@Override
	public void onClick(View view)
	{
		if (!inputLocked)
		{
			super.onClick(view);
			super.logCloseEvent(view == btnClose);
			if (view == btnSingle)
			{
				setResultCode(1);
				dialog.dismiss();
			}
			else if (view == btnMany)
			{
				setResultCode(2);
				dialog.dismiss();
			}
			else if (view == btnClose)
			{
				dialog.cancel();
			}
		}
	}

	/**
	 * Forwards to the base handler; it runs after both dismiss and cancel, since a cancelled
	 * Dialog is also dismissed.
	 */
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
	}
}
