package com.jalrimex.town.scene;

import android.os.Bundle;
import android.os.Message;
import com.jalrimex.town.R;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.data.ArmyMove;
import com.jalrimex.town.data.ArmyReport;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.BuildingSync;
import com.jalrimex.town.data.BuildingSyncB;
import com.jalrimex.town.data.CellSync;
import com.jalrimex.town.data.ChatHistory;
import com.jalrimex.town.data.Cooldown;
import com.jalrimex.town.data.CraftOffer;
import com.jalrimex.town.data.Deployment;
import com.jalrimex.town.data.ExchangeOffer;
import com.jalrimex.town.data.Expedition;
import com.jalrimex.town.data.Farm;
import com.jalrimex.town.data.GachaListEntry;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.HelpSync;
import com.jalrimex.town.data.MailList;
import com.jalrimex.town.data.MapSyncB;
import com.jalrimex.town.data.MapUpdate;
import com.jalrimex.town.data.MasterBundle;
import com.jalrimex.town.data.Mission;
import com.jalrimex.town.data.Ping;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.Region;
import com.jalrimex.town.data.Register;
import com.jalrimex.town.data.RepairOffer;
import com.jalrimex.town.data.Report;
import com.jalrimex.town.data.ResourceList;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.Researching;
import com.jalrimex.town.data.Salvage;
import com.jalrimex.town.data.Scores;
import com.jalrimex.town.data.SceneRequest;
import com.jalrimex.town.data.Summary;
import com.jalrimex.town.data.SyncDataB;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Upgrade;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.dialog.BuildingDetailDialog;
import com.jalrimex.town.dialog.BuildingSellDialog;
import com.jalrimex.town.dialog.BuildingStatusDialog;
import com.jalrimex.town.dialog.BuildingUpgradeDialog;
import com.jalrimex.town.dialog.GachaTicketConfirmDialog;
import com.jalrimex.town.dialog.PremiumQuickDialog;
import com.jalrimex.town.dialog.ProfileDialog;
import com.jalrimex.town.dialog.ProfileNameDialog;
import com.jalrimex.town.dialog.ProgressDialogController;
import com.jalrimex.town.dialog.RewardDialog2;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.field.MainMenuLayer;
import com.jalrimex.town.story.StoryManager;
import engine.core.app.Engine;
import java.util.Iterator;
import java.util.List;

/**
 * Drives the town scene as numbered steps: on a step's first pass a method sends a request or
 * opens a dialog, and on later passes it polls replies and picks the next step. The fields carry
 * parsed replies and selections from one step to the next.
 */
