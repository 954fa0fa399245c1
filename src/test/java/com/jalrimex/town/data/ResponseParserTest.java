/*
 * Builds Init and error replies with org.json and checks what ResponseParser reads from them. obj
 * and arr assemble JSON from string pairs, userData and building supply the fixed blocks, and
 * initReply puts them together; GameDataApplyTest reuses initReply. The tests cover a full reply,
 * a missing required block, a missing optional block, a bad number, and the field each column is
 * read into.
 */
package com.jalrimex.town.data;

import static org.junit.Assert.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Server replies read into the reply classes: the town (Init) reply, error replies, the shared fields. */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

	/**
	 * Takes alternating keys and values and stores every value as a JSON string; an odd count
	 * throws ArrayIndexOutOfBoundsException when it reaches the last key.
	 */
	static JSONObject obj(String... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			o.put(kv[i], kv[i + 1]);
		return o;
	}

	static JSONArray arr(JSONObject... items) {
		JSONArray a = new JSONArray();
		for (JSONObject o : items)
			a.put(o);
		return a;
	}

	static JSONObject userData() throws Exception {
		return obj("game_user_name", "Alice", "game_user_comment", "", "game_user_level", "3",
				"total_exp", "120", "game_user_money", "5000", "game_user_coin", "10", "happiness", "0",
				"increase_profit_amp", "1.0", "increase_profit_end_datetime", "0", "default_map_id", "1",
				"friend_count", "0", "not_receive_quest_count", "0", "new_friend_report_count", "0",
				"language_id", "2", "last_login_datetime", "1700000000", "bbs_scope", "public",
				"farm_count", "4", "sound_enable", "false");
	}

	/**
	 * Every building row uses building_id 1001 at level 2 with profit amp 1.5; only the user
	 * building id and the grid position vary.
	 */
	static JSONObject building(String id, String x, String y) throws Exception {
		return obj("game_user_building_id", id, "building_id", "1001", "building_level", "2",
				"increase_profit_amp", "1.5", "construct_end_datetime", "0", "collect_occur_datetime", "1700000300",
				"upgrade_end_datetime", "0", "cleaning_occur_datetime", "-1", "x_grid", x, "y_grid", y);
	}

	/** The Init reply with the optional blocks: a town map, buildings, a farm, items, flags and server time. */
	static JSONObject initReply() throws Exception {
		JSONObject flags = new JSONObject();
		flags.put("levelup", arr(obj("game_user_level", "4", "reward_money", "100", "reward_coin", "1")));
		flags.put("quest", new JSONArray());
		flags.put("is_occur_monthly_login_bonus", "true");
		JSONObject o = obj("server_time", "1700000000");
		o.put("FlagData", flags);
		o.put("UserData", userData());
		o.put("ItemData", arr(obj("item_id", "7", "quantity", "3")));
		o.put("AccountData", obj("birthday", "2000-01-01", "country_id", "81", "sex", "female"));
		// game_user_map_id 11 and map_id 1 become houses[0].item and houses[0].weight.
		o.put("MapData", arr(obj("game_user_map_id", "11", "background_id", "2", "land_extend_status", "5", "map_id", "1")));
		o.put("BuildingData", arr(building("727", "10", "12"), building("728", "3", "4")));
		o.put("FarmData", arr(obj("game_user_building_id", "729", "building_id", "2001", "crop_id", "1000",
				"harvest_occur_datetime", "1700000600", "x_grid", "5", "y_grid", "6")));
		// These blocks are present but empty; dropping one of them can fail the whole parse, as
		// missingKeysAndBadNumbers shows for BackgroundData.
		for (String key : new String[] { "BuildingCountData", "StorageData", "PresentStorageData", "BackgroundData",
				"TutorialQuestData", "OsusumeBuildingData", "EventInfoData" })
			o.put(key, new JSONArray());
		o.put("UserProfileData", obj("game_user_name", "Alice", "base_64_graphic", "-1"));
		return o;
	}

	@Test
	public void initReplyFillsTownData() throws Exception {
		TownData town = ResponseParser.parseAccountData(initReply().toString());
		assertNotNull(town);
		assertEquals(1700000000L, town.timestamp);
		assertEquals(11, town.houses[0].item);
		assertEquals(1, town.houses[0].weight);
		assertEquals(2, town.items.length);
		assertEquals(727, town.items[0].userBuildingId);
		assertEquals(10, town.items[0].xGrid);
		assertEquals(1.5f, town.items[0].profitAmp, 0f);
		// A building row has no crop_id, so its cropId is -1; a farm row has no item_id, so its
		// itemId is -1.
		assertEquals(-1, town.items[0].cropId);
		assertEquals(1000, town.soldiers[0].cropId);
		assertEquals(-1, town.soldiers[0].itemId);
		assertEquals(0, town.towers.length);
		assertNull(town.player.second);
		assertEquals(7, town.crops[0].x);
		assertEquals(3, town.crops[0].y);
		// The levelup entry for level 4 in FlagData is read into profile.levels.
		assertEquals(4, town.profile.levels[0].stage);
		assertEquals(0, town.profile.flags.length);
		assertTrue(town.profile.muted);
		assertFalse(town.profile.vibrate);
		assertEquals(3, town.settings.level);
		assertEquals(2, town.settings.languageId);
		assertEquals(4, town.settings.farmCount);
		assertFalse(town.settings.soundEnable);
	}

	@Test
	public void missingKeysAndBadNumbers() throws Exception {
		JSONObject o = initReply();
		o.remove("BackgroundData");
		// BackgroundData is required: without it the whole parse returns null.
		assertNull(ResponseParser.parseAccountData(o.toString()));
		o = initReply();
		// A grid of 1.5 is not an integer, and that one bad number also makes the whole reply
		// null.
		o.getJSONArray("BuildingData").getJSONObject(0).put("x_grid", "1.5");
		assertNull(ResponseParser.parseAccountData(o.toString()));
		// optional blocks become empty arrays; a reply without server_time keeps the other fields
		o = initReply();
		o.remove("FarmData");
		o.remove("server_time");
		// Without FarmData, soldiers is an empty array; without server_time, settings is null as
		// well as timestamp being 0.
		TownData town = ResponseParser.parseAccountData(o.toString());
		assertEquals(0, town.soldiers.length);
		assertEquals(0L, town.timestamp);
		assertNull(town.settings);
		// Text that is not JSON also gives null instead of throwing.
		assertNull(ResponseParser.parseAccountData("not json"));
	}

	@Test
	public void errorReplyGivesErrorId() throws Exception {
		JSONObject data = new JSONObject();
		data.put("ErrorData", obj("error_id", "ERR_MAINTENANCE", "title_id", "text_windowname_13",
				"message_id", "text_window_245", "button_id", "text_buttun_42"));
		// Only ErrorData is read: error_id goes to details.name and message_id to details.bio,
		// details.language comes back empty, and a reply without ErrorData gives null.
		Profile error = ResponseParser.parseErrorData(data.toString());
		assertEquals("ERR_MAINTENANCE", error.details.name);
		assertEquals("text_window_245", error.details.bio);
		assertEquals("", error.details.language);
		assertNull(ResponseParser.parseErrorData("{}"));
	}
}
