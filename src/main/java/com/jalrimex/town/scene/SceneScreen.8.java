package com.jalrimex.town.scene;
import android.os.Bundle;
import android.os.Message;
import com.jalrimex.town.R;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.data.AreaSync;
import com.jalrimex.town.data.AreaSyncB;
import com.jalrimex.town.data.AreaSyncC;
import com.jalrimex.town.data.AreaSyncD;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.BuildingLevelInfo;
import com.jalrimex.town.data.BuildingSync;
import com.jalrimex.town.data.BuildingSyncB;
import com.jalrimex.town.data.CompositeRecipe;
import com.jalrimex.town.data.CounterSyncB;
import com.jalrimex.town.data.CropSync;
import com.jalrimex.town.data.CropSyncB;
import com.jalrimex.town.data.CropSyncC;
import com.jalrimex.town.data.ErrorCode;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Ingredient;
import com.jalrimex.town.data.IntPairRecord;
import com.jalrimex.town.data.LevelAreaSync;
import com.jalrimex.town.data.MapUpdate;
import com.jalrimex.town.data.MasterBundle;
import com.jalrimex.town.data.Mission;
import com.jalrimex.town.data.ResourceList;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.TownSnapshot;
import com.jalrimex.town.dialog.BuildingCompositeDetailDialog;
import com.jalrimex.town.dialog.BuildingDetailDialog;
import com.jalrimex.town.dialog.BuildingExchangeDialog;
import com.jalrimex.town.dialog.BuildingSellDialog;
import com.jalrimex.town.dialog.ExchangeConfirmDialog;
import com.jalrimex.town.dialog.SellConfirmDialog;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.field.MainMenuLayer;
import com.jalrimex.town.overlay.ArrowOverlay;
import com.jalrimex.town.story.StoryManager;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.common.ScreenSize;
import engine.core.input.TouchLock;
import java.util.LinkedList;
import java.util.List;

/**
 * Drives the build, demolish, exchange and composite steps of the town field. Each step method
 * runs in two phases: the request phase sets up dialogs or sends a request, and later calls drain
 * queued messages and pick the next scene. The result fields carry parsed responses from one step
 * to the next.
 */
public class SceneScreen extends BaseDialogScene {
    public MainMenuLayer mainMenuLayer;
    public FieldLayer fieldLayer;
    public int CommTargetId = -1;
    public int selectedSlot = -1;
    public int selectedFacility = -1;
    public int buildingIndex = -1;
    public BuildingInstance[] newlyPlaced = null;
    public int clearedResult = -1;
    public long preMoney = 0L;
    public long preItem = 0L;
    public List compileReward = null;
    public ErrorCode errorCode = null;
    public MasterBundle buildingPlan = null;
    public BuildingSync instanceReward = null;
    public MapUpdate compileShopReward = null;
    public Mission compileDemolishReward = null;
    public ResourceList itemRewardResources = null;
    public TownSnapshot compileMakeReward = null;
    public AreaSync makeResult = null;
    public AreaSyncB makeResultB = null;
    public AreaSyncC makeResultC = null;
    public AreaSyncD makeResultD = null;
    public CropSync makeCompReward = null;
    public CropSyncB makeCompRewardB = null;
    public CropSyncC makeCompRewardC = null;
    public CounterSyncB makeFinishReward = null;
    public LevelAreaSync compileBonusReward = null;
    public BuildingSyncB bonusReward = null;

    /**
     * 結果の反映と画面遷移
     */
    protected void finishDemolish() {
        Mission compileDemolishReward = this.compileDemolishReward;
        GameData.applyMission(compileDemolishReward);

        // キャラクター
        for (int i = 0; i < compileDemolishReward.characters.length; i++) {
            GameData.applyCharacter(compileDemolishReward.characters[i]);
        }

        // 再更新
        fieldLayer.onFieldRefresh(true);
		
		// リセット
		newlyPlaced = null;

        fieldLayer.resetFieldSprites();

        // The next scene depends only on the menu item count: 2 goes to 6, 4 goes to 196, anything
        // else to 67.
        if (mainMenuLayer.getItemCount() == 2) {
            setNextScene(6);
        } else if (mainMenuLayer.getItemCount() == 4) {
            setNextScene(196);
        } else {
            setNextScene(67);
        }
    }

