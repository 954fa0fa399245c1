package com.jalrimex.town.data;

public class PosRecord {
    public long posId;
    public long name;
    public long x;
    public long y;
    public long z;

    /**
     * Converts this row into a {@link LevelConfig}.
     */
    public LevelConfig toData() {
        // name is numeric here and keeps its long width. posId and the three coordinates are
        // narrowed to int.
        LevelConfig spawn = new LevelConfig();
        spawn.posId = (int) posId;
        spawn.name = name;
        spawn.x = (int) x;
        spawn.y = (int) y;
        spawn.z = (int) z;
        return spawn;
    }
}
