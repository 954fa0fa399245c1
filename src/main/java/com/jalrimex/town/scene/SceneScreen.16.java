package com.jalrimex.town.scene;

import android.os.Bundle;
import android.os.Message;
import app.engine.core.Engine;
import com.jalrimex.town.R;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.data.AreaSyncB;
import com.jalrimex.town.data.AreaSyncC;
import com.jalrimex.town.data.AreaSyncD;
import com.jalrimex.town.data.CountedList;
import com.jalrimex.town.data.CropSync;
import com.jalrimex.town.data.CropSyncC;
import com.jalrimex.town.data.Battle;
import com.jalrimex.town.data.Delay;
import com.jalrimex.town.data.FriendEntry;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.data.ImageSync;
import com.jalrimex.town.data.ItemAreaSync;
import com.jalrimex.town.data.ItemList;
import com.jalrimex.town.data.LevelSync;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.ResourceSync;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.Timestamp;
import com.jalrimex.town.dialog.FriendSearchIdResultDialog;
import com.jalrimex.town.dialog.FriendSearchRandomDetailDialog;
import com.jalrimex.town.dialog.FriendSearchRandomResultDialog;
import com.jalrimex.town.dialog.ProgressDialogController;
import com.jalrimex.town.field.FieldLayer;
import java.util.ArrayList;
import java.util.List;

/**
 * Scene steps for the friend, search and quest flows. Most loaders run in two phases. On the first
 * frame of a scene (isSceneNew) they send a request. On later frames they drain reply messages and
 * choose the next scene. The fields carry a parsed reply from a loader to the apply step of the
 * following scene.
 */
public class SceneScreen extends BaseDialogScene {
    public int     selectedIndex       = -1;
    public int     questId             = -1;
    public int     pendingIndex        = -1;
    public String  friendId            = null;
    public int     searchLevelIndex    = 0;
    public int     searchLanguageIndex = 0;

    public boolean     updateFlag     = false;
    public Profile     errorInfo      = null;
    public AreaSyncB   hdData         = null;
    public AreaSyncC   heData         = null;
    public AreaSyncD   demolishResult = null;
    public CropSync    haData         = null;
    public CropSyncC   branchData     = null;
    public ItemAreaSync goldPanel     = null;
    public ImageSync   bonusData2     = null;
    public ItemList    afData         = null;
    public ResourceSync geData        = null;
    public LevelSync   cachedData     = null;
    public CountedList cachedDetail   = null;
    public Battle      cachedSummary   = null;
    public Delay       friendState    = null;
    public Timestamp   inviteState    = null;
    public FieldLayer mapView;

    /**
     * Loads a friend board. The first frame sends request 2069 and opens a progress dialog. Later
     * frames route success to 427 and failure to 428.
     */
    protected void loadFriendProfile() {
        if (!isSceneNew()) {
            // 一覧表示の為のデータ受信スレッドからのイベントを処理
            while (peekMessage() != null) {
                Message message;
                Bundle param;

                // メッセージを一つ取り出す
                message = pollMessage();
                param = message.getData();

                switch (message.what) {
                    case 1000:
                        // Bundleからのデータ抽出
                        boolean result = param.getBoolean("result");
                        String errorMsg = param.getString("error");
                        String response = param.getString("data");

                        if (result == true) {
                            this.afData = ResponseParser.parseFriendBoard(response);

                            if (this.afData != null) {
                                setNextScene(427);
                            } else {
                                // A reply that reports success but parses to null gets code -1.
                                // This keeps it apart from server errors, whose code comes from
                                // resolveName.
                                setNextScene(428);
                                setExtra1(-1);
                            }
                        } else {
                            // errorInfo is written only on failure and is never cleared on
                            // success, so it can still hold an earlier error.
                            this.errorInfo = ResponseParser.parseErrorData(response);

                            setNextScene(428);
                            setExtra1(resolveName(errorMsg));
                        }

                        // 通信終了通知
                        sendCode(2);

                        break;

                    // Nothing is read from message 1001; it always leads to the failure scene with
                    // code -3.
                    case 1001:
                        setNextScene(428);
                        setExtra1(-3);

                        // 通信終了通知
                        sendCode(2);

                        break;

                    default:
                        // 不明なイベントは無視
                        break;
                }
            }

            return;
        } else {
            Bundle param;

            // パラメータ準備
            param = new Bundle();
            // Unset session values fall back to empty strings, and the request is sent anyway.
            param.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            param.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            param.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            param.putString("friend_id", this.friendId);

            // 通信要求
            sendBundle(2069, param);

            // 進捗ダイアログ開始要求
            ProgressDialogController pd = ProgressDialogController.getInstance();
            // The shared dialog instance is configured before code 1 asks for it. It cannot be
            // cancelled, so the scene waits for message 1000 or 1001.
            pd.setTitle((String) null);
            pd.setMessageId(R.string.text_progress_wait);
            pd.setCancelable(false);
            sendCode(1);

            return;
        }
    }