    /**
     * 選択情報の再読み込み
     */
    protected void reloadSelection() {
        // Shows the error dialog with the failure code in extra1 and the pending target, with no
        // listener.
        if (isRequestPhase()) {
            createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
        }
    }

    /**
     * 撤去の確認
     *
     */
    protected void confirmSell() {
        if (isRequestPhase()) {
            BuildingSellDialog buildingsSellDialog = BuildingSellDialog.getInstance();
            Bundle args = buildingsSellDialog.getArgs();
			
			BuildingInstance[] reward = newlyPlaced;

            // Only the first selected instance's id is passed to the dialog. An empty or null
            // selection goes to scene 75 with extra1 -1.
            if (reward != null && reward.length > 0) {
                int targetId = reward[0].id;

                // ダイアログの表示
                args.putInt("index", targetId);
                buildingsSellDialog.setListener(new ConfirmCodeAListener(this));

                // タッチ無効
                TouchLock.getInstance().suspendInput();
                sendCode(25);
            } else {
                setNextScene(75);
                setExtra1(-1);
            }
        }
    }

    /**
     * 撤去で得る所持金の確認
     *
     */
    protected void confirmMoneyCost() {
        if (isRequestPhase()) {
            SellConfirmDialog buildingsSellDialog = SellConfirmDialog.getInstance();
            Bundle args = buildingsSellDialog.getArgs();
            TownObject userInfo = GameData.getUserInfo();

            // 所持金の増加
            long gold = 0;

            BuildingInstance[] reward = newlyPlaced;
            if (reward != null && reward.length > 0) {
                for (int i = 0; i < reward.length; i++) {
                    // Each instance is looked up by its own type and slot. Two instances with
                    // moneyUse 200 and 300 show 500 against the current income.
                    gold = gold + GameTables.findBuildingParam(reward[i].typeId, reward[i].slot).moneyUse;
                }

                // ダイアログの表示
                args.putInt("title_id", R.string.text_windowname_01);
                args.putInt("message_id", R.string.text_window_92);
                args.putLong("money_use", gold);
                args.putLong("money_total", userInfo.income);
                args.putBoolean("cancelable", true);
                buildingsSellDialog.setListener(new ConfirmCodeBListener(this));

                // タッチ無効
                TouchLock.getInstance().suspendInput();
                sendCode(29);
            } else {
                setNextScene(75);
                setExtra1(-1);
            }
        }
    }

    /**
     * 撤去の実行
     *
     */
    protected void submitDemolish() {
        if (isRequestPhase()) {
            BuildingInstance[] reward = newlyPlaced;
            Bundle args = new Bundle();
            // One id per selected instance, in selection order.
            int[] index = new int[reward.length];
            for (int i = 0; i < index.length; i++) {
                index[i] = reward[i].id;
            }
            args.putString("user_id", PreferenceHelper.getString(getContext(), "user_id", ""));
            args.putString("session_id", PreferenceHelper.getString(getContext(), "session_id", ""));
            args.putString("session_key", PreferenceHelper.getString(getContext(), "session_key", ""));
            args.putIntArray("index", index);
            sendBundle(2011, args);
        } else {
            // 送信後の結果を取得
            while (peekMessage() != null) {
                Message mj = pollMessage();
                Bundle result = mj.getData();
                switch (mj.what) {
                    // Message 1000 carries the server response. A successful result that fails to
                    // parse is reported as extra1 -1, a failed result uses the code from
                    // resolveName on the error category, and message 1001 is reported as -3.
                    case 1000:
                        // 成功／失敗の取得
                        boolean isSuccess = result.getBoolean("result");
						String category = result.getString("error");
                        String data = result.getString("data");
                        if (isSuccess) {
                            // 成功
                            instanceReward = ResponseParser.parseBuildingCountConsume2(data);
                            if (instanceReward != null) {
                                setNextScene(74);
                            } else {
                                setNextScene(75);
                                setExtra1(-1);
                            }
                        } else {
                            // 失敗
							errorCode = ResponseParser.parseErrorData(data);
                            setNextScene(75);
                            setExtra1(resolveName(category));
                        }
                        break;
                    case 1001:
                        setNextScene(75);
                        setExtra1(-3);
                        break;
                }
            }
        }
    }

