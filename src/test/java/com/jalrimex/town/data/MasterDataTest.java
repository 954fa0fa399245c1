/*
 * Tests the master data path from table replies to lookups. TableParser turns a reply into record
 * lists, TownDatabaseHelper stores them in the SQLite cache that DatabaseManager holds, and
 * GameTables.loadTables reads the cache into memory for lookups. Replies are written with single
 * quotes, and reply adds server_time to each. Each test stores only the tables it reads, then
 * checks version rows, paged strings, image rows that replace each other, and which lookup field
 * each building, level, map, quest and help column lands in.
 */
package com.jalrimex.town.data;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.jalrimex.town.common.DatabaseManager;

/** Master data: table replies stored in the SQLite cache, version rows, paged strings and images, GameTables lookups. */
@RunWith(RobolectricTestRunner.class)
public class MasterDataTest {

	@Before
	public void openCache() {
		// A new helper is installed before each test, ahead of any store or load call.
		DatabaseManager.setHelper(new TownDatabaseHelper(RuntimeEnvironment.getApplication()));
	}

	static String reply(String tables) {
		// Wraps table JSON in an object with server_time 1700000000, which parseVersion reads into
		// timestamp. tables is pasted in as is, so it must be one or more complete key-value
		// pairs.
		return "{'server_time':'1700000000'," + tables + "}";
	}

	@Test
	public void storedVersionsDecideWhichTablesAreFetchedAgain() {
		AreaList list = TableParser.parseVersion(reply("'VersionData':["
				+ "{'table_id':'1','table_name':'BuildingTableData','version':'3'},"
				+ "{'table_id':'2','table_name':'CropTableData','version':'5'}]"));
		assertEquals(1700000000L, list.timestamp);

		// Nothing stored yet: both tables are fetched.
		assertNull(TownDatabaseHelper.findVersionByTableId("1"));
		// Table 1 is stored at the reply's version 3; table 2 is stored at version 4, older than
		// the reply's 5.
		assertTrue(TownDatabaseHelper.replaceVersion(list.areas[0]));
		ImageRecord old = new ImageRecord();
		old.tableId = "2";
		old.tableName = "CropTableData";
		old.version = 4;
		assertTrue(TownDatabaseHelper.replaceVersion(old));

		// Same version: skipped; older version: fetched again, and storing it replaces the row.
		assertEquals(list.areas[0].version, TownDatabaseHelper.findVersionByTableId("1").version);
		// A stored 4 against the reply's 5 means table 2 must be fetched again; replaceVersion
		// then overwrites that row, so the count stays at 2.
		assertNotEquals(list.areas[1].version, TownDatabaseHelper.findVersionByTableId("2").version);
		assertTrue(TownDatabaseHelper.replaceVersion(list.areas[1]));
		assertEquals(5, TownDatabaseHelper.findVersionByTableName("CropTableData").version);
		assertEquals(2, TownDatabaseHelper.countVersions());

		// A reply without server_time is refused.
		assertNull(TableParser.parseVersion("{'VersionData':[]}"));
	}

	@Test
	public void stringPagesAppendAndImagesReplace() {
		// A page with no rows still reports row_max, here 150, as count.
		CompositeResourceList probe = TableParser.parseItemImages(reply("'row_max':'150','StringResource':[]"));
		assertEquals(150, probe.count);

		CompositeResourceList page1 = TableParser.parseItemImages(reply("'row_max':'150','StringResource':["
				+ "{'resource_id':'text_a','language_id':'en','string':'A-en'},"
				+ "{'resource_id':'text_a','language_id':'ja','string':'A-ja'}]"));
		CompositeResourceList page2 = TableParser.parseItemImages(reply("'row_max':'150','StringResource':["
				+ "{'resource_id':'text_b','language_id':'en','string':\"it's B\"}]"));
		for (StringRecord r : page1.resources) assertTrue(TownDatabaseHelper.insertStringData(r));
		for (StringRecord r : page2.resources) assertTrue(TownDatabaseHelper.insertStringData(r));
		// Rows are keyed by resource id and language: text_a has both en and ja, text_b only en,
		// so its ja lookup gives null.
		assertEquals("A-ja", TownDatabaseHelper.getString("text_a", "ja"));
		assertEquals("it's B", TownDatabaseHelper.getString("text_b", "en"));
		assertNull(TownDatabaseHelper.getString("text_b", "ja"));

		// Image rows come one a request and replace the row with the same id.
		String image = "{'resource_id':'7','resource_name':'icon_a.png','is_animation':'false','hash':'h%d','base_64':'%s'}";
		ItemCountList first = TableParser.parseImageResource(reply("'row_max':'1','ImageResource':["
				+ String.format(image, 1, "AAEC") + "]"));
		ItemCountList again = TableParser.parseImageResource(reply("'row_max':'1','ImageResource':["
				+ String.format(image, 2, "AwQF") + "]"));
		assertEquals(1, first.count);
		assertTrue(TownDatabaseHelper.replaceImageData(first.items[0]));
		assertTrue(TownDatabaseHelper.replaceImageData(again.items[0]));
		// The second replace overwrote the row with id 7, so one image row remains and
		// getImageBytes returns the data stored last.
		assertEquals(1, TownDatabaseHelper.countImages());
		assertArrayEquals(new byte[] {3, 4, 5}, TownDatabaseHelper.getImageBytes("icon_a.png"));
		assertNull(TownDatabaseHelper.getImageBytes("missing.png"));
	}

