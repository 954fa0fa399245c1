/*
 * Keeps every master table as a static array that loadTables replaces in one pass, and answers
 * lookups by linear scan, returning the first match or null. The updated flag decides whether
 * loadTables reads again: setUpdated(true) marks the cache as fresh, loadTables clears the flag,
 * and force skips the check. The characters and tiers tables are fixed in code, while ranks is
 * rebuilt from levels on each load. findBackgroundByName also grows a list of Award objects that
 * is kept across calls; loadTables never clears that list.
 */
package com.jalrimex.town.data;

import android.content.Context;

import com.jalrimex.town.R;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.common.TextureLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Master data read by every screen. loadTables fills it from the SQLite cache that LoadingScene
 * keeps up to date (TownDatabaseHelper rows converted with each record's toData); the lookups
 * below only read the arrays held here.
 */
public class GameTables {
    // Set by LoadingScene once the cache was brought up to date; the next loadTables reads again.
    protected static boolean updated = true;

    /**
     * Each table starts as an empty array. Before the first loadTables, lookups return null and
     * getters return zero-length arrays, never null.
     */
    protected static BuildingInfo[] buildings = new BuildingInfo[0];
    protected static BuildingLevelInfo[] buildingParams = new BuildingLevelInfo[0];
    protected static TextGroup[] buildingImages = new TextGroup[0];
    protected static CropInfo[] crops = new CropInfo[0];
    protected static LabelList[] cropImages = new LabelList[0];
    protected static BuildingEntry2[] areas = new BuildingEntry2[0];
    protected static LevelConfig[] levels = new LevelConfig[0];
    protected static BuildingDetail[] quests = new BuildingDetail[0];
    protected static AwardLevel[] awards = new AwardLevel[0];
    protected static Progress2[] assists = new Progress2[0];
    protected static HelpEntry[] helps = new HelpEntry[0];
    protected static CodeEntry[] maps = new CodeEntry[0];
    protected static ItemInfo2[] items = new ItemInfo2[0];
    protected static TextEntry3[] itemImages = new TextEntry3[0];
    protected static CompositeRecipe[] composites = new CompositeRecipe[0];
    protected static Ingredient[] compositeResources = new Ingredient[0];
    protected static AreaEntry[] backgrounds = new AreaEntry[0];
    protected static AchievementData[] dailyQuests = new AchievementData[0];
    /**
     * Only findBackgroundByName adds to this list, one Award per event id it finds in quests.
     * loadTables does not clear it, so an Award made before a reload stays as it was built.
     */
    protected static List<Award> eventRewards = new ArrayList<Award>();
    // The characters: one per CHARACTER_* name of MasterParser.parseCharacter and per event
    // character id of GameScene.checkCharEventData. No table of the master-data cache holds them.
    protected static CharacterInfo[] characters = {
        walker(1, "primitive_man"), walker(2, "primitive_woman"), walker(3, "shaman"),
        walker(4, "ancient_man"), walker(5, "egypt_woman"), walker(6, "tutankhamen"),
        walker(7, "merchant_man"), walker(9, "king"), walker(11, "samurai_kuro"),
        walker(16, "lady_woman"), walker(20, "business_man"), walker(21, "kigurumi_kuma"),
        walker(26, "maiko_woman"), walker(27, "future_man"), walker(30, "kigurumi_usagi"),
        walker(32, "kigurumi_pengin"), walker(33, "samurai_shiro"), walker(39, "torch_runner"),
        walker(41, "kigurumi_panda"),
        new CharacterInfo(37, 0, 0, 38, 30, 0f, "double_guard_near_f"), walker(38, "double_guard_near_b"),
        walker(200, "event_walker_01"), walker(201, "event_walker_02"), walker(202, "event_walker_03"),
        walker(203, "event_walker_04"), walker(205, "event_walker_05"),
        car(14, -1, "solar_car"), car(17, -1, "steam_car"), car(22, -1, "sports_car"),
        car(23, -1, "bass_car"), car(10, 34, "double_knight_car_f"), car(34, -1, "double_knight_car_b"),
        car(35, 36, "double_farmers_car_f"), car(36, -1, "double_farmers_car_b"),
        flyer(18, 3, "air_balloon"), flyer(29, 3, "air_ufo"), flyer(19, 2, "air_ship"),
        flyer(31, 2, "air_santa_claus"), flyer(207, 2, "event_airplane_01"),
        flyer(208, 2, "event_airplane_02"), flyer(209, 2, "event_airplane_03"),
        flyer(210, 2, "event_airplane_04"),
    };
    /**
     * Rebuilt by loadTables with one entry per levels row, in the same order.
     */
    protected static GachaTicketRange[] ranks = new GachaTicketRange[0];
    // The character each happiness level brings, by level; a level past the end brings none.
    protected static final int[] rankCharacters = {-1, -1, 21, 30, 32, 11, 33, 9, 18, 29};
    // The tutorial texts of each tier (StoryScripts action 2 values 0-17) that MessageOverlay types
    // out: the greeting, building, selecting, moving and the next quest at each story's end.
    protected static final IdList[] tiers = {
        new IdList(0, new int[]{R.string.text_answer_20}),
        new IdList(1, new int[]{R.string.text_screen_36}),
        new IdList(2, new int[]{R.string.text_screen_35}),
        new IdList(3, new int[]{R.string.text_screen_22}),
        new IdList(4, new int[]{R.string.text_screen_22}),
        new IdList(5, new int[]{R.string.text_window_335}),
        new IdList(6, new int[]{R.string.text_screen_25}),
        new IdList(7, new int[]{R.string.text_screen_22}),
        new IdList(8, new int[]{R.string.text_screen_22}),
        new IdList(9, new int[]{R.string.text_screen_22}),
        new IdList(10, new int[]{R.string.text_window_335}),
        new IdList(11, new int[]{R.string.text_screen_22}),
        new IdList(12, new int[]{R.string.text_window_335}),
        new IdList(13, new int[]{R.string.text_screen_31}),
        new IdList(14, new int[]{R.string.text_screen_33}),
        new IdList(15, new int[]{R.string.text_screen_33}),
        new IdList(16, new int[]{R.string.text_screen_30}),
        new IdList(17, new int[]{R.string.text_answer_20}),
    };

    /**
     * Passing false makes the next unforced loadTables return at once. Passing true makes it read
     * every table again.
     */
    public static void setUpdated(boolean updated) {
        GameTables.updated = updated;
    }

    /**
     * Reads every master table from the cache. Without force this is done only when the cache
     * was updated since the last read. A table that cannot be read is held as empty.
     */
    public static void loadTables(boolean force) {
        // For example, loadTables(false) called right after a read returns here, while
        // loadTables(true) reads even when nothing changed.
        if (!force && !updated) {
            return;
        }

        // One untyped list is reused for every table and cleared between tables. toArray with a
        // typed empty array gives each table its own array of the right element type, and it
        // throws ArrayStoreException if a toData result has another type.
        List<Object> list = new ArrayList<Object>();
        for (CharacterRecord r : rows(TownDatabaseHelper.getBuildings())) list.add(r.toData());
        buildings = list.toArray(new BuildingInfo[0]);
        list.clear();
        for (ScoreRecord r : rows(TownDatabaseHelper.getBuildingParams())) list.add(r.toData());
        buildingParams = list.toArray(new BuildingLevelInfo[0]);
        list.clear();
        for (TextPairRecord r : rows(TownDatabaseHelper.getBuildingImages())) list.add(r.toData());
        buildingImages = list.toArray(new TextGroup[0]);
        list.clear();
        for (QuestRecord r : rows(TownDatabaseHelper.getQuests())) list.add(r.toData());
        crops = list.toArray(new CropInfo[0]);
        list.clear();
        for (TripleTextRecord r : rows(TownDatabaseHelper.getCropImages())) list.add(r.toData());
        cropImages = list.toArray(new LabelList[0]);
        list.clear();
        for (CropRecord r : rows(TownDatabaseHelper.getAreas())) list.add(r.toData());
        areas = list.toArray(new BuildingEntry2[0]);
        list.clear();
        for (PosRecord r : rows(TownDatabaseHelper.getLevels())) list.add(r.toData());
        levels = list.toArray(new LevelConfig[0]);
        // Built right after levels from the same array, so ranks and levels always hold the same
        // number of entries in the same order.
        ranks = new GachaTicketRange[levels.length];
        for (int i = 0; i < levels.length; i++) {
            int level = levels[i].posId;
            // rankCharacters is indexed by level number, not by row index. Level 3 takes character
            // 30, and level 10 or above takes -1 because the table has only ten entries.
            ranks[i] = new GachaTicketRange(levels[i], level < rankCharacters.length ? rankCharacters[level] : -1);
        }
        list.clear();
        // Quest rows are converted with toDetail rather than toData.
        for (BuildingRecord2 r : rows(TownDatabaseHelper.getQuests2())) list.add(r.toDetail());
        quests = list.toArray(new BuildingDetail[0]);
        list.clear();
        for (BuildingRecord r : rows(TownDatabaseHelper.getAwards())) list.add(r.toData());
        awards = list.toArray(new AwardLevel[0]);
        list.clear();
        for (ObjectRecord r : rows(TownDatabaseHelper.getAssists())) list.add(r.toData());
        assists = list.toArray(new Progress2[0]);
        list.clear();
        for (HelpRecord r : rows(TownDatabaseHelper.getHelps())) list.add(r.toData());
        helps = list.toArray(new HelpEntry[0]);
        list.clear();
        for (GachaRecord r : rows(TownDatabaseHelper.getMaps())) list.add(r.toData());
        maps = list.toArray(new CodeEntry[0]);
        list.clear();
        for (TicketRecord r : rows(TownDatabaseHelper.getItems())) list.add(r.toData());
        items = list.toArray(new ItemInfo2[0]);
        list.clear();
        for (MedalRecord r : rows(TownDatabaseHelper.getItemImages())) list.add(r.toData());
        itemImages = list.toArray(new TextEntry3[0]);
        list.clear();
        for (EventRecord r : rows(TownDatabaseHelper.getComposites())) list.add(r.toData());
        composites = list.toArray(new CompositeRecipe[0]);
        list.clear();
        for (PointRecord r : rows(TownDatabaseHelper.getCompositeResources())) list.add(r.toData());
        compositeResources = list.toArray(new Ingredient[0]);
        list.clear();
        for (ShopRecord r : rows(TownDatabaseHelper.getBackgrounds())) list.add(r.toData());
        backgrounds = list.toArray(new AreaEntry[0]);
        list.clear();
        for (AchievementRecord r : rows(TownDatabaseHelper.getDailyQuests())) list.add(r.toData());
        dailyQuests = list.toArray(new AchievementData[0]);

        // Cleared last, so an exception partway through leaves updated set and the next call reads
        // again.
        updated = false;
    }

    // A failed query gives null; it is read as an empty table.
    private static <T> List<T> rows(T[] records) {
        // Arrays.asList wraps the array without copying; the loops above only iterate it.
        return records != null ? Arrays.asList(records) : new ArrayList<T>();
    }

    //
    // Buildings (BuildingTableData, BuildingImageTableData, BuildingParamTableData)
    //

    public static BuildingInfo findBuilding(int buildingId) {
        // Linear scan: if the table holds duplicate ids, the first row wins.
        for (BuildingInfo info : buildings) {
            if (info.characterId == buildingId) return info;
        }
        return null;
    }

    public static BuildingInfo[] getKinds() {
        // Returns the held array itself, so a caller's writes change the table for every reader
        // until the next load; the other plain getters below behave the same.
        return buildings;
    }

    /**
     * Buildings of one list tab (the attr column), in sort order. Farms (attr 3) are listed with
     * the production buildings (1), where the tutorial's farm step looks for its farm.
     */
    public static BuildingInfo[] listBuildings(int tab) {
        List<BuildingInfo> list = new ArrayList<BuildingInfo>();
        for (BuildingInfo info : buildings) {
            // For example, tab 1 collects rows with categoryName 1 and 3, while tab 3 finds
            // nothing because 3 is always mapped to 1.
            if ((info.categoryName == 3 ? 1 : info.categoryName) == tab) list.add(info);
        }
        BuildingInfo[] result = list.toArray(new BuildingInfo[0]);
        // Sorting the new array leaves buildings in table order.
        Arrays.sort(result, new BuildingPriorityComparator());
        return result;
    }

    /** Whether the building may be sold (is_sell). */
    public static boolean isSpecial(int buildingId, int level) {
        // An unknown building id gives false.
        BuildingInfo info = findBuilding(buildingId);
        return info != null && info.hidden;
    }

    /** Whether the building may be exchanged (is_exchange). */
    public static boolean isReplantable(int buildingId, int level) {
        // An unknown id gives false; the answer comes from the special field.
        BuildingInfo info = findBuilding(buildingId);
        return info != null && info.special;
    }

    public static TextGroup getSprite(int buildingId) {
        for (TextGroup group : buildingImages) {
            if (group.id == buildingId) return group;
        }
        return null;
    }

    /** The building's image paths: complete image, then animation image. */
    public static String[] getSpritePaths(int buildingId) {
        TextGroup group = getSprite(buildingId);
        // Null when no image row exists; otherwise the group's own texts array is returned, not a
        // copy.
        return group != null ? group.texts : null;
    }

    public static BuildingLevelInfo findBuildingParam(int buildingId, int level) {
        for (BuildingLevelInfo info : buildingParams) {
            // Id and level must both match; for example, building 5 at level 2 needs the row with
            // buildingId 5 and buildingLevel 2.
            if (info.buildingId == buildingId && info.buildingLevel == level) return info;
        }
        return null;
    }

    public static BuildingLevelInfo[] getBuildingLevels() {
        return buildingParams;
    }

    /** Number of levels of the building open at the user's level (lock_level). */
    public static int countRecords(int buildingId, int userLevel) {
        int count = 0;
        for (BuildingLevelInfo info : buildingParams) {
            // Counts rows, not distinct levels; for example, lock levels 1, 3 and 8 at user level
            // 5 give 2.
            if (info.buildingId == buildingId && info.lockLevel <= userLevel) count++;
        }
        return count;
    }

    //
    // Crops (CropTableData, CropImageTableData)
    //

    public static CropInfo getCrop(int cropId) {
        for (CropInfo info : crops) {
            if (info.questId == cropId) return info;
        }
        return null;
    }

    public static boolean hasCrop(int cropId) {
        // True only when getCrop finds a row.
        return getCrop(cropId) != null;
    }

    public static CropInfo[] getTypes() {
        return crops;
    }

    /** Crops of one category, in sort order. */
    public static CropInfo[] getCropsByType(int category) {
        List<CropInfo> list = new ArrayList<CropInfo>();
        for (CropInfo info : crops) {
            if (info.categoryName == category) list.add(info);
        }
        CropInfo[] result = list.toArray(new CropInfo[0]);
        // Sorting a fresh array keeps crops in load order.
        Arrays.sort(result, new CropOrderComparator());
        return result;
    }

    /** The crop's growth images: grow 1, grow 2, complete. */
    public static String[] getStringLines(int cropId) {
        for (LabelList images : cropImages) {
            // Returns the row's own labels array, or null for a crop with no image row.
            if (images.id == cropId) return images.labels;
        }
        return null;
    }

    //
    // Items (ItemTableData, ItemImageTableData)
    //

    public static ItemInfo2 getItem(int itemId) {
        for (ItemInfo2 info : items) {
            // Item ids are matched against ticketId, the item table's key after conversion.
            if (info.ticketId == itemId) return info;
        }
        return null;
    }

    public static boolean hasItem(int itemId) {
        return getItem(itemId) != null;
    }

    /** Items of one category, in sort order. */
    public static ItemInfo2[] getItemsByCategory(int category) {
        List<ItemInfo2> list = new ArrayList<ItemInfo2>();
        for (ItemInfo2 info : items) {
            if (info.categoryName == category) list.add(info);
        }
        ItemInfo2[] result = list.toArray(new ItemInfo2[0]);
        // A category with no items gives an empty array.
        Arrays.sort(result, new ItemIndexComparator());
        return result;
    }

    public static String getItemImage(int itemId) {
        for (TextEntry3 image : itemImages) {
            // Only the first image row for an id is ever returned.
            if (image.id == itemId) return image.text;
        }
        return null;
    }

    //
    // Levels, areas, maps, assists
    //

    public static LevelConfig findGoal(int level) {
        for (LevelConfig info : levels) {
            if (info.posId == level) return info;
        }
        return null;
    }

    /** The highest level whose happiness column the given happiness reaches; 1 below them all. */
    public static int getLevelAtTime(long happiness) {
        // Starts at 1 so that happiness below every threshold still gives level 1.
        int result = 1;
        for (LevelConfig info : levels) {
            // Rows may come in any order, because the largest reached posId is kept. For example,
            // thresholds 0, 100 and 300 for levels 1, 2 and 3 with happiness 250: level 1 does not
            // exceed the current 1, level 2 is reached and taken, and 300 is not reached, so the
            // result is 2.
            if (info.y <= happiness && info.posId > result) result = info.posId;
        }
        return result;
    }

    private static CharacterInfo walker(int id, String name) {
        // Walkers are type 0 and kind 0, have no follower, move every 30 ticks per cell and have
        // no sky speed.
        return new CharacterInfo(id, 0, 0, -1, 30, 0f, name);
    }

    private static CharacterInfo car(int id, int childId, String name) {
        // Cars are type 1 and kind 1, move every 20 ticks and may name a follower; for example,
        // car 10 pulls 34.
        return new CharacterInfo(id, 1, 1, childId, 20, 0f, name);
    }

    private static CharacterInfo flyer(int id, int type, String name) {
        // Flyers take type 2 or 3 from the caller, with speed 10 and no delay or follower.
        return new CharacterInfo(id, type, 0, -1, 0, 10f, name);
    }

    public static CharacterInfo findCharacterById(int id) {
        for (CharacterInfo character : characters) {
            // Ids in characters are unique, and every non-negative entry of rankCharacters has a
            // row here.
            if (character.id == id) return character;
        }
        return null;
    }

    public static GachaTicketRange findRankById(int id) {
        // Matches posId, since a rank's id is its level.
        for (GachaTicketRange rank : ranks) {
            if (rank.id == id) return rank;
        }
        return null;
    }

    public static IdList findTier(int tier) {
        // tiers ids run from 0 to 17 in order, so any other value gives null.
        for (IdList entry : tiers) {
            if (entry.id == tier) return entry;
        }
        return null;
    }

    /** The ranks up to the given level, in table order. */
    public static GachaTicketRange[] getRanksUpTo(int level) {
        List<GachaTicketRange> list = new ArrayList<GachaTicketRange>();
        for (GachaTicketRange rank : ranks) {
            // Keeps every rank at or below the level; for example, level 4 keeps the ranks of
            // levels 1 to 4 that exist in the levels table.
            if (rank.level <= level) list.add(rank);
        }
        return list.toArray(new GachaTicketRange[0]);
    }

    public static GachaTicketRange[] getLevelThresholds() {
        return ranks;
    }

    /**
     * A quest event by its event id: its quest table row (quest_id = event id: name, image, clear
     * count and bonus), with the reward as the claim's reply sent it; null without either.
     */
    public static Award findBackgroundByName(String eventId) {
        // Cached awards are checked first, so a second call for one id returns the same object
        // without scanning quests.
        for (Award award : eventRewards) {
            if (award.id.equals(eventId)) return award;
        }
        for (BuildingDetail quest : quests) {
            // Event ids are strings, and a quest matches when its numeric id prints the same, so
            // "007" never matches quest 7.
            if (!String.valueOf(quest.buildingId).equals(eventId)) continue;
            // The name and the drawable are resolved through the engine's current activity.
            Context context = Engine.getInstance().getActivity();
            Award award = new Award();
            award.id = eventId;
            award.name = TextureLoader.getString(context, quest.thumbId);
            award.imageId = TextureLoader.getInstance().getDrawableId(context, quest.sizeId);
            // The clear count is narrowed from long to int.
            award.targetCount = (int) quest.level;
            award.buildingId = quest.sellable;
            award.itemId = quest.exchangeable;
            // Only found events are cached, so an unknown id scans quests again on every call.
            eventRewards.add(award);
            return award;
        }
        return null;
    }

    public static LevelConfig[] getMaterials() {
        return levels;
    }

    public static BuildingEntry2 findLink(int mapNo, int areaNo) {
        for (BuildingEntry2 area : areas) {
            // Area rows are keyed by map number and area number together.
            if (area.seedCost == mapNo && area.growSeconds == areaNo) return area;
        }
        return null;
    }

    public static BuildingEntry2[] getSpecials() {
        return areas;
    }

    public static CodeEntry findByCode(int mapNo) {
        for (CodeEntry map : maps) {
            if (map.gachaId == mapNo) return map;
        }
        return null;
    }

    public static CodeEntry[] getBackgrounds() {
        return maps;
    }

    public static Progress2 findRouteById(int level) {
        // Assist rows are keyed by level.
        for (Progress2 assist : assists) {
            if (assist.id == level) return assist;
        }
        return null;
    }

    //
    // Quests, daily quests, awards, help
    //

    public static BuildingDetail findRank(int questId) {
        for (BuildingDetail quest : quests) {
            // Quest ids are matched against buildingId, the quest table's key after conversion.
            if (quest.buildingId == questId) return quest;
        }
        return null;
    }

    public static BuildingDetail[] getBuildingDetails() {
        return quests;
    }

    public static AchievementData findAward(int questId) {
        for (AchievementData quest : dailyQuests) {
            if (quest.achievementId == questId) return quest;
        }
        return null;
    }

    public static AchievementData[] getAchievements() {
        return dailyQuests;
    }

    public static AwardLevel findCombo(int awardId, int rank) {
        for (AwardLevel award : awards) {
            // Award id and rank must both match.
            if (award.buildingId == awardId && award.name == rank) return award;
        }
        return null;
    }

    /** The ranks of one award, in table order. */
    public static AwardLevel[] getMissionsOfType(int awardId) {
        List<AwardLevel> list = new ArrayList<AwardLevel>();
        for (AwardLevel award : awards) {
            // Unlike the other filters, this result is not sorted and keeps table order.
            if (award.buildingId == awardId) list.add(award);
        }
        return list.toArray(new AwardLevel[0]);
    }

    public static AwardLevel[] getAwardLevels() {
        return awards;
    }

    /** Help pages of one tab (category), in sort order. */
    public static HelpEntry[] getSortedUnits(int category) {
        List<HelpEntry> list = new ArrayList<HelpEntry>();
        for (HelpEntry help : helps) {
            if (help.category == category) list.add(help);
        }
        HelpEntry[] result = list.toArray(new HelpEntry[0]);
        Arrays.sort(result, new HelpRankComparator());
        return result;
    }

    //
    // Composites (CompositeTableData, CompositeResourceTableData) and backgrounds
    //

    public static CompositeRecipe getBonus(int compositeId) {
        for (CompositeRecipe recipe : composites) {
            if (recipe.eventId == compositeId) return recipe;
        }
        return null;
    }

    public static Ingredient[] getItemsOfType(int compositeId) {
        List<Ingredient> list = new ArrayList<Ingredient>();
        for (Ingredient ingredient : compositeResources) {
            // Ingredients link to their recipe through pointId, and the result keeps table order.
            if (ingredient.pointId == compositeId) list.add(ingredient);
        }
        return list.toArray(new Ingredient[0]);
    }

    public static AreaEntry findByIndex(int backgroundId) {
        for (AreaEntry background : backgrounds) {
            if (background.shopId == backgroundId) return background;
        }
        return null;
    }

    public static AreaEntry[] getQuests() {
        return backgrounds;
    }

    /** Backgrounds in sort order. */
    public static AreaEntry[] getSortedQuests() {
        // Clones before sorting so that backgrounds, which getQuests also returns, keeps its table
        // order.
        AreaEntry[] result = backgrounds.clone();
        Arrays.sort(result, new AreaLevelComparator());
        return result;
    }
}
