package com.jalrimex.town.scene;

import android.content.Context;
import android.os.Bundle;
import com.jalrimex.town.common.ScreenshotHolder;
import com.jalrimex.town.data.Ack;
import com.jalrimex.town.data.Amount;
import com.jalrimex.town.data.Announcement;
import com.jalrimex.town.data.Area;
import com.jalrimex.town.data.AreaEntry;
import com.jalrimex.town.data.AreaSync;
import com.jalrimex.town.data.AreaSyncB;
import com.jalrimex.town.data.AreaSyncC;
import com.jalrimex.town.data.AreaSyncD;
import com.jalrimex.town.data.ArmyMove;
import com.jalrimex.town.data.ArmyReport;
import com.jalrimex.town.data.AssistSync;
import com.jalrimex.town.data.AwardSync;
import com.jalrimex.town.data.Battle;
import com.jalrimex.town.data.BattleResult;
import com.jalrimex.town.data.Broadcast;
import com.jalrimex.town.data.BuildingEntry;
import com.jalrimex.town.data.BuildingEntry2;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.BuildingLevelInfo;
import com.jalrimex.town.data.BuildingSync;
import com.jalrimex.town.data.BuildingSyncB;
import com.jalrimex.town.data.BuyOffer;
import com.jalrimex.town.data.CellSync;
import com.jalrimex.town.data.ChatHistory;
import com.jalrimex.town.data.Catalog;
import com.jalrimex.town.data.CityBrief;
import com.jalrimex.town.data.CityList;
import com.jalrimex.town.data.Clan;
import com.jalrimex.town.data.CodeEntry;
import com.jalrimex.town.data.CompositeSync;
import com.jalrimex.town.data.Constructing;
import com.jalrimex.town.data.Construction;
import com.jalrimex.town.data.CountedList;
import com.jalrimex.town.data.CounterSync;
import com.jalrimex.town.data.CounterSyncB;
import com.jalrimex.town.data.CraftOffer;
import com.jalrimex.town.data.CropInfo;
import com.jalrimex.town.data.CropStorageItem;
import com.jalrimex.town.data.CropSync;
import com.jalrimex.town.data.CropSyncB;
import com.jalrimex.town.data.CropSyncC;
import com.jalrimex.town.data.Cooldown;
import com.jalrimex.town.data.DataBundle;
import com.jalrimex.town.data.Deployment;
import com.jalrimex.town.data.Delay;
import com.jalrimex.town.data.Detail;
import com.jalrimex.town.data.Dialogue;
import com.jalrimex.town.data.Dispatch;
import com.jalrimex.town.data.EmptySyncA;
import com.jalrimex.town.data.EmptySyncB;
import com.jalrimex.town.data.EmptySyncC;
import com.jalrimex.town.data.EmptySyncD;
import com.jalrimex.town.data.EntryRecord;
import com.jalrimex.town.data.Event3;
import com.jalrimex.town.data.ExchangeOffer;
import com.jalrimex.town.data.Exploration;
import com.jalrimex.town.data.Expedition;
import com.jalrimex.town.data.Expiry;
import com.jalrimex.town.data.Farm;
import com.jalrimex.town.data.FullSync;
import com.jalrimex.town.data.FullSync2;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Gift;
import com.jalrimex.town.data.Harvest;
import com.jalrimex.town.data.HelpSync;
import com.jalrimex.town.data.Heartbeat;
import com.jalrimex.town.data.Hello;
import com.jalrimex.town.data.ImageSync;
import com.jalrimex.town.data.Inquiry;
import com.jalrimex.town.data.Invitation;
import com.jalrimex.town.data.Inventory;
import com.jalrimex.town.data.Inventory2;
import com.jalrimex.town.data.ItemAreaSync;
import com.jalrimex.town.data.ItemBag;
import com.jalrimex.town.data.ItemList;
import com.jalrimex.town.data.ItemSync;
import com.jalrimex.town.data.Join;
import com.jalrimex.town.data.Leave;
import com.jalrimex.town.data.Letter;
import com.jalrimex.town.data.LevelAreaSync;
import com.jalrimex.town.data.LevelSync;
import com.jalrimex.town.data.LeagueStanding;
import com.jalrimex.town.data.Login;
import com.jalrimex.town.data.Logout;
import com.jalrimex.town.data.MailList;
import com.jalrimex.town.data.MapSyncB;
import com.jalrimex.town.data.MapUpdate;
import com.jalrimex.town.data.MasterBundle;
import com.jalrimex.town.data.MasterData;
import com.jalrimex.town.data.Mission;
import com.jalrimex.town.data.Mission2;
import com.jalrimex.town.data.Notice;
import com.jalrimex.town.data.Offset;
import com.jalrimex.town.data.Ping;
import com.jalrimex.town.data.Pong;
import com.jalrimex.town.data.PlayerSync;
import com.jalrimex.town.data.Production;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.ProfileSync;
import com.jalrimex.town.data.Purchase;
import com.jalrimex.town.data.Quest;
import com.jalrimex.town.data.QuestSync;
import com.jalrimex.town.data.RankTable;
import com.jalrimex.town.data.Ready;
import com.jalrimex.town.data.Recruiting;
import com.jalrimex.town.data.RecycleOffer;
import com.jalrimex.town.data.Refresh;
import com.jalrimex.town.data.Register;
import com.jalrimex.town.data.Region;
import com.jalrimex.town.data.RepairOffer;
import com.jalrimex.town.data.Report;
import com.jalrimex.town.data.Researching;
import com.jalrimex.town.data.ResearchQueue;
import com.jalrimex.town.data.ResourceList;
import com.jalrimex.town.data.ResourceSync;
import com.jalrimex.town.data.Retreat;
import com.jalrimex.town.data.Reward2;
import com.jalrimex.town.data.Salvage;
import com.jalrimex.town.data.Scores;
import com.jalrimex.town.data.SellOffer;
import com.jalrimex.town.data.Shop;
import com.jalrimex.town.data.Stage;
import com.jalrimex.town.data.Subscribe;
import com.jalrimex.town.data.Summary;
import com.jalrimex.town.data.SyncData;
import com.jalrimex.town.data.SyncData2;
import com.jalrimex.town.data.SyncDataB;
import com.jalrimex.town.data.TimedList;
import com.jalrimex.town.data.Timestamp;
import com.jalrimex.town.data.TownData;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.TownSnapshot;
import com.jalrimex.town.data.Trade;
import com.jalrimex.town.data.TradeResult;
import com.jalrimex.town.data.Tournament;
import com.jalrimex.town.data.Tutorial;
import com.jalrimex.town.data.Unregister;
import com.jalrimex.town.data.Unsubscribe;
import com.jalrimex.town.data.Upgrade;
import com.jalrimex.town.data.UpgradeOffer;
import com.jalrimex.town.data.Upgrading;
import com.jalrimex.town.data.VersionSync;
import com.jalrimex.town.data.WarReport;
import com.jalrimex.town.data.Worksite;
import com.jalrimex.town.data.Zone;
import com.jalrimex.town.data.ZoneList;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.field.LoginLayer;
import com.jalrimex.town.field.MainMenuLayer;
import java.util.LinkedList;
import java.util.List;

