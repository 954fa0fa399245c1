package com.jalrimex.town.scene;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import engine.core.scene.Engine;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.BuildingSync;
import com.jalrimex.town.data.Catalog;
import com.jalrimex.town.data.CityBrief;
import com.jalrimex.town.data.CityList;
import com.jalrimex.town.data.CounterSync;
import com.jalrimex.town.data.Database;
import com.jalrimex.town.data.Details;
import com.jalrimex.town.data.Event3;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameRequests;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Hello;
import com.jalrimex.town.data.HelpSync;
import com.jalrimex.town.data.Inquiry;
import com.jalrimex.town.data.Invitation;
import com.jalrimex.town.data.Join;
import com.jalrimex.town.data.LeagueStanding;
import com.jalrimex.town.data.Logout;
import com.jalrimex.town.data.MapUpdate;
import com.jalrimex.town.data.Mission2;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.Register;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.Salvage;
import com.jalrimex.town.data.SceneRequest;
import com.jalrimex.town.data.Unregister;
import com.jalrimex.town.data.ZoneList;
import com.jalrimex.town.dialog.BuildingExchangeDialog;
import com.jalrimex.town.dialog.PremiumQuickDialog;
import com.jalrimex.town.dialog.StorageConfirmDialog;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.field.MainMenuLayer;
import com.jalrimex.town.overlay.ArrowOverlay;
import com.jalrimex.town.story.StoryManager;

