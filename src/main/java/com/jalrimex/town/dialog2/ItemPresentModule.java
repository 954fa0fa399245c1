/*
 * Runs the item gift flow as a state machine on one shared instance, driven frame by frame through
 * a(). Each call first moves to any pending state, then runs that state's handler, and repeats
 * until nothing is pending. A handler does one of three things: it shows a dialog and pauses the
 * Engine for a listener to pick the next state, it sends a numbered server request and later
 * drains the reply into a finish or error state, or it jumps straight to another state. subState
 * selects a plain variant or an event variant that also sends eventId. Fields such as
 * targetUserId, itemNum, message and the parsed results carry data from one state to the next.
 */
package com.jalrimex.town.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

import com.jalrimex.town.common.Engine;
import com.jalrimex.town.R;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.AppConstants;
import com.jalrimex.town.data.Battle;
import com.jalrimex.town.data.FriendEntry;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Harvest;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.Subscribe;
import com.jalrimex.town.data.Unsubscribe;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.ErrorDialog;
import com.jalrimex.town.dialog.InputDialog;
import com.jalrimex.town.dialog.ItemPresentDialog;
import com.jalrimex.town.dialog.ItemSendDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.PremiumErrorDialog;
import com.jalrimex.town.dialog.ProgressDialogController;
import com.jalrimex.town.dialog.TermsDialog2;
import com.jalrimex.town.scene.BaseDialogScene;

/**
 * アイテムプレゼント処理
 */
public class ItemPresentModule extends BaseModule implements AppConstants {
	/**
	 * The index is the state number used in a()'s switch and in setNextState, so entry 5 is the
	 * name logged for state 5. A new state needs an entry at its own position here.
	 */
	public static final String[] STATE_NAMES = {
		"NONE",
		"ITEM_PRESENT_LIST",
		"ITEM_PRESENT_LIST_CONNECT",
		"ITEM_PRESENT_LIST_FINISH",
		"ITEM_PRESENT_LIST_ERROR",
		"ITEM_PRESENT_SEND_CONFIRM",
		"ITEM_PRESENT_SEND_CONNECT",
		"ITEM_PRESENT_SEND_FINISH",
		"ITEM_PRESENT_SEND_ERROR",
		"ITEM_PRESENT_MESSAGE",
		"ITEM_PRESENT_MESSAGE_CONFIRM",
		"ITEM_PRESENT_MESSAGE_CONNECT",
		"ITEM_PRESENT_MESSAGE_FINISH",
		"ITEM_PRESENT_MESSAGE_ERROR",
		"ITEM_PRESENT_MESSAGE_TERMS",
		"ITEM_PRESENT_MESSAGE_LOCKED"
	};

	/**
	 * All flow data lives on this one object, so a value a dialog listener writes (targetUserId,
	 * itemNum) is what the next handler reads.
	 */
	protected static ItemPresentModule instance = null;

	// モード
	public int subState = 0;

	// アイテムID
	public int itemId = -1;
	/**
	 * Set together with targetUserId from the list dialog's dest_num result, and sent as item_num
	 * in every send request.
	 */
	public int itemNum = 0;

	// ユーザーID
	public String targetUserId = null;
	/**
	 * Sent with the 2099 and 2116 requests. When not null it is put back into the input dialog, so
	 * returning to state 9 keeps the earlier text.
	 */
	public String message = null;

	// イベントID
	public String eventId = null;

	// 一覧取得結果
	public Harvest listResult = null;
	/**
	 * Parsed reply of the event list request (subState 1), read by applyItemTerms. listResult
	 * plays the same role for subState 0.
	 */
	public Battle termsResult = null;

	// アイテム送信結果
	public Unsubscribe itemResult = null;

	// イベントアイテム送信結果
	public Subscribe messageResult = null;

	/**
	 * Protected so that callers go through getInstance and share one instance.
	 */
	protected ItemPresentModule() {
	}

	public static ItemPresentModule getInstance() {
		// Locking on the class stops two threads that call at the same time from each creating an
		// instance.
		synchronized (ItemPresentModule.class) {
			if (instance == null) {
				instance = new ItemPresentModule();
			}
			return instance;
		}
	}

	@Override
	public void reset() {
		// The base reset runs first, then the variant selector goes back to the plain item flow.
		super.reset();
		// only the event farm's entry sets its mode: the storage's starts in mode 0
		subState = 0;
	}

