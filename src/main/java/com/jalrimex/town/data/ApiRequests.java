/*
 * Builds POST requests for the game server and turns its JSON replies into Bundles. Each public
 * builder fills a list of name/value pairs and hands it to postRequest. The "controller" entry
 * picks the request kind, and "platform" is passed through unchanged. postRequest gives the list
 * to HttpRequests.enqueuePost with an ApiCallback. That callback runs parseResponse and forwards
 * the Bundle to the caller's StateHolder. The builders return nothing, so results reach the caller
 * only through that holder.
 */
package com.jalrimex.town.data;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import com.jalrimex.town.common.HttpRequests;
import com.jalrimex.town.common.StateHolder;

public class ApiRequests {
    /**
     * Wrapping the holder in an ApiCallback means both failures and successes come back as
     * parseResponse Bundles. The int from enqueuePost is returned, but every builder in this class
     * ignores it.
     */
    protected static int postRequest(String url, List<NameValuePair> params, final StateHolder callback) {
        return HttpRequests.enqueuePost(url, params, new ApiCallback(callback));
    }

    /**
     * Produces a Bundle with the keys code, message, result, error and data. The defaults cover a
     * missing body: result false, error equal to the status line, and data null. For example,
     * status 404 with status line "Not Found" and no bytes gives code 404, message and error "Not
     * Found", result false and data null.
     */
    public static Bundle parseResponse(int status, String statusLine, byte[] source) {
        String error = statusLine;
        boolean result = false;
        String data = null;
        // Only a non-null body is parsed. ApiCallback passes null on failure, so failure Bundles
        // keep the defaults.
        if (source != null) {
            try {
                // The bytes are decoded with the platform default charset. A body that is not a
                // JSON object throws here and is handled by the catch below.
                JSONObject message = new JSONObject(new String(source));
                result = message.optBoolean("result", false);
                // A missing "error" key falls back to the status line, so even a successful reply
                // carries a non-null error string. Only result tells success from failure.
                error = message.optString("error", statusLine);
                // The null fallback leaves data null when the key is absent. A value that is
                // present but not a string is coerced to its string form.
                data = message.optString("data", null);
            } catch (Exception ex) {
                ex.printStackTrace();
                // On a parse failure, the exception text replaces the status line as error and
                // data stays null. For example, an HTML error page as the body gives result false
                // and a JSONException description.
                error = ex.toString();
                result = false;
            }
        }

        Bundle response = new Bundle();
        response.putInt("code", status);
        // The message key keeps the raw status line even when error was taken from the body or
        // from an exception.
        response.putString("message", statusLine);
        response.putBoolean("result", result);
        response.putString("error", error);
        response.putString("data", data);
        return response;
    }

