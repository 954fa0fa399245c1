package com.jalrimex.town.scene;

import android.os.Bundle;
import android.os.Message;
import com.jalrimex.town.R;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.common.HttpRequests;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.SoundHelper;
import com.jalrimex.town.data.AreaSync;
import com.jalrimex.town.data.ArmyMove;
import com.jalrimex.town.data.ArmyReport;
import com.jalrimex.town.data.AssistSync;
import com.jalrimex.town.data.Amount;
import com.jalrimex.town.data.AwardSync;
import com.jalrimex.town.data.BattleResult;
import com.jalrimex.town.data.BuildingSync;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.CellSync;
import com.jalrimex.town.data.ChatHistory;
import com.jalrimex.town.data.CityBrief;
import com.jalrimex.town.data.CityList;
import com.jalrimex.town.data.Construction;
import com.jalrimex.town.data.Constructing;
import com.jalrimex.town.data.Catalog;
import com.jalrimex.town.data.CounterSync;
import com.jalrimex.town.data.CounterSyncB;
import com.jalrimex.town.data.CraftOffer;
import com.jalrimex.town.data.CropSync;
import com.jalrimex.town.data.CropSyncB;
import com.jalrimex.town.data.CropSyncC;
import com.jalrimex.town.data.Deployment;
import com.jalrimex.town.data.Dialogue;
import com.jalrimex.town.data.Dispatch;
import com.jalrimex.town.data.Exploration;
import com.jalrimex.town.data.Expedition;
import com.jalrimex.town.data.Event3;
import com.jalrimex.town.data.ExchangeOffer;
import com.jalrimex.town.data.Farm;
import com.jalrimex.town.data.FlagRecord;
import com.jalrimex.town.data.FullSync2;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Heartbeat;
import com.jalrimex.town.data.Hello;
import com.jalrimex.town.data.HelpSync;
import com.jalrimex.town.data.Offset;
import com.jalrimex.town.data.ImageSync;
import com.jalrimex.town.data.Inquiry;
import com.jalrimex.town.data.Inventory;
import com.jalrimex.town.data.ItemAreaSync;
import com.jalrimex.town.data.ItemBag;
import com.jalrimex.town.data.ItemList;
import com.jalrimex.town.data.ItemSync;
import com.jalrimex.town.data.Join;
import com.jalrimex.town.data.Invitation;
import com.jalrimex.town.data.LeagueStanding;
import com.jalrimex.town.data.LevelAreaSync;
import com.jalrimex.town.data.LevelRecord;
import com.jalrimex.town.data.Leave;
import com.jalrimex.town.data.MailList;
import com.jalrimex.town.data.Mission2;
import com.jalrimex.town.data.MapSyncB;
import com.jalrimex.town.data.MasterBundle;
import com.jalrimex.town.data.MasterData;
import com.jalrimex.town.data.NamedRecord;
import com.jalrimex.town.data.Production;
import com.jalrimex.town.data.ProfileSync;
import com.jalrimex.town.data.Purchase;
import com.jalrimex.town.data.QuestSync;
import com.jalrimex.town.data.Recruiting;
import com.jalrimex.town.data.Register;
import com.jalrimex.town.data.Report;
import com.jalrimex.town.data.RankTable;
import com.jalrimex.town.data.RepairOffer;
import com.jalrimex.town.data.ResearchQueue;
import com.jalrimex.town.data.ResourceSync;
import com.jalrimex.town.data.Region;
import com.jalrimex.town.data.Researching;
import com.jalrimex.town.data.Salvage;
import com.jalrimex.town.data.Shop;
import com.jalrimex.town.data.SoundIds;
import com.jalrimex.town.data.Summary;
import com.jalrimex.town.data.SyncData2;
import com.jalrimex.town.data.TimedList;
import com.jalrimex.town.data.TownDatabaseHelper;
import com.jalrimex.town.data.TownData;
import com.jalrimex.town.data.TownSnapshot;
import com.jalrimex.town.data.Upgrade;
import com.jalrimex.town.data.Upgrading;
import com.jalrimex.town.data.Work;
import com.jalrimex.town.data.Zone;
import com.jalrimex.town.data.ZoneList;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.field.LoginLayer;
import com.jalrimex.town.field.MainMenuLayer;
import com.jalrimex.town.overlay.ArrowOverlay;
import com.jalrimex.town.story.StoryManager;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.debug.FeatureFlags;
import java.util.List;

