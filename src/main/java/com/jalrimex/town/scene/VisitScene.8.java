package com.jalrimex.town.scene;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.jalrimex.town.R;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.data.Ack;
import com.jalrimex.town.data.Broadcast;
import com.jalrimex.town.data.ErrorInfo;
import com.jalrimex.town.data.FriendMessage;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.data.LevelRecord;
import com.jalrimex.town.data.MapEntry;
import com.jalrimex.town.data.MapSync;
import com.jalrimex.town.data.NamedRecord;
import com.jalrimex.town.data.NamedValueRecord;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Village;
import com.jalrimex.town.dialog.EventCropDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.ProgressDialogController;
import com.jalrimex.town.dialog.RewardDialog2;
import com.jalrimex.town.dialog.TermsDialog2;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.field.LoginLayer;
import com.jalrimex.town.field.VisitMenuLayer;
import com.jalrimex.town.dialog2.FriendPresentModule;
import com.jalrimex.town.dialog2.MessageInputModule;
import com.jalrimex.town.util.PreferenceUtil;
import com.jalrimex.town.util.ResourceUtil;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Visit flow for another player's town. Each method is one scene step that runs once per frame.
 * Work that must happen once is guarded by isSceneNew(), and later frames only poll. The public
 * fields carry state between steps and across the shared dialog modules.
 */
public class VisitScene extends BaseDialogScene {
	public int itemId = -1;
	public int friendCount = -1;
	public String extraInfo = null;
	public LoginLayer friendDialog;
	public int pageIndex = -1;
	
	public int mode = 0;
	public int pendingIndex = -1;
	public String targetUserId = null;
	public String friendName = null;
	
	public int friendLevel = 0;
	public int lastErrorCode = -1;
	public String eventId = null;
	public String message = null;
	
	public VisitMenuLayer eventPanel;
	public FieldLayer cameraNode;
	public boolean dataLoaded = false;
	public ErrorInfo lastError = null;
	public Village favoriteResult = null;
	public Ack presentInfo = null;
	public Broadcast cropReport = null;
	public MapSync historyResult = null;
	
	protected void refreshFromRecord() {
		// friendCount holds the slot id used for this lookup and is then overwritten with the
		// friend id. Calling this again would look up by the friend id instead.
		FriendMessage friendMessage = GameData2.findSlotById(this.friendCount);
		this.friendCount = friendMessage.friendId;
		this.targetUserId = friendMessage.userId;
		this.friendName = friendMessage.userName;
		this.friendLevel = friendMessage.level;
		switch (friendMessage.kind) {
			default:
				break;
			case 10:
			case 11:
				if (!friendMessage.flagged && this.mode == 9) {
					setNextScene(173);
				}
				break;
			case 12:
			case 13:
				if (this.mode == 9) {
					setNextScene(182);
				} else if (this.mode == 10) {
					setNextScene(171);
				}
				break;
			case 8:
			case 14:
				if (!friendMessage.flagged) {
					if (this.mode == 9) {
						setNextScene(173);
					}
				} else if (this.mode == 9) {
					setNextScene(176);
				} else if (this.mode == 10) {
					setNextScene(171);
				}
				break;
		}
		// Only modes 9 and 10 pick a scene in the switch. Any other mode or kind, or a case whose
		// conditions fail, falls back to the pending target.
		if (getNextSceneId() == 0) {
			setNextScene(getPendingTarget());
		}
	}

	protected void syncDialogState() {
		MessageInputModule messageModule =
				MessageInputModule.getInstance();
		// Fields are copied into the shared module only on the first frame. Later frames just
		// advance it.
		if (isSceneNew()) {
			messageModule.bindScene(this);
			messageModule.userId = this.targetUserId;
			messageModule.userName = this.friendName;
			messageModule.message = this.message;
			messageModule.retryCount = this.friendLevel;
			messageModule.lastError = this.eventId;
			messageModule.reportId = this.friendCount;
			messageModule.mode = 2;
		}
		messageModule.update(0.0F);
		// A nonzero action means the module finished. Its edited fields are copied back before
		// reset(), so the values survive the reset.
		if (messageModule.getLastAction() != 0) {
			switch (messageModule.getLastAction()) {
				case 2:
					setNextScene(172);
					break;
				case -1:
					setNextScene(197);
					break;
				default:
					setNextScene(getPendingTarget());
			}
			this.targetUserId = messageModule.userId;
			this.friendName = messageModule.userName;
			this.friendLevel = messageModule.retryCount;
			this.message = messageModule.message;
			this.eventId = messageModule.lastError;
			this.friendCount = messageModule.reportId;
			messageModule.reset();
		}
	}

