package com.jalrimex.town.scene;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import engine.core.framework.Engine;
import com.jalrimex.town.R;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.Amount;
import com.jalrimex.town.data.AssistSync;
import com.jalrimex.town.data.Clan;
import com.jalrimex.town.data.DataBundle;
import com.jalrimex.town.data.Dialogue;
import com.jalrimex.town.data.EntryRecord;
import com.jalrimex.town.data.EventEntry;
import com.jalrimex.town.data.FriendEntry;
import com.jalrimex.town.data.FullSync2;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Heartbeat;
import com.jalrimex.town.data.ImageSync;
import com.jalrimex.town.data.Inventory;
import com.jalrimex.town.data.ItemBag;
import com.jalrimex.town.data.ItemList;
import com.jalrimex.town.data.ListStore;
import com.jalrimex.town.data.MasterData;
import com.jalrimex.town.data.NamedRecord;
import com.jalrimex.town.data.Offset;
import com.jalrimex.town.data.PlayerSync;
import com.jalrimex.town.data.Production;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.ProfileSync;
import com.jalrimex.town.data.Purchase;
import com.jalrimex.town.data.ResearchQueue;
import com.jalrimex.town.data.ResourceSync;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.Shop;
import com.jalrimex.town.data.Subscribe;
import com.jalrimex.town.data.Summary;
import com.jalrimex.town.data.SyncData2;
import com.jalrimex.town.data.TradeResult;
import com.jalrimex.town.data.Upgrade;
import com.jalrimex.town.data.VersionSync;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.debug.FeatureFlags;
import com.jalrimex.town.dialog.EventCropDialog;
import com.jalrimex.town.dialog.HelpDialog;
import com.jalrimex.town.dialog.InfoDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.PremiumConfirmDialog;
import com.jalrimex.town.dialog.ProgressDialogController;
import com.jalrimex.town.dialog.RankingDialog;
import com.jalrimex.town.dialog.RewardDialog2;
import com.jalrimex.town.dialog.TermsDialog2;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.field.LoginLayer;
import com.jalrimex.town.field.VisitMenuLayer;

public class VisitScene extends BaseDialogScene {

	public VisitMenuLayer eventPanel;

	public LoginLayer friendDialog;

	public FieldLayer cameraNode;

	public int pageIndex = -1;

	public int mode = 0;

	public int selectedIndex = -1;

	// 訪問先プレイヤのID
	public String targetUserId = null;

	// 操作対象のアイテムID
	public int itemId = -1;

	public String extraInfo = null;

	public String eventId = null;

	public String friendNote = null;

	// 送信メッセージ
	public String message = null;

	public int eventCount = 0;

	// 通信失敗時のエラー情報
	public Profile lastError = null;

	public FullSync2 bonusResult = null;

	public SyncData2 friendListResult = null;

	public Purchase rankingResult = null;

	public ImageSync friendList = null;

	public Upgrade boardResult = null;

	public Heartbeat heartbeat = null;

	public Production friendProfile = null;

	public Summary eventResult = null;

	public AssistSync friendRelation = null;

	public ItemBag baseResult = null;

	public Inventory friendGifts = null;

	public Shop profileResult = null;

	public ItemList friendList2 = null;

	public Dialogue rewardData = null;

	public ProfileSync noticeResult = null;

	public PlayerSync eventListData = null;

	public ResourceSync cropResult = null;

	public ResearchQueue boardPage = null;

	public Offset detailInfo = null;

	public Amount deleteResult = null;

	public VersionSync rankingDetail = null;

	public Clan cropPresentData = null;

	public TradeResult friendInfo = null;

	public Subscribe bonusData = null;

	public DataBundle helpData = null;