/**
 * 判定メソッドの戻り値は -1: 対象なし、0: 可能、3: level 不足、4: income 不足、
 * 5: capacity 不足、23: 所持数不足 などのコードとなる。
 */
public class SceneScreen extends BaseDialogScene {
    public int selectedIndex = -1;

    public int queueIndex = -1;

    public int buildingId = -1;

    public int connectStage = -1;

    public int questId = -1;

    public int awardId = -1;

    public int pendingIndex = -1;

    public int startCode = -1;

    public int itemId2 = -1;

    public int endCode = -1;

    public int obtainType = -1;

    public int place = -1;

    public int dispatchMessages = -1;

    public int buildingIndex = -1;

    public int itemId = -1;

    public int buildingStep = -1;

    public int backgroundId = -1;

    public int payTime = 0;

    public int quantity = 0;

    public BuildingInstance[] placedBuildings = null;

    public String friendId = null;

    public String friendName = null;

    public int level = 0;

    public int lastResultCode = -1;

    public String resultText = null;

    public String eventId = null;

    public String rewardId = null;

    public String boardUserId = null;

    public String productId = null;

    public String message = null;

    public int currencyIndex = -1;

    public int searchLevelIndex = 0;

    public int searchLanguageIndex = 0;

    public int pendingAmount = 0;

    public int paymentIndex = -1;

    public boolean finished = false;

    public boolean updateFlag = false;

    public long cachedMoney = 0;

    public long cachedPoints = 0;

    public long lastSavedAt = 0;

    public List savedBuildings = null;

    public Profile errorInfo = null;

    public TownData bsData = null;

    public MasterBundle buildingPlan = null;

