package com.jalrimex.town.scene;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import com.jalrimex.town.R;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.data.*;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.debug.FeatureFlags;
import com.jalrimex.town.dialog.GrowStatusDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.PremiumQuickDialog;
import com.jalrimex.town.dialog.PremiumSelectDialog;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.field.LoginLayer;
import com.jalrimex.town.field.MainMenuLayer;
import com.jalrimex.town.social.TwitterManager;
import com.jalrimex.town.story.StoryManager;
import com.jalrimex.town.util.ResourceResolver;
import com.jalrimex.town.util.SettingsStore;
import com.jalrimex.town.util.SoundManager;
import engine.core.scene.Engine;
import java.util.Iterator;

/**
 * Scene that drives plot, crop and time-skip requests plus the Twitter share and quest flow. Each
 * request method runs in two passes: while isLoggedIn() is true it sends the request, otherwise it
 * drains queued replies and picks the next scene.
 */
public class SceneScreen extends BaseDialogScene {

    /**
     * -1 marks "nothing selected"; the request methods read these index fields, so they must be
     * set before those methods run.
     */
    public int selectedIndex = -1;
    public int connectStage = -1;
    public int pendingIndex = -1;
    public int payTime = 0;
    public BuildingInstance[] placedBuildings = null;
    public String friendId = null;
    public String pendingText = null;
    /**
     * Indexes GameRequests.currencyTypes when a request is sent; at its initial -1 that lookup
     * throws ArrayIndexOutOfBoundsException.
     */
    public int paymentIndex = -1;
    public Profile errorInfo = null;
    public TownData townData = null;
    public MasterBundle buildingPlan = null;
    public MapSyncB catalog = null;
    public BuildingSync buildingSync = null;
    public Mission2 demolitionPlan = null;
    public HelpSync demolishData = null;
    public AwardSync awardSync = null;
    public ItemSync demolishResult2 = null;
    public QuestSync questSync = null;
    public CellSync cellSync = null;
    public Region giftData = null;
    public Farm friendData = null;
    public RepairOffer lockedPlots = null;
    public ExchangeOffer harvestData = null;
    public CraftOffer dataBlock = null;
    public Inquiry buildingData = null;
    public Salvage cropResult = null;
    public Invitation invitation = null;
    public LeagueStanding calendarData = null;
    public Catalog cropData = null;
    public Register cancelData = null;
    public Join joinData = null;
    public CityBrief cityBrief = null;
    public Hello helloData = null;
    public Event3 shopData = null;
    public Report database = null;
    public CityList cityList = null;
    public ZoneList zoneList = null;
    public CounterSync counterSync = null;
    public TownSnapshot townSnapshot = null;
    public AreaSync demolishInfo = null;
    public AreaSyncB areaSyncB = null;
    public AreaSyncC areaSyncC = null;
    public AreaSyncD demolishResult = null;
    public CropSync cropSync = null;
    public CropSyncB cropSyncB = null;
    public CropSyncC branchData = null;
    public CounterSyncB counterSyncB = null;
    public LevelAreaSync levelAreaSync = null;
    public ItemAreaSync goldPanel = null;
    public TimedList timedList = null;
    public Exploration cardData = null;
    public RankTable bagPanel = null;
    public Zone areaData = null;
    public ChatHistory chatHistory = null;
    public Construction construction = null;
    public Leave leaveData = null;
    public Recruiting recruiting = null;
    public Constructing alliancePanel = null;
    public Upgrading upgrading = null;
    public FullSync2 eventPanel = null;
    public ProfileSync profileSync = null;
    public SyncRecord syncRecord = null;
    public Purchase purchase = null;
    public ImageSync bonusData2 = null;
    public Upgrade upgrade = null;
    public AssistSync assistSync = null;
    public ItemBag itemBag = null;
    public Inventory inventory = null;
    public Shop confirmData = null;
    public ItemList itemList = null;
    public Dialogue dialogue = null;
    public SyncData2 syncData = null;
    public Heartbeat heartbeat = null;
    public Production production = null;
    public Summary summary = null;
    public Deployment deployment = null;
    public ArmyReport armyReport = null;
    public MailList mailList = null;
    public Expedition expedition = null;
    public Researching researching = null;
    public ArmyMove armyMove = null;
    public BattleResult battleResult = null;
    public Dispatch dispatch = null;
    public ResourceSync resourceSync = null;
    public ResearchQueue researchQueue = null;
    public Offset achievementData = null;
    public Amount amount = null;