    /**
     * afData must be non-null. loadFriendProfile moves to 427 only after parsing a non-null reply.
     */
    protected void applyFriendProfile() {
        // 内部データ更新
        GameData.applyItemList(this.afData);

        // updateFlag is set on both the apply and the retry paths, so every finished request marks
        // the data as changed.
        updateFlag = true;

        setNextScene(419);

        return;
    }

    protected void retryFriendProfile() {
        if (isSceneNew() == true) {
            updateFlag = true;
            // The error dialog shows the code the loader left in extra1 and returns to the pending
            // target scene.
            createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
        }

        return;
    }

    /**
     * Same two-phase pattern with request 2133. Success goes to 430, failure to 431.
     */
    protected void loadFriendState() {
        if (!isSceneNew()) {
            // 一覧表示の為のデータ受信スレッドからのイベントを処理
            while (peekMessage() != null) {
                Message message;
                Bundle param;

                // メッセージを一つ取り出す
                message = pollMessage();
                param = message.getData();

                switch (message.what) {
                    case 1000:
                        // Bundleからのデータ抽出
                        boolean result = param.getBoolean("result");
                        String errorMsg = param.getString("error");
                        String response = param.getString("data");

                        if (result == true) {
                            this.friendState = ResponseParser.parseMaxRowD(response);

                            if (this.friendState != null) {
                                setNextScene(430);
                            } else {
                                setNextScene(431);
                                setExtra1(-1);
                            }
                        } else {
                            this.errorInfo = ResponseParser.parseErrorData(response);

                            setNextScene(431);
                            setExtra1(resolveName(errorMsg));
                        }

                        // 通信終了通知
                        sendCode(2);

                        break;

                    case 1001:
                        setNextScene(431);
                        setExtra1(-3);

                        // 通信終了通知
                        sendCode(2);

                        break;

                    default:
                        // 不明なイベントは無視
                        break;
                }
            }

            return;
        } else {
            Bundle param;

            // パラメータ準備
            param = new Bundle();
            param.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            param.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            param.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            // The single friend is wrapped in a one-element array because this request takes its
            // targets as a list under target_user_id.
            param.putStringArray("target_user_id", new String[]{ this.friendId });

            // 通信要求
            sendBundle(2133, param);

            // 進捗ダイアログ開始要求
            ProgressDialogController pd = ProgressDialogController.getInstance();
            pd.setTitle((String) null);
            pd.setMessageId(R.string.text_progress_wait);
            pd.setCancelable(false);
            sendCode(1);

            return;
        }
    }

    protected void applyFriendState() {
        // 内部データ更新
        GameData.applyDelay(this.friendState);

        updateFlag = true;

        setNextScene(419);

        return;
    }

    protected void retryFriendState() {
        if (isSceneNew() == true) {
            updateFlag = true;
            createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
        }

        return;
    }