	protected void loadRanking() {
		// On the first frame of the scene the request is sent. On later frames every queued reply
		// is drained. 1000 carries the server result and 1001 a transport failure, which is
		// reported with code -3. A successful response that fails to parse is reported with -1.
		if (!isSceneNew()) {
			// ランキング取得の結果を処理する
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle data = message.getData();
				switch (message.what) {
					case 1000: {
						boolean result = data.getBoolean("result");
						String error = data.getString("error");
						String response = data.getString("data");
						if (result) {
							noticeResult = ResponseParser.parseRankingList(response);
							if (noticeResult != null) {
								setNextScene(97);
							} else {
								setNextScene(98);
								setExtra1(-1);
							}
						} else {
							lastError = ResponseParser.parseErrorData(response);
							setNextScene(98);
							setExtra1(resolveName(error));
						}
					}
					break;
					case 1001:
						setNextScene(98);
						setExtra1(-3);
						break;
				}
			}
		} else {
			RankingDialog dialog = RankingDialog.findInstance();
			int tab = dialog.getArgs().getInt("tab");
			int spinner = dialog.getArgs().getInt("spinner");
			int offset = dialog.getArgs().getInt("get_offset");
			int limit = dialog.getArgs().getInt("get_num");
			// The ranking list is emptied before the request and again on success or failure.
			ListStore.clearRanking();
			Bundle bundle = new Bundle();
			bundle.putString("user_id", PreferenceHelper.getString(getContext(), "user_id", ""));
			bundle.putString("session_id", PreferenceHelper.getString(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString(getContext(), "session_key", ""));
			bundle.putString("ranking_category", RankingDialog.categories[tab]);
			bundle.putString("platform", RankingDialog.platforms[spinner]);
			bundle.putInt("offset", offset);
			bundle.putInt("row_count", limit);
			// Auto visit overrides the dialog's choices. The category index runs from 1 to
			// length-1, so categories[0] is never picked; with 4 categories it is 1, 2 or 3. The
			// offset is 0 to 99, and only one row is asked for.
			if (FeatureFlags.isEnabled(FeatureFlags.autoVisit)) {
				// 自動巡回時はランダムなランキングから1件だけ取得する
				bundle.putString("ranking_category",
						RankingDialog.categories[(int) (Math.random() * (RankingDialog.categories.length - 1)) + 1]);
				bundle.putString("platform",
						RankingDialog.platforms[(int) (Math.random() * RankingDialog.platforms.length)]);
				bundle.putInt("offset", (int) (Math.random() * 100.0));
				bundle.putInt("row_count", 1);
				DebugLog.info("Debug",
						String.format("Next: category=%s, platform=%s, offset=%d", bundle.getString("ranking_category"),
						bundle.getString("platform"), Integer.valueOf(bundle.getInt("offset"))));
			}
			sendBundle(2060, bundle);
		}
	}

	protected void applyRanking() {
		// Requires noticeResult from loadRanking. The ranking rows are added first, then the
		// player's own rows, into the same list.
		ProfileSync result = noticeResult;
		GameData.applyRankingList(result);
		ListStore.clearRanking();
		ListStore.setRankingTotal(result.total);
		ListStore.setRankingSelf(result.selfRank);
		for (int i = 0; i < result.entries.length; i++) {
			ListStore.addEntry(result.entries[i]);
		}
		for (int i = 0; i < result.selfEntries.length; i++) {
			ListStore.addEntry(result.selfEntries[i]);
		}
		// Dropped once copied into ListStore.
		noticeResult = null;
		if (FeatureFlags.isEnabled(FeatureFlags.autoVisit)) {
			// 自動巡回時は先頭のプレイヤを訪問する
			targetUserId = result.entries[0].userId;
			setNextScene(102);
		} else {
			sendCode(122);
			setNextScene(getPendingTarget());
		}
	}

	protected void showRankingError() {
		if (isSceneNew()) {
			ListStore.clearRanking();
			if (FeatureFlags.isEnabled(FeatureFlags.autoVisit)) {
				// Under auto visit no error dialog is shown, and the scene goes straight to 6.
				setNextScene(6);
			} else {
				sendCode(122);
				createErrorDialog(getExtra1(), getPendingTarget(), null);
			}
		}
	}