    public MainMenuLayer mapScene;
    public FieldLayer mapView;
    public LoginLayer progressBar;

    protected void requestFirstAction() {
        if (!isLoggedIn()) {
            // Drains every queued reply in one call. Each branch only sets the next scene, so if
            // several replies are queued, the last one decides.
            while (peekMessage() != null) {
                Message msg = pollMessage();
                Bundle b = msg.getData();
                switch (msg.what) {
                    // Error codes in extra1 are -1 when the reply reports success but does not
                    // parse, -3 when message 1001 arrives, and otherwise whatever
                    // resolveName(code) returns.
                    case 1000:
                        boolean result = b.getBoolean("result");
                        String code = b.getString("error");
                        String data = b.getString("data");
                        if (result) {
                            this.lockedPlots = ResponseParser.parseBuildingConsumeRewards3(data);
                            if (this.lockedPlots != null) {
                                setNextScene(93);
                            } else {
                                setNextScene(94);
                                setExtra1(-1);
                            }
                        } else {
                            this.errorInfo = ResponseParser.parseErrorData(data);
                            setNextScene(94);
                            setExtra1(resolveName(code));
                        }
                        break;
                    case 1001:
                        setNextScene(94);
                        setExtra1(-3);
                        break;
                }
            }
        } else {
            Bundle extra = new Bundle();
            extra.putString("user_id", SettingsStore.getString2(getContext(), "user_id", ""));
            extra.putString("session_id", SettingsStore.getString2(getContext(), "session_id", ""));
            extra.putString("session_key", SettingsStore.getString2(getContext(), "session_key", ""));
            extra.putInt("index", this.selectedIndex);
            extra.putInt("crop_id", this.connectStage);
            // Marks the item busy until the reply arrives; applyPlotUpdate clears the flag on
            // success and resetPlots clears it on failure.
            GameData.findItemById(this.selectedIndex).paused = true;
            sendBundle(2020, extra);
        }
    }

    protected void applyPlotUpdate() {
        RepairOffer react = this.lockedPlots;
        GameData.applyRepairOffer(react);
        // Only the items listed in the reply are un-paused here; items the reply leaves out stay
        // paused.
        for (int i = 0; i < react.items.length; i++) {
            GameData.applyItem(react.items[i]);
            BuildingInstance place = GameData.findItemById(react.items[i].id);
            place.paused = false;
        }
        for (int i = 0; i < react.costs.length; i++) {
            GameData.applyCost(react.costs[i]);
            // Passes false as the second argument for every cost entry before its tile is shown.
            mapView.moveMapClamped(react.costs[i], false);
            mapView.showFieldTile(react.costs[i].id);
        }
        setNextScene(6);
        SoundManager.playEffect(SoundIds.SE_HARVEST);
    }

    protected void resetPlots() {
        // Failure path, so it clears the paused flag on every item, not just the selected one. No
        // item can stay stuck after a rejected request.
        Iterator<BuildingInstance> it = GameData.getItemList().iterator();
        while (it.hasNext()) {
            BuildingInstance place = it.next();
            place.paused = false;
        }
        if (isLoggedIn()) {
            // The error dialog returns to the pending target stored when the dialog chain began.
            createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
        }
    }

    protected void showExpandDialog() {
        if (isLoggedIn()) {
            Context context = getContext();
            PremiumSelectDialog dialog = PremiumSelectDialog.getInstance();
            Bundle args = dialog.getArgs();
            // Count only the category-3 items whose level is below zero. The price scales with
            // that count.
            BuildingInstance[] buildingInfo = GameData.getItemsByCategory(3);
            CropInfo info = GameTables.getLevel(this.connectStage);
            String cropName = "";
            if (info != null) {
                cropName = ResourceResolver.getString(context, info.name);
            }

            int count = 0;
            for (int i = 0; i < buildingInfo.length; i++) {
                if (buildingInfo[i].level < 0) {
                    count++;
                }
            }
            // Worked example: a coinCost of 100 with 3 matching items gives a coin price of 300.
            int ticketNum = info.ticketCost * count;
            int coinNum = info.coinCost * count;

            // These fixed amounts are passed to the dialog whatever the computed price is.
            args.putLong("ticket_use", 5);
            args.putLong("coin_use", 1);

            dialog.setTitleResId(R.string.text_windowname_48);
            dialog.setCancelable(true);
            // Any positive coin price takes precedence, giving price type 2 in coins. Otherwise
            // the ticket price is shown with price type 1, even when it is 0.
            if (coinNum > 0) {
                dialog.setMessage(context.getString(R.string.text_window_327, cropName, Utility.formatWithSeparators(coinNum, 3)));
                dialog.setPriceType(2);
                dialog.setPrice(coinNum);
            } else {
                dialog.setMessage(context.getString(R.string.text_window_239, cropName, Utility.formatWithSeparators(ticketNum, 3)));
                dialog.setPriceType(1);
                dialog.setPrice(ticketNum);
            }
            dialog.setListener(new ModeChoiceListener(this));
            // The dialog is configured before the refresh and sendCode so it opens with its final
            // settings.
            Engine.getScene().refresh();
            sendCode(229);
        }
    }

