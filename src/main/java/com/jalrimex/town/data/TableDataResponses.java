/*
 * Builds canned table-data API responses as Android Bundles without any network traffic. Each send
 * method chooses between a normal and an error response by reading a public static mode field. For
 * mode 0, a method assembles a JSON string by concatenation, stamps it with the current epoch
 * seconds as server_time, and packs code, message, result, error and data into a new Bundle. Any
 * other mode is passed to buildErrorBundle, which maps it to an error name, optional error JSON
 * and a status code. Every send method then hands the bundle to the StateHolder when one is given:
 * code 200 goes to saveState, any other code to restoreState, and a null holder means the bundle
 * is dropped.
 */
package com.jalrimex.town.data;

import android.os.Bundle;
import com.jalrimex.town.common.StateHolder;

/**
 * テーブルデータAPIのレスポンスを返すためのダミークラス.
 */
public class TableDataResponses {
    /*
     * レスポンス定義
     */
    // 0:正常レスポンス、-1:ロジックエラーレスポンス(その他エラー)、-2~:障害レスポンス(全APIエラーコード)
    public static int versionMode               = 0;  //200
    /**
     * Each mode field is public, static and mutable, so any code can change it between calls, and
     * its send method reads it afresh on every call. For example, setting buildingTableMode to
     * 4001 makes the next sendBuildingTable produce the maintenance error bundle instead of the
     * building JSON, until the field is set back to 0.
     */
    public static int buildingTableMode         = 0;  //200
    public static int buildingParamMode         = 0;  //200
    public static int cropMode                  = 0;  //200
    public static int areaMode                  = 0;  //200
    public static int levelMode                 = 0;  //200
    public static int questMode                 = 0;  //200
    public static int awardMode                 = 0;  //200
    public static int assistMode                = 0;  //200
    public static int helpMode                  = 0;  //200
    public static int mapMode                   = 0;  //200
    public static int itemMode                  = 0;  //200
    public static int compositeMode             = 0;  //200
    public static int compositeResourceMode     = 0;  //200
    public static int stringResourceMode        = 0;  //200
    public static int imageResourceMode         = 0;  //200
    public static int backgroundMode            = 0;  //200
    public static int dailyQuestMode            = 0;  //200

    /**
     * Produces the failure bundle for a nonzero mode in three passes over the same code: the first
     * switch picks the error name, the second picks an error-detail JSON, and the third sets code,
     * message and result and stores both. Every branch fills the same five keys as the success
     * paths in the send methods, code, message, result, error and data, so a reader can fetch them
     * without first checking which kind of bundle it holds.
     */
    protected static Bundle buildErrorBundle(int errorCode) {
        Bundle bundle = new Bundle();
        
        // エラーコード
        String error = null;
        // Codes without a case here, such as -2, -3, -4 or 4007, fall to the default and leave
        // error null. The -4 timeout branch further down ignores this value and writes its own
        // text into error instead.
        switch(errorCode) {
        case -1: error = null; break; // ロジックエラー（その他）
        case -5: error = "ERR_SERVER_BUSY"; break; // 空き待ち
        case 4000: error = "ERR_SERVER"; break; // サーバー内部エラー
        case 4001: error = "ERR_MAINTENANCE"; break; // メンテナンス中
        case 4002: error = "ERR_CONNECT_VERSION"; break; // 古いバージョンからの接続エラー
        case 4003: error = "ERR_PERIODIC"; break; // 定期メンテナンス
        case 4004: error = "ERR_EMERGENCY"; break; // 緊急メンテナンス
        case 4005: error = "ERR_VERSION_UPGRADE"; break; // バージョンアップ
        case 4006: error = "EXPIRATION_SESSION"; break; // 認証トークンの有効期限切れ
        case 4009: error = "ERR_GENERAL"; break; // その他
        default: error = null; break;
        }

        // エラーデータ
        String data = null;
        // Only 4009 gets detail JSON. The -4 label falls through to -1 and breaks, and the default
        // also assigns null, so every other code stores a null data string.
        switch(errorCode) {
        case -4:
        case -1: break; // ロジックエラー（その他）/タイムアウト
        // The detail object nests under an ErrorData key and carries string-resource ids for a
        // dialog title, message and button, plus a url field. A consumer has to unwrap ErrorData
        // before it can read error_id.
        case 4009:
            /**
             * その他
             * {"ErrorData": {
             * "error_id" : "ERR_GENERAL",
             * "title_id" : "text_windowname_13",
             * "message_id" : "text_window_245",
             * "button_id" : "text_buttun_42",
             * "url"         : "http://www.google.co.jp/"
             * }}
             */
            data = "{\"ErrorData\":{\"error_id\":\"ERR_GENERAL\", \"title_id\":\"text_windowname_13\", \"message_id\":\"text_window_245\", \"button_id\":\"text_buttun_42\", \"url\":\"http://www.google.co.jp/\"}}"; 
            break;
        default:
            data = null;
            break;
        }
        
        // 戻り値　
        switch(errorCode) {
        // Timeout is the only branch that reports a non-200 code, 408, and it writes the message
        // text into error. A mode of -4 is therefore the one case in which the caller's code check
        // routes the bundle to restoreState.
        case -4: {
            //
            // ロジックエラー（タイムアウト）
            //
            bundle.putInt("code", 408);
            bundle.putString("message", "Request Time-out");
            bundle.putBoolean("result", false);

            bundle.putString("error", "Request Time-out");
            bundle.putString("data", data);
            break;
        }
        // The generic logic-error case looks like a success at this level: code 200, message OK
        // and result true, with error and data both null. Callers route it to saveState like a
        // normal response, and only the null data tells it apart from one.
        case -1: {
            //
            // ロジックエラー（その他）
            //
            bundle.putInt("code", 200);
            bundle.putString("message", "OK");
            bundle.putBoolean("result", true);

            bundle.putString("error", error);
            bundle.putString("data", data);
            break;
        }
        // This branch differs from the default only in carrying the ErrorData JSON. Result false
        // marks the failure while code stays 200.
        case 4009: {
        	//
        	// サーバーエラー(その他)
        	//
            bundle.putInt("code", 200);
            bundle.putString("message", "OK");
            bundle.putBoolean("result", false);

            bundle.putString("error", error);
            bundle.putString("data", data);
            break;
        }
        // Covers 4000 to 4006, the busy code -5 and any unlisted value. For example, 4006 gives
        // code 200, result false, error EXPIRATION_SESSION and null data, while an unlisted 4007
        // gives the same except with a null error.
        default: {
            //
            // 障害（4xx,5xx）
            //
            bundle.putInt("code", 200);
            bundle.putString("message", "OK");
            bundle.putBoolean("result", false);

            bundle.putString("error", error);
            bundle.putString("data", data);
            break;
        }
        } // end switch
        // A new Bundle is built on every call, so nothing is cached or shared between calls, and
        // each caller gets its own instance.
        return bundle;
    }