	/**
	 * Builds one BuildingTableData row in which only id, attr and sort vary, so lookups and tab
	 * order turn on those three.
	 */
	static String building(String id, String attr, String sort) {
		return "{'building_id':'" + id + "','name_id':'name_" + id + "','thumb_id':'thumb_" + id + "',"
				+ "'size_id':'BUILDING_SIZE_M','size':'4','attr':'" + attr + "','category':'BUILDING_CATEGORY_PROCEED',"
				+ "'type':'BUILDING_TYPE_SHOP','epoch':'EPOCH_ANCIENT','currency':'CURRENCY_GAMEMONEY','level':'2',"
				+ "'level_max':'3','build_max':'10','happiness':'5','version':'1','sort':'" + sort + "',"
				+ "'is_sell':'true','_character':'0','is_new':'false'}";
	}

	/**
	 * Builds one BuildingParamTableData row whose build_money is 100 times the level, so level 2
	 * gives 200.
	 */
	static String param(String id, String level, String lock) {
		return "{'building_id':'" + id + "','building_level':'" + level + "','build_time':'60','build_exp':'5',"
				+ "'build_money':'" + (100 * Integer.parseInt(level)) + "','build_coin':'0','proceed_time':'300',"
				+ "'proceed_money':'20','proceed_exp':'1','sell_money':'50','lock_level':'" + lock + "','sell_gasha_point':'1'}";
	}

	@Test
	public void gameTablesLookUpRowsLoadedFromTheCache() {
		QuestBundle buildings = TableParser.parseBuilding(reply("'BuildingTableData':["
				+ building("1001", "BUILDING_ATTR_PROC", "2") + "," + building("1002", "BUILDING_ATTR_PROC", "1") + ","
				+ building("1003", "BUILDING_ATTR_DECO", "1") + "],'BuildingImageTableData':["
				+ "{'building_id':'1001','image_complete':'b1001.png','image_animation':'b1001_a.png','animation_attr':'BUILDING_ANIM_LOOP'}]"));
		// buildings.quests holds the BuildingTableData rows and buildings.rewards the
		// BuildingImageTableData rows, as the two insert calls store them.
		for (CharacterRecord r : buildings.quests) assertTrue(TownDatabaseHelper.insertBuildingData(r));
		for (TextPairRecord r : buildings.rewards) assertTrue(TownDatabaseHelper.insertBuildingImageData(r));
		OptionList params = TableParser.parseBuildingParam(reply("'BuildingParamTableData':["
				+ param("1001", "1", "1") + "," + param("1001", "2", "5") + "," + param("1001", "3", "10") + "]"));
		for (ScoreRecord r : params.options) assertTrue(TownDatabaseHelper.insertBuildingParamData(r));
		HelpList levels = TableParser.parseLevel(reply("'LevelTableData':["
				+ "{'level':'1','exp':'0','farm':'4','happiness':'0','friend':'10'},"
				+ "{'level':'2','exp':'100','farm':'6','happiness':'50','friend':'12'}]"));
		for (PosRecord r : levels.helps) assertTrue(TownDatabaseHelper.insertLevelData(r));
		DailyQuestList maps = TableParser.parseMap(reply("'MapTableData':["
				+ "{'map_no':'2','map_num':'3','money_level':'5','money':'1000','coin_level':'8','coin':'20'}]"));
		for (GachaRecord r : maps.dailyQuests) assertTrue(TownDatabaseHelper.insertMapData(r));

		// true makes the load read the cache now; the end of this test checks what false does.
		GameTables.loadTables(true);

		BuildingInfo info = GameTables.findBuilding(1002);
		assertEquals("name_1002", info.name);
		assertEquals(2, info.sizeName);   // BUILDING_SIZE_M
		assertEquals(1, info.categoryName); // BUILDING_ATTR_PROC
		assertTrue(info.hidden);           // is_sell
		assertFalse(info.special);         // is_exchange absent
		assertNull(GameTables.findBuilding(9999));
		assertArrayEquals(new String[] {"b1001.png", "b1001_a.png"}, GameTables.getSpritePaths(1001));

		// Lookups by building and level; levels open by the user's level.
		assertEquals(200, GameTables.findBuildingParam(1001, 2).buildMoney);
		assertNull(GameTables.findBuildingParam(1001, 4));
		// The lock levels are 1, 5 and 10, so at user level 5 levels 1 and 2 are open, and at 10
		// all three are.
		assertEquals(2, GameTables.countRecords(1001, 5));
		assertEquals(3, GameTables.countRecords(1001, 10));

		// A tab lists its attr in sort order.
		BuildingInfo[] proc = GameTables.listBuildings(1);
		assertEquals(2, proc.length);
		assertEquals(1002, proc[0].characterId);
		assertEquals(1001, proc[1].characterId);

		// findGoal reads level rows: for level 2, farm 6 is in x and exp 100 is in name.
		assertEquals(6, GameTables.findGoal(2).x);
		// Each level row is a happiness rank starting at its happiness column, as getLevelAtTime reads it.
		assertEquals(50, GameTables.findRankById(2).minHappy);
		// Level 2 starts at happiness 50, so 50 gives level 2 and 49 still gives level 1; only one
		// rank lies up to level 1.
		assertEquals(2, GameTables.getLevelAtTime(50));
		assertEquals(1, GameTables.getLevelAtTime(49));
		assertEquals(1, GameTables.getRanksUpTo(1).length);
		assertEquals(100L, GameTables.findGoal(2).name);
		// Map rows are looked up by map_no, here 2.
		CodeEntry map = GameTables.findByCode(2);
		assertEquals(3, map.cost);          // map_num
		assertEquals(20L, map.ticketId);    // coin

		// Without force the tables are read again only after the cache was updated.
		DatabaseTables.dropBuildingTable(DatabaseManager.getDatabase(false));
		DatabaseTables.createBuildingTable(DatabaseManager.getDatabase(false));
		GameTables.loadTables(false);
		assertNotNull(GameTables.findBuilding(1002));
		GameTables.setUpdated(true);
		GameTables.loadTables(false);
		assertNull(GameTables.findBuilding(1002));
	}