    protected void requestPlantOrder() {
        if (!isLoggedIn()) {
            while (peekMessage() != null) {
                Message msg = pollMessage();
                Bundle b = msg.getData();
                switch (msg.what) {
                    case 1000:
                        boolean result = b.getBoolean("result");
                        String code = b.getString("error");
                        String data = b.getString("data");
                        if (result) {
                            this.harvestData = ResponseParser.parseBuildingConsumeRewards4(data);
                            if (this.harvestData != null) {
                                setNextScene(97);
                            } else {
                                setNextScene(98);
                                setExtra1(-1);
                            }
                        } else {
                            this.errorInfo = ResponseParser.parseErrorData(data);
                            setNextScene(98);
                            setExtra1(resolveName(code));
                        }
                        break;
                    case 1001:
                        setNextScene(98);
                        setExtra1(-3);
                        break;
                }
            }
        } else {
            Bundle extra = new Bundle();
            extra.putString("user_id", SettingsStore.getString2(getContext(), "user_id", ""));
            extra.putString("session_id", SettingsStore.getString2(getContext(), "session_id", ""));
            extra.putString("session_key", SettingsStore.getString2(getContext(), "session_key", ""));
            extra.putInt("map_index", GameData.getCurrentSlot());
            extra.putInt("crop_id", this.connectStage);
            // paymentIndex must be a valid index into currencyTypes by this point; its value also
            // changes the totals in applyHarvestTotals.
            extra.putString("payment_type", GameRequests.currencyTypes[this.paymentIndex]);
            sendBundle(2021, extra);
        }
    }

    protected void applyHarvestTotals() {
        ExchangeOffer harvest = this.harvestData;
        GameData.applyExchangeOffer(harvest);
        for (int i = 0; i < harvest.items.length; i++) {
            GameData.applyItem(harvest.items[i]);
        }
        int gold = 0;
        int exp = 0;
        int items = 0;
        // Costs arrive as amounts spent, so coins and gems are negated for display; points are
        // summed as they are. Each (int) cast truncates, so a value beyond int range wraps.
        for (int i = 0; i < harvest.costs.length; i++) {
            GameData.applyCost(harvest.costs[i]);
            gold = gold - (int)harvest.costs[i].coins;
            exp = exp - (int)harvest.costs[i].gems;
            items = items + (int)harvest.costs[i].points;
        }
        // When paymentIndex is 2, one more is subtracted from the exp figure shown. For example,
        // costs of gems 3 display as -4.
        if (this.paymentIndex == 2) {
            exp--;
        }
        // The effect is shown first and the buildings are redrawn after it, before the scene
        // returns to 6.
        this.mapView.showCollectEffect(gold, exp, items);
        this.mapView.redrawBuilding2();
        setNextScene(6);
        SoundManager.playEffect(SoundIds.SE_HARVEST);
    }

    protected void reloadView() {
        if (isLoggedIn()) {
            createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
        }
    }

    protected void showPlotDialog() {
        if (isLoggedIn()) {
            // If the selected item no longer exists, fall back to scene 6 rather than open a
            // dialog for it.
            BuildingInstance place = GameData.findItemById(this.selectedIndex);
            if (place == null) {
                setNextScene(6);
            } else {
                GrowStatusDialog dialog = GrowStatusDialog.getInstance();
                Bundle args = dialog.getArgs();
                // Save the scene we came from so that closing or failing returns there.
                setPendingTarget(getPreviousSceneId());
                args.putInt("index", this.selectedIndex);
                dialog.setListener(new RetryChoiceListener(this));
                Engine.getScene().refresh();
                sendCode(37);
            }
        }
    }

