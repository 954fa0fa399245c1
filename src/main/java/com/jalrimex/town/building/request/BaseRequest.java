/*
 * Base for building requests that answer themselves on the device. A subclass builds an HttpResult
 * in buildResponse. execute hands that result to the listener and then queues the same url and
 * params over HTTP with the subclass's handler. The params list is copied into a Bundle in the
 * constructor, so buildResponse can read values by name. Static helpers emit the JSON fragments
 * shared by the replies: level-up, quest, award, event and user sections.
 */
package com.jalrimex.town.building.request;

import android.os.Bundle;

import com.jalrimex.town.common.HttpRequests;
import com.jalrimex.town.common.HttpResult;
import com.jalrimex.town.common.RequestCallback;
import com.jalrimex.town.data.NamedValueRecord;
import com.jalrimex.town.data.LevelRecord;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Utility;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class BaseRequest {
	protected String url;
	/**
	 * Must hold NameValuePair elements, because createBundle casts each one.
	 */
	protected List params;
	protected Bundle bundle;
	protected String method;
	protected RequestCallback listener;
	/**
	 * Set by execute right before sendRequest passes it to the listener.
	 */
	protected HttpResult response;
	/**
	 * Left null here; subclass constructors assign it after super returns, and execute passes it
	 * to the HTTP queue.
	 */
	protected RequestCallback handler;

	public BaseRequest(String url, List params, String method, RequestCallback listener) {
		this.url = url;
		this.params = params;
		// createBundle reads this.params, so params must be assigned first; a null list throws
		// NullPointerException here.
		this.bundle = createBundle();
		this.method = method;
		this.listener = listener;
		this.handler = null;
	}

	protected abstract HttpResult buildResponse();

	/**
	 * Builds the local response, hands it to the listener, then sends the request.
	 */
	public int execute(){
		// -1 is returned when the method matches none of the four names. The listener has still
		// been called by then, but nothing is queued.
		int key = -1;
		this.response = buildResponse();

		// The listener receives the local result, with null as its first argument, before any
		// network call is queued.
		sendRequest();

		// Method names match without regard to case, so "post" works; a null method throws
		// NullPointerException.
		if(this.method.equalsIgnoreCase("GET")){
			key = HttpRequests.enqueueGet(url, params, handler);
		}else if(this.method.equalsIgnoreCase("POST")){
			key = HttpRequests.enqueuePost(url, params, handler);
		}else if(this.method.equalsIgnoreCase("SSL_GET")){
			key = HttpRequests.enqueueSslGet(url, params, handler);
		}else if(this.method.equalsIgnoreCase("SSL_POST")){
			key = HttpRequests.enqueueSslPost(url, params, handler);
		}
		return key;
	}

	protected void sendRequest() {
		this.listener.onFinished(null, this.response);
	}

	// Level-up flags are always sent as an empty list.
	protected static String levelupJson(int oldLevel, long oldExp){
    	String json = "[";
    	json += "";
    	json += "]";
		return json;
	}

	/**
	 * Quests and awards are likewise always empty arrays.
	 */
	protected static String questsJson() {
		String json = "[";

		json += "]";
		return json;
	}

	protected static String awardsJson() {
		String json = "[";

		json += "]";
		return json;
	}

	/**
	 * Serialises each campaign entry; an empty list yields "[]".
	 */
	protected static String eventsJson() {
		List startEvents = GameData.getCampaignEntryList();
		String[] eventTypes = {"none", "char_event", "quest_event", "quest_secret", "levelup_planter", "crop_event", "crop_event_result"};
		String[] eventStates = {"none", "not_start", "progress", "clear", "finish"};

		String json = "[";
		for (Object startEvent: startEvents) {
			NamedValueRecord campaignEntry = (NamedValueRecord) startEvent;
			// Entries are compared by identity with the first one, so every entry except that
			// object is preceded by a comma.
			if (campaignEntry != startEvents.get(0)) {
				json += ",";
			}

			json += "{";
			json += "	\"event_id\"         : " + "\"" + campaignEntry.name + "\"" + ",";
			// Both codes are shifted by one to skip "none": value -1 gives "none", 0 gives
			// "char_event" and 4 gives "crop_event"; limit 0 gives "not_start". Codes outside
			// these arrays throw ArrayIndexOutOfBoundsException.
			json += "	\"event_type\"       : " + "\"" + eventTypes[campaignEntry.value + 1] + "\"" + ",";
			json += "	\"event_state\"      : " + "\"" + eventStates[campaignEntry.limit + 1] + "\"";

			// Crop events also carry their user data.
			if (campaignEntry.value == 4) {
				// An entry whose value is 4 must be a LevelRecord, or this cast throws
				// ClassCastException.
				LevelRecord cropRewardEntry = (LevelRecord) campaignEntry;

				json += ", "
			+ "\"CropEventUserData\":" + ""
			+ "{";

				json += "	\"reward_building_step\"		: " + "\"" + cropRewardEntry.level + "\"" + ",";
				json += "	\"reward_building_flag\"		: " + "\"" + cropRewardEntry.cost + "\"" + ",";
				json += "	\"present_count\"				: " + "\"" + cropRewardEntry.duration + "\"" + ",";
				json += "	\"event_crop_growable_flag\"	: " + "\"" + cropRewardEntry.unlocked+ "\"" + ",";
				json += "	\"new_event_report_count\"		: " + "\"" + cropRewardEntry.rank + "\"";
				json += "}";
			}

			json += "}";
		}

		json += "]";
		return json;
	}

	protected static String userDataJson(TownObject townObj) {
		StringBuffer sb = new StringBuffer();
		// state is shifted by one: -1 is "none", 0 "public", 1 "friend", 2 "private"; other values
		// throw ArrayIndexOutOfBoundsException.
		String[] status = {"none", "public", "friend", "private"};

		sb    .append("{")
			.append("	\"game_user_name\"					: " + "\"" + Utility.escapeJsonString(townObj.tag)					+ "\"").append(",")
			.append("	\"game_user_level\"					: " + "\"" + townObj.level							+ "\"").append(",")
			.append("	\"game_user_comment\"				: " + "\"" + Utility.escapeJsonString(townObj.iconPath)				+ "\"").append(",")
			.append("	\"total_exp\"						: " + "\"" + townObj.cost							+ "\"").append(",")
			.append("	\"game_user_money\"					: " + "\"" + townObj.income						+ "\"").append(",")
			.append("	\"game_user_coin\"					: " + "\"" + townObj.capacity						+ "\"").append(",")
			.append("	\"happiness\"						: " + "\"" + townObj.storage						+ "\"").append(",")
			.append("	\"increase_profit_amp\"				: " + "\"" + townObj.scale							+ "\"").append(",")
			.append("	\"increase_profit_end_datetime\"	: " + "\"" + townObj.createdAt						+ "\"").append(",")
			.append("	\"increase_dropitem_end_datetime\"	: " + "\"" + townObj.expiresAt						+ "\"").append(",")
			.append("	\"default_map_id\"					: " + "\"" + townObj.offsetX						+ "\"").append(",")
			.append("	\"friend_count\"					: " + "\"" + townObj.frame							+ "\"").append(",")
			.append("	\"farm_count\"						: " + "\"" + townObj.offsetY						+ "\"").append(",")
			.append("	\"not_receive_quest_count\"			: " + "\"" + townObj.spriteWidth 					+ "\"").append(",")
			.append("	\"new_message_add_count\"			: " + "\"" + townObj.spriteHeight 					+ "\"").append(",")
			.append("	\"new_friend_report_count\"			: " + "\"" + townObj.frameCount 					+ "\"").append(",")
			.append("	\"login_gasha_play_count\"			: " + "\"" + townObj.zIndex							+ "\"").append(",")
			.append("	\"ticket_gasha_reflesh_datetime\"	: " + "\"" + townObj.startTime						+ "\"").append(",")
			.append("	\"language_id\"						: " + "\"" + townObj.rank							+ "\"").append(",")
			.append("	\"last_login_datetime\"				: " + "\"" + townObj.endTime 						+ "\"").append(",")
			.append("	\"bbs_scope\"						: " + "\"" + status[townObj.state + 1] 				+ "\"")
			.append("}");
		return sb.toString();
	}

	/**
	 * Runs from the constructor, so an override would run before subclass fields are set; a
	 * repeated name keeps the later value.
	 */
	protected Bundle createBundle() {
		Bundle localBundle = new Bundle();

		for (Object value : this.params) {
			NameValuePair nameValuePair = (NameValuePair) value;
			localBundle.putString(nameValuePair.getName(), nameValuePair.getValue());
		}
		return localBundle;
	}
}
