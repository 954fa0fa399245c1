/*
 * Turns the JSON text of server tables into arrays of record objects. Each public parse method
 * builds a JSONObject from the text and reads server_time as a long into the result's timestamp.
 * It then hands one or two named arrays to protected read helpers, which walk the rows in order
 * and copy each key into a new record. Numeric keys arrive as text and go through Long.valueOf or
 * Integer.valueOf. Any exception from malformed JSON, a missing key or a bad number is caught in
 * the public method and printed, and the method then returns null, so callers get either a filled
 * result or null.
 */
package com.jalrimex.town.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so the parse calls share no state and can be made in
 * any order or repeated.
 */
public class TableParser
{
	/**
	 * Reads the VersionData rows into ImageRecord entries on an AreaList. For input
	 * {"server_time":"42","VersionData":[]} the result has timestamp 42 and a zero-length areas
	 * array; without server_time or VersionData the method returns null.
	 */
	public static AreaList parseVersion(String pattern)
	{
		AreaList result = new AreaList();
		try
		{
			JSONObject json = new JSONObject(pattern);
			// server_time is read as text and then converted, so "42" gives 42L, while "" or "abc"
			// throws NumberFormatException, which the catch below turns into a null result.
			result.timestamp = Long.valueOf(json.getString("server_time"));

			JSONArray array = json.getJSONArray("VersionData");
			result.areas = readVersions(array);
		}
		catch (Exception e)
		{
			// Catching Exception rather than only JSONException also covers the
			// NumberFormatException from the valueOf calls. The stack trace is the only record of
			// what failed, because the caller sees nothing but null.
			e.printStackTrace();
			// Drops the partly filled result, so a caller never receives an object whose timestamp
			// is set but whose array is missing.
			result = null;
		}
		return result;
	}

	/**
	 * Copies each row's table_id, table_name and version into an ImageRecord and keeps the input
	 * order, so index i of the JSON array is index i of the result. A non-numeric version throws
	 * NumberFormatException rather than the declared JSONException; either one reaches the
	 * caller's catch and drops the whole table, not just that row.
	 */
	protected static ImageRecord[] readVersions(JSONArray array) throws JSONException
	{
		ArrayList<ImageRecord> list = new ArrayList<ImageRecord>();
		for (int i = 0; i < array.length(); i++)
		{
			// getJSONObject throws when a row is not an object, so a single malformed row ends the
			// loop and the parse.
			JSONObject item = array.getJSONObject(i);

			ImageRecord element = new ImageRecord();
			element.tableId = item.getString("table_id");
			element.tableName = item.getString("table_name");
			element.version = Long.valueOf(item.getString("version"));
			list.add(element);
		}

		// The array is sized to list.size(), so toArray fills it in place; an empty input array
		// gives a zero-length result, not null.
		ImageRecord[] result = new ImageRecord[list.size()];
		list.toArray(result);
		return result;
	}