public class SceneScreen  extends BaseDialogScene  {
	public MainMenuLayer mainMenu;
	public FieldLayer mapView;
	public int selectedIndex = -1;
	public int pendingIndex = -1;
	public int itemId2 = -1;
	public int endCode = -1;
	public int buildingStep = -1;
	public int payTime = 0;
	public BuildingInstance[] placedBuildings = null;
	public String eventId = null;
	public int paymentIndex = -1;
	public Profile errorInfo = null;
	public BuildingSync buildingSync = null;
	public MapUpdate deliveryOrder = null;
	public Mission2 demolitionPlan = null;
	public HelpSync demolishData = null;
	public Inquiry buildingData = null;
	public Salvage cropResult = null;
	public Invitation invitation = null;
	public LeagueStanding calendarData = null;
	public Catalog cropData = null;
	public Register cancelData = null;
	public Join joinData = null;
	public Logout rewardData = null;
	public Unregister repairData = null;
	public CityBrief cityBrief = null;
	public Hello helloData = null;
	public Event3 shopData = null;
	public Database database = null;
	public CityList cityList = null;
	public ZoneList zoneList = null;
	public CounterSync counterSync = null;

	
	protected void onDialogClick(DialogInterface dialog, int id, Bundle args, int dialogCode, int sceneCode) {
		MainActivity activity = MainActivity.getInstance();
		Context context = getContext();
		Profile errorInfo = this.errorInfo;
		
		Bundle bundle = new Bundle();
		switch (id) {
		// BUTTON_POSITIVE is -1, so this branch serves both -1 and 1.
		case DialogInterface.BUTTON_POSITIVE:
		case 1: {
			if (dialogCode == -2) {
				setNextScene(692);
			} else if (dialogCode == 4002) {
				sendCode(3007);
				setNextScene(sceneCode);
			} else if (dialogCode == 4006) {
				// These dialog codes all clear the saved login flag and queue scene 3 instead of
				// moving on.
				PreferenceHelper.putBoolean(getContext(), "login", false);
				activity.setPendingScene(3);
			} else if (dialogCode == -3 || dialogCode == -4 || 
					dialogCode == -5) {
				PreferenceHelper.putBoolean(getContext(), "login", false);
				activity.setPendingScene(3);
			} else if (dialogCode == 4001 || 
					dialogCode == 4003 || dialogCode == 4004 || 
					dialogCode == 4005) {
				PreferenceHelper.putBoolean(getContext(), "login", false);
				activity.setPendingScene(3);
			} else if (dialogCode == 1012) {
				PreferenceHelper.putBoolean(getContext(), "login", false);
				activity.setPendingScene(3);
			} else {
				// A scene code of 0 means none was given, and it falls back to scene 6.
				if (sceneCode == 0) {
					setNextScene(6);
				} else {
					setNextScene(sceneCode);
				} // if
			} // if
			break;
		}
			
		case 2: {
			setNextScene(271);
			break;
		}
			
		case 3: {
			if (dialogCode == 4009) {
				if (errorInfo != null && errorInfo.details != null) {
					Details details = errorInfo.details;
					// A non-empty language value is sent as a url with code 3009. Otherwise the
					// stored credentials are sent again with code 3005, and missing preferences go
					// out as empty strings.
					if (details.language != null && details.language.length() > 0) {
						bundle.putString("url", details.language);
						sendBundle(3009, bundle);
					} else {
						bundle.putString("login_id", PreferenceHelper.getString(context, "email", ""));
						bundle.putString("password", PreferenceHelper.getString(context, "password", ""));
						bundle.putString("user_id", PreferenceHelper.getString(context, "user_id", ""));
						bundle.putString("language_id", Integer.toString(GameData.getDeviceLanguage()));
						sendBundle(3005, bundle);
					} // if
				} // if
				setNextScene(sceneCode);
			} else {
				bundle.putString("login_id", PreferenceHelper.getString(context, "email", ""));
				bundle.putString("password", PreferenceHelper.getString(context, "password", ""));
				bundle.putString("user_id", PreferenceHelper.getString(context, "user_id", ""));
				bundle.putString("language_id", Integer.toString(GameData.getDeviceLanguage()));
				sendBundle(3005, bundle);
				setNextScene(sceneCode);
			} // if
			break;
		}
		
		default: {
			if (sceneCode == 0) {
				setNextScene(6);
			} else {
				setNextScene(sceneCode);
			} // if
			break;
		}
		} // switch
		
		// Cleared on every path so a later dialog never sees this error.
		this.errorInfo = null;
	}

	
	protected void setActivityBitmap(Bitmap bit) {
		MainActivity activity = MainActivity.getInstance();
		// Without an activity the bitmap is dropped.
		if (activity != null) {
			activity.thumbnail = bit;
		} // if
	}

	
	protected boolean checkCropEventFlag(SceneRequest request) {
		boolean bResult = false;
		
		DebugLog.info("GameScene", 
				"checkCropEventFlagData(" + request.eventId + ", " + request.key + 
				", " + request.action + ", " + request.step + 
				", " + request.detail + ", " + request.extra + ", " + request.extra2 + ")");
		
		// Only active tags are handled. A false result tells the caller that nothing was
		// scheduled.
		if (GameData.isTagActive(request.eventId) == true) {
			if (request.action.equals("building_step_up") == true) {
				this.eventId = request.eventId;
				// step must be a decimal integer string, or Integer.valueOf throws
				// NumberFormatException; action must not be null.
				this.buildingStep = Integer.valueOf(request.step);
				setNextScene(666);
				bResult = true;
			} else if (request.action.equals("building_complete") == true) {
				this.eventId = request.eventId;
				setNextScene(670);
				bResult = true;
			}
		} // if
		
		return bResult;
	}
	


