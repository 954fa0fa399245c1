/*
 * Builds locally an HTTP-200 reply to planting a crop in one user building, with a JSON body. It
 * parses the building id and crop id from the request bundle, then looks up the building and the
 * crop's table entry. It deducts the crop's cost from a copy of the user info and reports the new
 * harvest time together with that cost. The constructor installs GrowCallback, which receives this
 * controller, as the handler.
 */
package com.jalrimex.town.building.request;

import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.common.HttpResult;
import com.jalrimex.town.common.RequestCallback;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.CropInfo;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.TownObject;

import java.util.List;

/**
 * ファーム播種.
 *
 */
public class GrowController extends BaseRequest{

	public GrowController(String usecase, List postData, String version,
			RequestCallback listener) {
		super(usecase, postData, version, listener);
		this.handler = new GrowCallback( this );

	}

	@Override
	protected HttpResult buildResponse() {

		DebugLog.debug( "GrowController", "CollectController.start" );

		HttpResult responseData = new HttpResult();

		// Both bundle values must be decimal integer strings, or Integer.parseInt throws
		// NumberFormatException. The building and the crop entry are used without null checks.
		int targetBuildingId = Integer.parseInt( bundle.getString( "game_user_building_id" ) );
		int itemId = Integer.parseInt( bundle.getString( "crop_id" ) );

		TownObject userInfo = GameData.getUserInfo().copy();

		// 対象の施設を検索.
		BuildingInstance item = GameData.findItemById( targetBuildingId );

		CropInfo growInfo = GameTables.getCrop( itemId );

		// The cost depends on kindName: 0 deducts targetCount from income, 1 deducts amount from
		// capacity, and any other kind deducts nothing. For example, kindName 0 with targetCount
		// 50 turns income 300 into 250. The copy is changed only when copy() returned an object
		// other than the stored user info.
		if(userInfo != GameData.getUserInfo()){
			// ユーザ情報を先行して計算して変化させておく
			userInfo.income = growInfo.kindName == 0 ? userInfo.income - growInfo.targetCount : userInfo.income;
			userInfo.capacity = growInfo.kindName == 1 ? userInfo.capacity - growInfo.amount : userInfo.capacity;
		}



		// 作業開始JSON.
		String growData = "";
		growData = growData + "{\"data\":{";
		growData = growData + "\t\"server_time\"\t\t\t\t\t\t\t: " + "\"" + Long.toString( GameData.getPlayTime() ) + "\"" + "," ;
		growData = growData + "\t\"BuildingData\":[";
		growData = growData + "\t\t{";
		growData = growData + "\t\t\t\"game_user_building_id\"\t\t: " + "\"" + item.id + "\"" + "," ;
		growData = growData + "\t\t\t\"building_id\"\t\t\t\t\t: " + "\"" + item.typeId + "\"" + "," ;
		growData = growData + "\t\t\t\"building_level\"\t\t\t\t: " + "\"" + item.buildingLevel + "\"" + "," ;// 施設レベル.
		// Unlike the harvest reply, the building's own profit amplifier, collection time and
		// cleaning time are passed through unchanged.
		growData = growData + "\t\t\t\"increase_profit_amp\"\t\t\t: " + "\"" + item.profitAmp + "\"" + "," ;
		growData = growData + "\t\t\t\"construct_end_datetime\"\t\t: " + "\"" + item.constructEndTime + "\"" + "," ;
		growData = growData + "\t\t\t\"collect_occur_datetime\"\t\t: " + "\"" + item.collectOccurTime + "\"" + "," ;
		growData = growData + "\t\t\t\"upgrade_end_datetime\"\t\t: " + "\"" + item.upgradeEndTime + "\"" + "," ;
		growData = growData + "\t\t\t\"cleaning_occur_datetime\"\t\t: " + "\"" +  item.cleaningOccurTime + "\"" + "," ;
		growData = growData + "\t\t\t\"crop_id\"\t\t\t\t\t\t: " + "\"" + itemId + "\"" + "," ;
		// The harvest becomes ready at the current play time plus the crop's weight: play time
		// 1000 with weight 600 gives 1600.
		growData = growData + "\t\t\t\"harvest_occur_datetime\"\t\t: " + "\"" + (GameData.getPlayTime() + growInfo.weight) + "\"" + "," ;
		growData = growData + "\t\t\t\"x_grid\"\t\t\t\t\t\t: " + "\"" + item.x + "\"" + "," ;
		growData = growData + "\t\t\t\"y_grid\"\t\t\t\t\t\t: " + "\"" + item.y + "\"" + "," ;
		growData = growData + "\t\t\t\"item_id\"\t\t\t\t\t\t: " + "\"" + item.itemId + "\"" ;
		growData = growData + "\t\t}";
		growData = growData + "\t],";

		growData = growData + "\t\"BuildingConsumeRewardData\":[";
		growData = growData + "\t\t{";
		growData = growData + "\t\t\t\"game_user_building_id\"\t\t: " +  "\"" + item.id + "\"" + "," ;
		// Planting earns no reward, so every reward field is zero and reward_item_id is -1.
		growData = growData + "\t\t\t\"reward_exp\"\t\t\t\t\t: " +  "\"" + 0 + "\"" + "," ;
		growData = growData + "\t\t\t\"reward_money\"\t\t\t\t: " +  "\"" + 0 + "\"" + "," ;
																	// 収穫報酬金額.
		growData = growData + "\t\t\t\"reward_coin\"\t\t\t\t\t: " +  "\"" + 0 + "\"" + "," ;
		growData = growData + "\t\t\t\"reward_item_id\"\t\t\t\t: " +  "\"" + -1 + "\"" + "," ;
																	// 報酬アイテムID.
		growData = growData + "\t\t\t\"consume_money\"\t\t\t\t: " +  "\"" + (growInfo.kindName == 0 ? growInfo.targetCount : 0) + "\"" + "," ;
		growData = growData + "\t\t\t\"consume_coin\"\t\t\t\t: " +  "\"" + (growInfo.kindName == 1 ? growInfo.amount : 0) + "\"" ;
		growData = growData + "\t\t}";
		growData = growData + "\t],";

		growData = growData + "\t\"FlagData\":{" ;
		// This reply has no ItemData section, and the flags and UserData use the copy with the
		// cost already deducted.
		growData = growData + "\t\t\"levelup\"\t\t\t\t\t\t\t: " + levelupJson( userInfo.level, userInfo.cost ) + "," ;
		growData = growData + "\t\t\"quest\"\t\t\t\t\t\t\t: " + questsJson() + "," ;
		growData = growData + "\t\t\"award\"\t\t\t\t\t\t\t: " + awardsJson() ;
		growData = growData + "\t}," ;
		growData = growData + "\t\"UserData\"\t\t\t\t\t\t\t: " + userDataJson( userInfo ) ;
		growData = growData + "}," ;
		growData = growData + "\"result\":true" ;
		growData = growData + "}" ;

		responseData.statusCode = 200;
		responseData.statusMessage = "OK";
		responseData.body = growData.getBytes();

		return responseData;
	}

}
