package com.jalrimex.town.scene;

import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.debug.FeatureFlags;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.Amount;
import com.jalrimex.town.data.ArmyMove;
import com.jalrimex.town.data.ArmyReport;
import com.jalrimex.town.data.Area;
import com.jalrimex.town.data.AreaSync;
import com.jalrimex.town.data.AreaSyncB;
import com.jalrimex.town.data.AreaSyncC;
import com.jalrimex.town.data.AreaSyncD;
import com.jalrimex.town.data.Offset;
import com.jalrimex.town.data.BattleResult;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.BuildingSync;
import com.jalrimex.town.data.CellSync;
import com.jalrimex.town.data.ChatHistory;
import com.jalrimex.town.data.CityBrief;
import com.jalrimex.town.data.CityList;
import com.jalrimex.town.data.Catalog;
import com.jalrimex.town.data.Construction;
import com.jalrimex.town.data.Constructing;
import com.jalrimex.town.data.CounterSync;
import com.jalrimex.town.data.CounterSyncB;
import com.jalrimex.town.data.CraftOffer;
import com.jalrimex.town.data.CropSync;
import com.jalrimex.town.data.CropSyncB;
import com.jalrimex.town.data.CropSyncC;
import com.jalrimex.town.data.Deployment;
import com.jalrimex.town.data.Dispatch;
import com.jalrimex.town.data.Event3;
import com.jalrimex.town.data.Exploration;
import com.jalrimex.town.data.Expedition;
import com.jalrimex.town.data.Farm;
import com.jalrimex.town.data.FullSync2;
import com.jalrimex.town.data.HelpSync;
import com.jalrimex.town.data.Hello;
import com.jalrimex.town.data.ImageSync;
import com.jalrimex.town.data.Inquiry;
import com.jalrimex.town.data.Inventory2;
import com.jalrimex.town.data.Invitation;
import com.jalrimex.town.data.ItemAreaSync;
import com.jalrimex.town.data.Join;
import com.jalrimex.town.data.LeagueStanding;
import com.jalrimex.town.data.Leave;
import com.jalrimex.town.data.LevelAreaSync;
import com.jalrimex.town.data.Login;
import com.jalrimex.town.data.Logout;
import com.jalrimex.town.data.MailList;
import com.jalrimex.town.data.MapSyncB;
import com.jalrimex.town.data.MapUpdate;
import com.jalrimex.town.data.MasterBundle;
import com.jalrimex.town.data.PlayerSync;
import com.jalrimex.town.data.ProfileSync;
import com.jalrimex.town.data.Purchase;
import com.jalrimex.town.data.Quest;
import com.jalrimex.town.data.RankTable;
import com.jalrimex.town.data.Recruiting;
import com.jalrimex.town.data.Register;
import com.jalrimex.town.data.RecycleOffer;
import com.jalrimex.town.data.RepairOffer;
import com.jalrimex.town.data.Report;
import com.jalrimex.town.data.ResearchQueue;
import com.jalrimex.town.data.Researching;
import com.jalrimex.town.data.ResourceList;
import com.jalrimex.town.data.ResourceSync;
import com.jalrimex.town.data.Region;
import com.jalrimex.town.data.Salvage;
import com.jalrimex.town.data.Stage;
import com.jalrimex.town.data.Summary;
import com.jalrimex.town.data.Tutorial;
import com.jalrimex.town.data.TimedList;
import com.jalrimex.town.data.TownSnapshot;
import com.jalrimex.town.data.Unregister;
import com.jalrimex.town.data.Upgrade;
import com.jalrimex.town.data.Zone;
import com.jalrimex.town.data.ZoneList;
import com.jalrimex.town.data.ExchangeOffer;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.field.LoginLayer;
import com.jalrimex.town.field.MainMenuLayer;
import com.jalrimex.town.story.StoryManager;
import engine.core.view.Engine;

/**
 * Screen-level state machine. Each state id maps to exactly one handler in onUpdate, and the
 * public fields below carry data between those handlers. Two rules follow. A value a handler reads
 * must have been stored by an earlier state. A reference that is still null means no state has
 * filled it yet.
 */
public class SceneScreen extends BaseDialogScene {
    /**
     * These three layer references keep Java's default null until assigned. A state that touches
     * them must run only after they have been set.
     */
    public MainMenuLayer mapScene;
    public FieldLayer mapView;
    public LoginLayer progressBar;
    /**
     * The index-like ints below start at -1, which lies outside any array index range. Index 0
     * stays a real selection, and -1 means nothing chosen yet. Code that indexes with them must
     * check for -1 first.
     */
    public int pendingIndex = -1;
    public int obtainType = -1;
    public int place = -1;
    public int dispatchMessages = -1;
    public int buildingIndex = -1;
    public int itemId = -1;
    public int buildingStep = -1;
    public int backgroundId = -1;
    /**
     * gameCountry and connectState start at 0, not -1. A 0 here cannot be told apart from a value
     * deliberately set to 0.
     */
    public int gameCountry = 0;
    public int connectState = 0;
    /**
     * Null, not an empty array, until filled. Readers must null-check before reading length or
     * iterating.
     */
    public BuildingInstance[] placedBuildings = null;
    /**
     * Both friend strings stay null until a state stores them. Concatenating a null into a message
     * yields the text "null" rather than an error.
     */
    public String friendId = null;
    public String friendName = null;
    public int level = 0;
    /**
     * Starts at -1 so a stored 0 result stays distinguishable from "no result yet".
     */
    public int lastResultCode = -1;
    /**
     * The string fields below default to null, not empty. Comparing with equals must be called on
     * a literal or checked for null first.
     */
    public String sceneTitle = null;
    public String eventId = null;
    public String rewardId = null;
    public String boardUserId = null;
    public String productId = null;
    public String message = null;
    /**
     * Starts at -1 like the other index fields.
     */
    public int currencyIndex = -1;
    /**
     * The two search indexes start at 0 rather than -1. A search can therefore run without any
     * prior selection step.
     */
    public int searchLevelIndex = 0;
    public int searchLanguageIndex = 0;
    public int paymentIndex = -1;
    /**
     * A long, so point totals beyond the int range do not wrap. It starts at 0, which cannot be
     * told apart from a real zero balance.
     */
    public long cachedPoints = 0L;
    /**
     * Each response holder below stays null until the state that receives its data stores it. A
     * handler reached before that state ran sees null, and it must either check for null or be
     * reachable only after that state.
     */
    public MasterBundle buildingPlan = null;
    public MapSyncB catalog = null;
    public BuildingSync buildingSync = null;
    public MapUpdate deliveryOrder = null;
    public HelpSync demolishData = null;
    public CellSync cellSync = null;
    public ResourceList awardList = null;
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
    public Join join = null;
    public Logout rewardData = null;
    public Unregister repairData = null;
    public CityBrief cityBrief = null;
    public Hello hello = null;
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
    public Leave leave = null;
    public Recruiting recruiting = null;
    public Constructing alliancePanel = null;
    public FullSync2 eventPanel = null;
    public ProfileSync profileSync = null;
    public PlayerSync playerSync = null;
    public Purchase purchase = null;
    public ImageSync bonusData2 = null;
    public Upgrade upgrade = null;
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
    public Stage itemData = null;
    public Area bundleData = null;
    public Quest exchangeData = null;
    public Inventory2 fishData = null;
    public Tutorial petData = null;
    public RecycleOffer decoData = null;
    public Login roadData = null;