    public MapSyncB catalog = null;

    public BuildingSync ghData = null;

    public MapUpdate deliveryOrder = null;

    public Mission2 demolitionPlan = null;

    public HelpSync demolishData = null;

    public AwardSync gqData = null;

    public ItemSync demolishResult2 = null;

    public SyncData constructResult = null;

    public QuestSync gpData = null;

    public CellSync gfData = null;

    public ResourceList awardList = null;

    public Region giftData = null;

    public Farm friendData = null;

    public RepairOffer lockedPlots = null;

    public ExchangeOffer harvestData = null;

    public CraftOffer dataBlock = null;

    public Inquiry buildingData = null;

    public Salvage cropResult = null;

    public Invitation caData = null;

    public LeagueStanding calendarData = null;

    public Catalog cropData = null;

    public Register cancelData = null;

    public Join ciData = null;

    public Logout rewardData = null;

    public Unregister repairData = null;

    public CityBrief bfData = null;

    public Hello daData = null;

    public Event3 shopData = null;

    public Report database = null;

    public CityList arData = null;

    public ZoneList cpData = null;

    public CounterSync gsData = null;

    public TownSnapshot amData = null;

    public AreaSync demolishInfo = null;

    public AreaSyncB hdData = null;

    public AreaSyncC heData = null;

    public AreaSyncD demolishResult = null;

    public CropSync haData = null;

    public CropSyncB hbData = null;

    public CropSyncC branchData = null;

    public CounterSyncB gwData = null;

    public LevelAreaSync gyData = null;

    public ItemAreaSync goldPanel = null;

    public TimedList anData = null;

    public Exploration cardData = null;

    public RankTable bagPanel = null;

    public Zone areaData = null;

    public ChatHistory bdData = null;

    public Construction ckData = null;

    public Leave cjData = null;

    public Recruiting cwData = null;

    public Constructing alliancePanel = null;

    public Upgrading cuData = null;

    public FullSync2 eventPanel = null;

    public ProfileSync bgData = null;

    public PlayerSync atData = null;

    public Purchase avData = null;

    public ImageSync bonusData2 = null;

    public Upgrade awData = null;

    public AssistSync gmData = null;

    public ItemBag bData = null;

    public Inventory dhData = null;

    public Shop confirmData = null;

    public ItemList afData = null;

    public Dialogue deData = null;

    public SyncData2 gData = null;

    public Heartbeat axData = null;

    public Production bvData = null;

    public Summary ctData = null;

    public Deployment ceData = null;

    public ArmyReport baData = null;

    public MailList asData = null;

    public Expedition crData = null;

    public Researching cvData = null;

    public ArmyMove azData = null;

    public BattleResult cdData = null;

    public Dispatch btData = null;

    public ResourceSync geData = null;

    public ResearchQueue bcData = null;

    public Offset achievementData = null;

    public Amount agData = null;

    public Stage itemData = null;

    public Area bundleData = null;

    public Quest exchangeData = null;

    public Inventory2 fishData = null;

    public Tutorial petData = null;

    public RecycleOffer decoData = null;

    public Login roadData = null;

    public VersionSync playerStats = null;

    public Harvest weatherData = null;

    public Unsubscribe eventData = null;

    public CompositeSync collectionData = null;

    public BuildingSyncB bonusData = null;

    public Retreat contestData = null;

    public WarReport fbShareData = null;

    public Scores collectResult = null;

    public BuyOffer rankData = null;

    public SellOffer giftData2 = null;

    public UpgradeOffer achievementData2 = null;

    public Trade bonusData3 = null;

    public LevelSync cachedData = null;

    public CountedList cachedDetail = null;

    public Battle cachedSummary = null;

    public TradeResult inviteResult = null;

    public FullSync deleteResult = null;

    public Subscribe blockResult = null;

    public Ping pendingReward = null;

    public Ack addResult = null;

    public Clan coinRewardResponse = null;

    public Ready pendingPurchase = null;

    public Letter pendingUpgrade = null;

    public EmptySyncD pendingSell = null;

    public Notice reportData = null;

    public EmptySyncB syncStateB = null;

    public Broadcast reportData2 = null;

    public EmptySyncA pendingBuild = null;

    public Gift itemList = null;

    public Cooldown friendListData = null;

    public Expiry eventInfo = null;

    public Reward2 bonusProgress = null;

    public Delay friendState = null;

    public Timestamp inviteState = null;

    public DataBundle productData = null;

    public EmptySyncC scopeData = null;

