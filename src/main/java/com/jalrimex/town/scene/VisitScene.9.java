package com.jalrimex.town.scene;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.jalrimex.town.R;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.data.Battle;
import com.jalrimex.town.data.Building2;
import com.jalrimex.town.data.FriendEntry;
import com.jalrimex.town.data.FullSync;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.ItemMasterEntry;
import com.jalrimex.town.data.MasterData;
import com.jalrimex.town.data.NamedRecord;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.SessionInfo;
import com.jalrimex.town.data.Subscribe;
import com.jalrimex.town.data.TextEntry2;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.dialog.CropResultDialog;
import com.jalrimex.town.dialog.EventCropDialog;
import com.jalrimex.town.dialog.ExitDialog;
import com.jalrimex.town.dialog.InputDialog;
import com.jalrimex.town.dialog.ItemSendDialog;
import com.jalrimex.town.dialog.LargeMessageDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.ProgressDialogController;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.field.VisitMenuLayer;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.common.TextureLoader;

import engine.base.core.Engine;

/**
 *  知り合いのまちに入るクラス。
 */
public class VisitScene extends BaseDialogScene {
	// UIコンポーネント。
	public VisitMenuLayer     menuLayer;
	public FieldLayer         fieldLayer;

	// 内部変数。
	public int selectedIndex = -1;
	public int itemNum = 0;
	public int selectedSubIndex = -1;
	public String targetUserId = null;
	public int itemId = -1;
	public String selectedText = null;
	public String eventId = null;
	public String messageText = null;
	public Profile profile = null;
	public Battle visitData = null;
	public FullSync fullSync = null;
	public Subscribe subscribe = null;
	
