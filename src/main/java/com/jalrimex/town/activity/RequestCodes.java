/*
 * Turns one request message into one GameRequests or ApiRequests call. send rejects codes outside
 * the two ranges and shows the progress overlay. It reads the session triple user_id, session_id
 * and session_key once and makes one SessionCallback. The matching case then reads its own keys
 * from the Bundle and starts the call with them. Keys and value types are fixed per code, so the
 * scene that sends a code must fill the Bundle as that case reads it. event supplies the running
 * event's name to two report calls that may omit it.
 */
package com.jalrimex.town.activity;

import android.os.Bundle;

import com.jalrimex.town.data.ApiRequests;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameRequests;
import com.jalrimex.town.data.NamedRecord;
import com.jalrimex.town.overlay.ProgressOverlay;

/**
 * MainActivity's request codes: 2000-2153 call the game server, 2500-2517 the master-data server,
 * each with the values that the scene put in the Bundle. The reply reaches the scene through
 * SessionCallback (1000/1001), or for the building actions that reply into the background queue,
 * through their own callback (1003-1016).
 */
final class RequestCodes
{
	private RequestCodes() { }

	/**
	 * Returns false for a code that is not a request. The progress overlay stands while the
	 * request runs.
	 */
	static boolean send(MainActivity activity, int what, Bundle b)
	{
		// E.g. 1999 and 2200 (in the gap 2154-2499) return false at once, while 2153 and 2500 go
		// on.
		if (what < 2000 || what > 2517 || (what > 2153 && what < 2500)) return false;

		// every callback hides it again when the reply is in
		ProgressOverlay.showOverlay(activity, activity.rootLayout);

		// Read for every code, even the account and master-data ones that ignore them.
		// MainActivity passes msg.getData, which is never null, and a missing key gives null.
		String u = b.getString("user_id");
		String s = b.getString("session_id");
		String k = b.getString("session_key");
		// One shared callback per request; cases with their own callback class leave it unused.
		SessionCallback callback = new SessionCallback(activity);

		switch (what)
		{
		// 2000, 2001, 2003, 2004, 2006, 2054, 2143 and 2147 identify the account by email and
		// password instead of the session. Key spelling is per code: 2000, 2001 and 2143 read
		// applicationId, while 2054 reads application_id.
		case 2000: GameRequests.login(b.getString("email"), b.getString("platform"), b.getString("password"), b.getString("applicationId"), callback); break;
		case 2001: GameRequests.registerAccount(b.getString("email"), b.getString("platform"), b.getString("password"), b.getString("languageId"), b.getString("applicationId"), callback); break;
		case 2003: GameRequests.changePassword(b.getString("email"), b.getString("platform"), b.getString("currentPassword"), b.getString("newPassword"), callback); break;
		case 2004: GameRequests.changeEmail(b.getString("currentEmail"), b.getString("newEmail"), b.getString("password"), callback); break;
		// The session triple u, s, k leads every call made for a logged-in user.
		case 2005: GameRequests.changeSex(u, s, k, b.getString("sex"), callback); break;
		case 2006: GameRequests.changeCountry(b.getString("email"), b.getString("password"), b.getString("countryId"), callback); break;
		case 2007: GameRequests.changeLanguage(u, s, k, b.getString("language"), callback); break;
		// version_code is read as an int and connect_version as a string, as in 2500.
		case 2008: GameRequests.init(u, s, k, b.getString("connect_version"), b.getInt("version_code"), callback); break;
		// Positions and building ids travel as separate int arrays; a missing key passes null.
		case 2009: GameRequests.constructBuilding(u, s, k, b.getInt("map_id"), b.getIntArray("pos_x"), b.getIntArray("pos_y"), b.getIntArray("building_id"), callback); break;
		// 2010 reads index as one int, while 2011, 2013 and 2149 read the same key as an int
		// array. A value stored as the other type reads as the default, 0 or null.
		case 2010: GameRequests.upgradeBuilding(u, s, k, b.getInt("index"), callback); break;
		case 2011: GameRequests.saleBuilding(u, s, k, b.getIntArray("index"), callback); break;
		// Layout uses its own keys: array_index, array_pos_x and array_pos_y.
		case 2012: GameRequests.changeLayoutBuilding(u, s, k, b.getInt("map_id"), b.getIntArray("array_index"), b.getIntArray("array_pos_x"), b.getIntArray("array_pos_y"), callback); break;
		case 2013: GameRequests.storeBuilding(u, s, k, b.getIntArray("index"), callback); break;
		// Like 2009 plus a building_level array; 2016 reads the same keys.
		case 2014: GameRequests.constructFromStorage(u, s, k, b.getInt("map_id"), b.getIntArray("pos_x"), b.getIntArray("pos_y"), b.getIntArray("building_id"), b.getIntArray("building_level"), callback); break;
		// Stock is sold by building id, level and quantity; 2017, 2150 and 2151 read the same
		// three keys.
		case 2015: GameRequests.saleFromStorage(u, s, k, b.getInt("building_id"), b.getInt("building_level"), b.getInt("quantity"), callback); break;
		case 2016: GameRequests.constructFromPresent(u, s, k, b.getInt("map_id"), b.getIntArray("pos_x"), b.getIntArray("pos_y"), b.getIntArray("building_id"), b.getIntArray("building_level"), callback); break;
		case 2017: GameRequests.saleFromPresent(u, s, k, b.getInt("building_id"), b.getInt("building_level"), b.getInt("quantity"), callback); break;
		// 2018, 2019, 2022, 2071, 2093 and 2108 each pass their own callback class instead of the
		// shared one.
		case 2018: GameRequests.collectProfitBuilding(u, s, k, b.getInt("index"), new CollectCallback(activity)); break;
		case 2019: GameRequests.cleaningBuilding(u, s, k, b.getInt("index"), new CleaningCallback(activity)); break;
		case 2020: GameRequests.growingCrop(u, s, k, b.getInt("index"), b.getInt("crop_id"), callback); break;
		// Lump-sum calls name the map by map_index, while construction calls name it by map_id.
		case 2021: GameRequests.lumpSumGrowingCrops(u, s, k, b.getInt("map_index"), b.getInt("crop_id"), b.getString("payment_type"), callback); break;
		case 2022: GameRequests.harvest(u, s, k, b.getInt("index"), new HarvestCallback(activity)); break;
		case 2023: GameRequests.gameUserLevelUp(u, s, k, callback); break;
		// The quick calls 2024-2027 read time as an int and payment_type as a string.
		case 2024: GameRequests.quickConstruct(u, s, k, b.getInt("index"), b.getInt("time"), b.getString("payment_type"), callback); break;
		case 2025: GameRequests.quickCollect(u, s, k, b.getInt("index"), b.getInt("time"), b.getString("payment_type"), callback); break;
		case 2026: GameRequests.quickUpgrade(u, s, k, b.getInt("index"), b.getInt("time"), b.getString("payment_type"), callback); break;
		case 2027: GameRequests.quickHarvest(u, s, k, b.getInt("index"), b.getInt("time"), b.getString("payment_type"), callback); break;
		// extendMap and 2087 read obtain as a string.
		case 2028: GameRequests.extendMap(u, s, k, b.getInt("map_id"), b.getInt("place"), b.getString("obtain"), callback); break;
		case 2029: GameRequests.receiveMonthlyLoginBonus(u, s, k, callback); break;
		case 2030: GameRequests.receiveTotalLoginBonus(u, s, k, callback); break;
		case 2031: GameRequests.changeName(u, s, k, b.getString("user_name"), callback); break;
		// The picture goes as a base64 string under base64_graphic.
		case 2032: GameRequests.changeProfileGraphic(u, s, k, b.getString("base64_graphic"), callback); break;
		case 2033: GameRequests.getQuestList(u, s, k, callback); break;
		// is_daily is a boolean, so a missing key sends false.
		case 2036: GameRequests.receiveQuestReward(u, s, k, b.getInt("quest_id"), b.getBoolean("is_daily"), callback); break;
		// Tutorial calls 2037-2048 all lead with quest_id; a missing one sends 0.
		case 2037: GameRequests.receiveTutorial(u, s, k, b.getInt("quest_id"), callback); break;
		case 2038: GameRequests.finishTutorial(u, s, k, b.getInt("quest_id"), callback); break;
		case 2039: GameRequests.tutorialConstruct(u, s, k, b.getInt("quest_id"), b.getInt("map_id"), b.getInt("pos_x"), b.getInt("pos_y"), b.getInt("building_id"), callback); break;
		case 2040: GameRequests.tutorialQuickConstruct(u, s, k, b.getInt("quest_id"), b.getInt("index"), callback); break;
		case 2041: GameRequests.tutorialQuickHarvest(u, s, k, b.getInt("quest_id"), b.getInt("index"), callback); break;
		case 2042: GameRequests.tutorialQuickCollect(u, s, k, b.getInt("quest_id"), b.getInt("index"), callback); break;
		case 2043: GameRequests.tutorialCollect(u, s, k, b.getInt("quest_id"), b.getInt("index"), callback); break;
		case 2044: GameRequests.tutorialGrowingCrop(u, s, k, b.getInt("quest_id"), b.getInt("index"), b.getInt("crop_id"), callback); break;
		case 2045: GameRequests.tutorialGrowing(u, s, k, b.getInt("quest_id"), b.getInt("index"), callback); break;
		case 2046: GameRequests.tutorialAddCoin(u, s, k, b.getInt("quest_id"), callback); break;
		case 2047: GameRequests.tutorialLayout(u, s, k, b.getInt("quest_id"), b.getInt("map_id"), b.getInt("pos_x"), b.getInt("pos_y"), b.getInt("index"), callback); break;
		case 2048: GameRequests.tutorialCleaning(u, s, k, b.getInt("quest_id"), b.getInt("index"), callback); break;
		case 2049: GameRequests.getAwardList(u, s, k, callback); break;
		// Award rewards read trophy_class as a string; 2058 reads it too, plus service.
		case 2050: GameRequests.receiveAwardReward(u, s, k, b.getInt("award_id"), b.getString("trophy_class"), callback); break;
		case 2051: GameRequests.premiumIncreaseProfit(u, s, k, b.getString("payment_type"), callback); break;
		case 2052: GameRequests.lumpSumCollect(u, s, k, b.getInt("map_index"), b.getString("payment_type"), callback); break;
		case 2053: GameRequests.getNewsList(u, s, k, b.getInt("language_id"), callback); break;
		// The purchase start goes with account credentials rather than the session, and it reads
		// product_id.
		case 2054: GameRequests.purchaseStart(b.getString("email"), b.getString("platform"), b.getString("password"), b.getString("application_id"), b.getString("product_id"), callback); break;
		case 2056: GameRequests.receiveLinkRewardLevelUp(u, s, k, b.getInt("level"), b.getString("service"), callback); break;
		case 2057: GameRequests.receiveLinkRewardQuest(u, s, k, b.getInt("quest_id"), b.getString("service"), callback); break;
		case 2058: GameRequests.receiveLinkRewardAward(u, s, k, b.getInt("award_id"), b.getString("trophy_class"), b.getString("service"), callback); break;
		// dest_user_id names the town to visit; 2091 and 2145 read the same key.
		case 2059: GameRequests.visit(u, s, k, b.getString("dest_user_id"), callback); break;
		// Paged lists read offset and row_count as ints, so a missing row_count sends 0.
		case 2060: GameRequests.getRanking(u, s, k, b.getString("ranking_category"), b.getString("platform"), b.getInt("offset"), b.getInt("row_count"), callback); break;
		case 2061: GameRequests.getEventRanking(u, s, k, b.getString("event_id"), b.getInt("offset"), b.getInt("row_count"), callback); break;
		case 2062: GameRequests.getFriendList(u, s, k, b.getInt("offset"), b.getInt("row_count"), callback); break;
		// Friend calls 2063-2070 each name one friend by the friend_id string.
		case 2063: GameRequests.searchFriendById(u, s, k, b.getString("friend_id"), callback); break;
		case 2064: GameRequests.getFriendReport(u, s, k, b.getInt("offset"), b.getInt("row_count"), callback); break;
		case 2065: GameRequests.sendFriendRequest(u, s, k, b.getString("friend_id"), callback); break;
		case 2066: GameRequests.acceptFriendRequest(u, s, k, b.getString("friend_id"), callback); break;
		case 2067: GameRequests.rejectFriendRequest(u, s, k, b.getString("friend_id"), callback); break;
		case 2068: GameRequests.cancelFriendRequest(u, s, k, b.getString("friend_id"), callback); break;
		case 2069: GameRequests.deleteFriend(u, s, k, b.getString("friend_id"), callback); break;
		case 2070: GameRequests.receiveVisitBonus(u, s, k, b.getString("friend_id"), callback); break;
		case 2071: GameRequests.assist(u, s, k, b.getString("friend_id"), b.getInt("index"), new AssistCallback(activity)); break;
		case 2073: GameRequests.inputFriendInviteCode(u, s, k, b.getString("invite_code"), callback); break;
		case 2074: GameRequests.receiveFriendInviteBonus(u, s, k, b.getString("friend_id"), b.getString("bonus_type"), callback); break;
		// Gacha calls 2075-2082 send only the session, except for 2076's language_id, the event_id
		// of 2078 and 2079, and 2081's payment_type.
		case 2075: GameRequests.playLoginGasha(u, s, k, callback); break;
		case 2076: GameRequests.getLoginGashaInfo(u, s, k, b.getInt("language_id"), callback); break;
		case 2077: GameRequests.getEventQuestInfo(u, s, k, callback); break;
		case 2078: GameRequests.receiveEventQuestReward(u, s, k, b.getString("event_id"), callback); break;
		case 2079: GameRequests.receiveLinkRewardEventQuest(u, s, k, b.getString("event_id"), b.getString("service"), callback); break;
		case 2080: GameRequests.getJewelGashaInfo(u, s, k, callback); break;
		case 2081: GameRequests.playJewelGasha(u, s, k, b.getString("payment_type"), callback); break;
		case 2082: GameRequests.initJewelGashaInfo(u, s, k, callback); break;
		// search_level is read as a string, not as an int.
		case 2083: GameRequests.searchFriendByRandom(u, s, k, b.getString("search_level"), b.getString("search_language"), callback); break;
		// Board calls 2084-2086 name the board owner by board_user_id.
		case 2084: GameRequests.getMessageBoardData(u, s, k, b.getString("board_user_id"), b.getInt("offset"), b.getInt("row_count"), callback); break;
		case 2085: GameRequests.addMessageBoardData(u, s, k, b.getString("board_user_id"), b.getString("message"), callback); break;
		case 2086: GameRequests.deleteMessageBoardData(u, s, k, b.getString("board_user_id"), b.getInt("index"), callback); break;
		case 2087: GameRequests.buyNewMap(u, s, k, b.getInt("map_id"), b.getString("obtain"), callback); break;
		case 2088: GameRequests.buyNewBackground(u, s, k, b.getInt("background_id"), callback); break;
		case 2089: GameRequests.changeBackground(u, s, k, b.getInt("map_index"), b.getInt("background_id"), callback); break;
		case 2090: GameRequests.changeCurrentMap(u, s, k, b.getInt("map_index"), callback); break;
		case 2091: GameRequests.changeVisitMap(u, s, k, b.getString("dest_user_id"), b.getInt("map_index"), callback); break;
		case 2092: GameRequests.changeDefaultMap(u, s, k, b.getInt("map_index"), callback); break;
		// HarvestPlanterCallback posts the reply to the scene as 1013 or 1014.
		case 2093: GameRequests.harvestPlanter(u, s, k, b.getInt("index"), new HarvestPlanterCallback(activity)); break;
		case 2094: GameRequests.quickPlanter(u, s, k, b.getInt("index"), b.getInt("time"), callback); break;
		case 2096: GameRequests.sendFriendReportMessage(u, s, k, b.getInt("report_id"), b.getString("board_user_id"), b.getString("message"), callback); break;
		case 2097: GameRequests.getItemPresentList(u, s, k, b.getInt("item_id"), b.getInt("offset"), b.getInt("row_count"), callback); break;
		// 2099 is 2098 plus a message string.
		case 2098: GameRequests.presentItem(u, s, k, b.getString("target_user_id"), b.getInt("item_id"), b.getInt("item_num"), callback); break;
		case 2099: GameRequests.presentItemWithMessage(u, s, k, b.getString("target_user_id"), b.getInt("item_id"), b.getInt("item_num"), b.getString("message"), callback); break;
		case 2101: GameRequests.storeAll(u, s, k, b.getInt("map_index"), b.getString("payment_type"), callback); break;
		// Composite buildings pass composite_id in place of building_id.
		case 2102: GameRequests.constructCompositeBuilding(u, s, k, b.getInt("map_id"), b.getIntArray("pos_x"), b.getIntArray("pos_y"), b.getIntArray("composite_id"), callback); break;
		case 2103: GameRequests.getTicketGashaInfo(u, s, k, callback); break;
		case 2104: GameRequests.playTicketGasha(u, s, k, callback); break;
		case 2105: GameRequests.premiumIncreaseDropItem(u, s, k, b.getString("payment_type"), callback); break;
		// Event crop growing reads the same keys as 2020 and 2021.
		case 2106: GameRequests.growingEventCrop(u, s, k, b.getInt("index"), b.getInt("crop_id"), callback); break;
		case 2107: GameRequests.lumpSumGrowingEventCrops(u, s, k, b.getInt("map_index"), b.getInt("crop_id"), b.getString("payment_type"), callback); break;
		case 2108: GameRequests.harvestEventCrop(u, s, k, b.getInt("index"), new HarvestCropCallback(activity)); break;
		// Event crops are quick-harvested per map_index, unlike 2027, which takes one building
		// index.
		case 2109: GameRequests.quickHarvestEventCrop(u, s, k, b.getInt("map_index"), b.getString("payment_type"), callback); break;
		case 2110: GameRequests.stepUpCropEventBuilding(u, s, k, b.getInt("step_id"), b.getInt("map_index"), callback); break;
		case 2111: GameRequests.completeCropEventBuilding(u, s, k, b.getInt("map_index"), callback); break;
		// Crop event lists 2112-2114 name the event by event_id and page with offset and
		// row_count.
		case 2112: GameRequests.getCropEventPresentList(u, s, k, b.getString("event_id"), b.getInt("item_id"), b.getInt("offset"), b.getInt("row_count"), callback); break;
		case 2113: GameRequests.getCropEventReportList(u, s, k, b.getString("event_id"), b.getInt("offset"), b.getInt("row_count"), callback); break;
		case 2114: GameRequests.getCropEventRankingList(u, s, k, b.getString("event_id"), b.getInt("offset"), b.getInt("row_count"), callback); break;
		case 2115: GameRequests.presentCropEventItem(u, s, k, b.getString("event_id"), b.getString("target_user_id"), b.getInt("item_id"), b.getInt("item_num"), callback); break;
		case 2116: GameRequests.presentCropEventItemWithMessage(u, s, k, b.getString("event_id"), b.getString("target_user_id"), b.getInt("item_id"), b.getInt("item_num"), b.getString("message"), callback); break;
		// report_id is an int array here and in 2118, but a single int in 2096 and in 2123 to
		// 2127.
		case 2117: GameRequests.deleteFriendReport(u, s, k, b.getIntArray("report_id"), callback); break;
		case 2118: GameRequests.deleteCropEventReport(u, s, k, b.getString("event_id"), b.getIntArray("report_id"), callback); break;
		case 2119: GameRequests.receiveRankingBonus(u, s, k, b.getString("event_id"), callback); break;
		case 2120: GameRequests.recoveryTicketGashaStock(u, s, k, b.getString("payment_type"), callback); break;
		case 2121: GameRequests.receiveRewardEventReward(u, s, k, b.getString("event_id"), b.getString("reward_id"), callback); break;
		case 2122: GameRequests.setMessageBoardScope(u, s, k, b.getString("scope"), callback); break;
		case 2123: GameRequests.receiveFriendReportPresent(u, s, k, b.getInt("report_id"), callback); break;
		case 2124: GameRequests.sendFriendReportPresent(u, s, k, b.getInt("report_id"), b.getString("target_user_id"), b.getInt("item_id"), b.getInt("item_num"), b.getString("message"), callback); break;
		// 2125 and 2127 take event_id through event, so the running event fills in a missing one.
		// 2126 reads the key directly and sends null when it is missing.
		case 2125: GameRequests.receiveCropEventReportPresent(u, s, k, event(b), b.getInt("report_id"), callback); break;
		case 2126: GameRequests.sendCropEventReportPresent(u, s, k, b.getString("event_id"), b.getInt("report_id"), b.getString("target_user_id"), b.getInt("item_id"), b.getInt("item_num"), b.getString("message"), callback); break;
		case 2127: GameRequests.sendCropEventReportMessage(u, s, k, event(b), b.getInt("report_id"), b.getString("board_user_id"), b.getString("message"), callback); break;
		// 2128-2130 read offset and row_count, or a target_user_id string.
		case 2128: GameRequests.getNgUserList(u, s, k, b.getInt("offset"), b.getInt("row_count"), callback); break;
		case 2129: GameRequests.addNgUser(u, s, k, b.getString("target_user_id"), callback); break;
		case 2130: GameRequests.deleteNgUser(u, s, k, b.getString("target_user_id"), callback); break;
		case 2131: GameRequests.changeComment(u, s, k, b.getString("comment"), callback); break;
		// target_user_id is a string array here, but a single string in 2098 and 2129.
		case 2133: GameRequests.addFavoriteFriends(u, s, k, b.getStringArray("target_user_id"), callback); break;
		case 2134: GameRequests.deleteFavoriteFriends(u, s, k, b.getStringArray("target_user_id"), callback); break;
		case 2135: GameRequests.buyCropEventShopProduct(u, s, k, b.getString("event_id"), b.getString("product_id"), callback); break;
		// bonus_index is one int here and an int array in 2138.
		case 2137: GameRequests.buyLuckeyBonus(u, s, k, b.getInt("bonus_index"), callback); break;
		case 2138: GameRequests.buildLuckeyBonusBuilding(u, s, k, b.getInt("map_id"), b.getIntArray("pos_x"), b.getIntArray("pos_y"), b.getIntArray("bonus_index"), callback); break;
		case 2139: GameRequests.setRandomSearchScope(u, s, k, b.getString("scope"), callback); break;
		case 2140: GameRequests.claimMonthlyLoginBonus(u, s, k, callback); break;
		case 2142: GameRequests.inputCampaignCode(u, s, k, b.getString("campaign_code"), callback); break;
		case 2143: GameRequests.registerAccountToAppId(b.getString("email"), b.getString("platform"), b.getString("password"), b.getString("applicationId"), callback); break;
		case 2144: GameRequests.getPopUpNewsList(u, s, k, b.getInt("language_id"), callback); break;
		case 2145: GameRequests.sendGood(u, s, k, b.getString("dest_user_id"), callback); break;
		case 2146: GameRequests.achieveReviewQuest(u, s, k, callback); break;
		// continueAccount sends both the old and the new email and platform.
		case 2147: GameRequests.continueAccount(b.getString("email"), b.getString("platform"), b.getString("password"), b.getString("newEmail"), b.getString("newPlatform"), callback); break;
		// Each option is a boolean, so a missing key sends false.
		case 2148: GameRequests.changeOptions(u, s, k, b.getBoolean("chara_enable"), b.getBoolean("sound_enable"), b.getBoolean("harvest_enable"), callback); break;
		case 2149: GameRequests.exchangeBuilding(u, s, k, b.getIntArray("index"), callback); break;
		case 2150: GameRequests.exchangeFromStorage(u, s, k, b.getInt("building_id"), b.getInt("building_level"), b.getInt("quantity"), callback); break;
		case 2151: GameRequests.exchangeFromPresent(u, s, k, b.getInt("building_id"), b.getInt("building_level"), b.getInt("quantity"), callback); break;
		case 2152: GameRequests.getDailyQuestList(u, s, k, callback); break;
		// Like 2036 this reads quest_id, but it has no is_daily.
		case 2153: GameRequests.receiveDailyQuest(u, s, k, b.getInt("quest_id"), callback); break;
		// Master-data calls carry no session, only platform; 2500 adds the version keys that 2008
		// also reads.
		case 2500: ApiRequests.getTableVersion(b.getString("platform"), b.getString("connect_version"), b.getInt("version_code"), callback); break;
		case 2501: ApiRequests.getTableBuildings(b.getString("platform"), callback); break;
		case 2502: ApiRequests.getTableBuildingParams(b.getString("platform"), callback); break;
		case 2503: ApiRequests.getTableCrops(b.getString("platform"), callback); break;
		case 2504: ApiRequests.getTableAreas(b.getString("platform"), callback); break;
		case 2505: ApiRequests.getTableLevels(b.getString("platform"), callback); break;
		case 2506: ApiRequests.getTableQuests(b.getString("platform"), callback); break;
		case 2507: ApiRequests.getTableAwards(b.getString("platform"), callback); break;
		case 2508: ApiRequests.getTableAssists(b.getString("platform"), callback); break;
		case 2509: ApiRequests.getTableHelps(b.getString("platform"), callback); break;
		case 2510: ApiRequests.getTableMaps(b.getString("platform"), callback); break;
		case 2511: ApiRequests.getTableItems(b.getString("platform"), callback); break;
		case 2512: ApiRequests.getTableComposites(b.getString("platform"), callback); break;
		case 2513: ApiRequests.getTableCompositeResources(b.getString("platform"), callback); break;
		// 2514 and 2515 page with offset and row_count; 2515 also sends version.
		case 2514: ApiRequests.getTableStrings(b.getString("platform"), b.getInt("offset"), b.getInt("row_count"), callback); break;
		case 2515: ApiRequests.getImageResources(b.getString("platform"), b.getInt("offset"), b.getInt("row_count"), b.getInt("version"), callback); break;
		case 2516: ApiRequests.getBackgrounds(b.getString("platform"), callback); break;
		case 2517: ApiRequests.getTableDailyQuests(b.getString("platform"), callback); break;
		// In-range codes with no case, e.g. 2002 or 2136, end here and go on to MainActivity's own
		// switch.
		default: return false;
		}
		return true;
	}

	/** The crop event report calls (2125, 2127) name no event: it is the one running now. */
	private static String event(Bundle b)
	{
		// E.g. a Bundle without event_id sends the current activity's name, or null when
		// getCurrentActivity returns null. An event_id the scene put in wins.
		NamedRecord e = GameData.getCurrentActivity();
		return b.getString("event_id", e == null ? null : e.name);
	}
}