/**
 * Scene for the town map. It owns the menu and field layers, routes server responses and input,
 * and guides story steps. The public fields hold per-request responses for other states and are
 * cleared each time the main state starts.
 */
public class SceneScreen extends BaseDialogScene {
   public MainMenuLayer mapScene;
   public FieldLayer mapView;
   public LoginLayer progressBar;
   /**
    * -1 means no selection. Click handlers store message.arg1 here.
    */
   public int selectedIndex = -1;
   /**
    * Set to the id of the story resumed during loading, or -1 if none was resumed.
    */
   public int questId = -1;
   public boolean finished = false;
   public int pendingIndex = -1;
   public int place = -1;
   public int dispatchMessages = -1;
   public int buildingStep = -1;
   public int quantity = 0;
   public String friendName = null;
   public String selectedName = null;
   public String eventId = null;
   public String boardUserId = null;
   public boolean updateFlag = false;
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
   public com.jalrimex.town.data.AreaSyncB areaSyncB = null;
   public com.jalrimex.town.data.AreaSyncC areaSyncC = null;
   public com.jalrimex.town.data.AreaSyncD demolishResult = null;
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
   public Bundle emailBundle = null;

   /**
    * Shows the dialog once, when the state starts.
    */
   protected void updateDialogState() {
      if (this.isStateStart()) {
         this.showDialog(this.getDialogMessageId(), 692, null);
      }

   }

   /**
    * On state start this builds the layers and resumes a story. On later frames it advances the
    * loading bar until it ends, then picks the next state.
    */
   protected void updateLoadingState() {
      if (this.isStateStart()) {
         GameTables.loadTables(false);
         this.mapScene = new MainMenuLayer();
         // The field layer takes the menu layer's touch dispatcher, so both receive touches from
         // one source.
         this.mapView = new FieldLayer(this.mapScene.getTouchDispatcher(), GameData.getMapData());
         if (this.mapScene != null) {
            this.addLayer(this.mapScene, 4098);
         }

         if (this.mapView != null) {
            this.addLayer(this.mapView, 4097);
         }

         this.initLayers();
         if (this.mapScene != null) {
            // The menu layer is registered as a listener before the field layer.
            this.mapScene.getTouchDispatcher().addListener(this.mapScene);
            this.mapScene.getTouchDispatcher().addListener(this.mapView);
         }

         if (this.mapScene != null) {
            this.mapScene.setMode(3);
         }

         if (this.mapView != null) {
            this.mapView.setMode(3);
         }

         if (this.mapScene != null) {
            // Button 1 is shown only from town rank 2 up.
            if (GameData.getTownRank() >= 2) {
               this.mapScene.showButton(1);
            } else {
               this.mapScene.hideButton(1);
            }
         }

         if (this.mapView != null) {
            this.mapView.setScrollEnabled(true);
         }

         SoundIds.loadSounds();
         SoundHelper.playBgm(R.raw.bgm_main, true);
         StoryManager storyManager = StoryManager.getInstance();
         // resume the first story that is still in progress
         for (Work work : (List<Work>) GameData.getWorks()) {
            if (work.state == 2) {
               storyManager.startStory(work.id, (int) work.progress);
               this.questId = work.id;
               break;
            }
         }

         System.gc();
         return;
      }

      // fade the loading layer out before leaving the state
      boolean loadingDone;
      if (this.progressBar != null) {
         if (this.progressBar.getProgress() >= 1000) {
            loadingDone = true;
         } else {
            // The bar grows by 10 per frame, so from 0 it takes 100 frames to reach 1000. A
            // missing bar counts as done.
            this.progressBar.setProgress(this.progressBar.getProgress() + 10);
            loadingDone = false;
         }
      } else {
         loadingDone = true;
      }

      if (loadingDone) {
         if (this.progressBar != null) {
            this.removeLayer(this.progressBar, true);
            this.progressBar = null;
         }

         System.gc();
         // A pending launch request wins over a saved resume state. With neither, state 6 follows.
         if (MainActivity.getInstance().launchRequest != null) {
            this.setState(115);
            this.setSubState(0);
         } else if (this.getResumeState() != 0) {
            this.setState(this.getResumeState());
            this.setSubState(0);
         } else {
            this.setState(6);
         }
      }

   }

