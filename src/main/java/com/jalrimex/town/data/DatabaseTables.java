/*
 * Defines the SQLite schema for twenty-one game tables and rebuilds it. Each table has a name
 * constant, a column-definition string and a drop/create pair built on the shared dropTable and
 * createTable helpers. dropAllTables and createAllTables call every pair, and upgradeDatabase runs
 * both when the version number rises. Failed statements are caught and reported as false. Because
 * createAllTables drops first, calling it or rebuilding through upgradeDatabase discards the rows
 * of every table whose drop succeeds.
 */
package com.jalrimex.town.data;

import android.database.sqlite.SQLiteDatabase;
import com.jalrimex.town.debug.DebugLog;

public class DatabaseTables
{
	// 全テーブルを削除
	
	public static boolean dropAllTables(SQLiteDatabase db) {
		// Starts true and is ANDed with each drop result; &= does not short-circuit, so every drop
		// still runs after a failure, and a single false makes the whole result false.
		boolean result = true;
		// dropTable already catches exceptions from execSQL, so this outer catch only sees
		// exceptions raised outside the statements themselves.
		try {
			// No column declares a foreign key, so the tables can be dropped in any order.
			result &= dropVersionTable(db);
			result &= dropBuildingTable(db);
			result &= dropBuildingParamTable(db);
			result &= dropBuildingImageTable(db);
			result &= dropCropTable(db);
			result &= dropCropImageTable(db);
			result &= dropAreaTable(db);
			result &= dropLevelTable(db);
			result &= dropQuestTable(db);
			result &= dropAwardTable(db);
			result &= dropAssistTable(db);
			result &= dropHelpTable(db);
			result &= dropMapTable(db);
			result &= dropItemTable(db);
			result &= dropItemImageTable(db);
			result &= dropCompositeTable(db);
			result &= dropCompositeResourceTable(db);
			result &= dropStringTable(db);
			result &= dropImageTable(db);
			result &= dropBackgroundTable(db);
			// A table added to the schema needs a drop call here and a create call in
			// createAllTables; without both, upgradeDatabase will not rebuild it.
			result &= dropDailyQuestTable(db);
		}
		catch (Exception e) { e.printStackTrace(); result = false; } 
		return result;
	}
	
	// 全テーブルを作成
	
	public static boolean createAllTables(SQLiteDatabase db) {
		// The drop result is ignored, so creation runs even if some drops fail. A table whose drop
		// succeeded comes back empty, while one whose drop failed keeps its rows and old layout,
		// because CREATE TABLE IF NOT EXISTS then leaves it alone.
		dropAllTables(db);
		boolean result = true;
		// Like the drops, each create runs regardless of earlier failures because &= evaluates
		// both sides.
		try {
			result &= createVersionTable(db);
			result &= createBuildingTable(db);
			result &= createBuildingParamTable(db);
			result &= createBuildingImageTable(db);
			result &= createCropTable(db);
			result &= createCropImageTable(db);
			result &= createAreaTable(db);
			result &= createLevelTable(db);
			result &= createQuestTable(db);
			result &= createAwardTable(db);
			result &= createAssistTable(db);
			result &= createHelpTable(db);
			result &= createMapTable(db);
			result &= createItemTable(db);
			result &= createItemImageTable(db);
			result &= createCompositeTable(db);
			result &= createCompositeResourceTable(db);
			result &= createStringTable(db);
			result &= createImageTable(db);
			result &= createBackgroundTable(db);
			result &= createDailyQuestTable(db);
		}
		catch (Exception e) { e.printStackTrace(); result = false; } 
		// True only if every create ran without an exception; the results of the preceding drops
		// do not count.
		return result;
	}
	
	// 新バージョンが旧バージョンより大きい場合、全テーブルを作り直す
	
	public static boolean upgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
		boolean result = true;
		try {
			// Example: oldVersion 3 and newVersion 4 rebuild every table; 4 to 4, or 4 to 3,
			// touches nothing and returns true.
			if (newVersion > oldVersion) {
				// createAllTables drops everything again, so each table is dropped twice; IF
				// EXISTS lets the second drop succeed even though the table is already gone.
				result &= dropAllTables(db);
				result &= createAllTables(db);
			}
		}
		catch (Exception e) { e.printStackTrace(); result = false; } 
		// False if either step reported a failure or threw; stays true when no rebuild was needed.
		return result;
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	// SQLite Utilities
	///////////////////////////////////////////////////////////////////////////////////

