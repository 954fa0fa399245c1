package com.jalrimex.town.scene;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import com.jalrimex.town.R;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.data.Amount;
import com.jalrimex.town.data.Area;
import com.jalrimex.town.data.BattleResult;
import com.jalrimex.town.data.BuildingEntry2;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.BuildingSyncB;
import com.jalrimex.town.data.ChatHistory;
import com.jalrimex.town.data.CodeEntry;
import com.jalrimex.town.data.CompositeSync;
import com.jalrimex.town.data.Constructing;
import com.jalrimex.town.data.Construction;
import com.jalrimex.town.data.CropInfo;
import com.jalrimex.town.data.Dispatch;
import com.jalrimex.town.data.Exploration;
import com.jalrimex.town.data.FullSync2;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Harvest;
import com.jalrimex.town.data.HelpSync;
import com.jalrimex.town.data.Inquiry;
import com.jalrimex.town.data.Inventory2;
import com.jalrimex.town.data.ItemAreaSync;
import com.jalrimex.town.data.Join;
import com.jalrimex.town.data.Leave;
import com.jalrimex.town.data.Login;
import com.jalrimex.town.data.MapEntry;
import com.jalrimex.town.data.MapUpdate;
import com.jalrimex.town.data.Offset;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.ProfileSync;
import com.jalrimex.town.data.Quest;
import com.jalrimex.town.data.RankTable;
import com.jalrimex.town.data.Recruiting;
import com.jalrimex.town.data.RecycleOffer;
import com.jalrimex.town.data.Register;
import com.jalrimex.town.data.ResearchQueue;
import com.jalrimex.town.data.ResourceSync;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.Retreat;
import com.jalrimex.town.data.Reward2;
import com.jalrimex.town.data.SoundIds;
import com.jalrimex.town.data.Stage;
import com.jalrimex.town.data.TimedList;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Tutorial;
import com.jalrimex.town.data.Unsubscribe;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.data.VersionSync;
import com.jalrimex.town.data.Zone;
import com.jalrimex.town.debug.DebugConfig;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.dialog.GrowConfirmDialog;
import com.jalrimex.town.dialog.GrowDialog;
import com.jalrimex.town.dialog.LevelUpDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.PremiumConfirmDialog;
import com.jalrimex.town.dialog.ProfileCommentDialog;
import com.jalrimex.town.dialog.ProfileNameDialog;
import com.jalrimex.town.dialog.StorageConfirmDialog;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.field.MainMenuLayer;
import com.jalrimex.town.social.TwitterManager;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.common.SoundHelper;
import lib.engine.ui.UiManager;
import lib.engine.util.Base64Coder;

import java.io.ByteArrayOutputStream;

public class GameScene extends BaseDialogScene {
	public MainMenuLayer mapScene;
	public FieldLayer mapView;

	/**
	 * -1 means no grow level has been chosen yet.
	 */
	public int connectStage = -1;
	public int pendingIndex = -1;

	public BuildingInstance[] placedBuildings = null;
	public Profile errorInfo = null;

	public MapUpdate deliveryOrder = null;
	public HelpSync demolishData = null;
	public Inquiry buildingData = null;
	public Register cancelData = null;
	public Join joinData = null;
	public ItemAreaSync goldPanel = null;
	public TimedList timedList = null;
	public Exploration cardData = null;
	public RankTable bagPanel = null;
	public Zone areaData = null;
	public ChatHistory chatHistory = null;
	public Construction construction = null;
	public Leave leaveData = null;
	public Recruiting recruitingData = null;
	public Constructing alliancePanel = null;
	public FullSync2 eventPanel = null;
	public ProfileSync profileSync = null;
	public BattleResult battleResult = null;
	public Dispatch dispatch = null;
	public ResourceSync resourceSync = null;
	public ResearchQueue researchQueue = null;
	public Offset achievementData = null;
	public Amount amount = null;
	public Stage itemData = null;
	public Area bundleData = null;
	public Quest exchangeData = null;
	public Inventory2 fishData = null;
	public Tutorial petData = null;
	public RecycleOffer decoData = null;
	public Login roadData = null;
	public VersionSync playerStats = null;
	public Harvest weatherData = null;
	public Unsubscribe eventData = null;
	public CompositeSync collectionData = null;
	public BuildingSyncB bonusData = null;
	public Retreat contestData = null;
	public Reward2 bonusProgress = null;

