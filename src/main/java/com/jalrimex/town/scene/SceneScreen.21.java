package com.jalrimex.town.scene;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import com.jalrimex.town.R;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.common.SoundHelper;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.Clan;
import com.jalrimex.town.data.CountedList;
import com.jalrimex.town.data.EventInfo;
import com.jalrimex.town.data.FlagEntry;
import com.jalrimex.town.data.FullSync;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.GrowEvent;
import com.jalrimex.town.data.ItemInfo;
import com.jalrimex.town.data.Letter;
import com.jalrimex.town.data.NamedRecord;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.ShopEntry;
import com.jalrimex.town.data.SoundIds;
import com.jalrimex.town.data.Subscribe;
import com.jalrimex.town.data.TextEntry2;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.dialog.CropResultDialog;
import com.jalrimex.town.dialog.GrowEventConfirmDialog;
import com.jalrimex.town.dialog.GrowEventDialog;
import com.jalrimex.town.dialog.HappinessLevelDialog;
import com.jalrimex.town.dialog.LargeMessageDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.NoticeDialog;
import com.jalrimex.town.dialog.PremiumConfirmDialog;
import com.jalrimex.town.dialog.ProgressDialogController;
import com.jalrimex.town.dialog.RankingBonusDialog;
import com.jalrimex.town.dialog.RewardDialog;
import com.jalrimex.town.dialog.RewardDialog2;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.field.MainMenuLayer;
import framework.core.engine.Engine;
import java.util.Iterator;
import java.util.List;

/**
 * Scene step handlers. Each method runs once on scene entry (isSceneNew true) and again on later
 * ticks. Request methods send on entry and, on later ticks, drain every queued reply. The public
 * fields carry choices and parsed replies from one step to the next.
 */
public class SceneScreen extends BaseDialogScene {
	public int connectStage = -1;
	public int pendingIndex = -1;
	public int itemId2 = -1;
	public int endCode = -1;
	public int obtainType = -1;
	public int itemId = -1;
	public int quantity = 0;
	public String friendId = null;
	public String eventId = null;
	public String rewardId = null;
	public String message = null;
	public Profile errorInfo = null;
	public CountedList cachedDetail = null;
	public FullSync deleteResult = null;
	public Subscribe blockResult = null;
	public Clan coinRewardResponse = null;
	public Letter pendingUpgrade = null;
	public MainMenuLayer mapScene;
	public FieldLayer mapView;

