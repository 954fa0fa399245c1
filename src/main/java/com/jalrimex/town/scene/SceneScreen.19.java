package com.jalrimex.town.scene;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import com.jalrimex.town.R;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.debug.FeatureFlags;
import com.jalrimex.town.data.Amount;
import com.jalrimex.town.data.BackgroundEntry;
import com.jalrimex.town.data.BoardMessage;
import com.jalrimex.town.data.Expedition;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Gift;
import com.jalrimex.town.data.ImageSync;
import com.jalrimex.town.data.Offset;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.Researching;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.SessionInfo;
import com.jalrimex.town.data.SoundIds;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.dialog.EventDetailDialog;
import com.jalrimex.town.dialog.EventInfoDialog;
import com.jalrimex.town.dialog.EventShareDialog;
import com.jalrimex.town.dialog.MailDetailDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.PagedListDialog;
import com.jalrimex.town.dialog.UserMessageDialog;
import com.jalrimex.town.dialog.WaitDialog;
import com.jalrimex.town.facebook.FacebookManager;
import com.jalrimex.town.social.TwitterManager;
import com.jalrimex.town.util.PreferenceStore;
import com.jalrimex.town.util.ResourceStrings;
import com.jalrimex.town.util.SoundPlayer;
import engine.framework.core.Engine;

public class SceneScreen extends BaseDialogScene {
	// Scene arguments
	public int selectedIndex = -1;
	public int pendingIndex = -1;
	public String friendId = null;
	public String friendName = null;
	public String eventId = null;
	public String boardUserId = null;
	public String message = null;
	// Parsed server responses
	public Profile errorInfo = null;
	public ImageSync bonusData2 = null;
	public Expedition crData = null;
	public Researching cvData = null;
	public Offset achievementData = null;
	public Amount agData = null;
	public Gift itemList = null;
	