	protected void loadEventRanking() {
		if (!isSceneNew()) {
			// イベントランキング取得の結果を処理する
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle data = message.getData();
				switch (message.what) {
					case 1000: {
						boolean result = data.getBoolean("result");
						String error = data.getString("error");
						String response = data.getString("data");
						if (result) {
							eventListData = ResponseParser.parseEventRankingList(response);
							if (eventListData != null) {
								setNextScene(100);
							} else {
								setNextScene(101);
								setExtra1(-1);
							}
						} else {
							lastError = ResponseParser.parseErrorData(response);
							setNextScene(101);
							setExtra1(resolveName(error));
						}
					}
					break;
					case 1001:
						setNextScene(101);
						setExtra1(-3);
						break;
				}
			}
		} else {
			RankingDialog dialog = RankingDialog.findInstance();
			int spinner = dialog.getArgs().getInt("spinner");
			int offset = dialog.getArgs().getInt("get_offset");
			int limit = dialog.getArgs().getInt("get_num");
			EventEntry event = ListStore.getEvent(spinner);
			// If no event sits at the spinner index, event_id is sent as null.
			String selectedEventId = event != null ? event.id : null;
			ListStore.clearRanking();
			Bundle bundle = new Bundle();
			bundle.putString("user_id", PreferenceHelper.getString(getContext(), "user_id", ""));
			bundle.putString("session_id", PreferenceHelper.getString(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString(getContext(), "session_key", ""));
			bundle.putString("event_id", selectedEventId);
			bundle.putInt("offset", offset);
			bundle.putInt("row_count", limit);
			sendBundle(2061, bundle);
		}
	}

	protected void applyEventRanking() {
		PlayerSync result = eventListData;
		GameData.applyEventRankingList(result);
		ListStore.clearRanking();
		ListStore.setRankingTotal(result.total);
		ListStore.setRankingSelf(result.selfRank);
		for (int i = 0; i < result.entries.length; i++) {
			ListStore.addEntry(result.entries[i]);
		}
		for (int i = 0; i < result.selfEntries.length; i++) {
			ListStore.addEntry(result.selfEntries[i]);
		}
		// The event list is also rebuilt from this response, after the ranking rows.
		ListStore.clearEvents();
		for (int i = 0; i < result.events.length; i++) {
			ListStore.addEntry(result.events[i]);
		}
		eventListData = null;
		sendCode(122);
		setNextScene(getPendingTarget());
	}

	protected void showEventRankingError() {
		if (isSceneNew()) {
			ListStore.clearRanking();
			if (FeatureFlags.isEnabled(FeatureFlags.autoVisit)) {
				// Under auto visit a failure returns to the pending target without a dialog.
				setNextScene(getPendingTarget());
			} else {
				sendCode(122);
				createErrorDialog(getExtra1(), getPendingTarget(), null);
			}
		}
	}

	protected void visitUser() {
		MainActivity activity = MainActivity.getInstance();
		ListStore.clearRanking();
		if (FeatureFlags.isEnabled(FeatureFlags.autoVisit)) {
			// The counter only advances under auto visit.
			DebugLog.info("Debug",
					String.format("VisitCount: %d", Integer.valueOf(++FeatureFlags.visitCount)));
		}
		// The visit target is stored on the activity before switching to scene 6, so targetUserId
		// must already be set.
		activity.setVisiting(true);
		activity.setVisitUserId(targetUserId);
		activity.changeScene(6);
	}

	protected void openFriendDialog2() {
		if (isSceneNew()) {
			HelpDialog dialog = HelpDialog.getInstance();
			dialog.setListener(new FlagAcceptListener3(this));
			Engine.getInstance().clearTouches();
			sendCode(137);
		}
	}