	protected void requestEventAction() {
		if (!isSceneNew()) {
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle args = message.getData();
				switch (message.what) {
				// 1000 carries result, error and data. A parse that returns null goes to the
				// failure scene with extra value -1. A failed result stores the parsed error data
				// and uses resolveName(error) as the extra value.
				case 1000: {
					boolean result = args.getBoolean("result");
					String error = args.getString("error");
					String data = args.getString("data");
					if (result) {
						blockResult = ResponseParser.parseBaseOnly3(data);
						if (blockResult != null) {
							setNextScene(616);
						} else {
							setNextScene(617);
							setExtraValue1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data);
						setNextScene(617);
						int resId = resolveName(error);
						setExtraValue1(resId);
					}
					// Closes the progress state opened by sendCode(1) on entry; this request is
					// the only one here that shows a progress dialog.
					sendCode(2);
					break;
				}
				// 1001 reaches the failure scene with extra value -3 and no reply data.
				case 1001: {
					setNextScene(617);
					setExtraValue1(-3);
					sendCode(2);
					break;
				}
				}
			}
		} else {
			Bundle args = new Bundle();
			args.putString("user_id", PreferenceHelper.getString2(
					getContext(), "user_id", ""));
			args.putString("session_id", PreferenceHelper.getString2(
					getContext(), "session_id", ""));
			args.putString("session_key", PreferenceHelper.getString2(
					getContext(), "session_key", ""));
			args.putString("event_id", eventId);
			args.putString("target_user_id", friendId);
			args.putInt("item_id", itemId);
			args.putInt("item_num", quantity);
			args.putString("message", message);
			sendBundle(2116, args);
			ProgressDialogController dialog = ProgressDialogController
					.getInstance();
			dialog.setTitle((String) null);
			dialog.setMessageId(R.string.text_progress_wait);
			dialog.setCancelable(false);
			sendCode(1);
		}
	}
	/**
	 * Runs after a successful send: the subscribe result is applied before the dialog opens.
	 * friendId must match a record, or unit.name fails.
	 */
	protected void showItemUseDialog2() {
		if (isSceneNew()) {
			GameData.applySubscribe(blockResult);
			Context context = getContext();
			MessageDialog dialog = MessageDialog.getInstance();
			ItemInfo item = GameTables.getItem(itemId);
			String itemName = TextureLoader.getString(context, item.label);
			int num = quantity;
			String message = null;
			NamedRecord unit = GameData2.findItemByName(friendId);
			// Items 12 and 14 have their own texts without the item name; every other item uses
			// the generic text that includes the name.
			if (itemId == 12) {
				message = context.getString(R.string.text_window_268,
						unit.name, Integer.valueOf(num));
			} else if (itemId == 14) {
				message = context.getString(R.string.text_window_345,
						unit.name, Integer.valueOf(num));
			} else {
				message = context.getString(R.string.text_window_251,
						unit.name, itemName, Integer.valueOf(num));
			}
			dialog.setTitleId(R.string.text_windowname_69);
			dialog.setMessage(message);
			dialog.setButtons(1);
			dialog.setCancelable(true);
			dialog.setListener(new ItemSentListener(this));
			Engine.getRunner().lockInput();
			sendCode(3);
		}
	}
	protected void returnToPendingScene() {
		if (isSceneNew()) {
			showErrorDialog(getExtra1(), getPendingTarget(), null);
		}
	}
	protected void requestMapData() {
		if (!isSceneNew()) {
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle args = message.getData();
				switch (message.what) {
				case 1000: {
					boolean result = args.getBoolean("result");
					String error = args.getString("error");
					String data = args.getString("data");
					if (result) {
						cachedDetail = ResponseParser
								.parseBaseBuildingAlt(data);
						if (cachedDetail != null) {
							setNextScene(671);
						} else {
							setNextScene(672);
							setExtraValue1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data);
						setNextScene(672);
						int resId = resolveName(error);
						setExtraValue1(resId);
					}
					break;
				}
				case 1001: {
					setNextScene(672);
					setExtraValue1(-3);
					break;
				}
				}
			}
		} else {
			Bundle args = new Bundle();
			args.putString("user_id", PreferenceHelper.getString2(
					getContext(), "user_id", ""));
			args.putString("session_id", PreferenceHelper.getString2(
					getContext(), "session_id", ""));
			args.putString("session_key", PreferenceHelper.getString2(
					getContext(), "session_key", ""));
			args.putInt("map_index", GameData.getCurrentSlot());
			sendBundle(2111, args);
		}
	}
	protected void applyMapData2() {
		CountedList map = cachedDetail;
		GameData.applySummaryHeader(map.header);
		// A negative count means no tile to select. The item must be looked up before
		// removeItemById, because its position is lost once it is removed.
		if (map.count >= 0) {
			mapView.setSelectedTile(
					GameData.findItemById(map.count).posX,
					GameData.findItemById(map.count).posY);
			GameData.removeItemById(map.count);
		}
		for (int xyobj = 0; xyobj < map.entries.length; xyobj++) {
			GameData.applyRecord(map.entries[xyobj]);
		}
		for (int xyobj = 0; xyobj < map.extras.length; xyobj++) {
			GameData.applyRecord(map.extras[xyobj]);
		}
		for (int xyobj = 0; xyobj < map.chunks.length; xyobj++) {
			GameData.applyRecord(map.chunks[xyobj]);
		}
		GameData.applySummary(map.summary);
		TownObject userinfo = GameData.getUserInfo();
		// never lower the limits below the user's current values
		if (map.limits.level < userinfo.level) {
			map.limits.level = userinfo.level;
		}
		if (map.limits.cost < userinfo.cost) {
			map.limits.cost = userinfo.cost;
		}
		if (map.limits.income < userinfo.income) {
			map.limits.income = userinfo.income;
		}
		// The parsed limits are raised in place before being applied. Example: limits.cost 100
		// with a user cost of 150 applies 150, while a limit of 200 stays 200.
		GameData.applyLimits(map.limits);
		mapView.redrawBuilding2();
		SoundHelper.playEffect(SoundIds.seFanfare);
		setNextScene(673);
	}
	/**
	 * The events list is emptied before the error dialog, which then leads to scene 6.
	 */
	protected void clearGameAndReset() {
		if (isSceneNew()) {
			GameData.getGameState().events.clear();
			int target = getExtra1();
			showErrorDialog(target, 6, null);
		}
	}
	protected void showRankList() {
		if (isSceneNew()) {
			RankingBonusDialog dialog = RankingBonusDialog.getInstance();
			dialog.getArgs().putString("event_id", eventId);
			dialog.setListener(new RankingBonusListener(this));
			Engine.getRunner().lockInput();
			sendCode(196);
		}
	}
	protected void showEventDialog() {
		if (isSceneNew()) {
			CropResultDialog dialog = CropResultDialog.getInstance();
			Bundle args = dialog.getArgs();
			// The current scene is saved so that applyProfileData can return here after the page
			// loads.
			setPendingTarget(getCurrentSceneId());
			args.putString("event_id", eventId);
			dialog.setListener(new EventRankingListener(this));
			Engine.getRunner().lockInput();
			sendCode(200);
		}
	}
	protected void requestEventPage() {
		if (!isSceneNew()) {
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle args = message.getData();
				switch (message.what) {
				case 1000: {
					boolean result = args.getBoolean("result");
					String error = args.getString("error");
					String data = args.getString("data");
					if (result) {
						deleteResult = ResponseParser
								.parseRankingEventUsers(data);
						if (deleteResult != null) {
							setNextScene(676);
						} else {
							setNextScene(677);
							setExtraValue1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data);
						setNextScene(677);
						int resId = resolveName(error);
						setExtraValue1(resId);
					}
					break;
				}
				case 1001: {
					setNextScene(677);
					setExtraValue1(-3);
					break;
				}
				}
			}
		} else {
			CropResultDialog dialog = CropResultDialog
					.getInstance();
			EventInfo activity = GameData.findActivityByKey(eventId);
			Bundle args = dialog.getArgs();
			// Offset and row count come from the ranking dialog's own args; a missing key reads as
			// 0.
			int minRank = args.getInt("get_offset");
			int numRanks = args.getInt("get_num");
			String eventKey = null;
			// The event key exists only for events of count 5, which are TextEntry2; for any other
			// event, or none, a null event_id is sent.
			if (activity != null && activity.count == 5) {
				TextEntry2 entry = (TextEntry2) activity;
				eventKey = entry.text.value;
			}
			Bundle args2 = new Bundle();
			args2.putString("user_id", PreferenceHelper.getString2(
					getContext(), "user_id", ""));
			args2.putString("session_id", PreferenceHelper.getString2(
					getContext(), "session_id", ""));
			args2.putString("session_key", PreferenceHelper.getString2(
					getContext(), "session_key", ""));
			args2.putString("event_id", eventKey);
			args2.putInt("offset", minRank);
			args2.putInt("row_count", numRanks);
			sendBundle(2114, args2);
		}
	}
	protected void applyProfileData() {
		// GameData2 is reset before the counter, the limit and the lists are filled, so nothing
		// from an earlier page survives. Event infos are cleared after the tasks and before the
		// partners are added.
		FullSync p = deleteResult;
		GameData.applySummary2(p);
		GameData2.reset();
		GameData2.setCounter(p.userId);
		GameData2.setLimit(p.coins);
		for (int i = 0; i < p.quests.length; i++) {
			GameData2.addTaskEntry(p.quests[i]);
		}
		GameData2.clearEventInfos();
		for (int i = 0; i < p.armies.length; i++) {
			GameData2
					.addPartnerEntry(p.armies[i]);
		}
		for (int i = 0; i < p.rewards.length; i++) {
			GameData2
					.addSlotEntry(p.rewards[i]);
		}
		for (int i = 0; i < p.buildings.length; i++) {
			GameData.applyRecord(p.buildings[i]);
		}
		// After the data is applied, the scene returns to the target saved when the event dialog
		// opened.
		sendCode(202);
		setNextScene(getPendingTarget());
	}
	/**
	 * Failure path of the page request: it resets GameData2 and sends 202 like the success path,
	 * then shows the error and returns to the pending target.
	 */
	protected void refreshWithRetry() {
		if (isSceneNew()) {
			GameData2.reset();
			sendCode(202);
			int target = getExtra1();
			showErrorDialog(target, getPendingTarget(), null);
		}
	}
	protected void displayEventName() {
		if (isSceneNew()) {
			LargeMessageDialog dialog = LargeMessageDialog.getInstance();
			EventInfo activity = GameData.findActivityByKey(eventId);
			String message;
			// Only events of count 5 are TextEntry2; any other event, or none, shows an empty
			// message.
			if (activity != null && activity.count == 5) {
				TextEntry2 entry = (TextEntry2) activity;
				message = TextureLoader.getString(getContext(),
						entry.detail.description);
			} else {
				message = "";
			}
			dialog.setTitleId(R.string.text_windowname_80);
			dialog.setMessage(message);
			dialog.setButtons(1);
			dialog.setCancelable(true);
			dialog.setListener(new EventNameListener(this));
			Engine.getRunner().lockInput();
			sendCode(5);
		}
	}
	/**
	 * Enters visit mode for friendId; pending scene 6 is set last, after the visit target is in
	 * place.
	 */
	protected void visitRankingUser() {
		MainActivity activity = MainActivity.getInstance();
		activity.setVisitMode(true);
		activity.setVisitUserId(friendId);
		activity.setPendingScene(6);
	}
	protected void requestRankingReward() {
		if (!isSceneNew()) {
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle args = message.getData();
				switch (message.what) {
				case 1000: {
					boolean result = args.getBoolean("result");
					String error = args.getString("error");
					String data = args.getString("data");
					if (result) {
						coinRewardResponse = ResponseParser
								.parseEventReward(data);
						if (coinRewardResponse != null) {
							// A reward response with no reward entries goes to the plain message
							// scene (682); otherwise it goes to the list scene (681).
							if (coinRewardResponse.rewards.length <= 0) {
								setNextScene(682);
							} else {
								setNextScene(681);
							}
						} else {
							setNextScene(683);
							setExtraValue1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data);
						setNextScene(683);
						int resId = resolveName(error);
						setExtraValue1(resId);
					}
					break;
				}
				case 1001: {
					setNextScene(683);
					setExtraValue1(-3);
					break;
				}
				}
			}
		} else {
			Bundle args = new Bundle();
			args.putString("user_id", PreferenceHelper.getString2(
					getContext(), "user_id", ""));
			args.putString("session_id", PreferenceHelper.getString2(
					getContext(), "session_id", ""));
			args.putString("session_key", PreferenceHelper.getString2(
					getContext(), "session_key", ""));
			args.putString("event_id", eventId);
			sendBundle(2119, args);
		}
	}
	/**
	 * Rewards and bonuses are applied to the game data before the dialog is built, so the dialog
	 * shows values that are already counted.
	 */
	protected void showRewardList() {
		if (isSceneNew()) {
			Clan reward = coinRewardResponse;
			GameData.applyClanResult(reward);
			for (int i = 0; i < reward.rewards.length; i++) {
				GameData.applyReward(reward.rewards[i]);
			}
			for (int i = 0; i < reward.bonuses.length; i++) {
				GameData.applyRewardBonus(reward.bonuses[i]);
			}
			Context context = getContext();
			RewardDialog dialog = RewardDialog.getInstance();
			dialog.setTitleId(R.string.text_windowname_79);
			// An amount of 0 or less uses the text without a number.
			if (reward.amount > 0L) {
				dialog.setMessage(context.getString(R.string.text_window_270,
						Long.valueOf(reward.amount)));
			} else {
				dialog.setMessage(context.getString(R.string.text_window_284));
			}
			dialog.clearItems();
			for (int i = 0; i < reward.rewards.length; i++) {
				dialog.addItem(reward.rewards[i]);
			}
			dialog.setListener(new RewardListListener(this));
			Engine.getRunner().lockInput();
			sendCode(198);
		}
	}
	/**
	 * Same application of rewards as showRewardList, but shown as a plain message because there
	 * are no items to list.
	 */
	protected void showRewardMessage() {
		if (isSceneNew()) {
			Clan reward = coinRewardResponse;
			GameData.applyClanResult(reward);
			for (int i = 0; i < reward.rewards.length; i++) {
				GameData.applyReward(reward.rewards[i]);
			}
			for (int i = 0; i < reward.bonuses.length; i++) {
				GameData.applyRewardBonus(reward.bonuses[i]);
			}
			Context context = getContext();
			MessageDialog dialog = MessageDialog.getInstance();
			dialog.setTitleId(R.string.text_windowname_79);
			if (reward.amount > 0L) {
				dialog.setMessage(context.getString(R.string.text_window_270,
						Long.valueOf(reward.amount)));
			} else {
				dialog.setMessage(context.getString(R.string.text_window_284));
			}
			dialog.setButtons(1);
			dialog.setCancelable(true);
			dialog.setListener(new RewardMessageListener(this));
			Engine.getRunner().lockInput();
			sendCode(3);
		}
	}
	protected void clearEventsAfterReward() {
		if (isSceneNew()) {
			GameData.getGameState().events.clear();
			showErrorDialog(getExtra1(), 6, null);
		}
	}
	protected void requestRewardLetter() {
		if (!isSceneNew()) {
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle args = message.getData();
				switch (message.what) {
				case 1000: {
					boolean result = args.getBoolean("result");
					String error = args.getString("error");
					String data = args.getString("data");
					if (result) {
						pendingUpgrade = ResponseParser
								.parseRewardLetter(data);
						if (pendingUpgrade != null) {
							setNextScene(685);
						} else {
							setNextScene(686);
							setExtraValue1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data);
						setNextScene(686);
						int resId = resolveName(error);
						setExtraValue1(resId);
					}
					break;
				}
				case 1001: {
					setNextScene(686);
					setExtraValue1(-3);
					break;
				}
				}
			}
		} else {
			Bundle args = new Bundle();
			args.putString("user_id", PreferenceHelper.getString2(
					getContext(), "user_id", ""));
			args.putString("session_id", PreferenceHelper.getString2(
					getContext(), "session_id", ""));
			args.putString("session_key", PreferenceHelper.getString2(
					getContext(), "session_key", ""));
			args.putString("event_id", eventId);
			args.putString("reward_id", rewardId);
			sendBundle(2121, args);
		}
	}
	/**
	 * Every reward and bonus is applied, but the dialog shows only the first reward; a letter with
	 * no rewards shows none.
	 */
	protected void showRewardLetter() {
		if (isSceneNew()) {
			Letter letter = pendingUpgrade;
			GameData.applyLetter(letter);
			for (int i = 0; i < letter.rewards.length; i++) {
				GameData.applyReward(letter.rewards[i]);
			}
			for (int i = 0; i < letter.bonuses.length; i++) {
				GameData.applyRewardBonus(letter.bonuses[i]);
			}
			Context context = getContext();
			RewardDialog2 dialog = RewardDialog2.getInstance();
			dialog.setTitle(TextureLoader.getString(context, letter.title));
			dialog.setMessage(TextureLoader.getString(context, letter.body));
			if (letter.rewards.length > 0) {
				dialog.setItem(letter.rewards[0]);
			}
			dialog.setListener(new RewardLetterListener(this));
			Engine.getRunner().lockInput();
			sendCode(207);
		}
	}
	protected void clearEventsAfterLetter() {
		if (isSceneNew()) {
			GameData.getGameState().events.clear();
			showErrorDialog(getExtra1(), 6, null);
		}
	}
	protected void showHappinessLevelUp() {
		if (isSceneNew()) {
			Context context = getContext();
			HappinessLevelDialog dialog = HappinessLevelDialog.getInstance();
			Bundle args = dialog.getArgs();
			// The stored level defaults to 1. It is saved already raised before the dialog shows.
			// Example: stored 2 saves and shows 3.
			int level = GameData.getIntValue(context, "happiness_level", 1);
			// When no raise is allowed, the scene goes straight to 6 and no dialog opens.
			if (!canRaiseHappiness()) {
				setNextScene(6);
			} else {
				GameData.putIntValue(context, "happiness_level", level + 1);
				level++;
				args.putInt("level", level);
				dialog.setListener(new HappinessLevelListener(this));
				Engine.getRunner().lockInput();
				SoundHelper.playEffect(SoundIds.seFanfare);
				sendCode(235);
			}
		}
	}
	protected void showNoticeDialog() {
		if (isSceneNew()) {
			NoticeDialog.getInstance().setListener(new NoticeListener(this));
			Engine.getRunner().lockInput();
			sendCode(104);
		}
	}
	protected void setUnitItem() {
		if (isSceneNew()) {
			MainActivity activity = MainActivity.getInstance();
			// getInstance may yield null here, so the pending scene is set only when an activity
			// exists.
			if (activity != null) {
				activity.setPendingScene(8);
			}
		}
	}
	protected boolean checkFlagData2() {
		// Priority order matters: the first true condition picks the next scene and later checks
		// are skipped. Returns true when a scene was chosen; the final branch can still set scene
		// 690 yet returns false.
		boolean stageLock = GameData.getGameState().stageLocked;
		boolean ticket = GameData.getGameState().pendingAlert;
		boolean missionClear = GameData.getGameState().hasNotice;
		List calList = GameData.getCalendarList();
		List growthList = GameData.getGrowthList();
		List pending = GameData.getSeedList();
		TownObject userInfo = GameData.getUserInfo();
		DebugLog.info("GameScene", "checkFlagData()");
		boolean res;
		// The stage lock only counts while getStateA() is 4; otherwise the ticket and later checks
		// are tried.
		if (stageLock && getStateA() == 4) {
			setNextScene(345);
			res = true;
		} else if (ticket) {
			setNextScene(349);
			res = true;
		} else if (hasPendingReward()) {
			res = true;
		} else if (missionClear) {
			setNextScene(168);
			res = true;
		} else if (growthList.size() > 0) {
			setNextScene(153);
			res = true;
		} else if (userInfo.spriteWidth > 0) {
			setNextScene(139);
			res = true;
		} else {
			if (calList.size() > 0) {
				Iterator it = calList.iterator();
				while (it.hasNext()) {
					FlagEntry eventInfo = (FlagEntry) it.next();
					// the first entry above the user's level triggers the scene
					if (eventInfo.level > userInfo.level) {
						setNextScene(124);
						return true;
					}
				}
			}
			if (pending.size() > 0) {
				setNextScene(181);
				res = true;
			} else {
				if (canRaiseHappiness()) {
					setNextScene(690);
				}
				res = false;
			}
		}
		return res;
	}
	protected void displayGrowEventName() {
		if (isSceneNew()) {
			LargeMessageDialog dialog = LargeMessageDialog.getInstance();
			EventInfo activity = GameData.findActivityByKey(eventId);
			String message;
			// Only events of count 4 are GrowEvent; any other event, or none, shows an empty
			// message.
			if (activity != null && activity.count == 4) {
				GrowEvent entry = (GrowEvent) activity;
				message = TextureLoader.getString(getContext(),
						entry.detail.description);
			} else {
				message = "";
			}
			dialog.setTitleId(R.string.text_windowname_80);
			dialog.setMessage(message);
			dialog.setButtons(1);
			dialog.setCancelable(true);
			dialog.setListener(new GrowEventNameListener(this));
			Engine.getRunner().lockInput();
			sendCode(5);
		}
	}
	protected void visitEventUser() {
		MainActivity activity = MainActivity.getInstance();
		activity.setVisitMode(true);
		activity.setVisitUserId(friendId);
		activity.setPendingScene(6);
	}
	protected void showGrowEventDialog() {
		// The previous stage and item choices are cleared so the confirm dialog does not preselect
		// a stale one. The current scene is saved as the return target.
		if (isSceneNew()) {
			GrowEventDialog dialog = GrowEventDialog.getInstance();
			Bundle args = dialog.getArgs();
			EventInfo current = GameData.getCurrentEvent();
			mapScene.setMenuEnabled(false);
			eventId = current != null ? current.eventId : null;
			connectStage = -1;
			itemId = -1;
			setPendingTarget(getCurrentSceneId());
			args.putString("event_id", eventId);
			// Coming from scene 662, the dialog is told to refresh its content.
			if (getPreviousSceneId() == 662) {
				args.putBoolean("update", true);
			}
			dialog.setListener(new GrowEventListener(this));
			Engine.getRunner().lockInput();
			sendCode(188);
		}
	}
	protected void showGrowEventConfirmDialog() {
		if (isSceneNew()) {
			GrowEventConfirmDialog dialog = GrowEventConfirmDialog.getInstance();
			Bundle args = dialog.getArgs();
			// Returns to the scene that opened this one, not to this scene.
			setPendingTarget(getPreviousSceneId());
			args.putString("event_id", eventId);
			// A chosen stage takes precedence over a chosen item; when both are -1, nothing is
			// preselected.
			if (connectStage >= 0) {
				dialog.selectStage(connectStage);
			} else if (itemId >= 0) {
				dialog.selectItem(itemId);
			}
			dialog.setListener(new GrowEventConfirmListener(this));
			Engine.getRunner().lockInput();
			sendCode(190);
		}
	}
	protected void showCoinUseConfirm() {
		if (isSceneNew()) {
			PremiumConfirmDialog dialog = PremiumConfirmDialog.getInstance();
			Bundle args = dialog.getArgs();
			// connectStage is used here as the shop entry index; it must be a valid entry, or
			// price cannot be read.
			ShopEntry entry = GameTables.getShopEntry(connectStage);
			args.putLong("coin_use", entry.price);
			dialog.setTitleId(R.string.text_windowname_01);
			dialog.setMessage(String.format(getContext().getString(
					R.string.text_window_100), Integer.valueOf(entry.price)));
			dialog.setCancelable(true);
			dialog.setListener(new CoinUseListener(this));
			Engine.getRunner().lockInput();
			sendCode(41);
		}
	}
}