	/**
	 * Same pattern as the other request methods: on the scene's first update, send the request and
	 * show the wait dialog. On each later update, drain the message queue. Message 1000 carries
	 * "result", "error" and "data". Message 1001 means no response, which leads to the error scene
	 * with extra -3.
	 */
	protected void fetchBoardEntry() {
		// Send the request on entry, then handle the responses on later updates
		if (isSceneNew()) {
			Bundle args = new Bundle();
			args.putString("user_id", PreferenceStore.getString2(getContext(), "user_id", ""));
			args.putString("session_id", PreferenceStore.getString2(getContext(), "session_id", ""));
			args.putString("session_key", PreferenceStore.getString2(getContext(), "session_key", ""));
			args.putString("board_user_id", boardUserId);
			args.putInt("index", selectedIndex);
			// selectedIndex is -1 unless a caller has set it, and that -1 is sent as it stands.
			sendBundle(2086, args);
			WaitDialog dlg = WaitDialog.getInstance();
			dlg.setTitle((String)null);
			dlg.setMessageId(R.string.text_progress_wait);
			dlg.setCancelable(false);
			sendCode(1);
			return;
		}
		
		// Every queued message is removed, including codes other than 1000 and 1001, which are
		// dropped.
		while (peekMessage() != null) {
			Message msg = pollMessage();
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 1000:
				{
					boolean result = bundle.getBoolean("result");
					String code = bundle.getString("error");
					String data = bundle.getString("data");
					if (result) {
						agData = ResponseParser.parseMaxRowOnly2(data);
						if (agData != null)
							setNextScene(571);
						else {
							setNextScene(572);
							// -1 marks a response that succeeded but could not be parsed. A server
							// failure instead passes the error code through resolveName.
							setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data);
						setNextScene(572);
						setExtra1(resolveName(code));
					}
					// Code 2 pairs with the code 1 sent along with the request. Methods that show
					// no wait dialog never send either code.
					sendCode(2);
				}
				break;
			case 1001:
				setNextScene(572);
				setExtra1(-3);
				sendCode(2);
				break;
			}
		}
	}
	
	/**
	 * agData is non-null only on the path that selects scene 571. If it is null here, reading
	 * data.amount throws.
	 */
	protected void removeBoardEntry() {
		Amount data = agData;
		GameData.applyAmount(data);
		GameData2.setScore(data.amount);
		setNextScene(558);
	}
	
	protected void reloadBoardEntry() {
		if (isSceneNew())
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
	}
	
	protected void confirmBoardDelete() {
		if (isSceneNew()) {
			MessageDialog dlg = MessageDialog.getInstance();
			// The result is dereferenced without a check, so selectedIndex must name an existing
			// entry.
			BoardMessage msg = GameData2.findStatById(selectedIndex);
			dlg.setTitleId(R.string.text_windowname_01);
			dlg.setMessage(getContext().getString(R.string.text_window_308, msg.name));
			dlg.setButtons(2);
			dlg.setCancelable(true);
			dlg.setListener(new ChoiceNavigateListener(this));
			Engine engine = Engine.getInstance();
			// The engine is paused before the dialog is requested. Every dialog opener in this
			// class follows this order.
			engine.pause();
			sendCode(3);
		}
	}
	
	protected void showBoardDeleteDone() {
		setNextScene(575);
	}
	
	protected void finishBoardAction() {
		setNextScene(558);
	}
	
	protected void reloadAfterDelete() {
		if (isSceneNew())
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
	}
	
	protected void confirmBlockUser() {
		if (isSceneNew()) {
			MessageDialog dlg = MessageDialog.getInstance();
			dlg.setTitleId(R.string.text_windowname_01);
			dlg.setMessageId(R.string.text_window_224);
			dlg.setButtons(2);
			dlg.setCancelable(true);
			dlg.setListener(new ConfirmReloadOption(this));
			Engine engine = Engine.getInstance();
			engine.pause();
			sendCode(3);
		}
	}
	
	protected void openUserChat() {
		if (isSceneNew()) {
			UserMessageDialog dlg = UserMessageDialog.getInstance();
			Bundle args = dlg.getArgs();
			TownObject townObj = GameData.getUserInfo();
			SessionInfo session = GameData.getSessionInfo();
			String userId = boardUserId;
			// boardUserId must be non-null because equals is called on it. For the user's own
			// session, when checkConditions fails, the chat dialog is skipped and scene 583 is
			// shown instead.
			if ((session != null) && (userId.equals(session.userId)) && (!GameData2.checkConditions(session.flags, session.mode))) {
				setNextScene(583);
			} else {
				// Recording the current scene lets the error and return paths come back here.
				setPendingTarget(getCurrentSceneId());
				String userName = null;
				// The own name comes from the user info. Otherwise the session's name is used, and
				// it stays null when there is no session.
				if (userId.equals(townObj.userId))
					userName = townObj.name;
				else
					if (session != null)
						userName = session.name;
				args.putString("user_id", userId);
				args.putString("name", userName);
				dlg.setListener(new MessageConfirmListener(this));
				Engine engine = Engine.getInstance();
				engine.pause();
				sendCode(150);
			}
		}
	}
	
	protected void sendBoardMessage() {
		if (isSceneNew()) {
			Bundle args = new Bundle();
			args.putString("user_id", PreferenceStore.getString2(getContext(), "user_id", ""));
			args.putString("session_id", PreferenceStore.getString2(getContext(), "session_id", ""));
			args.putString("session_key", PreferenceStore.getString2(getContext(), "session_key", ""));
			args.putString("board_user_id", boardUserId);
			args.putString("message", message);
			// The "message" field is sent as it is and cleared only after a successful send in
			// finishMailSend.
			sendBundle(2085, args);
			WaitDialog dlg = WaitDialog.getInstance();
			dlg.setTitle((String)null);
			dlg.setMessageId(R.string.text_progress_wait);
			dlg.setCancelable(false);
			sendCode(1);
			return;
		}
		
		while (peekMessage() != null) {
			Message msg = pollMessage();
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 1000:
				{
					boolean result = bundle.getBoolean("result");
					String code = bundle.getString("error");
					String data = bundle.getString("data");
					if (result) {
						achievementData = ResponseParser.parseMaxRowOnly(data);
						if (achievementData != null)
							setNextScene(580);
						else {
							setNextScene(581);
							setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data);
						setNextScene(581);
						setExtra1(resolveName(code));
					}
					sendCode(2);
				}
				break;
			case 1001:
				setNextScene(581);
				setExtra1(-3);
				sendCode(2);
				break;
			}
		}
	}
	
	protected void finishMailSend() {
		Offset data = achievementData;
		GameData.applyOffset(data);
		GameData2.setScore(data.offset);
		// Clearing the text stops the next send from reusing it.
		message = null;
		setNextScene(558);
	}
	
	protected void reloadMailSend() {
		if (isSceneNew())
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
	}
	
	protected void openMailMessage() {
		if (isSceneNew()) {
			MailDetailDialog dlg = MailDetailDialog.getInstance();
			Bundle args = dlg.getArgs();
			args.putBoolean("read_only", true);
			dlg.setListener(new ReturnListener(this));
			Engine engine = Engine.getInstance();
			engine.pause();
			sendCode(152);
		}
	}
	
	protected void confirmMailDelete() {
		if (isSceneNew()) {
			MessageDialog dlg = MessageDialog.getInstance();
			dlg.setTitleId(R.string.text_windowname_13);
			dlg.setMessageId(R.string.text_window_303);
			dlg.setButtons(1);
			dlg.setCancelable(true);
			dlg.setListener(new ReturnToMenuListener(this));
			Engine engine = Engine.getInstance();
			engine.pause();
			sendCode(3);
		}
	}
	
	protected void openEventEditor() {
		if (isSceneNew()) {
			PagedListDialog dlg = PagedListDialog.getInstance();
			Bundle args = dlg.getArgs();
			setPendingTarget(getCurrentSceneId());
			// The editor opens in update mode only when it is entered from scene 593 or 596.
			if ((getPreviousSceneId() == 593) || (getPreviousSceneId() == 596))
				args.putBoolean("update", true);
			dlg.setListener(new NameInputListener(this));
			Engine engine = Engine.getInstance();
			engine.pause();
			sendCode(211);
		}
	}

	protected void fetchItemList() {
		if (isSceneNew()) {
			PagedListDialog dlg = PagedListDialog.getInstance();
			Bundle args = dlg.getArgs();
			// The paging window is read from the list dialog's own args before args is rebound to
			// a fresh request bundle. The dialog's bundle itself is left unchanged.
			int offset = args.getInt("get_offset");
			int max = args.getInt("get_num");
			args = new Bundle();
			args.putString("user_id", PreferenceStore.getString2(getContext(), "user_id", ""));
			args.putString("session_id", PreferenceStore.getString2(getContext(), "session_id", ""));
			args.putString("session_key", PreferenceStore.getString2(getContext(), "session_key", ""));
			args.putInt("offset", offset);
			args.putInt("row_count", max);
			sendBundle(2128, args);
			return;
		}
		
		while (peekMessage() != null) {
			Message msg = pollMessage();
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 1000:
				{
					boolean result = bundle.getBoolean("result");
					String code = bundle.getString("error");
					String data = bundle.getString("data");
					if (result) {
						itemList = ResponseParser.parseFriendMaxRow2(data);
						if (itemList != null)
							setNextScene(586);
						else {
							setNextScene(587);
							setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data);
						setNextScene(587);
						setExtra1(resolveName(code));
					}
				}
				break;
			case 1001:
				setNextScene(587);
				setExtra1(-3);
				break;
			}
		}
	}

	protected void applyItemList3() {
		Gift data = itemList;
		GameData.applyGift(data);
		// Stats are reset first so the list holds only this page's items, not those of earlier
		// pages.
		GameData2.resetStats();
		GameData2.setScore(data.ticket);
		for (int i = 0; i < data.items.length; i ++)
			GameData2.addGiftItem(data.items[i]);
		// Control returns to whichever scene set the pending target, for example the editor scene
		// in openEventEditor.
		setNextScene(getPendingTarget());
	}
	
	protected void openItemPage() {
		if (isSceneNew()) {
			int target = getExtra1();
			// The retry listener keeps the same extra value that is shown in the dialog.
			createDefaultErrorDialog3(target, 6, new RetryListener(this, target));
		}
	}
	
	protected void fetchFriendList() {
		if (isSceneNew()) {
			Bundle args = new Bundle();
			args.putString("user_id", PreferenceStore.getString2(getContext(), "user_id", ""));
			args.putString("session_id", PreferenceStore.getString2(getContext(), "session_id", ""));
			args.putString("session_key", PreferenceStore.getString2(getContext(), "session_key", ""));
			args.putString("friend_id", friendId);
			sendBundle(2063, args);
			WaitDialog dlg = WaitDialog.getInstance();
			dlg.setTitle((String)null);
			dlg.setMessageId(R.string.text_progress_wait);
			dlg.setCancelable(false);
			sendCode(1);
			return;
		}
		
		while (peekMessage() != null) {
			Message msg = pollMessage();
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 1000:
				{
					boolean result = bundle.getBoolean("result");
					String code = bundle.getString("error");
					String data = bundle.getString("data");
					if (result) {
						bonusData2 = ResponseParser.parseFriendPresent(data);
						if (bonusData2 != null) {
							// An empty image list is routed to the error scene with code 1016.
							// applyFriendList reads images[0] and would fail on an empty array.
							if (bonusData2.images.length > 0)
								setNextScene(589);
							else {
								setNextScene(590);
								setExtra1(1016);
							}
						} else {
							setNextScene(590);
							setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data);
						setNextScene(590);
						setExtra1(resolveName(code));
					}
					sendCode(2);
				}
				break;
			case 1001:
				setNextScene(590);
				setExtra1(-3);
				sendCode(2);
				break;
			}
		}
	}
	
	protected void applyFriendList() {
		ImageSync data = bonusData2;
		GameData.applyImageSync(data);
		// Templates are cleared before adding so that no entries from an earlier list remain.
		GameData2.clearTemplates();
		for (int i = 0; i < data.images.length; i ++)
			GameData2.addImageEntry(data.images[i]);
		// The first image becomes the selected friend. confirmFriendRemove shows this name.
		friendId = data.images[0].id;
		friendName = data.images[0].name;
		setNextScene(591);
	}
	
	protected void reloadFriendList() {
		if (isSceneNew())
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
	}

	protected void confirmFriendRemove() {
		if (isSceneNew()) {
			MessageDialog dlg = MessageDialog.getInstance();
			dlg.setTitleId(R.string.text_windowname_01);
			dlg.setMessage(getContext().getString(R.string.text_window_308, friendName));
			dlg.setButtons(2);
			dlg.setCancelable(true);
			dlg.setListener(new DefaultFallbackListener(this));
			Engine engine = Engine.getInstance();
			engine.pause();
			sendCode(3);
		}
	}
	
	protected void loadEventDetail() {
		if (isSceneNew()) {
			EventDetailDialog dlg = EventDetailDialog.getInstance();
			dlg.getArgs().putString("event_id", eventId);
			dlg.setListener(new EventDetailListener(this));
			Engine engine = Engine.getInstance();
			engine.pause();
			sendCode(141);
		}
	}
	
	protected void loadEventInfo() {
		if (isSceneNew()) {
			EventInfoDialog dlg = EventInfoDialog.getInstance();
			dlg.getArgs().putString("event_id", eventId);
			dlg.setListener(new ReloadOption(this));
			Engine engine = Engine.getInstance();
			engine.pause();
			sendCode(143);
		}
	}
	
	protected void fetchEventDetail() {
		if (isSceneNew()) {
			Bundle args = new Bundle();
			args.putString("user_id", PreferenceStore.getString2(getContext(), "user_id", ""));
			args.putString("session_id", PreferenceStore.getString2(getContext(), "session_id", ""));
			args.putString("session_key", PreferenceStore.getString2(getContext(), "session_key", ""));
			args.putString("event_id", eventId);
			sendBundle(2078, args);
			return;
		}
		
		while (peekMessage() != null) {
			Message msg = pollMessage();
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 1000:
				{
					boolean result = bundle.getBoolean("result");
					String code = bundle.getString("error");
					String data = bundle.getString("data");
					if (result) {
						crData = ResponseParser.parseEventQuestReward(data);
						if (crData != null)
							setNextScene(539);
						else {
							setNextScene(540);
							setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data);
						setNextScene(540);
						setExtra1(resolveName(code));
					}
				}
				break;
			case 1001:
				setNextScene(540);
				setExtra1(-3);
				break;
			}
		}
	}
	
	protected void applyEventDetail() {
		Expedition data = crData;
		// Order: entry, plan, rewards, help items and extra are applied before the stats. The
		// stats are compared against the user info read afterwards.
		GameData.applyExpeditionEntry(data.entry);
		GameData.applyPlan(data.plan);
		for (int i = 0; i < data.rewards.length; i ++)
			GameData.applyRewardItem(data.rewards[i]);
		for (int i = 0; i < data.helpItems.length; i ++)
			GameData.applyHelpItem(data.helpItems[i]);
		GameData.applyExpeditionExtra(data.extra);
		TownObject townObj = GameData.getUserInfo();
		// Stats never drop below the user's current values
		if (data.stats.level < townObj.level)
			data.stats.level = townObj.level;
		if (data.stats.cost < townObj.cost)
			data.stats.cost = townObj.cost;
		if (data.stats.income < townObj.income)
			data.stats.income = townObj.income;
		GameData.applyExpeditionStats(data.stats);
		setNextScene(541);
	}
	
	protected void clearEventCache() {
		if (isSceneNew()) {
			// The harvest list is emptied before the error dialog is shown. The dialog then
			// returns to scene 6.
			GameData.getHarvestList().clear();
			createDefaultErrorDialog3(getExtra1(), 6, null);
		}
	}
	
	protected void shareEventTemp() {
		if (isSceneNew()) {
			EventShareDialog dlg = EventShareDialog.getInstance();
			Bundle args = dlg.getArgs();
			MainActivity main = MainActivity.getInstance();
			// Scene 539 is reached only after the event detail has loaded. The id is then saved
			// under "temp_id" so the share scenes can restore it whenever eventId is null.
			if (getPreviousSceneId() == 539)
				main.saveResumeString("temp_id", eventId);
			if (eventId == null)
				eventId = main.getResumeString("temp_id");
			args.putString("id", eventId);
			dlg.setListener(new TownPanelSix(this));
			Engine engine = Engine.getInstance();
			engine.pause();
			sendCode(145);
			SoundPlayer.playEffect(SoundIds.seFanfare);
		}
	}
	
	protected void loginTwitter() {
		if (isSceneNew()) {
			if (TwitterManager.isLoggedIn()) {
				setNextScene(543);
			} else {
				// The previous scene is recorded before login starts. The handler is set before
				// code 3011 so the login result reaches this scene.
				sendPairB(5, getPreviousSceneId());
				TwitterManager.setHandler(new TownPanelFive(this));
				sendCode(3011);
			}
		}
	}
	
	protected void shareEventToTwitter() {
		// The flag is checked on every update, not only on entry. While it is set, this goes
		// straight to 546, the same scene a failed link fetch leads to.
		if (FeatureFlags.isEnabled(FeatureFlags.blockFlag)) {
			setNextScene(546);
		} else {
			if (isSceneNew()) {
				MainActivity main = MainActivity.getInstance();
				Context context = getContext();
				if (eventId == null)
					eventId = main.getResumeString("temp_id");
				TownObject townObj = GameData.getUserInfo();
				// Neither lookup is null-checked, so eventId must name a known background whose
				// building exists.
				BackgroundEntry bg = GameTables.findBackgroundByName(eventId);
				String eventName = GameTables.findBuilding(bg.buildingId).name;
				eventName = ResourceStrings.getString(context, eventName);
				// This local shadows the "message" field, and the field is left unchanged.
				String message = context.getString(R.string.text_gaibu_10, eventName, townObj.userId,
						"http://game.example/");
				// The test flag replaces the whole post with a timestamped text built from the
				// play time.
				if (FeatureFlags.isEnabled(FeatureFlags.testPostFlag)) {
					long playtime = GameData.getPlayTime();
					message = "テスト投稿F - " + Utility.formatUnixTime(playtime, "yyyy/MM/dd HH:mm:ss");
				}
				Bundle args = new Bundle();
				args.putString("message", message);
				// The handler is set before the post request so the response comes back to this
				// scene.
				TwitterManager.setHandler(new TownCardSix(this));
				sendBundle(3012, args);
			}
		}
	}
		
	protected void fetchTwitterData() {
		if (isSceneNew()) {
			Bundle args = new Bundle();
			args.putString("user_id", PreferenceStore.getString2(getContext(), "user_id", ""));
			args.putString("session_id", PreferenceStore.getString2(getContext(), "session_id", ""));
			args.putString("session_key", PreferenceStore.getString2(getContext(), "session_key", ""));
			args.putString("event_id", eventId);
			// Twitter and Facebook share request 2079. Only "service" and the scenes chosen on the
			// result differ.
			args.putString("service", "twitter");
			sendBundle(2079, args);
			return;
		}

		while (peekMessage() != null) {
			Message msg = pollMessage();
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 1000:
				{
					boolean result = bundle.getBoolean("result");
					String code = bundle.getString("error");
					String data = bundle.getString("data");
					if (result) {
						cvData = ResponseParser.parseExternalLinkC(data);
						if (cvData != null)
							setNextScene(545);
						else {
							setNextScene(546);
							setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data);
						setNextScene(546);
						setExtra1(resolveName(code));
					}
				}
				break;
			case 1001:
				setNextScene(546);
				setExtra1(-3);
				break;
			}
		}
	}

	protected void confirmTwitterLink() {
		if (isSceneNew()) {
			Researching data = cvData;
			// The link result is applied to game data before the confirmation is shown, so closing
			// the dialog does not undo it.
			GameData.applyResearch(data);
			GameData.applyResearchState(data.state);
			MessageDialog dlg = MessageDialog.getInstance();
			dlg.setTitleId(R.string.text_windowname_27);
			dlg.setMessageId(R.string.text_window_149);
			dlg.setButtons(1);
			dlg.setCancelable(true);
			dlg.setListener(new TownCardFive(this));
			Engine engine = Engine.getInstance();
			engine.pause();
			sendCode(3);
		}
	}
		
	protected void reloadEventDetail() {
		if (isSceneNew())
			createDefaultErrorDialog3(getExtra1(), 541, null);
	}
	
	protected void loginFacebook() {
		if (isSceneNew()) {
			if (FacebookManager.isLoggedIn()) {
				setNextScene(548);
			} else {
				// This mirrors loginTwitter: the previous scene and the listener are set before
				// code 3014.
				sendPairB(5, getPreviousSceneId());
				FacebookManager.setListener(new CloseDialogOptionB(this));
				sendCode(3014);
			}
		}
	}
	
	protected void shareEventToFacebook() {
		// The same flag check as for Twitter applies. Here 551 is the failure scene.
		if (FeatureFlags.isEnabled(FeatureFlags.blockFlag)) {
			setNextScene(551);
		} else {
			if (isSceneNew()) {
				MainActivity main = MainActivity.getInstance();
				Context context = getContext();
				if (eventId == null)
					eventId = main.getResumeString("temp_id");
				TownObject townObj = GameData.getUserInfo();
				// eventId must resolve to a known background and building, because neither lookup
				// is null-checked.
				BackgroundEntry bg = GameTables.findBackgroundByName(eventId);
				String eventName = GameTables.findBuilding(bg.buildingId).name;
				eventName = ResourceStrings.getString(context, eventName);
				String message = context.getString(R.string.text_gaibu_11, eventName, townObj.userId,
						"http://game.example/");
				if (FeatureFlags.isEnabled(FeatureFlags.testPostFlag)) {
					long playtime = GameData.getPlayTime();
					message = "テスト投稿F - " + Utility.formatUnixTime(playtime, "yyyy/MM/dd HH:mm:ss");
				}
				Bundle args = new Bundle();
				args.putString("message", message);
				// The listener is set before request 3015 so the post result reaches this scene.
				FacebookManager.setListener(new CloseDialogOptionC(this));
				sendBundle(3015, args);
			}
		}
	}
	
	protected void fetchFacebookData() {
		if (isSceneNew()) {
			Bundle args = new Bundle();
			args.putString("user_id", PreferenceStore.getString2(getContext(), "user_id", ""));
			args.putString("session_id", PreferenceStore.getString2(getContext(), "session_id", ""));
			args.putString("session_key", PreferenceStore.getString2(getContext(), "session_key", ""));
			args.putString("event_id", eventId);
			args.putString("service", "facebook");
			sendBundle(2079, args);
			return;
		}

		while (peekMessage() != null) {
			Message msg = pollMessage();
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 1000:
				{
					boolean result = bundle.getBoolean("result");
					String code = bundle.getString("error");
					String data = bundle.getString("data");
					if (result) {
						cvData = ResponseParser.parseExternalLinkC(data);
						if (cvData != null)
							setNextScene(550);
						else {
							setNextScene(551);
							setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data);
						setNextScene(551);
						setExtra1(resolveName(code));
					}
				}
				break;
			case 1001:
				setNextScene(551);
				setExtra1(-3);
				break;
			}
		}
	}

	protected void confirmFacebookLink() {
		if (isSceneNew()) {
			Researching data = cvData;
			GameData.applyResearch(data);
			// The link result is applied before the dialog is shown, as in confirmTwitterLink.
			GameData.applyResearchState(data.state);
			MessageDialog dlg = MessageDialog.getInstance();
			dlg.setTitleId(R.string.text_windowname_27);
			dlg.setMessageId(R.string.text_window_148);
			dlg.setButtons(1);
			dlg.setCancelable(true);
			dlg.setListener(new FacebookLinkDoneListener(this));
			Engine engine = Engine.getInstance();
			engine.pause();
			sendCode(3);
		}
	}
	
}