	protected void restoreSaleState() {
		// Applies the stored register result and the name entered in the name dialog, then moves
		// on to scene 109.
		GameData.addRegister(cancelData);
		GameData.getUser().tag = ProfileNameDialog.getInstance().getArgs().getString("name");
		setNextScene(109);
	}

	protected void retryRecords() {
		if(isSceneNew()) {
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		}
	}

	/**
	 * sendCommand(3000) runs once, on the first frame of this scene, before switching to scene 6.
	 */
	protected void acceptSale() {
		if(isSceneNew()) {
			sendCommand(3000);
			setNextScene(6);
		}
	}

	protected void closeSale() {
		setNextScene(117);
	}

	protected void retryExpLoad() {
		if(isSceneNew()) {
			createDefaultErrorDialog3(getExtra1(), 6, null);
		}
	}

	protected void uploadPhoto() {
		// The first call sends the request and later calls poll for its reply. The other request
		// methods here follow the same pattern.
		if(isSceneNew()) {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			String base64 = "";

			MainActivity main = MainActivity.getInstance();
			// The bytes must be taken before recycle() below, because recycle frees the source
			// bitmap. The decoded copy then replaces it as main.photo.
			main.photo.compress(Bitmap.CompressFormat.JPEG, 100, output);

			byte[] photoData = output.toByteArray();
			Bitmap preview = BitmapFactory.decodeByteArray(photoData, 0, photoData.length);
			main.photo.recycle();
			main.photo = preview;

			try {
				// If encoding fails, no request is sent and the flow goes straight to scene 119.
				base64 = Base64Coder.encode(photoData, 16);
			} catch(Exception e) {
				e.printStackTrace();
				setNextScene(119);
				return;
			}

			Bundle params = new Bundle();
			params.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			params.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			params.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			params.putString("base64_graphic", base64);
			sendBundle(2032, params);
		} else {
			// Later calls drain every queued message. 1000 carries result, error and data. A
			// server error sets the extra from resolveName(error), an unparsable success body sets
			// -1, and 1001 sets -3. All of them lead to scene 119.
			while(peekMessage() != null) {
				Message message = pollMessage();
				Bundle data = message.getData();
				switch(message.what) {
				case 1000:
					boolean result1 = data.getBoolean("result");
					String error = data.getString("error");
					String data2 = data.getString("data");
					if(result1) {
						joinData = ResponseParser.parseUserStatus(data2);
						if(joinData != null) {
							setNextScene(118);
						} else {
							setNextScene(119);
							setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data2);
						setNextScene(119);
						setExtra1(resolveName(error));
					}
					break;
				case 1001:
					setNextScene(119);
					setExtra1(-3);
					break;
				}
			}
		}
	}

	/**
	 * Ownership of main.photo passes to the user icon. The old icon is recycled first, and
	 * main.photo is cleared so this bitmap is not reachable from both places.
	 */
	protected void applyPhoto() {
		GameData.addJoin(joinData);

		MainActivity main = MainActivity.getInstance();
		TownObject obj = GameData.getUser();
		if(obj.icon != null) {
			obj.icon.recycle();
			obj.icon = null;
		}
		obj.icon = main.photo;
		main.photoUri = null;
		main.photo = null;

		setNextScene(6);
	}

	protected void discardPhoto() {
		// Only the references are cleared here. The bitmap is not recycled, unlike in applyPhoto.
		if(isSceneNew()) {
			MainActivity main = MainActivity.getInstance();
			main.photoUri = null;
			main.photo = null;

			createDefaultErrorDialog3(getExtra1(), 6, null);
		}
	}

	protected void postComment() {
		if(isSceneNew()) {
			ProfileCommentDialog dialog = ProfileCommentDialog.getInstance();
			// The comment dialog is prefilled from the user's iconPath field.
			dialog.getArgs().putString("comment", GameData.getUser().iconPath);
			dialog.setListener(new ReturnChoiceListener(this));
			UiManager.getInstance().onDialogOpen();
			sendCommand(213);
		}
	}