    //
    // バージョン情報取得
    //
    public static void sendVersionData(String session,  
                                       String user_id, int language_id,
                                       StateHolder stateHolder) {
        // Returns nothing, so the response reaches the caller only through the StateHolder;
        // passing null builds the bundle and then drops it. The variable is declared without a
        // value because both switch arms assign it, which Java's definite-assignment rule requires
        // before the read after the switch.
        Bundle bundle;

        // Any versionMode other than 0, including positive values such as 4001 or unlisted
        // negatives such as -3, falls to the default and becomes an error bundle.
        switch(versionMode) {
        // The case body is braced so that its local data variable is scoped to this branch and
        // does not clash with the variables of the same name in the other methods' branches.
        case 0: {
            String data = "";
            data +=   "{";
            // server_time is the current wall-clock time in whole seconds since the epoch, written
            // as a quoted string. Integer division truncates, so 5,999 milliseconds becomes "5".
            // The value is taken at call time, so repeated calls report a different time once a
            // second boundary passes.
            data +=     "\t\"server_time\"\t\t\t: \"" + Long.toString(System.currentTimeMillis() / 1000) + "\"";
            // VersionData lists 20 tables with ids 1 to 20, each at version 1. Several names, such
            // as BuildingImageTableData and CropImageTableData, are also the array keys emitted
            // inside the building and crop responses, not just the names of separate send methods.
            data +=   ",\t\"VersionData\":[";
            data +=         "\t\t{\"table_id\":\"1\" ,\"table_name\":\"BuildingTableData\"         ,\"version\":\"1\"}";
            data +=     "\t"+",\t{\"table_id\":\"2\" ,\"table_name\":\"BuildingParamTableData\"    ,\"version\":\"1\"}";
            data +=     "\t"+",\t{\"table_id\":\"3\" ,\"table_name\":\"BuildingImageTableData\"    ,\"version\":\"1\"}";
            data +=     "\t"+",\t{\"table_id\":\"4\" ,\"table_name\":\"CropTableData\"             ,\"version\":\"1\"}";
            data +=     "\t"+",\t{\"table_id\":\"5\" ,\"table_name\":\"CropImageTableData\"        ,\"version\":\"1\"}";
            data +=     "\t"+",\t{\"table_id\":\"6\" ,\"table_name\":\"AreaTableData\"             ,\"version\":\"1\"}";
            data +=     "\t"+",\t{\"table_id\":\"7\" ,\"table_name\":\"LevelTableData\"            ,\"version\":\"1\"}";
            data +=     "\t"+",\t{\"table_id\":\"8\" ,\"table_name\":\"QuestTableData\"            ,\"version\":\"1\"}";
            data +=     "\t"+",\t{\"table_id\":\"9\" ,\"table_name\":\"AwardTableData\"            ,\"version\":\"1\"}";
            data +=     "\t"+",\t{\"table_id\":\"10\",\"table_name\":\"AssistTableData\"           ,\"version\":\"1\"}";
            data +=     "\t"+",\t{\"table_id\":\"11\",\"table_name\":\"HelpTableData\"             ,\"version\":\"1\"}";
            data +=     "\t"+",\t{\"table_id\":\"12\",\"table_name\":\"MapTableData\"              ,\"version\":\"1\"}";
            data +=     "\t"+",\t{\"table_id\":\"13\",\"table_name\":\"ItemTableData\"             ,\"version\":\"1\"}";
            data +=     "\t"+",\t{\"table_id\":\"14\",\"table_name\":\"ItemImageTableData\"        ,\"version\":\"1\"}";
            data +=     "\t"+",\t{\"table_id\":\"15\",\"table_name\":\"CompositeTableData\"        ,\"version\":\"1\"}";
            data +=     "\t"+",\t{\"table_id\":\"16\",\"table_name\":\"CompositeResourceTableData\",\"version\":\"1\"}";
            data +=     "\t"+",\t{\"table_id\":\"17\",\"table_name\":\"StringTableData\"           ,\"version\":\"1\"}";
            data +=     "\t"+",\t{\"table_id\":\"18\",\"table_name\":\"ImageTableData\"            ,\"version\":\"1\"}";
            data +=     "\t"+",\t{\"table_id\":\"19\",\"table_name\":\"BackgroundTableData\"       ,\"version\":\"1\"}";
            data +=     "\t"+",\t{\"table_id\":\"20\",\"table_name\":\"DailyQuestTableData\"       ,\"version\":\"1\"}";
            // The bracket closes VersionData and the brace closes the top-level object. The tabs
            // and padding spaces inside the literals are only JSON whitespace between tokens and
            // do not change the parsed values.
            data +=   "\t"+"]"+"}";
            
            bundle = new Bundle();
            // A success bundle sets the same five keys that buildErrorBundle fills, with result
            // true and a null error. The code 200 check below therefore treats it exactly like the
            // -1 logic error and every other 200 error bundle.
            bundle.putInt("code", 200);
            bundle.putString("message", "OK");
            bundle.putBoolean("result", true);

            bundle.putString("error", null);
            bundle.putString("data", data);
            break;
        }
        default:
            //
            // 4xx,5xx or ロジックエラー
            //
            bundle = buildErrorBundle(versionMode);
            break;
        }

        // The holder is notified exactly once per call. Code 200 bundles, which include every
        // buildErrorBundle result except the -4 timeout, go to saveState. The 408 timeout bundle
        // goes to restoreState.
        if (stateHolder != null) {
            if (bundle.getInt("code") == 200) {
                stateHolder.saveState(bundle);
            } else {
                stateHolder.restoreState(bundle);
            }
        }
    }