    protected void showTimeSkipDialog() {
        if (isLoggedIn()) {
            PremiumQuickDialog dialog = PremiumQuickDialog.getInstance();
            Bundle args = dialog.getArgs();
            BuildingInstance place = GameData.findItemById(this.selectedIndex);
            long curTime = GameData.getPlayTime();
            long doneTime = place.doneTime;

            // The dialog lets the player pick between 1 hour and the full remaining time.
            int minTime = 1;
            // whole hours left, rounded up, at least one
            int maxTime = doneTime - curTime < 3600 ? 1 : (int) ((doneTime - curTime + 3599) / 3600);

            args.putLong("ticket_use", 5);
            args.putLong("coin_use", 1);
            // The slider starts at the maximum, so the default choice skips the whole wait.
            args.putInt("time", maxTime);
            args.putInt("time_min", minTime);
            args.putInt("time_max", maxTime);

            dialog.setListener(new TimeModeChoiceListener(this));
            Engine.getScene().refresh();
            sendCode(43);
        }
    }

    protected void requestTimeSkip() {
        if (!isLoggedIn()) {
            while (peekMessage() != null) {
                Message msg = pollMessage();
                Bundle b = msg.getData();
                switch (msg.what) {
                    case 1000:
                        boolean result = b.getBoolean("result");
                        String code = b.getString("error");
                        String data = b.getString("data");
                        if (result) {
                            this.cropResult = ResponseParser.parseBuildingConsumeRewards6(data);
                            if (this.cropResult != null) {
                                setNextScene(102);
                            } else {
                                setNextScene(103);
                                setExtra1(-1);
                            }
                        } else {
                            this.errorInfo = ResponseParser.parseErrorData(data);
                            setNextScene(103);
                            setExtra1(resolveName(code));
                        }
                        break;
                    case 1001:
                        setNextScene(103);
                        setExtra1(-3);
                        break;
                }
            }
        } else {
            Bundle extra = new Bundle();
            extra.putString("user_id", SettingsStore.getString2(getContext(), "user_id", ""));
            extra.putString("session_id", SettingsStore.getString2(getContext(), "session_id", ""));
            extra.putString("session_key", SettingsStore.getString2(getContext(), "session_key", ""));
            extra.putInt("index", this.selectedIndex);
            // payTime is the hour count chosen in the time-skip dialog; this method does not clamp
            // it.
            extra.putInt("time", this.payTime);
            extra.putString("payment_type", GameRequests.currencyTypes[this.paymentIndex]);
            // Paused until the reply arrives; applyCropResults or resetCropPlots clears the flag.
            GameData.findItemById(this.selectedIndex).paused = true;
            sendBundle(2027, extra);
        }
    }

    protected void applyCropResults() {
        Salvage sn = this.cropResult;
        GameData.applyCropResults(sn);
        for (int i = 0; i < sn.items.length; i++) {
            GameData.applyItem(sn.items[i]);
            // Each returned item is un-paused and its tile refreshed before the cost entries are
            // applied.
            GameData.findItemById(sn.items[i].id).paused = false;
            this.mapView.showFieldTile(sn.items[i].id);
        }
        for (int i = 0; i < sn.buildings.length; i++) {
            GameData.applyCost(sn.buildings[i]);
        }
        setNextScene(6);
    }

    protected void resetCropPlots() {
        Iterator<BuildingInstance> it = GameData.getItemList().iterator();
        while (it.hasNext()) {
            BuildingInstance place = it.next();
            place.paused = false;
        }
        if (isLoggedIn()) {
            createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
        }
    }

    protected void showCropDialog() {
        if (isLoggedIn()) {
            BuildingInstance place = GameData.findItemById(this.selectedIndex);
            if (place == null) {
                setNextScene(6);
            } else {
                GrowStatusDialog dialog = GrowStatusDialog.getInstance();
                Bundle args = dialog.getArgs();
                // Same guard and return target as showPlotDialog; only the listener differs.
                setPendingTarget(getPreviousSceneId());
                args.putInt("index", this.selectedIndex);
                dialog.setListener(new ConfirmChoiceListener(this));
                Engine.getScene().refresh();
                sendCode(37);
            }
        }
    }