	protected void submitComment() {
		if(isSceneNew()) {
			String comment = ProfileCommentDialog.getInstance().getArgs().getString("comment");
			// The context id is stored before the request so that later steps can refer back to
			// it.
			storeContextId(getContextId());

			Bundle params = new Bundle();
			params.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			params.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			params.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			params.putString("comment", comment);
			sendBundle(2131, params);
		} else {
			while(peekMessage() != null) {
				Message message = pollMessage();
				Bundle data = message.getData();
				switch(message.what) {
				case 1000:
					boolean result1 = data.getBoolean("result");
					String error = data.getString("error");
					String data2 = data.getString("data");
					if(result1) {
						bonusProgress = ResponseParser.parseBaseOnly10(data2);
						if(bonusProgress != null) {
							setNextScene(122);
						} else {
							setNextScene(123);
							setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data2);
						setNextScene(123);
						setExtra1(resolveName(error));
					}
					break;
				case 1001:
					setNextScene(123);
					setExtra1(-3);
					break;
				}
			}
		}
	}

	protected void finishComment() {
		// bonusProgress is set only on a parsed success reply in submitComment.
		GameData.addRegister(bonusProgress);
		setNextScene(109);
	}

	protected void retryFriends() {
		if(isSceneNew()) {
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		}
	}

	protected void loadMessages() {
		if(isSceneNew()) {
			Bundle params = new Bundle();
			params.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			params.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			params.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			sendBundle(2023, params);
		} else {
			while(peekMessage() != null) {
				Message message = pollMessage();
				Bundle data = message.getData();
				switch(message.what) {
				case 1000:
					boolean result1 = data.getBoolean("result");
					String error = data.getString("error");
					String data2 = data.getString("data");
					if(result1) {
						buildingData = ResponseParser.parseLevelUpRewardData(data2);
						if(buildingData != null) {
							setNextScene(125);
						} else {
							setNextScene(126);
							setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data2);
						setNextScene(126);
						setExtra1(resolveName(error));
					}
					break;
				case 1001:
					setNextScene(126);
					setExtra1(-3);
					break;
				}
			}
		}
	}

	/**
	 * Merges the level-up reward. The stats are raised to the user's current level, cost and
	 * income first, so applying the reward never lowers them. For example, a reward at level 4 for
	 * a user at level 5 is stored as level 5.
	 */
	protected void applyLevelProgress() {
		Inquiry reward = buildingData;
		GameData.addRegister(reward.offset);
		GameData.addRegister(reward.detail);
		GameData.addRegister(reward.extra);

		TownObject user = GameData.getUser();
		if(reward.stats.level < user.level) {
			reward.stats.level = user.level;
		}
		if(reward.stats.cost < user.cost) {
			reward.stats.cost = user.cost;
		}
		if(reward.stats.income < user.income) {
			reward.stats.income = user.income;
		}
		GameData.addRegister(reward.stats);

		SoundHelper.play(SoundIds.LEVELUP);
		setNextScene(127);
	}

	protected void clearCollection() {
		if(isSceneNew()) {
			// The game state's entries are emptied before the error dialog is shown, so the list
			// is empty whichever choice is made.
			GameData.getGameState().entries.clear();
			createDefaultErrorDialog3(getExtra1(), 6, null);
		}
	}

