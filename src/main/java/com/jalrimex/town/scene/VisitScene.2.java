package com.jalrimex.town.scene;

import android.os.Bundle;
import android.os.Message;

import com.jalrimex.town.R;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.common.HttpRequests;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.common.SoundHelper;
import com.jalrimex.town.data.BaseResult;
import com.jalrimex.town.data.BoardPage;
import com.jalrimex.town.data.BoardResult;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.Clan;
import com.jalrimex.town.data.CommentResult;
import com.jalrimex.town.data.CropResult;
import com.jalrimex.town.data.DeleteResult;
import com.jalrimex.town.data.DetailInfo;
import com.jalrimex.town.data.Dialogue;
import com.jalrimex.town.data.EventResult;
import com.jalrimex.town.data.FriendGifts;
import com.jalrimex.town.data.FriendListPage;
import com.jalrimex.town.data.FriendListResult;
import com.jalrimex.town.data.FriendProfile;
import com.jalrimex.town.data.FriendRelation;
import com.jalrimex.town.data.FullSync2;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.MapEntry;
import com.jalrimex.town.data.NoticeResult;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.ProfileResult;
import com.jalrimex.town.data.RankingDetail;
import com.jalrimex.town.data.RankingResult;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.Session;
import com.jalrimex.town.data.SessionInfo;
import com.jalrimex.town.data.SoundIds;
import com.jalrimex.town.data.SyncData2;
import com.jalrimex.town.data.TimeRangeRecord;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.debug.FeatureFlags;
import com.jalrimex.town.dialog.BonusDialog;
import com.jalrimex.town.dialog.ErrorDialog;
import com.jalrimex.town.dialog.FriendDialog;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.field.LoginLayer;
import com.jalrimex.town.field.VisitMenuLayer;
import java.util.Iterator;
import java.util.List;

/**
 * Scene for visiting another user's town. Each step method runs its setup block once, when
 * isSceneNew() is true, and on later calls polls progress or messages. Moves happen only through
 * setNextScene.
 */
public class VisitScene extends BaseDialogScene {
    private static final String TAG = "VisitScene";

    public LoginLayer friendDialog;
    public VisitMenuLayer eventPanel;
    public FieldLayer cameraNode;
    public int pageIndex = -1;
    public int subStep = 0;
    public int selectedId = -1;
    public String targetUserId = null;
    public String targetName = null;
    public int targetLevel = 0;
    public String inputText = null;
    public int actionCode = -1;
    public String postText = null;
    public String boardOwnerId = null;
    public String replyText = null;
    public String titleText = null;
    public int scrollPosition = 0;
    public int itemCount = 0;
    public boolean dataLoaded = false;
    public Profile lastError = null;
    public FullSync2 bonusResult = null;
    public SyncData2 friendListResult = null;
    public RankingResult rankingResult = null;
    public FriendListResult friendList = null;
    public BoardResult boardResult = null;
    public CommentResult commentResult = null;
    public FriendProfile friendProfile = null;
    public EventResult eventResult = null;
    public FriendRelation friendRelation = null;
    public BaseResult baseResult = null;
    public FriendGifts friendGifts = null;
    public ProfileResult profileResult = null;
    public FriendListPage friendList2 = null;
    public Dialogue rewardData = null;
    public NoticeResult noticeResult = null;
    public CropResult cropResult = null;
    public BoardPage boardPage = null;
    public DetailInfo detailInfo = null;
    public DeleteResult deleteResult = null;
    public RankingDetail rankingDetail = null;
    public Clan cropPresentData = null;

