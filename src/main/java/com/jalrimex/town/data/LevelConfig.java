/*
 * Public-field record; name is a long because it carries the exp column, while the others stay
 * int.
 */
package com.jalrimex.town.data;

/**
 * Row of the level table (LevelTableData), made by PosRecord.toData().
 * Columns: posId level, name exp, x farm, y happiness, z friend.
 */
public class LevelConfig {
    public int posId;
    public long name;
    public int x;
    public int y;
    public int z;
}