	/**
	 * Builds a bit mask of what this level unlocks for the level-up dialog: 1 small category-1
	 * building (size 2 or less), 2 larger category-1 building, 4 category 3, 8 category 2, 0x10
	 * crop type 0, 0x20 crop type 1, 0x40 new area or map. For example, a size-3 category-1
	 * building plus a type-1 crop gives 0x22.
	 */
	protected void claimLevelUpProducts() {
		if(isSceneNew()) {
			Inquiry reward = buildingData;
			LevelUpDialog dialog = LevelUpDialog.getInstance();
			Bundle params = dialog.getArgs();

			TownObject user = GameData.getUser();
			int product = 0; // bit flags of the kinds of things unlocked at this level

			BuildingInfo[] kinds = GameTables.getKinds();
			CropInfo[] crops = GameTables.getTypes();
			BuildingEntry2[] maps = GameTables.getSpecials();
			CodeEntry[] flags = GameTables.getBackgrounds();

			DebugLog.log("Debug", "======== LevelUpProduct - Begin.");
			// Unlocked Buildings
			for(int i = 0; i < kinds.length; i++) {
				BuildingInfo kind = kinds[i];
				// Equality, not <=, so only things unlocked exactly at the current level are
				// reported, not earlier ones.
				if(kind.unlockLevel == user.level) {
					// Kinds in any phase other than 0 or 1 never set a bit, even when their level
					// matches.
					if(kind.phase == 0 || kind.phase == 1) {
						if(kind.category == 1) {
							if(kind.size <= 2) {
								product |= 1;
								DebugLog.log("Debug", "Proceed: " + kind.name);
							} else {
								product |= 2;
								DebugLog.log("Debug", "Symbol: " + kind.name);
							}
						} else if(kind.category == 3) {
							product |= 4;
							DebugLog.log("Debug", "Decoration: " + kind.name);
						} else if(kind.category == 2) {
							product |= 8;
							DebugLog.log("Debug", "Road: " + kind.name);
						}
					}
				}
			}
			// Unlocked Crops
			for(int i = 0; i < crops.length; i++) {
				CropInfo type = crops[i];
				if(type.unlockLevel == user.level) {
					if(type.type == 0) {
						product |= 0x10;
						DebugLog.log("Debug", "Vegetable: " + type.name);
					} else if(type.type == 1) {
						product |= 0x20;
						DebugLog.log("Debug", "Flower: " + type.name);
					}
				}
			}
			// New Maps
			for(int i = 0; i < maps.length; i++) {
				BuildingEntry2 map = maps[i];
				MapEntry entry = GameData.findMapEntry(map.areaName);
				// This pass only counts areas that already have a MapEntry. The flags pass below
				// only counts codes with no MapEntry, so the two never report the same code.
				if(entry != null) {
					if(map.level == user.level && map.areaLevel >= entry.minLevel) {
						product |= 0x40;
						DebugLog.log("Debug", "NewArea: " + map.areaName + "-" + map.areaLevel);
					}
				}
			}
			for(int i = 0; i < flags.length; i++) {
				CodeEntry flag = flags[i];
				MapEntry entry = GameData.findMapEntry(flag.code);
				if(entry == null) {
					if(flag.rank >= 0 && flag.rank <= 13) {
						if(flag.startLevel == user.level) {
							product |= 0x40;
							DebugLog.log("Debug", "NewMap: " + flag.code);
						} else if(flag.endLevel == user.level) {
							product |= 0x40;
							DebugLog.log("Debug", "NewMap: " + flag.code);
						}
						// The new-map purchase flag is saved only for ranks 0 to 13, and only when
						// the start or end level is exactly the current level.
						if(flag.startLevel == user.level || flag.endLevel == user.level) {
							GameData.saveNewmapBuy(getContext(), true);
						}
					}
				}
			}
			DebugLog.log("Debug", "======== LevelUpProduct - Finish.");

			dialog.setReward(reward.detail);
			params.putInt("level", user.level);
			params.putInt("product", product);
			dialog.setListener(new IgnoreChoiceListener(this));
			UiManager.getInstance().onDialogOpen();
			sendCommand(53);
		}
	}

	protected void shareToSocial() {
		if(isSceneNew()) {
			if(TwitterManager.isLoggedIn()) {
				setNextScene(129);
			} else {
				// Not logged in: the return target and context are kept in the extras before login
				// starts. A logged-in user skips straight to scene 129.
				setExtras(5, getContextId());
				TwitterManager.setHandler(new TwitterHandler(this));
				sendCommand(3011);
			}
		}
	}

	protected void shareStatus() {
		// The debug skip bypasses the isSceneNew check and moves to scene 132 on every call.
		if(DebugConfig.isEnabled(DebugConfig.SKIP_SOCIAL_POST)) {
			setNextScene(132);
		} else if(isSceneNew()) {
			String text = "";

			TownObject user = GameData.getUser();
			text = getContext().getString
				(R.string.text_gaibu_00, user.level, user.name, "http://portal.example/");

			// The test-post switch replaces the level message with a fixed prefix and the
			// formatted play time.
			if(DebugConfig.isEnabled(DebugConfig.TEST_POST)) {
				text = "テスト投稿A - " + Utility.formatUnixTime(GameData.getPlayTime(), "yyyy/MM/dd HH:mm:ss");
			}

			Bundle params = new Bundle();
			params.putString("message", text);
			TwitterManager.setHandler(new TwitterPostHandler(this));
			sendBundle(3012, params);
		}
	}