public class GameScene extends BaseDialogScene {
    public MainMenuLayer mapScene;
    public FieldLayer mapView;
    public int selectedIndex = -1;
    public int buildingId = -1;
    public int pendingIndex = -1;
    public int itemId2 = -1;
    public int payTime = 0;
    public String eventId = null;
    public long lastUpdate = 0;
    public List savedBuildings = null;
    public Profile errorInfo = null;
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
    public Salvage cropResult = null;
    public Register cancelData = null;
    public Report database = null;
    public ChatHistory chatHistory = null;
    public Upgrade upgrade = null;
    public Summary summary = null;
    public Deployment deployment = null;
    public ArmyReport armyReport = null;
    public MailList mailList = null;
    public Expedition expedition = null;
    public Researching researching = null;
    public ArmyMove armyMove = null;
    public BuildingSyncB bonusData = null;
    public Scores collectResult = null;
    public Ping pendingReward = null;
    public Cooldown friendListData = null;
    public Mission missionData = null;
    public SyncDataB fbShareBundle = null;
    /**
     * Applies a BuildingSyncB reply held in bonusData. savedBuildings must be non-null on entry,
     * because it is cleared and then released here.
     */
    protected void applyBuildingSync() {
        BuildingSyncB gameData = this.bonusData;
        
        // All parts go into GameData before the map is redrawn, so the redraw and the effect below
        // read the updated state.
        GameData.apply(gameData);
        for (int lv = 0; lv < gameData.quests.length; ++lv) {
            GameData.apply(gameData.quests[lv]);
        }
        
        for (int lv = 0; lv < gameData.buildings.length; ++lv) {
            GameData.apply(gameData.buildings[lv]);
        }
        
        for (int lv = 0; lv < gameData.items.length; ++lv) {
            GameData.apply(gameData.items[lv]);
        }

        for (int lv = 0; lv < gameData.awards.length; ++lv) {
            GameData.apply(gameData.awards[lv]);
        }
        
        for (int lv = 0; lv < gameData.bonuses.length; ++lv) {
            GameData.apply(gameData.bonuses[lv]);
        }
        
        this.savedBuildings.clear();
        this.savedBuildings = null;
        this.mapView.redrawBuildings();
        this.mapView.refreshEventCharacters();

        // Sums the negated offsets and amounts of every item. For example, two items with dx -1
        // and -3, dy 0 and 2, and amounts 4 and 6 give tx 4, ty -2 and amount 10.
        int tx = 0;
        int ty = 0;
        int amount = 0;
        for (int lv = 0; lv < gameData.items.length; ++lv) {
            tx += -(int) gameData.items[lv].dx;
            ty += -(int) gameData.items[lv].dy;
            amount += (int) gameData.items[lv].amount;
        }
        
        // More than one item shows one combined effect. Otherwise items[0] is read, so the reply
        // must hold at least one item. A single item uses its x offset when that is non-zero, else
        // its y offset.
        if( 1 < gameData.items.length ){
        	this.mapView.showCollectEffect(tx, ty, amount);
        }else{
            if( tx != 0 )
            	this.mapView.setTileAndFrame(
            			tx, amount, GameData.findItemById(gameData.items[0].itemId));
            else
            	this.mapView.setTileAndFrame(
            			ty, amount, GameData.findItemById(gameData.items[0].itemId));
        }

        this.mapView.resetFieldSelection();
        // Returns to whichever step was stored as the pending target before this sync began.
        this.setNextScene(this.getPendingTarget());
    }

    protected void submitBuildingPlan() {
        if (isSceneNew()) {
            int n = this.getExtra1();
            int n2 = this.getPendingTarget();
            // Shows the error for the code in extra1. The listener gets the same code and return
            // target.
            this.showErrorDialog(n, n2, new SaveAndCloseListener(this, n, n2));
        }
    }

    protected void showBuildingDetail() {
        if (isSceneNew()) {
            BuildingDetailDialog buildingDetailDialog = BuildingDetailDialog.getInstance();
            Bundle bundle = buildingDetailDialog.getArgs();
            GachaListEntry gachaListEntry = GameData.findSellerById(this.selectedIndex);
            // A seller with no building (null, or a negative id) skips the dialog and returns
            // straight to the pending target.
            if (gachaListEntry != null && 0 <= gachaListEntry.buildingId) {
                bundle.putInt("building_id", gachaListEntry.buildingId);
                bundle.putInt("button", 1);
                bundle.putInt("type", 3);
                buildingDetailDialog.setListener(new RetryOrDefaultListener(this));
                Engine.getSceneManager().flush();
                this.sendCode(227);
                return;
            }
            this.setNextScene(this.getPendingTarget());
        }
    }

    protected void handleBlockedItem() {
        if (isSceneNew()) {
            int n = getFacilityBlockCode(this.selectedIndex);
            // A non-zero block code goes to step 41 with that code carried in extra1. The purchase
            // dialog opens only when the code is zero.
            if( n != 0){
                this.setExtra1(n);
                this.setNextScene(41);
            }else{
                GachaTicketConfirmDialog gachaTicketConfirmDialog = GachaTicketConfirmDialog.getInstance();
                Bundle bundle = gachaTicketConfirmDialog.getArgs();
                bundle.putInt("index", this.selectedIndex);
                gachaTicketConfirmDialog.setListener(new ShopPurchaseOption(this));
                Engine.getSceneManager().flush();
                this.sendCode(221);
            }
        }
    }