	/**
	 * On the entering frame this sends request 2112; on later frames it drains every queued
	 * message, where 1000 is the server reply and 1001 a communication failure.
	 */
	protected void requestEventList() {
		if (isEntering()) {
			// サーバーから情報を取得。
			EventCropDialog dialog = EventCropDialog.getInstance();
			// Paging values come from EventCropDialog's args; requestVisitList2 reads the same
			// keys, while requestEventDetail reads them from CropResultDialog.
			int offset = dialog.getArgs().getInt("get_offset");
			int rowCount = dialog.getArgs().getInt("get_num");

			Bundle bundle = new Bundle();
			bundle.putString("user_id",     PreferenceHelper.getString2(getContext(), "user_id", ""));
			bundle.putString("session_id",  PreferenceHelper.getString2(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			bundle.putString("event_id",    eventId);
			bundle.putInt("item_id",        itemId);
			bundle.putInt("offset",         offset);
			bundle.putInt("row_count",      rowCount);
			sendBundle(2112, bundle);
		}
		else {
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle data = message.getData();
				switch (message.what) {

				case 1000:
					{
						// レスポンス処理。
						boolean result = data.getBoolean("result");
						String error = data.getString("error");
						String value = data.getString("data");
						if (result) {
							// A null parse counts as a system error (-1) even though the server
							// reported success.
							visitData = ResponseParser.parseFriendEventList(value);
							if (visitData != null) {
								setNextScene(149);
							}
							else {
								setNextScene(150);
								setErrorCode(-1); // システムエラー。
							}
						}
						else {
							// On a server-side failure the data field is still parsed as user
							// status before the error string is mapped to a code.
							profile = ResponseParser.parseUserStatus(value);

							// エラーメッセージ。
							setNextScene(150);
							setErrorCode(getErrorCode(error));
						}
					}
					break;

				case 1001:
					// 通信エラー。
					setNextScene(150);
					// Code -3 keeps transport failures apart from -1 parse failures and from codes
					// mapped from the server.
					setErrorCode(-3);
					break;
				}
			}
		}
	}

	protected void applyVisitData() {

		// visitData is dereferenced without a check; in this class it is only set non-null by a
		// successful parse in requestEventList.
		Battle battle = visitData;

		// Items are cleared before the owner and characters are added, and event infos before
		// theirs, so each visit replaces the previous lists.
		GameData2.clearItems();
		
		GameData2.addOwner(battle.owner);
		final int length = battle.characters.length;
		for (int i = 0; i < length; ++i) {
			GameData2.addCharacter(battle.characters[i]);
		}
		
		// イベント設定。
		GameData2.clearEventInfos();

		final int length2 = battle.eventInfos.length;
		for (int i = 0; i < length2; ++i) {
			GameData2.addEventInfo(battle.eventInfos[i]);
		}
		GameData.setVisitData(battle);
		
		sendCode(187);
		
		setNextScene(getPendingTarget());
	}
	
	protected void refreshVisit() {
		if (isEntering()) {
			// Items are cleared and 187 sent before the error dialog, so nothing from the failed
			// visit stays in GameData2.
			GameData2.clearItems();

			sendCode(187);
			
			final int errorScene = getExtra1();
			createErrorDialog(errorScene, getPendingTarget(), null);
		}
	}
	
	protected void sendGiftRequest() {
		if (isEntering()) {
			ItemSendDialog itemSendDialog = ItemSendDialog.getInstance();
			Bundle args = itemSendDialog.getArgs();
			
			FriendEntry friend = GameData2.findFriend(targetUserId);

			args.putInt("item_id", itemId);
			args.putInt("item_num", itemNum);
			args.putString("friend_name", friend.name);
			// This path always uses the fixed text_window_267 message.
			args.putString("message", getContext().getString(R.string.text_window_267));
			
			itemSendDialog.setListener(new ReconnectHandler(this));
			Engine.getInstance().pause();
			sendCode(172);
		}
	}
	
	protected void sendItemToUser() {
		if (isEntering()) {
			Bundle bundle = new Bundle();
			bundle.putString("user_id",        PreferenceHelper.getString2(getContext(), "user_id", ""));
			bundle.putString("session_id",     PreferenceHelper.getString2(getContext(), "session_id", ""));
			bundle.putString("session_key",    PreferenceHelper.getString2(getContext(), "session_key", ""));
			bundle.putString("event_id",       eventId);
			bundle.putString("target_user_id", targetUserId);
			bundle.putInt("item_id",           itemId);
			bundle.putInt("item_num",          itemNum);
			sendBundle(2115, bundle);

			ProgressDialogController controller = ProgressDialogController.getInstance();
			// The (String) cast picks the String overload of setTitle for the null title.
			controller.setTitle((String) null);
			controller.setMessage(R.string.text_progress_wait);
			controller.setCancelable(false);
			sendCode(1);
		}
		else {
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle data = message.getData();
				switch (message.what) {

				case 1000:
					// レスポンス処理。
					{
						boolean result = data.getBoolean("result");
						String error = data.getString("error");
						String value = data.getString("data");
						if (result) {
							subscribe = ResponseParser.parseBaseOnly3(value);
							if (subscribe != null) {
								setNextScene(153);
							}
							else {
								setNextScene(154);
								setErrorCode(-1); // システムエラー。
							}
						}
						else {
							profile = ResponseParser.parseUserStatus(value);

							// エラーメッセージ。
							setNextScene(154);
							setErrorCode(getErrorCode(error));
						}
					}
					// Every way out of this state sends 2, matching the 1 sent on entry after the
					// progress dialog was set up; a new branch must send it too.
					sendCode(2);
					break;

				case 1001:
					// 通信エラー。
					setNextScene(154);
					setErrorCode(-3);
					sendCode(2);
					break;
				}
			}
		}
	}
	
