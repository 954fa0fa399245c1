/*
 * Runs the friend-present send flow as a per-frame state machine. a(float) moves to any pending
 * state, calls that state's handler, and repeats until no further transition is pending. States
 * 1–5 send a present with a fixed text: destination dialog, item dialog, request, result and
 * error. States 6–12 send one with a message taken from the message field, and add a terms dialog
 * and a notice. The shared public step field (0 plain, 1 with eventId, 2 with reportId, 3 with
 * both) picks which of four server requests is sent and which parser and response field receive
 * the reply. Replies arrive as queued messages 1000 or 1001; a parsed response is applied to
 * GameData before a completion dialog is shown, and handleDialogResult maps button presses and
 * result codes to the next state or a last action.
 */
package com.jalrimex.town.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

import com.jalrimex.town.R;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.AppConstants;
import com.jalrimex.town.data.EmptySyncA;
import com.jalrimex.town.data.EmptySyncB;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.Subscribe;
import com.jalrimex.town.data.Unsubscribe;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.ErrorDialog;
import com.jalrimex.town.dialog.FriendPresentDialog;
import com.jalrimex.town.dialog.InputDialog;
import com.jalrimex.town.dialog.ItemSendDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.PremiumErrorDialog;
import com.jalrimex.town.dialog.ProgressDialogController;
import com.jalrimex.town.dialog.TermsDialog2;
import com.jalrimex.town.scene.BaseDialogScene;

/**
 * One instance is shared through getInstance(), so its public fields carry the inputs of a send
 * (step, targetUserId, friendName, itemId, itemNum, message, eventId, reportId) and the four
 * parsed responses from one frame to the next. These fields must already hold their values when
 * the state handlers read them. STATE_NAMES is indexed by state number for logging only: index 0
 * ("NONE") has no handler, and 1–12 match the cases in a(float).
 */