    /**
     * The first pass sends the bonus request and opens a progress dialog. Later passes handle the
     * reply.
     */
    protected void requestBonus() {
        if (!isSceneNew()) {
            Message message = this.pollMessage();
            while (message != null) {
                Message message2 = this.pollBackMessage();
                Bundle bundle = message2.getData();
                switch (message2.what) {
                    // 1000 is a finished reply. An unparseable success becomes code -1, and a
                    // server error becomes the code resolved from its error name. 1001 becomes
                    // code -3.
                    case 1000: {
                        boolean bl = bundle.getBoolean("result");
                        String string2 = bundle.getString("error");
                        String string3 = bundle.getString("data");
                        if (bl) {
                            this.missionData = ResponseParser.parseRewardPresent(string3);
                            if (this.missionData != null) {
                                this.setNextScene(40);
                            } else {
                                this.setNextScene(41);
                                this.setExtra1(-1);
                            }
                        } else {
                            this.errorInfo = ResponseParser.parseErrorData(string3);
                            this.setNextScene(41);
                            this.setExtra1(this.resolveName(string2));
                        }
                        // Sent for every outcome, pairing the sendCode(1) issued with the progress
                        // dialog.
                        this.sendCode(2);
                        break;
                    }
                    case 1001: {
                        this.setNextScene(41);
                        this.setExtra1(-3);
                        this.sendCode(2);
                        break;
                    }
                }
                message = this.pollMessage();
            }
            return;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("user_id", PreferenceHelper.getString(this.getContext(), "user_id", ""));
            bundle.putString("session_id", PreferenceHelper.getString(this.getContext(), "session_id", ""));
            bundle.putString("session_key", PreferenceHelper.getString(this.getContext(), "session_key", ""));
            bundle.putInt("bonus_index", this.selectedIndex);
            this.sendBundle(2137, bundle);
            ProgressDialogController progressDialogController = ProgressDialogController.getInstance();
            progressDialogController.setTitle((String) null);
            progressDialogController.setMessageId(R.string.text_progress_wait);
            // The wait cannot be cancelled, so the step only moves on through a 1000 or 1001
            // reply.
            progressDialogController.setCancelable(false);
            this.sendCode(1);
            return;
        }
    }

    protected void showMissionDialog() {
        if (isSceneNew()) {
            Mission gameData = this.missionData;
            // The mission reply is applied in full before the dialog opens.
            GameData.apply(gameData);
            for (int lv = 0; lv < gameData.groups.length; ++lv) {
                GameData.apply(gameData.groups[lv]);
            }
            
            for (int lv = 0; lv < gameData.rewards.length; ++lv) {
                GameData.apply(gameData.rewards[lv]);
            }

            for (int lv = 0; lv < gameData.extras.length; ++lv) {
                GameData.apply(gameData.extras[lv]);
            }
            RewardDialog2 rewardDialog2 = RewardDialog2.getInstance();
            rewardDialog2.setTitleId(R.string.text_windowname_52);
            rewardDialog2.setMessageId(R.string.text_window_138);
            // Only the first group is shown as the reward. With no groups the dialog opens without
            // one.
            if (0 < gameData.groups.length) {
            	rewardDialog2.setReward(gameData.groups[0]);
            }
            rewardDialog2.setListener(new RefreshOptionB(this));
            Engine.getSceneManager().flush();
            this.sendCode(207);
            return;
        }
    }

    protected void refreshCurrentWindow() {
        if (isSceneNew()) {
            int n = this.getExtra1();
            int n2 = this.getPendingTarget();
            this.showErrorDialog(n, n2, null);
        }
    }