	protected void showItemConfirm() {
		if (isEntering()) {
			// The gift result is stored before the confirmation dialog is built.
			GameData.setGiftResult(subscribe);
			Context context = getContext();
			MessageDialog dialog1 = MessageDialog.getInstance();

			// These locals shadow the fields, so the lookup, the switch and the message all use
			// the same itemId and itemNum.
			final int itemId = this.itemId;
			// The item is looked up and its name loaded before the switch, so every itemId,
			// including 12 and 14, needs a table entry.
			final ItemMasterEntry item = GameTables.getItem(itemId);
			final String name2 = TextureLoader.getString(context, item.nameId);
			final int itemNum = this.itemNum;
			final FriendEntry friend = GameData2.findFriend(targetUserId);
			final String displayedText;
			// Items 12 and 14 use their own messages with only the friend name and count; all
			// others also show the item name.
			switch (itemId) {
			case 12:
				displayedText = context.getString(R.string.text_window_268, friend.name, itemNum);
				break;
			case 14:
				displayedText = context.getString(R.string.text_window_345, friend.name, itemNum);
				break;
			default:
				displayedText = context.getString(R.string.text_window_251, friend.name, name2, itemNum);
				break;
			}

			dialog1.setTitle(R.string.text_windowname_69);
			dialog1.setMessage(displayedText);
			dialog1.setButtonType(1);
			dialog1.setCancelable(true);
			dialog1.setListener(new ResetFlagHandler(this));
			Engine.getInstance().pause();
			sendCode(3);
		}
	}
	
	protected void retryVisit() {
		if (isEntering()) {
			final int errorScene = getExtra1();
			createErrorDialog(errorScene, getPendingTarget(), null);
		}
	}
	
	protected void sendMessageToFriend() {
		if (isEntering()) {
			InputDialog controller = InputDialog.getInstance();
			Bundle args = controller.getArgs();

			final FriendEntry friend = GameData2.findFriend(targetUserId);

			// When sending is not allowed the scene moves to 160 and no input dialog is shown.
			if (!GameData.canSendMessage(getContext())) {
				setNextScene(160);
			}
			else {
				args.putString("user_id", friend.userId);
				args.putString("name", friend.name);
				// A null messageText is not put into the args.
				if (messageText != null) {
					args.putString("message", messageText);
				}
				controller.setListener(new MessageChoiceListener(this));
				Engine.getInstance().pause();
				sendCode(150);
			}
		}
	}
	