	@Test
	public void questDailyQuestAndHelpRowsKeepTheirColumns() {
		BackgroundList quests = TableParser.parseQuest(reply("'QuestTableData':[{'quest_id':'7','quest_type':'QUEST_TYPE_BUILD',"
				+ "'name_id':'q7','thumb_id':'t7','trg_level':'2','trg_quest_id':'6','clear_count':'3','clear_coin':'0',"
				+ "'bonus_money':'500','bonus_coin':'1','bonus_exp':'20','bonus_building_id':'1001','bonus_item_id':'13',"
				+ "'bonus_item_count':'2','version':'VERSION_OPEN_BETA'}]"));
		for (BuildingRecord2 r : quests.backgrounds) assertTrue(TownDatabaseHelper.insertQuestData(r));
		AwardList daily = TableParser.parseDailyQuest(reply("'DailyQuestTableData':[{'quest_id':'9','name_id':'d9',"
				+ "'thumb_id':'t9','begin_level':'1','end_level':'99','clear_count':'4','bonus_money':'100','bonus_coin':'0',"
				+ "'bonus_exp':'5','bonus_building_id':'-1','bonus_item_id':'14','bonus_item_count':'1'}]"));
		for (AchievementRecord r : daily.awards) assertTrue(TownDatabaseHelper.insertDailyQuestData(r));
		AssistList helps = TableParser.parseHelp(reply("'HelpTableData':["
				+ "{'help_id':'1','sort':'2','category':'HELP_CATEGORY_MAJOR','title_id':'h1','text_id':'b1','button_id':''},"
				+ "{'help_id':'2','sort':'1','category':'HELP_CATEGORY_MAJOR','title_id':'h2','text_id':'b2','button_id':'w2'},"
				+ "{'help_id':'3','sort':'0','category':'HELP_CATEGORY_NONE','title_id':'h3','text_id':'b3','button_id':''}]"));
		for (HelpRecord r : helps.assists) assertTrue(TownDatabaseHelper.insertHelpData(r));

		GameTables.loadTables(true);

		BuildingDetail quest = GameTables.findRank(7);
		assertEquals("q7", quest.thumbId);
		assertEquals(3L, quest.level);        // clear_count
		assertEquals(1001, quest.sellable);   // bonus_building_id
		assertEquals(13, quest.exchangeable); // bonus_item_id
		assertEquals(2, quest.newFlag);       // bonus_item_count
		AchievementData dailyQuest = GameTables.findAward(9);
		assertEquals("d9", dailyQuest.key);
		assertEquals(4L, dailyQuest.starReward); // clear_count
		assertEquals(14, dailyQuest.rankNumber); // bonus_item_id
		// Quest 7 is in the quest table, not the daily one, so findAward(7) finds nothing.
		assertNull(GameTables.findAward(7));

		// Category 1 returns the two MAJOR rows in sort order, so help 2 (sort 1) comes before
		// help 1 (sort 2), and help 3 is left out.
		HelpEntry[] major = GameTables.getSortedUnits(1);
		assertEquals(2, major.length);
		assertEquals("h2", major[0].title);
		assertEquals("w2", major[0].buttonId);
	}
}
