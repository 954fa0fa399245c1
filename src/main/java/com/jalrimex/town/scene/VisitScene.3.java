package com.jalrimex.town.scene;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import game.engine.core.Engine;
import com.jalrimex.town.R;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.common.InputHelper;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.common.ResourceHelper;
import com.jalrimex.town.data.ActionResult;
import com.jalrimex.town.data.BlockResult;
import com.jalrimex.town.data.BoardList;
import com.jalrimex.town.data.BoardPostResult;
import com.jalrimex.town.data.BonusInfo;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.ClearResult;
import com.jalrimex.town.data.CommentDeleteResult;
import com.jalrimex.town.data.CommentList;
import com.jalrimex.town.data.CommentResult;
import com.jalrimex.town.data.DecorationInfo;
import com.jalrimex.town.data.Details;
import com.jalrimex.town.data.EventInfo;
import com.jalrimex.town.data.FavoriteResult;
import com.jalrimex.town.data.FieldInfo;
import com.jalrimex.town.data.FriendAcceptResult;
import com.jalrimex.town.data.FriendEntry;
import com.jalrimex.town.data.FriendRejectResult;
import com.jalrimex.town.data.FriendRequestResult;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.data.GiftInfo;
import com.jalrimex.town.data.HarvestResult;
import com.jalrimex.town.data.HelpList;
import com.jalrimex.town.data.HelpResult;
import com.jalrimex.town.data.InviteData;
import com.jalrimex.town.data.ItemList;
import com.jalrimex.town.data.MessageList;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.Purchase;
import com.jalrimex.town.data.ReportResult;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.ThanksResult;
import com.jalrimex.town.data.TownInfo;
import com.jalrimex.town.data.TradeInfo;
import com.jalrimex.town.data.TweetResult;
import com.jalrimex.town.data.VisitInfo;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.ErrorDialog;
import com.jalrimex.town.dialog.FriendDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.ProgressDialogController;
import com.jalrimex.town.dialog.SupportErrorDialog;
import com.jalrimex.town.dialog2.FriendPresentModule;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.field.LoginLayer;
import com.jalrimex.town.field.VisitMenuLayer;

/**
 * Visit scene driven by a numbered state machine: update() maps getState() to a handler. Each
 * server call uses three states: request, apply and failure (14/15/16, 20/21/22, 23/24/25,
 * 26/27/28). The request state sets extra1 before entering the failure state, and the failure
 * state hands extra1 to createErrorDialog.
 */
public class VisitScene extends Scene {
	public LoginLayer friendDialog;
	public VisitMenuLayer eventPanel;
	public FieldLayer cameraNode;
	/** 遷移情報 */
	public int pageIndex = -1;
	public int mode = 0;
	public int pendingIndex = -1;
	/** ビジットデータ */
	public String targetUserId = null;
	public String friendName = null;
	public int friendLevel = 0;
	public int itemId = -1;
	public int friendCount = -1;
	/** 訪問情報 */
	public String extraInfo = null;
	public int menuState = -1;
	public String eventId = null;
	public String selectedId = null;
	public String boardId = null;
	public String message = null;
	public int limit = 0;
	public int count = 0;
	public boolean dataLoaded = false;
	/**
	 * Only server-reported failures assign this. Parse and connection failures leave it as it was,
	 * and createErrorDialog reads whatever it holds.
	 */
	public Profile lastError = null;
	public VisitInfo visitInfo = null;
	public FieldInfo fieldInfo = null;
	public Purchase rankingResult = null;
	public GiftInfo giftInfo = null;
	public HelpResult helpResult = null;
	public HelpList helpList = null;
	public BoardList boardList = null;
	public BoardPostResult boardPostResult = null;
	public MessageList messageList = null;
	public BonusInfo bonusInfo = null;
	public HarvestResult harvestResult = null;
	public BuildingInfo buildingInfo = null;
	public ItemList friendList2 = null;
	public DecorationInfo decorationInfo = null;
	public TownInfo townInfo = null;
	public EventInfo eventInfo = null;
	public ThanksResult thanksResult = null;
	public CommentList commentList = null;
	public CommentResult commentResult = null;
	public FriendRequestResult friendRequestResult = null;
	public FriendAcceptResult friendAcceptResult = null;
	public FriendRejectResult friendRejectResult = null;
	public ClearResult clearResult = null;
	public FavoriteResult favoriteResult = null;
	public CommentDeleteResult commentDeleteResult = null;
	public TradeInfo tradeInfo = null;
	public TweetResult tweetResult = null;
	public ActionResult actionResult = null;
	public InviteData inviteData = null;
	public BlockResult blockResult = null;
	public ReportResult reportResult = null;

