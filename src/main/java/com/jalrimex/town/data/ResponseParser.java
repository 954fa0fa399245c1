package com.jalrimex.town.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns server JSON replies into reply objects. Every public parse method follows one contract: it
 * returns a newly filled object, or null when the text is not a JSON object, a required key is
 * missing, or a number fails to convert. In the failure case the stack trace is printed and no
 * exception escapes, so callers must null-check. Numbers are read with getString and converted
 * with Integer, Long or Float.valueOf. A value outside the target type's range fails the whole
 * reply: for example "2147483648" in an int field throws NumberFormatException. Boolean flags go
 * through Boolean.valueOf, which yields true only for "true" in any letter case and false for
 * anything else, including "1" or "yes".
 */
public class ResponseParser {
    /**
     * Both TotalLoginBonusRewardData and PresentStorageData are required. The reward amounts
     * follow the int range limit of parseTimingRewards.
     */
    public static Catalog parseTotalLoginBonus(String jsonText) {
        Catalog result = new Catalog();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("TotalLoginBonusRewardData");
            result.goods = ResponseParser.parseTimingRewards(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("PresentStorageData");
            result.resources = ResponseParser.parsePresentItems(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Builds AssistRewardData entries. game_user_building_id and the three reward amounts are
     * required, and reward_item_id gives -1 when absent.
     */
    protected static Session[] parseBuildingRewards(JSONArray jsonArray) throws JSONException {
        ArrayList<Session> listItem = new ArrayList<Session>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            Session item = new Session();
            item.slot = Integer.valueOf(jsonItem.getString("game_user_building_id"));
            item.start = Long.valueOf(jsonItem.getString("reward_exp"));
            item.end = Long.valueOf(jsonItem.getString("reward_money"));
            item.last = Long.valueOf(jsonItem.getString("reward_coin"));

            // -1 stands for no item, so readers need not check whether the key was sent.
            if (jsonItem.has("reward_item_id"))
                item.status = Integer.valueOf(jsonItem.getString("reward_item_id"));
            else
                item.status = -1;
            listItem.add(item);
        }
        // The array is sized to the list, so toArray fills it in place and returns it; an empty
        // JSON array yields a zero-length array, never null. Every list builder below ends the
        // same way.
        Session[] result = new Session[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * Reads only the shared fields. Because parseBaseResponse swallows its own failures, this and
     * the other base-only parsers return null only when the text does not parse as a JSON object.
     */
    public static Register parseSessionBase(String jsonText) {
        Register result = new Register();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Builds gasha reward entries for GashaRewardData, GashaBonusGetData and GashaBonusOrderData.
     * All eight keys up to reward_rare_rank are required. reward_rest_count is optional and stays
     * untouched when absent.
     */
    protected static ArmyGroup[] parseRandomRewards(JSONArray jsonArray) throws JSONException {
        ArrayList<ArmyGroup> listItem = new ArrayList<ArmyGroup>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            ArmyGroup item = new ArmyGroup();
            item.index = Integer.valueOf(jsonItem.getString("reward_index"));
            item.exp = Long.valueOf(jsonItem.getString("reward_exp"));
            item.money = Long.valueOf(jsonItem.getString("reward_money"));
            item.coin = Long.valueOf(jsonItem.getString("reward_coin"));
            item.buildingId = Integer.valueOf(jsonItem.getString("reward_building_id"));
            item.itemId = Integer.valueOf(jsonItem.getString("reward_item_id"));
            item.itemQuantity = Integer.valueOf(jsonItem.getString("reward_item_quantity"));
            item.rareRank = Integer.valueOf(jsonItem.getString("reward_rare_rank"));
            if (jsonItem.has("reward_rest_count"))
                item.restCount = Integer.valueOf(jsonItem.getString("reward_rest_count"));
            listItem.add(item);
        }
        ArmyGroup[] result = new ArmyGroup[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    public static Join parseUserStatus(String jsonText) {
        Join result = new Join();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * reward type and name are kept as raw strings and not mapped to codes. Rank and ratio must be
     * whole numbers within int range.
     */
    protected static Casualty[] parseBonusRewards(JSONArray jsonArray) throws JSONException {
        ArrayList<Casualty> listItem = new ArrayList<Casualty>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            Casualty item = new Casualty();
            item.rewardType = jsonItem.getString("bonus_reward_type");
            item.rewardName = jsonItem.getString("bonus_reward_name");
            item.rareRank = Integer.valueOf(jsonItem.getString("bonus_rare_rank"));
            item.rareRatio = Integer.valueOf(jsonItem.getString("bonus_rare_ratio"));
            listItem.add(item);
        }
        Casualty[] result = new Casualty[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    public static Logout parseBonusPoints(String jsonText) {
        Logout result = new Logout();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * The buy point and the three reward amounts are converted as long; the ids and quantities as
     * int. All nine keys are required.
     */
    protected static BuildJob[] parseBonusBuyPoints(JSONArray jsonArray) throws JSONException {
        ArrayList<BuildJob> listItem = new ArrayList<BuildJob>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            BuildJob item = new BuildJob();
            item.bonusIndex = Integer.valueOf(jsonItem.getString("bonus_index"));
            item.buyPoint = Long.valueOf(jsonItem.getString("bonus_buy_point"));
            item.exp = Long.valueOf(jsonItem.getString("reward_exp"));
            item.money = Long.valueOf(jsonItem.getString("reward_money"));
            item.coin = Long.valueOf(jsonItem.getString("reward_coin"));
            item.buildingId = Integer.valueOf(jsonItem.getString("reward_building_id"));
            item.buildingQuantity = Integer.valueOf(jsonItem.getString("reward_building_quantity"));
            item.itemId = Integer.valueOf(jsonItem.getString("reward_item_id"));
            item.itemQuantity = Integer.valueOf(jsonItem.getString("reward_item_quantity"));
            listItem.add(item);
        }
        BuildJob[] result = new BuildJob[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    public static Unregister parseEventBase(String jsonText) {
        Unregister result = new Unregister();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * event_status goes through the state mapping, so "none" and unknown states give -1. event_id
     * and event_achieve_count are required.
     */
    protected static GuildMember[] parseEventStatuses(JSONArray jsonArray) throws JSONException {
        ArrayList<GuildMember> listItem = new ArrayList<GuildMember>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            GuildMember item = new GuildMember();
            item.type = jsonItem.getString("event_id");
            item.exp = ResponseParser.parseEventStateCode(jsonItem.getString("event_status"));
            item.money = Long.valueOf(jsonItem.getString("event_achieve_count"));
            listItem.add(item);
        }
        GuildMember[] result = new GuildMember[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * QuestData is required. An unknown quest_status leaves an entry's status untouched.
     */
    public static CityBrief parseMessageBoard(String jsonText) {
        CityBrief result = new CityBrief();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("QuestData");
            result.cities = ResponseParser.parseQuestItems(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Builds MessageBoardData entries. All keys read with getString are required. bbs_scope and
     * is_ng are optional: an absent scope gives -1 and an absent is_ng stays untouched.
     */
    protected static ResearchTopic[] parseMessages(JSONArray jsonArray) throws JSONException {
        ArrayList<ResearchTopic> listItem = new ArrayList<ResearchTopic>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            ResearchTopic item = new ResearchTopic();
            item.index = Integer.valueOf(jsonItem.getString("message_index"));
            item.time = Long.valueOf(jsonItem.getString("message_time"));
            item.data = jsonItem.getString("message_data");
            item.userId = jsonItem.getString("game_user_id");
            item.userName = jsonItem.getString("game_user_name");
            item.level = Integer.valueOf(jsonItem.getString("game_user_level"));
            item.friendCount = Integer.valueOf(jsonItem.getString("friend_count"));
            // Only "true", in any letter case, gives true.
            item.isNew = Boolean.valueOf(jsonItem.getString("is_new"));
            item.sex = ResponseParser.parseGenderCode(jsonItem.getString("sex"));
            // An unknown friend_status gives -1 rather than failing the entry.
            item.friendStatus = ResponseParser.parseFriendStatusCode(jsonItem.getString("friend_status"));
            item.bbsScope = ResponseParser.parseScopeCode(jsonItem.optString("bbs_scope"));
            if (jsonItem.has("is_ng"))
                item.isNg = Boolean.valueOf(jsonItem.getString("is_ng"));
            listItem.add(item);
        }
        ResearchTopic[] result = new ResearchTopic[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * QuestRewardData and PresentStorageData are required; reward_building_quantity inside the
     * reward is optional.
     */
    public static Report parseQuestReward(String jsonText) {
        Report result = new Report();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONObject jsonItem = jsonObject.getJSONObject("QuestRewardData");
            result.header = ResponseParser.parseQuestRewardItem(jsonItem);
            JSONArray jsonArray = jsonObject.getJSONArray("PresentStorageData");
            result.resources = ResponseParser.parsePresentItems(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Unlike parseConsumeList, both consume_money and consume_coin are required for every entry.
     */
    protected static Sample[] parseConsumeCosts(JSONArray jsonArray) throws JSONException {
        ArrayList<Sample> listItem = new ArrayList<Sample>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            Sample item = new Sample();
            item.value = Long.valueOf(jsonItem.getString("consume_money"));
            item.weight = Long.valueOf(jsonItem.getString("consume_coin"));
            listItem.add(item);
        }
        Sample[] result = new Sample[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    public static CityList parseQuestStatus(String jsonText) {
        CityList result = new CityList();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("QuestData");
            result.cities = ResponseParser.parseQuestItems(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * bonus_type decides type: "ranking" gives 1, "event_clear" gives 2, and anything else keeps
     * the -1 set below. All seven reward amounts and bonus_type are required per entry.
     */
    protected static BonusReward[] parseQuestRewards(JSONArray jsonArray) throws JSONException {
        ArrayList<BonusReward> listItem = new ArrayList<BonusReward>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            BonusReward item = new BonusReward();
            item.type = -1;
            item.exp = Long.valueOf(jsonItem.getString("reward_exp"));
            item.money = Long.valueOf(jsonItem.getString("reward_money"));
            item.coin = Long.valueOf(jsonItem.getString("reward_coin"));
            item.buildingId = Integer.valueOf(jsonItem.getString("reward_building_id"));
            item.buildingQuantity = Integer.valueOf(jsonItem.getString("reward_building_quantity"));
            item.itemId = Integer.valueOf(jsonItem.getString("reward_item_id"));
            item.itemQuantity = Integer.valueOf(jsonItem.getString("reward_item_quantity"));
            // bonus_type is read only after every numeric field has converted. A bad number
            // therefore fails the entry before bonus_type is looked at, and a missing bonus_type
            // throws here.
            if (jsonItem.getString("bonus_type").equals("ranking"))
                item.type = 1;
            else if (jsonItem.getString("bonus_type").equals("event_clear"))
                item.type = 2;
            listItem.add(item);
        }
        BonusReward[] result = new BonusReward[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    public static Inquiry parseQuestNotice(String jsonText) {
        Inquiry result = new Inquiry();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("QuestData");
            result.detail = ResponseParser.parseQuestItems(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Builds the EventInfoData list. The event type picks the concrete class: 4 gives a
     * CropEventInfo read from the nested CropEventInfoData, 5 gives a CropEventResult read from
     * CropEventResultInfoData, and any other code, including -1 for unknown names, gives a plain
     * EventInfo. So a new event type on the server still parses.
     */
    protected static EventInfo[] parseEventInfos(JSONArray jsonArray) throws JSONException {
        ArrayList<EventInfo> listItem = new ArrayList<EventInfo>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            // The id, type and both times are read before the type-specific builder runs. A
            // missing one fails before any nested block is touched.
            String id = jsonItem.getString("event_id");
            int type = ResponseParser.parseEventTypeCode(jsonItem.getString("event_type"));
            long beginTime = Long.valueOf(jsonItem.getString("event_begin_time"));
            long endTime = Long.valueOf(jsonItem.getString("event_end_time"));
            EventInfo item;
            // 4 = crop_event, 5 = crop_event_result
            switch (type) {
                case 4:
                    item = ResponseParser.parseCropEventInfo(jsonItem);
                    break;
                case 5:
                    item = ResponseParser.parseCropEventResult(jsonItem);
                    break;
                default:
                    item = new EventInfo();
                    break;
            }
            // The builders do not set these four fields, so they are filled here after the switch
            // for every branch alike.
            item.eventId = id;
            item.eventType = type;
            item.beginTime = beginTime;
            item.endTime = endTime;
            listItem.add(item);
        }
        EventInfo[] result = new EventInfo[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * TutorialQuestData is required; its entries carry only id, count and status.
     */
    public static CounterSync parseTutorialQuest(String jsonText) {
        CounterSync result = new CounterSync();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("TutorialQuestData");
            result.counters = ResponseParser.parseTutorialQuestList(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Builds the EventUserData list. A crop_event entry (type 4) must contain CropEventUserData,
     * because parseCropEventUser reads it with getJSONObject and throws without it. Compare
     * parseFriendEventUsers, which tolerates its absence.
     */
    protected static Unit[] parseEventUsers(JSONArray jsonArray) throws JSONException {
        ArrayList<Unit> listItem = new ArrayList<Unit>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            String id = jsonItem.getString("event_id");
            int type = ResponseParser.parseEventTypeCode(jsonItem.getString("event_type"));
            // event_state maps to not_start 0, progress 1, clear 2 and finish 3. Null, "none" or
            // anything else gives -1.
            int state = ResponseParser.parseEventStateCode(jsonItem.getString("event_state"));
            Unit item;
            // 4 = crop_event
            switch (type) {
                case 4:
                    item = ResponseParser.parseCropEventUser(jsonItem);
                    break;
                default:
                    item = new Unit();
                    break;
            }
            // Set after the switch because parseCropEventUser fills only the crop-specific fields.
            item.eventId = id;
            item.eventType = type;
            item.eventState = state;
            listItem.add(item);
        }
        Unit[] result = new Unit[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * TutorialQuestData, QuestRewardData and PresentStorageData are all required.
     */
    public static TownSnapshot parseTutorialQuestReward(String jsonText) {
        TownSnapshot result = new TownSnapshot();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("TutorialQuestData");
            result.houses = ResponseParser.parseTutorialQuestList(jsonArray);
            JSONObject jsonItem = jsonObject.getJSONObject("QuestRewardData");
            result.player = ResponseParser.parseQuestRewardItem(jsonItem);
            JSONArray jsonArray2 = jsonObject.getJSONArray("PresentStorageData");
            result.resources = ResponseParser.parsePresentItems(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Builds FriendEventUserData entries. For crop_event it uses the optional builder, so a friend
     * entry without CropEventUserData still parses, keeping only the defaults of a new
     * CropEventUserOpt. game_user_id, event_id, event_type and event_state are required.
     */
    protected static Combatant[] parseFriendEventUsers(JSONArray jsonArray) throws JSONException {
        ArrayList<Combatant> listItem = new ArrayList<Combatant>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            String userId = jsonItem.getString("game_user_id");
            String id = jsonItem.getString("event_id");
            int type = ResponseParser.parseEventTypeCode(jsonItem.getString("event_type"));
            int state = ResponseParser.parseEventStateCode(jsonItem.getString("event_state"));
            Combatant item;
            // 4 = crop_event
            switch (type) {
                case 4:
                    item = ResponseParser.parseCropEventUserOpt(jsonItem);
                    break;
                default:
                    item = new Combatant();
                    break;
            }
            // As in parseEventUsers, the shared fields are set after the switch for every branch.
            item.userId = userId;
            item.eventId = id;
            item.eventType = type;
            item.eventState = state;
            listItem.add(item);
        }
        Combatant[] result = new Combatant[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    public static AreaSync parseTutorialBuildingBonus(String jsonText) {
        AreaSync result = new AreaSync();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("TutorialQuestData");
            result.areas = ResponseParser.parseTutorialQuestList(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BuildingData");
            result.quests = ResponseParser.parseBuildingItems(jsonArray2);
            JSONArray jsonArray3 = jsonObject.optJSONArray("BuildingCountData");
            result.buildings = ResponseParser.parseBuildingCountList(jsonArray3);
            JSONArray jsonArray4 = jsonObject.getJSONArray("BuildingConsumeRewardData");
            result.items = ResponseParser.parseCompositeRewards(jsonArray4);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static AreaSyncB parseTutorialBuildingList(String jsonText) {
        AreaSyncB result = new AreaSyncB();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("TutorialQuestData");
            result.areas = ResponseParser.parseTutorialQuestList(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BuildingData");
            result.quests = ResponseParser.parseBuildingItems(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static AreaSyncC parseTutorialBuildingAlt(String jsonText) {
        AreaSyncC result = new AreaSyncC();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("TutorialQuestData");
            result.areas = ResponseParser.parseTutorialQuestList(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BuildingData");
            result.quests = ResponseParser.parseBuildingItems(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static AreaSyncD parseTutorialBuildingOrder(String jsonText) {
        AreaSyncD result = new AreaSyncD();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("TutorialQuestData");
            result.areas = ResponseParser.parseTutorialQuestList(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BuildingData");
            result.quests = ResponseParser.parseBuildingItems(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static CropSync parseTutorialBuildingConsume(String jsonText) {
        CropSync result = new CropSync();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("TutorialQuestData");
            result.crops3 = ResponseParser.parseTutorialQuestList(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BuildingData");
            result.quests = ResponseParser.parseBuildingItems(jsonArray2);
            JSONArray jsonArray3 = jsonObject.getJSONArray("BuildingConsumeRewardData");
            result.items = ResponseParser.parseCompositeRewards(jsonArray3);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static CropSyncB parseTutorialBuildingConsumeAlt(String jsonText) {
        CropSyncB result = new CropSyncB();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("TutorialQuestData");
            result.crops4 = ResponseParser.parseTutorialQuestList(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BuildingData");
            result.quests = ResponseParser.parseBuildingItems(jsonArray2);
            JSONArray jsonArray3 = jsonObject.getJSONArray("BuildingConsumeRewardData");
            result.items = ResponseParser.parseCompositeRewards(jsonArray3);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static CropSyncC parseTutorialBuildingConsumeB(String jsonText) {
        CropSyncC result = new CropSyncC();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("TutorialQuestData");
            result.crops5 = ResponseParser.parseTutorialQuestList(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BuildingData");
            result.quests = ResponseParser.parseBuildingItems(jsonArray2);
            JSONArray jsonArray3 = jsonObject.getJSONArray("BuildingConsumeRewardData");
            result.items = ResponseParser.parseCompositeRewards(jsonArray3);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static CounterSyncB parseTutorialQuestOnly(String jsonText) {
        CounterSyncB result = new CounterSyncB();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("TutorialQuestData");
            result.counters = ResponseParser.parseTutorialQuestList(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static LevelAreaSync parseTutorialBuildingOnly(String jsonText) {
        LevelAreaSync result = new LevelAreaSync();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("TutorialQuestData");
            result.areas = ResponseParser.parseTutorialQuestList(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BuildingData");
            result.quests = ResponseParser.parseBuildingItems(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static ItemAreaSync parseTutorialBuildingConsumeLite(String jsonText) {
        ItemAreaSync result = new ItemAreaSync();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("TutorialQuestData");
            result.areas = ResponseParser.parseTutorialQuestList(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BuildingData");
            result.quests = ResponseParser.parseBuildingItems(jsonArray2);
            JSONArray jsonArray3 = jsonObject.getJSONArray("BuildingConsumeRewardData");
            result.items = ResponseParser.parseCompositeRewards(jsonArray3);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Every AwardData entry needs award_id and both achieve counts; the award count is converted
     * as long and the trophy count as int.
     */
    public static AwardList parseAwardList(String jsonText) {
        AwardList result = new AwardList();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("AwardData");
            result.awards = ResponseParser.parseAwardTrophies(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * AwardRewardData and PresentStorageData are required. An unknown trophy_class leaves
     * trophyClass untouched.
     */
    public static AwardReward parseAwardReward(String jsonText) {
        AwardReward result = new AwardReward();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONObject jsonItem = jsonObject.getJSONObject("AwardRewardData");
            result.reward = ResponseParser.parseTrophyReward(jsonItem);
            JSONArray jsonArray = jsonObject.getJSONArray("PresentStorageData");
            result.presents = ResponseParser.parsePresentItems(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static PremiumConsume parsePremiumConsume(String jsonText) {
        PremiumConsume result = new PremiumConsume();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("PremiumConsumeData");
            result.consumes = ResponseParser.parseConsumeList(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static Zone parsePremiumBuilding(String jsonText) {
        Zone result = new Zone();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("PremiumConsumeData");
            result.visitors = ResponseParser.parseConsumeList(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BuildingData");
            result.characters = ResponseParser.parseBuildingItems(jsonArray2);
            JSONArray jsonArray3 = jsonObject.getJSONArray("BuildingConsumeRewardData");
            result.animals = ResponseParser.parseCompositeRewards(jsonArray3);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * NewsData is required. Any entry missing a required key fails the whole news reply.
     */
    public static ChatHistory parseNews(String jsonText) {
        ChatHistory result = new ChatHistory();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("NewsData");
            result.messages = ResponseParser.parseNewsItems(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Does not call parseBaseResponse, so an error reply needs no server_time. ErrorData is
     * required and returns null when missing. The fields inside it are all optional.
     */
    public static ErrorResult parseErrorData(String jsonText) {
        ErrorResult result = new ErrorResult();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            JSONObject jsonItem = jsonObject.getJSONObject("ErrorData");
            result.details = ResponseParser.parseErrorInfo(jsonItem);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Every field uses optString, so an absent key gives an empty string rather than null, and
     * this never throws for a missing key.
     */
    protected static Details parseErrorInfo(JSONObject item) {
        new Details();
        Details result = new Details();
        result.errorId = item.optString("error_id");
        result.titleId = item.optString("title_id");
        result.messageId = item.optString("message_id");
        result.buttonId = item.optString("button_id");
        result.url = item.optString("url");
        return result;
    }

    /**
     * Fills in the fields every reply shares. Every reply type passed in here is a SaveRecord, and
     * nearly every public parser calls this before reading its own keys. Callers in this class
     * always pass their own object and ignore the return value. The null check only matters to a
     * caller that wants a fresh SaveRecord back.
     */
    public static SaveRecord parseBaseResponse(SaveRecord result, JSONObject jsonObject) {
        if (result == null)
            result = new SaveRecord();
        // Any failure in this block is printed and swallowed. The local result becomes null, but
        // the caller's object keeps whatever was filled in before the failure, and the caller goes
        // on reading its own keys. So a reply without a valid server_time, FlagData or UserData
        // does not by itself make the outer parser return null.
        try {
            // server_time is read first and must be a whole number within long range. If it is
            // missing or malformed, the four optional blocks below are skipped entirely, because
            // the exception jumps straight to the catch.
            result.timestamp = Long.valueOf(jsonObject.getString("server_time"));
            // FlagData, UserData, ItemData and EventUserData are each optional. An absent block
            // leaves its field untouched rather than setting it to an empty value, so readers of
            // those fields must allow for that.
            JSONObject jsonItem = jsonObject.optJSONObject("FlagData");
            if (jsonItem != null)
                result.profile = parseLevelUpEvents(jsonItem);
            // Inside UserData every key read with getString is required. One missing key abandons
            // the rest of this method, but the caller still gets back the object with timestamp
            // and profile already set.
            jsonItem = jsonObject.optJSONObject("UserData");
            if (jsonItem != null)
                result.settings = parseUserProfile(jsonItem);
            JSONArray jsonArray = jsonObject.optJSONArray("ItemData");
            if (jsonArray != null)
                    result.crops = parseItemRewards(jsonArray);
            // Entries of type crop_event in EventUserData must carry CropEventUserData, because
            // parseEventUsers uses the strict builder. Without it the exception is swallowed above
            // and notifications stays unset.
            jsonArray = jsonObject.optJSONArray("EventUserData");
            if (jsonArray != null)
                    result.notifications = parseEventUsers(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Both key and value are required and kept as strings.
     */
    protected static Link[] parseKeyValues(JSONArray jsonArray) throws JSONException {
        ArrayList<Link> listItem = new ArrayList<Link>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            Link item = new Link();
            item.key = jsonItem.getString("key");
            item.value = jsonItem.getString("value");
            listItem.add(item);
        }
        Link[] result = new Link[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * is_resetable is required. All three gasha lists and PresentStorageData are required and
     * share the parseRandomRewards entry layout.
     */
    public static BattleResult parseGashaBonusGet(String jsonText) {
        BattleResult result = new BattleResult();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.victory = Boolean.valueOf(jsonObject.getString("is_resetable"));
            JSONArray jsonArray = jsonObject.getJSONArray("GashaBonusGetData");
            result.attackers = ResponseParser.parseRandomRewards(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("GashaRewardData");
            result.defenders = ResponseParser.parseRandomRewards(jsonArray2);
            JSONArray jsonArray3 = jsonObject.getJSONArray("GashaBonusOrderData");
            result.spoils = ResponseParser.parseRandomRewards(jsonArray3);
            JSONArray tmpJsonArray = jsonObject.getJSONArray("PresentStorageData");
            result.rewards = ResponseParser.parsePresentItems(tmpJsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * is_resetable, GashaRewardData and GashaBonusOrderData are all required.
     */
    public static Dispatch parseGashaOrder(String jsonText) {
        Dispatch result = new Dispatch();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.success = Boolean.valueOf(jsonObject.getString("is_resetable"));
            JSONArray jsonArray = jsonObject.getJSONArray("GashaRewardData");
            result.sent = ResponseParser.parseRandomRewards(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("GashaBonusOrderData");
            result.returned = ResponseParser.parseRandomRewards(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static ResourceSync parseFriendUserList(String jsonText) {
        ResourceSync result = new ResourceSync();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("FriendUserData");
            result.resources = ResponseParser.parseFriendUsers(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * max_row_count and new_row_count are both required and converted as long before the message
     * list is read.
     */
    public static ResearchQueue parseMessageBoardCount(String jsonText) {
        ResearchQueue result = new ResearchQueue();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.startTime = Long.valueOf(jsonObject.getString("max_row_count"));
            result.endTime = Long.valueOf(jsonObject.getString("new_row_count"));
            JSONArray jsonArray = jsonObject.getJSONArray("MessageBoardData");
            result.topics = ResponseParser.parseMessages(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static RowCount parseMaxRowOnly(String jsonText) {
        RowCount result = new RowCount();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.offset = Long.valueOf(jsonObject.getString("max_row_count"));
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static Amount parseMaxRowOnly2(String jsonText) {
        Amount result = new Amount();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.amount = Long.valueOf(jsonObject.getString("max_row_count"));
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * NewMapConsumeData entries need both costs. MapData is required.
     */
    public static Stage parseNewMap(String jsonText) {
        Stage result = new Stage();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("NewMapConsumeData");
            result.entries = ResponseParser.parseConsumeCosts(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("MapData");
            result.rewards = ResponseParser.parseMapEntries(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * NewBackgroundConsumeData entries may omit either cost. BackgroundData is required.
     */
    public static Area parseNewBackground(String jsonText) {
        Area result = new Area();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("NewBackgroundConsumeData");
            result.items = ResponseParser.parseConsumeList(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BackgroundData");
            result.units = ResponseParser.parseBackgroundItems(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static Quest parseMapBackground(String jsonText) {
        Quest result = new Quest();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("MapData");
            result.items = ResponseParser.parseMapEntries(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BackgroundData");
            result.missions = ResponseParser.parseBackgroundItems(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * MapData and BuildingData are required. FarmData and DecorationData are optional and become
     * zero-length arrays when absent, so events and collections are never null on success.
     */
    public static Inventory2 parseMapBuildingFarm(String jsonText) {
        Inventory2 result = new Inventory2();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("MapData");
            result.items = ResponseParser.parseMapEntries(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BuildingData");
            result.characters = ResponseParser.parseBuildingItems(jsonArray2);
            jsonArray2 = jsonObject.optJSONArray("FarmData");
            if (jsonArray2 != null)
                result.events = ResponseParser.parseFarmCrops(jsonArray2);
            else
                result.events = new Troop[0];
            jsonArray2 = jsonObject.optJSONArray("DecorationData");
            if (jsonArray2 != null)
                result.collections = ResponseParser.parseDecorations(jsonArray2);
            else
                result.collections = new Margin[0];
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Same shape as parseMapBuildingFarm, but every key carries the Dest prefix. DestFarmData and
     * DestDecorationData are optional and become empty arrays.
     */
    public static Village parseDestMap(String jsonText) {
        Village result = new Village();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("DestMapData");
            result.items = ResponseParser.parseMapEntries(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("DestBuildingData");
            result.characters = ResponseParser.parseBuildingItems(jsonArray2);
            jsonArray2 = jsonObject.optJSONArray("DestFarmData");
            if (jsonArray2 != null)
                result.events = ResponseParser.parseFarmCrops(jsonArray2);
            else
                result.events = new Troop[0];
            jsonArray2 = jsonObject.optJSONArray("DestDecorationData");
            if (jsonArray2 != null)
                result.collections = ResponseParser.parseDecorations(jsonArray2);
            else
                result.collections = new Margin[0];
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static Tutorial parseBaseOnly(String jsonText) {
        Tutorial result = new Tutorial();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static RecycleOffer parseBuildingConsume(String jsonText) {
        RecycleOffer result = new RecycleOffer();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("BuildingData");
            result.items = ResponseParser.parseBuildingItems(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BuildingConsumeRewardData");
            result.costs = ResponseParser.parseCompositeRewards(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static Offset parseMaxRowOnly3(String jsonText) {
        Offset result = new Offset();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.offset = Long.valueOf(jsonObject.getString("max_row_count"));
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static FriendMaxRowList parseFriendMaxRowList(String jsonText) {
        FriendMaxRowList result = new FriendMaxRowList();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.amount = Long.valueOf(jsonObject.getString("max_row_count"));
            JSONArray jsonArray = jsonObject.getJSONArray("FriendUserData");
            result.friends = ResponseParser.parseFriendUsers(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static StatusReply parseBaseOnly2(String jsonText) {
        StatusReply result = new StatusReply();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static PremiumStorage parsePremiumStorage(String jsonText) {
        PremiumStorage result = new PremiumStorage();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("PremiumConsumeData");
            result.items = ResponseParser.parseConsumeList(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("StorageData");
            result.characters = ResponseParser.parseStorageItems(jsonArray2);
            JSONArray jsonArray3 = jsonObject.getJSONArray("BuildingData");
            result.events = ResponseParser.parseBuildingItems(jsonArray3);
            JSONArray jsonArray4 = jsonObject.optJSONArray("BuildingCountData");
            result.collections = ResponseParser.parseBuildingCountList(jsonArray4);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static BuildingCount parseBuildingCount(String jsonText) {
        BuildingCount result = new BuildingCount();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("BuildingData");
            result.items = ResponseParser.parseBuildingItems(jsonArray);
            JSONArray jsonArray2 = jsonObject.optJSONArray("BuildingCountData");
            result.characters = ResponseParser.parseBuildingCountList(jsonArray2);
            JSONArray jsonArray3 = jsonObject.getJSONArray("BuildingConsumeRewardData");
            result.events = ResponseParser.parseCompositeRewards(jsonArray3);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * The two time keys are matched exactly as spelled ("luckey"). Both are read after the gasha
     * lists and must be whole numbers within long range.
     */
    public static LuckeyBonus parseLuckeyBonus(String jsonText) {
        LuckeyBonus result = new LuckeyBonus();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("GashaRewardData");
            result.rewards = ResponseParser.parseRandomRewards(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("GashaBonusOrderData");
            result.orders = ResponseParser.parseRandomRewards(jsonArray2);
            result.beginTime = Long.valueOf(jsonObject.getString("luckey_bonus_begin_time"));
            result.endTime = Long.valueOf(jsonObject.getString("luckey_bonus_end_time"));
            JSONArray jsonArray3 = jsonObject.getJSONArray("LuckeyBonusData");
            result.bonuses = ResponseParser.parseBonusBuyPoints(jsonArray3);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static GashaRewardOrder parseGashaRewardOrder(String jsonText) {
        GashaRewardOrder result = new GashaRewardOrder();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("GashaRewardData");
            result.rewards = ResponseParser.parseRandomRewards(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("GashaBonusOrderData");
            result.orders = ResponseParser.parseRandomRewards(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static PremiumOnly parsePremiumOnly(String jsonText) {
        PremiumOnly result = new PremiumOnly();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("PremiumConsumeData");
            result.consumes = ResponseParser.parseConsumeList(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static BuildingResult parseBuildingConsumeAlt2(String jsonText) {
        BuildingResult result = new BuildingResult();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("BuildingData");
            result.buildings = ResponseParser.parseBuildingItems(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BuildingConsumeRewardData");
            result.consumeRewards = ResponseParser.parseCompositeRewards(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static BuildingUpdate parseBuildingConsumeAlt3(String jsonText) {
        BuildingUpdate result = new BuildingUpdate();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("BuildingData");
            result.buildings = ResponseParser.parseBuildingItems(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BuildingConsumeRewardData");
            result.consumeRewards = ResponseParser.parseCompositeRewards(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static Unsubscribe parseBuildingConsumeAlt4(String jsonText) {
        Unsubscribe result = new Unsubscribe();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("BuildingData");
            result.buildings = ResponseParser.parseBuildingItems(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BuildingConsumeRewardData");
            result.consumeRewards = ResponseParser.parseCompositeRewards(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static Trade parseBuildingPremium(String jsonText) {
        Trade result = new Trade();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("BuildingData");
            result.items = ResponseParser.parseBuildingItems(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("PremiumConsumeData");
            result.totals = ResponseParser.parseConsumeList(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * base_building_index is required and converted as int before BuildingData is read.
     */
    public static LevelSync parseBaseBuilding(String jsonText) {
        LevelSync result = new LevelSync();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.level = Integer.valueOf(jsonObject.getString("base_building_index"));
            JSONArray jsonArray = jsonObject.getJSONArray("BuildingData");
            result.levelQuests = ResponseParser.parseBuildingItems(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * PurchaseData is required and must hold google_developer_payload.
     */
    public static Construction parsePurchase(String jsonText) {
        Construction result = new Construction();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONObject jsonItem = jsonObject.getJSONObject("PurchaseData");
            result.plan = ResponseParser.parseGoogleDeveloperPayload(jsonItem);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static Leave parseCommonEmpty(String jsonText) {
        Leave result = new Leave();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * ExternalLinkRewardData is required, and all six reward keys inside it are required.
     */
    public static Recruiting parseExternalLink(String jsonText) {
        Recruiting result = new Recruiting();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONObject jsonItem = jsonObject.getJSONObject("ExternalLinkRewardData");
            result.state = ResponseParser.parseEventReward(jsonItem);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static Constructing parseExternalLinkAlt(String jsonText) {
        Constructing result = new Constructing();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONObject jsonItem = jsonObject.getJSONObject("ExternalLinkRewardData");
            result.state = ResponseParser.parseEventReward(jsonItem);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static Upgrading parseExternalLinkB(String jsonText) {
        Upgrading result = new Upgrading();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONObject jsonItem = jsonObject.getJSONObject("ExternalLinkRewardData");
            result.state = ResponseParser.parseEventReward(jsonItem);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Reads a visited user's town. The three Dest objects and DestMapData and DestBuildingData are
     * required. Farm and decoration data are optional and become zero-length arrays when absent.
     */
    public static FullSync2 parseVisitDestination(String jsonText) {
        FullSync2 result = new FullSync2();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONObject jsonItem = jsonObject.getJSONObject("DestAccountData");
            result.config = ResponseParser.parseDestAccount(jsonItem);
            jsonItem = jsonObject.getJSONObject("DestUserProfileData");
            result.settings3 = ResponseParser.parseUserName(jsonItem);
            jsonItem = jsonObject.getJSONObject("DestUserData");
            result.cells = ResponseParser.parseFriendUser(jsonItem);
            JSONArray jsonArray = jsonObject.getJSONArray("DestMapData");
            result.images = ResponseParser.parseMapEntries(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("DestBuildingData");
            result.quests = ResponseParser.parseBuildingItems(jsonArray2);
            jsonArray2 = jsonObject.optJSONArray("DestFarmData");
            if (jsonArray2 != null)
                result.helps = ResponseParser.parseFarmCrops(jsonArray2);
            else
                result.helps = new Troop[0];
            jsonArray2 = jsonObject.optJSONArray("DestDecorationData");
            if (jsonArray2 != null)
                result.maps = ResponseParser.parseDecorations(jsonArray2);
            else
                result.maps = new Margin[0];
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * is_finished and next_limit_time are optional. last_update_time, max_row_count, RankingData
     * and MyRankData are required.
     */
    public static ProfileSync parseRankingData(String jsonText) {
        ProfileSync result = new ProfileSync();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.userId = Long.valueOf(jsonObject.getString("max_row_count"));
            // An absent is_finished counts as false, not as untouched.
            if (jsonObject.has("is_finished"))
                result.banned = Boolean.valueOf(jsonObject.getString("is_finished"));
            else
                result.banned = false;
            result.coins = Long.valueOf(jsonObject.getString("last_update_time"));
            // An absent next_limit_time is stored as -1, so readers can treat any negative value
            // as "no limit time given".
            if (jsonObject.has("next_limit_time"))
                result.gems = Long.valueOf(jsonObject.getString("next_limit_time"));
            else
                result.gems = -1l;
            JSONArray jsonArray = jsonObject.getJSONArray("RankingData");
            result.quests = ResponseParser.parseRankingUsers(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("MyRankData");
            result.rewards = ResponseParser.parseRankingRewards(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Same reading as parseRankingData, plus a required RankingEventInfoData list of event names.
     */
    public static PlayerSync parseRankingEvent(String jsonText) {
        PlayerSync result = new PlayerSync();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.userId = Long.valueOf(jsonObject.getString("max_row_count"));
            if (jsonObject.has("is_finished"))
                result.online = Boolean.valueOf(jsonObject.getString("is_finished"));
            else
                result.online = false;
            result.coins = Long.valueOf(jsonObject.getString("last_update_time"));
            if (jsonObject.has("next_limit_time"))
                result.gems = Long.valueOf(jsonObject.getString("next_limit_time"));
            else
                result.gems = -1l;
            JSONArray jsonArray = jsonObject.getJSONArray("RankingData");
            result.quests = ResponseParser.parseRankingUsers(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("MyRankData");
            result.rewards = ResponseParser.parseRankingRewards(jsonArray2);
            JSONArray jsonArray3 = jsonObject.getJSONArray("RankingEventInfoData");
            result.events = ResponseParser.parseEventNames(jsonArray3);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static FriendMaxRow parseFriendMaxRow(String jsonText) {
        FriendMaxRow result = new FriendMaxRow();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.amount = Long.valueOf(jsonObject.getString("max_row_count"));
            JSONArray jsonArray = jsonObject.getJSONArray("FriendUserData");
            result.friends = ResponseParser.parseFriendUsers(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static FriendList parseFriendPresent(String jsonText) {
        FriendList result = new FriendList();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("FriendUserData");
            result.friends = ResponseParser.parseFriendUsers(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Both row counts and FriendReportData are required; the counts are converted as long.
     */
    public static FriendReport parseFriendReport(String jsonText) {
        FriendReport result = new FriendReport();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.maxRowCount = Long.valueOf(jsonObject.getString("max_row_count"));
            result.newRowCount = Long.valueOf(jsonObject.getString("new_row_count"));
            JSONArray jsonArray = jsonObject.getJSONArray("FriendReportData");
            result.reports = ResponseParser.parseFriendReports(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static Friend parseFriendBlock(String jsonText) {
        Friend result = new Friend();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("FriendUserData");
            result.friends = ResponseParser.parseFriendUsers(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static Inventory parseFriendList(String jsonText) {
        Inventory result = new Inventory();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("FriendUserData");
            result.items = ResponseParser.parseFriendUsers(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static FriendRequest parseFriendRequest(String jsonText) {
        FriendRequest result = new FriendRequest();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("FriendUserData");
            result.friends = ResponseParser.parseFriendUsers(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static FriendDeleteList parseFriendDeleteList(String jsonText) {
        FriendDeleteList result = new FriendDeleteList();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("FriendUserData");
            result.friends = ResponseParser.parseFriendUsers(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static FriendBoard parseFriendBoard(String jsonText) {
        FriendBoard result = new FriendBoard();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("FriendUserData");
            result.friends = ResponseParser.parseFriendUsers(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * DestUserData and VisitRewardData are both required; the visit reward's three amounts are
     * converted as long.
     */
    public static VisitReward parseVisitReward(String jsonText) {
        VisitReward result = new VisitReward();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONObject jsonItem = jsonObject.getJSONObject("DestUserData");
            result.destUser = ResponseParser.parseFriendUser(jsonItem);
            jsonItem = jsonObject.getJSONObject("VisitRewardData");
            result.reward = ResponseParser.parseVisitReward2(jsonItem);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * BuildingData, AssistRewardData and DestUserData are all required. Assist entries give -1 for
     * an absent reward_item_id.
     */
    public static AssistReward parseAssistReward(String jsonText) {
        AssistReward result = new AssistReward();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("BuildingData");
            result.buildings = ResponseParser.parseBuildingItems(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("AssistRewardData");
            result.rewards = ResponseParser.parseBuildingRewards(jsonArray2);
            JSONObject jsonItem = jsonObject.getJSONObject("DestUserData");
            result.destUser = ResponseParser.parseFriendUser(jsonItem);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * InviteCodeInputRewardData and PresentStorageData are both required.
     */
    public static InviteCodeReward parseInviteCodeReward(String jsonText) {
        InviteCodeReward result = new InviteCodeReward();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONObject jsonItem = jsonObject.getJSONObject("InviteCodeInputRewardData");
            result.reward = ResponseParser.parseInviteCodeReward2(jsonItem);
            JSONArray jsonArray = jsonObject.getJSONArray("PresentStorageData");
            result.presents = ResponseParser.parsePresentItems(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * InviteRewardData and PresentStorageData are both required.
     */
    public static InviteReward parseInviteReward(String jsonText) {
        InviteReward result = new InviteReward();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONObject jsonItem = jsonObject.getJSONObject("InviteRewardData");
            result.reward = ResponseParser.parseInviteReward2(jsonItem);
            JSONArray jsonArray = jsonObject.getJSONArray("PresentStorageData");
            result.presents = ResponseParser.parsePresentItems(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * GashaRewardData and PresentStorageData are both required.
     */
    public static GashaPresent parseGashaPresent(String jsonText) {
        GashaPresent result = new GashaPresent();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("GashaRewardData");
            result.rewards = ResponseParser.parseRandomRewards(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("PresentStorageData");
            result.presents = ResponseParser.parsePresentItems(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * GashaBonusRatioData entries keep their type and name as raw strings. All three arrays are
     * required.
     */
    public static GashaBonusRatio parseGashaBonusRatio(String jsonText) {
        GashaBonusRatio result = new GashaBonusRatio();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("GashaRewardData");
            result.rewards = ResponseParser.parseRandomRewards(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("GashaBonusRatioData");
            result.bonusRatios = ResponseParser.parseBonusRewards(jsonArray2);
            JSONArray jsonArray3 = jsonObject.getJSONArray("GashaBonusOrderData");
            result.orders = ResponseParser.parseRandomRewards(jsonArray3);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * EventQuestData entries take their state through parseEventStateCode, so unknown states give
     * -1.
     */
    public static EventQuest parseEventQuest(String jsonText) {
        EventQuest result = new EventQuest();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("EventQuestData");
            result.quests = ResponseParser.parseEventStatuses(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * EventQuestRewardData needs event_id and six reward fields; PresentStorageData is required
     * too.
     */
    public static EventQuestReward parseEventQuestReward(String jsonText) {
        EventQuestReward result = new EventQuestReward();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONObject jsonItem = jsonObject.getJSONObject("EventQuestRewardData");
            result.reward = ResponseParser.parseQuestEventReward(jsonItem);
            JSONArray jsonArray = jsonObject.getJSONArray("PresentStorageData");
            result.presents = ResponseParser.parsePresentItems(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static ExternalLinkC parseExternalLinkC(String jsonText) {
        ExternalLinkC result = new ExternalLinkC();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONObject jsonItem = jsonObject.getJSONObject("ExternalLinkRewardData");
            result.reward = ResponseParser.parseEventReward(jsonItem);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * is_resetable is required; only "true", in any letter case, sets the flag.
     */
    public static GashaResettable parseGashaResettable(String jsonText) {
        GashaResettable result = new GashaResettable();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.victory = Boolean.valueOf(jsonObject.getString("is_resetable"));
            JSONArray jsonArray = jsonObject.getJSONArray("GashaRewardData");
            result.attackers = ResponseParser.parseRandomRewards(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("GashaBonusOrderData");
            result.defenders = ResponseParser.parseRandomRewards(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static SessionInfo parseSessionInfo(String jsonText) {
        SessionInfo result = new SessionInfo();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONObject jsonItem = jsonObject.getJSONObject("SessionData");
            result.session = ResponseParser.parseSession(jsonItem);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * All four session strings are required and kept as sent, with no conversion.
     */
    protected static SessionBase parseSession(JSONObject item) throws JSONException {
        new SessionBase();
        SessionBase result = new SessionBase();
        result.gameUserId = item.getString("game_user_id");
        result.sessionKey = item.getString("session_key");
        result.sessionId = item.getString("session_id");
        result.applicationId = item.getString("application_id");
        return result;
    }

    protected static FriendMapItem[] parseMapEntries(JSONArray jsonArray) throws JSONException {
        ArrayList<FriendMapItem> listItem = new ArrayList<FriendMapItem>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            FriendMapItem item = ResponseParser.parseMapItem(jsonItem);
            listItem.add(item);
        }
        FriendMapItem[] result = new FriendMapItem[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    public static BuildingItemsX parseBuildingCountConsume(String jsonText) {
        BuildingItemsX result = new BuildingItemsX();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("BuildingData");
            result.buildings = ResponseParser.parseBuildingItems(jsonArray);
            JSONArray jsonArray2 = jsonObject.optJSONArray("BuildingCountData");
            result.buildingCounts = ResponseParser.parseBuildingCountList(jsonArray2);
            JSONArray jsonArray3 = jsonObject.getJSONArray("BuildingConsumeRewardData");
            result.consumeRewards = ResponseParser.parseCompositeRewards(jsonArray3);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static ResultReply parseBaseOnly11(String jsonText) {
        ResultReply result = new ResultReply();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * receive_stamp_no is converted as int and is required, along with all three arrays. Login
     * bonus amounts follow the int range limit of parseLoginBonusList.
     */
    public static LoginStamp parseLoginStamp(String jsonText) {
        LoginStamp result = new LoginStamp();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.stampNo = Integer.valueOf(jsonObject.getString("receive_stamp_no"));
            JSONArray jsonArray = jsonObject.getJSONArray("LoginBonusData");
            result.loginBonuses = ResponseParser.parseLoginBonusList(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("RewardData");
            result.rewards = ResponseParser.parseRewardList(jsonArray2);
            JSONArray jsonArray3 = jsonObject.getJSONArray("PresentStorageData");
            result.presents = ResponseParser.parsePresentItems(jsonArray3);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * reward_title and reward_message are required, as in parseRewardMessage.
     */
    public static RewardMessageB parseRewardMessageB(String jsonText) {
        RewardMessageB result = new RewardMessageB();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.title = jsonObject.getString("reward_title");
            result.message = jsonObject.getString("reward_message");
            JSONArray jsonArray = jsonObject.getJSONArray("RewardData");
            result.rewards = ResponseParser.parseRewardList(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("PresentStorageData");
            result.presents = ResponseParser.parsePresentItems(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static DestUser parseDestUser(String jsonText) {
        DestUser result = new DestUser();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONObject jsonItem = jsonObject.getJSONObject("DestUserData");
            result.destUser = ResponseParser.parseFriendUser(jsonItem);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static BasicReply parseBaseOnly12(String jsonText) {
        BasicReply result = new BasicReply();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Maps null and the exact text "-1" to null and returns every other value unchanged, including
     * an empty string. Callers pass optString results, and optString gives "" for an absent key.
     * So an absent graphic arrives as "", and only an explicit "-1" becomes null.
     */
    public static String nullIfDash(String text) {
        String result = null;
        if (text == null)
            result = null;
        else if (text.equals("-1"))
            result = null;
        else
            result = text;
        return result;
    }

    /**
     * male gives 1 and female gives 2. null or any other text gives 0. The match is exact, so
     * "Male" gives 0.
     */
    public static int parseGenderCode(String text) {
        int result = 0;
        if (text != null) {
            if (text.equals("male"))
                result = 1;
            else if (text.equals("female"))
                result = 2;
        }
        return result;
    }

    /**
     * Only the exact spellings count: "android" gives 1 and "iOS" gives 2. Any other spelling,
     * such as "ios" or "Android", gives 0, as does null.
     */
    public static int parsePlatformCode(String text) {
        int result = 0;
        if (text != null) {
            if (text.equals("android"))
                result = 1;
            else if (text.equals("iOS"))
                result = 2;
        }
        return result;
    }

    /**
     * unrelated 0, my_request 1, dest_request 2, friend 3. null or unknown gives -1, so 0 is a
     * real status rather than a fallback.
     */
    public static int parseFriendStatusCode(String text) {
        int result = -1;
        if (text != null) {
            if (text.equals("unrelated"))
                result = 0;
            else if (text.equals("my_request"))
                result = 1;
            else if (text.equals("dest_request"))
                result = 2;
            else if (text.equals("friend"))
                result = 3;
        }
        return result;
    }

    /**
     * public 0, friend 1, private 2. null, an unknown name, or the "" that optString returns for
     * an absent key all give -1.
     */
    public static int parseScopeCode(String text) {
        int result = -1;
        if (text != null) {
            if (text.equals("public"))
                result = 0;
            else if (text.equals("friend"))
                result = 1;
            else if (text.equals("private"))
                result = 2;
        }
        return result;
    }

    /**
     * Maps a report type name to 1 to 14, with 0 for null or any unlisted name. Both "assist_log"
     * and "assist" give 7. Matches are exact and case-sensitive.
     */
    public static int parseReportTypeCode(String text) {
        int result = 0;
        if (text != null) {
            if (text.equals("friend_sharing"))
                result = 1;
            else if (text.equals("friend_request"))
                result = 2;
            else if (text.equals("friend_response"))
                result = 3;
            else if (text.equals("invite_bonus"))
                result = 4;
            else if (text.equals("invite_bonus_lv10"))
                result = 5;
            else if (text.equals("invite_bonus_ios"))
                result = 6;
            else if (text.equals("assist_log") || text.equals("assist"))
                result = 7;
            else if (text.equals("present"))
                result = 8;
            else if (text.equals("present_gacha"))
                result = 9;
            else if (text.equals("present_administrator"))
                result = 10;
            else if (text.equals("present_jewel_bonus"))
                result = 11;
            else if (text.equals("crop_event_reach"))
                result = 12;
            else if (text.equals("crop_event_finish"))
                result = 13;
            else if (text.equals("present_event_seed"))
                result = 14;
        }
        return result;
    }

    /**
     * Maps an event type name to a code. char_event gives 0, quest_event 1, crop_event 4,
     * crop_event_result 5 and reward_event 6. Codes 2 and 3 are never produced, and null, "none"
     * or any unlisted name gives -1. parseEventInfos, parseEventUsers and parseFriendEventUsers
     * switch on 4 and 5, so renumbering here means changing those switches too.
     */
    public static int parseEventTypeCode(String text) {
        int result = -1;
        if (text != null) {
            if (text.equals("char_event"))
                result = 0;
            else if (text.equals("quest_event"))
                result = 1;
            else if (text.equals("crop_event"))
                result = 4;
            else if (text.equals("crop_event_result"))
                result = 5;
            else if (text.equals("reward_event"))
                result = 6;
            else if (text.equals("none"))
                result = -1;
        }
        return result;
    }

    /**
     * Maps an event state name to not_start 0, progress 1, clear 2 or finish 3. null, "none" and
     * unlisted names all give -1, so -1 cannot tell "none" apart from an unknown state.
     */
    public static int parseEventStateCode(String text) {
        int result = -1;
        if (text != null) {
            if (text.equals("not_start"))
                result = 0;
            else if (text.equals("progress"))
                result = 1;
            else if (text.equals("clear"))
                result = 2;
            else if (text.equals("finish"))
                result = 3;
            else if (text.equals("none"))
                result = -1;
        }
        return result;
    }

    /**
     * Same keys as parseBaseBuilding: base_building_index is required and converted as int.
     */
    public static CountedList parseBaseBuildingAlt(String jsonText) {
        CountedList result = new CountedList();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.count = Integer.valueOf(jsonObject.getString("base_building_index"));
            JSONArray jsonArray = jsonObject.getJSONArray("BuildingData");
            result.entries = ResponseParser.parseBuildingItems(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * max_row_count, FriendUserData and FriendEventUserData are required. Crop entries in
     * FriendEventUserData may lack CropEventUserData.
     */
    public static Battle parseFriendEventList(String jsonText) {
        Battle result = new Battle();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.battleId = Long.valueOf(jsonObject.getString("max_row_count"));
            JSONArray jsonArray = jsonObject.getJSONArray("FriendUserData");
            result.attackers = ResponseParser.parseFriendUsers(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("FriendEventUserData");
            result.defenders = ResponseParser.parseFriendEventUsers(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Both row counts, FriendReportData and FriendEventUserData are required.
     */
    public static FriendEventReport parseFriendEventReport(String jsonText) {
        FriendEventReport result = new FriendEventReport();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.maxRowCount = Long.valueOf(jsonObject.getString("max_row_count"));
            result.newRowCount = Long.valueOf(jsonObject.getString("new_row_count"));
            JSONArray jsonArray = jsonObject.getJSONArray("FriendReportData");
            result.reports = ResponseParser.parseFriendReports(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("FriendEventUserData");
            result.eventUsers = ResponseParser.parseFriendEventUsers(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Same ranking fields and defaults as parseRankingData. FriendEventUserData is additionally
     * required, and its crop entries use the tolerant builder.
     */
    public static FullSync parseRankingEventUsers(String jsonText) {
        FullSync result = new FullSync();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.userId = Long.valueOf(jsonObject.getString("max_row_count"));
            if (jsonObject.has("is_finished"))
                result.online = Boolean.valueOf(jsonObject.getString("is_finished"));
            else
                result.online = false;
            result.coins = Long.valueOf(jsonObject.getString("last_update_time"));
            if (jsonObject.has("next_limit_time"))
                result.gems = Long.valueOf(jsonObject.getString("next_limit_time"));
            else
                result.gems = -1l;
            JSONArray jsonArray = jsonObject.getJSONArray("RankingData");
            result.quests = ResponseParser.parseRankingUsers(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("FriendEventUserData");
            result.armies = ResponseParser.parseFriendEventUsers(jsonArray2);
            JSONArray jsonArray3 = jsonObject.getJSONArray("MyRankData");
            result.rewards = ResponseParser.parseRankingRewards(jsonArray3);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static EmptyReply parseBaseOnly3(String jsonText) {
        EmptyReply result = new EmptyReply();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static PlainReply parseBaseOnly4(String jsonText) {
        PlainReply result = new PlainReply();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static SimpleReply parseBaseOnly5(String jsonText) {
        SimpleReply result = new SimpleReply();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * rank is converted as long and event_name is required. RankingRewardData entries take their
     * type from bonus_type as described in parseQuestRewards.
     */
    public static EventRanking parseEventRanking(String jsonText) {
        EventRanking result = new EventRanking();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.rank = Long.valueOf(jsonObject.getString("rank"));
            result.eventName = jsonObject.getString("event_name");
            JSONArray jsonArray = jsonObject.getJSONArray("RankingRewardData");
            result.rewards = ResponseParser.parseQuestRewards(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("PresentStorageData");
            result.presents = ResponseParser.parsePresentItems(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static BareReply parseBaseOnly6(String jsonText) {
        BareReply result = new BareReply();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * reward_title and reward_message are required here; the Optional variants below accept their
     * absence.
     */
    public static Letter parseRewardMessage(String jsonText) {
        Letter result = new Letter();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.title = jsonObject.getString("reward_title");
            result.body = jsonObject.getString("reward_message");
            JSONArray jsonArray = jsonObject.getJSONArray("RewardData");
            result.attachments = ResponseParser.parseRewardList(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("PresentStorageData");
            result.resources = ResponseParser.parsePresentItems(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static CommonReply parseBaseOnly7(String jsonText) {
        CommonReply result = new CommonReply();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Title and body use optString, so an absent key gives "" rather than failing. RewardData and
     * PresentStorageData stay required.
     */
    public static Announcement parseRewardMessageOptional(String jsonText) {
        Announcement result = new Announcement();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.title = jsonObject.optString("reward_title");
            result.body = jsonObject.optString("reward_message");
            JSONArray jsonArray = jsonObject.getJSONArray("RewardData");
            result.attachments = ResponseParser.parseRewardList(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("PresentStorageData");
            result.resources = ResponseParser.parsePresentItems(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static DefaultReply parseBaseOnly8(String jsonText) {
        DefaultReply result = new DefaultReply();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Same rules as parseRewardMessageOptional: an absent title or body gives "", while both
     * arrays are required.
     */
    public static Broadcast parseRewardMessageOptional2(String jsonText) {
        Broadcast result = new Broadcast();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.title = jsonObject.optString("reward_title");
            result.body = jsonObject.optString("reward_message");
            JSONArray jsonArray = jsonObject.getJSONArray("RewardData");
            result.attachments = ResponseParser.parseRewardList(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("PresentStorageData");
            result.resources = ResponseParser.parsePresentItems(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static GenericReply parseBaseOnly9(String jsonText) {
        GenericReply result = new GenericReply();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static PageInfo parseMaxRowEvent(String jsonText) {
        PageInfo result = new PageInfo();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.maxRowCount = Long.valueOf(jsonObject.getString("max_row_count"));
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static FriendMaxRow2 parseFriendMaxRow2(String jsonText) {
        FriendMaxRow2 result = new FriendMaxRow2();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.amount = Long.valueOf(jsonObject.getString("max_row_count"));
            JSONArray jsonArray = jsonObject.getJSONArray("FriendUserData");
            result.friends = ResponseParser.parseFriendUsers(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static ListSize parseMaxRowB(String jsonText) {
        ListSize result = new ListSize();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.maxRowCount = Long.valueOf(jsonObject.getString("max_row_count"));
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static Expiry parseMaxRowC(String jsonText) {
        Expiry result = new Expiry();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.expiry = Long.valueOf(jsonObject.getString("max_row_count"));
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static Reward2 parseBaseOnly10(String jsonText) {
        Reward2 result = new Reward2();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static FriendMaxRow3 parseFriendMaxRow3(String jsonText) {
        FriendMaxRow3 result = new FriendMaxRow3();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.amount = Long.valueOf(jsonObject.getString("max_row_count"));
            JSONArray jsonArray = jsonObject.getJSONArray("FriendUserData");
            result.friends = ResponseParser.parseFriendUsers(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static Delay parseMaxRowD(String jsonText) {
        Delay result = new Delay();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.millis = Long.valueOf(jsonObject.getString("max_row_count"));
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static TotalRows parseMaxRowE(String jsonText) {
        TotalRows result = new TotalRows();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.maxRowCount = Long.valueOf(jsonObject.getString("max_row_count"));
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * ConsumeData entries may omit either cost. RewardData and PresentStorageData are required.
     */
    public static DataBundle parseConsumeReward(String jsonText) {
        DataBundle result = new DataBundle();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("ConsumeData");
            result.tiles = ResponseParser.parseConsumeList(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("RewardData");
            result.images = ResponseParser.parseRewardList(jsonArray2);
            JSONArray jsonArray3 = jsonObject.getJSONArray("PresentStorageData");
            result.resources = ResponseParser.parsePresentItems(jsonArray3);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Same timing and bonus keys as parseLuckeyBonus, without the gasha lists.
     */
    public static LuckeyBonusB parseLuckeyBonusB(String jsonText) {
        LuckeyBonusB result = new LuckeyBonusB();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.beginTime = Long.valueOf(jsonObject.getString("luckey_bonus_begin_time"));
            result.endTime = Long.valueOf(jsonObject.getString("luckey_bonus_end_time"));
            JSONArray jsonArray = jsonObject.getJSONArray("LuckeyBonusData");
            result.bonuses = ResponseParser.parseBonusBuyPoints(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static Mission parseRewardPresent(String jsonText) {
        Mission result = new Mission();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("RewardData");
            result.groups = ResponseParser.parseRewardList(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("PresentStorageData");
            result.rewards = ResponseParser.parsePresentItems(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static SessionResult parseSessionInfo2(String jsonText) {
        SessionResult result = new SessionResult();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONObject jsonItem = jsonObject.getJSONObject("SessionData");
            result.session = ResponseParser.parseSession(jsonItem);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * birthday is kept as the raw string with no date parsing. country_id must be a whole number
     * within int range. An unknown sex gives 0.
     */
    protected static Birthday parseBirthday(JSONObject jsonObject) throws JSONException {
        new Birthday();
        Birthday result = new Birthday();
        result.birthday = jsonObject.getString("birthday");
        result.countryId = Integer.valueOf(jsonObject.getString("country_id"));
        result.sex = ResponseParser.parseGenderCode(jsonObject.getString("sex"));
        return result;
    }

    /**
     * Builds one PlacedBuilding per BuildingData entry. The ten keys read first are required.
     * crop_id, harvest_occur_datetime and item_id are optional, and each gets a fixed value when
     * absent, so readers can test for those values instead of checking presence.
     */
    protected static PlacedBuilding[] parseBuildingItems(JSONArray jsonArray) throws JSONException {
        ArrayList<PlacedBuilding> listItem = new ArrayList<PlacedBuilding>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            PlacedBuilding item = new PlacedBuilding();
            item.userBuildingId = Integer.valueOf(jsonItem.getString("game_user_building_id"));
            item.buildingId = Integer.valueOf(jsonItem.getString("building_id"));
            item.level = Integer.valueOf(jsonItem.getString("building_level"));
            // Converted with Float.valueOf, so decimal text such as "1.5" is accepted here, unlike
            // the integer fields.
            item.profitAmp = Float.valueOf(jsonItem.getString("increase_profit_amp"));
            item.constructEndTime = Long.valueOf(jsonItem.getString("construct_end_datetime"));
            item.collectOccurTime = Long.valueOf(jsonItem.getString("collect_occur_datetime"));
            item.upgradeEndTime = Long.valueOf(jsonItem.getString("upgrade_end_datetime"));
            item.cleaningOccurTime = Long.valueOf(jsonItem.getString("cleaning_occur_datetime"));
            item.xGrid = Integer.valueOf(jsonItem.getString("x_grid"));
            item.yGrid = Integer.valueOf(jsonItem.getString("y_grid"));
            // -1 marks no crop, 0 marks no harvest time, and -1 marks no item.
            if (jsonItem.has("crop_id"))
                item.cropId = Integer.valueOf(jsonItem.getString("crop_id"));
            else
                item.cropId = -1;
            if (jsonItem.has("harvest_occur_datetime"))
                item.harvestOccurTime = Long.valueOf(jsonItem.getString("harvest_occur_datetime"));
            else
                item.harvestOccurTime = 0l;
            if (jsonItem.has("item_id"))
                item.itemId = Integer.valueOf(jsonItem.getString("item_id"));
            else
                item.itemId = -1;

            listItem.add(item);
        }
        PlacedBuilding[] result = new PlacedBuilding[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * Reads only server_time and none of the shared blocks in parseBaseResponse. A missing or
     * non-numeric value returns null.
     */
    public static Timestamp parseServerTime(String jsonText) {
        Timestamp result = new Timestamp();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            result.time = Long.valueOf(jsonObject.getString("server_time"));
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Reads UserData. Every key read with getString is required. game_user_comment, bbs_scope and
     * search_scope use optString, so they give "", -1 and -1 when absent. The has-guarded keys are
     * optional and stay untouched when absent.
     */
    protected static Profile parseUserProfile(JSONObject jsonObject) throws JSONException {
        Profile result = new Profile();
        result.userName = jsonObject.getString("game_user_name");
        result.comment = jsonObject.optString("game_user_comment");
        result.level = Integer.valueOf(jsonObject.getString("game_user_level"));
        result.totalExp = Long.valueOf(jsonObject.getString("total_exp"));
        result.money = Long.valueOf(jsonObject.getString("game_user_money"));
        result.coin = Long.valueOf(jsonObject.getString("game_user_coin"));
        result.happiness = Long.valueOf(jsonObject.getString("happiness"));
        result.profitAmp = Float.valueOf(jsonObject.getString("increase_profit_amp"));
        result.profitEndTime = Long.valueOf(jsonObject.getString("increase_profit_end_datetime"));
        result.defaultMapId = Integer.valueOf(jsonObject.getString("default_map_id"));
        result.friendCount = Integer.valueOf(jsonObject.getString("friend_count"));
        result.notReceivedQuestCount = Integer.valueOf(jsonObject.getString("not_receive_quest_count"));
        result.newFriendReportCount = Integer.valueOf(jsonObject.getString("new_friend_report_count"));
        result.languageId = Integer.valueOf(jsonObject.getString("language_id"));
        result.lastLoginTime = Long.valueOf(jsonObject.getString("last_login_datetime"));
        result.bbsScope = ResponseParser.parseScopeCode(jsonObject.optString("bbs_scope"));
        result.searchScope = ResponseParser.parseScopeCode(jsonObject.optString("search_scope"));
        if (jsonObject.has("login_gasha_play_count"))
            result.loginGashaPlayCount = Integer.valueOf(jsonObject.getString("login_gasha_play_count"));
        if (jsonObject.has("new_message_add_count"))
            result.newMessageCount = Integer.valueOf(jsonObject.getString("new_message_add_count"));
        if (jsonObject.has("farm_count"))
            result.farmCount = Integer.valueOf(jsonObject.getString("farm_count"));
        if (jsonObject.has("increase_dropitem_end_datetime"))
            result.dropItemEndTime = Long.valueOf(jsonObject.getString("increase_dropitem_end_datetime"));
        // The key is matched exactly as spelled ("reflesh").
        if (jsonObject.has("ticket_gasha_reflesh_datetime"))
        result.ticketGashaRefreshTime = Long.valueOf(jsonObject.getString("ticket_gasha_reflesh_datetime"));
        // The gasha point is converted as long; good_rest is converted as int.
        if (jsonObject.has("game_user_gasha_point"))
                result.gashaPoint = Long.valueOf(jsonObject.getString("game_user_gasha_point"));
        if (jsonObject.has("good_rest"))
                result.goodRest = Integer.valueOf(jsonObject.getString("good_rest"));
        if (jsonObject.has("option_data_enable"))
                result.optionDataEnable = Boolean.valueOf(jsonObject.getString("option_data_enable"));
        if (jsonObject.has("chara_enable"))
                result.charaEnable = Boolean.valueOf(jsonObject.getString("chara_enable"));
        if (jsonObject.has("sound_enable"))
                result.soundEnable = Boolean.valueOf(jsonObject.getString("sound_enable"));
        if (jsonObject.has("harvest_enable"))
                result.harvestEnable = Boolean.valueOf(jsonObject.getString("harvest_enable"));
        return result;
    }

    /**
     * Unlike parseBuildingItems, crop_id and harvest_occur_datetime are required here; only
     * item_id is optional, with -1 when absent.
     */
    protected static Troop[] parseFarmCrops(JSONArray jsonArray) throws JSONException {
        ArrayList<Troop> listItem = new ArrayList<Troop>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            Troop item = new Troop();
            item.userBuildingId = Integer.valueOf(jsonItem.getString("game_user_building_id"));
            item.buildingId = Integer.valueOf(jsonItem.getString("building_id"));
            item.cropId = Integer.valueOf(jsonItem.getString("crop_id"));
            item.harvestOccurTime = Long.valueOf(jsonItem.getString("harvest_occur_datetime"));
            item.xGrid = Integer.valueOf(jsonItem.getString("x_grid"));
            item.yGrid = Integer.valueOf(jsonItem.getString("y_grid"));
            if (jsonItem.has("item_id"))
                item.itemId = Integer.valueOf(jsonItem.getString("item_id"));
            else
                item.itemId = -1;
            listItem.add(item);
        }
        Troop[] result = new Troop[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * Reads the full account reply. AccountData, MapData, BuildingData, BuildingCountData,
     * StorageData, PresentStorageData, BackgroundData, TutorialQuestData, UserProfileData,
     * OsusumeBuildingData and EventInfoData are required; any failure among them returns null.
     * FarmData, DecorationData, CompositeBuildingData and GlobalFlagData are optional and become
     * zero-length arrays when absent, so those fields are never null on success.
     */
    public static Account parseAccountData(String jsonText) {
        Account result = new Account();

        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONObject jsonItem = jsonObject.getJSONObject("AccountData");
            result.account = ResponseParser.parseBirthday(jsonItem);
            JSONArray jsonArray = jsonObject.getJSONArray("MapData");
            result.maps = ResponseParser.parseMapEntries(jsonArray);
            // jsonArray is reused; MapData has already been turned into maps at this point, so
            // overwriting it is harmless.
            jsonArray = jsonObject.getJSONArray("BuildingData");
            result.buildings = ResponseParser.parseBuildingItems(jsonArray);
            JSONArray jsonArray2 = jsonObject.optJSONArray("FarmData");
            // An absent FarmData is replaced with an empty array so callers can iterate without a
            // null check.
            if (jsonArray2 != null)
                result.farms = ResponseParser.parseFarmCrops(jsonArray2);
            else
                result.farms = new Troop[0];
            JSONArray jsonArray3 = jsonObject.optJSONArray("DecorationData");
            if (jsonArray3 != null)
                result.decorations = ResponseParser.parseDecorations(jsonArray3);
            else
                result.decorations = new Margin[0];
            JSONArray jsonArray4 = jsonObject.getJSONArray("BuildingCountData");
            result.buildingCounts = ResponseParser.parseBuildingCountList(jsonArray4);
            JSONArray jsonArray5 = jsonObject.getJSONArray("StorageData");
            result.storage = ResponseParser.parseStorageItems(jsonArray5);
            JSONArray jsonArray6 = jsonObject.getJSONArray("PresentStorageData");
            result.presents = ResponseParser.parsePresentItems(jsonArray6);
            JSONArray jsonArray7 = jsonObject.getJSONArray("BackgroundData");
            result.backgrounds = ResponseParser.parseBackgroundItems(jsonArray7);
            JSONArray jsonArray8 = jsonObject.getJSONArray("TutorialQuestData");
            result.tutorialQuests = ResponseParser.parseTutorialQuestList(jsonArray8);
            JSONObject jsonItem2 = jsonObject.getJSONObject("UserProfileData");
            result.userProfile = ResponseParser.parseUserProfileBase(jsonItem2);
            JSONArray jsonArray9 = jsonObject.getJSONArray("OsusumeBuildingData");
            result.recommendedBuildings = ResponseParser.parseBuildingIds(jsonArray9);
            JSONArray jsonArray10 = jsonObject.optJSONArray("CompositeBuildingData");
            if (jsonArray10 != null)
                result.composites = ResponseParser.parseComposites(jsonArray10);
            else
                result.composites = new CompositeBuilding[0];
            // Unknown event types still parse as plain EventInfo entries, but a crop event with
            // missing nested data fails the whole account reply.
            JSONArray jsonArray11 = jsonObject.getJSONArray("EventInfoData");
            result.events = ResponseParser.parseEventInfos(jsonArray11);
            JSONArray jsonArray12 = jsonObject.optJSONArray("GlobalFlagData");
            // GlobalFlagData entries need both key and value as strings; absent data becomes an
            // empty array.
            if (jsonArray12 != null)
                result.globalFlags = ResponseParser.parseKeyValues(jsonArray12);
            else
                result.globalFlags = new Link[0];
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * game_user_name is required. The graphic follows nullIfDash: absent gives "", and "-1" gives
     * null.
     */
    protected static AccountProfile parseUserProfileBase(JSONObject jsonObject) throws JSONException {
        AccountProfile result = new AccountProfile();
        result.userName = jsonObject.getString("game_user_name");
        result.graphic = ResponseParser.nullIfDash(jsonObject.optString("base_64_graphic"));
        return result;
    }

    protected static Margin[] parseDecorations(JSONArray jsonArray) throws JSONException {
        ArrayList<Margin> listItem = new ArrayList<Margin>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            Margin item = new Margin();
            item.userBuildingId = Integer.valueOf(jsonItem.getString("game_user_building_id"));
            item.buildingId = Integer.valueOf(jsonItem.getString("building_id"));
            item.xGrid = Integer.valueOf(jsonItem.getString("x_grid"));
            item.yGrid = Integer.valueOf(jsonItem.getString("y_grid"));
            listItem.add(item);
        }
        Margin[] result = new Margin[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * All three counts are required per entry and converted as int.
     */
    protected static BuildingCountItem[] parseBuildingCountList(JSONArray jsonArray) throws JSONException {
        ArrayList<BuildingCountItem> listItem = new ArrayList<BuildingCountItem>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            BuildingCountItem item = new BuildingCountItem();
            item.buildingId = Integer.valueOf(jsonItem.getString("building_id"));
            item.setCount = Integer.valueOf(jsonItem.getString("set_count"));
            item.maxSetCount = Integer.valueOf(jsonItem.getString("max_set_count"));
            listItem.add(item);
        }
        BuildingCountItem[] result = new BuildingCountItem[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * game_user_map_id, background_id and land_extend_status are required, with the status
     * converted as long. land_extend_count and map_id are optional and stay untouched when absent.
     */
    protected static FriendMapItem parseMapItem(JSONObject jsonObject) throws JSONException {
        FriendMapItem result = new FriendMapItem();
        result.userMapId = Integer.valueOf(jsonObject.getString("game_user_map_id"));
        result.backgroundId = Integer.valueOf(jsonObject.getString("background_id"));
        result.landExtendStatus = Long.valueOf(jsonObject.getString("land_extend_status"));
        if (jsonObject.has("land_extend_count"))
            result.landExtendCount = Integer.valueOf(jsonObject.getString("land_extend_count"));
        if (jsonObject.has("map_id"))
            result.mapId = Integer.valueOf(jsonObject.getString("map_id"));
        return result;
    }

    public static BuildingCountBase parseBuildingCountBase(String jsonText) {
        BuildingCountBase result = new BuildingCountBase();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("BuildingData");
            result.buildings = ResponseParser.parseBuildingItems(jsonArray);
            JSONArray jsonArray2 = jsonObject.optJSONArray("BuildingCountData");
            result.buildingCounts = ResponseParser.parseBuildingCountList(jsonArray2);
            JSONArray jsonArray3 = jsonObject.getJSONArray("BuildingConsumeRewardData");
            result.consumeRewards = ResponseParser.parseCompositeRewards(jsonArray3);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Same layout as parsePresentItems, plus a required building_list_tab_id. All six keys are
     * required per entry.
     */
    protected static StorageItem[] parseStorageItems(JSONArray jsonArray) throws JSONException {
        ArrayList<StorageItem> listItem = new ArrayList<StorageItem>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            StorageItem item = new StorageItem();
            item.tabId = Integer.valueOf(jsonItem.getString("building_list_tab_id"));
            item.listOrder = Integer.valueOf(jsonItem.getString("list_order"));
            item.buildingId = Integer.valueOf(jsonItem.getString("building_id"));
            item.level = Integer.valueOf(jsonItem.getString("building_level"));
            item.storageSpaceId = Integer.valueOf(jsonItem.getString("storage_space_id"));
            item.quantity = Integer.valueOf(jsonItem.getString("quantity"));
            listItem.add(item);
        }
        StorageItem[] result = new StorageItem[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * quest_id and six reward fields are required. reward_building_quantity is optional and stays
     * untouched when absent, whereas parseRewardList requires it.
     */
    protected static QuestRewardItem parseQuestRewardItem(JSONObject jsonObject) throws JSONException {
        new QuestRewardItem();
        QuestRewardItem result = new QuestRewardItem();
        result.questId = Integer.valueOf(jsonObject.getString("quest_id"));
        result.exp = Long.valueOf(jsonObject.getString("reward_exp"));
        result.money = Long.valueOf(jsonObject.getString("reward_money"));
        result.coin = Long.valueOf(jsonObject.getString("reward_coin"));
        result.buildingId = Integer.valueOf(jsonObject.getString("reward_building_id"));
        result.itemId = Integer.valueOf(jsonObject.getString("reward_item_id"));
        result.itemQuantity = Integer.valueOf(jsonObject.getString("reward_item_quantity"));
        if (jsonObject.has("reward_building_quantity"))
            result.buildingQuantity = Integer.valueOf(jsonObject.getString("reward_building_quantity"));
        return result;
    }

    public static StorageConsume parseBuildingConsumeAlt5(String jsonText) {
        StorageConsume result = new StorageConsume();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("BuildingData");
            result.buildings = ResponseParser.parseBuildingItems(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BuildingConsumeRewardData");
            result.consumeRewards = ResponseParser.parseCompositeRewards(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Like parseStorageItems but without a tab id. All five keys are required per entry.
     */
    protected static Item[] parsePresentItems(JSONArray jsonArray) throws JSONException {
        ArrayList<Item> listItem = new ArrayList<Item>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            Item item = new Item();
            item.listOrder = Integer.valueOf(jsonItem.getString("list_order"));
            item.buildingId = Integer.valueOf(jsonItem.getString("building_id"));
            item.level = Integer.valueOf(jsonItem.getString("building_level"));
            item.storageSpaceId = Integer.valueOf(jsonItem.getString("storage_space_id"));
            item.quantity = Integer.valueOf(jsonItem.getString("quantity"));
            listItem.add(item);
        }
        Item[] result = new Item[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    public static CountRewardSync parseBuildingCountRewards(String jsonText) {
        CountRewardSync result = new CountRewardSync();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.optJSONArray("BuildingCountData");
            result.buildingCounts = ResponseParser.parseBuildingCountList(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BuildingConsumeRewardData");
            result.consumeRewards = ResponseParser.parseCompositeRewards(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Reads one trophy reward. trophy_class maps bronze to 1, silver to 2 and gold to 3, compared
     * exactly. Any other class leaves trophyClass untouched. trophy_class itself is required: the
     * first read throws when it is absent.
     */
    protected static TrophyReward parseTrophyReward(JSONObject jsonObject) throws JSONException {
        new TrophyReward();
        TrophyReward result = new TrophyReward();
        result.awardId = Integer.valueOf(jsonObject.getString("award_id"));
        result.exp = Long.valueOf(jsonObject.getString("reward_exp"));
        result.money = Long.valueOf(jsonObject.getString("reward_money"));
        result.coin = Long.valueOf(jsonObject.getString("reward_coin"));
        result.buildingId = Integer.valueOf(jsonObject.getString("reward_building_id"));
        result.itemId = Integer.valueOf(jsonObject.getString("reward_item_id"));
        result.itemQuantity = Integer.valueOf(jsonObject.getString("reward_item_quantity"));
        // The three checks are independent and at most one can match, so adding a class means
        // adding one more if with its own number.
        if (jsonObject.getString("trophy_class").equals("bronze"))
            result.trophyClass = 1;
        if (jsonObject.getString("trophy_class").equals("silver"))
            result.trophyClass = 2;
        if (jsonObject.getString("trophy_class").equals("gold"))
            result.trophyClass = 3;
        return result;
    }

    public static BuildingCountConsume parseBuildingCountConsume2(String jsonText) {
        BuildingCountConsume result = new BuildingCountConsume();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.optJSONArray("BuildingCountData");
            result.buildingCounts = ResponseParser.parseBuildingCountList(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BuildingConsumeRewardData");
            result.consumeRewards = ResponseParser.parseCompositeRewards(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * All four keys are required per entry and converted as int.
     */
    protected static Background[] parseBackgroundItems(JSONArray jsonArray) throws JSONException {
        ArrayList<Background> listItem = new ArrayList<Background>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            Background item = new Background();
            item.backgroundId = Integer.valueOf(jsonItem.getString("background_id"));
            item.listOrder = Integer.valueOf(jsonItem.getString("list_order"));
            item.storageSpaceId = Integer.valueOf(jsonItem.getString("storage_space_id"));
            item.quantity = Integer.valueOf(jsonItem.getString("quantity"));
            listItem.add(item);
        }
        Background[] result = new Background[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * Reads FlagData. Each of the levelup, quest, award, happiness and event sections is optional.
     * An absent section leaves its array field unset rather than set to an empty array, so readers
     * must allow for null there. Inside a present section, every key read with getString is
     * required for every entry.
     */
    protected static EventLevel parseLevelUpEvents(JSONObject jsonObject) throws JSONException {
        EventLevel result = new EventLevel();
        if (jsonObject.has("levelup")) {
            JSONArray arr = jsonObject.getJSONArray("levelup");
            ArrayList<Checkpoint> listItem = new ArrayList<Checkpoint>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jsonItem = arr.getJSONObject(i);
                Checkpoint item = new Checkpoint();
                item.level = Integer.valueOf(jsonItem.getString("game_user_level"));
                item.money = Long.valueOf(jsonItem.getString("reward_money"));
                item.coin = Long.valueOf(jsonItem.getString("reward_coin"));
                listItem.add(item);
            }
            result.levelUps = new Checkpoint[listItem.size()];
            listItem.toArray(result.levelUps);
        }
        if (jsonObject.has("quest")) {
            JSONArray arr = jsonObject.getJSONArray("quest");
            ArrayList<Option> listItem2 = new ArrayList<Option>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jsonItem2 = arr.getJSONObject(i);
                Option item2 = new Option();
                item2.questId = Integer.valueOf(jsonItem2.getString("quest_id"));
                item2.isDaily = Boolean.valueOf(jsonItem2.getString("is_daily"));
                listItem2.add(item2);
            }
            result.quests = new Option[listItem2.size()];
            listItem2.toArray(result.quests);
        }
        if (jsonObject.has("award")) {
            JSONArray arr = jsonObject.getJSONArray("award");
            ArrayList<Note> listItem2 = new ArrayList<Note>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jsonItem2 = arr.getJSONObject(i);
                Note item2 = new Note();
                item2.awardId = Integer.valueOf(jsonItem2.getString("award_id"));
                // trophy_class is kept here as the raw string, unlike parseTrophyReward, which
                // maps it to 1 to 3.
                item2.trophyClass = jsonItem2.getString("trophy_class");
                listItem2.add(item2);
            }
            result.awards = new Note[listItem2.size()];
            listItem2.toArray(result.awards);
        }
        if (jsonObject.has("happiness")) {
            JSONArray arr = jsonObject.getJSONArray("happiness");
            ArrayList<Level> listItem2 = new ArrayList<Level>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jsonItem2 = arr.getJSONObject(i);
                Level item2 = new Level();
                item2.happinessLevel = Integer.valueOf(jsonItem2.getString("happiness_level"));
                listItem2.add(item2);
            }
            result.happiness = new Level[listItem2.size()];
            listItem2.toArray(result.happiness);
        }
        if (jsonObject.has("event")) {
            JSONArray arr = jsonObject.getJSONArray("event");
            ArrayList<Product> listItem2 = new ArrayList<Product>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jsonItem2 = arr.getJSONObject(i);
                Product item2 = new Product();
                item2.eventId = jsonItem2.getString("event_id");
                // Unknown event type names give -1; flag_type stays a raw string.
                item2.eventType = ResponseParser.parseEventTypeCode(jsonItem2.getString("event_type"));
                item2.flagType = jsonItem2.getString("flag_type");
                // arg1 to arg4 use optString, so an absent arg becomes "" rather than null.
                // parseFriendReports instead leaves absent args untouched.
                item2.arg1 = jsonItem2.optString("arg1");
                item2.arg2 = jsonItem2.optString("arg2");
                item2.arg3 = jsonItem2.optString("arg3");
                item2.arg4 = jsonItem2.optString("arg4");
                listItem2.add(item2);
            }
            result.events = new Product[listItem2.size()];
            listItem2.toArray(result.events);
        }
        // The four flags below are always assigned: each is false when its key is absent, so they
        // never carry over a value from elsewhere.
        if (jsonObject.has("is_occur_monthly_login_bonus"))
            result.monthlyLoginBonus = Boolean.valueOf(jsonObject.getString("is_occur_monthly_login_bonus"));
        else
            result.monthlyLoginBonus = false;
        if (jsonObject.has("is_occur_total_login_bonus"))
                result.totalLoginBonus = Boolean.valueOf(jsonObject.getString("is_occur_total_login_bonus"));
        else
                result.totalLoginBonus = false;
        if (jsonObject.has("exists_news"))
                result.existsNews = Boolean.valueOf(jsonObject.getString("exists_news"));
        else
                result.existsNews = false;
        if (jsonObject.has("exists_daily_quest"))
                result.existsDailyQuest = Boolean.valueOf(jsonObject.getString("exists_daily_quest"));
        else
                result.existsDailyQuest = false;
        return result;
    }

    /**
     * All eight keys are required; amounts are converted as long, and ids and quantities as int.
     */
    protected static LevelUpReward parseLevelReward(JSONObject jsonObject) throws JSONException {
        new LevelUpReward();
        LevelUpReward result = new LevelUpReward();
        result.level = Integer.valueOf(jsonObject.getString("game_user_level"));
        result.exp = Long.valueOf(jsonObject.getString("reward_exp"));
        result.money = Long.valueOf(jsonObject.getString("reward_money"));
        result.coin = Long.valueOf(jsonObject.getString("reward_coin"));
        result.itemId = Integer.valueOf(jsonObject.getString("reward_item_id"));
        result.itemQuantity = Integer.valueOf(jsonObject.getString("reward_item_quantity"));
        result.buildingId = Integer.valueOf(jsonObject.getString("reward_building_id"));
        result.buildingQuantity = Integer.valueOf(jsonObject.getString("reward_building_quantity"));
        return result;
    }

    public static BuildingSnapshot parseBuildingList(String jsonText) {
        BuildingSnapshot result = new BuildingSnapshot();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("BuildingData");
            result.buildings = ResponseParser.parseBuildingItems(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * item_id and quantity are required for every ItemData entry and converted as int.
     */
    protected static ItemRewardEntry[] parseItemRewards(JSONArray jsonArray) throws JSONException {
        ArrayList<ItemRewardEntry> listItem = new ArrayList<ItemRewardEntry>();
        for (int i = 0; i < jsonArray.length(); i++)
        {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            ItemRewardEntry item = new ItemRewardEntry();

            item.itemId = Integer.valueOf(jsonItem.getString("item_id"));
            item.quantity = Integer.valueOf(jsonItem.getString("quantity"));

            listItem.add(item);
        }
        ItemRewardEntry[] result = new ItemRewardEntry[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * Both costs are required here, unlike the per-entry optional costs in parseConsumeList.
     */
    protected static Window parseConsumeMoney(JSONObject jsonObject) throws JSONException {
        new Window();
        Window result = new Window();
        result.money = Long.valueOf(jsonObject.getString("consume_money"));
        result.coin = Long.valueOf(jsonObject.getString("consume_coin"));
        return result;
    }

    public static ItemBag parseMapExtendConsume(String jsonText) {
        ItemBag result = new ItemBag();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.optJSONArray("BuildingCountData");
            result.buildingCounts = ResponseParser.parseBuildingCountList(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("StorageData");
            result.storage = ResponseParser.parseStorageItems(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Builds quest entries for QuestData replies. quest_status maps to not_recieve 1, halfway 2
     * and finish 3, compared exactly as spelled. Any other status leaves status untouched.
     * quest_id, quest_achieve_count, is_new and quest_status are required. The start time, end
     * time and is_daily are optional and stay untouched when absent.
     */
    protected static TaskQuest[] parseQuestItems(JSONArray jsonArray) throws JSONException {
        ArrayList<TaskQuest> listItem = new ArrayList<TaskQuest>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            TaskQuest item = new TaskQuest();
            item.questId = Integer.valueOf(jsonItem.getString("quest_id"));
            item.achieveCount = Long.valueOf(jsonItem.getString("quest_achieve_count"));
            item.isNew = Boolean.valueOf(jsonItem.getString("is_new"));
            // quest_status is re-read for each comparison; a missing key throws on the first read
            // and fails the reply.
            if (jsonItem.getString("quest_status").equals("not_recieve"))
                item.status = 1;
            if (jsonItem.getString("quest_status").equals("halfway"))
                item.status = 2;
            if (jsonItem.getString("quest_status").equals("finish"))
                item.status = 3;
            if (jsonItem.has("quest_start_time"))
                item.startTime = Long.valueOf(jsonItem.getString("quest_start_time"));
            if (jsonItem.has("quest_end_time"))
                item.endTime = Long.valueOf(jsonItem.getString("quest_end_time"));
            if (jsonItem.has("is_daily"))
                item.isDaily = Boolean.valueOf(jsonItem.getString("is_daily"));
            listItem.add(item);
        }
        TaskQuest[] result = new TaskQuest[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * The payload is required and kept as an opaque string with no parsing.
     */
    protected static PurchasePayload parseGoogleDeveloperPayload(JSONObject jsonObject) throws JSONException {
        new PurchasePayload();
        PurchasePayload result = new PurchasePayload();
        result.developerPayload = jsonObject.getString("google_developer_payload");
        return result;
    }

    public static GoodsOffer parseStorageConsume(String jsonText) {
        GoodsOffer result = new GoodsOffer();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("StorageData");
            result.storage = ResponseParser.parseStorageItems(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BuildingData");
            result.buildings = ResponseParser.parseBuildingItems(jsonArray2);
            JSONArray jsonArray3 = jsonObject.optJSONArray("BuildingCountData");
            result.buildingCounts = ResponseParser.parseBuildingCountList(jsonArray3);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * awardAchieveCount is converted as long, while trophyAchieveCount is int.
     */
    protected static AwardTrophy[] parseAwardTrophies(JSONArray jsonArray) throws JSONException {
        ArrayList<AwardTrophy> listItem = new ArrayList<AwardTrophy>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            AwardTrophy item = new AwardTrophy();
            item.awardId = Integer.valueOf(jsonItem.getString("award_id"));
            item.awardAchieveCount = Long.valueOf(jsonItem.getString("award_achieve_count"));
            item.trophyAchieveCount = Integer.valueOf(jsonItem.getString("trophy_achieve_count"));
            listItem.add(item);
        }
        AwardTrophy[] result = new AwardTrophy[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * All six keys are required: amounts are converted as long, ids and quantity as int.
     */
    protected static LinkReward parseEventReward(JSONObject jsonObject) throws JSONException {
        new LinkReward();
        LinkReward result = new LinkReward();
        result.exp = Long.valueOf(jsonObject.getString("reward_exp"));
        result.money = Long.valueOf(jsonObject.getString("reward_money"));
        result.coin = Long.valueOf(jsonObject.getString("reward_coin"));
        result.buildingId = Integer.valueOf(jsonObject.getString("reward_building_id"));
        result.itemId = Integer.valueOf(jsonObject.getString("reward_item_id"));
        result.itemQuantity = Integer.valueOf(jsonObject.getString("reward_item_quantity"));
        return result;
    }

    public static BuildingConsumeStorage parseBuildingConsumeStorage(String jsonText) {
        BuildingConsumeStorage result = new BuildingConsumeStorage();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("BuildingConsumeRewardData");
            result.consumeRewards = ResponseParser.parseCompositeRewards(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("StorageData");
            result.storage = ResponseParser.parseStorageItems(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Same status mapping as parseQuestItems (not_recieve 1, halfway 2, finish 3, anything else
     * left untouched), but there are no time or daily fields. Only quest_id, quest_achieve_count
     * and quest_status are read, and all three are required.
     */
    protected static TaskQuestStatus[] parseTutorialQuestList(JSONArray jsonArray) throws JSONException {
        ArrayList<TaskQuestStatus> listItem = new ArrayList<TaskQuestStatus>();
        for (int i = 0; i < jsonArray.length(); i++)
        {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            TaskQuestStatus item = new TaskQuestStatus();

            item.questId = Integer.valueOf(jsonItem.getString("quest_id"));
            item.achieveCount = Long.valueOf(jsonItem.getString("quest_achieve_count"));
            if (jsonItem.getString("quest_status").equals("not_recieve"))
                item.status = 1;
            if (jsonItem.getString("quest_status").equals("halfway"))
                item.status = 2;
            if (jsonItem.getString("quest_status").equals("finish"))
                item.status = 3;

            listItem.add(item);
        }
        TaskQuestStatus[] result = new TaskQuestStatus[listItem.size()];
        listItem.toArray(result);

        return result;
    }

    public static CompositeConsume parseCompositeRewardsStorage(String jsonText) {
        CompositeConsume result = new CompositeConsume();

        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("BuildingConsumeRewardData");
            result.consumeRewards = ResponseParser.parseCompositeRewards(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("StorageData");
            result.storage = ResponseParser.parseStorageItems(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Only sex is read, and it is required; an unknown value gives 0.
     */
    protected static Contact parseDestAccount(JSONObject jsonObject) throws JSONException {
        new Contact();
        Contact result = new Contact();
        result.sex = ResponseParser.parseGenderCode(jsonObject.getString("sex"));
        return result;
    }

    /**
     * Builds BuildingConsumeRewardData entries. All six amounts are required and converted as
     * long. reward_item_id gives -1 when absent. reward_gasha_point stays untouched when absent.
     */
    protected static CompositeReward[] parseCompositeRewards(JSONArray jsonArray) throws JSONException {
        ArrayList<CompositeReward> listItem = new ArrayList<CompositeReward>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            CompositeReward item = new CompositeReward();
            item.userBuildingId = Integer.valueOf(jsonItem.getString("game_user_building_id"));
            item.exp = Long.valueOf(jsonItem.getString("reward_exp"));
            item.money = Long.valueOf(jsonItem.getString("reward_money"));
            item.coin = Long.valueOf(jsonItem.getString("reward_coin"));
            item.consumeMoney = Long.valueOf(jsonItem.getString("consume_money"));
            item.consumeCoin = Long.valueOf(jsonItem.getString("consume_coin"));
            if (jsonItem.has("reward_item_id"))
                item.itemId = Integer.valueOf(jsonItem.getString("reward_item_id"));
            else
                item.itemId = -1;
            if (jsonItem.has("reward_gasha_point"))
                item.gashaPoint = Long.valueOf(jsonItem.getString("reward_gasha_point"));
            listItem.add(item);
        }
        CompositeReward[] result = new CompositeReward[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * Same rule as parseUserProfileBase: the name is required, an absent graphic gives "", and
     * "-1" gives null.
     */
    protected static UserName parseUserName(JSONObject jsonObject) throws JSONException {
        new UserName();
        UserName result = new UserName();
        result.userName = jsonObject.getString("game_user_name");
        result.graphic = ResponseParser.nullIfDash(jsonObject.optString("base_64_graphic"));
        return result;
    }

    public static PresentBuilding parsePresentBuilding(String jsonText) {
        PresentBuilding result = new PresentBuilding();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("PresentStorageData");
            result.presents = ResponseParser.parsePresentItems(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BuildingData");
            result.buildings = ResponseParser.parseBuildingItems(jsonArray2);
            JSONArray jsonArray3 = jsonObject.optJSONArray("BuildingCountData");
            result.buildingCounts = ResponseParser.parseBuildingCountList(jsonArray3);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Both costs are optional and stay untouched when absent. An entry with neither key still adds
     * an item, so the result length always equals the JSON array's length.
     */
    protected static ConsumeItem[] parseConsumeList(JSONArray jsonArray) throws JSONException {
        ArrayList<ConsumeItem> listItem = new ArrayList<ConsumeItem>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            ConsumeItem item = new ConsumeItem();
            if (jsonItem.has("consume_money"))
                item.money = Long.valueOf(jsonItem.getString("consume_money"));
            if (jsonItem.has("consume_coin"))
                item.coin = Long.valueOf(jsonItem.getString("consume_coin"));
            listItem.add(item);
        }
        ConsumeItem[] result = new ConsumeItem[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * Reads a single user object such as DestUserData. The first ten keys are required, except
     * game_user_comment and bbs_scope, which are optional through optString. visit_bonus_flag and
     * the good_* keys are optional here and stay untouched when absent, while parseFriendUsers
     * requires visit_bonus_flag.
     */
    protected static FriendUser parseFriendUser(JSONObject jsonObject) throws JSONException {
        new FriendUser();
        FriendUser result = new FriendUser();
        result.userId = jsonObject.getString("game_user_id");
        result.userName = jsonObject.getString("game_user_name");
        result.comment = jsonObject.optString("game_user_comment");
        result.level = Integer.valueOf(jsonObject.getString("game_user_level"));
        result.totalExp = Long.valueOf(jsonObject.getString("total_exp"));
        result.happiness = Long.valueOf(jsonObject.getString("happiness"));
        result.defaultMapId = Integer.valueOf(jsonObject.getString("default_map_id"));
        result.friendStatus = ResponseParser.parseFriendStatusCode(jsonObject.getString("friend_status"));
        result.platform = ResponseParser.parsePlatformCode(jsonObject.getString("platform"));
        result.bbsScope = ResponseParser.parseScopeCode(jsonObject.optString("bbs_scope"));
        if (jsonObject.has("visit_bonus_flag"))
            result.visitBonus = Boolean.valueOf(jsonObject.getString("visit_bonus_flag"));
        if (jsonObject.has("assist_remain_count"))
            result.assistRemainCount = Integer.valueOf(jsonObject.getString("assist_remain_count"));
        if (jsonObject.has("friend_count"))
            result.friendCount = Integer.valueOf(jsonObject.getString("friend_count"));
        if (jsonObject.has("good_enable"))
            result.goodEnable = Boolean.valueOf(jsonObject.getString("good_enable"));
        if (jsonObject.has("good_count"))
            result.goodCount = Integer.valueOf(jsonObject.getString("good_count"));
        if (jsonObject.has("good_is_period"))
            result.goodIsPeriod = Boolean.valueOf(jsonObject.getString("good_is_period"));
        if (jsonObject.has("good_end_time"))
            result.goodEndTime = Long.valueOf(jsonObject.getString("good_end_time"));
        if (jsonObject.has("good_next_time"))
            result.goodNextTime = Long.valueOf(jsonObject.getString("good_next_time"));
        return result;
    }

    /**
     * All seven reward keys are required for every entry; amounts are converted as long.
     */
    protected static RewardEntry[] parseRewardList(JSONArray jsonArray) throws JSONException {
        ArrayList<RewardEntry> listItem = new ArrayList<RewardEntry>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            RewardEntry item = new RewardEntry();
            item.exp = Long.valueOf(jsonItem.getString("reward_exp"));
            item.money = Long.valueOf(jsonItem.getString("reward_money"));
            item.coin = Long.valueOf(jsonItem.getString("reward_coin"));
            item.buildingId = Integer.valueOf(jsonItem.getString("reward_building_id"));
            item.buildingQuantity = Integer.valueOf(jsonItem.getString("reward_building_quantity"));
            item.itemId = Integer.valueOf(jsonItem.getString("reward_item_id"));
            item.itemQuantity = Integer.valueOf(jsonItem.getString("reward_item_quantity"));
            listItem.add(item);
        }
        RewardEntry[] result = new RewardEntry[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    public static Stats parsePresentOnly(String jsonText) {
        Stats result = new Stats();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("PresentStorageData");
            result.presents = ResponseParser.parsePresentItems(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static PresentSync parsePresentOnly2(String jsonText) {
        PresentSync result = new PresentSync();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("PresentStorageData");
            result.presents = ResponseParser.parsePresentItems(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * All three amounts are required and converted as long.
     */
    protected static VisitReward2 parseVisitReward2(JSONObject jsonObject) throws JSONException {
        new VisitReward2();
        VisitReward2 result = new VisitReward2();
        result.exp = Long.valueOf(jsonObject.getString("reward_exp"));
        result.money = Long.valueOf(jsonObject.getString("reward_money"));
        result.coin = Long.valueOf(jsonObject.getString("reward_coin"));
        return result;
    }

    /**
     * Unlike most reward parsers here, exp, money and coin are converted with Integer.valueOf. Any
     * of them above 2147483647, such as "3000000000", throws and fails the whole reply, even
     * though the same keys parse as long elsewhere.
     */
    protected static LoginBonus[] parseLoginBonusList(JSONArray jsonArray) throws JSONException {
        ArrayList<LoginBonus> listItem = new ArrayList<LoginBonus>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            LoginBonus item = new LoginBonus();
            item.index = Integer.valueOf(jsonItem.getString("reward_index"));
            item.day = Integer.valueOf(jsonItem.getString("reward_day"));
            item.exp = Integer.valueOf(jsonItem.getString("reward_exp"));
            item.money = Integer.valueOf(jsonItem.getString("reward_money"));
            item.coin = Integer.valueOf(jsonItem.getString("reward_coin"));
            item.buildingId = Integer.valueOf(jsonItem.getString("reward_building_id"));
            item.buildingQuantity = Integer.valueOf(jsonItem.getString("reward_building_quantity"));
            item.itemId = Integer.valueOf(jsonItem.getString("reward_item_id"));
            item.itemQuantity = Integer.valueOf(jsonItem.getString("reward_item_quantity"));
            listItem.add(item);
        }
        LoginBonus[] result = new LoginBonus[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * All six keys are required: amounts are converted as long, ids and quantity as int.
     */
    protected static ExpReward parseInviteCodeReward2(JSONObject jsonObject) throws JSONException {
        new ExpReward();
        ExpReward result = new ExpReward();
        result.exp = Long.valueOf(jsonObject.getString("reward_exp"));
        result.money = Long.valueOf(jsonObject.getString("reward_money"));
        result.coin = Long.valueOf(jsonObject.getString("reward_coin"));
        result.buildingId = Integer.valueOf(jsonObject.getString("reward_building_id"));
        result.itemId = Integer.valueOf(jsonObject.getString("reward_item_id"));
        result.itemQuantity = Integer.valueOf(jsonObject.getString("reward_item_quantity"));
        return result;
    }

    public static BuildingReply parseBuildingConsumeRewards3(String jsonText) {
        BuildingReply result = new BuildingReply();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("BuildingData");
            result.buildings = ResponseParser.parseBuildingItems(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BuildingConsumeRewardData");
            result.consumeRewards = ResponseParser.parseCompositeRewards(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * exp, money and coin are converted as int, not long, so they share the int range limit
     * described for parseLoginBonusList. reward_timing is required for every entry.
     */
    protected static TimingReward[] parseTimingRewards(JSONArray jsonArray) throws JSONException {
        ArrayList<TimingReward> listItem = new ArrayList<TimingReward>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            TimingReward item = new TimingReward();
            item.timing = Integer.valueOf(jsonItem.getString("reward_timing"));
            item.exp = Integer.valueOf(jsonItem.getString("reward_exp"));
            item.money = Integer.valueOf(jsonItem.getString("reward_money"));
            item.coin = Integer.valueOf(jsonItem.getString("reward_coin"));
            item.buildingId = Integer.valueOf(jsonItem.getString("reward_building_id"));
            item.itemId = Integer.valueOf(jsonItem.getString("reward_item_id"));
            item.itemQuantity = Integer.valueOf(jsonItem.getString("reward_item_quantity"));
            listItem.add(item);
        }
        TimingReward[] result = new TimingReward[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * Same six required keys and conversions as parseInviteCodeReward2.
     */
    protected static Progress parseInviteReward2(JSONObject jsonObject) throws JSONException {
        new Progress();
        Progress result = new Progress();
        result.exp = Long.valueOf(jsonObject.getString("reward_exp"));
        result.money = Long.valueOf(jsonObject.getString("reward_money"));
        result.coin = Long.valueOf(jsonObject.getString("reward_coin"));
        result.buildingId = Integer.valueOf(jsonObject.getString("reward_building_id"));
        result.itemId = Integer.valueOf(jsonObject.getString("reward_item_id"));
        result.itemQuantity = Integer.valueOf(jsonObject.getString("reward_item_quantity"));
        return result;
    }

    public static ResourceList parseBuildingConsumeRewards(String jsonText) {
        ResourceList result = new ResourceList();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("BuildingData");
            result.resources = ResponseParser.parseBuildingItems(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BuildingConsumeRewardData");
            result.consumeRewards = ResponseParser.parseCompositeRewards(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Builds one NewsItem per NewsData entry. title, body, url, is_new, news_id and icon_class are
     * all required. A single entry missing one of them fails the whole news reply.
     */
    protected static NewsItem[] parseNewsItems(JSONArray jsonArray) throws JSONException {
        ArrayList<NewsItem> listItem = new ArrayList<NewsItem>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            NewsItem item = new NewsItem();

            item.newsId = Integer.valueOf(jsonItem.getString("news_id"));
            item.title = jsonItem.getString("title");
            item.body = jsonItem.getString("body");
            // base_64_graphic is optional: an absent key gives "", which nullIfDash passes
            // through, and only "-1" becomes null.
            item.graphic = ResponseParser.nullIfDash(jsonItem.optString("base_64_graphic"));
            item.isNew = Boolean.valueOf(jsonItem.getString("is_new"));
            item.url = jsonItem.getString("url");
            // Each check below reads icon_class again and compares it exactly, case included.
            // "campaign" and "event" both give 8. A class not listed leaves iconClass untouched
            // rather than setting a fallback. Because the checks are independent ifs, at most one
            // can match, so their order carries no meaning.
            if (jsonItem.getString("icon_class").equals("maintenance"))
                item.iconClass = 5;
            if (jsonItem.getString("icon_class").equals("important"))
                item.iconClass = 0;
            if (jsonItem.getString("icon_class").equals("building"))
                item.iconClass = 1;
            if (jsonItem.getString("icon_class").equals("crop"))
                item.iconClass = 2;
            if (jsonItem.getString("icon_class").equals("gacha"))
                item.iconClass = 3;
            if (jsonItem.getString("icon_class").equals("campaign"))
                item.iconClass = 8;
            if (jsonItem.getString("icon_class").equals("event"))
                item.iconClass = 8;
            if (jsonItem.getString("icon_class").equals("event_end"))
                item.iconClass = 9;
            if (jsonItem.getString("icon_class").equals("event_simple"))
                item.iconClass = 10;
            if (jsonItem.getString("icon_class").equals("event_nolink"))
                item.iconClass = 11;
            if (jsonItem.getString("icon_class").equals("official"))
                item.iconClass = 4;
            if (jsonItem.getString("icon_class").equals("update"))
                item.iconClass = 6;
            if (jsonItem.getString("icon_class").equals("present"))
                item.iconClass = 7;
            if (jsonItem.getString("icon_class").equals("award"))
                item.iconClass = 12;
            if (jsonItem.getString("icon_class").equals("quest"))
                item.iconClass = 13;
            if (jsonItem.getString("icon_class").equals("building_banner"))
                item.iconClass = 14;
            if (jsonItem.getString("icon_class").equals("gacha_banner"))
                item.iconClass = 15;
            if (jsonItem.getString("icon_class").equals("important_banner"))
                item.iconClass = 16;

            listItem.add(item);
        }
        NewsItem[] result = new NewsItem[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    public static BuildingChange parseQuestEvent(String jsonText) {
        BuildingChange result = new BuildingChange();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("BuildingData");
            result.buildings = ResponseParser.parseBuildingItems(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BuildingConsumeRewardData");
            result.consumeRewards = ResponseParser.parseCompositeRewards(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * event_id is kept as a string; the six reward keys are required.
     */
    protected static EventBuilding parseQuestEventReward(JSONObject jsonObject) throws JSONException {
        new EventBuilding();
        EventBuilding result = new EventBuilding();
        result.eventId = jsonObject.getString("event_id");
        result.exp = Long.valueOf(jsonObject.getString("reward_exp"));
        result.money = Long.valueOf(jsonObject.getString("reward_money"));
        result.coin = Long.valueOf(jsonObject.getString("reward_coin"));
        result.buildingId = Integer.valueOf(jsonObject.getString("reward_building_id"));
        result.itemId = Integer.valueOf(jsonObject.getString("reward_item_id"));
        result.itemQuantity = Integer.valueOf(jsonObject.getString("reward_item_quantity"));
        return result;
    }

    /**
     * Only building_id is read, and it is required for every entry.
     */
    protected static BuildingId[] parseBuildingIds(JSONArray jsonArray) throws JSONException {
        ArrayList<BuildingId> listItem = new ArrayList<BuildingId>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            BuildingId item = new BuildingId();
            item.buildingId = Integer.valueOf(jsonItem.getString("building_id"));
            listItem.add(item);
        }
        BuildingId[] result = new BuildingId[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    public static BuildingOutcome parseBuildingConsumeRewards2(String jsonText) {
        BuildingOutcome result = new BuildingOutcome();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("BuildingData");
            result.buildings = ResponseParser.parseBuildingItems(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BuildingConsumeRewardData");
            result.consumeRewards = ResponseParser.parseCompositeRewards(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Reads a crop event's nested CropEventInfoData. CropEventParamData, CropEventResourceData,
     * CropEventStepUpData and CropEventCompositeData are required, while CropEventShopData is
     * optional. Any missing required piece throws to the caller and fails the whole account reply.
     */
    protected static CropEventInfo parseCropEventInfo(JSONObject jsonItem) throws JSONException {
        JSONObject jsonInfo = jsonItem.getJSONObject("CropEventInfoData");
        CropEventInfo result = new CropEventInfo();
        JSONObject jsonParams = jsonInfo.getJSONObject("CropEventParamData");
        CropEventParams params = new CropEventParams();
        params.baseBuildingId = Integer.valueOf(jsonParams.getString("base_building_id"));
        params.rewardBuildingId = Integer.valueOf(jsonParams.getString("reward_building_id"));
        params.yellowCropId = Integer.valueOf(jsonParams.getString("yellow_crop_id"));
        params.blueCropId = Integer.valueOf(jsonParams.getString("blue_crop_id"));
        result.stats = params;
        JSONObject jsonResource = jsonInfo.getJSONObject("CropEventResourceData");
        CropEventResource resources = new CropEventResource();
        resources.eventNameId = jsonResource.getString("event_name_id");
        resources.eventButtonId = jsonResource.getString("event_button_id");
        resources.thumbOpenId = jsonResource.getString("reward_building_thumb_open_id");
        resources.thumbCloseId = jsonResource.getString("reward_building_thumb_close_id");
        // Both help lists start as zero-length arrays, so they are never null even when the server
        // omits them. They are replaced only when the matching list key is present.
        resources.helpImageIds = new String[0];
        resources.helpTextIds = new String[0];
        resources.rankingHelpTextId = jsonResource.getString("ranking_help_text_id");
        // Each list entry is an object holding resource_id, not a bare string. A plain string
        // element makes getJSONObject throw.
        if (jsonResource.has("help_image_id_list")) {
            JSONArray jsonImages = jsonResource.getJSONArray("help_image_id_list");
            String[] helpImages = new String[jsonImages.length()];
            for (int i = 0; i < jsonImages.length(); i++)
                helpImages[i] = jsonImages.getJSONObject(i).getString("resource_id");
            resources.helpImageIds = helpImages;
        }
        if (jsonResource.has("help_text_id_list")) {
            JSONArray jsonHelps = jsonResource.getJSONArray("help_text_id_list");
            String[] helpTexts = new String[jsonHelps.length()];
            for (int i = 0; i < jsonHelps.length(); i++)
                helpTexts[i] = jsonHelps.getJSONObject(i).getString("resource_id");
            resources.helpTextIds = helpTexts;
        }
        result.info = resources;
        // Step-up entries keep the server's order. step_id is read from each entry, not derived
        // from its position.
        JSONArray jsonStepUpData = jsonInfo.getJSONArray("CropEventStepUpData");
        ArrayList<StepUp> listItem = new ArrayList<StepUp>();
        for (int i = 0; i < jsonStepUpData.length(); i++) {
            JSONObject jsonStep = jsonStepUpData.getJSONObject(i);
            StepUp item = new StepUp();
            item.stepId = Integer.valueOf(jsonStep.getString("step_id"));
            item.thumbOpen = jsonStep.getString("thumb_open");
            item.thumbClose =jsonStep.getString("thumb_close");
            item.thumbReward = jsonStep.getString("thumb_reward");
            item.isAnimation = Boolean.valueOf(jsonStep.getString("is_animation"));
            listItem.add(item);
        }
        result.friends = new StepUp[listItem.size()];
        listItem.toArray(result.friends);
        // Composite entries also carry their own step_id, which links them to step-up entries by
        // value rather than by array index.
        JSONArray jsonCompositeItem = jsonInfo.getJSONArray("CropEventCompositeData");
        ArrayList<Slot2> listCompositeItem = new ArrayList<Slot2>();
        for (int i = 0; i < jsonCompositeItem.length(); i++) {
            JSONObject jsonComposite = jsonCompositeItem.getJSONObject(i);
            Slot2 item = new Slot2();
            item.stepId = Integer.valueOf(jsonComposite.getString("step_id"));
            item.itemId = Integer.valueOf(jsonComposite.getString("item_id"));
            item.itemQuantity = Integer.valueOf(jsonComposite.getString("item_quantity"));
            listCompositeItem.add(item);
        }
        result.slots = new Slot2[listCompositeItem.size()];
        listCompositeItem.toArray(result.slots);
        // When CropEventShopData is absent, progress is left untouched. When it is present, both
        // shop times are required, while shop_product_list is optional and leaves products
        // untouched if missing.
        if (jsonInfo.has("CropEventShopData")) {
            JSONObject jsonShop = jsonInfo.getJSONObject("CropEventShopData");
            ShopInfo shop = new ShopInfo();
            shop.beginTime = Long.valueOf(jsonShop.getString("shop_begin_time"));
            shop.endTime = Long.valueOf(jsonShop.getString("shop_end_time"));
            if (jsonShop.has("shop_product_list")) {
                JSONArray jsonProducts = jsonShop.getJSONArray("shop_product_list");
                ArrayList<Milestone> productItem = new ArrayList<Milestone>();
                for (int i = 0; i < jsonProducts.length(); i++) {
                    JSONObject jsonProduct = jsonProducts.getJSONObject(i);
                    Milestone product = new Milestone();
                    product.productId = jsonProduct.getString("product_id");
                    product.nameId = jsonProduct.getString("name_id");
                    product.thumbId = jsonProduct.getString("thumb_id");
                    // Prices are converted as long, so a price beyond int range still parses.
                    product.buyMoney = Long.valueOf(jsonProduct.getString("buy_money"));
                    product.buyCoin = Long.valueOf(jsonProduct.getString("buy_coin"));
                    productItem.add(product);
                }
                shop.products = new Milestone[productItem.size()];
                productItem.toArray(shop.products);
            }
            result.progress = shop;
        }
        return result;
    }

    /**
     * composite_id is converted as int, and both times as long; all three are required.
     */
    protected static CompositeBuilding[] parseComposites(JSONArray jsonArray) throws JSONException {
        ArrayList<CompositeBuilding> listItem = new ArrayList<CompositeBuilding>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            CompositeBuilding item = new CompositeBuilding();
            item.compositeId = Integer.valueOf(jsonItem.getString("composite_id"));
            item.startTime = Long.valueOf(jsonItem.getString("start_time"));
            item.endTime = Long.valueOf(jsonItem.getString("end_time"));
            listItem.add(item);
        }
        CompositeBuilding[] result = new CompositeBuilding[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    public static BuildingState parseBuildingConsumeRewards4(String jsonText) {
        BuildingState result = new BuildingState();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("BuildingData");
            result.buildings = ResponseParser.parseBuildingItems(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BuildingConsumeRewardData");
            result.consumeRewards = ResponseParser.parseCompositeRewards(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Reads CropEventResultInfoData for event type 5. The param and resource blocks and all four
     * keys inside them are required.
     */
    protected static CropEventResult parseCropEventResult(JSONObject jsonItem) throws JSONException {
        JSONObject jsonInfo = jsonItem.getJSONObject("CropEventResultInfoData");
        CropEventResult result = new CropEventResult();
        JSONObject jsonParams = jsonInfo.getJSONObject("CropEventResultParamData");
        Identity identity = new Identity();
        identity.targetEventId = jsonParams.getString("target_event_id");
        result.identity = identity;
        JSONObject jsonResource = jsonInfo.getJSONObject("CropEventResultResourceData");
        Address resources = new Address();
        resources.eventNameId = jsonResource.getString("event_name_id");
        resources.eventButtonId = jsonResource.getString("event_button_id");
        resources.rankingHelpTextId = jsonResource.getString("ranking_help_text_id");
        result.contact = resources;
        return result;
    }

    /**
     * Builds RankingData entries. rank and quantity are converted as long, while level and
     * friend_count are int. is_ng is optional and stays untouched when absent. An absent graphic
     * gives "" and only "-1" becomes null.
     */
    protected static RankingUser[] parseRankingUsers(JSONArray jsonArray) throws JSONException {
        ArrayList<RankingUser> listItem = new ArrayList<RankingUser>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            RankingUser item = new RankingUser();
            item.rank = Long.valueOf(jsonItem.getString("rank"));
            item.userId = jsonItem.getString("game_user_id");
            item.userName = jsonItem.getString("game_user_name");
            item.level = Integer.valueOf(jsonItem.getString("game_user_level"));
            item.quantity = Long.valueOf(jsonItem.getString("quantity"));
            item.friendCount =Integer.valueOf(jsonItem.getString("friend_count"));
            item.sex = ResponseParser.parseGenderCode(jsonItem.getString("sex"));
            item.graphic = ResponseParser.nullIfDash(jsonItem.optString("base_64_graphic"));
            item.friendStatus = ResponseParser.parseFriendStatusCode(jsonItem.getString("friend_status"));
            if (jsonItem.has("is_ng"))
                item.isNg = Boolean.valueOf(jsonItem.getString("is_ng"));
            listItem.add(item);
        }
        RankingUser[] result = new RankingUser[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * LevelUpRewardData is required, and all eight keys inside it are required.
     */
    public static LevelUpResult parseLevelUpRewardList(String jsonText) {
        LevelUpResult result = new LevelUpResult();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONObject jsonItem = jsonObject.getJSONObject("LevelUpRewardData");
            result.reward = ResponseParser.parseLevelReward(jsonItem);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * CropEventUserData is required here; getJSONObject throws without it, and the exception
     * reaches the caller's catch. All five keys inside are required as well.
     */
    protected static CropEventUser parseCropEventUser(JSONObject jsonItem) throws JSONException {
        CropEventUser result = new CropEventUser();
        JSONObject jsonInfo = jsonItem.getJSONObject("CropEventUserData");
        result.rewardBuildingStep = Integer.valueOf(jsonInfo.getString("reward_building_step"));
        result.rewardBuildingFlag = Integer.valueOf(jsonInfo.getString("reward_building_flag"));
        result.presentCount = Integer.valueOf(jsonInfo.getString("present_count"));
        result.cropGrowable = Boolean.valueOf(jsonInfo.getString("event_crop_growable_flag"));
        result.newEventReportCount = Integer.valueOf(jsonInfo.getString("new_event_report_count"));
        return result;
    }

    /**
     * Builds MyRankData entries. rank and quantity are required. event_step and event_clear are
     * optional and stay untouched when absent.
     */
    protected static RankingReward[] parseRankingRewards(JSONArray jsonArray) throws JSONException {
        ArrayList<RankingReward> listItem = new ArrayList<RankingReward>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            RankingReward item = new RankingReward();
            item.rank = Long.valueOf(jsonItem.getString("rank"));
            item.quantity = Long.valueOf(jsonItem.getString("quantity"));
            if (jsonItem.has("event_step"))
                item.eventStep = Integer.valueOf(jsonItem.getString("event_step"));
            if (jsonItem.has("event_clear"))
                item.eventClear = Boolean.valueOf(jsonItem.getString("event_clear"));
            listItem.add(item);
        }
        RankingReward[] result = new RankingReward[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    public static Salvage parseBuildingConsumeRewards2Alt(String jsonText) {
        Salvage result = new Salvage();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("BuildingData");
            result.items = ResponseParser.parseBuildingItems(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BuildingConsumeRewardData");
            result.buildings = ResponseParser.parseCompositeRewards(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Same fields as parseCropEventUser, but the whole block is optional. When CropEventUserData
     * is absent, the object is returned as newly made and the caller still sets id, type and
     * state. When it is present, all five keys inside are required.
     */
    protected static CropEventUserOpt parseCropEventUserOpt(JSONObject jsonItem) throws JSONException {
        CropEventUserOpt result = new CropEventUserOpt();
        if (jsonItem.has("CropEventUserData")) {
            JSONObject jsonInfo = jsonItem.getJSONObject("CropEventUserData");
            result.rewardBuildingStep = Integer.valueOf(jsonInfo.getString("reward_building_step"));
            result.rewardBuildingFlag = Integer.valueOf(jsonInfo.getString("reward_building_flag"));
            result.presentCount = Integer.valueOf(jsonInfo.getString("present_count"));
            result.cropGrowable = Boolean.valueOf(jsonInfo.getString("event_crop_growable_flag"));
            result.newEventReportCount = Integer.valueOf(jsonInfo.getString("new_event_report_count"));
        }
        return result;
    }

    /**
     * event_id and event_name are kept as strings; an unknown event_type gives -1.
     */
    protected static EventName[] parseEventNames(JSONArray jsonArray) throws JSONException {
        ArrayList<EventName> listItem = new ArrayList<EventName>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            EventName item = new EventName();
            item.eventId = jsonItem.getString("event_id");
            item.eventType = ResponseParser.parseEventTypeCode(jsonItem.getString("event_type"));
            item.eventName = jsonItem.getString("event_name");
            listItem.add(item);
        }
        EventName[] result = new EventName[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * MapExtendConsumeData needs both costs, unlike the per-entry optional costs in
     * parseConsumeList. MapData is required.
     */
    public static MapExtend parseMapExtend(String jsonText) {
        MapExtend result = new MapExtend();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONObject jsonItem = jsonObject.getJSONObject("MapExtendConsumeData");
            result.cost = ResponseParser.parseConsumeMoney(jsonItem);
            JSONArray jsonArray = jsonObject.getJSONArray("MapData");
            result.maps = ResponseParser.parseMapEntries(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Builds FriendUserData entries. Each entry requires game_user_id, game_user_name,
     * game_user_level, total_exp, friendship, visit_bonus_flag, sex, friend_status and platform.
     * The has-guarded keys stay untouched when absent. One incomplete entry fails the whole reply.
     */
    protected static FriendUserEntry[] parseFriendUsers(JSONArray jsonArray) throws JSONException {
        ArrayList<FriendUserEntry> listItem = new ArrayList<FriendUserEntry>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            FriendUserEntry item = new FriendUserEntry();
            item.userId = jsonItem.getString("game_user_id");
            item.userName = jsonItem.getString("game_user_name");
            item.comment = jsonItem.optString("game_user_comment");
            item.level = Integer.valueOf(jsonItem.getString("game_user_level"));
            item.totalExp = Long.valueOf(jsonItem.getString("total_exp"));
            item.friendship = Integer.valueOf(jsonItem.getString("friendship"));
            item.visitBonus = Boolean.valueOf(jsonItem.getString("visit_bonus_flag"));
            item.sex = ResponseParser.parseGenderCode(jsonItem.getString("sex"));
            // An absent graphic gives "", and only "-1" becomes null.
            item.graphic = ResponseParser.nullIfDash(jsonItem.optString("base_64_graphic"));
            item.friendStatus = ResponseParser.parseFriendStatusCode(jsonItem.getString("friend_status"));
            item.platform = ResponseParser.parsePlatformCode(jsonItem.getString("platform"));
            item.bbsScope = ResponseParser.parseScopeCode(jsonItem.optString("bbs_scope"));
            if (jsonItem.has("present_send_flag"))
                item.presentSend = Boolean.valueOf(jsonItem.getString("present_send_flag"));
            if (jsonItem.has("friend_count"))
                item.friendCount = Integer.valueOf(jsonItem.getString("friend_count"));
            if (jsonItem.has("assist_remain_count"))
                item.assistRemainCount = Integer.valueOf(jsonItem.getString("assist_remain_count"));
            if (jsonItem.has("is_ng"))
                item.isNg = Boolean.valueOf(jsonItem.getString("is_ng"));
            if (jsonItem.has("is_favorite"))
                item.isFavorite = Boolean.valueOf(jsonItem.getString("is_favorite"));
            if (jsonItem.has("last_relation_time"))
                item.lastRelationTime = Long.valueOf(jsonItem.getString("last_relation_time"));
            listItem.add(item);
        }
        FriendUserEntry[] result = new FriendUserEntry[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * receive_month and receive_day are required ints. The login bonus list follows
     * parseLoginBonusList's int range limit.
     */
    public static ReceiveMonth parseReceiveMonth(String jsonText) {
        ReceiveMonth result = new ReceiveMonth();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.month = Integer.valueOf(jsonObject.getString("receive_month"));
            result.day = Integer.valueOf(jsonObject.getString("receive_day"));
            JSONArray jsonArray = jsonObject.getJSONArray("LoginBonusData");
            result.loginBonuses = ResponseParser.parseLoginBonusList(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("RewardData");
            result.rewards = ResponseParser.parseRewardList(jsonArray2);
            JSONArray jsonArray3 = jsonObject.getJSONArray("PresentStorageData");
            result.presents = ResponseParser.parsePresentItems(jsonArray3);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Builds FriendReportData entries. report_type maps through parseReportTypeCode, so an unknown
     * type gives 0. The eight keys read first are required. The rest are optional and stay
     * untouched when absent, including arg1 to arg4, which are read with getString only after a
     * has check.
     */
    protected static FriendReport2[] parseFriendReports(JSONArray jsonArray) throws JSONException {
        ArrayList<FriendReport2> listItem = new ArrayList<FriendReport2>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            FriendReport2 item = new FriendReport2();
            item.reportId = Integer.valueOf(jsonItem.getString("report_id"));
            item.userId = jsonItem.getString("game_user_id");
            item.userName = jsonItem.getString("game_user_name");
            item.sendTime = Long.valueOf(jsonItem.getString("report_send_time"));
            item.limitTime = Long.valueOf(jsonItem.getString("report_limit_time"));
            item.isNew = Boolean.valueOf(jsonItem.getString("is_new"));
            item.reportType = ResponseParser.parseReportTypeCode(jsonItem.getString("report_type"));
            item.platform = ResponseParser.parsePlatformCode(jsonItem.getString("platform"));
            if (jsonItem.has("present_send_flag"))
                item.presentSend = Boolean.valueOf(jsonItem.getString("present_send_flag"));
            if (jsonItem.has("assist_remain_count"))
                item.assistRemainCount = Integer.valueOf(jsonItem.getString("assist_remain_count"));
            if (jsonItem.has("is_received"))
                item.isReceived = Boolean.valueOf(jsonItem.getString("is_received"));
            if (jsonItem.has("is_ng"))
                item.isNg = Boolean.valueOf(jsonItem.getString("is_ng"));
            if (jsonItem.has("arg1"))
                item.arg1 = jsonItem.getString("arg1");
            if (jsonItem.has("arg2"))
                item.arg2 = jsonItem.getString("arg2");
            if (jsonItem.has("arg3"))
                item.arg3 = jsonItem.getString("arg3");
            if (jsonItem.has("arg4"))
                item.arg4 = jsonItem.getString("arg4");
            listItem.add(item);
        }
        FriendReport2[] result = new FriendReport2[listItem.size()];
        listItem.toArray(result);
        return result;
    }
}