    /**
     * The first pass starts placement mode for the chosen seller's building. Later passes react to
     * the map's messages.
     */
    protected void processActionMessages() {
        if (isSceneNew()) {
            TownObject townObject = GameData.getUserInfo();
            GachaListEntry gachaListEntry = GameData.findSellerById(this.selectedIndex);
            // If the player backs out, the flow returns to step 6.
            this.setPendingTarget(6);
            // Assumes the seller exists, because buildingId is read without a null check.
            this.buildingId = gachaListEntry.buildingId;
            this.lastUpdate = townObject.lastUpdate;
            this.mapView.setChoiceType(this.buildingId);
            this.mapScene.setState(7);
            this.mapView.setState(7);
            return;
        } else {
            Message message = this.pollMessage();
            while (message != null) {
                switch (this.pollBackMessage().what) {
                    case 1: {
                        // When buildings are still pending on the map, step 43 runs first and then
                        // continues to 24. With none pending it goes to 24 directly.
                        if (0 != this.mapView.getBuildingDataSnapshot().length) {
                            this.setNextScene(43);
                            this.setPendingTarget(24);
                        } else {
                            this.setNextScene(24);
                        }
                        break;
                    }
                    case 11: 
                    case 2001: {
                        // Same choice as above, but the flow returns to step 6.
                        if (0 != this.mapView.getBuildingDataSnapshot().length) {
                            this.setNextScene(43);
                            this.setPendingTarget(6);
                        } else {
                            this.setNextScene(6);
                        }
                        break;
                    }
                    case 10: {
                        BuildingInstance[] arrbuildingInstance = this.mapView.getBuildingDataSnapshot();
                        BuildingInfo buildingInfo = GameTables.findBuilding(this.buildingId);
                        GachaListEntry gachaListEntry = GameData.findSellerById(this.selectedIndex);
                        TownObject townObject = GameData.getUserInfo();
                        if (0 != arrbuildingInstance.length) {
                            // Adds the newest pending building, which is the last entry of the
                            // snapshot.
                            this.mapView.addBuilding(arrbuildingInstance[-1 + arrbuildingInstance.length]);
                        }
                        // The two negations cancel, so the net effect is to subtract the cost
                        // once. For example, 500 with a cost of 120 leaves 380.
                        townObject.lastUpdate = -(townObject.lastUpdate = -(townObject.lastUpdate -= gachaListEntry.cost));
                        // Each of these checks ends placement through step 43 and leaves the
                        // others' results unchanged. Pending buildings count toward each limit.
                        if (3 == buildingInfo.type && GameData.getCurrentCampaignRank() + arrbuildingInstance.length >= GameData.getMasterLevelId()) {
                            this.setNextScene(43);
                        }
                        // A negative limit means the count check is skipped. For example, with a
                        // limit of 5, 3 existing plus 2 pending reaches it.
                        if (0 <= buildingInfo.limit) {
                            int n = GameData.getFacilityCount(this.buildingId);
                            if (buildingInfo.limit <= n + arrbuildingInstance.length) {
                                this.setNextScene(43);
                            }
                        }
                        // Also stops once the seller becomes blocked after this purchase.
                        if (0 != getFacilityBlockCode(this.selectedIndex)) {
                            this.setNextScene(43);
                        }
                        break;
                    }
                }
                message = this.pollMessage();
            }
        }
    }