    //
    // 建物テーブルデータ
    //
    public static void sendBuildingTable(String session, StateHolder stateHolder) {
        Bundle bundle;

        // One response carries two arrays. BuildingTableData holds the attributes of buildings
        // 1000 to 1003 and 1005 to 1009, nine rows in all. BuildingImageTableData holds image
        // paths for the same nine building_id values, in the same order.
        switch(buildingTableMode) {
        case 0: {
            String data = "";
            data +=   "{";
            data +=     "\t\"server_time\"\t\t\t: \"" + Long.toString(System.currentTimeMillis() / 1000) + "\"";
            data +=   ",\t\"BuildingTableData\":[";
            // Every field value, numbers and booleans included, is written as a quoted JSON
            // string, for example "size":"6" and "is_sell":"false", so a reader has to convert
            // them itself. Every row uses build_max -1.
            data +=         "\t\t{\"building_id\":\"1000\",\"name_id\":\"building_name_1000\",\"thumb_id\":\"thum_build_a_zokucyohouse\",\"size_id\":\"BUILDING_SIZE_LL\",\"size\":\"6\",\"attr\":\"BUILDING_ATTR_PROC\",\"category\":\"BUILDING_CATEGORY_PROCEED\"   ,\"type\":\"BUILDING_TYPE_SYMBOL\",\"epoch\":\"EPOCH_ORIGIN\",\"currency\":\"CURRENCY_GACHA\"    ,\"level\":\"8\",\"level_max\":\"5\",\"build_max\":\"-1\",\"happiness\":\"0\",\"version\":\"4\",\"sort\":\"74\" ,\"is_sell\":\"false\",\"is_exchange\":\"true\" ,\"_character\":\"CHARACTER_SHAMAN\"         ,\"is_new\":\"false\"}";
            data +=     "\t"+",\t{\"building_id\":\"1001\",\"name_id\":\"building_name_1001\",\"thumb_id\":\"thum_crop_grow1\"          ,\"size_id\":\"BUILDING_SIZE_FS\",\"size\":\"2\",\"attr\":\"BUILDING_ATTR_FARM\",\"category\":\"BUILDING_CATEGORY_PROCEED\"   ,\"type\":\"BUILDING_TYPE_ETC\"   ,\"epoch\":\"EPOCH_ORIGIN\",\"currency\":\"CURRENCY_GAMEMONEY\",\"level\":\"1\",\"level_max\":\"1\",\"build_max\":\"-1\",\"happiness\":\"0\",\"version\":\"4\",\"sort\":\"91\" ,\"is_sell\":\"true\" ,\"is_exchange\":\"false\",\"_character\":\"CHARACTER_NONE\"           ,\"is_new\":\"true\" }";
            data +=     "\t"+",\t{\"building_id\":\"1002\",\"name_id\":\"building_name_1002\",\"thumb_id\":\"thum_build_a_warahouse\"   ,\"size_id\":\"BUILDING_SIZE_M\" ,\"size\":\"3\",\"attr\":\"BUILDING_ATTR_PROC\",\"category\":\"BUILDING_CATEGORY_PROCEED\"   ,\"type\":\"BUILDING_TYPE_HOUSE\" ,\"epoch\":\"EPOCH_ORIGIN\",\"currency\":\"CURRENCY_GAMEMONEY\",\"level\":\"1\",\"level_max\":\"3\",\"build_max\":\"-1\",\"happiness\":\"0\",\"version\":\"4\",\"sort\":\"94\" ,\"is_sell\":\"true\" ,\"is_exchange\":\"false\",\"_character\":\"CHARACTER_PRIMITIVE_MAN\"  ,\"is_new\":\"true\" }";
            data +=     "\t"+",\t{\"building_id\":\"1003\",\"name_id\":\"building_name_1003\",\"thumb_id\":\"thum_build_a_fishmarket\"  ,\"size_id\":\"BUILDING_SIZE_M\" ,\"size\":\"3\",\"attr\":\"BUILDING_ATTR_PROC\",\"category\":\"BUILDING_CATEGORY_PROCEED\"   ,\"type\":\"BUILDING_TYPE_SHOP\"  ,\"epoch\":\"EPOCH_ORIGIN\",\"currency\":\"CURRENCY_GAMEMONEY\",\"level\":\"2\",\"level_max\":\"3\",\"build_max\":\"-1\",\"happiness\":\"0\",\"version\":\"4\",\"sort\":\"102\",\"is_sell\":\"true\" ,\"is_exchange\":\"false\",\"_character\":\"CHARACTER_PRIMITIVE_WOMAN\",\"is_new\":\"true\" }";
            data +=     "\t"+",\t{\"building_id\":\"1005\",\"name_id\":\"building_name_1005\",\"thumb_id\":\"thum_build_a_honehouse\"   ,\"size_id\":\"BUILDING_SIZE_M\" ,\"size\":\"3\",\"attr\":\"BUILDING_ATTR_PROC\",\"category\":\"BUILDING_CATEGORY_PROCEED\"   ,\"type\":\"BUILDING_TYPE_HOUSE\" ,\"epoch\":\"EPOCH_ORIGIN\",\"currency\":\"CURRENCY_GAMEMONEY\",\"level\":\"3\",\"level_max\":\"3\",\"build_max\":\"-1\",\"happiness\":\"0\",\"version\":\"4\",\"sort\":\"107\",\"is_sell\":\"true\" ,\"is_exchange\":\"false\",\"_character\":\"CHARACTER_PRIMITIVE_WOMAN\",\"is_new\":\"true\" }";
            data +=     "\t"+",\t{\"building_id\":\"1006\",\"name_id\":\"building_name_1006\",\"thumb_id\":\"thum_build_a_honealtar\"   ,\"size_id\":\"BUILDING_SIZE_L\" ,\"size\":\"5\",\"attr\":\"BUILDING_ATTR_PROC\",\"category\":\"BUILDING_CATEGORY_PROCEED\"   ,\"type\":\"BUILDING_TYPE_SYMBOL\",\"epoch\":\"EPOCH_ORIGIN\",\"currency\":\"CURRENCY_PREMCOIN\" ,\"level\":\"7\",\"level_max\":\"5\",\"build_max\":\"-1\",\"happiness\":\"0\",\"version\":\"4\",\"sort\":\"118\",\"is_sell\":\"false\",\"is_exchange\":\"true\" ,\"_character\":\"CHARACTER_PRIMITIVE_MAN\"  ,\"is_new\":\"false\"}";
            data +=     "\t"+",\t{\"building_id\":\"1007\",\"name_id\":\"building_name_1007\",\"thumb_id\":\"thum_load_a_normal\"       ,\"size_id\":\"BUILDING_SIZE_S\" ,\"size\":\"1\",\"attr\":\"BUILDING_ATTR_ROAD\",\"category\":\"BUILDING_CATEGORY_ROAD\"      ,\"type\":\"BUILDING_TYPE_ETC\"   ,\"epoch\":\"EPOCH_ORIGIN\",\"currency\":\"CURRENCY_GAMEMONEY\",\"level\":\"1\",\"level_max\":\"1\",\"build_max\":\"-1\",\"happiness\":\"0\",\"version\":\"4\",\"sort\":\"95\" ,\"is_sell\":\"true\" ,\"is_exchange\":\"false\",\"_character\":\"CHARACTER_NONE\"           ,\"is_new\":\"true\" }";
            data +=     "\t"+",\t{\"building_id\":\"1008\",\"name_id\":\"building_name_1008\",\"thumb_id\":\"thum_build_a_stonemoney\"  ,\"size_id\":\"BUILDING_SIZE_S\" ,\"size\":\"1\",\"attr\":\"BUILDING_ATTR_DECO\",\"category\":\"BUILDING_CATEGORY_DECORATION\",\"type\":\"BUILDING_TYPE_ETC\"   ,\"epoch\":\"EPOCH_ORIGIN\",\"currency\":\"CURRENCY_GAMEMONEY\",\"level\":\"2\",\"level_max\":\"1\",\"build_max\":\"-1\",\"happiness\":\"3\",\"version\":\"4\",\"sort\":\"104\",\"is_sell\":\"true\" ,\"is_exchange\":\"false\",\"_character\":\"CHARACTER_NONE\"           ,\"is_new\":\"true\" }";
            data +=     "\t"+",\t{\"building_id\":\"1009\",\"name_id\":\"building_name_1009\",\"thumb_id\":\"thum_deco_a_gensi\"        ,\"size_id\":\"BUILDING_SIZE_S\" ,\"size\":\"1\",\"attr\":\"BUILDING_ATTR_DECO\",\"category\":\"BUILDING_CATEGORY_DECORATION\",\"type\":\"BUILDING_TYPE_ETC\"   ,\"epoch\":\"EPOCH_ORIGIN\",\"currency\":\"CURRENCY_GAMEMONEY\",\"level\":\"2\",\"level_max\":\"1\",\"build_max\":\"-1\",\"happiness\":\"3\",\"version\":\"4\",\"sort\":\"103\",\"is_sell\":\"true\" ,\"is_exchange\":\"false\",\"_character\":\"CHARACTER_NONE\"           ,\"is_new\":\"true\" }";
            data +=   "\t"+"]";
            data +=   ",\t\"BuildingImageTableData\":[";
            data +=         "\t\t{\"building_id\":\"1000\",\"image_complete\":\"map/obj/build_a_zokucyohouse.png\",\"image_animation\":\"map/obj/anim/build_a_zokucyohouse.png\",\"animation_attr\":\"BUILDING_ANIM_LOOP\"}";
            // Buildings without animation, here 1001, 1007, 1008 and 1009, pair an empty
            // image_animation string with BUILDING_ANIM_NONE. The looping ones name a path under
            // map/obj/anim with BUILDING_ANIM_LOOP.
            data +=     "\t"+",\t{\"building_id\":\"1001\",\"image_complete\":\"map/obj/crop_grow1.png\"          ,\"image_animation\":\"\"                                     ,\"animation_attr\":\"BUILDING_ANIM_NONE\"}";
            data +=     "\t"+",\t{\"building_id\":\"1002\",\"image_complete\":\"map/obj/build_a_warahouse.png\"   ,\"image_animation\":\"map/obj/anim/build_a_warahouse.png\"   ,\"animation_attr\":\"BUILDING_ANIM_LOOP\"}";
            data +=     "\t"+",\t{\"building_id\":\"1003\",\"image_complete\":\"map/obj/build_a_fishmarket.png\"  ,\"image_animation\":\"map/obj/anim/build_a_fishmarket.png\"  ,\"animation_attr\":\"BUILDING_ANIM_LOOP\"}";
            data +=     "\t"+",\t{\"building_id\":\"1005\",\"image_complete\":\"map/obj/build_a_honehouse.png\"   ,\"image_animation\":\"map/obj/anim/build_a_honehouse.png\"   ,\"animation_attr\":\"BUILDING_ANIM_LOOP\"}";
            data +=     "\t"+",\t{\"building_id\":\"1006\",\"image_complete\":\"map/obj/build_a_honealtar.png\"   ,\"image_animation\":\"map/obj/anim/build_a_honealtar.png\"   ,\"animation_attr\":\"BUILDING_ANIM_LOOP\"}";
            data +=     "\t"+",\t{\"building_id\":\"1007\",\"image_complete\":\"map/load_a_normal.png\"           ,\"image_animation\":\"\"                                     ,\"animation_attr\":\"BUILDING_ANIM_NONE\"}";
            data +=     "\t"+",\t{\"building_id\":\"1008\",\"image_complete\":\"map/obj/build_a_stonemoney.png\"  ,\"image_animation\":\"\"                                     ,\"animation_attr\":\"BUILDING_ANIM_NONE\"}";
            data +=     "\t"+",\t{\"building_id\":\"1009\",\"image_complete\":\"map/obj/deco_a_gensi.png\"        ,\"image_animation\":\"\"                                     ,\"animation_attr\":\"BUILDING_ANIM_NONE\"}";
            data +=   "\t"+"]";
            // The two arrays are separate top-level members, so this final brace closes the object
            // only after both have been appended; the order of the two appends does not affect the
            // parsed result.
            data += "}";
            
            bundle = new Bundle();
            bundle.putInt("code", 200);
            bundle.putString("message", "OK");
            bundle.putBoolean("result", true);

            bundle.putString("error", null);
            bundle.putString("data", data);
            break;
        }
        default:
            //
            // 4xx,5xx or ロジックエラー
            //
            bundle = buildErrorBundle(buildingTableMode);
            break;
        }

        if (stateHolder != null) {
            if (bundle.getInt("code") == 200) {
                stateHolder.saveState(bundle);
            } else {
                stateHolder.restoreState(bundle);
            }
        }
    }

