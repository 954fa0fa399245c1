/*
 * Singleton dialog that shows a placed building's name and preview image, plus event progress when
 * the "event_id" argument names an event of count 4. For such an event it lists the items needed
 * for the next level, stacks one marker per level, frames the next level to clear, and sets a
 * status text. The "event_id" and "index" args must be set before show10, because show builds
 * every view through resolveContentParent. The store button dismisses with result code 1. The
 * close button cancels, leaving the code at 0. release drops the view references so the next show
 * inflates new ones.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import com.jalrimex.town.data.CatalogEntry;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.ItemInfo2;
import com.jalrimex.town.data.LevelRecord;
import com.jalrimex.town.data.LinkRecord;
import com.jalrimex.town.data.MasterData;
import com.jalrimex.town.data.NamedRecord;
import com.jalrimex.town.data.Utility;

public class BuildingStatusDialog2 extends BaseDialog {
	/**
	 * The one shared instance, created when the class loads; show10 and dismiss act only on it, so
	 * at most one of these dialogs is open at a time.
	 */
	private static BuildingStatusDialog2 INSTANCE = new BuildingStatusDialog2();
	
	public RelativeLayout rootView;
	public RelativeLayout nameFrame;
	public TextView nameText;
	public LinearLayout bodyFrame;
	public RelativeLayout leftFrame;
	public ScrollView itemScroll;
	public LinearLayout itemTarget;
	public RelativeLayout stepFrame;
	public TextView stepText;
	public LinearLayout rightFrame;
	public RelativeLayout imageFrame;
	public ImageView image;
	public LinearLayout buttonFrame;
	public ImageView storeButton;
	public ImageView closeButton;
	
	
	protected BuildingStatusDialog2() {}
	
	
	/**
	 * Does nothing while a dialog is already open, because show only builds when its dialog field
	 * is null.
	 */
	public static void show10(Activity activity) {
		if(INSTANCE != null) {
			INSTANCE.show(activity);
		}
	}
	
	/**
	 * Goes through the overridden cancel, which also clears the dialog field so a later show10
	 * builds the views again.
	 */
	public static void dismiss() {
		if(INSTANCE != null) {
			INSTANCE.cancel();
		}
	}
	
	public static BuildingStatusDialog2 getInstance() { return INSTANCE; }
	
	@Override
	protected ViewGroup resolveContentParent(Context context) {
		// index identifies a placed item. The item's typeId selects the building whose name and
		// image are shown.
		String event_id = args.getString("event_id");
		int index = args.getInt("index");
		NamedRecord event = GameData.findActivityByKey(event_id);
		
		// These 128 values stay in effect for any size type the switch below does not list.
		int width = 128;
		int height = 128;
		
		rootView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_event_crop_building_status, null);
		nameFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_event_crop_building_status_name_frame);
		nameText = (TextView)rootView.findViewById(R.id.dialog_event_crop_building_status_name);
		bodyFrame = (LinearLayout)rootView.findViewById(R.id.dialog_event_crop_building_status_body_frame);
		leftFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_event_crop_building_status_left_frame);
		itemScroll = (ScrollView)rootView.findViewById(R.id.dialog_event_crop_building_status_item_scroll);
		itemTarget = (LinearLayout)rootView.findViewById(R.id.dialog_event_crop_building_status_item_target);
		stepFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_event_crop_building_status_step_frame);
		stepText = (TextView)rootView.findViewById(R.id.dialog_event_crop_building_status_step_text);
		rightFrame = (LinearLayout)rootView.findViewById(R.id.dialog_event_crop_building_status_right_frame);
		imageFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_event_crop_building_status_image_frame);
		image = (ImageView)rootView.findViewById(R.id.dialog_event_crop_building_status_image);
		buttonFrame = (LinearLayout)rootView.findViewById(R.id.dialog_event_crop_building_status_button_frame);
		storeButton = (ImageView)rootView.findViewById(R.id.dialog_event_crop_building_status_btn_store);
		closeButton = (ImageView)rootView.findViewById(R.id.dialog_event_crop_building_status_btn_close);
		
		
		// Both lookups must find a match, since their results are dereferenced with no null check.
		BuildingInfo building = GameTables.findBuilding(GameData.findItemById(index).typeId);
		nameText.setText(TextureLoader.getString(context, building.name));
		image.setImageDrawable(TextureLoader.getDrawable(context, building.descriptionKey));

		// The preview image size depends on the building's size type
		switch(building.sizeName) {
		case 0:
			width = 128;
			height = 128;
			break;
		case 1:
			width = 128;
			height = 128;
			break;
		case 2:
			width = 128;
			height = 128;
			break;
		// Size types 0 to 2 all use 128. Type 3 enlarges the preview to 168 and type 4 to 192.
		case 3:
			width = 168;
			height = 168;
			break;
		case 4:
			width = 192;
			height = 192;
			break;
		}
		
		// The size is written into the image's existing layout params, so the inflated layout must
		// supply them.
		image.getLayoutParams().width = width;
		image.getLayoutParams().height = height;
		
		// Base size of 700 by 440 units, which the scaleView call below multiplies by the screen
		// fit factors.
		rootView.setLayoutParams(new ViewGroup.LayoutParams(700, 440));
		
		Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		// The MasterData cast below relies on this count check; any other event type gets only the
		// name, image and buttons.
		if(event != null && event.count == 4) {
			MasterData master = (MasterData)event;
			// The player's progress record for the same event; it is cast and used without a null
			// check.
			LevelRecord userActivityData = (LevelRecord)GameData.findCampaignEntryByKey(event_id);
			CatalogEntry[] data = master.entries;
			int difficultyCount = master.entries.length;
			int level = userActivityData.getLevel();
			// flg is true once level reaches the number of entries, meaning every level is
			// cleared. createContentView then shows plain owned counts instead of owned/required.
			boolean flg = level < difficultyCount ? false : true;

			LinkRecord[] items = null;
			// Uses the links of the next level while levels remain, otherwise those of the last
			// level. Example: with 3 entries, level 1 asks for level 2's links, and level 3 asks
			// for level 3's.
			items = master.findLinks(level < difficultyCount ? (level + 1) : level);
			
			// 目標個数を表示
			for(int i = 0, looplim = items.length; i < looplim; i++) {
				ViewGroup itemRootView = createContentView(context, items[i], flg);
				itemTarget.addView(itemRootView);
			}
			
			// 進捗状況の表示
			if(data != null) {
				// Each marker's bottom margin is i times 56, so entry 0 sits at the bottom and
				// higher entries stack above it. Example: i = 2 gives a margin of 112 before
				// scaling.
				for(int i = (data.length - 1); i >= 0; i--) {
					CatalogEntry data2 = data[i];
					ImageView step = new ImageView(context);
					
					RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(126, 62);
					
					// Unreached levels use the entry's description drawable and reached ones its
					// name drawable. Example: at level 1, entry 0 is reached, while entry 1 (1 <
					// 2) is not.
					if(level < (i + 1))
						step.setImageDrawable(TextureLoader.getDrawable(context, data2.description));
					else
						step.setImageDrawable(TextureLoader.getDrawable(context, data2.name));
					
					mainLayoutParams.setMargins(0, 0, 0, i * (28 * 2));
					mainLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
					mainLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
					
					step.setLayoutParams(mainLayoutParams); // step
					
					Utility.scaleView(step, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
					stepFrame.addView(step);
				}

				// Frames the next level to clear at that entry's offset. It is added after the
				// markers, so it draws above them. Example: level 1 gives margin 56, which is over
				// entry 1.
				if(level < data.length) {
					ImageView step = new ImageView(context);
					
					RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(126, 62);
					
					step.setImageResource(R.drawable.event_flame01_a);	
					
					mainLayoutParams.setMargins(0, 0, 0, level * (28 * 2));
					mainLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
					mainLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
					
					step.setLayoutParams(mainLayoutParams); // step
					
					Utility.scaleView(step, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
					stepFrame.addView(step);
				}
			}
			
			// Text 71 is shown while levels remain, and text 72 once all are cleared.
			if(level < difficultyCount)
				stepText.setText(TextureLoader.getString(context, "text_screen_71"));
			else
				stepText.setText(TextureLoader.getString(context, "text_screen_72"));
		}
		
		// Both buttons report to this dialog's onClick, which tells them apart by identity.
		storeButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
		return rootView;
	}
	
	/**
	 * Builds one row, 180 by 47 units, for a linked item: its icon and a count. While levels
	 * remain, the text is owned/required. Owned is clamped to 0..999 and shown red when short. A
	 * null item, or an item missing from GameTables, leaves the inflated defaults.
	 */
	protected ViewGroup createContentView(Context context, LinkRecord item, boolean flg) {
		RelativeLayout itemRootView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_event_crop_building_status_content, null);
		ImageView contentImage = (ImageView)itemRootView.findViewById(R.id.dialog_event_crop_building_status_content_image);
		RelativeLayout countFrame = (RelativeLayout)itemRootView.findViewById(R.id.dialog_event_crop_building_status_content_count_frame);
		TextView contentCount = (TextView)itemRootView.findViewById(R.id.dialog_event_crop_building_status_content_count);

		itemRootView.setLayoutParams(new LinearLayout.LayoutParams(180, 47));

		if(item != null) {
			// childId is the item to look up and order is the amount the level requires.
			int itemId = item.childId;
			int required = item.order;
			int count = GameData.getRewardCount(itemId);
			ItemInfo2 itemInfo = GameTables.getItem(itemId);
			
			if(itemInfo != null) {
				contentImage.setImageDrawable(TextureLoader.getDrawable(context, itemInfo.description));
				
				if(flg == false) {
					// The colour test uses the unclamped count. Example: owned 1200 and required
					// 50 shows "999/50" in the dark colour, because 1200 is not below 50.
					contentCount.setText(String.format("%d/%d", Utility.clamp(count, 0, 999), required));
					
					if(count < required)
						contentCount.setTextColor(Color.argb(255, 255, 48, 48));
					else
						contentCount.setTextColor(Color.argb(255, 80, 80, 16));

					// A requirement of zero or less gets the alternate count background.
					if(required <= 0)
						countFrame.setBackgroundResource(R.drawable.event_back13_a);
					else
						countFrame.setBackgroundResource(R.drawable.event_back12_a);
				}
				else {
					// After every level is cleared, only the owned amount is shown, clamped to
					// 0..99999, with no colour change.
					contentCount.setText(String.format("%d", Utility.clamp(count, 0, 99999)));
					countFrame.setBackgroundResource(R.drawable.event_back12_a);
				}
			}
		}
		
		Utility.scaleView(itemRootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		return itemRootView;
	}
	
	@Override
	public void cancel() {
		// Clearing the field is what lets show build a new dialog next time.
		if(dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}
	
	@Override
	public void show(Activity activity) {
		// The application context is kept, while the activity itself is used to build the views
		// and the Dialog. The result code and input lock are reset on each open.
		if(dialog == null) {
			context = activity.getApplicationContext();
			resultCode = 0;
			
			inputLocked = false;
			// The content is built before the Dialog so that setContentView can use the root's
			// layout params set in resolveContentParent.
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

		rootView = null;
		nameFrame = null;
		nameText = null;
		bodyFrame = null;
		leftFrame = null;
		itemScroll = null;
		itemTarget = null;
		stepFrame = null;
		stepText = null;
		rightFrame = null;
		imageFrame = null;
		image = null;
		buttonFrame = null;
		storeButton = null;
		closeButton = null;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}
	
	@Override
	public void onClick(View v) {
		// While input is locked, clicks are ignored entirely, including the close-event log.
		if(inputLocked == false) {
			super.onClick(v);
			super.logCloseEvent(v == closeButton);
			
			// Store uses dismiss rather than cancel, so result code 1 is set before the dismiss
			// listener runs; close cancels and leaves the code at 0.
			if(v == storeButton) {
				// Store
				setResultCode(1);
				dialog.dismiss();
			}
			else {
				if(v == closeButton) {
					dialog.cancel();
				}
			}
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