    /**
     * Request 2134 for the one friend in friendId. Success goes to 433, failure to 434.
     */
    protected void loadInviteState() {
        if (!isSceneNew()) {
            // 一覧表示の為のデータ受信スレッドからのイベントを処理
            while (peekMessage() != null) {
                Message message;
                Bundle param;

                // メッセージを一つ取り出す
                message = pollMessage();
                param = message.getData();

                switch (message.what) {
                    case 1000:
                        // Bundleからのデータ抽出
                        boolean result = param.getBoolean("result");
                        String errorMsg = param.getString("error");
                        String response = param.getString("data");

                        if (result == true) {
                            this.inviteState = ResponseParser.parseMaxRowE(response);

                            if (this.inviteState != null) {
                                setNextScene(433);
                            } else {
                                setNextScene(434);
                                setExtra1(-1);
                            }
                        } else {
                            this.errorInfo = ResponseParser.parseErrorData(response);

                            setNextScene(434);
                            setExtra1(resolveName(errorMsg));
                        }

                        // 通信終了通知
                        sendCode(2);

                        break;

                    case 1001:
                        setNextScene(434);
                        setExtra1(-3);

                        // 通信終了通知
                        sendCode(2);

                        break;

                    default:
                        // 不明なイベントは無視
                        break;
                }
            }

            return;
        } else {
            Bundle param;

            // パラメータ準備
            param = new Bundle();
            param.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            param.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            param.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            param.putStringArray("target_user_id", new String[]{ this.friendId });

            // 通信要求
            sendBundle(2134, param);

            // 進捗ダイアログ開始要求
            ProgressDialogController pd = ProgressDialogController.getInstance();
            pd.setTitle((String) null);
            pd.setMessageId(R.string.text_progress_wait);
            pd.setCancelable(false);
            sendCode(1);

            return;
        }
    }

    protected void applyInviteState() {
        // 内部データ更新
        GameData.applyTimestamp(this.inviteState);

        updateFlag = true;

        setNextScene(419);

        return;
    }

    protected void retryInviteState() {
        if (isSceneNew() == true) {
            updateFlag = true;
            createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
        }

        return;
    }

    /**
     * Sends request 2134 for every entry marked selected in the GameData2 items. Reply handling
     * matches loadInviteState.
     */
    protected void sendGroupInvites() {
        // The send branch comes first here, the reverse order of the other loaders; each branch
        // does the same work as theirs.
        if (isSceneNew() == true) {
            List<String> targets = new ArrayList<String>();
            List<FriendEntry> items = (List<FriendEntry>) GameData2.getItems();

            for (FriendEntry entry : items) {
                if (entry.selected == true) {
                    targets.add(entry.userId);
                }
            }

            // The array is sized exactly to the list, so toArray fills it in place and ids holds
            // the selected ids in list order.
            String[] ids = new String[targets.size()];
            targets.toArray(ids);

            // With nothing selected, no request is sent and the flow goes straight to failure
            // scene 434 with code 25. No progress dialog was opened on this path, so no code 2 is
            // sent.
            if (ids.length <= 0) {
                // 対象無しの場合、更新しない
                setExtra1(25);
                setNextScene(434);

                return;
            }

            Bundle param;

            // パラメータ準備
            param = new Bundle();
            param.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            param.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            param.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            // All selected ids go in one request. loadInviteState sends request 2134 under the
            // same key with a one-element array, and both share the reply parser and scenes 433
            // and 434.
            param.putStringArray("target_user_id", ids);

            // 通信要求
            sendBundle(2134, param);

            // 進捗ダイアログ開始要求
            ProgressDialogController pd = ProgressDialogController.getInstance();
            pd.setTitle((String) null);
            pd.setMessageId(R.string.text_progress_wait);
            pd.setCancelable(false);
            sendCode(1);
        } else {
            // 一覧表示の為のデータ受信スレッドからのイベントを処理
            while (peekMessage() != null) {
                Message message;
                Bundle param;

                // メッセージを一つ取り出す
                message = pollMessage();
                param = message.getData();

                switch (message.what) {
                    case 1000:
                        // Bundleからのデータ抽出
                        boolean result = param.getBoolean("result");
                        String errorMsg = param.getString("error");
                        String response = param.getString("data");

                        if (result == true) {
                            this.inviteState = ResponseParser.parseMaxRowE(response);

                            if (this.inviteState != null) {
                                setNextScene(433);
                            } else {
                                setNextScene(434);
                                setExtra1(-1);
                            }
                        } else {
                            this.errorInfo = ResponseParser.parseErrorData(response);

                            setNextScene(434);
                            setExtra1(resolveName(errorMsg));
                        }

                        // 通信終了通知
                        sendCode(2);

                        break;

                    case 1001:
                        setNextScene(434);
                        setExtra1(-3);

                        // 通信終了通知
                        sendCode(2);

                        break;

                    default:
                        // 不明なイベントは無視
                        break;
                }
            }
        }
    }

