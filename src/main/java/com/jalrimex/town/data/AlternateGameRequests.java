/*
 * Each public method gives its controller name and paging fields to send(), which builds the same
 * form as GameRequests and starts a ConnectTask at once. Nothing is queued or kept between calls,
 * and the result reaches only the callback given to that task. Every request carries the caller's
 * game_user_id, session_id and session_key. Only GetMessageBoardData goes out as SSL_POST; the
 * others use POST.
 */
package com.jalrimex.town.data;

import com.jalrimex.town.common.ConnectTask;
import com.jalrimex.town.common.RequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The paged list requests that GameRequests hands over while FeatureFlags.FLORIA is on. Each one
 * runs as its own task at once, outside RequestManager's queue, so it is never merged into a Multi
 * request and has no id to cancel it by; GameRequests returns -1 for it.
 */
class AlternateGameRequests {
	/**
	 * Every request of this class goes to this one address, and only the controller field differs.
	 */
	private static final String GAME_BASE_URL = "https://game-server.example/api1/index.php";

	static void getFriendList(String game_user_id, String session_id, String session_key, int offset, int row_count, RequestCallback rc) {
		send("POST", rc, "GetFriendList", game_user_id, session_id, session_key, "offset", offset, "row_count", row_count);
	}

	static void getFavoriteFriendList(String game_user_id, String session_id, String session_key, int offset, int row_count, RequestCallback rc) {
		send("POST", rc, "GetFavoriteFriendList", game_user_id, session_id, session_key, "offset", offset, "row_count", row_count);
	}

	static void getFriendReport(String game_user_id, String session_id, String session_key, int offset, int row_count, RequestCallback rc) {
		send("POST", rc, "GetFriendReport", game_user_id, session_id, session_key, "offset", offset, "row_count", row_count);
	}

	static void getNgUserList(String game_user_id, String session_id, String session_key, int offset, int row_count, RequestCallback rc) {
		send("POST", rc, "GetNgUserList", game_user_id, session_id, session_key, "offset", offset, "row_count", row_count);
	}

	/**
	 * The controller name is sent exactly as written here.
	 */
	static void getLuckeyBonusList(String game_user_id, String session_id, String session_key, int offset, int row_count, RequestCallback rc) {
		send("POST", rc, "GetLuckeyBonusList", game_user_id, session_id, session_key, "offset", offset, "row_count", row_count);
	}

	static void getMessageBoardData(String game_user_id, String session_id, String session_key, String board_user_id, int offset, int row_count, RequestCallback rc) {
		// This is the only request here that uses the SSL_POST method.
		send("SSL_POST", rc, "GetMessageBoardData", game_user_id, session_id, session_key, "board_user_id", board_user_id, "offset", offset, "row_count", row_count);
	}

	static void getRanking(String game_user_id, String session_id, String session_key, String ranking_category, String ranking_platform, int offset, int row_count, RequestCallback rc) {
		// Both the category and the platform go as plain text, ahead of the paging pair.
		send("POST", rc, "GetRanking", game_user_id, session_id, session_key, "ranking_category", ranking_category, "ranking_platform", ranking_platform, "offset", offset, "row_count", row_count);
	}

	static void getEventRanking(String game_user_id, String session_id, String session_key, String event_id, int offset, int row_count, RequestCallback rc) {
		send("POST", rc, "GetEventRanking", game_user_id, session_id, session_key, "event_id", event_id, "offset", offset, "row_count", row_count);
	}

	static void getCropEventReportList(String game_user_id, String session_id, String session_key, String event_id, int offset, int row_count, RequestCallback rc) {
		send("POST", rc, "GetCropEventReportList", game_user_id, session_id, session_key, "event_id", event_id, "offset", offset, "row_count", row_count);
	}

	static void getCropEventRankingList(String game_user_id, String session_id, String session_key, String event_id, int offset, int row_count, RequestCallback rc) {
		send("POST", rc, "GetCropEventRankingList", game_user_id, session_id, session_key, "event_id", event_id, "offset", offset, "row_count", row_count);
	}

	static void getCropEventPresentList(String game_user_id, String session_id, String session_key, String event_id, int item_id, int offset, int row_count, RequestCallback rc) {
		// item_id is an int, sent in decimal between event_id and the paging pair.
		send("POST", rc, "GetCropEventPresentList", game_user_id, session_id, session_key, "event_id", event_id, "item_id", item_id, "offset", offset, "row_count", row_count);
	}

	/**
	 * fields are name, value pairs after the session triple; values are sent as decimal or plain
	 * text, in the order given, as GameRequests sends them.
	 */
	private static void send(String method, RequestCallback rc, String controller, String game_user_id, String session_id, String session_key, Object... fields) {
		List<NameValuePair> post_data = new ArrayList<>();
		// The controller and the session triple always come first, in this order.
		post_data.add(new BasicNameValuePair("controller", controller));
		post_data.add(new BasicNameValuePair("game_user_id", game_user_id));
		post_data.add(new BasicNameValuePair("session_id", session_id));
		post_data.add(new BasicNameValuePair("session_key", session_key));
		for (int i = 0; i < fields.length; i += 2) {
			// String.valueOf turns an int such as 20 into "20", and a null value into the text
			// "null".
			post_data.add(new BasicNameValuePair((String) fields[i], String.valueOf(fields[i + 1])));
		}
		// The task starts at once with the arguments 1 and 1000, and rc is handed to it.
		new ConnectTask(GAME_BASE_URL, post_data, method, rc).execute(1, 1000);
	}
}