    /**
     * Sends every pending building in a single request. The three arrays are parallel by index.
     */
    protected void requestDemolish() {
        if (isSceneNew()) {
            BuildingInstance[] arrbuildingInstance = this.mapView.getBuildingDataSnapshot();
            Bundle bundle = new Bundle();
            int[] arrn = new int[arrbuildingInstance.length];
            int[] arrn2 = new int[arrbuildingInstance.length];
            int[] arrn3 = new int[arrbuildingInstance.length];
            for (int n = 0; n < arrbuildingInstance.length; ++n) {
                arrn[n] = arrbuildingInstance[n].posX;
                arrn2[n] = arrbuildingInstance[n].posY;
                // The same bonus index is repeated for each position. An empty snapshot sends
                // empty arrays.
                arrn3[n] = this.selectedIndex;
            }
            bundle.putString("user_id", PreferenceHelper.getString(this.getContext(), "user_id", ""));
            bundle.putString("session_id", PreferenceHelper.getString(this.getContext(), "session_id", ""));
            bundle.putString("session_key", PreferenceHelper.getString(this.getContext(), "session_key", ""));
            bundle.putInt("map_id", GameData.getCurrentSlot());
            bundle.putIntArray("pos_x", arrn);
            bundle.putIntArray("pos_y", arrn2);
            bundle.putIntArray("bonus_index", arrn3);
            sendBundle(2138, bundle);
            return;
        }
        Message message = this.pollMessage();
        while (message != null) {
            Message message2 = this.pollBackMessage();
            Bundle bundle = message2.getData();
            switch (message2.what) {
                case 1000: {
                    boolean bl = bundle.getBoolean("result");
                    String string2 = bundle.getString("error");
                    String string3 = bundle.getString("data");
                    if (bl) {
                        this.fbShareBundle = ResponseParser.parseBuildingCountConsume(string3);
                        if (this.fbShareBundle != null) {
                            this.setNextScene(44);
                        } else {
                            this.setNextScene(45);
                            this.setExtra1(-1);
                        }
                    } else {
                        this.errorInfo = ResponseParser.parseErrorData(string3);
                        this.setNextScene(45);
                        this.setExtra1(this.resolveName(string2));
                    }
                    break;
                }
                // Unlike requestBonus, no sendCode follows in either case.
                case 1001: {
                    this.setNextScene(45);
                    this.setExtra1(-3);
                }
            }
            message = this.pollMessage();
        }
    }
    /**
     * Applies the reply from requestDemolish. savedBuildings is left as it is. items must be
     * non-empty, because items[0] is read when there is only one.
     */
    protected void applyShareBundle() {
        SyncDataB syncDataBFacilityCount = this.fbShareBundle;
        GameData.apply(syncDataBFacilityCount);
        for (int n = 0; n < syncDataBFacilityCount.quests.length; ++n) {
            GameData.apply(syncDataBFacilityCount.quests[n]);
        }
        for (int n = 0; n < syncDataBFacilityCount.buildings.length; ++n) {
            GameData.apply(syncDataBFacilityCount.buildings[n]);
        }
        for (int n = 0; n < syncDataBFacilityCount.items.length; ++n) {
            GameData.apply(syncDataBFacilityCount.items[n]);
        }
        this.mapView.redrawBuildings();
        this.mapView.refreshEventCharacters();
        int n = 0;
        int n2 = 0;
        int n3 = 0;
        // Same offset sums as in applyBuildingSync. For example, one item with dx -2, dy 0 and
        // amount 5 gives tile 2 and amount 5.
        for (int n4 = 0; n4 < syncDataBFacilityCount.items.length; ++n4) {
            n += -(int) syncDataBFacilityCount.items[n4].dx;
            n2 += -(int) syncDataBFacilityCount.items[n4].dy;
            n3 += (int) syncDataBFacilityCount.items[n4].amount;
        }
        if (1 < syncDataBFacilityCount.items.length) {
            this.mapView.showCollectEffect(n, n2, n3);
        } else if (0 != n) {
            this.mapView.setTileAndFrame(n, n3, GameData.findItemById(syncDataBFacilityCount.items[0].itemId));
        } else {
            this.mapView.setTileAndFrame(n2, n3, GameData.findItemById(syncDataBFacilityCount.items[0].itemId));
        }
        this.mapView.resetFieldSelection();
        this.setNextScene(this.getPendingTarget());
    }

    protected void submitSellList() {
        if (isSceneNew()) {
            int n = this.getExtra1();
            int n2 = this.getPendingTarget();
            this.showErrorDialog(n, n2, new ParamDialogOption(this, n, n2));
        }
    }

    protected void showBuildingStatus() {
        if (isSceneNew()) {
            // A building that no longer exists sends the flow back to step 6 without a dialog.
            BuildingInstance buildingInstance = GameData.findItemById(this.selectedIndex);
            if (null == buildingInstance) {
                this.setNextScene(6);
            } else {
                // The dialog returns to the step that opened it.
                this.setPendingTarget(this.getPreviousSceneId());
                BuildingStatusDialog buildingStatusDialog = BuildingStatusDialog.getInstance();
                Bundle bundle = buildingStatusDialog.getArgs();
                bundle.putInt("index", this.selectedIndex);
                buildingStatusDialog.setListener(new MenuChoiceOption(this));
                Engine.getSceneManager().flush();
                this.sendCode(21);
            }
        }
    }

    protected void showUpgradeDialog() {
        if (isSceneNew()) {
            BuildingUpgradeDialog buildingUpgradeDialog = BuildingUpgradeDialog.getInstance();
            Bundle bundle = buildingUpgradeDialog.getArgs();
            bundle.putInt("index", this.selectedIndex);
            buildingUpgradeDialog.setListener(new QuantityPurchaseListener(this));
            Engine.getSceneManager().flush();
            this.sendCode(23);
        }
    }

