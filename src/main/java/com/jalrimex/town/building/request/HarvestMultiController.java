/*
 * For each comma-separated building id in the request, builds locally a 200 OK JSON reply.
 * BuildingCountData holds one count entry per id, and BuildingConsumeRewardData pays each building
 * its level's sellMoney. The total is added to income on a copy of the user info. Ids with no
 * building in GameData are skipped in both passes, and with none left both arrays are []. The
 * reply also carries EventUserData, FlagData and UserData, but no BuildingData.
 */
package com.jalrimex.town.building.request;

import com.jalrimex.town.common.HttpResult;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.BuildingLevelInfo;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.common.RequestCallback;

import java.util.List;

/**
 * Answers a sale or exchange of one building at once, ahead of the server. Each pays its level's sell money and no exp.
 */
public class HarvestMultiController extends BaseRequest {

	/**
	 * Replies are handled by a BuildingSyncCallback created here, not by the handler argument.
	 */
	public HarvestMultiController(String url, List params, String cookie, RequestCallback handler) {
		super(url, params, cookie, handler);

		this.handler = new BuildingSyncCallback(this);
	}

	@Override
	protected HttpResult buildResponse() {
		HttpResult res = new HttpResult();

		// An empty or missing value throws NumberFormatException: "".split(",") yields one empty
		// string. Spaces around commas also fail, since parseInt rejects " 7".
		String[] uidArray = bundle.getString("game_user_building_id").split(",");
		int [] uid = new int [uidArray.length];
		for (int i = 0; i < uidArray.length; i++) {
			uid[i] = Integer.parseInt(uidArray[i]);
		}

		String buildingCountJson = "";
		String rewardJson = "";
		int income = 0;

		TownObject me = GameData.getUserInfo().copy();

		for (int i = 0; i < uid.length; i++) {
			BuildingInstance bld = GameData.findItemById(uid[i]);
			if (bld == null) continue;

			// count is how many requested ids, duplicates included, resolve to a building of the
			// same type. For ids 5,7,9 where 5 and 7 are type 30, id 5 gets count 2, so set_count
			// is getFacilityCount(30) minus 2.
			int count = 0;
			for (int j = 0; j < uid.length; j++) {
				BuildingInstance other = GameData.findItemById(uid[j]);
				if (other != null && other.typeId == bld.typeId) {
					/* used here too! */
					count++;
				}
			}

			// One entry per requested id that has a building, so a type requested twice appears twice.
			String json = "{" +
					"\t\"building_id\"\t\t\t: \"" + bld.typeId + "\"," +
					"\t\"set_count\"\t\t\t: \"" + (GameData.getFacilityCount(bld.typeId) - count) + "\"," +
					"\t\"max_set_count\"\t\t: \"" + GameTables.findBuilding(bld.typeId).defense + "\"" +
					"}";

			// Entries are joined with ", " and wrapped in brackets after the loop.
			if (buildingCountJson.length() > 0) {
				buildingCountJson += ", " + json;
			} else {
				buildingCountJson += json;
			}
		}
		buildingCountJson = "[" + buildingCountJson  + "]";

		// Second pass over the same ids: each found building earns its level's sellMoney and no
		// exp. sellMoney of 50 and 80 sums income to 130.
		for (int i = 0; i < uid.length; i ++) {
			BuildingInstance bld = GameData.findItemById(uid[i]);
			if (bld == null) continue;

			BuildingLevelInfo bldcfg = GameTables.findBuildingParam(bld.typeId, bld.buildingLevel);

			String json = "{" +
					"\t\"game_user_building_id\"\t\t: \"" + uid[i] + "\"," +
					"\t\"reward_exp\"\t\t\t\t\t: \"0\"," +
					"\t\"reward_money\"\t\t\t\t: \"" + bldcfg.sellMoney + "\"," +
					"\t\"reward_coin\"\t\t\t\t\t: \"0\"," +
					"\t\"reward_item_id\"\t\t\t\t: \"-1\"," +
					"\t\"consume_money\"\t\t\t\t: \"0\"," +
					"\t\"consume_coin\"\t\t\t\t: \"0\"" +
					"}";
			if (rewardJson.length() > 0) {
				rewardJson += ", " + json;
			} else {
				rewardJson += json;
			}

			income += bldcfg.sellMoney;
		}
		rewardJson = "[" + rewardJson + "]";

		// Only income changes, so levelupJson below receives the copy's unchanged cost.
		if (me != GameData.getUserInfo()) {
			/* update coins */
			me.income += income;
		}

		String json = "{" +
					"\"data\":{" +
					"\t\"server_time\"\t\t\t\t\t\t\t: \"" + Long.toString(GameData.getPlayTime()) + "\"," +
					"\t\"BuildingCountData\"\t\t\t\t\t: " + buildingCountJson + "," +
					"\t\"BuildingConsumeRewardData\"\t\t\t: " + rewardJson + "," +
					"\t\"EventUserData\"\t\t\t\t\t\t: " + eventsJson() + "," +
					"\t\"FlagData\":{" +
					"\t\t\"levelup\"\t\t\t\t\t\t\t: " + levelupJson(me.level, me.cost) + "," +
					"\t\t\"quest\"\t\t\t\t\t\t\t: " + questsJson() + "," +
					"\t\t\"award\"\t\t\t\t\t\t\t: " + awardsJson() +
					"\t}," +
					"\t\"UserData\"\t\t\t\t\t\t\t: " + userDataJson(me) +
					"}," +
					"\"result\":true" +
					"}";

		res.statusCode = 200;
		res.statusMessage = "OK";
		res.body = json.getBytes();

		return res;
	}
}