    /**
     * Drops every cached reply so nothing from this scene survives into the next one.
     */
    @Override
    public void cleanup() {
        DebugLog.debug("GameScene", "cleanup()");
        this.placedBuildings = null;
        this.friendId = null;
        this.pendingText = null;
        this.townData = null;
        this.buildingPlan = null;
        this.catalog = null;
        this.buildingSync = null;
        this.demolitionPlan = null;
        this.demolishData = null;
        this.awardSync = null;
        this.demolishResult2 = null;
        this.questSync = null;
        this.cellSync = null;
        this.giftData = null;
        this.friendData = null;
        this.lockedPlots = null;
        this.harvestData = null;
        this.dataBlock = null;
        this.buildingData = null;
        this.cropResult = null;
        this.invitation = null;
        this.calendarData = null;
        this.cropData = null;
        this.cancelData = null;
        this.joinData = null;
        this.cityBrief = null;
        this.helloData = null;
        this.shopData = null;
        this.database = null;
        this.cityList = null;
        this.zoneList = null;
        this.counterSync = null;
        this.townSnapshot = null;
        this.demolishInfo = null;
        this.areaSyncB = null;
        this.areaSyncC = null;
        this.demolishResult = null;
        this.cropSync = null;
        this.cropSyncB = null;
        this.branchData = null;
        this.counterSyncB = null;
        this.levelAreaSync = null;
        this.goldPanel = null;
        this.timedList = null;
        this.cardData = null;
        this.bagPanel = null;
        this.areaData = null;
        this.chatHistory = null;
        this.construction = null;
        this.leaveData = null;
        this.recruiting = null;
        this.alliancePanel = null;
        this.upgrading = null;
        this.eventPanel = null;
        this.profileSync = null;
        this.purchase = null;
        this.bonusData2 = null;
        this.upgrade = null;
        this.assistSync = null;
        this.itemBag = null;
        this.inventory = null;
        this.confirmData = null;
        this.itemList = null;
        this.dialogue = null;
        this.syncData = null;
        this.heartbeat = null;
        this.production = null;
        this.summary = null;
        this.deployment = null;
        this.armyReport = null;
        this.mailList = null;
        this.expedition = null;
        this.researching = null;
        this.armyMove = null;
        this.battleResult = null;
        this.dispatch = null;
        this.resourceSync = null;
        this.researchQueue = null;
        this.achievementData = null;
        this.amount = null;
        this.itemData = null;
        this.bundleData = null;
        this.exchangeData = null;
        this.fishData = null;
        this.petData = null;
        this.playerStats = null;
        this.weatherData = null;
        this.eventData = null;
        this.collectionData = null;
        this.bonusData = null;
        this.contestData = null;
        this.fbShareData = null;
        this.collectResult = null;
        this.rankData = null;
        this.giftData2 = null;
        this.achievementData2 = null;
        this.bonusData3 = null;
        this.cachedSummary = null;
        this.inviteResult = null;
        this.deleteResult = null;
        this.blockResult = null;
        this.pendingReward = null;
        this.addResult = null;
        this.coinRewardResponse = null;
        this.pendingPurchase = null;
        this.pendingUpgrade = null;
        this.pendingSell = null;
        this.emailBundle = null;
        this.passwordBundle = null;
        this.requestBundleD = null;
        this.mapScene = null;
        this.mapView = null;
        this.progressBar = null;
        // Release the cache before dropping the reference; once the field is null it can no longer
        // be released.
        this.imageCache.release();
        this.imageCache = null;
        // Story state is torn down before the base class runs its own cleanup, which comes last.
        StoryManager.destroyInstance();
        super.cleanup();
    }

    /**
     * Unlike the polling methods, this reacts to a single message and hands the result to
     * onDataLoaded or onDataFailed instead of picking a scene.
     */
    protected void handleResponse(Message msg) {
        Bundle b = msg.getData();
        switch (msg.what) {
            case 1003:
                boolean result = b.getBoolean("result");
                String code = b.getString("error");
                String data = b.getString("data");
                if (result) {
                    this.giftData = ResponseParser.parseBuildingConsumeRewards(data);
                    if (this.giftData != null) {
                        onDataLoaded();
                    } else {
                        setExtra1(-1);
                        onDataFailed();
                    }
                } else {
                    this.errorInfo = ResponseParser.parseErrorData(data);
                    setExtra1(resolveName(code));
                    onDataFailed();
                }
                break;
            case 1004:
                setExtra1(-3);
                onDataFailed();
                break;
        }
    }

    protected boolean checkRewardEventFlag(SceneRequest data) {
        DebugLog.info("GameScene", "checkRewardEventFlagData(" + data.eventId + ", " + data.eventType + ", " + data.action + ", " + data.rewardId + ", " + data.value + ", " + data.extra + ", " + data.option + ")");

        boolean flag = false;
        // Only the "receive_reward" action is handled. It stores the ids the next scene needs and
        // returns true; any other action leaves state untouched and returns false.
        if (data.action.equals("receive_reward")) {
            this.eventId = data.eventId;
            this.rewardId = data.rewardId;
            setNextScene(684);
            flag = true;
        }
        return flag;
    }

