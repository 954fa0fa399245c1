/*
 * Plain holder. GameTables.findBuildingParam matches buildingId and buildingLevel together.
 * countRecords counts a building's rows whose lockLevel is at or below the user's level; for
 * example, lock levels 1, 5 and 10 at user level 6 give 2.
 */
package com.jalrimex.town.data;

/**
 * Row of the building parameter table (BuildingParamTableData), made by ScoreRecord.toData().
 * Columns: buildingId building_id, buildingLevel building_level, buildTime build_time, buildExp build_exp,
 * buildMoney build_money, buildCoin build_coin, proceedTime proceed_time, proceedMoney proceed_money,
 * proceedExp proceed_exp, sellMoney sell_money, sellGashaPoint sell_gasha_point,
 * lockLevel lock_level.
 */
public class BuildingLevelInfo {
    public int buildingId;
    public int buildingLevel;
    public long buildTime;
    public int buildExp;
    public int buildMoney;
    public int buildCoin;
    public long proceedTime;
    public int proceedMoney;
    public int proceedExp;
    public int sellMoney;
    public int sellGashaPoint;
    public int lockLevel;
}