	protected void applyPlacements() {
		BuildingSync response = this.buildingSync;
		
		GameData.applyBuildingSync(response);
		
		for (int i = 0; i < response.buildings.length; ++i) {
			GameData.applyItem(response.buildings[i]);
		}
		
		for (int i = 0; i < response.areas.length; ++i) {
			GameData.applyItem(response.areas[i]);
			
			BuildingInstance item = GameData.findItemById(response.areas[i].id);
			if (item != null) {
				// drawBuildingDefault takes y before x, the reverse of setSelectedTile.
				mapView.drawBuildingDefault((int)response.areas[i].y, (int)response.areas[i].x, item);
				mapView.setSelectedTile(item.x, item.y);
			} // if
		}
		
		GameData.removeItemById(this.selectedIndex);
		mapView.refreshEventCharacters();
		
		setNextScene(6);
	}

	
	protected void resetSelectionForMove() {
		for (BuildingInstance item : GameData.getItemList()) {
			item.paused = false;
		}
		
		if (isSceneNew() == true) {
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		} // if
	}

	
	protected void requestMove() {
		if (isSceneNew() == true) {
			BuildingExchangeDialog dialog = BuildingExchangeDialog.getInstance();
			Bundle args = dialog.getArgs();
			args.putInt("index", this.selectedIndex);
			
			ShareListener listener = new ShareListener(this);
			dialog.setListener(listener);
			
			Engine.getScene().flushEvents();
			
			sendCode(27);
		} // if
	}

	
	protected void sendMoveRequest() {
		// Unlike the other request methods, the polling branch comes first here. On later frames
		// it drains queued messages; on the first frame it falls through to send request 2149.
		if (isSceneNew() == false) {
			Message message = null;
			
			// Drains every queued message. 1000 carries the server result and 1001 is reported as
			// extra code -3. A successful result that fails to parse gives -1, and a failed one
			// gives the code resolved from the error id. When several messages arrive, the last
			// one decides the next scene.
			while ((message = peekMessage()) != null) {
				message = pollMessage();
				
				Bundle responseParam = message.getData();
				switch (message.what) {
				case 1000: {
					boolean result = responseParam.getBoolean("result");
					String errorId = responseParam.getString("error");
					String responseData = responseParam.getString("data");
					
					if (result == true) {
						this.deliveryOrder = ResponseParser.parseQuestNotice(responseData);
						
						if (this.deliveryOrder != null) {
							setNextScene(57);
						} else {
							setNextScene(58);
							setExtra1(-1);
						} // if
					} else {
						this.errorInfo = ResponseParser.parseErrorData(responseData);
						
						setNextScene(58);
						setExtra1(resolveName(errorId));
					} // if
					break;
				}
					
				case 1001: {
					setNextScene(58);
					setExtra1(-3);
					break;
				}
				} // switch
			} // while
			return;
		} // if
		
		Bundle bundle = new Bundle();
		bundle.putString("user_id", PreferenceHelper.getString(getContext(), "user_id", ""));
		bundle.putString("session_id", PreferenceHelper.getString(getContext(), "session_id", ""));
		bundle.putString("session_key", PreferenceHelper.getString(getContext(), "session_key", ""));
		bundle.putIntArray("index", new int[] { this.selectedIndex });
		// selectedIndex must name an existing item, since the lookup result is used without a null
		// check.
		GameData.findItemById(this.selectedIndex).paused = true;
		
		sendBundle(2149, bundle);
	}

	
	protected void applyMoveData() {
		MapUpdate response = this.deliveryOrder;
		
		GameData.applyMapUpdate(response);
		
		for (int i = 0; i < response.tiles.length; ++i) {
			GameData.applyItem(response.tiles[i]);
		}
		
		for (int i = 0; i < response.buildings.length; ++i) {
			GameData.applyItem(response.buildings[i]);
			
			BuildingInstance item = GameData.findItemById(response.buildings[i].id);
			if (item != null) {
				if (response.buildings[i].time > 0L) {
					mapView.nudgeBuildingPosition(response.buildings[i].id, (int)response.buildings[i].time);
				} // if
				
				mapView.setSelectedTile(item.x, item.y);
			} // if
		}
		
		GameData.removeItemById(this.selectedIndex);
		mapView.refreshEventCharacters();
		
		setNextScene(6);
	}

	
	protected void resetSelectionForUpgrade() {
		for (BuildingInstance item : GameData.getItemList()) {
			item.paused = false;
		}
		
		if (isSceneNew() == true) {
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		} // if
	}

	
	protected void requestUpgrade() {
		if (isSceneNew() == true) {
			StorageConfirmDialog dialog = StorageConfirmDialog.getInstance();
			Bundle args = dialog.getArgs();
			args.putInt("index", this.selectedIndex);

			YesNoListener listener = new YesNoListener(this);
			dialog.setListener(listener);
			
			Engine.getScene().flushEvents();
			
			sendCode(72);
		} // if
	}

	
	protected void sendUpgradeRequest() {
		if (isSceneNew() == false) {
			Message message = null;
			
			while ((message = peekMessage()) != null) {
				message = pollMessage();
				
				Bundle responseParam = message.getData();
				switch (message.what) {
				case 1000: {
					boolean result = responseParam.getBoolean("result");
					String errorId = responseParam.getString("error");
					String responseData = responseParam.getString("data");
					
					if (result == true) {
						this.demolishData = ResponseParser.parseMapExtendConsume(responseData);
						
						if (this.demolishData != null) {
							setNextScene(61);
						} else {
							setNextScene(62);
							setExtra1(-1);
						} // if
					} else {
						this.errorInfo = ResponseParser.parseErrorData(responseData);
						
						setNextScene(62);
						setExtra1(resolveName(errorId));
					} // if
					break;
				}
					
				case 1001: {
					setNextScene(62);
					setExtra1(-3);
					break;
				}
				} // switch
			} // while
			return;
		} // if
		
		Bundle bundle = new Bundle();
		bundle.putString("user_id", PreferenceHelper.getString(getContext(), "user_id", ""));
		bundle.putString("session_id", PreferenceHelper.getString(getContext(), "session_id", ""));
		bundle.putString("session_key", PreferenceHelper.getString(getContext(), "session_key", ""));
		bundle.putIntArray("index", new int[] { this.selectedIndex });
		GameData.findItemById(this.selectedIndex).paused = true;
		
		sendBundle(2013, bundle);
	}

	
	protected void applyDemolishData() {
		HelpSync response = this.demolishData;
		
		GameData.applyHelpSync(response);
		
		for (int i = 0; i < response.helps.length; ++i) {
			GameData.applyItem(response.helps[i]);
		}
		
		for (int i = 0; i < response.dimensions.length; ++i) {
			GameData.applyItem(response.dimensions[i]);
		}
		
		// Reads the selected item's position before removeItemById below drops it, so this call
		// has to stay above that one.
		mapView.setSelectedTile(GameData.findItemById(this.selectedIndex).x, 
				GameData.findItemById(this.selectedIndex).y);
		
		GameData.removeItemById(this.selectedIndex);
		mapView.refreshEventCharacters();
		
		setNextScene(6);
	}

	
	protected void resetSelectionForRemove() {
		for (BuildingInstance item : GameData.getItemList()) {
			item.paused = false;
		}
		
		if (isSceneNew() == true) {
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		} // if
	}

	
	protected void requestSpeedUp() {
		if (isSceneNew() == true) {
			PremiumQuickDialog dialog = PremiumQuickDialog.getInstance();
			Bundle args = dialog.getArgs();
			BuildingInstance item = GameData.findItemById(this.selectedIndex);
			long playTime = GameData.getPlayTime();
			long remainTime = 0L;
			// Picks the phase the item is in. Before startTime it counts down to the start, before
			// endTime to the end, and otherwise to bonusTime. That last difference can be zero or
			// negative, and the hour rounding below turns it into 1. For example, 3601 seconds
			// left gives (3601 + 3599) / 3600 = 2 hours, which is offered as both the default and
			// the maximum.
			if (item.startTime > playTime) {
				remainTime = item.startTime - playTime;
			} else {
				if (item.endTime > playTime) {
					remainTime = item.endTime - playTime;
				} else {
					remainTime = item.bonusTime - playTime;
				}
			} // if
			
			// remaining time rounded up to whole hours, at least one
			int hour = (int)(remainTime < 3600L ? 1L : (remainTime + 3599L) / 3600L);
			
			args.putLong("ticket_use", 5L);
			args.putLong("coin_use", 1L);
			args.putInt("time", hour);
			args.putInt("time_min", 1);
			args.putInt("time_max", hour);
			
			TimeChoiceListener listener = new TimeChoiceListener(this);
			dialog.setListener(listener);
			
			Engine.getScene().flushEvents();
			
			sendCode(43);
		} // if
	}

	
	protected void handleRemoveResponse() {
		if (isSceneNew() == true) {
			BuildingInstance item = GameData.findItemById(this.selectedIndex);
			long playTime = GameData.getPlayTime();
			
			Bundle bundle = new Bundle();
			bundle.putString("user_id", PreferenceHelper.getString(getContext(), "user_id", ""));
			bundle.putString("session_id", PreferenceHelper.getString(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString(getContext(), "session_key", ""));
			bundle.putInt("index", this.selectedIndex);
			bundle.putInt("time", this.payTime);
			// paymentIndex must already hold a valid index into GameRequests.currencyTypes. The
			// field starts at -1, which would throw here.
			bundle.putString("payment_type", GameRequests.currencyTypes[this.paymentIndex]);
			// The item is marked paused before the request goes out. The resetSelection methods
			// clear the flag on every item, and applyRemoveData clears it on the items the server
			// returns.
			item.paused = true;
			
			// This is the same three-way phase test as in requestSpeedUp, so the request code sent
			// (2024, 2026 or 2025) must stay in step with the phase the dialog priced.
			if (item.startTime > playTime) {
				sendBundle(2024, bundle);
			} else {
				if (item.endTime > playTime) {
					sendBundle(2026, bundle);
				} else {
					sendBundle(2025, bundle);
				}
			} // if
			return;
		} // if
		
		Message message = null;
		
		while ((message = peekMessage()) != null) {
			message = pollMessage();
			
			Bundle responseParam = message.getData();
			switch (message.what) {
			case 1000: {
				boolean result = responseParam.getBoolean("result");
				String errorId = responseParam.getString("error");
				String responseData = responseParam.getString("data");
				
				if (result == true) {
					this.cropResult = ResponseParser.parseAwardTrophies(responseData);
					
					if (this.cropResult != null) {
						setNextScene(65);
					} else {
						setNextScene(66);
						setExtra1(-1);
					} // if
				} else {
					this.errorInfo = ResponseParser.parseErrorData(responseData);
					
					setNextScene(66);
					setExtra1(resolveName(errorId));
				} // if
				break;
			}
				
			case 1001: {
				setNextScene(66);
				setExtra1(-3);
				break;
			}
			} // switch
		} // while
	}

	
	protected void applyRemoveData() {
		Salvage response = this.cropResult;
		
		GameData.applySalvage(response);
		
		for (int i = 0; i < response.items.length; ++i) {
			GameData.applyItem(response.items[i]);
			// Every returned item must exist after applyItem, since the lookup result is
			// dereferenced directly.
			GameData.findItemById(response.items[i].id).paused = false;
		}
		
		for (int i = 0; i < response.buildings.length; ++i) {
			GameData.applyItem(response.buildings[i]);
			mapView.showFieldTile(response.buildings[i].id);
		}
		
		setNextScene(6);
	}

	
	protected void resetSelectionForHarvest() {
		for (BuildingInstance item : GameData.getItemList()) {
			item.paused = false;
		}
		
		createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
	}


	
	protected void updateCameraAndMenu() {
		StoryManager story = StoryManager.getInstance();
		int eventId = story.getStoryId();
		int scriptId = story.getGroupIndex();
		int stepId = story.getStepIndex();
		
		if (isSceneNew() == true) {
			// Runs once on scene entry, not on every frame.
			System.gc();
				
			if (story.isPlaying() == false) {
				int prevSceneId = getPreviousSceneId();
				// Returning from scene 86 keeps the current menu and field state.
				if (prevSceneId != 86) {
					mainMenu.setState(11);
					mapView.setState(11);
				} // if
				
				if (getStateC() != 0) {
					MainActivity activity = MainActivity.getInstance();
					if (activity.getResumeType() == 2) {
						// These keys match the arrays sent with request 2012 in
						// requestHarvestCrops. The three arrays are read in parallel, so posX and
						// posY must be at least as long as index.
						int[] index = activity.getResumeIntArray("array_index");
						int[] posX = activity.getResumeIntArray("array_pos_x");
						int[] posY = activity.getResumeIntArray("array_pos_y");
						mapView.resetFieldSprites();
						for (int i = 0; i < index.length; ++i) {
							mapView.setTileAndFrame(index[i], posX[i], posY[i]);
						}
					} // if
				} // if
				
				refreshActivity();
			} else {
				int prevSceneId = getPreviousSceneId();
				if (prevSceneId == 6) {
					mainMenu.setState(11);
					mapView.setState(11);
				} // if
				
				// Looks up the type-1002 building at tile (10, 6). If none exists, selectedIndex
				// stays -1, that value is still passed to setSpecBuildingIndex, and no construct
				// is placed.
				if (eventId == 1003 && scriptId == 1) {
					this.selectedIndex = -1;
					int typeId = -1;
					for (BuildingInstance item : GameData.getItemList()) {
						if (item.typeId == 1002 && 
								item.x == 10 && item.y == 6) {
							this.selectedIndex = item.id;
							typeId = item.typeId;
							break;
						} // if
					} // for
					
					mapView.setSpecBuildingIndex(this.selectedIndex);
					if (typeId != -1) {
						mapView.placeSpecConstruct(6, 6, GameTables.findBuilding(typeId));
					} // if
				} // if
				
				ArrowOverlay arrow = ArrowOverlay.getInstance();
				
				if (eventId == 1003 && scriptId == 1) {
					arrow.setType(0);
					arrow.setOffsetX(-100);
					arrow.setOffsetY(-100);
					
					postMessage(1002, MainActivity.getInstance().rootLayout);
				} // if
			} // if
		} else {
			if (story.isPlaying() == false) {
				Message message = null;
				
				while ((message = peekMessage()) != null) {
					message = pollMessage();
					
					switch (message.what) {
					case 3: {
						this.placedBuildings = mapView.getDisplayedBuildings();
						
						// A non-empty set of displayed buildings goes through scene 68 first, with
						// 196 left as the pending target. An empty or null set goes straight to
						// 196.
						if (this.placedBuildings != null && this.placedBuildings.length > 0) {
							setNextScene(68);
							setPendingTarget(196);
						} else {
							setNextScene(196);
						} // if
						break;
					}
						
					case 25: {
						this.placedBuildings = mapView.getDisplayedBuildings();
						
						setNextScene(68);
						break;
					}
						
					case 26:
					case 2001: {
						if (this.mainMenu.getItemCount() == 2) {
							setNextScene(86);
						} else {
							setNextScene(6);
						} // if
						break;
					}

					case 27: {
						this.placedBuildings = mapView.getBuildingDataArray();
						
						// More than one building picks the multi-building scene, otherwise the
						// single one. The current scene becomes the pending target, which the
						// resetSelection methods hand to the error dialog.
						if (this.placedBuildings.length > 1) {
							setNextScene(72);
						} else {
							setNextScene(71);
						} // if
						setPendingTarget(getCurrentSceneId());
						break;
					}
						
					case 28: {
						this.placedBuildings = mapView.getBuildingDataArray();
						
						if (this.placedBuildings.length > 1) {
							setNextScene(82);
						} else {
							setNextScene(81);
						} // if
						setPendingTarget(getCurrentSceneId());
						break;
					}
						
					case 29: {
						this.placedBuildings = mapView.getBuildingDataArray();
						
						if (this.placedBuildings.length > 1) {
							setNextScene(77);
						} else {
							setNextScene(76);
						} // if
						setPendingTarget(getCurrentSceneId());
						break;
					}
					} // switch
				} // while
			} else {
				Message message = null;
				
				while ((message = peekMessage()) != null) {
					message = pollMessage();
					
					// Only step 7 of story 1003, group 1 reacts to message 25. Every other message
					// is drained and dropped while the story plays.
					if (eventId == 1003 && scriptId == 1 && 
							message.what == 25 && stepId == 7) {
						setNextScene(68);
						mapView.setState(12);
					} // if
					
					// While the story plays, the first message that leads to a scene change sends
					// 1003 and returns at once. Any later messages stay queued for the next call.
					if (getNextSceneId() != 0) {
						sendCode(1003);
						return;
					} // if
				} // while
			} // if
			
			if (story.isPlaying() == true) {
				if (eventId == 1003 && scriptId == 1) {
					// Step 3 advances only when the touched tile is (10, 6) and a building can go
					// there; step 5 below needs (6, 6). These tiles match the arrow targets
					// further down and the building searched for on scene entry.
					if (stepId == 3) {
						if (mapView.isBuildingPlaceable() == true) {
							if (mapView.getTouchTileX() == 10 && mapView.getTouchTileY() == 6) {
								story.advanceStory(3, 0);
							} // if
						} // if
					} // if
					
					if (stepId == 5) {
						if (mapView.isBuildingPlaceable() == true) {
							if (mapView.getTouchTileX() == 6 && mapView.getTouchTileY() == 6) {
								story.advanceStory(3, 1);
							} // if
						} // if
					} // if
				} // if
			} // if
			
			// position the tutorial arrow for the current story step
			if (story.isPlaying() == true) {
				ArrowOverlay arrow = ArrowOverlay.getInstance();
				final int right = ScreenSize.getVisibleRight();
				final int bottom = ScreenSize.getVisibleBottom();
				final float ratioX = ScreenSize.getFitScaleX();
				final float ratioY = ScreenSize.getFitScaleY();
				
				if (eventId == 1003 && scriptId == 1 && stepId == 3) {
					float x = this.mapView.tileToWorld(10, 6).x;
					float y = this.mapView.tileToWorld(10, 6).y;
					arrow.setOffsetX((int)x);
					// Lifts the arrow above the tile by half the scaled 72-unit height. With
					// ratioY 1.5 and field scale 1, that is 54 units above the tile.
					arrow.setOffsetY(
							(int)(bottom 
							- y 
							- (72 * ratioY * mapView.getFieldScale() * 0.5f)
					));
				}
				
				if (eventId == 1003 && scriptId == 1 && stepId == 5) {
					float x = this.mapView.tileToWorld(6, 6).x;
					float y = this.mapView.tileToWorld(6, 6).y;
					arrow.setOffsetX((int)x);
					arrow.setOffsetY(
							(int)(bottom 
							- y 
							- (72 * ratioY * mapView.getFieldScale() * 0.5f)
					));
				}
				
				if (eventId == 1003 && scriptId == 1 && stepId == 7) {
					// The arrow is anchored to the right and bottom edges. With ratioX and ratioY
					// of 1 it sits at right - 94.5 and bottom - 108.6, and the int cast truncates
					// both toward zero.
					arrow.setOffsetX((int)(right - 12.0f * ratioX - 165.0f * ratioX * 0.5f));
					arrow.setOffsetY((int)(bottom - 67.0f * ratioY - 52.0f * ratioY * 0.8f));
				}
			} // if
		} // if
	}

	
	protected void requestHarvestCrops() {
		if (isSceneNew() == true) {
			BuildingInstance[] list = this.placedBuildings;
			int size = 0;
			int[] index = new int[0];
			int[] posX = new int[0];
			int[] posY = new int[0];
			
			// With nothing placed, no request is sent and the next scene depends on the menu item
			// count: 2 gives 6, 4 gives 196, and anything else gives 67.
			if (list != null && list.length > 0) {
				setPendingTarget(getPreviousSceneId());
				
				if (list != null) {
					size = list.length;
					index = new int[size];
					posX = new int[size];
					posY = new int[size];
					
					// The three arrays are parallel: entry i holds one building's id together with
					// its x and y.
					for (int i = 0; i < list.length; ++i) {
						index[i] = list[i].id;
						posX[i] = list[i].x;
						posY[i] = list[i].y;
					} // for
				} // if
				
				Bundle bundle = new Bundle();
				bundle.putString("user_id", PreferenceHelper.getString(getContext(), "user_id", ""));
				bundle.putString("session_id", PreferenceHelper.getString(getContext(), "session_id", ""));
				bundle.putString("session_key", PreferenceHelper.getString(getContext(), "session_key", ""));
				bundle.putInt("map_id", GameData.getCurrentSlot());
				bundle.putIntArray("array_index", index);
				bundle.putIntArray("array_pos_x", posX);
				bundle.putIntArray("array_pos_y", posY);
				
				sendBundle(2012, bundle);
			} else {
				if (this.mainMenu.getItemCount() == 2) {
					setNextScene(6);
				} else {
					if (this.mainMenu.getItemCount() == 4) {
						setNextScene(196);
					} else {
						setNextScene(67);
					} // if
				} // if
			} // if
		} else {
			Message message = null;
			
			while ((message = peekMessage()) != null) {
				message = pollMessage();
				
				Bundle responseParam = message.getData();
				switch (message.what) {
				case 1000: {
					boolean result = responseParam.getBoolean("result");
					String errorId = responseParam.getString("error");
					String responseData = responseParam.getString("data");
					
					if (result == true) {
						this.demolitionPlan = ResponseParser.parseLevelUpReward(responseData);
						
						if (this.demolitionPlan != null) {
							setNextScene(69);
						} else {
							setNextScene(70);
							setExtra1(-1);
						} // if
					} else {
						this.errorInfo = ResponseParser.parseErrorData(responseData);
						
						setNextScene(70);
						setExtra1(resolveName(errorId));
					} // if
					break;
				}
					
				case 1001: {
					setNextScene(70);
					setExtra1(-3);
					break;
				}
				} // switch
			} // while
		} // if
	}


}