	protected void tweetLevel() {
		if(isSceneNew()) {
			TownObject user = GameData.getUser();

			Bundle params = new Bundle();
			params.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			params.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			params.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			// The server is told the current level and the service name with the session
			// credentials.
			params.putInt("level", user.level);
			params.putString("service", "twitter");
			sendBundle(2056, params);
		} else {
			while(peekMessage() != null) {
				Message message = pollMessage();
				Bundle data = message.getData();
				switch(message.what) {
				case 1000:
					boolean result1 = data.getBoolean("result");
					String error = data.getString("error");
					String data2 = data.getString("data");
					if(result1) {
						recruitingData = ResponseParser.parseAwardList(data2);
						if(recruitingData != null) {
							setNextScene(131);
						} else {
							setNextScene(132);
							setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data2);
						setNextScene(132);
						setExtra1(resolveName(error));
					}
					break;
				case 1001:
					setNextScene(132);
					setExtra1(-3);
					break;
				}
			}
		}
	}

	protected void harvestCrops() {
		MapUpdate update = deliveryOrder;
		BuildingInstance[] buildings = placedBuildings;

		GameData.addMapUpdate(update);

		for(int i = 0; i < update.tiles.length; i++) {
			GameData.addTile(update.tiles[i]);
		}

		int total = 0;
		for(int i = 0; i < update.buildings.length; i++) {
			GameData.addBuilding(update.buildings[i]);
			total += update.buildings[i].amount;
		}
		// A multi-building result shows one tap effect with the total. A single building is nudged
		// instead. update.buildings[0] is reached only when total > 0, which implies at least one
		// entry.
		if(total > 0) {
			if(update.buildings.length > 1) {
				mapView.showTapEffect(total);
			} else {
				mapView.nudgeBuildingPosition(update.buildings[0].id, total);
			}
		}

		// The sold buildings are removed only after the server's tiles and buildings have been
		// added. placedBuildings must still be set here; it is cleared afterwards.
		for(int i = 0; i < buildings.length; i++) {
			GameData.removeItemById(buildings[i].id);
		}

		mapView.redrawBuilding2();
		mapView.refreshEventCharacters();

		// Cleared so that confirmStorage and confirmSell2 treat a repeat as empty (scene 85 or 75
		// with -1).
		placedBuildings = null;
		System.gc();

		setNextScene(67);
	}

	protected void retryHarvest() {
		if(isSceneNew()) {
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		}
	}

	protected void confirmStorage() {
		if(isSceneNew()) {
			StorageConfirmDialog dialog = StorageConfirmDialog.getInstance();
			Bundle params = dialog.getArgs();
			// Only the first building's id goes to the dialog. A null or empty selection is
			// reported as -1 on scene 85, the same code as an unparsable sell reply.
			BuildingInstance[] buildings = placedBuildings;

			if(buildings != null && buildings.length > 0) {
				params.putInt("index", buildings[0].id);
				dialog.setListener(new StorageConfirmListener(this));
				UiManager.getInstance().onDialogOpen();
				sendCommand(72);
			} else {
				setNextScene(85);
				setExtra1(-1);
			}
		}
	}

	protected void confirmSell2() {
		if(isSceneNew()) {
			MessageDialog dialog = MessageDialog.getInstance();
			BuildingInstance[] buildings = placedBuildings;

			if(buildings != null && buildings.length > 0) {
				dialog.setTitleId(R.string.text_windowname_01);
				dialog.setMessageId(R.string.text_window_95);
				dialog.setButtons(2);
				dialog.setCancelable(true);
				dialog.setListener(new CancelOrSendListener(this));
				UiManager.getInstance().onDialogOpen();
				sendCommand(3);
			} else {
				setNextScene(75);
				setExtra1(-1);
			}
		}
	}