    /**
     * 撤去結果の反映
     *
     */
    protected void applyBuildPlan() {
        BuildingSync reward = instanceReward;
        BuildingInstance[] cbi = newlyPlaced;
        GameData.applyBuildingSync(reward);

        for (int i = 0; i < reward.buildings.length; i++) {
            GameData.applyBuilding(reward.buildings[i]);
        }

        int ay = 0;
        int ax = 0;
        for (int i = 0; i < reward.areas.length; i++) {
            GameData.applyArea(reward.areas[i]);
            // Money and count are cast to int per area before summing. Two areas with money 100
            // and 50 give ax = 150.
            ax = ax + (int) reward.areas[i].money;
            ay = ay + (int) reward.areas[i].count;
        }
        if (reward.areas.length > 1) {
            // 複数
            fieldLayer.showCollectEffect(ax, 0, ay);
        } else {
            // 単体
            fieldLayer.setTileAndFrame(ax, ay, GameData.getFrameId(reward.areas[0].id));
        }

        // 建物の消費反映
        for (int i = 0; i < cbi.length; i++) {
            // Consumed buildings are removed by their instance id only after the area results have
            // been applied.
            GameData.removeItemById(cbi[i].id);
        }

        // 再更新
        fieldLayer.redrawBuildings();
        fieldLayer.refreshEventCharacters();
		
		// リセット
		newlyPlaced = null;

        setNextScene(67);
        System.gc();
    }

    /**
     * 選択情報の再読み込み
     */
    protected void reloadBuilding() {
        if (isRequestPhase()) {
            createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
        }
    }

    /**
     * 交換の確認
     *
     */
    protected void confirmDemolish() {
        if (isRequestPhase()) {
            BuildingExchangeDialog buildingsExchangeDialog = BuildingExchangeDialog.getInstance();
            Bundle args = buildingsExchangeDialog.getArgs();
			
			BuildingInstance[] reward = newlyPlaced;

            if (reward != null && reward.length > 0) {
                int targetId = reward[0].id;

                // ダイアログの表示
                args.putInt("index", targetId);
                buildingsExchangeDialog.setListener(new ConfirmCodeCListener(this));

                // タッチ無効
                TouchLock.getInstance().suspendInput();
                sendCode(27);
            } else {
                setNextScene(80);
                setExtra1(-1);
            }
        }
    }

    /**
     * ポイントの確認
     *
     */
    protected void confirmPointCost() {
        if (isRequestPhase()) {
            ExchangeConfirmDialog buildingsExchangeDialog = ExchangeConfirmDialog.getInstance();
            Bundle args = buildingsExchangeDialog.getArgs();

            long pt = 0;

            BuildingInstance[] reward = newlyPlaced;
            if (reward != null && reward.length > 0) {
                for (int i = 0; i < reward.length; i++) {
                    // Points are summed per instance the same way as money in the sell flow. Each
                    // is looked up by typeId and slot.
                    pt = pt + GameTables.findBuildingParam(reward[i].typeId, reward[i].slot).pointUse;
                }

                // ダイアログの表示
                args.putInt("title_id", R.string.text_windowname_01);
                args.putInt("message_id", R.string.text_window_92);
                args.putLong("point", pt);
                args.putBoolean("cancelable", true);
                buildingsExchangeDialog.setListener(new ConfirmCodeDListener(this));

                // タッチ無効
                TouchLock.getInstance().suspendInput();
                sendCode(31);
            } else {
                setNextScene(80);
                setExtra1(-1);
            }
        }
    }