	protected void openScene16() {
		if (isSceneNew()) {
			InfoDialog dialog = InfoDialog.getInstance();
			dialog.setListener(new ArgsListener10(this));
			Engine.getInstance().clearTouches();
			sendCode(90);
		}
	}

	@Override
	public void onPause2() {
		// Drops per-visit references, then calls the base pause. lastError, message, eventId,
		// friendNote, bonusData, helpData and friendInfo are not cleared here and keep their
		// values.
		targetUserId = null;
		extraInfo = null;
		bonusResult = null;
		friendListResult = null;
		rankingResult = null;
		friendList = null;
		boardResult = null;
		heartbeat = null;
		friendProfile = null;
		eventResult = null;
		friendRelation = null;
		baseResult = null;
		friendGifts = null;
		profileResult = null;
		friendList2 = null;
		rewardData = null;
		noticeResult = null;
		eventListData = null;
		cropResult = null;
		boardPage = null;
		detailInfo = null;
		deleteResult = null;
		rankingDetail = null;
		cropPresentData = null;
		friendDialog = null;
		cameraNode = null;
		eventPanel = null;
		GameData.reset();

		// シーンを終了する
		super.onPause2();
	}

	/**
	 * Only 1006 and 1011 are acted on; other codes are ignored.
	 */
	protected void handleMessage(Message message) {
		Bundle data = message.getData();
		switch (message.what) {
			// Reported with code -3, the same as a 1001 failure in the polling methods.
			case 1006:
				setExtra1(-3);
				openFriendDialog();
				break;
			case 1011: {
				boolean result = data.getBoolean("result");
				String error = data.getString("error");
				String response = data.getString("data");
				// A successful parse goes on to applyMapData. Any other outcome opens the friend
				// dialog with an error code in extra1.
				if (result) {
					friendListResult = ResponseParser.parseFriendEventReport(response);
					if (friendListResult != null) {
						applyMapData();
					} else {
						setExtra1(-1);
						openFriendDialog();
					}
				} else {
					lastError = ResponseParser.parseErrorData(response);
					setExtra1(resolveName(error));
					openFriendDialog();
				}
			}
			break;
		}
	}

	protected void sendFlyer() {
		// Each reply, success or failure, is followed by sendCode(2). On the request side,
		// sendCode(1) follows once the progress dialog is set up.
		if (!isSceneNew()) {
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle data = message.getData();
				switch (message.what) {
					case 1000: {
						boolean result = data.getBoolean("result");
						String error = data.getString("error");
						String response = data.getString("data");
						if (result) {
							bonusData = ResponseParser.parseTutorialBaseChild(response);
							if (bonusData != null) {
								setNextScene(158);
							} else {
								setNextScene(159);
								setExtra1(-1);
							}
						} else {
							lastError = ResponseParser.parseErrorData(response);
							setNextScene(159);
							setExtra1(resolveName(error));
						}

						// 送受信完了を送信する
						sendCode(2);
					}
					break;
					case 1001: {
						setNextScene(159);
						setExtra1(-3);

						// 送受信完了を送信する
						sendCode(2);
					}
					break;
				}
			}
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("user_id", PreferenceHelper.getString(getContext(), "user_id", ""));
			bundle.putString("session_id", PreferenceHelper.getString(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString(getContext(), "session_key", ""));
			bundle.putString("event_id", eventId);
			bundle.putString("target_user_id", targetUserId);
			bundle.putInt("item_id", itemId);
			// The count sent as item_num comes from mode, which the confirmation message also
			// shows.
			bundle.putInt("item_num", mode);
			bundle.putString("message", message);
			sendBundle(2116, bundle);

			// 進行中ダイアログを開く
			ProgressDialogController dialog = ProgressDialogController.getInstance();
			dialog.setTitle((String) null);
			dialog.setMessageId(R.string.text_progress_wait);
			// The wait dialog cannot be cancelled by the user.
			dialog.setCancelable(false);
			sendCode(1);
		}
	}

