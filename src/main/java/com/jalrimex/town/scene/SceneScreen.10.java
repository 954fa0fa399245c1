package com.jalrimex.town.scene;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import com.jalrimex.town.R;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.common.ScreenshotHolder;
import com.jalrimex.town.common.SoundHelper;
import com.jalrimex.town.debug.FeatureFlags;
import com.jalrimex.town.data.Announcement;
import com.jalrimex.town.data.Battle;
import com.jalrimex.town.data.BuildingDetail;
import com.jalrimex.town.data.BuyOffer;
import com.jalrimex.town.data.CityBrief;
import com.jalrimex.town.data.CityList;
import com.jalrimex.town.data.Constructing;
import com.jalrimex.town.data.CountedList;
import com.jalrimex.town.data.DataCollections;
import com.jalrimex.town.data.Detail;
import com.jalrimex.town.data.Exploration;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.IdLabelRecord;
import com.jalrimex.town.data.LevelSync;
import com.jalrimex.town.data.Pong;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.Recruiting;
import com.jalrimex.town.data.Refresh;
import com.jalrimex.town.data.Report;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.Scores;
import com.jalrimex.town.data.SellOffer;
import com.jalrimex.town.data.ShareSyncData;
import com.jalrimex.town.data.SoundIds;
import com.jalrimex.town.data.TimedList;
import com.jalrimex.town.data.Tournament;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Trade;
import com.jalrimex.town.data.TradeResult;
import com.jalrimex.town.data.UpgradeOffer;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.data.WarReport;
import com.jalrimex.town.data.ZoneList;
import com.jalrimex.town.dialog.AwardDetailDialog;
import com.jalrimex.town.dialog.AwardDialog;
import com.jalrimex.town.dialog.DailyQuestDetailDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.ProgressDialogController;
import com.jalrimex.town.dialog.QuestDailyDialog;
import com.jalrimex.town.dialog.ReportRewardDialog;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.field.LoginLayer;
import com.jalrimex.town.field.MainMenuLayer;
import com.jalrimex.town.session.Session;
import game.engine.core.Engine;
import java.util.LinkedList;

/**
 * Scene steps for quests, awards, trophies, rewards, bonuses, items and level/quest sharing. Each
 * fetch step's reply fields are held in the public fields below until the matching apply or show
 * step stores them in GameData.
 */
public class SceneScreen extends BaseDialogScene {

	/**
	 * -1 means no quest is chosen. fetchFacebookSession treats any value at or below 0 as unset.
	 */
	public int questId = -1;
	public int awardId = -1;
	// trophy class as a tier: 1 bronze, 2 silver, 3 gold, 0 otherwise
	public int pendingIndex = -1;

	public String message = null;
	public Profile errorInfo = null;

	public CityBrief cityBriefData = null;
	public Report database = null;
	public CityList cityListData = null;
	public ZoneList zoneListData = null;
	public TimedList timedListData = null;
	public Exploration cardData = null;
	public Recruiting recruitingData = null;
	public Constructing alliancePanel = null;
	public WarReport fbShareData = null;
	public Scores collectResult = null;
	public BuyOffer rankData = null;
	public SellOffer sellOfferData = null;
	public UpgradeOffer upgradeOfferData = null;
	public Trade tradeData = null;
	public LevelSync cachedData = null;
	public CountedList cachedDetail = null;
	public Battle cachedSummary = null;
	public TradeResult inviteResult = null;
	public ShareSyncData fbShareBundle = null;
	public Tournament questSetting = null;
	public Pong mapData = null;
	public Detail dailyData = null;
	public Refresh chatData = null;
	public Announcement campaignData = null;

	public Bundle emailBundle = null;
	public Bundle passwordBundle = null;
	public Bundle requestBundle = null;
	public Bundle responseBundle = null;
	public Bundle credentials = null;

	public MainMenuLayer mapScene;
	public FieldLayer mapView;
	public LoginLayer progressBar;
	protected ScreenshotHolder imageCache = new ScreenshotHolder();