public class FriendPresentModule extends BaseModule implements AppConstants {
    /** デバッグ用タグ. */
    private static final String TAG = "FriendPresentModule";
    /** インスタンス. */
    protected static FriendPresentModule instance = null;
    /** 現在のステップ. */
    public int step = 0;
    /** 送信先ユーザID. */
    public String targetUserId = null;
    /** 送信先ユーザ名. */
    public String friendName = null;
    /** フラグ. */
    public long flag = 0;
    /** アイテム個数. */
    public int itemNum = 0;
    /** アイテムID. */
    public int itemId = -1;
    /** メッセージ. */
    public String message = null;
    /** イベントID. */
    public String eventId = null;
    /** レポートID. */
    public int reportId = -1;
    /** フレンドプレゼントリスト. */
    public Unsubscribe presentList = null;
    /** フレンドメッセージプレゼントリスト. */
    public Subscribe presentMessageList = null;
    /** イベントプレゼントリスト. */
    public EmptySyncB presentEventList = null;
    /** イベントレポートリスト. */
    public EmptySyncA presentReportList = null;
    /** ステップ状態の名称. */
    public static final String STATE_NAMES[] = {
        "NONE",
        "FRIEND_PRESENT_LIST",
        "FRIEND_PRESENT_SEND_CONFIRM",
        "FRIEND_PRESENT_SEND_CONNECT",
        "FRIEND_PRESENT_SEND_FINISH",
        "FRIEND_PRESENT_SEND_ERROR",
        "FRIEND_PRESENT_MESSAGE",
        "FRIEND_PRESENT_MESSAGE_CONFIRM",
        "FRIEND_PRESENT_MESSAGE_CONNECT",
        "FRIEND_PRESENT_MESSAGE_FINISH",
        "FRIEND_PRESENT_MESSAGE_ERROR",
        "FRIEND_PRESENT_MESSAGE_TERMS",
        "FRIEND_PRESENT_MESSAGE_LOCKED",
    };
    /**
     * コンストラクタ.
     */
    protected FriendPresentModule() {
    }
    /**
     * インスタンスを取得します.
     *
     * @return 取得したインスタンス
     */
    public static FriendPresentModule getInstance() {
        // Locking on the class object makes the null check and the creation one atomic step, so
        // two threads calling this at the same time still get the same single instance.
        synchronized (FriendPresentModule.class) {
            if (instance == null) {
                instance = new FriendPresentModule();
            }
            return instance;
        }
    }
    /**
     * フレンドへのメッセージ入力を表示します.
     */
    protected void sendFriendPresentRequest() {
        // The body runs only when isReady() is true; on any other pass the method returns without
        // doing anything.
        if (isReady()) {
            InputDialog dialog = InputDialog.getInstance();
            Bundle args = dialog.getArgs();
            // A player who has not agreed to the terms goes to state 11, which opens the terms
            // dialog instead of the message input, so the args fetched above stay untouched on
            // that path.
            if (!GameData.getTermsAgreed(getContext())) {
                setNextState(11);
            } else {
                args.putString("user_id", targetUserId);
                args.putString("name", friendName);
                // When message is null no "message" entry is written, so the input dialog opens
                // without a preset text instead of receiving an explicit null.
                if (message != null) {
                    args.putString("message", message);
                }
                dialog.setListener(new MessageResultListener2(this));
                a.a.f.b.f().m();
                sendDismiss(150);
            }
        }
    }
    /**
     * アイテム送信ダイアログを表示します.
     */
    protected void sendItemPresentRequest() {
        // Like sendFriendItem, but the text shown comes from the message field, so whatever is
        // stored there when state 7 starts is what the dialog displays.
        if (isReady()) {
            ItemSendDialog dialog = ItemSendDialog.getInstance();
            Bundle args = dialog.getArgs();
            args.putInt("item_id", itemId);
            args.putInt("item_num", itemNum);
            args.putString("friend_name", friendName);
            args.putString("message", message);
            dialog.setListener(new OptionListener(this));
            a.a.f.b.f().m();
            sendDismiss(172);
        }
    }
    /**
     * ステップに応じた通信処理を実行します.
     */
    protected void dispatchFetch() {
        // Runs in state 8. Each fetch method both sends its request on the ready pass and polls
        // for the reply on later passes, so this dispatch is called every frame until a reply sets
        // state 9 or 10.
        switch (step) {
        case 0:
            fetchPresentList();
            break;
        case 1:
            fetchPresentMessageList();
            break;
        case 2:
            fetchPresentEventList();
            break;
        case 3:
            fetchPresentReportList();
            break;
        }
    }
    /**
     * フレンドプレゼント送信の通信を行います.
     */
    protected void fetchPresentList() {
        // Reply pass. Every message queued so far is drained in one call. Message 1000 carries
        // "result", "error" and "data"; message 1001 means the server could not be reached. Other
        // message codes are taken off the queue and ignored.
        if (!isReady()) {
            while (peekMessage() != null) {
                Message msg = pollMessage();
                Bundle data = msg.getData();
                switch (msg.what) {
                /* 取得完了通知. */
                case 1000:
                    // Success needs both a true result and a non-null parse. For example,
                    // result=true with a body that parseBaseOnly2 cannot turn into a response
                    // still goes to state 10, with result code -1.
                    boolean result = data.getBoolean("result");
                    String error = data.getString("error");
                    String body = data.getString("data");
                    if (result) {
                        presentList = ResponseParser.parseBaseOnly2(body);
                        if (presentList != null) {
                            setNextState(9);
                        } else {
                            setNextState(10);
                            setResultCode(-1);
                        }
                    } else {
                        setNextState(10);
                        // indexOf turns the server's error string into the result code.
                        // retryFailedSend later passes that code to createDefaultErrorDialog2,
                        // which uses it to pick the dialog's title and text.
                        setResultCode(indexOf(error));
                    }
                    sendDismiss(2);
                    break;
                /* サーバ接続エラー. */
                case 1001:
                    // A connection failure stores result code -3. If the player accepts the error
                    // dialog, handleDialogResult then clears the login flag and requests pending
                    // scene 3.
                    setNextState(10);
                    setResultCode(-3);
                    sendDismiss(2);
                    break;
                }
            }
            return;
        }
        /* 送信要求を転送します. */
        Bundle args = new Bundle();
        // The user, session id and session key are read from preferences on each send, so the
        // values stored at send time are the ones used.
        args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
        args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
        args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
        args.putString("target_user_id", targetUserId);
        args.putInt("item_id", itemId);
        args.putInt("item_num", itemNum);
        args.putString("message", message);
        // Request 2099 is the step-0 send with a message. Its reply comes back later as message
        // 1000 or 1001 and is handled by the branch above on a non-ready pass.
        sendMessage(2099, args);
        /* プログレスダイアログを表示します. */
        ProgressDialogController dialog = ProgressDialogController.getInstance();
        dialog.setTitle((String)null);
        dialog.setMessageId(R.string.text_progress_wait);
        // The wait dialog cannot be cancelled, so while the request is in flight the flow leaves
        // state 8 only through the reply handling above.
        dialog.setCancelable(false);
        sendDismiss(1);
    }
    /**
     * イベントIDを指定したプレゼント送信の通信を行います.
     */
    protected void fetchPresentMessageList() {
        // Same reply handling as fetchPresentList, but the body is parsed with parseBaseOnly3 into
        // presentMessageList. Success goes to 9, and failure goes to 10 with code -1,
        // indexOf(error) or -3.
        if (!isReady()) {
            while (peekMessage() != null) {
                Message msg = pollMessage();
                Bundle data = msg.getData();
                switch (msg.what) {
                /* 取得完了通知. */
                case 1000:
                    boolean result = data.getBoolean("result");
                    String error = data.getString("error");
                    String body = data.getString("data");
                    if (result) {
                        presentMessageList = ResponseParser.parseBaseOnly3(body);
                        if (presentMessageList != null) {
                            setNextState(9);
                        } else {
                            setNextState(10);
                            setResultCode(-1);
                        }
                    } else {
                        setNextState(10);
                        setResultCode(indexOf(error));
                    }
                    sendDismiss(2);
                    break;
                /* サーバ接続エラー. */
                case 1001:
                    setNextState(10);
                    setResultCode(-3);
                    sendDismiss(2);
                    break;
                }
            }
            return;
        }
        /* 送信要求を転送します. */
        Bundle args = new Bundle();
        args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
        args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
        args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
        // event_id is what sets this step-1 request (2116) apart from the step-0 one; the other
        // entries are the same.
        args.putString("event_id", eventId);
        args.putString("target_user_id", targetUserId);
        args.putInt("item_id", itemId);
        args.putInt("item_num", itemNum);
        args.putString("message", message);
        sendMessage(2116, args);
        /* プログレスダイアログを表示します. */
        ProgressDialogController dialog = ProgressDialogController.getInstance();
        dialog.setTitle((String)null);
        dialog.setMessageId(R.string.text_progress_wait);
        dialog.setCancelable(false);
        sendDismiss(1);
    }
    /**
     * レポートIDを指定したプレゼント送信の通信を行います.
     */
    protected void fetchPresentEventList() {
        // Step-2 reply handling: parseBaseOnly8 fills presentEventList, with the same success and
        // failure rules as the other with-message fetches.
        if (!isReady()) {
            while (peekMessage() != null) {
                Message msg = pollMessage();
                Bundle data = msg.getData();
                switch (msg.what) {
                /* 取得完了通知. */
                case 1000:
                    boolean result = data.getBoolean("result");
                    String error = data.getString("error");
                    String body = data.getString("data");
                    if (result) {
                        presentEventList = ResponseParser.parseBaseOnly8(body);
                        if (presentEventList != null) {
                            setNextState(9);
                        } else {
                            setNextState(10);
                            setResultCode(-1);
                        }
                    } else {
                        setNextState(10);
                        setResultCode(indexOf(error));
                    }
                    sendDismiss(2);
                    break;
                /* サーバ接続エラー. */
                case 1001:
                    setNextState(10);
                    setResultCode(-3);
                    sendDismiss(2);
                    break;
                }
            }
            return;
        }
        /* 送信要求を転送します. */
        Bundle args = new Bundle();
        args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
        args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
        args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
        // report_id replaces event_id here. This request (2124) is also sent by
        // fetchPresentEventList2, which passes an empty message.
        args.putInt("report_id", reportId);
        args.putString("target_user_id", targetUserId);
        args.putInt("item_id", itemId);
        args.putInt("item_num", itemNum);
        args.putString("message", message);
        sendMessage(2124, args);
        /* プログレスダイアログを表示します. */
        ProgressDialogController dialog = ProgressDialogController.getInstance();
        dialog.setTitle((String)null);
        dialog.setMessageId(R.string.text_progress_wait);
        dialog.setCancelable(false);
        sendDismiss(1);
    }
    /**
     * イベントID・レポートIDを指定したプレゼント送信の通信を行います.
     */
    protected void fetchPresentReportList() {
        // Step-3 reply handling: parseBaseOnly9 fills presentReportList, with the same mapping to
        // states 9 and 10.
        if (!isReady()) {
            while (peekMessage() != null) {
                Message msg = pollMessage();
                Bundle data = msg.getData();
                switch (msg.what) {
                /* 取得完了通知. */
                case 1000:
                    boolean result = data.getBoolean("result");
                    String error = data.getString("error");
                    String body = data.getString("data");
                    if (result) {
                        presentReportList = ResponseParser.parseBaseOnly9(body);
                        if (presentReportList != null) {
                            setNextState(9);
                        } else {
                            setNextState(10);
                            setResultCode(-1);
                        }
                    } else {
                        setNextState(10);
                        setResultCode(indexOf(error));
                    }
                    sendDismiss(2);
                    break;
                /* サーバ接続エラー. */
                case 1001:
                    setNextState(10);
                    setResultCode(-3);
                    sendDismiss(2);
                    break;
                }
            }
            return;
        }
        /* 送信要求を転送します. */
        Bundle args = new Bundle();
        args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
        args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
        args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
        // Both ids are sent, so eventId and reportId must both be set before a step-3 send.
        args.putString("event_id", eventId);
        args.putInt("report_id", reportId);
        args.putString("target_user_id", targetUserId);
        args.putInt("item_id", itemId);
        args.putInt("item_num", itemNum);
        args.putString("message", message);
        sendMessage(2126, args);
        /* プログレスダイアログを表示します. */
        ProgressDialogController dialog = ProgressDialogController.getInstance();
        dialog.setTitle((String)null);
        dialog.setMessageId(R.string.text_progress_wait);
        dialog.setCancelable(false);
        sendDismiss(1);
    }
    /**
     * ステップに応じた送信完了を表示します.
     */
    protected void dispatchWindow() {
        // Runs in state 9. Only the 1000 branch with a non-null parse sets state 9, so the
        // response field for the current step has just been filled when this runs.
        switch (step) {
        case 0:
            showPresentListWindow();
            break;
        case 1:
            showPresentMessageWindow();
            break;
        case 2:
            showPresentEventWindow();
            break;
        case 3:
            showPresentReportWindow();
            break;
        }
    }
    /**
     * フレンドプレゼント送信完了を表示します.
     */
    protected void showPresentListWindow() {
        // Work happens only when isReady() is true; later passes return at once while the
        // completion dialog is open.
        if (!isReady()) {
            return;
        }
        /* 通信結果をゲームデータへ反映します. */
        Unsubscribe response = presentList;
        // The response is first applied as a server save, then each entry of its crops array is
        // applied as a reward in order. An empty crops array applies only the save.
        GameData.applyServerSave(response);
        for (int i = 0; i < response.crops.length; i++) {
            GameData.applyReward(response.crops[i]);
        }
        /* 処理完了通知を作成します. */
        Context context = getContext();
        MessageDialog dialog = MessageDialog.getInstance();
        // The item's name is looked up for every item id, though only the default text below uses
        // it.
        String name = TextureLoader.getString(context,
                GameTables.getItem(itemId).name);
        int num = itemNum;
        String message;
        // Example: itemId 12 with itemNum 3 formats text_window_268 with the friend name and 3.
        // Item 14 uses text_window_345 the same way. Any other id uses text_window_251, which also
        // inserts the item name between the two values.
        switch (itemId) {
        case 12:
            message = context.getString(R.string.text_window_268, friendName, num);
            break;
        case 14:
            message = context.getString(R.string.text_window_345, friendName, num);
            break;
        default:
            message = context.getString(R.string.text_window_251, friendName, name, num);
        }
        dialog.setTitleId(R.string.text_windowname_69);
        dialog.setMessage(message);
        dialog.setButtons(1);
        dialog.setCancelable(true);
        // The four with-message completion dialogs differ only in the response field they apply
        // and the listener attached here.
        dialog.setListener(new ResetListener(this));
        a.a.f.b.f().m();
        sendDismiss(3);
    }
    /**
     * フレンドメッセージプレゼント送信完了を表示します.
     */
    protected void showPresentMessageWindow() {
        // Step-1 completion: applies presentMessageList, then shows the same text as
        // showPresentListWindow.
        if (!isReady()) {
            return;
        }
        /* 通信結果をゲームデータへ反映します. */
        Subscribe response = presentMessageList;
        GameData.applyServerSave(response);
        for (int i = 0; i < response.crops.length; i++) {
            GameData.applyReward(response.crops[i]);
        }
        /* 処理完了通知を作成します. */
        Context context = getContext();
        MessageDialog dialog = MessageDialog.getInstance();
        String name = TextureLoader.getString(context,
                GameTables.getItem(itemId).name);
        int num = itemNum;
        String message;
        switch (itemId) {
        case 12:
            message = context.getString(R.string.text_window_268, friendName, num);
            break;
        case 14:
            message = context.getString(R.string.text_window_345, friendName, num);
            break;
        default:
            message = context.getString(R.string.text_window_251, friendName, name, num);
        }
        dialog.setTitleId(R.string.text_windowname_69);
        dialog.setMessage(message);
        dialog.setButtons(1);
        dialog.setCancelable(true);
        // CancelListener handles the close for the step-1 variant.
        dialog.setListener(new CancelListener(this));
        a.a.f.b.f().m();
        sendDismiss(3);
    }
    /**
     * イベントプレゼント送信完了を表示します.
     */
    protected void showPresentEventWindow() {
        // Step-2 completion: applies presentEventList with the same save-then-rewards order.
        if (!isReady()) {
            return;
        }
        /* 通信結果をゲームデータへ反映します. */
        EmptySyncB response = presentEventList;
        GameData.applyServerSave(response);
        for (int i = 0; i < response.crops.length; i++) {
            GameData.applyReward(response.crops[i]);
        }
        /* 処理完了通知を作成します. */
        Context context = getContext();
        MessageDialog dialog = MessageDialog.getInstance();
        String name = TextureLoader.getString(context,
                GameTables.getItem(itemId).name);
        int num = itemNum;
        String message;
        switch (itemId) {
        case 12:
            message = context.getString(R.string.text_window_268, friendName, num);
            break;
        case 14:
            message = context.getString(R.string.text_window_345, friendName, num);
            break;
        default:
            message = context.getString(R.string.text_window_251, friendName, name, num);
        }
        dialog.setTitleId(R.string.text_windowname_69);
        dialog.setMessage(message);
        dialog.setButtons(1);
        dialog.setCancelable(true);
        // RetryListener is attached for the step-2 variant.
        dialog.setListener(new RetryListener(this));
        a.a.f.b.f().m();
        sendDismiss(3);
    }
    /**
     * イベントレポートプレゼント送信完了を表示します.
     */
    protected void showPresentReportWindow() {
        // Step-3 completion: applies presentReportList the same way.
        if (!isReady()) {
            return;
        }
        /* 通信結果をゲームデータへ反映します. */
        EmptySyncA response = presentReportList;
        GameData.applyServerSave(response);
        for (int i = 0; i < response.crops.length; i++) {
            GameData.applyReward(response.crops[i]);
        }
        /* 処理完了通知を作成します. */
        Context context = getContext();
        MessageDialog dialog = MessageDialog.getInstance();
        String name = TextureLoader.getString(context,
                GameTables.getItem(itemId).name);
        int num = itemNum;
        String message;
        switch (itemId) {
        case 12:
            message = context.getString(R.string.text_window_268, friendName, num);
            break;
        case 14:
            message = context.getString(R.string.text_window_345, friendName, num);
            break;
        default:
            message = context.getString(R.string.text_window_251, friendName, name, num);
        }
        dialog.setTitleId(R.string.text_windowname_69);
        dialog.setMessage(message);
        dialog.setButtons(1);
        dialog.setCancelable(true);
        // DismissListener is attached for the step-3 variant.
        dialog.setListener(new DismissListener(this));
        a.a.f.b.f().m();
        sendDismiss(3);
    }
    /**
     * 通信エラー時の処理を実行します.
     */
    protected void retryFailedSend() {
        // Runs in state 10 after any failed with-message send; later passes return while the error
        // dialog is open.
        if (!isReady()) {
            return;
        }
        // The stored result code (-1, -3 or an indexOf value) and the retry state recorded by
        // sendDestPresent are handed on; a null listener means the default ArgsListener is used.
        int error = getResultCode();
        int retry = getRetryState();
        createDefaultErrorDialog2(error, retry, null);
    }
    /**
     * 利用規約確認の都合で通信が行えない場合の表示を行います.
     */
    protected void showReadOnlyNotice() {
        // Runs in state 11, which sendFriendPresentRequest sets when the terms are not yet agreed.
        if (isReady()) {
            TermsDialog2 dialog = TermsDialog2.getInstance();
            Bundle args = dialog.getArgs();
            // read_only carries the current agreement flag. When this state is reached from state
            // 6, that flag was false at the check, so the dialog opens with read_only false.
            args.putBoolean("read_only", GameData.getTermsAgreed(getContext()));
            dialog.setListener(new ConfirmListener(this));
            a.a.f.b.f().m();
            sendDismiss(152);
        }
    }
    /**
     * フレンドプレゼント送信のお知らせ表示を行います.
     */
    protected void showNoticeDialog() {
        // Shows a fixed title and text with a single button; no request is sent and no game data
        // changes.
        if (isReady()) {
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_13);
            dialog.setMessageId(R.string.text_window_243);
            dialog.setButtons(1);
            dialog.setCancelable(true);
            dialog.setListener(new CloseListener(this));
            a.a.f.b.f().m();
            sendDismiss(3);
        }
    }
    /**
     * デフォルトのエラーダイアログを作成します.
     *
     * @param title エラーコード
     * @param mode 再試行時の状態
     * @param listener リスナ (null の場合は既定のリスナ)
     * @return 作成したダイアログ
     */
    protected ErrorDialog createDefaultErrorDialog2(final int title, final int mode,
            final DialogListener listener) {
        // Takes title as the result code, which selects the texts, and mode as the retry state,
        // which is kept with the default listener.
        DebugLog.debug(TAG, "createDefaultErrorDialog(" + title + ", " + mode + ")");
        int type;
        ErrorDialog dialog;
        // The dialog kind is chosen from the stored result code rather than from title. Both
        // callers pass getResultCode() as title, so the two agree. Code 5 gets the premium error
        // dialog (type 45); any other code gets the standard one (type 7).
        if (getResultCode() == 5) {
            type = 45;
            dialog = PremiumErrorDialog.getInstance4();
        } else {
            type = 7;
            dialog = ErrorDialog.getInstance();
        }
        // scene looks up the title and body by code, so the same code always produces the same
        // texts.
        dialog.setTitle(scene.windowTitleFor(title));
        dialog.setMessage(scene.textForWindow(title));
        // A caller-supplied listener replaces the default. Otherwise an ArgsListener is built with
        // this module, the code and the retry mode.
        dialog.setListener((listener == null) ? new ArgsListener(this, title, mode) : listener);
        sendDismiss(type);
        a.a.f.b.f().m();
        return dialog;
    }
    /** {@inheritDoc} */
    @Override
    public void reset() {
        // After the base reset only the four parsed responses are cleared. The send inputs (step,
        // ids, name, counts, message) keep their values on the shared instance until a caller
        // overwrites them.
        super.reset();
        presentList = null;
        presentMessageList = null;
        presentEventList = null;
        presentReportList = null;
    }
    /** {@inheritDoc} */
    @Override
    public void a(final float sec) {
        // The state loop and the base update run only while no last action is recorded. Once
        // handleDialogResult or sendDestPresent stores a non-zero one, later calls do nothing.
        if (getLastAction() == 0) {
            // Looping inside one call lets a handler's new state run in the same frame. For
            // example, when state 6 finds the terms not agreed and sets 11, the terms dialog is
            // requested before this call returns.
            do {
                /* 状態が遷移された場合の処理. */
                if (getNextState() != 0) {
                    // advanceState makes the pending state current. The log line then prints the
                    // previous and current names through stateName.
                    advanceState();
                    DebugLog.debug(TAG, "changeState(" + stateName(getPreviousState()) + " -> "
                            + stateName(getCurrentState()) + ")");
                }
                /* 現在のステップを処理します. */
                switch (getCurrentState()) {
                // Cases 1–5 are the fixed-text flow and 6–12 the typed-message flow. State 0 or
                // any unlisted value matches no case, so nothing runs.
                case 1: // FRIEND_PRESENT_LIST
                    sendDestPresent();
                    break;
                case 2: // FRIEND_PRESENT_SEND_CONFIRM
                    sendFriendItem();
                    break;
                case 3: // FRIEND_PRESENT_SEND_CONNECT
                    dispatchSend();
                    break;
                case 4: // FRIEND_PRESENT_SEND_FINISH
                    dispatchConfirm();
                    break;
                case 5: // FRIEND_PRESENT_SEND_ERROR
                    retryFailedRequest();
                    break;
                case 6: // FRIEND_PRESENT_MESSAGE
                    sendFriendPresentRequest();
                    break;
                case 7: // FRIEND_PRESENT_MESSAGE_CONFIRM
                    sendItemPresentRequest();
                    break;
                case 8: // FRIEND_PRESENT_MESSAGE_CONNECT
                    dispatchFetch();
                    break;
                case 9: // FRIEND_PRESENT_MESSAGE_FINISH
                    dispatchWindow();
                    break;
                case 10: // FRIEND_PRESENT_MESSAGE_ERROR
                    retryFailedSend();
                    break;
                case 11: // FRIEND_PRESENT_MESSAGE_TERMS
                    showReadOnlyNotice();
                    break;
                case 12: // FRIEND_PRESENT_MESSAGE_LOCKED
                    showNoticeDialog();
                    break;
                }
                /* 再度状態が遷移された場合は、処理を繰り返します. */
            } while (getNextState() != 0);
            // The base update runs once per call, after the state loop has settled.
            super.a(sec);
        }
    }
    /**
     * ダイアログの結果を処理します.
     *
     * @param dialog ダイアログ
     * @param which 押されたボタン
     * @param args 引数
     * @param message エラーコード
     * @param cancel 遷移先の状態
     */
    protected void handleDialogResult(final DialogInterface dialog,
            final int which, final Bundle args,
            final int message, final int cancel) {
        // Maps a dialog button and a result code to one outcome: a new state, a last action, or a
        // logout to scene 3.
        MainActivity owner = MainActivity.getInstance();
        // The positive button (-1) and index 1 share the acceptance branch. Index 2 records last
        // action -2. Any other value only applies the cancel state.
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:   // fall through
        case 1:
            // Code -2 ends the flow with last action -1 and leaves login and scene as they are.
            if (message == -2) {
                setLastAction(-1);
            } else if (message == 4002) {
                // Code 4002 is the only code that sends a dismiss request and still continues to
                // the cancel state.
                sendDismiss(3007);
                setNextState(cancel);
            } else if (message == 4006) {
                // Codes 4006, -3, -4, -5, 4001, 4003, 4004, 4005 and 1012 all store login=false
                // and request pending scene 3. For example, a reply message 1001 stores -3 and
                // ends here when the player accepts.
                PreferenceHelper.putBoolean2(getContext(), "login", false);
                owner.setPendingScene(3);
            } else if (message == -3
                    || message == -4
                    || message == -5) {
                PreferenceHelper.putBoolean2(getContext(), "login", false);
                owner.setPendingScene(3);
            } else if (message == 4001
                    || message == 4003
                    || message == 4004
                    || message == 4005) {
                PreferenceHelper.putBoolean2(getContext(), "login", false);
                owner.setPendingScene(3);
            } else if (message == 1012) {
                PreferenceHelper.putBoolean2(getContext(), "login", false);
                owner.setPendingScene(3);
            } else if (cancel == 0) {
                // Any other code with cancel 0 records last action 1, which stops later a(float)
                // calls. A non-zero cancel becomes the next state instead.
                setLastAction(1);
            } else {
                setNextState(cancel);
            }
            break;
        case 2:
            setLastAction(-2);
            break;
        default:
            // Buttons other than -1, 1 and 2 ignore the code and only apply the cancel rule: last
            // action 1 for 0, otherwise that state.
            if (cancel == 0) {
                setLastAction(1);
            } else {
                setNextState(cancel);
            }
            break;
        }
    }
    /** {@inheritDoc} */
    @Override
    public void bindScene(final BaseDialogScene scene) {
        // After the base binding, state 1 is made pending, so every flow begins at the destination
        // dialog on the next a(float) call.
        super.bindScene(scene);
        /* ステップを指定します. */
        setNextState(1);
    }
    /**
     * 指定された状態名を取得します.
     *
     * @param code 状態番号
     * @return 状態名
     */
    public String stateName(final int code) {
        // Negative codes and codes of 13 or above return "(null)", so logging any state value
        // never indexes outside STATE_NAMES.
        if (code < 0 || code >= STATE_NAMES.length) {
            return "(null)";
        } else {
            return STATE_NAMES[code];
        }
    }
    /**
     * 送信先の確認を表示します.
     */
    protected void sendDestPresent() {
        // Runs in state 1 and only does work when isReady() is true.
        if (isReady()) {

            FriendPresentDialog dialog = FriendPresentDialog.getInstance();
            Bundle args = dialog.getArgs();
            // Records the current state, 1, as the retry state that both error handlers later read
            // through getRetryState().
            setRetryState(getCurrentState());

            // The friend name is passed under the "dest_num" key.
            args.putString("dest_id", targetUserId);
            args.putString("dest_num", friendName);

            // Coming back from a finish state (4 or 9) does not reopen the dialog. Last action 2
            // is recorded instead, which makes a(float) skip its work on later calls.
            int previous = getPreviousState();
            if (previous != 4
                    && previous != 9) {
                dialog.setListener(new SelectResultListener(this));
                a.a.f.b.f().m();
                sendDismiss(182);
            } else {
                sendDismiss(183);
                setLastAction(2);
            }
        }
    }
    /**
     * 定型メッセージ付きのアイテム送信ダイアログを表示します.
     */
    protected void sendFriendItem() {
        // Runs in state 2 and opens the same item dialog as state 7, with the same item id, count
        // and friend name.
        if (isReady()) {
            ItemSendDialog dialog = ItemSendDialog.getInstance();
            Bundle args = dialog.getArgs();
            args.putInt("item_id", itemId);
            args.putInt("item_num", itemNum);
            args.putString("friend_name", friendName);
            // The text is the fixed text_window_267 string, not the message field, and this is
            // what sets the state-2 dialog apart from state 7.
            args.putString("message", getContext().getString(R.string.text_window_267));
            dialog.setListener(new ChoiceListener(this));
            a.a.f.b.f().m();
            sendDismiss(172);
        }
    }
    /**
     * ステップに応じたメッセージなしの送信処理を実行します.
     */
    protected void dispatchSend() {
        // Runs in state 3. It uses the same step switch as dispatchFetch, but calls the variants
        // that send no user message, and their replies lead to states 4 and 5.
        switch (step) {
        case 0:
            fetchPresentList2();
            break;
        case 1:
            fetchPresentMessageList2();
            break;
        case 2:
            fetchPresentEventList2();
            break;
        case 3:
            fetchPresentReportList2();
            break;
        }
    }
    /**
     * Step-0 send without a message. On the ready pass it sends request 2098 with no "message"
     * entry. On later passes replies go to state 4 on success, or to state 5 with code -1,
     * indexOf(error) or -3.
     */
    protected void fetchPresentList2() {
        if (!isReady()) {
            while (peekMessage() != null) {
                Message msg = pollMessage();
                Bundle data = msg.getData();
                switch (msg.what) {
                case 1000:
                    boolean result = data.getBoolean("result");
                    String error = data.getString("error");
                    String body = data.getString("data");
                    if (result) {
                        // As in the with-message flow, a true result still fails with -1 if
                        // parseBaseOnly2 returns null.
                        presentList = ResponseParser.parseBaseOnly2(body);
                        if (presentList != null) {
                            setNextState(4);
                        } else {
                            setNextState(5);
                            setResultCode(-1);
                        }
                    } else {
                        setNextState(5);
                        setResultCode(indexOf(error));
                    }
                    sendDismiss(2);
                    break;
                case 1001:
                    setNextState(5);
                    setResultCode(-3);
                    sendDismiss(2);
                    break;
                }
            }
            return;
        }
        Bundle args = new Bundle();
        args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
        args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
        args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
        args.putString("target_user_id", targetUserId);
        args.putInt("item_id", itemId);
        args.putInt("item_num", itemNum);
        // Apart from the missing message, request 2098 instead of 2099 is the only difference from
        // the step-0 with-message send.
        sendMessage(2098, args);
        ProgressDialogController dialog = ProgressDialogController.getInstance();
        dialog.setTitle((String)null);
        dialog.setMessageId(R.string.text_progress_wait);
        dialog.setCancelable(false);
        sendDismiss(1);
    }
    /**
     * Step-1 send without a message: event_id is added, request 2115 is sent with no "message"
     * entry, and success fills presentMessageList.
     */
    protected void fetchPresentMessageList2() {
        if (!isReady()) {
            while (peekMessage() != null) {
                Message msg = pollMessage();
                Bundle data = msg.getData();
                switch (msg.what) {
                case 1000:
                    boolean result = data.getBoolean("result");
                    String error = data.getString("error");
                    String body = data.getString("data");
                    if (result) {
                        presentMessageList = ResponseParser.parseBaseOnly3(body);
                        if (presentMessageList != null) {
                            setNextState(4);
                        } else {
                            setNextState(5);
                            setResultCode(-1);
                        }
                    } else {
                        setNextState(5);
                        setResultCode(indexOf(error));
                    }
                    sendDismiss(2);
                    break;
                case 1001:
                    setNextState(5);
                    setResultCode(-3);
                    sendDismiss(2);
                    break;
                }
            }
            return;
        }
        Bundle args = new Bundle();
        args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
        args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
        args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
        args.putString("event_id", eventId);
        args.putString("target_user_id", targetUserId);
        args.putInt("item_id", itemId);
        args.putInt("item_num", itemNum);
        // 2115 is the no-message counterpart of request 2116.
        sendMessage(2115, args);
        ProgressDialogController dialog = ProgressDialogController.getInstance();
        dialog.setTitle((String)null);
        dialog.setMessageId(R.string.text_progress_wait);
        dialog.setCancelable(false);
        sendDismiss(1);
    }
    /**
     * Step-2 send without a message reuses request 2124 from the typed flow. Success fills
     * presentEventList and leads to state 4.
     */
    protected void fetchPresentEventList2() {
        if (!isReady()) {
            while (peekMessage() != null) {
                Message msg = pollMessage();
                Bundle data = msg.getData();
                switch (msg.what) {
                case 1000:
                    boolean result = data.getBoolean("result");
                    String error = data.getString("error");
                    String body = data.getString("data");
                    if (result) {
                        presentEventList = ResponseParser.parseBaseOnly8(body);
                        if (presentEventList != null) {
                            setNextState(4);
                        } else {
                            setNextState(5);
                            setResultCode(-1);
                        }
                    } else {
                        setNextState(5);
                        setResultCode(indexOf(error));
                    }
                    sendDismiss(2);
                    break;
                case 1001:
                    setNextState(5);
                    setResultCode(-3);
                    sendDismiss(2);
                    break;
                }
            }
            return;
        }
        Bundle args = new Bundle();
        args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
        args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
        args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
        args.putInt("report_id", reportId);
        args.putString("target_user_id", targetUserId);
        args.putInt("item_id", itemId);
        args.putInt("item_num", itemNum);
        // Unlike steps 0 and 1, this variant writes an explicit empty message instead of leaving
        // the key out.
        args.putString("message", "");
        sendMessage(2124, args);
        ProgressDialogController dialog = ProgressDialogController.getInstance();
        dialog.setTitle((String)null);
        dialog.setMessageId(R.string.text_progress_wait);
        dialog.setCancelable(false);
        sendDismiss(1);
    }
    /**
     * Step-3 send without a message: request 2126 is sent with event_id, report_id and an empty
     * message, and success fills presentReportList.
     */
    protected void fetchPresentReportList2() {
        if (!isReady()) {
            while (peekMessage() != null) {
                Message msg = pollMessage();
                Bundle data = msg.getData();
                switch (msg.what) {
                case 1000:
                    boolean result = data.getBoolean("result");
                    String error = data.getString("error");
                    String body = data.getString("data");
                    if (result) {
                        presentReportList = ResponseParser.parseBaseOnly9(body);
                        if (presentReportList != null) {
                            setNextState(4);
                        } else {
                            setNextState(5);
                            setResultCode(-1);
                        }
                    } else {
                        setNextState(5);
                        setResultCode(indexOf(error));
                    }
                    sendDismiss(2);
                    break;
                case 1001:
                    setNextState(5);
                    setResultCode(-3);
                    sendDismiss(2);
                    break;
                }
            }
            return;
        }
        Bundle args = new Bundle();
        args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
        args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
        args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
        args.putString("event_id", eventId);
        args.putInt("report_id", reportId);
        args.putString("target_user_id", targetUserId);
        args.putInt("item_id", itemId);
        args.putInt("item_num", itemNum);
        // The empty message here matches fetchPresentEventList2; the typed flow sends the message
        // field in the same key.
        args.putString("message", "");
        sendMessage(2126, args);
        ProgressDialogController dialog = ProgressDialogController.getInstance();
        dialog.setTitle((String)null);
        dialog.setMessageId(R.string.text_progress_wait);
        dialog.setCancelable(false);
        sendDismiss(1);
    }
    /**
     * ステップに応じたメッセージなし送信の完了を表示します.
     */
    protected void dispatchConfirm() {
        // Runs in state 4. Only a non-null parse in the matching no-message fetch sets state 4, so
        // the response for the current step has been filled.
        switch (step) {
        case 0:
            showPresentListConfirm();
            break;
        case 1:
            showPresentMessageConfirm();
            break;
        case 2:
            showPresentEventConfirm();
            break;
        case 3:
            showPresentReportConfirm();
            break;
        }
    }
    /**
     * Applies presentList to GameData and shows the same completion text as showPresentListWindow,
     * but closes through BackListener.
     */
    protected void showPresentListConfirm() {
        if (!isReady()) {
            return;
        }
        Unsubscribe response = presentList;
        GameData.applyServerSave(response);
        // The save is applied before the rewards. Each crops entry is applied once, in array
        // order.
        for (int i = 0; i < response.crops.length; i++) {
            GameData.applyReward(response.crops[i]);
        }
        Context context = getContext();
        MessageDialog dialog = MessageDialog.getInstance();
        String name = TextureLoader.getString(context,
                GameTables.getItem(itemId).name);
        int num = itemNum;
        String message;
        // Example: itemId 14 with itemNum 2 formats text_window_345 with the friend name and 2.
        // Any id other than 12 and 14 also inserts the item name.
        switch (itemId) {
        case 12:
            message = context.getString(R.string.text_window_268, friendName, num);
            break;
        case 14:
            message = context.getString(R.string.text_window_345, friendName, num);
            break;
        default:
            message = context.getString(R.string.text_window_251, friendName, name, num);
        }
        dialog.setTitleId(R.string.text_windowname_69);
        dialog.setMessage(message);
        dialog.setButtons(1);
        dialog.setCancelable(true);
        // BackListener is the step-0 close handler in the fixed-text flow.
        dialog.setListener(new BackListener(this));
        a.a.f.b.f().m();
        sendDismiss(3);
    }
    /**
     * Step-1 completion in the fixed-text flow: presentMessageList is applied with the same
     * save-then-rewards order.
     */
    protected void showPresentMessageConfirm() {
        if (!isReady()) {
            return;
        }
        Subscribe response = presentMessageList;
        GameData.applyServerSave(response);
        for (int i = 0; i < response.crops.length; i++) {
            GameData.applyReward(response.crops[i]);
        }
        Context context = getContext();
        MessageDialog dialog = MessageDialog.getInstance();
        String name = TextureLoader.getString(context,
                GameTables.getItem(itemId).name);
        int num = itemNum;
        String message;
        switch (itemId) {
        case 12:
            message = context.getString(R.string.text_window_268, friendName, num);
            break;
        case 14:
            message = context.getString(R.string.text_window_345, friendName, num);
            break;
        default:
            message = context.getString(R.string.text_window_251, friendName, name, num);
        }
        dialog.setTitleId(R.string.text_windowname_69);
        dialog.setMessage(message);
        dialog.setButtons(1);
        dialog.setCancelable(true);
        // ExitListener is attached here, while the with-message step-1 dialog uses CancelListener.
        dialog.setListener(new ExitListener(this));
        a.a.f.b.f().m();
        sendDismiss(3);
    }
    /**
     * Step-2 completion in the fixed-text flow: presentEventList is applied, then the shared
     * completion text is shown.
     */
    protected void showPresentEventConfirm() {
        if (!isReady()) {
            return;
        }
        EmptySyncB response = presentEventList;
        GameData.applyServerSave(response);
        for (int i = 0; i < response.crops.length; i++) {
            GameData.applyReward(response.crops[i]);
        }
        Context context = getContext();
        MessageDialog dialog = MessageDialog.getInstance();
        String name = TextureLoader.getString(context,
                GameTables.getItem(itemId).name);
        int num = itemNum;
        String message;
        switch (itemId) {
        case 12:
            message = context.getString(R.string.text_window_268, friendName, num);
            break;
        case 14:
            message = context.getString(R.string.text_window_345, friendName, num);
            break;
        default:
            message = context.getString(R.string.text_window_251, friendName, name, num);
        }
        dialog.setTitleId(R.string.text_windowname_69);
        dialog.setMessage(message);
        dialog.setButtons(1);
        dialog.setCancelable(true);
        // ReturnListener is attached for this variant.
        dialog.setListener(new ReturnListener(this));
        a.a.f.b.f().m();
        sendDismiss(3);
    }
    /**
     * Step-3 completion in the fixed-text flow: presentReportList is applied the same way.
     */
    protected void showPresentReportConfirm() {
        if (!isReady()) {
            return;
        }
        EmptySyncA response = presentReportList;
        GameData.applyServerSave(response);
        for (int i = 0; i < response.crops.length; i++) {
            GameData.applyReward(response.crops[i]);
        }
        Context context = getContext();
        MessageDialog dialog = MessageDialog.getInstance();
        String name = TextureLoader.getString(context,
                GameTables.getItem(itemId).name);
        int num = itemNum;
        String message;
        switch (itemId) {
        case 12:
            message = context.getString(R.string.text_window_268, friendName, num);
            break;
        case 14:
            message = context.getString(R.string.text_window_345, friendName, num);
            break;
        default:
            message = context.getString(R.string.text_window_251, friendName, name, num);
        }
        dialog.setTitleId(R.string.text_windowname_69);
        dialog.setMessage(message);
        dialog.setButtons(1);
        dialog.setCancelable(true);
        // ResumeListener closes the step-3 fixed-text completion dialog.
        dialog.setListener(new ResumeListener(this));
        a.a.f.b.f().m();
        sendDismiss(3);
    }
    /**
     * 通信エラー時のエラーダイアログを表示します.
     */
    protected void retryFailedRequest() {
        // Runs in state 5 after any failed fixed-text send. It mirrors retryFailedSend, which
        // serves state 10.
        if (!isReady()) {
            return;
        }
        // The result code stored by the failing fetch (-1, -3 or an indexOf value) chooses the
        // error texts and the dialog kind. A code of 5 gives the premium dialog.
        int error = getResultCode();
        int retry = getRetryState();
        createDefaultErrorDialog2(error, retry, null);
    }
}
