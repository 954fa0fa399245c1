/*
 * Builds a single shared Android dialog that describes one placed building. For an event record,
 * it also lists the items needed for the next stage and stacks one image per stage. open() calls
 * show(), which acts only when no dialog is live: it resets the result and the input lock, then
 * calls resolveContentParent() to inflate and fill a new layout from the event_id, index and type
 * arguments, and wraps that layout in a Dialog. The build and sell buttons store result 1 or 2 and
 * dismiss; the close button cancels. cancel() forgets the Dialog so the next open() rebuilds every
 * view from current data, and release() clears the view references.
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
import com.jalrimex.town.data.BuildingEntry;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.BuildingLevelInfo;
import com.jalrimex.town.data.CatalogEntry;
import com.jalrimex.town.data.CropStorageItem;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.ItemInfo2;
import com.jalrimex.town.data.LevelRecord;
import com.jalrimex.town.data.LinkRecord;
import com.jalrimex.town.data.MasterData;
import com.jalrimex.town.data.NamedRecord;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Utility;

/**
 * A dialog for showing the event crop storage item details.
 * 
 */
public class EventCropStorageDialog extends BaseDialog {
	/**
	 * The only instance is created once in the static block and never reassigned in this class, so
	 * open(), dismiss() and getInstance() all act on the same object.
	 */
	private static EventCropStorageDialog instance;

	static {
		instance = new EventCropStorageDialog();
	}

	/**
	 * These view references are set by each call to resolveContentParent() and cleared by
	 * release(), so they are null before the first show() and after a release.
	 */
	public RelativeLayout root = null;
	public RelativeLayout nameFrame = null;
	public TextView nameText = null;
	
	public LinearLayout bodyFrame = null;
		public RelativeLayout leftFrame = null;
			public ScrollView itemScroll = null;
				public LinearLayout itemTarget = null;

			public RelativeLayout stepFrame = null;
				public TextView stepText = null;

		public LinearLayout rightFrame = null;
			public RelativeLayout imageFrame = null;
				public ImageView image = null;

			public RelativeLayout lockFrame = null;
				public TextView lockText = null;
				
			public RelativeLayout limitFrame = null;
				public TextView limitText = null;

			public LinearLayout buttonFrame = null;
				public ImageView btnBuild = null;
				public ImageView btnSell = null; // optional button
				
	public ImageView btnClose = null;

	/**
	 * A protected constructor.
	 * 
	 */
	protected EventCropStorageDialog() {
		return;
	}

	/**
	 * Attempts to show the crop storage item detail dialog.
	 * 
	 * @param activity the calling activity
	 */
	public static void open(Activity activity) {
		// Forwards to show(), which ignores a call made while a dialog is already live.
		if (instance != null) {
			instance.show(activity);
		}

		return;
	}

	/**
	 * Attempts to dismiss the crop storage item detail dialog.
	 * 
	 */
	public static void dismiss() {
		// cancel() both closes the Dialog and forgets it, so the next open() builds a fresh one.
		if (instance != null) {
			instance.cancel();
		}

		return;
	}

	/**
	 * Returns an instance of the crop storage item detail dialog.
	 * 
	 * @return the instance
	 */
	public static EventCropStorageDialog getInstance() {
		return instance;
	}

