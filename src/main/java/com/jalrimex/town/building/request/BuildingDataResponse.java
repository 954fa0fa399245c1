/*
 * Produces the HTTP result for a building upgrade from local game state. The constructor installs
 * a BuildingRemoveCallback as handler. buildResponse finds the building named in the request
 * bundle and reads its next-level parameters. It then writes a JSON body with the raised level,
 * the new end times, the experience gained, the money spent and the adjusted user data.
 */
package com.jalrimex.town.building.request;

import com.jalrimex.town.common.HttpResult;
import com.jalrimex.town.common.RequestCallback;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.BuildingLevelInfo;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.TownObject;

import java.util.List;

public class BuildingDataResponse extends BaseRequest {
    public BuildingDataResponse(String str, List list, String str2, RequestCallback requestCallback) {
        super(str, list, str2, requestCallback);
        // The handler is set after super returns, so it replaces any value the base constructor
        // gave it.
        handler = new BuildingRemoveCallback(this);
    }

    @Override
    protected HttpResult buildResponse() {
        HttpResult response = new HttpResult();
        // The id arrives as a string, so a missing or non-numeric value makes Integer.parseInt
        // throw NumberFormatException before anything else runs.
        int buildingId = Integer.parseInt(bundle.getString("game_user_building_id"));
        // Works on a copy. The guard below changes it only when copy() returned an object other
        // than GameData.getUserInfo(), so the shared user record is left as it is.
        TownObject user = GameData.getUserInfo().copy();
        // The building must exist, since bi is used below without a null check.
        BuildingInstance bi = GameData.findItemById(buildingId);
        // Parameters are read for the next level, buildingLevel + 1. For example, buildingLevel 2 reads the level-3
        // row, and the same value is sent as building_level.
        BuildingLevelInfo params = GameTables.findBuildingParam(bi.typeId, bi.buildingLevel + 1);
        if (user != GameData.getUserInfo()) {
            // Example: buildExp 50 and buildMoney 200, on a copy with cost 1000 and income 5000,
            // give cost 1050 and income 4800.
            user.cost = user.cost + ((long) params.buildExp);
            user.income = user.income - ((long) params.buildMoney);
        }

        // The JSON is assembled by hand with tab padding, which JSON accepts as whitespace, and
        // each field written directly here except result is quoted as a string. With playTime
        // 1000, buildTime 60 and proceedTime 300, upgrade_end_datetime is 1060 and
        // collect_occur_datetime is 1360.
        String sb = "{" + "\"data\":" + "{" +
                "\t\"server_time\"\t\t\t\t\t\t\t: " + "\"" + Long.toString(GameData.getPlayTime()) + "\"," +
                "\t" + "\"BuildingData\":" + "[" +
                "\t\t" + "{" +
                "\t\t\t" + "\"game_user_building_id\"\t\t: " + "\"" + bi.id + "\"," +
                "\t\t\t" + "\"building_id\"\t\t\t\t\t: " + "\"" + bi.typeId + "\"," +
                "\t\t\t" + "\"building_level\"\t\t\t\t: " + "\"" + (bi.buildingLevel + 1) + "\"," +
                "\t\t\t" + "\"increase_profit_amp\"\t\t\t: " + "\"" + bi.profitAmp + "\"," +
                "\t\t\t" + "\"construct_end_datetime\"\t\t: " + "\"" + bi.constructEndTime + "\"," +
                "\t\t\t" + "\"collect_occur_datetime\"\t\t: " + "\"" + (GameData.getPlayTime() + params.buildTime + params.proceedTime) + "\"," +
                "\t\t\t" + "\"upgrade_end_datetime\"\t\t: " + "\"" + (GameData.getPlayTime() + params.buildTime) + "\"," +
                "\t\t\t" + "\"cleaning_occur_datetime\"\t\t: " + "\"" + bi.cleaningOccurTime + "\"," +
                "\t\t\t" + "\"crop_id\"\t\t\t\t\t\t: " + "\"" + bi.cropId + "\"," +
                "\t\t\t" + "\"harvest_occur_datetime\"\t\t: " + "\"" + bi.harvestOccurTime + "\"," +
                "\t\t\t" + "\"x_grid\"\t\t\t\t\t\t: " + "\"" + bi.x + "\"," +
                "\t\t\t" + "\"y_grid\"\t\t\t\t\t\t: " + "\"" + bi.y + "\"," +
                "\t\t\t" + "\"item_id\"\t\t\t\t\t\t: " + "\"" + bi.itemId + "\"" +
                "\t\t" + "}" +
                "\t" + "]," +
                "\t" + "\"BuildingConsumeRewardData\":" + "[" +
                "\t\t" + "{" +
                "\t\t\t" + "\"game_user_building_id\"\t\t: " + "\"" + bi.id + "\"," +
                "\t\t\t" + "\"reward_exp\"\t\t\t\t\t: " + "\"" + params.buildExp + "\"," +
                "\t\t\t" + "\"reward_money\"\t\t\t\t: " + "\"0\"," +
                "\t\t\t" + "\"reward_coin\"\t\t\t\t\t: " + "\"0\"," +
                "\t\t\t" + "\"reward_item_id\"\t\t\t\t: " + "\"-1\"," +
                "\t\t\t" + "\"consume_money\"\t\t\t\t: " + "\"" + params.buildMoney + "\"," +
                "\t\t\t" + "\"consume_coin\"\t\t\t\t: " + "\"0\"" +
                "\t\t" + "}" +
                "\t" + "]," +
                "\t" + "\"FlagData\":" + "{" +

                "\t\t" + "\"levelup\"\t\t\t\t\t\t\t: " + levelupJson(user.level, user.cost) + "," +
                "\t\t" + "\"quest\"\t\t\t\t\t\t\t: " + questsJson() + "," +
                "\t\t" + "\"award\"\t\t\t\t\t\t\t: " + awardsJson() +
                "\t" + "}," +
                "\t" + "\"UserData\"\t\t\t\t\t\t\t: " + userDataJson(user) + "}" +
                "," + "\"result\":true" + "}";
        response.statusCode = 200;
        response.statusMessage = "OK";
        // getBytes() encodes with the platform default charset.
        response.body = sb.getBytes();
        return response;
    }
}
