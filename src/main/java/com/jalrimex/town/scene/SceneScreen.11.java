package com.jalrimex.town.scene;

import android.os.Bundle;
import android.os.Message;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.common.SoundHelper;
import com.jalrimex.town.data.Ack;
import com.jalrimex.town.data.BuildingDetail;
import com.jalrimex.town.data.BuildingEntry;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.CellSync;
import com.jalrimex.town.data.Clan;
import com.jalrimex.town.data.CraftOffer;
import com.jalrimex.town.data.Cooldown;
import com.jalrimex.town.data.EmptySyncA;
import com.jalrimex.town.data.EmptySyncD;
import com.jalrimex.town.data.Expiry;
import com.jalrimex.town.data.FullSync;
import com.jalrimex.town.data.Gift;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.IdFlagRecord;
import com.jalrimex.town.data.ItemInfo2;
import com.jalrimex.town.data.Letter;
import com.jalrimex.town.data.Ping;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.QuestSync;
import com.jalrimex.town.data.Ready;
import com.jalrimex.town.data.Refresh;
import com.jalrimex.town.data.Report;
import com.jalrimex.town.data.Reward2;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.SoundIds;
import com.jalrimex.town.data.Subscribe;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.ProgressDialogController;
import com.jalrimex.town.dialog.QuestClearDialog2;
import com.jalrimex.town.dialog.QuestDetailDialog2;
import com.jalrimex.town.dialog.QuestListDialog2;
import com.jalrimex.town.dialog.ReviewConfirmDialog;
import com.jalrimex.town.dialog.StorageDetailDialog;
import com.jalrimex.town.dialog.StorageSellDialog;
import com.jalrimex.town.dialog2.ItemPresentModule;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.field.MainMenuLayer;
import com.jalrimex.town.story.StoryManager;
import engine.app.core.Engine;

/**
 * Scene handlers for quests and building placement. Each handler does its setup when isSceneNew()
 * is true, then on later calls drains queued messages. Message 1000 carries "result", "error" and
 * "data". Message 1001 always routes to the failure scene with extra1 = -3.
 */
public class SceneScreen extends BaseDialogScene {