	/**
	 * ステート：フレンド一覧取得
	 */
	protected void requestVisitList() {
		// 初回時
		if (isSceneNew()) {
			// フレンドダイアログの取得範囲
			final FriendDialog dialog = FriendDialog.getInstance();
			// The fetch range comes from the FriendDialog arguments, so those args must hold
			// get_offset and get_num before this state starts. The first tick sends the request
			// once; later ticks only drain replies.
			final int offset = dialog.getArgs().getInt("get_offset");
			final int num = dialog.getArgs().getInt("get_num");
			// リクエスト送信
			final Bundle param = new Bundle();
			param.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
			param.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
			param.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
			param.putInt("offset", offset);
			param.putInt("row_count", num);
			// Unlike the other request states, this one sets up no progress dialog and sends no
			// sendCode(1)/sendCode(2) pair.
			this.sendBundle(2062, param);

		} else {
			// Every queued message is drained in one tick. If several arrive, the last one
			// processed decides the next state and extra1.
			while (peekMessage() != null) {
				final Message msg = pollMessage();
				final Bundle data = msg.getData();
				switch (msg.what) {
				// 通信完了
				case 1000: {
					final boolean SUCCESS = data.getBoolean("result");
					final String STATUS = data.getString("error");
					final String RESPONSE = data.getString("data");
					if (SUCCESS) {
						this.rankingResult = ResponseParser.parsePurchase(RESPONSE);
						// 解析に成功
						if (null != this.rankingResult) {
							this.setNextScene(15);
							// 解析に失敗
						} else {
							this.setNextScene(16);
							// extra1 is -1 when the reply could not be parsed, -3 for message
							// 1001, and otherwise the value resolveName gives for the server
							// status.
							this.setExtra1(-1);
						}
						// 失敗
					} else {
						this.lastError = ResponseParser.parseErrorData(RESPONSE);
						this.setNextScene(16);
						this.setExtra1(this.resolveName(STATUS));
					}
				} break;

				// 接続失敗
				case 1001: {
					this.setNextScene(16);
					this.setExtra1(-3);
				} break;
				default:
					break;
				}
			}
		}
	}
	/**
	 * ステート：表示取得
	 */
	protected void applyVisitList() {
		/* フレンドの更新 */
		final Purchase bonus = this.rankingResult;
		// This state is reached only after state 14 parsed a non-null result, so bonus and
		// bonus.goods are assumed present. The item list is cleared first so it holds only this
		// reply: all goods, then price as the last entry. For example, 3 goods give 4 templates.
		GameData.applyPurchase(bonus);
		GameData2.clearItems();
		for (int i = 0 ; i < bonus.goods.length ; ++ i) {
			GameData2.addItemTemplate(bonus.goods[i]);
		}
		GameData2.addItemTemplate(bonus.price);

		// 解放
		this.rankingResult = null;

		// 初期化に成功
		this.sendCode(110);
		// The next state is whatever pending target was set before the fetch, not a fixed state.
		this.setNextScene(this.getPendingTarget());
	}