    /**
     * 交換の実行
     *
     */
    protected void submitPointUse() {
        if (isRequestPhase()) {
            BuildingInstance[] reward = newlyPlaced;
            Bundle args = new Bundle();
            int[] index = new int[reward.length];
            for (int i = 0; i < index.length; i++) {
                index[i] = reward[i].id;
            }
            args.putString("user_id", PreferenceHelper.getString(getContext(), "user_id", ""));
            args.putString("session_id", PreferenceHelper.getString(getContext(), "session_id", ""));
            args.putString("session_key", PreferenceHelper.getString(getContext(), "session_key", ""));
            args.putIntArray("index", index);
            sendBundle(2149, args);
        } else {
            // 送信後の結果を取得
            while (peekMessage() != null) {
                Message mj = pollMessage();
                Bundle result = mj.getData();
                switch (mj.what) {
                    case 1000:
                        // 成功／失敗の取得
                        boolean isSuccess = result.getBoolean("result");
						String category = result.getString("error");
                        String data = result.getString("data");
                        if (isSuccess) {
                            // 成功
                            compileShopReward = ResponseParser.parseBuildingCountConsume3(data);
                            if (compileShopReward != null) {
                                setNextScene(79);
                            } else {
                                setNextScene(80);
                                setExtra1(-1);
                            }
                        } else {
                            // 失敗
							errorCode = ResponseParser.parseErrorData(data);
                            setNextScene(80);
                            setExtra1(resolveName(category));
                        }
                        break;
                    case 1001:
                        setNextScene(80);
                        setExtra1(-3);
                        break;
                }
            }
        }
    }

