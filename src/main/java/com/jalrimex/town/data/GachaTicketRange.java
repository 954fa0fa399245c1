/*
 * Built only in GameTables.loadTables, which passes each level row together with
 * rankCharacters[posId], or -1 when posId is past the end of that table.
 */
package com.jalrimex.town.data;

/**
 * A happiness level with the happiness it starts at (the level table's happiness column) and
 * the character it brings (characterId, -1 for none), as GameTables makes it for each level row.
 */
public class GachaTicketRange {
    public int id;
    public int level;
    public int minHappy;
    public int characterId;

    public GachaTicketRange(LevelConfig level, int characterId) {
        // id and level both take posId, so findRankById and getRanksUpTo compare the same number.
        this.id = level.posId;
        this.level = level.posId;
        this.minHappy = level.y;
        this.characterId = characterId;
    }
}