	/**
	 * ステート：失敗
	 */
	protected void waitForVisitList() {
		// The failure path also clears the item list, so no earlier list survives a failed fetch.
		if (isSceneNew()) {
			GameData2.clearItems();
			this.createErrorDialog(this.getExtra1(), this.getPendingTarget(), null);
		}
	}
	/**
	 * Hands the current visit parameters to the shared FriendPresentModule, ticks it each frame,
	 * and copies them back once it reports a nonzero last action.
	 */
	protected void runFriendDialog() {
		final FriendPresentModule module = FriendPresentModule.getInstance();

		// 初回のみ
		if (isSceneNew()) {
			// targetUserId must match an entry loaded into GameData2 by the visit list; otherwise
			// friend is null and the next line throws.
			final FriendEntry friend = GameData2.findItemByName(this.targetUserId);
			// データの引継ぎ
			module.bindScene(this);
			module.targetUserId = friend.userId;
			module.friendName = friend.name;
			// The field mapping is fixed and mirrored on the way back: flag carries level, itemNum
			// carries mode, reportId carries friendCount.
			module.flag = friend.level;
			// 進入処理
			module.itemNum = this.mode;
			module.itemId = this.itemId;
			module.message = this.message;
			module.eventId = this.eventId;
			module.reportId = this.friendCount;
			// step 0 restarts the module's own flow on every entry to this state.
			module.step = 0;
		}

		// 更新
		module.update(0.0F);

		// 終了時
		if (module.getLastAction() != 0) {
			switch (module.getLastAction()) {
			case -1: {
				// Last action -1 ends the scene through state 197. Any other nonzero action goes
				// to state 13.
				this.setNextScene(197);
			} break;
			default: {
				this.setNextScene(13);
			} break;
			}
			// フレンドパラメータのみ取り出す
			this.targetUserId = module.targetUserId;
			this.friendName = module.friendName;
			this.friendLevel = module.flag;
			this.mode = module.itemNum;
			this.itemId = module.itemId;
			this.message = module.message;
			this.eventId = module.eventId;
			this.friendCount = module.reportId;
			// Reset must come after the copy-out, or the values read back would be the reset ones.
			module.reset();
		}
	}
	/**
	 * ステート：エラー表示後にステート6へ戻る
	 */
	protected void showVisitError() {
		// Unlike the other failure states, dismissal always returns to state 6 instead of the
		// pending target.
		if (isSceneNew()) {
			this.createErrorDialog(this.getExtra1(), 6, null);
		}
	}
	/**
	 * ステート：確認ダイアログ表示
	 */
	protected void showVisitConfirmDialog() {
		// 初回のみ
		if (isSceneNew()) {
			final MessageDialog dialog = MessageDialog.getInstance();

			// Also requires targetUserId to be in the loaded list, because friend.name is read
			// directly.
			final FriendEntry friend = GameData2.findItemByName(this.targetUserId);
			dialog.setTitleId(R.string.text_windowname_01);
			dialog.setMessage(this.getContext().getString(R.string.text_window_109, friend.name));
			dialog.setButtons(2);
			dialog.setCancelable(true);
			// Two buttons and cancel are allowed. ConfirmDeclineHandler decides the next state, so
			// this state itself never calls setNextScene.
			dialog.setListener(new ConfirmDeclineHandler(this));

			// 表示
			Engine.getInstance().requestRedraw();
			this.sendCode(3);
		}
	}
	/**
	 * ステート：フレンド情報取得
	 */
	protected void requestFriendProfile() {
		// 初回時
		if (isSceneNew()) {
			// リクエスト送信
			final Bundle param = new Bundle();
			// Same request/reply pattern as the visit list, with a non-cancelable progress dialog.
			// sendCode(1) follows the setup and sendCode(2) follows each reply.
			param.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
			param.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
			param.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
			param.putString("friend_id", this.targetUserId);
			this.sendBundle(2069, param);
			// プログレスダイアログの表示
			final ProgressDialogController dialog = ProgressDialogController.getInstance();
			dialog.setTitle((String) null);
			dialog.setMessageId(R.string.text_progress_wait);
			dialog.setCancelable(false);
			this.sendCode(1);

		} else {
			while (peekMessage() != null) {
				final Message msg = pollMessage();
				final Bundle data = msg.getData();
				switch (msg.what) {
				// 通信完了
				case 1000: {
					final boolean SUCCESS = data.getBoolean("result");
					final String STATUS = data.getString("error");
					final String RESPONSE = data.getString("data");

					// 成功時
					if (SUCCESS) {
						this.friendList2 = ResponseParser.parseItemList(RESPONSE);
						// 解析成功
						if (this.friendList2 != null) {
							this.setNextScene(21);
						// 解析失敗
						} else {
							this.setNextScene(22);
							this.setExtra1(-1);
						}
					// 失敗時
					} else {
						this.lastError = ResponseParser.parseErrorData(RESPONSE);
						this.setNextScene(22);
						this.setExtra1(this.resolveName(STATUS));
					}
				} this.sendCode(2); break;

				// 接続失敗
				case 1001: {
					this.setNextScene(22);
					this.setExtra1(-3);
					this.sendCode(2);
				} break;
				default:
					break;
				}
			}
		}
	}
	/**
	 * ステート：表示取得
	 */
	protected void applyFriendProfile() {
		/* フレンドの更新 */
		final ItemList bonus = this.friendList2;
		// Reached only after a non-null parse. The list as a whole is applied before each of its
		// items.
		GameData.applyItemList(bonus);
		for (int i = 0 ; i < bonus.items.length ; ++ i) {
			GameData.applyItem(bonus.items[i]);
		}


		// 初期化に成功
		this.dataLoaded = true;
		this.setNextScene(13);
	}
	/**
	 * ステート：失敗
	 */
	protected void waitForFriendProfile() {
		// Like state 21, this marks the attempt as finished before the error dialog is shown.
		if (isSceneNew()) {
			this.dataLoaded = true;
			this.createErrorDialog(this.getExtra1(), this.getPendingTarget(), null);
		}
	}
	/**
	 * フレンド状態確認
	 */
	protected void requestTargetUserInfo() {
		// 初回時
		if (isSceneNew()) {
			// リクエスト送信
			final Bundle param = new Bundle();
			param.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
			param.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
			param.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
			// The server takes a list of targets; a single-element array is sent for the one
			// visited user.
			param.putStringArray("target_user_id", new String[] { this.targetUserId });
			this.sendBundle(2133, param);
			// プログレスダイアログの表示
			final ProgressDialogController dialog = ProgressDialogController.getInstance();
			dialog.setTitle((String) null);
			dialog.setMessageId(R.string.text_progress_wait);
			dialog.setCancelable(false);
			this.sendCode(1);

		} else {
			while (peekMessage() != null) {
				final Message msg = pollMessage();
				final Bundle data = msg.getData();
				switch (msg.what) {
				// 通信完了
				case 1000: {
					final boolean SUCCESS = data.getBoolean("result");
					final String STATUS = data.getString("error");
					final String RESPONSE = data.getString("data");
					if (SUCCESS) {
						this.actionResult = ResponseParser.parseActionResult(RESPONSE);
						// 解析に成功
						if (null != this.actionResult) {
							this.setNextScene(24);
							// 解析に失敗
						} else {
							this.setNextScene(25);
							this.setExtra1(-1);
						}
						// 失敗
					} else {
						this.lastError = ResponseParser.parseErrorData(RESPONSE);
						this.setNextScene(25);
						this.setExtra1(this.resolveName(STATUS));
					}
				} this.sendCode(2); break;
				// 接続失敗
				case 1001: {
					this.setNextScene(25);
					this.setExtra1(-3);
					this.sendCode(2);
				} break;
				default:
					break;
				}
			}
		}
	}
	/**
	 * ステート：表示取得
	 */
	protected void applyTargetUserInfo() {
		/* フレンドの更新 [行動フレンドのステータス] */
		GameData.applyActionResult(this.actionResult);

		// 初期化に成功
		this.dataLoaded = true;
		// Reached only after state 23 parsed a non-null result. dataLoaded is set here and in
		// state 25 alike.
		this.setNextScene(13);
	}
	/**
	 * ステート：失敗
	 */
	protected void waitForTargetUserInfo() {
		// Failure counterpart of state 23; dismissal goes to the pending target.
		if (isSceneNew()) {
			this.dataLoaded = true;
			this.createErrorDialog(this.getExtra1(), this.getPendingTarget(), null);
		}
	}
	/**
	 * フレンド状態確認
	 */
	protected void requestTargetUserStatus() {
		// 初回時
		if (isSceneNew()) {
			// リクエスト送信
			final Bundle param = new Bundle();
			param.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
			param.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
			param.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
			// Same shape as requestTargetUserInfo but for a different request. Success goes to
			// state 27, and failures go to state 28 with extra1 set.
			param.putStringArray("target_user_id", new String[] { this.targetUserId });
			this.sendBundle(2134, param);
			// プログレスダイアログの表示
			final ProgressDialogController dialog = ProgressDialogController.getInstance();
			dialog.setTitle((String) null);
			dialog.setMessageId(R.string.text_progress_wait);
			dialog.setCancelable(false);
			this.sendCode(1);

		} else {
			while (peekMessage() != null) {
				final Message msg = pollMessage();
				final Bundle data = msg.getData();
				switch (msg.what) {
				// 通信完了
				case 1000: {
					final boolean SUCCESS = data.getBoolean("result");
					final String STATUS = data.getString("error");
					final String RESPONSE = data.getString("data");
					if (SUCCESS) {
						this.inviteData = ResponseParser.parseInviteData(RESPONSE);
						// 解析に成功
						if (null != this.inviteData) {
							this.setNextScene(27);
							// 解析に失敗
						} else {
							this.setNextScene(28);
							this.setExtra1(-1);
						}
						// 失敗
					} else {
						this.lastError = ResponseParser.parseErrorData(RESPONSE);
						this.setNextScene(28);
						this.setExtra1(this.resolveName(STATUS));
					}
				} this.sendCode(2); break;
				// 接続失敗
				case 1001: {
					this.setNextScene(28);
					this.setExtra1(-3);
					this.sendCode(2);
				} break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * The value returned here becomes extra1 and later the serial of createErrorDialog.
	 */
	@Override
	public int resolveName(final String status) {
		return super.resolveName(status);
	}
	/**
	 * デフォルトのエラーダイアログを作成する。
	 * @param listener 通知先リスナー
	 * @return エラーダイアログ
	 */
	protected ErrorDialog createErrorDialog(final int serial, final int status, final DialogListener listener) {
		// serial is the extra1 value from the failure state; status is passed on to
		// ArgsDismissListener as the state to continue with. Only serial 4009 selects the support
		// dialog and code 209; every other value uses the plain dialog and code 7.
		boolean buttonEnabled = false;
		final Context context = this.getContext();
		final Profile profile = this.lastError;
		DebugLog.debug("VisitScene", "createDefaultErrorDialog(" + serial + ", " + status + ")");
		// 通信種別ごとにダイアログを作り分けておく
		final ErrorDialog dialog;
		int code;
		switch (serial) {
		case 4009: {
			dialog = SupportErrorDialog.getInstance();
			code = 209;
		} break;
		default: {
			dialog = ErrorDialog.getInstance();
			code = 7;
		} break;
		}

		// サポートダイアログのみ中身が特殊
		String title = "";
		String content = "";
		String buttonText = "";
		// Support text comes from lastError only when serial is 4009 and a profile exists. The
		// details fields are read without a null check, so details must be present then.
		if (serial == 4009 && profile != null) {
			final Details details = profile.details;
			title = ResourceHelper.getString(context, details.name);
			content = ResourceHelper.getString(context, details.bio);
			buttonText = ResourceHelper.getString(context, details.country);
			// The button is enabled only when details.language is non-null and non-empty.
			buttonEnabled = details.language != null && details.language.length() > 0;
		}
		// テキスト取り出し
		title = title.length() <= 0 ? this.windowTitleFor(serial) : title;
		content = content.length() <= 0 ? this.textForWindow(serial) : content;
		buttonText = buttonText.length() <= 0 ? ResourceHelper.getString(context, "text_buttun_42") : buttonText;

		dialog.setTitle(title);
		dialog.setMessage(content);
		// Only the support dialog has button text and enable setters, so the plain dialog keeps
		// its own button.
		if (dialog instanceof SupportErrorDialog) {
			final SupportErrorDialog dialog2 = (SupportErrorDialog)dialog;
			dialog2.setButtonText(buttonText);
			dialog2.setButtonEnabled(buttonEnabled);
		}
		// A caller-supplied listener replaces the default one that carries serial and status.
		dialog.setListener(listener == null ? new ArgsDismissListener(this, serial, status) : listener);
		this.sendCode(code);
		Engine.getInstance().requestRedraw();
		return dialog;
	}
	@Override
	public void onStart() {
		super.onStart();
		// The layer is pushed before the first state is set, so it exists when startVisit runs.
		this.friendDialog = new LoginLayer(300, 1);
		this.pushScene(this.friendDialog, 12288);
		Engine.getInstance().setMode(1);
		// State 1 (startVisit) runs on the first update that passes the focus check.
		this.setNextScene(1);

		DebugLog.debug("VisitScene", "onEnter()");
	}
	/**
	 * Nothing runs while suspended. Before any state has been entered (prevState 0), it also waits
	 * for window focus; after that, focus is not required.
	 */
	@Override
	public void update(float delta) {
		// 一時停止中、または初回でフォーカスが無い間は処理しない
		if (!this.isSuspended() && (this.getPrevState() != 0 || Engine.getInstance().getActivity().hasWindowFocus())) {
			// ステート変更がなくなるまで処理する
			do {
				// The loop repeats while a handler has set a new state, so chained states run in
				// the same frame. A handler that sets a next state on every call would never let
				// the loop end.
				if (this.getNextState() != 0) {
					// The soft keyboard is hidden on every state change, so no state keeps it open
					// across a transition.
					InputHelper.hideSoftInput(MainActivity.getInstance().contentView);
					this.applyNextState();
					DebugLog.debug("VisitScene", "changeState(" + this.stateName(this.getPrevState()) + " -> " + this.stateName(this.getState()) + ")");
				}
				switch (this.getState()) {
				case 1:
					startVisit();
					break;
				case 2:
					runState2();
					break;
				case 3:
					runState3();
					break;
				case 4:
					runState4();
					break;
				case 5:
					runState5();
					break;
				case 6:
					runState6();
					break;
				case 7:
					runState7();
					break;
				case 8:
					runState8();
					break;
				case 9:
					runState9();
					break;
				case 10:
					runState10();
					break;
				case 11:
					runState11();
					break;
				case 12:
					runState12();
					break;
				case 13:
					closeMenu();
					break;
				case 14:
					requestVisitList();
					break;
				case 15:
					applyVisitList();
					break;
				case 16:
					waitForVisitList();
					break;
				case 17:
					runFriendDialog();
					break;
				case 18:
					showVisitError();
					break;
				case 19:
					showVisitConfirmDialog();
					break;
				case 20:
					requestFriendProfile();
					break;
				case 21:
					applyFriendProfile();
					break;
				case 22:
					waitForFriendProfile();
					break;
				case 23:
					requestTargetUserInfo();
					break;
				case 24:
					applyTargetUserInfo();
					break;
				case 25:
					waitForTargetUserInfo();
					break;
				case 26:
					requestTargetUserStatus();
					break;
				case 27:
					applyTargetUserStatus();
					break;
				case 28:
					waitForTargetUserStatus();
					break;
				case 29:
					runState29();
					break;
				case 30:
					runState30();
					break;
				case 31:
					runState31();
					break;
				case 32:
					runState32();
					break;
				case 33:
					runState33();
					break;
				case 34:
					runState34();
					break;
				case 35:
					runState35();
					break;
				case 36:
					runState36();
					break;
				case 37:
					runState37();
					break;
				case 38:
					runState38();
					break;
				case 39:
					runState39();
					break;
				case 40:
					runState40();
					break;
				case 41:
					runState41();
					break;
				case 42:
					runState42();
					break;
				case 43:
					runState43();
					break;
				case 44:
					runState44();
					break;
				case 45:
					runState45();
					break;
				case 46:
					runState46();
					break;
				case 47:
					runState47();
					break;
				case 48:
					runState48();
					break;
				case 49:
					runState49();
					break;
				case 50:
					runState50();
					break;
				case 51:
					runState51();
					break;
				case 52:
					runState52();
					break;
				case 53:
					runState53();
					break;
				case 54:
					runState54();
					break;
				case 55:
					runState55();
					break;
				case 56:
					runState56();
					break;
				case 57:
					runState57();
					break;
				case 58:
					runState58();
					break;
				case 59:
					runState59();
					break;
				case 60:
					runState60();
					break;
				case 61:
					runState61();
					break;
				case 62:
					runState62();
					break;
				case 63:
					runState63();
					break;
				case 64:
					runState64();
					break;
				case 65:
					runState65();
					break;
				case 66:
					runState66();
					break;
				case 67:
					runState67();
					break;
				case 68:
					runState68();
					break;
				case 69:
					runState69();
					break;
				case 70:
					runState70();
					break;
				case 71:
					runState71();
					break;
				case 72:
					runState72();
					break;
				case 73:
					runState73();
					break;
				case 74:
					runState74();
					break;
				case 75:
					runState75();
					break;
				case 76:
					runState76();
					break;
				case 77:
					runState77();
					break;
				case 78:
					runState78();
					break;
				case 79:
					runState79();
					break;
				case 80:
					runState80();
					break;
				case 81:
					runState81();
					break;
				case 82:
					runState82();
					break;
				case 83:
					runState83();
					break;
				case 84:
					runState84();
					break;
				case 85:
					runState85();
					break;
				case 86:
					runState86();
					break;
				case 87:
					runState87();
					break;
				case 88:
					runState88();
					break;
				case 89:
					runState89();
					break;
				case 90:
					runState90();
					break;
				case 91:
					runState91();
					break;
				case 92:
					runState92();
					break;
				case 93:
					runState93();
					break;
				case 94:
					runState94();
					break;
				case 95:
					runState95();
					break;
				case 96:
					runState96();
					break;
				case 97:
					runState97();
					break;
				case 98:
					runState98();
					break;
				case 99:
					runState99();
					break;
				case 100:
					runState100();
					break;
				case 101:
					runState101();
					break;
				case 102:
					runState102();
					break;
				case 103:
					runState103();
					break;
				case 104:
					runState104();
					break;
				case 105:
					runState105();
					break;
				case 106:
					runState106();
					break;
				case 107:
					runState107();
					break;
				case 108:
					runState108();
					break;
				case 109:
					runState109();
					break;
				case 110:
					runState110();
					break;
				case 111:
					runState111();
					break;
				case 112:
					runState112();
					break;
				case 113:
					runState113();
					break;
				case 114:
					runState114();
					break;
				case 115:
					runState115();
					break;
				case 116:
					runState116();
					break;
				case 117:
					runState117();
					break;
				case 118:
					runState118();
					break;
				case 119:
					runState119();
					break;
				case 120:
					runState120();
					break;
				case 121:
					runState121();
					break;
				case 122:
					runState122();
					break;
				case 123:
					runState123();
					break;
				case 124:
					runState124();
					break;
				case 125:
					runState125();
					break;
				case 126:
					runState126();
					break;
				case 127:
					runState127();
					break;
				case 128:
					runState128();
					break;
				case 129:
					runState129();
					break;
				case 130:
					runState130();
					break;
				case 131:
					runState131();
					break;
				case 132:
					runState132();
					break;
				case 133:
					runState133();
					break;
				case 134:
					runState134();
					break;
				case 135:
					runState135();
					break;
				case 136:
					runState136();
					break;
				case 137:
					runState137();
					break;
				case 138:
					runState138();
					break;
				case 139:
					runState139();
					break;
				case 140:
					runState140();
					break;
				case 141:
					runState141();
					break;
				case 142:
					runState142();
					break;
				case 143:
					runState143();
					break;
				case 144:
					runState144();
					break;
				case 145:
					runState145();
					break;
				case 146:
					runState146();
					break;
				case 147:
					runState147();
					break;
				case 148:
					runState148();
					break;
				case 149:
					runState149();
					break;
				case 150:
					runState150();
					break;
				case 151:
					runState151();
					break;
				case 152:
					runState152();
					break;
				case 153:
					runState153();
					break;
				case 154:
					runState154();
					break;
				case 155:
					runState155();
					break;
				case 156:
					runState156();
					break;
				case 157:
					runState157();
					break;
				case 158:
					runState158();
					break;
				case 159:
					runState159();
					break;
				case 160:
					runState160();
					break;
				case 161:
					runState161();
					break;
				case 162:
					runState162();
					break;
				case 163:
					runState163();
					break;
				case 164:
					runState164();
					break;
				case 165:
					runState165();
					break;
				case 166:
					runState166();
					break;
				case 167:
					runState167();
					break;
				case 168:
					runState168();
					break;
				case 169:
					runState169();
					break;
				case 170:
					runState170();
					break;
				case 171:
					runState171();
					break;
				case 172:
					runState172();
					break;
				case 173:
					runState173();
					break;
				case 174:
					runState174();
					break;
				case 175:
					runState175();
					break;
				case 176:
					runState176();
					break;
				case 177:
					runState177();
					break;
				case 178:
					runState178();
					break;
				case 179:
					runState179();
					break;
				case 180:
					runState180();
					break;
				case 181:
					runState181();
					break;
				case 182:
					runState182();
					break;
				case 183:
					runState183();
					break;
				case 184:
					runState184();
					break;
				case 185:
					runState185();
					break;
				case 186:
					runState186();
					break;
				case 187:
					runState187();
					break;
				case 188:
					runState188();
					break;
				case 189:
					runState189();
					break;
				case 190:
					runState190();
					break;
				case 191:
					runState191();
					break;
				case 192:
					runState192();
					break;
				case 193:
					runState193();
					break;
				case 194:
					runState194();
					break;
				case 195:
					runState195();
					break;
				case 196:
					runState196();
					break;
				case 197:
					terminate();
					break;
				default:
					break;
				}
			} while (this.getNextState() != 0);
			// The base update runs once per frame, after all chained state changes, and not at all
			// while the guard above fails.
			super.update(delta);
		}
	}
}