	@Override
	public void a(float elapsed) {
		// Once a last action is set (1, -1 or -2 in this class), no state handler runs and super.a
		// is skipped as well.
		if (getLastAction() != 0) {
			return;
		}

		// advanceState consumes the pending state. A handler that sets a next state at once, such
		// as checkMessageTarget jumping to 14, therefore runs its successor in the same frame.
		// Handlers waiting on a dialog or a reply leave nothing pending, which ends the loop.
		do {
			if (getNextState() != 0) {
				advanceState();
				DebugLog.debug("ItemPresentModule", "changeState(" + stateName(getPreviousState()) + " -> " + stateName(getCurrentState()) + ")");
			}

			switch (getCurrentState()) {
				case 1: // ITEM_PRESENT_LIST
					checkItemStock();
					break;
				case 2: // ITEM_PRESENT_LIST_CONNECT
					connectItemList();
					break;
				case 3: // ITEM_PRESENT_LIST_FINISH
					finishList();
					break;
				case 4: // ITEM_PRESENT_LIST_ERROR
					showListError();
					break;
				case 5: // ITEM_PRESENT_SEND_CONFIRM
					confirmSendItem();
					break;
				case 6: // ITEM_PRESENT_SEND_CONNECT
					dispatchSendConnect();
					break;
				case 7: // ITEM_PRESENT_SEND_FINISH
					dispatchSendFinish();
					break;
				case 8: // ITEM_PRESENT_SEND_ERROR
					showSendErrorDialog();
					break;
				case 9: // ITEM_PRESENT_MESSAGE
					checkMessageTarget();
					break;
				case 10: // ITEM_PRESENT_MESSAGE_CONFIRM
					sendPresentMessage();
					break;
				case 11: // ITEM_PRESENT_MESSAGE_CONNECT
					dispatchSendRequest();
					break;
				case 12: // ITEM_PRESENT_MESSAGE_FINISH
					dispatchMessageFinish();
					break;
				case 13: // ITEM_PRESENT_MESSAGE_ERROR
					showMessageErrorDialog();
					break;
				case 14: // ITEM_PRESENT_MESSAGE_TERMS
					markMessageRead();
					break;
				case 15: // ITEM_PRESENT_MESSAGE_LOCKED
					showMessageTermsDialog();
					break;
			}
		} while (getNextState() != 0);

		// Reached only when no last action was set at entry.
		super.a(elapsed);
	}

	/**
	 * Maps a dialog button and error code to the next step. For which -1 or 1 the error code
	 * decides, 2 ends with last action -2, and any other value falls back to retrying or ending.
	 */
	protected void handleDialogResult(DialogInterface dialog, int which, Bundle result, int errorCode, int retryState) {
		final MainActivity activity = MainActivity.getInstance();

		switch (which) {
			case -1:
			case 1:
				// Code -2 ends the flow with last action -1 before any other code is checked.
				if (errorCode == -2) {
					setLastAction(-1);
					break;
				}

				switch (errorCode) {
					case 4002:
						// Sends 3007 and then retries from retryState.
						sendDismiss(3007);
						setNextState(retryState);
						break;
					case 4006:
						// These codes (4006, -3 to -5, 4001, 4003 to 4005, 1012) all clear the
						// stored "login" flag and ask MainActivity for pending scene 3, without
						// setting a next state. For example, a 1001 message sets result code -3,
						// which lands here.
						PreferenceHelper.putBoolean2(getContext(), "login", false);
						activity.setPendingScene(3);
						break;
					case -3:
					case -4:
					case -5:
						PreferenceHelper.putBoolean2(getContext(), "login", false);
						activity.setPendingScene(3);
						break;
					case 4001:
					case 4003:
					case 4004:
					case 4005:
						PreferenceHelper.putBoolean2(getContext(), "login", false);
						activity.setPendingScene(3);
						break;
					case 1012:
						PreferenceHelper.putBoolean2(getContext(), "login", false);
						activity.setPendingScene(3);
						break;
					default:
						// With retryState 0 there is nowhere to return to, so the flow ends with
						// last action 1. With retryState 1 the list is shown again.
						if (retryState == 0) {
							setLastAction(1);
						} else {
							setNextState(retryState);
						}
						break;
				}
				break;
			case 2:
				setLastAction(-2);
				break;
			default:
				// Any other which value, for example 0, takes the same retry-or-end fallback as an
				// unlisted error code.
				if (retryState == 0) {
					setLastAction(1);
				} else {
					setNextState(retryState);
				}
				break;
		}
	}

	@Override
	public void bindScene(BaseDialogScene scene) {
		// Every bind restarts the flow at the list state, which the next a() call runs.
		super.bindScene(scene);

		// 開始状態を設定
		setNextState(1);
	}

	public String stateName(int state) {
		// Example: stateName(15) gives "ITEM_PRESENT_MESSAGE_LOCKED", while 16 or -1 fall outside
		// the 16 names and give "(null)".
		if (state >= 0 && state < STATE_NAMES.length) {
			return STATE_NAMES[state];
		} else {
			return "(null)";
		}
	}

