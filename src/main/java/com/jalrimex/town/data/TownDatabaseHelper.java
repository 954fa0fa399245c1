/*
 * Holds the app's SQLite database file TownMaker.db. As an SQLiteOpenHelper it passes table
 * creation and upgrades to DatabaseTables, and its static methods read and write each table with
 * plain SQL text. Each writer builds a full statement with String.format, sends text values
 * through escapeSql or escapeText, gets a handle from DatabaseManager.getDatabase(false), runs
 * DatabaseManager.execute and closes that handle in finally. Each method that returns records gets
 * a handle with getDatabase(true), runs DatabaseManager.query, copies every row into a new record
 * object looked up by column name, and closes only the cursor. Errors are printed and become
 * false, null or -1 instead of being thrown, except those raised while the SQL text is built.
 */
package com.jalrimex.town.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.common.DatabaseManager;
import com.jalrimex.town.common.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * データベース関連のヘルパー
 *
 */
public class TownDatabaseHelper extends SQLiteOpenHelper {
    // スキーマのバージョン
    private static final int DATABASE_VERSION = 6;

    // データベース名
    private static final String DATABASE_NAME = "TownMaker.db";

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public TownDatabaseHelper(Context context) {
        // Passing DATABASE_VERSION, 6, makes SQLiteOpenHelper compare it with the version stored
        // in the file when the database is first opened through this helper. A file that does not
        // exist yet goes to onCreate, and a file stored with a lower version goes to onUpgrade
        // with both numbers. The null argument selects the default cursor factory, and the file
        // name is the same one saveDatabase2 copies from.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * バージョンテーブル
     */
    public static final String TABLE_TABLE = "Version";

    /**
     * バージョンテーブルのフィールド
     */
    public static final String TABLE_ID_FIELD = "table_id";
    /**
     * A Version row pairs a table_id text with a table_name text and a version number.
     * replaceVersion writes the three in that order with no column list, so they must match the
     * column order DatabaseTables creates.
     */
    public static final String TABLE_NAME_FIELD = "table_name";
    /**
     * version is written with an unquoted %d and read back with getLong, so it is held as a whole
     * number rather than as quoted text like the other two columns.
     */
    public static final String VERSION_FIELD = "version";

    /**
     * 文字列テーブル
     */
    public static final String STRING_TABLE = "StringTableData";

    /**
     * 文字列テーブルのフィールド
     */
    public static final String STRING_RESOURCE_ID_FIELD = "resource_id";
    /**
     * A string is picked by resource_id and language_id together. findStringsByResource filters on
     * both, and getDefaultString fills language_id from the device locale's language code, for
     * example ja or en.
     */
    public static final String STRING_LANGUAGE_ID_FIELD = "language_id";
    /**
     * The text column is called string. insertStringData writes it as the third value, after
     * resource_id and language_id.
     */
    public static final String STRING_STRING_FIELD = "string";

    /**
     * イメージテーブル
     */
    public static final String IMAGE_TABLE = "ImageTableData";

    /**
     * イメージテーブルのフィールド
     */
    public static final String IMAGE_RESOURCE_ID_FIELD = "resource_id";
    /**
     * Lookups go by resource_name, not resource_id: findImagesByName filters on this column, and
     * getImageBytes uses it.
     */
    public static final String IMAGE_RESOURCE_NAME_FIELD = "resource_name";
    /**
     * is_animation is written as quoted text and read with getString, so its flag values are
     * strings, not numbers.
     */
    public static final String IMAGE_IS_ANIMATION_FIELD = "is_animation";
    /**
     * hash is stored and returned as text only. No method in this class computes or compares it.
     */
    public static final String IMAGE_HASH_FIELD = "hash";
    /**
     * base_64 holds the image as text. getImageBytes turns the first match back into bytes through
     * Utility.decodeBase64UrlSafe.
     */
    public static final String IMAGE_BASE64_FIELD = "base_64";

    /**
     * 建物テーブル
     */
    public static final String BUILDING_TABLE = "BuildingTableData";

    /**
     * 建物テーブルのフィールド
     */
    public static final String BUILDING_ID_FIELD = "building_id";
    public static final String BUILDING_NAME_FIELD = "name_id";
    public static final String BUILDING_THUMB_ID_FIELD = "thumb_id";
    /**
     * sizeId comes from the size_id text column, while the column named size, given here by
     * BUILDING_PRICE_FIELD, is read by getBuildings into the numeric record.size.
     */
    public static final String BUILDING_SIZE_FIELD = "size_id";
    public static final String BUILDING_PRICE_FIELD = "size";
    public static final String BUILDING_ATTR_FIELD = "attr";
    public static final String BUILDING_CATEGORY_FIELD = "category";
    public static final String BUILDING_TYPE_FIELD = "type";
    public static final String BUILDING_EPOCH_FIELD = "epoch";
    /**
     * BUILDING_ATTACK_ATTR_FIELD names the currency column, which getBuildings copies into
     * record.currency as text.
     */
    public static final String BUILDING_ATTACK_ATTR_FIELD = "currency";
    /**
     * From BUILDING_HP_FIELD through BUILDING_SPEED_FIELD the columns are level, level_max,
     * build_max and happiness. insertBuildingData writes them as unquoted numbers, and
     * getBuildings reads them with getLong into level, levelMax, buildMax and happiness.
     */
    public static final String BUILDING_HP_FIELD = "level";
    public static final String BUILDING_ATTACK_FIELD = "level_max";
    public static final String BUILDING_DEFENSE_FIELD = "build_max";
    public static final String BUILDING_SPEED_FIELD = "happiness";
    /**
     * BUILDING_PRODUCTION_TYPE_FIELD names the version column, which is kept as quoted text here.
     * The crop, award, map, item, quest and composite tables also have a column called version.
     */
    public static final String BUILDING_PRODUCTION_TYPE_FIELD = "version";
    /**
     * sort, named by BUILDING_PRODUCTION_COST_FIELD, is the only unquoted number after version in
     * the building row. The four columns after it are quoted text.
     */
    public static final String BUILDING_PRODUCTION_COST_FIELD = "sort";
    /**
     * is_sell and is_exchange are written and read as Strings, so a null field on insert comes
     * back as the four-letter text null.
     */
    public static final String BUILDING_INVISIBLE_FIELD = "is_sell";
    public static final String BUILDING_SPECIAL_FIELD = "is_exchange";
    /**
     * The column named character is read into record.animKey.
     */
    public static final String BUILDING_ANIMATION_FIELD = "character";
    public static final String BUILDING_NEW_FLAG_FIELD = "is_new";

    /**
     * 建物パラメータテーブル
     */
    public static final String BUILDING_PARAM_TABLE = "BuildingParamTableData";

    /**
     * 建物パラメータテーブルのフィールド
     */
    public static final String BUILDING_PARAM_ID_FIELD = "building_id";
    /**
     * Every building parameter row carries both building_id and building_level. All twelve of its
     * columns are written with unquoted %d and read back with getLong.
     */
    public static final String BUILDING_PARAM_LEVEL_FIELD = "building_level";
    public static final String BUILDING_PARAM_TIME_FIELD = "build_time";
    public static final String BUILDING_PARAM_EXP_FIELD = "build_exp";
    public static final String BUILDING_PARAM_MONEY_FIELD = "build_money";
    public static final String BUILDING_PARAM_COIN_FIELD = "build_coin";
    /**
     * proceed_time is named by BUILDING_PARAM_INTERVAL_FIELD, and the two constants after it name
     * proceed_money and proceed_exp.
     */
    public static final String BUILDING_PARAM_INTERVAL_FIELD = "proceed_time";
    public static final String BUILDING_PARAM_PRODUCTION_MONEY_FIELD = "proceed_money";
    public static final String BUILDING_PARAM_PRODUCTION_EXP_FIELD = "proceed_exp";
    public static final String BUILDING_PARAM_SELL_MONEY_FIELD = "sell_money";
    public static final String BUILDING_PARAM_SELL_GASHA_FIELD = "sell_gasha_point";
    /**
     * lock_level is named by BUILDING_PARAM_WARRANT_FIELD and ends up in record.lockLevel.
     */
    public static final String BUILDING_PARAM_WARRANT_FIELD = "lock_level";

    /**
     * 作物テーブル
     */
    public static final String CROP_TABLE = "CropTableData";

    /**
     * 作物テーブルのフィールド
     */
    public static final String CROP_ID_FIELD = "crop_id";
    public static final String CROP_NAME_FIELD = "name_id";
    public static final String CROP_THUMB_FIELD = "thumb_id";
    public static final String CROP_CATEGORY_FIELD = "category";
    public static final String CROP_EPOCH_FIELD = "epoch";
    /**
     * CROP_TYPE_FIELD names the currency column, which is text. getQuests copies it into
     * record.currency.
     */
    public static final String CROP_TYPE_FIELD = "currency";
    /**
     * CROP_SEED_FIELD and CROP_TIME_FIELD name the money and coin columns, read into record.money
     * and record.coin as whole numbers.
     */
    public static final String CROP_SEED_FIELD = "money";
    public static final String CROP_TIME_FIELD = "coin";
    public static final String CROP_FRUIT_ID_FIELD = "item_id";
    public static final String CROP_FRUIT_COUNT_FIELD = "item_count";
    public static final String CROP_LEVEL_FIELD = "level";
    /**
     * CROP_EXP_FIELD, CROP_MONEY_FIELD and CROP_GASHA_FIELD name proceed_money, proceed_exp and
     * proceed_time. getQuests puts each into the record field spelled like the column, not like
     * the constant.
     */
    public static final String CROP_EXP_FIELD = "proceed_money";
    public static final String CROP_MONEY_FIELD = "proceed_exp";
    public static final String CROP_GASHA_FIELD = "proceed_time";
    /**
     * CROP_POINT_FIELD names the sort column.
     */
    public static final String CROP_POINT_FIELD = "sort";
    public static final String CROP_VERSION_FIELD = "version";
    public static final String CROP_NEW_FLAG_FIELD = "is_new";

    /**
     * アワードテーブル
     */
    public static final String AWARD_TABLE = "AwardTableData";

    /**
     * アワードテーブルのフィールド
     */
    public static final String AWARD_ID_FIELD = "award_id";
    /**
     * award_rank is kept as quoted text, while award_id is an unquoted number.
     */
    public static final String AWARD_RANK_FIELD = "award_rank";
    public static final String AWARD_NAME_FIELD = "name_id";
    /**
     * An award has two text ids, text1_id and text2_id, and two thumbnail ids, thumb1_id and
     * thumb2_id. All four are stored as quoted text in that order.
     */
    public static final String AWARD_GIVE_TEXT_FIELD = "text1_id";
    public static final String AWARD_AWARD_TEXT_FIELD = "text2_id";
    public static final String AWARD_GIVE_THUMB_FIELD = "thumb1_id";
    public static final String AWARD_AWARD_THUMB_FIELD = "thumb2_id";
    public static final String AWARD_COUNT_FIELD = "clear_count";
    /**
     * The four bonus columns, bonus_money, bonus_coin, bonus_exp and bonus_building, are named by
     * AWARD_POINT_FIELD, AWARD_GASHA_POINT_FIELD, AWARD_CAPACITY_FIELD and
     * AWARD_GIVE_BUILDING_FIELD. All four hold whole numbers.
     */
    public static final String AWARD_POINT_FIELD = "bonus_money";
    public static final String AWARD_GASHA_POINT_FIELD = "bonus_coin";
    public static final String AWARD_CAPACITY_FIELD = "bonus_exp";
    public static final String AWARD_GIVE_BUILDING_FIELD = "bonus_building";
    public static final String AWARD_VERSION_FIELD = "version";
    public static final String AWARD_NEW_FLAG_FIELD = "is_new";

    /**
     * 建物画像テーブル
     */
    public static final String BUILDING_IMAGE_TABLE = "BuildingImageTableData";

    /**
     * 建物画像テーブルのフィールド
     */
    public static final String BUILDING_IMAGE_ID_FIELD = "building_id";
    public static final String BUILDING_IMAGE_FULL_FIELD = "image_complete";
    public static final String BUILDING_IMAGE_ANIMATION_FIELD = "image_animation";
    /**
     * animation_attr is the fourth and last value insertBuildingImageData writes, and
     * getBuildingImages reads it into record.animationAttr.
     */
    public static final String BUILDING_ANIMATION_ATTR_FIELD = "animation_attr";

    /**
     * 作物画像テーブル
     */
    public static final String CROP_IMAGE_TABLE = "CropImageTableData";

    /**
     * 作物画像テーブルのフィールド
     */
    public static final String CROP_IMAGE_ID_FIELD = "crop_id";
    /**
     * The order these constants are declared in has no effect on the SQL. Inserts follow the
     * table's own column order, and getCropImages reads each column by these names.
     */
    public static final String CROP_IMAGE_FULL_FIELD = "image_complete";
    public static final String CROP_IMAGE_GROW_1_FIELD = "grow_resource_id_1";
    public static final String CROP_IMAGE_GROW_2_FIELD = "grow_resource_id_2";

    /**
     * エリアテーブル
     */
    public static final String AREA_TABLE = "AreaTableData";

    /**
     * エリアテーブルのフィールド
     */
    public static final String AREA_MAP_NO_FIELD = "map_no";
    /**
     * Area rows carry map_no and area_num. map_no is also the column name the Map table uses, and
     * all six area columns are whole numbers.
     */
    public static final String AREA_NUM_FIELD = "area_num";
    public static final String AREA_LEVEL_FIELD = "level";
    public static final String AREA_MONEY_FIELD = "money";
    public static final String AREA_FRIEND_FIELD = "friend";
    public static final String AREA_COIN_FIELD = "coin";

    /**
     * レベル関連ステータステーブル
     */
    public static final String LEVEL_TABLE = "LevelTableData";

    /**
     * レベル関連ステータステーブルのフィールド
     */
    public static final String LEVEL_LEVEL_FIELD = "level";
    public static final String LEVEL_EXP_FIELD = "exp";
    /**
     * LEVEL_AREA_FIELD names the farm column, which getLevels reads into record.farm.
     */
    public static final String LEVEL_AREA_FIELD = "farm";
    public static final String LEVEL_HAPPINESS_FIELD = "happiness";
    public static final String LEVEL_FRIEND_FIELD = "friend";

    /**
     * アシストテーブル
     */
    public static final String ASSIST_TABLE = "AssistTableData";

    /**
     * アシストテーブルのフィールド
     */
    public static final String ASSIST_LEVEL_FIELD = "level";
    public static final String ASSIST_EXP_HOUSE_FIELD = "exp_house";
    public static final String ASSIST_EXP_SHOP_FIELD = "exp_shop";
    /**
     * ASSIST_EXP_NORMAL_FIELD and ASSIST_EXP_SIGN_FIELD name exp_common and exp_symbol. The money
     * constants that follow use the same pattern with money_common and money_symbol.
     */
    public static final String ASSIST_EXP_NORMAL_FIELD = "exp_common";
    public static final String ASSIST_EXP_SIGN_FIELD = "exp_symbol";
    public static final String ASSIST_MONEY_HOUSE_FIELD = "money_house";
    public static final String ASSIST_MONEY_SHOP_FIELD = "money_shop";
    public static final String ASSIST_MONEY_NORMAL_FIELD = "money_common";
    public static final String ASSIST_MONEY_SIGN_FIELD = "money_symbol";

    /**
     * マップテーブル
     */
    public static final String MAP_TABLE = "MapTableData";

    /**
     * マップテーブルのフィールド
     */
    public static final String MAP_ID_FIELD = "map_no";
    /**
     * Map constants whose names differ from their columns: MAP_NAME_FIELD is map_type,
     * MAP_COST_FIELD is map_num, MAP_DRAW_COUNT_FIELD is money_level, MAP_BONUS_FIELD is money,
     * MAP_GASHA_FIELD is coin_level, MAP_TICKET_FIELD is coin and MAP_MEDAL_FIELD is version.
     */
    public static final String MAP_NAME_FIELD = "map_type";
    public static final String MAP_COST_FIELD = "map_num";
    public static final String MAP_DRAW_COUNT_FIELD = "money_level";
    public static final String MAP_BONUS_FIELD = "money";
    public static final String MAP_GASHA_FIELD = "coin_level";
    public static final String MAP_TICKET_FIELD = "coin";
    public static final String MAP_MEDAL_FIELD = "version";

    /**
     * アイテムテーブル
     */
    public static final String ITEM_TABLE = "ItemTableData";

    /**
     * アイテムテーブルのフィールド
     */
    public static final String ITEM_TICKET_ID_FIELD = "item_id";
    public static final String ITEM_NAME_FIELD = "name_id";
    /**
     * ITEM_DESCRIPTION_FIELD names thumb_id, ITEM_PRICE_FIELD names sort and ITEM_MEDAL_FIELD
     * names version. getItems reads them into thumbId, sort and version.
     */
    public static final String ITEM_DESCRIPTION_FIELD = "thumb_id";
    public static final String ITEM_CATEGORY_FIELD = "category";
    public static final String ITEM_USETYPE_FIELD = "usetype";
    public static final String ITEM_PRICE_FIELD = "sort";
    public static final String ITEM_MEDAL_FIELD = "version";

    /**
     * アイテム画像テーブル
     */
    public static final String ITEM_IMAGE_TABLE = "ItemImageTableData";

    /**
     * アイテム画像テーブルのフィールド
     */
    public static final String ITEM_IMAGE_TICKET_ID_FIELD = "item_id";
    /**
     * An item image row has only two values, the numeric item_id and the text image_path.
     */
    public static final String ITEM_IMAGE_PATH_FIELD = "image_path";

    /**
     * ミッションテーブル
     */
    public static final String QUEST_TABLE = "QuestTableData";

    /**
     * ミッションテーブルのフィールド
     */
    public static final String QUEST_ID_FIELD = "quest_id";
    public static final String QUEST_QUEST_TYPE_FIELD = "quest_type";
    public static final String QUEST_NAME_FIELD = "name_id";
    public static final String QUEST_THUMB_FIELD = "thumb_id";
    /**
     * trg_level and trg_quest_id are whole numbers. insertQuestData writes them right after the
     * three quoted text columns.
     */
    public static final String QUEST_LEVEL_FIELD = "trg_level";
    public static final String QUEST_TARGET_FIELD = "trg_quest_id";
    public static final String QUEST_CLEAR_COUNT_FIELD = "clear_count";
    /**
     * QUEST_MONEY_FIELD names clear_coin, and getQuests2 copies it into record.clearCoin.
     */
    public static final String QUEST_MONEY_FIELD = "clear_coin";
    public static final String QUEST_BONUS_MONEY_FIELD = "bonus_money";
    public static final String QUEST_BONUS_GASHA_FIELD = "bonus_coin";
    public static final String QUEST_BONUS_POINT_FIELD = "bonus_exp";
    public static final String QUEST_BONUS_BUILDING_FIELD = "bonus_building_id";
    public static final String QUEST_BONUS_ITEM_FIELD = "bonus_item_id";
    public static final String QUEST_BONUS_COUNT_FIELD = "bonus_item_count";
    public static final String QUEST_VERSION_FIELD = "version";

    /**
     * 背景画像テーブル
     */
    public static final String BACKGROUND_TABLE = "BackgroundTableData";

    /**
     * 背景画像テーブルのフィールド
     */
    public static final String BACKGROUND_ID_FIELD = "background_id";
    public static final String BACKGROUND_NAME_FIELD = "name_id";
    public static final String BACKGROUND_DESCRIPTION_FIELD = "thumb_id";
    public static final String BACKGROUND_ICON_FIELD = "left_image_id";
    public static final String BACKGROUND_CATEGORY_FIELD = "right_image_id";
    public static final String BACKGROUND_DETAIL_FIELD = "parts_image_id";
    /**
     * BACKGROUND_PRICE_FIELD, BACKGROUND_STOCK_FIELD and BACKGROUND_LEVEL_FIELD name the money,
     * coin and sort columns, all read with getLong.
     */
    public static final String BACKGROUND_PRICE_FIELD = "money";
    public static final String BACKGROUND_STOCK_FIELD = "coin";
    public static final String BACKGROUND_LEVEL_FIELD = "sort";
    /**
     * sale_flg is kept as text and read into record.saleFlg as a String.
     */
    public static final String BACKGROUND_SELLABLE_FIELD = "sale_flg";

    /**
     * 合成リソーステーブル
     */
    public static final String COMPOSITE_RESOURCE_TABLE = "CompositeResourceTableData";

    /**
     * 合成リソーステーブルのフィールド
     */
    public static final String COMPOSITE_RESOURCE_ID_FIELD = "composite_id";
    /**
     * Each composite resource row links one composite_id to one item_id and its item_count.
     * composite_id is also the column name used by CompositeTableData.
     */
    public static final String COMPOSITE_RESOURCE_ITEM_FIELD = "item_id";
    public static final String COMPOSITE_RESOURCE_COUNT_FIELD = "item_count";

    /**
     * 合成テーブル
     */
    public static final String COMPOSITE_TABLE = "CompositeTableData";

    /**
     * 合成テーブルのフィールド
     */
    public static final String COMPOSITE_ID_FIELD = "composite_id";
    public static final String COMPOSITE_CATEGORY_FIELD = "category";
    /**
     * result_building_id and result_item_id are both unquoted whole numbers on insert and are read
     * with getLong.
     */
    public static final String COMPOSITE_RESULT_BUILDING_FIELD = "result_building_id";
    public static final String COMPOSITE_RESULT_ITEM_FIELD = "result_item_id";
    public static final String COMPOSITE_SORT_FIELD = "sort";
    public static final String COMPOSITE_VERSION_FIELD = "version";
    public static final String COMPOSITE_NEW_FLAG_FIELD = "is_new";

    /**
     * ヘルプテーブル
     */
    public static final String HELP_TABLE = "HelpTableData";

    /**
     * ヘルプテーブルのフィールド
     */
    public static final String HELP_ID_FIELD = "help_id";
    /**
     * HELP_ORDER_FIELD names the sort column, which getHelps reads into record.order.
     */
    public static final String HELP_ORDER_FIELD = "sort";
    public static final String HELP_CATEGORY_FIELD = "category";
    /**
     * title_id, text_id and button_id are all stored as quoted text.
     */
    public static final String HELP_TITLE_FIELD = "title_id";
    public static final String HELP_BODY_FIELD = "text_id";
    public static final String HELP_BUTTON_FIELD = "button_id";

    /**
     * デイリークエストテーブル
     */
    public static final String DAILY_QUEST_TABLE = "DailyQuestTableData";

    /**
     * デイリークエストテーブルのフィールド
     */
    public static final String DAILY_QUEST_ID_FIELD = "quest_id";
    public static final String DAILY_QUEST_NAME_FIELD = "name_id";
    public static final String DAILY_QUEST_THUMB_FIELD = "thumb_id";
    /**
     * begin_level and end_level are written and read as whole numbers, fourth and fifth in a daily
     * quest row.
     */
    public static final String DAILY_QUEST_BEGIN_LEVEL_FIELD = "begin_level";
    public static final String DAILY_QUEST_END_LEVEL_FIELD = "end_level";
    public static final String DAILY_QUEST_CLEAR_COUNT_FIELD = "clear_count";
    public static final String DAILY_QUEST_BONUS_MONEY_FIELD = "bonus_money";
    public static final String DAILY_QUEST_BONUS_COIN_FIELD = "bonus_coin";
    public static final String DAILY_QUEST_BONUS_EXP_FIELD = "bonus_exp";
    public static final String DAILY_QUEST_BONUS_BUILDING_FIELD = "bonus_building_id";
    public static final String DAILY_QUEST_BONUS_ITEM_FIELD = "bonus_item_id";
    public static final String DAILY_QUEST_BONUS_COUNT_FIELD = "bonus_item_count";

    /**
     * SQL の文字列リテラル用にシングルクォートをエスケープする
     *
     * @param text エスケープする文字列
     * @return エスケープ済みの文字列
     */
    public static String escapeSql(String text) {
        // Doubling each quote keeps the text inside one SQL string literal: Tom's becomes Tom''s,
        // which SQLite reads back as Tom's. replaceAll takes a regular expression, but a single
        // quote has no special meaning in one. A null text throws NullPointerException.
        return text.replaceAll("'", "''");
    }

    /**
     * Lets null through without escaping. String.format then prints it as the four letters null,
     * so a '%s' slot holds the quoted text 'null', not SQL NULL, and reading the row back gives
     * the String "null".
     */
    private static String escapeText(String text) {
        return text != null ? escapeSql(text) : null;
    }

    /**
     * DBのバックアップを保存する
     */
    public static void backupDatabase() {
        // FileUtils.getExternalStoragePath supplies the target directory. String.valueOf turns a
        // null result into the text null, so the target path would then begin with null/.
        String filePath = FileUtils.getExternalStoragePath();
        // The target is the directory plus a slash plus TownMaker.db. backupDatabase ignores the
        // boolean that saveDatabase2 returns and returns nothing itself.
        saveDatabase2(
                new StringBuilder(String.valueOf(filePath))
                        .append("/")
                        .append(DATABASE_NAME)
                        .toString()
        );
    }

    /**
     * DB ファイルを指定したパスへコピーする
     *
     * @param filePath 保存先のパス
     * @return 実行の成否
     */
    public static boolean saveDatabase2(String filePath) {
        DebugLog.debug("DatabaseHelper", "saveDatabase(" + filePath + ")");

        // The starting true is always overwritten, either by copyFile's result or by false in the
        // catch.
        boolean ret = true;

        try {
            // This is the app's private database file, fixed to the package com.jalrimex.town and
            // to DATABASE_NAME. If either changes, this path points at no file.
            String import_db = "/data/data/com.jalrimex.town/databases/" + DATABASE_NAME;

            // FileUtils.copyFile's boolean becomes the method's result unchanged. The source path
            // is built as plain text.
            ret = FileUtils.copyFile(import_db, filePath);
        } catch (Exception ex) {
            // Any exception thrown in the try is printed and turns the result into false, so
            // callers see only the boolean.
            ex.printStackTrace();

            ret = false;
        }

        return ret;
    }


    /**
     * SQLiteOpenHelper calls this once, when the database file does not exist yet, and runs it
     * inside a transaction. DatabaseTables.createAllTables builds every table on the handle passed
     * in, which must stay open because the framework still uses it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        DebugLog.debug("DatabaseHelper", "onCreate()");
        DatabaseTables.createAllTables(db);
    }

    /**
     * Called when the file's stored version is lower than DATABASE_VERSION. For a file made at
     * version 4, DatabaseTables.upgradeDatabase receives 4 and 6 and decides which changes to run.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DebugLog.debug("DatabaseHelper", "onUpgrade()");
        DatabaseTables.upgradeDatabase(db, oldVersion, newVersion);
    }

    //
    // バージョンテーブルの処理
    //

    /**
     * バージョンテーブルの指定した ID のレコードを取得し、構造体に格納して返す。
     *
     * @param tableId テーブルの ID フィールド
     * @return テーブルのデータ
     */
    public static ImageRecord findVersionByTableId(String tableId) {
        // SQL を実行
        String sql = String.format("SELECT * FROM %s WHERE %s = '%s'",
                TABLE_TABLE,
                TABLE_ID_FIELD,
                tableId != null ? escapeSql(tableId) : null);
        // The cursor is declared before the try so finally can close it whether the query worked,
        // returned nothing or threw.
        Cursor cursor = null;

        try {
            // Every reading method passes true here. Only the cursor is closed in this method, not
            // this database handle, unlike the writers, which close theirs.
            SQLiteDatabase db = DatabaseManager.getDatabase(true);
            // If query returns null the loop is skipped, ret stays null, and the caller sees the
            // same null as for no match.
            cursor = DatabaseManager.query(db, sql);

            // ret stays null unless at least one row matched.
            ImageRecord ret = null;
            if (cursor != null) {
                // 結果を返す
                List list = new ArrayList();

                // moveToFirst returns false on an empty result, so no matching rows leave the list
                // empty and the result null.
                if (cursor.moveToFirst()) {
                    // Every matching row is copied although only the first is returned. With
                    // duplicate table_id rows, which one comes first depends on SQLite's scan
                    // order, since there is no ORDER BY.
                    while (!cursor.isAfterLast()) {
                        String id = null;
                        String name = null;
                        long version = 0;

                        // getColumnIndex returns -1 for a column the result lacks, and reading
                        // index -1 throws, which the catch turns into a null result.
                        id = cursor.getString(cursor.getColumnIndex(TABLE_ID_FIELD));
                        name = cursor.getString(cursor.getColumnIndex(TABLE_NAME_FIELD));
                        version = cursor.getLong(cursor.getColumnIndex(VERSION_FIELD));

                        // The Version row is carried in an ImageRecord through its tableId,
                        // tableName and version fields.
                        ImageRecord record = new ImageRecord();
                        record.tableId = id;
                        record.tableName = name;
                        record.version = version;

                        list.add(record);

                        cursor.moveToNext();
                    }
                }
                if (list.size() > 0) {
                    ret = (ImageRecord) list.get(0);
                }
            }

            // A return inside try still runs finally first, so the cursor is closed before the
            // caller gets the record.
            return ret;
        } catch (Exception ex) {
            // After an exception the code falls through to return null, the same result as no
            // match.
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * バージョンテーブルの指定した TABLE_NAME のレコードを取得し、構造体に格納して返す。
     *
     * @param name テーブル名
     * @return テーブルのデータ
     */
    public static ImageRecord findVersionByTableName(String name) {
        // SQL を実行
        String sql = String.format("SELECT * FROM %s WHERE %s = '%s'",
                TABLE_TABLE,
                TABLE_NAME_FIELD,
                name != null ? escapeSql(name) : null);
        // Same steps as findVersionByTableId, but filtered on table_name. A null name is formatted
        // as the quoted text 'null', so it matches only a row whose table_name is that literal
        // text.
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DatabaseManager.getDatabase(true);
            cursor = DatabaseManager.query(db, sql);

            ImageRecord ret = null;
            if (cursor != null) {
                // 結果を返す
                List list = new ArrayList();

                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        String id = null;
                        String table = null;
                        long version = 0;

                        // The local table holds the table_name column, and id comes from table_id,
                        // as in the other Version readers.
                        id = cursor.getString(cursor.getColumnIndex(TABLE_ID_FIELD));
                        table = cursor.getString(cursor.getColumnIndex(TABLE_NAME_FIELD));
                        version = cursor.getLong(cursor.getColumnIndex(VERSION_FIELD));

                        ImageRecord record = new ImageRecord();
                        record.tableId = id;
                        record.tableName = table;
                        record.version = version;

                        list.add(record);

                        cursor.moveToNext();
                    }
                }
                // If several rows share the name, the first in scan order is returned.
                if (list.size() > 0) {
                    ret = (ImageRecord) list.get(0);
                }
            }

            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Reached only after a caught exception.
        return null;

    }

    /**
     * バージョンテーブルのレコードをすべて取得し、構造体に格納して返す。
     *
     * @return 該当するテーブルデータ
     */
    public static ImageRecord[] getVersions() {
        // SQL を実行
        String sql = String.format("SELECT * FROM %s",
                TABLE_TABLE);
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DatabaseManager.getDatabase(true);
            cursor = DatabaseManager.query(db, sql);

            // Unlike the two find methods, this returns an array. It is empty when the table has
            // no rows, and null only when the cursor is null or an exception occurs.
            ImageRecord[] ret = null;
            if (cursor != null) {
                // 結果を返す
                List list = new ArrayList();

                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        String id = null;
                        String name = null;
                        long version = 0;

                        id = cursor.getString(cursor.getColumnIndex(TABLE_ID_FIELD));
                        name = cursor.getString(cursor.getColumnIndex(TABLE_NAME_FIELD));
                        version = cursor.getLong(cursor.getColumnIndex(VERSION_FIELD));

                        ImageRecord record = new ImageRecord();
                        record.tableId = id;
                        record.tableName = name;
                        record.version = version;

                        list.add(record);

                        cursor.moveToNext();
                    }
                }

                // toArray fills the presized array in place, so ret holds the rows in cursor
                // order.
                ret = new ImageRecord[list.size()];
                list.toArray(ret);
            }

            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Reached only after a caught exception. An empty table gives an empty array instead.
        return null;
    }

    /**
     * バージョンテーブルのレコード数を返す。
     *
     * @return レコード数、失敗した場合は -1
     */
    public static int countVersions() {
        // SQL を実行
        String sql = String.format("SELECT COUNT(*) FROM %s",
                TABLE_TABLE);

        Cursor cursor = null;
        // -1 is kept when the cursor is null, has no first row or an exception is thrown, so
        // failure can be told apart from an empty table, which counts 0.
        int ret = -1;

        try {
            SQLiteDatabase db = DatabaseManager.getDatabase(true);
            cursor = DatabaseManager.query(db, sql);

            if (cursor != null && cursor.moveToFirst()) {
                // COUNT(*) always yields one row with one column, so index 0 is read directly
                // rather than by column name.
                ret = cursor.getInt(0);
            }

            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // After a caught exception ret is still -1 unless getInt had already set it.
        return ret;
    }

    /**
     * バージョンテーブルのレコードを保存する。
     *
     * @param record バージョン情報
     * @return 実行の成否
     */
    public static boolean replaceVersion(ImageRecord record) {
        // SQL を実行
        String sql = String.format("REPLACE INTO %s VALUES ('%s', '%s', %d)",
                TABLE_TABLE,
                escapeText(record.tableId),
                escapeText(record.tableName),
                record.version);
        // db is declared outside the try so finally can close the write handle. It stays null only
        // when getDatabase threw before returning.
        SQLiteDatabase db = null;
        boolean ret = false;

        try {
            // Writers open with false, and every writer in this class closes the handle in
            // finally.
            db = DatabaseManager.getDatabase(false);
            // execute's boolean becomes the result. With REPLACE INTO, SQLite deletes any row that
            // clashes with a unique or primary key on Version and then inserts, so writing the
            // same key again overwrites the stored version.
            ret = DatabaseManager.execute(db, sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return ret;
    }

    //
    // 文字列テーブルの処理
    //

    /**
     * 文字列テーブルの指定した ID のレコードを取得し、構造体に格納して返す。
     *
     * @param resourceId テーブルの ID フィールド
     * @param languageId 言語 ID
     * @return テーブルのデータ
     */
    public static StringRecord[] findStringsByResource(String resourceId, String languageId) {
        // SQL を実行
        String sql = String.format("SELECT * FROM %s WHERE %s = '%s' AND %s = '%s'",
                STRING_TABLE,
                STRING_RESOURCE_ID_FIELD,
                resourceId != null ? escapeSql(resourceId) : null,
                STRING_LANGUAGE_ID_FIELD,
                languageId != null ? escapeSql(languageId) : null);
        // Filters on resource_id and language_id together, each quoted and escaped. A null
        // argument becomes the quoted text 'null'.
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DatabaseManager.getDatabase(true);
            cursor = DatabaseManager.query(db, sql);

            StringRecord[] records = null;
            if (cursor != null) {
                // 結果を返す
                List list = new ArrayList();

                // A row stored under another language is not returned. No fallback language is
                // tried here or in getString.
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        String id = null;
                        String lang = null;
                        String text = null;

                        id = cursor.getString(cursor.getColumnIndex(STRING_RESOURCE_ID_FIELD));
                        lang = cursor.getString(cursor.getColumnIndex(STRING_LANGUAGE_ID_FIELD));
                        text = cursor.getString(cursor.getColumnIndex(STRING_STRING_FIELD));

                        StringRecord record = new StringRecord();
                        record.resourceId = id;
                        record.languageId = lang;
                        record.text = text;

                        list.add(record);

                        cursor.moveToNext();
                    }
                }

                // No match gives an empty array, which getString treats like a failed query and
                // returns null.
                records = new StringRecord[list.size()];
                list.toArray(records);
            }

            return records;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * 文字列をデータベースに保存する。
     *
     * @param record 文字列
     * @return 実行の成否
     */
    public static boolean insertStringData(StringRecord record) {
        // SQL を実行
        String sql = String.format("INSERT INTO %s VALUES ('%s', '%s', '%s')",
                STRING_TABLE,
                escapeText(record.resourceId),
                escapeText(record.languageId),
                escapeSql(record.text));
        // record.text goes through escapeSql rather than escapeText, so a null text throws
        // NullPointerException while the SQL is built, before the try, and reaches the caller. The
        // two ids may be null and are then stored as the text null.
        SQLiteDatabase db = null;
        boolean ret = false;

        try {
            db = DatabaseManager.getDatabase(false);
            // This is a plain INSERT rather than REPLACE, so an existing row is never overwritten,
            // and a clash with a unique constraint makes the statement fail.
            ret = DatabaseManager.execute(db, sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return ret;
    }

    /**
     * リソース ID に基づいて文字列テーブルから指定された言語の取得を行う。
     *
     * @param resourceId リソース ID
     * @param languageId 言語 ID
     * @return 文字列、存在しない場合は null
     */
    public static String getString(String resourceId, String languageId) {
        // Delegates the query. Both ids may be null, and findStringsByResource turns them into the
        // text null.
        StringRecord[] records = findStringsByResource(resourceId, languageId);

        String text = null;

        // A null array, from a failed query, and an empty array, from no match, both leave text as
        // null.
        if (records != null && records.length > 0) {
            // If several rows match, the first in scan order is used.
            text = records[0].text;
        }

        return text;
    }

    /**
     * リソース ID に基づいて文字列テーブルから端末で設定された言語の取得を行う。
     *
     * @param resourceId リソース ID
     * @return 文字列、存在しない場合は null
     */
    public static String getDefaultString(String resourceId) {
        // Locale.getLanguage gives the language code without region, such as ja for a Japanese
        // device, so strings must be stored under those bare codes. A device language missing from
        // the table yields null.
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();

        // Uses the same lookup as getString, so the same null rules apply.
        return getString(resourceId, language);
    }

    //
    // イメージテーブルの処理
    //

    /**
     * イメージテーブルのレコードを保存する。
     *
     * @param record イメージ情報
     * @return 実行の成否
     */
    public static boolean replaceImageData(LocaleRecord record) {
        // SQL を実行
        String sql = String.format("REPLACE INTO %s VALUES ('%s', '%s', '%s', '%s', '%s')",
                IMAGE_TABLE,
                escapeText(record.resourceId),
                escapeText(record.resourceName),
                escapeText(record.isAnimation),
                escapeText(record.hash),
                escapeText(record.base64));
        // All five values go in as quoted text, in the order resource id, resource name,
        // is_animation, hash and base64. A null field is stored as the text null.
        SQLiteDatabase db = null;
        boolean ret = false;

        try {
            db = DatabaseManager.getDatabase(false);
            // REPLACE lets the same image be written again. A row clashing on the table's unique
            // key is removed before the new row is added.
            ret = DatabaseManager.execute(db, sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return ret;
    }

    /**
     * イメージテーブルから指定したリソース名でクエリを行う。
     *
     * @param resourceName リソース名
     * @return テーブルのデータ
     */
    public static LocaleRecord[] findImagesByName(String resourceName) {
        // SQL を実行
        String sql = String.format("SELECT * FROM %s WHERE %s = '%s'",
                IMAGE_TABLE,
                IMAGE_RESOURCE_NAME_FIELD,
                resourceName != null ? escapeSql(resourceName) : null);
        // The filter is on resource_name. A null resourceName becomes the text null.
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DatabaseManager.getDatabase(true);
            cursor = DatabaseManager.query(db, sql);

            // records stays null only if the cursor is null. An empty match gives an empty array.
            LocaleRecord[] records = null;
            if (cursor != null) {
                // 結果を返す
                List list = new ArrayList();

                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        LocaleRecord record = new LocaleRecord();
                        // Every image column, is_animation included, is read as a String, matching
                        // how replaceImageData wrote them.
                        record.resourceId = cursor.getString(cursor.getColumnIndex(IMAGE_RESOURCE_ID_FIELD));
                        record.resourceName = cursor.getString(cursor.getColumnIndex(IMAGE_RESOURCE_NAME_FIELD));
                        record.isAnimation = cursor.getString(cursor.getColumnIndex(IMAGE_IS_ANIMATION_FIELD));
                        record.hash = cursor.getString(cursor.getColumnIndex(IMAGE_HASH_FIELD));
                        record.base64 = cursor.getString(cursor.getColumnIndex(IMAGE_BASE64_FIELD));

                        list.add(record);

                        cursor.moveToNext();
                    }
                }

                // Rows keep cursor order, which getImageBytes relies on when it takes the first
                // one.
                records = new LocaleRecord[list.size()];
                list.toArray(records);
            }

            return records;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * リソース名に基づいてイメージテーブルからイメージバイト配列の取得を行う。
     *
     * @param resourceName リソース名
     * @return イメージバイト配列、存在しない場合は null
     */
    public static byte[] getImageBytes(String resourceName) {
        // Looks the image up by resource name, not by resource id.
        LocaleRecord[] images = findImagesByName(resourceName);

        byte[] bytes = null;

        // With several rows for one name, only the first row's base64 is decoded. No rows or a
        // failed query give null.
        if (images != null && images.length > 0) {
            // The stored text goes through Utility.decodeBase64UrlSafe, and its result is returned
            // as is.
            bytes = Utility.decodeBase64UrlSafe(images[0].base64);
        }

        return bytes;
    }

    /**
     * イメージテーブルのレコード数を返す。
     *
     * @return レコード数、失敗した場合は -1
     */
    public static int countImages() {
        // SQL を実行
        String sql = String.format("SELECT COUNT(*) FROM %s",
                IMAGE_TABLE);

        Cursor cursor = null;
        // Follows the same -1 rule as countVersions: -1 means failure, and 0 means an empty image
        // table.
        int ret = -1;

        try {
            SQLiteDatabase db = DatabaseManager.getDatabase(true);
            cursor = DatabaseManager.query(db, sql);

            // COUNT(*) gives exactly one row, so column 0 is the count.
            if (cursor != null && cursor.moveToFirst()) {
                ret = cursor.getInt(0);
            }

            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }

    //
    // 建物テーブルの処理。
    //

    /**
     * 建物テーブルのレコードを保存する。
     *
     * @param record 建物テーブルのデータ
     * @return 実行の成否
     */
    public static boolean insertBuildingData(CharacterRecord record) {
        // SQL を実行
        String sql = String.format("INSERT INTO %s VALUES (%d, '%s', '%s', '%s', '%d', '%s', '%s', '%s', '%s', '%s', %d, %d, %d, %d, '%s', %d, '%s', '%s', '%s', '%s')",
                BUILDING_TABLE,
                record.buildingId,
                escapeText(record.nameId),
                escapeText(record.thumbId),
                escapeText(record.sizeId),
                record.size,
                escapeText(record.attr),
                escapeText(record.category),
                escapeText(record.type),
                escapeText(record.epoch),
                escapeText(record.currency),
                record.level,
                record.levelMax,
                record.buildMax,
                record.happiness,
                escapeText(record.version),
                record.sort,
                escapeText(record.isSell),
                escapeText(record.isExchange),
                escapeText(record.animKey),
                escapeText(record.isNew));
        // Twenty positional values. Their order must match both the table's columns and the order
        // getBuildings reads them back. For example, size is the fifth value and comes back from
        // the size column. size is written as '%d', a quoted number, while the other numbers are
        // unquoted.
        SQLiteDatabase db = null;

        try {
            // The write handle is closed in finally even though the return sits inside the try.
            db = DatabaseManager.getDatabase(false);
            // execute's result is returned directly. Only a thrown exception reaches the false at
            // the end of the method.
            return DatabaseManager.execute(db, sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return false;
    }

    /**
     * 建物テーブルの全レコードを取得する。
     *
     * @return 該当するテーブルデータ
     */
    public static CharacterRecord[] getBuildings() {
        // SQL を実行
        String sql = String.format("SELECT * FROM %s",
                BUILDING_TABLE);
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DatabaseManager.getDatabase(true);
            cursor = DatabaseManager.query(db, sql);

            // ret stays null only when query returns no cursor. An empty table gives an empty
            // array.
            CharacterRecord[] ret = null;
            if (cursor != null) {
                // 結果を返す
                List list = new ArrayList();

                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        // There is no ORDER BY, so rows come back in whatever order SQLite scans
                        // them.
                        CharacterRecord record = new CharacterRecord();
                        // buildingId is read with getLong to match the unquoted %d it was written
                        // with.
                        record.buildingId = cursor.getLong(cursor.getColumnIndex(BUILDING_ID_FIELD));
                        record.nameId = cursor.getString(cursor.getColumnIndex(BUILDING_NAME_FIELD));
                        record.thumbId = cursor.getString(cursor.getColumnIndex(BUILDING_THUMB_ID_FIELD));
                        record.sizeId = cursor.getString(cursor.getColumnIndex(BUILDING_SIZE_FIELD));
                        // insertBuildingData wrote size quoted, but it is read with getLong.
                        // SQLite stores a quoted number as text or integer depending on the
                        // column's declared type, and getLong converts numeric text such as '120'
                        // to 120.
                        record.size = cursor.getLong(cursor.getColumnIndex(BUILDING_PRICE_FIELD));
                        record.attr = cursor.getString(cursor.getColumnIndex(BUILDING_ATTR_FIELD));
                        record.category = cursor.getString(cursor.getColumnIndex(BUILDING_CATEGORY_FIELD));
                        record.type = cursor.getString(cursor.getColumnIndex(BUILDING_TYPE_FIELD));
                        record.epoch = cursor.getString(cursor.getColumnIndex(BUILDING_EPOCH_FIELD));
                        record.currency = cursor.getString(cursor.getColumnIndex(BUILDING_ATTACK_ATTR_FIELD));
                        record.level = cursor.getLong(cursor.getColumnIndex(BUILDING_HP_FIELD));
                        record.levelMax = cursor.getLong(cursor.getColumnIndex(BUILDING_ATTACK_FIELD));
                        record.buildMax = cursor.getLong(cursor.getColumnIndex(BUILDING_DEFENSE_FIELD));
                        record.happiness = cursor.getLong(cursor.getColumnIndex(BUILDING_SPEED_FIELD));
                        record.version = cursor.getString(cursor.getColumnIndex(BUILDING_PRODUCTION_TYPE_FIELD));
                        record.sort = cursor.getLong(cursor.getColumnIndex(BUILDING_PRODUCTION_COST_FIELD));
                        // isSell, isExchange, animKey and isNew come back as Strings exactly as
                        // written, so a field that was null on insert returns as the text null.
                        record.isSell = cursor.getString(cursor.getColumnIndex(BUILDING_INVISIBLE_FIELD));
                        record.isExchange = cursor.getString(cursor.getColumnIndex(BUILDING_SPECIAL_FIELD));
                        record.animKey = cursor.getString(cursor.getColumnIndex(BUILDING_ANIMATION_FIELD));
                        record.isNew = cursor.getString(cursor.getColumnIndex(BUILDING_NEW_FLAG_FIELD));

                        list.add(record);

                        cursor.moveToNext();
                    }
                }

                // With no rows this is an empty array. Callers get null only when the cursor was
                // null or reading threw.
                ret = new CharacterRecord[list.size()];
                list.toArray(ret);
            }

            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    //
    // 建物パラメータテーブルの処理
    //

    /**
     * 建物パラメータテーブルのレコードを保存する。
     *
     * @param record 建物パラメータテーブルのデータ
     * @return 実行の成否
     */
    public static boolean insertBuildingParamData(ScoreRecord record) {
        // SQL を実行
        String sql = String.format("INSERT INTO %s VALUES (%d, %d, %d, %d, %d, %d, %d, %d, %d, %d, %d, %d)",
                BUILDING_PARAM_TABLE,
                record.buildingId,
                record.buildingLevel,
                record.buildTime,
                record.buildExp,
                record.buildMoney,
                record.buildCoin,
                record.proceedTime,
                record.proceedMoney,
                record.proceedExp,
                record.sellMoney,
                record.sellGashaPoint,
                record.lockLevel);
        // All twelve values are unquoted numbers, building_id first and lock_level last. No text
        // is involved, so nothing needs escaping.
        SQLiteDatabase db = null;

        try {
            db = DatabaseManager.getDatabase(false);
            return DatabaseManager.execute(db, sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return false;
    }

    /**
     * 建物パラメータテーブルの各レコードをすべて取得する。
     *
     * @return 全建物パラメータレコード
     */
    public static ScoreRecord[] getBuildingParams() {
        // SQL を実行
        String sql = String.format("SELECT * FROM %s",
                BUILDING_PARAM_TABLE);
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DatabaseManager.getDatabase(true);
            cursor = DatabaseManager.query(db, sql);

            // Same array rules as the other readers: empty for no rows, null for a null cursor or
            // an exception.
            ScoreRecord[] ret = null;
            if (cursor != null) {
                // 結果を返す
                List list = new ArrayList();

                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        ScoreRecord record = new ScoreRecord();
                        // Each parameter column is read with getLong, matching the unquoted %d
                        // values insertBuildingParamData writes.
                        record.buildingId = cursor.getLong(cursor.getColumnIndex(BUILDING_PARAM_ID_FIELD));
                        record.buildingLevel = cursor.getLong(cursor.getColumnIndex(BUILDING_PARAM_LEVEL_FIELD));
                        record.buildTime = cursor.getLong(cursor.getColumnIndex(BUILDING_PARAM_TIME_FIELD));
                        record.buildExp = cursor.getLong(cursor.getColumnIndex(BUILDING_PARAM_EXP_FIELD));
                        record.buildMoney = cursor.getLong(cursor.getColumnIndex(BUILDING_PARAM_MONEY_FIELD));
                        record.buildCoin = cursor.getLong(cursor.getColumnIndex(BUILDING_PARAM_COIN_FIELD));
                        // proceedTime, proceedMoney and proceedExp come from proceed_time,
                        // proceed_money and proceed_exp through the INTERVAL and PRODUCTION
                        // constants.
                        record.proceedTime = cursor.getLong(cursor.getColumnIndex(BUILDING_PARAM_INTERVAL_FIELD));
                        record.proceedMoney = cursor.getLong(cursor.getColumnIndex(BUILDING_PARAM_PRODUCTION_MONEY_FIELD));
                        record.proceedExp = cursor.getLong(cursor.getColumnIndex(BUILDING_PARAM_PRODUCTION_EXP_FIELD));
                        record.sellMoney = cursor.getLong(cursor.getColumnIndex(BUILDING_PARAM_SELL_MONEY_FIELD));
                        record.sellGashaPoint = cursor.getLong(cursor.getColumnIndex(BUILDING_PARAM_SELL_GASHA_FIELD));
                        record.lockLevel = cursor.getLong(cursor.getColumnIndex(BUILDING_PARAM_WARRANT_FIELD));

                        list.add(record);

                        cursor.moveToNext();
                    }
                }

                ret = new ScoreRecord[list.size()];
                list.toArray(ret);
            }

            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    //
    // 建物画像テーブルの処理
    //

    /**
     * 建物画像テーブルのレコードを保存する。
     *
     * @param record 建物画像テーブルのデータ
     * @return 実行の成否
     */
    public static boolean insertBuildingImageData(TextPairRecord record) {
        // SQL を実行
        String sql = String.format("INSERT INTO %s VALUES (%d, '%s', '%s', '%s')",
                BUILDING_IMAGE_TABLE,
                record.buildingId,
                escapeText(record.imageComplete),
                escapeText(record.imageAnimation),
                escapeText(record.animationAttr));
        // After the numeric id come three quoted texts: imageComplete, imageAnimation and
        // animationAttr, which getBuildingImages reads back from image_complete,
        // image_animation and animation_attr.
        SQLiteDatabase db = null;

        try {
            db = DatabaseManager.getDatabase(false);
            // execute's result is returned as is. A thrown exception is printed and ends at return
            // false.
            return DatabaseManager.execute(db, sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return false;
    }

    /**
     * 建物画像テーブルのレコードをすべて取得する。
     *
     * @return 全建物画像レコード
     */
    public static TextPairRecord[] getBuildingImages() {
        // SQL を実行
        String sql = String.format("SELECT * FROM %s",
                BUILDING_IMAGE_TABLE);
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DatabaseManager.getDatabase(true);
            cursor = DatabaseManager.query(db, sql);

            TextPairRecord[] ret = null;
            if (cursor != null) {
                // 結果を返す
                List list = new ArrayList();

                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        TextPairRecord record = new TextPairRecord();
                        // buildingId is numeric, and the three image columns come back as text,
                        // null fields included as the text null.
                        record.buildingId = cursor.getLong(cursor.getColumnIndex(BUILDING_IMAGE_ID_FIELD));
                        record.imageComplete = cursor.getString(cursor.getColumnIndex(BUILDING_IMAGE_FULL_FIELD));
                        record.imageAnimation = cursor.getString(cursor.getColumnIndex(BUILDING_IMAGE_ANIMATION_FIELD));
                        // animation_attr is read into animationAttr, the last of the four values
                        // written by insertBuildingImageData.
                        record.animationAttr = cursor.getString(cursor.getColumnIndex(BUILDING_ANIMATION_ATTR_FIELD));

                        list.add(record);

                        cursor.moveToNext();
                    }
                }

                ret = new TextPairRecord[list.size()];
                list.toArray(ret);
            }

            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }
    //
    // 作物テーブルの処理
    //

    /**
     * 作物テーブルのレコードを保存する。
     *
     * @param record 作物テーブルのデータ
     * @return 実行の成否
     */
    public static boolean insertCropData(QuestRecord record) {
        // SQL を実行
        String sql = String.format("INSERT INTO %s VALUES (%d, '%s', '%s', '%s', '%s', '%s', %d, %d, %d, %d, %d, %d, %d, %d, %d, '%s', '%s')",
                CROP_TABLE,
                record.cropId,
                escapeText(record.nameId),
                escapeText(record.thumbId),
                escapeText(record.category),
                escapeText(record.epoch),
                escapeText(record.currency),
                record.money,
                record.coin,
                record.itemId,
                record.itemCount,
                record.level,
                record.proceedMoney,
                record.proceedExp,
                record.proceedTime,
                record.sort,
                escapeText(record.version),
                escapeText(record.isNew));
        // Seventeen positional values. getQuests reads each back from its column by name. A
        // change on one side needs the same change on the other.
        SQLiteDatabase db = null;

        try {
            db = DatabaseManager.getDatabase(false);
            // A plain INSERT, so a crop row with an existing unique key fails rather than
            // replacing the old one.
            return DatabaseManager.execute(db, sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return false;
    }

    /**
     * 作物テーブルの全レコードを取得します。
     *
     * @return 該当するテーブルデータ
     */
    public static QuestRecord[] getQuests() {
        // SQL を実行
        String sql = String.format("SELECT * FROM %s",
                CROP_TABLE);
        // Reads every row of CropTableData into QuestRecord objects, with no filter and no ORDER
        // BY.
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DatabaseManager.getDatabase(true);
            cursor = DatabaseManager.query(db, sql);

            QuestRecord[] ret = null;
            if (cursor != null) {
                // 結果を返す
                List list = new ArrayList();

                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        QuestRecord record = new QuestRecord();
                        // cropId, and every other numeric crop column, is read with getLong to
                        // match the unquoted %d written on insert.
                        record.cropId = cursor.getLong(cursor.getColumnIndex(CROP_ID_FIELD));
                        record.nameId = cursor.getString(cursor.getColumnIndex(CROP_NAME_FIELD));
                        record.thumbId = cursor.getString(cursor.getColumnIndex(CROP_THUMB_FIELD));
                        record.category = cursor.getString(cursor.getColumnIndex(CROP_CATEGORY_FIELD));
                        record.epoch = cursor.getString(cursor.getColumnIndex(CROP_EPOCH_FIELD));
                        record.currency = cursor.getString(cursor.getColumnIndex(CROP_TYPE_FIELD));
                        record.money = cursor.getLong(cursor.getColumnIndex(CROP_SEED_FIELD));
                        record.coin = cursor.getLong(cursor.getColumnIndex(CROP_TIME_FIELD));
                        record.itemId = cursor.getLong(cursor.getColumnIndex(CROP_FRUIT_ID_FIELD));
                        record.itemCount = cursor.getLong(cursor.getColumnIndex(CROP_FRUIT_COUNT_FIELD));
                        record.level = cursor.getLong(cursor.getColumnIndex(CROP_LEVEL_FIELD));
                        // CROP_EXP_FIELD is proceed_money, so proceedMoney gets that column. The
                        // next two reads likewise fill proceedExp from proceed_exp and proceedTime
                        // from proceed_time.
                        record.proceedMoney = cursor.getLong(cursor.getColumnIndex(CROP_EXP_FIELD));
                        record.proceedExp = cursor.getLong(cursor.getColumnIndex(CROP_MONEY_FIELD));
                        record.proceedTime = cursor.getLong(cursor.getColumnIndex(CROP_GASHA_FIELD));
                        record.sort = cursor.getLong(cursor.getColumnIndex(CROP_POINT_FIELD));
                        // version and isNew are read as text, as insertCropData wrote them.
                        record.version = cursor.getString(cursor.getColumnIndex(CROP_VERSION_FIELD));
                        record.isNew = cursor.getString(cursor.getColumnIndex(CROP_NEW_FLAG_FIELD));

                        list.add(record);

                        cursor.moveToNext();
                    }
                }

                ret = new QuestRecord[list.size()];
                list.toArray(ret);
            }

            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    //
    // 作物画像テーブルの処理
    //

    /**
     * 作物画像テーブルのレコードを保存する。
     *
     * @param record 作物画像テーブルのデータ
     * @return 実行の成否
     */
    public static boolean insertCropImageData(TripleTextRecord record) {
        // SQL を実行
        String sql = String.format("INSERT INTO %s VALUES (%d, '%s', '%s', '%s')",
                CROP_IMAGE_TABLE,
                record.cropId,
                escapeText(record.growResourceId1),
                escapeText(record.growResourceId2),
                escapeText(record.imageComplete));
        // The numeric id is followed by the three names as quoted text, in that order.
        SQLiteDatabase db = null;

        // getCropImages reads these values back by column name, so each lands in the right field
        // only when the table's columns after crop_id are grow_resource_id_1, grow_resource_id_2
        // and image_complete, in that order.
        try {
            db = DatabaseManager.getDatabase(false);
            return DatabaseManager.execute(db, sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return false;
    }

    /**
     * 作物画像テーブルの全レコードを取得する。
     *
     * @return 該当するテーブルデータ
     */
    public static TripleTextRecord[] getCropImages() {
        // SQL を実行
        String sql = String.format("SELECT * FROM %s",
                CROP_IMAGE_TABLE);
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DatabaseManager.getDatabase(true);
            cursor = DatabaseManager.query(db, sql);

            TripleTextRecord[] ret = null;
            if (cursor != null) {
                // 結果を返す
                List list = new ArrayList();

                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        TripleTextRecord record = new TripleTextRecord();
                        // cropId is numeric, and the two grow ids and imageComplete are read as
                        // text by their column names.
                        record.cropId = cursor.getLong(cursor.getColumnIndex(CROP_IMAGE_ID_FIELD));
                        record.growResourceId1 = cursor.getString(cursor.getColumnIndex(CROP_IMAGE_GROW_1_FIELD));
                        record.growResourceId2 = cursor.getString(cursor.getColumnIndex(CROP_IMAGE_GROW_2_FIELD));
                        record.imageComplete = cursor.getString(cursor.getColumnIndex(CROP_IMAGE_FULL_FIELD));

                        list.add(record);

                        cursor.moveToNext();
                    }
                }

                // No rows gives an empty array, and a null cursor or an exception gives null.
                ret = new TripleTextRecord[list.size()];
                list.toArray(ret);
            }

            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    //
    // エリアテーブルの処理
    //

    /**
     * エリアテーブルのレコードを保存する。
     *
     * @param record エリアテーブルのデータ
     * @return 実行の成否
     */
    public static boolean insertAreaData(CropRecord record) {
        // SQL を実行
        String sql = String.format("INSERT INTO %s VALUES (%d, %d, %d, %d, %d, %d)",
                AREA_TABLE,
                record.mapNo,
                record.areaNum,
                record.level,
                record.money,
                record.friend,
                record.coin);
        // Six unquoted numbers in column order: map_no, area_num, level, money, friend and coin.
        SQLiteDatabase db = null;

        try {
            db = DatabaseManager.getDatabase(false);
            return DatabaseManager.execute(db, sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return false;
    }

    /**
     * エリアテーブルのレコードをすべて取得する。
     *
     * @return エリアのレコード
     */
    public static CropRecord[] getAreas() {
        // SQL を実行
        String sql = String.format("SELECT * FROM %s",
                AREA_TABLE);
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DatabaseManager.getDatabase(true);
            cursor = DatabaseManager.query(db, sql);

            CropRecord[] ret = null;
            if (cursor != null) {
                // 結果を返す
                List list = new ArrayList();

                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        // Area rows are carried in CropRecord objects, with every column read by
                        // name with getLong.
                        CropRecord record = new CropRecord();
                        record.mapNo = cursor.getLong(cursor.getColumnIndex(AREA_MAP_NO_FIELD));
                        record.areaNum = cursor.getLong(cursor.getColumnIndex(AREA_NUM_FIELD));
                        record.level = cursor.getLong(cursor.getColumnIndex(AREA_LEVEL_FIELD));
                        record.money = cursor.getLong(cursor.getColumnIndex(AREA_MONEY_FIELD));
                        record.friend = cursor.getLong(cursor.getColumnIndex(AREA_FRIEND_FIELD));
                        record.coin = cursor.getLong(cursor.getColumnIndex(AREA_COIN_FIELD));

                        list.add(record);

                        cursor.moveToNext();
                    }
                }

                // Rows keep scan order. Callers that need a particular map_no and area_num must
                // search the array.
                ret = new CropRecord[list.size()];
                list.toArray(ret);
            }

            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    //
    // レベル関連ステータステーブルの処理
    //

    /**
     * レベル関連ステータステーブルのレコードを保存する。
     *
     * @param record レベル関連ステータステーブルのデータ
     * @return 実行の成否
     */
    public static boolean insertLevelData(PosRecord record) {
        // SQL を実行
        String sql = String.format("INSERT INTO %s VALUES (%d, %d, %d, %d, %d)",
                LEVEL_TABLE,
                record.level,
                record.exp,
                record.farm,
                record.happiness,
                record.friend);
        // Five whole numbers in column order: level, exp, farm, happiness and friend.
        SQLiteDatabase db = null;

        try {
            db = DatabaseManager.getDatabase(false);
            return DatabaseManager.execute(db, sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return false;
    }

    /**
     * レベル関連ステータステーブルのレコードをすべて取得する。
     *
     * @return レベル関連ステータスのレコード
     */
    public static PosRecord[] getLevels() {
        // SQL を実行
        String sql = String.format("SELECT * FROM %s",
                LEVEL_TABLE);
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DatabaseManager.getDatabase(true);
            cursor = DatabaseManager.query(db, sql);

            PosRecord[] ret = null;
            if (cursor != null) {
                // 結果を返す
                List list = new ArrayList();

                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        // Each level row is carried in a PosRecord, with every column read as a
                        // long.
                        PosRecord record = new PosRecord();
                        record.level = cursor.getLong(cursor.getColumnIndex(LEVEL_LEVEL_FIELD));
                        record.exp = cursor.getLong(cursor.getColumnIndex(LEVEL_EXP_FIELD));
                        record.farm = cursor.getLong(cursor.getColumnIndex(LEVEL_AREA_FIELD));
                        record.happiness = cursor.getLong(cursor.getColumnIndex(LEVEL_HAPPINESS_FIELD));
                        record.friend = cursor.getLong(cursor.getColumnIndex(LEVEL_FRIEND_FIELD));

                        list.add(record);

                        cursor.moveToNext();
                    }
                }

                // Rows are not sorted, so the row for level 5 has to be found by record.level, not
                // by array index 4.
                ret = new PosRecord[list.size()];
                list.toArray(ret);
            }

            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    //
    // アシストテーブルの処理
    //

    /**
     * アシストテーブルのレコードを保存する。
     *
     * @param record アシストテーブルのデータ
     * @return 実行の成否
     */
    public static boolean insertAssistData(ObjectRecord record) {
        // SQL を実行
        String sql = String.format("INSERT INTO %s VALUES (%d, %d, %d, %d, %d, %d, %d, %d, %d)",
                ASSIST_TABLE,
                record.level,
                record.expHouse,
                record.expShop,
                record.expCommon,
                record.expSymbol,
                record.moneyHouse,
                record.moneyShop,
                record.moneyCommon,
                record.moneySymbol);
        // Nine whole numbers: the level, then four exp values and four money values, each in
        // house, shop, common, symbol order.
        SQLiteDatabase db = null;

        try {
            db = DatabaseManager.getDatabase(false);
            return DatabaseManager.execute(db, sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return false;
    }

    /**
     * アシストテーブルのレコードをすべて取得する。
     *
     * @return アシストのレコード
     */
    public static ObjectRecord[] getAssists() {
        // SQL を実行
        String sql = String.format("SELECT * FROM %s",
                ASSIST_TABLE);
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DatabaseManager.getDatabase(true);
            cursor = DatabaseManager.query(db, sql);

            ObjectRecord[] ret = null;
            if (cursor != null) {
                // 結果を返す
                List list = new ArrayList();

                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        // The exp_* and money_* columns are read by name, so their order in the
                        // table does not affect reading.
                        ObjectRecord record = new ObjectRecord();
                        record.level = cursor.getLong(cursor.getColumnIndex(ASSIST_LEVEL_FIELD));
                        record.expHouse = cursor.getLong(cursor.getColumnIndex(ASSIST_EXP_HOUSE_FIELD));
                        record.expShop = cursor.getLong(cursor.getColumnIndex(ASSIST_EXP_SHOP_FIELD));
                        record.expCommon = cursor.getLong(cursor.getColumnIndex(ASSIST_EXP_NORMAL_FIELD));
                        record.expSymbol = cursor.getLong(cursor.getColumnIndex(ASSIST_EXP_SIGN_FIELD));
                        record.moneyHouse = cursor.getLong(cursor.getColumnIndex(ASSIST_MONEY_HOUSE_FIELD));
                        record.moneyShop = cursor.getLong(cursor.getColumnIndex(ASSIST_MONEY_SHOP_FIELD));
                        record.moneyCommon = cursor.getLong(cursor.getColumnIndex(ASSIST_MONEY_NORMAL_FIELD));
                        record.moneySymbol = cursor.getLong(cursor.getColumnIndex(ASSIST_MONEY_SIGN_FIELD));

                        list.add(record);

                        cursor.moveToNext();

                    }
                }

                // Empty table gives an empty array, and a null cursor or an exception gives null.
                ret = new ObjectRecord[list.size()];
                list.toArray(ret);
            }

            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    //
    // アワードテーブルの処理
    //

    /**
     * アワードテーブルのレコードを保存する。
     *
     * @param record アワードテーブルのデータ
     * @return 実行の成否
     */
    public static boolean insertAwardData(BuildingRecord record) {
        // SQL を実行
        String sql = String.format("INSERT INTO %s VALUES (%d, '%s', '%s', '%s', '%s', '%s', '%s', %d, %d, %d, %d, %d, '%s', '%s')",
                AWARD_TABLE,
                record.awardId,
                escapeText(record.awardRank),
                escapeText(record.nameId),
                escapeText(record.text1Id),
                escapeText(record.text2Id),
                escapeText(record.thumb1Id),
                escapeText(record.thumb2Id),
                record.clearCount,
                record.bonusMoney,
                record.bonusCoin,
                record.bonusExp,
                record.bonusBuilding,
                escapeText(record.version),
                escapeText(record.isNew));
        // Fourteen positional values. getAwards reads each back from its column by name.
        // Both sides must change together.
        SQLiteDatabase db = null;

        try {
            db = DatabaseManager.getDatabase(false);
            // A plain INSERT, so an award whose unique key is already stored fails instead of
            // replacing it.
            return DatabaseManager.execute(db, sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return false;
    }

    /**
     * アワードテーブルのレコードをすべて取得する。
     *
     * @return アワードのレコード
     */
    public static BuildingRecord[] getAwards() {
        // SQL を実行
        String sql = String.format("SELECT * FROM %s",
                AWARD_TABLE);
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DatabaseManager.getDatabase(true);
            cursor = DatabaseManager.query(db, sql);

            BuildingRecord[] ret = null;
            if (cursor != null) {
                // 結果を返す
                List list = new ArrayList();

                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        BuildingRecord record = new BuildingRecord();
                        // awardId is numeric while awardRank is text, matching the unquoted and
                        // quoted slots in insertAwardData.
                        record.awardId = cursor.getLong(cursor.getColumnIndex(AWARD_ID_FIELD));
                        record.awardRank = cursor.getString(cursor.getColumnIndex(AWARD_RANK_FIELD));
                        record.nameId = cursor.getString(cursor.getColumnIndex(AWARD_NAME_FIELD));
                        record.text1Id = cursor.getString(cursor.getColumnIndex(AWARD_GIVE_TEXT_FIELD));
                        record.text2Id = cursor.getString(cursor.getColumnIndex(AWARD_AWARD_TEXT_FIELD));
                        record.thumb1Id = cursor.getString(cursor.getColumnIndex(AWARD_GIVE_THUMB_FIELD));
                        record.thumb2Id = cursor.getString(cursor.getColumnIndex(AWARD_AWARD_THUMB_FIELD));
                        // clear_count and the four bonus columns are read with getLong, through
                        // the COUNT, POINT, GASHA_POINT, CAPACITY and GIVE_BUILDING constants.
                        record.clearCount = cursor.getLong(cursor.getColumnIndex(AWARD_COUNT_FIELD));
                        record.bonusMoney = cursor.getLong(cursor.getColumnIndex(AWARD_POINT_FIELD));
                        record.bonusCoin = cursor.getLong(cursor.getColumnIndex(AWARD_GASHA_POINT_FIELD));
                        record.bonusExp = cursor.getLong(cursor.getColumnIndex(AWARD_CAPACITY_FIELD));
                        record.bonusBuilding = cursor.getLong(cursor.getColumnIndex(AWARD_GIVE_BUILDING_FIELD));
                        record.version = cursor.getString(cursor.getColumnIndex(AWARD_VERSION_FIELD));
                        record.isNew = cursor.getString(cursor.getColumnIndex(AWARD_NEW_FLAG_FIELD));

                        list.add(record);

                        cursor.moveToNext();
                    }
                }

                ret = new BuildingRecord[list.size()];
                list.toArray(ret);
            }

            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    //
    // マップテーブルの処理
    //

    /**
     * マップテーブルのレコードを保存する。
     *
     * @param record マップテーブルのデータ
     * @return 実行の成否
     */
    public static boolean insertMapData(GachaRecord record) {
        // SQL を実行
        String sql = String.format("INSERT INTO %s VALUES (%d, '%s', %d, %d, %d, %d, %d, '%s')",
                MAP_TABLE,
                record.mapNo,
                escapeText(record.name),
                record.mapNum,
                record.moneyLevel,
                record.money,
                record.coinLevel,
                record.coin,
                escapeText(record.iconName));
        // record.name is written second, into map_type, and record.iconName last, into version.
        // The six values between them are unquoted numbers.
        SQLiteDatabase db = null;

        try {
            db = DatabaseManager.getDatabase(false);
            return DatabaseManager.execute(db, sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return false;
    }

    /**
     * マップテーブルのレコードをすべて取得する。
     *
     * @return マップのレコード
     */
    public static GachaRecord[] getMaps() {
        // SQL を実行
        String sql = String.format("SELECT * FROM %s",
                MAP_TABLE);
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DatabaseManager.getDatabase(true);
            cursor = DatabaseManager.query(db, sql);

            // ret stays null only when query returns no cursor.
            GachaRecord[] ret = null;
            if (cursor != null) {
                // 結果を返す
                List list = new ArrayList();

                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        // name holds map_type and iconName holds version.
                        GachaRecord record = new GachaRecord();
                        record.mapNo = cursor.getLong(cursor.getColumnIndex(MAP_ID_FIELD));
                        record.name = cursor.getString(cursor.getColumnIndex(MAP_NAME_FIELD));
                        record.mapNum = cursor.getLong(cursor.getColumnIndex(MAP_COST_FIELD));
                        record.moneyLevel = cursor.getLong(cursor.getColumnIndex(MAP_DRAW_COUNT_FIELD));
                        record.money = cursor.getLong(cursor.getColumnIndex(MAP_BONUS_FIELD));
                        record.coinLevel = cursor.getLong(cursor.getColumnIndex(MAP_GASHA_FIELD));
                        record.coin = cursor.getLong(cursor.getColumnIndex(MAP_TICKET_FIELD));
                        record.iconName = cursor.getString(cursor.getColumnIndex(MAP_MEDAL_FIELD));

                        list.add(record);

                        cursor.moveToNext();
                    }
                }

                // Rows come out in scan order, not sorted by map_no.
                ret = new GachaRecord[list.size()];
                list.toArray(ret);
            }

            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    //
    // アイテムテーブルの処理
    //

    /**
     * アイテムテーブルのレコードを保存する。
     *
     * @param record アイテムテーブルのデータ
     * @return 実行の成否
     */
    public static boolean insertItemData(TicketRecord record) {
        // SQL を実行
        String sql = String.format("INSERT INTO %s VALUES (%d, '%s', '%s', '%s', '%s', %d, '%s')",
                ITEM_TABLE,
                record.itemId,
                escapeText(record.nameId),
                escapeText(record.thumbId),
                escapeText(record.category),
                escapeText(record.usetype),
                record.sort,
                escapeText(record.version));
        // category and usetype are quoted text, and sort is the only number after item_id. version
        // closes the row as text.
        SQLiteDatabase db = null;

        try {
            db = DatabaseManager.getDatabase(false);
            return DatabaseManager.execute(db, sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return false;
    }

    /**
     * アイテムテーブルのレコードをすべて取得する。
     *
     * @return アイテムのレコード
     */
    public static TicketRecord[] getItems() {
        // SQL を実行
        String sql = String.format("SELECT * FROM %s",
                ITEM_TABLE);
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DatabaseManager.getDatabase(true);
            cursor = DatabaseManager.query(db, sql);

            TicketRecord[] ret = null;
            if (cursor != null) {
                // 結果を返す
                List list = new ArrayList();

                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        // itemId and sort are read as numbers, and the other item columns as text.
                        TicketRecord record = new TicketRecord();
                        record.itemId = cursor.getLong(cursor.getColumnIndex(ITEM_TICKET_ID_FIELD));
                        record.nameId = cursor.getString(cursor.getColumnIndex(ITEM_NAME_FIELD));
                        record.thumbId = cursor.getString(cursor.getColumnIndex(ITEM_DESCRIPTION_FIELD));
                        record.category = cursor.getString(cursor.getColumnIndex(ITEM_CATEGORY_FIELD));
                        record.usetype = cursor.getString(cursor.getColumnIndex(ITEM_USETYPE_FIELD));
                        record.sort = cursor.getLong(cursor.getColumnIndex(ITEM_PRICE_FIELD));
                        record.version = cursor.getString(cursor.getColumnIndex(ITEM_MEDAL_FIELD));

                        list.add(record);

                        cursor.moveToNext();
                    }
                }

                // Empty table gives an empty array, and a null cursor or an exception gives null.
                ret = new TicketRecord[list.size()];
                list.toArray(ret);
            }

            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    //
    // アイテム画像テーブルの処理
    //

    /**
     * アイテム画像テーブルのレコードを保存する。
     *
     * @param record アイテム画像テーブルのデータ
     * @return 実行の成否
     */
    public static boolean insertItemImageData(MedalRecord record) {
        // SQL を実行
        String sql = String.format("INSERT INTO %s VALUES (%d, '%s')",
                ITEM_IMAGE_TABLE,
                record.itemId,
                escapeText(record.imagePath));
        // Two values only: the numeric item_id and the quoted image_path. A null path is stored as
        // the text null.
        SQLiteDatabase db = null;

        try {
            db = DatabaseManager.getDatabase(false);
            return DatabaseManager.execute(db, sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return false;
    }

    /**
     * アイテム画像テーブルのレコードをすべて取得する。
     *
     * @return アイテム画像のレコード
     */
    public static MedalRecord[] getItemImages() {
        // SQL を実行
        String sql = String.format("SELECT * FROM %s",
                ITEM_IMAGE_TABLE);
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DatabaseManager.getDatabase(true);
            cursor = DatabaseManager.query(db, sql);

            MedalRecord[] ret = null;
            if (cursor != null) {
                // 結果を返す
                List list = new ArrayList();

                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        MedalRecord record = new MedalRecord();
                        // Both columns are looked up by name, item_id as a long and image_path as
                        // a String.
                        record.itemId = cursor.getLong(cursor
                                .getColumnIndex(ITEM_IMAGE_TICKET_ID_FIELD));
                        record.imagePath = cursor.getString(cursor
                                .getColumnIndex(ITEM_IMAGE_PATH_FIELD));

                        list.add(record);

                        cursor.moveToNext();
                    }
                }

                ret = new MedalRecord[list.size()];
                list.toArray(ret);
            }

            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    //
    // ミッションテーブルの処理
    //

    /**
     * ミッションテーブルのレコードを保存する。
     *
     * @param record ミッションテーブルのデータ
     * @return 実行の成否
     */
    public static boolean insertQuestData(BuildingRecord2 record) {
        // SQL を実行
        String sql = String.format("INSERT INTO %s VALUES (%d, '%s', '%s', '%s', %d, %d, %d, %d, %d, %d, %d, %d, %d, %d, '%s')",
                QUEST_TABLE,
                record.questId,
                escapeText(record.questType),
                escapeText(record.nameId),
                escapeText(record.thumbId),
                record.trgLevel,
                record.trgQuestId,
                record.clearCount,
                record.clearCoin,
                record.bonusMoney,
                record.bonusCoin,
                record.bonusExp,
                record.bonusBuildingId,
                record.bonusItemId,
                record.bonusItemCount,
                escapeText(record.version));
        // Fifteen values: quest_id, three quoted texts (quest_type, name_id and thumb_id), ten
        // unquoted numbers from trg_level to bonus_item_count, then version as quoted text.
        SQLiteDatabase db = null;

        try {
            db = DatabaseManager.getDatabase(false);
            return DatabaseManager.execute(db, sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return false;
    }

    /**
     * ミッションテーブルのレコードをすべて取得する。
     *
     * @return ミッションのレコード
     */
    public static BuildingRecord2[] getQuests2() {
        // SQL を実行
        String sql = String.format("SELECT * FROM %s",
                QUEST_TABLE);
        // Reads QuestTableData, not the CropTableData that getQuests reads.
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DatabaseManager.getDatabase(true);
            cursor = DatabaseManager.query(db, sql);

            BuildingRecord2[] ret = null;
            if (cursor != null) {
                // 結果を返す
                List list = new ArrayList();

                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        BuildingRecord2 record = new BuildingRecord2();
                        record.questId = cursor.getLong(cursor.getColumnIndex(QUEST_ID_FIELD));
                        record.questType = cursor.getString(cursor.getColumnIndex(QUEST_QUEST_TYPE_FIELD));
                        record.nameId = cursor.getString(cursor.getColumnIndex(QUEST_NAME_FIELD));
                        record.thumbId = cursor.getString(cursor.getColumnIndex(QUEST_THUMB_FIELD));
                        record.trgLevel = cursor.getLong(cursor.getColumnIndex(QUEST_LEVEL_FIELD));
                        record.trgQuestId = cursor.getLong(cursor.getColumnIndex(QUEST_TARGET_FIELD));
                        record.clearCount = cursor.getLong(cursor.getColumnIndex(QUEST_CLEAR_COUNT_FIELD));
                        // clearCoin is filled from clear_coin through QUEST_MONEY_FIELD, and the
                        // bonus fields follow from their matching columns.
                        record.clearCoin = cursor.getLong(cursor.getColumnIndex(QUEST_MONEY_FIELD));
                        record.bonusMoney = cursor.getLong(cursor.getColumnIndex(QUEST_BONUS_MONEY_FIELD));
                        record.bonusCoin = cursor.getLong(cursor.getColumnIndex(QUEST_BONUS_GASHA_FIELD));
                        record.bonusExp = cursor.getLong(cursor.getColumnIndex(QUEST_BONUS_POINT_FIELD));
                        record.bonusBuildingId = cursor.getLong(cursor.getColumnIndex(QUEST_BONUS_BUILDING_FIELD));
                        record.bonusItemId = cursor.getLong(cursor.getColumnIndex(QUEST_BONUS_ITEM_FIELD));
                        record.bonusItemCount = cursor.getLong(cursor.getColumnIndex(QUEST_BONUS_COUNT_FIELD));
                        record.version = cursor.getString(cursor.getColumnIndex(QUEST_VERSION_FIELD));

                        list.add(record);

                        cursor.moveToNext();
                    }
                }

                // Empty table gives an empty array, and a null cursor or an exception gives null.
                ret = new BuildingRecord2[list.size()];
                list.toArray(ret);
            }

            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    //
    // 背景画像テーブルの処理
    //

    /**
     * 背景画像のデータを保存します。
     *
     * @param record 背景データ
     * @return 実行の成否
     */
    public static boolean insertBackgroundData(ShopRecord record) {
        // SQl 実行
        String sql = String.format("INSERT INTO %s VALUES (%d, '%s', '%s', '%s', '%s', '%s', %d, %d, %d, '%s')",
                BACKGROUND_TABLE,
                record.backgroundId,
                escapeText(record.name),
                escapeText(record.description),
                escapeText(record.iconPath),
                escapeText(record.category),
                escapeText(record.detail),
                record.money,
                record.coin,
                record.sort,
                escapeText(record.saleFlg));

        // Ten values: background_id, five quoted texts in the order name, description, iconPath,
        // category and detail, then money, coin and sort as numbers, and saleFlg as text.
        // getBackgrounds maps each back by column name.
        SQLiteDatabase db = null;

        try {
            db = DatabaseManager.getDatabase(false);
            return DatabaseManager.execute(db, sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return false;
    }

    /**
     * 背景画像のデータをすべて取得します。
     *
     * @return 背景画像のデータ
     */
    public static ShopRecord[] getBackgrounds() {
        // SQL 実行
        String sql = String.format("SELECT * FROM %s",
                BACKGROUND_TABLE);
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DatabaseManager.getDatabase(true);
            cursor = DatabaseManager.query(db, sql);

            // ret stays null only when query returns no cursor. An empty table gives an empty
            // array.
            ShopRecord[] ret = null;
            if (cursor != null) {
                List list = new ArrayList();

                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        // description holds thumb_id, iconPath holds left_image_id, category holds
                        // right_image_id and detail holds parts_image_id.
                        ShopRecord record = new ShopRecord();
                        record.backgroundId = cursor.getLong(cursor.getColumnIndex(BACKGROUND_ID_FIELD));
                        record.name = cursor.getString(cursor.getColumnIndex(BACKGROUND_NAME_FIELD));
                        record.description = cursor.getString(cursor.getColumnIndex(BACKGROUND_DESCRIPTION_FIELD));
                        record.iconPath = cursor.getString(cursor.getColumnIndex(BACKGROUND_ICON_FIELD));
                        record.category = cursor.getString(cursor.getColumnIndex(BACKGROUND_CATEGORY_FIELD));
                        record.detail = cursor.getString(cursor.getColumnIndex(BACKGROUND_DETAIL_FIELD));
                        record.money = cursor.getLong(cursor.getColumnIndex(BACKGROUND_PRICE_FIELD));
                        record.coin = cursor.getLong(cursor.getColumnIndex(BACKGROUND_STOCK_FIELD));
                        record.sort = cursor.getLong(cursor.getColumnIndex(BACKGROUND_LEVEL_FIELD));
                        record.saleFlg = cursor.getString(cursor.getColumnIndex(BACKGROUND_SELLABLE_FIELD));

                        list.add(record);

                        cursor.moveToNext();
                    }
                }
                // Rows keep scan order, not the order of the sort column.
                ret = new ShopRecord[list.size()];
                list.toArray(ret);
            }

            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    //
    // 合成リソーステーブルの処理
    //

    /**
     * 合成の素材を保存します。
     *
     * @param record 合成の素材のデータ
     * @return 実行の成否
     */
    public static boolean insertCompositeResourceData(PointRecord record) {
        // SQL 実行
        String sql = String.format("INSERT INTO %s VALUES (%d, %d, %d)",
                COMPOSITE_RESOURCE_TABLE,
                record.compositeId,
                record.itemId,
                record.itemCount);
        // Three unquoted numbers: composite_id, item_id and item_count.
        SQLiteDatabase db = null;

        // A plain INSERT that only adds rows. clearCompositeResources is the only method here that
        // removes them.
        try {
            db = DatabaseManager.getDatabase(false);
            return DatabaseManager.execute(db, sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return false;
    }

    /**
     * 合成の素材をすべて取得します。
     *
     * @return 合成の素材のデータ
     */
    public static PointRecord[] getCompositeResources() {
        // SQL 実行
        String sql = String.format("SELECT * FROM %s",
                COMPOSITE_RESOURCE_TABLE);
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DatabaseManager.getDatabase(true);
            cursor = DatabaseManager.query(db, sql);

            // ret stays null only when query returns no cursor.
            PointRecord[] ret = null;
            if (cursor != null) {
                List list = new ArrayList();

                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        PointRecord record = new PointRecord();
                        record.compositeId = cursor.getLong(cursor.getColumnIndex(COMPOSITE_RESOURCE_ID_FIELD));
                        record.itemId = cursor.getLong(cursor.getColumnIndex(COMPOSITE_RESOURCE_ITEM_FIELD));
                        record.itemCount = cursor.getLong(cursor.getColumnIndex(COMPOSITE_RESOURCE_COUNT_FIELD));

                        list.add(record);

                        cursor.moveToNext();
                    }

                }
                // Rows for one composite_id are not grouped or sorted, so callers must collect
                // them by record.compositeId.
                ret = new PointRecord[list.size()];
                list.toArray(ret);
            }

            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    //
    // 合成テーブルの処理
    //


    /**
     * 合成テーブルのレコードを保存する。
     *
     * @param record 合成テーブルのデータ
     * @return 実行の成否
     */
    public static boolean insertCompositeData(EventRecord record) {
        // SQL を実行
        String sql = String.format("INSERT INTO %s VALUES (%d, '%s', %d, %d, %d, '%s', '%s')",
                COMPOSITE_TABLE,
                record.compositeId,
                escapeText(record.category),
                record.resultBuildingId,
                record.resultItemId,
                record.sort,
                escapeText(record.version),
                escapeText(record.isNew));
        // Seven values: composite_id, category as text, result_building_id, result_item_id and
        // sort as numbers, then version and is_new as text.
        SQLiteDatabase db = null;

        try {
            db = DatabaseManager.getDatabase(false);
            return DatabaseManager.execute(db, sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return false;
    }

    /**
     * 合成テーブルのレコードをすべて取得する。
     *
     * @return 合成のレコード
     */
    public static EventRecord[] getComposites() {
        // SQL を実行
        String sql = String.format("SELECT * FROM %s",
                COMPOSITE_TABLE);
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DatabaseManager.getDatabase(true);
            cursor = DatabaseManager.query(db, sql);

            EventRecord[] ret = null;
            if (cursor != null) {
                // 結果を返す
                List list = new ArrayList();

                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        EventRecord record = new EventRecord();
                        // compositeId, resultBuildingId, resultItemId and sort are read as longs,
                        // and category, version and isNew as Strings.
                        record.compositeId = cursor.getLong(cursor.getColumnIndex(COMPOSITE_ID_FIELD));
                        record.category = cursor.getString(cursor.getColumnIndex(COMPOSITE_CATEGORY_FIELD));
                        record.resultBuildingId = cursor.getLong(cursor.getColumnIndex(COMPOSITE_RESULT_BUILDING_FIELD));
                        record.resultItemId = cursor.getLong(cursor.getColumnIndex(COMPOSITE_RESULT_ITEM_FIELD));
                        record.sort = cursor.getLong(cursor.getColumnIndex(COMPOSITE_SORT_FIELD));
                        record.version = cursor.getString(cursor.getColumnIndex(COMPOSITE_VERSION_FIELD));
                        record.isNew = cursor.getString(cursor.getColumnIndex(COMPOSITE_NEW_FLAG_FIELD));

                        list.add(record);

                        cursor.moveToNext();
                    }
                }

                // Empty table gives an empty array, and a null cursor or an exception gives null.
                ret = new EventRecord[list.size()];
                list.toArray(ret);
            }

            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {

                cursor.close();
            }
        }

        return null;
    }

    /**
     * 合成の素材テーブルを空にします。
     *
     * @return 実行の成否
     */
    public static boolean clearCompositeResources() {
        // SQL 実行
        String sql = String.format("DELETE FROM %s",
                COMPOSITE_RESOURCE_TABLE);
        // DELETE with no WHERE clause empties CompositeResourceTableData but keeps the table. It
        // is the only method in this class that removes rows from any table.
        SQLiteDatabase db = null;

        try {
            db = DatabaseManager.getDatabase(false);
            // execute's result is returned, and a thrown exception ends at return false after
            // finally closes the handle.
            return DatabaseManager.execute(db, sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return false;
    }

    //
    // ヘルプテーブルの処理
    //

    /**
     * ヘルプテーブルのレコードを保存する。
     *
     * @param record ヘルプテーブルのデータ
     * @return 実行の成否
     */
    public static boolean insertHelpData(HelpRecord record) {
        // SQL を実行
        String sql = String.format("INSERT INTO %s VALUES (%d, %d, '%s', '%s', '%s', '%s')",
                HELP_TABLE,
                record.helpId,
                record.order,
                escapeText(record.categoryName),
                escapeText(record.title),
                escapeText(record.body),
                escapeText(record.buttonId));
        // helpId and order are numbers. categoryName, title, body and buttonId are quoted text
        // going into category, title_id, text_id and button_id.
        SQLiteDatabase db = null;

        try {
            db = DatabaseManager.getDatabase(false);
            return DatabaseManager.execute(db, sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return false;
    }

    /**
     * ヘルプテーブルのレコードをすべて取得する。
     *
     * @return ヘルプのレコード
     */
    public static HelpRecord[] getHelps() {
        // SQL を実行
        String sql = String.format("SELECT * FROM %s",
                HELP_TABLE);
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DatabaseManager.getDatabase(true);
            cursor = DatabaseManager.query(db, sql);

            HelpRecord[] ret = null;
            if (cursor != null) {
                // 結果を返す
                List list = new ArrayList();

                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        // title holds title_id, body holds text_id and buttonId holds
                        // button_id. Rows are not ordered by the sort column.
                        HelpRecord record = new HelpRecord();
                        record.helpId = cursor.getLong(cursor.getColumnIndex(HELP_ID_FIELD));
                        // order comes from the sort column. Callers that need help pages in order
                        // must sort on it themselves.
                        record.order = cursor.getLong(cursor.getColumnIndex(HELP_ORDER_FIELD));
                        record.categoryName = cursor.getString(cursor.getColumnIndex(HELP_CATEGORY_FIELD));
                        record.title = cursor.getString(cursor.getColumnIndex(HELP_TITLE_FIELD));
                        record.body = cursor.getString(cursor.getColumnIndex(HELP_BODY_FIELD));
                        record.buttonId = cursor.getString(cursor.getColumnIndex(HELP_BUTTON_FIELD));

                        list.add(record);

                        cursor.moveToNext();
                    }
                }

                // Empty table gives an empty array, and a null cursor or an exception gives null.
                ret = new HelpRecord[list.size()];
                list.toArray(ret);
            }

            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    //
    // デイリークエストテーブルの処理
    //

    /**
     * デイリークエストテーブルのレコードを保存する。
     *
     * @param record デイリークエストテーブルのデータ
     * @return 実行の成否
     */
    public static boolean insertDailyQuestData(AchievementRecord record) {
        // SQL を実行
        String sql = String.format("INSERT INTO %s VALUES (%d, '%s', '%s', %d, %d, %d, %d, %d, %d, %d, %d, %d)",
                DAILY_QUEST_TABLE,
                record.questId,
                escapeText(record.nameId),
                escapeText(record.thumbId),
                record.beginLevel,
                record.endLevel,
                record.clearCount,
                record.bonusMoney,
                record.bonusCoin,
                record.bonusExp,
                record.bonusBuildingId,
                record.bonusItemId,
                record.bonusItemCount);
        // Twelve values: quest_id, then name_id and thumb_id as quoted text, then nine whole
        // numbers from begin_level to bonus_item_count.
        SQLiteDatabase db = null;

        try {
            db = DatabaseManager.getDatabase(false);
            return DatabaseManager.execute(db, sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return false;
    }

    /**
     * デイリークエストテーブルのレコードをすべて取得する。
     *
     * @return デイリークエストのレコード
     */
    public static AchievementRecord[] getDailyQuests() {
        // SQL を実行
        String sql = String.format("SELECT * FROM %s",
                DAILY_QUEST_TABLE);
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DatabaseManager.getDatabase(true);
            cursor = DatabaseManager.query(db, sql);

            AchievementRecord[] ret = null;
            if (cursor != null) {
                // 結果を返す
                List list = new ArrayList();

                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        // Each daily quest row is carried in an AchievementRecord, with every
                        // column read by name.
                        AchievementRecord record = new AchievementRecord();
                        record.questId = cursor.getLong(cursor.getColumnIndex(DAILY_QUEST_ID_FIELD));
                        record.nameId = cursor.getString(cursor.getColumnIndex(DAILY_QUEST_NAME_FIELD));
                        record.thumbId = cursor.getString(cursor.getColumnIndex(DAILY_QUEST_THUMB_FIELD));
                        // beginLevel and endLevel are read as longs. No level filter is applied
                        // here, so every row is returned whatever its level range.
                        record.beginLevel = cursor.getLong(cursor.getColumnIndex(DAILY_QUEST_BEGIN_LEVEL_FIELD));
                        record.endLevel = cursor.getLong(cursor.getColumnIndex(DAILY_QUEST_END_LEVEL_FIELD));
                        record.clearCount = cursor.getLong(cursor.getColumnIndex(DAILY_QUEST_CLEAR_COUNT_FIELD));
                        record.bonusMoney = cursor.getLong(cursor.getColumnIndex(DAILY_QUEST_BONUS_MONEY_FIELD));
                        record.bonusCoin = cursor.getLong(cursor.getColumnIndex(DAILY_QUEST_BONUS_COIN_FIELD));
                        record.bonusExp = cursor.getLong(cursor.getColumnIndex(DAILY_QUEST_BONUS_EXP_FIELD));
                        record.bonusBuildingId = cursor.getLong(cursor.getColumnIndex(DAILY_QUEST_BONUS_BUILDING_FIELD));
                        record.bonusItemId = cursor.getLong(cursor.getColumnIndex(DAILY_QUEST_BONUS_ITEM_FIELD));
                        record.bonusItemCount = cursor.getLong(cursor.getColumnIndex(DAILY_QUEST_BONUS_COUNT_FIELD));

                        list.add(record);

                        cursor.moveToNext();
                    }
                }

                // Empty table gives an empty array, and a null cursor or an exception gives null.
                ret = new AchievementRecord[list.size()];
                list.toArray(ret);
            }

            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Reached only after a caught exception, which has already been printed.
        return null;
    }
}