    //
    // 建物パラメータテーブルデータ
    //
    public static void sendBuildingParamTable(String session, StateHolder stateHolder) {
        Bundle bundle;

        // Rows are keyed by the pair of building_id and building_level, one row per level, grouped
        // by building and ascending by level. Building 1000 has levels 1 to 5, while 1001 has only
        // level 1, giving 21 rows in all.
        switch(buildingParamMode) {
        case 0: {
            String data = "";
            data +=   "{";
            data +=     "\t\"server_time\"\t\t\t: \"" + Long.toString(System.currentTimeMillis() / 1000) + "\"";
            data +=   ",\t\"BuildingParamTableData\":[";
            // For building 1000, proceed_time rises by 3600 per level (9000, 12600, 16200, 19800,
            // 23400), sell_gasha_point doubles from 100 to 1600, and sell_money stays 0.
            data +=         "\t\t{\"building_id\":\"1000\",\"building_level\":\"1\",\"build_time\":\"18000\",\"build_exp\":\"504\",\"build_money\":\"0\"     ,\"build_coin\":\"0\",\"proceed_time\":\"9000\" ,\"proceed_money\":\"27200\",\"proceed_exp\":\"252\",\"sell_money\":\"0\"   ,\"sell_gasha_point\":\"100\" ,\"lock_level\":\"0\"}";
            data +=     "\t"+",\t{\"building_id\":\"1000\",\"building_level\":\"2\",\"build_time\":\"9000\" ,\"build_exp\":\"252\",\"build_money\":\"151080\",\"build_coin\":\"0\",\"proceed_time\":\"12600\",\"proceed_money\":\"38080\",\"proceed_exp\":\"353\",\"sell_money\":\"0\"   ,\"sell_gasha_point\":\"200\" ,\"lock_level\":\"0\"}";
            data +=     "\t"+",\t{\"building_id\":\"1000\",\"building_level\":\"3\",\"build_time\":\"9000\" ,\"build_exp\":\"252\",\"build_money\":\"151080\",\"build_coin\":\"0\",\"proceed_time\":\"16200\",\"proceed_money\":\"48960\",\"proceed_exp\":\"454\",\"sell_money\":\"0\"   ,\"sell_gasha_point\":\"400\" ,\"lock_level\":\"0\"}";
            data +=     "\t"+",\t{\"building_id\":\"1000\",\"building_level\":\"4\",\"build_time\":\"9000\" ,\"build_exp\":\"252\",\"build_money\":\"150720\",\"build_coin\":\"0\",\"proceed_time\":\"19800\",\"proceed_money\":\"59880\",\"proceed_exp\":\"554\",\"sell_money\":\"0\"   ,\"sell_gasha_point\":\"800\" ,\"lock_level\":\"0\"}";
            data +=     "\t"+",\t{\"building_id\":\"1000\",\"building_level\":\"5\",\"build_time\":\"9000\" ,\"build_exp\":\"252\",\"build_money\":\"151080\",\"build_coin\":\"0\",\"proceed_time\":\"23400\",\"proceed_money\":\"70760\",\"proceed_exp\":\"655\",\"sell_money\":\"0\"   ,\"sell_gasha_point\":\"1600\",\"lock_level\":\"0\"}";
            // Buildings with a single level, here 1001, 1007, 1008 and 1009, have proceed_time,
            // proceed_money and proceed_exp all at 0 and a nonzero sell_money, for example 10 for
            // 1001.
            data +=     "\t"+",\t{\"building_id\":\"1001\",\"building_level\":\"1\",\"build_time\":\"0\"    ,\"build_exp\":\"1\"  ,\"build_money\":\"100\"   ,\"build_coin\":\"0\",\"proceed_time\":\"0\"    ,\"proceed_money\":\"0\"    ,\"proceed_exp\":\"0\"  ,\"sell_money\":\"10\"  ,\"sell_gasha_point\":\"0\"   ,\"lock_level\":\"0\"}";
            data +=     "\t"+",\t{\"building_id\":\"1002\",\"building_level\":\"1\",\"build_time\":\"600\"  ,\"build_exp\":\"2\"  ,\"build_money\":\"1300\"  ,\"build_coin\":\"0\",\"proceed_time\":\"300\"  ,\"proceed_money\":\"75\"   ,\"proceed_exp\":\"1\"  ,\"sell_money\":\"130\" ,\"sell_gasha_point\":\"0\"   ,\"lock_level\":\"0\"}";
            data +=     "\t"+",\t{\"building_id\":\"1002\",\"building_level\":\"2\",\"build_time\":\"300\"  ,\"build_exp\":\"1\"  ,\"build_money\":\"4450\"  ,\"build_coin\":\"0\",\"proceed_time\":\"1200\" ,\"proceed_money\":\"300\"  ,\"proceed_exp\":\"6\"  ,\"sell_money\":\"580\" ,\"sell_gasha_point\":\"0\"   ,\"lock_level\":\"0\"}";
            data +=     "\t"+",\t{\"building_id\":\"1002\",\"building_level\":\"3\",\"build_time\":\"300\"  ,\"build_exp\":\"1\"  ,\"build_money\":\"4480\"  ,\"build_coin\":\"0\",\"proceed_time\":\"2100\" ,\"proceed_money\":\"530\"  ,\"proceed_exp\":\"11\" ,\"sell_money\":\"1030\",\"sell_gasha_point\":\"0\"   ,\"lock_level\":\"0\"}";
            data +=     "\t"+",\t{\"building_id\":\"1003\",\"building_level\":\"1\",\"build_time\":\"1200\" ,\"build_exp\":\"4\"  ,\"build_money\":\"2600\"  ,\"build_coin\":\"0\",\"proceed_time\":\"600\"  ,\"proceed_money\":\"150\"  ,\"proceed_exp\":\"2\"  ,\"sell_money\":\"260\" ,\"sell_gasha_point\":\"0\"   ,\"lock_level\":\"0\"}";
            data +=     "\t"+",\t{\"building_id\":\"1003\",\"building_level\":\"2\",\"build_time\":\"600\"  ,\"build_exp\":\"2\"  ,\"build_money\":\"4400\"  ,\"build_coin\":\"0\",\"proceed_time\":\"1800\" ,\"proceed_money\":\"450\"  ,\"proceed_exp\":\"6\"  ,\"sell_money\":\"700\" ,\"sell_gasha_point\":\"0\"   ,\"lock_level\":\"0\"}";
            data +=     "\t"+",\t{\"building_id\":\"1003\",\"building_level\":\"3\",\"build_time\":\"600\"  ,\"build_exp\":\"2\"  ,\"build_money\":\"5000\"  ,\"build_coin\":\"0\",\"proceed_time\":\"3000\" ,\"proceed_money\":\"750\"  ,\"proceed_exp\":\"11\" ,\"sell_money\":\"1200\",\"sell_gasha_point\":\"0\"   ,\"lock_level\":\"0\"}";
            data +=     "\t"+",\t{\"building_id\":\"1005\",\"building_level\":\"1\",\"build_time\":\"2400\" ,\"build_exp\":\"8\"  ,\"build_money\":\"5200\"  ,\"build_coin\":\"0\",\"proceed_time\":\"1200\" ,\"proceed_money\":\"300\"  ,\"proceed_exp\":\"4\"  ,\"sell_money\":\"520\" ,\"sell_gasha_point\":\"0\"   ,\"lock_level\":\"0\"}";
            data +=     "\t"+",\t{\"building_id\":\"1005\",\"building_level\":\"2\",\"build_time\":\"1200\" ,\"build_exp\":\"4\"  ,\"build_money\":\"5980\"  ,\"build_coin\":\"0\",\"proceed_time\":\"2100\" ,\"proceed_money\":\"530\"  ,\"proceed_exp\":\"11\" ,\"sell_money\":\"1120\",\"sell_gasha_point\":\"0\"   ,\"lock_level\":\"0\"}";
            data +=     "\t"+",\t{\"building_id\":\"1005\",\"building_level\":\"3\",\"build_time\":\"1200\" ,\"build_exp\":\"4\"  ,\"build_money\":\"4780\"  ,\"build_coin\":\"0\",\"proceed_time\":\"3000\" ,\"proceed_money\":\"760\"  ,\"proceed_exp\":\"16\" ,\"sell_money\":\"1600\",\"sell_gasha_point\":\"0\"   ,\"lock_level\":\"0\"}";
            // Building 1006 at level 1 is the only row with a nonzero build_coin, 7, and it has
            // build_money 0. Its levels 2 to 5 switch back to build_money with build_coin 0.
            data +=     "\t"+",\t{\"building_id\":\"1006\",\"building_level\":\"1\",\"build_time\":\"3600\" ,\"build_exp\":\"70\" ,\"build_money\":\"0\"     ,\"build_coin\":\"7\",\"proceed_time\":\"7200\" ,\"proceed_money\":\"15000\",\"proceed_exp\":\"140\",\"sell_money\":\"0\"   ,\"sell_gasha_point\":\"100\" ,\"lock_level\":\"0\"}";
            data +=     "\t"+",\t{\"building_id\":\"1006\",\"building_level\":\"2\",\"build_time\":\"1800\" ,\"build_exp\":\"35\" ,\"build_money\":\"90500\" ,\"build_coin\":\"0\",\"proceed_time\":\"10800\",\"proceed_money\":\"22500\",\"proceed_exp\":\"210\",\"sell_money\":\"0\"   ,\"sell_gasha_point\":\"200\" ,\"lock_level\":\"0\"}";
            data +=     "\t"+",\t{\"building_id\":\"1006\",\"building_level\":\"3\",\"build_time\":\"1800\" ,\"build_exp\":\"35\" ,\"build_money\":\"90500\" ,\"build_coin\":\"0\",\"proceed_time\":\"14400\",\"proceed_money\":\"30000\",\"proceed_exp\":\"280\",\"sell_money\":\"0\"   ,\"sell_gasha_point\":\"400\" ,\"lock_level\":\"0\"}";
            data +=     "\t"+",\t{\"building_id\":\"1006\",\"building_level\":\"4\",\"build_time\":\"1800\" ,\"build_exp\":\"35\" ,\"build_money\":\"92300\" ,\"build_coin\":\"0\",\"proceed_time\":\"18000\",\"proceed_money\":\"37800\",\"proceed_exp\":\"350\",\"sell_money\":\"0\"   ,\"sell_gasha_point\":\"800\" ,\"lock_level\":\"0\"}";
            data +=     "\t"+",\t{\"building_id\":\"1006\",\"building_level\":\"5\",\"build_time\":\"1800\" ,\"build_exp\":\"35\" ,\"build_money\":\"90860\" ,\"build_coin\":\"0\",\"proceed_time\":\"21600\",\"proceed_money\":\"45360\",\"proceed_exp\":\"420\",\"sell_money\":\"0\"   ,\"sell_gasha_point\":\"1600\",\"lock_level\":\"0\"}";
            data +=     "\t"+",\t{\"building_id\":\"1007\",\"building_level\":\"1\",\"build_time\":\"0\"    ,\"build_exp\":\"0\"  ,\"build_money\":\"10\"    ,\"build_coin\":\"0\",\"proceed_time\":\"0\"    ,\"proceed_money\":\"0\"    ,\"proceed_exp\":\"0\"  ,\"sell_money\":\"1\"   ,\"sell_gasha_point\":\"0\"   ,\"lock_level\":\"0\"}";
            data +=     "\t"+",\t{\"building_id\":\"1008\",\"building_level\":\"1\",\"build_time\":\"0\"    ,\"build_exp\":\"2\"  ,\"build_money\":\"1000\"  ,\"build_coin\":\"0\",\"proceed_time\":\"0\"    ,\"proceed_money\":\"0\"    ,\"proceed_exp\":\"0\"  ,\"sell_money\":\"100\" ,\"sell_gasha_point\":\"0\"   ,\"lock_level\":\"0\"}";
            data +=     "\t"+",\t{\"building_id\":\"1009\",\"building_level\":\"1\",\"build_time\":\"0\"    ,\"build_exp\":\"1\"  ,\"build_money\":\"600\"   ,\"build_coin\":\"0\",\"proceed_time\":\"0\"    ,\"proceed_money\":\"0\"    ,\"proceed_exp\":\"0\"  ,\"sell_money\":\"60\"  ,\"sell_gasha_point\":\"0\"   ,\"lock_level\":\"0\"}";
            data +=     "\t"+"]";
            data += "}";
            
            bundle = new Bundle();
            bundle.putInt("code", 200);
            bundle.putString("message", "OK");
            bundle.putBoolean("result", true);

            bundle.putString("error", null);
            bundle.putString("data", data);
            break;
        }
        default:
            //
            // 4xx,5xx or ロジックエラー
            //
            bundle = buildErrorBundle(buildingParamMode);
            break;
        }

        if (stateHolder != null) {
            if (bundle.getInt("code") == 200) {
                stateHolder.saveState(bundle);
            } else {
                stateHolder.restoreState(bundle);
            }
        }
    }

