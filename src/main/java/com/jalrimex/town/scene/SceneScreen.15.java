package com.jalrimex.town.scene;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import engine.base.core.Engine;
import com.jalrimex.town.R;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.common.ScreenshotHolder;
import com.jalrimex.town.data.AppConstants;
import com.jalrimex.town.data.Announcement2;
import com.jalrimex.town.data.CalendarEntry;
import com.jalrimex.town.data.Catalog;
import com.jalrimex.town.data.ChatHistory;
import com.jalrimex.town.data.Constructing;
import com.jalrimex.town.data.DataCollections;
import com.jalrimex.town.data.FlagRecord;
import com.jalrimex.town.data.FriendEntry;
import com.jalrimex.town.data.FullSync2;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.data.ImageSync;
import com.jalrimex.town.data.LeagueStanding;
import com.jalrimex.town.data.PlayerSync;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.ProfileSync;
import com.jalrimex.town.data.Purchase;
import com.jalrimex.town.data.Requirement;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.Trade;
import com.jalrimex.town.data.Tournament;
import com.jalrimex.town.data.UpgradeOffer;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.dialog.BonusDialog;
import com.jalrimex.town.dialog.FriendDialog;
import com.jalrimex.town.dialog.LoginBonusDialog;
import com.jalrimex.town.dialog.LoginMonthDialog;
import com.jalrimex.town.dialog.LoginStampDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.NewsDialog;
import com.jalrimex.town.dialog.NewsNoticeDialog;
import com.jalrimex.town.dialog.RewardDialog2;
import com.jalrimex.town.dialog.ScreenshotDialog;
import com.jalrimex.town.dialog2.FriendPresentModule;
import com.jalrimex.town.field.FieldLayer;

/**
 * Each step method here is called once per frame for its scene id. isSceneNew marks the first
 * call, which starts the work, and later calls wait for the result and choose the next scene.
 */
public class SceneScreen extends BaseDialogScene {
	/** マップ制御用 */
	public FieldLayer mapView;
	public int pendingIndex = -1;
	/** アイテムID */
	public int itemId2 = -1;
	/** アイテムID */
	public int itemId = -1;
	/** 個数 */
	public int quantity = 0;
	/** フレンド識別コード */
	public String friendId = null;
	/** フレンド名 */
	public String friendName = null;
	public int level = 0;
	/** イベントID */
	public String eventId = null;
	/** コメント文字列 */
	public String message = null;
	/** アップデートの有無 */
	public boolean updateFlag = false;
	/** サーバ応答解析失敗時に受け取ったエラー情報 */
	public Profile errorInfo = null;
	/** ログインカレンダーイベント用の通信データ */
	public LeagueStanding calendarData = null;
	/** ログインログインご褒美用の通信データ */
	public Catalog cropData = null;
	/** お知らせ情報のレスポンスデータ */
	public ChatHistory bdData = null;
	public Constructing alliancePanel = null;
	public FullSync2 eventPanel = null;
	public ProfileSync bgData = null;
	public PlayerSync atData = null;
	/** 商品データ取得のレスポンスデータ */
	public Purchase avData = null;
	public ImageSync bonusData2 = null;
	public UpgradeOffer achievementData2 = null;
	public Trade bonusData3 = null;
	/** スタンプカードの通信データ */
	public Tournament questSetting = null;
	protected ScreenshotHolder imageCache = new ScreenshotHolder();