	protected void showConfirmDialog2() {
		if (isSceneNew()) {
			// bonusData is applied before the message is built, once per entry to this scene.
			GameData.applySubscribe(bonusData);

			// 送信完了メッセージを作成する
			Context context = getContext();
			MessageDialog dialog = MessageDialog.getInstance();
			String item = TextureLoader.getString(context, GameTables.getItem(itemId).name);
			int cnt = mode;
			// findItemByName must find the target user, or building the message below throws.
			FriendEntry facadeInfo = ListStore.findItemByName(targetUserId);
			String message = null;
			// Items 14 and 12 use texts without the item name; every other item includes it.
			switch(itemId){
				case 14:
					message = context.getString(R.string.text_window_345, facadeInfo.name, Integer.valueOf(cnt));
					break;

				case 12:
					message = context.getString(R.string.text_window_268, facadeInfo.name, Integer.valueOf(cnt));
					break;

				default:
					message = context.getString(R.string.text_window_251, facadeInfo.name, item, Integer.valueOf(cnt));
					break;
			}
			dialog.setTitleId(R.string.text_windowname_69);
			dialog.setMessage(message);
			dialog.setButtons(1);
			dialog.setCancelable(true);
			dialog.setListener(new FlagConfirmListener(this));
			Engine.getInstance().clearTouches();
			sendCode(3);
		}
	}

	protected void retryRequest() {
		if (isSceneNew()) {
			createErrorDialog(getExtra1(), getPendingTarget(), null);
		}
	}

	protected void openMessageBox() {
		if (isSceneNew()) {
			TermsDialog2 dialog = TermsDialog2.getInstance();
			dialog.getArgs().putBoolean("read_only", GameData.getTermsAgreed(getContext()));
			dialog.setListener(new ItemPurchaseListener(this));
			Engine.getInstance().clearTouches();
			sendCode(152);
		}
	}

	protected void showNoticeDialog() {
		if (isSceneNew()) {
			// メッセージを表示する
			MessageDialog dialog = MessageDialog.getInstance();
			dialog.setTitleId(R.string.text_windowname_13);
			dialog.setMessageId(R.string.text_window_243);
			dialog.setButtons(1);
			dialog.setCancelable(true);
			dialog.setListener(new RetryListener2(this));
			Engine.getInstance().clearTouches();
			sendCode(3);
		}
	}

	protected void checkCoinPurchase() {
		if (isSceneNew()) {
			Context context = getContext();
			MessageDialog dialog = MessageDialog.getInstance();

			NamedRecord savedata = GameData.getCurrentActivity();
			MasterData ginfo = null;
			if (savedata != null && savedata instanceof MasterData) {
				ginfo = (MasterData) savedata;
			}
			EntryRecord groupItemInfo = null;
			if (ginfo != null) {
				// friendNote is the group item key here and in useCoin, and purchaseProduct sends
				// it as product_id.
				groupItemInfo = ginfo.findGroupItem(friendNote);
			}

			if (groupItemInfo != null) {
				// A positive end skips the confirmation and goes to scene 163. Otherwise the
				// dialog shows start.
				if (groupItemInfo.end > 0L) {
					setNextScene(163);
				} else {
					// 確認ダイアログを開く
					dialog.setTitleId(R.string.text_windowname_01);
					String message = context.getString(R.string.text_window_354, Long.valueOf(groupItemInfo.start));
					dialog.setMessage(message);
					dialog.setButtons(2);
					dialog.setCancelable(true);
					dialog.setListener(new DefaultCancelListener(this));
					Engine.getInstance().clearTouches();
					sendCode(3);
				}
			} else {
				// With no current MasterData or no matching group item, control returns to the
				// pending target.
				setNextScene(getPendingTarget());
			}
		}
	}