	/**
	 * Holds queued IconSelectListener entries. checkNewStage appends only when it is empty.
	 */
	protected LinkedList actionQueue = new java.util.LinkedList();

	protected void shareToFacebook() {
		if (isSessionReady()) {
			if (Session.isLoggedIn()) {
				setNextScene(163);
			} else {
				// The scene args are sent, then the login callback is registered before
				// sendCode(3014), so the listener is in place before login starts.
				sendBundle(5, getSceneArgs());
				Session.setCallback(new QuestShareLoginListener(this));
				sendCode(3014);
			}
		}
	}

	protected void sendQuestMessage() {
		// SKIP_SHARE jumps to 166, the same scene fetchFacebookSession picks on failure, without
		// posting.
		if (FeatureFlags.isEnabled(FeatureFlags.SKIP_SHARE)) {
			setNextScene(166);
		} else if (isSessionReady()) {
			Context context = getContext();
			TownObject town = GameData.getTownObject();
			String string = context.getString(R.string.text_gaibu_06, new Object[]{Utility.formatTime(GameData.getServerTime(), context.getString(R.string.text_gaibu_time_format)), town.name, "http://game.example/"});
			// TEST_SHARE replaces the formatted message with a timestamped test text. The post
			// itself still happens.
			if (FeatureFlags.isEnabled(FeatureFlags.TEST_SHARE)) {
				string = "テスト投稿B - " + Utility.formatTime(GameData.getServerTime(), "yyyy/MM/dd HH:mm:ss");
			}
			Bundle bundle = new Bundle();
			bundle.putString("message", string);
			// The callback is set before sendBundle(3015) so the post result reaches this
			// listener.
			Session.setCallback(new QuestSharePostListener(this));
			sendBundle(3015, bundle);
		}
	}

