/*
 * Builds on the device the JSON reply to cleaning a building, found by game_user_building_id. It
 * follows the same pattern as AssistRequest, but its reward section is BuildingConsumeRewardData.
 * That section has zero rewards and zero cost. The cleaning time is reset to -1, and the
 * building's profit multiplier is raised by 0.1 up to 2. The user record is only copied and never
 * changed here, so UserData and FlagData show current values.
 */
package com.jalrimex.town.building.request;

import com.jalrimex.town.common.HttpResult;
import com.jalrimex.town.common.RequestCallback;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.debug.DebugLog;

import java.util.List;

public class CleaningRequest extends BaseRequest {
	public CleaningRequest(String url, List params, String method, RequestCallback listener) {
		super(url, params, method, listener);
		this.handler = new CleaningResponseHandler(this);
	}

	@Override
	protected HttpResult buildResponse() {
		HttpResult result = new HttpResult();
		// A missing or non-numeric parameter makes parseInt throw NumberFormatException.
		int buildingID = Integer.parseInt(this.bundle.getString("game_user_building_id"));
		TownObject userObj = GameData.getUserInfo();
		TownObject tmp = userObj.copy();

		BuildingInstance target = GameData.findItemById(buildingID);
		// These stay 0 and are written as the cleaning's experience and money rewards.
		int exp = 0;
		int cost = 0;

		// Logs the stored multiplier, before the increase written below.
		DebugLog.debug("CleaningController", "Building profit amp = " + Float.toString(target.profitAmp));

		StringBuffer sb = new StringBuffer();
		sb	.append("{\"data\":{")
			.append("	\"server_time\"							: " + "\"" + GameData.getPlayTime()					+ "\"").append(",")
			.append("	\"BuildingData\":").append("[")
			.append("		{")
			.append("			\"game_user_building_id\"		: " + "\"" + target.id							+ "\"").append(",")
			.append("			\"building_id\"					: " + "\"" + target.typeId						+ "\"").append(",")
			.append("			\"building_level\"				: " + "\"" + target.buildingLevel						+ "\"").append(",")
			.append("			\"increase_profit_amp\"			: " + "\"" + (target.profitAmp < 2 ? target.profitAmp + 0.1 : 2)				+ "\"").append(",")
			.append("			\"construct_end_datetime\"		: " + "\"" + target.constructEndTime 					+ "\"").append(",")
			.append("			\"collect_occur_datetime\"		: " + "\"" + target.collectOccurTime					+ "\"").append(",")
			.append("			\"upgrade_end_datetime\"		: " + "\"" + target.upgradeEndTime 					+ "\"").append(",")
			.append("			\"cleaning_occur_datetime\"		: " + "\"" + -1									+ "\"").append(",")
			.append("			\"crop_id\"						: " + "\"" + target.cropId						+ "\"").append(",")
			.append("			\"harvest_occur_datetime\"		: " + "\"" + target.harvestOccurTime 					+ "\"").append(",")
			.append("			\"x_grid\"						: " + "\"" + target.x 							+ "\"").append(",")
			.append("			\"y_grid\"						: " + "\"" + target.y 							+ "\"").append(",")
			.append("			\"item_Id\"						: " + "\"" + target.itemId 					+ "\"")
			.append("		}")
			.append("	],")
			.append("	\"BuildingConsumeRewardData\":").append("[")
			.append("		{")
			.append("			\"game_user_building_id\"		: " + "\"" + target.id							+ "\"").append(",")
			.append("			\"reward_exp\"					: " + "\"" + new Integer( exp )				+ "\"").append(",")
			.append("			\"reward_money\"				: " + "\"" + new Integer( cost )							+ "\"").append(",")
			.append("			\"reward_coin\"					: " + "\"" + 0 									+ "\"").append(",")
			.append("			\"reward_item_id\"				: " + "\"" + -1						+ "\"").append(",")
			.append("			\"consume_money\"				: " + "\"" + 0 										+ "\"").append(",")
			.append("			\"consume_coin\"				: " + "\"" + 0										+ "\"")
			.append("		}")
			.append("	],")
			.append("	\"FlagData\":").append("{")
			.append("		\"levelup\"							: ").append(levelupJson(tmp.level, tmp.cost)	).append(",")
			.append("		\"quest\"							: ").append(questsJson()						).append(",")
			.append("		\"award\"							: ").append(awardsJson()						)
			.append("	},")
			.append("	\"UserData\"							: ").append(userDataJson(tmp) ).append("")
			.append("},\"result\":true}");


		result.statusCode = 200;
		result.statusMessage = "OK";
		// Encoded with the platform default charset.
		result.body = sb.toString().getBytes();

		return result;
	}
}