    protected void startRoomSearch() {
        if (isSceneNew() == true) {
            FriendSearchIdResultDialog dialog = FriendSearchIdResultDialog.getInstance();

            // The pending target is set before the dialog is prepared. It is scene 419, the scene
            // the friend apply steps also move to.
            setPendingTarget(419);
            dialog.setListener(new SelectItemOption(this));
            Engine.getInstance().prepareDialog();
            sendCode(114);
        }
    }

    /**
     * Loads a friend's image list with request 2063. No progress dialog is requested here, and the
     * reply side sends no code 2 to match.
     */
    protected void loadItemList() {
        if (!isSceneNew()) {
            // 一覧表示の為のデータ受信スレッドからのイベントを処理
            while (peekMessage() != null) {
                Message message;
                Bundle param;

                // メッセージを一つ取り出す
                message = pollMessage();
                param = message.getData();

                switch (message.what) {
                    case 1000:
                        // Bundleからのデータ抽出
                        boolean result = param.getBoolean("result");
                        String errorMsg = param.getString("error");
                        String response = param.getString("data");

                        if (result == true) {
                            this.bonusData2 = ResponseParser.parseFriendImageList(response);

                            if (this.bonusData2 != null) {
                                // 空の一覧はエラー扱い
                                if (this.bonusData2.images.length > 0) {
                                    setNextScene(438);
                                } else {
                                    setNextScene(439);
                                    setExtra1(2007);
                                }
                            } else {
                                setNextScene(439);
                                setExtra1(-1);
                            }
                        } else {
                            this.errorInfo = ResponseParser.parseErrorData(response);

                            setNextScene(439);
                            setExtra1(resolveName(errorMsg));
                        }

                        break;

                    case 1001:
                        setNextScene(439);
                        setExtra1(-3);

                        break;

                    default:
                        // 不明なイベントは無視
                        break;
                }
            }

            return;
        } else {
            Bundle param;

            // パラメータ準備
            param = new Bundle();
            param.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            param.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            param.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            param.putString("friend_id", this.friendId);

            // 通信要求
            sendBundle(2063, param);

            return;
        }
    }

    protected void applyItemList2() {
        // data must be non-null. loadItemList moves to 438 only after parsing a non-null list with
        // at least one image.
        ImageSync data = this.bonusData2;

        // データ反映
        GameData.applyImageSync(data);

        // Templates are cleared first, so the list holds only this reply's images and nothing from
        // an earlier load.
        GameData2.clearTemplates();

        for (int i = 0; i < data.images.length; i++) {
            GameData2.addTemplate(data.images[i]);
        }

        sendCode(116);
        setNextScene(436);
        return;
    }

    protected void clearItemList() {
        if (isSceneNew() == true) {
            // A failed load also empties the template list, so no entries from an earlier load
            // remain.
            GameData2.clearTemplates();
            sendCode(115);
            createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
        }

        return;
    }