    public Mission missionInfo = null;

    public SyncDataB fbShareBundle = null;

    public Tournament questSetting = null;

    public Pong mapData = null;

    public Detail dailyData = null;

    public Announcement campaignData = null;

    public Refresh chatData = null;

    public Bundle emailBundle = null;

    public Bundle passwordBundle = null;

    public Bundle requestBundleC = null;

    public Bundle requestBundleD = null;

    public Bundle credentials = null;

    protected ScreenshotHolder imageCache = new ScreenshotHolder();

    protected LinkedList actionQueue = new LinkedList();

    public MainMenuLayer mapScene;

    public FieldLayer mapView;

    public LoginLayer progressBar;

    /**
     * コンストラクタ。
     *
     * @param context コンテキスト
     */
    public SceneScreen(Context context) {
        super(context);
    }

    /**
     * モード別のコストと、カテゴリ 8 のユニットの状態を確認する。
     *
     * @param unitType モード
     * @return 判定結果コード
     */
    public static int checkUnitLimit(int unitType) {
        int result = 0;

        TownObject profile = GameData.getUserInfo();

        int costGold = GameData.getRewardCount(10);

        int costCoin = 0;
        int costPeople = 0;

        // mode 3 costs 50 of reward type 10 and mode 2 costs 5 capacity. Any other mode costs
        // nothing, so only the unit scan below can fail.
        if (unitType == 3) {
            costCoin = 50;
        }
        if (unitType == 2) {
            costPeople = 5;
        }

        // Capacity is checked before the type-10 reward, so mode 2 can only fail with 5 and mode 3
        // only with 23.
        if (costPeople > profile.capacity) {
            result = 5;
        } else if (costCoin > costGold) {
            result = 23;
        } else {
            for (BuildingInstance unit : (List<BuildingInstance>) GameData.getItemList()) {
                BuildingInfo unitInfo = GameTables.findBuilding(unit.typeId);

                // Any single category-8 unit in status 0 or 2 gives 20. The scan stops at the
                // first match.
                if (unitInfo.category == 8 && (unit.getStatus() == 0 || unit.getStatus() == 2)) {
                    result = 20;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * 指定インデックスのエントリーの条件と所持数を確認する。
     *
     * @param side インデックス
     * @return 判定結果コード
     */
    public static int checkBuildingRequirement(int side) {
        // Starts at -1. The result stays -1 both when no entry exists and when both requirements
        // pass but the owned count is not below getBuildingCount(). There is no separate code for
        // the count limit.
        int result = (-1);

        TownObject profile = GameData.getUserInfo();

        AreaEntry entry = GameTables.findByIndex(side);

        int enemyItems = GameData.getBuildingCount();
        int myItems = GameData.countItemsOfType(side);

        if (entry != null) {
            // A requirement of 0 or less disables that check. Income is tested before capacity, so
            // 4 wins over 5 when both fall short.
            if (entry.requiredIncome > 0 && profile.income < entry.requiredIncome) {
                result = 4;
            } else if (entry.requiredCapacity > 0 && profile.capacity < entry.requiredCapacity) {
                result = 5;
            } else if (myItems < enemyItems) {
                result = 0;
            }
        }

        return result;
    }

    /**
     * アイテムの購入可否を確認する。
     *
     * @param stageName ステージ名
     * @param itemName  アイテム名
     * @return 状態のコード
     */
    public static int checkItemRequirement(String stageName, String itemName) {
        int result = 0;

        TownObject profile = GameData.getUserInfo();

        Worksite activity = GameData.findActivityByKey(stageName);

        MasterData masterData;
        // A non-null activity that is not MasterData is treated as missing, and the method returns
        // -1.
        if (activity != null && activity instanceof MasterData) {
            masterData = (MasterData) activity;
        } else {
            masterData = null;
        }

        EntryRecord catalogItem;
        if (masterData != null) {
            catalogItem = masterData.findGroupItem(itemName);
        } else {
            catalogItem = null;
        }

        if (catalogItem == null) {
            result = -1;
        } else if (catalogItem.start > 0 && profile.income < catalogItem.start) {
            result = 4;
        } else if (catalogItem.end > 0 && profile.capacity < catalogItem.end) {
            result = 5;
        }

        return result;
    }

    /**
     * インスタンスを生成する。
     *
     * @param context コンテキスト
     * @return シーンスクリーン
     */
    public static SceneScreen create(Context context) {
        SceneScreen result = new SceneScreen(context);

        return result;
    }

    /**
     * 種別 3 の報酬があるかどうかを確認する。
     *
     * @param itemName アイテム名
     * @return 状態のコード
     */
    public static int checkProviderPresent(String itemName) {
        int result = 0;

        int ticketCount = GameData.getRewardsByType(3).length;

        // Only whether a type-3 reward exists is checked; an empty array gives 11.
        if (ticketCount <= 0) {
            result = 11;
        }

        return result;
    }

    /**
     * 現在のステージにおける繋がり先の条件を確認する。
     *
     * @param linkId 繋がり先の地点番号
     * @param mode   繋がり指定
     * @return 状態のコード
     */
    public static int checkUpgradeRequirement(int linkId, int mode) {
        int result = 0;

        TownObject user = GameData.getUserInfo();

        final int stage = GameData.getCurrentStageLevel();

        // The link is looked up for the current stage level, so the same linkId can give different
        // results on different stages.
        BuildingEntry2 link = GameTables.findLink(stage, linkId);

        if (link == null) {
            result = -1;
        } else if (mode != 1 && link.requiredLevel > user.level) {
            result = 3;
        } else if (mode == 0 && link.requiredIncome > user.income) {
            result = 4;
        } else if (mode == 1 && link.requiredCapacity > user.capacity) {
            result = 5;
        }

        return result;
    }

    /**
     * カテゴリ 3 の未使用数に応じたコストを確認する。
     *
     * @param difficulty 難易度
     * @param mode       ステージモード
     * @return 判定結果コード
     */
    public static int checkTrainRequirement(int difficulty, int mode) {
        int result = 5;

        TownObject profile = GameData.getUserInfo();

        CropInfo stage = GameTables.getLevel(difficulty);

        BuildingInstance[] fields = GameData.getItemsByCategory(3);

        int freeFields = 0;

        int costGold = GameData.getRewardCount(10);

        int costCoin = 0;
        int costEnergy = 0;
        int costPeople = 0;

        if (stage == null) {
            result = -1;
        } else {
            // Only category-3 items with a negative level count as free. With incomeCost 100,
            // capacityCost 2 and 3 free fields, the cost is 300 income and 6 capacity, plus 1
            // capacity when mode is 2. With no free fields only the mode surcharge remains.
            for (int index = 0; index < fields.length; index++) {
                if (fields[index].level < 0) {
                    freeFields++;
                }
            }

            costCoin = stage.incomeCost * freeFields;
            costPeople = stage.capacityCost * freeFields;

            if (mode == 2) {
                costPeople += 1;
            }
            if (mode == 3) {
                costEnergy = 5;
            }

            // Checks run in a fixed order: level (3), income (4), capacity (5), then the type-10
            // reward (23). The first failure decides the result.
            if (stage.requiredLevel > profile.level) {
                result = 3;
            } else if (costCoin > profile.income) {
                result = 4;
            } else if (costPeople > profile.capacity) {
                result = 5;
            } else if (costEnergy > costGold) {
                result = 23;
            } else {
                result = 0;
            }
        }

        return result;
    }

    /**
     * 回数に応じたエントリーコストを確認する。
     *
     * @param battle 回数
     * @param mode   モード
     * @return 判定結果コード
     */
    public static int checkRecruitCost(int battle, int mode) {
        int result = 0;

        TownObject profile = GameData.getUserInfo();

        int costGold = GameData.getRewardCount(10);

        int costCoin = 0;
        int costPeople = 0;

        if (mode == 3) {
            costCoin = 5;
        } else if (mode == 2) {
            costPeople = 1;
        }
        // The per-count cost scales linearly. With mode 3 and a count of 4 the cost is 20 of
        // reward type 10. A count of 0 or less makes every cost 0 or negative, so the check
        // passes. int multiplication wraps for counts above about 429 million.
        costPeople *= battle;
        costCoin *= battle;

        if (costPeople > profile.capacity) {
            result = 5;
        } else if (costCoin > costGold) {
            result = 23;
        }

        return result;
    }

    /**
     * 回数に応じたコストを確認する。
     *
     * @param area 回数
     * @param mode モード
     * @return 判定結果コード
     */
    public static int checkDefenseCost(int area, int mode) {
        int result = 0;

        TownObject profile = GameData.getUserInfo();

        int costGold = GameData.getRewardCount(10);

        int costCoin = 0;
        int costPeople = 0;

        if (mode == 3) {
            costCoin = 5;
        } else if (mode == 2) {
            costPeople = 1;
        }
        // Same rule as checkRecruitCost: mode 3 costs 5 of the type-10 reward per count, and mode
        // 2 costs 1 capacity per count.
        costPeople *= area;
        costCoin *= area;

        if (costPeople > profile.capacity) {
            result = 5;
        } else if (costCoin > costGold) {
            result = 23;
        }

        return result;
    }

    /**
     * 回数に応じたコストを確認する。
     *
     * @param area 回数
     * @param mode モード
     * @return 判定結果コード
     */
    public static int checkAttackCost(int area, int mode) {
        int result = 0;

        TownObject profile = GameData.getUserInfo();

        int costGold = GameData.getRewardCount(10);

        int costCoin = 0;
        int costPeople = 0;

        if (mode == 3) {
            costCoin = 5;
        } else if (mode == 2) {
            costPeople = 1;
        }
        // Same rule as checkRecruitCost: mode 3 costs 5 of the type-10 reward per count, and mode
        // 2 costs 1 capacity per count.
        costPeople *= area;
        costCoin *= area;

        if (costPeople > profile.capacity) {
            result = 5;
        } else if (costCoin > costGold) {
            result = 23;
        }

        return result;
    }

    /**
     * カテゴリ 8 の未使用数に応じたコストと、カテゴリ 7 のときは必要な資源数を確認する。
     *
     * @param difficulty 難易度
     * @param mode       ステージモード
     * @return 判定結果コード
     */
    public static int checkBuildRequirement(int difficulty, int mode) {
        // The starting 5 is always overwritten: -1 when the level row is missing, otherwise one of
        // 3, 4, 5, 23, 15, 16, 19 or 0.
        int result = 5;

        TownObject profile = GameData.getUserInfo();

        CropInfo stage = GameTables.getLevel(difficulty);

        BuildingInstance[] fields = GameData.getItemsByCategory(8);

        int freeFields = 0;

        int costGold = GameData.getRewardCount(10);

        int costCoin = 0;
        int costEnergy = 0;
        int costPeople = 0;
        int costResource = 0;

        if (stage == null) {
            result = -1;
        } else {
            for (int index = 0; index < fields.length; index++) {
                if (fields[index].level < 0) {
                    freeFields++;
                }
            }

            costCoin = stage.incomeCost * freeFields;
            costPeople = stage.capacityCost * freeFields;
            costResource = stage.rewardPerUnit * freeFields;

            if (mode == 2) {
                costPeople += 1;
            }
            if (mode == 3) {
                costEnergy = 5;
            }

            if (stage.requiredLevel > profile.level) {
                result = 3;
            } else if (costCoin > profile.income) {
                result = 4;
            } else if (costPeople > profile.capacity) {
                result = 5;
            } else if (costEnergy > costGold) {
                result = 23;
            } else {
                // The resource check for category 7 runs only after level, income, capacity and
                // the type-10 reward have all passed. Resource cost is rewardPerUnit times free
                // fields; with rewardPerUnit 10 and 3 free fields it is 30.
                if (stage.category == 7) {
                    int freeGold = GameData.getRewardCount(stage.resourceType);
                    if (costResource > freeGold) {
                        // For resource type 13 the result tells two shortfalls apart. With a cost
                        // of 30 and rewardPerUnit 10, holding 5 (less than one unit) gives 16, and
                        // holding 15 (at least one unit, but not all 30) gives 19. Every other
                        // resource type gives 15 for any shortfall.
                        if (stage.resourceType == 13) {
                            if (freeGold < stage.rewardPerUnit) {
                                result = 16;
                            } else {
                                result = 19;
                            }
                        } else {
                            result = 15;
                        }
                    } else {
                        result = 0;
                    }
                } else {
                    result = 0;
                }
            }
        }

        return result;
    }

    /**
     * 建物の新規建設の可否を確認する。
     *
     * @param buildingType 建物タイプ
     * @return 判定結果コード
     */
    public static int checkProductionRequirement(int buildingType) {
        // The starting 3 is kept both when the required level is above the player's and when a
        // category-3 building is blocked by campaign rank. This method has no separate code 8 for
        // the rank case, unlike checkSearchRequirement and checkCityRequirement.
        int result = 3;

        BuildingInfo buildingInfo = GameTables.findBuilding(buildingType);
        BuildingLevelInfo buildingSlotInfo = GameTables.findBuildingParam(buildingType, 1);

        TownObject profile = GameData.getUserInfo();

        if (buildingInfo == null) {
            result = -1;
        } else if (buildingInfo.requiredLevel <= profile.level) {
            // The cost comes from the level-1 row. costType 0 compares coinCost with income, and
            // costType 1 compares gemCost with capacity. Any other costType skips the cost check.
            if (buildingInfo.costType == 0 && buildingSlotInfo.coinCost > profile.income) {
                result = 4;
            } else if (buildingInfo.costType == 1 && buildingSlotInfo.gemCost > profile.capacity) {
                result = 5;
            } else if (buildingInfo.category != 3 || GameData.getCurrentCampaignRank() < GameData.getMasterLevelId()) {
                // A negative maxCount means no limit on the number of this building type.
                // Otherwise 9 is returned once getFacilityCount reaches maxCount.
                if (buildingInfo.maxCount < 0 || GameData.getFacilityCount(buildingType) < buildingInfo.maxCount) {
                    result = 0;
                } else {
                    result = 9;
                }
            }
        }

        return result;
    }

    /**
     * 対象ステージの条件を確認する。
     *
     * @param area ステージ
     * @return 判定結果コード
     */
    public static int checkSiteRequirement(int area) {
        int result = 0;

        CropInfo stageItem = GameTables.getLevel(area);

        TownObject profile = GameData.getUserInfo();

        if (stageItem == null) {
            result = -1;
        } else if (stageItem.requiredLevel > profile.level) {
            result = 3;
        } else if (stageItem.incomeCost > profile.income) {
            result = 4;
        } else if (stageItem.capacityCost > profile.capacity) {
            result = 5;
        }

        return result;
    }

    /**
     * scale が 1.0 を超えていないかを確認する。
     *
     * @return 判定結果
     */
    public static boolean isNotOverloaded() {
        boolean result = true;

        TownObject profile = GameData.getUserInfo();

        // A scale of exactly 1.0 still passes; only values above it return false.
        if (profile.scale > 1.0f) {
            result = false;
        }

        return result;
    }

    /**
     * 状態 3 のユニットがあるかどうかを確認する。
     *
     * @return 判定結果
     */
    public static boolean hasMarchingUnit() {
        boolean result = false;

        for (BuildingInstance unit : (List<BuildingInstance>) GameData.getItemList()) {
            // Returns true at the first unit in status 3. An empty list gives false.
            if (unit.getStatus() == 3) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * 状態 1・4 以外のユニットがあるかどうかを確認する。
     *
     * @return 判定結果
     */
    public static boolean hasBusyUnit() {
        boolean result = false;

        for (BuildingInstance unit : (List<BuildingInstance>) GameData.getItemList()) {
            // Any status other than 1 or 4 counts. An empty list gives false.
            if (unit.getStatus() != 1 && unit.getStatus() != 4) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * 現在の件数に対応するレコードのレベル条件を確認する。
     *
     * @return 判定結果
     */
    public static boolean isTimeWindowOpen() {
        boolean result = true;

        TownObject profile = GameData.getUserInfo();

        CodeEntry record = GameTables.findByCode(GameData.getBuildingCount());

        if (record == null) {
            result = false;
        } else {
            // A bound applies only when it is the single positive one of the pair. If both
            // minLevel and maxLevel are positive, or neither is, no level check runs and the
            // result is true. When only maxLevel is set, the player's level must still be at least
            // maxLevel.
            if (record.minLevel > 0 && record.maxLevel < 0 && profile.level < record.minLevel) {
                result = false;
            } else if (record.maxLevel > 0 && record.minLevel < 0 && profile.level < record.maxLevel) {
                result = false;
            }
        }

        return result;
    }

    /**
     * 上限値以内かどうかを確認する。
     *
     * @return 判定結果
     */
    public static boolean isPopulationWithinCap() {
        boolean result = true;

        TownObject user = GameData.getUserInfo();

        long playTime = GameData.getPlayTime();

        // True when expiresAt is at or before getPlayTime(), including the case where they are
        // equal.
        if (user.expiresAt <= playTime) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * ユニットの次のスロットのコストを確認する。
     *
     * @param itemId アイテムID
     * @return 判定結果コード
     */
    public static int checkUnitUpkeep(int itemId) {
        int result = 0;

        TownObject profile = GameData.getUserInfo();

        BuildingInstance unit = GameData.findItemById(itemId);

        BuildingInfo unitInfo = GameTables.findBuilding(unit.typeId);
        // The cost is read from the row for the next slot, slot + 1.
        BuildingLevelInfo unitSlotInfo = GameTables.findBuildingParam(unit.typeId, unit.slot + 1);

        // -1 means no next step: the slot has already reached maxSlots, or no row exists for slot
        // + 1. Only income is compared; capacity is not checked here.
        if (unit.slot < unitInfo.maxSlots && unitSlotInfo != null) {
            if (unitSlotInfo.coinCost > profile.income) {
                result = 4;
            }
        } else {
            result = -1;
        }

        return result;
    }

    /**
     * ユニットの配置を参照する。結果は常に 0 となる。
     *
     * @param itemId アイテムID
     * @return 判定結果コード
     */
    public static int checkUnitReady(int itemId) {
        int result = 0;

        BuildingInstance unit = GameData.findItemById(itemId);

        if (GameData.findPlacementAt(unit.typeId, unit.slot) != null) {
        }

        return result;
    }

    /**
     * 配置に対応する建物の建設可否を確認する。
     *
     * @param slotId 配置ID
     * @return 状態のコード
     */
    public static int checkSearchRequirement(int slotId) {
        int result = 0;

        CropStorageItem slot = GameData.findPlacementById(slotId);

        if (slot == null) {
            result = -1;
        } else {
            BuildingInfo unitInfo = GameTables.findBuilding(slot.buildingType);

            // Unlike checkCityRequirement, no player-level check is made here. Only the
            // campaign-rank limit (8) and the per-type count limit (9) apply.
            if (unitInfo.category == 3 && GameData.getCurrentCampaignRank() >= GameData.getMasterLevelId()) {
                result = 8;
            } else if (unitInfo.maxCount < 0 || GameData.getFacilityCount(slot.buildingType) < unitInfo.maxCount) {
                result = 0;
            } else {
                result = 9;
            }
        }

        return result;
    }

    /**
     * フィールドに対応する建物の建設可否を確認する。
     *
     * @param fieldId 配置ID
     * @return 状態のコード
     */
    public static int checkCityRequirement(int fieldId) {
        int result = 0;

        BuildingEntry gridField = GameData.findFieldById(fieldId);

        if (gridField == null) {
            result = -1;
        } else {
            BuildingInfo fieldInfo = GameTables.findBuilding(gridField.buildingType);

            TownObject profile = GameData.getUserInfo();

            // Level is checked first, so a too-low level gives 3 even when the rank or count limit
            // would also fail.
            if (fieldInfo.requiredLevel <= profile.level) {
                // A category-3 building is refused with 8 once the campaign rank reaches
                // getMasterLevelId().
                if (fieldInfo.category == 3 && GameData.getCurrentCampaignRank() >= GameData.getMasterLevelId()) {
                    result = 8;
                } else if (fieldInfo.maxCount < 0 || GameData.getFacilityCount(gridField.buildingType) < fieldInfo.maxCount) {
                    result = 0;
                } else {
                    result = 9;
                }
            } else {
                result = 3;
            }
        }

        return result;
    }

    /**
     * モード別のコストを確認する。
     *
     * @param mode モード
     * @return 判定結果コード
     */
    public static int checkCommandCost(int mode) {
        int result = 0;

        TownObject profile = GameData.getUserInfo();

        int costGold = GameData.getRewardCount(10);

        int costCoin = 0;
        int costPeople = 0;

        // A flat cost that does not scale with a count: 50 of the type-10 reward for mode 3, or 10
        // capacity for mode 2.
        if (mode == 3) {
            costCoin = 50;
        } else if (mode == 2) {
            costPeople = 10;
        }

        if (costPeople > profile.capacity) {
            result = 5;
        } else if (costCoin > costGold) {
            result = 23;
        }

        return result;
    }

    /**
     * モード別のコストを確認する。
     *
     * @param level モード
     * @return 判定結果コード
     */
    public static int checkScoutCost(int level) {
        int result = 0;

        TownObject profile = GameData.getUserInfo();

        int costGold = GameData.getRewardCount(10);

        int costCoin = 0;
        int costPeople = 0;

        // The parameter acts as a mode. 3 costs 5 of the type-10 reward and 2 costs 1 capacity;
        // any other value costs nothing and returns 0.
        if (level == 3) {
            costCoin = 5;
        } else if (level == 2) {
            costPeople = 1;
        }

        if (costPeople > profile.capacity) {
            result = 5;
        } else if (costCoin > costGold) {
            result = 23;
        }

        return result;
    }

}