	// STATE_ITEM_PRESENT_LIST
	protected void checkItemStock() {
		// Returning without a next state leaves the current state unchanged, so a() calls this
		// handler again next frame until isReady() is true.
		if (!isReady()) {
			return;
		}

		final ItemPresentDialog dialog = ItemPresentDialog.getInstance();
		// The args bundle belongs to the dialog's shared instance and keeps its values between
		// showings.
		final Bundle args = dialog.getArgs();

		// 再試行先を設定
		setRetryState(getCurrentState());

		// 在庫を確認
		if (GameData.getRewardCount(itemId) <= 0) {
			// With a stock of 0 or less, the flow ends with last action 1 after sendDismiss(168),
			// and the list is never shown.
			sendDismiss(168);
			setLastAction(1);
		} else {
			// ダイアログを設定
			args.putInt("item_id", itemId);
			// The update flag is put only when arriving from the result states 7 or 12. Coming
			// back from state 3 does not set it.
			if (getPreviousState() == 7
				|| getPreviousState() == 12) {
				args.putBoolean("update", true);
			}
			// A new listener is set on each showing. It picks the next state and resumes the
			// Engine paused on the next line.
			dialog.setListener(new ItemPresentSendCallback(this));
			// ダイアログを表示
			Engine.getInstance().pause();
			sendDismiss(167);
		}
	}

	// STATE_ITEM_PRESENT_LIST_CONNECT
	protected void connectItemList() {
		// Selects the plain list request (0) or the event list request (1). Any other value does
		// nothing, so state 2 just repeats each frame.
		switch (subState) {
			case 0:
				fetchItemList();
				break;
			case 1:
				fetchItemTerms();
				break;
		}
	}

	protected void fetchItemList() {
		// リクエストを送信
		if (isReady()) {
			// When isReady() is true, the request is sent and the method returns. Otherwise the
			// pending reply messages are drained below.
			final ItemPresentDialog dialog = ItemPresentDialog.getInstance();
			final Bundle args = dialog.getArgs();
			// Paging comes from the list dialog's args. A missing key reads as 0.
			final int offset = args.getInt("get_offset");
			final int length = args.getInt("get_num");

			final Bundle params = new Bundle();
			// Session credentials come from preferences, and each one is "" when absent.
			params.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			params.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			params.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			params.putInt("item_id", itemId);
			params.putInt("offset", offset);
			params.putInt("row_count", length);

			// The reply to request 2097 arrives later as message 1000 (a response) or 1001,
			// handled in the loop below.
			sendMessage(2097, params);
			return;
		}

		Message message;

		// メイン処理
		while ((message = peekMessage()) != null) {
			// Peek tests for a message and poll removes it, so every queued message is consumed
			// within one call.
			message = pollMessage();
			Bundle args = message.getData();

			switch (message.what) {
				case 1000:
					boolean result = args.getBoolean("result");
					String errorCode = args.getString("error");
					String response = args.getString("data");

					if (!result) {
						// エラーコードをチェック
						setNextState(4);
						// The server's error string is turned into the result code that the error
						// dialog and handleDialogResult read.
						setResultCode(indexOf(errorCode));
						break;
					}

					// A null parse result also goes to the error state, with result code -1.
					listResult = ResponseParser.parseFriendMaxRowList(response);
					if (listResult == null) {
						setNextState(4);
						setResultCode(-1);
						break;
					}

					// State 3 is entered only after a non-null parse, which applyItemList relies
					// on.
					setNextState(3);
					break;
				case 1001:
					setNextState(4);
					// Code -3 marks a request with no usable reply, and handleDialogResult treats
					// it like the login-clearing codes.
					setResultCode(-3);
					break;
			}
		}
	}

	/**
	 * Same as fetchItemList, but it also sends eventId, uses request 2112 and parses into
	 * termsResult.
	 */
	protected void fetchItemTerms() {
		// リクエストを送信
		if (isReady()) {
			final ItemPresentDialog dialog = ItemPresentDialog.getInstance();
			final Bundle args = dialog.getArgs();
			final int offset = args.getInt("get_offset");
			final int length = args.getInt("get_num");

			final Bundle params = new Bundle();
			params.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			params.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			params.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			// Put as-is. It is null if no event id was set, which Bundle accepts.
			params.putString("event_id", eventId);
			params.putInt("item_id", itemId);
			params.putInt("offset", offset);
			params.putInt("row_count", length);

			sendMessage(2112, params);
			return;
		}

		Message message;

		// メイン処理
		while ((message = peekMessage()) != null) {
			message = pollMessage();
			Bundle args = message.getData();

			switch (message.what) {
				case 1000:
					boolean result = args.getBoolean("result");
					String errorCode = args.getString("error");
					String response = args.getString("data");

					if (!result) {
						// エラーコードをチェック
						setNextState(4);
						setResultCode(indexOf(errorCode));
						break;
					}

					// The event reply goes through its own parser and lands in termsResult, not
					// listResult.
					termsResult = ResponseParser.parseFriendEventList(response);
					if (termsResult == null) {
						setNextState(4);
						setResultCode(-1);
						break;
					}

					setNextState(3);
					break;
				case 1001:
					setNextState(4);
					setResultCode(-3);
					break;
			}
		}
	}