	protected void useCoin() {
		if (isSceneNew()) {
			Context context = getContext();
			PremiumConfirmDialog dialog = PremiumConfirmDialog.getInstance();
			Bundle bundle = dialog.getArgs();

			NamedRecord savedata = GameData.getCurrentActivity();
			MasterData ginfo = null;
			if (savedata != null && savedata instanceof MasterData) {
				ginfo = (MasterData) savedata;
			}
			EntryRecord groupItemInfo = null;
			if (ginfo != null) {
				groupItemInfo = ginfo.findGroupItem(friendNote);
			}

			if (groupItemInfo != null) {
				// 確認ダイアログを開く
				bundle.putLong("coin_use", groupItemInfo.end);
				dialog.setTitleId(R.string.text_windowname_01);
				String message = context.getString(R.string.text_window_354, Long.valueOf(groupItemInfo.end));
				dialog.setMessage(message);
				dialog.setCancelable(true);
				dialog.setListener(new OptionOneListener(this));
				Engine.getInstance().clearTouches();
				sendCode(41);
			} else {
				setNextScene(getPendingTarget());
			}
		}
	}

	protected void purchaseProduct() {
		if (!isSceneNew()) {
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle data = message.getData();
				switch (message.what) {
					case 1000:
						// These locals are declared without braces, so they share the whole switch
						// scope, and another case cannot reuse the names.
						boolean result = data.getBoolean("result");
						String error = data.getString("error");
						String response = data.getString("data");
						if (result) {
							helpData = ResponseParser.parseConsumeReward(response);
							if (helpData != null) {
								setNextScene(165);
							} else {
								setNextScene(166);
								setExtra1(-1);
							}
						} else {
							lastError = ResponseParser.parseErrorData(response);
							setNextScene(166);
							setExtra1(resolveName(error));
						}

						// 送受信完了を送信する
						sendCode(2);
						break;
					case 1001:
						setNextScene(166);
						setExtra1(-3);

						// 送受信完了を送信する
						sendCode(2);
						break;
				}
			}
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("user_id", PreferenceHelper.getString(getContext(), "user_id", ""));
			bundle.putString("session_id", PreferenceHelper.getString(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString(getContext(), "session_key", ""));
			bundle.putString("event_id", eventId);
			bundle.putString("product_id", friendNote);
			sendBundle(2135, bundle);

			// 進行中ダイアログを開く
			ProgressDialogController dialog = ProgressDialogController.getInstance();
			dialog.setTitle((String) null);
			dialog.setMessageId(R.string.text_progress_wait);
			dialog.setCancelable(false);
			sendCode(1);
		}
	}

	protected void showItemPopup() {
		if (isSceneNew()) {
			DataBundle bundleData = helpData;
			// Requires helpData from purchaseProduct. Images, resources and helps are applied in
			// that order before any dialog opens.
			GameData.applyDataBundle(bundleData);

			int listCount2 = bundleData.images.length;
			for (int i = 0; i < listCount2; i += 1) {
				GameData.applyImage(bundleData.images[i]);
			}

			int listCount3 = bundleData.resources.length;
			for (int i = 0; i < listCount3; i += 1) {
				GameData.applyResource(bundleData.resources[i]);
			}

			int listCount5 = bundleData.helps.length;
			for (int i = 0; i < listCount5; i += 1) {
				GameData.applyHelp(bundleData.helps[i]);
			}

			// Only the first image is shown. With no images, control returns to the pending
			// target.
			if (bundleData.images.length > 0) {
				// 獲得したアイテムを表示する
				RewardDialog2 dialog = RewardDialog2.getInstance();
				dialog.setTitleId(R.string.text_windowname_05);
				dialog.setMessageId(R.string.text_window_82);
				dialog.setReward(bundleData.images[0]);
				dialog.setListener(new FlagAcceptListener(this));
				Engine.getInstance().clearTouches();
				sendCode(207);
			} else {
				setNextScene(getPendingTarget());
			}
		}
	}

