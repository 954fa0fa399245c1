package com.jalrimex.town.scene;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;

import java.io.ByteArrayOutputStream;

import engine.core.ui.Engine;
import com.jalrimex.town.R;
import com.jalrimex.town.debug.FeatureFlags;
import com.jalrimex.town.data.AppConstants;
import com.jalrimex.town.data.AreaSync;
import com.jalrimex.town.data.AreaSyncB;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.BuyOffer;
import com.jalrimex.town.data.CounterSync;
import com.jalrimex.town.data.CropSyncB;
import com.jalrimex.town.data.ExchangeOffer;
import com.jalrimex.town.data.Farm;
import com.jalrimex.town.data.FlagRecord;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.Logout;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.RepairOffer;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.SellOffer;
import com.jalrimex.town.data.SoundIds;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.TownSnapshot;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.data.WarReport;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.common.SoundHelper;
import com.jalrimex.town.dialog.CountryOptionDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.OptionDialog;
import com.jalrimex.town.dialog.ProgressDialogController;
import com.jalrimex.town.dialog.QuestClearDialog2;
import com.jalrimex.town.dialog.QuestDetailDialog2;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.field.MainMenuLayer;
import com.jalrimex.town.overlay.MessageOverlay;
import com.jalrimex.town.social.TwitterManager;
import com.jalrimex.town.session.Session;

/**
 * Each step runs in two phases: in the request phase it sends one request, and on later calls it
 * drains the reply queue. The fields below carry parsed replies from a request step to the apply
 * step that reads them.
 */
public class SceneScreen extends BaseDialogScene {
	public FieldLayer mapView;
	public MainMenuLayer mapScene;

	// 値を保存しておくフィールド ---->
	public int selectedIndex = -1;
	public int buildingId = -1; // 建物ID
	public int connectStage = -1;
	public int questId = -1; // クエストID
	public int pendingIndex = -1;
	public int startCode = -1;
	public String productId = null;
	public String message = null;
	public int languageIndex = 0; // 言語インデックス
	public Profile errorInfo = null; // エラー情報
	public Farm friendData = null;
	public RepairOffer lockedPlots = null;
	public ExchangeOffer harvestData = null;
	public Logout rewardData = null;
	public CounterSync counterSyncData = null;
	public TownSnapshot townSnapshotData = null;
	public AreaSync demolishInfo = null;
	public AreaSyncB areaSyncBData = null;
	public CropSyncB cropSyncBData = null;
	public WarReport fbShareData = null;
	public BuyOffer rankData = null;
	public SellOffer giftData2 = null;
	public Bundle requestBundleD = null;
	// <---- 値を保存しておくフィールド

	// 国の選択 ---->
	protected void showCountryOption() {
		if (isRequestPhase()) {
			CountryOptionDialog dialog = CountryOptionDialog.getInstance();
			Bundle args = dialog.getArgs();
			args.putInt("country", GameData.getPlayerInfo().country);
			dialog.setListener(new ServerChoiceWithIdListener(this));
			Engine.getInstance().prepareDialog();
			sendCode(88);
		}
	}

	// 国情報の登録 ---->
	protected void requestRegister() {
		if (isRequestPhase()) {
			int country = requestBundleD.getInt("country");
			checkProviderPresent(getProvider());
			Bundle paramBundle = new Bundle();
			paramBundle.putString("email", PreferenceHelper.getString2(getContext(), "email", ""));
			paramBundle.putString("password", PreferenceHelper.getString2(getContext(), "password", ""));
			// The dialog index is zero-based and the sent id is one more, so index 0 is sent as
			// "1". applyCountry stores the same +1 value.
			paramBundle.putString("countryId", Integer.toString(country + 1));
			sendBundle(2006, paramBundle);
		} else {
			// Replies are taken only while the queue is non-empty, so one call can handle several
			// replies. A message whose what value has no case is still polled and then dropped.
			while (true) {
				Message message = peekMessage();
				if (message != null) {
					message = pollMessage();
					Bundle responseBundle = message.getData();
					switch (message.what) {
					case 1000:
						boolean result = responseBundle.getBoolean("result");
						String errorCode = responseBundle.getString("error");
						if (result) {
							showMessage(309);
						} else {
							showMessage(310);
							sendResult(resolveName(errorCode));
						}
						break;
					case 1001:
						showMessage(310);
						sendResult(-3);
						break;
					}
				} else {
					break;
				}
			}
		}
	}