	/**
	 * Relies on placedBuildings being non-null. The ids array follows its order.
	 */
	protected void sellItem() {
		if(isSceneNew()) {
			BuildingInstance[] buildings = placedBuildings;
			Bundle params = new Bundle();
			int[] ids = new int[buildings.length];

			for(int i = 0; i < buildings.length; i++) {
				ids[i] = buildings[i].id;
			}

			params.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			params.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			params.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			params.putIntArray("index", ids);
			sendBundle(2013, params);
		} else {
			while(peekMessage() != null) {
				Message message = pollMessage();
				Bundle data = message.getData();
				switch(message.what) {
				case 1000:
					boolean result1 = data.getBoolean("result");
					String error = data.getString("error");
					String data2 = data.getString("data");
					if(result1) {
						demolishData = ResponseParser.parseKeyValues(data2);
						if(demolishData != null) {
							setNextScene(84);
						} else {
							setNextScene(85);
							setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data2);
						setNextScene(85);
						setExtra1(resolveName(error));
					}
					break;
				case 1001:
					setNextScene(85);
					setExtra1(-3);
					break;
				}
			}
		}
	}

	/**
	 * Same order as harvestCrops: help entries and dimensions go in as tiles before the sold ids
	 * are removed and the map is redrawn.
	 */
	protected void collectHarvest() {
		HelpSync update = demolishData;
		BuildingInstance[] buildings = placedBuildings;

		GameData.addHelpSync(update);

		for(int i = 0; i < update.helps.length; i++) {
			GameData.addTile(update.helps[i]);
		}

		for(int i = 0; i < update.dimensions.length; i++) {
			GameData.addTile(update.dimensions[i]);
		}

		for(int i = 0; i < buildings.length; i++) {
			GameData.removeItemById(buildings[i].id);
		}

		mapView.redrawBuilding2();
		mapView.refreshEventCharacters();

		placedBuildings = null;

		setNextScene(67);
		System.gc();
	}

	protected void retryCollect() {
		if(isSceneNew()) {
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		}
	}

	protected void confirmDiscard() {
		if(isSceneNew()) {
			MessageDialog dialog = MessageDialog.getInstance();
			dialog.setTitleId(R.string.text_windowname_01);
			dialog.setMessageId(R.string.text_window_166);
			dialog.setButtons(2);
			dialog.setCancelable(true);
			dialog.setListener(new RetryOrCancelListener(this));
			UiManager.getInstance().onDialogOpen();
			sendCommand(3);
		}
	}

	protected void levelUpDialog() {
		if(isSceneNew()) {
			mapScene.setEnabledState(false);
			GrowDialog dialog = GrowDialog.getInstance();

			// Reset to -1 each time the grow dialog opens. coinDialog and coinUseDialog use
			// whatever value the dialog's listener leaves here. GameTables.getLevel(connectStage)
			// needs a real level id, not -1.
			connectStage = -1;
			Bundle params = dialog.getArgs();
			params.putInt("level", GameData.getUser().level);
			dialog.setTab(0);

			dialog.setListener(new PayChoiceListener(this));
			UiManager.getInstance().onDialogOpen();
			sendCommand(33);
		}
	}

	protected void coinDialog() {
		if(isSceneNew()) {
			GrowConfirmDialog dialog = GrowConfirmDialog.getInstance();
			storeContextId(getContextId());

			Bundle params = dialog.getArgs();
			params.putInt("id", connectStage);
			// The confirm dialog is always opened with coin set to 1.
			params.putInt("coin", 1);

			dialog.setListener(new BackChoiceListener(this));
			UiManager.getInstance().onDialogOpen();
			sendCommand(35);
		}
	}

	protected void coinUseDialog() {
		if(isSceneNew()) {
			PremiumConfirmDialog dialog = PremiumConfirmDialog.getInstance();
			Bundle params = dialog.getArgs();
			params.putLong("coin_use", GameTables.getLevel(connectStage).coinUse);

			dialog.setTitleId(R.string.text_windowname_01);
			dialog.setMessageId(R.string.text_window_100);
			dialog.setCancelable(true);

			dialog.setListener(new CoinUseListener(this));
			UiManager.getInstance().onDialogOpen();
			sendCommand(41);
		}
	}

	protected void showProductLevel() {
		if(isSceneNew()) {
			int param1 = getExtra1();
			// Both values are also handed to the listener, so it sees the same error code and
			// target that the dialog was built with.
			int param2 = getPendingTarget();
			createDefaultErrorDialog3(param1, param2, new ProductLevelListener(this,
				param1, param2));
		}
	}

	protected void showProductDetail() {
		if(isSceneNew()) {
			int param1 = getExtra1();
			int param2 = getPendingTarget();
			createDefaultErrorDialog3(param1, param2, new ProductDetailListener(this,
				param1, param2));
		}
	}

}
