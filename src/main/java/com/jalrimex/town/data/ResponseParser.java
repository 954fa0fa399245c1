/*
 * Converts JSON response text from the game server into typed result objects, one public method
 * for each response layout. Most of these methods parse the text with org.json and fill the shared
 * fields through parseBaseResponse. They then pass each named section to a protected helper that
 * turns one JSON array or object into typed items, while small lookup methods turn enum-like words
 * into int codes. Numbers and booleans are read with getString and converted with valueOf, so a
 * missing required key or malformed number throws. The public methods catch that, print the stack
 * trace and return null, so every caller must check for null.
 */
package com.jalrimex.town.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields and only static members, so calls share no state, need no set-up order and
 * each call builds fresh objects from its own input.
 */
public class ResponseParser {
    /**
     * Reads the TotalLoginBonusRewardData and PresentStorageData arrays into goods and resources.
     * Both use getJSONArray, so a response lacking either key throws into the catch, and the
     * method returns null rather than a Catalog with one list unset.
     */
    public static Catalog parseTotalLoginBonus(String jsonText) {
        Catalog result = new Catalog();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            // The shared fields go in first. parseBaseResponse traps its own exceptions and its
            // return value is dropped here, so a bad server_time or UserData block prints a trace
            // but does not stop this method; only the later sections decide between a result and
            // null.
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("TotalLoginBonusRewardData");
            result.goods = ResponseParser.parseTimingRewards(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("PresentStorageData");
            result.resources = ResponseParser.parsePresentItems(jsonArray2);
        }
        catch (Exception ex) {
            // Every entry method ends with this same catch. The trace is printed and the partly
            // filled object is discarded, so a failure in any section after the envelope yields
            // null instead of a half-built result.
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Maps each AssistRewardData entry onto a Session: the building id goes into slot, and the
     * exp, money and coin rewards go into start, end and last as longs. For example
     * {"game_user_building_id":"12","reward_exp":"30","reward_money":"500","reward_coin":"0"}
     * yields slot 12, start 30, end 500, last 0 and status -1.
     */
    protected static Session[] parseBuildingRewards(JSONArray jsonArray) throws JSONException {
        ArrayList<Session> listItem = new ArrayList<Session>();
        // Entries keep the server's order, and repeated building ids are not merged; each JSON
        // entry becomes its own item.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            Session item = new Session();
            item.slot = Integer.valueOf(jsonItem.getString("game_user_building_id"));
            item.start = Long.valueOf(jsonItem.getString("reward_exp"));
            item.end = Long.valueOf(jsonItem.getString("reward_money"));
            item.last = Long.valueOf(jsonItem.getString("reward_coin"));

            // reward_item_id is the only optional key in an entry. Without it, status is written
            // as -1, so the field always holds an assigned value.
            if (jsonItem.has("reward_item_id"))
                item.status = Integer.valueOf(jsonItem.getString("reward_item_id"));
            else
                item.status = -1;
            listItem.add(item);
        }
        // The list is copied into an array of exactly its size. An empty JSON array gives a
        // zero-length array, never null, so callers can loop without a null check.
        Session[] result = new Session[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * Fills only the envelope. Because parseBaseResponse swallows its own failures, this returns
     * null only when the text cannot be parsed as a JSON object at all. A bad server_time still
     * yields a Register whose timestamp stays as constructed.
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
     * Turns one gasha-style array into ArmyGroup items. Eight keys per entry are required and
     * parsed as int or long; reward_rest_count is optional. GashaRewardData, GashaBonusOrderData
     * and GashaBonusGetData all pass through this helper, so a change to its key set affects every
     * one of them.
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
            // Without reward_rest_count nothing is written, so restCount keeps the value the new
            // ArmyGroup starts with, instead of the -1 marker that parseBuildingRewards uses.
            if (jsonItem.has("reward_rest_count"))
                item.restCount = Integer.valueOf(jsonItem.getString("reward_rest_count"));
            listItem.add(item);
        }
        ArmyGroup[] result = new ArmyGroup[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * Envelope-only reader yielding a Join. Keys beyond the shared ones are ignored, so a response
     * that carries extra sections still succeeds.
     */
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
     * Reads GashaBonusRatioData entries. bonus_reward_type and bonus_reward_name stay raw strings
     * with no code mapping, while rank and ratio must be integer text. "25" becomes 25, but "25.5"
     * makes Integer.valueOf throw and the calling parser return null.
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

    /**
     * Returns a Logout holding only the envelope; null comes back only when the JSON text itself
     * cannot be read.
     */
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
     * Builds one BuildJob per LuckeyBonusData entry, and all nine keys are required.
     * bonus_buy_point and the exp, money and coin rewards are longs. The building and item ids and
     * both quantities are ints, so a quantity above 2147483647 throws.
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

    /**
     * Envelope-only reader producing an Unregister.
     */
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
     * Reads EventQuestData entries. event_id stays text in subject, and event_status becomes a
     * state code through parseEventStateCode ("progress" gives 1, an unknown word gives -1).
     * event_achieve_count is parsed as a long into sentAt.
     */
    protected static MailEntry[] parseEventStatuses(JSONArray jsonArray) throws JSONException {
        ArrayList<MailEntry> listItem = new ArrayList<MailEntry>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            MailEntry item = new MailEntry();
            item.subject = jsonItem.getString("event_id");
            item.kind = ResponseParser.parseEventStateCode(jsonItem.getString("event_status"));
            item.sentAt = Long.valueOf(jsonItem.getString("event_achieve_count"));
            listItem.add(item);
        }
        MailEntry[] result = new MailEntry[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * Reads the QuestData array through parseQuestItems into cities. parseQuestStatus and
     * parseQuestNotice read the same array with the same helper and differ only in result type and
     * field name.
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
     * Turns MessageBoardData entries into ResearchTopic items. Text fields are copied as they are,
     * index, level and friend count are parsed as ints and message_time as a long. sex,
     * friend_status and bbs_scope become codes through the shared lookup methods.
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
            // Boolean.valueOf gives true only for "true" in any letter case; any other text, such
            // as "1", gives false without throwing.
            item.isNew = Boolean.valueOf(jsonItem.getString("is_new"));
            item.sex = ResponseParser.parseGenderCode(jsonItem.getString("sex"));
            item.friendStatus = ResponseParser.parseFriendStatusCode(jsonItem.getString("friend_status"));
            // bbs_scope is read with optString, so an entry without it is not an error; it matches
            // no scope name and becomes -1.
            item.bbsScope = ResponseParser.parseScopeCode(jsonItem.optString("bbs_scope"));
            // is_ng is optional, and when it is absent isNg keeps its constructed value.
            if (jsonItem.has("is_ng"))
                item.isNg = Boolean.valueOf(jsonItem.getString("is_ng"));
            listItem.add(item);
        }
        ResearchTopic[] result = new ResearchTopic[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * Reads the single QuestRewardData object through parseQuestRewardItem into header, then the
     * PresentStorageData array into resources. Both sections are required.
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
     * Reads NewMapConsumeData entries for parseNewMap. Both consume_money and consume_coin are
     * required here, unlike parseConsumeList, where either may be missing.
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

    /**
     * Same QuestData reading as parseMessageBoard, stored in the cities field of a CityList.
     */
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
     * Builds GuildMember items from RankingRewardData. type starts at -1 and is overwritten only
     * for the two known bonus_type values, so every entry gets a defined type. The seven reward
     * numbers are all required.
     */
    protected static GuildMember[] parseQuestRewards(JSONArray jsonArray) throws JSONException {
        ArrayList<GuildMember> listItem = new ArrayList<GuildMember>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            GuildMember item = new GuildMember();
            item.type = -1;
            item.exp = Long.valueOf(jsonItem.getString("reward_exp"));
            item.money = Long.valueOf(jsonItem.getString("reward_money"));
            item.coin = Long.valueOf(jsonItem.getString("reward_coin"));
            item.buildingId = Integer.valueOf(jsonItem.getString("reward_building_id"));
            item.buildingQuantity = Integer.valueOf(jsonItem.getString("reward_building_quantity"));
            item.itemId = Integer.valueOf(jsonItem.getString("reward_item_id"));
            item.itemQuantity = Integer.valueOf(jsonItem.getString("reward_item_quantity"));
            // bonus_type is required: "ranking" gives 1, "event_clear" gives 2, and any other text
            // keeps the -1 set above. A missing key throws from getString on the first test.
            if (jsonItem.getString("bonus_type").equals("ranking"))
                item.type = 1;
            else if (jsonItem.getString("bonus_type").equals("event_clear"))
                item.type = 2;
            listItem.add(item);
        }
        GuildMember[] result = new GuildMember[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * QuestData again, this time into the zones field of a ZoneList.
     */
    public static ZoneList parseQuestNotice(String jsonText) {
        ZoneList result = new ZoneList();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("QuestData");
            result.zones = ResponseParser.parseQuestItems(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Builds event descriptors from EventInfoData. The four shared keys are read first, then the
     * event type code picks the concrete object. A crop event entry must also carry its nested
     * info block, or the whole array fails.
     */
    protected static Entity[] parseEventInfos(JSONArray jsonArray) throws JSONException {
        ArrayList<Entity> listItem = new ArrayList<Entity>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            String id = jsonItem.getString("event_id");
            // Unknown type names map to -1 and fall into the default branch, which yields a plain
            // Entity with only the shared fields.
            int type = ResponseParser.parseEventTypeCode(jsonItem.getString("event_type"));
            long beginTime = Long.valueOf(jsonItem.getString("event_begin_time"));
            long endTime = Long.valueOf(jsonItem.getString("event_end_time"));
            Entity item;
            // 4 = crop_event, 5 = crop_event_result
            switch (type) {
                case 4:
                    // Both crop helpers return subtypes of Entity. They read nested blocks with
                    // getJSONObject and throw when those are absent, so one malformed crop entry
                    // aborts the whole list and the calling parser returns null.
                    item = ResponseParser.parseCropEventInfo(jsonItem);
                    break;
                case 5:
                    item = ResponseParser.parseCropEventResult(jsonItem);
                    break;
                default:
                    item = new Entity();
                    break;
            }
            // The shared fields are set after the switch so every item receives them, whichever
            // branch built it; the crop helpers do not touch these fields. Example: "crop_event"
            // with begin "100" and end "200" gives a FullProfile with level 4, created 100 and
            // updated 200.
            item.label = id;
            item.level = type;
            item.created = beginTime;
            item.updated = endTime;
            listItem.add(item);
        }
        Entity[] result = new Entity[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * Reads TutorialQuestData through parseTutorialQuestList into counters; the array is required.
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
     * Reads EventUserData on behalf of parseBaseResponse. Every entry needs event_id, event_type
     * and event_state. A crop event entry (code 4) also needs CropEventUserData, because
     * parseCropEventUser reads it with getJSONObject.
     */
    protected static Unit[] parseEventUsers(JSONArray jsonArray) throws JSONException {
        ArrayList<Unit> listItem = new ArrayList<Unit>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            String id = jsonItem.getString("event_id");
            int type = ResponseParser.parseEventTypeCode(jsonItem.getString("event_type"));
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
            // The type code lands in count and the state code in capacity; "crop_event" with
            // "clear" gives 4 and 2.
            item.label = id;
            item.count = type;
            item.capacity = state;
            listItem.add(item);
        }
        Unit[] result = new Unit[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * Needs three sections: TutorialQuestData into houses, the QuestRewardData object into player
     * and PresentStorageData into resources. If any one is absent, the method returns null.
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
     * Works like parseEventUsers, but each entry also carries game_user_id, and the crop branch
     * uses parseCropEventUserOpt. A crop entry without CropEventUserData is therefore accepted
     * with default values instead of failing.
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
            // User id, event id, type code and state code go into name, icon, level and power.
            // They are set after the switch, so both branches get them.
            item.name = userId;
            item.icon = id;
            item.level = type;
            item.power = state;
            listItem.add(item);
        }
        Combatant[] result = new Combatant[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * Reads four sections. TutorialQuestData, BuildingData and BuildingConsumeRewardData are
     * required, while BuildingCountData is fetched with optJSONArray. parseBuildingCountList
     * treats a null array as empty, so an absent count block gives a zero-length buildings array
     * rather than a failure.
     */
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

    /**
     * Reads the tutorial list and the buildings, both required, into areas and quests; it reads no
     * consume rewards and no counts.
     */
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

    /**
     * Reads the same two required sections as parseTutorialBuildingList, here into an AreaSyncC.
     */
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

    /**
     * Reads TutorialQuestData and BuildingData again, into an AreaSyncD. Which key is missing
     * changes only the printed trace, since any failure returns null.
     */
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

    /**
     * Tutorial quests go into crops3, buildings into quests and consume rewards into items; all
     * three arrays are required.
     */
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

    /**
     * Same three required arrays as parseTutorialBuildingConsume, with the tutorial list landing
     * in crops4 of a CropSyncB.
     */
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

    /**
     * Same three arrays again, with the tutorial list stored in crops5 of a CropSyncC.
     */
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

    /**
     * Reads the tutorial quest list alone, into counters of a CounterSyncB.
     */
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

    /**
     * Tutorial quests go into areas and buildings into quests of a LevelAreaSync; both are
     * required.
     */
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

    /**
     * Tutorial quests, buildings and consume rewards, all required, fill an ItemAreaSync.
     */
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
     * Reads AwardData through parseAwardTrophies into events.
     */
    public static TimedList parseAwardList(String jsonText) {
        TimedList result = new TimedList();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("AwardData");
            result.events = ResponseParser.parseAwardTrophies(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * AwardRewardData is a single object here, parsed by parseTrophyReward into route;
     * PresentStorageData fills findings.
     */
    public static Exploration parseAwardReward(String jsonText) {
        Exploration result = new Exploration();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONObject jsonItem = jsonObject.getJSONObject("AwardRewardData");
            result.route = ResponseParser.parseTrophyReward(jsonItem);
            JSONArray jsonArray = jsonObject.getJSONArray("PresentStorageData");
            result.findings = ResponseParser.parsePresentItems(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Reads PremiumConsumeData through parseConsumeList, where both cost keys are optional within
     * each entry.
     */
    public static Scores parsePremiumConsume(String jsonText) {
        Scores result = new Scores();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("PremiumConsumeData");
            result.scores = ResponseParser.parseConsumeList(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * PremiumConsumeData goes into guests, BuildingData into characters and
     * BuildingConsumeRewardData into animals; all three keys are required.
     */
    public static Zone parsePremiumBuilding(String jsonText) {
        Zone result = new Zone();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("PremiumConsumeData");
            result.guests = ResponseParser.parseConsumeList(jsonArray);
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
     * Reads NewsData through parseNewsItems, which maps each icon_class word to a channel number.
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
     * Unlike most entry methods, this one skips parseBaseResponse and reads only the ErrorData
     * object. The object itself is required, but parseErrorInfo reads every key with optString, so
     * even an empty ErrorData succeeds.
     */
    public static Profile parseErrorData(String jsonText) {
        Profile result = new Profile();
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
     * Copies five identifiers out of an error block with optString, so none of them is required.
     * error_id goes to name, title_id to avatar, message_id to bio, button_id to country and url
     * to language.
     */
    protected static Details parseErrorInfo(JSONObject item) {
        new Details();
        Details result = new Details();
        result.name = item.optString("error_id");
        result.avatar = item.optString("title_id");
        result.bio = item.optString("message_id");
        result.country = item.optString("button_id");
        result.language = item.optString("url");
        return result;
    }

    /**
     * Fills the envelope fields that any response may carry. server_time is required and read
     * first; FlagData, UserData, ItemData and EventUserData are each optional and parsed only when
     * present with the right JSON type. A null result argument gets a fresh SaveRecord. Exceptions
     * are caught here: the trace is printed and null returned, but the caller's object keeps every
     * field set before the failure. Every call in this class ignores the return value.
     */
    public static SaveRecord parseBaseResponse(SaveRecord result, JSONObject jsonObject) {
        if (result == null)
            result = new SaveRecord();
        try {
            // A missing or non-numeric server_time throws here, before any optional section is
            // examined. The caller's object then carries no profile, settings, crops or
            // notifications from this response.
            result.timestamp = Long.valueOf(jsonObject.getString("server_time"));
            // optJSONObject returns null both when FlagData is absent and when it holds a
            // non-object value, so either case simply skips the section.
            JSONObject jsonItem = jsonObject.optJSONObject("FlagData");
            if (jsonItem != null)
                result.profile = parseLevelUpEvents(jsonItem);
            jsonItem = jsonObject.optJSONObject("UserData");
            if (jsonItem != null)
                result.settings = parseUserProfile(jsonItem);
            // ItemData entries become item id and quantity pairs through parseItemRewards.
            JSONArray jsonArray = jsonObject.optJSONArray("ItemData");
            if (jsonArray != null)
                    result.crops = parseItemRewards(jsonArray);
            jsonArray = jsonObject.optJSONArray("EventUserData");
            // An error inside parseEventUsers is caught below, after profile, settings and crops
            // have already been stored on the caller's object.
            if (jsonArray != null)
                    result.notifications = parseEventUsers(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // Setting the local result to null does not clear the caller's object; only this
            // method's return value changes.
            result = null;
        }
        return result;
    }

    /**
     * Copies GlobalFlagData key and value strings into Link pairs. Both keys are required in each
     * entry, and the values stay text with no conversion.
     */
    protected static Link[] parseKeyValues(JSONArray jsonArray) throws JSONException {
        ArrayList<Link> listItem = new ArrayList<Link>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            Link item = new Link();
            item.label = jsonItem.getString("key");
            item.url = jsonItem.getString("value");
            listItem.add(item);
        }
        Link[] result = new Link[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * is_resetable is parsed with Boolean.valueOf into victory, so any text other than "true"
     * gives false. The three gasha arrays all go through parseRandomRewards, and
     * PresentStorageData goes into rewards.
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
     * Reads is_resetable into success, plus the reward and bonus order arrays into sent and
     * returned; no present storage is read.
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

    /**
     * Reads FriendUserData through parseFriendUsers into resources.
     */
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
     * Two row counts sit at the top level: max_row_count goes into startTime and new_row_count
     * into endTime, both as longs. MessageBoardData then fills topics.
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

    /**
     * Reads only max_row_count beyond the envelope, as a long into offset. If it is absent or not
     * integer text, the method returns null.
     */
    public static Offset parseMaxRowOnly(String jsonText) {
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

    /**
     * Reads max_row_count into amount of an Amount, under the same rules as parseMaxRowOnly.
     */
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
     * NewMapConsumeData goes through parseConsumeCosts into rewards, where both cost keys are
     * required, and MapData goes through parseMapEntries into entries.
     */
    public static Stage parseNewMap(String jsonText) {
        Stage result = new Stage();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("NewMapConsumeData");
            result.rewards = ResponseParser.parseConsumeCosts(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("MapData");
            result.entries = ResponseParser.parseMapEntries(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * NewBackgroundConsumeData uses parseConsumeList, so its cost keys are optional, unlike
     * NewMapConsumeData in parseNewMap. BackgroundData fills units.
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

    /**
     * MapData goes into missions and BackgroundData into items; both are required.
     */
    public static Quest parseMapBackground(String jsonText) {
        Quest result = new Quest();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("MapData");
            result.missions = ResponseParser.parseMapEntries(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BackgroundData");
            result.items = ResponseParser.parseBackgroundItems(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * MapData and BuildingData are required. FarmData and DecorationData are optional and replaced
     * by zero-length arrays when absent, so events and collections are never null after a
     * successful call.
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
            // The second array variable is reused for the optional sections; optJSONArray yields
            // null when the key is missing, which selects the empty-array branch.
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
     * Dest-prefixed counterpart of parseMapBuildingFarm. DestMapData and DestBuildingData are
     * required, while DestFarmData and DestDecorationData are optional and fall back to empty
     * arrays.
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

    /**
     * Envelope only, into a Tutorial.
     */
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

    /**
     * Reads BuildingData into items and BuildingConsumeRewardData into costs.
     * parseBuildingConsumeAlt2 to Alt4 and parseBuildingConsumeRewards3 to Rewards5 use the same
     * pair and field names and differ only in result type.
     */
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

    /**
     * Identical reading to parseMaxRowOnly, into another Offset.
     */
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

    /**
     * Reads max_row_count as a long into amount, then FriendUserData into crops2.
     */
    public static Harvest parseFriendMaxRowList(String jsonText) {
        Harvest result = new Harvest();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.amount = Long.valueOf(jsonObject.getString("max_row_count"));
            JSONArray jsonArray = jsonObject.getJSONArray("FriendUserData");
            result.crops2 = ResponseParser.parseFriendUsers(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Envelope only, into an Unsubscribe.
     */
    public static Unsubscribe parseBaseOnly2(String jsonText) {
        Unsubscribe result = new Unsubscribe();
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
     * PremiumConsumeData, StorageData and BuildingData are required. BuildingCountData is optional
     * and becomes an empty collections array when absent.
     */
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

    /**
     * BuildingData and BuildingConsumeRewardData are required and BuildingCountData is optional;
     * the results land in quests, items and buildings.
     */
    public static BuildingSyncB parseBuildingCount(String jsonText) {
        BuildingSyncB result = new BuildingSyncB();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("BuildingData");
            result.quests = ResponseParser.parseBuildingItems(jsonArray);
            JSONArray jsonArray2 = jsonObject.optJSONArray("BuildingCountData");
            result.buildings = ResponseParser.parseBuildingCountList(jsonArray2);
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
     * Reads both gasha arrays, the bonus window and LuckeyBonusData. luckey_bonus_begin_time and
     * luckey_bonus_end_time go into startTime and endTime as longs; the window is only stored, not
     * compared with server_time here.
     */
    public static WarReport parseLuckeyBonus(String jsonText) {
        WarReport result = new WarReport();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("GashaRewardData");
            result.attackers = ResponseParser.parseRandomRewards(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("GashaBonusOrderData");
            result.defenders = ResponseParser.parseRandomRewards(jsonArray2);
            result.startTime = Long.valueOf(jsonObject.getString("luckey_bonus_begin_time"));
            result.endTime = Long.valueOf(jsonObject.getString("luckey_bonus_end_time"));
            JSONArray jsonArray3 = jsonObject.getJSONArray("LuckeyBonusData");
            result.events = ResponseParser.parseBonusBuyPoints(jsonArray3);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * GashaRewardData goes into units and GashaBonusOrderData into survivors.
     */
    public static Retreat parseGashaRewardOrder(String jsonText) {
        Retreat result = new Retreat();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("GashaRewardData");
            result.units = ResponseParser.parseRandomRewards(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("GashaBonusOrderData");
            result.survivors = ResponseParser.parseRandomRewards(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Same reading as parsePremiumConsume: PremiumConsumeData into scores.
     */
    public static Scores parsePremiumOnly(String jsonText) {
        Scores result = new Scores();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("PremiumConsumeData");
            result.scores = ResponseParser.parseConsumeList(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Building list and consume rewards into a BuyOffer; the layout matches parseBuildingConsume.
     */
    public static BuyOffer parseBuildingConsumeAlt2(String jsonText) {
        BuyOffer result = new BuyOffer();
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

    /**
     * Building list and consume rewards into a SellOffer.
     */
    public static SellOffer parseBuildingConsumeAlt3(String jsonText) {
        SellOffer result = new SellOffer();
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

    /**
     * Building list and consume rewards into an UpgradeOffer.
     */
    public static UpgradeOffer parseBuildingConsumeAlt4(String jsonText) {
        UpgradeOffer result = new UpgradeOffer();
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

    /**
     * BuildingData goes into items and PremiumConsumeData into totals, the latter with optional
     * cost keys in each entry.
     */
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
     * base_building_index must be integer text and goes into level; BuildingData fills
     * levelQuests.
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
     * PurchaseData must be an object holding google_developer_payload; the payload string is
     * copied unchanged into plan.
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

    /**
     * Envelope only, into a Leave.
     */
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
     * Reads the ExternalLinkRewardData object through parseEventReward into state.
     * parseExternalLinkAlt, parseExternalLinkB and parseExternalLinkC use the same object and
     * helper.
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

    /**
     * ExternalLinkRewardData into the state of a Constructing.
     */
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

    /**
     * ExternalLinkRewardData into the state of an Upgrading.
     */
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
     * Reads a visited user's whole town. The account, profile and user objects are required, as
     * are the map and building arrays. The farm and decoration arrays are optional and fall back
     * to zero-length arrays.
     */
    public static FullSync2 parseVisitDestination(String jsonText) {
        FullSync2 result = new FullSync2();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONObject jsonItem = jsonObject.getJSONObject("DestAccountData");
            result.config = ResponseParser.parseDestAccount(jsonItem);
            jsonItem = jsonObject.getJSONObject("DestUserProfileData");
            // parseUserName turns the "-1" graphic value into null.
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
     * max_row_count and last_update_time are required longs. is_finished and next_limit_time are
     * optional, defaulting to false and -1. RankingData and MyRankData fill quests and rewards.
     */
    public static ProfileSync parseRankingData(String jsonText) {
        ProfileSync result = new ProfileSync();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.userId = Long.valueOf(jsonObject.getString("max_row_count"));
            // Without is_finished, banned is set to false explicitly, so the field is always
            // assigned.
            if (jsonObject.has("is_finished"))
                result.banned = Boolean.valueOf(jsonObject.getString("is_finished"));
            else
                result.banned = false;
            result.coins = Long.valueOf(jsonObject.getString("last_update_time"));
            // -1 marks an absent next_limit_time; a present value must be integer text, so "3600"
            // gives 3600.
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
     * Same ranking reading as parseRankingData, with is_finished going into online, plus
     * RankingEventInfoData through parseEventNames into events.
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

    /**
     * Reads max_row_count into price and FriendUserData into goods.
     */
    public static Purchase parseFriendMaxRow(String jsonText) {
        Purchase result = new Purchase();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.price = Long.valueOf(jsonObject.getString("max_row_count"));
            JSONArray jsonArray = jsonObject.getJSONArray("FriendUserData");
            result.goods = ResponseParser.parseFriendUsers(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Reads FriendUserData into images; no row count is read.
     */
    public static ImageSync parseFriendPresent(String jsonText) {
        ImageSync result = new ImageSync();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("FriendUserData");
            result.images = ResponseParser.parseFriendUsers(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Reads max_row_count into level and new_row_count into cost as longs, and FriendReportData
     * through parseFriendReports into requirements.
     */
    public static Upgrade parseFriendReport(String jsonText) {
        Upgrade result = new Upgrade();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.level = Long.valueOf(jsonObject.getString("max_row_count"));
            result.cost = Long.valueOf(jsonObject.getString("new_row_count"));
            JSONArray jsonArray = jsonObject.getJSONArray("FriendReportData");
            result.requirements = ResponseParser.parseFriendReports(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Reads FriendUserData into items of an Inventory.
     */
    public static Inventory parseFriendBlock(String jsonText) {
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

    /**
     * Same reading as parseFriendBlock, into a fresh Inventory.
     */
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

    /**
     * Same reading as parseFriendBlock and parseFriendList.
     */
    public static Inventory parseFriendRequest(String jsonText) {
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

    /**
     * Reads FriendUserData into shops of a Shop.
     */
    public static Shop parseFriendDeleteList(String jsonText) {
        Shop result = new Shop();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("FriendUserData");
            result.shops = ResponseParser.parseFriendUsers(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Reads FriendUserData into items of an ItemList.
     */
    public static ItemList parseFriendBoard(String jsonText) {
        ItemList result = new ItemList();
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

    /**
     * The DestUserData object goes through parseFriendUser into prompt, then VisitRewardData goes
     * through parseVisitReward2 into choice; both objects are required.
     */
    public static Dialogue parseVisitReward(String jsonText) {
        Dialogue result = new Dialogue();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONObject jsonItem = jsonObject.getJSONObject("DestUserData");
            result.prompt = ResponseParser.parseFriendUser(jsonItem);
            jsonItem = jsonObject.getJSONObject("VisitRewardData");
            result.choice = ResponseParser.parseVisitReward2(jsonItem);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * BuildingData goes into entries, AssistRewardData through parseBuildingRewards into cells,
     * and the DestUserData object into settings2.
     */
    public static SyncData2 parseAssistReward(String jsonText) {
        SyncData2 result = new SyncData2();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("BuildingData");
            result.entries = ResponseParser.parseBuildingItems(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("AssistRewardData");
            result.cells = ResponseParser.parseBuildingRewards(jsonArray2);
            JSONObject jsonItem = jsonObject.getJSONObject("DestUserData");
            result.settings2 = ResponseParser.parseFriendUser(jsonItem);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * The InviteCodeInputRewardData object goes into stats and PresentStorageData into resources.
     */
    public static Production parseInviteCodeReward(String jsonText) {
        Production result = new Production();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONObject jsonItem = jsonObject.getJSONObject("InviteCodeInputRewardData");
            result.stats = ResponseParser.parseInviteCodeReward2(jsonItem);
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
     * The InviteRewardData object goes into stats and PresentStorageData into resources; the
     * reward helper mirrors parseInviteCodeReward2 field for field.
     */
    public static Summary parseInviteReward(String jsonText) {
        Summary result = new Summary();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONObject jsonItem = jsonObject.getJSONObject("InviteRewardData");
            result.stats = ResponseParser.parseInviteReward2(jsonItem);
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
     * GashaRewardData goes into units and PresentStorageData into resources.
     */
    public static Deployment parseGashaPresent(String jsonText) {
        Deployment result = new Deployment();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("GashaRewardData");
            result.units = ResponseParser.parseRandomRewards(jsonArray);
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
     * Reads the reward array, GashaBonusRatioData through parseBonusRewards, then the order array;
     * all three are required.
     */
    public static ArmyReport parseGashaBonusRatio(String jsonText) {
        ArmyReport result = new ArmyReport();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("GashaRewardData");
            result.sent = ResponseParser.parseRandomRewards(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("GashaBonusRatioData");
            result.bonusRatios = ResponseParser.parseBonusRewards(jsonArray2);
            JSONArray jsonArray3 = jsonObject.getJSONArray("GashaBonusOrderData");
            result.returned = ResponseParser.parseRandomRewards(jsonArray3);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Reads EventQuestData through parseEventStatuses into mails.
     */
    public static MailList parseEventQuest(String jsonText) {
        MailList result = new MailList();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("EventQuestData");
            result.mails = ResponseParser.parseEventStatuses(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * The EventQuestRewardData object goes through parseQuestEventReward into plan, and
     * PresentStorageData into rewards.
     */
    public static Expedition parseEventQuestReward(String jsonText) {
        Expedition result = new Expedition();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONObject jsonItem = jsonObject.getJSONObject("EventQuestRewardData");
            result.plan = ResponseParser.parseQuestEventReward(jsonItem);
            JSONArray jsonArray = jsonObject.getJSONArray("PresentStorageData");
            result.rewards = ResponseParser.parsePresentItems(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * ExternalLinkRewardData into the state of a Researching.
     */
    public static Researching parseExternalLinkC(String jsonText) {
        Researching result = new Researching();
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
     * Reads is_resetable into success and the gasha reward and order arrays into sent and
     * returned; the keys match parseGashaOrder.
     */
    public static ArmyMove parseGashaResettable(String jsonText) {
        ArmyMove result = new ArmyMove();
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

    /**
     * Reads the SessionData object through parseSession into target; all four session strings must
     * be present.
     */
    public static Lookup parseSessionInfo(String jsonText) {
        Lookup result = new Lookup();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONObject jsonItem = jsonObject.getJSONObject("SessionData");
            result.target = ResponseParser.parseSession(jsonItem);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Copies game_user_id, session_key, session_id and application_id, in that order, into first
     * through fourth. Each key is required and taken as a string with no conversion.
     */
    protected static StringBundle parseSession(JSONObject item) throws JSONException {
        new StringBundle();
        StringBundle result = new StringBundle();
        result.first = item.getString("game_user_id");
        result.second = item.getString("session_key");
        result.third = item.getString("session_id");
        result.fourth = item.getString("application_id");
        return result;
    }

    /**
     * Each MapData entry is handed to parseMapItem; a failure in any entry aborts the whole array.
     */
    protected static Drop[] parseMapEntries(JSONArray jsonArray) throws JSONException {
        ArrayList<Drop> listItem = new ArrayList<Drop>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            Drop item = ResponseParser.parseMapItem(jsonItem);
            listItem.add(item);
        }
        Drop[] result = new Drop[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * BuildingData is required, BuildingCountData optional, and BuildingConsumeRewardData goes
     * into cells.
     */
    public static SyncDataB parseBuildingCountConsume(String jsonText) {
        SyncDataB result = new SyncDataB();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("BuildingData");
            result.quests = ResponseParser.parseBuildingItems(jsonArray);
            JSONArray jsonArray2 = jsonObject.optJSONArray("BuildingCountData");
            result.buildings = ResponseParser.parseBuildingCountList(jsonArray2);
            JSONArray jsonArray3 = jsonObject.getJSONArray("BuildingConsumeRewardData");
            result.cells = ResponseParser.parseCompositeRewards(jsonArray3);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Envelope only, into an EmptySyncC.
     */
    public static EmptySyncC parseBaseOnly11(String jsonText) {
        EmptySyncC result = new EmptySyncC();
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
     * receive_stamp_no must be integer text and goes into round. LoginBonusData, RewardData and
     * PresentStorageData are all required.
     */
    public static Tournament parseLoginStamp(String jsonText) {
        Tournament result = new Tournament();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.round = Integer.valueOf(jsonObject.getString("receive_stamp_no"));
            JSONArray jsonArray = jsonObject.getJSONArray("LoginBonusData");
            result.matches = ResponseParser.parseLoginBonusList(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("RewardData");
            result.prizes = ResponseParser.parseRewardList(jsonArray2);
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
     * reward_title and reward_message are read with getString, so both must be present.
     * parseRewardMessageOptional, by contrast, accepts their absence.
     */
    public static Announcement parseRewardMessageB(String jsonText) {
        Announcement result = new Announcement();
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

    /**
     * Reads only the DestUserData object, into map.
     */
    public static MapSync parseDestUser(String jsonText) {
        MapSync result = new MapSync();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONObject jsonItem = jsonObject.getJSONObject("DestUserData");
            result.map = ResponseParser.parseFriendUser(jsonItem);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Envelope only, into a Refresh.
     */
    public static Refresh parseBaseOnly12(String jsonText) {
        Refresh result = new Refresh();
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
     * Treats the text "-1" as no value: null and "-1" both give null, and anything else comes back
     * unchanged. Callers feed it optString results for base_64_graphic, so an absent key returns
     * optString's default text rather than null.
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
     * "male" gives 1 and "female" 2; null or any other text gives 0. Matching is exact and
     * case-sensitive.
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
     * "android" gives 1 and "iOS" 2. The match is case-sensitive, so "ios" falls to 0 like null or
     * any other text.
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
     * "unrelated" gives 0, "my_request" 1, "dest_request" 2 and "friend" 3. Null or unknown text
     * gives -1, so 0 is a real status and not the fallback.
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
     * "public" gives 0, "friend" 1 and "private" 2; anything else, including null, gives -1.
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
     * Maps report_type words to 1 through 14, with both "assist_log" and "assist" giving 7; null
     * or unknown text gives 0.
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
     * "char_event" gives 0, "quest_event" 1, "crop_event" 4, "crop_event_result" 5 and
     * "reward_event" 6. "none", null and unknown text all give -1, and no word yields 2 or 3. The
     * switches in parseEventInfos, parseEventUsers and parseFriendEventUsers test for the 4 and 5
     * values.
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
     * "not_start" gives 0, "progress" 1, "clear" 2 and "finish" 3; "none", null and unknown text
     * give -1.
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
     * Reads base_building_index into count as an int and BuildingData into entries, the same keys
     * as parseBaseBuilding.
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
     * max_row_count goes into battleId, FriendUserData into attackers, and FriendEventUserData
     * through parseFriendEventUsers into defenders.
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
     * The row counts go into gold and exp, FriendReportData into rewards and FriendEventUserData
     * into armies.
     */
    public static TradeResult parseFriendEventReport(String jsonText) {
        TradeResult result = new TradeResult();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.gold = Long.valueOf(jsonObject.getString("max_row_count"));
            result.exp = Long.valueOf(jsonObject.getString("new_row_count"));
            JSONArray jsonArray = jsonObject.getJSONArray("FriendReportData");
            result.rewards = ResponseParser.parseFriendReports(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("FriendEventUserData");
            result.armies = ResponseParser.parseFriendEventUsers(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Reads the ranking fields as in parseRankingData, plus FriendEventUserData through
     * parseFriendEventUsers into armies; MyRankData is read last.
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

    /**
     * Envelope only, into a Subscribe.
     */
    public static Subscribe parseBaseOnly3(String jsonText) {
        Subscribe result = new Subscribe();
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
     * Envelope only, into a Ping.
     */
    public static Ping parseBaseOnly4(String jsonText) {
        Ping result = new Ping();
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
     * Envelope only, into an Ack.
     */
    public static Ack parseBaseOnly5(String jsonText) {
        Ack result = new Ack();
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
     * rank must be integer text and goes into id as a long; event_name is copied.
     * RankingRewardData goes through parseQuestRewards into members and PresentStorageData into
     * resources.
     */
    public static Clan parseEventRanking(String jsonText) {
        Clan result = new Clan();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.id = Long.valueOf(jsonObject.getString("rank"));
            result.name = jsonObject.getString("event_name");
            JSONArray jsonArray = jsonObject.getJSONArray("RankingRewardData");
            result.members = ResponseParser.parseQuestRewards(jsonArray);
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
     * Envelope only, into a BareReply.
     */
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
     * Same strict reading as parseRewardMessageB, with title and message required, into a Letter.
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

    /**
     * Envelope only, into an EmptySyncD.
     */
    public static EmptySyncD parseBaseOnly7(String jsonText) {
        EmptySyncD result = new EmptySyncD();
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
     * Title and message are optional here, while the RewardData and PresentStorageData arrays
     * remain required.
     */
    public static Announcement parseRewardMessageOptional(String jsonText) {
        Announcement result = new Announcement();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            // optString does not throw for an absent key, so title and body receive its default
            // text instead.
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

    /**
     * Envelope only, into an EmptySyncB.
     */
    public static EmptySyncB parseBaseOnly8(String jsonText) {
        EmptySyncB result = new EmptySyncB();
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
     * Optional title and message, as in parseRewardMessageOptional, into a Broadcast.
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

    /**
     * Envelope only, into an EmptySyncA.
     */
    public static EmptySyncA parseBaseOnly9(String jsonText) {
        EmptySyncA result = new EmptySyncA();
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
     * Reads max_row_count as a long into timestamp2.
     */
    public static TimestampSync parseMaxRowEvent(String jsonText) {
        TimestampSync result = new TimestampSync();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.timestamp2 = Long.valueOf(jsonObject.getString("max_row_count"));
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Reads max_row_count into ticket and FriendUserData into items of a Gift.
     */
    public static Gift parseFriendMaxRow2(String jsonText) {
        Gift result = new Gift();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.ticket = Long.valueOf(jsonObject.getString("max_row_count"));
            JSONArray jsonArray = jsonObject.getJSONArray("FriendUserData");
            result.items = ResponseParser.parseFriendUsers(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Reads max_row_count as a long into duration.
     */
    public static Cooldown parseMaxRowB(String jsonText) {
        Cooldown result = new Cooldown();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.duration = Long.valueOf(jsonObject.getString("max_row_count"));
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Reads max_row_count as a long into expiry.
     */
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

    /**
     * Envelope only, into a Reward2.
     */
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

    /**
     * Reads max_row_count into amount and FriendUserData into items of a Reward.
     */
    public static Reward parseFriendMaxRow3(String jsonText) {
        Reward result = new Reward();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.amount = Long.valueOf(jsonObject.getString("max_row_count"));
            JSONArray jsonArray = jsonObject.getJSONArray("FriendUserData");
            result.items = ResponseParser.parseFriendUsers(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Reads max_row_count as a long into millis.
     */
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

    /**
     * Reads max_row_count into time. parseServerTime fills the same type from server_time instead.
     */
    public static Timestamp parseMaxRowE(String jsonText) {
        Timestamp result = new Timestamp();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.time = Long.valueOf(jsonObject.getString("max_row_count"));
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * ConsumeData goes through parseConsumeList into tiles, RewardData into images and
     * PresentStorageData into resources.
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
     * Reads only the bonus window and LuckeyBonusData, without the gasha arrays that
     * parseLuckeyBonus also reads.
     */
    public static BuildQueue parseLuckeyBonusB(String jsonText) {
        BuildQueue result = new BuildQueue();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.startTime = Long.valueOf(jsonObject.getString("luckey_bonus_begin_time"));
            result.endTime = Long.valueOf(jsonObject.getString("luckey_bonus_end_time"));
            JSONArray jsonArray = jsonObject.getJSONArray("LuckeyBonusData");
            result.jobs = ResponseParser.parseBonusBuyPoints(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * RewardData goes into groups and PresentStorageData into rewards.
     */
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

    /**
     * Same SessionData reading as parseSessionInfo, into a Detail.
     */
    public static Detail parseSessionInfo2(String jsonText) {
        Detail result = new Detail();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONObject jsonItem = jsonObject.getJSONObject("SessionData");
            result.target = ResponseParser.parseSession(jsonItem);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Reads AccountData: birthday is kept as raw text in name, country_id must be integer text,
     * and sex becomes a gender code in rank.
     */
    protected static Account parseBirthday(JSONObject jsonObject) throws JSONException {
        new Account();
        Account result = new Account();
        result.name = jsonObject.getString("birthday");
        result.level = Integer.valueOf(jsonObject.getString("country_id"));
        result.rank = ResponseParser.parseGenderCode(jsonObject.getString("sex"));
        return result;
    }

    /**
     * Turns each BuildingData entry into a Character, with ten required keys. Times are longs, ids
     * and grid coordinates ints, and increase_profit_amp a float, so "1.5" is accepted there but
     * would throw in an int field.
     */
    protected static Character[] parseBuildingItems(JSONArray jsonArray) throws JSONException {
        ArrayList<Character> listItem = new ArrayList<Character>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            Character item = new Character();
            item.userBuildingId = Integer.valueOf(jsonItem.getString("game_user_building_id"));
            item.buildingId = Integer.valueOf(jsonItem.getString("building_id"));
            item.level = Integer.valueOf(jsonItem.getString("building_level"));
            item.profitAmp = Float.valueOf(jsonItem.getString("increase_profit_amp"));
            item.constructEndTime = Long.valueOf(jsonItem.getString("construct_end_datetime"));
            item.collectOccurTime = Long.valueOf(jsonItem.getString("collect_occur_datetime"));
            item.upgradeEndTime = Long.valueOf(jsonItem.getString("upgrade_end_datetime"));
            item.cleaningOccurTime = Long.valueOf(jsonItem.getString("cleaning_occur_datetime"));
            item.xGrid = Integer.valueOf(jsonItem.getString("x_grid"));
            item.yGrid = Integer.valueOf(jsonItem.getString("y_grid"));
            // Three keys are optional. A missing crop_id or item_id becomes -1 and a missing
            // harvest_occur_datetime becomes 0, so entries without crop data still get defined
            // values.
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
        Character[] result = new Character[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * Reads only server_time, without parseBaseResponse. The text must be a JSON object whose
     * server_time is integer text, or null is returned.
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
     * Reads the UserData block on behalf of parseBaseResponse. Fourteen keys are required, and
     * comment, bbs_scope and search_scope use optString and may be absent. Every has-guarded key
     * after them is optional and leaves its field as constructed when missing.
     */
    protected static Settings parseUserProfile(JSONObject jsonObject) throws JSONException {
        Settings result = new Settings();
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
        // A missing bbs_scope or search_scope matches no scope word and becomes -1.
        result.bbsScope = ResponseParser.parseScopeCode(jsonObject.optString("bbs_scope"));
        result.searchScope = ResponseParser.parseScopeCode(jsonObject.optString("search_scope"));
        // Each guarded key from here on is optional. The booleans go through Boolean.valueOf, so
        // only "true" in some letter case sets them true.
        if (jsonObject.has("login_gasha_play_count"))
            result.loginGashaPlayCount = Integer.valueOf(jsonObject.getString("login_gasha_play_count"));
        if (jsonObject.has("new_message_add_count"))
            result.newMessageCount = Integer.valueOf(jsonObject.getString("new_message_add_count"));
        if (jsonObject.has("farm_count"))
            result.farmCount = Integer.valueOf(jsonObject.getString("farm_count"));
        if (jsonObject.has("increase_dropitem_end_datetime"))
            result.dropItemEndTime = Long.valueOf(jsonObject.getString("increase_dropitem_end_datetime"));
        if (jsonObject.has("ticket_gasha_reflesh_datetime"))
        result.ticketGashaRefreshTime = Long.valueOf(jsonObject.getString("ticket_gasha_reflesh_datetime"));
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
     * Turns FarmData entries into Troop items. crop_id and harvest_occur_datetime are required
     * here, unlike in parseBuildingItems, and only item_id falls back to -1.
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
     * Reads the full account snapshot. AccountData, MapData, BuildingData, BuildingCountData,
     * StorageData, PresentStorageData, BackgroundData, TutorialQuestData, UserProfileData,
     * OsusumeBuildingData and EventInfoData are required. FarmData, DecorationData,
     * CompositeBuildingData and GlobalFlagData are optional and become zero-length arrays when
     * absent.
     */
    public static TownData parseAccountData(String jsonText) {
        TownData result = new TownData();

        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONObject jsonItem = jsonObject.getJSONObject("AccountData");
            result.info = ResponseParser.parseBirthday(jsonItem);
            JSONArray jsonArray = jsonObject.getJSONArray("MapData");
            result.houses = ResponseParser.parseMapEntries(jsonArray);
            jsonArray = jsonObject.getJSONArray("BuildingData");
            result.items = ResponseParser.parseBuildingItems(jsonArray);
            JSONArray jsonArray2 = jsonObject.optJSONArray("FarmData");
            if (jsonArray2 != null)
                result.soldiers = ResponseParser.parseFarmCrops(jsonArray2);
            else
                result.soldiers = new Troop[0];
            JSONArray jsonArray3 = jsonObject.optJSONArray("DecorationData");
            if (jsonArray3 != null)
                result.towers = ResponseParser.parseDecorations(jsonArray3);
            else
                result.towers = new Margin[0];
            // Here BuildingCountData is fetched with getJSONArray, so unlike the other
            // building-count readers this response must contain it.
            JSONArray jsonArray4 = jsonObject.getJSONArray("BuildingCountData");
            result.tiles = ResponseParser.parseBuildingCountList(jsonArray4);
            JSONArray jsonArray5 = jsonObject.getJSONArray("StorageData");
            result.units = ResponseParser.parseStorageItems(jsonArray5);
            JSONArray jsonArray6 = jsonObject.getJSONArray("PresentStorageData");
            result.resources = ResponseParser.parsePresentItems(jsonArray6);
            JSONArray jsonArray7 = jsonObject.getJSONArray("BackgroundData");
            result.walls = ResponseParser.parseBackgroundItems(jsonArray7);
            JSONArray jsonArray8 = jsonObject.getJSONArray("TutorialQuestData");
            result.buildings = ResponseParser.parseTutorialQuestList(jsonArray8);
            JSONObject jsonItem2 = jsonObject.getJSONObject("UserProfileData");
            result.player = ResponseParser.parseUserProfileBase(jsonItem2);
            JSONArray jsonArray9 = jsonObject.getJSONArray("OsusumeBuildingData");
            result.quests = ResponseParser.parseBuildingIds(jsonArray9);
            JSONArray jsonArray10 = jsonObject.optJSONArray("CompositeBuildingData");
            // CompositeBuildingData is optional; without it, events is an empty Spawn array rather
            // than null.
            if (jsonArray10 != null)
                result.events = ResponseParser.parseComposites(jsonArray10);
            else
                result.events = new Spawn[0];
            // EventInfoData entries may carry nested crop event blocks, and one malformed crop
            // entry there makes this whole method return null.
            JSONArray jsonArray11 = jsonObject.getJSONArray("EventInfoData");
            result.bases = ResponseParser.parseEventInfos(jsonArray11);
            JSONArray jsonArray12 = jsonObject.optJSONArray("GlobalFlagData");
            if (jsonArray12 != null)
                result.notes = ResponseParser.parseKeyValues(jsonArray12);
            else
                result.notes = new Link[0];
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Takes game_user_name as required text and passes base_64_graphic through nullIfDash, so "-1"
     * becomes null.
     */
    protected static Pair2 parseUserProfileBase(JSONObject jsonObject) throws JSONException {
        Pair2 result = new Pair2();
        result.first = jsonObject.getString("game_user_name");
        result.second = ResponseParser.nullIfDash(jsonObject.optString("base_64_graphic"));
        return result;
    }

    /**
     * Each DecorationData entry needs the user building id, building id and both grid coordinates
     * as integer text; there are no optional keys.
     */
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
     * Accepts a null array, which the loop condition checks, and returns a zero-length array for
     * it, so callers can pass optJSONArray results straight in.
     * {"building_id":"7","set_count":"2","max_set_count":"5"} gives x 7, y 2 and level 5.
     */
    protected static Cell[] parseBuildingCountList(JSONArray jsonArray) throws JSONException {
        ArrayList<Cell> listItem = new ArrayList<Cell>();
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            Cell item = new Cell();
            item.x = Integer.valueOf(jsonItem.getString("building_id"));
            item.y = Integer.valueOf(jsonItem.getString("set_count"));
            item.level = Integer.valueOf(jsonItem.getString("max_set_count"));
            listItem.add(item);
        }
        Cell[] result = new Cell[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * Reads one MapData entry. The map id, background id and land_extend_status are required, the
     * last parsed as a long into expires. land_extend_count and map_id are optional, leaving
     * rarity and weight as constructed when absent.
     */
    protected static Drop parseMapItem(JSONObject jsonObject) throws JSONException {
        Drop result = new Drop();
        result.item = Integer.valueOf(jsonObject.getString("game_user_map_id"));
        result.count = Integer.valueOf(jsonObject.getString("background_id"));
        result.expires = Long.valueOf(jsonObject.getString("land_extend_status"));
        if (jsonObject.has("land_extend_count"))
            result.rarity = Integer.valueOf(jsonObject.getString("land_extend_count"));
        if (jsonObject.has("map_id"))
            result.weight = Integer.valueOf(jsonObject.getString("map_id"));
        return result;
    }

    /**
     * BuildingData goes into rewards, optional BuildingCountData into items and
     * BuildingConsumeRewardData into images.
     */
    public static MasterBundle parseBuildingCountBase(String jsonText) {
        MasterBundle result = new MasterBundle();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("BuildingData");
            result.rewards = ResponseParser.parseBuildingItems(jsonArray);
            JSONArray jsonArray2 = jsonObject.optJSONArray("BuildingCountData");
            result.items = ResponseParser.parseBuildingCountList(jsonArray2);
            JSONArray jsonArray3 = jsonObject.getJSONArray("BuildingConsumeRewardData");
            result.images = ResponseParser.parseCompositeRewards(jsonArray3);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Each StorageData entry carries six required integer keys: tab id, list order, building id,
     * level, storage space id and quantity, which go into x, y, w, h, z and rotation.
     */
    protected static Dimensions[] parseStorageItems(JSONArray jsonArray) throws JSONException {
        ArrayList<Dimensions> listItem = new ArrayList<Dimensions>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            Dimensions item = new Dimensions();
            item.x = Integer.valueOf(jsonItem.getString("building_list_tab_id"));
            item.y = Integer.valueOf(jsonItem.getString("list_order"));
            item.w = Integer.valueOf(jsonItem.getString("building_id"));
            item.h = Integer.valueOf(jsonItem.getString("building_level"));
            item.z = Integer.valueOf(jsonItem.getString("storage_space_id"));
            item.rotation = Integer.valueOf(jsonItem.getString("quantity"));
            listItem.add(item);
        }
        Dimensions[] result = new Dimensions[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * Reads a QuestRewardData object. The quest id and six reward values are required and
     * reward_building_quantity is optional; speed keeps its constructed value without it. Here
     * reward_item_id goes to attack and reward_item_quantity to defense, a different placement
     * from parseRewardList.
     */
    protected static ExtendedStats parseQuestRewardItem(JSONObject jsonObject) throws JSONException {
        new ExtendedStats();
        ExtendedStats result = new ExtendedStats();
        result.bonus = Integer.valueOf(jsonObject.getString("quest_id"));
        result.createdTime = Long.valueOf(jsonObject.getString("reward_exp"));
        result.updatedTime = Long.valueOf(jsonObject.getString("reward_money"));
        result.totalTime = Long.valueOf(jsonObject.getString("reward_coin"));
        result.hp = Integer.valueOf(jsonObject.getString("reward_building_id"));
        result.attack = Integer.valueOf(jsonObject.getString("reward_item_id"));
        result.defense = Integer.valueOf(jsonObject.getString("reward_item_quantity"));
        if (jsonObject.has("reward_building_quantity"))
            result.speed = Integer.valueOf(jsonObject.getString("reward_building_quantity"));
        return result;
    }

    /**
     * BuildingData goes into quests and BuildingConsumeRewardData into items.
     */
    public static MapSyncB parseBuildingConsumeAlt5(String jsonText) {
        MapSyncB result = new MapSyncB();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("BuildingData");
            result.quests = ResponseParser.parseBuildingItems(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BuildingConsumeRewardData");
            result.items = ResponseParser.parseCompositeRewards(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * PresentStorageData entries have the storage layout without the tab id. List order, building
     * id, level, storage space id and quantity go into left, top, level, width and height.
     */
    protected static Cell2[] parsePresentItems(JSONArray jsonArray) throws JSONException {
        ArrayList<Cell2> listItem = new ArrayList<Cell2>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            Cell2 item = new Cell2();
            item.left = Integer.valueOf(jsonItem.getString("list_order"));
            item.top = Integer.valueOf(jsonItem.getString("building_id"));
            item.level = Integer.valueOf(jsonItem.getString("building_level"));
            item.width = Integer.valueOf(jsonItem.getString("storage_space_id"));
            item.height = Integer.valueOf(jsonItem.getString("quantity"));
            listItem.add(item);
        }
        Cell2[] result = new Cell2[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * Optional BuildingCountData goes into tiles and required BuildingConsumeRewardData into
     * buildings; no building list is read.
     */
    public static MapUpdate parseBuildingCountRewards(String jsonText) {
        MapUpdate result = new MapUpdate();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.optJSONArray("BuildingCountData");
            result.tiles = ResponseParser.parseBuildingCountList(jsonArray);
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
     * Reads an AwardRewardData object. trophy_class is required and compared three times: "bronze"
     * gives 1, "silver" 2 and "gold" 3, and any other text leaves trophyClass as constructed.
     */
    protected static Route parseTrophyReward(JSONObject jsonObject) throws JSONException {
        new Route();
        Route result = new Route();
        result.awardId = Integer.valueOf(jsonObject.getString("award_id"));
        result.exp = Long.valueOf(jsonObject.getString("reward_exp"));
        result.money = Long.valueOf(jsonObject.getString("reward_money"));
        result.coin = Long.valueOf(jsonObject.getString("reward_coin"));
        result.buildingId = Integer.valueOf(jsonObject.getString("reward_building_id"));
        result.itemId = Integer.valueOf(jsonObject.getString("reward_item_id"));
        result.itemQuantity = Integer.valueOf(jsonObject.getString("reward_item_quantity"));
        if (jsonObject.getString("trophy_class").equals("bronze"))
            result.trophyClass = 1;
        if (jsonObject.getString("trophy_class").equals("silver"))
            result.trophyClass = 2;
        if (jsonObject.getString("trophy_class").equals("gold"))
            result.trophyClass = 3;
        return result;
    }

    /**
     * Same two sections as parseBuildingCountRewards, into buildings and areas.
     */
    public static BuildingSync parseBuildingCountConsume2(String jsonText) {
        BuildingSync result = new BuildingSync();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.optJSONArray("BuildingCountData");
            result.buildings = ResponseParser.parseBuildingCountList(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BuildingConsumeRewardData");
            result.areas = ResponseParser.parseCompositeRewards(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * BackgroundData entries: background id, list order, storage space id and quantity go into x,
     * y, width and height.
     */
    protected static Rect2[] parseBackgroundItems(JSONArray jsonArray) throws JSONException {
        ArrayList<Rect2> listItem = new ArrayList<Rect2>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            Rect2 item = new Rect2();
            item.x = Integer.valueOf(jsonItem.getString("background_id"));
            item.y = Integer.valueOf(jsonItem.getString("list_order"));
            item.width = Integer.valueOf(jsonItem.getString("storage_space_id"));
            item.height = Integer.valueOf(jsonItem.getString("quantity"));
            listItem.add(item);
        }
        Rect2[] result = new Rect2[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * Reads the FlagData block. Five optional arrays (levelup, quest, award, happiness and event)
     * are parsed only when present, and otherwise their fields keep their constructed values.
     * Within each entry every key is required, except event arg1 to arg4. Four optional boolean
     * flags default to false when absent.
     */
    protected static Config parseLevelUpEvents(JSONObject jsonObject) throws JSONException {
        Config result = new Config();
        if (jsonObject.has("levelup")) {
            JSONArray arr = jsonObject.getJSONArray("levelup");
            ArrayList<Checkpoint> listItem = new ArrayList<Checkpoint>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jsonItem = arr.getJSONObject(i);
                Checkpoint item = new Checkpoint();
                item.stage = Integer.valueOf(jsonItem.getString("game_user_level"));
                item.start = Long.valueOf(jsonItem.getString("reward_money"));
                item.end = Long.valueOf(jsonItem.getString("reward_coin"));
                listItem.add(item);
            }
            result.levels = new Checkpoint[listItem.size()];
            listItem.toArray(result.levels);
        }
        if (jsonObject.has("quest")) {
            JSONArray arr = jsonObject.getJSONArray("quest");
            ArrayList<Option> listItem2 = new ArrayList<Option>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jsonItem2 = arr.getJSONObject(i);
                Option item2 = new Option();
                item2.index = Integer.valueOf(jsonItem2.getString("quest_id"));
                item2.enabled = Boolean.valueOf(jsonItem2.getString("is_daily"));
                listItem2.add(item2);
            }
            result.flags = new Option[listItem2.size()];
            listItem2.toArray(result.flags);
        }
        if (jsonObject.has("award")) {
            JSONArray arr = jsonObject.getJSONArray("award");
            ArrayList<Note> listItem2 = new ArrayList<Note>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jsonItem2 = arr.getJSONObject(i);
                Note item2 = new Note();
                item2.id = Integer.valueOf(jsonItem2.getString("award_id"));
                // trophy_class is kept as raw text here, unlike parseTrophyReward, which turns it
                // into 1 to 3.
                item2.text = jsonItem2.getString("trophy_class");
                listItem2.add(item2);
            }
            result.notes = new Note[listItem2.size()];
            listItem2.toArray(result.notes);
        }
        if (jsonObject.has("happiness")) {
            JSONArray arr = jsonObject.getJSONArray("happiness");
            ArrayList<Level> listItem2 = new ArrayList<Level>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jsonItem2 = arr.getJSONObject(i);
                Level item2 = new Level();
                item2.value = Integer.valueOf(jsonItem2.getString("happiness_level"));
                listItem2.add(item2);
            }
            result.items = new Level[listItem2.size()];
            listItem2.toArray(result.items);
        }
        if (jsonObject.has("event")) {
            JSONArray arr = jsonObject.getJSONArray("event");
            ArrayList<Product> listItem2 = new ArrayList<Product>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jsonItem2 = arr.getJSONObject(i);
                Product item2 = new Product();
                item2.name = jsonItem2.getString("event_id");
                // event_type becomes a type code stored in price, while flag_type stays raw text
                // in icon.
                item2.price = ResponseParser.parseEventTypeCode(jsonItem2.getString("event_type"));
                item2.icon = jsonItem2.getString("flag_type");
                item2.description = jsonItem2.optString("arg1");
                item2.category = jsonItem2.optString("arg2");
                item2.badge = jsonItem2.optString("arg3");
                item2.url = jsonItem2.optString("arg4");
                listItem2.add(item2);
            }
            result.rewards = new Product[listItem2.size()];
            listItem2.toArray(result.rewards);
        }
        // Each of these four flags is written either from the text or as false, so all four
        // booleans are always assigned.
        if (jsonObject.has("is_occur_monthly_login_bonus"))
            result.muted = Boolean.valueOf(jsonObject.getString("is_occur_monthly_login_bonus"));
        else
            result.muted = false;
        if (jsonObject.has("is_occur_total_login_bonus"))
                result.vibrate = Boolean.valueOf(jsonObject.getString("is_occur_total_login_bonus"));
        else
                result.vibrate = false;
        if (jsonObject.has("exists_news"))
                result.tutorial = Boolean.valueOf(jsonObject.getString("exists_news"));
        else
                result.tutorial = false;
        if (jsonObject.has("exists_daily_quest"))
                result.autoplay = Boolean.valueOf(jsonObject.getString("exists_daily_quest"));
        else
                result.autoplay = false;
        return result;
    }

    /**
     * Reads the LevelUpRewardData object. All eight keys are required, with exp, money and coin as
     * longs and the rest as ints.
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

    /**
     * Reads only BuildingData, into members.
     */
    public static Mission2 parseBuildingList(String jsonText) {
        Mission2 result = new Mission2();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("BuildingData");
            result.members = ResponseParser.parseBuildingItems(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Each ItemData entry becomes an item id and quantity pair in x and y; both keys are required.
     */
    protected static Position[] parseItemRewards(JSONArray jsonArray) throws JSONException {
        ArrayList<Position> listItem = new ArrayList<Position>();
        for (int i = 0; i < jsonArray.length(); i++)
        {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            Position item = new Position();

            item.x = Integer.valueOf(jsonItem.getString("item_id"));
            item.y = Integer.valueOf(jsonItem.getString("quantity"));

            listItem.add(item);
        }
        Position[] result = new Position[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * Reads a MapExtendConsumeData object. Unlike in parseConsumeList, both consume_money and
     * consume_coin are required.
     */
    protected static Window parseConsumeMoney(JSONObject jsonObject) throws JSONException {
        new Window();
        Window result = new Window();
        result.start = Long.valueOf(jsonObject.getString("consume_money"));
        result.end = Long.valueOf(jsonObject.getString("consume_coin"));
        return result;
    }

    /**
     * Optional BuildingCountData goes into helps and required StorageData into dimensions.
     */
    public static HelpSync parseMapExtendConsume(String jsonText) {
        HelpSync result = new HelpSync();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.optJSONArray("BuildingCountData");
            result.helps = ResponseParser.parseBuildingCountList(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("StorageData");
            result.dimensions = ResponseParser.parseStorageItems(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Turns QuestData entries into SaveState items. quest_id, quest_achieve_count, is_new and
     * quest_status are required. quest_start_time, quest_end_time and is_daily are optional and
     * leave their fields as constructed.
     */
    protected static SaveState[] parseQuestItems(JSONArray jsonArray) throws JSONException {
        ArrayList<SaveState> listItem = new ArrayList<SaveState>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            SaveState item = new SaveState();
            item.progress = Integer.valueOf(jsonItem.getString("quest_id"));
            item.lastUpdate = Long.valueOf(jsonItem.getString("quest_achieve_count"));
            item.finished = Boolean.valueOf(jsonItem.getString("is_new"));
            // "not_recieve" gives stage 1, "halfway" 2 and "finish" 3. The comparison is exact,
            // and any other status leaves stage as constructed.
            if (jsonItem.getString("quest_status").equals("not_recieve"))
                item.stage = 1;
            if (jsonItem.getString("quest_status").equals("halfway"))
                item.stage = 2;
            if (jsonItem.getString("quest_status").equals("finish"))
                item.stage = 3;
            if (jsonItem.has("quest_start_time"))
                item.startTime = Long.valueOf(jsonItem.getString("quest_start_time"));
            if (jsonItem.has("quest_end_time"))
                item.endTime = Long.valueOf(jsonItem.getString("quest_end_time"));
            if (jsonItem.has("is_daily"))
                item.active = Boolean.valueOf(jsonItem.getString("is_daily"));
            listItem.add(item);
        }
        SaveState[] result = new SaveState[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * Copies google_developer_payload unchanged into a Label; the key is required.
     */
    protected static Label parseGoogleDeveloperPayload(JSONObject jsonObject) throws JSONException {
        new Label();
        Label result = new Label();
        result.text = jsonObject.getString("google_developer_payload");
        return result;
    }

    /**
     * StorageData and BuildingData are required and BuildingCountData is optional.
     */
    public static AwardSync parseStorageConsume(String jsonText) {
        AwardSync result = new AwardSync();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("StorageData");
            result.dimensions = ResponseParser.parseStorageItems(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BuildingData");
            result.quests = ResponseParser.parseBuildingItems(jsonArray2);
            JSONArray jsonArray3 = jsonObject.optJSONArray("BuildingCountData");
            result.buildings = ResponseParser.parseBuildingCountList(jsonArray3);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * AwardData entries: the award id and trophy achieve count are ints, and the award achieve
     * count is a long stored in time.
     */
    protected static Event[] parseAwardTrophies(JSONArray jsonArray) throws JSONException {
        ArrayList<Event> listItem = new ArrayList<Event>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            Event item = new Event();
            item.kind = Integer.valueOf(jsonItem.getString("award_id"));
            item.time = Long.valueOf(jsonItem.getString("award_achieve_count"));
            item.subKind = Integer.valueOf(jsonItem.getString("trophy_achieve_count"));
            listItem.add(item);
        }
        Event[] result = new Event[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * Reads an ExternalLinkRewardData object. Six reward keys are required: the three currency
     * amounts as longs, and the building id, item id and item quantity as ints.
     */
    protected static TaskState parseEventReward(JSONObject jsonObject) throws JSONException {
        new TaskState();
        TaskState result = new TaskState();
        result.started = Long.valueOf(jsonObject.getString("reward_exp"));
        result.duration = Long.valueOf(jsonObject.getString("reward_money"));
        result.ends = Long.valueOf(jsonObject.getString("reward_coin"));
        result.level = Integer.valueOf(jsonObject.getString("reward_building_id"));
        result.progress = Integer.valueOf(jsonObject.getString("reward_item_id"));
        result.workers = Integer.valueOf(jsonObject.getString("reward_item_quantity"));
        return result;
    }

    /**
     * BuildingConsumeRewardData goes into items and StorageData into dimensions.
     */
    public static ItemSync parseBuildingConsumeStorage(String jsonText) {
        ItemSync result = new ItemSync();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("BuildingConsumeRewardData");
            result.items = ResponseParser.parseCompositeRewards(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("StorageData");
            result.dimensions = ResponseParser.parseStorageItems(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Reads TutorialQuestData entries into Counter2 items. quest_status maps to max the same way
     * parseQuestItems maps it to stage, and no key is optional.
     */
    protected static Counter2[] parseTutorialQuestList(JSONArray jsonArray) throws JSONException {
        ArrayList<Counter2> listItem = new ArrayList<Counter2>();
        for (int i = 0; i < jsonArray.length(); i++)
        {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            Counter2 item = new Counter2();

            item.count = Integer.valueOf(jsonItem.getString("quest_id"));
            item.timestamp = Long.valueOf(jsonItem.getString("quest_achieve_count"));
            // Example: {"quest_id":"3","quest_achieve_count":"1","quest_status":"halfway"} gives
            // count 3, timestamp 1 and max 2.
            if (jsonItem.getString("quest_status").equals("not_recieve"))
                item.max = 1;
            if (jsonItem.getString("quest_status").equals("halfway"))
                item.max = 2;
            if (jsonItem.getString("quest_status").equals("finish"))
                item.max = 3;

            listItem.add(item);
        }
        Counter2[] result = new Counter2[listItem.size()];
        listItem.toArray(result);

        return result;
    }

    /**
     * BuildingConsumeRewardData goes into buildings and StorageData into units.
     */
    public static SyncData parseCompositeRewardsStorage(String jsonText) {
        SyncData result = new SyncData();

        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("BuildingConsumeRewardData");
            result.buildings = ResponseParser.parseCompositeRewards(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("StorageData");
            result.units = ResponseParser.parseStorageItems(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Reads only sex from DestAccountData, as a gender code in value.
     */
    protected static Counter parseDestAccount(JSONObject jsonObject) throws JSONException {
        new Counter();
        Counter result = new Counter();
        result.value = ResponseParser.parseGenderCode(jsonObject.getString("sex"));
        return result;
    }

    /**
     * Each BuildingConsumeRewardData entry must hold the building id, three rewards and two
     * consume amounts. reward_item_id falls back to -1, while a missing reward_gasha_point leaves
     * gashaPoint as constructed.
     */
    protected static Animal[] parseCompositeRewards(JSONArray jsonArray) throws JSONException {
        ArrayList<Animal> listItem = new ArrayList<Animal>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            Animal item = new Animal();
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
        Animal[] result = new Animal[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * game_user_name goes into username, and base_64_graphic passes through nullIfDash into
     * password, so "-1" becomes null.
     */
    protected static Credentials parseUserName(JSONObject jsonObject) throws JSONException {
        new Credentials();
        Credentials result = new Credentials();
        result.username = jsonObject.getString("game_user_name");
        result.password = ResponseParser.nullIfDash(jsonObject.optString("base_64_graphic"));
        return result;
    }

    /**
     * PresentStorageData goes into cells, BuildingData into quests and optional BuildingCountData
     * into buildings.
     */
    public static QuestSync parsePresentBuilding(String jsonText) {
        QuestSync result = new QuestSync();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("PresentStorageData");
            result.cells = ResponseParser.parsePresentItems(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BuildingData");
            result.quests = ResponseParser.parseBuildingItems(jsonArray2);
            JSONArray jsonArray3 = jsonObject.optJSONArray("BuildingCountData");
            result.buildings = ResponseParser.parseBuildingCountList(jsonArray3);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Both consume keys are optional in each entry, and a missing one leaves low or high as
     * constructed; {"consume_coin":"10"} sets only high, to 10.
     */
    protected static Range[] parseConsumeList(JSONArray jsonArray) throws JSONException {
        ArrayList<Range> listItem = new ArrayList<Range>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            Range item = new Range();
            if (jsonItem.has("consume_money"))
                item.low = Long.valueOf(jsonItem.getString("consume_money"));
            if (jsonItem.has("consume_coin"))
                item.high = Long.valueOf(jsonItem.getString("consume_coin"));
            listItem.add(item);
        }
        Range[] result = new Range[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * Reads a single user object. Id, name, level, total exp, happiness, default map,
     * friend_status and platform are required, and comment and bbs_scope use optString. The
     * has-guarded keys leave their fields as constructed when absent.
     */
    protected static Prompt parseFriendUser(JSONObject jsonObject) throws JSONException {
        new Prompt();
        Prompt result = new Prompt();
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
     * Each RewardData entry needs all seven reward keys. reward_building_quantity goes to attack,
     * reward_item_id to defense and reward_item_quantity to speed.
     */
    protected static BaseStats[] parseRewardList(JSONArray jsonArray) throws JSONException {
        ArrayList<BaseStats> listItem = new ArrayList<BaseStats>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            BaseStats item = new BaseStats();
            item.createdTime = Long.valueOf(jsonItem.getString("reward_exp"));
            item.updatedTime = Long.valueOf(jsonItem.getString("reward_money"));
            item.totalTime = Long.valueOf(jsonItem.getString("reward_coin"));
            item.hp = Integer.valueOf(jsonItem.getString("reward_building_id"));
            item.attack = Integer.valueOf(jsonItem.getString("reward_building_quantity"));
            item.defense = Integer.valueOf(jsonItem.getString("reward_item_id"));
            item.speed = Integer.valueOf(jsonItem.getString("reward_item_quantity"));
            listItem.add(item);
        }
        BaseStats[] result = new BaseStats[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * Reads only PresentStorageData, into resources.
     */
    public static ResourceList parsePresentOnly(String jsonText) {
        ResourceList result = new ResourceList();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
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
     * Same reading as parsePresentOnly.
     */
    public static ResourceList parsePresentOnly2(String jsonText) {
        ResourceList result = new ResourceList();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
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
     * Reads VisitRewardData: reward_exp, reward_money and reward_coin go into start, end and
     * duration as longs, and all three are required.
     */
    protected static TimeRange parseVisitReward2(JSONObject jsonObject) throws JSONException {
        new TimeRange();
        TimeRange result = new TimeRange();
        result.start = Long.valueOf(jsonObject.getString("reward_exp"));
        result.end = Long.valueOf(jsonObject.getString("reward_money"));
        result.duration = Long.valueOf(jsonObject.getString("reward_coin"));
        return result;
    }

    /**
     * LoginBonusData entries: all nine keys are required and parsed with Integer.valueOf,
     * including exp, money and coin. Any of them above 2147483647 throws, and the calling parser
     * returns null.
     */
    protected static CalendarEntry[] parseLoginBonusList(JSONArray jsonArray) throws JSONException {
        ArrayList<CalendarEntry> listItem = new ArrayList<CalendarEntry>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            CalendarEntry item = new CalendarEntry();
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
        CalendarEntry[] result = new CalendarEntry[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * Reads InviteCodeInputRewardData. The three currencies go as longs into food, gold and gems,
     * and the building id, item id and quantity as ints into wood, stone and iron.
     */
    protected static Economy parseInviteCodeReward2(JSONObject jsonObject) throws JSONException {
        new Economy();
        Economy result = new Economy();
        result.food = Long.valueOf(jsonObject.getString("reward_exp"));
        result.gold = Long.valueOf(jsonObject.getString("reward_money"));
        result.gems = Long.valueOf(jsonObject.getString("reward_coin"));
        result.wood = Integer.valueOf(jsonObject.getString("reward_building_id"));
        result.stone = Integer.valueOf(jsonObject.getString("reward_item_id"));
        result.iron = Integer.valueOf(jsonObject.getString("reward_item_quantity"));
        return result;
    }

    /**
     * Building list and consume rewards into a RepairOffer.
     */
    public static RepairOffer parseBuildingConsumeRewards3(String jsonText) {
        RepairOffer result = new RepairOffer();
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

    /**
     * Each TotalLoginBonusRewardData entry has reward_timing and six reward keys, all parsed with
     * Integer.valueOf, so exp, money and coin must fit an int here as well.
     */
    protected static Requirement[] parseTimingRewards(JSONArray jsonArray) throws JSONException {
        ArrayList<Requirement> listItem = new ArrayList<Requirement>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            Requirement item = new Requirement();
            item.type = Integer.valueOf(jsonItem.getString("reward_timing"));
            item.id = Integer.valueOf(jsonItem.getString("reward_exp"));
            item.count = Integer.valueOf(jsonItem.getString("reward_money"));
            item.level = Integer.valueOf(jsonItem.getString("reward_coin"));
            item.stars = Integer.valueOf(jsonItem.getString("reward_building_id"));
            item.minScore = Integer.valueOf(jsonItem.getString("reward_item_id"));
            item.rank = Integer.valueOf(jsonItem.getString("reward_item_quantity"));
            listItem.add(item);
        }
        Requirement[] result = new Requirement[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * Reads InviteRewardData key for key like parseInviteCodeReward2, but into a Balance.
     */
    protected static Balance parseInviteReward2(JSONObject jsonObject) throws JSONException {
        new Balance();
        Balance result = new Balance();
        result.food = Long.valueOf(jsonObject.getString("reward_exp"));
        result.gold = Long.valueOf(jsonObject.getString("reward_money"));
        result.gems = Long.valueOf(jsonObject.getString("reward_coin"));
        result.wood = Integer.valueOf(jsonObject.getString("reward_building_id"));
        result.stone = Integer.valueOf(jsonObject.getString("reward_item_id"));
        result.iron = Integer.valueOf(jsonObject.getString("reward_item_quantity"));
        return result;
    }

    /**
     * BuildingData goes into characters and BuildingConsumeRewardData into animals of a Region.
     */
    public static Region parseBuildingConsumeRewards(String jsonText) {
        Region result = new Region();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("BuildingData");
            result.characters = ResponseParser.parseBuildingItems(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BuildingConsumeRewardData");
            result.animals = ResponseParser.parseCompositeRewards(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * NewsData entries: the news id must be integer text, title, body and url are copied,
     * base_64_graphic passes through nullIfDash and is_new through Boolean.valueOf. icon_class is
     * required.
     */
    protected static ChatMessage[] parseNewsItems(JSONArray jsonArray) throws JSONException {
        ArrayList<ChatMessage> listItem = new ArrayList<ChatMessage>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            ChatMessage item = new ChatMessage();

            item.sender = Integer.valueOf(jsonItem.getString("news_id"));
            item.text = jsonItem.getString("title");
            item.nickname = jsonItem.getString("body");
            item.avatar = ResponseParser.nullIfDash(jsonItem.optString("base_64_graphic"));
            item.read = Boolean.valueOf(jsonItem.getString("is_new"));
            item.time = jsonItem.getString("url");
            // icon_class is tested against each word in turn; the words differ, so at most one
            // branch writes channel. "campaign" and "event" both give 8, and an unlisted class
            // leaves channel as constructed. Example: "gacha_banner" gives 15.
            if (jsonItem.getString("icon_class").equals("maintenance"))
                item.channel = 5;
            if (jsonItem.getString("icon_class").equals("important"))
                item.channel = 0;
            if (jsonItem.getString("icon_class").equals("building"))
                item.channel = 1;
            if (jsonItem.getString("icon_class").equals("crop"))
                item.channel = 2;
            if (jsonItem.getString("icon_class").equals("gacha"))
                item.channel = 3;
            if (jsonItem.getString("icon_class").equals("campaign"))
                item.channel = 8;
            if (jsonItem.getString("icon_class").equals("event"))
                item.channel = 8;
            if (jsonItem.getString("icon_class").equals("event_end"))
                item.channel = 9;
            if (jsonItem.getString("icon_class").equals("event_simple"))
                item.channel = 10;
            if (jsonItem.getString("icon_class").equals("event_nolink"))
                item.channel = 11;
            if (jsonItem.getString("icon_class").equals("official"))
                item.channel = 4;
            if (jsonItem.getString("icon_class").equals("update"))
                item.channel = 6;
            if (jsonItem.getString("icon_class").equals("present"))
                item.channel = 7;
            if (jsonItem.getString("icon_class").equals("award"))
                item.channel = 12;
            if (jsonItem.getString("icon_class").equals("quest"))
                item.channel = 13;
            if (jsonItem.getString("icon_class").equals("building_banner"))
                item.channel = 14;
            if (jsonItem.getString("icon_class").equals("gacha_banner"))
                item.channel = 15;
            if (jsonItem.getString("icon_class").equals("important_banner"))
                item.channel = 16;

            listItem.add(item);
        }
        ChatMessage[] result = new ChatMessage[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * BuildingData goes into buildings and BuildingConsumeRewardData into consumeRewards.
     */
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
     * Reads EventQuestRewardData: event_id as text, three currency rewards as longs, and the
     * building id, item id and quantity as ints.
     */
    protected static ExpeditionPlan parseQuestEventReward(JSONObject jsonObject) throws JSONException {
        new ExpeditionPlan();
        ExpeditionPlan result = new ExpeditionPlan();
        result.target = jsonObject.getString("event_id");
        result.departure = Long.valueOf(jsonObject.getString("reward_exp"));
        result.eta = Long.valueOf(jsonObject.getString("reward_money"));
        result.duration = Long.valueOf(jsonObject.getString("reward_coin"));
        result.troops = Integer.valueOf(jsonObject.getString("reward_building_id"));
        result.supplies = Integer.valueOf(jsonObject.getString("reward_item_id"));
        result.priority = Integer.valueOf(jsonObject.getString("reward_item_quantity"));
        return result;
    }

    /**
     * OsusumeBuildingData entries hold only building_id, stored as an int in value.
     */
    protected static Count[] parseBuildingIds(JSONArray jsonArray) throws JSONException {
        ArrayList<Count> listItem = new ArrayList<Count>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            Count item = new Count();
            item.value = Integer.valueOf(jsonItem.getString("building_id"));
            listItem.add(item);
        }
        Count[] result = new Count[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * BuildingData goes into characters and BuildingConsumeRewardData into animals of a Farm.
     */
    public static Farm parseBuildingConsumeRewards2(String jsonText) {
        Farm result = new Farm();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("BuildingData");
            result.characters = ResponseParser.parseBuildingItems(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("BuildingConsumeRewardData");
            result.animals = ResponseParser.parseCompositeRewards(jsonArray2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Reads the CropEventInfoData block of a crop event entry. The param and resource objects and
     * the step-up and composite arrays are required, while the help image list, help text list and
     * shop block are optional. tags and aliases start as empty arrays, so they are never null.
     * Without a shop block, progress keeps its constructed value.
     */
    protected static FullProfile parseCropEventInfo(JSONObject jsonItem) throws JSONException {
        JSONObject jsonInfo = jsonItem.getJSONObject("CropEventInfoData");
        FullProfile result = new FullProfile();
        JSONObject jsonParams = jsonInfo.getJSONObject("CropEventParamData");
        Stats params = new Stats();
        params.attack = Integer.valueOf(jsonParams.getString("base_building_id"));
        params.defense = Integer.valueOf(jsonParams.getString("reward_building_id"));
        params.speed = Integer.valueOf(jsonParams.getString("yellow_crop_id"));
        params.hp = Integer.valueOf(jsonParams.getString("blue_crop_id"));
        result.stats = params;
        JSONObject jsonResource = jsonInfo.getJSONObject("CropEventResourceData");
        Contact resources = new Contact();
        resources.name = jsonResource.getString("event_name_id");
        resources.nickname = jsonResource.getString("event_button_id");
        resources.email = jsonResource.getString("reward_building_thumb_open_id");
        resources.phone = jsonResource.getString("reward_building_thumb_close_id");
        resources.tags = new String[0];
        resources.aliases = new String[0];
        resources.note = jsonResource.getString("ranking_help_text_id");
        // Each help list element is an object whose resource_id string is copied by position, so a
        // list of three objects gives a three-element array.
        if (jsonResource.has("help_image_id_list")) {
            JSONArray jsonImages = jsonResource.getJSONArray("help_image_id_list");
            String[] helpImages = new String[jsonImages.length()];
            for (int i = 0; i < jsonImages.length(); i++)
                helpImages[i] = jsonImages.getJSONObject(i).getString("resource_id");
            resources.tags = helpImages;
        }
        if (jsonResource.has("help_text_id_list")) {
            JSONArray jsonHelps = jsonResource.getJSONArray("help_text_id_list");
            String[] helpTexts = new String[jsonHelps.length()];
            for (int i = 0; i < jsonHelps.length(); i++)
                helpTexts[i] = jsonHelps.getJSONObject(i).getString("resource_id");
            resources.aliases = helpTexts;
        }
        result.info = resources;
        JSONArray jsonStepUpData = jsonInfo.getJSONArray("CropEventStepUpData");
        ArrayList<Friend> listItem = new ArrayList<Friend>();
        for (int i = 0; i < jsonStepUpData.length(); i++) {
            JSONObject jsonStep = jsonStepUpData.getJSONObject(i);
            Friend item = new Friend();
            // Each step entry needs step_id as integer text and three thumbnail strings;
            // is_animation goes through Boolean.valueOf.
            item.id = Integer.valueOf(jsonStep.getString("step_id"));
            item.name = jsonStep.getString("thumb_open");
            item.avatar =jsonStep.getString("thumb_close");
            item.status = jsonStep.getString("thumb_reward");
            item.online = Boolean.valueOf(jsonStep.getString("is_animation"));
            listItem.add(item);
        }
        result.friends = new Friend[listItem.size()];
        listItem.toArray(result.friends);
        JSONArray jsonCompositeItem = jsonInfo.getJSONArray("CropEventCompositeData");
        ArrayList<Slot2> listCompositeItem = new ArrayList<Slot2>();
        for (int i = 0; i < jsonCompositeItem.length(); i++) {
            JSONObject jsonComposite = jsonCompositeItem.getJSONObject(i);
            Slot2 item = new Slot2();
            item.index = Integer.valueOf(jsonComposite.getString("step_id"));
            item.kind = Integer.valueOf(jsonComposite.getString("item_id"));
            item.count = Integer.valueOf(jsonComposite.getString("item_quantity"));
            listCompositeItem.add(item);
        }
        result.slots = new Slot2[listCompositeItem.size()];
        listCompositeItem.toArray(result.slots);
        // Without shop_product_list, milestones keeps its constructed value even though both shop
        // times were read.
        if (jsonInfo.has("CropEventShopData")) {
            JSONObject jsonShop = jsonInfo.getJSONObject("CropEventShopData");
            Progress shop = new Progress();
            shop.current = Long.valueOf(jsonShop.getString("shop_begin_time"));
            shop.max = Long.valueOf(jsonShop.getString("shop_end_time"));
            if (jsonShop.has("shop_product_list")) {
                JSONArray jsonProducts = jsonShop.getJSONArray("shop_product_list");
                ArrayList<Milestone> productItem = new ArrayList<Milestone>();
                for (int i = 0; i < jsonProducts.length(); i++) {
                    JSONObject jsonProduct = jsonProducts.getJSONObject(i);
                    Milestone product = new Milestone();
                    product.title = jsonProduct.getString("product_id");
                    product.description = jsonProduct.getString("name_id");
                    product.icon = jsonProduct.getString("thumb_id");
                    // buy_money and buy_coin are parsed as longs into started and ended.
                    product.started = Long.valueOf(jsonProduct.getString("buy_money"));
                    product.ended = Long.valueOf(jsonProduct.getString("buy_coin"));
                    productItem.add(product);
                }
                shop.milestones = new Milestone[productItem.size()];
                productItem.toArray(shop.milestones);
            }
            result.progress = shop;
        }
        return result;
    }

    /**
     * CompositeBuildingData entries: the composite id is an int, and the start and end times are
     * longs.
     */
    protected static Spawn[] parseComposites(JSONArray jsonArray) throws JSONException {
        ArrayList<Spawn> listItem = new ArrayList<Spawn>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            Spawn item = new Spawn();
            item.kind = Integer.valueOf(jsonItem.getString("composite_id"));
            item.start = Long.valueOf(jsonItem.getString("start_time"));
            item.end = Long.valueOf(jsonItem.getString("end_time"));
            listItem.add(item);
        }
        Spawn[] result = new Spawn[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * Building list and consume rewards into an ExchangeOffer.
     */
    public static ExchangeOffer parseBuildingConsumeRewards4(String jsonText) {
        ExchangeOffer result = new ExchangeOffer();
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

    /**
     * Building list and consume rewards into a CraftOffer.
     */
    public static CraftOffer parseBuildingConsumeRewards5(String jsonText) {
        CraftOffer result = new CraftOffer();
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

    /**
     * Reads a crop event result entry's CropEventResultInfoData: the target event id from its
     * param block and three resource ids from its resource block, all required.
     */
    protected static Character2 parseCropEventResult(JSONObject jsonItem) throws JSONException {
        JSONObject jsonInfo = jsonItem.getJSONObject("CropEventResultInfoData");
        Character2 result = new Character2();
        JSONObject jsonParams = jsonInfo.getJSONObject("CropEventResultParamData");
        Identity identity = new Identity();
        identity.code = jsonParams.getString("target_event_id");
        result.identity = identity;
        JSONObject jsonResource = jsonInfo.getJSONObject("CropEventResultResourceData");
        Address resources = new Address();
        resources.street = jsonResource.getString("event_name_id");
        resources.city = jsonResource.getString("event_button_id");
        resources.zip = jsonResource.getString("ranking_help_text_id");
        result.contact = resources;
        return result;
    }

    /**
     * RankingData entries: rank, game_user_level, quantity and friend_count must be numeric, with
     * rank and quantity as longs. Gender and friend status become codes, base_64_graphic passes
     * through nullIfDash and the optional is_ng through Boolean.valueOf.
     */
    protected static ItemInfo[] parseRankingUsers(JSONArray jsonArray) throws JSONException {
        ArrayList<ItemInfo> listItem = new ArrayList<ItemInfo>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            ItemInfo item = new ItemInfo();
            item.id = Long.valueOf(jsonItem.getString("rank"));
            item.name = jsonItem.getString("game_user_id");
            item.description = jsonItem.getString("game_user_name");
            item.category = Integer.valueOf(jsonItem.getString("game_user_level"));
            item.expireTime = Long.valueOf(jsonItem.getString("quantity"));
            item.price =Integer.valueOf(jsonItem.getString("friend_count"));
            item.quantity = ResponseParser.parseGenderCode(jsonItem.getString("sex"));
            item.iconName = ResponseParser.nullIfDash(jsonItem.optString("base_64_graphic"));
            item.maxStack = ResponseParser.parseFriendStatusCode(jsonItem.getString("friend_status"));
            if (jsonItem.has("is_ng"))
                item.sellable = Boolean.valueOf(jsonItem.getString("is_ng"));
            listItem.add(item);
        }
        ItemInfo[] result = new ItemInfo[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * Reads the LevelUpRewardData object through parseLevelReward into detail.
     */
    public static Inquiry parseLevelUpRewardList(String jsonText) {
        Inquiry result = new Inquiry();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONObject jsonItem = jsonObject.getJSONObject("LevelUpRewardData");
            result.detail = ResponseParser.parseLevelReward(jsonItem);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Requires CropEventUserData inside the entry. The step, flag, present count and report count
     * must be integer text, and event_crop_growable_flag goes through Boolean.valueOf.
     */
    protected static Barracks parseCropEventUser(JSONObject jsonItem) throws JSONException {
        Barracks result = new Barracks();
        JSONObject jsonInfo = jsonItem.getJSONObject("CropEventUserData");
        result.hp = Integer.valueOf(jsonInfo.getString("reward_building_step"));
        result.armor = Integer.valueOf(jsonInfo.getString("reward_building_flag"));
        result.level = Integer.valueOf(jsonInfo.getString("present_count"));
        result.locked = Boolean.valueOf(jsonInfo.getString("event_crop_growable_flag"));
        result.cost = Integer.valueOf(jsonInfo.getString("new_event_report_count"));
        return result;
    }

    /**
     * MyRankData entries: rank and quantity are longs. event_step and event_clear are optional,
     * leaving stage and completed as constructed when absent.
     */
    protected static Achievement[] parseRankingRewards(JSONArray jsonArray) throws JSONException {
        ArrayList<Achievement> listItem = new ArrayList<Achievement>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            Achievement item = new Achievement();
            item.progress = Long.valueOf(jsonItem.getString("rank"));
            item.goal = Long.valueOf(jsonItem.getString("quantity"));
            if (jsonItem.has("event_step"))
                item.stage = Integer.valueOf(jsonItem.getString("event_step"));
            if (jsonItem.has("event_clear"))
                item.completed = Boolean.valueOf(jsonItem.getString("event_clear"));
            listItem.add(item);
        }
        Achievement[] result = new Achievement[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * BuildingData goes into items and BuildingConsumeRewardData into buildings of a Salvage.
     */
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
     * Reads the same keys as parseCropEventUser, but the whole CropEventUserData block is
     * optional; without it, the Soldier is returned with every field as constructed.
     */
    protected static Soldier parseCropEventUserOpt(JSONObject jsonItem) throws JSONException {
        Soldier result = new Soldier();
        if (jsonItem.has("CropEventUserData")) {
            JSONObject jsonInfo = jsonItem.getJSONObject("CropEventUserData");
            result.hp = Integer.valueOf(jsonInfo.getString("reward_building_step"));
            result.attack = Integer.valueOf(jsonInfo.getString("reward_building_flag"));
            result.defense = Integer.valueOf(jsonInfo.getString("present_count"));
            result.boss = Boolean.valueOf(jsonInfo.getString("event_crop_growable_flag"));
            result.rank = Integer.valueOf(jsonInfo.getString("new_event_report_count"));
        }
        return result;
    }

    /**
     * RankingEventInfoData entries: the event id and name are kept as text, and event_type is
     * stored as a code in index.
     */
    protected static TextEntry[] parseEventNames(JSONArray jsonArray) throws JSONException {
        ArrayList<TextEntry> listItem = new ArrayList<TextEntry>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            TextEntry item = new TextEntry();
            item.key = jsonItem.getString("event_id");
            item.index = ResponseParser.parseEventTypeCode(jsonItem.getString("event_type"));
            item.value = jsonItem.getString("event_name");
            listItem.add(item);
        }
        TextEntry[] result = new TextEntry[listItem.size()];
        listItem.toArray(result);
        return result;
    }

    /**
     * The MapExtendConsumeData object goes through parseConsumeMoney into range and MapData into
     * slots; both are required.
     */
    public static Invitation parseMapExtend(String jsonText) {
        Invitation result = new Invitation();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            JSONObject jsonItem = jsonObject.getJSONObject("MapExtendConsumeData");
            result.range = ResponseParser.parseConsumeMoney(jsonItem);
            JSONArray jsonArray = jsonObject.getJSONArray("MapData");
            result.slots = ResponseParser.parseMapEntries(jsonArray);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * FriendUserData entries: id, name, level, total exp, friendship, visit_bonus_flag, sex,
     * friend_status and platform are required. Comment and bbs_scope use optString, and the six
     * has-guarded keys are optional.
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
     * receive_month and receive_day go into rank and points as ints, then the login bonus, reward
     * and present arrays, all required.
     */
    public static LeagueStanding parseReceiveMonth(String jsonText) {
        LeagueStanding result = new LeagueStanding();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            ResponseParser.parseBaseResponse(result, jsonObject);
            result.rank = Integer.valueOf(jsonObject.getString("receive_month"));
            result.points = Integer.valueOf(jsonObject.getString("receive_day"));
            JSONArray jsonArray = jsonObject.getJSONArray("LoginBonusData");
            result.matches = ResponseParser.parseLoginBonusList(jsonArray);
            JSONArray jsonArray2 = jsonObject.getJSONArray("RewardData");
            result.prizes = ResponseParser.parseRewardList(jsonArray2);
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
     * FriendReportData entries: report id, user id, name, send and limit times, is_new,
     * report_type and platform are required. report_type goes through parseReportTypeCode, so
     * "present_gacha" gives 9. The remaining keys, arg1 to arg4 included, are optional and leave
     * their fields as constructed.
     */
    protected static CostEntry[] parseFriendReports(JSONArray jsonArray) throws JSONException {
        ArrayList<CostEntry> listItem = new ArrayList<CostEntry>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            CostEntry item = new CostEntry();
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
            // arg1 to arg4 use has and then getString, so an absent arg keeps its constructed
            // value instead of receiving optString's default.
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
        CostEntry[] result = new CostEntry[listItem.size()];
        listItem.toArray(result);
        return result;
    }
}