    //
    // 作物テーブルデータ
    //
    public static void sendCropTable(String session, StateHolder stateHolder) {
        Bundle bundle;

        // A single crop, 1000, appears once in CropTableData and again, under the same crop_id, in
        // CropImageTableData.
        switch(cropMode) {
        case 0: {
            String data = "";
            data +=   "{";
            data +=     "\t\"server_time\"\t\t\t: \"" + Long.toString(System.currentTimeMillis() / 1000) + "\"";
            data +=   ",\t\"CropTableData\":[";
            // Fields are appended one per line, and every field after the first starts with a
            // comma. This keeps the object valid when a line is inserted or removed anywhere but
            // at the first position.
            data +=         "\t\t{";
            data +=             "\t\t\t\"crop_id\"\t\t\t\t:\"1000\"";
            data +=             ",\t\t\t\"name_id\"\t\t\t\t:\"crop_name_1000\"";
            data +=             ",\t\t\t\"thumb_id\"\t\t\t:\"thum_crop_a_carrot\"";
            data +=             ",\t\t\t\"category\"\t\t\t:\"CROP_CATEGORY_VEGETABLE\"";
            data +=             ",\t\t\t\"epoch\"\t\t\t\t:\"EPOCH_ORIGIN\"";
            data +=             ",\t\t\t\"currency\"\t\t\t:\"CURRENCY_GAMEMONEY\"";
            data +=             ",\t\t\t\"money\"\t\t\t\t:\"90\"";
            data +=             ",\t\t\t\"coin\"\t\t\t\t:\"0\"";
            // item_id is -1 with item_count 0. The quest and daily quest responses also fill
            // absent ids, such as bonus_item_id, with -1.
            data +=             ",\t\t\t\"item_id\"\t\t\t\t:\"-1\"";
            data +=             ",\t\t\t\"item_count\"\t\t\t:\"0\"";
            data +=             ",\t\t\t\"level\"\t\t\t\t:\"1\"";
            data +=             ",\t\t\t\"proceed_money\"\t\t:\"140\"";
            data +=             ",\t\t\t\"proceed_exp\"\t\t\t:\"1\"";
            data +=             ",\t\t\t\"proceed_time\"\t\t:\"300\"";
            data +=             ",\t\t\t\"sort\"\t\t\t\t:\"1000\"";
            data +=             ",\t\t\t\"version\"\t\t\t\t:\"4\"";
            data +=             ",\t\t\t\"is_new\"\t\t\t\t:\"true\"";
            data +=         "\t\t" + "}";
            data +=     "\t"+"]";
            data +=     ",\t\"CropImageTableData\":[";
            data +=         "\t\t{";
            data +=             "\t\t\t\"crop_id\"\t\t\t\t:\"1000\"";
            // The image row lists two growth-stage paths, grow_resource_id_1 and
            // grow_resource_id_2, followed by the completed image, all as relative paths under
            // map/obj.
            data +=             ",\t\t\t\"grow_resource_id_1\"\t:\"map/obj/crop_grow2.png\"";
            data +=             ",\t\t\t\"grow_resource_id_2\"\t:\"map/obj/crop_grow3.png\"";
            data +=             ",\t\t\t\"image_complete\"\t\t:\"map/obj/crop_a_carrot.png\"";
            data +=         "\t\t" + "}";
            data +=   "\t"+"]";
            data += "}";
            
            bundle = new Bundle();
            bundle.putInt("code", 200);
            bundle.putString("message", "OK");
            bundle.putBoolean("result", true);

            bundle.putString("error", null);
            bundle.putString("data", data);
            break;
        }
        default:
            //
            // 4xx,5xx or ロジックエラー
            //
            bundle = buildErrorBundle(cropMode);
            break;
        }

        if (stateHolder != null) {
            if (bundle.getInt("code") == 200) {
                stateHolder.saveState(bundle);
            } else {
                stateHolder.restoreState(bundle);
            }
        }
    }

    //
    // 拡張エリアテーブルデータ
    //
    public static void sendAreaTable(String session, StateHolder stateHolder) {
        Bundle bundle;

        // The single row is for map 1, area 0, and requires level 22 with money 500000, friend 10
        // and coin 12, each as a quoted string.
        switch(areaMode) {
        case 0: {
            String data = "";
            data +=   "{";
            data +=     "\t\"server_time\"\t\t\t: \"" + Long.toString(System.currentTimeMillis() / 1000) + "\"";
            data +=   ",\t\"AreaTableData\":[";
            data +=         "\t\t{";
            data +=             "\t\t\t\"map_no\"\t\t\t:\"1\"";
            data +=             ",\t\t\t\"area_num\"\t\t:\"0\"";
            data +=             ",\t\t\t\"level\"\t\t\t:\"22\"";
            data +=             ",\t\t\t\"money\"\t\t\t:\"500000\"";
            data +=             ",\t\t\t\"friend\"\t\t\t:\"10\"";
            data +=             ",\t\t\t\"coin\"\t\t\t:\"12\"";
            data +=         "\t\t" + "}";
            data +=   "\t"+"]";
            data += "}";
            
            bundle = new Bundle();
            bundle.putInt("code", 200);
            bundle.putString("message", "OK");
            bundle.putBoolean("result", true);

            bundle.putString("error", null);
            bundle.putString("data", data);
            break;
        }
        default:
            //
            // 4xx,5xx or ロジックエラー
            //
            bundle = buildErrorBundle(areaMode);
            break;
        }

        if (stateHolder != null) {
            if (bundle.getInt("code") == 200) {
                stateHolder.saveState(bundle);
            } else {
                stateHolder.restoreState(bundle);
            }
        }
    }

    //
    // レベルテーブルデータ
    //
    public static void sendLevelTable(String session, StateHolder stateHolder) {
        Bundle bundle;

        // Unlike most tables here, this one is built from GameTables.getMaterials(), so its row
        // count follows that array. An empty array yields "LevelTableData": [] and the response is
        // still a code 200 success.
        switch(levelMode) {
        case 0: {
            //
            // 正常レスポンス
            //
            String array = "";
            // This is a fresh lookup on each call, so the response reflects whatever the array
            // holds at that moment.
            LevelConfig[] materials = GameTables.getMaterials();
            for (int n = 0; n < materials.length; n++) {
                LevelConfig entry = materials[n];
                // The separator is added before every entry except the first, so three entries
                // produce three objects separated by two commas, with none trailing.
                if (n > 0) {
                    array += ", ";
                }
                // Each LevelConfig is mapped field by field: posId to level, name to exp, x to
                // farm, y to happiness and z to friend. String concatenation turns each field into
                // text, whatever its type, before it is quoted.
                array += "\t{" + "\t\t\"level\"\t\t: \"" + entry.posId + "\",";
                array += "\t\t\"exp\"\t\t\t: \"" + entry.name + "\","; 
                array += "\t\t\"farm\"\t\t: \"" + entry.x + "\","; 
                array += "\t\t\"happiness\"\t: \"" + entry.y + "\","; 
                array += "\t\t\"friend\"\t\t: \"" + entry.z + "\"" + "\t}";
            }
            // The brackets are added after the loop, so they surround the joined entries exactly
            // once, and they still form a valid empty array when the loop ran zero times.
            array = "[" + array + "]";
            
            String data = "";
            data +=   "{";
            data +=     "\t\"server_time\"\t\t\t: \"" + Long.toString(System.currentTimeMillis() / 1000) + "\"";
            data +=   ",\t\"LevelTableData\"\t\t: " + array + "";
            data += "}";
            
            bundle = new Bundle();
            bundle.putInt("code", 200);
            bundle.putString("message", "OK");
            bundle.putBoolean("result", true);

            bundle.putString("error", null);
            bundle.putString("data", data);
            break;
        }
        default:
            //
            // 4xx,5xx or ロジックエラー
            //
            bundle = buildErrorBundle(levelMode);
            break;
        }

        if (stateHolder != null) {
            if (bundle.getInt("code") == 200) {
                stateHolder.saveState(bundle);
            } else {
                stateHolder.restoreState(bundle);
            }
        }
    }