   /**
    * Runs every frame. On state start it resets the map and clears response data. Otherwise it
    * handles responses, then either free input or story-guided input.
    */
   protected void updateMainState() {
      StoryManager storyManager = StoryManager.getInstance();
      if (!this.isStateStart()) {
         // Responses are handled before any input. A true result from checkPurchaseState() or
         // checkFlagData() returns at once and leaves the remaining responses queued for a later
         // frame.
         while (this.peekResponse() != null) {
            Message message = this.pollResponse();
            switch (message.what) {
               // Paired codes share one handler, which receives the message itself.
               case 1003:
               case 1004:
                  DebugLog.debug("GameScene", "call updateCollectResponse()");
                  this.updateCollectResponse(message);
                  continue;
               case 1005:
               case 1006:
                  DebugLog.debug("GameScene", "call updateCleaningResponse()");
                  this.updateCleaningResponse(message);
                  continue;
               case 1007:
               case 1008:
                  DebugLog.debug("GameScene", "call updateHarvestResponse()");
                  this.updateHarvestResponse(message);
                  continue;
               case 1009:
               case 1010:
                  if (this.checkPurchaseState()) {
                     DebugLog.debug("GameScene", "receive checkPurchaseState()");
                     return;
                  }
                  continue;
               case 1013:
               case 1014:
                  DebugLog.debug("GameScene", "call updateHarvestPlanterResponse()");
                  this.updateHarvestPlanterResponse(message);
                  continue;
               case 1015:
               case 1016:
                  DebugLog.debug("GameScene", "call updateHarvestEventCropResponse()");
                  this.updateHarvestEventCropResponse(message);
                  continue;
               case 3000:
                  if (this.checkFlagData()) {
                     DebugLog.debug("GameScene", "receive checkFlagData()");
                     return;
                  }
                  continue;
               default:
                  continue;
            }
         }

         // Timers, the idle check and free input only run while no story is playing. Otherwise
         // control falls to the story branch below.
         if (!storyManager.isPlaying()) {
            this.updateTimers();
            // With IDLE_CHECK enabled, an elapsed count of 150 or more switches to state 485 and
            // leaves this frame's input queued.
            if (FeatureFlags.isEnabled(FeatureFlags.IDLE_CHECK) && this.getElapsed() >= 150L) {
               this.setState(485);
               return;
            }

            while (this.peekEvent() != null) {
               Message message = this.pollEvent();
               switch (message.what) {
                  case 1:
                     this.setState(24);
                     break;
                  case 2:
                     this.setState(67);
                     break;
                  case 3:
                     this.setState(196);
                     break;
                  case 5:
                     this.setState(598);
                     break;
                  case 12:
                     this.setState(285);
                     break;
                  case 13:
                     this.setState(339);
                     break;
                  case 14:
                     this.setState(248);
                     break;
                  case 15:
                     this.openMenu(7);
                     break;
                  case 16:
                     this.setState(484);
                     break;
                  case 17:
                     this.setState(419);
                     break;
                  case 19:
                     this.setState(341);
                     break;
                  case 20:
                     // Linked accounts go to state 168, others to 139.
                     if (GameData.getAccount().linked) {
                        this.setState(168);
                     } else {
                        this.setState(139);
                     }
                     break;
                  case 21:
                     this.setState(176);
                     break;
                  case 22:
                     this.setState(531);
                     break;
                  case 23:
                     this.setState(271);
                     // In debug builds the database is also saved on this event, after the state
                     // change is requested.
                     if (FeatureFlags.isDebug()) {
                        DebugLog.debug("GameScene", "saveDatabase() - begin.");
                        TownDatabaseHelper.saveDatabase();
                        DebugLog.debug("GameScene", "saveDatabase() - end.");
                     }
                     break;
                  case 24:
                     this.setState(364);
                     break;
                  case 30:
                     this.setState(109);
                     break;
                  case 38:
                     // State 556 is entered with boardUserId set to the current player's userId.
                     this.boardUserId = GameData.getPlayer().userId;
                     this.setState(556);
                     break;
                  case 1001:
                     this.setState(8);
                     break;
                  case 2001:
                     this.setState(691);
                     break;
                  default:
                     break;
               }

               // This second switch is on the same code. Its cases 6 to 9 do not overlap the first
               // switch, so each event acts in at most one of them.
               switch (message.what) {
                  case 6: {
                     DebugLog.debug("GameScene", "EVENT_CLICK_OBJECT");
                     this.selectedIndex = message.arg1;
                     BuildingInstance building = GameData.getBuilding(this.selectedIndex);
                     // A building in state 100 ignores clicks.
                     if (building != null && building.getState() != 100) {
                        // Event buildings react only while the current event has type 4. Otherwise
                        // the click does nothing.
                        if (GameData.isEventBuilding(building.typeId)) {
                           NamedRecord event = GameData.getCurrentEvent();
                           if (event.type == 4) {
                              this.eventId = event.id;
                              this.setState(663);
                           }
                        } else if (building.getState() == 3) {
                           this.openFacilityMenu();
                        } else if (building.getState() == 5) {
                           this.openSpecialFacilityMenu();
                        } else {
                           this.setState(46);
                        }
                     }
                     break;
                  }
                  case 7: {
                     DebugLog.debug("GameScene", "EVENT_CLICK_FARM");
                     this.selectedIndex = message.arg1;
                     BuildingInstance building = GameData.getBuilding(this.selectedIndex);
                     if (building != null && building.getState() != 100) {
                        // A negative purchaseState is checked before the level requirement.
                        if (building.purchaseState < 0) {
                           this.setState(87);
                        } else if (building.requiredLevel <= GameData.getPlayerLevel()) {
                           // At or above the required level, the farm menu opens only once
                           // farmUnlocked is set. That flag is set on entering story 1001 step 5.
                           if (GameData.getFlags().farmUnlocked) {
                              this.openFarmMenu();
                           }
                        } else {
                           this.setState(99);
                        }
                     }
                     break;
                  }
                  case 8: {
                     DebugLog.debug("GameScene", "EVENT_CLICK_EVENT_FARM");
                     this.selectedIndex = message.arg1;
                     BuildingInstance building = GameData.getBuilding(this.selectedIndex);
                     if (building != null && building.getState() != 100) {
                        NamedRecord event = GameData.getCurrentEvent();
                        if (event != null && event.type == 4) {
                           MasterData eventData = (MasterData) event;
                           LevelRecord progress = (LevelRecord) GameData.getEventProgress(event.id);
                           // An event with progress that is not completed, has no reward and has
                           // no event crops yet diverts to state 661. This happens before the
                           // purchase and level checks, with return state 17 and sub state 6 set
                           // first. The break leaves the switch.
                           if (progress != null && !progress.completed && GameData.getEventReward(event.id) == null
                                 && GameData.getEventCrops(eventData.detail.key).length <= 0) {
                              this.setReturnState(17);
                              this.setSubState(6);
                              this.setState(661);
                              break;
                           }
                        }

                        if (building.purchaseState < 0) {
                           this.setState(646);
                        } else if (building.requiredLevel <= GameData.getPlayerLevel()) {
                           this.requestPlanting();
                        } else {
                           this.setState(656);
                        }
                     }
                     break;
                  }
                  case 9: {
                     DebugLog.debug("GameScene", "EVENT_CLICK_PLANTER");
                     this.selectedIndex = message.arg1;
                     BuildingInstance building = GameData.getBuilding(this.selectedIndex);
                     if (building != null && building.getState() != 100) {
                        if (building.requiredLevel <= GameData.getPlayerLevel()) {
                           this.sendRepairRequest();
                        } else {
                           this.setState(104);
                        }
                     }
                     break;
                  }
                  default:
                     break;
               }
            }

            return;
         }

         // story mode: only the actions the current story step asks for are accepted
         ArrowOverlay arrow = ArrowOverlay.getInstance();
         int storyId = storyManager.getStoryId();
         int step = storyManager.getStep();
         do {
            if (this.peekEvent() == null) {
               // no more input: point the arrow at the target of the current step
               int screenWidth = ScreenSize.getWidth();
               int screenHeight = ScreenSize.getHeight();
               float scaleX = ScreenSize.getScaleX();
               float scaleY = ScreenSize.getScaleY();
               // The arrow sits left of and above the bottom-right corner, with offsets scaled per
               // axis. For an 800x480 screen at scale 1.5 with the menu closed: x = 800 - 12 -
               // 64.5 = 723, y = 480 - 9 - 108 = 363.
               if (storyId == 1000 && step == 1 || storyId == 1001 && step == 1) {
                  // An open menu moves the target further left, by 96 scaled units plus half of
                  // 82.
                  if (this.mapScene.isMenuOpen()) {
                     arrow.setX((int) (screenWidth - 96.0F * scaleX - 82.0F * scaleX * 0.5F));
                     arrow.setY((int) (screenHeight - 6.0F * scaleY - 78.0F * scaleY * 0.8F));
                     return;
                  }

                  arrow.setX((int) (screenWidth - 8.0F * scaleX - 86.0F * scaleX * 0.5F));
                  arrow.setY((int) (screenHeight - 6.0F * scaleY - 90.0F * scaleY * 0.8F));
                  return;
               }

               if (storyId == 1000 && step == 4) {
                  float tileX = this.mapView.getTilePosition(12, 10).x;
                  float tileY = this.mapView.getTilePosition(12, 10).y;
                  arrow.setX((int) tileX);
                  // Tile Y is subtracted from screen height, so arrow Y runs opposite to tile Y.
                  // The arrow is raised by half of 144 zoomed units, for example 72 at zoom 1.
                  arrow.setY((int) (screenHeight - tileY - 144.0F * this.mapView.getZoom() * 0.5F));
                  return;
               }

               if (storyId == 1001 && step == 2) {
                  float tileX = this.mapView.getTilePosition(8, 9).x;
                  float tileY = this.mapView.getTilePosition(8, 9).y;
                  arrow.setX((int) tileX);
                  arrow.setY((int) (screenHeight - tileY - 120.0F * this.mapView.getZoom() * 0.5F));
                  return;
               }

               if (storyId == 1001 && step == 4 || storyId == 1001 && step == 5) {
                  float tileX = this.mapView.getTilePosition(8, 9).x;
                  float tileY = this.mapView.getTilePosition(8, 9).y;
                  arrow.setX((int) tileX);
                  arrow.setY((int) (screenHeight - tileY - 48.0F * this.mapView.getZoom() * 0.5F));
                  return;
               }

               if (storyId == 1002 && step == 1) {
                  float tileX = this.mapView.getTilePosition(10, 6).x;
                  float tileY = this.mapView.getTilePosition(10, 6).y;
                  arrow.setX((int) tileX);
                  arrow.setY((int) (screenHeight - tileY - 144.0F * this.mapView.getZoom() * 0.5F));
                  return;
               }

               if (storyId == 1003 && step == 1) {
                  if (this.mapScene.isMenuOpen()) {
                     arrow.setX((int) (screenWidth - 178.0F * scaleX - 82.0F * scaleX * 0.5F));
                     arrow.setY((int) (screenHeight - 6.0F * scaleY - 78.0F * scaleY * 0.8F));
                     return;
                  }

                  arrow.setX((int) (screenWidth - 8.0F * scaleX - 86.0F * scaleX * 0.5F));
                  arrow.setY((int) (screenHeight - 6.0F * scaleY - 90.0F * scaleY * 0.8F));
               }
               return;
            }

            // Every polled event is consumed even when the current step rejects it. Taps outside
            // the guided target are dropped, not left for the normal handler.
            Message message = this.pollEvent();
            // Event 2001 leads to state 691 in every story step, the same as outside story mode.
            if (message.what == 2001) {
               this.setState(691);
            } else {
               if (storyId == 1000 && step == 1 || storyId == 1001 && step == 1) {
                  if (message.what == 1) {
                     this.setState(24);
                  }
               } else if (storyId == 1000 && step == 4) {
                  if (message.what == 6) {
                     BuildingInstance building = GameData.getBuilding(message.arg1);
                     // Only the type-1002 building at tile (12, 10), the tile the arrow points at,
                     // advances this step.
                     if (building != null && building.typeId == 1002 && building.x == 12 && building.y == 10) {
                        this.selectedIndex = message.arg1;
                        this.setState(9);
                     }
                  }
               } else if (storyId == 1001 && step == 2) {
                  if (message.what == 7) {
                     BuildingInstance building = GameData.getBuilding(message.arg1);
                     // Any type-1001 building is accepted here, and its position is not checked.
                     if (building != null && building.typeId == 1001) {
                        this.selectedIndex = message.arg1;
                        this.setState(87);
                     }
                  }
               } else if (storyId == 1001 && step == 4) {
                  if (message.what == 7) {
                     BuildingInstance building = GameData.getBuilding(message.arg1);
                     if (building != null && building.typeId == 1001) {
                        this.selectedIndex = message.arg1;
                        this.setState(99);
                     }
                  }
               } else if (storyId == 1001 && step == 5) {
                  if (message.what == 7) {
                     BuildingInstance building = GameData.getBuilding(message.arg1);
                     if (building != null && building.typeId == 1001) {
                        this.selectedIndex = message.arg1;
                        this.setState(12);
                     }
                  }
               } else if (storyId == 1002 && step == 1 && message.what == 6) {
                  BuildingInstance building = GameData.getBuilding(message.arg1);
                  // Only the type-1002 building at tile (10, 6) is accepted.
                  if (building != null && building.typeId == 1002 && building.x == 10 && building.y == 6) {
                     this.selectedIndex = message.arg1;
                     this.setState(21);
                  }
               }

               // This check sits outside the else-if chain, so story 1003 step 1 reacts to event 2
               // independently.
               if (storyId == 1003 && step == 1 && message.what == 2) {
                  this.setState(67);
               }
            }
         } while (this.getStoryFlag() == 0);

         this.finishStory(1003);
         return;
      }

      // On state entry, reset the sub state and update flag, then set modes and button 1 as the
      // loading state does.
      this.setSubState(0);
      this.updateFlag = false;
      // Returning from state 86 resets the camera and turns scrolling back on.
      if (this.getPreviousState() == 86) {
         this.mapView.resetCamera();
         this.mapView.setScrollEnabled(true);
      }

      if (this.mapScene != null) {
         this.mapScene.setMode(3);
      }

      if (this.mapView != null) {
         this.mapView.setMode(3);
      }

      if (this.mapScene != null) {
         if (GameData.getTownRank() >= 2) {
            this.mapScene.showButton(1);
         } else {
            this.mapScene.hideButton(1);
         }
      }

      // Every per-request response object is dropped on each return to the main state. No later
      // state sees data from an earlier request, and the memory becomes collectable before the gc
      // call below.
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
      this.harvestResult = null;
      this.collectResult = null;
      this.cleaningResult = null;
      this.planterResult = null;
      this.eventCropResult = null;
      this.purchaseResult = null;
      this.flagResult = null;
      this.rankingResult = null;
      this.rewardList = null;
      this.friendList = null;
      this.mailResult = null;
      this.shopResult = null;
      this.itemResult = null;
      this.questResult = null;
      this.eventResult = null;
      this.bonusResult = null;
      this.presentResult = null;
      this.loginBonusResult = null;
      this.campaignResult = null;
      this.serialResult = null;
      this.noticeResult = null;
      this.inviteResult = null;
      this.visitResult = null;
      this.boardResult = null;
      this.messageResult = null;
      this.profileResult = null;
      this.decorationResult = null;
      this.emailBundle = null;
      this.dialogArgs = null;
      this.dialogExtras = null;
      System.gc();
      if (!storyManager.isPlaying()) {
         // These run only when connected with no pending response. The first that applies wins:
         // pending purchase, then queued actions (state 7), then flag data.
         if (HttpRequests.isConnected() && this.peekResponse() == null) {
            if (this.checkPurchaseState()) {
               DebugLog.debug("GameScene", "call checkPurchaseState()");
            } else if (this.actionQueue.size() > 0) {
               this.setState(7);
            } else if (this.checkFlagData()) {
               DebugLog.debug("GameScene", "call checkFlagData()");
            }
         }
      } else {
         ArrowOverlay arrow = ArrowOverlay.getInstance();
         int storyId = storyManager.getStoryId();
         int step = storyManager.getStep();
         // On entry during one of the guided steps, the arrow is reset to frame 0 and parked off
         // screen at (-100, -100) until the story loop places it.
         if (storyId == 1000 && step == 1 || storyId == 1000 && step == 4 || storyId == 1001 && step == 2 || storyId == 1001 && step == 4
               || storyId == 1001 && step == 5 || storyId == 1001 && step == 1 || storyId == 1002 && step == 1 || storyId == 1003 && step == 1) {
            arrow.setFrame(0);
            arrow.setX(-100);
            arrow.setY(-100);
            this.postMessage(1002, MainActivity.getInstance().displayData);
         }

         FlagRecord flags = GameData.getFlags();
         // Entering this step unlocks the farm menu for normal play.
         if (storyId == 1001 && step == 5) {
            flags.farmUnlocked = true;
         }
      }

   }
}