    /**
     * 設置場所の選択を処理
     *
     */
    protected void updateBuildingState() {
        StoryManager sm = StoryManager.getInstance();
        int storyId = sm.getStoryId();
        int groupId = sm.getGroupIndex();

        if (isRequestPhase()) {
            // 所持金と所持ポイント
            TownObject ti = GameData.getUserInfo();
            // Taken before any placement message deducts from the same income and capacity fields,
            // so these hold the totals from before this placement step.
            preMoney = ti.income;
            preItem = ti.capacity;

            // 設置タイプをセット
            fieldLayer.setChoiceType(CommTargetId);

            mainMenuLayer.setState(7);
            fieldLayer.setState(7);

            if (sm.isPlaying()) {
                if (storyId == 1000 && groupId == 1
                        || storyId == 1001 && groupId == 1) {
                    ArrowOverlay arrowOverlay = ArrowOverlay.getInstance();
                    arrowOverlay.setType(0);
                    arrowOverlay.setOffsetX(-100);
                    arrowOverlay.setOffsetY(-100);
                    sendMessage(1002, MainActivity.getInstance().rootLayout);
                }

                // 選択座標をセット
                if (storyId == 1000 && groupId == 1) {
                    // These tile coordinates must match the ox/oy used for the arrow further down.
                    // Otherwise the arrow never detects the target tile.
                    int ox = 12;
                    int oy = 10;
                    fieldLayer.placeChoiceAt(ox, oy);
                } else if (storyId == 1001 && groupId == 1) {
                    int ox = 8;
                    int oy = 9;
                    fieldLayer.placeChoiceAt(ox, oy);
                }
            }
        } else {
            if (!sm.isPlaying()) {
                // 送信後の結果を取得
                while (peekMessage() != null) {
                    Message mj = pollMessage();
                    switch (mj.what) {
                        case 1:
                            // With pending placements, go through scene 28 and then to 24. With
                            // none, go to 24 directly.
                            BuildingInstance[] preLists = fieldLayer.getBuildingDataSnapshot();
                            if (preLists.length != 0) {
                                setNextScene(28);
                                setPendingTarget(24);
                            } else {
                                setNextScene(24);
                            }
                            break;
                        // 建設場所の選択
                        case 10:
                            BuildingInstance[] lists = fieldLayer.getBuildingDataSnapshot();

                            BuildingInfo bi = GameTables.findBuilding(CommTargetId);
                            BuildingLevelInfo cbi = GameTables.findBuildingParam(CommTargetId, 1);
                            TownObject ti2 = GameData.getUserInfo();

                            if (lists.length != 0) {
                                // The last snapshot entry is treated as the one this message just
                                // placed. An empty snapshot adds nothing.
                                fieldLayer.addBuilding(lists[lists.length - 1]);
                            }

                            // 購入後の所持金などを反映
                            ti2.income = ti2.income - cbi.moneyCost;
                            ti2.capacity = ti2.capacity - cbi.pointCost;

                            int kind = GameTables.findBuilding(CommTargetId).kind;
                            if (kind == 3) {
                                //作成された建設物の個数を足す
                                int lodeCnt = GameData.getCurrentCampaignRank();
                                int lodeCnt2 = lodeCnt + lists.length;

                                int lode2 = GameData.getMasterLevelId();
                                // With rank 2 and 1 pending placement against a master level id of
                                // 3, 3 >= 3 ends placement.
                                if (lodeCnt2 >= lode2) {
                                    setNextScene(28);
                                    setPendingTarget(6);
                                }
                            }

                            //最大数到達の判定
                            if (bi.maxCount >= 0) {
                                int count = GameData.getFacilityCount(CommTargetId);
                                if (lists.length + count >= bi.maxCount) {
                                    setNextScene(28);
                                    setPendingTarget(6);
                                }
                            }

                            // 所持金と所持ポイントが足りるか
                            if (!(GameTables.findBuildingParam(CommTargetId, 1).moneyCost <= ti2.income)
                                    || !(GameTables.findBuildingParam(CommTargetId, 1).pointCost <= ti2.capacity)) {
                                setNextScene(28);
                                setPendingTarget(6);
                            }
                            break;
                        case 11:
                        case 2001:
                            BuildingInstance[] cancel = fieldLayer.getBuildingDataSnapshot();
                            // Cancelling with pending placements still goes through scene 28
                            // before scene 6.
                            if (cancel.length != 0) {
                                setNextScene(28);
                                setPendingTarget(6);
                            } else {
                                setNextScene(6);
                            }
                            break;
                    }
                }
            } else {
                // 送信後の結果を取得
                while (peekMessage() != null) {
                    Message mj = pollMessage();

                    // 建設場所の選択
                    if ((storyId == 1000 && groupId == 1)
                            || (storyId == 1001 && groupId == 1)) {
                        if (mj.what == 10) {
                            BuildingInstance[] lists = fieldLayer.getBuildingDataSnapshot();

                            if (lists.length != 0) {
                                fieldLayer.addBuilding(lists[lists.length - 1]);
                            }

                            mainMenuLayer.setState(3);
                            fieldLayer.setState(3);
                            // The pending target is this scene, so after scene 28 the flow can
                            // return here. Both layers drop back to state 3.
                            setPendingTarget(getCurrentSceneId());
                            setNextScene(28);
                        }
                    }

                    // Any scene change sends code 1003 and returns at once. This leaves the
                    // remaining messages queued and skips the arrow update below.
                    if (getNextSceneId() != 0) {
                        sendCode(1003);
                        return;
                    }
                }
            }

            // チュートリアルを進行中の場合
            if (sm.isPlaying()) {
                // 矢印の処理
                ArrowOverlay arrowOverlay = ArrowOverlay.getInstance();
                if (storyId == 1000 && groupId == 1
                        || storyId == 1001 && groupId == 1) {
                    int disp = ScreenSize.getVisibleRight();
                    int Height = ScreenSize.getVisibleBottom();
                    // 縮尺を取得
                    float scalex = ScreenSize.getFitScaleX();
                    float scaley = ScreenSize.getFitScaleY();
                    // 選択位置
                    int tileX = fieldLayer.getTouchTileX();
                    int tileY = fieldLayer.getTouchTileY();

                    int ox = 0;
                    int oy = 0;
                    int w = 0;
                    // Same targets as the placeChoiceAt calls above. w differs per step (3 or 2)
                    // and only affects the arrow's vertical lift.
                    if (storyId == 1000 && groupId == 1) {
                        ox = 12;
                        oy = 10;
                        w = 3;
                    } else if (storyId == 1001 && groupId == 1) {
                        ox = 8;
                        oy = 9;
                        w = 2;
                    }

                    // 建設区画
                    if (tileX == ox && tileY == oy) {
                        arrowOverlay.setOffsetX((int) (disp - 12 * scalex - 165 * scalex * 0.50f));
                        arrowOverlay.setOffsetY((int) (Height - 67 * scaley - 52 * scaley * 0.80f));
                    } else {
                        // While the choice is locked, the arrow stays on the target tile instead
                        // of following the touched tile.
                        if (fieldLayer.isChoiceBuildingLocked()) {
                            float x = fieldLayer.tileToWorld(ox, oy).x;
                            float y = fieldLayer.tileToWorld(ox, oy).y;
                            arrowOverlay.setOffsetX((int) x);
                            // The arrow is raised by half of w tiles of 24 units, scaled by scaley
                            // and the field scale. With w 3 and both scales 1, that is 3 * 24 *
                            // 0.5 = 36.
                            arrowOverlay.setOffsetY((int) (Height - y - w * 24 * scaley
                                    * fieldLayer.getFieldScale() * 0.50f));
                        } else {
                            float x = fieldLayer.tileToWorld(tileX, tileY).x;
                            float y = fieldLayer.tileToWorld(tileX, tileY).y;
                            arrowOverlay.setOffsetX((int) x);
                            arrowOverlay.setOffsetY((int) (Height - y - w * 24 * scaley
                                    * fieldLayer.getFieldScale() * 0.50f));
                        }
                    }
                }
            }
        }
    }