	// STATE_ITEM_PRESENT_LIST_FINISH
	protected void finishList() {
		// Must see the same subState as state 2 did, or the wrong stored result would be applied.
		switch (subState) {
			case 0:
				applyItemList();
				break;
			case 1:
				applyItemTerms();
				break;
		}
	}

	protected void applyItemList() {
		// Never null here, because state 3 follows only a successful parse in fetchItemList.
		Harvest result = listResult;

		// マスタデータを反映
		GameData.applyServerSave(result);

		// リストを初期化
		GameData2.clearItems();

		// リソースを反映
		GameData2.setTime(result.amount);
		// The list was cleared first, so after this loop it holds only the rows of this reply.
		for (int i = 0; i < result.crops2.length; i++) {
			GameData2.upsertItem(result.crops2[i]);
		}

		// セッションを反映
		GameData.applySessionUpdate(result.session);
		GameData.applySessionUpdate(result.session);

		sendDismiss(169);

		// 一覧の再表示
		setNextState(getRetryState());
	}

	protected void applyItemTerms() {
		Battle result = termsResult;

		// マスタデータを反映
		GameData.applyServerSave(result);

		// リストを初期化
		GameData2.clearItems();

		// In the event variant, battleId goes through setTime and the attackers fill the item
		// list.
		GameData2.setTime(result.battleId);

		for (int i = 0; i < result.attackers.length; i++) {
			GameData2.upsertItem(result.attackers[i]);
		}

		// Event infos are rebuilt from scratch from the defenders, just like the item list.
		GameData2.clearEventInfos();
		for (int i = 0; i < result.defenders.length; i++) {
			GameData2.updateEventInfo(result.defenders[i]);
		}

		// セッションを反映
		GameData.applySessionUpdate(result.session);
		GameData.applySessionUpdate(result.session);

		sendDismiss(169);

		// 一覧の再表示
		setNextState(getRetryState());
	}

	// STATE_ITEM_PRESENT_LIST_ERROR
	protected void showListError() {
		// The item list is emptied before the error dialog, so no rows from a failed fetch remain.
		if (!isReady()) {
			return;
		}

		// リストを初期化
		GameData2.clearItems();

		sendDismiss(169);
		// Passes the stored retry state on to the error dialog's listener.
		createErrorDialog(getResultCode(), getRetryState(), null);
	}

	// STATE_ITEM_PRESENT_SEND_CONFIRM
	protected void confirmSendItem() {
		// Confirms a plain send, using the friend and count stored by the list dialog callback.
		if (!isReady()) {
			return;
		}

		final ItemSendDialog dialog = ItemSendDialog.getInstance();
		final Bundle args = dialog.getArgs();

		// ユーザーを検索
		final FriendEntry friend = GameData2.findItemByName(targetUserId);

		// ダイアログを設定
		args.putInt("item_id", itemId);
		args.putInt("item_num", itemNum);
		// The friend is looked up again by targetUserId, the dest_id returned from the list
		// dialog.
		args.putString("friend_name", friend.label);
		// A fixed resource text, whereas state 10 passes the user's own message.
		args.putString("message", getContext().getString(R.string.text_window_267));
		dialog.setListener(new ChoiceDialogListener(this));
		Engine.getInstance().pause();
		sendDismiss(172);
	}

	// STATE_ITEM_PRESENT_SEND_CONNECT
	protected void dispatchSendConnect() {
		// 0 sends a plain item, 1 sends in the event variant. Both continue to state 7 on success
		// and state 8 on failure.
		switch (subState) {
			case 0:
				connectItemSend();
				break;
			case 1:
				connectMessageSend();
				break;
		}
	}