	protected void fetchFacebookSession() {
		boolean result;
		if (isSessionReady()) {
			MainActivity activity = MainActivity.getInstance();
			// A questId of 0 or below falls back to the activity's "temp_id". resetQuestId sets -1
			// so that the fallback applies again.
			if (this.questId <= 0) {
				this.questId = activity.getInt("temp_id");
			}
			Bundle bundle = new Bundle();
			bundle.putString("user_id", PreferenceHelper.getString(getContext(), "user_id", ""));
			bundle.putString("session_id", PreferenceHelper.getString(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString(getContext(), "session_key", ""));
			bundle.putInt("quest_id", this.questId);
			bundle.putString("service", "facebook");
			sendBundle(2057, bundle);
			return;
		}
		// Each fetch method is called repeatedly. The isSessionReady() branch sends the request
		// and returns, and later calls drain every queued reply. With several replies queued, the
		// last one processed sets the next scene and error code.
		while (peekMessage() != null) {
			Message message = pollMessage();
			Bundle data = message.getData();
			switch (message.what) {
				// Reply 1000 carries "result", "error" and "data". A false result or a parse
				// returning null both lead to the failure scene: the former with the code from
				// toErrorCode, the latter with -1. Reply 1001 always gives -3.
				case 1000:
					result = data.getBoolean("result");
					String error = data.getString("error");
					String payload = data.getString("data");
					if (!result) {
						this.errorInfo = ResponseParser.parseErrorInfo(payload);
						setNextScene(166);
						setErrorCode(toErrorCode(error));
						// Inside the loop, continue and break both move on to the next queued
						// message, so the two branches differ only in form.
						continue;
					} else {
						this.alliancePanel = ResponseParser.parseConstructing(payload);
						if (this.alliancePanel != null) {
							setNextScene(165);
						} else {
							setNextScene(166);
							setErrorCode(-1);
						}
					}
					break;
				case 1001:
					setNextScene(166);
					setErrorCode(-3);
					break;
				default:
					break;
			}
		}
	}

	protected void showQuestWindow() {
		if (isSessionReady()) {
			// Expects alliancePanel to be non-null. fetchFacebookSession sets it to null when the
			// parse fails. The panel and its reward are stored before the dialog opens.
			Constructing constructing = this.alliancePanel;
			GameData.store(constructing);
			GameData.store(constructing.reward);
			MessageDialog dialog = MessageDialog.getInstance();
			dialog.setTitle(R.string.text_windowname_27);
			dialog.setMessage(R.string.text_window_148);
			dialog.setButtonType(1);
			dialog.setCancelable(true);
			dialog.setListener(new QuestShareResultListener(this));
			Engine.getInstance().prepareForDialog();
			sendCode(3);
		}
	}

	protected void startMapRequest() {
		if (isSessionReady()) {
			setNextScene(getCurrentSceneId(), 156, null);
		}
	}

	protected void showConfirmWindow() {
		if (isSessionReady()) {
			// Expects database to be set, since its header is read without a check.
			Report report = this.database;
			ReportRewardDialog dialog = ReportRewardDialog.getInstance();
			dialog.setTitle(R.string.text_windowname_52);
			dialog.setMessage(R.string.text_window_336);
			dialog.setHeader(report.header);
			dialog.setListener(new ReportRewardListener(this));
			Engine.getInstance().prepareForDialog();
			sendCode(207);
		}
	}

	protected void fetchAwardData() {
		boolean result;
		if (isSessionReady()) {
			Bundle bundle = new Bundle();
			// Credentials missing from preferences are sent as empty strings, not left out.
			bundle.putString("user_id", PreferenceHelper.getString(getContext(), "user_id", ""));
			bundle.putString("session_id", PreferenceHelper.getString(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString(getContext(), "session_key", ""));
			sendBundle(2152, bundle);
			return;
		}
		while (peekMessage() != null) {
			Message message = pollMessage();
			Bundle data = message.getData();
			switch (message.what) {
				case 1000:
					result = data.getBoolean("result");
					String error = data.getString("error");
					String payload = data.getString("data");
					if (!result) {
						this.errorInfo = ResponseParser.parseErrorInfo(payload);
						setNextScene(170);
						setErrorCode(toErrorCode(error));
						continue;
					} else {
						this.cityListData = ResponseParser.parseCityList(payload);
						if (this.cityListData != null) {
							setNextScene(169);
						} else {
							setNextScene(170);
							setErrorCode(-1);
						}
					}
					break;
				case 1001:
					setNextScene(170);
					setErrorCode(-3);
					break;
				default:
					break;
			}
		}
	}

	protected void applyAwardList() {
		CityList cityList = this.cityListData;
		GameData.store(cityList);
		// Cities are cleared after the list record is stored but before its entries, so entries
		// from an earlier list do not remain.
		GameData.clearCities();
		for (int i = 0; i < cityList.entries.length; i++) {
			GameData.store(cityList.entries[i]);
		}
		// An empty entries array counts as failure (-1), even though the list was stored and the
		// cities cleared.
		if (cityList.entries.length > 0) {
			setNextScene(171);
		} else {
			setNextScene(170);
			setErrorCode(-1);
		}
	}

	protected void clearNoticeFlag() {
		if (isSessionReady()) {
			DataCollections collections = GameData.getCollections();
			// Only the saved flag changes here; the scene then moves to 6 from the current one.
			collections.saved = false;
			setNextScene(getCurrentSceneId(), 6, null);
		}
	}

	protected void resetQuestId() {
		if (isSessionReady()) {
			QuestDailyDialog dialog = QuestDailyDialog.getInstance();
			this.questId = -1;
			dialog.setListener(new DailyQuestListListener(this));
			Engine.getInstance().prepareForDialog();
			sendCode(259);
		}
	}

	protected void showDailyQuest() {
		if (isSessionReady()) {
			DailyQuestDetailDialog dialog = DailyQuestDetailDialog.getInstance();
			Bundle args = dialog.getArguments();
			// The scene args saved here are what startQuestRequest later reads back through
			// getPendingTarget().
			setPendingTarget(getSceneArgs());
			args.putInt("quest_id", this.questId);
			args.putBoolean("is_daily", true);
			dialog.setListener(new DailyQuestDetailListener(this));
			Engine.getInstance().prepareForDialog();
			sendCode(57);
		}
	}

	protected void fetchRewardData() {
		boolean result;
		if (isSessionReady()) {
			Bundle bundle = new Bundle();
			bundle.putString("user_id", PreferenceHelper.getString(getContext(), "user_id", ""));
			bundle.putString("session_id", PreferenceHelper.getString(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString(getContext(), "session_key", ""));
			bundle.putInt("quest_id", this.questId);
			sendBundle(2153, bundle);
			// This is the only fetch that sends codes around the request. The cancelable flag is
			// off while the reply is pending.
			ProgressDialogController dialog = ProgressDialogController.getInstance();
			dialog.setTitle((String) null);
			dialog.setMessage(R.string.text_progress_wait);
			dialog.setCancelable(false);
			sendCode(1);
			return;
		}
		while (peekMessage() != null) {
			Message message = pollMessage();
			Bundle data = message.getData();
			switch (message.what) {
				case 1000:
					result = data.getBoolean("result");
					String error = data.getString("error");
					String payload = data.getString("data");
					if (!result) {
						this.errorInfo = ResponseParser.parseErrorInfo(payload);
						setNextScene(175);
						setErrorCode(toErrorCode(error));
					} else {
						this.zoneListData = ResponseParser.parseZoneList(payload);
						if (this.zoneListData != null) {
							setNextScene(174);
						} else {
							setNextScene(175);
							setErrorCode(-1);
						}
					}
					// sendCode(2) follows every reply, result or 1001, so it pairs with the
					// sendCode(1) issued when the request went out.
					sendCode(2);
					break;
				case 1001:
					setNextScene(175);
					setErrorCode(-3);
					sendCode(2);
					break;
				default:
					break;
			}
		}
	}

	protected void applyRewardData() {
		ZoneList zoneList = this.zoneListData;
		DataCollections collections = GameData.getCollections();
		GameData.store(zoneList);
		// The entries array must be non-null. The saved flag is cleared after storing so the
		// change is not treated as already saved.
		for (int i = 0; i < zoneList.entries.length; i++) {
			GameData.store(zoneList.entries[i]);
		}
		collections.saved = false;
		sendCode(260);
		sendCode(58);
		setNextScene(6);
	}

	protected void startQuestRequest() {
		if (isSessionReady()) {
			// The target comes from the setPendingTarget call in showDailyQuest. Without that
			// call, whatever was stored before is used.
			setNextScene(getCurrentSceneId(), getPendingTarget(), null);
		}
	}

	protected void fetchBonusData() {
		boolean result;
		if (isSessionReady()) {
			Bundle bundle = new Bundle();
			bundle.putString("user_id", PreferenceHelper.getString(getContext(), "user_id", ""));
			bundle.putString("session_id", PreferenceHelper.getString(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString(getContext(), "session_key", ""));
			sendBundle(2049, bundle);
			return;
		}
		while (peekMessage() != null) {
			Message message = pollMessage();
			Bundle data = message.getData();
			switch (message.what) {
				case 1000:
					result = data.getBoolean("result");
					String error = data.getString("error");
					String payload = data.getString("data");
					if (!result) {
						this.errorInfo = ResponseParser.parseErrorInfo(payload);
						setNextScene(178);
						setErrorCode(toErrorCode(error));
						continue;
					} else {
						this.timedListData = ResponseParser.parseTimedList(payload);
						if (this.timedListData != null) {
							setNextScene(177);
						} else {
							setNextScene(178);
							setErrorCode(-1);
						}
					}
					break;
				case 1001:
					setNextScene(178);
					setErrorCode(-3);
					break;
				default:
					break;
			}
		}
	}

	protected void applyBonusData() {
		TimedList timedList = this.timedListData;
		GameData.store(timedList);
		// Earlier timed entries are cleared first, so after this the stored set is exactly this
		// reply's entries. An empty array leaves none.
		GameData.clearTimedEntries();
		for (int i = 0; i < timedList.entries.length; i++) {
			GameData.store(timedList.entries[i]);
		}
		// Advances the flag only from 1. A 0 stays 0 until a trophy has been applied.
		if (GameData.getInt(getContext(), "award_notice_flag") == 1) {
			GameData.putInt(getContext(), "award_notice_flag", 2);
		}
		setNextScene(179);
	}

	protected void startFriendRequest() {
		if (isSessionReady()) {
			setNextScene(getCurrentSceneId(), 6, null);
		}
	}

	protected void resetAwardId() {
		if (isSessionReady()) {
			AwardDialog dialog = AwardDialog.getInstance();
			this.awardId = -1;
			dialog.setListener(new AwardListListener(this));
			Engine.getInstance().prepareForDialog();
			sendCode(61);
		}
	}

	protected void showAwardWindow() {
		if (isSessionReady()) {
			AwardDetailDialog dialog = AwardDetailDialog.getInstance();
			dialog.getArguments().putInt("id", this.awardId);
			dialog.setListener(new AwardDetailListener(this));
			Engine.getInstance().prepareForDialog();
			sendCode(63);
		}
	}

	protected void fetchTrophyData() {
		boolean result;
		if (isSessionReady()) {
			// Precondition: the award record list has at least one entry, and its label is
			// non-null, since equals is called on it.
			this.awardId = ((IdLabelRecord) GameData.getAwardRecords().get(0)).id;
			String trophyClass = ((IdLabelRecord) GameData.getAwardRecords().get(0)).label;
			// Labels other than the three listed leave the tier at 0. Only the raw label is sent;
			// the tier stays local.
			this.pendingIndex = 0;
			if (trophyClass.equals("bronze")) {
				this.pendingIndex = 1;
			} else if (trophyClass.equals("silver")) {
				this.pendingIndex = 2;
			} else if (trophyClass.equals("gold")) {
				this.pendingIndex = 3;
			}
			Bundle bundle = new Bundle();
			bundle.putString("user_id", PreferenceHelper.getString(getContext(), "user_id", ""));
			bundle.putString("session_id", PreferenceHelper.getString(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString(getContext(), "session_key", ""));
			bundle.putInt("award_id", this.awardId);
			bundle.putString("trophy_class", trophyClass);
			sendBundle(2050, bundle);
			return;
		}
		while (peekMessage() != null) {
			Message message = pollMessage();
			Bundle data = message.getData();
			switch (message.what) {
				case 1000:
					result = data.getBoolean("result");
					String error = data.getString("error");
					String payload = data.getString("data");
					if (!result) {
						this.errorInfo = ResponseParser.parseErrorInfo(payload);
						setNextScene(183);
						setErrorCode(toErrorCode(error));
						continue;
					} else {
						this.cardData = ResponseParser.parseExploration(payload);
						if (this.cardData != null) {
							setNextScene(182);
						} else {
							setNextScene(183);
							setErrorCode(-1);
						}
					}
					break;
				case 1001:
					setNextScene(183);
					setErrorCode(-3);
					break;
				default:
					break;
			}
		}
	}

	protected void applyTrophyData() {
		Exploration exploration = this.cardData;
		GameData.store(exploration.townData);
		GameData.store(exploration.award);
		// rewards and unlockedItems must both be non-null arrays, though either may be empty.
		for (int i = 0; i < exploration.rewards.length; i++) {
			GameData.store(exploration.rewards[i]);
		}
		for (int i = 0; i < exploration.unlockedItems.length; i++) {
			GameData.store(exploration.unlockedItems[i]);
		}
		GameData.store(exploration.trophy);
		TownObject town = GameData.getTownObject();
		// the stored record never falls below the town's current values
		if (exploration.bestRecord.level < town.level) {
			exploration.bestRecord.level = town.level;
		}
		if (exploration.bestRecord.rank < town.rank) {
			exploration.bestRecord.rank = town.rank;
		}
		if (exploration.bestRecord.score < town.score) {
			exploration.bestRecord.score = town.score;
		}
		GameData.store(exploration.bestRecord);
		// award_notice_flag only moves forward: applyTrophyData raises 0 to 1, and applyBonusData
		// raises 1 to 2. Other values are left as they are.
		if (GameData.getInt(getContext(), "award_notice_flag") == 0) {
			GameData.putInt(getContext(), "award_notice_flag", 1);
		}
		// The fanfare plays only after everything is stored and the notice flag has been updated.
		SoundHelper.playSound(SoundIds.seFanfare);
		setNextScene(184);
	}

	protected void showRankWindow() {
		if (isSessionReady()) {
			// Shares RankShareResultListener-free data with showLevelWindow: both store
			// recruitingData and its reward. Only the listener differs.
			Recruiting recruiting = this.recruitingData;
			GameData.store(recruiting);
			GameData.store(recruiting.reward);
			MessageDialog dialog = MessageDialog.getInstance();
			dialog.setTitle(R.string.text_windowname_27);
			dialog.setMessage(R.string.text_window_149);
			dialog.setButtonType(1);
			dialog.setCancelable(true);
			dialog.setListener(new RankShareResultListener(this));
			Engine.getInstance().prepareForDialog();
			sendCode(3);
		}
	}

	protected void startRankRequest() {
		if (isSessionReady()) {
			setNextScene(getCurrentSceneId(), 127, null);
		}
	}

	protected void shareLevelToFacebook() {
		if (isSessionReady()) {
			if (Session.isLoggedIn()) {
				setNextScene(134);
			} else {
				sendBundle(5, getSceneArgs());
				Session.setCallback(new LevelShareLoginListener(this));
				sendCode(3014);
			}
		}
	}

	protected void shareLevelMessage() {
		// As in sendQuestMessage, SKIP_SHARE goes to 137, the failure scene of fetchLevelData.
		if (FeatureFlags.isEnabled(FeatureFlags.SKIP_SHARE)) {
			setNextScene(137);
		} else if (isSessionReady()) {
			TownObject town = GameData.getTownObject();
			// The level is boxed to fit the format argument array, and the town name follows it.
			String string = getContext().getString(R.string.text_gaibu_04, new Object[]{Integer.valueOf(town.level), town.name, "http://game.example/"});
			if (FeatureFlags.isEnabled(FeatureFlags.TEST_SHARE)) {
				string = "テスト投稿A - " + Utility.formatTime(GameData.getServerTime(), "yyyy/MM/dd HH:mm:ss");
			}
			Bundle bundle = new Bundle();
			bundle.putString("message", string);
			Session.setCallback(new LevelSharePostListener(this));
			sendBundle(3015, bundle);
		}
	}

	protected void fetchLevelData() {
		boolean result;
		if (isSessionReady()) {
			// The level sent is read from the town when the request is built, not from a cached
			// value.
			TownObject town = GameData.getTownObject();
			Bundle bundle = new Bundle();
			bundle.putString("user_id", PreferenceHelper.getString(getContext(), "user_id", ""));
			bundle.putString("session_id", PreferenceHelper.getString(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString(getContext(), "session_key", ""));
			bundle.putInt("level", town.level);
			bundle.putString("service", "facebook");
			sendBundle(2056, bundle);
			return;
		}
		while (peekMessage() != null) {
			Message message = pollMessage();
			Bundle data = message.getData();
			switch (message.what) {
				case 1000:
					result = data.getBoolean("result");
					String error = data.getString("error");
					String payload = data.getString("data");
					if (!result) {
						this.errorInfo = ResponseParser.parseErrorInfo(payload);
						setNextScene(137);
						setErrorCode(toErrorCode(error));
						continue;
					} else {
						this.recruitingData = ResponseParser.parseRecruiting(payload);
						if (this.recruitingData != null) {
							setNextScene(136);
						} else {
							setNextScene(137);
							setErrorCode(-1);
						}
					}
					break;
				case 1001:
					setNextScene(137);
					setErrorCode(-3);
					break;
				default:
					break;
			}
		}
	}

	protected void showLevelWindow() {
		if (isSessionReady()) {
			Recruiting recruiting = this.recruitingData;
			GameData.store(recruiting);
			GameData.store(recruiting.reward);
			MessageDialog dialog = MessageDialog.getInstance();
			dialog.setTitle(R.string.text_windowname_27);
			dialog.setMessage(R.string.text_window_148);
			dialog.setButtonType(1);
			dialog.setCancelable(true);
			dialog.setListener(new LevelShareResultListener(this));
			Engine.getInstance().prepareForDialog();
			sendCode(3);
		}
	}

	protected void startLevelRequest() {
		if (isSessionReady()) {
			setNextScene(getCurrentSceneId(), 127, null);
		}
	}

	protected void checkNewStage() {
		// Unlike the other steps, this one does its work only when isSessionReady() is false.
		if (!isSessionReady()) {
			boolean found = false;
			TownObject town = GameData.getTownObject();
			// This entry is added only while the queue is empty, so repeated calls at level 4
			// never queue it twice.
			if (GameData.getTownObject().level == 4 && GameData.findObject(1010, 1) != null && this.actionQueue.size() == 0) {
				this.actionQueue.addLast(new IconSelectListener(1, "text_windowname_87", "text_window_300"));
			}
			// A match needs type 5, a level equal to the town's (not at or below it), and either
			// no requirement (requiredId <= 0) or a cleared one. The first match stops the scan.
			for (BuildingDetail buildingDetail : GameTables.getBuildingDetails()) {
				if (buildingDetail.type == 5 && buildingDetail.level == town.level && (buildingDetail.requiredId <= 0 || GameData.isCleared(buildingDetail.requiredId, false))) {
					found = true;
					break;
				}
			}
			if (found) {
				setNextScene(148);
			} else {
				setNextScene(6);
			}
		}
	}

	protected void fetchItemData() {
		boolean result;
		if (isSessionReady()) {
			Bundle bundle = new Bundle();
			bundle.putString("user_id", PreferenceHelper.getString(getContext(), "user_id", ""));
			bundle.putString("session_id", PreferenceHelper.getString(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString(getContext(), "session_key", ""));
			sendBundle(2033, bundle);
			return;
		}
		while (peekMessage() != null) {
			Message message = pollMessage();
			Bundle data = message.getData();
			switch (message.what) {
				case 1000:
					result = data.getBoolean("result");
					String error = data.getString("error");
					String payload = data.getString("data");
					if (!result) {
						this.errorInfo = ResponseParser.parseErrorInfo(payload);
						setNextScene(141);
						setErrorCode(toErrorCode(error));
						continue;
					} else {
						this.cityBriefData = ResponseParser.parseCityBrief(payload);
						if (this.cityBriefData != null) {
							setNextScene(140);
						} else {
							setNextScene(141);
							setErrorCode(-1);
						}
					}
					break;
				case 1001:
					setNextScene(141);
					setErrorCode(-3);
					break;
				default:
					break;
			}
		}
	}

	protected void applyItemData() {
		CityBrief cityBrief = this.cityBriefData;
		GameData.store(cityBrief);
		GameData.clearCities();
		// Unlike applyAwardList, an empty entries array still moves on to 142.
		for (int i = 0; i < cityBrief.entries.length; i++) {
			GameData.store(cityBrief.entries[i]);
		}
		setNextScene(142);
	}
}
