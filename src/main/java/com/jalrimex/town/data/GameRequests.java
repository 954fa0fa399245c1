/*
 * Builds form-encoded POST requests for a game server and hands them to a sender, one static
 * method per server action. Each method creates a fresh list of name/value pairs that starts with
 * a "controller" entry naming the action. Most lists then carry the game_user_id, session_id and
 * session_key triple and the action's own fields, while account actions send email, platform and
 * password instead. The finished list goes to HttpRequests.enqueuePost or enqueueSslPost, or to a
 * request class from the building.request package whose execute() is called at once. Callers pass
 * either a RequestCallback or a StateHolder, which is wrapped in a new BundleCallback, and several
 * list getters first check a feature flag that reroutes them to AlternateGameRequests.
 */
package com.jalrimex.town.data;

import android.os.Bundle;

import com.jalrimex.town.debug.FeatureFlags;
import com.jalrimex.town.building.request.AssistRequest;
import com.jalrimex.town.building.request.BuildingDataResponse;
import com.jalrimex.town.building.request.CleaningRequest;
import com.jalrimex.town.building.request.CollectController;
import com.jalrimex.town.building.request.GrowController;
import com.jalrimex.town.building.request.GrowEventCropController;
import com.jalrimex.town.building.request.HarvestController;
import com.jalrimex.town.building.request.HarvestEventCropController;
import com.jalrimex.town.building.request.HarvestPlanterController;
import com.jalrimex.town.building.request.HarvestMultiController;
import com.jalrimex.town.common.HttpRequests;
import com.jalrimex.town.common.RequestCallback;
import com.jalrimex.town.common.StateHolder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Has no instance state: every member is static, and each call builds and hands off its own
 * parameter list. Calls therefore share nothing here beyond the two URL constants and the flag
 * read through FeatureFlags. Field names are plain strings checked by nothing at compile time, so
 * a misspelt key such as "game_user_ids" is sent as written.
 */
public class GameRequests {
	/**
	 * Five currency names at indexes 0 to 4, so currencyTypes[1] is "money" and currencyTypes[4]
	 * is "point"; no method in this class reads the array. The final modifier fixes only the array
	 * reference, so any caller can still replace an element.
	 */
	public static final String[] currencyTypes = {"none", "money", "coin", "ticket", "point"};

	/**
	 * Target for every enqueuePost call and for every request class that is created and executed
	 * directly in this class.
	 */
	private static final String GAME_BASE_URL = "https://game-server.example/api1/index.php";
	/**
	 * Target for every enqueueSslPost call. It holds the same string as GAME_BASE_URL, so the
	 * difference between the two paths comes from the HttpRequests method that is called, not from
	 * the address.
	 */
	private static final String SECURED_GAME_BASE_URL = "https://game-server.example/api1/index.php";