	/**
	 * Request 2098 carries only the target, the item and the count, with no message and no event
	 * id.
	 */
	protected void connectItemSend() {
		// リクエストを送信
		if (isReady()) {
			final Bundle params = new Bundle();
			params.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			params.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			params.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			params.putString("target_user_id", targetUserId);
			params.putInt("item_id", itemId);
			params.putInt("item_num", itemNum);

			sendMessage(2098, params);

			// ダイアログを表示
			ProgressDialogController dialog = ProgressDialogController.getInstance();
			dialog.setTitle((String)null);
			dialog.setMessageId(R.string.text_progress_wait);
			// The progress dialog cannot be cancelled, so it stays up until one of the reply
			// branches sends sendDismiss(2).
			dialog.setCancelable(false);

			sendDismiss(1);
			return;
		}

		Message message;

		// メイン処理
		while ((message = peekMessage()) != null) {
			message = pollMessage();
			Bundle args = message.getData();

			switch (message.what) {
				case 1000:
					boolean result = args.getBoolean("result");
					String errorCode = args.getString("error");
					String response = args.getString("data");

					if (!result) {
						// エラーコードをチェック
						setNextState(8);
						setResultCode(indexOf(errorCode));
						// Every branch sends sendDismiss(2), paired with the sendDismiss(1) sent
						// with the request.
						sendDismiss(2);
						break;
					}

					// レスポンスをパースして現在の状態を更新
					itemResult = ResponseParser.parseBaseOnly2(response);
					// A null parse result means failure, with result code -1.
					if (itemResult == null) {
						setNextState(8);
						setResultCode(-1);
						sendDismiss(2);
						break;
					}

					// State 7 applies itemResult, which is now non-null.
					setNextState(7);
					sendDismiss(2);
					break;
				case 1001:
					setNextState(8);
					// Code -3 marks a request with no usable reply.
					setResultCode(-3);
					sendDismiss(2);
					break;
			}
		}
	}

	/**
	 * Event variant of connectItemSend. It uses request 2115, adds event_id and parses into
	 * messageResult.
	 */
	protected void connectMessageSend() {
		// リクエストを送信
		if (isReady()) {
			final Bundle params = new Bundle();
			params.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			params.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			params.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			params.putString("event_id", eventId);
			params.putString("target_user_id", targetUserId);
			params.putInt("item_id", itemId);
			params.putInt("item_num", itemNum);

			sendMessage(2115, params);

			// ダイアログを表示
			ProgressDialogController dialog = ProgressDialogController.getInstance();
			dialog.setTitle((String)null);
			dialog.setMessageId(R.string.text_progress_wait);
			dialog.setCancelable(false);

			sendDismiss(1);
			return;
		}

		Message message;

		// メイン処理
		while ((message = peekMessage()) != null) {
			message = pollMessage();
			Bundle args = message.getData();

			switch (message.what) {
				case 1000:
					boolean result = args.getBoolean("result");
					String errorCode = args.getString("error");
					String response = args.getString("data");

					if (!result) {
						// エラーコードをチェック
						setNextState(8);
						setResultCode(indexOf(errorCode));
						sendDismiss(2);
						break;
					}

					// レスポンスをパースして現在の状態を更新
					messageResult = ResponseParser.parseBaseOnly3(response);
					if (messageResult == null) {
						setNextState(8);
						setResultCode(-1);
						sendDismiss(2);
						break;
					}

					setNextState(7);
					sendDismiss(2);
					break;
				case 1001:
					setNextState(8);
					setResultCode(-3);
					sendDismiss(2);
					break;
			}
		}
	}

	// STATE_ITEM_PRESENT_SEND_FINISH
	protected void dispatchSendFinish() {
		// Must see the same subState as state 6 did, so that the result filled there is the one
		// applied.
		switch (subState) {
			case 0:
				showSendItemResult();
				break;
			case 1:
				showSendMessageResult();
				break;
		}
	}

	protected void showSendItemResult() {
		if (!isReady()) {
			return;
		}

		// Never null here, because state 7 with subState 0 follows only a successful parse in
		// connectItemSend.
		final Unsubscribe result = itemResult;

		// マスタデータを反映
		GameData.applyServerSave(result);

		// アイテムを反映
		for (int i = 0; i < result.items.length; i++) {
			// Each item entry of the reply is applied in order.
			GameData.applyItemUpdate(result.items[i]);
		}

		// セッションを反映
		GameData.applySessionUpdate(result.session);
		GameData.applySessionUpdate(result.session);

		// メッセージを表示
		final Context context = getContext();

		MessageDialog dialog = MessageDialog.getInstance();
		// The name is looked up for every item, even though 12 and 14 do not use it, so each
		// itemId needs a table entry.
		String itemName = TextureLoader.getString(context, GameTables.getItem(itemId).name);
		String message;
		int numItems = itemNum;
		FriendEntry friend = GameData2.findItemByName(targetUserId);

		// Items 12 and 14 use texts without the item name. Any other item, for example itemId 3
		// with count 2, uses text_window_251 with the label, the name and 2.
		switch (itemId) {
			case 12:
				message = context.getString(R.string.text_window_268, friend.label, numItems);
				break;
			case 14:
				message = context.getString(R.string.text_window_345, friend.label, numItems);
				break;
			default:
				message = context.getString(R.string.text_window_251, friend.label, itemName, numItems);
				break;
		}

		dialog.setTitleId(R.string.text_windowname_69);
		dialog.setMessage(message);
		dialog.setButtons(1);
		dialog.setCancelable(true);
		// ResumeDialogListener decides what follows this result dialog.
		dialog.setListener(new ResumeDialogListener(this));

		Engine.getInstance().pause();
		sendDismiss(3);
	}