	/**
	 * Reads event_id, index and type from args, inflates a new layout and fills it; show() uses
	 * the returned root and its layout params as the dialog content. Type 0 finds the building
	 * through a placement and type 1 through a field, and only type 1 can show the level lock. The
	 * event section below is filled only when the event record exists and its count field is 4.
	 */
	@Override
	@SuppressWarnings("boxing")
	protected ViewGroup resolveContentParent(Context context) {
		String eventID = args.getString("event_id");
		int placementID = args.getInt("index");
		int placementType = args.getInt("type");

		NamedRecord record = GameData.findActivityByKey(eventID);
		LayoutInflater inflater = LayoutInflater.from(context);

		root = (RelativeLayout) inflater.inflate(
				R.layout.dialog_event_crop_storage_detail, null);
		nameFrame = (RelativeLayout) root
				.findViewById(R.id.dialog_event_crop_storage_detail_name_frame);
		nameText = (TextView) root
				.findViewById(R.id.dialog_event_crop_storage_detail_name);
		bodyFrame = (LinearLayout) root
				.findViewById(R.id.dialog_event_crop_storage_detail_body_frame);
			leftFrame = (RelativeLayout) root
					.findViewById(R.id.dialog_event_crop_storage_detail_left_frame);
				itemScroll = (ScrollView) root
						.findViewById(R.id.dialog_event_crop_storage_detail_item_scroll);
					itemTarget = (LinearLayout) root
							.findViewById(R.id.dialog_event_crop_storage_detail_item_target);
			stepFrame = (RelativeLayout) root
					.findViewById(R.id.dialog_event_crop_storage_detail_step_frame);
				stepText = (TextView) root
						.findViewById(R.id.dialog_event_crop_storage_detail_step_text);

			rightFrame = (LinearLayout) root
					.findViewById(R.id.dialog_event_crop_storage_detail_right_frame);
				imageFrame = (RelativeLayout) root
						.findViewById(R.id.dialog_event_crop_storage_detail_image_frame);
					image = (ImageView) root
							.findViewById(R.id.dialog_event_crop_storage_detail_image);
				lockFrame = (RelativeLayout) root
						.findViewById(R.id.dialog_event_crop_storage_detail_lock_frame);
					lockText = (TextView) root
							.findViewById(R.id.dialog_event_crop_storage_detail_lock);
				limitFrame = (RelativeLayout) root
						.findViewById(R.id.dialog_event_crop_storage_detail_limit_frame);
					limitText = (TextView) root
							.findViewById(R.id.dialog_event_crop_storage_detail_limit);
				buttonFrame = (LinearLayout) root
						.findViewById(R.id.dialog_event_crop_storage_detail_button_frame);
					btnBuild = (ImageView) root
							.findViewById(R.id.dialog_event_crop_storage_detail_btn_build);
					btnSell = (ImageView) root
							.findViewById(R.id.dialog_event_crop_storage_detail_btn_sell);	

		btnClose = (ImageView) root
				.findViewById(R.id.dialog_event_crop_storage_detail_btn_close);

		// Retrieve the user information.
		TownObject userInfo = GameData.getUserInfo();
		int userLevel = userInfo.level;
		
		// Any type other than 0 or 1 leaves -1 and 0 here, and the table lookups below receive
		// these values.
		int buildingID = -1; // invalid
		int buildingPlacement = 0;
		
		if (placementType == 0) {
			CropStorageItem cropItem = GameData.findPlacementById(placementID);
			buildingID = cropItem.typeId;
			buildingPlacement = cropItem.zIndex;
		} else if (placementType == 1) {
			BuildingEntry buildingEntry = GameData.findFieldById(placementID);
			buildingID = buildingEntry.top;
			buildingPlacement = buildingEntry.amount;
		}

		int imageWidth = 128, imageHeight = 128;
		
		// Retrieve the building information.
		BuildingInfo buildingInfo = GameTables.findBuilding(buildingID);
		BuildingLevelInfo levelInfo = GameTables.findBuildingParam(buildingID, buildingPlacement);
		
		if (levelInfo == null) {
			GameTables.findBuildingParam(-1, 1);
		}
		
		nameText.setText(TextureLoader.getString(context, buildingInfo.name));
		image.setImageDrawable(TextureLoader.getDrawable(context, buildingInfo.descriptionKey));

		// Depending on the size of the footprint,
		// resize the image so that it won't be
		// that big.
		switch (buildingInfo.sizeName) {
		// Unknown size values fall through to case 0 and get a 128 × 128 image; size 3 gives 168
		// and size 4 gives 192.
		default:
		case 0:
			imageWidth = 128;
			imageHeight = 128;
			break;
		case 1:
			imageWidth = 128;
			imageHeight = 128;
			break;
		case 2:
			imageWidth = 128;
			imageHeight = 128;
			break;
		case 3:
			imageWidth = 168;
			imageHeight = 168;
			break;
		case 4:
			imageWidth = 192;
			imageHeight = 192;
			break;
		}
		// The existing layout params of the image are changed in place rather than replaced.
		image.getLayoutParams().width = imageWidth;
		image.getLayoutParams().height = imageHeight;
		
		// The lock shows only for placement type 1 and only when the building's hitPoints level is
		// above the user's level; for example, 12 against a user at level 10 shows "Level 12".
		if (placementType == 1) {
			int unlockLevel = buildingInfo.hitPoints; // level the building can be used
			lockText.setText("Level " + Integer.toString(unlockLevel));
			// Decide if we should show the level limitation depending
			// on the user's current level.
			if (unlockLevel > userLevel) {
				lockFrame.setVisibility(View.VISIBLE); // shown
			} else {
				lockFrame.setVisibility(View.GONE); // hidden 
			}
		} else {
			lockFrame.setVisibility(View.GONE); // hidden
		}
		
		// For category 3 the pair becomes campaign rank and level limit; for example, rank 2 and
		// limit 5 are passed to text_window_178 as 2 and 5.
		int currentCount = GameData.getFacilityCount(buildingID); // current quantity
		int maxCount = buildingInfo.defense; // maximum quantity
		
		// Apply the event rules.
		if (buildingInfo.categoryName == 3) {
			currentCount = GameData.getCurrentCampaignRank();
			maxCount = GameData.getCurrentLevelLimit();
		}
		
		// Set the limit/maximum building quantity.
		limitText.setText(context.getString(R.string.text_window_178, currentCount, maxCount));
		
		// The lock visibility must be final before this check, because a shown lock hides the
		// limit; a negative maximum hides the limit in every case.
		if (maxCount < 0) { // no limit
			limitFrame.setVisibility(View.GONE); // hidden
		} else if (lockFrame.getVisibility() == View.VISIBLE) {
			limitFrame.setVisibility(View.GONE); // hidden
		} else {
			limitFrame.setVisibility(View.VISIBLE); // shown
		}
		
		// The layout is inflated anew on every build, so the sell button only ever needs hiding
		// here, never re-showing.
		if (!GameTables.isSpecial(buildingID, buildingPlacement)) {
			btnSell.setVisibility(View.GONE);
		}
		
		// show() passes these params to setContentView, so 700 × 440 is the base size before
		// Utility.scaleView applies the fit scale factors.
		root.setLayoutParams(new ViewGroup.LayoutParams(700, 440));
		Utility.scaleView(root, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

		if (record != null) {
			if (record.count == 4) {
				MasterData nqObject = (MasterData) record;
				LevelRecord levelRecord = (LevelRecord) GameData.findCampaignEntryByKey(eventID);
				
				CatalogEntry[] list = nqObject.entries;
				LinkRecord[] nextBundle;
				// runScreen is the number of stages and runLevel the level reached; allClear
				// becomes true once the level reaches the stage count.
				int runScreen = list.length;
				int runLevel = levelRecord.getLevel();
				boolean allClear = (runLevel >= runScreen);
				
				// Load the current or next stage.
				nextBundle = nqObject.findLinks((runLevel < runScreen) ? ( runLevel + 1) : runLevel);
				
				for (int i = 0; i < nextBundle.length; i++) {
					ViewGroup itemRoot = createItemView(context, nextBundle[i], allClear);
					itemTarget.addView(itemRoot);
				}

				// Stack one step image per stage, from the bottom up.
				if (list != null) {
					// Stages are added from last to first, and each one is raised 56 above the
					// bottom per index. A stage whose index is below runLevel uses its name
					// drawable; the others use their description drawable. With 3 stages and level
					// 1, stage 0 uses name at margin 0, and stages 1 and 2 use description at
					// margins 56 and 112.
					for (int i = list.length - 1; i >= 0; i--) {
						CatalogEntry screenObject = list[i];
	
						ImageView screen = new ImageView(context);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(126, 62);
						
						if (runLevel < (i + 1)) {
							screen.setImageDrawable(TextureLoader.getDrawable(context, screenObject.description));
						} else {
							screen.setImageDrawable(TextureLoader.getDrawable(context, screenObject.name));
						}
	
						params.setMargins(0, 0, 0, i * 56); // Offset the image according to the event quest progression.
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE); // Align to the lower edge.
						params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE); // Align to the center.
						
						screen.setLayoutParams(params);
	
						Utility.scaleView(screen, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
	
						stepFrame.addView(screen); // Add to the step frame.
					}
					
					// The flame marker is added after every stage image, at margin runLevel × 56,
					// so it lands on the current stage (56 for level 1). It is skipped once every
					// stage is cleared.
					if (runLevel < list.length) { // current one
						ImageView screen = new ImageView(context);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(126, 62);
						
						screen.setImageResource(R.drawable.event_flame01_a);
						
						params.setMargins(0, 0, 0, runLevel * 56); // Offset the image according to the event quest progression.
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE); // Align to the lower edge.
						params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE); // Align to the center.
						
						screen.setLayoutParams(params);
	
						Utility.scaleView(screen, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
	
						stepFrame.addView(screen);
					}
				}
				
				// The step caption uses text_screen_71 while stages remain and text_screen_72 once
				// all are cleared.
				if (runLevel < runScreen) {
					stepText.setText(TextureLoader.getString(context, "text_screen_71"));
				} else {
					stepText.setText(TextureLoader.getString(context, "text_screen_72"));
				}
			}
		}
		
