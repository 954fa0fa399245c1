/*
 * Singleton reward dialog. Callers add GuildMember entries with addItem and set the title and
 * message arguments; show then builds the layout with one row per entry. resolveContentParent
 * sizes the window by the number of entries and scales it to the screen. createItemView picks each
 * row's icon and text from the first positive amount among money, coin, exp, building and item.
 * Decide dismisses with result 1, and the close button cancels with the result left at 0.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.GuildMember;
import com.jalrimex.town.data.ItemInfo2;
import com.jalrimex.town.data.Utility;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RankingBonusDialog extends BaseDialog {
	public RelativeLayout rootView;
	public RelativeLayout titleFrame;
	public TextView titleText;
	public RelativeLayout messageFrame;
	public TextView messageText;
	public ScrollView itemScroll;
	public LinearLayout itemContainer;
	public ImageView decideButton;
	public ImageView closeButton;
	
	/**
	 * The list stays on the singleton across shows, and in this class only clearItems empties it,
	 * so clear it before adding a new set.
	 */
	List items = new LinkedList();
	
	/**
	 * Created when the class loads and never reassigned, so the static helpers always have an
	 * instance.
	 */
	private static RankingBonusDialog instance = new RankingBonusDialog();
	protected RankingBonusDialog() {
		
	}
	
	public static void show58(Activity activity) {
		if (instance != null) {
			instance.show(activity);
		}
	}
	
	public static void hide() {
		if (instance != null) {
			instance.cancel();
		}
	}
	
	public static RankingBonusDialog getInstance() {
		return instance;
	}
	
	@Override
	protected ViewGroup resolveContentParent(Context context) {
		// A title or message string wins over its resource id; with neither set, the blank string
		// resource is used.
		String title = args.getString("title");
		int titleId = args.getInt("title_id", R.string.blank);
		String message = args.getString("message");
		int messageId = args.getInt("message_id", R.string.blank);
		
		rootView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_ranking_bonus, null);
		titleFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_ranking_bonus_title_frame);
		titleText = (TextView)rootView.findViewById(R.id.dialog_ranking_bonus_title);
		messageFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_ranking_bonus_message_frame);
		messageText = (TextView)rootView.findViewById(R.id.dialog_ranking_bonus_message);
		itemScroll = (ScrollView)rootView.findViewById(R.id.dialog_ranking_bonus_item_scroll);
		itemContainer = (LinearLayout)rootView.findViewById(R.id.dialog_ranking_bonus_item_target);
		decideButton = (ImageView)rootView.findViewById(R.id.dialog_ranking_bonus_btn_decide);
		closeButton = (ImageView)rootView.findViewById(R.id.dialog_ranking_bonus_btn_close);
		
		if (title != null) {
			titleText.setText(title);
		} else {
			titleText.setText(titleId);
		}
		
		if (message != null) {
			messageText.setText(message);
		} else {
			messageText.setText(messageId);
		}
		
		// Fewer than two entries, including none, take 55 off the scroll height and give a 490 by
		// 395 window instead of 490 by 450; all of these are unscaled units applied before
		// scaleView.
		if (items.size() < 2) {
			itemScroll.getLayoutParams().height -= 55;
		}
		
		if (items.size() < 2) {
			rootView.setLayoutParams(new ViewGroup.LayoutParams(490, 395));
		} else {
			rootView.setLayoutParams(new ViewGroup.LayoutParams(490, 450));
		}
		// The root is scaled before rows are added; each row is scaled on its own in
		// createItemView.
		Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		// Each entry is cast to GuildMember, so the list must hold only those.
		for (Iterator iter = items.iterator(); iter.hasNext(); ) {
			GuildMember entry = (GuildMember)iter.next();
			ViewGroup itemView = createItemView(this.context, entry);
			itemContainer.addView(itemView);
		}
		
		decideButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
		return rootView;
	}
	
	protected ViewGroup createItemView(Context context, GuildMember entry) {
		RelativeLayout rootView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_ranking_bonus_item, null);
		ImageView image = (ImageView)rootView.findViewById(R.id.dialog_ranking_bonus_item_image);
		TextView type = (TextView)rootView.findViewById(R.id.dialog_ranking_bonus_item_type);
		TextView name = (TextView)rootView.findViewById(R.id.dialog_ranking_bonus_item_name);
		
		// A null entry returns the inflated row unfilled, without the fixed size or scaling.
		if (entry != null) {
			BuildingInfo building = null;
			// Ids of 0 or below skip the lookup, and a building or item that is not found leaves
			// its name empty.
			if (entry.buildingId > 0) {
				building = GameTables.findBuilding(entry.buildingId);
			}
			String buildingName = (building != null) ? TextureLoader.getString(context, building.name) : "";
			ItemInfo2 item = null;
			if (entry.itemId > 0) {
				item = GameTables.getItem(entry.itemId);
			}
			String itemName = (item != null) ? TextureLoader.getString(context, item.name) : "";
			
			rootView.setLayoutParams(new ViewGroup.LayoutParams(410, 115));
			
			// The first positive field wins: an entry with money 500 and exp 20 shows only the
			// money icon and the money text.
			if (entry.money > 0) {
				image.setImageResource(R.drawable.bldlist_coin03);
			} else if (entry.coin > 0) {
				image.setImageResource(R.drawable.bldlist_coin04);
			} else if (entry.exp > 0) {
				image.setImageResource(R.drawable.bldlist_exp01_a);
			} else if (entry.buildingId > 0) {
				if (building != null) {
					image.setImageDrawable(TextureLoader.getDrawable(context, building.descriptionKey));
				}
			} else if (entry.itemId > 0) {
				if (item != null) {
					image.setImageDrawable(TextureLoader.getDrawable(context, item.description));
				}
			}
			
			// Only type 1 or 2 gets a type label; any other value leaves it blank.
			type.setText((entry.type == 1) ? context.getString(R.string.text_window_278) : (entry.type == 2) ? context.getString(R.string.text_window_279) : "");
			// The count suffix appears only for quantities of 2 or more. With a quantity of 1 the row shows
			// just the building name.
			name.setText((entry.money > 0) ? context.getString(R.string.text_currency_money, Utility.formatWithSeparators(entry.money, 3)) : (entry.coin > 0) ? context.getString(R.string.text_currency_coin, Utility.formatWithSeparators(entry.coin, 3)) : (entry.exp > 0) ? context.getString(R.string.text_currency_exp, Utility.formatWithSeparators(entry.exp, 3)) : (entry.buildingId > 0) ? buildingName + ((entry.buildingQuantity >= 2) ? ("×" + Utility.formatWithSeparators(entry.buildingQuantity, 3)) : "") : (entry.itemId > 0) ? itemName + ((entry.itemQuantity >= 2) ? ("×" + Utility.formatWithSeparators(entry.itemQuantity, 3)) : "") : "");
			
			Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		}
		
		return rootView;
	}
	
	@Override
	public void cancel() {
		// Nulling the field lets the next show build a fresh dialog, since show does nothing while
		// one is held.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}
	
	@Override
	public void show(Activity activity) {
		// Builds only when no dialog is held: it resets the result code to 0 and unlocks input,
		// then wires this object as the dismiss, cancel, show and key listener.
		if (dialog == null) {
			context = activity.getApplicationContext();
			resultCode = 0;
			inputLocked = false;
			
			contentParent = resolveContentParent(activity);
			dialog = new Dialog(activity, R.style.Theme_BlankDialog);
			// The root's layout params, set in resolveContentParent, give the window its size.
			dialog.setContentView(contentParent, contentParent.getLayoutParams());
			
			dialog.setOnDismissListener(this);
			dialog.setOnCancelListener(this);
			dialog.setOnShowListener(this);
			dialog.setOnKeyListener(this);
			dialog.setCancelable(true);
			dialog.show();
		}
	}
	
	public void setMessage(String message) {
		// A non-null message is used instead of the id when the content is next built.
		args.putString("message", message);
		args.putInt("message_id", -1);
	}
	
	public boolean addItem(GuildMember entry) {
		return items.add(entry);
	}
	
	@Override
	public void release() {
		super.release();
		rootView = null;
		titleFrame = null;
		titleText = null;
		messageFrame = null;
		messageText = null;
		itemScroll = null;
		itemContainer = null;
		decideButton = null;
		closeButton = null;
	}
	
	public void setTitleId(int resId) {
		// Clearing the title string makes resolveContentParent fall back to this resource id.
		args.putString("title", null);
		args.putInt("title_id", resId);
	}
	
	public void clearItems() {
		items.clear();
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}
	
	@Override
	public void onClick(View v) {
		// While input is locked, taps are ignored, close log included.
		if (!inputLocked) {
			super.onClick(v);
			
			// The log records whether the close button, rather than any other view, was tapped.
			boolean clickClose = (v == closeButton);
			super.logCloseEvent(clickClose);
			
			if (v == decideButton) {
				setResultCode(1);
				dialog.dismiss();
			} else if (v == closeButton) {
				// Cancel leaves the result code at the 0 that show set.
				dialog.cancel();
			}
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