	// 国情報の反映 ---->
	protected void applyCountry() {
		int country = requestBundleD.getInt("country");
		// Keep this +1 in step with the countryId sent in requestRegister, so the local value
		// matches what was registered.
		GameData.getPlayerInfo().country = country + 1;
		showMessage(291);
	}

	protected void onCountryCancel() {
		if (isRequestPhase()) {
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		}
	}

	protected void requestLogin() {
		if (isRequestPhase()) {
			// The index must lie within OptionDialog.languageCodes, or the lookup below throws.
			int languageIndex = this.languageIndex;
			checkProviderPresent(getProvider());
			Bundle paramBundle = new Bundle();
			paramBundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			paramBundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			paramBundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			paramBundle.putString("language", OptionDialog.languageCodes[languageIndex]);
			sendBundle(2007, paramBundle);
			ProgressDialogController dialog = ProgressDialogController.getInstance();
			dialog.setTitle((String) null);
			dialog.setMessageId(R.string.text_progress_wait);
			dialog.setCancelable(false);
			sendCode(1);
		} else {
			while (true) {
				Message message = peekMessage();
				if (message != null) {
					message = pollMessage();
					Bundle responseBundle = message.getData();
					switch (message.what) {
					case 1000:
						boolean result = responseBundle.getBoolean("result");
						String errorCode = responseBundle.getString("error");
						String dataJson = responseBundle.getString("data");
						if (result) {
							// A successful reply whose data fails to parse is treated as a failure
							// with result -1. A server error instead passes its resolved error
							// code.
							rewardData = ResponseParser.parseLogout(dataJson);
							if (rewardData != null) {
								showMessage(312);
							} else {
								showMessage(313);
								sendResult(-1);
							}
						} else {
							showMessage(313);
							sendResult(resolveName(errorCode));
						}
						// Code 2 follows every handled reply, success or failure, after code 1 was
						// raised when the request went out.
						sendCode(2);
						break;
					case 1001:
						showMessage(313);
						sendResult(-3);
						sendCode(2);
						break;
					}
				} else {
					break;
				}
			}
		}
	}

	protected void applyLogout() {
		Logout data = rewardData;
		FlagRecord options = GameData.getOptions();
		int languageIndex = this.languageIndex;
		// options.count is set only after applyLogout and before saveOptions, so the saved options
		// hold this scene's language index. Sound options are applied after the save.
		GameData.applyLogout(data);
		options.count = languageIndex;
		GameData.saveOptions(getContext());
		GameData.applySoundOptions(getContext());
		showMessage(285);
	}

	protected void onLoginCancel() {
		if (isRequestPhase()) {
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		}
	}

	protected void showCloseDialog() {
		if (isRequestPhase()) {
			MessageDialog dialog = MessageDialog.getInstance();
			dialog.setTitleId(R.string.text_windowname_01);
			dialog.setMessageId(R.string.text_window_229);
			dialog.setButtons(2);
			dialog.setCancelable(true);
			dialog.setListener(new ErrorRetryListener(this));
			Engine.getInstance().prepareDialog();
			sendCode(3);
		}
	}

	protected void showSecondCloseDialog() {
		if (isRequestPhase()) {
			MessageDialog dialog = MessageDialog.getInstance();
			dialog.setTitleId(R.string.text_windowname_26);
			dialog.setMessageId(R.string.text_window_123);
			dialog.setButtons(1);
			dialog.setCancelable(true);
			dialog.setListener(new CloseDialogOption(this));
			Engine.getInstance().prepareDialog();
			sendCode(3);
		}
	}

	protected void onSecondCloseCancel() {
		if (isRequestPhase()) {
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		}
	}

	protected void checkTwitterLogin() {
		if (isRequestPhase()) {
			if (TwitterManager.isLoggedIn()) {
				showMessage(370);
			} else {
				TwitterManager.setHandler(new TownPanelOne(this));
				sendCode(3011);
			}
		}
	}