	/**
	 * アイテムリスト取得
	 */
	protected void requestItemList() {
		// First frame only: the request is sent with the stored credentials, and a missing
		// preference is sent as an empty string. Later frames only poll for the reply.
		if (this.isSceneNew() == true) {
			FlagRecord gd = GameData.getOptions();

			Bundle data = new Bundle();
			data.putString("user_id", PreferenceHelper.getString2(
					getContext(), "user_id", ""));
			data.putString("session_id",
					PreferenceHelper.getString2(getContext(),
							"session_id", ""));
			data.putString("session_key",
					PreferenceHelper.getString2(getContext(),
							"session_key", ""));
			// The options' count field is sent as language_id.
			data.putInt("language_id", gd.count);

			this.sendBundle(2053, data);
		}

		else {
			Message msg = null;
			// Each peeked message is then polled, so msg holds the removed message. All queued
			// messages are drained in one frame, and if several arrive, the last setNextScene
			// wins.
			while ((msg = this.peekMessage()) != null) {
				msg = this.pollMessage();
				Bundle data = msg.getData();

				switch (msg.what) {
				// Message 1001 goes to the error scene with extra1 set to -3. A parse failure
				// after a successful result uses -1, and a server-reported failure uses
				// resolveName of the error string. The dismiss step reads this value back through
				// getExtra1.
				case 1001:
					this.setNextScene(343);
					this.setExtra1(-3);
					break;
				case 1000: {
					boolean success = data
							.getBoolean("result");
					String errorType = data
							.getString("error");
					String responce = data
							.getString("data");

					if (success == true) {
						bdData = ResponseParser.parseChatHistory(responce);

						if (bdData != null) {
							this.setNextScene(342);
						} else {
							this.setNextScene(343);
							this.setExtra1(-1);
						}
					} else {
						// The parsed error is kept in errorInfo for the error scene to show.
						errorInfo = ResponseParser.parseErrorInfo(responce);
						this.setNextScene(343);
						this.setExtra1(resolveName(errorType));
					}

					break;
				}
				}
			}
		}
	}

	/**
	 * アイテムリスト適用
	 */
	protected void applyItemList() {
		// This is reached only after the request stored a non-null bdData. A null messages array
		// would still throw here.
		ChatHistory result = this.bdData;
		DataCollections gameData = GameData.getGameState();
		GameData.addChatHistory(result);
		GameData.clearEventEntryList();
		for (int i = 0; i < result.messages.length; i++) {
			GameData.addMessage(result.messages[i]);
		}
		// The dismiss path also clears loaded, so both the success and failure paths leave it
		// false.
		gameData.loaded = false;
		this.setNextScene(344);
	}

	/**
	 * アイテムリスト終了
	 */
	protected void dismissItemList() {
		if (this.isSceneNew() == true) {
			DataCollections gameData = GameData.getGameState();
			gameData.loaded = false;
			// extra1 carries the error code set by the request step, and scene 6 is the return
			// target.
			this.setNextScene(this.getExtra1(), 6, null);
		}
	}

	/**
	 * アイテムリストイベント選択時ウィンドゥ開く
	 */
	protected void showConfirmDialog2() {
		if (this.isSceneNew() == true) {
			NewsDialog hader = NewsDialog.getInstance();
			// This scene is recorded as the return target before the dialog opens.
			this.setPendingTarget(this.getCurrentSceneId());
			hader.setListener(new IconSelectListener(this));
			Engine.getInstance().refresh();
			this.sendCode(92);
		}
	}

