/*
 * Builds locally a 200 OK JSON reply for harvesting one event-crop building. It adds the crop's
 * exp and campaign-scaled money to a copy of the user info, and echoes the building with its crop
 * fields set to -1. When the building has a positive item id, the reply also carries an ItemData
 * array. All of it is assembled by string concatenation in the server's shape, with FlagData and
 * UserData taken from base-class helpers.
 */
package com.jalrimex.town.building.request;

import com.jalrimex.town.common.HttpResult;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.CropInfo;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.common.RequestCallback;
import com.jalrimex.town.debug.DebugLog;

import java.util.List;

/**
 * Like HarvestController, but the harvest also yields the item in bld.itemId. It is returned in
 * ItemData and as reward_item_id.
 */
public class HarvestEventCropController extends BaseRequest {

	/**
	 * this.handler is replaced after the base constructor, so replies reach a
	 * HarvestEventCropCallback rather than the passed handler.
	 */
	public HarvestEventCropController(String url, List params, String cookie, RequestCallback handler) {
		super(url, params, cookie, handler);

		this.handler = new HarvestEventCropCallback(this);
	}

	@Override
	protected HttpResult buildResponse() {
		DebugLog.debug("HarvestEventCropController", "HarvestEventCropController.start");

		HttpResult res = new HttpResult();

		// A missing or non-numeric id throws NumberFormatException. The id must name a building in
		// GameData with a known crop.
		int uid = Integer.parseInt(bundle.getString("game_user_building_id"));

		TownObject me = GameData.getUserInfo().copy();

		BuildingInstance bld = GameData.findItemById(uid);
		CropInfo cropInfo = GameTables.getCrop(bld.cropId);

		float mult = GameData.getCampaignMultiplier(uid);
		// The copy is changed only when it is a separate object from the live user info; money is
		// truncated, so 10 times 1.25 adds 12.
		if (me != GameData.getUserInfo()) {
			/* update exp and coins */
			me.cost += cropInfo.requiredCount;
			me.income += (int)(cropInfo.maxLevel * mult);
		}

		String itemJson = "";
		
		// The quantity is one more than GameData.getRewardCount for the item: a current count of 2
		// is sent as "3".
		if (bld.itemId > 0) {
			itemJson +=
				"{" +
				"\t\"item_id\"\t\t\t\t\t\t: \"" + bld.itemId + "\"" +
				",\t\"quantity\"\t\t\t\t\t: " + "\"" + (GameData.getRewardCount(bld.itemId) + 1) + "\"" +
				"}";
		}
		
		// Without an item the array is [], so the ItemData key is always present.
		itemJson = "[" + itemJson + "]";

		// The crop fields are sent as -1, as in the plain harvest reply.
		String buildingJson =
				"\t\t{" +
				"\t\t\t\"game_user_building_id\"\t\t: \"" + bld.id + "\"," +
				"\t\t\t\"building_id\"\t\t\t\t\t: \"" + bld.typeId + "\"," +
				"\t\t\t\"building_level\"\t\t\t\t: \"" + bld.buildingLevel + "\"," +
				"\t\t\t\"increase_profit_amp\"\t\t\t: \"" + bld.profitAmp + "\"," +
				"\t\t\t\"construct_end_datetime\"\t\t: \"" + bld.constructEndTime + "\"," +
				"\t\t\t\"collect_occur_datetime\"\t\t: \"" + bld.collectOccurTime + "\"," +
				"\t\t\t\"upgrade_end_datetime\"\t\t: \"" + bld.upgradeEndTime + "\"," +
				"\t\t\t\"cleaning_occur_datetime\"\t\t: \"" + bld.cleaningOccurTime + "\"," +
				"\t\t\t\"crop_id\"\t\t\t\t\t\t: \"-1\"," +
				"\t\t\t\"harvest_occur_datetime\"\t\t: \"-1\"," +
				"\t\t\t\"x_grid\"\t\t\t\t\t\t: \"" + bld.x + "\"," +
				"\t\t\t\"y_grid\"\t\t\t\t\t\t: \"" + bld.y + "\"," +
				"\t\t\t\"item_id\"\t\t\t\t\t\t: \"" + bld.itemId + "\"" +
				"\t\t}";

		// reward_item_id carries bld.itemId even when it is not positive, while ItemData is then
		// empty.
		String rewardJson =
				"\t\t{" +
				"\t\t\t\"game_user_building_id\"\t\t: \"" + bld.id + "\"," +
				"\t\t\t\"reward_exp\"\t\t\t\t\t: \"" + cropInfo.requiredCount + "\"," +
				"\t\t\t\"reward_money\"\t\t\t\t: \"" + (int)(cropInfo.maxLevel * mult) + "\"," +
				"\t\t\t\"reward_coin\"\t\t\t\t\t: \"0\"," +
				"\t\t\t\"reward_item_id\"\t\t\t\t: \"" + bld.itemId + "\"," +
				"\t\t\t\"consume_money\"\t\t\t\t: \"0\"," +
				"\t\t\t\"consume_coin\"\t\t\t\t: \"0\"" +
				"\t\t}";

		String buildingData = "[" + buildingJson + "\t]";
		String rewardData = "[" + rewardJson + "\t]";
			
		// levelupJson receives the copy's level and its cost after the gain, and ItemData sits
		// between FlagData and UserData.
		String json = "{" +
				"\"data\":{" +
				"\t\"server_time\"\t\t\t\t\t\t\t: \"" + Long.toString(GameData.getPlayTime()) + "\"," +
				"\t\"BuildingData\":" + buildingData + "," +
				"\t\"BuildingConsumeRewardData\":" + rewardData + "," +
				"\t\"FlagData\":{" +
				"\t\t\"levelup\"\t\t\t\t\t\t\t: " + levelupJson(me.level, me.cost) + "," +
				"\t\t\"quest\"\t\t\t\t\t\t\t: " + questsJson() + "," +
				"\t\t\"award\"\t\t\t\t\t\t\t: " + awardsJson() +
				"\t}," +
				"\t\"ItemData\"\t\t\t\t\t\t\t: " + itemJson + "," +
				"\t\"UserData\"\t\t\t\t\t\t\t: " + userDataJson(me) +
				"}," +
				"\"result\":true" +
				"}";

		res.statusCode = 200;
		res.statusMessage = "OK";
		// Encoded with the platform default charset.
		res.body = json.getBytes();

		return res;
	}
}