	protected void showSendMessageResult() {
		if (!isReady()) {
			return;
		}

		// Same as showSendItemResult, but it reads the event reply and ends with
		// ReturnDialogListener.
		final Subscribe result = messageResult;

		// マスタデータを反映
		GameData.applyServerSave(result);

		// アイテムを反映
		for (int i = 0; i < result.items.length; i++) {
			GameData.applyItemUpdate(result.items[i]);
		}

		// セッションを反映
		GameData.applySessionUpdate(result.session);
		GameData.applySessionUpdate(result.session);

		// メッセージを表示
		final Context context = getContext();

		MessageDialog dialog = MessageDialog.getInstance();
		String itemName = TextureLoader.getString(context, GameTables.getItem(itemId).name);
		String message;
		int numItems = itemNum;
		FriendEntry friend = GameData2.findItemByName(targetUserId);

		switch (itemId) {
			case 12:
				message = context.getString(R.string.text_window_268, friend.label, numItems);
				break;
			case 14:
				message = context.getString(R.string.text_window_345, friend.label, numItems);
				break;
			default:
				message = context.getString(R.string.text_window_251, friend.label, itemName, numItems);
				break;
		}

		dialog.setTitleId(R.string.text_windowname_69);
		dialog.setMessage(message);
		dialog.setButtons(1);
		dialog.setCancelable(true);
		dialog.setListener(new ReturnDialogListener(this));

		Engine.getInstance().pause();
		sendDismiss(3);
	}

	// STATE_ITEM_PRESENT_SEND_ERROR
	protected void showSendErrorDialog() {
		if (!isReady()) {
			return;
		}

		// Uses the stored retry state, which checkItemStock sets to the list state.
		createErrorDialog(getResultCode(), getRetryState(), null);
	}

	// STATE_ITEM_PRESENT_MESSAGE
	protected void checkMessageTarget() {
		// Entry to the message path. The terms must be agreed before the input dialog appears.
		if (!isReady()) {
			return;
		}

		final InputDialog dialog = InputDialog.getInstance();
		final Bundle args = dialog.getArgs();
		final FriendEntry friend = GameData2.findItemByName(targetUserId);

		// 利用規約の状態を確認
		if (!GameData.getTermsAgreed(getContext())) {
			// Not agreed: the terms state runs in this same frame through a()'s loop, and the
			// friend lookup above goes unused.
			setNextState(14);
			return;
		}

		// ダイアログを設定
		args.putString("user_id", friend.name);
		args.putString("name", friend.label);
		// A null message leaves the key unset, so earlier text is only restored when there is
		// some.
		if (message != null) {
			args.putString("message", message);
		}

		// MessageDialogListener takes the input dialog's result.
		dialog.setListener(new MessageDialogListener(this));
		Engine.getInstance().pause();
		sendDismiss(150);
	}

	// STATE_ITEM_PRESENT_MESSAGE_CONFIRM
	protected void sendPresentMessage() {
		// Confirms a send with the user's own message instead of the fixed text used in state 5.
		if (!isReady()) {
			return;
		}

		final ItemSendDialog dialog = ItemSendDialog.getInstance();
		final Bundle args = dialog.getArgs();
		final FriendEntry friend = GameData2.findItemByName(targetUserId);

		args.putInt("item_id", itemId);
		args.putInt("item_num", itemNum);
		args.putString("friend_name", friend.label);
		args.putString("message", message);
		dialog.setListener(new SkipDialogListener(this));
		Engine.getInstance().pause();
		sendDismiss(172);
	}

	// STATE_ITEM_PRESENT_MESSAGE_CONNECT
	protected void dispatchSendRequest() {
		// 0 sends a plain item with a message, 1 sends in the event variant. Both continue to
		// state 12 on success and state 13 on failure.
		switch (subState) {
			case 0:
				requestSendItem();
				break;
			case 1:
				requestSendMessage();
				break;
		}
	}

