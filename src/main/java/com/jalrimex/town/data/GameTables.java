package com.jalrimex.town.data;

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

    public static void setUpdated(boolean updated) {
        GameTables.updated = updated;
    }

    /**
     * Reads every master table from the cache. Without force this is done only when the cache
     * was updated since the last read. A table that cannot be read is held as empty.
     */
    public static void loadTables(boolean force) {
        if (!force && !updated) {
            return;
        }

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
        list.clear();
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

        updated = false;
    }

    // A failed query gives null; it is read as an empty table.
    private static <T> List<T> rows(T[] records) {
        return records != null ? Arrays.asList(records) : new ArrayList<T>();
    }

    //
    // Buildings (BuildingTableData, BuildingImageTableData, BuildingParamTableData)
    //

    public static BuildingInfo findBuilding(int buildingId) {
        for (BuildingInfo info : buildings) {
            if (info.characterId == buildingId) return info;
        }
        return null;
    }

    public static BuildingInfo[] getKinds() {
        return buildings;
    }

    /**
     * Buildings of one list tab (the attr column), in sort order.
     */
    public static BuildingInfo[] listBuildings(int tab) {
        List<BuildingInfo> list = new ArrayList<BuildingInfo>();
        for (BuildingInfo info : buildings) {
            if (info.categoryName == tab) list.add(info);
        }
        BuildingInfo[] result = list.toArray(new BuildingInfo[0]);
        Arrays.sort(result, new BuildingPriorityComparator());
        return result;
    }

    /** Whether the building may be sold (is_sell). */
    public static boolean isSpecial(int buildingId, int level) {
        BuildingInfo info = findBuilding(buildingId);
        return info != null && info.hidden;
    }

    /** Whether the building may be exchanged (is_exchange). */
    public static boolean isReplantable(int buildingId, int level) {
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
        return group != null ? group.texts : null;
    }

    public static BuildingLevelInfo findBuildingParam(int buildingId, int level) {
        for (BuildingLevelInfo info : buildingParams) {
            if (info.scoreId == buildingId && info.minScore == level) return info;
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
            if (info.scoreId == buildingId && info.minLevel <= userLevel) count++;
        }
        return count;
    }

    //
    // Crops (CropTableData, CropImageTableData)
    //

    public static CropInfo getLevel(int cropId) {
        for (CropInfo info : crops) {
            if (info.questId == cropId) return info;
        }
        return null;
    }

    public static boolean hasLevel(int cropId) {
        return getLevel(cropId) != null;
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
        Arrays.sort(result, new CropOrderComparator());
        return result;
    }

    /** The crop's growth images: grow 1, grow 2, complete. */
    public static String[] getStringLines(int cropId) {
        for (LabelList images : cropImages) {
            if (images.id == cropId) return images.labels;
        }
        return null;
    }

    //
    // Items (ItemTableData, ItemImageTableData)
    //

    public static ItemInfo2 getItem(int itemId) {
        for (ItemInfo2 info : items) {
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
        Arrays.sort(result, new ItemIndexComparator());
        return result;
    }

    public static String getItemImage(int itemId) {
        for (TextEntry3 image : itemImages) {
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
        int result = 1;
        for (LevelConfig info : levels) {
            if (info.y <= happiness && info.posId > result) result = info.posId;
        }
        return result;
    }

    public static LevelConfig[] getMaterials() {
        return levels;
    }

    public static BuildingEntry2 findLink(int mapNo, int areaNo) {
        for (BuildingEntry2 area : areas) {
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
            if (award.buildingId == awardId && award.name == rank) return award;
        }
        return null;
    }

    /** The ranks of one award, in table order. */
    public static AwardLevel[] getMissionsOfType(int awardId) {
        List<AwardLevel> list = new ArrayList<AwardLevel>();
        for (AwardLevel award : awards) {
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
            if (help.categoryName == category) list.add(help);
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
        AreaEntry[] result = backgrounds.clone();
        Arrays.sort(result, new AreaLevelComparator());
        return result;
    }
}