    protected void requestCatalog() {
        if (!isSceneNew()) {
            Message message = this.pollMessage();
            while (message != null) {
                Message message2 = this.pollBackMessage();
                Bundle bundle = message2.getData();
                switch (message2.what) {
                    case 1000: {
                        boolean bl = bundle.getBoolean("result");
                        String string2 = bundle.getString("error");
                        String string3 = bundle.getString("data");
                        if (bl) {
                            this.catalog = ResponseParser.parseMapSyncB(string3);
                            if (this.catalog != null) {
                                this.setNextScene(49);
                            } else {
                                this.setNextScene(50);
                                this.setExtra1(-1);
                            }
                        } else {
                            this.errorInfo = ResponseParser.parseErrorData(string3);
                            this.setNextScene(50);
                            this.setExtra1(this.resolveName(string2));
                        }
                        break;
                    }
                    case 1001: {
                        this.setNextScene(50);
                        this.setExtra1(-3);
                    }
                }
                message = this.pollMessage();
            }
            return;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("user_id", PreferenceHelper.getString(this.getContext(), "user_id", ""));
            bundle.putString("session_id", PreferenceHelper.getString(this.getContext(), "session_id", ""));
            bundle.putString("session_key", PreferenceHelper.getString(this.getContext(), "session_key", ""));
            bundle.putInt("index", this.selectedIndex);
            // Marks the building as having a request in progress. applyCatalog clears the mark on
            // success, and clearBuildingFlags clears it on failure. The building must exist.
            GameData.findItemById(this.selectedIndex).dirty = true;
            this.sendBundle(2010, bundle);
            return;
        }
    }

    protected void applyCatalog() {
        MapSyncB mapSyncB = this.catalog;
        
        GameData.apply(mapSyncB);
        for (int i = 0; i < mapSyncB.quests.length; ++i) {
            GameData.apply(mapSyncB.quests[i]);
            // Each returned quest id must resolve to a building, because its flag is cleared
            // without a null check.
            GameData.findItemById(mapSyncB.quests[i].id).dirty = false;
        }
        for (int i = 0; i < mapSyncB.items.length; ++i) {
            GameData.apply(mapSyncB.items[i]);
            // Clears the field flag for each returned item.
            this.mapView.setFieldFlag(mapSyncB.items[i], false);
        }

        this.setNextScene(6);
    }

    /**
     * Clears the in-progress flag on every building, on every pass, before the error dialog is
     * first shown. This ensures no building is left marked after a failed request.
     */
    protected void clearBuildingFlags() {
        Iterator iter = GameData.getItemList().iterator();
        while (iter.hasNext()) {
            BuildingInstance buildingInstance = (BuildingInstance)iter.next();
            buildingInstance.dirty = false;
        }
        if (this.isSceneNew()) {
            int n = this.getExtra1();
            int n2 = this.getPendingTarget();
            this.showErrorDialog(n, n2, null);
        }
    }

    protected void showSellDialog() {
        if (isSceneNew()) {
            BuildingSellDialog buildingSellDialog = BuildingSellDialog.getInstance();
            Bundle bundle = buildingSellDialog.getArgs();
            bundle.putInt("index", this.selectedIndex);
            buildingSellDialog.setListener(new ItemUseListener(this));
            Engine.getSceneManager().flush();
            this.sendCode(25);
            return;
        }
    }

    protected void requestBuildingSync() {
        if (!isSceneNew()) {
            Message message = this.pollMessage();
            while (message != null) {
                Message message2 = this.pollBackMessage();
                Bundle bundle = message2.getData();
                switch (message2.what) {
                    case 1000: {
                        boolean bl = bundle.getBoolean("result");
                        String string2 = bundle.getString("error");
                        String string3 = bundle.getString("data");
                        if (bl) {
                            this.buildingSync = ResponseParser.parseBuildingSync(string3);
                            if (this.buildingSync != null) {
                                this.setNextScene(53);
                            } else {
                                this.setNextScene(54);
                                this.setExtra1(-1);
                            }
                        } else {
                            this.errorInfo = ResponseParser.parseErrorData(string3);
                            this.setNextScene(54);
                            this.setExtra1(this.resolveName(string2));
                        }
                        break;
                    }
                    case 1001: {
                        this.setNextScene(54);
                        this.setExtra1(-3);
                    }
                }
                message = this.pollMessage();
            }
            return;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("user_id", PreferenceHelper.getString(this.getContext(), "user_id", ""));
            bundle.putString("session_id", PreferenceHelper.getString(this.getContext(), "session_id", ""));
            bundle.putString("session_key", PreferenceHelper.getString(this.getContext(), "session_key", ""));
            // The index goes as a one-element array, unlike the single int that requestCatalog
            // sends.
            bundle.putIntArray("index", new int[]{selectedIndex});
            // Cleared again by clearBuildingFlags when the request fails.
            GameData.findItemById(this.selectedIndex).dirty = true;
            this.sendBundle(2011, bundle);
            return;
        }
    }