	protected void requestSendItem() {
		// リクエストを送信
		if (isReady()) {
			final Bundle params = new Bundle();
			params.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			params.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			params.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			params.putString("target_user_id", targetUserId);
			params.putInt("item_id", itemId);
			params.putInt("item_num", itemNum);
			// This is still the field, because the local Message named message is declared only
			// further down.
			params.putString("message", message);

			sendMessage(2099, params);

			// ダイアログを表示
			ProgressDialogController dialog = ProgressDialogController.getInstance();
			dialog.setTitle((String)null);
			dialog.setMessageId(R.string.text_progress_wait);
			dialog.setCancelable(false);

			sendDismiss(1);
			return;
		}

		// From here on, the local name hides the message field for the rest of the method.
		Message message;

		// メイン処理
		while ((message = peekMessage()) != null) {
			message = pollMessage();
			Bundle data = message.getData();

			switch (message.what) {
				case 1000:
					boolean result = data.getBoolean("result");
					String errorCode = data.getString("error");
					String response = data.getString("data");

					if (!result) {
						// エラーコードをチェック
						setNextState(13);
						setResultCode(indexOf(errorCode));
						sendDismiss(2);
						break;
					}

					// レスポンスをパースして現在の状態を更新
					itemResult = ResponseParser.parseBaseOnly2(response);
					if (itemResult == null) {
						setNextState(13);
						setResultCode(-1);
						sendDismiss(2);
						break;
					}

					// State 12 applies itemResult, which is now non-null.
					setNextState(12);
					sendDismiss(2);
					break;
				case 1001:
					setNextState(13);
					setResultCode(-3);
					sendDismiss(2);
					break;
			}
		}
	}

	/**
	 * Event variant of requestSendItem. It uses request 2116 with event_id and message, and parses
	 * into messageResult.
	 */
	protected void requestSendMessage() {
		// リクエストを送信
		if (isReady()) {
			final Bundle params = new Bundle();
			params.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			params.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			params.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			params.putString("event_id", eventId);
			params.putString("target_user_id", targetUserId);
			params.putInt("item_id", itemId);
			params.putInt("item_num", itemNum);
			params.putString("message", message);

			sendMessage(2116, params);

			// ダイアログを表示
			ProgressDialogController dialog = ProgressDialogController.getInstance();
			dialog.setTitle((String)null);
			dialog.setMessageId(R.string.text_progress_wait);
			dialog.setCancelable(false);

			sendDismiss(1);
			return;
		}

		Message message;

		// メイン処理
		while ((message = peekMessage()) != null) {
			message = pollMessage();
			Bundle data = message.getData();

			switch (message.what) {
				case 1000:
					boolean result = data.getBoolean("result");
					String errorCode = data.getString("error");
					String response = data.getString("data");

					if (!result) {
						// エラーコードをチェック
						setNextState(13);
						setResultCode(indexOf(errorCode));
						sendDismiss(2);
						break;
					}

					// レスポンスをパースして現在の状態を更新
					messageResult = ResponseParser.parseBaseOnly3(response);
					if (messageResult == null) {
						setNextState(13);
						setResultCode(-1);
						sendDismiss(2);
						break;
					}

					setNextState(12);
					sendDismiss(2);
					break;
				case 1001:
					setNextState(13);
					setResultCode(-3);
					sendDismiss(2);
					break;
			}
		}
	}

	// STATE_ITEM_PRESENT_MESSAGE_FINISH
	protected void dispatchMessageFinish() {
		// Must see the same subState as state 11 did.
		switch (subState) {
			case 0:
				showMessageItemResult();
				break;
			case 1:
				showMessageSendResult();
				break;
		}
	}

	/**
	 * Same result handling as showSendItemResult, but it ends with RetryDialogListener.
	 */
	protected void showMessageItemResult() {
		if (!isReady()) {
			return;
		}

		final Unsubscribe result = itemResult;

		// マスタデータを反映
		GameData.applyServerSave(result);

		// アイテムを反映
		for (int i = 0; i < result.items.length; i++) {
			GameData.applyItemUpdate(result.items[i]);
		}

		// セッションを反映
		GameData.applySessionUpdate(result.session);
		GameData.applySessionUpdate(result.session);

		// メッセージを表示
		final Context context = getContext();

		MessageDialog dialog = MessageDialog.getInstance();
		String itemName = TextureLoader.getString(context, GameTables.getItem(itemId).name);
		// The local String hides the message field, which still holds the user's text.
		String message;
		int numItems = itemNum;
		FriendEntry friend = GameData2.findItemByName(targetUserId);

		switch (itemId) {
			case 12:
				message = context.getString(R.string.text_window_268, friend.label, numItems);
				break;
			case 14:
				message = context.getString(R.string.text_window_345, friend.label, numItems);
				break;
			default:
				message = context.getString(R.string.text_window_251, friend.label, itemName, numItems);
				break;
		}

		dialog.setTitleId(R.string.text_windowname_69);
		dialog.setMessage(message);
		dialog.setButtons(1);
		dialog.setCancelable(true);
		dialog.setListener(new RetryDialogListener(this));

		Engine.getInstance().pause();
		sendDismiss(3);
	}