	protected void refreshPage() {
		if (isSceneNew()) {
			int reason = getExtra1();
			int next = getPendingTarget();
			// The listener receives the same reason and target as the dialog.
			createErrorDialog(reason, next, new ArgsListener(this, reason, next));
		}
	}

	protected void loadItemList2() {
		// Same polling pattern as loadRanking, with no progress dialog and no sendCode(2).
		if (!isSceneNew()) {
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle data = message.getData();
				switch (message.what) {
					case 1000: {
						boolean result = data.getBoolean("result");
						String error = data.getString("error");
						String response = data.getString("data");
						if (result) {
							friendInfo = ResponseParser.parseTutorialBuildingOnly(response);
							if (friendInfo != null) {
								setNextScene(168);
							} else {
								setNextScene(169);
								setExtra1(-1);
							}
						} else {
							lastError = ResponseParser.parseErrorData(response);
							setNextScene(169);
							setExtra1(resolveName(error));
						}
					}
					break;
					case 1001: {
						setNextScene(169);
						setExtra1(-3);
					}
					break;
				}
			}
		} else {
			EventCropDialog dialog = EventCropDialog.findInstance();
			int offset = dialog.getArgs().getInt("get_offset");
			int limit = dialog.getArgs().getInt("get_num");
			Bundle bundle = new Bundle();
			bundle.putString("user_id", PreferenceHelper.getString(getContext(), "user_id", ""));
			bundle.putString("session_id", PreferenceHelper.getString(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString(getContext(), "session_key", ""));
			bundle.putString("event_id", eventId);
			bundle.putInt("offset", offset);
			bundle.putInt("row_count", limit);
			sendBundle(2113, bundle);
		}
	}

	protected void applyPageList() {
		TradeResult taskResult = friendInfo;

		ListStore.clearSlots();
		// Rewards and armies replace the slot and partner lists in full.
		int profilesCount = taskResult.rewards.length;
		for (int i = 0; i < profilesCount; i += 1) {
			ListStore.addSlotEntry(taskResult.rewards[i]);
		}

		ListStore.clearPartners();
		int profilesCount2 = taskResult.armies.length;
		for (int i = 0; i < profilesCount2; i += 1) {
			ListStore.addPartnerEntry(taskResult.armies[i]);
		}

		ListStore.setCoins(taskResult.gold);
		ListStore.setPoints(taskResult.exp);
		GameData.applyTradeResult(taskResult);

		// ページ番号を計算する
		EventCropDialog dialog = EventCropDialog.findInstance();
		Bundle args = dialog.getArgs();
		int limit = args.getInt("get_num");
		int offset = args.getInt("get_offset");
		// The page count uses the same gold value that setCoins stored above, narrowed to int.
		int total = (int) taskResult.gold;
		// get_num must be nonzero, or this division throws.
		int page = offset / limit;
		// Rounds up and never drops below one page, so an empty list still has page 0. Example:
		// get_num 10, get_offset 30 and total 25 give page 3 and pages 3, so the load is redone
		// from offset 20 as page 2.
		int pages = Math.max((total + limit - 1) / limit, 1);
		// An offset past the last page moves the dialog to the last page and goes to scene 167
		// with reload set, instead of returning to the pending target.
		if (page >= pages) {
			// 範囲外のページは最終ページに合わせて再読み込みする
			args.putInt("page_now", pages - 1);
			args.putInt("get_offset", (pages - 1) * limit);
			args.putBoolean("reload", true);
			sendCode(187);
			setNextScene(167);
		} else {
			sendCode(187);

			// 設定していた表示先に戻る
			setNextScene(getPendingTarget());
		}
	}

	protected void reloadPage2() {
		if (isSceneNew()) {
			// Slots are emptied and 187 is sent before the error dialog, matching the success path
			// in applyPageList.
			ListStore.clearSlots();
			sendCode(187);
			int reason = getExtra1();
			int next = getPendingTarget();
			createErrorDialog(reason, next, null);
		}
	}

}
