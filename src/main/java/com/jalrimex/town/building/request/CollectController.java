/*
 * Builds locally an HTTP-200 harvest reply for one user building, with the body written as JSON
 * text. It reads the building id from the request bundle and looks up the building and its
 * level-table row. From them it computes the experience reward and the multiplied money reward,
 * and writes the new values into a copy of the user info that feeds the level-up flags and
 * UserData. The constructor installs CollectCallback, which receives this controller, as the
 * request handler.
 */
package com.jalrimex.town.building.request;

import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.common.HttpResult;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.BuildingLevelInfo;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.LevelConfig;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.common.RequestCallback;

import java.util.List;

/**
 * ファーム収穫.
 *
 */
public class CollectController extends BaseRequest{

	/**
	 * コンストラクタ.
	 */
	public CollectController( String usecase, List postData, String version, RequestCallback listener ) {
		super( usecase, postData, version, listener );

		this.handler = new CollectCallback( this );
	}

	@Override
	public HttpResult buildResponse() {
		DebugLog.debug( "CollectController", "CollectController.start" );

		HttpResult responseData = new HttpResult();

		// game_user_building_id must be a decimal integer string, or Integer.parseInt throws
		// NumberFormatException. The building and level row found below are used without null
		// checks, so both must exist.
		int targetBuildingId = Integer.parseInt( bundle.getString("game_user_building_id") );

		TownObject userInfo = GameData.getUserInfo().copy();

		// 対象の施設を検索.
		BuildingInstance item = GameData.findItemById( targetBuildingId );
		// 施設の種別とレベルから施設のレベルテーブルを取得.
		BuildingLevelInfo levelInfo = GameTables.findBuildingParam( item.typeId, item.buildingLevel );

		// 各パラメータ x 乗率.
		float multi = GameData.getItemMultiplier(targetBuildingId);
		// 経験値計算
		int rewardExp = levelInfo.proceedExp;
		// Experience accumulates in userInfo.cost and is capped one below the next level's
		// threshold (goalInfo.name). For example, cost 90 plus proceedExp 20 against a threshold
		// of 100 gives 110, which is cut to 99. When findGoal returns null, no cap applies.
		long rewardTotal = userInfo.cost + rewardExp;
		// 次のレベルへ
		LevelConfig goalInfo = GameTables.findGoal( userInfo.level + 1);
		if( goalInfo != null ) {
			if( rewardTotal >= goalInfo.name ) {
				// レベルアップ条件達成.
				rewardTotal = goalInfo.name - 1;
			}
		}
		// The copy is changed only when copy() returned an object other than the stored user info,
		// so this method leaves the stored info itself unchanged.
		if(userInfo != GameData.getUserInfo()){
			// ユーザ情報を先行して計算して変化させておく
			userInfo.cost = rewardTotal;
			// The scaled money is truncated toward zero: proceedMoney 15 times multi 1.5 adds 22,
			// the same value that is sent as reward_money.
			userInfo.income += (int)( levelInfo.proceedMoney * multi );
		}

		// キャンペーン中は加算数が2.
		int campaignScale = 1;
		// The campaign scale is added to the held count, not multiplied with it: 4 held gives a
		// quantity of 5 normally and 6 during a campaign.
		if(GameData.isCampaignRunning()){
			campaignScale = 2;
		}

		// アイテム.
		String itemData = "[";
		// A negative item.itemId sends ItemData as an empty array.
		if ( item.itemId >= 0 ) {
			itemData = itemData + "{";
			itemData =itemData + "\t\"item_id\"\t\t\t\t\t: " + "\"" + item.itemId + "\"," ;
			itemData =itemData + "\t\"quantity\"\t\t\t\t: " + "\"" + (campaignScale + GameData.getRewardCount( item.itemId )) + "\"" ;
			itemData = itemData + "}";
		}
		itemData = itemData + "]";

		// 収穫JSON.
		String collectData = "";
		// The JSON is assembled by hand. The tabs sit outside string tokens, so they are only
		// whitespace, and each building and reward value is written as a quoted string.
		collectData = collectData + "{\"data\":{";
		collectData = collectData + "\t\"server_time\"\t\t\t\t\t\t\t: " + "\"" + Long.toString(GameData.getPlayTime() ) + "\"," ;
		collectData = collectData + "\t\"BuildingData\":[";
		collectData = collectData + "\t\t{";
		collectData = collectData + "\t\t\t\"game_user_building_id\"\t\t: " + "\"" + item.id + "\"," ;
		collectData = collectData + "\t\t\t\"building_id\"\t\t\t\t\t: " + "\"" + item.typeId + "\"," ;
		collectData = collectData + "\t\t\t\"building_level\"\t\t\t\t: " + "\"" + item.buildingLevel + "\"," ;

		collectData = collectData + "\t\t\t\"increase_profit_amp\"\t\t\t: " + "\"" + 1.00d  + "\"," ;
		collectData = collectData + "\t\t\t\"construct_end_datetime\"\t\t: " + "\"" + item.constructEndTime + "\"," ;
		// The next collection time restarts from the current play time plus the level row's
		// proceedTime, while the profit amplifier, cleaning time and item_id are fixed values, not
		// the building's stored ones.
		collectData = collectData + "\t\t\t\"collect_occur_datetime\"\t\t: " + "\"" + (GameData.getPlayTime() + levelInfo.proceedTime ) + "\"," ;
		collectData = collectData + "\t\t\t\"upgrade_end_datetime\"\t\t: " + "\"" + item.upgradeEndTime + "\"," ;
		collectData = collectData + "\t\t\t\"cleaning_occur_datetime\"\t\t: " + "\"-1\"," ;
		collectData = collectData + "\t\t\t\"crop_id\"\t\t\t\t\t\t: " + "\"" + item.cropId + "\"," ;
		collectData = collectData + "\t\t\t\"harvest_occur_datetime\"\t\t: " + "\"" + item.harvestOccurTime + "\"," ;
		collectData = collectData + "\t\t\t\"x_grid\"\t\t\t\t\t\t: " + "\"" + item.x + "\"," ;
		collectData = collectData + "\t\t\t\"y_grid\"\t\t\t\t\t\t: " + "\"" + item.y + "\"," ;
		collectData = collectData + "\t\t\t\"item_id\"\t\t\t\t\t\t: " + "\"-1\"" ;
		collectData = collectData + "\t\t}";
		collectData = collectData + "\t],";

		collectData = collectData + "\t\"BuildingConsumeRewardData\":[";
		collectData = collectData + "\t\t{";
		collectData = collectData + "\t\t\t\"game_user_building_id\"\t\t: " +  "\"" + item.id + "\"," ;
		collectData = collectData + "\t\t\t\"reward_exp\"\t\t\t\t\t: " +  "\"" + levelInfo.proceedExp + "\"," ;
		collectData = collectData + "\t\t\t\"reward_money\"\t\t\t\t: " +  "\"" + (int)( levelInfo.proceedMoney * multi ) + "\"," ;
																			// 収穫報酬金額.
		collectData = collectData + "\t\t\t\"reward_coin\"\t\t\t\t\t: " +  "\"" + 0 + "\"," ;
		// This is the same item.itemId used for ItemData, so a negative value is sent here as well.
		collectData = collectData + "\t\t\t\"reward_item_id\"\t\t\t\t: " +  "\"" + item.itemId + "\"," ;
																			// 報酬アイテムID.
		collectData = collectData + "\t\t\t\"consume_money\"\t\t\t\t: " +  "\"" + 0 + "\"," ;
		collectData = collectData + "\t\t\t\"consume_coin\"\t\t\t\t: " +  "\"" + 0 + "\"" ;
		collectData = collectData + "\t\t}" ;
		collectData = collectData + "\t]," ;
		collectData = collectData + "\t\"ItemData\"\t\t\t\t\t\t\t: " + itemData + "," ;
		collectData = collectData + "\t\"FlagData\":{" ;
		// The level-up flags and UserData are built from the updated copy, so they reflect the
		// capped experience and the added money.
		collectData = collectData + "\t\t\"levelup\"\t\t\t\t\t\t\t: " + levelupJson( userInfo.level, userInfo.cost ) + "," ;
		collectData = collectData + "\t\t\"quest\"\t\t\t\t\t\t\t: " + questsJson() + "," ;
		collectData = collectData + "\t\t\"award\"\t\t\t\t\t\t\t: " + awardsJson() ;
		collectData = collectData + "\t}," ;
		collectData = collectData + "\t\"UserData\"\t\t\t\t\t\t\t: " + userDataJson( userInfo ) ;
		collectData = collectData + "}," ;
		collectData = collectData + "\"result\":true" ;
		collectData = collectData + "}" ;

		responseData.statusCode = 200;
		responseData.statusMessage = "OK";
		responseData.body = collectData.getBytes();

		return responseData;
	}

}