    /**
     * 店舗の建設をリクエスト
     *
     */
    protected void submitBuildRequest() {
        if (isRequestPhase()) {
            BuildingInstance[] lists = fieldLayer.getBuildingDataSnapshot();
            Bundle args = new Bundle();
            int[] xs = new int[lists.length];
            int[] ys = new int[lists.length];
            int[] num = new int[lists.length];
            for (int i = 0; i < lists.length; i++) {
                xs[i] = lists[i].x;
                ys[i] = lists[i].y;
                num[i] = lists[i].typeId;
            }
            args.putString("user_id", PreferenceHelper.getString(getContext(), "user_id", ""));
            args.putString("session_id", PreferenceHelper.getString(getContext(), "session_id", ""));
            args.putString("session_key", PreferenceHelper.getString(getContext(), "session_key", ""));
            // The three arrays are parallel: entry i of pos_x, pos_y and building_id describe the
            // same pending instance.
            args.putInt("map_id", GameData.getCurrentSlot());
            args.putIntArray("pos_x", xs);
            args.putIntArray("pos_y", ys);
            args.putIntArray("building_id", num);
            sendBundle(2009, args);
        } else {
            // 送信後の結果を取得
            while (peekMessage() != null) {
                Message mj = pollMessage();
                Bundle result = mj.getData();
                switch (mj.what) {
                    case 1000:
                        // 成功／失敗の取得
                        boolean isSuccess = result.getBoolean("result");
						String category = result.getString("error");
                        String data = result.getString("data");
                        if (isSuccess) {
                            // 成功
                            buildingPlan = ResponseParser.parseBuildingCountBase(data);
                            // Only a parsed plan moves on to scene 29, where applyRebuildPlan
                            // consumes buildingPlan.
                            if (buildingPlan != null) {
                                setNextScene(29);
                            } else {
                                setNextScene(30);
                                setExtra1(-1);
                            }
                        } else {
                            // 失敗
							errorCode = ResponseParser.parseErrorData(data);
                            setNextScene(30);
                            setExtra1(resolveName(category));
                        }
                        break;
                    case 1001:
                        setNextScene(30);
                        setExtra1(-3);
                        break;
                }
            }
        }
    }

