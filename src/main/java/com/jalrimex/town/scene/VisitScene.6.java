package com.jalrimex.town.scene;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.jalrimex.town.R;
import com.jalrimex.town.data.Amount;
import com.jalrimex.town.data.AssistSync;
import com.jalrimex.town.data.BoardMessage;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.data.Inventory;
import com.jalrimex.town.data.ItemBag;
import com.jalrimex.town.data.ItemList;
import com.jalrimex.town.data.Offset;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.SessionInfo;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.dialog.InputDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.ProgressDialogController;
import com.jalrimex.town.dialog.RankingDialog;
import com.jalrimex.town.dialog.TermsDialog2;
import com.jalrimex.town.common.PreferenceHelper;

import engine.app.core.Engine;

/**
 * Scene for board posts and friend actions on a visited town. Each network step splits on
 * isPaused(): when true it sends the request, otherwise it drains queued replies. Failure paths
 * set a next scene and a code in extra1: -1 means the reply parsed to null, -3 means a 1001
 * message arrived, and other codes come from resolveName.
 */
public class VisitScene extends BaseDialogScene {
    // 메시지 인덱스
    public int pageIndex = -1;

    public int mode = 0;

    public int pendingIndex = -1;

    // 대상 사용자 ID
    public String targetUserId = null;

    public String friendName = null;

    public String extraInfo = null;

    // 게시판 소유자 ID
    public String boardOwnerId = null;

    // 게시 메시지
    public String message = null;

    // 서버 호출 시의 에러 데이터
    public Profile lastError = null;

    // 조회된 데이터
    public AssistSync friendRelation = null;
    public ItemBag baseResult = null;
    public Inventory friendGifts = null;
    public ItemList friendList2 = null;
    public Offset detailInfo = null;
    public Amount deleteResult = null;