    /**
     * Paged request: offset, count and version are sent as decimal strings under offset, row_count
     * and version. For example, offset 40, count 20 and version 3 send "40", "20" and "3".
     */
    public static void getImageResources(String platform, int offset, int count, int version, StateHolder callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("controller", "GetImageResource"));
        params.add(new BasicNameValuePair("platform", platform));
        params.add(new BasicNameValuePair("offset", Integer.toString(offset)));
        params.add(new BasicNameValuePair("row_count", Integer.toString(count)));
        params.add(new BasicNameValuePair("version", Integer.toString(version)));
        // Every builder posts to the same endpoint with its own parameter list, so the controller
        // value is what tells the requests apart.
        postRequest("http://game.example/api/index.php", params, callback);
    }

    /**
     * Uses the same offset and row_count paging pair as getImageResources, but sends no version
     * field.
     */
    public static void getTableStrings(String platform, int offset, int count, StateHolder callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("controller", "GetTableString"));
        params.add(new BasicNameValuePair("platform", platform));
        params.add(new BasicNameValuePair("offset", Integer.toString(offset)));
        params.add(new BasicNameValuePair("row_count", Integer.toString(count)));
        postRequest("http://game.example/api/index.php", params, callback);
    }

    /**
     * Unpaged form: only controller and platform are sent. Every builder below except
     * getTableVersion follows this pattern with a different controller value.
     */
    public static void getTableBuildings(String platform, StateHolder callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("controller", "GetTableBuilding"));
        params.add(new BasicNameValuePair("platform", platform));
        postRequest("http://game.example/api/index.php", params, callback);
    }

    /**
     * Sends prog_version unchanged under version and prog_version_code as a decimal string under
     * version_code. getImageResources, by contrast, sends an int under the same version key.
     */
    public static void getTableVersion(String platform, String prog_version, int prog_version_code, StateHolder callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("controller", "GetTableVersion"));
        params.add(new BasicNameValuePair("platform", platform));
        params.add(new BasicNameValuePair("version", prog_version));
        params.add(new BasicNameValuePair("version_code", Integer.toString(prog_version_code)));
        postRequest("http://game.example/api/index.php", params, callback);
    }

    public static void getTableBuildingParams(String platform, StateHolder callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("controller", "GetTableBuildingParam"));
        params.add(new BasicNameValuePair("platform", platform));
        postRequest("http://game.example/api/index.php", params, callback);
    }

    public static void getTableCrops(String platform, StateHolder callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("controller", "GetTableCrop"));
        params.add(new BasicNameValuePair("platform", platform));
        postRequest("http://game.example/api/index.php", params, callback);
    }

    public static void getTableAreas(String platform, StateHolder callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("controller", "GetTableArea"));
        params.add(new BasicNameValuePair("platform", platform));
        postRequest("http://game.example/api/index.php", params, callback);
    }

    public static void getTableLevels(String platform, StateHolder callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("controller", "GetTableLevel"));
        params.add(new BasicNameValuePair("platform", platform));
        postRequest("http://game.example/api/index.php", params, callback);
    }

    public static void getTableQuests(String platform, StateHolder callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("controller", "GetTableQuest"));
        params.add(new BasicNameValuePair("platform", platform));
        postRequest("http://game.example/api/index.php", params, callback);
    }

    public static void getTableAwards(String platform, StateHolder callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("controller", "GetTableAward"));
        params.add(new BasicNameValuePair("platform", platform));
        postRequest("http://game.example/api/index.php", params, callback);
    }

    public static void getTableAssists(String platform, StateHolder callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("controller", "GetTableAssist"));
        params.add(new BasicNameValuePair("platform", platform));
        postRequest("http://game.example/api/index.php", params, callback);
    }

    public static void getTableHelps(String platform, StateHolder callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("controller", "GetTableHelp"));
        params.add(new BasicNameValuePair("platform", platform));
        postRequest("http://game.example/api/index.php", params, callback);
    }

    public static void getTableMaps(String platform, StateHolder callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("controller", "GetTableMap"));
        params.add(new BasicNameValuePair("platform", platform));
        postRequest("http://game.example/api/index.php", params, callback);
    }

    public static void getTableItems(String platform, StateHolder callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("controller", "GetTableItem"));
        params.add(new BasicNameValuePair("platform", platform));
        postRequest("http://game.example/api/index.php", params, callback);
    }

    public static void getTableComposites(String platform, StateHolder callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("controller", "GetTableComposite"));
        params.add(new BasicNameValuePair("platform", platform));
        postRequest("http://game.example/api/index.php", params, callback);
    }

    public static void getTableCompositeResources(String platform, StateHolder callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("controller", "GetTableCompositeResource"));
        params.add(new BasicNameValuePair("platform", platform));
        postRequest("http://game.example/api/index.php", params, callback);
    }

    /**
     * Its controller value lacks the GetTable prefix that most builders here use, so keep it
     * exactly as written when editing.
     */
    public static void getBackgrounds(String platform, StateHolder callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("controller", "GetBackground"));
        params.add(new BasicNameValuePair("platform", platform));
        postRequest("http://game.example/api/index.php", params, callback);
    }

    public static void getTableDailyQuests(String platform, StateHolder callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("controller", "GetTableDailyQuest"));
        params.add(new BasicNameValuePair("platform", platform));
        postRequest("http://game.example/api/index.php", params, callback);
    }
}