	protected void sendGiftWithMessage() {
		if (isEntering()) {
			ItemSendDialog itemSendDialog = ItemSendDialog.getInstance();
			Bundle args = itemSendDialog.getArgs();
			
			FriendEntry friend = GameData2.findFriend(targetUserId);

			args.putInt("item_id", itemId);
			args.putInt("item_num", itemNum);
			args.putString("friend_name", friend.name);
			// Unlike sendGiftRequest, the message comes from messageText and the result goes to
			// ConfirmListener2.
			args.putString("message", messageText);
			
			itemSendDialog.setListener(new ConfirmListener2(this));
			Engine.getInstance().pause();
			sendCode(172);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugLog.debug("VisitScene", "onPause()");
	}
	
	protected void requestVisitList2() {
		if (isEntering()) {
			// サーバーから情報を取得。
			EventCropDialog dialog = EventCropDialog.getInstance();
			int offset = dialog.getArgs().getInt("get_offset");
			int rowCount = dialog.getArgs().getInt("get_num");
      
			Bundle bundle = new Bundle();
			bundle.putString("user_id",     PreferenceHelper.getString2(getContext(), "user_id", ""));
			bundle.putString("session_id",  PreferenceHelper.getString2(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			bundle.putString("event_id",    eventId);
			bundle.putInt("offset",         offset);
			bundle.putInt("row_count",      rowCount);
			sendBundle(2114, bundle);
		}
		else {
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle data = message.getData();
				switch (message.what) {

				case 1000:
					{
						// レスポンス処理。
						boolean result = data.getBoolean("result");
						String error = data.getString("error");
						String value = data.getString("data");
						if (result) {
							fullSync = ResponseParser.parseRankingEventUsers(value);
							if (fullSync != null) {
								setNextScene(184);
							}
							else {
								setNextScene(185);
								setErrorCode(-1); // システムエラー。
							}
						}
						else {
							profile = ResponseParser.parseUserStatus(value);

							// エラーメッセージ。
							setNextScene(185);
							setErrorCode(getErrorCode(error));
						}
					}
					break;

				case 1001:
					// 通信エラー。
					setNextScene(185);
					setErrorCode(-3);
					break;
				}
			}
		}
	}
	
	protected void applyVisitDetail() {

		FullSync fullSync = this.fullSync;
		
		GameData.setFullSync(fullSync);
		// reset() runs before the profile, status, characters and rankings are added; rankings
		// have no separate clear, so they depend on this reset.
		GameData2.reset();
		
		GameData2.setProfile(fullSync.profile);
		GameData2.setStatus(fullSync.status);
	
		final int length1 = fullSync.characters.length;
		for (int i = 0; i < length1; ++i) {
			GameData2.addCharacter(fullSync.characters[i]);
		}

		// イベント設定。
		GameData2.clearEventInfos();

		final int length2 = fullSync.eventInfos.length;
		for (int i = 0; i < length2; ++i) {
			GameData2.addEventInfo(fullSync.eventInfos[i]);
		}
		
		// ランキング情報。
		final int length3 = fullSync.rankings.length;
		for (int i = 0; i < length3; ++i) {
			GameData2.addRankingEntry(fullSync.rankings[i]);
		}
		
		sendCode(187);
		
		setNextScene(getPendingTarget());
	}
	
	protected void retryVisitDetail() {
		if (isEntering()) {
			// GameData2 is reset before the error dialog, the same state applyVisitDetail starts
			// from on success.
			GameData2.reset();

			sendCode(187);
			
			final int errorScene = getExtra1();
			createErrorDialog(errorScene, getPendingTarget(), null);
		}
	}
	
	protected void showEventDialog() {
		if (isEntering()) {
			LargeMessageDialog messageDialog = LargeMessageDialog.getInstance3();
			String text = "";
			final NamedRecord namedRecord = GameData.findEvent(eventId);
			// Only type 4 is cast to MasterData; a missing record or any other type leaves the
			// dialog text empty.
			if (namedRecord != null && namedRecord.type == 4) {
				MasterData master = (MasterData)namedRecord;
				text = TextureLoader.getString(getContext(), master.info.descriptionId);
			}
			messageDialog.setTitle(R.string.text_windowname_80);
			messageDialog.setMessage(text);
			messageDialog.setButtonType(1);
			messageDialog.setCancelable(true);
			messageDialog.setListener(new RefreshListener(this));
			Engine.getInstance().pause();
			sendCode(5);
		}
	}
	
	protected void openFriendPage() {
		final MainActivity activity = MainActivity.getInstance();
		// Visit mode and the target user are set before the scene change is requested.
		activity.setVisitMode(true);
		activity.setTargetUserId(targetUserId);
		activity.changeScene(6);
	}
	
	protected void sendEventRequest() {
		if (isEntering()) {
			CropResultDialog dialog = CropResultDialog.getInstance();
			Bundle args = dialog.getArgs();

			// The current state is saved as the return state before the dialog opens.
			setReturnState(getCurrentState());
			args.putString("event_id", eventId);
			dialog.setListener(new MultiChoiceListener(this));
			Engine.getInstance().pause();
			sendCode(200);
		}
	}
	
	protected void requestEventDetail() {
		if (isEntering()) {
			// サーバーから情報を取得。
			CropResultDialog dialog = CropResultDialog.getInstance();

			NamedRecord record = GameData.findEvent(eventId);
		
			int offset = dialog.getArgs().getInt("get_offset");
			int rowCount = dialog.getArgs().getInt("get_num");
			// Only a type 5 record supplies an event id, taken from its text; any other record, or
			// none, sends a null event_id. The cast relies on that type check.
			String targetEventId = ((record != null && record.type == 5)
						? ((TextEntry2)record).text.eventId
					    : null);

			Bundle bundle = new Bundle();
			bundle.putString("user_id",     PreferenceHelper.getString2(getContext(), "user_id", ""));
			bundle.putString("session_id",  PreferenceHelper.getString2(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			bundle.putString("event_id",    targetEventId);
			bundle.putInt("offset",         offset);
			bundle.putInt("row_count",      rowCount);
			// Same request code 2114 as requestVisitList2, but the results lead to scenes 190 and
			// 191 instead of 184 and 185.
			sendBundle(2114, bundle);
		}
		else {
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle data = message.getData();
				switch (message.what) {

				case 1000:
					{
						// レスポンス処理。
						boolean result = data.getBoolean("result");
						String error = data.getString("error");
						String value = data.getString("data");
						if (result) {
							fullSync = ResponseParser.parseRankingEventUsers(value);
							if (fullSync != null) {
								setNextScene(190);
							}
							else {
								setNextScene(191);
								setErrorCode(-1); // システムエラー。
							}
						}
						else {
							profile = ResponseParser.parseUserStatus(value);

							// エラーメッセージ。
							setNextScene(191);
							setErrorCode(getErrorCode(error));
						}
					}
					break;

				case 1001:
					// 通信エラー。
					setNextScene(191);
					setErrorCode(-3);
					break;
				}
			}
		}
	}
	
	protected void applyEventDetail() {

		FullSync fullSync = this.fullSync;
		
		GameData.setFullSync(fullSync);
		GameData2.reset();

		GameData2.setProfile(fullSync.profile);
		GameData2.setStatus(fullSync.status);
		
		final int length2 = fullSync.characters.length;
		for (int i = 0; i < length2; ++i) {
			GameData2.addCharacter(fullSync.characters[i]);
		}

		GameData2.clearEventInfos();

		final int length3 = fullSync.eventInfos.length;
		for (int i = 0; i < length3; ++i) {
			GameData2.addEventInfo(fullSync.eventInfos[i]);
		}
		
		// ランキング情報。
		final int length4 = fullSync.rankings.length;
		for (int i = 0; i < length4; ++i) {
			GameData2.addRankingEntry(fullSync.rankings[i]);
		}
		
		// Events are also appended to GameData, which applyVisitDetail does not do; this path also
		// sends 202 rather than 187.
		final int length5 = fullSync.events.length;
		for (int i = 0; i < length5; ++i) {
			GameData.addEvent(fullSync.events[i]);
		}
		
		sendCode(202);
		
		// シーンを切り替え。
		setNextScene(getPendingTarget());
	}
	
	protected void retryEventDetail() {
		if (isEntering()) {
			// Same as retryVisitDetail, but sends 202 to match applyEventDetail.
			GameData2.reset();

			sendCode(202);
			
			final int errorScene = getExtra1();
			createErrorDialog(errorScene, getPendingTarget(), null);
		}
	}
	
	protected void showCharacterDialog() {
		if (isEntering()) {
			LargeMessageDialog messageDialog = LargeMessageDialog.getInstance3();
			String text = "";
			final NamedRecord namedRecord = GameData.findEvent(eventId);
			// Only type 5 is read as TextEntry2; otherwise the message stays empty.
			if (namedRecord != null && namedRecord.type == 5) {
				TextEntry2 evt = (TextEntry2)namedRecord;
				text = TextureLoader.getString(getContext(), evt.detail.textId);
			}
			messageDialog.setTitle(R.string.text_windowname_80);
			messageDialog.setMessage(text);
			messageDialog.setButtonType(1);
			messageDialog.setCancelable(true);
			messageDialog.setListener(new ReloadListener(this));
			Engine.getInstance().pause();
			sendCode(5);
		}
	}
	
	protected void openTownPage() {
		// コンテナクラス取得。
		final MainActivity activity = MainActivity.getInstance();
		// Same steps as openFriendPage.
		activity.setVisitMode(true);
		activity.setTargetUserId(targetUserId);
		activity.changeScene(6);
	}
	
	protected void showInfoDialog() {
		setNextScene(195);
	}
	
	protected void leaveVisit() {
		if (isEntering()) {
			final MainActivity activity = MainActivity.getInstance();

			if (fieldLayer != null) {
				fieldLayer.setAnimationMode(0);
			}
			
			// The previous town is restored and the visit ended before scene 5 is started.
			activity.restorePreviousTown();
			GameData.endVisit();
			
			activity.startScene(5, 0);
		}
	}
	
	protected void requestRewardList() {
		if (isEntering()) {
			ExitDialog dialog = ExitDialog.getInstance();
			dialog.setListener(new NoticeListener(this));
			Engine.getInstance().pause();
			sendCode(104);
		}
	}
	
	protected void openShop() {
		if (isEntering()) {
			final MainActivity activity = MainActivity.getInstance();
			if (activity != null) {
				activity.changeScene(8);
			}
		}
	}
	
	protected int getFriendRequestCode() {
		// Returns 0 instead of 2004 while no event is available.
		return (GameData.isEventAvailable() ? 2004 : 0);
	}
	
	protected int getEventRequestCode() {
		// Returns 0 instead of 2005 while no event is available.
		return (GameData.isEventAvailable() ? 2005 : 0);
	}
	
	/**
	 * Unrestricted sessions may always visit; restricted ones need visitAllowed and a town height
	 * of at least 1, and only that last case reads townObject.
	 */
	protected boolean canVisit() {
		boolean res = true;
		
		TownObject townObject = GameData.getTownObject();
		SessionInfo sessionInfo = GameData.getSessionInfo();
		if (sessionInfo.restricted) {
			if (!sessionInfo.visitAllowed) {
				res = false; // 他のユーザーを訪問不能。
			}
			else if (townObject.height < 1) {
				res = false;
			}
		}
		return res;
	}
	
	protected boolean isNetworkRequired() {
		// Always false for this scene.
		return false;
	}
	
	protected void updateEventPanel() {

		NamedRecord obj = GameData.getCurrentEvent();
		if (obj != null) {
			menuLayer.setEventId(obj.eventId);
		}
		else {
			// With no current event the panel's event id is cleared.
			menuLayer.clearEventId();
		}
	}

	protected void checkCharEventData2() {
		DebugLog.info("VisitScene", "checkCharEventData()");
		final FieldLayer field = fieldLayer;
		if (field != null) {
			// Characters are cleared first, so only those whose event keys are active now are
			// added; several can be active at once.
			field.clearEventCharacters();
			if (GameData.isEventActive("1")) {
				field.addEventCharacter(39);
			}
			if (GameData.isEventActive("panda")) {
				field.addEventCharacter(41);
			}
			if (GameData.isEventActive("british_soldier")) {
				field.addEventCharacter(37);
			}
			if (GameData.isEventActive("olympic_airship")) {
				field.addEventCharacter(19);
			}
			if (GameData.isEventActive("santa_claus")) {
				field.addEventCharacter(31);
			}
			if (GameData.isEventActive("event_walker_01")) {
				field.addEventCharacter(200);
			}
			if (GameData.isEventActive("event_walker_02")) {
				field.addEventCharacter(201);
			}
			if (GameData.isEventActive("event_walker_03")) {
				field.addEventCharacter(202);
			}
			if (GameData.isEventActive("event_walker_04")) {
				field.addEventCharacter(203);
			}
			if (GameData.isEventActive("event_walker_05")) {
				field.addEventCharacter(205);
			}
			if (GameData.isEventActive("event_airplane_01")) {
				field.addEventCharacter(207);
			}
			if (GameData.isEventActive("event_airplane_02")) {
				field.addEventCharacter(208);
			}
			if (GameData.isEventActive("event_airplane_03")) {
				field.addEventCharacter(209);
			}
			if (GameData.isEventActive("event_airplane_04")) {
				field.addEventCharacter(210);
			}
		}
	}
	
	@Override
	public void onResume2() {
		super.onResume2();
		DebugLog.debug("VisitScene", "onResume()");
	}
	
	@Override
	public String textForWindow(int id) {
		return super.textForWindow(id);
	}
	
	protected boolean isItemUsable(int itemId) {
		
		boolean res = false;
		Building2 building = GameData.findItemById(itemId);
		SessionInfo sessionInfo = GameData.getSessionInfo();
		// The && chain short-circuits, so building is only dereferenced once placement is enabled,
		// the session mode is 3 and at least one use remains.
		if (GameData.isPlacementEnabled()
				&& sessionInfo.mode == 3
				&& GameData.getRemainingCount() > 0
				&& building.getStatus() == 5) {
			res = true;
		}
		return res;
	}
	
	public String getLabel(int state) {
		// Negative or too large states give "(null)" rather than throwing.
		return (state >= 0 && state < STATES.length) ? STATES[state] : "(null)";
	}

}
