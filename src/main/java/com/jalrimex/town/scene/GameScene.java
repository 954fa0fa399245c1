package com.jalrimex.town.scene;

import android.os.Bundle;
import android.os.Message;
import com.jalrimex.town.MainApplication;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.data.CodeEntry;
import com.jalrimex.town.data.CropInfo;
import com.jalrimex.town.data.GachaListEntry;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.CompositeRecipe;
import com.jalrimex.town.data.TownData;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.common.PreferenceHelper;
import android.content.Context;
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
import com.jalrimex.town.data.CompositeSync;
import com.jalrimex.town.data.Constructing;
import com.jalrimex.town.data.Construction;
import com.jalrimex.town.data.CountedList;
import com.jalrimex.town.data.CounterSync;
import com.jalrimex.town.data.CounterSyncB;
import com.jalrimex.town.data.CraftOffer;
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
import com.jalrimex.town.data.NamedRecord;
import com.jalrimex.town.data.Zone;
import com.jalrimex.town.data.ZoneList;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.field.LoginLayer;
import com.jalrimex.town.field.MainMenuLayer;
import com.jalrimex.town.mainmenu.MainMenuMediator;
import java.util.LinkedList;
import java.util.List;
import com.jalrimex.town.R;
import com.jalrimex.town.common.HttpRequests;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.SoundHelper;
import com.jalrimex.town.data.FlagRecord;
import com.jalrimex.town.data.LevelRecord;
import com.jalrimex.town.data.NamedRecord;
import com.jalrimex.town.data.SoundIds;
import com.jalrimex.town.data.TownDatabaseHelper;
import com.jalrimex.town.data.Work;
import com.jalrimex.town.overlay.ArrowOverlay;
import com.jalrimex.town.story.StoryManager;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.debug.FeatureFlags;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.Animal;
import com.jalrimex.town.data.Details;
import com.jalrimex.town.dialog.BuildingDetailDialog;
import com.jalrimex.town.dialog.BuildingDialog;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.ErrorDialog;
import com.jalrimex.town.dialog.ItemErrorDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.PremiumErrorDialog;
import com.jalrimex.town.dialog.SupportErrorDialog;
import com.jalrimex.town.story.StoryScripts;
import java.util.Iterator;
import com.jalrimex.town.common.Engine;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import com.jalrimex.town.data.GameRequests;
import com.jalrimex.town.data.SceneRequest;
import com.jalrimex.town.dialog.BuildingExchangeDialog;
import com.jalrimex.town.dialog.PremiumQuickDialog;
import com.jalrimex.town.dialog.StorageConfirmDialog;
import com.jalrimex.town.data.CompositeRecipe;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.Ingredient;
import com.jalrimex.town.data.IntPairRecord;
import com.jalrimex.town.dialog.BuildingCompositeDetailDialog;
import com.jalrimex.town.dialog.BuildingSellDialog;
import com.jalrimex.town.dialog.ExchangeConfirmDialog;
import com.jalrimex.town.dialog.SellConfirmDialog;
import com.jalrimex.town.data.*;
import com.jalrimex.town.dialog.GrowStatusDialog;
import com.jalrimex.town.dialog.PremiumSelectDialog;
import com.jalrimex.town.social.TwitterManager;
import com.jalrimex.town.data.BuildingDetail;
import com.jalrimex.town.data.DataCollections;
import com.jalrimex.town.data.IdLabelRecord;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.dialog.AwardDetailDialog;
import com.jalrimex.town.dialog.AwardDialog;
import com.jalrimex.town.dialog.QuestDetailDialog2;
import com.jalrimex.town.dialog.ProgressDialogController;
import com.jalrimex.town.dialog.QuestDailyDialog;
import com.jalrimex.town.dialog.RewardDialog2;
import com.jalrimex.town.session.Session;
import com.jalrimex.town.data.IdFlagRecord;
import com.jalrimex.town.data.ItemInfo2;
import com.jalrimex.town.dialog.QuestClearDialog2;
import com.jalrimex.town.dialog.QuestListDialog2;
import com.jalrimex.town.dialog.ReviewConfirmDialog;
import com.jalrimex.town.dialog.StorageDetailDialog;
import com.jalrimex.town.dialog.StorageSellDialog;
import com.jalrimex.town.dialog2.ItemPresentModule;
import com.jalrimex.town.dialog.RegisterDialog;
import com.jalrimex.town.dialog.PremiumConfirmDialog;
import com.jalrimex.town.dialog.PremiumFeatureDialog;
import com.jalrimex.town.dialog.OptionDialog;
import com.jalrimex.town.data.TextCountRecord;
import com.jalrimex.town.dialog.AccountOptionDialog;
import com.jalrimex.town.dialog.CampaignCodeDialog;
import com.jalrimex.town.dialog.ChangePasswordDialog;
import com.jalrimex.town.dialog.EmailChangeDialog;
import com.jalrimex.town.dialog.HelpDialog;
import com.jalrimex.town.dialog.RegisterResultDialog;
import com.jalrimex.town.dialog.SexDialog;
import android.graphics.BitmapFactory;
import java.io.ByteArrayOutputStream;
import com.jalrimex.town.data.AppConstants;
import com.jalrimex.town.dialog.CountryOptionDialog;
import com.jalrimex.town.overlay.MessageOverlay;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import com.jalrimex.town.data.Announcement2;
import com.jalrimex.town.data.CalendarEntry;
import com.jalrimex.town.data.FriendEntry;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.data.Requirement;
import com.jalrimex.town.dialog.BonusDialog;
import com.jalrimex.town.dialog.FriendDialog;
import com.jalrimex.town.dialog.LoginBonusDialog;
import com.jalrimex.town.dialog.LoginMonthDialog;
import com.jalrimex.town.dialog.LoginStampDialog;
import com.jalrimex.town.dialog.NewsDialog;
import com.jalrimex.town.dialog.NewsNoticeDialog;
import com.jalrimex.town.dialog.ScreenshotDialog;
import com.jalrimex.town.dialog2.FriendPresentModule;
import com.jalrimex.town.dialog.FriendSearchIdResultDialog;
import com.jalrimex.town.dialog.FriendSearchRandomDetailDialog;
import com.jalrimex.town.dialog.FriendSearchRandomResultDialog;
import java.util.ArrayList;
import com.jalrimex.town.data.EventInfo;
import com.jalrimex.town.dialog.LargeMessageDialog;
import com.jalrimex.town.dialog.QuestListDialog;
import com.jalrimex.town.dialog.RankingDialog;
import com.jalrimex.town.data.Balance;
import com.jalrimex.town.data.FriendMessage;
import com.jalrimex.town.dialog.BonusBuildingDialog;
import com.jalrimex.town.dialog.TermsDialog2;
import com.jalrimex.town.dialog2.MessageInputModule;
import com.jalrimex.town.data.Award;
import com.jalrimex.town.data.BoardMessage;
import com.jalrimex.town.data.SessionInfo;
import com.jalrimex.town.dialog.QuestDetailDialog;
import com.jalrimex.town.dialog.EventQuestBonusDialog;
import com.jalrimex.town.dialog.QuestClearDialog;
import com.jalrimex.town.dialog.BlockListDialog;
import com.jalrimex.town.dialog.InputDialog;
import com.jalrimex.town.data.NamedValueRecord;
import com.jalrimex.town.data.MapEntry;
import com.jalrimex.town.dialog.EventCropDialog;
import com.jalrimex.town.dialog.ItemSendDialog;
import com.jalrimex.town.common.TextureCache;
import com.jalrimex.town.scene.GameScene;
import com.jalrimex.town.data.FlagEntry;
import com.jalrimex.town.data.MasterData;
import com.jalrimex.town.data.ItemInfo;
import com.jalrimex.town.data.CropInfo;
import com.jalrimex.town.data.TextEntry2;
import com.jalrimex.town.dialog.CropResultDialog;
import com.jalrimex.town.dialog.GrowEventConfirmDialog;
import com.jalrimex.town.dialog.GrowEventDialog;
import com.jalrimex.town.dialog.CompleteDialog;
import com.jalrimex.town.dialog.ExitDialog;
import com.jalrimex.town.dialog.RankingBonusDialog;
import com.jalrimex.town.dialog.RewardDialog;
import com.jalrimex.town.checkout.PurchaseResult;
import com.jalrimex.town.dialog.BuildingStatusDialog2;
import com.jalrimex.town.dialog.CropStepUpDialog;
import com.jalrimex.town.dialog.EventCropStorageDialog;
import com.jalrimex.town.dialog.GrowEventStatusDialog;
import com.jalrimex.town.dialog.BuildingStatusDialog;
import com.jalrimex.town.dialog.BuildingUpgradeDialog;
import com.jalrimex.town.dialog.GachaTicketConfirmDialog;
import com.jalrimex.town.dialog.ProfileDialog;
import com.jalrimex.town.dialog.ProfileNameDialog;
import com.jalrimex.town.dialog.GrowConfirmDialog;
import com.jalrimex.town.dialog.GrowDialog;
import com.jalrimex.town.dialog.LevelUpDialog;
import com.jalrimex.town.dialog.ProfileCommentDialog;
import net.iharder.Base64;
import com.jalrimex.town.data.AwardLevel;
import com.jalrimex.town.data.Upgrading;
import com.jalrimex.town.data.Invitation;
import com.jalrimex.town.dialog.AwardClearDialog;
import com.jalrimex.town.dialog.StorageDialog;
import com.jalrimex.town.dialog.StorageExchangeDialog;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.checkout.Product;
import com.jalrimex.town.checkout.ProductCatalog;
import com.jalrimex.town.dialog.NewMapBuyDialog;
import com.jalrimex.town.dialog.PremiumBuyDialog;
import com.jalrimex.town.dialog.BoardDialog;

public class GameScene extends BaseDialogScene {
	
	public int endCode = -1;
	public int checkBsData = -1;
	public boolean checkBsDone = false;
	public int obtainType = -1;
	public int itemId2 = -1;
	public int obtainItemId = -1;
	public int obtainCount = -1;
	public int obtainLevel = -1;
	public int obtainIndex = -1;
	
	public Profile errorInfo = null;
	
	public TownData bsData = null;

	// -------------------------------------------
	// ブロック利用のチェック関連
	// -------------------------------------------
	
	/**
	 * 利用可能なフィールドをチェックします
	 * @param fieldNo フィールド番号
	 * @return 利用可能な場合は0、利用不可の場合はエラーコード
	 */
	static public int getLockCodeForStage(final int fieldNo) {
		TownObject town     = GameData.getUserInfo();
        int        level    = GameData.getRewardCount(10);
        // Only field 2 needs an animal field, and only field 3 needs at least 5 of item 10. Any
        // other field number passes both checks.
        int		   baseNo   = (fieldNo==2 ? 1 : 0);
        int		   levelNo  = (fieldNo==3 ? 5 : 0);
        
        if(baseNo>town.capacity) {
        	return 5;
        }
        if(levelNo>level) {
        	return 23;
        }
        
        return 0;
    }
	// フィールド
	static public int getLockCodeForLevel(final int fieldNo) {
		TownObject town    = GameData.getUserInfo();
        int        level   = GameData.getRewardCount(10);
        int		   baseNo  = (fieldNo==2 ? 1 : 0);
        int		   levelNo = (fieldNo==3 ? 5 : 0);
        
        if(baseNo>town.capacity) {
        	return 5;
        }
        if(levelNo>level) {
        	return 23;
        }
        
        return 0;
	}
    // 時間
	static public int getLockCodeByTime(final int fieldNo) {
		TownObject town     = GameData.getUserInfo();
        long       nowTime  = GameData.getPlayTime();
        int        level    = GameData.getRewardCount(10);
        int		   baseNo   = (fieldNo==2 ? 1 : 0);
        int		   levelNo  = (fieldNo==3 ? 5 : 0);
        
        // The expiry check runs first, so 18 is returned even when the field or level checks would
        // also fail.
        if(town.endTime<=nowTime) {
        	return 18;
        }
        if(baseNo>town.capacity) {
        	return 5;
        }
        if(levelNo>level) {
        	return 23;
        }
        
        return 0;
    }
    // タウンアップグレード
    static public int getUpgradeBlockCode(final int targetType) {
        // -1 means there is no code entry for the current town rank.
        CodeEntry code = GameTables.findByCode(GameData.getCurrentStage());
        TownObject town = GameData.getUserInfo();
        
        if(code==null) {
            return -1;
        }
        
        // レベル不足
        if(targetType==0) {
            if(town.level<code.drawCount) {
                return 3;
            }
        }
        if(targetType==1) {
            if(town.level<code.rate) {
                return 3;
            }
        }
        
        // フィールド不足
        if(targetType==0) {
            if(town.income<code.bonusRate) {
                return 4;
            }
        }
        if(targetType==1) {
            if(town.capacity<code.ticketId) {
                return 5;
            }
        }
        
        return 0;
    }
    // コストチェック
    static public int getCostBlockCode(final int costType) {
        TownObject town     = GameData.getUserInfo();
        
        // コイン不足チェック
        if(GameData.getRewardCount(costType)<=0) {
            return 15;
        }
        if(town.capacity<=0) {
            return 10;
        }
        
        return 0;
    }
    // アイテム
    static public int getItemBlockCode(final int itemNo) {
        CompositeRecipe sell = GameTables.getBonus(itemNo);
        
        if(sell==null) {
            return -1;
        }
        
        if(!GameData.isStageComplete(itemNo)) {
            return 14;
        }
        
        return 0;
    }
    // 施設
    static public int getFacilityBlockCode(final int itemNo) {
        GachaListEntry gacha = GameData.findSellerById(itemNo);
        TownObject town = GameData.getUserInfo();
        
        if(gacha==null) {
            return -1;
        }
        
        if(town.lastUpdate<gacha.kind) {
            return 22;
        }
        
        return 0;
    }
    // ユニットの利用可能判定
    static public int getUnitBlockCode(final int cropNo) {
        CropInfo crop = GameTables.getCrop(cropNo);
        TownObject town = GameData.getUserInfo();
        
        if(crop==null) {
            return -1;
        }
        
        // The first failing check wins, so a level shortage gives 3 before any field or item
        // shortage is reported. Types other than 0, 1 and 7 are checked only against level.
        if(crop.minLevel>town.level) {
            return 3;
        } else if(crop.kindName==0 && crop.targetCount>town.income) {
            return 4;
        } else if(crop.kindName==1 && crop.amount>town.capacity) {
            return 5;
        } else if(crop.kindName==7 && crop.expReward>GameData.getRewardCount(crop.rewardId)) {
        	// A shortage of item 13 is reported as 16; a shortage of any other item is reported as
        	// 15.
        	return crop.rewardId==13 ? 16 : 15;
        }
        
        return 0;
    }

	// -------------------------------------------
	// その他
	// -------------------------------------------
	
	/**
	 * 再試行います
	 */
	protected void retry() {
		setNextScene(2);
	}
	
	/**
     * 通信結果の処理
     */
    protected void processResponses() {
    	// 最初の描画のときに更新を始める
    	if(isSceneNew()) {
    		// Visit info and town data are cleared before request 2008 is sent, and only when the
    		// scene is new.
    		MainActivity.getInstance().clearVisitInfo();
    		GameData.resetTownData();
    		
    		Bundle bundle = new Bundle();
    		
			// Missing preferences are sent as empty strings rather than left out.
			bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			bundle.putString("connect_version",Integer.toString(1780));
			bundle.putInt("version_code", MainApplication.getInstance().getVersionCode());
			sendBundle(2008, bundle);
    	}
    	
		// 返ってきたレスポンスがなくなるまで繰り返す
    	Message msg;
		// All queued messages are consumed in one pass. If several arrive, the scene and extra set
		// by the last one stand. Codes other than 1000 and 1001 are taken off the queue and
		// ignored.
		while((msg = peekMessage())!=null) {
			msg = pollMessage();
			Bundle data = msg.getData();
    		
    		switch(msg.what) {
			// データを取得し終わったら
    		case 1000:
				{
					boolean result = data.getBoolean("result",false);
					String error = data.getString("error");
					String body = data.getString("data");

					// 成功したら
					if(result) {
						// データのパース
						townData = ResponseParser.parseAccountData(body);
						if(townData!=null) {
							setNextScene(3);
						} else {
							// A successful reply that cannot be parsed is reported as extra -1,
							// distinct from a server error.
							setNextScene(4);
							setExtra1(-1);
						}
					} else {
						// プロフィールデータのパース
						errorInfo = ResponseParser.parseErrorData(body);
						setNextScene(4);
						setExtra1(resolveName(error));
					}
				}
    			break;
			// 通信に失敗した場合
			case 1001:
				setNextScene(4);
				// -3 marks a communication failure, as opposed to -1 for an unparsable reply.
				setExtra1(-3);
				break;
    		}
    	}
    }
	
    // -------------------------------------------
	// 表示用テキスト関連
	// -------------------------------------------

	// テキスト取得
	public String getErrorText(final int stateValue) {
		// Out-of-range values return the literal text "(null)", never null.
		if(stateValue<0 || stateValue>=STATE_NAMES.length) {
			return "(null)";
		}
		return STATE_NAMES[stateValue];
	}

	// 未選択時は -1
	public int pendingIndex = -1;

	// 画面状態
	public static final String[] STATE_NAMES = new String[]{
		"NONE",
		"INIT",
		"INIT_CONNECT",
		"INIT_CONNECT_FINISH",
		"INIT_CONNECT_ERROR",
		"LOADING",
		"MAIN",
		"MAIN_MESSAGE",
		"MAIN_ERROR",
		"MAIN_COLLECT",
		"MAIN_COLLECT_FINISH",
		"MAIN_COLLECT_ERROR",
		"MAIN_HARVEST",
		"MAIN_HARVEST_FINISH",
		"MAIN_HARVEST_ERROR",
		"MAIN_HARVEST_PLANTER",
		"MAIN_HARVEST_PLANTER_FINISH",
		"MAIN_HARVEST_PLANTER_ERROR",
		"MAIN_HARVEST_EVENT_CROP",
		"MAIN_HARVEST_EVENT_CROP_FINISH",
		"MAIN_HARVEST_EVENT_CROP_ERROR",
		"MAIN_CLEANING",
		"MAIN_CLEANING_FINISH",
		"MAIN_CLEANING_ERROR",
		"BUILD_LIST",
		"BUILD_CONFIRM",
		"BUILD_ERROR",
		"BUILD_LAYOUT",
		"BUILD_CONNECT",
		"BUILD_CONNECT_FINISH",
		"BUILD_CONNECT_ERROR",
		"BUILD_COLLECTION_DETAIL",
		"BUILD_COLLECTION_CONFIRM",
		"BUILD_COLLECTION_LAYOUT",
		"BUILD_COLLECTION_CONNECT",
		"BUILD_COLLECTION_CONNECT_FINISH",
		"BUILD_COLLECTION_CONNECT_ERROR",
		"BUILD_LUCKEY_DETAIL",
		"BUILD_LUCKEY_CONFIRM",
		"BUILD_LUCKEY_BUY_CONNECT",
		"BUILD_LUCKEY_BUY_CONNECT_FINISH",
		"BUILD_LUCKEY_BUY_CONNECT_ERROR",
		"BUILD_LUCKEY_BUILD_LAYOUT",
		"BUILD_LUCKEY_BUILD_CONNECT",
		"BUILD_LUCKEY_BUILD_CONNECT_FINISH",
		"BUILD_LUCKEY_BUILD_CONNECT_ERROR",
		"BUILD_STATUS",
		"BUILD_UPGRADE",
		"BUILD_UPGRADE_CONNECT",
		"BUILD_UPGRADE_FINISH",
		"BUILD_UPGRADE_ERROR",
		"BUILD_SELL",
		"BUILD_SELL_CONNECT",
		"BUILD_SELL_FINISH",
		"BUILD_SELL_ERROR",
		"BUILD_EXCHANGE",
		"BUILD_EXCHANGE_CONNECT",
		"BUILD_EXCHANGE_FINISH",
		"BUILD_EXCHANGE_ERROR",
		"BUILD_STORE",
		"BUILD_STORE_CONNECT",
		"BUILD_STORE_FINISH",
		"BUILD_STORE_ERROR",
		"BUILD_QUICK",
		"BUILD_QUICK_CONNECT",
		"BUILD_QUICK_FINISH",
		"BUILD_QUICK_ERROR",
		"DESIGN",
		"DESIGN_CONNECT",
		"DESIGN_CONNECT_FINISH",
		"DESIGN_CONNECT_ERROR",
		"DESIGN_SELL",
		"DESIGN_SELL_MANY",
		"DESIGN_SELL_CONNECT",
		"DESIGN_SELL_FINISH",
		"DESIGN_SELL_ERROR",
		"DESIGN_EXCHANGE",
		"DESIGN_EXCHANGE_MANY",
		"DESIGN_EXCHANGE_CONNECT",
		"DESIGN_EXCHANGE_FINISH",
		"DESIGN_EXCHANGE_ERROR",
		"DESIGN_STORE",
		"DESIGN_STORE_MANY",
		"DESIGN_STORE_CONNECT",
		"DESIGN_STORE_FINISH",
		"DESIGN_STORE_ERROR",
		"DESIGN_EXIT",
		"GROW_LIST",
		"GROW_CONFIRM",
		"GROW_CONFIRM_PREMIUM",
		"GROW_ERROR",
		"GROW_ERROR_PREMIUM",
		"GROW_CONNECT",
		"GROW_CONNECT_FINISH",
		"GROW_CONNECT_ERROR",
		"GROW_MANY_CONFIRM",
		"GROW_MANY_CONNECT",
		"GROW_MANY_FINISH",
		"GROW_MANY_ERROR",
		"GROW_STATUS",
		"GROW_QUICK",
		"GROW_QUICK_CONNECT",
		"GROW_QUICK_FINISH",
		"GROW_QUICK_ERROR",
		"PLANTER_STATUS",
		"PLANTER_QUICK",
		"PLANTER_QUICK_CONNECT",
		"PLANTER_QUICK_FINISH",
		"PLANTER_QUICK_ERROR",
		"PROFILE",
		"PROFILE_NAMECHANGE",
		"PROFILE_NAMECHANGE_CONNECT",
		"PROFILE_NAMECHANGE_FINISH",
		"PROFILE_NAMECHANGE_ERROR",
		"PROFILE_PICTCHANGE_SELECT",
		"PROFILE_PICTCHANGE_SELECT_FINISH",
		"PROFILE_PICTCHANGE_SELECT_ERROR",
		"PROFILE_PICTCHANGE_CONNECT",
		"PROFILE_PICTCHANGE_CONNECT_FINISH",
		"PROFILE_PICTCHANGE_CONNECT_ERROR",
		"PROFILE_COMMENT_CHANGE",
		"PROFILE_COMMENT_CHANGE_CONNECT",
		"PROFILE_COMMENT_CHANGE_FINISH",
		"PROFILE_COMMENT_CHANGE_ERROR",
		"LEVELUP_CONNECT",
		"LEVELUP_CONNECT_FINISH",
		"LEVELUP_CONNECT_ERROR",
		"LEVELUP",
		"LEVELUP_TWITTER_AUTH",
		"LEVELUP_TWITTER_SEND",
		"LEVELUP_TWITTER_CONNECT",
		"LEVELUP_TWITTER_FINISH",
		"LEVELUP_TWITTER_ERROR",
		"LEVELUP_FACEBOOK_AUTH",
		"LEVELUP_FACEBOOK_SEND",
		"LEVELUP_FACEBOOK_CONNECT",
		"LEVELUP_FACEBOOK_FINISH",
		"LEVELUP_FACEBOOK_ERROR",
		"LEVELUP_FINISH",
		"QUEST_CONNECT",
		"QUEST_CONNECT_FINISH",
		"QUEST_CONNECT_ERROR",
		"QUEST_LIST",
		"QUEST_DETAIL",
		"QUEST_REVIEW_CONFIRM",
		"QUEST_REVIEW_CONNECT",
		"QUEST_REVIEW_CONNECT_FINISH",
		"QUEST_REVIEW_CONNECT_ERROR",
		"QUEST_REVIEW_POPUP_CONFIRM",
		"QUEST_REVIEW_POPUP_CONNECT",
		"QUEST_REVIEW_POPUP_CONNECT_FINISH",
		"QUEST_REVIEW_POPUP_CONNECT_ERROR",
		"QUEST_REVIEW_POPUP_CANCEL",
		"QUEST_CLEAR_CONNECT",
		"QUEST_CLEAR_FINISH",
		"QUEST_CLEAR_ERROR",
		"QUEST_CLEAR",
		"QUEST_CLEAR_TWITTER_AUTH",
		"QUEST_CLEAR_TWITTER_SEND",
		"QUEST_CLEAR_TWITTER_CONNECT",
		"QUEST_CLEAR_TWITTER_FINISH",
		"QUEST_CLEAR_TWITTER_ERROR",
		"QUEST_CLEAR_FACEBOOK_AUTH",
		"QUEST_CLEAR_FACEBOOK_SEND",
		"QUEST_CLEAR_FACEBOOK_CONNECT",
		"QUEST_CLEAR_FACEBOOK_FINISH",
		"QUEST_CLEAR_FACEBOOK_ERROR",
		"QUEST_CLEAR_REVIEW",
		"QUEST_DAILY_CONNECT",
		"QUEST_DAILY_CONNECT_FINISH",
		"QUEST_DAILY_CONNECT_ERROR",
		"QUEST_DAILY_LIST",
		"QUEST_DAILY_DETAIL",
		"QUEST_DAILY_RECEIVE_CONNECT",
		"QUEST_DAILY_RECEIVE_CONNECT_FINISH",
		"QUEST_DAILY_RECEIVE_CONNECT_ERROR",
		"AWARD_CONNECT",
		"AWARD_CONNECT_FINISH",
		"AWARD_CONNECT_ERROR",
		"AWARD_LIST",
		"AWARD_DETAIL",
		"AWARD_CLEAR_CONNECT",
		"AWARD_CLEAR_FINISH",
		"AWARD_CLEAR_ERROR",
		"AWARD_CLEAR",
		"AWARD_CLEAR_TWITTER_AUTH",
		"AWARD_CLEAR_TWITTER_SEND",
		"AWARD_CLEAR_TWITTER_CONNECT",
		"AWARD_CLEAR_TWITTER_FINISH",
		"AWARD_CLEAR_TWITTER_ERROR",
		"AWARD_CLEAR_FACEBOOK_AUTH",
		"AWARD_CLEAR_FACEBOOK_SEND",
		"AWARD_CLEAR_FACEBOOK_CONNECT",
		"AWARD_CLEAR_FACEBOOK_FINISH",
		"AWARD_CLEAR_FACEBOOK_ERROR",
		"AWARD_CLEAR_MONUMENT",
		"STORAGE_LIST",
		"STORAGE_DETAIL",
		"STORAGE_BUILD_LAYOUT",
		"STORAGE_BUILD_CONNECT",
		"STORAGE_BUILD_FINISH",
		"STORAGE_BUILD_ERROR",
		"STORAGE_SELL",
		"STORAGE_SELL_CONNECT",
		"STORAGE_SELL_FINISH",
		"STORAGE_SELL_ERROR",
		"STORAGE_EXCHANGE",
		"STORAGE_EXCHANGE_CONNECT",
		"STORAGE_EXCHANGE_FINISH",
		"STORAGE_EXCHANGE_ERROR",
		"STORAGE_ITEM_SELECT",
		"STORAGE_ITEM_SELECT_GACHA_LUCKEY",
		"STORAGE_ITEM_SELECT_GACHA_JEWEL",
		"STORAGE_ITEM_SELECT_PRESENT",
		"STORAGE_ITEM_SELECT_ERROR",
		"STORAGE_ITEM_PRESENT_LIST",
		"PRESENT_DETAIL",
		"PRESENT_BUILD_LAYOUT",
		"PRESENT_BUILD_CONNECT",
		"PRESENT_BUILD_FINISH",
		"PRESENT_BUILD_ERROR",
		"PRESENT_SELL",
		"PRESENT_SELL_CONNECT",
		"PRESENT_SELL_FINISH",
		"PRESENT_SELL_ERROR",
		"PRESENT_EXCHANGE",
		"PRESENT_EXCHANGE_CONNECT",
		"PRESENT_EXCHANGE_FINISH",
		"PRESENT_EXCHANGE_ERROR",
		"NEWAREA_SELECT",
		"NEWAREA_CONFIRM",
		"NEWAREA_CONFIRM_PREMIUM",
		"NEWAREA_CONNECT",
		"NEWAREA_FINISH",
		"NEWAREA_ERROR",
		"BACKGROUND_BUY_CONFIRM",
		"BACKGROUND_BUY_CONFIRM_PREMIUM",
		"BACKGROUND_BUY_CONNECT",
		"BACKGROUND_BUY_FINISH",
		"BACKGROUND_BUY_ERROR",
		"BACKGROUND_CHANGE_CONFIRM",
		"BACKGROUND_CHANGE_BEGIN",
		"BACKGROUND_CHANGE_CONNECT",
		"BACKGROUND_CHANGE_CONNECT_FINISH",
		"BACKGROUND_CHANGE_CONNECT_ERROR",
		"BACKGROUND_CHANGE_LOADING",
		"BACKGROUND_CHANGE_END",
		"BACKGROUND_CHANGE_END_MESSAGE",
		"PREMIUM",
		"PREMIUM_PROFITUP",
		"PREMIUM_PROFITUP_CONNECT",
		"PREMIUM_PROFITUP_FINISH",
		"PREMIUM_PROFITUP_ERROR",
		"PREMIUM_COLLECTALL",
		"PREMIUM_COLLECTALL_CONNECT",
		"PREMIUM_COLLECTALL_FINISH",
		"PREMIUM_COLLECTALL_ERROR",
		"PREMIUM_STOREALL",
		"PREMIUM_STOREALL_CONNECT",
		"PREMIUM_STOREALL_FINISH",
		"PREMIUM_STOREALL_ERROR",
		"PREMIUM_NEWMAP",
		"PREMIUM_NEWMAP_CONFIRM",
		"PREMIUM_NEWMAP_CONFIRM_PREMIUM",
		"PREMIUM_NEWMAP_CONNECT",
		"PREMIUM_NEWMAP_FINISH",
		"PREMIUM_NEWMAP_ERROR",
		"PREMIUM_DROP_UP",
		"PREMIUM_DROP_UP_CONNECT",
		"PREMIUM_DROP_UP_FINISH",
		"PREMIUM_DROP_UP_ERROR",
		"PREMIUM_BUY",
		"PREMIUM_BUY_CAMPAIGN",
		"PREMIUM_BUY_CONFIRM",
		"PREMIUM_BUY_CONFIRM_UNDER13",
		"PREMIUM_BUY_CONFIRM_OVER13",
		"PREMIUM_BUY_START_CONNECT",
		"PREMIUM_BUY_START_FINISH",
		"PREMIUM_BUY_START_ERROR",
		"PREMIUM_BUY_END",
		"PREMIUM_BUY_SUCCEEDED",
		"PREMIUM_BUY_FAILED",
		"PREMIUM_BUY_RETRY",
		"PREMIUM_BUY_LOCKED",
		"PREMIUM_BUY_CANCELLED",
		"OPTION",
		"OPTION_REGISTER_CONFIRM",
		"OPTION_REGISTER",
		"OPTION_REGISTER_CONNECT",
		"OPTION_REGISTER_FINISH",
		"OPTION_REGISTER_ERROR",
		"OPTION_ACCOUNT",
		"OPTION_CHANGE_PARAM_CONNECT",
		"OPTION_CHANGE_PARAM_FINISH",
		"OPTION_CHANGE_PARAM_ERROR",
		"OPTION_CHANGE_EMAIL",
		"OPTION_CHANGE_EMAIL_CONNECT",
		"OPTION_CHANGE_EMAIL_FINISH",
		"OPTION_CHANGE_EMAIL_ERROR",
		"OPTION_CHANGE_PASSWORD",
		"OPTION_CHANGE_PASSWORD_CONNECT",
		"OPTION_CHANGE_PASSWORD_FINISH",
		"OPTION_CHANGE_PASSWORD_ERROR",
		"OPTION_CHANGE_SEX",
		"OPTION_CHANGE_SEX_CONNECT",
		"OPTION_CHANGE_SEX_FINISH",
		"OPTION_CHANGE_SEX_ERROR",
		"OPTION_CHANGE_COUNTRY",
		"OPTION_CHANGE_COUNTRY_CONNECT",
		"OPTION_CHANGE_COUNTRY_FINISH",
		"OPTION_CHANGE_COUNTRY_ERROR",
		"OPTION_CHANGE_LANGUAGE_CONNECT",
		"OPTION_CHANGE_LANGUAGE_FINISH",
		"OPTION_CHANGE_LANGUAGE_ERROR",
		"OPTION_CHANGE_DEFAULT_MAP",
		"OPTION_CHANGE_DEFAULT_MAP_CONNECT",
		"OPTION_CHANGE_DEFAULT_MAP_FINISH",
		"OPTION_CHANGE_DEFAULT_MAP_ERROR",
		"OPTION_TWITTER_LOGIN",
		"OPTION_TWITTER_LOGIN_FINISH",
		"OPTION_TWITTER_LOGIN_ERROR",
		"OPTION_TWITTER_LOGOUT",
		"OPTION_FACEBOOK_LOGIN",
		"OPTION_FACEBOOK_LOGIN_FINISH",
		"OPTION_FACEBOOK_LOGIN_ERROR",
		"OPTION_FACEBOOK_LOGOUT",
		"OPTION_CHANGE_BBS_SCOPE",
		"OPTION_CHANGE_BBS_SCOPE_CONNECT",
		"OPTION_CHANGE_BBS_SCOPE_FINISH",
		"OPTION_CHANGE_BBS_SCOPE_ERROR",
		"OPTION_CHANGE_SEARCH_SCOPE",
		"OPTION_CHANGE_SEARCH_SCOPE_CONNECT",
		"OPTION_CHANGE_SEARCH_SCOPE_FINISH",
		"OPTION_CHANGE_SEARCH_SCOPE_ERROR",
		"OPTION_CAMPAIGN_CODE",
		"OPTION_CAMPAIGN_CODE_CONNECT",
		"OPTION_CAMPAIGN_CODE_FINISH",
		"OPTION_CAMPAIGN_CODE_ERROR",
		"OPTION_NOTIFY",
		"HELP",
		"HELP_NOTIFY",
		"NEWS_CONNECT",
		"NEWS_FINISH",
		"NEWS_ERROR",
		"NEWS",
		"NEWS_NOTICE_CONNECT",
		"NEWS_NOTICE_FINISH",
		"NEWS_NOTICE_ERROR",
		"NEWS_NOTICE",
		"LOGIN_MONTH_CONNECT",
		"LOGIN_MONTH_FINISH",
		"LOGIN_MONTH_ERROR",
		"LOGIN_MONTH_LIST",
		"LOGIN_MONTH_LIST_NOTICE",
		"LOGIN_MONTH_NOTICE",
		"LOGIN_TOTAL_CONNECT",
		"LOGIN_TOTAL_FINISH",
		"LOGIN_TOTAL_ERROR",
		"LOGIN_TOTAL_NOTICE",
		"LOGIN_STAMP_CONNECT",
		"LOGIN_STAMP_CONNECT_FINISH",
		"LOGIN_STAMP_CONNECT_ERROR",
		"LOGIN_STAMP_DIALOG",
		"LOGIN_STAMP_BONUS",
		"SCREENSHOT",
		"SCREENSHOT_DIALOG",
		"SCREENSHOT_SAVE",
		"SCREENSHOT_SAVE_FINISH",
		"SCREENSHOT_SAVE_ERROR",
		"SCREENSHOT_TWITTER_AUTH",
		"SCREENSHOT_TWITTER_SEND",
		"SCREENSHOT_TWITTER_FINISH",
		"SCREENSHOT_TWITTER_ERROR",
		"SCREENSHOT_FACEBOOK_AUTH",
		"SCREENSHOT_FACEBOOK_SEND",
		"SCREENSHOT_FACEBOOK_FINISH",
		"SCREENSHOT_FACEBOOK_ERROR",
		"TUTORIAL_MESSAGE",
		"TUTORIAL_BEGIN",
		"TUTORIAL_BEGIN_CONNECT",
		"TUTORIAL_BEGIN_FINISH",
		"TUTORIAL_BEGIN_ERROR",
		"TUTORIAL_END_CONNECT",
		"TUTORIAL_END_FINISH",
		"TUTORIAL_END_ERROR",
		"TUTORIAL_END",
		"TUTORIAL_BUILD_CONNECT",
		"TUTORIAL_BUILD_FINISH",
		"TUTORIAL_BUILD_ERROR",
		"TUTORIAL_GROW_CONNECT",
		"TUTORIAL_GROW_FINISH",
		"TUTORIAL_GROW_ERROR",
		"TUTORIAL_QUICK_BUILD_CONNECT",
		"TUTORIAL_QUICK_BUILD_FINISH",
		"TUTORIAL_QUICK_BUILD_ERROR",
		"TUTORIAL_QUICK_COLLECT_CONNECT",
		"TUTORIAL_QUICK_COLLECT_FINISH",
		"TUTORIAL_QUICK_COLLECT_ERROR",
		"TUTORIAL_QUICK_GROW_CONNECT",
		"TUTORIAL_QUICK_GROW_FINISH",
		"TUTORIAL_QUICK_GROW_ERROR",
		"TUTORIAL_ADD_CLEANING_CONNECT",
		"TUTORIAL_ADD_CLEANING_FINISH",
		"TUTORIAL_ADD_CLEANING_ERROR",
		"TUTORIAL_COLLECT_CONNECT",
		"TUTORIAL_COLLECT_FINISH",
		"TUTORIAL_COLLECT_ERROR",
		"TUTORIAL_HARVEST_CONNECT",
		"TUTORIAL_HARVEST_FINISH",
		"TUTORIAL_HARVEST_ERROR",
		"TUTORIAL_CLEANING_CONNECT",
		"TUTORIAL_CLEANING_FINISH",
		"TUTORIAL_CLEANING_ERROR",
		"TUTORIAL_ADD_COIN_CONNECT",
		"TUTORIAL_ADD_COIN_FINISH",
		"TUTORIAL_ADD_COIN_ERROR",
		"TUTORIAL_CHANGE_LAYOUT_CONNECT",
		"TUTORIAL_CHANGE_LAYOUT_FINISH",
		"TUTORIAL_CHANGE_LAYOUT_ERROR",
		"FRIEND_DIALOG",
		"FRIEND_LIST_CONNECT",
		"FRIEND_LIST_CONNECT_FINISH",
		"FRIEND_LIST_CONNECT_ERROR",
		"FRIEND_LIST_PRESENT_DIALOG",
		"FRIEND_LIST_PRESENT_ERROR",
		"FRIEND_LIST_DELETE_CONFIRM",
		"FRIEND_LIST_DELETE_CONNECT",
		"FRIEND_LIST_DELETE_CONNECT_FINISH",
		"FRIEND_LIST_DELETE_CONNECT_ERROR",
		"FRIEND_FAVORITE_ADD_CONNECT",
		"FRIEND_FAVORITE_ADD_CONNECT_FINISH",
		"FRIEND_FAVORITE_ADD_CONNECT_ERROR",
		"FRIEND_FAVORITE_REMOVE_CONNECT",
		"FRIEND_FAVORITE_REMOVE_CONNECT_FINISH",
		"FRIEND_FAVORITE_REMOVE_CONNECT_ERROR",
		"FRIEND_FAVORITE_REMOVE_ALL_CONNECT",
		"FRIEND_SEARCH_ID",
		"FRIEND_SEARCH_ID_CONNECT",
		"FRIEND_SEARCH_ID_CONNECT_FINISH",
		"FRIEND_SEARCH_ID_CONNECT_ERROR",
		"FRIEND_SEARCH_RANDOM",
		"FRIEND_SEARCH_RANDOM_DETAIL",
		"FRIEND_SEARCH_RANDOM_CONNECT",
		"FRIEND_SEARCH_RANDOM_CONNECT_FINISH",
		"FRIEND_SEARCH_RANDOM_CONNECT_ERROR",
		"FRIEND_REPORT_CONNECT",
		"FRIEND_REPORT_CONNECT_FINISH",
		"FRIEND_REPORT_CONNECT_ERROR",
		"FRIEND_REPORT_SELECT",
		"FRIEND_REPORT_INVITE_CONNECT",
		"FRIEND_REPORT_INVITE_CONNECT_FINISH",
		"FRIEND_REPORT_INVITE_CONNECT_ERROR",
		"FRIEND_REPORT_MESSAGE_INPUT_DIALOG",
		"FRIEND_REPORT_MESSAGE_INPUT_FINISH",
		"FRIEND_REPORT_REQUEST_CANCEL_CONFIRM",
		"FRIEND_REPORT_REQUEST_CANCEL_CONNECT",
		"FRIEND_REPORT_REQUEST_CANCEL_CONNECT_FINISH",
		"FRIEND_REPORT_REQUEST_CANCEL_CONNECT_ERROR",
		"FRIEND_REPORT_REQUEST_REJECT_CONFIRM",
		"FRIEND_REPORT_REQUEST_REJECT_CONNECT",
		"FRIEND_REPORT_REQUEST_REJECT_CONNECT_FINISH",
		"FRIEND_REPORT_REQUEST_REJECT_CONNECT_ERROR",
		"FRIEND_REPORT_RECEIVE_PRESENT_CONNECT",
		"FRIEND_REPORT_RECEIVE_PRESENT_CONNECT_FINISH",
		"FRIEND_REPORT_RECEIVE_PRESENT_CONNECT_ERROR",
		"FRIEND_REPORT_SEND_PRESENT_DIALOG",
		"FRIEND_REPORT_SEND_PRESENT_ERROR",
		"FRIEND_REPORT_DELETE_CONFIRM",
		"FRIEND_REPORT_DELETE_CONNECT",
		"FRIEND_REPORT_DELETE_CONNECT_FINISH",
		"FRIEND_REPORT_DELETE_CONNECT_ERROR",
		"FRIEND_INVITE_MAIL_SEND",
		"FRIEND_INVITE_MAIL_FINISH",
		"FRIEND_INVITE_MAIL_ERROR",
		"FRIEND_INVITE_FACEBOOK_AUTH",
		"FRIEND_INVITE_FACEBOOK_SEND",
		"FRIEND_INVITE_FACEBOOK_FINISH",
		"FRIEND_INVITE_FACEBOOK_ERROR",
		"FRIEND_INVITE_TWITTER_AUTH",
		"FRIEND_INVITE_TWITTER_SEND",
		"FRIEND_INVITE_TWITTER_FINISH",
		"FRIEND_INVITE_TWITTER_ERROR",
		"FRIEND_INVITE_HELP",
		"FRIEND_VISIT",
		"RANKING",
		"RANKING_CONNECT",
		"RANKING_CONNECT_FINISH",
		"RANKING_CONNECT_ERROR",
		"RANKING_EVENT_CONNECT",
		"RANKING_EVENT_CONNECT_FINISH",
		"RANKING_EVENT_CONNECT_ERROR",
		"RANKING_VISIT",
		"GACHA_SELECT",
		"GACHA_LOGIN_INFO_CONNECT",
		"GACHA_LOGIN_INFO_FINISH",
		"GACHA_LOGIN_INFO_ERROR",
		"GACHA_LOGIN",
		"GACHA_LOGIN_RUN_CONNECT",
		"GACHA_LOGIN_RUN_FINISH",
		"GACHA_LOGIN_RUN_ERROR",
		"GACHA_LOGIN_RUN",
		"GACHA_LOGIN_GET",
		"GACHA_LOGIN_LIST",
		"GACHA_JEWEL_INFO_CONNECT",
		"GACHA_JEWEL_INFO_FINISH",
		"GACHA_JEWEL_INFO_ERROR",
		"GACHA_JEWEL",
		"GACHA_JEWEL_RUN_CONNECT",
		"GACHA_JEWEL_RUN_FINISH",
		"GACHA_JEWEL_RUN_ERROR",
		"GACHA_JEWEL_RUN",
		"GACHA_JEWEL_GET",
		"GACHA_JEWEL_LIST",
		"GACHA_JEWEL_LIST_DETAIL",
		"GACHA_JEWEL_INIT_CONFIRM",
		"GACHA_JEWEL_INIT_CONNECT",
		"GACHA_JEWEL_INIT_FINISH",
		"GACHA_JEWEL_INIT_ERROR",
		"GACHA_TICKET_INFO_CONNECT",
		"GACHA_TICKET_INFO_FINISH",
		"GACHA_TICKET_INFO_ERROR",
		"GACHA_TICKET",
		"GACHA_TICKET_RUN_CONNECT",
		"GACHA_TICKET_RUN_FINISH",
		"GACHA_TICKET_RUN_ERROR",
		"GACHA_TICKET_RESULT",
		"GACHA_TICKET_DETAIL",
		"GACHA_TICKET_RECOVERY_CONFIRM",
		"GACHA_TICKET_RECOVERY_CONNECT",
		"GACHA_TICKET_RECOVERY_FINISH",
		"GACHA_TICKET_RECOVERY_ERROR",
		"EVENT",
		"EVENT_QUEST_CONNECT",
		"EVENT_QUEST_CONNECT_FINISH",
		"EVENT_QUEST_CONNECT_ERROR",
		"EVENT_QUEST_LIST",
		"EVENT_QUEST_DETAIL",
		"EVENT_QUEST_BONUS_DETAIL",
		"EVENT_QUEST_CLEAR_CONNECT",
		"EVENT_QUEST_CLEAR_CONNECT_FINISH",
		"EVENT_QUEST_CLEAR_CONNECT_ERROR",
		"EVENT_QUEST_CLEAR",
		"EVENT_QUEST_CLEAR_TWITTER_AUTH",
		"EVENT_QUEST_CLEAR_TWITTER_SEND",
		"EVENT_QUEST_CLEAR_TWITTER_CONNECT",
		"EVENT_QUEST_CLEAR_TWITTER_FINISH",
		"EVENT_QUEST_CLEAR_TWITTER_ERROR",
		"EVENT_QUEST_CLEAR_FACEBOOK_AUTH",
		"EVENT_QUEST_CLEAR_FACEBOOK_SEND",
		"EVENT_QUEST_CLEAR_FACEBOOK_CONNECT",
		"EVENT_QUEST_CLEAR_FACEBOOK_FINISH",
		"EVENT_QUEST_CLEAR_FACEBOOK_ERROR",
		"EVENT_LEVELUP_PLANTER_CONNECT",
		"EVENT_LEVELUP_PLANTER_CONNECT_FINISH",
		"EVENT_LEVELUP_PLANTER_CONNECT_ERROR",
		"EVENT_LEVELUP_PLANTER",
		"BOARD_TERMS",
		"BOARD_LOCKED",
		"BOARD_DIALOG",
		"BOARD_CONNECT",
		"BOARD_CONNECT_FINISH",
		"BOARD_CONNECT_ERROR",
		"BOARD_VISIT",
		"BOARD_REPLY",
		"BOARD_REPLY_CONNECT",
		"BOARD_REPLY_CONNECT_FINISH",
		"BOARD_REPLY_CONNECT_ERROR",
		"BOARD_REPLY_TERMS",
		"BOARD_REPLY_LOCKED",
		"BOARD_DELETE",
		"BOARD_DELETE_CONNECT",
		"BOARD_DELETE_CONNECT_FINISH",
		"BOARD_DELETE_CONNECT_ERROR",
		"BOARD_NG_ADD",
		"BOARD_NG_ADD_CONNECT",
		"BOARD_NG_ADD_CONNECT_FINISH",
		"BOARD_NG_ADD_CONNECT_ERROR",
		"BOARD_NOTICE",
		"BOARD_INPUT",
		"BOARD_INPUT_CONNECT",
		"BOARD_INPUT_CONNECT_FINISH",
		"BOARD_INPUT_CONNECT_ERROR",
		"BOARD_INPUT_TERMS",
		"BOARD_INPUT_LOCKED",
		"NG_LIST",
		"NG_LIST_CONNECT",
		"NG_LIST_CONNECT_FINISH",
		"NG_LIST_CONNECT_ERROR",
		"NG_LIST_SEARCH_CONNECT",
		"NG_LIST_SEARCH_CONNECT_FINISH",
		"NG_LIST_SEARCH_CONNECT_ERROR",
		"NG_LIST_ADD_CONFIRM",
		"NG_LIST_ADD_CONNECT",
		"NG_LIST_ADD_CONNECT_FINISH",
		"NG_LIST_ADD_CONNECT_ERROR",
		"NG_LIST_DELETE_CONNECT",
		"NG_LIST_DELETE_CONNECT_FINISH",
		"NG_LIST_DELETE_CONNECT_ERROR",
		"MAP_SELECT",
		"MAP_CHANGE_BEGIN",
		"MAP_CHANGE_CONNECT",
		"MAP_CHANGE_CONNECT_FINISH",
		"MAP_CHANGE_CONNECT_ERROR",
		"MAP_CHANGE_LOADING",
		"MAP_CHANGE_END",
		"EVENT_CROP_DIALOG",
		"EVENT_CROP_PRESENT_LIST_CONNECT",
		"EVENT_CROP_PRESENT_LIST_CONNECT_FINISH",
		"EVENT_CROP_PRESENT_LIST_CONNECT_ERROR",
		"EVENT_CROP_PRESENT_SEND_CONFIRM",
		"EVENT_CROP_PRESENT_SEND_CONNECT",
		"EVENT_CROP_PRESENT_SEND_FINISH",
		"EVENT_CROP_PRESENT_SEND_ERROR",
		"EVENT_CROP_PRESENT_MESSAGE",
		"EVENT_CROP_PRESENT_MESSAGE_CONFIRM",
		"EVENT_CROP_PRESENT_MESSAGE_CONNECT",
		"EVENT_CROP_PRESENT_MESSAGE_FINISH",
		"EVENT_CROP_PRESENT_MESSAGE_ERROR",
		"EVENT_CROP_PRESENT_MESSAGE_TERMS",
		"EVENT_CROP_PRESENT_MESSAGE_LOCKED",
		"EVENT_CROP_SHOP_BUY_CONFIRM",
		"EVENT_CROP_SHOP_BUY_CONFIRM_PREMIUM",
		"EVENT_CROP_SHOP_BUY_CONNECT",
		"EVENT_CROP_SHOP_BUY_CONNECT_FINISH",
		"EVENT_CROP_SHOP_BUY_CONNECT_ERROR",
		"EVENT_CROP_REPORT_LIST_CONNECT",
		"EVENT_CROP_REPORT_LIST_CONNECT_FINISH",
		"EVENT_CROP_REPORT_LIST_CONNECT_ERROR",
		"EVENT_CROP_REPORT_SELECT",
		"EVENT_CROP_REPORT_MESSAGE_INPUT_DIALOG",
		"EVENT_CROP_REPORT_MESSAGE_INPUT_FINISH",
		"EVENT_CROP_REPORT_RECEIVE_PRESENT_CONNECT",
		"EVENT_CROP_REPORT_RECEIVE_PRESENT_CONNECT_FINISH",
		"EVENT_CROP_REPORT_RECEIVE_PRESENT_CONNECT_ERROR",
		"EVENT_CROP_REPORT_SEND_PRESENT_DIALOG",
		"EVENT_CROP_REPORT_SEND_PRESENT_ERROR",
		"EVENT_CROP_REPORT_DELETE_CONFIRM",
		"EVENT_CROP_REPORT_DELETE_CONNECT",
		"EVENT_CROP_REPORT_DELETE_FINISH",
		"EVENT_CROP_REPORT_DELETE_ERROR",
		"EVENT_CROP_REPORT_VISIT",
		"EVENT_CROP_RANKING_LIST_CONNECT",
		"EVENT_CROP_RANKING_LIST_CONNECT_FINISH",
		"EVENT_CROP_RANKING_LIST_CONNECT_ERROR",
		"EVENT_CROP_RANKING_DETAIL",
		"EVENT_CROP_RANKING_VISIT",
		"EVENT_CROP_GROW_LIST",
		"EVENT_CROP_GROW_CONFIRM",
		"EVENT_CROP_GROW_CONFIRM_PREMIUM",
		"EVENT_CROP_GROW_CONNECT",
		"EVENT_CROP_GROW_CONNECT_FINISH",
		"EVENT_CROP_GROW_CONNECT_ERROR",
		"EVENT_CROP_GROW_MANY_CONFIRM",
		"EVENT_CROP_GROW_MANY_CONNECT",
		"EVENT_CROP_GROW_MANY_CONNECT_FINISH",
		"EVENT_CROP_GROW_MANY_CONNECT_ERROR",
		"EVENT_CROP_GROW_STATUS",
		"EVENT_CROP_GROW_QUICK",
		"EVENT_CROP_GROW_QUICK_CONNECT",
		"EVENT_CROP_GROW_QUICK_FINISH",
		"EVENT_CROP_GROW_QUICK_ERROR",
		"EVENT_CROP_GROW_ERROR",
		"EVENT_CROP_GROW_PRESENT_LIST",
		"EVENT_CROP_BUILDING_STATUS",
		"EVENT_CROP_STORAGE_DETAIL",
		"EVENT_CROP_PRESENT_DETAIL",
		"EVENT_CROP_STEPUP_CONNECT",
		"EVENT_CROP_STEPUP_CONNECT_FINISH",
		"EVENT_CROP_STEPUP_CONNECT_ERROR",
		"EVENT_CROP_STEPUP",
		"EVENT_CROP_COMPLETE_CONNECT",
		"EVENT_CROP_COMPLETE_CONNECT_FINISH",
		"EVENT_CROP_COMPLETE_CONNECT_ERROR",
		"EVENT_CROP_COMPLETE",
		"EVENT_CROP_RESULT_DIALOG",
		"EVENT_CROP_RESULT_RANKING_CONNECT",
		"EVENT_CROP_RESULT_RANKING_FINISH",
		"EVENT_CROP_RESULT_RANKING_ERROR",
		"EVENT_CROP_RESULT_RANKING_DETAIL",
		"EVENT_CROP_RESULT_RANKING_VISIT",
		"EVENT_CROP_RESULT_RECEIVE_BONUS_CONNECT",
		"EVENT_CROP_RESULT_RECEIVE_BONUS_FINISH",
		"EVENT_CROP_RESULT_RECEIVE_BONUS_FINISH_NOBONUS",
		"EVENT_CROP_RESULT_RECEIVE_BONUS_ERROR",
		"EVENT_REWARD_CONNECT",
		"EVENT_REWARD_CONNECT_FINISH",
		"EVENT_REWARD_CONNECT_ERROR",
		"HAPPINESS_LEVELUP_CONNECT",
		"HAPPINESS_LEVELUP_CONNECT_FINISH",
		"HAPPINESS_LEVELUP_CONNECT_ERROR",
		"HAPPINESS_LEVELUP",
		"EXIT_CONFIRM",
		"EXIT",
	};
	/**
	 * 判定メソッドの戻り値は -1: 対象なし、0: 可能、3: level 不足、4: income 不足、
	 * 5: capacity 不足、23: 所持数不足 などのコードとなる。
	 */

    public int selectedIndex = -1;

    public int queueIndex = -1;

    public int buildingId = -1;

    public int connectStage = -1;

    public int questId = -1;

    public int awardId = -1;

    public int startCode = -1;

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

    public long level = 0;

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

    public MasterBundle buildingPlan = null;

    public MapSyncB catalog = null;

    public BuildingSync ghData = null;

    public MapUpdate deliveryOrder = null;

    // Reply holders that the scene cleanup releases.
    protected Object harvestResult, cleaningResult, planterResult, eventCropResult, purchaseResult, flagResult, rankingResult, rewardList, friendList, mailResult, shopResult, itemResult, questResult, eventResult, bonusResult, presentResult, loginBonusResult, campaignResult, serialResult, noticeResult, visitResult, boardResult, messageResult, profileResult, decorationResult, dialogArgs, dialogExtras;

    public Mission2 demolitionPlan = null;

    public HelpSync demolishData = null;

    public AwardSync gqData = null;

    public ItemSync demolishResult2 = null;

    public SyncData constructResult = null;

    public QuestSync gpData = null;

    public ResourceList gfData = null;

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

    public Announcement reportData = null;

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
    public GameScene(Context context) {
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
            for (BuildingInstance unit : GameData.getItemList()) {
                BuildingInfo unitInfo = GameTables.findBuilding(unit.typeId);

                // Any single category-8 unit in status 0 or 2 gives 20. The scan stops at the
                // first match.
                if (unitInfo.categoryName == 8 && (unit.getStatus() == 0 || unit.getStatus() == 2)) {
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
            if (entry.price > 0 && profile.income < entry.price) {
                result = 4;
            } else if (entry.stock > 0 && profile.capacity < entry.stock) {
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

        NamedRecord activity = GameData.findActivityByKey(stageName);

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
    public static GameScene create(Context context) {
        GameScene result = new GameScene(context);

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

        final int stage = GameData.getCurrentStage();

        // The link is looked up for the current stage (map), so the same linkId can give different
        // results on different stages.
        BuildingEntry2 link = GameTables.findLink(stage, linkId);

        if (link == null) {
            result = -1;
        } else if (mode != 1 && link.harvestSeconds > user.level) {
            result = 3;
        } else if (mode == 0 && link.sellPrice > user.income) {
            result = 4;
        } else if (mode == 1 && link.unlockLevel > user.capacity) {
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

        CropInfo stage = GameTables.getCrop(difficulty);

        BuildingInstance[] fields = GameData.getItemsByCategory(3);

        int freeFields = 0;

        int costGold = GameData.getRewardCount(10);

        int costCoin = 0;
        int costEnergy = 0;
        int costPeople = 0;

        if (stage == null) {
            result = -1;
        } else {
            // Only category-3 items with a negative cropId count as free. With incomeCost 100,
            // capacityCost 2 and 3 free fields, the cost is 300 income and 6 capacity, plus 1
            // capacity when mode is 2. With no free fields only the mode surcharge remains.
            for (int index = 0; index < fields.length; index++) {
                if (fields[index].cropId < 0) {
                    freeFields++;
                }
            }

            costCoin = stage.targetCount * freeFields;
            costPeople = stage.amount * freeFields;

            if (mode == 2) {
                costPeople += 1;
            }
            if (mode == 3) {
                costEnergy = 5;
            }

            // Checks run in a fixed order: level (3), income (4), capacity (5), then the type-10
            // reward (23). The first failure decides the result.
            if (stage.minLevel > profile.level) {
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

        CropInfo stage = GameTables.getCrop(difficulty);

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
                if (fields[index].cropId < 0) {
                    freeFields++;
                }
            }

            costCoin = stage.targetCount * freeFields;
            costPeople = stage.amount * freeFields;
            costResource = stage.expReward * freeFields;

            if (mode == 2) {
                costPeople += 1;
            }
            if (mode == 3) {
                costEnergy = 5;
            }

            if (stage.minLevel > profile.level) {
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
                if (stage.categoryName == 7) {
                    int freeGold = GameData.getRewardCount(stage.rewardId);
                    if (costResource > freeGold) {
                        // For resource type 13 the result tells two shortfalls apart. With a cost
                        // of 30 and rewardPerUnit 10, holding 5 (less than one unit) gives 16, and
                        // holding 15 (at least one unit, but not all 30) gives 19. Every other
                        // resource type gives 15 for any shortfall.
                        if (stage.rewardId == 13) {
                            if (freeGold < stage.expReward) {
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
        } else if (buildingInfo.hitPoints <= profile.level) {
            // The cost comes from the level-1 row. costType 0 compares coinCost with income, and
            // costType 1 compares gemCost with capacity. Any other costType skips the cost check.
            if (buildingInfo.attrName == 0 && buildingSlotInfo.buildMoney > profile.income) {
                result = 4;
            } else if (buildingInfo.attrName == 1 && buildingSlotInfo.buildCoin > profile.capacity) {
                result = 5;
            } else if (buildingInfo.categoryName != 3 || GameData.getCurrentCampaignRank() < GameData.getCurrentLevelLimit()) {
                // A negative maxCount means no limit on the number of this building type.
                // Otherwise 9 is returned once getFacilityCount reaches maxCount.
                if (buildingInfo.defense < 0 || GameData.getFacilityCount(buildingType) < buildingInfo.defense) {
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

        CropInfo stageItem = GameTables.getCrop(area);

        TownObject profile = GameData.getUserInfo();

        if (stageItem == null) {
            result = -1;
        } else if (stageItem.minLevel > profile.level) {
            result = 3;
        } else if (stageItem.targetCount > profile.income) {
            result = 4;
        } else if (stageItem.amount > profile.capacity) {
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

        for (BuildingInstance unit : GameData.getItemList()) {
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

        for (BuildingInstance unit : GameData.getItemList()) {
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
            if (record.drawCount > 0 && record.rate < 0 && profile.level < record.drawCount) {
                result = false;
            } else if (record.rate > 0 && record.drawCount < 0 && profile.level < record.rate) {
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
        // The cost is read from the row for the next buildingLevel, buildingLevel + 1.
        BuildingLevelInfo unitSlotInfo = GameTables.findBuildingParam(unit.typeId, unit.buildingLevel + 1);

        // -1 means no next step: the buildingLevel has already reached maxSlots, or no row exists for buildingLevel
        // + 1. Only income is compared; capacity is not checked here.
        if (unit.buildingLevel < unitInfo.attack && unitSlotInfo != null) {
            if (unitSlotInfo.buildMoney > profile.income) {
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

        if (GameData.findPlacementAt(unit.typeId, unit.buildingLevel) != null) {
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
            BuildingInfo unitInfo = GameTables.findBuilding(slot.typeId);

            // Unlike checkCityRequirement, no player-level check is made here. Only the
            // campaign-rank limit (8) and the per-type count limit (9) apply.
            if (unitInfo.categoryName == 3 && GameData.getCurrentCampaignRank() >= GameData.getCurrentLevelLimit()) {
                result = 8;
            } else if (unitInfo.defense < 0 || GameData.getFacilityCount(slot.typeId) < unitInfo.defense) {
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
            BuildingInfo fieldInfo = GameTables.findBuilding(gridField.top);

            TownObject profile = GameData.getUserInfo();

            // Level is checked first, so a too-low level gives 3 even when the rank or count limit
            // would also fail.
            if (fieldInfo.hitPoints <= profile.level) {
                // A category-3 building is refused with 8 once the campaign rank reaches
                // getMasterLevelId().
                if (fieldInfo.categoryName == 3 && GameData.getCurrentCampaignRank() >= GameData.getCurrentLevelLimit()) {
                    result = 8;
                } else if (fieldInfo.defense < 0 || GameData.getFacilityCount(gridField.top) < fieldInfo.defense) {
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
	/**
	 * Loading scene that fills GameData from townData and drives progressBar until it hands off to
	 * scene 5.
	 */

    public com.jalrimex.town.data.TownData townData = null;

    /**
     * Rebuilds GameData only when the scene is new, from fixed values when the reset flag is on or
     * from townData otherwise. It then advances the progress bar or moves to scene 5.
     */
    protected void loadData() {
        if (this.isSceneNew()) {
            System.gc();
            if (com.jalrimex.town.debug.FeatureFlags.isEnabled(com.jalrimex.town.debug.FeatureFlags.RESET_FLAG)) {
                // Fill the game data with fixed test values instead of the loaded town data.
                com.jalrimex.town.data.TimeRangeRecord day = com.jalrimex.town.data.GameData.getTimeInfo();
                com.jalrimex.town.data.TextCountRecord week = com.jalrimex.town.data.GameData.getPlayerInfo();
                com.jalrimex.town.data.TownObject player = com.jalrimex.town.data.GameData.getUserInfo();
                com.jalrimex.town.data.DataCollections inventory = com.jalrimex.town.data.GameData.getGameState();
                List mapEntries = com.jalrimex.town.data.GameData.getBuildingList();
                List buildings = com.jalrimex.town.data.GameData.getItemList();
                List db = com.jalrimex.town.data.GameData.getFacilityList();
                List dbItem = com.jalrimex.town.data.GameData.getPlacementList();
                List leaderboard = com.jalrimex.town.data.GameData.getFieldList();
                List set1 = com.jalrimex.town.data.GameData.getCropList();
                List set2 = com.jalrimex.town.data.GameData.getRewardList();
                List tiles = com.jalrimex.town.data.GameData.getQuestList();
                List units = com.jalrimex.town.data.GameData.getNoticeList();
                List resources = com.jalrimex.town.data.GameData.getScheduleList();
                List arr = com.jalrimex.town.data.GameData.getStageList();
                List list1 = com.jalrimex.town.data.GameData.getPendingRemovalList();
                List events = com.jalrimex.town.data.GameData.getEventList();
                List statuses2 = com.jalrimex.town.data.GameData.getActivityList();
                List logEntries2 = com.jalrimex.town.data.GameData.getCampaignEntryList();

                // Milliseconds divided by 1000 give whole seconds. This uses the local clock,
                // while the entries below use GameData server time.
                long now = System.currentTimeMillis() / 1000;
                day.startTime = now;
                day.endTime = 0;
                week.text = "1970-09-01";
                week.count = 1;
                week.limit = 1;
                player.name = "1047";
                player.tag = "pU+BXlrx7S4=";
                player.label = "KwQKSKIK6tnL2sZuqozgRw==";
                player.tag = "\"テストユーザ\"";
                player.iconPath = "\\\"コメント\"\\";
                player.level = 100;
                player.cost = 1000000;
                player.income = 99999999999L;
                player.capacity = 1000000;
                player.storage = 1;
                player.offsetX = 1;
                player.scale = 1.0f;
                player.createdAt = 0;
                player.endTime = 0;
                player.zIndex = 0;
                player.frameCount = 1;
                player.spriteHeight = 1;
                player.rank = com.jalrimex.town.data.GameData.getDeviceLanguage();
                player.frame = 10;
                player.lastUpdate = 10000000;
                player.height = 10;
                player.visible = false;
                // Must follow the assignment of offsetX above, which makes this select slot 1.
                com.jalrimex.town.data.GameData.setCurrentSlot(player.offsetX);

                // Captured once, so every composite and named record below shares one start time
                // even if server time advances.
                long gameTime = com.jalrimex.town.data.GameData.getPlayTime();
                inventory.items.clear();
                inventory.blocks.clear();
                inventory.orders.clear();
                inventory.rewards.clear();
                inventory.rewards.clear();

                mapEntries.clear();
                mapEntries.add(new com.jalrimex.town.data.MapEntry(1, 1, 1, 0, 51));
                mapEntries.add(new com.jalrimex.town.data.MapEntry(2, 2, 2, 0, 255));

                buildings.clear();
                long now2 = com.jalrimex.town.data.GameData.getPlayTime();
                // First arguments run 1 through 34 in order across this list.
                buildings.add(new com.jalrimex.town.data.BuildingInstance(1, 10, 6, 1002, 1, 1.0f, 0, 0, now2, 0, -1, 0, 11));
                // 300 after the time used for the first building.
                long now3 = com.jalrimex.town.data.GameData.getPlayTime() + 300;
                buildings.add(new com.jalrimex.town.data.BuildingInstance(2, 16, 4, 1002, 1, 1.0f, 0, 0, now3, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(3, 3, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(4, 4, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(5, 5, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(6, 6, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(7, 7, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(8, 8, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(9, 9, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(10, 10, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(11, 11, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(12, 12, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(13, 13, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(14, 14, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(15, 15, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(16, 16, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(17, 17, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(18, 18, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(19, 19, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(20, 20, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(21, 7, 4, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(22, 7, 5, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(23, 7, 6, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(24, 9, 8, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(25, 9, 9, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(26, 9, 10, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(27, 9, 11, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(28, 15, 5, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(29, 15, 6, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(30, 18, 5, 1008, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(31, 3, 8, 1009, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(32, 7, 3, 1009, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(33, 13, 6, 1009, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(34, 18, 2, 1009, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));

                db.clear();
                db.add(new com.jalrimex.town.data.Facility(1010, 4, 5));

                dbItem.clear();
                for (int i2 = 0; i2 < com.jalrimex.town.data.GameTables.getBuildingLevels().length; i2++) {
                    com.jalrimex.town.data.BuildingLevelInfo levelInfo = com.jalrimex.town.data.GameTables.getBuildingLevels()[i2];
                    if (levelInfo.buildingLevel >= 1) {
                        int level = levelInfo.buildingLevel;
                        int cost = levelInfo.buildMoney;
                        // Index i2 is passed as both identifiers, so any table entry skipped for
                        // level 0 leaves a gap. If entry 0 has level 0, the first item added is
                        // (1, 1, ...).
                        dbItem.add(new com.jalrimex.town.data.CropStorageItem(i2, i2, level, cost, 99));
                    }
                }

                leaderboard.clear();
                for (int i2 = 0; i2 < com.jalrimex.town.data.GameTables.getBuildingLevels().length; i2++) {
                    com.jalrimex.town.data.BuildingLevelInfo levelInfo = com.jalrimex.town.data.GameTables.getBuildingLevels()[i2];
                    if (levelInfo.buildingLevel >= 1) {
                        int level = levelInfo.buildingLevel;
                        int cost = levelInfo.buildMoney;
                        leaderboard.add(new com.jalrimex.town.data.BuildingEntry(i2, i2, level, cost, 99));
                    }
                }

                set1.clear();

                set2.clear();
                set2.add(new com.jalrimex.town.data.IntPairRecord(1, 50));
                set2.add(new com.jalrimex.town.data.IntPairRecord(2, 50));
                set2.add(new com.jalrimex.town.data.IntPairRecord(3, 50));
                set2.add(new com.jalrimex.town.data.IntPairRecord(4, 50));
                set2.add(new com.jalrimex.town.data.IntPairRecord(5, 50));
                // Ids 1 to 5 get 50 and ids 9 to 14 get 1000000; ids 6 to 8 are not added.
                set2.add(new com.jalrimex.town.data.IntPairRecord(9, 1000000));
                set2.add(new com.jalrimex.town.data.IntPairRecord(10, 1000000));
                set2.add(new com.jalrimex.town.data.IntPairRecord(11, 1000000));
                set2.add(new com.jalrimex.town.data.IntPairRecord(12, 1000000));
                set2.add(new com.jalrimex.town.data.IntPairRecord(13, 1000000));
                set2.add(new com.jalrimex.town.data.IntPairRecord(14, 1000000));

                tiles.clear();
                for (int i2 = 0; i2 < com.jalrimex.town.data.GameTables.getAchievements().length; i2++) {
                    com.jalrimex.town.data.AchievementData achievement = com.jalrimex.town.data.GameTables.getAchievements()[i2];
                    // start of the current day and 15 hours later
                    long playTs = (com.jalrimex.town.data.GameData.getPlayTime() - (com.jalrimex.town.data.GameData.getPlayTime() % (24 * 60 * 60)));
                    long endTs = playTs + (15 * 60 * 60) - 1;
                    int achievementId = achievement.achievementId;
                    // Even indices get true and odd ones false, so the state alternates starting
                    // with true.
                    boolean state = i2 % 2 == 0;
                    tiles.add(new com.jalrimex.town.data.PlayerQuest(achievementId, 1, 0L, playTs, endTs, state, true));
                }

                for (int i2 = 0; i2 < com.jalrimex.town.data.GameTables.getAchievements().length; i2++) {
                    int achievementId = com.jalrimex.town.data.GameTables.getAchievements()[i2].achievementId;
                    boolean state = i2 % 2 == 0;
                    // Untimed quests carry -1 for both times and false for the last flag, unlike
                    // the timed ones added first to the same list.
                    tiles.add(new com.jalrimex.town.data.PlayerQuest(achievementId, 1, 0L, -1, -1, state, false));
                }

                units.clear();
                for (int i2 = 0; i2 < com.jalrimex.town.data.GameTables.getAwardLevels().length; i2++) {
                    com.jalrimex.town.data.AwardLevel awardLevel = com.jalrimex.town.data.GameTables.getAwardLevels()[i2];
                    com.jalrimex.town.data.AwardEntry existing = com.jalrimex.town.data.GameData.findMessageById(awardLevel.buildingId);
                    // An award level is added only when findAward returns null for its id.
                    if (existing == null) {
                        int awardId = awardLevel.buildingId;
                        units.add(new com.jalrimex.town.data.AwardEntry(awardId, 0, 0L));
                    }
                }

                resources.clear();
                resources.add(new com.jalrimex.town.data.Work(1000, 1, 0));
                resources.add(new com.jalrimex.town.data.Work(1001, 1, 0));
                resources.add(new com.jalrimex.town.data.Work(1002, 1, 0));
                resources.add(new com.jalrimex.town.data.Work(1003, 1, 0));
                resources.add(new com.jalrimex.town.data.Work(1004, 1, 0));
                resources.add(new com.jalrimex.town.data.Work(1005, 1, 0));

                arr.clear();
                // The third argument runs 1 to 15. At 3, 6, 9, 12 and 15 the fifth argument is 0
                // and another field carries the value.
                arr.add(new com.jalrimex.town.data.Character3(2012, 3, 1, 0, 1000, 0, -1, -1, 0));
                arr.add(new com.jalrimex.town.data.Character3(2012, 3, 2, 0, 1000, 0, -1, -1, 0));
                arr.add(new com.jalrimex.town.data.Character3(2012, 3, 3, 0, 0, 0, 1009, -1, 3));
                arr.add(new com.jalrimex.town.data.Character3(2012, 3, 4, 0, 2000, 0, -1, -1, 0));
                arr.add(new com.jalrimex.town.data.Character3(2012, 3, 5, 0, 2000, 0, -1, -1, 0));
                arr.add(new com.jalrimex.town.data.Character3(2012, 3, 6, 0, 0, 3, -1, -1, 0));
                arr.add(new com.jalrimex.town.data.Character3(2012, 3, 7, 0, 3000, 0, -1, -1, 0));
                arr.add(new com.jalrimex.town.data.Character3(2012, 3, 8, 0, 3000, 0, -1, -1, 0));
                arr.add(new com.jalrimex.town.data.Character3(2012, 3, 9, 0, 0, 0, 1002, -1, 1));
                arr.add(new com.jalrimex.town.data.Character3(2012, 3, 10, 0, 5000, 0, -1, -1, 0));
                arr.add(new com.jalrimex.town.data.Character3(2012, 3, 11, 0, 5000, 0, -1, -1, 0));
                arr.add(new com.jalrimex.town.data.Character3(2012, 3, 12, 0, 0, 0, 1003, -1, 1));
                arr.add(new com.jalrimex.town.data.Character3(2012, 3, 13, 0, 7000, 0, -1, -1, 0));
                arr.add(new com.jalrimex.town.data.Character3(2012, 3, 14, 0, 7000, 0, -1, -1, 0));
                arr.add(new com.jalrimex.town.data.Character3(2012, 3, 15, 0, 0, 5, -1, -1, 0));

                list1.clear();
                list1.add(new com.jalrimex.town.data.CountRecord(1006));
                list1.add(new com.jalrimex.town.data.CountRecord(2008));

                events.clear();
                // The end is gameTime plus 60000 on the server time scale. The named records below
                // add 24 * 60 * 60 = 86400 instead.
                events.add(new com.jalrimex.town.data.CompositeItem(1, gameTime, gameTime + 60000));
                events.add(new com.jalrimex.town.data.CompositeItem(2, gameTime, gameTime + 60000));

                statuses2.clear();
                statuses2.add(new com.jalrimex.town.data.NamedRecord("event_walker_01", 0, gameTime, gameTime + 24 * 60 * 60));
                statuses2.add(new com.jalrimex.town.data.NamedRecord("event_walker_02", 0, gameTime, gameTime + 24 * 60 * 60));
                statuses2.add(new com.jalrimex.town.data.NamedRecord("event_walker_03", 0, gameTime, gameTime + 24 * 60 * 60));
                statuses2.add(new com.jalrimex.town.data.NamedRecord("event_walker_04", 0, gameTime, gameTime + 24 * 60 * 60));
                statuses2.add(new com.jalrimex.town.data.NamedRecord("event_walker_05", 0, gameTime, gameTime + 24 * 60 * 60));
                statuses2.add(new com.jalrimex.town.data.NamedRecord("event_airplane_01", 0, gameTime, gameTime + 24 * 60 * 60));
                statuses2.add(new com.jalrimex.town.data.NamedRecord("event_airplane_02", 0, gameTime, gameTime + 24 * 60 * 60));
                statuses2.add(new com.jalrimex.town.data.NamedRecord("event_airplane_03", 0, gameTime, gameTime + 24 * 60 * 60));
                statuses2.add(new com.jalrimex.town.data.NamedRecord("event_airplane_04", 0, gameTime, gameTime + 24 * 60 * 60));

                com.jalrimex.town.data.MasterData event = new com.jalrimex.town.data.MasterData();
                event.name = "create_zoo";
                event.count = 4;
                event.startTime = com.jalrimex.town.data.GameData.getPlayTime() + 0;
                // 7 * 24 * 60 * 60 = 604800 added to server time.
                event.endTime = com.jalrimex.town.data.GameData.getPlayTime() + (7 * 24 * 60 * 60);
                event.size = new com.jalrimex.town.data.RectRecord();
                event.size.left = 1;
                event.size.top = 17;
                event.size.right = 5;
                event.size.bottom = 6;
                event.names = new com.jalrimex.town.data.TextBundle();
                event.names.label = "building_name_17";
                event.names.message = "mainmenu/main_event_crop.png";
                event.names.hint = "event_prize02_a";
                event.names.icon = "event_prize01_a";
                event.names.lines = new String[] {
                    "event_crop_manual01_a", "event_crop_manual02_a", "event_crop_manual03_a", "event_crop_manual04_a", "event_crop_manual05_a",
                    "event_crop_manual06_a", "event_crop_manual07_a", "event_crop_manual08_a", "event_crop_manual09_a",
                };
                event.names.tags = new String[] {
                    "text_screen_55", "text_screen_56", "text_screen_57", "text_screen_58", "text_screen_59",
                    "text_screen_69", "text_screen_70", "text_screen_76", "text_screen_77",
                };
                event.names.author = "text_window_280";
                event.entries = new com.jalrimex.town.data.CatalogEntry[5];
                for (int i2 = 0; i2 < event.entries.length; i2++) {
                    event.entries[i2] = new com.jalrimex.town.data.CatalogEntry();
                    event.entries[i2].code = i2 + 1;
                    // %02d pads the step number, giving event_clear01_a through event_clear05_a.
                    event.entries[i2].name = String.format("event_clear%02d_a", i2 + 1);
                    event.entries[i2].description = String.format("event_step%02d_a", i2 + 1);
                    event.entries[i2].icon = String.format("event_reward%02d_a", i2 + 1);
                    // Enabled for i2 = 0, 2, 4, which are steps with codes 1, 3 and 5.
                    event.entries[i2].enabled = i2 % 2 == 0;
                }
                event.links = new com.jalrimex.town.data.LinkRecord[25];
                for (int i2 = 0; i2 < event.links.length; i2++) {
                    event.links[i2] = new com.jalrimex.town.data.LinkRecord();
                    event.links[i2].parentId = 1 + i2 / 5;
                    event.links[i2].childId = 15 + i2 % 5;
                    // Links form a 5x5 grid: parentId 1 to 5 from i2 / 5, childId 15 to 19 from i2
                    // % 5. Order is 1 only on the diagonal (i2 = 0, 6, 12, 18, 24). For example,
                    // i2 = 7 gives parent 2, child 17, order 0.
                    event.links[i2].order = i2 % 5 == i2 / 5 ? 1 : 0;
                }
                event.group = new com.jalrimex.town.data.GroupRecord();
                event.group.startTime = com.jalrimex.town.data.GameData.getPlayTime();
                event.group.endTime = com.jalrimex.town.data.GameData.getPlayTime() + (7 * 24 * 60 * 60);
                event.group.items = new com.jalrimex.town.data.EntryRecord[5];
                for (int i2 = 0; i2 < event.group.items.length; i2++) {
                    event.group.items[i2] = new com.jalrimex.town.data.EntryRecord();
                    // %04d gives keys product_0000 through product_0004.
                    event.group.items[i2].key = String.format("product_%04d", i2);
                    event.group.items[i2].value = "item_name_0013";
                    event.group.items[i2].label = "list_seed02_a";
                    // Even indices get a start of (i2 + 1) * 500 and odd ones an end of (i2 + 1) *
                    // 5. That gives starts 500, 1500, 2500 at 0, 2, 4 and ends 10, 20 at 1, 3; the
                    // other field stays 0.
                    event.group.items[i2].start = i2 % 2 == 0 ? (i2 + 1) * 500 : 0;
                    event.group.items[i2].end = i2 % 2 == 1 ? (i2 + 1) * 5 : 0;
                }
                // The raw List also accepts this MasterData alongside the NamedRecords, so readers
                // of the named records list see both types.
                statuses2.add(event);

                logEntries2.clear();
                com.jalrimex.town.data.LevelRecord levelRecord = new com.jalrimex.town.data.LevelRecord();
                // Same string as event.code above.
                levelRecord.name = "create_zoo";
                levelRecord.value = 4;
                levelRecord.limit = 1;
                levelRecord.cost = 0;
                levelRecord.duration = 10;
                levelRecord.rank = 10;
                logEntries2.add(levelRecord);
                // Notes are emptied here as well, matching the other branch, which clears them
                // before adding.
                com.jalrimex.town.data.GameData.clearPrefs();
            } else {
                com.jalrimex.town.data.TownData townData = this.townData;
                com.jalrimex.town.data.GameData.applyServerSave(townData);
                com.jalrimex.town.data.GameData.applyPlayerInfo(townData.info);

                com.jalrimex.town.data.GameData.clearBuildingList();
                // Every list is cleared before adding, so loading again replaces entries instead
                // of appending duplicates.
                for (int i2 = 0; i2 < townData.houses.length; i2++) {
                    com.jalrimex.town.data.GameData.applyStage(townData.houses[i2]);
                }
                com.jalrimex.town.data.GameData.clearItemList();
                // Items, soldiers and towers all go into the one buildings list, in that order.
                for (int i2 = 0; i2 < townData.items.length; i2++) {
                    com.jalrimex.town.data.GameData.applyItem(townData.items[i2]);
                }
                for (int i2 = 0; i2 < townData.soldiers.length; i2++) {
                    com.jalrimex.town.data.GameData.applyItemSchedule(townData.soldiers[i2]);
                }
                for (int i2 = 0; i2 < townData.towers.length; i2++) {
                    com.jalrimex.town.data.GameData.applyItemUpdate(townData.towers[i2]);
                }
                com.jalrimex.town.data.GameData.clearFacilityList();
                for (int i2 = 0; i2 < townData.tiles.length; i2++) {
                    com.jalrimex.town.data.GameData.applyFacility(townData.tiles[i2]);
                }
                com.jalrimex.town.data.GameData.getPlacementList().clear();
                for (int i2 = 0; i2 < townData.units.length; i2++) {
                    com.jalrimex.town.data.GameData.applyPlacement(townData.units[i2]);
                }
                com.jalrimex.town.data.GameData.getFieldList().clear();
                for (int i2 = 0; i2 < townData.resources.length; i2++) {
                    com.jalrimex.town.data.GameData.applyField(townData.resources[i2]);
                }
                com.jalrimex.town.data.GameData.clearCropList();
                // Walls and extras share the extra records list.
                for (int i2 = 0; i2 < townData.walls.length; i2++) {
                    com.jalrimex.town.data.GameData.applyInventoryItem(townData.walls[i2]);
                }
                for (int i2 = 0; i2 < townData.extras.length; i2++) {
                    com.jalrimex.town.data.GameData.applyInventoryItem(townData.extras[i2]);
                }
                com.jalrimex.town.data.GameData.getScheduleList().clear();
                for (int i2 = 0; i2 < townData.buildings.length; i2++) {
                    com.jalrimex.town.data.GameData.applyWork(townData.buildings[i2]);
                }
                com.jalrimex.town.data.GameData.applySessionImageUpdate(townData.player);
                com.jalrimex.town.data.GameData.clearEventList();
                for (int i2 = 0; i2 < townData.quests.length; i2++) {
                    com.jalrimex.town.data.GameData.removePendingItem(townData.quests[i2]);
                }
                com.jalrimex.town.data.GameData.clearEventQueue();
                for (int i2 = 0; i2 < townData.events.length; i2++) {
                    com.jalrimex.town.data.GameData.applyMessage(townData.events[i2]);
                }
                com.jalrimex.town.data.GameData.clearActivityList();
                for (int i2 = 0; i2 < townData.bases.length; i2++) {
                    com.jalrimex.town.data.GameData.applyActivity(townData.bases[i2]);
                }
                com.jalrimex.town.data.GameData.clearCampaignEntries();
                for (int i2 = 0; i2 < townData.notifications.length; i2++) {
                    com.jalrimex.town.data.GameData.applyCampaignEntry(townData.notifications[i2]);
                }
                com.jalrimex.town.data.GameData.clearPrefs();
                for (int i2 = 0; i2 < townData.notes.length; i2++) {
                    com.jalrimex.town.data.GameData.applyPlacementCount(townData.notes[i2]);
                }

                // Slot selection comes after all lists and the player are applied.
                com.jalrimex.town.data.GameData.setCurrentSlot(com.jalrimex.town.data.GameData.getUserInfo().offsetX);
            }

            // Stage numbers of 1 or less store the stage flag as false.
            if (com.jalrimex.town.data.GameData.getCurrentStage() <= 1) {
                com.jalrimex.town.data.GameData.saveNewmapNotice(this.getContext(), false);
            }
            // The unlock flag is recomputed only when it was never stored or a check is requested.
            // Otherwise the stored value is kept.
            if (!com.jalrimex.town.data.GameData.hasNewmapBuy(this.getContext()) || com.jalrimex.town.data.GameData.getNewmapNotice(this.getContext())) {
                com.jalrimex.town.data.CodeEntry code = com.jalrimex.town.data.GameTables.findByCode(com.jalrimex.town.data.GameData.getCurrentStage());
                com.jalrimex.town.data.TownObject player = com.jalrimex.town.data.GameData.getUserInfo();

                // The flag is set true only when the stage has a code entry and the player's level
                // is at least one of its two bounds. A missing entry sets it false.
                if (code != null && (code.drawCount <= player.level || code.rate <= player.level)) {
                    com.jalrimex.town.data.GameData.saveNewmapBuy(this.getContext(), true);
                } else {
                    com.jalrimex.town.data.GameData.saveNewmapBuy(this.getContext(), false);
                }
            }
            // The field is cleared once applied. The next new-scene pass without the reset flag
            // reads townData.info, so a fresh TownData must be assigned before then.
            this.townData = null;
        }

        // This runs on every call, not only for a new scene. Without a progress bar, the scene
        // switches at once.
        if (this.progressBar != null) {
            // Progress grows by 10 per call and the scene changes once it reaches 80 * 10 = 800.
            // Starting from 0, that is 80 calls of growth and a switch on the next one.
            if (this.progressBar.getProgress() >= 80 * 10) {
                this.setNextScene(5);
            } else {
                this.progressBar.setProgress(this.progressBar.getProgress() + 10);
            }
        } else {
            this.setNextScene(5);
        }
    }
	/**
	 * Scene for the town map. It owns the menu and field layers, routes server responses and input,
	 * and guides story steps. The public fields hold per-request responses for other states and are
	 * cleared each time the main state starts.
	 */

   public String selectedName = null;
   public BuildingSync buildingSync = null;
   public AwardSync awardSync = null;
   public QuestSync questSync = null;
   public CellSync cellSync = null;
   public Invitation invitation = null;
   public Join joinData = null;
   public CityBrief cityBrief = null;
   public Hello helloData = null;
   public CityList cityList = null;
   public ZoneList zoneList = null;
   public CounterSync counterSync = null;
   public TownSnapshot townSnapshot = null;
   public com.jalrimex.town.data.AreaSyncB areaSyncB = null;
   public com.jalrimex.town.data.AreaSyncC areaSyncC = null;
   public CropSync cropSync = null;
   public CropSyncB cropSyncB = null;
   public CounterSyncB counterSyncB = null;
   public LevelAreaSync levelAreaSync = null;
   public TimedList timedList = null;
   public ChatHistory chatHistory = null;
   public Construction construction = null;
   public Leave leaveData = null;
   public Recruiting recruiting = null;
   public Upgrading upgrading = null;
   public ProfileSync profileSync = null;
   public Purchase purchase = null;
   public Upgrade upgrade = null;
   public AssistSync assistSync = null;
   public ItemBag itemBag = null;
   public Inventory inventory = null;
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
   public Amount amount = null;

   /**
    * Shows the dialog once, when the state starts.
    */
   protected void updateDialogState() {
      if (this.isSceneNew()) {
         this.createDefaultErrorDialog3(this.getExtra1(), 692, null);
      }

   }

   /**
    * On state start this builds the layers and resumes a story. On later frames it advances the
    * loading bar until it ends, then picks the next state.
    */
   protected void updateLoadingState() {
      if (this.isSceneNew()) {
         GameTables.loadTables(false);
         this.mapScene = new MainMenuLayer();
         // The field layer takes the menu layer's controller, so both are driven from one
         // source.
         this.mapView = new FieldLayer(this.mapScene.getController(), GameData.getCurrentStageLevel());
         if (this.mapScene != null) {
            this.a(this.mapScene, 4098);
         }

         if (this.mapView != null) {
            this.a(this.mapView, 4097);
         }

         this.checkCharEventData();
         if (this.mapScene != null) {
            // The menu layer is registered as a listener before the field layer.
            this.mapScene.getController().setListener(this.mapScene);
            this.mapScene.getController().setScreen(this.mapView);
         }

         if (this.mapScene != null) {
            this.mapScene.setState(3);
         }

         if (this.mapView != null) {
            this.mapView.setState(3);
         }

         if (this.mapScene != null) {
            // Button 1 is shown only from town rank 2 up.
            if (GameData.getCurrentStage() >= 2) {
               this.mapScene.addMenuFlag(1);
            } else {
               this.mapScene.clearMenuFlag(1);
            }
         }

         if (this.mapView != null) {
            this.mapView.setTouchEnabled(true);
         }

         SoundIds.loadSounds();
         SoundHelper.playSound(R.raw.bgm_main, true);
         StoryManager storyManager = StoryManager.getInstance();
         // resume the first story that is still in progress
         for (Work work : (List<Work>) GameData.getScheduleList()) {
            if (work.max == 2) {
               storyManager.startStoryAt(work.id, (int) work.timestamp);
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
            this.a(this.progressBar, true);
            this.progressBar = null;
         }

         System.gc();
         // A pending launch request wins over a saved resume state. With neither, state 6 follows.
         if (MainActivity.getInstance().photoUri != null) {
            this.setNextScene(115);
            this.setPendingTarget(0);
         } else if (this.getPendingTarget() != 0) {
            this.setNextScene(this.getPendingTarget());
            this.setPendingTarget(0);
         } else {
            this.setNextScene(6);
         }
      }

   }

   /**
    * Runs every frame. On state start it resets the map and clears response data. Otherwise it
    * handles responses, then either free input or story-guided input.
    */
   protected void updateMainState() {
      StoryManager storyManager = StoryManager.getInstance();
      if (!this.isSceneNew()) {
         // Responses are handled before any input. A true result from checkPurchaseState() or
         // checkFlagData() returns at once and leaves the remaining responses queued for a later
         // frame.
         while (this.peekBackMessage() != null) {
            Message message = this.pollBackMessage();
            switch (message.what) {
               // Paired codes share one handler, which receives the message itself.
               case 1003:
               case 1004:
                  DebugLog.debug("GameScene", "call updateCollectResponse()");
                  this.handleResponse(message);
                  continue;
               case 1005:
               case 1006:
                  DebugLog.debug("GameScene", "call updateCleaningResponse()");
                  this.handleFriendResponse(message);
                  continue;
               case 1007:
               case 1008:
                  DebugLog.debug("GameScene", "call updateHarvestResponse()");
                  this.handleBuildingMessage(message);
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
                  this.handleRewardResult(message);
                  continue;
               case 1015:
               case 1016:
                  DebugLog.debug("GameScene", "call updateHarvestEventCropResponse()");
                  this.handleResponse2(message);
                  continue;
               case 3000:
                  if (this.checkFlagData2()) {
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
            this.refreshFieldEvent();
            // With IDLE_CHECK enabled, an elapsed count of 150 or more switches to state 485 and
            // leaves this frame's input queued.
            if (FeatureFlags.isEnabled(FeatureFlags.IDLE_CHECK) && this.getSceneTime() >= 150L) {
               this.setNextScene(485);
               return;
            }

            while (this.peekMessage() != null) {
               Message message = this.pollMessage();
               switch (message.what) {
                  case 1:
                     this.setNextScene(24);
                     break;
                  case 2:
                     this.setNextScene(67);
                     break;
                  case 3:
                     this.setNextScene(196);
                     break;
                  case 5:
                     this.setNextScene(598);
                     break;
                  case 12:
                     this.setNextScene(285);
                     break;
                  case 13:
                     this.setNextScene(339);
                     break;
                  case 14:
                     this.setNextScene(248);
                     break;
                  case 15:
                     this.sendCommand(7);
                     break;
                  case 16:
                     this.setNextScene(484);
                     break;
                  case 17:
                     this.setNextScene(419);
                     break;
                  case 19:
                     this.setNextScene(341);
                     break;
                  case 20:
                     // Linked accounts go to state 168, others to 139.
                     if (GameData.hasAccount(getContext())) {
                        this.setNextScene(168);
                     } else {
                        this.setNextScene(139);
                     }
                     break;
                  case 21:
                     this.setNextScene(176);
                     break;
                  case 22:
                     this.setNextScene(531);
                     break;
                  case 23:
                     this.setNextScene(271);
                     // In debug builds the database is also saved on this event, after the state
                     // change is requested.
                     if (FeatureFlags.isDebug()) {
                        DebugLog.debug("GameScene", "saveDatabase() - begin.");
                        TownDatabaseHelper.backupDatabase();
                        DebugLog.debug("GameScene", "saveDatabase() - end.");
                     }
                     break;
                  case 24:
                     this.setNextScene(364);
                     break;
                  case 30:
                     this.setNextScene(109);
                     break;
                  case 38:
                     // State 556 is entered with boardUserId set to the current player's userId.
                     this.boardUserId = GameData.getUserInfo().name;
                     this.setNextScene(556);
                     break;
                  case 1001:
                     this.setNextScene(8);
                     break;
                  case 2001:
                     this.setNextScene(691);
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
                     BuildingInstance building = GameData.findItemById(this.selectedIndex);
                     // A building in state 100 ignores clicks.
                     if (building != null && building.getStatus() != 100) {
                        // Event buildings react only while the current event has type 4. Otherwise
                        // the click does nothing.
                        if (GameData.isInActiveEventRange(building.typeId)) {
                           NamedRecord event = GameData.getCurrentActivity();
                           if (event.count == 4) {
                              this.eventId = event.name;
                              this.setNextScene(663);
                           }
                        } else if (building.getStatus() == 3) {
                           this.sendUseItemRequest();
                        } else if (building.getStatus() == 5) {
                           this.sendHarvestRequest();
                        } else {
                           this.setNextScene(46);
                        }
                     }
                     break;
                  }
                  case 7: {
                     DebugLog.debug("GameScene", "EVENT_CLICK_FARM");
                     this.selectedIndex = message.arg1;
                     BuildingInstance building = GameData.findItemById(this.selectedIndex);
                     if (building != null && building.getStatus() != 100) {
                        // An empty farm (no crop) is checked before the crop's harvest time.
                        if (building.cropId < 0) {
                           this.setNextScene(87);
                        } else if (building.harvestOccurTime <= GameData.getPlayTime()) {
                           // A ripe crop is harvested only while the harvest option (flagC) is
                           // on. Story 1001 step 5 turns it on.
                           if (GameData.getOptions().flagC) {
                              this.sendSellItemRequest();
                           }
                        } else {
                           this.setNextScene(99);
                        }
                     }
                     break;
                  }
                  case 8: {
                     DebugLog.debug("GameScene", "EVENT_CLICK_EVENT_FARM");
                     this.selectedIndex = message.arg1;
                     BuildingInstance building = GameData.findItemById(this.selectedIndex);
                     if (building != null && building.getStatus() != 100) {
                        NamedRecord event = GameData.getCurrentActivity();
                        if (event != null && event.count == 4) {
                           MasterData eventData = (MasterData) event;
                           LevelRecord progress = (LevelRecord) GameData.findCampaignEntryByKey(event.name);
                           // An event with progress that is not completed, has no reward and has
                           // no event crops yet diverts to state 661. This happens before the
                           // purchase and level checks, with error code 17 and return state 6 set
                           // first. The break leaves the switch.
                           if (progress != null && !progress.unlocked && GameData.findTagByKey(event.name) == null
                                 && GameData.getSortedCrops().length <= 0) {
                              this.setExtra1(17);
                              this.setPendingTarget(6);
                              this.setNextScene(661);
                              break;
                           }
                        }

                        if (building.cropId < 0) {
                           this.setNextScene(646);
                        } else if (building.harvestOccurTime <= GameData.getPlayTime()) {
                           this.sendCraftRequest();
                        } else {
                           this.setNextScene(656);
                        }
                     }
                     break;
                  }
                  case 9: {
                     DebugLog.debug("GameScene", "EVENT_CLICK_PLANTER");
                     this.selectedIndex = message.arg1;
                     BuildingInstance building = GameData.findItemById(this.selectedIndex);
                     if (building != null && building.getStatus() != 100) {
                        if (building.harvestOccurTime <= GameData.getPlayTime()) {
                           this.sendRepairRequest();
                        } else {
                           this.setNextScene(104);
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
         int step = storyManager.getGroupIndex();
         do {
            if (this.peekMessage() == null) {
               // no more input: point the arrow at the target of the current step
               int screenWidth = ScreenSize.screenWidth;
               int screenHeight = ScreenSize.screenHeight;
               float scaleX = ScreenSize.density;
               float scaleY = ScreenSize.density;
               // The arrow sits left of and above the bottom-right corner, with offsets scaled per
               // axis. For an 800x480 screen at scale 1.5 with the menu closed: x = 800 - 12 -
               // 64.5 = 723, y = 480 - 9 - 108 = 363.
               if (storyId == 1000 && step == 1 || storyId == 1001 && step == 1) {
                  // An open menu moves the target further left, by 96 scaled units plus half of
                  // 82.
                  if (((MainMenuMediator) this.mapScene.getController()).isMenuOpen()) {
                     arrow.setOffsetX((int) (screenWidth - 96.0F * scaleX - 82.0F * scaleX * 0.5F));
                     arrow.setOffsetY((int) (screenHeight - 6.0F * scaleY - 78.0F * scaleY * 0.8F));
                     return;
                  }

                  arrow.setOffsetX((int) (screenWidth - 8.0F * scaleX - 86.0F * scaleX * 0.5F));
                  arrow.setOffsetY((int) (screenHeight - 6.0F * scaleY - 90.0F * scaleY * 0.8F));
                  return;
               }

               if (storyId == 1000 && step == 4) {
                  float tileX = this.mapView.tileToWorld(12, 10).a;
                  float tileY = this.mapView.tileToWorld(12, 10).b;
                  arrow.setOffsetX((int) tileX);
                  // Tile Y is subtracted from screen height, so arrow Y runs opposite to tile Y.
                  // The arrow is raised by half of 144 zoomed units, for example 72 at zoom 1.
                  arrow.setOffsetY((int) (screenHeight - tileY - 144.0F * this.mapView.getFieldScale() * 0.5F));
                  return;
               }

               if (storyId == 1001 && step == 2) {
                  float tileX = this.mapView.tileToWorld(8, 9).a;
                  float tileY = this.mapView.tileToWorld(8, 9).b;
                  arrow.setOffsetX((int) tileX);
                  arrow.setOffsetY((int) (screenHeight - tileY - 120.0F * this.mapView.getFieldScale() * 0.5F));
                  return;
               }

               if (storyId == 1001 && step == 4 || storyId == 1001 && step == 5) {
                  float tileX = this.mapView.tileToWorld(8, 9).a;
                  float tileY = this.mapView.tileToWorld(8, 9).b;
                  arrow.setOffsetX((int) tileX);
                  arrow.setOffsetY((int) (screenHeight - tileY - 48.0F * this.mapView.getFieldScale() * 0.5F));
                  return;
               }

               if (storyId == 1002 && step == 1) {
                  float tileX = this.mapView.tileToWorld(10, 6).a;
                  float tileY = this.mapView.tileToWorld(10, 6).b;
                  arrow.setOffsetX((int) tileX);
                  arrow.setOffsetY((int) (screenHeight - tileY - 144.0F * this.mapView.getFieldScale() * 0.5F));
                  return;
               }

               if (storyId == 1003 && step == 1) {
                  if (((MainMenuMediator) this.mapScene.getController()).isMenuOpen()) {
                     arrow.setOffsetX((int) (screenWidth - 178.0F * scaleX - 82.0F * scaleX * 0.5F));
                     arrow.setOffsetY((int) (screenHeight - 6.0F * scaleY - 78.0F * scaleY * 0.8F));
                     return;
                  }

                  arrow.setOffsetX((int) (screenWidth - 8.0F * scaleX - 86.0F * scaleX * 0.5F));
                  arrow.setOffsetY((int) (screenHeight - 6.0F * scaleY - 90.0F * scaleY * 0.8F));
               }
               return;
            }

            // Every polled event is consumed even when the current step rejects it. Taps outside
            // the guided target are dropped, not left for the normal handler.
            Message message = this.pollMessage();
            // Event 2001 leads to state 691 in every story step, the same as outside story mode.
            if (message.what == 2001) {
               this.setNextScene(691);
            } else {
               if (storyId == 1000 && step == 1 || storyId == 1001 && step == 1) {
                  if (message.what == 1) {
                     this.setNextScene(24);
                  }
               } else if (storyId == 1000 && step == 4) {
                  if (message.what == 6) {
                     BuildingInstance building = GameData.findItemById(message.arg1);
                     // Only the type-1002 building at tile (12, 10), the tile the arrow points at,
                     // advances this step.
                     if (building != null && building.typeId == 1002 && building.x == 12 && building.y == 10) {
                        this.selectedIndex = message.arg1;
                        this.setNextScene(9);
                     }
                  }
               } else if (storyId == 1001 && step == 2) {
                  if (message.what == 7) {
                     BuildingInstance building = GameData.findItemById(message.arg1);
                     // Any type-1001 building is accepted here, and its position is not checked.
                     if (building != null && building.typeId == 1001) {
                        this.selectedIndex = message.arg1;
                        this.setNextScene(87);
                     }
                  }
               } else if (storyId == 1001 && step == 4) {
                  if (message.what == 7) {
                     BuildingInstance building = GameData.findItemById(message.arg1);
                     if (building != null && building.typeId == 1001) {
                        this.selectedIndex = message.arg1;
                        this.setNextScene(99);
                     }
                  }
               } else if (storyId == 1001 && step == 5) {
                  if (message.what == 7) {
                     BuildingInstance building = GameData.findItemById(message.arg1);
                     if (building != null && building.typeId == 1001) {
                        this.selectedIndex = message.arg1;
                        this.setNextScene(12);
                     }
                  }
               } else if (storyId == 1002 && step == 1 && message.what == 6) {
                  BuildingInstance building = GameData.findItemById(message.arg1);
                  // Only the type-1002 building at tile (10, 6) is accepted.
                  if (building != null && building.typeId == 1002 && building.x == 10 && building.y == 6) {
                     this.selectedIndex = message.arg1;
                     this.setNextScene(21);
                  }
               }

               // This check sits outside the else-if chain, so story 1003 step 1 reacts to event 2
               // independently.
               if (storyId == 1003 && step == 1 && message.what == 2) {
                  this.setNextScene(67);
               }
            }
         } while (this.getNextSceneId() == 0);

         this.sendCode(1003);
         return;
      }

      // On state entry, reset the return state and update flag, then set modes and button 1 as the
      // loading state does.
      this.setPendingTarget(0);
      this.updateFlag = false;
      // Returning from state 86 resets the camera and turns scrolling back on.
      if (this.getPreviousSceneId() == 86) {
         this.mapView.resetScroll();
         this.mapView.setTouchEnabled(true);
      }

      if (this.mapScene != null) {
         this.mapScene.setState(3);
      }

      if (this.mapView != null) {
         this.mapView.setState(3);
      }

      if (this.mapScene != null) {
         if (GameData.getCurrentStage() >= 2) {
            this.mapScene.addMenuFlag(1);
         } else {
            this.mapScene.clearMenuFlag(1);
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
         if (HttpRequests.isAvailable() && this.peekBackMessage() == null) {
            if (this.checkPurchaseState()) {
               DebugLog.debug("GameScene", "call checkPurchaseState()");
            } else if (this.actionQueue.size() > 0) {
               this.setNextScene(7);
            } else if (this.checkFlagData2()) {
               DebugLog.debug("GameScene", "call checkFlagData()");
            }
         }
      } else {
         ArrowOverlay arrow = ArrowOverlay.getInstance();
         int storyId = storyManager.getStoryId();
         int step = storyManager.getGroupIndex();
         // On entry during one of the guided steps, the arrow is reset to frame 0 and parked off
         // screen at (-100, -100) until the story loop places it.
         if (storyId == 1000 && step == 1 || storyId == 1000 && step == 4 || storyId == 1001 && step == 2 || storyId == 1001 && step == 4
               || storyId == 1001 && step == 5 || storyId == 1001 && step == 1 || storyId == 1002 && step == 1 || storyId == 1003 && step == 1) {
            arrow.setType(0);
            arrow.setOffsetX(-100);
            arrow.setOffsetY(-100);
            this.sendMessage(1002, MainActivity.getInstance().rootLayout);
         }

         FlagRecord flags = GameData.getOptions();
         // Entering this step turns the harvest option on.
         if (storyId == 1001 && step == 5) {
            flags.flagC = true;
         }
      }

   }
	/**
	 * 各シーンの処理を行うクラス。
	 */

    public String cacheKey = null;

    protected void processQueue() {
        // Runs only on the first pass through a newly entered scene, so the dialog is built once
        // per entry.
        if (!isSceneNew()) {
            return;
        }

        MessageDialog dialog = MessageDialog.getInstance();
        // peek leaves the notice in the queue. Every element must be a Notice or this cast throws
        // ClassCastException.
        Notice element = (Notice) actionQueue.peek();

        // An empty queue means nothing is left to show, so the scene returns to the one it came
        // from.
        if (element == null) {
            setNextScene(getPreviousSceneId());
            return;
        }

        dialog.setTitle(TextureLoader.getString(getContext(), element.title));
        dialog.setMessage(TextureLoader.getString(getContext(), element.body));
        dialog.setButtons(element.icon);
        dialog.setCancelable(true);
        dialog.setListener(new QueuePollListener(this));

        // The engine is refreshed before the scene code is sent, as in the other dialog openers.
        Engine.getInstance().pause();
        sendCode(3);
    }


    /**
     * エラーダイアログを表示する。
     */
    protected void showRetryPrompt() {
        if (isSceneNew()) {
            // Return scene is 6. The null listener selects the default error listener.
            createDefaultErrorDialog3(getExtra1(), 6, null);
        }
    }

    protected void sendUseItemRequest() {
        // The building stays paused until a reply clears it. The apply method unpauses only the
        // buildings the reply lists, and the error path unpauses every building.
        GameData.findItemById(selectedIndex).paused = true;
        Bundle bundle = new Bundle();

        Context ctx = getContext();
        // A missing stored value is sent as an empty string, not left out of the bundle.
        bundle.putString("user_id", PreferenceHelper.getString2(ctx, "user_id", ""));
        bundle.putString("session_id", PreferenceHelper.getString2(ctx, "session_id", ""));
        bundle.putString("session_key", PreferenceHelper.getString2(ctx, "session_key", ""));
        bundle.putInt("index", selectedIndex);

        // Request code 2018. Each send method differs only in this code.
        sendBundle(2018, bundle);
    }

    protected void applyItemUpdates() {
        Region data = giftData;

        // The account is updated before the buildings, animals, capacities and status from the
        // same reply.
        GameData.applyMasterSnapshot(data.profile);

        for (int i = 0; i < data.characters.length; i++) {
            GameData.applyItem(data.characters[i]);
            GameData.findItemById(data.characters[i].userBuildingId).paused = false; // 操作再開
        }

        // 動物の更新
        for (int i = 0; i < data.animals.length; i++) {
            Animal animal = data.animals[i];
            GameData.handleFp(animal);
            // The existing map object for this id is removed before the updated animal is added,
            // so the id ends up with one object built from the new state.
            mapView.setFieldFlag(animal.userBuildingId, false);
            mapView.showObtainEffect(animal, true);

            if (animal.itemId > 0) {
                DebugLog.info("GameScene", "\u30a2\u30a4\u30c6\u30e0\u5165\u624b\uff1a" + animal.itemId);
                // Item gains shown during bonus time use display type 2; otherwise type 1.
                int type = GameData.isCampaignRunning() ? 2 : 1;
                mapView.addSpritesRow(animal.userBuildingId, animal.itemId, type);
            }
        }

        for (int i = 0; i < data.crops.length; i++) {
            GameData.applyReward(data.crops[i]);
        }

        // ステータスの更新
        TownObject statusData1 = GameData.getUserInfo();
        // The server's value never lowers a total below the client's cached one. For example,
        // server money 80 with cachedMoney 100 is stored as 100, while server money 120 is kept as
        // 120. Points and medals follow the same rule.
        if (data.settings.money < statusData1.income) {
            data.settings.money = statusData1.income;
        }
        if (data.settings.coin < statusData1.capacity) {
            data.settings.coin = statusData1.capacity;
        }
        if (data.settings.happiness < statusData1.storage) {
            data.settings.happiness = statusData1.storage;
        }
        GameData.applyUserSettings(data.settings);
    }

    protected void showConfirmPurchase() {
        // On failure every building is unpaused, not only selectedIndex, so a building left paused
        // by any earlier request is released too.
        Iterator it = GameData.getItemList().iterator();
        while (it.hasNext()) {
            BuildingInstance building = (BuildingInstance) it.next();
            building.paused = false;
        }

        ErrorDialog dialog = ErrorDialog.getInstance();
        getExtra1();

        dialog.setMessageId(com.jalrimex.town.R.string.text_window_144);
        dialog.setListener(new ReloadDismissListener(this));

        Engine.getInstance().pause();
        sendCode(7);
    }

    protected void sendSellItemRequest() {
        GameData.findItemById(selectedIndex).paused = true;
        Bundle bundle = new Bundle();

        Context ctx = getContext();
        bundle.putString("user_id", PreferenceHelper.getString2(ctx, "user_id", ""));
        bundle.putString("session_id", PreferenceHelper.getString2(ctx, "session_id", ""));
        bundle.putString("session_key", PreferenceHelper.getString2(ctx, "session_key", ""));
        bundle.putInt("index", selectedIndex);

        sendBundle(2022, bundle);
    }

    protected void applyBuildingUpdates() {
        CraftOffer data = dataBlock;
        GameData.applyMasterSnapshot(data.profile);
        for (int i = 0; i < data.items.length; i++) {
            GameData.applyItem(data.items[i]);
            GameData.findItemById(data.items[i].userBuildingId).paused = false; // 操作再開
        }

        // 動物の更新
        for (int i = 0; i < data.costs.length; i++) {
            Animal animal = data.costs[i];
            GameData.handleFp(animal);
            mapView.setFieldFlag(animal.userBuildingId, false);
            mapView.showObtainEffect(animal, true);
        }

        // ステータスの更新
        TownObject statusData1 = GameData.getUserInfo();
        if (data.settings.money < statusData1.income) {
            data.settings.money = statusData1.income;
        }
        if (data.settings.coin < statusData1.capacity) {
            data.settings.coin = statusData1.capacity;
        }
        if (data.settings.happiness < statusData1.storage) {
            data.settings.happiness = statusData1.storage;
        }
        GameData.applyUserSettings(data.settings);
    }

    protected void showConfirmDemolish() {
        Iterator it = GameData.getItemList().iterator();
        while (it.hasNext()) {
            BuildingInstance building = (BuildingInstance) it.next();
            building.paused = false;
        }

        ErrorDialog dialog = ErrorDialog.getInstance();
        getExtra1();

        dialog.setMessageId(com.jalrimex.town.R.string.text_window_144);
        dialog.setListener(new ReloadDismissListenerB(this));

        Engine.getInstance().pause();
        sendCode(7);
    }

    protected void sendRepairRequest() {
        GameData.findItemById(selectedIndex).paused = true;
        Bundle bundle = new Bundle();

        Context ctx = getContext();
        bundle.putString("user_id", PreferenceHelper.getString2(ctx, "user_id", ""));
        bundle.putString("session_id", PreferenceHelper.getString2(ctx, "session_id", ""));
        bundle.putString("session_key", PreferenceHelper.getString2(ctx, "session_key", ""));
        bundle.putInt("index", selectedIndex);

        sendBundle(2093, bundle);
    }

    protected void applyStorageUpdates() {
        RecycleOffer data = decoData;
        GameData.applyMasterSnapshot(data.profile);
        for (int i = 0; i < data.items.length; i++) {
            GameData.applyItem(data.items[i]);
            GameData.findItemById(data.items[i].userBuildingId).paused = false; // 操作再開
        }

        // 動物の更新
        for (int i = 0; i < data.costs.length; i++) {
            Animal animal = data.costs[i];
            GameData.handleFp(animal);
            mapView.setFieldFlag(animal.userBuildingId, false);
            mapView.showObtainEffect(animal, true);
        }

        // ステータスの更新
        TownObject statusData1 = GameData.getUserInfo();
        if (data.settings.money < statusData1.income) {
            data.settings.money = statusData1.income;
        }
        if (data.settings.coin < statusData1.capacity) {
            data.settings.coin = statusData1.capacity;
        }
        if (data.settings.happiness < statusData1.storage) {
            data.settings.happiness = statusData1.storage;
        }
        GameData.applyUserSettings(data.settings);
    }

    protected void showConfirmUpgrade() {
        Iterator it = GameData.getItemList().iterator();
        while (it.hasNext()) {
            BuildingInstance building = (BuildingInstance) it.next();
            building.paused = false;
        }

        ErrorDialog dialog = ErrorDialog.getInstance();
        getExtra1();

        dialog.setMessageId(com.jalrimex.town.R.string.text_window_144);
        dialog.setListener(new ReloadDismissListenerC(this));

        Engine.getInstance().pause();
        sendCode(7);
    }

    protected void sendCraftRequest() {
        GameData.findItemById(selectedIndex).paused = true;
        Bundle bundle = new Bundle();

        Context ctx = getContext();
        bundle.putString("user_id", PreferenceHelper.getString2(ctx, "user_id", ""));
        bundle.putString("session_id", PreferenceHelper.getString2(ctx, "session_id", ""));
        bundle.putString("session_key", PreferenceHelper.getString2(ctx, "session_key", ""));
        bundle.putInt("index", selectedIndex);

        sendBundle(2108, bundle);
    }

    protected void applyCraftUpdates() {
        UpgradeOffer data = upgradeOffer;
        GameData.applyMasterSnapshot(data.profile);
        for (int i = 0; i < data.items.length; i++) {
            GameData.applyItem(data.items[i]);
            GameData.findItemById(data.items[i].userBuildingId).paused = false; // 操作再開
            // Here the building objects are removed from the map, and animals are added without a
            // prior removal, unlike the other apply methods.
            mapView.setFieldFlag(data.items[i].userBuildingId, false);
        }
        // 動物の更新
        for (int i = 0; i < data.costs.length; i++) {
            Animal animal = data.costs[i];
            GameData.handleFp(animal);
            mapView.showObtainEffect(animal, true);

            if (animal.itemId > 0) {
                DebugLog.info("GameScene", "\u30a2\u30a4\u30c6\u30e0\u5165\u624b\uff1a" + animal.itemId);
                // Item gains here always use display type 1, whatever the bonus time state.
                mapView.addSpritesRow(animal.userBuildingId, animal.itemId, 1);
            }
        }

        for (int i = 0; i < data.crops.length; i++) {
            GameData.applyReward(data.crops[i]);
        }

        // ステータスの更新
        TownObject statusData1 = GameData.getUserInfo();
        if (data.settings.money < statusData1.income) {
            data.settings.money = statusData1.income;
        }
        if (data.settings.coin < statusData1.capacity) {
            data.settings.coin = statusData1.capacity;
        }
        if (data.settings.happiness < statusData1.storage) {
            data.settings.happiness = statusData1.storage;
        }
        GameData.applyUserSettings(data.settings);
    }

    protected void showConfirmCraft() {
        Iterator it = GameData.getItemList().iterator();
        while (it.hasNext()) {
            BuildingInstance building = (BuildingInstance) it.next();
            building.paused = false;
        }

        ErrorDialog dialog = ErrorDialog.getInstance();
        getExtra1();

        dialog.setMessageId(com.jalrimex.town.R.string.text_window_144);
        dialog.setListener(new DismissRefreshListener(this));

        Engine.getInstance().pause();
        sendCode(7);
    }

    protected void sendHarvestRequest() {
        GameData.findItemById(selectedIndex).paused = true;
        Bundle bundle = new Bundle();

        Context ctx = getContext();
        bundle.putString("user_id", PreferenceHelper.getString2(ctx, "user_id", ""));
        bundle.putString("session_id", PreferenceHelper.getString2(ctx, "session_id", ""));
        bundle.putString("session_key", PreferenceHelper.getString2(ctx, "session_key", ""));

        bundle.putInt("index", selectedIndex);

        sendBundle(2019, bundle);
    }

    protected void applyHarvestUpdates() {
        Farm data = friendData;
        GameData.applyMasterSnapshot(data.profile);
        for (int i = 0; i < data.characters.length; i++) {
            GameData.applyItem(data.characters[i]);
            GameData.findItemById(data.characters[i].userBuildingId).paused = false; // 操作再開
            // The map entry is redrawn from the stored building after GameData has taken the
            // reply's values.
            mapView.drawBuildingDefault(data.characters[i].amount, 0, GameData.findItemById(data.characters[i].userBuildingId));
        }

        for (int i = 0; i < data.animals.length; i++) {
            GameData.handleFp(data.animals[i]);
            // Harvested animals are removed from the map and not added back.
            mapView.setFieldFlag(data.animals[i].userBuildingId, false);
        }

        // ステータスの更新
        TownObject statusData1 = GameData.getUserInfo();
        if (data.settings.money < statusData1.income) {
            data.settings.money = statusData1.income;
        }
        if (data.settings.coin < statusData1.capacity) {
            data.settings.coin = statusData1.capacity;
        }
        if (data.settings.happiness < statusData1.storage) {
            data.settings.happiness = statusData1.storage;
        }
        GameData.applyUserSettings(data.settings);
    }

    protected void showConfirmHarvest() {
        Iterator it = GameData.getItemList().iterator();
        while (it.hasNext()) {
            BuildingInstance building = (BuildingInstance) it.next();
            building.paused = false;
        }

        ErrorDialog dialog = ErrorDialog.getInstance();
        getExtra1();

        dialog.setMessageId(com.jalrimex.town.R.string.text_window_144);
        dialog.setListener(new ReloadAfterDismissListener(this));

        Engine.getInstance().pause();
        sendCode(7);
    }

    protected void openShopDialog() {
        if (isSceneNew()) {
            BuildingDialog dialog = BuildingDialog.getInstance();
            Bundle parameters = dialog.getArgs();
            // The shop returns to the current scene, while the detail dialog below returns to the
            // previous one.
            setPendingTarget(getCurrentSceneId());
            // Cleared so a building id from an earlier selection does not carry into the shop.
            buildingId = -1;

            // Coming from scene 238 or 40, the shop dialog is told to refresh its contents.
            if (getPreviousSceneId() == 238 || getPreviousSceneId() == 40) {
                parameters.putBoolean("update", true);
            }

            dialog.setListener(new ItemChoiceListener(this));

            // The menu's touches are turned off while the shop dialog is open; the menu's next
            // state turns them back on.
            mapScene.setTouchEnabled(false);
            Engine.getInstance().pause();
            sendCode(17);
        }
    }

    protected void openBuildingDialog() {
        if (isSceneNew()) {
            BuildingDetailDialog dialog = BuildingDetailDialog.getInstance();
            Bundle parameters = dialog.getArgs();
            // The detail dialog shows buildingId as set before entry, with button 2 and type 0.
            setPendingTarget(getPreviousSceneId());
            parameters.putInt("building_id", buildingId);
            parameters.putInt("button", 2);
            parameters.putInt("type", 0);

            dialog.setListener(new UpgradeChoiceListener(this));

            Engine.getInstance().pause();
            sendCode(227);
        }
    }

    protected void showNetworkError() {
        if (isSceneNew()) {
            int errorCode = getExtra1();
            int returnScene = getPendingTarget();

            // The error code and return target are read once and passed both to the dialog and to
            // its listener, so both see the same values.
            createDefaultErrorDialog3(errorCode, returnScene, new ArgsCheckListenerB(this, errorCode, returnScene));
        }
    }

    @Override
    public int resolveName(String name) {
        return super.resolveName(name);
    }

    protected ErrorDialog createDefaultErrorDialog3(int errorCode, int returnScene, DialogListener listener) {
        boolean uploadButtonVisible = false;
        Context context = getContext();
        Profile errorInfo = this.errorInfo;

        DebugLog.debug("GameScene", "createDefaultErrorDialog(" + errorCode + ", " + returnScene + ")");

        ErrorDialog dialog;
        int sceneId;
        // The error code picks the dialog class and the scene code sent: 5 gives 45, 16 or 19 give
        // 245, 4009 gives 209, and any other code gives 7.
        switch (errorCode) {
        case 5:
            dialog = PremiumErrorDialog.getInstance4();
            sceneId = 45;
            break;

        case 16:
        case 19:
            dialog = ItemErrorDialog.getInstance2();
            sceneId = 245;
            ((ItemErrorDialog) dialog).setItemId(13);
            ((ItemErrorDialog) dialog).setError(errorCode);
            break;

        case 4009:
            dialog = SupportErrorDialog.getInstance();
            sceneId = 209;
            break;

        default:
            dialog = ErrorDialog.getInstance();
            sceneId = 7;
            break;
        }

        String title = "";
        String message = "";
        String button = "";

        // Server-supplied texts are used only for code 4009 with a stored error result. The link
        // shows only when the url is non-null and non-empty.
        if ((errorCode == 4009) && (errorInfo != null)) {
            Details details = errorInfo.details;
            title = TextureLoader.getString(context, details.avatar);
            message = TextureLoader.getString(context, details.bio);
            button = TextureLoader.getString(context, details.country);
            uploadButtonVisible = (details.language != null) && (details.language.length() > 0);
        }

        // 空の場合はデフォルトを適用する
        if (title.length() <= 0) {
            title = windowTitleFor(errorCode);
        }

        if (message.length() <= 0) {
            message = textForWindow(errorCode);
        }

        if (button.length() <= 0) {
            button = TextureLoader.getString(context, "text_buttun_42");
        }

        dialog.setTitle(title);
        dialog.setMessage(message);

        // Only the support dialog has a custom button label and a link; other dialog types ignore
        // both values.
        if (dialog instanceof SupportErrorDialog) {
            SupportErrorDialog supportDialog = (SupportErrorDialog) dialog;
            supportDialog.setButtonText(button);
            supportDialog.setButtonEnabled(uploadButtonVisible);
        }

        // Callers passing null get the default listener bound to the same code and return scene.
        if (listener == null) {
            listener = new ActionForwarderListener(this, errorCode, returnScene);
        }
        dialog.setListener(listener);

        sendCode(sceneId);

        Engine.getInstance().pause();

        return dialog;
    }

    @Override
    public void a() {
        DebugLog.debug("GameScene", "onEnter()");
        super.a();

        int type = 0;

        // Without a session the login layer uses type 0. Login type 6 maps to 1, type 7 maps to 2,
        // and any other type stays 0.
        if (MainActivity.getInstance() != null) {
            switch (MainActivity.getInstance().getPreviousSceneId()) {
            case 6:
                type = 1;
                break;

            case 7:
                type = 2;
                break;

            default:
                break;
            }
        }

        progressBar = new LoginLayer(300, type);
        // The login layer is added with the value 12288 passed to addLayer.
        a(progressBar, 12288);

        Engine.getInstance().setMode(1);

        // The story scripts are registered before the first scene change is requested.
        StoryManager.getInstance().init(StoryScripts.stories, this);

        setNextScene(1);
    }
	/**
	 * Screen-level state machine. Each state id maps to exactly one handler in onUpdate, and the
	 * public fields below carry data between those handlers. Two rules follow. A value a handler reads
	 * must have been stored by an earlier state. A reference that is still null means no state has
	 * filled it yet.
	 */

    /**
     * gameCountry and connectState start at 0, not -1. A 0 here cannot be told apart from a value
     * deliberately set to 0.
     */
    public int gameCountry = 0;
    public int connectState = 0;
    /**
     * The string fields below default to null, not empty. Comparing with equals must be called on
     * a literal or checked for null first.
     */
    public String sceneTitle = null;
    public Join join = null;
    public Hello hello = null;
    public Leave leave = null;
    public PlayerSync playerSync = null;

    // Applies pending state changes and runs the current state's handler until no change is pending.
    @Override
    public void a(float elapsedTime) {
        // Nothing runs while paused, and that includes super.onUpdate below, so the base update is
        // skipped as well. While getPreviousSceneId() is 0, the engine view must also hold window
        // focus. Once it is nonzero, focus no longer matters.
        if (!isPaused() && (getPreviousSceneId() != 0 || Engine.getInstance().getActivity().hasWindowFocus())) {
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
                        StoryManager.getInstance().updatePosition(2, getNextSceneId());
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
                        updateDialogState();
                        break;
                    case 5:
                        updateLoadingState();
                        break;
                    // Id 6 is the lowest id whose entry fires the kind-2 story trigger.
                    case 6:
                        updateMainState();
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
                        sendCraftRequest();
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
                        applyBuildingSync();
                        break;
                    case 36:
                        submitBuildingPlan();
                        break;
                    case 37:
                        showBuildingDetail();
                        break;
                    case 38:
                        handleBlockedItem();
                        break;
                    case 39:
                        requestBonus();
                        break;
                    case 40:
                        showMissionDialog();
                        break;
                    case 41:
                        refreshCurrentWindow();
                        break;
                    case 42:
                        processActionMessages();
                        break;
                    case 43:
                        requestDemolish();
                        break;
                    case 44:
                        applyShareBundle();
                        break;
                    case 45:
                        submitSellList();
                        break;
                    case 46:
                        checkCellBuilding();
                        break;
                    case 47:
                        showUpgradeDialog();
                        break;
                    case 48:
                        requestCatalog();
                        break;
                    case 49:
                        applyCatalog();
                        break;
                    case 50:
                        clearBuildingFlags();
                        break;
                    case 51:
                        showSellDialog();
                        break;
                    case 52:
                        requestBuildingSync();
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
                        sendMoveRequest();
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
                        sendUpgradeRequest();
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
                        confirmStorage();
                        break;
                    case 82:
                        confirmSell2();
                        break;
                    case 83:
                        sellItem();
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
                        showPremiumQuick();
                        break;
                    case 106:
                        requestBuildingTime();
                        break;
                    case 107:
                        applySalvage();
                        break;
                    case 108:
                        clearBuildingFlagsB();
                        break;
                    case 109:
                        showProfileDialog();
                        break;
                    case 110:
                        showProfileNameDialog();
                        break;
                    case 111:
                        requestProfileName();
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
                        openStorageDialog();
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
                        confirmBackgroundChange();
                        break;
                    case 236:
                        confirmBackgroundPurchase();
                        break;
                    case 237:
                        requestBackgroundChange();
                        break;
                    case 238:
                        applyBackgroundChange();
                        break;
                    case 239:
                        handleBackgroundChangeError();
                        break;
                    case 240:
                        confirmMapBackgroundChange();
                        break;
                    case 241:
                        startMapReload();
                        break;
                    case 242:
                        requestMapBackgroundChange();
                        break;
                    case 243:
                        applyMapBackgroundChange();
                        break;
                    case 244:
                        handleMapBackgroundError();
                        break;
                    case 245:
                        rebuildMapViews();
                        break;
                    case 246:
                        finishLoading();
                        break;
                    case 247:
                        showBackgroundChangedDialog();
                        break;
                    case 248:
                        showPaidActionMenu();
                        break;
                    case 249:
                        confirmPremiumPurchase();
                        break;
                    case 250:
                        requestPremiumPurchase();
                        break;
                    case 251:
                        applyPremiumPurchase();
                        break;
                    case 252:
                        handlePremiumPurchaseError();
                        break;
                    case 253:
                        confirmCollectAll();
                        break;
                    case 254:
                        requestCollectAll();
                        break;
                    case 255:
                        applyCollectAll();
                        break;
                    case 256:
                        handleCollectAllError();
                        break;
                    case 257:
                        confirmMapUpdatePurchase();
                        break;
                    case 258:
                        requestMapUpdatePurchase();
                        break;
                    case 259:
                        applyMapUpdatePurchase();
                        break;
                    case 260:
                        handleMapUpdatePurchaseError();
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
                        showIosMessageDialog();
                        break;
                    case 284:
                        showInfoDialog();
                        break;
                    case 285:
                        showSettingsDialog();
                        break;
                    case 286:
                        showLargeConfirmDialog();
                        break;
                    case 287:
                        showAccountDialog();
                        break;
                    case 288:
                        requestAccountLogin();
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
                        showCountryOption();
                        break;
                    case 308:
                        requestRegister();
                        break;
                    case 309:
                        applyCountry();
                        break;
                    case 310:
                        onCountryCancel();
                        break;
                    case 311:
                        requestLogin();
                        break;
                    case 312:
                        applyLogout();
                        break;
                    case 313:
                        onLoginCancel();
                        break;
                    case 314:
                        showCloseDialog();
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
                        showSecondCloseDialog();
                        break;
                    case 368:
                        onSecondCloseCancel();
                        break;
                    case 369:
                        checkTwitterLogin();
                        break;
                    case 370:
                        postTwitterImage();
                        break;
                    case 371:
                        showRestartDialog();
                        break;
                    case 372:
                        onRestartCancel();
                        break;
                    case 373:
                        checkSession();
                        break;
                    case 374:
                        postFacebookImage();
                        break;
                    case 375:
                        showRestart2Dialog();
                        break;
                    case 376:
                        onRestart2Cancel();
                        break;
                    case 377:
                        showMessageOverlay();
                        break;
                    case 378:
                        showQuestDetailDialog();
                        break;
                    case 379:
                        requestCounters();
                        break;
                    case 380:
                        applyCounters();
                        break;
                    case 381:
                        onCounterCancel();
                        break;
                    case 382:
                        requestTownSnapshot();
                        break;
                    case 383:
                        applyTownSnapshot();
                        break;
                    case 384:
                        onTownSnapshotCancel();
                        break;
                    case 385:
                        showQuestClearDialog();
                        break;
                    case 386:
                        requestAreaSync();
                        break;
                    case 387:
                        applyAreaSync();
                        break;
                    case 388:
                        onAreaSyncCancel();
                        break;
                    case 389:
                        requestCropSync();
                        break;
                    case 390:
                        applyCropSync();
                        break;
                    case 391:
                        onCropSyncCancel();
                        break;
                    case 392:
                        requestAreaSyncB();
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
                        handlePageReload();
                        break;
                    case 447:
                        retryCurrent();
                        break;
                    case 448:
                        applyRecord();
                        break;
                    case 449:
                        sendBonusRequest();
                        break;
                    case 450:
                        showInvitePrompt();
                        break;
                    case 451:
                        retryInvite();
                        break;
                    case 452:
                        syncFriendRecord();
                        break;
                    case 453:
                        confirmDeleteFriend();
                        break;
                    case 454:
                        confirmBlockFriend();
                        break;
                    case 455:
                        requestFriendInfo();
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
                        showReportDialog();
                        break;
                    case 464:
                        retryReport();
                        break;
                    case 465:
                        syncPresentRecord();
                        break;
                    case 466:
                        retryPresent();
                        break;
                    case 467:
                        confirmDeleteReports();
                        break;
                    case 468:
                        requestDeleteReports();
                        break;
                    case 469:
                        applyDeleteReports();
                        break;
                    case 470:
                        retryDeleteReports();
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
                        retryReportList();
                        break;
                    case 567:
                        showTermsDialog();
                        break;
                    case 568:
                        confirmReport();
                        break;
                    case 569:
                        confirmNotice();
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
                        returnToPendingScene();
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
                        showReportRewardDialog();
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
                        displayGrowEventName();
                        break;
                    case 645:
                        visitEventUser();
                        break;
                    case 646:
                        showGrowEventDialog();
                        break;
                    case 647:
                        showGrowEventConfirmDialog();
                        break;
                    case 648:
                        showCoinUseConfirm();
                        break;
                    case 649:
                        requestCropHarvest();
                        break;
                    case 650:
                        applyBuyOffer();
                        break;
                    case 651:
                        confirmRemoval();
                        break;
                    case 652:
                        showTicketPurchase();
                        break;
                    case 653:
                        requestGiftOffer();
                        break;
                    case 654:
                        applyGiftOffer();
                        break;
                    case 655:
                        startAreaAction();
                        break;
                    case 656:
                        showGrowEventStatus();
                        break;
                    case 657:
                        showPremiumConfirm();
                        break;
                    case 658:
                        requestTradeOffer();
                        break;
                    case 659:
                        applyTradeOffer();
                        break;
                    case 660:
                        resumeDialogA();
                        break;
                    case 661:
                        resumeDialogB();
                        break;
                    case 662:
                        runItemPresent();
                        break;
                    case 663:
                        showBuildingStatus();
                        break;
                    case 664:
                        showEventCropStorage();
                        break;
                    case 665:
                        showEventCropLimit();
                        break;
                    case 666:
                        requestLevelSync();
                        break;
                    case 667:
                        applyLevelSync();
                        break;
                    case 668:
                        clearGuestList();
                        break;
                    case 669:
                        showCropStepUp();
                        break;
                    case 670:
                        requestMapData();
                        break;
                    case 671:
                        applyMapData2();
                        break;
                    case 672:
                        clearGameAndReset();
                        break;
                    case 673:
                        showRankList();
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
                        displayEventName();
                        break;
                    case 679:
                        visitRankingUser();
                        break;
                    case 680:
                        requestRankingReward();
                        break;
                    case 681:
                        showRewardList();
                        break;
                    case 682:
                        showRewardMessage();
                        break;
                    case 683:
                        clearEventsAfterReward();
                        break;
                    case 684:
                        requestRewardLetter();
                        break;
                    case 685:
                        showRewardLetter();
                        break;
                    case 686:
                        clearEventsAfterLetter();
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
                        setUnitItem();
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
                StoryManager.getInstance().updatePosition(1, getCurrentSceneId());
            }
            // elapsedTime reaches only the base update; none of the state handlers above receive
            // it. The base update runs after all state work for this frame, so it always sees the
            // settled state.
            super.a(elapsedTime);
        }
    }

	public MainMenuLayer mainMenu;

	
	protected void onDialogClick(DialogInterface dialog, int id, Bundle args, int dialogCode, int sceneCode) {
		MainActivity activity = MainActivity.getInstance();
		Context context = getContext();
		Profile errorInfo = this.errorInfo;
		
		Bundle bundle = new Bundle();
		switch (id) {
		// BUTTON_POSITIVE is -1, so this branch serves both -1 and 1.
		case DialogInterface.BUTTON_POSITIVE:
		case 1: {
			if (dialogCode == -2) {
				setNextScene(692);
			} else if (dialogCode == 4002) {
				sendCode(3007);
				setNextScene(sceneCode);
			} else if (dialogCode == 4006) {
				// These dialog codes all clear the saved login flag and queue scene 3 instead of
				// moving on.
				PreferenceHelper.putBoolean2(getContext(), "login", false);
				activity.setPendingScene(3);
			} else if (dialogCode == -3 || dialogCode == -4 || 
					dialogCode == -5) {
				PreferenceHelper.putBoolean2(getContext(), "login", false);
				activity.setPendingScene(3);
			} else if (dialogCode == 4001 || 
					dialogCode == 4003 || dialogCode == 4004 || 
					dialogCode == 4005) {
				PreferenceHelper.putBoolean2(getContext(), "login", false);
				activity.setPendingScene(3);
			} else if (dialogCode == 1012) {
				PreferenceHelper.putBoolean2(getContext(), "login", false);
				activity.setPendingScene(3);
			} else {
				// A scene code of 0 means none was given, and it falls back to scene 6.
				if (sceneCode == 0) {
					setNextScene(6);
				} else {
					setNextScene(sceneCode);
				} // if
			} // if
			break;
		}
			
		case 2: {
			setNextScene(271);
			break;
		}
			
		case 3: {
			if (dialogCode == 4009) {
				if (errorInfo != null && errorInfo.details != null) {
					Details details = errorInfo.details;
					// A non-empty language value is sent as a url with code 3009. Otherwise the
					// stored credentials are sent again with code 3005, and missing preferences go
					// out as empty strings.
					if (details.language != null && details.language.length() > 0) {
						bundle.putString("url", details.language);
						sendBundle(3009, bundle);
					} else {
						bundle.putString("login_id", PreferenceHelper.getString2(context, "email", ""));
						bundle.putString("password", PreferenceHelper.getString2(context, "password", ""));
						bundle.putString("user_id", PreferenceHelper.getString2(context, "user_id", ""));
						bundle.putString("language_id", Integer.toString(GameData.getDeviceLanguage()));
						sendBundle(3005, bundle);
					} // if
				} // if
				setNextScene(sceneCode);
			} else {
				bundle.putString("login_id", PreferenceHelper.getString2(context, "email", ""));
				bundle.putString("password", PreferenceHelper.getString2(context, "password", ""));
				bundle.putString("user_id", PreferenceHelper.getString2(context, "user_id", ""));
				bundle.putString("language_id", Integer.toString(GameData.getDeviceLanguage()));
				sendBundle(3005, bundle);
				setNextScene(sceneCode);
			} // if
			break;
		}
		
		default: {
			if (sceneCode == 0) {
				setNextScene(6);
			} else {
				setNextScene(sceneCode);
			} // if
			break;
		}
		} // switch
		
		// Cleared on every path so a later dialog never sees this error.
		this.errorInfo = null;
	}

	
	protected void setActivityBitmap(Bitmap bit) {
		MainActivity activity = MainActivity.getInstance();
		// Without an activity the bitmap is dropped.
		if (activity != null) {
			activity.thumbnail = bit;
		} // if
	}

	
	protected boolean checkCropEventFlag(SceneRequest request) {
		boolean bResult = false;
		
		DebugLog.info("GameScene", 
				"checkCropEventFlagData(" + request.eventId + ", " + request.eventType + 
				", " + request.flagType + ", " + request.arg1 + 
				", " + request.arg2 + ", " + request.arg3 + ", " + request.arg4 + ")");
		
		// Only active tags are handled. A false result tells the caller that nothing was
		// scheduled.
		if (GameData.isTagActive(request.eventId) == true) {
			if (request.flagType.equals("building_step_up") == true) {
				this.eventId = request.eventId;
				// step must be a decimal integer string, or Integer.valueOf throws
				// NumberFormatException; action must not be null.
				this.buildingStep = Integer.valueOf(request.arg1);
				setNextScene(666);
				bResult = true;
			} else if (request.flagType.equals("building_complete") == true) {
				this.eventId = request.eventId;
				setNextScene(670);
				bResult = true;
			}
		} // if
		
		return bResult;
	}
	


	protected void applyPlacements() {
		BuildingSync response = this.buildingSync;
		
		GameData.applyServerSave(response);
		
		for (int i = 0; i < response.buildings.length; ++i) {
			GameData.applyFacility(response.buildings[i]);
		}
		
		for (int i = 0; i < response.areas.length; ++i) {
			GameData.handleFp(response.areas[i]);
			
			BuildingInstance item = GameData.findItemById(response.areas[i].userBuildingId);
			if (item != null) {
				// drawBuildingDefault takes y before x, the reverse of setSelectedTile.
				mapView.drawBuildingDefault((int)response.areas[i].money, (int)response.areas[i].exp, item);
				mapView.setSelectedTile(item.x, item.y);
			} // if
		}
		
		GameData.removeItemById(this.selectedIndex);
		mapView.refreshEventCharacters();
		
		setNextScene(6);
	}

	
	protected void resetSelectionForMove() {
		for (BuildingInstance item : GameData.getItemList()) {
			item.paused = false;
		}
		
		if (isSceneNew() == true) {
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		} // if
	}

	
	protected void requestMove() {
		if (isSceneNew() == true) {
			BuildingExchangeDialog dialog = BuildingExchangeDialog.getInstance();
			Bundle args = dialog.getArgs();
			args.putInt("index", this.selectedIndex);
			
			ShareListener listener = new ShareListener(this);
			dialog.setListener(listener);
			
			Engine.getInstance().pause();
			
			sendCode(27);
		} // if
	}

	
	protected void sendMoveRequest() {
		// Unlike the other request methods, the polling branch comes first here. On later frames
		// it drains queued messages; on the first frame it falls through to send request 2149.
		if (isSceneNew() == false) {
			Message message = null;
			
			// Drains every queued message. 1000 carries the server result and 1001 is reported as
			// extra code -3. A successful result that fails to parse gives -1, and a failed one
			// gives the code resolved from the error id. When several messages arrive, the last
			// one decides the next scene.
			while ((message = peekMessage()) != null) {
				message = pollMessage();
				
				Bundle responseParam = message.getData();
				switch (message.what) {
				case 1000: {
					boolean result = responseParam.getBoolean("result");
					String errorId = responseParam.getString("error");
					String responseData = responseParam.getString("data");
					
					if (result == true) {
						this.deliveryOrder = ResponseParser.parseBuildingCountRewards(responseData);
						
						if (this.deliveryOrder != null) {
							setNextScene(57);
						} else {
							setNextScene(58);
							setExtra1(-1);
						} // if
					} else {
						this.errorInfo = ResponseParser.parseErrorData(responseData);
						
						setNextScene(58);
						setExtra1(resolveName(errorId));
					} // if
					break;
				}
					
				case 1001: {
					setNextScene(58);
					setExtra1(-3);
					break;
				}
				} // switch
			} // while
			return;
		} // if
		
		Bundle bundle = new Bundle();
		bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
		bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
		bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
		bundle.putIntArray("index", new int[] { this.selectedIndex });
		// selectedIndex must name an existing item, since the lookup result is used without a null
		// check.
		GameData.findItemById(this.selectedIndex).paused = true;
		
		sendBundle(2149, bundle);
	}

	
	protected void applyMoveData() {
		MapUpdate response = this.deliveryOrder;
		
		GameData.applyServerSave(response);
		
		for (int i = 0; i < response.tiles.length; ++i) {
			GameData.applyFacility(response.tiles[i]);
		}
		
		for (int i = 0; i < response.buildings.length; ++i) {
			GameData.handleFp(response.buildings[i]);
			
			BuildingInstance item = GameData.findItemById(response.buildings[i].userBuildingId);
			if (item != null) {
				if (response.buildings[i].gashaPoint > 0L) {
					mapView.nudgeBuildingPosition(response.buildings[i].userBuildingId, (int)response.buildings[i].gashaPoint);
				} // if
				
				mapView.setSelectedTile(item.x, item.y);
			} // if
		}
		
		GameData.removeItemById(this.selectedIndex);
		mapView.refreshEventCharacters();
		
		setNextScene(6);
	}

	
	protected void resetSelectionForUpgrade() {
		for (BuildingInstance item : GameData.getItemList()) {
			item.paused = false;
		}
		
		if (isSceneNew() == true) {
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		} // if
	}

	
	protected void requestUpgrade() {
		if (isSceneNew() == true) {
			StorageConfirmDialog dialog = StorageConfirmDialog.getInstance();
			Bundle args = dialog.getArgs();
			args.putInt("index", this.selectedIndex);

			YesNoListener listener = new YesNoListener(this);
			dialog.setListener(listener);
			
			Engine.getInstance().pause();
			
			sendCode(72);
		} // if
	}

	
	protected void sendUpgradeRequest() {
		if (isSceneNew() == false) {
			Message message = null;
			
			while ((message = peekMessage()) != null) {
				message = pollMessage();
				
				Bundle responseParam = message.getData();
				switch (message.what) {
				case 1000: {
					boolean result = responseParam.getBoolean("result");
					String errorId = responseParam.getString("error");
					String responseData = responseParam.getString("data");
					
					if (result == true) {
						this.demolishData = ResponseParser.parseMapExtendConsume(responseData);
						
						if (this.demolishData != null) {
							setNextScene(61);
						} else {
							setNextScene(62);
							setExtra1(-1);
						} // if
					} else {
						this.errorInfo = ResponseParser.parseErrorData(responseData);
						
						setNextScene(62);
						setExtra1(resolveName(errorId));
					} // if
					break;
				}
					
				case 1001: {
					setNextScene(62);
					setExtra1(-3);
					break;
				}
				} // switch
			} // while
			return;
		} // if
		
		Bundle bundle = new Bundle();
		bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
		bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
		bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
		bundle.putIntArray("index", new int[] { this.selectedIndex });
		GameData.findItemById(this.selectedIndex).paused = true;
		
		sendBundle(2013, bundle);
	}

	
	protected void applyDemolishData() {
		HelpSync response = this.demolishData;
		
		GameData.applyServerSave(response);
		
		for (int i = 0; i < response.helps.length; ++i) {
			GameData.applyFacility(response.helps[i]);
		}
		
		for (int i = 0; i < response.dimensions.length; ++i) {
			GameData.applyPlacement(response.dimensions[i]);
		}
		
		// Reads the selected item's position before removeItemById below drops it, so this call
		// has to stay above that one.
		mapView.setSelectedTile(GameData.findItemById(this.selectedIndex).x, 
				GameData.findItemById(this.selectedIndex).y);
		
		GameData.removeItemById(this.selectedIndex);
		mapView.refreshEventCharacters();
		
		setNextScene(6);
	}

	
	protected void resetSelectionForRemove() {
		for (BuildingInstance item : GameData.getItemList()) {
			item.paused = false;
		}
		
		if (isSceneNew() == true) {
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		} // if
	}

	
	protected void requestSpeedUp() {
		if (isSceneNew() == true) {
			PremiumQuickDialog dialog = PremiumQuickDialog.getInstance();
			Bundle args = dialog.getArgs();
			BuildingInstance item = GameData.findItemById(this.selectedIndex);
			long playTime = GameData.getPlayTime();
			long remainTime = 0L;
			// Picks the phase the item is in. Before constructEndTime it counts down to the start, before
			// upgradeEndTime to the end, and otherwise to collectOccurTime. That last difference can be zero or
			// negative, and the hour rounding below turns it into 1. For example, 3601 seconds
			// left gives (3601 + 3599) / 3600 = 2 hours, which is offered as both the default and
			// the maximum.
			if (item.constructEndTime > playTime) {
				remainTime = item.constructEndTime - playTime;
			} else {
				if (item.upgradeEndTime > playTime) {
					remainTime = item.upgradeEndTime - playTime;
				} else {
					remainTime = item.collectOccurTime - playTime;
				}
			} // if
			
			// remaining time rounded up to whole hours, at least one
			int hour = (int)(remainTime < 3600L ? 1L : (remainTime + 3599L) / 3600L);
			
			args.putLong("ticket_use", 5L);
			args.putLong("coin_use", 1L);
			args.putInt("time", hour);
			args.putInt("time_min", 1);
			args.putInt("time_max", hour);
			
			TimeChoiceListener listener = new TimeChoiceListener(this);
			dialog.setListener(listener);
			
			Engine.getInstance().pause();
			
			sendCode(43);
		} // if
	}

	
	protected void handleRemoveResponse() {
		if (isSceneNew() == true) {
			BuildingInstance item = GameData.findItemById(this.selectedIndex);
			long playTime = GameData.getPlayTime();
			
			Bundle bundle = new Bundle();
			bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			bundle.putInt("index", this.selectedIndex);
			bundle.putInt("time", this.payTime);
			// paymentIndex must already hold a valid index into GameRequests.currencyTypes. The
			// field starts at -1, which would throw here.
			bundle.putString("payment_type", GameRequests.currencyTypes[this.paymentIndex]);
			// The item is marked paused before the request goes out. The resetSelection methods
			// clear the flag on every item, and applyRemoveData clears it on the items the server
			// returns.
			item.paused = true;
			
			// This is the same three-way phase test as in requestSpeedUp, so the request code sent
			// (2024, 2026 or 2025) must stay in step with the phase the dialog priced.
			if (item.constructEndTime > playTime) {
				sendBundle(2024, bundle);
			} else {
				if (item.upgradeEndTime > playTime) {
					sendBundle(2026, bundle);
				} else {
					sendBundle(2025, bundle);
				}
			} // if
			return;
		} // if
		
		Message message = null;
		
		while ((message = peekMessage()) != null) {
			message = pollMessage();
			
			Bundle responseParam = message.getData();
			switch (message.what) {
			case 1000: {
				boolean result = responseParam.getBoolean("result");
				String errorId = responseParam.getString("error");
				String responseData = responseParam.getString("data");
				
				if (result == true) {
					this.cropResult = ResponseParser.parseBuildingConsumeRewards2Alt(responseData);
					
					if (this.cropResult != null) {
						setNextScene(65);
					} else {
						setNextScene(66);
						setExtra1(-1);
					} // if
				} else {
					this.errorInfo = ResponseParser.parseErrorData(responseData);
					
					setNextScene(66);
					setExtra1(resolveName(errorId));
				} // if
				break;
			}
				
			case 1001: {
				setNextScene(66);
				setExtra1(-3);
				break;
			}
			} // switch
		} // while
	}

	
	protected void applyRemoveData() {
		Salvage response = this.cropResult;
		
		GameData.applyServerSave(response);
		
		for (int i = 0; i < response.items.length; ++i) {
			GameData.applyItem(response.items[i]);
			// Every returned item must exist after applyItem, since the lookup result is
			// dereferenced directly.
			GameData.findItemById(response.items[i].userBuildingId).paused = false;
		}
		
		for (int i = 0; i < response.buildings.length; ++i) {
			GameData.handleFp(response.buildings[i]);
			mapView.showFieldTile(response.buildings[i].userBuildingId);
		}
		
		setNextScene(6);
	}

	
	protected void resetSelectionForHarvest() {
		for (BuildingInstance item : GameData.getItemList()) {
			item.paused = false;
		}
		
		createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
	}


	
	protected void updateCameraAndMenu() {
		StoryManager story = StoryManager.getInstance();
		int eventId = story.getStoryId();
		int scriptId = story.getGroupIndex();
		int stepId = story.getStepIndex();
		
		if (isSceneNew() == true) {
			// Runs once on scene entry, not on every frame.
			System.gc();
				
			if (story.isPlaying() == false) {
				int prevSceneId = getPreviousSceneId();
				// Returning from scene 86 keeps the current menu and field state.
				if (prevSceneId != 86) {
					mapScene.setState(11);
					mapView.setState(11);
				} // if
				
				if (getActivityResumeType() != 0) {
					MainActivity activity = MainActivity.getInstance();
					if (activity.getResumeType() == 2) {
						// These keys match the arrays sent with request 2012 in
						// requestHarvestCrops. The three arrays are read in parallel, so posX and
						// posY must be at least as long as index.
						int[] index = activity.getResumeIntArray("array_index");
						int[] posX = activity.getResumeIntArray("array_pos_x");
						int[] posY = activity.getResumeIntArray("array_pos_y");
						mapView.resetFieldSprites();
						for (int i = 0; i < index.length; ++i) {
							mapView.setTileAndFrame(index[i], posX[i], posY[i]);
						}
					} // if
				} // if
				
				clearActivityResumeType();
			} else {
				int prevSceneId = getPreviousSceneId();
				if (prevSceneId == 6) {
					mapScene.setState(11);
					mapView.setState(11);
				} // if
				
				// Looks up the type-1002 building at tile (10, 6). If none exists, selectedIndex
				// stays -1, that value is still passed to setSpecBuildingIndex, and no construct
				// is placed.
				if (eventId == 1003 && scriptId == 1) {
					this.selectedIndex = -1;
					int typeId = -1;
					for (BuildingInstance item : GameData.getItemList()) {
						if (item.typeId == 1002 && 
								item.x == 10 && item.y == 6) {
							this.selectedIndex = item.id;
							typeId = item.typeId;
							break;
						} // if
					} // for
					
					mapView.setSpecBuildingIndex(this.selectedIndex);
					if (typeId != -1) {
						mapView.placeSpecConstruct(6, 6, GameTables.findBuilding(typeId));
					} // if
				} // if
				
				ArrowOverlay arrow = ArrowOverlay.getInstance();
				
				if (eventId == 1003 && scriptId == 1) {
					arrow.setType(0);
					arrow.setOffsetX(-100);
					arrow.setOffsetY(-100);
					
					sendMessage(1002, MainActivity.getInstance().rootLayout);
				} // if
			} // if
		} else {
			if (story.isPlaying() == false) {
				Message message = null;
				
				while ((message = peekMessage()) != null) {
					message = pollMessage();
					
					switch (message.what) {
					case 3: {
						this.placedBuildings = mapView.getDisplayedBuildings();
						
						// A non-empty set of displayed buildings goes through scene 68 first, with
						// 196 left as the pending target. An empty or null set goes straight to
						// 196.
						if (this.placedBuildings != null && this.placedBuildings.length > 0) {
							setNextScene(68);
							setPendingTarget(196);
						} else {
							setNextScene(196);
						} // if
						break;
					}
						
					case 25: {
						this.placedBuildings = mapView.getDisplayedBuildings();
						
						setNextScene(68);
						break;
					}
						
					case 26:
					case 2001: {
						if (this.mapScene.getItemCount() == 2) {
							setNextScene(86);
						} else {
							setNextScene(6);
						} // if
						break;
					}

					case 27: {
						this.placedBuildings = mapView.getBuildingDataArray();
						
						// More than one building picks the multi-building scene, otherwise the
						// single one. The current scene becomes the pending target, which the
						// resetSelection methods hand to the error dialog.
						if (this.placedBuildings.length > 1) {
							setNextScene(72);
						} else {
							setNextScene(71);
						} // if
						setPendingTarget(getCurrentSceneId());
						break;
					}
						
					case 28: {
						this.placedBuildings = mapView.getBuildingDataArray();
						
						if (this.placedBuildings.length > 1) {
							setNextScene(82);
						} else {
							setNextScene(81);
						} // if
						setPendingTarget(getCurrentSceneId());
						break;
					}
						
					case 29: {
						this.placedBuildings = mapView.getBuildingDataArray();
						
						if (this.placedBuildings.length > 1) {
							setNextScene(77);
						} else {
							setNextScene(76);
						} // if
						setPendingTarget(getCurrentSceneId());
						break;
					}
					} // switch
				} // while
			} else {
				Message message = null;
				
				while ((message = peekMessage()) != null) {
					message = pollMessage();
					
					// Only step 7 of story 1003, group 1 reacts to message 25. Every other message
					// is drained and dropped while the story plays.
					if (eventId == 1003 && scriptId == 1 && 
							message.what == 25 && stepId == 7) {
						setNextScene(68);
						mapView.setState(12);
					} // if
					
					// While the story plays, the first message that leads to a scene change sends
					// 1003 and returns at once. Any later messages stay queued for the next call.
					if (getNextSceneId() != 0) {
						sendCode(1003);
						return;
					} // if
				} // while
			} // if
			
			if (story.isPlaying() == true) {
				if (eventId == 1003 && scriptId == 1) {
					// Step 3 advances only when the touched tile is (10, 6) and a building can go
					// there; step 5 below needs (6, 6). These tiles match the arrow targets
					// further down and the building searched for on scene entry.
					if (stepId == 3) {
						if (mapView.isBuildingPlaceable() == true) {
							if (mapView.getTouchTileX() == 10 && mapView.getTouchTileY() == 6) {
								story.updatePosition(3, 0);
							} // if
						} // if
					} // if
					
					if (stepId == 5) {
						if (mapView.isBuildingPlaceable() == true) {
							if (mapView.getTouchTileX() == 6 && mapView.getTouchTileY() == 6) {
								story.updatePosition(3, 1);
							} // if
						} // if
					} // if
				} // if
			} // if
			
			// position the tutorial arrow for the current story step
			if (story.isPlaying() == true) {
				ArrowOverlay arrow = ArrowOverlay.getInstance();
				final int right = ScreenSize.getVisibleRight();
				final int bottom = ScreenSize.getVisibleBottom();
				final float ratioX = ScreenSize.getFitScaleX();
				final float ratioY = ScreenSize.getFitScaleY();
				
				if (eventId == 1003 && scriptId == 1 && stepId == 3) {
					float x = this.mapView.tileToWorld(10, 6).a;
					float y = this.mapView.tileToWorld(10, 6).b;
					arrow.setOffsetX((int)x);
					// Lifts the arrow above the tile by half the scaled 72-unit height. With
					// ratioY 1.5 and field scale 1, that is 54 units above the tile.
					arrow.setOffsetY(
							(int)(bottom 
							- y 
							- (72 * ratioY * mapView.getFieldScale() * 0.5f)
					));
				}
				
				if (eventId == 1003 && scriptId == 1 && stepId == 5) {
					float x = this.mapView.tileToWorld(6, 6).a;
					float y = this.mapView.tileToWorld(6, 6).b;
					arrow.setOffsetX((int)x);
					arrow.setOffsetY(
							(int)(bottom 
							- y 
							- (72 * ratioY * mapView.getFieldScale() * 0.5f)
					));
				}
				
				if (eventId == 1003 && scriptId == 1 && stepId == 7) {
					// The arrow is anchored to the right and bottom edges. With ratioX and ratioY
					// of 1 it sits at right - 94.5 and bottom - 108.6, and the int cast truncates
					// both toward zero.
					arrow.setOffsetX((int)(right - 12.0f * ratioX - 165.0f * ratioX * 0.5f));
					arrow.setOffsetY((int)(bottom - 67.0f * ratioY - 52.0f * ratioY * 0.8f));
				}
			} // if
		} // if
	}

	
	protected void requestHarvestCrops() {
		if (isSceneNew() == true) {
			BuildingInstance[] list = this.placedBuildings;
			int size = 0;
			int[] index = new int[0];
			int[] posX = new int[0];
			int[] posY = new int[0];
			
			// With nothing placed, no request is sent and the next scene depends on the menu item
			// count: 2 gives 6, 4 gives 196, and anything else gives 67.
			if (list != null && list.length > 0) {
				setPendingTarget(getPreviousSceneId());
				
				if (list != null) {
					size = list.length;
					index = new int[size];
					posX = new int[size];
					posY = new int[size];
					
					// The three arrays are parallel: entry i holds one building's id together with
					// its x and y.
					for (int i = 0; i < list.length; ++i) {
						index[i] = list[i].id;
						posX[i] = list[i].x;
						posY[i] = list[i].y;
					} // for
				} // if
				
				Bundle bundle = new Bundle();
				bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
				bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
				bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
				bundle.putInt("map_id", GameData.getCurrentSlot());
				bundle.putIntArray("array_index", index);
				bundle.putIntArray("array_pos_x", posX);
				bundle.putIntArray("array_pos_y", posY);
				
				sendBundle(2012, bundle);
			} else {
				if (this.mapScene.getItemCount() == 2) {
					setNextScene(6);
				} else {
					if (this.mapScene.getItemCount() == 4) {
						setNextScene(196);
					} else {
						setNextScene(67);
					} // if
				} // if
			} // if
		} else {
			Message message = null;
			
			while ((message = peekMessage()) != null) {
				message = pollMessage();
				
				Bundle responseParam = message.getData();
				switch (message.what) {
				case 1000: {
					boolean result = responseParam.getBoolean("result");
					String errorId = responseParam.getString("error");
					String responseData = responseParam.getString("data");
					
					if (result == true) {
						this.demolitionPlan = ResponseParser.parseBuildingList(responseData);
						
						if (this.demolitionPlan != null) {
							setNextScene(69);
						} else {
							setNextScene(70);
							setExtra1(-1);
						} // if
					} else {
						this.errorInfo = ResponseParser.parseErrorData(responseData);
						
						setNextScene(70);
						setExtra1(resolveName(errorId));
					} // if
					break;
				}
					
				case 1001: {
					setNextScene(70);
					setExtra1(-3);
					break;
				}
				} // switch
			} // while
		} // if
	}
	/**
	 * Drives the build, demolish, exchange and composite steps of the town field. Each step method
	 * runs in two phases: the request phase sets up dialogs or sends a request, and later calls drain
	 * queued messages and pick the next scene. The result fields carry parsed responses from one step
	 * to the next.
	 */

    public int selectedSlot = -1;
    public int selectedFacility = -1;
    public BuildingInstance[] newlyPlaced = null;
    public int clearedResult = -1;
    public long preMoney = 0L;
    public long preItem = 0L;
    public List compileReward = null;
    public Profile errorCode = null;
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
        Mission2 compileDemolishReward = this.demolitionPlan;
        GameData.applyServerSave(compileDemolishReward);

        // キャラクター
        for (int i = 0; i < compileDemolishReward.members.length; i++) {
            GameData.applyItem(compileDemolishReward.members[i]);
        }

        // 再更新
        mapView.onFieldRefresh(true);
		
		// リセット
		placedBuildings = null;

        mapView.resetFieldSprites();

        // The next scene depends only on the menu item count: 2 goes to 6, 4 goes to 196, anything
        // else to 67.
        if (mapScene.getItemCount() == 2) {
            setNextScene(6);
        } else if (mapScene.getItemCount() == 4) {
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
        if (isSceneNew()) {
            createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
        }
    }

    /**
     * 撤去の確認
     *
     */
    protected void confirmSell() {
        if (isSceneNew()) {
            BuildingSellDialog buildingsSellDialog = BuildingSellDialog.getInstance();
            Bundle args = buildingsSellDialog.getArgs();
			
			BuildingInstance[] reward = placedBuildings;

            // Only the first selected instance's id is passed to the dialog. An empty or null
            // selection goes to scene 75 with extra1 -1.
            if (reward != null && reward.length > 0) {
                int targetId = reward[0].id;

                // ダイアログの表示
                args.putInt("index", targetId);
                buildingsSellDialog.setListener(new ConfirmCodeAListener(this));

                // タッチ無効
                Engine.getInstance().pause();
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
        if (isSceneNew()) {
            SellConfirmDialog buildingsSellDialog = SellConfirmDialog.getInstance();
            Bundle args = buildingsSellDialog.getArgs();
            TownObject userInfo = GameData.getUserInfo();

            // 所持金の増加
            long gold = 0;

            BuildingInstance[] reward = placedBuildings;
            if (reward != null && reward.length > 0) {
                for (int i = 0; i < reward.length; i++) {
                    // Each instance is looked up by its own type and buildingLevel. Two instances with
                    // moneyUse 200 and 300 show 500 against the current income.
                    gold = gold + GameTables.findBuildingParam(reward[i].typeId, reward[i].buildingLevel).sellMoney;
                }

                // ダイアログの表示
                args.putInt("title_id", R.string.text_windowname_01);
                args.putInt("message_id", R.string.text_window_92);
                args.putLong("money_use", gold);
                args.putLong("money_total", userInfo.income);
                args.putBoolean("cancelable", true);
                buildingsSellDialog.setListener(new ConfirmCodeBListener(this));

                // タッチ無効
                Engine.getInstance().pause();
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
        if (isSceneNew()) {
            BuildingInstance[] reward = placedBuildings;
            Bundle args = new Bundle();
            // One id per selected instance, in selection order.
            int[] index = new int[reward.length];
            for (int i = 0; i < index.length; i++) {
                index[i] = reward[i].id;
            }
            args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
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
        BuildingInstance[] cbi = placedBuildings;
        GameData.applyServerSave(reward);

        for (int i = 0; i < reward.buildings.length; i++) {
            GameData.applyFacility(reward.buildings[i]);
        }

        int ay = 0;
        int ax = 0;
        for (int i = 0; i < reward.areas.length; i++) {
            GameData.handleFp(reward.areas[i]);
            // Money and count are cast to int per area before summing. Two areas with money 100
            // and 50 give ax = 150.
            ax = ax + (int) reward.areas[i].money;
            ay = ay + (int) reward.areas[i].exp;
        }
        if (reward.areas.length > 1) {
            // 複数
            mapView.showCollectEffect(ax, 0, ay);
        } else {
            // 単体
            mapView.drawBuildingDefault(ax, ay, GameData.findItemById(reward.areas[0].userBuildingId));
        }

        // 建物の消費反映
        for (int i = 0; i < cbi.length; i++) {
            // Consumed buildings are removed by their instance id only after the area results have
            // been applied.
            GameData.removeItemById(cbi[i].id);
        }

        // 再更新
        mapView.redrawBuilding2();
        mapView.refreshEventCharacters();
		
		// リセット
		placedBuildings = null;

        setNextScene(67);
        System.gc();
    }

    /**
     * 選択情報の再読み込み
     */
    protected void reloadBuilding() {
        if (isSceneNew()) {
            createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
        }
    }

    /**
     * 交換の確認
     *
     */
    protected void confirmDemolish() {
        if (isSceneNew()) {
            BuildingExchangeDialog buildingsExchangeDialog = BuildingExchangeDialog.getInstance();
            Bundle args = buildingsExchangeDialog.getArgs();
			
			BuildingInstance[] reward = placedBuildings;

            if (reward != null && reward.length > 0) {
                int targetId = reward[0].id;

                // ダイアログの表示
                args.putInt("index", targetId);
                buildingsExchangeDialog.setListener(new ConfirmCodeCListener(this));

                // タッチ無効
                Engine.getInstance().pause();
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
        if (isSceneNew()) {
            ExchangeConfirmDialog buildingsExchangeDialog = ExchangeConfirmDialog.getInstance();
            Bundle args = buildingsExchangeDialog.getArgs();

            long pt = 0;

            BuildingInstance[] reward = placedBuildings;
            if (reward != null && reward.length > 0) {
                for (int i = 0; i < reward.length; i++) {
                    // Points are summed per instance the same way as money in the sell flow. Each
                    // is looked up by typeId and buildingLevel.
                    pt = pt + GameTables.findBuildingParam(reward[i].typeId, reward[i].buildingLevel).sellGashaPoint;
                }

                // ダイアログの表示
                args.putInt("title_id", R.string.text_windowname_01);
                args.putInt("message_id", R.string.text_window_92);
                args.putLong("point", pt);
                args.putBoolean("cancelable", true);
                buildingsExchangeDialog.setListener(new ConfirmCodeDListener(this));

                // タッチ無効
                Engine.getInstance().pause();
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
        if (isSceneNew()) {
            BuildingInstance[] reward = placedBuildings;
            Bundle args = new Bundle();
            int[] index = new int[reward.length];
            for (int i = 0; i < index.length; i++) {
                index[i] = reward[i].id;
            }
            args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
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
                            deliveryOrder = ResponseParser.parseBuildingCountRewards(data);
                            if (deliveryOrder != null) {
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

        if (isSceneNew()) {
            // 所持金と所持ポイント
            TownObject ti = GameData.getUserInfo();
            // Taken before any placement message deducts from the same income and capacity fields,
            // so these hold the totals from before this placement step.
            preMoney = ti.income;
            preItem = ti.capacity;

            // 設置タイプをセット
            mapView.setChoiceType(buildingId);

            mapScene.setState(7);
            mapView.setState(7);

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
                    mapView.placeChoiceAt(ox, oy);
                } else if (storyId == 1001 && groupId == 1) {
                    int ox = 8;
                    int oy = 9;
                    mapView.placeChoiceAt(ox, oy);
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
                            BuildingInstance[] preLists = mapView.getBuildingDataSnapshot();
                            if (preLists.length != 0) {
                                setNextScene(28);
                                setPendingTarget(24);
                            } else {
                                setNextScene(24);
                            }
                            break;
                        // 建設場所の選択
                        case 10:
                            BuildingInstance[] lists = mapView.getBuildingDataSnapshot();

                            BuildingInfo bi = GameTables.findBuilding(buildingId);
                            BuildingLevelInfo cbi = GameTables.findBuildingParam(buildingId, 1);
                            TownObject ti2 = GameData.getUserInfo();

                            if (lists.length != 0) {
                                // The last snapshot entry is treated as the one this message just
                                // placed. An empty snapshot adds nothing.
                                mapView.registerBuilding(lists[lists.length - 1]);
                            }

                            // 購入後の所持金などを反映
                            ti2.income = ti2.income - cbi.buildMoney;
                            ti2.capacity = ti2.capacity - cbi.buildCoin;

                            int kind = GameTables.findBuilding(buildingId).categoryName;
                            if (kind == 3) {
                                //作成された建設物の個数を足す
                                int lodeCnt = GameData.getCurrentCampaignRank();
                                int lodeCnt2 = lodeCnt + lists.length;

                                int lode2 = GameData.getCurrentLevelLimit();
                                // With rank 2 and 1 pending placement against a master level id of
                                // 3, 3 >= 3 ends placement.
                                if (lodeCnt2 >= lode2) {
                                    setNextScene(28);
                                    setPendingTarget(6);
                                }
                            }

                            //最大数到達の判定
                            if (bi.defense >= 0) {
                                int count = GameData.getFacilityCount(buildingId);
                                if (lists.length + count >= bi.defense) {
                                    setNextScene(28);
                                    setPendingTarget(6);
                                }
                            }

                            // 所持金と所持ポイントが足りるか
                            if (!(GameTables.findBuildingParam(buildingId, 1).buildMoney <= ti2.income)
                                    || !(GameTables.findBuildingParam(buildingId, 1).buildCoin <= ti2.capacity)) {
                                setNextScene(28);
                                setPendingTarget(6);
                            }
                            break;
                        case 11:
                        case 2001:
                            BuildingInstance[] cancel = mapView.getBuildingDataSnapshot();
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
                            BuildingInstance[] lists = mapView.getBuildingDataSnapshot();

                            if (lists.length != 0) {
                                mapView.registerBuilding(lists[lists.length - 1]);
                            }

                            mapScene.setState(3);
                            mapView.setState(3);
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
                    int tileX = mapView.getTouchTileX();
                    int tileY = mapView.getTouchTileY();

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
                        if (mapView.isChoiceBuildingLocked()) {
                            float x = mapView.tileToWorld(ox, oy).a;
                            float y = mapView.tileToWorld(ox, oy).b;
                            arrowOverlay.setOffsetX((int) x);
                            // The arrow is raised by half of w tiles of 24 units, scaled by scaley
                            // and the field scale. With w 3 and both scales 1, that is 3 * 24 *
                            // 0.5 = 36.
                            arrowOverlay.setOffsetY((int) (Height - y - w * 24 * scaley
                                    * mapView.getFieldScale() * 0.50f));
                        } else {
                            float x = mapView.tileToWorld(tileX, tileY).a;
                            float y = mapView.tileToWorld(tileX, tileY).b;
                            arrowOverlay.setOffsetX((int) x);
                            arrowOverlay.setOffsetY((int) (Height - y - w * 24 * scaley
                                    * mapView.getFieldScale() * 0.50f));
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
        if (isSceneNew()) {
            BuildingInstance[] lists = mapView.getBuildingDataSnapshot();
            Bundle args = new Bundle();
            int[] xs = new int[lists.length];
            int[] ys = new int[lists.length];
            int[] num = new int[lists.length];
            for (int i = 0; i < lists.length; i++) {
                xs[i] = lists[i].x;
                ys[i] = lists[i].y;
                num[i] = lists[i].typeId;
            }
            args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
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
        GameData.applyServerSave(reward);

        for (int i = 0; i < reward.rewards.length; i++) {
            GameData.applyItem(reward.rewards[i]);
        }

        for (int i = 0; i < reward.items.length; i++) {
            GameData.applyFacility(reward.items[i]);
        }

        for (int i = 0; i < reward.images.length; i++) {
            GameData.handleFp(reward.images[i]);
        }

        for (int i = 0; i < reward.extras.length; i++) {
            GameData.applyField(reward.extras[i]);
        }

        // 再更新
        mapView.redrawBuilding2();
        mapView.refreshEventCharacters();

        int ax = 0;
        int ay = 0;
        int fl = 0;
        for (int i = 0; i < reward.images.length; i++) {
            // dx and dy are negated while summing. With one image where dx = -50, dy = 0 and count
            // 2, fl = 50 and the single-image call gets (50, 2, frame). If dx is 0 and dy = -30,
            // it gets (30, 2, frame) instead.
            fl = fl + -(int) reward.images[i].consumeMoney;
            ay = ay + -(int) reward.images[i].consumeCoin;
            ax = ax + (int) reward.images[i].exp;
        }
        if (reward.images.length > 1) {
            // 複数
            mapView.showCollectEffect(fl, ay, ax);
        } else {
            // 単体
            if (fl != 0) {
                mapView.drawBuildingDefault(fl, ax, GameData.findItemById(reward.images[0].userBuildingId));
            } else {
                mapView.drawBuildingDefault(ay, ax, GameData.findItemById(reward.images[0].userBuildingId));
            }
        }

        mapView.resetFieldSelection();
        // Returns to whichever scene was stored as pending before the build request, for example
        // 24 or 6 from the placement step.
        setNextScene(getPendingTarget());
    }

    /**
     * リトライ
     */
    protected void retryWithCallback() {
        if (isSceneNew()) {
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
        if (isSceneNew()) {
            BuildingCompositeDetailDialog buildingsCompositeDetailDialog = BuildingCompositeDetailDialog.getInstance();
            buildingsCompositeDetailDialog.setListener(new RetryAbortDialogListener(this));

            // タッチ無効
            Engine.getInstance().pause();
            sendCode(174);
        }
    }

    /**
     * 建物詳細の表示
     *
     */
    protected void openBuildingDetail() {
        if (isSceneNew()) {
            BuildingDetailDialog buildingsDetailDialog = BuildingDetailDialog.getInstance();
            Bundle args = buildingsDetailDialog.getArgs();

            CompositeRecipe cBi = GameTables.getBonus(buildingIndex);

            // The pending target is set to the previous scene before the detail dialog is shown.
            setPendingTarget(getPreviousSceneId());

            // ダイアログの表示
            args.putInt("building_id", cBi.startTime);
            args.putInt("button", 2);
            args.putInt("type", 1);
            buildingsDetailDialog.setListener(new ChangeDialogListener(this));

            // タッチ無効
            Engine.getInstance().pause();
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
        if (!isSceneNew()) {
            // 送信後の結果を取得
            while (peekMessage() != null) {
                Message mj = pollMessage();
                switch (mj.what) {
                    case 1:
                        BuildingInstance[] preLists = mapView.getBuildingDataSnapshot();
                        if (preLists.length != 0) {
                            setNextScene(34);
                            setPendingTarget(24);
                        } else {
                            setNextScene(24);
                        }
                        break;
                    // 建設場所の選択
                    case 10:
                        BuildingInstance[] lists = mapView.getBuildingDataSnapshot();
                        BuildingInfo bi = GameTables.findBuilding(buildingId);
                        Ingredient[] rqs = GameTables.getItemsOfType(buildingIndex);

                        if (lists.length != 0) {
                            mapView.registerBuilding(lists[lists.length - 1]);
                        }

                        // 素材の個数を減らす
                        for (int i = 0; i < rqs.length; i++) {
                            Ingredient rq = rqs[i];
                            IntPairRecord bag = GameData.findRewardByType(rq.x);
                            if (bag != null) {
                                bag.second = bag.second - rq.y;
                                if (bag.second < 0) {
                                    bag.second = 0;
                                }
                            }
                        }

                        int kind = GameTables.findBuilding(buildingId).categoryName;

                        if (kind == 3) {
                            //作成された建設物の個数を足す
                            int lodeCnt = GameData.getCurrentCampaignRank();
                            int lodeCnt2 = lodeCnt + lists.length;

                            int lode2 = GameData.getCurrentLevelLimit();
                            if (lodeCnt2 >= lode2) {
                                setNextScene(34);
                                setPendingTarget(6);
                            }
                        }

                        // 最大数
                        if (bi.defense >= 0) {
                            int count = GameData.getFacilityCount(buildingId);
                            count = count + lists.length;
                            if (count >= bi.defense) {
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
                        BuildingInstance[] cancel = mapView.getBuildingDataSnapshot();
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
            // earlier value of buildingId.
            buildingId = cr.startTime;
            // Copied into a new LinkedList, so later additions or removals in GameData's reward
            // list do not change savedBuildings.
            savedBuildings = new LinkedList<>(GameData.getRewardList());

            // 設置タイプをセット
            mapView.setChoiceType(buildingId);

            mapScene.setState(7);
            mapView.setState(7);
        }
    }

    /**
     * 施設開発
     *
     */
    protected void submitComposite() {
        if (isSceneNew()) {
            BuildingInstance[] lists = mapView.getBuildingDataSnapshot();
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
            args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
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
                            bonusData = ResponseParser.parseBuildingCount(data);
                            if (bonusData != null) {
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
	/**
	 * Scene that drives plot, crop and time-skip requests plus the Twitter share and quest flow. Each
	 * request method runs in two passes: while isSceneNew() is true it sends the request, otherwise it
	 * drains queued replies and picks the next scene.
	 */

    public String pendingText = null;
    public Object syncRecord = null;

    protected void requestFirstAction() {
        if (!isSceneNew()) {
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
            extra.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            extra.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            extra.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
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
        GameData.applyServerSave(react);
        // Only the items listed in the reply are un-paused here; items the reply leaves out stay
        // paused.
        for (int i = 0; i < react.items.length; i++) {
            GameData.applyItem(react.items[i]);
            BuildingInstance place = GameData.findItemById(react.items[i].userBuildingId);
            place.paused = false;
        }
        for (int i = 0; i < react.costs.length; i++) {
            GameData.handleFp(react.costs[i]);
            // Passes false as the second argument for every cost entry before its tile is shown.
            mapView.showObtainEffect(react.costs[i], false);
            mapView.showFieldTile(react.costs[i].userBuildingId);
        }
        setNextScene(6);
        SoundHelper.playEffect(SoundIds.seHarvest);
    }

    protected void resetPlots() {
        // Failure path, so it clears the paused flag on every item, not just the selected one. No
        // item can stay stuck after a rejected request.
        Iterator<BuildingInstance> it = GameData.getItemList().iterator();
        while (it.hasNext()) {
            BuildingInstance place = it.next();
            place.paused = false;
        }
        if (isSceneNew()) {
            // The error dialog returns to the pending target stored when the dialog chain began.
            createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
        }
    }

    protected void showExpandDialog() {
        if (isSceneNew()) {
            Context context = getContext();
            PremiumSelectDialog dialog = PremiumSelectDialog.getInstance();
            Bundle args = dialog.getArgs();
            // Count only the category-3 items whose cropId is below zero. The price scales with
            // that count.
            BuildingInstance[] buildingInfo = GameData.getItemsByCategory(3);
            CropInfo info = GameTables.getCrop(this.connectStage);
            String cropName = "";
            if (info != null) {
                cropName = TextureLoader.getString(context, info.name);
            }

            int count = 0;
            for (int i = 0; i < buildingInfo.length; i++) {
                if (buildingInfo[i].cropId < 0) {
                    count++;
                }
            }
            // Worked example: a coinCost of 100 with 3 matching items gives a coin price of 300.
            int ticketNum = info.expReward * count;
            int coinNum = info.amount * count;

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
            Engine.getInstance().pause();
            sendCode(229);
        }
    }

    protected void requestPlantOrder() {
        if (!isSceneNew()) {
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
            extra.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            extra.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            extra.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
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
        GameData.applyServerSave(harvest);
        for (int i = 0; i < harvest.items.length; i++) {
            GameData.applyItem(harvest.items[i]);
        }
        int gold = 0;
        int exp = 0;
        int items = 0;
        // Costs arrive as amounts spent, so coins and gems are negated for display; points are
        // summed as they are. Each (int) cast truncates, so a value beyond int range wraps.
        for (int i = 0; i < harvest.costs.length; i++) {
            GameData.handleFp(harvest.costs[i]);
            gold = gold - (int)harvest.costs[i].consumeMoney;
            exp = exp - (int)harvest.costs[i].consumeCoin;
            items = items + (int)harvest.costs[i].exp;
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
        SoundHelper.playEffect(SoundIds.seHarvest);
    }

    protected void reloadView() {
        if (isSceneNew()) {
            createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
        }
    }

    protected void showPlotDialog() {
        if (isSceneNew()) {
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
                Engine.getInstance().pause();
                sendCode(37);
            }
        }
    }

    protected void showTimeSkipDialog() {
        if (isSceneNew()) {
            PremiumQuickDialog dialog = PremiumQuickDialog.getInstance();
            Bundle args = dialog.getArgs();
            BuildingInstance place = GameData.findItemById(this.selectedIndex);
            long curTime = GameData.getPlayTime();
            long doneTime = place.harvestOccurTime;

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
            Engine.getInstance().pause();
            sendCode(43);
        }
    }

    protected void requestTimeSkip() {
        if (!isSceneNew()) {
            while (peekMessage() != null) {
                Message msg = pollMessage();
                Bundle b = msg.getData();
                switch (msg.what) {
                    case 1000:
                        boolean result = b.getBoolean("result");
                        String code = b.getString("error");
                        String data = b.getString("data");
                        if (result) {
                            this.cropResult = ResponseParser.parseBuildingConsumeRewards2Alt(data);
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
            extra.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            extra.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            extra.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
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
        GameData.applyServerSave(sn);
        for (int i = 0; i < sn.items.length; i++) {
            GameData.applyItem(sn.items[i]);
            // Each returned item is un-paused and its tile refreshed before the cost entries are
            // applied.
            GameData.findItemById(sn.items[i].userBuildingId).paused = false;
            this.mapView.showFieldTile(sn.items[i].userBuildingId);
        }
        for (int i = 0; i < sn.buildings.length; i++) {
            GameData.handleFp(sn.buildings[i]);
        }
        setNextScene(6);
    }

    protected void resetCropPlots() {
        Iterator<BuildingInstance> it = GameData.getItemList().iterator();
        while (it.hasNext()) {
            BuildingInstance place = it.next();
            place.paused = false;
        }
        if (isSceneNew()) {
            createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
        }
    }

    protected void showCropDialog() {
        if (isSceneNew()) {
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
                Engine.getInstance().pause();
                sendCode(37);
            }
        }
    }

    /**
     * Drops every cached reply so nothing from this scene survives into the next one.
     */
    @Override
    public void c() {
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
        super.c();
    }

    /**
     * Unlike the polling methods, this reacts to a single message and hands the result to
     * applyItemUpdates or showConfirmPurchase instead of picking a scene.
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
                        applyItemUpdates();
                    } else {
                        setExtra1(-1);
                        showConfirmPurchase();
                    }
                } else {
                    this.errorInfo = ResponseParser.parseErrorData(data);
                    setExtra1(resolveName(code));
                    showConfirmPurchase();
                }
                break;
            case 1004:
                setExtra1(-3);
                showConfirmPurchase();
                break;
        }
    }

    protected boolean checkRewardEventFlag(SceneRequest data) {
        DebugLog.info("GameScene", "checkRewardEventFlagData(" + data.eventId + ", " + data.eventType + ", " + data.flagType + ", " + data.arg1 + ", " + data.arg2 + ", " + data.arg3 + ", " + data.arg4 + ")");

        boolean flag = false;
        // Only the "receive_reward" action is handled. It stores the ids the next scene needs and
        // returns true; any other action leaves state untouched and returns false.
        if (data.flagType.equals("receive_reward")) {
            this.eventId = data.eventId;
            this.rewardId = data.arg1;
            setNextScene(684);
            flag = true;
        }
        return flag;
    }

    protected void requestAuth() {
        if (isSceneNew()) {
            // An existing Twitter login goes straight to scene 158. Otherwise the return scene is
            // recorded and the handler is installed before the login request is sent, so the
            // callback reaches this scene.
            if (TwitterManager.isLoggedIn()) {
                setNextScene(158);
            } else {
                saveResumeScene(5, getPreviousSceneId());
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
        } else if (isSceneNew()) {
            Context context = getContext();
            TownObject user = GameData.getUserInfo();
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
        if (!isSceneNew()) {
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
            b.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            b.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            b.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            b.putInt("quest_id", this.questId);
            b.putString("service", "twitter");
            sendBundle(2057, b);
        }
    }

    protected void showRequestDialog() {
        if (isSceneNew()) {
            // Apply the quest result to game data before showing the confirmation, so the state is
            // already updated when the dialog appears.
            Constructing found = this.alliancePanel;
            GameData.applyServerSave(found);
            GameData.handleEm(found.state);

            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_27);
            dialog.setMessageId(R.string.text_window_149);
            // Single-button notice that can be dismissed with back.
            dialog.setButtons(1);
            dialog.setCancelable(true);
            dialog.setListener(new CloseOnlyListenerB(this));

            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    protected void retryView() {
        if (isSceneNew()) {
            // Always returns to scene 156 rather than the pending target, unlike the other error
            // paths in this scene.
            createDefaultErrorDialog3(getExtra1(), 156, null);
        }
    }
	/**
	 * Scene steps for quests, awards, trophies, rewards, bonuses, items and level/quest sharing. Each
	 * fetch step's reply fields are held in the public fields below until the matching apply or show
	 * step stores them in GameData.
	 */


	public CityBrief cityBriefData = null;
	public CityList cityListData = null;
	public ZoneList zoneListData = null;
	public TimedList timedListData = null;
	public Recruiting recruitingData = null;
	public SellOffer sellOfferData = null;
	public UpgradeOffer upgradeOfferData = null;
	public Trade tradeData = null;
	public Bundle requestBundle = null;
	public Bundle responseBundle = null;

	protected void shareToFacebook() {
		if (isSceneNew()) {
			if (Session.isLoggedIn()) {
				setNextScene(163);
			} else {
				// The resume scene is saved, then the login callback is registered before
				// sendCode(3014), so the listener is in place before login starts.
				saveResumeScene(5, getPreviousSceneId());
				Session.setListener(new OwnerRefC(this));
				sendCode(3014);
			}
		}
	}

	protected void sendQuestMessage() {
		// SKIP_SHARE jumps to 166, the same scene fetchFacebookSession picks on failure, without
		// posting.
		if (FeatureFlags.isEnabled(FeatureFlags.SKIP_SHARE)) {
			setNextScene(166);
		} else if (isSceneNew()) {
			Context context = getContext();
			TownObject town = GameData.getUserInfo();
			String string = context.getString(R.string.text_gaibu_06, new Object[]{Utility.formatUnixTime(GameData.getPlayTime(), context.getString(R.string.text_gaibu_time_format)), town.name, "http://game.example/"});
			// TEST_SHARE replaces the formatted message with a timestamped test text. The post
			// itself still happens.
			if (FeatureFlags.isEnabled(FeatureFlags.TEST_SHARE)) {
				string = "テスト投稿B - " + Utility.formatUnixTime(GameData.getPlayTime(), "yyyy/MM/dd HH:mm:ss");
			}
			Bundle bundle = new Bundle();
			bundle.putString("message", string);
			// The callback is set before sendBundle(3015) so the post result reaches this
			// listener.
			Session.setListener(new OwnerRefD(this));
			sendBundle(3015, bundle);
		}
	}

	protected void fetchFacebookSession() {
		boolean result;
		if (isSceneNew()) {
			MainActivity activity = MainActivity.getInstance();
			// A questId of 0 or below falls back to the activity's "temp_id". resetQuestId sets -1
			// so that the fallback applies again.
			if (this.questId <= 0) {
				this.questId = activity.getResumeInt("temp_id");
			}
			Bundle bundle = new Bundle();
			bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			bundle.putInt("quest_id", this.questId);
			bundle.putString("service", "facebook");
			sendBundle(2057, bundle);
			return;
		}
		// Each fetch method is called repeatedly. The isSceneNew() branch sends the request
		// and returns, and later calls drain every queued reply. With several replies queued, the
		// last one processed sets the next scene and error code.
		while (peekMessage() != null) {
			Message message = pollMessage();
			Bundle data = message.getData();
			switch (message.what) {
				// Reply 1000 carries "result", "error" and "data". A false result or a parse
				// returning null both lead to the failure scene: the former with the code from
				// toErrorCode, the latter with -1. Reply 1001 always gives -3.
				case 1000:
					result = data.getBoolean("result");
					String error = data.getString("error");
					String payload = data.getString("data");
					if (!result) {
						this.errorInfo = ResponseParser.parseErrorData(payload);
						setNextScene(166);
						setExtra1(resolveName(error));
						// Inside the loop, continue and break both move on to the next queued
						// message, so the two branches differ only in form.
						continue;
					} else {
						this.alliancePanel = ResponseParser.parseExternalLinkAlt(payload);
						if (this.alliancePanel != null) {
							setNextScene(165);
						} else {
							setNextScene(166);
							setExtra1(-1);
						}
					}
					break;
				case 1001:
					setNextScene(166);
					setExtra1(-3);
					break;
				default:
					break;
			}
		}
	}

	protected void showQuestWindow() {
		if (isSceneNew()) {
			// Expects alliancePanel to be non-null. fetchFacebookSession sets it to null when the
			// parse fails. The panel and its reward are stored before the dialog opens.
			Constructing constructing = this.alliancePanel;
			GameData.applyServerSave(constructing);
			GameData.handleEm(constructing.state);
			MessageDialog dialog = MessageDialog.getInstance();
			dialog.setTitleId(R.string.text_windowname_27);
			dialog.setMessageId(R.string.text_window_148);
			dialog.setButtons(1);
			dialog.setCancelable(true);
			dialog.setListener(new CloseAndRefreshListener(this));
			Engine.getInstance().pause();
			sendCode(3);
		}
	}

	protected void startMapRequest() {
		if (isSceneNew()) {
			createDefaultErrorDialog3(getExtra1(), 156, null);
		}
	}

	protected void showConfirmWindow() {
		if (isSceneNew()) {
			// Expects database to be set, since its header is read without a check.
			Report report = this.database;
			RewardDialog2 dialog = RewardDialog2.getInstance();
			dialog.setTitleId(R.string.text_windowname_52);
			dialog.setMessageId(R.string.text_window_336);
			dialog.setReward(report.header);
			dialog.setListener(new ExitToMainListener(this));
			Engine.getInstance().pause();
			sendCode(207);
		}
	}

	protected void fetchAwardData() {
		boolean result;
		if (isSceneNew()) {
			Bundle bundle = new Bundle();
			// Credentials missing from preferences are sent as empty strings, not left out.
			bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			sendBundle(2152, bundle);
			return;
		}
		while (peekMessage() != null) {
			Message message = pollMessage();
			Bundle data = message.getData();
			switch (message.what) {
				case 1000:
					result = data.getBoolean("result");
					String error = data.getString("error");
					String payload = data.getString("data");
					if (!result) {
						this.errorInfo = ResponseParser.parseErrorData(payload);
						setNextScene(170);
						setExtra1(resolveName(error));
						continue;
					} else {
						this.cityListData = ResponseParser.parseQuestStatus(payload);
						if (this.cityListData != null) {
							setNextScene(169);
						} else {
							setNextScene(170);
							setExtra1(-1);
						}
					}
					break;
				case 1001:
					setNextScene(170);
					setExtra1(-3);
					break;
				default:
					break;
			}
		}
	}

	protected void applyAwardList() {
		CityList cityList = this.cityListData;
		GameData.applyServerSave(cityList);
		// Cities are cleared after the list record is stored but before its entries, so entries
		// from an earlier list do not remain.
		GameData.clearQuestList();
		for (int i = 0; i < cityList.cities.length; i++) {
			GameData.applyQuest(cityList.cities[i]);
		}
		// An empty entries array counts as failure (-1), even though the list was stored and the
		// cities cleared.
		if (cityList.cities.length > 0) {
			setNextScene(171);
		} else {
			setNextScene(170);
			setExtra1(-1);
		}
	}

	protected void clearNoticeFlag() {
		if (isSceneNew()) {
			DataCollections collections = GameData.getGameState();
			// Only the saved flag changes here; the error dialog then returns to 6.
			collections.saved = false;
			createDefaultErrorDialog3(getExtra1(), 6, null);
		}
	}

	protected void resetQuestId() {
		if (isSceneNew()) {
			QuestDailyDialog dialog = QuestDailyDialog.getInstance();
			this.questId = -1;
			dialog.setListener(new ItemSelectListener2(this));
			Engine.getInstance().pause();
			sendCode(259);
		}
	}

	protected void showDailyQuest() {
		if (isSceneNew()) {
			QuestDetailDialog2 dialog = QuestDetailDialog2.getInstance();
			Bundle args = dialog.getArgs();
			// The previous scene saved here is what startQuestRequest later reads back through
			// getPendingTarget().
			setPendingTarget(getPreviousSceneId());
			args.putInt("quest_id", this.questId);
			args.putBoolean("is_daily", true);
			dialog.setListener(new ChoiceListener173(this));
			Engine.getInstance().pause();
			sendCode(57);
		}
	}

	protected void fetchRewardData() {
		boolean result;
		if (isSceneNew()) {
			Bundle bundle = new Bundle();
			bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			bundle.putInt("quest_id", this.questId);
			sendBundle(2153, bundle);
			// This is the only fetch that sends codes around the request. The cancelable flag is
			// off while the reply is pending.
			ProgressDialogController dialog = ProgressDialogController.getInstance();
			dialog.setTitle((String) null);
			dialog.setMessageId(R.string.text_progress_wait);
			dialog.setCancelable(false);
			sendCode(1);
			return;
		}
		while (peekMessage() != null) {
			Message message = pollMessage();
			Bundle data = message.getData();
			switch (message.what) {
				case 1000:
					result = data.getBoolean("result");
					String error = data.getString("error");
					String payload = data.getString("data");
					if (!result) {
						this.errorInfo = ResponseParser.parseErrorData(payload);
						setNextScene(175);
						setExtra1(resolveName(error));
					} else {
						this.zoneListData = ResponseParser.parseQuestNotice(payload);
						if (this.zoneListData != null) {
							setNextScene(174);
						} else {
							setNextScene(175);
							setExtra1(-1);
						}
					}
					// sendCode(2) follows every reply, result or 1001, so it pairs with the
					// sendCode(1) issued when the request went out.
					sendCode(2);
					break;
				case 1001:
					setNextScene(175);
					setExtra1(-3);
					sendCode(2);
					break;
				default:
					break;
			}
		}
	}

	protected void applyRewardData() {
		ZoneList zoneList = this.zoneListData;
		DataCollections collections = GameData.getGameState();
		GameData.applyServerSave(zoneList);
		// The entries array must be non-null. The saved flag is cleared after storing so the
		// change is not treated as already saved.
		for (int i = 0; i < zoneList.zones.length; i++) {
			GameData.applyQuest(zoneList.zones[i]);
		}
		collections.saved = false;
		sendCode(260);
		sendCode(58);
		setNextScene(6);
	}

	protected void startQuestRequest() {
		if (isSceneNew()) {
			// The target comes from the setPendingTarget call in showDailyQuest. Without that
			// call, whatever was stored before is used.
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		}
	}

	protected void fetchBonusData() {
		boolean result;
		if (isSceneNew()) {
			Bundle bundle = new Bundle();
			bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			sendBundle(2049, bundle);
			return;
		}
		while (peekMessage() != null) {
			Message message = pollMessage();
			Bundle data = message.getData();
			switch (message.what) {
				case 1000:
					result = data.getBoolean("result");
					String error = data.getString("error");
					String payload = data.getString("data");
					if (!result) {
						this.errorInfo = ResponseParser.parseErrorData(payload);
						setNextScene(178);
						setExtra1(resolveName(error));
						continue;
					} else {
						this.timedListData = ResponseParser.parseAwardList(payload);
						if (this.timedListData != null) {
							setNextScene(177);
						} else {
							setNextScene(178);
							setExtra1(-1);
						}
					}
					break;
				case 1001:
					setNextScene(178);
					setExtra1(-3);
					break;
				default:
					break;
			}
		}
	}

	protected void applyBonusData() {
		TimedList timedList = this.timedListData;
		GameData.applyServerSave(timedList);
		// Earlier timed entries are cleared first, so after this the stored set is exactly this
		// reply's entries. An empty array leaves none.
		GameData.clearNoticeList();
		for (int i = 0; i < timedList.events.length; i++) {
			GameData.applyNotice(timedList.events[i]);
		}
		// Advances the flag only from 1. A 0 stays 0 until a trophy has been applied.
		if (GameData.getIntPref(getContext(), "award_notice_flag") == 1) {
			GameData.saveIntPref(getContext(), "award_notice_flag", 2);
		}
		setNextScene(179);
	}

	protected void startFriendRequest() {
		if (isSceneNew()) {
			createDefaultErrorDialog3(getExtra1(), 6, null);
		}
	}

	protected void resetAwardId() {
		if (isSceneNew()) {
			AwardDialog dialog = AwardDialog.getInstance();
			this.awardId = -1;
			dialog.setListener(new ServerSelectListener(this));
			Engine.getInstance().pause();
			sendCode(61);
		}
	}

	protected void showAwardWindow() {
		if (isSceneNew()) {
			AwardDetailDialog dialog = AwardDetailDialog.getInstance();
			dialog.getArgs().putInt("id", this.awardId);
			dialog.setListener(new ChoiceListener179(this));
			Engine.getInstance().pause();
			sendCode(63);
		}
	}

	protected void fetchTrophyData() {
		boolean result;
		if (isSceneNew()) {
			// Precondition: the award record list has at least one entry, and its label is
			// non-null, since equals is called on it.
			this.awardId = ((IdLabelRecord) GameData.getSeedList().get(0)).number;
			String trophyClass = ((IdLabelRecord) GameData.getSeedList().get(0)).label;
			// Labels other than the three listed leave the tier at 0. Only the raw label is sent;
			// the tier stays local.
			this.awardRank = 0;
			if (trophyClass.equals("bronze")) {
				this.awardRank = 1;
			} else if (trophyClass.equals("silver")) {
				this.awardRank = 2;
			} else if (trophyClass.equals("gold")) {
				this.awardRank = 3;
			}
			Bundle bundle = new Bundle();
			bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			bundle.putInt("award_id", this.awardId);
			bundle.putString("trophy_class", trophyClass);
			sendBundle(2050, bundle);
			return;
		}
		while (peekMessage() != null) {
			Message message = pollMessage();
			Bundle data = message.getData();
			switch (message.what) {
				case 1000:
					result = data.getBoolean("result");
					String error = data.getString("error");
					String payload = data.getString("data");
					if (!result) {
						this.errorInfo = ResponseParser.parseErrorData(payload);
						setNextScene(183);
						setExtra1(resolveName(error));
						continue;
					} else {
						this.cardData = ResponseParser.parseAwardReward(payload);
						if (this.cardData != null) {
							setNextScene(182);
						} else {
							setNextScene(183);
							setExtra1(-1);
						}
					}
					break;
				case 1001:
					setNextScene(183);
					setExtra1(-3);
					break;
				default:
					break;
			}
		}
	}

	protected void applyTrophyData() {
		Exploration exploration = this.cardData;
		GameData.applyMasterSnapshot(exploration.profile);
		GameData.handleDl(exploration.route);
		// rewards and unlockedItems must both be non-null arrays, though either may be empty.
		for (int i = 0; i < exploration.findings.length; i++) {
			GameData.applyField(exploration.findings[i]);
		}
		for (int i = 0; i < exploration.crops.length; i++) {
			GameData.applyReward(exploration.crops[i]);
		}
		GameData.handleDl(exploration.trophy);
		TownObject town = GameData.getUserInfo();
		// the stored record never falls below the town's current values
		if (exploration.settings.level < town.level) {
			exploration.settings.level = town.level;
		}
		if (exploration.settings.totalExp < town.cost) {
			exploration.settings.totalExp = town.cost;
		}
		if (exploration.settings.money < town.income) {
			exploration.settings.money = town.income;
		}
		GameData.applyUserSettings(exploration.settings);
		// award_notice_flag only moves forward: applyTrophyData raises 0 to 1, and applyBonusData
		// raises 1 to 2. Other values are left as they are.
		if (GameData.getIntPref(getContext(), "award_notice_flag") == 0) {
			GameData.saveIntPref(getContext(), "award_notice_flag", 1);
		}
		// The fanfare plays only after everything is stored and the notice flag has been updated.
		SoundHelper.playEffect(SoundIds.seFanfare);
		setNextScene(184);
	}

	protected void showRankWindow() {
		if (isSceneNew()) {
			// Shares its data with showLevelWindow: both store
			// recruitingData and its reward. Only the listener differs.
			Recruiting recruiting = this.recruitingData;
			GameData.applyServerSave(recruiting);
			GameData.handleEm(recruiting.state);
			MessageDialog dialog = MessageDialog.getInstance();
			dialog.setTitleId(R.string.text_windowname_27);
			dialog.setMessageId(R.string.text_window_149);
			dialog.setButtons(1);
			dialog.setCancelable(true);
			dialog.setListener(new ConfirmListenerA(this));
			Engine.getInstance().pause();
			sendCode(3);
		}
	}

	protected void startRankRequest() {
		if (isSceneNew()) {
			createDefaultErrorDialog3(getExtra1(), 127, null);
		}
	}

	protected void shareLevelToFacebook() {
		if (isSceneNew()) {
			if (Session.isLoggedIn()) {
				setNextScene(134);
			} else {
				saveResumeScene(5, getPreviousSceneId());
				Session.setListener(new OwnerRefG(this));
				sendCode(3014);
			}
		}
	}

	protected void shareLevelMessage() {
		// As in sendQuestMessage, SKIP_SHARE goes to 137, the failure scene of fetchLevelData.
		if (FeatureFlags.isEnabled(FeatureFlags.SKIP_SHARE)) {
			setNextScene(137);
		} else if (isSceneNew()) {
			TownObject town = GameData.getUserInfo();
			// The level is boxed to fit the format argument array, and the town name follows it.
			String string = getContext().getString(R.string.text_gaibu_04, new Object[]{Integer.valueOf(town.level), town.name, "http://game.example/"});
			if (FeatureFlags.isEnabled(FeatureFlags.TEST_SHARE)) {
				string = "テスト投稿A - " + Utility.formatUnixTime(GameData.getPlayTime(), "yyyy/MM/dd HH:mm:ss");
			}
			Bundle bundle = new Bundle();
			bundle.putString("message", string);
			Session.setListener(new OwnerRefH(this));
			sendBundle(3015, bundle);
		}
	}

	protected void fetchLevelData() {
		boolean result;
		if (isSceneNew()) {
			// The level sent is read from the town when the request is built, not from a cached
			// value.
			TownObject town = GameData.getUserInfo();
			Bundle bundle = new Bundle();
			bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			bundle.putInt("level", town.level);
			bundle.putString("service", "facebook");
			sendBundle(2056, bundle);
			return;
		}
		while (peekMessage() != null) {
			Message message = pollMessage();
			Bundle data = message.getData();
			switch (message.what) {
				case 1000:
					result = data.getBoolean("result");
					String error = data.getString("error");
					String payload = data.getString("data");
					if (!result) {
						this.errorInfo = ResponseParser.parseErrorData(payload);
						setNextScene(137);
						setExtra1(resolveName(error));
						continue;
					} else {
						this.recruitingData = ResponseParser.parseExternalLink(payload);
						if (this.recruitingData != null) {
							setNextScene(136);
						} else {
							setNextScene(137);
							setExtra1(-1);
						}
					}
					break;
				case 1001:
					setNextScene(137);
					setExtra1(-3);
					break;
				default:
					break;
			}
		}
	}

	protected void showLevelWindow() {
		if (isSceneNew()) {
			Recruiting recruiting = this.recruitingData;
			GameData.applyServerSave(recruiting);
			GameData.handleEm(recruiting.state);
			MessageDialog dialog = MessageDialog.getInstance();
			dialog.setTitleId(R.string.text_windowname_27);
			dialog.setMessageId(R.string.text_window_148);
			dialog.setButtons(1);
			dialog.setCancelable(true);
			dialog.setListener(new ConfirmListenerB(this));
			Engine.getInstance().pause();
			sendCode(3);
		}
	}

	protected void startLevelRequest() {
		if (isSceneNew()) {
			createDefaultErrorDialog3(getExtra1(), 127, null);
		}
	}

	protected void checkNewStage() {
		// Unlike the other steps, this one does its work only when isSceneNew() is false.
		if (!isSceneNew()) {
			boolean found = false;
			TownObject town = GameData.getUserInfo();
			// This entry is added only while the queue is empty, so repeated calls at level 4
			// never queue it twice.
			if (GameData.getUserInfo().level == 4 && GameData.findPlacementAt(1010, 1) != null && this.actionQueue.size() == 0) {
				this.actionQueue.addLast(new Notice(1, "text_windowname_87", "text_window_300"));
			}
			// A match needs type 5, a level equal to the town's (not at or below it), and either
			// no requirement (requiredId <= 0) or a cleared one. The first match stops the scan.
			for (BuildingDetail buildingDetail : GameTables.getBuildingDetails()) {
				if (buildingDetail.nameId == 5 && buildingDetail.level == town.level && (buildingDetail.attribute <= 0 || GameData.isQuestDone(buildingDetail.attribute, false))) {
					found = true;
					break;
				}
			}
			if (found) {
				setNextScene(148);
			} else {
				setNextScene(6);
			}
		}
	}

	protected void fetchItemData() {
		boolean result;
		if (isSceneNew()) {
			Bundle bundle = new Bundle();
			bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			sendBundle(2033, bundle);
			return;
		}
		while (peekMessage() != null) {
			Message message = pollMessage();
			Bundle data = message.getData();
			switch (message.what) {
				case 1000:
					result = data.getBoolean("result");
					String error = data.getString("error");
					String payload = data.getString("data");
					if (!result) {
						this.errorInfo = ResponseParser.parseErrorData(payload);
						setNextScene(141);
						setExtra1(resolveName(error));
						continue;
					} else {
						this.cityBriefData = ResponseParser.parseMessageBoard(payload);
						if (this.cityBriefData != null) {
							setNextScene(140);
						} else {
							setNextScene(141);
							setExtra1(-1);
						}
					}
					break;
				case 1001:
					setNextScene(141);
					setExtra1(-3);
					break;
				default:
					break;
			}
		}
	}

	protected void applyItemData() {
		CityBrief cityBrief = this.cityBriefData;
		GameData.applyServerSave(cityBrief);
		GameData.clearQuestList();
		// Unlike applyAwardList, an empty entries array still moves on to 142.
		for (int i = 0; i < cityBrief.cities.length; i++) {
			GameData.applyQuest(cityBrief.cities[i]);
		}
		setNextScene(142);
	}
	/**
	 * Scene handlers for quests and building placement. Each handler does its setup when isSceneNew()
	 * is true, then on later calls drains queued messages. Message 1000 carries "result", "error" and
	 * "data". Message 1001 always routes to the failure scene with extra1 = -3.
	 */


	// ----- Methods -----
	protected void requestQuestStart() {
		if ( isSceneNew() ) {
			createDefaultErrorDialog3( getExtra1(), 6, null );
		}
	}
	protected void startQuestAccept() {
		if ( isSceneNew() ) {
			QuestListDialog2 dlg = QuestListDialog2.getInstance();
			questId  = -1;
			finished = false;
			dlg.setListener( new QuestSelectListener( this ) );
			Engine.getInstance().pause();
			sendCode( 55 );
		}
		else {
		}
	}
	protected void startQuestDailyAccept() {
		if ( isSceneNew() ) {
			QuestDetailDialog2 dlg = QuestDetailDialog2.getInstance();
			Bundle param = dlg.getArgs();
			setPendingTarget( getPreviousSceneId() );
			param.putInt( "quest_id", questId );
			param.putBoolean( "is_daily", finished );
			dlg.setListener( new CloseListener142( this ) );
			Engine.getInstance().pause();
			sendCode( 57 );
		}
		else {
		}
	}
	protected void startDailyClaim() {
		if ( isSceneNew() ) {
			ReviewConfirmDialog dlg = ReviewConfirmDialog.getShared();
			Bundle param = dlg.getArgs();
			setPendingTarget( getPreviousSceneId() );
			param.putInt( "type", 0 );
			dlg.setListener( new ChoiceListener145( this ) );
			Engine.getInstance().pause();
			sendCode( 243 );
		}
		else {
		}
	}
	protected void handleQuestAcceptResult() {
		if ( isSceneNew() ) {
			Bundle param = new Bundle();
			param.putString( "user_id",    PreferenceHelper.getString2( getContext(), "user_id",    "" ) );
			param.putString( "session_id", PreferenceHelper.getString2( getContext(), "session_id", "" ) );
			param.putString( "session_key", PreferenceHelper.getString2( getContext(), "session_key", "" ) );
			sendBundle( 2146, param );
			// Show the wait dialog while the request runs
			ProgressDialogController dlg = ProgressDialogController.getInstance();
			dlg.setTitle( (String) null );
			dlg.setMessageId( com.jalrimex.town.R.string.text_progress_wait );
			dlg.setCancelable( false );
			sendCode( 1 );
		}
		else {
			while ( peekMessage() != null ) {
				Message msg = pollMessage();
				Bundle data = msg.getData();
				switch ( msg.what ) {
				case 1000: {
					boolean flag = data.getBoolean( "result" );
					String info  = data.getString( "error" );
					String json = data.getString( "data" );
					// A failed parse of a successful reply uses extra1 = -1. A server error uses
					// the code that resolveName gives for the error text.
					if ( flag == true ) {
						chatData = ResponseParser.parseBaseOnly12( json );
						if ( chatData != null ) {
							setNextScene( 146 );
						}
						else {
						setNextScene( 147 );
						setExtra1( -1 );
						}
					}
					else {
						errorInfo = ResponseParser.parseErrorData( json );
						setNextScene( 147 );
						setExtra1( resolveName( info ) );
					}
					// Close the wait dialog
					sendCode( 2 );
				}
				break;
				case 1001: {
					setNextScene( 147 );
					setExtra1( -3 );
					// Close the wait dialog
					sendCode( 2 );
				}
				break;
				default: {
				}
				break;
				}
			}
		}
	}
	protected void confirmQuestAccept() {
		if ( isSceneNew() ) {
			GameData.applyServerSave( chatData );
			sendCode( 3008 );
		}
		else {
		}
	}
	protected void requestQuestReward() {
		if ( isSceneNew() ) {
			createDefaultErrorDialog3( getExtra1(), 142, null );
		}
	}
	protected void startQuestReward() {
		if ( isSceneNew() ) {
			ReviewConfirmDialog dlg = ReviewConfirmDialog.getShared();
			Bundle param = dlg.getArgs();
			setPendingTarget( getCurrentSceneId() );
			param.putInt( "type", 1 );
			dlg.setListener( new ChoiceListener149( this ) );
			Engine.getInstance().pause();
			sendCode( 243 );
		}
		else {
		}
	}
	protected void handleQuestRewardResult() {
		if ( isSceneNew() ) {
			Bundle param = new Bundle();
			param.putString( "user_id",    PreferenceHelper.getString2( getContext(), "user_id",    "" ) );
			param.putString( "session_id", PreferenceHelper.getString2( getContext(), "session_id", "" ) );
			param.putString( "session_key", PreferenceHelper.getString2( getContext(), "session_key", "" ) );
			sendBundle( 2146, param );
			// Show the wait dialog while the request runs
			ProgressDialogController dlg = ProgressDialogController.getInstance();
			dlg.setTitle( (String) null );
			dlg.setMessageId( com.jalrimex.town.R.string.text_progress_wait );
			dlg.setCancelable( false );
			sendCode( 1 );
		}
		else {
			while ( peekMessage() != null ) {
				Message msg = pollMessage();
				Bundle data = msg.getData();
				switch ( msg.what ) {
				case 1000: {
					boolean flag = data.getBoolean( "result" );
					String info  = data.getString( "error" );
					String json = data.getString( "data" );
					if ( flag == true ) {
						chatData = ResponseParser.parseBaseOnly12( json );
						if ( chatData != null ) {
							setNextScene( 150 );
						}
						else {
						setNextScene( 151 );
						setExtra1( -1 );
						}
					}
					else {
						errorInfo = ResponseParser.parseErrorData( json );
						setNextScene( 151 );
						setExtra1( resolveName( info ) );
					}
					// Close the wait dialog
					sendCode( 2 );
				}
				break;
				case 1001: {
					setNextScene( 151 );
					setExtra1( -3 );
					// Close the wait dialog
					sendCode( 2 );
				}
				break;
				default: {
				}
				break;
				}
			}
		}
	}
	protected void confirmQuestReward() {
		if ( isSceneNew() ) {
			GameData.applyServerSave( chatData );
			sendCode( 3008 );
		}
		else {
		}
	}
	protected void requestQuestClaim() {
		if ( isSceneNew() ) {
			createDefaultErrorDialog3( getExtra1(), getPendingTarget(), null );
		}
	}
	protected void showQuestWindow2() {
		if ( isSceneNew() ) {
			MessageDialog dlg = MessageDialog.getInstance();
			dlg.setTitleId( com.jalrimex.town.R.string.text_windowname_99 );
			dlg.setMessageId( com.jalrimex.town.R.string.text_window_335 );
			dlg.setButtons( 1 );
			dlg.setCancelable( true );
			dlg.setListener( new CloseOnlyListenerA( this ) );
			Engine.getInstance().pause();
			sendCode( 3 );
		}
		else {
		}
	}
	protected void handleQuestListResult() {
		if ( isSceneNew() ) {
			// Take the first entry of the list as the quest to send
			IdFlagRecord entry = (IdFlagRecord) GameData.getGrowthList().get( 0 );
			questId  = entry.id;
			finished = entry.enabled;
			Bundle param = new Bundle();
			param.putString( "user_id",    PreferenceHelper.getString2( getContext(), "user_id",    "" ) );
			param.putString( "session_id", PreferenceHelper.getString2( getContext(), "session_id", "" ) );
			param.putString( "session_key", PreferenceHelper.getString2( getContext(), "session_key", "" ) );
			param.putInt( "quest_id", questId );
			param.putBoolean( "is_daily", finished );
			sendBundle( 2036, param );
		}
		else {
			// No wait dialog is opened here, so none is closed.
			while ( peekMessage() != null ) {
				Message msg = pollMessage();
				Bundle data = msg.getData();
				switch ( msg.what ) {
				case 1000: {
					boolean flag = data.getBoolean( "result" );
					String info  = data.getString( "error" );
					String json = data.getString( "data" );
					if ( flag == true ) {
						database = ResponseParser.parseQuestReward( json );
						if ( database != null ) {
							setNextScene( 154 );
						}
						else {
						setNextScene( 155 );
						setExtra1( -1 );
						}
					}
					else {
						errorInfo = ResponseParser.parseErrorData( json );
						setNextScene( 155 );
						setExtra1( resolveName( info ) );
					}
				}
				break;
				case 1001: {
					setNextScene( 155 );
					setExtra1( -3 );
				}
				break;
				default: {
				}
				break;
				}
			}
		}
	}
	/**
	 * Relies on database being set by handleQuestListResult, and scene 154 is only chosen when it
	 * is non-null. The rank lookup is only done for non-daily quests.
	 */
	protected void applyQuestResult() {
		Report data = database;
		BuildingDetail info = null;
		if ( finished == false ) {
			info = GameTables.findRank( questId );
		}
		// Profile
		GameData.applyMasterSnapshot( data.profile );
		GameData.handleFt(  data.header );
		int i;
		for ( i = 0; i < data.resources.length; i ++ ) {
			GameData.applyField( data.resources[ i ] );
		}
		for ( i = 0; i < data.crops.length; i ++ ) {
			GameData.applyReward( data.crops[ i ] );
		}
		GameData.handleFt(  data.details );
		// UserInfo: never lower the stored values
		TownObject userInfo = GameData.getUserInfo();
		if ( data.settings.level < userInfo.level ) {
			data.settings.level = userInfo.level;
		}
		if ( data.settings.totalExp < userInfo.cost ) {
			data.settings.totalExp = userInfo.cost;
		}
		if ( data.settings.money < userInfo.income ) {
			data.settings.money = userInfo.income;
		}
		GameData.applyUserSettings(data.settings);
		SoundHelper.playEffect( SoundIds.seFanfare );
		// The rank-kind check for scene 167 is only made for non-daily quests. All other cases go
		// to 156.
		if ( ( finished == false ) && ( info != null ) && ( info.nameId == 5 ) ) {
			setNextScene( 167 );
		}
		else {
			setNextScene( 156 );
		}
	}
	protected void clearTownEvents() {
		if ( isSceneNew() ) {
			( GameData.getGameState().events ).clear();
			createDefaultErrorDialog3( getExtra1(), 6, null );
		}
	}
	protected void showQuestDialog() {
		if ( isSceneNew() ) {
			QuestClearDialog2 dlg = QuestClearDialog2.getInstance();
			Bundle param = dlg.getArgs();
			MainActivity act = MainActivity.getInstance();
			// Keep the quest so it can be restored when the dialog is reopened
			if ( getPreviousSceneId() == 154 ) {
				act.saveResumeInt( "temp_id", questId );
				act.saveResumeBoolean( "temp_is_daily", finished );
			}
			// questId is -1 after startQuestAccept resets it, so the stored pair is used instead.
			if ( questId <= 0 ) {
				questId = act.getResumeInt( "temp_id" );
				finished = act.getResumeBoolean( "temp_is_daily" );
			}
			param.putInt( "quest_id", questId );
			param.putBoolean( "is_daily", finished );
			dlg.setListener( new CancelListener2( this ) );
			Engine.getInstance().pause();
			sendCode( 59 );
		}
		else {
		}
	}
	@Override
	public void onPause() {
		DebugLog.debug( "GameScene","onPause()" );
		super.onPause();
		MainActivity act = MainActivity.getInstance();
		// Only scene 67 saves resume state. It saves only when no story is playing and the menu
		// layer has exactly 2 items.
		switch ( getCurrentSceneId() ) {
		case 67: {
			int count = mapScene.getItemCount();
			StoryManager story = StoryManager.getInstance();
			// Save the placement in progress so it can be resumed
			if ( ( story.isPlaying() == false ) && ( count == 2 ) ) {
				// This is called before the displayed buildings are read.
				mapView.endPlacementPreview();
				BuildingInstance[] data = mapView.getDisplayedBuildings();
				// These are parallel arrays: index i in each describes the same building. Example:
				// two buildings give three arrays of length 2.
				int[] types = new int[ data.length ];
				int[] xs    = new int[ data.length ];
				int[] ys    = new int[ data.length ];
				for ( int i = 0; i < data.length; i ++ ) {
					types[ i ] = data[ i ].id;
					xs[    i ] = data[ i ].x;
					ys[    i ] = data[ i ].y;
				}
				act.saveResumeType( 2 );
				act.saveResumeIntArray( "array_index",  types );
				act.saveResumeIntArray( "array_pos_x",  xs    );
				act.saveResumeIntArray( "array_pos_y",  ys    );
				act.saveResumeScene( act.getCurrentSceneId() , getCurrentSceneId() );
			}
		}
		break;
		}
	}
	protected void handleBuildingMessage( Message msg ) {
		Bundle data = msg.getData();
		switch ( msg.what ) {
		case 1007: {
			boolean flag = data.getBoolean( "result" );
			String info  = data.getString( "error" );
			String json = data.getString( "data" );
			// A parsed reply applies the updates. Otherwise the demolish confirmation is shown
			// with extra1 = -1, the resolved error code, or -3 for 1008.
			if ( flag == true ) {
				dataBlock = ResponseParser.parseBuildingConsumeRewards5( json );
				if ( dataBlock != null ) {
					applyBuildingUpdates();
				}
				else {
				setExtra1( -1 );
				showConfirmDemolish();
				}
			}
			else {
				errorInfo = ResponseParser.parseErrorData( json );
				setExtra1( resolveName( info ) );
				showConfirmDemolish();
			}
		}
		break;
		case 1008: {
			setExtra1( -3 );
			showConfirmDemolish();
		}
		break;
		default: {
		}
		break;
		}
	}
	protected void requestBuildingAction() {
		if ( isSceneNew() ) {
			createDefaultErrorDialog3( getExtra1(), getPendingTarget(), null );
		}
	}
	protected void checkBuildingState() {
		if ( isSceneNew() ) {
			ItemInfo2 item = GameTables.getItem( itemId );
			int count = GameData.getRewardCount( itemId );
			// No rewards left for this item means error code 15 at scene 214. The item lookup is
			// only used when the count is positive.
			if ( count <= 0 ) {
				setExtra1( 15 );
				setNextScene( 214 );
			}
			else {
				// Branch on the item kind
				switch ( item.useName ) {
				case 1: {
					setNextScene( 211 );
				}
				break;
				case 2: {
					setNextScene( 212 );
				}
				break;
				case 3: {
					setNextScene( 213 );
				}
				break;
				default: {
					// Item kinds other than 1, 2 and 3 return to the pending target.
					setNextScene( getPendingTarget() );
				}
				break;
				}
			}
		}
	}
	protected void startBuildingUpgrade() {
		if ( isSceneNew() ) {
			sendCode( 68 );
			setPendingSceneState( 7, 29 );
		}
		else {
		}
	}
	protected void startBuildingDemolish() {
		if ( isSceneNew() ) {
			sendCode( 68 );
			setPendingSceneState( 7, 13 );
		}
		else {
		}
	}
	protected void requestRepairCost() {
		if ( isSceneNew() ) {
			int code = getCostBlockCode( itemId );
			// A code of 0 means there is no blocking cost, so the scene goes on to 215. Any other
			// code is shown as an error through 214.
			if ( code == 0 ) {
				setNextScene( 215 );
			}
			else {
				setExtra1( code );
				setNextScene( 214 );
			}
		}
	}
	protected void requestBuildingSell() {
		if ( isSceneNew() ) {
			createDefaultErrorDialog3( getExtra1(), getPendingTarget(), null );
		}
	}
	/**
	 * The module is updated on every call. Values are copied in only on the first call and copied
	 * back only once it reports a non-zero action.
	 */
	protected void openBuildingPicker() {
		ItemPresentModule inst = ItemPresentModule.getInstance();
		if ( isSceneNew() ) {
			inst.bindScene( this );
			inst.itemId         = itemId;
			inst.itemNum        = quantity;
			inst.message        = message;
			inst.targetUserId   = friendId;
			inst.eventId        = eventId;
			// resultCode is cleared so the module starts without a finished result.
			inst.setResultCode(0);
		}
		inst.a( 0.0f );
		// A non-zero result means the module has finished
		if ( inst.getLastAction() != 0 ) {
			switch ( inst.getLastAction() ) {
			case -1: {
				setNextScene( 692 );
			}
			break;
			case -2: {
				setNextScene( 271 );
			}
			break;
			case 1: {
				setNextScene( 196 );
			}
			break;
			default : {
			}
			break;
			}
			// Take back the values held by the module
			itemId  = inst.itemId;
			quantity = inst.itemNum;
			message   = inst.message;
			friendId = inst.targetUserId;
			eventId  = inst.eventId;
			inst.reset();
		}
	}
	protected void startBuildingPlace() {
		if ( isSceneNew() ) {
			BuildingEntry entry = GameData.findFieldById( selectedIndex );
			// A selected entry that no longer exists returns to the previous scene without opening
			// the dialog.
			if ( entry == null ) {
				setNextScene( getPreviousSceneId() );
			}
			else {
				setPendingTarget( getPreviousSceneId() );
				StorageDetailDialog dlg = StorageDetailDialog.getInstance();
				Bundle param = dlg.getArgs();
				param.putInt( "index", selectedIndex );
				param.putInt( "type", 1 );
				dlg.setListener( new RepairChoiceListener( this ) );
				Engine.getInstance().pause();
				sendCode( 70 );
			}
		}
		else {
		}
	}
	protected void handlePlaceMessage() {
		if ( isSceneNew() ) {
			BuildingEntry entry = GameData.findFieldById( selectedIndex );
			mapView.setChoiceType( entry.top );
			mapScene.setState( 7 );
			mapView.setState( 7 );
		}
		else {
			while ( peekMessage() != null ) {
				Message msg = pollMessage();
				switch ( msg.what ) {
				// With nothing placed, go straight to 196. Otherwise scene 218 runs first, with
				// 196 as its target.
				case 1 : {
					if ( mapView.getBuildingDataSnapshot().length == 0 ) {
						setNextScene( 196 );
					}
					else {
						setNextScene( 218 );
						setPendingTarget( 196 );
					}
				}
				break;
				case 10 : {
					BuildingEntry entry = GameData.findFieldById( selectedIndex );
					BuildingInfo info = GameTables.findBuilding( entry.top );
					// This snapshot is taken before addBuilding, so the limit check below uses the
					// count from before the add. The other checks read the snapshot again.
					BuildingInstance[] sublist = mapView.getBuildingDataSnapshot();
					if ( sublist.length != 0 ) {
						// The newest placement in the snapshot gets constructEndTime 0 before it is added
						// to the map.
						sublist[ sublist.length - 1 ].constructEndTime = 0;
						mapView.registerBuilding( sublist[ sublist.length - 1 ] );
					}
					if ( GameTables.findBuilding( entry.top ).categoryName == 3 ) {
						// For type 3 buildings, placing stops once the campaign rank plus the
						// placed count reaches the master level. Example: rank 8, 2 placed, master
						// 10 gives 10 >= 10, so placing stops.
						if ( ( GameData.getCurrentCampaignRank() + mapView.getBuildingDataSnapshot().length ) >= GameData.getCurrentLevelLimit() ) {
							setNextScene( 218 );
							setPendingTarget( 6 );
						}
					}
					// A negative limit means no limit
					if ( info.defense >= 0 ) {
						int count = GameData.getFacilityCount( info.characterId );
						// Example: limit 5, 3 already owned, 2 in the snapshot gives 5 >= 5, so
						// placing stops. Several checks may set the same 218/6 pair, and any one
						// of them is enough.
						if ( ( sublist.length + count ) >= info.defense ) {
							setNextScene( 218 );
							setPendingTarget( 6 );
						}
					}
					if ( mapView.getBuildingDataSnapshot().length >= entry.height ) {
						setNextScene( 218 );
						setPendingTarget( 6 );
					}
				}
				break;
				case 11 : {
					// Leaving with nothing placed returns to 6. Otherwise 218 runs first, with 6
					// as its target.
					if ( mapView.getBuildingDataSnapshot().length == 0 ) {
						setNextScene( 6 );
					}
					else {
						setNextScene( 218 );
						setPendingTarget( 6 );
					}
				}
				break;
				default : {
				}
				break;
				}
			}
		}
	}
	protected void requestBuildingPlace() {
		if ( isSceneNew() ) {
			BuildingEntry entry = GameData.findFieldById( selectedIndex );
			BuildingInstance[] buildings = mapView.getBuildingDataSnapshot();
			Bundle param = new Bundle();
			int[] posx  = new int[ buildings.length ];
			int[] posy  = new int[ buildings.length ];
			int[] types = new int[ buildings.length ];
			int[] depth = new int[ buildings.length ];
			int i;
			// Every position is sent with the selected entry's building id and level. Example: 3
			// placements give building_id {id, id, id}.
			for ( i = 0; i < buildings.length; i ++ ) {
				posx[  i ] = buildings[ i ].x;
				posy[  i ] = buildings[ i ].y;
				types[ i ] = entry.top;
				depth[ i ] = entry.amount;
			}
			param.putString( "user_id",      PreferenceHelper.getString2( getContext(), "user_id",    "" ) );
			param.putString( "session_id",   PreferenceHelper.getString2( getContext(), "session_id", "" ) );
			param.putString( "session_key",  PreferenceHelper.getString2( getContext(), "session_key", "" ) );
			param.putInt( "map_id",       GameData.getCurrentSlot() );
			param.putIntArray( "pos_x",        posx  );
			param.putIntArray( "pos_y",        posy  );
			param.putIntArray( "building_id",  types );
			param.putIntArray( "building_level", depth );
			sendBundle( 2016, param );
		}
		else {
			while ( peekMessage() != null ) {
				Message msg = pollMessage();
				Bundle data = msg.getData();
				switch ( msg.what ) {
				case 1000: {
					boolean flag = data.getBoolean( "result" );
					String info  = data.getString( "error" );
					String json = data.getString( "data" );
					if ( flag == true ) {
						gpData = ResponseParser.parsePresentBuilding( json );
						if ( gpData != null ) {
							setNextScene( 219 );
						}
						else {
						setNextScene( 220 );
						setExtra1( -1 );
						}
					}
					else {
						errorInfo = ResponseParser.parseErrorData( json );
						setNextScene( 220 );
						setExtra1( resolveName( info ) );
					}
				}
				break;
				case 1001: {
					setNextScene( 220 );
					setExtra1( -3 );
				}
				break;
				default: {
				}
				}
			}
		}
	}
	protected void applyBuildingLayout() {
		int i;
		QuestSync data = gpData;
		GameData.applyServerSave( data );
		for ( i = 0; i < data.cells.length; i ++ ) {
			GameData.applyField( data.cells[ i ] );
		}
		for ( i = 0; i < data.quests.length; i ++ ) {
			GameData.applyItem( data.quests[ i ] );
		}
		for ( i = 0; i < data.buildings.length; i ++ ) {
			GameData.applyFacility( data.buildings[ i ] );
		}
		mapView.onFieldRefresh( true );
		mapView.resetFieldSelection();
		// A missing entry means the selected stock is used up. The scene goes to 6 only when both
		// the placement list and the field list are empty, and to 196 otherwise.
		if ( GameData.findFieldById( selectedIndex ) == null ) {
			if ( ( GameData.getPlacementList().size() == 0 )
			&&   (( GameData.getFieldList() ).size() == 0 ) ) {
				setNextScene( 6 );
			}
			else {
				setNextScene( 196 );
			}
		}
		else {
			// When stock remains, the pending target is used.
			setNextScene( getPendingTarget() );
		}
	}
	protected void requestBuildingSpeedup() {
		if ( isSceneNew() ) {
			int code   = getExtra1();
			int target = getPendingTarget();
			// The listener receives the code and target as they were when the dialog opened.
			createDefaultErrorDialog3( code, target, new ArgsCloseListenerB( this, code, target ) );
		}
	}
	protected void showBuildingQuantity() {
		if ( isSceneNew() ) {
			StorageSellDialog dlg = StorageSellDialog.getInstance();
			Bundle param = dlg.getArgs();
			BuildingEntry entry = GameData.findFieldById( selectedIndex );
			// At most 99 can be chosen at once
			int countmax = Math.min( entry.height, 99 );
			int countmin = 1;
			param.putInt( "building_id", entry.top );
			param.putInt( "building_level", entry.amount );
			param.putInt( "num",     1        );
			param.putInt( "num_min", countmin );
			param.putInt( "num_max", countmax );
			dlg.setListener( new NumberInputListenerC( this ) );
			Engine.getInstance().pause();
			sendCode( 74 );
		}
		else {
		}
	}
	protected void requestBuildingBuy() {
		if ( isSceneNew() ) {
			BuildingEntry entry = GameData.findFieldById( selectedIndex );
			Bundle param = new Bundle();
			param.putString( "user_id",      PreferenceHelper.getString2( getContext(), "user_id",    "" ) );
			param.putString( "session_id",   PreferenceHelper.getString2( getContext(), "session_id", "" ) );
			param.putString( "session_key",  PreferenceHelper.getString2( getContext(), "session_key", "" ) );
			param.putInt( "building_id",      entry.top );
			param.putInt( "building_level",   entry.amount );
			// quantity holds the value set through the number input listener.
			param.putInt( "quantity",        quantity );
			sendBundle( 2017, param );
			// Show the wait dialog while the request runs
			ProgressDialogController dlg = ProgressDialogController.getInstance();
			dlg.setTitle( (String) null );
			dlg.setMessageId( com.jalrimex.town.R.string.text_progress_wait );
			dlg.setCancelable( false );
			sendCode( 1 );
		}
		else {
			while ( peekMessage() != null ) {
				Message msg = pollMessage();
				Bundle data = msg.getData();
				switch ( msg.what ) {
				case 1000: {
					boolean flag = data.getBoolean( "result" );
					String info  = data.getString( "error" );
					String json = data.getString( "data" );
					if ( flag == true ) {
						gfData = ResponseParser.parsePresentOnly( json );
						if ( gfData != null ) {
							setNextScene( 223 );
						}
						else {
						setNextScene( 224 );
						setExtra1( -1 );
						}
					}
					else {
						errorInfo = ResponseParser.parseErrorData( json );
						setNextScene( 224 );
						setExtra1( resolveName( info ) );
					}
					// Close the wait dialog
					sendCode( 2 );
				}
				break;
				case 1001: {
					setNextScene( 224 );
					setExtra1( -3 );
					// Close the wait dialog
					sendCode( 2 );
				}
				break;
				default: {
				}
				break;
				}
			}
		}
	}
	protected void applySlotData() {
		int i;
		ResourceList data = gfData;
		// The sync is applied before its cells, then the scene returns to 196.
		GameData.applyServerSave( data );
		for ( i = 0; i < data.resources.length; i ++ ) {
			GameData.applyField( data.resources[ i ] );
		}
		setNextScene( 196 );
	}
	protected void requestBuildingCollect() {
		if ( isSceneNew() ) {
			createDefaultErrorDialog3( getExtra1(), getPendingTarget(), null );
		}
	}
	/**
	 * State steps for the town screen. Most steps do their setup only when isSceneNew() is true and
	 * leave by calling setNextScene(); the request steps send on the start pass and read replies on later
	 * passes.
	 */

    /**
     * -1 means not chosen yet. paymentTypeIndex is used directly as an index into
     * GameRequests.currencyTypes, so it must be set before any purchase request starts.
     */
    public int selectedId = -1;
    public int paymentTypeIndex = -1;
    public ItemInfo itemInfo = null;
    public Gift giftInfo = null;
    public Offset actionInfo = null;
    public SessionInfo visitInfo = null;
    /**
     * Each result field holds the last successfully parsed reply of its request. The matching
     * apply step reads it, and a reply that fails to parse never replaces it.
     */
    public Trade premiumPurchaseResult = null;
    public Zone collectAllResult = null;
    public Area backgroundResult = null;
    public Quest mapBackgroundResult = null;
    public PremiumStorage mapUpdateResult = null;
    public Area accountData = null;
    public Bundle loginParams = null;

    protected void showIosMessageDialog() {
        if (isSceneNew()) {
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_01);
            dialog.setMessageId(R.string.text_window_ios_05);
            dialog.setButtons(1);
            dialog.setCancelable(true);
            dialog.setListener(new RetryDismissListener(this));
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    protected void showInfoDialog() {
        if (isSceneNew()) {
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_13);
            dialog.setMessageId(R.string.text_window_171);
            dialog.setButtons(1);
            dialog.setCancelable(true);
            dialog.setListener(new FlagResetListener(this));
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    protected void showSettingsDialog() {
        if (isSceneNew()) {
            OptionDialog dialog = OptionDialog.getInstance();
            Bundle bundle = dialog.getArgs();
            TownObject mapInfo = GameData.getUserInfo();
            FlagRecord settings = GameData.getOptions();
            boolean twitterLinked = TwitterManager.isLoggedIn();
            boolean facebookLinked = Session.isLoggedIn();
            boolean registered = GameData.hasAccount(getContext());
            bundle.putBoolean("chara", settings.flagA);
            bundle.putBoolean("sound", settings.flagB);
            bundle.putBoolean("harvest", settings.flagC);
            // "default_map" is true when the map info's index differs from the current map index.
            bundle.putBoolean("default_map", mapInfo.offsetX != GameData.getCurrentSlot());
            bundle.putInt("language", settings.count);
            bundle.putBoolean("twitter", twitterLinked);
            bundle.putBoolean("facebook", facebookLinked);
            bundle.putInt("bbs_scope", mapInfo.state);
            bundle.putInt("search_scope", mapInfo.zIndex);
            bundle.putBoolean("registered", registered);
            dialog.setListener(new SettingsDialogListener(this));
            Engine.getInstance().pause();
            sendCode(78);
        }
    }

    protected void showLargeConfirmDialog() {
        if (isSceneNew()) {
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_103);
            dialog.setMessageId(R.string.text_window_348);
            dialog.setButtons(2);
            dialog.setSize(560, 380);
            dialog.setCancelable(true);
            dialog.setListener(new ConfirmDialogListener(this));
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    protected void showAccountDialog() {
        if (isSceneNew()) {
            RegisterDialog dialog = RegisterDialog.getShared();
            // The return state is the base state here, while the other confirm dialogs use the
            // current state.
            setPendingTarget(getPreviousSceneId());
            dialog.setListener(new TextInputDialogListener(this));
            Engine.getInstance().pause();
            sendCode(13);
        }
    }

    /**
     * Unlike the other request steps, the reply loop below runs on every pass, including the pass
     * that sends the request. credentials must already hold "email" and "password" when this state
     * starts, or the first pass throws on the null bundle.
     */
    protected void requestAccountLogin() {
        if (isSceneNew()) {
            Context context = getContext();
            String email = credentials.getString("email");
            String password = credentials.getString("password");
            String applicationId = GameData.getApplicationId(context);
            String platform = GameData.getJapaneseName();
            Bundle bundle = new Bundle();
            bundle.putString("email", email);
            bundle.putString("password", password);
            bundle.putString("applicationId", applicationId);
            bundle.putString("platform", platform);
            sendBundle(2143, bundle);
        }
        // 1000: response received, 1001: request failed
        while (peekMessage() != null) {
            Message message = pollMessage();
            Bundle data = message.getData();
            // Reply handling shared by every request step. A success whose body parses moves to
            // the success state. A success whose body parses to null shows error -1. A reported
            // failure keeps its body in errorInfo and shows the code taken from its "error"
            // string. Message 1001 shows -3. Any other message is taken off the queue and dropped.
            switch (message.what) {
                case 1000:
                    {
                        boolean result = data.getBoolean("result");
                        String error = data.getString("error");
                        String json = data.getString("data");
                        if (result) {
                            dailyData = ResponseParser.parseSessionInfo2(json);
                            if (dailyData != null) {
                                setNextScene(289);
                                continue;
                            }
                            setNextScene(290);
                            setExtra1(-1);
                            continue;
                        }
                        errorInfo = ResponseParser.parseErrorData(json);
                        setNextScene(290);
                        setExtra1(resolveName(error));
                        continue;
                    }
                case 1001:
                    setNextScene(290);
                    setExtra1(-3);
                    continue;
                default:
                    continue;
            }
        }
    }

    protected void confirmBackgroundChange() {
        if (isSceneNew()) {
            MessageDialog dialog = MessageDialog.getInstance();
            setPendingTarget(getPreviousSceneId());
            dialog.setTitleId(R.string.text_windowname_01);
            dialog.setMessageId(R.string.text_window_373);
            dialog.setButtons(2);
            dialog.setCancelable(true);
            dialog.setListener(new SkipOrLeaveListenerA(this));
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    protected void confirmBackgroundPurchase() {
        if (isSceneNew()) {
            PremiumConfirmDialog dialog = PremiumConfirmDialog.getInstance();
            Bundle bundle = dialog.getArgs();
            AreaEntry background = GameTables.findByIndex(backgroundId);
            // If backgroundId has no background row, the dialog is given -1 as the coin
            // cost.
            long coinUse = background != null ? background.stock : -1L;
            setPendingTarget(getPreviousSceneId());
            bundle.putLong("coin_use", coinUse);
            dialog.setTitleId(R.string.text_windowname_01);
            dialog.setMessageId(R.string.text_window_100);
            dialog.setCancelable(true);
            dialog.setListener(new SkipOrLeaveListenerB(this));
            Engine.getInstance().pause();
            sendCode(41);
        }
    }

    /**
     * Replies are handled only after the start pass, so a reply is never read in the pass that
     * sent it. Success goes to 238 and every failure to 239.
     */
    protected void requestBackgroundChange() {
        if (!isSceneNew()) {
            while (peekMessage() != null) {
                Message message = pollMessage();
                Bundle data = message.getData();
                switch (message.what) {
                    case 1000:
                        {
                            boolean result = data.getBoolean("result");
                            String error = data.getString("error");
                            String json = data.getString("data");
                            if (result) {
                                backgroundResult = ResponseParser.parseNewBackground(json);
                                if (backgroundResult != null) {
                                    setNextScene(238);
                                    continue;
                                }
                                setNextScene(239);
                                setExtra1(-1);
                                continue;
                            }
                            errorInfo = ResponseParser.parseErrorData(json);
                            setNextScene(239);
                            setExtra1(resolveName(error));
                            continue;
                        }
                    case 1001:
                        setNextScene(239);
                        setExtra1(-3);
                        continue;
                    default:
                        continue;
                }
            }
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
        bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
        bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
        bundle.putInt("background_id", backgroundId);
        sendBundle(2088, bundle);
    }

    /**
     * backgroundResult must be non-null here. The request step stores only non-null results before
     * moving to its success state.
     */
    protected void applyBackgroundChange() {
        int i = 0;
        if (isSceneNew()) {
            Area result = this.backgroundResult;
            GameData.applyServerSave(result);
            for (int j = 0; j < result.items.length; j++) {
                GameData.handleDq(result.items[j]);
            }
            // Decorations are cleared before the response's list is applied, so any decoration
            // missing from the response is removed. Facilities above are updated in place, without
            // clearing.
            GameData.clearCropList();
            for (; i < result.units.length; i++) {
                GameData.applyInventoryItem(result.units[i]);
            }
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_01);
            dialog.setMessageId(R.string.text_window_369);
            dialog.setButtons(1);
            dialog.setCancelable(true);
            dialog.setListener(new SkipListener(this));
            Engine.getInstance().pause();
            sendCode(3);
            return;
        }
    }

    protected void handleBackgroundChangeError() {
        if (isSceneNew()) {
            int previousState = getExtra1();
            int nextState = getPendingTarget();
            // The listener receives the same error code and return state that the dialog gets.
            createDefaultErrorDialog3(previousState, nextState, new ArgsCheckListenerA(this, previousState, nextState));
        }
    }

    protected void confirmMapBackgroundChange() {
        if (isSceneNew()) {
            MessageDialog dialog = MessageDialog.getInstance();
            setPendingTarget(getCurrentSceneId());
            dialog.setTitleId(R.string.text_windowname_01);
            dialog.setMessageId(R.string.text_window_370);
            dialog.setButtons(2);
            dialog.setCancelable(true);
            dialog.setListener(new SkipOrBuyListener(this));
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    /**
     * Tears down the map views and shows a loading layer so the map can be rebuilt. One progress
     * counter on this progressBar runs through several states: this step moves on at 300,
     * rebuildMapViews at 800 and finishMapLoading at 1000. Each pass below its threshold adds 10,
     * so from 300 it takes 50 passes to reach 800 and 20 more to reach 1000.
     */
    protected void startMapReload() {
        if (isSceneNew()) {
            progressBar = new LoginLayer(1, 3);
            // The loading layer is added before the field and town layers are removed, so it is
            // already in place when they go.
            a(progressBar, 12288);
            a((a.a.f.g) mapScene, true);
            // The references are nulled as well as their layers removed, so the gc and cache clear
            // below can reclaim the old views before new ones are built.
            mapScene = null;
            a((a.a.f.g) mapView, true);
            mapView = null;
            System.gc();
            a.a.f.l.a().c();
        } else if (progressBar.getProgress() >= 300) {
            setNextScene(242);
        } else {
            progressBar.setProgress(progressBar.getProgress() + 10);
        }
    }

    protected void requestMapBackgroundChange() {
        // Success goes to 243 and every failure to 244. The map index is read when the request is
        // sent, so it must not change before the reply is applied.
        if (!isSceneNew()) {
            while (peekMessage() != null) {
                Message message = pollMessage();
                Bundle data = message.getData();
                switch (message.what) {
                    case 1000:
                        {
                            boolean result = data.getBoolean("result");
                            String error = data.getString("error");
                            String json = data.getString("data");
                            if (result) {
                                mapBackgroundResult = ResponseParser.parseMapBackground(json);
                                if (mapBackgroundResult != null) {
                                    setNextScene(243);
                                    continue;
                                }
                                setNextScene(244);
                                setExtra1(-1);
                                continue;
                            }
                            errorInfo = ResponseParser.parseErrorData(json);
                            setNextScene(244);
                            setExtra1(resolveName(error));
                            continue;
                        }
                    case 1001:
                        setNextScene(244);
                        setExtra1(-3);
                        continue;
                    default:
                        continue;
                }
            }
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
        bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
        bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
        bundle.putInt("map_index", GameData.getCurrentSlot());
        bundle.putInt("background_id", backgroundId);
        sendBundle(2089, bundle);
    }

    /**
     * No dialog is shown here; the step goes straight on to 245. Facilities are merged into the
     * existing data, while decorations are replaced by the response's list.
     */
    protected void applyMapBackgroundChange() {
        int i = 0;
        if (isSceneNew()) {
            Quest result = this.mapBackgroundResult;
            GameData.applyServerSave(result);
            for (int j = 0; j < result.missions.length; j++) {
                GameData.applyStage(result.missions[j]);
            }
            GameData.clearCropList();
            for (; i < result.items.length; i++) {
                GameData.applyInventoryItem(result.items[i]);
            }
            setNextScene(245);
            return;
        }
    }

    protected void handleMapBackgroundError() {
        if (isSceneNew()) {
            // The error path also passes 245 as the next state, the same state that success
            // reaches, so the reload begun in startMapReload continues on either outcome.
            createDefaultErrorDialog3(getExtra1(), 245, null);
        }
    }

    protected void rebuildMapViews() {
        // There is no start check here. Each pass either adds 10 or, once progress reaches 800,
        // builds the views and leaves the state in that same pass, so the views are built only
        // once. progressBar must still be the one created in startMapReload.
        if (progressBar.getProgress() >= 800) {
            mapScene = new MainMenuLayer();
            // The field layer takes the menu layer's controller, so the menu layer has to be created first.
            mapView = new FieldLayer(mapScene.getController(), GameData.getCurrentStageLevel());
            a(mapScene, 4098);
            a(mapView, 4097);
            checkCharEventData();
            mapScene.getController().setListener(mapScene);
            mapScene.getController().setScreen(mapView);
            mapScene.setState(3);
            mapView.setState(3);
            // Field layer 1 is visible only from town level 2 upward. Lower levels keep it hidden.
            if (GameData.getCurrentStage() >= 2) {
                mapScene.addMenuFlag(1);
            } else {
                mapScene.clearMenuFlag(1);
            }
            mapView.setTouchEnabled(true);
            setNextScene(246);
        } else {
            progressBar.setProgress(progressBar.getProgress() + 10);
        }
    }

    protected void finishLoading() {
        // The loading layer is removed and its reference dropped only when progress reaches 1000.
        // Until then, each pass adds 10.
        if (progressBar.getProgress() >= 1000) {
            a(progressBar, true);
            progressBar = null;
            System.gc();
            setNextScene(247);
        } else {
            progressBar.setProgress(progressBar.getProgress() + 10);
        }
    }

    protected void showBackgroundChangedDialog() {
        if (isSceneNew()) {
            MessageDialog dialog = MessageDialog.getInstance();
            MapEntry current = GameData.getCurrentStageObject();
            // When the stored current background differs from backgroundId, the dialog is skipped
            // and the step jumps to state 6. If GameData has no current background, the dialog is
            // still shown.
            if (current != null && current.count != backgroundId) {
                setNextScene(6);
            } else {
                dialog.setTitleId(R.string.text_windowname_01);
                dialog.setMessageId(R.string.text_window_371);
                dialog.setButtons(1);
                dialog.setCancelable(true);
                dialog.setListener(new AckDialogListener(this));
                Engine.getInstance().pause();
                sendCode(3);
            }
        }
    }

    protected void showPaidActionMenu() {
        if (isSceneNew()) {
            PremiumFeatureDialog dialog = PremiumFeatureDialog.getInstance();
            Bundle bundle = dialog.getArgs();
            bundle.putBoolean("enable_profitup", isNotOverloaded());
            bundle.putBoolean("enable_collectall", hasMarchingUnit());
            bundle.putBoolean("enable_storeall", hasBusyUnit());
            bundle.putBoolean("enable_newmap", isTimeWindowOpen());
            bundle.putBoolean("enable_drop_up", isPopulationWithinCap());
            dialog.setListener(new MenuChoiceListener(this));
            Engine.getInstance().pause();
            sendCode(39);
        }
    }

    protected void confirmPremiumPurchase() {
        if (isSceneNew()) {
            PremiumSelectDialog dialog = PremiumSelectDialog.getInstance();
            Bundle bundle = dialog.getArgs();
            setPendingTarget(getCurrentSceneId());
            // Fixed price of 50 tickets or 10 coins. Collect-all and map update below each cost 5
            // tickets or 1 coin.
            bundle.putLong("ticket_use", 50L);
            bundle.putLong("coin_use", 10L);
            dialog.setTitleResId(R.string.text_windowname_11);
            dialog.setMessageResId(R.string.text_window_240);
            dialog.setCancelable(true);
            dialog.setListener(new ModeChoiceListenerA(this));
            Engine.getInstance().pause();
            sendCode(229);
        }
    }

    protected void requestPremiumPurchase() {
        // Success goes to 251 and every failure to 252.
        if (!isSceneNew()) {
            while (peekMessage() != null) {
                Message message = pollMessage();
                Bundle data = message.getData();
                switch (message.what) {
                    case 1000:
                        {
                            boolean result = data.getBoolean("result");
                            String error = data.getString("error");
                            String json = data.getString("data");
                            if (result) {
                                premiumPurchaseResult = ResponseParser.parseBuildingPremium(json);
                                if (premiumPurchaseResult != null) {
                                    setNextScene(251);
                                    continue;
                                }
                                setNextScene(252);
                                setExtra1(-1);
                                continue;
                            }
                            errorInfo = ResponseParser.parseErrorData(json);
                            setNextScene(252);
                            setExtra1(resolveName(error));
                            continue;
                        }
                    case 1001:
                        setNextScene(252);
                        setExtra1(-3);
                        continue;
                    default:
                        continue;
                }
            }
            return;
        }
        // The return state is recorded before sending. The map update request does not record one.
        setPendingTarget(getCurrentSceneId());
        Bundle bundle = new Bundle();
        bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
        bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
        bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
        // Throws while paymentIndex is still -1 or past the end of GameRequests.currencyTypes.
        bundle.putString("payment_type", GameRequests.currencyTypes[paymentIndex]);
        sendBundle(2051, bundle);
    }

    /**
     * There is no start check; the step applies the stored result and moves to state 6 in the same
     * pass, so it runs once. premiumPurchaseResult must be non-null here.
     */
    protected void applyPremiumPurchase() {
        Trade result = premiumPurchaseResult;
        GameData.applyServerSave(result);
        for (int i = 0; i < result.items.length; i++) {
            GameData.applyItem(result.items[i]);
        }
        setNextScene(6);
    }

    protected void handlePremiumPurchaseError() {
        if (isSceneNew()) {
            createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
        }
    }

    protected void confirmCollectAll() {
        if (isSceneNew()) {
            PremiumSelectDialog dialog = PremiumSelectDialog.getInstance();
            Bundle bundle = dialog.getArgs();
            setPendingTarget(getCurrentSceneId());
            bundle.putLong("ticket_use", 5L);
            bundle.putLong("coin_use", 1L);
            dialog.setTitleResId(R.string.text_windowname_47);
            dialog.setMessageResId(R.string.text_window_238);
            dialog.setCancelable(true);
            dialog.setListener(new ModeChoiceListenerB(this));
            Engine.getInstance().pause();
            sendCode(229);
        }
    }

    protected void requestCollectAll() {
        // Success goes to 255 and every failure to 256.
        if (!isSceneNew()) {
            while (peekMessage() != null) {
                Message message = pollMessage();
                Bundle data = message.getData();
                switch (message.what) {
                    case 1000:
                        {
                            boolean result = data.getBoolean("result");
                            String error = data.getString("error");
                            String json = data.getString("data");
                            if (result) {
                                collectAllResult = ResponseParser.parsePremiumBuilding(json);
                                if (collectAllResult != null) {
                                    setNextScene(255);
                                    continue;
                                }
                                setNextScene(256);
                                setExtra1(-1);
                                continue;
                            }
                            errorInfo = ResponseParser.parseErrorData(json);
                            setNextScene(256);
                            setExtra1(resolveName(error));
                            continue;
                        }
                    case 1001:
                        setNextScene(256);
                        setExtra1(-3);
                        continue;
                    default:
                        continue;
                }
            }
            return;
        }
        setPendingTarget(getCurrentSceneId());
        Bundle bundle = new Bundle();
        bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
        bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
        bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
        bundle.putInt("map_index", GameData.getCurrentSlot());
        bundle.putString("payment_type", GameRequests.currencyTypes[paymentIndex]);
        sendBundle(2052, bundle);
    }

    /**
     * Runs once and leaves for state 6 in the same pass. mapView must exist, because the popups
     * and totals are drawn through it.
     */
    protected void applyCollectAll() {
        int i = 0;
        Zone result = collectAllResult;
        GameData.applyServerSave(result);
        for (int j = 0; j < result.characters.length; j++) {
            GameData.applyItem(result.characters[j]);
        }
        for (int j = 0; j < result.guests.length; j++) {
            GameData.handleDq(result.guests[j]);
        }
        // If collected is empty, the totals are shown as zeros.
        int totalExperience = 0;
        int totalIncome = 0;
        int totalCoins = 0;
        for (; i < result.animals.length; i++) {
            Animal collected = result.animals[i];
            GameData.handleFp(collected);
            // A popup appears only for facilities that yielded items. It uses style 2 while a
            // bonus is active and style 1 otherwise.
            if (collected.itemId > 0) {
                DebugLog.debug("GameScene", "\u30a2\u30a4\u30c6\u30e0\u5165\u624b\uff1a" + collected.itemId);
                if (GameData.isCampaignRunning()) {
                    mapView.addSpritesRow(collected.userBuildingId, collected.itemId, 2);
                } else {
                    mapView.addSpritesRow(collected.userBuildingId, collected.itemId, 1);
                }
            }
            // Each amount is cast to int before it is added. Income is counted net of cost:
            // entries with income 100 and cost 30, plus income 50 and cost 0, give totalIncome
            // 120.
            totalCoins += (int) result.animals[i].coin;
            totalIncome = totalIncome + (int) result.animals[i].money - (int) result.animals[i].consumeMoney;
            totalExperience += (int) result.animals[i].exp;
        }
        // The totals are shown only after every collected entry has been applied to GameData.
        mapView.showCollectEffect(totalCoins, totalIncome, totalExperience);
        mapView.redrawBuilding2();
        setNextScene(6);
        SoundHelper.playEffect(SoundIds.seCollect);
    }

    protected void handleCollectAllError() {
        if (isSceneNew()) {
            createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
        }
    }

    protected void confirmMapUpdatePurchase() {
        if (isSceneNew()) {
            PremiumSelectDialog dialog = PremiumSelectDialog.getInstance();
            Bundle bundle = dialog.getArgs();
            setPendingTarget(getCurrentSceneId());
            bundle.putLong("ticket_use", 5L);
            bundle.putLong("coin_use", 1L);
            dialog.setTitleResId(R.string.text_windowname_65);
            dialog.setMessageResId(R.string.text_window_241);
            dialog.setCancelable(true);
            dialog.setListener(new ModeChoiceListenerC(this));
            Engine.getInstance().pause();
            sendCode(229);
        }
    }

    protected void requestMapUpdatePurchase() {
        // Success goes to 259 and every failure to 260.
        if (!isSceneNew()) {
            while (peekMessage() != null) {
                Message message = pollMessage();
                Bundle data = message.getData();
                switch (message.what) {
                    case 1000:
                        {
                            boolean result = data.getBoolean("result");
                            String error = data.getString("error");
                            String json = data.getString("data");
                            if (result) {
                                mapUpdateResult = ResponseParser.parsePremiumStorage(json);
                                if (mapUpdateResult != null) {
                                    setNextScene(259);
                                    continue;
                                }
                                setNextScene(260);
                                setExtra1(-1);
                                continue;
                            }
                            errorInfo = ResponseParser.parseErrorData(json);
                            setNextScene(260);
                            setExtra1(resolveName(error));
                            continue;
                        }
                    case 1001:
                        setNextScene(260);
                        setExtra1(-3);
                        continue;
                    default:
                        continue;
                }
            }
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
        bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
        bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
        bundle.putInt("map_index", GameData.getCurrentSlot());
        bundle.putString("payment_type", GameRequests.currencyTypes[paymentIndex]);
        sendBundle(2101, bundle);
    }

    /**
     * Items and stored items are cleared and then refilled from the response, so entries missing
     * from it disappear. Facilities and decorations are merged without clearing. The views are
     * refreshed only after all updates are applied.
     */
    protected void applyMapUpdatePurchase() {
        int i = 0;
        PremiumStorage result = this.mapUpdateResult;
        GameData.applyServerSave(result);
        for (int j = 0; j < result.events.length; j++) {
            GameData.applyItem(result.events[j]);
        }
        GameData.clearItemList();
        for (int j = 0; j < result.items.length; j++) {
            GameData.handleDq(result.items[j]);
        }
        GameData.getPlacementList().clear();
        for (int j = 0; j < result.characters.length; j++) {
            GameData.applyPlacement(result.characters[j]);
        }
        for (; i < result.collections.length; i++) {
            GameData.applyFacility(result.collections[i]);
        }
        mapView.redrawBuilding2();
        mapView.refreshFieldView();
        System.gc();
        setNextScene(6);
    }

    protected void handleMapUpdatePurchaseError() {
        if (isSceneNew()) {
            createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
        }
    }

  public String primaryText = null;
  public String secondaryText = null;
  public CraftOffer craftOffer = null;
  public Exploration exploration = null;
  public Farm farm = null;
  public ItemAreaSync itemAreaSync = null;
  public Profile profile = null;
  public Region region = null;
  public RankTable rankTable = null;
  public Zone zone = null;
  public UpgradeOffer upgradeOffer = null;

  protected void handleResponse2(Message paramMessage)
  {
    Bundle localBundle = paramMessage.getData();
    switch (paramMessage.what) {
    default:
      return;
    case 1016:
      setExtra1(-3);
      showConfirmCraft();
      return;
    case 1015:
    }
    boolean bool = localBundle.getBoolean("result");
    String str1 = localBundle.getString("error");
    String str2 = localBundle.getString("data");
    if (bool)
    {
      this.upgradeOffer = ResponseParser.parseBuildingConsumeAlt4(str2);
      if (this.upgradeOffer != null)
      {
        applyCraftUpdates();
        return;
      }
      setExtra1(-1);
      showConfirmCraft();
      return;
    }
    this.errorInfo = ResponseParser.parseErrorData(str2);
    setExtra1(resolveName(str1));
    showConfirmCraft();
  }

  protected void requestTownData()
  {
    if (isSceneNew())
    {
      Bundle localBundle = new Bundle();
      localBundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
      localBundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
      localBundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
      localBundle.putInt("map_index", GameData.getCurrentSlot());
      sendBundle(2092, localBundle);
      return;
    }
    while (peekMessage() != null)
    {
      Message localMessage = pollMessage();
      Bundle localBundle = localMessage.getData();
      switch (localMessage.what)
      {
      default:
        break;
      case 1000:
        boolean bool = localBundle.getBoolean("result");
        String str1 = localBundle.getString("error");
        String str2 = localBundle.getString("data");
        if (bool)
        {
          this.petData = ResponseParser.parseBaseOnly(str2);
          if (this.petData != null)
          {
            setNextScene(316);
          }
          else
          {
            setNextScene(317);
            setExtra1(-1);
          }
        }
        else
        {
          this.errorInfo = ResponseParser.parseErrorData(str2);
          setNextScene(317);
          setExtra1(resolveName(str1));
        }
        break;
      case 1001:
        setNextScene(317);
        setExtra1(-3);
      }
    }
  }

  protected void applyTownData()
  {
    GameData.applyServerSave(this.petData);
    setNextScene(285);
  }

  protected void retryTownData()
  {
    if (isSceneNew())
      createDefaultErrorDialog3(getExtra1(), 285, null);
  }

  protected void linkTwitter()
  {
    if (isSceneNew())
    {
      TwitterManager.setHandler(new TownPanelFour(this));
      sendCode(79);
      sendCode(3011);
    }
  }

  protected void finishLinkTwitter()
  {
    setNextScene(285);
  }

  protected void retryLinkTwitter()
  {
    if (isSceneNew())
      createDefaultErrorDialog3(getExtra1(), 285, null);
  }

  protected void unlinkTwitter()
  {
    Context localContext = getContext();
    TwitterManager.logout();
    PreferenceHelper.remove2(localContext, "twitter_token");
    PreferenceHelper.remove2(localContext, "twitter_token_secret");
    setNextScene(285);
  }

  protected void linkFacebook()
  {
    if (isSceneNew())
    {
      Session.setListener(new GameSessionListener(this));
      sendCode(79);
      sendCode(3014);
    }
  }

  protected void finishLinkFacebook()
  {
    setNextScene(285);
  }

  protected void retryLinkFacebook()
  {
    if (isSceneNew())
      createDefaultErrorDialog3(getExtra1(), 285, null);
  }

  protected void unlinkFacebook()
  {
    Context localContext = getContext();
    Session.clearSession();
    PreferenceHelper.remove2(localContext, "facebook_token");
    PreferenceHelper.remove2(localContext, "facebook_expires");
    setNextScene(285);
  }

  protected void showVisibilityDialog()
  {
    if (isSceneNew())
    {
      MessageDialog localMessageDialog = MessageDialog.getInstance();
      int i = GameData.getUserInfo().state == 1 ? R.string.text_window_304 : R.string.text_window_302;
      localMessageDialog.setTitleId(R.string.text_windowname_01);
      localMessageDialog.setMessageId(i);
      localMessageDialog.setButtons(2);
      localMessageDialog.setCancelable(true);
      localMessageDialog.setListener(new RetryNoticeListener(this));
      Engine.getInstance().pause();
      sendCode(3);
    }
  }

  protected void requestVisibility()
  {
    if (isSceneNew())
    {
      String str = GameData.getUserInfo().state == 1 ? "public" : "friend";
      Bundle localBundle = new Bundle();
      localBundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
      localBundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
      localBundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
      localBundle.putString("scope", str);
      sendBundle(2122, localBundle);
      return;
    }
    while (peekMessage() != null)
    {
      Message localMessage = pollMessage();
      Bundle localBundle = localMessage.getData();
      switch (localMessage.what)
      {
      default:
        break;
      case 1000:
        boolean bool = localBundle.getBoolean("result");
        String str1 = localBundle.getString("error");
        String str2 = localBundle.getString("data");
        if (bool)
        {
          this.pendingSell = ResponseParser.parseBaseOnly7(str2);
          if (this.pendingSell != null)
          {
            setNextScene(328);
          }
          else
          {
            setNextScene(329);
            setExtra1(-1);
          }
        }
        else
        {
          this.errorInfo = ResponseParser.parseErrorData(str2);
          setNextScene(329);
          setExtra1(resolveName(str1));
        }
        break;
      case 1001:
        setNextScene(329);
        setExtra1(-3);
      }
    }
  }

  protected void applyVisibility()
  {
    GameData.applyServerSave(this.pendingSell);
    setNextScene(285);
  }

  protected void retryVisibility()
  {
    if (isSceneNew())
      createDefaultErrorDialog3(getExtra1(), 285, null);
  }

  protected void showPrivacyDialog()
  {
    if (isSceneNew())
    {
      MessageDialog localMessageDialog = MessageDialog.getInstance();
      int i = GameData.getUserInfo().zIndex == 0 ? R.string.text_window_320 : R.string.text_window_321;
      localMessageDialog.setTitleId(R.string.text_windowname_01);
      localMessageDialog.setMessageId(i);
      localMessageDialog.setButtons(2);
      localMessageDialog.setCancelable(true);
      localMessageDialog.setListener(new MaintenanceNoticeListener(this));
      Engine.getInstance().pause();
      sendCode(3);
    }
  }

  protected void requestPrivacy()
  {
    if (isSceneNew())
    {
      String str = GameData.getUserInfo().zIndex == 0 ? "private" : "public";
      Bundle localBundle = new Bundle();
      localBundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
      localBundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
      localBundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
      localBundle.putString("scope", str);
      sendBundle(2139, localBundle);
      return;
    }
    while (peekMessage() != null)
    {
      Message localMessage = pollMessage();
      Bundle localBundle = localMessage.getData();
      switch (localMessage.what)
      {
      default:
        break;
      case 1000:
        boolean bool = localBundle.getBoolean("result");
        String str1 = localBundle.getString("error");
        String str2 = localBundle.getString("data");
        if (bool)
        {
          this.scopeData = ResponseParser.parseBaseOnly11(str2);
          if (this.scopeData != null)
          {
            setNextScene(332);
          }
          else
          {
            setNextScene(333);
            setExtra1(-1);
          }
        }
        else
        {
          this.errorInfo = ResponseParser.parseErrorData(str2);
          setNextScene(333);
          setExtra1(resolveName(str1));
        }
        break;
      case 1001:
        setNextScene(333);
        setExtra1(-3);
      }
    }
  }

  protected void applyPrivacy()
  {
    GameData.applyServerSave(this.scopeData);
    setNextScene(285);
  }

  protected void retryPrivacy()
  {
    if (isSceneNew())
      createDefaultErrorDialog3(getExtra1(), 285, null);
  }

  protected void showInviteDialog()
  {
    if (isSceneNew())
    {
      CampaignCodeDialog.getInstance().setListener(new RewardNoticeListener(this));
      Engine.getInstance().pause();
      sendCode(241);
    }
  }

  protected void requestCampaign()
  {
    if (isSceneNew())
    {
      String str = CampaignCodeDialog.getInstance().getArgs().getString("code");
      setPendingTarget(getPreviousSceneId());
      Bundle localBundle = new Bundle();
      localBundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
      localBundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
      localBundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
      localBundle.putString("campaign_code", str);
      sendBundle(2142, localBundle);
      return;
    }
    while (peekMessage() != null)
    {
      Message localMessage = pollMessage();
      Bundle localBundle = localMessage.getData();
      switch (localMessage.what)
      {
      default:
        break;
      case 1000:
        boolean bool = localBundle.getBoolean("result");
        String str = localBundle.getString("error");
        String str2 = localBundle.getString("data");
        if (bool)
        {
          this.campaignData = ResponseParser.parseRewardMessageB(str2);
          if (this.campaignData != null)
          {
            setNextScene(336);
          }
          else
          {
            setNextScene(337);
            setExtra1(-1);
          }
        }
        else
        {
          this.errorInfo = ResponseParser.parseErrorData(str2);
          setNextScene(337);
          setExtra1(resolveName(str));
        }
        break;
      case 1001:
        setNextScene(337);
        setExtra1(-3);
      }
    }
  }

  protected void applyCampaign()
  {
    if (isSceneNew())
    {
      Announcement localAnnouncement = this.campaignData;
      GameData.applyServerSave(localAnnouncement);
      for (int i = 0; i < localAnnouncement.attachments.length; i++)
        GameData.handleFw(localAnnouncement.attachments[i]);
      for (int j = 0; j < localAnnouncement.resources.length; j++)
        GameData.applyField(localAnnouncement.resources[j]);
      Context localContext = getContext();
      RewardDialog2 localRewardDialog2 = RewardDialog2.getInstance();
      localRewardDialog2.setTitle(TextureLoader.getString(localContext, localAnnouncement.title));
      localRewardDialog2.setMessage(TextureLoader.getString(localContext, localAnnouncement.body));
      if (localAnnouncement.attachments.length > 0)
        localRewardDialog2.setReward(localAnnouncement.attachments[0]);
      localRewardDialog2.setListener(new CloseListener(this));
      Engine.getInstance().pause();
      sendCode(207);
    }
  }

  protected void retryCampaign()
  {
    if (isSceneNew())
      createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
  }

  protected void showDeleteDialog()
  {
    if (isSceneNew())
    {
      MessageDialog localMessageDialog = MessageDialog.getInstance();
      localMessageDialog.setTitleId(R.string.text_windowname_01);
      localMessageDialog.setMessageId(R.string.text_window_224);
      localMessageDialog.setButtons(2);
      localMessageDialog.setCancelable(true);
      localMessageDialog.setListener(new LinkAccountListener(this));
      Engine.getInstance().pause();
      sendCode(3);
    }
  }

  protected void showResetDialog()
  {
    if (isSceneNew())
    {
      HelpDialog.getInstance().setListener(new ReconnectListener(this));
      Engine.getInstance().pause();
      sendCode(90);
    }
  }

  protected void showIosDialog()
  {
    if (isSceneNew())
    {
      MessageDialog localMessageDialog = MessageDialog.getInstance();
      localMessageDialog.setTitleId(R.string.text_iOS_windowname_01);
      localMessageDialog.setMessageId(R.string.text_window_ios_14);
      localMessageDialog.setButtons(1);
      localMessageDialog.setCancelable(true);
      localMessageDialog.setListener(new RetryCurrentListener(this));
      Engine.getInstance().pause();
      sendCode(3);
    }
  }

  protected void applyLogin()
  {
    if (isSceneNew())
    {
      Detail localDetail = this.dailyData;
      Bundle localBundle = this.credentials;
      Context localContext = getContext();
      GameData.applyServerSave(localDetail);
      GameData.applyUserInfo(localDetail.target);
      PreferenceHelper.putBoolean2(localContext, "login", false);
      PreferenceHelper.putString2(localContext, "email", localBundle.getString("email"));
      PreferenceHelper.putString2(localContext, "password", localBundle.getString("password"));
      PreferenceHelper.putString2(localContext, "user_id", localDetail.target.first);
      PreferenceHelper.putString2(localContext, "session_id", localDetail.target.third);
      PreferenceHelper.putString2(localContext, "session_key", localDetail.target.second);
      if ((localDetail.target.fourth != null) && (localDetail.target.fourth.length() > 0))
        PreferenceHelper.putString2(localContext, "application_id", localDetail.target.fourth);
      RegisterResultDialog localRegisterResultDialog = RegisterResultDialog.getShared();
      Bundle localBundle2 = localRegisterResultDialog.getArgs();
      localBundle2.putString("email", PreferenceHelper.getString2(localContext, "email", ""));
      localBundle2.putString("password", PreferenceHelper.getString2(localContext, "password", ""));
      localRegisterResultDialog.setListener(new MailDialogListener(this));
      Engine.getInstance().pause();
      sendCode(255);
    }
  }

  protected void retryLogin()
  {
    if (isSceneNew())
      createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
  }

  protected void showEmailDialog()
  {
    if (isSceneNew())
    {
      AccountOptionDialog localAccountOptionDialog = AccountOptionDialog.getInstance();
      Bundle localBundle = localAccountOptionDialog.getArgs();
      TextCountRecord localTextCountRecord = GameData.getPlayerInfo();
      localBundle.putString("email", PreferenceHelper.getString2(getContext(), "email", ""));
      localBundle.putString("password", PreferenceHelper.getString2(getContext(), "password", ""));
      localBundle.putInt("sex", localTextCountRecord.count);
      localAccountOptionDialog.setListener(new LogoutDialogListener(this));
      Engine.getInstance().pause();
      sendCode(80);
    }
  }

  protected void requestAccountSettings()
  {
    if (isSceneNew())
    {
      FlagRecord localFlagRecord = GameData.getOptions();
      setPendingTarget(getPreviousSceneId());
      Bundle localBundle = new Bundle();
      localBundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
      localBundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
      localBundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
      localBundle.putBoolean("chara_enable", localFlagRecord.flagA);
      localBundle.putBoolean("sound_enable", localFlagRecord.flagB);
      localBundle.putBoolean("harvest_enable", localFlagRecord.flagC);
      sendBundle(2148, localBundle);
      ProgressDialogController localProgressDialogController = ProgressDialogController.getInstance();
      localProgressDialogController.setTitle((String) null);
      localProgressDialogController.setMessageId(R.string.text_progress_wait);
      localProgressDialogController.setCancelable(false);
      sendCode(1);
      return;
    }
    while (peekMessage() != null)
    {
      Message localMessage = pollMessage();
      Bundle localBundle = localMessage.getData();
      switch (localMessage.what)
      {
      default:
        break;
      case 1000:
        boolean bool = localBundle.getBoolean("result");
        String str1 = localBundle.getString("error");
        String str2 = localBundle.getString("data");
        if (bool)
        {
          this.repairData = ResponseParser.parseEventBase(str2);
          if (this.repairData != null)
          {
            setNextScene(293);
          }
          else
          {
            setNextScene(294);
            setExtra1(-1);
          }
        }
        else
        {
          setNextScene(294);
          setExtra1(resolveName(str1));
        }
        sendCode(2);
        break;
      case 1001:
        setNextScene(294);
        setExtra1(-3);
        sendCode(2);
      }
    }
  }

  protected void applyAccountSettings()
  {
    Unregister localUnregister = this.repairData;
    FlagRecord localFlagRecord = GameData.getOptions();
    GameData.applyServerSave(localUnregister);
    GameData.saveOptions(getContext());
    GameData.applySoundOptions(getContext());
    if (localFlagRecord.flagA)
      this.mapView.requestEventRefresh();
    setNextScene(285);
  }

  protected void retryAccountSettings()
  {
    if (isSceneNew())
      createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
  }

  protected void showEmailChange()
  {
    if (isSceneNew())
    {
      EmailChangeDialog localEmailChangeDialog = EmailChangeDialog.getInstance();
      Bundle localBundle = localEmailChangeDialog.getArgs();
      localBundle.putString("email_now", PreferenceHelper.getString2(getContext(), "email", ""));
      localBundle.putString("email_new", "");
      localEmailChangeDialog.setListener(new NameDialogListener(this));
      Engine.getInstance().pause();
      sendCode(82);
    }
  }

  protected void requestEmailChange()
  {
    if (isSceneNew())
    {
      String str = this.emailBundle.getString("email_new");
      setPendingTarget(getPreviousSceneId());
      Bundle localBundle = new Bundle();
      localBundle.putString("currentEmail", PreferenceHelper.getString2(getContext(), "email", ""));
      localBundle.putString("newEmail", str);
      localBundle.putString("password", PreferenceHelper.getString2(getContext(), "password", ""));
      sendBundle(2004, localBundle);
      return;
    }
    while (peekMessage() != null)
    {
      Message localMessage = pollMessage();
      Bundle localBundle = localMessage.getData();
      switch (localMessage.what)
      {
      default:
        break;
      case 1000:
        boolean bool = localBundle.getBoolean("result");
        String str = localBundle.getString("error");
        if (bool)
        {
          setNextScene(297);
        }
        else
        {
          setNextScene(298);
          setExtra1(resolveName(str));
        }
        break;
      case 1001:
        setNextScene(298);
        setExtra1(-3);
      }
    }
  }

  protected void applyEmailChange()
  {
    if (isSceneNew())
    {
      String str = this.emailBundle.getString("email_new");
      PreferenceHelper.putString2(getContext(), "email", str);
      MessageDialog localMessageDialog = MessageDialog.getInstance();
      localMessageDialog.setTitleId(R.string.text_windowname_39);
      localMessageDialog.setMessageId(R.string.text_window_61);
      localMessageDialog.setButtons(1);
      localMessageDialog.setCancelable(false);
      localMessageDialog.setListener(new LogoutConfirmDialogListener(this));
      Engine.getInstance().pause();
      sendCode(3);
    }
  }

  protected void retryEmailChange()
  {
    if (isSceneNew())
      createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
  }

  protected void showPasswordChange()
  {
    if (isSceneNew())
    {
      ChangePasswordDialog localChangePasswordDialog = ChangePasswordDialog.getInstance();
      Bundle localBundle = localChangePasswordDialog.getArgs();
      localBundle.putString("email", PreferenceHelper.getString2(getContext(), "email", ""));
      localBundle.putString("password_now", "");
      localBundle.putString("password_new", "");
      localBundle.putString("password_new2", "");
      localChangePasswordDialog.setListener(new PasswordDialogListener(this));
      Engine.getInstance().pause();
      sendCode(84);
    }
  }

  protected void requestPasswordChange()
  {
    if (isSceneNew())
    {
      String str1 = this.passwordBundle.getString("password_new");
      String str2 = GameData.getJapaneseName();
      setPendingTarget(getPreviousSceneId());
      Bundle localBundle = new Bundle();
      localBundle.putString("email", PreferenceHelper.getString2(getContext(), "email", ""));
      localBundle.putString("currentPassword", PreferenceHelper.getString2(getContext(), "password", ""));
      localBundle.putString("newPassword", str1);
      localBundle.putString("platform", str2);
      sendBundle(2003, localBundle);
      return;
    }
    while (peekMessage() != null)
    {
      Message localMessage = pollMessage();
      Bundle localBundle = localMessage.getData();
      switch (localMessage.what)
      {
      default:
        break;
      case 1000:
        boolean bool = localBundle.getBoolean("result");
        String str = localBundle.getString("error");
        if (bool)
        {
          setNextScene(301);
        }
        else
        {
          setNextScene(302);
          setExtra1(resolveName(str));
        }
        break;
      case 1001:
        setNextScene(302);
        setExtra1(-3);
      }
    }
  }

  protected void applyPasswordChange()
  {
    if (isSceneNew())
    {
      String str = this.passwordBundle.getString("password_new");
      PreferenceHelper.putString2(getContext(), "password", str);
      MessageDialog localMessageDialog = MessageDialog.getInstance();
      localMessageDialog.setTitleId(R.string.text_windowname_41);
      localMessageDialog.setMessageId(R.string.text_window_51);
      localMessageDialog.setButtons(1);
      localMessageDialog.setCancelable(false);
      localMessageDialog.setListener(new LoginOkListener(this));
      Engine.getInstance().pause();
      sendCode(3);
    }
  }

  protected void retryPasswordChange()
  {
    if (isSceneNew())
      createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
  }

  protected void showSexChange()
  {
    if (isSceneNew())
    {
      SexDialog localSexDialog = SexDialog.getInstance();
      localSexDialog.getArgs().putInt("sex", GameData.getPlayerInfo().count);
      localSexDialog.setListener(new ServerChoiceListener(this));
      Engine.getInstance().pause();
      sendCode(86);
    }
  }

  protected void requestSexChange()
  {
    if (isSceneNew())
    {
      // the selected value is offset by one against this table
      String[] arrayOfString = { "none", "male", "female" };
      int i = this.requestBundleC.getInt("sex");
      setPendingTarget(getPreviousSceneId());
      Bundle localBundle = new Bundle();
      localBundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
      localBundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
      localBundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
      localBundle.putString("sex", arrayOfString[(i + 1)]);
      sendBundle(2005, localBundle);
      return;
    }
    while (peekMessage() != null)
    {
      Message localMessage = pollMessage();
      Bundle localBundle = localMessage.getData();
      switch (localMessage.what)
      {
      default:
        break;
      case 1000:
        boolean bool = localBundle.getBoolean("result");
        String str = localBundle.getString("error");
        if (bool)
        {
          setNextScene(305);
        }
        else
        {
          setNextScene(306);
          setExtra1(resolveName(str));
        }
        break;
      case 1001:
        setNextScene(306);
        setExtra1(-3);
      }
    }
  }

  protected void applySexChange()
  {
    int i = this.requestBundleC.getInt("sex");
    GameData.getPlayerInfo().count = (i + 1);
    setNextScene(291);
  }

  protected void retrySexChange()
  {
    if (isSceneNew())
      createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
  }
	/**
	 * Each step runs in two phases: in the request phase it sends one request, and on later calls it
	 * drains the reply queue. The fields below carry parsed replies from a request step to the apply
	 * step that reads them.
	 */

	public int languageIndex = 0;
	public CounterSync counterSyncData = null;
	public TownSnapshot townSnapshotData = null;
	public AreaSyncB areaSyncBData = null;
	public CropSyncB cropSyncBData = null;
	// <---- 値を保存しておくフィールド

	// 国の選択 ---->
	protected void showCountryOption() {
		if (isSceneNew()) {
			CountryOptionDialog dialog = CountryOptionDialog.getInstance();
			Bundle args = dialog.getArgs();
			args.putInt("country", GameData.getPlayerInfo().count);
			dialog.setListener(new ServerChoiceWithIdListener(this));
			Engine.getInstance().pause();
			sendCode(88);
		}
	}

	// 国情報の登録 ---->
	protected void requestRegister() {
		if (isSceneNew()) {
			int country = requestBundleD.getInt("country");
			checkProviderPresent(friendId);
			Bundle paramBundle = new Bundle();
			paramBundle.putString("email", PreferenceHelper.getString2(getContext(), "email", ""));
			paramBundle.putString("password", PreferenceHelper.getString2(getContext(), "password", ""));
			// The dialog index is zero-based and the sent id is one more, so index 0 is sent as
			// "1". applyCountry stores the same +1 value.
			paramBundle.putString("countryId", Integer.toString(country + 1));
			sendBundle(2006, paramBundle);
		} else {
			// Replies are taken only while the queue is non-empty, so one call can handle several
			// replies. A message whose what value has no case is still polled and then dropped.
			while (true) {
				Message message = peekMessage();
				if (message != null) {
					message = pollMessage();
					Bundle responseBundle = message.getData();
					switch (message.what) {
					case 1000:
						boolean result = responseBundle.getBoolean("result");
						String errorCode = responseBundle.getString("error");
						if (result) {
							setNextScene(309);
						} else {
							setNextScene(310);
							setExtra1(resolveName(errorCode));
						}
						break;
					case 1001:
						setNextScene(310);
						setExtra1(-3);
						break;
					}
				} else {
					break;
				}
			}
		}
	}

	// 国情報の反映 ---->
	protected void applyCountry() {
		int country = requestBundleD.getInt("country");
		// Keep this +1 in step with the countryId sent in requestRegister, so the local value
		// matches what was registered.
		GameData.getPlayerInfo().count = country + 1;
		setNextScene(291);
	}

	protected void onCountryCancel() {
		if (isSceneNew()) {
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		}
	}

	protected void requestLogin() {
		if (isSceneNew()) {
			// The index must lie within OptionDialog.languageCodes, or the lookup below throws.
			int languageIndex = this.languageIndex;
			checkProviderPresent(friendId);
			Bundle paramBundle = new Bundle();
			paramBundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			paramBundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			paramBundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			paramBundle.putString("language", OptionDialog.languageCodes[languageIndex]);
			sendBundle(2007, paramBundle);
			ProgressDialogController dialog = ProgressDialogController.getInstance();
			dialog.setTitle((String) null);
			dialog.setMessageId(R.string.text_progress_wait);
			dialog.setCancelable(false);
			sendCode(1);
		} else {
			while (true) {
				Message message = peekMessage();
				if (message != null) {
					message = pollMessage();
					Bundle responseBundle = message.getData();
					switch (message.what) {
					case 1000:
						boolean result = responseBundle.getBoolean("result");
						String errorCode = responseBundle.getString("error");
						String dataJson = responseBundle.getString("data");
						if (result) {
							// A successful reply whose data fails to parse is treated as a failure
							// with result -1. A server error instead passes its resolved error
							// code.
							rewardData = ResponseParser.parseBonusPoints(dataJson);
							if (rewardData != null) {
								setNextScene(312);
							} else {
								setNextScene(313);
								setExtra1(-1);
							}
						} else {
							setNextScene(313);
							setExtra1(resolveName(errorCode));
						}
						// Code 2 follows every handled reply, success or failure, after code 1 was
						// raised when the request went out.
						sendCode(2);
						break;
					case 1001:
						setNextScene(313);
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

	protected void applyLogout() {
		Logout data = rewardData;
		FlagRecord options = GameData.getOptions();
		int languageIndex = this.languageIndex;
		// options.count is set only after applyLogout and before saveOptions, so the saved options
		// hold this scene's language index. Sound options are applied after the save.
		GameData.applyServerSave(data);
		options.count = languageIndex;
		GameData.saveOptions(getContext());
		GameData.applySoundOptions(getContext());
		setNextScene(285);
	}

	protected void onLoginCancel() {
		if (isSceneNew()) {
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		}
	}

	protected void showCloseDialog() {
		if (isSceneNew()) {
			MessageDialog dialog = MessageDialog.getInstance();
			dialog.setTitleId(R.string.text_windowname_01);
			dialog.setMessageId(R.string.text_window_229);
			dialog.setButtons(2);
			dialog.setCancelable(true);
			dialog.setListener(new ErrorRetryListener(this));
			Engine.getInstance().pause();
			sendCode(3);
		}
	}

	protected void showSecondCloseDialog() {
		if (isSceneNew()) {
			MessageDialog dialog = MessageDialog.getInstance();
			dialog.setTitleId(R.string.text_windowname_26);
			dialog.setMessageId(R.string.text_window_123);
			dialog.setButtons(1);
			dialog.setCancelable(true);
			dialog.setListener(new CloseDialogOption(this));
			Engine.getInstance().pause();
			sendCode(3);
		}
	}

	protected void onSecondCloseCancel() {
		if (isSceneNew()) {
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		}
	}

	protected void checkTwitterLogin() {
		if (isSceneNew()) {
			if (TwitterManager.isLoggedIn()) {
				setNextScene(370);
			} else {
				TwitterManager.setHandler(new TownPanelOne(this));
				sendCode(3011);
			}
		}
	}

	protected void postTwitterImage() {
		// skipPost is checked before the phase, so message 372 is shown on every call while the
		// flag is on, and nothing is sent.
		if (FeatureFlags.isEnabled(FeatureFlags.skipPost)) {
			setNextScene(372);
		} else if (isSceneNew()) {
			TownObject user = GameData.getUserInfo();
			String message = getContext().getString(R.string.text_gaibu_03, user.name, "http://game.example/");
			// The name is "img" plus the current timestamp plus ".png". testPost replaces it with
			// a fixed name.
			String imageName = String.format("img%s.png", Utility.currentTimestamp());

			// テスト投稿が選択されているか
			if (FeatureFlags.isEnabled(FeatureFlags.testPost)) {
				message = "テスト投稿D - " + Utility.formatUnixTime(GameData.getPlayTime(), "yyyy/MM/dd HH:mm:ss");
				imageName = "test.png";
			}

			// 画像データを生成する
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Bitmap bitmap = null;
			// With testPost on, a bundled drawable is posted instead of a screen capture. The
			// message text is also replaced above.
			if (FeatureFlags.isEnabled(FeatureFlags.testPost)) {
				bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.quest_back01_a);
			} else {
				bitmap = getActivityBitmap();
			}
			// The bitmap is encoded at quality 100 into memory, and the whole byte array travels
			// in the request bundle.
			bitmap.compress(AppConstants.imageFormat, 100, baos);
			byte[] imageBytes = baos.toByteArray();

			// 投稿リクエストを送る
			Bundle paramBundle = new Bundle();
			paramBundle.putString("message", message);
			paramBundle.putString("image_name", imageName);
			paramBundle.putByteArray("image_byte", imageBytes);
			TwitterManager.setHandler(new TownPanelTwo(this));
			sendBundle(3013, paramBundle);
		}
	}

	protected void showRestartDialog() {
		if (isSceneNew()) {
			// Resources are released before the dialog is built. System.gc only asks the runtime
			// to collect and may do nothing.
			recycleActivityBitmap();
			System.gc();
			MessageDialog dialog = MessageDialog.getInstance();
			dialog.setTitleId(R.string.text_windowname_27);
			dialog.setMessageId(R.string.text_window_125);
			dialog.setButtons(1);
			dialog.setCancelable(true);
			dialog.setListener(new ReturnDialogOption(this));
			Engine.getInstance().pause();
			sendCode(3);
		}
	}

	protected void onRestartCancel() {
		if (isSceneNew()) {
			// Unlike the other cancel handlers, the target here is fixed at 365 rather than taken
			// from getPendingTarget.
			createDefaultErrorDialog3(getExtra1(), 365, null);
		}
	}

	protected void checkSession() {
		if (isSceneNew()) {
			if (Session.isLoggedIn()) {
				setNextScene(374);
			} else {
				Session.setListener(new TownCardOne(this));
				sendCode(3014);
			}
		}
	}

	// 投稿情報の作成 ---->
	protected void postFacebookImage() {
		// Same flag order as postTwitterImage. This request carries no image_name.
		if (FeatureFlags.isEnabled(FeatureFlags.skipPost)) {
			setNextScene(376);
		} else if (isSceneNew()) {
			TownObject user = GameData.getUserInfo();
			String message = getContext().getString(R.string.text_gaibu_07, user.name, "http://game.example/");

			// テスト投稿が選択されているか
			if (FeatureFlags.isEnabled(FeatureFlags.testPost)) {
				message = "テスト投稿D - " + Utility.formatUnixTime(GameData.getPlayTime(), "yyyy/MM/dd HH:mm:ss");
			}

			// 画像データを生成する
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Bitmap bitmap = null;
			if (FeatureFlags.isEnabled(FeatureFlags.testPost)) {
				bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.quest_back01_a);
			} else {
				bitmap = getActivityBitmap();
			}
			bitmap.compress(AppConstants.imageFormat, 100, baos);
			byte[] imageBytes = baos.toByteArray();

			// 投稿リクエストを送る
			Bundle paramBundle = new Bundle();
			paramBundle.putString("message", message);
			paramBundle.putByteArray("image_byte", imageBytes);
			Session.setListener(new TownCardTwo(this));
			sendBundle(3016, paramBundle);
		}
	}

	protected void showRestart2Dialog() {
		if (isSceneNew()) {
			recycleActivityBitmap();
			System.gc();
			MessageDialog dialog = MessageDialog.getInstance();
			dialog.setTitleId(R.string.text_windowname_27);
			dialog.setMessageId(R.string.text_window_124);
			dialog.setButtons(1);
			dialog.setCancelable(true);
			dialog.setListener(new ConfirmCloseOption(this));
			Engine.getInstance().pause();
			sendCode(3);
		}
	}

	protected void onRestart2Cancel() {
		if (isSceneNew()) {
			createDefaultErrorDialog3(getExtra1(), 365, null);
		}
	}

	protected void showMessageOverlay() {
		if (isSceneNew()) {
			MessageOverlay overlay = MessageOverlay.getInstance();
			Bundle overlayBundle = overlay.getArguments();
			// startCode is passed as the overlay id. With its default of -1 the overlay receives
			// -1.
			overlayBundle.putInt("id", startCode);
			overlay.setListener(new RefreshViewListener(this));
			sendCode(1000);
		}
	}

	// クエスト詳細情報の表示 ---->
	protected void showQuestDetailDialog() {
		if (isSceneNew()) {
			QuestDetailDialog2 dialog = QuestDetailDialog2.getInstance();
			Bundle argsBundle = dialog.getArgs();
			argsBundle.putInt("quest_id", questId);
			argsBundle.putBoolean("is_daily", false);
			dialog.setListener(new RewardDialogOption(this));
			Engine.getInstance().pause();
			sendCode(57);
		}
	}

	protected void requestCounters() {
		if (isSceneNew()) {
			Bundle paramBundle = new Bundle();
			paramBundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			paramBundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			paramBundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			paramBundle.putInt("quest_id", questId);
			sendBundle(2037, paramBundle);
		} else {
			while (true) {
				Message message = peekMessage();
				if (message != null) {
					message = pollMessage();
					Bundle responseBundle = message.getData();
					switch (message.what) {
					case 1000:
						boolean result = responseBundle.getBoolean("result");
						String dataJson = responseBundle.getString("data");
						if (result) {
							counterSyncData = ResponseParser.parseTutorialQuest(dataJson);
							if (counterSyncData != null) {
								setNextScene(380);
							} else {
								setNextScene(381);
								setExtra1(-2);
							}
						} else {
							// On a server error the data is parsed as error details into
							// errorInfo. Every failure here reports -2, not a resolved error code.
							errorInfo = ResponseParser.parseErrorData(dataJson);
							setNextScene(381);
							setExtra1(-2);
						}
						break;
					case 1001:
						setNextScene(381);
						setExtra1(-2);
						break;
					}
				} else {
					break;
				}
			}
		}
	}

	protected void applyCounters() {
		// Reads the reply stored by requestCounters. A null reply or null counters array throws.
		CounterSync data = counterSyncData;
		GameData.applyServerSave(data);
		for (int i = 0; i < data.counters.length; i++) {
			GameData.applyWork(data.counters[i]);
		}
		setNextScene(6);
	}

	protected void onCounterCancel() {
		if (isSceneNew()) {
			// These sync cancels all report -2 with target 692, unlike the login and country
			// cancels.
			createDefaultErrorDialog3(-2, 692, null);
		}
	}

	protected void requestTownSnapshot() {
		if (isSceneNew()) {
			Bundle paramBundle = new Bundle();
			paramBundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			paramBundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			paramBundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			paramBundle.putInt("quest_id", questId);
			sendBundle(2038, paramBundle);
		} else {
			while (true) {
				Message message = peekMessage();
				if (message != null) {
					message = pollMessage();
					Bundle responseBundle = message.getData();
					switch (message.what) {
					case 1000:
						boolean result = responseBundle.getBoolean("result");
						String dataJson = responseBundle.getString("data");
						if (result) {
							townSnapshotData = ResponseParser.parseTutorialQuestReward(dataJson);
							if (townSnapshotData != null) {
								setNextScene(383);
							} else {
								setNextScene(384);
								setExtra1(-2);
							}
						} else {
							errorInfo = ResponseParser.parseErrorData(dataJson);
							setNextScene(384);
							setExtra1(-2);
						}
						break;
					case 1001:
						setNextScene(384);
						setExtra1(-2);
						break;
					}
				} else {
					break;
				}
			}
		}
	}

	protected void applyTownSnapshot() {
		TownSnapshot data = townSnapshotData;
		// The snapshot header is applied first, then houses, the player and resources, in that
		// order.
		GameData.applyServerSave(data);
		for (int i = 0; i < data.houses.length; i++) {
			GameData.applyWork(data.houses[i]);
		}
		GameData.handleFt(data.player);
		for (int i = 0; i < data.resources.length; i++) {
			GameData.applyField(data.resources[i]);
		}
		setNextScene(385);
	}

	protected void onTownSnapshotCancel() {
		if (isSceneNew()) {
			createDefaultErrorDialog3(-2, 692, null);
		}
	}

	// クエストクリアダイアログの表示 ---->
	protected void showQuestClearDialog() {
		if (isSceneNew()) {
			QuestClearDialog2 dialog = QuestClearDialog2.getInstance();
			Bundle argsBundle = dialog.getArgs();
			argsBundle.putInt("quest_id", questId);
			argsBundle.putBoolean("is_daily", false);
			dialog.setListener(new CancelListener2(this));
			Engine.getInstance().pause();
			sendCode(59);
			SoundHelper.playEffect(SoundIds.seFanfare);
		}
	}

	protected void requestAreaSync() {
		if (isSceneNew()) {
			// The snapshot must hold at least one entry. Its first entry supplies pos_x and pos_y.
			BuildingInstance[] windows = mapView.getBuildingDataSnapshot();
			Bundle paramBundle = new Bundle();
			int startX = windows[0].x;
			int startY = windows[0].y;
			// Same value as the field. The local copy only feeds building_id.
			int buildingId = this.buildingId;
			paramBundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			paramBundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			paramBundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			paramBundle.putInt("quest_id", questId);
			paramBundle.putInt("map_id", GameData.getCurrentSlot());
			paramBundle.putInt("pos_x", startX);
			paramBundle.putInt("pos_y", startY);
			paramBundle.putInt("building_id", buildingId);
			sendBundle(2039, paramBundle);
		} else {
			while (true) {
				Message message = peekMessage();
				if (message != null) {
					message = pollMessage();
					Bundle responseBundle = message.getData();
					switch (message.what) {
					case 1000:
						boolean result = responseBundle.getBoolean("result");
						String dataJson = responseBundle.getString("data");
						if (result) {
							demolishInfo = ResponseParser.parseTutorialBuildingBonus(dataJson);
							if (demolishInfo != null) {
								setNextScene(387);
							} else {
								setNextScene(388);
								setExtra1(-2);
							}
						} else {
							errorInfo = ResponseParser.parseErrorData(dataJson);
							setNextScene(388);
							setExtra1(-2);
						}
						break;
					case 1001:
						setNextScene(388);
						setExtra1(-2);
						break;
					}
				} else {
					break;
				}
			}
		}
	}

	protected void applyAreaSync() {
		AreaSync area = demolishInfo;
		// Areas, quests, buildings and items are applied to GameData before the map is redrawn, so
		// the redraw sees the new state.
		GameData.applyServerSave(area);
		for (int i = 0; i < area.areas.length; i++) {
			GameData.applyWork(area.areas[i]);
		}
		for (int i = 0; i < area.quests.length; i++) {
			GameData.applyItem(area.quests[i]);
		}
		for (int i = 0; i < area.buildings.length; i++) {
			GameData.applyFacility(area.buildings[i]);
		}
		for (int i = 0; i < area.items.length; i++) {
			GameData.handleFp(area.items[i]);
		}
		// With no quests the previous selectedIndex is kept. requestCropSync and requestAreaSyncB
		// send this value as "index".
		if (area.quests.length > 0) {
			selectedIndex = area.quests[0].userBuildingId;
		}
		mapView.redrawBuilding2();
		mapView.refreshEventCharacters();
		// Runs after the redraw and before the state change, once per item in the reply.
		for (int i = 0; i < area.items.length; i++) {
			// 開始時刻が無いときは終了時刻を使う
			int startTime = (int) area.items[i].consumeMoney;
			if (startTime == 0) {
				startTime = (int) area.items[i].consumeCoin;
			}
			mapView.drawBuildingDefault(-startTime, (int) area.items[i].exp, GameData.findItemById(area.items[i].userBuildingId));
		}
		// The menu layer's state is set before the field layer's.
		mapScene.setState(3);
		mapView.setState(3);
		setNextScene(6);
	}

	protected void onAreaSyncCancel() {
		if (isSceneNew()) {
			createDefaultErrorDialog3(-2, 692, null);
		}
	}

	// 作物情報取得 ---->
	protected void requestCropSync() {
		if (isSceneNew()) {
			Bundle paramBundle = new Bundle();
			paramBundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			paramBundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			paramBundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			paramBundle.putInt("quest_id", questId);
			paramBundle.putInt("index", selectedIndex);
			// connectStage is sent as crop_id. Left at -1, it sends -1.
			paramBundle.putInt("crop_id", connectStage);
			sendBundle(2044, paramBundle);
		} else {
			while (true) {
				Message message = peekMessage();
				if (message != null) {
					message = pollMessage();
					Bundle responseBundle = message.getData();
					switch (message.what) {
					case 1000:
						boolean result = responseBundle.getBoolean("result");
						String dataJson = responseBundle.getString("data");
						if (result) {
							cropSyncBData = ResponseParser.parseTutorialBuildingConsumeAlt(dataJson);
							if (cropSyncBData != null) {
								setNextScene(390);
							} else {
								setNextScene(391);
								setExtra1(-2);
							}
						} else {
							errorInfo = ResponseParser.parseErrorData(dataJson);
							setNextScene(391);
							setExtra1(-2);
						}
						break;
					case 1001:
						setNextScene(391);
						setExtra1(-2);
						break;
					}
				} else {
					break;
				}
			}
		}
	}

	protected void applyCropSync() {
		CropSyncB data = cropSyncBData;
		// The header is applied first, then crops and quests, then items. Each item is applied to
		// GameData before the map handles it.
		GameData.applyServerSave(data);
		for (int i = 0; i < data.crops.length; i++) {
			GameData.applyReward(data.crops[i]);
		}
		for (int i = 0; i < data.quests.length; i++) {
			GameData.applyItem(data.quests[i]);
		}
		for (int i = 0; i < data.items.length; i++) {
			GameData.handleFp(data.items[i]);
			mapView.showObtainEffect(data.items[i], false);
		}
		mapView.redrawBuilding2();
		mapScene.setState(3);
		mapView.setState(3);
		setNextScene(6);
		// The harvest sound plays only after the state change and message 6.
		SoundHelper.playEffect(SoundIds.seHarvest);
	}

	protected void onCropSyncCancel() {
		if (isSceneNew()) {
			createDefaultErrorDialog3(-2, 692, null);
		}
	}

	protected void requestAreaSyncB() {
		if (isSceneNew()) {
			Bundle paramBundle = new Bundle();
			paramBundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			paramBundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			paramBundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			paramBundle.putInt("quest_id", questId);
			paramBundle.putInt("index", selectedIndex);
			sendBundle(2040, paramBundle);
		} else {
			while (true) {
				Message message = peekMessage();
				if (message != null) {
					message = pollMessage();
					Bundle responseBundle = message.getData();
					switch (message.what) {
					case 1000:
						boolean result = responseBundle.getBoolean("result");
						String dataJson = responseBundle.getString("data");
						if (result) {
							areaSyncBData = ResponseParser.parseTutorialBuildingList(dataJson);
							if (areaSyncBData != null) {
								setNextScene(393);
							} else {
								setNextScene(394);
								setExtra1(-2);
							}
						} else {
							errorInfo = ResponseParser.parseErrorData(dataJson);
							setNextScene(394);
							setExtra1(-2);
						}
						break;
					case 1001:
						setNextScene(394);
						setExtra1(-2);
						break;
					}
				} else {
					break;
				}
			}
		}
	}

	/**
	 * This path reacts to reply codes 1005 and 1006 instead of 1000 and 1001, and receives one
	 * message rather than draining the queue.
	 */
	protected void handleFriendResponse(Message message) {
		Bundle responseBundle = message.getData();
		switch (message.what) {
		case 1005:
			boolean result = responseBundle.getBoolean("result");
			String errorCode = responseBundle.getString("error");
			String dataJson = responseBundle.getString("data");
			if (result) {
				// A parsed farm goes straight to applyHarvestUpdates. An unparsable success
				// reports -1 and shows the harvest confirmation.
				friendData = ResponseParser.parseBuildingConsumeRewards2(dataJson);
				if (friendData != null) {
					applyHarvestUpdates();
				} else {
					setExtra1(-1);
					showConfirmHarvest();
				}
			} else {
				errorInfo = ResponseParser.parseErrorData(dataJson);
				// The result is sent before showConfirmHarvest on every failure path.
				setExtra1(resolveName(errorCode));
				showConfirmHarvest();
			}
			break;
		case 1006:
			setExtra1(-3);
			showConfirmHarvest();
			break;
		}
	}
	/**
	 * Each step method here is called once per frame for its scene id. isSceneNew marks the first
	 * call, which starts the work, and later calls wait for the result and choose the next scene.
	 */


	/**
	 * アイテムリスト取得
	 */
	protected void requestItemList() {
		// First frame only: the request is sent with the stored credentials, and a missing
		// preference is sent as an empty string. Later frames only poll for the reply.
		if (this.isSceneNew() == true) {
			FlagRecord gd = GameData.getOptions();

			Bundle data = new Bundle();
			data.putString("user_id", PreferenceHelper.getString2(
					getContext(), "user_id", ""));
			data.putString("session_id",
					PreferenceHelper.getString2(getContext(),
							"session_id", ""));
			data.putString("session_key",
					PreferenceHelper.getString2(getContext(),
							"session_key", ""));
			// The options' count field is sent as language_id.
			data.putInt("language_id", gd.count);

			this.sendBundle(2053, data);
		}

		else {
			Message msg = null;
			// Each peeked message is then polled, so msg holds the removed message. All queued
			// messages are drained in one frame, and if several arrive, the last setNextScene
			// wins.
			while ((msg = this.peekMessage()) != null) {
				msg = this.pollMessage();
				Bundle data = msg.getData();

				switch (msg.what) {
				// Message 1001 goes to the error scene with extra1 set to -3. A parse failure
				// after a successful result uses -1, and a server-reported failure uses
				// resolveName of the error string. The dismiss step reads this value back through
				// getExtra1.
				case 1001:
					this.setNextScene(343);
					this.setExtra1(-3);
					break;
				case 1000: {
					boolean success = data
							.getBoolean("result");
					String errorType = data
							.getString("error");
					String responce = data
							.getString("data");

					if (success == true) {
						bdData = ResponseParser.parseNews(responce);

						if (bdData != null) {
							this.setNextScene(342);
						} else {
							this.setNextScene(343);
							this.setExtra1(-1);
						}
					} else {
						// The parsed error is kept in errorInfo for the error scene to show.
						errorInfo = ResponseParser.parseErrorData(responce);
						this.setNextScene(343);
						this.setExtra1(resolveName(errorType));
					}

					break;
				}
				}
			}
		}
	}

	/**
	 * アイテムリスト適用
	 */
	protected void applyItemList() {
		// This is reached only after the request stored a non-null bdData. A null messages array
		// would still throw here.
		ChatHistory result = this.bdData;
		DataCollections gameData = GameData.getGameState();
		GameData.applyServerSave(result);
		GameData.clearEventEntryList();
		for (int i = 0; i < result.messages.length; i++) {
			GameData.applyEventEntry(result.messages[i]);
		}
		// The dismiss path also clears loaded, so both the success and failure paths leave it
		// false.
		gameData.loaded = false;
		this.setNextScene(344);
	}

	/**
	 * アイテムリスト終了
	 */
	protected void dismissItemList() {
		if (this.isSceneNew() == true) {
			DataCollections gameData = GameData.getGameState();
			gameData.loaded = false;
			// extra1 carries the error code set by the request step, and scene 6 is the return
			// target.
			this.createDefaultErrorDialog3(this.getExtra1(), 6, null);
		}
	}

	/**
	 * アイテムリストイベント選択時ウィンドゥ開く
	 */
	protected void showConfirmDialog2() {
		if (this.isSceneNew() == true) {
			NewsDialog hader = NewsDialog.getInstance();
			// This scene is recorded as the return target before the dialog opens.
			this.setPendingTarget(this.getCurrentSceneId());
			hader.setListener(new IconSelectListener(this));
			Engine.getInstance().pause();
			this.sendCode(92);
		}
	}

	/**
	 * スペシャルアイテムリスト取得
	 */
	protected void requestSpecialItemList() {
		if (this.isSceneNew() == true) {
			FlagRecord gd = GameData.getOptions();

			Bundle data = new Bundle();
			data.putString("user_id", PreferenceHelper.getString2(
					getContext(), "user_id", ""));
			data.putString("session_id",
					PreferenceHelper.getString2(getContext(),
							"session_id", ""));
			data.putString("session_key",
					PreferenceHelper.getString2(getContext(),
							"session_key", ""));
			data.putInt("language_id", gd.count);

			this.sendBundle(2144, data);
		}

		else {
			Message msg = null;
			while ((msg = this.peekMessage()) != null) {
				msg = this.pollMessage();
				Bundle data = msg.getData();

				switch (msg.what) {
				case 1001:
					this.setNextScene(347);
					this.setExtra1(-3);
					break;
				case 1000: {
					boolean success = data
							.getBoolean("result");
					String errorType = data
							.getString("error");
					String responce = data
							.getString("data");

					if (success == true) {
						bdData = ResponseParser.parseNews(responce);

						if (bdData != null) {
							this.setNextScene(346);
						} else {
							this.setNextScene(347);
							this.setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(responce);
						this.setNextScene(347);
						this.setExtra1(resolveName(errorType));
					}

					break;
				}
				}
			}
		}
	}

	/**
	 * スペシャルアイテムリスト適用
	 */
	protected void applySpecialItemList() {
		ChatHistory result = this.bdData;
		DataCollections gameData = GameData.getGameState();
		GameData.applyServerSave(result);
		GameData.clearEventEntryList();
		for (int i = 0; i < result.messages.length; i++) {
			GameData.applyEventEntry(result.messages[i]);
		}
		gameData.loaded = false;
		this.setNextScene(348);
	}

	/**
	 * スペシャルアイテムリスト終了
	 */
	protected void dismissSpecialItemList() {
		if (this.isSceneNew() == true) {
			DataCollections gameData = GameData.getGameState();
			gameData.loaded = false;
			this.createDefaultErrorDialog3(this.getExtra1(), 6, null);
		}
	}

	/**
	 * スペシャルアイテムリストイベント選択時ウィンドゥ開く
	 */
	protected void openStampWindow() {
		if (this.isSceneNew() == true) {
			NewsNoticeDialog hader = NewsNoticeDialog.getInstance();
			Bundle data = hader.getArgs();
			Announcement2 target = null;

			// Only the first event entry is shown. With an empty list no dialog opens and the flow
			// goes straight to scene 6.
			if (GameData.getEventEntryList().size() > 0) {
				target = (Announcement2) GameData.getEventEntryList().get(0);
			}

			if (target == null) {
				this.setNextScene(6);
			} else {
				this.setPendingTarget(this.getCurrentSceneId());
				data.putInt("index", target.sender);
				hader.setListener(new IndexedItemListener(this));
				Engine.getInstance().pause();
				this.sendCode(239);
			}
		}
	}

	/**
	 * ログインカレンダーイベント取得
	 */
	protected void requestCalendar() {
		if (this.isSceneNew() == true) {
			// The scene that started this request becomes the return target, and the dismiss step
			// passes it to setNextScene.
			this.setPendingTarget(this.getPreviousSceneId());
			Bundle data = new Bundle();
			data.putString("user_id", PreferenceHelper.getString2(
					getContext(), "user_id", ""));
			data.putString("session_id",
					PreferenceHelper.getString2(getContext(),
							"session_id", ""));
			data.putString("session_key",
					PreferenceHelper.getString2(getContext(),
							"session_key", ""));

			this.sendBundle(2029, data);
		}

		else {
			Message msg = null;
			while ((msg = this.peekMessage()) != null) {
				msg = this.pollMessage();
				Bundle data = msg.getData();

				switch (msg.what) {
				case 1001:
					this.setNextScene(351);
					this.setExtra1(-3);
					break;
				case 1000: {
					boolean success = data
							.getBoolean("result");
					String errorType = data
							.getString("error");
					String responce = data
							.getString("data");

					if (success == true) {
						calendarData = ResponseParser.parseReceiveMonth(responce);

						if (calendarData != null) {
							this.setNextScene(350);
						} else {
							this.setNextScene(351);
							this.setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(responce);
						this.setNextScene(351);
						this.setExtra1(resolveName(errorType));
					}

					break;
				}
				}
			}
		}
	}

	/**
	 * ログインカレンダーイベント結果適用
	 */
	protected void applyCalendar() {
		LeagueStanding result = this.calendarData;
		DataCollections gameData = GameData.getGameState();
		GameData.applyServerSave(result);
		// The calendar and stamp card share this stage list. Applying either one discards the
		// entries the other added.
		GameData.clearStageList();

		for (int i = 0; i < result.matches.length; i++) {
			GameData.applyCharacter(result.matches[i]);
		}

		for (int i = 0; i < result.prizes.length; i++) {
			GameData.handleFw(result.prizes[i]);
		}

		for (int i = 0; i < result.resources.length; i++) {
			GameData.applyField(result.resources[i]);
		}

		gameData.hasUpdates = false;
		this.setNextScene(352);
	}

	/**
	 * ログインカレンダーイベント終了
	 */
	protected void dismissCalendar() {
		if (this.isSceneNew() == true) {
			DataCollections gameData = GameData.getGameState();
			gameData.hasUpdates = false;
			this.createDefaultErrorDialog3(this.getExtra1(), this.getPendingTarget(), null);
		}
	}

	/**
	 * ログインカレンダーイベントウィンドゥ開く
	 */
	protected void openCalendarDayWindow() {
		if (this.isSceneNew() == true) {
			LeagueStanding result = this.calendarData;
			LoginMonthDialog icon = LoginMonthDialog.getInstance();
			Bundle data = icon.getArgs();
			// The rank is passed as "month" and the points as "day", in exactly that mapping.
			data.putInt("month", result.rank);
			data.putInt("day", result.points);
			icon.setListener(new ConfirmPurchaseListener(this));
			Engine.getInstance().pause();
			this.sendCode(94);
		}
	}

	/**
	 * ログインカレンダーイベントウィンドゥ開く
	 */
	protected void openCalendarRewardWindow() {
		if (this.isSceneNew() == true) {
			LeagueStanding result = this.calendarData;
			RewardDialog2 icon = RewardDialog2.getInstance();
			icon.setTitleId(R.string.text_windowname_30);
			icon.setMessageId(R.string.text_window_67);
			// With no prizes the dialog opens without a reward set.
			if (result.prizes.length > 0) {
				icon.setReward(result.prizes[0]);
			}
			icon.setListener(new RetryCurrentAltListener(this));
			Engine.getInstance().pause();
			this.sendCode(207);
		}
	}

	/**
	 * ログインカレンダーイベント用ご褒美
	 */
	protected void openBonusWindow() {
		if (this.isSceneNew() == true) {
			LoginBonusDialog hader = LoginBonusDialog.getInstance();
			Bundle data = hader.getArgs();
			// This assumes the calendar response holds at least one match.
			CalendarEntry target = calendarData.matches[0];
			hader.setTitleId(R.string.text_windowname_30);

			// Type 16 selects the text_window_175 message, and every other type gets
			// text_window_67.
			if (target.type == 16) {
				hader.setMessageId(R.string.text_window_175);
			} else {
				hader.setMessageId(R.string.text_window_67);
			}
			hader.setCancelable(true);

			// Coins take priority over gems. When both are zero, no bonus keys are written.
			if (target.money > 0) {
				data.putInt("bonus_type", 0);
				data.putInt("bonus_count", target.money);
			}

			else if (target.coin > 0) {
				data.putInt("bonus_type", 1);
				data.putInt("bonus_count", target.coin);
			}

			hader.setListener(new ResetAndCloseListener(this));
			Engine.getInstance().pause();
			this.sendCode(96);
		}
	}

	/**
	 * ログインご褒美リスト取得
	 */
	protected void requestRewardList() {
		if (this.isSceneNew() == true) {
			this.setPendingTarget(this.getPreviousSceneId());
			Bundle data = new Bundle();
			data.putString("user_id", PreferenceHelper.getString2(
					getContext(), "user_id", ""));
			data.putString("session_id",
					PreferenceHelper.getString2(getContext(),
							"session_id", ""));
			data.putString("session_key",
					PreferenceHelper.getString2(getContext(),
							"session_key", ""));

			this.sendBundle(2030, data);
		}

		else {
			Message msg = null;
			while ((msg = this.peekMessage()) != null) {
				msg = this.pollMessage();
				Bundle data = msg.getData();

				switch (msg.what) {
				case 1001:
					this.setNextScene(357);
					this.setExtra1(-3);
					break;
				case 1000: {
					boolean success = data
							.getBoolean("result");
					String errorType = data
							.getString("error");
					String responce = data
							.getString("data");

					if (success == true) {
						cropData = ResponseParser.parseTotalLoginBonus(responce);

						if (cropData != null) {
							this.setNextScene(356);
						} else {
							this.setNextScene(357);
							this.setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(responce);
						this.setNextScene(357);
						this.setExtra1(resolveName(errorType));
					}

					break;
				}
				}
			}
		}
	}

	/**
	 * ログインご褒美リスト適用
	 */
	protected void applyRewardList() {
		Catalog result = this.cropData;
		DataCollections gameData = GameData.getGameState();
		GameData.applyServerSave(result);

		for (int i = 0; i < result.goods.length; i++) {
			GameData.handleFg(result.goods[i]);
		}

		for (int i = 0; i < result.resources.length; i++) {
			GameData.applyField(result.resources[i]);
		}

		gameData.hasDirty = false;
		this.setNextScene(358);
	}

	/**
	 * ログインご褒美リスト終了
	 */
	protected void dismissRewardList() {
		if (this.isSceneNew() == true) {
			DataCollections gameData = GameData.getGameState();
			gameData.hasDirty = false;
			this.createDefaultErrorDialog3(this.getExtra1(), this.getPendingTarget(), null);
		}
	}

	/**
	 * ログインご褒美リストイベントウィンドゥ開く
	 */
	protected void openRewardWindow() {
		if (this.isSceneNew() == true) {
			BonusDialog hader = BonusDialog.getInstance();
			Bundle data = hader.getArgs();
			// This assumes the catalog holds at least one good. Its type is formatted into both
			// the title and the message strings.
			Requirement target = cropData.goods[0];
			String title = String.format(this.getContext().getString(
					R.string.text_windowname_31), target.type);
			hader.setTitle(title);
			String message = String.format(this.getContext().getString(
					R.string.text_window_68), target.type);
			hader.setMessage(message);
			hader.setCancelable(true);

			if (target.count > 0) {
				data.putInt("bonus_type", 0);
				// bonus_count is a long here, while openBonusWindow stores it as an int. The
				// reader must use getLong, because a Bundle type mismatch returns the default
				// value.
				data.putLong("bonus_count", target.count);
			}

			else if (target.level > 0) {
				data.putInt("bonus_type", 1);
				data.putLong("bonus_count", target.level);
			}

			hader.setListener(new CloseAnyListener(this));
			Engine.getInstance().pause();
			this.sendCode(98);
		}
	}

	/**
	 * スタンプカード取得
	 */
	protected void requestStampCard() {
		if (this.isSceneNew() == true) {
			Bundle data = new Bundle();
			data.putString("user_id", PreferenceHelper.getString2(
					getContext(), "user_id", ""));
			data.putString("session_id",
					PreferenceHelper.getString2(getContext(),
							"session_id", ""));
			data.putString("session_key",
					PreferenceHelper.getString2(getContext(),
							"session_key", ""));

			this.sendBundle(2140, data);
		}

		else {
			Message msg = null;
			while ((msg = this.peekMessage()) != null) {
				msg = this.pollMessage();
				Bundle data = msg.getData();

				switch (msg.what) {
				case 1001:
					this.setNextScene(361);
					this.setExtra1(-3);
					break;
				case 1000: {
					boolean success = data
							.getBoolean("result");
					String errorType = data
							.getString("error");
					String responce = data
							.getString("data");

					if (success == true) {
						questSetting = ResponseParser.parseLoginStamp(responce);
						if (questSetting != null) {
							this.setNextScene(360);
						} else {
							this.setNextScene(361);
							this.setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(responce);
						this.setNextScene(361);
						this.setExtra1(resolveName(errorType));
					}

					break;
				}
				}
			}
		}
	}

	/**
	 * スタンプカード適用
	 */
	protected void applyStampCard() {
		Tournament result = this.questSetting;
		DataCollections gameData = GameData.getGameState();
		GameData.applyServerSave(result);
		// The round is stored in quantity, which openStampDetailWindow sends as stamp_no. This
		// overwrites any item count kept in the same field for updateMapState.
		this.quantity = result.round;
		GameData.clearStageList();

		for (int i = 0; i < result.matches.length; i++) {
			GameData.applyCharacter(result.matches[i]);
		}

		for (int i = 0; i < result.prizes.length; i++) {
			GameData.handleFw(result.prizes[i]);
		}

		for (int i = 0; i < result.resources.length; i++) {
			GameData.applyField(result.resources[i]);
		}

		gameData.hasUpdates = false;
		this.setNextScene(362);
	}

	/**
	 * スタンプカード終了
	 */
	protected void dismissStampCard() {
		if (this.isSceneNew() == true) {
			DataCollections gameData = GameData.getGameState();
			gameData.hasUpdates = false;
			this.createDefaultErrorDialog3(this.getExtra1(), this.getPendingTarget(), null);
		}
	}

	/**
	 * スタンプカードイベントウィンドゥ開く
	 */
	protected void openStampDetailWindow() {
		if (this.isSceneNew() == true) {
			LoginStampDialog hader = LoginStampDialog.getInstance();
			Bundle data = hader.getArgs();
			data.putInt("stamp_no", quantity);
			hader.setListener(new PresentListener(this));
			Engine.getInstance().pause();
			this.sendCode(233);
		}
	}

	/**
	 * スタンプカード報酬ウィンドゥ開く
	 */
	protected void openStampRewardWindow() {
		if (this.isSceneNew() == true) {
			final Tournament result = this.questSetting;
			RewardDialog2 icon = RewardDialog2.getInstance();
			icon.setTitleId(R.string.text_windowname_30);
			icon.setMessageId(R.string.text_window_288);
			if (result.prizes.length > 0) {
				icon.setReward(result.prizes[0]);
			}
			icon.setListener(new RetryDialogOption(this));
			Engine.getInstance().pause();
			this.sendCode(207);
		}
	}

	/**
	 * Captures the field node into the image cache across several frames, then hands the bitmap to
	 * the activity and moves to scene 365.
	 */
	protected void updateImageCache() {
		if (this.isSceneNew() == true) {
			// The collector runs before the capture is requested. The capture finishes on a later
			// frame, which is checked through isReady.
			System.gc();
			this.imageCache.capture(this.mapView.getFieldNode(), 4);
		}

		else if (this.imageCache.isReady() == true) {
			// The bitmap is taken before the cache is released, then the collector runs again to
			// free the capture buffers.
			this.setActivityBitmap(this.imageCache.takeBitmap());
			this.imageCache.release();
			System.gc();
			this.setNextScene(365);
		}
	}

	protected void openInfoWindow() {
		if (this.isSceneNew() == true) {
			ScreenshotDialog icon = ScreenshotDialog.getInstance();
			icon.setListener(new MemoryCleanDialogOption(this));
			Engine.getInstance().pause();
			this.sendCode(102);
		}
	}

	/**
	 * スクリーンショット保存
	 */
	protected void saveScreenShot() {
		if (this.isSceneNew() == true) {
			this.setPendingTarget(this.getPreviousSceneId());
			// The file name is "img" followed by the current timestamp and ".png", placed under
			// the app directory.
			String fileName = AppConstants.appDirectory
					+ String.format("img%s.png", Utility.currentTimestamp());
			Bitmap.CompressFormat format = AppConstants.imageFormat;
			Bitmap image = this.getActivityBitmap();
			boolean success = Utility.saveBitmap2(fileName, image, format, 100);

			if (success == true) {
				this.recycleActivityBitmap();
				System.gc();
				// This broadcast asks the media scanner to rescan external storage, so the saved
				// image shows up in gallery apps.
				MainActivity.getInstance().sendBroadcast(
						new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
								+ Environment.getExternalStorageDirectory())));
				this.setNextScene(367);
			}

			else {
				DebugLog.error("GameScene", "ScreenShot Save Error!");
				this.setNextScene(368);
			}
		}
	}

	/**
	 * アップデートウィンドゥ開く
	 */
	protected void openUpdateWindow() {
		if (this.isSceneNew() == true) {
			FriendDialog icon = FriendDialog.getInstance();
			Bundle data = icon.getArgs();
			this.setPendingTarget(this.getCurrentSceneId());
			// The update flag is delivered once and then cleared, so a later open sends false
			// unless the flag is set again.
			data.putBoolean("update", this.updateFlag);
			this.updateFlag = false;
			icon.setListener(new MainMenuOption(this));
			Engine.getInstance().pause();
			this.sendCode(108);
		}
	}

	/**
	 * 商品リスト取得
	 */
	protected void requestPageList() {
		if (this.isSceneNew() == true) {
			FriendDialog icon = FriendDialog.getInstance();
			Bundle args = icon.getArgs();
			// Paging values come from the FriendDialog args, and a missing key reads as 0.
			int offset = args.getInt("get_offset");
			int num = args.getInt("get_num");

			Bundle data = new Bundle();
			data.putString("user_id", PreferenceHelper.getString2(
					getContext(), "user_id", ""));
			data.putString("session_id",
					PreferenceHelper.getString2(getContext(),
							"session_id", ""));
			data.putString("session_key",
					PreferenceHelper.getString2(getContext(),
							"session_key", ""));
			data.putInt("offset", offset);
			data.putInt("row_count", num);

			this.sendBundle(2062, data);
		}

		else {
			Message msg = null;
			while ((msg = this.peekMessage()) != null) {
				msg = this.pollMessage();
				Bundle data = msg.getData();

				switch (msg.what) {
				case 1001:
					this.setNextScene(422);
					this.setExtra1(-3);
					break;
				case 1000: {
					boolean success = data
							.getBoolean("result");
					String errorType = data
							.getString("error");
					String responce = data
							.getString("data");

					if (success == true) {
						avData = ResponseParser.parseFriendMaxRow(responce);

						if (avData != null) {
							this.setNextScene(421);
						} else {
							this.setNextScene(422);
							this.setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(responce);
						this.setNextScene(422);
						this.setExtra1(resolveName(errorType));
					}

					break;
				}
				}
			}
		}
	}

	/**
	 * 商品リスト適用
	 */
	protected void applyPageList() {
		Purchase result = this.avData;
		GameData.applyServerSave(result);
		GameData2.clearItems();

		for (int i = 0; i < result.goods.length; i++) {
			GameData2.upsertItem(result.goods[i]);
		}

		GameData2.setCoins(result.price);
		// The parsed purchase is dropped once applied. The flow returns straight to the pending
		// target, which openUpdateWindow set to its own scene.
		this.avData = null;
		this.sendCode(110);
		this.setNextScene(this.getPendingTarget());
	}

	/**
	 * 商品リスト終了
	 */
	protected void dismissPageList() {
		if (this.isSceneNew() == true) {
			// A failed list load clears the items, so no stale goods remain.
			GameData2.clearItems();
			this.createDefaultErrorDialog3(this.getExtra1(), this.getPendingTarget(), null);
		}
	}

	/**
	 * Runs every frame. On the first frame it copies this scene's fields into the shared
	 * FriendPresentModule, and on every frame it advances the module by one update with a zero
	 * time step. A nonzero last action ends the step: -2 goes to scene 271, -1 to scene 692, and
	 * any other value to scene 419.
	 */
	protected void updateMapState() {
		FriendPresentModule module = FriendPresentModule.getInstance();

		if (this.isSceneNew() == true) {
			// イベント発生時の状態設定
			FriendEntry user = GameData2.findItemByName(friendId);
			module.bindScene(this);
			module.targetUserId = user.name;
			module.friendName = user.label;
			module.flag = user.level;

			module.itemNum = quantity;
			module.itemId = itemId;
			module.message = message;
			module.eventId = eventId;
			module.reportId = itemId2;
			module.step = 0;
		}

		module.a(0.0f);

		if (module.getLastAction() != 0) {
			switch (module.getLastAction()) {
			case -2:
				this.setNextScene(271);
				break;
			case -1:
				this.setNextScene(692);
				break;
			default:
				this.setNextScene(419);
				break;
			}

			// The module's values are copied back before the reset, so the following scenes see
			// any edits the module made. Note that level receives the module's flag, not a level
			// value.
			friendId = module.targetUserId;
			friendName = module.friendName;
			level = module.flag;

			quantity = module.itemNum;
			itemId = module.itemId;
			message = module.message;
			eventId = module.eventId;
			itemId2 = module.reportId;
			// The reset comes after the copy-back, so the next first frame starts from a cleared
			// module.
			module.reset();
		}
	}

	/**
	 * マッププロンプト終了
	 */
	protected void dismissPrompt() {
		if (this.isSceneNew() == true) {
			this.createDefaultErrorDialog3(this.getExtra1(), 6, null);
		}
	}

	/**
	 * マップ適用ウィンドゥ開く
	 */
	protected void openMapConfirmWindow() {
		if (this.isSceneNew() == true) {
			MessageDialog icon = MessageDialog.getInstance();
			// The same precondition applies: friendId must match an entry, or the name lookup
			// throws.
			FriendEntry user = GameData2.findItemByName(friendId);
			icon.setTitleId(R.string.text_windowname_01);
			String message = this.getContext().getString(
					R.string.text_window_109, user.label);
			icon.setMessage(message);
			icon.setButtons(2);
			icon.setCancelable(true);
			icon.setListener(new CancelPromptOption(this));
			Engine.getInstance().pause();
			this.sendCode(3);
		}
	}
	/**
	 * Scene steps for the friend, search and quest flows. Most loaders run in two phases. On the first
	 * frame of a scene (isSceneNew) they send a request. On later frames they drain reply messages and
	 * choose the next scene. The fields carry a parsed reply from a loader to the apply step of the
	 * following scene.
	 */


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
        GameData.applyServerSave(this.afData);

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
        GameData.applyServerSave(this.friendState);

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
        GameData.applyServerSave(this.inviteState);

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
                    targets.add(entry.name);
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
            Engine.getInstance().pause();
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
                            this.bonusData2 = ResponseParser.parseFriendPresent(response);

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
        GameData.applyServerSave(data);

        // Templates are cleared first, so the list holds only this reply's images and nothing from
        // an earlier load.
        GameData2.clearTemplates();

        for (int i = 0; i < data.images.length; i++) {
            GameData2.updateItem(data.images[i]);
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
            Engine.getInstance().pause();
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
            Engine.getInstance().pause();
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
        GameData.applyServerSave(data);

        GameData2.clearTemplates();

        for (int i = 0; i < data.resources.length; i++) {
            GameData2.updateItem(data.resources[i]);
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
        // areaSyncBData must be non-null. The sync itself is applied first, then each area, then each
        // quest.
        AreaSyncB data = this.areaSyncBData;

        // データ反映
        GameData.applyServerSave(data);

        // 施設情報反映
        for (int i = 0; i < data.areas.length; i++) {
            GameData.applyWork(data.areas[ i ]);
        }

        // queest情報反映
        for (int i = 0; i < data.quests.length; i++) {
            GameData.applyItem(data.quests[ i ]);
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
        GameData.applyServerSave(data);

        // 施設情報反映
        for (int i = 0; i < data.areas.length; i++) {
            GameData.applyWork(data.areas[ i ]);
        }

        // queest情報反映
        for (int i = 0; i < data.quests.length; i++) {
            GameData.applyItem(data.quests[ i ]);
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
        GameData.applyServerSave(data);

        // 施設情報反映
        for (int i = 0; i < data.areas.length; i++) {
            GameData.applyWork(data.areas[ i ]);
        }

        // queest情報反映
        for (int i = 0; i < data.quests.length; i++) {
            GameData.applyItem(data.quests[ i ]);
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
        GameData.applyServerSave(data);

        // キャラクター情報反映
        for (int i = 0; i < data.crops3.length; i++) {
            GameData.applyWork(data.crops3[ i ]);
        }

        // クエスト情報反映
        for (int i = 0; i < data.quests.length; i++) {
            GameData.applyItem(data.quests[ i ]);
        }

        // ユーザーアイテム情報反映
        for (int i = 0; i < data.items.length; i++) {
            GameData.handleFp(data.items[ i ]);
            // The map is moved once per item, right after that item is applied to game data.
            mapView.showObtainEffect(data.items[ i ], true);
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
                            this.branchData = ResponseParser.parseTutorialBuildingConsumeB(response);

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
        GameData.applyServerSave(data);

        // キャラクター情報反映
        for (int i = 0; i < data.crops5.length; i++) {
            GameData.applyWork(data.crops5[ i ]);
        }

        // クエスト情報反映
        for (int i = 0; i < data.quests.length; i++) {
            GameData.applyItem(data.quests[ i ]);
        }

        // ユーザーアイテム情報反映
        for (int i = 0; i < data.items.length; i++) {
            GameData.handleFp(data.items[ i ]);
            mapView.showObtainEffect(data.items[ i ], true);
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
	/**
	 * Scene steps for quests, sharing, rankings, events and lists. Each step runs only when
	 * isSceneNew() is true, except that the request methods use the false case to read replies and the
	 * apply and open methods run unconditionally.
	 */


    protected void loadQuestResult() {
        ItemAreaSync sync = this.goldPanel;
        // The sync header is applied before its areas, quests and items.
        GameData.applyServerSave(sync);
        int i;
        for(i = 0; i < sync.areas.length; ++i) {
            GameData.applyWork(sync.areas[i]);
        }

        for(i = 0; i < sync.quests.length; ++i) {
            GameData.applyItem(sync.quests[i]);
        }

        for(i = 0; i < sync.items.length; ++i) {
            GameData.handleFp(sync.items[i]);
        }

        // selectedIndex must name an existing building; a null result throws on the next line.
        // Every array in the sync must be non-null, and an empty one skips its loop.
        BuildingInstance building = GameData.findItemById(this.selectedIndex);
        this.mapView.drawBuildingDefault(building.layer, 0, building);
        this.setNextScene(0x6);
    }

    protected void requestQuestEnd() {
        if(this.isSceneNew()) {
            this.createDefaultErrorDialog3(-2, 0x2B4, null);
        }
    }

    protected void requestUserQuest() {
        // When isSceneNew() is false this drains queued replies; when it is true it sends the
        // request below. Every reply sets the next scene, so if several are queued the last one
        // decides.
        if(!this.isSceneNew()) {
            // Handle the responses queued for the request
            while(true) {
                if(this.peekMessage() == null) {
                    break;
                }

                Message message = this.pollMessage();
                Bundle data = message.getData();
                // 1000 carries a result flag and a JSON body; 1001 is a failed request. Any other
                // message code is polled and dropped. In the quest, map and item handlers every
                // failure stores -2 as the error code.
                switch(message.what) {
                    // A false result keeps the parsed error for the error scene; a true result
                    // that parses to null also goes to the error scene.
                    case 1000: {
                        boolean result = data.getBoolean("result");
                        String json = data.getString("data");
                        if (!result) {
                            this.errorInfo = ResponseParser.parseErrorData(json);
                            this.setNextScene(0x19F);
                            this.setExtra1(-2);
                            continue;
                        }
                        this.gwData = ResponseParser.parseTutorialQuestOnly(json);
                        if (this.gwData != null) {
                            this.setNextScene(0x19E);
                            continue;
                        }
                        this.setNextScene(0x19F);
                        this.setExtra1(-2);
                        continue;
                    }
                    case 1001: {
                        this.setNextScene(0x19F);
                        this.setExtra1(-2);
                        continue;
                    }
                }

            }

            return;
        }

        Bundle request = new Bundle();
        // A credential missing from the preferences is sent as an empty string rather than being
        // left out.
        request.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
        request.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
        request.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
        request.putInt("quest_id", this.questId);
        this.sendBundle(2046, request);
    }

    protected void loadMapData() {
        CounterSyncB sync = this.gwData;
        GameData.applyServerSave(sync);
        int i;
        // counters must be non-null; an empty array applies only the sync header.
        for(i = 0; i < sync.counters.length; ++i) {
            GameData.applyWork(sync.counters[i]);
        }

        this.setNextScene(0x6);
    }

    protected void requestMapEnd() {
        if(this.isSceneNew()) {
            this.createDefaultErrorDialog3(-2, 0x2B4, null);
        }
    }

    protected void requestMapDetail() {
        if(!this.isSceneNew()) {
            while(true) {
                if(this.peekMessage() == null) {
                    break;
                }

                Message message = this.pollMessage();
                Bundle data = message.getData();
                switch(message.what) {
                    case 1000: {
                        boolean result = data.getBoolean("result");
                        String json = data.getString("data");
                        if (!result) {
                            this.errorInfo = ResponseParser.parseErrorData(json);
                            this.setNextScene(418);
                            this.setExtra1(-2);
                            continue;
                        }
                        this.gyData = ResponseParser.parseTutorialBuildingOnly(json);
                        if (this.gyData != null) {
                            this.setNextScene(417);
                            continue;
                        }
                        this.setNextScene(418);
                        this.setExtra1(-2);
                        continue;
                    }
                    case 1001: {
                        this.setNextScene(418);
                        this.setExtra1(-2);
                        continue;
                    }
                }

            }

            return;
        }

        // Reads the first displayed building unchecked, so at least one building must be on the
        // map when this runs; an empty array throws ArrayIndexOutOfBoundsException here.
        BuildingInstance[] buildings = this.mapView.getDisplayedBuildings();
        Bundle request = new Bundle();
        request.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
        request.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
        request.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
        request.putInt("quest_id", this.questId);
        request.putInt("map_id", GameData.getCurrentSlot());
        request.putInt("pos_x", buildings[0].x);
        request.putInt("pos_y", buildings[0].y);
        request.putInt("index", buildings[0].id);
        this.sendBundle(2047, request);
    }

    protected void loadItemData() {
        LevelAreaSync sync = this.gyData;
        GameData.applyServerSave(sync);
        int i;
        for(i = 0; i < sync.areas.length; ++i) {
            GameData.applyWork(sync.areas[i]);
        }

        for(i = 0; i < sync.quests.length; ++i) {
            GameData.applyItem(sync.quests[i]);
        }

        // The map is redrawn only after all areas and quests are applied, so it shows the new
        // state.
        this.mapView.redrawBuilding2();
        this.setNextScene(0x6);
    }

    protected void requestItemEnd() {
        if(this.isSceneNew()) {
            this.createDefaultErrorDialog3(-2, 0x2B4, null);
        }
    }

    @Override
    public String textForWindow(int index) {
        return super.textForWindow(index);
    }

    protected void shareMail() {
        // With skipShare set, nothing is posted and the flow jumps straight to the scene that
        // would follow the post.
        if(FeatureFlags.isEnabled(FeatureFlags.skipShare)) {
            this.setNextScene(0x1D9);
        }
        else if(this.isSceneNew()) {
            TownObject town = GameData.getUserInfo();
            String subject = this.getContext().getString(R.string.text_mail_11_title);
            String text = this.getContext().getString(R.string.text_mail_11, new Object[]{town.name, "http://app.example/"});
            String body;
            // With testPost set, the real text is replaced by a timestamped test line, for example
            // "テスト投稿E - 2000/01/31 09:05:00" from the play time.
            if(FeatureFlags.isEnabled(FeatureFlags.testPost)) {
                body = "テスト投稿E - " + Utility.formatUnixTime(GameData.getPlayTime(), "yyyy/MM/dd HH:mm:ss");
            }
            else {
                body = text;
            }
            Bundle request = new Bundle();
            request.putString("url", "");
            request.putString("subject", subject);
            request.putString("body", body);
            MainActivity activity = MainActivity.getInstance();
            // The current screen and screen 6 are recorded before the hand-off, so the activity
            // knows where to return once the mail request completes.
            activity.saveResumeScene(activity.getCurrentSceneId(), 6);
            this.sendBundle(3010, request);
        }
    }

    protected void showMailCompleted() {
        this.setNextScene(0x1A3);
    }

    protected void retryShareMail() {
        if(this.isSceneNew()) {
            this.createDefaultErrorDialog3(this.getExtra1(), this.getPendingTarget(), null);
        }
    }

    protected void showAdPrompt() {
        if(this.isSceneNew()) {
            // An existing session skips the login step. Otherwise the callback is registered
            // before the login code is sent, so it is in place when login finishes.
            if(Session.isLoggedIn()) {
                this.setNextScene(0x1DB);
            }
            else {
                Session.setListener(new TownCardThree(this));
                this.sendCode(3014);
            }
        }
    }

    protected void shareGaibuMessage() {
        if(FeatureFlags.isEnabled(FeatureFlags.skipShare)) {
            this.setNextScene(0x1DD);
        }
        else if(this.isSceneNew()) {
            TownObject town = GameData.getUserInfo();
            String text = this.getContext().getString(R.string.text_gaibu_09, new Object[]{town.name, "http://app.example/"});
            String body;
            if(FeatureFlags.isEnabled(FeatureFlags.testPost)) {
                body = "テスト投稿E - " + Utility.formatUnixTime(GameData.getPlayTime(), "yyyy/MM/dd HH:mm:ss");
            }
            else {
                body = text;
            }
            Bundle request = new Bundle();
            request.putString("message", body);
            // The callback is set before sending, so the post result reaches this scene.
            Session.setListener(new TownCardFour(this));
            this.sendBundle(3015, request);
        }
    }

    protected void showNameDialog() {
        if(this.isSceneNew()) {
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_27);
            dialog.setMessageId(R.string.text_window_148);
            dialog.setButtons(1);
            dialog.setCancelable(true);
            dialog.setListener(new ExitDialogOption(this));
            // The engine is refreshed before code 3 is sent, so the dialog set up above is drawn.
            Engine.getInstance().pause();
            this.sendCode(3);
        }
    }

    protected void retryNameDialog() {
        if(this.isSceneNew()) {
            this.createDefaultErrorDialog3(this.getExtra1(), this.getPendingTarget(), null);
        }
    }

    protected void showPurchaseDialog2() {
        if(this.isSceneNew()) {
            // An authorized account goes straight to the post scene. Otherwise login is started
            // with a callback registered first.
            if(TwitterManager.isLoggedIn()) {
                this.setNextScene(0x1DF);
            }
            else {
                TwitterManager.setHandler(new OwnerRefA(this));
                this.sendCode(3011);
            }
        }
    }

    protected void shareGaibuPurchase() {
        if(FeatureFlags.isEnabled(FeatureFlags.skipShare)) {
            this.setNextScene(0x1E1);
        }
        else if(this.isSceneNew()) {
            TownObject town = GameData.getUserInfo();
            String text = this.getContext().getString(R.string.text_gaibu_08, new Object[]{town.name, "http://app.example/"});
            String body;
            if(FeatureFlags.isEnabled(FeatureFlags.testPost)) {
                body = "テスト投稿E - " + Utility.formatUnixTime(GameData.getPlayTime(), "yyyy/MM/dd HH:mm:ss");
            }
            else {
                body = text;
            }
            Bundle request = new Bundle();
            request.putString("message", body);
            TwitterManager.setHandler(new OwnerRefB(this));
            this.sendBundle(3012, request);
        }
    }

    protected void showRankingDialog() {
        if(this.isSceneNew()) {
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_27);
            dialog.setMessageId(R.string.text_window_149);
            dialog.setButtons(1);
            dialog.setCancelable(true);
            dialog.setListener(new ExitDialogOptionB(this));
            Engine.getInstance().pause();
            this.sendCode(3);
        }
    }

    protected void retryRanking() {
        if(this.isSceneNew()) {
            this.createDefaultErrorDialog3(this.getExtra1(), this.getPendingTarget(), null);
        }
    }

    protected void showAnswerDialog() {
        if(this.isSceneNew()) {
            LargeMessageDialog dialog = LargeMessageDialog.getInstance3();
            dialog.setTitleId(R.string.text_screenname_02);
            dialog.setMessage(TextureLoader.getString(this.getContext(), "text_answer_20"));
            dialog.setButtons(1);
            dialog.setCancelable(true);
            dialog.setListener(new ReturnToPreviousListener(this));
            Engine.getInstance().pause();
            this.sendCode(5);
        }
    }

    protected void openMainScreen() {
        MainActivity activity = MainActivity.getInstance();
        this.sendCode(109);
        activity.setVisitMode(true);
        activity.setVisitUserId(this.friendId);
        activity.setPendingScene(6);
    }

    protected void showRankingList() {
        if(this.isSceneNew()) {
            RankingDialog dialog = RankingDialog.getInstance();
            // The clicked target is kept as the pending target; the apply and retry steps for
            // ranking and event pages return there.
            this.setPendingTarget(this.getPreviousSceneId());
            dialog.setListener(new TabDialogOption(this));
            Engine.getInstance().pause();
            this.sendCode(120);
        }
    }

    protected void requestRankingPage() {
        if(!this.isSceneNew()) {
            while(true) {
                if(this.peekMessage() == null) {
                    return;
                }

                Message message = this.pollMessage();
                Bundle data = message.getData();
                switch(message.what) {
                    case 1000: {
                        boolean result = data.getBoolean("result");
                        String error = data.getString("error");
                        String json = data.getString("data");
                        if (!result) {
                            this.errorInfo = ResponseParser.parseErrorData(json);
                            this.setNextScene(0x1E7);
                            // Error code rule for the remaining handlers: a server error is parsed
                            // from the "error" string, a reply that fails to parse gives -1 and
                            // message 1001 gives -3.
                            this.setExtra1(this.resolveName(error));
                            continue;
                        }
                        this.bgData = ResponseParser.parseRankingData(json);
                        if (this.bgData != null) {
                            this.setNextScene(486);
                            continue;
                        }
                        this.setNextScene(0x1E7);
                        this.setExtra1(-1);
                        continue;
                    }
                    case 1001: {
                        this.setNextScene(0x1E7);
                        this.setExtra1(-3);
                        continue;
                    }
                }

            }
        }

        RankingDialog dialog = RankingDialog.getInstance();
        int tab = dialog.getArgs().getInt("tab");
        int spinner = dialog.getArgs().getInt("spinner");
        int offset = dialog.getArgs().getInt("get_offset");
        int count = dialog.getArgs().getInt("get_num");
        // The previous page is cleared before the request goes out, so stale rows are not shown
        // while the reply is pending.
        GameData2.reset();
        Bundle request = new Bundle();
        request.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
        request.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
        request.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
        // tab and spinner must be valid indexes into categories and platforms, or the lookup
        // throws.
        request.putString("ranking_category", RankingDialog.tabTypes[tab]);
        request.putString("platform", RankingDialog.platformTypes[spinner]);
        request.putInt("offset", offset);
        request.putInt("row_count", count);
        // Debug mode: fetch a single random ranking row instead of the selected page
        if(FeatureFlags.isEnabled(FeatureFlags.randomVisit)) {
            // Index 0 of categories is never picked: (int)(random * (length - 1)) + 1 falls in
            // 1..length-1. With 4 categories, random * 3 lies in [0, 3), truncates to 0..2 and
            // shifts to 1..3.
            request.putString("ranking_category", RankingDialog.tabTypes[(((int)(Math.random() * (((double)(RankingDialog.tabTypes.length - 1))))) + 1)]);
            request.putString("platform", RankingDialog.platformTypes[((int)(Math.random() * (((double)RankingDialog.platformTypes.length))))]);
            // Random offset in 0..99.
            request.putInt("offset", ((int)(Math.random() * 100)));
            // A single row makes applyRankingPage read taskEntries[0] as the user to visit. A
            // reply with no task entries would then throw there.
            request.putInt("row_count", 1);
            DebugLog.info("Debug", String.format("Next: category=%s, platform=%s, offset=%d", request.getString("ranking_category"), request.getString("platform"), request.getInt("offset")));
        }

        this.sendBundle(2060, request);
    }

    protected void applyRankingPage() {
        ProfileSync sync = this.bgData;
        GameData.applyServerSave(sync);
        GameData2.reset();
        GameData2.setCounter(sync.userId);
        GameData2.setLimit(sync.gems);
        int i;
        for(i = 0; i < sync.quests.length; ++i) {
            GameData2.upsertTask(sync.quests[i]);
        }

        for(i = 0; i < sync.rewards.length; ++i) {
            GameData2.addMessage(sync.rewards[i]);
        }

        // The parsed reply is dropped once applied, so the next reply has to set bgData again
        // before this can run.
        this.bgData = null;
        if(FeatureFlags.isEnabled(FeatureFlags.randomVisit)) {
            // In random-visit mode the first returned row picks the user that returnToMain then
            // opens in visit mode.
            this.friendId = sync.quests[0].name;
            this.setNextScene(0x1EB);
        }
        else {
            // Code 122 is sent before leaving to the pending target, on success and on error
            // alike.
            this.sendCode(122);
            this.setNextScene(this.getPendingTarget());
        }
    }

    protected void retryRankingPage() {
        if(this.isSceneNew()) {
            GameData2.reset();
            // In random-visit mode errors return to scene 6 without an error dialog, so the visit
            // loop keeps going.
            if(FeatureFlags.isEnabled(FeatureFlags.randomVisit)) {
                this.setNextScene(0x6);
            }
            else {
                this.sendCode(122);
                this.createDefaultErrorDialog3(this.getExtra1(), this.getPendingTarget(), null);
            }
        }
    }

    protected void requestEventList() {
        if(!this.isSceneNew()) {
            while(true) {
                if(this.peekMessage() == null) {
                    return;
                }

                Message message = this.pollMessage();
                Bundle data = message.getData();
                switch(message.what) {
                    case 1000: {
                        boolean result = data.getBoolean("result");
                        String error = data.getString("error");
                        String json = data.getString("data");
                        if (!result) {
                            this.errorInfo = ResponseParser.parseErrorData(json);
                            this.setNextScene(0x1EA);
                            this.setExtra1(this.resolveName(error));
                            continue;
                        }
                        this.atData = ResponseParser.parseRankingEvent(json);
                        if (this.atData != null) {
                            this.setNextScene(489);
                            continue;
                        }
                        this.setNextScene(0x1EA);
                        this.setExtra1(-1);
                        continue;
                    }
                    case 1001: {
                        this.setNextScene(0x1EA);
                        this.setExtra1(-3);
                        continue;
                    }
                }

            }
        }

        RankingDialog dialog = RankingDialog.getInstance();
        int spinner = dialog.getArgs().getInt("spinner");
        int offset = dialog.getArgs().getInt("get_offset");
        int count = dialog.getArgs().getInt("get_num");
        // The event id is read before GameData2.reset() because the reset drops the partner list
        // it comes from. If no partner sits at the spinner position, event_id is sent as null.
        EventInfo event = GameData2.getPartnerAt(spinner);
        String selectedEventId = null;
        if(event != null) {
            selectedEventId = event.key;
        }

        GameData2.reset();
        Bundle request = new Bundle();
        request.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
        request.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
        request.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
        request.putString("event_id", selectedEventId);
        request.putInt("offset", offset);
        request.putInt("row_count", count);
        this.sendBundle(2061, request);
    }

    protected void applyEventList() {
        PlayerSync sync = this.atData;
        GameData.applyServerSave(sync);
        // The current list is replaced, not merged: reset, then counter and limit, then the
        // entries.
        GameData2.reset();
        GameData2.setCounter(sync.userId);
        GameData2.setLimit(sync.gems);
        int i;
        for(i = 0; i < sync.quests.length; ++i) {
            GameData2.upsertTask(sync.quests[i]);
        }

        for(i = 0; i < sync.rewards.length; ++i) {
            GameData2.addMessage(sync.rewards[i]);
        }

        GameData2.clearPartners();
        for(i = 0; i < sync.events.length; ++i) {
            GameData2.addPartner(sync.events[i]);
        }

        // The parsed reply is dropped after use, like bgData in applyRankingPage.
        this.atData = null;
        this.sendCode(122);
        this.setNextScene(this.getPendingTarget());
    }

    protected void retryEventList() {
        if(this.isSceneNew()) {
            GameData2.reset();
            this.sendCode(122);
            this.createDefaultErrorDialog3(this.getExtra1(), this.getPendingTarget(), null);
        }
    }

    protected void returnToMain() {
        MainActivity activity = MainActivity.getInstance();
        GameData2.reset();
        if(FeatureFlags.isEnabled(FeatureFlags.randomVisit)) {
            // Pre-increment, so the first visit logs a count of 1.
            DebugLog.info("Debug", String.format("VisitCount: %d", ++FeatureFlags.visitCount));
        }

        // Visit mode and the visited user id are set before the screen change, so screen 6 opens
        // as a visit to friendId.
        activity.setVisitMode(true);
        activity.setVisitUserId(this.friendId);
        activity.setPendingScene(6);
    }

    protected void handleSelectedMenu() {
        NamedRecord record = GameData.getCurrentActivity();
        // Record type 1, 4 or 5 picks an event-specific scene; any other type and a missing record
        // fall back to scene 6.
        if(record != null) {
            this.eventId = record.name;
            switch(record.count) {
                case 1: {
                    this.setNextScene(0x214);
                    break;
                }
                case 4: {
                    this.setNextScene(0x25D);
                    break;
                }
                case 5: {
                    this.setNextScene(0x2A2);
                    break;
                }
                default: {
                    this.setNextScene(0x6);
                    break;
                }
            }
        }
        else {
            // Cleared so a later step cannot reuse the event id of an earlier record.
            this.eventId = null;
            this.setNextScene(0x6);
        }
    }

    protected void requestProfile() {
        if(!this.isSceneNew()) {
            while(true) {
                if(this.peekMessage() == null) {
                    return;
                }

                Message message = this.pollMessage();
                Bundle data = message.getData();
                switch(message.what) {
                    case 1000: {
                        boolean result = data.getBoolean("result");
                        String error = data.getString("error");
                        String json = data.getString("data");
                        if (!result) {
                            this.errorInfo = ResponseParser.parseErrorData(json);
                            this.setNextScene(0x216);
                            this.setExtra1(this.resolveName(error));
                            continue;
                        }
                        this.asData = ResponseParser.parseEventQuest(json);
                        if (this.asData != null) {
                            this.setNextScene(533);
                            continue;
                        }
                        this.setNextScene(0x216);
                        this.setExtra1(-1);
                        continue;
                    }
                    case 1001: {
                        this.setNextScene(0x216);
                        this.setExtra1(-3);
                        continue;
                    }
                }

            }
        }

        Bundle request = new Bundle();
        request.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
        request.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
        request.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
        this.sendBundle(2077, request);
    }

    protected void applyProfile() {
        MailList list = this.asData;
        GameData.applyServerSave(list);
        // Tags are cleared before the mails are applied, so only tags from this reply remain.
        GameData.clearTags();
        int i;
        for(i = 0; i < list.mails.length; ++i) {
            GameData.applyTag(list.mails[i]);
        }

        this.setNextScene(535);
    }

    protected void retryProfile() {
        if(this.isSceneNew()) {
            // After the error dialog this always returns to scene 6, not to the pending target.
            this.createDefaultErrorDialog3(this.getExtra1(), 6, null);
        }
    }

    protected void showSelectDialog() {
        if(this.isSceneNew()) {
            QuestListDialog dialog = QuestListDialog.getInstance();
            // The event id is cleared before the dialog opens, so a choice made in it starts
            // without a previous id.
            this.eventId = null;
            dialog.setListener(new SelectSaveOption(this));
            Engine.getInstance().pause();
            this.sendCode(139);
        }
    }

    protected void requestPagedList() {
        if(!this.isSceneNew()) {
            while(true) {
                if(this.peekMessage() == null) {
                    return;
                }

                Message message = this.pollMessage();
                Bundle data = message.getData();
                switch(message.what) {
                    case 1000: {
                        boolean result = data.getBoolean("result");
                        String error = data.getString("error");
                        String json = data.getString("data");
                        if (!result) {
                            this.errorInfo = ResponseParser.parseErrorData(json);
                            this.setNextScene(0x1BF);
                            this.setExtra1(this.resolveName(error));
                            continue;
                        }
                        this.awData = ResponseParser.parseFriendReport(json);
                        if (this.awData != null) {
                            this.setNextScene(446);
                            continue;
                        }
                        this.setNextScene(0x1BF);
                        this.setExtra1(-1);
                        continue;
                    }
                    case 1001: {
                        this.setNextScene(0x1BF);
                        this.setExtra1(-3);
                        continue;
                    }
                }

            }
        }

        FriendDialog dialog = FriendDialog.getInstance();
        // Paging comes from the friend dialog's arguments; offset is the first row and get_num the
        // number of rows asked for.
        int offset = dialog.getArgs().getInt("get_offset");
        int count = dialog.getArgs().getInt("get_num");
        Bundle request = new Bundle();
        request.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
        request.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
        request.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
        request.putInt("offset", offset);
        request.putInt("row_count", count);
        this.sendBundle(2064, request);
    }


  /** 受信データの反映とページ位置の補正 */
  protected void handlePageReload() {
    Upgrade data = awData;
    // Slots are cleared before the response entries are added, so the list holds only what this
    // response returned.
    GameData2.clearSlots();
    for (int i = 0; i < data.requirements.length; i++) {
      GameData2.addSlotFrom(data.requirements[i]);
    }
    // The count stored here is the one applyDeleteReports later lowers by the number of deleted
    // entries.
    GameData2.setCoins(data.level);
    GameData2.setPoints(data.cost);
    GameData.applyServerSave(data);
    // 表示中のページにデータがもうなければ最終ページに戻して再読込
    Bundle args = FriendDialog.getInstance().getArgs();
    int getOffset = args.getInt("get_offset");
    int getNum = args.getInt("get_num");
    // The cast truncates data.level to an int.
    int slot = (int) data.level;
    int displayPage = getOffset / getNum;
    // Ceiling division with a floor of one page. For example, 20 entries at 10 per page give 2
    // pages. With 0 entries this still gives one page, so the page reset below lands on page 0
    // rather than -1. get_num must be nonzero, or the division throws.
    int totalPage = (slot + getNum - 1) / getNum;
    totalPage = Math.max(totalPage, 1);
    // If the page being shown is past the new last page, for example offset 20 with 20 entries at
    // 10 per page, the view moves to page 1 at offset 10. It then goes to scene 445 with "reload"
    // set instead of returning to the pending target.
    if (displayPage >= totalPage) {
      args.putInt("page_report", totalPage - 1);
      args.putInt("page_now", totalPage - 1);
      args.putInt("get_offset", (totalPage - 1) * getNum);
      args.putBoolean("reload", true);
      sendCode(110);
      setNextScene(445);
    } else {
      sendCode(110);
      setNextScene(getPendingTarget());
    }
  }

  /** エラーダイアログ表示 */
  protected void retryCurrent() {
    if (isSceneNew()) {
      // Slots are cleared before the error dialog, so the list is rebuilt on return.
      GameData2.clearSlots();
      // extra1 holds the error code set by the request step that led here.
      createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
    }
  }

  /** 選択された項目の種別に応じて遷移先を決める */
  protected void applyRecord() {
    // itemId2 must match an existing slot, or the field reads below throw on null.
    FriendMessage slot = GameData2.findSlotById(itemId2);
    // From here on itemId2 holds the slot's recordId, not the id it was looked up by. Later
    // lookups by itemId2 and the report requests use this value.
    itemId2 = slot.id;

    friendId = slot.label;
    friendName = slot.icon;
    level = slot.level;

    // quantity acts here as the chosen action, 24 or 25. Kinds 8 and 9 branch on locked. Kinds 4,
    // 5, 6, 10 and 11 lead anywhere only when unlocked with 24. Every other combination, including
    // unknown kinds, leaves no scene set.
    switch(slot.income) {
      case 1:
        if (quantity == 24) {
          setNextScene(483);
        } else if (quantity == 25) {
          setNextScene(454);
        }
        break;

      case 2:
        if (quantity == 24) {
          setNextScene(483);
        } else if (quantity == 25) {
          setNextScene(458);
        }
        break;

      case 3:
        if (quantity == 24) {
          setNextScene(483);
        } else if (quantity == 25) {
          setNextScene(452);
        }
        break;

      case 7:
        if (quantity == 24) {
          setNextScene(483);
        } else if (quantity == 25) {
          setNextScene(452);
        }
        break;

      case 8:
        if (!slot.scale)  {
          if (quantity == 24) {
            setNextScene(462);
          }
        } else {
          if (quantity == 24) {
            setNextScene(465);
          } else if (quantity == 25) {
            setNextScene(452);
          }
        }
        break;

      case 9:
        if (!slot.scale) {
          if (quantity == 24) {
            setNextScene(462);
          }
        } else {
          if (quantity == 24) {
            setNextScene(465);
          } else if (quantity == 25) {
            setNextScene(452);
          }
        }
        break;

      case 4:
        if (!slot.scale) {
          if (quantity == 24) {
            setNextScene(449);
          }
        }
        break;

      case 5:
        if (!slot.scale) {
          if (quantity == 24) {
            setNextScene(449);
          }
        }
        break;

      case 6:
        if (!slot.scale) {
          if (quantity == 24) {
            setNextScene(449);
          }
        }
        break;

      case 10:
        if (!slot.scale) {
          if (quantity == 24) {
            setNextScene(462);
          }
        }
        break;

      case 11:
        if (!slot.scale) {
          if (quantity == 24) {
            setNextScene(462);
          }
        }
        break;

      default:
        break;
    }
    // 遷移先が決まらなければ
    if (getNextSceneId() == 0) {
      sendCode(109);
      setNextScene(6);
    }
  }

  /** 招待報酬の要求と受信 */
  protected void sendBonusRequest() {
    if (isSceneNew()) {
      FriendMessage message = GameData2.findSlotById(itemId2);
      // Only kinds 4, 5 and 6 map to a bonus type. Any other kind sends an empty bonus_type.
      String function = "";
      if (message.income == 4) {
        function = "invite_bonus";
      }
      if (message.income == 5) {
        function = "invite_bonus_lv10";
      }
      if (message.income == 6) {
        function = "invite_bonus_ios";
      }
      Bundle args = new Bundle();
      args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
      args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
      args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
      args.putString("friend_id", friendId);
      args.putString("bonus_type", function);
      // No progress dialog is opened here, so the reply branches below never send code 2.
      sendBundle(2074, args);
    } else {
      // 受信データを操作
      while (peekMessage() != null) {
        Message recvData = pollMessage();
        Bundle args = recvData.getData();
        switch(recvData.what){
          // 受信
          case 1000:
            boolean resultFlag = args.getBoolean("result");
            String type = args.getString("error");
            String dataStr = args.getString("data");
            if (resultFlag) {
              ctData = ResponseParser.parseInviteReward(dataStr);
              if (ctData != null) {
                setNextScene(450);
              } else {
                // extra1 carries the error code to the error scene: -1 when a successful reply
                // could not be parsed, -3 on timeout, otherwise the code resolved from the error
                // name.
                setNextScene(451);
                setExtra1(-1);
              }
            } else {
              errorInfo = ResponseParser.parseErrorData(dataStr);
              setNextScene(451);
              setExtra1(resolveName(type));
            }
            break;
          // 通信タイムアップ
          case 1001:
            setNextScene(451);
            setExtra1(-3);
            break;
          default:
            break;
        }
      }
    }
  }

  /** 招待報酬ダイアログ表示 */
  protected void showInvitePrompt() {
    if (isSceneNew()) {
      Summary data = ctData;
      // Rewards are applied to GameData before the dialog is built, so they take effect whether or
      // not the dialog is later closed.
      GameData.applyServerSave(data);
      GameData.handleFb(data.stats);
      for (int i = 0; i < data.resources.length; i++) {
        GameData.applyField(data.resources[i]);
      }

      Context context = getContext();
      BonusDialog baseDialog = BonusDialog.getInstance();
      FriendMessage message = GameData2.findSlotById(itemId2);
      Balance skl = data.stats;
      // 報酬の種類でダイアログを選ぶ
      int target;
      // Priority is gems, then food, then gold, then wood. The first positive count wins. wood
      // uses >= 0, so a wood value of 0 still selects the building dialog.
      if (skl.gems > 0L) {
        baseDialog = BonusDialog.getInstance();
        target = 98;
      } else if (skl.food > 0L) {
        baseDialog = BonusDialog.getInstance();
        target = 98;
      } else if (skl.gold > 0L) {
        baseDialog = BonusDialog.getInstance();
        target = 98;
      } else if (skl.wood >= 0) {
        baseDialog = BonusBuildingDialog.getBuildingInstance();
        target = 100;
      } else {
        target = 98;
      }
      // Kind 6 gets its own title. Only kinds 4, 5 and 6 set a message, so other kinds show
      // whatever message the shared dialog already holds.
      if (message.income == 6) {
        // タイトルの設定
        baseDialog.setTitleId(R.string.text_windowname_64);
      } else {
        // タイトルの設定
        baseDialog.setTitleId(R.string.text_windowname_15);
      }

      //  メッセージラベルの操作
      if (message.income == 4) {
        baseDialog.setMessage(context.getString(R.string.text_window_117));
      } else if (message.income == 5) {
        baseDialog.setMessage(context.getString(R.string.text_window_194));
      } else if (message.income == 6) {
        baseDialog.setMessage(context.getString(R.string.text_window_247));
      }

      baseDialog.setCancelable(true);
      // This chain must test the same conditions in the same order as the one that chose the
      // dialog. The cast in the wood branch is valid only because that condition picked
      // BonusBuildingDialog.
      if (skl.gems > 0L) {
        baseDialog.setBonusType(0);
        baseDialog.setBonusCount(skl.gems);
      } else if (skl.food > 0L) {
        baseDialog.setBonusType(1);
        baseDialog.setBonusCount(skl.food);
      } else if (skl.gold > 0L) {
        baseDialog.setBonusType(2);
        baseDialog.setBonusCount(skl.gold);
      } else if (skl.wood >= 0) {
        ((BonusBuildingDialog) baseDialog).setBuildingId(skl.wood);
      }
      // リスナの設定
      baseDialog.setListener(new FlagRefreshOption(this));

      Engine engine = Engine.getInstance();
      engine.pause();
      sendCode(target);
    }
  }

  /** エラーダイアログ表示 */
  protected void retryInvite() {
    if (isSceneNew()) {
      createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
    }
  }

  /** メッセージ入力 */
  protected void syncFriendRecord() {
    MessageInputModule responderModule = MessageInputModule.getInstance();
    // Scene state is copied into the shared module only on the first frame. The module then runs
    // every frame until it reports a non-zero action.
    if (isSceneNew()) {
      responderModule.bindScene(this);
      responderModule.userId = friendId;
      responderModule.userName = friendName;
      responderModule.message = message;
      responderModule.retryCount = level;
      responderModule.lastError = eventId;
      responderModule.reportId = itemId2;
      responderModule.mode = 1;
    }
    responderModule.a(0.0f);

    if (responderModule.getLastAction() != 0 ) {
      switch( responderModule.getLastAction() ) {
        case -1:
          setNextScene(692);
          break;

        case 2:
          setNextScene(453);
          break;

        default:
          setNextScene(getPendingTarget());
          break;
      }
      // The copy-back mirrors the copy-in field for field (level to retryCount, eventId to
      // lastError, itemId2 to reportId). It must run before reset(), which starts the module fresh
      // on the next entry.
      friendId = responderModule.userId;
      friendName = responderModule.userName;
      level = responderModule.retryCount;
      message = responderModule.message;
      eventId = responderModule.lastError;
      itemId2 = responderModule.reportId;
      responderModule.reset();
    }
  }

  protected void confirmDeleteFriend() {
    if (isSceneNew()) {
      Context subContext = getContext();
      MessageDialog messageDialog = MessageDialog.getInstance();
      messageDialog.setTitleId(R.string.text_windowname_102);
      messageDialog.setMessage(subContext.getString(R.string.text_window_341, friendName));
      messageDialog.setButtons(1);
      messageDialog.setCancelable(true);
      messageDialog.setListener(new RefreshOption(this));
      Engine engine = Engine.getInstance();
      engine.pause();
      sendCode(3);
    }
  }

  protected void confirmBlockFriend() {
    if (isSceneNew()) {
      MessageDialog messageDialog = MessageDialog.getInstance();
      messageDialog.setTitleId(R.string.text_windowname_01);
      messageDialog.setMessage(getContext().getString(R.string.text_window_305, friendName));
      messageDialog.setButtons(2);
      messageDialog.setCancelable(true);
      messageDialog.setListener(new ConfirmOptionB(this));
      Engine engine = Engine.getInstance();
      engine.pause();
      sendCode(3);
    }
  }

  protected void requestFriendInfo() {
    if (isSceneNew()) {
      Bundle args = new Bundle();
      args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
      args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
      args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
      args.putString("friend_id", friendId);
      sendBundle(2068, args);
      ProgressDialogController pcDialog = ProgressDialogController.getInstance();
      pcDialog.setTitle((String) null);
      pcDialog.setMessageId(R.string.text_progress_wait);
      pcDialog.setCancelable(false);
      // Code 1 opens the progress dialog. Each reply and timeout branch below sends code 2 to
      // close it. Unknown messages leave it open.
      sendCode(1);
    } else { // 受信データを操作
      while (peekMessage() != null) {
        Message data = pollMessage();
        Bundle args = data.getData();
        switch(data.what){
          // 受信
          case 1000:
            boolean resultFlag = args.getBoolean("result");
            String type = args.getString("error");
            String resData = args.getString("data");
            if (resultFlag) {
              // The parsed result is kept for confirmAddFriend, which reads it on the next scene.
              confirmData = ResponseParser.parseFriendDeleteList(resData);
              if (confirmData != null) {
                setNextScene(456);
              } else {
                setNextScene(457);
                setExtra1(-1);
              }
            } else {
              setNextScene(457);
              setExtra1(resolveName(type));
            }
            sendCode(2);
            break;
          // 通信タイムアップ
          case 1001:
            setNextScene(457);
            setExtra1(-3);
            sendCode(2);
            break;
          default:
            break;
        }
      }
    }
  }

  protected void confirmAddFriend() {
    if (isSceneNew()) {
      // レスポンスデータ
      Shop data = confirmData;
      GameData.applyServerSave(data);
      // Marks the data as changed so the caller knows to refresh.
      updateFlag = true;
      MessageDialog messageDialog = MessageDialog.getInstance();
      messageDialog.setTitleId(R.string.text_windowname_95);
      messageDialog.setMessage(getContext().getString(R.string.text_window_306, friendName));
      messageDialog.setButtons(1);
      messageDialog.setCancelable(true);
      messageDialog.setListener(new RefreshOptionC(this));
      Engine engine = Engine.getInstance();
      engine.pause();
      sendCode(3);
    }
  }

  /** エラーダイアログ表示 */
  protected void retryFriendAction() {
    if (isSceneNew()) {
      createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
    }
  }

  protected void confirmUnfriend() {
    if (isSceneNew()) {
      MessageDialog messageDialog = MessageDialog.getInstance();
      messageDialog.setTitleId(R.string.text_windowname_01);
      messageDialog.setMessage(getContext().getString(R.string.text_window_193, friendName));
      messageDialog.setButtons(2);
      messageDialog.setCancelable(true);
      messageDialog.setListener(new ConfirmOptionC(this));
      Engine engine = Engine.getInstance();
      engine.pause();
      sendCode(3);
    }
  }

  protected void requestFriendDetail() {
    if (isSceneNew()) {
      Bundle args = new Bundle();
      args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
      args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
      args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
      args.putString("friend_id", friendId);
      sendBundle(2067, args);
      ProgressDialogController pcDialog = ProgressDialogController.getInstance();
      pcDialog.setTitle((String) null);
      pcDialog.setMessageId(R.string.text_progress_wait);
      pcDialog.setCancelable(false);
      sendCode(1);
    } else {
      // 受信データを操作
      while (peekMessage() != null) {
        Message data = pollMessage();
        Bundle args = data.getData();
        switch(data.what){
          // 受信
          case 1000:
            boolean resultFlag = args.getBoolean("result");
            String type = args.getString("error");
            String dataStr = args.getString("data");
            if (resultFlag) {
              // The parsed result is kept for confirmFriendSend, which reads it on the next scene.
              dhData = ResponseParser.parseFriendRequest(dataStr);
              if (dhData != null) {
                setNextScene(460);
              } else {
                setNextScene(461);
                setExtra1(-1);
              }
            } else {
              setNextScene(461);
              setExtra1(resolveName(type));
            }
            sendCode(2);
            break;
          // 通信タイムアップ
          case 1001:
            setNextScene(461);
            setExtra1(-3);
            sendCode(2);
            break;
          default:
            break;
        }
      }
    }
  }

  protected void confirmFriendSend() {
    if (isSceneNew()) {
      // レスポンスデータ
      Inventory data = dhData;
      GameData.applyServerSave(data);
      updateFlag = true;
      MessageDialog messageDialog = MessageDialog.getInstance();
      messageDialog.setTitleId(R.string.text_windowname_21);
      messageDialog.setMessage(getContext().getString(R.string.text_window_111, friendName));
      messageDialog.setButtons(1);
      messageDialog.setCancelable(true);
      messageDialog.setListener(new RefreshOptionD(this));
      Engine engine = Engine.getInstance();
      engine.pause();
      sendCode(3);
    }
  }

  /** エラーダイアログ表示 */
  protected void retryFriendSend() {
    if (isSceneNew()) {
      createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
    }
  }

  protected void requestReport() {
    if (isSceneNew()) {
      Bundle args = new Bundle();
      args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
      args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
      args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
      args.putInt("report_id", itemId2);
      sendBundle(2123, args);
      ProgressDialogController pcDialog = ProgressDialogController.getInstance();
      pcDialog.setTitle((String) null);
      pcDialog.setMessageId(R.string.text_progress_wait);
      pcDialog.setCancelable(false);
      sendCode(1);
    } else {
      // 受信データを操作
      while (peekMessage() != null) {
        Message data = pollMessage();
        Bundle args = data.getData();
        switch(data.what){
          // 受信
          case 1000:
            boolean resultFlag = args.getBoolean("result");
            String type = args.getString("error");
            String dataStr = args.getString("data");
            if (resultFlag) {
              reportData = ResponseParser.parseRewardMessageOptional(dataStr);
              if (reportData != null) {
                setNextScene(463);
              } else {
                setNextScene(464);
                setExtra1(-1);
              }
            } else {
              setNextScene(464);
              setExtra1(resolveName(type));
            }
            sendCode(2);
            break;
          // 通信タイムアップ
          case 1001:
            setNextScene(464);
            setExtra1(-3);
            sendCode(2);
            break;
          default:
            break;
        }
      }
    }
  }

  protected void showReportDialog() {
    if (isSceneNew()) {
      Announcement data = reportData;
      GameData.applyServerSave(data);
      // All attachments, resources and extras are applied before the dialog opens, but only the
      // first attachment is shown.
      for (int i = 0; i < data.attachments.length; i++) {
        GameData.handleFw(data.attachments[i]);
      }
      for (int i = 0; i < data.resources.length; i++) {
        GameData.applyField(data.resources[i]);
      }
      for (int i = 0; i < data.resources.length; i++) {
        GameData.applyField(data.resources[i]);
      }
      Context context = getContext();
      // ダイアログ表示
      RewardDialog2 rwDialog = RewardDialog2.getInstance();
      String text = "";
      // テキストの設定
      if (data.title != null) {
        text = data.title;
      } else {
        text = "text_windowname_19";
      }
      rwDialog.setTitle(TextureLoader.getString(context, text));
      // テキストの設定
      if (data.body != null) {
        text = data.body;
      } else {
        text = "text_window_288";
      }
      rwDialog.setMessage(TextureLoader.getString(context, text));

      // アイテムの表示
      if (data.attachments.length > 0) {
        rwDialog.setReward(data.attachments[0]);
      }
      // リスナーの設定
      rwDialog.setListener(new FlagRefreshOption(this));

      // ダイアログのリフレッシュ
      Engine engine = Engine.getInstance();
      engine.pause();
      sendCode(207);
    }
  }

  /** エラーダイアログ表示 */
  protected void retryReport() {
    if (isSceneNew()) {
      createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
    }
  }

  /** プレゼント送信 */
  protected void syncPresentRecord() {
    FriendPresentModule presentModule = FriendPresentModule.getInstance();
    if (isSceneNew()) {
      // A bad friend id goes straight to the error scene 466 with the check's code. The module is
      // never bound, so no copy-back or reset happens.
      int error = checkProviderPresent(friendId);
      if (error != 0) {
        setExtra1(error);
        setNextScene(466);
        return;
      }
      presentModule.bindScene(this);
      presentModule.targetUserId = friendId;
      presentModule.friendName = friendName;
      presentModule.flag = level;
      // quantity holds the action code in applyRecord but is used as the module's list mode here,
      // and is overwritten by it on copy-back.
      presentModule.itemNum = quantity;
      presentModule.itemId = itemId;
      presentModule.message = message;
      presentModule.eventId = eventId;
      presentModule.reportId = itemId2;
      presentModule.step = 2;
    }
    presentModule.a(0.0f);

    if (presentModule.getLastAction() != 0) {
      switch (presentModule.getLastAction()) {
        case -2:
          setNextScene(271);
          break;

        case -1:
          setNextScene(692);
          break;

        // Only action 2 marks the data as updated before returning to the pending target.
        case 2:
          updateFlag = true;
          setNextScene(getPendingTarget());
          break;

        default:
          setNextScene(getPendingTarget());
          break;
      }
      friendId = presentModule.targetUserId;
      friendName = presentModule.friendName;
      level = presentModule.flag;
      quantity = presentModule.itemNum;
      itemId = presentModule.itemId;
      message = presentModule.message;
      eventId = presentModule.eventId;
      itemId2 = presentModule.reportId;
      // Same rule as syncFriendRecord: copy back before reset().
      presentModule.reset();
    }
  }

  /** エラーダイアログ表示 */
  protected void retryPresent() {
    if (isSceneNew()) {
      createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
    }
  }

  /** 選択項目の削除確認 */
  protected void confirmDeleteReports() {
    if (isSceneNew()) {
      MessageDialog messageDialog = MessageDialog.getInstance();
      // 選択がなければエラー
      if (FriendDialog.getInstance().getArgs().getIntArray("select_array").length <= 0) {
        setExtra1(25);
        setNextScene(470);
      } else {
        messageDialog.setTitleId(R.string.text_windowname_01);
        messageDialog.setMessageId(R.string.text_window_307);
        messageDialog.setButtons(2);
        messageDialog.setCancelable(true);
        messageDialog.setListener(new ConfirmOptionD(this));
        Engine engine = Engine.getInstance();
        engine.pause();
        sendCode(3);
      }
    }
  }

  /** 選択項目の削除要求と受信 */
  protected void requestDeleteReports() {
    if (isSceneNew()) {
      int[] selected = FriendDialog.getInstance().getArgs().getIntArray("select_array");
      Bundle args = new Bundle();
      args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
      args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
      args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
      // The ids sent are the ones applyDeleteReports later counts. The selection must not change
      // between the request and that step.
      args.putIntArray("report_id", selected);
      sendBundle(2117, args);
      ProgressDialogController pcDialog = ProgressDialogController.getInstance();
      pcDialog.setTitle((String) null);
      pcDialog.setMessageId(R.string.text_progress_wait);
      pcDialog.setCancelable(false);
      sendCode(1);
    } else {
      // 受信データを操作
      while (peekMessage() != null) {
        Message data = pollMessage();
        Bundle args = data.getData();
        switch(data.what){
          // 受信
          case 1000:
            boolean resultFlag = args.getBoolean("result");
            String type = args.getString("error");
            String dataStr = args.getString("data");
            if (resultFlag) {
              pendingReward = ResponseParser.parseBaseOnly4(dataStr);
              if (pendingReward != null) {
                setNextScene(469);
              } else {
                setNextScene(470);
                setExtra1(-1);
              }
            } else {
              errorInfo = ResponseParser.parseErrorData(dataStr);
              setNextScene(470);
              setExtra1(resolveName(type));
            }
            sendCode(2);
            break;
          // 通信タイムアップ
          case 1001:
            setNextScene(470);
            setExtra1(-3);
            sendCode(2);
            break;
          default:
            break;
        }
      }
    }
  }

  /** 削除結果の反映 */
  protected void applyDeleteReports() {
    if (isSceneNew()) {
      Ping data = pendingReward;
      int[] selected = FriendDialog.getInstance().getArgs().getIntArray("select_array");
      GameData.applyServerSave(data);
      // 件数から削除した分を引く
      GameData2.setCoins(GameData2.getCoins() - selected.length);
      updateFlag = true;
      // Scene 419 is always next, whatever the pending target.
      setNextScene(419);
    }
  }

  /** エラーダイアログ表示 */
  protected void retryDeleteReports() {
    if (isSceneNew()) {
      createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
    }
  }

  /** エラーダイアログ表示 */
  protected void retryReportList() {
    if (isSceneNew()) {
      createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
    }
  }

  /** 規約ダイアログ表示（閲覧のみ） */
  protected void showTermsDialog() {
    if (isSceneNew()) {
      TermsDialog2 termsDialog = TermsDialog2.getInstance();
      // Opens the terms in read-only mode, so the dialog only lets the user close it.
      termsDialog.getArgs().putBoolean("read_only", true);
      termsDialog.setListener(new SkipListener(this));
      Engine engine = Engine.getInstance();
      engine.pause();
      sendCode(152);
    }
  }

  protected void confirmReport() {
    if (isSceneNew()) {
      MessageDialog messageDialog = MessageDialog.getInstance();
      messageDialog.setTitleId(R.string.text_windowname_13);
      messageDialog.setMessageId(R.string.text_window_303);
      messageDialog.setButtons(1);
      messageDialog.setCancelable(true);
      messageDialog.setListener(new LoginRequestListener(this));
      Engine engine = Engine.getInstance();
      engine.pause();
      sendCode(3);
    }
  }

  protected void confirmNotice() {
    if (isSceneNew()) {
      MessageDialog messageDialog = MessageDialog.getInstance();
      messageDialog.setTitleId(R.string.text_windowname_01);
      messageDialog.setMessageId(R.string.text_window_223);
      messageDialog.setButtons(2);
      messageDialog.setCancelable(true);
      messageDialog.setListener(new ChoiceCancelListener(this));
      Engine engine = Engine.getInstance();
      engine.pause();
      sendCode(3);
    }
  }

	
	/**
	 * Same pattern as the other request methods: on the scene's first update, send the request and
	 * show the wait dialog. On each later update, drain the message queue. Message 1000 carries
	 * "result", "error" and "data". Message 1001 means no response, which leads to the error scene
	 * with extra -3.
	 */
	protected void fetchBoardEntry() {
		// Send the request on entry, then handle the responses on later updates
		if (isSceneNew()) {
			Bundle args = new Bundle();
			args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			args.putString("board_user_id", boardUserId);
			args.putInt("index", selectedIndex);
			// selectedIndex is -1 unless a caller has set it, and that -1 is sent as it stands.
			sendBundle(2086, args);
			ProgressDialogController dlg = ProgressDialogController.getInstance();
			dlg.setTitle((String)null);
			dlg.setMessageId(R.string.text_progress_wait);
			dlg.setCancelable(false);
			sendCode(1);
			return;
		}
		
		// Every queued message is removed, including codes other than 1000 and 1001, which are
		// dropped.
		while (peekMessage() != null) {
			Message msg = pollMessage();
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 1000:
				{
					boolean result = bundle.getBoolean("result");
					String code = bundle.getString("error");
					String data = bundle.getString("data");
					if (result) {
						agData = ResponseParser.parseMaxRowOnly2(data);
						if (agData != null)
							setNextScene(571);
						else {
							setNextScene(572);
							// -1 marks a response that succeeded but could not be parsed. A server
							// failure instead passes the error code through resolveName.
							setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data);
						setNextScene(572);
						setExtra1(resolveName(code));
					}
					// Code 2 pairs with the code 1 sent along with the request. Methods that show
					// no wait dialog never send either code.
					sendCode(2);
				}
				break;
			case 1001:
				setNextScene(572);
				setExtra1(-3);
				sendCode(2);
				break;
			}
		}
	}
	
	/**
	 * agData is non-null only on the path that selects scene 571. If it is null here, reading
	 * data.amount throws.
	 */
	protected void removeBoardEntry() {
		Amount data = agData;
		GameData.applyServerSave(data);
		GameData2.setScore(data.amount);
		setNextScene(558);
	}
	
	protected void reloadBoardEntry() {
		if (isSceneNew())
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
	}
	
	protected void confirmBoardDelete() {
		if (isSceneNew()) {
			MessageDialog dlg = MessageDialog.getInstance();
			// The result is dereferenced without a check, so selectedIndex must name an existing
			// entry.
			BoardMessage msg = GameData2.findStatById(selectedIndex);
			dlg.setTitleId(R.string.text_windowname_01);
			dlg.setMessage(getContext().getString(R.string.text_window_308, msg.time));
			dlg.setButtons(2);
			dlg.setCancelable(true);
			dlg.setListener(new ChoiceNavigateListener(this));
			Engine engine = Engine.getInstance();
			// The engine is paused before the dialog is requested. Every dialog opener in this
			// class follows this order.
			engine.pause();
			sendCode(3);
		}
	}
	
	protected void showBoardDeleteDone() {
		setNextScene(575);
	}
	
	protected void finishBoardAction() {
		setNextScene(558);
	}
	
	protected void reloadAfterDelete() {
		if (isSceneNew())
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
	}
	
	protected void confirmBlockUser() {
		if (isSceneNew()) {
			MessageDialog dlg = MessageDialog.getInstance();
			dlg.setTitleId(R.string.text_windowname_01);
			dlg.setMessageId(R.string.text_window_224);
			dlg.setButtons(2);
			dlg.setCancelable(true);
			dlg.setListener(new CloseToBoardListener(this));
			Engine engine = Engine.getInstance();
			engine.pause();
			sendCode(3);
		}
	}
	
	protected void openUserChat() {
		if (isSceneNew()) {
			InputDialog dlg = InputDialog.getInstance();
			Bundle args = dlg.getArgs();
			TownObject townObj = GameData.getUserInfo();
			SessionInfo session = GameData.getSessionInfo();
			String userId = boardUserId;
			// boardUserId must be non-null because equals is called on it. For the user's own
			// session, when checkConditions fails, the chat dialog is skipped and scene 583 is
			// shown instead.
			if ((session != null) && (userId.equals(session.sessionId)) && (!GameData2.checkConditions(session.iron, session.wood))) {
				setNextScene(583);
			} else {
				// Recording the current scene lets the error and return paths come back here.
				setPendingTarget(getCurrentSceneId());
				String userName = null;
				// The own name comes from the user info. Otherwise the session's name is used, and
				// it stays null when there is no session.
				if (userId.equals(townObj.name))
					userName = townObj.name;
				else
					if (session != null)
						userName = session.username;
				args.putString("user_id", userId);
				args.putString("name", userName);
				dlg.setListener(new MessageConfirmListener(this));
				Engine engine = Engine.getInstance();
				engine.pause();
				sendCode(150);
			}
		}
	}
	
	protected void sendBoardMessage() {
		if (isSceneNew()) {
			Bundle args = new Bundle();
			args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			args.putString("board_user_id", boardUserId);
			args.putString("message", message);
			// The "message" field is sent as it is and cleared only after a successful send in
			// finishMailSend.
			sendBundle(2085, args);
			ProgressDialogController dlg = ProgressDialogController.getInstance();
			dlg.setTitle((String)null);
			dlg.setMessageId(R.string.text_progress_wait);
			dlg.setCancelable(false);
			sendCode(1);
			return;
		}
		
		while (peekMessage() != null) {
			Message msg = pollMessage();
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 1000:
				{
					boolean result = bundle.getBoolean("result");
					String code = bundle.getString("error");
					String data = bundle.getString("data");
					if (result) {
						achievementData = ResponseParser.parseMaxRowOnly(data);
						if (achievementData != null)
							setNextScene(580);
						else {
							setNextScene(581);
							setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data);
						setNextScene(581);
						setExtra1(resolveName(code));
					}
					sendCode(2);
				}
				break;
			case 1001:
				setNextScene(581);
				setExtra1(-3);
				sendCode(2);
				break;
			}
		}
	}
	
	protected void finishMailSend() {
		Offset data = achievementData;
		GameData.applyServerSave(data);
		GameData2.setScore(data.offset);
		// Clearing the text stops the next send from reusing it.
		message = null;
		setNextScene(558);
	}
	
	protected void reloadMailSend() {
		if (isSceneNew())
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
	}
	
	protected void openMailMessage() {
		if (isSceneNew()) {
			TermsDialog2 dlg = TermsDialog2.getInstance();
			Bundle args = dlg.getArgs();
			args.putBoolean("read_only", true);
			dlg.setListener(new ReturnListener(this));
			Engine engine = Engine.getInstance();
			engine.pause();
			sendCode(152);
		}
	}
	
	protected void confirmMailDelete() {
		if (isSceneNew()) {
			MessageDialog dlg = MessageDialog.getInstance();
			dlg.setTitleId(R.string.text_windowname_13);
			dlg.setMessageId(R.string.text_window_303);
			dlg.setButtons(1);
			dlg.setCancelable(true);
			dlg.setListener(new ReturnToMenuListener(this));
			Engine engine = Engine.getInstance();
			engine.pause();
			sendCode(3);
		}
	}
	
	protected void openEventEditor() {
		if (isSceneNew()) {
			BlockListDialog dlg = BlockListDialog.getInstance();
			Bundle args = dlg.getArgs();
			setPendingTarget(getCurrentSceneId());
			// The editor opens in update mode only when it is entered from scene 593 or 596.
			if ((getPreviousSceneId() == 593) || (getPreviousSceneId() == 596))
				args.putBoolean("update", true);
			dlg.setListener(new NameInputListener(this));
			Engine engine = Engine.getInstance();
			engine.pause();
			sendCode(211);
		}
	}

	protected void fetchItemList() {
		if (isSceneNew()) {
			BlockListDialog dlg = BlockListDialog.getInstance();
			Bundle args = dlg.getArgs();
			// The paging window is read from the list dialog's own args before args is rebound to
			// a fresh request bundle. The dialog's bundle itself is left unchanged.
			int offset = args.getInt("get_offset");
			int max = args.getInt("get_num");
			args = new Bundle();
			args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			args.putInt("offset", offset);
			args.putInt("row_count", max);
			sendBundle(2128, args);
			return;
		}
		
		while (peekMessage() != null) {
			Message msg = pollMessage();
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 1000:
				{
					boolean result = bundle.getBoolean("result");
					String code = bundle.getString("error");
					String data = bundle.getString("data");
					if (result) {
						itemList = ResponseParser.parseFriendMaxRow2(data);
						if (itemList != null)
							setNextScene(586);
						else {
							setNextScene(587);
							setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data);
						setNextScene(587);
						setExtra1(resolveName(code));
					}
				}
				break;
			case 1001:
				setNextScene(587);
				setExtra1(-3);
				break;
			}
		}
	}

	protected void applyItemList3() {
		Gift data = itemList;
		GameData.applyServerSave(data);
		// Stats are reset first so the list holds only this page's items, not those of earlier
		// pages.
		GameData2.resetStats();
		GameData2.setScore(data.ticket);
		for (int i = 0; i < data.items.length; i ++)
			GameData2.upsertItem(data.items[i]);
		// Control returns to whichever scene set the pending target, for example the editor scene
		// in openEventEditor.
		setNextScene(getPendingTarget());
	}
	
	protected void openItemPage() {
		if (isSceneNew()) {
			int target = getExtra1();
			// The retry listener keeps the same extra value that is shown in the dialog.
			createDefaultErrorDialog3(target, 6, new RetryListener(this, target));
		}
	}
	
	protected void fetchFriendList() {
		if (isSceneNew()) {
			Bundle args = new Bundle();
			args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			args.putString("friend_id", friendId);
			sendBundle(2063, args);
			ProgressDialogController dlg = ProgressDialogController.getInstance();
			dlg.setTitle((String)null);
			dlg.setMessageId(R.string.text_progress_wait);
			dlg.setCancelable(false);
			sendCode(1);
			return;
		}
		
		while (peekMessage() != null) {
			Message msg = pollMessage();
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 1000:
				{
					boolean result = bundle.getBoolean("result");
					String code = bundle.getString("error");
					String data = bundle.getString("data");
					if (result) {
						bonusData2 = ResponseParser.parseFriendPresent(data);
						if (bonusData2 != null) {
							// An empty image list is routed to the error scene with code 1016.
							// applyFriendList reads images[0] and would fail on an empty array.
							if (bonusData2.images.length > 0)
								setNextScene(589);
							else {
								setNextScene(590);
								setExtra1(1016);
							}
						} else {
							setNextScene(590);
							setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data);
						setNextScene(590);
						setExtra1(resolveName(code));
					}
					sendCode(2);
				}
				break;
			case 1001:
				setNextScene(590);
				setExtra1(-3);
				sendCode(2);
				break;
			}
		}
	}
	
	protected void applyFriendList() {
		ImageSync data = bonusData2;
		GameData.applyServerSave(data);
		// Templates are cleared before adding so that no entries from an earlier list remain.
		GameData2.clearTemplates();
		for (int i = 0; i < data.images.length; i ++)
			GameData2.updateItem(data.images[i]);
		// The first image becomes the selected friend. confirmFriendRemove shows this name.
		friendId = data.images[0].userId;
		friendName = data.images[0].userName;
		setNextScene(591);
	}
	
	protected void reloadFriendList() {
		if (isSceneNew())
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
	}

	protected void confirmFriendRemove() {
		if (isSceneNew()) {
			MessageDialog dlg = MessageDialog.getInstance();
			dlg.setTitleId(R.string.text_windowname_01);
			dlg.setMessage(getContext().getString(R.string.text_window_308, friendName));
			dlg.setButtons(2);
			dlg.setCancelable(true);
			dlg.setListener(new DefaultFallbackListener(this));
			Engine engine = Engine.getInstance();
			engine.pause();
			sendCode(3);
		}
	}
	
	protected void loadEventDetail() {
		if (isSceneNew()) {
			QuestDetailDialog dlg = QuestDetailDialog.getInstance();
			dlg.getArgs().putString("event_id", eventId);
			dlg.setListener(new ConfirmReloadOption(this));
			Engine engine = Engine.getInstance();
			engine.pause();
			sendCode(141);
		}
	}
	
	protected void loadEventInfo() {
		if (isSceneNew()) {
			EventQuestBonusDialog dlg = EventQuestBonusDialog.getInstance();
			dlg.getArgs().putString("event_id", eventId);
			dlg.setListener(new ReloadOption(this));
			Engine engine = Engine.getInstance();
			engine.pause();
			sendCode(143);
		}
	}
	
	protected void fetchEventDetail() {
		if (isSceneNew()) {
			Bundle args = new Bundle();
			args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			args.putString("event_id", eventId);
			sendBundle(2078, args);
			return;
		}
		
		while (peekMessage() != null) {
			Message msg = pollMessage();
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 1000:
				{
					boolean result = bundle.getBoolean("result");
					String code = bundle.getString("error");
					String data = bundle.getString("data");
					if (result) {
						crData = ResponseParser.parseEventQuestReward(data);
						if (crData != null)
							setNextScene(539);
						else {
							setNextScene(540);
							setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data);
						setNextScene(540);
						setExtra1(resolveName(code));
					}
				}
				break;
			case 1001:
				setNextScene(540);
				setExtra1(-3);
				break;
			}
		}
	}
	
	protected void applyEventDetail() {
		Expedition data = crData;
		// Order: entry, plan, rewards, help items and extra are applied before the stats. The
		// stats are compared against the user info read afterwards.
		GameData.handleEj(data.plan);
		GameData.handleEj(data.plan);
		for (int i = 0; i < data.rewards.length; i ++)
			GameData.applyField(data.rewards[i]);
		for (int i = 0; i < data.rewards.length; i ++)
			GameData.applyField(data.rewards[i]);
		GameData.handleFe(data.extra);
		TownObject townObj = GameData.getUserInfo();
		// Stats never drop below the user's current values
		if (data.settings.level < townObj.level)
			data.settings.level = townObj.level;
		if (data.settings.totalExp < townObj.cost)
			data.settings.totalExp = townObj.cost;
		if (data.settings.money < townObj.income)
			data.settings.money = townObj.income;
		GameData.applyUserSettings(data.settings);
		setNextScene(541);
	}
	
	protected void clearEventCache() {
		if (isSceneNew()) {
			// The harvest list is emptied before the error dialog is shown. The dialog then
			// returns to scene 6.
			GameData.getHarvestList().clear();
			createDefaultErrorDialog3(getExtra1(), 6, null);
		}
	}
	
	protected void shareEventTemp() {
		if (isSceneNew()) {
			QuestClearDialog dlg = QuestClearDialog.getInstance();
			Bundle args = dlg.getArgs();
			MainActivity main = MainActivity.getInstance();
			// Scene 539 is reached only after the event detail has loaded. The id is then saved
			// under "temp_id" so the share scenes can restore it whenever eventId is null.
			if (getPreviousSceneId() == 539)
				main.saveResumeString("temp_id", eventId);
			if (eventId == null)
				eventId = main.getResumeString("temp_id");
			args.putString("id", eventId);
			dlg.setListener(new CloseOnlyListenerC(this));
			Engine engine = Engine.getInstance();
			engine.pause();
			sendCode(145);
			SoundHelper.playEffect(SoundIds.seFanfare);
		}
	}
	
	protected void loginTwitter() {
		if (isSceneNew()) {
			if (TwitterManager.isLoggedIn()) {
				setNextScene(543);
			} else {
				// The previous scene is recorded before login starts. The handler is set before
				// code 3011 so the login result reaches this scene.
				saveResumeScene(5, getPreviousSceneId());
				TwitterManager.setHandler(new TownPanelFive(this));
				sendCode(3011);
			}
		}
	}
	
	protected void shareEventToTwitter() {
		// The flag is checked on every update, not only on entry. While it is set, this goes
		// straight to 546, the same scene a failed link fetch leads to.
		if (FeatureFlags.isEnabled(FeatureFlags.blockFlag)) {
			setNextScene(546);
		} else {
			if (isSceneNew()) {
				MainActivity main = MainActivity.getInstance();
				Context context = getContext();
				if (eventId == null)
					eventId = main.getResumeString("temp_id");
				TownObject townObj = GameData.getUserInfo();
				// Neither lookup is null-checked, so eventId must name a known background whose
				// building exists.
				Award bg = GameTables.findBackgroundByName(eventId);
				String eventName = GameTables.findBuilding(bg.buildingId).name;
				eventName = TextureLoader.getString(context, eventName);
				// This local shadows the "message" field, and the field is left unchanged.
				String message = context.getString(R.string.text_gaibu_10, eventName, townObj.name,
						"http://game.example/");
				// The test flag replaces the whole post with a timestamped text built from the
				// play time.
				if (FeatureFlags.isEnabled(FeatureFlags.testPostFlag)) {
					long playtime = GameData.getPlayTime();
					message = "テスト投稿F - " + Utility.formatUnixTime(playtime, "yyyy/MM/dd HH:mm:ss");
				}
				Bundle args = new Bundle();
				args.putString("message", message);
				// The handler is set before the post request so the response comes back to this
				// scene.
				TwitterManager.setHandler(new TownPanelSix(this));
				sendBundle(3012, args);
			}
		}
	}
		
	protected void fetchTwitterData() {
		if (isSceneNew()) {
			Bundle args = new Bundle();
			args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			args.putString("event_id", eventId);
			// Twitter and Facebook share request 2079. Only "service" and the scenes chosen on the
			// result differ.
			args.putString("service", "twitter");
			sendBundle(2079, args);
			return;
		}

		while (peekMessage() != null) {
			Message msg = pollMessage();
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 1000:
				{
					boolean result = bundle.getBoolean("result");
					String code = bundle.getString("error");
					String data = bundle.getString("data");
					if (result) {
						cvData = ResponseParser.parseExternalLinkC(data);
						if (cvData != null)
							setNextScene(545);
						else {
							setNextScene(546);
							setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data);
						setNextScene(546);
						setExtra1(resolveName(code));
					}
				}
				break;
			case 1001:
				setNextScene(546);
				setExtra1(-3);
				break;
			}
		}
	}

	protected void confirmTwitterLink() {
		if (isSceneNew()) {
			Researching data = cvData;
			// The link result is applied to game data before the confirmation is shown, so closing
			// the dialog does not undo it.
			GameData.applyServerSave(data);
			GameData.handleEm(data.state);
			MessageDialog dlg = MessageDialog.getInstance();
			dlg.setTitleId(R.string.text_windowname_27);
			dlg.setMessageId(R.string.text_window_149);
			dlg.setButtons(1);
			dlg.setCancelable(true);
			dlg.setListener(new CloseDialogOptionB(this));
			Engine engine = Engine.getInstance();
			engine.pause();
			sendCode(3);
		}
	}
		
	protected void reloadEventDetail() {
		if (isSceneNew())
			createDefaultErrorDialog3(getExtra1(), 541, null);
	}
	
	protected void loginFacebook() {
		if (isSceneNew()) {
			if (Session.isLoggedIn()) {
				setNextScene(548);
			} else {
				// This mirrors loginTwitter: the previous scene and the listener are set before
				// code 3014.
				saveResumeScene(5, getPreviousSceneId());
				Session.setListener(new TownCardFive(this));
				sendCode(3014);
			}
		}
	}
	
	protected void shareEventToFacebook() {
		// The same flag check as for Twitter applies. Here 551 is the failure scene.
		if (FeatureFlags.isEnabled(FeatureFlags.blockFlag)) {
			setNextScene(551);
		} else {
			if (isSceneNew()) {
				MainActivity main = MainActivity.getInstance();
				Context context = getContext();
				if (eventId == null)
					eventId = main.getResumeString("temp_id");
				TownObject townObj = GameData.getUserInfo();
				// eventId must resolve to a known background and building, because neither lookup
				// is null-checked.
				Award bg = GameTables.findBackgroundByName(eventId);
				String eventName = GameTables.findBuilding(bg.buildingId).name;
				eventName = TextureLoader.getString(context, eventName);
				String message = context.getString(R.string.text_gaibu_11, eventName, townObj.name,
						"http://game.example/");
				if (FeatureFlags.isEnabled(FeatureFlags.testPostFlag)) {
					long playtime = GameData.getPlayTime();
					message = "テスト投稿F - " + Utility.formatUnixTime(playtime, "yyyy/MM/dd HH:mm:ss");
				}
				Bundle args = new Bundle();
				args.putString("message", message);
				// The listener is set before request 3015 so the post result reaches this scene.
				Session.setListener(new TownCardSix(this));
				sendBundle(3015, args);
			}
		}
	}
	
	protected void fetchFacebookData() {
		if (isSceneNew()) {
			Bundle args = new Bundle();
			args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			args.putString("event_id", eventId);
			args.putString("service", "facebook");
			sendBundle(2079, args);
			return;
		}

		while (peekMessage() != null) {
			Message msg = pollMessage();
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 1000:
				{
					boolean result = bundle.getBoolean("result");
					String code = bundle.getString("error");
					String data = bundle.getString("data");
					if (result) {
						cvData = ResponseParser.parseExternalLinkC(data);
						if (cvData != null)
							setNextScene(550);
						else {
							setNextScene(551);
							setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data);
						setNextScene(551);
						setExtra1(resolveName(code));
					}
				}
				break;
			case 1001:
				setNextScene(551);
				setExtra1(-3);
				break;
			}
		}
	}

	protected void confirmFacebookLink() {
		if (isSceneNew()) {
			Researching data = cvData;
			GameData.applyServerSave(data);
			// The link result is applied before the dialog is shown, as in confirmTwitterLink.
			GameData.handleEm(data.state);
			MessageDialog dlg = MessageDialog.getInstance();
			dlg.setTitleId(R.string.text_windowname_27);
			dlg.setMessageId(R.string.text_window_148);
			dlg.setButtons(1);
			dlg.setCancelable(true);
			dlg.setListener(new CloseDialogOptionC(this));
			Engine engine = Engine.getInstance();
			engine.pause();
			sendCode(3);
		}
	}
	// scene logic: server requests, data updates and dialogs for events, friends and map loading

	
	public MainMenuLayer go_scene;
	public FieldLayer go_map;
	
	public LoginLayer go_progress;
    /**
     * -1 means no scene has been chosen.
     */
    public int i_next_screen = -1;
    /**
     * -1 means no map slot; findMapIndex resets it to -1 before searching.
     */
    public int i_slot = -1;
	
	/**
	 * Set by finishSelection and by arrivals from certain scenes, and consumed and reset by
	 * openEventScreen.
	 */
	public boolean b_update = false;
	public Profile go_profile = null;
    public Inventory2 go_map_info = null;
    public Battle go_item_list = null;
	public FullSync go_friend = null;
	public Subscribe go_msg = null;
	public Ack go_result = null;
	public Cooldown go_friend_list = null;
	public Expiry go_trade = null;
    public int i_item = -1;
	public int i_quantity = 0;
	public String s_target_user_id = null;

	public String s_message = null;
	
    /**
     * Holds Notice entries queued for later display, such as the new-map notice.
     */
    protected LinkedList action_list = new LinkedList();

	protected void confirmSelection() {
		if (isSceneNew()) {
			MessageDialog go_dialog = MessageDialog.getInstance();
            
            // Expects the event dialog to have stored "select_array" in its extras before this
            // scene runs.
            int[] vi_select = EventCropDialog.getInstance().getArgs().getIntArray("select_array");
            
            // With an empty selection no dialog is shown; the scene goes straight to 639 with
            // extra 25.
            if (vi_select.length > 0) {
                // show the confirmation dialog
                go_dialog.setTitleId(R.string.text_windowname_01);
                go_dialog.setMessageId(R.string.text_window_307);
                go_dialog.setButtons(2);
                go_dialog.setCancelable(true);
                go_dialog.setListener(new CodeChoiceListener(this));
                
                Engine.getInstance().pause();
                sendCode(3);
            } else {
                setExtra1(25);
                setNextScene(639);
            }
		}
	}

	protected void submitReport() {
		// Every request scene follows two phases. The first frame sends the request and opens the
		// wait dialog. Later frames drain the reply queue. If several replies are queued, the last
		// one handled decides the next scene.
		if (! isSceneNew()) {
			while (peekMessage() != null) {
				Message go_msg = pollMessage();

				// A 1000 message carries result, error and data in its bundle. A 1001 message goes
				// to the error scene with extra -3 and no payload is read.
				switch (go_msg.what) {
					case 1000: {
						Bundle go_bundle = go_msg.getData();

						boolean bl_result = go_bundle.getBoolean("result");
						String s_error = go_bundle.getString("error");
						String s_data   = go_bundle.getString("data");
					
						if (bl_result) {
							go_result = ResponseParser.parseBaseOnly5(s_data);
						
							if (go_result != null) {
								setNextScene(638);
							} else {
								setNextScene(639);
								// -1 marks a successful reply whose data could not be parsed,
								// which is separate from a server-reported error.
								setExtra1(-1);
							}
						} else {
							// do response message check and go error screen
							go_profile = ResponseParser.parseErrorData(s_data);
                            
                            setNextScene(639);
							setExtra1(resolveName(s_error));
						}
					
						// close dialog
						sendCode(2);
					
						break;
					}
				
					case 1001: {
						// go error screen
						setNextScene(639);
						setExtra1(-3);
					
						// close dialog
						sendCode(2);
					
						break;
					}
				}
			}
		
			return;
		} else {
            int[] vi_select = EventCropDialog.getInstance().getArgs().getIntArray("select_array");
            
            // start connection
            Bundle go_bundle = new Bundle();

            go_bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            go_bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            go_bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            go_bundle.putString("event_id", eventId);
            go_bundle.putIntArray("report_id", vi_select);
            
            sendBundle(2118, go_bundle);
            
            // open progress dialog
            ProgressDialogController go_wait = ProgressDialogController.getInstance();
            
            go_wait.setTitle((String)null);
            go_wait.setMessageId(R.string.text_progress_wait);
            // Non-cancelable, so the user cannot leave before the reply arrives.
            go_wait.setCancelable(false);
            
            sendCode(1);
		}
	}

	protected void finishSelection() {
		if (isSceneNew()) {
			Ack go_ack = go_result;
			int[] vi_select = EventCropDialog.getInstance().getArgs().getIntArray("select_array");
			
			GameData.applyServerSave(go_ack);
			// Lowers the report count by the number of selected reports, for example 5 - 2 = 3. It
			// relies on "select_array" being unchanged since the request was sent.
			GameData2.setCounter(GameData2.getCounter() - vi_select.length);
			// Makes the next openEventScreen pass update=true to the dialog.
			updateFlag = true;
			
			setNextScene(605);
		}
	}

	protected void resumeState() {
		if (isSceneNew()) {
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		}
	}
	
	protected void openTargetScreen() {
		MainActivity go_main_activity = MainActivity.getInstance();
		
		sendCode(186);
		
		// start friend-visiting state
		go_main_activity.setVisitMode(true);
		go_main_activity.setVisitUserId(friendId);
		go_main_activity.setPendingScene(6);
	}

	protected void fetchOffsetList() {
		if (! isSceneNew()) {
			while (peekMessage() != null) {
				Message go_msg = pollMessage();
	        
				switch (go_msg.what) {
					case 1000: {
						Bundle go_bundle = go_msg.getData();
	
						boolean bl_result = go_bundle.getBoolean("result");
						String s_error = go_bundle.getString("error");
						String s_data   = go_bundle.getString("data");
						
						if (bl_result) {
							go_friend = ResponseParser.parseRankingEventUsers(s_data);
							
							if (go_friend != null) {
								setNextScene(642);
							} else {
								setNextScene(643);
								setExtra1(-1);
							}
						} else {
							// do response message check and go error screen
							go_profile = ResponseParser.parseErrorData(s_data);
	                    
							setNextScene(643);
							setExtra1(resolveName(s_error));
						}
						
						break;
					}

					case 1001: {
						// go error screen
						setNextScene(643);
						setExtra1(-3);

						break;
					}
				}
			}
			
			return;
		} else {
			EventCropDialog go_dialog = EventCropDialog.getInstance();

			// Offset and row count come from the event dialog's "get_offset" and "get_num" extras,
			// so that dialog must have set them.
			int i_offset = go_dialog.getArgs().getInt("get_offset");
			int i_length = go_dialog.getArgs().getInt("get_num");
            
			// start connection
			Bundle go_bundle = new Bundle();
	
			go_bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			go_bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			go_bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            go_bundle.putString("event_id", eventId);
			go_bundle.putInt("offset", i_offset);
			go_bundle.putInt("row_count", i_length);
	
			sendBundle(2114, go_bundle);
		}
	}

	/**
	 * Expects go_friend to hold a parsed reply from fetchOffsetList.
	 */
	protected void applyProfile2() {
		FullSync go_user = go_friend;
        
		GameData.applyServerSave(go_user);
		
		// clear old data
		GameData2.reset();
		
		GameData2.setCounter(go_user.userId);
		GameData2.setLimit(go_user.gems);
		
		for (int i = 0; i < go_user.quests.length; i++) {
			GameData2.upsertTask(go_user.quests[i]);
		}
		
		// Called between the top-user list and the near-user list. Near and friend users are then
		// added with no further call between them.
		GameData2.clearEventInfos();
		
		for (int i = 0; i < go_user.armies.length; i++) {
			GameData2.updateEventInfo(go_user.armies[i]);
		}
		
		for (int i = 0; i < go_user.rewards.length; i++) {
			GameData2.addMessage(go_user.rewards[i]);
		}
        
        sendCode(187);
        
        // continue with the pending screen
        setNextScene(getPendingTarget());
	}

	protected void resumeAfterProfile() {
		if (isSceneNew()) {
			// clear old data
			GameData2.reset();
			
			sendCode(187);

			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		}
	}

	protected void fetchFriendData() {
		if (! isSceneNew()) {
			while (peekMessage() != null) {
				Message go_msg = pollMessage();
	        
				switch (go_msg.what) {
					case 1000: {
						Bundle go_bundle = go_msg.getData();
	
						boolean bl_result = go_bundle.getBoolean("result");
						String s_error = go_bundle.getString("error");
						String s_data   = go_bundle.getString("data");
						
						if (bl_result) {
							go_friend_list = ResponseParser.parseMaxRowB(s_data);
							
							if (go_friend_list != null) {
								setNextScene(593);
							} else {
								setNextScene(594);
								setExtra1(-1);
							}
						} else {
							// do response message check and go error screen
							go_profile = ResponseParser.parseErrorData(s_data);
	                    
							setNextScene(594);
							setExtra1(resolveName(s_error));
						}
					
						// close dialog
						sendCode(2);
					
						break;
					}
				
					case 1001: {
						// go error screen
						setNextScene(594);
						setExtra1(-3);
					
						// close dialog
						sendCode(2);
					
						break;
					}
				}
			}
		
			return;
		} else {
			// start connection
			Bundle go_bundle = new Bundle();
	
			go_bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			go_bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			go_bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			go_bundle.putString("target_user_id", friendId);
	
			sendBundle(2129, go_bundle);
			
			// open progress dialog
			ProgressDialogController go_wait = ProgressDialogController.getInstance();
	
			go_wait.setTitle((String)null);
			go_wait.setMessageId(R.string.text_progress_wait);
			go_wait.setCancelable(false);
			
			sendCode(1);
		}
	}

	protected void applyFriendData() {
		Cooldown go_user = go_friend_list;

		GameData.applyServerSave(go_user);

		GameData2.setCoins(go_user.duration);

		// continue with the pending screen
		setNextScene(getPendingTarget());
	}

	protected void resumeFriendData() {
		if (isSceneNew()) {
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		}
	}

	protected void fetchTradeData() {
		if (! isSceneNew()) {
			while (peekMessage() != null) {
				Message go_msg = pollMessage();
	        
				switch (go_msg.what) {
					case 1000: {
						Bundle go_bundle = go_msg.getData();
	
						boolean bl_result = go_bundle.getBoolean("result");
						String s_error = go_bundle.getString("error");
						String s_data   = go_bundle.getString("data");
						
						if (bl_result) {
							go_trade = ResponseParser.parseMaxRowC(s_data);
							
							if (go_trade != null) {
								setNextScene(596);
							} else {
								setNextScene(597);
								setExtra1(-1);
							}
						} else {
							// do response message check and go error screen
							go_profile = ResponseParser.parseErrorData(s_data);
	                    
							setNextScene(597);
							setExtra1(resolveName(s_error));
						}
					
						// close dialog
						sendCode(2);
					
						break;
					}
				
					case 1001: {
						// go error screen
						setNextScene(597);
						setExtra1(-3);
					
						// close dialog
						sendCode(2);
					
						break;
					}
				}
			}
		
			return;
		} else {
			// start connection
			Bundle go_bundle = new Bundle();
	
			go_bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			go_bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			go_bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			go_bundle.putString("target_user_id", friendId);
	
			sendBundle(2130, go_bundle);
			
			// open progress dialog
			ProgressDialogController go_wait = ProgressDialogController.getInstance();
	
			go_wait.setTitle((String)null);
			go_wait.setMessageId(R.string.text_progress_wait);
			go_wait.setCancelable(false);
			
			sendCode(1);
		}
	}

	protected void applyTradeData() {
		Expiry go_user = go_trade;

		GameData.applyServerSave(go_user);

		GameData2.setCoins(go_user.expiry);

		// continue with the pending screen
		setNextScene(getPendingTarget());
	}

	protected void resumeTradeData() {
		if (isSceneNew()) {
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		}
	}

	protected void findMapIndex() {
		if (isSceneNew()) {
			// find a slot to open
			List go_list = GameData.getBuildingList();
			i_slot = -1;

			// Picks the first building entry whose index differs from the current slot. For
			// indices 0 and 1 with current slot 0, i_slot becomes 1. If no entry qualifies, i_slot
			// stays -1 and the scene goes to 6.
			for (MapEntry go_map : (List<MapEntry>)go_list) {
                if (go_map.item != GameData.getCurrentSlot()) {
					i_slot = go_map.item;
					
					break;
				}
			}
			
			if (i_slot >= 0) {
				setNextScene(599);
			} else {
				setNextScene(6);
			}
		}
	}

	protected void prepareLoading() {
		if (isSceneNew()) {
			go_progress = new LoginLayer(1, 3);
			// The progress layer is pushed before the old layers are removed, so something stays
			// on screen.
			pushScene(go_progress, 12288);
			
			// release old scenes
			a(mapScene, true);
			// References are cleared so the removed layers can be collected by the System.gc()
			// call that follows.
			mapScene = null;
			a(mapView, true);
			mapView = null;
			
			System.gc();
            TextureCache.getInstance().dumpInfo();
		} else {
			if (go_progress.getProgress() >= 300) {
				setNextScene(600);
			} else {
				// Progress grows by 10 per frame; starting from 0, it takes 30 frames to reach
				// 300.
				go_progress.setProgress(go_progress.getProgress() + 10);
			}
		}
	}

	protected void fetchMapData() {
		if (! isSceneNew()) {
			while (peekMessage() != null) {
				Message go_msg = pollMessage();
	        
				switch (go_msg.what) {
					case 1000: {
						Bundle go_bundle = go_msg.getData();
	
						boolean bl_result = go_bundle.getBoolean("result");
						String s_error = go_bundle.getString("error");
						String s_data   = go_bundle.getString("data");
						
						if (bl_result) {
                            go_map_info = ResponseParser.parseMapBuildingFarm(s_data);
							
							if (go_map_info != null) {
								setNextScene(601);
							} else {
								setNextScene(602);
								setExtra1(-1);
							}
						} else {
							// do response message check and go error screen
							go_profile = ResponseParser.parseErrorData(s_data);
	                    
							setNextScene(602);
							setExtra1(resolveName(s_error));
						}
						
						break;
					}

					case 1001: {
						// go error screen
						setNextScene(602);
						setExtra1(-3);

						break;
					}
				}
			}
			
			return;
		} else {
			// start connection
			Bundle go_bundle = new Bundle();
	
			go_bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			go_bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			go_bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			// Requests the slot chosen by findMapIndex.
			go_bundle.putInt("map_index", i_slot);
	
			sendBundle(2090, go_bundle);
		}
	}

	protected void applyMapData() {
        Inventory2 go_map = go_map_info;

        GameData.applyServerSave(go_map);

        // clear old data
        GameData.clearItemList();
        
        for (int i = 0; i < go_map.characters.length; i++) {
            GameData.applyItem(go_map.characters[i]);
        }
        
        GameData.clearBuildingList();
        
        for (int i = 0; i < go_map.items.length; i++) {
            GameData.applyStage(go_map.items[i]);
        }
        for (int i = 0; i < go_map.events.length; i++) {
            GameData.applyItemSchedule(go_map.events[i]);
        }
        for (int i = 0; i < go_map.collections.length; i++) {
            GameData.applyItemUpdate(go_map.collections[i]);
        }

        // check for new maps
        Context go_context = getContext();
        
        // The new-map notice is queued at most once. The flag is saved as false whether or not it
        // was set.
        if (GameData.getNewmapNotice(go_context)) {
            action_list.addLast(new Notice(1, "text_windowname_104", "text_window_350"));
        }
        
        GameData.saveNewmapNotice(go_context, false);
        
        // remove
        go_map_info = null;
        
		// remember the current slot
        GameData.setCurrentSlot(i_slot);
        
		setNextScene(603);
	}

	protected void resumeMapData() {
		if (isSceneNew()) {
			// On failure the scene still continues to 603 instead of the pending target, so the
			// loading sequence carries on.
			createDefaultErrorDialog3(getExtra1(), 603, null);
		}
	}

	protected void buildMapView() {
		// Layer building waits until progress reaches 800 and adds 10 per frame until then.
		if (go_progress.getProgress() >= 800) {
			// prepare layers
			mapScene = new MainMenuLayer();
			mapView = new FieldLayer(mapScene.getController(), GameData.getCurrentStageLevel());
			
			pushScene(mapScene, 4098);
			pushScene(mapView, 4097);
			
			// The layers are set up before the controller is given references to them.
			checkCharEventData();
			
			// exchange references
			mapScene.getController().setListener(mapScene);
			mapScene.getController().setScreen(mapView);
			
			mapScene.setState(3);
			mapView.setState(3);

			// Menu flag 1 is set only when there are at least two building entries, and cleared
			// otherwise.
			if (GameData.getBuildingCount() >= 2) {
				mapScene.addMenuFlag(1);
			} else {
				mapScene.clearMenuFlag(1);
			}
			
			mapView.setTouchEnabled(true);
			
			setNextScene(604);
		} else {
			go_progress.setProgress(go_progress.getProgress() + 10);
		}
	}

	protected void finishMapLoading() {
		// Starting from 800, this takes 20 more frames of +10 before the progress layer is
		// removed.
		if (go_progress.getProgress() >= 1000) {
			a(go_progress, true);
			go_progress = null;
			
			System.gc();

			setNextScene(6);
		} else {
			go_progress.setProgress(go_progress.getProgress() + 10);
		}
	}

	protected void openEventScreen() {
		if (isSceneNew()) {
			// pass extra data to the GUI
            EventCropDialog go_dialog = EventCropDialog.getInstance();
			Bundle go_bundle = go_dialog.getArgs();
			Context go_context = getContext();
            
			go_bundle.putString("event_id", eventId);
			
            // Arriving from scenes 611, 616 or 638 forces the update flag on, in addition to any
            // flag finishSelection set.
            if (getPreviousSceneId() == 611 || getPreviousSceneId() == 616 || getPreviousSceneId() == 638) {
            	updateFlag = true;
            }
            
            go_bundle.putBoolean("update", updateFlag);
            
            // The flag is handed to the dialog once and then reset, so only the next opening of
            // the event screen sees update=true.
            updateFlag = false;
            
			if (getPendingTarget() == 344) {
                go_bundle.putInt("tab", 1);
            } else if (getPreviousSceneId() == 531) {
                NamedValueRecord go_level = GameData.findCampaignEntryByKey(eventId);
                
                // The key is built per event: for event id "e1" it is "e1_event_first_open_flag".
                // The first opening from 531 always lands on tab 0, and the flag is saved at once,
                // so later openings skip this branch.
                if (! GameData.getBoolFlag(go_context, String.format("%s_event_first_open_flag", eventId))) {
                    GameData.saveBoolPref(go_context, String.format("%s_event_first_open_flag", eventId), true);
                    
                    go_bundle.putInt("tab", 0);
                } else if (go_level != null && go_level.value == 4 && ((LevelRecord)go_level).value > 0 && go_bundle.getInt("tab") != 4) {
                    go_bundle.putInt("tab", 4);
                	go_bundle.putInt("page_now", 0);
                }
            }
            
            // Records this scene as the pending target, so the fetch and apply steps that end in
            // setNextScene(getPendingTarget()) return here.
            setPendingTarget(getCurrentSceneId());
            go_dialog.setListener(new MainActionListener(this));
            
            // open dialog
            Engine.getInstance().pause();
            
            sendCode(185);
        }
	}
    
	protected void fetchItemOffsetList() {
		if (! isSceneNew()) {
			while (peekMessage() != null) {
				Message go_msg = pollMessage();
	        
				switch (go_msg.what) {
					case 1000: {
						Bundle go_bundle = go_msg.getData();
	
						boolean bl_result = go_bundle.getBoolean("result");
						String s_error = go_bundle.getString("error");
						String s_data   = go_bundle.getString("data");
						
						if (bl_result) {
							go_item_list = ResponseParser.parseFriendEventList(s_data);
							
							if (go_item_list != null) {
								setNextScene(607);
							} else {
								setNextScene(608);
								setExtra1(-1);
							}
						} else {
							// do response message check and go error screen
							go_profile = ResponseParser.parseErrorData(s_data);
	                    
							setNextScene(608);
							setExtra1(resolveName(s_error));
						}
						
						break;
					}

					case 1001: {
						// go error screen
						setNextScene(608);
						setExtra1(-3);

						break;
					}
				}
			}
			
			return;
		} else {
			EventCropDialog go_dialog = EventCropDialog.getInstance();

			int i_offset = go_dialog.getArgs().getInt("get_offset");
			int i_length = go_dialog.getArgs().getInt("get_num");
            
			// start connection
			Bundle go_bundle = new Bundle();
	
			go_bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			go_bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			go_bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            go_bundle.putString("event_id", eventId);
            go_bundle.putInt("item_id", itemId);
			go_bundle.putInt("offset", i_offset);
			go_bundle.putInt("row_count", i_length);
	
			sendBundle(2112, go_bundle);
		}
	}
    
	/**
	 * Expects go_item_list to hold a parsed reply from fetchItemOffsetList. Item ranking is
	 * cleared first, and beginNextList separates the entries from the player's own entries.
	 */
	protected void applyItemList4() {
		Battle go_user = go_item_list;

		GameData2.clearEventInfos();

		GameData2.setCoins(go_user.battleId);
        
        for (int i = 0; i < go_user.defenders.length; i++) {
            GameData2.updateEventInfo(go_user.defenders[i]);
        }
		
		GameData2.clearItems();

        for (int i = 0; i < go_user.attackers.length; i++) {
            GameData2.upsertItem(go_user.attackers[i]);
        }
        
        GameData.applyServerSave(go_user);
        
        sendCode(187);
		
		// continue with the pending screen
		setNextScene(getPendingTarget());
	}
	
	protected void resumeItemList() {
		if (isSceneNew()) {
			// assume that some data may be already loaded, clear it
			GameData2.clearEventInfos();

			sendCode(187);

			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		}
	}

	protected void openGiftDialog() {
		if (isSceneNew()) {
            ItemSendDialog go_dialog = ItemSendDialog.getInstance();

            Bundle go_bundle = go_dialog.getArgs();
            // friendId must match an existing friend entry, because its name is read
            // without a check.
            FriendEntry go_random = GameData2.findItemByName(friendId);
            
            go_bundle.putInt("item_id", itemId);
            go_bundle.putInt("item_num", quantity);
            go_bundle.putString("friend_name", go_random.label);
            go_bundle.putString("message", getContext().getString(R.string.text_window_267));
            go_dialog.setListener(new ConfirmDeleteListener(this));
            
            Engine.getInstance().pause();
            
            sendCode(172);
		}
	}

	protected void sendItem() {
		if (! isSceneNew()) {
			while (peekMessage() != null) {
				Message go_msg = pollMessage();
	        
				switch (go_msg.what) {
					case 1000: {
						Bundle go_bundle = go_msg.getData();
	
						boolean bl_result = go_bundle.getBoolean("result");
						String s_error = go_bundle.getString("error");
						String s_data   = go_bundle.getString("data");
					
						if (bl_result) {
							// The local Message go_msg shadows the field of the same name, so the
							// parsed reply must be stored through this.go_msg; showItemUseDialog
							// later reads the field.
							this.go_msg = ResponseParser.parseBaseOnly3(s_data);
						
							if (this.go_msg != null) {
								setNextScene(611);
							} else {
								setNextScene(612);
								setExtra1(-1);
							}
						} else {
							// do response message check and go error screen
							go_profile = ResponseParser.parseErrorData(s_data);
	                    
							setNextScene(612);
							setExtra1(resolveName(s_error));
						}
					
						// close dialog
						sendCode(2);
					
						break;
					}
				
					case 1001: {
						// go error screen
						setNextScene(612);
						setExtra1(-3);
					
						// close dialog
						sendCode(2);
					
						break;
					}
				}
			}
		
			return;
		} else {
			// start connection
			Bundle go_bundle = new Bundle();
	
			go_bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			go_bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			go_bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            go_bundle.putString("event_id", eventId);
			go_bundle.putString("target_user_id", friendId);
			go_bundle.putInt("item_id", itemId);
			go_bundle.putInt("item_num", quantity);
	
			sendBundle(2115, go_bundle);
			
			// open progress dialog
			ProgressDialogController go_wait = ProgressDialogController.getInstance();
	
			go_wait.setTitle((String)null);
			go_wait.setMessageId(R.string.text_progress_wait);
			go_wait.setCancelable(false);
			
			sendCode(1);
		}
	}

	
	protected void showItemUseDialog() {
		if (isSceneNew()) {
			GameData.applyServerSave(go_msg);
			
			Context go_context = getContext();
			MessageDialog go_dialog = MessageDialog.getInstance();
			
            // The item name is looked up even for items 12 and 14, whose messages do not use it.
            String s_item = TextureLoader.getString(go_context, GameTables.getItem(itemId).name);
			int i_items = quantity;
            FriendEntry go_friend = GameData2.findItemByName(friendId);
            String s_dialog;
            
            // Items 12 and 14 use their own message formats without the item name. Every other
            // item uses the format that includes it.
            switch (itemId) {
                case 12: {
                    s_dialog = go_context.getString(R.string.text_window_268, go_friend.label, i_items);
                    
                    break;
                }

                case 14: {
                    s_dialog = go_context.getString(R.string.text_window_345, go_friend.label, i_items);
                    
                    break;
                }
                    
                default: {
                    s_dialog = go_context.getString(R.string.text_window_251, go_friend.label, s_item, i_items);

                    break;
                }
            }
            
			go_dialog.setTitleId(R.string.text_windowname_69);
            go_dialog.setMessage(s_dialog);
			go_dialog.setButtons(1);
			go_dialog.setCancelable(true);
			go_dialog.setListener(new SkipFlagListener(this));
			
			Engine.getInstance().pause();
            
			sendCode(3);
		}
	}

    protected void resumeItemUse() {
    	if (isSceneNew()) {
    		createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
    	}
    }

	protected void sendMessageToFriend() {
		if (isSceneNew()) {
			// pass user data to the GUI
			InputDialog go_dialog = InputDialog.getInstance();
			Bundle go_bundle = go_dialog.getArgs();
            // The lookup happens before the terms check, but the entry is read only when the terms
            // have been agreed.
            FriendEntry go_random = GameData2.findItemByName(friendId);
            
			if (! GameData.getTermsAgreed(getContext())) {
                // Without agreed terms the input dialog is not opened and the scene moves to 618.
                setNextScene(618);
			} else {
				go_bundle.putString("user_id", go_random.name);
				go_bundle.putString("name", go_random.label);
				
				// A null message leaves the "message" key unset.
				if (message != null) {
					go_bundle.putString("message", message);
				}
			
				go_dialog.setListener(new MessagePromptListener(this));
			
				Engine.getInstance().pause();
                
				sendCode(150);
			}
		}
	}

	protected void sendGift() {
		if (isSceneNew()) {
			ItemSendDialog go_dialog = ItemSendDialog.getInstance();

			Bundle go_bundle = go_dialog.getArgs();
			FriendEntry go_random = GameData2.findItemByName(friendId);
            
			go_bundle.putInt("item_id", itemId);
			go_bundle.putInt("item_num", quantity);
			go_bundle.putString("friend_name", go_random.label);
			// Unlike openGiftDialog, this passes message, which may be null.
			go_bundle.putString("message", message);
            go_dialog.setListener(new DialogPurchaseListener(this));
            
            Engine.getInstance().pause();
            
            sendCode(172);
		}
	}
	/**
	 * Scene step handlers. Each method runs once on scene entry (isSceneNew true) and again on later
	 * ticks. Request methods send on entry and, on later ticks, drain every queued reply. The public
	 * fields carry choices and parsed replies from one step to the next.
	 */


	protected void requestEventAction() {
		if (!isSceneNew()) {
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle args = message.getData();
				switch (message.what) {
				// 1000 carries result, error and data. A parse that returns null goes to the
				// failure scene with extra value -1. A failed result stores the parsed error data
				// and uses resolveName(error) as the extra value.
				case 1000: {
					boolean result = args.getBoolean("result");
					String error = args.getString("error");
					String data = args.getString("data");
					if (result) {
						blockResult = ResponseParser.parseBaseOnly3(data);
						if (blockResult != null) {
							setNextScene(616);
						} else {
							setNextScene(617);
							setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data);
						setNextScene(617);
						int resId = resolveName(error);
						setExtra1(resId);
					}
					// Closes the progress state opened by sendCode(1) on entry; this request is
					// the only one here that shows a progress dialog.
					sendCode(2);
					break;
				}
				// 1001 reaches the failure scene with extra value -3 and no reply data.
				case 1001: {
					setNextScene(617);
					setExtra1(-3);
					sendCode(2);
					break;
				}
				}
			}
		} else {
			Bundle args = new Bundle();
			args.putString("user_id", PreferenceHelper.getString2(
					getContext(), "user_id", ""));
			args.putString("session_id", PreferenceHelper.getString2(
					getContext(), "session_id", ""));
			args.putString("session_key", PreferenceHelper.getString2(
					getContext(), "session_key", ""));
			args.putString("event_id", eventId);
			args.putString("target_user_id", friendId);
			args.putInt("item_id", itemId);
			args.putInt("item_num", quantity);
			args.putString("message", message);
			sendBundle(2116, args);
			ProgressDialogController dialog = ProgressDialogController
					.getInstance();
			dialog.setTitle((String) null);
			dialog.setMessageId(R.string.text_progress_wait);
			dialog.setCancelable(false);
			sendCode(1);
		}
	}
	/**
	 * Runs after a successful send: the subscribe result is applied before the dialog opens.
	 * friendId must match a record, or unit.name fails.
	 */
	protected void showItemUseDialog2() {
		if (isSceneNew()) {
			GameData.applyServerSave(blockResult);
			Context context = getContext();
			MessageDialog dialog = MessageDialog.getInstance();
			ItemInfo2 item = GameTables.getItem(itemId);
			String itemName = TextureLoader.getString(context, item.name);
			int num = quantity;
			String message = null;
			FriendEntry unit = GameData2.findItemByName(friendId);
			// Items 12 and 14 have their own texts without the item name; every other item uses
			// the generic text that includes the name.
			if (itemId == 12) {
				message = context.getString(R.string.text_window_268,
						unit.label, Integer.valueOf(num));
			} else if (itemId == 14) {
				message = context.getString(R.string.text_window_345,
						unit.label, Integer.valueOf(num));
			} else {
				message = context.getString(R.string.text_window_251,
						unit.label, itemName, Integer.valueOf(num));
			}
			dialog.setTitleId(R.string.text_windowname_69);
			dialog.setMessage(message);
			dialog.setButtons(1);
			dialog.setCancelable(true);
			dialog.setListener(new SkipFlagListener(this));
			Engine.getInstance().pause();
			sendCode(3);
		}
	}
	protected void returnToPendingScene() {
		if (isSceneNew()) {
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		}
	}
	protected void requestMapData() {
		if (!isSceneNew()) {
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle args = message.getData();
				switch (message.what) {
				case 1000: {
					boolean result = args.getBoolean("result");
					String error = args.getString("error");
					String data = args.getString("data");
					if (result) {
						cachedDetail = ResponseParser
								.parseBaseBuildingAlt(data);
						if (cachedDetail != null) {
							setNextScene(671);
						} else {
							setNextScene(672);
							setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data);
						setNextScene(672);
						int resId = resolveName(error);
						setExtra1(resId);
					}
					break;
				}
				case 1001: {
					setNextScene(672);
					setExtra1(-3);
					break;
				}
				}
			}
		} else {
			Bundle args = new Bundle();
			args.putString("user_id", PreferenceHelper.getString2(
					getContext(), "user_id", ""));
			args.putString("session_id", PreferenceHelper.getString2(
					getContext(), "session_id", ""));
			args.putString("session_key", PreferenceHelper.getString2(
					getContext(), "session_key", ""));
			args.putInt("map_index", GameData.getCurrentSlot());
			sendBundle(2111, args);
		}
	}
	protected void applyMapData2() {
		CountedList map = cachedDetail;
		GameData.applyServerSave(map);
		// A negative count means no tile to select. The item must be looked up before
		// removeItemById, because its position is lost once it is removed.
		if (map.count >= 0) {
			mapView.setSelectedTile(
					GameData.findItemById(map.count).x,
					GameData.findItemById(map.count).y);
			GameData.removeItemById(map.count);
		}
		for (int xyobj = 0; xyobj < map.entries.length; xyobj++) {
			GameData.applyItem(map.entries[xyobj]);
		}
		for (int xyobj = 0; xyobj < map.crops.length; xyobj++) {
			GameData.applyReward(map.crops[xyobj]);
		}
		for (int xyobj = 0; xyobj < map.notifications.length; xyobj++) {
			GameData.applyCampaignEntry(map.notifications[xyobj]);
		}
		GameData.applyMasterSnapshot(map.profile);
		TownObject userinfo = GameData.getUserInfo();
		// never lower the limits below the user's current values
		if (map.settings.level < userinfo.level) {
			map.settings.level = userinfo.level;
		}
		if (map.settings.totalExp < userinfo.cost) {
			map.settings.totalExp = userinfo.cost;
		}
		if (map.settings.money < userinfo.income) {
			map.settings.money = userinfo.income;
		}
		// The parsed limits are raised in place before being applied. Example: limits.cost 100
		// with a user cost of 150 applies 150, while a limit of 200 stays 200.
		GameData.applyUserSettings(map.settings);
		mapView.redrawBuilding2();
		SoundHelper.playEffect(SoundIds.seFanfare);
		setNextScene(673);
	}
	/**
	 * The events list is emptied before the error dialog, which then leads to scene 6.
	 */
	protected void clearGameAndReset() {
		if (isSceneNew()) {
			GameData.getGameState().events.clear();
			int target = getExtra1();
			createDefaultErrorDialog3(target, 6, null);
		}
	}
	protected void showRankList() {
		if (isSceneNew()) {
			CompleteDialog dialog = CompleteDialog.getInstance();
			dialog.getArgs().putString("event_id", eventId);
			dialog.setListener(new ReturnToMainListener(this));
			Engine.getInstance().pause();
			sendCode(196);
		}
	}
	protected void showEventDialog() {
		if (isSceneNew()) {
			CropResultDialog dialog = CropResultDialog.getInstance();
			Bundle args = dialog.getArgs();
			// The current scene is saved so that applyProfileData can return here after the page
			// loads.
			setPendingTarget(getCurrentSceneId());
			args.putString("event_id", eventId);
			dialog.setListener(new UserSelectListener(this));
			Engine.getInstance().pause();
			sendCode(200);
		}
	}
	protected void requestEventPage() {
		if (!isSceneNew()) {
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle args = message.getData();
				switch (message.what) {
				case 1000: {
					boolean result = args.getBoolean("result");
					String error = args.getString("error");
					String data = args.getString("data");
					if (result) {
						deleteResult = ResponseParser
								.parseRankingEventUsers(data);
						if (deleteResult != null) {
							setNextScene(676);
						} else {
							setNextScene(677);
							setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data);
						setNextScene(677);
						int resId = resolveName(error);
						setExtra1(resId);
					}
					break;
				}
				case 1001: {
					setNextScene(677);
					setExtra1(-3);
					break;
				}
				}
			}
		} else {
			CropResultDialog dialog = CropResultDialog
					.getInstance();
			NamedRecord activity = GameData.findActivityByKey(eventId);
			Bundle args = dialog.getArgs();
			// Offset and row count come from the ranking dialog's own args; a missing key reads as
			// 0.
			int minRank = args.getInt("get_offset");
			int numRanks = args.getInt("get_num");
			String eventKey = null;
			// The event key exists only for events of count 5, which are TextEntry2; for any other
			// event, or none, a null event_id is sent.
			if (activity != null && activity.count == 5) {
				TextEntry2 entry = (TextEntry2) activity;
				eventKey = entry.text.value;
			}
			Bundle args2 = new Bundle();
			args2.putString("user_id", PreferenceHelper.getString2(
					getContext(), "user_id", ""));
			args2.putString("session_id", PreferenceHelper.getString2(
					getContext(), "session_id", ""));
			args2.putString("session_key", PreferenceHelper.getString2(
					getContext(), "session_key", ""));
			args2.putString("event_id", eventKey);
			args2.putInt("offset", minRank);
			args2.putInt("row_count", numRanks);
			sendBundle(2114, args2);
		}
	}
	protected void applyProfileData() {
		// GameData2 is reset before the counter, the limit and the lists are filled, so nothing
		// from an earlier page survives. Event infos are cleared after the tasks and before the
		// partners are added.
		FullSync p = deleteResult;
		GameData.applyServerSave(p);
		GameData2.reset();
		GameData2.setCounter(p.userId);
		GameData2.setLimit(p.coins);
		for (int i = 0; i < p.quests.length; i++) {
			GameData2.upsertTask(p.quests[i]);
		}
		GameData2.clearEventInfos();
		for (int i = 0; i < p.armies.length; i++) {
			GameData2
					.updateEventInfo(p.armies[i]);
		}
		for (int i = 0; i < p.rewards.length; i++) {
			GameData2
					.addMessage(p.rewards[i]);
		}
		for (int i = 0; i < p.buildings.length; i++) {
			GameData.applyItem(p.buildings[i]);
		}
		// After the data is applied, the scene returns to the target saved when the event dialog
		// opened.
		sendCode(202);
		setNextScene(getPendingTarget());
	}
	/**
	 * Failure path of the page request: it resets GameData2 and sends 202 like the success path,
	 * then shows the error and returns to the pending target.
	 */
	protected void refreshWithRetry() {
		if (isSceneNew()) {
			GameData2.reset();
			sendCode(202);
			int target = getExtra1();
			createDefaultErrorDialog3(target, getPendingTarget(), null);
		}
	}
	protected void displayEventName() {
		if (isSceneNew()) {
			LargeMessageDialog dialog = LargeMessageDialog.getInstance3();
			NamedRecord activity = GameData.findActivityByKey(eventId);
			String message;
			// Only events of count 5 are TextEntry2; any other event, or none, shows an empty
			// message.
			if (activity != null && activity.count == 5) {
				TextEntry2 entry = (TextEntry2) activity;
				message = TextureLoader.getString(getContext(),
						entry.detail.description);
			} else {
				message = "";
			}
			dialog.setTitleId(R.string.text_windowname_80);
			dialog.setMessage(message);
			dialog.setButtons(1);
			dialog.setCancelable(true);
			dialog.setListener(new RetryDialogOptionB(this));
			Engine.getInstance().pause();
			sendCode(5);
		}
	}
	/**
	 * Enters visit mode for friendId; pending scene 6 is set last, after the visit target is in
	 * place.
	 */
	protected void visitRankingUser() {
		MainActivity activity = MainActivity.getInstance();
		activity.setVisitMode(true);
		activity.setVisitUserId(friendId);
		activity.setPendingScene(6);
	}
	protected void requestRankingReward() {
		if (!isSceneNew()) {
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle args = message.getData();
				switch (message.what) {
				case 1000: {
					boolean result = args.getBoolean("result");
					String error = args.getString("error");
					String data = args.getString("data");
					if (result) {
						coinRewardResponse = ResponseParser
								.parseEventRanking(data);
						if (coinRewardResponse != null) {
							// A reward response with no reward entries goes to the plain message
							// scene (682); otherwise it goes to the list scene (681).
							if (coinRewardResponse.members.length <= 0) {
								setNextScene(682);
							} else {
								setNextScene(681);
							}
						} else {
							setNextScene(683);
							setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data);
						setNextScene(683);
						int resId = resolveName(error);
						setExtra1(resId);
					}
					break;
				}
				case 1001: {
					setNextScene(683);
					setExtra1(-3);
					break;
				}
				}
			}
		} else {
			Bundle args = new Bundle();
			args.putString("user_id", PreferenceHelper.getString2(
					getContext(), "user_id", ""));
			args.putString("session_id", PreferenceHelper.getString2(
					getContext(), "session_id", ""));
			args.putString("session_key", PreferenceHelper.getString2(
					getContext(), "session_key", ""));
			args.putString("event_id", eventId);
			sendBundle(2119, args);
		}
	}
	/**
	 * Rewards and bonuses are applied to the game data before the dialog is built, so the dialog
	 * shows values that are already counted.
	 */
	protected void showRewardList() {
		if (isSceneNew()) {
			Clan reward = coinRewardResponse;
			GameData.applyServerSave(reward);
			for (int i = 0; i < reward.members.length; i++) {
				GameData.handleEk(reward.members[i]);
			}
			for (int i = 0; i < reward.resources.length; i++) {
				GameData.applyField(reward.resources[i]);
			}
			Context context = getContext();
			RankingBonusDialog dialog = RankingBonusDialog.getInstance();
			dialog.setTitleId(R.string.text_windowname_79);
			// An amount of 0 or less uses the text without a number.
			if (reward.id > 0L) {
				dialog.setMessage(context.getString(R.string.text_window_270,
						Long.valueOf(reward.id)));
			} else {
				dialog.setMessage(context.getString(R.string.text_window_284));
			}
			dialog.clearItems();
			for (int i = 0; i < reward.members.length; i++) {
				dialog.addItem(reward.members[i]);
			}
			dialog.setListener(new DismissDialogOption(this));
			Engine.getInstance().pause();
			sendCode(198);
		}
	}
	/**
	 * Same application of rewards as showRewardList, but shown as a plain message because there
	 * are no items to list.
	 */
	protected void showRewardMessage() {
		if (isSceneNew()) {
			Clan reward = coinRewardResponse;
			GameData.applyServerSave(reward);
			for (int i = 0; i < reward.members.length; i++) {
				GameData.handleEk(reward.members[i]);
			}
			for (int i = 0; i < reward.resources.length; i++) {
				GameData.applyField(reward.resources[i]);
			}
			Context context = getContext();
			MessageDialog dialog = MessageDialog.getInstance();
			dialog.setTitleId(R.string.text_windowname_79);
			if (reward.id > 0L) {
				dialog.setMessage(context.getString(R.string.text_window_270,
						Long.valueOf(reward.id)));
			} else {
				dialog.setMessage(context.getString(R.string.text_window_284));
			}
			dialog.setButtons(1);
			dialog.setCancelable(true);
			dialog.setListener(new DismissToMainListener(this));
			Engine.getInstance().pause();
			sendCode(3);
		}
	}
	protected void clearEventsAfterReward() {
		if (isSceneNew()) {
			GameData.getGameState().events.clear();
			createDefaultErrorDialog3(getExtra1(), 6, null);
		}
	}
	protected void requestRewardLetter() {
		if (!isSceneNew()) {
			while (peekMessage() != null) {
				Message message = pollMessage();
				Bundle args = message.getData();
				switch (message.what) {
				case 1000: {
					boolean result = args.getBoolean("result");
					String error = args.getString("error");
					String data = args.getString("data");
					if (result) {
						pendingUpgrade = ResponseParser
								.parseRewardMessage(data);
						if (pendingUpgrade != null) {
							setNextScene(685);
						} else {
							setNextScene(686);
							setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data);
						setNextScene(686);
						int resId = resolveName(error);
						setExtra1(resId);
					}
					break;
				}
				case 1001: {
					setNextScene(686);
					setExtra1(-3);
					break;
				}
				}
			}
		} else {
			Bundle args = new Bundle();
			args.putString("user_id", PreferenceHelper.getString2(
					getContext(), "user_id", ""));
			args.putString("session_id", PreferenceHelper.getString2(
					getContext(), "session_id", ""));
			args.putString("session_key", PreferenceHelper.getString2(
					getContext(), "session_key", ""));
			args.putString("event_id", eventId);
			args.putString("reward_id", rewardId);
			sendBundle(2121, args);
		}
	}
	/**
	 * Every reward and bonus is applied, but the dialog shows only the first reward; a letter with
	 * no rewards shows none.
	 */
	protected void showRewardLetter() {
		if (isSceneNew()) {
			Letter letter = pendingUpgrade;
			GameData.applyServerSave(letter);
			for (int i = 0; i < letter.attachments.length; i++) {
				GameData.handleFw(letter.attachments[i]);
			}
			for (int i = 0; i < letter.resources.length; i++) {
				GameData.applyField(letter.resources[i]);
			}
			Context context = getContext();
			RewardDialog2 dialog = RewardDialog2.getInstance();
			dialog.setTitle(TextureLoader.getString(context, letter.title));
			dialog.setMessage(TextureLoader.getString(context, letter.body));
			if (letter.attachments.length > 0) {
				dialog.setReward(letter.attachments[0]);
			}
			dialog.setListener(new DismissDialogListener(this));
			Engine.getInstance().pause();
			sendCode(207);
		}
	}
	protected void clearEventsAfterLetter() {
		if (isSceneNew()) {
			GameData.getGameState().events.clear();
			createDefaultErrorDialog3(getExtra1(), 6, null);
		}
	}
	protected void showHappinessLevelUp() {
		if (isSceneNew()) {
			Context context = getContext();
			RewardDialog dialog = RewardDialog.getInstance();
			Bundle args = dialog.getArgs();
			// The stored level defaults to 1. It is saved already raised before the dialog shows.
			// Example: stored 2 saves and shows 3.
			int level = GameData.getIntPref(context, "happiness_level", 1);
			// When no raise is allowed, the scene goes straight to 6 and no dialog opens.
			if (!checkHappinessLevel()) {
				setNextScene(6);
			} else {
				GameData.saveIntPref(context, "happiness_level", level + 1);
				level++;
				args.putInt("level", level);
				dialog.setListener(new CloseOnlyListenerD(this));
				Engine.getInstance().pause();
				SoundHelper.playEffect(SoundIds.seFanfare);
				sendCode(235);
			}
		}
	}
	protected void showBonusWindow() {
		if (isSceneNew()) {
			ExitDialog.getInstance().setListener(new RetryOrNextListener(this));
			Engine.getInstance().pause();
			sendCode(104);
		}
	}
	protected void setUnitItem() {
		if (isSceneNew()) {
			MainActivity activity = MainActivity.getInstance();
			// getInstance may yield null here, so the pending scene is set only when an activity
			// exists.
			if (activity != null) {
				activity.setPendingScene(8);
			}
		}
	}
	protected boolean checkFlagData2() {
		// Priority order matters: the first true condition picks the next scene and later checks
		// are skipped. Returns true when a scene was chosen; the final branch can still set scene
		// 690 yet returns false.
		boolean stageLock = GameData.getGameState().loaded;
		boolean ticket = GameData.getGameState().hasUpdates;
		boolean missionClear = GameData.getGameState().saved;
		List calList = GameData.getCalendarList();
		List growthList = GameData.getGrowthList();
		List pending = GameData.getSeedList();
		TownObject userInfo = GameData.getUserInfo();
		DebugLog.info("GameScene", "checkFlagData()");
		boolean res;
		// The stage lock only counts right after the login scene (4); otherwise the ticket and later checks
		// are tried.
		if (stageLock && getActivityPreviousSceneId() == 4) {
			setNextScene(345);
			res = true;
		} else if (ticket) {
			setNextScene(349);
			res = true;
		} else if (checkEventFlagData()) {
			res = true;
		} else if (missionClear) {
			setNextScene(168);
			res = true;
		} else if (growthList.size() > 0) {
			setNextScene(153);
			res = true;
		} else if (userInfo.spriteWidth > 0) {
			setNextScene(139);
			res = true;
		} else {
			if (calList.size() > 0) {
				Iterator it = calList.iterator();
				while (it.hasNext()) {
					FlagEntry eventInfo = (FlagEntry) it.next();
					// the first entry above the user's level triggers the scene
					if (eventInfo.level > userInfo.level) {
						setNextScene(124);
						return true;
					}
				}
			}
			if (pending.size() > 0) {
				setNextScene(181);
				res = true;
			} else {
				if (checkHappinessLevel()) {
					setNextScene(690);
				}
				res = false;
			}
		}
		return res;
	}
	protected void displayGrowEventName() {
		if (isSceneNew()) {
			LargeMessageDialog dialog = LargeMessageDialog.getInstance3();
			NamedRecord activity = GameData.findActivityByKey(eventId);
			String message;
			// Only events of count 4 are GrowEvent; any other event, or none, shows an empty
			// message.
			if (activity != null && activity.count == 4) {
				MasterData entry = (MasterData) activity;
				message = TextureLoader.getString(getContext(),
						entry.names.author);
			} else {
				message = "";
			}
			dialog.setTitleId(R.string.text_windowname_80);
			dialog.setMessage(message);
			dialog.setButtons(1);
			dialog.setCancelable(true);
			dialog.setListener(new ContinueListener(this));
			Engine.getInstance().pause();
			sendCode(5);
		}
	}
	protected void visitEventUser() {
		MainActivity activity = MainActivity.getInstance();
		activity.setVisitMode(true);
		activity.setVisitUserId(friendId);
		activity.setPendingScene(6);
	}
	protected void showGrowEventDialog() {
		// The previous stage and item choices are cleared so the confirm dialog does not preselect
		// a stale one. The current scene is saved as the return target.
		if (isSceneNew()) {
			GrowEventDialog dialog = GrowEventDialog.getInstance();
			Bundle args = dialog.getArgs();
			NamedRecord current = GameData.getCurrentActivity();
			mapScene.setTouchEnabled(false);
			eventId = current != null ? current.name : null;
			connectStage = -1;
			itemId = -1;
			setPendingTarget(getCurrentSceneId());
			args.putString("event_id", eventId);
			// Coming from scene 662, the dialog is told to refresh its content.
			if (getPreviousSceneId() == 662) {
				args.putBoolean("update", true);
			}
			dialog.setListener(new ItemSelectListener(this));
			Engine.getInstance().pause();
			sendCode(188);
		}
	}
	protected void showGrowEventConfirmDialog() {
		if (isSceneNew()) {
			GrowEventConfirmDialog dialog = GrowEventConfirmDialog.getInstance();
			Bundle args = dialog.getArgs();
			// Returns to the scene that opened this one, not to this scene.
			setPendingTarget(getPreviousSceneId());
			args.putString("event_id", eventId);
			// A chosen stage takes precedence over a chosen item; when both are -1, nothing is
			// preselected.
			if (connectStage >= 0) {
				dialog.setCropId(connectStage);
			} else if (itemId >= 0) {
				dialog.setItemId(itemId);
			}
			dialog.setListener(new CropChoiceListener(this));
			Engine.getInstance().pause();
			sendCode(190);
		}
	}
	protected void showCoinUseConfirm() {
		if (isSceneNew()) {
			PremiumConfirmDialog dialog = PremiumConfirmDialog.getInstance();
			Bundle args = dialog.getArgs();
			// connectStage is used here as the shop entry index; it must be a valid entry, or
			// price cannot be read.
			CropInfo entry = GameTables.getCrop(connectStage);
			args.putLong("coin_use", entry.amount);
			dialog.setTitleId(R.string.text_windowname_01);
			dialog.setMessage(String.format(getContext().getString(
					R.string.text_window_100), Integer.valueOf(entry.amount)));
			dialog.setCancelable(true);
			dialog.setListener(new DefaultOrDeleteListener(this));
			Engine.getInstance().pause();
			sendCode(41);
		}
	}

      // ========================================================================
      // 定数
      // ========================================================================

      // イベントキャラクターのタグ
      private static final String  TAG_EVENT_CHARACTER_1           = "1";
      /**
       * Each tag is checked on its own in checkCharEventData, so any mix of them may be active.
       */
      private static final String  TAG_EVENT_CHARACTER_BRITISH     = "british_soldier";
      private static final String  TAG_EVENT_CHARACTER_PANDA       = "panda";
      private static final String  TAG_EVENT_CHARACTER_OLYMPIC     = "olympic_airship";
      private static final String  TAG_EVENT_CHARACTER_NEWYEAR     = "santa_claus";
      private static final String  TAG_EVENT_CHARACTER_UFO         = "event_walker_01";
      private static final String  TAG_EVENT_CHARACTER_MONSTAR     = "event_walker_02";
      private static final String  TAG_EVENT_CHARACTER_TEXT        = "event_walker_03";
      private static final String  TAG_EVENT_CHARACTER_BOMB        = "event_walker_04";
      private static final String  TAG_EVENT_CHARACTER_EYECATCH    = "event_walker_05";
      private static final String  TAG_EVENT_CHARACTER_AIRPLANE_1  = "event_airplane_01";
      private static final String  TAG_EVENT_CHARACTER_AIRPLANE_2  = "event_airplane_02";
      private static final String  TAG_EVENT_CHARACTER_AIRPLANE_3  = "event_airplane_03";
      private static final String  TAG_EVENT_CHARACTER_AIRPLANE_4  = "event_airplane_04";                // ステップ同期データ

      // ========================================================================
      // 作物収穫シーン
      // ========================================================================

      protected void requestCropHarvest ()
         {
            // シーン開始時
            boolean isSceneStart = this.isSceneNew ();

            // On the first frame the request is sent. On every later frame all queued replies are
            // drained, so a reply is handled on the frame after it arrives.
            if (isSceneStart)
            {
               // 引数
               Bundle bundle = new Bundle ();
               // Credentials are read from preferences again on each request rather than cached in
               // this scene.
               bundle.putString ( "user_id", PreferenceHelper.getString2(getContext(), "user_id", "") );
               bundle.putString ( "session_id", PreferenceHelper.getString2(getContext(), "session_id", "") );
               bundle.putString ( "session_key", PreferenceHelper.getString2(getContext(), "session_key", "") );
               bundle.putInt ( "index", this.selectedIndex );
               bundle.putInt ( "crop_id", this.connectStage );
               // 保留状態
               BuildingInstance slot = GameData.findItemById ( this.selectedIndex );
               // selectedIndex must name an existing item, because the result is used without a
               // null check. The item stays paused until applyBuyOffer unpauses the returned items
               // or confirmRemoval unpauses every item.
               slot.paused = true;

               // 送信
               this.sendBundle ( 2106, bundle );
            }
            else
            {
               // メッセージ
               while ( this.peekMessage () != null )
               {
                  // メッセージ取得
                  Message message = this.pollMessage ();

                  // 結果取得
                  Bundle bundle = message.getData ();
                  boolean result = bundle.getBoolean ( "result" );
                  String error = bundle.getString ( "error" );
                  String data = bundle.getString ( "data" );

                  // メッセージで分岐
                  switch ( message.what )
                  {
                           // 通常通信
                           case 1000:
                              // Extra1 carries the failure kind to the error scene: -1 when a
                              // successful response fails to parse, the code from resolveName when
                              // the server reports an error, and -3 on timeout.
                              if ( result )
                              {
                                 // レスポンスを解析
                                 this.rankData = ResponseParser.parseBuildingConsumeAlt2 ( data );

                                 // 成功判定
                                 if ( this.rankData != null )
                                 {
                                    this.setNextScene ( 650 );
                                 }
                                 // 失敗
                                 else
                                 {
                                    this.setNextScene ( 651 );

                                    // エラー追加
                                    this.setExtra1 ( -1 );
                                 }
                              }
                              else
                              {
                                 // エラー情報解析
                                 this.errorInfo = ResponseParser.parseErrorData ( data );

                                 // エラーコード
                                 int errorCode = this.resolveName ( error );

                                 // 画面遷移
                                 this.setNextScene ( 651 );

                                 // エラー追加
                                 this.setExtra1 ( errorCode );
                              }
                              break;

                           // タイムアウト
                           case 1001:
                              {
                                 // 画面遷移
                                 this.setNextScene ( 651 );

                                 // タイムアウトを通知
                                 this.setExtra1 ( -3 );
                              }
                              break;
                  }
               }
            }
         }

      /**
       * rankData must be the non-null result stored by requestCropHarvest. It is read here without
       * a check.
       */
      protected void applyBuyOffer ()
         {
            // 収穫データ
            BuyOffer BuyOffer = this.rankData;

            // The offer is applied to GameData before the items are added. Each item is unpaused
            // only after addItem, so the lookup finds it as stored by the add.
            GameData.applyServerSave ( BuyOffer );

            for ( int n = 0; n < BuyOffer.items.length; n++ )
            {
               // 建物追加
               GameData.applyItem ( BuyOffer.items[n] );

               // 保留解除
               GameData.findItemById ( BuyOffer.items[n].userBuildingId ).paused = false;

               // 区画の更新
               this.mapView.showFieldTile ( BuyOffer.items[n].userBuildingId );
            }

               // Every cost entry is added and then has its field flag cleared on the map.
               for ( int n = 0; n < BuyOffer.costs.length; n++ )
               {
                  GameData.handleFp ( BuyOffer.costs[n] );

               // フラグを設定
               this.mapView.setFieldFlag ( BuyOffer.costs[n].userBuildingId, false );
            }

            // サウンド再生
            SoundHelper.playEffect ( SoundIds.seHarvest );

            // 画面遷移（閉じる）
            this.setNextScene ( 6 );
         }

      /**
       * Every item is unpaused, not only the one paused by the harvest request, so no hold
       * survives the error dialog. Extra1 names the dialog and the pending target is the scene to
       * return to.
       */
      protected void confirmRemoval ()
         {
            // シーン開始時
            boolean isSceneStart = this.isSceneNew ();

            if (isSceneStart)
            {
               int nextId = this.getExtra1 ();
               int backId = this.getPendingTarget ();

               // 全て再稼働
               for ( BuildingInstance slot : GameData.getItemList() )
               {
                  // 保留解除
                  slot.paused = false;
               }

               // ダイアログの生成
               this.createDefaultErrorDialog3 ( nextId, backId, new ModeActionListener ( this, nextId, backId ) );
            }
         }

      /**
       * Count only category-8 items whose state is below 0 and multiply by the crop's prices. For
       * example, 3 such items with coinPrice 10 and ticketPrice 2 give pointCost 30 and objCost 6.
       */
      protected void showTicketPurchase ()
         {
            // シーン開始時
            boolean isSceneStart = this.isSceneNew ();

            if (isSceneStart)
            {
               Context context = this.getContext ();

               // ダイアログ取得
               PremiumSelectDialog dialog = PremiumSelectDialog.getInstance ();

               // 引数取得
               Bundle args = dialog.getArgs ();

               // 対象の建物を取得
               BuildingInstance[] items = GameData.getItemsByCategory ( 8 );

               // 作物情報取得
               CropInfo cropData = GameTables.getCrop ( this.connectStage );

               // 名前取得
               String name = "";

               // データが存在
               if ( cropData != null )
               {
                  // 作物名取得
                  name = TextureLoader.getString ( context, cropData.name );
               }

               // 対象の数
               int count = 0;

               // 作物のコイン消費
               int pointCost = 0;

               // 作物のチケット消費
               int objCost = 0;

               // 全て確認
               for ( int n = 0; n < items.length; n++ )
               {
                  if ( items[n].cropId < 0 )
                  {
                     count++;
                  }
               }

               // 計算
               pointCost = cropData.amount * count;
               // cropData must be non-null by here. Only the name lookup above allows for null.
               objCost = count * cropData.expReward;

               // 引数設定
               args.putLong( "ticket_use", 5L );
               args.putLong( "coin_use", 1L );

               // オプション設定
               dialog.setTitleResId (R.string.text_windowname_48);
               dialog.setCancelable ( true );

               // A ticket cost takes priority over a coin cost. Price type 2 goes with the ticket
               // cost, 1 with the coin cost, and 0 when neither is above 0, in which case no price
               // is set.
               if ( objCost > 0 )
               {
                  dialog.setMessage ( context.getString ( R.string.text_window_327, name,
                        Utility.formatWithSeparators ( objCost, 3 ) ) );

                  dialog.setPriceType ( 2 );
                  dialog.setPrice ( objCost );
               }
               else if ( pointCost > 0 )
               {
                  dialog.setMessage ( context.getString ( R.string.text_window_239, name,
                        Utility.formatWithSeparators ( pointCost, 3 ) ) );

                  dialog.setPriceType ( 1 );
                  dialog.setPrice ( pointCost );
               }
               else
               {
                  dialog.setMessage ( context.getString ( R.string.text_window_353, name ) );

                  dialog.setPriceType ( 0 );
               }

               // リスナー設定
               dialog.setListener ( new TimeSlotListener ( this ) );

               // 画面遷移（停止）
               a.a.f.b.f().m();
               this.sendCode ( 229 );
            }
         }

      protected void requestGiftOffer ()
         {
            // シーン開始時
            boolean isSceneStart = this.isSceneNew ();

            if (isSceneStart)
            {
               // 引数
               Bundle bundle = new Bundle ();
               bundle.putString ( "user_id", PreferenceHelper.getString2(getContext(), "user_id", "") );
               bundle.putString ( "session_id", PreferenceHelper.getString2(getContext(), "session_id", "") );
               bundle.putString ( "session_key", PreferenceHelper.getString2(getContext(), "session_key", "") );
               bundle.putInt ( "map_index", GameData.getCurrentSlot () );
               bundle.putInt ( "crop_id", this.connectStage );
               // paymentIndex must be a valid index into paymentTypes when the scene starts. At
               // its initial -1 this throws ArrayIndexOutOfBoundsException.
               bundle.putString ( "payment_type", GameRequests.currencyTypes[this.paymentIndex] );

               // 送信
               this.sendBundle ( 2107, bundle );
            }
            else
            {
               // メッセージ
               while ( this.peekMessage () != null )
               {
                  // メッセージ取得
                  Message message = this.pollMessage ();

                  // 結果取得
                  Bundle bundle = message.getData ();
                  boolean result = bundle.getBoolean ( "result" );
                  String error = bundle.getString ( "error" );
                  String data = bundle.getString ( "data" );

                  // メッセージで分岐
                  switch ( message.what )
                  {
                           // 通常通信
                           case 1000:
                              if ( result )
                              {
                                 // レスポンスを解析
                                 this.giftData2 = ResponseParser.parseBuildingConsumeAlt3 ( data );

                                 // 成功判定
                                 if ( this.giftData2 != null )
                                 {
                                    this.setNextScene ( 654 );
                                 }
                                 // 失敗
                                 else
                                 {
                                    this.setNextScene ( 655 );

                                    // エラー追加
                                    this.setExtra1 ( -1 );
                                 }
                              }
                              else
                              {
                                 // エラー情報解析
                                 this.errorInfo = ResponseParser.parseErrorData ( data );

                                 // エラーコード
                                 int errorCode = this.resolveName ( error );

                                 // 画面遷移
                                 this.setNextScene ( 655 );

                                 // エラー追加
                                 this.setExtra1 ( errorCode );
                              }
                              break;

                           // タイムアウト
                           case 1001:
                              {
                                 // 画面遷移
                                 this.setNextScene ( 655 );

                                 // タイムアウトを通知
                                 this.setExtra1 ( -3 );
                              }
                              break;
                  }
               }
            }
         }

      /**
       * giftData2 must be the non-null result of requestGiftOffer. The sums are only for the
       * collect effect; GameData is changed by applySellOffer, addItem and applyItem.
       */
      protected void applyGiftOffer ()
         {
            SellOffer EnhanceOffer = this.giftData2;

            int starTree = 0;

            int fragTree = 0;

            int fixAmount = 0;

            GameData.applyServerSave ( EnhanceOffer );

            for ( int n = 0; n < EnhanceOffer.items.length; n++ )
            {
               // 建物追加
               GameData.applyItem ( EnhanceOffer.items[n] );
            }

            for ( int n = 0; n < EnhanceOffer.costs.length; n++ )
            {
               GameData.handleFp ( EnhanceOffer.costs[n] );

               // Costs are summed as negative deltas and amounts as a positive delta, each cast to
               // int. For example, costs with coin 10 and 20, ticket 1 and 0, and amount 3 and 4
               // give (-30, -1, 7).
               starTree -= (int) EnhanceOffer.costs[n].consumeMoney;

               fragTree -= (int) EnhanceOffer.costs[n].consumeCoin;

               fixAmount += (int) EnhanceOffer.costs[n].exp;
            }

            // 支払い種別 2 は 1 つ追加で消費
            if ( this.paymentIndex == 2 )
            {
               // This extra unit changes only the value passed to the effect, not the stored data.
               fragTree -= 1;
            }

            // コレクトエフェクト
            this.mapView.showCollectEffect ( starTree, fragTree, fixAmount );

            // 再描画依頼
            this.mapView.redrawBuilding2 ();

            // サウンド再生
            SoundHelper.playEffect ( SoundIds.seHarvest );

            // 画面遷移（閉じる）
            this.setNextScene ( 6 );
         }

      // ========================================================================

      protected void startAreaAction ()
         {
            // シーン開始時
            boolean isSceneStart = this.isSceneNew ();

            // Like confirmRemoval, but paused items are left as they are.
            if (isSceneStart)
            {
               int nextId = this.getExtra1 ();
               int backId = this.getPendingTarget ();

               // 画面追加
               this.createDefaultErrorDialog3 ( nextId, backId, new RetryCodeListener ( this, nextId, backId ) );
            }
         }

      // ========================================================================

      protected void showGrowEventStatus ()
         {
            // シーン開始時
            boolean isSceneStart = this.isSceneNew ();

            // When the item is gone the scene closes. Otherwise the previous scene is kept as the
            // pending target for the dialog's listener.
            if (isSceneStart)
            {
               // 対象が存在しない
               if ( GameData.findItemById ( this.selectedIndex ) == null )
               {
                  // 画面遷移（閉じる）
                  this.setNextScene ( 6 );
               }
               else
               {
                  // 以前のシーンIDを保持
                  this.setPendingTarget ( this.getPreviousSceneId () );

                  // ダイアログ取得
                  GrowEventStatusDialog dialog = GrowEventStatusDialog.getInstance ();

                  // 引数取得
                  Bundle args = dialog.getArgs ();

                  // インデックス設定
                  args.putInt ( "index", this.selectedIndex );

                  // リスナー設定
                  dialog.setListener ( new ResultChoiceListener ( this ) );

                  // 画面遷移（停止）
                  a.a.f.b.f().m();
                  this.sendCode ( 192 );
               }
            }
         }

      protected void showPremiumConfirm ()
         {
                  // シーン開始時
                  boolean isSceneStart = this.isSceneNew ();

                  if (isSceneStart)
                  {
                     // ダイアログ取得
                     PremiumConfirmDialog dialog = PremiumConfirmDialog.getInstance ();

                     // 引数設定
                     Bundle args = dialog.getArgs ();

                     // オプション設定
                     args.putLong( "coin_use", 5L );

                     dialog.setTitleId ( R.string.text_windowname_75 );
                     dialog.setMessageId ( R.string.text_window_271 );
                     dialog.setCancelable ( true );

                     // リスナー設定
                     dialog.setListener ( new ProductionListener ( this ) );

                     // 画面遷移（停止）
                     a.a.f.b.f().m();
                     this.sendCode ( 41 );
                  }
         }

      protected void requestTradeOffer ()
         {
                  // シーン開始時
                  boolean isSceneStart = this.isSceneNew ();

                  if (isSceneStart)
                  {
                     // 引数
                     Bundle bundle = new Bundle ();
                     bundle.putString ( "user_id", PreferenceHelper.getString2(getContext(), "user_id", "") );
                     bundle.putString ( "session_id", PreferenceHelper.getString2(getContext(), "session_id", "") );
                     bundle.putString ( "session_key", PreferenceHelper.getString2(getContext(), "session_key", "") );
                     bundle.putInt ( "map_index", GameData.getCurrentSlot () );
                     // paymentIndex must be a valid index into paymentTypes here as well.
                     bundle.putString ( "payment_type", GameRequests.currencyTypes[this.paymentIndex] );

                     // 送信
                     this.sendBundle ( 2109, bundle );
                  }
                  else
                  {
                     // メッセージ
                     while ( this.peekMessage () != null )
                     {
                        // メッセージ取得
                        Message message = this.pollMessage ();

                        // 結果取得
                        Bundle bundle = message.getData ();
                        boolean result = bundle.getBoolean ( "result" );
                        String error = bundle.getString ( "error" );
                        String data = bundle.getString ( "data" );

                        // メッセージで分岐
                        switch ( message.what )
                        {
                                 // 通常通信
                                 case 1000:
                                    if ( result )
                                    {
                                       // レスポンスを解析
                                       this.bonusData3 = ResponseParser.parseBuildingPremium ( data );

                                       // 成功判定
                                       if ( this.bonusData3 != null )
                                       {
                                          this.setNextScene ( 659 );
                                       }
                                       // 失敗
                                       else
                                       {
                                          this.setNextScene ( 660 );

                                          // エラー追加
                                          this.setExtra1 ( -1 );
                                       }
                                    }
                                    else
                                    {
                                       // エラー情報解析
                                       this.errorInfo = ResponseParser.parseErrorData ( data );

                                       // エラーコード
                                       int errorCode = this.resolveName ( error );

                                       // 画面遷移
                                       this.setNextScene ( 660 );

                                       // エラー追加
                                       this.setExtra1 ( errorCode );
                                    }
                                    break;

                                 // タイムアウト
                                 case 1001:
                                    {
                                       // 画面遷移
                                       this.setNextScene ( 660 );

                                       // タイムアウトを通知
                                       this.setExtra1 ( -3 );
                                    }
               }
            }
         }
      }

      /**
       * bonusData3 must be the non-null result of requestTradeOffer. Only the items get a tile
       * refresh; the totals are just added.
       */
      protected void applyTradeOffer ()
         {
                  Trade bonusOffer = this.bonusData3;

                  GameData.applyServerSave ( bonusOffer );

                  for ( int n = 0; n < bonusOffer.items.length; n++ )
                  {
                     // 建物追加
                     GameData.applyItem ( bonusOffer.items[n] );

                     // 区画の更新
                     this.mapView.showFieldTile ( bonusOffer.items[n].userBuildingId );
                  }

                     for ( int n = 0; n < bonusOffer.totals.length; n++ )
                     {
                        GameData.handleDq ( bonusOffer.totals[n] );
                  }

                  int y = 0;

                  // 支払い種別 2 は 5 消費
                  if ( this.paymentIndex == 2 )
                  {
                     // As in applyGiftOffer, this value only feeds the collect effect.
                     y = -5;
                  }

                  // コレクトエフェクト
                  this.mapView.showCollectEffect ( 0, y, 0 );

                  // 画面遷移（閉じる）
                  this.setNextScene ( 6 );
               }

      // ========================================================================

      protected void resumeDialogA ()
         {
                  // This re-adds the dialog named by extra1 with no listener. resumeDialogB does
                  // the same.
                  if (this.isSceneNew())
                  {
                     // 画面追加
                     this.createDefaultErrorDialog3 ( this.getExtra1 (), this.getPendingTarget (), null );
                  }
               }

      protected void resumeDialogB ()
         {
                  if (this.isSceneNew())
                  {
                     // 画面追加
                     this.createDefaultErrorDialog3 ( this.getExtra1 (), this.getPendingTarget (), null );
                  }
               }

      // ========================================================================
      // モジュール処理
      // ========================================================================

      protected void runItemPresent ()
         {
                  // アイテムプレゼントモジュール取得
                  ItemPresentModule module = ItemPresentModule.getInstance ();

                  // シーン開始時
                  if (this.isSceneNew())
                  {
                     // シーン設定
                     module.bindScene ( this );

                     // パラメータ
                     module.itemId = this.itemId;
                     // These fields round-trip through the module: they are set when the scene
                     // starts and read back when it finishes, so edits made in the module carry
                     // over.
                     module.itemNum = this.quantity;
                     module.message = this.message;
                     module.targetUserId = this.friendId;
                     module.eventId = this.eventId;

                     // サブステート
                     module.subState = 1;
                  }

                  // モジュール更新
                  module.a ( 0.0f );

                  // モジュールの結果
                  if (module.getLastAction() != 0)
               {
               // A last action of 0 means the module is still running. Only -2, -1 and 1 pick a
               // next scene, but any non-zero result copies the fields back and resets the module.
               switch (module.getLastAction())
               {
                  case -2:
                     this.setNextScene ( 271 );
                     break;

                  case -1:
                     this.setNextScene ( 692 );
                     break;

                  case 1:
                     this.setNextScene ( 646 );
                     break;
               }

               // プレゼントパラメータを反映
               this.itemId = module.itemId;
               this.quantity = module.itemNum;
               this.message = module.message;
               this.friendId = module.targetUserId;
               this.eventId = module.eventId;

                     // リセット
                     module.reset ();
                  }
               }

      // ========================================================================

      protected void showBuildingStatus ()
         {
                  // シーン開始時
                  boolean isSceneStart = this.isSceneNew ();

                  if ( isSceneStart )
                  {
                     // 対象を取得
                     BuildingInstance slot = GameData.findItemById ( this.selectedIndex );

                     // A missing building closes the scene instead of returning to the previous
                     // one.
                     if ( slot == null )
                     {
                        // 画面遷移（閉じる）
                        this.setNextScene ( 6 );
                     }
                     else
                     {
                        // 以前のシーンIDを保持
                        this.setPendingTarget ( this.getPreviousSceneId () );

                        // ダイアログ取得
                        BuildingStatusDialog2 dialog = BuildingStatusDialog2.getInstance ();

                        // 引数取得
                        Bundle args = dialog.getArgs ();

                        // ID設定
                        args.putString ( "event_id", this.eventId );

                        // インデックス設定
                        args.putInt ( "index", this.selectedIndex );

                        // リスナー設定
                        dialog.setListener ( new CountChoiceListener ( this ) );

                        // 画面遷移（停止）
                        a.a.f.b.f().m();
                        this.sendCode ( 203 );
                     }
                  }
               }

      // ========================================================================

      protected void showEventCropStorage ()
         {
                  // シーン開始時
                  boolean isSceneStart = this.isSceneNew ();

                  // Storage (type 0) checks placements, while showEventCropLimit (type 1) checks
                  // fields. Both use the same dialog and code 205, and both return to the previous
                  // scene when nothing is found.
                  if ( isSceneStart )
                  {
                     // 対象が存在しない
                     if ( GameData.findPlacementById ( this.selectedIndex ) == null  )
                           {
               // 以前のシーンに戻る
               this.setNextScene ( this.getPreviousSceneId () );
                           }
                           else
                           {
               // 以前のシーンIDを保持
               this.setPendingTarget ( this.getPreviousSceneId () );

                        // ダイアログ取得
                        EventCropStorageDialog dialog = EventCropStorageDialog.getInstance ();

                        // 引数取得
                        Bundle args = dialog.getArgs ();

                        // ID設定
                        args.putString ( "event_id", this.eventId );

                        // インデックス設定
                        args.putInt ( "index", this.selectedIndex );

                        // タイプ設定
                        args.putInt ( "type", 0 );

                        // リスナー設定
                        dialog.setListener ( new AttackCostListener ( this ) );

                        // 画面遷移（停止）
                        a.a.f.b.f().m();
                        this.sendCode ( 205 );
                     }
                  }
               }

      protected void showEventCropLimit ()
         {
                  // シーン開始時
                  boolean isSceneStart = this.isSceneNew ();

                  if ( isSceneStart )
                  {
                     // 対象が存在しない
                     if ( GameData.findFieldById ( this.selectedIndex ) == null )
                     {
               // 以前のシーンに戻る
               this.setNextScene ( this.getPreviousSceneId () );
                     }
                     else
                     {
               // 以前のシーンIDを保持
               this.setPendingTarget ( this.getPreviousSceneId () );

                        // ダイアログ取得
                        EventCropStorageDialog dialog = EventCropStorageDialog.getInstance ();

                        // 引数取得
                        Bundle args = dialog.getArgs ();

                        // ID設定
                        args.putString ( "event_id", this.eventId );

                        // インデックス設定
                        args.putInt ( "index", this.selectedIndex );

                        // タイプ設定
                        args.putInt ( "type", 1 );

                        // リスナー設定
                        dialog.setListener ( new CityRequirementListener ( this ) );

                        // 画面遷移（停止）
                        a.a.f.b.f().m();
                        this.sendCode ( 205 );
                     }
                  }
               }

      // ステップ同期
      // ========================================================================

      protected void requestLevelSync ()
         {
                  // シーン開始時
                  boolean isSceneStart = this.isSceneNew ();

                  if (isSceneStart)
                  {
                     // 引数
                     Bundle bundle = new Bundle ();
                     bundle.putString ( "user_id", PreferenceHelper.getString2(getContext(), "user_id", "") );
                     bundle.putString ( "session_id", PreferenceHelper.getString2(getContext(), "session_id", "") );
                     bundle.putString ( "session_key", PreferenceHelper.getString2(getContext(), "session_key", "") );
                     bundle.putInt ( "step_id", this.buildingStep );
                     bundle.putInt ( "map_index", GameData.getCurrentSlot () );

                     // 送信
                     this.sendBundle ( 2110, bundle );
                  }
                  else
                  {
                     // メッセージ
                     while ( this.peekMessage () != null )
                     {
                        // メッセージ取得
                        Message message = this.pollMessage ();

                        // 結果取得
                        Bundle bundle = message.getData ();
                        boolean result = bundle.getBoolean ( "result" );
                        String error = bundle.getString ( "error" );
                        String data = bundle.getString ( "data" );

                        // メッセージで分岐
                        switch ( message.what )
                        {
                                 // 通常通信
                                 case 1000:
                                    if ( result )
                                    {
                                       // レスポンスを解析
                                       this.cachedData = ResponseParser.parseBaseBuilding ( data );

                                       // 成功判定
                                       if ( this.cachedData != null )
                                       {
                                          this.setNextScene ( 667 );
                                       }
                                       // 失敗
                                       else
                                       {
                                          this.setNextScene ( 668 );

                                          // エラー追加
                                          this.setExtra1 ( -1 );
                                       }
                                    }
                                    else
                                    {
                                       // エラー情報解析
                                       this.errorInfo = ResponseParser.parseErrorData ( data );

                                       // エラーコード
                                       int errorCode = this.resolveName ( error );

                                       // 画面遷移
                                       this.setNextScene ( 668 );

                                       // エラー追加
                                       this.setExtra1 ( errorCode );
                                    }
                                    break;

                                 // タイムアウト
                                 case 1001:
                                    {
                                       // 画面遷移
                                       this.setNextScene ( 668 );

                                       // タイムアウトを通知
                                       this.setExtra1 ( -3 );
                                    }
                  }
               }
            }
      }

      protected void applyLevelSync ()
         {
                  // 同期データ
                  LevelSync BuildingSync = this.cachedData;

                  // The sync data is applied in a fixed order: remove the sync entry, remove the
                  // old building, add the new ones, apply the item update, then the clamped user
                  // limits.
                  GameData.applyServerSave ( BuildingSync );

                  // 建物削除
                  if ( BuildingSync.level >= 0 )
                  {
                     // 選択区画を設定
                     this.mapView.setSelectedTile ( GameData.findItemById ( BuildingSync.level ).x,
                           GameData.findItemById ( BuildingSync.level ).y );

                     // The selected tile is set from the building before it is removed. Doing it
                     // after removeItemById would look up an index that no longer has an item.
                     GameData.removeItemById ( BuildingSync.level );
                  }

                  // 建物追加
                  for ( int n = 0; n < BuildingSync.levelQuests.length; n++ )
                  {
                     GameData.applyItem ( BuildingSync.levelQuests[n] );
               }

               for ( int n = 0; n < BuildingSync.addSubBuildings.length; n++ )
               {
                     GameData.addItem ( BuildingSync.addSubBuildings[n] );
                  }

               // フィールド建物追加
               for ( int n = 0; n < BuildingSync.addFieldBuildings.length; n++ )
               {
                     GameData.addItem ( BuildingSync.addFieldBuildings[n] );
                  }

                  // itemUpdate is applied before userStatus, so the clamped limits in userStatus
                  // are written last.
                  GameData.applyItemUpdate ( BuildingSync.itemUpdate );

               // 建物制限反映
               TownObject userData = GameData.getUserInfo ();

               // 現在値を下回らないようにする
               if ( BuildingSync.userStatus.buildingLimit < userData.buildingLimit )
               {
                     // Each limit is raised in the response object itself, so a server value below
                     // the local one never lowers it. For example, with local 20 and server 18, 20
                     // is applied.
                     BuildingSync.userStatus.buildingLimit = userData.buildingLimit;
               }

               if ( BuildingSync.userStatus.facilityLimit < userData.facilityLimit )
               {
                     BuildingSync.userStatus.facilityLimit = userData.facilityLimit;
               }

               if ( BuildingSync.userStatus.expansionLimit < userData.expansionLimit )
               {
                     BuildingSync.userStatus.expansionLimit = userData.expansionLimit;
               }

               // 制限反映実行
                  GameData.applyItemUpdate ( BuildingSync.userStatus );

               // マップの更新
               this.mapView.redrawBuilding2 ();

               // サウンド再生
               SoundHelper.playEffect ( SoundIds.seFanfare );

               // 画面遷移
               this.setNextScene ( 669 );
               }

      // ゲストリストクリア
      // ========================================================================

      protected void clearGuestList ()
         {
                  // シーン開始時
                  boolean isSceneStart = this.isSceneNew ();

                  // Visitors are cleared before the dialog opens. The dialog's back target is
                  // always 6, not the pending target.
                  if (isSceneStart)
                  {
                     // ビジター削除
                     GameData.getGameState().events.clear();

                     // 画面追加
                     this.createDefaultErrorDialog3 ( this.getExtra1 (), 6, null );
            }
         }

      // ========================================================================

      protected void showCropStepUp ()
         {
            // シーン開始時
            boolean isSceneStart = this.isSceneNew ();

            if ( isSceneStart )
            {
               // ダイアログ取得
               CropStepUpDialog dialog = CropStepUpDialog.getInstance ();

               // 引数取得
               Bundle args = dialog.getArgs ();

               // ID設定
               args.putString ( "event_id", this.eventId );

               // ステップID設定
               args.putInt ( "step_id", this.buildingStep );

               // リスナー設定
               dialog.setListener ( new CloseToMenuListener ( this ) );

               // 画面遷移（停止）
               a.a.f.b.f().m();
               this.sendCode ( 194 );
            }
         }

      // ================================================================================
      // イベントフィールド更新
      // ================================================================================
      protected void refreshFieldEvent ()
         {
                  // With no map scene the event is still read but nothing is applied.
                  NamedRecord entry = null;

                  // イベントを取得
                  entry = GameData.getCurrentActivity ();

                  // マップシーン確認
                  if ( this.mapScene != null )
                  {
                     // イベントが存在
                     if ( entry != null )
                     {
                        // 情報を反映
                        this.mapScene.setEventId ( entry.name );
                     }
                     // イベントなし
                     else
                     {
                        this.mapScene.clearEventId ();
                     }
                  }
               }

      // イベントキャラクターのチェック
      // ================================================================================
      protected void checkCharEventData ()
         {
            // With no map view nothing happens, not even the clear.
            DebugLog.info ( "GameScene", "checkCharEventData()" );

               // All characters are cleared first so that a tag turned off since the last check
               // loses its character. Each active tag then adds one, so several can show together.
               if ( this.mapView != null )
               {
               // 全イベントキャラをクリア
               this.mapView.clearEventCharacters();

               // タグを確認
               if ( GameData.isTagActive ( GameScene.TAG_EVENT_CHARACTER_1 ) )
               {
                  this.mapView.addEventCharacter ( 39 );
               }

               if ( GameData.isTagActive ( GameScene.TAG_EVENT_CHARACTER_PANDA ) )
               {
                  // パンダ
                  this.mapView.addEventCharacter ( 41 );
               }

               if ( GameData.isTagActive ( GameScene.TAG_EVENT_CHARACTER_BRITISH ) )
               {
                  // イギリス兵追加
                  this.mapView.addEventCharacter ( 37 );
               }

               if ( GameData.isTagActive ( GameScene.TAG_EVENT_CHARACTER_OLYMPIC ) )
               {
                  // 飛行船追加
                  this.mapView.addEventCharacter ( 19 );

               }

               if ( GameData.isTagActive ( GameScene.TAG_EVENT_CHARACTER_NEWYEAR ) )
               {
                  // サンタクロース追加
                  this.mapView.addEventCharacter ( 31 );
               }

               if ( GameData.isTagActive ( GameScene.TAG_EVENT_CHARACTER_UFO ) )
               {
                  this.mapView.addEventCharacter ( 200 );
               }

               if ( GameData.isTagActive ( GameScene.TAG_EVENT_CHARACTER_MONSTAR ) )
               {
                  this.mapView.addEventCharacter ( 201 );
               }
               if ( GameData.isTagActive ( GameScene.TAG_EVENT_CHARACTER_TEXT ) )
               {
                  this.mapView.addEventCharacter ( 202 );
               }
               if ( GameData.isTagActive ( GameScene.TAG_EVENT_CHARACTER_BOMB ) )
               {
                  this.mapView.addEventCharacter ( 203 );
               }
               if ( GameData.isTagActive ( GameScene.TAG_EVENT_CHARACTER_EYECATCH ) )
               {
                  this.mapView.addEventCharacter ( 205 );
               }
            if ( GameData.isTagActive ( GameScene.TAG_EVENT_CHARACTER_AIRPLANE_1 ) )
               {
                  // 飛行機追加
                  this.mapView.addEventCharacter ( 207 );
               }
            if ( GameData.isTagActive ( GameScene.TAG_EVENT_CHARACTER_AIRPLANE_2 ) )
            {
               // 飛行機追加
               this.mapView.addEventCharacter ( 208 );
            }
            if ( GameData.isTagActive ( GameScene.TAG_EVENT_CHARACTER_AIRPLANE_3 ) )
            {
               // 飛行機追加
               this.mapView.addEventCharacter ( 209 );
            }
            if ( GameData.isTagActive ( GameScene.TAG_EVENT_CHARACTER_AIRPLANE_4 ) )
            {
               // 飛行機追加
               this.mapView.addEventCharacter ( 210 );
            }
            }
            }

      /**
       * Only event types 4, 5 and 6 are checked. Other types count as false and the scan goes on.
       * It stops at the first true result and returns false for an empty list.
       */
      protected boolean checkEventFlagData ()
         {
            DebugLog.info ( "GameScene", "checkEventFlagData()" );

            // フラグ
            boolean result = false;

            // データのチェック
            for ( SceneRequest data : (List<SceneRequest>) GameData.getHarvestList() )
            {
               DebugLog.info ( "GameScene", "EventFlagData(" + data.eventId + ", " + data.eventType + ", " + data.flagType + ")" );

               // イベントタイプで分岐
               switch ( data.eventType )
               {
                  case 4:
                     result = this.checkCropEventFlag ( data );
                     break;

                  case 5:
                     result = this.checkCropEventResult ( data );
                     break;

                  case 6:
                     result = this.checkRewardEventFlag ( data );
                     break;

                  default:
                     result = false;
                     break;
               }

               // 最初に成立したもので終了
               if ( result == true )
               {
                  break;
               }
            }

            return result;
         }

      /**
       * MainActivity must exist here, because it is used without a null check.
       */
      protected boolean checkPurchaseState ()
         {
                  boolean result = false;

                  // アクティビティクラス
                  MainActivity activity = MainActivity.getInstance ();

                  // 購入情報取得
                  PurchaseResult purchase = activity.getPurchaseResult ();
                  int state = activity.getPurchaseState ();
                  boolean isStart = activity.isPurchaseFlag ();
                  boolean isEnd = activity.isPurchaseFinished ();

                  // デバッグ
                  DebugLog.debug ( "GameScene", "checkPurchaseState() : " + activity.getPurchaseStateName () );

               // A finished purchase wins over every state below. The method returns true only
               // when it has chosen a next scene, so the caller can tell whether a transition is
               // pending.
               if ( isEnd )
               {
                  // シーン設定
                  this.setNextScene ( 280 );

                  result = true;
               }
               // 通常
               else
               {
                  // 購入フラグ判定
                  if (isStart)
                  {
                     // State 0 and a user cancel only clear the purchase info. Any other non-OK
                     // result clears it and goes to 284. States not listed here leave everything
                     // as it is and return false.
                     switch (state)
                     {
                        case 0:
                           // リセット
                           activity.clearPurchaseInfo2 ();
                           break;

                        case 1:
                           // 成功判定
                           if ( purchase == PurchaseResult.RESULT_OK )
                           {
                              // Moving to state 2 does not change the scene on this call; the next
                              // call sees state 2 and goes to scene 282, so a success takes two
                              // checks to show.
                              activity.setPurchaseState2 ( 2 );
                           }
                           // ユーザーによるキャンセル
                           else if ( purchase == PurchaseResult.RESULT_USER_CANCELED )
                           {
                              // リセット
                              activity.clearPurchaseInfo2 ();
                           }
                           // 失敗
                           else
                           {
                              // リセット
                              activity.clearPurchaseInfo2 ();

                              // 画面遷移
                           this.setNextScene ( 284 );

                              result = true;
                        }
                        break;

                     case 2:
                           // 画面遷移
                        this.setNextScene ( 282 );

                           result = true;
                        break;

                     case 3:
                           // 画面遷移
                        this.setNextScene ( 281 );

                           result = true;
                        break;

                     case 6:
                     this.setNextScene ( 280 );

                     result = true;
                     break;

                  }
               }
                  // フラグなし
               else
               {
                  // リセット
                  activity.clearPurchaseInfo2 ();
               }
            }

            return result;
         }

      protected boolean checkHappinessLevel ()
         {
      boolean result = false;

               // コンテキスト取得
      Context context = this.getContext ();

               // ユーザー情報取得
               TownObject userData = GameData.getUserInfo ();

               // 幸福度レベルチェック
               int nLevel = GameData.getIntPref( context, "happiness_level", 1 );
               // If no level was ever saved, the stored level reads as 1, so any current level
               // above 1 reports a rise.
               int nNow = GameTables.getLevelAtTime ( userData.storage );

               // The stored level only follows the current level downward here. For example, with
               // stored 3 and current 2, 2 is saved and false is returned. With current 4, true is
               // returned and 3 stays saved, because this method never writes the higher value.
               if ( nNow < nLevel )
               {
                  // 保存値の更新
                  GameData.saveIntPref ( context, "happiness_level", nNow );
               }
               // レベルが上がった
               else if ( nNow > nLevel )
               {
                  result = true;
               }

               return result;
         }

      // アクティビティの画像
              // ================================================================================

            protected Bitmap getActivityBitmap ()
               {
                  // アクティビティから画像を取得
                  MainActivity activity = MainActivity.getInstance ();

                  // This returns null when no activity exists.
                  return activity == null ? null : activity.thumbnail;
               }

            protected void recycleActivityBitmap ()
               {
                  // アクティビティから画像を取得
                  MainActivity activity = MainActivity.getInstance ();

                  if ( activity != null )
                  {
                     // 画像がある
                     if ( activity.thumbnail != null )
                     {
                        // This check keeps recycle from being called a second time on the same
                        // bitmap.
                        if ( !activity.thumbnail.isRecycled () )
                        {
                           // 解放
                           activity.thumbnail.recycle ();
                        }

                        // The field is cleared so getActivityBitmap never hands out a recycled
                        // bitmap. Any reference taken earlier must not be drawn after this.
                        activity.thumbnail = null;
                     }
               }
            }
	/**
	 * Drives the town scene as numbered steps: on a step's first pass a method sends a request or
	 * opens a dialog, and on later passes it polls replies and picks the next step. The fields carry
	 * parsed replies and selections from one step to the next.
	 */

    public long lastUpdate = 0;
    public Mission missionData = null;
    /**
     * Applies a BuildingSyncB reply held in bonusData. savedBuildings must be non-null on entry,
     * because it is cleared and then released here.
     */
    protected void applyBuildingSync() {
        BuildingSyncB gameData = this.bonusData;
        
        // All parts go into GameData before the map is redrawn, so the redraw and the effect below
        // read the updated state.
        GameData.applyServerSave(gameData);
        for (int lv = 0; lv < gameData.quests.length; ++lv) {
            GameData.applyItem(gameData.quests[lv]);
        }
        
        for (int lv = 0; lv < gameData.buildings.length; ++lv) {
            GameData.applyFacility(gameData.buildings[lv]);
        }
        
        for (int lv = 0; lv < gameData.items.length; ++lv) {
            GameData.handleFp(gameData.items[lv]);
        }

        for (int lv = 0; lv < gameData.quests.length; ++lv) {
            GameData.applyItem(gameData.quests[lv]);
        }
        
        for (int lv = 0; lv < gameData.buildings.length; ++lv) {
            GameData.applyFacility(gameData.buildings[lv]);
        }
        
        this.savedBuildings.clear();
        this.savedBuildings = null;
        this.mapView.redrawBuilding2();
        this.mapView.refreshEventCharacters();

        // Sums the negated offsets and amounts of every item. For example, two items with dx -1
        // and -3, dy 0 and 2, and amounts 4 and 6 give tx 4, ty -2 and amount 10.
        int tx = 0;
        int ty = 0;
        int amount = 0;
        for (int lv = 0; lv < gameData.items.length; ++lv) {
            tx += -(int) gameData.items[lv].consumeMoney;
            ty += -(int) gameData.items[lv].consumeCoin;
            amount += (int) gameData.items[lv].exp;
        }
        
        // More than one item shows one combined effect. Otherwise items[0] is read, so the reply
        // must hold at least one item. A single item uses its x offset when that is non-zero, else
        // its y offset.
        if( 1 < gameData.items.length ){
        	this.mapView.showCollectEffect(tx, ty, amount);
        }else{
            if( tx != 0 )
            	this.mapView.drawBuildingDefault(
            			tx, amount, GameData.findItemById(gameData.items[0].userBuildingId));
            else
            	this.mapView.drawBuildingDefault(
            			ty, amount, GameData.findItemById(gameData.items[0].userBuildingId));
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
            this.createDefaultErrorDialog3(n, n2, new SaveAndCloseListener(this, n, n2));
        }
    }

    protected void showBuildingDetail() {
        if (isSceneNew()) {
            BuildingDetailDialog buildingDetailDialog = BuildingDetailDialog.getInstance();
            Bundle bundle = buildingDetailDialog.getArgs();
            GachaListEntry gachaListEntry = GameData.findSellerById(this.selectedIndex);
            // A seller with no building (null, or a negative id) skips the dialog and returns
            // straight to the pending target.
            if (gachaListEntry != null && 0 <= gachaListEntry.level) {
                bundle.putInt("building_id", gachaListEntry.level);
                bundle.putInt("button", 1);
                bundle.putInt("type", 3);
                buildingDetailDialog.setListener(new RetryOrDefaultListener(this));
                Engine.getInstance().pause();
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
                Engine.getInstance().pause();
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
                Message message2 = message;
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
            bundle.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
            bundle.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
            bundle.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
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
            GameData.applyServerSave(gameData);
            for (int lv = 0; lv < gameData.groups.length; ++lv) {
                GameData.handleFw(gameData.groups[lv]);
            }
            
            for (int lv = 0; lv < gameData.rewards.length; ++lv) {
                GameData.applyField(gameData.rewards[lv]);
            }

            for (int lv = 0; lv < gameData.rewards.length; ++lv) {
                GameData.applyField(gameData.rewards[lv]);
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
            Engine.getInstance().pause();
            this.sendCode(207);
            return;
        }
    }

    protected void refreshCurrentWindow() {
        if (isSceneNew()) {
            int n = this.getExtra1();
            int n2 = this.getPendingTarget();
            this.createDefaultErrorDialog3(n, n2, null);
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
            this.buildingId = gachaListEntry.level;
            this.lastUpdate = townObject.lastUpdate;
            this.mapView.setChoiceType(this.buildingId);
            this.mapScene.setState(7);
            this.mapView.setState(7);
            return;
        } else {
            Message message = this.pollMessage();
            while (message != null) {
                switch (message.what) {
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
                            this.mapView.registerBuilding(arrbuildingInstance[-1 + arrbuildingInstance.length]);
                        }
                        // The two negations cancel, so the net effect is to subtract the point
                        // price once. For example, 500 with a price of 120 leaves 380.
                        townObject.lastUpdate = -(townObject.lastUpdate = -(townObject.lastUpdate -= gachaListEntry.kind));
                        // Each of these checks ends placement through step 43 and leaves the
                        // others' results unchanged. Pending buildings count toward each limit.
                        if (3 == buildingInfo.categoryName && GameData.getCurrentCampaignRank() + arrbuildingInstance.length >= GameData.getCurrentLevelLimit()) {
                            this.setNextScene(43);
                        }
                        // A negative limit means the count check is skipped. For example, with a
                        // limit of 5, 3 existing plus 2 pending reaches it.
                        if (0 <= buildingInfo.defense) {
                            int n = GameData.getFacilityCount(this.buildingId);
                            if (buildingInfo.defense <= n + arrbuildingInstance.length) {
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
                arrn[n] = arrbuildingInstance[n].x;
                arrn2[n] = arrbuildingInstance[n].y;
                // The same bonus index is repeated for each position. An empty snapshot sends
                // empty arrays.
                arrn3[n] = this.selectedIndex;
            }
            bundle.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
            bundle.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
            bundle.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
            bundle.putInt("map_id", GameData.getCurrentSlot());
            bundle.putIntArray("pos_x", arrn);
            bundle.putIntArray("pos_y", arrn2);
            bundle.putIntArray("bonus_index", arrn3);
            sendBundle(2138, bundle);
            return;
        }
        Message message = this.pollMessage();
        while (message != null) {
            Message message2 = message;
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
        GameData.applyServerSave(syncDataBFacilityCount);
        for (int n = 0; n < syncDataBFacilityCount.quests.length; ++n) {
            GameData.applyItem(syncDataBFacilityCount.quests[n]);
        }
        for (int n = 0; n < syncDataBFacilityCount.buildings.length; ++n) {
            GameData.applyFacility(syncDataBFacilityCount.buildings[n]);
        }
        for (int n = 0; n < syncDataBFacilityCount.cells.length; ++n) {
            GameData.handleFp(syncDataBFacilityCount.cells[n]);
        }
        this.mapView.redrawBuilding2();
        this.mapView.refreshEventCharacters();
        int n = 0;
        int n2 = 0;
        int n3 = 0;
        // Same offset sums as in applyBuildingSync. For example, one item with dx -2, dy 0 and
        // amount 5 gives tile 2 and amount 5.
        for (int n4 = 0; n4 < syncDataBFacilityCount.cells.length; ++n4) {
            n += -(int) syncDataBFacilityCount.cells[n4].consumeMoney;
            n2 += -(int) syncDataBFacilityCount.cells[n4].consumeCoin;
            n3 += (int) syncDataBFacilityCount.cells[n4].exp;
        }
        if (1 < syncDataBFacilityCount.cells.length) {
            this.mapView.showCollectEffect(n, n2, n3);
        } else if (0 != n) {
            this.mapView.drawBuildingDefault(n, n3, GameData.findItemById(syncDataBFacilityCount.cells[0].userBuildingId));
        } else {
            this.mapView.drawBuildingDefault(n2, n3, GameData.findItemById(syncDataBFacilityCount.cells[0].userBuildingId));
        }
        this.mapView.resetFieldSelection();
        this.setNextScene(this.getPendingTarget());
    }

    protected void submitSellList() {
        if (isSceneNew()) {
            int n = this.getExtra1();
            int n2 = this.getPendingTarget();
            this.createDefaultErrorDialog3(n, n2, new ParamDialogOption(this, n, n2));
        }
    }

    protected void checkCellBuilding() {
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
                Engine.getInstance().pause();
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
            Engine.getInstance().pause();
            this.sendCode(23);
        }
    }

    protected void requestCatalog() {
        if (!isSceneNew()) {
            Message message = this.pollMessage();
            while (message != null) {
                Message message2 = message;
                Bundle bundle = message2.getData();
                switch (message2.what) {
                    case 1000: {
                        boolean bl = bundle.getBoolean("result");
                        String string2 = bundle.getString("error");
                        String string3 = bundle.getString("data");
                        if (bl) {
                            this.catalog = ResponseParser.parseBuildingConsumeAlt5(string3);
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
            bundle.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
            bundle.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
            bundle.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
            bundle.putInt("index", this.selectedIndex);
            // Marks the building as having a request in progress. applyCatalog clears the mark on
            // success, and clearBuildingFlags clears it on failure. The building must exist.
            GameData.findItemById(this.selectedIndex).paused = true;
            this.sendBundle(2010, bundle);
            return;
        }
    }

    protected void applyCatalog() {
        MapSyncB mapSyncB = this.catalog;
        
        GameData.applyServerSave(mapSyncB);
        for (int i = 0; i < mapSyncB.quests.length; ++i) {
            GameData.applyItem(mapSyncB.quests[i]);
            // Each returned quest id must resolve to a building, because its flag is cleared
            // without a null check.
            GameData.findItemById(mapSyncB.quests[i].userBuildingId).paused = false;
        }
        for (int i = 0; i < mapSyncB.items.length; ++i) {
            GameData.handleFp(mapSyncB.items[i]);
            // Clears the field flag for each returned item.
            this.mapView.setFieldFlag(mapSyncB.items[i].userBuildingId, false);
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
            buildingInstance.paused = false;
        }
        if (this.isSceneNew()) {
            int n = this.getExtra1();
            int n2 = this.getPendingTarget();
            this.createDefaultErrorDialog3(n, n2, null);
        }
    }

    protected void showSellDialog() {
        if (isSceneNew()) {
            BuildingSellDialog buildingSellDialog = BuildingSellDialog.getInstance();
            Bundle bundle = buildingSellDialog.getArgs();
            bundle.putInt("index", this.selectedIndex);
            buildingSellDialog.setListener(new ItemUseListener(this));
            Engine.getInstance().pause();
            this.sendCode(25);
            return;
        }
    }

    protected void requestBuildingSync() {
        if (!isSceneNew()) {
            Message message = this.pollMessage();
            while (message != null) {
                Message message2 = message;
                Bundle bundle = message2.getData();
                switch (message2.what) {
                    case 1000: {
                        boolean bl = bundle.getBoolean("result");
                        String string2 = bundle.getString("error");
                        String string3 = bundle.getString("data");
                        if (bl) {
                            this.buildingSync = ResponseParser.parseBuildingCountConsume2(string3);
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
            bundle.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
            bundle.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
            bundle.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
            // The index goes as a one-element array, unlike the single int that requestCatalog
            // sends.
            bundle.putIntArray("index", new int[]{selectedIndex});
            // Cleared again by clearBuildingFlags when the request fails.
            GameData.findItemById(this.selectedIndex).paused = true;
            this.sendBundle(2011, bundle);
            return;
        }
    }

    @Override
    public void b() {
        DebugLog.debug("GameScene", "onExit()");
        // The base class exits first, and only then is the StoryManager instance destroyed.
        super.b();
        StoryManager.destroyInstance();
    }

    
    /**
     * Returns true only when the request is a bonus receipt for an active tag. In that case the
     * event id is kept and the flow moves to step 680. action must be non-null.
     */
    protected boolean checkCropEventResult(SceneRequest sceneRequest) {
        boolean bl = false;
        DebugLog.info("GameScene", "checkCropEventResultFlagData(" + sceneRequest.eventId + ", " + sceneRequest.eventType + ", " + sceneRequest.flagType + ", " + sceneRequest.eventId + ", " + sceneRequest.arg1 + ", " + sceneRequest.arg2 + ", " + sceneRequest.arg3 + ")");
        if (GameData.isTagActive(sceneRequest.eventId) && sceneRequest.flagType.equals("receive_bonus")) {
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
            long remaining = buildingInstance.harvestOccurTime - l;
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
            Engine.getInstance().pause();
            this.sendCode(43);
            return;
        }
    }

    protected void requestBuildingTime() {
        if (!isSceneNew()) {
            Message message = this.pollMessage();
            while (message != null) {
                Message message2 = message;
                Bundle bundle = message2.getData();
                switch (message2.what) {
                    case 1000: {
                        boolean bl = bundle.getBoolean("result");
                        String string2 = bundle.getString("error");
                        String string3 = bundle.getString("data");
                        if (bl) {
                            this.cropResult = ResponseParser.parseBuildingConsumeRewards2Alt(string3);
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
            bundle.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
            bundle.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
            bundle.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
            bundle.putInt("index", this.selectedIndex);
            // payTime is the amount chosen in the quick dialog, sent as given.
            bundle.putInt("time", this.payTime);
            GameData.findItemById(this.selectedIndex).paused = true;
            this.sendBundle(2094, bundle);
            return;
        }
    }

    protected void applySalvage() {
        Salvage salvage = this.cropResult;
        GameData.applyServerSave(salvage);
        for (int n = 0; n < salvage.items.length; ++n) {
            GameData.applyItem(salvage.items[n]);
            // Each returned building loses its in-progress mark and is redrawn on the map. The id
            // must resolve.
            GameData.findItemById(salvage.items[n].userBuildingId).paused = false;
            this.mapView.setFieldFlag(salvage.items[n].userBuildingId, false);
        }
        for (int n = 0; n < salvage.buildings.length; ++n) {
            GameData.handleFp(salvage.buildings[n]);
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
            buildingInstance.paused = false;
        }
        if (this.isSceneNew()) {
            int n = this.getExtra1();
            int n2 = this.getPendingTarget();
            this.createDefaultErrorDialog3(n, n2, null);
        }
    }


    protected void showProfileDialog() {
        if (isSceneNew()) {
            ProfileDialog profileDialog = ProfileDialog.getInstance();
            profileDialog.setListener(new FourWayChoiceListener(this));
            Engine.getInstance().pause();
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
            Engine.getInstance().pause();
            this.sendCode(51);
            return;
        }
    }

    protected void requestProfileName() {
        if (!isSceneNew()) {
            Message message = this.pollMessage();
            while (message != null) {
                Message message2 = message;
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
            bundle2.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
            bundle2.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
            bundle2.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
            bundle2.putString("user_name", string2);
            this.sendBundle(2031, bundle2);
            return;
        }
    }


	protected void restoreSaleState() {
		// Applies the stored register result and the name entered in the name dialog, then moves
		// on to scene 109.
		GameData.applyServerSave(cancelData);
		GameData.getUserInfo().tag = ProfileNameDialog.getInstance().getArgs().getString("name");
		setNextScene(109);
	}

	protected void retryRecords() {
		if(isSceneNew()) {
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		}
	}

	/**
	 * sendCode(3000) runs once, on the first frame of this scene, before switching to scene 6.
	 */
	protected void acceptSale() {
		if(isSceneNew()) {
			sendCode(3000);
			setNextScene(6);
		}
	}

	protected void closeSale() {
		setNextScene(117);
	}

	protected void retryExpLoad() {
		if(isSceneNew()) {
			createDefaultErrorDialog3(getExtra1(), 6, null);
		}
	}

	protected void uploadPhoto() {
		// The first call sends the request and later calls poll for its reply. The other request
		// methods here follow the same pattern.
		if(isSceneNew()) {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			String base64 = "";

			MainActivity main = MainActivity.getInstance();
			// The bytes must be taken before recycle() below, because recycle frees the source
			// bitmap. The decoded copy then replaces it as main.photo.
			main.photo.compress(Bitmap.CompressFormat.JPEG, 100, output);

			byte[] photoData = output.toByteArray();
			Bitmap preview = BitmapFactory.decodeByteArray(photoData, 0, photoData.length);
			main.photo.recycle();
			main.photo = preview;

			try {
				// If encoding fails, no request is sent and the flow goes straight to scene 119.
				base64 = Base64.encodeBytes(photoData, Base64.URL_SAFE);
			} catch(Exception e) {
				e.printStackTrace();
				setNextScene(119);
				return;
			}

			Bundle params = new Bundle();
			params.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			params.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			params.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			params.putString("base64_graphic", base64);
			sendBundle(2032, params);
		} else {
			// Later calls drain every queued message. 1000 carries result, error and data. A
			// server error sets the extra from resolveName(error), an unparsable success body sets
			// -1, and 1001 sets -3. All of them lead to scene 119.
			while(peekMessage() != null) {
				Message message = pollMessage();
				Bundle data = message.getData();
				switch(message.what) {
				case 1000:
					boolean result1 = data.getBoolean("result");
					String error = data.getString("error");
					String data2 = data.getString("data");
					if(result1) {
						joinData = ResponseParser.parseUserStatus(data2);
						if(joinData != null) {
							setNextScene(118);
						} else {
							setNextScene(119);
							setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data2);
						setNextScene(119);
						setExtra1(resolveName(error));
					}
					break;
				case 1001:
					setNextScene(119);
					setExtra1(-3);
					break;
				}
			}
		}
	}

	/**
	 * Ownership of main.photo passes to the user icon. The old icon is recycled first, and
	 * main.photo is cleared so this bitmap is not reachable from both places.
	 */
	protected void applyPhoto() {
		GameData.applyServerSave(joinData);

		MainActivity main = MainActivity.getInstance();
		TownObject obj = GameData.getUserInfo();
		if(obj.icon != null) {
			obj.icon.recycle();
			obj.icon = null;
		}
		obj.icon = main.photo;
		main.photoUri = null;
		main.photo = null;

		setNextScene(6);
	}

	protected void discardPhoto() {
		// Only the references are cleared here. The bitmap is not recycled, unlike in applyPhoto.
		if(isSceneNew()) {
			MainActivity main = MainActivity.getInstance();
			main.photoUri = null;
			main.photo = null;

			createDefaultErrorDialog3(getExtra1(), 6, null);
		}
	}

	protected void postComment() {
		if(isSceneNew()) {
			ProfileCommentDialog dialog = ProfileCommentDialog.getInstance();
			// The comment dialog is prefilled from the user's iconPath field.
			dialog.getArgs().putString("comment", GameData.getUserInfo().iconPath);
			dialog.setListener(new ReturnChoiceListener(this));
			Engine.getInstance().pause();
			sendCode(213);
		}
	}

	protected void submitComment() {
		if(isSceneNew()) {
			String comment = ProfileCommentDialog.getInstance().getArgs().getString("comment");
			// The current state is stored as the return target before the request, so later steps can
			// return to it.
			setPendingTarget(getCurrentSceneId());

			Bundle params = new Bundle();
			params.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			params.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			params.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			params.putString("comment", comment);
			sendBundle(2131, params);
		} else {
			while(peekMessage() != null) {
				Message message = pollMessage();
				Bundle data = message.getData();
				switch(message.what) {
				case 1000:
					boolean result1 = data.getBoolean("result");
					String error = data.getString("error");
					String data2 = data.getString("data");
					if(result1) {
						bonusProgress = ResponseParser.parseBaseOnly10(data2);
						if(bonusProgress != null) {
							setNextScene(122);
						} else {
							setNextScene(123);
							setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data2);
						setNextScene(123);
						setExtra1(resolveName(error));
					}
					break;
				case 1001:
					setNextScene(123);
					setExtra1(-3);
					break;
				}
			}
		}
	}

	protected void finishComment() {
		// bonusProgress is set only on a parsed success reply in submitComment.
		GameData.applyServerSave(bonusProgress);
		setNextScene(109);
	}

	protected void retryFriends() {
		if(isSceneNew()) {
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		}
	}

	protected void loadMessages() {
		if(isSceneNew()) {
			Bundle params = new Bundle();
			params.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			params.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			params.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			sendBundle(2023, params);
		} else {
			while(peekMessage() != null) {
				Message message = pollMessage();
				Bundle data = message.getData();
				switch(message.what) {
				case 1000:
					boolean result1 = data.getBoolean("result");
					String error = data.getString("error");
					String data2 = data.getString("data");
					if(result1) {
						buildingData = ResponseParser.parseLevelUpRewardList(data2);
						if(buildingData != null) {
							setNextScene(125);
						} else {
							setNextScene(126);
							setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data2);
						setNextScene(126);
						setExtra1(resolveName(error));
					}
					break;
				case 1001:
					setNextScene(126);
					setExtra1(-3);
					break;
				}
			}
		}
	}

	/**
	 * Merges the level-up reward. The stats are raised to the user's current level, cost and
	 * income first, so applying the reward never lowers them. For example, a reward at level 4 for
	 * a user at level 5 is stored as level 5.
	 */
	protected void applyLevelProgress() {
		Inquiry reward = buildingData;
		GameData.handleFe(reward.detail);
		GameData.handleFe(reward.detail);
		GameData.handleFe(reward.extra);

		TownObject user = GameData.getUserInfo();
		if(reward.settings.level < user.level) {
			reward.settings.level = user.level;
		}
		if(reward.settings.totalExp < user.cost) {
			reward.settings.totalExp = user.cost;
		}
		if(reward.settings.money < user.income) {
			reward.settings.money = user.income;
		}
		GameData.applyUserSettings(reward.settings);

		SoundHelper.playEffect(SoundIds.seFanfare);
		setNextScene(127);
	}

	protected void clearCollection() {
		if(isSceneNew()) {
			// The game state's entries are emptied before the error dialog is shown, so the list
			// is empty whichever choice is made.
			GameData.getGameState().events.clear();
			createDefaultErrorDialog3(getExtra1(), 6, null);
		}
	}

	/**
	 * Builds a bit mask of what this level unlocks for the level-up dialog: 1 small category-1
	 * building (size 2 or less), 2 larger category-1 building, 4 category 3, 8 category 2, 0x10
	 * crop type 0, 0x20 crop type 1, 0x40 new area or map. For example, a size-3 category-1
	 * building plus a type-1 crop gives 0x22.
	 */
	protected void claimLevelUpProducts() {
		if(isSceneNew()) {
			Inquiry reward = buildingData;
			LevelUpDialog dialog = LevelUpDialog.getInstance();
			Bundle params = dialog.getArgs();

			TownObject user = GameData.getUserInfo();
			int product = 0; // bit flags of the kinds of things unlocked at this level

			BuildingInfo[] kinds = GameTables.getKinds();
			CropInfo[] crops = GameTables.getTypes();
			BuildingEntry2[] maps = GameTables.getSpecials();
			CodeEntry[] flags = GameTables.getBackgrounds();

			DebugLog.debug("Debug", "======== LevelUpProduct - Begin.");
			// Unlocked Buildings
			for(int i = 0; i < kinds.length; i++) {
				BuildingInfo kind = kinds[i];
				// Equality, not <=, so only things unlocked exactly at the current level are
				// reported, not earlier ones.
				if(kind.hitPoints == user.level) {
					// Kinds in any phase other than 0 or 1 never set a bit, even when their level
					// matches.
					if(kind.epochName == 0 || kind.epochName == 1) {
						if(kind.buildingType == 1) {
							if(kind.price <= 2) {
								product |= 1;
								DebugLog.debug("Debug", "Proceed: " + kind.name);
							} else {
								product |= 2;
								DebugLog.debug("Debug", "Symbol: " + kind.name);
							}
						} else if(kind.buildingType == 3) {
							product |= 4;
							DebugLog.debug("Debug", "Decoration: " + kind.name);
						} else if(kind.buildingType == 2) {
							product |= 8;
							DebugLog.debug("Debug", "Road: " + kind.name);
						}
					}
				}
			}
			// Unlocked Crops
			for(int i = 0; i < crops.length; i++) {
				CropInfo type = crops[i];
				if(type.minLevel == user.level) {
					if(type.categoryName == 0) {
						product |= 0x10;
						DebugLog.debug("Debug", "Vegetable: " + type.name);
					} else if(type.categoryName == 1) {
						product |= 0x20;
						DebugLog.debug("Debug", "Flower: " + type.name);
					}
				}
			}
			// New Maps
			for(int i = 0; i < maps.length; i++) {
				BuildingEntry2 map = maps[i];
				MapEntry entry = GameData.findMapEntry(map.seedCost);
				// This pass only counts areas that already have a MapEntry. The flags pass below
				// only counts codes with no MapEntry, so the two never report the same code.
				if(entry != null) {
					if(map.harvestSeconds == user.level && map.growSeconds >= entry.rarity) {
						product |= 0x40;
						DebugLog.debug("Debug", "NewArea: " + map.seedCost + "-" + map.growSeconds);
					}
				}
			}
			for(int i = 0; i < flags.length; i++) {
				CodeEntry flag = flags[i];
				MapEntry entry = GameData.findMapEntry(flag.gachaId);
				if(entry == null) {
					if(flag.cost >= 0 && flag.cost <= 13) {
						if(flag.drawCount == user.level) {
							product |= 0x40;
							DebugLog.debug("Debug", "NewMap: " + flag.gachaId);
						} else if(flag.rate == user.level) {
							product |= 0x40;
							DebugLog.debug("Debug", "NewMap: " + flag.gachaId);
						}
						// The new-map purchase flag is saved only for ranks 0 to 13, and only when
						// the start or end level is exactly the current level.
						if(flag.drawCount == user.level || flag.rate == user.level) {
							GameData.saveNewmapBuy(getContext(), true);
						}
					}
				}
			}
			DebugLog.debug("Debug", "======== LevelUpProduct - Finish.");

			dialog.setReward(reward.detail);
			params.putInt("level", user.level);
			params.putInt("product", product);
			dialog.setListener(new IgnoreChoiceListener(this));
			Engine.getInstance().pause();
			sendCode(53);
		}
	}

	protected void shareToSocial() {
		if(isSceneNew()) {
			if(TwitterManager.isLoggedIn()) {
				setNextScene(129);
			} else {
				// Not logged in: the return scene is saved before login
				// starts. A logged-in user skips straight to scene 129.
				saveResumeScene(5, getPreviousSceneId());
				TwitterManager.setHandler(new TownPanelFour(this));
				sendCode(3011);
			}
		}
	}

	protected void shareStatus() {
		// The debug skip bypasses the isSceneNew check and moves to scene 132 on every call.
		if(FeatureFlags.isEnabled(FeatureFlags.SKIP_SOCIAL_POST)) {
			setNextScene(132);
		} else if(isSceneNew()) {
			String text = "";

			TownObject user = GameData.getUserInfo();
			text = getContext().getString
				(R.string.text_gaibu_00, user.level, user.name, "http://portal.example/");

			// The test-post switch replaces the level message with a fixed prefix and the
			// formatted play time.
			if(FeatureFlags.isEnabled(FeatureFlags.TEST_POST)) {
				text = "テスト投稿A - " + Utility.formatUnixTime(GameData.getPlayTime(), "yyyy/MM/dd HH:mm:ss");
			}

			Bundle params = new Bundle();
			params.putString("message", text);
			TwitterManager.setHandler(new OwnerRefI(this));
			sendBundle(3012, params);
		}
	}

	protected void tweetLevel() {
		if(isSceneNew()) {
			TownObject user = GameData.getUserInfo();

			Bundle params = new Bundle();
			params.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			params.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			params.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			// The server is told the current level and the service name with the session
			// credentials.
			params.putInt("level", user.level);
			params.putString("service", "twitter");
			sendBundle(2056, params);
		} else {
			while(peekMessage() != null) {
				Message message = pollMessage();
				Bundle data = message.getData();
				switch(message.what) {
				case 1000:
					boolean result1 = data.getBoolean("result");
					String error = data.getString("error");
					String data2 = data.getString("data");
					if(result1) {
						recruitingData = ResponseParser.parseExternalLink(data2);
						if(recruitingData != null) {
							setNextScene(131);
						} else {
							setNextScene(132);
							setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data2);
						setNextScene(132);
						setExtra1(resolveName(error));
					}
					break;
				case 1001:
					setNextScene(132);
					setExtra1(-3);
					break;
				}
			}
		}
	}

	protected void harvestCrops() {
		MapUpdate update = deliveryOrder;
		BuildingInstance[] buildings = placedBuildings;

		GameData.applyServerSave(update);

		for(int i = 0; i < update.tiles.length; i++) {
			GameData.applyFacility(update.tiles[i]);
		}

		int total = 0;
		for(int i = 0; i < update.buildings.length; i++) {
			GameData.handleFp(update.buildings[i]);
			total += update.buildings[i].exp;
		}
		// A multi-building result shows one tap effect with the total. A single building is nudged
		// instead. update.buildings[0] is reached only when total > 0, which implies at least one
		// entry.
		if(total > 0) {
			if(update.buildings.length > 1) {
				mapView.showTapEffect(total);
			} else {
				mapView.nudgeBuildingPosition(update.buildings[0].userBuildingId, total);
			}
		}

		// The sold buildings are removed only after the server's tiles and buildings have been
		// added. placedBuildings must still be set here; it is cleared afterwards.
		for(int i = 0; i < buildings.length; i++) {
			GameData.removeItemById(buildings[i].id);
		}

		mapView.redrawBuilding2();
		mapView.refreshEventCharacters();

		// Cleared so that confirmStorage and confirmSell2 treat a repeat as empty (scene 85 or 75
		// with -1).
		placedBuildings = null;
		System.gc();

		setNextScene(67);
	}

	protected void retryHarvest() {
		if(isSceneNew()) {
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		}
	}

	protected void confirmStorage() {
		if(isSceneNew()) {
			StorageConfirmDialog dialog = StorageConfirmDialog.getInstance();
			Bundle params = dialog.getArgs();
			// Only the first building's id goes to the dialog. A null or empty selection is
			// reported as -1 on scene 85, the same code as an unparsable sell reply.
			BuildingInstance[] buildings = placedBuildings;

			if(buildings != null && buildings.length > 0) {
				params.putInt("index", buildings[0].id);
				dialog.setListener(new CancelOrSendListener(this));
				Engine.getInstance().pause();
				sendCode(72);
			} else {
				setNextScene(85);
				setExtra1(-1);
			}
		}
	}

	protected void confirmSell2() {
		if(isSceneNew()) {
			MessageDialog dialog = MessageDialog.getInstance();
			BuildingInstance[] buildings = placedBuildings;

			if(buildings != null && buildings.length > 0) {
				dialog.setTitleId(R.string.text_windowname_01);
				dialog.setMessageId(R.string.text_window_95);
				dialog.setButtons(2);
				dialog.setCancelable(true);
				dialog.setListener(new CancelOrSendBListener(this));
				Engine.getInstance().pause();
				sendCode(3);
			} else {
				setNextScene(75);
				setExtra1(-1);
			}
		}
	}

	/**
	 * Relies on placedBuildings being non-null. The ids array follows its order.
	 */
	protected void sellItem() {
		if(isSceneNew()) {
			BuildingInstance[] buildings = placedBuildings;
			Bundle params = new Bundle();
			int[] ids = new int[buildings.length];

			for(int i = 0; i < buildings.length; i++) {
				ids[i] = buildings[i].id;
			}

			params.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			params.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			params.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			params.putIntArray("index", ids);
			sendBundle(2013, params);
		} else {
			while(peekMessage() != null) {
				Message message = pollMessage();
				Bundle data = message.getData();
				switch(message.what) {
				case 1000:
					boolean result1 = data.getBoolean("result");
					String error = data.getString("error");
					String data2 = data.getString("data");
					if(result1) {
						demolishData = ResponseParser.parseMapExtendConsume(data2);
						if(demolishData != null) {
							setNextScene(84);
						} else {
							setNextScene(85);
							setExtra1(-1);
						}
					} else {
						errorInfo = ResponseParser.parseErrorData(data2);
						setNextScene(85);
						setExtra1(resolveName(error));
					}
					break;
				case 1001:
					setNextScene(85);
					setExtra1(-3);
					break;
				}
			}
		}
	}

	/**
	 * Same order as harvestCrops: help entries and dimensions go in as tiles before the sold ids
	 * are removed and the map is redrawn.
	 */
	protected void collectHarvest() {
		HelpSync update = demolishData;
		BuildingInstance[] buildings = placedBuildings;

		GameData.applyServerSave(update);

		for(int i = 0; i < update.helps.length; i++) {
			GameData.applyFacility(update.helps[i]);
		}

		for(int i = 0; i < update.dimensions.length; i++) {
			GameData.applyPlacement(update.dimensions[i]);
		}

		for(int i = 0; i < buildings.length; i++) {
			GameData.removeItemById(buildings[i].id);
		}

		mapView.redrawBuilding2();
		mapView.refreshEventCharacters();

		placedBuildings = null;

		setNextScene(67);
		System.gc();
	}

	protected void retryCollect() {
		if(isSceneNew()) {
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		}
	}

	protected void confirmDiscard() {
		if(isSceneNew()) {
			MessageDialog dialog = MessageDialog.getInstance();
			dialog.setTitleId(R.string.text_windowname_01);
			dialog.setMessageId(R.string.text_window_166);
			dialog.setButtons(2);
			dialog.setCancelable(true);
			dialog.setListener(new RetryOrCancelListener(this));
			Engine.getInstance().pause();
			sendCode(3);
		}
	}

	protected void levelUpDialog() {
		if(isSceneNew()) {
			mapScene.setTouchEnabled(false);
			GrowDialog dialog = GrowDialog.getInstance();

			// Reset to -1 each time the grow dialog opens. coinDialog and coinUseDialog use
			// whatever value the dialog's listener leaves here. GameTables.getCrop(connectStage)
			// needs a real level id, not -1.
			connectStage = -1;
			Bundle params = dialog.getArgs();
			params.putInt("level", GameData.getUserInfo().level);
			params.putInt("tab", 0);

			dialog.setListener(new SelectDismissListener(this));
			Engine.getInstance().pause();
			sendCode(33);
		}
	}

	protected void coinDialog() {
		if(isSceneNew()) {
			GrowConfirmDialog dialog = GrowConfirmDialog.getInstance();
			setPendingTarget(getCurrentSceneId());

			Bundle params = dialog.getArgs();
			params.putInt("id", connectStage);
			// The confirm dialog is always opened with coin set to 1.
			params.putInt("coin", 1);

			dialog.setListener(new PayChoiceListener(this));
			Engine.getInstance().pause();
			sendCode(35);
		}
	}

	protected void coinUseDialog() {
		if(isSceneNew()) {
			PremiumConfirmDialog dialog = PremiumConfirmDialog.getInstance();
			Bundle params = dialog.getArgs();
			params.putLong("coin_use", GameTables.getCrop(connectStage).amount);

			dialog.setTitleId(R.string.text_windowname_01);
			dialog.setMessageId(R.string.text_window_100);
			dialog.setCancelable(true);

			dialog.setListener(new BackChoiceListener(this));
			Engine.getInstance().pause();
			sendCode(41);
		}
	}

	protected void showProductLevel() {
		if(isSceneNew()) {
			int param1 = getExtra1();
			// Both values are also handed to the listener, so it sees the same error code and
			// target that the dialog was built with.
			int param2 = getPendingTarget();
			createDefaultErrorDialog3(param1, param2, new ParamChoiceListenerA(this,
				param1, param2));
		}
	}

	protected void showProductDetail() {
		if(isSceneNew()) {
			int param1 = getExtra1();
			int param2 = getPendingTarget();
			createDefaultErrorDialog3(param1, param2, new ParamChoiceListenerB(this,
				param1, param2));
		}
	}
	/**
	 * Each handler does its setup only on the first call after the scene becomes new (isSceneNew).
	 * Later calls either do nothing or drain the queued messages and pick the next scene from them.
	 */

    public int bonusBuildingId = -1;
    public int awardRank = -1;
    public int linkId = -1;
    public String text = null;
    public long cachedValue = 0L;
    public Invitation mapExtension = null;
    public Register registerData = null;
    public Upgrading awardReward = null;

    protected void openBuildQuantity() {
        if (isSceneNew()) {
            StorageExchangeDialog dialog = StorageExchangeDialog.getInstance();
            Bundle args = dialog.getArgs();
            BuildingEntry item = GameData.findFieldById(selectedIndex);
            // The quantity picker is capped at 99 whatever the stored count is. For example, a
            // count of 150 gives a maximum of 99 and a count of 3 gives 3.
            int maxQty = Math.min(item.height, 99);
            
            args.putInt("building_id", item.top);
            args.putInt("building_level", item.amount);
            args.putInt("num", 1);
            args.putInt("num_min", 1);
            args.putInt("num_max", maxQty);
            dialog.setListener(new NumberInputListenerD(this));
            
            Engine.getInstance().pause();
            sendCode(76);
        }
    }

    protected void requestBuild() {
        if (!isSceneNew()) {
            // All queued messages are drained in one call, so if several arrive, the last one
            // handled decides the next scene and extra value.
            while (peekMessage() != null) {
                Message result = pollMessage();
                Bundle data = result.getData();
                
                switch (result.what) {
                    // A 1000 reply carries a result flag, an error tag and a data body. On success
                    // an unparseable body still counts as a failure, with extra -1.
                    case 1000:
                        boolean success = data.getBoolean("result");
                        String tag = data.getString("error");
                        String body = data.getString("data");
                        if (success) {
                            this.awardList = ResponseParser.parsePresentOnly2(body);
                            if (this.awardList != null) {
                                setNextScene(227);
                            } else {
                                setNextScene(228);
                                setExtra1(-1);
                            }
                        } else {
                            this.errorInfo = ResponseParser.parseErrorData(body);
                            setNextScene(228);
                            setExtra1(resolveName(tag));
                        }
                        sendCode(2);
                        break;
                    // 1001 has no body to parse and always sends the failure scene with extra -3.
                    case 1001:
                        setNextScene(228);
                        setExtra1(-3);
                        sendCode(2);
                        break;
                }
            }
        } else {
            // Credentials come from preferences and default to empty strings, so the request is
            // sent even when none are stored.
            BuildingEntry item = GameData.findFieldById(selectedIndex);
            Bundle args = new Bundle();
            args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            args.putInt("building_id", item.top);
            args.putInt("building_level", item.amount);
            args.putInt("quantity", this.quantity);
            sendBundle(2151, args);
            
            // The wait dialog cannot be cancelled, so the scene stays here until a 1000 or 1001
            // message arrives.
            ProgressDialogController progress = ProgressDialogController.getInstance();
            progress.setTitle((String)null);
            progress.setMessageId(R.string.text_progress_wait);
            progress.setCancelable(false);
            sendCode(1);
        }
    }

    protected void applyAwards() {
        // awardList is assigned just before scene 227 is chosen, and only after a non-null check.
        // The list itself is applied before each of its resources, in array order.
        ResourceList list = this.awardList;
        GameData.applyServerSave(list);
        for (int i = 0; i < list.resources.length; i++) {
            GameData.applyField(list.resources[i]);
        }
        setNextScene(196);
    }

    protected void refreshPage() {
        if (isSceneNew()) {
            createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
        }
    }

    protected void updateAvailability() {
        if (!isSceneNew()) {
            while (peekMessage() != null) {
                Message message = pollMessage();
                switch (message.what) {
                    case 31:
                        // place holds the first selected area mask narrowed to int. It stays -1
                        // from the setup branch until an area is picked.
                        this.place = (int) this.mapView.getFirstSelectedAreaMask();
                        // obtainType 1 takes its own scene; every other value shares scene 230.
                        if (this.obtainType == 1) {
                            setNextScene(231);
                        } else {
                            setNextScene(230);
                        }
                        break;
                    case 32:
                        setNextScene(6);
                        break;
                }
            }
        } else {
            this.place = -1;
            // The map scene and field layer are switched to the same state together, and place is
            // cleared first.
            this.mapScene.setState(120);
            this.mapView.setState(120);
        }
    }

    protected void showConfirmDialog() {
        if (isSceneNew()) {
            MessageDialog dialog = MessageDialog.getInstance();
            setPendingTarget(getPreviousSceneId());
            dialog.setTitleId(R.string.text_windowname_01);
            dialog.setMessageId(R.string.text_window_96);
            dialog.setButtons(2);
            dialog.setCancelable(true);
            dialog.setListener(new ConfirmSkipListener(this));
            
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    protected void showCoinUseDialog() {
        if (isSceneNew()) {
            PremiumConfirmDialog dialog = PremiumConfirmDialog.getInstance();
            Bundle args = dialog.getArgs();
            
            BuildingEntry2 item = GameTables.findLink(GameData.getCurrentStage(), this.linkId);
            long coinUse = -1;
            if (item != null) {
                coinUse = item.unlockLevel;
            }
            
            setPendingTarget(getPreviousSceneId());
            args.putLong("coin_use", coinUse);
            dialog.setTitleId(R.string.text_windowname_01);
            dialog.setMessageId(R.string.text_window_214);
            dialog.setCancelable(true);
            dialog.setListener(new ConfirmSkipAltListener(this));
            
            Engine.getInstance().pause();
            sendCode(41);
        }
    }

    protected void requestObtain() {
        if (!isSceneNew()) {
            while (peekMessage() != null) {
                Message result = pollMessage();
                Bundle data = result.getData();
                switch (result.what) {
                    case 1000:
                        boolean ok = data.getBoolean("result");
                        String tag = data.getString("error");
                        String body = data.getString("data");
                        if (ok) {
                            this.mapExtension = ResponseParser.parseMapExtend(body);
                            if (this.mapExtension != null) {
                                setNextScene(233);
                            } else {
                                setNextScene(234);
                                setExtra1(-1);
                            }
                        } else {
                            this.errorInfo = ResponseParser.parseErrorData(body);
                            setNextScene(234);
                            setExtra1(resolveName(tag));
                        }
                        break;
                    case 1001:
                        setNextScene(234);
                        setExtra1(-3);
                        break;
                }
            }
        } else {
            // obtainType indexes this array, so it must be 0, 1 or 2. Any other value throws
            // ArrayIndexOutOfBoundsException before the request is sent.
            String[] types = {"money", "coin", "friend"};
            Bundle args = new Bundle();
            args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            args.putInt("map_id", GameData.getCurrentSlot());
            args.putInt("place", this.place);
            args.putString("obtain", types[this.obtainType]);
            sendBundle(2028, args);
        }
    }

    protected void showObtainResultDialog() {
        if (!isSceneNew()) {
            return;
        }
        
        Invitation extension = this.mapExtension;
        // The extension, its range and every slot must be applied before the layout reset and
        // building refresh, so that the redraw reads the new map data.
        GameData.applyServerSave(extension);
        GameData.handleFj(extension.range);
        for (int i = 0; i < extension.slots.length; i++) {
            GameData.applyStage(extension.slots[i]);
        }
        
        FieldLayer map = this.mapView;
        map.resetFieldLayout();
        map.redrawBuilding2();
        
        MessageDialog dialog = MessageDialog.getInstance();
        dialog.setTitleId(R.string.text_windowname_06);
        dialog.setMessageId(R.string.text_window_97);
        dialog.setButtons(1);
        dialog.setCancelable(true);
        dialog.setListener(new CloseOnlyListenerB2(this));
        
        Engine.getInstance().pause();
        sendCode(3);
    }

    protected void reloadPage() {
        if (isSceneNew()) {
            int nextScene = getExtra1();
            int target = getPendingTarget();
            createDefaultErrorDialog3(nextScene, target, new ArgsCheckListenerC(this, nextScene, target));
        }
    }

    protected void clearCacheAndReload() {
        if (isSceneNew()) {
            // The stored entries are cleared before the error dialog opens. That dialog always
            // targets scene 6 instead of the pending target.
            GameData.getGameState().events.clear();
            createDefaultErrorDialog3(getExtra1(), 6, null);
        }
    }

    protected void showRankDialog() {
        if (isSceneNew()) {
            AwardClearDialog dialog = AwardClearDialog.getInstance();
            Bundle args = dialog.getArgs();
            MainActivity act = MainActivity.getInstance();
            
            // Coming from scene 182, the award id and rank are saved as resume values. A later
            // pass, after the fields are lost, can then restore them from the fallback below.
            if (getPreviousSceneId() == 182) {
                act.saveResumeInt("temp_id", this.awardId);
                act.saveResumeInt("temp_rank", this.awardRank);
            }
            // A value of 0 or below in either field means it was not set, and both are reloaded
            // from the saved resume values.
            if (this.awardId <= 0 || this.awardRank <= 0) {
                this.awardId = act.getResumeInt("temp_id");
                this.awardRank = act.getResumeInt("temp_rank");
            }
            
            args.putInt("id", this.awardId);
            args.putInt("rank", this.awardRank);
            dialog.setListener(new CancelListener195(this));
            
            Engine.getInstance().pause();
            sendCode(65);
        }
    }

    protected void checkRanking() {
        if (isSceneNew()) {
            if (TwitterManager.isLoggedIn()) {
                setNextScene(186);
            } else {
                saveResumeScene(5, getPreviousSceneId());
                TwitterManager.setHandler(new TownPanelThree(this));
                sendCode(3011);
            }
        }
    }

    protected void shareTrophy() {
        // The disabled-share check runs before isSceneNew, so it redirects on every call, not only
        // on the first one.
        if (FeatureFlags.isEnabled(FeatureFlags.SHARE_DISABLED_FLAG)) {
            setNextScene(189);
            return;
        }
        if (!isSceneNew()) {
            return;
        }
        
        MainActivity act = MainActivity.getInstance();
        if (this.awardId <= 0 || this.awardRank <= 0) {
            this.awardId = act.getResumeInt("temp_id");
            this.awardRank = act.getResumeInt("temp_rank");
        }
        
        Context context = getContext();
        TownObject user = GameData.getUserInfo();
        // award must be found here, and its rank must be 1 to 3. For example, rank 2 gives index
        // 1, the silver label. A rank of 0 or 4 throws ArrayIndexOutOfBoundsException.
        AwardLevel award = GameTables.findCombo(this.awardId, this.awardRank);
        String trophyName = TextureLoader.getString(context, award.sizeType);
        
        Object[] fmt = {
            trophyName,
            context.getString(new int[]{
                R.string.text_trophy_bronze,
                R.string.text_trophy_silver,
                R.string.text_trophy_gold
            }[award.name - 1]),
            user.name,
            "http://game.example/"
        };
        String text = context.getString(R.string.text_gaibu_01, fmt);
        
        // With the test flag set, the formatted message is thrown away and replaced by a fixed
        // test label plus the play time.
        if (FeatureFlags.isEnabled(FeatureFlags.TEST_POST_FLAG)) {
            text = "テスト投稿C - " + Utility.formatUnixTime(GameData.getPlayTime(), "yyyy/MM/dd HH:mm:ss");
        }
        
        Bundle args = new Bundle();
        args.putString("message", text);
        TwitterManager.setHandler(new PanelHolderA(this));
        sendBundle(3012, args);
    }

    protected void requestTwitterAward() {
        if (!isSceneNew()) {
            while (peekMessage() != null) {
                Message result = pollMessage();
                Bundle data = result.getData();
                switch (result.what) {
                    case 1000:
                        boolean success = data.getBoolean("result");
                        String tag = data.getString("error");
                        String body = data.getString("data");
                        if (success) {
                            this.awardReward = ResponseParser.parseExternalLinkB(body);
                            if (this.awardReward != null) {
                                setNextScene(188);
                            } else {
                                setNextScene(189);
                                setExtra1(-1);
                            }
                        } else {
                            this.errorInfo = ResponseParser.parseErrorData(body);
                            setNextScene(189);
                            setExtra1(resolveName(tag));
                        }
                        break;
                    case 1001:
                        setNextScene(189);
                        setExtra1(-3);
                        break;
                }
            }
        } else {
            MainActivity act = MainActivity.getInstance();
            if (this.awardId <= 0 || this.awardRank <= 0) {
                this.awardId = act.getResumeInt("temp_id");
                this.awardRank = act.getResumeInt("temp_rank");
            }
            // Unlike the share step, a missing combo is tolerated here. The trophy class stays
            // "bronze" when the award is null or its rank is outside 1 to 3.
            AwardLevel award = GameTables.findCombo(this.awardId, this.awardRank);
            String rank = "bronze";
            if (award != null) {
                if (award.name == 1) {
                    rank = "bronze";
                } else if (award.name == 2) {
                    rank = "silver";
                } else if (award.name == 3) {
                    rank = "gold";
                }
            }
            
            Bundle args = new Bundle();
            args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            args.putInt("award_id", this.awardId);
            args.putString("trophy_class", rank);
            args.putString("service", "twitter");
            sendBundle(2058, args);
        }
    }

    protected void showTwitterResult() {
        if (isSceneNew()) {
            Upgrading reward = this.awardReward;
            // awardReward is set only by the reply handler when parsing succeeds. The reward is
            // applied first and its state after it.
            GameData.applyServerSave(reward);
            GameData.handleEm(reward.state);
            
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_27);
            dialog.setMessageId(R.string.text_window_149);
            dialog.setButtons(1);
            dialog.setCancelable(true);
            dialog.setListener(new ReturnToTownListener(this));
            
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    protected void reloadMapPage() {
        if (isSceneNew()) {
            createDefaultErrorDialog3(getExtra1(), 184, null);
        }
    }

    protected void checkFacebookLogin() {
        if (isSceneNew()) {
            if (Session.isLoggedIn()) {
                setNextScene(191);
            } else {
                saveResumeScene(5, getPreviousSceneId());
                Session.setListener(new ViewHolderA(this));
                sendCode(3014);
            }
        }
    }

    protected void shareTrophyFacebook() {
        // Same ordering as the other share step: the disabled flag is checked on every call,
        // before isSceneNew.
        if (FeatureFlags.isEnabled(FeatureFlags.SHARE_DISABLED_FLAG)) {
            setNextScene(194);
            return;
        }
        if (!isSceneNew()) {
            return;
        }
        
        MainActivity act = MainActivity.getInstance();
        if (this.awardId <= 0 || this.awardRank <= 0) {
            this.awardId = act.getResumeInt("temp_id");
            this.awardRank = act.getResumeInt("temp_rank");
        }
        
        Context context = getContext();
        TownObject user = GameData.getUserInfo();
        // This has the same precondition as the other share path: the combo must exist and its
        // rank must be 1 to 3.
        AwardLevel award = GameTables.findCombo(this.awardId, this.awardRank);
        String trophyName = TextureLoader.getString(context, award.sizeType);
        
        Object[] fmt = {
            trophyName,
            context.getString(new int[]{
                R.string.text_trophy_bronze,
                R.string.text_trophy_silver,
                R.string.text_trophy_gold
            }[award.name - 1]),
            user.name,
            "http://game.example/"
        };
        String text = context.getString(R.string.text_gaibu_05, fmt);
        
        if (FeatureFlags.isEnabled(FeatureFlags.TEST_POST_FLAG)) {
            text = "テスト投稿C - " + Utility.formatUnixTime(GameData.getPlayTime(), "yyyy/MM/dd HH:mm:ss");
        }
        
        Bundle args = new Bundle();
        args.putString("message", text);
        Session.setListener(new ViewHolderB(this));
        sendBundle(3015, args);
    }

    protected void requestFacebookAward() {
        if (!isSceneNew()) {
            while (peekMessage() != null) {
                Message result = pollMessage();
                Bundle data = result.getData();
                switch (result.what) {
                    case 1000:
                        boolean success = data.getBoolean("result");
                        String tag = data.getString("error");
                        String body = data.getString("data");
                        if (success) {
                            this.awardReward = ResponseParser.parseExternalLinkB(body);
                            if (this.awardReward != null) {
                                setNextScene(193);
                            } else {
                                setNextScene(194);
                                setExtra1(-1);
                            }
                        } else {
                            this.errorInfo = ResponseParser.parseErrorData(body);
                            setNextScene(194);
                            setExtra1(resolveName(tag));
                        }
                        break;
                    case 1001:
                        setNextScene(194);
                        setExtra1(-3);
                        break;
                }
            }
        } else {
            MainActivity act = MainActivity.getInstance();
            if (this.awardId <= 0 || this.awardRank <= 0) {
                this.awardId = act.getResumeInt("temp_id");
                this.awardRank = act.getResumeInt("temp_rank");
            }
            // rank falls back to "bronze" for a missing combo or an out-of-range rank, as in the
            // other award request.
            AwardLevel award = GameTables.findCombo(this.awardId, this.awardRank);
            String rank = "bronze";
            if (award != null) {
                if (award.name == 1) {
                    rank = "bronze";
                } else if (award.name == 2) {
                    rank = "silver";
                } else if (award.name == 3) {
                    rank = "gold";
                }
            }
            
            Bundle args = new Bundle();
            args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
            args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
            args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
            args.putInt("award_id", this.awardId);
            args.putString("trophy_class", rank);
            args.putString("service", "facebook");
            sendBundle(2058, args);
        }
    }

    protected void showFacebookResult() {
        if (isSceneNew()) {
            Upgrading reward = this.awardReward;
            // Apply order matches the other result dialog: the reward first, then its state.
            GameData.applyServerSave(reward);
            GameData.handleEm(reward.state);
            
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_27);
            dialog.setMessageId(R.string.text_window_148);
            dialog.setButtons(1);
            dialog.setCancelable(true);
            dialog.setListener(new ReturnToTownAltListener(this));
            
            Engine.getInstance().pause();
            sendCode(3);
        }
    }

    protected void reloadMapPageRetry() {
        if (isSceneNew()) {
            createDefaultErrorDialog3(getExtra1(), 184, null);
        }
    }

    protected void showBuildingInfoDialog() {
        if (isSceneNew()) {
            // A missing combo sets -1 and skips the dialog. Building id 0 still counts as valid
            // because the test below is >= 0.
            AwardLevel award = GameTables.findCombo(this.awardId, this.awardRank);
            if (award != null) {
                this.bonusBuildingId = award.rank;
            } else {
                this.bonusBuildingId = -1;
            }
            
            if (this.bonusBuildingId >= 0) {
                BonusBuildingDialog dialog = BonusBuildingDialog.getBuildingInstance();
                Bundle args = dialog.getArgs();
                
                args.putInt("building_id", this.bonusBuildingId);
                args.putInt("title_id", R.string.text_windowname_51);
                args.putInt("message_id", R.string.text_window_179);
                args.putBoolean("cancelable", true);
                dialog.setListener(new CloseOnlyListenerA2(this));
                
                Engine.getInstance().pause();
                sendCode(100);
            } else {
                setNextScene(6);
            }
        }
    }

    protected void openStorageDialog() {
        if (isSceneNew()) {
            StorageDialog dialog = StorageDialog.getInstance();
            Bundle args = dialog.getArgs();
            
            // The pending target is this scene itself, unlike the other dialogs, which point back
            // to the previous scene.
            setPendingTarget(getCurrentSceneId());
            // Opening storage clears the selection and turns the menu's touches off until the menu's
            // next state.
            this.selectedIndex = -1;
            this.mapScene.setTouchEnabled(false);
            
            // "update" is put only when arriving from one of these scenes. Otherwise the key is
            // absent from the args.
            if (getPreviousSceneId() == 204 || getPreviousSceneId() == 208 || 
                getPreviousSceneId() == 223 || getPreviousSceneId() == 227 || 
                getPreviousSceneId() == 215) {
                args.putBoolean("update", true);
            }
            
            Context context = getContext();
            NamedRecord event = GameData.getCurrentActivity();
            int activityType = GameData.getCurrentActivityType();
            
            // During an event, open the first tab once per event
            if (event != null && activityType == 4) {
                // The flag key includes the event name, so each new event starts unchecked. For
                // example, event "spring" uses "spring_event_storage_check_flag".
                boolean checked = GameData.getBoolFlag(context, String.format("%s_event_storage_check_flag", event.name));
                if (!checked) {
                    GameData.saveBoolPref(context, String.format("%s_event_storage_check_flag", event.name), true);
                    args.putInt("tab", 0);
                }
            }
            
            dialog.setListener(new ShopChoiceListener(this));
            Engine.getInstance().pause();
            sendCode(67);
        }
    }

    protected void openDetailDialog() {
        if (isSceneNew()) {
            CropStorageItem item = GameData.findPlacementById(this.selectedIndex);
            // An unknown placement id skips the dialog and goes straight back to the previous
            // scene.
            if (item == null) {
                setNextScene(getPreviousSceneId());
            } else {
                setPendingTarget(getPreviousSceneId());
                StorageDetailDialog dialog = StorageDetailDialog.getInstance();
                Bundle args = dialog.getArgs();
                
                args.putInt("index", this.selectedIndex);
                args.putInt("type", 0);
                dialog.setListener(new PurchaseChoiceListener(this));
                
                Engine.getInstance().pause();
                sendCode(70);
            }
        }
    }

    protected void updateSlots() {
        if (!isSceneNew()) {
            while (peekMessage() != null) {
                Message message = pollMessage();
                switch (message.what) {
                    case 1:
                        // Any building still in the snapshot routes through scene 199, with 196 as
                        // the pending target. An empty snapshot goes to 196 directly.
                        BuildingInstance[] slots = this.mapView.getBuildingDataSnapshot();
                        if (slots.length != 0) {
                            setNextScene(199);
                            setPendingTarget(196);
                        } else {
                            setNextScene(196);
                        }
                        break;
                    case 10:
                        // item and info must both exist for the selected placement, or the checks
                        // below throw NullPointerException.
                        CropStorageItem item = GameData.findPlacementById(this.selectedIndex);
                        BuildingInfo info = GameTables.findBuilding(item.typeId);
                        BuildingInstance[] slots2 = this.mapView.getBuildingDataSnapshot();
                        
                        if (slots2.length != 0) {
                            // The newest snapshot entry has its constructEndTime zeroed before it is
                            // added to the field.
                            slots2[slots2.length - 1].constructEndTime = 0L;
                            this.mapView.registerBuilding(slots2[slots2.length - 1]);
                        }
                        
                        // Stop placing once any placement limit is reached
                        if (GameTables.findBuilding(item.typeId).categoryName == 3
                                && GameData.getCurrentCampaignRank() + this.mapView.getBuildingDataSnapshot().length >= GameData.getCurrentLevelLimit()) {
                            setNextScene(199);
                            setPendingTarget(6);
                        }
                        
                        // A negative maxCount means this limit does not apply. For example, with
                        // maxCount 5, 2 placed in this session and 3 existing facilities give 5 >=
                        // 5, so placing stops.
                        if (info.defense >= 0) {
                            int totalBonusBuildings = GameData.getFacilityCount(info.characterId);
                            if (slots2.length + totalBonusBuildings >= info.defense) {
                                setNextScene(199);
                                setPendingTarget(6);
                            }
                        }
                        
                        // This limit counts only buildings in the current snapshot. All three
                        // checks set the same scene pair, so any one of them hitting is enough.
                        if (this.mapView.getBuildingDataSnapshot().length >= item.rotation) {
                            setNextScene(199);
                            setPendingTarget(6);
                        }
                        break;
                    case 11:
                        // This reuses the slots variable declared in case 1, so both cases read
                        // the current snapshot.
                        slots = this.mapView.getBuildingDataSnapshot();
                        if (slots.length != 0) {
                            setNextScene(199);
                            setPendingTarget(6);
                        } else {
                            setNextScene(6);
                        }
                        break;
                }
            }
        } else {
            // The selected placement must exist, because its building id sets the choice type. The
            // map and field layer enter state 7 together.
            CropStorageItem item = GameData.findPlacementById(this.selectedIndex);
            this.mapView.setChoiceType(item.typeId);
            this.mapScene.setState(7);
            this.mapView.setState(7);
        }
    }
	/**
	 * Each network step runs in two phases. On the first frame (isSceneNew) it sends a request. On
	 * later frames it drains the message queue. Code 1000 carries a response and 1001 a failure. The
	 * extra1 value handed to the error scene follows one rule: -3 for a 1001 failure, -1 when a
	 * successful reply fails to parse, and otherwise the value resolveName gives for the server's
	 * error name.
	 */

    public ItemSync levelupResult2 = null;
    public SyncData buildResult = null;
    
    protected void fetchBuildingInfo() {
        if (isSceneNew()) {
            final CropStorageItem ifi = GameData.findPlacementById(this.selectedIndex);
            final BuildingInstance[] bd = this.mapView.getBuildingDataSnapshot();
            final Bundle request = new Bundle();
            
            // These four arrays are parallel and always as long as the building snapshot. An empty
            // snapshot sends four empty arrays and never touches ifi.
            int[] pos_x = new int[bd.length];
            int[] pos_y = new int[bd.length];
            int[] building_id = new int[bd.length];
            int[] building_level = new int[bd.length];
            
            for (int i =0; i < bd.length; i++) {
                pos_x[i] = bd[i].x;
                pos_y[i] = bd[i].y;
                // Every position gets the same id and level, taken from the one selected
                // placement, not from the building at that position.
                building_id[i] = ifi.typeId;
                building_level[i] = ifi.zIndex;
            }
            request.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
            request.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
            request.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
            request.putInt("map_id", GameData.getCurrentSlot());
            request.putIntArray("pos_x", pos_x);
            request.putIntArray("pos_y", pos_y);
            request.putIntArray("building_id", building_id);
            request.putIntArray("building_level", building_level);
            
            this.sendBundle(2014, request);
            
        } else {
            // Every queued message is handled in one pass, so if several arrive together, the last
            // one's setNextScene decides where the scene goes.
            while (this.peekMessage() != null) {
                final Message message = this.pollMessage();
                final Bundle response = message.getData();
                
                switch (message.what) {
                case 1000:
                    final boolean result = response.getBoolean("result");
                    final String errorName = response.getString("error");
                    final String data = response.getString("data");
                    
                    if (result) {
                        this.gqData = ResponseParser.parseStorageConsume(data);
                        if (this.gqData != null) {
                            this.setNextScene(200);
                        } else {
                            this.setNextScene(201);
                            this.setExtra1(-1);
                        }
                    } else {
                        this.errorInfo = ResponseParser.parseErrorData(data);
                        this.setNextScene(201);
                        this.setExtra1(this.resolveName(errorName));
                    }
                    break;
                    
                case 1001:
                    this.setNextScene(201);
                    this.setExtra1(-3);
                    break;
                }
            }
        }
    }
    
    protected void applyBuildingInfo() {
        final AwardSync result = this.gqData;
        
        // The top-level result is applied before its nested lists, and the field is refreshed only
        // after all of them. This way the redraw sees the updated data.
        GameData.applyServerSave(result);
        for (int i = 0; i < result.dimensions.length; i++) {
            GameData.applyPlacement(result.dimensions[i]);
        }
        for (int i = 0; i < result.quests.length; i++) {
            GameData.applyItem(result.quests[i]);
        }
        for (int i = 0; i < result.buildings.length; i++) {
            GameData.applyFacility(result.buildings[i]);
        }
        
        this.mapView.onFieldRefresh(true);
        
        this.mapView.refreshEventCharacters();
        this.mapView.resetFieldSelection();

        // The lookup runs after the sync above, so a null here means the selected placement no
        // longer exists. The scene then goes to 6 only when both the placement and field lists are
        // empty, and to 196 otherwise.
        if (GameData.findPlacementById(this.selectedIndex) == null) {
            if (GameData.getPlacementList().size() == 0 && GameData.getFieldList().size() == 0) {
                this.setNextScene(6);
            } else {
                this.setNextScene(196);
            }
        } else {
            this.setNextScene(this.getPendingTarget());
        }
    }
    
    protected void runBuildingAction() {
        if (this.isSceneNew()) {
            final int extra1 = this.getExtra1();
            final int pendingTarget = this.getPendingTarget();
            // Only this error dialog gets a close listener. It receives the same extra1 and
            // pending target values that the dialog was built with.
            this.createDefaultErrorDialog3(extra1, pendingTarget, new ArgsCloseListenerA(this, extra1, pendingTarget));
        }
    }
    
    protected void showUpgradeQuantityDialog() {
        if (this.isSceneNew()) {
            final StorageSellDialog dialog = StorageSellDialog.getInstance();
            final Bundle args = dialog.getArgs();
            
            // Calculate stock
            final CropStorageItem ifi = GameData.findPlacementById(this.selectedIndex);
            // The dialog maximum is the stock capped at 999. For example, a count of 1500 offers
            // at most 999, and a count of 12 offers at most 12. The starting value and minimum are
            // both 1.
            final int stock = Math.min(ifi.rotation, 999);
            
            args.putInt("building_id", ifi.typeId);
            args.putInt("building_level", ifi.zIndex);
            args.putInt("num", 1);
            args.putInt("num_min", 1);
            args.putInt("num_max", stock);
            
            dialog.setListener(new NumberInputListenerA(this));
            
            Engine.getInstance().pause();
            this.sendCode(74);
        }
    }
    
    protected void sendBuildingQuantityRequest() {
        if (!this.isSceneNew()) {
            while (this.peekMessage() != null) {
                final Message message = this.pollMessage();
                final Bundle response = message.getData();
                
                switch (message.what) {
                case 1000:
                    final boolean result = response.getBoolean("result");
                    final String errorName = response.getString("error");
                    final String data = response.getString("data");
                    
                    if (result) {
                        this.levelupResult2 = ResponseParser.parseBuildingConsumeStorage(data);
                        if (this.levelupResult2 != null) {
                            this.setNextScene(204);
                        } else {
                            this.setNextScene(205);
                            this.setExtra1(-1);
                        }
                    } else {
                        this.errorInfo = ResponseParser.parseErrorData(data);
                        this.setNextScene(205);
                        this.setExtra1(this.resolveName(errorName));
                    }
                    // This is sent on the success, parse-failure and server-error paths alike, so
                    // the wait state opened by sendCode(1) in the request branch is closed
                    // whichever way the reply goes.
                    this.sendCode(2);
                    break;
                    
                case 1001:
                    this.setNextScene(205);
                    this.setExtra1(-3);
                    // A failed send closes the wait state too, the same as a reply.
                    this.sendCode(2);
                    break;
                }
            }
            
        } else {
            final CropStorageItem ifi = GameData.findPlacementById(this.selectedIndex);
            
            final Bundle request = new Bundle();
            request.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
            request.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
            request.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
            request.putInt("building_id", ifi.typeId);
            request.putInt("building_level", ifi.zIndex);
            // The quantity must already have been set by the number dialog's listener, since it is
            // sent as is.
            request.putInt("quantity", this.quantity);
            this.sendBundle(2015, request);
            
            final ProgressDialogController dialog = ProgressDialogController.getInstance();
            dialog.setTitle((String)null);
            dialog.setMessageId(R.string.text_progress_wait);
            // The wait dialog cannot be cancelled, so the only way out is a 1000 or 1001 message.
            dialog.setCancelable(false);
            this.sendCode(1);
        }
    }
    
    protected void applyDemolishResult() {
        final ItemSync result = this.levelupResult2;
        
        GameData.applyServerSave(result);
        for (int i = 0; i < result.items.length; i++) {
            GameData.handleFp(result.items[i]);
        }
        for (int i = 0; i < result.dimensions.length; i++) {
            GameData.applyPlacement(result.dimensions[i]);
        }
        
        this.setNextScene(196);
    }
    
    protected void playUpgradeAnimation() {
        if (this.isSceneNew()) {
            // This error dialog has no close listener. The pending target passed in is what it
            // returns to.
            this.createDefaultErrorDialog3(this.getExtra1(), this.getPendingTarget(), null);
        }
    }
    
    protected void showBuildQuantityDialog() {
        if (this.isSceneNew()) {
            final StorageExchangeDialog dialog = StorageExchangeDialog.getInstance();
            final Bundle args = dialog.getArgs();
            
            // Calculate stock
            final CropStorageItem ifi = GameData.findPlacementById(this.selectedIndex);
            final int stock = Math.min(ifi.rotation, 999);
            
            args.putInt("building_id", ifi.typeId);
            args.putInt("building_level", ifi.zIndex);
            args.putInt("num", 1);
            args.putInt("num_min", 1);
            args.putInt("num_max", stock);
            
            dialog.setListener(new NumberInputListenerB(this));
            
            Engine.getInstance().pause();
            this.sendCode(76);
        }
    }
    
    protected void sendBuildRequest() {
        if (!this.isSceneNew()) {
            while (this.peekMessage() != null) {
                final Message message = this.pollMessage();
                final Bundle response = message.getData();
                
                switch (message.what) {
                case 1000:
                    final boolean result = response.getBoolean("result");
                    final String errorName = response.getString("error");
                    final String data = response.getString("data");
                    
                    if (result) {
                        this.buildResult = ResponseParser.parseCompositeRewardsStorage(data);
                        if (this.buildResult != null) {
                            this.setNextScene(208);
                        } else {
                            this.setNextScene(209);
                            this.setExtra1(-1);
                        }
                    } else {
                        this.errorInfo = ResponseParser.parseErrorData(data);
                        this.setNextScene(209);
                        this.setExtra1(this.resolveName(errorName));
                    }
                    // This pairs with sendCode(1) in the request branch and closes the wait state
                    // on every reply path.
                    this.sendCode(2);
                    break;
                    
                case 1001:
                    this.setNextScene(209);
                    this.setExtra1(-3);
                    // A failed send also closes the wait state, the same as a reply.
                    this.sendCode(2);
                    break;
                }
            }
            
        } else {
            // Get building information
            final CropStorageItem ifi = GameData.findPlacementById(this.selectedIndex);
            
            final Bundle request = new Bundle();
            request.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
            request.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
            request.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
            request.putInt("building_id", ifi.typeId);
            request.putInt("building_level", ifi.zIndex);
            request.putInt("quantity", this.quantity);
            this.sendBundle(2150, request);
            
            final ProgressDialogController dialog = ProgressDialogController.getInstance();
            dialog.setTitle((String)null);
            dialog.setMessageId(R.string.text_progress_wait);
            dialog.setCancelable(false);
            this.sendCode(1);
        }
    }
    
    protected void applyBuildResult() {
        final SyncData result = this.buildResult;
        
        GameData.applyServerSave(result);
        for (int i = 0; i < result.buildings.length; i++) {
            GameData.handleFp(result.buildings[i]);
        }
        for (int i = 0; i < result.units.length; i++) {
            GameData.applyPlacement(result.units[i]);
        }
        
        this.setNextScene(196);
    }
    
    @Override
    public void onResume() {
        DebugLog.debug("GameScene", "onResume()");

        super.onResume();
        
        // back from the mail app (471): the dialog the invite was sent from
        if (this.getCurrentSceneId() == 471) this.setNextScene(this.getPendingTarget());
    }
    
    /**
     * This is a reply handler that takes its message as an argument instead of polling. It uses
     * codes 1013/1014 where the other steps use 1000/1001, and a reply that parses goes straight
     * on to applying storage updates.
     */
    protected void handleRewardResult(final Message message) {
        final Bundle response = message.getData();
        switch (message.what) {
        case 1013:
            final boolean result = response.getBoolean("result");
            final String errorName = response.getString("error");
            final String data = response.getString("data");
            
            if (result) {
                this.decoData = ResponseParser.parseBuildingConsume(data);
                if (this.decoData != null) {
                    this.applyStorageUpdates();
                } else {
                    this.setExtra1(-1);
                    this.showConfirmUpgrade();
                }
            } else {
                this.errorInfo = ResponseParser.parseErrorData(data);
                this.setExtra1(this.resolveName(errorName));
                this.showConfirmUpgrade();
            }
            break;
            
        case 1014:
            this.setExtra1(-3);
            this.showConfirmUpgrade();
            break;
        }

    }
    
    protected void showConfirmPurchaseDialog() {
        if (this.isSceneNew()) {
            final NewMapBuyDialog dialog = NewMapBuyDialog.getInstance();
            // The current scene is stored as the pending target, so the error and return paths
            // come back to this dialog's scene.
            this.setPendingTarget(this.getCurrentSceneId());
            
            // The new-map-buy preference is reset to false before the dialog is shown, whichever
            // button is then pressed.
            GameData.saveNewmapBuy(this.getContext(), false);
            
            dialog.setListener(new LevelChoiceListener(this));
            Engine.getInstance().pause();
            this.sendCode(154);
        }
    }
    
    protected void showNoticeDialog() {
        if (this.isSceneNew()) {
            // Build dialog
            final MessageDialog dialog = MessageDialog.getInstance();
            
            dialog.setTitleId(R.string.text_windowname_01);
            dialog.setMessageId(R.string.text_window_237);
            dialog.setButtons(2);
            dialog.setCancelable(true);
            
            // Click listener
            dialog.setListener(new ExitChoiceListener2(this));
            Engine.getInstance().pause();
            this.sendCode(3);
        }
    }
    
    protected void showCoinUseDialog2() {
        if (this.isSceneNew()) {
            final PremiumConfirmDialog dialog = PremiumConfirmDialog.getInstance();
            
            // The coin cost comes from the table row keyed by the current building count, so it
            // changes as buildings are added.
            dialog.getArgs().putLong("coin_use", GameTables.findByCode(GameData.getBuildingCount()).ticketId);
            
            dialog.setTitleId(R.string.text_windowname_01);
            dialog.setMessageId(R.string.text_window_100);
            dialog.setCancelable(true);
            
            dialog.setListener(new LevelUpDialogListener(this));
            Engine.getInstance().pause();
            this.sendCode(41);
        }
    }
    
    protected void requestObtainCurrency() {
        if (!this.isSceneNew()) {
            while (this.peekMessage() != null) {
                final Message message = this.pollMessage();
                final Bundle response = message.getData();
                
                switch (message.what) {
                case 1000:
                    final boolean result = response.getBoolean("result");
                    final String errorName = response.getString("error");
                    final String data = response.getString("data");
                    
                    if (result) {
                        this.itemData = ResponseParser.parseNewMap(data);
                        if (this.itemData != null) {
                            this.setNextScene(265);
                        } else {
                            this.setNextScene(266);
                            this.setExtra1(-1);
                        }
                    } else {
                        this.errorInfo = ResponseParser.parseErrorData(data);
                        this.setNextScene(266);
                        this.setExtra1(this.resolveName(errorName));
                    }
                    break;
                    
                case 1001:
                    this.setNextScene(266);
                    this.setExtra1(-3);
                    break;
                }
            }
            
        } else {
            final CodeEntry mapData = GameTables.findByCode(GameData.getBuildingCount());
            // The currencyIndex must be 0 or 1 before this step runs. Its default of -1 would be
            // out of range for this array.
            final String[] OBTAIN = {"money", "coin"};
            final Bundle request = new Bundle();
            request.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
            request.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
            request.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
            request.putInt("map_id", mapData.gachaId);
            request.putString("obtain", OBTAIN[this.currencyIndex]);
            this.sendBundle(2087, request);
        }
    }
    
    protected void showSellConfirmDialog() {
        if (this.isSceneNew()) {
            // Apply obtained data
            final Stage result = this.itemData;
            
            GameData.applyServerSave(result);
            for (int i = 0; i < result.entries.length; i++) {
                GameData.applyStage(result.entries[i]);
            }
            // The building list is cleared after the entries are applied but before the rewards,
            // so buildings added by the rewards survive the clear.
            GameData.clearBuildingList();
            for (int i = 0; i < result.rewards.length; i++) {
                GameData.handleFm(result.rewards[i]);
            }
            
            // The new-map notice flag is saved as true here, on the first frame, once the data is
            // applied and before the dialog appears.
            GameData.saveNewmapNotice(this.getContext(), true);
            
            // Build dialog
            final MessageDialog dialog = MessageDialog.getInstance();
            
            dialog.setTitleId(R.string.text_screenname_25);
            dialog.setMessageId(R.string.text_window_98);
            dialog.setButtons(1);
            dialog.setCancelable(true);
            
            // Click listener
            dialog.setListener(new BackToMainListener(this));
            Engine.getInstance().pause();
            this.sendCode(3);
        }
    }
    
    protected void playSellAnimation() {
        if (this.isSceneNew()) {
            this.createDefaultErrorDialog3(this.getExtra1(), this.getPendingTarget(), null);
        }
    }
    
    protected void showTicketUseDialog() {
        if (this.isSceneNew()) {
            final PremiumSelectDialog dialog = PremiumSelectDialog.getInstance();
            final Bundle args = dialog.getArgs();
            
            // The previous scene becomes the pending target, so backing out of this dialog returns
            // to where it was opened from.
            this.setPendingTarget(this.getPreviousSceneId());
            
            // Ticket consumption number
            args.putLong("ticket_use", 5L);
            // Coin consumption number
            args.putLong("coin_use", 1L);
            
            dialog.setTitleResId(R.string.text_windowname_74);
            dialog.setMessageResId(R.string.text_window_264);
            dialog.setCancelable(true);
            
            dialog.setListener(new DifficultyDialogListener(this));
            Engine.getInstance().pause();
            this.sendCode(229);
        }
    }
    
    protected void requestPaymentFlow() {
        if (!this.isSceneNew()) {
            while (this.peekMessage() != null) {
                final Message message = this.pollMessage();
                final Bundle response = message.getData();
                
                switch (message.what) {
                case 1000:
                    final boolean result = response.getBoolean("result");
                    final String errorName = response.getString("error");
                    final String data = response.getString("data");
                    
                    if (result) {
                        this.collectResult = ResponseParser.parsePremiumOnly(data);
                        if (this.collectResult != null) {
                            this.setNextScene(269);
                        } else {
                            this.setNextScene(270);
                            this.setExtra1(-1);
                        }
                    } else {
                        this.errorInfo = ResponseParser.parseErrorData(data);
                        this.setNextScene(270);
                        this.setExtra1(this.resolveName(errorName));
                    }
                    break;
                    
                case 1001:
                    this.setNextScene(270);
                    this.setExtra1(-3);
                    break;
                }
            }
            
        } else {
            // The pending target is set before the request is sent, so both the error path and the
            // return path go back to the scene that opened the payment.
            this.setPendingTarget(this.getPreviousSceneId());
            
            final Bundle request = new Bundle();
            request.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
            request.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
            request.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
            // The paymentIndex must index currencyTypes. Its default of -1 is out of range.
            request.putString("payment_type", GameRequests.currencyTypes[this.paymentIndex]);
            this.sendBundle(2105, request);
        }
    }
    
    protected void releaseCollectResult() {
        final Scores result = this.collectResult;
        
        GameData.applyServerSave(result);
        for (int i = 0; i < result.scores.length; i++) {
            GameData.handleDq(result.scores[i]);
        }
        
        // After the scores are applied, the flow always ends at scene 6 rather than the pending
        // target.
        this.setNextScene(6);
    }
    
    protected void playCollectAnimation() {
        if (this.isSceneNew()) {
            this.createDefaultErrorDialog3(this.getExtra1(), this.getPendingTarget(), null);
        }
    }
    
    protected void showPremiumDialog() {
        if (this.isSceneNew()) {
            final MainActivity activity = MainActivity.getInstance();
            final PremiumBuyDialog dialog = PremiumBuyDialog.getInstance();
            final Bundle args = dialog.getArgs();
            
            // These three codes are sent before the purchase flag is checked, so they go out
            // whether or not the dialog is shown.
            this.sendCode(18);
            this.sendCode(34);
            this.sendCode(56);
            
            // While a purchase is already in progress, the buy dialog is skipped and the scene
            // jumps to 283.
            if (activity.isPurchaseFlag()) {
                this.setNextScene(283);
            } else {
                // show dialog
                if (GameData.hasPref("premium_buy_campaign_flag")) {
                    args.putBoolean("campaign", GameData.isPremiumCampaignActive());
                    // Period start
                    args.putLong("campaign_begin", GameData.getPremiumCampaignStart());
                    // Period end
                    args.putLong("campaign_end", GameData.getPremiumCampaignEnd());
                }
                dialog.setListener(new SelectDialogListener(this));
                Engine.getInstance().pause();
                this.sendCode(47);
            }
        }
    }
    
    protected void showSizedDialog() {
        if (this.isSceneNew()) {
            final Context context = this.getContext();
            final String title = TextureLoader.getString(context, "text_windowname_93");
            final String message = TextureLoader.getString(context, "text_window_328");
            final MessageDialog dialog = LargeMessageDialog.getInstance3();

            ((LargeMessageDialog)dialog).setSize(520, 380);
            dialog.setTitle(title);
            dialog.setMessage(message);
            // A button setting of 0 leaves the dialog closable only by cancelling or through the
            // listener.
            dialog.setButtons(0);
            dialog.setCancelable(true);
            dialog.setListener(new RetryHandleDialogListener(this));
            Engine.getInstance().pause();
            this.sendCode(5);
        }
    }
    
    protected void showWarningDialog() {
        if (this.isSceneNew()) {
            final LargeMessageDialog dialog = LargeMessageDialog.getInstance3();
            
            dialog.setTitleId(R.string.text_windowname_50);
            dialog.setMessageId(R.string.text_window_176);
            dialog.setButtons(2);
            dialog.setCancelable(true);
            
            dialog.setListener(new PurchaseDialogListener(this));
            Engine.getInstance().pause();
            this.sendCode(5);
        }
    }
    
    protected void requestPurchase() {
        if (!this.isSceneNew()) {
            while (this.peekMessage() != null) {
                final Message message = this.pollMessage();
                final Bundle response = message.getData();
                
                switch (message.what) {
                case 1000:
                    final boolean result = response.getBoolean("result");
                    final String errorName = response.getString("error");
                    final String data = response.getString("data");
                    
                    if (result) {
                        this.ckData = ResponseParser.parsePurchase(data);
                        if (this.ckData != null) {
                            this.setNextScene(277);
                        } else {
                            this.setNextScene(278);
                            this.setExtra1(-1);
                        }
                    } else {
                        this.errorInfo = ResponseParser.parseErrorData(data);
                        this.setNextScene(278);
                        this.setExtra1(this.resolveName(errorName));
                    }
                    break;
                // A failed send goes to the same error scene as a server error, with extra1 of -3.
                case 1001:
                    this.setNextScene(278);
                    this.setExtra1(-3);
                    break;
                }
            }
            
        } else {
            // The selectedIndex is used here as a product catalog index, not a placement id.
            final Product data = ProductCatalog.get(this.selectedIndex);
            // The pending target is fixed to 6, so whatever the outcome, the error dialog returns
            // to scene 6 and not to the caller.
            this.setPendingTarget(6);
            
            final Bundle request = new Bundle();
            // This request is identified by the stored email and password instead of the user and
            // session values the other requests send.
            request.putString("email", PreferenceHelper.getString2(this.getContext(), "email", ""));
            request.putString("password", PreferenceHelper.getString2(this.getContext(), "password", ""));
            request.putString("application_id", GameData.getApplicationId(this.getContext()));
            request.putString("platform", GameData.getJapaneseName());
            request.putString("product_id", data.productId);
            this.sendBundle(2054, request);
        }
    }
    
    protected void launchPurchaseFlow() {
        if (this.isSceneNew()) {
            final Construction result = this.ckData;
            
            final Bundle request = new Bundle();
            
            // Test
            if (FeatureFlags.isEnabled(FeatureFlags.TEST_PURCHASE)) {
                request.putString("product_id", "android.test.purchased");
                request.putString("payload_id", result.plan.text);
            } else {
                // The catalog is looked up again by selectedIndex, which must not have changed
                // since the purchase request was sent.
                request.putString("product_id", ProductCatalog.get(this.selectedIndex).productId);
                request.putString("payload_id", result.plan.text);
            }
            this.sendBundle(4000, request);
            
            // Resume state (5, 279) is recorded with the activity after the billing request is
            // sent.
            MainActivity.getInstance().saveResumeScene(5, 279);
        }
    }
    
    protected void playPaymentAnimation() {
        if (this.isSceneNew()) {
            this.createDefaultErrorDialog3(this.getExtra1(), this.getPendingTarget(), null);
        }
    }
    
    protected void ensureCheckPassed() {
        // The only effect is a fallback to scene 6 when the check fails. Otherwise the next scene
        // is left as it was.
        if (!this.checkPurchaseState()) {
            this.setNextScene(6);
        }
    }
    
    protected void showRatingDialog() {
        if (this.isSceneNew()) {
            // Build dialog
            final MessageDialog dialog = MessageDialog.getInstance();
            
            dialog.setTitleId(R.string.text_windowname_05);
            dialog.setMessageId(R.string.text_window_169);
            dialog.setButtons(1);
            dialog.setCancelable(true);
            
            // Click listener
            dialog.setListener(new CloseDialogListener(this));
            
            // Purchase info is cleared before the dialog is shown, not when it is closed.
            MainActivity.getInstance().clearPurchaseInfo2();
            // Call
            Engine.getInstance().pause();
            this.sendCode(3);
        }
    }
    
    protected void showIosVersionDialog() {
        if (this.isSceneNew()) {
            final MessageDialog dialog = MessageDialog.getInstance();
            
            // A retry count below 3 shows the first message. For example, counts 0, 1 and 2 show
            // one text and 3 or more show the other, with a different title.
            if (MainActivity.getInstance().getPurchaseRetryCount() < 3) {
                dialog.setTitleId(R.string.text_windowname_01);
                dialog.setMessageId(R.string.text_window_ios_07);
            } else {
                dialog.setTitleId(R.string.text_windowname_13);
                dialog.setMessageId(R.string.text_window_ios_08);
            }
            
            dialog.setButtons(1);
            dialog.setCancelable(true);
            
            dialog.setListener(new LoginDialogListener(this));
            
            // call
            Engine.getInstance().pause();
            this.sendCode(3);
        }
    }
    
    protected void showIosNoticeDialog() {
        if (this.isSceneNew()) {
            final MessageDialog dialog = MessageDialog.getInstance();
            
            dialog.setTitleId(R.string.text_windowname_01);
            dialog.setMessageId(R.string.text_window_ios_04);
            dialog.setButtons(1);
            dialog.setCancelable(true);
            
            dialog.setListener(new NotifyDialogListener(this));
            
            // call
            Engine.getInstance().pause();
            this.sendCode(3);
        }
    }
	/**
	 * Most handlers here do their setup only when isSceneNew() is true. Request handlers send on that
	 * first pass and drain replies on later ones. The fields carry values from one scene to the next.
	 */


	protected void reloadPage2() {
		if (isSceneNew()) {
			createDefaultErrorDialog3(getExtra1(), 541, null);
		}
	}

	protected void checkReadOnly() {
		if (isSceneNew()) {
			// If the terms are already agreed, skip to 558. Otherwise the terms dialog opens in
			// editable mode.
			int agreed = GameData.getTermsAgreed(getContext()) ? 1 : 0;
			if (agreed != 0) {
				setNextScene(558);
			} else {
        TermsDialog2 inst = TermsDialog2.getInstance();
        inst.getArgs().putBoolean("read_only", false);
				ConfirmSettingListener listener = new ConfirmSettingListener(this);
        inst.setListener(listener);
				Engine.getInstance().pause();
				sendCode(152);
			}
		}
	}

	protected void showInfoDialog2() {
		if (isSceneNew()) {
			MessageDialog msgbox = MessageDialog.getInstance();
			msgbox.setTitleId(R.string.text_windowname_13);
			msgbox.setMessageId(R.string.text_window_242);
			msgbox.setButtons(1);
			msgbox.setCancelable(true);
			MenuReturnListener listener = new MenuReturnListener(this);
			msgbox.setListener(listener);
			Engine.getInstance().pause();
			sendCode(3);
		}
	}

	protected void showWriteDialog() {
		if (isSceneNew()) {
      BoardDialog inst = BoardDialog.getInstance();
			inst.getArgs();

      TownObject user = GameData.getUserInfo();
      SessionInfo session = GameData.getSessionInfo();
      String target = boardUserId;
			// Records this scene so that later dialog and error paths can return here.
			setPendingTarget(getCurrentSceneId());

      String tag = null;
      // boardUserId must not be null here. Your own board uses your own tag. Other boards use the
      // session tag, or null when there is no session.
      if (target.equals(user.name)) {
        tag = user.tag;
      } else if (session != null) {
        tag = session.username;
      }

			// The dialog opens in update mode only when we arrive from one of these four scenes.
			boolean flag = (getPreviousSceneId() == 580) || (getPreviousSceneId() == 565) || (getPreviousSceneId() == 571) || (getPreviousSceneId() == 575);

      inst.setUser(target, tag);
      inst.setUpdate(flag);
			SelectOptionListener listener = new SelectOptionListener(this);
      inst.setListener(listener);
			Engine.getInstance().pause();
			sendCode(147);
		}
	}

	/**
	 * First pass: send the board request. Later passes: drain the queued replies. 1001 leads to
	 * the error scene with -3. A true result that does not parse leads to it with -1. A false
	 * result carries the server error code, resolved by resolveName().
	 */
	protected void handleBoardResult() {
		if (!isSceneNew()) {
			while (peekMessage() != null) {
				Message msg = pollMessage();
				Bundle b = msg.getData();
				switch(msg.what) {
					case 1001:
						setNextScene(561);
						setExtra1(-3);
						break;
					case 1000:
						{
                boolean result = b.getBoolean("result");
                if (result) {
									bcData = ResponseParser.parseMessageBoardCount(b.getString("data"));
									if (bcData != null) {
										setNextScene(560);
									} else {
										// fail, content not recognized
										setNextScene(561);
										setExtra1(-1);
									}
								} else {
									errorInfo = ResponseParser.parseErrorData(b.getString("data"));
									String code = b.getString("error");
									setNextScene(561);
									setExtra1(resolveName(code));
								}
						}
						break;
				}
			}
		} else {
			BoardDialog inst = BoardDialog.getInstance();
      Bundle bundle = inst.getArgs();
			// Paging comes from the dialog's args. Missing keys read as 0.
			int offset = bundle.getInt("get_offset");
			int num = bundle.getInt("get_num");

      String username = boardUserId;
      Bundle args = new Bundle();

      // session credentials
      args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
      args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
      args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));

      args.putString("board_user_id", username);
      args.putInt("offset", offset);
      args.putInt("row_count", num);

      sendBundle(2084, args);
		}
	}

	protected void applyBoardData() {
      // bcData must hold a board count from a successful parse in handleBoardResult.
      ResearchQueue data = bcData;
      GameData.applyServerSave(data);
      // Stats are reset before the topics are added, so the list is replaced, not appended to.
      GameData2.resetStats();
      GameData2.setScore(data.startTime);
      GameData2.setBonus(data.endTime);
      for (int i = 0; i < data.topics.length; i++) {
        GameData2.upsertStat(data.topics[i]);
      }

      sendCode(149);

		setNextScene(558);
	}

	protected void sendRequest() {
		if (isSceneNew()) {
			int data = getExtra1();
			// The listener gets the same error value that is passed to the dialog.
			RetryWithIdListener listener = new RetryWithIdListener(this, data);
			createDefaultErrorDialog3(data, 6, listener);
		}
	}

	protected void openSelectedUser() {
		if (isSceneNew()) {
			MainActivity activity = MainActivity.getInstance();
			// If the entry is found, the activity records a visit to that user and takes over with
			// scene 6. Otherwise scene 6 is reached directly.
			BoardMessage data = GameData2.findStatById(selectedIndex);
			if (data != null) {
				activity.setVisitMode(true);
				activity.setVisitUserId(data.userId);
				activity.setPendingScene(6);
			} else {
				setNextScene(6);
			}
		}
	}

	protected void requestUserMessage() {
		String userName = null;
		if (isSceneNew()) {
      InputDialog inst = InputDialog.getInstance();
      Bundle bundle = inst.getArgs();
			BoardMessage data = GameData2.findStatById(selectedIndex);
			String userId = data != null ? data.userId : null;
			if (data != null) {
				userName = data.userName;
			}
			// Entries that GameData2.isAllowed() rejects go to 568 instead of opening the input
			// dialog.
			if (data != null && !GameData2.checkConditions(data.bbsScope, data.friendStatus)) {
				setNextScene(568);
			} else {
				setPendingTarget(getCurrentSceneId());
				// These are kept in fields so that the send and confirm scenes can use them after
				// the dialog closes.
				friendId = data.userId;
				friendName = data.userName;
        bundle.putString("user_id", userId);
        bundle.putString("name", userName);
				MessageInputListener listener = new MessageInputListener(this);
        inst.setListener(listener);
				Engine.getInstance().pause();
				sendCode(150);
			}
		}
	}

	/**
	 * Same reply handling as the board request. This request also shows a progress dialog with
	 * code 1, and every reply path sends code 2 to pair with it.
	 */
	protected void sendMessage() {
		if (!isSceneNew()) {
			while (peekMessage() != null) {
				Message msg = pollMessage();
				Bundle b = msg.getData();
				switch(msg.what) {
					case 1001:
						setNextScene(566);
						setExtra1(-3);
              sendCode(2);
						break;
					case 1000:
						{
                boolean result = b.getBoolean("result");
                if (result) {
                  achievementData = ResponseParser.parseMaxRowOnly(b.getString("data"));
                  if (achievementData != null) {
                    setNextScene(565);
                  } else {
                    setNextScene(566);
                    setExtra1(-1);
                  }
                } else {
                  errorInfo = ResponseParser.parseErrorData(b.getString("data"));
                  setNextScene(566);
                  setExtra1(resolveName(b.getString("error")));
                }
					  		sendCode(2);
						}
						break;
				}
			}
		} else {
			Bundle args = new Bundle();

			// session credentials
			args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));

			args.putString("board_user_id", friendId);
			args.putString("message", message);

      sendBundle(2085, args);

				// The progress dialog cannot be cancelled, so it stays until a reply sends code 2.
				ProgressDialogController pgInst = ProgressDialogController.getInstance();
				pgInst.setTitle((String)null);
				pgInst.setMessageId(R.string.text_progress_wait);
				pgInst.setCancelable(false);
          sendCode(1);
		}
	}

	protected void confirmDelete() {
		if (isSceneNew()) {
      Offset data = achievementData;
      GameData.applyServerSave(data);
      GameData2.setScore(data.offset);
			// Registers the returned offset and clears the typed message before the confirmation
			// shows.
			message = null;
      Context ctx = getContext();
      MessageDialog inst = MessageDialog.getInstance();
      inst.setTitleId(R.string.text_windowname_102);
      inst.setMessage(ctx.getString(R.string.text_window_341, friendName));
      inst.setButtons(1);
      inst.setCancelable(true);
			BackListener listener = new BackListener(this);
			inst.setListener(listener);
			Engine.getInstance().pause();
			sendCode(3);
		}
	}

	protected void showReadOnlyToggle() {
		if (isSceneNew()) {
      TermsDialog2 inst = TermsDialog2.getInstance();
      // Read-only mirrors the stored agreement, so agreed terms can only be viewed.
      inst.getArgs().putBoolean("read_only", GameData.getTermsAgreed(getContext()));
			OwnershipCheckListener listener = new OwnershipCheckListener(this);
      inst.setListener(listener);
			Engine.getInstance().pause();
			sendCode(152);
		}
	}

	protected void showCancelDialog() {
		if (isSceneNew()) {
      MessageDialog msgbox = MessageDialog.getInstance();
      msgbox.setTitleId(R.string.text_windowname_13);
      msgbox.setMessageId(R.string.text_window_243);
      msgbox.setButtons(1);
      msgbox.setCancelable(true);
			ReturnHomeListener listener = new ReturnHomeListener(this);
      msgbox.setListener(listener);
			Engine.getInstance().pause();
			sendCode(3);
		}
	}

	protected void checkCoinPurchase() {
		if (isSceneNew()) {
			Context ctx = getContext();

			MessageDialog msgbox = MessageDialog.getInstance();
      NamedRecord table = GameData.getCurrentActivity();
      MasterData provider = null;
      if ((table != null) && (table instanceof MasterData)) {
        provider = (MasterData)table;
      }

			EntryRecord entry = null;
			if (provider != null) {
				entry = provider.findGroupItem(productId);
			}
			// An unknown product, or a current activity that is not MasterData, goes back to the
			// pending target.
			if (entry == null) {
				setNextScene(getPendingTarget());
			} else {
        // A positive end value goes to 621. Otherwise a two-button confirmation shows the start
        // value.
        if (entry.end > 0) {
          setNextScene(621);
        } else {
          msgbox.setTitleId(R.string.text_windowname_01);
          msgbox.setMessage(ctx.getString(R.string.text_window_354, entry.start));
          msgbox.setButtons(2);
          msgbox.setCancelable(true);
          CaseTwoListener listener = new CaseTwoListener(this);
          msgbox.setListener(listener);
          Engine.getInstance().pause();
          sendCode(3);
        }
			}
		}
	}

	protected void showCoinUseDialog4() {
		if (isSceneNew()) {
			Context ctx = getContext();

      PremiumConfirmDialog inst = PremiumConfirmDialog.getInstance();
      Bundle args = inst.getArgs();
      NamedRecord table = GameData.getCurrentActivity();
      MasterData provider = null;
      if ((table != null) && (table instanceof MasterData)) {
        provider = (MasterData)table;
      }

			EntryRecord entry = null;
			if (provider != null) {
				entry = provider.findGroupItem(productId);
			}
			if (entry == null) {
				setNextScene(getPendingTarget());
			} else {
        // The dialog receives the end value both as "coin_use" and in its message.
        args.putLong("coin_use", entry.end);
        inst.setTitleId(R.string.text_windowname_01);
				inst.setMessage(ctx.getString(R.string.text_window_354, entry.end));
        inst.setCancelable(true);
				CaseOneListener listener = new CaseOneListener(this);
				inst.setListener(listener);
				Engine.getInstance().pause();
				sendCode(41);
			}
		}
	}

	/**
	 * Same reply pattern as the message send, with the progress dialog paired by codes 1 and 2.
	 */
	protected void handleProductResult() {
		if (!isSceneNew()) {
			while (peekMessage() != null) {
				Message msg = pollMessage();
				Bundle b = msg.getData();
				switch(msg.what) {
					case 1001:
						setNextScene(624);
						setExtra1(-3);
              sendCode(2);
						break;
					case 1000:
						{
                boolean result = b.getBoolean("result");
                if (result) {
                  productData = ResponseParser.parseConsumeReward(b.getString("data"));
                  if (productData != null) {
                    setNextScene(623);
                  } else {
                    setNextScene(624);
                    setExtra1(-1);
                  }
                } else {
                  errorInfo = ResponseParser.parseErrorData(b.getString("data"));
                  setNextScene(624);
                  setExtra1(resolveName(b.getString("error")));
                }
					  		sendCode(2);
						}
						break;
				}
			}
		} else {
			Bundle args = new Bundle();

			// session credentials
			args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));

			args.putString("event_id", eventId);
			args.putString("product_id", productId);

      sendBundle(2135, args);

				ProgressDialogController pgInst = ProgressDialogController.getInstance();
				pgInst.setTitle((String)null);
				pgInst.setMessageId(R.string.text_progress_wait);
				pgInst.setCancelable(false);
          sendCode(1);
		}
	}

	protected void showProductDialog() {
		if (isSceneNew()) {
      DataBundle data = productData;
      GameData.applyServerSave(data);
      // Every image, resource and extra is registered, even if no dialog follows.
      for (int i = 0; i < data.images.length; i++) {
        GameData.handleFw(data.images[i]);
      }
      for (int i = 0; i < data.resources.length; i++) {
        GameData.applyField(data.resources[i]);
      }
      for (int i = 0; i < data.resources.length; i++) {
        GameData.applyField(data.resources[i]);
      }
			// With no images there is nothing to show, so return to the pending target. Otherwise
			// only the first image is shown.
			if (data.images.length <= 0) {
				setNextScene(getPendingTarget());
			} else {
        RewardDialog2 inst = RewardDialog2.getInstance();
        inst.setTitleId(R.string.text_windowname_05);
				inst.setMessageId(R.string.text_window_82);
				inst.setReward(data.images[0]);
				FlagSkipListener listener = new FlagSkipListener(this);
				inst.setListener(listener);
				Engine.getInstance().pause();
				sendCode(207);
			}
		}
	}

	protected void requestPurchaseList() {
		if (isSceneNew()) {
			int data = getExtra1();
			int target = getPendingTarget();
			// Retry and return both use the error value and the pending target captured now.
			TabModeActionListener listener = new TabModeActionListener(this, data, target);
			createDefaultErrorDialog3(data, target, listener);
		}
	}

	/**
	 * Paging comes from the crop dialog's args. Replies follow the board pattern, without a
	 * progress dialog.
	 */
	protected void handleEventResult() {
		if (!isSceneNew()) {
			while (peekMessage() != null) {
				Message msg = pollMessage();
				Bundle b = msg.getData();
				switch(msg.what) {
					case 1001:
						setNextScene(627);
						setExtra1(-3);
						break;
					case 1000:
						{
                boolean result = b.getBoolean("result");
                if (result) {
									inviteResult = ResponseParser.parseFriendEventReport(b.getString("data"));
									if (inviteResult != null) {
										setNextScene(626);
									} else {
										// fail, content not recognized
										setNextScene(627);
										setExtra1(-1);
									}
								} else {
									errorInfo = ResponseParser.parseErrorData(b.getString("data"));
									String code = b.getString("error");
									setNextScene(627);
									setExtra1(resolveName(code));
								}
						}
						break;
				}
			}
		} else {
			EventCropDialog inst = EventCropDialog.getInstance();
			Bundle args = inst.getArgs();
			int offset = args.getInt("get_offset");
			int num = args.getInt("get_num");
      Bundle bundle = new Bundle();

      // session credentials
      bundle.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
      bundle.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
      bundle.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));

      bundle.putString("event_id", eventId);
      bundle.putInt("offset", offset);
      bundle.putInt("row_count", num);

      sendBundle(2113, bundle);
		}
	}

	protected void applyPageInfo() {
      TradeResult data = inviteResult;
      GameData2.clearSlots();
			// Slots and event infos are cleared before each refill, so old rows never remain.
			for (int i = 0; i < data.rewards.length; i++) {
				GameData2.addSlotFrom(data.rewards[i]);
			}
			GameData2.clearEventInfos();
			for (int i = 0; i < data.armies.length; i++) {
				GameData2.updateEventInfo(data.armies[i]);
			}

      GameData2.setCoins(data.gold);
      GameData2.setPoints(data.exp);
      GameData.applyServerSave(data);

			EventCropDialog inst = EventCropDialog.getInstance();
			Bundle args = inst.getArgs();
			int offset = args.getInt("get_offset");
			int limit = args.getInt("get_num");
			int val = (int)data.gold;
			// Example: offset 40, limit 10 and 25 rows give pageCurrent 4 and pageAll 3, so the
			// list is moved to page 2 at offset 20. The limit comes from "get_num", which must be
			// above zero or this division throws.
			int pageCurrent = offset / limit;
			// at least one page, even when there are no rows
			int pageAll = Math.max((val + (limit - 1)) / limit, 1);
			// The current page is past the end, for example after rows were removed. Jump to the
			// last page and go through 625 with "reload" set so it is fetched again.
			if (pageCurrent >= pageAll) {
				args.putInt("page_now", pageAll - 1);
				// must go to last page
				offset = (pageAll - 1) * limit;
				args.putInt("get_offset", offset);
				args.putBoolean("reload", true);
        // Code 187 is sent on both branches, before the scene changes.
        sendCode(187);
				setNextScene(625);
			} else {
        sendCode(187);
				setNextScene(getPendingTarget());
			}
	}

	/**
	 * Slots are cleared and code 187 is sent before the error dialog, so the list does not show
	 * stale rows.
	 */
	protected void reloadEventList() {
		if (isSceneNew()) {
      GameData2.clearSlots();

      sendCode(187);

			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		}
	}

	protected void applyUserInfo() {
      // itemId2 must name a slot held by GameData2. The fields below are copied from that slot for
      // the scenes that follow.
      FriendMessage data = GameData2.findSlotById(itemId2);
			itemId2 = data.id;
			friendId = data.label;
			friendName = data.icon;
			level = data.level;
			// Quantity selects the action. Only 10 and 9 lead anywhere. Types 10 and 11 react only
			// to 9, and only while the slot is not handled.
			switch (data.income) {
				case 12:
				case 13:
					if (quantity == 10) {
						setNextScene(629);
					} else if (quantity == 9) {
						setNextScene(640);
					}
					break;
				case 10:
				case 11:
					if ((data.scale == false) && (quantity == 9)) {
						setNextScene(631);
					}
					break;
				case 8:
				case 14:
					if (data.scale) {
						if (quantity == 10) {
							setNextScene(629);
						} else if (quantity == 9) {
							setNextScene(634);
						}
					} else if (quantity == 9) {
						setNextScene(631);
					}
					break;
			}
		// If no case above picked a scene, the next scene id is still 0, and we return to the
		// pending target.
		if (getNextSceneId() == 0) {
			setNextScene(getPendingTarget());
		}
	 }

	protected void openRewardWindow2() {
		// The module is fetched on every call because its a(float) runs on each pass. It is bound and
		// filled only on the first pass.
		MessageInputModule new_in = MessageInputModule.getInstance();
		if (isSceneNew()) {
			new_in.bindScene(this);
			new_in.userId = friendId;
			new_in.userName = friendName;
			new_in.message = message;
			new_in.retryCount = level;
			new_in.lastError = eventId;
			new_in.reportId = itemId2;
			new_in.mode = 2;
		}
    new_in.a(0.0f);
		// A last action of 0 means the task has no result yet, so this method keeps being called.
		// -1 goes to 692, and any other unlisted value returns to the pending target.
		if (new_in.getLastAction() != 0) {
			switch (new_in.getLastAction()) {
				case -1:
					setNextScene(692);
					break;
				case 2:
					setNextScene(630);
					break;
				default:
					setNextScene(getPendingTarget());
					break;
			}
			// The scene reads the task fields back before reset(), so it keeps whatever values the
			// task left.
			friendId = new_in.userId;
			friendName = new_in.userName;
			level = new_in.retryCount;
			message = new_in.message;
			eventId = new_in.lastError;
			itemId2 = new_in.reportId;
			new_in.reset();
		}
	}

	protected void confirmReset() {
		if (isSceneNew()) {
			Context ctx = getContext();
      MessageDialog msgbox = MessageDialog.getInstance();
      msgbox.setTitleId(R.string.text_windowname_102);
      msgbox.setMessage(ctx.getString(R.string.text_window_341, friendName));
      msgbox.setButtons(1);
      msgbox.setCancelable(true);
			ConfirmDismissListener listener = new ConfirmDismissListener(this);
      msgbox.setListener(listener);
			Engine.getInstance().pause();
			sendCode(3);
		}
	}

	/**
	 * Failures here do not parse the error data. Every reply path still sends code 2 to close the
	 * progress dialog.
	 */
	protected void handleReportResult() {
		if (!isSceneNew()) {
			while (peekMessage() != null) {
				Message msg = pollMessage();
				Bundle b = msg.getData();
				switch(msg.what) {
					case 1000:
						{
                boolean result = b.getBoolean("result");
                if (result) {
									reportData2 = ResponseParser.parseRewardMessageOptional2(b.getString("data"));
									if (reportData2 != null) {
										setNextScene(632);
									} else {
										// fail, content not recognized
										setNextScene(633);
										setExtra1(-1);
									}
								} else {
									String code = b.getString("error");
									setNextScene(633);
									setExtra1(resolveName(code));
								}

								sendCode(2);
						}
						break;
					case 1001:
						setNextScene(633);
						setExtra1(-3);
						sendCode(2);
						break;
				}
			}
		} else {
			Bundle args = new Bundle();

			// session credentials
			args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));

			args.putInt("report_id", itemId2);

      sendBundle(2125, args);

				ProgressDialogController pgInst = ProgressDialogController.getInstance();
				pgInst.setTitle((String)null);
				pgInst.setMessageId(R.string.text_progress_wait);
				pgInst.setCancelable(false);
          sendCode(1);
		}
	}

	protected void showReportRewardDialog() {
		if (isSceneNew()) {
      Broadcast data = reportData2;
      GameData.applyServerSave(data);
      for (int i = 0; i < data.attachments.length; i++) {
        GameData.handleFw(data.attachments[i]);
      }
      for (int i = 0; i < data.resources.length; i++) {
        GameData.applyField(data.resources[i]);
      }
      for (int i = 0; i < data.resources.length; i++) {
        GameData.applyField(data.resources[i]);
      }
			Context ctx = getContext();
      RewardDialog2 inst = RewardDialog2.getInstance();
			// string resource names, with defaults when the server sends none
			String titleKey = data.title != null ? data.title : "text_windowname_19";
			String messageKey = data.body != null ? data.body : "text_window_288";
			inst.setTitle(TextureLoader.getString(ctx, titleKey));
			inst.setMessage(TextureLoader.getString(ctx, messageKey));
			// Unlike the product dialog, this one opens even with no images, just without a reward
			// picture.
			if (data.attachments.length > 0) {
				inst.setReward(data.attachments[0]);
			}
			FlagRefreshOption listener = new FlagRefreshOption(this);
			inst.setListener(listener);
			Engine.getInstance().pause();
			sendCode(207);
		}
	}

	protected void requestReportList() {
		if (isSceneNew()) {
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		}
	}

	protected void submitBlock() {
      // The module is fetched outside the new-scene check because its a(float) must run on every pass.
      FriendPresentModule new_in = FriendPresentModule.getInstance();
		if (isSceneNew()) {
			// The friend id is checked before the task is bound. A nonzero code goes to 635 with
			// the code in extra1, and the task is never started.
			int code = checkProviderPresent(friendId);
			if (code != 0) {
				setExtra1(code);
				setNextScene(635);
				return;
			}
			new_in.bindScene(this);
			new_in.targetUserId = friendId;
			new_in.friendName = friendName;
			new_in.flag = level;
			new_in.itemNum = quantity;
			new_in.itemId = itemId;
			new_in.message = message;
			new_in.eventId = eventId;
			new_in.reportId = itemId2;
			new_in.step = 3;
		}
    new_in.a(0.0f);
		if (new_in.getLastAction() != 0) {
			switch (new_in.getLastAction()) {
				case -1:
					setNextScene(692);
					break;
				case 2:
					// Only action 2 sets updateFlag. Both branches then return to the pending
					// target.
					updateFlag = true;
					setNextScene(getPendingTarget());
					break;
				default:
					setNextScene(getPendingTarget());
					break;
			}
			// The scene reads the fields back before reset(), so it keeps the values the task
			// left.
			friendId = new_in.targetUserId;
			friendName = new_in.friendName;
			level = new_in.flag;
			quantity = new_in.itemNum;
			itemId = new_in.itemId;
			message = new_in.message;
			eventId = new_in.eventId;
			itemId2 = new_in.reportId;
			new_in.reset();
		}
	}

	protected void requestMessageList() {
		if (isSceneNew()) {
			createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
		}
	}
}