    @Override
    public void onExit() {
        DebugLog.debug("GameScene", "onExit()");
        // The base class exits first, and only then is the StoryManager instance destroyed.
        super.onExit();
        StoryManager.destroyInstance();
    }

    
    /**
     * Returns true only when the request is a bonus receipt for an active tag. In that case the
     * event id is kept and the flow moves to step 680. action must be non-null.
     */
    protected boolean checkCropEventResult(SceneRequest sceneRequest) {
        boolean bl = false;
        DebugLog.info("GameScene", "checkCropEventResultFlagData(" + sceneRequest.tag + ", " + sceneRequest.index + ", " + sceneRequest.action + ", " + sceneRequest.eventId + ", " + sceneRequest.extra1 + ", " + sceneRequest.extra2 + ", " + sceneRequest.extra3 + ")");
        if (GameData.isTagActive(sceneRequest.tag) && sceneRequest.action.equals("receive_bonus")) {
            this.eventId = sceneRequest.eventId;
            this.setNextScene(680);
            bl = true;
        }
        return bl;
    }

    protected void showPremiumQuick() {
        if (isSceneNew()) {
            PremiumQuickDialog premiumQuickDialog = PremiumQuickDialog.getInstance();
            Bundle bundle = premiumQuickDialog.getArgs();
            BuildingInstance buildingInstance = GameData.findItemById(this.selectedIndex);
            long l = GameData.getPlayTime();
            // Assumes the building exists. A building that is already done gives a negative
            // remainder, which still shows as one hour.
            long remaining = buildingInstance.doneTime - l;
            // Remaining time in whole hours, rounded up and at least one.
            int n = (int) (remaining < 3600L ? 1L : (remaining + 3599L) / 3600L);
            bundle.putLong("ticket_use", 5);
            bundle.putLong("coin_use", 1);
            // The picker covers 1 through n hours and starts at the maximum. For example, 7300
            // seconds left gives (7300+3599)/3600 = 3.
            bundle.putInt("time", n);
            bundle.putInt("time_min", 1);
            bundle.putInt("time_max", n);
            premiumQuickDialog.setListener(new TimeChoiceListener2(this));
            Engine.getSceneManager().flush();
            this.sendCode(43);
            return;
        }
    }

    protected void requestBuildingTime() {
        if (!isSceneNew()) {
            Message message = this.pollMessage();
            while (message != null) {
                Message message2 = this.pollBackMessage();
                Bundle bundle = message2.getData();
                switch (message2.what) {
                    case 1000: {
                        boolean bl = bundle.getBoolean("result");
                        String string2 = bundle.getString("error");
                        String string3 = bundle.getString("data");
                        if (bl) {
                            this.cropResult = ResponseParser.parseSalvage(string3);
                            if (this.cropResult != null) {
                                this.setNextScene(107);
                            } else {
                                this.setNextScene(108);
                                this.setExtra1(-1);
                            }
                        } else {
                            this.errorInfo = ResponseParser.parseErrorData(string3);
                            this.setNextScene(108);
                            this.setExtra1(this.resolveName(string2));
                        }
                        break;
                    }
                    case 1001: {
                        this.setNextScene(108);
                        this.setExtra1(-3);
                    }
                }
                message = this.pollMessage();
            }
            return;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("user_id", PreferenceHelper.getString(this.getContext(), "user_id", ""));
            bundle.putString("session_id", PreferenceHelper.getString(this.getContext(), "session_id", ""));
            bundle.putString("session_key", PreferenceHelper.getString(this.getContext(), "session_key", ""));
            bundle.putInt("index", this.selectedIndex);
            // payTime is the amount chosen in the quick dialog, sent as given.
            bundle.putInt("time", this.payTime);
            GameData.findItemById(this.selectedIndex).dirty = true;
            this.sendBundle(2094, bundle);
            return;
        }
    }