	protected void postTwitterImage() {
		// skipPost is checked before the phase, so message 372 is shown on every call while the
		// flag is on, and nothing is sent.
		if (FeatureFlags.isEnabled(FeatureFlags.skipPost)) {
			showMessage(372);
		} else if (isRequestPhase()) {
			TownObject user = GameData.getUserInfo();
			String message = getContext().getString(R.string.text_gaibu_03, user.name, "http://game.example/");
			// The name is "img" plus the current timestamp plus ".png". testPost replaces it with
			// a fixed name.
			String imageName = String.format("img%s.png", Utility.currentTimestamp());

			// テスト投稿が選択されているか
			if (FeatureFlags.isEnabled(FeatureFlags.testPost)) {
				message = "テスト投稿D - " + Utility.formatUnixTime(GameData.getPlayTime(), "yyyy/MM/dd HH:mm:ss");
				imageName = "test.png";
			}

			// 画像データを生成する
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Bitmap bitmap = null;
			// With testPost on, a bundled drawable is posted instead of a screen capture. The
			// message text is also replaced above.
			if (FeatureFlags.isEnabled(FeatureFlags.testPost)) {
				bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.quest_back01_a);
			} else {
				bitmap = captureBitmap();
			}
			// The bitmap is encoded at quality 100 into memory, and the whole byte array travels
			// in the request bundle.
			bitmap.compress(AppConstants.imageFormat, 100, baos);
			byte[] imageBytes = baos.toByteArray();

			// 投稿リクエストを送る
			Bundle paramBundle = new Bundle();
			paramBundle.putString("message", message);
			paramBundle.putString("image_name", imageName);
			paramBundle.putByteArray("image_byte", imageBytes);
			TwitterManager.setHandler(new TownPanelTwo(this));
			sendBundle(3013, paramBundle);
		}
	}

	protected void showRestartDialog() {
		if (isRequestPhase()) {
			// Resources are released before the dialog is built. System.gc only asks the runtime
			// to collect and may do nothing.
			releaseResources();
			System.gc();
			MessageDialog dialog = MessageDialog.getInstance();
			dialog.setTitleId(R.string.text_windowname_27);
			dialog.setMessageId(R.string.text_window_125);
			dialog.setButtons(1);
			dialog.setCancelable(true);
			dialog.setListener(new ReturnDialogOption(this));
			Engine.getInstance().prepareDialog();
			sendCode(3);
		}
	}

	protected void onRestartCancel() {
		if (isRequestPhase()) {
			// Unlike the other cancel handlers, the target here is fixed at 365 rather than taken
			// from getPendingTarget.
			createDefaultErrorDialog3(getExtra1(), 365, null);
		}
	}

	protected void checkSession() {
		if (isRequestPhase()) {
			if (Session.isLoggedIn()) {
				showMessage(374);
			} else {
				Session.setListener(new TownCardOne(this));
				sendCode(3014);
			}
		}
	}

	// 投稿情報の作成 ---->
	protected void postFacebookImage() {
		// Same flag order as postTwitterImage. This request carries no image_name.
		if (FeatureFlags.isEnabled(FeatureFlags.skipPost)) {
			showMessage(376);
		} else if (isRequestPhase()) {
			TownObject user = GameData.getUserInfo();
			String message = getContext().getString(R.string.text_gaibu_07, user.name, "http://game.example/");

			// テスト投稿が選択されているか
			if (FeatureFlags.isEnabled(FeatureFlags.testPost)) {
				message = "テスト投稿D - " + Utility.formatUnixTime(GameData.getPlayTime(), "yyyy/MM/dd HH:mm:ss");
			}

			// 画像データを生成する
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Bitmap bitmap = null;
			if (FeatureFlags.isEnabled(FeatureFlags.testPost)) {
				bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.quest_back01_a);
			} else {
				bitmap = captureBitmap();
			}
			bitmap.compress(AppConstants.imageFormat, 100, baos);
			byte[] imageBytes = baos.toByteArray();

			// 投稿リクエストを送る
			Bundle paramBundle = new Bundle();
			paramBundle.putString("message", message);
			paramBundle.putByteArray("image_byte", imageBytes);
			Session.setListener(new TownCardTwo(this));
			sendBundle(3016, paramBundle);
		}
	}

	protected void showRestart2Dialog() {
		if (isRequestPhase()) {
			releaseResources();
			System.gc();
			MessageDialog dialog = MessageDialog.getInstance();
			dialog.setTitleId(R.string.text_windowname_27);
			dialog.setMessageId(R.string.text_window_124);
			dialog.setButtons(1);
			dialog.setCancelable(true);
			dialog.setListener(new ConfirmCloseOption(this));
			Engine.getInstance().prepareDialog();
			sendCode(3);
		}
	}

	protected void onRestart2Cancel() {
		if (isRequestPhase()) {
			createDefaultErrorDialog3(getExtra1(), 365, null);
		}
	}

	protected void showMessageOverlay() {
		if (isRequestPhase()) {
			MessageOverlay overlay = MessageOverlay.getInstance();
			Bundle overlayBundle = overlay.getArgs();
			// startCode is passed as the overlay id. With its default of -1 the overlay receives
			// -1.
			overlayBundle.putInt("id", startCode);
			overlay.setListener(new RefreshViewListener(this));
			sendCode(1000);
		}
	}

	// クエスト詳細情報の表示 ---->
	protected void showQuestDetailDialog() {
		if (isRequestPhase()) {
			QuestDetailDialog2 dialog = QuestDetailDialog2.getInstance();
			Bundle argsBundle = dialog.getArgs();
			argsBundle.putInt("quest_id", questId);
			argsBundle.putBoolean("is_daily", false);
			dialog.setListener(new RewardDialogOption(this));
			Engine.getInstance().prepareDialog();
			sendCode(57);
		}
	}

	protected void requestCounters() {
		if (isRequestPhase()) {
			Bundle paramBundle = new Bundle();
			paramBundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			paramBundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			paramBundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			paramBundle.putInt("quest_id", questId);
			sendBundle(2037, paramBundle);
		} else {
			while (true) {
				Message message = peekMessage();
				if (message != null) {
					message = pollMessage();
					Bundle responseBundle = message.getData();
					switch (message.what) {
					case 1000:
						boolean result = responseBundle.getBoolean("result");
						String dataJson = responseBundle.getString("data");
						if (result) {
							counterSyncData = ResponseParser.parseCounterSync(dataJson);
							if (counterSyncData != null) {
								showMessage(380);
							} else {
								showMessage(381);
								sendResult(-2);
							}
						} else {
							// On a server error the data is parsed as error details into
							// errorInfo. Every failure here reports -2, not a resolved error code.
							errorInfo = ResponseParser.parseProfile(dataJson);
							showMessage(381);
							sendResult(-2);
						}
						break;
					case 1001:
						showMessage(381);
						sendResult(-2);
						break;
					}
				} else {
					break;
				}
			}
		}
	}

	protected void applyCounters() {
		// Reads the reply stored by requestCounters. A null reply or null counters array throws.
		CounterSync data = counterSyncData;
		GameData.applyCounterSync(data);
		for (int i = 0; i < data.counters.length; i++) {
			GameData.applyCounter(data.counters[i]);
		}
		showMessage(6);
	}

	protected void onCounterCancel() {
		if (isRequestPhase()) {
			// These sync cancels all report -2 with target 692, unlike the login and country
			// cancels.
			createDefaultErrorDialog3(-2, 692, null);
		}
	}

	protected void requestTownSnapshot() {
		if (isRequestPhase()) {
			Bundle paramBundle = new Bundle();
			paramBundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			paramBundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			paramBundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			paramBundle.putInt("quest_id", questId);
			sendBundle(2038, paramBundle);
		} else {
			while (true) {
				Message message = peekMessage();
				if (message != null) {
					message = pollMessage();
					Bundle responseBundle = message.getData();
					switch (message.what) {
					case 1000:
						boolean result = responseBundle.getBoolean("result");
						String dataJson = responseBundle.getString("data");
						if (result) {
							townSnapshotData = ResponseParser.parseTownSnapshot(dataJson);
							if (townSnapshotData != null) {
								showMessage(383);
							} else {
								showMessage(384);
								sendResult(-2);
							}
						} else {
							errorInfo = ResponseParser.parseProfile(dataJson);
							showMessage(384);
							sendResult(-2);
						}
						break;
					case 1001:
						showMessage(384);
						sendResult(-2);
						break;
					}
				} else {
					break;
				}
			}
		}
	}

	protected void applyTownSnapshot() {
		TownSnapshot data = townSnapshotData;
		// The snapshot header is applied first, then houses, the player and resources, in that
		// order.
		GameData.applyTownSnapshot(data);
		for (int i = 0; i < data.houses.length; i++) {
			GameData.applyHouse(data.houses[i]);
		}
		GameData.applyPlayer(data.player);
		for (int i = 0; i < data.resources.length; i++) {
			GameData.applyResource(data.resources[i]);
		}
		showMessage(385);
	}

	protected void onTownSnapshotCancel() {
		if (isRequestPhase()) {
			createDefaultErrorDialog3(-2, 692, null);
		}
	}

	// クエストクリアダイアログの表示 ---->
	protected void showQuestClearDialog() {
		if (isRequestPhase()) {
			QuestClearDialog2 dialog = QuestClearDialog2.getInstance();
			Bundle argsBundle = dialog.getArgs();
			argsBundle.putInt("quest_id", questId);
			argsBundle.putBoolean("is_daily", false);
			dialog.setListener(new QuestClearListener(this));
			Engine.getInstance().prepareDialog();
			sendCode(59);
			SoundHelper.playEffect(SoundIds.seFanfare);
		}
	}

	protected void requestAreaSync() {
		if (isRequestPhase()) {
			// The snapshot must hold at least one entry. Its first entry supplies pos_x and pos_y.
			BuildingInstance[] windows = mapView.getBuildingDataSnapshot();
			Bundle paramBundle = new Bundle();
			int startX = windows[0].x;
			int startY = windows[0].y;
			// Same value as the field. The local copy only feeds building_id.
			int buildingId = this.buildingId;
			paramBundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			paramBundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			paramBundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			paramBundle.putInt("quest_id", questId);
			paramBundle.putInt("map_id", GameData.getCurrentSlot());
			paramBundle.putInt("pos_x", startX);
			paramBundle.putInt("pos_y", startY);
			paramBundle.putInt("building_id", buildingId);
			sendBundle(2039, paramBundle);
		} else {
			while (true) {
				Message message = peekMessage();
				if (message != null) {
					message = pollMessage();
					Bundle responseBundle = message.getData();
					switch (message.what) {
					case 1000:
						boolean result = responseBundle.getBoolean("result");
						String dataJson = responseBundle.getString("data");
						if (result) {
							demolishInfo = ResponseParser.parseAreaSync(dataJson);
							if (demolishInfo != null) {
								showMessage(387);
							} else {
								showMessage(388);
								sendResult(-2);
							}
						} else {
							errorInfo = ResponseParser.parseProfile(dataJson);
							showMessage(388);
							sendResult(-2);
						}
						break;
					case 1001:
						showMessage(388);
						sendResult(-2);
						break;
					}
				} else {
					break;
				}
			}
		}
	}

	protected void applyAreaSync() {
		AreaSync area = demolishInfo;
		// Areas, quests, buildings and items are applied to GameData before the map is redrawn, so
		// the redraw sees the new state.
		GameData.applyAreaSync(area);
		for (int i = 0; i < area.areas.length; i++) {
			GameData.applyArea(area.areas[i]);
		}
		for (int i = 0; i < area.quests.length; i++) {
			GameData.applyQuest(area.quests[i]);
		}
		for (int i = 0; i < area.buildings.length; i++) {
			GameData.applyBuilding(area.buildings[i]);
		}
		for (int i = 0; i < area.items.length; i++) {
			GameData.applyItem(area.items[i]);
		}
		// With no quests the previous selectedIndex is kept. requestCropSync and requestAreaSyncB
		// send this value as "index".
		if (area.quests.length > 0) {
			selectedIndex = area.quests[0].index;
		}
		mapView.redrawBuilding2();
		mapView.refreshEventCharacters();
		// Runs after the redraw and before the state change, once per item in the reply.
		for (int i = 0; i < area.items.length; i++) {
			// 開始時刻が無いときは終了時刻を使う
			int startTime = (int) area.items[i].startTime;
			if (startTime == 0) {
				startTime = (int) area.items[i].endTime;
			}
			mapView.setTileAndFrame(-startTime, (int) area.items[i].x, GameData.getItemMultiplier(area.items[i].id));
		}
		// The menu layer's state is set before the field layer's.
		mapScene.setState(3);
		mapView.setState(3);
		showMessage(6);
	}

	protected void onAreaSyncCancel() {
		if (isRequestPhase()) {
			createDefaultErrorDialog3(-2, 692, null);
		}
	}

	// 作物情報取得 ---->
	protected void requestCropSync() {
		if (isRequestPhase()) {
			Bundle paramBundle = new Bundle();
			paramBundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			paramBundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			paramBundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			paramBundle.putInt("quest_id", questId);
			paramBundle.putInt("index", selectedIndex);
			// connectStage is sent as crop_id. Left at -1, it sends -1.
			paramBundle.putInt("crop_id", connectStage);
			sendBundle(2044, paramBundle);
		} else {
			while (true) {
				Message message = peekMessage();
				if (message != null) {
					message = pollMessage();
					Bundle responseBundle = message.getData();
					switch (message.what) {
					case 1000:
						boolean result = responseBundle.getBoolean("result");
						String dataJson = responseBundle.getString("data");
						if (result) {
							cropSyncBData = ResponseParser.parseCropSyncB(dataJson);
							if (cropSyncBData != null) {
								showMessage(390);
							} else {
								showMessage(391);
								sendResult(-2);
							}
						} else {
							errorInfo = ResponseParser.parseProfile(dataJson);
							showMessage(391);
							sendResult(-2);
						}
						break;
					case 1001:
						showMessage(391);
						sendResult(-2);
						break;
					}
				} else {
					break;
				}
			}
		}
	}

	protected void applyCropSync() {
		CropSyncB data = cropSyncBData;
		// The header is applied first, then crops and quests, then items. Each item is applied to
		// GameData before the map handles it.
		GameData.applyCropSyncB(data);
		for (int i = 0; i < data.crops.length; i++) {
			GameData.applyCrop(data.crops[i]);
		}
		for (int i = 0; i < data.quests.length; i++) {
			GameData.applyQuest(data.quests[i]);
		}
		for (int i = 0; i < data.items.length; i++) {
			GameData.applyItem(data.items[i]);
			mapView.applyEvent(data.items[i], false);
		}
		mapView.redrawBuilding2();
		mapScene.setState(3);
		mapView.setState(3);
		showMessage(6);
		// The harvest sound plays only after the state change and message 6.
		SoundHelper.playEffect(SoundIds.seHarvest);
	}

	protected void onCropSyncCancel() {
		if (isRequestPhase()) {
			createDefaultErrorDialog3(-2, 692, null);
		}
	}

	protected void requestAreaSyncB() {
		if (isRequestPhase()) {
			Bundle paramBundle = new Bundle();
			paramBundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			paramBundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			paramBundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			paramBundle.putInt("quest_id", questId);
			paramBundle.putInt("index", selectedIndex);
			sendBundle(2040, paramBundle);
		} else {
			while (true) {
				Message message = peekMessage();
				if (message != null) {
					message = pollMessage();
					Bundle responseBundle = message.getData();
					switch (message.what) {
					case 1000:
						boolean result = responseBundle.getBoolean("result");
						String dataJson = responseBundle.getString("data");
						if (result) {
							areaSyncBData = ResponseParser.parseAreaSyncB(dataJson);
							if (areaSyncBData != null) {
								showMessage(393);
							} else {
								showMessage(394);
								sendResult(-2);
							}
						} else {
							errorInfo = ResponseParser.parseProfile(dataJson);
							showMessage(394);
							sendResult(-2);
						}
						break;
					case 1001:
						showMessage(394);
						sendResult(-2);
						break;
					}
				} else {
					break;
				}
			}
		}
	}

	/**
	 * This path reacts to reply codes 1005 and 1006 instead of 1000 and 1001, and receives one
	 * message rather than draining the queue.
	 */
	protected void handleFriendResponse(Message message) {
		Bundle responseBundle = message.getData();
		switch (message.what) {
		case 1005:
			boolean result = responseBundle.getBoolean("result");
			String errorCode = responseBundle.getString("error");
			String dataJson = responseBundle.getString("data");
			if (result) {
				// A parsed farm goes straight to applyHarvestUpdates. An unparsable success
				// reports -1 and shows the harvest confirmation.
				friendData = ResponseParser.parseFarm(dataJson);
				if (friendData != null) {
					applyHarvestUpdates();
				} else {
					sendResult(-1);
					showConfirmHarvest();
				}
			} else {
				errorInfo = ResponseParser.parseProfile(dataJson);
				// The result is sent before showConfirmHarvest on every failure path.
				sendResult(resolveName(errorCode));
				showConfirmHarvest();
			}
			break;
		case 1006:
			sendResult(-3);
			showConfirmHarvest();
			break;
		}
	}
}