    //
    // クエストテーブルデータ
    //
    public static void sendQuestTable(String session, StateHolder stateHolder) {
        Bundle bundle;

        // A single tutorial quest, 1000, is returned. Its trg_quest_id, clear_coin,
        // bonus_building_id and bonus_item_id are all -1, while bonus_money is 1000 and bonus_exp
        // is 1.
        switch(questMode) {
        case 0: {
            String data = "";
            data +=   "{";
            data +=     "\t\"server_time\"\t\t\t: \"" + Long.toString(System.currentTimeMillis() / 1000) + "\"";
            data +=   ",\t\"QuestTableData\":[";
            data +=         "\t\t{";
            data +=             "\t\t\t\"quest_id\"\t\t\t:\"1000\"";
            data +=             ",\t\t\t\"quest_type\"\t\t\t:\"QUEST_TYPE_TUTORIAL\"";
            data +=             ",\t\t\t\"name_id\"\t\t\t\t:\"quest_name_1000\"";
            data +=             ",\t\t\t\"thumb_id\"\t\t\t:\"drawable\"";
            data +=             ",\t\t\t\"trg_level\"\t\t\t:\"1\"";
            data +=             ",\t\t\t\"trg_quest_id\"\t\t:\"-1\"";
            data +=             ",\t\t\t\"clear_count\"\t\t\t:\"1\"";
            data +=             ",\t\t\t\"clear_coin\"\t\t\t:\"-1\"";
            data +=             ",\t\t\t\"bonus_money\"\t\t\t:\"1000\"";
            data +=             ",\t\t\t\"bonus_coin\"\t\t\t:\"0\"";
            data +=             ",\t\t\t\"bonus_exp\"\t\t\t:\"1\"";
            data +=             ",\t\t\t\"bonus_building_id\"\t:\"-1\"";
            data +=             ",\t\t\t\"bonus_item_id\"\t\t:\"-1\"";
            data +=             ",\t\t\t\"bonus_item_count\"\t:\"0\"";
            data +=             ",\t\t\t\"version\"\t\t\t\t:\"1\"";
            data +=         "\t\t" + "}";
            data +=   "\t"+"]";
            data += "}";
            
            bundle = new Bundle();
            bundle.putInt("code", 200);
            bundle.putString("message", "OK");
            bundle.putBoolean("result", true);

            bundle.putString("error", null);
            bundle.putString("data", data);
            break;
        }
        default:
            //
            // 4xx,5xx or ロジックエラー
            //
            bundle = buildErrorBundle(questMode);
            break;
        }

        if (stateHolder != null) {
            if (bundle.getInt("code") == 200) {
                stateHolder.saveState(bundle);
            } else {
                stateHolder.restoreState(bundle);
            }
        }
    }

    //
    // 賞テーブルデータ
    //
    public static void sendAwardTable(String session, StateHolder stateHolder) {
        Bundle bundle;

        // The three rows share award_id 3000 and differ by award_rank, so the id alone does not
        // identify a row. Bronze, silver and gold require clear_count 100, 300 and 600.
        switch(awardMode) {
        case 0: {
            String data = "";
            data +=   "{";
            data +=     "\t\"server_time\"\t\t\t: \"" + Long.toString(System.currentTimeMillis() / 1000) + "\"";
            data +=   ",\t\"AwardTableData\":[";
            data +=         "\t\t{";
            data +=             "\t\t\t\"award_id\"\t\t:\"3000\"";
            data +=             ",\t\t\t\"award_rank\"\t\t:\"AWARD_RANK_BRONZE\"";
            data +=             ",\t\t\t\"name_id\"\t\t\t:\"award_name_3000\"";
            data +=             ",\t\t\t\"text1_id\"\t\t:\"award_text_short_3000_b\"";
            data +=             ",\t\t\t\"text2_id\"\t\t:\"award_text_3000_b\"";
            // The thumbnails chain across ranks: each rank's thumb2_id is the next rank's
            // thumb1_id, running from award_road01_a through award_road04_a.
            data +=             ",\t\t\t\"thumb1_id\"\t\t:\"award_road01_a\"";
            data +=             ",\t\t\t\"thumb2_id\"\t\t:\"award_road02_a\"";
            data +=             ",\t\t\t\"clear_count\"\t\t:\"100\"";
            data +=             ",\t\t\t\"bonus_money\"\t\t:\"1000\"";
            data +=             ",\t\t\t\"bonus_coin\"\t\t:\"0\"";
            data +=             ",\t\t\t\"bonus_exp\"\t\t:\"100\"";
            data +=             ",\t\t\t\"bonus_building\"\t:\"-1\"";
            data +=             ",\t\t\t\"version\"\t\t\t:\"4\"";
            data +=             ",\t\t\t\"is_new\"\t\t\t:\"true\"";
            data +=         "\t\t" + "}";
            // The silver and gold rows are written compactly on one line each. Each starts with a
            // comma so it appends correctly after the multi-line bronze object.
            data +=         ",\t\t{\"award_id\":\"3000\",\"award_rank\":\"AWARD_RANK_SILVER\",\"name_id\":\"award_name_3000\",\"text1_id\":\"award_text_short_3000_s\",\"text2_id\":\"award_text_3000_s\",\"thumb1_id\":\"award_road02_a\",\"thumb2_id\":\"award_road03_a\",\"clear_count\":\"300\",\"bonus_money\":\"3000\",\"bonus_coin\":\"0\",\"bonus_exp\":\"300\",\"bonus_building\":\"-1\"  ,\"version\":\"4\",\"is_new\":\"true\"}";
            // Gold is the only rank that pays coins instead of money, with bonus_coin 3 and
            // bonus_money 0. It is also the only rank naming a bonus_building, 8002; the other two
            // use -1.
            data +=         ",\t\t{\"award_id\":\"3000\",\"award_rank\":\"AWARD_RANK_GOLD\"  ,\"name_id\":\"award_name_3000\",\"text1_id\":\"award_text_short_3000_g\",\"text2_id\":\"award_text_3000_g\",\"thumb1_id\":\"award_road03_a\",\"thumb2_id\":\"award_road04_a\",\"clear_count\":\"600\",\"bonus_money\":\"0\"   ,\"bonus_coin\":\"3\",\"bonus_exp\":\"500\",\"bonus_building\":\"8002\",\"version\":\"4\",\"is_new\":\"true\"}";
            data +=   "\t"+"]";
            data += "}";
            
            bundle = new Bundle();
            bundle.putInt("code", 200);
            bundle.putString("message", "OK");
            bundle.putBoolean("result", true);

            bundle.putString("error", null);
            bundle.putString("data", data);
            break;
        }
        default:
            //
            // 4xx,5xx or ロジックエラー
            //
            bundle = buildErrorBundle(awardMode);
            break;
        }

        if (stateHolder != null) {
            if (bundle.getInt("code") == 200) {
                stateHolder.saveState(bundle);
            } else {
                stateHolder.restoreState(bundle);
            }
        }
    }

    //
    // アシストテーブルデータ
    //
    public static void sendAssistTable(String session, StateHolder stateHolder) {
        Bundle bundle;

        // The only assist row is level 1, with every exp and money value for house, shop, common
        // and symbol set to zero.
        switch(assistMode) {
        case 0: {
            String data = "";
            data +=   "{";
            data +=     "\t\"server_time\"\t\t\t: \"" + Long.toString(System.currentTimeMillis() / 1000) + "\"";
            data +=   ",\t\"AssistTableData\":[";
            data +=         "\t\t{";
            data +=             "\t\t\t\"level\"\t\t\t:\"1\"";
            data +=             ",\t\t\t\"exp_house\"\t\t:\"0\"";
            data +=             ",\t\t\t\"exp_shop\"\t\t:\"0\"";
            data +=             ",\t\t\t\"exp_common\"\t\t:\"0\"";
            data +=             ",\t\t\t\"exp_symbol\"\t\t:\"0\"";
            data +=             ",\t\t\t\"money_house\"\t\t:\"0\"";
            data +=             ",\t\t\t\"money_shop\"\t\t:\"0\"";
            data +=             ",\t\t\t\"money_common\"\t:\"0\"";
            data +=             ",\t\t\t\"money_symbol\"\t:\"0\"";
            data +=         "\t\t" + "}";
            data +=   "\t"+"]";
            data += "}";
            
            bundle = new Bundle();
            bundle.putInt("code", 200);
            bundle.putString("message", "OK");
            bundle.putBoolean("result", true);

            bundle.putString("error", null);
            bundle.putString("data", data);
            break;
        }
        default:
            //
            // 4xx,5xx or ロジックエラー
            //
            bundle = buildErrorBundle(assistMode);
            break;
        }

        if (stateHolder != null) {
            if (bundle.getInt("code") == 200) {
                stateHolder.saveState(bundle);
            } else {
                stateHolder.restoreState(bundle);
            }
        }
    }

    //
    // ヘルプテーブルデータ
    //
    public static void sendHelpTable(String session, StateHolder stateHolder) {
        Bundle bundle;

        // The single help entry has id 1 and sort 1 in HELP_CATEGORY_MAJOR. Its button_id key is
        // present with an empty string value.
        switch(helpMode) {
        case 0: {
            String data = "";
            data +=   "{";
            data +=     "\t\"server_time\"\t\t\t: \"" + Long.toString(System.currentTimeMillis() / 1000) + "\"";
            data +=   ",\t\"HelpTableData\":[";
            data +=         "\t\t{";
            data +=             "\t\t\t\"help_id\"\t\t\t:\"1\"";
            data +=             ",\t\t\t\"sort\"\t\t\t:\"1\"";
            data +=             ",\t\t\t\"category\"\t\t:\"HELP_CATEGORY_MAJOR\"";
            data +=             ",\t\t\t\"title_id\"\t\t:\"text_help_00\"";
            data +=             ",\t\t\t\"text_id\"\t\t\t:\"text_answer_00\"";
            data +=             ",\t\t\t\"button_id\"\t\t:\"\"";
            data +=         "\t\t" + "}";
            data +=   "\t"+"]";
            data += "}";
            
            bundle = new Bundle();
            bundle.putInt("code", 200);
            bundle.putString("message", "OK");
            bundle.putBoolean("result", true);

            bundle.putString("error", null);
            bundle.putString("data", data);
            break;
        }
        default:
            //
            // 4xx,5xx or ロジックエラー
            //
            bundle = buildErrorBundle(helpMode);
            break;
        }

        if (stateHolder != null) {
            if (bundle.getInt("code") == 200) {
                stateHolder.saveState(bundle);
            } else {
                stateHolder.restoreState(bundle);
            }
        }
    }