    /**
     * The first call applies the loaded visit data, or test data under the flag. Every call,
     * including the first, adds 10 to the loading progress. Once progress is 800 or more it moves
     * to scene 5, so from 0 that takes 80 calls.
     */
    protected void prepareLoad() {
        int progress;

        if (isSceneNew()) {
            System.gc();

            // Debug flag: fills in fixed test data instead of the loaded visit data
            if (FeatureFlags.isEnabled(FeatureFlags.DUMMY_DATA)) {
                TimeRangeRecord timeInfo = GameData.getTimeRecord();
                TownObject townObject = GameData.getTownObject();
                SessionInfo sessionInfo = GameData.getSessionInfo();
                List buildingList = GameData.getBuildingList();
                List itemList = GameData.getItemList();

                // Start time is in whole seconds, for example 1700000000123 ms becomes 1700000000.
                timeInfo.startTime = System.currentTimeMillis() / 1000L;
                timeInfo.endTime = 0;

                townObject.name = "1047";
                townObject.description = "pU+BXlrx7S4=";
                townObject.label = "KwQKSKIK6tnL2sZuqozgRw==";
                townObject.tag = "テストユーザ";
                townObject.level = 70;
                townObject.cost = 0;
                townObject.income = 100000000L;
                townObject.capacity = 10000L;
                townObject.storage = 5001L;
                townObject.offsetX = 1;
                townObject.scale = 1.0F;
                townObject.createdAt = 0;
                townObject.endTime = 0;
                townObject.rank = 1;

                sessionInfo.friendId = "1048";
                sessionInfo.friendName = "\"訪問先ユーザ\"";
                sessionInfo.comment = "あああああいいいいいうううううえええええおおおおおかかかかか";
                sessionInfo.rank = 2;
                sessionInfo.level = 10;
                sessionInfo.money = 1000000L;
                sessionInfo.points = 3000L;
                sessionInfo.slotId = 1;
                sessionInfo.visitType = 3;
                sessionInfo.firstVisit = true;
                sessionInfo.helpCount = 1;
                // This copies whatever state the town object already holds, because this block
                // never assigns it.
                sessionInfo.state = townObject.state;
                sessionInfo.visible = true;
                sessionInfo.interval = 120;
                sessionInfo.boardEnabled = false;
                sessionInfo.startTime = 1372604400;
                sessionInfo.endTime = 1375282800;

                // The slot is set from the session here, matching what the loaded branch takes
                // from cells.slotId.
                GameData.setCurrentSlot(sessionInfo.slotId);

                buildingList.clear();
                buildingList.add(new MapEntry(1, 1, 1, 0, 51));
                buildingList.add(new MapEntry(2, 2, 2, 12, 65535));

                itemList.clear();
                itemList.add(new BuildingInstance(1, 10, 6, 1002, 1, 1.0F, 0L, 0L, GameData.getPlayTime() + 300, GameData.getPlayTime() + 10, -1, 0L, 1000));
                itemList.add(new BuildingInstance(2, 16, 4, 1002, 1, 1.0F, 0L, 0L, GameData.getPlayTime() + 300, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(3, 3, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(4, 4, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(5, 5, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(6, 6, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(7, 7, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(8, 8, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(9, 9, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(10, 10, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(11, 11, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(12, 12, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(13, 13, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(14, 14, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(15, 15, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(16, 16, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(17, 17, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(18, 18, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(19, 19, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(20, 20, 7, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(21, 7, 4, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(22, 7, 5, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(23, 7, 6, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(24, 9, 8, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(25, 9, 9, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(26, 9, 10, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(27, 9, 11, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(28, 15, 5, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(29, 15, 6, 1007, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(30, 18, 5, 1008, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(31, 3, 8, 1009, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(32, 7, 3, 1009, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(33, 13, 6, 1009, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
                itemList.add(new BuildingInstance(34, 18, 2, 1009, 1, 1.0F, 0L, 0L, 0L, 0L, -1, 0L, -1));
            } else {
                // bonusResult must hold the parsed result before this scene starts. Otherwise the
                // first field read below throws.
                FullSync2 fullSync = bonusResult;

                GameData.set(fullSync);
                GameData.set(fullSync.config);
                GameData.set(fullSync.settings3);
                GameData.set(fullSync.cells);

                // The building and item lists are emptied before refilling, so no entry from an
                // earlier visit remains.
                GameData.getBuildingList().clear();

                for (int index = 0; index < fullSync.images.length; index++) {
                    GameData.set(fullSync.images[index]);
                }

                GameData.getItemList().clear();

                int eventData = 0;
                int i = 0;

                for (i = 0; i < fullSync.quests.length; i++) {
                    GameData.set(fullSync.quests[i]);
                }

                for (eventData = 0; eventData < fullSync.helps.length; eventData += 1) {
                    GameData.set(fullSync.helps[eventData]);
                }
                for (i = 0; i < fullSync.maps.length; i++) {
                    GameData.set(fullSync.maps[i]);
                }

                // The current slot is taken from the cells just applied, as the test branch does
                // with sessionInfo.slotId.
                GameData.setCurrentSlot(fullSync.cells.slotId);
            }

            // The result is dropped once applied; handleMessages clears it again on entry.
            bonusResult = null;
        }

        progress = friendDialog.getProgress();
        if (progress >= 800) {
            setNextScene(5);
        } else {
            friendDialog.setProgress(progress + 10);
        }
    }

    /**
     * Under the test flag this goes straight to scene 2. Otherwise the visit info and session are
     * cleared before the error dialog, whose follow-up scene is 195.
     */
    protected void openMainScene() {
        if (isSceneNew()) {
            if (FeatureFlags.isEnabled(FeatureFlags.DUMMY_VISIT)) {
                setNextScene(2);
            } else {
                MainActivity.getInstance().clearVisitInfo();
                GameData.resetSession();

                int errorCode = getExtra1();
                createErrorDialog(errorCode, 195, null);
            }
        }
    }

    /**
     * The first call builds the menu and field layers, sets panel flags from visitType and the
     * building count, and starts the main music. Later calls finish the loading layer.
     */
    protected void setupMainScene() {
        if (isSceneNew()) {
            GameTables.loadTables(false);

            SessionInfo sessionInfo = GameData.getSessionInfo();

            eventPanel = new VisitMenuLayer();
            cameraNode = new FieldLayer(eventPanel.getController(), GameData.getCurrentStageLevel());

            // visitType 3 sets flags 1 and 8, visitType 2 sets flag 2, and any other type clears
            // all three.
            if (sessionInfo.visitType == 3) {
                eventPanel.addFlags(1);
            } else {
                eventPanel.removeFlags(1);
            }

            if (sessionInfo.visitType == 2) {
                eventPanel.addFlags(2);
            } else {
                eventPanel.removeFlags(2);
            }

            if (sessionInfo.visitType == 3) {
                eventPanel.addFlags(8);
            } else {
                eventPanel.removeFlags(8);
            }

            addSprite(eventPanel, 4098);

            if (cameraNode != null) {
                addSprite(cameraNode, 4097);
            }

            checkCharEventData2();

            // Both layers are registered only after they are added as sprites and the character
            // event data is checked.
            eventPanel.getController().register(eventPanel);

            if (cameraNode != null) {
                eventPanel.getController().register(cameraNode);
            }

            eventPanel.setState(3);

            if (cameraNode != null) {
                cameraNode.setState(3);
            }

            if (GameData.getBuildingCount() >= 2) {
                eventPanel.addFlags(1);
            } else {
                eventPanel.removeFlags(1);
            }

            if (cameraNode != null) {
                cameraNode.onFieldRefresh(true);
            }

            SoundIds.loadSounds();
            SoundHelper.playSound(R.raw.bgm_main, true);

            System.gc();
        } else {
            // Progress carries on from where prepareLoad left it. For example, from 800 it takes
            // 20 more calls at 10 each to reach 1000 and remove the loading layer.
            int progress = friendDialog.getProgress();
            if (progress >= 1000) {
                removeSprite(friendDialog, true);
                friendDialog = null;
                System.gc();

                // A pending target is used once and reset to 0 so a later exit cannot reuse it.
                // With none set, the scene goes to 6.
                if (getPendingTarget() != 0) {
                    setNextScene(getPendingTarget());
                    setPendingTarget(0);
                } else {
                    setNextScene(6);
                }
            } else {
                friendDialog.setProgress(progress + 10);
            }
        }
    }

    /**
     * The first call resets panel flags and drops every cached result. Later calls drain the back
     * queue, update the panel, then handle menu messages.
     */
    protected void handleMessages() {
        int requirement;

        if (isSceneNew()) {
            SessionInfo sessionInfo = GameData.getSessionInfo();
            dataLoaded = false;

            eventPanel.setState(3);

            if (cameraNode != null) {
                cameraNode.setState(3);
            }

            if (sessionInfo.visitType == 3) {
                eventPanel.addFlags(1);
            } else {
                eventPanel.removeFlags(1);
            }

            if (sessionInfo.visitType == 2) {
                eventPanel.addFlags(2);
            } else {
                eventPanel.removeFlags(2);
            }

            if (sessionInfo.visitType == 3) {
                eventPanel.addFlags(8);
            } else {
                eventPanel.removeFlags(8);
            }

            if (GameData.getBuildingCount() >= 2) {
                eventPanel.addFlags(4);
            } else {
                eventPanel.removeFlags(4);
            }

            // The toggle follows canVisit() as of this call only.
            eventPanel.setToggleEnabled(canVisit());
            bonusResult = null;
            friendListResult = null;
            rankingResult = null;
            friendList = null;
            boardResult = null;
            commentResult = null;
            friendProfile = null;
            eventResult = null;
            friendRelation = null;
            baseResult = null;
            friendGifts = null;
            profileResult = null;
            friendList2 = null;
            rewardData = null;
            noticeResult = null;
            cropResult = null;
            boardPage = null;
            detailInfo = null;
            deleteResult = null;
            rankingDetail = null;
            cropPresentData = null;
            System.gc();
            // This only logs; nothing is sent from here.
            if (HttpRequests.isAvailable() && peekBackMessage() == null && isNetworkRequired()) {
                DebugLog.debug(TAG, "call checkFlagData()");
            }
        } else {
            // The back queue is drained before anything else. A 3000 message while the network is
            // required returns at once, leaving the remaining messages and the panel update for
            // the next call.
            while (peekBackMessage() != null) {
                Message message = pollBackMessage();
                switch (message.what) {
                    case 1011:
                    case 1012:
                        handleBackMessage(message);

                        break;
                    case 3000:
                        if (isNetworkRequired()) {
                            DebugLog.debug(TAG, "receive checkFlagData()");

                            return;
                        }

                        break;
                    default:
                        break;
                }
            }

            updateEventPanel();

            // Under the test flag the scene leaves for 96 once getSceneTime() reaches 150, before
            // any menu message is read.
            if (FeatureFlags.isEnabled(FeatureFlags.DUMMY_VISIT) && getSceneTime() >= 150L) {
                setNextScene(96);

                return;
            }

            while (peekMessage() != null) {
                Message message = pollMessage();

                switch (message.what) {
                    case 5:
                        setNextScene(133);
                        break;
                    case 6:
                        // The message argument is kept as the selected item id that
                        // requestFriendHelp uses.
                        pageIndex = message.arg1;

                        BuildingInstance friendCharacter = GameData.findItemById(pageIndex);
                        // A help request goes out only for an existing item with status 5 that
                        // isItemUsable accepts. This also guarantees requestFriendHelp finds the
                        // item.
                        if (friendCharacter != null && friendCharacter.getStatus() == 5 && isItemUsable(pageIndex)) {
                            requestFriendHelp();
                        }

                        break;
                    case 16:
                        setNextScene(95);
                        break;
                    case 18:
                        // A result of 0 goes to scene 140. Any other value is handed to scene 141
                        // through extra1.
                        requirement = checkRequirement(targetUserId);
                        if (requirement == 0) {
                            setNextScene(140);
                        } else {
                            setExtra1(requirement);
                            setNextScene(141);
                        }

                        break;
                    case 22:
                        setNextScene(146);
                        break;
                    case 30:
                        setNextScene(103);
                        break;
                    case 33:
                        setNextScene(194);
                        break;
                    case 34:
                        setNextScene(13);
                        break;
                    case 35:
                    case 36:
                    case 37:
                        // The message code 35, 36 or 37 is kept so scene 78 can tell which entry
                        // opened it.
                        actionCode = message.what;
                        setNextScene(78);
                        break;
                    case 38:
                        // The board owner is the visited user, not the local user.
                        boardOwnerId = GameData.getSessionInfo().friendId;
                        setNextScene(105);
                        break;
                    case 39:
                        if (GameData.getSessionInfo().boardEnabled) {
                            setNextScene(142);
                        } else {
                            setNextScene(145);
                        }
                        break;
                    case 40:
                        setNextScene(145);
                        break;
                    case 1001:
                        int errorCode = getExtra1();
                        createErrorDialog(errorCode, 6, null);
                        break;
                    case 2001:
                        setNextScene(196);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The help count is decremented and the item paused before the request is sent.
     * openFriendDialog reverses both. Missing preference values are sent as empty strings.
     */
    protected void requestFriendHelp() {
        SessionInfo sessionInfo = GameData.getSessionInfo();
        sessionInfo.helpCount--;
        GameData.findItemById(pageIndex).paused = true;

        Bundle bundle = new Bundle();
        bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
        bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
        bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
        bundle.putString("friend_id", sessionInfo.friendId);
        bundle.putInt("index", pageIndex);

        sendBundle(2071, bundle);
    }

    /**
     * friendListResult must be set before this runs. Every helped itemId and session slot must
     * already be in the item list, because each lookup result is used without a check.
     */
    protected void applyMapData() {
        SyncData2 syncData2 = friendListResult;

        GameData.set(syncData2.summary);

        BuildingInstance buildingInstance;

        for (int i = 0; i < syncData2.helpedItems.length; i++) {
            // The item is fetched before GameData.set so the same instance can be unpaused
            // afterwards.
            buildingInstance = GameData.findItemById(syncData2.helpedItems[i].itemId);
            GameData.set(syncData2.helpedItems[i]);
            buildingInstance.paused = false;
        }

        for (int j = 0; j < syncData2.sessions.length; j++) {
            Session session = syncData2.sessions[j];
            // The building is looked up before its session is applied; its kind and instance are
            // then passed to the draw call.
            BuildingInstance building = GameData.findItemById(session.slot);

            GameData.set(syncData2.sessions[j]);
            cameraNode.showFieldTile(session.slot);
            // The session's end, last and start values are narrowed to int for drawing.
            cameraNode.drawBuildingScaled((int) session.end, (int) session.last, (int) session.start, building.kind, building);

            // A positive status logs an item gain and adds a sprite row. The third argument is 2
            // while a campaign runs, otherwise 1.
            if (session.status > 0) {
                DebugLog.warn(TAG, "アイテム入手：" + session.status);

                if (GameData.isCampaignRunning()) {
                    cameraNode.addSpritesRow(session.slot, session.status, 2);
                } else {
                    cameraNode.addSpritesRow(session.slot, session.status, 1);
                }
            }
        }

        for (int j = 0; j < syncData2.records.length; j++) {
            GameData.set(syncData2.records[j]);
        }

        // Level, cost and income from the server never go below the local values. For example, a
        // server level of 5 against a local 7 keeps 7.
        TownObject townObject = GameData.getTownObject();
        if (syncData2.townState.level < townObject.level) {
            syncData2.townState.level = townObject.level;
        }

        if (syncData2.townState.cost < townObject.cost) {
            syncData2.townState.cost = townObject.cost;
        }

        if (syncData2.townState.income < townObject.income) {
            syncData2.townState.income = townObject.income;
        }

        GameData.set(syncData2.townState);
    }

    /**
     * This reverses requestFriendHelp before the error message is shown. It unpauses every item,
     * not only the requested one, and gives back one help.
     */
    protected void openFriendDialog() {
        Iterator items = GameData.getItemList().iterator();

        while (items.hasNext()) {
            BuildingInstance buildingInstance = (BuildingInstance) items.next();
            buildingInstance.paused = false;
        }

        GameData.getSessionInfo().helpCount++;

        ErrorDialog errorDialog = ErrorDialog.getInstance();
        getExtra1();

        errorDialog.setMessageId(R.string.text_window_144);
        errorDialog.setListener(new ExitMessageListener(this));

        a.a.f.b.f().m();
        sendCode(7);
    }

    /**
     * Every call sets the pending target to 6, so closeDialog's error dialog leads back to scene
     * 6.
     */
    protected void requestFriendData() {
        boolean success;
        String error;
        String data;

        setPendingTarget(6);

        if (isSceneNew()) {
            String friendId = GameData.getSessionInfo().friendId;
            Bundle arguments = new Bundle();

            arguments.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            arguments.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            arguments.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            arguments.putString("friend_id", friendId);

            sendBundle(2070, arguments);
        } else {
            while (peekMessage() != null) {
                Message message = pollMessage();
                Bundle bundle = message.getData();

                switch (message.what) {
                    // A parsed reward goes to 11. An unparsable reward goes to 12 with -1, and a
                    // server failure goes to 12 with a code resolved from the error text.
                    case 1000:
                        success = bundle.getBoolean("result");
                        error = bundle.getString("error");
                        data = bundle.getString("data");

                        if (success) {
                            rewardData = ResponseParser.parseVisitReward(data);
                            if (rewardData != null) {
                                setNextScene(11);
                            } else {
                                setNextScene(12);
                                setExtra1(-1);
                            }
                        } else {
                            // The parsed error is kept in lastError; scene 12 receives only the
                            // code.
                            lastError = ResponseParser.parseErrorData(data);

                            setNextScene(12);
                            setExtra1(resolveName(error));
                        }

                        break;
                    // This message goes to 12 with -3 and reads no data.
                    case 1001:
                        setNextScene(12);
                        setExtra1(-3);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The reward is applied before the dialog is built. firstVisit is cleared as soon as the
     * reward is applied.
     */
    protected void showRewardDialog() {
        if (isSceneNew()) {
            Dialogue dialogue = rewardData;
            SessionInfo sessionInfo = GameData.getSessionInfo();

            GameData.set(dialogue);
            GameData.set(dialogue.prompt);
            GameData.set(dialogue.choice);

            sessionInfo.firstVisit = false;

            BonusDialog bonusDialog = BonusDialog.getInstance();
            bonusDialog.setTitleId(R.string.text_windowname_16);
            bonusDialog.setMessage(getContext().getString(R.string.text_window_116, new Object[]{sessionInfo.friendName}));
            bonusDialog.setCancelable(true);
            bonusDialog.setBonusType(0);
            // The bonus count comes from the reward's choice, not from the session.
            bonusDialog.setBonusCount(dialogue.choice.count);
            bonusDialog.setListener(new MenuListener(this));

            a.a.f.b.f().m();
            sendCode(98);
        }
    }

    /**
     * firstVisit is cleared on the failure path too. The error dialog then continues to whatever
     * pending target requestFriendData set.
     */
    protected void closeDialog() {
        if (isSceneNew()) {
            GameData.getSessionInfo().firstVisit = false;

            int errorNumber = getExtra1();
            int nextTarget = getPendingTarget();

            createErrorDialog(errorNumber, nextTarget, null);
        }
    }

    /**
     * The pending target is set to the current scene so the options dialog returns here.
     * dataLoaded is passed as "update" and then reset, so a load is reported only once.
     */
    protected void openOptions() {
        if (isSceneNew()) {
            FriendDialog dialog = FriendDialog.getInstance();
            Bundle arguments = dialog.getArgs();

            setPendingTarget(getCurrentSceneId());
            arguments.putBoolean("update", dataLoaded);
            dataLoaded = false;

            dialog.setListener(new ItemSelectionHandler(this));
            a.a.f.b.f().m();
            sendCode(108);
        }
    }
}