	// テーブルを削除
	
	protected static boolean dropTable(SQLiteDatabase db, String table) {
		boolean result = true;
		// The table name is formatted straight into the SQL text, and every caller passes one of
		// the constant names below. Example: VERSION_TABLE gives DROP TABLE IF EXISTS Version. IF
		// EXISTS makes dropping an absent table succeed, so dropAllTables also works on a fresh
		// database.
		String sql = String.format("DROP TABLE IF EXISTS %s", table);
		DebugLog.debug("DatabaseTable", "dropDBTable(" + sql + ")");
		try {
			// execSQL runs a single statement that returns no rows; any exception it throws is
			// printed and turned into a false result.
			db.execSQL(sql);
		} catch (Exception e) { e.printStackTrace(); result = false; }
		return result;
	}
	
	// テーブルを作成
	
	protected static boolean createTable(SQLiteDatabase db, String table, String columns) {
		boolean result = true;
		// Each column string begins with an opening parenthesis, so the result reads, for example,
		// CREATE TABLE IF NOT EXISTS Version ( table_id TEXT,table_name TEXT,version
		// INTEGER,PRIMARY KEY(table_id)). IF NOT EXISTS leaves an existing table and its layout
		// untouched, so an edited column string only takes effect after that table is dropped.
		String sql = String.format("CREATE TABLE IF NOT EXISTS %s %s", table, columns);
		DebugLog.debug("DatabaseTable", "createDBTable(" + sql + ")");
		try {
			// A malformed column string fails here, and the failure is returned as false rather
			// than thrown.
			db.execSQL(sql);
		} catch (Exception e) { e.printStackTrace(); result = false; }
		return result;
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	// Version Data
	///////////////////////////////////////////////////////////////////////////////////

	// テーブル定義
	
	private static final String VERSION_TABLE = "Version";
	/**
	 * One row per table_id. ImageRecord has one field per column (tableId, tableName, version),
	 * with version held as a long.
	 */
	private static final String VERSION_COLUMNS = "( table_id TEXT," +
                             "table_name TEXT," +
                             "version INTEGER," +
                             "PRIMARY KEY(table_id))";
	
	// Versionテーブルを削除
	
	public static boolean dropVersionTable(SQLiteDatabase db) {
		// Each drop/create pair only hands its two constants to the shared helpers, so changing a
		// table's layout means editing its COLUMNS string.
		return dropTable(db, VERSION_TABLE);
	}
	
	// Versionテーブルを作成
	
	public static boolean createVersionTable(SQLiteDatabase db) {
		return createTable(db, VERSION_TABLE, VERSION_COLUMNS);
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	// BuildingData
	///////////////////////////////////////////////////////////////////////////////////

	// テーブル定義
	
	private static final String BUILDING_TABLE = "BuildingTableData";
	/**
	 * Twenty columns keyed by building_id alone, so each building id has a single row here; rows
	 * keyed by level as well are in BuildingParamTableData. The is_sell, is_exchange and is_new
	 * columns are declared TEXT, not INTEGER.
	 */
	private static final String BUILDING_COLUMNS = "( building_id INTEGER," +
                                 "name_id TEXT," +
                                 "thumb_id TEXT," +
                                 "size_id TEXT," +
                                 "size INTEGER," +
                                 "attr TEXT," +
                                 "category TEXT," +
                                 "type TEXT," +
                                 "epoch TEXT," +
                                 "currency TEXT," +
                                 "level INTEGER," +
                                 "level_max INTEGER," +
                                 "build_max INTEGER," +
                                 "happiness INTEGER," +
                                 "version TEXT," +
                                 "sort INTEGER," +
                                 "is_sell TEXT," +
                                 "is_exchange TEXT," +
                                 "character TEXT," +
                                 "is_new TEXT," +
                                 "PRIMARY KEY(building_id))";
	
	// BuildingTableテーブルを削除
	
	public static boolean dropBuildingTable(SQLiteDatabase db) {
		return dropTable(db, BUILDING_TABLE);
	}
	
	// BuildingTableテーブルを作成
	
	public static boolean createBuildingTable(SQLiteDatabase db) {
		return createTable(db, BUILDING_TABLE, BUILDING_COLUMNS);
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	// BuildingParamTable
	///////////////////////////////////////////////////////////////////////////////////

	// テーブル定義
	
	private static final String BUILDING_PARAM_TABLE = "BuildingParamTableData";
	/**
	 * Composite key (building_id, building_level): one building id may have several rows, but the
	 * key allows only one row per pair of id and level. Every column, including lock_level and the
	 * build, proceed and sell values, is INTEGER.
	 */
	private static final String BUILDING_PARAM_COLUMNS = "( building_id INTEGER," +
                                     "building_level INTEGER," +
                                     "build_time INTEGER," +
                                     "build_exp INTEGER," +
                                     "build_money INTEGER," +
                                     "build_coin INTEGER," +
                                     "proceed_time INTEGER," +
                                     "proceed_money INTEGER," +
                                     "proceed_exp INTEGER," +
                                     "sell_money INTEGER," +
                                     "sell_gasha_point INTEGER," +
                                     "lock_level INTEGER," +
                                     "PRIMARY KEY(building_id ,building_level))";
	
	// BuildingParamTableテーブルを削除
	
	public static boolean dropBuildingParamTable(SQLiteDatabase db) {
		return dropTable(db, BUILDING_PARAM_TABLE);
	}
	
	// BuildingParamTableテーブルを作成
	
	public static boolean createBuildingParamTable(SQLiteDatabase db) {
		return createTable(db, BUILDING_PARAM_TABLE, BUILDING_PARAM_COLUMNS);
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	// BuildingImageTable
	///////////////////////////////////////////////////////////////////////////////////

	// テーブル定義
	
	private static final String BUILDING_IMAGE_TABLE = "BuildingImageTableData";
	/**
	 * Keyed by building_id alone, so each building has at most one row holding its image_complete,
	 * image_animation and animation_attr text.
	 */
	private static final String BUILDING_IMAGE_COLUMNS = "( building_id INTEGER," +
                                     "image_complete TEXT," +
                                     "image_animation TEXT," +
                                     "animation_attr TEXT," +
                                     "PRIMARY KEY(building_id))";
	
	// BuildingImageTableテーブルを削除
	
	public static boolean dropBuildingImageTable(SQLiteDatabase db) {
		return dropTable(db, BUILDING_IMAGE_TABLE);
	}
	
	// BuildingImageTableテーブルを作成
	
	public static boolean createBuildingImageTable(SQLiteDatabase db) {
		return createTable(db, BUILDING_IMAGE_TABLE, BUILDING_IMAGE_COLUMNS);
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	// CropTable
	///////////////////////////////////////////////////////////////////////////////////

	// テーブル定義
	
	private static final String CROP_TABLE = "CropTableData";
	/**
	 * Seventeen columns keyed by crop_id. Its item_id and item_count columns have no constraint
	 * tying them to ItemTableData, because the schema declares no foreign keys.
	 */
	private static final String CROP_COLUMNS = "( crop_id INTEGER," +
                             "name_id TEXT," +
                             "thumb_id TEXT," +
                             "category TEXT," +
                             "epoch TEXT," +
                             "currency TEXT," +
                             "money INTEGER," +
                             "coin INTEGER," +
                             "item_id INTEGER," +
                             "item_count INTEGER," +
                             "level INTEGER," +
                             "proceed_money INTEGER," +
                             "proceed_exp INTEGER," +
                             "proceed_time INTEGER," +
                             "sort INTEGER," +
                             "version TEXT," +
                             "is_new TEXT," +
                             "PRIMARY KEY(crop_id))";
	
	// Cropテーブルを削除
	
	public static boolean dropCropTable(SQLiteDatabase db) {
		return dropTable(db, CROP_TABLE);
	}
	
	// Cropテーブルを作成
	
	public static boolean createCropTable(SQLiteDatabase db) {
		return createTable(db, CROP_TABLE, CROP_COLUMNS);
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	// CropImageTable
	///////////////////////////////////////////////////////////////////////////////////

	// テーブル定義
	
	private static final String CROP_IMAGE_TABLE = "CropImageTableData";
	/**
	 * One row per crop_id, with two grow_resource_id columns and an image_complete column, all
	 * TEXT.
	 */
	private static final String CROP_IMAGE_COLUMNS = "( crop_id INTEGER," +
                                 "grow_resource_id_1 TEXT," +
                                 "grow_resource_id_2 TEXT," +
                                 "image_complete TEXT," +
                                 "PRIMARY KEY(crop_id))";
	
	// CropImageTableテーブルを削除
	
	public static boolean dropCropImageTable(SQLiteDatabase db) {
		return dropTable(db, CROP_IMAGE_TABLE);
	}
	
	// CropImageTableテーブルを作成
	
	public static boolean createCropImageTable(SQLiteDatabase db) {
		return createTable(db, CROP_IMAGE_TABLE, CROP_IMAGE_COLUMNS);
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	// AreaTable
	///////////////////////////////////////////////////////////////////////////////////

	// テーブル定義
	
	private static final String AREA_TABLE = "AreaTableData";
	/**
	 * Composite key (map_no, area_num), so each map number can hold several areas but each area
	 * number appears once per map. The shared column name with MapTableData is the only link
	 * between the two.
	 */
	private static final String AREA_COLUMNS = "( map_no INTEGER," +
                             "area_num INTEGER," +
                             "level INTEGER," +
                             "money INTEGER," +
                             "friend INTEGER," +
                             "coin INTEGER," +
                             "PRIMARY KEY(map_no ,area_num))";
	
	// Areaテーブルを削除
	
	public static boolean dropAreaTable(SQLiteDatabase db) {
		return dropTable(db, AREA_TABLE);
	}
	
	// Areaテーブルを作成
	
	public static boolean createAreaTable(SQLiteDatabase db) {
		return createTable(db, AREA_TABLE, AREA_COLUMNS);
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	// LevelTable
	///////////////////////////////////////////////////////////////////////////////////

	// テーブル定義
	
	private static final String LEVEL_TABLE = "LevelTableData";
	/**
	 * One row per level, with exp, farm, happiness and friend stored as INTEGER.
	 */
	private static final String LEVEL_COLUMNS = "( level INTEGER," +
                              "exp INTEGER," +
                              "farm INTEGER," +
                              "happiness INTEGER," +
                              "friend INTEGER," +
                              "PRIMARY KEY(level))";
	
	// Levelテーブルを削除
	
	public static boolean dropLevelTable(SQLiteDatabase db) {
		return dropTable(db, LEVEL_TABLE);
	}
	
	// Levelテーブルを作成
	
	public static boolean createLevelTable(SQLiteDatabase db) {
		return createTable(db, LEVEL_TABLE, LEVEL_COLUMNS);
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	// QuestTable
	///////////////////////////////////////////////////////////////////////////////////

	// テーブル定義
	
	private static final String QUEST_TABLE = "QuestTableData";
	/**
	 * Fifteen columns keyed by quest_id. BuildingRecord2 has one field for each column, named in
	 * camel case, and its toDetail narrows several of them to int.
	 */
	private static final String QUEST_COLUMNS = "( quest_id INTEGER," +
                              "quest_type TEXT," +
                              "name_id TEXT," +
                              "thumb_id TEXT," +
                              "trg_level INTEGER," +
                              "trg_quest_id INTEGER," +
                              "clear_count INTEGER," +
                              "clear_coin INTEGER," +
                              "bonus_money INTEGER," +
                              "bonus_coin INTEGER," +
                              "bonus_exp INTEGER," +
                              "bonus_building_id INTEGER," +
                              "bonus_item_id INTEGER," +
                              "bonus_item_count INTEGER," +
                              "version TEXT," +
                              "PRIMARY KEY(quest_id))";
	
	// Questテーブルを削除
	
	public static boolean dropQuestTable(SQLiteDatabase db) {
		return dropTable(db, QUEST_TABLE);
	}
	
	// Questテーブルを作成
	
	public static boolean createQuestTable(SQLiteDatabase db) {
		return createTable(db, QUEST_TABLE, QUEST_COLUMNS);
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	// AwardTable
	///////////////////////////////////////////////////////////////////////////////////

	// テーブル定義
	
	private static final String AWARD_TABLE = "AwardTableData";
	/**
	 * Composite key (award_id, award_rank), so one award_id can have several rows, one per
	 * award_rank value; award_rank itself is TEXT.
	 */
	private static final String AWARD_COLUMNS = "( award_id INTEGER," +
                              "award_rank TEXT," +
                              "name_id TEXT," +
                              "text1_id TEXT," +
                              "text2_id TEXT," +
                              "thumb1_id TEXT," +
                              "thumb2_id TEXT," +
                              "clear_count INTEGER," +
                              "bonus_money INTEGER," +
                              "bonus_coin INTEGER," +
                              "bonus_exp INTEGER," +
                              "bonus_building INTEGER," +
                              "version TEXT," +
                              "is_new TEXT," +
                              "PRIMARY KEY(award_id ,award_rank))";
	
	// Awardテーブルを削除
	
	public static boolean dropAwardTable(SQLiteDatabase db) {
		return dropTable(db, AWARD_TABLE);
	}
	
	// Awardテーブルを作成
	
	public static boolean createAwardTable(SQLiteDatabase db) {
		return createTable(db, AWARD_TABLE, AWARD_COLUMNS);
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	// AssistTable
	///////////////////////////////////////////////////////////////////////////////////

	// テーブル定義
	
	private static final String ASSIST_TABLE = "AssistTableData";
	/**
	 * One row per level; house, shop, common and symbol each get an exp_ column and a money_
	 * column.
	 */
	private static final String ASSIST_COLUMNS = "( level INTEGER," +
                               "exp_house INTEGER," +
                               "exp_shop INTEGER," +
                               "exp_common INTEGER," +
                               "exp_symbol INTEGER," +
                               "money_house INTEGER," +
                               "money_shop INTEGER," +
                               "money_common INTEGER," +
                               "money_symbol INTEGER," +
                               "PRIMARY KEY(level))";
	
	// Assistテーブルを削除
	
	public static boolean dropAssistTable(SQLiteDatabase db) {
		return dropTable(db, ASSIST_TABLE);
	}
	
	// Assistテーブルを作成
	
	public static boolean createAssistTable(SQLiteDatabase db) {
		return createTable(db, ASSIST_TABLE, ASSIST_COLUMNS);
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	// HelpTable
	///////////////////////////////////////////////////////////////////////////////////

	// テーブル定義
	
	private static final String HELP_TABLE = "HelpTableData";
	/**
	 * Keyed by help_id; sort is a plain INTEGER column with no index or uniqueness constraint.
	 */
	private static final String HELP_COLUMNS = "( help_id INTEGER," +
                             "sort INTEGER," +
                             "category TEXT," +
                             "title_id TEXT," +
                             "text_id TEXT," +
                             "button_id TEXT," +
                             "PRIMARY KEY(help_id))";
	
	// Helpテーブルを削除
	
	public static boolean dropHelpTable(SQLiteDatabase db) {
		return dropTable(db, HELP_TABLE);
	}
	
	// Helpテーブルを作成
	
	public static boolean createHelpTable(SQLiteDatabase db) {
		return createTable(db, HELP_TABLE, HELP_COLUMNS);
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	// MapTable
	///////////////////////////////////////////////////////////////////////////////////

	// テーブル定義
	
	private static final String MAP_TABLE = "MapTableData";
	/**
	 * Keyed by map_no; money and coin each have a matching level column, money_level and
	 * coin_level.
	 */
	private static final String MAP_COLUMNS = "( map_no INTEGER," +
                            "map_type TEXT," +
                            "map_num INTEGER," +
                            "money_level INTEGER," +
                            "money INTEGER," +
                            "coin_level INTEGER," +
                            "coin INTEGER," +
                            "version TEXT," +
                            "PRIMARY KEY(map_no))";
	
	// Mapテーブルを削除
	
	public static boolean dropMapTable(SQLiteDatabase db) {
		return dropTable(db, MAP_TABLE);
	}
	
	// Mapテーブルを作成
	
	public static boolean createMapTable(SQLiteDatabase db) {
		return createTable(db, MAP_TABLE, MAP_COLUMNS);
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	// ItemTable
	///////////////////////////////////////////////////////////////////////////////////

	// テーブル定義
	
	private static final String ITEM_TABLE = "ItemTableData";
	/**
	 * Keyed by item_id. The item_id columns in CropTableData, ItemImageTableData and
	 * CompositeResourceTableData match it by name only.
	 */
	private static final String ITEM_COLUMNS = "( item_id INTEGER," +
                             "name_id TEXT," +
                             "thumb_id TEXT," +
                             "category TEXT," +
                             "usetype TEXT," +
                             "sort INTEGER," +
                             "version TEXT," +
                             "PRIMARY KEY(item_id))";
	
	// Itemテーブルを削除
	
	public static boolean dropItemTable(SQLiteDatabase db) {
		return dropTable(db, ITEM_TABLE);
	}
	
	// Itemテーブルを作成
	
	public static boolean createItemTable(SQLiteDatabase db) {
		return createTable(db, ITEM_TABLE, ITEM_COLUMNS);
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	// ItemImageTable
	///////////////////////////////////////////////////////////////////////////////////

	// テーブル定義
	
	private static final String ITEM_IMAGE_TABLE = "ItemImageTableData";
	/**
	 * Two columns, so each item_id has at most one image_path.
	 */
	private static final String ITEM_IMAGE_COLUMNS = "( item_id INTEGER," +
                                 "image_path TEXT," +
                                 "PRIMARY KEY(item_id))";
	
	// ItemImageTableテーブルを削除
	
	public static boolean dropItemImageTable(SQLiteDatabase db) {
		return dropTable(db, ITEM_IMAGE_TABLE);
	}
	
	// ItemImageTableテーブルを作成
	
	public static boolean createItemImageTable(SQLiteDatabase db) {
		return createTable(db, ITEM_IMAGE_TABLE, ITEM_IMAGE_COLUMNS);
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	// CompositeTable
	///////////////////////////////////////////////////////////////////////////////////

	// テーブル定義
	
	private static final String COMPOSITE_TABLE = "CompositeTableData";
	/**
	 * Keyed by composite_id; each row names a result_building_id and a result_item_id. The
	 * CompositeResourceTableData rows for a composite share its composite_id.
	 */
	private static final String COMPOSITE_COLUMNS = "( composite_id INTEGER," +
                                "category TEXT," +
                                "result_building_id INTEGER," +
                                "result_item_id INTEGER," +
                                "sort INTEGER," +
                                "version TEXT," +
                                "is_new TEXT," +
                                "PRIMARY KEY(composite_id))";
	
	// CompositeTableテーブルを削除
	
	public static boolean dropCompositeTable(SQLiteDatabase db) {
		return dropTable(db, COMPOSITE_TABLE);
	}
	
	// CompositeTableテーブルを作成
	
	public static boolean createCompositeTable(SQLiteDatabase db) {
		return createTable(db, COMPOSITE_TABLE, COMPOSITE_COLUMNS);
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	// CompositeResourceTable
	///////////////////////////////////////////////////////////////////////////////////

	// テーブル定義
	
	private static final String COMPOSITE_RESOURCE_TABLE = "CompositeResourceTableData";
	/**
	 * Composite key (composite_id, item_id): an item appears at most once per composite_id, and
	 * its quantity is held in item_count.
	 */
	private static final String COMPOSITE_RESOURCE_COLUMNS = "( composite_id INTEGER," +
                                		  "item_id INTEGER," +
                                		  "item_count INTEGER," +
                                		  "PRIMARY KEY(composite_id ,item_id))";
	
	// CompositeResourceTableテーブルを削除
	
	public static boolean dropCompositeResourceTable(SQLiteDatabase db) {
		return dropTable(db, COMPOSITE_RESOURCE_TABLE);
	}
	
	// CompositeResourceTableテーブルを作成
	
	public static boolean createCompositeResourceTable(SQLiteDatabase db) {
		return createTable(db, COMPOSITE_RESOURCE_TABLE, COMPOSITE_RESOURCE_COLUMNS);
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	// StringTable
	///////////////////////////////////////////////////////////////////////////////////

	// テーブル定義
	
	private static final String STRING_TABLE = "StringTableData";
	/**
	 * Composite key (resource_id, language_id), so one string per resource per language.
	 * StringRecord has a field for each column, with the string column held in its text field.
	 */
	private static final String STRING_COLUMNS = "( resource_id TEXT," +
                               "language_id TEXT," +
                               "string TEXT," +
                               "PRIMARY KEY(resource_id ,language_id))";
	
	// Stringテーブルを削除
	
	public static boolean dropStringTable(SQLiteDatabase db) {
		return dropTable(db, STRING_TABLE);
	}
	
	// Stringテーブルを作成
	
	public static boolean createStringTable(SQLiteDatabase db) {
		return createTable(db, STRING_TABLE, STRING_COLUMNS);
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	// ImageTable
	///////////////////////////////////////////////////////////////////////////////////

	// テーブル定義
	
	private static final String IMAGE_TABLE = "ImageTableData";
	/**
	 * resource_id is the primary key, and UNIQUE(resource_name) also rejects a second row with the
	 * same non-null resource_name, so a row can be identified by either value. hash and base_64
	 * are plain TEXT columns.
	 */
	private static final String IMAGE_COLUMNS = "( resource_id TEXT," +
                              "resource_name TEXT," +
                              "is_animation TEXT," +
                              "hash TEXT," +
                              "base_64 TEXT," +
                              "PRIMARY KEY(resource_id)," +
                              "UNIQUE(resource_name))";
	
	// Imageテーブルを削除
	
	public static boolean dropImageTable(SQLiteDatabase db) {
		return dropTable(db, IMAGE_TABLE);
	}
	
	// Imageテーブルを作成
	
	public static boolean createImageTable(SQLiteDatabase db) {
		return createTable(db, IMAGE_TABLE, IMAGE_COLUMNS);
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	// BackgroundTable
	///////////////////////////////////////////////////////////////////////////////////

	// テーブル定義
	
	private static final String BACKGROUND_TABLE = "BackgroundTableData";
	/**
	 * Ten columns keyed by background_id; the three image id columns and sale_flg are TEXT, while
	 * money, coin and sort are INTEGER.
	 */
	private static final String BACKGROUND_COLUMNS = "( background_id INTEGER," +
                                   "name_id TEXT," +
                                   "thumb_id TEXT," +
                                   "left_image_id TEXT," +
                                   "right_image_id TEXT," +
                                   "parts_image_id TEXT," +
                                   "money INTEGER," +
                                   "coin INTEGER," +
                                   "sort INTEGER," +
                                   "sale_flg TEXT," +
                                   "PRIMARY KEY(background_id))";
	
	// BackgroundTableテーブルを削除
	
	public static boolean dropBackgroundTable(SQLiteDatabase db) {
		return dropTable(db, BACKGROUND_TABLE);
	}
	
	// BackgroundTableテーブルを作成
	
	public static boolean createBackgroundTable(SQLiteDatabase db) {
		return createTable(db, BACKGROUND_TABLE, BACKGROUND_COLUMNS);
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	// DailyQuestTable
	///////////////////////////////////////////////////////////////////////////////////

	// テーブル定義
	
	private static final String DAILY_QUEST_TABLE = "DailyQuestTableData";
	/**
	 * Keyed by quest_id like QuestTableData, but as a separate table, so the same quest_id may
	 * appear in both. It holds begin_level and end_level where QuestTableData has trg_level.
	 */
	private static final String DAILY_QUEST_COLUMNS = "( quest_id INTEGER," +
                                  "name_id TEXT," +
                                  "thumb_id TEXT," +
                                  "begin_level INTEGER," +
                                  "end_level INTEGER," +
                                  "clear_count INTEGER," +
                                  "bonus_money INTEGER," +
                                  "bonus_coin INTEGER," +
                                  "bonus_exp INTEGER," +
                                  "bonus_building_id INTEGER," +
                                  "bonus_item_id INTEGER," +
                                  "bonus_item_count INTEGER," +
                                  "PRIMARY KEY(quest_id))";
	
	// DailyQuestTableテーブルを削除
	
	public static boolean dropDailyQuestTable(SQLiteDatabase db) {
		return dropTable(db, DAILY_QUEST_TABLE);
	}
	
	// DailyQuestTableテーブルを作成
	
	public static boolean createDailyQuestTable(SQLiteDatabase db) {
		return createTable(db, DAILY_QUEST_TABLE, DAILY_QUEST_COLUMNS);
	}
	
}