    protected void startSearchTask() {
        if (isSceneNew() == true) {
            FriendSearchRandomResultDialog dialog = FriendSearchRandomResultDialog.getInstance();

            // The pending target is the current scene. After the result dialog, applySearchResults
            // and retrySearchResults move back to it.
            setPendingTarget(getCurrentSceneId());
            dialog.setListener(new SelectItemHostOption(this));
            Engine.getInstance().prepareDialog();
            sendCode(117);
        }
    }

    // 条件指定ランダム検索
    protected void startLanguageSearch() {
        if (isSceneNew() == true) {
            FriendSearchRandomDetailDialog dialog = FriendSearchRandomDetailDialog.getInstance();

            // Same as the random search: the pending target is the scene the detail dialog was
            // opened from.
            setPendingTarget(getCurrentSceneId());
            dialog.setListener(new LevelLanguageOption(this));
            Engine.getInstance().prepareDialog();
            sendCode(225);
        }
    }

    /**
     * Random search with request 2083, using the chosen level and language. Success goes to 443,
     * failure to 444. No progress dialog is used.
     */
    protected void loadSearchResults() {
        if (!isSceneNew()) {
            // 一覧表示の為のデータ受信スレッドからのイベントを処理
            while (peekMessage() != null) {
                Message message;
                Bundle param;

                // メッセージを一つ取り出す
                message = pollMessage();
                param = message.getData();

                switch (message.what) {
                    case 1000:
                        // Bundleからのデータ抽出
                        boolean result = param.getBoolean("result");
                        String errorMsg = param.getString("error");
                        String response = param.getString("data");

                        if (result == true) {
                            this.geData = ResponseParser.parseFriendUserList(response);

                            if (this.geData != null) {
                                setNextScene(443);
                            } else {
                                setNextScene(444);
                                setExtra1(-1);
                            }
                        } else {
                            this.errorInfo = ResponseParser.parseErrorData(response);

                            setNextScene(444);
                            setExtra1(resolveName(errorMsg));
                        }

                        break;

                    case 1001:
                        setNextScene(444);
                        setExtra1(-3);

                        break;

                    default:
                        // 不明なイベントは無視
                        break;
                }
            }

            return;
        } else {
            Bundle param;

            // パラメータ準備
            param = new Bundle();
            param.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            param.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            param.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            // Both indexes must lie within their option arrays. The defaults of 0 pick the first
            // entry of each.
            param.putString("search_level", FriendSearchRandomDetailDialog.levelOptions[this.searchLevelIndex]);
            param.putString("search_language", FriendSearchRandomDetailDialog.languageOptions[this.searchLanguageIndex]);

            // 通信要求
            sendBundle(2083, param);

            return;
        }
    }

    protected void applySearchResults() {
        // data must be non-null. loadSearchResults moves to 443 only after parsing a non-null
        // reply.
        ResourceSync data = this.geData;

        // データ反映
        GameData.applyResourceSync(data);

        GameData2.clearTemplates();

        for (int i = 0; i < data.resources.length; i++) {
            GameData2.addTemplate(data.resources[i]);
        }

        // The reply is dropped once copied into the templates, so a later apply cannot reuse it.
        this.geData = null;
        sendCode(119);
        // Moves to the pending target, which the search dialogs set to the scene they were opened
        // from.
        setNextScene(getPendingTarget());

        return;
    }

    protected void retrySearchResults() {
        if (isSceneNew() == true) {
            GameData2.clearTemplates();
            // Code 119 is sent on failure as on success, after the templates are cleared, so both
            // outcomes end with the same notice.
            sendCode(119);
            createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
        }

        return;
    }

    protected void releaseStageData() {
        // hdData must be non-null. The sync itself is applied first, then each area, then each
        // quest.
        AreaSyncB data = this.hdData;

        // データ反映
        GameData.applyAreaSyncB(data);

        // 施設情報反映
        for (int i = 0; i < data.areas.length; i++) {
            GameData.applyArea(data.areas[ i ]);
        }

        // queest情報反映
        for (int i = 0; i < data.quests.length; i++) {
            GameData.applyQuest(data.quests[ i ]);
        }

        // Redraw runs once, after all areas and quests are applied, so the map shows the whole
        // update.
        mapView.redrawBuilding2();

        setNextScene(6);

        return;
    }