    /**
     * 建設結果の反映
     *
     */
    protected void applyRebuildPlan() {
        MasterBundle reward = buildingPlan;
        GameData.applyMasterBundle(reward);

        for (int i = 0; i < reward.rewards.length; i++) {
            GameData.applyReward(reward.rewards[i]);
        }

        for (int i = 0; i < reward.items.length; i++) {
            GameData.applyItem(reward.items[i]);
        }

        for (int i = 0; i < reward.images.length; i++) {
            GameData.applyImage(reward.images[i]);
        }

        for (int i = 0; i < reward.extras.length; i++) {
            GameData.applyExtra(reward.extras[i]);
        }

        // 再更新
        fieldLayer.redrawBuildings();
        fieldLayer.refreshEventCharacters();

        int ax = 0;
        int ay = 0;
        int fl = 0;
        for (int i = 0; i < reward.images.length; i++) {
            // dx and dy are negated while summing. With one image where dx = -50, dy = 0 and count
            // 2, fl = 50 and the single-image call gets (50, 2, frame). If dx is 0 and dy = -30,
            // it gets (30, 2, frame) instead.
            fl = fl + -(int) reward.images[i].dx;
            ay = ay + -(int) reward.images[i].dy;
            ax = ax + (int) reward.images[i].count;
        }
        if (reward.images.length > 1) {
            // 複数
            fieldLayer.showCollectEffect(fl, ay, ax);
        } else {
            // 単体
            if (fl != 0) {
                fieldLayer.setTileAndFrame(fl, ax, GameData.getFrameId(reward.images[0].id));
            } else {
                fieldLayer.setTileAndFrame(ay, ax, GameData.getFrameId(reward.images[0].id));
            }
        }

        fieldLayer.resetFieldSelection();
        // Returns to whichever scene was stored as pending before the build request, for example
        // 24 or 6 from the placement step.
        setNextScene(getPendingTarget());
    }

    /**
     * リトライ
     */
    protected void retryWithCallback() {
        if (isRequestPhase()) {
            int failType = getExtra1();
            int target = getPendingTarget();

            // Same error dialog as the reload steps, but the listener gets the failure code and
            // target captured here.
            createDefaultErrorDialog3(failType, target, new ArgsSelectionListener(this, failType, target));
        }
    }

    /**
     * 合成詳細の表示
     */
    protected void openStore() {
        if (isRequestPhase()) {
            BuildingCompositeDetailDialog buildingsCompositeDetailDialog = BuildingCompositeDetailDialog.getInstance();
            buildingsCompositeDetailDialog.setListener(new RetryAbortDialogListener(this));

            // タッチ無効
            TouchLock.getInstance().suspendInput();
            sendCode(174);
        }
    }

    /**
     * 建物詳細の表示
     *
     */
    protected void openBuildingDetail() {
        if (isRequestPhase()) {
            BuildingDetailDialog buildingsDetailDialog = BuildingDetailDialog.getInstance();
            Bundle args = buildingsDetailDialog.getArgs();

            CompositeRecipe cBi = GameTables.getBonus(buildingIndex);

            // The pending target is set to the previous scene before the detail dialog is shown.
            setPendingTarget(getPreviousSceneId());

            // ダイアログの表示
            args.putInt("building_id", cBi.buildingId);
            args.putInt("button", 2);
            args.putInt("type", 1);
            buildingsDetailDialog.setListener(new ChangeDialogListener(this));

            // タッチ無効
            TouchLock.getInstance().suspendInput();
            sendCode(227);
        }
    }