		// Every button reports to this dialog's onClick(); btnSell gets the listener even when it
		// is hidden.
		btnBuild.setOnClickListener(this);
		btnSell.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		
		return root;
	}

	/**
	 * Creates a crop storage item entry for event quest.
	 * 
	 * @param context the context
	 * @param entry the event crop storage item entry
	 * @param isClear true if every stage has been cleared, otherwise false
	 * 
	 * @return a {@code ViewGroup} object that contains the data
	 */
	protected ViewGroup createItemView(Context context, LinkRecord entry, boolean isClear) {
		// Each row is a new inflation with a fixed 180 × 47 size that is scaled before it is
		// returned.
		RelativeLayout root = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_event_crop_storage_detail_content, null);
		ImageView image = (ImageView) root
				.findViewById(R.id.dialog_event_crop_storage_detail_content_image);
		RelativeLayout countFrame = (RelativeLayout) root
				.findViewById(R.id.dialog_event_crop_storage_detail_content_count_frame);
		TextView countText = (TextView) root
				.findViewById(R.id.dialog_event_crop_storage_detail_content_count);
		
		root.setLayoutParams(new LinearLayout.LayoutParams(180, 47));
		
		// A null entry, or an item missing from the tables, leaves the row with its layout
		// defaults but still sized and scaled.
		if (entry != null) {
			int itemId = entry.childId;
			int need = entry.order;
			int count = GameData.getRewardCount(itemId);
			ItemInfo2 itemInfo = GameTables.getItem(itemId);

			if (itemInfo != null) {
				image.setImageDrawable(TextureLoader.getDrawable(context, itemInfo.description));
				
				// Before all stages are cleared, the row shows owned/needed with the owned count
				// clamped to 0..999 for display only; the colour test uses the raw count. For
				// example, count 1200 and need 50 shows "999/50" in the dark colour, while count 3
				// shows "3/50" in red. A need of 0 or less selects event_back13_a. After all
				// stages are cleared, only the count shows, clamped to 0..99999.
				if (!isClear) {
					countText.setText(String.format("%d/%d",
							Utility.clamp(count, 0L, 999L),
							need));				
					if (count < need) {
						countText.setTextColor(Color.argb(255, 255, 48, 48));
					} else {
						countText.setTextColor(Color.argb(255, 80, 80, 16));
					}
	
					if (need <= 0) {
						countFrame.setBackgroundResource(R.drawable.event_back13_a);
					} else {
						countFrame.setBackgroundResource(R.drawable.event_back12_a);
					}
				} else {
					countText.setText(String.format("%d",
							Utility.clamp(count, 0L, 99999L)));
					
					countFrame.setBackgroundResource(R.drawable.event_back12_a);
				}
			}
		}
		
		Utility.scaleView(root, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		return root;
	}
	
	@Override
	public void cancel() {
		// Nulling dialog after cancelling lets the next show() build a new dialog.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}

		return;
	}

	@Override
	public void show(Activity activity) {
		// Builds only when no dialog is live, so repeat calls while it is shown do nothing. The
		// result code and input lock are reset before the content is built. The application
		// context is stored, while the layout and the Dialog are built with the activity.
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

		return;
	}

	@Override
	public void release() {
		// Runs the base release first, then drops every view reference; the next show() sets them
		// again.
		super.release();

		root = null;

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
		lockFrame = null;
		lockText = null;
		limitFrame = null;
		limitText = null;
		buttonFrame = null;
		btnBuild = null;
		btnSell = null;

		btnClose = null;
		
		return;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		super.onCancel(dialogInterface);

		return;
	}

	@Override
	public void onClick(View view) {
		// Clicks are ignored entirely while inputLocked is set. Otherwise the base handler and
		// logCloseEvent run for every click, with true passed only for the close button. Build and
		// sell store result 1 and 2 before dismissing, while close cancels without setting a
		// result.
		if (!inputLocked) {
			super.onClick(view);

			boolean logClose = false;

			logClose = (view == btnClose);
			
			super.logCloseEvent(logClose);

			if (view == btnBuild) {
				setResultCode(1);
				dialog.dismiss();
			} else if (view == btnSell) {
				setResultCode(2);
				dialog.dismiss();
			} else if (view == btnClose) {
				dialog.cancel();
			}
		}

		return;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		super.onDismiss(dialogInterface);

		return;
	}
}