    protected void retryQuestStepLoad() {
        if (isSceneNew() == true) {
            // Quest errors always show code -2 and return to scene 692; the code stored in extra1
            // is not used.
            createDefaultErrorDialog3(-2, 692, null);
        }

        return;
    }

    /**
     * Request 2042 for the quest and index. Success goes to 396, failure to 397.
     */
    protected void loadQuestStep() {
        if (!isSceneNew()) {
            // 一覧表示の為のデータ受信スレッドからのイベントを処理
            while (peekMessage() != null) {
                Message message;
                Bundle param;

                // メッセージを一つ取り出す
                message = pollMessage();
                param = message.getData();

                switch (message.what) {
                    case 1000:
                        // Bundleからのデータ抽出
                        boolean result = param.getBoolean("result");
                        // Quest loaders do not read the error string. A server failure, a parse
                        // failure and message 1001 all give code -2.
                        String response = param.getString("data");

                        if (result == true) {
                            this.demolishResult = ResponseParser.parseTutorialBuildingOrder(response);

                            if (this.demolishResult != null) {
                                setNextScene(396);
                            } else {
                                setNextScene(397);
                                setExtra1(-2);
                            }
                        } else {
                            this.errorInfo = ResponseParser.parseErrorData(response);

                            setNextScene(397);
                            setExtra1(-2);
                        }

                        break;

                    case 1001:
                        setNextScene(397);
                        setExtra1(-2);

                        break;

                    default:
                        // 不明なイベントは無視
                        break;
                }
            }

            return;
        } else {
            Bundle param;

            // パラメータ準備
            param = new Bundle();
            param.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            param.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            param.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));

            // questId and selectedIndex default to -1 and are sent unchanged, so both must be set
            // before this scene starts.
            param.putInt("quest_id", this.questId);
            param.putInt("index", this.selectedIndex);

            // 通信要求
            sendBundle(2042, param);