    protected void requestAuth() {
        if (isLoggedIn()) {
            // An existing Twitter login goes straight to scene 158. Otherwise the return scene is
            // recorded and the handler is installed before the login request is sent, so the
            // callback reaches this scene.
            if (TwitterManager.isLoggedIn()) {
                setNextScene(158);
            } else {
                sendPairB(5, getPreviousSceneId());
                TwitterManager.setHandler(new OwnerRefE(this));
                sendCode(3011);
            }
        }
    }

    protected void shareMessage() {
        // With FLAG_POST_A enabled nothing is posted and the flow jumps straight to scene 161, the
        // same scene used when the quest request fails.
        if (FeatureFlags.isEnabled(FeatureFlags.FLAG_POST_A)) {
            setNextScene(161);
        } else if (isLoggedIn()) {
            Context context = getContext();
            UserInfo user = GameData.getUserInfo();
            String message = context.getString(R.string.text_gaibu_02, Utility.formatUnixTime(GameData.getPlayTime(), context.getString(R.string.text_gaibu_time_format)), user.name, "http://game.example/");
            // With FLAG_POST_B enabled the composed message is replaced by a fixed prefix and a
            // timestamp.
            if (FeatureFlags.isEnabled(FeatureFlags.FLAG_POST_B)) {
                message = ("\u30c6\u30b9\u30c8\u6295\u7a3fB - " + Utility.formatUnixTime(GameData.getPlayTime(), "yyyy/MM/dd HH:mm:ss"));
            }

            Bundle b = new Bundle();
            b.putString("message", message);

            // The handler must be installed before sending, or the post result would not reach
            // this scene.
            TwitterManager.setHandler(new OwnerRefF(this));
            sendBundle(3012, b);
        }
    }

    protected void requestTwitterQuest() {
        if (!isLoggedIn()) {
            while (peekMessage() != null) {
                Message msg = pollMessage();
                Bundle b = msg.getData();
                switch (msg.what) {
                    case 1000:
                        boolean result = b.getBoolean("result");
                        String code = b.getString("error");
                        String data = b.getString("data");

                        if (result) {
                            // Success leads to scene 160, which applies this result in
                            // showRequestDialog; every failure leads to scene 161.
                            this.alliancePanel = ResponseParser.parseExternalLinkAlt(data);
                            if (this.alliancePanel != null) {
                                setNextScene(160);
                            } else {
                                setNextScene(161);
                                setExtra1(-1);
                            }
                        } else {
                            this.errorInfo = ResponseParser.parseErrorData(data);
                            setNextScene(161);
                            setExtra1(resolveName(code));
                        }
                        break;
                    case 1001:
                        setNextScene(161);
                        setExtra1(-3);
                        break;
                }
            }
        } else {
            MainActivity activity = MainActivity.getInstance();
            // A non-positive quest id means it was not set in this scene instance, so it is read
            // back from the activity's saved "temp_id" value.
            if (this.questId <= 0) {
                this.questId = activity.getResumeInt("temp_id");
            }

            Bundle b = new Bundle();
            b.putString("user_id", SettingsStore.getString2(getContext(), "user_id", ""));
            b.putString("session_id", SettingsStore.getString2(getContext(), "session_id", ""));
            b.putString("session_key", SettingsStore.getString2(getContext(), "session_key", ""));
            b.putInt("quest_id", this.questId);
            b.putString("service", "twitter");
            sendBundle(2057, b);
        }
    }

    protected void showRequestDialog() {
        if (isLoggedIn()) {
            // Apply the quest result to game data before showing the confirmation, so the state is
            // already updated when the dialog appears.
            Constructing found = this.alliancePanel;
            GameData.applyConstructing(found);
            GameData.applyState(found.state);

            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_27);
            dialog.setMessageId(R.string.text_window_149);
            // Single-button notice that can be dismissed with back.
            dialog.setButtons(1);
            dialog.setCancelable(true);
            dialog.setListener(new CloseOnlyListenerB(this));

            Engine.getScene().refresh();
            sendCode(3);
        }
    }

    protected void retryView() {
        if (isLoggedIn()) {
            // Always returns to scene 156 rather than the pending target, unlike the other error
            // paths in this scene.
            createDefaultErrorDialog3(getExtra1(), 156, null);
        }
    }


}