	/**
	 * Applies the event reply in messageResult and ends with ExitDialogListener.
	 */
	protected void showMessageSendResult() {
		if (!isReady()) {
			return;
		}

		final Subscribe result = messageResult;

		// マスタデータを反映
		GameData.applyServerSave(result);

		// アイテムを反映
		for (int i = 0; i < result.items.length; i++) {
			GameData.applyItemUpdate(result.items[i]);
		}

		// セッションを反映
		GameData.applySessionUpdate(result.session);
		GameData.applySessionUpdate(result.session);

		// メッセージを表示
		final Context context = getContext();

		MessageDialog dialog = MessageDialog.getInstance();
		String itemName = TextureLoader.getString(context, GameTables.getItem(itemId).name);
		String message;
		int numItems = itemNum;
		FriendEntry friend = GameData2.findItemByName(targetUserId);

		switch (itemId) {
			case 12:
				message = context.getString(R.string.text_window_268, friend.label, numItems);
				break;
			case 14:
				message = context.getString(R.string.text_window_345, friend.label, numItems);
				break;
			default:
				message = context.getString(R.string.text_window_251, friend.label, itemName, numItems);
				break;
		}

		dialog.setTitleId(R.string.text_windowname_69);
		dialog.setMessage(message);
		dialog.setButtons(1);
		dialog.setCancelable(true);
		dialog.setListener(new ExitDialogListener(this));

		Engine.getInstance().pause();
		sendDismiss(3);
	}

	// STATE_ITEM_PRESENT_MESSAGE_ERROR
	protected void showMessageErrorDialog() {
		if (!isReady()) {
			return;
		}

		// Uses the same stored retry state as the other error states.
		createErrorDialog(getResultCode(), getRetryState(), null);
	}

	// STATE_ITEM_PRESENT_MESSAGE_TERMS
	protected void markMessageRead() {
		// Shows the terms dialog. read_only is true only when the terms are already agreed, so on
		// the path from state 9 it is false.
		if (!isReady()) {
			return;
		}

		final TermsDialog2 dialog = TermsDialog2.getInstance();

		// ダイアログを設定
		dialog.getArgs().putBoolean("read_only", GameData.getTermsAgreed(getContext()));
		// SaveDialogListener takes the terms dialog's outcome.
		dialog.setListener(new SaveDialogListener(this));

		Engine.getInstance().pause();
		sendDismiss(152);
	}

	// STATE_ITEM_PRESENT_MESSAGE_LOCKED
	protected void showMessageTermsDialog() {
		// Shows a fixed notice. ItemPresentCloseCallback returns to the retry state whichever
		// button is pressed.
		if (!isReady()) {
			return;
		}

		MessageDialog dialog = MessageDialog.getInstance();

		// ダイアログを設定
		dialog.setTitleId(R.string.text_windowname_13);
		dialog.setMessageId(R.string.text_window_243);
		dialog.setButtons(1);
		dialog.setCancelable(true);
		dialog.setListener(new ItemPresentCloseCallback(this));
		Engine.getInstance().pause();
		sendDismiss(3);
	}

	protected ErrorDialog createErrorDialog(int errorCode, int retryState, DialogListener listener) {
		DebugLog.debug("ItemPresentModule", "createDefaultErrorDialog(" + errorCode + ", " + retryState + ")");

		ErrorDialog dialog;
		int dismiss;

		// The dialog type comes from getResultCode(), which every caller here also passes as
		// errorCode. Code 5 selects PremiumErrorDialog with dismiss 45, and any other code, for
		// example -3, selects ErrorDialog with 7.
		if (getResultCode() == 5) {
			dialog = PremiumErrorDialog.getInstance4();
			dismiss = 45;
		} else {
			dialog = ErrorDialog.getInstance();
			dismiss = 7;
		}

		// エラーダイアログを設定
		dialog.setTitle(scene.windowTitleFor(errorCode));
		dialog.setMessage(scene.textForWindow(errorCode));
		// Unless a listener is given, a ForwardingDialogListener carries errorCode and retryState
		// to the button handling.
		dialog.setListener(listener != null ? listener : new ForwardingDialogListener(this, errorCode, retryState));

		// エラーダイアログを表示
		sendDismiss(dismiss);
		Engine.getInstance().pause();

		// The dialog is returned for further setup, and the callers here ignore it.
		return dialog;
	}
}
