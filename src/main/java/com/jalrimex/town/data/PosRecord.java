package com.jalrimex.town.data;

public class PosRecord {
    public long level;
    public long exp;
    public long farm;
    public long happiness;
    public long friend;

    /**
     * Converts this row into a {@link LevelConfig}.
     */
    public LevelConfig toData() {
        // exp is numeric here and keeps its long width. level, farm, happiness and friend are
        // narrowed to int.
        LevelConfig spawn = new LevelConfig();
        spawn.posId = (int) level;
        spawn.name = exp;
        spawn.x = (int) farm;
        spawn.y = (int) happiness;
        spawn.z = (int) friend;
        return spawn;
    }
}