	/**
	 * スペシャルアイテムリスト取得
	 */
	protected void requestSpecialItemList() {
		if (this.isSceneNew() == true) {
			FlagRecord gd = GameData.getOptions();

			Bundle data = new Bundle();
			data.putString("user_id", PreferenceHelper.getString2(
					getContext(), "user_id", ""));
			data.putString("session_id",
					PreferenceHelper.getString2(getContext(),
							"session_id", ""));
			data.putString("session_key",
					PreferenceHelper.getString2(getContext(),
							"session_key", ""));
			data.putInt("language_id", gd.count);

			this.sendBundle(2144, data);
		}

		else {
			Message msg = null;
			while ((msg = this.peekMessage()) != null) {
				msg = this.pollMessage();
				Bundle data = msg.getData();

				switch (msg.what) {
				case 1001:
					this.setNextScene(347);
					this.setExtra1(-3);
					break;
				case 1000: {
					boolean success = data
							.getBoolean("result");
					String errorType = data
							.getString("error");
					String responce = data
							.getString("data");

					if (success == true) {
						bdData = ResponseParser.parseChatHistory(responce);

						if (bdData != null) {
							this.setNextScene(346);
						} else {
							this.setNextScene(347);
							this.setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorInfo(responce);
						this.setNextScene(347);
						this.setExtra1(resolveName(errorType));
					}

					break;
				}
				}
			}
		}
	}

	/**
	 * スペシャルアイテムリスト適用
	 */
	protected void applySpecialItemList() {
		ChatHistory result = this.bdData;
		DataCollections gameData = GameData.getGameState();
		GameData.addChatHistory(result);
		GameData.clearEventEntryList();
		for (int i = 0; i < result.messages.length; i++) {
			GameData.addMessage(result.messages[i]);
		}
		gameData.loaded = false;
		this.setNextScene(348);
	}

	/**
	 * スペシャルアイテムリスト終了
	 */
	protected void dismissSpecialItemList() {
		if (this.isSceneNew() == true) {
			DataCollections gameData = GameData.getGameState();
			gameData.loaded = false;
			this.setNextScene(this.getExtra1(), 6, null);
		}
	}

	/**
	 * スペシャルアイテムリストイベント選択時ウィンドゥ開く
	 */
	protected void openStampWindow() {
		if (this.isSceneNew() == true) {
			NewsNoticeDialog hader = NewsNoticeDialog.getInstance();
			Bundle data = hader.getArgs();
			Announcement2 target = null;

			// Only the first event entry is shown. With an empty list no dialog opens and the flow
			// goes straight to scene 6.
			if (GameData.getEventEntryList().size() > 0) {
				target = GameData.getEventEntryList().get(0);
			}

			if (target == null) {
				this.setNextScene(6);
			} else {
				this.setPendingTarget(this.getCurrentSceneId());
				data.putInt("index", target.index);
				hader.setListener(new IndexedItemListener(this));
				Engine.getInstance().refresh();
				this.sendCode(239);
			}
		}
	}

	/**
	 * ログインカレンダーイベント取得
	 */
	protected void requestCalendar() {
		if (this.isSceneNew() == true) {
			// The scene that started this request becomes the return target, and the dismiss step
			// passes it to setNextScene.
			this.setPendingTarget(this.getPreviousSceneId());
			Bundle data = new Bundle();
			data.putString("user_id", PreferenceHelper.getString2(
					getContext(), "user_id", ""));
			data.putString("session_id",
					PreferenceHelper.getString2(getContext(),
							"session_id", ""));
			data.putString("session_key",
					PreferenceHelper.getString2(getContext(),
							"session_key", ""));

			this.sendBundle(2029, data);
		}

		else {
			Message msg = null;
			while ((msg = this.peekMessage()) != null) {
				msg = this.pollMessage();
				Bundle data = msg.getData();

				switch (msg.what) {
				case 1001:
					this.setNextScene(351);
					this.setExtra1(-3);
					break;
				case 1000: {
					boolean success = data
							.getBoolean("result");
					String errorType = data
							.getString("error");
					String responce = data
							.getString("data");

					if (success == true) {
						calendarData = ResponseParser.parseLeagueStanding(responce);

						if (calendarData != null) {
							this.setNextScene(350);
						} else {
							this.setNextScene(351);
							this.setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorInfo(responce);
						this.setNextScene(351);
						this.setExtra1(resolveName(errorType));
					}

					break;
				}
				}
			}
		}
	}

	/**
	 * ログインカレンダーイベント結果適用
	 */
	protected void applyCalendar() {
		LeagueStanding result = this.calendarData;
		DataCollections gameData = GameData.getGameState();
		GameData.addLeagueStanding(result);
		// The calendar and stamp card share this stage list. Applying either one discards the
		// entries the other added.
		GameData.clearStageList();

		for (int i = 0; i < result.matches.length; i++) {
			GameData.applyCharacter(result.matches[i]);
		}

		for (int i = 0; i < result.prizes.length; i++) {
			GameData.addReward(result.prizes[i]);
		}

		for (int i = 0; i < result.resources.length; i++) {
			GameData.addResource(result.resources[i]);
		}

		gameData.hasUpdates = false;
		this.setNextScene(352);
	}

	/**
	 * ログインカレンダーイベント終了
	 */
	protected void dismissCalendar() {
		if (this.isSceneNew() == true) {
			DataCollections gameData = GameData.getGameState();
			gameData.hasUpdates = false;
			this.setNextScene(this.getExtra1(), this.getPendingTarget(), null);
		}
	}

	/**
	 * ログインカレンダーイベントウィンドゥ開く
	 */
	protected void openCalendarDayWindow() {
		if (this.isSceneNew() == true) {
			LeagueStanding result = this.calendarData;
			LoginMonthDialog icon = LoginMonthDialog.getInstance();
			Bundle data = icon.getArgs();
			// The rank is passed as "month" and the points as "day", in exactly that mapping.
			data.putInt("month", result.rank);
			data.putInt("day", result.points);
			icon.setListener(new ConfirmPurchaseListener(this));
			Engine.getInstance().refresh();
			this.sendCode(94);
		}
	}

	/**
	 * ログインカレンダーイベントウィンドゥ開く
	 */
	protected void openCalendarRewardWindow() {
		if (this.isSceneNew() == true) {
			LeagueStanding result = this.calendarData;
			RewardDialog2 icon = RewardDialog2.getInstance();
			icon.setTitleId(R.string.text_windowname_30);
			icon.setMessageId(R.string.text_window_67);
			// With no prizes the dialog opens without a reward set.
			if (result.prizes.length > 0) {
				icon.setReward(result.prizes[0]);
			}
			icon.setListener(new RetryCurrentAltListener(this));
			Engine.getInstance().refresh();
			this.sendCode(207);
		}
	}

	/**
	 * ログインカレンダーイベント用ご褒美
	 */
	protected void openBonusWindow() {
		if (this.isSceneNew() == true) {
			LoginBonusDialog hader = LoginBonusDialog.getInstance();
			Bundle data = hader.getArgs();
			// This assumes the calendar response holds at least one match.
			CalendarEntry target = calendarData.matches[0];
			hader.setTitleId(R.string.text_windowname_30);

			// Type 16 selects the text_window_175 message, and every other type gets
			// text_window_67.
			if (target.type == 16) {
				hader.setMessageId(R.string.text_window_175);
			} else {
				hader.setMessageId(R.string.text_window_67);
			}
			hader.setCancelable(true);

			// Coins take priority over gems. When both are zero, no bonus keys are written.
			if (target.coins > 0) {
				data.putInt("bonus_type", 0);
				data.putInt("bonus_count", target.coins);
			}

			else if (target.gems > 0) {
				data.putInt("bonus_type", 1);
				data.putInt("bonus_count", target.gems);
			}

			hader.setListener(new ResetAndCloseListener(this));
			Engine.getInstance().refresh();
			this.sendCode(96);
		}
	}

	/**
	 * ログインご褒美リスト取得
	 */
	protected void requestRewardList() {
		if (this.isSceneNew() == true) {
			this.setPendingTarget(this.getPreviousSceneId());
			Bundle data = new Bundle();
			data.putString("user_id", PreferenceHelper.getString2(
					getContext(), "user_id", ""));
			data.putString("session_id",
					PreferenceHelper.getString2(getContext(),
							"session_id", ""));
			data.putString("session_key",
					PreferenceHelper.getString2(getContext(),
							"session_key", ""));

			this.sendBundle(2030, data);
		}

		else {
			Message msg = null;
			while ((msg = this.peekMessage()) != null) {
				msg = this.pollMessage();
				Bundle data = msg.getData();

				switch (msg.what) {
				case 1001:
					this.setNextScene(357);
					this.setExtra1(-3);
					break;
				case 1000: {
					boolean success = data
							.getBoolean("result");
					String errorType = data
							.getString("error");
					String responce = data
							.getString("data");

					if (success == true) {
						cropData = ResponseParser.parseCatalog(responce);

						if (cropData != null) {
							this.setNextScene(356);
						} else {
							this.setNextScene(357);
							this.setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorInfo(responce);
						this.setNextScene(357);
						this.setExtra1(resolveName(errorType));
					}

					break;
				}
				}
			}
		}
	}

	/**
	 * ログインご褒美リスト適用
	 */
	protected void applyRewardList() {
		Catalog result = this.cropData;
		DataCollections gameData = GameData.getGameState();
		GameData.addCatalog(result);

		for (int i = 0; i < result.goods.length; i++) {
			GameData.addRequirement(result.goods[i]);
		}

		for (int i = 0; i < result.resources.length; i++) {
			GameData.addResource(result.resources[i]);
		}

		gameData.dirty = false;
		this.setNextScene(358);
	}

	/**
	 * ログインご褒美リスト終了
	 */
	protected void dismissRewardList() {
		if (this.isSceneNew() == true) {
			DataCollections gameData = GameData.getGameState();
			gameData.dirty = false;
			this.setNextScene(this.getExtra1(), this.getPendingTarget(), null);
		}
	}

	/**
	 * ログインご褒美リストイベントウィンドゥ開く
	 */
	protected void openRewardWindow() {
		if (this.isSceneNew() == true) {
			BonusDialog hader = BonusDialog.getInstance();
			Bundle data = hader.getArgs();
			// This assumes the catalog holds at least one good. Its type is formatted into both
			// the title and the message strings.
			Requirement target = cropData.goods[0];
			String title = String.format(this.getContext().getString(
					R.string.text_windowname_31), target.type);
			hader.setTitle(title);
			String message = String.format(this.getContext().getString(
					R.string.text_window_68), target.type);
			hader.setMessage(message);
			hader.setCancelable(true);

			if (target.count > 0) {
				data.putInt("bonus_type", 0);
				// bonus_count is a long here, while openBonusWindow stores it as an int. The
				// reader must use getLong, because a Bundle type mismatch returns the default
				// value.
				data.putLong("bonus_count", target.count);
			}

			else if (target.level > 0) {
				data.putInt("bonus_type", 1);
				data.putLong("bonus_count", target.level);
			}

			hader.setListener(new CloseAnyListener(this));
			Engine.getInstance().refresh();
			this.sendCode(98);
		}
	}

	/**
	 * スタンプカード取得
	 */
	protected void requestStampCard() {
		if (this.isSceneNew() == true) {
			Bundle data = new Bundle();
			data.putString("user_id", PreferenceHelper.getString2(
					getContext(), "user_id", ""));
			data.putString("session_id",
					PreferenceHelper.getString2(getContext(),
							"session_id", ""));
			data.putString("session_key",
					PreferenceHelper.getString2(getContext(),
							"session_key", ""));

			this.sendBundle(2140, data);
		}

		else {
			Message msg = null;
			while ((msg = this.peekMessage()) != null) {
				msg = this.pollMessage();
				Bundle data = msg.getData();

				switch (msg.what) {
				case 1001:
					this.setNextScene(361);
					this.setExtra1(-3);
					break;
				case 1000: {
					boolean success = data
							.getBoolean("result");
					String errorType = data
							.getString("error");
					String responce = data
							.getString("data");

					if (success == true) {
						questSetting = ResponseParser.parseTournament(responce);
						if (questSetting != null) {
							this.setNextScene(360);
						} else {
							this.setNextScene(361);
							this.setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorInfo(responce);
						this.setNextScene(361);
						this.setExtra1(resolveName(errorType));
					}

					break;
				}
				}
			}
		}
	}

	/**
	 * スタンプカード適用
	 */
	protected void applyStampCard() {
		Tournament result = this.questSetting;
		DataCollections gameData = GameData.getGameState();
		GameData.addTournament(result);
		// The round is stored in quantity, which openStampDetailWindow sends as stamp_no. This
		// overwrites any item count kept in the same field for updateMapState.
		this.quantity = result.round;
		GameData.clearStageList();

		for (int i = 0; i < result.matches.length; i++) {
			GameData.addTournamentMatch(result.matches[i]);
		}

		for (int i = 0; i < result.prizes.length; i++) {
			GameData.addReward(result.prizes[i]);
		}

		for (int i = 0; i < result.resources.length; i++) {
			GameData.addResource(result.resources[i]);
		}

		gameData.hasUpdates = false;
		this.setNextScene(362);
	}

	/**
	 * スタンプカード終了
	 */
	protected void dismissStampCard() {
		if (this.isSceneNew() == true) {
			DataCollections gameData = GameData.getGameState();
			gameData.hasUpdates = false;
			this.setNextScene(this.getExtra1(), this.getPendingTarget(), null);
		}
	}

	/**
	 * スタンプカードイベントウィンドゥ開く
	 */
	protected void openStampDetailWindow() {
		if (this.isSceneNew() == true) {
			LoginStampDialog hader = LoginStampDialog.getInstance();
			Bundle data = hader.getArgs();
			data.putInt("stamp_no", quantity);
			hader.setListener(new PresentListener(this));
			Engine.getInstance().refresh();
			this.sendCode(233);
		}
	}

	/**
	 * スタンプカード報酬ウィンドゥ開く
	 */
	protected void openStampRewardWindow() {
		if (this.isSceneNew() == true) {
			final Tournament result = this.questSetting;
			RewardDialog2 icon = RewardDialog2.getInstance();
			icon.setTitleId(R.string.text_windowname_30);
			icon.setMessageId(R.string.text_window_288);
			if (result.prizes.length > 0) {
				icon.setReward(result.prizes[0]);
			}
			icon.setListener(new RetryDialogOption(this));
			Engine.getInstance().refresh();
			this.sendCode(207);
		}
	}

	/**
	 * Captures the field node into the image cache across several frames, then hands the bitmap to
	 * the activity and moves to scene 365.
	 */
	protected void updateImageCache() {
		if (this.isSceneNew() == true) {
			// The collector runs before the capture is requested. The capture finishes on a later
			// frame, which is checked through isReady.
			System.gc();
			this.imageCache.capture(this.mapView.getFieldNode(), 4);
		}

		else if (this.imageCache.isReady() == true) {
			// The bitmap is taken before the cache is released, then the collector runs again to
			// free the capture buffers.
			this.setActivityBitmap(this.imageCache.takeBitmap());
			this.imageCache.release();
			System.gc();
			this.setNextScene(365);
		}
	}

	protected void openInfoWindow() {
		if (this.isSceneNew() == true) {
			ScreenshotDialog icon = ScreenshotDialog.getInstance();
			icon.setListener(new MemoryCleanDialogOption(this));
			Engine.getInstance().refresh();
			this.sendCode(102);
		}
	}

	/**
	 * スクリーンショット保存
	 */
	protected void saveScreenShot() {
		if (this.isSceneNew() == true) {
			this.setPendingTarget(this.getPreviousSceneId());
			// The file name is "img" followed by the current timestamp and ".png", placed under
			// the app directory.
			String fileName = AppConstants.appDirectory
					+ String.format("img%s.png", Utility.currentTimestamp());
			Bitmap.CompressFormat format = AppConstants.imageFormat;
			Bitmap image = this.captureBitmap();
			boolean success = Utility.saveBitmap2(fileName, image, format, 100);

			if (success == true) {
				this.releaseCapture();
				System.gc();
				// This broadcast asks the media scanner to rescan external storage, so the saved
				// image shows up in gallery apps.
				MainActivity.getInstance().sendBroadcast(
						new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
								+ Environment.getExternalStorageDirectory())));
				this.setNextScene(367);
			}

			else {
				DebugLog.error("GameScene", "ScreenShot Save Error!");
				this.setNextScene(368);
			}
		}
	}

	/**
	 * アップデートウィンドゥ開く
	 */
	protected void openUpdateWindow() {
		if (this.isSceneNew() == true) {
			FriendDialog icon = FriendDialog.getInstance();
			Bundle data = icon.getArgs();
			this.setPendingTarget(this.getCurrentSceneId());
			// The update flag is delivered once and then cleared, so a later open sends false
			// unless the flag is set again.
			data.putBoolean("update", this.updateFlag);
			this.updateFlag = false;
			icon.setListener(new MainMenuOption(this));
			Engine.getInstance().refresh();
			this.sendCode(108);
		}
	}

	/**
	 * 商品リスト取得
	 */
	protected void requestPageList() {
		if (this.isSceneNew() == true) {
			FriendDialog icon = FriendDialog.getInstance();
			Bundle args = icon.getArgs();
			// Paging values come from the FriendDialog args, and a missing key reads as 0.
			int offset = args.getInt("get_offset");
			int num = args.getInt("get_num");

			Bundle data = new Bundle();
			data.putString("user_id", PreferenceHelper.getString2(
					getContext(), "user_id", ""));
			data.putString("session_id",
					PreferenceHelper.getString2(getContext(),
							"session_id", ""));
			data.putString("session_key",
					PreferenceHelper.getString2(getContext(),
							"session_key", ""));
			data.putInt("offset", offset);
			data.putInt("row_count", num);

			this.sendBundle(2062, data);
		}

		else {
			Message msg = null;
			while ((msg = this.peekMessage()) != null) {
				msg = this.pollMessage();
				Bundle data = msg.getData();

				switch (msg.what) {
				case 1001:
					this.setNextScene(422);
					this.setExtra1(-3);
					break;
				case 1000: {
					boolean success = data
							.getBoolean("result");
					String errorType = data
							.getString("error");
					String responce = data
							.getString("data");

					if (success == true) {
						avData = ResponseParser.parsePurchase(responce);

						if (avData != null) {
							this.setNextScene(421);
						} else {
							this.setNextScene(422);
							this.setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorInfo(responce);
						this.setNextScene(422);
						this.setExtra1(resolveName(errorType));
					}

					break;
				}
				}
			}
		}
	}

	/**
	 * 商品リスト適用
	 */
	protected void applyPageList() {
		Purchase result = this.avData;
		GameData.addPurchase(result);
		GameData2.clearItems();

		for (int i = 0; i < result.goods.length; i++) {
			GameData2.addGood(result.goods[i]);
		}

		GameData2.setPrice(result.price);
		// The parsed purchase is dropped once applied. The flow returns straight to the pending
		// target, which openUpdateWindow set to its own scene.
		this.avData = null;
		this.sendCode(110);
		this.setNextScene(this.getPendingTarget());
	}

	/**
	 * 商品リスト終了
	 */
	protected void dismissPageList() {
		if (this.isSceneNew() == true) {
			// A failed list load clears the items, so no stale goods remain.
			GameData2.clearItems();
			this.setNextScene(this.getExtra1(), this.getPendingTarget(), null);
		}
	}

	/**
	 * Runs every frame. On the first frame it copies this scene's fields into the shared
	 * FriendPresentModule, and on every frame it advances the module by one update with a zero
	 * time step. A nonzero last action ends the step: -2 goes to scene 271, -1 to scene 692, and
	 * any other value to scene 419.
	 */
	protected void updateMapState() {
		FriendPresentModule module = FriendPresentModule.getInstance();

		if (this.isSceneNew() == true) {
			// イベント発生時の状態設定
			FriendEntry user = GameData2.findItemByName(friendId);
			module.bindScene(this);
			module.targetUserId = user.userId;
			module.friendName = user.name;
			module.flag = user.flag;

			module.itemNum = quantity;
			module.itemId = itemId;
			module.message = message;
			module.eventId = eventId;
			module.reportId = itemId2;
			module.step = 0;
		}

		module.update(0.0f);

		if (module.getLastAction() != 0) {
			switch (module.getLastAction()) {
			case -2:
				this.setNextScene(271);
				break;
			case -1:
				this.setNextScene(692);
				break;
			default:
				this.setNextScene(419);
				break;
			}

			// The module's values are copied back before the reset, so the following scenes see
			// any edits the module made. Note that level receives the module's flag, not a level
			// value.
			friendId = module.targetUserId;
			friendName = module.friendName;
			level = module.flag;

			quantity = module.itemNum;
			itemId = module.itemId;
			message = module.message;
			eventId = module.eventId;
			itemId2 = module.reportId;
			// The reset comes after the copy-back, so the next first frame starts from a cleared
			// module.
			module.reset();
		}
	}

	/**
	 * マッププロンプト終了
	 */
	protected void dismissPrompt() {
		if (this.isSceneNew() == true) {
			this.setNextScene(this.getExtra1(), 6, null);
		}
	}

	/**
	 * マップ適用ウィンドゥ開く
	 */
	protected void openMapConfirmWindow() {
		if (this.isSceneNew() == true) {
			MessageDialog icon = MessageDialog.getInstance();
			// The same precondition applies: friendId must match an entry, or the name lookup
			// throws.
			FriendEntry user = GameData2.findItemByName(friendId);
			icon.setTitleId(R.string.text_windowname_01);
			String message = this.getContext().getString(
					R.string.text_window_109, user.name);
			icon.setMessage(message);
			icon.setButtons(2);
			icon.setCancelable(true);
			icon.setListener(new CancelPromptOption(this));
			Engine.getInstance().refresh();
			this.sendCode(3);
		}
	}
}