    //
    // マップテーブルデータ
    //
    public static void sendMapTable(String session, StateHolder stateHolder) {
        Bundle bundle;

        // The map 2 row gives money_level 62 with money 270000000, and coin_level 50 with coin
        // 110. The money figure stays below the 32-bit int maximum of 2147483647, so it parses as
        // an int.
        switch(mapMode) {
        case 0: {
            String data = "";
            data +=   "{";
            data +=     "\t\"server_time\"\t\t\t: \"" + Long.toString(System.currentTimeMillis() / 1000) + "\"";
            data +=   ",\t\"MapTableData\":[";
            data +=         "\t\t{";
            data +=             "\t\t\t\"map_no\"\t\t\t:\"2\"";
            data +=             ",\t\t\t\"map_num\"\t\t\t:\"1\"";
            data +=             ",\t\t\t\"money_level\"\t\t:\"62\"";
            data +=             ",\t\t\t\"money\"\t\t\t:\"270000000\"";
            data +=             ",\t\t\t\"coin_level\"\t\t:\"50\"";
            data +=             ",\t\t\t\"coin\"\t\t\t:\"110\"";
            data +=         "\t\t" + "}";
            data +=   "\t"+"]";
            data += "}";
            
            bundle = new Bundle();
            bundle.putInt("code", 200);
            bundle.putString("message", "OK");
            bundle.putBoolean("result", true);

            bundle.putString("error", null);
            bundle.putString("data", data);
            break;
        }
        default:
            //
            // 4xx,5xx or ロジックエラー
            //
            bundle = buildErrorBundle(mapMode);
            break;
        }

        if (stateHolder != null) {
            if (bundle.getInt("code") == 200) {
                stateHolder.saveState(bundle);
            } else {
                stateHolder.restoreState(bundle);
            }
        }
    }

    //
    // アイテムテーブルデータ
    //
    public static void sendItemTable(String session, StateHolder stateHolder) {
        Bundle bundle;

        // Item 1 has empty name_id and thumb_id strings in ItemTableData. Its image path is given
        // separately in ItemImageTableData under the same item_id, with the same two-array layout
        // as the building and crop responses.
        switch(itemMode) {
        case 0: {
            String data = "";
            data +=   "{";
            data +=     "\t\"server_time\"\t\t\t: \"" + Long.toString(System.currentTimeMillis() / 1000) + "\"";
            data +=   ",\t\"ItemTableData\":[";
            data +=         "\t\t{";
            data +=             "\t\t\t\"item_id\"\t\t\t:\"1\"";
            data +=             ",\t\t\t\"name_id\"\t\t\t:\"\"";
            data +=             ",\t\t\t\"thumb_id\"\t\t:\"\"";
            data +=             ",\t\t\t\"category\"\t\t:\"ITEM_CATEGORY_MEDAL\"";
            data +=             ",\t\t\t\"usetype\"\t\t\t:\"ITEM_USETYPE_GACHA\"";
            data +=             ",\t\t\t\"sort\"\t\t\t:\"1\"";
            data +=             ",\t\t\t\"version\"\t\t\t:\"8\"";
            data +=         "\t\t" + "}";
            data +=   "\t"+"]";
            data +=   ",\t\"ItemImageTableData\":[";
            data +=         "\t\t{";
            data +=             "\t\t\t\"item_id\"\t\t\t:\"1\"";
            data +=             ",\t\t\t\"image_path\"\t\t:\"item/status_seed02_a.png\"";
            data +=         "\t\t" + "}";
            data +=   "\t"+"]";
            data += "}";
            
            bundle = new Bundle();
            bundle.putInt("code", 200);
            bundle.putString("message", "OK");
            bundle.putBoolean("result", true);

            bundle.putString("error", null);
            bundle.putString("data", data);
            break;
        }
        default:
            //
            // 4xx,5xx or ロジックエラー
            //
            bundle = buildErrorBundle(itemMode);
            break;
        }

        if (stateHolder != null) {
            if (bundle.getInt("code") == 200) {
                stateHolder.saveState(bundle);
            } else {
                stateHolder.restoreState(bundle);
            }
        }
    }
    //
    // コンポジットテーブルデータ
    //
    public static void sendCompositeTable(String session, StateHolder stateHolder) {
        Bundle bundle;

        // Composite 1 yields building 9057 with result_item_id -1. The row with composite_id 1 in
        // sendCompositeResourceTable pairs it with item 1 and count 23.
        switch(compositeMode) {
        case 0: {
            String data = "";
            data +=   "{";
            data +=     "\t\"server_time\"\t\t\t: \"" + Long.toString(System.currentTimeMillis() / 1000) + "\"";
            data +=   ",\t\"CompositeTableData\":[";
            data +=         "\t\t{";
            data +=             "\t\t\t\"composite_id\"\t\t:\"1\"";
            data +=             ",\t\t\t\"category\"\t\t\t:\"COMPOSITE_CATEGORY_BUILDING\"";
            data +=             ",\t\t\t\"result_building_id\"\t:\"9057\"";
            data +=             ",\t\t\t\"result_item_id\"\t\t:\"-1\"";
            data +=             ",\t\t\t\"sort\"\t\t\t\t:\"1001\"";
            data +=             ",\t\t\t\"version\"\t\t\t\t:\"8\"";
            data +=             ",\t\t\t\"is_new\"\t\t\t\t:\"true\"";
            data +=         "\t\t" + "}";
            data +=   "\t"+"]";
            data += "}";
            
            bundle = new Bundle();
            bundle.putInt("code", 200);
            bundle.putString("message", "OK");
            bundle.putBoolean("result", true);

            bundle.putString("error", null);
            bundle.putString("data", data);
            break;
        }
        default:
            //
            // 4xx,5xx or ロジックエラー
            //
            bundle = buildErrorBundle(compositeMode);
            break;
        }

        if (stateHolder != null) {
            if (bundle.getInt("code") == 200) {
                stateHolder.saveState(bundle);
            } else {
                stateHolder.restoreState(bundle);
            }
        }
    }
    //
    // コンポジットリソーステーブルデータ
    //
    public static void sendCompositeResourceTable(String session, StateHolder stateHolder) {
        Bundle bundle;

        // The single row links composite 1 to item 1 with item_count 23, and item 1 is the one
        // entry that sendItemTable returns.
        switch(compositeResourceMode) {
        case 0: {
            String data = "";
            data +=   "{";
            data +=     "\t\"server_time\"\t\t\t: \"" + Long.toString(System.currentTimeMillis() / 1000) + "\"";
            data +=   ",\t\"CompositeResourceTableData\":[";
            data +=         "\t\t{";
            data +=             "\t\t\t\"composite_id\"\t:\"1\"";
            data +=             ",\t\t\t\"item_id\"\t\t\t:\"1\"";
            data +=             ",\t\t\t\"item_count\"\t\t:\"23\"";
            data +=         "\t\t" + "}";
            data +=   "\t"+"]";
            data += "}";
            
            bundle = new Bundle();
            bundle.putInt("code", 200);
            bundle.putString("message", "OK");
            bundle.putBoolean("result", true);

            bundle.putString("error", null);
            bundle.putString("data", data);
            break;
        }
        default:
            //
            // 4xx,5xx or ロジックエラー
            //
            bundle = buildErrorBundle(compositeResourceMode);
            break;
        }

        if (stateHolder != null) {
            if (bundle.getInt("code") == 200) {
                stateHolder.saveState(bundle);
            } else {
                stateHolder.restoreState(bundle);
            }
        }
    }

    //
    // 文字リソーステーブルデータ
    //
    public static void sendStringResource(String session, int language_id, int row_start, StateHolder stateHolder) {
        Bundle bundle;

        // row_max is the fixed string 2, equal to the number of rows returned. Both rows share
        // resource_id database_text_0001 and differ only by language_id, ja and en, so a string is
        // identified by the resource id together with the language.
        switch(stringResourceMode) {
        case 0: {
            String data = "";
            data +=   "{";
            data +=     "\t\"server_time\"\t\t\t: \"" + Long.toString(System.currentTimeMillis() / 1000) + "\"";
            data +=   ",\t\"row_max\"\t\t\t\t: \"2\"";
            data +=   ",\t\"StringResource\":["; 
            data +=         "\t\t{";
            data +=             "\t\t\t\"resource_id\"\t\t:\"database_text_0001\"";
            data +=             ",\t\t\t\"language_id\"\t\t:\"ja\"";
            data +=             ",\t\t\t\"string\"\t\t\t:\"道路マスター\"";
            data +=         "\t\t" + "}";
            data +=         ",\t\t{";
            data +=             "\t\t\t\"resource_id\"\t\t:\"database_text_0001\"";
            data +=             ",\t\t\t\"language_id\"\t\t:\"en\"";
            data +=             ",\t\t\t\"string\"\t\t\t:\"Road Master\"";
            data +=         "\t\t" + "}";
            data +=   "\t" + "]";
            data += "}";
            
            bundle = new Bundle();
            bundle.putInt("code", 200);
            bundle.putString("message", "OK");
            bundle.putBoolean("result", true);

            bundle.putString("error", null);
            bundle.putString("data", data);
            break;
        }
        default:
            //
            // 4xx,5xx or ロジックエラー
            //
            bundle = buildErrorBundle(stringResourceMode);
            break;
        }

        if (stateHolder != null) {
            if (bundle.getInt("code") == 200) {
                stateHolder.saveState(bundle);
            } else {
                stateHolder.restoreState(bundle);
            }
        }
    }