    /**
     * 合成した建物の設置場所の選択を処理
     *
     */
    protected void updateRemovalState() {
        // This order is reversed from the other steps: the message handling comes first and the
        // request-phase setup is in the else branch.
        if (!isRequestPhase()) {
            // 送信後の結果を取得
            while (peekMessage() != null) {
                Message mj = pollMessage();
                switch (mj.what) {
                    case 1:
                        BuildingInstance[] preLists = fieldLayer.getBuildingDataSnapshot();
                        if (preLists.length != 0) {
                            setNextScene(34);
                            setPendingTarget(24);
                        } else {
                            setNextScene(24);
                        }
                        break;
                    // 建設場所の選択
                    case 10:
                        BuildingInstance[] lists = fieldLayer.getBuildingDataSnapshot();
                        BuildingInfo bi = GameTables.findBuilding(CommTargetId);
                        Ingredient[] rqs = GameTables.getItemsOfType(buildingIndex);

                        if (lists.length != 0) {
                            fieldLayer.addBuilding(lists[lists.length - 1]);
                        }

                        // 素材の個数を減らす
                        for (int i = 0; i < rqs.length; i++) {
                            Ingredient rq = rqs[i];
                            IntPairRecord bag = GameData.findRewardByType(rq.itemId);
                            if (bag != null) {
                                bag.second = bag.second - rq.amount;
                                if (bag.second < 0) {
                                    bag.second = 0;
                                }
                            }
                        }

                        int kind = GameTables.findBuilding(CommTargetId).kind;

                        if (kind == 3) {
                            //作成された建設物の個数を足す
                            int lodeCnt = GameData.getCurrentCampaignRank();
                            int lodeCnt2 = lodeCnt + lists.length;

                            int lode2 = GameData.getMasterLevelId();
                            if (lodeCnt2 >= lode2) {
                                setNextScene(34);
                                setPendingTarget(6);
                            }
                        }

                        // 最大数
                        if (bi.maxCount >= 0) {
                            int count = GameData.getFacilityCount(CommTargetId);
                            count = count + lists.length;
                            if (count >= bi.maxCount) {
                                setNextScene(34);
                                setPendingTarget(6);
                            }
                        }

                        // If isStageComplete is false for this index after the deduction,
                        // placement ends with scene 34 / pending 6.
                        boolean complete = GameData.isStageComplete(buildingIndex);
                        if (!complete) {
                            setNextScene(34);
                            setPendingTarget(6);
                        }
                        break;
                    case 11:
                    case 2001:
                        BuildingInstance[] cancel = fieldLayer.getBuildingDataSnapshot();
                        if (cancel.length != 0) {
                            setNextScene(34);
                            setPendingTarget(6);
                        } else {
                            setNextScene(6);
                        }
                        break;
                }
            }
        } else {
            CompositeRecipe cr = GameTables.getBonus(buildingIndex);
            // The building type placed here comes from the recipe for buildingIndex, not from any
            // earlier value of CommTargetId.
            CommTargetId = cr.buildingId;
            // Copied into a new LinkedList, so later additions or removals in GameData's reward
            // list do not change compileReward.
            compileReward = new LinkedList<>(GameData.getRewardList());

            // 設置タイプをセット
            fieldLayer.setChoiceType(CommTargetId);

            mainMenuLayer.setState(7);
            fieldLayer.setState(7);
        }
    }

    /**
     * 施設開発
     *
     */
    protected void submitComposite() {
        if (isRequestPhase()) {
            BuildingInstance[] lists = fieldLayer.getBuildingDataSnapshot();
            Bundle args = new Bundle();
            int[] xs = new int[lists.length];
            int[] ys = new int[lists.length];
            int[] num = new int[lists.length];
            for (int i = 0; i < lists.length; i++) {
                xs[i] = lists[i].x;
                ys[i] = lists[i].y;
                // Every position sends the same composite index, unlike the build request, which
                // sends each instance's own typeId.
                num[i] = buildingIndex;
            }
            args.putString("user_id", PreferenceHelper.getString(getContext(), "user_id", ""));
            args.putString("session_id", PreferenceHelper.getString(getContext(), "session_id", ""));
            args.putString("session_key", PreferenceHelper.getString(getContext(), "session_key", ""));
            args.putInt("map_id", GameData.getCurrentSlot());
            args.putIntArray("pos_x", xs);
            args.putIntArray("pos_y", ys);
            args.putIntArray("composite_id", num);
            sendBundle(2102, args);
        } else {
            // 送信後の結果を取得
            while (peekMessage() != null) {
                Message mj = pollMessage();
                Bundle result = mj.getData();
                switch (mj.what) {
                    case 1000:
                        // 成功／失敗の取得
                        boolean isSuccess = result.getBoolean("result");
						String category = result.getString("error");
                        String data = result.getString("data");
                        if (isSuccess) {
                            // 成功
                            bonusReward = ResponseParser.parseBuildingCount(data);
                            if (bonusReward != null) {
                                setNextScene(35);
                            } else {
                                setNextScene(36);
                                setExtra1(-1);
                            }
                        } else {
                            // 失敗
							errorCode = ResponseParser.parseErrorData(data);
                            setNextScene(36);
                            setExtra1(resolveName(category));
                        }
                        break;
                    case 1001:
                        setNextScene(36);
                        setExtra1(-3);
                        break;
                }
            }
        }
    }

}