    /**
     * Posts message to targetUserId's board with request 2085. sendBoardPost sends the same
     * request to boardOwnerId and routes to 129/130 instead of 114/115.
     */
    protected void submitBoardMessage() {
        // 서버 응답 수신 폴링
        if (isPaused()) {
            Bundle args = new Bundle();
            // Credentials come from preferences. A missing key is sent as an empty string, not
            // null.
            args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            args.putString("board_user_id", targetUserId);
            args.putString("message", message);
            sendBundle(2085, args);
            ProgressDialogController p = ProgressDialogController.getInstance();
            p.setTitle(null);
            p.setMessageId(R.string.text_progress_wait);
            p.setCancelable(false);
            sendCode(1);
        } else {
            while (true) {
                // This local hides the message field inside the loop, so the posted text is left
                // untouched while replies are handled.
                Message message = peekMessage();
                if (null != message) {
                    boolean success;
                    String error;
                    String data;
                    // Peek only tests for a reply. Poll removes it, so the loop ends when the
                    // queue is empty and every queued reply is handled in one call.
                    message = pollMessage();
                    Bundle args = message.getData();
                    // Codes other than 1000 and 1001 are removed from the queue and ignored.
                    switch (message.what) {
                        case 1000:
                            success = args.getBoolean("result");
                            error = args.getString("error");
                            data = args.getString("data");
                            if (success) {
                                // 성공인 경우
                                detailInfo = ResponseParser.parseMaxRowOnly(data);
                                // A successful reply whose data parses to null goes to the failure
                                // scene with code -1.
                                if (null != detailInfo) {
                                    setNextScene(114);
                                } else {
                                    setNextScene(115);
                                    setExtra1(-1);
                                }
                            } else {
                                // 에러인 경우
                                lastError = ResponseParser.parseErrorData(data);
                                setNextScene(115);
                                setExtra1(resolveName(error));
                            }
                            // Paired with sendCode(1) sent with the request. It follows every 1000
                            // or 1001 reply, whether it succeeded or failed.
                            sendCode(2);
                            break;
                        // 1001 carries no data and always leads to the failure scene with code -3.
                        case 1001:
                            setNextScene(115);
                            setExtra1(-3);
                            sendCode(2);
                            break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * detailInfo is dereferenced without a null check, so it must hold a parsed 2085 result. The
     * result is stored and the message list replaced before the dialog opens, and the posted text
     * is cleared.
     */
    protected void confirmDeleteMessage() {
        if (isPaused()) {
            {
                Offset info = detailInfo;
                GameData.setPostResult(info);
                GameData2.setMessages(info.messages);
                message = null;
            }
            Context c = getContext();
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_102);
            dialog.setMessage(c.getString(R.string.text_window_341, friendName));
            dialog.setButtons(1);
            dialog.setCancelable(true);
            dialog.setListener(new ResumeHandler(this));
            // The engine is paused before sendCode(3). Every dialog step in this scene uses this
            // same order.
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    /**
     * Shows the code left in extra1 by the reply handler and returns to the pending target scene.
     */
    protected void retryDeleteMessage() {
        if (isPaused()) {
            createErrorDialog(getExtra1(), getPendingTarget(), null);
        }
    }

    protected void openReadOnlyView() {
        if (isPaused()) {
            TermsDialog2 dialog = TermsDialog2.getInstance();
            // The dialog is opened with read_only set to true.
            dialog.getArgs().putBoolean("read_only", true);
            dialog.setListener(new RetryCurrentHandler(this));
            Engine.getInstance().pause();
            sendCode(152);
        }
    }

    protected void confirmReply() {
        if (isPaused()) {
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_13);
            dialog.setMessageId(R.string.text_window_303);
            dialog.setButtons(1);
            dialog.setCancelable(true);
            dialog.setListener(new BackToCurrentHandler(this));
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    protected void showWarningDialog() {
        if (isPaused()) {
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_01);
            dialog.setMessageId(R.string.text_window_223);
            dialog.setButtons(2);
            dialog.setCancelable(true);
            dialog.setListener(new ConfirmNextHandler(this));
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    /**
     * Requests entry pageIndex of boardOwnerId's board with request 2086. A parsed Amount leads to
     * 120. A null parse, an error or a 1001 leads to 121.
     */
    protected void fetchBoardEntry() {
        // 서버 응답 수신 폴링
        if (isPaused()) {
            Bundle args = new Bundle();
            args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            args.putString("board_user_id", boardOwnerId);
            args.putInt("index", pageIndex);
            sendBundle(2086, args);
            ProgressDialogController p = ProgressDialogController.getInstance();
            p.setTitle(null);
            p.setMessageId(R.string.text_progress_wait);
            p.setCancelable(false);
            sendCode(1);
        } else {
            while (true) {
                Message message = peekMessage();
                if (null != message) {
                    boolean success;
                    String error;
                    String data;
                    message = pollMessage();
                    Bundle args = message.getData();
                    switch (message.what) {
                        case 1000:
                            success = args.getBoolean("result");
                            error = args.getString("error");
                            data = args.getString("data");
                            if (success) {
                                // 성공인 경우
                                deleteResult = ResponseParser.parseMaxRowOnly2(data);
                                if (null != deleteResult) {
                                    setNextScene(120);
                                } else {
                                    setNextScene(121);
                                    setExtra1(-1);
                                }
                            } else {
                                // 에러인 경우
                                lastError = ResponseParser.parseErrorData(data);
                                setNextScene(121);
                                setExtra1(resolveName(error));
                            }
                            sendCode(2);
                            break;
                        case 1001:
                            setNextScene(121);
                            setExtra1(-3);
                            sendCode(2);
                            break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Has no isPaused() check, so it runs on every call. deleteResult must be non-null, as left by
     * a 2086 reply that parsed.
     */
    protected void removeGroupEntry() {
        {
            Amount info = deleteResult;
            GameData.setDeleteResult(info);
            GameData2.setMessages(info.amount);
        }
        setNextScene(107);
    }

    protected void retryRemoveGroup() {
        if (isPaused()) {
            createErrorDialog(getExtra1(), getPendingTarget(), null);
        }
    }

    protected void showMemberDetail() {
        if (isPaused()) {
            MessageDialog dialog = MessageDialog.getInstance();
            // pageIndex must name an existing message. The entry is used without a null check.
            BoardMessage m = GameData2.getMessage(pageIndex);
            dialog.setTitleId(R.string.text_windowname_01);
            dialog.setMessage(getContext().getString(R.string.text_window_308, m.senderName));
            dialog.setButtons(2);
            dialog.setCancelable(true);
            dialog.setListener(new NegativeOrAcceptHandler(this));
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    protected void openSettingsPage() {
        setNextScene(124);
    }

    protected void returnToMain() {
        setNextScene(107);
    }

    protected void retryFetchDetail() {
        if (isPaused()) {
            createErrorDialog(getExtra1(), getPendingTarget(), null);
        }
    }

    protected void confirmRemoveBoard() {
        if (isPaused()) {
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_01);
            dialog.setMessageId(R.string.text_window_224);
            dialog.setButtons(2);
            dialog.setCancelable(true);
            dialog.setListener(new ContactRequestHandler(this));
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    protected void requestRename() {
        if (isPaused()) {
            InputDialog dialog = InputDialog.getInstance();
            Bundle args = dialog.getArgs();
            TownObject u = GameData.getOwnTown();
            SessionInfo session = GameData.getSession();
            String userId = boardOwnerId;
            // Skips the dialog for scene 132 only when there is a session, the board belongs to
            // the session user, and checkConditions rejects that user's permission and
            // relationLevel. relationLevel is changed by the error handlers further down.
            if (null != session && userId.equals(session.userId) && !GameData2.checkConditions(session.boardPermission, session.relationLevel)) {
                setNextScene(132);
            } else {
                // Recorded as the pending target that the error dialogs return to.
                setPendingTarget(getCurrentSceneId());
                String name = null;
                // The own town's name comes first, then the session name. With no session, name
                // stays null. GameData.getOwnTown() must be non-null here.
                if (userId.equals(u.userId)) {
                    name = u.name;
                } else if (null != session) {
                    name = session.name;
                }
                args.putString("user_id", userId);
                args.putString("name", name);
                dialog.setListener(new MessageSelectionHandler(this));
                Engine.getInstance().pause();
                sendCode(150);
            }
        }
    }

    /**
     * Same flow as submitBoardMessage, but the post goes to boardOwnerId with result scenes 129
     * and 130.
     */
    protected void sendBoardPost() {
        // 서버 응답 수신 폴링
        if (isPaused()) {
            Bundle args = new Bundle();
            args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            args.putString("board_user_id", boardOwnerId);
            args.putString("message", message);
            sendBundle(2085, args);
            ProgressDialogController p = ProgressDialogController.getInstance();
            p.setTitle(null);
            p.setMessageId(R.string.text_progress_wait);
            p.setCancelable(false);
            sendCode(1);
        } else {
            while (true) {
                Message message = peekMessage();
                if (null != message) {
                    boolean success;
                    String error;
                    String data;
                    message = pollMessage();
                    Bundle args = message.getData();
                    switch (message.what) {
                        case 1000:
                            success = args.getBoolean("result");
                            error = args.getString("error");
                            data = args.getString("data");
                            if (success) {
                                // 성공인 경우
                                detailInfo = ResponseParser.parseMaxRowOnly(data);
                                if (null != detailInfo) {
                                    setNextScene(129);
                                } else {
                                    setNextScene(130);
                                    setExtra1(-1);
                                }
                            } else {
                                // 에러인 경우
                                lastError = ResponseParser.parseErrorData(data);
                                setNextScene(130);
                                setExtra1(resolveName(error));
                            }
                            sendCode(2);
                            break;
                        case 1001:
                            setNextScene(130);
                            setExtra1(-3);
                            sendCode(2);
                            break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Same storing steps as confirmDeleteMessage, without the isPaused() check or dialog. It moves
     * straight to 107, and detailInfo must be non-null.
     */
    protected void finishDeleteMessage() {
        {
            Offset info = detailInfo;
            GameData.setPostResult(info);
            GameData2.setMessages(info.messages);
            message = null;
        }
        setNextScene(107);
    }

    protected void retryPostMessage() {
        if (isPaused()) {
            createErrorDialog(getExtra1(), getPendingTarget(), null);
        }
    }

    /**
     * GameData.getSession() must be non-null, since its name fills the message.
     */
    protected void confirmFriendRemoval() {
        if (isPaused()) {
            MessageDialog dialog = MessageDialog.getInstance();
            SessionInfo session = GameData.getSession();
            dialog.setTitleId(R.string.text_windowname_17);
            dialog.setMessage(getContext().getString(R.string.text_window_181, session.name));
            dialog.setButtons(2);
            dialog.setCancelable(true);
            dialog.setListener(new ChoosePurchaseHandler(this));
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    /**
     * Requires a session for friend_id. Unlike the board requests, this shows no progress dialog
     * and sends no code after a reply. Only the next scene and extra1 change.
     */
    protected void loadItemList() {
        // 서버 응답 수신 폴링
        if (isPaused()) {
            String friendId = GameData.getSession().userId;
            Bundle args = new Bundle();
            args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            args.putString("friend_id", friendId);
            sendBundle(2065, args);
        } else {
            while (true) {
                Message message = peekMessage();
                if (null != message) {
                    boolean success;
                    String error;
                    String data;
                    message = pollMessage();
                    Bundle args = message.getData();
                    switch (message.what) {
                        case 1000:
                            success = args.getBoolean("result");
                            error = args.getString("error");
                            data = args.getString("data");
                            if (success) {
                                // 성공인 경우
                                friendRelation = ResponseParser.parseFriendBlock(data);
                                if (null != friendRelation) {
                                    setNextScene(81);
                                } else {
                                    setNextScene(82);
                                    setExtra1(-1);
                                }
                            } else {
                                // 에러인 경우
                                lastError = ResponseParser.parseErrorData(data);
                                setNextScene(82);
                                setExtra1(resolveName(error));
                            }
                            break;
                        case 1001:
                            setNextScene(82);
                            setExtra1(-3);
                            break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * friendRelation must be non-null. The whole block is stored first and then each entry is
     * added. An empty entries array adds nothing.
     */
    protected void confirmItemList() {
        if (isPaused()) {
            AssistSync f = friendRelation;
            SessionInfo session = GameData.getSession();
            GameData.setAssistSync(f);
            for (int i = 0; i < f.entries.length; i++) {
                GameData.addAssistEntry(f.entries[i]);
            }
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_17);
            dialog.setMessage(getContext().getString(R.string.text_window_106, session.name));
            dialog.setButtons(1);
            dialog.setCancelable(true);
            dialog.setListener(new CancelHandler(this));
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    /**
     * Updates relationLevel from the error code before showing the error: 2000→0, 2001→3, 2002→1,
     * 2003→2. For example, extra1 2001 sets level 3 and then shows the dialog for 2001. Any other
     * code leaves relationLevel unchanged. setBlockStatus, setTrustLevel and setStatusLevel use
     * the same mapping.
     */
    protected void setRelationLevel() {
        if (isPaused()) {
            SessionInfo session = GameData.getSession();
            int error = getExtra1();
            switch (error) {
                case 2000:
                    session.relationLevel = 0;
                    break;
                case 2001:
                    session.relationLevel = 3;
                    break;
                case 2002:
                    session.relationLevel = 1;
                    break;
                case 2003:
                    session.relationLevel = 2;
                    break;
            }
            createErrorDialog(getExtra1(), getPendingTarget(), null);
        }
    }

    protected void confirmRelationChange() {
        if (isPaused()) {
            MessageDialog dialog = MessageDialog.getInstance();
            SessionInfo session = GameData.getSession();
            dialog.setTitleId(R.string.text_windowname_18);
            dialog.setMessage(getContext().getString(R.string.text_window_107, session.name));
            dialog.setButtons(2);
            dialog.setCancelable(true);
            dialog.setListener(new ChooseSaleHandler(this));
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    /**
     * Same flow as loadItemList with request 2066. A parsed bag leads to 85, anything else to 86.
     */
    protected void loadStockList() {
        // 서버 응답 수신 폴링
        if (isPaused()) {
            String friendId = GameData.getSession().userId;
            Bundle args = new Bundle();
            args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            args.putString("friend_id", friendId);
            sendBundle(2066, args);
        } else {
            while (true) {
                Message message = peekMessage();
                if (null != message) {
                    boolean success;
                    String error;
                    String data;
                    message = pollMessage();
                    Bundle args = message.getData();
                    switch (message.what) {
                        case 1000:
                            success = args.getBoolean("result");
                            error = args.getString("error");
                            data = args.getString("data");
                            if (success) {
                                // 성공인 경우
                                baseResult = ResponseParser.parseFriendList(data);
                                if (null != baseResult) {
                                    setNextScene(85);
                                } else {
                                    setNextScene(86);
                                    setExtra1(-1);
                                }
                            } else {
                                // 에러인 경우
                                lastError = ResponseParser.parseErrorData(data);
                                setNextScene(86);
                                setExtra1(resolveName(error));
                            }
                            break;
                        case 1001:
                            setNextScene(86);
                            setExtra1(-3);
                            break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * baseResult must be non-null. The bag is stored, then each entry is added, and the step moves
     * to scene 6 without a dialog.
     */
    protected void processStockList() {
        if (isPaused()) {
            ItemBag g = baseResult;
            GameData.setItemBag(g);
            for (int i = 0; i < g.entries.length; i++) {
                GameData.addBagEntry(g.entries[i]);
            }
            setNextScene(6);
        }
    }

    /**
     * Same error-code mapping as setRelationLevel.
     */
    protected void setBlockStatus() {
        if (isPaused()) {
            SessionInfo session = GameData.getSession();
            int error = getExtra1();
            switch (error) {
                case 2000:
                    session.relationLevel = 0;
                    break;
                case 2001:
                    session.relationLevel = 3;
                    break;
                case 2002:
                    session.relationLevel = 1;
                    break;
                case 2003:
                    session.relationLevel = 2;
                    break;
            }
            createErrorDialog(getExtra1(), getPendingTarget(), null);
        }
    }

    protected void confirmBlock() {
        if (isPaused()) {
            MessageDialog dialog = MessageDialog.getInstance();
            SessionInfo session = GameData.getSession();
            dialog.setTitleId(R.string.text_windowname_01);
            dialog.setMessage(getContext().getString(R.string.text_window_193, session.name));
            dialog.setButtons(2);
            dialog.setCancelable(true);
            dialog.setListener(new AcceptOnlyHandler(this));
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    /**
     * Same flow as loadItemList with request 2067. Results lead to 89 or 90.
     */
    protected void loadGiftList() {
        // 서버 응답 수신 폴링
        if (isPaused()) {
            String friendId = GameData.getSession().userId;
            Bundle args = new Bundle();
            args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            args.putString("friend_id", friendId);
            sendBundle(2067, args);
        } else {
            while (true) {
                Message message = peekMessage();
                if (null != message) {
                    boolean success;
                    String error;
                    String data;
                    message = pollMessage();
                    Bundle args = message.getData();
                    switch (message.what) {
                        case 1000:
                            success = args.getBoolean("result");
                            error = args.getString("error");
                            data = args.getString("data");
                            if (success) {
                                // 성공인 경우
                                friendGifts = ResponseParser.parseFriendRequest(data);
                                if (null != friendGifts) {
                                    setNextScene(89);
                                } else {
                                    setNextScene(90);
                                    setExtra1(-1);
                                }
                            } else {
                                // 에러인 경우
                                lastError = ResponseParser.parseErrorData(data);
                                setNextScene(90);
                                setExtra1(resolveName(error));
                            }
                            break;
                        case 1001:
                            setNextScene(90);
                            setExtra1(-3);
                            break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * friendGifts must be non-null. It is stored first and then each entry is added before the
     * dialog is shown.
     */
    protected void confirmGiftList() {
        if (isPaused()) {
            Inventory l = friendGifts;
            SessionInfo session = GameData.getSession();
            GameData.setInventory(l);
            for (int i = 0; i < l.entries.length; i++) {
                GameData.addInventoryEntry(l.entries[i]);
            }
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_21);
            dialog.setMessage(getContext().getString(R.string.text_window_111, session.name));
            dialog.setButtons(1);
            dialog.setCancelable(true);
            dialog.setListener(new DismissHandler(this));
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    /**
     * Same error-code mapping as setRelationLevel.
     */
    protected void setTrustLevel() {
        if (isPaused()) {
            SessionInfo session = GameData.getSession();
            int error = getExtra1();
            switch (error) {
                case 2000:
                    session.relationLevel = 0;
                    break;
                case 2001:
                    session.relationLevel = 3;
                    break;
                case 2002:
                    session.relationLevel = 1;
                    break;
                case 2003:
                    session.relationLevel = 2;
                    break;
            }
            createErrorDialog(getExtra1(), getPendingTarget(), null);
        }
    }

    protected void confirmTrustChange() {
        if (isPaused()) {
            MessageDialog dialog = MessageDialog.getInstance();
            SessionInfo session = GameData.getSession();
            dialog.setTitleId(R.string.text_windowname_01);
            dialog.setMessage(getContext().getString(R.string.text_window_109, session.name));
            dialog.setButtons(2);
            dialog.setCancelable(true);
            dialog.setListener(new TrustChangeHandler(this));
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    /**
     * Same flow as loadItemList with request 2069. Results lead to 93 or 94.
     */
    protected void loadToolList() {
        // 서버 응답 수신 폴링
        if (isPaused()) {
            String friendId = GameData.getSession().userId;
            Bundle args = new Bundle();
            args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            args.putString("friend_id", friendId);
            sendBundle(2069, args);
        } else {
            while (true) {
                Message message = peekMessage();
                if (null != message) {
                    boolean success;
                    String error;
                    String data;
                    message = pollMessage();
                    Bundle args = message.getData();
                    switch (message.what) {
                        case 1000:
                            success = args.getBoolean("result");
                            error = args.getString("error");
                            data = args.getString("data");
                            if (success) {
                                // 성공인 경우
                                friendList2 = ResponseParser.parseItemList(data);
                                if (null != friendList2) {
                                    setNextScene(93);
                                } else {
                                    setNextScene(94);
                                    setExtra1(-1);
                                }
                            } else {
                                // 에러인 경우
                                lastError = ResponseParser.parseErrorData(data);
                                setNextScene(94);
                                setExtra1(resolveName(error));
                            }
                            break;
                        case 1001:
                            setNextScene(94);
                            setExtra1(-3);
                            break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * friendList2 must be non-null. It is stored first and then each entry is added before the
     * dialog is shown.
     */
    protected void confirmToolList() {
        if (isPaused()) {
            ItemList l = friendList2;
            SessionInfo session = GameData.getSession();
            GameData.setItemList(l);
            for (int i = 0; i < l.entries.length; i++) {
                GameData.addListEntry(l.entries[i]);
            }
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_20);
            dialog.setMessage(getContext().getString(R.string.text_window_110, session.name));
            dialog.setButtons(1);
            dialog.setCancelable(true);
            dialog.setListener(new ExitHandler(this));
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    /**
     * Same error-code mapping as setRelationLevel.
     */
    protected void setStatusLevel() {
        if (isPaused()) {
            SessionInfo session = GameData.getSession();
            int error = getExtra1();
            switch (error) {
                case 2000:
                    session.relationLevel = 0;
                    break;
                case 2001:
                    session.relationLevel = 3;
                    break;
                case 2002:
                    session.relationLevel = 1;
                    break;
                case 2003:
                    session.relationLevel = 2;
                    break;
            }
            createErrorDialog(getExtra1(), getPendingTarget(), null);
        }
    }

    protected void requestReward() {
        if (isPaused()) {
            RankingDialog dialog = RankingDialog.getInstance();
            // The current scene is recorded as the pending target before the dialog opens, as in
            // requestRename.
            setPendingTarget(getCurrentSceneId());
            dialog.setListener(new TabSelectionHandler(this));
            Engine.getInstance().pause();
            sendCode(120);
        }
    }

}