    protected void applySalvage() {
        Salvage salvage = this.cropResult;
        GameData.apply(salvage);
        for (int n = 0; n < salvage.items.length; ++n) {
            GameData.apply(salvage.items[n]);
            // Each returned building loses its in-progress mark and is redrawn on the map. The id
            // must resolve.
            GameData.findItemById(salvage.items[n].id).dirty = false;
            this.mapView.refreshBuilding(salvage.items[n].id);
        }
        for (int n = 0; n < salvage.buildings.length; ++n) {
            GameData.apply(salvage.buildings[n]);
        }
        this.setNextScene(6);
    }

    /**
     * Clears in-progress marks after a failed time purchase, on every pass, in the same way as
     * clearBuildingFlags.
     */
    protected void clearBuildingFlagsB() {
        Iterator iter = GameData.getItemList().iterator();
        while (iter.hasNext()) {
            BuildingInstance buildingInstance = (BuildingInstance)iter.next();
            buildingInstance.dirty = false;
        }
        if (this.isSceneNew()) {
            int n = this.getExtra1();
            int n2 = this.getPendingTarget();
            this.showErrorDialog(n, n2, null);
        }
    }


    protected void showProfileDialog() {
        if (isSceneNew()) {
            ProfileDialog profileDialog = ProfileDialog.getInstance();
            profileDialog.setListener(new GestureListener2(this));
            Engine.getSceneManager().flush();
            this.sendCode(49);
            return;
        }
    }

    protected void showProfileNameDialog() {
        if (isSceneNew()) {
            ProfileNameDialog profileNameDialog = ProfileNameDialog.getInstance();
            Bundle bundle = profileNameDialog.getArgs();
            TownObject townObject = GameData.getUserInfo();
            // Prefills the dialog with the current tag.
            bundle.putString("name", townObject.tag);
            profileNameDialog.setListener(new TwoWayChoiceListener(this));
            Engine.getSceneManager().flush();
            this.sendCode(51);
            return;
        }
    }

    protected void requestProfileName() {
        if (!isSceneNew()) {
            Message message = this.pollMessage();
            while (message != null) {
                Message message2 = this.pollBackMessage();
                Bundle bundle = message2.getData();
                switch (message2.what) {
                    case 1000: {
                        boolean bl = bundle.getBoolean("result");
                        String string2 = bundle.getString("error");
                        String string3 = bundle.getString("data");
                        if (bl) {
                            this.cancelData = ResponseParser.parseSessionBase(string3);
                            if (this.cancelData != null) {
                                this.setNextScene(112);
                            } else {
                                this.setNextScene(113);
                                this.setExtra1(-1);
                            }
                        } else {
                            this.errorInfo = ResponseParser.parseErrorData(string3);
                            this.setNextScene(113);
                            this.setExtra1(this.resolveName(string2));
                        }
                        break;
                    }
                    case 1001: {
                        this.setNextScene(113);
                        this.setExtra1(-3);
                    }
                }
                message = this.pollMessage();
            }
            return;
        } else {
            ProfileNameDialog profileNameDialog = ProfileNameDialog.getInstance();
            Bundle bundle = profileNameDialog.getArgs();
            // The new name is read back from the dialog's own arguments, so the dialog must have
            // stored it there before this step runs.
            String string2 = bundle.getString("name");
            // After the rename the flow returns to the step that opened the dialog.
            this.setPendingTarget(this.getPreviousSceneId());
            Bundle bundle2 = new Bundle();
            bundle2.putString("user_id", PreferenceHelper.getString(this.getContext(), "user_id", ""));
            bundle2.putString("session_id", PreferenceHelper.getString(this.getContext(), "session_id", ""));
            bundle2.putString("session_key", PreferenceHelper.getString(this.getContext(), "session_key", ""));
            bundle2.putString("user_name", string2);
            this.sendBundle(2031, bundle2);
            return;
        }
    }

}