    //
    // 画像リソーステーブルデータ
    //
    public static void sendImageResource(String session, int resource_id, int fetch_count, int delta_time, StateHolder stateHolder) {
        Bundle bundle;

        // Rows are generated, not fixed: fetch_count rows whose ids follow resource_id. For
        // example, resource_id 10 and fetch_count 3 give ids 11, 12 and 13, and a fetch_count of 0
        // or less gives an empty array.
        switch(imageResourceMode) {
        case 0: {
            StringBuffer array = new StringBuffer();
            for (int n = 0; n < fetch_count; n++) {
                // The addition is plain int arithmetic, so with resource_id at Integer.MAX_VALUE
                // the first id wraps to Integer.MIN_VALUE.
                int id = (resource_id + n + 1);
                // A comma is added only once the buffer already holds a row. This works because
                // every row appends its opening brace right away, so the length is nonzero after
                // the first row.
                if (array.length() > 0) {
                    array.append(",");
                }
                array.append("{"); 
                array.append("\t"+"\"resource_id\"\t\t:\""+id+"\"");
                // The name and hash are derived from the id, so id 11 yields resource_name
                // resource_11 and hash hash11.
                array.append(",\t"+"\"resource_name\"\t:\""+"resource_"+id+"\"");
                array.append(",\t"+"\"is_animation\"\t:\""+"false"+"\"");

                array.append(",\t"+"\"hash\"\t\t\t:\""+"hash"+id+"\"");
                // Every row carries the same fixed base_64 payload and an is_animation of false,
                // so rows differ only in their id-derived fields.
                array.append(",\t"+"\"base_64\"\t\t\t:\""+"iVBORw0KGgoAAAANSUhEUgAAAAoAAAAKAQMAAAC3_F3-AAAAA1BMVEX___-nxBvIAAAAAXRSTlMAQObYZgAAAApJREFUCB1jwAsAAB4AAfeYTFwAAAAASUVORK5CYII="+"\"");               
                array.append("}"); 
            }
            String imageResource = "[" + array.toString() + "]";
            
            String data = "";
            data +=   "{";
            data +=     "\t\"server_time\"\t\t\t: \"" + Long.toString(System.currentTimeMillis() / 1000) + "\"";
            // row_max is the fixed string 123 whatever fetch_count is, so it does not match the
            // number of rows generated in this response.
            data +=   ",\t\"row_max\"\t\t\t\t: \"123\"";
            data +=   ",\t\"ImageResource\"\t\t: " + imageResource + "";
            data += "}";
            
            bundle = new Bundle();
            bundle.putInt("code", 200);
            bundle.putString("message", "OK");
            bundle.putBoolean("result", true);

            bundle.putString("error", null);
            bundle.putString("data", data);
            break;
        }
        default:
            //
            // 4xx,5xx or ロジックエラー
            //
            bundle = buildErrorBundle(imageResourceMode);
            break;
        }

        if (stateHolder != null) {
            if (bundle.getInt("code") == 200) {
                stateHolder.saveState(bundle);
            } else {
                stateHolder.restoreState(bundle);
            }
        }
    }

    //
    // 背景テーブルデータ取得
    //
    public static void sendBackgroundTable(String session, StateHolder stateHolder) {
        Bundle bundle;

        // Rows come from GameTables.getQuests(), an AreaEntry array, rather than from a literal.
        // The row count follows that array, and an empty one yields an empty BackgroundTableData
        // array in a code 200 response.
        switch(backgroundMode) {
        case 0: {
            AreaEntry[] array = GameTables.getQuests();
            
            StringBuffer buff = new StringBuffer();
            for (int n = 0; n < array.length; n++) {
                AreaEntry entry = array[n];
                if (buff.length() > 0) {
                    buff.append(",");
                }
                buff.append("{"); 
                // AreaEntry fields map to JSON keys as follows: shopId to background_id, name to
                // text_resource_id, description to thumb_resource_name, iconPath and category to
                // the left and right image names, and detail to the parts image name.
                buff.append("\t"+"\"background_id\"\t\t\t\t:\""+entry.shopId+"\"");
                buff.append(",\t"+"\"text_resource_id\"\t\t\t:\""+entry.name+"\"");
                buff.append(",\t"+"\"thumb_resource_name\"\t\t\t:\""+entry.description+"\"");
                buff.append(",\t"+"\"left_image_resource_name\"\t:\""+entry.iconPath+"\"");
                buff.append(",\t"+"\"right_image_resource_name\"\t:\""+entry.category+"\"");
                buff.append(",\t"+"\"parts_image_resource_name\"\t:\""+entry.detail+"\"");
                // price, stock, level and visible become money, coin, sort and sale_flg. Each is
                // turned into text by String concatenation and then quoted, whatever its type.
                buff.append(",\t"+"\"money\"\t\t\t\t\t\t:\""+entry.price+"\"");
                buff.append(",\t"+"\"coin\"\t\t\t\t\t\t:\""+entry.stock+"\"");
                buff.append(",\t"+"\"sort\"\t\t\t\t\t\t:\""+entry.level+"\"");
                buff.append(",\t"+"\"sale_flg\"\t\t\t\t\t:\""+entry.visible+"\"");
                buff.append("}"); 
            }
            // The buffer is wrapped after the loop, so the brackets enclose the rows exactly once;
            // with no rows this gives a valid empty array.
            String array1 = "[" + buff.toString() + "]";
            
            String data = "";
            data +=   "{";
            data +=     "\t\"server_time\"\t\t\t: \"" + Long.toString(System.currentTimeMillis() / 1000) + "\"";
            data +=   ",\t\"BackgroundTableData\"\t: " + array1 + "";
            data += "}";
            
            bundle = new Bundle();
            bundle.putInt("code", 200);
            bundle.putString("message", "OK");
            bundle.putBoolean("result", true);

            bundle.putString("error", null);
            bundle.putString("data", data);
            break;
        }
        default:
            //
            // 4xx,5xx or ロジックエラー
            //
            bundle = buildErrorBundle(backgroundMode);
            break;
        }

        if (stateHolder != null) {
            if (bundle.getInt("code") == 200) {
                stateHolder.saveState(bundle);
            } else {
                stateHolder.restoreState(bundle);
            }
        }
    }

    //
    // デイリークエストテーブルデータ
    //
    public static void sendDailyQuestTable(String session, StateHolder stateHolder) {
        Bundle bundle;

        // Daily quest 1 covers begin_level 1 through end_level 100 and rewards bonus_coin 1, with
        // bonus_money and bonus_exp at 0. Its bonus building and item ids are -1.
        switch(dailyQuestMode) {
        case 0: {
            String data = "";
            data +=   "{";
            data +=     "\t\"server_time\"\t\t\t: \"" + Long.toString(System.currentTimeMillis() / 1000) + "\"";
            data +=   ",\t\"DailyQuestTableData\":[";
            data +=         "\t\t{";
            data +=             "\t\t\t\"quest_id\"\t\t\t:\"1\"";
            data +=             ",\t\t\t\"name_id\"\t\t\t\t:\"dailyquest_name_0001\"";
            data +=             ",\t\t\t\"thumb_id\"\t\t\t:\"drawable\"";
            data +=             ",\t\t\t\"begin_level\"\t\t\t:\"1\"";
            data +=             ",\t\t\t\"end_level\"\t\t\t:\"100\"";
            data +=             ",\t\t\t\"clear_count\"\t\t\t:\"1\"";
            data +=             ",\t\t\t\"bonus_money\"\t\t\t:\"0\"";
            data +=             ",\t\t\t\"bonus_coin\"\t\t\t:\"1\"";
            data +=             ",\t\t\t\"bonus_exp\"\t\t\t:\"0\"";
            data +=             ",\t\t\t\"bonus_building_id\"\t:\"-1\"";
            data +=             ",\t\t\t\"bonus_item_id\"\t\t:\"-1\"";
            data +=             ",\t\t\t\"bonus_item_count\"\t:\"0\",";
            data +=         "\t\t" + "}";
            data +=   "\t"+"]";
            data += "}";
            
            bundle = new Bundle();
            bundle.putInt("code", 200);
            bundle.putString("message", "OK");
            bundle.putBoolean("result", true);

            bundle.putString("error", null);
            bundle.putString("data", data);
            break;
        }
        default:
            //
            // 4xx,5xx or ロジックエラー
            //
            bundle = buildErrorBundle(dailyQuestMode);
            break;
        }

        if (stateHolder != null) {
            if (bundle.getInt("code") == 200) {
                stateHolder.saveState(bundle);
            } else {
                stateHolder.restoreState(bundle);
            }
        }
    }
}