            return;
        }
    }

    protected void releaseStepData() {
        // demolishResult must be non-null. It is applied in the same order as releaseStageData,
        // with one redraw at the end.
        AreaSyncD data = this.demolishResult;

        // データ反映
        GameData.applyAreaSyncD(data);

        // 施設情報反映
        for (int i = 0; i < data.areas.length; i++) {
            GameData.applyArea(data.areas[ i ]);
        }

        // queest情報反映
        for (int i = 0; i < data.quests.length; i++) {
            GameData.applyQuest(data.quests[ i ]);
        }

        mapView.redrawBuilding2();

        setNextScene(6);

        return;
    }

    protected void retryQuestRewardLoad() {
        if (isSceneNew() == true) {
            createDefaultErrorDialog3(-2, 692, null);
        }

        return;
    }

    /**
     * Request 2041 for the quest and index. Success goes to 399, failure to 400.
     */
    protected void loadQuestReward() {
        if (!isSceneNew()) {
            // 一覧表示の為のデータ受信スレッドからのイベントを処理
            while (peekMessage() != null) {
                Message message;
                Bundle param;

                // メッセージを一つ取り出す
                message = pollMessage();
                param = message.getData();

                switch (message.what) {
                    case 1000:
                        // Bundleからのデータ抽出
                        boolean result = param.getBoolean("result");
                        String response = param.getString("data");

                        if (result == true) {
                            this.heData = ResponseParser.parseTutorialBuildingAlt(response);

                            if (this.heData != null) {
                                setNextScene(399);
                            } else {
                                setNextScene(400);
                                setExtra1(-2);
                            }
                        } else {
                            this.errorInfo = ResponseParser.parseErrorData(response);

                            setNextScene(400);
                            setExtra1(-2);
                        }

                        break;

                    case 1001:
                        setNextScene(400);
                        setExtra1(-2);

                        break;

                    default:
                        // 不明なイベントは無視
                        break;
                }
            }

            return;
        } else {
            Bundle param;

            // パラメータ準備
            param = new Bundle();
            param.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            param.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            param.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));

            param.putInt("quest_id", this.questId);
            param.putInt("index", this.selectedIndex);

            // 通信要求
            sendBundle(2041, param);

            return;
        }
    }

    protected void releaseRewardData() {
        // heData must be non-null. It is applied in the same order as releaseStageData, with one
        // redraw at the end.
        AreaSyncC data = this.heData;

        // データ反映
        GameData.applyAreaSyncC(data);

        // 施設情報反映
        for (int i = 0; i < data.areas.length; i++) {
            GameData.applyArea(data.areas[ i ]);
        }

        // queest情報反映
        for (int i = 0; i < data.quests.length; i++) {
            GameData.applyQuest(data.quests[ i ]);
        }

        mapView.redrawBuilding2();

        setNextScene(6);

        return;
    }

    protected void retryQuestAdvance() {
        if (isSceneNew() == true) {
            createDefaultErrorDialog3(-2, 692, null);
        }

        return;
    }

    protected void openQuestPanel() {
        setNextScene(402);
    }

    protected void applyQuestSelection() {
        //最終プレイ時間更新
        GameData.findItemById(this.selectedIndex).playTime = GameData.getPlayTime();
        setNextScene(6);

        return;
    }

    protected void retryQuestTargetLoad() {
        if (isSceneNew() == true) {
            createDefaultErrorDialog3(-2, 692, null);
        }

        return;
    }

    /**
     * Request 2043 for the quest and index. Success goes to 405, failure to 406.
     */
    protected void loadQuestTarget() {
        if (!isSceneNew()) {
            // 一覧表示の為のデータ受信スレッドからのイベントを処理
            while (peekMessage() != null) {
                Message message;
                Bundle param;

                // メッセージを一つ取り出す
                message = pollMessage();
                param = message.getData();

                switch (message.what) {
                    case 1000:
                        // Bundleからのデータ抽出
                        boolean result = param.getBoolean("result");
                        String response = param.getString("data");

                        if (result == true) {
                            this.haData = ResponseParser.parseTutorialBuildingConsume(response);

                            if (this.haData != null) {
                                setNextScene(405);
                            } else {
                                setNextScene(406);
                                setExtra1(-2);
                            }
                        } else {
                            this.errorInfo = ResponseParser.parseErrorData(response);

                            setNextScene(406);
                            setExtra1(-2);
                        }

                        break;

                    case 1001:
                        setNextScene(406);
                        setExtra1(-2);

                        break;

                    default:
                        // 不明なイベントは無視
                        break;
                }
            }

            return;
        } else {
            Bundle param;

            // パラメータ準備
            param = new Bundle();
            param.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            param.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            param.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));

            param.putInt("quest_id", this.questId);
            param.putInt("index", this.selectedIndex);

            // 通信要求
            sendBundle(2043, param);

            return;
        }
    }

    protected void releaseTargetData() {
        // haData must be non-null. Crops are applied first, then quests, then items.
        CropSync data = this.haData;

        // データ反映
        GameData.applyCropSync(data);

        // キャラクター情報反映
        for (int i = 0; i < data.crops3.length; i++) {
            GameData.applyCrop(data.crops3[ i ]);
        }

        // クエスト情報反映
        for (int i = 0; i < data.quests.length; i++) {
            GameData.applyQuest(data.quests[ i ]);
        }

        // ユーザーアイテム情報反映
        for (int i = 0; i < data.items.length; i++) {
            GameData.applyItem(data.items[ i ]);
            // The map is moved once per item, right after that item is applied to game data.
            mapView.moveMapClamped(data.items[ i ], true);
        }

        // A single redraw after all crops, quests and items have been applied.
        mapView.redrawBuilding2();

        setNextScene(6);

        return;
    }

    protected void retryQuestBranchLoad() {
        if (isSceneNew() == true) {
            createDefaultErrorDialog3(-2, 692, null);
        }

        return;
    }

    /**
     * Request 2045 for the quest and index. Success goes to 408, failure to 409.
     */
    protected void loadQuestBranch() {
        if (!isSceneNew()) {
            // 一覧表示の為のデータ受信スレッドからのイベントを処理
            while (peekMessage() != null) {
                Message message;
                Bundle param;

                // メッセージを一つ取り出す
                message = pollMessage();
                param = message.getData();

                switch (message.what) {
                    case 1000:
                        // Bundleからのデータ抽出
                        boolean result = param.getBoolean("result");
                        String response = param.getString("data");

                        if (result == true) {
                            this.branchData = ResponseParser.parseQuestBranch(response);

                            if (this.branchData != null) {
                                setNextScene(408);
                            } else {
                                setNextScene(409);
                                setExtra1(-2);
                            }
                        } else {
                            this.errorInfo = ResponseParser.parseErrorData(response);

                            setNextScene(409);
                            setExtra1(-2);
                        }

                        break;

                    case 1001:
                        setNextScene(409);
                        setExtra1(-2);

                        break;

                    default:
                        // 不明なイベントは無視
                        break;
                }
            }

            return;
        } else {
            Bundle param;

            // パラメータ準備
            param = new Bundle();
            param.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            param.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            param.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));

            param.putInt("quest_id", this.questId);
            param.putInt("index", this.selectedIndex);

            // 通信要求
            sendBundle(2045, param);

            return;
        }
    }

    protected void releaseBranchData() {
        // branchData must be non-null. It is applied in the same order as releaseTargetData, with
        // each item applied before the map moves to it.
        CropSyncC data = this.branchData;

        // データ反映
        GameData.applyCropSyncC(data);

        // キャラクター情報反映
        for (int i = 0; i < data.crops5.length; i++) {
            GameData.applyCrop(data.crops5[ i ]);
        }

        // クエスト情報反映
        for (int i = 0; i < data.quests.length; i++) {
            GameData.applyQuest(data.quests[ i ]);
        }

        // ユーザーアイテム情報反映
        for (int i = 0; i < data.items.length; i++) {
            GameData.applyItem(data.items[ i ]);
            mapView.moveMapClamped(data.items[ i ], true);
        }

        mapView.redrawBuilding2();

        setNextScene(6);

        return;
    }

    protected void retryQuestRecordLoad() {
        if (isSceneNew() == true) {
            createDefaultErrorDialog3(-2, 692, null);
        }

        return;
    }

    /**
     * Request 2048 for the quest and index. Success goes to 411, failure to 412.
     */
    protected void loadQuestRecord() {
        if (!isSceneNew()) {
            // 一覧表示の為のデータ受信スレッドからのイベントを処理
            while (peekMessage() != null) {
                Message message;
                Bundle param;

                // メッセージを一つ取り出す
                message = pollMessage();
                param = message.getData();

                switch (message.what) {
                    case 1000:
                        // Bundleからのデータ抽出
                        boolean result = param.getBoolean("result");
                        String response = param.getString("data");

                        if (result == true) {
                            this.goldPanel = ResponseParser.parseTutorialBuildingConsumeLite(response);

                            if (this.goldPanel != null) {
                                setNextScene(411);
                            } else {
                                setNextScene(412);
                                setExtra1(-2);
                            }
                        } else {
                            this.errorInfo = ResponseParser.parseErrorData(response);

                            setNextScene(412);
                            setExtra1(-2);
                        }

                        break;

                    case 1001:
                        setNextScene(412);
                        setExtra1(-2);

                        break;

                    default:
                        // 不明なイベントは無視
                        break;
                }
            }

            return;
        } else {
            Bundle param;

            // パラメータ準備
            param = new Bundle();
            param.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            param.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            param.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));

            param.putInt("quest_id", this.questId);
            param.putInt("index", this.selectedIndex);

            // 通信要求
            sendBundle(2048, param);

            return;
        }
    }
}