	/**
	 * Sends the scope text unchanged under "scope", with no check on its value; the reply goes to
	 * a new BundleCallback around state, and any value returned by the enqueue call is dropped
	 * because the method is void.
	 */
	public static void setRandomSearchScope(String game_user_id, String session_id, String session_key, String scope, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "SetRandomSearchScope"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("scope", scope));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Passes the campaign code through as typed, with no trimming or case change. It takes the
	 * plain enqueuePost path like most session-keyed actions here.
	 */
	public static void inputCampaignCode(String game_user_id, String session_id, String session_key, String campaign_code, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "InputCampaignCode"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("campaign_code", campaign_code));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Identifies the user by email, platform and password rather than by the session triple. Every
	 * call in this class that carries a password uses enqueueSslPost, this one included.
	 * registerAccount sends the same fields plus language_id under a different controller name.
	 */
	public static void registerAccountToAppId(String email_addr, String platform, String password, String application_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "RegisterAccountToAppId"));
		post_data.add(new BasicNameValuePair("email_addr", email_addr));
		post_data.add(new BasicNameValuePair("platform", platform));
		post_data.add(new BasicNameValuePair("password", password));
		post_data.add(new BasicNameValuePair("application_id", application_id));

		HttpRequests.enqueueSslPost(SECURED_GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Names the receiving user by dest_user_id as a string and sends nothing else beyond the
	 * session triple; visit and changeVisitMap use the same field name for the visited user.
	 */
	public static void sendGood(String game_user_id, String session_id, String session_key, String dest_user_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "SendGood"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("dest_user_id", dest_user_id));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * On the normal path it returns the int that HttpRequests.enqueuePost gives back; on the
	 * flagged path it returns -1 without calling HttpRequests at all, so callers that store the
	 * result must allow for -1. Paging values go out as decimal text, so offset 20 and row_count
	 * 10 become "20" and "10".
	 */
	public static int getFriendList(String game_user_id, String session_id, String session_key, int offset, int row_count, RequestCallback rc) {
		// With the flag set the request goes to the alternate backend and no request id is returned
		if(FeatureFlags.isEnabled(FeatureFlags.FLORIA)) {
			// rc is handed on as is, and anything the alternate call returns is discarded in
			// favour of the fixed -1.
			AlternateGameRequests.getFriendList(game_user_id, session_id, session_key, offset, row_count, rc);
			return -1;
		} else {
			List<NameValuePair> post_data = new ArrayList<>();
			post_data.add(new BasicNameValuePair("controller", "GetFriendList"));
			post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
			post_data.add(new BasicNameValuePair("session_id", session_id));
			post_data.add(new BasicNameValuePair("session_key", session_key));
			post_data.add(new BasicNameValuePair("offset", Integer.toString(offset)));
			post_data.add(new BasicNameValuePair("row_count", Integer.toString(row_count)));

			return HttpRequests.enqueuePost(GAME_BASE_URL, post_data, rc);
		}
	}

	/**
	 * Wraps state in a new BundleCallback and returns whatever the RequestCallback overload
	 * returns, including -1 when the flag is set.
	 */
	public static int getCropEventPresentList(String game_user_id, String session_id, String session_key, String event_id, int item_id, int offset, int row_count, StateHolder state) {
		return getCropEventPresentList(game_user_id, session_id, session_key, event_id, item_id, offset, row_count, new BundleCallback(state));
	}

	/**
	 * Same flag split as getFriendList. event_id is sent as text and item_id as a decimal string,
	 * so item 305 goes out as "305" next to the paging fields.
	 */
	public static int getCropEventPresentList(String game_user_id, String session_id, String session_key, String event_id, int item_id, int offset, int row_count, RequestCallback rc) {
		if(FeatureFlags.isEnabled(FeatureFlags.FLORIA)) {
			AlternateGameRequests.getCropEventPresentList(game_user_id, session_id, session_key, event_id, item_id, offset, row_count, rc);
			return -1;
		} else {
			List<NameValuePair> post_data = new ArrayList<>();
			post_data.add(new BasicNameValuePair("controller", "GetCropEventPresentList"));
			post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
			post_data.add(new BasicNameValuePair("session_id", session_id));
			post_data.add(new BasicNameValuePair("session_key", session_key));
			post_data.add(new BasicNameValuePair("event_id", event_id));
			post_data.add(new BasicNameValuePair("item_id", Integer.toString(item_id)));
			post_data.add(new BasicNameValuePair("offset", Integer.toString(offset)));
			post_data.add(new BasicNameValuePair("row_count", Integer.toString(row_count)));

			return HttpRequests.enqueuePost(GAME_BASE_URL, post_data, rc);
		}
	}

	/**
	 * Convenience form that swaps the StateHolder for a new BundleCallback; the flag check and the
	 * return value come from the overload below.
	 */
	public static int getEventRanking(String game_user_id, String session_id, String session_key, String event_id, int offset, int row_count, StateHolder state) {
		return getEventRanking(game_user_id, session_id, session_key, event_id, offset, row_count, new BundleCallback(state));
	}

	/**
	 * Ranking page for one event: event_id as text plus offset and row_count, with -1 returned and
	 * no HttpRequests call when the flag routes the request to AlternateGameRequests.
	 */
	public static int getEventRanking(String game_user_id, String session_id, String session_key, String event_id, int offset, int row_count, RequestCallback rc) {
		if(FeatureFlags.isEnabled(FeatureFlags.FLORIA)) {
			AlternateGameRequests.getEventRanking(game_user_id, session_id, session_key, event_id, offset, row_count, rc);
			return -1;
		} else {
			List<NameValuePair> post_data = new ArrayList<>();
			post_data.add(new BasicNameValuePair("controller", "GetEventRanking"));
			post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
			post_data.add(new BasicNameValuePair("session_id", session_id));
			post_data.add(new BasicNameValuePair("session_key", session_key));
			post_data.add(new BasicNameValuePair("event_id", event_id));
			post_data.add(new BasicNameValuePair("offset", Integer.toString(offset)));
			post_data.add(new BasicNameValuePair("row_count", Integer.toString(row_count)));

			return HttpRequests.enqueuePost(GAME_BASE_URL, post_data, rc);
		}
	}

	/**
	 * Delegates with a new BundleCallback, so a StateHolder caller gets the same -1 or enqueue
	 * result as a RequestCallback caller.
	 */
	public static int getRanking(String game_user_id, String session_id, String session_key, String ranking_category, String ranking_platform, int offset, int row_count, StateHolder state) {
		return getRanking(game_user_id, session_id, session_key, ranking_category, ranking_platform, offset, row_count, new BundleCallback(state));
	}

	/**
	 * ranking_category and ranking_platform are passed through as plain strings with no check
	 * here, so an unknown value reaches the server or the alternate backend unchanged.
	 */
	public static int getRanking(String game_user_id, String session_id, String session_key, String ranking_category, String ranking_platform, int offset, int row_count, RequestCallback rc) {
		if(FeatureFlags.isEnabled(FeatureFlags.FLORIA)) {
			AlternateGameRequests.getRanking(game_user_id, session_id, session_key, ranking_category, ranking_platform, offset, row_count, rc);
			return -1;
		} else {
			List<NameValuePair> post_data = new ArrayList<>();
			post_data.add(new BasicNameValuePair("controller", "GetRanking"));
			post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
			post_data.add(new BasicNameValuePair("session_id", session_id));
			post_data.add(new BasicNameValuePair("session_key", session_key));
			post_data.add(new BasicNameValuePair("ranking_category", ranking_category));
			post_data.add(new BasicNameValuePair("ranking_platform", ranking_platform));
			post_data.add(new BasicNameValuePair("offset", Integer.toString(offset)));
			post_data.add(new BasicNameValuePair("row_count", Integer.toString(row_count)));

			return HttpRequests.enqueuePost(GAME_BASE_URL, post_data, rc);
		}
	}

	/**
	 * Turns a raw reply into a Bundle with the keys code, message, result, error and data.
	 * responseCode and message are copied as given. result, error and data come from a JSON body
	 * that has the form {"result":…, "error":…, "data":…} when one is present. For example, code
	 * 200, message "OK" and body {"result":true,"data":{"n":1}} give result true, error "OK" and
	 * data "{\"n\":1}".
	 */
	public static Bundle parseResponse(int responseCode, String message, byte[] data) {
		// Defaults cover the no-body case: result false, error equal to the transport message,
		// data null.
		boolean result = false;
		String error = message;
		String responseData = null;

		// A null body skips parsing entirely, so a failed connection with message "timeout" yields
		// result false, error "timeout" and data null.
		if (data != null) {
			try {
				// Decodes the bytes with the platform default charset, which is UTF-8 on Android.
				// A body that is not a JSON object, such as an HTML error page, throws here and
				// goes to the catch.
				JSONObject jso = new JSONObject(new String(data));
				// optBoolean gives false when the key is missing or holds something it cannot read
				// as a boolean; the JSON value true and the string "true" both give true.
				result = jso.optBoolean("result", false);
				// When the body has no "error" key the transport message is kept, so such a reply
				// carries the same text under both "message" and "error".
				error = jso.optString("error", message);
				// If "data" holds a nested object or array, optString returns its JSON text for
				// the caller to parse again. A missing key gives null, which the Bundle stores as
				// a null string.
				responseData = jso.optString("data", null);
			} catch (Exception e) {
				e.printStackTrace();
				error = e.toString();
				result = false;
			}
		}

		// The five keys are always present, whatever path was taken above; only "data" can be
		// null, and "error" is null only if message was null and nothing overwrote it.
		Bundle bundle = new Bundle();
		bundle.putInt("code", responseCode);
		bundle.putString("message", message);
		bundle.putBoolean("result", result);
		bundle.putString("error", error);
		bundle.putString("data", responseData);
		return bundle;
	}

	/**
	 * Joins ints with commas for the multi-id fields. For {4, 10, 7} the builder holds "4,10,7,"
	 * and the substring drops the last comma, giving "4,10,7"; a single element gives just "4".
	 */
	protected static String joinIntegers(int[] integers) {
		// The early return is needed because substring(0, -1) on an empty builder would throw. A
		// null array throws NullPointerException when .length is read.
		if(integers.length == 0) return("");
		StringBuilder sb = new StringBuilder("");
		for(int i : integers) sb.append(i).append(',');
		return(sb.substring(0, sb.length() - 1));
	}

	/**
	 * Same joining as joinIntegers, but for text. StringBuilder appends a null element as the four
	 * letters null. Elements are not escaped, so {"a,b","c"} and {"a","b","c"} both give "a,b,c".
	 */
	protected static String joinStrings(String[] strings) {
		// As in joinIntegers, this return stops substring(0, -1) from running on an empty builder;
		// a null array throws on .length.
		if(strings.length == 0) return("");
		StringBuilder sb = new StringBuilder("");
		for(String s : strings) sb.append(s).append(',');
		return(sb.substring(0, sb.length() - 1));
	}

	/**
	 * Sends only the email address, with no session triple or password, and still uses
	 * enqueueSslPost like the account calls.
	 */
	public static void sendPasswordReminder(String email_addr, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "PasswordReminder"));
		post_data.add(new BasicNameValuePair("email_addr", email_addr));

		HttpRequests.enqueueSslPost(SECURED_GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Places one building by building_id at a single grid cell as part of quest quest_id, with
	 * every number sent as decimal text. constructBuilding sends comma-joined arrays instead.
	 */
	public static void tutorialConstruct(String game_user_id, String session_id, String session_key, int quest_id, int game_user_map_id, int x_grid, int y_grid,
	                                      int building_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "TutorialConstruct"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("quest_id", Integer.toString(quest_id)));
		post_data.add(new BasicNameValuePair("game_user_map_id", Integer.toString(game_user_map_id)));
		post_data.add(new BasicNameValuePair("x_grid", Integer.toString(x_grid)));
		post_data.add(new BasicNameValuePair("y_grid", Integer.toString(y_grid)));
		post_data.add(new BasicNameValuePair("building_id", Integer.toString(building_id)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Sells quantity units of a stored building type identified by building_id and building_level.
	 * exchangeFromStorage and saleFromPresent send these exact fields under other controller
	 * names.
	 */
	public static void saleFromStorage(String game_user_id, String session_id, String session_key, int building_id, int building_level, int quantity, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "SaleFromStorage"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("building_id", Integer.toString(building_id)));
		post_data.add(new BasicNameValuePair("building_level", Integer.toString(building_level)));
		post_data.add(new BasicNameValuePair("quantity", Integer.toString(quantity)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Plants crop_id in one placed building. Unlike the enqueue calls, the request is built as a
	 * GrowController with the method "POST" and started at once with execute().
	 */
	public static void growingCrop(String game_user_id, String session_id, String session_key, int game_user_building_id, int crop_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "GrowingCrop"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("game_user_building_id", Integer.toString(game_user_building_id)));
		post_data.add(new BasicNameValuePair("crop_id", Integer.toString(crop_id)));

		// The post_data list is handed to the request object and not touched again here; nothing
		// is returned, so the outcome reaches the caller only through the BundleCallback.
		new GrowController(GAME_BASE_URL, post_data, "POST", new BundleCallback(state)).execute();
	}

	/**
	 * Works on a whole map by game_user_map_id rather than on one building. payment_type is free
	 * text, with no check against currencyTypes or anything else.
	 */
	public static void lumpSumGrowingCrops(String game_user_id, String session_id, String session_key, int game_user_map_id, int crop_id, String payment_type, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "LumpSumGrowingCrops"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("game_user_map_id", Integer.toString(game_user_map_id)));
		post_data.add(new BasicNameValuePair("crop_id", Integer.toString(crop_id)));
		post_data.add(new BasicNameValuePair("payment_type", payment_type));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Sends only the building instance id. The request runs through a BuildingDataResponse object
	 * started with execute() rather than through the HttpRequests queue.
	 */
	public static void upgradeBuilding(String game_user_id, String session_id, String session_key, int game_user_building_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "UpgradeBuilding"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("game_user_building_id", Integer.toString(game_user_building_id)));

		new BuildingDataResponse(GAME_BASE_URL, post_data, "POST", new BundleCallback(state)).execute();
	}

	/**
	 * Answers one friend report with an item gift: report_id and the item fields as decimal text,
	 * target_user_id and message as text. It uses the plain path, while presentItemWithMessage
	 * sends a similar message over enqueueSslPost.
	 */
	public static void sendFriendReportPresent(String game_user_id, String session_id, String session_key, int report_id, String target_user_id,
	                                            int item_id, int quantity, String message, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "SendFriendReportPresent"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("report_id", Integer.toString(report_id)));
		post_data.add(new BasicNameValuePair("target_user_id", target_user_id));
		post_data.add(new BasicNameValuePair("item_id", Integer.toString(item_id)));
		post_data.add(new BasicNameValuePair("quantity", Integer.toString(quantity)));
		post_data.add(new BasicNameValuePair("message", message));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Claims the reward for award_id; trophy_class is passed as text with no local check.
	 */
	public static void receiveAwardReward(String game_user_id, String session_id, String session_key, int award_id, String trophy_class, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ReceiveAwardReward"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("award_id", Integer.toString(award_id)));
		post_data.add(new BasicNameValuePair("trophy_class", trophy_class));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Same fields as receiveAwardReward plus external_service, sent under a separate controller
	 * name.
	 */
	public static void receiveLinkRewardAward(String game_user_id, String session_id, String session_key, int award_id, String trophy_class, String external_service, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ReceiveLinkRewardAward"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("award_id", Integer.toString(award_id)));
		post_data.add(new BasicNameValuePair("trophy_class", trophy_class));
		post_data.add(new BasicNameValuePair("external_service", external_service));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * The Java parameter daily is sent under the key "is_daily", and Boolean.toString renders it
	 * as "true" or "false".
	 */
	public static void receiveQuestReward(String game_user_id, String session_id, String session_key, int quest_id, boolean daily, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ReceiveQuestReward"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("quest_id", Integer.toString(quest_id)));
		post_data.add(new BasicNameValuePair("is_daily", Boolean.toString(daily)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Places several buildings in one request by sending three comma-joined arrays that line up by
	 * index. For example, xgrids {2,5}, ygrids {3,8} and building_ids {101,102} give x_grid "2,5",
	 * y_grid "3,8" and building_id "101,102". Nothing here checks that the three lengths match,
	 * and a null array throws in joinIntegers before anything is queued.
	 */
	public static void constructBuilding(String game_user_id, String session_id, String session_key, int game_user_map_id, int[] xgrids, int[] ygrids, int[] building_ids, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ConstructBuilding"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("game_user_map_id", Integer.toString(game_user_map_id)));
		post_data.add(new BasicNameValuePair("x_grid", joinIntegers(xgrids)));
		post_data.add(new BasicNameValuePair("y_grid", joinIntegers(ygrids)));
		post_data.add(new BasicNameValuePair("building_id", joinIntegers(building_ids)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Adds a fourth index-aligned array, building_levels, to the constructBuilding shape; element
	 * i of each array describes the same placed building.
	 */
	public static void constructFromStorage(String game_user_id, String session_id, String session_key, int game_user_map_id, int[] xgrids, int[] ygrids, int[] building_ids, int[] building_levels, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ConstructFromStorage"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("game_user_map_id", Integer.toString(game_user_map_id)));
		post_data.add(new BasicNameValuePair("x_grid", joinIntegers(xgrids)));
		post_data.add(new BasicNameValuePair("y_grid", joinIntegers(ygrids)));
		post_data.add(new BasicNameValuePair("building_id", joinIntegers(building_ids)));
		post_data.add(new BasicNameValuePair("building_level", joinIntegers(building_levels)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Sends the current and new addresses together with the password over enqueueSslPost; no
	 * session triple is included.
	 */
	public static void changeEmail(String curr_email_addr, String new_email_addr, String password, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "EmailChange"));
		post_data.add(new BasicNameValuePair("curr_email_addr", curr_email_addr));
		post_data.add(new BasicNameValuePair("new_email_addr", new_email_addr));
		post_data.add(new BasicNameValuePair("password", password));

		HttpRequests.enqueueSslPost(SECURED_GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * A gift with a message that, unlike presentItem, goes over enqueueSslPost. The item_id and
	 * quantity integers become decimal text.
	 */
	public static void presentItemWithMessage(String game_user_id, String session_id, String session_key, String target_user_id, int item_id, int quantity, String message, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "PresentItemWithMessage"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("target_user_id", target_user_id));
		post_data.add(new BasicNameValuePair("item_id", Integer.toString(item_id)));
		post_data.add(new BasicNameValuePair("quantity", Integer.toString(quantity)));
		post_data.add(new BasicNameValuePair("message", message));

		HttpRequests.enqueueSslPost(SECURED_GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * version is sent as given text and version_code as its decimal form, so code 42 goes out as
	 * "42".
	 */
	public static void init(String game_user_id, String session_id, String session_key, String version, int version_code, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "Init"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("version", version));
		post_data.add(new BasicNameValuePair("version_code", Integer.toString(version_code)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Crop-event form of sendFriendReportPresent, with event_id added in front of the report
	 * fields. It also stays on the plain enqueuePost path.
	 */
	public static void sendCropEventReportPresent(String game_user_id, String session_id, String session_key, String event_id, int report_id, String target_user_id,
	                                               int item_id, int quantity, String message, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "SendCropEventReportPresent"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("event_id", event_id));
		post_data.add(new BasicNameValuePair("report_id", Integer.toString(report_id)));
		post_data.add(new BasicNameValuePair("target_user_id", target_user_id));
		post_data.add(new BasicNameValuePair("item_id", Integer.toString(item_id)));
		post_data.add(new BasicNameValuePair("quantity", Integer.toString(quantity)));
		post_data.add(new BasicNameValuePair("message", message));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Crop-event form of sendFriendReportMessage. Like that method and addMessageBoardData, it
	 * takes the enqueueSslPost path.
	 */
	public static void sendCropEventReportMessage(String game_user_id, String session_id, String session_key, String event_id, int report_id, String board_user_id,
	                                               String message, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "SendCropEventReportMessage"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("event_id", event_id));
		post_data.add(new BasicNameValuePair("report_id", Integer.toString(report_id)));
		post_data.add(new BasicNameValuePair("board_user_id", board_user_id));
		post_data.add(new BasicNameValuePair("message", message));

		HttpRequests.enqueueSslPost(SECURED_GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Sends email, platform, password and application_id over enqueueSslPost. The session values
	 * that the other calls need are not built here.
	 */
	public static void login(String email_addr, String platform, String password, String application_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "Login"));
		post_data.add(new BasicNameValuePair("email_addr", email_addr));
		post_data.add(new BasicNameValuePair("platform", platform));
		post_data.add(new BasicNameValuePair("password", password));
		post_data.add(new BasicNameValuePair("application_id", application_id));

		HttpRequests.enqueueSslPost(SECURED_GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Crop-event gift with a message, carrying event_id ahead of the usual gift fields, over
	 * enqueueSslPost; presentCropEventItem without a message uses the plain path.
	 */
	public static void presentCropEventItemWithMessage(String game_user_id, String session_id, String session_key, String event_id, String target_user_id,
	                                                    int item_id, int quantity, String message, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "PresentCropEventItemWithMessage"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("event_id", event_id));
		post_data.add(new BasicNameValuePair("target_user_id", target_user_id));
		post_data.add(new BasicNameValuePair("item_id", Integer.toString(item_id)));
		post_data.add(new BasicNameValuePair("quantity", Integer.toString(quantity)));
		post_data.add(new BasicNameValuePair("message", message));

		HttpRequests.enqueueSslPost(SECURED_GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Sends both the existing email/platform pair with its password and the new pair, all over
	 * enqueueSslPost.
	 */
	public static void continueAccount(String email_addr, String platform, String password, String new_email_addr, String new_platform, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "Continue"));
		post_data.add(new BasicNameValuePair("email_addr", email_addr));
		post_data.add(new BasicNameValuePair("platform", platform));
		post_data.add(new BasicNameValuePair("password", password));
		post_data.add(new BasicNameValuePair("new_email_addr", new_email_addr));
		post_data.add(new BasicNameValuePair("new_platform", new_platform));

		HttpRequests.enqueueSslPost(SECURED_GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * The signature must not be null, because replaceAll is called on it before anything is
	 * queued. Only '+' and '/' are swapped, so "ab+c/d==" becomes "ab-c_d==" with its padding
	 * kept, while signed_data is sent exactly as given.
	 */
	public static void purchaseFinish(String email_addr, String platform, String password, String application_id, String signed_data, String signature, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "PurchaseFinish"));
		post_data.add(new BasicNameValuePair("email_addr", email_addr));
		post_data.add(new BasicNameValuePair("platform", platform));
		post_data.add(new BasicNameValuePair("password", password));
		post_data.add(new BasicNameValuePair("application_id", application_id));
		post_data.add(new BasicNameValuePair("signed_data", signed_data));
		// Signature is sent in URL-safe Base64 form
		post_data.add(new BasicNameValuePair("signature", signature.replaceAll("\\+", "-").replaceAll("\\/", "_")));

		HttpRequests.enqueueSslPost(SECURED_GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Deletes several crop-event reports at once. report_ids are joined with commas, so {3, 9}
	 * goes out as "3,9" and an empty array sends an empty report_id.
	 */
	public static void deleteCropEventReport(String game_user_id, String session_id, String session_key, String event_id, int[] report_ids, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "DeleteCropEventReport"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("event_id", event_id));
		post_data.add(new BasicNameValuePair("report_id", joinIntegers(report_ids)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Three switches sent as "true" or "false" text; every call sends all three, so changing one
	 * setting means passing the current values of the other two.
	 */
	public static void changeOptions(String game_user_id, String session_id, String session_key, boolean chara_enable, boolean sound_enable, boolean harvest_enable, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "OptionChange"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("chara_enable", Boolean.toString(chara_enable)));
		post_data.add(new BasicNameValuePair("sound_enable", Boolean.toString(sound_enable)));
		post_data.add(new BasicNameValuePair("harvest_enable", Boolean.toString(harvest_enable)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Sells one or more placed buildings in one request, with the ids joined into a single
	 * "game_user_building_id" value; {31, 32} is sent as "31,32". Exactly one id goes through
	 * HarvestMultiController, and zero or several go through the plain queue. An empty array
	 * therefore takes the plain path with an empty id field.
	 */
	public static void saleBuilding(String game_user_id, String session_id, String session_key, int[] game_user_building_ids, StateHolder state) {
		// Same field layout as exchangeBuilding; only the controller name differs.
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "SaleBuilding"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		// joinIntegers runs before the length check, so a null array throws here and neither
		// branch is reached.
		post_data.add(new BasicNameValuePair("game_user_building_id", joinIntegers(game_user_building_ids)));

		// A single building goes through its own request handler
		if(game_user_building_ids.length == 1) {
			// Nothing is returned on either branch, so the caller learns the outcome only through
			// the BundleCallback built around state.
			new HarvestMultiController(GAME_BASE_URL, post_data, "POST", new BundleCallback(state)).execute();
		} else {
			HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
		}
	}

	/**
	 * Adds several favourites in one request, with the ids joined by joinStrings; {"u1","u2"}
	 * becomes "u1,u2" under the single key target_user_id.
	 */
	public static void addFavoriteFriends(String game_user_id, String session_id, String session_key, String[] target_user_ids, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "AddFavoriteFriendList"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("target_user_id", joinStrings(target_user_ids)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Same flag split and -1 return as getFriendList, with offset and row_count as the only fields
	 * beyond the session triple.
	 */
	public static int getFriendReport(String game_user_id, String session_id, String session_key, int offset, int row_count, RequestCallback rc) {
		if(FeatureFlags.isEnabled(FeatureFlags.FLORIA)) {
			AlternateGameRequests.getFriendReport(game_user_id, session_id, session_key, offset, row_count, rc);
			return -1;
		} else {
			List<NameValuePair> post_data = new ArrayList<>();
			post_data.add(new BasicNameValuePair("controller", "GetFriendReport"));
			post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
			post_data.add(new BasicNameValuePair("session_id", session_id));
			post_data.add(new BasicNameValuePair("session_key", session_key));
			post_data.add(new BasicNameValuePair("offset", Integer.toString(offset)));
			post_data.add(new BasicNameValuePair("row_count", Integer.toString(row_count)));

			return HttpRequests.enqueuePost(GAME_BASE_URL, post_data, rc);
		}
	}

	/**
	 * Wraps state in a new BundleCallback and returns the overload's result unchanged.
	 */
	public static int getMessageBoardData(String game_user_id, String session_id, String session_key, String board_user_id, int offset, int row_count, StateHolder state) {
		return getMessageBoardData(game_user_id, session_id, session_key, board_user_id, offset, row_count, new BundleCallback(state));
	}

	/**
	 * The only flag-checked getter whose normal path uses enqueueSslPost rather than enqueuePost.
	 * On the flagged path it still returns -1 without calling HttpRequests.
	 */
	public static int getMessageBoardData(String game_user_id, String session_id, String session_key, String board_user_id, int offset, int row_count, RequestCallback rc) {
		if(FeatureFlags.isEnabled(FeatureFlags.FLORIA)) {
			AlternateGameRequests.getMessageBoardData(game_user_id, session_id, session_key, board_user_id, offset, row_count, rc);
			return -1;
		} else {
			List<NameValuePair> post_data = new ArrayList<>();
			post_data.add(new BasicNameValuePair("controller", "GetMessageBoardData"));
			post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
			post_data.add(new BasicNameValuePair("session_id", session_id));
			post_data.add(new BasicNameValuePair("session_key", session_key));
			post_data.add(new BasicNameValuePair("board_user_id", board_user_id));
			post_data.add(new BasicNameValuePair("offset", Integer.toString(offset)));
			post_data.add(new BasicNameValuePair("row_count", Integer.toString(row_count)));

			return HttpRequests.enqueueSslPost(SECURED_GAME_BASE_URL, post_data, rc);
		}
	}

	/**
	 * Moves an existing building, named by game_user_building_id, to one grid cell for a quest
	 * step. tutorialConstruct places a new one by building_id.
	 */
	public static void tutorialLayout(String game_user_id, String session_id, String session_key, int quest_id, int game_user_map_id, int x_grid, int y_grid,
	                                   int game_user_building_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "TutorialLayout"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("quest_id", Integer.toString(quest_id)));
		post_data.add(new BasicNameValuePair("game_user_map_id", Integer.toString(game_user_map_id)));
		post_data.add(new BasicNameValuePair("x_grid", Integer.toString(x_grid)));
		post_data.add(new BasicNameValuePair("y_grid", Integer.toString(y_grid)));
		post_data.add(new BasicNameValuePair("game_user_building_id", Integer.toString(game_user_building_id)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Same fields as saleFromStorage under a different controller. quantity is sent as given,
	 * including zero or a negative number such as "-1".
	 */
	public static void exchangeFromStorage(String game_user_id, String session_id, String session_key, int building_id, int building_level, int quantity, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ExchangeFromStorage"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("building_id", Integer.toString(building_id)));
		post_data.add(new BasicNameValuePair("building_level", Integer.toString(building_level)));
		post_data.add(new BasicNameValuePair("quantity", Integer.toString(quantity)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Sends a quest_id and one building instance. Unlike quickConstruct there is no save_time or
	 * payment_type.
	 */
	public static void tutorialQuickConstruct(String game_user_id, String session_id, String session_key, int quest_id, int game_user_building_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "TutorialQuickConstruct"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("quest_id", Integer.toString(quest_id)));
		post_data.add(new BasicNameValuePair("game_user_building_id", Integer.toString(game_user_building_id)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * save_time is an int sent as decimal text and payment_type is free text. quickCollect,
	 * quickUpgrade and quickHarvest build this same set of fields.
	 */
	public static void quickConstruct(String game_user_id, String session_id, String session_key, int game_user_building_id, int save_time, String payment_type, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "QuickConstruct"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("game_user_building_id", Integer.toString(game_user_building_id)));
		post_data.add(new BasicNameValuePair("save_time", Integer.toString(save_time)));
		post_data.add(new BasicNameValuePair("payment_type", payment_type));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Goes through a CollectController started with execute(), not the HttpRequests queue;
	 * lumpSumCollect, the map-wide version, is queued normally.
	 */
	public static void collectProfitBuilding(String game_user_id, String session_id, String session_key, int game_user_building_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "CollectProfitBuilding"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("game_user_building_id", Integer.toString(game_user_building_id)));

		new CollectController(GAME_BASE_URL, post_data, "POST", new BundleCallback(state)).execute();
	}

	/**
	 * Collects across the map named by game_user_map_id, paying with payment_type.
	 */
	public static void lumpSumCollect(String game_user_id, String session_id, String session_key, int game_user_map_id, String payment_type, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "LumpSumCollect"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("game_user_map_id", Integer.toString(game_user_map_id)));
		post_data.add(new BasicNameValuePair("payment_type", payment_type));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Friend-report message over enqueueSslPost: report_id as decimal text, board_user_id and
	 * message as given.
	 */
	public static void sendFriendReportMessage(String game_user_id, String session_id, String session_key, int report_id, String board_user_id, String message, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "SendFriendReportMessage"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("report_id", Integer.toString(report_id)));
		post_data.add(new BasicNameValuePair("board_user_id", board_user_id));
		post_data.add(new BasicNameValuePair("message", message));

		HttpRequests.enqueueSslPost(SECURED_GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Moves several buildings at once. Building ids and grid coordinates are three comma-joined
	 * arrays that must line up by index, so ids {7,8} with xgrids {1,4} and ygrids {2,6} move
	 * building 7 to (1,2) and building 8 to (4,6). Lengths are not compared here.
	 */
	public static void changeLayoutBuilding(String game_user_id, String session_id, String session_key, int game_user_map_id, int[] game_user_building_ids, int[] xgrids, int[] ygrids, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ChangeLayoutBuilding"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("game_user_map_id", Integer.toString(game_user_map_id)));
		post_data.add(new BasicNameValuePair("game_user_building_id", joinIntegers(game_user_building_ids)));
		post_data.add(new BasicNameValuePair("x_grid", joinIntegers(xgrids)));
		post_data.add(new BasicNameValuePair("y_grid", joinIntegers(ygrids)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Same fields and array alignment as constructFromStorage under a different controller name.
	 */
	public static void constructFromPresent(String game_user_id, String session_id, String session_key, int game_user_map_id, int[] xgrids, int[] ygrids, int[] building_ids, int[] building_levels, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ConstructFromPresent"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("game_user_map_id", Integer.toString(game_user_map_id)));
		post_data.add(new BasicNameValuePair("x_grid", joinIntegers(xgrids)));
		post_data.add(new BasicNameValuePair("y_grid", joinIntegers(ygrids)));
		post_data.add(new BasicNameValuePair("building_id", joinIntegers(building_ids)));
		post_data.add(new BasicNameValuePair("building_level", joinIntegers(building_levels)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Sends email, password and country_id over enqueueSslPost without a platform field, unlike
	 * changePassword and login.
	 */
	public static void changeCountry(String email_addr, String password, String country_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "CountryChange"));
		post_data.add(new BasicNameValuePair("email_addr", email_addr));
		post_data.add(new BasicNameValuePair("password", password));
		post_data.add(new BasicNameValuePair("country_id", country_id));

		HttpRequests.enqueueSslPost(SECURED_GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Names the friend by friend_id and the target building by game_user_building_id, then runs an
	 * AssistRequest with execute() instead of queueing.
	 */
	public static void assist(String game_user_id, String session_id, String session_key, String friend_id, int game_user_building_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "Assist"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("friend_id", friend_id));
		post_data.add(new BasicNameValuePair("game_user_building_id", Integer.toString(game_user_building_id)));

		new AssistRequest(GAME_BASE_URL, post_data, "POST", new BundleCallback(state)).execute();
	}

	/**
	 * Sends both the current and the new password, with email and platform, over enqueueSslPost.
	 */
	public static void changePassword(String email_addr, String platform, String curr_password, String new_password, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "PasswordChange"));
		post_data.add(new BasicNameValuePair("email_addr", email_addr));
		post_data.add(new BasicNameValuePair("platform", platform));
		post_data.add(new BasicNameValuePair("curr_password", curr_password));
		post_data.add(new BasicNameValuePair("new_password", new_password));

		HttpRequests.enqueueSslPost(SECURED_GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Gift without a message on the plain path. The with-message variant carries the same fields
	 * plus message and uses enqueueSslPost.
	 */
	public static void presentCropEventItem(String game_user_id, String session_id, String session_key, String event_id, String target_user_id, int item_id, int quantity, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "PresentCropEventItem"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("event_id", event_id));
		post_data.add(new BasicNameValuePair("target_user_id", target_user_id));
		post_data.add(new BasicNameValuePair("item_id", Integer.toString(item_id)));
		post_data.add(new BasicNameValuePair("quantity", Integer.toString(quantity)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Same fields as registerAccountToAppId with language_id added, sent in that order over
	 * enqueueSslPost.
	 */
	public static void registerAccount(String email_addr, String platform, String password, String language_id, String application_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "RegisterAccount"));
		post_data.add(new BasicNameValuePair("email_addr", email_addr));
		post_data.add(new BasicNameValuePair("platform", platform));
		post_data.add(new BasicNameValuePair("password", password));
		post_data.add(new BasicNameValuePair("language_id", language_id));
		post_data.add(new BasicNameValuePair("application_id", application_id));

		HttpRequests.enqueueSslPost(SECURED_GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Uses the same split as saleBuilding: a single id goes through HarvestMultiController, and
	 * any other count, zero included, goes through the plain queue. The two methods build the same
	 * fields apart from the "controller" value and use the same classes for each branch.
	 */
	public static void exchangeBuilding(String game_user_id, String session_id, String session_key, int[] game_user_building_ids, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ExchangeBuilding"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		// For {12} the field is "12" and the HarvestMultiController branch runs. For {12, 15} it
		// is "12,15" and the queue branch runs.
		post_data.add(new BasicNameValuePair("game_user_building_id", joinIntegers(game_user_building_ids)));

		// A single building goes through its own request handler
		if(game_user_building_ids.length == 1) {
			new HarvestMultiController(GAME_BASE_URL, post_data, "POST", new BundleCallback(state)).execute();
		} else {
			HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
		}
	}

	/**
	 * Reverse of addFavoriteFriends, with the same comma-joined target_user_id field and the same
	 * null and empty rules from joinStrings.
	 */
	public static void deleteFavoriteFriends(String game_user_id, String session_id, String session_key, String[] target_user_ids, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "DeleteFavoriteFriendList"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("target_user_id", joinStrings(target_user_ids)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Paged list with the usual flag split: -1 and no HttpRequests call when the flag is set,
	 * otherwise the enqueuePost result.
	 */
	public static int getNgUserList(String game_user_id, String session_id, String session_key, int offset, int row_count, RequestCallback rc) {
		if(FeatureFlags.isEnabled(FeatureFlags.FLORIA)) {
			AlternateGameRequests.getNgUserList(game_user_id, session_id, session_key, offset, row_count, rc);
			return -1;
		} else {
			List<NameValuePair> post_data = new ArrayList<>();
			post_data.add(new BasicNameValuePair("controller", "GetNgUserList"));
			post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
			post_data.add(new BasicNameValuePair("session_id", session_id));
			post_data.add(new BasicNameValuePair("session_key", session_key));
			post_data.add(new BasicNameValuePair("offset", Integer.toString(offset)));
			post_data.add(new BasicNameValuePair("row_count", Integer.toString(row_count)));

			return HttpRequests.enqueuePost(GAME_BASE_URL, post_data, rc);
		}
	}

	/**
	 * Paged crop-event report list for event_id, with the same -1 return when the flag routes it
	 * elsewhere.
	 */
	public static int getCropEventReportList(String game_user_id, String session_id, String session_key, String event_id, int offset, int row_count, RequestCallback rc) {
		if(FeatureFlags.isEnabled(FeatureFlags.FLORIA)) {
			AlternateGameRequests.getCropEventReportList(game_user_id, session_id, session_key, event_id, offset, row_count, rc);
			return -1;
		} else {
			List<NameValuePair> post_data = new ArrayList<>();
			post_data.add(new BasicNameValuePair("controller", "GetCropEventReportList"));
			post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
			post_data.add(new BasicNameValuePair("session_id", session_id));
			post_data.add(new BasicNameValuePair("session_key", session_key));
			post_data.add(new BasicNameValuePair("event_id", event_id));
			post_data.add(new BasicNameValuePair("offset", Integer.toString(offset)));
			post_data.add(new BasicNameValuePair("row_count", Integer.toString(row_count)));

			return HttpRequests.enqueuePost(GAME_BASE_URL, post_data, rc);
		}
	}

	/**
	 * Same fields as saleFromStorage under a different controller name.
	 */
	public static void saleFromPresent(String game_user_id, String session_id, String session_key, int building_id, int building_level, int quantity, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "SaleFromPresent"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("building_id", Integer.toString(building_id)));
		post_data.add(new BasicNameValuePair("building_level", Integer.toString(building_level)));
		post_data.add(new BasicNameValuePair("quantity", Integer.toString(quantity)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Tutorial step for one building in quest quest_id, sent with no save_time or payment_type.
	 */
	public static void tutorialQuickHarvest(String game_user_id, String session_id, String session_key, int quest_id, int game_user_building_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "TutorialQuickHarvest"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("quest_id", Integer.toString(quest_id)));
		post_data.add(new BasicNameValuePair("game_user_building_id", Integer.toString(game_user_building_id)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Same field set as quickConstruct. The HttpRequests queue is used rather than
	 * CollectController, which collectProfitBuilding uses.
	 */
	public static void quickCollect(String game_user_id, String session_id, String session_key, int game_user_building_id, int save_time, String payment_type, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "QuickCollect"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("game_user_building_id", Integer.toString(game_user_building_id)));
		post_data.add(new BasicNameValuePair("save_time", Integer.toString(save_time)));
		post_data.add(new BasicNameValuePair("payment_type", payment_type));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Started through a CleaningRequest with execute(); tutorialCleaning, which sends the same
	 * building id plus quest_id, is queued instead.
	 */
	public static void cleaningBuilding(String game_user_id, String session_id, String session_key, int game_user_building_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "CleaningBuilding"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("game_user_building_id", Integer.toString(game_user_building_id)));

		new CleaningRequest(GAME_BASE_URL, post_data, "POST", new BundleCallback(state)).execute();
	}

	/**
	 * Sends the level as decimal text with external_service as text. The other receiveLinkReward
	 * calls send quest_id, award_id or event_id in its place.
	 */
	public static void receiveLinkRewardLevelUp(String game_user_id, String session_id, String session_key, int game_user_level, String external_service, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ReceiveLinkRewardLevelUp"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("game_user_level", Integer.toString(game_user_level)));
		post_data.add(new BasicNameValuePair("external_service", external_service));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Index-aligned x_grid, y_grid and composite_id arrays, joined like constructBuilding but
	 * using the key composite_id in place of building_id.
	 */
	public static void constructCompositeBuilding(String game_user_id, String session_id, String session_key, int game_user_map_id, int[] xgrids, int[] ygrids, int[] composite_ids, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ConstructCompositeBuilding"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("game_user_map_id", Integer.toString(game_user_map_id)));
		post_data.add(new BasicNameValuePair("x_grid", joinIntegers(xgrids)));
		post_data.add(new BasicNameValuePair("y_grid", joinIntegers(ygrids)));
		post_data.add(new BasicNameValuePair("composite_id", joinIntegers(composite_ids)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Sends only the controller and the session triple; nothing in the request says which level is
	 * reached.
	 */
	public static void gameUserLevelUp(String game_user_id, String session_id, String session_key, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "GameUserLevelUp"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Plain-path gift with no message, identified by target_user_id, item_id and quantity.
	 */
	public static void presentItem(String game_user_id, String session_id, String session_key, String target_user_id, int item_id, int quantity, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "PresentItem"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("target_user_id", target_user_id));
		post_data.add(new BasicNameValuePair("item_id", Integer.toString(item_id)));
		post_data.add(new BasicNameValuePair("quantity", Integer.toString(quantity)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Removes one entry by message_index. The request goes over the plain path, while
	 * addMessageBoardData goes over enqueueSslPost.
	 */
	public static void deleteMessageBoardData(String game_user_id, String session_id, String session_key, String board_user_id, int message_index, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "DeleteMessageBoardData"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("board_user_id", board_user_id));
		post_data.add(new BasicNameValuePair("message_index", Integer.toString(message_index)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * The sex value is sent as given text. It goes over enqueueSslPost even though it carries the
	 * session triple and no password.
	 */
	public static void changeSex(String game_user_id, String session_id, String session_key, String sex, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "SexChange"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("sex", sex));

		HttpRequests.enqueueSslPost(SECURED_GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Sends the account fields plus google_product_id over enqueueSslPost; purchaseFinish sends
	 * the same account fields later in the flow together with signed_data and signature.
	 */
	public static void purchaseStart(String email_addr, String platform, String password, String application_id, String google_product_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "PurchaseStart"));
		post_data.add(new BasicNameValuePair("email_addr", email_addr));
		post_data.add(new BasicNameValuePair("platform", platform));
		post_data.add(new BasicNameValuePair("password", password));
		post_data.add(new BasicNameValuePair("application_id", application_id));
		post_data.add(new BasicNameValuePair("google_product_id", google_product_id));

		HttpRequests.enqueueSslPost(SECURED_GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Unlike saleBuilding and exchangeBuilding, any number of ids, including one, goes through the
	 * plain queue; {5} becomes "5" and {5,6} becomes "5,6".
	 */
	public static void storeBuilding(String game_user_id, String session_id, String session_key, int[] game_user_building_ids, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "StoreBuilding"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("game_user_building_id", joinIntegers(game_user_building_ids)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Paged favourite list with the same flag split and -1 return as the other list getters.
	 */
	public static int getFavoriteFriendList(String game_user_id, String session_id, String session_key, int offset, int row_count, RequestCallback rc) {
		if(FeatureFlags.isEnabled(FeatureFlags.FLORIA)) {
			AlternateGameRequests.getFavoriteFriendList(game_user_id, session_id, session_key, offset, row_count, rc);
			return -1;
		} else {
			List<NameValuePair> post_data = new ArrayList<>();
			post_data.add(new BasicNameValuePair("controller", "GetFavoriteFriendList"));
			post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
			post_data.add(new BasicNameValuePair("session_id", session_id));
			post_data.add(new BasicNameValuePair("session_key", session_key));
			post_data.add(new BasicNameValuePair("offset", Integer.toString(offset)));
			post_data.add(new BasicNameValuePair("row_count", Integer.toString(row_count)));

			return HttpRequests.enqueuePost(GAME_BASE_URL, post_data, rc);
		}
	}

	/**
	 * StateHolder form of getCropEventReportList; it only wraps state and returns the overload's
	 * result.
	 */
	public static int getCropEventReportList(String game_user_id, String session_id, String session_key, String event_id, int offset, int row_count, StateHolder state) {
		return getCropEventReportList(game_user_id, session_id, session_key, event_id, offset, row_count, new BundleCallback(state));
	}

	/**
	 * Paged ranking for one crop event, returning -1 when the flag sends it to
	 * AlternateGameRequests.
	 */
	public static int getCropEventRankingList(String game_user_id, String session_id, String session_key, String event_id, int offset, int row_count, RequestCallback rc) {
		if(FeatureFlags.isEnabled(FeatureFlags.FLORIA)) {
			AlternateGameRequests.getCropEventRankingList(game_user_id, session_id, session_key, event_id, offset, row_count, rc);
			return -1;
		} else {
			List<NameValuePair> post_data = new ArrayList<>();
			post_data.add(new BasicNameValuePair("controller", "GetCropEventRankingList"));
			post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
			post_data.add(new BasicNameValuePair("session_id", session_id));
			post_data.add(new BasicNameValuePair("session_key", session_key));
			post_data.add(new BasicNameValuePair("event_id", event_id));
			post_data.add(new BasicNameValuePair("offset", Integer.toString(offset)));
			post_data.add(new BasicNameValuePair("row_count", Integer.toString(row_count)));

			return HttpRequests.enqueuePost(GAME_BASE_URL, post_data, rc);
		}
	}

	/**
	 * Same fields as exchangeFromStorage under a different controller name.
	 */
	public static void exchangeFromPresent(String game_user_id, String session_id, String session_key, int building_id, int building_level, int quantity, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ExchangeFromPresent"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("building_id", Integer.toString(building_id)));
		post_data.add(new BasicNameValuePair("building_level", Integer.toString(building_level)));
		post_data.add(new BasicNameValuePair("quantity", Integer.toString(quantity)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Quest-bound collect for one building with no payment fields; tutorialQuickHarvest and
	 * tutorialQuickConstruct have the same shape.
	 */
	public static void tutorialQuickCollect(String game_user_id, String session_id, String session_key, int quest_id, int game_user_building_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "TutorialQuickCollect"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("quest_id", Integer.toString(quest_id)));
		post_data.add(new BasicNameValuePair("game_user_building_id", Integer.toString(game_user_building_id)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Same save_time and payment_type fields as the other quick calls, for one building instance.
	 */
	public static void quickUpgrade(String game_user_id, String session_id, String session_key, int game_user_building_id, int save_time, String payment_type, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "QuickUpgrade"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("game_user_building_id", Integer.toString(game_user_building_id)));
		post_data.add(new BasicNameValuePair("save_time", Integer.toString(save_time)));
		post_data.add(new BasicNameValuePair("payment_type", payment_type));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Runs a HarvestController with execute() instead of queueing. The call is void, so the caller
	 * sees the result only through the BundleCallback.
	 */
	public static void harvest(String game_user_id, String session_id, String session_key, int game_user_building_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "Harvest"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("game_user_building_id", Integer.toString(game_user_building_id)));

		new HarvestController(GAME_BASE_URL, post_data, "POST", new BundleCallback(state)).execute();
	}

	/**
	 * Link-reward claim for quest quest_id, with external_service passed through unchanged.
	 */
	public static void receiveLinkRewardQuest(String game_user_id, String session_id, String session_key, int quest_id, String external_service, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ReceiveLinkRewardQuest"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("quest_id", Integer.toString(quest_id)));
		post_data.add(new BasicNameValuePair("external_service", external_service));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Index-aligned grid arrays plus bonus_index values, all comma-joined; xgrids {1}, ygrids {2}
	 * and bonus_indexes {0} send "1", "2" and "0".
	 */
	public static void buildLuckeyBonusBuilding(String game_user_id, String session_id, String session_key, int game_user_map_id, int[] xgrids, int[] ygrids, int[] bonus_indexes, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "BuildLuckeyBonusBuilding"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("game_user_map_id", Integer.toString(game_user_map_id)));
		post_data.add(new BasicNameValuePair("x_grid", joinIntegers(xgrids)));
		post_data.add(new BasicNameValuePair("y_grid", joinIntegers(ygrids)));
		post_data.add(new BasicNameValuePair("bonus_index", joinIntegers(bonus_indexes)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Carries only the session triple. claimMonthlyLoginBonus builds exactly the same request
	 * under the same controller name.
	 */
	public static void receiveMonthlyLoginBonus(String game_user_id, String session_id, String session_key, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ReceiveMonthlyLoginBonus"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Sends the visited user's id as text and the map id as decimal text.
	 */
	public static void changeVisitMap(String game_user_id, String session_id, String session_key, String dest_user_id, int dest_user_map_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ChangeVisitMap"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("dest_user_id", dest_user_id));
		post_data.add(new BasicNameValuePair("dest_user_map_id", Integer.toString(dest_user_map_id)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Sends the language as text under "language", whereas getNewsList and getLoginGashaInfo send
	 * an int under "language_id".
	 */
	public static void changeLanguage(String game_user_id, String session_id, String session_key, String language, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "LanguageChange"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("language", language));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * friend_id and bonus_type are both passed through as text with no local check.
	 */
	public static void receiveFriendInviteBonus(String game_user_id, String session_id, String session_key, String friend_id, String bonus_type, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ReceiveFriendInviteBonus"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("friend_id", friend_id));
		post_data.add(new BasicNameValuePair("bonus_type", bonus_type));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Deletes friend reports by comma-joined report_id; {1,2,3} goes out as "1,2,3", and an empty
	 * array sends an empty string.
	 */
	public static void deleteFriendReport(String game_user_id, String session_id, String session_key, int[] report_ids, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "DeleteFriendReport"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("report_id", joinIntegers(report_ids)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Paged list with the flag split; on the alternate path it returns -1 and makes no
	 * HttpRequests call.
	 */
	public static int getLuckeyBonusList(String game_user_id, String session_id, String session_key, int offset, int row_count, RequestCallback rc) {
		if(FeatureFlags.isEnabled(FeatureFlags.FLORIA)) {
			AlternateGameRequests.getLuckeyBonusList(game_user_id, session_id, session_key, offset, row_count, rc);
			return -1;
		} else {
			List<NameValuePair> post_data = new ArrayList<>();
			post_data.add(new BasicNameValuePair("controller", "GetLuckeyBonusList"));
			post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
			post_data.add(new BasicNameValuePair("session_id", session_id));
			post_data.add(new BasicNameValuePair("session_key", session_key));
			post_data.add(new BasicNameValuePair("offset", Integer.toString(offset)));
			post_data.add(new BasicNameValuePair("row_count", Integer.toString(row_count)));

			return HttpRequests.enqueuePost(GAME_BASE_URL, post_data, rc);
		}
	}

	/**
	 * StateHolder form of getCropEventRankingList that wraps state and returns the overload's
	 * result.
	 */
	public static int getCropEventRankingList(String game_user_id, String session_id, String session_key, String event_id, int offset, int row_count, StateHolder state) {
		return getCropEventRankingList(game_user_id, session_id, session_key, event_id, offset, row_count, new BundleCallback(state));
	}

	/**
	 * Uses the controller name "TutorialGrowing", the same one tutorialGrowing sends; this method
	 * adds crop_id, which tutorialGrowing leaves out.
	 */
	public static void tutorialGrowingCrop(String game_user_id, String session_id, String session_key, int quest_id, int game_user_building_id, int crop_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "TutorialGrowing"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("quest_id", Integer.toString(quest_id)));
		post_data.add(new BasicNameValuePair("game_user_building_id", Integer.toString(game_user_building_id)));
		post_data.add(new BasicNameValuePair("crop_id", Integer.toString(crop_id)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Quest-bound collect without the "Quick" prefix in its controller name, carrying quest_id and
	 * one building instance.
	 */
	public static void tutorialCollect(String game_user_id, String session_id, String session_key, int quest_id, int game_user_building_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "TutorialCollect"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("quest_id", Integer.toString(quest_id)));
		post_data.add(new BasicNameValuePair("game_user_building_id", Integer.toString(game_user_building_id)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Same save_time and payment_type shape as quickCollect, on the plain path rather than through
	 * HarvestController, which harvest uses.
	 */
	public static void quickHarvest(String game_user_id, String session_id, String session_key, int game_user_building_id, int save_time, String payment_type, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "QuickHarvest"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("game_user_building_id", Integer.toString(game_user_building_id)));
		post_data.add(new BasicNameValuePair("save_time", Integer.toString(save_time)));
		post_data.add(new BasicNameValuePair("payment_type", payment_type));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Accepts quest quest_id; receiveDailyQuest sends the same fields under another controller
	 * name.
	 */
	public static void receiveQuest(String game_user_id, String session_id, String session_key, int quest_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ReceiveQuest"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("quest_id", Integer.toString(quest_id)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * map_id goes out as decimal text and obtain as given text, with no check against
	 * currencyTypes.
	 */
	public static void buyNewMap(String game_user_id, String session_id, String session_key, int map_id, String obtain, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "BuyNewMap"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("map_id", Integer.toString(map_id)));
		post_data.add(new BasicNameValuePair("obtain", obtain));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Carries only the session triple, like receiveMonthlyLoginBonus.
	 */
	public static void receiveTotalLoginBonus(String game_user_id, String session_id, String session_key, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ReceiveTotalLoginBonus"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Claims the present attached to one crop-event report, named by event_id and report_id.
	 */
	public static void receiveCropEventReportPresent(String game_user_id, String session_id, String session_key, String event_id, int report_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ReceiveCropEventReportPresent"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("event_id", event_id));
		post_data.add(new BasicNameValuePair("report_id", Integer.toString(report_id)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * The new name is sent as given, over the plain path rather than enqueueSslPost.
	 */
	public static void changeName(String game_user_id, String session_id, String session_key, String game_user_name, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "NameChange"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("game_user_name", game_user_name));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Link-reward claim keyed by event_id text rather than by a numeric id.
	 */
	public static void receiveLinkRewardEventQuest(String game_user_id, String session_id, String session_key, String event_id, String external_service, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ReceiveLinkRewardEventQuest"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("event_id", event_id));
		post_data.add(new BasicNameValuePair("external_service", external_service));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Paged like the flag-checked getters but with no FeatureFlags check, and void, so it always
	 * queues on the plain path and returns nothing.
	 */
	public static void getItemPresentList(String game_user_id, String session_id, String session_key, int item_id, int offset, int row_count, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "GetItemPresentList"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("item_id", Integer.toString(item_id)));
		post_data.add(new BasicNameValuePair("offset", Integer.toString(offset)));
		post_data.add(new BasicNameValuePair("row_count", Integer.toString(row_count)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Shares the controller name "TutorialGrowing" with tutorialGrowingCrop but sends no crop_id.
	 */
	public static void tutorialGrowing(String game_user_id, String session_id, String session_key, int quest_id, int game_user_building_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "TutorialGrowing"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("quest_id", Integer.toString(quest_id)));
		post_data.add(new BasicNameValuePair("game_user_building_id", Integer.toString(game_user_building_id)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * The controller name is "MapExtend", not "ExtendMap". extend_place is sent as decimal text
	 * and obtain_class as given.
	 */
	public static void extendMap(String game_user_id, String session_id, String session_key, int game_user_map_id, int extend_place, String obtain_class, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "MapExtend"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("game_user_map_id", Integer.toString(game_user_map_id)));
		post_data.add(new BasicNameValuePair("extend_place", Integer.toString(extend_place)));
		post_data.add(new BasicNameValuePair("obtain_class", obtain_class));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Sends only the quest id beyond the session triple.
	 */
	public static void clearQuestImmediately(String game_user_id, String session_id, String session_key, int quest_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ClearQuestImmediately"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("quest_id", Integer.toString(quest_id)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Map-wide store paid with payment_type; storeBuilding instead sends explicit building ids.
	 */
	public static void storeAll(String game_user_id, String session_id, String session_key, int game_user_map_id, String payment_type, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "StoreAll"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("game_user_map_id", Integer.toString(game_user_map_id)));
		post_data.add(new BasicNameValuePair("payment_type", payment_type));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * No flag check and no paging: the request carries only the session triple, and the method
	 * returns nothing.
	 */
	public static void getQuestList(String game_user_id, String session_id, String session_key, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "GetQuestList"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * The image text goes into the form body as one field on the plain path. This method does no
	 * encoding or size check, so base_64_graphic must already be encoded.
	 */
	public static void changeProfileGraphic(String game_user_id, String session_id, String session_key, String base_64_graphic, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ProfileGraphicChange"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("base_64_graphic", base_64_graphic));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * search_level and search_language are strings here, even though other calls send a language
	 * as an int id.
	 */
	public static void searchFriendByRandom(String game_user_id, String session_id, String session_key, String search_level, String search_language, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "SearchFriendByRandom"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("search_level", search_level));
		post_data.add(new BasicNameValuePair("search_language", search_language));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Tutorial cleaning is queued normally, while cleaningBuilding runs a CleaningRequest with
	 * execute().
	 */
	public static void tutorialCleaning(String game_user_id, String session_id, String session_key, int quest_id, int game_user_building_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "TutorialCleaning"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("quest_id", Integer.toString(quest_id)));
		post_data.add(new BasicNameValuePair("game_user_building_id", Integer.toString(game_user_building_id)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Event-crop form of lumpSumGrowingCrops with the same three fields.
	 */
	public static void lumpSumGrowingEventCrops(String game_user_id, String session_id, String session_key, int game_user_map_id, int crop_id, String payment_type, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "LumpSumGrowingEventCrops"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("game_user_map_id", Integer.toString(game_user_map_id)));
		post_data.add(new BasicNameValuePair("crop_id", Integer.toString(crop_id)));
		post_data.add(new BasicNameValuePair("payment_type", payment_type));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Same fields as receiveQuest under a different controller name.
	 */
	public static void receiveDailyQuest(String game_user_id, String session_id, String session_key, int quest_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ReceiveDailyQuest"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("quest_id", Integer.toString(quest_id)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Acts on a map through game_user_map_id, not on a building, and has no save_time, unlike
	 * quickHarvest.
	 */
	public static void quickHarvestEventCrop(String game_user_id, String session_id, String session_key, int game_user_map_id, String payment_type, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "QuickHarvestEventCrop"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("game_user_map_id", Integer.toString(game_user_map_id)));
		post_data.add(new BasicNameValuePair("payment_type", payment_type));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Carries only the session triple and returns nothing; there is no flag check or paging.
	 */
	public static void getDailyQuestList(String game_user_id, String session_id, String session_key, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "GetDailyQuestList"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Paid action that sends payment_type as its only extra field.
	 */
	public static void premiumIncreaseProfit(String game_user_id, String session_id, String session_key, String payment_type, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "PremiumIncreaseProfit"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("payment_type", payment_type));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Posts a message to the board of board_user_id over enqueueSslPost. deleteMessageBoardData
	 * uses the plain path.
	 */
	public static void addMessageBoardData(String game_user_id, String session_id, String session_key, String board_user_id, String message, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "AddMessageBoardData"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("board_user_id", board_user_id));
		post_data.add(new BasicNameValuePair("message", message));

		HttpRequests.enqueueSslPost(SECURED_GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * StateHolder form of getFriendList. It returns -1 when the flag is set, otherwise the
	 * enqueuePost result.
	 */
	public static int getFriendList(String game_user_id, String session_id, String session_key, int offset, int row_count, StateHolder state) {
		return getFriendList(game_user_id, session_id, session_key, offset, row_count, new BundleCallback(state));
	}

	/**
	 * Sends quest_id for a tutorial step; finishTutorial sends the same fields under another
	 * controller name.
	 */
	public static void receiveTutorial(String game_user_id, String session_id, String session_key, int quest_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ReceiveTutorial"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("quest_id", Integer.toString(quest_id)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Carries only the session triple and returns nothing.
	 */
	public static void getAwardList(String game_user_id, String session_id, String session_key, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "GetAwardList"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Names the visited user by dest_user_id; changeVisitMap adds a map id to the same field.
	 */
	public static void visit(String game_user_id, String session_id, String session_key, String dest_user_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "Visit"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("dest_user_id", dest_user_id));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Both event_id and reward_id are sent as text, not converted from ints.
	 */
	public static void receiveRewardEventReward(String game_user_id, String session_id, String session_key, String event_id, String reward_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ReceiveRewardEventReward"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("event_id", event_id));
		post_data.add(new BasicNameValuePair("reward_id", reward_id));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * StateHolder form of getFriendReport, with the same -1 on the flagged path.
	 */
	public static int getFriendReport(String game_user_id, String session_id, String session_key, int offset, int row_count, StateHolder state) {
		return getFriendReport(game_user_id, session_id, session_key, offset, row_count, new BundleCallback(state));
	}

	/**
	 * Same fields as receiveTutorial under a different controller name.
	 */
	public static void finishTutorial(String game_user_id, String session_id, String session_key, int quest_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "FinishTutorial"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("quest_id", Integer.toString(quest_id)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Carries only the session triple. inputFriendInviteCode sends a code back under
	 * "invite_code".
	 */
	public static void getFriendInviteCode(String game_user_id, String session_id, String session_key, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "GetFriendInviteCode"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Looks up one user by friend_id, sent as text.
	 */
	public static void searchFriendById(String game_user_id, String session_id, String session_key, String friend_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "SearchFriendById"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("friend_id", friend_id));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * event_id and product_id are both passed as text.
	 */
	public static void buyCropEventShopProduct(String game_user_id, String session_id, String session_key, String event_id, String product_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "BuyCropEventShopProduct"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("event_id", event_id));
		post_data.add(new BasicNameValuePair("product_id", product_id));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Applies background_id to the map game_user_map_id; buyNewBackground sends only
	 * background_id.
	 */
	public static void changeBackground(String game_user_id, String session_id, String session_key, int game_user_map_id, int background_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ChangeBackground"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("game_user_map_id", Integer.toString(game_user_map_id)));
		post_data.add(new BasicNameValuePair("background_id", Integer.toString(background_id)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Sends only the quest id beyond the session triple.
	 */
	public static void tutorialAddCoin(String game_user_id, String session_id, String session_key, int quest_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "TutorialAddCoin"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("quest_id", Integer.toString(quest_id)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Carries only the session triple. playJewelGasha adds payment_type and playTicketGasha does
	 * not.
	 */
	public static void playLoginGasha(String game_user_id, String session_id, String session_key, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "PlayLoginGasha"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * One of five friend-request actions here that each send a single friend_id.
	 */
	public static void sendFriendRequest(String game_user_id, String session_id, String session_key, String friend_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "SendFriendRequest"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("friend_id", friend_id));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Sends save_time but no payment_type, unlike quickConstruct, quickCollect, quickUpgrade and
	 * quickHarvest.
	 */
	public static void quickPlanter(String game_user_id, String session_id, String session_key, int game_user_building_id, int save_time, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "QuickPlanter"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("game_user_building_id", Integer.toString(game_user_building_id)));
		post_data.add(new BasicNameValuePair("save_time", Integer.toString(save_time)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * language_id is an int sent as decimal text; getPopUpNewsList has the same fields.
	 */
	public static void getNewsList(String game_user_id, String session_id, String session_key, int language_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "GetNewsList"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("language_id", Integer.toString(language_id)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Carries only the session triple and returns nothing.
	 */
	public static void getEventQuestInfo(String game_user_id, String session_id, String session_key, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "GetEventQuestInfo"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Same single-friend_id shape as sendFriendRequest, rejectFriendRequest, cancelFriendRequest
	 * and deleteFriend.
	 */
	public static void acceptFriendRequest(String game_user_id, String session_id, String session_key, String friend_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "AcceptFriendRequest"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("friend_id", friend_id));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Runs a GrowEventCropController with execute() rather than queueing, using the same two
	 * fields as growingCrop.
	 */
	public static void growingEventCrop(String game_user_id, String session_id, String session_key, int game_user_building_id, int crop_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "GrowingEventCrop"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("game_user_building_id", Integer.toString(game_user_building_id)));
		post_data.add(new BasicNameValuePair("crop_id", Integer.toString(crop_id)));

		new GrowEventCropController(GAME_BASE_URL, post_data, "POST", new BundleCallback(state)).execute();
	}

	/**
	 * Sends language_id as decimal text; getJewelGashaInfo and getTicketGashaInfo send no
	 * language.
	 */
	public static void getLoginGashaInfo(String game_user_id, String session_id, String session_key, int language_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "GetLoginGashaInfo"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("language_id", Integer.toString(language_id)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Carries only the session triple.
	 */
	public static void getJewelGashaInfo(String game_user_id, String session_id, String session_key, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "GetJewelGashaInfo"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Sends a single friend_id as text.
	 */
	public static void rejectFriendRequest(String game_user_id, String session_id, String session_key, String friend_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "RejectFriendRequest"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("friend_id", friend_id));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Sends step_id and game_user_map_id as decimal text in that order.
	 */
	public static void stepUpCropEventBuilding(String game_user_id, String session_id, String session_key, int step_id, int game_user_map_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "StepUpCropEventBuilding"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("step_id", Integer.toString(step_id)));
		post_data.add(new BasicNameValuePair("game_user_map_id", Integer.toString(game_user_map_id)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Sends only background_id beyond the session triple.
	 */
	public static void buyNewBackground(String game_user_id, String session_id, String session_key, int background_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "BuyNewBackground"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("background_id", Integer.toString(background_id)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Carries only the session triple.
	 */
	public static void initJewelGashaInfo(String game_user_id, String session_id, String session_key, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "InitJewelGashaInfo"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Sends a single friend_id as text.
	 */
	public static void cancelFriendRequest(String game_user_id, String session_id, String session_key, String friend_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "CancelFriendRequest"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("friend_id", friend_id));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * StateHolder form of getNgUserList. loadNgUserList below makes the same call.
	 */
	public static int getNgUserList(String game_user_id, String session_id, String session_key, int offset, int row_count, StateHolder state) {
		return getNgUserList(game_user_id, session_id, session_key, offset, row_count, new BundleCallback(state));
	}

	/**
	 * Sends one map id; changeDefaultMap has the same fields under another controller name.
	 */
	public static void changeCurrentMap(String game_user_id, String session_id, String session_key, int game_user_map_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ChangeCurrentMap"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("game_user_map_id", Integer.toString(game_user_map_id)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Carries only the session triple.
	 */
	public static void getTicketGashaInfo(String game_user_id, String session_id, String session_key, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "GetTicketGashaInfo"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Sends a single friend_id as text.
	 */
	public static void deleteFriend(String game_user_id, String session_id, String session_key, String friend_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "DeleteFriend"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("friend_id", friend_id));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Makes the same call as the StateHolder form of getNgUserList, wrapping state in a new
	 * BundleCallback and returning -1 or the enqueue result.
	 */
	public static int loadNgUserList(String game_user_id, String session_id, String session_key, int offset, int row_count, StateHolder state) {
		return getNgUserList(game_user_id, session_id, session_key, offset, row_count, new BundleCallback(state));
	}

	/**
	 * Same fields as changeCurrentMap under a different controller name.
	 */
	public static void changeDefaultMap(String game_user_id, String session_id, String session_key, int game_user_map_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ChangeDefaultMap"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("game_user_map_id", Integer.toString(game_user_map_id)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Carries only the session triple with no payment field; recoveryTicketGashaStock is the call
	 * here that sends payment_type for this feature.
	 */
	public static void playTicketGasha(String game_user_id, String session_id, String session_key, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "PlayTicketGasha"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Sends the visited friend's id as text.
	 */
	public static void receiveVisitBonus(String game_user_id, String session_id, String session_key, String friend_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ReceiveVisitBonus"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("friend_id", friend_id));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * StateHolder form of getLuckeyBonusList, returning -1 on the flagged path.
	 */
	public static int getLuckeyBonusList(String game_user_id, String session_id, String session_key, int offset, int row_count, StateHolder state) {
		return getLuckeyBonusList(game_user_id, session_id, session_key, offset, row_count, new BundleCallback(state));
	}

	/**
	 * Runs a HarvestPlanterController with execute() instead of queueing, for one building
	 * instance.
	 */
	public static void harvestPlanter(String game_user_id, String session_id, String session_key, int game_user_building_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "HarvestPlanter"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("game_user_building_id", Integer.toString(game_user_building_id)));

		new HarvestPlanterController(GAME_BASE_URL, post_data, "POST", new BundleCallback(state)).execute();
	}

	/**
	 * Builds the same request as receiveMonthlyLoginBonus, with the same controller name and
	 * session triple, so the two can be used interchangeably.
	 */
	public static void claimMonthlyLoginBonus(String game_user_id, String session_id, String session_key, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ReceiveMonthlyLoginBonus"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Sends the typed code under "invite_code" with no trimming or check.
	 */
	public static void inputFriendInviteCode(String game_user_id, String session_id, String session_key, String invite_code, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "InputFriendInviteCode"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("invite_code", invite_code));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Runs a HarvestEventCropController with execute(); quickHarvestEventCrop is queued and works
	 * on a whole map instead.
	 */
	public static void harvestEventCrop(String game_user_id, String session_id, String session_key, int game_user_building_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "HarvestEventCrop"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("game_user_building_id", Integer.toString(game_user_building_id)));

		new HarvestEventCropController(GAME_BASE_URL, post_data, "POST", new BundleCallback(state)).execute();
	}

	/**
	 * Carries only the session triple.
	 */
	public static void happinessLevelUp(String game_user_id, String session_id, String session_key, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "HappinessLevelUp"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Claims the event quest reward for event_id, sent as text.
	 */
	public static void receiveEventQuestReward(String game_user_id, String session_id, String session_key, String event_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ReceiveEventQuestReward"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("event_id", event_id));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Sends only the map id beyond the session triple.
	 */
	public static void completeCropEventBuilding(String game_user_id, String session_id, String session_key, int game_user_map_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "CompleteCropEventBuilding"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("game_user_map_id", Integer.toString(game_user_map_id)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Carries only the session triple.
	 */
	public static void achieveReviewQuest(String game_user_id, String session_id, String session_key, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "AchieveReviewQuest"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * payment_type is the only field beyond the session triple and is passed as given.
	 */
	public static void playJewelGasha(String game_user_id, String session_id, String session_key, String payment_type, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "PlayJewelGasha"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("payment_type", payment_type));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Claims the present on one friend report, named by report_id as decimal text.
	 */
	public static void receiveFriendReportPresent(String game_user_id, String session_id, String session_key, int report_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ReceiveFriendReportPresent"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("report_id", Integer.toString(report_id)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Sends event_id as text and nothing else.
	 */
	public static void levelupEventPlanter(String game_user_id, String session_id, String session_key, String event_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "LevelupEventPlanter"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("event_id", event_id));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Buys one bonus by its index as decimal text, while buildLuckeyBonusBuilding sends several
	 * indexes comma-joined.
	 */
	public static void buyLuckeyBonus(String game_user_id, String session_id, String session_key, int bonus_index, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "BuyLuckeyBonus"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("bonus_index", Integer.toString(bonus_index)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Paid action with payment_type as its only extra field, like premiumIncreaseProfit.
	 */
	public static void premiumIncreaseDropItem(String game_user_id, String session_id, String session_key, String payment_type, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "PremiumIncreaseDropItem"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("payment_type", payment_type));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Same fields as getNewsList under a different controller name.
	 */
	public static void getPopUpNewsList(String game_user_id, String session_id, String session_key, int language_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "GetPopUpNewsList"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("language_id", Integer.toString(language_id)));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Claims the ranking bonus for event_id, sent as text.
	 */
	public static void receiveRankingBonus(String game_user_id, String session_id, String session_key, String event_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "ReceiveRankingBonus"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("event_id", event_id));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Sends payment_type as given text.
	 */
	public static void recoveryTicketGashaStock(String game_user_id, String session_id, String session_key, String payment_type, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "RecoveryTicketGashaStock"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("payment_type", payment_type));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * The scope goes out under the key "bbs_scope", not "scope" as in setRandomSearchScope.
	 */
	public static void setMessageBoardScope(String game_user_id, String session_id, String session_key, String bbs_scope, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "SetMessageBoardScope"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("bbs_scope", bbs_scope));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Adds one user per call, under the key target_user_id, without comma joining; the
	 * favourite-friend calls join several ids into the same key.
	 */
	public static void addNgUser(String game_user_id, String session_id, String session_key, String target_user_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "AddNgUserList"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("target_user_id", target_user_id));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Removes one user per call, with the same single target_user_id as addNgUser.
	 */
	public static void deleteNgUser(String game_user_id, String session_id, String session_key, String target_user_id, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "DeleteNgUserList"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("target_user_id", target_user_id));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}

	/**
	 * Sends the comment text as given over the plain path.
	 */
	public static void changeComment(String game_user_id, String session_id, String session_key, String comment, StateHolder state) {
		List<NameValuePair> post_data = new ArrayList<>();
		post_data.add(new BasicNameValuePair("controller", "CommentChange"));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		post_data.add(new BasicNameValuePair("comment", comment));

		HttpRequests.enqueuePost(GAME_BASE_URL, post_data, new BundleCallback(state));
	}
}
