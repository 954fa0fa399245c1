package com.jalrimex.town.scene;
import java.util.List;

/**
 * Loading scene that fills GameData from townData and drives progressBar until it hands off to
 * scene 5.
 */
public class SceneScreen extends BaseDialogScene {
    public com.jalrimex.town.field.LoginLayer progressBar = null;

    public int pendingIndex = -1;
    public com.jalrimex.town.data.TownData townData = null;
    public com.jalrimex.town.data.Report database = null;

    /**
     * Rebuilds GameData only when the scene is new, from fixed values when the reset flag is on or
     * from townData otherwise. It then advances the progress bar or moves to scene 5.
     */
    protected void loadData() {
        if (this.isSceneNew()) {
            System.gc();
            if (com.jalrimex.town.debug.FeatureFlags.isEnabled(com.jalrimex.town.debug.FeatureFlags.RESET_FLAG)) {
                // Fill the game data with fixed test values instead of the loaded town data.
                com.jalrimex.town.data.TimeRangeRecord day = com.jalrimex.town.data.GameData.getTimeRange();
                com.jalrimex.town.data.TextCountRecord week = com.jalrimex.town.data.GameData.getTextCount();
                com.jalrimex.town.data.TownObject player = com.jalrimex.town.data.GameData.getPlayer();
                com.jalrimex.town.data.DataCollections inventory = com.jalrimex.town.data.GameData.getCollections();
                List mapEntries = com.jalrimex.town.data.GameData.getMapEntries();
                List buildings = com.jalrimex.town.data.GameData.getBuildings();
                List db = com.jalrimex.town.data.GameData.getFacilities();
                List dbItem = com.jalrimex.town.data.GameData.getCropStorage();
                List leaderboard = com.jalrimex.town.data.GameData.getBuildingEntries();
                List set1 = com.jalrimex.town.data.GameData.getExtraRecords();
                List set2 = com.jalrimex.town.data.GameData.getIntPairs();
                List tiles = com.jalrimex.town.data.GameData.getQuests();
                List units = com.jalrimex.town.data.GameData.getAwards();
                List resources = com.jalrimex.town.data.GameData.getWorks();
                List arr = com.jalrimex.town.data.GameData.getCharacters();
                List list1 = com.jalrimex.town.data.GameData.getCountRecords();
                List events = com.jalrimex.town.data.GameData.getCompositeItems();
                List statuses2 = com.jalrimex.town.data.GameData.getNamedRecords();
                List logEntries2 = com.jalrimex.town.data.GameData.getLevelRecords();

                // Milliseconds divided by 1000 give whole seconds. This uses the local clock,
                // while the entries below use GameData server time.
                long now = System.currentTimeMillis() / 1000;
                day.startTime = now;
                day.endTime = 0;
                week.text = "1970-09-01";
                week.count = 1;
                week.limit = 1;
                player.name = "1047";
                player.tag = "pU+BXlrx7S4=";
                player.label = "KwQKSKIK6tnL2sZuqozgRw==";
                player.nickname = "\"テストユーザ\"";
                player.iconPath = "\\\"コメント\"\\";
                player.level = 100;
                player.cost = 1000000;
                player.income = 99999999999L;
                player.capacity = 1000000;
                player.storage = 1;
                player.offsetX = 1;
                player.scale = 1.0f;
                player.createdAt = 0;
                player.endTime = 0;
                player.zIndex = 0;
                player.frameCount = 1;
                player.spriteHeight = 1;
                player.rank = com.jalrimex.town.data.GameData.getRank();
                player.frame = 10;
                player.lastUpdate = 10000000;
                player.height = 10;
                player.visible = false;
                // Must follow the assignment of offsetX above, which makes this select slot 1.
                com.jalrimex.town.data.GameData.selectSlot(player.offsetX);

                // Captured once, so every composite and named record below shares one start time
                // even if server time advances.
                long gameTime = com.jalrimex.town.data.GameData.getServerTime();
                inventory.items.clear();
                inventory.blocks.clear();
                inventory.orders.clear();
                inventory.rewards.clear();
                inventory.rewards.clear();

                mapEntries.clear();
                mapEntries.add(new com.jalrimex.town.data.MapEntry(1, 1, 1, 0, 51));
                mapEntries.add(new com.jalrimex.town.data.MapEntry(2, 2, 2, 0, 255));

                buildings.clear();
                long now2 = com.jalrimex.town.data.GameData.getServerTime();
                // First arguments run 1 through 34 in order across this list.
                buildings.add(new com.jalrimex.town.data.BuildingInstance(1, 10, 6, 1002, 1, 1.0f, 0, 0, now2, 0, -1, 0, 11));
                // 300 after the time used for the first building.
                long now3 = com.jalrimex.town.data.GameData.getServerTime() + 300;
                buildings.add(new com.jalrimex.town.data.BuildingInstance(2, 16, 4, 1002, 1, 1.0f, 0, 0, now3, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(3, 3, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(4, 4, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(5, 5, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(6, 6, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(7, 7, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(8, 8, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(9, 9, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(10, 10, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(11, 11, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(12, 12, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(13, 13, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(14, 14, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(15, 15, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(16, 16, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(17, 17, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(18, 18, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(19, 19, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(20, 20, 7, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(21, 7, 4, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(22, 7, 5, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(23, 7, 6, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(24, 9, 8, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(25, 9, 9, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(26, 9, 10, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(27, 9, 11, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(28, 15, 5, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(29, 15, 6, 1007, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(30, 18, 5, 1008, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(31, 3, 8, 1009, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(32, 7, 3, 1009, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(33, 13, 6, 1009, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));
                buildings.add(new com.jalrimex.town.data.BuildingInstance(34, 18, 2, 1009, 1, 1.0f, 0, 0, 0, 0, -1, 0, -1));

                db.clear();
                db.add(new com.jalrimex.town.data.Facility(1010, 4, 5));

                dbItem.clear();
                for (int i2 = 0; i2 < com.jalrimex.town.data.GameTables.getBuildingLevels().length; i2++) {
                    com.jalrimex.town.data.BuildingLevelInfo levelInfo = com.jalrimex.town.data.GameTables.getBuildingLevels()[i2];
                    if (levelInfo.level >= 1) {
                        int level = levelInfo.level;
                        int cost = levelInfo.cost;
                        // Index i2 is passed as both identifiers, so any table entry skipped for
                        // level 0 leaves a gap. If entry 0 has level 0, the first item added is
                        // (1, 1, ...).
                        dbItem.add(new com.jalrimex.town.data.CropStorageItem(i2, i2, level, cost, 99));
                    }
                }

                leaderboard.clear();
                for (int i2 = 0; i2 < com.jalrimex.town.data.GameTables.getBuildingLevels().length; i2++) {
                    com.jalrimex.town.data.BuildingLevelInfo levelInfo = com.jalrimex.town.data.GameTables.getBuildingLevels()[i2];
                    if (levelInfo.level >= 1) {
                        int level = levelInfo.level;
                        int cost = levelInfo.cost;
                        leaderboard.add(new com.jalrimex.town.data.BuildingEntry(i2, i2, level, cost, 99));
                    }
                }

                set1.clear();

                set2.clear();
                set2.add(new com.jalrimex.town.data.IntPairRecord(1, 50));
                set2.add(new com.jalrimex.town.data.IntPairRecord(2, 50));
                set2.add(new com.jalrimex.town.data.IntPairRecord(3, 50));
                set2.add(new com.jalrimex.town.data.IntPairRecord(4, 50));
                set2.add(new com.jalrimex.town.data.IntPairRecord(5, 50));
                // Ids 1 to 5 get 50 and ids 9 to 14 get 1000000; ids 6 to 8 are not added.
                set2.add(new com.jalrimex.town.data.IntPairRecord(9, 1000000));
                set2.add(new com.jalrimex.town.data.IntPairRecord(10, 1000000));
                set2.add(new com.jalrimex.town.data.IntPairRecord(11, 1000000));
                set2.add(new com.jalrimex.town.data.IntPairRecord(12, 1000000));
                set2.add(new com.jalrimex.town.data.IntPairRecord(13, 1000000));
                set2.add(new com.jalrimex.town.data.IntPairRecord(14, 1000000));

                tiles.clear();
                for (int i2 = 0; i2 < com.jalrimex.town.data.GameTables.getTimedAchievements().length; i2++) {
                    com.jalrimex.town.data.AchievementData achievement = com.jalrimex.town.data.GameTables.getTimedAchievements()[i2];
                    // start of the current day and 15 hours later
                    long playTs = (com.jalrimex.town.data.GameData.getServerTime() - (com.jalrimex.town.data.GameData.getServerTime() % (24 * 60 * 60)));
                    long endTs = playTs + (15 * 60 * 60) - 1;
                    int achievementId = achievement.id;
                    // Even indices get true and odd ones false, so the state alternates starting
                    // with true.
                    boolean state = i2 % 2 == 0;
                    tiles.add(new com.jalrimex.town.data.PlayerQuest(achievementId, 1, 0L, playTs, endTs, state, true));
                }

                for (int i2 = 0; i2 < com.jalrimex.town.data.GameTables.getAchievements().length; i2++) {
                    int achievementId = com.jalrimex.town.data.GameTables.getAchievements()[i2].id;
                    boolean state = i2 % 2 == 0;
                    // Untimed quests carry -1 for both times and false for the last flag, unlike
                    // the timed ones added first to the same list.
                    tiles.add(new com.jalrimex.town.data.PlayerQuest(achievementId, 1, 0L, -1, -1, state, false));
                }

                units.clear();
                for (int i2 = 0; i2 < com.jalrimex.town.data.GameTables.getAwardLevels().length; i2++) {
                    com.jalrimex.town.data.AwardLevel awardLevel = com.jalrimex.town.data.GameTables.getAwardLevels()[i2];
                    com.jalrimex.town.data.AwardEntry existing = com.jalrimex.town.data.GameData.findAward(awardLevel.id);
                    // An award level is added only when findAward returns null for its id.
                    if (existing == null) {
                        int awardId = awardLevel.id;
                        units.add(new com.jalrimex.town.data.AwardEntry(awardId, 0, 0L));
                    }
                }

                resources.clear();
                resources.add(new com.jalrimex.town.data.Work(1000, 1, 0));
                resources.add(new com.jalrimex.town.data.Work(1001, 1, 0));
                resources.add(new com.jalrimex.town.data.Work(1002, 1, 0));
                resources.add(new com.jalrimex.town.data.Work(1003, 1, 0));
                resources.add(new com.jalrimex.town.data.Work(1004, 1, 0));
                resources.add(new com.jalrimex.town.data.Work(1005, 1, 0));

                arr.clear();
                // The third argument runs 1 to 15. At 3, 6, 9, 12 and 15 the fifth argument is 0
                // and another field carries the value.
                arr.add(new com.jalrimex.town.data.Character3(2012, 3, 1, 0, 1000, 0, -1, -1, 0));
                arr.add(new com.jalrimex.town.data.Character3(2012, 3, 2, 0, 1000, 0, -1, -1, 0));
                arr.add(new com.jalrimex.town.data.Character3(2012, 3, 3, 0, 0, 0, 1009, -1, 3));
                arr.add(new com.jalrimex.town.data.Character3(2012, 3, 4, 0, 2000, 0, -1, -1, 0));
                arr.add(new com.jalrimex.town.data.Character3(2012, 3, 5, 0, 2000, 0, -1, -1, 0));
                arr.add(new com.jalrimex.town.data.Character3(2012, 3, 6, 0, 0, 3, -1, -1, 0));
                arr.add(new com.jalrimex.town.data.Character3(2012, 3, 7, 0, 3000, 0, -1, -1, 0));
                arr.add(new com.jalrimex.town.data.Character3(2012, 3, 8, 0, 3000, 0, -1, -1, 0));
                arr.add(new com.jalrimex.town.data.Character3(2012, 3, 9, 0, 0, 0, 1002, -1, 1));
                arr.add(new com.jalrimex.town.data.Character3(2012, 3, 10, 0, 5000, 0, -1, -1, 0));
                arr.add(new com.jalrimex.town.data.Character3(2012, 3, 11, 0, 5000, 0, -1, -1, 0));
                arr.add(new com.jalrimex.town.data.Character3(2012, 3, 12, 0, 0, 0, 1003, -1, 1));
                arr.add(new com.jalrimex.town.data.Character3(2012, 3, 13, 0, 7000, 0, -1, -1, 0));
                arr.add(new com.jalrimex.town.data.Character3(2012, 3, 14, 0, 7000, 0, -1, -1, 0));
                arr.add(new com.jalrimex.town.data.Character3(2012, 3, 15, 0, 0, 5, -1, -1, 0));

                list1.clear();
                list1.add(new com.jalrimex.town.data.CountRecord(1006));
                list1.add(new com.jalrimex.town.data.CountRecord(2008));

                events.clear();
                // The end is gameTime plus 60000 on the server time scale. The named records below
                // add 24 * 60 * 60 = 86400 instead.
                events.add(new com.jalrimex.town.data.CompositeItem(1, gameTime, gameTime + 60000));
                events.add(new com.jalrimex.town.data.CompositeItem(2, gameTime, gameTime + 60000));

                statuses2.clear();
                statuses2.add(new com.jalrimex.town.data.NamedRecord("event_walker_01", 0, gameTime, gameTime + 24 * 60 * 60));
                statuses2.add(new com.jalrimex.town.data.NamedRecord("event_walker_02", 0, gameTime, gameTime + 24 * 60 * 60));
                statuses2.add(new com.jalrimex.town.data.NamedRecord("event_walker_03", 0, gameTime, gameTime + 24 * 60 * 60));
                statuses2.add(new com.jalrimex.town.data.NamedRecord("event_walker_04", 0, gameTime, gameTime + 24 * 60 * 60));
                statuses2.add(new com.jalrimex.town.data.NamedRecord("event_walker_05", 0, gameTime, gameTime + 24 * 60 * 60));
                statuses2.add(new com.jalrimex.town.data.NamedRecord("event_airplane_01", 0, gameTime, gameTime + 24 * 60 * 60));
                statuses2.add(new com.jalrimex.town.data.NamedRecord("event_airplane_02", 0, gameTime, gameTime + 24 * 60 * 60));
                statuses2.add(new com.jalrimex.town.data.NamedRecord("event_airplane_03", 0, gameTime, gameTime + 24 * 60 * 60));
                statuses2.add(new com.jalrimex.town.data.NamedRecord("event_airplane_04", 0, gameTime, gameTime + 24 * 60 * 60));

                com.jalrimex.town.data.MasterData event = new com.jalrimex.town.data.MasterData();
                event.code = "create_zoo";
                event.type = 4;
                event.startTime = com.jalrimex.town.data.GameData.getServerTime() + 0;
                // 7 * 24 * 60 * 60 = 604800 added to server time.
                event.endTime = com.jalrimex.town.data.GameData.getServerTime() + (7 * 24 * 60 * 60);
                event.rect = new com.jalrimex.town.data.RectRecord();
                event.rect.left = 1;
                event.rect.top = 17;
                event.rect.right = 5;
                event.rect.bottom = 6;
                event.texts = new com.jalrimex.town.data.TextBundle();
                event.texts.label = "building_name_17";
                event.texts.message = "mainmenu/main_event_crop.png";
                event.texts.hint = "event_prize02_a";
                event.texts.icon = "event_prize01_a";
                event.texts.lines = new String[] {
                    "event_crop_manual01_a", "event_crop_manual02_a", "event_crop_manual03_a", "event_crop_manual04_a", "event_crop_manual05_a",
                    "event_crop_manual06_a", "event_crop_manual07_a", "event_crop_manual08_a", "event_crop_manual09_a",
                };
                event.texts.tags = new String[] {
                    "text_screen_55", "text_screen_56", "text_screen_57", "text_screen_58", "text_screen_59",
                    "text_screen_69", "text_screen_70", "text_screen_76", "text_screen_77",
                };
                event.texts.author = "text_window_280";
                event.steps = new com.jalrimex.town.data.CatalogEntry[5];
                for (int i2 = 0; i2 < event.steps.length; i2++) {
                    event.steps[i2] = new com.jalrimex.town.data.CatalogEntry();
                    event.steps[i2].code = i2 + 1;
                    // %02d pads the step number, giving event_clear01_a through event_clear05_a.
                    event.steps[i2].name = String.format("event_clear%02d_a", i2 + 1);
                    event.steps[i2].description = String.format("event_step%02d_a", i2 + 1);
                    event.steps[i2].icon = String.format("event_reward%02d_a", i2 + 1);
                    // Enabled for i2 = 0, 2, 4, which are steps with codes 1, 3 and 5.
                    event.steps[i2].enabled = i2 % 2 == 0;
                }
                event.links = new com.jalrimex.town.data.LinkRecord[25];
                for (int i2 = 0; i2 < event.links.length; i2++) {
                    event.links[i2] = new com.jalrimex.town.data.LinkRecord();
                    event.links[i2].parentId = 1 + i2 / 5;
                    event.links[i2].childId = 15 + i2 % 5;
                    // Links form a 5x5 grid: parentId 1 to 5 from i2 / 5, childId 15 to 19 from i2
                    // % 5. Order is 1 only on the diagonal (i2 = 0, 6, 12, 18, 24). For example,
                    // i2 = 7 gives parent 2, child 17, order 0.
                    event.links[i2].order = i2 % 5 == i2 / 5 ? 1 : 0;
                }
                event.group = new com.jalrimex.town.data.GroupRecord();
                event.group.startTime = com.jalrimex.town.data.GameData.getServerTime();
                event.group.endTime = com.jalrimex.town.data.GameData.getServerTime() + (7 * 24 * 60 * 60);
                event.group.items = new com.jalrimex.town.data.EntryRecord[5];
                for (int i2 = 0; i2 < event.group.items.length; i2++) {
                    event.group.items[i2] = new com.jalrimex.town.data.EntryRecord();
                    // %04d gives keys product_0000 through product_0004.
                    event.group.items[i2].key = String.format("product_%04d", i2);
                    event.group.items[i2].value = "item_name_0013";
                    event.group.items[i2].label = "list_seed02_a";
                    // Even indices get a start of (i2 + 1) * 500 and odd ones an end of (i2 + 1) *
                    // 5. That gives starts 500, 1500, 2500 at 0, 2, 4 and ends 10, 20 at 1, 3; the
                    // other field stays 0.
                    event.group.items[i2].start = i2 % 2 == 0 ? (i2 + 1) * 500 : 0;
                    event.group.items[i2].end = i2 % 2 == 1 ? (i2 + 1) * 5 : 0;
                }
                // The raw List also accepts this MasterData alongside the NamedRecords, so readers
                // of the named records list see both types.
                statuses2.add(event);

                logEntries2.clear();
                com.jalrimex.town.data.LevelRecord levelRecord = new com.jalrimex.town.data.LevelRecord();
                // Same string as event.code above.
                levelRecord.name = "create_zoo";
                levelRecord.count = 4;
                levelRecord.startTime = 1;
                levelRecord.cost = 0;
                levelRecord.duration = 10;
                levelRecord.rank = 10;
                logEntries2.add(levelRecord);
                // Notes are emptied here as well, matching the other branch, which clears them
                // before adding.
                com.jalrimex.town.data.GameData.clearNotes();
            } else {
                com.jalrimex.town.data.TownData townData = this.townData;
                com.jalrimex.town.data.GameData.applyTownData(townData);
                com.jalrimex.town.data.GameData.applyInfo(townData.info);

                com.jalrimex.town.data.GameData.getMapEntries().clear();
                // Every list is cleared before adding, so loading again replaces entries instead
                // of appending duplicates.
                for (int i2 = 0; i2 < townData.houses.length; i2++) {
                    com.jalrimex.town.data.GameData.addMapEntry(townData.houses[i2]);
                }
                com.jalrimex.town.data.GameData.getBuildings().clear();
                // Items, soldiers and towers all go into the one buildings list, in that order.
                for (int i2 = 0; i2 < townData.items.length; i2++) {
                    com.jalrimex.town.data.GameData.addBuilding(townData.items[i2]);
                }
                for (int i2 = 0; i2 < townData.soldiers.length; i2++) {
                    com.jalrimex.town.data.GameData.addBuilding(townData.soldiers[i2]);
                }
                for (int i2 = 0; i2 < townData.towers.length; i2++) {
                    com.jalrimex.town.data.GameData.addBuilding(townData.towers[i2]);
                }
                com.jalrimex.town.data.GameData.getFacilities().clear();
                for (int i2 = 0; i2 < townData.tiles.length; i2++) {
                    com.jalrimex.town.data.GameData.addFacility(townData.tiles[i2]);
                }
                com.jalrimex.town.data.GameData.getCropStorage().clear();
                for (int i2 = 0; i2 < townData.units.length; i2++) {
                    com.jalrimex.town.data.GameData.addCropStorage(townData.units[i2]);
                }
                com.jalrimex.town.data.GameData.getBuildingEntries().clear();
                for (int i2 = 0; i2 < townData.resources.length; i2++) {
                    com.jalrimex.town.data.GameData.addBuildingEntry(townData.resources[i2]);
                }
                com.jalrimex.town.data.GameData.getExtraRecords().clear();
                // Walls and extras share the extra records list.
                for (int i2 = 0; i2 < townData.walls.length; i2++) {
                    com.jalrimex.town.data.GameData.addExtraRecord(townData.walls[i2]);
                }
                for (int i2 = 0; i2 < townData.extras.length; i2++) {
                    com.jalrimex.town.data.GameData.addExtraRecord(townData.extras[i2]);
                }
                com.jalrimex.town.data.GameData.getWorks().clear();
                for (int i2 = 0; i2 < townData.buildings.length; i2++) {
                    com.jalrimex.town.data.GameData.addWork(townData.buildings[i2]);
                }
                com.jalrimex.town.data.GameData.applyPlayer(townData.player);
                com.jalrimex.town.data.GameData.clearCountRecords();
                for (int i2 = 0; i2 < townData.quests.length; i2++) {
                    com.jalrimex.town.data.GameData.addCountRecord(townData.quests[i2]);
                }
                com.jalrimex.town.data.GameData.clearCompositeItems();
                for (int i2 = 0; i2 < townData.events.length; i2++) {
                    com.jalrimex.town.data.GameData.addCompositeItem(townData.events[i2]);
                }
                com.jalrimex.town.data.GameData.clearNamedRecords();
                for (int i2 = 0; i2 < townData.bases.length; i2++) {
                    com.jalrimex.town.data.GameData.addNamedRecord(townData.bases[i2]);
                }
                com.jalrimex.town.data.GameData.clearLevelRecords();
                for (int i2 = 0; i2 < townData.moreExtras.length; i2++) {
                    com.jalrimex.town.data.GameData.addLevelRecord(townData.moreExtras[i2]);
                }
                com.jalrimex.town.data.GameData.clearNotes();
                for (int i2 = 0; i2 < townData.notes.length; i2++) {
                    com.jalrimex.town.data.GameData.addNote(townData.notes[i2]);
                }

                // Slot selection comes after all lists and the player are applied.
                com.jalrimex.town.data.GameData.selectSlot(townData.session.slot);
            }

            // Stage numbers of 1 or less store the stage flag as false.
            if (com.jalrimex.town.data.GameData.getStageNumber() <= 1) {
                com.jalrimex.town.data.GameData.setStageFlag(this.getContext(), false);
            }
            // The unlock flag is recomputed only when it was never stored or a check is requested.
            // Otherwise the stored value is kept.
            if (!com.jalrimex.town.data.GameData.hasUnlockFlag(this.getContext()) || com.jalrimex.town.data.GameData.needsUnlockCheck(this.getContext())) {
                com.jalrimex.town.data.CodeEntry code = com.jalrimex.town.data.GameTables.findCodeEntry(com.jalrimex.town.data.GameData.getStageNumber());
                com.jalrimex.town.data.TownObject player = com.jalrimex.town.data.GameData.getPlayer();

                // The flag is set true only when the stage has a code entry and the player's level
                // is at least one of its two bounds. A missing entry sets it false.
                if (code != null && (code.minLevel <= player.level || code.maxLevel <= player.level)) {
                    com.jalrimex.town.data.GameData.setUnlockFlag(this.getContext(), true);
                } else {
                    com.jalrimex.town.data.GameData.setUnlockFlag(this.getContext(), false);
                }
            }
            // The field is cleared once applied. The next new-scene pass without the reset flag
            // reads townData.info, so a fresh TownData must be assigned before then.
            this.townData = null;
        }

        // This runs on every call, not only for a new scene. Without a progress bar, the scene
        // switches at once.
        if (this.progressBar != null) {
            // Progress grows by 10 per call and the scene changes once it reaches 80 * 10 = 800.
            // Starting from 0, that is 80 calls of growth and a switch on the next one.
            if (this.progressBar.getProgress() >= 80 * 10) {
                this.setNextScene(5);
            } else {
                this.progressBar.setProgress(this.progressBar.getProgress() + 10);
            }
        } else {
            this.setNextScene(5);
        }
    }
}
