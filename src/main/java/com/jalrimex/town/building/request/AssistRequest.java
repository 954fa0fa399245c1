/*
 * Builds a complete JSON reply to an assist action on one building on the device, so the listener
 * gets a result before BaseRequest.execute queues the real request. The building comes from the
 * game_user_building_id parameter. Experience and money rewards come from the route table row for
 * the player's level. The building's profit multiplier is raised. The reply then has building,
 * reward, item, destination-user, flag and user sections. Rewards are added to a copy of the user
 * record rather than to the object GameData returns, and AssistResponseHandler later merges the
 * server's own reply.
 */
package com.jalrimex.town.building.request;

import com.jalrimex.town.common.HttpResult;
import com.jalrimex.town.common.RequestCallback;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Progress2;
import com.jalrimex.town.data.SessionInfo;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.debug.DebugLog;

import java.util.List;

public class AssistRequest extends BaseRequest {
	public AssistRequest(String url, List params, String method, RequestCallback listener) {
		super(url, params, method, listener);
		this.handler = new AssistResponseHandler(this);
	}

	@Override
	protected HttpResult buildResponse() {
		HttpResult result = new HttpResult();
		// The bundle is filled from the request params in the constructor; a missing or
		// non-numeric id makes parseInt throw NumberFormatException before anything is built.
		int buildingID = Integer.parseInt(this.bundle.getString("game_user_building_id"));
		TownObject userObj = GameData.getUserInfo();
		TownObject tmp = userObj.copy();

		BuildingInstance target = GameData.findItemById(buildingID);
		BuildingInfo buildingInfo = GameTables.findBuilding(target.typeId);
		// The route row is picked by the player's level; when no row exists, exp and cost stay 0
		// and the reply carries zero rewards.
		Progress2 routeInfo = GameTables.findRouteById(tmp.level);
		// The multiplier grows by 0.1 while under 2.0 and is otherwise pinned at 2.0, e.g. 1.5
		// becomes 1.6 and 2.3 becomes 2.0.
		double coefficient = target.profitAmp < 2.0 ? target.profitAmp + 0.1 : 2.0;
		long exp = 0;
		long cost = 0;

		if(routeInfo != null){
			// The building's size kind picks which pair of route columns serves as experience and
			// money; any kind other than 0, 1, 2 or 3 leaves both at 0.
			if(buildingInfo.sizeKind == 0){
				exp = routeInfo.hp;
				cost = routeInfo.cost;
			}else if(buildingInfo.sizeKind == 1){
				exp = routeInfo.attack;
				cost = routeInfo.duration;
			}else if(buildingInfo.sizeKind == 3){
				exp = routeInfo.defense;
				cost = routeInfo.rank;
			}else if(buildingInfo.sizeKind == 2){
				exp = routeInfo.speed;
				cost = routeInfo.price;
			}
		}
		// Rewards go only into a copy that is a distinct object from GameData's user info, so the
		// UserData and level-up sections show the rewarded totals without touching the shared
		// record.
		if(tmp != GameData.getUserInfo()){
			tmp.cost += exp;
			tmp.income += cost;
		}

		// The item quantity is the stored reward count plus this gain, e.g. a count of 3 gives 4
		// normally and 5 while a campaign runs.
		int gain = 1;
		if (GameData.isCampaignRunning()) {
			gain = 2;
		}

		StringBuffer sb = new StringBuffer();
		sb.append("[");
		// A negative item id leaves ItemData as an empty array "[]".
		if(target.itemId >= 0){
			sb.append("{");
			sb.append("	\"item_id\"					: " + "\"" + target.itemId						 			+ "\"").append(",");
			sb.append("	\"quantity\"				: " + "\"" + (gain + GameData.getRewardCount(target.itemId))	+ "\"");
			sb.append("}");
		}
		sb.append("]");

		SessionInfo sessionInfo = GameData.getSessionInfo();
		// Session codes map to labels: stone 1 is android and 2 is iOS; iron 0, 1 and 2 are
		// public, friend and private; any other value gives "none".
		String platform = sessionInfo.stone == 1 ? "android" : sessionInfo.stone == 2 ? "iOS" : "none";
		String bbsScope = sessionInfo.iron == 0 ? "public" : sessionInfo.iron == 1 ? "friend" : sessionInfo.iron == 2 ? "private" : "none";
		// Every value is written as a quoted string. The tabs between tokens are plain JSON
		// whitespace. The cleaning time and the building's item id are fixed at -1 in this reply.
		String jsonTxt = "{\"data\":{";
		jsonTxt += "	\"server_time\""						+ "							: " + "\"" + GameData.getPlayTime()					+ "\"" + ",";
		jsonTxt += "	\"BuildingData\""						+ ":[";
		jsonTxt += "		{";
		jsonTxt += "			\"game_user_building_id\"		: " + "\"" + target.id 								+ "\"" + ",";
		jsonTxt += "			\"building_id\"					: " + "\"" + target.typeId							+ "\"" + ",";
		jsonTxt += "			\"building_level\"				: " + "\"" + target.buildingLevel							+ "\"" + ",";
		jsonTxt += "			\"increase_profit_amp\"			: " + "\"" + coefficient							+ "\"" + ",";
		jsonTxt += "			\"construct_end_datetime\"		: " + "\"" + target.constructEndTime						+ "\"" + ",";
		jsonTxt += "			\"collect_occur_datetime\"		: " + "\"" + target.collectOccurTime						+ "\"" + ",";
		jsonTxt += "			\"upgrade_end_datetime\"		: " + "\"" + target.upgradeEndTime 						+ "\"" + ",";
		jsonTxt += "			\"cleaning_occur_datetime\"		: " + "\"" + "-1"									 							+ "\"" + ",";
		jsonTxt += "			\"crop_id\"						: " + "\"" + target.cropId							+ "\"" + ",";
		jsonTxt += "			\"harvest_occur_datetime\"		: " + "\"" + target.harvestOccurTime	 				 	+ "\"" + ",";
		jsonTxt += "			\"x_grid\"						: " + "\"" + target.x		 					 	+ "\"" + ",";
		jsonTxt += "			\"y_grid\"						: " + "\"" + target.y							 	+ "\"" + ",";
		jsonTxt += "			\"item_id\"						: " + "\"" + "-1"							 		+ "\"";
		jsonTxt += "		}";
		jsonTxt += "	],";
		jsonTxt += "	\"AssistRewardData\""					+ ":[";
		jsonTxt += "		{";
		jsonTxt += "			\"game_user_building_id\"		: " + "\"" + target.id							+ "\"" + ",";
		jsonTxt += "			\"reward_exp\"					: " + "\"" + exp							 	+ "\"" + ",";
		jsonTxt += "			\"reward_money\"				: " + "\"" + cost									+ "\"" + ",";
		jsonTxt += "			\"reward_coin\"					: " + "\"" + "0"									+ "\"" + ",";
		jsonTxt += "			\"reward_item_id\"				: " + "\"" + target.itemId						 + "\"";
		jsonTxt += "		}";
		jsonTxt += "	],";
		jsonTxt += "	\"ItemData\"							: "	+ sb.toString()							 							+ ",";
		jsonTxt += "	\"DestUserData\""									+ ":{";
		jsonTxt += "		\"game_user_id\"					: " + "\"" + sessionInfo.sessionId							+ "\"" + ",";
		// Name and comment are free text, so they are escaped before being placed inside quotes;
		// numeric fields are not.
		jsonTxt += "		\"game_user_name\"					: " + "\"" + Utility.escapeJsonString(sessionInfo.username) 	+ "\"" + ",";
		jsonTxt += "		\"game_user_comment\"				: " + "\"" + Utility.escapeJsonString(sessionInfo.rank)  	+ "\"" + ",";
		jsonTxt += "		\"game_user_level\"					: " + "\"" + sessionInfo.points							+ "\"" + ",";
		jsonTxt += "		\"total_exp\"						: " + "\"" + sessionInfo.gold					+ "\"" + ",";
		jsonTxt += "		\"happiness\"						: " + "\"" + sessionInfo.gems					+ "\"" + ",";
		jsonTxt += "		\"default_map_id\"					: " + "\"" + sessionInfo.food					+ "\"" + ",";
		jsonTxt += "		\"friend_count\"					: " + "\"" + sessionInfo.xp					+ "\"" + ",";
		jsonTxt += "		\"friend_status\"					: " + "\"" + "friend"								+ "\"" + ",";
		jsonTxt += "		\"visit_bonus_flag\"				: " + "\"" + sessionInfo.level2				+ "\"" + ",";
		// One assist is counted as already used, e.g. 3 slots report an assist_remain_count of
		// "2".
		jsonTxt += "		\"assist_remain_count\"				: " + "\"" + Integer.toString(sessionInfo.slots - 1)	+ "\"" + ",";
		jsonTxt += "		\"platform\"						: " + "\"" + platform				+ "\"" + ",";
		jsonTxt += "		\"bbs_scope\"						: " + "\"" + bbsScope + "\"";
		jsonTxt += "	},";
		jsonTxt += "	\"FlagData\""							+ ":{";
		// The level-up, quest and award helpers each return "[]", so FlagData never reports flags
		// here.
		jsonTxt += "		\"levelup\"							: " + levelupJson(tmp.level, tmp.cost)					+ ",";
		jsonTxt += "		\"quest\"							: " + questsJson()							 			+ ",";
		jsonTxt += "		\"award\"							: " + awardsJson()		 							+ "";
		jsonTxt += "	},";
		jsonTxt += "	\"UserData\"							: " + userDataJson(tmp) 									+ "";
		jsonTxt += "}";
		jsonTxt += ",\"result\":true}";

		// This logs the multiplier as stored, before the 0.1 increase written into the reply.
		DebugLog.debug("AssistController", "Building profit amp = " + Float.toString(target.profitAmp));

		result.statusCode = 200;
		result.statusMessage = "OK";
		// getBytes uses the platform default charset, which the escaped user text must fit.
		result.body = jsonTxt.getBytes();

		return result;
	}
}