    // Applies pending state changes and runs the current state's handler until no change is pending.
    @Override
    public void onUpdate(float elapsedTime) {
        // Nothing runs while paused, and that includes super.onUpdate below, so the base update is
        // skipped as well. While getPreviousSceneId() is 0, the engine view must also hold window
        // focus. Once it is nonzero, focus no longer matters.
        if (!isPaused() && (getPreviousSceneId() != 0 || Engine.getInstance().getView().hasWindowFocus())) {
            // A do-while, so the current state's handler runs at least once per frame even when no
            // transition is pending. A handler that sets a next id on every call keeps this loop
            // spinning forever inside one frame. That includes a handler that re-selects its own
            // id.
            do {
                // Queued transitions are applied before any handler runs. A change requested
                // outside onUpdate therefore takes effect before the old state's handler would run
                // again.
                if (getNextSceneId() != 0) {
                    // Only ids of 6 and up fire this entry trigger; ids 1 through 5 never do. It
                    // also never fires while FLAG_SKIP is enabled. The test reads getNextSceneId()
                    // before switchScene(), so it sees the incoming id rather than the outgoing
                    // one.
                    if (!FeatureFlags.isEnabled(FeatureFlags.FLAG_SKIP) && getNextSceneId() >= 6) {
                        // Fires with kind 2 and the id being entered. It runs before the switch,
                        // so story logic executes while the old state is still current.
                        StoryManager.getInstance().triggerAt(2, getNextSceneId());
                    }
                    // The visible frame is re-measured once per transition, not once per frame.
                    // Every new state therefore starts with the current size of the GL view. It is
                    // done before switchScene() so the new state already sees that size.
                    ScreenSize.updateVisibleFrame(MainActivity.getInstance().glView);
                    // After this call, getCurrentSceneId() is the id that was pending and
                    // getPreviousSceneId() is the one left. The log line and the switch below both
                    // rely on that order.
                    switchScene();
                    // Logged after the switch so both ids show their post-transition values.
                    // getErrorText only renders each id as text for the log.
                    DebugLog.debug("GameScene", "changeState(" + getErrorText(getPreviousSceneId()) + " -> " + getErrorText(getCurrentSceneId()) + ")");
                }
                // Dispatch is keyed on the current id after any transition above. An id with no
                // case here runs no handler, and the loop then only checks whether a next id is
                // pending. This covers 0, every gap listed below, and anything above 692.
                switch (getCurrentSceneId()) {
                    // States 1 through 5 are below the threshold of the entry trigger above.
                    // Entering one of them never fires the kind-2 story trigger, though the kind-1
                    // trigger after the loop still can.
                    case 1:
                        retry();
                        break;
                    case 2:
                        processResponses();
                        break;
                    case 3:
                        loadData();
                        break;
                    case 4:
                        openMainMenu();
                        break;
                    case 5:
                        openPlaceMenu();
                        break;
                    // Id 6 is the lowest id whose entry fires the kind-2 story trigger.
                    case 6:
                        openDispatchMenu();
                        break;
                    case 7:
                        processQueue();
                        break;
                    case 8:
                        showRetryPrompt();
                        break;
                    case 9:
                        sendUseItemRequest();
                        break;
                    case 10:
                        applyItemUpdates();
                        break;
                    case 11:
                        showConfirmPurchase();
                        break;
                    case 12:
                        sendSellItemRequest();
                        break;
                    case 13:
                        applyBuildingUpdates();
                        break;
                    case 14:
                        showConfirmDemolish();
                        break;
                    case 15:
                        sendRepairRequest();
                        break;
                    case 16:
                        applyStorageUpdates();
                        break;
                    case 17:
                        showConfirmUpgrade();
                        break;
                    case 18:
                        refreshBuildingView();
                        break;
                    case 19:
                        applyCraftUpdates();
                        break;
                    case 20:
                        showConfirmCraft();
                        break;
                    case 21:
                        sendHarvestRequest();
                        break;
                    case 22:
                        applyHarvestUpdates();
                        break;
                    case 23:
                        showConfirmHarvest();
                        break;
                    case 24:
                        openShopDialog();
                        break;
                    case 25:
                        openBuildingDialog();
                        break;
                    case 26:
                        showNetworkError();
                        break;
                    case 27:
                        updateBuildingState();
                        break;
                    case 28:
                        submitBuildRequest();
                        break;
                    case 29:
                        applyRebuildPlan();
                        break;
                    case 30:
                        retryWithCallback();
                        break;
                    case 31:
                        openStore();
                        break;
                    case 32:
                        openBuildingDetail();
                        break;
                    case 33:
                        updateRemovalState();
                        break;
                    case 34:
                        submitComposite();
                        break;
                    case 35:
                        applyCompositeResult();
                        break;
                    case 36:
                        resetBuildingPlan();
                        break;
                    case 37:
                        reloadCatalog();
                        break;
                    case 38:
                        checkGhostState();
                        break;
                    case 39:
                        confirmDeliveryOrder();
                        break;
                    case 40:
                        requestDemolishData();
                        break;
                    case 41:
                        showDemolishPrompt();
                        break;
                    case 42:
                        applyDemolishSuccess();
                        break;
                    case 43:
                        retryDemolish();
                        break;
                    case 44:
                        closeDemolishDialog();
                        break;
                    case 45:
                        openLockedPlots();
                        break;
                    case 46:
                        checkCellBuilding();
                        break;
                    case 47:
                        showAwardList();
                        break;
                    case 48:
                        openGiftWindow();
                        break;
                    case 49:
                        requestFriendList();
                        break;
                    case 50:
                        applyLockedPlots();
                        break;
                    case 51:
                        showHarvestPrompt();
                        break;
                    case 52:
                        processDataBlock();
                        break;
                    case 53:
                        applyPlacements();
                        break;
                    case 54:
                        resetSelectionForMove();
                        break;
                    case 55:
                        requestMove();
                        break;
                    case 56:
                        handleMoveResponse();
                        break;
                    case 57:
                        applyMoveData();
                        break;
                    case 58:
                        resetSelectionForUpgrade();
                        break;
                    case 59:
                        requestUpgrade();
                        break;
                    case 60:
                        handleUpgradeResponse();
                        break;
                    case 61:
                        applyDemolishData();
                        break;
                    case 62:
                        resetSelectionForRemove();
                        break;
                    case 63:
                        requestSpeedUp();
                        break;
                    case 64:
                        handleRemoveResponse();
                        break;
                    case 65:
                        applyRemoveData();
                        break;
                    case 66:
                        resetSelectionForHarvest();
                        break;
                    case 67:
                        updateCameraAndMenu();
                        break;
                    case 68:
                        requestHarvestCrops();
                        break;
                    case 69:
                        finishDemolish();
                        break;
                    case 70:
                        reloadSelection();
                        break;
                    case 71:
                        confirmSell();
                        break;
                    case 72:
                        confirmMoneyCost();
                        break;
                    case 73:
                        submitDemolish();
                        break;
                    case 74:
                        applyBuildPlan();
                        break;
                    case 75:
                        reloadBuilding();
                        break;
                    case 76:
                        confirmDemolish();
                        break;
                    case 77:
                        confirmPointCost();
                        break;
                    case 78:
                        submitPointUse();
                        break;
                    case 79:
                        harvestCrops();
                        break;
                    case 80:
                        retryHarvest();
                        break;
                    case 81:
                        sellItem();
                        break;
                    case 82:
                        confirmSell2();
                        break;
                    case 83:
                        sendItems();
                        break;
                    case 84:
                        collectHarvest();
                        break;
                    case 85:
                        retryCollect();
                        break;
                    case 86:
                        confirmDiscard();
                        break;
                    case 87:
                        levelUpDialog();
                        break;
                    case 88:
                        coinDialog();
                        break;
                    case 89:
                        coinUseDialog();
                        break;
                    case 90:
                        showProductLevel();
                        break;
                    case 91:
                        showProductDetail();
                        break;
                    case 92:
                        requestFirstAction();
                        break;
                    case 93:
                        applyPlotUpdate();
                        break;
                    case 94:
                        resetPlots();
                        break;
                    case 95:
                        showExpandDialog();
                        break;
                    case 96:
                        requestPlantOrder();
                        break;
                    case 97:
                        applyHarvestTotals();
                        break;
                    case 98:
                        reloadView();
                        break;
                    case 99:
                        showPlotDialog();
                        break;
                    case 100:
                        showTimeSkipDialog();
                        break;
                    case 101:
                        requestTimeSkip();
                        break;
                    case 102:
                        applyCropResults();
                        break;
                    case 103:
                        resetCropPlots();
                        break;
                    case 104:
                        showCropDialog();
                        break;
                    case 105:
                        refreshCropView();
                        break;
                    case 106:
                        refreshCropButtons();
                        break;
                    case 107:
                        resetCropTimers();
                        break;
                    case 108:
                        updateCropTimers();
                        break;
                    case 109:
                        showCropInfo();
                        break;
                    case 110:
                        hideCropInfo();
                        break;
                    case 111:
                        clearCropCache();
                        break;
                    case 112:
                        restoreSaleState();
                        break;
                    case 113:
                        retryRecords();
                        break;
                    case 114:
                        acceptSale();
                        break;
                    case 115:
                        closeSale();
                        break;
                    case 116:
                        retryExpLoad();
                        break;
                    case 117:
                        uploadPhoto();
                        break;
                    case 118:
                        applyPhoto();
                        break;
                    case 119:
                        discardPhoto();
                        break;
                    case 120:
                        postComment();
                        break;
                    case 121:
                        submitComment();
                        break;
                    case 122:
                        finishComment();
                        break;
                    case 123:
                        retryFriends();
                        break;
                    case 124:
                        loadMessages();
                        break;
                    case 125:
                        applyLevelProgress();
                        break;
                    case 126:
                        clearCollection();
                        break;
                    case 127:
                        claimLevelUpProducts();
                        break;
                    case 128:
                        shareToSocial();
                        break;
                    case 129:
                        shareStatus();
                        break;
                    case 130:
                        tweetLevel();
                        break;
                    case 131:
                        showRankWindow();
                        break;
                    case 132:
                        startRankRequest();
                        break;
                    case 133:
                        shareLevelToFacebook();
                        break;
                    case 134:
                        shareLevelMessage();
                        break;
                    case 135:
                        fetchLevelData();
                        break;
                    case 136:
                        showLevelWindow();
                        break;
                    case 137:
                        startLevelRequest();
                        break;
                    case 138:
                        checkNewStage();
                        break;
                    case 139:
                        fetchItemData();
                        break;
                    case 140:
                        applyItemData();
                        break;
                    case 141:
                        requestQuestStart();
                        break;
                    case 142:
                        startQuestAccept();
                        break;
                    case 143:
                        startQuestDailyAccept();
                        break;
                    case 144:
                        startDailyClaim();
                        break;
                    case 145:
                        handleQuestAcceptResult();
                        break;
                    case 146:
                        confirmQuestAccept();
                        break;
                    case 147:
                        requestQuestReward();
                        break;
                    case 148:
                        startQuestReward();
                        break;
                    case 149:
                        handleQuestRewardResult();
                        break;
                    case 150:
                        confirmQuestReward();
                        break;
                    case 151:
                        requestQuestClaim();
                        break;
                    case 152:
                        showQuestWindow2();
                        break;
                    case 153:
                        handleQuestListResult();
                        break;
                    case 154:
                        applyQuestResult();
                        break;
                    case 155:
                        clearTownEvents();
                        break;
                    case 156:
                        showQuestDialog();
                        break;
                    case 157:
                        requestAuth();
                        break;
                    case 158:
                        shareMessage();
                        break;
                    case 159:
                        requestTwitterQuest();
                        break;
                    case 160:
                        showRequestDialog();
                        break;
                    case 161:
                        retryView();
                        break;
                    case 162:
                        shareToFacebook();
                        break;
                    case 163:
                        sendQuestMessage();
                        break;
                    case 164:
                        fetchFacebookSession();
                        break;
                    case 165:
                        showQuestWindow();
                        break;
                    case 166:
                        startMapRequest();
                        break;
                    case 167:
                        showConfirmWindow();
                        break;
                    case 168:
                        fetchAwardData();
                        break;
                    case 169:
                        applyAwardList();
                        break;
                    case 170:
                        clearNoticeFlag();
                        break;
                    case 171:
                        resetQuestId();
                        break;
                    case 172:
                        showDailyQuest();
                        break;
                    case 173:
                        fetchRewardData();
                        break;
                    case 174:
                        applyRewardData();
                        break;
                    case 175:
                        startQuestRequest();
                        break;
                    case 176:
                        fetchBonusData();
                        break;
                    case 177:
                        applyBonusData();
                        break;
                    case 178:
                        startFriendRequest();
                        break;
                    case 179:
                        resetAwardId();
                        break;
                    case 180:
                        showAwardWindow();
                        break;
                    case 181:
                        fetchTrophyData();
                        break;
                    case 182:
                        applyTrophyData();
                        break;
                    case 183:
                        clearCacheAndReload();
                        break;
                    case 184:
                        showRankDialog();
                        break;
                    case 185:
                        checkRanking();
                        break;
                    case 186:
                        shareTrophy();
                        break;
                    case 187:
                        requestTwitterAward();
                        break;
                    case 188:
                        showTwitterResult();
                        break;
                    case 189:
                        reloadMapPage();
                        break;
                    case 190:
                        checkFacebookLogin();
                        break;
                    case 191:
                        shareTrophyFacebook();
                        break;
                    case 192:
                        requestFacebookAward();
                        break;
                    case 193:
                        showFacebookResult();
                        break;
                    case 194:
                        reloadMapPageRetry();
                        break;
                    case 195:
                        showBuildingInfoDialog();
                        break;
                    case 196:
                        openEventDialog();
                        break;
                    case 197:
                        openDetailDialog();
                        break;
                    case 198:
                        updateSlots();
                        break;
                    case 199:
                        fetchBuildingInfo();
                        break;
                    case 200:
                        applyBuildingInfo();
                        break;
                    case 201:
                        runBuildingAction();
                        break;
                    case 202:
                        showUpgradeQuantityDialog();
                        break;
                    case 203:
                        sendBuildingQuantityRequest();
                        break;
                    case 204:
                        applyDemolishResult();
                        break;
                    case 205:
                        playUpgradeAnimation();
                        break;
                    case 206:
                        showBuildQuantityDialog();
                        break;
                    case 207:
                        sendBuildRequest();
                        break;
                    case 208:
                        applyBuildResult();
                        break;
                    case 209:
                        requestBuildingAction();
                        break;
                    case 210:
                        checkBuildingState();
                        break;
                    case 211:
                        startBuildingUpgrade();
                        break;
                    case 212:
                        startBuildingDemolish();
                        break;
                    case 213:
                        requestRepairCost();
                        break;
                    case 214:
                        requestBuildingSell();
                        break;
                    case 215:
                        openBuildingPicker();
                        break;
                    case 216:
                        startBuildingPlace();
                        break;
                    case 217:
                        handlePlaceMessage();
                        break;
                    case 218:
                        requestBuildingPlace();
                        break;
                    case 219:
                        applyBuildingLayout();
                        break;
                    case 220:
                        requestBuildingSpeedup();
                        break;
                    case 221:
                        showBuildingQuantity();
                        break;
                    case 222:
                        requestBuildingBuy();
                        break;
                    case 223:
                        applySlotData();
                        break;
                    case 224:
                        requestBuildingCollect();
                        break;
                    case 225:
                        openBuildQuantity();
                        break;
                    case 226:
                        requestBuild();
                        break;
                    case 227:
                        applyAwards();
                        break;
                    case 228:
                        refreshPage();
                        break;
                    case 229:
                        updateAvailability();
                        break;
                    case 230:
                        showConfirmDialog();
                        break;
                    case 231:
                        showCoinUseDialog();
                        break;
                    case 232:
                        requestObtain();
                        break;
                    case 233:
                        showObtainResultDialog();
                        break;
                    case 234:
                        reloadPage();
                        break;
                    case 235:
                        showRewardDialog();
                        break;
                    case 236:
                        showCoinUseDialog3();
                        break;
                    case 237:
                        requestBundleList();
                        break;
                    case 238:
                        applyBundleItems();
                        break;
                    case 239:
                        openMenuAt();
                        break;
                    case 240:
                        showConfirmPurchase2();
                        break;
                    case 241:
                        startLoading();
                        break;
                    case 242:
                        requestExchangeData();
                        break;
                    case 243:
                        applyExchangeItems();
                        break;
                    case 244:
                        goToExchange();
                        break;
                    case 245:
                        buildMapScene();
                        break;
                    case 246:
                        finishLoading();
                        break;
                    case 247:
                        showFreeItemDialog();
                        break;
                    case 248:
                        showFeatureFlags();
                        break;
                    case 249:
                        showPremiumDialog2();
                        break;
                    case 250:
                        requestPurchaseData();
                        break;
                    case 251:
                        applyPurchaseItems();
                        break;
                    case 252:
                        goToPurchase();
                        break;
                    case 253:
                        showTicketDialog();
                        break;
                    case 254:
                        requestSaleData();
                        break;
                    case 255:
                        applySaleItems();
                        break;
                    case 256:
                        goToSale();
                        break;
                    case 257:
                        showSpecialTicketDialog();
                        break;
                    case 258:
                        requestCollectionData();
                        break;
                    case 259:
                        applyCollectionItems();
                        break;
                    case 260:
                        goToCollection();
                        break;
                    case 261:
                        showConfirmPurchaseDialog();
                        break;
                    case 262:
                        showNoticeDialog();
                        break;
                    case 263:
                        showCoinUseDialog2();
                        break;
                    case 264:
                        requestObtainCurrency();
                        break;
                    case 265:
                        showSellConfirmDialog();
                        break;
                    case 266:
                        playSellAnimation();
                        break;
                    case 267:
                        showTicketUseDialog();
                        break;
                    case 268:
                        requestPaymentFlow();
                        break;
                    case 269:
                        releaseCollectResult();
                        break;
                    case 270:
                        playCollectAnimation();
                        break;
                    case 271:
                        showPremiumDialog();
                        break;
                    case 272:
                        showSizedDialog();
                        break;
                    case 273:
                        showWarningDialog();
                        break;
                    // There is no case for 274 or 275. Switching to either leaves the screen in a
                    // state with no handler until something else queues a transition.
                    case 276:
                        requestPurchase();
                        break;
                    case 277:
                        launchPurchaseFlow();
                        break;
                    case 278:
                        playPaymentAnimation();
                        break;
                    case 279:
                        ensureCheckPassed();
                        break;
                    case 280:
                        showRatingDialog();
                        break;
                    case 281:
                        showIosVersionDialog();
                        break;
                    case 282:
                        showIosNoticeDialog();
                        break;
                    case 283:
                        showIosNotice();
                        break;
                    case 284:
                        showNoticeDialog2();
                        break;
                    case 285:
                        showSettings();
                        break;
                    case 286:
                        showInfoDialog();
                        break;
                    case 287:
                        showPurchaseDialog();
                        break;
                    case 288:
                        requestLogin();
                        break;
                    case 289:
                        applyLogin();
                        break;
                    case 290:
                        retryLogin();
                        break;
                    case 291:
                        showEmailDialog();
                        break;
                    case 292:
                        requestAccountSettings();
                        break;
                    case 293:
                        applyAccountSettings();
                        break;
                    case 294:
                        retryAccountSettings();
                        break;
                    case 295:
                        showEmailChange();
                        break;
                    case 296:
                        requestEmailChange();
                        break;
                    case 297:
                        applyEmailChange();
                        break;
                    case 298:
                        retryEmailChange();
                        break;
                    case 299:
                        showPasswordChange();
                        break;
                    case 300:
                        requestPasswordChange();
                        break;
                    case 301:
                        applyPasswordChange();
                        break;
                    case 302:
                        retryPasswordChange();
                        break;
                    case 303:
                        showSexChange();
                        break;
                    case 304:
                        requestSexChange();
                        break;
                    case 305:
                        applySexChange();
                        break;
                    case 306:
                        retrySexChange();
                        break;
                    case 307:
                        showNameChange();
                        break;
                    case 308:
                        requestNameChange();
                        break;
                    case 309:
                        applyNameChange();
                        break;
                    case 310:
                        retryNameChange();
                        break;
                    case 311:
                        showIconChange();
                        break;
                    case 312:
                        requestIconChange();
                        break;
                    case 313:
                        applyIconChange();
                        break;
                    case 314:
                        retryIconChange();
                        break;
                    case 315:
                        requestTownData();
                        break;
                    case 316:
                        applyTownData();
                        break;
                    case 317:
                        retryTownData();
                        break;
                    case 318:
                        linkTwitter();
                        break;
                    case 319:
                        finishLinkTwitter();
                        break;
                    case 320:
                        retryLinkTwitter();
                        break;
                    case 321:
                        unlinkTwitter();
                        break;
                    case 322:
                        linkFacebook();
                        break;
                    case 323:
                        finishLinkFacebook();
                        break;
                    case 324:
                        retryLinkFacebook();
                        break;
                    case 325:
                        unlinkFacebook();
                        break;
                    case 326:
                        showVisibilityDialog();
                        break;
                    case 327:
                        requestVisibility();
                        break;
                    case 328:
                        applyVisibility();
                        break;
                    case 329:
                        retryVisibility();
                        break;
                    case 330:
                        showPrivacyDialog();
                        break;
                    case 331:
                        requestPrivacy();
                        break;
                    case 332:
                        applyPrivacy();
                        break;
                    case 333:
                        retryPrivacy();
                        break;
                    case 334:
                        showInviteDialog();
                        break;
                    case 335:
                        requestCampaign();
                        break;
                    case 336:
                        applyCampaign();
                        break;
                    case 337:
                        retryCampaign();
                        break;
                    case 338:
                        showDeleteDialog();
                        break;
                    case 339:
                        showResetDialog();
                        break;
                    case 340:
                        showIosDialog();
                        break;
                    case 341:
                        requestItemList();
                        break;
                    case 342:
                        applyItemList();
                        break;
                    case 343:
                        dismissItemList();
                        break;
                    case 344:
                        showConfirmDialog2();
                        break;
                    case 345:
                        requestSpecialItemList();
                        break;
                    case 346:
                        applySpecialItemList();
                        break;
                    case 347:
                        dismissSpecialItemList();
                        break;
                    case 348:
                        openStampWindow();
                        break;
                    case 349:
                        requestCalendar();
                        break;
                    case 350:
                        applyCalendar();
                        break;
                    case 351:
                        dismissCalendar();
                        break;
                    case 352:
                        openCalendarDayWindow();
                        break;
                    case 353:
                        openCalendarRewardWindow();
                        break;
                    case 354:
                        openBonusWindow();
                        break;
                    case 355:
                        requestRewardList();
                        break;
                    case 356:
                        applyRewardList();
                        break;
                    case 357:
                        dismissRewardList();
                        break;
                    case 358:
                        openRewardWindow();
                        break;
                    case 359:
                        requestStampCard();
                        break;
                    case 360:
                        applyStampCard();
                        break;
                    case 361:
                        dismissStampCard();
                        break;
                    case 362:
                        openStampDetailWindow();
                        break;
                    case 363:
                        openStampRewardWindow();
                        break;
                    case 364:
                        updateImageCache();
                        break;
                    case 365:
                        openInfoWindow();
                        break;
                    case 366:
                        saveScreenShot();
                        break;
                    case 367:
                        showScreenShotPreview();
                        break;
                    case 368:
                        applyScreenShot();
                        break;
                    case 369:
                        retryScreenShot();
                        break;
                    case 370:
                        openAlbum();
                        break;
                    case 371:
                        closeAlbum();
                        break;
                    case 372:
                        openPhotoPicker();
                        break;
                    case 373:
                        openCameraView();
                        break;
                    case 374:
                        showCropPanel();
                        break;
                    case 375:
                        applyCropResult();
                        break;
                    case 376:
                        retryCropResult();
                        break;
                    case 377:
                        showGalleryView();
                        break;
                    case 378:
                        applyGalleryItem();
                        break;
                    case 379:
                        retryGalleryItem();
                        break;
                    case 380:
                        showShareHub();
                        break;
                    case 381:
                        shareHubAction();
                        break;
                    case 382:
                        showHubFooter();
                        break;
                    case 383:
                        closeHubFooter();
                        break;
                    case 384:
                        showHubList();
                        break;
                    case 385:
                        applyHubList();
                        break;
                    case 386:
                        retryHubList();
                        break;
                    case 387:
                        showHubDetail();
                        break;
                    case 388:
                        applyHubDetail();
                        break;
                    case 389:
                        retryHubDetail();
                        break;
                    case 390:
                        showHubReward();
                        break;
                    case 391:
                        applyHubReward();
                        break;
                    case 392:
                        retryHubReward();
                        break;
                    case 393:
                        releaseStageData();
                        break;
                    case 394:
                        retryQuestStepLoad();
                        break;
                    case 395:
                        loadQuestStep();
                        break;
                    case 396:
                        releaseStepData();
                        break;
                    case 397:
                        retryQuestRewardLoad();
                        break;
                    case 398:
                        loadQuestReward();
                        break;
                    case 399:
                        releaseRewardData();
                        break;
                    case 400:
                        retryQuestAdvance();
                        break;
                    case 401:
                        openQuestPanel();
                        break;
                    case 402:
                        applyQuestSelection();
                        break;
                    case 403:
                        retryQuestTargetLoad();
                        break;
                    case 404:
                        loadQuestTarget();
                        break;
                    case 405:
                        releaseTargetData();
                        break;
                    case 406:
                        retryQuestBranchLoad();
                        break;
                    case 407:
                        loadQuestBranch();
                        break;
                    case 408:
                        releaseBranchData();
                        break;
                    case 409:
                        retryQuestRecordLoad();
                        break;
                    case 410:
                        loadQuestRecord();
                        break;
                    case 411:
                        loadQuestResult();
                        break;
                    case 412:
                        requestQuestEnd();
                        break;
                    case 413:
                        requestUserQuest();
                        break;
                    case 414:
                        loadMapData();
                        break;
                    case 415:
                        requestMapEnd();
                        break;
                    case 416:
                        requestMapDetail();
                        break;
                    case 417:
                        loadItemData();
                        break;
                    case 418:
                        requestItemEnd();
                        break;
                    case 419:
                        openUpdateWindow();
                        break;
                    case 420:
                        requestPageList();
                        break;
                    case 421:
                        applyPageList();
                        break;
                    case 422:
                        dismissPageList();
                        break;
                    case 423:
                        updateMapState();
                        break;
                    case 424:
                        dismissPrompt();
                        break;
                    case 425:
                        openMapConfirmWindow();
                        break;
                    case 426:
                        loadFriendProfile();
                        break;
                    case 427:
                        applyFriendProfile();
                        break;
                    case 428:
                        retryFriendProfile();
                        break;
                    case 429:
                        loadFriendState();
                        break;
                    case 430:
                        applyFriendState();
                        break;
                    case 431:
                        retryFriendState();
                        break;
                    case 432:
                        loadInviteState();
                        break;
                    case 433:
                        applyInviteState();
                        break;
                    case 434:
                        retryInviteState();
                        break;
                    case 435:
                        sendGroupInvites();
                        break;
                    case 436:
                        startRoomSearch();
                        break;
                    case 437:
                        loadItemList();
                        break;
                    case 438:
                        applyItemList2();
                        break;
                    case 439:
                        clearItemList();
                        break;
                    case 440:
                        startSearchTask();
                        break;
                    case 441:
                        startLanguageSearch();
                        break;
                    case 442:
                        loadSearchResults();
                        break;
                    case 443:
                        applySearchResults();
                        break;
                    case 444:
                        retrySearchResults();
                        break;
                    case 445:
                        requestPagedList();
                        break;
                    case 446:
                        applyPagedList();
                        break;
                    case 447:
                        showPagedList();
                        break;
                    case 448:
                        retryPagedList();
                        break;
                    case 449:
                        sendBonusRequest();
                        break;
                    case 450:
                        showInvitePrompt();
                        break;
                    case 451:
                        requestInviteList();
                        break;
                    case 452:
                        requestFriendSync();
                        break;
                    case 453:
                        showFriendDeleteConfirm();
                        break;
                    case 454:
                        showBlockConfirm();
                        break;
                    case 455:
                        requestFriendInfo2();
                        break;
                    case 456:
                        confirmAddFriend();
                        break;
                    case 457:
                        retryFriendAction();
                        break;
                    case 458:
                        confirmUnfriend();
                        break;
                    case 459:
                        requestFriendDetail();
                        break;
                    case 460:
                        confirmFriendSend();
                        break;
                    case 461:
                        retryFriendSend();
                        break;
                    case 462:
                        requestReport();
                        break;
                    case 463:
                        showReportDialog2();
                        break;
                    case 464:
                        retryReport();
                        break;
                    case 465:
                        submitFriendRequest();
                        break;
                    case 466:
                        retrySubmit();
                        break;
                    case 467:
                        confirmSelectedDelete();
                        break;
                    case 468:
                        requestSelectedDelete();
                        break;
                    case 469:
                        applySelectedDelete();
                        break;
                    case 470:
                        retrySelected();
                        break;
                    case 471:
                        shareMail();
                        break;
                    case 472:
                        showMailCompleted();
                        break;
                    case 473:
                        retryShareMail();
                        break;
                    case 474:
                        showAdPrompt();
                        break;
                    case 475:
                        shareGaibuMessage();
                        break;
                    case 476:
                        showNameDialog();
                        break;
                    case 477:
                        retryNameDialog();
                        break;
                    case 478:
                        showPurchaseDialog2();
                        break;
                    case 479:
                        shareGaibuPurchase();
                        break;
                    case 480:
                        showRankingDialog();
                        break;
                    case 481:
                        retryRanking();
                        break;
                    case 482:
                        showAnswerDialog();
                        break;
                    case 483:
                        openMainScreen();
                        break;
                    case 484:
                        showRankingList();
                        break;
                    case 485:
                        requestRankingPage();
                        break;
                    case 486:
                        applyRankingPage();
                        break;
                    case 487:
                        retryRankingPage();
                        break;
                    case 488:
                        requestEventList();
                        break;
                    case 489:
                        applyEventList();
                        break;
                    case 490:
                        retryEventList();
                        break;
                    case 491:
                        returnToMain();
                        break;
                    // Ids 492 through 530 have no case. A state added in that range needs its own
                    // case here, or it will do nothing each frame.
                    case 531:
                        handleSelectedMenu();
                        break;
                    case 532:
                        requestProfile();
                        break;
                    case 533:
                        applyProfile();
                        break;
                    case 534:
                        retryProfile();
                        break;
                    case 535:
                        showSelectDialog();
                        break;
                    case 536:
                        loadEventDetail();
                        break;
                    case 537:
                        loadEventInfo();
                        break;
                    case 538:
                        fetchEventDetail();
                        break;
                    case 539:
                        applyEventDetail();
                        break;
                    case 540:
                        clearEventCache();
                        break;
                    case 541:
                        shareEventTemp();
                        break;
                    case 542:
                        loginTwitter();
                        break;
                    case 543:
                        shareEventToTwitter();
                        break;
                    case 544:
                        fetchTwitterData();
                        break;
                    case 545:
                        confirmTwitterLink();
                        break;
                    case 546:
                        reloadEventDetail();
                        break;
                    case 547:
                        loginFacebook();
                        break;
                    case 548:
                        shareEventToFacebook();
                        break;
                    case 549:
                        fetchFacebookData();
                        break;
                    case 550:
                        confirmFacebookLink();
                        break;
                    case 551:
                        reloadPage2();
                        break;
                    // Ids 552 through 555 have no case.
                    case 556:
                        checkReadOnly();
                        break;
                    case 557:
                        showInfoDialog2();
                        break;
                    case 558:
                        showWriteDialog();
                        break;
                    case 559:
                        handleBoardResult();
                        break;
                    case 560:
                        applyBoardData();
                        break;
                    case 561:
                        sendRequest();
                        break;
                    case 562:
                        openSelectedUser();
                        break;
                    case 563:
                        requestUserMessage();
                        break;
                    case 564:
                        sendMessage();
                        break;
                    case 565:
                        confirmDelete();
                        break;
                    case 566:
                        showBonusDialog();
                        break;
                    case 567:
                        showReadOnlyView();
                        break;
                    case 568:
                        confirmReport();
                        break;
                    case 569:
                        confirmBlock();
                        break;
                    case 570:
                        fetchBoardEntry();
                        break;
                    case 571:
                        removeBoardEntry();
                        break;
                    case 572:
                        reloadBoardEntry();
                        break;
                    case 573:
                        confirmBoardDelete();
                        break;
                    case 574:
                        showBoardDeleteDone();
                        break;
                    case 575:
                        finishBoardAction();
                        break;
                    case 576:
                        reloadAfterDelete();
                        break;
                    case 577:
                        confirmBlockUser();
                        break;
                    case 578:
                        openUserChat();
                        break;
                    case 579:
                        sendBoardMessage();
                        break;
                    case 580:
                        finishMailSend();
                        break;
                    case 581:
                        reloadMailSend();
                        break;
                    case 582:
                        openMailMessage();
                        break;
                    case 583:
                        confirmMailDelete();
                        break;
                    case 584:
                        openEventEditor();
                        break;
                    case 585:
                        fetchItemList();
                        break;
                    case 586:
                        applyItemList3();
                        break;
                    case 587:
                        openItemPage();
                        break;
                    case 588:
                        fetchFriendList();
                        break;
                    case 589:
                        applyFriendList();
                        break;
                    case 590:
                        reloadFriendList();
                        break;
                    case 591:
                        confirmFriendRemove();
                        break;
                    case 592:
                        fetchFriendData();
                        break;
                    case 593:
                        applyFriendData();
                        break;
                    case 594:
                        resumeFriendData();
                        break;
                    case 595:
                        fetchTradeData();
                        break;
                    case 596:
                        applyTradeData();
                        break;
                    case 597:
                        resumeTradeData();
                        break;
                    case 598:
                        findMapIndex();
                        break;
                    case 599:
                        prepareLoading();
                        break;
                    case 600:
                        fetchMapData();
                        break;
                    case 601:
                        applyMapData();
                        break;
                    case 602:
                        resumeMapData();
                        break;
                    case 603:
                        buildMapView();
                        break;
                    case 604:
                        finishMapLoading();
                        break;
                    case 605:
                        openEventScreen();
                        break;
                    case 606:
                        fetchItemOffsetList();
                        break;
                    case 607:
                        applyItemList4();
                        break;
                    case 608:
                        resumeItemList();
                        break;
                    case 609:
                        openGiftDialog();
                        break;
                    case 610:
                        sendItem();
                        break;
                    case 611:
                        showItemUseDialog();
                        break;
                    case 612:
                        resumeItemUse();
                        break;
                    case 613:
                        sendMessageToFriend();
                        break;
                    case 614:
                        sendGift();
                        break;
                    case 615:
                        requestEventAction();
                        break;
                    case 616:
                        showItemUseDialog2();
                        break;
                    case 617:
                        resendRequest();
                        break;
                    case 618:
                        showReadOnlyToggle();
                        break;
                    case 619:
                        showCancelDialog();
                        break;
                    case 620:
                        checkCoinPurchase();
                        break;
                    case 621:
                        showCoinUseDialog4();
                        break;
                    case 622:
                        handleProductResult();
                        break;
                    case 623:
                        showProductDialog();
                        break;
                    case 624:
                        requestPurchaseList();
                        break;
                    case 625:
                        handleEventResult();
                        break;
                    case 626:
                        applyPageInfo();
                        break;
                    case 627:
                        reloadEventList();
                        break;
                    case 628:
                        applyUserInfo();
                        break;
                    case 629:
                        openRewardWindow2();
                        break;
                    case 630:
                        confirmReset();
                        break;
                    case 631:
                        handleReportResult();
                        break;
                    case 632:
                        showReportDialog();
                        break;
                    case 633:
                        requestReportList();
                        break;
                    case 634:
                        submitBlock();
                        break;
                    case 635:
                        requestMessageList();
                        break;
                    case 636:
                        confirmSelection();
                        break;
                    case 637:
                        submitReport();
                        break;
                    case 638:
                        finishSelection();
                        break;
                    case 639:
                        resumeState();
                        break;
                    case 640:
                        openTargetScreen();
                        break;
                    case 641:
                        fetchOffsetList();
                        break;
                    case 642:
                        applyProfile2();
                        break;
                    case 643:
                        resumeAfterProfile();
                        break;
                    case 644:
                        showTaskDialog();
                        break;
                    case 645:
                        openMainScreen2();
                        break;
                    case 646:
                        startEvent();
                        break;
                    case 647:
                        showEventDetail();
                        break;
                    case 648:
                        showCoinUseDialog5();
                        break;
                    case 649:
                        requestTownList();
                        break;
                    case 650:
                        applyTownList();
                        break;
                    case 651:
                        retryTownList();
                        break;
                    case 652:
                        showFriendGift();
                        break;
                    case 653:
                        requestFriendGift();
                        break;
                    case 654:
                        applyFriendGift();
                        break;
                    case 655:
                        retryFriendGift();
                        break;
                    case 656:
                        showGiftHistory();
                        break;
                    case 657:
                        requestGiftHistory();
                        break;
                    case 658:
                        applyGiftHistory();
                        break;
                    case 659:
                        retryGiftHistory();
                        break;
                    case 660:
                        showRankRewards();
                        break;
                    case 661:
                        requestRankRewards();
                        break;
                    case 662:
                        applyRankRewards();
                        break;
                    case 663:
                        retryRankRewards();
                        break;
                    case 664:
                        showMissionList();
                        break;
                    case 665:
                        requestMissionList();
                        break;
                    case 666:
                        applyMissionList();
                        break;
                    case 667:
                        retryMissionList();
                        break;
                    case 668:
                        showMissionDetail();
                        break;
                    case 669:
                        requestMissionDetail();
                        break;
                    case 670:
                        requestMapData();
                        break;
                    case 671:
                        applyMapData2();
                        break;
                    case 672:
                        clearAndRetry();
                        break;
                    case 673:
                        showEventWindow();
                        break;
                    case 674:
                        showEventDialog();
                        break;
                    case 675:
                        requestEventPage();
                        break;
                    case 676:
                        applyProfileData();
                        break;
                    case 677:
                        refreshWithRetry();
                        break;
                    case 678:
                        showEventNameDialog();
                        break;
                    case 679:
                        openMainActivity();
                        break;
                    case 680:
                        requestCoinReward();
                        break;
                    case 681:
                        showCoinRewardDialog();
                        break;
                    case 682:
                        showCoinRewardPopup();
                        break;
                    case 683:
                        clearAndReload();
                        break;
                    case 684:
                        requestRewardClaim();
                        break;
                    case 685:
                        showRewardWindow();
                        break;
                    case 686:
                        clearAndReloadRewards();
                        break;
                    // Ids 687 through 689 have no case.
                    case 690:
                        showHappinessLevelUp();
                        break;
                    case 691:
                        showBonusWindow();
                        break;
                    // 692 is the highest id with a handler; anything larger matches no case.
                    case 692:
                        showMainPopup();
                        break;
                }
            } while (getNextSceneId() != 0);
            // This runs once per frame, after the transition chain has settled. Only the state the
            // chain ends on can get the kind-1 trigger; states passed through earlier in the same
            // frame never do. Unlike the entry trigger above, there is no lower bound on the id
            // here. FLAG_SKIP suppresses it in the same way.
            if (!FeatureFlags.isEnabled(FeatureFlags.FLAG_SKIP) && isSceneNew()) {
                // Passes kind 1 and the final current id, after its handler has already run at
                // least once this frame.
                StoryManager.getInstance().triggerAt(1, getCurrentSceneId());
            }
            // elapsedTime reaches only the base update; none of the state handlers above receive
            // it. The base update runs after all state work for this frame, so it always sees the
            // settled state.
            super.onUpdate(elapsedTime);
        }
    }
}