	protected void showReportConfirm() {
		if (isSceneNew()) {
			Context context = getContext();
			MessageDialog messageDialog =
					MessageDialog.getInstance();
			messageDialog.setTitleId(R.string.text_windowname_102);
			messageDialog.setMessage(context.getString(R.string.text_window_341,
					new Object[] { this.friendName }));
			messageDialog.setButtons(1);
			messageDialog.setCancelable(true);
			messageDialog.setListener(new CloseListener2(this));
			a.a.f.b.f()
					.m();
			sendCode(3);
		}
	}

	protected void handleReportResponse() {
		if (isSceneNew()) {
			// Credentials come from preferences and default to an empty string when missing.
			Bundle bundle = new Bundle();
			bundle.putString("user_id",
					PreferenceUtil.getString(getContext(), "user_id", ""));
			bundle.putString("session_id",
					PreferenceUtil.getString(getContext(), "session_id", ""));
			bundle.putString("session_key",
					PreferenceUtil.getString(getContext(), "session_key", ""));
			bundle.putInt("report_id", this.friendCount);
			sendBundle(2125, bundle);
			ProgressDialogController progressDialog =
					ProgressDialogController.getInstance();
			progressDialog.setTitle((String) null);
			progressDialog.setMessageId(R.string.text_progress_wait);
			progressDialog.setCancelable(false);
			sendCode(1);
		} else {
			// Handle the queued server responses
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle bundle = message.getData();
				switch (message.what) {
					default:
						break;
					case 1000:
						boolean result = bundle
								.getBoolean("result");
						String errorText = bundle
								.getString("error");
						String payload = bundle
								.getString("data");
						if (result) {
							this.cropReport = 
									ResponseParser.parseRewardMessageOptional2(payload);
							if (this.cropReport != null) {
								setNextScene(174);
							} else {
								setNextScene(175);
								// A successful result whose payload did not parse uses error code
								// -1.
								setExtra1(
										-1);
							}
						} else {
							setNextScene(175);
							setExtra1(resolveName(errorText));
						}
						// sendCode(2) follows the sendCode(1) sent with the progress dialog, so it
						// is sent once a response is handled.
						sendCode(2);
						break;
					case 1001:
						setNextScene(175);
						// Message 1001 carries no payload and uses error code -3.
						setExtra1(-3);
						sendCode(2);
						break;
				}
			}
		}
	}

	protected void showEventDetailDialog() {
		if (isSceneNew()) {
			Broadcast cropReport = this.cropReport;
			// The reward is applied to game data before the dialog opens, so closing the dialog
			// cannot skip it.
			GameData.applyBroadcast(cropReport);
			for (int i = 0; i < cropReport.cards.length; i++) {
				GameData.applyAttachment(cropReport.cards[i]);
			}
			for (int i = 0; i < cropReport.rewardItems.length; i++) {
				GameData.applyResource(cropReport.rewardItems[i]);
			}
			for (int i = 0; i < cropReport.effects.length; i++) {
				GameData.applyExtra(cropReport.effects[i]);
			}
			Context context = getContext();
			RewardDialog2 rewardDialog =
					RewardDialog2.getInstance();
			// When the report has no keys, fixed resource names are used for the title and
			// message.
			String s = cropReport.titleKey != null ? cropReport.titleKey
					: "text_windowname_19";
			String s1 = cropReport.messageKey != null ? cropReport.messageKey
					: "text_window_288";
			rewardDialog
					.setTitle(ResourceUtil.getString(context, s));
			rewardDialog
					.setMessage(ResourceUtil.getString(context, s1));
			// Only the first card is shown, and a report with no cards shows none.
			if (cropReport.cards.length > 0) {
				rewardDialog.setReward(cropReport.cards[0]);
			}
			rewardDialog.setListener(new FlagCloseListener(this));
			a.a.f.b.f().m();
			sendCode(207);
		}
	}

	protected void finishCurrentStep() {
		if (isSceneNew()) {
			// Shows the stored error code, then returns to the pending target.
			createErrorDialog(getExtra1(), getPendingTarget(), null);
		}
	}

	protected void syncBattleState() {
		FriendPresentModule friendPresentModule =
				FriendPresentModule.getInstance();
		if (isSceneNew()) {
			int i = checkRequirement(targetUserId);
			// A failed requirement check leaves the module unbound this frame and goes straight to
			// scene 177 with the check's code.
			if (i != 0) {
				setExtra1(i);
				setNextScene(177);
				return;
			}
			friendPresentModule.bindScene(this);
			friendPresentModule.targetUserId = this.targetUserId;
			friendPresentModule.friendName = this.friendName;
			friendPresentModule.flag = this.friendLevel;
			friendPresentModule.itemNum = mode;
			friendPresentModule.itemId = this.itemId;
			friendPresentModule.message = this.message;
			friendPresentModule.eventId = this.eventId;
			friendPresentModule.reportId = this.friendCount;
			friendPresentModule.step =
					3;
		}
		friendPresentModule.update(0.0F);
		if (friendPresentModule.getLastAction() != 0) {
			switch (friendPresentModule.getLastAction()) {
				case 2:
					// dataLoaded marks that the event page must reload. openEventPage reads it and
					// then clears it.
					dataLoaded = true;
					setNextScene(getPendingTarget());
					break;
				case -1:
					setNextScene(197);
					break;
				default:
					setNextScene(getPendingTarget());
			}
			this.targetUserId = friendPresentModule.targetUserId;
			this.friendName = friendPresentModule.friendName;
			this.friendLevel = friendPresentModule.flag;
			mode = friendPresentModule.itemNum;
			this.itemId = friendPresentModule.itemId;
			this.message = friendPresentModule.message;
			this.eventId = friendPresentModule.eventId;
			this.friendCount = friendPresentModule.reportId;
			friendPresentModule.reset();
		}
	}

	protected void finishAfterSave() {
		if (isSceneNew()) {
			createErrorDialog(getExtra1(), getPendingTarget(), null);
		}
	}

	protected void showSelectionDialog2() {
		if (isSceneNew()) {
			MessageDialog messageDialog = MessageDialog.getInstance();
			Bundle bundle = EventCropDialog.getInstance().getArgs();
			int[] selectedInts = bundle.getIntArray("select_array");
			// An empty selection never reaches the server. It goes to scene 181 with code 25.
			if (selectedInts.length <= 0) {
				setExtra1(25);
				setNextScene(181);
			} else {
				messageDialog.setTitleId(R.string.text_windowname_01);
				messageDialog.setMessageId(R.string.text_window_307);
				messageDialog.setButtons(2);
				messageDialog.setCancelable(true);
				messageDialog
						.setListener(new ChoiceListener(this));
				a.a.f.b.f().m();
				sendCode(3);
			}
		}
	}

	protected void handleSelectionResponse() {
		if (isSceneNew()) {
			Bundle bundle = EventCropDialog
					.getInstance().getArgs();
			int[] selectedInts = bundle.getIntArray("select_array");
			Bundle msgBundle = new Bundle();
			msgBundle.putString("user_id",
					PreferenceUtil.getString(getContext(), "user_id", ""));
			msgBundle.putString("session_id",
					PreferenceUtil.getString(getContext(), "session_id", ""));
			msgBundle.putString("session_key",
					PreferenceUtil.getString(getContext(), "session_key", ""));
			msgBundle.putString("event_id", this.eventId);
			// The selected ids travel under the "report_id" key.
			msgBundle.putIntArray("report_id", selectedInts);
			sendBundle(2118, msgBundle);
			ProgressDialogController progressDialog =
					ProgressDialogController.getInstance();
			progressDialog.setTitle((String) null);
			progressDialog.setMessageId(R.string.text_progress_wait);
			progressDialog.setCancelable(false);
			sendCode(1);
		} else {
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle bundle1 = message.getData();
				switch (message.what) {
					default:
						break;
					case 1000:
						boolean result = bundle1
								.getBoolean("result");
						String errorText = bundle1
								.getString("error");
						String payload = bundle1
								.getString("data");
						if (result) {
							this.presentInfo = ResponseParser.parseBaseOnly5(payload);
							if (this.presentInfo != null) {
								setNextScene(180);
							} else {
								setNextScene(181);
								setExtra1(-1);
							}
						} else {
							this.lastError = ResponseParser.parseErrorData(payload);
							setNextScene(181);
							setExtra1(resolveName(errorText));
						}
						sendCode(2);
						break;
					case 1001:
						setNextScene(181);
						setExtra1(-3);
						sendCode(2);
						break;
				}
			}
		}
	}

	protected void consumeSelection() {
		if (isSceneNew()) {
			Bundle bundle = EventCropDialog
					.getInstance().getArgs();
			int[] selectedInts = bundle.getIntArray("select_array");
			Ack ack = presentInfo;
			GameData.applyAck(ack);
			// One coin is taken per selected entry, for example 3 selected with 50 coins leaves
			// 47. No lower bound is applied here.
			GameData2.setCoins(GameData2.getCoins() - selectedInts.length);
			dataLoaded = true;
			setNextScene(147);
		}
	}

	protected void finishAfterLoad() {
		if (isSceneNew()) {
			createErrorDialog(getExtra1(), getPendingTarget(), null);
		}
	}

	protected void openMainActivity() {
		MainActivity activity = MainActivity.getInstance();
		activity.saveVisitFlag(true);
		activity.saveVisitUserId(this.targetUserId);
		activity.setPendingScene(6);
	}

	protected void showReadOnlyView() {
		if (isSceneNew()) {
			TermsDialog2 termsDialog =
					TermsDialog2.getInstance();
			termsDialog.getArgs().putBoolean("read_only", true);
			termsDialog.setListener(new RetryStateHandler(this));
			a.a.f.b.f().m();
			sendCode(152);
		}
	}

	protected void showConfirmDialog3() {
		if (isSceneNew()) {
			MessageDialog messageDialog = MessageDialog.getInstance();
			messageDialog.setTitleId(R.string.text_windowname_13);
			messageDialog.setMessageId(R.string.text_window_303);
			messageDialog.setButtons(1);
			messageDialog.setCancelable(true);
			messageDialog.setListener(new ReturnToPageHandler(this));
			a.a.f.b.f()
					.m();
			sendCode(3);
		}
	}

	protected void findAvailableMap() {
		if (isSceneNew()) {
			List<MapEntry> buildingList =
					GameData.getBuildingList();
			// lastErrorCode is reused here as the chosen map index, and -1 means none was found.
			lastErrorCode = -1;
			// Pick the first map that is not the current one
			for (MapEntry buildingEntry : buildingList) {
				// Takes the first map whose index differs from the current slot. With one map, or
				// only the current one, the flow returns to scene 6.
				if (buildingEntry.index != GameData.getCurrentSlot()) {
					lastErrorCode = buildingEntry.index;
					break;
				}
			}
			if (lastErrorCode >= 0) {
				setNextScene(134);
				return;
			}
			setNextScene(6);
		}
	}

	protected void startLoadingTimer() {
		if (isSceneNew()) {
			friendDialog = new LoginLayer(1, 3);
			addChild(friendDialog, 12288);
			// Both world layers are dropped and nulled here, and initWorldLayers builds new ones
			// later. Both nulls are needed because the layers are recreated rather than reused.
			removeChild((a.a.f.g) eventPanel, true);
			eventPanel = null;
			removeChild((a.a.f.g) cameraNode, true);
			cameraNode = null;
			System.gc();
		} else if (friendDialog.getProgress() >= 300) {
			setNextScene(135);
		} else {
			friendDialog.setProgress(friendDialog.getProgress() + 10);
		}
	}

	protected void handleMapResponse() {
		if (isSceneNew()) {
			com.jalrimex.town.data.SessionInfo sessionInfo = GameData.getSessionInfo();
			Bundle bundle = new Bundle();
			bundle.putString("user_id",
					PreferenceUtil.getString(getContext(), "user_id", ""));
			bundle.putString("session_id",
					PreferenceUtil.getString(getContext(), "session_id", ""));
			bundle.putString("session_key",
					PreferenceUtil.getString(getContext(), "session_key", ""));
			bundle.putString("dest_user_id", sessionInfo.userId);
			// Sends the index chosen in findAvailableMap. That index is only set there.
			bundle.putInt("map_index", lastErrorCode);
			sendBundle(2091, bundle);
		} else {
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle bundle = message.getData();
				switch (message.what) {
					default:
						break;
					case 1000:
						boolean isSuccess = bundle.getBoolean("result");
						String errorText = bundle.getString("error");
						String payloadString = bundle.getString("data");
						if (isSuccess) {
							this.favoriteResult =
									ResponseParser.parseDestMap(payloadString);
							if (this.favoriteResult != null) {
								setNextScene(136);
							} else {
								setNextScene(137);
								setExtra1(-1);
							}
						} else {
							lastError = 
									ResponseParser.parseErrorData(payloadString);
							setNextScene(137);
							setExtra1(resolveName(errorText));
						}
						break;
					case 1001:
						setNextScene(137);
						setExtra1(-3);
						break;
				}
			}
		}
	}

	/**
	 * There is no isSceneNew guard, so the whole block runs once and leaves on the same frame.
	 * favoriteResult must be non-null on entry.
	 */
	protected void clearEventData() {
		Village village = this.favoriteResult;
		GameData.applyVillage(village);
		// Each clear runs before the matching fill, so the new village's entries replace the old
		// ones rather than adding to them.
		GameData.clearBuildingList();
		for (int i = 0; i < village.items.length; i++) {
			GameData.applyVillageItem(village.items[i]);
		}
		GameData.clearItemList();
		for (int i = 0; i < village.characters.length; i++) {
			GameData.applyVillageCharacter(village.characters[i]);
		}
		for (int i = 0; i < village.events.length; i++) {
			GameData.applyVillageEvent(village.events[i]);
		}
		for (int i = 0; i < village.collections.length; i++) {
			GameData.applyVillageCollection(village.collections[i]);
		}
		// The parsed result is dropped once applied, and the current slot becomes the map that was
		// requested.
		this.favoriteResult = null;
		GameData.setCurrentSlot(lastErrorCode);
		setNextScene(138);
	}

	protected void finishWithCode138() {
		if (isSceneNew()) {
			// The error dialog returns to scene 138, which is the step clearEventData moves to.
			createErrorDialog(getExtra1(), 138, null);
		}
	}

	protected void initWorldLayers() {
		// Loading continues from about 300 and builds the world at 800, which takes 50 more frames
		// at 10 each.
		if (friendDialog.getProgress() >= 800) {
			com.jalrimex.town.data.SessionInfo sessionInfo = GameData.getSessionInfo();
			eventPanel = new VisitMenuLayer();
			cameraNode = 
					new FieldLayer(eventPanel.getController(),
							GameData.getCurrentStageLevel());
			if (sessionInfo.visitType == 3) {
				eventPanel.addFlags(1);
			} else {
				eventPanel.removeFlags(1);
			}
			// Flag 2 follows the visit type.
			if (sessionInfo.visitType == 2) {
				eventPanel.addFlags(2);
			} else {
				eventPanel.removeFlags(2);
			}
			addChild(eventPanel, 4098);
			addChild(cameraNode, 4097);
			checkCharEventData2();
			// Both layers are registered with the panel's controller after being added as
			// children. The panel uses z-order 4098 and sits above the field at 4097.
			eventPanel.getController().register(
					eventPanel);
			eventPanel.getController().register(cameraNode);
			eventPanel.setState(3);
			cameraNode.setState(
					3);
			// Flag 1 is decided again here from the building count, and this later result is the
			// one that stays.
			if (GameData.getBuildingCount() >= 2) {
				eventPanel.addFlags(1);
			} else {
				eventPanel.removeFlags(1);
			}
			cameraNode.onFieldRefresh(true);
			setNextScene(139);
		} else {
			friendDialog.setProgress(friendDialog.getProgress() + 10);
		}
	}

	protected void finishLoading() {
		// Progress runs from 800 to 1000, 20 frames, and then the loading layer is removed.
		if (friendDialog.getProgress() >= 1000) {
			removeChild(friendDialog,
					true);
			friendDialog = null;
			System.gc();
			setNextScene(6);
		} else {
			friendDialog.setProgress(friendDialog.getProgress() + 10);
		}
	}

	protected void syncNavigationState() {
		FriendPresentModule friendPresentModule =
				FriendPresentModule.getInstance();
		if (isSceneNew()) {
			com.jalrimex.town.data.SessionInfo sessionInfo = GameData.getSessionInfo();
			friendPresentModule.bindScene(this);
			// Unlike syncBattleState, the module is seeded from the session's visited user and
			// starts at step 0.
			friendPresentModule.targetUserId = sessionInfo.userId;
			friendPresentModule.friendName =
					sessionInfo.userName;
			friendPresentModule.flag =
					sessionInfo.flag;
			friendPresentModule.itemNum =
					mode;
			friendPresentModule.itemId = this.itemId;
			friendPresentModule.message = this.message;
			friendPresentModule.eventId =
					this.eventId;
			friendPresentModule.reportId = this.friendCount;
			friendPresentModule.step =
					0;
		}
		friendPresentModule.update(0.0F);
		if (friendPresentModule.getLastAction() != 0) {
			// Every finished action except -1 returns to scene 6.
			switch (friendPresentModule.getLastAction()) {
				case -1:
					setNextScene(197);
					break;
				default:
					setNextScene(6);
					break;
			}
			this.targetUserId = friendPresentModule.targetUserId;
			this.friendName = friendPresentModule.friendName;
			this.friendLevel =
					friendPresentModule.flag;
			mode = friendPresentModule.itemNum;
			this.itemId = friendPresentModule.itemId;
			this.message = friendPresentModule.message;
			this.eventId = friendPresentModule.eventId;
			this.friendCount = friendPresentModule.reportId;
			friendPresentModule.reset();
		}
	}

	protected void finishWithCode6() {
		if (isSceneNew()) {
			createErrorDialog(getExtra1(), 6, null);
		}
	}

	protected void handleEventResponse() {
		if (isSceneNew()) {
			String userId = GameData.getSessionInfo().userId;
			Bundle bundle = new Bundle();
			bundle.putString("user_id",
					PreferenceUtil.getString(getContext(), "user_id", ""));
			bundle.putString("session_id",
					PreferenceUtil.getString(getContext(), "session_id", ""));
			bundle.putString("session_key",
					PreferenceUtil.getString(getContext(), "session_key", ""));
			bundle.putString("dest_user_id", userId);
			sendBundle(2145, bundle);
		} else {
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle bundle = message.getData();
				switch (message.what) {
					default:
						break;
					case 1000:
						boolean result = bundle.getBoolean("result");
						String errorText = bundle.getString("error");
						String payload = bundle.getString("data");
						if (result) {
							this.historyResult =
									ResponseParser.parseDestUser(payload);
							if (this.historyResult != null) {
								setNextScene(143);
							} else {
								setNextScene(144);
								setExtra1(-1);
							}
						} else {
							this.lastError = 
									ResponseParser.parseErrorData(payload);
							setNextScene(144);
							setExtra1(resolveName(errorText));
						}
						break;
					case 1001:
						setNextScene(144);
						setExtra1(-3);
						break;
				}
			}
		}
	}

	protected void showEventCountDialog() {
		if (isSceneNew()) {
			MapSync mapSync = this.historyResult;
			TownObject townObject = GameData.getUserInfo();
			GameData.applyMapSync(mapSync);
			GameData.applyMap(mapSync.map);
			Context context = getContext();
			MessageDialog messageDialog = MessageDialog.getInstance();
			String s;
			// A positive height uses the formatted message with the count. Zero or less uses the
			// plain message.
			if (townObject.height > 0) {
				s = context.getString(R.string.text_window_342,
						new Object[] { Integer.valueOf(townObject.height) });
			} else {
				s = context.getString(R.string.text_window_330);
			}
			messageDialog.setTitleId(R.string.text_windowname_101);
			messageDialog.setMessage(s);
			messageDialog.setButtons(1);
			messageDialog.setCancelable(true);
			messageDialog.setListener(new CloseHandler(this));
			a.a.f.b.f().m();
			sendCode(3);
		}
	}

	protected void finishAfterNotice() {
		if (isSceneNew()) {
			createErrorDialog(getExtra1(), 6, null);
		}
	}

	protected void showPeriodDialog() {
		if (isSceneNew()) {
			Context context = getContext();
			com.jalrimex.town.data.SessionInfo sessionInfo = GameData.getSessionInfo();
			MessageDialog messageDialog = MessageDialog.getInstance();
			String s;
			String message;
			// Owners see fixed text. Others see the start and end times formatted as yyyy/MM/dd
			// HH:mm.
			if (sessionInfo.isOwner) {
				s = ResourceUtil.getString(context, "text_windowname_94");
				message = ResourceUtil.getString(context, "text_window_329");
			} else {
				s = ResourceUtil.getString(context, "text_windowname_106");
				message = ResourceUtil.getString(context, "text_window_363");
				// The pattern is escaped so that "$" is matched literally and the placeholder text
				// itself is replaced. Each placeholder is filled only if the template contains it.
				if (message.indexOf("%1$s") >= 0) {
					message = message.replaceAll(
							Matcher.quoteReplacement("%1$s"), 
							com.jalrimex.town.data.Utility.formatUnixTime(sessionInfo.startTime, "yyyy/MM/dd HH:mm"));
				}
				if (message.indexOf("%2$s") >= 0) {
					message = message.replaceAll(
							Matcher.quoteReplacement("%2$s"), 
							com.jalrimex.town.data.Utility.formatUnixTime(sessionInfo.endTime, "yyyy/MM/dd HH:mm"));
				}
			}
			messageDialog.setTitle(s);
			messageDialog.setMessage(message);
			messageDialog.setButtons(1);
			messageDialog.setCancelable(true);
			messageDialog.setListener(new DismissOnlyHandler(this));
			a.a.f.b.f().m();
			sendCode(3);
		}
	}

	protected void routeEventAction() {
		NamedRecord eventRecord =
				GameData.getCurrentActivity();
		if (eventRecord != null) {
			eventId = eventRecord.name;
			// Record count 5 goes to scene 188 and 4 goes to scene 147. Any other count, or no
			// record at all, returns to scene 6.
			switch (eventRecord.count) {
				default:
					setNextScene(6);
					break;
				case 5:
					setNextScene(188);
					break;
				case 4:
					setNextScene(147);
					break;
			}
		} else {
			eventId = null;
			setNextScene(6);
		}
	}

	protected void openEventPage() {
		if (isSceneNew()) {
			EventCropDialog eventCropDialog = EventCropDialog.getInstance();
			Bundle bundle = eventCropDialog.getArgs();
			Context context = getContext();
			bundle.putString("event_id",
					this.eventId);
			// Returning from scene 153, 158 or 180 always forces a page update.
			if (getPreviousSceneId() == 153 || 
					getPreviousSceneId() == 158 || 
					getPreviousSceneId() == 180) {
				dataLoaded = true;
			}
			bundle.putBoolean("update", dataLoaded);
			// The update flag is used once: it is passed to the page and then cleared.
			dataLoaded = false;
			if (getPreviousSceneId() == 146) {
				NamedValueRecord campaignRecord =
						GameData.findCampaignEntryByKey(this.eventId);
				// The first opening of an event starts on the first tab
				if (!GameData.getBoolFlag(context, 
						String.format("%s_event_first_open_flag",
								new Object[] { eventId }))) {
					GameData.saveBoolPref(context, 
							String.format("%s_event_first_open_flag",
									new Object[] { eventId }), true);
					bundle.putInt("tab", 0);
				} else if (campaignRecord != null && 
						campaignRecord.value == 4 && 
						((LevelRecord) campaignRecord).rank > 0
						&& bundle.getInt("tab") != 4) {
					bundle.putInt("tab", 4);
					bundle.putInt("page_now", 0);
				}
			}
			// Later steps that return to the pending target come back to this page.
			setPendingTarget(getCurrentSceneId());
			eventCropDialog.setListener(new ShopSelectionHandler(this));
			a.a.f.b.f()
					.m();
			sendCode(185);
		}
	}
}