	// ----- Members -----
	public int selectedIndex = -1;
	public int questId = -1;
	public boolean finished = false;
	public int pendingIndex = -1;
	public int itemId = -1;
	public int quantity = 0;
	public BuildingInstance[] placedBuildings = null;
	public String friendId = null;
	public String eventId = null;
	public String message = null;
	public Profile errorInfo = null;
	public QuestSync gpData = null;
	public CellSync gfData = null;
	public CraftOffer dataBlock = null;
	public Report database = null;
	public FullSync deleteResult = null;
	public Subscribe blockResult = null;
	public Ping pendingReward = null;
	public Ack addResult = null;
	public Clan coinRewardResponse = null;
	public Ready pendingPurchase = null;
	public Letter pendingUpgrade = null;
	public EmptySyncD pendingSell = null;
	public EmptySyncA pendingBuild = null;
	public Gift itemList = null;
	public Cooldown friendListData = null;
	public Expiry eventInfo = null;
	public Reward2 bonusProgress = null;
	public Refresh chatData = null;
	public MainMenuLayer mapScene;
	public FieldLayer mapView;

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
			Engine.getInstance().flush();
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
			Engine.getInstance().flush();
			sendCode( 57 );
		}
		else {
		}
	}
	protected void startDailyClaim() {
		if ( isSceneNew() ) {
			ReviewConfirmDialog dlg = ReviewConfirmDialog.getInstance();
			Bundle param = dlg.getArgs();
			setPendingTarget( getPreviousSceneId() );
			param.putInt( "type", 0 );
			dlg.setListener( new ChoiceListener145( this ) );
			Engine.getInstance().flush();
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
			GameData.applyRefresh( chatData );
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
			ReviewConfirmDialog dlg = ReviewConfirmDialog.getInstance();
			Bundle param = dlg.getArgs();
			setPendingTarget( getCurrentSceneId() );
			param.putInt( "type", 1 );
			dlg.setListener( new ChoiceListener149( this ) );
			Engine.getInstance().flush();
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
			GameData.applyRefresh( chatData );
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
			Engine.getInstance().flush();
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
		GameData.applyProfile( data.profile );
		GameData.applyHeader(  data.header );
		int i;
		for ( i = 0; i < data.resources.length; i ++ ) {
			GameData.applyResource( data.resources[ i ] );
		}
		for ( i = 0; i < data.entries.length; i ++ ) {
			GameData.applyEntry( data.entries[ i ] );
		}
		GameData.applyDetails(  data.details );
		// UserInfo: never lower the stored values
		TownObject userInfo = GameData.getUserInfo();
		if ( data.stats.level < userInfo.level ) {
			data.stats.level = userInfo.level;
		}
		if ( data.stats.cost < userInfo.cost ) {
			data.stats.cost = userInfo.cost;
		}
		if ( data.stats.income < userInfo.income ) {
			data.stats.income = userInfo.income;
		}
		GameData.applyStats( data.stats );
		SoundHelper.playEffect( SoundIds.seFanfare );
		// The rank-kind check for scene 167 is only made for non-daily quests. All other cases go
		// to 156.
		if ( ( finished == false ) && ( info != null ) && ( info.kind == 5 ) ) {
			setNextScene( 167 );
		}
		else {
			setNextScene( 156 );
		}
	}
	protected void clearTownEvents() {
		if ( isSceneNew() ) {
			( GameData.getGameState().entries ).clear();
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
			Engine.getInstance().flush();
			sendCode( 59 );
		}
		else {
		}
	}
	@Override
	public void onDestroy() {
		DebugLog.debug( "GameScene","onPause()" );
		super.onDestroy();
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
				switch ( item.kind ) {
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
			sendPairA( 7, 29 );
		}
		else {
		}
	}
	protected void startBuildingDemolish() {
		if ( isSceneNew() ) {
			sendCode( 68 );
			sendPairA( 7, 13 );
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
			inst.resultCode     = 0;
		}
		inst.onUpdate( 0.0f );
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
				Engine.getInstance().flush();
				sendCode( 70 );
			}
		}
		else {
		}
	}
	protected void handlePlaceMessage() {
		if ( isSceneNew() ) {
			BuildingEntry entry = GameData.findFieldById( selectedIndex );
			mapView.setChoiceType( entry.buildingId );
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
					BuildingInfo info = GameTables.findBuilding( entry.buildingId );
					// This snapshot is taken before addBuilding, so the limit check below uses the
					// count from before the add. The other checks read the snapshot again.
					BuildingInstance[] sublist = mapView.getBuildingDataSnapshot();
					if ( sublist.length != 0 ) {
						// The newest placement in the snapshot gets startTime 0 before it is added
						// to the map.
						sublist[ sublist.length - 1 ].startTime = 0;
						mapView.addBuilding( sublist[ sublist.length - 1 ] );
					}
					if ( GameTables.findBuilding( entry.buildingId ).type == 3 ) {
						// For type 3 buildings, placing stops once the campaign rank plus the
						// placed count reaches the master level. Example: rank 8, 2 placed, master
						// 10 gives 10 >= 10, so placing stops.
						if ( ( GameData.getCurrentCampaignRank() + mapView.getBuildingDataSnapshot().length ) >= GameData.getMasterLevelId() ) {
							setNextScene( 218 );
							setPendingTarget( 6 );
						}
					}
					// A negative limit means no limit
					if ( info.limit >= 0 ) {
						int count = GameData.getFacilityCount( info.id );
						// Example: limit 5, 3 already owned, 2 in the snapshot gives 5 >= 5, so
						// placing stops. Several checks may set the same 218/6 pair, and any one
						// of them is enough.
						if ( ( sublist.length + count ) >= info.limit ) {
							setNextScene( 218 );
							setPendingTarget( 6 );
						}
					}
					if ( mapView.getBuildingDataSnapshot().length >= entry.maxCount ) {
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
				types[ i ] = entry.buildingId;
				depth[ i ] = entry.level;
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
		GameData.applyQuestSync( data );
		for ( i = 0; i < data.cells.length; i ++ ) {
			GameData.applyCell( data.cells[ i ] );
		}
		for ( i = 0; i < data.quests.length; i ++ ) {
			GameData.applyQuest( data.quests[ i ] );
		}
		for ( i = 0; i < data.buildings.length; i ++ ) {
			GameData.applyBuilding( data.buildings[ i ] );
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
			int countmax = Math.min( entry.maxCount, 99 );
			int countmin = 1;
			param.putInt( "building_id", entry.buildingId );
			param.putInt( "building_level", entry.level );
			param.putInt( "num",     1        );
			param.putInt( "num_min", countmin );
			param.putInt( "num_max", countmax );
			dlg.setListener( new NumberInputListenerC( this ) );
			Engine.getInstance().flush();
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
			param.putInt( "building_id",      entry.buildingId );
			param.putInt( "building_level",   entry.level );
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
		CellSync data = gfData;
		// The sync is applied before its cells, then the scene returns to 196.
		GameData.applyCellSync( data );
		for ( i = 0; i < data.cells.length; i ++ ) {
			GameData.applyCell( data.cells[ i ] );
		}
		setNextScene( 196 );
	}
	protected void requestBuildingCollect() {
		if ( isSceneNew() ) {
			createDefaultErrorDialog3( getExtra1(), getPendingTarget(), null );
		}
	}
}