	/**
	 * Reads two arrays from the same payload: BuildingTableData into quests, then
	 * BuildingImageTableData into rewards. Both keys are required. If the first array parses but
	 * the second is absent, the whole result is still null.
	 */
	public static QuestBundle parseBuilding(String pattern)
	{
		QuestBundle result = new QuestBundle();
		try
		{
			JSONObject json = new JSONObject(pattern);
			result.timestamp = Long.valueOf(json.getString("server_time"));

			JSONArray array = json.getJSONArray("BuildingTableData");
			result.quests = readBuildings(array);

			// Reusing the array variable does no harm, because the first array has already been
			// copied into records by this point.
			array = json.getJSONArray("BuildingImageTableData");
			result.rewards = readBuildingImages(array);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Builds one CharacterRecord per row. Text fields are copied as they are, and numeric fields
	 * go through Long.valueOf. Every key except is_exchange must be present, so a row without, for
	 * example, happiness stops the whole table.
	 */
	protected static CharacterRecord[] readBuildings(JSONArray array) throws JSONException
	{
		ArrayList<CharacterRecord> list = new ArrayList<CharacterRecord>();
		for (int i = 0; i < array.length(); i++)
		{
			JSONObject item = array.getJSONObject(i);

			CharacterRecord element = new CharacterRecord();
			// Record field names follow the JSON keys, except animKey, which holds "_character".
			element.buildingId = Long.valueOf(item.getString("building_id"));
			element.nameId = item.getString("name_id");
			element.thumbId = item.getString("thumb_id");
			element.sizeId = item.getString("size_id");
			// size becomes a number while sizeId stays text; they come from separate keys and are
			// never compared here.
			element.size = Long.valueOf(item.getString("size"));
			element.attr = item.getString("attr");
			element.category = item.getString("category");
			element.type = item.getString("type");
			element.epoch = item.getString("epoch");
			element.currency = item.getString("currency");
			element.level = Long.valueOf(item.getString("level"));
			element.levelMax = Long.valueOf(item.getString("level_max"));
			element.buildMax = Long.valueOf(item.getString("build_max"));
			element.happiness = Long.valueOf(item.getString("happiness"));
			// version stays text here, unlike readVersions, which turns its version key into a
			// long.
			element.version = item.getString("version");
			element.sort = Long.valueOf(item.getString("sort"));
			// isSell, isExchange and isNew keep the raw text of their keys. Nothing is turned into a
			// boolean here, so users of these fields compare text.
			element.isSell = item.getString("is_sell");
			// is_exchange is the only optional key in a building row. When it is absent, the field
			// holds the text "false" and the call does not fail.
			element.isExchange = item.optString("is_exchange", "false");
			element.animKey = item.getString("_character");
			element.isNew = item.getString("is_new");
			list.add(element);
		}

		CharacterRecord[] result = new CharacterRecord[list.size()];
		list.toArray(result);
		return result;
	}

	/**
	 * Reads the BuildingParamTableData rows into ScoreRecord entries on an OptionList, with the
	 * same null-on-any-failure outcome.
	 */
	public static OptionList parseBuildingParam(String pattern)
	{
		OptionList result = new OptionList();
		try
		{
			JSONObject json = new JSONObject(pattern);
			result.timestamp = Long.valueOf(json.getString("server_time"));

			JSONArray array = json.getJSONArray("BuildingParamTableData");
			result.options = readBuildingParams(array);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Turns each row's cost, time and reward keys into longs. Ten keys are required and two are
	 * optional. Nothing here checks that each building_id and building_level pair appears only
	 * once.
	 */
	protected static ScoreRecord[] readBuildingParams(JSONArray array) throws JSONException
	{
		ArrayList<ScoreRecord> list = new ArrayList<ScoreRecord>();
		for (int i = 0; i < array.length(); i++)
		{
			JSONObject item = array.getJSONObject(i);

			ScoreRecord element = new ScoreRecord();
			element.buildingId = Long.valueOf(item.getString("building_id"));
			element.buildingLevel = Long.valueOf(item.getString("building_level"));
			element.buildTime = Long.valueOf(item.getString("build_time"));
			element.buildExp = Long.valueOf(item.getString("build_exp"));
			element.buildMoney = Long.valueOf(item.getString("build_money"));
			element.buildCoin = Long.valueOf(item.getString("build_coin"));
			element.proceedTime = Long.valueOf(item.getString("proceed_time"));
			element.proceedMoney = Long.valueOf(item.getString("proceed_money"));
			element.proceedExp = Long.valueOf(item.getString("proceed_exp"));
			element.sellMoney = Long.valueOf(item.getString("sell_money"));
			// has() guards the two optional keys, so an absent lock_level or sell_gasha_point
			// leaves the field as the new ScoreRecord holds it. A key that is present but not
			// numeric still throws.
			if (item.has("lock_level")) element.lockLevel = Long.valueOf(item.getString("lock_level"));
			if (item.has("sell_gasha_point")) element.sellGashaPoint = Long.valueOf(item.getString("sell_gasha_point"));
			list.add(element);
		}

		ScoreRecord[] result = new ScoreRecord[list.size()];
		list.toArray(result);
		return result;
	}

	/**
	 * Has the same two-array shape as parseBuilding: CropTableData fills composites and
	 * CropImageTableData fills components. A failure in either array returns null.
	 */
	public static CompositeBundle parseCrop(String pattern)
	{
		CompositeBundle result = new CompositeBundle();
		try
		{
			JSONObject json = new JSONObject(pattern);
			result.timestamp = Long.valueOf(json.getString("server_time"));

			JSONArray array = json.getJSONArray("CropTableData");
			result.composites = readCrops(array);

			array = json.getJSONArray("CropImageTableData");
			result.components = readCropImages(array);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Reads four keys from each building image row. Only building_id becomes a number; the image
	 * and animation keys stay text.
	 */
	protected static TextPairRecord[] readBuildingImages(JSONArray array) throws JSONException
	{
		ArrayList<TextPairRecord> list = new ArrayList<TextPairRecord>();
		for (int i = 0; i < array.length(); i++)
		{
			JSONObject item = array.getJSONObject(i);

			TextPairRecord element = new TextPairRecord();
			// buildingId comes from building_id, the same key that readBuildings reads. The two
			// arrays are returned separately and are not matched against each other here.
			element.buildingId = Long.valueOf(item.getString("building_id"));
			element.imageComplete = item.getString("image_complete");
			element.imageAnimation = item.getString("image_animation");
			element.animationAttr = item.getString("animation_attr");
			list.add(element);
		}

		TextPairRecord[] result = new TextPairRecord[list.size()];
		list.toArray(result);
		return result;
	}

	/**
	 * Reads the AreaTableData rows into CropRecord entries on an ItemList2.
	 */
	public static ItemList2 parseArea(String pattern)
	{
		ItemList2 result = new ItemList2();
		try
		{
			JSONObject json = new JSONObject(pattern);
			result.timestamp = Long.valueOf(json.getString("server_time"));

			JSONArray array = json.getJSONArray("AreaTableData");
			result.items = readAreas(array);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Each crop row must hold all seventeen keys. Ten of them go through Long.valueOf, and seven
	 * stay text, including is_new.
	 */
	protected static QuestRecord[] readCrops(JSONArray array) throws JSONException
	{
		ArrayList<QuestRecord> list = new ArrayList<QuestRecord>();
		for (int i = 0; i < array.length(); i++)
		{
			JSONObject item = array.getJSONObject(i);

			QuestRecord element = new QuestRecord();
			element.cropId = Long.valueOf(item.getString("crop_id"));
			element.nameId = item.getString("name_id");
			element.thumbId = item.getString("thumb_id");
			element.category = item.getString("category");
			element.epoch = item.getString("epoch");
			element.currency = item.getString("currency");
			element.money = Long.valueOf(item.getString("money"));
			element.coin = Long.valueOf(item.getString("coin"));
			// item_id and item_count are read as plain numbers; nothing here checks the id against
			// rows from readItems.
			element.itemId = Long.valueOf(item.getString("item_id"));
			element.itemCount = Long.valueOf(item.getString("item_count"));
			element.level = Long.valueOf(item.getString("level"));
			element.proceedMoney = Long.valueOf(item.getString("proceed_money"));
			element.proceedExp = Long.valueOf(item.getString("proceed_exp"));
			element.proceedTime = Long.valueOf(item.getString("proceed_time"));
			element.sort = Long.valueOf(item.getString("sort"));
			element.version = item.getString("version");
			element.isNew = item.getString("is_new");
			list.add(element);
		}

		QuestRecord[] result = new QuestRecord[list.size()];
		list.toArray(result);
		return result;
	}

	/**
	 * Reads the LevelTableData rows into PosRecord entries, stored in the helps field of a
	 * HelpList.
	 */
	public static HelpList parseLevel(String pattern)
	{
		HelpList result = new HelpList();
		try
		{
			JSONObject json = new JSONObject(pattern);
			result.timestamp = Long.valueOf(json.getString("server_time"));

			JSONArray array = json.getJSONArray("LevelTableData");
			result.helps = readLevels(array);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Keeps the two grow resource ids and the completed image id as text; only crop_id is numeric.
	 */
	protected static TripleTextRecord[] readCropImages(JSONArray array) throws JSONException
	{
		ArrayList<TripleTextRecord> list = new ArrayList<TripleTextRecord>();
		for (int i = 0; i < array.length(); i++)
		{
			JSONObject item = array.getJSONObject(i);

			TripleTextRecord element = new TripleTextRecord();
			// cropId comes from crop_id, the key readCrops reads. No check is made that each
			// image row has a matching crop row.
			element.cropId = Long.valueOf(item.getString("crop_id"));
			element.growResourceId1 = item.getString("grow_resource_id_1");
			element.growResourceId2 = item.getString("grow_resource_id_2");
			element.imageComplete = item.getString("image_complete");
			list.add(element);
		}

		TripleTextRecord[] result = new TripleTextRecord[list.size()];
		list.toArray(result);
		return result;
	}

	/**
	 * Reads the QuestTableData rows into BuildingRecord2 entries, stored in the backgrounds field
	 * of a BackgroundList.
	 */
	public static BackgroundList parseQuest(String pattern)
	{
		BackgroundList result = new BackgroundList();
		try
		{
			JSONObject json = new JSONObject(pattern);
			result.timestamp = Long.valueOf(json.getString("server_time"));

			JSONArray array = json.getJSONArray("QuestTableData");
			result.backgrounds = readQuests(array);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * All six keys of an area row are numeric. A value past the long range, such as
	 * 9223372036854775808, throws just as a non-digit does, and the whole table is lost.
	 */
	protected static CropRecord[] readAreas(JSONArray array) throws JSONException
	{
		ArrayList<CropRecord> list = new ArrayList<CropRecord>();
		for (int i = 0; i < array.length(); i++)
		{
			JSONObject item = array.getJSONObject(i);

			CropRecord element = new CropRecord();
			element.mapNo = Long.valueOf(item.getString("map_no"));
			element.areaNum = Long.valueOf(item.getString("area_num"));
			element.level = Long.valueOf(item.getString("level"));
			element.money = Long.valueOf(item.getString("money"));
			element.friend = Long.valueOf(item.getString("friend"));
			element.coin = Long.valueOf(item.getString("coin"));
			list.add(element);
		}

		CropRecord[] result = new CropRecord[list.size()];
		list.toArray(result);
		return result;
	}

	/**
	 * Reads the AwardTableData rows into BuildingRecord entries on a ResourceList2.
	 */
	public static ResourceList2 parseAward(String pattern)
	{
		ResourceList2 result = new ResourceList2();
		try
		{
			JSONObject json = new JSONObject(pattern);
			result.timestamp = Long.valueOf(json.getString("server_time"));

			JSONArray array = json.getJSONArray("AwardTableData");
			result.resources = readAwards(array);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Reads five numeric keys per level row. Rows keep their input order; nothing here sorts by
	 * level or checks that levels run without gaps.
	 */
	protected static PosRecord[] readLevels(JSONArray array) throws JSONException
	{
		ArrayList<PosRecord> list = new ArrayList<PosRecord>();
		for (int i = 0; i < array.length(); i++)
		{
			JSONObject item = array.getJSONObject(i);

			PosRecord element = new PosRecord();
			element.level = Long.valueOf(item.getString("level"));
			element.exp = Long.valueOf(item.getString("exp"));
			element.farm = Long.valueOf(item.getString("farm"));
			element.happiness = Long.valueOf(item.getString("happiness"));
			element.friend = Long.valueOf(item.getString("friend"));
			list.add(element);
		}

		PosRecord[] result = new PosRecord[list.size()];
		list.toArray(result);
		return result;
	}

	/**
	 * Reads the AssistTableData rows into ObjectRecord entries, stored as crafts on a CraftList.
	 */
	public static CraftList parseAssist(String pattern)
	{
		CraftList result = new CraftList();
		try
		{
			JSONObject json = new JSONObject(pattern);
			result.timestamp = Long.valueOf(json.getString("server_time"));

			JSONArray array = json.getJSONArray("AssistTableData");
			result.crafts = readAssists(array);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Quest rows mix text and numbers: quest_type, name_id, thumb_id and version stay text, while
	 * the trigger, clear and bonus keys become longs. trg_quest_id and the bonus ids are stored
	 * only as numbers and are not looked up in any other table here.
	 */
	protected static BuildingRecord2[] readQuests(JSONArray array) throws JSONException
	{
		ArrayList<BuildingRecord2> list = new ArrayList<BuildingRecord2>();
		for (int i = 0; i < array.length(); i++)
		{
			JSONObject item = array.getJSONObject(i);

			BuildingRecord2 element = new BuildingRecord2();
			element.questId = Long.valueOf(item.getString("quest_id"));
			element.questType = item.getString("quest_type");
			element.nameId = item.getString("name_id");
			element.thumbId = item.getString("thumb_id");
			element.trgLevel = Long.valueOf(item.getString("trg_level"));
			element.trgQuestId = Long.valueOf(item.getString("trg_quest_id"));
			element.clearCount = Long.valueOf(item.getString("clear_count"));
			element.clearCoin = Long.valueOf(item.getString("clear_coin"));
			element.bonusMoney = Long.valueOf(item.getString("bonus_money"));
			element.bonusCoin = Long.valueOf(item.getString("bonus_coin"));
			element.bonusExp = Long.valueOf(item.getString("bonus_exp"));
			element.bonusBuildingId = Long.valueOf(item.getString("bonus_building_id"));
			element.bonusItemId = Long.valueOf(item.getString("bonus_item_id"));
			element.bonusItemCount = Long.valueOf(item.getString("bonus_item_count"));
			element.version = item.getString("version");
			list.add(element);
		}

		BuildingRecord2[] result = new BuildingRecord2[list.size()];
		list.toArray(result);
		return result;
	}

	/**
	 * Reads the HelpTableData rows into HelpRecord entries, stored as assists on an AssistList.
	 */
	public static AssistList parseHelp(String pattern)
	{
		AssistList result = new AssistList();
		try
		{
			JSONObject json = new JSONObject(pattern);
			result.timestamp = Long.valueOf(json.getString("server_time"));

			JSONArray array = json.getJSONArray("HelpTableData");
			result.assists = readHelps(array);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Award rows keep award_rank as text and read bonus_building as a number. The key here is
	 * bonus_building, while quest rows use bonus_building_id, so the two row readers do not accept
	 * each other's rows.
	 */
	protected static BuildingRecord[] readAwards(JSONArray array) throws JSONException
	{
		ArrayList<BuildingRecord> list = new ArrayList<BuildingRecord>();
		for (int i = 0; i < array.length(); i++)
		{
			JSONObject item = array.getJSONObject(i);

			BuildingRecord element = new BuildingRecord();
			element.awardId = Long.valueOf(item.getString("award_id"));
			element.awardRank = item.getString("award_rank");
			element.nameId = item.getString("name_id");
			element.text1Id = item.getString("text1_id");
			element.text2Id = item.getString("text2_id");
			element.thumb1Id = item.getString("thumb1_id");
			element.thumb2Id = item.getString("thumb2_id");
			element.clearCount = Long.valueOf(item.getString("clear_count"));
			element.bonusMoney = Long.valueOf(item.getString("bonus_money"));
			element.bonusCoin = Long.valueOf(item.getString("bonus_coin"));
			element.bonusExp = Long.valueOf(item.getString("bonus_exp"));
			element.bonusBuilding = Long.valueOf(item.getString("bonus_building"));
			element.version = item.getString("version");
			element.isNew = item.getString("is_new");
			list.add(element);
		}

		BuildingRecord[] result = new BuildingRecord[list.size()];
		list.toArray(result);
		return result;
	}

	/**
	 * Reads the MapTableData rows into GachaRecord entries, stored as dailyQuests on a
	 * DailyQuestList.
	 */
	public static DailyQuestList parseMap(String pattern)
	{
		DailyQuestList result = new DailyQuestList();
		try
		{
			JSONObject json = new JSONObject(pattern);
			result.timestamp = Long.valueOf(json.getString("server_time"));

			JSONArray array = json.getJSONArray("MapTableData");
			result.dailyQuests = readMaps(array);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Reads one level key and eight exp and money values for the house, shop, common and symbol
	 * keys. All nine keys are required and numeric.
	 */
	protected static ObjectRecord[] readAssists(JSONArray array) throws JSONException
	{
		ArrayList<ObjectRecord> list = new ArrayList<ObjectRecord>();
		for (int i = 0; i < array.length(); i++)
		{
			JSONObject item = array.getJSONObject(i);

			ObjectRecord element = new ObjectRecord();
			element.level = Long.valueOf(item.getString("level"));
			element.expHouse = Long.valueOf(item.getString("exp_house"));
			element.expShop = Long.valueOf(item.getString("exp_shop"));
			element.expCommon = Long.valueOf(item.getString("exp_common"));
			element.expSymbol = Long.valueOf(item.getString("exp_symbol"));
			element.moneyHouse = Long.valueOf(item.getString("money_house"));
			element.moneyShop = Long.valueOf(item.getString("money_shop"));
			element.moneyCommon = Long.valueOf(item.getString("money_common"));
			element.moneySymbol = Long.valueOf(item.getString("money_symbol"));
			list.add(element);
		}

		ObjectRecord[] result = new ObjectRecord[list.size()];
		list.toArray(result);
		return result;
	}

	/**
	 * Reads ItemTableData into items and then ItemImageTableData into recipes. As in the other
	 * two-array parsers, the result is either complete or null.
	 */
	public static ItemPairList parseItem(String pattern)
	{
		ItemPairList result = new ItemPairList();
		try
		{
			JSONObject json = new JSONObject(pattern);
			result.timestamp = Long.valueOf(json.getString("server_time"));

			JSONArray array = json.getJSONArray("ItemTableData");
			result.items = readItems(array);

			array = json.getJSONArray("ItemImageTableData");
			result.recipes = readItemImages(array);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Record fields here have different names from their keys: sort fills order, category fills
	 * categoryName, title_id fills title and text_id fills body. title and body therefore hold
	 * whatever text the id keys carry.
	 */
	protected static HelpRecord[] readHelps(JSONArray array) throws JSONException
	{
		ArrayList<HelpRecord> list = new ArrayList<HelpRecord>();
		for (int i = 0; i < array.length(); i++)
		{
			JSONObject item = array.getJSONObject(i);

			HelpRecord element = new HelpRecord();
			element.helpId = Long.valueOf(item.getString("help_id"));
			// order comes from the sort key, so a row with sort "3" gets order 3.
			element.order = Long.valueOf(item.getString("sort"));
			element.categoryName = item.getString("category");
			element.title = item.getString("title_id");
			element.body = item.getString("text_id");
			element.buttonId = item.getString("button_id");
			list.add(element);
		}

		HelpRecord[] result = new HelpRecord[list.size()];
		list.toArray(result);
		return result;
	}

	/**
	 * Reads the CompositeTableData rows into EventRecord entries, stored as levels on a LevelList.
	 */
	public static LevelList parseComposite(String pattern)
	{
		LevelList result = new LevelList();
		try
		{
			JSONObject json = new JSONObject(pattern);
			result.timestamp = Long.valueOf(json.getString("server_time"));

			JSONArray array = json.getJSONArray("CompositeTableData");
			result.levels = readComposites(array);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Copies six numeric keys per map row, including separate level thresholds for money and coin,
	 * into a GachaRecord.
	 */
	protected static GachaRecord[] readMaps(JSONArray array) throws JSONException
	{
		ArrayList<GachaRecord> list = new ArrayList<GachaRecord>();
		for (int i = 0; i < array.length(); i++)
		{
			JSONObject item = array.getJSONObject(i);

			GachaRecord element = new GachaRecord();
			element.mapNo = Long.valueOf(item.getString("map_no"));
			element.mapNum = Long.valueOf(item.getString("map_num"));
			element.moneyLevel = Long.valueOf(item.getString("money_level"));
			element.money = Long.valueOf(item.getString("money"));
			element.coinLevel = Long.valueOf(item.getString("coin_level"));
			element.coin = Long.valueOf(item.getString("coin"));
			list.add(element);
		}

		GachaRecord[] result = new GachaRecord[list.size()];
		list.toArray(result);
		return result;
	}

	/**
	 * Reads the CompositeResourceTableData rows into PointRecord entries, stored as maps on a
	 * MapList.
	 */
	public static MapList parseComposite_Resource(String pattern)
	{
		MapList result = new MapList();
		try
		{
			JSONObject json = new JSONObject(pattern);
			result.timestamp = Long.valueOf(json.getString("server_time"));

			JSONArray array = json.getJSONArray("CompositeResourceTableData");
			result.maps = readCompositeResources(array);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Item rows convert item_id and sort to longs and keep name, thumb, category, usetype and
	 * version as text.
	 */
	protected static TicketRecord[] readItems(JSONArray array) throws JSONException
	{
		ArrayList<TicketRecord> list = new ArrayList<TicketRecord>();
		for (int i = 0; i < array.length(); i++)
		{
			JSONObject item = array.getJSONObject(i);

			TicketRecord element = new TicketRecord();
			element.itemId = Long.valueOf(item.getString("item_id"));
			element.nameId = item.getString("name_id");
			element.thumbId = item.getString("thumb_id");
			element.category = item.getString("category");
			element.usetype = item.getString("usetype");
			element.sort = Long.valueOf(item.getString("sort"));
			element.version = item.getString("version");
			list.add(element);
		}

		TicketRecord[] result = new TicketRecord[list.size()];
		list.toArray(result);
		return result;
	}

	/**
	 * Unlike the table parsers, this one also reads row_max into count before reading the
	 * StringResource array. count is stored as given and never compared with the array length, so
	 * row_max "500" with 20 rows gives count 500 and 20 records.
	 */
	public static CompositeResourceList parseItemImages(String pattern)
	{
		CompositeResourceList result = new CompositeResourceList();
		try
		{
			JSONObject json = new JSONObject(pattern);
			result.timestamp = Long.valueOf(json.getString("server_time"));
			// Integer.valueOf covers a smaller range than the long used for timestamps, so a
			// row_max above 2147483647 throws and the result becomes null.
			result.count = Integer.valueOf(json.getString("row_max"));

			JSONArray array = json.getJSONArray("StringResource");
			result.resources = readStringResources(array);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Each image row links a numeric item_id to an image_path kept as text. Rows that share an
	 * item_id stay as separate entries.
	 */
	protected static MedalRecord[] readItemImages(JSONArray array) throws JSONException
	{
		ArrayList<MedalRecord> list = new ArrayList<MedalRecord>();
		for (int i = 0; i < array.length(); i++)
		{
			JSONObject item = array.getJSONObject(i);

			MedalRecord element = new MedalRecord();
			element.itemId = Long.valueOf(item.getString("item_id"));
			element.imagePath = item.getString("image_path");
			list.add(element);
		}

		MedalRecord[] result = new MedalRecord[list.size()];
		list.toArray(result);
		return result;
	}

	/**
	 * Has the same shape as parseItemImages, with the ImageResource array: row_max goes into count
	 * unchecked, and the rows become LocaleRecord entries.
	 */
	public static ItemCountList parseImageResource(String pattern)
	{
		ItemCountList result = new ItemCountList();
		try
		{
			JSONObject json = new JSONObject(pattern);
			result.timestamp = Long.valueOf(json.getString("server_time"));
			result.count = Integer.valueOf(json.getString("row_max"));

			JSONArray array = json.getJSONArray("ImageResource");
			result.items = readImageResources(array);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Both result_building_id and result_item_id must be present and numeric on every row; this
	 * method does not decide which of them applies.
	 */
	protected static EventRecord[] readComposites(JSONArray array) throws JSONException
	{
		ArrayList<EventRecord> list = new ArrayList<EventRecord>();
		for (int i = 0; i < array.length(); i++)
		{
			JSONObject item = array.getJSONObject(i);

			EventRecord element = new EventRecord();
			element.compositeId = Long.valueOf(item.getString("composite_id"));
			element.category = item.getString("category");
			element.resultBuildingId = Long.valueOf(item.getString("result_building_id"));
			element.resultItemId = Long.valueOf(item.getString("result_item_id"));
			element.sort = Long.valueOf(item.getString("sort"));
			element.version = item.getString("version");
			element.isNew = item.getString("is_new");
			list.add(element);
		}

		EventRecord[] result = new EventRecord[list.size()];
		list.toArray(result);
		return result;
	}

	/**
	 * Reads the BackgroundTableData rows into ShopRecord entries, stored as images on an
	 * ImageList.
	 */
	public static ImageList parseBackground(String pattern)
	{
		ImageList result = new ImageList();
		try
		{
			JSONObject json = new JSONObject(pattern);
			result.timestamp = Long.valueOf(json.getString("server_time"));

			JSONArray array = json.getJSONArray("BackgroundTableData");
			result.images = readBackgrounds(array);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Each row links a composite_id to one item_id and its item_count. Rows that share a
	 * composite_id stay as separate records and are not grouped.
	 */
	protected static PointRecord[] readCompositeResources(JSONArray array) throws JSONException
	{
		ArrayList<PointRecord> list = new ArrayList<PointRecord>();
		for (int i = 0; i < array.length(); i++)
		{
			JSONObject item = array.getJSONObject(i);

			PointRecord element = new PointRecord();
			element.compositeId = Long.valueOf(item.getString("composite_id"));
			element.itemId = Long.valueOf(item.getString("item_id"));
			element.itemCount = Long.valueOf(item.getString("item_count"));
			list.add(element);
		}

		PointRecord[] result = new PointRecord[list.size()];
		list.toArray(result);
		return result;
	}

	/**
	 * Reads the DailyQuestTableData rows into AchievementRecord entries, stored as awards on an
	 * AwardList.
	 */
	public static AwardList parseDailyQuest(String pattern)
	{
		AwardList result = new AwardList();
		try
		{
			JSONObject json = new JSONObject(pattern);
			result.timestamp = Long.valueOf(json.getString("server_time"));

			JSONArray array = json.getJSONArray("DailyQuestTableData");
			result.awards = readDailyQuests(array);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * The string key is stored in the text field. resource_id and language_id stay text, so any
	 * lookup by resource and language has to scan this flat array.
	 */
	protected static StringRecord[] readStringResources(JSONArray array) throws JSONException
	{
		ArrayList<StringRecord> list = new ArrayList<StringRecord>();
		for (int i = 0; i < array.length(); i++)
		{
			JSONObject item = array.getJSONObject(i);

			StringRecord element = new StringRecord();
			element.resourceId = item.getString("resource_id");
			element.languageId = item.getString("language_id");
			element.text = item.getString("string");
			list.add(element);
		}

		StringRecord[] result = new StringRecord[list.size()];
		list.toArray(result);
		return result;
	}

	/**
	 * All five keys stay text: is_animation is not turned into a boolean, base_64 is stored
	 * without being decoded, and hash is not checked against it.
	 */
	protected static LocaleRecord[] readImageResources(JSONArray array) throws JSONException
	{
		ArrayList<LocaleRecord> list = new ArrayList<LocaleRecord>();
		for (int i = 0; i < array.length(); i++)
		{
			JSONObject item = array.getJSONObject(i);

			LocaleRecord element = new LocaleRecord();
			element.resourceId = item.getString("resource_id");
			element.resourceName = item.getString("resource_name");
			element.isAnimation = item.getString("is_animation");
			element.hash = item.getString("hash");
			element.base64 = item.getString("base_64");
			list.add(element);
		}

		LocaleRecord[] result = new LocaleRecord[list.size()];
		list.toArray(result);
		return result;
	}

	/**
	 * Field names differ from the keys: text_resource_id fills name, thumb_resource_name fills
	 * description, and the left, right and parts image resource names fill iconPath, category and
	 * detail. money, coin and sort become longs, and sale_flg stays text.
	 */
	protected static ShopRecord[] readBackgrounds(JSONArray array) throws JSONException
	{
		ArrayList<ShopRecord> list = new ArrayList<ShopRecord>();
		for (int i = 0; i < array.length(); i++)
		{
			JSONObject item = array.getJSONObject(i);

			ShopRecord element = new ShopRecord();
			element.backgroundId = Long.valueOf(item.getString("background_id"));
			element.name = item.getString("text_resource_id");
			element.description = item.getString("thumb_resource_name");
			element.iconPath = item.getString("left_image_resource_name");
			element.category = item.getString("right_image_resource_name");
			element.detail = item.getString("parts_image_resource_name");
			element.money = Long.valueOf(item.getString("money"));
			element.coin = Long.valueOf(item.getString("coin"));
			element.sort = Long.valueOf(item.getString("sort"));
			element.saleFlg = item.getString("sale_flg");
			list.add(element);
		}

		ShopRecord[] result = new ShopRecord[list.size()];
		list.toArray(result);
		return result;
	}

	/**
	 * Daily quest rows carry begin_level and end_level as longs; nothing here checks that the
	 * begin level is at most the end level.
	 */
	protected static AchievementRecord[] readDailyQuests(JSONArray array) throws JSONException
	{
		ArrayList<AchievementRecord> list = new ArrayList<AchievementRecord>();
		for (int i = 0; i < array.length(); i++)
		{
			JSONObject item = array.getJSONObject(i);

			AchievementRecord element = new AchievementRecord();
			element.questId = Long.valueOf(item.getString("quest_id"));
			element.nameId = item.getString("name_id");
			element.thumbId = item.getString("thumb_id");
			element.beginLevel = Long.valueOf(item.getString("begin_level"));
			element.endLevel = Long.valueOf(item.getString("end_level"));
			element.clearCount = Long.valueOf(item.getString("clear_count"));
			element.bonusMoney = Long.valueOf(item.getString("bonus_money"));
			element.bonusCoin = Long.valueOf(item.getString("bonus_coin"));
			element.bonusExp = Long.valueOf(item.getString("bonus_exp"));
			element.bonusBuildingId = Long.valueOf(item.getString("bonus_building_id"));
			element.bonusItemId = Long.valueOf(item.getString("bonus_item_id"));
			element.bonusItemCount = Long.valueOf(item.getString("bonus_item_count"));
			list.add(element);
		}

		AchievementRecord[] result = new AchievementRecord[list.size()];
		list.toArray(result);
		return result;
	}
}
